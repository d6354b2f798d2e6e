/*
 * Shows one month's records for an employee chosen on the previous screen. onCreate reads IDs,
 * server and date from the intent, tints the header from the last "pifu" row, and builds a
 * one-page ViewPager whose page holds a pull-to-refresh list. doLoadMore, pull-to-refresh and
 * picking a new month each start a DataLoader. Its callbacks run on a worker thread, so they post
 * codes 0, 2, 4 or 5 to the handler, which updates the list on the UI thread.
 */
package com.ixbebex.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

import java.util.ArrayList;

public class KqJlEmpsMainActivity extends Activity {

	private ViewPager mViewPager;
	private ArrayList<View> mViews;
	private LayoutInflater inflate;
	private ViewGroup RelativeLayoutkqjl_date_btn;
	private ViewGroup RelativeLayoutkqjl_back_btn;
	private MyListView myListView;
	public Adapter adapter;
	private Button kqjl_date_btn;
	private TextView kqjl_textView_date;
	private TextView usernameView;
	/**
	 * Static, so each new instance replaces it in onCreate.
	 */
	private static DBHelper helper;
	/**
	 * Holds the latest loader; each load replaces it, while an earlier loader keeps its own
	 * listener and still calls back.
	 */
	DataLoader testData = null;
	WheelMain wheelMain;
	//前面页面获取过来的参数声明
	public String UserEmpID = "";	
	public String LoginServer = "";
	public String TicketID = "";
	public String EmpID = "";



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kqjl);
		SysApplication.getInstance().addActivity(this);
		RelativeLayoutkqjl_date_btn = (ViewGroup)findViewById(R.id.RelativeLayoutkqjl_date_btn);
		RelativeLayoutkqjl_back_btn = (ViewGroup)findViewById(R.id.RelativeLayoutkqjl_back_btn);
		kqjl_date_btn = (Button)findViewById(R.id.kqjl_date_btn);
		kqjl_textView_date = (TextView)findViewById(R.id.kqjl_textView_date);
		usernameView = (TextView)findViewById(R.id.kqjl_usernameView);
		//返回
		RelativeLayoutkqjl_back_btn.setOnClickListener(new kqjl_back_btn_Listener());
		
		// 选择信息的点击事件
		RelativeLayoutkqjl_date_btn.setOnClickListener(new RelativeLayoutkqjl_date_btn_Listener());
		
		// 选择信息的点击事件
		kqjl_date_btn.setOnClickListener(new  RelativeLayoutkqjl_date_btn_Listener());
		
		//获取前面页面传递过来的值
		Intent intent = getIntent();
		// UserEmpID, LoginServer, TicketID, EmpID, UserName and Date must all be in the intent,
		// since toString is called on each extra.
		UserEmpID = intent.getStringExtra("UserEmpID").toString();
		LoginServer = intent.getStringExtra("LoginServer").toString();
		TicketID = intent.getStringExtra("TicketID").toString();
		EmpID = intent.getStringExtra("EmpID").toString();
		String UserName = intent.getStringExtra("UserName").toString();
		usernameView.setText(UserName);
		usernameView.setVisibility(View.VISIBLE);
		// This text is the date sent with every load and the seed for the month picker.
		kqjl_textView_date.setText(intent.getStringExtra("Date").toString());
		
		helper = new DBHelper(this);
		inflate = LayoutInflater.from(this);
		// init needs helper and inflate, so it runs last.
		init();
	}

	/*
	 * BACK键关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode){
		case KeyEvent.KEYCODE_BACK://返回键
			finish() ;
			break;
		}
		// After finish() on BACK, the event is still passed to the superclass handler.
		return super.onKeyDown(keyCode, event);
	}

	private void init() {

		// Only the last row is used; the first colour column holding "1", checked in the order
		// blue, yellow, red, green, black, picks the header background, and if none holds "1" the
		// header is left unchanged.
		Cursor cursor = helper.query("pifu");
		if (cursor.getCount() != 0) {
			cursor.moveToLast();

			ViewGroup header_one = (ViewGroup) findViewById(R.id.header);

			if (cursor.getString(cursor.getColumnIndex("blue")).equals("1")) {
				header_one.setBackgroundResource(R.drawable.sso_app_bg);
			} else if (cursor.getString(cursor.getColumnIndex("yellow")).equals("1")) {
				header_one.setBackgroundResource(R.drawable.score_btn_selected_middle);
			} else if (cursor.getString(cursor.getColumnIndex("red")).equals("1")) {
				header_one.setBackgroundResource(R.drawable.sidebar_bg);
			} else if (cursor.getString(cursor.getColumnIndex("green")).equals("1")) {
				header_one.setBackgroundResource(R.drawable.filelook_icon_mp3);
			} else if (cursor.getString(cursor.getColumnIndex("black")).equals("1")) {
				header_one.setBackgroundResource(R.drawable.actionbar_item_pressed);
			}
		}
		cursor.close();
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setCurrentItem(0);
		mViews = new ArrayList<View>();

		// The pager's only page; it is kept in mViews and attached by MyPagerAdapter.
		View view1 = inflate.inflate(R.layout.kqjl_my,
				(ViewGroup) findViewById(R.id.mykqjls));
		mViews.add(view1);

		mViewPager.setAdapter(new MyPagerAdapter());
		doLoadMore();
	}
	public void doLoadMore() {
		// Each call makes a fresh adapter, dropping the rows held; the list keeps showing the old
		// adapter until a result message sets the new one.
		adapter = new Adapter(KqJlEmpsMainActivity.this);
		SimpleHUD.showLoadingMessage(KqJlEmpsMainActivity.this, "读取数据...", true);
		// Uses the five-argument constructor, so records come from GetKqJlMaster for UserEmpID.
		testData = new DataLoader(kqjl_textView_date.getText().toString(),TicketID,EmpID,UserEmpID,LoginServer);
		testData.setonDataLoderListener(new DataLoader.onDataLoderListener() {

			@Override
			public void onSuccess(ArrayList<String> list) {
				SimpleHUD.dismiss();
				
				// Runs on the loader thread, so results go through the handler: code 0 for an
				// empty list, code 5 for data.
				if (list.size() == 0) {
					Message msg = handler.obtainMessage();
					msg.what = 0;
					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage();
					Bundle bundle = new Bundle();
					ArrayList l = new ArrayList();
					// The String list is wrapped as the only element of a raw list to fit
					// putParcelableArrayList; the handler takes it back out with get(0).
					l.add(list);
					bundle.putParcelableArrayList("list", l);
					msg.setData(bundle);
					msg.what = 5;
					handler.sendMessage(msg);
				}

			}

			@Override
			public void onFailure(String str) {
				SimpleHUD.dismiss();
                Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:	
	        	Toast.makeText(getApplicationContext(), "亲，该员工暂无本月考勤记录数据！", Toast.LENGTH_SHORT).show();
				buildKqjlList(new ArrayList<String>());
				break;
			// On a load failure the rows shown stay as they are; only the refresh indicator stops.
			case 2:
				Toast.makeText(getApplicationContext(), "无法连接服务器，请重试！", Toast.LENGTH_SHORT).show();
				myListView.onRefreshComplete();
				break;
			// Pull-to-refresh result; unlike code 5 it also ends the refresh state.
			case 4:
				Bundle data = msg.getData();
				ArrayList list = data.getParcelableArrayList("list");
				ArrayList<String> arry = (ArrayList) list.get(0);
				buildKqjlList(arry);
				break;
				
			case 5:
				Bundle dataload = msg.getData();
				ArrayList listload = dataload.getParcelableArrayList("list");
				ArrayList<String> arryload = (ArrayList) listload.get(0);
				buildKqjlListLoad(arryload);//刚刚打开页面加入数据
				break;
			}
		}

	};

	/**
	 * Used for the first load and for month changes; it leaves the refresh state alone.
	 */
	private void buildKqjlListLoad(ArrayList<String> arry) {
		if (adapter != null) {
			adapter.clear();
		}
		adapter.addItems(arry);
		myListView.setAdapter(adapter);
	}
	private void buildKqjlList(ArrayList<String> arry) {
		if (adapter != null) {
			adapter.clear();
		}
		adapter.addItems(arry);
		myListView.setAdapter(adapter);
		myListView.onRefreshComplete();
	}

	/**
	 * Serves the single view in mViews; the page object is the view itself, which is why
	 * isViewFromObject compares identities.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {

			View view = mViews.get(position);
			// Page 0 is where myListView is bound; the handler cases that touch myListView need
			// this to have run first.
			if (position == 0) {
				myListView = (MyListView) view.findViewById(R.id.my_listview);
				myListView.setAdapter(adapter);
				// A pull reloads the same date with the same IDs, replying with code 4 instead of
				// 5 so the handler also ends the refresh.
				myListView.setOnRefreshListener(new MyListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						testData = new DataLoader(kqjl_textView_date.getText().toString(),TicketID,EmpID,UserEmpID,LoginServer);
						testData.setonDataLoderListener(new DataLoader.onDataLoderListener() {
							@Override
							public void onSuccess(ArrayList<String> list) {
								Message msg = handler.obtainMessage();
								if (list.size() == 0) {
									msg.what = 0;
									handler.sendMessage(msg);
								} else {
									Bundle bundle = new Bundle();
									ArrayList l = new ArrayList();
									l.add(list);
									bundle.putParcelableArrayList("list", l);
									msg.setData(bundle);
									msg.what = 4;
									handler.sendMessage(msg);
								}
								
							}

							@Override
							public void onFailure(String str) {
								Message msg = handler.obtainMessage();
								msg.what = 2;
								handler.sendMessage(msg);
							}
						});
					}
				});
			}
			((ViewPager) container).addView(mViews.get(position));
			return mViews.get(position);
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// No state is saved; the page is rebuilt from mViews.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}
	}

	// 选择考勤时间的监听
	private class RelativeLayoutkqjl_date_btn_Listener implements
			View.OnClickListener {
		/**
		 * Shows an action sheet with a single "choose date" entry; index 0 opens a month picker in
		 * a dialog.
		 */
		@SuppressLint("InflateParams")
		@Override
		public void onClick(View vi) {
			Log.i("kqjl", "点击了右上角");
			final ActionSheet actionSheet = new ActionSheet(KqJlEmpsMainActivity.this);
			actionSheet.show("请选择功能", new String[] { "选择日期" },new Method.Action1<Integer>() {
				@Override
				public void invoke(Integer index) {
					actionSheet.hide();
					switch (index) {
					case 0:
						LayoutInflater inflater = LayoutInflater
								.from(KqJlEmpsMainActivity.this);
						View timepickerview = inflater.inflate(R.layout.timepicker, null);
						ScreenInfo screenInfo = new ScreenInfo(KqJlEmpsMainActivity.this);
						// Kept in a field so the confirm button's listener can read getTime from
						// it.
						wheelMain = new WheelMain(timepickerview, 2);
						wheelMain.screenheight = screenInfo.getHeight();
						String time = kqjl_textView_date.getText().toString();
						// Text not in yyyy-MM form falls back to today's date from GetDays, which
						// must also start with a four-digit year followed by a two-digit month at
						// positions 5–6.
						if (!JudgeDate.isDate(time, "yyyy-MM")){
							time = GetDays.getTodayDay();	
						}
						// Characters 0–3 are the year and 5–6 the month; a month of "07" parses to
						// 7.
						int year = Integer.parseInt(time.substring(0, 4));
						int month = Integer.parseInt(time.substring(5, 7));
						wheelMain.initDateTimePicker(year, month);
						new AlertDialog.Builder(KqJlEmpsMainActivity.this)
								.setTitle("选择时间")
								.setView(timepickerview)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The chosen month replaces the shown date, and
												// doLoadMore fetches records for it with a fresh
												// adapter.
												kqjl_textView_date.setText(wheelMain
														.getTime());
												doLoadMore();
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											// Cancel only closes the dialog; the date and list
											// stay unchanged.
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).show();
						break;
					}
				}
			});
		}
	}

	// 返回上一层
	private class kqjl_back_btn_Listener implements View.OnClickListener {
		@Override
		public void onClick(View vi) {
		   finish();
		}
	}
}
