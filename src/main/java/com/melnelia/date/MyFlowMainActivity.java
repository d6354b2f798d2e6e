/*
 * Shows a month-filtered, pull-to-refresh list of flow records for the logged-in user and opens a
 * detail screen for a tapped row. onCreate reads the last saved login from the local database and
 * sets the range to the current month. It then styles the header from the saved skin flags and
 * starts the first load. Each load builds a new DataLoader, and the runnable polls its status
 * every second on the main-thread handler until it is nonzero. It then fills the adapter or shows
 * a toast. The date button lets the user pick a month, which resets StartDate/EndDate and reloads.
 */
package com.melnelia.date;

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

@SuppressLint({ "InflateParams", "SimpleDateFormat" })
public class MyFlowMainActivity extends Activity {
	private MyListView myListView;
	private Button myflow_date_btn;
	private TextView myflow_textView_date;
	private ViewGroup RelativeLayoutmyflow_back_btn;
	private ViewGroup RelativeLayoutmyflow_date_btn;
	
	WheelMain wheelMain;
	protected static final String TAG = "KqJL";
	
	// Passed unchanged to every DataLoader built here; onCreate sets it to "3" again.
	private String witch_flow_toserver = "3";
	// Passed to getCurrentPageItems with pageindex when a load succeeds.
	private String flowtype = "全部";
	
	// StartDate and EndDate bound the loaded records; onCreate starts them at the current month's
	// first and last day, and the month picker replaces them.
	private String StartDate = "";
	private String EndDate = "";
	
	// Static, so every instance shares it; each onCreate replaces it with a helper on the new
	// activity.
	private static DBHelper helper;
	public String LoginServer;
	public String TicketID;
	public String EmpID;
	public Adapter adapter;
	public boolean isRefreshing = true;
	public int pageindex = 1;
	public int remove = -1;
	public int DataSizePerPage = 10;
	
	// Replaced on each load or refresh; the runnable always polls whichever loader is current.
	DataLoader testData = null;
	
	ListView listView;
	
	// Rows of the last successful load; item clicks index into it, so it must stay in step with
	// the adapter's contents.
	ArrayList<String> items = new ArrayList<String>();
	
	boolean onRefresh = true;//是否需要刷新(onRefresh=true刷新,onRefresh=false数据加载)
	boolean isremove = false;
	
