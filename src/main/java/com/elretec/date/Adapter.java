/*
 * Turns a list of semicolon-separated strings into two-column elretec_item rows, keeping both
 * TextViews in a ViewHolder tag so reused rows skip the lookups. addItems appends in order and
 * notifies only for a non-null, non-empty list; clear always empties and notifies.
 */
package com.elretec.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridatec.bs.R;

import java.util.ArrayList;

public class Adapter extends BaseAdapter {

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
		return testItems.size();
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
		if (view == null) {
			holder = new ViewHolder();
			view = context.getLayoutInflater().inflate(R.layout.elretec_item, null);
			holder.elretec_days = (TextView) view.findViewById(R.id.elretec_days);
			holder.elretec_xs = (TextView) view.findViewById(R.id.elretec_xs);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// 每行为 "项目;数值"
		String[] Items = testItems.get(position).split(";");
		holder.elretec_days.setText(Items[0]);
		// A row without a semicolon splits into one field, so the second column gets a single
		// space: "a;b" shows a and b, while "a" shows a and a blank.
		holder.elretec_xs.setText(Items.length > 1 ? Items[1] : " ");
		return view;
	}

	class ViewHolder {
		TextView elretec_days;
		TextView elretec_xs;
	}

}
