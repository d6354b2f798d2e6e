/*
 * Lists the user's overtime requests for a month range. Login details come from the last LoginInfo
 * row and the header color from the last pifu row. Each load builds a new DataLoader with flow
 * type "3", then a Runnable on handler1 polls its state every second and fills the Adapter, or
 * shows a toast when there is no data or an error. A pull-down refresh, a month picked from the
 * action sheet, or a child activity returning result code 2 each starts a fresh load. Tapping a
 * row opens the detail screen with that row's record string.
 */
package com.obvavan.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitavik.way.ActionSheet;
import com.mitavik.way.Method;
import com.mitavik.way.SimpleHUD;
import com.pridatec.bs.R;
import com.pulldownlistview.way.MyListView;
import com.elriro.way.JudgeDate;
import com.elriro.way.ScreenInfo;
import com.elriro.way.WheelMain;
import com.selrelio.client.DBHelper;
import com.selrelio.client.GetDays;
import com.selrelio.client.SysApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * 申请记录
 */
@SuppressLint({ "InflateParams", "SimpleDateFormat" })
public class JbSqJlMainActivity extends Activity {
	protected static final String TAG = "jbsqlist";
	private TextView jbsqlist_textView_date;// 时间
	private Button jbsqlist_date_btn;
	// Static, so every instance shares the helper last assigned in onCreate.
	private static DBHelper helper;
	public String LoginServer;
	public String TicketID;
	public String EmpID;
	private ViewGroup RelativeLayoutjbsqlist_back_btn;// 返回按钮
	private ViewGroup RelativeLayoutjbsqlist_date_btn; // 时间选择
	private String StartDate = "";
	private String EndDate = "";

	public boolean isRefreshing = true;// 是否初始加载

	// Never changed in this class, so each load asks for page 1, which is the whole result.
	public int pageindex = 1;
	public int remove = -1;
	
	public int DataSizePerPage = 10;
	DataLoader testData = null;// 记录实例化对象
	// Replaced by each successful load, so item clicks index the same list the adapter is showing.
	ArrayList<String> items = new ArrayList<String>();// 二次处理后的数据集
	boolean onRefresh = false;
	boolean isremove = false;

	ListView listView;
	private MyListView myListView;
	public Adapter adapter;

