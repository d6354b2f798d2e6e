/*
 * Shows one leave or card-fix record passed in as a '|'-delimited "items" string, and lets the
 * user submit or delete it. onCreate fills the text views and sets button visibility from the
 * record's status field. It reads the newest saved login row and skin row from the local database,
 * then calls init, which starts a loader and polls it every second until the list can be filled. A
 * confirmed submit or delete runs SubmitUnFlowBill on a new thread. That worker reports back
 * through handler, which runs on the UI thread and shows a toast or error dialog, or finishes with
 * result code 2.
 */
package com.ixmemex.date;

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

/**
 * Record fields read here: 0 title prefix, 1 type, 2 department, 4 applicant, 5 remark, 6 number,
 * 7 start date, 10 and 12 flow ids, 11 status.
 */
public class BkSqCheckinfoActivity extends Activity {
	public SpJieDianAdapter adapter;
	private String[] bksq_item;
	/**
	 * Static, but replaced with a new DBHelper on every onCreate.
	 */
	private static DBHelper helper;
	/**
	 * Filled only when LoginInfo has rows; otherwise all four stay null and are still passed to
	 * the loader and the web call.
	 */
	public String TicketID, EmpID, FlowID,FlowID2;
	public String LoginServer;
	private TextView bksqcheckinfo_djxx, bksqcheckinfo_sqr_data,
			bksqcheckinfo_bm_data, bksqcheckinfo_type_data,
			bksqcheckinfo_number_data, bksqcheckinfo_remark_data,
			bksqcheckinfo_startdate_data;
	private Button bksq_ok, bksq_back,bksq_del;
	private AlertDialog.Builder builder_ok,builder_del;
	private ViewGroup RelativeLayoutbksqcheckinfo_back_btn;
	private Dialog dialog_error;
	/**
	 * SubmitType is "1" for submit and "2" for delete; it is set on the UI thread before the
	 * worker starts. ErrorMessage is written by the worker and shown by handler case 4.
	 */
	private String SubmitType,ErrorMessage;
	SqJieDianDataLoader Data;
	ListView listView;
	/**
	 * Replaced by the loader's first page; the String items local in onCreate shadows this field.
	 */
	ArrayList<String> items = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sqbk_checkinfo);
		SysApplication.getInstance().addActivity(this);
		builder_ok = new AlertDialog.Builder(this);
		builder_del = new AlertDialog.Builder(this);
		// 获取item
		Intent intent = getIntent();
		String items = intent.getStringExtra("items");
		// Splits on a literal '|' (escaped because split takes a regex). Fields 0 to 12 are read
		// below, so at least 13 fields are required. The limit -1 keeps trailing empty fields, so
		// a record ending in blanks keeps its length.
		bksq_item = items.split("\\|", -1);
		// 定义各种元件
		RelativeLayoutbksqcheckinfo_back_btn = (ViewGroup) findViewById(R.id.RelativeLayoutbksqcheckinfo_back_btn);
		bksqcheckinfo_djxx = (TextView) findViewById(R.id.bksqcheckinfo_djxx);
		bksqcheckinfo_sqr_data = (TextView) findViewById(R.id.bksqcheckinfo_sqr_data);
		bksqcheckinfo_bm_data = (TextView) findViewById(R.id.bksqcheckinfo_bm_data);
		bksqcheckinfo_type_data = (TextView) findViewById(R.id.bksqcheckinfo_type_data);
		bksqcheckinfo_number_data = (TextView) findViewById(R.id.bksqcheckinfo_number_data);
		bksqcheckinfo_remark_data = (TextView) findViewById(R.id.bksqcheckinfo_remark_data);
		bksqcheckinfo_startdate_data = (TextView) findViewById(R.id.bksqcheckinfo_startdate_data);
		bksq_ok = (Button) findViewById(R.id.bksq_ok);
		bksq_back = (Button) findViewById(R.id.bksq_back);
		bksq_del=(Button)findViewById(R.id.bksq_del);
		// 填充数据
		if (bksq_item[6].length() > 0) {
			bksqcheckinfo_djxx.setText(bksq_item[0] + "信息【" + bksq_item[6]
					+ "】");
		} else {
			bksqcheckinfo_djxx.setText(bksq_item[0] + "信息【" + bksq_item[12]
					+ "】");
		}
		bksqcheckinfo_sqr_data.setText(bksq_item[4]);
		bksqcheckinfo_bm_data.setText(bksq_item[2]);
		bksqcheckinfo_type_data.setText(bksq_item[1]);
		if (bksq_item[6].length() > 0) {
			bksqcheckinfo_number_data.setText(bksq_item[6]);
		} else {
			bksqcheckinfo_number_data.setText(bksq_item[12]);
		}
		bksqcheckinfo_remark_data.setText(bksq_item[5]);
		bksqcheckinfo_startdate_data.setText(bksq_item[7]);
		// 监听事件
		RelativeLayoutbksqcheckinfo_back_btn
		.setOnClickListener(new bksqCheckinfo_Listener());
		bksq_ok.setOnClickListener(new bksq_ok_Listener());
		bksq_del.setOnClickListener(new bksq_del_Listener());
		// 处理几个按键的显示
		if (bksq_item[11].equals("通过") || bksq_item[11].equals("同意") || bksq_item[11].equals("不同意") || bksq_item[11].equals("无需审核")) {
			bksq_ok.setVisibility(View.GONE);
			bksq_back.setVisibility(View.GONE);
			bksq_del.setVisibility(View.GONE);
		} else if (bksq_item[11].equals("审核中")) {
			bksq_ok.setVisibility(View.GONE);
			bksq_del.setVisibility(View.GONE);
			bksq_back.setVisibility(View.GONE);
		} else if (bksq_item[11].equals("未提交审核") || bksq_item[11].equals("撤销")) {
			bksq_back.setVisibility(View.GONE);
		} else {
			bksq_ok.setVisibility(View.GONE);
			bksq_back.setVisibility(View.GONE);
			bksq_del.setVisibility(View.GONE);
		}
		//获取数据库数据
				helper = new DBHelper(this);
				Cursor cursorLog = helper.query("LoginInfo");
				if (cursorLog.getCount() != 0) { 
					cursorLog.moveToLast();
					LoginServer = cursorLog.getString(cursorLog
							.getColumnIndex("server"));
					TicketID = cursorLog.getString(cursorLog
							.getColumnIndex("ticketid"));
					EmpID = cursorLog.getString(cursorLog
							.getColumnIndex("empid"));
					FlowID = bksq_item[10];
					FlowID2=bksq_item[12];
				}
				cursorLog.close();
				//皮肤
				Cursor cursorPifu = helper.query("pifu");
				if (cursorPifu.getCount() != 0) {
					cursorPifu.moveToLast();
					ViewGroup layout = (ViewGroup) findViewById(R.id.header);
					ViewGroup layout1 = (ViewGroup) findViewById(R.id.header1);
					// 设置引用，背景为蓝色
					if (cursorPifu.getString(cursorPifu.getColumnIndex("blue"))
							.equals("1")) {
						layout.setBackgroundResource(R.drawable.sso_app_bg);
						layout1.setBackgroundResource(R.drawable.sso_app_bg);

					}
					// 设置引用，背景为黄色
					else if (cursorPifu
							.getString(cursorPifu.getColumnIndex("yellow"))
							.equals("1")) {
						layout.setBackgroundResource(R.drawable.score_btn_selected_middle);
						layout1.setBackgroundResource(R.drawable.score_btn_selected_middle);

					}
					// 设置引用，背景为红色
					else if (cursorPifu.getString(cursorPifu.getColumnIndex("red"))
							.equals("1")) {
						layout.setBackgroundResource(R.drawable.sidebar_bg);
						layout1.setBackgroundResource(R.drawable.sidebar_bg);

					}
					// 设置引用，背景为绿色
					else if (cursorPifu.getString(
							cursorPifu.getColumnIndex("green")).equals("1")) {
						layout.setBackgroundResource(R.drawable.filelook_icon_mp3);
						layout1.setBackgroundResource(R.drawable.filelook_icon_mp3);
					}
					// 设置引用，背景为黑色
					else if (cursorPifu.getString(
							cursorPifu.getColumnIndex("black")).equals("1")) {
						layout.setBackgroundResource(R.drawable.actionbar_item_pressed);
						layout1.setBackgroundResource(R.drawable.actionbar_item_pressed);
					}
				}
				cursorPifu.close();
				// Must run after the LoginInfo read, because the loader is built from LoginServer,
				// TicketID, EmpID and FlowID.
				init();
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending poll so the runnable does not run after the activity is gone.
		handler1.removeCallbacks(runnable);
	}

	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// 当点击window上的back按钮时触发
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				Intent intent = new Intent();
				intent.putExtra("message", "-1");
				setResult(RESULT_OK, intent);
				this.finish();
			}
			return super.onKeyDown(keyCode, event);
		}
	 /**
	  * The first poll runs one second after init, not at once.
	  */
	 private void init() {
			listView = (ListView) findViewById(R.id.bksq_checkinfo_chat);
			adapter = new SpJieDianAdapter(this);
			listView.setAdapter(adapter);
			Data = new SqJieDianDataLoader(LoginServer, TicketID, EmpID, FlowID);
			handler1.postDelayed(runnable, 1000);
		}
	 //加载数据
	 Handler handler1 = new Handler();
		/**
		 * LoadIngs 0 means still loading and reschedules; 1 loads page 1 into the adapter. Any
		 * other value stops polling and leaves the list empty.
		 */
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// 开始执行 
				int isloadings = Data.LoadIngs();
				if (isloadings == 0) {
					handler1.postDelayed(this, 1000);// 间隔1秒
				} else {
					// 结束定时器
					handler1.removeCallbacks(runnable);
					if (isloadings == 1) {
						items = Data.getCurrentPageItems(1);
						if (adapter != null) {
							adapter.clear();
						}
						adapter.addItems(items);
					}
				}
			}
		};
	
	/**
	 * Message codes: 2 is a connection or call failure, 3 a successful submit, 4 a server error
	 * text, and 5 a successful delete. Codes 3 and 5 finish with result code 2.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), "亲，暂无本月审批事务！",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "亲，本月审批事务加载完成！",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				SimpleHUD.dismiss();
				Toast.makeText(getApplicationContext(), "无法连接服务器，请重试！",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				SimpleHUD.dismiss();
				Intent intent=new Intent();
				// The submit message names FlowID2 (field 12), while the delete message names
				// FlowID (field 10).
				intent.putExtra("message", "恭喜亲，提交["+ FlowID2 +"]补卡单成功！");
				setResult(2, intent);
				BkSqCheckinfoActivity.this.finish();
				break;
			case 4:
				SimpleHUD.dismiss();
				// A new dialog is built for each error; tapping its text cancels it.
				dialog_error = new Dialog(BkSqCheckinfoActivity.this,
						R.style.MyDialogStyle);
				dialog_error.setContentView(R.layout.submit_error);
				dialog_error.setCancelable(true);
				dialog_error.show();
				TextView error = (TextView) dialog_error
						.findViewById(R.id.submit_error);
				error.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog_error.cancel();
					}
				});
				error.setText(ErrorMessage);
				break;
			case 5:
				SimpleHUD.dismiss();
				Intent intent1=new Intent();
				intent1.putExtra("message", "亲，已删除["+ FlowID +"]的补卡单");
				setResult(2, intent1);
				BkSqCheckinfoActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs on a worker thread; it touches no views and reports every outcome as a message to
	 * handler.
	 */
	class SubmitUnFlowBill implements Runnable{

		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			//webserver                 
			String nameSpace = "http://www.hr-service.example/";
			String Url = "http://"+LoginServer;
			try {
				String methodName = "SubmitUnFlowBill";
				String soap_action = nameSpace + methodName;

            // FlowID2 identifies the bill and SubmitType selects submit or delete.
            SoapObject FlowResult = Client.SubmitUnFlowBill(nameSpace, TicketID, EmpID, "2", FlowID2, SubmitType, methodName, Url, soap_action);
				if (FlowResult != null) {

					// The first property of the result is expected to be an object holding an
					// ErrorMessage field.
					SoapObject soapChilds = (SoapObject) FlowResult
							.getProperty(0);
					ErrorMessage = soapChilds.getProperty("ErrorMessage").toString();
					// ksoap2 renders an empty element as "anyType{}", so this string means the
					// server sent no error text; SubmitType then decides between codes 3 and 5.
					if(ErrorMessage.equals("anyType{}")){
						if(SubmitType.equals("1")){
							msg.what = 3;							
							handler.sendMessage(msg);
						}else{
							msg.what = 5;							
							handler.sendMessage(msg);
						}
						
					} else {
						msg.what = 4;
						
						handler.sendMessage(msg);
					}
				} else {
					msg.what = 2;

					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				msg.what = 2;

				handler.sendMessage(msg);
				e.printStackTrace();
			}
			
		}

	}
	/**
	 * Tapping the header back area returns the same "-1" result as the back key.
	 */
	private class bksqCheckinfo_Listener implements OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("message", "-1");
			setResult(RESULT_OK, intent);
			BkSqCheckinfoActivity.this.finish();
		}
	}

	/**
	 * Shows a confirmation first; only the positive button sets SubmitType to "2" and starts the
	 * worker.
	 */
	private class bksq_del_Listener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// 设置提示框选择按钮
			builder_del.setMessage("您确定删除该笔单据？")
					.setCancelable(false)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									SimpleHUD.showLoadingMessage(
											BkSqCheckinfoActivity.this,
											"提交数据...", true);
									SubmitType = "2";
									Thread SubmitFlowCheckInfoThread=new Thread(new SubmitUnFlowBill());
									SubmitFlowCheckInfoThread.start();
								}
							})
					.setNegativeButton("返回",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			// 开启提示框
			AlertDialog alert = builder_del.create();
			alert.show();
		}
	}
	/**
	 * builder_ok is reused on every click; each setter overwrites the values from the last click.
	 */
	private class bksq_ok_Listener implements OnClickListener {

		@Override
		public void onClick(View v) {
			builder_ok.setMessage("您确定提交该笔单据？");
			builder_ok.setCancelable(false);
			builder_ok.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							SimpleHUD
									.showLoadingMessage(
											BkSqCheckinfoActivity.this,
											"提交数据...", true);
							SubmitType = "1";
							Thread SubmitFlowCheckInfoThread=new Thread(new SubmitUnFlowBill());
							SubmitFlowCheckInfoThread.start();
						}
					});
			builder_ok.setNegativeButton("返回",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			// On the builder, show creates a fresh dialog and displays it.
			builder_ok.show();
		}

	}
}
