/*
 * Shows one month's social insurance records for the logged-in worker, with totals above the list.
 * The worker number and server come from the last LoginInfo row. doLoadMore and pull-to-refresh
 * each start a DataLoader for the month in the date text view, poll it on the main thread until it
 * finishes, then refill the Adapter and recompute the totals. Picking a date in the dialog
 * rewrites that text view and reloads, so the text view decides which month is requested.
 */
package com.garlevio.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.database.Cursor;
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

import com.pridatec.bs.R;
import com.pulldownlistview.way.MyListView;
import com.selrelio.client.DBHelper;
import com.selrelio.client.SysApplication;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SbJlMainActivity extends Activity{
	protected static final String TAG = "sbJL";
	private static final int DATE_DIALOG = 0;
	private Button sbjl_back_btn , sbjl_date_btn ;
	private TextView sbjl_textView_date ,sbjl_sbze, sbjl_sb_c, sbjl_sb_p;
	private Calendar c = null;
	public Adapter adapter;   
	private static DBHelper helper;
	public String GongHao , LoginServer , name ;
	private String Month_e = "";
	ListView listView;
	private Dialog dialog_loading; 
	
	public boolean isRefreshing = true;
	private MyListView myListView;
	/**
	 * Page passed to DataLoader; since its page size is the whole list, only page 1 yields
	 * records.
	 */
	public int pageindex = 1;
	public int DataSizePerPage = 10;
	DataLoader testData = null;
	ArrayList<String> items = new ArrayList<String>();
	ArrayList<String> foursbitems = new ArrayList<String>();
	boolean isLoading = true;
	
	@SuppressLint({ "SimpleDateFormat", "ShowToast" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sbjl);
		SysApplication.getInstance().addActivity(this);
		
		sbjl_back_btn = (Button)findViewById(R.id.sbjl_back_btn);
		sbjl_date_btn = (Button)findViewById(R.id.sbjl_date_btn);
		sbjl_textView_date = (TextView)findViewById(R.id.sbjl_textView_date);
		sbjl_sbze = (TextView)findViewById(R.id.sbjl_sbze);
		sbjl_sb_c = (TextView)findViewById(R.id.sbjl_sb_c);
		sbjl_sb_p = (TextView)findViewById(R.id.sbjl_sb_p);
		
		// Same yyyy-MM form as the date dialog writes, so the first load and later picks request
		// months in one format.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");

		sbjl_textView_date.setText(df.format(new Date()));

		helper = new DBHelper(this);
		// When the table is empty, GongHao, LoginServer and name stay null and are still passed to
		// DataLoader.
		Cursor c = helper.query("LoginInfo");  
		if(c.getCount() != 0){
			c.moveToLast();
			LoginServer = c.getString(c.getColumnIndex("server"));
			GongHao = c.getString(c.getColumnIndex("username"));
			name = c.getString(c.getColumnIndex("name"));
		}
		c.close();
	
		sbjl_back_btn.setOnClickListener(new sbjl_back_btn_Listener());
		sbjl_date_btn.setOnClickListener(new sbjl_date_btn_Listener());
		
		testData = new DataLoader(df.format(new Date()), GongHao, LoginServer);
		init();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				Toast.makeText(getApplicationContext(), "亲，社保数据都加载完啦！", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "无法连接服务器，请重试！", Toast.LENGTH_SHORT).show();
				break;
			// Sent when a load returns a null page; it resets the three totals to "0.0".
			case 0:
				Toast.makeText(getApplicationContext(), "亲，暂无本月社保数据！", Toast.LENGTH_SHORT).show();
				sbjl_sbze.setText("0.0");
				sbjl_sb_c.setText("0.0");
				sbjl_sb_p.setText("0.0");
				break;
			}
		};
	};
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override//设置回调方法，即点击OK按钮之后，将所选年月显示到日期文本上并重新加载
	protected Dialog onCreateDialog(int id) {  
		Dialog dialog = null;  
		switch(id){  
			case DATE_DIALOG:  
				// Activity keeps the dialog after the first showDialog, so the picker starts at
				// the date from that first call.
				c = Calendar.getInstance();  
	          
			    dialog = new  DatePickerDialog(  
						this, 
						new DatePickerDialog.OnDateSetListener(){  
		                  
							@Override  
		                	public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {  
		                  		// DatePicker months are 0-based, so month 2 becomes "-03" through
		                  		// the padding branch and month 10 becomes "-11"; the day is
		                  		// discarded.
		                  		Integer Month_d = month+1;
		                  		if (Month_d.toString().length() == 1)
		                  		{
		                  			Month_e = year + "-0" + (month+1);
		                  		}
		                  		else
		                  		{
		                  			Month_e = year + "-" + (month+1);
		                  		}
		                  		sbjl_textView_date.setText(Month_e);
		                  		// doLoadMore reads the new month back from the text view.
		                  		doLoadMore();
		                }  
		                  
		        	},c.get(Calendar.YEAR) ,c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));  
		break;
		}  
		return dialog;  
	}
	
	/**
	 * 返回页面监听
	 */
	private class sbjl_back_btn_Listener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			finish();
		}
		
	}
	/**
	 * 打开时间选择对话框监听
	 */
	private class sbjl_date_btn_Listener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			showDialog(DATE_DIALOG);
		}
	}
	
	/**
	 * Sums the second and third fields of every record: "A;120;80" and "B;30;20" give 250.00
	 * total, 150.00 and 100.00, formatted with two decimals. A non-numeric field throws
	 * NumberFormatException, and a null result from getCurrentSbItems throws on size().
	 */
	private void GetsbNumberforitems() {
		   Double sbze = 0.00 , sb_c = 0.00 , sb_p = 0.00;
		   if(foursbitems != null){
			   foursbitems = null;
		   }
		   foursbitems = testData.getCurrentSbItems(1);
	       DecimalFormat df = new DecimalFormat("#.00");
		   for(int i = 0 ; i < foursbitems.size() ; i++){
			   	String[] sbItems = foursbitems.get(i).split(";");
			   	sbze = sbze + Double.parseDouble(sbItems[1]) + Double.parseDouble(sbItems[2]);
			   	sb_c = sb_c + Double.parseDouble(sbItems[1]);
			   	sb_p = sb_p + Double.parseDouble(sbItems[2]);
		   }
		   sbjl_sbze.setText(df.format(sbze));
		   sbjl_sb_c.setText(df.format(sb_c));
		   sbjl_sb_p.setText(df.format(sb_p));
	}
	
	private void init() {
		myListView = (MyListView) this.findViewById(R.id.my_listview);
		adapter = new Adapter(this);
		myListView.setAdapter(adapter);
		myListView.setOnRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				myListView.post(new Runnable() {

					@Override
					public void run() {
						// Pull-to-refresh reloads the month shown in the text view, with the same
						// wait as doLoadMore.
						testData = new DataLoader(sbjl_textView_date.getText().toString(), GongHao, LoginServer);
						// First check comes 1500 ms later; until finished is true the same
						// runnable re-posts itself every 500 ms, so a load taking 2.3 s is read at
						// 2.5 s.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								if (!testData.finished) {// 数据线程未结束，稍后再读
									new Handler().postDelayed(this, 500);
									return;
								}
								items = testData.getCurrentPageItems(pageindex);
								if (adapter != null) {
									adapter.clear();
								}
								adapter.addItems(items);
								// A null page means no records for page pageindex, so the handler
								// shows the empty-month toast and zero totals.
								if (items != null) GetsbNumberforitems(); else handler.sendEmptyMessage(0);

								// 通知程序 数据已经发生改变 ，及时更新数据
								myListView.onRefreshComplete();
							}
						}, 1500);
					}
				});

			}
		});

		// Initial load; the adapter must be attached first, because the poll callback fills it.
		doLoadMore();
	}
	
	/**
	 * Each call replaces testData with a new loader for the shown month. The results are read 1500
	 * ms later, or once the loader's background thread has finished if it takes longer.
	 */
	public void doLoadMore() {
		// A new dialog is built on every call and is cancelled only once the poll sees the loader
		// finished.
		dialog_loading = new Dialog(SbJlMainActivity.this, R.style.MyDialogStyle);
		dialog_loading.setContentView(R.layout.dialog_progress);
		dialog_loading.setCancelable(true);//true：可用“返回键”取消, false:不可取消 
		dialog_loading.show();//显示dialog
		myListView.post(new Runnable() {

			@Override
			public void run() {
				// Reassigning testData replaces any loader still in progress; a pending poll reads
				// the field, so it checks the newest one.
				testData = new DataLoader(sbjl_textView_date.getText().toString(), GongHao, LoginServer);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (!testData.finished) {// 数据线程未结束，稍后再读
							new Handler().postDelayed(this, 500);
							return;
						}
						dialog_loading.cancel();
						items = testData.getCurrentPageItems(pageindex);
						if (adapter != null) {
							adapter.clear();
						}
						adapter.addItems(items);
						if (items != null) GetsbNumberforitems(); else handler.sendEmptyMessage(0);

						// 通知程序 数据已经发生改变 ，及时更新数据
						myListView.onRefreshComplete();
					}
				}, 1500);
			}
		});

	}
}
