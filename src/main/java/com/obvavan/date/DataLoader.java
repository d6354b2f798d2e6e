/*
 * Fetches flow records over SOAP on a thread that the constructor starts, storing each entry's
 * string form in items. Progress is published through the volatile loadings flag, which callers
 * poll with LoadIngs. Once it reads 1, getCurrentPageItems hands the records out for display.
 */
package com.obvavan.date;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selrelio.client.Client;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

// 数据加载器
public class DataLoader
{
	private Context mContext;
	ArrayList<String> items = new ArrayList<String>();
	
	private String nameSpace = "";
	private String Url = "";
	private String methodName = "";
	private String soap_action = "";
	private String MTicketID = ""; // 身份验证
	private int MEmpID; // 员工ID号
	private int MFlowType; // 流程类型
	private String MStartDate = ""; // 开始日期
	private String MEndDate = ""; // 结束日期
	private SoapObject KqJl = null;
	/**
	 * The value is 0 while loading, 1 when records were added, 2 for an empty result and 3 after
	 * an exception. It is written after items is filled, so a reader that sees 1 also sees the
	 * filled list.
	 */
	volatile int loadings = 0;
	

	protected static final String TAG = "KqJl";
	
	// 构造方法
	public DataLoader(Context sContext, String loginserver,String TicketID,String EmpID,String FlowType,String StartDate,String EndDate)
	{
		mContext = sContext;
		nameSpace = "http://www.hrservice.example/";
		Url = "http://" + loginserver;
		methodName = "GetMySubmitFlowInfo";
		soap_action = "http://www.hrservice.example/GetMySubmitFlowInfo";
		MTicketID = TicketID; // 得到验证ID号
		// A non-numeric EmpID or FlowType throws NumberFormatException here, before the thread
		// starts.
		MEmpID = Integer.parseInt(EmpID); // 员工ID号
		MFlowType = Integer.parseInt(FlowType); // 流程类型
		MStartDate = StartDate; // 开始日期
		MEndDate = EndDate; // 结束日期

		// 启动线程，获取数据
		new Thread(new Runnable(){
			@Override
			public void run(){
				Message msg = handler.obtainMessage();
	        	try{
	    			// 获取流程记录
	        		 KqJl = Client.GetFlowInfo(MTicketID, MEmpID, MFlowType, MStartDate, MEndDate, nameSpace, methodName, Url, soap_action);
	        		 // The records are the children of the response's first property.
	        		 SoapObject soapChild = (SoapObject) KqJl.getProperty(0);
	        		 if (soapChild.getPropertyCount() > 0)
	        		 {       		         			 
	     				for (int i = 0; i < soapChild.getPropertyCount(); i++)
	     				{
	     					String Item = soapChild.getProperty(i).toString();
	     					items.add(Item);
	     				}
	     				loadings = 1;
	        		 }
	        		 else
	        		 {
	        			 loadings = 2;
	        			 msg.what = 0;
		        		 handler.sendMessage(msg);
	        		 }
					
	        	} catch (Exception e){
	        		// Any failure, including a null or differently shaped response, sets state 3.
	        		loadings = 3;
	        		msg.what = 2;
	        		handler.sendMessage(msg);
					e.printStackTrace();
                    Log.e(TAG, "Exception: " + Log.getStackTraceString(e));

				}
	       }
		}).start();		
	}
	
	// 操作对象：把线程中的数据和主线程进行同步
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1: // 正常数据
				{	
					break;
				}
				case 2: 
				{
					
					break;
				}
				default:
				{
					break;
				}
			}
		}
	};

	// 转出新的数组，准备显示上
	public ArrayList<String> getCurrentPageItems(int pageindex)
	{
		ArrayList<String> nextPageItems = new ArrayList<String>();
		int count = items.size();
		// Because count is the list size, this holds only for page 1 of a non-empty list. For 5
		// items, page 1 gives 5-0=5 and copies indexes 0 to 4, while page 2 gives 0 and returns
		// null.
		if (items.size() - (pageindex - 1) * count <= count
				&& items.size() - (pageindex - 1) * count > 0)
		{
			for (int i = count * (pageindex - 1); i < items.size(); i++)
				nextPageItems.add(items.get(i));
			
			return nextPageItems;
		}
		else
			return null;
	}
	
	public int LoadIngs()
	{
		return loadings;
	}
}