	// Created on the UI thread, so the runnable it runs can update views and the adapter directly.
	Handler handler = new Handler();
	
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.myflowlist);
		SysApplication.getInstance().addActivity(this);
		
		witch_flow_toserver = "3";
		RelativeLayoutmyflow_date_btn = (ViewGroup)findViewById(R.id.RelativeLayoutmyflow_date_btn);
		myflow_date_btn  = (Button)findViewById(R.id.myflow_date_btn);
		RelativeLayoutmyflow_back_btn = (ViewGroup)findViewById(R.id.RelativeLayoutmyflow_back_btn);
		myflow_textView_date = (TextView)findViewById(R.id.myflow_textView_date);
		
		StartDate = GetDays.getFirstDay();
		EndDate = GetDays.getLastDay();
		myflow_textView_date.setText(GetDays.getTodayDay());

		//设置
		RelativeLayoutmyflow_back_btn.setOnClickListener(new kqjl_back_btn_Listener());//返回
		myflow_date_btn.setOnClickListener(new myflow_date_btn_Listener());
		RelativeLayoutmyflow_date_btn.setOnClickListener(new myflow_date_btn_Listener());
		//对象
		helper = new DBHelper(this);
		// Only the newest LoginInfo row counts; with no rows the login fields stay null and are
		// still passed to DataLoader.
		Cursor c = helper.query("LoginInfo");
		if(c.getCount() != 0){
			c.moveToLast();
			LoginServer = c.getString(c.getColumnIndex("server"));
			TicketID = c.getString(c.getColumnIndex("ticketid"));
			EmpID = c.getString(c.getColumnIndex("empid"));
			
			// Clears flowfinish on every servermessage row, but only when a login exists.
			String sql = "update servermessage set flowfinish='0'";
			helper.execSQL(sql);
		}
		c.close();
		//列表
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending polls so the runnable does not touch this activity's views after it is
		// destroyed.
		handler.removeCallbacks(runnable);
	}

    public boolean onKeyDown(int keyCode, KeyEvent event) {    
        if(keyCode == KeyEvent.KEYCODE_BACK){
        	// finish() is called first, then super still gets the key event.
        	finish();
        }    
        return super.onKeyDown(keyCode, event);
    }
    private void init(){
    	// The first skin column holding "1" wins, checked in the order blue, yellow, red, green,
    	// black; if none match or there is no row, the header keeps its layout background.
    	Cursor pifuCursor = helper.query("pifu");
		if(pifuCursor.getCount() != 0){
			pifuCursor.moveToLast();
			ViewGroup header_one = (ViewGroup) findViewById(R.id.header);
			if(pifuCursor.getString(pifuCursor.getColumnIndex("blue")).equals("1")) header_one.setBackgroundResource(R.drawable.sso_app_bg);
			else if(pifuCursor.getString(pifuCursor.getColumnIndex("yellow")).equals("1")) header_one.setBackgroundResource(R.drawable.score_btn_selected_middle);
			else if(pifuCursor.getString(pifuCursor.getColumnIndex("red")).equals("1")) header_one.setBackgroundResource(R.drawable.sidebar_bg);
			else if(pifuCursor.getString(pifuCursor.getColumnIndex("green")).equals("1")) header_one.setBackgroundResource(R.drawable.filelook_icon_mp3);
			else if(pifuCursor.getString(pifuCursor.getColumnIndex("black")).equals("1")) header_one.setBackgroundResource(R.drawable.actionbar_item_pressed);
		}
		pifuCursor.close();
		
		myListView = (MyListView)findViewById(R.id.my_listview);
		adapter = new Adapter(this);
		myListView.setAdapter(adapter);
		
		myListView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Marks the load as a pull refresh, so the runnable ends the list's refresh state;
				// unlike doLoadMore, no loading HUD is shown.
				onRefresh = true;
				testData = new DataLoader(MyFlowMainActivity.this,LoginServer,TicketID,EmpID,witch_flow_toserver,StartDate,EndDate);
				handler.postDelayed(runnable, 1000);
			}
		});
		
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Click positions are offset by one from items, so position 1 opens items.get(0).
				int i = position - 1;
				Intent intent = new Intent(MyFlowMainActivity.this, MyFlowCheckinfoActivity.class);
				// The index goes as a string under "message", and the raw row string goes under
				// "items"; the result comes back under request code 1.
				intent.putExtra("message", i+"");
				intent.putExtra("items", items.get(i));
				startActivityForResult(intent, 1);
			}
		});
		doLoadMore();
    }
	// Starts an initial or month-change load: shows the HUD and clears onRefresh so the runnable
	// won't call onRefreshComplete. The first status check comes after 1000 ms.
	public void doLoadMore(){
		SimpleHUD.showLoadingMessage(MyFlowMainActivity.this,"读取数据...", true);
		onRefresh = false;
		testData = new DataLoader(MyFlowMainActivity.this,LoginServer,TicketID,EmpID,witch_flow_toserver,StartDate,EndDate);
		handler.postDelayed(runnable, 1000);
	}
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
	    super.onActivityResult(requestCode, resultCode, data); 
	}
	
	// Polls the current loader's status. 0 means still loading, so it checks again in 1000 ms. 1
	// means rows arrived, 2 means no records and 3 means connection failure. Each nonzero status
	// stops polling, dismisses the HUD and leaves the adapter showing only this load's rows, which
	// for 2 and 3 means none.
	Runnable runnable = new Runnable() {  
        @Override  
        public void run() { 
        	int isloadings = testData.LoadIngs();
            if(isloadings == 0) {  
                handler.postDelayed(this, 1000);  
            } else{
                // Drops any other queued post of this runnable, so only one poll chain stays
                // alive.
                handler.removeCallbacks(MyFlowMainActivity.this.runnable);  
                if(onRefresh)myListView.onRefreshComplete();
                if(isloadings == 1){
                	SimpleHUD.dismiss();
                	// items is replaced before the adapter is refilled, so click indices match the
                	// rows shown.
                	items = testData.getCurrentPageItems(pageindex,flowtype);
	        		if(adapter != null){
	        			adapter.clear();
	        		}
	        		adapter.addItems(items);
                }else if(isloadings == 2){
                	SimpleHUD.dismiss();
                	Toast.makeText(getApplicationContext(), "亲，暂无流程记录!", Toast.LENGTH_SHORT).show();
                	if(adapter != null){
	        			adapter.clear();
	        		}
                }else if(isloadings == 3){
                	SimpleHUD.dismiss();
                	Toast.makeText(getApplicationContext(), "无法连接服务器，请重试!", Toast.LENGTH_SHORT).show();
                	if(adapter != null){
	        			adapter.clear();
	        		}
                }
            }
        }  
    }; 
	
	//返回
	private class kqjl_back_btn_Listener implements View.OnClickListener {
		public void onClick(View v) {
			finish();
		}
	}
	//时间
	private class myflow_date_btn_Listener implements View.OnClickListener {
		public void onClick(View v) {
			final ActionSheet actionSheet = new ActionSheet(MyFlowMainActivity.this);
			// The sheet has one entry, so only index 0 opens the month picker.
			String[] item = {"选择日期"};
			actionSheet.show("请选择功能", item,
					new Method.Action1<Integer>() {
						public void invoke(Integer index) {
							actionSheet.hide();
							if(index == 0){
								View timepickerview = LayoutInflater.from(MyFlowMainActivity.this).inflate(R.layout.timepicker, null);
								ScreenInfo screenInfo = new ScreenInfo(MyFlowMainActivity.this);
								wheelMain = new WheelMain(timepickerview,2);
								wheelMain.screenheight = screenInfo.getHeight();
								String time = myflow_textView_date.getText().toString();
								// Text not matching yyyy-MM falls back to today's date. The year
								// is then read from characters 0–3 and the month from characters
								// 5–6.
								if (!JudgeDate.isDate(time,"yyyy-MM")) time = GetDays.getTodayDay();
								int year = Integer.parseInt(time.substring(0, 4));
								int month = Integer.parseInt(time.substring(5, 7));
								wheelMain.initDateTimePicker(year,month);
								
								new AlertDialog.Builder(MyFlowMainActivity.this).setTitle("选择时间").setView(timepickerview).setPositiveButton("确定",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										// The label changes before parsing, so if parsing fails
										// the label shows the new month while the range stays the
										// previous one.
										myflow_textView_date.setText(wheelMain.getTime());
										
										SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
										// The picker gives year-month only; adding "-01" makes a
										// full yyyy-MM-dd date in the chosen month to derive its
										// first and last day from.
										String str = wheelMain.getTime() + "-01";
										Date date;
										try {
											date = df.parse(str);
											
											Map<String, String> map = GetDays.getFirstday_Lastday_Month(date);
											StartDate = map.get("first");
											EndDate = map.get("last");
										} catch (ParseException e) {
											e.printStackTrace();
										}
										// Reloads even when parsing failed, using whatever range
										// is then set.
										doLoadMore();
									}
								}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
									}
								}).show();
							}
						}
					});	
		}
	}
}
