/*
 * Shows the reminder list for the logged-in employee, using the server, ticket and employee id
 * from the last saved login row. onCreate reads those values, clears the unread-reminder flag and
 * calls init. init wires the adapter and pull-to-refresh, then starts the first load. Each load,
 * from doLoadMore or a pull, builds a new DataLoader and waits for its thread to finish. It then
 * replaces the adapter's rows with page pageindex of the result.
 */
package com.quanorex.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.pridatec.bs.R;
import com.pulldownlistview.way.MyListView;
import com.selrelio.client.DBHelper;
import com.selrelio.client.GetVer;
import com.selrelio.client.SysApplication;

import java.util.ArrayList;

public class RsBwMainActivity extends Activity {

	protected static final String TAG = "KqJL";
	// 返回按钮
	private Button rsbw_back_btn;
	
	//记录版本号
	private String Ver;
	ListView listView;
	
	// 创建adapter对象
	public Adapter adapter;

	// 创建MyListView对象
	private MyListView myListView;

	// 它代表着是否刷新
	public boolean isRefreshing = true;

	// 页码
	public int pageindex = 1;
	//需要删除的Item
	public int remove = -1;
	// 每页数据
	public int DataSizePerPage = 10;

	// 加载数据线程
	DataLoader testData = null;
	ArrayList<String> items = new ArrayList<String>();
	
	//记录登录的服务器、TICKET
	public String LoginServer;
	public String TicketID;
	public String EmpID;
	
	//加载进度条对话框
	private Dialog dialog_loading;

	// 加载更多
	boolean isLoading = true;
	// 判断加载.
	boolean isremove = false;

	// 数据库
	private static DBHelper helper;
	
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rsbw_list);

		// 添加Activity到堆栈
		SysApplication.getInstance().addActivity(this);

		// 获取版本号
		Ver = GetVer.getAppVer(this);

		// 返回按钮
		rsbw_back_btn = (Button) findViewById(R.id.rsbw_back_btn);
		rsbw_back_btn.setOnClickListener(new rsbw_back_btn_Listener());
		
		// 获取全局变量中的服务器以及TICKET
		helper = new DBHelper(this);
		// Only the last LoginInfo row is read. If the table is empty, the three login fields stay
		// null and the first DataLoader throws when it parses EmpID.
		Cursor c = helper.query("LoginInfo");
		if (c.getCount() != 0) {
			c.moveToLast();
			LoginServer = c.getString(c.getColumnIndex("server"));
			TicketID = c.getString(c.getColumnIndex("ticketid"));
			EmpID = c.getString(c.getColumnIndex("empid"));
			// 删除新人事备忘红点提醒标记
			String sql = "update servermessage set empinforemark='0'";
			// The flag is cleared for every servermessage row as soon as the screen opens with a
			// login, before any data has loaded.
			helper.execSQL(sql);
		}
		c.close();
		
		// 调用初始化方法
		init();
	}

	// 判断是返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void init() {
		// 获得和myRefreshListView绑定的listview
		myListView = (MyListView) findViewById(R.id.my_listview);

		adapter = new Adapter(this);

		// 对我的listview设置适配器
		myListView.setAdapter(adapter);

		// 对下拉刷新进行监听
		myListView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {
				myListView.post(new Runnable() {
					@Override
					public void run() {

						// The poll below reads the testData field, not a local copy, so it always
						// checks whichever loader was created most recently.
						testData = new DataLoader(RsBwMainActivity.this,LoginServer,TicketID,EmpID);

						// Same wait as doLoadMore, with a fresh DataLoader created for each pull.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								if (!testData.finished) {// 数据线程未结束，稍后再读
									new Handler().postDelayed(this, 500);
									return;
								}

								items = testData.getCurrentPageItems(pageindex);

								if (adapter != null) {
									// clear runs before addItems, so the rows are replaced rather
									// than appended. A null page leaves the list empty.
									adapter.clear();
								}

								adapter.addItems(items);
								
								// 下拉控件完成刷新
								myListView.onRefreshComplete();
							}
						}, 1500);
					}
				});

			}
		});

		// 监听ListView
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});

		// The first load runs when the screen opens, and pulls start later ones.
		doLoadMore();
	}

	// 加载数据
	public void doLoadMore() {
		
		// 加载进度条展示效果
		dialog_loading = new Dialog(this, R.style.MyDialogStyle);
		dialog_loading.setContentView(R.layout.dialog_progress);
		// Cancelable, so the back key can dismiss the spinner while the request is still running.
		dialog_loading.setCancelable(true);
		dialog_loading.show();
		
		// 延时读取后台线程加载的数据
		myListView.post(new Runnable() {
			@Override
			public void run() {

				testData = new DataLoader(RsBwMainActivity.this,LoginServer,TicketID,EmpID);

				// The list is read 1500 ms later, or once the loader thread has finished if it
				// takes longer. An empty list yields null, which addItems ignores, so the list
				// stays cleared.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (!testData.finished) {// 数据线程未结束，稍后再读
							new Handler().postDelayed(this, 500);
							return;
						}
						// The dialog closes only after the loader has finished, whatever the
						// outcome. Errors reach the user through DataLoader's toasts.
						dialog_loading.cancel();
						items = testData.getCurrentPageItems(pageindex);

						if (adapter != null) {
							adapter.clear();
						}

						adapter.addItems(items);

						// 下拉控件完成刷新
						myListView.onRefreshComplete();
					}
				}, 1500);
			}
		});
	}

	// 从其他页面返回
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 重新加载数据 
		if (requestCode == 1) {
		    if (resultCode == RESULT_OK) {
		    	// Only requestCode 1 with RESULT_OK and a message extra other than "-1" triggers a
		    	// reload. That extra must be present and hold an integer. The parsed index is
		    	// stored in remove, and doLoadMore then fetches the whole list again from the
		    	// server.
		    	if(!data.getStringExtra("message").equals("-1")){
		    		remove = Integer.parseInt(data.getStringExtra("message"));
		    		doLoadMore();
		    	}
		    }
		}
	}

	private class rsbw_back_btn_Listener implements
			android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {

			// Closes the screen without setting a result, the same as the back key.
			finish();
		}
	}
}
