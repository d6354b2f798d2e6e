/*
 * Reads this app's version from the package manager, and reads or flips the system location mode.
 */
package com.selrelio.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class GetVer {

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// An empty PackageInfo makes versionName null and versionCode 0, so getAppVer returns
			// "0".
			return new PackageInfo();
		}
	}

	// 版本名称，如 1.0
	public static String getAppVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	// 版本号
	public static String getAppVer(Context context) {
		return String.valueOf(getPackageInfo(context).versionCode);
	}

	// 定位（GPS）是否打开
	public static boolean isOPen(Context context) {
		// Any mode other than off, including battery saving or sensors only, counts as on. A
		// missing setting reads as off.
		return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
				Settings.Secure.LOCATION_MODE_OFF) != Settings.Secure.LOCATION_MODE_OFF;
	}

	// 切换定位开关（系统设置）
	public static void openGPS(Context context) {
		// Toggles the mode: on becomes off, and off becomes high accuracy regardless of the mode
		// used before.
		Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
				isOPen(context) ? Settings.Secure.LOCATION_MODE_OFF : Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
	}
}
