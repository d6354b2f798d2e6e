/*
 * Screen for filing a missed-punch request. onCreate reads the newest login row and skin row from
 * the local database, then GetKqBuKaType fetches the selectable types on a worker thread. Worker
 * threads read widget text and fill fields, but leave all widget updates to handler, which
 * receives a numbered code, dismisses the loading overlay and changes the UI. The type names in
 * KqTypeData feed the type wheel dialog, and the ID|Name pairs in JqType let SubmitBuka turn the
 * chosen name back into its ID before calling the service. On success the app opens
 * BkSqJlMainActivity and this screen finishes.
 */
package com.ixmemex.date;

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
public class BkSqMainActivity extends Activity {

	// Static, yet replaced with a new DBHelper on every onCreate, so it always belongs to the
	// latest instance.
	private static DBHelper helper;

	protected static final String TAG = "KqSq";

	private ViewGroup RelativeLayoutbksq_back_btn;
	private ViewGroup RelativeLayoutbksq_btn;

	private Button bksq_btn;
	private Button bksq_leixing_data_btn;
	private TextView bksq_leixing_data;
	private TextView bksq_sjren_data;
	private TextView bksq_sqshijian_data;
	private EditText bksq_remark_data;
	private TextView bksq_start_data;
	private Button bksq_start_data_btn;

	public String LoginServer;
	public String TicketID;
	public String EmpID;
	private String ErrorMessage;

	// Today's date as yyyy-MM-dd. It is set only when a login row exists; otherwise it stays null
	// and is still passed to the type service.
	private String Date;
	// Stays empty until the type fetch copies a Timer1 value into it. Handler case 1 tests its
	// length to decide what start time to show.
	private String StartDate = "";

	// Type names split from the service reply. An index here equals a wheel position in the type
	// dialog.
	private String[] KqTypeData;

	// Holds "ID|Name" strings. Each GetKqBuKaType run appends to it, and SubmitBuka compares the
	// Name part exactly with the displayed type text.
	ArrayList<String> JqType = new ArrayList<String>();

	private Dialog dialog_error;

	// Nothing here sets this to false, so the picker is always built with hour and minute wheels.
	private boolean hasTime = true;
	// 通过SimpleDateFormat(日期格式)来处理时间
	@SuppressLint({ "SimpleDateFormat" })
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:ss");

	// Created during field initialisation on the UI thread, so it runs there. Codes: 0 submit
	// threw, 1 types loaded, 2 no reply or fetch failed, 3 reason empty, 4 just hide the overlay,
	// 5 start later than end, 6 type empty, 7 server error text, 8 submitted. Every case dismisses
	// SimpleHUD first.
	@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				SimpleHUD.dismiss();
				Toast.makeText(BkSqMainActivity.this.getApplicationContext(),
						"亲，程序出错啦！", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				SimpleHUD.dismiss();
				// Preselects the first type. If the reply had no items, "".split(";") gives one
				// empty string, so the field goes blank.
				bksq_leixing_data.setText(KqTypeData[0]);

				bksq_remark_data.setText("");

				// A Timer1 value from the server is shown as Date, a space, then Timer1. Without
				// one the field shows the current date and time with seconds.
				if (StartDate.length() > 0)
					bksq_start_data.setText(Date + " " + StartDate);
				else {
					Time t = new Time("Asia/Hong_Kong"); // Hong Kong time
					t.setToNow(); // get system time
					bksq_start_data.setText(t.format("%Y-%m-%d %H:%M:%S"));
				}
				break;
			case 2:
				SimpleHUD.dismiss();
				Toast.makeText(BkSqMainActivity.this.getApplicationContext(),
						"无法连接服务器，请重试！", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				SimpleHUD.dismiss();
				Toast.makeText(BkSqMainActivity.this.getApplicationContext(),
						"亲，必须填写补卡原因！", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				SimpleHUD.dismiss();
				break;

			case 5:
				SimpleHUD.dismiss();
				Toast.makeText(BkSqMainActivity.this.getApplicationContext(),
						"开始时间不能大于结束时间！", Toast.LENGTH_SHORT).show();
				break;
			case 6:
				SimpleHUD.dismiss();
				Toast.makeText(BkSqMainActivity.this.getApplicationContext(),
						"亲，必须填写补卡类型！", Toast.LENGTH_SHORT).show();
				break;
			case 7:
				SimpleHUD.dismiss();
				// Shows ErrorMessage, which SubmitBuka has already set, inside the submit_error
				// view. Tapping that text closes the dialog.
				dialog_error = new Dialog(BkSqMainActivity.this,
						R.style.MyDialogStyle);
				dialog_error.setContentView(R.layout.submit_error);
				dialog_error.setCancelable(true);
				dialog_error.show();

				TextView tvDialogOk = (TextView) dialog_error
						.findViewById(R.id.submit_error);

				tvDialogOk.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog_error.cancel();
					}
				});
				tvDialogOk.setText(ErrorMessage);
				break;

