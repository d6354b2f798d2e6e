/*
 * Runs a map screen where an employee checks in for attendance at one of a list of allowed places.
 * onCreate reads login and skin settings from the local DBHelper tables, takes the places from the
 * "AreaItems" intent extra and starts location updates. Each fix is shown on the map,
 * reverse-geocoded into address_name, and from the second fix onward tested against the place
 * circles by AppDown. The check-in button either uploads at once or first takes a camera photo;
 * the upload runs on a background thread. Every background result comes back to the main thread as
 * a numbered message to handler, which updates the UI and re-enables speech.
 */
package com.evnevel.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.mitavik.way.SimpleHUD;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.pridatec.bs.R;
import com.melritix.way.SpeedTTS;
import com.selrelio.client.Client;
import com.selrelio.client.DBHelper;
import com.selrelio.client.GetDays;
import com.selrelio.client.SysApplication;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Registers itself as the GeoCoder listener in onCreate, so reverse-geocode answers arrive in
 * onGetReverseGeoCodeResult.
 */
public class EvneVelMapActivity extends Activity implements
		OnGetGeoCoderResultListener {
	private ViewGroup syterex_job_location;
	private ViewGroup RelativeLayoutempinfokqjl_back_btn,
			RelativeLayoutempinfokqjl_over_btn;
	private Button evnevel_over_btn;
	private TextView evnevel_status, my_address_data, my_gps_data_text;
	private static DBHelper helper;

	//字符串变量

	public String LoginServer, TicketID, EmpID, CheckTimeType, checktimeIMG,
			Address;
	/**
	 * ErrorMessage is written by the upload thread just before it sends message 6, and handler
	 * reads it when that message arrives.
	 */
	private String ErrorMessage, playttsText;

	//数据
	private Double getLatitude = 0.0, getLongitude = 0.0;
	/**
	 * Stays empty until the first successful reverse geocode; the spoken prompt checks its length,
	 * and the upload sends it as the address.
	 */
	private String address_name = "";
	/**
	 * AppAreaDown means a place has been reached, or that there are no places. GetAppArea lets
	 * AppDown run. CirclesColorGreen stops AppDown once one circle has turned green.
	 */
	private boolean AppAreaDown = false, GetAppArea = false,
			CirclesColorGreen = false;
	/**
	 * Each entry is a '|'-separated string: field 0 is the name, 1 the latitude, 2 the longitude,
	 * 3 the radius in meters and 5 the address.
	 */
	ArrayList<String> AppAreaItems = new ArrayList<String>();
	/**
	 * Filled in AppAreaItems order, so index i matches entry i until AppDown removes a circle and
	 * appends a new one at the end.
	 */
	List<Circle> Circles = new ArrayList<Circle>();
	/**
	 * Index i matches AppAreaItems entry i; the marker click handler relies on this to find the
	 * name and address.
	 */
	List<Marker> Markers = new ArrayList<Marker>();
	private View viewCache = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * True until the first fix has centred the map and drawn the place overlays.
	 */
	boolean isFirstLoc = true;
	GeoCoder mSearch = null;
	/**
	 * Gates PlayTTSTextThread. It is cleared when an upload or photo starts, and every handler
	 * result case sets it back to true.
	 */
	boolean playtts = true;

	//地图
	MapView mMapView;
	BaiduMap mBaiduMap;
	BitmapDescriptor mCurrentMarker;
	LocationClient mLocClient;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor bdC = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding);
	LayoutInflater inflate;
	InfoWindow mInfoWindow;
	private LatLng BusinfoWindow;
	// 图片
	private Bitmap myBitmap;
	/**
	 * Holds the JPEG bytes of the last photo, which are then Base64-encoded into checktimeIMG.
	 */
	private byte[] mContent;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				SimpleHUD.dismiss();
				Toast.makeText(getApplicationContext(), "无法连接服务器，请重试！", Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				SimpleHUD.dismiss();
				GetAppArea = true;
				// Draws one filled circle of the place radius and one marker at its centre for
				// each entry, adding them to Circles and Markers in entry order.
				for (int i = 0; i < AppAreaItems.size(); i++) {
					String[] LatLon = AppAreaItems.get(i).split("\\|");
					LatLng llCircle = new LatLng(Double.parseDouble(LatLon[1]),
							Double.parseDouble(LatLon[2]));
					int radius = Integer.parseInt(LatLon[3]);
					OverlayOptions ooCircle = new CircleOptions()
							.fillColor(0xAAFF4040).center(llCircle)
							.stroke(new Stroke(1, 0xAAFF4040)).radius(radius);
					Circle circle = (Circle) mBaiduMap.addOverlay(ooCircle);
					Circles.add(circle);
					OverlayOptions ooA = new MarkerOptions().position(llCircle)
							.icon(bdC).zIndex(9);
					Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
					Markers.add(mMarker);
				}
				playtts = true;
				Toast.makeText(getApplicationContext(), "考勤点加载完成！", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				SimpleHUD.dismiss();
				playtts = true;
				Toast.makeText(getApplicationContext(), "无法连接服务器，请重试！", Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				SimpleHUD.dismiss();
				playtts = true;
				Toast.makeText(getApplicationContext(), "亲，恭喜打卡成功！", Toast.LENGTH_SHORT).show();
				SpeedTTS.Speed(EvneVelMapActivity.this, "谢谢，祝您工作愉快");
				Intent data = new Intent();
				// Returns result code 1 to the calling activity before closing, so the caller can
				// tell a successful check-in.
				setResult(1, data);
				finish();
				break;
			case 6:
				SimpleHUD.dismiss();
				playtts = true;
				Toast.makeText(getApplicationContext(), ErrorMessage, Toast.LENGTH_SHORT).show();
				SpeedTTS.Speed(EvneVelMapActivity.this, ErrorMessage);
				break;
			case 10:
				SimpleHUD.dismiss();
				playtts = true;
				Toast.makeText(getApplicationContext(), "亲，未获取照片！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Speaks one prompt per run: take a photo once a place is reached and an address is known, a
	 * location failure while no address exists, or not yet arrived. Each prompt is spoken on its
	 * own thread through PlayTTSTextThread.
	 */
	@SuppressLint("ShowToast") Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (AppAreaDown && address_name.length() > 0) {
				 playttsText = "请拍照";
				    new Thread(new PlayTTSTextThread()).start();
			}else if (address_name.length() == 0) {
				  playttsText = "定位失败";
				    new Thread(new PlayTTSTextThread()).start();
			}else if (!AppAreaDown) {
				  playttsText = "未到达指定地点";
				    new Thread(new PlayTTSTextThread()).start();
			}
			// Reposts itself every 10 seconds; onDestroy removes it from handler to end the loop.
			handler.postDelayed(this, 10*1000);// 10秒轮询一次
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.empinfokqjlmap);
		// 层加载
		inflate = LayoutInflater.from(this);
		SysApplication.getInstance().addActivity(this);
		AppAreaItems = (ArrayList<String>) getIntent().getSerializableExtra(
				"AreaItems");
		// Set here so that place checks begin with the second location fix.
		GetAppArea = true;
		// Button
		evnevel_status = (TextView) findViewById(R.id.evnevel_status);
		my_address_data = (TextView) findViewById(R.id.my_address_data);
		my_gps_data_text = (TextView) findViewById(R.id.my_gps_data_text);
		RelativeLayoutempinfokqjl_back_btn = (ViewGroup) this
				.findViewById(R.id.RelativeLayoutempinfokqjl_back_btn);
		RelativeLayoutempinfokqjl_over_btn = (ViewGroup) this
				.findViewById(R.id.RelativeLayoutempinfokqjl_over_btn);
		evnevel_over_btn = (Button) this.findViewById(R.id.evnevel_over_btn);
		RelativeLayoutempinfokqjl_over_btn.setVisibility(View.GONE);
		RelativeLayoutempinfokqjl_back_btn
				.setOnClickListener(new evnevel_back_btn_Listener());
		evnevel_over_btn
				.setOnClickListener(new evnevel_over_btn_Listener());
		RelativeLayoutempinfokqjl_over_btn
				.setOnClickListener(new evnevel_over_btn_Listener());

		// 参数
		helper = new DBHelper(this);
		// Only the last LoginInfo row is used. If the table is empty, LoginServer, TicketID, EmpID
		// and CheckTimeType all stay null.
		Cursor loginCursor = helper.query("LoginInfo");
		if (loginCursor.getCount() != 0) {
			loginCursor.moveToLast();
			LoginServer = loginCursor.getString(loginCursor
					.getColumnIndex("server"));
			TicketID = loginCursor.getString(loginCursor
					.getColumnIndex("ticketid"));
			EmpID = loginCursor.getString(loginCursor.getColumnIndex("empid"));
			CheckTimeType = loginCursor.getString(loginCursor
					.getColumnIndex("checktimetype"));
		}
		loginCursor.close();
		// 皮肤
		Cursor pifuCursor = helper.query("pifu");
		// Uses the last skin row, and the first colour column equal to "1" picks the header
		// background. If none matches, the layout default is kept.
		if (pifuCursor.getCount() != 0) {
			pifuCursor.moveToLast();
			ViewGroup header_one = (ViewGroup) findViewById(R.id.header);
			if (pifuCursor.getString(pifuCursor.getColumnIndex("blue")).equals(
					"1")) {
				header_one.setBackgroundResource(R.drawable.sso_app_bg);
			} else if (pifuCursor.getString(pifuCursor.getColumnIndex("yellow"))
					.equals("1")) {
				header_one
						.setBackgroundResource(R.drawable.score_btn_selected_middle);
			} else if (pifuCursor.getString(pifuCursor.getColumnIndex("red"))
					.equals("1")) {
				header_one.setBackgroundResource(R.drawable.sidebar_bg);
			} else if (pifuCursor.getString(pifuCursor.getColumnIndex("green"))
					.equals("1")) {
				header_one.setBackgroundResource(R.drawable.filelook_icon_mp3);
			} else if (pifuCursor.getString(pifuCursor.getColumnIndex("black"))
					.equals("1")) {
				header_one
						.setBackgroundResource(R.drawable.actionbar_item_pressed);
			}
		}
		pifuCursor.close();

		// 地图开始
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(19);
		mBaiduMap.setMapStatus(msu);
		// 隐藏百度图片
		for (int i = 0; i < mMapView.getChildCount(); i++) {// 隐藏自带的放大缩小、百度logo设置
			View child = mMapView.getChildAt(i);
			if (child instanceof ImageView || child instanceof ZoomControls) {
				child.setVisibility(View.INVISIBLE);
			}
		}
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// A scan span of 1000 ms asks for a location callback about once per second, and each
		// callback triggers a new reverse geocode.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// 地图定位模式
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, mCurrentMarker));
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			public boolean onMarkerClick(final Marker marker) {
				// Finds the clicked marker's index so the info window can show that entry's field
				// 0 (name) and field 5 (address).
				for (int i = 0; i < Markers.size(); i++) {
					if (marker == Markers.get(i)) {
						// Only one info window is kept: any open one is hidden before a new view
						// is inflated, and tapping the window closes it.
						if (viewCache != null) {
							mBaiduMap.hideInfoWindow();
							viewCache = null;
						}
						viewCache = inflate.inflate(
								R.layout.evnevel_marker,
								(ViewGroup) findViewById(R.id.popinfo));
						TextView name = (TextView) viewCache
								.findViewById(R.id.name);
						name.setText(AppAreaItems.get(i).split("\\|")[0]);
						TextView address = (TextView) viewCache
								.findViewById(R.id.address);
						address.setText(AppAreaItems.get(i).split("\\|")[5]);
						BusinfoWindow = marker.getPosition();
						viewCache.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								mBaiduMap.hideInfoWindow();
								viewCache = null;
							}
						});
						// The -80 is the window's vertical offset from the marker position,
						// placing it above the icon.
						mInfoWindow = new InfoWindow(viewCache, BusinfoWindow,
								-80);
						mBaiduMap.showInfoWindow(mInfoWindow);
					}
				}
				// Returning true consumes the click, even for a marker not found in Markers.
				return true;
			}
		});

		// 实例化UI控件并且绑定数据
		syterex_job_location = (ViewGroup) findViewById(R.id.syterex_job_location);
		/******** 定位当前位置 *********/

		syterex_job_location.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Uses the last fix; before any fix arrives this is 0.0, 0.0.
				LatLng ll = new LatLng(getLatitude, getLongitude);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		});
		/********** 地址反向解析 ***********/
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}


	/**
	 * 公共方法
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Message msg = handler.obtainMessage();
		switch (requestCode) {
		case 1:
			try {
				super.onActivityResult(requestCode, resultCode, data);
				// If the camera returns no Intent, data.getExtras() throws, and the catch sends
				// message 10, the "no photo" toast.
				Bundle extras = data.getExtras();
				if (extras.get("data") != null) {
					myBitmap = (Bitmap) extras.get("data");
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// JPEG at quality 100 from the camera's returned bitmap; the bytes become one
					// unwrapped Base64 line because of NO_WRAP.
					myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					mContent = baos.toByteArray();// 压缩图片
					checktimeIMG = Base64.encodeToString(mContent,
							Base64.NO_WRAP);
					// The HUD stays up until handler receives message 2, 3 or 6 from the upload
					// thread.
					SimpleHUD.showLoadingMessage(EvneVelMapActivity.this,"上传数据...", true);
					new Thread(new MobleKqJlThread()).start();
				}			
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = 10;
				handler.sendMessage(msg);
			}
			break;
		case 2:
			break;
		default:
			break;
		}
	}
	/**按键退出**/
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on back, then still passes the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 地图方法
	 */
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * Location updates are stopped before the map view is destroyed and set to null; the listener
	 * checks for null to ignore late fixes.
	 */
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		// 地址反向解析
		mSearch.destroy();
		// Stops the prompt loop so it no longer posts to a finished activity.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On failure address_name keeps its previous value, so a temporary geocode error does not
		// clear an address already found.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到当前地点的中文地址", Toast.LENGTH_LONG)
					.show();
		} else {
			address_name = result.getAddress();
			my_address_data.setText(address_name + "附近");
		}
	}

	public class MyLocationListenner implements BDLocationListener {
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				evnevel_status.setText("无信号");
				evnevel_status.setTextColor(Color.RED);
				return;
			} else {
				evnevel_status.setText("信号正常");
				evnevel_status.setTextColor(Color.GREEN);
			}
			getLatitude = location.getLatitude();
			getLongitude = location.getLongitude();

			LatLng ptCenter = new LatLng(location.getLatitude(),
					location.getLongitude());
			// 反Geo搜索
			mSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(ptCenter));

			// Rounds the accuracy radius to whole meters, e.g. 23.6 becomes "24".
			DecimalFormat df = new DecimalFormat("0");
			String getRadius = df.format(location.getRadius());
			my_gps_data_text.setText("(精确到 " + getRadius + " 米)");

			// Skipped on the first fix because the place circles are only drawn at the end of that
			// callback, and AppDown needs Circles to match AppAreaItems by index.
			if (GetAppArea && !isFirstLoc) {
				// 校验是到到达指定位置
				AppDown(location.getLatitude(), location.getLongitude());
			}

			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(0).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				// 显示考勤点
				for (int i = 0; i < AppAreaItems.size(); i++) {
					String[] LatLon = AppAreaItems.get(i).split("\\|");
					LatLng llCircle = new LatLng(Double.parseDouble(LatLon[1]),
							Double.parseDouble(LatLon[2]));
					int radius = Integer.parseInt(LatLon[3]);
					OverlayOptions ooCircle = new CircleOptions()
							.fillColor(0xAAFF4040).center(llCircle)
							.stroke(new Stroke(1, 0xAAFF4040)).radius(radius);
					Circle circle = (Circle) mBaiduMap.addOverlay(ooCircle);
					Circles.add(circle);
					OverlayOptions ooA = new MarkerOptions().position(llCircle)
							.icon(bdC).zIndex(9);
					Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
					Markers.add(mMarker);
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 自己方法
	 */
	// 获取企业考勤点
	private void EmpKqjlGeoFence() {
		// Loads the places for this employee over SOAP on a worker thread, appends them to
		// AppAreaItems, and hands drawing to handler through message 1, or message 0 on an
		// exception.
		new Thread(new Runnable() {
			public void run() {
				Message msg = handler.obtainMessage();
				String nameSpace = "http://www.hrportal.example/";
				String Url = "http://" + LoginServer;
				String methodName = "EmpKqjlGeoFence";
				String soap_action = "http://www.hrportal.example/EmpKqjlGeoFence";
				SoapObject AppArea = null;
				try {
					AppArea = Client.EmpKqjlGeoFence(nameSpace, TicketID, EmpID,
							methodName, Url, soap_action);
					// The places are the children of the response's first property, each read as
					// text.
					if (AppArea != null && AppArea.getPropertyCount() > 0) {
						SoapObject soapChild = (SoapObject) AppArea
								.getProperty(0);
						for (int i=0; i<soapChild.getPropertyCount(); i++){
							  AppAreaItems.add(soapChild.getProperty(i).toString());
						}
					}
					// Message 1 is sent even when no places came back, in which case handler draws
					// nothing.
					msg.what = 1;
					handler.sendMessage(msg);			
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 0;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Marks arrival at the first place whose circle contains the given point, swapping that
	 * place's circle for a green one. With an empty place list any position counts as arrived.
	 */
	private void AppDown(Double Lat, Double Lng) {
		if (AppAreaItems.size() != 0) {
			for (int i = 0; i < AppAreaItems.size(); i++) {
				String[] LatLon = AppAreaItems.get(i).split("\\|");
				// radius表示半径,单位米
				int radius = Integer.parseInt(LatLon[3]);

				// GetDistance takes longitude before latitude for both points, so fields 2 and 1
				// are passed in that order.
				Double GetDistance = GetDays.GetDistance(Lng, Lat,
						Double.parseDouble(LatLon[2]),
						Double.parseDouble(LatLon[1]));
				// Once CirclesColorGreen is set, later fixes never change a circle again. For
				// example, a 150 m radius and a 90 m distance mark arrival, while 200 m does not.
				if (GetDistance <= radius && !CirclesColorGreen) {
					System.out.print(LatLon[0] + "到达位置");
					CirclesColorGreen = true;
					AppAreaDown = true;
					Circles.get(i).remove();
					Circles.remove(i);
					LatLng llCircle = new LatLng(Double.parseDouble(LatLon[1]),
							Double.parseDouble(LatLon[2]));
					OverlayOptions ooCircle = new CircleOptions()
							.fillColor(0xAA7CCD7C).center(llCircle)
							.stroke(new Stroke(1, 0xAA7CCD7C)).radius(radius);
					Circle circle = (Circle) mBaiduMap.addOverlay(ooCircle);
					Circles.add(circle);
					break;
				} else {
					System.out.print("没有达到地点");
				}
			}
		} else {
			AppAreaDown = true;
			System.out.print("位置的长度为0");
		}
	}

	/**
	 * Speaks playttsText only while playtts is true, so prompts are silent during an upload or a
	 * photo.
	 */
	class PlayTTSTextThread implements Runnable {
		@Override
		public void run() {
			if (playtts) {
				SpeedTTS.Speed(EvneVelMapActivity.this, playttsText);
			}
		}
	}

	// 自已打卡
	class MobleKqJlThread implements Runnable {
		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			String nameSpace = "http://www.hrportal.example/";
			String Url = "http://" + LoginServer;
			try {
				String methodName = "CheckInOrOut";
				String soap_action = "http://www.hrportal.example/CheckInOrOut";
				SoapObject MobleResult = Client.CheckInOrOut(nameSpace, methodName,
						TicketID, EmpID,
						Double.toString(getLongitude),
						Double.toString(getLatitude),
						checktimeIMG, address_name, Url, soap_action);		
				if (MobleResult != null) {
					SoapObject soapChild = (SoapObject) MobleResult
							.getProperty(0);
					String Result = soapChild.getProperty("ErrorMessage")
							.toString();
					// An empty ErrorMessage element comes back from ksoap2 as the text
					// "anyType{}", and here that means success. Any other text is shown and spoken
					// as the error.
					if (Result.equals("anyType{}")) {
						msg.what = 3;
						handler.sendMessage(msg);
					} else {
						ErrorMessage = Result;
						msg.what = 6;
						handler.sendMessage(msg);
					}
				} else {
					// A null response and any exception both lead to message 2, the connection
					// failure toast.
					msg.what = 2;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 按钮监听事件
	 */
	private class evnevel_back_btn_Listener implements View.OnClickListener {
		public void onClick(View v) {
			finish();
		}
	}

	private class evnevel_over_btn_Listener implements View.OnClickListener {
		public void onClick(View v) {
			// Type "3" uploads straight away without a photo. Type "4" opens the camera first, and
			// other types do nothing. Both the button and its container use this listener.
			if (CheckTimeType.equals("3")) {//自助打卡
				playtts = false;
				SimpleHUD.showLoadingMessage(EvneVelMapActivity.this, "上传数据...", true);
				new Thread(new MobleKqJlThread()).start();
			} else if (CheckTimeType.equals("4")) {//拍照打卡
				playtts = false;
				Intent getImageByCamera = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// Request code 1 is the case that onActivityResult handles by encoding the photo
				// and starting the upload.
				startActivityForResult(getImageByCamera, 1);
			}
		}
	}
}
