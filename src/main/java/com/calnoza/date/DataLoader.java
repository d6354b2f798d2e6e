/*
 * Fetches attendance check times from a SOAP service on a background thread and hands the result
 * back through a listener. Each constructor starts the thread at once, sleeps, calls one of two
 * Client methods, and turns each child of the response's first property into a "Date;Checktime"
 * string. Success or failure is reported once per instance, on the worker thread, to whichever
 * listener is set by then.
 */
package com.calnoza.date;

import android.util.Log;

import com.pridatec.bs.Sleeps;
import com.selrelio.client.Client;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class DataLoader {

	protected static final String TAG = "CalnoZa";
	/**
	 * Read only when the worker finishes, so it must be set before that point; a null listener
	 * drops the outcome.
	 */
	private onDataLoderListener listener;
	/**
	 * Filled by the worker and handed to onSuccess as this same list.
	 */
	ArrayList<String> items = new ArrayList<String>();
	private SoapObject CalnoZa = null;

	public interface onDataLoderListener {

		void onSuccess(ArrayList<String> items);

		void onFailure(String error);
	}

	public void setonDataLoderListener(onDataLoderListener listener) {
		this.listener = listener;
	}

	public DataLoader(final String Date, final String TicketID,final String EmpID, final String loginserver) {
		final String Url = "http://"+loginserver;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Thread.sleep takes Sleeps.seconds as milliseconds.
					Thread.sleep(Sleeps.seconds);
					CalnoZa = Client.GetCalnoZa("http://www.attendance.example/","CalnoZa", TicketID, EmpID, Date, Url,"http://www.attendance.example/CalnoZa");
					// Rows are the children of the first property; any cast or lookup failure
					// lands in the catch and becomes onFailure.
					SoapObject soapChild = (SoapObject) CalnoZa.getProperty(0);
					for (int i = 0; i < soapChild.getPropertyCount(); i++) {
						SoapObject soapChilds = (SoapObject) soapChild.getProperty(i);
						String StartDate,Checktime;
						StartDate =soapChilds.getProperty("Date").toString();
				
						// ksoap2 renders an empty element as anyType{}, so that text maps to an
						// empty check time.
						if(soapChilds.getProperty("Checktime").toString().equals("anyType{}")){
							Checktime="";
						}else{
							Checktime=soapChilds.getProperty("Checktime").toString();
						}
						
							// An empty check time still leaves a trailing ';'.
							items.add(StartDate+";"+Checktime);
					}
					if (listener != null) {
						listener.onSuccess(items);
					}

				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
					if (listener != null) {
						// The failure message is the full stack-trace text.
						listener.onFailure(Log.getStackTraceString(e));
					}
				}
			}
		}).start();

 
	}
		
	
	/**
	 * Same flow as the other constructor, but calls GetCalnoZaMaster, which also takes UserEmpID.
	 */
	public DataLoader(final String Date, final String TicketID,
			final String EmpID,final String UserEmpID, final String loginserver) {
		final String Url = "http://" + loginserver;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(Sleeps.seconds);
					CalnoZa = Client.GetCalnoZaMaster(
							"http://www.attendance.example/",
							"CalnoZaMaster", TicketID, EmpID, UserEmpID,
							Date, Url, "http://www.attendance.example/CalnoZaMaster");
					SoapObject soapChild = (SoapObject) CalnoZa.getProperty(0);
					for (int i = 0; i < soapChild.getPropertyCount(); i++) {
						SoapObject soapChilds = (SoapObject) soapChild.getProperty(i);
						String StartDate,Checktime;
						StartDate =soapChilds.getProperty("Date").toString();
						if(soapChilds.getProperty("Checktime").toString().equals("anyType{}")){
							Checktime="";
						}else{
							Checktime=soapChilds.getProperty("Checktime").toString();
						}
						items.add(StartDate+";"+Checktime);
					}
					if (listener != null) {
						listener.onSuccess(items);
					}

				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
					if (listener != null) {
						listener.onFailure(Log.getStackTraceString(e));
					}
				}
			}
		}).start();

	}

}
