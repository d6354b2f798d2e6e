/*
 * Shows a pull-to-refresh list of records loaded one month at a time, by polling a DataLoader once
 * a second until it reports a result. onCreate reads the newest saved login row and sets the range
 * to the current month. init then themes the header, wires the list and starts the first load.
 * Each load, whether from doLoadMore, a pull-down or a picked month, replaces testData and posts
 * runnable, which either fills adapter from items or shows a toast and clears it. Tapping a row
 * opens a detail screen, and its result code 2 triggers a reload.
 */
package com.ixmemex.date;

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

@SuppressLint({ "InflateParams", "SimpleDateFormat" })
public class BkSqJlMainActivity extends Activity {
	private ViewGroup RelativeLayoutbksqlist_back_btn;
	private ViewGroup RelativeLayoutbksqlist_date_btn;
	private Button bksqlist_date_btn;
	private TextView bksqlist_textView_date;
	// Range bounds passed to every DataLoader. They start as the current month and are replaced
	// when a month is picked, and the picker expects StartDate in yyyy-MM-dd form.
	private String StartDate = "";
	private String EndDate = "";
	// Static, so it is shared by all instances of this activity; each onCreate reassigns it before
	// init queries the theme table through it.
	private static DBHelper helper;

	// Filled from the newest LoginInfo row and passed unchanged into each DataLoader; they stay
	// null if that table is empty.
	public String LoginServer;
	public String TicketID;
	public String EmpID;
	protected static final String TAG = "bksqlist";
	WheelMain wheelMain;
	public Adapter adapter;
	ListView listView;

	private MyListView myListView;
	public boolean isRefreshing = true;
	public int pageindex = 1;
	public int remove = -1;
	public int DataSizePerPage = 10;

