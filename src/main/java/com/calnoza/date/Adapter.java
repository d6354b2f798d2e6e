/*
 * Backs a list of attendance-day rows. Callers append semicolon-delimited strings through
 * addItems, and getView splits each string into positional fields and fills one inflated
 * calnoza_item row from them. The string list is the only shared state, and addItems and clear
 * both call notifyDataSetChanged so the attached list redraws. Rows are recycled through a
 * ViewHolder stored as the view tag, so each bind must overwrite whatever a previous row left
 * behind.
 */
package com.calnoza.date;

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
	 * Raw row strings in display order; the position passed to getView indexes straight into this
	 * list.
	 */
	private ArrayList<String> testItems = new ArrayList<String>();

	public Adapter(Activity context) {
		this.context = context;
	}

	/**
	 * Appends each element in order, duplicates included; a null or empty list returns early
	 * without notifying, so nothing redraws.
	 */
	public void addItems(ArrayList<String> item) {
		if (item == null || !(item.size() > 0)) {
			 return;
		 }else{
			 for (int i = 0; i < item.size(); i++) {
				 testItems.add(item.get(i));
			 }
			 notifyDataSetChanged();
		 }
		
	}

	public void clear() {
		testItems.clear();
		notifyDataSetChanged();
	}

	/**
	 * Zero when empty, otherwise the number of stored strings.
	 */
	public int getCount() {
		if (testItems != null && testItems.size() > 0) {
			return testItems.size();
		}
		return 0;
	}

	public Object getItem(int position) {
		return testItems.get(position);
	}

	/**
	 * The position doubles as the id, so ids shift whenever clear or addItems changes the list.
	 */
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView calnoza_main_sbqd1_flagsign;//早上上班签卡
		TextView calnoza_main_xbqd1_flagsign;//中午下班签卡
		TextView calnoza_main_sbqd2_flagsign;//中午上班签卡
		TextView calnoza_main_xbqd2_flagsign;//下午下班签卡
		TextView calnoza_main_sbqd3_flagsign;//下午上班签卡
		TextView calnoza_main_xbqd3_flagsign;//下午下班签卡
		TextView calnoza_main_sbqd4_flagsign;//夜班上班签卡
		TextView calnoza_main_xbqd4_flagsign;//夜班下班签卡
		TextView calnoza_flagsign;//考勤状态
		TextView calnoza_flagResualt;//考勤记录 
		
		TextView calnoza_days;
		TextView calnoza_work;
		TextView calnoza_weeks;
		ViewGroup calnoza_date;
	
	}

	@SuppressLint({"InflateParams", "ViewHolder"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated with a null parent and gets its holder as tag; a recycled row
		// takes the holder back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = context.getLayoutInflater().inflate(R.layout.calnoza_item,null);			
			holder.calnoza_main_sbqd1_flagsign= (TextView) convertView.findViewById(R.id.calnoza_main_sbqd1_flagsign);
			holder.calnoza_main_xbqd1_flagsign=(TextView) convertView.findViewById(R.id.calnoza_main_xbqd1_flagsign);
			holder.calnoza_main_sbqd2_flagsign=(TextView) convertView.findViewById(R.id.calnoza_main_sbqd2_flagsign);
			holder.calnoza_main_xbqd2_flagsign=(TextView) convertView.findViewById(R.id.calnoza_main_xbqd2_flagsign);
			holder.calnoza_main_sbqd3_flagsign=(TextView) convertView.findViewById(R.id.calnoza_main_sbqd3_flagsign);
			holder.calnoza_main_xbqd3_flagsign=(TextView) convertView.findViewById(R.id.calnoza_main_xbqd3_flagsign);
			holder.calnoza_main_sbqd4_flagsign=(TextView) convertView.findViewById(R.id.calnoza_main_sbqd4_flagsign);
			holder.calnoza_main_xbqd4_flagsign=(TextView) convertView.findViewById(R.id.calnoza_main_xbqd4_flagsign);
			holder.calnoza_flagsign=(TextView) convertView.findViewById(R.id.calnoza_flagsign);
			holder.calnoza_flagResualt=(TextView) convertView.findViewById(R.id.calnoza_flagResualt);	
			holder.calnoza_days = (TextView) convertView.findViewById(R.id.calnoza_days);
			holder.calnoza_work = (TextView) convertView.findViewById(R.id.calnoza_work);
			holder.calnoza_weeks = (TextView) convertView.findViewById(R.id.calnoza_weeks);
			holder.calnoza_date = (ViewGroup) convertView.findViewById(R.id.kqdatadeallistdate);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The eight punch texts are blanked first so a recycled row does not show an earlier day's
		// values; slots 3 and 4 are not written again below.
		holder.calnoza_main_sbqd1_flagsign.setText(" ");
		holder.calnoza_main_xbqd1_flagsign.setText(" ");
		holder.calnoza_main_sbqd2_flagsign.setText(" ");
		holder.calnoza_main_xbqd2_flagsign.setText(" ");
		holder.calnoza_main_sbqd3_flagsign.setText(" ");
		holder.calnoza_main_xbqd3_flagsign.setText(" ");
		holder.calnoza_main_sbqd4_flagsign.setText(" ");
		holder.calnoza_main_xbqd4_flagsign.setText(" ");			
		// Splitting on ';' gives positional fields: 0 date, 1 weekday text, flags 2/4/6/8 paired
		// with punch texts 3/5/7/9, 10 status, 11 up to the second-to-last notes, and the last the
		// work label.
		String Items_list[] =testItems.get(position).split(";");
		// Thirteen fields is the minimum that fills indices 0 to 12.
		if(Items_list.length>=13){
			holder.calnoza_weeks.setText(Items_list[1]);
			holder.calnoza_main_sbqd1_flagsign.setText(Items_list[3]);
			holder.calnoza_main_xbqd1_flagsign.setText(Items_list[5]);	
			holder.calnoza_main_sbqd2_flagsign.setText(Items_list[7]);
			holder.calnoza_main_xbqd2_flagsign.setText(Items_list[9]);
			// Characters 8 and 9 of the first field become the day number, so that field needs at
			// least 10 characters.
			holder.calnoza_days.setText(Items_list[0].substring(8, 10));
			holder.calnoza_work.setText(Items_list[Items_list.length-1]);
			holder.calnoza_flagsign.setText(Items_list[10]);
			// Only an exact match on this literal gets the finish_button_highlight background; any
			// other label gets location_share_group_dlg.
			if (!Items_list[Items_list.length-1].equals("正常工作")) {
				holder.calnoza_work.setTextColor(android.graphics.Color.WHITE);
				holder.calnoza_date
						.setBackgroundResource(R.drawable.location_share_group_dlg);

			} else {
				holder.calnoza_work.setTextColor(android.graphics.Color.WHITE);
				holder.calnoza_date
						.setBackgroundResource(R.drawable.finish_button_highlight);
			}
			// 时间用-绿色字体，没有签卡用-黑色字体
			if (Items_list[2].equals("1")) {
				// A flag field of exactly "1" turns its paired punch text green, anything else
				// black; flags 2, 4, 6 and 8 pair with texts 3, 5, 7 and 9.
				holder.calnoza_main_sbqd1_flagsign
						.setTextColor(android.graphics.Color.GREEN);
			} else {
				holder.calnoza_main_sbqd1_flagsign
						.setTextColor(android.graphics.Color.BLACK);
			}
			if (Items_list[4].equals("1")) {
				holder.calnoza_main_xbqd1_flagsign
						.setTextColor(android.graphics.Color.GREEN);
			} else {
				holder.calnoza_main_xbqd1_flagsign
						.setTextColor(android.graphics.Color.BLACK);
			}
			if (Items_list[6].equals("1")) {
				holder.calnoza_main_sbqd2_flagsign
						.setTextColor(android.graphics.Color.GREEN);
			} else {
				holder.calnoza_main_sbqd2_flagsign
						.setTextColor(android.graphics.Color.BLACK);
			}
			if (Items_list[8].equals("1")) {
				holder.calnoza_main_xbqd2_flagsign
						.setTextColor(android.graphics.Color.GREEN);
			} else {
				holder.calnoza_main_xbqd2_flagsign
						.setTextColor(android.graphics.Color.BLACK);
			}
			//其他-红色字体，已调整-蓝色字体，正常-黑色字体
			
			
			if (Items_list[10].equals("正常")) {
				// Status colour is black for "正常", blue for "已调整", and red for any other value,
				// including an empty one.
				holder.calnoza_flagsign
						.setTextColor(android.graphics.Color.BLACK);
			} else if (Items_list[10].equals("已调整")) {
				holder.calnoza_flagsign
						.setTextColor(android.graphics.Color.BLUE);
			} else {
				holder.calnoza_flagsign
						.setTextColor(android.graphics.Color.RED);
			}
			if(Items_list.length>=11){
				String flagResualt = "";
				// Notes run from index 11 to length-2 and are joined with no separator: 13 fields
				// give only field 11, 14 fields give 11 then 12, and the last field is skipped as
				// the work label.
				for (int i = 11; i <Items_list.length-1; i++) {
					flagResualt+=Items_list[i];
				}
				holder.calnoza_flagResualt.setText(flagResualt);	
				holder.calnoza_flagResualt.setTextColor(android.graphics.Color.RED);

			}else{
				holder.calnoza_flagResualt.setText("");
				holder.calnoza_flagResualt.setTextColor(android.graphics.Color.BLACK);
			}
		}else{ //数据不全时的显示
			// With fewer than 13 fields every text but the day number is blanked, while
			// calnoza_work and all colours keep what the recycled row last held.
			holder.calnoza_main_sbqd1_flagsign.setText(" ");
			holder.calnoza_main_xbqd1_flagsign.setText(" ");
			holder.calnoza_main_sbqd2_flagsign.setText(" ");
			holder.calnoza_main_xbqd2_flagsign.setText(" ");
			holder.calnoza_main_sbqd3_flagsign.setText(" ");
			holder.calnoza_main_xbqd3_flagsign.setText(" ");
			holder.calnoza_main_sbqd4_flagsign.setText(" ");
			holder.calnoza_main_xbqd4_flagsign.setText(" ");
			holder.calnoza_weeks.setText(" ");
			holder.calnoza_flagsign.setText(" ");
			holder.calnoza_flagResualt.setText(" ");
			// The day comes from the raw string here, so it too needs at least 10 characters.
			holder.calnoza_days.setText(testItems.get(position).substring(8, 10));
			
		}
		return convertView;
	}
}
