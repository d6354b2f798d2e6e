/*
 * Fetches the announcement list over SOAP on a background thread started by the constructor. Each
 * returned row has "|1" or "|0" appended from the read flag in the local notice table. Unseen IDs
 * are stored there with flag 0. Callers poll LoadIngs until it leaves 0, then read rows through
 * the page methods.
 */
package com.selnedor.date;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selrelio.client.Client;
import com.selrelio.client.DBHelper;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class DataLoader {
	private Context mContext;
	ArrayList<String> items = new ArrayList<String>();
	private static DBHelper helper;
	
	private String nameSpace = "";
	private String Url = "";
	private String methodName = "";//方法
	private String soap_action = "";
	private String MTicketID = "";
	private String MEmpID;
	
	private SoapObject KqJl = null;
	
	protected static final String TAG = "KqJl";
	
	int loadings = 0;//方法是否执行完成 0=正在获取，1=成功，2=无记录，3=无法连接服务器
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};
	
	public DataLoader(Context sContext,String loginserver,
			String TicketID,String EmpID){
		this.mContext = sContext;
		
		nameSpace = "http://www.hrservice.example/";
		Url = "http://" + loginserver;
		methodName = "GetAnnInfoList";	//方法
		soap_action = "http://www.hrservice.example/GetAnnInfoList";
		MTicketID = TicketID;
		MEmpID = EmpID;
		helper = new DBHelper(sContext);

		// The network call and the database work run off the calling thread; loadings is the only
		// completion signal.
		new Thread(new Runnable(){
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					KqJl = Client.GetAnnInfoList(nameSpace,MTicketID,MEmpID,methodName,Url,soap_action);
					// The list is the first property of the response; each child property is one
					// row string.
					SoapObject soapChild = (SoapObject) KqJl.getProperty(0);
					if(soapChild.getPropertyCount() > 0){
						
						for (int i = 0; i < soapChild.getPropertyCount(); i++) {
							String Item = soapChild.getProperty(i).toString();
							// Field 0 of a row is the notice ID used as the local key.
							String[] NoticeID = Item.split("\\|");
							Cursor c = helper.query("notice",new String[]{"noticeid,flag"},"noticeid=?",new String[]{NoticeID[0]},null,null,"noticeid");
							if(c.getCount()!= 0){
								c.moveToLast();
								// A stored flag of "1" appends "|1"; anything else appends "|0".
								if(c.getString(c.getColumnIndex("flag")).equals("1")) items.add(Item+"|1");
								else items.add(Item+"|0");
							}else{
								ContentValues values = new ContentValues();
						    	values.put("noticeid", NoticeID[0]);
						    	values.put("flag","0");
						    	helper.insert(values,"notice");
						    	items.add(Item+"|0");
						    }
							c.close();
						}
						// Set only after every row is processed, so a poller seeing 1 gets the
						// full list.
						loadings = 1;
					}else{
						
						loadings = 2;
						msg.what = 0;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Any failure sets status 3, including the call, the cast or a database step;
					// rows added before the failure stay in items.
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
	 * The page size equals the whole list. For 5 items, page 1 gives 5 − 0 = 5, which passes both
	 * checks and returns all 5. Page 2 gives 5 − 5 = 0 and returns null. An empty list also
	 * returns null.
	 */
	public ArrayList<String> getCurrentPageItems(int pageindex) {
		ArrayList<String> nextPageItems = new ArrayList<String>();
		int count = items.size();
		if (items.size() - (pageindex - 1) * (count) <= count && items.size() - (pageindex - 1) * (count) > 0) {
			for (int i = count * (pageindex - 1); i < items.size(); i++) {
				nextPageItems.add(items.get(i));
			}
		}else return null;
		return nextPageItems;
	}
	
	/**
	 * Copies every row except index remove; pageindex does not affect the result, and −1 or an
	 * out-of-range index keeps all rows.
	 */
	public ArrayList<String> getCurrentPageItemsRemove(int pageindex,int remove){
		ArrayList<String> nextPageItems = new ArrayList<String>();
		for(int i=0;i<items.size();i++){
			if(i != remove) nextPageItems.add(items.get(i));
		}
		return nextPageItems;
	}
	public int LoadIngs(){
		return loadings;
	}
}
