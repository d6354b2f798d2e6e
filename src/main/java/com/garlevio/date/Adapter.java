/*
 * Backs a list view with semicolon-joined strings: addItems appends and clear empties the backing
 * list, each then notifying the view, and getView splits each entry into a name line and a
 * "second/third" line.
 */
package com.garlevio.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridatec.bs.R;

import java.util.ArrayList;

@SuppressLint({ "InflateParams", "ViewHolder" })
public class Adapter extends BaseAdapter {

	private Activity context;
	private ArrayList<String> testItems = new ArrayList<String>(); // 存放数据

	public Adapter(Activity context) {
		this.context = context;
	}

	// 向ListView追加新项
	public void addItems(ArrayList<String> newItems) {
		// A null or empty list returns early, so no change notification is sent.
		if (newItems != null && newItems.size() > 0) {
			for (int i = 0; i < newItems.size(); i++) {
				testItems.add(newItems.get(i));
			}
		} else {
			return;
		}

		notifyDataSetChanged();
	}

	// 清空ListView
	public void clear() {
		testItems.clear();
		notifyDataSetChanged();
	}

	public int getCount() {
		if (testItems != null && testItems.size() > 0) {
			return testItems.size();
		} else {
			return 0;
		}
	}

	public Object getItem(int position) {
		return testItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder view;
		if (convertView == null) {
			view = new ViewHolder();
			// Built only when no recycled row is passed in; the holder stored as the tag lets a
			// reused row skip the findViewById lookups.
			convertView = context.getLayoutInflater().inflate(R.layout.sbjl_item, null);
			view.SbName = (TextView) convertView.findViewById(R.id.sbjl_sbxm);
			view.SbNumber = (TextView) convertView.findViewById(R.id.sbjl_sb);
			
			convertView.setTag(view);
		} else {
			view = (ViewHolder) convertView.getTag();
		}

		// An entry needs at least three fields; "Pension;120;80" shows "Pension" and "120/80",
		// while an entry with fewer fields throws ArrayIndexOutOfBoundsException.
		String[] Items_list = testItems.get(position).split(";");
		view.SbName.setText(Items_list[0]);
		view.SbNumber.setText(Items_list[1] + "/" + Items_list[2]);

		return convertView;
	}

	class ViewHolder {
		TextView SbName;
		TextView SbNumber;
	}
}
