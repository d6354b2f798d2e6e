/*
 * Lists patrol jobs for a date range, defaulting to the range returned by GetDays, and lets the
 * user open a job or change the range. onCreate reads the last stored login row, then init applies
 * the header skin, wires the pull-down list and calls doLoadMore. Each load builds a DataLoader
 * and the shared runnable polls it once a second through the handler until it reports a result
 * code, which fills or clears the adapter. The date button leads through an action sheet to a
 * dialog with two wheel pickers, and its OK button stores the range and reloads.
 */
package com.syterex.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

import java.util.ArrayList;

public class PatrolMainActivity extends Activity {
	private ViewGroup RelativeLayoutfield_patrol_main_back_btn, RelativeLayoutfield_patrol_main_date_btn;
	private Button syterex_main_date_btn;
	private TextView syterex_main_textView_date,getdata_start_data,getdata_end_data;
	private Button getdata_start_data_btn,getdata_end_data_btn,getdata_ok,getdata_no;
	/**
	 * Both dates must keep the layout that the pickers parse by fixed positions: year at
	 * characters 0–4, month at 5–7 and day at 8–10, as in "yyyy-MM-dd".
	 */
	private String StartDate = "",EndDate="";
	private Dialog dialog;
	private static DBHelper helper;
	WheelMain wheelMain;
	private MyListView myListView = null;
	ListView listView;
	public String LoginServer, TicketID, EmpID;
	public Adapter adapter;
	DataLoader testData = null;
	ArrayList<String> items = new ArrayList<String>();
	/**
	 * True only for a load started by pulling the list down, so the poller knows to call
	 * onRefreshComplete; doLoadMore sets it back to false.
	 */
	boolean onRefresh = false;
	/**
	 * The handler runs the polling runnable on the thread that created this activity, so the list
	 * and toasts are updated there.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.syterex_main);
		SysApplication.getInstance().addActivity(this);// 加入通用的ACTIVITY容器
		StartDate=GetDays.getFirstDay();
		EndDate=GetDays.getLastDay();
		RelativeLayoutfield_patrol_main_back_btn = (ViewGroup) findViewById(R.id.RelativeLayoutfield_patrol_main_back_btn);
		RelativeLayoutfield_patrol_main_date_btn = (ViewGroup) findViewById(R.id.RelativeLayoutfield_patrol_main_date_btn);
		
		syterex_main_date_btn=(Button) findViewById(R.id.syterex_main_date_btn);
		syterex_main_textView_date=(TextView) findViewById(R.id.syterex_main_back_textView_date);
		syterex_main_textView_date.setText(StartDate+"~"+EndDate);

		RelativeLayoutfield_patrol_main_back_btn
				.setOnClickListener(new syterex_main_back_btn_Listener());
		syterex_main_date_btn
				.setOnClickListener(new syterex_main_date_btn_Listener());
		RelativeLayoutfield_patrol_main_date_btn
				.setOnClickListener(new syterex_main_date_btn_Listener());
		helper = new DBHelper(this);
		// Only the last LoginInfo row is used; if the table is empty, LoginServer, TicketID and
		// EmpID stay null and are still passed to every DataLoader.
		Cursor cursor = helper.query("LoginInfo");
		if (cursor.getCount() != 0) {
			cursor.moveToLast();
			LoginServer = cursor.getString(cursor.getColumnIndex("server"));
			TicketID = cursor.getString(cursor.getColumnIndex("ticketid"));
			EmpID = cursor.getString(cursor.getColumnIndex("empid"));
		}
		cursor.close();
		init();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 初始化
	 */
	private void init() {
		// The skin table's last row selects the header background: the first of blue, yellow, red,
		// green, black whose value is "1" wins, and if none is "1" the header is left unchanged.
		Cursor cursor = helper.query("pifu");
		if (cursor.getCount() != 0) {

			cursor.moveToLast();
			ViewGroup header_one = (ViewGroup) findViewById(R.id.header);
			if (cursor.getString(cursor.getColumnIndex("blue")).equals("1")) {
				header_one.setBackgroundResource(R.drawable.sso_app_bg);
			} else if (cursor.getString(cursor.getColumnIndex("yellow"))
					.equals("1")) {
				header_one
						.setBackgroundResource(R.drawable.score_btn_selected_middle);
			} else if (cursor.getString(cursor.getColumnIndex("red"))
					.equals("1")) {
				header_one.setBackgroundResource(R.drawable.sidebar_bg);
			} else if (cursor.getString(cursor.getColumnIndex("green"))
					.equals("1")) {
				header_one.setBackgroundResource(R.drawable.filelook_icon_mp3);
			} else if (cursor.getString(cursor.getColumnIndex("black"))
					.equals("1")) {
				header_one
						.setBackgroundResource(R.drawable.actionbar_item_pressed);
			}
		}
		cursor.close();
		myListView = (MyListView) findViewById(R.id.my_listview);

		adapter = new Adapter(this);
		myListView.setAdapter(adapter);
		// A pull-down refresh starts a new loader without the loading HUD; it relies on the same
		// runnable to finish.
		myListView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				onRefresh = true;
				testData = new DataLoader(PatrolMainActivity.this, LoginServer,TicketID, EmpID,StartDate,EndDate);
				handler.postDelayed(runnable, 1000);
			}
		});

		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each item is a "|"-separated string with the job id in field 0 and a flag in
				// field 2; the list position is one ahead of the item index, so position 1 reads
				// items[0].
				String flag=items.get(position - 1).split("\\|")[2];
				String jobid=items.get(position - 1).split("\\|")[0];
				// Flag "0" marks a job not yet taken over: it is set to "1" in the local syterex
				// table before the job screen opens, so the next load shows it as history. Single
				// quotes in the id are doubled to keep it inside the SQL literal.
				if (flag.equals("0")) {
					//未交接工单进入
					helper.execSQL("update syterex set flag='1' where jobid='"+jobid.replace("'", "''")+"' and flag='0' ");
					Intent intent = new Intent(PatrolMainActivity.this,	PatrolJobMainActivity.class);
					intent.putExtra("jobid",jobid );
					startActivity(intent);
					// Either branch finishes this activity, so returning from the next screen does
					// not come back to this list.
					finish();
				}else {
					//历史记录工单进入
					Intent intent = new Intent(PatrolMainActivity.this,	PatrolHistoryActivity.class);
					intent.putExtra("jobid",jobid );
					startActivity(intent);
					finish();
				}
			}
		});
		doLoadMore();

	}
	/**
	 * 加载数据
	 */
	public void doLoadMore() {
		// The HUD stays up until the poller gets code 1, 2 or 3 and dismisses it.
		SimpleHUD.showLoadingMessage(PatrolMainActivity.this, "读取数据...", true);
		onRefresh = false;
		testData = new DataLoader(PatrolMainActivity.this,LoginServer, TicketID, EmpID,StartDate,EndDate);
		// Polling starts one second later; the runnable keeps rescheduling itself while the loader
		// reports 0.
		handler.postDelayed(runnable, 1000);
	}

	/**
	 * 每秒轮询数据加载状态，加载结束后刷新列表
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// LoadIngs codes as handled below: 0 keeps polling, 1 shows the items of page 1, 2
			// clears the list with a no-data toast, 3 clears it with a server-connection toast.
			// Any other non-zero code stops polling without dismissing the HUD.
			int nCode = testData.LoadIngs();
			if (nCode == 0) {
				handler.postDelayed(this, 1000);
			} else {
				// Drops any pending post of this runnable so polling stops here.
				handler.removeCallbacks(runnable);
				if (onRefresh) {
					myListView.onRefreshComplete();
				}
				if (nCode == 1) {
					SimpleHUD.dismiss();
					// The items list is replaced, not appended to, so item clicks index the rows
					// that the adapter now holds.
					items = testData.getCurrentPageItems(1);
					if (adapter != null) {
						adapter.clear();
					}
					adapter.addItems(items);
				} else if (nCode == 2) {
					SimpleHUD.dismiss();
					Toast.makeText(getApplicationContext(),
							"亲，暂无巡检数据!", Toast.LENGTH_SHORT).show();
					if (adapter != null) {
						adapter.clear();
					}
				} else if (nCode == 3) {
					SimpleHUD.dismiss();
					Toast.makeText(getApplicationContext(),
							"无法连接服务器，请重试!",
							Toast.LENGTH_SHORT).show();
					if (adapter != null) {
						adapter.clear();
					}
				}
			}
		}
	};

	/**
	 * 返回按钮
	 * 
	 */
	private class syterex_main_back_btn_Listener implements
			android.view.View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			finish();
		}

	}
	
	/**
	 *选择日期
	 * 
	 */
	private class syterex_main_date_btn_Listener implements
			android.view.View.OnClickListener {
		/**
		 * Opens an action sheet with one entry; index 0 builds a fresh date dialog each time and
		 * stores it in the dialog field, which the OK and cancel listeners later close.
		 */
		@Override
		public void onClick(View arg0) {
			
			// 创建ActionSheet
			final ActionSheet actionSheet = new ActionSheet(PatrolMainActivity.this);
			actionSheet.show(
					"请选择功能",
					new String[] { "选择日期"},
					new Method.Action1<Integer>() {
						@Override
						public void invoke(Integer index) {
							actionSheet.hide();
							if (index == 0) {
								//选择日期
								dialog = new Dialog(PatrolMainActivity.this, R.style.MyDialogStyle);
								dialog.setContentView(R.layout.get_startdate_enddate);
								dialog.setCancelable(true);
								dialog.show();
								final WindowManager windowManager = getWindowManager();
								final Display display = windowManager.getDefaultDisplay();
								final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
								// Widens the dialog to the full display width; the attributes are
								// read after show() and written back.
								lp.width = display.getWidth(); //设置宽度
								dialog.getWindow().setAttributes(lp);
								getdata_start_data=(TextView) dialog.findViewById(R.id.getdata_start_data);
								getdata_end_data=(TextView) dialog.findViewById(R.id.getdata_end_data);
								getdata_start_data_btn=(Button) dialog.findViewById(R.id.getdata_start_data_btn);
								getdata_end_data_btn=(Button) dialog.findViewById(R.id.getdata_end_data_btn);
								getdata_ok=(Button) dialog.findViewById(R.id.getdata_ok);
								getdata_no=(Button) dialog.findViewById(R.id.getdata_no);
								// The dialog starts from the current range, and the pickers below
								// read their starting day from StartDate and EndDate, not from
								// these text views.
								getdata_start_data.setText(StartDate);
								getdata_end_data.setText(EndDate);
								getdata_start_data_btn.setOnClickListener(new getdata_start_data_btn_Listener());
								getdata_end_data_btn.setOnClickListener(new getdata_end_data_btn_Listener());
								getdata_ok.setOnClickListener(new getdata_ok_Listener());
								getdata_no.setOnClickListener(new getdata_no_Listener());
							}
						}
					});
		}

	}
	/**
	 *开始日期
	 * 
	 */
	private class getdata_start_data_btn_Listener implements
			android.view.View.OnClickListener {

		@Override
		@SuppressLint("InflateParams")
		public void onClick(View v) {
			LayoutInflater inflater = LayoutInflater.from(PatrolMainActivity.this);
			final View timepickerview = inflater.inflate(R.layout.timepicker,
					null);
			ScreenInfo screenInfo = new ScreenInfo(PatrolMainActivity.this);
			// Each picker click creates a new WheelMain in the shared field, so the confirm
			// callback reads the picker that was opened last.
			wheelMain = new WheelMain(timepickerview, 1);
			wheelMain.screenheight = screenInfo.getHeight();

			// Parses the fixed-position date, for example characters 0–4 give the year and 5–7 the
			// two-digit month; a shorter or differently laid out StartDate makes substring or
			// parseInt throw.
			int year = Integer.parseInt(StartDate.substring(0, 4));
			int month = Integer.parseInt(StartDate.substring(5, 7));
			int day = Integer.parseInt(StartDate.substring(8, 10));
			wheelMain.initDateTimePicker(year, month, day);
			AlertDialog.Builder builder = new AlertDialog.Builder(
					PatrolMainActivity.this);
			builder.setTitle("选择时间")
					.setView(timepickerview)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									// Only the dialog text changes here; StartDate is not updated
									// until OK is pressed.
									getdata_start_data.setText(wheelMain
											.getTime());
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {

								}
							}).show();
		}
	}
	/**
	 *结束日期
	 * 
	 */
	private class getdata_end_data_btn_Listener implements
			android.view.View.OnClickListener {

		@Override
		@SuppressLint("InflateParams")
		public void onClick(View v) {
			LayoutInflater inflater = LayoutInflater.from(PatrolMainActivity.this);
			final View timepickerview = inflater.inflate(R.layout.timepicker,
					null);
			ScreenInfo screenInfo = new ScreenInfo(PatrolMainActivity.this);
			wheelMain = new WheelMain(timepickerview, 1);
			wheelMain.screenheight = screenInfo.getHeight();

			// Same fixed-position parse as the start picker, applied to EndDate.
			int year = Integer.parseInt(EndDate.substring(0, 4));
			int month = Integer.parseInt(EndDate.substring(5, 7));
			int day = Integer.parseInt(EndDate.substring(8, 10));
			wheelMain.initDateTimePicker(year, month, day);
			AlertDialog.Builder builder = new AlertDialog.Builder(
					PatrolMainActivity.this);
			builder.setTitle("选择时间")
					.setView(timepickerview)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									// As with the start date, EndDate itself changes only when OK
									// is pressed.
									getdata_end_data.setText(wheelMain
											.getTime());
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {

								}
							}).show();
		}
	}
	/**
	 *确定
	 * 
	 */
	private class getdata_ok_Listener implements
			android.view.View.OnClickListener {

		@Override
		@SuppressLint("InflateParams")
		public void onClick(View v) {
			// Copies both text views into StartDate and EndDate, updates the header label and
			// reloads with the new range; no check is made that the start precedes the end.
			dialog.cancel();
			StartDate=getdata_start_data.getText().toString();
			EndDate=getdata_end_data.getText().toString();
			syterex_main_textView_date.setText(StartDate+"~"+EndDate);
			doLoadMore();
			
		}
		
	}
	/**
	 *返回
	 * 
	 */
	private class getdata_no_Listener implements
			android.view.View.OnClickListener {

		@Override
		@SuppressLint("InflateParams")
		public void onClick(View v) {
			// Closes the dialog and leaves StartDate, EndDate and the list unchanged, discarding
			// any picked dates.
			dialog.cancel();
		}
		
	}
}