			case 8:
				SimpleHUD.dismiss();

				Toast.makeText(BkSqMainActivity.this.getApplicationContext(),
						"申请已成功提交!", Toast.LENGTH_SHORT).show();

				// The success text is also spoken through SpeedTTS, besides the toast.
				SpeedTTS.Speed(BkSqMainActivity.this, "申请已成功提交!");

				Intent intent = new Intent(BkSqMainActivity.this,
						BkSqJlMainActivity.class);
				// The "bksq_ok" extra lets the records screen know it was opened after a
				// successful submit.
				intent.putExtra("message", "bksq_ok");
				startActivity(intent);
				finish();
				break;
			}
		}
	};

	@SuppressLint({ "SimpleDateFormat", "CutPasteId" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sqbk);

		SysApplication.getInstance().addActivity(this); // 在Activity开启时注册Activity

		RelativeLayoutbksq_back_btn = (ViewGroup) this
				.findViewById(R.id.RelativeLayoutbksq_back_btn);
		RelativeLayoutbksq_btn = (ViewGroup) this
				.findViewById(R.id.RelativeLayoutbksq_btn);

		bksq_btn = (Button) this.findViewById(R.id.bksq_btn);

		bksq_leixing_data_btn = (Button) this
				.findViewById(R.id.bksq_leixing_data_btn);

		bksq_leixing_data = (TextView) this.findViewById(R.id.bksq_leixing_data);

		bksq_sjren_data = (TextView) this.findViewById(R.id.bksq_sjren_data);
		bksq_sqshijian_data = (TextView) this
				.findViewById(R.id.bksq_sqshijian_data);

		bksq_remark_data = (EditText) this.findViewById(R.id.bksq_remark_data);

		bksq_start_data = (TextView) this.findViewById(R.id.bksq_start_data);
		bksq_start_data_btn = (Button) this
				.findViewById(R.id.bksq_start_data_btn);

		// 取得系统时间
		Time t = new Time("Asia/Hong_Kong"); // Hong Kong time
		t.setToNow(); // get system time
		// The request-time field shows only the time of day, not the date.
		bksq_sqshijian_data.setText(t.format("%H:%M:%S"));

		RelativeLayoutbksq_back_btn
				.setOnClickListener(new bksq_back_btn_Listener());

		bksq_start_data_btn.setOnClickListener(new bksq_start_Listener());
		bksq_leixing_data_btn
				.setOnClickListener(new bksq_leixing_data_btn_Listener());

		// The button and its surrounding layout share one listener type, so tapping either starts
		// a submit.
		bksq_btn.setOnClickListener(new bksq_btn_Listener());
		RelativeLayoutbksq_btn.setOnClickListener(new bksq_btn_Listener());

		helper = new DBHelper(this);

		// Only the last row is read. With no rows, LoginServer, EmpID and TicketID stay null.
		Cursor query = helper.query("LoginInfo");
		if (query.getCount() != 0) {
			query.moveToLast();

			LoginServer = query.getString(query.getColumnIndex("server"));
			EmpID = query.getString(query.getColumnIndex("empid"));
			TicketID = query.getString(query.getColumnIndex("ticketid"));

			bksq_sjren_data.setText(query.getString(query
					.getColumnIndex("name")));

			SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
			Date today = new Date();

			Date = dfs.format(today);
		}
		query.close();

		query = helper.query("pifu");
		if (query.getCount() != 0) {
			query.moveToLast();

			ViewGroup header_one = (ViewGroup) findViewById(R.id.header);
			ViewGroup header_two = (ViewGroup) findViewById(R.id.header1);

			// The first colour column equal to "1" wins, in the order blue, yellow, red, green,
			// black. If none match, the layout's own header background stays.
			if (query.getString(query.getColumnIndex("blue")).equals("1")) {

				header_one.setBackgroundResource(R.drawable.sso_app_bg);
				header_two.setBackgroundResource(R.drawable.sso_app_bg);

			} else if (query.getString(query.getColumnIndex("yellow"))
					.equals("1")) {
				header_one
						.setBackgroundResource(R.drawable.score_btn_selected_middle);
				header_two
						.setBackgroundResource(R.drawable.score_btn_selected_middle);

			} else if (query.getString(query.getColumnIndex("red"))
					.equals("1")) {
				header_one.setBackgroundResource(R.drawable.sidebar_bg);
				header_two.setBackgroundResource(R.drawable.sidebar_bg);

			} else if (query.getString(query.getColumnIndex("green")).equals(
					"1")) {
				header_one.setBackgroundResource(R.drawable.filelook_icon_mp3);
				header_two.setBackgroundResource(R.drawable.filelook_icon_mp3);

			} else if (query.getString(query.getColumnIndex("black")).equals(
					"1")) {
				header_one
						.setBackgroundResource(R.drawable.actionbar_item_pressed);
				header_two
						.setBackgroundResource(R.drawable.actionbar_item_pressed);

			}
		}
		query.close();

		// Called last because the fetch thread reads LoginServer, TicketID, EmpID and Date, which
		// are set above.
		GetKqBuKaType();
	}

	// 捕捉返回事件按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back goes to the records screen and finishes this one. The event is still passed on to
		// super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent(BkSqMainActivity.this,
					BkSqJlMainActivity.class);
			startActivity(intent);
			finish();

		}
		return super.onKeyDown(keyCode, event);
	}

	WheelMain wheelMain;

	/**
	 * 返回按钮事件
	 * */
	private class bksq_back_btn_Listener implements View.OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent(BkSqMainActivity.this,
					BkSqJlMainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	// Calls KqJiaQinTypeData with today's Date and the constant "2". It joins item names with ";"
	// and splits them into KqTypeData, so items A and B give "A;B;" and then ["A","B"], because
	// split drops the trailing empty piece.
	private void GetKqBuKaType() {

		Thread TypeThread = new Thread(new Runnable() {
			public void run() {
				Message msg = handler.obtainMessage();

				String nameSpace = "http://www.attendance.example/";
				String Url = "http://" + LoginServer;

				try {
					String methodName = "KqJiaQinTypeData";
					String soap_action = "http://www.attendance.example/KqJiaQinTypeData";

					SoapObject KqType = Client.KqJiaQinTypeData(nameSpace,
							TicketID, EmpID, Date, "2", methodName, Url,
							soap_action);

					if (KqType != null) {

						SoapObject soapChilds1 = (SoapObject) KqType
								.getProperty(0);
						String KqTypeDataNo = "";
						for (int i = 0; i < soapChilds1.getPropertyCount(); i++) {
							SoapObject soapChilds = (SoapObject) soapChilds1
									.getProperty(i);
							try {
								// If an item has no Name, the exception skips it in both the name
								// string and JqType, so the two lists stay aligned.
								KqTypeDataNo += soapChilds.getProperty("Name")
										.toString() + ";";

								JqType.add(soapChilds.getProperty("ID")
										.toString()
										+ "|"
										+ soapChilds.getProperty("Name")
												.toString());

							} catch (Exception e) {
								e.printStackTrace();
							}
							// The first item that has a Timer1 sets StartDate. Later items cannot
							// overwrite it.
							if (StartDate.length() <= 0)
								try {
									StartDate = soapChilds.getProperty(
											"Timer1").toString();
								} catch (Exception e) {
									e.printStackTrace();
								}

						}

						KqTypeData = KqTypeDataNo.split(";");

						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						msg.what = 2;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}
		});
		TypeThread.start();
	}

	private class bksq_btn_Listener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			SimpleHUD.showLoadingMessage(BkSqMainActivity.this, "正在提交...",
					true);

			// The worker reads widget text off the UI thread. Results come back only through
			// handler.
			Thread SubmitThread = new Thread(new SubmitBuka());
			SubmitThread.start();
		}
	}

	class SubmitBuka implements Runnable {

		@Override
		public void run() {
			Message msg = handler.obtainMessage();

			String nameSpace = "http://www.attendance.example/";
			String Url = "http://" + LoginServer;
			String methodName = "SubmitBuka";
			String soap_action = "http://www.attendance.example/SubmitBuka";

			String startdate = bksq_start_data.getText().toString();

			String reason = bksq_remark_data.getText().toString();
			String bkType = bksq_leixing_data.getText().toString();

			// The reason is checked before the type, so when both are empty only code 3 shows.
			if (reason.length() <= 0) {
				msg.what = 3;
				handler.sendMessage(msg);
			} else if (bkType.length() <= 0) {
				msg.what = 6;
				handler.sendMessage(msg);
			} else {

				// Swaps the displayed name for its ID. If no entry matches, the name itself is
				// sent as the type.
				for (int i = 0; i < JqType.size(); i++) {
					String[] types = JqType.get(i).split("\\|");
					if (types[1].equals(bkType)) {
						bkType = types[0];
						break;
					}
				}

				try {

					SoapObject SubmitResult = Client.SubmitBuka(nameSpace, TicketID,
							EmpID, "0", bkType, startdate, reason, methodName,
							Url, soap_action);

					if (SubmitResult != null) {

						SoapObject soapChilds = (SoapObject) SubmitResult
								.getProperty(0);

						ErrorMessage = soapChilds.getProperty("ErrorMessage")
								.toString();
						// ksoap2 renders an empty element as "anyType{}", so that value means the
						// server reported no error.
						if (!ErrorMessage.equals("anyType{}")) {

							msg.what = 7;
							handler.sendMessage(msg);

						} else {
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
		}
	}

	private class bksq_leixing_data_btn_Listener implements View.OnClickListener {

		public void onClick(View view) {
			// Opens the wheel only after types have loaded. Before that, or if the fetch failed, a
			// toast is shown.
			if (KqTypeData != null && KqTypeData.length != 0) {

				View wheel = LayoutInflater.from(BkSqMainActivity.this)
						.inflate(R.layout.android_wheel, null);
				final WheelView country = (WheelView) wheel
						.findViewById(R.id.country);
				country.setVisibleItems(2);
				ChoiceAdapter adapter = new ChoiceAdapter(
						BkSqMainActivity.this);
				adapter.addItems(KqTypeData);
				country.setViewAdapter(adapter);

				new AlertDialog.Builder(BkSqMainActivity.this)
						.setTitle("补卡类型").setView(wheel)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The wheel index is used directly on KqTypeData, the same array
								// the adapter shows.
								int CurrentItem = country.getCurrentItem();
								bksq_leixing_data.setText(KqTypeData[CurrentItem]);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).show();
			} else
				Toast.makeText(BkSqMainActivity.this.getApplicationContext(),
						"无补卡类型可选！", Toast.LENGTH_SHORT).show();
		}

	}

	// Wheel adapter over a plain string array. addItems stores the array reference and must run
	// before the wheel asks for the count, or getItemsCount will fail on a null array.
	private class ChoiceAdapter extends AbstractWheelTextAdapter {

		private String[] choices;

		protected ChoiceAdapter(Context context) {
			super(context, R.layout.android_wheel_items, 0);
			setItemTextResource(R.id.wheel_name);
		}

		public void addItems(String[] items) {
			choices = items;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return choices.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return choices[index];
		}
	}

	private class bksq_start_Listener implements View.OnClickListener {

		@SuppressLint("InflateParams")
		public void onClick(View view) {
			View timepickerview = LayoutInflater.from(BkSqMainActivity.this)
					.inflate(R.layout.timepicker, null);
			ScreenInfo screenInfo = new ScreenInfo(BkSqMainActivity.this);
			wheelMain = new WheelMain(timepickerview, 0);
			wheelMain.screenheight = screenInfo.getHeight();
			String time = bksq_start_data.getText().toString();
			// Text that fails the check is replaced by the current time as yyyy-MM-dd HH:mm,
			// exactly 16 characters, so every substring below fits.
			if (!JudgeDate.isDate(time, "yyyy-MM-dd hh:ss")) {
				// fall back to the current date and time (hour and minute are read below)
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				time=sdf.format(new java.util.Date());
			}
			// Fixed positions assume the layout YYYY-MM-DD HH:MM: 0-4 year, 5-7 month, 8-10 day,
			// 11-13 hour, 14-16 minute.
			int year = Integer.parseInt(time.substring(0, 4));
			int month = Integer.parseInt(time.substring(5, 7));
			int day = Integer.parseInt(time.substring(8, 10));
			int hour = Integer.parseInt(time.substring(11, 13));
			int min = Integer.parseInt(time.substring(14, 16));
			if (hasTime) {
				wheelMain.initDateTimePicker(year, month, day, hour, min);
			} else {
				wheelMain.initDateTimePicker(year, month, day);
			}

			new AlertDialog.Builder(BkSqMainActivity.this).setTitle("选择时间")
					.setView(timepickerview)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The picker's text goes back into the field, and the next open parses
							// it again with the positions above.
							bksq_start_data.setText(wheelMain
									.getTime());
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
		}
	}
}
