/*
 * Wraps an activity to report its display height in pixels, used to size picker text.
 */
package com.elriro.way;

import android.app.Activity;

public class ScreenInfo {

	private Activity activity;

	public ScreenInfo(Activity activity) {
		this.activity = activity;
	}

	// 屏幕高度（像素）
	public int getHeight() {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}
}
