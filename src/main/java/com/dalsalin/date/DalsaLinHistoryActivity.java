/*
 * Shows on a Baidu map one marker per stored position for a single date, starting with today's
 * date. init builds a DataLoader for the current Date. If there are points, it centres the map on
 * the first one, clears old overlays and adds one marker per point; otherwise it clears the map
 * and shows a toast. The date button opens a wheel picker seeded from Date, and confirming
 * replaces Date and runs init again. The Back key and the back button return to
 * DalsaLinMainActivity according to the Ver extra, and the MapView follows the activity's pause,
 * resume and destroy callbacks.
 */
package com.dalsalin.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.pridatec.bs.R;
import com.elriro.way.ScreenInfo;
import com.elriro.way.WheelMain;
import com.selrelio.client.GetDays;
import com.selrelio.client.SysApplication;

import java.util.ArrayList;

public class DalsaLinHistoryActivity extends Activity {
    LayoutInflater inflate;
    BaiduMap mBaiduMap;
    // UI相关
    public Context context;
    private Context mContext;
    MapView mMapView;
    private TextView  dalsalin_history_date;//日期
    private Button dalsalin_history_back_btn,dalsalin_history_btn;
   
    private Marker mMarker;
    private String Ver="";
    boolean isFirstLoc=true;
    public boolean isbegin=false;
    public boolean isgetgps=true;
    public String Date;
    public Handler handler=new Handler();
    public Runnable runnable;
    public String EmpID;
    DataLoader GPSData = null;
    ArrayList<String> items=new ArrayList<String>();//加载数据
    boolean isLoading = true;
    public boolean isRefreshing = true;
    public String LoginServer;
    public String Address,TicketID;
    WheelMain wheelMain;
	@SuppressLint("CutPasteId")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dalsalin_history);
		SysApplication.getInstance().addActivity(this);
		mContext=this;
		// Ver decides where the Back key and the back button lead.
		Ver=getIntent().getStringExtra("Ver");
		// Date is shown in the label, is the key DataLoader matches against stored dates, and is
		// the starting value of the picker.
		Date=GetDays.getTodayDays();
		dalsalin_history_back_btn=(Button)findViewById(R.id.dalsalin_history_back_btn);
		dalsalin_history_btn=(Button)findViewById(R.id.dalsalin_history_btn);
		dalsalin_history_date=(TextView)findViewById(R.id.dalsalin_history_date);
		dalsalin_history_date.setText(Date);
		
	
		dalsalin_history_back_btn.setOnClickListener(new dalsalin_history_back_btn_Listener());
		dalsalin_history_btn.setOnClickListener(new dalsalin_history_btn_Listener());

		// 地图初始化
		mMapView =(MapView)findViewById(R.id.bmapView);
		mBaiduMap=mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		// The zoom is set only here, since init only moves the centre, so picking a new date keeps
		// the current zoom level.
		MapStatusUpdate msu =MapStatusUpdateFactory.zoomTo(22.0f);
		mBaiduMap.setMapStatus(msu);
		init();
	}
	/**
	 * Rebuilds all markers for the current Date, once from onCreate and again after each confirmed
	 * date pick.
	 */
	public void init(){
		
		GPSData = new DataLoader(mContext,Date);
        // Page 1 holds every loaded position because DataLoader uses the item count as the page
        // size, so 5 stored points come back as all 5.
        items = GPSData.getCurrentPageItems(1);
        if(items.size()>0){
            // Each item is a "latitude,longitude" string, latitude first as LatLng expects; an
            // entry without a comma or with non-numeric parts throws here and is not caught.
            String[] LatLon1 = items.get(0).split(",");
     	    LatLng ll1=new LatLng(Double.parseDouble(LatLon1[0]),Double.parseDouble(LatLon1[1]));
     	   
     	    // 更新地图状态
     		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll1);
     		mBaiduMap.animateMapStatus(u);
     		
     		// A single descriptor is shared by every marker.
     		BitmapDescriptor mp = BitmapDescriptorFactory.fromResource(R.drawable.yp_abs__list_pressed_holo_light);
     		
     		// Markers from a previously chosen date are removed before the new ones are added.
     		mBaiduMap.clear();
            for(int i = 0; i<items.size();i++){
            	String[] LatLon = items.get(i).split(",");
        	    LatLng point=new LatLng(Double.parseDouble(LatLon[0]),Double.parseDouble(LatLon[1]));
         		// 构建MarkerOption，用于在地图上添加Marker
         		OverlayOptions option = new MarkerOptions()
         				.position(point).icon(mp).zIndex(9)
         				.draggable(true);
         		// 在地图上添加Marker，并显示
         		mMarker = (Marker) mBaiduMap.addOverlay(option);
             }
		}else{
			// Clearing here too keeps an earlier date's markers from showing under a date that has
			// none.
			mBaiduMap.clear();
			Toast.makeText(getApplicationContext(), "亲，暂无当天的巡店记录!", Toast.LENGTH_SHORT).show();
     	}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back with Ver "KqFlow" or "HR" reopens DalsaLinMainActivity with the matching message
			// and returns true, which consumes the key. Any other Ver keeps the default Back
			// behaviour.
			boolean Result=true;
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if(Ver.equals("KqFlow")){
					Intent intent = new Intent(DalsaLinHistoryActivity.this,DalsaLinMainActivity.class);
					intent.putExtra("message", "kqfowselect");
					intent.putExtra("Ver", "KqFlow");
					startActivity(intent);
					finish();
				}else if(Ver.equals("HR")){
					Intent intent = new Intent(DalsaLinHistoryActivity.this,DalsaLinMainActivity.class);
					intent.putExtra("message", "myselect");
					intent.putExtra("Ver", "HR");
					startActivity(intent);
					finish();
				}else{
					Result= super.onKeyDown(keyCode, event);
				}
			}
			else{
				Result= super.onKeyDown(keyCode, event);
			}
			return Result;
	}
	/**
	 * Routes like the Back key in onKeyDown, except that for any other Ver a click does nothing.
	 */
	private class dalsalin_history_back_btn_Listener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(Ver.equals("KqFlow")){
				Intent intent = new Intent(DalsaLinHistoryActivity.this,DalsaLinMainActivity.class);
				intent.putExtra("message", "kqfowselect");
				intent.putExtra("Ver", "KqFlow");
				startActivity(intent);
				finish();
			}else if(Ver.equals("HR")){
				Intent intent = new Intent(DalsaLinHistoryActivity.this,DalsaLinMainActivity.class);
				intent.putExtra("message", "myselect");
				intent.putExtra("Ver", "HR");
				startActivity(intent);
				finish();
			}
		}
	}
	
	private class dalsalin_history_btn_Listener implements View.OnClickListener {
		@SuppressLint("InflateParams")
		@Override
		public void onClick(View v) {
			LayoutInflater inflater = LayoutInflater.from(DalsaLinHistoryActivity.this);
			final View timepickerview = inflater.inflate(R.layout.timepicker, null);
			ScreenInfo screenInfo = new ScreenInfo(DalsaLinHistoryActivity.this);
			wheelMain = new WheelMain(timepickerview, 1);
			wheelMain.screenheight = screenInfo.getHeight();
			// Date is formatted as yyyy-MM-dd
			int year = Integer.parseInt(Date.substring(0, 4));
			// Fixed offsets take characters 0-3 as year, 5-6 as month and 8-9 as day, so a Date
			// shorter than ten characters throws StringIndexOutOfBoundsException.
			int month = Integer.parseInt(Date.substring(5, 7));
			int day = Integer.parseInt(Date.substring(8, 10));
			wheelMain.initDateTimePicker(year, month,day);
			AlertDialog.Builder builder = new AlertDialog.Builder(DalsaLinHistoryActivity.this);
			builder.setTitle("选择时间");
			builder.setView(timepickerview);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The picked text becomes the new Date, which the next picker opening slices
					// with the same offsets and DataLoader matches exactly against stored dates.
					dalsalin_history_date.setText(wheelMain.getTime());
					Date=wheelMain.getTime();
					init();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
		}
	}
	
	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
    	super.onPause();
	}

	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Dropping the reference after onDestroy means the map view must not be used again.
		mMapView = null;
		super.onDestroy();
	}

}
