/*
 * A monthly attendance-exception list for the user or a chosen direct report. onCreate reads the
 * last login row, resets the exception flag in servermessage, shows the current month and builds a
 * one-page pager; doLoadMore then loads records. UserEmpID decides whose records load: empty means
 * the user's own, otherwise the picked report's. Every load, refresh and month change goes through
 * newDataLoader, so that choice persists. Loader callbacks only post numbered messages to the
 * shared handler, which rebuilds the list, ends pull-to-refresh or shows a message.
 */
package com.mitavo.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.pridatec.bs.EmpsDataLoder;
import com.pridatec.bs.R;
import com.pridatec.bs.SegmentView;
import com.pulldownlistview.way.MyListView;
import com.elriro.way.JudgeDate;
import com.elriro.way.ScreenInfo;
import com.elriro.way.WheelMain;
import com.selrelio.client.DBHelper;
import com.selrelio.client.GetDays;
import com.selrelio.client.SysApplication;

import java.util.ArrayList;

public class MitaVoMainActivity extends Activity {

	private ViewPager mViewPager;
	private ArrayList<View> mViews;
	private LayoutInflater inflate;
	private ViewGroup RelativeLayoutkqdatadeallistyc_date_btn;
	private ViewGroup RelativeLayoutkqdatadeallistyc_back_btn;
	private MyListView myListView;
	/**
	 * Recreated on every doLoadMore; the list shows it once a build method binds it.
	 */
	public Adapter adapter;
	private Button mitavo_date_btn;
	private TextView mitavo_textView_date;
	private TextView usernameView;
	private SegmentView segmentView;
	private static DBHelper helper;
	DataLoader testData = null;
	WheelMain wheelMain;
	/**
	 * An empty string means the logged-in user; it is set from the picked employee row and cleared
	 * by the first segment.
	 */
	public String UserEmpID = "";
	/**
	 * These stay empty if LoginInfo has no rows, and are then passed to loaders as empty strings.
	 */
	public String LoginServer = "";
	public String TicketID = "";
	public String EmpID = "";



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mitavo);
		SysApplication.getInstance().addActivity(this);
		RelativeLayoutkqdatadeallistyc_date_btn = (ViewGroup)findViewById(R.id.RelativeLayoutkqdatadeallistyc_date_btn);
		RelativeLayoutkqdatadeallistyc_back_btn = (ViewGroup)findViewById(R.id.RelativeLayoutkqdatadeallistyc_back_btn);
		mitavo_date_btn = (Button)findViewById(R.id.mitavo_date_btn);
		mitavo_textView_date = (TextView)findViewById(R.id.mitavo_textView_date);
		usernameView = (TextView)findViewById(R.id.mitavo_usernameView);
		segmentView = (SegmentView)findViewById(R.id.mitavo_segment);
		//返回
		RelativeLayoutkqdatadeallistyc_back_btn.setOnClickListener(new mitavo_back_btn_Listener());
		
		// 选择信息的点击事件
		RelativeLayoutkqdatadeallistyc_date_btn.setOnClickListener(new RelativeLayoutkqdatadeallistyc_date_btn_Listener());
		
		// 选择信息的点击事件
		mitavo_date_btn.setOnClickListener(new  RelativeLayoutkqdatadeallistyc_date_btn_Listener());

		// 我的/直属
		segmentView.setOnSegmentViewClickListener(new mitavo_segment_Listener());
		
		// Set before init(), because the first load reads the month from this view.
		mitavo_textView_date.setText(GetDays.getTodayDay());
		
		helper = new DBHelper(this);
		//读取登录后标志信息
		Cursor cursor = helper.query("LoginInfo");
		if (cursor.getCount() != 0) {
			// The last LoginInfo row is treated as the current login.
			cursor.moveToLast();
			LoginServer = cursor.getString(cursor.getColumnIndex("server"));
			TicketID = cursor.getString(cursor.getColumnIndex("ticketid"));
			EmpID = cursor.getString(cursor.getColumnIndex("empid"));
			// Runs only when a login row exists, and sets execptiondata to '0' in every row of
			// servermessage.
			helper.execSQL("update servermessage set execptiondata='0'");//重置标志位
		}
		cursor.close();
		inflate = LayoutInflater.from(this);
		init();
	}

	/*
	 * BACK键关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode){
		case KeyEvent.KEYCODE_BACK://返回键
			// Back finishes here; the super call still runs afterwards for this and every other
			// key.
			finish() ;
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void init() {

		Cursor cursor = helper.query("pifu");
		if (cursor.getCount() != 0) {
			cursor.moveToLast();

			ViewGroup header_one = (ViewGroup) findViewById(R.id.header);

			// The header colour follows the first flag column equal to "1", checked blue, yellow,
			// red, green, black; with none set, the layout's own background stays.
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

		View view1 = inflate.inflate(R.layout.mitavo_my,
				(ViewGroup) findViewById(R.id.mykqdatadeallistyc));
		mViews.add(view1);

		// myListView is only assigned when the pager instantiates page 0 in MyPagerAdapter.
		mViewPager.setAdapter(new MyPagerAdapter());
		doLoadMore();
	}
	public void doLoadMore() {
		adapter = new Adapter(MitaVoMainActivity.this);
		SimpleHUD.showLoadingMessage(MitaVoMainActivity.this, "读取数据...", true);
		// Picks the loader for the current UserEmpID, so a report chosen earlier stays selected
		// across reloads.
		testData = newDataLoader();
		testData.setonDataLoderListener(new DataLoader.onDataLoderListener() {

			@Override
			public void onSuccess(ArrayList<String> list) {
				SimpleHUD.dismiss();
				
				// Empty results post case 0; others post case 5, the load path that leaves
				// pull-to-refresh alone.
				if (list.size() == 0) {
					Message msg = handler.obtainMessage();
					msg.what = 0;
					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage();
					Bundle bundle = new Bundle();
					// The list is wrapped as the single element of an outer list so it fits
					// putParcelableArrayList; the handler unwraps it with get(0).
					ArrayList l = new ArrayList();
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

	/**
	 * Runs on the UI thread it was created on. Codes: 0 empty, 2 failure, 4 refresh result, 5 load
	 * result, 6 direct-report list.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:	
	        	Toast.makeText(getApplicationContext(), "亲，暂无本月考勤异常数据！", Toast.LENGTH_SHORT).show();
				// An empty list is built so earlier rows are cleared; this also ends any
				// pull-to-refresh.
				buildMitaVoList(new ArrayList<String>());
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "无法连接服务器，请重试！", Toast.LENGTH_SHORT).show();
				// Only the refresh indicator is reset; the list keeps its current rows.
				myListView.onRefreshComplete();
				break;
			case 4:
				Bundle data = msg.getData();
				ArrayList list = data.getParcelableArrayList("list");
				ArrayList<String> arry = (ArrayList) list.get(0);
				buildMitaVoList(arry);
				break;
				
			case 5:
				Bundle dataload = msg.getData();
				ArrayList listload = dataload.getParcelableArrayList("list");
				ArrayList<String> arryload = (ArrayList) listload.get(0);
				buildMitaVoListLoad(arryload);//刚刚打开页面加入数据
				break;
			case 6:
				final ArrayList<String[]> emps = (ArrayList<String[]>) msg.obj;
				// Only an empty list sends the segment back to the first tab, since no report can
				// be picked; a non-empty list leaves it on the second.
				if (emps.size() == 0) {
					segmentView.setSegmentTextChecked(0);
					Toast.makeText(getApplicationContext(), "亲，您暂无直属员工！", Toast.LENGTH_SHORT).show();
					break;
				}
				String[] names = new String[emps.size()];
				for (int i = 0; i < emps.size(); i++) {
					// Row index 1 holds the name shown in the sheet, and index 2 holds the id
					// stored in UserEmpID.
					names[i] = emps.get(i)[1];
				}
				final ActionSheet actionSheet = new ActionSheet(MitaVoMainActivity.this);
				actionSheet.show("直属员工", names, new Method.Action1<Integer>() {
					@Override
					public void invoke(Integer index) {
						actionSheet.hide();
						// Picking a report sets UserEmpID and shows the name before reloading, so
						// newDataLoader switches to the five-argument form.
						UserEmpID = emps.get(index)[2];
						usernameView.setText(emps.get(index)[1]);
						usernameView.setVisibility(View.VISIBLE);
						doLoadMore();
					}
				});
				break;
			}
		}

	};

	// 本人用4参数读取，直属员工用5参数读取
	private DataLoader newDataLoader() {
		// An empty UserEmpID selects the four-argument form; otherwise the id is passed between
		// the user's own id and the server.
		if (UserEmpID.equals("")) {
			return new DataLoader(mitavo_textView_date.getText().toString(),TicketID,EmpID,LoginServer);
		}
		return new DataLoader(mitavo_textView_date.getText().toString(),TicketID,EmpID,UserEmpID,LoginServer);
	}

	/**
	 * Leaves pull-to-refresh untouched, unlike buildMitaVoList, because this follows a plain load.
	 */
	private void buildMitaVoListLoad(ArrayList<String> arry) {
		if (adapter != null) {
			adapter.clear();
		}
		adapter.addItems(arry);
		myListView.setAdapter(adapter);
	}
	private void buildMitaVoList(ArrayList<String> arry) {
		if (adapter != null) {
			adapter.clear();
		}
		adapter.addItems(arry);
		myListView.setAdapter(adapter);
		myListView.onRefreshComplete();
	}

	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so identity is the match test.
			return arg0 == arg1;
		}

		/**
		 * Removing only detaches the page; the view stays in mViews and is added back by
		 * instantiateItem.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {

			View view = mViews.get(position);
			// Page 0 is the only page, and binding happens here, so myListView is null until the
			// pager builds it.
			if (position == 0) {
				myListView = (MyListView) view.findViewById(R.id.my_listview);
				myListView.setAdapter(adapter);
				myListView.setOnRefreshListener(new MyListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Refresh also goes through newDataLoader, so it reloads whichever person
						// is selected, without the HUD, and answers with case 4.
						testData = newDataLoader();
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
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}
	}

	// 选择考勤时间的监听
	private class RelativeLayoutkqdatadeallistyc_date_btn_Listener implements
			View.OnClickListener {
		@SuppressLint("InflateParams")
		@Override
		public void onClick(View vi) {
			Log.i("mitavo", "点击了右上角");
			final ActionSheet actionSheet = new ActionSheet(MitaVoMainActivity.this);
			// The sheet has one option, so index 0 is the only case handled.
			actionSheet.show("请选择功能", new String[] { "选择日期" },new Method.Action1<Integer>() {
				@Override
				public void invoke(Integer index) {
					actionSheet.hide();
					switch (index) {
					case 0:
						LayoutInflater inflater = LayoutInflater
								.from(MitaVoMainActivity.this);
						View timepickerview = inflater.inflate(R.layout.timepicker, null);
						ScreenInfo screenInfo = new ScreenInfo(MitaVoMainActivity.this);
						wheelMain = new WheelMain(timepickerview, 2);
						wheelMain.screenheight = screenInfo.getHeight();
						String time = mitavo_textView_date.getText().toString();
						// The text must hold a year in characters 0–3 and a month in 5–6; any
						// value failing the yyyy-MM check falls back to GetDays.getTodayDay()
						// before parsing.
						if (!JudgeDate.isDate(time, "yyyy-MM")){
							time = GetDays.getTodayDay();	
						}
						int year = Integer.parseInt(time.substring(0, 4));
						int month = Integer.parseInt(time.substring(5, 7));
						wheelMain.initDateTimePicker(year, month);
						new AlertDialog.Builder(MitaVoMainActivity.this)
								.setTitle("选择时间")
								.setView(timepickerview)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The picked month is written first because
												// newDataLoader reads it from this view; the
												// selected person is kept.
												mitavo_textView_date.setText(wheelMain
														.getTime());
												doLoadMore();
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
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

	// 我的：读取本人数据；直属：读取直属员工供选择
	private class mitavo_segment_Listener implements SegmentView.onSegmentViewClickListener {
		@Override
		public void onSegmentViewClick(View v, int position) {
			// The first tab returns to the user's own records: the id is cleared and the name
			// hidden before reloading.
			if (position == 0) {
				UserEmpID = "";
				usernameView.setVisibility(View.GONE);
				doLoadMore();
				return;
			}
			SimpleHUD.showLoadingMessage(MitaVoMainActivity.this, "读取数据...", true);
			// The report list is fetched with the user's own credentials, whichever person is
			// currently selected.
			EmpsDataLoder empsData = new EmpsDataLoder(TicketID, EmpID, LoginServer);
			empsData.setonEmpsDataLoderListener(new EmpsDataLoder.onEmpsDataLoderListener() {
				@Override
				public void onSuccess(ArrayList<String[]> items) {
					SimpleHUD.dismiss();
					Message msg = handler.obtainMessage();
					msg.what = 6;
					msg.obj = items;
					handler.sendMessage(msg);
				}

				@Override
				public void onFailure(String error) {
					SimpleHUD.dismiss();
					// A failed fetch shows the same connection error as a failed load, through
					// case 2.
					handler.sendEmptyMessage(2);
				}
			});
		}
	}

	// 返回上一层
	private class mitavo_back_btn_Listener implements View.OnClickListener {
		@Override
		public void onClick(View vi) {
		   finish();
		}
	}
}
