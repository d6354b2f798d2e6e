/*
 * Looks up the five wheels in the given view and hides those the type leaves out.
 * initDateTimePicker fills each wheel with a NumberAdapter and a start value and links the day
 * range to year and month; getTime turns the current items back into text. Every wheel stores a
 * value as its offset from that wheel's minimum.
 */
package com.elriro.way;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbetec.view.AbstractWheelTextAdapter;
import com.fenbetec.view.WheelView;
import com.pridatec.bs.R;

import java.util.Calendar;

/**
 * timepicker 布局里的日期时间滚轮。type 0：年月日时分（yyyy-MM-dd HH:mm），
 * 1：年月日（yyyy-MM-dd），2：年月（yyyy-MM）。月、日从 1 开始；日的范围跟随所选年月。
 */
public class WheelMain {

	private static final int START_YEAR = 1990, END_YEAR = 2100;

	private View view;
	private int type;
	private WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;
	/**
	 * Read each time an item view is made; left at 0, the computed text size is 0.
	 */
	public int screenheight;

	public WheelMain(View view, int type) {
		this.view = view;
		this.type = type;
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);
		// Types 1 and 2 hide hours and minutes, and type 2 also hides the day; initDateTimePicker
		// still fills the hidden wheels.
		if (type > 0) {
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
		}
		if (type > 1) {
			wv_day.setVisibility(View.GONE);
		}
	}

	public void initDateTimePicker(int year, int month) {
		initDateTimePicker(year, month, 1, 0, 0);
	}

	public void initDateTimePicker(int year, int month, int day) {
		initDateTimePicker(year, month, day, 0, 0);
	}

	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		init(wv_year, START_YEAR, END_YEAR, year, "年");
		init(wv_month, 1, 12, month, "月");
		init(wv_day, 1, daysOf(year, month), day, "日");
		init(wv_hours, 0, 23, h, "时");
		init(wv_mins, 0, 59, m, "分");
		// 年或月改变时，日的范围随之改变
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Rebuilds the day wheel from the current items and clamps the selected day, so
				// day 31 becomes 30 after a move to a 30-day month.
				int days = daysOf(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem() + 1);
				init(wv_day, 1, days, Math.min(wv_day.getCurrentItem() + 1, days), "日");
			}
		};
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);
	}

	public String getTime() {
		// Each part adds back its wheel's minimum: year item 0 gives START_YEAR and month item 0
		// gives 01. Hours and minutes start at 0, so their items are used directly.
		String time = String.format("%d-%02d", START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem() + 1);
		if (type < 2) {
			time += String.format("-%02d", wv_day.getCurrentItem() + 1);
		}
		if (type < 1) {
			time += String.format(" %02d:%02d", wv_hours.getCurrentItem(), wv_mins.getCurrentItem());
		}
		return time;
	}

	private void init(WheelView wheel, int min, int max, int value, String label) {
		wheel.setViewAdapter(new NumberAdapter(min, max, label));
		// Items are offsets from min: month 7 on a 1-12 wheel is item 6.
		wheel.setCurrentItem(value - min);
	}

	private static int daysOf(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// clear drops the current time so only these fields count; Calendar months are zero-based,
		// hence month - 1. February of a leap year gives 29.
		calendar.set(year, month - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private class NumberAdapter extends AbstractWheelTextAdapter {

		private int min, max;
		private String label;

		NumberAdapter(int min, int max, String label) {
			super(view.getContext(), 0, 0);
			this.min = min;
			this.max = max;
			this.label = label;
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return String.format("%02d", min + index) + label;
		}

		/**
		 * Items and the empty item both get a pixel text size of screenheight / 40, so a 1600 px
		 * screen gives 40 px.
		 */
		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			return sized(super.getItem(index, convertView, parent));
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			return sized(super.getEmptyItem(convertView, parent));
		}

		// 字号随屏幕高度
		private View sized(View item) {
			((TextView) item).setTextSize(TypedValue.COMPLEX_UNIT_PX, screenheight / 40f);
			return item;
		}
	}
}
