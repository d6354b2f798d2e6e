/*
 * Fetches one month's records for a worker number from a SOAP service on a background thread and
 * keeps each record as a "name;company;people" string. The constructor starts the request and
 * returns at once. Callers poll finished and then read the list through the page getters, which
 * slice it with a page size equal to the whole list.
 */
package com.garlevio.date;

import android.util.Log;

import com.selrelio.client.Client;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class DataLoader {
	protected static final String TAG = "GzJl";
	ArrayList<String> items = new ArrayList<String>();
	// 线程结束（成功或出错）后为 true，之后 items 不再变化
	volatile boolean finished = false;
	private String nameSpace = "";
	private String Url = "";
	private String methodName = "";
	private String soap_action = "";
	private String Mgonghao = "";
	private String MDate = "";
	/**
	 * Reply from the service; its first property holds one child per record.
	 */
	private SoapObject SbJl = null;

	/**
	 * Returns at once; items is filled on a background thread, so a reader waits for finished
	 * before it reads.
	 */
	public DataLoader(String Date, String gonghao, String loginserver) {
		nameSpace = "http://www.hr-portal.example/";
		Url = "http://" + loginserver;
		methodName = "SbData";
		soap_action = "http://www.hr-portal.example/" + "SbData";
		Mgonghao = gonghao;
		MDate = Date;
		new Thread(new Runnable() {
			public void run() {
				try {
					// Any exception from the call, a property lookup or a cast lands in the catch;
					// records already added stay in items.
					SbJl = Client.GetSbJl(nameSpace, methodName, Mgonghao, MDate, Url, soap_action);

					SoapObject soapChild = (SoapObject) SbJl.getProperty(0);

					for (int i = 0; i < soapChild.getPropertyCount(); i++) {
						SoapObject soapChilds = (SoapObject) soapChild.getProperty(i);
						String SbName = soapChilds.getProperty("SbName").toString();
						String SbCompany = soapChilds.getProperty("SbCompany").toString();
						String SbPeople = soapChilds.getProperty("SbPeople").toString();
						items.add(SbName + ";" + SbCompany + ";" + SbPeople);
					}

				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
				}
				// Set after both success and failure; because the field is volatile, a reader that
				// sees true also sees every add made before it.
				finished = true;
			}
		}).start();
	}

	public ArrayList<String> getCurrentPageItems(int pageindex) { // 分页
		ArrayList<String> nextPageItems = new ArrayList<String>();
		int count = items.size(); // 一页数目
		// Since count equals the list size, page 1 returns a copy of every item and any other page
		// returns null; an empty list returns null for every page.
		if (items.size() - (pageindex - 1) * count <= count && (items.size() - (pageindex - 1) * count) > 0) {
			for (int i = count * (pageindex - 1); i < items.size(); i++) {
				nextPageItems.add(items.get(i));
			}
		} else {
			return null;
		}
		return nextPageItems;
	}

	public ArrayList<String> getCurrentSbItems(int pageindex) { // 分页
		ArrayList<String> nextPageItems = new ArrayList<String>();
		int count = items.size(); // 一页数目
		if (items.size() - (pageindex - 1) * count <= count && (items.size() - (pageindex - 1) * count) > 0) {
			for (int i = count * (pageindex - 1); i < items.size(); i++) {
				nextPageItems.add(items.get(i));
			}
		} else {
			return null;
		}
		return nextPageItems;
	}

}
