/*
 * Runs the overtime request screen. On creation it reads the last saved login row and skin row
 * from the local DBHelper store. A background thread then fetches the overtime types and default
 * times through Client's SOAP calls. Choosing a start or end time starts a thread that asks the
 * server for the day and hour count, and the submit buttons start a thread that checks the form
 * and sends it. Every thread reports only through an integer code posted to handler, which
 * dismisses the loading overlay and updates the views on the UI thread. Fields such as
 * LoginServer, TicketID, KqTypeData, JqType, Days and Hours are written by onCreate or the threads
 * and read later by handler and the listeners.
 */
package com.obvavan.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mitavik.way.SimpleHUD;
import com.pridatec.bs.R;
import com.elriro.way.JudgeDate;
import com.elriro.way.ScreenInfo;
import com.elriro.way.WheelMain;
import com.melritix.way.SpeedTTS;
import com.selrelio.client.Client;
import com.selrelio.client.DBHelper;
import com.selrelio.client.SysApplication;
import com.fenbetec.view.AbstractWheelTextAdapter;
import com.fenbetec.view.WheelView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.ksoap2.serialization.SoapObject;

/**
 * 加班申请页面
 */
@SuppressLint("InflateParams")
public class JbSqMainActivity extends Activity {
    // tag输出用的
    protected static final String TAG = "KqSq"; 
    // 返回画面按钮
    private ViewGroup RelativeLayoutjbsq_back_btn;
    // 申请提交按钮
    private ViewGroup RelativeLayoutjbsq_btn;
    // 申请提交按钮
    private Button jbsq_btn;
    // 类型选择按钮
    private Button jbsq_leixing_data_btn;
    // 调休选择按钮
    private Button jbsq_tiaoxiu_data_btn;
    // 类型选择
    private TextView jbsq_leixing_data;
    // 调休选择
    private TextView jbsq_tiaoxiu_data;
    // 申请人
    private TextView jbsq_sjren_data;
    // 申请时间
    private TextView jbsq_sqshijian_data;
    // 申请天数
    private EditText jbsq_sqdays_data;
    // 申请小时
    private EditText jbsq_sqhours_data;
    // 加班原因
    private EditText jbsq_remark_data;
    // 开始时间 
    private TextView jbsq_start_data;
    // 结束时间
    private TextView jbsq_end_data;
    // 开始时间按钮
    private Button jbsq_start_data_btn;
    // 结束时间按钮
    private Button jbsq_end_data_btn;
    // 开始时间 
    private String StartDate = "";
    // 结束时间
    private String EndDate = "";
    /**
     * Day and hour counts kept as the server's text. They are set first by the type load and then
     * replaced by each GetDaysHorusThread reply. SubmitJiaban sends these values, not whatever is
     * typed in the day and hour boxes.
     */
    private String Days;
    private String Hours;
    // 申请日期
    private String Date;
    // 申请类型
    private String[] KqTypeData;
    // 调休类型
    private String[] Tiaoxiu = {"是","否"};
    // 加班类型
    ArrayList<String> JqType = new ArrayList<String>();
    // 提交返回的错误信息
    private String ErrorMessage;
    // 提交错误的提示对话框
    private Dialog dialog_error;

    // 服务器地址
    public String LoginServer;
    // 工号
    public String EmpID;
    // TicketID
    public String TicketID;

    // 时间选择器
    WheelMain wheelMain;
    // 是否显示时间
    private boolean hasTime = true;
    // 日期格式
    @SuppressLint("SimpleDateFormat")
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:ss");
    // 手机SQLite数据库
    private static DBHelper helper = null;

