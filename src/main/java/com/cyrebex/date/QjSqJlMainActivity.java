/*
 * Shows one month's leave records for the logged-in employee in a pull-to-refresh list. onCreate
 * reads the stored login row and the month bounds, then init styles the header, wires up the list
 * and starts the first load through doLoadMore. Each load builds a DataLoader and posts runnable,
 * which polls it once a second until it reports a result, then fills or clears the adapter. The
 * date button opens an action sheet that either jumps to the new-application screen or picks a
 * month and reloads. A tapped row opens the detail screen, and a result code 2 from it also
 * triggers a reload.
 */
package com.cyrebex.date;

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
@SuppressWarnings("deprecation")
public class QjSqJlMainActivity extends Activity{
	
	protected static final String TAG = "qjsqlist";
	private ViewGroup RelativeLayoutqjsqlist_back_btn;
	private ViewGroup RelativeLayoutqjsqlist_date_btn;
	private Button qjsqlist_date_btn;
	private TextView qjsqlist_textView_date;
	private static DBHelper helper;
	
	public String LoginServer;
	public String TicketID;
	public String EmpID;
	// StartDate and EndDate bound the period sent to every DataLoader. They start from
	// GetDays.getFirstDay and getLastDay and change only when a month is confirmed in the picker.
	private String StartDate="";
	private String EndDate="";
	
