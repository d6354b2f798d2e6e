package com.pridatec.bs;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.selrelio.client.DBHelper;
import com.selrelio.client.SysApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class E7HRReceiver extends BroadcastReceiver {
	/**
	 * Handles every JPush broadcast. Each call re-registers the notification style and reads the
	 * stored push switch before it looks at the action.
	 */
	private static final String TAG = "JPush"; 
	private static DBHelper helper;
	@Override
	public void onReceive(Context context, Intent intent) {
		helper = new DBHelper(context);
		System.out.println("收到消息");
		// The same builder is registered under ids 1 to 6. A notification sent with any of those
		// builder ids then gets the app icon, auto-cancel on tap, and sound, vibration and lights.
		BasicPushNotificationBuilder bpb = new BasicPushNotificationBuilder(context);
        bpb.statusBarDrawable = R.drawable.icloud;
        bpb.notificationFlags = Notification.FLAG_AUTO_CANCEL;
        bpb.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        JPushInterface.setPushNotificationBuilder(1, bpb);
        JPushInterface.setPushNotificationBuilder(2, bpb);
        JPushInterface.setPushNotificationBuilder(3, bpb);
        JPushInterface.setPushNotificationBuilder(4, bpb);
        JPushInterface.setPushNotificationBuilder(5, bpb);
        JPushInterface.setPushNotificationBuilder(6, bpb);
	    // The counters stay "0" when servermessage is empty or push is switched off. A new count
	    // is then stored as it arrives, for example 0 + 4 = 4.
	    String flowcheckinfoNum = "0";
	    String flowfinishNum = "0";
	    String execptiondataNum = "0";
	    String notice = "0";
	    String empinforemark = "0";
	    Cursor cursor = helper.query("servermessage");
		    if(cursor.getCount() != 0)
		    {
		    	// Only the last servermessage row is read. A pushserver of "1" resumes push and
		    	// loads the stored counters; any other value stops push.
		    	cursor.moveToLast();
	    		if(cursor.getString(cursor.getColumnIndex("pushserver")).equals("1")){
	    			if(JPushInterface.isPushStopped(context)){
	    	        	JPushInterface.resumePush(context);
	    	        }
	    			 flowcheckinfoNum = cursor.getString(cursor.getColumnIndex("flowcheckinfo"));
	    			 flowfinishNum = cursor.getString(cursor.getColumnIndex("flowfinish"));
	    			 execptiondataNum = cursor.getString(cursor.getColumnIndex("execptiondata"));
	    			 notice = cursor.getString(cursor.getColumnIndex("notice"));
	    			 empinforemark = cursor.getString(cursor.getColumnIndex("empinforemark"));
	    		}
	    		else {
	    			JPushInterface.stopPush(context);
	    			
    			}
	    	}
	    cursor.close();
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[数据推送] 接收Registration Id : " + regId);
                        
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // The extras are wrapped in brackets so that one JSON object parses as a one-element
            // array. Custom messages are only logged here.
            String string = "[" + bundle.getString(JPushInterface.EXTRA_EXTRA) + "]";
            System.out.println("[数据推送] 接收到推送下来的自定义通知="+string);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
        	String string ="[" + bundle.getString(JPushInterface.EXTRA_EXTRA) + "]";
        	System.out.println("[数据推送] 接收到推送下来的自定义通知="+string);
        	JSONArray JsonArr;
        	try {
        		JsonArr = new JSONArray(string);
        		JSONObject Arrobj = (JSONObject)JsonArr.get(0);
        		// The payload's first object must carry "type" and "count" as JSON strings.
        		// "count" must be decimal integer text for parseInt.
        		String type = (String)Arrobj.get("type");
        		String count = (String)Arrobj.get("count");
        		System.out.println("[type] ="+type+",[count] ="+count);
        		if(type.equals("考勤异常"))
        		{
        			// The new count is added to the stored one. For example, a stored 3 and a
        			// count of "2" write 5. The update has no WHERE clause, so every servermessage
        			// row gets the value.
        			int messagecount = Integer.parseInt(count) + Integer.parseInt(execptiondataNum);
        			String sql =  "update servermessage set execptiondata='"+messagecount+"'";
            		helper.execSQL(sql);
        		}
        		else if(type.equals("流程审批"))
        		{
        			int messagecount = Integer.parseInt(count) + Integer.parseInt(flowcheckinfoNum);
        			String sql =  "update servermessage set flowcheckinfo='"+messagecount+"'";
            		helper.execSQL(sql);
        		}
        		else if(type.equals("我的流程"))
        		{
        			int messagecount = Integer.parseInt(count) + Integer.parseInt(flowfinishNum);
        			String sql =  "update servermessage set flowfinish='"+messagecount+"'";
            		helper.execSQL(sql);
        		}
        		else if(type.equals("人事备忘"))
        		{
        			int messagecount = Integer.parseInt(count) + Integer.parseInt(empinforemark);
        			String sql =  "update servermessage set empinforemark='"+messagecount+"'";
            		helper.execSQL(sql);
        		}
        		else if(type.equals("系统公告"))
        		{
        			int messagecount = Integer.parseInt(count) + Integer.parseInt(notice);
        			String sql =  "update servermessage set notice='"+messagecount+"'";
            		helper.execSQL(sql);
        		}
        		else if(type.equals("系统登出"))
        		{
        			// This type clears login and counter data, then resets the autoincrement
        			// sequence so new rows in both tables start again at id 1.
        			String sql =  "delete from LoginInfo" ;
        			helper.execSQL(sql);
        			String sql1 =  "update sqlite_sequence SET seq = 0 where name ='"+"LoginInfo"+"'" ;
        			helper.execSQL(sql1);
           			String sql4 =  "delete from servermessage" ;
           			helper.execSQL(sql4);
           			String sql5 =  "update sqlite_sequence SET seq = 0 where name ='"+"servermessage"+"'" ;
           			helper.execSQL(sql5);
           			System.out.println("关闭消息推送...");
    				// Push is stopped before the login screen opens, so no further counts arrive
    				// after logout.
    				JPushInterface.stopPush(context);
                	System.out.println("正在跳转到登入页");
    			    Intent intentOut = new Intent();
    			    intentOut.setClass(context, LoginMain.class);
    			    // NEW_TASK is required because a receiver's context is not an Activity.
    			    // CLEAR_TOP drops screens above the login screen.
    			    intentOut.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
    			    context.startActivity(intentOut);  
    			    SysApplication.getInstance().exit();
        		}
			} catch (JSONException e) {
					e.printStackTrace();
					System.out.println("解析错误");
			}
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[数据推送] 用户点击打开了通知");
            
            //打开自定义的Activity
            Intent i = new Intent(context, KqFowMainActivity.class);
            i.putExtras(bundle);
            i.putExtra("message", "kqfowselect");
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
       
        	} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        	
        	} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
        	Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
	StringBuilder sb = new StringBuilder();
	for (String key : bundle.keySet()) {
	if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
	sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
	}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
	sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
	} else {
	sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
	}
	}
	return sb.toString();
	}

	}
