/*
 * Shows the logged-in employee's monthly rows for a chosen month in a one-page ViewPager with a
 * refreshable list. onCreate reads the server, ticket and employee id from the last LoginInfo row
 * and puts GetDays.getTodayDay text into the date label; init then skins the header and calls
 * doLoadMore. Loader and employee-list callbacks post numbered messages to handler, which binds
 * rows, shows toasts or shows an ActionSheet of report names. Picking a report does not reload
 * here; it starts ElreTecEmpsMainActivity with the credentials, the report's id and name, and the
 * current label text.
 */
package com.elretec.date;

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

public class ElreTecMainActivity extends Activity {
	private ViewPager mViewPager;// 页卡内容
	private ArrayList<View> mViews;
	private Button elretec_date_btn;
	private ViewGroup RelativeLayoutkqmonth_back_btn;
	private ViewGroup RelativeLayoutkqmonth_date_btn;
	private static DBHelper helper;
	private WheelMain wheelMain;
	private TextView elretec_textView_date;
	private SegmentView segmentView;
	private MyListView myListView;
	/**
	 * These stay null when LoginInfo has no rows, and the loaders and the report activity get them
	 * unchanged.
	 */
	public String LoginServer;
	public String TicketID;
	public String EmpID;
	private LayoutInflater inflate;
	/**
	 * The latest loader, reassigned by doLoadMore and by each refresh.
	 */
	private DataLoader testData = null;
	/**
	 * A new instance per doLoadMore; refresh results are written into the current one.
	 */
	public Adapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elretec);
		SysApplication.getInstance().addActivity(this);
		elretec_date_btn = (Button) findViewById(R.id.elretec_date_btn);
		RelativeLayoutkqmonth_back_btn = (ViewGroup) findViewById(R.id.RelativeLayoutkqmonth_back_btn);
		RelativeLayoutkqmonth_date_btn = (ViewGroup) findViewById(R.id.RelativeLayoutkqmonth_date_btn);
		elretec_textView_date = (TextView) findViewById(R.id.elretec_textView_date);
		segmentView = (SegmentView) findViewById(R.id.elretec_segment);
		RelativeLayoutkqmonth_back_btn
				.setOnClickListener(new elretec_back_btn_Listener());
		elretec_date_btn
				.setOnClickListener(new elretec_date_btn_Listener());
		RelativeLayoutkqmonth_date_btn
				.setOnClickListener(new elretec_date_btn_Listener());
		segmentView.setOnSegmentViewClickListener(new elretec_segment_Listener());
		elretec_textView_date.setText(GetDays.getTodayDay());
		helper = new DBHelper(this);
		Cursor cursor = helper.query("LoginInfo");
		if (cursor.getCount() != 0) {
			// The last row is taken as the current login.
			cursor.moveToLast();
			LoginServer = cursor.getString(cursor.getColumnIndex("server"));
			TicketID = cursor.getString(cursor.getColumnIndex("ticketid"));
			EmpID = cursor.getString(cursor.getColumnIndex("empid"));
		}
		cursor.close();
		inflate = LayoutInflater.from(this);
		// init needs inflate and the credentials, so it runs last.
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the key still goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}



	private void init() {
		Cursor cursor = helper.query("pifu");// 获得查询游标
		if (cursor.getCount() != 0) {
			cursor.moveToLast();
			ViewGroup header_one = (ViewGroup) findViewById(R.id.header);
			// Checked in the order blue, yellow, red, green, black; the first column holding "1"
			// picks the header background, and with no match the layout's own background stays.
			if (cursor.getString(cursor.getColumnIndex("blue")).equals("1")) {
				header_one.setBackgroundResource(R.drawable.sso_app_bg);
			} else if (cursor.getString(cursor.getColumnIndex("yellow")).equals(
					"1")) {
				header_one.setBackgroundResource(R.drawable.score_btn_selected_middle);
			} else if (cursor.getString(cursor.getColumnIndex("red")).equals(
					"1")) {
				header_one.setBackgroundResource(R.drawable.sidebar_bg);
			} else if (cursor.getString(cursor.getColumnIndex("green")).equals(
					"1")) {
				header_one.setBackgroundResource(R.drawable.filelook_icon_mp3);
			} else if (cursor.getString(cursor.getColumnIndex("black")).equals(
					"1")) {
				header_one.setBackgroundResource(R.drawable.actionbar_item_pressed);
			}
		}
		cursor.close();// 关闭游标
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setCurrentItem(0);
		mViews = new ArrayList<View>();
		View view1 = inflate.inflate(R.layout.elretec_my,
				(ViewGroup) findViewById(R.id.mykqmonth));
		mViews.add(view1);
		// myListView is assigned only when the pager instantiates page 0; messages that use it
		// depend on that.
		mViewPager.setAdapter(new MyPagerAdapter());
		doLoadMore();
	}

	/**
	 * Bound to the looper of the thread that builds the activity, so everything below runs on that
	 * thread wherever a callback posted from.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Empty result: a toast, then an empty list is bound and the refresh indicator ended.
			case 0:
				Toast.makeText(ElreTecMainActivity.this.getApplicationContext(),
						"亲，您暂无本月考勤月报数据！", Toast.LENGTH_SHORT).show();
				buildmonth(new ArrayList<String>());
				break;
			// Failure from any path: the list view keeps its current adapter; only the refresh
			// indicator stops.
			case 2:
				Toast.makeText(ElreTecMainActivity.this.getApplicationContext(),
						"无法连接服务器，请重试！", Toast.LENGTH_SHORT).show();
				myListView.onRefreshComplete();
				break;
			// Pull-refresh result, unwrapped from the single-element list in the bundle.
			case 4:
				Bundle restGetRS = msg.getData();
				ArrayList list = restGetRS
						.getParcelableArrayList("list");
				ArrayList<String> arry = (ArrayList) list.get(0);
				buildmonth(arry);
				break;
			// doLoadMore result; bound without ending a refresh.
			case 5:
				Bundle restGetRSBottom = msg
						.getData();
				ArrayList listload = restGetRSBottom
						.getParcelableArrayList("list");
				ArrayList<String> arryload = (ArrayList) listload.get(0);
				buildKmonthLoad(arryload);
				break;
			// Direct-report entries: field [1] is the displayed name and field [2] the id sent on.
			// setSegmentTextChecked(0) is called before the emptiness check, so it runs whether or
			// not any reports exist.
			case 6:
				final ArrayList<String[]> emps = (ArrayList<String[]>) msg.obj;
				segmentView.setSegmentTextChecked(0);
				if (emps.size() == 0) {
					Toast.makeText(ElreTecMainActivity.this.getApplicationContext(),
							"亲，您暂无直属员工！", Toast.LENGTH_SHORT).show();
					break;
				}
				String[] names = new String[emps.size()];
				for (int i = 0; i < emps.size(); i++) {
					names[i] = emps.get(i)[1];
				}
				final ActionSheet actionSheet = new ActionSheet(
						ElreTecMainActivity.this);
				actionSheet.show("直属员工", names,
						new Method.Action1<Integer>() {
							@Override
							public void invoke(Integer position) {
								actionSheet.hide();
								// The started activity shows the report's data; this page's list
								// stays as it was.
								Intent intent = new Intent(ElreTecMainActivity.this,
										ElreTecEmpsMainActivity.class);
								intent.putExtra("UserEmpID", emps.get(position)[2]);
								intent.putExtra("LoginServer", LoginServer);
								intent.putExtra("TicketID", TicketID);
								intent.putExtra("EmpID", EmpID);
								intent.putExtra("UserName", emps.get(position)[1]);
								intent.putExtra("Date", elretec_textView_date
										.getText().toString());
								startActivity(intent);
							}
						});
				break;
			}
		};
	};

	/**
	 * Always loads the employee's own data for the label month: a new adapter, a loading HUD that
	 * both callbacks dismiss, and results posted as message 5, 0 or 2.
	 */
	public void doLoadMore() {
		adapter = new Adapter(this);
		SimpleHUD.showLoadingMessage(this, "读取数据...", true);
		testData = new DataLoader(elretec_textView_date.getText()
				.toString(), TicketID, EmpID, LoginServer);
		testData.setonDataLoderListener(new DataLoader.onDataLoderListener() {
			@Override
			public void onSuccess(ArrayList<String> arry) {
				SimpleHUD.dismiss();
				if (arry.size() == 0) {
					Message msg = handler.obtainMessage();
					msg.what = 0;
					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage();
					Bundle bundle = new Bundle();
					// The rows go in as the only element of a bundled list; handler reads them
					// back with get(0).
					ArrayList list = new ArrayList();
					list.add(arry);
					bundle.putParcelableArrayList("list", list);
					msg.setData(bundle);
					msg.what = 5;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(String ex) {
				SimpleHUD.dismiss();
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Rebinds because doLoadMore replaced the adapter the list view was holding.
	 */
	private void buildKmonthLoad(ArrayList<String> arry) {
		if (adapter != null) {
			adapter.clear();
		}
		adapter.addItems(arry);
		myListView.setAdapter(adapter);
	}

	/**
	 * Same as buildKmonthLoad, plus ending the refresh; handles messages 0 and 4.
	 */
	private void buildmonth(ArrayList<String> arry) {
		if (adapter != null) {
			adapter.clear();
		}
		adapter.addItems(arry);
		myListView.setAdapter(adapter);
		myListView.onRefreshComplete();
	}

	/**
	 * One page from mViews; instantiating page 0 also captures the list view and hooks up its
	 * refresh.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			View view = mViews.get(position);
			if (position == 0) {
				myListView = (MyListView) view.findViewById(R.id.my_listview);
				myListView.setAdapter(adapter);
				// A refresh builds a loader with the same inputs as doLoadMore but without a HUD
				// or a new adapter. It reports as message 4, so the indicator stops.
				myListView.setOnRefreshListener(new MyListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						testData = new DataLoader(elretec_textView_date
								.getText().toString(), TicketID, EmpID,
								LoginServer);
						testData.setonDataLoderListener(new DataLoader.onDataLoderListener() {
							@Override
							public void onSuccess(ArrayList<String> arry) {
								Message msg = handler.obtainMessage();
								if (arry.size() == 0) {
									msg.what = 0;
									handler.sendMessage(msg);
								} else {
									Bundle bundle = new Bundle();
									ArrayList list = new ArrayList();
									list.add(arry);
									bundle.putParcelableArrayList("list", list);
									msg.setData(bundle);
									msg.what = 4;
									handler.sendMessage(msg);
								}
							}

							@Override
							public void onFailure(String ex) {
								Message msg = handler.obtainMessage();
								msg.what = 2;
								handler.sendMessage(msg);
							}
						});
					}
				});
			}
			((ViewPager) container).addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself, so identity matches it.
			return arg0 == arg1;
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

	private class elretec_back_btn_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	// 我的：重新读取本人数据；直属：读取直属员工供选择
	private class elretec_segment_Listener implements
			SegmentView.onSegmentViewClickListener {
		@Override
		public void onSegmentViewClick(View v, int position) {
			// The first segment reloads own data; any other segment fetches direct reports,
			// reported as message 6 or 2.
			if (position == 0) {
				doLoadMore();
				return;
			}
			SimpleHUD.showLoadingMessage(ElreTecMainActivity.this, "读取数据...", true);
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
					handler.sendEmptyMessage(2);
				}
			});
		}
	}

	private class elretec_date_btn_Listener implements View.OnClickListener {
		@SuppressLint("InflateParams")
		@Override
		public void onClick(View v) {
			final ActionSheet actionSheet = new ActionSheet(
					ElreTecMainActivity.this);
			// One option; index 0 opens a picker that shows only the year and month wheels.
			actionSheet.show("请选择功能", new String[] { "选择日期" },
					new Method.Action1<Integer>() {
						@Override
						public void invoke(Integer position) {
							actionSheet.hide();
							if (position == 0) {
								final View timepickerview = LayoutInflater
										.from(ElreTecMainActivity.this).inflate(
												R.layout.timepicker, null);
								ScreenInfo screenInfo = new ScreenInfo(
										ElreTecMainActivity.this);
								wheelMain = new WheelMain(timepickerview, 2);
								// Must be set before items are drawn, since their text size comes
								// from it.
								wheelMain.screenheight = screenInfo.getHeight();
								String time = elretec_textView_date.getText()
										.toString();
								// Label text that fails the check falls back to GetDays; the year
								// is read from characters 0-3 and the month from 5-6.
								if (!JudgeDate.isDate(time, "yyyy-MM")) {
									time = GetDays.getTodayDay();
								}
								int year = Integer.parseInt(time
										.substring(0, 4));
								int month = Integer.parseInt(time.substring(5,
										7));
								wheelMain.initDateTimePicker(year, month);
								new AlertDialog.Builder(
										ElreTecMainActivity.this)
										.setTitle("选择时间")
										.setView(timepickerview)
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														// getTime returns yyyy-MM for this picker type, so
														// the label stays in the form checked above and is
														// what the reload sends.
														elretec_textView_date
																.setText(wheelMain
																		.getTime());
														doLoadMore();
													}
												})
										.setNegativeButton(
												"取消",
												new DialogInterface.OnClickListener() {
													// Cancel leaves the label and the list unchanged.
													public void onClick(
															DialogInterface dialog,
															int which) {
													}
												}).show();
							}
						}
					});
		}
	}
}
