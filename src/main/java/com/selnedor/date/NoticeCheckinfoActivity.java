/*
 * Shows one announcement: the row string passed in the "items" extra supplies the title and the
 * announcement id. The last saved login row supplies the server, ticket and employee ids, and the
 * saved skin row tints the header. onCreate shows a loading overlay and starts a GetAnnContent
 * thread, which calls the web service, stores the HTML in Content and then posts a result code to
 * handler. The handler runs on the main thread, closes the overlay, and either renders Content in
 * the WebView or shows a toast. Leaving by the back key or the back button returns RESULT_OK to
 * the caller.
 */
package com.selnedor.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitavik.way.SimpleHUD;
import com.pridatec.bs.R;
import com.selrelio.client.Client;
import com.selrelio.client.DBHelper;
import com.selrelio.client.SysApplication;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

@SuppressLint("SetJavaScriptEnabled")
public class NoticeCheckinfoActivity extends Activity {
	private ViewGroup RelativeLayoutnoticecheckinfo_back_btn;
    public String LoginServer;
    public String TicketID;
    public String EmpID;
    private String AnnID;
    private String Content;
    private static DBHelper helper;
    private TextView noticecheckinfo_title;
    private String[] item;
	private String message;
	private WebView wView;
	
	ListView listView;
    ArrayList<String> items = new ArrayList<String>();  
    Context context = this;  
    
    @Override  
    protected void onCreate(Bundle savedInstanceState)  
    {  
    	
    	super.onCreate(savedInstanceState);  
    	setContentView(R.layout.notice_checkinfo);  
    	
		SysApplication.getInstance().addActivity(this);  
	
    	// split takes a regex, so the pipe must be escaped. For example, "17|a|b|Title" gives
    	// item[0]="17" (the announcement id) and item[3]="Title"; a row with fewer than four
    	// fields makes item[3] throw below.
    	item = getIntent().getStringExtra("items").split("\\|");

    	RelativeLayoutnoticecheckinfo_back_btn = (ViewGroup) findViewById(R.id.RelativeLayoutnoticecheckinfo_back_btn);
		noticecheckinfo_title = (TextView) findViewById(R.id.noticecheckinfo_title);
		wView = (WebView) findViewById(R.id.notice_view);
		wView.getSettings().setDefaultTextEncodingName("UTF-8");
		WebSettings wSet = wView.getSettings();
		wSet.setJavaScriptEnabled(true); 

		RelativeLayoutnoticecheckinfo_back_btn.setOnClickListener(new noticecheckinfo_back_btn_Listener());
		helper = new DBHelper(this);
		Cursor cursor = helper.query("LoginInfo");
		// Only the last LoginInfo row is used. If the table is empty, the three ids stay null and
		// are passed to the service call as they are.
		if (cursor.getCount()!=0){
			cursor.moveToLast();
			LoginServer = cursor.getString(cursor.getColumnIndex("server"));
			TicketID = cursor.getString(cursor.getColumnIndex("ticketid"));
			EmpID = cursor.getString(cursor.getColumnIndex("empid"));			
		}
		cursor.close();
		
		noticecheckinfo_title.setText(item[3]);
		
        Cursor pifuCursor = helper.query("pifu");
		if (pifuCursor.getCount()!=0){
			pifuCursor.moveToLast();
			ViewGroup header_one = (ViewGroup) findViewById(R.id.header);
			// The first colour column holding "1", checked in the order blue, yellow, red, green,
			// black, picks the header background; if none holds "1", the layout's own background
			// stays.
			if(pifuCursor.getString(pifuCursor.getColumnIndex("blue")).equals("1")){
				header_one.setBackgroundResource(R.drawable.sso_app_bg);
			}else if(pifuCursor.getString(pifuCursor.getColumnIndex("yellow")).equals("1")){
				header_one.setBackgroundResource(R.drawable.score_btn_selected_middle);
			}else if(pifuCursor.getString(pifuCursor.getColumnIndex("red")).equals("1")){
				header_one.setBackgroundResource(R.drawable.sidebar_bg);
			}else if(pifuCursor.getString(pifuCursor.getColumnIndex("green")).equals("1")){
				header_one.setBackgroundResource(R.drawable.filelook_icon_mp3);
			}else if(pifuCursor.getString(pifuCursor.getColumnIndex("black")).equals("1")){
				header_one.setBackgroundResource(R.drawable.actionbar_item_pressed);
			}
		}
		pifuCursor.close();
    	
	    // The overlay stays until handler receives code 0, 1 or 2, and each of those dismisses it.
	    SimpleHUD.showLoadingMessage(this, "读取数据...", true);   
	    Thread GetAnnContentThread = new Thread(new GetAnnContent());   
        GetAnnContentThread.start(); 
    } 

    
    /**
     * The handler is created during construction on the main thread, so handleMessage runs there
     * and may touch the WebView. Code 0 means the service returned nothing, 1 means Content is
     * ready, and 2 means the call threw.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
    	
    	@Override
    	public void handleMessage(Message msg){
    		switch(msg.what){
    		case 0:
    			SimpleHUD.dismiss();  
    			Toast.makeText(getApplicationContext(), "亲，公告加载失败！", Toast.LENGTH_SHORT).show();
    			break;
    		case 1:
    			SimpleHUD.dismiss();  
    			// The worker writes Content before sendMessage, so it is already set when code 1
    			// arrives here.
    			wView.loadDataWithBaseURL(null, Content, "text/html", "utf-8", null);
    			break;
    		case 2:
    			SimpleHUD.dismiss();  
    			Toast.makeText(getApplicationContext(), "无法连接服务器，请重试！", Toast.LENGTH_SHORT).show();
     			break;
    		default:
    			break;
    		}    		
    	}  	
    
    };

    class GetAnnContent implements Runnable
	{
		@Override
		public void run()
		{
			// One message is obtained and sent exactly once, on whichever path the call ends.
			Message msg=handler.obtainMessage();
			String nameSpace="http://www.hr-service.example/";
			String Url="http://"+LoginServer;
			String methodName="GetAnnContent";
			String soap_action="http://www.hr-service.example/GetAnnContent";
			AnnID=item[0];
            try
            {
                // 调动WebService
        		SoapObject AnnContent = Client.GetAnnContent(nameSpace,TicketID,EmpID,AnnID,methodName, Url, soap_action);
                if(AnnContent!=null)
                {	
                	// The response's first child holds the announcement, and its Content property
                	// is read as the HTML text.
                	SoapObject soapChilds = (SoapObject)AnnContent.getProperty(0);
                	Content=soapChilds.getProperty("Content").toString();
                	msg.what=1;
					handler.sendMessage(msg);
                }
                else
                {
                	msg.what=0;
					handler.sendMessage(msg);
                }
            }
            catch (Exception e)
        	{        
          		// Any exception, including one from an unexpected response shape, reports code 2,
          		// the same as a connection failure.
          		msg.what=2;
				handler.sendMessage(msg);
        		e.printStackTrace();
        	}        
		}
	}
  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back finishes with RESULT_OK just like the header button, so NoticeMainActivity reloads
		// its list.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{  
			Intent data=new Intent();
			data.putExtra("message",message);
			setResult(RESULT_OK, data);
			finish();
		} 
		return super.onKeyDown(keyCode,event);
	}
	
	private class noticecheckinfo_back_btn_Listener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
    			Intent data=new Intent();
    			data.putExtra("message",message);
    			setResult(RESULT_OK, data);
    			finish();
		}
	}

}
