/*
 * Fetches day records from a SOAP service on a background thread started by either constructor,
 * then passes them to a registered listener. Each record becomes a "Date;Checktime" string in
 * items. The first constructor calls Client.GetMitaVo, and the second calls Client.GetMitaVoMaster
 * with an extra user id. Both callbacks run on the worker thread. The listener is read only after
 * the request ends, so it must be set through setonDataLoderListener before then or the result is
 * dropped.
 */
package com.mitavo.date;

import android.util.Log;

import com.pridatec.bs.Sleeps;
import com.selrelio.client.Client;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class DataLoader {
	protected static final String TAG = "CalnoZa";
	/**
	 * Filled only by the worker thread and handed to onSuccess as the same list object.
	 */
	ArrayList<String> items = new ArrayList<String>();
	/**
	 * Volatile so the worker thread sees a listener set from another thread after the constructor
	 * has returned.
	 */
	private volatile onDataLoderListener listener;
	private SoapObject MitaVo = null;

	// 加载普通员工数据
	public DataLoader(final String Date, final String TicketID,
			final String EmpID, final String loginserver) {
		// loginserver supplies the host part, and the prefixed URL is passed to the client
		// together with the namespace and action.
		final String Url = "http://" + loginserver;
		new Thread(new Runnable() {
			public void run() {
				try {
					// An interruption during this wait lands in the catch block and is reported
					// through onFailure.
					Thread.sleep(Sleeps.seconds);

					MitaVo = Client.GetMitaVo("http://www.hrservice.example/",
							"CalnoZa_YC", TicketID, EmpID, Date, Url,
							"http://www.hrservice.example/CalnoZa_YC");

					// The first property must be a container whose children each have Date and
					// Checktime; a missing or differently typed property throws, and records added
					// before it stay in items.
					SoapObject soapChild = (SoapObject) MitaVo.getProperty(0);

					for (int i = 0; i < soapChild.getPropertyCount(); i++) {
						SoapObject soapChilds = (SoapObject) soapChild
								.getProperty(i);

						String StartDate = soapChilds.getProperty("Date")
								.toString();

						// ksoap2 renders an empty element as "anyType{}", which maps to an empty
						// string, so such an item ends with ";".
						String Checktime = "";
						if (soapChilds.getProperty("Checktime").toString()
								.equals("anyType{}")) {
						} else {
							Checktime = soapChilds.getProperty("Checktime")
									.toString();
						}
						items.add(StartDate + ";" + Checktime);
					}

					if (listener != null) {
						listener.onSuccess(items);
					}
				} catch (Exception e) {
					// Logs the full trace and sends the same text to onFailure; there is no retry.
					e.printStackTrace();
					Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
					if (listener != null) {
						listener.onFailure(Log.getStackTraceString(e));
					}
				}
			}
		}).start();
	}

	// 主管登录后加载数据
	public DataLoader(final String Date, final String TicketID,
			final String EmpID, final String UserEmpID, final String loginserver) {
		final String Url = "http://" + loginserver;
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(Sleeps.seconds);

					// Parses the reply the same way as the first constructor and differs only in
					// the service method and the added UserEmpID.
					MitaVo = Client.GetMitaVoMaster(
							"http://www.hrservice.example/", "MitaVoMaster",
							TicketID, EmpID, UserEmpID, Date, Url,
							"http://www.hrservice.example/MitaVoMaster");

					SoapObject soapChild = (SoapObject) MitaVo.getProperty(0);

					for (int i = 0; i < soapChild.getPropertyCount(); i++) {
						SoapObject soapChilds = (SoapObject) soapChild
								.getProperty(i);

						String StartDate = soapChilds.getProperty("Date")
								.toString();

						String Checktime = "";
						if (soapChilds.getProperty("Checktime").toString()
								.equals("anyType{}")) {
						} else {
							Checktime = soapChilds.getProperty("Checktime")
									.toString();
						}
						items.add(StartDate + ";" + Checktime);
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

	public void setonDataLoderListener(onDataLoderListener listener) {
		this.listener = listener;
	}

	public interface onDataLoderListener {
		void onSuccess(ArrayList<String> items);

		void onFailure(String error);
	}
}
