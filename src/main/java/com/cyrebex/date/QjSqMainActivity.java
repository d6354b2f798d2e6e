/*
 * Lets a logged-in employee file a leave request with a SOAP web service. onCreate reads the
 * server address, employee id and ticket from the last LoginInfo row and applies a header skin; a
 * background thread then loads the leave types and default times. The start and end pickers each
 * start a thread that asks the service for days and hours, and the submit button starts a thread
 * that sends the request. Every worker thread reports back through one Handler with a message code
 * from 0 to 8, and that Handler updates widgets and dismisses the loading HUD on the UI thread.
 * Shared fields such as Days, Hours and ErrorMessage carry results from the threads to the
 * Handler.
 */
package com.cyrebex.date;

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

@SuppressLint({ "SimpleDateFormat", "InflateParams" })
public class QjSqMainActivity extends Activity {
	// Static, so it is replaced on each onCreate; here it only reads the LoginInfo and pifu
	// tables.
	private static DBHelper helper; // 数据库操作类
	public String LoginServer, EmpID, TicketID; // WS登录所需信息
	// Leave type names in service order, produced by splitting the ;-joined names; null until the
	// type load succeeds, which the type picker checks before opening.
	private String[] KqTypeData; // 获取考勤请假类型
	private String ErrorMessage; // 获取异常信息
	// Date is today's yyyy-MM-dd and is set only when a login row exists. Days and Hours are
	// written by the background threads and sent unchanged on submit, so they hold the first
	// type's defaults until a start or end pick recalculates them.
	private String Date, Hours, Days; // 获取请假天数和小时数
	private Dialog dialog_error; // 提交错误提示
	private TextView qjsq_leixing_data, qjsq_sjren_data, qjsq_sqshijian_data; // 请假类型文本控件
	private EditText qjsq_sqdays_data, qjsq_sqhours_data, qjsq_remark_data; // 申请天数小时数
	private TextView qjsq_start_data, qjsq_end_data; // 开始时间, 结束时间
	private Button // 控件按钮
	qjsq_start_data_btn, qjsq_end_data_btn, qjsq_leixing_data_btn,
			qjsq_btn;
	private ViewGroup RelativeLayoutqjsq_back_btn,RelativeLayoutqjsq_btn;
	// Index last chosen on the type wheel, used to pick from KqTypeData.
	private int intValue = 0; // 请假类型的时间循环值
	// Empty strings let the loading loop tell whether a default time was already taken; the first
	// type that supplies Timer1 sets them.
	private String StartDate = "", EndDate = ""; // 请假类型的缺省开始时代结束时间
	// One entry of the form ID|Name per loaded type, used at submit to turn the shown name back
	// into its ID.
	ArrayList<String> JqType = new ArrayList<String>(); // 考勤类型
	// Replaced on every start or end click; the dialog's OK handler reads this field, so it holds
	// the picker of the dialog opened last.
	WheelMain wheelMain;
	// No shown code sets this to false, so both pickers take the year-to-minute branch.
	private boolean hasTime=true; // 是否带时分选择
	@SuppressLint("SimpleDateFormat")
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:ss");

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sqqj);
		
		SysApplication.getInstance().addActivity(this); // 加入进程
		// 控件按钮定义
		RelativeLayoutqjsq_back_btn = (ViewGroup) findViewById(R.id.RelativeLayoutqjsq_back_btn);
		RelativeLayoutqjsq_btn = (ViewGroup) findViewById(R.id.RelativeLayoutqjsq_btn);
		qjsq_btn = (Button) findViewById(R.id.qjsq_btn);
		qjsq_leixing_data_btn = (Button) findViewById(R.id.qjsq_leixing_data_btn);
		qjsq_leixing_data = (TextView) findViewById(R.id.qjsq_leixing_data);
		qjsq_sjren_data = (TextView) findViewById(R.id.qjsq_sjren_data);
		qjsq_sqshijian_data = (TextView) findViewById(R.id.qjsq_sqshijian_data);
		qjsq_sqdays_data = (EditText) findViewById(R.id.qjsq_sqdays_data);
		qjsq_sqhours_data = (EditText) findViewById(R.id.qjsq_sqhours_data);
		qjsq_remark_data = (EditText) findViewById(R.id.qjsq_remark_data);
		qjsq_start_data = (TextView) findViewById(R.id.qjsq_start_data);
		qjsq_end_data = (TextView) findViewById(R.id.qjsq_end_data);
		qjsq_start_data_btn = (Button) findViewById(R.id.qjsq_start_data_btn);
		qjsq_end_data_btn = (Button) findViewById(R.id.qjsq_end_data_btn);
		// 选择存入当前系统时间
		Time localTime = new Time("Asia/Hong_Kong");
		localTime.setToNow();
		// Shows the current wall-clock time in the Asia/Hong_Kong zone as HH:MM:SS, without the
		// date.
		qjsq_sqshijian_data.setText(localTime.format("%H:%M:%S"));
		// 控件按钮添加监听事件
		RelativeLayoutqjsq_back_btn.setOnClickListener(new qjsq_back_btn_Listener());
		qjsq_start_data_btn.setOnClickListener(new qjsq_start_Listener());
		qjsq_end_data_btn.setOnClickListener(new qjsq_end_Listener());
		qjsq_leixing_data_btn
				.setOnClickListener(new qjsq_leixing_data_btn_Listener());
		qjsq_btn.setOnClickListener(new qjsq_btn_Listener());
		// The button and its surrounding layout share one listener type, so a tap on either starts
		// a submission.
		RelativeLayoutqjsq_btn.setOnClickListener(new qjsq_btn_Listener());
		// 读取数据库表单
		helper = new DBHelper(this);
		// The cursor's last row is taken as the current login; with no rows, the credentials and
		// Date stay null.
		Cursor qjsqcursor = helper.query("LoginInfo");
		if (qjsqcursor.getCount() != 0) {
			qjsqcursor.moveToLast();
			LoginServer = qjsqcursor.getString(qjsqcursor
					.getColumnIndex("server"));
			EmpID = qjsqcursor.getString(qjsqcursor.getColumnIndex("empid"));
			TicketID = qjsqcursor.getString(qjsqcursor
					.getColumnIndex("ticketid"));
			qjsq_sjren_data
					.setText(qjsqcursor.getString(qjsqcursor.getColumnIndex("name")));
			SimpleDateFormat tod = new SimpleDateFormat("yyyy-MM-dd");
			Date = tod.format(new java.util.Date());
		}
		qjsqcursor.close();
		// 更新皮肤
		Cursor c = helper.query("pifu");
		// The first colour column equal to "1", checked in the order blue, yellow, red, green,
		// black, picks the background for both headers; if none matches, the layout default stays.
		if (c.getCount() != 0) {
			c.moveToLast();
			ViewGroup header_one = (ViewGroup) findViewById(R.id.header);
			ViewGroup header_two = (ViewGroup) findViewById(R.id.header1);
			if (c.getString(c.getColumnIndex("blue")).equals("1")) {
				header_one.setBackgroundResource(R.drawable.sso_app_bg);
				header_two.setBackgroundResource(R.drawable.sso_app_bg);
			} else if (c.getString(c.getColumnIndex("yellow")).equals("1")) {
				header_one.setBackgroundResource(R.drawable.score_btn_selected_middle);
				header_two.setBackgroundResource(R.drawable.score_btn_selected_middle);
			} else if (c.getString(c.getColumnIndex("red")).equals("1")) {
				header_one.setBackgroundResource(R.drawable.sidebar_bg);
				header_two.setBackgroundResource(R.drawable.sidebar_bg);
			} else if (c.getString(c.getColumnIndex("green")).equals("1")) {
				header_one.setBackgroundResource(R.drawable.filelook_icon_mp3);
				header_two.setBackgroundResource(R.drawable.filelook_icon_mp3);
			} else if (c.getString(c.getColumnIndex("black")).equals("1")) {
				header_one.setBackgroundResource(R.drawable.actionbar_item_pressed);
				header_two.setBackgroundResource(R.drawable.actionbar_item_pressed);
			}
		}
		c.close(); // 关闭游标
		// 显示读取进度窗
		SimpleHUD.showLoadingMessage(this, "读取数据...", true);
		GetKqJiaQinType(); // 读取请假类型
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens QjSqJlMainActivity and finishes this screen; the key event is still passed to
		// the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) // 当点击退出键时, 直接返回
		{
			Intent intent = new Intent(QjSqMainActivity.this, QjSqJlMainActivity.class);
			startActivity(intent);
			QjSqMainActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * 获取请假类型
	 */
	private void GetKqJiaQinType() {
		// Runs the SOAP call off the UI thread and touches no widgets; results go into fields and
		// the Handler applies them.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				final String nameSpace = "http://www.hr-service.example/";
				final String Url = "http://" + LoginServer;
				try {
					final String methodName = "KqJiaQinTypeData";
					final String soap_action = "http://www.hr-service.example/KqJiaQinTypeData";
					SoapObject KqType = Client.KqJiaQinTypeData(nameSpace,
							TicketID, EmpID, Date, "1", methodName, Url,
							soap_action);
					if (KqType != null) 
					{
						String KqTypeDataNo = "";
						// The first property holds the type list; each child is one type with ID
						// and Name and may also carry Timer1, Timer2, Days and Hours.
						SoapObject soapChilds1 = (SoapObject) KqType
								.getProperty(0);
						for (int i = 0; i < soapChilds1.getPropertyCount(); i++) 
						{
							SoapObject soapChilds = (SoapObject) soapChilds1.getProperty(i);							
							try 
							{						
								// If reading Name throws, the child is left out of both the list
								// and JqType; if only ID throws, the name is already appended to
								// the list but has no JqType entry.
								KqTypeDataNo += soapChilds.getProperty("Name").toString()+";";
								JqType.add(soapChilds.getProperty("ID").toString()+"|"+soapChilds.getProperty("Name").toString());
							} catch (Exception e) 
							{
								e.printStackTrace();
							}
							// Defaults come from the first child whose Timer1 reads; if Timer1
							// throws, StartDate stays empty and the next child is tried, but once
							// StartDate is set, a later failure on Timer2, Days or Hours leaves
							// those fields as they were.
							if (StartDate.length() <= 0)// 如果为空,取缺省时间
							{
								try
								{
									StartDate=soapChilds.getProperty("Timer1").toString();
									EndDate=soapChilds.getProperty("Timer2").toString();
									Days = soapChilds.getProperty("Days").toString();
									Hours = soapChilds.getProperty("Hours").toString();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						// Example: names 事假 and 病假 build "事假;病假;", which splits to [事假, 病假]
						// because split drops trailing empty strings; with no children the text is
						// empty and split yields one empty name.
						KqTypeData=KqTypeDataNo.split(";");
						// Code 1 shows the first type and the default times; code 2 means the
						// service returned null; code 0 below covers any exception, including a
						// failed cast of the response.
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						msg.what = 2;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 0;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() 
	{
		@SuppressLint("SimpleDateFormat") @Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
				case 0:
					SimpleHUD.dismiss();
					Toast.makeText(getApplicationContext(), "亲，程序出错啦！",Toast.LENGTH_SHORT).show();
					break;
				case 1:
					SimpleHUD.dismiss();
					// KqTypeData holds at least one element here, possibly an empty name, so index
					// 0 exists; an empty name makes a later submit stop with code 6.
					qjsq_leixing_data.setText(KqTypeData[0]);
					qjsq_remark_data.setText("");
					// Defaults are prefixed with today's Date and a space; without them, both ends
					// show the current Hong Kong time to the second, so start equals end.
					if (StartDate.length() > 0 && EndDate.length() > 0) 
					{
						qjsq_start_data.setText(Date+" "+StartDate);
						qjsq_end_data.setText(Date+" "+EndDate);
						qjsq_sqdays_data.setText(Days);
						qjsq_sqhours_data.setText(Hours);
					} else 
					{
						Time localTime = new Time("Asia/Hong_Kong");
						localTime.setToNow();
						qjsq_start_data.setText(localTime.format("%Y-%m-%d %H:%M:%S"));
						qjsq_end_data.setText(localTime.format("%Y-%m-%d %H:%M:%S"));
					}
					break;
				case 2:
					SimpleHUD.dismiss();
					Toast.makeText(getApplicationContext(), "无法连接服务器，请重试！",Toast.LENGTH_SHORT).show();
					break;
				case 3:
					SimpleHUD.dismiss();
					Toast.makeText(getApplicationContext(), "亲，必须填写请假原因！",Toast.LENGTH_SHORT).show();
					break;
				case 4:
					SimpleHUD.dismiss();
					// Values recalculated by GetDaysHorusThread, which stored them in the shared
					// fields before sending code 4.
					qjsq_sqdays_data.setText(Days);
					qjsq_sqhours_data.setText(Hours);
					break;
				case 5:
					SimpleHUD.dismiss();
					Toast.makeText(getApplicationContext(), "开始时间不能大于结束时间！", Toast.LENGTH_SHORT).show();
					break;
				case 6:
					SimpleHUD.dismiss();
					Toast.makeText(getApplicationContext(), "亲，必须填写请假类型！",Toast.LENGTH_SHORT).show();
					break;
				case 7:
					SimpleHUD.dismiss();
					// ErrorMessage is the rejection text the submit thread stored before sending
					// code 7; tapping that text closes the dialog.
					dialog_error = new Dialog(QjSqMainActivity.this,
							R.style.MyDialogStyle);
					dialog_error.setContentView(R.layout.submit_error);
					dialog_error.setCancelable(true);
					dialog_error.show();
					final TextView error = (TextView) dialog_error
							.findViewById(R.id.submit_error);
					error.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog_error.cancel(); // 关闭对话框
						}
					});
					error.setText(ErrorMessage);
					break;
				case 8:
					SimpleHUD.dismiss();
					// On success the screen speaks a confirmation, opens the record list and
					// finishes, the same exit the back button takes.
					Toast.makeText(getApplicationContext(), "请假申请已成功提交!",Toast.LENGTH_SHORT).show();
					SpeedTTS.Speed(QjSqMainActivity.this, "申请已成功提交!");
				    Intent intent = new Intent(QjSqMainActivity.this,QjSqJlMainActivity.class);
		            QjSqMainActivity.this.startActivity(intent);
		            QjSqMainActivity.this.finish();	
					break;
			}
		}
	};

	/*
	 * 适配器
	 */
	private class ChoiceAdapter extends AbstractWheelTextAdapter {
		
		// 请假类型名称
		private String[] choices;

		/**
		 * Constructor
		 */
		protected ChoiceAdapter(Context context) {
			super(context, R.layout.android_wheel_items, 0);
			setItemTextResource(R.id.wheel_name);
		}

		public void addItems(String[] items) {
			// Must be called before the wheel asks for a count, because choices starts as null.
			this.choices = items; // 添加值
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			// Throws if addItems was never called; the type picker calls it before setViewAdapter.
			return choices.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return choices[index];
		}
	}

	/*
	 * 提交请假数据
	 */
	class SubmitQingjia implements Runnable {
		@Override
		public void run() {
			// Reads the form text directly and checks the reason first (code 3), then the type
			// (code 6), before any network call.
			Message msg = handler.obtainMessage();
			final String nameSpace = "http://www.hr-service.example/";
			final String Url = "http://" + LoginServer;
			final String methodName = "SubmitQingjia";
			final String soap_action = "http://www.hr-service.example/SubmitQingjia";
			String startdate = qjsq_start_data.getText().toString();
			String enddate = qjsq_end_data.getText().toString();
			String reason = qjsq_remark_data.getText().toString();
			String QJType=qjsq_leixing_data.getText().toString();
			if (reason.length() <= 0) {
				msg.what = 3;
				handler.sendMessage(msg);
			}
			else
			{
		         if(QJType.length()>0)
		         {
				       // A linear search maps the shown name back to its ID, for example 病假 with
				       // entry 02|病假 becomes 02; if no entry matches, the name itself is sent.
				       for(int i=0;i<JqType.size();i++)
				        {
				           String[] types=JqType.get(i).split("\\|");
				           if(types[1].equals(QJType))
				           {
				        		QJType=types[0];
				        		break;
				           }  
				        }                          
					try 
					{
						// Days and Hours come from the fields set by the type load or by
						// GetDaysHorusThread; text typed into the day and hour boxes is not read
						// here.
						SoapObject SubmitResult = Client.SubmitQingjia(nameSpace,TicketID, EmpID, "2", QJType, startdate, enddate,Hours, Days, reason, methodName, Url, soap_action);
						if (SubmitResult != null) {
							SoapObject soapChilds = (SoapObject) SubmitResult.getProperty(0);
						    	 ErrorMessage = soapChilds.getProperty("ErrorMessage").toString();
									// ksoap2 renders an empty ErrorMessage element as the text
									// anyType{}, which counts as success (code 8); any other text
									// is shown in the error dialog (code 7).
									if (!ErrorMessage.equals("anyType{}")) 
									{
										msg.what = 7;
										handler.sendMessage(msg);
									}
									else
									{
										msg.what = 8;
										handler.sendMessage(msg);
									}
						} else {
							msg.what = 2;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = 0;
						handler.sendMessage(msg);
					}
		         }
		         else
		         {
		        	msg.what = 6;
		 			handler.sendMessage(msg);
		         }
			}
		}
	}

	/*
	 * 检测请假时长
	 */
	@SuppressLint("SimpleDateFormat") 
	class GetDaysHorusThread implements Runnable {
		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			final String nameSpace = "http://www.hr-service.example/";
			final String Url = "http://" + LoginServer;
			final String methodName = "GetDaysHorus";
			final String soap_action = "http://www.hr-service.example/GetDaysHorus";
			String startdate = qjsq_start_data.getText().toString();
			String enddate = qjsq_end_data.getText().toString();
			// Both times must parse as yyyy-MM-dd HH:mm; for example, a start of 10:00 and an end
			// of 09:30 on the same day, or two equal times, give code 5 and no service call.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				if (sdf.parse(enddate).getTime() <= sdf.parse(startdate).getTime()) // 比较时间 
				{
					msg.what = 5;
					handler.sendMessage(msg);
					return;
				}
			} catch (Exception e) {
				// Text that does not parse skips the order check, and the service is still asked.
				e.printStackTrace();
			}
			try {
				SoapObject DaysHorus = Client.GetDaysHorusData(nameSpace, TicketID,EmpID, startdate, enddate, "1", "1", methodName,Url, soap_action);
				if (DaysHorus != null) {
					SoapObject soapChilds = (SoapObject) DaysHorus.getProperty(0);
					// Overwrites the shared Days and Hours before sending code 4, so the Handler
					// and a later submit both see the new values.
					Days = soapChilds.getProperty("Days").toString();
					Hours = soapChilds.getProperty("Hours").toString();
					msg.what = 4;
					handler.sendMessage(msg);
				} else {
					msg.what = 2;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}
	}

	private class qjsq_btn_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Whichever code the submit thread sends dismisses this HUD; another tap before then
			// starts a second submission thread.
			SimpleHUD.showLoadingMessage(QjSqMainActivity.this,"正在提交...", true);
			Thread SubmitThread = new Thread(new SubmitQingjia()); // 新开线程提交请假数据
			SubmitThread.start();
		}
	}
	
	private class qjsq_back_btn_Listener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) 
		{
	       	Intent intent = new Intent(QjSqMainActivity.this,QjSqJlMainActivity.class);
            QjSqMainActivity.this.startActivity(intent);
            QjSqMainActivity.this.finish();	
		}
	}

	/*
	 * 选择请假类型方法
	 */
	private class qjsq_leixing_data_btn_Listener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) 
		{
			// KqTypeData is null until the type load reaches code 1 and stays null after codes 0
			// and 2.
			if(KqTypeData==null||KqTypeData.length==0)
			{
				Toast.makeText(getApplicationContext(), "无请假类型可选！",Toast.LENGTH_SHORT).show();
				return;
			}
			final View wheel_view = LayoutInflater.from(QjSqMainActivity.this).inflate(R.layout.android_wheel, null);
			final WheelView country = (WheelView) wheel_view.findViewById(R.id.country);
			country.setVisibleItems(2);
			ChoiceAdapter adapter = new ChoiceAdapter(QjSqMainActivity.this);
			adapter.addItems(KqTypeData);
			country.setViewAdapter(adapter);
			AlertDialog.Builder builder = new AlertDialog.Builder(QjSqMainActivity.this)
					.setTitle("请假类型").setView(wheel_view)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// getCurrentItem indexes the same KqTypeData array the adapter
									// shows, so the chosen name is written back to the type field.
									intValue = country.getCurrentItem();
									qjsq_leixing_data.setText(KqTypeData[intValue]);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
			builder.show();
		}
	}
	
	/*
	 * 选择开始请假时间
	 */
	private class qjsq_start_Listener implements View.OnClickListener {
		@SuppressLint("InflateParams") 
		@Override
		public void onClick(View arg0)
		{ // 点击开始时间触发
			final View timepickerview = LayoutInflater.from(QjSqMainActivity.this).inflate(R.layout.timepicker, null);
			ScreenInfo screenInfo = new ScreenInfo(QjSqMainActivity.this);
			wheelMain = new WheelMain(timepickerview,0);
			wheelMain.screenheight = screenInfo.getHeight();
			String time = qjsq_start_data.getText().toString();
			// If JudgeDate.isDate rejects the shown text, the current time in yyyy-MM-dd HH:mm
			// replaces it, so the substrings below find digits at fixed positions.
			if(!JudgeDate.isDate(time, "yyyy-MM-dd hh:ss"))
			 {
				 SimpleDateFormat tod = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				 time = tod.format(new java.util.Date());
			 }
			 // The fixed offsets expect yyyy-MM-dd HH:mm, at least 16 characters: year at 0-3,
			 // month at 5-6, day at 8-9, hour at 11-12 and minute at 14-15.
			 int year = Integer.parseInt(time.substring(0, 4));
			 int month = Integer.parseInt(time.substring(5, 7));
			 int day = Integer.parseInt(time.substring(8, 10));
			 int hour = Integer.parseInt(time.substring(11, 13));
			 int min = Integer.parseInt(time.substring(14, 16));
			 if(hasTime){ // 带时分秒
				// 设定默认时间
				wheelMain.initDateTimePicker(year, month, day, hour, min);
			 } else {
				wheelMain.initDateTimePicker(year, month, day);
			 }
			
			AlertDialog.Builder builder = new AlertDialog.Builder(QjSqMainActivity.this)
					.setTitle("选择时间")
					.setView(timepickerview)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog,
										int which) {
									// The new start is written before the thread starts, because
									// GetDaysHorusThread reads both times from the text views.
									qjsq_start_data.setText(wheelMain.getTime());
									SimpleHUD.showLoadingMessage(QjSqMainActivity.this, "读取数据...", true);
									Thread GetDaysHorusThread = new Thread(new GetDaysHorusThread());
									GetDaysHorusThread.start();
								}
							})
					.setNegativeButton("取消",new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog,int which) {
								}
							});
			builder.show();
			
		}
	}

	/*
	 * 选择结束请假时间
	 */
	private class qjsq_end_Listener implements View.OnClickListener 
	{
		@SuppressLint("InflateParams") 
		@Override
		public void onClick(View arg0) 
		{ // 点击结束时间触发
			final View timepickerview = LayoutInflater.from(QjSqMainActivity.this).inflate(R.layout.timepicker, null);
			ScreenInfo screenInfo = new ScreenInfo(QjSqMainActivity.this);
			wheelMain = new WheelMain(timepickerview,0);
			wheelMain.screenheight = screenInfo.getHeight();
			String time = qjsq_end_data.getText().toString();
			// Uses the same fallback and fixed offsets as the start picker, applied to the end
			// text.
			if(!JudgeDate.isDate(time, "yyyy-MM-dd hh:ss"))
			 {
				 SimpleDateFormat tod = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				 time = tod.format(new java.util.Date());
			 }
			 int year = Integer.parseInt(time.substring(0, 4));
			 int month = Integer.parseInt(time.substring(5, 7));
			 int day = Integer.parseInt(time.substring(8, 10));
			 int hour = Integer.parseInt(time.substring(11, 13));
			 int min = Integer.parseInt(time.substring(14, 16));
			 if(hasTime){ // 带时分秒
				// 设定默认时间
				wheelMain.initDateTimePicker(year, month, day, hour, min);
			 } else {
				wheelMain.initDateTimePicker(year, month, day);
			 }
			AlertDialog.Builder builder = new AlertDialog.Builder(QjSqMainActivity.this)
					.setTitle("选择时间")
					.setView(timepickerview)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog,int which) {
								// The end text must be set before GetDaysHorusThread reads it;
								// that thread answers an end that is not after the start with code
								// 5.
								qjsq_end_data.setText(wheelMain.getTime());
								SimpleHUD.showLoadingMessage(QjSqMainActivity.this, "读取数据...", true);
								Thread GetDaysHorusThread = new Thread(new GetDaysHorusThread());
								GetDaysHorusThread.start();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog,
										int which) {
								}
						});
			builder.show();
			
		}
	}
}
