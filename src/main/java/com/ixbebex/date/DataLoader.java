/*
 * Fetches records for a date from a SOAP service and reports them through a listener; each
 * constructor starts its own worker thread at once. The worker sleeps Sleeps.seconds, calls
 * Client, reads property 0 of the response and turns each child's Date and Checktime into a
 * "Date;Checktime" string. The listener is read only after that work, so one attached with
 * setonDataLoderListener right after construction is still seen; both callbacks run on the worker
 * thread.
 */
package com.ixbebex.date;

import android.util.Log;

import com.pridatec.bs.Sleeps;
import com.selrelio.client.Client;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class DataLoader {

	protected static final String TAG = "KqJl";
	/**
	 * Volatile so the worker thread sees a listener set from the caller's thread after the thread
	 * has started.
	 */
	private volatile onDataLoderListener listener;
	/**
	 * Filled by the worker thread and handed whole to onSuccess.
	 */
	ArrayList<String> items = new ArrayList<String>();
	private SoapObject KqJl = null;
	


	public DataLoader(final String Date,final String TicketID,final String EmpID,final String loginserver) {
		final String Url = "http://" + loginserver;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(Sleeps.seconds);
					KqJl = Client.GetKqJl("http://www.attendance.example/","KqJl", TicketID, EmpID , Date , Url,"http://www.attendance.example/KqJl");
							
					SoapObject soapChild = (SoapObject) KqJl.getProperty(0);
					for (int i = 0; i < soapChild.getPropertyCount(); i++) {
						SoapObject soapChilds = (SoapObject) soapChild.getProperty(i);
						String StartDate = soapChilds.getProperty("Date").toString();
						String Checktime = "";
						// An empty Checktime element prints as anyType{}, so it becomes an empty
						// string and the item ends in ';'.
						if (soapChilds.getProperty("Checktime").toString().equals("anyType{}")){
							Checktime = "";
						}else{Checktime =  soapChilds.getProperty("Checktime").toString();}
						items.add(StartDate + ";" + Checktime);
					}

					if (listener != null) {
						listener.onSuccess(items);
					}
				}

				catch (Exception e) {
					// Any failure, including a cast error on a response of unexpected shape, goes
					// to onFailure as stack trace text, and no partial list is delivered.
					e.printStackTrace();
					Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
					if (listener != null) {
						listener.onFailure(Log.getStackTraceString(e));
					}
				}
			}
		}).start();
	}
	/**
	 * Same flow as the other constructor, but calls GetKqJlMaster with an extra UserEmpID.
	 */
	public DataLoader(final String Date,final String TicketID,final String EmpID,final String UserEmpID,final String loginserver) {
		final String Url = "http://" + loginserver;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(Sleeps.seconds);
					KqJl = Client.GetKqJlMaster("http://www.attendance.example/","KqJlMaster", TicketID, EmpID , UserEmpID , Date, Url,"http://www.attendance.example/KqJlMaster");
							
					SoapObject soapChild = (SoapObject) KqJl.getProperty(0);
					for (int i = 0; i < soapChild.getPropertyCount(); i++) {
						SoapObject soapChilds = (SoapObject) soapChild.getProperty(i);
						String StartDate = soapChilds.getProperty("Date").toString();
						String Checktime = "";
						if (soapChilds.getProperty("Checktime").toString().equals("anyType{}")){
							Checktime = "";
						}else{Checktime =  soapChilds.getProperty("Checktime").toString();}
						items.add(StartDate + ";" + Checktime);
					}

					if (listener != null) {
						listener.onSuccess(items);
					}
				}

				catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
					if (listener != null) {
						listener.onFailure(Log.getStackTraceString(e));
					}
				}
			}
		}).start();
	}

	public void setonDataLoderListener(onDataLoderListener listener) {
		this.listener = listener;
	}

	public interface onDataLoderListener {
	    public void onSuccess(ArrayList<String> list);
	    public void onFailure(String str);
	}

}
