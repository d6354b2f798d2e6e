/*
 * Fetches a flow's check-info list on a thread started by the constructor. Each child property of
 * the first returned SOAP property is stored as a string in items. Callers poll LoadIngs(), which
 * returns 0 while loading, 1 on success and 2 on failure, then call getCurrentPageItems.
 */
package com.soltalio.way;

import android.util.Log;

import com.selrelio.client.Client;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class SqJieDianDataLoader {
	protected static final String TAG = "KqJl";
	ArrayList<String> items = new ArrayList<String>();
	private String nameSpace = "";
	private String Url = "";
	private String methodName = "";
	private String soap_action = "";
	private String MTicketID = "";
	private String MEmpID = "";
	private String MFlowID = "";
	private SoapObject KqJl = null;
	/**
	 * Volatile, so a polling thread sees the change. Because items are filled before the value
	 * becomes 1, a caller that reads 1 also sees the full list.
	 */
	volatile int loadings = 0;

	public SqJieDianDataLoader(String loginserver, String TicketID,
			String EmpID, String FlowID) {

		this.nameSpace = "http://www.flowcheck.example/";
		this.Url = "http://" + loginserver;
		this.methodName = "GetFlowCheckInfoList";
		this.soap_action = "http://www.flowcheck.example/GetFlowCheckInfoList";
		MTicketID = TicketID;
		MEmpID = EmpID;
		MFlowID = FlowID;
		new Thread(new Runnable() {
			public void run() {
				try {
					KqJl = Client.GetFlowCheckInfoList(MTicketID, MEmpID,
							MFlowID, nameSpace, methodName, Url, soap_action);
					SoapObject soapChild = (SoapObject) KqJl.getProperty(0);
					for (int i = 0; i < soapChild.getPropertyCount(); i++) {
						String item = soapChild.getProperty(i).toString();
						items.add(item);
					}
					loadings = 1;
				} catch (Exception e) {
					// Any items added before the failure stay in the list.
					loadings = 2;
					e.printStackTrace();
					Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
				}

			}
		}).start();
	}

	/**
	 * pageindex is ignored. The method returns a new list holding every item, so the caller's list
	 * is separate from items.
	 */
	public ArrayList<String> getCurrentPageItems(int pageindex) {
		ArrayList<String> nextPageItems = new ArrayList<String>();
		for (int i = 0; i < items.size(); i++) {
			nextPageItems.add(items.get(i));
		}
		return nextPageItems;
	}

	public int LoadIngs() {
		return loadings;
	}
}
