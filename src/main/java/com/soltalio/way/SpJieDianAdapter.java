/*
 * Holds pipe-delimited check entries and shows them as alternating left and right rows. The list
 * handling is the same as in the other adapter. getView inflates a new row on every call. It picks
 * the left layout for even positions or for the pending value in field 0, and the right layout
 * otherwise. It then fills the status, node and employee text and the remark, each with a length
 * check. Field 4 is decoded as a Base64 image and attached as a 40×40 icon on the status view, on
 * the side that matches the layout.
 */
package com.soltalio.way;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridatec.bs.R;

import java.util.ArrayList;

public class SpJieDianAdapter extends BaseAdapter {
	private ArrayList<String> testItems = new ArrayList<String>();
	private Activity context;

	public SpJieDianAdapter(Activity context) {
		this.context = context;

	}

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

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder view = null;
		String Items = testItems.get(position);
		// Without a limit, split drops trailing empty fields, so "a|b||" gives only 2 elements.
		// The length checks below cover these short rows.
		String[] Items_list = Items.split("\\|");

		// Even rows and pending entries use the left layout, odd rows the right one
		if (position % 2 == 0 || Items_list[0].equals("待审核")) {
			view = new ViewHolder();
			convertView = context.getLayoutInflater().inflate(
					R.layout.myflow_checkinfo_item, null);
			view.myflowcheckinfo_item_jd = ((TextView) convertView
					.findViewById(R.id.myflowcheckinfo_item_jd));
			view.myflowcheckinfo_item_emp = ((TextView) convertView
					.findViewById(R.id.myflowcheckinfo_item_emp));
			view.myflowcheckinfo_item_remark = ((TextView) convertView
					.findViewById(R.id.myflowcheckinfo_item_remark));
			// The status text and icon go into the view with the userimg id, not a separate status
			// view.
			view.myflowcheckinfo_item_ischeck = ((TextView) convertView
					.findViewById(R.id.myflowcheckinfo_userimg));
			convertView.setTag(view);
		} else {
			view = new ViewHolder();
			convertView = context.getLayoutInflater().inflate(
					R.layout.myflow_checkinfo_item_right, null);
			view.myflowcheckinfo_item_jd = ((TextView) convertView
					.findViewById(R.id.myflowcheckinfo_right_item_jd));
			view.myflowcheckinfo_item_emp = ((TextView) convertView
					.findViewById(R.id.myflowcheckinfo_right_item_emp));
			view.myflowcheckinfo_item_remark = ((TextView) convertView
					.findViewById(R.id.myflowcheckinfo_right_item_remark));
			view.myflowcheckinfo_item_ischeck = ((TextView) convertView
					.findViewById(R.id.myflowcheckinfo_right_userimg));
			convertView.setTag(view);
		}
		// Any missing field is shown as empty text, so short rows still display.
		if (Items_list.length >= 1) {
			view.myflowcheckinfo_item_ischeck.setText(Items_list[0]);
		} else {
			view.myflowcheckinfo_item_ischeck.setText("");
		}
		if (Items_list.length >= 2) {
			view.myflowcheckinfo_item_jd.setText(Items_list[1]);
		} else {
			view.myflowcheckinfo_item_jd.setText("");
		}
		if (Items_list.length >= 3) {
			view.myflowcheckinfo_item_emp.setText(Items_list[2]);
		} else {
			view.myflowcheckinfo_item_emp.setText("");
		}
		// A pending entry hides its remark with GONE, and any other entry shows field 3 or empty
		// text. Because every row is freshly inflated, the hidden state never carries over to
		// another row.
		if (Items_list.length >= 4 && !Items_list[0].equals("待审核")) {
			view.myflowcheckinfo_item_remark.setText(Items_list[3]);
		} else if (!Items_list[0].equals("待审核")) {
			view.myflowcheckinfo_item_remark.setText("");
		} else if (Items_list[0].equals("待审核")) {
			view.myflowcheckinfo_item_remark.setVisibility(View.GONE);
		}
		if (Items_list.length >= 5) {
			try {

				// Invalid Base64 throws IllegalArgumentException, which the catch below absorbs.
				byte[] bmp = Base64.decode(Items_list[4], Base64.DEFAULT);
				Bitmap bitmap = BitmapFactory.decodeByteArray(bmp, 0,
						bmp.length);
				BitmapDrawable iconDrawable = new BitmapDrawable(bitmap);
				// The bounds must be set, because setCompoundDrawables draws the drawable at its
				// current bounds. Here that is a 40×40 pixel square.
				iconDrawable.setBounds(0, 0, 40, 40);
				// The icon side follows the layout choice: left with the left layout, right with
				// the right one.
				if (position % 2 == 0 || Items_list[0].equals("待审核")) {
					view.myflowcheckinfo_item_ischeck.setCompoundDrawables(
							iconDrawable, null, null, null);
				} else {
					view.myflowcheckinfo_item_ischeck.setCompoundDrawables(
							null, null, iconDrawable, null);
				}
			} catch (Exception e) {
				// A failed decode is only logged, so the row still appears with its text.
				e.printStackTrace();
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView myflowcheckinfo_item_jd;
		TextView myflowcheckinfo_item_emp;
		TextView myflowcheckinfo_item_remark;
		TextView title;
		TextView myflowcheckinfo_item_ischeck;

	}

}