	WheelMain wheelMain;
	private MyListView myListView;
	public boolean isRefreshing = true;
	// pageindex is never changed here, so getCurrentPageItems always receives 1.
	public int pageindex = 1;
	public int remove = -1;
	public int DataSizePerPage = 10;
	DataLoader testData = null;
	// items holds the rows of the last successful load, and the item click listener indexes into
	// it.
	ArrayList<String> items = new ArrayList<String>();
	// onRefresh tells runnable whether the load came from a pull gesture, so onRefreshComplete is
	// called only in that case.
	boolean onRefresh = false;
	boolean isremove = false;
	Handler handler1 = new Handler();
	public Adapter adapter;
    @SuppressLint("SimpleDateFormat") @SuppressWarnings("static-access")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sqqj_list);
        SysApplication.getInstance().addActivity(this);
        
        RelativeLayoutqjsqlist_back_btn = (ViewGroup) findViewById(R.id.RelativeLayoutqjsqlist_back_btn);
        RelativeLayoutqjsqlist_date_btn = (ViewGroup) findViewById(R.id.RelativeLayoutqjsqlist_date_btn);
        qjsqlist_date_btn = (Button) findViewById(R.id.qjsqlist_date_btn);
        
        qjsqlist_textView_date = (TextView) findViewById(R.id.qjsqlist_textView_date);

        StartDate = GetDays.getFirstDay();
        EndDate = GetDays.getLastDay();
        qjsqlist_textView_date.setText(GetDays.getTodayDay());
        
    	RelativeLayoutqjsqlist_back_btn.setOnClickListener(new qjsqlist_back_btn_Listener());    	
        qjsqlist_date_btn.setOnClickListener(new qjsqlist_date_btn_Listener());
        
        RelativeLayoutqjsqlist_date_btn.setOnClickListener(new qjsqlist_date_btn_Listener());
        
        helper = new DBHelper(this);
        Cursor cursor = helper.query("LoginInfo");
        // When LoginInfo has no rows, LoginServer, TicketID and EmpID stay null and are passed to
        // DataLoader that way. When it has several rows, moveToLast makes the last one win.
        if(cursor.getCount() != 0 ){
        	cursor.moveToLast();
        	LoginServer = cursor.getString(cursor.getColumnIndex("server"));
        	TicketID = cursor.getString(cursor.getColumnIndex("ticketid"));
    		EmpID = cursor.getString(cursor.getColumnIndex("empid"));
        }
        cursor.close();
        
        // init must run after the login fields are read, because its doLoadMore hands them to
        // DataLoader.
        init();
    }
    ListView listView;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending posts of runnable stops the one-second polling once the activity is
        // destroyed.
        handler1.removeCallbacks(runnable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		this.finish();
    	}
		return super.onKeyDown(keyCode, event);
    }
    
	private void init() {
		
//      更换皮肤
        Cursor pifuCursor = helper.query("pifu");
        // The last pifu row is checked column by column in the order blue, yellow, red, green,
        // black, and the first column holding "1" picks the header background. If no column
        // matches, or the table is empty, the layout's own background stays.
        if(pifuCursor.getCount() != 0 ){
        	pifuCursor.moveToLast();
        	ViewGroup header_one = (ViewGroup) findViewById(R.id.header);;
        	if(pifuCursor.getString(pifuCursor.getColumnIndex("blue")).equals("1")){
            	header_one.setBackgroundResource(R.drawable.sso_app_bg);
            }else if(pifuCursor.getString(pifuCursor.getColumnIndex("yellow")).equals("1")){
            	header_one.setBackgroundResource(R.drawable.score_btn_selected_middle);
            }else if(pifuCursor.getString(pifuCursor.getColumnIndex("red")).equals("1")){
            	header_one.setBackgroundResource(R.drawable.sidebar_bg);
            }else if(pifuCursor.getString(pifuCursor.getColumnIndex("green")).equals("1")){
            	header_one.setBackgroundResource(R.drawable.filelook_icon_mp3);
            }else if(pifuCursor.getString(pifuCursor.getColumnIndex("black")).equals("1")){
            	header_one.setBackgroundResource(R.drawable.actionbar_item_pressed);
            }
        }
        pifuCursor.close();
		myListView = (MyListView) findViewById(R.id.my_listview);
		adapter = new Adapter(this);
		myListView.setAdapter(adapter);
		myListView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {
				// A pull refresh skips the loading HUD that doLoadMore shows and sets onRefresh,
				// so that runnable ends the pull animation.
				onRefresh = true;
				testData = new DataLoader(QjSqJlMainActivity.this, LoginServer, TicketID,EmpID, "1",StartDate,EndDate);
		        handler1.postDelayed(runnable, 1000);
			}
		});
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The reported position is shifted down by one before indexing items, so a tap
				// reported at position 1 reads items.get(0). The shifted index is also sent as the
				// "message" extra.
				position = position-1;
				Intent intent = new Intent();
				intent.setClass(QjSqJlMainActivity.this, QjSqCheckinfoActivity.class);
				intent.putExtra("message", position+"");
		        intent.putExtra("items", items.get(position));
				// onActivityResult checks only the result code, not this request code 1.
				startActivityForResult(intent, 1);
			}
		});
		doLoadMore();
	}
	// This method and the refresh listener both request page "1". A call made while a load is
	// pending replaces testData, so the queued runnable polls the newer loader.
	public void doLoadMore() {
		SimpleHUD.showLoadingMessage(QjSqJlMainActivity.this, "读取数据...",true);
		onRefresh = false;
		testData = new DataLoader(QjSqJlMainActivity.this, LoginServer, TicketID, EmpID, "1",StartDate,EndDate);
        handler1.postDelayed(runnable, 1000);
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// A result of 0 means still loading and re-posts this runnable. A result of 1 refills
			// the adapter. Results 2 and 3 clear the adapter and show the no-data toast or the
			// connection-failure toast.
			int isloadings = testData.LoadIngs();
			if (isloadings==0) {
				handler1.postDelayed(this, 1000);
			} else {
				// Drops any other queued copies of runnable so that the finished result is handled
				// once.
				handler1.removeCallbacks(runnable);
				if(onRefresh){
					myListView.onRefreshComplete();
				}
				if(isloadings==1){
					SimpleHUD.dismiss();
					// items is replaced before the adapter is refilled, so click positions match
					// the rows shown.
					items = testData.getCurrentPageItems(pageindex);
					if(adapter != null){
						adapter.clear();
					}
					adapter.addItems(items);
				}else if(isloadings==2){
					SimpleHUD.dismiss();
					Toast.makeText(getApplicationContext(),"亲，暂无请假数据!" , Toast.LENGTH_SHORT).show();
					if(adapter != null){
						adapter.clear();
					}
				}else if(isloadings==3){
					SimpleHUD.dismiss();
					Toast.makeText(getApplicationContext(),"无法连接服务器，请重试!" , Toast.LENGTH_SHORT).show();
					if(adapter != null){
						adapter.clear();
					}
				}
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 shows the child screen's "message" extra and reloads the current period.
		if(resultCode==2){
			String msg = data.getStringExtra("message");
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			doLoadMore();
		}
	}
	
    private class qjsqlist_back_btn_Listener implements View.OnClickListener{
    	public void onClick(View v){
    		finish();
    	}
    }
    
    private class qjsqlist_date_btn_Listener implements View.OnClickListener{
        public void onClick(View v){
    		final ActionSheet actionSheet = new ActionSheet(QjSqJlMainActivity.this);
    		actionSheet.show("请选择功能", new String[] { "新建申请", "选择日期" },new Method.Action1<Integer>(){
    					public void invoke(Integer index) {
							actionSheet.hide();
							// Index 1, the second sheet entry, opens the month picker. Index 0,
							// the first entry, opens the new-application screen and finishes this
							// list.
							if(index==1){
								LayoutInflater inflater = LayoutInflater.from(QjSqJlMainActivity.this);
								final View timepickerview = inflater.inflate(R.layout.timepicker, null);
								ScreenInfo screenInfo = new ScreenInfo(QjSqJlMainActivity.this);
								
								wheelMain = new WheelMain(timepickerview,2);
						        wheelMain.screenheight = screenInfo.getHeight();
								String time = qjsqlist_textView_date.getText().toString();
								// The label falls back to GetDays.getTodayDay() when it does not
								// parse as yyyy-MM.
								if(!JudgeDate.isDate(time, "yyyy-MM")){
									time = GetDays.getTodayDay();
						        }
								// Fixed offsets read characters 0 to 3 as the year and 5 to 6 as
								// the month, skipping the separator at index 4, so the string must
								// begin in yyyy-MM form.
								int year = Integer.parseInt(time.substring(0, 4));
								int month = Integer.parseInt(time.substring(5, 7));
								wheelMain.initDateTimePicker(year,month);
								
								new AlertDialog.Builder(QjSqJlMainActivity.this).setTitle("选择时间").setView(timepickerview)
										.setPositiveButton("确定",new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												qjsqlist_textView_date.setText(wheelMain.getTime());
												// 把时间选择精确到月份
												// 设置日期格式 
												SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
												// Appending "-01" turns the picker's year-month into
												// a yyyy-MM-dd date on the first day, which df can
												// parse. GetDays then derives the month's first and
												// last day from that date.
												String str = wheelMain.getTime() + "-01";
												// 解析日期
												try {
													Date date = df.parse(str);
													Map<String, String> first_last = GetDays.getFirstday_Lastday_Month(date);
													StartDate = first_last.get("first");
													EndDate = first_last.get("last");
												} catch (ParseException e) {
													e.printStackTrace();
												}
												// This runs even when parsing failed, reloading with
												// the previous StartDate and EndDate.
												doLoadMore();
											}
										})
										.setNegativeButton("取消",new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
											}
										}).show();
							}else if(index==0){
									Intent intent = new Intent();
									intent.setClass(QjSqJlMainActivity.this, QjSqMainActivity.class);
									startActivity(intent);
									// Finishing here keeps this list from remaining beneath the
									// new-application screen.
									QjSqJlMainActivity.this.finish();
							}
					}

    		});
    	}
    }
}
