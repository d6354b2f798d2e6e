/*
 * Shows a pull-to-refresh list of flow records for the logged-in employee, filtered by a month
 * range and by flowtype ("1" or "2"). onCreate reads the last LoginInfo row from the local
 * database, and init then applies the header skin, wires the list and starts the first load. Every
 * load, whether from doLoadMore or a pull-down, builds a new DataLoader and posts the shared
 * runnable, which polls it each second and then fills or clears the adapter. The items list is
 * shared by that runnable, the item-click handler and batch approval. Returns from the detail
 * screen (request 1) and the batch screen (request 2) trigger a reload.
 */
package com.valrorel.date;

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

/**
 * 
 * 电子流管理  
 * 
 */
@SuppressLint({ "InflateParams", "SimpleDateFormat" })
public class FlowMainActivity extends Activity {
    protected static final String TAG = "KqJL";
    private ViewGroup RelativeLayoutflow_back_btn;
    private ViewGroup RelativeLayoutflow_date_btn;
    private Button flow_date_btn;
    private TextView flow_textView_date;
    WheelMain wheelMain;
    public String LoginServer;
    public String TicketID;
    public String EmpID;
    // "1" lists records awaiting approval and "2" lists approved ones. It is passed to every
    // DataLoader, picks the menu's third label and the empty-result toast, and only "1" lets batch
    // approval open.
    private String flowtype = "1";
    // StartDate and EndDate are the month range given to every DataLoader. onCreate sets them from
    // GetDays, and a confirmed date-picker choice replaces them.
    private String StartDate = "";
    private String EndDate = "";
    /******************************* 下拉刷新相关 *****************************************/
    public boolean isRefreshing = true;
    // pageindex is never changed here, so the runnable always asks the loader for page 1.
    public int pageindex = 1;
    public int remove = -1;
    public int DataSizePerPage = 10;

    // Each load replaces testData, and the runnable always polls whichever loader is current. A
    // load started while polling is under way is therefore read by the chain that is already
    // running.
    DataLoader testData = null;
    ListView listView;
    ArrayList<String> items = new ArrayList<String>();
    public Adapter adapter;
    private MyListView myListView;

    // This is true only for loads started by pull-down, so onRefreshComplete is called just for
    // those; doLoadMore sets it back to false.
    boolean onRefresh = false;
    boolean isremove = false;