	@Override
	@SuppressLint("SimpleDateFormat")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sqjb_list);
		SysApplication.getInstance().addActivity(this);
		
		RelativeLayoutjbsqlist_back_btn = (ViewGroup) findViewById(R.id.RelativeLayoutjbsqlist_back_btn);
		RelativeLayoutjbsqlist_date_btn = (ViewGroup) findViewById(R.id.RelativeLayoutjbsqlist_date_btn);
		
		jbsqlist_date_btn = (Button) findViewById(R.id.jbsqlist_date_btn);
		jbsqlist_textView_date = (TextView) findViewById(R.id.jbsqlist_textView_date);
		StartDate = GetDays.getFirstDay();
		EndDate = GetDays.getLastDay();
		jbsqlist_textView_date.setText(GetDays.getTodayDay());
		RelativeLayoutjbsqlist_back_btn.setOnClickListener(new jbsqlist_back_btn_Listener());
		jbsqlist_date_btn.setOnClickListener(new jbsqlist_date_btn_Listener());
		RelativeLayoutjbsqlist_date_btn.setOnClickListener(new jbsqlist_date_btn_Listener());
		
		helper = new DBHelper(JbSqJlMainActivity.this);
		// Only the last row counts. If the table is empty, LoginServer, TicketID and EmpID stay
		// null.
		final Cursor loginCursor = helper.query("LoginInfo");
		if (loginCursor.getCount() != 0) {
			loginCursor.moveToLast();
			LoginServer = loginCursor.getString(loginCursor
					.getColumnIndex("server"));
			TicketID = loginCursor.getString(loginCursor
					.getColumnIndex("ticketid"));
			EmpID = loginCursor.getString(loginCursor
					.getColumnIndex("empid"));
		}
		loginCursor.close();
		
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the polling loop, so it does not touch views after the activity is destroyed.
		handler1.removeCallbacks(runnable);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// After finishing, the event still goes to the default handling.
			this.finish();
		}

		return super.onKeyDown(keyCode, event);
	}
	
	private void init() {
		Cursor pifuCursor = helper.query("pifu");

		if (pifuCursor.getCount() != 0) {
			pifuCursor.moveToLast();
			ViewGroup header_one = (ViewGroup) this
					.findViewById(R.id.header);
			// The color columns are checked in the order blue, yellow, red, green, black, and the
			// first one equal to "1" sets the header. If none matches, the layout's own background
			// stays.
			if (pifuCursor.getString(pifuCursor.getColumnIndex("blue"))
					.equals("1"))
				header_one.setBackgroundResource(R.drawable.sso_app_bg);
			else if (pifuCursor.getString(pifuCursor.getColumnIndex("yellow"))
					.equals("1"))
				header_one
						.setBackgroundResource(R.drawable.score_btn_selected_middle);
			else if (pifuCursor.getString(pifuCursor.getColumnIndex("red"))
					.equals("1"))
				header_one.setBackgroundResource(R.drawable.sidebar_bg);
			else if (pifuCursor.getString(pifuCursor.getColumnIndex("green"))
					.equals("1"))
				header_one.setBackgroundResource(R.drawable.filelook_icon_mp3);
			else if (pifuCursor.getString(pifuCursor.getColumnIndex("black"))
					.equals("1"))
				header_one
						.setBackgroundResource(R.drawable.actionbar_item_pressed);
		}
		pifuCursor.close();
		
		myListView = (MyListView) findViewById(R.id.my_listview);
		adapter = new Adapter(this);// 与适配器进行绑定
		myListView.setAdapter(adapter);
		// A pull-down starts a new load and marks it as a refresh, so the poller later resets the
		// pull-down header.
		myListView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// 记载标识，是刷新还是加载
				onRefresh = true;

				testData = new DataLoader(JbSqJlMainActivity.this,LoginServer,
						TicketID,EmpID,"3",StartDate,EndDate);
				// 然后再延迟线程去刷新界面。
				handler1.postDelayed(runnable, 1000);
			}
		});
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 列表首行为下拉刷新头部，需减一
				position = position - 1;
				// The position was already reduced by one for the header row. It is sent as a
				// string, together with that record's raw text.
				Intent intent = new Intent(JbSqJlMainActivity.this,
						JbSqCheckinfoActivity.class);
				// 利用intent来传输参数
				intent.putExtra("message", position + "");
				intent.putExtra("items", items.get(position));
				// 启动窗口
				startActivityForResult(intent, 1);
			}
		});

		// The first load starts as soon as the list is set up.
		doLoadMore();
	}
	
	public void doLoadMore() {

		SimpleHUD.showLoadingMessage(JbSqJlMainActivity.this, "读取数据...", true);
		// Marks this load as not a pull-down, so onRefreshComplete is not called when it finishes.
		onRefresh = false;
		// The new loader replaces the old one. An earlier loader may still finish, but the poller
		// only reads testData.
		testData = new DataLoader(JbSqJlMainActivity.this,LoginServer,
				TicketID,EmpID,"3",StartDate,EndDate);
		// 然后再延迟线程去刷新界面。
		handler1.postDelayed(runnable, 1000);
	}

	Handler handler1 = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			int isloadings = testData.LoadIngs();
			if (isloadings == 0) {
				// Re-posts itself every 1000 ms until the loader leaves state 0.
				handler1.postDelayed(this, 1000);
			} else {
				// Drops any other pending post of this runnable, for example one queued by a
				// second load started meanwhile.
				handler1.removeCallbacks(runnable);

				// 如果是刷新状态
				if (onRefresh) {
					// 执行下拉刷新完成后的回调方法，恢复"下拉刷新"原始状态
					myListView.onRefreshComplete();
				}

				if (isloadings==1) {
					SimpleHUD.dismiss();

					// State 1 means at least one record was stored, so page 1 returns every
					// record. The adapter is cleared first so rows are not doubled.
					items = testData.getCurrentPageItems(pageindex);
					if (adapter != null)
						adapter.clear();
					adapter.addItems(items);
				} else if(isloadings==2){
					SimpleHUD.dismiss();
					Toast.makeText(
							getApplicationContext(),
							"亲，暂无加班数据!",
							Toast.LENGTH_SHORT).show();
					if (adapter != null)
						adapter.clear();
				}else if(isloadings==3){
					SimpleHUD.dismiss();
					Toast.makeText(
							getApplicationContext(),
							"无法连接服务器，请重试!",
							Toast.LENGTH_SHORT).show();
					if (adapter != null)
						adapter.clear();
				}
			}

		}
	};
	
	// 回退功能
	private class jbsqlist_back_btn_Listener implements View.OnClickListener {
		public void onClick(View v) {
			JbSqJlMainActivity.this.finish();
		}
	}
	
	// 功能选择：新建申请或选择日期
	private class jbsqlist_date_btn_Listener implements View.OnClickListener {
		public void onClick(View v) {
			final ActionSheet actionSheet = new ActionSheet(JbSqJlMainActivity.this);
			actionSheet.show("请选择功能", new String[] { "新建申请", "选择日期" },
					new Method.Action1<Integer>() {
						@Override
						public void invoke(final Integer index) {
							actionSheet.hide();
							// Index 1 is the second choice, "选择日期". Index 0 opens a new request.
							if (index == 1) {
								View timepickerview;
								LayoutInflater inflater = LayoutInflater.from(JbSqJlMainActivity.this);
								timepickerview = inflater.inflate(R.layout.timepicker, null);
								ScreenInfo screenInfo = new ScreenInfo(JbSqJlMainActivity.this);
								wheelMain = new WheelMain(timepickerview,2);
								wheelMain.screenheight = screenInfo.getHeight();
								
								String time = jbsqlist_textView_date.getText().toString();
								// Text that does not match yyyy-MM falls back to
								// GetDays.getTodayDay before slicing.
								if (!JudgeDate.isDate(time, "yyyy-MM")) {
									time = GetDays.getTodayDay();
								}
								// Characters 0 to 3 give the year and characters 5 to 6 the month,
								// which assumes the yyyy-MM layout.
								int year = Integer.parseInt(time.substring(0, 4));
								int month = Integer.parseInt(time.substring(5, 7));
								wheelMain.initDateTimePicker(year, month);
								new AlertDialog.Builder(JbSqJlMainActivity.this)
										.setTitle("选择时间")
										.setView(timepickerview)
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														jbsqlist_textView_date
																.setText(wheelMain.getTime());
														SimpleDateFormat df = new SimpleDateFormat(
																"yyyy-MM-dd");
														// Appends day 01 so the picked month parses as a
														// full yyyy-MM-dd date.
														String firstDay = wheelMain.getTime()+"-01";
														try {
															Date date = df.parse(firstDay);
															// The returned map's "first" and "last" entries
															// become the query range for the next load.
															Map<String, String> map = GetDays.getFirstday_Lastday_Month(date);
															StartDate = map.get("first");
															EndDate=map.get("last");
						
														} catch (ParseException e) {
															e.printStackTrace();
														}
														// Runs even when parsing fails, and then it reloads
														// with the previous range.
														doLoadMore();
													}
												})
										.setNegativeButton(
												"取消",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
													}
												}).show();
							}else if (index == 0) {
								Intent intent = new Intent(JbSqJlMainActivity.this, JbSqMainActivity.class);
								// 启动窗口
								startActivity(intent);
								// This list closes after launching the new request screen.
								JbSqJlMainActivity.this.finish();
							}

						}
					});

		}
	}
	
	WheelMain wheelMain;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 from the detail screen shows its message and reloads. Other results
		// leave the list unchanged.
		if (resultCode == 2) { // resultCode为回传的标记
			String msg = data.getStringExtra("message");// 取得传过来的消息...
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
					.show();
			doLoadMore();
		}
	}
}
