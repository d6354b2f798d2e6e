/*
 * Backs a list view with "date;checktime" strings: addItems appends and clear empties the list,
 * each notifying the view, and getView renders each string into a recycled row with a main text, a
 * day number and a background group. Rows that carry a check time get one background and date-only
 * rows get another.
 */
package com.ixbebex.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridatec.bs.R;

import java.util.ArrayList;

public class Adapter extends BaseAdapter {

	/**
	 * Owned by this adapter; addItems copies entries in one by one rather than keeping the
	 * caller's list.
	 */
	private ArrayList<String> testItems = new ArrayList<String>();
	private Activity context;

	public Adapter(Activity context) {
		this.context = context;
	}

	public void addItems(ArrayList<String> list) {
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++)
				testItems.add(list.get(i));
			notifyDataSetChanged();
		}
	}

	public void clear() {
		testItems.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (testItems != null && testItems.size() > 0) {
			return testItems.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return testItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A null view means there is no recycled row, so the row is inflated and its child views
		// are cached in a holder tag so later calls skip findViewById.
		if (view == null) {
			holder = new ViewHolder();
			view = context.getLayoutInflater().inflate(R.layout.kqjl_item, null);
			holder.kqjl_main = (TextView) view.findViewById(R.id.kqjl_main);
			holder.holder_days = (TextView) view.findViewById(R.id.kqjl_days);
			holder.kqjldate = (ViewGroup) view.findViewById(R.id.kqjldate);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// items are "date;checktime"; a date alone is 11 characters or fewer
		String[]  Items=testItems.get(position).split(";");
		// DataLoader always appends ';', so with a 10-character date an item with no check time is
		// 11 characters ("date;") and takes the else branch; split would give only one element
		// there, so Items[1] is read only for items of 12 or more characters.
		if (testItems.get(position).length() > 11){
			holder.kqjl_main.setText(Items[1]);
			// Characters 8–9 are the day of a yyyy-MM-dd date.
			holder.holder_days.setText(Items[0].substring(8, 10));
			holder.kqjldate.setBackgroundResource(R.drawable.finish_button_highlight);
		}else{
			holder.kqjl_main.setText(" ");
			holder.holder_days.setText(testItems.get(position).substring(8, 10));
			holder.kqjldate.setBackgroundResource(R.drawable.location_share_group_dlg);	
		}

		return view;
	}

	class ViewHolder {
		TextView kqjl_main;
		TextView holder_days;
		ViewGroup kqjldate;
	}

}
