/*
 * Fetches flow records from a SOAP service on a background thread that the constructor starts, and
 * keeps each returned child property as a string in items. The volatile loadings field is the only
 * status the worker shares with callers. A caller polls LoadIngs until it leaves 0, then reads
 * filtered copies through getCurrentPageItems. Filtering looks at the first '|'-separated field of
 * each record.
 */
package com.melnelia.date;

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
	
	private String nameSpace = "";
	private String Url = "";
	private String methodName = "";
	private String soap_action = "";
	
	private String MTicketID = "";
	private int MEmpID;
	private int MFlowType;
	private String MStartDate = "";
	private String MEndDate = "";
	
	private SoapObject KqJl = null;
	
	/**
	 * Only the worker thread writes this field. Because it is volatile, the polling thread sees
	 * each change.
	 */
	volatile int loadings = 0;//0表示正在加载未完成，1表示加载完成，2表示加载完成但没记录，3表示无法连接服务器或解析出错
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				
			}
			
		}
	};
	
	
	
	public DataLoader(final Context sContext, String loginserver, String TicketID, String EmpID, String FlowType, String StartDate, String EndDate) {
		nameSpace = "http://www.hrservice.example/";
		Url = "http://" + loginserver;
		methodName = "GetFlowInfo";
		soap_action = "http://www.hrservice.example/GetFlowInfo";
		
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
					KqJl = Client.GetFlowInfo(MTicketID, MEmpID, MFlowType, MStartDate, MEndDate, nameSpace, methodName, Url, soap_action);
					// The first property of the response is expected to be a SoapObject whose
					// children are the records. A missing property or a failed cast ends in the
					// catch block and sets status 3.
					SoapObject soapChild = (SoapObject) KqJl.getProperty(0);
					if (soapChild.getPropertyCount() > 0) {
						for (int i = 0; i < soapChild.getPropertyCount(); i++) {
							String Item = soapChild.getProperty(i).toString();
							items.add(Item);
						}
						// The status is written after the loop. A reader that sees 1 through the
						// volatile field therefore also sees every item that was added.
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
		
		}).start();
	}

	/**
	 * "全部" returns a copy of every record. "请假", "加班" and "补卡" return only the records whose field
	 * 0 equals that name. Any other value returns an empty list, and a null Flowtype throws.
	 */
	public ArrayList<String> getCurrentPageItems(int pageindex, String Flowtype) {
		ArrayList<String> nextPageItems = new ArrayList<String>();
		
		if (Flowtype.equals("全部")) {
			for (int i = 0; i < items.size(); i++) {
				nextPageItems.add(items.get(i));
			}
			return nextPageItems;
		}
		
		if (Flowtype.equals("请假")) {
			for (int i = 0; i < items.size(); i++) {
				String itemsforflowtype[] = items.get(i).split("\\|");
				if (itemsforflowtype[0].equals("请假")) {
					nextPageItems.add(items.get(i));
				}
			}
		} else if (Flowtype.equals("加班")) {
			for (int i = 0; i < items.size(); i++) {
				String itemsforflowtype[] = items.get(i).split("\\|");
				if (itemsforflowtype[0].equals("加班")) {
					nextPageItems.add(items.get(i));
				}
			}
		} else if (Flowtype.equals("补卡")) {
			for (int i = 0; i < items.size(); i++) {
				String itemsforflowtype[] = items.get(i).split("\\|");
				if (itemsforflowtype[0].equals("补卡")) {
					nextPageItems.add(items.get(i));
				}
			}
		}
		
		return nextPageItems;
	}
	
	/**
	 * The value stays 0 until the worker finishes, and then settles on 1, 2 or 3.
	 */
	public int LoadIngs() {
		return loadings;
	}
	
}
