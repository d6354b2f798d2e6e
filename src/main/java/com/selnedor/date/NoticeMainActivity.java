/*
 * Lists announcements with pull-to-refresh and opens a tapped one in NoticeCheckinfoActivity. Each
 * load creates a new DataLoader, and the shared runnable polls its LoadIngs() status every second
 * until the status leaves 0. It then fills the adapter from items or shows a toast, and onRefresh
 * tells it whether the pull header must be closed. Login ids come from the last LoginInfo row and
 * are reused for every load. A tap marks that notice as read in the local table, and a RESULT_OK
 * return from the detail screen triggers a fresh load.
 */
package com.selnedor.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.mitavik.way.SimpleHUD;
import com.pridatec.bs.R;
import com.pulldownlistview.way.MyListView;
import com.selrelio.client.DBHelper;
import com.selrelio.client.SysApplication;

import java.util.ArrayList;

public class NoticeMainActivity extends Activity{

	private MyListView myListView;
	protected final static String TAG = "KqJL";
	private ViewGroup RelativeLayoutnotice_back_btn;
	private static DBHelper helper;
    public String LoginServer;
    public String TicketID;
    public String EmpID;
 
    public boolean isRefreshing = true;
    public int pageindex = 1; //当前页
    public int remove = -1;
    public int DataSizePerPage = 10; //每页项数
    
    DataLoader testData = null;

    ListView listView;
    ArrayList<String> items = new ArrayList<String>();  
    public Adapter adapter; 
    boolean onRefresh = false;
    boolean isremove = false; 
    /**
     * This handler is bound to the main thread, and both load paths post runnable on it, so status
     * checks and list updates run on the UI thread.
     */
    Handler handler = new Handler();
    
    @SuppressLint("SimpleDateFormat") 
    @Override
	protected void onCreate(Bundle savedInstanceState)  
    {  
    	
    	super.onCreate(savedInstanceState);  
    	setContentView(R.layout.notice_main);  
    	
		SysApplication.getInstance().addActivity(this);  
	
		RelativeLayoutnotice_back_btn = (ViewGroup) findViewById(R.id.RelativeLayoutnotice_back_btn);
		RelativeLayoutnotice_back_btn.setOnClickListener(new kqjl_back_btn_Listener());
        
		helper = new DBHelper(this);
		Cursor cursor = helper.query("LoginInfo");
		if (cursor.getCount()!=0){
			cursor.moveToLast();
			LoginServer = cursor.getString(cursor.getColumnIndex("server"));
			TicketID = cursor.getString(cursor.getColumnIndex("ticketid"));
			EmpID = cursor.getString(cursor.getColumnIndex("empid"));			
			// Opening the list clears the unread-notice flag, but only when a login row exists.
			helper.execSQL("update servermessage set notice='0'");//重置标志位
		}
		cursor.close();	
		init();
    }

	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event){  
        if (keyCode == KeyEvent.KEYCODE_BACK){  
        	finish();
        }                 
        return super.onKeyDown(keyCode, event);  
    } 
	
	private void init() {
		
		Cursor pifuCursor = helper.query("pifu");
		if (pifuCursor.getCount()!=0){
			pifuCursor.moveToLast();
			ViewGroup header_one = (ViewGroup) findViewById(R.id.header);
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
			@Override  
            public void onRefresh() {					
				// Pull-to-refresh skips the overlay and starts a new DataLoader; the flag makes
				// the runnable close the pull header when loading ends.
				onRefresh = true;						    
		    	testData = new DataLoader(NoticeMainActivity.this,LoginServer,TicketID,EmpID);
				handler.postDelayed(runnable, 1000);//轮询加载状态
            }  
        });  
	
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override 
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
	        	// Index 0 is the header view, so tapped position 1 maps to items[0]; taps on the
	        	// header or past the data are ignored.
	        	position=position-1;//减掉headerView    
	        	if (position < 0 || position >= items.size()) {
	        		return;
	        	}
	        	Intent intent=new Intent(NoticeMainActivity.this,NoticeCheckinfoActivity.class);   
	        	intent.putExtra("items", items.get(position));
	        	intent.putExtra("mesage", position+"");
	        	startActivityForResult(intent, 1);
	        	//update 数据库
	        	String sql="update notice set flag='1' where noticeid='"+items.get(position).split("\\|")[0].replace("'", "''")+"'";
	        	helper.execSQL(sql); 
	        	
	        }
	
		});
		
		doLoadMore();
		
    }
	
	/**
	 * This is the full-load path: it shows the overlay, clears the refresh flag and polls a new
	 * DataLoader. It runs at start and whenever the detail screen returns RESULT_OK.
	 */
	public void doLoadMore(){    	
    	SimpleHUD.showLoadingMessage(this, "读取数据...", true);
    	onRefresh = false;
    	testData = new DataLoader(NoticeMainActivity.this, LoginServer, TicketID, EmpID);
		handler.postDelayed(runnable, 1000);//轮询加载状态
    }
	
    Runnable runnable = new Runnable() {    
        @Override 
	    public void run() {            
	    	// The status codes are 0 for still loading, 1 for data, 2 for no records and 3 for no
	    	// connection; only 0 schedules another check one second later.
	    	int isloadings = testData.LoadIngs();
	    	if(isloadings == 0){ //为0说明，还在加载中               
	    		handler.postDelayed(this, 1000);                
	    	}else{            		 
	    		// Any non-zero status ends polling, and removeCallbacks also drops pending posts
	    		// of this runnable, such as a second chain started by a refresh during another
	    		// load.
	    		handler.removeCallbacks(runnable);      
	    		if(onRefresh){ //下拉刷新               
	    			myListView.onRefreshComplete();//下拉刷新完成（顶部数据消失）           
	    		} 
	    		if (isloadings == 1){ //有数据

	    		    SimpleHUD.dismiss();
	            	// pageindex starts at 1 and is not changed here. Replacing items keeps tap
	            	// positions pointing into the same list the adapter shows, and clearing first
	            	// makes each reload replace the rows instead of appending.
	            	items = testData.getCurrentPageItems(pageindex);
					if (adapter != null){
						adapter.clear();
					}
					adapter.addItems(items); 
						
            } else if (isloadings == 2){ //没有数据
					SimpleHUD.dismiss();
					Toast.makeText(getApplicationContext(), "亲，暂无公告记录!", Toast.LENGTH_SHORT).show();					
            } else if (isloadings == 3){ //断网
    	    	SimpleHUD.dismiss();
				Toast.makeText(getApplicationContext(), "无法连接服务器，请重试!", Toast.LENGTH_SHORT).show();	
			}  
        }
     }      
    }; 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent  data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the detail screen, and both of its exit paths return RESULT_OK, so every
		// return reloads the list.
		if( requestCode==1 && resultCode==RESULT_OK) 
		{
                doLoadMore();
		}
	}	

	private class kqjl_back_btn_Listener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
    			finish();
		}
	}

	

}
