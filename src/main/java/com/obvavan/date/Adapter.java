/*
 * Backs a list view with records held as pipe-delimited strings. addItems appends a page of
 * records and refreshes the list, and clear empties it. getView splits each record and fills five
 * text fields of a row, reusing inflated rows through a ViewHolder kept in the view's tag.
 */
package com.obvavan.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridatec.bs.R;

import java.util.ArrayList;

// 数据适配器
public class Adapter extends BaseAdapter
{
	private Activity context;
	/**
	 * Records are kept in the order they were added; the list is never reassigned, so it is never
	 * null.
	 */
	private ArrayList<String> testItems = new ArrayList<String>();
	
	public Adapter(Activity context)
	{
		this.context = context;
	}

	// 向适配器中添加最新数据
	public void addItems(ArrayList<String> nextPageItems)
	{
		// A null or empty page returns before notifying, so the list is not redrawn.
		if (nextPageItems == null || nextPageItems.size() <= 0)
			return;
 
		for (int i = 0; i < nextPageItems.size(); i++)
			testItems.add(nextPageItems.get(i));
		
		notifyDataSetChanged();
	}

	// 清除适配器中的所有数据
	public void clear()
	{
		testItems.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{		
		int count = 0;
		if (testItems != null && testItems.size() > 0)
			count = testItems.size();
		
		return count;
	}

	@Override
	public Object getItem(int position)
	{
		return testItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the position itself, so it follows the row's place, not the record.
		return position;
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder view;
		// Only a new row is inflated and has its five TextViews looked up; a recycled row gets its
		// holder back from the tag.
		if (convertView == null)
		{	
			view = new ViewHolder();
			convertView = context.getLayoutInflater().inflate(R.layout.sqjb_item,null);
			
			view.jbsqlist_flow_type_data = (TextView)convertView.findViewById(R.id.jbsqlist_flow_type_data);
			view.jbsqlist_deptinfo_data = (TextView)convertView.findViewById(R.id.jbsqlist_deptinfo_data);
			view.jbsqlist_remark = (TextView)convertView.findViewById(R.id.jbsqlist_remark);
			view.jbsqlist_date_data = (TextView)convertView.findViewById(R.id.jbsqlist_date_data);
			view.jbsqlist_ischeck = (TextView)convertView.findViewById(R.id.jbsqlist_ischeck);
			
            convertView.setTag(view);
		}
		else
		{
			view = (ViewHolder)convertView.getTag();
		}
		// 每条记录以 | 分隔各字段
		 String Items_list[] = testItems.get(position).split("\\|", -1);
		// 0.流程类型 1.流程名称
		view.jbsqlist_date_data.setText("");
		// Both fields are blanked first because a recycled row may still show the previous
		// record's text; a type matching none of the three cases leaves them empty.
		view.jbsqlist_flow_type_data.setText("");
		// Fields come from splitting on | with limit -1, which keeps trailing empty fields.
		// Indexes up to 11 are read, so every record needs at least twelve fields.
		if (Items_list[0].equals("请假"))
		{
			view.jbsqlist_date_data.setText(Items_list[7]+"，合计"+Items_list[9]+"天" );
			view.jbsqlist_flow_type_data.setText(Items_list[1]);
		}

		if (Items_list[0].equals("加班"))
		{
			view.jbsqlist_date_data.setText(Items_list[7]+"，合计"+Items_list[9]+"天" );
			view.jbsqlist_flow_type_data.setText(Items_list[1]);
		}

		if (Items_list[0].equals("补卡"))
		{
			// "补卡" shows field 7 alone, while the other two types append field 9 as a day total.
			view.jbsqlist_date_data.setText(Items_list[7]);
			view.jbsqlist_flow_type_data.setText(Items_list[1]);
		}

		
		view.jbsqlist_deptinfo_data.setText("["+ Items_list[2] + "]-[" + Items_list[3] + "]-[" + Items_list[4] + "]"); // 2.部门名称 3.班组名称 4.员工姓名
		view.jbsqlist_remark.setText(Items_list[5]); // 请假原因
		view.jbsqlist_ischeck.setText(Items_list[11]); // 是否已审批
    	 
		return convertView;
	}

	
	class ViewHolder
	{
		TextView jbsqlist_flow_type_data;// 1.流程名称
		TextView jbsqlist_deptinfo_data;// 2.部门名称 3.班组名称 4.员工姓名
		TextView jbsqlist_remark;// 请假原因
		TextView jbsqlist_date_data;
		TextView jbsqlist_ischeck;
	}
}
