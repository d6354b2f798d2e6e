/*
 * Runs the login screen. On create it seeds the skin table if it is empty, jumps straight to the
 * main screen when the last saved login asked to be remembered, and shows either the company field
 * or the server-settings button depending on the stored cloud flag. Pressing login shows a loading
 * HUD and runs LoginThread on a new thread, which picks the server from ServiceINFO, calls the
 * SOAP login and, on success, replaces the LoginInfo row. Each outcome is posted as a numbered
 * message to the handler, which reacts on the UI thread.
 */
package com.pridatec.bs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.mitavik.way.SimpleHUD;
import com.selrelio.client.Client;
import com.selrelio.client.DBHelper;
import com.selrelio.client.GetVer;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.ksoap2.serialization.SoapObject;

/**
 * The settings buttons open SettingServices, and onActivityResult refreshes which login fields are
 * visible.
 */
public class LoginOne extends Activity {
	private EditText lgoin_company, lgoin_username, login_password;
	private Button company_settings;
	private Button username_settings;
	private CheckBox saveInfoItem;
	private ViewGroup company_bg;
	private TextView company_view;
	/**
	 * Filled in onCreate from the app's version name and sent inside AppInfo.
	 */
	public String version = "";
	/**
	 * These three are filled by LoginThread on each login attempt just before AppInfo is built
	 * from them.
	 */
	public String getRegistrationID = "";
	public String getUID = "";
	public String AppInfo = "";
	private String currentapiVersion = "";
	/**
	 * Written by the login thread before it sends code 7, and read by the handler when that
	 * message is delivered.
	 */
	private String ErrorMessage = "";
	/**
	 * Appended to the server host both for the request URL and for the server column saved in
	 * LoginInfo.
	 */
	private String Webservicename = "AppService.asmx";
	/**
	 * Created in Getuserinfo, then shared by LoginThread and onActivityResult.
	 */
	private static DBHelper helper;
	Dialog dialog;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Every case dismisses the HUD first because the login click showed it before
				// starting the thread.
				SimpleHUD.dismiss();
				Toast.makeText(getApplicationContext(), "登录成功",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setClass(LoginOne.this, KqFowMainActivity.class);
				// Only this path adds the "message" extra; the remembered-login jump in
				// Getuserinfo starts the main screen without it.
				intent.putExtra("message", "登入");
				startActivity(intent);
				// Finishing removes the login screen so Back from the main screen does not return
				// here.
				finish();
				break;
			case 1:
				SimpleHUD.dismiss();
				Toast.makeText(getApplicationContext(), "密码错误",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				SimpleHUD.dismiss();
				Toast.makeText(getApplicationContext(), "亲！无法连接服务器，换一个试试",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				SimpleHUD.dismiss();
				Toast.makeText(getApplicationContext(), "请填写用户名以及密码",
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				SimpleHUD.dismiss();
				Toast.makeText(getApplicationContext(), "亲！程序出错!",
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
				SimpleHUD.dismiss();
				Toast.makeText(getApplicationContext(), "亲！请在用户名旁边配置服务器",
						Toast.LENGTH_SHORT).show();
				break;
			case 6:
				SimpleHUD.dismiss();
				Toast.makeText(
						getApplicationContext(),
						"很抱歉，设备注册失败，请将e考勤设置为杀毒软件白名单",
						Toast.LENGTH_SHORT).show();
				break;
			case 7:
				SimpleHUD.dismiss();
				Toast.makeText(getApplicationContext(), ErrorMessage,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Views must be bound before Getuserinfo, because it changes their visibility.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_one);
		version = GetVer.getAppVersionName(LoginOne.this);
		Button loginBtn = (Button) this.findViewById(R.id.login_btn);
		company_settings = (Button) this.findViewById(R.id.company_settings);
		username_settings = (Button) this.findViewById(R.id.username_settings);
		lgoin_company = (EditText) this.findViewById(R.id.lgoin_company);
		lgoin_username = (EditText) this.findViewById(R.id.lgoin_username);
		login_password = (EditText) this.findViewById(R.id.login_password);
		saveInfoItem = (CheckBox) this.findViewById(R.id.auto_save_password);
		company_bg = (ViewGroup) findViewById(R.id.company_bg);
		company_view = (TextView) findViewById(R.id.company_view);
		loginBtn.setOnClickListener(new loginBtn_Listener());
		company_settings.setOnClickListener(new settingBtn_Listener());
		username_settings.setOnClickListener(new settingBtn_Listener());
		// 判断网络
		CheckNetworkState();
		Getuserinfo();
	}

	private void Getuserinfo() {

		try {
			helper = new DBHelper(this);

			Cursor cursor = helper.query("pifu");

			// An empty pifu table gets one row with blue set to "1" and every other colour to "0".
			if (cursor.getCount() == 0) {
				System.out.println("没有数据");
				// 需要初始数据库
				ContentValues insert = new ContentValues();
				insert.put("blue", "1");
				insert.put("yellow", "0");
				insert.put("red", "0");
				insert.put("green", "0");
				insert.put("black", "0");
				helper.insert(insert, "pifu");
			}
			cursor.close();

			Cursor cursor2 = helper.query("LoginInfo");
			if (cursor2.getCount() != 0) {
				// Only the last row is read; LoginThread keeps LoginInfo at a single row.
				cursor2.moveToLast();
				// 判断是否记住密码
				if (cursor2.getString(cursor2.getColumnIndex("islogin"))
						.equals("1")) {

					// The remembered cloud flag is copied back into ServiceINFO.isyun, so the
					// server choice made at the next login matches the saved one.
					if (cursor2.getString(cursor2.getColumnIndex("YKQ"))
							.equals("1")) {
						helper.execSQL("update ServiceINFO set isyun='1'");
					} else {
						helper.execSQL("update ServiceINFO set isyun='0'");
					}

					Intent intent = new Intent();
					intent.setClass(LoginOne.this, KqFowMainActivity.class);
					startActivity(intent);
					// finish() does not return, so the visibility setup below still runs.
					finish();

				}
			}
			cursor2.close();

			// An isyun of "1", or no ServiceINFO row at all, shows the company field and hides the
			// server button; any other value does the reverse.
			Cursor cursor3 = helper.query("ServiceINFO");
			if (cursor3.getCount() != 0) {
				cursor3.moveToLast();

				if (cursor3.getString(cursor3.getColumnIndex("isyun"))
						.equals("1")) {
					company_bg.setVisibility(View.VISIBLE);
					company_view.setVisibility(View.VISIBLE);
					username_settings.setVisibility(View.GONE);
				} else {
					company_bg.setVisibility(View.GONE);
					company_view.setVisibility(View.GONE);
					username_settings.setVisibility(View.VISIBLE);
				}

			} else {
				company_bg.setVisibility(View.VISIBLE);
				company_view.setVisibility(View.VISIBLE);
				username_settings.setVisibility(View.GONE);
			}
			cursor3.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * * 判断网络可用性 分别检测数据网络和WIFI网络
	 */
	public void CheckNetworkState() {
		// The tips dialog is shown only when neither mobile nor Wi-Fi is connected or connecting;
		// for example, mobile null and Wi-Fi DISCONNECTED pass all four tests.
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// 检测数据网络（没有数据网络的设备，如仅有WIFI的平板，得到null）
		NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// A device with no mobile radio gets null, which then counts as not connected.
		NetworkInfo.State gprs = mobileInfo == null ? null : mobileInfo.getState();
		// 检测wifi网络
		NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState();

		if (gprs != NetworkInfo.State.CONNECTED && gprs != NetworkInfo.State.CONNECTING
				&& wifi != NetworkInfo.State.CONNECTED && wifi != NetworkInfo.State.CONNECTING) {
			showTips();
		}
	}

	/**
	 * 网络设置提醒
	 */
	private void showTips() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage("网络不给力，是否设置网络?");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					// Opens the system wireless settings and leaves this screen open.
					public void onClick(DialogInterface dialog, int which) {
						// 跳转到系统的网络设置界面

						startActivity(new Intent(
								Settings.ACTION_WIRELESS_SETTINGS));

					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.cancel();
						// 因为没网络，这里直接退出应用程序

						finish();
					}
				});
		builder.create();
		builder.show();
	}

	/** 登录线程提出来 **/
	class LoginThread implements Runnable {
		public void run() {

			currentapiVersion = Build.VERSION.RELEASE;
			String MODEL = Build.MODEL;
			getRegistrationID = JPushInterface
					.getRegistrationID(getApplicationContext());

			SIMCardInfo siminfo = new SIMCardInfo(LoginOne.this);
			getUID = siminfo.getIMEI();
			// An empty IMEI falls back to ANDROID_ID; if both are empty the attempt stops with
			// code 6.
			if (getUID.length() == 0) {
				getUID = Settings.Secure
						.getString(getContentResolver(),
								Settings.Secure.ANDROID_ID);
			}

			// The resulting format is
			// "platform=android(<release>)|version=<name>|model=<model>|RegistrationID=<id>|UID=<uid>".
			AppInfo = "platform=android(" + currentapiVersion + ")" + "|"
					+ "version=" + version + "|" + "model=" + MODEL + "|"
					+ "RegistrationID=" + getRegistrationID + "|" + "UID="
					+ getUID;
			System.out.println(AppInfo);

			// One message is obtained here and sent once with the code of whichever outcome is
			// reached.
			Message msg = handler.obtainMessage();

			if (getUID.length() == 0) {
				// 无法获取设备标识
				msg.what = 6;
				handler.sendMessage(msg);
			} else {
				// Only username and password are checked here; the company name is checked below
				// and only in cloud mode.
				if (lgoin_username.length() == 0
						|| login_password.length() == 0) {
					msg.what = 3;
					handler.sendMessage(msg);
				} else {
					// 判断是否是云考勤
					Cursor cursor = helper.query("ServiceINFO");
					String Loginserver = "";
					String Company_name = "";
					boolean isYun = true;

					// With isyun "1" or no row, the fixed cloud host and the typed company are
					// used; otherwise serviceip1 is used when ischecked1 equals "是", else
					// serviceip2, with no company.
					if (cursor.getCount() != 0) {

						cursor.moveToLast();

						if (cursor.getString(cursor.getColumnIndex("isyun"))
								.equals("1")) {
							isYun = true;
							Loginserver = "www.portal.example:82";
							Company_name = lgoin_company.getText().toString();
						} else {
							isYun = false;
							if (cursor
									.getString(cursor.getColumnIndex("ischecked1"))
									.equals("是")) {

								Loginserver = cursor.getString(cursor
										.getColumnIndex("serviceip1"));

							} else {
								Loginserver = cursor.getString(cursor
										.getColumnIndex("serviceip2"));
							}
						}

					} else {

						isYun = true;
						Loginserver = "www.portal.example:82";
						Company_name = lgoin_company.getText().toString();
					}
					cursor.close();

					// 未配置服务器
					if (Loginserver.length() == 0
							|| (isYun && Company_name.length() == 0)) {
						msg.what = 5;
						handler.sendMessage(msg);
						return;
					}

					String User_name = lgoin_username.getText().toString();
					String User_password = login_password.getText().toString();
					String NAMESPACE = "http://www.portal.example/";
					String SERVER = "http://" + Loginserver + "/"
							+ Webservicename;
					try {

						String MethodName = "LoginUser";
						String SoapAction = "http://www.portal.example/LoginUser";
						SoapObject ticket = Client.LoginYKQ(NAMESPACE,
								MethodName, Company_name, User_name,
								User_password, AppInfo, SERVER, SoapAction);

						// The first property of the response is the result object whose fields are
						// read below.
						SoapObject object = (SoapObject) ticket
								.getProperty(0);
						// 判断是否有数据
						if (object.getPropertyCount() > 0) {

							// The outcome is chosen by whether ErrorMessage exists: if the lookup
							// succeeds, its text is shown as code 7; if it throws, the catch below
							// treats the login as successful.
							try {

								ErrorMessage = object.getProperty(
										"ErrorMessage").toString();
								msg.what = 7;
								handler.sendMessage(msg);
							} catch (Exception e) {
								// 没有错误信息即登录成功

								String Kaoqinhao = object
										.getProperty("Kaoqinhao").toString();
								String ShoujiHaoma = object.getProperty(
										"ShoujiHaoma").toString();
								String GongHao = object.getProperty("GongHao")
										.toString();
								String Name = object.getProperty("Name")
										.toString();
								String Xingbie = object.getProperty("Xingbie")
										.toString();
								String Nianling = object
										.getProperty("Nianling").toString();
								String ChushengRq = object.getProperty(
										"ChushengRq").toString();
								String JiatingDz = object.getProperty(
										"JiatingDz").toString();

								String DeptName = object
										.getProperty("DeptName").toString();

								String GangWei = object.getProperty("GangWei")
										.toString();

								String SafePassword = object.getProperty(
										"SafePassword").toString();
								String checktimetype = object.getProperty(
										"CheckTimeType").toString();

								String ticketid = object.getProperty("TicketID")
										.toString();

								String empid = object.getProperty("EmpID")
										.toString();

								String VerNumber = object
										.getProperty("Version").toString();

								// RoleID is optional; when it is absent, "-99" is stored.
								String RoleID = "-99";
								try {
									RoleID = object.getProperty("RoleID")
											.toString();
								} catch (Exception e1) {
								}

								// Clearing the table and resetting its SQLite autoincrement
								// counter makes the new row the only one, with id 1, which
								// Getuserinfo reads with moveToLast.
								String sql = "delete from LoginInfo";
								helper.execSQL(sql);
								String sql1 = "update sqlite_sequence SET seq = 0 where name ='LoginInfo'";
								helper.execSQL(sql1);

								// 获取成功后，将登录的信息存入数据库
								try {
									ContentValues cv = new ContentValues();
									cv.put("username", GongHao);
									cv.put("kaoqinhao", Kaoqinhao);
									cv.put("server", Loginserver + "/"
											+ Webservicename);
									cv.put("mobile", ShoujiHaoma);
									cv.put("name", Name);
									cv.put("sex", Xingbie);
									cv.put("age", Nianling);
									cv.put("birthday", ChushengRq);
									cv.put("jiatingDZ", JiatingDz);
									// This flag decides whether Getuserinfo skips the login screen
									// at the next start.
									if (saveInfoItem.isChecked()) {
										cv.put("islogin", "1");
									} else {
										cv.put("islogin", "0");
									}
									cv.put("deptname", DeptName);

									cv.put("gangwei", GangWei);
									cv.put("safepassword", SafePassword);

									cv.put("checktimetype", checktimetype);
									cv.put("ticketid", ticketid);
									cv.put("empid", empid);
									// 添加是否加载完的本地数据
									cv.put("Ver", "0");

									// Records the mode used so Getuserinfo can restore
									// ServiceINFO.isyun from it.
									if (isYun) {
										cv.put("YKQ", "1");
									} else {
										cv.put("YKQ", "0");
									}
									
									cv.put("VerNumber", VerNumber);

									cv.put("roleid", RoleID);
									helper.insert(cv, "LoginInfo");

									msg.what = 0;
									handler.sendMessage(msg);
								} catch (Exception e2) {
									e2.printStackTrace();
									// A failure while saving the row is reported as code 4, not as
									// a login failure.
									msg.what = 4;
									handler.sendMessage(msg);
								}

							}
						} else {
							msg.what = 1;
							handler.sendMessage(msg);
						}

					} catch (Exception e1) {
						// Any failure in the SOAP call or in reading required fields is reported
						// as unreachable server (code 2).
						msg.what = 2;
						handler.sendMessage(msg);
					}

				}
			}

		}
	}

	/**
	 * 点击登录监听
	 */
	private class loginBtn_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The HUD stays up until the handler receives a message from the thread.
			SimpleHUD.showLoadingMessage(LoginOne.this, "登入中...", true);
			// 启动另一个线程,正在登陆..在此处写登录
			Thread LoginThread = new Thread(new LoginThread());
			LoginThread.start();
		}

	}

	/**
	 * 设置按钮监听
	 */
	private class settingBtn_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			try {
				Intent intent = new Intent(LoginOne.this,
						SettingServices.class);
				// Request code 100 is never checked; onActivityResult reacts only to the result
				// code.
				startActivityForResult(intent, 100);
			} catch (Exception e) {
				e.printStackTrace();
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw, true));
			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Unlike Getuserinfo, a missing ServiceINFO row leaves the current visibility unchanged.
		if (resultCode == 2) {
			Cursor cursor = helper.query("ServiceINFO");
			if (cursor.getCount() != 0) {
				cursor.moveToLast();

				if (cursor.getString(cursor.getColumnIndex("isyun"))
						.equals("1")) {
					company_bg.setVisibility(View.VISIBLE);
					company_view.setVisibility(View.VISIBLE);
					username_settings.setVisibility(View.GONE);
				} else {
					company_bg.setVisibility(View.GONE);
					company_view.setVisibility(View.GONE);
					username_settings.setVisibility(View.VISIBLE);
				}

			}
			cursor.close();
		}

	}

}
