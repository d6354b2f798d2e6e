/*
 * Renders task rows for a list from pipe-separated strings, in which field 1 is the displayed
 * time, field 2 a status code ("0", "1" or "2"), field 3 a normal count, field 4 an abnormal count
 * and field 5 a flag. getView reuses row views through a ViewHolder kept in the view's tag. It
 * sets a status label, a day label, an HTML-styled title and a "new" badge from these fields.
 * addItems and clear change the backing list and call notifyDataSetChanged so the list redraws.
 */
package com.syterex.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridatec.bs.R;

import java.util.ArrayList;

@SuppressLint({ "SimpleDateFormat", "ResourceAsColor" })
public class Adapter extends BaseAdapter {
	// Used only to get the LayoutInflater for new rows.
	private Activity context;
	private ArrayList<String> testItems = new ArrayList<String>();

	public Adapter(Activity context) {
		this.context = context;
	}

	// Appends in order. A null or empty list leaves the rows as they are and does not notify.
	public void addItems(ArrayList<String> newItems) {
		if (newItems != null && newItems.size() > 0) {
			for (int i = 0; i < newItems.size(); i++) {
				testItems.add(newItems.get(i));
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
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated and its five TextViews are looked up once. A recycled row gets
		// them back from its tag instead.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = context.getLayoutInflater().inflate(
					R.layout.syterex_item, null);			
			holder.syterex_main_days = (TextView) convertView
					.findViewById(R.id.syterex_main_days);
			holder.syterex_main_title = (TextView) convertView.findViewById(R.id.syterex_main_title);
			holder.syterex_main_timers = (TextView) convertView.findViewById(R.id.syterex_main_timers_data);
			holder.syterex_main_type_data = (TextView) convertView.findViewById(R.id.syterex_main_type_data);
			holder.syterex_main_type_new = (TextView) convertView.findViewById(R.id.syterex_main_type_new);			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each record needs at least six fields, since indexes 1 to 5 are read. For example,
		// "2|2014-10-09|2|20|2|0" gives status 2: a red label, the finished day text, a title with
		// 20 normal and 2 abnormal points, and the badge hidden.
		final String[] items = testItems.get(position).split("\\|");
		holder.syterex_main_timers.setText(items[1]);
		// For status "0", field 5 picks the day label: "0" means a new task, and any other value
		// means in progress.
		if (items[2].equals("0")) {//未开启			
			holder.syterex_main_type_data.setTextColor(Color.BLACK);			
			holder.syterex_main_type_data.setText("未开启");
			if (items[5].equals("0")) {//未开启状态为第一个表示存在新任务
				holder.syterex_main_days.setText("新任务");
			} else {
				holder.syterex_main_days.setText("进行中");
			}			
		} else if (items[2].equals("1")) {//开启正常
			// This opaque ARGB green is the same colour as the #339966 used in the title HTML.
			holder.syterex_main_type_data.setTextColor(0xff339966);			
			holder.syterex_main_type_data.setText("正常");
			holder.syterex_main_days.setText("完成");			
		} else if (items[2].equals("2")) {//开启异常
			holder.syterex_main_type_data.setTextColor(Color.RED);		
			holder.syterex_main_type_data.setText("异常");
			// A status other than "0", "1" or "2" sets neither label, so a recycled row keeps the
			// text from its earlier item.
			holder.syterex_main_days.setText("完成");			
		}
		// Any status that is not "0", including unknown codes, reaches one of the first two
		// branches. An abnormal count of "0" shows only the normal count.
		if (!items[2].equals("0")&&!items[4].equals("0")) {//正常完成	
			holder.syterex_main_title.setText(Html.fromHtml("正常完成 <font color='#339966'>"+
								   "<big>"+items[3]+"</big></font> 个任务点,"+
								   "异常 <font color='#ff0000'>"+
								   "<big>"+items[4]+"</big></font> 个任务点"));
		}else if(!items[2].equals("0")&&items[4].equals("0")){
			holder.syterex_main_title.setText(Html.fromHtml("正常完成 <font color='#339966'>"+
									   "<big>"+items[3]+"</big></font> 个任务点"));
		}else if(items[2].equals("0")){//未完成表示存在新任务
			holder.syterex_main_title.setText(Html.fromHtml("新的外勤任务，此次共  <font color='#007CB0'>"+
									   "<big>"+items[3]+"</big></font> 个任务点"));
		}
		
		// The badge shows only when status and flag are both "0". Otherwise it is set to GONE, so
		// a recycled row never keeps a stale badge.
		if (items[5].equals("0")&&items[2].equals("0")) {
			holder.syterex_main_type_new.setVisibility(View.VISIBLE);
			
		}else{
			holder.syterex_main_type_new.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	// Caches the row's TextViews so scrolling does not repeat findViewById calls.
	class ViewHolder {		
		TextView syterex_main_days;
		TextView syterex_main_title;
		TextView syterex_main_timers;
		TextView syterex_main_type_data;
		TextView syterex_main_type_new;
	}

}
