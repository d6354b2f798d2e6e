/*
 * Shows each request record in a list row, where every record is a '|'-separated string that
 * getView splits into fields. Callers load a batch with addItems or empty the list with clear, and
 * both refresh the attached list view. Rows are recycled through a ViewHolder stored as the view's
 * tag.
 */
package com.cyrebex.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridatec.bs.R;

import java.util.ArrayList;

/**
 * 申请记录列表适配器
 */
public class Adapter extends BaseAdapter {
	
	/**
	 * Caches a row's five TextViews, so findViewById runs only when a row is first inflated and
	 * not each time it is reused.
	 */
	class ViewHolder {
		TextView qjsqlist_flow_type_data;
		TextView qjsqlist_deptinfo_data;
		TextView qjsqlist_remark;
		TextView qjsqlist_date_data;
		TextView qjsqlist_ischeck;
	}
	
	/**
	 * Holds the raw record strings in display order, and position N in the list maps to element N.
	 */
	private ArrayList<String> testItems = new ArrayList<String>();
	private Activity context;

	public Adapter(Activity context) {
		this.context = context;
	}

	/**
	 * 添加list集合项
	 * 
	 * @param newItems
	 */
	public void addItems(ArrayList<String> newItems) {
		// A null or empty batch returns early without notifying, so the list is not redrawn.
		if (newItems == null || newItems.size() <= 0) {
			return;
		}
		for (int i = 0; i < newItems.size(); i++) {
			this.testItems.add(newItems.get(i));
		}

		// Makes the attached list view query getCount and getView again, so the new rows appear.
		Adapter.this.notifyDataSetChanged();
	}

	/**
	 * 清除list集合项
	 */
	public void clear() {
		this.testItems.clear();
		Adapter.this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (testItems != null && testItems.size() > 0) ? testItems.size()
				: 0;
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
	@SuppressLint({ "InflateParams", "ViewHolder" })
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			// The row is inflated with no parent, so the layout is built standalone before the
			// list view attaches it.
			convertView = context.getLayoutInflater()
					.inflate(R.layout.sqqj_item, null);
			holder.qjsqlist_flow_type_data = (TextView) convertView
					.findViewById(R.id.qjsqlist_flow_type_data);
			holder.qjsqlist_deptinfo_data = (TextView) convertView
					.findViewById(R.id.qjsqlist_deptinfo_data);
			holder.qjsqlist_remark = (TextView) convertView
					.findViewById(R.id.qjsqlist_remark);
			holder.qjsqlist_date_data = (TextView) convertView
					.findViewById(R.id.qjsqlist_date_data);

			holder.qjsqlist_ischeck = (TextView) convertView
					.findViewById(R.id.qjsqlist_ischeck);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, set at inflation, so no lookups are
			// needed.
			holder = (ViewHolder) convertView.getTag();
		}
		
		String Items = testItems.get(position);
		// Each item is a '|'-separated record read up to field 11, so it needs at least 12 fields.
		// The limit -1 keeps trailing empty fields, so an empty field 11 is read as "". Field 0 is
		// the type, 1 the flow type, 2-4 the bracketed info, 5 the remark, 7 the date text, 9 the
		// day count and 11 the check status.
		String[] Items_list = Items.split("\\|", -1);//"|"内置特殊字符，需要转义
		// A recycled row may still show text from an earlier record, and types other than the
		// three checked below leave these two fields blank.
		holder.qjsqlist_date_data.setText("");
		holder.qjsqlist_flow_type_data.setText("");
		if(Items_list[0].equals("请假")){
			// For example, field 7 "A" and field 9 "2" give "A，合计2天".
			holder.qjsqlist_date_data.setText(Items_list[7] + "，合计"
					+ Items_list[9] + "天");
			holder.qjsqlist_flow_type_data.setText(Items_list[1]);
		}
		if(Items_list[0].equals("加班")){
			holder.qjsqlist_date_data.setText(Items_list[7] + "，合计"
					+ Items_list[9] + "天");
			holder.qjsqlist_flow_type_data.setText(Items_list[1]);
		}
		// Records of this type show only the date text, with no day total.
		if(Items_list[0].equals("补卡")){
			holder.qjsqlist_date_data.setText(Items_list[7]);
			holder.qjsqlist_flow_type_data.setText(Items_list[1]);
		}
		holder.qjsqlist_deptinfo_data.setText("[" + Items_list[2]
				+ "]-[" + Items_list[3] + "]-["+Items_list[4]+"]");
		holder.qjsqlist_remark.setText(Items_list[5]);
		holder.qjsqlist_ischeck.setText(Items_list[11]);
		return convertView;
	}

	
}
