/*
 * Shows a worker's salary history for a chosen month in a pull-to-refresh list, with a summary of
 * that month against the one before. Credentials come from the last LoginInfo row. Each load
 * creates a DataLoader, and doLoadMore polls on the main thread until that loader's finished flag
 * is set. onSuccess then pages its rows into the Adapter and fills the summary. Pull-to-refresh,
 * retry and picking a date each replace testData with a new loader for the displayed month and
 * restart from page 1, while isLoading keeps a second poll from starting while one is pending.
 */
package com.fenmeno.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatec.bs.KqFowMainActivity;
import com.pridatec.bs.R;
import com.pulldownlistview.way.LoadingHelper;
import com.pulldownlistview.way.LoadingListener;
import com.pulldownlistview.way.PullDownRefreshView;
import com.selrelio.client.DBHelper;
import com.selrelio.client.SysApplication;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class GzFxMainActivity extends Activity implements LoadingListener {
	protected static final String TAG = "gzfx";
	private static DBHelper helper = null;
	ListView listView;
	private Calendar c = null;
	private Button gzfx_back_btn, gzfx_date_btn;
	private TextView gzfx_textView_date, gzfx_sysf, gzfx_bysf, gzfx_zf;

	private String Month_e = "";
	public String name, LoginServer, GongHao;

	PullDownRefreshView refreshView;

	public Adapter adapter;
	public boolean isRefreshing = true;

	LoadingHelper loadingHelper;

	public int pageindex = 1;
	public int DataSizePerPage = 10;

	DataLoader testData = null;
	ArrayList<String> items = new ArrayList<String>();
	ArrayList<String> fourgzitems = new ArrayList<String>();

	/**
	 * True from doLoadMore until onSuccess or onFail; starts true because init polls straight
	 * away.
	 */
	boolean isLoading = true;

	/**
	 * Message codes: 0 shows a no-salary-data toast, 1 a data-received toast, 2 a
	 * cannot-reach-server toast.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), "亲，暂无本月薪资数据！", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "亲，薪资数据已获取！", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "无法连接服务器，请重试！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzfx);

		SysApplication.getInstance().addActivity(this);

		gzfx_back_btn = (Button) findViewById(R.id.gzfx_back_btn);
		gzfx_date_btn = (Button) findViewById(R.id.gzfx_date_btn);
		gzfx_textView_date = (TextView) findViewById(R.id.gzfx_textView_date);
		gzfx_sysf = (TextView) findViewById(R.id.gzfx_sysf);
		gzfx_bysf = (TextView) findViewById(R.id.gzfx_bysf);
		gzfx_zf = (TextView) findViewById(R.id.gzfx_zf);

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
		gzfx_textView_date.setText(df.format(new Date()));

		// Database
		helper = new DBHelper(this);
		Cursor c = helper.query("LoginInfo");
		// When several logins are stored, the newest row wins.
		if (c.getCount() != 0) {
			c.moveToLast();
			LoginServer = c.getString(c.getColumnIndex("server"));
			GongHao = c.getString(c.getColumnIndex("username"));
			name = c.getString(c.getColumnIndex("name"));
		}
		c.close();

		gzfx_back_btn.setOnClickListener(new gzfx_back_btn_Listener());
		gzfx_date_btn.setOnClickListener(new gzfx_date_btn_Listener());

		// The first load is for the current month, matching the label set above.
		testData = new DataLoader(df.format(new Date()), GongHao, LoginServer);

		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key does the same as the back button: returns to KqFowMainActivity with message
		// "mypeople" and closes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(GzFxMainActivity.this,
					KqFowMainActivity.class);
			intent.putExtra("message", "mypeople");
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Fills the summary: the row whose month equals the label gives this month's amount, the row
	 * for the month before gives last month's. Example: 5500 now and 5000 before gives
	 * (5500/5000-1)*100 = 10, shown as "10%" in blue. If either amount is missing or not positive,
	 * the change stays 0 and shows black.
	 */
	private void GetGzNumberforitems() {
		Double bysf = 0.0, sysf = 0.0, zf = 0.0;
		if (fourgzitems != null) {
			fourgzitems = null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Appending "-01" turns the yyyy-MM label into a full date so one month can be
			// subtracted.
			Date date = sdf1.parse(gzfx_textView_date.getText().toString()
					+ "-01");
			String lastMonth = sdf.format(getLastDate(date));
			fourgzitems = testData.getCurrentGzItems(1);
			for (int i = 0; i < fourgzitems.size(); i++) {
				String[] GzItems = fourgzitems.get(i).split(";");

				if (GzItems[0].equals(gzfx_textView_date.getText().toString())) {
					bysf = Double.parseDouble(GzItems[1]);
				}
				if (GzItems[0].equals(lastMonth)) {
					sysf = Double.parseDouble(GzItems[1]);
				}
			}

			if (sysf > 0 && bysf > 0) {
				zf = (((bysf / sysf) - 1) * 100);
			}
			DecimalFormat df = new DecimalFormat("0");
			gzfx_sysf.setText(Double.toString(sysf));
			gzfx_bysf.setText(Double.toString(bysf));

			if (zf < 0) {
				gzfx_zf.setText(df.format(zf) + "%");
				gzfx_zf.setTextColor(Color.RED);
			} else if (zf == 0) {
				gzfx_zf.setText(df.format(zf) + "%");
				gzfx_zf.setTextColor(Color.BLACK);
			} else {
				gzfx_zf.setText(df.format(zf) + "%");
				gzfx_zf.setTextColor(Color.BLUE);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private void init() {
		loadingHelper = new LoadingHelper(this,
				findViewById(R.id.loading_prompt_linear),
				findViewById(R.id.loading_empty_prompt_linear));
		loadingHelper.ShowLoading();
		loadingHelper.SetListener(this);

		refreshView = (PullDownRefreshView) findViewById(R.id.pulldown_refreshview);
		// The list is expected as the refresh view's second child.
		listView = (ListView) refreshView.getChildAt(1);
		adapter = new Adapter(this);
		listView.setAdapter(adapter);

		refreshView
				.setOnRefreshListener(
						new PullDownRefreshView.pullToRefreshListener() {
							public void onRefresh() {
								// A refresh builds a new loader even while a poll is pending; that
								// poll reads testData on each run, so it then waits on the new
								// loader.
								if (testData != null) {
									testData = null;
								}
								testData = new DataLoader(gzfx_textView_date
										.getText().toString(), GongHao,
										LoginServer);
								refreshView
										.post(new Runnable() {
											public void run() {
												refreshView
														.setOnLoadState(false,
																true);
												if (isLoading == false) {
													pageindex = 1;
													try {
														doLoadMore();
													} catch (Exception e) {
														e.printStackTrace();
														onFail();
													}
												}
											}
										});
							}
						}, 0);

		refreshView.setOnLoadMoreListener(new PullDownRefreshView.onLoadMoreListener() {
			public void onLoadMore() {
				refreshView.setOnLoadState(false, false);
				if (isLoading == false) {
					pageindex++;
					try {
						doLoadMore();
					} catch (Exception e) {
						e.printStackTrace();
						onFail();
					}
				}
			}
		});
		// Initial load; isLoading stays true until it ends, so pulls made before then start no
		// second poll.
		doLoadMore();
	}

	public void doLoadMore() {
		isLoading = true;
		// Waits 1.5 seconds, then rechecks every 500 ms until the loader's thread has ended, so
		// onSuccess only reads a list that no longer changes.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (!testData.finished) {// 数据线程未结束，稍后再读
					new Handler().postDelayed(this, 500);
					return;
				}
				try {
					onSuccess();
				} catch (Exception e) {
					e.printStackTrace();
					onFail();
				}
			}
		}, 1500);
	}

	public void onSuccess() {
		isLoading = false;
		Message msg = handler.obtainMessage();
		loadingHelper.HideLoading(View.GONE);
		// May be null, either for any page after 1 or when there are no rows at all.
		items = testData.getCurrentPageItems(pageindex);

		// A pull-to-refresh replaces the list rather than appending to it.
		if (refreshView.getRefreshState()) {
			if (adapter != null) {
				adapter.clear();
			}
			refreshView.finishRefreshing();
		}

		refreshView.setOnLoadState(false, false);
		refreshView.initListFootView(adapter);
		adapter.addItems(items);

		// && binds before ||, so any later page, or a first page with rows, counts as having data.
		if (items != null && items.size() != 0 || pageindex != 1) {

			// Fewer than DataSizePerPage rows, or none, means no further page, so the footer is
			// removed and code 1 is sent.
			if (items == null || items.size() < DataSizePerPage) {
				refreshView.removeListFootView();
				msg.what = 1;
				handler.sendMessage(msg);
			}
			GetGzNumberforitems();
		} else {
			// Only an empty first page reaches here.
			loadingHelper.ShowEmptyData();
			refreshView.removeListFootView();
			msg.what = 0;
			handler.sendMessage(msg);
		}
	}

	public void onFail() {
		isLoading = false;
		loadingHelper.ShowError("请务重复提交!");
	}

	/**
	 * Same reload as pull-to-refresh: a new loader for the displayed month, restarted from page 1
	 * if no poll is pending.
	 */
	@Override
	public void OnRetryClick() {
		if (testData != null) {
			testData = null;
		}
		testData = new DataLoader(gzfx_textView_date.getText().toString(),
				GongHao, LoginServer);
		refreshView.post(new Runnable() {
			public void run() {
				refreshView.setOnLoadState(false, true);
				if (isLoading == false) {
					pageindex = 1;
					try {
						doLoadMore();
					} catch (Exception e) {
						e.printStackTrace();
						onFail();
					}
				}
			}
		});
	}

	private static final int DATE_DIALOG = 0;// 日期对话框

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG:
			c = Calendar.getInstance();
			return new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							// month is zero-based; it is padded to two digits so the label matches
							// the yyyy-MM rows, e.g. month 2 becomes "-03".
							Integer Month_d = (month + 1);
							if (Month_d.toString().length() == 1) {
								Month_e = year + "-0" + (month + 1);
							} else {
								Month_e = year + "-" + (month + 1);
							}
							gzfx_textView_date.setText(Month_e);
							// Reloads the list for the newly picked month.
							OnRetryClick();
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
		}
		return null;
	}

	/**
	 * Steps back one calendar month and rolls the year if needed: the first of January becomes the
	 * first of December of the year before.
	 */
	private static Date getLastDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.MONTH, -1);
		date = cal.getTime();
		return date;
	}

	private class gzfx_back_btn_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(GzFxMainActivity.this,
					KqFowMainActivity.class);
			intent.putExtra("message", "mypeople");
			startActivity(intent);
			finish();

		}
	}

	private class gzfx_date_btn_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showDialog(DATE_DIALOG);
		}
	}
}
