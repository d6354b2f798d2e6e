/*
 * Binds semicolon-joined salary rows to a list, where each string holds a month, an amount and a
 * change ratio that getView splits into three text views. Rows arrive in batches through addItems
 * or are dropped through clear, and both notify the list so it redraws.
 */
package com.fenmeno.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridatec.bs.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class Adapter extends BaseAdapter {

	/**
	 * Cached row views, stored as each row's tag so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		TextView Month;
		TextView Yhsf;
		TextView Zf;
	}

	private Activity context;

	/**
	 * Each entry is "month;amount;ratio"; getView reads indexes 0 to 2, so every entry needs at
	 * least two semicolons.
	 */
	private ArrayList<String> testItems = new ArrayList<String>();

	public Adapter(Activity context) {
		this.context = context;
	}

	public void addItems(ArrayList<String> items) {

		// A null or empty batch leaves the list untouched and skips the redraw.
		if(items != null && items.size() > 0) {
			for(int i = 0;i < items.size();i++) {
				testItems.add(items.get(i));
			}

			notifyDataSetChanged();
		} else 	{
			return;
		}
	}

	public void clear() {
		testItems.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (testItems != null && testItems.size() > 0 ? testItems.size(): 0);
	}

	@Override
	public Object getItem(int position) {
		return testItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({"InflateParams", "ViewHolder"})
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder view;
		if (convertView == null) {
			view = new ViewHolder();
			convertView = context.getLayoutInflater().inflate(R.layout.gzfx_item,null);
			view.Month = (TextView) convertView.findViewById(R.id.gzfx_month);
			view.Yhsf = (TextView) convertView.findViewById(R.id.gzfx_yhsf);
			view.Zf = (TextView) convertView.findViewById(R.id.gzfx_zf);
			convertView.setTag(view);
		} else {
			view = (ViewHolder) convertView.getTag();
		}
		String[] Items_list = testItems.get(position).split(";");

		view.Month.setText(Items_list[0]);
		view.Yhsf.setText(Items_list[1]);

		// The third field is a fraction shown as a whole percent and coloured by sign: 0.126 gives
		// 12.6 and prints "13 %" in blue, a negative ratio prints red and exactly zero prints
		// black.
		DecimalFormat df = new DecimalFormat("0");
		if (Double.parseDouble(Items_list[2]) < 0) {
			view.Zf.setTextColor(Color.RED);
			view.Zf.setText(df.format(Double.parseDouble(Items_list[2]) * 100) + " %");
		} else if (Double.parseDouble(Items_list[2]) == 0) {
			view.Zf.setTextColor(Color.BLACK);
			view.Zf.setText(df.format(Double.parseDouble(Items_list[2]) * 100) + " %");
		} else {
			view.Zf.setTextColor(Color.BLUE);
			view.Zf.setText(df.format(Double.parseDouble(Items_list[2]) * 100) + " %");
		}

		return convertView;
	}

}
