/*
 * Fetches one month's rows from a SOAP service on a background thread and hands them to a
 * registered listener. Each constructor starts its own thread, which waits Sleeps.seconds, calls a
 * Client method with the login server URL, splits the reply's "Data" property on '|' into items,
 * and then calls onSuccess. Any exception goes to onFailure with the stack trace text instead. The
 * callbacks run on that worker thread, so callers must move to the UI thread themselves.
 */
package com.elretec.date;

import android.util.Log;

import com.pridatec.bs.Sleeps;
import com.selrelio.client.Client;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class DataLoader {

	/**
	 * Filled only by the worker thread and passed as-is to onSuccess; it stays empty when the
	 * reply's first child has no properties.
	 */
	ArrayList<String> items = new ArrayList<String>();
	protected static final String TAG = "ElreTec";
	private SoapObject ElreTec = null;

	public DataLoader(final String Date, final String TicketID,
			final String EmpID, final String loginserver) {
		final String Url = "http://" + loginserver;
		new Thread(new Runnable() {
			public void run() {
				try {
					// The listener is read only after this pause, so setonDataLoderListener must
					// be called before it ends or the result is dropped.
					Thread.sleep(Sleeps.seconds);

					ElreTec = Client.ElreTecData("http://www.attendance.example/",
							"ElreTecData", TicketID, EmpID, Date, Url,
							"http://www.attendance.example/ElreTecData");
					SoapObject soapChild = (SoapObject) ElreTec.getProperty(0);
					if (soapChild.getPropertyCount() > 0) {

						// "Data" holds the month's rows separated by '|'
						String[] rows = soapChild.getProperty("Data")
								.toString().split("\\|");
						for (int i = 0; i < rows.length; i++) {
							items.add(rows[i]);

						}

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


	/**
	 * Same flow as the other constructor, but calls ElreTecDataMaster and also sends UserEmpID.
	 */
	public DataLoader(final String Date, final String TicketID,
			final String EmpID, final String UserEmpID,
			final String loginserver) {
		final String Url = "http://" + loginserver;
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(Sleeps.seconds);
					ElreTec = Client.ElreTecDataMaster("http://www.attendance.example/",
							"ElreTecDataMaster", TicketID, EmpID,
							UserEmpID, Date, Url,
							"http://www.attendance.example/ElreTecDataMaster");
					SoapObject soapChild = (SoapObject) ElreTec.getProperty(0);
					if (soapChild.getPropertyCount() > 0) {

						// "Data" holds the month's rows separated by '|'
						String[] rows = soapChild.getProperty("Data")
								.toString().split("\\|");
						for (int i = 0; i < rows.length; i++) {
							items.add(rows[i]);

						}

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


	/**
	 * Volatile because it is set on the caller's thread and read on the worker thread.
	 */
	private volatile onDataLoderListener listener;

	public void setonDataLoderListener(onDataLoderListener listener) {
		this.listener = listener;
	}

	public interface onDataLoderListener {
		public void onSuccess(ArrayList<String> arry);

		public void onFailure(String ex);
	}
}
