/*
 * Feeds a list view with reminder rows, each held as one pipe-separated string. Rows are added in
 * bulk or cleared, and each change calls notifyDataSetChanged. getView splits the string for a
 * position and uses its first field to pick a hint text, a date label and a badge background. It
 * fills the other views from fields 1, 2, 4 and 5, and reuses inflated rows through a holder kept
 * in each row view's tag.
 */
package com.quanorex.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridatec.bs.R;

import java.util.ArrayList;

public class Adapter extends BaseAdapter {

	// 定义Context
	private Activity context;

	// 定义数据
	private ArrayList<String> testItems = new ArrayList<String>();

	public Adapter(Activity context) {
		this.context = context;
	}

	/* 添加 */
	public void addItems(ArrayList<String> items) {
		// A null or empty list changes nothing and sends no notification, so a list that was just
		// cleared stays empty.
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				testItems.add(items.get(i));
			}
			notifyDataSetChanged();
		}
	}

	/* 清空 */
	public void clear() {
		testItems.clear();
		notifyDataSetChanged();
	}

	/**
	 * 获取数目
	 */
	public int getCount() {
		// testItems is created with the adapter and never reassigned, so this is simply the list
		// size, and 0 when it is empty.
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

		// The position doubles as the id, so an id follows the row's place in the list, not its
		// content.
		return position;
	}

	// 设置布局
	@SuppressLint({ "InflateParams", "ViewHolder" })
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder view = null;

		if (convertView == null) {
			view = new ViewHolder();
			// 获得视图
			convertView = context.getLayoutInflater().inflate(
					R.layout.rsbw_item, null);

			// 获得类型
			view.rsbw_type = (TextView) convertView.findViewById(R.id.rsbw_type);
			// 获得部门信息
			view.rsbw_deptinfo_data = (TextView) convertView
					.findViewById(R.id.rsbw_deptinfo_data);
			// 获得备注提示
			view.rsbw_remark = (TextView) convertView.findViewById(R.id.rsbw_remark);
			// 获得日期信息
			view.rsbw_date_data = (TextView) convertView
					.findViewById(R.id.rsbw_date_data);
			// 获得日期
			view.rsbw_date = (TextView) convertView.findViewById(R.id.rsbw_date);
			// The holder is stored on the row view, so a recycled convertView skips inflation and
			// the five findViewById lookups.
			convertView.setTag(view);
		} else {
			view = (ViewHolder) convertView.getTag();
		}
		
		// split takes a regex, hence the escaped pipe. Each item needs at least six fields, or the
		// reads of indexes 4 and 5 throw. For "T|D|N|x|A|B" the row shows type T, date D and the
		// department text "[A]-[B]-[N]", and field 3 is not shown.
		String[] Items_list = testItems.get(position).split("\\|");
		
		
		// Every branch sets the hint, the date label and the badge background, because a recycled
		// row still shows whatever its previous item set. Any type not matched here falls to the
		// last branch.
		if(Items_list[0].equals("生日提醒")){
			view.rsbw_remark.setText("生日就要到了，请须知");
			view.rsbw_date.setText("出生日期:");
			view.rsbw_type.setBackgroundResource(R.drawable.finish_button_highlight);
		}else if(Items_list[0].equals("合同到期")){
			view.rsbw_remark.setText("合同快到期了，请及时续签合同");
			view.rsbw_date.setText("合同日期日:");
			view.rsbw_type.setBackgroundResource(R.drawable.bottle_tip_button_nor);
		}else if(Items_list[0].equals("试用期到期")){
			view.rsbw_remark.setText("员工试用期快到了，请及时做好相关入职手续");
			view.rsbw_date.setText("试用期到期日:");
			view.rsbw_type.setBackgroundResource(R.drawable.location_share_group_dlg);
		}else if(Items_list[0].equals("健康证到期")){
			view.rsbw_remark.setText("健康证就快过期了，请须知");
			view.rsbw_date.setText("健康证到期日:");
			view.rsbw_type.setBackgroundResource(R.drawable.chatfrom_bg_voiceforward_normal);
		}else if(Items_list[0].equals("检验证到期")){
			view.rsbw_remark.setText("检验证就快过期了，请须知");
			view.rsbw_date.setText("检验证到期日:");
			view.rsbw_type.setBackgroundResource(R.drawable.bottle_button_normal);
		}else{
			view.rsbw_remark.setText("该项目就快到期了，请须知，并做好相应的工作。");
			view.rsbw_date.setText("到期日:");
			view.rsbw_type.setBackgroundResource(R.drawable.voiceassistant_tip_bg);
		}
		
		// 设置日期信息
		view.rsbw_date_data.setText(Items_list[1]);
		// 设置类型
		view.rsbw_type.setText(Items_list[0]);
		// 设置部门信息
		view.rsbw_deptinfo_data.setText("[" + Items_list[4] + "]-["
				+ Items_list[5] + "]" + "-[" + Items_list[2] + "]");

		return convertView;
	}

	// 定义视图
	class ViewHolder {
		
		// 提醒类型
		TextView rsbw_type;
		// 部门信息
		TextView rsbw_deptinfo_data;
		// 备注提示
		TextView rsbw_remark;
		// 日期信息
		TextView rsbw_date_data;
		// 日期标签
		TextView rsbw_date;
	}
}
