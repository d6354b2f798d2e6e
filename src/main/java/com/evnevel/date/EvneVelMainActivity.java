/*
 * Shows today's clock-in records for the logged-in employee. onCreate reads login and theme rows
 * from the local database and builds the list. doLoadMore then creates a DataLoader, and the
 * runnable checks it each second on the shared handler until it reports a result. On a result the
 * HUD closes and the adapter is cleared and refilled from items. Tapping a row opens the photo
 * pager with the whole items list, and coming back from the clock-in screen reloads.
 */
package com.evnevel.date;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mitavik.way.SimpleHUD;
import com.pridatec.bs.R;
import com.pulldownlistview.way.MyListView;
import com.selrelio.client.DBHelper;
import com.selrelio.client.GetDays;
import com.selrelio.client.SysApplication;

import java.util.ArrayList;

/**
 * APP打卡：当天的打卡记录列表
 */
public class EvneVelMainActivity extends Activity {
	private Button evnevel_back_btn, evnevel_sbqd;
	private TextView evnevel_emp, evnevel_date;
	private MyListView myListView;
	private static DBHelper helper;
	/**
	 * The login values come from the last LoginInfo row and stay null if that table is empty; Date
	 * is today's date from GetDays, set once in onCreate.
	 */
	public String LoginServer, TicketID, EmpID, Date;
	public Adapter adapter;
	DataLoader testData = null;
	/**
	 * Records from the last successful load; they are replaced on each load and sent whole to the
	 * photo pager.
	 */
	ArrayList<String> items = new ArrayList<String>();
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evnevel);
		SysApplication.getInstance().addActivity(this);
		Date = GetDays.getTodayDays();
		evnevel_back_btn = (Button) findViewById(R.id.evnevel_back_btn);
		evnevel_sbqd = (Button) findViewById(R.id.evnevel_sbqd);
		evnevel_emp = (TextView) findViewById(R.id.evnevel_emp);
		evnevel_date = (TextView) findViewById(R.id.evnevel_date);
		evnevel_date.setText(Date);
		/** 返回 */
		evnevel_back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		/** 打卡 */
		evnevel_sbqd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(EvneVelMainActivity.this, EvneVelTwoActivity.class), 1);
			}
		});

		helper = new DBHelper(this);
		Cursor cursor = helper.query("LoginInfo");
		if (cursor.getCount() != 0) {
			cursor.moveToLast();
			LoginServer = cursor.getString(cursor.getColumnIndex("server"));
			TicketID = cursor.getString(cursor.getColumnIndex("ticketid"));
			EmpID = cursor.getString(cursor.getColumnIndex("empid"));
			evnevel_emp.setText(cursor.getString(cursor.getColumnIndex("name")));
		}
		cursor.close();
		//-------------------皮肤颜色-------
		Cursor pifu = helper.query("pifu");
		if (pifu.getCount() != 0) {
			pifu.moveToLast();
			ViewGroup header = (ViewGroup) findViewById(R.id.header);
			// The header colour follows the first flag column equal to "1", checked in the order
			// blue, yellow, red, green, black; if none is set, the layout's own background stays.
			if(pifu.getString(pifu.getColumnIndex("blue")).equals("1")){header.setBackgroundResource(R.drawable.sso_app_bg);}
			else if(pifu.getString(pifu.getColumnIndex("yellow")).equals("1")){header.setBackgroundResource(R.drawable.score_btn_selected_middle);}
			else if(pifu.getString(pifu.getColumnIndex("red")).equals("1")){header.setBackgroundResource(R.drawable.sidebar_bg);}
			else if(pifu.getString(pifu.getColumnIndex("green")).equals("1")){header.setBackgroundResource(R.drawable.filelook_icon_mp3);}
			else if(pifu.getString(pifu.getColumnIndex("black")).equals("1")){header.setBackgroundResource(R.drawable.actionbar_item_pressed);}
		}
		pifu.close();

		myListView = (MyListView) findViewById(R.id.my_listview);
		adapter = new Adapter(this);
		myListView.setAdapter(adapter);
		/** 查看照片 */
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(EvneVelMainActivity.this, ViewPagerActivity.class);
				intent.putStringArrayListExtra("items", items);
				startActivity(intent);
			}
		});
		// Runs after the login values are read, since DataLoader receives them here.
		doLoadMore();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads for every request and result code, including when the clock-in screen is
		// cancelled.
		doLoadMore();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 加载当天打卡记录
	 */
	public void doLoadMore() {
		SimpleHUD.showLoadingMessage(EvneVelMainActivity.this, "读取数据...", true);
		// The runnable reads this field on each tick, so it always polls the newest loader.
		testData = new DataLoader(EvneVelMainActivity.this, Date, TicketID, EmpID, LoginServer);
		handler.postDelayed(runnable, 1000);
	}

	/**
	 * 每秒轮询数据加载状态
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Code 0 means still loading and schedules another check. Any other code stops
			// polling, closes the HUD and empties the list. Then 1 fills it from page 1 of the
			// loader, 2 shows the no-records-today message, and any other value shows the
			// connection error.
			int nCode = testData.LoadIngs();
			if (nCode == 0) {
				handler.postDelayed(this, 1000);
			} else {
				SimpleHUD.dismiss();
				adapter.clear();
				if (nCode == 1) {
					items = testData.getCurrentPageItems(1);
					adapter.addItems(items);
				} else if (nCode == 2) {
					Toast.makeText(getApplicationContext(), "亲，今日暂无打卡记录!", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "无法连接服务器，请重试!", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
}
