/*
 * Runs the main tabbed screen of the attendance client. It loads the login session and feature
 * tier from the local SQLite tables through DBHelper, then builds four pages inside a ViewPager
 * that a RadioGroup keeps in step with. A poller on the main thread re-reads the servermessage row
 * every two seconds and redraws the unread badges. Background threads call the SOAP services
 * through Client and report back to handler1 with integer codes. The handler then changes views,
 * shows toasts, or clears local data and returns to login. Most buttons only work when the stored
 * Version tier is high enough.
 */
package com.pridatec.bs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.mitavik.way.ActionSheet;
import com.mitavik.way.MessageBar;
import com.mitavik.way.Method;
import com.mitavik.way.SimpleHUD;
import com.evnevel.date.EvneVelMainActivity;
import com.syterex.date.PatrolMainActivity;
import com.valrorel.date.FlowMainActivity;
import com.calnoza.date.CalnoZaMainActivity;
import com.mitavo.date.MitaVoMainActivity;
import com.ixbebex.date.KqJlMainActivity;
import com.elretec.date.ElreTecMainActivity;
import com.melnelia.date.MyFlowMainActivity;
import com.selnedor.date.NoticeMainActivity;
import com.quanorex.date.RsBwMainActivity;
import com.ixmemex.date.BkSqJlMainActivity;
import com.obvavan.date.JbSqJlMainActivity;
import com.cyrebex.date.QjSqJlMainActivity;
import com.dalsalin.date.DalsaLinMainActivity;
import com.fenmeno.date.GzFxMainActivity;
import com.garlevio.date.SbJlMainActivity;
import com.velnovo.date.GzJlMainActivity;
import com.selrelio.client.Client;
import com.selrelio.client.DBHelper;
import com.selrelio.client.GetVer;
import com.selrelio.client.SysApplication;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * Main activity that owns the tab bar, the four pages, the badge poller and every settings action.
 * Its fields are shared between the UI thread and the worker Runnables declared at the bottom.
 */
