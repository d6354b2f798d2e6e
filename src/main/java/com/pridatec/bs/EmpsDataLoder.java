package com.pridatec.bs;

import android.util.Log;

import com.selrelio.client.Client;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * Loading starts in the constructor on a background thread after a delay of Sleeps.seconds. Both
 * callbacks run on that thread, not the UI thread.
 */
public class EmpsDataLoder 
{
	protected static final String TAG = "GetEmpList";
	private String nameSpace = "",Url = "",methodName = "",soap_action = ""; 
	private String MTicketID = "",MEmpID = "";
	private SoapObject Emps = null;
	ArrayList<String[]> items = new ArrayList<String[]>();
	
	public EmpsDataLoder(String TicketID,final String EmpID,String loginserver)
	{
		nameSpace = "http://www.hrservice.example/";
		Url ="http://"+loginserver;
		methodName = "GetEmpList";
		soap_action = "http://www.hrservice.example/GetEmpList";
		MTicketID = TicketID;
		MEmpID = EmpID;
		
		new Thread(new Runnable() 
		{
			public void run() 
			{	
				try 
				{
				            Thread.sleep(Sleeps.seconds);
				            Emps = Client.GetEmpList(nameSpace,methodName,MTicketID, MEmpID,Url,soap_action);
						    // The first property of the response holds the list. Each entry must
						    // have Gonghao, Name and EmpID, which are stored in that order.
						    SoapObject soapChild =(SoapObject)Emps.getProperty(0);		
						    for(int i = 0; i < soapChild.getPropertyCount(); i++)
						    {
					    			SoapObject soapChilds =(SoapObject) soapChild.getProperty(i);
					    			String Gonghao = soapChilds.getProperty("Gonghao").toString();
					    			String Name = soapChilds.getProperty("Name").toString();
					    			String EmpID = soapChilds.getProperty("EmpID").toString();
					    			items.add(new String[] {Gonghao,Name,EmpID});
						    }	  
						    // A listener set after the request finishes never hears the result.
						    // Set it straight after construction.
						    if( listener != null )
						    	listener.onSuccess(items);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
					// Any exception, including a missing property, is reported as stack trace
					// text.
					if( listener != null )
				    	listener.onFailure(Log.getStackTraceString(e));
				} 				
			}
		 					
		}).start();
	          	
	}

	public static interface onEmpsDataLoderListener 
	{
		void onFailure(String error);
		void onSuccess(ArrayList<String[]> items);
	}
	
	private onEmpsDataLoderListener listener;
	
	public void setonEmpsDataLoderListener(onEmpsDataLoderListener listener) 
	{
		this.listener = listener;
	}
	
}
