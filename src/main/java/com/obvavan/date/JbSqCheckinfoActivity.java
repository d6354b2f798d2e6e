/*
 * Shows one application record, passed in as the pipe-delimited "items" extra, and lets the user
 * submit or delete it while its status still allows. onCreate splits that string into fields and
 * fills the labels. It then picks button visibility from the status field and reads the last login
 * row and header colour from the local database, after which init starts a one-second poll of
 * SqJieDianDataLoader to fill the approval-node list. Submit and delete each confirm in a dialog,
 * then run SubmitUnFlowBill on a new thread with SubmitType "1" or "2". That thread reports only
 * through handler message codes, so all UI work stays on the main thread.
 */
package com.obvavan.date;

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

public class JbSqCheckinfoActivity extends Activity {

	/**
	 * Backs the approval-node list; the poll runnable clears and refills it once the loader
	 * reports success.
	 */
	public SpJieDianAdapter adapter;
	private TextView jbsqcheckinfo_djxx;
	private TextView jbsqcheckinfo_sqr_data;
	private TextView jbsqcheckinfo_bm_data;
	private TextView jbsqcheckinfo_type_data;
	private TextView jbsqcheckinfo_number_data;
	private TextView jbsqcheckinfo_ss_data;
	private TextView jbsqcheckinfo_ts_data;
	private TextView jbsqcheckinfo_remark_data;
	private TextView jbsqcheckinfo_startdate;
	private TextView jbsqcheckinfo_startdate_data;

	private Button jbsq_ok;

	private Button jbsq_back;
	private Button jbsq_del;
	private TextView jbsqcheckinfo_enddate;
	private TextView jbsqcheckinfo_enddate_data;
	/**
	 * Fields of the "items" extra after splitting; the index meanings are listed in onCreate.
	 */
	private String[] jbsq_item;

	/**
	 * Built in init from the login values and FlowID, then polled every second by runnable until
	 * LoadIngs returns nonzero.
	 */
	SqJieDianDataLoader Data;

	ArrayList<String> items = new ArrayList<String>();

	/**
	 * FlowID (index 10) keys the node loader and the delete message, while FlowID2 (index 12) is
	 * sent to the server and shown after a submit; all five strings stay null when no login row
	 * exists.
	 */
	public String FlowID;
	public String FlowID2;
	public String LoginServer;
	public String TicketID;
	public String EmpID;

	private AlertDialog.Builder builder_del;
	private AlertDialog.Builder builder_ok;
	/**
	 * Set to "1" for submit or "2" for delete on the UI thread before the worker starts;
	 * SubmitUnFlowBill reads it to choose message 3 or 5.
	 */
	private String SubmitType;

	private Dialog dialog_error;
	/**
	 * Written by the worker thread just before it sends message 4, so the handler reads the
	 * server's text after it is stored.
	 */
	private String ErrorMessage;

	private static DBHelper helper;

