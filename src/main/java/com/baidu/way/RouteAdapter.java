/*
 * Turns a growing list of pipe-delimited strings into route_select_item rows: the first field, a
 * dot and the seventh field form the title, and the sixth field is the address. addItems appends
 * and ignores null, clear empties, and both refresh attached views.
 */
package com.baidu.way;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridatec.bs.R;

import java.util.ArrayList;

/**
 * 巡查点路线选择列表。每项以“|”分隔：[0] 序号，[5] 地址，[6] 名称。
 */
public class RouteAdapter extends BaseAdapter {
	private Activity context;
	private ArrayList<String> testItems = new ArrayList<String>();

	public RouteAdapter(Activity context) {
		this.context = context;
	}

	public void addItems(ArrayList<String> newItems) {
		if (newItems != null) {
			testItems.addAll(newItems);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.route_select_item, parent, false);
		}
		// split takes a regex, so the pipe is escaped; each item needs at least seven fields, or
		// reading index 6 throws.
		String[] Items_list = testItems.get(position).split("\\|");
		((TextView) convertView.findViewById(R.id.route_select_text)).setText(Items_list[0] + "." + Items_list[6]);
		((TextView) convertView.findViewById(R.id.route_select_address)).setText(Items_list[5]);
		return convertView;
	}
}
