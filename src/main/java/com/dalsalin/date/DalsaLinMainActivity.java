/*
 * Records a walking route on a Baidu map while a store patrol is running. Each location fix from
 * the client, requested every 1000 ms, refreshes the status, coordinate and address text. While
 * isbegin is set, fixes that pass a distance filter are also saved to the dudaojilu table as
 * "latitude,longitude" strings keyed by employee and date, and drawn as markers. init redraws the
 * points stored under today's date at start. The start button seeds the last saved point from the
 * database and toggles isbegin. The back key, back button and history button refuse to leave while
 * a patrol is running.
 */
package com.dalsalin.date;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.pridatec.bs.R;
import com.selrelio.client.DBHelper;
import com.selrelio.client.GetDays;
import com.selrelio.client.SysApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DalsaLinMainActivity extends Activity implements OnGetGeoCoderResultListener {

	private Context mContext;
	Button requestLocButton,dalsalin_begin,dalsalin_history_btn,
	       dalsalin_back_btn;
	/**
	 * The first usable fix centres the map, then this flag stays false so later fixes do not pull
	 * the view back.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	MapView mMapView;
	BaiduMap mBaiduMap;
	RadioGroup.OnCheckedChangeListener radioButtonListener;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	GeoCoder mSearch = null;
	private TextView my_address_data;
	private TextView my_gps_data;
	private TextView my_remark_data;
	private Marker mMarker;
	/**
	 * The previous saved point, seeded from the newest stored row when the start button is
	 * pressed; while the latitude is not above zero, the listener treats the next fix as the first
	 * point.
	 */
	private Double LastgetLatitude = 0.0;//定义上一个点的纬度
	private Double LastgetLongitude = 0.0;//定义上一个点的经度
	/**
	 * Counts fixes that landed more than 70 m from the previous point; once it reaches 10, the
	 * next fix is saved whatever its distance, which resets the count.
	 */
	private int GetgpsNumber = 0;
	private static DBHelper helper;
	public String TicketID,Date,EmpID;
	private String Ver = "";
	public Runnable runnable;
	TextView dalsalin_status;
	public boolean isbegin=false;
	public Handler handler = new Handler();
	DataLoader GPSData = null;
	ArrayList<String> items = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dalsalin_main);
		SysApplication.getInstance().addActivity(this);
		mContext=this;
		Ver = this.getIntent().getStringExtra("Ver");//获取版本类型
		helper = new DBHelper(this);
		EmpID = GetDays.GetEmpID(mContext);
		Date=GetDays.getTodayDays();
		dalsalin_status = (TextView) findViewById(R.id.dalsalin_status);
		my_address_data = (TextView) findViewById(R.id.my_address_data);
		my_gps_data = (TextView) findViewById(R.id.my_gps_data);
		my_remark_data = (TextView) findViewById(R.id.my_remark_data);
		dalsalin_begin = (Button) findViewById(R.id.dalsalin_begin);
		dalsalin_back_btn = (Button) findViewById(R.id.dalsalin_back_btn);
		dalsalin_history_btn = (Button) findViewById(R.id.dalsalin_history_btn);
		dalsalin_back_btn.setOnClickListener(new dalsalin_back_btn_Listener());
		dalsalin_begin.setOnClickListener(new dalsalin_begin_Listener());
		dalsalin_history_btn.setOnClickListener(new dalsalin_history_btn_Listener());
		
		//GPS定位相关代码
		mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;//设置地图的模式  NORMAL 普通定位点   FOLLOWING 跟随模式   COMPASS 罗盘模式
		mMapView = (MapView) findViewById(R.id.bmapView);//获取百度地图
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		// myListener is built as a field initialiser, so it already exists when it is registered
		// here.
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Scan span in milliseconds, so onReceiveLocation runs about once a second and drives both
		// recording and the on-screen text.
		option.setScanSpan(1000);//设置扫描时间
		mLocClient.setLocOption(option);
		mLocClient.start();
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, mCurrentMarker));
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(22.0f);//设置初始地图精度
		mBaiduMap.setMapStatus(msu);
		mSearch = GeoCoder.newInstance();
		// Reverse geocode requests from the location listener come back asynchronously to
		// onGetReverseGeoCodeResult on this activity.
		mSearch.setOnGetGeoCodeResultListener(this);
		init();
	}
	
	/**初始化踱店轨迹图层*/
	public void init(){
		GPSData = new DataLoader(mContext,Date);
		// Each item is parsed as "latitude,longitude", the format the listener writes; an item
		// without a comma or with a non-numeric part throws.
		items = GPSData.getCurrentPageItems(1);
		System.out.println("数据库中共有:"+items.size()+"条数据");
		BitmapDescriptor mp = BitmapDescriptorFactory.fromResource(R.drawable.yp_abs__list_pressed_holo_light);
		for(int i=0;i<items.size();i++){
			String[] LatLon = items.get(i).split(",");
            LatLng Lat = new LatLng(Double.parseDouble(LatLon[0]),Double.parseDouble(LatLon[1]));
            OverlayOptions Opt = new MarkerOptions().position(Lat).icon(mp).zIndex(9).draggable(true);
            mBaiduMap.addOverlay(Opt);
		}
	}
	
	/**
	 * 屏蔽返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// While recording, every key is consumed and only a toast is shown, so back cannot close
		// the patrol.
		if(isbegin){
			Toast.makeText(getApplicationContext(), "亲，巡店中无法离开!", Toast.LENGTH_SHORT).show();
			ret = true;
		}else{
			if(keyCode == KeyEvent.KEYCODE_BACK){
				finish();	
			}
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	
	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onDestroy() {
		// mMapView is set to null after destroy so a late location callback takes the no-signal
		// branch instead of touching the destroyed map.
		mLocClient.stop(); // 停止定位
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	/**
	 * 主界面返回监听
	 */
	private class dalsalin_back_btn_Listener implements View.OnClickListener {

		public void onClick(View v) {
			if(isbegin){
				Toast.makeText(getApplicationContext(), "亲，巡店中无法离开!", Toast.LENGTH_SHORT).show();
			}else{
				finish();
			}	
		}

	}
	/**
	 * 开始巡店按钮监听
	 */
	private class dalsalin_begin_Listener implements View.OnClickListener {
		public void onClick(View v) { 
			// Rows are ordered by _id, so moveToLast yields the newest point saved today; the
			// distance filter then resumes from it instead of from zero. This runs on both start
			// and stop presses.
			Cursor c = helper.query("dudaojilu", new String[]{"position"}, "empid=? and date=?",
					new String[]{EmpID,Date}, null, null, "_id");
			if (c.getCount() != 0) {
				c.moveToLast();
    			String[] position = c.getString(c.getColumnIndex("position")).split(",");
    			LastgetLatitude=Double.parseDouble(position[0]);
    			LastgetLongitude=Double.parseDouble(position[1]);
			}
			c.close();
			// The status text is the gate: the listener sets "无信号" only when it gets a null fix,
			// so until then the toggle is allowed.
			if(!(dalsalin_status.getText().toString().equals("无信号"))){
			    	if(!isbegin){
			        	System.out.println("开始记录行动轨迹");
			            isbegin=true;
			            dalsalin_begin.setText("停止巡店");
			        	Toast.makeText(getApplicationContext(), "巡店开始，请注意gps信号!", Toast.LENGTH_SHORT).show();
			        }else{
			        	System.out.println("结束记录行动轨迹");
			            isbegin=false;
			            dalsalin_begin.setText("开始巡店");
			        	Toast.makeText(getApplicationContext(), "巡店结束!", Toast.LENGTH_SHORT).show();			
			        }
			   
			}else{
				Toast.makeText(getApplicationContext(), "定位中，请耐心等待!", Toast.LENGTH_SHORT).show();
				}
		}
	}
	
	/**
	 * 历史巡店地图按钮监听
	 */
	private class dalsalin_history_btn_Listener implements View.OnClickListener {

		public void onClick(View v) {
			 if(isbegin){
					Toast.makeText(getApplicationContext(), "亲，巡店中无法离开!", Toast.LENGTH_SHORT).show();
				}else{
					// Leaving for the history screen finishes this activity, which ends location
					// updates in onDestroy.
					Intent intent = new Intent(DalsaLinMainActivity.this, DalsaLinHistoryActivity.class);
					intent.putExtra("Ver", "KqFlow");
					startActivity(intent);
					DalsaLinMainActivity.this.finish();	
					}
		}
	}
	
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		
	}
	
	//反向地理查询
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On failure or a null result a long toast is shown, and the previous address text stays.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			my_address_data.setText(result.getAddress()+"附近");
		} else {
			Toast.makeText(this, "抱歉，未能找到当前地点的中文地址", Toast.LENGTH_LONG).show();
		}
		
	}
	
	
	/**
	 * 地图定位定 1秒获取一次GPS信号
	 */
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null) {
				dalsalin_status.setText("无信号");
				dalsalin_status.setTextColor(Color.RED);
				return;
			}
			// Distance filter example: with a previous point, a fix 55 m away is saved and becomes
			// the new previous point; one 20 m away is ignored and leaves the counter unchanged;
			// one 90 m away only increments the counter.
			if(LastgetLatitude>0){
				if(isbegin){
					// Arguments go longitude then latitude for each point; the result is treated
					// as metres.
					Double GetDistance = GetDays.GetDistance(location.getLongitude(),location.getLatitude(),LastgetLongitude,LastgetLatitude);//获取当前距离
			        System.out.println("两点之间的距离为:" + GetDistance + "米"); 
			        // After ten consecutive far fixes the counter is 10, so the eleventh fix is
			        // saved even if it is still far or very close.
			        if(GetDistance>=40&&GetDistance<=70||GetgpsNumber>=10){
			        	GetgpsNumber = 0;
			        	LastgetLatitude = location.getLatitude();
			        	LastgetLongitude = location.getLongitude();
			        	ContentValues values = new ContentValues();
						values.put("empid",EmpID);
						values.put("date",Date);
						// Stored as "latitude,longitude", the format parsed back by init and by
						// the start button listener.
						values.put("position",location.getLatitude()+","+location.getLongitude());
						values.put("flag","0");
						helper.insert(values, "dudaojilu");
						BitmapDescriptor mp = BitmapDescriptorFactory.fromResource(R.drawable.yp_abs__list_pressed_holo_light);
					    LatLng Lat = new LatLng(location.getLatitude(),location.getLongitude());
						OverlayOptions Opt = new MarkerOptions().position(Lat).icon(mp).zIndex(9).draggable(true);
					    mBaiduMap.addOverlay(Opt);
			        }else if(GetDistance>70){
			        	GetgpsNumber++;
			        }
				}
			}else{
				//尚无上一个点时记录第一个点
				if(isbegin){
					// Records the first point of a patrol when no previous point exists, with no
					// distance check.
					LastgetLatitude = location.getLatitude();
		        	LastgetLongitude = location.getLongitude();
		        	ContentValues values = new ContentValues();
					values.put("empid",EmpID);
					values.put("date",Date);
					values.put("position",location.getLatitude()+","+location.getLongitude());
					values.put("flag","0");
					helper.insert(values, "dudaojilu");
					BitmapDescriptor mp = BitmapDescriptorFactory.fromResource(R.drawable.yp_abs__list_pressed_holo_light);
				    LatLng Lat = new LatLng(location.getLatitude(),location.getLongitude());
					OverlayOptions Opt = new MarkerOptions().position(Lat).icon(mp).zIndex(9).draggable(true);
				    mBaiduMap.addOverlay(Opt);
				}	
			}
			// Any non-null fix marks the signal as normal, which also unlocks the start button.
			dalsalin_status.setText("信号正常");
			dalsalin_status.setTextColor(Color.GREEN);
			LatLng ptCenter = new LatLng(location.getLatitude(),
					location.getLongitude());
			// 反Geo搜索
			mSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(ptCenter));
			//取整，不保留小数
			DecimalFormat df = new DecimalFormat("0"); 
			String getRadius = df.format(location.getRadius());
			float getAltitude = (float) location.getAltitude();
			my_gps_data.setText("经度："+location.getLongitude()+"，纬度："+location.getLatitude());
			my_remark_data.setText("精确到 "+getRadius+" 米，海拔:"+getAltitude+"米，速度:"+location.getSpeed()+"，卫星数:"+location.getSatelliteNumber());
			
			// 构造定位数据
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			// Sets the blue location dot; in FOLLOWING mode the map keeps tracking it.
			mBaiduMap.setMyLocationData(locData); // 设置定位数据
			if (isFirstLoc) {
				isFirstLoc = false;
				// 设置经纬度参数
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(new LatLng(location.getLatitude(), location
								.getLongitude()));
				// 更新地图中心点
				mBaiduMap.animateMapStatus(u);

			}
		}
		/**
		 * Points of interest are not handled; only onReceiveLocation updates state.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
