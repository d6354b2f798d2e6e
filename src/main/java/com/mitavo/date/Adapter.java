/*
 * Backs an Android list of day rows: each item is one semicolon-separated string, which getView
 * splits and binds into a recycled row layout. Items only grow through addItems and are dropped by
 * clear, and both call notifyDataSetChanged so the list redraws. Items with at least 13 fields
 * fill the week text, four check-in marks, a status flag, result text and a work label with a
 * colored background. Shorter items show only the day number taken from the raw string.
 */
package com.mitavo.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridatec.bs.R;

import java.util.ArrayList;

public class Adapter extends BaseAdapter {
	/**
	 * Used only for its layout inflater when getView builds a new row.
	 */
	private Activity context;

	/**
	 * Raw row strings, indexed by list position; getItemId returns that position as the id.
	 */
	private ArrayList<String> testItems = new ArrayList<String>();

	public Adapter(Activity context) {
		this.context = context;
	}

	/**
	 * Appends the given strings in order after any existing ones; a null or empty list is ignored
	 * and causes no redraw.
	 */
	public void addItems(ArrayList<String> items) {
		// 先判断数据集是否为空
		if (items != null && items.size() > 0) {
			// 遍历数组将数据逐个加入到数据集中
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

	/**
	 * Holds the row's child views so a recycled row skips findViewById; it is stored in the row's
	 * tag.
	 */
	class ViewHolder {
		ViewGroup mitavo_date;
		TextView mitavo_main_sbqd1_flagsign,
				mitavo_main_xbqd1_flagsign,

				mitavo_main_sbqd2_flagsign,
				mitavo_main_xbqd2_flagsign,

				mitavo_main_sbqd3_flagsign,
				mitavo_main_xbqd3_flagsign,

				mitavo_main_sbqd4_flagsign,
				mitavo_main_xbqd4_flagsign, mitavo_flagsign,
				mitavo_flagResualt, mitavo_days,
				mitavo_work, mitavo_weeks;

	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder view;
		// 优化
		if (convertView == null) {
			view = new ViewHolder();
			// Inflating with a null root ignores the XML root's layout params; setTag lets a later
			// recycled call read the holder back.
			convertView = context.getLayoutInflater().inflate(
					R.layout.mitavo_item, null);

			view.mitavo_main_sbqd1_flagsign = (TextView) convertView
					.findViewById(R.id.mitavo_main_sbqd1_flagsign);
			view.mitavo_main_xbqd1_flagsign = (TextView) convertView
					.findViewById(R.id.mitavo_main_xbqd1_flagsign);

			view.mitavo_main_sbqd2_flagsign = (TextView) convertView
					.findViewById(R.id.mitavo_main_sbqd2_flagsign);
			view.mitavo_main_xbqd2_flagsign = (TextView) convertView
					.findViewById(R.id.mitavo_main_xbqd2_flagsign);

			view.mitavo_main_sbqd3_flagsign = (TextView) convertView
					.findViewById(R.id.mitavo_main_sbqd3_flagsign);
			view.mitavo_main_xbqd3_flagsign = (TextView) convertView
					.findViewById(R.id.mitavo_main_xbqd3_flagsign);

			view.mitavo_main_sbqd4_flagsign = (TextView) convertView
					.findViewById(R.id.mitavo_main_sbqd4_flagsign);
			view.mitavo_main_xbqd4_flagsign = (TextView) convertView
					.findViewById(R.id.mitavo_main_xbqd4_flagsign);

			view.mitavo_flagsign = (TextView) convertView
					.findViewById(R.id.mitavo_flagsign);
			view.mitavo_flagResualt = (TextView) convertView
					.findViewById(R.id.mitavo_flagResualt);

			view.mitavo_days = (TextView) convertView
					.findViewById(R.id.mitavo_days);
			view.mitavo_work = (TextView) convertView
					.findViewById(R.id.mitavo_work);

			view.mitavo_weeks = (TextView) convertView
					.findViewById(R.id.mitavo_weeks);
			view.mitavo_date = (ViewGroup) convertView
					.findViewById(R.id.kqdatadeallistycdate);

			convertView.setTag(view);
		} else {
			view = (ViewHolder) convertView.getTag();
		}

		// A recycled row still carries the previous item's text, so the mark fields are blanked
		// first; the third and fourth pairs are never filled below and stay blank.
		view.mitavo_main_sbqd1_flagsign.setText(" ");
		view.mitavo_main_xbqd1_flagsign.setText(" ");
		view.mitavo_main_sbqd2_flagsign.setText(" ");
		view.mitavo_main_xbqd2_flagsign.setText(" ");
		view.mitavo_main_sbqd3_flagsign.setText(" ");
		view.mitavo_main_xbqd3_flagsign.setText(" ");
		view.mitavo_main_sbqd4_flagsign.setText(" ");
		view.mitavo_main_xbqd4_flagsign.setText(" ");

		// 将数据一一添加到自定义的布局中
		String[] Items_list = testItems.get(position).split(";");
		if (Items_list.length >= 13) {

			view.mitavo_weeks.setText(Items_list[1]);

			view.mitavo_main_sbqd1_flagsign.setText(Items_list[3]);
			view.mitavo_main_xbqd1_flagsign.setText(Items_list[5]);
			view.mitavo_main_sbqd2_flagsign.setText(Items_list[7]);
			view.mitavo_main_xbqd2_flagsign.setText(Items_list[9]);

			// Takes the characters at index 8 and 9, so field 0 must have at least 10 characters
			// or this throws.
			view.mitavo_days.setText(Items_list[0].substring(8, 10));
			view.mitavo_work
					.setText(Items_list[Items_list.length - 1]);
			view.mitavo_flagsign.setText(Items_list[10]);
			// 设置背景和颜色
			if (!Items_list[Items_list.length - 1].equals("正常工作")) {
				view.mitavo_work.setTextColor(Color.WHITE);
				view.mitavo_date
						.setBackgroundResource(R.drawable.location_share_group_dlg);
			} else {
				view.mitavo_work.setTextColor(Color.WHITE);
				view.mitavo_date
						.setBackgroundResource(R.drawable.finish_button_highlight);
			}

			// Flag "1" turns the mark green and anything else black, which also resets a color
			// left by a previous item on a recycled row.
			if (Items_list[2].equals("1"))
				view.mitavo_main_sbqd1_flagsign
						.setTextColor(Color.GREEN);
			else
				view.mitavo_main_sbqd1_flagsign
						.setTextColor(Color.BLACK);

			if (Items_list[4].equals("1"))
				view.mitavo_main_xbqd1_flagsign
						.setTextColor(Color.GREEN);
			else
				view.mitavo_main_xbqd1_flagsign
						.setTextColor(Color.BLACK);

			if (Items_list[6].equals("1"))
				view.mitavo_main_sbqd2_flagsign
						.setTextColor(Color.GREEN);
			else
				view.mitavo_main_sbqd2_flagsign
						.setTextColor(Color.BLACK);

			if (Items_list[8].equals("1"))
				view.mitavo_main_xbqd2_flagsign
						.setTextColor(Color.GREEN);
			else
				view.mitavo_main_xbqd2_flagsign
						.setTextColor(Color.BLACK);

			// 考勤图标颜色设置
			if (Items_list[10].equals("正常"))
				view.mitavo_flagsign.setTextColor(Color.BLACK);
			else if (Items_list[10].equals("已调整"))
				view.mitavo_flagsign.setTextColor(Color.BLUE);
			else
				view.mitavo_flagsign.setTextColor(Color.RED);

			// 考勤数据，可能为空
			if (Items_list.length >= 11) {
				// Joins fields 11 up to but not including the last one, with no separator, so the
				// label is never part of the result text.
				String flagResualt = "";
				for (int i = 11; i < Items_list.length - 1; i++) {
					flagResualt += Items_list[i];
				}
				view.mitavo_flagResualt.setText(flagResualt);
				view.mitavo_flagResualt.setTextColor(Color.RED);
			} else {
				view.mitavo_flagResualt.setText("");
				view.mitavo_flagResualt.setTextColor(Color.BLACK);
			}
		} else {
			// Clears every text and removes the background (resource 0) so nothing from a recycled
			// row remains.
			view.mitavo_main_sbqd1_flagsign.setText(" ");
			view.mitavo_main_xbqd1_flagsign.setText(" ");
			view.mitavo_main_sbqd2_flagsign.setText(" ");
			view.mitavo_main_xbqd2_flagsign.setText(" ");
			view.mitavo_main_sbqd3_flagsign.setText(" ");
			view.mitavo_main_xbqd3_flagsign.setText(" ");
			view.mitavo_main_sbqd4_flagsign.setText(" ");
			view.mitavo_main_xbqd4_flagsign.setText(" ");

			view.mitavo_weeks.setText(" ");

			view.mitavo_flagsign.setText(" ");
			view.mitavo_flagResualt.setText(" ");
			view.mitavo_work.setText(" ");
			view.mitavo_date.setBackgroundResource(0);

			// Reads the day straight from the unsplit string, which must have at least 10
			// characters.
			view.mitavo_days.setText(testItems.get(position)
					.substring(8, 10));
		}
		return convertView;
	}

}