@SuppressLint({ "InflateParams", "ResourceAsColor", "SdCardPath" })
public class KqFowMainActivity extends Activity implements
		RadioGroup.OnCheckedChangeListener {
	// Kept for the GPS listener, which passes it to GetVer.
	private Context mContext;
	LayoutInflater inflate;
	LayoutInflater inflate_setting;
	public static boolean isForeground = false;

	private RadioGroup mRadioGroup;
	private RadioButton main_tab_select;
	private RadioButton main_tab_people;
	private RadioButton main_tab_job;
	private RadioButton main_tab_settings;
	// Badge on the tab bar holding the summed unread count; hidden whenever that sum is zero or
	// the servermessage table is empty.
	private TextView main_tab_new_message;

	// Per-category badges that live on page 2; they stay null until the pager first instantiates
	// that page, which is why the poller checks them for null.
	private TextView noticedata;
	private TextView empinforemarkdata;
	private TextView execptiondata;
	private TextView flowcheckinfo;
	private TextView flowfinish;
	// Shown only when handler1 receives code 8 from the version check.
	private TextView main_ver_new;

	private ViewPager mViewPager;
	private ArrayList<View> mViews;
	// Feature tier parsed from LoginInfo.VerNumber; it stays 0 when no login row exists, which
	// locks every feature gated on Version > 0. Tiers used below: >0 basic, >=2 applications and
	// flows, >=3 field patrol, >=4 social security, salary, safe password and HR reminders.
	private int Version;

	// Set only when page 3 is built; SafePasswordThread sends it to the server, so a password
	// change depends on that page having been instantiated first.
	public String GongHao;
	public String EmpID;
	public Button setting_gps1;
	public String LoginServer;
	public String TicketID;
	public String version;
	// Written by LoginOutThread from the server reply; handler code 14 logs out whether or not it
	// is set.
	public String ErrorMessage = "";
	// Static, yet replaced by a new DBHelper on every onCreate, so all members read through the
	// latest instance.
	private static DBHelper helper;
	// Shared between page 3, which draws it, and LoginUserImgThread, which replaces it with the
	// downloaded photo before storing it.
	public Bitmap bitmap;
	private Dialog updatedialog;
	private Button setting_servermessage2;
	// Device description sent with GetServerMessage and CheckVersion, shaped as
	// platform=android(<release>)|version=<name>|model=<model>|RegistrationID=<id>|UID=<id>.
	public String AppInfo;
	ApplicationInfo appInfo;
	private String YKQ;
	private TextView setting_about_ico;
	private MessageBar mMessageBar;

	// Header containers of the four pages, kept so a skin change from the skin page can recolour
	// all of them at once.
	private ViewGroup header_one;
	private ViewGroup header_two;
	private ViewGroup header_three;
	private ViewGroup header_four;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kqflow_main);
		// Registers with SysApplication so that its exit() call on logout can close this activity
		// along with the others.
		SysApplication.getInstance().addActivity(this);
		// Must exist before iniListener and GetMessage, which both query through it.
		helper = new DBHelper(this);
		version = GetVer.getAppVersionName(this);
		mMessageBar = new MessageBar(this);

		String currentapiVersion = Build.VERSION.RELEASE;
		String MODEL = Build.MODEL;
		String getRegistrationID = JPushInterface
				.getRegistrationID(getApplicationContext());
		SIMCardInfo siminfo = new SIMCardInfo(this);
		String getUID = siminfo.getIMEI();
		// Falls back to the Secure ANDROID_ID when the SIM helper yields an empty IMEI, so UID is
		// not sent empty in that case.
		if (getUID.length() == 0) {
			getUID = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} 
		// AppInfo has to be built before iniListener, because the GetServerMessageThread it starts
		// reads this field.
		AppInfo = "platform=android(" + currentapiVersion + ")|version="
				+ version + "|model=" + MODEL + "|RegistrationID="
				+ getRegistrationID + "|UID=" + getUID;

		mContext = this;
		inflate = LayoutInflater.from(this);
		inflate_setting = LayoutInflater.from(this);
		mViewPager = (ViewPager) findViewById(R.id.pager);

		mRadioGroup = (RadioGroup) findViewById(R.id.kqfowmain_tab_group);
		main_tab_select = (RadioButton) findViewById(R.id.kqfowmain_tab_select);
		main_tab_people = (RadioButton) findViewById(R.id.kqfowmain_tab_people);
		main_tab_job = (RadioButton) findViewById(R.id.kqfowmain_tab_job);
		main_tab_settings = (RadioButton) findViewById(R.id.kqfowmain_tab_settings);
		main_tab_new_message = (TextView) findViewById(R.id.kqfowmain_tab_new_message);
		main_tab_new_message.setVisibility(View.GONE);
		main_ver_new = (TextView) findViewById(R.id.kqfowmain_ver_new);
		main_ver_new.setVisibility(View.GONE);

		// Order matters here. iniListener loads Version, LoginServer, TicketID and EmpID, which
		// GetMessage and the pager pages read. iniVariable then attaches the adapter that builds
		// the pages.
		iniListener();
		iniVariable();

		// Draws the tab badge once at start, before the first poll two seconds later.
		GetMessage();

		// Fetches the user photo in the background when LoginInfo has none stored.
		Thread ImgThread = new Thread(new LoginUserImgThread());
		ImgThread.start();

		// Forces the first tab; performClick checks the radio button, and the colours below mark
		// it active in blue and the others in grey.
		mViewPager.setCurrentItem(0);
		main_tab_select.performClick();
		main_tab_select.setTextColor(Color.rgb(24, 183, 241));
		main_tab_people.setTextColor(Color.rgb(122, 126, 131));
		main_tab_job.setTextColor(Color.rgb(122, 126, 131));
		main_tab_settings.setTextColor(Color.rgb(122, 126, 131));

		/* 启动 */
		handler.postDelayed(runnable, 2000);
	}

	/* 每2秒刷新一次新提醒数量 */
	Handler handler = new Handler();
	// Badge poller. It reads the last servermessage row, sums its counters into the tab badge and
	// updates the page-2 badges, then reschedules itself every 2000 ms until onDestroy removes it.
	// The counters are stored as text and parsed here.
	Runnable runnable = new Runnable() {
		public void run() {
			Cursor c = helper.query("servermessage");
			// No row yet, so there is nothing to count.
			if (c.getCount() == 0) {
				main_tab_new_message.setVisibility(View.GONE);
			} else {
				// Only the last row is read, so a duplicate row inserted elsewhere supersedes
				// earlier ones.
				c.moveToLast();
				String flowcheckinfoNum = c.getString(c
						.getColumnIndex("flowcheckinfo"));
				String flowfinishNum = c.getString(c
						.getColumnIndex("flowfinish"));
				String execptiondatanum = c.getString(c
						.getColumnIndex("execptiondata"));
				String notice = c.getString(c.getColumnIndex("notice"));
				String empinforemark = c.getString(c.getColumnIndex("empinforemark"));
				int Count = 0;
				// HR reminders count only from tier 4. Example: flowcheckinfo 2, flowfinish 1,
				// execptiondata 0, notice 3, empinforemark 4 gives 10 at Version 4 and 6 at
				// Version 3.
				if (Version >= 4) {
					Count = Integer.parseInt(flowcheckinfoNum)
							+ Integer.parseInt(flowfinishNum)
							+ Integer.parseInt(execptiondatanum)
							+ Integer.parseInt(notice)
							+ Integer.parseInt(empinforemark);
				} else {
					Count = Integer.parseInt(flowcheckinfoNum)
							+ Integer.parseInt(flowfinishNum)
							+ Integer.parseInt(execptiondatanum)
							+ Integer.parseInt(notice);
				}
				if (Count > 0) {
					main_tab_new_message.setVisibility(View.VISIBLE);
					main_tab_new_message.setText(Count + "");
				} else {
					main_tab_new_message.setVisibility(View.GONE);
				}

				// Page 2 may not have been instantiated yet, in which case its badge views are
				// still null and only the tab badge is refreshed.
				if (noticedata != null && empinforemarkdata !=null
						&& execptiondata != null && flowcheckinfo != null
						&& flowfinish != null) {
					if (Integer.parseInt(notice) > 0) {
						noticedata.setVisibility(View.VISIBLE);
						noticedata.setText(notice);
					} else {
						noticedata.setVisibility(View.GONE);
					}
					// Hides the HR reminder badge below tier 4 even when the stored count is
					// positive.
					if (Integer.parseInt(empinforemark) > 0 && Version >= 4) {
						empinforemarkdata.setVisibility(View.VISIBLE);
						empinforemarkdata.setText(empinforemark);
					} else {
						empinforemarkdata.setVisibility(View.GONE);
					}
					if (Integer.parseInt(execptiondatanum) > 0) {
						execptiondata.setVisibility(View.VISIBLE);
						execptiondata.setText(execptiondatanum);
					} else {
						execptiondata.setVisibility(View.GONE);
					}
					if (Integer.parseInt(flowcheckinfoNum) > 0) {
						flowcheckinfo.setVisibility(View.VISIBLE);
						flowcheckinfo.setText(flowcheckinfoNum);
					} else {
						flowcheckinfo.setVisibility(View.GONE);
					}
					if (Integer.parseInt(flowfinishNum) > 0) {
						flowfinish.setVisibility(View.VISIBLE);
						flowfinish.setText(flowfinishNum);
					} else {
						flowfinish.setVisibility(View.GONE);
					}
				}
			}
			// Closed before rescheduling so each two-second pass releases its cursor.
			c.close();

			// Reposts itself on the same Handler; handler.removeCallbacks in onDestroy is the only
			// thing that stops the loop.
			handler.postDelayed(this, 2000);
		}
	};

	// Wires the tab and pager listeners, loads the session from LoginInfo and configures push
	// delivery from the servermessage row. It creates that row with defaults when it is missing,
	// then starts one GetServerMessageThread.
	private void iniListener() {
		mRadioGroup.setOnCheckedChangeListener(this);
		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());

		Cursor cursor = helper.query("LoginInfo");
		if (cursor.getCount() != 0) {
			cursor.moveToLast();
			LoginServer = cursor.getString(cursor.getColumnIndex("server"));
			TicketID = cursor.getString(cursor.getColumnIndex("ticketid"));
			EmpID = cursor.getString(cursor.getColumnIndex("empid"));
			// VerNumber is stored as text and becomes the Version tier used by every feature gate.
			Version = Integer.parseInt(cursor.getString(cursor.getColumnIndex("VerNumber")));
		}
		cursor.close();

		Cursor c = helper.query("servermessage");
		if (c.getCount() != 0) {
			c.moveToLast();
			// pushserver "1" means push is wanted: resume JPush if it was stopped and install the
			// notification style; any other value stops push.
			if (c.getString(c.getColumnIndex("pushserver")).equals("1")) {
				boolean isPushStopped = JPushInterface
						.isPushStopped(KqFowMainActivity.this);
				if (isPushStopped) {
					JPushInterface.resumePush(KqFowMainActivity.this);
				}
				// Same builder for notification ids 1 to 6: the status-bar icon is icloud, the
				// notification auto-cancels on tap, and it uses the default sound, vibration and
				// lights.
				BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
						KqFowMainActivity.this);
				builder.statusBarDrawable = R.drawable.icloud;
				builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
				builder.notificationDefaults = Notification.DEFAULT_SOUND| Notification.DEFAULT_VIBRATE| Notification.DEFAULT_LIGHTS;
				JPushInterface.setPushNotificationBuilder(1, builder);
				JPushInterface.setPushNotificationBuilder(2, builder);
				JPushInterface.setPushNotificationBuilder(3, builder);
				JPushInterface.setPushNotificationBuilder(4, builder);
				JPushInterface.setPushNotificationBuilder(5, builder);
				JPushInterface.setPushNotificationBuilder(6, builder);
			} else {
				JPushInterface.stopPush(KqFowMainActivity.this);
			}
		} else {
			// First run with no servermessage row: create the default row, with push and GPS on
			// and every counter at "0". Push is then configured exactly as in the enabled branch.
			ContentValues values = new ContentValues();
			values.put("pushserver", "1");
			values.put("flowcheckinfo", "0");
			values.put("flowfinish", "0");
			values.put("execptiondata", "0");
			values.put("empinforemark", "0");
			values.put("notice", "0");
			values.put("loginout", "0");
			values.put("VerNumber", "0");
			values.put("gps", "1");
			helper.insert(values, "servermessage");
			boolean isPushStopped = JPushInterface.isPushStopped(KqFowMainActivity.this);
			if (isPushStopped) {JPushInterface.resumePush(KqFowMainActivity.this);}
			BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(KqFowMainActivity.this);
			builder.statusBarDrawable = R.drawable.icloud;
			builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
			builder.notificationDefaults = Notification.DEFAULT_SOUND| Notification.DEFAULT_VIBRATE| Notification.DEFAULT_LIGHTS;
			JPushInterface.setPushNotificationBuilder(1, builder);
			JPushInterface.setPushNotificationBuilder(2, builder);
			JPushInterface.setPushNotificationBuilder(3, builder);
			JPushInterface.setPushNotificationBuilder(4, builder);
			JPushInterface.setPushNotificationBuilder(5, builder);
			JPushInterface.setPushNotificationBuilder(6, builder);
		}
		// Refreshes the counters and login status from the server off the UI thread; the poller
		// shows the result on its next pass.
		Thread thread = new Thread(new GetServerMessageThread());
		thread.start();
	}

	// Recomputes only the tab badge, using the same sum and Version rule as the poller. handler1
	// code 12 calls it as well as onCreate.
	private void GetMessage() {
		Cursor c = helper.query("servermessage");
		if (c.getCount() == 0) {
			main_tab_new_message.setVisibility(View.GONE);
		} else {
			c.moveToLast();
			String flowcheckinfo = c.getString(c.getColumnIndex("flowcheckinfo"));
			String flowfinish = c.getString(c.getColumnIndex("flowfinish"));
			String execptiondata = c.getString(c.getColumnIndex("execptiondata"));
			String notice = c.getString(c.getColumnIndex("notice"));
			String empinforemark = c.getString(c.getColumnIndex("empinforemark"));
			int Count = 0;
			if (Version >= 4) {
				Count = Integer.parseInt(flowcheckinfo)+ Integer.parseInt(flowfinish)+ Integer.parseInt(execptiondata)+ Integer.parseInt(notice)+ Integer.parseInt(empinforemark);
			} else {
				Count = Integer.parseInt(flowcheckinfo)+ Integer.parseInt(flowfinish)+ Integer.parseInt(execptiondata)+ Integer.parseInt(notice);
			}
			if (Count > 0) {
				main_tab_new_message.setVisibility(View.VISIBLE);
				main_tab_new_message.setText(Count + "");
			} else {
				main_tab_new_message.setVisibility(View.GONE);
			}
		}
		c.close();
	}

	@SuppressLint("InflateParams")
	private void iniVariable() {
		// List order fixes the page indices used everywhere else: 0 functions, 1 applications, 2
		// messages, 3 settings.
		mViews = new ArrayList<View>();
		View view1 = inflate.inflate(R.layout.kqflowselect, (ViewGroup) findViewById(R.id.kqflowselect));
		View view2 = inflate.inflate(R.layout.kqflowpeople, (ViewGroup) findViewById(R.id.kqflowpeople));
		View view3 = inflate.inflate(R.layout.kqflowmyjob, (ViewGroup) findViewById(R.id.kqflowmyjob));
		View view4 = inflate.inflate(R.layout.mysetting, (ViewGroup) findViewById(R.id.mysetting_layout));
		mViews.add(view1);
		mViews.add(view2);
		mViews.add(view3);
		mViews.add(view4);
		// From here the pager calls instantiateItem lazily, so each page is wired only when it is
		// first created.
		mViewPager.setAdapter(new MyPagerAdapter());
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each tab id to its page index; an id not listed leaves the pager unchanged.
		if (checkedId == R.id.kqfowmain_tab_select) {
			mViewPager.setCurrentItem(0);
		} else if (checkedId == R.id.kqfowmain_tab_people) {
			mViewPager.setCurrentItem(1);
		} else if (checkedId == R.id.kqfowmain_tab_job) {
			mViewPager.setCurrentItem(2);
		} else if (checkedId == R.id.kqfowmain_tab_settings) {
			mViewPager.setCurrentItem(3);
		}
	}

	// Adapter over the fixed mViews list. instantiateItem finds the views in a page, applies the
	// saved skin, and binds listeners and badge fields each time the pager adds that page. A page
	// destroyed and later rebuilt is therefore rewired and re-reads the database.
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View v, int position, Object obj) {
			((ViewPager) v).removeView(mViews.get(position));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public Object instantiateItem(View v, int position) {
			// The same View object is reused for a position, so rebuilding a page rebinds the same
			// child views.
			View view = mViews.get(position);
			if (position == 0) {
				Button kaoqin_kqjl = (Button) view.findViewById(R.id.kqflow_kaoqin_kqjl);

				header_one = (ViewGroup) view.findViewById(R.id.header);
				// Skin lookup: colour columns are tested in the order blue, yellow, red, green,
				// black and the first holding "1" picks the drawable. With no row or no match, the
				// header keeps its layout background.
				Cursor cursor = helper.query("pifu");
				if (cursor.getCount() != 0) {
					cursor.moveToLast();
					if (cursor.getString(cursor.getColumnIndex("blue")).equals("1")) {
						header_one.setBackgroundResource(R.drawable.sso_app_bg);
					} else if (cursor.getString(cursor.getColumnIndex("yellow")).equals("1")) {
						header_one.setBackgroundResource(R.drawable.score_btn_selected_middle);
					} else if (cursor.getString(cursor.getColumnIndex("red")).equals("1")) {
						header_one.setBackgroundResource(R.drawable.sidebar_bg);
					} else if (cursor.getString(cursor.getColumnIndex("green")).equals("1")) {
						header_one.setBackgroundResource(R.drawable.filelook_icon_mp3);
					} else if (cursor.getString(cursor.getColumnIndex("black")).equals("1")) {
						header_one.setBackgroundResource(R.drawable.actionbar_item_pressed);
					}
				}
				cursor.close();

				Button kaoqin_calnoza = (Button) view.findViewById(R.id.kqflow_kaoqin_calnoza);
				Button kaoqin_mitavo = (Button) view.findViewById(R.id.kqflow_kaoqin_mitavo);
				Button evnevel = (Button) view.findViewById(R.id.kqflow_evnevel);
				Button kqflow_field = (Button) view.findViewById(R.id.kqflow_field);
				Button elretec = (Button) view.findViewById(R.id.kqflow_elretec);

				// Each button starts its own activity with a distinct request code;
				// onActivityResult treats request 19 specially and refreshes server data for every
				// return.
				kaoqin_kqjl.setOnClickListener(new kaoqin_kqjl_Listener());
				kaoqin_calnoza.setOnClickListener(new kaoqin_calnoza_Listener());
				kaoqin_mitavo.setOnClickListener(new kaoqin_mitavo_Listener());
				evnevel.setOnClickListener(new evnevel_Listener());
				kqflow_field.setOnClickListener(new kqflow_field_Listener());
				elretec.setOnClickListener(new elretec_Listener());
				Button dalsalin = (Button) view.findViewById(R.id.dalsalin);
				dalsalin.setOnClickListener(new dalsalin_Listener());
			} else if (position == 1) {

				header_two = (ViewGroup) view.findViewById(R.id.header);
				Cursor cursor = helper.query("pifu");
				if (cursor.getCount() != 0) {
					cursor.moveToLast();
					if (cursor.getString(cursor.getColumnIndex("blue")).equals("1")) {
						header_two.setBackgroundResource(R.drawable.sso_app_bg);
					} else if (cursor.getString(cursor.getColumnIndex("yellow")).equals("1")) {
						header_two.setBackgroundResource(R.drawable.score_btn_selected_middle);
					} else if (cursor.getString(cursor.getColumnIndex("red")).equals("1")) {
						header_two.setBackgroundResource(R.drawable.sidebar_bg);
					} else if (cursor.getString(cursor.getColumnIndex("green")).equals("1")) {
						header_two.setBackgroundResource(R.drawable.filelook_icon_mp3);
					} else if (cursor.getString(cursor.getColumnIndex("black")).equals("1")) {
						header_two.setBackgroundResource(R.drawable.actionbar_item_pressed);
					}
				}
				cursor.close();

				Button qjsq = (Button) view.findViewById(R.id.kqflow_qjsq);
				Button jbsq = (Button) view.findViewById(R.id.kqflow_jbsq);
				Button bksq = (Button) view.findViewById(R.id.kqflow_bksq);
				Button shebao = (Button) view.findViewById(R.id.kqflow_shebao);
				Button gongzi = (Button) view.findViewById(R.id.kqflow_gongzi);

				TextView shebao_text = (TextView) view.findViewById(R.id.kqflow_shebao_text);
				TextView gongzi_text = (TextView) view.findViewById(R.id.kqflow_gongzi_text);

				// Below tier 4 the social security and salary entries are hidden, and their
				// listeners also refuse.
				if (Version < 4) {
					shebao.setVisibility(View.GONE);
					shebao_text.setVisibility(View.GONE);
					gongzi.setVisibility(View.GONE);
					gongzi_text.setVisibility(View.GONE);
				}

				qjsq.setOnClickListener(new qjsq_Listener());
				jbsq.setOnClickListener(new jbsq_Listener());
				bksq.setOnClickListener(new bksq_Listener());
				shebao.setOnClickListener(new shebao_Listener());
				gongzi.setOnClickListener(new gongzi_Listener());
			} else if (position == 2) {

				header_three = (ViewGroup) view.findViewById(R.id.header);
				Cursor cursor = helper.query("pifu");
				if (cursor.getCount() != 0) {
					cursor.moveToLast();
					if (cursor.getString(cursor.getColumnIndex("blue")).equals("1")) {
						header_three.setBackgroundResource(R.drawable.sso_app_bg);
					} else if (cursor.getString(cursor.getColumnIndex("yellow")).equals("1")) {
						header_three.setBackgroundResource(R.drawable.score_btn_selected_middle);
					} else if (cursor.getString(cursor.getColumnIndex("red")).equals("1")) {
						header_three.setBackgroundResource(R.drawable.sidebar_bg);
					} else if (cursor.getString(cursor.getColumnIndex("green")).equals("1")) {
						header_three.setBackgroundResource(R.drawable.filelook_icon_mp3);
					} else if (cursor.getString(cursor.getColumnIndex("black")).equals("1")) {
						header_three.setBackgroundResource(R.drawable.actionbar_item_pressed);
					}
				}
				cursor.close();

				// Assigning these fields is what lets the poller start updating the page-2 badges.
				flowcheckinfo = (TextView) view.findViewById(R.id.kqflow_flowcheckinfo);
				flowfinish = (TextView) view.findViewById(R.id.kqflow_flowfinish);
				execptiondata = (TextView) view.findViewById(R.id.kqflow_execptiondata);
				noticedata = (TextView) view.findViewById(R.id.kqflow_noticemessage);
				noticedata = (TextView) view.findViewById(R.id.kqflow_noticemessage);
				empinforemarkdata = (TextView) view.findViewById(R.id.kqflow_empinforemark);

				Button notice_message = (Button) view.findViewById(R.id.kqflow_notice_message);
				ViewGroup notice_message_layout = (ViewGroup) view.findViewById(R.id.kqflow_noticemessagelayout);

				Button empinforemark_message = (Button) view.findViewById(R.id.kqflow_empinforemark_message);
				ViewGroup empinforemark_message_layout = (ViewGroup) view.findViewById(R.id.kqflow_empinforemarklayout);

				Button flow_message = (Button) view.findViewById(R.id.kqflow_flow_message);
				ViewGroup flow_message_layout = (ViewGroup) view.findViewById(R.id.kqflow_flowmessagelayout);

				Button myflow_message = (Button) view.findViewById(R.id.kqflow_myflow_message);
				ViewGroup myflow_message_layout = (ViewGroup) view.findViewById(R.id.kqflow_myflowmessagelayout);

				Button kqyc_message = (Button) view.findViewById(R.id.kqflow_kqyc_message);
				ViewGroup kqyc_message_layout = (ViewGroup) view.findViewById(R.id.kqflow_kqycmessagelayout);

				// The button and its surrounding row share one listener type, so tapping anywhere
				// on the row opens the same screen.
				notice_message.setOnClickListener(new notice_message_Listener());
				notice_message_layout.setOnClickListener(new notice_message_Listener());
				empinforemark_message.setOnClickListener(new empinforemark_message_Listener());
				empinforemark_message_layout.setOnClickListener(new empinforemark_message_Listener());
				// The HR reminder row is hidden below tier 4, matching the gate used by the
				// poller.
				if (Version < 4) {
					empinforemark_message_layout.setVisibility(View.GONE);
				}
				flow_message.setOnClickListener(new flow_message_Listener());
				flow_message_layout.setOnClickListener(new flow_message_Listener());
				myflow_message.setOnClickListener(new myflow_message_Listener());
				myflow_message_layout.setOnClickListener(new myflow_message_Listener());
				kqyc_message.setOnClickListener(new kqyc_message_Listener());
				kqyc_message_layout.setOnClickListener(new kqyc_message_Listener());

				// Fills the page-2 badges right away instead of waiting up to two seconds for the
				// poller. The HR reminder count is shown here without the Version check; the
				// poller hides it on its next pass when Version is below 4.
				Cursor c = helper.query("servermessage");
				if (c.getCount() == 0) {
					noticedata.setVisibility(View.GONE);
					execptiondata.setVisibility(View.GONE);
					flowcheckinfo.setVisibility(View.GONE);
					flowfinish.setVisibility(View.GONE);
					empinforemarkdata.setVisibility(View.GONE);
				} else {
				
					c.moveToLast();
					String flowcheckinfoNum = c.getString(c.getColumnIndex("flowcheckinfo"));
					String flowfinishNum = c.getString(c.getColumnIndex("flowfinish"));
					String execptiondataNum = c.getString(c.getColumnIndex("execptiondata"));
					String notice = c.getString(c.getColumnIndex("notice"));
					String empinforemark = c.getString(c.getColumnIndex("empinforemark"));
					if (Integer.parseInt(notice) > 0) {
						noticedata.setVisibility(View.VISIBLE);
						noticedata.setText(notice);
					} else {
						noticedata.setVisibility(View.GONE);
					}
					if (Integer.parseInt(empinforemark) > 0) {
						empinforemarkdata.setVisibility(View.VISIBLE);
						empinforemarkdata.setText(empinforemark);
					} else {
						empinforemarkdata.setVisibility(View.GONE);
					}
					if (Integer.parseInt(execptiondataNum) > 0) {
						execptiondata.setVisibility(View.VISIBLE);
						execptiondata.setText(execptiondataNum);
					} else {
						execptiondata.setVisibility(View.GONE);
					}
					if (Integer.parseInt(flowcheckinfoNum) > 0) {
						flowcheckinfo.setVisibility(View.VISIBLE);
						flowcheckinfo.setText(flowcheckinfoNum);
					} else {
						flowcheckinfo.setVisibility(View.GONE);
					}
					if (Integer.parseInt(flowfinishNum) > 0) {
						flowfinish.setVisibility(View.VISIBLE);
						flowfinish.setText(flowfinishNum);
					} else {
						flowfinish.setVisibility(View.GONE);
					}
				}
				c.close();
			} else if (position == 3) {
		
				// Settings page: profile data, toggle switches and the version check.
				header_four = (ViewGroup) view.findViewById(R.id.header);
				Cursor cursor = helper.query("pifu");
				if (cursor.getCount() != 0) {
					cursor.moveToLast();
					if (cursor.getString(cursor.getColumnIndex("blue")).equals("1")) {
						header_four.setBackgroundResource(R.drawable.sso_app_bg);
					} else if (cursor.getString(cursor.getColumnIndex("yellow")).equals("1")) {
						header_four.setBackgroundResource(R.drawable.score_btn_selected_middle);
					} else if (cursor.getString(cursor.getColumnIndex("red")).equals("1")) {
						header_four.setBackgroundResource(R.drawable.sidebar_bg);
					} else if (cursor.getString(cursor.getColumnIndex("green")).equals("1")) {
						header_four.setBackgroundResource(R.drawable.filelook_icon_mp3);
					} else if (cursor.getString(cursor.getColumnIndex("black")).equals("1")) {
						header_four.setBackgroundResource(R.drawable.actionbar_item_pressed);
					}
				}
				cursor.close();
			
				ImageButton imguser = (ImageButton) view.findViewById(R.id.imguser);
				TextView setting_name = (TextView) view.findViewById(R.id.setting_name);
				TextView setting_gonghao = (TextView) view.findViewById(R.id.setting_gonghao);
				TextView setting_deptname = (TextView) view.findViewById(R.id.setting_deptname);
				TextView setting_gangwei = (TextView) view.findViewById(R.id.setting_gangwei);
				setting_about_ico = (TextView) view.findViewById(R.id.setting_about_ico);
				// Cleared until the version check reports an update (code 8 sets the marker
				// drawable, code 9 clears it).
				setting_about_ico.setBackgroundResource(R.drawable.no_bg);

				ViewGroup safepassword = (ViewGroup) view.findViewById(R.id.safepassword);
				setting_servermessage2 = (Button) view.findViewById(R.id.setting_servermessage2);
				ViewGroup about = (ViewGroup) view.findViewById(R.id.about);
				ViewGroup server = (ViewGroup) view.findViewById(R.id.server);
				ViewGroup pifu = (ViewGroup) view.findViewById(R.id.pifu);
				ViewGroup loginout = (ViewGroup) view.findViewById(R.id.loginout);
				setting_gps1 = (Button) view.findViewById(R.id.setting_gps1);

                
				safepassword.setOnClickListener(new setting_safepasswd2_Listener());
				setting_servermessage2.setOnClickListener(new setting_servermessage22_Listener());
				about.setOnClickListener(new about_Listener());
				server.setOnClickListener(new server_Listener());
				loginout.setOnClickListener(new login_out_btn_Listener());
				pifu.setOnClickListener(new pifu_Listener());
				setting_gps1.setOnClickListener(new gps_Listener());
                
				// The server-address row is hidden, and the logout row gets a 20-pixel top margin
				// to make up for the gap.
				server.setVisibility(View.GONE);
				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
				layoutParam.setMargins(0, 20, 0, 0);
				loginout.setLayoutParams(layoutParam);
			
				// Re-reads the session here as well, and GongHao is set only by this block.
				Cursor c = helper.query("LoginInfo");
				if (c.getCount() != 0) {
					c.moveToLast();
					YKQ = c.getString(c.getColumnIndex("YKQ"));
					setting_name.setText(c.getString(c.getColumnIndex("name")));
					setting_gonghao.setText(c.getString(c.getColumnIndex("username")));
					setting_deptname.setText(c.getString(c.getColumnIndex("deptname")));
					setting_gangwei.setText(c.getString(c.getColumnIndex("gangwei")));
					GongHao = c.getString(c.getColumnIndex("username"));
					LoginServer = c.getString(c.getColumnIndex("server"));
					TicketID = c.getString(c.getColumnIndex("ticketid"));
					EmpID = c.getString(c.getColumnIndex("empid"));

					// A null photo column gives the bundled default photo. A stored blob that
					// fails to decode also falls back to the same default.
					if (c.getBlob(c.getColumnIndex("img")) == null) {

						Resources res = getResources();
						bitmap = BitmapFactory.decodeResource(res, R.drawable.myphoto);

					} else {
						try {
							bitmap = DBHelper.cursorToBmp(c,c.getColumnIndex("img"));
						} catch (Exception e) {
							e.printStackTrace();
							Resources res = getResources();
							bitmap = BitmapFactory.decodeResource(res,R.drawable.myphoto);
						}
					}
					Drawable drawable = new BitmapDrawable(bitmap);
					imguser.setBackgroundDrawable(drawable);
				
					// The two switches mirror pushserver and gps. A missing row is created with
					// both on, which is why both switches are drawn as on in that branch.
					Cursor c1 = helper.query("servermessage");
					if (c1.getCount() != 0) {
						c1.moveToLast();
						if (c1.getString(c1.getColumnIndex("pushserver")).equals("1")) {
							setting_servermessage2.setBackgroundResource(R.drawable.get_on);
						} else {
							setting_servermessage2.setBackgroundResource(R.drawable.get_off);
						}
						if (c1.getString(c1.getColumnIndex("gps")).equals("1")) {
							setting_gps1.setBackgroundResource(R.drawable.get_on);
						} else {
							setting_gps1.setBackgroundResource(R.drawable.get_off);
						}
					} else {
						ContentValues values = new ContentValues();
						values.put("pushserver", "1");
						values.put("flowcheckinfo", "0");
						values.put("flowfinish", "0");
						values.put("execptiondata", "0");
						values.put("empinforemark", "0");
						values.put("notice", "0");
						values.put("loginout", "0");
						values.put("VerNumber", "0");
						values.put("gps", "1");
						helper.insert(values, "servermessage");
						setting_servermessage2.setBackgroundResource(R.drawable.get_on);
						setting_gps1.setBackgroundResource(R.drawable.get_on);
					}
					c1.close();
				}
				// Starts a version check each time this page is instantiated, even when no
				// LoginInfo row was found.
				Thread thread = new Thread(new GetNewVerThread());
				thread.start();
				c.close();
			}

			((ViewPager) v).addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because the key object returned by instantiateItem is the
			// page View.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so the page is not restored from saved state.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

	// Keeps the tab bar in step with swipes: it colours the selected tab blue and the rest grey,
	// then checks the matching radio button.
	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				main_tab_select.setTextColor(Color.rgb(24, 183, 241));
				main_tab_people.setTextColor(Color.rgb(122, 126, 131));
				main_tab_job.setTextColor(Color.rgb(122, 126, 131));
				main_tab_settings.setTextColor(Color.rgb(122, 126, 131));
				// Checking the button fires onCheckedChanged, which asks the pager for the page it
				// already shows, so the two listeners do not keep bouncing.
				main_tab_select.performClick();
			} else if (position == 1) {
				main_tab_select.setTextColor(Color.rgb(122, 126, 131));
				main_tab_people.setTextColor(Color.rgb(24, 183, 241));
				main_tab_job.setTextColor(Color.rgb(122, 126, 131));
				main_tab_settings.setTextColor(Color.rgb(122, 126, 131));
				main_tab_people.performClick();
			} else if (position == 2) {
				main_tab_select.setTextColor(Color.rgb(122, 126, 131));
				main_tab_people.setTextColor(Color.rgb(122, 126, 131));
				main_tab_job.setTextColor(Color.rgb(24, 183, 241));
				main_tab_settings.setTextColor(Color.rgb(122, 126, 131));
				main_tab_job.performClick();
			} else if (position == 3) {
				main_tab_select.setTextColor(Color.rgb(122, 126, 131));
				main_tab_people.setTextColor(Color.rgb(122, 126, 131));
				main_tab_job.setTextColor(Color.rgb(122, 126, 131));
				main_tab_settings.setTextColor(Color.rgb(24, 183, 241));
				main_tab_settings.performClick();
			}
		}
	}

	// Punch screen. It needs a login row, Version above 0 and a checktimetype other than "0"; with
	// no login row the tap does nothing at all.
	private class evnevel_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Cursor c = helper.query("LoginInfo");
			if (c.getCount() != 0) {
				c.moveToLast();
				String CheckTimeType = c.getString(c.getColumnIndex("checktimetype"));
				if (Version > 0 &&!CheckTimeType.equals("0")) {
					Intent intent = new Intent();
					intent.setClass(KqFowMainActivity.this,EvneVelMainActivity.class);
					startActivityForResult(intent, 5);
				} else {
					mMessageBar.show("您未开通APP打卡功能");
				}
			}
		}
	}

	// Attendance-record screen for any non-zero tier, request code 1.
	private class kaoqin_kqjl_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (Version > 0) {
				Intent intent = new Intent();
				intent.setClass(KqFowMainActivity.this, KqJlMainActivity.class);
				startActivityForResult(intent, 1);
			} else {
				mMessageBar.show("您未开通此功能");
			}
		}
	}

	private class kaoqin_calnoza_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (Version > 0) {
				Intent intent = new Intent();
				intent.setClass(KqFowMainActivity.this,CalnoZaMainActivity.class);
				startActivityForResult(intent, 2);
			} else {
				mMessageBar.show("您未开通此功能");
			}
		}
	}

	private class kaoqin_mitavo_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (Version > 0) {
				Intent intent = new Intent();
				intent.setClass(KqFowMainActivity.this,MitaVoMainActivity.class);
				startActivityForResult(intent, 3);
			} else {
				mMessageBar.show("您未开通此功能");
			}
		}
	}

	// Leave applications need tier 2 or above, request code 7.
	private class qjsq_Listener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (Version >= 2) {
				Intent intent = new Intent();
				intent.setClass(KqFowMainActivity.this, QjSqJlMainActivity.class);
				startActivityForResult(intent, 7);
			} else {
				mMessageBar.show("您未开通此功能");
			}

		}
	}

	private class jbsq_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (Version >= 2) {
				Intent intent = new Intent();
				intent.setClass(KqFowMainActivity.this,JbSqJlMainActivity.class);
				startActivityForResult(intent, 8);
			} else {
				mMessageBar.show("您未开通此功能");
			}
		}
	}

	private class bksq_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (Version >= 2) {
				Intent intent = new Intent();
				intent.setClass(KqFowMainActivity.this, BkSqJlMainActivity.class);
				startActivityForResult(intent, 9);
			} else {
				mMessageBar.show("您未开通此功能");
			}
		}
	}

	// Social security needs tier 4; the gate is checked here as well as by hiding the button.
	private class shebao_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (Version < 4) {
				mMessageBar.show("您未开通此功能");
			} else {
				Intent intent = new Intent();
				intent.setClass(KqFowMainActivity.this, SbJlMainActivity.class);
				startActivityForResult(intent, 10);
			}
		}
	}

	private class gongzi_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (Version < 4) {
				mMessageBar.show("您未开通此功能");
			} else {
				// Offers two choices: index 0 opens the salary-detail screen and any other index
				// opens the salary-analysis screen. Both use request code 11.
				final ActionSheet actionSheet = new ActionSheet(KqFowMainActivity.this);
				actionSheet.show("请选择功能", new String[] { "薪资明细", "薪资分析" }, new Method.Action1<Integer>() {
					@Override
					public void invoke(Integer index) {
						actionSheet.hide();
						Intent intent = new Intent();
						intent.setClass(KqFowMainActivity.this, index == 0 ? GzJlMainActivity.class : GzFxMainActivity.class);
						startActivityForResult(intent, 11);
					}
				});
			}
		}
	}

	private class dalsalin_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (Version > 0) {
				Intent intent = new Intent();
				intent.setClass(KqFowMainActivity.this, DalsaLinMainActivity.class);
				// Tells the opened screen which caller it came from.
				intent.putExtra("Ver", "KqFlow");
				startActivityForResult(intent, 20);
			} else {
				mMessageBar.show("您未开通此功能");
			}
		}
	}

	private class flow_message_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (Version >= 2) {
				Intent intent = new Intent();
				intent.setClass(KqFowMainActivity.this, FlowMainActivity.class);
				startActivityForResult(intent, 14);
			} else {
				mMessageBar.show("您未开通此功能");
			}
		}
	}

	private class notice_message_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (Version > 0) {
				Intent intent = new Intent();
				intent.setClass(KqFowMainActivity.this, NoticeMainActivity.class);
				startActivityForResult(intent, 12);
			} else {
				mMessageBar.show("您未开通此功能");
			}
		}
	}

	// Opens the same activity as the third function button, but under request code 16.
	private class kqyc_message_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (Version > 0) {
				Intent intent = new Intent();
				intent.setClass(KqFowMainActivity.this,MitaVoMainActivity.class);
				startActivityForResult(intent, 16);
			} else {
				mMessageBar.show("您未开通此功能");
			}
		}
	}

	private class kqflow_field_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (Version >= 3) {
				Intent intent = new Intent();
				intent.setClass(KqFowMainActivity.this, PatrolMainActivity.class);
				startActivityForResult(intent, 6);
			} else {
				mMessageBar.show("您未开通此功能");
			}
		}
	}

	private class elretec_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (Version > 0) {
				Intent intent = new Intent();
				intent.setClass(KqFowMainActivity.this, ElreTecMainActivity.class);
				startActivityForResult(intent, 4);
			} else {
				mMessageBar.show("您未开通此功能");
			}
		}
	}

	private class empinforemark_message_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (Version > 0) {
				Intent intent = new Intent();
				intent.setClass(KqFowMainActivity.this, RsBwMainActivity.class);
				startActivityForResult(intent, 13);
			} else {
				mMessageBar.show("您未开通此功能");
			}
		}
	}

	
	private class myflow_message_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (Version >= 2) {
				Intent intent = new Intent();
				intent.setClass(KqFowMainActivity.this, MyFlowMainActivity.class);
				startActivityForResult(intent, 15);
			} else {
				mMessageBar.show("您未开通此功能");
			}
		}
	}

	// Safe password dialog, tier 4 and above. A stored value that is null, empty or the literal
	// anyType{} counts as unset and shows the create layout. Otherwise the change layout is shown,
	// which also asks for the old password.
	private class setting_safepasswd2_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (Version < 4) {
				mMessageBar.show("您未开通此功能");
			} else {
				Cursor c = helper.query("LoginInfo");
				c.moveToLast();
				final String old = c.getString(c.getColumnIndex("safepassword"));
				c.close();
				final boolean isnew = old == null || old.length() == 0 || old.equals("anyType{}");
				final View view = inflate.inflate(isnew ? R.layout.safepassword : R.layout.safepasswordchange, null);
				new AlertDialog.Builder(KqFowMainActivity.this).setTitle("安全密码").setView(view).setNegativeButton("取消", null)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String one = ((TextView) view.findViewById(isnew ? R.id.safe_password_one : R.id.safe_password_two_c)).getText().toString();
						String two = ((TextView) view.findViewById(isnew ? R.id.safe_password_two : R.id.safe_password_three_c)).getText().toString();
						// Checks run in this order: wrong old password gives code 2, mismatched
						// entries give code 0, a length other than six gives code 3. Only input
						// that passes all three reaches the server. Example: "12345" entered twice
						// passes the match test and is rejected with code 3.
						if (!isnew && !old.equals(((TextView) view.findViewById(R.id.safe_password_one_c)).getText().toString())) {
							handler1.sendEmptyMessage(2);
						} else if (!one.equals(two)) {
							handler1.sendEmptyMessage(0);
						} else if (one.length() != 6) {
							handler1.sendEmptyMessage(3);
						} else {
							new Thread(new SafePasswordThread(one)).start();
						}
					}
				}).show();
			}
		}
	}

	@SuppressLint("SdCardPath")
	private class server_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(KqFowMainActivity.this, SettingServices.class);
			startActivityForResult(intent, 18);
		}
	}

	// Logout goes through a one-option confirmation sheet. Choosing index 0 shows the loading HUD
	// and runs LoginOutThread, whose code 14 clears local data.
	private class login_out_btn_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			final ActionSheet actionSheet = new ActionSheet(KqFowMainActivity.this);
			actionSheet.show("您确定注销账号？注销后，将删除个人设置信息",new String[] { "注销账号" },new Method.Action1<Integer>() {

				@Override
				public void invoke(Integer index) {
					actionSheet.hide();
					if (index == 0) {
						SimpleHUD.showLoadingMessage(KqFowMainActivity.this,"登出中...", true);
						Thread thread = new Thread(new LoginOutThread());
						thread.start();
					}
				}
			});
		}
	}

	// GPS switch. With stored gps "1" it calls GetVer.openGPS when GetVer.isOPen is true, stores
	// "0" and sends code 10. Otherwise it calls openGPS when isOPen is false, stores "1" and sends
	// code 11. With no row it inserts the default row (gps "1") and sends 11.
	private class gps_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Message msg = handler1.obtainMessage();
		
			Cursor c = helper.query("servermessage");
			if (c.getCount() != 0) {
				c.moveToLast();
				if (c.getString(c.getColumnIndex("gps")).equals("1")) {
					String sql = "";
					if (GetVer.isOPen(mContext)) {
						GetVer.openGPS(mContext);
					}
					sql = "update servermessage SET gps = '0'";
					helper.execSQL(sql);
					msg.what = 10;
					handler1.sendMessage(msg);
				} else {
					String sql = "";
					if (!GetVer.isOPen(mContext)) {
						GetVer.openGPS(mContext);
					}
					sql = "update servermessage SET gps = '1'";
					helper.execSQL(sql);
					msg.what = 11;
					handler1.sendMessage(msg);
				}
			} else {
				ContentValues values = new ContentValues();
				values.put("pushserver", "1");
				values.put("flowcheckinfo", "0");
				values.put("flowfinish", "0");
				values.put("execptiondata", "0");
				values.put("empinforemark", "0");
				values.put("notice", "0");
				values.put("loginout", "0");
				values.put("VerNumber", "0");
				values.put("gps", "1");
				helper.insert(values, "servermessage");

				msg.what = 11;
				handler1.sendMessage(msg);
			}
			
		}
	}

	// Push switch. It flips pushserver between "1" and "0", stops or resumes JPush to match, and
	// sends code 4 or 5 so handler1 redraws the switch. A missing row is created with push on and
	// reported as code 5.
	private class setting_servermessage22_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Message msg = handler1.obtainMessage();
			String sql = "";
			Cursor c = helper.query("servermessage");
			if (c.getCount() != 0) {
				c.moveToLast();
				if (c.getString(c.getColumnIndex("pushserver")).equals("1")) {
					System.out.println("关闭消息推送...");
					JPushInterface.stopPush(KqFowMainActivity.this
							.getApplicationContext());
					sql = "update servermessage SET pushserver = '0'";
					helper.execSQL(sql);

					msg.what = 4;
					handler1.sendMessage(msg);
				} else {
					System.out.println("开启消息推送...");
					boolean isPushStopped = JPushInterface
							.isPushStopped(KqFowMainActivity.this
									.getApplicationContext());
					if (isPushStopped) {
						JPushInterface.resumePush(KqFowMainActivity.this
								.getApplicationContext());
					}
					sql = "update servermessage SET pushserver = '1'";
					helper.execSQL(sql);

					msg.what = 5;
					handler1.sendMessage(msg);
				}
			} else {
				ContentValues values = new ContentValues();
				values.put("pushserver", "1");
				values.put("flowcheckinfo", "0");
				values.put("flowfinish", "0");
				values.put("execptiondata", "0");
				values.put("empinforemark", "0");
				values.put("notice", "0");
				values.put("loginout", "0");
				values.put("VerNumber", "0");
				values.put("gps", "1");
				helper.insert(values, "servermessage");

				System.out.println("开启消息推送...");
				boolean isPushStopped = JPushInterface.isPushStopped(KqFowMainActivity.this.getApplicationContext());
				if (isPushStopped) {
					JPushInterface.resumePush(KqFowMainActivity.this.getApplicationContext());
				}
				msg.what = 5;
				handler1.sendMessage(msg);
			}
			
		}
	}

	// The skin page result comes back under request code 19 and is applied in onActivityResult.
	private class pifu_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(KqFowMainActivity.this, PiFu.class);
			startActivityForResult(intent, 19);

		}
	}

	private class about_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(KqFowMainActivity.this, About.class);
			startActivityForResult(intent, 17);
		}
	}

	// Back must be pressed twice within 2000 ms to quit. Example: a press at t=10000 shows the
	// toast and stores 10000; a second press at t=11500 differs by 1500, so the activity finishes
	// and the process exits. A press at t=12500 would instead show the toast again.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// Starts at 0, so the very first back press is always more than 2000 ms after it and only
	// shows the hint.
	private long exitTime = 0;

	// Every return from a child screen starts a fresh GetServerMessageThread, so counters cleared
	// or changed there reach the badges through the poller.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Thread thread = new Thread(new GetServerMessageThread());
		thread.start();

		if (resultCode == RESULT_OK && requestCode == 19) {
			System.out.println("data.getStringExtra===" +data.getExtras().getString("pifu"));
			// Applies the chosen skin to all four headers. The value "dahai" maps to the same
			// drawable as the red column in the startup lookup.
			if (data.getStringExtra("pifu").equals("blue")) {
				header_one.setBackgroundResource(R.drawable.sso_app_bg);
				header_two.setBackgroundResource(R.drawable.sso_app_bg);
				header_three.setBackgroundResource(R.drawable.sso_app_bg);
				header_four.setBackgroundResource(R.drawable.sso_app_bg);
			} else if (data.getStringExtra("pifu").equals("yellow")) {
				header_one.setBackgroundResource(R.drawable.score_btn_selected_middle);
				header_two.setBackgroundResource(R.drawable.score_btn_selected_middle);
				header_three.setBackgroundResource(R.drawable.score_btn_selected_middle);
				header_four.setBackgroundResource(R.drawable.score_btn_selected_middle);
			} else if (data.getStringExtra("pifu").equals("dahai")) {
				header_one.setBackgroundResource(R.drawable.sidebar_bg);
				header_two.setBackgroundResource(R.drawable.sidebar_bg);
				header_three.setBackgroundResource(R.drawable.sidebar_bg);
				header_four.setBackgroundResource(R.drawable.sidebar_bg);
			} else if (data.getStringExtra("pifu").equals("green")) {
				header_one.setBackgroundResource(R.drawable.filelook_icon_mp3);
				header_two.setBackgroundResource(R.drawable.filelook_icon_mp3);
				header_three.setBackgroundResource(R.drawable.filelook_icon_mp3);
				header_four.setBackgroundResource(R.drawable.filelook_icon_mp3);
			} else if (data.getStringExtra("pifu").equals("black")) {
				header_one.setBackgroundResource(R.drawable.actionbar_item_pressed);
				header_two.setBackgroundResource(R.drawable.actionbar_item_pressed);
				header_three.setBackgroundResource(R.drawable.actionbar_item_pressed);
				header_four.setBackgroundResource(R.drawable.actionbar_item_pressed);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the badge poller; without this line the runnable would keep rescheduling itself
		// after the activity is gone.
		handler.removeCallbacks(runnable);
		System.out.println("刷新main新提醒数量停止中...");
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	class LoginUserImgThread implements Runnable {
		/**
		 * Downloads the user photo when LoginInfo has none. It decodes the Base64 Image property,
		 * or uses the default photo when the service returns anyType{}, then stores the result as
		 * PNG bytes in LoginInfo. Every failure is silently ignored.
		 */
		public void run() {
			@SuppressWarnings("deprecation")
			boolean newimg = true;
			try {
				Cursor c = helper.query("LoginInfo");
				if (c.getCount() != 0) {
					c.moveToLast();
					String LoginServer = c.getString(c.getColumnIndex("server"));
					String TicketID = c.getString(c.getColumnIndex("ticketid"));
					String EmpID = c.getString(c.getColumnIndex("empid"));
					byte[] b = null;
					try {
						b = c.getBlob(c.getColumnIndex("img"));
						// When the blob column is null, b.equals throws, the empty catch swallows
						// it, and newimg stays true; only a non-null blob skips the download.
						if (!b.equals(null)) {
							newimg = false;
						}
					} catch (Exception e) {
					}
					if (newimg) {
						String nameSpace = "http://www.attendance.example/";
						String Url = "http://" + LoginServer;
						String methodName = "GetEmpPhoto";
						String soap_action = "http://www.attendance.example/GetEmpPhoto";
						try {
							SoapObject Ticket = Client.GetEmpPhoto(nameSpace, methodName, TicketID, EmpID, Url, soap_action);
							SoapObject soapChilds = (SoapObject) Ticket.getProperty(0);
							if (soapChilds.getProperty("Image").toString().equals("anyType{}")) {
								Resources res = KqFowMainActivity.this.getResources();
								bitmap = BitmapFactory.decodeResource(res,R.drawable.myphoto);
							} else {
								byte[] bmp = Base64.decode(soapChilds.getProperty("Image").toString(), Base64.DEFAULT);
								bitmap = BitmapFactory.decodeByteArray(bmp, 0,bmp.length);
							}
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							// Quality 100 is passed, but PNG is lossless and ignores that
							// argument.
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

							ContentValues values = new ContentValues();
							values.put("img", bos.toByteArray());
							helper.update("LoginInfo",values, null, null);
						} catch (Exception e) {
						}
					}
				}
				c.close();
			} catch (Exception e) {
			}
		}
	}

	// Calls the LoginOut service and sends code 14 on success, on a missing ErrorMessage and on
	// any connection failure alike. The local logout in handler1 therefore always happens.
	class LoginOutThread implements Runnable {
		public void run() {
			Message msg = handler1.obtainMessage();
			String nameSpace = "http://www.attendance.example/";
			String Url = "http://" + LoginServer;
			String methodName = "LoginOut";
			String soap_action = "http://www.attendance.example/LoginOut";
			try {
				System.out.print("EmpID=" + EmpID);
				SoapObject soapChilds = (SoapObject) Client.LoginOut(nameSpace,methodName, EmpID, TicketID, Url, soap_action).getProperty(0);
				try {
					ErrorMessage = soapChilds.getProperty("ErrorMessage").toString();
					msg.what = 14;
					handler1.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 14;
					handler1.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = 14;
				handler1.sendMessage(msg);
			}
		}
	}

	// Sends the new six-digit password. The message code starts as 6 (failure) and becomes 1 only
	// when the reply's ErrorMessage is the literal anyType{}. Only then is the password also saved
	// in LoginInfo, where the dialog reads it next time.
	class SafePasswordThread implements Runnable {
		private String password;

		SafePasswordThread(String password) {
			this.password = password;
		}

		public void run() {
			Message msg = handler1.obtainMessage();
			String nameSpace = "http://www.attendance.example/";
			String Url = "http://" + LoginServer;
			String methodName = "UpdateSafePassword";
			String soap_action = "http://www.attendance.example/UpdateSafePassword";
			msg.what = 6;
			try {
				SoapObject soapChilds = (SoapObject) Client.UpdateSafePassword(nameSpace, methodName, GongHao, password, Url, soap_action).getProperty(0);
				if (soapChilds.getProperty("ErrorMessage").toString().equals("anyType{}")) {
					ContentValues values = new ContentValues();
					values.put("safepassword", password);
					helper.update("LoginInfo", values, null, null);
					msg.what = 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			handler1.sendMessage(msg);
		}
	}

	// Created on the main thread during construction, so its handleMessage runs there and can
	// touch views that the worker threads must not. Each code names one outcome reported by a
	// listener or worker.
	@SuppressLint("HandlerLeak")
	Handler handler1 = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 8: the version check found an update, so the tab marker and the settings marker
			// are shown.
			case 8:
				if (updatedialog != null) {
					updatedialog.cancel();
				}
				main_ver_new.setVisibility(View.VISIBLE);
				setting_about_ico.setVisibility(View.VISIBLE);
				setting_about_ico.setBackgroundResource(R.drawable.interactpoint_img_normal);
				break;
			case 9:
				if (updatedialog != null) {
					updatedialog.cancel();
				}
				setting_about_ico.setBackgroundResource(R.drawable.no_bg);
				break;
			// Codes 10 and 11 redraw the GPS switch after gps_Listener has already written the new
			// value.
			case 10:
				if (updatedialog != null) {
					updatedialog.cancel();
				}
				Toast.makeText(getApplicationContext(), "亲，gps功能已关闭!",Toast.LENGTH_SHORT).show();
				setting_gps1.setBackgroundResource(R.drawable.get_off);
				break;
			case 11:
				if (updatedialog != null) {
					updatedialog.cancel();
				}
				Toast.makeText(getApplicationContext(), "亲，gps功能已开启!",Toast.LENGTH_SHORT).show();
				setting_gps1.setBackgroundResource(R.drawable.get_on);
				break;
			// Code 12 recomputes the tab badge from the database.
			case 12:
				if (updatedialog != null) {
					updatedialog.cancel();
				}
				/*--读取通知数量--*/
				GetMessage();
				break;
			case 13:
				if (updatedialog != null) {
					updatedialog.cancel();
				}
				Toast.makeText(getApplicationContext(), "亲，无法读取节点!",Toast.LENGTH_SHORT).show();
				break;
			// Code 14 is a full local logout. It empties LoginInfo and servermessage, stops push,
			// opens the login screen, then finishes this activity and the rest registered with
			// SysApplication.
			case 14:
				if (updatedialog != null) {
					updatedialog.cancel();
				}
				SimpleHUD.dismiss();

				String sql = "delete from LoginInfo";
				helper.execSQL(sql);
				// Resetting the sqlite_sequence entry makes the next login row start again from id
				// 1.
				String sql1 = "update sqlite_sequence SET seq = 0 where name ='LoginInfo'";
				helper.execSQL(sql1);

				/* 删除服务器消息数据 */
				String sql4 = "delete from servermessage";
				helper.execSQL(sql4);
				String sql5 = "update sqlite_sequence SET seq = 0 where name ='servermessage'";
				helper.execSQL(sql5);

				/* 关闭推送服务 */
				System.out.println("关闭消息推送...");
				JPushInterface.stopPush(getApplicationContext());

				Intent intent = new Intent();
				intent.setClass(KqFowMainActivity.this, LoginOne.class);
				startActivity(intent);
				KqFowMainActivity.this.finish();

				SysApplication.getInstance().exit();

				break;
			case 15:
				if (updatedialog != null) {
					updatedialog.cancel();
				}
				SimpleHUD.dismiss();
				Toast.makeText(getApplicationContext(), "登出失败!",Toast.LENGTH_SHORT).show();
				break;
			case 16:
				if (updatedialog != null) {
					updatedialog.cancel();
				}
				Toast.makeText(getApplicationContext(), "登入身份过期,系统即将自动登出...",Toast.LENGTH_SHORT).show();
				break;
			case 0:
				if (updatedialog != null) {
					updatedialog.cancel();
				}
				Toast.makeText(getApplicationContext(), "亲，2次输入的密码不一样！",Toast.LENGTH_SHORT).show();
				break;
			case 1:
				if (updatedialog != null) {
					updatedialog.cancel();
				}
				Toast.makeText(getApplicationContext(), "亲，安全密码设置成功!",Toast.LENGTH_SHORT).show();
				break;
			case 2:
				if (updatedialog != null) {
					updatedialog.cancel();
				}
				Toast.makeText(getApplicationContext(), "亲，原安全密码错误!",Toast.LENGTH_SHORT).show();
				break;
			case 3:
				if (updatedialog != null) {
					updatedialog.cancel();
				}
				Toast.makeText(getApplicationContext(), "亲，密码长度必须6位!",Toast.LENGTH_SHORT).show();
				break;
			// Codes 4 and 5 redraw the push switch after setting_servermessage22_Listener has
			// stored the new value.
			case 4:
				if (updatedialog != null) {
					updatedialog.cancel();
				}
				Toast.makeText(getApplicationContext(), "亲，消息推送功能已关闭!",Toast.LENGTH_SHORT).show();
				setting_servermessage2.setBackgroundResource(R.drawable.get_off);
				break;
			case 5:
				if (updatedialog != null) {
					updatedialog.cancel();
				}
				Toast.makeText(getApplicationContext(), "亲，消息推送功能已开启!",Toast.LENGTH_SHORT).show();
				setting_servermessage2.setBackgroundResource(R.drawable.get_on);
				break;
			case 6:
				if (updatedialog != null) {
					updatedialog.cancel();
				}
				Toast.makeText(getApplicationContext(), "亲，安全密码设置失败!",Toast.LENGTH_SHORT).show();
				break;
			// Code 71 comes from a failed version-check call, and code 7 shows the same
			// connection-failure toast.
			case 71:
				if (updatedialog != null) {
					updatedialog.cancel();
				}
				SimpleHUD.dismiss();
				Toast.makeText(getApplicationContext(), "亲，无法连接服务器!",Toast.LENGTH_SHORT).show();
				break;
			case 7:
				if (updatedialog != null) {
					updatedialog.cancel();
				}
				SimpleHUD.dismiss();
				Toast.makeText(getApplicationContext(), "亲，无法连接服务器!",Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	class GetServerMessageThread implements Runnable {
		/**
		 * Fetches new counts and login status. Positive server counts for exception data and HR
		 * reminders are added to the stored values, not written over them. A missing servermessage
		 * row ends the run before any network call.
		 */
		public void run() {
			Message msg = handler1.obtainMessage();
			String nameSpace = "http://www.attendance.example/";
			String Url = "http://" + LoginServer;
			String methodName = "GetServerMessage";
			String soap_action = "http://www.attendance.example/GetServerMessage";
			try {
				// Defaults used only when the stored row lacks values; they match the counters the
				// default row is created with.
				String execptiondata = "0";
				String empinforemark = "0";

				Cursor c = helper.query("servermessage");
				if (c.getCount() != 0) {
					c.moveToLast();
					empinforemark = c.getString(c.getColumnIndex("empinforemark"));
					execptiondata = c.getString(c.getColumnIndex("execptiondata"));
				} else {
					c.close();
					return;
				}
				c.close();

				SoapObject soapChilds = (SoapObject) Client.GetServerMessage(nameSpace, TicketID, EmpID, AppInfo, methodName, Url, soap_action).getProperty(0);
				// An empty reply changes nothing; each property below is read in its own try so a
				// missing one does not block the others.
				if (soapChilds.getPropertyCount() > 0) {
					try {
						String ExecptionData = soapChilds.getProperty("ExecptionData").toString();
						if (Integer.parseInt(ExecptionData) > 0) {
							// Example: stored "2" plus server "3" is written back as "5". A server
							// value of 0 leaves the stored count untouched.
							ExecptionData = (Integer.parseInt(ExecptionData) + Integer.parseInt(execptiondata)) + "";
							String sql = "update servermessage set execptiondata='" + ExecptionData + "'";
							helper.execSQL(sql);
						}
					} catch (Exception e) {
					}
					/* 人事报表提醒通知 */
					try {
						String EmpinfoRemark = soapChilds.getProperty("EmpinfoRemark").toString();
						if (Integer.parseInt(EmpinfoRemark) > 0) {
							EmpinfoRemark = (Integer.parseInt(EmpinfoRemark) + Integer.parseInt(empinforemark)) + "";
							String sql = "update servermessage set empinforemark='" + EmpinfoRemark + "'";
							helper.execSQL(sql);
						}
					} catch (Exception e) {
					}
					/* 检测是否需要强制退出 */
					try {
						String LoginStatus = soapChilds.getProperty("LoginStatus").toString();
						// LoginStatus "0" means the session was ended on the server side. Code 16
						// shows a warning, the thread waits three seconds so the toast can be
						// read, and then it runs the same local clean-up as handler code 14.
						if (LoginStatus.equals("0")) {
							msg.what = 16;
							handler1.sendMessage(msg);
							
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							
							String sql = "delete from LoginInfo";
							helper.execSQL(sql);
							String sql1 = "update sqlite_sequence SET seq = 0 where name ='LoginInfo'";
							helper.execSQL(sql1);

							/* 删除服务器消息数据 */
							String sql4 = "delete from servermessage";
							helper.execSQL(sql4);
							String sql5 = "update sqlite_sequence SET seq = 0 where name ='servermessage'";
							helper.execSQL(sql5);

							/* 关闭推送服务 */
							System.out.println("关闭消息推送...");
							JPushInterface.stopPush(KqFowMainActivity.this);
							
							Intent intent = new Intent();
							intent.setClass(KqFowMainActivity.this, LoginOne.class);
							startActivity(intent);
							KqFowMainActivity.this.finish();

							SysApplication.getInstance().exit();
						}
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}

	/* 检测版本更新 */
	class GetNewVerThread implements Runnable {
		/**
		 * Asks the server whether a newer version exists. Status "1" or "2" sends code 8, "0"
		 * sends 9, and any other value sends nothing. A reply without Status counts as 9, and a
		 * failed call sends 71.
		 */
		public void run() {
			Message msg = handler1.obtainMessage();

			String nameSpace = "http://www.attendance.example/";
			String Url = "http://" + LoginServer;
			String methodName = "CheckVersion";
			String soap_action = "http://www.attendance.example/CheckVersion";
			try {
				System.out.print("AppInfo=" + AppInfo);
				SoapObject soapChilds = (SoapObject) Client.CheckVersion(nameSpace, TicketID, EmpID, AppInfo, methodName, Url, soap_action).getProperty(0);
				try {
					String Status = soapChilds.getProperty("Status").toString();
					if (Status.equals("1") || Status.equals("2")) {
						msg.what = 8;
						handler1.sendMessage(msg);
					} else if (Status.equals("0")) {
						msg.what = 9;
						handler1.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 9;
					handler1.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = 71;
				handler1.sendMessage(msg);
			}
		}
	}
}