	// Loader for the most recent request; each new load overwrites it, and runnable polls
	// whichever instance is current when it runs.
	DataLoader testData = null;
	// Items of the last loaded page. Row taps index into this list, so it has to match what
	// adapter shows.
	ArrayList<String> items = new ArrayList<String>();
	// True only for loads started by the pull-down gesture, so runnable knows to end the list's
	// refresh state.
	boolean onRefresh = false;
	boolean isremove = false;
	Handler handler1 = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// LoadIngs status: 0 means still loading and polls again in 1000 ms, 1 data ready, 2
			// no data, 3 connection failure; any other nonzero value stops polling without
			// touching the list.
			int isloadings = testData.LoadIngs();
			if (isloadings == 0) {
				handler1.postDelayed(this, 1000);
			} else {
				handler1.removeCallbacks(runnable); // 停止计时器

				if (onRefresh) {
					myListView.onRefreshComplete();
				}
				if (isloadings == 1) {
					SimpleHUD.dismiss();
					// The adapter is cleared before the page is added, so each successful load
					// replaces the rows rather than appending to them.
					items = testData.getCurrentPageItems(pageindex);
					if (adapter != null) {
						adapter.clear();
					}
					adapter.addItems(items);
				} else if (isloadings == 2) {
					SimpleHUD.dismiss();
					Toast.makeText(getApplicationContext(), "亲，暂无补卡数据!",
							Toast.LENGTH_SHORT).show();
					if (adapter != null) {
						adapter.clear();
					}
				} else if (isloadings == 3) {
					SimpleHUD.dismiss();
					Toast.makeText(getApplicationContext(), "无法连接服务器，请重试!",
							Toast.LENGTH_SHORT).show();
					if (adapter != null) {
						adapter.clear();
					}
				}
			}
		}
	};

	@Override
	@SuppressLint("SimpleDateFormat")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sqbk_list);
		SysApplication.getInstance().addActivity(this);
		RelativeLayoutbksqlist_back_btn = (ViewGroup) findViewById(R.id.RelativeLayoutbksqlist_back_btn);
		RelativeLayoutbksqlist_date_btn = (ViewGroup) findViewById(R.id.RelativeLayoutbksqlist_date_btn);
		bksqlist_date_btn = (Button) findViewById(R.id.bksqlist_date_btn);
		bksqlist_textView_date = (TextView) findViewById(R.id.bksqlist_textView_date);
		// The range covers the month from GetDays' first to last day, while the label starts with
		// today's date.
		StartDate = GetDays.getFirstDay();
		EndDate = GetDays.getLastDay();
		bksqlist_textView_date.setText(GetDays.getTodayDay());

		RelativeLayoutbksqlist_back_btn
				.setOnClickListener(new bksqlist_back_btn_Listener());
		bksqlist_date_btn
				.setOnClickListener(new bksqlist_date_btn_Listener());
		RelativeLayoutbksqlist_date_btn
				.setOnClickListener(new bksqlist_date_btn_Listener());
		// The database helper must exist before init, which reads the theme row through it.
		helper = new DBHelper(this);
		Cursor cursor = helper.query("LoginInfo");
		if (cursor.getCount() != 0) {
			// Only the last row is read, so the most recently stored login is the one used.
			cursor.moveToLast();
			LoginServer = cursor
					.getString(cursor.getColumnIndex("server"));
			TicketID = cursor
					.getString(cursor.getColumnIndex("ticketid"));
			EmpID = cursor.getString(cursor.getColumnIndex("empid"));
		}
		cursor.close();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending poll so runnable cannot touch the views or the loader after the
		// activity is gone.
		handler1.removeCallbacks(runnable);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes explicitly, but the super call still runs and its result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void init() {
		Cursor cursor1 = helper.query("pifu");
		if (cursor1.getCount() != 0) {
			cursor1.moveToLast();
			ViewGroup header_one = (ViewGroup) findViewById(R.id.header);
			// Flags are checked in the order blue, yellow, red, green, black, and the first column
			// equal to "1" picks the header background; if none matches, the layout's own
			// background stays.
			if (cursor1.getString(cursor1.getColumnIndex("blue"))
					.equals("1")) {
				header_one.setBackgroundResource(R.drawable.sso_app_bg);
			} else if (cursor1.getString(
					cursor1.getColumnIndex("yellow")).equals("1")) {
				header_one
						.setBackgroundResource(R.drawable.score_btn_selected_middle);
			} else if (cursor1.getString(
					cursor1.getColumnIndex("red")).equals("1")) {
				header_one.setBackgroundResource(R.drawable.sidebar_bg);
			} else if (cursor1.getString(
					cursor1.getColumnIndex("green")).equals("1")) {
				header_one.setBackgroundResource(R.drawable.filelook_icon_mp3);
			} else if (cursor1.getString(
					cursor1.getColumnIndex("black")).equals("1")) {
				header_one
						.setBackgroundResource(R.drawable.actionbar_item_pressed);
			}
		}
		cursor1.close();

		myListView = (MyListView) findViewById(R.id.my_listview);
		// The adapter is created once here; later loads only clear and refill it.
		adapter = new Adapter(this);
		myListView.setAdapter(adapter);
		myListView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Same request as doLoadMore but without the loading HUD, and with onRefresh set
				// so the pull-down header is closed when polling ends.
				onRefresh = true;
				testData = new DataLoader(BkSqJlMainActivity.this, LoginServer,
						TicketID, EmpID, "2", StartDate, EndDate);
				handler1.postDelayed(runnable, 1000);
			}
		});

		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one ahead of items, so tapping position 3 reads items.get(2).
				int index = position - 1;
				Intent intent = new Intent(BkSqJlMainActivity.this,
						BkSqCheckinfoActivity.class);
				// The index is sent as a string along with its item. On return only the result
				// code is checked, not request code 1.
				intent.putExtra("message", index + "");
				intent.putExtra("items", items.get(index));
				startActivityForResult(intent, 1); // 跳转
			}
		});
		// The first load starts as soon as the list is wired.
		doLoadMore();
	}

	public void doLoadMore() {
		// Shows a loading HUD, builds a fresh DataLoader with type "2" for StartDate to EndDate,
		// and lets runnable begin polling after one second; runnable dismisses the HUD once a
		// result arrives.
		SimpleHUD.showLoadingMessage(BkSqJlMainActivity.this, "读取数据...", true);
		onRefresh = false;
		testData = new DataLoader(BkSqJlMainActivity.this, LoginServer,
				TicketID, EmpID, "2", StartDate, EndDate);
		handler1.postDelayed(runnable, 1000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); // 接收返回值
		// Only result code 2 shows the returned message and reloads the current range; any other
		// result leaves the list as it is.
		if (resultCode == 2) { // 不同的数指定不同的标记
			String msg = data.getStringExtra("message"); // 得到返回值
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
					.show();
			doLoadMore();
		}
	}

	private class bksqlist_back_btn_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	private class bksqlist_date_btn_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			final ActionSheet actionSheet = new ActionSheet(
					BkSqJlMainActivity.this);
			// Index 0 opens the new-request screen and closes this one; index 1 opens a month
			// picker.
			actionSheet.show("请选择功能", new String[] { "新建申请", "选择日期" },
					new Method.Action1<Integer>() {
						@Override
						public void invoke(Integer index) {
							actionSheet.hide();
							if (index == 1) {
								View timepickerview = LayoutInflater.from(
										BkSqJlMainActivity.this).inflate(
										R.layout.timepicker, null);
								ScreenInfo screenInfo = new ScreenInfo(
										BkSqJlMainActivity.this);
								wheelMain = new WheelMain(timepickerview, 1);
								wheelMain.screenheight = screenInfo.getHeight();
								// The picker starts at StartDate's year, month and day, cut from
								// fixed positions 0-4, 5-7 and 8-10.
								int year = Integer.parseInt(StartDate
										.substring(0, 4));
								int month = Integer.parseInt(StartDate
										.substring(5, 7));
								int day = Integer.parseInt(StartDate.substring(
										8, 10));
								wheelMain.initDateTimePicker(year, month, day);
								new AlertDialog.Builder(BkSqJlMainActivity.this)
										.setTitle("选择时间")
										.setView(timepickerview)
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														bksqlist_textView_date
																.setText(wheelMain
																		.getTime());
														SimpleDateFormat df = new SimpleDateFormat(
																"yyyy-MM-dd");
														// Appending "-01" turns the picker's year-month text
														// into the first day of that month, so the
														// yyyy-MM-dd parse succeeds; GetDays then returns
														// that month's first and last day.
														String date = wheelMain
																.getTime()
																+ "-01";
														Date from = null;
														try {
															from = df
																	.parse(date);
															Map<String, String> map = GetDays
																	.getFirstday_Lastday_Month(from);
															// The new month range is stored, then the list
															// reloads below.
															StartDate = map
																	.get("first");
															EndDate = map
																	.get("last");
														} catch (ParseException e) {
															// On a parse error the range keeps its old values,
															// yet the label already shows the new text and
															// doLoadMore still runs for the old range.
															e.printStackTrace();
														}
														doLoadMore();
													}
												})
										.setNegativeButton(
												"取消",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Cancel leaves the range and the list unchanged.
														return;
													}
												}).show();
							} else if (index == 0) { // 跳转新建申请
								Intent intent = new Intent(
										BkSqJlMainActivity.this,
										BkSqMainActivity.class);
								startActivity(intent);
								// Finishing removes this list from the back stack, so leaving the
								// new-request screen does not return here.
								finish();
							}
						}
					});
		}
	}
}
