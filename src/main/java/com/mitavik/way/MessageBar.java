/*
 * Adds a hidden message strip to the activity's content frame once. Each show then sets the text,
 * makes the strip visible and schedules it to hide after two seconds.
 */
package com.mitavik.way;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatec.bs.R;

/**
 * 界面底部的提示条，显示 2 秒后隐藏。
 */
public class MessageBar {

	private View mContainer;
	private TextView mTextView;
	private final Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			mContainer.setVisibility(View.GONE);
		}
	};

	public MessageBar(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		activity.getLayoutInflater().inflate(R.layout.mb__messagebar, content);
		mContainer = content.findViewById(R.id.mbContainer);
		mTextView = (TextView) content.findViewById(R.id.mbMessage);
		mContainer.setVisibility(View.GONE);
	}

	public void show(String message) {
		mTextView.setText(message);
		mContainer.setVisibility(View.VISIBLE);
		// Dropping the pending hide first makes repeated calls restart the two-second timer.
		mContainer.removeCallbacks(mHideRunnable);
		mContainer.postDelayed(mHideRunnable, 2000);
	}
}
