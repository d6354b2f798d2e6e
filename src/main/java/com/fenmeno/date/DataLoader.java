/*
 * Fetches a worker's monthly salary rows over SOAP on a background thread started by the
 * constructor, and flattens each row into a "Month;GzData;ZF" string in items. Callers poll the
 * finished flag and read items only once it is set. An exception during the call or parsing is
 * logged and still sets finished, keeping whatever rows were added before it.
 */
package com.fenmeno.date;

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
	private SoapObject GzFx = null;

	public DataLoader(String Date, String gonghao, String loginserver) {
		nameSpace = "http://www.payroll-service.example/";
		Url = "http://" + loginserver;
		methodName = "GzFxData";
		soap_action = nameSpace + methodName;

		Mgonghao = gonghao;
		MDate = Date;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					GzFx = Client.GetGzFx(nameSpace, methodName, Mgonghao,
							MDate, Url, soap_action);
					// The response's first property holds one child per month, each with Month,
					// GzData and ZF properties.
					SoapObject soapChild = (SoapObject) GzFx.getProperty(0);
					for (int i = 0; i < soapChild.getPropertyCount(); i++) {
						SoapObject soapChilds = (SoapObject) soapChild.getProperty(i);
						String Month = soapChilds.getProperty("Month").toString();
						String GzData = soapChilds.getProperty("GzData").toString();
						String ZF = soapChilds.getProperty("ZF").toString();
						items.add(Month + ";" + GzData + ";" + ZF);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "Exception: "
							+ Log.getStackTraceString(e));
				}
				finished = true;
			}
		}).start();
	}

	public ArrayList<String> getCurrentPageItems(int pageindex) {
		ArrayList<String> nextPageItems = new ArrayList<String>();
		int count = items.size();
		// count is the whole list, so page 1 returns every row and any later page returns null:
		// with 12 rows, page 2 gives 12-12=0, which fails the check. An empty list also returns
		// null for page 1.
		if ((items.size()-(pageindex-1)*count) > count || (items.size()-(pageindex-1)*count) <= 0) {
			return null;
		}

		for (int i = count*(pageindex-1); i < items.size(); i++) {
			nextPageItems.add(items.get(i));
		}
		return nextPageItems;
	}
	/**
	 * Same paging as getCurrentPageItems; the activity calls it with page 1 to get all rows.
	 */
	public ArrayList<String> getCurrentGzItems(int pageindex) {
		ArrayList<String> nextPageItems = new ArrayList<String>();
		int count = items.size();
		if ((items.size()-(pageindex-1)*count) > count || (items.size()-(pageindex-1)*count) <= 0) {
			return null;
		}

		for (int i = count*(pageindex-1); i < items.size(); i++) {
			nextPageItems.add(items.get(i));
		}
		return nextPageItems;
	}
}
