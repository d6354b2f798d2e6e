/*
 * Fetches reminder strings from a SOAP service on a background thread that the constructor starts.
 * Each child of the response's first property is appended to items as text, and finished is then
 * set. Callers poll finished and read items through the page methods. An empty response or an
 * exception is reported as a toast: the worker sends a code to handler, whose handleMessage runs
 * on the thread that created the loader.
 */
package com.quanorex.date;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.selrelio.client.Client;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class DataLoader {

	protected static final String TAG = "KqJl";
	// 数据
	ArrayList<String> items = new ArrayList<String>();
	// 线程结束（成功或出错）后为 true，之后 items 不再变化
	volatile boolean finished = false;
	private String nameSpace = "";
	private String Url = "";
	private String methodName = "";
	private String soap_action = "";
	private String MTicketID = "";
	private int MEmpID;

	private SoapObject KqJl = null;
	// 上下文
	private Context mContext;

	public DataLoader(Context sContext, String loginserver,String TicketID,String EmpID) {
		mContext = sContext;
		nameSpace = "http://www.hrservice.example/";
		Url = "http://" + loginserver;
		methodName = "GetEmpinfoRemark";
		soap_action = "http://www.hrservice.example/GetEmpinfoRemark";
		MTicketID = TicketID;
		// EmpID must parse as an int. Null or non-numeric text throws here, before the thread
		// starts.
		MEmpID = Integer.parseInt(EmpID);
 
		// The fetch runs on its own thread, so the constructor returns before items is filled.
		// Callers read the list only once finished is true.
		new Thread(new Runnable() {
			@Override
			public void run() {

				// handler is a field initializer, so it already exists when the constructor body
				// starts this thread.
				Message msg = handler.obtainMessage();
				try {
					KqJl = Client.GetEmpinfoRemark(MTicketID, MEmpID,nameSpace,
							methodName, Url, soap_action);

					SoapObject soapChild = (SoapObject) KqJl.getProperty(0);

					if (soapChild.getPropertyCount() > 0) {
						for (int i = 0; i < soapChild.getPropertyCount(); i++) {
							String Item = soapChild.getProperty(i).toString();
							items.add(Item);
						}
						// The return still runs the finally block, so finished is set on success
						// too. No message is sent for a non-empty result.
						return;
					} else {
						msg.what = 0;
						handler.sendMessage(msg);// 发送消息
					}

				} catch (Exception e) {

					msg.what = 2;
					handler.sendMessage(msg);// 发送消息

					e.printStackTrace();
					Log.e(TAG, "Exception: " + Log.getStackTraceString(e));
				} finally {
					// This write comes after every items.add, so a reader that sees true through
					// the volatile field also sees the whole list.
					finished = true;
				}

			}
		}).start();
	}

	// 获得数据，超出范围时返回null
	public ArrayList<String> getCurrentPageItems(int pageindex) {
		ArrayList<String> nextPageItems = new ArrayList<String>();

		int count = items.size();

		// count is the whole list size. With 7 items, page 1 gives 7-0=7, which lies in 1..7, so
		// all 7 are copied. Page 2 gives 7-7=0 and returns null, and an empty list also returns
		// null.
		if ((items.size() - ((pageindex - 1) * count)) <= count
				&& (items.size() - ((pageindex - 1) * count)) > 0) {
			for (int i = count * (pageindex - 1); i < items.size(); i++) {
				nextPageItems.add(items.get(i));
			}
			return nextPageItems;
		}

		return null;
	}

	// 返回现在加载的item
	public ArrayList<String> getCurrentPageItemsRemove(int pageindex, int remove) {
		ArrayList<String> nextPageItems = new ArrayList<String>();

		// For items a,b,c with remove 1, this returns a,c and also drops b from items. With remove
		// -1 it returns a full copy and leaves items unchanged.
		for (int i = 0; i < items.size(); i++) {
			if (i != remove) {
				nextPageItems.add(items.get(i));
			}
		}
		if (remove != -1) {
			items.remove(remove);
		}

		return nextPageItems;
	}

	// 消息处理
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The codes match the worker: 0 for an empty response and 2 for an exception. Any
			// other code is ignored.
			switch (msg.what) {

			case 0:// 无新数据
				Toast.makeText(mContext, "亲，暂无本月人事备忘记录！", Toast.LENGTH_SHORT).show();
				break;

			case 2:// 故障
				Toast.makeText(mContext, "无法连接服务器，请重试！", Toast.LENGTH_SHORT)
						.show();
				break;
			}

		};
	};
}
