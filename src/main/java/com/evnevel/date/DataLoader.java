/*
 * Fetches one day's records for an employee over SOAP on a thread that the constructor starts, and
 * keeps the string form of each record. Callers poll LoadIngs() for the status, then read the
 * records through getCurrentPageItems.
 */
package com.evnevel.date;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selrelio.client.Client;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class DataLoader {

	private Context mContext;
	protected static final String TAG = "KqJl";
	ArrayList<String> items=new ArrayList<String>();
    private String nameSpace="";
    private String Url="";
    private String methodName="";
    private String soap_action="";
	private String MTicketID="";
	private String MDate="";
	private String MEmpID;
    private SoapObject KqJl = null;
 
	/**
	 * Status codes: 0 while loading, 1 when records arrived, 2 when the response held none, and 3
	 * when the call or parsing threw.
	 */
	volatile int loadings=0;
	
	public DataLoader(Context sContext,String Date,String TicketID,String EmpID,String  loginserver) {
		mContext = sContext;
		nameSpace="http://www.attendance.example/";
		Url="http://"+loginserver;
		methodName="KqJlOnDay";
		soap_action="http://www.attendance.example/KqJlOnDay";
		this.MTicketID=TicketID;
		this.MDate=Date;
		this.MEmpID=EmpID;
		
		new Thread(new Runnable(){

			@Override
			public void run() {
				Message msg=handler.obtainMessage();
				try {
					 KqJl = Client.KqJlOnDay( nameSpace,  methodName,  MTicketID,MEmpID,MDate, "1",  Url,  soap_action);
					 SoapObject soapChild=(SoapObject) KqJl.getProperty(0);
					
					 if(soapChild.getPropertyCount()>0){
						 for (int i = 0; i < soapChild.getPropertyCount(); i++) {
							items.add(soapChild.getProperty(i).toString());
						 }
						 // This is set only after every add, so a caller that reads 1 through the
						 // volatile field also sees the filled list.
						 loadings=1;
					 }else{
						 loadings=2;
						 msg.what=0;
						 handler.sendMessage(msg);
					 }
				} catch (Exception e) {
					loadings=3;
					msg.what=1;
					handler.sendMessage(msg);
					e.printStackTrace();
					Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
				}
			}
			
		}).start();
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Every message falls to the default, so the messages sent for an empty or failed load
			// have no effect.
			switch(msg.what){
			default:break;
			}
		}
	};
	
	public ArrayList<String> getCurrentPageItems(int pageindex){
		ArrayList<String> items_temp=new ArrayList<String>();
		// The page size equals the total count, so only page 1 of a non-empty list returns data.
		// With 5 items, page 1 gives 5-0=5 and copies indices 0 to 4, while page 2 gives 0 and
		// page 0 gives 10, and both of those return null. An empty list always returns null.
		int pageSize=items.size();
		if((items.size()-(pageindex-1)*pageSize)<=pageSize&&(items.size()-(pageindex-1)*pageSize)>0){
			int startIndex=pageSize*(pageindex-1);
			for (int i = startIndex; i < items.size(); i++) {
				items_temp.add(items.get(i));
			}
		}else{
			return null;
		}
		return items_temp;
	}
	
	public int LoadIngs(){
		return loadings;
	}
	

}
