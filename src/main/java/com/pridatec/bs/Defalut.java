/*
 * Launcher step that immediately opens LoginOne and finishes so it does not stay on the back
 * stack. It also holds a helper for the external storage path and a receiver that prints a message
 * for two known action strings.
 */
package com.pridatec.bs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

public class Defalut extends Activity {
	private static final String LTAG = Defalut.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = new Intent();
		intent.setClass(Defalut.this, LoginOne.class);
		Defalut.this.startActivity(intent);
		Defalut.this.finish();
	}

	// 外部存储已挂载时返回其路径，否则返回 null
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	/**
	 * 监听广播
	 * 
	 */
	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			Log.d(LTAG, "action: " + s);
			// Matches only these two action strings; any other action is just logged.
			if (s.equals("permission check error")) {
				System.out
						.println("key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置");
			} else if (s.equals("network error")) {
				System.out.println("网络出错");
			}
		}
	}
}
