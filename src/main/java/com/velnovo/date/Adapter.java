/*
 * Holds rows as strings and feeds them to a ListView, splitting each row into a name and a value
 * shown in the two text views of gzjl_item.
 */
package com.velnovo.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridatec.bs.R;

import java.util.ArrayList;

/**
 * Each row is "GzName;GzNumber", as built by DataLoader.
 */
@SuppressLint({ "InflateParams", "ViewHolder" })
public class Adapter extends BaseAdapter {

	private Activity context;
	private ArrayList<String> testItems = new ArrayList<String>(); // 存放数据

	public Adapter(Activity context) {
		this.context = context;
	}

	// 向ListView追加新项
	public void addItems(ArrayList<String> newItems) {
		// A null or empty batch leaves the list untouched and skips the redraw.
		if (newItems != null && newItems.size() > 0) {
			testItems.addAll(newItems);
			notifyDataSetChanged();
		}
	}

	// 清空ListView
	public void clear() {
		testItems.clear();
		notifyDataSetChanged();
	}

	public int getCount() {
		return testItems.size();
	}

	public Object getItem(int position) {
		return testItems.get(position);
	}

	public long getItemId(int position) {
		// Ids are positions, so they change when rows are cleared and re-added.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder view;
		if (convertView == null) {
			view = new ViewHolder();
			// Rows are inflated once and then reused. The ViewHolder in the tag saves the two
			// lookups on recycled views.
			convertView = context.getLayoutInflater().inflate(R.layout.gzjl_item, null);
			view.GzName = (TextView) convertView.findViewById(R.id.gzjl_gzxm);
			view.GzNumber = (TextView) convertView.findViewById(R.id.gzjl_gzshuju);
			convertView.setTag(view);
		} else {
			view = (ViewHolder) convertView.getTag();
		}
		// Each row needs at least one ';'. "a;b" shows a and b, and any further parts are ignored.
		String[] Items_list = testItems.get(position).split(";");
		view.GzName.setText(Items_list[0]);
		view.GzNumber.setText(Items_list[1]);
		return convertView;
	}

	class ViewHolder {
		TextView GzName;
		TextView GzNumber;
	}
}
