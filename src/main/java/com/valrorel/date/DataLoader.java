/*
 * Fetches flow entries for one employee, flow type and date range from a SOAP service. The
 * constructor starts a background thread that stores each child property's string in items. The
 * volatile loadings field reports progress and LoadIngs returns it. Empty and failed results also
 * post a message to handler, but success posts none. The page methods copy from items, so they see
 * data only once loadings is 1.
 */
package com.valrorel.date;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selrelio.client.Client;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class DataLoader {
	
	protected static final String TAG = "KqJl";
	ArrayList<String> items = new ArrayList<String>();
	
	private Context mContext;
	private String nameSpace = "", Url = "", methodName = "", soap_action = "", MTicketID = "", MStartDate = "", MEndDate = "";
	private int MEmpID, MFlowType;
	private SoapObject KqJl = null;
	// 0 = loading, 1 = loaded, 2 = no data, 3 = error
	volatile int loadings = 0;
	
	/**
	 * EmpID and FlowType are parsed here on the caller's thread, so a non-numeric value throws
	 * NumberFormatException before any fetch starts.
	 */
	public DataLoader(Context sContext,String loginserver,String TicketID,String EmpID,String FlowType,String StartDate,String EndDate){
		mContext = sContext;
		nameSpace = "http://www.flowservice.example/";
		Url = "http://" + loginserver;
		methodName = "GetFlowInfo";
		soap_action = "http://www.flowservice.example/GetFlowInfo";
		MTicketID = TicketID;
		MEmpID = Integer.parseInt(EmpID);
		MFlowType = Integer.parseInt(FlowType);
		MStartDate = StartDate;
		MEndDate = EndDate;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					KqJl = Client.GetFlowInfo(MTicketID,MEmpID,MFlowType,MStartDate,MEndDate, nameSpace, methodName, Url, soap_action);
					// Entries are the children of the response's first property. Any exception
					// here, such as a failed cast or a network error, goes to the catch and sets
					// loadings to 3.
					SoapObject soapChild = (SoapObject) KqJl.getProperty(0);
					
					if (soapChild.getPropertyCount() > 0) {
						for (int i = 0; i < soapChild.getPropertyCount(); i++) {
							String Item = soapChild.getProperty(i).toString();
							items.add(Item);
						}
						// Written after all adds, and because loadings is volatile, a thread that
						// reads 1 also sees the full items list.
						loadings = 1;
					}else{
						loadings = 2;
						msg.what = 0;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					loadings = 3;
					msg.what = 2;
					handler.sendMessage(msg);
					e.printStackTrace();
					Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
				}
			}
		}).start();
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	/**
	 * Because count equals items.size(), only pageindex 1 passes the check. With 5 items, page 1
	 * gives 5 - 0 = 5, which is neither above 5 nor at most 0, so all 5 are copied. Page 2 gives 0
	 * and page 0 gives 10, so both return null. An empty list returns null for every page.
	 */
	public ArrayList<String> getCurrentPageItems(int pageindex) {
		int count = items.size();
		ArrayList<String> nextPageItems = new ArrayList<String>();
		if (items.size() - (pageindex - 1) * count > count || items.size() - (pageindex - 1) * count <= 0) {
			return null;
		}
		for (int i = count * (pageindex - 1); i < items.size(); i++) {
			nextPageItems.add(items.get(i));
		}
		return nextPageItems;
	}
	
	/**
	 * Returns a copy without index remove, then deletes that index from items, so the next call
	 * works on the shorter list. A remove of -1 deletes nothing, and any other out-of-range index
	 * throws IndexOutOfBoundsException at items.remove.
	 */
	public ArrayList<String> getCurrentPageItemsRemove(int pageindex,int remove) {
		ArrayList<String> nextPageItems = new ArrayList<String>();
		for (int i = 0; i < items.size(); i++) {
			if(i != remove){
				nextPageItems.add(items.get(i));
			}
		}
		if(remove != -1){
			items.remove(remove);
		}
		return nextPageItems;
	}
	
	public int LoadIngs() {
		return loadings;
	}
}
