/*
 * Presents a two-page login screen in a ViewPager: page 0 takes company, user name and password
 * for a fixed server, and page 1 takes user name and password for a server picked from the saved
 * ServiceINFO table. On creation it builds both pages and warns when neither mobile nor Wi-Fi is
 * up. If the last LoginInfo row has islogin "1", it jumps straight to KqFowMainActivity. A login
 * button shows a loading overlay and starts a background Runnable. That Runnable calls the SOAP
 * service, replaces the LoginInfo table with the returned profile and posts a result code to the
 * Handler, which dismisses the overlay, shows a toast and, on success, opens the main activity.
 * The EditText fields, helper, AppInfo and getUID are shared between UI callbacks and those worker
 * threads.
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
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.mitavik.way.SimpleHUD;
import com.selrelio.client.Client;
import com.selrelio.client.DBHelper;
import com.selrelio.client.GetVer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * Login activity; a successful login or a remembered session ends it with finish(), so Back from
 * the main activity does not return here.
 */
public class LoginMain extends Activity {
	
	/**
	 * Page 1 inputs; set when the adapter instantiates position 1, and looked up again by
	 * LoginThread before it reads them.
	 */
	private EditText lgoin_username;
	private EditText login_password;
	private CheckBox saveInfoItem; 
	
	
	/**
	 * Page 0 inputs; set only by instantiateItem for position 0, and LoginThreadYUN reads them
	 * from these fields as they stand.
	 */
	private EditText lgoin_username_yunkq;
	private EditText lgoin_password_yunkq;
	private EditText lgoin_company_yunkq;
	private CheckBox saveInfoItem_yunkq; 
	
	
	
	Dialog dialog;
	/**
	 * Static, so every instance shares the one helper created in Getuserinfo; both login threads
	 * query and write through it.
	 */
	private static DBHelper helper;
	public String version ="";//客户端版本号
	public String getRegistrationID=""; //极光推送
	public String getUID=""; //设备唯一号码
	/**
	 * Device description sent with each login, for example
	 * "platform=android(4.4)|version=1.2|model=X"; the login threads rebuild it with
	 * RegistrationID and UID appended.
	 */
	public String AppInfo="";
	private String currentapiVersion ="";//系统版本号
	private String Ver =""; //为apk 版本号
	private String Webservicename="AppService.asmx";
	private ViewPager mViewPager;
	/**
	 * Holds the two page views; list index equals ViewPager position (0 is the yunkq layout, 1 the
	 * normal layout).
	 */
	private ArrayList<View> mViews;
	private Button yunkq_check;
	private Button normalkq_check;
	LayoutInflater inflate;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the findViewById calls below, which would otherwise find nothing.
		setContentView(R.layout.mainlogin);
		
		// 获取得到APP版本号
		version = GetVer.getAppVersionName(this); 
		
		// 设备系统版本号
		currentapiVersion = Build.VERSION.RELEASE;

		// 设备型号
		String MODEL = Build.MODEL;
		
		// 应用程序信息
		AppInfo = "platform=android("+currentapiVersion+")|version="+version+"|model="+MODEL; 
		
		 // Saved into the Ver column of every LoginInfo row written at login.
		 Ver = GetVer.getAppVer(this);	//为apk 版本号
		 
		 mViewPager = (ViewPager) findViewById(R.id.pager);
		 yunkq_check = (Button) findViewById(R.id.yunkq_check);
		 normalkq_check = (Button) findViewById(R.id.normalkq_check);
		 
		 yunkq_check.setOnClickListener(new yunkq_check_Listener());
		 normalkq_check.setOnClickListener(new normalkq_check_Listener());
		 
		 // Set before iniVariable, which inflates both pages with it.
		 inflate = LayoutInflater.from(this);
		  
