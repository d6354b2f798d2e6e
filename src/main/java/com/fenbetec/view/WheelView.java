/*
 * A vertical wheel that rebuilds all its child views from the adapter whenever the current item,
 * the visible count or the adapter changes, and turns vertical drags into whole-row steps of the
 * current item.
 */
package com.fenbetec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.elriro.way.OnWheelChangedListener;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮：竖直排列 visibleItems 个选项，当前项不透明；上下拖动一行换一项。
 */
public class WheelView extends LinearLayout {

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private int visibleItems = 5;
	private float lastY;
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (viewAdapter != null) {
			// Clamps the index to the adapter range, and with no items the range collapses to 0.
			// Listeners run only when the index actually changes, and only after the views are
			// rebuilt.
			index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			rebuild();
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void rebuild() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		// Centres the current item: with 5 visible and current item 0, first is -2, so indices -2
		// and -1 become empty padding rows above item 0.
		int first = currentItem - (visibleItems - 1) / 2;
		for (int i = first; i < first + visibleItems; i++) {
			View item = i >= 0 && i < viewAdapter.getItemsCount() ? viewAdapter.getItem(i, null, this)
					: viewAdapter.getEmptyItem(null, this);
			item.setAlpha(i == currentItem ? 1f : 0.4f);
			addView(item);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && getChildCount() > 0 && getChildAt(0).getHeight() > 0) {
			int itemHeight = getChildAt(0).getHeight();
			// Steps are truncated, and only the rows consumed are taken off lastY: with 50 px
			// rows, a 130 px upward drag moves 2 items and keeps 30 px for the next move.
			int steps = (int) ((lastY - ev.getY()) / itemHeight);
			if (steps != 0) {
				lastY -= steps * itemHeight;
				setCurrentItem(currentItem + steps);
			}
		}
		return true;
	}
}
