/*
 * Shows the pending approval items passed in by the caller, lets the user tick some or all of
 * them, and sends one batch decision for the ticked items to a SOAP service. Each item is a
 * '|'-separated string; ticking adds its flow ID to checklist, which the select-all toggle
 * rebuilds and the submit thread joins into a comma list. The approve and reject buttons open
 * ShenPiyijian for a remark, then onActivityResult starts SubmitFlowCheckInfo on a background
 * thread, and handler receives its outcome on the UI thread. Server address, ticket and employee
 * ID come from the LoginInfo row read in onCreate, so they are loaded before any submit.
 */
package com.valrorel.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitavik.way.ShenPiyijian;
import com.mitavik.way.SimpleHUD;
import com.pridatec.bs.R;
import com.selrelio.client.Client;
import com.selrelio.client.DBHelper;
import com.selrelio.client.SysApplication;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class FlowBatchMainActivity extends Activity {
	/**
	 * Created in onCreate and reused by init for the skin lookup.
	 */
	private static DBHelper helper = null;
	public String LoginServer, EmpID, TicketID, ErrorMessage;
	private ViewGroup RelativeLayoutflow_batch_back_btn;
	private Button flowbatch_ok, flowbatch_no, flow_batch_date_btn_textView;
	public BatchAdapter adapter;
	public boolean isRefreshing = true;
	public int pageindex = 1, remove = -1, DataSizePerPage = 10;
	public String FlowIDs = "";
	DataLoader testData = null;
	ListView listView;
	LayoutInflater inflate;
	protected static final String TAG = "KqJL";
	/**
	 * items holds the raw '|'-separated rows from the starting intent; checklist holds the flow
	 * IDs currently ticked, in tick order, and is created in init.
	 */
	ArrayList<String> items = new ArrayList<String>(), checklist = null;
	boolean isLoading = true;
	private Dialog dialog_error;
	private String Remark, CheckType;

	/**
	 * The submit thread reports here through msg.what: 2 means no reply or an exception, 3 means
	 * success and closes the screen with result code 2 and message "OK", and 4 shows the server's
	 * ErrorMessage in a dialog that closes when its text is tapped.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				SimpleHUD.dismiss();
				Toast.makeText(getApplicationContext(), "亲，暂无本月审批事务！", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				SimpleHUD.dismiss();
				Toast.makeText(getApplicationContext(), "亲，本月审批事务加载完成！", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				SimpleHUD.dismiss();
				Toast.makeText(getApplicationContext(), "无法连接服务器，请重试！", Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				SimpleHUD.dismiss();
				Toast.makeText(getApplicationContext(), "审批完成！", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra("message", "OK");
				FlowBatchMainActivity.this.setResult(2, intent);
				FlowBatchMainActivity.this.finish();
				break;
			case 4:
				SimpleHUD.dismiss();
				dialog_error = new Dialog(FlowBatchMainActivity.this,
						R.style.MyDialogStyle);
				dialog_error.setContentView(R.layout.submit_error);
				dialog_error.setCancelable(true);
				dialog_error.show();
				TextView submit_error = (TextView) dialog_error
						.findViewById(R.id.submit_error);
				submit_error.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog_error.cancel();
					}
				});
				submit_error.setText(ErrorMessage);
				break;
			}
		}
	};

	@SuppressLint("SimpleDateFormat")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flow_batchlist);
		SysApplication.getInstance().addActivity(this);
		inflate = LayoutInflater.from(this);
		RelativeLayoutflow_batch_back_btn = (ViewGroup) findViewById(R.id.RelativeLayoutflow_batch_back_btn);
		flow_batch_date_btn_textView = (Button) findViewById(R.id.flow_batch_date_btn_textView);
		flowbatch_ok = (Button) findViewById(R.id.flowbatch_ok);
		flowbatch_no = (Button) findViewById(R.id.flowbatch_no);

		RelativeLayoutflow_batch_back_btn
				.setOnClickListener(new kqjl_back_btn_Listener());
		flow_batch_date_btn_textView
				.setOnClickListener(new flowbatch_check_Listener());
		flowbatch_ok.setOnClickListener(new flowbatch_ok_Listener());
		flowbatch_no.setOnClickListener(new flowbatch_no_Listener());

		helper = new DBHelper(this);
		// Only the last LoginInfo row is used; with no rows the server, ticket and employee fields
		// stay null.
		Cursor loginIfo = helper.query("LoginInfo");
		if (loginIfo.getCount() != 0) {
			loginIfo.moveToLast();
			LoginServer = loginIfo.getString(loginIfo.getColumnIndex("server"));
			TicketID = loginIfo.getString(loginIfo.getColumnIndex("ticketid"));
			EmpID = loginIfo.getString(loginIfo.getColumnIndex("empid"));
		}
		loginIfo.close();
		// Must precede init, which sizes the adapter from items.
		items = (ArrayList<String>) getIntent().getSerializableExtra("items");
		init();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key ends the screen with RESULT_OK and message "0", unlike the result code 2
		// and "OK" sent after a successful submit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("message", "0");
			setResult(RESULT_OK, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void init() {
		// Picks the header skin from the last pifu row: the first of the blue, yellow, red, green
		// and black columns equal to "1" wins, and if none is, the layout's own backgrounds stay.
		Cursor cursor_pifu = helper.query("pifu");
		if (cursor_pifu.getCount() != 0) {
			cursor_pifu.moveToLast();
			ViewGroup header_one = (ViewGroup) findViewById(R.id.header);
			ViewGroup header_two = (ViewGroup) findViewById(R.id.header1);
			if (cursor_pifu.getString(cursor_pifu.getColumnIndex("blue"))
					.equals("1")) {
				header_one.setBackgroundResource(R.drawable.sso_app_bg);
				header_two.setBackgroundResource(R.drawable.sso_app_bg);
			} else if (cursor_pifu.getString(cursor_pifu.getColumnIndex(
					"yellow")).equals("1")) {
				header_one
						.setBackgroundResource(R.drawable.score_btn_selected_middle);
				header_two
						.setBackgroundResource(R.drawable.score_btn_selected_middle);
			} else if (cursor_pifu
					.getString(cursor_pifu.getColumnIndex("red")).equals("1")) {
				header_one.setBackgroundResource(R.drawable.sidebar_bg);
				header_two.setBackgroundResource(R.drawable.sidebar_bg);
			} else if (cursor_pifu.getString(
					cursor_pifu.getColumnIndex("green")).equals("1")) {
				header_one.setBackgroundResource(R.drawable.filelook_icon_mp3);
				header_two.setBackgroundResource(R.drawable.filelook_icon_mp3);
			} else if (cursor_pifu.getString(
					cursor_pifu.getColumnIndex("black")).equals("1")) {
				header_one
						.setBackgroundResource(R.drawable.actionbar_item_pressed);
				header_two
						.setBackgroundResource(R.drawable.actionbar_item_pressed);
			}
		}
		cursor_pifu.close();
		listView = (ListView) findViewById(R.id.flow_batch_checkinfo_chat);
		adapter = new BatchAdapter(this, items.size());
		adapter.addItems(items);
		listView.setAdapter(adapter);
		checklist = new ArrayList<String>();
		listView.setItemsCanFocus(false);
		// Unfocusable items let a row click reach the listener below, which toggles the row's
		// checkbox itself through the view holder stored in the row's tag.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BatchAdapter.ViewHolder viewHolder = (BatchAdapter.ViewHolder) view.getTag();
				viewHolder.check.toggle();
				// Keeps the adapter's per-position selection map in step with the box just
				// toggled.
				BatchAdapter.isSelected.put(position, viewHolder.check.isChecked());
				// field 10 of a '|'-separated item is the flow ID
				if (viewHolder.check.isChecked()) {
					String[] Flow_items = items.get(position).split("\\|");
					checklist.add(Flow_items[10]);
				} else {
					// Unticking removes the checklist entries equal to this row's flow ID.
					for (int i = 0; i < checklist.size(); i++) {
						String[] Flow_items = items.get(position).split("\\|");
						if (checklist.get(i).equals(Flow_items[10])) {
							checklist.remove(i);
						}
					}
				}
			}

		});

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("requestCode===" + requestCode);
		System.out.println("resultCode===" + resultCode);
		// Only result code 1 starts a submit; requestCode is the 2 or 3 passed by the approve or
		// reject button and becomes CheckType. An absent or empty "message" extra leaves Remark
		// empty so the submit thread fills in a default.
		if (resultCode == 1) {
			SimpleHUD.showLoadingMessage(this, "数据传输中...", true);
			if (data.getExtras().getString("message") == null
					|| data.getExtras().getString("message").length() == 0) {
				Remark = "";
			} else {
				Remark = data.getExtras().getString("message");
			}
			System.out.println("Remark===" + Remark);
			CheckType = requestCode + "";
			// The SOAP call runs off the UI thread; the loading HUD shown above stays until
			// handler dismisses it.
			Thread SubmitFlowCheckInfoThread = new Thread(
					new SubmitFlowCheckInfo());
			SubmitFlowCheckInfoThread.start();
		}
	}

	class SubmitFlowCheckInfo implements Runnable {

		public void run() {
			Message msg = handler.obtainMessage();
			String nameSpace = "http://www.approvals.example/";
			String Url = "http://" + LoginServer;
			String methodName = "SubmitFlowCheckInfo";
			String soap_action = "http://www.approvals.example/SubmitFlowCheckInfo";
			// An empty remark is replaced by text matching the check type: 2 gives agree, 3
			// disagree, 4 back one step, anything else back to the applicant.
			if (Remark.length() <= 0) {
				if (CheckType.equals("2")) {
					Remark = "同意";
				} else if (CheckType.equals("3")) {
					Remark = "不同意";
				} else if (CheckType.equals("4")) {
					Remark = "回退上一步";
				} else {
					Remark = "回退申请人";
				}
			}
			// Joins the ticked IDs with commas, then drops the trailing one, e.g. ["A7","B9"]
			// gives "A7,B9," and then "A7,B9".
			FlowIDs = "";
			for (int i = 0; i < checklist.size(); i++) {
				FlowIDs = FlowIDs + checklist.get(i) + ",";
			}
			FlowIDs = FlowIDs.substring(0, FlowIDs.length() - 1);
			try {
				SoapObject FloWResault = Client.SubmitFlowCheckInfo(nameSpace,
						TicketID, EmpID, FlowIDs, CheckType, Remark,
						methodName, Url, soap_action);
				if (FloWResault != null) {
					// The first property of the reply carries ErrorMessage; ksoap2 renders an
					// empty element as "anyType{}", so that text counts as success.
					SoapObject soapChilds = (SoapObject) FloWResault
							.getProperty(0);
					ErrorMessage = soapChilds.getProperty("ErrorMessage")
							.toString();
					if (!ErrorMessage.equals("anyType{}")) {
						msg.what = 4;
						handler.sendMessage(msg);
					} else {
						msg.what = 3;
						handler.sendMessage(msg);
					}
				} else {
					msg.what = 2;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				// Any failure here, including a reply without the expected properties, is reported
				// as a connection error.
				msg.what = 2;
				handler.sendMessage(msg);
				e.printStackTrace();
			}
		}
	}

	private class flowbatch_no_Listener implements View.OnClickListener {

		public void onClick(View arg0) {
			// Rejecting needs at least one ticked item; otherwise a toast asks the user to tick
			// documents.
			if (checklist.size() == 0) {
				Toast.makeText(getApplicationContext(), "请勾选需要审批的单据！", Toast.LENGTH_SHORT)
						.show();
			} else {
				CheckType = "3";
				Intent intent = new Intent(FlowBatchMainActivity.this,
						ShenPiyijian.class);
				// Request code 3 becomes CheckType "3" in onActivityResult.
				startActivityForResult(intent, 3);
			}
		}
	}

	private class flowbatch_check_Listener implements View.OnClickListener {

		public void onClick(View v) {
			// The button's own label is the toggle state: "全选" (select all) ticks every row and
			// switches the label to "取消" (cancel), which unticks them all.
			if (flow_batch_date_btn_textView.getText().toString()
					.equals("全选")) {
				flow_batch_date_btn_textView.setText("取消");
				// Rebuilding checklist from every row, instead of adding to it, keeps rows ticked
				// earlier from appearing twice.
				checklist = new ArrayList<>();
				for (int i = 0; i < items.size(); i++) {
					BatchAdapter.isSelected.put(i, true);
					String[] Flow_items = items.get(i).split("\\|");
					checklist.add(Flow_items[10]);
				}
				// Redraws the rows so their boxes follow the updated selection map.
				adapter.notifyDataSetChanged();
			} else if (flow_batch_date_btn_textView.getText().toString()
					.equals("取消")) {
				flow_batch_date_btn_textView.setText("全选");
				checklist = new ArrayList<>();
				for (int i = 0; i < items.size(); i++) {
					BatchAdapter.isSelected.put(i, false);
				}
				adapter.notifyDataSetChanged();
			}
		}

	}

	private class flowbatch_ok_Listener implements View.OnClickListener {

		public void onClick(View v) {
			if (checklist.size() == 0) {
				Toast.makeText(getApplicationContext(), "请勾选需要审批的单据！", Toast.LENGTH_SHORT)
						.show();
			} else {
				CheckType = "2";
				Intent intent = new Intent(FlowBatchMainActivity.this,
						ShenPiyijian.class);
				// Request code 2 becomes CheckType "2", an approval, in onActivityResult.
				startActivityForResult(intent, 2);
			}
		}
	}

	private class kqjl_back_btn_Listener implements View.OnClickListener {

		/**
		 * The on-screen back button returns the same result as the back key.
		 */
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("message", "0");
			FlowBatchMainActivity.this.setResult(RESULT_OK, intent);
			finish();
		}
	}
}
