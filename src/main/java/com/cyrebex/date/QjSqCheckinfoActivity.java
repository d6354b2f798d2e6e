/*
 * Shows one request record passed in as a "|"-delimited "items" extra, and lets the user submit or
 * delete it through a SOAP call. onCreate fills the labels from fixed field positions and shows or
 * hides the buttons by the status in field 11. It reads the session (server, ticket, employee id)
 * and the header colour from the last rows of two local tables, then starts polling a
 * SqJieDianDataLoader every second to fill the list. Submit and delete share one worker runnable,
 * SubmitUnFlowBill, chosen by SubmitType; it reports back through handler, which closes the screen
 * with result 2 or shows an error.
 */
package com.cyrebex.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitavik.way.SimpleHUD;
import com.pridatec.bs.R;
import com.soltalio.way.SpJieDianAdapter;
import com.soltalio.way.SqJieDianDataLoader;
import com.selrelio.client.Client;
import com.selrelio.client.DBHelper;
import com.selrelio.client.SysApplication;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class QjSqCheckinfoActivity extends Activity {
	
	
	
	
	private Button qjsq_ok;
	private Button qjsq_back;
	private Button qjsq_del;
	
	private Dialog dialog_error;
	/**
	 * Fields of the "items" extra; onCreate reads indices 0 to 12, so the extra must hold at least
	 * 13 fields or indexing throws.
	 */
	private String[] qjsq_item;
	private TextView qjsqcheckinfo_djxx;
	private TextView qjsqcheckinfo_sqr_data;
	private TextView qjsqcheckinfo_bm_data;
	private TextView qjsqcheckinfo_type_data;
	private TextView qjsqcheckinfo_startdate;
	private TextView qjsqcheckinfo_startdate_data;
	private TextView qjsqcheckinfo_enddate;
	private TextView qjsqcheckinfo_enddate_data;
	private TextView qjsqcheckinfo_number_data;
	private TextView qjsqcheckinfo_ss_data;
	private TextView qjsqcheckinfo_ts_data;
	private TextView qjsqcheckinfo_remark_data;
	private ViewGroup RelativeLayoutqjsqcheckinfo_back_btn;
	/**
	 * Builders are created once and reused, so each click re-sets the message and buttons on the
	 * same builder before showing a new dialog.
	 */
	private AlertDialog.Builder builder_ok;
	private AlertDialog.Builder builder_del;
	
	public String EmpID;
	public String TicketID;
	public String LoginServer;
	public String FlowID;
	public String FlowID2;
	/**
	 * "1" means submit and "2" means delete; it is set on the UI thread before the worker thread
	 * starts, and the worker picks the result code from it.
	 */
	private String SubmitType;
	/**
	 * Written by the worker thread and read by handler case 4 after the message arrives.
	 */
	private String ErrorMessage;
	private static DBHelper helper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sqqj_checkinfo);
		
		SysApplication.getInstance().addActivity(this);
		
		builder_ok = new AlertDialog.Builder(this);
		builder_del = new AlertDialog.Builder(this);
		
		// The -1 limit keeps trailing empty fields, so a record ending in empty values still has
		// its later indices, e.g. "a|b|" gives three entries, not two.
		qjsq_item=getIntent().getStringExtra("items").split("\\|", -1);
		
		RelativeLayoutqjsqcheckinfo_back_btn = (ViewGroup) findViewById(R.id.RelativeLayoutqjsqcheckinfo_back_btn);
		 
		 qjsqcheckinfo_djxx=(TextView)findViewById(R.id.qjsqcheckinfo_djxx);
		 qjsqcheckinfo_sqr_data=(TextView)findViewById(R.id.qjsqcheckinfo_sqr_data);
		 qjsqcheckinfo_bm_data=(TextView)findViewById(R.id.qjsqcheckinfo_bm_data);
		 qjsqcheckinfo_type_data=(TextView)findViewById(R.id.qjsqcheckinfo_type_data);
		 qjsqcheckinfo_number_data=(TextView)findViewById(R.id.qjsqcheckinfo_number_data);
		 qjsqcheckinfo_ss_data=(TextView)findViewById(R.id.qjsqcheckinfo_ss_data);
		 qjsqcheckinfo_ts_data=(TextView)findViewById(R.id.qjsqcheckinfo_ts_data);
		 qjsqcheckinfo_remark_data=(TextView)findViewById(R.id.qjsqcheckinfo_remark_data);
		 qjsqcheckinfo_startdate_data=(TextView)findViewById(R.id.qjsqcheckinfo_startdate_data);
		 qjsqcheckinfo_startdate=(TextView)findViewById(R.id.qjsqcheckinfo_startdate);
		 qjsqcheckinfo_enddate_data=(TextView)findViewById(R.id.qjsqcheckinfo_enddate_data);
		 qjsqcheckinfo_enddate=(TextView)findViewById(R.id.qjsqcheckinfo_enddate);
		 qjsq_ok=(Button)findViewById(R.id.qjsq_ok);
		 qjsq_back=(Button)findViewById(R.id.qjsq_back);
		 qjsq_del=(Button)findViewById(R.id.qjsq_del);
		 
		 
		 // Field 6 wins when non-empty, otherwise field 12 is used; e.g. field 6 "" and field 12
		 // "X7" gives "X7". The number label below follows the same rule.
		 if(qjsq_item[6].length()>0){
			 qjsqcheckinfo_djxx.setText(qjsq_item[0]+"信息【"+qjsq_item[6]+"】");
		 }else{
			 qjsqcheckinfo_djxx.setText(qjsq_item[0]+"信息【"+qjsq_item[12]+"】");
		 }
		 qjsqcheckinfo_sqr_data.setText(qjsq_item[4]);
		 qjsqcheckinfo_bm_data.setText(qjsq_item[2]);
		 qjsqcheckinfo_type_data.setText(qjsq_item[1]);
		 if(qjsq_item[6].length()>0){
			 qjsqcheckinfo_number_data.setText(qjsq_item[6]);
		 }else{
			 qjsqcheckinfo_number_data.setText(qjsq_item[12]);
		 }
		 
		 qjsqcheckinfo_ss_data.setText(qjsq_item[8]+" 小时");
		 qjsqcheckinfo_ts_data.setText(qjsq_item[9]+" 天");
		 qjsqcheckinfo_remark_data.setText(qjsq_item[5]);
		 // For this record type only one time is shown and the end labels are blanked; every other
		 // type expects field 7 as "start~end", and without a "~" sqtimes[1] throws.
		 if(qjsq_item[0].equals("补卡")){
			 qjsqcheckinfo_startdate.setText("补卡时间");
			 qjsqcheckinfo_startdate_data.setText(qjsq_item[7]);
			 qjsqcheckinfo_enddate.setText("");
			 qjsqcheckinfo_enddate_data.setText("");
		 }else{
			 String[] sqtimes= qjsq_item[7].split("~");
			 qjsqcheckinfo_startdate_data.setText(sqtimes[0]);
			 qjsqcheckinfo_enddate_data.setText(sqtimes[1]); 
		 }
		 
		 
		 RelativeLayoutqjsqcheckinfo_back_btn.setOnClickListener(new qjsqCheckinfo_Listener());
		 qjsq_ok.setOnClickListener(new qjsq_ok_Listener());
		 qjsq_del.setOnClickListener(new qjsq_del_Listener());
         // The first two groups of status strings and the final else all hide every button; only
         // the third group leaves submit and delete visible. qjsq_back is hidden in all four
         // branches.
         if(qjsq_item[11].equals("通过")||qjsq_item[11].equals("同意")||qjsq_item[11].equals("不同意")||qjsq_item[11].equals("无需审核")){
        	 qjsq_ok.setVisibility(View.GONE);	
    		 qjsq_back.setVisibility(View.GONE);	
    		 qjsq_del.setVisibility(View.GONE);	
            
    	 }else if(qjsq_item[11].equals("审核中")){
    		 qjsq_ok.setVisibility(View.GONE);	
    		 qjsq_del.setVisibility(View.GONE);	
    		 qjsq_back.setVisibility(View.GONE);	
    	 }else if(qjsq_item[11].equals("未提交审核")||qjsq_item[11].equals("撤销")){
    		 qjsq_back.setVisibility(View.GONE);	
    	 }else {
    		 qjsq_ok.setVisibility(View.GONE);	
    		 qjsq_back.setVisibility(View.GONE);	
    		 qjsq_del.setVisibility(View.GONE);	 
    	 }
		 
		 helper = new DBHelper(this);
		 // Uses the last row as the current session; if the table is empty, LoginServer, TicketID,
		 // EmpID, FlowID and FlowID2 stay null and are still handed to the loader and the SOAP
		 // call.
		 Cursor cursor=helper.query("LoginInfo");
         if(cursor.getCount()!=0){
     		cursor.moveToLast();
     		LoginServer=cursor.getString(cursor.getColumnIndex("server"));
     		TicketID =cursor.getString(cursor.getColumnIndex("ticketid"));
     		EmpID =cursor.getString(cursor.getColumnIndex("empid"));
     		// FlowID (field 10) feeds the list loader and the delete message, while FlowID2 (field
     		// 12) is the id sent in SubmitUnFlowBill.
     		FlowID =qjsq_item[10];
     		FlowID2 =qjsq_item[12];
         }
         cursor.close();
         
         Cursor cursor2 = helper.query("pifu");
     	
     	// Colour flags are tested in the order blue, yellow, red, green, black and the first one
     	// equal to "1" wins; if none match, the layout's own background stays.
     	if (cursor2.getCount() != 0) {
     		cursor2.moveToLast();
     		ViewGroup header_one = (ViewGroup) findViewById(R.id.header);
     		ViewGroup header_two= (ViewGroup) findViewById(R.id.header1);
     		if (cursor2.getString(cursor2.getColumnIndex("blue")).equals("1")) {
     			
     			header_one.setBackgroundResource(R.drawable.sso_app_bg);
     			header_two.setBackgroundResource(R.drawable.sso_app_bg);
     			
     		}else if (cursor2.getString(cursor2.getColumnIndex("yellow")).equals("1")) {
     			header_one.setBackgroundResource(R.drawable.score_btn_selected_middle);
     			header_two.setBackgroundResource(R.drawable.score_btn_selected_middle);
     			
     		}else if (cursor2.getString(cursor2.getColumnIndex("red")).equals("1")) {
     			
     			header_one.setBackgroundResource(R.drawable.sidebar_bg);
     			header_two.setBackgroundResource(R.drawable.sidebar_bg);
     			
     		}else if (cursor2.getString(cursor2.getColumnIndex("green")).equals("1")) {
     			
     			header_one.setBackgroundResource(R.drawable.filelook_icon_mp3);
     			header_two.setBackgroundResource(R.drawable.filelook_icon_mp3);
     			
     		}else if (cursor2.getString(cursor2.getColumnIndex("black")).equals("1")) {
     			header_one.setBackgroundResource(R.drawable.actionbar_item_pressed);
     			header_two.setBackgroundResource(R.drawable.actionbar_item_pressed);
     		}
     		
     	}
     	cursor2.close();
         
		 
		 
		 // Runs last because the loader is built from the session and FlowID values read above.
		 init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending poll so the runnable does not fire after the activity is gone.
		handler1.removeCallbacks(runnable);
	}

	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {   
		    // Hands "-1" back to the caller as the result message, the same as the header back
		    // area does.
		    if (keyCode == KeyEvent.KEYCODE_BACK) {
		      Intent data = new Intent();
		      data.putExtra("message", "-1");      
		      setResult(RESULT_OK, data);
		      finish();
		    }
		    // Runs after finish() for the back key too, so the default back handling also sees the
		    // event.
		    return super.onKeyDown(keyCode, event);
		  }
	 
	 
	 
		ListView listView;
		LayoutInflater inflate;
		ArrayList<String> items = new ArrayList<String>();
		public SpJieDianAdapter adapter;
		SqJieDianDataLoader Data;
		boolean onRefresh = false;
		private void init() {
			listView = (ListView) findViewById(R.id.qjsq_checkinfo_chat);
			this.adapter = new SpJieDianAdapter(this);
			listView.setAdapter(adapter);
			onRefresh=false;
			// The loader is given the session and FlowID, and is queried only by the polling
			// runnable below.
			Data = new SqJieDianDataLoader(LoginServer,TicketID,EmpID,FlowID);
			// First poll is one second after init, not immediately.
			handler1.postDelayed(runnable, 1000);
		}
		
		
		Handler handler1 = new Handler();
		// Polls the loader every second until it finishes, then fills the list on success
		Runnable runnable = new Runnable() {
			public void run() {
				// 0 is treated as still loading; any other value stops polling, and only 1 loads
				// page 1 into the list.
				int isloadings= Data.LoadIngs();
				if(isloadings==0){
				   handler1.postDelayed(this, 1000);
				} else {
				   // The run is not re-posted in this branch, so polling stops once the loader
				   // returns a nonzero value.
				   handler1.removeCallbacks(runnable);			   
				    if(isloadings==1){
						items = Data.getCurrentPageItems(1);
						if (adapter!= null) {
							adapter.clear();
						}						
						adapter.addItems(items);					   
				    } 
				}
			}
		};
		
		
		
		
		
	/******************************************************************************请假申请提交*********************************************************/
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			// Runs on the thread that created this handler, the UI thread, so workers send codes
			// here instead of touching views.
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Codes 0 and 1 only show a toast and leave the loading HUD up.
				case 0:
					Toast.makeText(getApplicationContext(), "亲，暂无本月审批事务！",
							Toast.LENGTH_SHORT).show();
					break;

				case 1:
					Toast.makeText(getApplicationContext(), "亲，本月审批事务加载完成！",
							Toast.LENGTH_SHORT).show();
					break;
				// Used both for a null SOAP result and for any exception in the worker.
				case 2:
					SimpleHUD.dismiss();
					Toast.makeText(getApplicationContext(), "无法连接服务器，请重试！",
							Toast.LENGTH_SHORT).show();
					break;
				// Submit success: result code 2 with FlowID2 in the message, then the screen
				// closes.
				case 3:
					SimpleHUD.dismiss();
					Intent data = new Intent();
					data.putExtra("message", "恭喜亲，提交["+FlowID2+"]请假单成功！");      
					setResult(2, data);
					finish();
					break;
				// The dialog is cancelable, and tapping the error text also closes it; the text is
				// the server's ErrorMessage.
				case 4:
					SimpleHUD.dismiss();
					dialog_error=new Dialog(QjSqCheckinfoActivity.this,R.style.MyDialogStyle);
					dialog_error.setContentView(R.layout.submit_error);
					dialog_error.setCancelable(true);
				    dialog_error.show();
				    TextView error=(TextView) dialog_error.findViewById(R.id.submit_error);
				    error.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							dialog_error.cancel();
						}
					});
				    error.setText(ErrorMessage);
					break;
				// Delete success: same result code 2 as submit, but the message names FlowID.
				case 5:
					SimpleHUD.dismiss();
					Intent data1 = new Intent();
					data1.putExtra("message", "亲，已删除["+FlowID+"]的请假单");      
					setResult(2, data1);
					finish();
					break;
				default:
					break;
				}
			}

		};

		/**
		 * Runs off the UI thread; its one outcome is a message to handler with what 2, 3, 4 or 5.
		 */
		class SubmitUnFlowBill implements Runnable{
			@Override
			public void run() {
				final Message msg = handler.obtainMessage();	
				final String nameSpace="http://www.hrservice.example/";//命名空间

				// LoginServer is used as host and path, so it must not already include a scheme.
				final String Url = "http://" + LoginServer;
				String methodName = "SubmitUnFlowBill";
				String soap_action = "http://www.hrservice.example/SubmitUnFlowBill";
				
		        
				SoapObject FlowResult;
				try {
					// The fixed "1" argument is sent for both submit and delete; SubmitType alone
					// tells the two apart.
					FlowResult = Client.SubmitUnFlowBill(nameSpace,TicketID,EmpID, "1",FlowID2,SubmitType,methodName,Url,soap_action);
					  
					  if(FlowResult != null){
		                	
	                        // Expects the reply's first property to be an object with an
	                        // ErrorMessage child; any other shape throws and lands in the catch as
	                        // code 2.
	                        SoapObject soapChilds = (SoapObject)FlowResult.getProperty(0);
	                      
	                        ErrorMessage=soapChilds.getProperty("ErrorMessage").toString();	                        
		                    
                            
                            // "anyType{}" is how ksoap2 renders an empty element, so an empty
                            // ErrorMessage means success and any other text is shown as an error.
                            if(ErrorMessage.equals("anyType{}")){
                            	if(SubmitType.equals("1")){
                            		msg.what=3;//成功
    	                        	handler.sendMessage(msg);
                            	}else{
                            		msg.what=5;//成功
    	                        	handler.sendMessage(msg);
                            	}
	                        }else{
	                        	msg.what=4;//返回异常
	                        	handler.sendMessage(msg);
	                        }
	                        
						}else{
							msg.what=2;//无法连接服务器
							handler.sendMessage(msg);  
						} 
					
				} catch (Exception e) {
					msg.what=2;//无法连接服务器
					handler.sendMessage(msg);  
					e.printStackTrace();
				}
			}
		}
	/**
	 * Bound to the header back area, not to the qjsq_back button.
	 */
	private class qjsqCheckinfo_Listener implements OnClickListener{ 
			@Override 
			public void onClick(View v) { 
				Intent data = new Intent();
				data.putExtra("message", "-1");      
				setResult(RESULT_OK, data);
				finish();	
			}  
		}
	private class qjsq_ok_Listener implements OnClickListener{ 
			@Override 
			public void onClick(View v) { 
				builder_ok.setMessage("您确定提交该笔单据？");
				builder_ok.setCancelable(false);
				builder_ok.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// The HUD stays up until handler gets a code that dismisses it.
								SimpleHUD.showLoadingMessage(QjSqCheckinfoActivity.this, "提交数据...", true);
								SubmitType="1";
								// A new thread per confirmation, so confirming twice before the
								// reply starts two calls.
								Thread SubmitFlowCheckInfoThread=new Thread(new SubmitUnFlowBill());
								SubmitFlowCheckInfoThread.start();
							}
						});
				builder_ok.setNegativeButton("返回",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				builder_ok.show();
				
			}  
		}
	
	
	private class qjsq_del_Listener implements OnClickListener{ 
		@Override 
		public void onClick(View v) { 
			// setCancelable(false) means only the two buttons close the confirmation.
			builder_del.setMessage("您确定删除该笔单据？")
					.setCancelable(false)
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							SimpleHUD.showLoadingMessage(QjSqCheckinfoActivity.this, "提交数据...", true);
							SubmitType = "2";
							Thread SubmitFlowCheckInfoThread=new Thread(new SubmitUnFlowBill());
							SubmitFlowCheckInfoThread.start();
						}
					}).setNegativeButton("返回", new DialogInterface.OnClickListener() {						
						public void onClick(DialogInterface dialog, int id) {	
							dialog.cancel();						
						}
					});

			AlertDialog alert = builder_del.create();
			alert.show();
			
		}  
	}
	

}
