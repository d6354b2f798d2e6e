package com.velnovo.date;

import android.util.Log;

import com.selrelio.client.Client;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * Loads the salary items on a background thread and hands them to the
 * adapter page by page.
 * 
 */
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
    private SoapObject GzJl = null;
    
	/**
	 * Starts the fetch on a new thread and returns at once, so items fills in the background. On
	 * any exception the trace is logged and items keeps what was added before it.
	 */
	public DataLoader(String Date,String gonghao,String loginserver) {
		nameSpace = "http://www.hrportal.example/";
		Url = "http://"+ loginserver;
        methodName = "GzData";
        soap_action = "http://www.hrportal.example/GzData";
        Mgonghao = gonghao;
        MDate = Date;
        new Thread(new Runnable(){
		@Override
		public void run() {
		try {
			GzJl = Client.GetGzJl(nameSpace, methodName, Mgonghao, MDate,Url, soap_action);
			SoapObject soapChild = (SoapObject) GzJl.getProperty(0);
			for(int i=0;i<soapChild.getPropertyCount();i++){
				SoapObject      soapChilds = (SoapObject) soapChild.getProperty(i);
				String GzName = soapChilds.getProperty("GzName").toString();
				String GzNumber = soapChilds.getProperty("GzNumber").toString();
				// stored as "name;number"
				items.add(GzName+";"+GzNumber);
			}
			}catch (Exception e)
			{
				e.printStackTrace();
				Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
			}
			finished = true;
			}
        }).start();
		
	}

	/**
	 * Get the items for the current page; all loaded items form one page.
	 * 
	 * @param pageindex
	 * @return the items, or null when the page is empty
	 */
	public ArrayList<String> getCurrentPageItems(int pageindex) {
		ArrayList<String> nextPageItems = new ArrayList<String>();
		int count = items.size();
		// Because count equals items.size(), only page 1 of a non-empty list passes. With 12
		// items, page 1 gives 12 − 0 = 12 and returns all 12, page 2 gives 0 and returns null, and
		// page 0 gives 24 and returns null.
		if (items.size() - (pageindex - 1) * count <= count && items.size() - (pageindex - 1) * count > 0)
		{
			for (int i = count * (pageindex - 1); i < items.size(); i++) {
			nextPageItems.add(items.get(i));
			}
		}
		else
			return null;
		return nextPageItems;
	}
	 /**
	  * Same paging rule as getCurrentPageItems: only page 1 of a non-empty list returns a list,
	  * otherwise null.
	  */
	 public ArrayList<String> getCurrentGzItems(int pageindex) {
			ArrayList<String> nextPageItems = new ArrayList<String>();
			int count = items.size();
			if (items.size() - (pageindex - 1) * count <= count && items.size() - (pageindex - 1) * count > 0)
			{
			for (int i = count * (pageindex - 1); i < items.size(); i++) {
				nextPageItems.add(items.get(i));
			}
			}
			else
				return null;
			return nextPageItems;
		}
}