		 // Order matters: the pager is built first, then the network check, then Getuserinfo,
		 // which may start the main activity and finish this one.
		 iniVariable();
		 CheckNetworkState();
		 Getuserinfo();
		 
		
	}
	/**
	* 得到dbhelper帮助类,查询皮肤和用户登入记录,没有皮肤记录就插入蓝色值  
	* LoginInfo为用户登入信息记录表，pifu为对应皮肤，如果LoginInfo有记录，并且其Islogin字段为1
	* 就从登入页跳转到主页
	*/ 
	private void Getuserinfo(){
		// Any database error is only printed, leaving the user on the login screen.
		try{	
			helper = new DBHelper(this);
			//存入皮肤的默认蓝色值
				Cursor cursor = helper.query("pifu");
				// On first run the pifu table is empty, so one row is seeded with blue "1" and
				// every other colour "0".
				if(cursor.getCount()==0){//没有皮肤记录
				System.out.println("没有数据");
					ContentValues values = new ContentValues();
					values.put("blue","1");
					values.put("yellow","0");
					values.put("red","0");
					values.put("green","0");
					values.put("black","0");
					helper.insert(values,"pifu");
				}
				cursor.close();
				Cursor cursor2 = helper.query("LoginInfo");
				if(cursor2.getCount()!=0){
					// Both login threads delete all LoginInfo rows before inserting, so the last
					// row is the most recent login.
					cursor2.moveToLast();
					// "1" is written only when the remember checkbox was ticked at login; "0"
					// keeps the user on this screen next time.
					if(cursor2.getString(cursor2.getColumnIndex("islogin")).equals("1")){//判断是否做过登入操作
						Intent intent=new Intent();
						intent.setClass(LoginMain.this, KqFowMainActivity.class);
						startActivity(intent);
						// Finishing removes the login screen from the back stack once the user is
						// forwarded.
						finish();
					}
				}
				cursor2.close();
			}catch(Exception ex){
				ex.printStackTrace();
			}
	}
	
	//初始化 镶嵌在ViewPager中的两个单独的view
	@SuppressWarnings("deprecation")
	private void iniVariable(){
        // Add order below fixes page positions: view1 (yunkq layout) becomes 0, view2 (normal
        // layout) becomes 1.
        mViews = new ArrayList<View>();
        
        View view2 = inflate.inflate(R.layout.login, (ViewGroup) findViewById(R.id.loginpage));
        View view1 = inflate.inflate(R.layout.login_yunkq, (ViewGroup) findViewById(R.id.loginyunpage));
        
        mViews.add(view1);
        mViews.add(view2);
        
        
        // The adapter reads mViews, so the list must be filled before it is set.
        mViewPager.setAdapter(new MyPagerAdapter());
		// Keeps the two tab buttons' colours in step when the user swipes instead of tapping.
		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
	}
     
	/**
	 * 自定义适配器
	 * 
	 *用来作为容器mViews装载的两个初始化好的View布局的适配器 
	 */
	private class MyPagerAdapter extends PagerAdapter {
		
		/**
		 * Detaches the page but keeps it in mViews, so a later instantiateItem reattaches the same
		 * view object with its typed text.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(mViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			// Always 2, the two views added in iniVariable.
			return mViews.size();
		}

		/**
		 * 容器为ViewPager,通过ViewPager来切换两个View。ViewPager只用来切换View，不生成View，
		 * 所以通过Adapter来得到View。
		 *
		 * @param position是容器对应的下标
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			// Each call re-binds the fields and listeners for that page, so re-instantiating a
			// page keeps the fields pointing at its widgets.
			View view = mViews.get(position);
			if(position==1){
				//普通考勤页，初始化View的Button，Listener等等
				Button loginBtn = (Button) view.findViewById(R.id.login_btn);
				Button settingBtn = (Button) view.findViewById(R.id.settings);
				lgoin_username = (EditText)view.findViewById(R.id.lgoin_username);
				login_password = (EditText) view.findViewById(R.id.login_password);
				saveInfoItem = (CheckBox) view.findViewById(R.id.auto_save_password);
				//为按钮，checkbox添加监听器
				loginBtn.setOnClickListener(new loginBtn_Listener());
				saveInfoItem.setOnClickListener(new saveInfoItem_Listener());
				settingBtn.setOnClickListener(new settingBtn_Listener());
			}else if(position==0){
				// The yunkq page gets no settings button; its server is fixed in LoginThreadYUN.
				Button loginBtn = (Button) view.findViewById(R.id.login_btn_yunkq);
				lgoin_username_yunkq = (EditText)view.findViewById(R.id.lgoin_username_yunkq);
				lgoin_password_yunkq = (EditText) view.findViewById(R.id.login_password_yunkq);
				lgoin_company_yunkq = (EditText) view.findViewById(R.id.lgoin_company_yunkq);
				saveInfoItem_yunkq = (CheckBox) view.findViewById(R.id.auto_save_password_yunkq);
				
				loginBtn.setOnClickListener(new loginBtnYUN_Listener());
				// Both pages share the same checkbox listener; only the checked state is read
				// later, by the login threads.
				saveInfoItem_yunkq.setOnClickListener(new saveInfoItem_Listener());
				
				
				
			}
			//将该页View加入ViewPager容器，并作为页面对象返回
			((ViewPager)container).addView(view);
			// Returning the view itself as the page key is what lets isViewFromObject use a plain
			// identity check.
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the page view as its key.
			return view==object;
		
			
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved; the pages are rebuilt from mViews.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
	
	//为ViewPager注册的Page改变监听器
	//当Page切换的时候，Button的背景变一下
	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		//当Page选中时
		@Override
		public void onPageSelected(int arg0) {
			// The selected side gets the blue background with white text (255, 255, 255); the
			// other side gets the plain background with blue text (18, 97, 172).
			if(arg0==0){
				normalkq_check.setBackgroundResource(R.drawable.right_login_normal);
				normalkq_check.setTextColor(Color.rgb(18, 97, 172));
				yunkq_check.setBackgroundResource(R.drawable.left_login_check_blue);
				yunkq_check.setTextColor(Color.rgb(255, 255, 255));
				
				
				
			}else if(arg0==1){
				normalkq_check.setBackgroundResource(R.drawable.right_login_check_blue);
				normalkq_check.setTextColor(Color.rgb(255, 255, 255));
				yunkq_check.setBackgroundResource(R.drawable.left_login_normal);
				yunkq_check.setTextColor(Color.rgb(18, 97, 172));
				
			}

		}
	}
	
	
	/**
	*  切换为云考勤Button的事件监听事件
    * 切换到0的页面，可以理解为云考勤
	*/
	private class yunkq_check_Listener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			// setCurrentItem also fires onPageSelected, which applies the same styling; setting it
			// here as well keeps the buttons right when the page is already current.
			mViewPager.setCurrentItem(0);
			normalkq_check.setBackgroundResource(R.drawable.right_login_normal);
			normalkq_check.setTextColor(Color.rgb(18, 97, 172));
			yunkq_check.setBackgroundResource(R.drawable.left_login_check_blue);
			yunkq_check.setTextColor(Color.rgb(255, 255, 255));
			
		}	
	}
	/**
	 *  切换为正常考勤Button的事件监听事件
	 *  当切换切换到1页面，可以理解为切换到正常考勤
	*/
	private class normalkq_check_Listener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Mirror of the yunkq listener for page 1.
			mViewPager.setCurrentItem(1);
			normalkq_check.setBackgroundResource(R.drawable.right_login_check_blue);
			normalkq_check.setTextColor(Color.rgb(255, 255, 255));
			yunkq_check.setBackgroundResource(R.drawable.left_login_normal);
			yunkq_check.setTextColor(Color.rgb(18, 97, 172));
		}	
	}

	
	
	/**
	 * Created on the main thread when the activity is built, so handleMessage runs on the UI
	 * thread even though the login threads post to it.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Result codes from the login threads: 0 success, 1 empty user record, 2 exception
			// during the SOAP call or reply handling, 3 empty required field, 4 LoginInfo insert
			// failed, 5 no server configured.
			switch (msg.what) {
			case 0:	
				SimpleHUD.dismiss();
				Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
				
				Intent intent=new Intent();
				intent.setClass(LoginMain.this, KqFowMainActivity.class);
				// The "message" extra marks that the main activity was reached through a fresh
				// login rather than a remembered one.
				intent.putExtra("message", "登入");
				startActivity(intent);
				// Finishing here removes the login screen from the back stack after success.
				finish();
				break;
			case 1:	
				SimpleHUD.dismiss();
				Toast.makeText(getApplicationContext(), "密码错误", Toast.LENGTH_SHORT).show();
				break;
				
			case 2:	
				SimpleHUD.dismiss();
				Toast.makeText(getApplicationContext(), "亲！无法连接服务器，换一个试试", Toast.LENGTH_SHORT).show();
				break;
				
			case 3:	
				SimpleHUD.dismiss();
				Toast.makeText(getApplicationContext(), "请填写用户名以及密码", Toast.LENGTH_SHORT).show();
				break;
			case 4:	
				SimpleHUD.dismiss();
				Toast.makeText(getApplicationContext(), "亲！程序出错!", Toast.LENGTH_SHORT).show();
				break;
				
			case 5:	
				SimpleHUD.dismiss();
				Toast.makeText(getApplicationContext(), "亲！请在用户名旁边配置服务器", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	//正常登录Button的监听器
	private class loginBtn_Listener implements View.OnClickListener{
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			// The overlay is dismissed only by the handler, so the thread reports each outcome it
			// handles with one message.
			SimpleHUD.showLoadingMessage(LoginMain.this,"登入中...", true);
			// The network call runs off the UI thread; each click starts a new thread.
			Thread LoginThread = new Thread(new LoginThread());
			LoginThread.start();
			
		}
	}
	
	//云考勤的 登录Button的监听器
	private class loginBtnYUN_Listener implements View.OnClickListener{
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			SimpleHUD.showLoadingMessage(LoginMain.this,"登入中...", true);
			Thread LoginThread = new Thread(new LoginThreadYUN());
			LoginThread.start();
			
			
			
			
		}
	}
	
	//设置页面的监听器,设置指向服务器的ip,也就是设置ip地址采取1或是2
	private class settingBtn_Listener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			try {
				Intent intent = new Intent(LoginMain.this, SettingServices.class);
				// Opens the server settings screen; LoginThread reads ServiceINFO afresh on each
				// click, so a changed choice applies to the next login.
				startActivityForResult(intent, 100);
				
				
			} catch (Exception e) {
				e.printStackTrace();
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw, true);
				e.printStackTrace(pw);
			}
		}
	}
	
	
	
	private class saveInfoItem_Listener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			
		}
	}
	

	class LoginThread implements Runnable{
		@Override
		public void run() {
			// One pooled message per run; each branch below sets its code and sends it once.
			Message msg = handler.obtainMessage();
			// Looks the inputs up again in the activity's view tree before reading their text.
			lgoin_username = (EditText) findViewById(R.id.lgoin_username);
			login_password = (EditText) findViewById(R.id.login_password);

			// Both user name and password must be non-empty, otherwise code 3 is sent.
			if(lgoin_username.length()!=0 && login_password.length()!=0){
				String nameSpace ="http://www.corp.example/";
				String Loginserver="";
				// Takes the last ServiceINFO row: if ischecked1 is "是" the server is serviceip1,
				// otherwise serviceip2; with no rows the server stays empty.
				Cursor cursor=helper.query("ServiceINFO");
				if(cursor.getCount()!=0){
					cursor.moveToLast();
					if(cursor.getString(cursor.getColumnIndex("ischecked1")).equals("是")){
						Loginserver = cursor.getString(cursor.getColumnIndex("serviceip1"));
					}
					else{
						Loginserver = cursor.getString(cursor.getColumnIndex("serviceip2"));
					}
				}
				cursor.close();
				// An empty server string, from no row or an empty column, ends the attempt with
				// code 5.
				if(Loginserver.length()==0){
					msg.what=5;
					handler.sendMessage(msg);
				}
				else{
					getRegistrationID = JPushInterface.getRegistrationID(getApplicationContext());//获取极光推送ID
					System.out.println("获取到getRegistrationID："+getRegistrationID);
					
					SIMCardInfo siminfo =new SIMCardInfo(LoginMain.this);
					// The device id is the IMEI; when that comes back empty, ANDROID_ID is used
					// instead.
					getUID = siminfo.getIMEI();
					
					//IMEI为空时改用ANDROID_ID
					if(getUID.length()==0){
						getUID=Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
					}
					System.out.println("获取到getUID："+getUID);
	
					String username = lgoin_username.getText().toString();
					String password = login_password.getText().toString();
					
					// Rebuilt with the push RegistrationID and UID so the server receives them
					// with this login.
					AppInfo = "platform=android("+currentapiVersion+")|version="+version+"|model="+Build.MODEL +"|RegistrationID="+ getRegistrationID +"|UID="+ getUID; //android 设备信息
					System.out.print(AppInfo);
					String Nameservice="LoginUser";
					String Url="http://"+Loginserver+"/"+Webservicename;
					String SOAP_ACTION = "http://www.corp.example/LoginUser";
					
					//调用WebService
					  try {
							// The first property of the reply is the user record; any exception
							// from the call or from reading the record is reported as code 2.
							SoapObject Ticket = Client.LoginUser(nameSpace,Nameservice ,username,password,AppInfo,Url,SOAP_ACTION);
							SoapObject soapChilds = (SoapObject) Ticket.getProperty(0);
							// A record with no properties is treated as rejected credentials (code
							// 1).
							if(soapChilds.getPropertyCount()>0){
								String Kaoqinhao = soapChilds.getProperty("Kaoqinhao").toString();
								String ShoujiHaoma = soapChilds.getProperty("ShoujiHaoma").toString();
								String GongHao = soapChilds.getProperty("GongHao").toString();
								String Name = soapChilds.getProperty("Name").toString();
								String Xingbie = soapChilds.getProperty("Xingbie").toString();
								String Nianling = soapChilds.getProperty("Nianling").toString();
								String ChushengRq = soapChilds.getProperty("ChushengRq").toString();
								String JiatingDz = soapChilds.getProperty("JiatingDz").toString();
								String DeptName = soapChilds.getProperty("DeptName").toString();
								String GangWei = soapChilds.getProperty("GangWei").toString();
								String SafePassword = soapChilds.getProperty("SafePassword").toString();
								String checktimetype	 = soapChilds.getProperty("CheckTimeType").toString();
								String ticketid = soapChilds.getProperty("TicketID").toString();
								String empid = soapChilds.getProperty("EmpID").toString();
								String VerNumber = soapChilds.getProperty("Version").toString();
								// Clearing the table and resetting its sqlite_sequence counter
								// leaves a single row after the insert, and the next id starts
								// again from 1.
								String sql = "delete from LoginInfo"; 
									helper.execSQL(sql);
								String sql1="update sqlite_sequence SET seq = 0 where name ='LoginInfo'";
									helper.execSQL(sql1);
								
								// The checkbox only changes islogin ("1" remembers the session for
								// the next launch); every other column is the same in both
								// branches.
								if(saveInfoItem.isChecked()){
									try{
										ContentValues values = new ContentValues();
										values.put("username", GongHao);
										values.put("kaoqinhao", Kaoqinhao);
										values.put("server", Loginserver+"/"+Webservicename);
										values.put("mobile", ShoujiHaoma);
										values.put("name", Name);
										values.put("sex", Xingbie);
										values.put("age", Nianling);
										values.put("birthday", ChushengRq);
										values.put("jiatingDZ", JiatingDz);
										values.put("islogin", "1");
										values.put("deptname", DeptName);
										values.put("gangwei", GangWei);
										values.put("safepassword", SafePassword);
										values.put("checktimetype",checktimetype);
										values.put("ticketid", ticketid);
										values.put("empid", empid);
										values.put("Ver", Ver);
										// YKQ "0" marks a row written by this page-1 login;
										// LoginThreadYUN writes "1".
										values.put("YKQ", "0");
										values.put("VerNumber", VerNumber);
										helper.insert(values,"LoginInfo");
										// Success is sent only after the insert returns; an insert
										// failure sends code 4 instead.
										msg.what=0;
										handler.sendMessage(msg);
										
									}catch(Exception ex){
										ex.printStackTrace();
										msg.what=4;
										handler.sendMessage(msg);
									}
									
								}else{
									try{
										ContentValues values = new ContentValues();
										values.put("username", GongHao);
										values.put("kaoqinhao", Kaoqinhao);
										values.put("server", Loginserver+"/"+Webservicename);
										values.put("mobile", ShoujiHaoma);
										values.put("name", Name);
										values.put("sex", Xingbie);
										values.put("age", Nianling);
										values.put("birthday", ChushengRq);
										values.put("jiatingDZ", JiatingDz);
										values.put("islogin", "0");
										values.put("deptname", DeptName);
										values.put("gangwei", GangWei);
										values.put("safepassword", SafePassword);
										values.put("checktimetype",checktimetype);
										values.put("ticketid", ticketid);
										values.put("empid", empid);
										values.put("Ver", Ver);
										values.put("YKQ", "0");
										values.put("VerNumber", VerNumber);
										helper.insert(values,"LoginInfo");
										
										msg.what=0;
										handler.sendMessage(msg);
										
									}catch(Exception ex){
										ex.printStackTrace();
										msg.what=4;
										handler.sendMessage(msg);
									}
								}
							}else{
								msg.what=1;
								handler.sendMessage(msg);
							}

							
					} catch (Exception e) {
						
						msg.what=2;
						handler.sendMessage(msg);
					}
				}
			}else{
				msg.what=3;
				handler.sendMessage(msg);
			}	
		}
	}
	
	
	
	/**
	 * Same flow as LoginThread, but with a fixed server, the extra company field, the LoginYKQ
	 * call and YKQ "1"; its inputs come from fields bound by instantiateItem.
	 */
	class LoginThreadYUN implements Runnable{
		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			// Fixed server, not read from ServiceINFO, so the settings screen has no effect on
			// this path.
			String Loginserver="www.corp.example:82";
			// Company, user name and password must all be non-empty, otherwise code 3.
			if(lgoin_username_yunkq.length()!=0 && lgoin_password_yunkq.length()!=0 && lgoin_company_yunkq.length()!=0){
				String nameSpace ="http://www.corp.example/";
				
				if(Loginserver.length()==0){
					msg.what=5;
					handler.sendMessage(msg);
				}
				else{
					getRegistrationID = JPushInterface.getRegistrationID(getApplicationContext());//获取极光推送ID
					System.out.println("获取到getRegistrationID："+getRegistrationID);
					
					SIMCardInfo siminfo =new SIMCardInfo(LoginMain.this);
					getUID = siminfo.getIMEI();
					
					//IMEI为空时改用ANDROID_ID
					if(getUID.length()==0){
						getUID=Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
					}
					System.out.println("获取到getUID："+getUID);
	
					
					String company = lgoin_company_yunkq.getText().toString();
					String username = lgoin_username_yunkq.getText().toString();
					String password = lgoin_password_yunkq.getText().toString();
					
					AppInfo = "platform=android("+currentapiVersion+")|version="+version+"|model="+Build.MODEL +"|RegistrationID="+ getRegistrationID +"|UID="+ getUID; //android 设备信息
					System.out.println(AppInfo);
					
					String Nameservice="LoginUser";
					String Url="http://"+Loginserver+"/"+Webservicename;
					String SOAP_ACTION = "http://www.corp.example/LoginUser";
					
					//调用WebService
					  try {
							// Sends company alongside user name and password; the reply is handled
							// as in LoginThread.
							SoapObject Ticket = Client.LoginYKQ(nameSpace,Nameservice ,company,username,password,AppInfo,Url,SOAP_ACTION);
							SoapObject soapChilds = (SoapObject) Ticket.getProperty(0);
							if(soapChilds.getPropertyCount()>0){
								String Kaoqinhao = soapChilds.getProperty("Kaoqinhao").toString();
								String ShoujiHaoma = soapChilds.getProperty("ShoujiHaoma").toString();
								String GongHao = soapChilds.getProperty("GongHao").toString();
								String Name = soapChilds.getProperty("Name").toString();
								String Xingbie = soapChilds.getProperty("Xingbie").toString();
								String Nianling = soapChilds.getProperty("Nianling").toString();
								String ChushengRq = soapChilds.getProperty("ChushengRq").toString();
								String JiatingDz = soapChilds.getProperty("JiatingDz").toString();
								String DeptName = soapChilds.getProperty("DeptName").toString();
								String GangWei = soapChilds.getProperty("GangWei").toString();
								String SafePassword = soapChilds.getProperty("SafePassword").toString();
								String checktimetype	 = soapChilds.getProperty("CheckTimeType").toString();
								String ticketid = soapChilds.getProperty("TicketID").toString();
								String empid = soapChilds.getProperty("EmpID").toString();
								String VerNumber = soapChilds.getProperty("Version").toString();
								String sql = "delete from LoginInfo"; 
									helper.execSQL(sql);
								// Resets the counter after clearing, as in LoginThread, so
								// LoginInfo holds only this login.
								String sql1="update sqlite_sequence SET seq = 0 where name ='LoginInfo'";
									helper.execSQL(sql1);
								
								// Remember checkbox on page 0; "1" for islogin makes Getuserinfo
								// skip this screen next launch.
								if(saveInfoItem_yunkq.isChecked()){
									try{
										ContentValues values = new ContentValues();
										values.put("username", GongHao);
										values.put("kaoqinhao", Kaoqinhao);
										values.put("server", Loginserver+"/"+Webservicename);
										values.put("mobile", ShoujiHaoma);
										values.put("name", Name);
										values.put("sex", Xingbie);
										values.put("age", Nianling);
										values.put("birthday", ChushengRq);
										values.put("jiatingDZ", JiatingDz);
										values.put("islogin", "1");
										values.put("deptname", DeptName);
										values.put("gangwei", GangWei);
										values.put("safepassword", SafePassword);
										values.put("checktimetype",checktimetype);
										values.put("ticketid", ticketid);
										values.put("empid", empid);
										values.put("Ver", Ver);
										// Marks the stored session as a yunkq login.
										values.put("YKQ", "1");
										values.put("VerNumber", VerNumber);
										helper.insert(values,"LoginInfo");
										
										msg.what=0;
										handler.sendMessage(msg);
										
									}catch(Exception ex){
										ex.printStackTrace();
										msg.what=4;
										handler.sendMessage(msg);
									}
									
								}else{
									try{
										ContentValues values = new ContentValues();
										values.put("username", GongHao);
										values.put("kaoqinhao", Kaoqinhao);
										values.put("server", Loginserver+"/"+Webservicename);
										values.put("mobile", ShoujiHaoma);
										values.put("name", Name);
										values.put("sex", Xingbie);
										values.put("age", Nianling);
										values.put("birthday", ChushengRq);
										values.put("jiatingDZ", JiatingDz);
										values.put("islogin", "0");
										values.put("deptname", DeptName);
										values.put("gangwei", GangWei);
										values.put("safepassword", SafePassword);
										values.put("checktimetype",checktimetype);
										values.put("ticketid", ticketid);
										values.put("empid", empid);
										values.put("Ver", Ver);
										values.put("YKQ", "1");
										values.put("VerNumber", VerNumber);
										helper.insert(values,"LoginInfo");
										
										msg.what=0;
										handler.sendMessage(msg);
										
									}catch(Exception ex){
										ex.printStackTrace();
										msg.what=4;
										handler.sendMessage(msg);
									}
								}
							}else{
								msg.what=1;
								handler.sendMessage(msg);
							}

							
					} catch (Exception e) {
						
						msg.what=2;
						handler.sendMessage(msg);
					}
				}
			}else{
				msg.what=3;
				handler.sendMessage(msg);
			}	
		}
	}
	
	
	/**
	 * Returns quietly when mobile data or Wi-Fi is connected or connecting; only when both are
	 * down does it offer the settings dialog.
	 */
	public void CheckNetworkState() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  

		// A device without mobile data gets null here, so mobile stays null and falls through to
		// the Wi-Fi check.
		NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); //没有数据网络的设备得到null
		NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState(); 
		NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();  
		if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING)  
			return;
		if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING)  
			return;
		showTips();
	}

	private void showTips() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);  
		builder.setMessage("网络不给力，是否设置网络?");  
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {   
			@Override  
			public void onClick(DialogInterface dialog, int which) {   
				// Opens the system wireless settings; the login screen stays underneath.
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));   
			}  
		});  
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {   
			public void onClick(DialogInterface dialog, int which) {    
				dialog.cancel();  
				// Declining closes the login screen entirely.
				finish();
			}  
		});  
		builder.create();  
		builder.show();
	}
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		// Returning true shows the inflated menu.
		return true;
	}

}
