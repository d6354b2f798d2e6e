/*
 * Shows the details of one flow record, which arrives as a '|'-delimited "items" extra, and lists
 * its approval nodes below. onCreate fills the header fields by index. It switches labels and
 * hides rows according to field 0, then reads the most recent saved login row to get the server,
 * ticket and employee id, and takes field 10 as the flow id. It also applies a title bar
 * background from the last "pifu" row, then calls init. init creates the adapter and a
 * SqJieDianDataLoader, and starts runnable, which polls the loader status once a second on the UI
 * thread until the status is nonzero, then fills the list. The back button and the back key both
 * return RESULT_OK with message "-1".
 */
package com.melnelia.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatec.bs.R;
import com.soltalio.way.SpJieDianAdapter;
import com.soltalio.way.SqJieDianDataLoader;
import com.selrelio.client.DBHelper;
import com.selrelio.client.SysApplication;

import java.util.ArrayList;

public class MyFlowCheckinfoActivity extends Activity {

	/**
	 * Static, and replaced by each onCreate.
	 */
	private static DBHelper helper;
	
	private ViewGroup RelativeLayoutmyflowcheckinfo_back_btn;
	private TextView myflowcheckinfo_djxx;
	private TextView myflowcheckinfo_sqr_data;//申请人数据
	private TextView myflowcheckinfo_bm_data;//部门数据
	private TextView myflowcheckinfo_type_data;//类型数据
	private TextView myflowcheckinfo_number_data;//单据标号数据
	
	private TextView myflowcheckinfo_ss_data;//时数数据
	private TextView myflowcheckinfo_ts_data;//天数数据
	
	private TextView myflowcheckinfo_remark_data;//备注数据
	
	private TextView myflowcheckinfo_startdate_data;
	private TextView myflowcheckinfo_startdate;
	private TextView myflowcheckinfo_enddate_data;
	private TextView myflowcheckinfo_enddate;
	private TextView myflowcheckinfo_type;
	private TextView myflowcheckinfo_ss;
	private TextView myflowcheckinfo_ts;
	
	public ViewGroup layouttsxs;
	public ViewGroup layouttsxsdown;
	public ViewGroup layoutenddate;
	public ViewGroup layoutenddatedown;
	
	/**
	 * Indices used from the record: 0 type, 1 subtype, 2 department, 4 applicant, 5 remark, 6
	 * document number, 7 time or time range, 8 hours, 9 days, 10 flow id.
	 */
	private String[] myflow_item;
	
	public String LoginServer;//地址
	public String TicketID;//ticket
	public String EmpID;//empid
	public String FlowID;//flowid
	
