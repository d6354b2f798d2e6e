/*
 * Shows one approval request passed in by the caller and lets the user approve, reject or send it
 * back, then returns a result to the caller. onCreate splits the "items" extra into fields, fills
 * the labels and reads the login row and header colour from the local database. init then polls a
 * loader every second to fill the node list. A button opens an opinion screen, and
 * onActivityResult submits the decision over SOAP on a worker thread. The worker reports back
 * through handler, which closes the screen on success or shows the server's error text.
 */
package com.valrorel.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitavik.way.ShenPiyijian;
import com.mitavik.way.SimpleHUD;
import com.pridatec.bs.R;
import com.soltalio.way.SpJieDianAdapter;
import com.soltalio.way.SqJieDianDataLoader;
import com.selrelio.client.Client;
import com.selrelio.client.DBHelper;
import com.selrelio.client.SysApplication;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class FlowCheckinfoActivity extends Activity{
	/**
	 * Static, so it is replaced by each new instance in onCreate; it is used only there to read
	 * the LoginInfo and pifu tables.
	 */
	private static DBHelper helper;
	private ViewGroup RelativeLayoutflowcheckinfo_back_btn;
	private Button flowcheckinfo_no;
	private Button flowcheckinfo_ok;
	private Button flowcheckinfo_ht;
	private Button flowcheckinfo_htemp;
	private TextView flowcheckinfo_djxx;
	private TextView flowcheckinfo_sqr_data;
	private TextView flowcheckinfo_bm_data;
	private TextView flowcheckinfo_type_data;
	private TextView flowcheckinfo_number_data;
	private TextView flowcheckinfo_ss_data;
	private TextView flowcheckinfo_ts_data;
	private TextView flowcheckinfo_remark_data;
	private TextView flowcheckinfo_startdate_data;
	private TextView flowcheckinfo_startdate;
	private TextView flowcheckinfo_enddate_data;
	private TextView flowcheckinfo_enddate;
	private TextView flowcheckinfo_type;
	private TextView flowcheckinfo_ss;
	private TextView flowcheckinfo_ts;
	
	public ViewGroup layouttsxs;
	public ViewGroup layouttsxsdown;
	public ViewGroup layoutenddate;
	public ViewGroup layoutenddatedown;

	/**
	 * Original "message" extra, handed back unchanged to the caller on a successful submit; back
	 * navigation returns "-1" instead.
	 */
	private String message;
	private String[] flow_item;
	
	public String LoginServer;
	public String TicketID;
	public String EmpID;
	public String FlowID;
	/**
	 * Written on the UI thread in onActivityResult and read by the SubmitFlowCheckInfo worker,
	 * which may also replace Remark with a default text.
	 */
	private String CheckType;
	private String Remark;
	/**
	 * Set by the worker thread before it sends code 4, so it is filled in by the time handler
	 * shows it in the error dialog.
	 */
	public String ErrorMessage;
	
	private Dialog dialog_error;
	
	public SpJieDianAdapter adapter;
	SqJieDianDataLoader Data;
	ArrayList<String> items = new ArrayList<String>();
	ListView listView;
	LayoutInflater inflate;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), "亲，暂无本月审批事务！", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "亲，本月审批事务加载完成！", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				SimpleHUD.dismiss();
				Toast.makeText(getApplicationContext(), "无法连接服务器，请重试！", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				SimpleHUD.dismiss();
				Toast.makeText(getApplicationContext(), "审批完成！", Toast.LENGTH_SHORT).show();

				// On success the caller gets RESULT_OK with the original message, which lets it
				// tell a completed approval from the "-1" sent on back.
				Intent data=new Intent();
				data.putExtra("message", message);
				setResult(RESULT_OK, data);
				finish();
				break;
			case 4:
				SimpleHUD.dismiss();
				dialog_error = new Dialog(FlowCheckinfoActivity.this, R.style.MyDialogStyle);  
				dialog_error.setContentView(R.layout.submit_error);	
				dialog_error.setCancelable(true);
				dialog_error.show();	
				TextView error=(TextView)dialog_error.findViewById(R.id.submit_error);
				error.setOnClickListener(new android.view.View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						dialog_error.cancel();	
					}
				});
				// ErrorMessage is the server's text from the SOAP reply, set just before code 4
				// was sent.
				error.setText(ErrorMessage);
				break;
			default:
				break;
			}
		}
	};
	Handler handler1 = new Handler();
	/**
	 * Polls the loader once a second. LoadIngs returning 0 means still loading, so the runnable
	 * re-posts itself. Any other value stops polling, and only 1 puts page 1 of the items into the
	 * adapter. A non-zero value other than 1 leaves the list empty.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			int isloadings = Data.LoadIngs();
			if (isloadings == 0) {
				handler1.postDelayed(this, 1000);
			} else {
				handler1.removeCallbacks(runnable);
				if (isloadings == 1) {
					items = Data.getCurrentPageItems(1);
					if (adapter != null) {
						adapter.clear();
					}
					adapter.addItems(items);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.flow_checkinfo);
		SysApplication.getInstance().addActivity(this);
		
		inflate = LayoutInflater.from(this);
		
		Intent intentmessage=getIntent();
		this.message=intentmessage.getStringExtra("message");
		// Fields are split on "|" and read by position: 0 kind, 1 type, 2 department, 4 applicant,
		// 5 remark, 6 number, 7 time, 8 hours, 9 days, 10 flow id, 11 status. At least 12 fields
		// are needed; the limit -1 keeps trailing empty fields, so an empty status or flow id at
		// the end is still there.
		this.flow_item=intentmessage.getStringExtra("items").split("\\|", -1);
		
		this.RelativeLayoutflowcheckinfo_back_btn = (ViewGroup) this.findViewById(R.id.RelativeLayoutflowcheckinfo_back_btn);
		this.flowcheckinfo_no = (Button) this.findViewById(R.id.flowcheckinfo_no);
		this.flowcheckinfo_ok = (Button) this.findViewById(R.id.flowcheckinfo_ok);
		this.flowcheckinfo_ht = (Button) this.findViewById(R.id.flowcheckinfo_ht);
		this.flowcheckinfo_htemp = (Button) this.findViewById(R.id.flowcheckinfo_htemp);
		
		this.flowcheckinfo_djxx= (TextView) this.findViewById(R.id.flowcheckinfo_djxx);
		this.flowcheckinfo_sqr_data= (TextView) this.findViewById(R.id.flowcheckinfo_sqr_data);
		this.flowcheckinfo_bm_data= (TextView) this.findViewById(R.id.flowcheckinfo_bm_data);
		this.flowcheckinfo_type_data= (TextView) this.findViewById(R.id.flowcheckinfo_type_data);
		this.flowcheckinfo_number_data= (TextView) this.findViewById(R.id.flowcheckinfo_number_data);
		this.flowcheckinfo_ss_data= (TextView) this.findViewById(R.id.flowcheckinfo_ss_data);
		this.flowcheckinfo_ts_data= (TextView) this.findViewById(R.id.flowcheckinfo_ts_data);
		this.flowcheckinfo_remark_data= (TextView) this.findViewById(R.id.flowcheckinfo_remark_data);
		this.flowcheckinfo_startdate_data= (TextView) this.findViewById(R.id.flowcheckinfo_startdate_data);
		
		this.flowcheckinfo_startdate= (TextView) this.findViewById(R.id.flowcheckinfo_startdate);
		this.flowcheckinfo_enddate_data= (TextView) this.findViewById(R.id.flowcheckinfo_enddate_data);
		this.flowcheckinfo_enddate= (TextView) this.findViewById(R.id.flowcheckinfo_enddate);
		this.flowcheckinfo_type=(TextView) this.findViewById(R.id.flowcheckinfo_type);
		this.flowcheckinfo_ss=(TextView) this.findViewById(R.id.flowcheckinfo_ss);
		this.flowcheckinfo_ts=(TextView) this.findViewById(R.id.flowcheckinfo_ts);
		
		this.layouttsxs=(ViewGroup) this.findViewById(R.id.layouttsxs);
		this.layouttsxsdown=(ViewGroup) this.findViewById(R.id.layouttsxsdown);
		this.layoutenddate=(ViewGroup) this.findViewById(R.id.layoutenddate);
		this.layoutenddatedown=(ViewGroup) this.findViewById(R.id.layoutenddatedown);
		
		// The heading joins the kind (field 0) and the number (field 6), for example kind K and
		// number N give "K信息【N】".
		this.flowcheckinfo_djxx.setText(flow_item[0]+"信息【"+flow_item[6]+"】");
		this.flowcheckinfo_sqr_data.setText(flow_item[4]);
		this.flowcheckinfo_bm_data.setText(flow_item[2]);
		this.flowcheckinfo_type_data.setText(flow_item[1]);
		this.flowcheckinfo_number_data.setText(flow_item[6]);
		this.flowcheckinfo_ss_data.setText(flow_item[8]+" 小时");
		this.flowcheckinfo_ts_data.setText(flow_item[9]+" 天");
		this.flowcheckinfo_remark_data.setText(flow_item[5]);
		
		// This kind has a single time and no day count, so the day and end-date rows are hidden
		// and field 7 is shown whole as the start time.
		if(flow_item[0].equals("补卡"))
		{
			layouttsxs.setVisibility(View.GONE);
			layouttsxsdown.setVisibility(View.GONE);
			layoutenddate.setVisibility(View.GONE);
			layoutenddatedown.setVisibility(View.GONE);
			this.flowcheckinfo_startdate.setText("补卡时间");
			this.flowcheckinfo_startdate_data.setText(flow_item[7]);
			this.flowcheckinfo_enddate.setText("");
			this.flowcheckinfo_enddate_data.setText("");
			this.flowcheckinfo_type.setText("补卡类型");
		}
		else if(flow_item[0].equals("加班"))
		{
			// Field 7 must hold "start~end" here. "A~B" gives start A and end B, and a value
			// without "~" leaves no index 1 to read.
			String[] sqtimes=flow_item[7].split("~");
			this.flowcheckinfo_startdate_data.setText(sqtimes[0]);
			this.flowcheckinfo_enddate_data.setText(sqtimes[1]);
			this.flowcheckinfo_type.setText("加班类型");
			this.flowcheckinfo_ss.setText("加班时数");
			this.flowcheckinfo_ts.setText("加班天数");
		}
		else
		{
			String[] sqtimes=flow_item[7].split("~");
			this.flowcheckinfo_startdate_data.setText(sqtimes[0]);
			this.flowcheckinfo_enddate_data.setText(sqtimes[1]);
			this.flowcheckinfo_type.setText("请假类型");
			this.flowcheckinfo_ss.setText("请假时数");
			this.flowcheckinfo_ts.setText("请假天数");
		}
		
		this.RelativeLayoutflowcheckinfo_back_btn.setOnClickListener(new FlowCheckinfo_Listener());
		this.flowcheckinfo_ok.setOnClickListener(new flowcheckinfo_ok_Listener());
		this.flowcheckinfo_no.setOnClickListener(new flowcheckinfo_no_Listener());
		this.flowcheckinfo_htemp.setOnClickListener(new flowcheckinfo_htemp_Listener());
		this.flowcheckinfo_ht.setOnClickListener(new flowcheckinfo_ht_Listener());
		
		// Decision buttons stay visible only while field 11 equals the in-review status text. Any
		// other status turns the screen into read-only.
		if(!flow_item[11].equals("审核中"))
		{
			this.flowcheckinfo_ok.setVisibility(View.GONE);
			this.flowcheckinfo_no.setVisibility(View.GONE);
			this.flowcheckinfo_htemp.setVisibility(View.GONE);
			this.flowcheckinfo_ht.setVisibility(View.GONE);
		}
		
		helper = new DBHelper(this);
		Cursor loginCursor = helper.query("LoginInfo");
		// The last LoginInfo row is taken as the current login. With no rows, the server, ticket,
		// employee and flow id all stay null and are still passed to the loader in init.
		if (loginCursor.getCount() != 0) {
			loginCursor.moveToLast();
			LoginServer = loginCursor.getString(loginCursor.getColumnIndex("server"));
			TicketID = loginCursor.getString(loginCursor.getColumnIndex("ticketid"));
			EmpID= loginCursor.getString(loginCursor.getColumnIndex("empid"));
			FlowID=flow_item[10];
		}		
		loginCursor.close();
		

		// The skin is taken from the last pifu row. The first colour column found equal to "1",
		// checked in the order blue, yellow, red, green, black, sets both header backgrounds. If
		// none match, the layout default stays.
		Cursor pifuCursor=helper.query("pifu");
		if(pifuCursor.getCount()!=0)
		{
			pifuCursor.moveToLast();
			 ViewGroup header_one= (ViewGroup) this.findViewById(R.id.header);
			 ViewGroup header_two=(ViewGroup) this.findViewById(R.id.header1);
			if(pifuCursor.getString(pifuCursor.getColumnIndex("blue")).equals("1"))
			{
				
				header_one.setBackgroundResource(R.drawable.sso_app_bg);
				header_two.setBackgroundResource(R.drawable.sso_app_bg);	
			}
			else if(pifuCursor.getString(pifuCursor.getColumnIndex("yellow")).equals("1"))
			{
				header_one.setBackgroundResource(R.drawable.score_btn_selected_middle);
				header_two.setBackgroundResource(R.drawable.score_btn_selected_middle);
			}
			else if(pifuCursor.getString(pifuCursor.getColumnIndex("red")).equals("1"))
			{
				header_one.setBackgroundResource(R.drawable.sidebar_bg);
				header_two.setBackgroundResource(R.drawable.sidebar_bg);
			}
			else if(pifuCursor.getString(pifuCursor.getColumnIndex("green")).equals("1"))
			{
				header_one.setBackgroundResource(R.drawable.filelook_icon_mp3);
				header_two.setBackgroundResource(R.drawable.filelook_icon_mp3);
			}
			else if(pifuCursor.getString(pifuCursor.getColumnIndex("black")).equals("1"))
			{
				header_one.setBackgroundResource(R.drawable.actionbar_item_pressed);
				header_two.setBackgroundResource(R.drawable.actionbar_item_pressed);
			}
		}
		pifuCursor.close();
		// Must run after the login fields and FlowID are set, because init builds the loader from
		// them.
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the one-second poll so the runnable does not keep re-posting after the activity is
		// gone.
		handler1.removeCallbacks(runnable);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back sends "-1" and finishes, and the key is still passed to the superclass.
			Intent data=new Intent();
			data.putExtra("message", "-1");
			setResult(RESULT_OK, data);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private class FlowCheckinfo_Listener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			Intent data=new Intent();
			data.putExtra("message", "-1");
			setResult(RESULT_OK, data);
			finish();
		}	
	}
	
	//聊天记录
		private void init() {
			// Creates the adapter before polling starts, so the runnable always finds an adapter
			// to fill. The first poll runs one second later.
			listView= (ListView) this.findViewById(R.id.flow_checkinfo_chat);
			adapter = new SpJieDianAdapter(this);
			listView.setAdapter(adapter);
			Data=new SqJieDianDataLoader(LoginServer, TicketID, EmpID, FlowID);
			handler1.postDelayed(runnable, 1000);
			
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			System.out.println("requestCode==="+requestCode);
			System.out.println("resultCode==="+resultCode);
			// Only result code 1 from the opinion screen submits; any other result code leaves the
			// request untouched. The request code (2, 3, 4 or 6, set by the four buttons) becomes
			// CheckType, and the returned "message" extra becomes the remark.
			if(resultCode==1)
			{
				SimpleHUD.showLoadingMessage(this, "数据传输中...", true);
				Bundle bundle =data.getExtras();
				Remark = bundle.getString("message");
				CheckType=requestCode+"";
				// The SOAP call runs off the main thread. Its outcome comes back only through
				// handler codes 2, 3 or 4.
				Thread SubmitFlowCheckInfoThread = new Thread(new SubmitFlowCheckInfo());
			    SubmitFlowCheckInfoThread.start();
			}
		}		
		
		private class flowcheckinfo_ok_Listener implements View.OnClickListener
		{
			@Override
			public void onClick(View v) {
				// CheckType is set here too, but onActivityResult overwrites it from the request
				// code, so the request code is the value that is sent.
				CheckType="2";
				Intent intent = new Intent(FlowCheckinfoActivity.this, ShenPiyijian.class);
				startActivityForResult(intent, 2);
			}
		}
		private class flowcheckinfo_no_Listener implements View.OnClickListener
		{
			@Override
			public void onClick(View v) {
			CheckType="3";
			Intent intent = new Intent(FlowCheckinfoActivity.this, ShenPiyijian.class);
			startActivityForResult(intent, 3);
				
			}
		}
		
		private class flowcheckinfo_htemp_Listener implements View.OnClickListener
		{
			@Override
			public void onClick(View v) {
				CheckType="6";
				Intent intent = new Intent(FlowCheckinfoActivity.this, ShenPiyijian.class);
				startActivityForResult(intent, 6);
			}
		}
		private class flowcheckinfo_ht_Listener implements View.OnClickListener
		{
			@Override
			public void onClick(View v) {
				CheckType="4";
				Intent intent = new Intent(FlowCheckinfoActivity.this, ShenPiyijian.class);
				startActivityForResult(intent, 4);
			}
		}
		
		/**
		 * Fills in a default remark when the user left it empty, submits the decision, and maps
		 * the reply to a handler code. A null reply or any exception gives code 2. A reply whose
		 * ErrorMessage child prints as "anyType{}" gives code 3, and any other text gives code 4.
		 */
		class SubmitFlowCheckInfo implements Runnable {
			public void run() {
				Message msg = handler.obtainMessage();
				String nameSpace = "http://hrservice.example/";
				String Url = "http://"+LoginServer;
				String methodName = "SubmitFlowCheckInfo";
				String soap_action = "http://hrservice.example/"+"SubmitFlowCheckInfo";
				// Each CheckType gets its own default text. 2, 3 and 4 are matched directly, and 6
				// falls to the else branch.
				if(Remark.length()<=0)
				{
					if(CheckType.equals("2"))
					{
						Remark="同意";
					}
					else if(CheckType.equals("3"))
					{
						Remark="不同意";
					}
					else if(CheckType.equals("4"))
					{
						Remark="回退上一步";
					}
					else
					{
						Remark="回退申请人";
					}
				}
				try {
					SoapObject FloWResault = Client.SubmitFlowCheckInfo(nameSpace,TicketID, EmpID, FlowID, CheckType, Remark, methodName, Url,
							soap_action);
					if (FloWResault != null) {
						// The first property of the reply holds the result object, and its
						// ErrorMessage child decides success.
						SoapObject	soapChilds = (SoapObject) FloWResault.getProperty(0);
						ErrorMessage=soapChilds.getProperty("ErrorMessage").toString();
						// ksoap2 prints an empty element as "anyType{}", so this text means the
						// server sent no error.
						if(ErrorMessage.equals("anyType{}"))
						{
							msg.what=3;
							handler.sendMessage(msg);
						}
						else
						{
						    msg.what=4;
						   	handler.sendMessage(msg);
						}
					} else {
						msg.what = 2;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					msg.what = 2;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}

		}
}
