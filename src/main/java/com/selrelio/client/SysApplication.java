/*
 * Keeps a process-wide, synchronized list of activities so that exit can finish all of them from
 * any thread.
 */
package com.selrelio.client;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 已打开界面的列表；exit() 关闭登记过的界面。登录界面不登记，所以刚启动的登录界面保留。
 */
public class SysApplication {

	private static SysApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 可在工作线程调用：finish 交给各界面的主线程
	public synchronized void exit() {
		for (final Activity activity : activityList) {
			// runOnUiThread runs finish at once when already on the UI thread and posts it
			// otherwise. The list is cleared right away, before any queued finish has run.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.finish();
				}
			});
		}
		activityList.clear();
	}
}