	private ViewGroup RelativeLayoutjbsqcheckinfo_back_btn;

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
				Intent data = new Intent();
				data.putExtra("message", "恭喜亲，提交[" + FlowID2 + "]加班单成功！");
				// Result code 2 with a message marks a completed submit, unlike the RESULT_OK with
				// "-1" returned by the back paths.
				setResult(2, data);
				finish();
				break;
			case 4:
				SimpleHUD.dismiss();
				// Tapping the error text or pressing back closes this dialog; the activity stays
				// open so the user can retry.
				dialog_error = new Dialog(JbSqCheckinfoActivity.this,
						R.style.MyDialogStyle);
				dialog_error.setContentView(R.layout.submit_error);
				dialog_error.setCancelable(true);
				dialog_error.show();
				TextView error = (TextView) dialog_error
						.findViewById(R.id.submit_error);
				error.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog_error.cancel();
					}
				});
				error.setText(ErrorMessage);
				break;
			case 5:
				SimpleHUD.dismiss();
				Intent data2 = new Intent();
				data2.putExtra("message", "亲，已删除[" + FlowID + "]的加班单");
				setResult(2, data2);
				finish();
				break;
			}
		}
	};
	ListView listView;

	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sqjb_checkinfo);

		SysApplication.getInstance().addActivity(this);

		builder_ok = new AlertDialog.Builder(this);
		builder_del = new AlertDialog.Builder(this);
		// split takes a regex, so the pipe must be escaped. The limit -1 keeps trailing empty
		// fields, so an empty index 12 is still there. Fields used: 0 kind, 1 type, 2 department,
		// 4 applicant, 5 remark, 6 number, 7 time, 8 hours, 9 days, 10 FlowID, 11 status, 12
		// FlowID2.
		jbsq_item = getIntent().getStringExtra("items").split("\\|", -1);
		RelativeLayoutjbsqcheckinfo_back_btn = (ViewGroup) findViewById(R.id.RelativeLayoutjbsqcheckinfo_back_btn);

		jbsqcheckinfo_djxx = (TextView) findViewById(R.id.jbsqcheckinfo_djxx);
		jbsqcheckinfo_sqr_data = (TextView) findViewById(R.id.jbsqcheckinfo_sqr_data);
		jbsqcheckinfo_bm_data = (TextView) findViewById(R.id.jbsqcheckinfo_bm_data);
		jbsqcheckinfo_type_data = (TextView) findViewById(R.id.jbsqcheckinfo_type_data);
		jbsqcheckinfo_number_data = (TextView) findViewById(R.id.jbsqcheckinfo_number_data);
		jbsqcheckinfo_ss_data = (TextView) findViewById(R.id.jbsqcheckinfo_ss_data);
		jbsqcheckinfo_ts_data = (TextView) findViewById(R.id.jbsqcheckinfo_ts_data);
		jbsqcheckinfo_remark_data = (TextView) findViewById(R.id.jbsqcheckinfo_remark_data);
		jbsqcheckinfo_startdate_data=(TextView) findViewById(R.id.jbsqcheckinfo_startdate_data);
		jbsqcheckinfo_startdate = (TextView) findViewById(R.id.jbsqcheckinfo_startdate);
		jbsqcheckinfo_enddate_data=(TextView) findViewById(R.id.jbsqcheckinfo_enddate_data);
		jbsqcheckinfo_enddate = (TextView) findViewById(R.id.jbsqcheckinfo_enddate);

		jbsq_ok = (Button) findViewById(R.id.jbsq_ok);
		jbsq_back = (Button) findViewById(R.id.jbsq_back);
		jbsq_del = (Button) findViewById(R.id.jbsq_del);
		
		if(jbsq_item[6].length()>0){//单号不为空显示单号，为空显示FlowID2
			jbsqcheckinfo_djxx.setText(jbsq_item[0]+"信息【"+jbsq_item[6]+"】");
		}else{
			jbsqcheckinfo_djxx.setText(jbsq_item[0]+"信息【"+jbsq_item[12]+"】");
		}
		jbsqcheckinfo_sqr_data.setText(jbsq_item[4]);
		jbsqcheckinfo_bm_data.setText(jbsq_item[2]);
		jbsqcheckinfo_type_data.setText(jbsq_item[1]);
		jbsqcheckinfo_number_data.setText(jbsq_item[6]);
		// Hours and days come straight from fields 8 and 9 with only a unit appended.
		jbsqcheckinfo_ss_data.setText(jbsq_item[8]+" 小时");
		jbsqcheckinfo_ts_data.setText(jbsq_item[9]+" 天");
		jbsqcheckinfo_remark_data.setText(jbsq_item[5]);
		// A card-replacement record ("补卡") has one time, so the end labels are blanked; other
		// kinds hold a range in field 7.
		if(jbsq_item[0].equals("补卡")){
			jbsqcheckinfo_startdate.setText("补卡时间");
			jbsqcheckinfo_startdate_data.setText(jbsq_item[7]);
			jbsqcheckinfo_enddate.setText("");
			jbsqcheckinfo_enddate_data.setText("");
		}else{
			// Splitting "A~B" gives [A, B]; field 7 must contain "~" for index 1 to exist.
			String[] sqtimes=jbsq_item[7].split("~");
			jbsqcheckinfo_startdate_data.setText(sqtimes[0]);
			jbsqcheckinfo_enddate_data.setText(sqtimes[1]);
		}
		

		RelativeLayoutjbsqcheckinfo_back_btn
				.setOnClickListener(new jbsqCheckinfo_Listener());
		jbsq_ok.setOnClickListener(new jbsq_ok_Listener());
		jbsq_del.setOnClickListener(new jbsq_del_Listener());

		// The back button is hidden in every branch. Submit and delete stay visible only for
		// "未提交审核" (not yet submitted) or "撤销" (revoked); final, in-review and unknown statuses
		// hide all three buttons.
		if (jbsq_item[11].equals("通过") || jbsq_item[11].equals("同意")
				|| jbsq_item[11].equals("不同意")
				|| jbsq_item[11].equals("无需审核")) {
			jbsq_ok.setVisibility(View.GONE);
			jbsq_back.setVisibility(View.GONE);
			jbsq_del.setVisibility(View.GONE);
		} else if (jbsq_item[11].equals("审核中")) {
			jbsq_ok.setVisibility(View.GONE);
			jbsq_del.setVisibility(View.GONE);
			jbsq_back.setVisibility(View.GONE);
		} else {
			if (jbsq_item[11].equals("未提交审核") || jbsq_item[11].equals("撤销")) {
				jbsq_back.setVisibility(View.GONE);
			} else {
				jbsq_ok.setVisibility(View.GONE);
				jbsq_back.setVisibility(View.GONE);
				jbsq_del.setVisibility(View.GONE);
			}
		}

		helper = new DBHelper(this);
		Cursor login = helper.query("LoginInfo");
		if (login.getCount() != 0) {
			// The last row is taken as the current login, and only then are the server, ticket,
			// employee and both flow IDs filled.
			login.moveToLast();
			LoginServer = login.getString(login.getColumnIndex("server"));
			TicketID = login.getString(login.getColumnIndex("ticketid"));
			EmpID = login.getString(login.getColumnIndex("empid"));
			FlowID = jbsq_item[10];
			FlowID2 = jbsq_item[12];
		}
		login.close();
		/*
		 * 更换皮肤Start
		 */
		Cursor cursor = helper.query("pifu");
		// The colour flags are checked in order blue, yellow, red, green, black and the first
		// equal to "1" wins; if none match, the layout's own header background stays.
		if (cursor.getCount() != 0) {
			cursor.moveToLast();
			ViewGroup header = (ViewGroup) findViewById(R.id.header);
			ViewGroup header1 = (ViewGroup) findViewById(R.id.header1);
			if (cursor.getString(cursor.getColumnIndex("blue")).equals("1")) {
                header.setBackgroundResource(R.drawable.sso_app_bg);
                header1.setBackgroundResource(R.drawable.sso_app_bg);
            } else if (cursor.getString(cursor.getColumnIndex("yellow"))
                    .equals("1")) {
                header.setBackgroundResource(R.drawable.score_btn_selected_middle);
                header1.setBackgroundResource(R.drawable.score_btn_selected_middle);
            } else if (cursor.getString(cursor.getColumnIndex("red")).equals(
                    "1")) {
                header.setBackgroundResource(R.drawable.sidebar_bg);
                header1.setBackgroundResource(R.drawable.sidebar_bg);
            } else if (cursor.getString(cursor.getColumnIndex("green"))
                    .equals("1")) {
                header.setBackgroundResource(R.drawable.filelook_icon_mp3);
                header1.setBackgroundResource(R.drawable.filelook_icon_mp3);
            } else if (cursor.getString(cursor.getColumnIndex("black"))
                    .equals("1")) {
                header.setBackgroundResource(R.drawable.actionbar_item_pressed);
                header1.setBackgroundResource(R.drawable.actionbar_item_pressed);
            }
		}
		cursor.close();
		/*
		 * 更换皮肤End
		 */

		init();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending poll so runnable does not run against this activity after it is
		// destroyed.
		handler1.removeCallbacks(runnable);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the same "-1" result as the header back area, then still passes the
		// event to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent data = new Intent();
			data.putExtra("message", "-1");
			setResult(RESULT_OK, data);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void init() {
		// Must run after the login row is read, because the loader takes the server, ticket,
		// employee and FlowID at construction.
		listView = (ListView) findViewById(R.id.jbsq_checkinfo_chat);
		adapter = new SpJieDianAdapter(this);
		listView.setAdapter(adapter);
		Data = new SqJieDianDataLoader(LoginServer, TicketID, EmpID, FlowID);
		handler1.postDelayed(runnable, 1000); // 1s后执行 Runnable.
	}

	Handler handler1 = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Polls once a second; a loader finishing after 2.5 s is checked at 1, 2 and 3 s, and
			// only the third check stops the loop.
			int isloadings = Data.LoadIngs();
			// 获取Runnable是否加载完成，如果没有执行handler，有则停止；
			if (isloadings == 0) {
				// 重复执行handler
				handler1.postDelayed(this, 1000);
			} else {// 如果数据加载完成，那么执行handler，并且取出首页数据显示；
				handler1.removeCallbacks(runnable); // 停止 Runnable

				// Any nonzero value other than 1 stops polling and leaves the list empty; 1 shows
				// page 1 of the loaded items.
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

	// 提交审核 or 删除
	class SubmitUnFlowBill implements Runnable {

		@Override
		public void run() {
			// One message is taken per run and sent exactly once on whichever path finishes.
			Message msg = handler.obtainMessage();
			String nameSpace = "http://www.hr-service.example/";
			// The server address from the login row is used as a host, so the stored value must
			// not already carry a scheme.
			String Url = "http://" + LoginServer;
			try {
				String methodName = "SubmitUnFlowBill";
				String soap_action = "http://www.hr-service.example/SubmitUnFlowBill";

				SoapObject FlowResult = Client.SubmitUnFlowBill(nameSpace,
						TicketID, EmpID, "3", FlowID2, SubmitType, methodName,
						Url, soap_action);
				if (FlowResult != null) {
					// The reply's first property holds the object whose ErrorMessage field decides
					// success.
					SoapObject soapChilds = (SoapObject) FlowResult
							.getProperty(0);

					ErrorMessage = soapChilds.getProperty("ErrorMessage")
							.toString();
					// "anyType{}" is how ksoap2 renders an empty element, so an empty ErrorMessage
					// means success and SubmitType then picks code 3 or 5.
					if (ErrorMessage.equals("anyType{}")) {
						if (SubmitType.equals("1")) {
							msg.what = 3;
							handler.sendMessage(msg);
						} else {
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

	private class jbsqCheckinfo_Listener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Same result as the hardware back key, so the caller sees "-1" whichever way the user
			// leaves.
			Intent data = new Intent();
			data.putExtra("message", "-1");
			setResult(RESULT_OK, data);
			finish();

		}

	}

	private class jbsq_del_Listener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// The builder is shared across clicks, and each click sets its message and buttons
			// again before creating a new dialog.
			builder_del.setMessage("您确定删除该笔单据？").setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// The loading HUD stays up until the worker's message reaches handler,
							// where codes 2 to 5 dismiss it.
							SimpleHUD.showLoadingMessage(JbSqCheckinfoActivity.this, "提交数据...", true);
							SubmitType = "2";
							Thread SubmitFlowCheckInfoThread = new Thread(
									new SubmitUnFlowBill());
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

	private class jbsq_ok_Listener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Mirrors the delete confirmation, but sets SubmitType to "1", so a success finishes
			// through message 3 with FlowID2 in the text.
			builder_ok.setMessage("您确定提交该笔单据？");
			builder_ok.setCancelable(false);

			builder_ok.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int id) {
							SimpleHUD.showLoadingMessage(JbSqCheckinfoActivity.this, "提交数据...", true);
							SubmitType = "1";
							Thread SubmitFlowCheckInfoThread = new Thread(
									new SubmitUnFlowBill());
							SubmitFlowCheckInfoThread.start();
						}
					});

			builder_ok.setNegativeButton("返回",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			builder_ok.show();

		}

	}

}
