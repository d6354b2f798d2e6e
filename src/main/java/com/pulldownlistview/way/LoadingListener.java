/*
 * Called after a retry button has already switched the prompt back to loading.
 */
package com.pulldownlistview.way;

public interface LoadingListener {
	// 点击“重新加载”
	void OnRetryClick();
}