	ListView listView;
	public SpJieDianAdapter adapter;
	SqJieDianDataLoader Data;
	ArrayList<String> items = new ArrayList<String>();
	
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			// Codes 0, 1 and 2 each show their own toast, and any other code is ignored.
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), "亲，暂无本月审批事务！", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "亲，本月审批事务加载完成！", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "无法连接服务器，请重试！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Created during construction on the main thread, so runnable runs on the UI thread and may
	 * touch the adapter directly.
	 */
	Handler handler1 = new Handler();
	// 每秒轮询一次加载状态，加载完成后填充列表
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			int isloadings = Data.LoadIngs();
			// Any nonzero status ends polling, and only status 1 fills the list. For example,
			// status 2 or 3 leaves the list empty as init created it.
			if (isloadings == 0) {	
				handler1.postDelayed(this, 1000);
			} else {
				handler1.removeCallbacks(runnable);
				if (isloadings == 1) {
					// Replaces items with the loader's result for page 1, and the adapter is
					// cleared before the new rows are appended.
					items = Data.getCurrentPageItems(1);
					if (adapter != null) {
						adapter.clear();
					}
					adapter.addItems(items);
				}
				
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myflow_checkinfo);

		//将本窗口添加到SysApplication中
		SysApplication.getInstance().addActivity(this);
		
		
		//获取item列表
		myflow_item = getIntent().getStringExtra("items").split("\\|");
		
		//获取各对象
		RelativeLayoutmyflowcheckinfo_back_btn = (ViewGroup) findViewById(R.id.RelativeLayoutmyflowcheckinfo_back_btn);
		// Every view id looked up here must exist in myflow_checkinfo, because the setText calls
		// below use these references without checks.
		myflowcheckinfo_djxx = (TextView) findViewById(R.id.myflowcheckinfo_djxx);
		myflowcheckinfo_sqr_data = (TextView) findViewById(R.id.myflowcheckinfo_sqr_data);
		myflowcheckinfo_bm_data = (TextView) findViewById(R.id.myflowcheckinfo_bm_data);
		myflowcheckinfo_type_data = (TextView) findViewById(R.id.myflowcheckinfo_type_data);
		myflowcheckinfo_number_data = (TextView) findViewById(R.id.myflowcheckinfo_number_data);
		myflowcheckinfo_ss_data = (TextView) findViewById(R.id.myflowcheckinfo_ss_data);
		myflowcheckinfo_ts_data = (TextView) findViewById(R.id.myflowcheckinfo_ts_data);
		myflowcheckinfo_remark_data = (TextView) findViewById(R.id.myflowcheckinfo_remark_data);
		myflowcheckinfo_startdate_data = (TextView) findViewById(R.id.myflowcheckinfo_startdate_data);
		myflowcheckinfo_startdate = (TextView) findViewById(R.id.myflowcheckinfo_startdate);
		myflowcheckinfo_enddate_data = (TextView) findViewById(R.id.myflowcheckinfo_enddate_data);
		myflowcheckinfo_enddate = (TextView) findViewById(R.id.myflowcheckinfo_enddate);
		myflowcheckinfo_type = (TextView) findViewById(R.id.myflowcheckinfo_type);
		myflowcheckinfo_ss = (TextView) findViewById(R.id.myflowcheckinfo_ss);
		myflowcheckinfo_ts = (TextView) findViewById(R.id.myflowcheckinfo_ts);
		
		layouttsxs = (ViewGroup) findViewById(R.id.layouttsxs);
		layouttsxsdown = (ViewGroup) findViewById(R.id.layouttsxsdown);
		layoutenddate = (ViewGroup) findViewById(R.id.layoutenddate);
		layoutenddatedown = (ViewGroup) findViewById(R.id.layoutenddatedown);
		
		
		//将数据放入显示
		myflowcheckinfo_djxx.setText(myflow_item[0] + "信息【" + myflow_item[6] + "】");
		myflowcheckinfo_sqr_data.setText(myflow_item[4]);
		myflowcheckinfo_bm_data.setText(myflow_item[2]);
		myflowcheckinfo_type_data.setText(myflow_item[1]);
		myflowcheckinfo_number_data.setText(myflow_item[6]);
		// The hours and days fields get fixed unit suffixes, for example "8 小时" and "1 天".
		myflowcheckinfo_ss_data.setText(myflow_item[8] + " 小时");
		myflowcheckinfo_ts_data.setText(myflow_item[9] + " 天");
		myflowcheckinfo_remark_data.setText(myflow_item[5]);
		
		// A 补卡 record has one time in field 7, so the hours/days rows and the end-date rows are
		// hidden and the start label is reused for that time.
		if (myflow_item[0].equals("补卡")) {
			layouttsxs.setVisibility(View.GONE);
			layouttsxsdown.setVisibility(View.GONE);
			layoutenddate.setVisibility(View.GONE);
			layoutenddatedown.setVisibility(View.GONE);
			myflowcheckinfo_startdate.setText("补卡时间");
			myflowcheckinfo_startdate_data.setText(myflow_item[7]);
			myflowcheckinfo_enddate.setText("");
			myflowcheckinfo_enddate_data.setText("");
			myflowcheckinfo_type.setText("补卡类型");
		} else if (myflow_item[0].equals("加班")) {
			// Field 7 must have the form "start~end". For example, "A~B" puts A in the start view
			// and B in the end view.
			String sqtimes[] = myflow_item[7].split("~");
			myflowcheckinfo_startdate_data.setText(sqtimes[0]);
			myflowcheckinfo_enddate_data.setText(sqtimes[1]);
			myflowcheckinfo_type.setText("加班类型");
			myflowcheckinfo_ss.setText("加班时数");
			myflowcheckinfo_ts.setText("加班天数");
		} else {	
			String sqtimes[] = myflow_item[7].split("~");
			myflowcheckinfo_startdate_data.setText(sqtimes[0]);
			myflowcheckinfo_enddate_data.setText(sqtimes[1]);
			myflowcheckinfo_type.setText("请假类型");
			myflowcheckinfo_ss.setText("请假时数");
			myflowcheckinfo_ts.setText("请假天数");
		}
		
		
		
		RelativeLayoutmyflowcheckinfo_back_btn.setOnClickListener(new myflowCheckinfo_Listener());
		
		
		//读取数据库中最后一条登录信息
		helper = new DBHelper(this);
		// The last row counts as the current login. If the table is empty, LoginServer, TicketID,
		// EmpID and FlowID stay null and are passed on to the loader as null.
		Cursor loginCursor = helper.query("LoginInfo");
		if (loginCursor.getCount() != 0) {
			loginCursor.moveToLast();
			LoginServer = loginCursor.getString(loginCursor.getColumnIndex("server"));
			TicketID = loginCursor.getString(loginCursor.getColumnIndex("ticketid"));
			EmpID = loginCursor.getString(loginCursor.getColumnIndex("empid"));
			FlowID = myflow_item[10];
		}
		loginCursor.close();
		
		//根据皮肤设置标题栏背景
		Cursor pifuCursor = helper.query("pifu");
		if (pifuCursor.getCount() != 0) {
			pifuCursor.moveToLast();
			final ViewGroup header_one = (ViewGroup) findViewById(R.id.header);
			// The first colour flag equal to "1" wins, checked in the order blue, yellow, red,
			// green, black. If none is set, the layout's own background stays.
			if (pifuCursor.getString(pifuCursor.getColumnIndex("blue")).equals("1")) {
				header_one.setBackgroundResource(R.drawable.sso_app_bg);
			} else if (pifuCursor.getString(pifuCursor.getColumnIndex("yellow")).equals("1")) {
				header_one.setBackgroundResource(R.drawable.score_btn_selected_middle);
			} else if (pifuCursor.getString(pifuCursor.getColumnIndex("red")).equals("1")) {
				header_one.setBackgroundResource(R.drawable.sidebar_bg);
			} else if (pifuCursor.getString(pifuCursor.getColumnIndex("green")).equals("1")) {
				header_one.setBackgroundResource(R.drawable.filelook_icon_mp3);
			} else if (pifuCursor.getString(pifuCursor.getColumnIndex("black")).equals("1")) {
				header_one.setBackgroundResource(R.drawable.actionbar_item_pressed);
			}
		}
		pifuCursor.close();
		
		// Runs last, because init passes the login values read above to the loader.
		init();
		
	}
	
	private class myflowCheckinfo_Listener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent data = new Intent();
			data.putExtra("message", "-1");
			// The back button and the back key return the same result and extra.
			setResult(RESULT_OK, data);
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any queued poll, so runnable stops reposting itself after the activity is gone.
		handler1.removeCallbacks(runnable);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // The back key gives the same result as the back button. Other keys go straight to the
	    // default handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent data = new Intent();
			data.putExtra("message", "-1");
			setResult(RESULT_OK, data);
			finish();
	    }
	    return super.onKeyDown(keyCode, event);  
	}  
	
	
	private void init() {
		listView = (ListView) findViewById(R.id.myflow_checkinfo_chat);
		// The adapter is attached before loading starts, so the poll always has a list to fill.
		// The first status check happens one second later.
		adapter = new SpJieDianAdapter(this);
		listView.setAdapter(adapter);
		Data = new SqJieDianDataLoader(LoginServer, TicketID, EmpID, FlowID);
		handler1.postDelayed(runnable, 1000);
	}
	
	
}
