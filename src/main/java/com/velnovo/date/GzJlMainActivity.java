/*
 * Shows one employee's salary breakdown for a chosen month. onCreate reads the saved login row,
 * starts a DataLoader for the current month and lets init wire up the pull-down list. doLoadMore
 * waits on the main thread until the loader's thread has finished; onSuccess then fills the
 * adapter with "name;number" strings, and GetGzNumberforitems turns them into four summary fields.
 * Picking a date, pulling down or retrying replaces testData with a new loader for the displayed
 * month and starts the chain again, but only while isLoading is false.
 */
package com.velnovo.date;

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
import com.pulldownlistview.way.LoadingHelper;
import com.pulldownlistview.way.LoadingListener;
import com.pulldownlistview.way.PullDownRefreshView;
import com.selrelio.client.DBHelper;
import com.selrelio.client.SysApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class GzJlMainActivity extends Activity implements LoadingListener{
	private Button gzjl_back_btn;
	private Button gzjl_date_btn;
	private TextView gzjl_textView_date;
	private TextView gzjl_gzze;
	private TextView gzjl_sb;
	private TextView gzjl_gs;
	private TextView gzjl_yhsf;
	PullDownRefreshView refreshView;
	LoadingHelper loadingHelper;
	/**
	 * Starts true, so refresh, retry and load-more requests are ignored until the first onSuccess
	 * or onFail clears it.
	 */
	public boolean isRefreshing = true;
	public int pageindex = 1;
	/**
	 * onSuccess treats fewer than this many items as the end of the data; the loader hands back
	 * everything as page 1, so any result under 10 items removes the list footer.
	 */
	public int DataSizePerPage = 10;
	ListView listView;
	DataLoader testData = null;
	public Adapter adapter;
	ArrayList<String> items = new ArrayList<String>();
	ArrayList<String> fourgzitems = new ArrayList<String>();
	boolean isLoading = true;
	public String GongHao;
	public String LoginServer;
	public String name;
	private static DBHelper helper;
	protected static final String TAG = "GzJL";
	private static final int DATE_DIALOG = 0;

	 @Override
	 @SuppressLint("SimpleDateFormat")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzjl);
		SysApplication.getInstance().addActivity(this); 
		gzjl_back_btn = (Button)findViewById(R.id.gzjl_back_btn);
		gzjl_date_btn = (Button)findViewById(R.id.gzjl_date_btn);
		gzjl_textView_date = (TextView)findViewById(R.id.gzjl_textView_date);
		gzjl_gzze = (TextView)findViewById(R.id.gzjl_gzze);
		gzjl_sb = (TextView)findViewById(R.id.gzjl_sb);
		gzjl_gs = (TextView)findViewById(R.id.gzjl_gs);
		gzjl_yhsf = (TextView)findViewById(R.id.gzjl_yhsf);
		// The same yyyy-MM form is produced by the date picker, so the loader always gets a month
		// string in one shape.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
		gzjl_textView_date.setText(df.format(new Date()));//设置初始日期
		helper = new DBHelper(this);
		Cursor c = helper.query("LoginInfo");
		// Takes the last row of the cursor; if the table is empty, GongHao, LoginServer and name
		// stay null and are passed on as they are.
		if (c.getCount() != 0){
			c.moveToLast();
			LoginServer =c.getString(c.getColumnIndex("server"));
			GongHao =c.getString(c.getColumnIndex("username"));
			name = c.getString(c.getColumnIndex("name"));
		}
		c.close();
		gzjl_back_btn.setOnClickListener(new gzjl_back_btn_Listener());
		gzjl_date_btn.setOnClickListener(new gzjl_date_btn_Listener());
		// Starts the background fetch before init, so the thread can already be running when the
		// first doLoadMore is posted.
		testData = new DataLoader(df.format(new Date()),GongHao,LoginServer);
		init();
	}
	 @Override
	   public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // finish() is called, and the key is still passed on to the superclass handler.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	     finish();

	    }

	    return super.onKeyDown(keyCode, event);
	   }
	  private class gzjl_back_btn_Listener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
		finish();
		}
	}
		private class gzjl_date_btn_Listener implements View.OnClickListener{
			@Override
			public void onClick(View v) {
		        showDialog(DATE_DIALOG);
			}
		}
		private Calendar c = null;

	        
	        @Override
	    protected Dialog onCreateDialog(int id) {
	    	Dialog dialog = null;
	        switch (id) {
	        case DATE_DIALOG:
	            // The dialog's starting values are the current year, month and day.
	            c = Calendar.getInstance();
	            dialog = new DatePickerDialog(
	            	            this, 
	            	            new DatePickerDialog.OnDateSetListener() {
	            	                                
	            	          
	            	                @Override
	            	                public void onDateSet(DatePicker dp, int year,
	            	                        int month, int dayOfMonth) {
	            	                	// DatePicker months start at 0, so 1 is added;
	            	                	// single-digit months get a leading zero, e.g. month 2
	            	                	// becomes -03 and month 10 becomes -11, matching the
	            	                	// yyyy-MM label.
	            	                	Integer Month_d= month+1;
	            	                	if(Month_d.toString().length()==1)
	            	                	Month_e = year+"-0"+(month+1)+"";
	            	                	else 
	            	                	{
	            	                		Month_e = year+"-"+(month+1)+"";
	            	                	}
	            	                	gzjl_textView_date.setText(Month_e);
	            	                    // Reloads for the newly shown month through the same path
	            	                    // as the retry button.
	            	                    OnRetryClick();
	            	                    
	            	                }
	            	            }, 
	            	            c.get(Calendar.YEAR), 
	            	            c.get(Calendar.MONTH),
	            	            c.get(Calendar.DAY_OF_MONTH));
	            break;
	        }
	        return dialog;
	    }
	        private String Month_e="";
	        /**
	         * Parses each "name;number" entry; total, tax and net-pay entries overwrite their
	         * value, so the last match wins, while social insurance and housing fund are added
	         * together, e.g. 300 and 200 give 500.0 in gzjl_sb. Names that match none of the five
	         * are ignored.
	         */
	        private void GetGzNumberforitems(){ 
	        	Double gzze = 0.0,sb = 0.0,gs = 0.0,yhsf=0.0;
	        	if(fourgzitems!=null){
	        		fourgzitems = null;
	        	}
	        	// Asks for page 1, which holds every loaded item whatever page the list is on; the
	        	// result is null when nothing was loaded.
	        	fourgzitems = testData.getCurrentGzItems(1);
        		for (int i = 0; i < fourgzitems.size(); i++) {
        			String[] GzItems = fourgzitems.get(i).split(";");
        			if (GzItems[0].equals("合计")){
        				gzze = Double.parseDouble(GzItems[1]);
        			}
        			if(GzItems[0].equals("社保(五险)")){
        				sb = sb + Double.parseDouble(GzItems[1]);
        			}
        			if(GzItems[0].equals("公积金")){
        				sb = sb + Double.parseDouble(GzItems[1]);
        			}
        			if(GzItems[0].equals("个税")){
        				gs = Double.parseDouble(GzItems[1]);
        			}
        			if(GzItems[0].equals("银行实发")){
        				yhsf =Double.parseDouble(GzItems[1]);
        			}
        		}
        			gzjl_gzze.setText(Double.toString(gzze));
        			gzjl_sb.setText(Double.toString(sb));
        			gzjl_gs.setText(Double.toString(gs));
        			gzjl_yhsf.setText(Double.toString(yhsf));
	        }
	    
	    private void init() {
	    	
			loadingHelper = new LoadingHelper(this,
			findViewById(R.id.loading_prompt_linear),
			findViewById(R.id.loading_empty_prompt_linear));
			loadingHelper.ShowLoading();
			loadingHelper.SetListener(this);

			refreshView = (PullDownRefreshView) findViewById(R.id.pulldown_refreshview);

			// The ListView is taken as the refresh view's second child.
			listView = (ListView) refreshView.getChildAt(1);
		
			adapter = new Adapter(this);
		
			listView.setAdapter(adapter);
			refreshView.setOnRefreshListener(new PullDownRefreshView.pullToRefreshListener() {
				@Override
				public void onRefresh() {
					// Replacing testData drops the old loader; doLoadMore reads the finished flag
					// of whatever testData holds when each check runs.
					if (testData != null) {
						testData = null;
					}
					testData = new DataLoader(gzjl_textView_date.getText().toString(),GongHao,LoginServer);
					refreshView.post(new Runnable() {
						@Override
						public void run() {
							refreshView.setOnLoadState(false, true);
							if (!isLoading) {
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

				@Override
				public void onLoadMore() {
					refreshView.setOnLoadState(false, false);
					if (!isLoading) {
						// Advancing past 1 makes the loader return null, which onSuccess handles
						// as the end of the data.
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

			doLoadMore();

		}
	    /**
	     * onSuccess runs on the main thread 1500 ms after this call, or later once the loader thread
	     * has finished, and reads what it loaded. isLoading stays true until onSuccess or onFail, so
	     * refresh and load-more requests in between are ignored.
	     */
	    public void doLoadMore() {
			isLoading = true;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Checks again every 500 ms until the loader thread sets finished, so
					// onSuccess never reads a list that is still being filled.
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
			},1500);

		}
	    public void onSuccess() {
			isLoading = false;
			Message msg = handler.obtainMessage();
			loadingHelper.HideLoading(View.GONE);
			// Null when nothing loaded or when pageindex is above 1, since the loader keeps all
			// items on page 1.
			items = testData.getCurrentPageItems(pageindex);

			// During a pull-down refresh the adapter is cleared first, so the new month's rows
			// replace the old ones instead of being appended.
			if (refreshView.getRefreshState()) {
				if(adapter!=null){
				adapter.clear();
				}
				refreshView.finishRefreshing();
				
			}
			refreshView.setOnLoadState(false, false);
			refreshView.initListFootView(adapter);
			adapter.addItems(items);

			// Data on page 1, or any later page, takes this branch; page 1 with no data shows the
			// empty prompt and message 0, which also zeroes the four summary fields.
			if (items != null && items.size() != 0 || pageindex != 1) {
				if (items == null || items.size() < DataSizePerPage) {
					refreshView.removeListFootView();
					msg.what = 1;
					handler.sendMessage(msg);
				}
				GetGzNumberforitems();
			} else {
				loadingHelper.ShowEmptyData();
				refreshView.removeListFootView();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}

		public void onFail() {
			// Clearing the flag lets the retry button or a pull-down start a new load.
			isLoading = false;
			loadingHelper.ShowError("请务重复提交!");
		}

		@Override
		public void OnRetryClick() {
			if (testData != null) {
			testData = null;
			}
			// Uses the date label's text, so a retry fetches whichever month was last picked.
			testData = new DataLoader(gzjl_textView_date.getText().toString(),GongHao,LoginServer);
			refreshView.post(new Runnable() {
				@Override
				public void run() {
					refreshView.setOnLoadState(false, true);
					if (!isLoading) {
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
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// What 0 follows an empty first page, and 1 follows a result shorter than
				// DataSizePerPage.
				switch (msg.what) {
				case 0:
					Toast.makeText(getApplicationContext(), "亲，暂无本月薪资数据！", Toast.LENGTH_SHORT).show();
					gzjl_gzze.setText("0.0");
					gzjl_sb.setText("0.0");
					gzjl_gs.setText("0.0");
					gzjl_yhsf.setText("0.0");
					break;
				case 1:
					Toast.makeText(getApplicationContext(), "亲，薪资数据都加载完啦！", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(getApplicationContext(), "无法连接服务器，请重试！", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
}