    /**
     * Binds the views and attaches the listeners. It then loads the stored login and skin settings
     * and starts the type fetch. The fetch must come last because its thread reads LoginServer,
     * TicketID, EmpID and Date, which are set just above.
     */
    @SuppressLint({"SimpleDateFormat", "CutPasteId"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 赋予画面
        setContentView(R.layout.sqjb);
        
        // Registers this activity with the shared application object so that object can track it
        // alongside the app's other screens.
        SysApplication.getInstance().addActivity(this);
        // 返回画面按钮的关联
        RelativeLayoutjbsq_back_btn = (ViewGroup) findViewById(R.id.RelativeLayoutjbsq_back_btn);
        // 申请提交按钮的关联
        RelativeLayoutjbsq_btn = (ViewGroup) findViewById(R.id.RelativeLayoutjbsq_btn);
        // 申请提交按钮的关联
        jbsq_btn = (Button) findViewById(R.id.jbsq_btn);
        // 类型选择按钮的关联
        jbsq_leixing_data_btn = (Button) findViewById(R.id.jbsq_leixing_data_btn);
        // 调休选择按钮的关联
        jbsq_tiaoxiu_data_btn = (Button) findViewById(R.id.jbsq_tiaoxiu_data_btn);
        // 类型选择值的关联
        jbsq_leixing_data = (TextView) findViewById(R.id.jbsq_leixing_data);
        // 调休选择值的关联
        jbsq_tiaoxiu_data = (TextView) findViewById(R.id.jbsq_tiaoxiu_data);
        // 申请人值的关联
        jbsq_sjren_data = (TextView) findViewById(R.id.jbsq_sjren_data);
        // 申请时间值的关联
        jbsq_sqshijian_data = (TextView) findViewById(R.id.jbsq_sqshijian_data);
        // 申请天数值的关联
        jbsq_sqdays_data = (EditText) findViewById(R.id.jbsq_sqdays_data);
        // 申请小时值的关联
        jbsq_sqhours_data = (EditText) findViewById(R.id.jbsq_sqhours_data);
        // 加班原因值的关联
        jbsq_remark_data = (EditText) findViewById(R.id.jbsq_remark_data);
        // 开始时间值的关联
        jbsq_start_data = (TextView) findViewById(R.id.jbsq_start_data);
        // 结束时间值的关联
        jbsq_end_data = (TextView) findViewById(R.id.jbsq_end_data);
        // 开始时间按钮的关联
        jbsq_start_data_btn = (Button) findViewById(R.id.jbsq_start_data_btn);
        // 结束时间按钮的关联
        jbsq_end_data_btn = (Button) findViewById(R.id.jbsq_end_data_btn);
        // 显示申请时间
        Time time = new Time("Asia/Hong_Kong");
        // 取得系统时间
        time.setToNow(); 
        // Only the clock time is shown, formatted in the fixed Asia/Hong_Kong zone rather than the
        // device zone. The full date for the requests comes from Date below.
        jbsq_sqshijian_data.setText(time.format("%H:%M:%S")); 
        // 返回画面按钮监听器
        RelativeLayoutjbsq_back_btn.setOnClickListener(new jbsq_back_btn_Listener());
        // 各种时间按钮监听器
        jbsq_start_data_btn.setOnClickListener(new jbsq_start_Listener());
        // The start and end buttons use separate listeners but the same flow. Each opens a picker
        // and, on OK, triggers a new day and hour calculation.
        jbsq_end_data_btn.setOnClickListener(new jbsq_end_Listener());
        // 加班类型按钮监听器
        jbsq_leixing_data_btn.setOnClickListener(new jbsq_leixing_data_btn_Listener());
     	// 调休类型按钮监听器
        jbsq_tiaoxiu_data_btn.setOnClickListener(new jbsq_tiaoxiu_data_btn_Listener());
        // 申请提交按钮监听器
        jbsq_btn.setOnClickListener(new jbsq_btn_Listener());
        // The button and the layout around it share one listener type, so a tap on either starts
        // the same submit thread.
        RelativeLayoutjbsq_btn.setOnClickListener(new jbsq_btn_Listener());
        // 取得登录信息
        helper = new DBHelper(this);
        // 用户登陆信息查询
        Cursor c = helper.query("LoginInfo");
        if(c.getCount() != 0){
        	// 移到末尾
			c.moveToLast();

			// 服务器地址
			LoginServer = c.getString(c.getColumnIndex("server"));
			// 员工ＩＤ
			EmpID = c.getString(c.getColumnIndex("empid"));
			// ticketid
			TicketID = c.getString(c.getColumnIndex("ticketid"));
			// 显示员工姓名
			jbsq_sjren_data.setText(c.getString(c.getColumnIndex("name")));
			// 取得今天日期
			SimpleDateFormat tod = new SimpleDateFormat("yyyy-MM-dd");
			// Date holds only today's yyyy-MM-dd. Case 1 of handler joins it with the server's
			// Timer1 and Timer2 text to build the default start and end values.
			Date = tod.format(new Date());
        }
        // The cursor is closed before the skin query reuses helper.
        c.close();
        // 皮肤查询
		Cursor pifuCursor = helper.query("pifu");
		// With no skin row the headers keep their layout backgrounds. Otherwise the last row
		// decides the colour.
		if(pifuCursor.getCount() != 0){
			// 将游标移到数据的末尾
			pifuCursor.moveToLast();

			// Both headers are looked up only when a skin row exists. They always get the same
			// drawable.
			ViewGroup header_one = (ViewGroup) findViewById(R.id.header);
			ViewGroup header_two = (ViewGroup) findViewById(R.id.header1);
			// 判断哪一个颜色
			if(pifuCursor.getString(pifuCursor.getColumnIndex("blue")).equals("1")){
				// The checks run in a fixed order: blue, yellow, red, green, black. The first
				// column holding "1" wins, so a row with several flags set shows only the
				// earliest. A row with none set changes nothing.
				header_one.setBackgroundResource(R.drawable.sso_app_bg);
				header_two.setBackgroundResource(R.drawable.sso_app_bg);
			}else if(pifuCursor.getString(pifuCursor.getColumnIndex("yellow")).equals("1")){
				header_one.setBackgroundResource(R.drawable.score_btn_selected_middle);
				header_two.setBackgroundResource(R.drawable.score_btn_selected_middle);
			}else if(pifuCursor.getString(pifuCursor.getColumnIndex("red")).equals("1")){
				header_one.setBackgroundResource(R.drawable.sidebar_bg);
				header_two.setBackgroundResource(R.drawable.sidebar_bg);
			}else if(pifuCursor.getString(pifuCursor.getColumnIndex("green")).equals("1")){
				header_one.setBackgroundResource(R.drawable.filelook_icon_mp3);
				header_two.setBackgroundResource(R.drawable.filelook_icon_mp3);
			}else if(pifuCursor.getString(pifuCursor.getColumnIndex("black")).equals("1")){
				header_one.setBackgroundResource(R.drawable.actionbar_item_pressed);
				header_two.setBackgroundResource(R.drawable.actionbar_item_pressed);
			}
		}
		// The overlay shown next stays up until handler receives the result code from
		// GetKqJiaBanType.
		pifuCursor.close();
        // 显示读取数据
        SimpleHUD.showLoadingMessage(JbSqMainActivity.this, "读取数据...", true);
        // 线程
        GetKqJiaBanType();
    }

    /**
     * Back key handling. It leaves this form for JbSqJlMainActivity, like the on-screen back
     * button.
     */
    @Override
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		// Only the back key opens the list screen. Every key, back included, still goes on to the
		// default handling below.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// A new JbSqJlMainActivity is started rather than returning to an existing one. finish
			// then removes this form from the stack.
			Intent intent = new Intent(JbSqMainActivity.this,JbSqJlMainActivity.class);
		    startActivity(intent);
		    finish();
		}
		// For back, the default handling runs after finish has already been called.
		return super.onKeyDown(keyCode, event);
	}

    /**
     * 取得加班类型
     */
    private void GetKqJiaBanType() {
        // 启动线程
        new Thread(new Runnable() {
            // Runs on a worker thread. Every outcome ends in exactly one message: 1 when types are
            // parsed, and 2 for a null reply or any exception.
            @Override
            public void run() {
            	// 定义消息
                Message msg = handler.obtainMessage();
            	// nameSpace and soap_action are fixed. Only the host part of Url comes from the
            	// stored login row.
            	String nameSpace = "http://www.attendance.example/";
            	// The request goes to the stored login host, while nameSpace is the fixed SOAP
            	// namespace base.
            	String Url = "http://" + LoginServer;

            	// Any exception in the call or in the outer parsing is reported as code 2, the
            	// server-failure message, not as the generic error code 0.
            	try {
            		//命名空间
            		String methodName = "KqJiaQinTypeData";
            		// SOAP Action
            		String soap_action = "http://www.attendance.example/KqJiaQinTypeData";
            		// The "3" argument is passed as is to Client.KqJiaQinTypeData together with
            		// the ticket, employee id and today's Date.
            		SoapObject KqType= Client.KqJiaQinTypeData(nameSpace, TicketID, EmpID, Date, "3", methodName, Url, soap_action);
            		// A null reply is treated as a failed connection, code 2.
            		if (KqType != null) {
						// 数据分列
						String KqTypeDataNo = "";
						// The reply is expected to nest its rows one level down. Property 0 is a
						// list, and each child of it is one type row.
						SoapObject soapChilds1 = (SoapObject) KqType.getProperty(0);
						// Each row adds to both structures. KqTypeDataNo gets the display names
						// for the wheel. JqType gets "ID|Name" pairs, used on submit to turn the
						// chosen name back into its ID.
						for (int i = 0; i < soapChilds1.getPropertyCount(); i++) {
							SoapObject soapChilds = (SoapObject) soapChilds1.getProperty(i);
							// 取得明细
							try {
								// Names are joined with ";". For example, rows named A and B give
								// "A;B;", which split turns into {"A","B"}.
								KqTypeDataNo  += soapChilds.getProperty("Name").toString() + ";";
								// JqType is never cleared, but GetKqJiaBanType runs once per
								// activity, so it holds one entry per row that has both ID and
								// Name.
								JqType.add(soapChilds.getProperty("ID").toString() + "|" + soapChilds.getProperty("Name").toString());
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							// Default times come from the first row whose Timer1 read succeeds.
							// After that StartDate is non-empty and later rows are skipped.
							if(StartDate.length() <= 0){
								// If Timer1 is read but a later property fails, StartDate stays
								// set while EndDate, Days or Hours may stay at their old values.
								// Case 1 checks both StartDate and EndDate before using them.
								try{
									StartDate = soapChilds.getProperty("Timer1").toString();
		        					EndDate = soapChilds.getProperty("Timer2").toString();
		        					Days = soapChilds.getProperty("Days").toString();
		        					Hours = soapChilds.getProperty("Hours").toString();
		            			}catch(Exception e){
		            				e.printStackTrace();
		            			}
							}
        				}
						// With no rows, KqTypeDataNo stays empty and split returns one empty
						// entry. The type field is then set blank, and the type button still opens
						// a wheel with one blank row instead of showing its no-types toast.
						KqTypeData = KqTypeDataNo.split(";");
        				// Code 1 is sent only after KqTypeData and the default fields are
        				// assigned, so handler reads the finished values.
        				msg.what = 1;
                        // 发送消息
        				handler.sendMessage(msg);
                    } else {
                    	msg.what = 2;
				        // 发送消息
						handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                	// Any failure outside the per-row catches is reported as a connection failure.
                	e.printStackTrace();
                	// 错误信息
                	msg.what = 2;
			        // 发送消息
                	handler.sendMessage(msg);
                }
            }
        }).start();
    }
    
    /**
     * 滚轮选择适配器
     */
    private class ChoiceAdapter extends AbstractWheelTextAdapter {
        // 选项文字
        private String choices[];

        // Constructor
        protected ChoiceAdapter(Context context) {
            // Each wheel row is inflated from android_wheel_items, and its text goes into the
            // wheel_name view inside it.
            super(context, R.layout.android_wheel_items, 0);
            setItemTextResource(R.id.wheel_name);
        }
        
        // 设置选项
        public void addItems(String[] items){
        	// The array is stored by reference. Callers pass KqTypeData or Tiaoxiu directly.
        	choices = items;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Just defers to the base adapter, which fills the row from getItemText.
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            // addItems must be called before the adapter is attached to a wheel, or choices is
            // still null here.
            return choices.length;
        }
        
        @Override
        protected CharSequence getItemText(int index) {
            // index comes from the wheel and is assumed to be within choices.
            return choices[index];
        }
    }
    
    /**
     * 加班申请读取加班时间
     */
    @SuppressLint("SimpleDateFormat")
    class GetDaysHorusThread implements Runnable{
		/**
		 * Runs on a worker thread after a start or end time is confirmed. It reads both time
		 * fields, rejects an end that is not after the start with code 5, and otherwise asks the
		 * server for the span.
		 */
		@Override
		public void run() {
			// 定义消息
			Message msg = handler.obtainMessage();
			// Same namespace and host rule as the type fetch. Only the method name and action
			// differ.
			String nameSpace = "http://www.attendance.example/";
			String Url = "http://" + LoginServer;
			//		命名空间
    		String methodName = "GetDaysHorus";
    		// SOAP Action
    		String soap_action = "http://www.attendance.example/GetDaysHorus";
    		// 开始时间
    		String startdate = jbsq_start_data.getText().toString();
    		// 结束时间
			String enddate = jbsq_end_data.getText().toString();
			//注意月份是MM
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// The fields are parsed as yyyy-MM-dd HH:mm. For example, start 09:00 and end 09:00 on
			// the same day give equal millisecond values, so the request is refused with code 5.
			try {
				// 如果结束时间不晚于开始时间
				if(sdf.parse(enddate).getTime() <= sdf.parse(startdate).getTime()){
					msg.what = 5;
					// 发送消息
					handler.sendMessage(msg);
					return;
				}
			} catch (Exception e1) {
				// When either field does not parse, the check is skipped and the unparsed text is
				// still sent to the server.
				e1.printStackTrace();
			}
      		
			try {
				// The two "1" arguments are passed unchanged to Client.GetDaysHorusData after the
				// start and end text.
				SoapObject DaysHorus = Client.GetDaysHorusData(nameSpace, TicketID, EmpID, startdate, enddate, "1", "1", methodName, Url, soap_action);
				// Only property 0 of the reply is read, for its Days and Hours.
				if (DaysHorus != null) {
					// 数据分列
					SoapObject soapChilds = (SoapObject) DaysHorus.getProperty(0);
	        		// The values are stored in the shared fields before code 4 is sent, so handler
	        		// shows the new values.
	        		Days = soapChilds.getProperty("Days").toString();
	        		Hours = soapChilds.getProperty("Hours").toString();
	        		msg.what = 4;
					// 发送消息
					handler.sendMessage(msg);
				}else{
					// A null reply is code 2, a failed connection. An exception, including a
					// missing property, is code 0, the generic error.
					msg.what = 2;
					// 发送消息
					handler.sendMessage(msg);
					return;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				// Code 0 also dismisses the overlay, so the picker flow never leaves it showing.
				msg.what = 0;
				// 发送消息
				handler.sendMessage(msg);
				return;
			}
		}
    }
    
    /**
     * 申请提交
     */
    class SubmitJiaban implements Runnable{
		/**
		 * Runs on a worker thread. It checks the reason and then the type, maps the type name to
		 * its ID, codes the Tiaoxiu choice, and sends the request.
		 */
		@Override
		public void run() {
			// 定义消息
			Message msg = handler.obtainMessage();
			// Same namespace and host rule as the other two requests.
			String nameSpace = "http://www.attendance.example/";
			String Url = "http://" + LoginServer;
			//		命名空间
    		String methodName = "SubmitJiaban";
    		// SOAP Action
    		String soap_action = "http://www.attendance.example/SubmitJiaban";
    		// 开始时间
    		String startdate = jbsq_start_data.getText().toString();
    		// 结束时间
			String enddate = jbsq_end_data.getText().toString();
			// 原因
			String reason = jbsq_remark_data.getText().toString();
			// 类型
			String jbType = jbsq_leixing_data.getText().toString();
			// 调休
			String is_tiaoxiu = jbsq_tiaoxiu_data.getText().toString();
			// The reason is checked before the type. When both are blank, only the reason message
			// (code 3) appears.
			if(reason.length() <= 0){
				msg.what = 3;
				// 发送消息
				handler.sendMessage(msg);
				return;
			}else if(jbType.length() <= 0){
				msg.what = 6;
				// 发送消息
				handler.sendMessage(msg);
				return;
			}
			// The first JqType entry whose name equals the shown text supplies the ID. For
			// example, the entry "7|Overtime" turns "Overtime" into "7". If nothing matches, the
			// display text itself is sent.
			for(int i = 0;i < JqType.size();i++){
				// The bar is escaped because split takes a regular expression, where a bare |
				// would match at every position.
				String[] types = JqType.get(i).split("\\|");
				// This reads types[1], so every entry must contain a bar. All entries added in
				// GetKqJiaBanType do.
				if(types[1].equals(jbType)){
					jbType = types[0];
					break;
				}
			}
			// Only an exact match with the first Tiaoxiu entry counts. It is sent as "1", and any
			// other text, blank included, is sent as "2".
			boolean takesTiaoxiu = is_tiaoxiu.equals("是");//判断是否相等
			try {
				if(takesTiaoxiu){
					is_tiaoxiu = "1";
				}else{
					is_tiaoxiu = "2";
				}
				// The fixed "2" is passed unchanged. Hours and Days come from the shared fields,
				// not the edit boxes.
				SoapObject SubmitResult = Client.SubmitJiaban(nameSpace, TicketID, EmpID, "2", jbType, is_tiaoxiu, startdate, enddate, Hours, Days, reason, methodName, Url, soap_action);
				// A null reply is a failed connection, code 2.
				if (SubmitResult != null) {
					// 数据分列
					SoapObject soapChilds = (SoapObject) SubmitResult.getProperty(0);
					// ErrorMessage is stored before the message goes out because case 7 of handler
					// shows it in the dialog.
					ErrorMessage = soapChilds.getProperty("ErrorMessage").toString();
					// Only the exact text "anyType{}" counts as success. Any other text, even
					// whitespace, is treated as a rejection and shown to the user.
					if(ErrorMessage.equals("anyType{}")){
						msg.what = 8;
						// 发送消息
						handler.sendMessage(msg);
					}else{
						msg.what = 7;
						// 发送消息
						handler.sendMessage(msg);
					}
				}else{
					msg.what = 2;
					// 发送消息
					handler.sendMessage(msg);
					return;
				}
			} catch (Exception e1) {
				// Exceptions, including a reply without property 0 or ErrorMessage, report code 0.
				e1.printStackTrace();
				msg.what = 0;
				// 发送消息
				handler.sendMessage(msg);
				return;
			}
		}
    }
    
    /** UI消息处理 */
    @SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
    Handler handler = new Handler() {
    	// Runs on the main thread. Every case dismisses the overlay before acting, so each thread
    	// message ends whichever loading message is showing. Unknown codes are ignored.
    	@Override
		public void handleMessage(Message msg) {
            switch (msg.what) {
            	// 异常
            	case 0:
            		SimpleHUD.dismiss();
            		Toast.makeText(getApplicationContext(), "亲，程序出错啦！", Toast.LENGTH_SHORT).show();
            	break;
            	// 线程1执行成功
	        	case 1:
	        		SimpleHUD.dismiss();
	        		// KqTypeData always has at least one entry here, because split returns at
	        		// least one element.
	        		jbsq_leixing_data.setText(KqTypeData[0]);
	        		// The Tiaoxiu field starts on the first entry, though the Tiaoxiu wheel later
	        		// opens on the second.
	        		jbsq_tiaoxiu_data.setText(Tiaoxiu[0]);
	        		// The reason box is cleared so a new request starts with an empty reason.
	        		jbsq_remark_data.setText("");
	        		// Server times are used only when both were read. Otherwise both fields get
	        		// the current device time including seconds.
	        		if(StartDate.length() > 0 && EndDate.length() > 0){
	        			// Date plus the server text, for example yyyy-MM-dd followed by a space
	        			// and Timer1. The start picker and GetDaysHorusThread later parse this
	        			// value again.
	        			jbsq_start_data.setText(Date + " " + StartDate); 
	        			jbsq_end_data.setText(Date + " " + EndDate);
	        			jbsq_sqdays_data.setText(Days);
	        			jbsq_sqhours_data.setText(Hours);
	            	}else{
	            		Time time = new Time("Asia/Hong_Kong");
	            		// 取得系统时间
	            		time.setToNow(); 
	            		// Both fields get the same instant, so calculating from them unchanged
	            		// triggers code 5 until one is moved.
	            		jbsq_start_data.setText(time.format("%Y-%m-%d %H:%M:%S"));
	            		jbsq_end_data.setText(time.format("%Y-%m-%d %H:%M:%S"));
	            	}
	        	break;
            	// 服务器通讯失败
            	case 2:
            		SimpleHUD.dismiss();
            		Toast.makeText(getApplicationContext(), "无法连接服务器，请重试！", Toast.LENGTH_SHORT).show();
            	break;
            	// 加班原因为空
            	case 3:
            		SimpleHUD.dismiss();
            		Toast.makeText(getApplicationContext(), "亲，必须填写加班原因！", Toast.LENGTH_SHORT).show();
            	break;
            	// 显示天数和小时
            	case 4:
            		SimpleHUD.dismiss();
        			// The day and hour boxes are overwritten with the latest server values. Any
        			// typed edits are lost.
        			jbsq_sqdays_data.setText(Days);
        			jbsq_sqhours_data.setText(Hours);
            	break;
            	// 开始时间异常
            	case 5:
            		SimpleHUD.dismiss();
            		Toast.makeText(getApplicationContext(), "开始时间不能大于结束时间！", Toast.LENGTH_SHORT).show();
            	break;
            	// 加班类型为空
            	case 6:
            		SimpleHUD.dismiss();
            		Toast.makeText(getApplicationContext(), "亲，必须填写加班类型！", Toast.LENGTH_SHORT).show();
            	break;
            	// 提交返回错误
            	case 7:
        			SimpleHUD.dismiss();
            		// 创建错误提示对话框
            		dialog_error = new Dialog(JbSqMainActivity.this,R.style.MyDialogStyle); 
            		// 载入错误提示布局
            		dialog_error.setContentView(R.layout.submit_error); 
            		// 点击背景窗口可以退出
            		dialog_error.setCancelable(true); 
            		// 显示对话框
            		dialog_error.show(); 
            		TextView error = (TextView) dialog_error.findViewById(R.id.submit_error);
            		// Tapping the message text closes the dialog. Since it is cancelable, back or
            		// a tap outside also closes it.
            		error.setOnClickListener(new View.OnClickListener(){
            			@Override
            			public void onClick(View v) {
            				dialog_error.cancel();
            			}
            		});
            		// The text is set after show, which is allowed because the view already exists
            		// once setContentView has run.
            		error.setText(ErrorMessage);
            	break;
            	// 申请提交成功
            	case 8:
            		SimpleHUD.dismiss();
					Toast.makeText(getApplicationContext(), "申请已成功提交!", Toast.LENGTH_SHORT).show();
					// The same success text is also spoken through SpeedTTS with this activity as
					// the context.
					SpeedTTS.Speed(JbSqMainActivity.this, "申请已成功提交!");
					
					// The extra "message" = "jbsq_ok" tells JbSqJlMainActivity that the request
					// was accepted. finish then removes the form.
					Intent intent = new Intent();
		            intent.setClass(JbSqMainActivity.this, JbSqJlMainActivity.class);
		            intent.putExtra("message", "jbsq_ok");
		            startActivity(intent);
		            
		            finish();
            	break;
        	}
        }
    };
    
 // 加班类型按钮监听器
    private class jbsq_leixing_data_btn_Listener implements View.OnClickListener {
        /**
         * Opens a two-row wheel of the loaded type names. OK writes the chosen name into the type
         * field, and cancel changes nothing.
         */
        @Override
        public void onClick(View arg0) {
        	// KqTypeData is null until the type fetch sends code 1, so a tap during loading, or
        	// after a failed load, shows this toast.
        	if(KqTypeData == null || KqTypeData.length == 0){
        		Toast.makeText(getApplicationContext(), "无加班类型可选！", Toast.LENGTH_SHORT).show();
        	}else{
                View wheel_view = LayoutInflater.from(JbSqMainActivity.this).inflate(R.layout.android_wheel, null);
                // The wheel is declared final so the OK callback can read its current position.
                final WheelView country = (WheelView) wheel_view.findViewById(R.id.country);
                country.setVisibleItems(2);
                
                ChoiceAdapter adapter = new ChoiceAdapter(JbSqMainActivity.this);
                adapter.addItems(KqTypeData);
                // addItems is called before setViewAdapter, so getItemsCount never sees a null
                // array.
                country.setViewAdapter(adapter);
            	//对话框
                new AlertDialog.Builder(JbSqMainActivity.this)
              .setTitle("加班类型")
              .setView(wheel_view)
              .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                      // The wheel index is used directly as the array index, since the adapter was
                      // built from this same array.
                      int intValue = country.getCurrentItem();
                      jbsq_leixing_data.setText(KqTypeData[intValue]);
                  }
              })
              .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                	  
                  }
              })
              .show();//显示对话框
        	}
        }
    }
    
    // 开始时间按钮监听器
    private class jbsq_start_Listener implements View.OnClickListener {
        /**
         * Opens a date and time wheel set to the current start value, or to now when that value
         * does not parse. OK stores the result and starts GetDaysHorusThread.
         */
        @SuppressLint({"InflateParams", "SimpleDateFormat"})
		@Override
        public void onClick(View arg0) {
        	LayoutInflater inflater = LayoutInflater.from(JbSqMainActivity.this);
			final View timepickerview = inflater.inflate(R.layout.timepicker, null);
			
			ScreenInfo screenInfo = new ScreenInfo(JbSqMainActivity.this);
			// wheelMain is a shared field that is replaced on every open. The OK callback reads
			// whichever picker was opened last.
			wheelMain = new WheelMain(timepickerview,0);
			wheelMain.screenheight = screenInfo.getHeight();
			
			String time = jbsq_start_data.getText().toString();
			// 不是日期时取当前时间
			if (!JudgeDate.isDate(time, "yyyy-MM-dd hh:ss")) {
				SimpleDateFormat tod = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				time = tod.format(new Date());
			}

			// Fixed offsets in yyyy-MM-dd HH:mm: year at 0-4, month at 5-7, day at 8-10, hour at
			// 11-13, minute at 14-16. A value that passes the check but breaks this layout makes
			// parseInt or substring throw.
			int year = Integer.parseInt(time.substring(0, 4));
			int month = Integer.parseInt(time.substring(5, 7));
			int day = Integer.parseInt(time.substring(8, 10));
			int hour = Integer.parseInt(time.substring(11, 13));
			int min = Integer.parseInt(time.substring(14, 16));
			// hasTime is true and nothing here changes it, so the picker always includes hour and
			// minute.
			if (hasTime) {
				wheelMain.initDateTimePicker(year,month,day,hour,min);
			} else {
				wheelMain.initDateTimePicker(year,month,day);
			}

			new AlertDialog.Builder(JbSqMainActivity.this)
					.setTitle("选择时间")
					.setView(timepickerview)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The field is updated first because GetDaysHorusThread reads
									// it from the view.
									jbsq_start_data.setText(wheelMain.getTime());
									// 显示读取数据
                                    SimpleHUD.showLoadingMessage(JbSqMainActivity.this, "读取数据...", true);
                                    // 线程
                                	Thread GetDaysHorusThread = new Thread(new GetDaysHorusThread());
                                    // Each confirmation starts a new thread. Quick repeated
                                    // changes can overlap, and the last reply to arrive sets the
                                    // shown days and hours.
                                    GetDaysHorusThread.start();                                             
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
        }
    }
    
    // 结束时间按钮监听器 
    private class jbsq_end_Listener implements View.OnClickListener {
        /**
         * Same picker flow as the start listener, applied to the end field. OK likewise
         * recalculates the days and hours.
         */
        @SuppressLint({"InflateParams", "SimpleDateFormat"})
		@Override
        public void onClick(View arg0) {
        	LayoutInflater inflater = LayoutInflater.from(JbSqMainActivity.this);
			final View timepickerview = inflater.inflate(R.layout.timepicker, null);
			
			ScreenInfo screenInfo = new ScreenInfo(JbSqMainActivity.this);
			wheelMain = new WheelMain(timepickerview,0);
			wheelMain.screenheight = screenInfo.getHeight();
			
			String time = jbsq_end_data.getText().toString();
		    // The formatter is built even when the text already passes the check, though it is
		    // only used for the fallback.
		    SimpleDateFormat tod = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// 不是日期时取当前时间
			if (!JudgeDate.isDate(time, "yyyy-MM-dd hh:ss")) {
				time = tod.format(new Date());
			}
			// Same fixed offsets as the start picker, so the fallback or checked text must follow
			// the yyyy-MM-dd HH:mm layout.
			int year = Integer.parseInt(time.substring(0, 4));
			int month = Integer.parseInt(time.substring(5, 7));
			int day = Integer.parseInt(time.substring(8, 10));
			int hour = Integer.parseInt(time.substring(11, 13));
			int min = Integer.parseInt(time.substring(14, 16));
			if (hasTime) {
				wheelMain.initDateTimePicker(year,month,day,hour,min);
			} else {
				wheelMain.initDateTimePicker(year,month,day);
			}

			new AlertDialog.Builder(JbSqMainActivity.this)
					.setTitle("选择时间")
					.setView(timepickerview)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// As with the start time, the field is written before the
									// calculation thread reads it.
									jbsq_end_data.setText(wheelMain.getTime());		
									// 显示读取数据
                                    SimpleHUD.showLoadingMessage(JbSqMainActivity.this, "读取数据...", true);
									// 线程
                                	Thread GetDaysHorusThread = new Thread(new GetDaysHorusThread());
                                    // The overlay shown just above is dismissed by whatever code
                                    // this thread sends: 0, 2, 4 or 5.
                                    GetDaysHorusThread.start(); 
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
        }
    }
    
    // 调休按钮监听器
    private class jbsq_tiaoxiu_data_btn_Listener implements View.OnClickListener {
        /**
         * Same wheel dialog as the type picker, but over the fixed Tiaoxiu array. The empty-array
         * toast cannot appear while that array holds two entries.
         */
        @Override
        public void onClick(View arg0) {
        	if(Tiaoxiu.length == 0){
        		Toast.makeText(getApplicationContext(), "无调休类型可选！", Toast.LENGTH_SHORT).show();
        	}else{
                View wheel_view = LayoutInflater.from(JbSqMainActivity.this).inflate(R.layout.android_wheel, null);
                final WheelView country = (WheelView) wheel_view.findViewById(R.id.country);
                country.setVisibleItems(2);
                // The wheel always opens on the second entry, whatever the field currently shows.
                country.setCurrentItem(1);
                
                ChoiceAdapter adapter = new ChoiceAdapter(JbSqMainActivity.this);
                adapter.addItems(Tiaoxiu);
                country.setViewAdapter(adapter);
            	//对话框
                new AlertDialog.Builder(JbSqMainActivity.this)
              .setTitle("调休类型")
              .setView(wheel_view)
              .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                      int intValue = country.getCurrentItem();
                      // The chosen label is stored as text, and SubmitJiaban later converts it to
                      // "1" or "2".
                      jbsq_tiaoxiu_data.setText(Tiaoxiu[intValue]);
                  }
              })
              .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                	  
                  }
              })
              .show();//显示对话框
        	}
        }
    }

 // 返回画面监听器
 	private class jbsq_back_btn_Listener implements View.OnClickListener{

 		/**
 		 * Leaves the form without saving, like the back key, by starting the list screen and
 		 * closing this one.
 		 */
 		@Override
 		public void onClick(View v) {
 			Intent intent = new Intent(JbSqMainActivity.this,JbSqJlMainActivity.class);
 		    startActivity(intent);
 		    finish();
 		}
 	}
 	
 	// 申请提交按钮监听器
 	private class jbsq_btn_Listener implements View.OnClickListener{

 		/**
 		 * Each tap starts a new submit thread. The loading overlay only dismisses when a result
 		 * code arrives, and nothing here blocks a second tap.
 		 */
 		@Override
 		public void onClick(View v) {
        	// 显示读取数据
            SimpleHUD.showLoadingMessage(JbSqMainActivity.this, "正在提交...", true);
            // 线程
        	Thread SubmitThread = new Thread(new SubmitJiaban());
            // The form is read on the worker thread, so the values sent are those shown when the
            // thread runs.
            SubmitThread.start();
     	}
 	}
}
