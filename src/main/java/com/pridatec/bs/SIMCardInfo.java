/*
 * Wraps the TelephonyManager fetched in the constructor to read the line number, the device ID and
 * a carrier name derived from the IMSI.
 */
package com.pridatec.bs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 手机常用信息
 */
@SuppressLint("UseValueOf")
public class SIMCardInfo {
	private TelephonyManager telephonyManager;
	/**
	 * Holds the last subscriber ID read by getProvidersName.
	 */
	private String IMSI;

	public SIMCardInfo(Context context) {
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 获取本机号码
	 */
	public String getNativePhoneNumber() {
		// Returns "" if a call throws before assignment; a null or empty line number falls back
		// to the IMSI.
		String NativePhoneNumber = "";
		try {
			NativePhoneNumber = telephonyManager.getLine1Number();
			if (NativePhoneNumber == null || NativePhoneNumber.length() <= 0) {
				// 号码为空时改用IMSI
				NativePhoneNumber = telephonyManager.getSubscriberId();// IMSI=国家编号+运营商编号+MSIN
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NativePhoneNumber;
	}

	/**
	 * 获取硬件序列号
	 */
	public String getIMEI() {
		// No try/catch here, unlike the other two getters, so any exception from the manager
		// reaches the caller.
		return telephonyManager.getDeviceId();
	}

	/**
	 * 获取运营商名称
	 */
	public String getProvidersName() {
		String ProvidersName = "";
		try {
			IMSI = telephonyManager.getSubscriberId();// IMSI=国家编号+运营商编号+MSIN
			System.out.println(IMSI);
			// The carrier is matched on the IMSI's first five digits. For example, "46002…" maps
			// to the same name as "46000…". Any other prefix returns "", and so does a null IMSI,
			// whose startsWith call throws and is caught.
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
				ProvidersName = "中国移动";
			} else if (IMSI.startsWith("46001")) {
				ProvidersName = "中国联通";
			} else if (IMSI.startsWith("46003")) {
				ProvidersName = "中国电信";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ProvidersName;
	}
}
