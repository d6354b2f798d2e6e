/*
 * Switches a list screen between a loading prompt, an error prompt with a retry button, and an
 * empty-data prompt, using two views passed in by the caller. The loading and error states share
 * one view: ShowLoading and ShowError toggle its spinner, retry button and text. ShowEmptyData
 * swaps to the second view. Both retry buttons return to the loading state before notifying the
 * listener.
 */
package com.pulldownlistview.way;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pridatec.bs.R;

/**
 * 加载提示（loading_prompt_layout）与无数据提示（loading_empty_view）的显示切换。
 */
public class LoadingHelper {

	private View loadingPromptView;
	private View emptyPromptView;
	private View progress;
	private TextView promptText;
	private View promptRefresh;
	private LoadingListener listener;

	public LoadingHelper(Context context, View loadingPromptView, View emptyPromptView) {
		this.loadingPromptView = loadingPromptView;
		this.emptyPromptView = emptyPromptView;
		// The loading view must contain the progress, text and retry children, and the empty view
		// a loading_empty_refresh child, or these lookups and the click wiring below fail.
		progress = loadingPromptView.findViewById(R.id.loading_prompt_progress);
		promptText = (TextView) loadingPromptView.findViewById(R.id.loading_prompt_text);
		promptRefresh = loadingPromptView.findViewById(R.id.prompt_refresh);
		// Both retry buttons share this handler. It shows the loading state first so the prompt
		// changes at once, then calls the listener if one is set, so a click before SetListener
		// only changes the display.
		View.OnClickListener retry = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowLoading();
				if (listener != null) {
					listener.OnRetryClick();
				}
			}
		};
		promptRefresh.setOnClickListener(retry);
		emptyPromptView.findViewById(R.id.loading_empty_refresh).setOnClickListener(retry);
	}

	public void SetListener(LoadingListener listener) {
		this.listener = listener;
	}

	public void ShowLoading() {
		emptyPromptView.setVisibility(View.GONE);
		loadingPromptView.setVisibility(View.VISIBLE);
		progress.setVisibility(View.VISIBLE);
		promptRefresh.setVisibility(View.GONE);
		promptText.setText("正在加载...");
	}

	/**
	 * Always hides the empty view. The caller picks whether the loading view becomes GONE,
	 * INVISIBLE or stays VISIBLE, and its spinner, text and retry button keep whatever state was
	 * set last.
	 */
	public void HideLoading(int visibility) {
		emptyPromptView.setVisibility(View.GONE);
		loadingPromptView.setVisibility(visibility);
	}

	public void ShowEmptyData() {
		loadingPromptView.setVisibility(View.GONE);
		emptyPromptView.setVisibility(View.VISIBLE);
	}

	public void ShowError(String message) {
		emptyPromptView.setVisibility(View.GONE);
		loadingPromptView.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
		promptRefresh.setVisibility(View.VISIBLE);
		promptText.setText(message);
	}
}
