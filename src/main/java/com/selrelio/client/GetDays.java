/*
 * Static helpers that format today's date, find month bounds, read the signed-in employee id from
 * the local LoginInfo table, compute great-circle distance, and shift dates by seconds or minutes.
 */
package com.selrelio.client;

import android.content.Context;
import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GetDays {

	/**
	 * Earth radius in metres, so GetDistance returns metres.
	 */
	private static final double EARTH_RADIUS = 6378137;

	// 今天的月份 yyyy-MM
	public static String getTodayDay() {
		return new SimpleDateFormat("yyyy-MM").format(new Date());
	}

	// 今天 yyyy-MM-dd
	public static String getTodayDays() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	// 本月第一天
	public static String getFirstDay() {
		// Builds the whole first/last map and keeps one entry. Both values are in yyyy-MM-dd form.
		return getFirstday_Lastday_Month(new Date()).get("first");
	}

	// 本月最后一天
	public static String getLastDay() {
		return getFirstday_Lastday_Month(new Date()).get("last");
	}

	// date 所在月的第一天和最后一天 yyyy-MM-dd
	public static Map<String, String> getFirstday_Lastday_Month(Date date) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		Map<String, String> map = new HashMap<String, String>();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		map.put("first", df.format(calendar.getTime()));
		// getActualMaximum follows the month's real length, so February gives 28 or 29 and April
		// gives 30.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		map.put("last", df.format(calendar.getTime()));
		return map;
	}

	// 当前登录员工的 EmpID
	public static String GetEmpID(Context context) {
		Cursor c = new DBHelper(context).query("LoginInfo");
		String empid = null;
		// moveToLast picks the newest LoginInfo row because query(table) orders by _id. With no
		// rows, the result is null.
		if (c.moveToLast()) {
			empid = c.getString(c.getColumnIndex("empid"));
		}
		c.close();
		return empid;
	}

	// 两点之间的距离（米）
	public static double GetDistance(double lng1, double lat1, double lng2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		// Haversine formula on a sphere; note the longitude-first argument order. Two points one
		// degree of latitude apart on the same meridian give s ≈ 0.017453, or about 111,319 m.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}

	public static Date addSecond(Date date, int second) {
		return add(date, Calendar.SECOND, second);
	}

	public static Date addMinute(Date date, int minute) {
		return add(date, Calendar.MINUTE, minute);
	}

	private static Date add(Date date, int field, int amount) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.add carries into larger fields, so adding 90 minutes to 23:00 yields 00:30 on
		// the next day. Negative amounts move backwards.
		calendar.add(field, amount);
		return calendar.getTime();
	}
}
