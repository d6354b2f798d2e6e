/*
 * A base wheel adapter that subclasses complete by supplying only getItemText; real items and
 * padding items are both built or reused by one fill routine that sets text on a TextView.
 */
package com.fenbetec.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文字滚轮适配器：itemResource 为 0 时每项是一个 TextView，
 * 否则加载该布局并把文字放进 itemTextResource（为 0 时布局本身是 TextView）。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	protected int itemResourceId;
	protected int itemTextResourceId;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		itemResourceId = itemResource;
		itemTextResourceId = itemTextResource;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		return fill(convertView, parent, getItemText(index));
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return fill(convertView, parent, "");
	}

	/**
	 * Reuses view when one is given; otherwise it builds a TextView or inflates itemResourceId
	 * without attaching it to parent. A reused view must already match the current resource
	 * settings.
	 */
	private View fill(View view, ViewGroup parent, CharSequence text) {
		if (view == null && itemResourceId == 0) {
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(0, 10, 0, 10);
			view = textView;
		} else if (view == null) {
			view = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
		}
		((TextView) (itemTextResourceId == 0 ? view : view.findViewById(itemTextResourceId))).setText(text);
		return view;
	}

	// 选项在 setViewAdapter 之后不再变化，没有观察者要通知
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
