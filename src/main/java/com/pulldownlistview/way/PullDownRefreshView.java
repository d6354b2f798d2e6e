/*
 * Wraps a ListView in a vertical layout whose first child is a refresh header hidden by a negative
 * top margin. onInterceptTouchEvent takes over a downward drag only when the list sits at its top.
 * onTouchEvent then moves the header by half the drag and, past the header height, starts a
 * refresh. The refreshing and loadingMore flags are shared with the caller, who clears them
 * through finishRefreshing and setOnLoadState, while a scroll listener fires load-more when the
 * last row comes into view.
 */
package com.pulldownlistview.way;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pridatec.bs.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新容器：子视图 0 是下拉头（pulldown_headview），子视图 1 是布局里的 ListView。
 * 列表滚到底部且有底部加载条时调用 onLoadMoreListener。
 */
public class PullDownRefreshView extends LinearLayout {

	private View header;
	private View progressBar;
	private TextView description;
	private TextView updatedAt;
	private View footView;
	private ListView listView;
	private int headHeight;
	private float lastY;
	private boolean refreshing;
	private boolean loadingMore;
	private pullToRefreshListener refreshListener;
	private onLoadMoreListener loadMoreListener;

	public interface pullToRefreshListener {
		void onRefresh();
	}

	public interface onLoadMoreListener {
		void onLoadMore();
	}

	public PullDownRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = LayoutInflater.from(context).inflate(R.layout.pulldown_headview, this, false);
		progressBar = header.findViewById(R.id.pulldown_progress_bar);
		description = (TextView) header.findViewById(R.id.pulldown_description);
		updatedAt = (TextView) header.findViewById(R.id.pulldown_updated_at);
		header.measure(0, 0);
		headHeight = header.getMeasuredHeight();
		// Added in the constructor, before the layout's own children are inflated, so the header
		// sits at index 0 and the first XML child lands at index 1.
		addView(header, 0);
		// Kept as one instance so initListFootView and removeListFootView add and remove the same
		// view.
		footView = LayoutInflater.from(context).inflate(R.layout.loading_foot_view, null);
		// Hides the header at startup. refreshing is still false here, so no update time is
		// written.
		finishRefreshing();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The first child declared in the layout XML must be a ListView, or this cast fails.
		listView = (ListView) getChildAt(1);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only once the list stops scrolling with its last position showing.
				// getCount includes the footer, so the footer itself must be visible. loadingMore
				// then stays true, blocking repeats, until setOnLoadState clears it.
				if (scrollState == SCROLL_STATE_IDLE && listView.getFooterViewsCount() > 0 && !loadingMore
						&& loadMoreListener != null && listView.getLastVisiblePosition() == listView.getCount() - 1) {
					loadingMore = true;
					loadMoreListener.onLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	// id：页面编号（调用方都传 0）
	public void setOnRefreshListener(pullToRefreshListener listener, int id) {
		refreshListener = listener;
	}

	public void setOnLoadMoreListener(onLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	// loadingMore：正在加载下一页；refreshing：本次加载是刷新（数据回来后清空列表）
	public void setOnLoadState(boolean loadingMore, boolean refreshing) {
		this.loadingMore = loadingMore;
		this.refreshing = refreshing;
	}

	public boolean getRefreshState() {
		return refreshing;
	}

	/**
	 * Writes the update time only when a refresh was in progress, then resets the text and spinner
	 * and slides the header out of view. Calling it when idle just re-hides the header.
	 */
	public void finishRefreshing() {
		if (refreshing) {
			updatedAt.setText("上次更新于" + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		}
		refreshing = false;
		progressBar.setVisibility(View.GONE);
		description.setText("下拉可以刷新");
		setHeaderTop(-headHeight);
	}

	// 加上底部加载条（已有则不再加）
	public void initListFootView(BaseAdapter adapter) {
		// Counts any footer, not just footView, so a list that already has another footer gets no
		// loading bar.
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(footView, null, false);
		}
	}

	public void removeListFootView() {
		listView.removeFooterView(footView);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing && ev.getRawY() - lastY > 10) {
			View first = listView.getChildAt(0);
			return first == null || listView.getFirstVisiblePosition() == 0 && first.getTop() >= 0;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Measured from the ACTION_DOWN point saved in onInterceptTouchEvent. With an 80px header,
		// a 200px drag gives dy 100, a top margin of 20 and the release text, and lifting there
		// starts a refresh.
		float dy = (ev.getRawY() - lastY) / 2;
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			setHeaderTop((int) Math.max(dy, 0) - headHeight);
			description.setText(dy > headHeight ? "释放立即刷新" : "下拉可以刷新");
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// Without a listener, no refresh starts and the header just collapses.
			if (dy > headHeight && refreshListener != null) {
				refreshing = true;
				setHeaderTop(0);
				progressBar.setVisibility(View.VISIBLE);
				description.setText("正在刷新...");
				refreshListener.onRefresh();
			} else {
				finishRefreshing();
			}
		}
		// Consumes every event so the rest of the gesture stays with this layout.
		return true;
	}

	/**
	 * Negative values hide part or all of the header: -headHeight hides it fully and 0 shows it
	 * fully.
	 */
	private void setHeaderTop(int top) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) header.getLayoutParams();
		params.topMargin = top;
		header.setLayoutParams(params);
	}
}
