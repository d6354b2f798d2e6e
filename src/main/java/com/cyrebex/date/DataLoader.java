/*
 * Fetches the current user's submitted flow records from a SOAP service on a background thread as
 * soon as it is constructed. Each child of the reply's first property is kept as a string in
 * items. The worker reports its outcome through the volatile loadings flag, which the UI side
 * polls through LoadIngs before it calls getCurrentPageItems.
 */
package com.cyrebex.date;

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
	 * 0 means still loading, 1 means records were loaded, 2 means the reply had no records, and 3
	 * means the call or parsing threw.
	 */
	volatile int loadings=0;

	public DataLoader(Context sContext, String loginserver,
			String TicketID, String EmpID,String FlowType,String StartDate,String EndDate) {
		this.mContext = sContext;
		nameSpace = "http://www.17hr.net/";
		Url = "http://" + loginserver;
		methodName = "GetMySubmitFlowInfo";
		soap_action = "http://www.17hr.net/GetMySubmitFlowInfo";
		MTicketID = TicketID;
		// Non-numeric EmpID or FlowType makes parseInt throw here, on the caller's thread, before
		// any worker is started.
		MEmpID = Integer.parseInt(EmpID);
		MFlowType = Integer.parseInt(FlowType);
		MStartDate = StartDate;
		MEndDate = EndDate;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					KqJl = Client.GetMySubmitFlowInfo(MTicketID,MEmpID,MFlowType,MStartDate,MEndDate,nameSpace, methodName,
							Url, soap_action);
					// The records sit under the reply's first property, and each of its children
					// becomes one string in items.
					SoapObject soapChild = (SoapObject) KqJl.getProperty(0);
					if(soapChild.getPropertyCount()>0){
						for (int i = 0; i < soapChild.getPropertyCount(); i++) {
							String Item = soapChild.getProperty(i).toString();
							items.add(Item);
						}
						// This is set only after every add, so a reader that sees 1 through the
						// volatile read also sees the complete list.
						loadings = 1;
					}else{
						loadings = 2;//加载结束，但没有数据
						msg.what = 0;
						handler.sendMessage(msg);
					}
					
				} catch (Exception e) {
					// Any exception, including a reply without a property 0, ends up here as state
					// 3.
					loadings = 3;//加载出错
					msg.what = 2;
					handler.sendMessage(msg);
					e.printStackTrace();
					Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
				}
			}

		}).start();
	}

	/**
	 * Field initializers run before the constructor body, so this handler exists before the worker
	 * thread uses it. The no-argument Handler binds to the Looper of the thread that builds the
	 * DataLoader.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 获取某一页数据
	 * 
	 * @param pageindex
	 */
	public ArrayList<String> getCurrentPageItems(int pageindex) {
		ArrayList<String> nextPageItems = new ArrayList<String>();
		// The page size equals the whole list size, so page 1 returns a copy of every item. For
		// example, with 5 items page 1 gives 5-0=5, which is within (0,5], and copies indexes 0 to
		// 4. Page 2 gives 0 and returns null, as does any page when the list is empty.
		int pageSize = items.size();

		if ((items.size() - ((pageindex - 1) * pageSize)) <= pageSize && (items.size() - ((pageindex - 1) * pageSize)) > 0) {
			for (int i = pageSize * (pageindex - 1); i < items.size(); i++) {
				nextPageItems.add(items.get(i));
			}
			return nextPageItems;
		}
		return null;
	}
	
	/**
	 * Returns the volatile state, so it is safe to poll from the UI thread while the worker runs.
	 */
	public int LoadIngs() {
		return loadings;
	}

}
