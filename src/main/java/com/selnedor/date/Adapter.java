/*
 * Binds a list of pipe-separated record strings to notice_item rows, reusing row views through a
 * ViewHolder kept in each view's tag. The list grows only through addItems and empties only
 * through clear, and each change refreshes the view.
 */
package com.selnedor.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridatec.bs.R;

import java.util.ArrayList;

@SuppressLint({ "SimpleDateFormat", "ResourceAsColor" })
public class Adapter extends BaseAdapter {
	class ViewHolder {
		TextView notice_days;//类型
		TextView notice_title;//内容
		TextView notice_type_data;//时间
	}
	private Activity context;
	// 测试数据
	private ArrayList<String> testItems = new ArrayList<String>();
	public Adapter(Activity context) {
		this.context = context;
	}
	
	public void addItems(ArrayList<String> items) {
		// A null or empty list is ignored and causes no refresh.
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				testItems.add(items.get(i));
			}
			notifyDataSetChanged();
		}
	}
	public void clear() {
		testItems.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return testItems != null && testItems.size() > 0 ? testItems.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder view = null;
		if (convertView == null) {
			view = new ViewHolder();
			
			convertView = context.getLayoutInflater().inflate(R.layout.notice_item, null);
			view.notice_days = (TextView)convertView.findViewById(R.id.notice_days);
			view.notice_title = (TextView)convertView.findViewById(R.id.notice_title);
			view.notice_type_data = (TextView)convertView.findViewById(R.id.notice_type_data);
			
			convertView.setTag(view);
		}else {
			view = (ViewHolder)convertView.getTag();
		}
		// Split is a regex, so the pipe is escaped. Each row needs at least four fields, and field
		// 2 must have at least 10 characters. Field 1 goes to notice_days, the first 10 characters
		// of field 2 to notice_type_data, and field 3 to notice_title.
		String[] items = testItems.get(position).split("\\|");
		view.notice_type_data.setText(items[2].substring(0,10));//时间
		view.notice_title.setText(items[3]);//内容
		view.notice_days.setText(items[1]);
		// The colour is set in both branches, so a recycled row never keeps red from its earlier
		// record.
		if(items[1].equals("紧急")) view.notice_type_data.setTextColor(Color.RED);
		else view.notice_type_data.setTextColor(Color.BLACK);
		return convertView;
	}

}