    Handler handler = new Handler();
    // Polls testData.LoadIngs() once a second. A status of 0 reposts this runnable. Any other
    // value stops the chain: 1 fills the list, 2 reports no records and 3 reports a connection
    // failure. Any other non-zero value stops polling and leaves the loading box and the list as
    // they are.
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            final int isloadings = testData.LoadIngs();
            if (isloadings == 0) {
                // 循环调用当前的Runnable
                handler.postDelayed(this, 1000);
            } else {
                // 干掉当前的Runnable
                handler.removeCallbacks(runnable);
                if (onRefresh) {
                    myListView.onRefreshComplete();
                }

                if (isloadings == 1) {
                    //关闭等待框
                    SimpleHUD.dismiss();
                    // items is replaced by the page for pageindex, which stays 1 here. Item clicks
                    // and batch approval read this same list; an empty or failed load sets it to
                    // null, so batch approval then shows its no-items toast.
                    items = testData.getCurrentPageItems(pageindex);
                    if (adapter != null) {
                        adapter.clear();
                    }
                    adapter.addItems(items);
                } else if (isloadings == 2) {
                    //关闭等待框
                    SimpleHUD.dismiss();
                    // The empty-result message depends on the current flowtype: "1" says there is
                    // nothing awaiting approval, and "2" says there are no approved records.
                    if(flowtype.equals("1")){
                        Toast.makeText(getApplicationContext(), "亲，暂无需要审批的记录!", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(getApplicationContext(), "亲，暂无已审批的记录!", Toast.LENGTH_SHORT).show();
                    }
                    if (adapter != null) {
                        adapter.clear();
                    }
                    items = null;
                } else if (isloadings == 3) {
                    //关闭等待框
                    SimpleHUD.dismiss();
                    // A connection failure clears the list and nulls items, the same as an empty
                    // result, so stale rows are never left clickable.
                    Toast.makeText(getApplicationContext(), "无法连接服务器，请重试!", Toast.LENGTH_SHORT).show();
                    if (adapter != null) {
                        adapter.clear();
                    }
                    items = null;
                }
            }
        }
    };

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flowlist);
        SysApplication.getInstance().addActivity(this);
        // The range starts as the current month's first and last day, as computed by GetDays,
        // until the date picker changes it.
        StartDate = GetDays.getFirstDay();
        EndDate = GetDays.getLastDay();
        flow_date_btn = (Button) findViewById(R.id.flow_date_btn);
        RelativeLayoutflow_back_btn = (ViewGroup) findViewById(R.id.RelativeLayoutflow_back_btn);
        RelativeLayoutflow_date_btn = (ViewGroup) findViewById(R.id.RelativeLayoutflow_date_btn);
        flow_textView_date = (TextView) findViewById(R.id.flow_textView_date);
        // The date label is seeded with GetDays.getTodayDay(). The picker later reads this label
        // back and checks it against yyyy-MM.
        flow_textView_date.setText(GetDays.getTodayDay());

        /*--------设置监听器--------*/
        RelativeLayoutflow_back_btn.setOnClickListener(new kqjl_back_btn_Listener());
        // The date area and its button share one listener, so both open the same function menu.
        RelativeLayoutflow_date_btn.setOnClickListener(new flow_batch_btn_Listener());
        flow_date_btn.setOnClickListener(new flow_batch_btn_Listener());
        // helper must exist before the LoginInfo query below and before init, which reads the skin
        // table through it.
        helper = new DBHelper(this);

        //读取登录后标志信息
        Cursor cursor = helper.query("LoginInfo");
        // Only the last LoginInfo row is used. If the table is empty, LoginServer, TicketID and
        // EmpID stay null and are passed that way to every DataLoader.
        if (cursor.getCount() != 0) {
            cursor.moveToLast();
            LoginServer = cursor.getString(cursor.getColumnIndex("server"));
            TicketID =  cursor.getString(cursor.getColumnIndex("ticketid"));
            EmpID =  cursor.getString(cursor.getColumnIndex("empid"));
            // The flowcheckinfo column of servermessage is reset to '0' each time this screen
            // opens with a login row present.
            String sql = "update servermessage set flowcheckinfo='0'";//重置标志位
            helper.execSQL(sql);
        }
        cursor.close();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the polling chain so that no pending run touches the views or shows a toast after
        // the activity is gone.
        handler.removeCallbacks(runnable);
    }

    /**
     * 判断点击的是否因为返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity explicitly, then still hands the event to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    // helper is static, so it is shared by all instances and holds whichever helper the latest
    // onCreate assigned.
    private static DBHelper helper;

    /**
     * 初始化方法
     */
    private void init() {
        // The header skin comes from the last "pifu" row. Columns are checked in the order blue,
        // yellow, red, green, black, and the first one equal to "1" sets the background. If none
        // matches, or the table is empty, the layout's own background stays.
        Cursor cursor= helper.query("pifu");
        if(cursor.getCount()!=0){
            cursor.moveToLast();
            ViewGroup header_one = (ViewGroup) findViewById(R.id.header);
            if(cursor.getString(cursor.getColumnIndex("blue")).equals("1")){
                header_one.setBackgroundResource(R.drawable.sso_app_bg);//蓝色
            }else if(cursor.getString(cursor.getColumnIndex("yellow")).equals("1")){
                header_one.setBackgroundResource(R.drawable.score_btn_selected_middle);//黄色
            }else if(cursor.getString(cursor.getColumnIndex("red")).equals("1")){
                header_one.setBackgroundResource(R.drawable.sidebar_bg);//红色
            }else if(cursor.getString(cursor.getColumnIndex("green")).equals("1")){
                header_one.setBackgroundResource(R.drawable.filelook_icon_mp3);//绿色
            }else if(cursor.getString(cursor.getColumnIndex("black")).equals("1")){
                header_one.setBackgroundResource(R.drawable.actionbar_item_pressed);//黑色
            }
        }
        cursor.close();

        myListView = (MyListView) findViewById(R.id.my_listview);//列表
        // The adapter is attached before the first load, so the runnable always has an adapter to
        // clear or fill.
        adapter = new Adapter(this);
        myListView.setAdapter(adapter);

        /*---------下拉刷新监听器-------------*/
        myListView.setOnRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefresh = true;
                // A pull-down builds a fresh loader with the current login, flowtype and date
                // range but shows no loading box. The runnable still calls SimpleHUD.dismiss when
                // the loader finishes.
                testData = new DataLoader(FlowMainActivity.this,LoginServer,TicketID,EmpID,flowtype,StartDate,EndDate);
                handler.postDelayed(runnable, 1000);
            }
        });

		/*---------列表子项监听器-------------*/
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The list position is shifted down by one to index items, so position 1 maps to
                // items[0].
                int i = position - 1;
                Intent intent = new Intent(FlowMainActivity.this,FlowCheckinfoActivity.class);
                // The index travels as the "message" extra. The detail screen can send it back,
                // and onActivityResult parses it into remove.
                intent.putExtra("message",""+i);
                intent.putExtra("items", items.get(i));
                startActivityForResult(intent, 1);//标志符1
            }
        });

        // The first load runs last, after the adapter and listeners are in place.
        doLoadMore();//加载数据
    }

    public void doLoadMore() {
        //显示等待框
        SimpleHUD.showLoadingMessage(this, "读取数据...", true);
        System.out.println("StartDate="+StartDate);
        System.out.println("EndDate="+EndDate);
        onRefresh = false;
        // Each call builds a new loader from the current filters, and the first status check comes
        // one second later.
        testData = new DataLoader(this,LoginServer,TicketID,EmpID,flowtype,StartDate,EndDate);
        handler.postDelayed(runnable, 1000);
    }

    /*-------返回成功标志，下面判断是从哪里返回  #删除后刷新重新加载数据#-------*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the detail screen. It reloads only on RESULT_OK with a "message" other than
        // "-1", so returning "-1" keeps the current list.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if(!data.getStringExtra("message").equals("-1")){
                remove = Integer.parseInt(data.getStringExtra("message"));
                doLoadMore();
            }
        }
        // Request 2 is batch approval; only a result code of 2 triggers a reload.
        if((resultCode==2)&&(requestCode==2)){
            //批量审批回调后，重新加载数据
            doLoadMore();
        }
    }

    /**
     * 返回按钮监听
     */
    private class kqjl_back_btn_Listener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * 功能菜单监听
     */
    private class flow_batch_btn_Listener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A new action sheet is built on every click, and its callback hides it before acting
            // on the chosen index.
            final ActionSheet actionSheet = new ActionSheet(
                    FlowMainActivity.this);
            // The two branches offer the same three actions. They differ only in the third label,
            // which names the type that index 2 switches to.
            if(flowtype.equals("1")){
                actionSheet.show("请选择功能", new String[]{"批量审批", "选择日期","已审批单据"},
                        new Method.Action1<Integer>() {
                            @Override
                            public void invoke(Integer index) {
                                actionSheet.hide();
                                if (index == 0) {//批量审批
                                    // Batch approval needs a non-null items list from the last
                                    // successful load and flowtype "1". Otherwise it only shows a
                                    // toast.
                                    if((items != null)&&(flowtype.equals("1"))){
                                        Intent intent = new Intent(FlowMainActivity.this,FlowBatchMainActivity.class);
                                        intent.putExtra("items",items);
                                        startActivityForResult(intent, 2);//标志符2 返回的信息
                                    }else{
                                        Toast.makeText(getApplicationContext(), "亲，暂无审批事务！", Toast.LENGTH_SHORT).show();
                                    }
                                } else if (index == 1) {//选择日期
                                    View timepickerview = LayoutInflater.from(FlowMainActivity.this).inflate(R.layout.timepicker, null);
                                    ScreenInfo screenInfo = new ScreenInfo(FlowMainActivity.this);
                                    // The WheelMain picker is given the screen height and is
                                    // seeded from the date label below.
                                    wheelMain = new WheelMain(timepickerview,2);
                                    wheelMain.screenheight = screenInfo.getHeight();
                                    String time = flow_textView_date.getText().toString();
                                    // If the label is not in yyyy-MM form, today's value from
                                    // GetDays is used instead.
                                    if (!JudgeDate.isDate(time, "yyyy-MM")) {
                                        time = GetDays.getTodayDay();
                                    }
                                    // For a yyyy-MM string, characters 0 to 3 give the year and
                                    // characters 5 and 6 give the month.
                                    int year = Integer.parseInt(time.substring(0, 4));
                                    int month = Integer.parseInt(time.substring(5, 7));
                                    wheelMain.initDateTimePicker(year, month);
                                    new AlertDialog.Builder(FlowMainActivity.this)
                                            .setTitle("选择时间")
                                            .setView(timepickerview)
                                            .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The label is updated before parsing. If parsing
                                                    // fails, the label shows the new month, but
                                                    // StartDate and EndDate keep the old range, and the
                                                    // reload below still runs with that old range.
                                                    flow_textView_date.setText(wheelMain.getTime());
                                                    SimpleDateFormat df= new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
                                                    // Appending "-01" turns the picker's value into a
                                                    // day so it can be parsed with the yyyy-MM-dd
                                                    // pattern. GetDays then gives that month's first and
                                                    // last day under the keys "first" and "last".
                                                    String str = wheelMain.getTime()+"-01";
                                                    try {
                                                        Date date = df.parse(str);
                                                        Map<String, String>map = GetDays.getFirstday_Lastday_Month(date);
                                                        StartDate = map.get("first");
                                                        EndDate = map.get("last");
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }
                                                    doLoadMore();
                                                }
                                            })
                                            .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            })
                                            .show();
                                } else if (index == 2) {//切换单据类型
                                    // Index 2 toggles flowtype between "1" and "2" and reloads at
                                    // once with the same date range.
                                    if(flowtype.equals("1")){
                                        flowtype = "2";
                                        doLoadMore();
                                    }else if(flowtype.equals("2")){
                                        flowtype = "1";
                                        doLoadMore();
                                    }
                                }
                            }
                        });
            }else if(flowtype.equals("2")){
                // This branch is the menu for approved records; its third choice switches back to
                // the unapproved type.
                actionSheet.show("请选择功能", new String[]{"批量审批", "选择日期","未审批单据"},
                        new Method.Action1<Integer>() {
                            @Override
                            public void invoke(Integer index) {
                                actionSheet.hide();
                                if (index == 0) {//批量审批
                                    // flowtype is "2" in this branch, so this check fails and
                                    // choosing batch approval here always shows the toast.
                                    if((items != null)&&(flowtype.equals("1"))){
                                        Intent intent = new Intent(FlowMainActivity.this,FlowBatchMainActivity.class);
                                        intent.putExtra("items",items);
                                        startActivityForResult(intent, 2);//标志符2 返回的信息
                                    }else{
                                        Toast.makeText(getApplicationContext(), "亲，暂无审批事务！", Toast.LENGTH_SHORT).show();
                                    }
                                } else if (index == 1) {//选择日期
                                    View timepickerview = LayoutInflater.from(FlowMainActivity.this).inflate(R.layout.timepicker, null);
                                    ScreenInfo screenInfo = new ScreenInfo(FlowMainActivity.this);
                                    wheelMain = new WheelMain(timepickerview,2);
                                    wheelMain.screenheight = screenInfo.getHeight();
                                    String time = flow_textView_date.getText().toString();
                                    if (!JudgeDate.isDate(time, "yyyy-MM")) {
                                        time = GetDays.getTodayDay();
                                    }
                                    int year = Integer.parseInt(time.substring(0, 4));
                                    int month = Integer.parseInt(time.substring(5, 7));
                                    wheelMain.initDateTimePicker(year, month);
                                    new AlertDialog.Builder(FlowMainActivity.this)
                                            .setTitle("选择时间")
                                            .setView(timepickerview)
                                            .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    flow_textView_date.setText(wheelMain.getTime());
                                                    // The confirm handler matches the one in the "1"
                                                    // branch: it updates the label, recomputes the month
                                                    // range and reloads.
                                                    SimpleDateFormat df= new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
                                                    String str = wheelMain.getTime()+"-01";
                                                    try {
                                                        Date date = df.parse(str);
                                                        Map<String, String>map = GetDays.getFirstday_Lastday_Month(date);
                                                        StartDate = map.get("first");
                                                        EndDate = map.get("last");
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }
                                                    doLoadMore();
                                                }
                                            })
                                            .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            })
                                            .show();
                                } else if (index == 2) {//切换单据类型
                                    if(flowtype.equals("1")){
                                        flowtype = "2";
                                        doLoadMore();
                                    }else if(flowtype.equals("2")){
                                        flowtype = "1";
                                        doLoadMore();
                                    }
                                }
                            }
                        });
            }
        }
    }
}
