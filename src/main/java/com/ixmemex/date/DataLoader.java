/*
 * Fetches an employee's submitted flow records for a date range. The constructor starts the fetch
 * at once on a worker thread. Callers poll LoadIngs until it leaves 0, then read the records
 * through getCurrentPageItems.
 */
package com.ixmemex.date;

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
	private Context mContext;

	private int MEmpID;
	ArrayList<String> items = new ArrayList<String>();

	private String nameSpace = "";
	private String Url = "";
	private String methodName = "";
	private String soap_action = "";
	private String MTicketID = "";
	private String MStartDate = "";
	private String MEndDate = "";
	private int MFlowType;

	private SoapObject KqJl = null;

	/**
	 * Load state: 0 still loading, 1 records stored, 2 empty reply, 3 failed. It is volatile so a
	 * polling thread sees the worker's write.
	 */
	volatile int loadings = 0;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				break;
			case 3:
				break;
			}
		}
	};

	public DataLoader(Context sContext, String loginserver, String TicketID,
			String EmpID, String FlowType, String StartDate, String EndDate) {

		mContext = sContext;
		nameSpace = "http://www.attendance.example/";
		Url = "http://" + loginserver;
		methodName = "GetMySubmitFlowInfo";
		soap_action = "http://www.attendance.example/GetMySubmitFlowInfo";
		MTicketID = TicketID;
		// EmpID and FlowType must be numeric. parseInt throws before the thread starts.
		MEmpID = Integer.parseInt(EmpID);
		MFlowType = Integer.parseInt(FlowType);
		MStartDate = StartDate;
		MEndDate = EndDate;
		Thread LoadThread = new Thread(new Runnable() {
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					KqJl = Client.GetMySubmitFlowInfo(MTicketID, MEmpID,
							MFlowType, MStartDate, MEndDate, nameSpace,
							methodName, Url, soap_action);

					// A null reply throws here and is caught below, which sets loadings to 3.
					SoapObject soapChild = (SoapObject) KqJl.getProperty(0);
					if (soapChild.getPropertyCount() > 0) {
						for (int i = 0; i < soapChild.getPropertyCount(); i++) {
							String Item = soapChild.getProperty(i).toString();
							items.add(Item);
						}

						// Set only after every item is added, so a caller that sees 1 reads a
						// complete list.
						loadings = 1;
					} else {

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
		});
		LoadThread.start();
	}

	/**
	 * count equals the whole list size, so page 1 returns every item and any other page returns
	 * null. With 5 items, page 1 gives 5-0=5 (within 1..5) and copies indexes 0-4, while page 2
	 * gives 0 and returns null. An empty list returns null for every page.
	 */
	public ArrayList<String> getCurrentPageItems(int pageindex) {
		ArrayList<String> nextPageItems = new ArrayList<String>();
		int count = items.size();
		if (items.size() - (pageindex - 1) * count <= count
				&& (items.size() - (pageindex - 1) * count) > 0) {
			for (int i = count * (pageindex - 1); i < items.size(); i++)
				nextPageItems.add(items.get(i));
			return nextPageItems;
		}
		return null;
	}

	public int LoadIngs() {
		return loadings;
	}

}
