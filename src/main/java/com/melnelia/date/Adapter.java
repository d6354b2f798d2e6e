/*
 * Shows a list of pipe-delimited record strings as rows of a ListView. Callers fill the list with
 * addItems or empty it with clear, and both tell the view to redraw. getView inflates the row
 * layout only when no recycled view is given, and caches that row's TextViews in a ViewHolder
 * stored as the view's tag. It then splits the record on '|' and copies fields into the row by
 * index. Field 0 selects how the date line is built.
 */
package com.melnelia.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridatec.bs.R;

import java.util.ArrayList;

public class Adapter extends BaseAdapter {

	
	private Activity context;
	/**
	 * Rows are kept in arrival order, and a list position indexes this list directly, which is why
	 * getItemId returns the position itself.
	 */
	private ArrayList<String> testItems = new ArrayList<String>();
	
	public Adapter(Activity context) {
		this.context = context;
	}
	
	/**
	 * Copies the elements one by one, so later adds to or removals from the caller's list do not
	 * change the rows. Null or empty input returns early without a redraw.
	 */
	public void addItems(ArrayList<String> items) {
		if (items == null)
			return;
		if (items.size() > 0) {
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
		if (testItems != null) {
			return testItems.size() > 0 ? testItems.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// views are looked up once. A recycled row reuses the holder kept in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = context.getLayoutInflater().inflate(R.layout.myflow_item, null);
			viewHolder.myflow_flow_type_data = (TextView) convertView.findViewById(R.id.myflow_flow_type_data);
			viewHolder.myflow_deptinfo_data = (TextView) convertView.findViewById(R.id.myflow_deptinfo_data);
			viewHolder.myflow_remark = (TextView) convertView.findViewById(R.id.myflow_remark);
			viewHolder.myflow_date_data = (TextView) convertView.findViewById(R.id.myflow_date_data);
			viewHolder.myflow_ischeck = (TextView) convertView.findViewById(R.id.myflow_ischeck);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		// The limit of -1 keeps trailing empty fields, so fixed indices such as 11 stay in place
		// when the last fields are blank. For example, "a|b||" yields 4 elements instead of 2.
		String Items_list[] = testItems.get(position).split("\\|", -1);
		// Both views are cleared first because a recycled row may still show the previous record.
		// A type matching none of the three branches leaves them blank.
		viewHolder.myflow_date_data.setText("");
		viewHolder.myflow_flow_type_data.setText("");
		if (Items_list[0].equals("请假")) {
			// Field 7 is followed by ，合计, then field 9 and 天. For example, fields 7="X" and
			// 9="1.5" display "X，合计1.5天".
			viewHolder.myflow_date_data.setText(Items_list[7] + "，合计" + Items_list[9] +"天");
			viewHolder.myflow_flow_type_data.setText(Items_list[1]);
		}
		if (Items_list[0].equals("加班")) {
			viewHolder.myflow_date_data.setText(Items_list[7] + "，合计" + Items_list[9] +"天");
			viewHolder.myflow_flow_type_data.setText(Items_list[1]);
		}
		// A 补卡 row shows field 7 alone, with no day total.
		if (Items_list[0].equals("补卡")) {
			viewHolder.myflow_date_data.setText(Items_list[7]);
			viewHolder.myflow_flow_type_data.setText(Items_list[1]);
		}
		// Fields 2 to 4 are bracketed and joined with dashes. For example, A, B and C display
		// "[A]-[B]-[C]".
		viewHolder.myflow_deptinfo_data.setText("[" + Items_list[2] + "]-" + "[" + Items_list[3] + "]-" + "[" + Items_list[4] +"]");
		viewHolder.myflow_remark.setText(Items_list[5]);
		viewHolder.myflow_ischeck.setText(Items_list[11]);
		
		return convertView;
	}
	
	class ViewHolder {
		TextView myflow_flow_type_data;
		TextView myflow_deptinfo_data;
		TextView myflow_remark;
		TextView myflow_date_data;
		TextView myflow_ischeck;
	}
	
}
