/*
 * Adds pull-to-refresh to a ListView, using the top padding of a header row as the visible pull
 * distance. Touch events drive a small state machine (DONE, PULL, RELEASE, REFRESHING) through
 * setState, which updates the header text, the spinner and, for the resting states, the padding. A
 * refresh stays in REFRESHING until the caller calls onRefreshComplete. Every event is still
 * passed to the ListView, so normal scrolling continues.
 */
package com.pulldownlistview.way;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pridatec.bs.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新列表。位置 0 是不可点击的表头（list_head），所以数据行从位置 1 开始。
 * 下拉超过表头高度后松开，在主线程调用 OnRefreshListener.onRefresh()。
 */
public class MyListView extends ListView {

	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private View headView;
	private View progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private int headHeight;
	private int state;
	/**
	 * Y of the ACTION_DOWN that started a possible pull, or -1 when the press began with the
	 * header scrolled out of view, which blocks pulling for that gesture.
	 */
	private float startY = -1;
	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.list_head, this, false);
		progressBar = headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// Zero specs mean unspecified size, giving the header's natural height. That height
		// becomes the negative padding that hides the header and the pull distance needed to reach
		// RELEASE.
		headView.measure(0, 0);
		headHeight = headView.getMeasuredHeight();
		addHeaderView(headView, null, false);
		setState(DONE);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	// 刷新结束（没有刷新时调用也无妨）
	public void onRefreshComplete() {
		if (state == REFRESHING) {
			lastUpdatedTextView.setText("最近更新:" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		}
		setState(DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// The header follows half the finger's travel. With a 100px header, a 150px drag gives
			// dy 75, PULL and padding -25, while a 240px drag gives dy 120, RELEASE and padding
			// 20.
			float dy = (ev.getY() - startY) / 2;
			if (startY >= 0 && state != REFRESHING && dy > 0) {
				setState(dy >= headHeight ? RELEASE : PULL);
				headView.setPadding(0, (int) dy - headHeight, 0, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting in RELEASE without a listener falls to the DONE branch. Lifting during
			// REFRESHING leaves the header open until onRefreshComplete.
			if (state == RELEASE && refreshListener != null) {
				setState(REFRESHING);
				refreshListener.onRefresh();
			} else if (state != REFRESHING) {
				setState(DONE);
			}
			startY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int state) {
		this.state = state;
		progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		tipsTextView.setText(state == RELEASE ? "松开刷新" : state == REFRESHING ? "正在刷新..." : "下拉刷新");
		// PULL and RELEASE leave the padding to the move handler. DONE hides the header behind
		// -headHeight, and REFRESHING pins it fully open at 0.
		if (state == DONE || state == REFRESHING) {
			headView.setPadding(0, state == DONE ? -headHeight : 0, 0, 0);
		}
	}
}
