/*
 * Catches IllegalArgumentException from ViewPager's intercept step and answers "not intercepted",
 * so the child view keeps receiving the touch.
 */
package com.evnevel.date;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * 缩放图片时多指触摸会让 ViewPager 抛出 IllegalArgumentException（pointer index out of range），这里忽略它。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
