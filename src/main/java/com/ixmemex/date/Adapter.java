/*
 * Holds pipe-delimited row strings and shows each one as a row of five text views in the sqbk_item
 * layout. addItems appends rows and clear empties the list, and both refresh the list view.
 * getView reuses recycled rows through a holder stored in the view tag, splits the row string on
 * '|', and sets the date and type text according to field 0. Each row string needs at least twelve
 * fields, because field 11 is read.
 */
package com.ixmemex.date;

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

	/**
	 * Adds the rows in order. A null or empty list changes nothing and does not trigger a refresh.
	 */
	public void addItems(ArrayList<String> newItems) {
		if (newItems != null && newItems.size() > 0) {
			for (int i = 0; i < newItems.size(); i++) {
				testItems.add(newItems.get(i));
			}
			this.notifyDataSetChanged();
		}
	}

	public void clear() {
		testItems.clear();
		this.notifyDataSetChanged();
	}

	public int getCount() {

		if (testItems != null && testItems.size() > 0)
			return testItems.size();
		return 0;
	}

	public Object getItem(int position) {
		return testItems.get(position);
	}

	/**
	 * The id is just the position, so ids do not stay with a row after clear or addItems.
	 */
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder view;
		if (convertView == null) {
			view = new ViewHolder();
			convertView = context.getLayoutInflater().inflate(
					R.layout.sqbk_item, null);
			view.bksqlist_flow_type_data = (TextView) convertView
					.findViewById(R.id.bksqlist_flow_type_data);
			view.bksqlist_deptinfo_data = (TextView) convertView
					.findViewById(R.id.bksqlist_deptinfo_data);
			view.bksqlist_remark = (TextView) convertView
					.findViewById(R.id.bksqlist_remark);
			view.bksqlist_date_data = (TextView) convertView
					.findViewById(R.id.bksqlist_date_data);
			view.bksqlist_ischeck = (TextView) convertView
					.findViewById(R.id.bksqlist_ischeck);
			convertView.setTag(view);
		} else {
			view = (ViewHolder) convertView.getTag();
		}
		String Items = testItems.get(position);
		// The limit of -1 keeps trailing empty fields, so "a|b||" gives 4 elements instead of 2.
		// Fewer than 12 fields throws ArrayIndexOutOfBoundsException below.
		String[] Items_list = Items.split("\\|", -1);
		// Field 0 selects the type. Any other value leaves the date and type views empty.
		view.bksqlist_date_data.setText("");
		view.bksqlist_flow_type_data.setText("");
		if (Items_list[0].equals("请假")) {
			// For example, field 7 "X" and field 9 "2" give "X，合计2天".
			view.bksqlist_date_data.setText(Items_list[7] + "，合计"
					+ Items_list[9] + "天");
			view.bksqlist_flow_type_data.setText(Items_list[1]);
		}
		if (Items_list[0].equals("加班")) {
			view.bksqlist_date_data.setText(Items_list[7] + "，合计"
					+ Items_list[9] + "天");
			view.bksqlist_flow_type_data.setText(Items_list[1]);
		}
		if (Items_list[0].equals("补卡")) {
			view.bksqlist_date_data.setText(Items_list[7]);
			view.bksqlist_flow_type_data.setText(Items_list[1]);
		}
		// Shown as "[f2]-[f3]-[f4]", built from fields 2 to 4.
		view.bksqlist_deptinfo_data.setText("[" + Items_list[2] + "]-" + "["
				+ Items_list[3] + "]-[" + Items_list[4] + "]");
		view.bksqlist_remark.setText(Items_list[5]);
		view.bksqlist_ischeck.setText(Items_list[11]);
		return convertView;
	}

	class ViewHolder {
		TextView bksqlist_deptinfo_data;// 部门资料
		TextView bksqlist_flow_type_data;// 申请类型：
		TextView bksqlist_date_data;// 时间日期
		TextView bksqlist_remark;// 理由
		TextView bksqlist_ischeck;// 审核状态
	}

}
