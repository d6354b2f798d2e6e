/*
 * Runs a field patrol job on a map: it draws the job's check points as circles, follows the
 * device, and checks a point in once the device is within the configured range, sometimes after a
 * photo and with an on-time or late verdict. onCreate reads login and settings rows, starts
 * location updates, fetches the server clock on a worker thread, and polls the loader until init()
 * can draw the points. After the task button is pressed, runnableLocation checks arrival every ten
 * seconds while MyLocationListenner saves track points. The shared state is the item lists,
 * witch_i_delete, witch_result and the ticking ServerTime.
 */
package com.syterex.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.way.RouteAdapter;
import com.melritix.way.SpeedTTS;
import com.pridatec.bs.R;
import com.pulldownlistview.way.MyListView;
import com.selrelio.client.Client;
import com.selrelio.client.DBHelper;
import com.selrelio.client.GetDays;
import com.selrelio.client.SysApplication;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * The activity is itself the listener for both searches: mSearch delivers reverse geocoding
 * results to onGetReverseGeoCodeResult, and busSearch delivers route plans to the
 * onGet...RouteResult methods below.
 */
@SuppressLint("SimpleDateFormat")
public class PatrolJobMainActivity extends Activity implements OnGetGeoCoderResultListener,OnGetRoutePlanResultListener{
	MapView mMapView;
    BaiduMap mBaiduMap;

    // UI相关
    Button requestLocButton;
    /**
     * Cleared by the first fix in MyLocationListenner, so the camera is centred on the device only
     * once. Later fixes move the location dot but leave the camera where the user put it.
     */
    boolean isFirstLoc = true;// 是否首次定位
    private MyLocationConfiguration.LocationMode mCurrentMode;
    BitmapDescriptor mCurrentMarker;
    // 创建检索实例
    GeoCoder mSearch = null;
    
    /**
     * LoginServer, TicketID and EmpID are overwritten in onCreate from the last LoginInfo row when
     * one exists. With an empty table, EmpID keeps the value first read from GetDays and the other
     * two stay null.
     */
    public String LoginServer;
    public String EmpID;
    public String TicketID;
    /**
     * Today's date string from GetDays. The task button uses it as a LIKE prefix on
     * syterex_position.date to find today's last saved track point.
     */
    public String Date;
    public RouteAdapter adapter;
    MyListView MylistView;

    /**
     * BusMarker and BusMarkerTitle are parallel lists: index i of one is a transit step marker and
     * index i of the other is its instruction text, which the marker click listener shows. Every
     * reset clears both together, so the indices stay aligned.
     */
    List<Marker>BusMarker=new ArrayList<Marker>();
    List<String>BusMarkerTitle=new ArrayList<String>();
    
    /**
     * Icons for map markers: bdA marks bus-line steps of a transit result, bdB marks the other
     * steps, and bdC marks the spot where a point was checked in.
     */
    BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.bus);
    BitmapDescriptor bdB = BitmapDescriptorFactory.fromResource(R.drawable.track_icon_timeline_foot);
    BitmapDescriptor bdC = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
    /**
     * Registered with mLocClient in onCreate. It is an inner class, so it reads and writes the
     * activity's position, track and list fields directly.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * viewCache and popupText hold whichever popup is open. The map status listener reopens that
     * popup after every pan or zoom, and each click handler nulls the other field so that only one
     * popup is restored.
     */
    private View viewCache = null;
    private ViewGroup linearLayout2;
    RadioGroup.OnCheckedChangeListener radioButtonListener;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.syterex_job);
        SysApplication.getInstance().addActivity(this);
        mContext=this;
        // jobid comes from the launching intent and scopes every query and update on syterex_job
        // and syterex_position in this screen, as well as the loader built below.
        jobid=this.getIntent().getStringExtra("jobid");
        
        helper = new DBHelper(this);
        inflate = LayoutInflater.from(this);
        
        EmpID=GetDays.GetEmpID(mContext);
        Date=GetDays.getTodayDays();
        syterex_job_status=(TextView)findViewById(R.id.syterex_job_status);
        syterex_job_back_btn=(Button)findViewById(R.id.syterex_job_back_btn);
        job_select=(TextView)findViewById(R.id.job_select);  
        syterex_job=(Button)findViewById(R.id.syterex_job);
        syterex_job_max=(Button)findViewById(R.id.syterex_job_max);
		// The map starts at zoom 19, the top of the 10..19 range the custom buttons allow, so the
		// zoom-in button starts with its disabled image.
		syterex_job_max.setBackgroundResource(R.drawable.zoomin_disable);
		syterex_job_min=(Button)findViewById(R.id.syterex_job_min);
		syterex_job_camera=(Button)findViewById(R.id.syterex_job_camera);
		syterex_job_streed=(Button)findViewById(R.id.syterex_job_streed);
		syterex_job_route=(Button)findViewById(R.id.syterex_job_route);
		syterex_job_bus=(Button)findViewById(R.id.syterex_job_bus);
        timers=(TextView)findViewById(R.id.timers);
      //返回键
        syterex_job_back_btn.setOnClickListener(new syterex_job_back_btn_Listener()); 
        //任务开始/结束
        syterex_job.setOnClickListener(new syterex_job_btn_Listener());
        //最大化
        syterex_job_max.setOnClickListener(new syterex_job_max_Listener());
        //最小化
        syterex_job_min.setOnClickListener(new syterex_job_min_Listener());
      //照相
        syterex_job_camera.setOnClickListener(new syterex_job_camera_Listener());
        // Hidden until runnableLocation finds the device inside a point's range while Camera is
        // "1". Message 3 and runnableLocation hide it again.
        syterex_job_camera.setVisibility(View.GONE);
        //实时路况
        syterex_job_streed.setOnClickListener(new syterex_job_streed_Listener());
        //公交路线
        adapter= new RouteAdapter(this);
        syterex_job_route.setOnClickListener(new syterex_job_route_Listener());
        syterex_job_bus.setOnClickListener(new syterex_job_bus_Listener());
        my_address_data=(TextView)findViewById(R.id.my_address_data);
        my_gps_data_text=(TextView)findViewById(R.id.my_gps_data_text);
        my_location_msg=(ViewGroup) findViewById(R.id.linearLayout1);
        syterex_job_location=(ViewGroup) findViewById(R.id.syterex_job_location);
        syterex_job_location.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				// Recentres on the last fix stored by MyLocationListenner. Before any fix arrives,
				// both coordinates are still 0.0.
				LatLng ll = new LatLng(MygetLatitude,
						MygetLongitude);
        		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            	mBaiduMap.animateMapStatus(u);
			}
		
        });
      //获取登录信息
    	Cursor loginCursor = helper.query("LoginInfo");
    	// Only the last row of the cursor is read, so when several logins are stored the later one
    	// wins. With no rows, the values set earlier are kept.
    	if(loginCursor.getCount()!=0){
    		loginCursor.moveToLast();
    		LoginServer=loginCursor.getString(loginCursor.getColumnIndex("server"));
    		TicketID=loginCursor.getString(loginCursor.getColumnIndex("ticketid"));
    		EmpID=loginCursor.getString(loginCursor.getColumnIndex("empid"));
    	}
    	loginCursor.close();
    	
    	//获取参数设置
    	Cursor settingCursor = helper.query("syterex_settings");
    	// These strings steer the whole screen. Number picks sequential ("1") or any-order ("0")
    	// visiting, Camera "1" requires a photo, and Ranges is the arrival distance, parsed with
    	// both parseInt and parseDouble. Minute "1" turns on the deadline check, and Minutes is
    	// the grace added to each point's time. Every later use expects this row to exist.
    	if(settingCursor.getCount()!=0){
    		settingCursor.moveToLast();
    		Number=settingCursor.getString(settingCursor.getColumnIndex("number"));//0不连继 1连继
    		Camera=settingCursor.getString(settingCursor.getColumnIndex("camera"));//1需要拍照
    		Range=settingCursor.getString(settingCursor.getColumnIndex("range"));
    		Ranges=settingCursor.getString(settingCursor.getColumnIndex("ranges"));//返回的是最小距离范围
    		Minute=settingCursor.getString(settingCursor.getColumnIndex("minute"));
    		Minutes=settingCursor.getString(settingCursor.getColumnIndex("minutes"));//返回的是分钟
    	}
    	settingCursor.close();

        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        MapStatusUpdate msu=MapStatusUpdateFactory.zoomTo(zoom);
        mBaiduMap.setMapStatus(msu);
        // Hides the MapView's own ImageView and ZoomControls children, so the custom buttons are
        // the only zoom controls on screen.
        for(int i = 0; i < mMapView.getChildCount(); i++) {
            View child = mMapView.getChildAt(i);
            if(child instanceof ImageView || child instanceof ZoomControls){
                child.setVisibility(View.INVISIBLE);
            }
        }
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Requests a fix every 1000 ms. bd09ll is the map SDK's latitude/longitude frame, so each
        // fix can go straight into a LatLng for the overlays and distance checks.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
        
        mCurrentMode = LocationMode.NORMAL;
        mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.new_biaoji);
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                mCurrentMode, true, mCurrentMarker));
        
        //地图状态变化监听器
        mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {  
            public void onMapStatusChangeFinish(MapStatus mapStatus){  
            	// The float zoom is cast to int, so 18.6 becomes 18 and counts as one step below
            	// the top. Strictly between 10 and 19, both buttons get their active images; at
            	// either end, only the blocked button's image is changed.
            	zoom=(int) mapStatus.zoom;
            	if(zoom>10&&zoom<19){
            		syterex_job_max.setBackgroundResource(R.drawable.mapmax);
            		syterex_job_min.setBackgroundResource(R.drawable.mapmin);
            	}else if(zoom<=10){
            		syterex_job_min.setBackgroundResource(R.drawable.zoomout_disable);
            	}else if(zoom>=19){
            		syterex_job_max.setBackgroundResource(R.drawable.zoomin_disable);
            	}            	
                //重新显示弹出窗口
                if(popupText!=null){
                	// popupText takes priority over viewCache. The -200 and -80 offsets are the
                	// ones used when each popup is first opened, so a reopened popup keeps its
                	// place above BusinfoWindow.
                	mInfoWindow = new InfoWindow(popupText, BusinfoWindow, -200);
                	mBaiduMap.showInfoWindow(mInfoWindow);
                }else if(viewCache!=null){
                	mInfoWindow = new InfoWindow(viewCache, BusinfoWindow,-80);
                	mBaiduMap.showInfoWindow(mInfoWindow);
                }
            }  
            // Same logic as the finish callback, but run for every intermediate status, so the
            // buttons and the popup follow a pinch or drag as it happens.
            public void onMapStatusChange(MapStatus mapStatus){
            	zoom=(int) mapStatus.zoom;
            	if(zoom>10&&zoom<19){
            		syterex_job_max.setBackgroundResource(R.drawable.mapmax);
            		syterex_job_min.setBackgroundResource(R.drawable.mapmin);
            	}else if(zoom<=10){
            		syterex_job_min.setBackgroundResource(R.drawable.zoomout_disable);
            	}else if(zoom>=19){
            		syterex_job_max.setBackgroundResource(R.drawable.zoomin_disable);
            	}                
                //重新显示弹出窗口
                if(popupText!=null){
                	mInfoWindow = new InfoWindow(popupText, BusinfoWindow, -200);
                	mBaiduMap.showInfoWindow(mInfoWindow);
                }else if(viewCache!=null){
                	mInfoWindow = new InfoWindow(viewCache, BusinfoWindow,-80);
                	mBaiduMap.showInfoWindow(mInfoWindow);
                }
            }  
            // The popup disappears while the map moves, and the two callbacks above show it again
            // from the saved BusinfoWindow position.
            public void onMapStatusChangeStart(MapStatus mapStatus){
                //地图开始变化时弹出窗口消失
            	mBaiduMap.hideInfoWindow();
            }
        });
		
        // 初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        
        busSearch = RoutePlanSearch.newInstance();
		busSearch.setOnGetRoutePlanResultListener(this);
		
        // The loader takes the login values and jobid read above, so it must be built after the
        // LoginInfo query. Its load status is then polled by runnableJobSelect, first one second
        // from now.
        GPSData = new FieldPatrolDataLoader(mContext, LoginServer, TicketID,EmpID,jobid);
	    
	    // init() runs only through this polling loop, so the point lists, circles and radius exist
	    // only after the loader reports success.
	    handlerJobSelect.postDelayed(runnableJobSelect, 1000);

	    job_select.setVisibility(View.VISIBLE);
	    
	    // Starts the server clock fetch. Until it answers, ServerTime is empty, the timer is not
	    // ticking, and the task button refuses to start.
	    Getservertime();

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    // One message is taken up front and sent with what=3 on success or what=4 on failure. A
	    // null data intent or null extras throw inside the try and end up as message 4.
	    Message msg=handler.obtainMessage();
	    if (requestCode == PHOTO)
	    {
	    	try{
			    super.onActivityResult(requestCode, resultCode, data);
			    Bundle extras = data.getExtras();
			    // A capture intent without an output URI returns a small bitmap under the "data"
			    // extra. It is stored as a JPEG at quality 100, Base64 encoded without line
			    // breaks, on the syterex_job row for jobid and the positionid that
			    // runnableLocation set on arrival. If the extra is absent, no message is sent and
			    // CameraDown stays false.
			    if(extras.get("data")!=null){
			    	Bitmap myBitmap = (Bitmap) extras.get("data");
			    	ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			    	myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
			    	String Base64Img = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
			    	helper.execSQL("update syterex_job set img="+sqlText(Base64Img)+" where jobid="+sqlText(jobid)+" and positionid="+sqlText(positionid));
			    	msg.what=3;
					handler.sendMessage(msg);
			    }
	    	}catch(Exception e){
	    		e.printStackTrace();
	    		msg.what=4;
				handler.sendMessage(msg);
	    	}
	    }
	}
	
	@Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // isbegin is tested before the key code, so while a task runs every key, not only Back, is
        // consumed and answered with a toast.
        if (isbegin) {
        	Toast.makeText(getApplicationContext(), "亲，任务进行中无法离开!", Toast.LENGTH_SHORT).show();
        	return true;
        }else if (keyCode == KeyEvent.KEYCODE_BACK) {
	        // When idle, Back returns to PatrolMainActivity with the "kqfowselect" message and
	        // finishes this screen, the same path as the back button listener.
	        Intent intent = new Intent(PatrolJobMainActivity.this,PatrolMainActivity.class);
	        intent.putExtra("message", "kqfowselect");
	        startActivity(intent);
	        finish();
	        return true; 
	    }else{ 
	        return super.onKeyDown(keyCode, event); 
	    }
    }
	
	/**
	 * 发起公交路线规划搜索
	 */
	private void transitSearch() {
		//清除撒点
        mBaiduMap.hideInfoWindow();  
        for(int i=0;i<BusMarker.size();i++){
        	BusMarker.get(i).remove();
        };
        popupText=null;
        viewCache=null;
		BusMarkerTitle.clear();
		BusMarker.clear();
		//清除路线图层
		if (busOverlay!=null) {
			busOverlay.removeFromMap();
		}
		// Each item is a "|"-separated record whose field 4 is "lat,lon". For example,
		// "…|24.48,118.09|…" gives an end node at latitude 24.48, longitude 118.09.
		String[] LatLon = items.get(witch_go).split("\\|")[4].split(",");
		PlanNode stNode = PlanNode.withLocation(new LatLng(MygetLatitude, MygetLongitude));
		PlanNode enNode = PlanNode.withLocation(new LatLng(Double.parseDouble(LatLon[0]),Double.parseDouble(LatLon[1])));
		busSearch.transitSearch(new TransitRoutePlanOption()
				.from(stNode).city("厦门").to(enNode));
	}

    private void launchNavigator(){
    	items.get(witch_go).split("\\|")[4].split(",");
    }
    
    /**
     * Draws every job point once. Field 1 of a record is the position id, field 2 the status ("0"
     * pending, "1" done, "2" done and drawn with the same fill as late check-ins), field 4 the
     * point, field 7 the check-in time, and field 8 the check-in "lat,lon". Pending points keep
     * their circles in parallel lists so they can be recoloured later; finished points get a fixed
     * circle plus a check-in marker.
     */
    public void init() {
        // Only page 1 is drawn. items[0] seeds jobdown_items, so MyLocationListenner has a target
        // before runnableLocation has picked one.
        items = GPSData.getCurrentPageItems(1);
        boolean first=true;
        jobdown_items.add(items.get(0));
        for(int i=0;i<items.size();i++){
        	String[] LatLon = items.get(i).split("\\|")[4].split(",");
        	LatLng llCircle = new LatLng(Double.parseDouble(LatLon[0]), Double.parseDouble(LatLon[1]));
        	// Every circle shares this radius. The field is also read by the handler's message 3
        	// when it redraws circles, so init must run before any photo result.
        	radius=Integer.parseInt(Ranges);
        	//连继模式
        	if(Number.equals("1")){
        		// Sequential mode: the first pending item in page order becomes the single yellow
        		// target, and every later pending item is red and waits its turn. Example with
        		// statuses 1,0,0: item 0 gets a done circle and marker, item 1 a yellow circle,
        		// item 2 a red one.
        		if(items.get(i).split("\\|")[2].equals("0")&&first){
        			first=false;
        			OverlayOptions ooCircle = new CircleOptions().fillColor(0xAAFFCC33)
        					.center(llCircle).stroke(new Stroke(1, 0xAAFFCC33))
        					.radius(radius);
        			yellow_items.add(items.get(i));
        			Circle circle = (Circle) mBaiduMap.addOverlay(ooCircle);
        			yellow_Circles.add(circle);
        		}else if(items.get(i).split("\\|")[2].equals("0")&&!first){
        			OverlayOptions ooCircle = new CircleOptions().fillColor(0xAAFF4040)
        					.center(llCircle).stroke(new Stroke(1, 0xAAFF4040))
        					.radius(radius);
        			red_items.add(items.get(i));
        			Circle circle = (Circle) mBaiduMap.addOverlay(ooCircle);
        			Circles.add(circle);
        		}else if(items.get(i).split("\\|")[2].equals("1")){
        			OverlayOptions ooCircle = new CircleOptions().fillColor(0xAA7CCD7C)
        					.center(llCircle).stroke(new Stroke(1, 0xAA7CCD7C))
        					.radius(radius);
        			// Finished points are kept in no list, so their circle stays until the
        			// activity ends. Markers and Markersitem grow in parallel; each Markersitem
        			// entry is "checkTime,positionId" for the marker popup.
        			mBaiduMap.addOverlay(ooCircle);
        			//绘制打卡点
        			String[] mLatLon = items.get(i).split("\\|")[8].split(",");
        			LatLng mllCircle = new LatLng(Double.parseDouble(mLatLon[0]), Double.parseDouble(mLatLon[1]));
        			OverlayOptions ooA = new MarkerOptions().position(mllCircle).icon(bdC)
        					.zIndex(9);
        			Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
        			Markers.add(mMarker);
        			Markersitem.add(items.get(i).split("\\|")[7]+","+items.get(i).split("\\|")[1]);
        		}else if(items.get(i).split("\\|")[2].equals("2")){
        			OverlayOptions ooCircle = new CircleOptions().fillColor(0xAA009AD6)
        					.center(llCircle).stroke(new Stroke(1, 0xAA009AD6))
        					.radius(radius);
        			mBaiduMap.addOverlay(ooCircle);
        			//绘制打卡点
        			String[] mLatLon = items.get(i).split("\\|")[8].split(",");
        			LatLng mllCircle = new LatLng(Double.parseDouble(mLatLon[0]), Double.parseDouble(mLatLon[1]));
        			OverlayOptions ooA = new MarkerOptions().position(mllCircle).icon(bdC)
        					.zIndex(9);
        			Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
        			Markers.add(mMarker);
        			Markersitem.add(items.get(i).split("\\|")[7]+","+items.get(i).split("\\|")[1]);
        		}
    		}else{
    			//非连续模式
    			if(items.get(i).split("\\|")[2].equals("0")){
        			OverlayOptions ooCircle = new CircleOptions().fillColor(0xAAFF4040)
        					.center(llCircle).stroke(new Stroke(1, 0xAAFF4040))
        					.radius(radius);
        			red_items.add(items.get(i));
        			Circle circle = (Circle) mBaiduMap.addOverlay(ooCircle);
        			Circles.add(circle);
        		}else if(items.get(i).split("\\|")[2].equals("1")){
        			OverlayOptions ooCircle = new CircleOptions().fillColor(0xAA7CCD7C)
        					.center(llCircle).stroke(new Stroke(1, 0xAA7CCD7C))
        					.radius(radius);
        			mBaiduMap.addOverlay(ooCircle);
        			//绘制打卡点
        			String[] mLatLon = items.get(i).split("\\|")[8].split(",");
        			LatLng mllCircle = new LatLng(Double.parseDouble(mLatLon[0]), Double.parseDouble(mLatLon[1]));
        			OverlayOptions ooA = new MarkerOptions().position(mllCircle).icon(bdC)
        					.zIndex(9);
        			Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
        			Markers.add(mMarker);
        			Markersitem.add(items.get(i).split("\\|")[7]+","+items.get(i).split("\\|")[1]);
        		}else if(items.get(i).split("\\|")[2].equals("2")){
        			OverlayOptions ooCircle = new CircleOptions().fillColor(0xAA009AD6)
        					.center(llCircle).stroke(new Stroke(1, 0xAA009AD6))
        					.radius(radius);
        			mBaiduMap.addOverlay(ooCircle);
        			//绘制打卡点
        			String[] mLatLon = items.get(i).split("\\|")[8].split(",");
        			LatLng mllCircle = new LatLng(Double.parseDouble(mLatLon[0]), Double.parseDouble(mLatLon[1]));
        			OverlayOptions ooA = new MarkerOptions().position(mllCircle).icon(bdC)
        					.zIndex(9);
        			Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
        			Markers.add(mMarker);
        			Markersitem.add(items.get(i).split("\\|")[7]+","+items.get(i).split("\\|")[1]);
        		}
    		}
        }
        
        //绘制轨迹
        positionitems=GPSData.getCurrentposition(jobid);
        List<LatLng> points = new ArrayList<LatLng>();
        for(int i=0;i<positionitems.size();i++){
        	String[] LatLon = positionitems.get(i).split(",");
        	LatLng Lat=new LatLng(Double.parseDouble(LatLon[0]), Double.parseDouble(LatLon[1]));
        	points.add(Lat);
        }
        
     // 构建折线点坐标
        if(positionitems.size()>=2){
        	OverlayOptions ooPolyline = new PolylineOptions().width(10).color(0xAA458B74).points(points);
            mBaiduMap.addOverlay(ooPolyline);
        }
        
      //标注点击事件监听器
        mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
            // Compares the tapped marker by identity against both marker lists. A transit marker
            // opens a text popup with its instruction. A check-in marker opens the syterex_marker
            // layout with its check time and, when Camera is "1", the newest stored photo.
            // Returning true consumes the tap.
            public boolean onMarkerClick(Marker marker) {
            	for(int i=0;i<BusMarker.size();i++){
            		if(marker==BusMarker.get(i)){
            			// Clearing viewCache makes the map status listener restore this text
            			// popup, not an earlier check-in popup.
            			viewCache = null;
            			//销毁上一个弹框
            			if(mInfoWindow!=null){
            				mBaiduMap.hideInfoWindow();
            			}

                        //点上公交站点弹出窗口
                        popupText =new TextView(getApplicationContext());
                        popupText.setBackgroundResource(R.drawable.btn_lookaround_mx);
                        popupText.setTextColor(Color.WHITE);
                        popupText.setPadding(10, 1, 10, 1);
                        popupText.setWidth(600);
                        popupText.setText(BusMarkerTitle.get(i));
                        // BusinfoWindow is saved so the popup can be reopened at the same spot
                        // after the map moves or the zoom buttons are used.
                        BusinfoWindow=marker.getPosition();
						// Tapping the popup closes it and nulls popupText, which stops the status
						// listener from reopening it.
						popupText.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								mBaiduMap.hideInfoWindow();
								popupText=null;
							}
						});
                        mInfoWindow = new InfoWindow(popupText, BusinfoWindow, -200);
                        mBaiduMap.showInfoWindow(mInfoWindow);
            		}
            	}
            	for(int i=0;i<Markers.size();i++){
        			if(marker==Markers.get(i)){
        				//销毁上一个弹框
        				popupText=null;
        				if(mInfoWindow!=null){
        					mBaiduMap.hideInfoWindow();
        				}
        				
        				// Rows are ordered by date, so moveToLast picks the newest photo for this
        				// job's position.
        				if(Camera.equals("1")){
	            			viewCache=inflate.inflate(R.layout.syterex_marker, 
	            		    		(ViewGroup)findViewById(R.id.popinfo));
	            		    ImageView checkimg = (ImageView) viewCache.findViewById(R.id.checkimg);
	            		    TextView checktime = (TextView) viewCache.findViewById(R.id.checktime);
	            		    // Markersitem[i] is "checkTime,positionId", so index 1 is the id used
	            		    // to look up this point's photo and index 0 is the shown time.
	            		    String positionid=Markersitem.get(i).split(",")[1];
	            		    Cursor imgCursor = helper.query("syterex_job",new String[]{"img"},
	            		    		"jobid=? and positionid=?", new String[]{jobid,positionid},null,null,"date");
	            		    if(imgCursor.getCount()>0){
	            		    	imgCursor.moveToLast();
	            		    	try{
	            	    			// A null or malformed Base64 string throws inside the try, and
	            	    			// the fallback drawable is shown instead. With no rows at all,
	            	    			// the layout's default image stays.
	            	    			byte[] bmp = Base64.decode(imgCursor.getString(imgCursor.getColumnIndex("img")), Base64.DEFAULT);
	            	    			Bitmap bitmap=BitmapFactory.decodeByteArray(bmp,0,bmp.length);
	            		    		BitmapDrawable iconDrawable = new BitmapDrawable(bitmap);
	    		    				checkimg.setImageDrawable(iconDrawable);
	            	    		}catch(Exception e){
	            	    			checkimg.setImageResource(R.drawable.emoticon_smile);
	            	    		}
	            		    }
	            		    imgCursor.close();
	            		    checktime.setText(Markersitem.get(i).split(",")[0]);  		
	            		    //去得坐标点
	            		    BusinfoWindow=marker.getPosition();
	            		  //设置弹出窗口
	            			viewCache.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									mBaiduMap.hideInfoWindow();
									viewCache=null;
								}
							});
	            			mInfoWindow = new InfoWindow(viewCache, BusinfoWindow,-80);
	                        mBaiduMap.showInfoWindow(mInfoWindow);
        				}else{
        					// Without photos, the same layout is used with the image hidden, so
        					// the popup shows only the check time.
        					viewCache=inflate.inflate(R.layout.syterex_marker, 
    		            		    		(ViewGroup)findViewById(R.id.popinfo));
        					ImageView checkimg = (ImageView) viewCache.findViewById(R.id.checkimg);
        					checkimg.setVisibility(View.GONE);
        		  		    TextView checktime = (TextView) viewCache.findViewById(R.id.checktime);
        		  		    checktime.setText(Markersitem.get(i).split(",")[0]);
        		  		    //去得坐标点
        		  		    BusinfoWindow=marker.getPosition();
        		  		  //设置弹出窗口
        		  			viewCache.setOnClickListener(new View.OnClickListener() {
        								public void onClick(View v) {
        									mBaiduMap.hideInfoWindow();
        									viewCache=null;
        								}
        							});
        		  			mInfoWindow = new InfoWindow(viewCache, BusinfoWindow,-80);
        		  			mBaiduMap.showInfoWindow(mInfoWindow);
        				}
        			}
            	}
                return true;
            }
      });
    	// Hides the loading text that onCreate showed while the points were loading.
    	job_select.setVisibility(View.GONE);
      }

    @Override  
    protected void onPause() {  
  
       super.onPause();  
    }  
      
    @Override  
    protected void onResume() {  
       super.onResume();  
    }  
  
    @Override  
    protected void onDestroy() {  
        // 退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        handlerTimer.removeCallbacks(runnableTimer);
        handler.removeCallbacks(runnable);
        handlerLocation.removeCallbacks(runnableLocation);
        handlerJobSelect.removeCallbacks(runnableJobSelect);
        super.onDestroy();  
    }

    @Override  
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    @Override  
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Reverse geocoding runs on every fix. On failure, the address falls back to 未知地址;
        // otherwise the label reads 在<address>附近.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(PatrolJobMainActivity.this, "抱歉，未能找到当前地点的中文地址", Toast.LENGTH_LONG)
                    .show();
            my_address="未知地址";
            my_address_data.setText("未知地址");
        }else{
        	my_address=result.getAddress();
        	my_address_data.setText("在"+result.getAddress()+"附近");
        }
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		 // Only a failure toast is shown. No walking route is drawn here.
		 if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(this, "亲，暂无公交线路", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		// On success, only the first route line is used. It is drawn through
		// MyTransitRouteOverlay, the camera zooms to fit it, and each step's first way point gets
		// a marker whose title is the step instruction.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "亲，暂无公交线路", Toast.LENGTH_SHORT).show();
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			bus = result.getRouteLines().get(0);	
			TransitRouteOverlay overlay = new MyTransitRouteOverlay(mBaiduMap);
			// busOverlay is kept so that transitSearch and both cancel buttons can remove this
			// route before another is drawn.
			busOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
			
			for(int i=0;i<bus.getAllStep().size();i++){
				Object step = bus.getAllStep().get(i);
				LatLng nodeLocation = ((TransitRouteLine.TransitStep) step).getWayPoints().get(0);
				String nodeTitle = ((TransitRouteLine.TransitStep) step).getInstructions();
				String Uid=((TransitRouteLine.TransitStep) step).getStepType().toString();
				// The loop returns at the first step that lacks a position or instruction, keeping
				// the markers already added.
				if (nodeLocation == null || nodeTitle == null || nodeTitle.length()<=0) {
					return;
				}else{
					// BUSLINE steps get bdA. Other steps get bdB, except step 0, which gets no
					// marker.
					if(Uid.equals("BUSLINE")){
						OverlayOptions ooA = new MarkerOptions().position(nodeLocation).icon(bdA)
								.zIndex(9);
						Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
						BusMarker.add(mMarker);
						BusMarkerTitle.add(nodeTitle);
					}else if(i>0){
						OverlayOptions ooA = new MarkerOptions().position(nodeLocation).icon(bdB)
								.zIndex(9);
						Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
						BusMarker.add(mMarker);
						BusMarkerTitle.add(nodeTitle);
					}
				}  
			}
		}
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// Only a failure toast is shown. No driving route is drawn here.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
	@Override
	public void onReceiveLocation(BDLocation location) {
	    // Each fix updates MygetLatitude and MygetLongitude, which runnableLocation reads on its
	    // ten-second cycle. While a task runs and red points remain, the fix may also be saved as
	    // a track point. A null location, or a fix after onDestroy, marks the status 无信号, which
	    // also blocks the task button.
	    if (location != null && mMapView != null){
	    	MygetLatitude=location.getLatitude();
	    	MygetLongitude=location.getLongitude();
	    	if(red_items.size()>0&&isbegin){
	    		// jobdown_items[0] is the point whose range was entered last. GetDistance takes
	    		// longitude before latitude, hence LatLon[1] and then LatLon[0].
	    		String[] LatLon = jobdown_items.get(0).split("\\|")[4].split(",");
	    		Double jobdown_juli=GetDays.GetDistance(location.getLongitude(), location.getLatitude(), Double.parseDouble(LatLon[1]),Double.parseDouble(LatLon[0]));
	    		// Near the current target, a fix is saved when it lies 20 to 50 from the last
	    		// saved point; elsewhere the band is 50 to 100. Fixes beyond the band count in
	    		// GetgpsNumber, and after 10 such fixes the next one is saved whatever its
	    		// distance. Fixes inside the band's lower edge are dropped uncounted. Example near
	    		// the target: 35 away saves, 70 away counts one jump.
	    		if(jobdown_juli<=Double.parseDouble(Ranges)){
	    			Double GetDistance=GetDays.GetDistance(location.getLongitude(), location.getLatitude(), LastgetLongitude, LastgetLatitude);
					if((GetDistance>=20&&GetDistance<=50)||GetgpsNumber>=10||LastgetLatitude==0){
			    		GetgpsNumber=0;
			    		Nowpoints.clear();
			    		// With LastgetLatitude still 0, the first fix is saved but no segment is
			    		// drawn, because Nowpoints stays empty.
			    		if(LastgetLatitude>0){
			    			Nowpoints.add(new LatLng(LastgetLatitude, LastgetLongitude));
				    		Nowpoints.add(new LatLng(location.getLatitude(), location.getLongitude()));
			    		}
			    		LastgetLatitude=location.getLatitude();
			    		LastgetLongitude=location.getLongitude();
			    		ContentValues values = new ContentValues();
			    		values.put("empid", EmpID);
			    		values.put("position",location.getLatitude()+","+location.getLongitude());
			    		values.put("flag","0");
			    		values.put("date",ServerTime);
			    		// job "1" marks points saved near the target and "0" those saved in the
			    		// other branch. The date is the server clock, not the device time.
			    		values.put("job","1");
			    		values.put("jobid",jobid);
			    		helper.insert(values,"syterex_position");  
			    		// 构建折线点坐标
			            if(Nowpoints.size()>=2){
			            	OverlayOptions ooPolyline = new PolylineOptions().width(10).color(0xAA458B74).points(Nowpoints);
			                mBaiduMap.addOverlay(ooPolyline);
			            }
					}else if(GetDistance>50){
						GetgpsNumber++;
					}
	    		}else{
	    			Double GetDistance=GetDays.GetDistance(location.getLongitude(), location.getLatitude(), LastgetLongitude, LastgetLatitude);
					if((GetDistance>=50&&GetDistance<=100)||GetgpsNumber>=10||LastgetLatitude==0){
			    		GetgpsNumber=0;
			    		Nowpoints.clear();
			    		if(LastgetLatitude>0){
			    			Nowpoints.add(new LatLng(LastgetLatitude, LastgetLongitude));
				    		Nowpoints.add(new LatLng(location.getLatitude(), location.getLongitude()));
			    		}
			    		LastgetLatitude=location.getLatitude();
			    		LastgetLongitude=location.getLongitude();
			    		ContentValues values = new ContentValues();
			    		values.put("empid", EmpID);
			    		values.put("position",location.getLatitude()+","+location.getLongitude());
			    		values.put("flag","0");
			    		values.put("date",ServerTime);
			    		values.put("job","0");
			    		values.put("jobid",jobid);
			    		helper.insert(values,"syterex_position");  
			    		// 构建折线点坐标
			            if(Nowpoints.size()>=2){
			            	OverlayOptions ooPolyline = new PolylineOptions().width(10).color(0xAA458B74).points(Nowpoints);
			                mBaiduMap.addOverlay(ooPolyline);
			            }
					}else if(GetDistance>100){
						GetgpsNumber++;
					}
	    		}
	    	}

	    	//定位成功
	  	    syterex_job_status.setText("信号正常");
	  	    syterex_job_status.setTextColor(Color.GREEN);
	    	
	    	LatLng ptCenter = new LatLng(location.getLatitude(), location.getLongitude());
			// 反Geo搜索
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
	    	
	        // The accuracy radius is shown with one decimal; for example, 8.26 is shown as "8.3".
	        DecimalFormat df = new DecimalFormat("#0.0");
	        String getRadius=df.format(location.getRadius());
	        my_gps_data_text.setText("(精确到"+getRadius+"米"+")");
	        MyLocationData locData = new MyLocationData.Builder()
	                .accuracy(location.getRadius())
	                // 此处设置开发者获取到的方向信息，顺时针0-360
	                .direction(0).latitude(location.getLatitude())
	                .longitude(location.getLongitude()).build();
	        mBaiduMap.setMyLocationData(locData);


	        // The first fix centres the camera once. After that, only the location dot moves,
	        // unless FOLLOWING mode is on.
	        if (isFirstLoc) {
	            isFirstLoc = false;
	            LatLng ll = new LatLng(location.getLatitude(),
	                    location.getLongitude());
	            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
	            mBaiduMap.animateMapStatus(u);
	        }
	    }else{
	    	//定位失败
	    	syterex_job_status.setText("无信号");
	    	syterex_job_status.setTextColor(Color.RED);
	    }
	}

	    public void onReceivePoi(BDLocation poiLocation) {
	    }
	}

	/**
	 * Overrides only the end icons of the transit overlay. While useDefaultIcon is true, both ends
	 * use app drawables; otherwise null is returned for each.
	 */
	private class MyTransitRouteOverlay extends TransitRouteOverlay {

		public MyTransitRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.no_bg);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_track_navi_end);
			}
			return null;
		}
	}
	
    /**
     * The point records come from getCurrentPageItems, the saved track from getCurrentposition,
     * and the load status from LoadIngs, which runnableJobSelect polls.
     */
    FieldPatrolDataLoader GPSData = null;
    ArrayList<String> items = new ArrayList<String>();
    ArrayList<String> routeitems = new ArrayList<String>();
    ArrayList<String> positionitems = new ArrayList<String>();
    /**
     * An item leaves red_items or yellow_items only when it is checked in. When both are empty,
     * runnableLocation announces that the task is finished.
     */
    ArrayList<String> red_items = new ArrayList<String>();//没打卡的任务地点
    ArrayList<String> yellow_items = new ArrayList<String>();//第一个任务地点
    /**
     * Holds one record: the point whose range was entered last. MyLocationListenner uses it to
     * pick the tighter 20-50 recording band.
     */
    ArrayList<String> jobdown_items = new ArrayList<String>();
    
    List<Circle> Circles=new ArrayList<Circle>();
    List<Circle> yellow_Circles=new ArrayList<Circle>();
	/**
	 * Holds the two points of the latest track segment. It is cleared before each save.
	 */
	List<LatLng> Nowpoints = new ArrayList<LatLng>();
	List<Marker> Markers=new ArrayList<Marker>();
	ArrayList<String> Markersitem = new ArrayList<String>();
	//语音提示
	private String playttsText;
	private int bPreempt = -1;
    private TextView timers,popupText,job_select,my_address_data,syterex_job_status,my_gps_data_text;
    private Context mContext;
    private Button syterex_job_back_btn,syterex_job,syterex_job_max,syterex_job_min,syterex_job_camera,syterex_job_streed,syterex_job_route,syterex_job_bus;
	private ViewGroup syterex_job_location;
	private ViewGroup my_location_msg;
    private LatLng BusinfoWindow;
    private String ServerTime="",my_address,positionid,jobid;
    /**
     * witch_i_delete and witch_result carry state from runnableLocation to the handler's message
     * 3: the red_items index that was entered, and the deadline comparison (>=0 means on time).
     * witch_go is the item picked in the route dialog. zoom mirrors the map's integer zoom.
     */
    private int GetgpsNumber=0,radius,zoom=19,witch_go,witch_i_delete,witch_result;
    InfoWindow mInfoWindow;
    private Dialog dialog_route;
    LocationClient mLocClient;
    RouteLine bus = null;
    OverlayManager busOverlay = null;
    boolean useDefaultIcon = true;
    RoutePlanSearch busSearch = null;
    //数据库操作类
    private static DBHelper helper ;
    /**
     * 0.0 doubles as "no point saved yet". The task button reloads today's last saved point into
     * these fields, so a restarted task continues the track from there.
     */
    private Double LastgetLatitude = 0.0;//上次记录的位置
    private Double LastgetLongitude = 0.0;
    /**
     * Distance from the last fix to the nearest pending point. runnableLocation refreshes it and
     * speaks it when it exceeds Ranges.
     */
    private Double MygetLatitude = 0.0,Minjuli = 0.0;
    private Double MygetLongitude = 0.0;
    private String Ranges,Range,Number,Camera,Minutes,Minute;
    public boolean isbegin=false;
    /**
     * CameraDown is false from the moment a photo is requested until message 3 arrives. traffice
     * mirrors the traffic layer toggle.
     */
    private boolean CameraDown=true,traffice=false;
  //创建LayoutInflater对象 
	LayoutInflater inflate ;
	  //定义返回码 
	private final int PHOTO = 1; 
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
            	// Shows the fetched time and starts the one-second tick that advances ServerTime
            	// locally from then on.
            	timers.setText(ServerTime);
            	handlerTimer.postDelayed(runnableTimer, 1000);
                break;
            case 1:
            	Toast.makeText(getApplicationContext(), "亲，服务器拒绝请求", Toast.LENGTH_SHORT).show();
            	break;
            case 2:
            	Toast.makeText(getApplicationContext(), "亲，无法连接服务器", Toast.LENGTH_SHORT).show();
            	break;
            case 3:
            	// Completes a check-in that runnableLocation deferred for a photo, mirroring its
            	// no-photo path. The point's circle is recoloured, a marker is placed at the
            	// current fix with ServerTime, and jobdown, date and dateposition are written to
            	// syterex_job. Any-order modes use witch_i_delete as the red index. Sequential
            	// modes finish the yellow head and promote the first red item.
            	syterex_job_camera.setVisibility(View.GONE);
            	CameraDown=true;
            	if(Number.equals("0")&&Minute.equals("0")){
            		// Relies on red_items and Circles being unchanged since runnableLocation
            		// stored witch_i_delete, so the same index still names the entered point in
            		// both lists.
            		positionid=red_items.get(witch_i_delete).split("\\|")[1];
                	String[] LatLon = red_items.get(witch_i_delete).split("\\|")[4].split(",");
                	Circles.get(witch_i_delete).remove();
                	Circles.remove(witch_i_delete);
                	red_items.remove(witch_i_delete);
                	
                	LatLng llCircle = new LatLng(Double.parseDouble(LatLon[0]), Double.parseDouble(LatLon[1]));
    				OverlayOptions ooCircle = new CircleOptions().fillColor(0xAA7CCD7C)
    						.center(llCircle).stroke(new Stroke(1, 0xAA7CCD7C))
    						.radius(radius);
    				mBaiduMap.addOverlay(ooCircle);
    				//绘制打卡点
    				OverlayOptions ooA = new MarkerOptions().position(new LatLng(MygetLatitude, MygetLongitude)).icon(bdC)
    						.zIndex(9);
    				Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
    				Markers.add(mMarker);
    				Markersitem.add(ServerTime+","+positionid);
    				//修改已去地点
    				helper.execSQL("update syterex_job set jobdown='1',date="+sqlText(ServerTime)+",dateposition="+sqlText(String.valueOf(MygetLatitude)+","+String.valueOf(MygetLongitude))+" where jobid="+sqlText(jobid)+" and positionid="+sqlText(positionid));
                }else if(Number.equals("0")&&Minute.equals("1")){
                	if(witch_result>=0){
                		String[] LatLon = red_items.get(witch_i_delete).split("\\|")[4].split(",");
                    	positionid=red_items.get(witch_i_delete).split("\\|")[1];
                    	Circles.get(witch_i_delete).remove();
                    	Circles.remove(witch_i_delete);
                    	red_items.remove(witch_i_delete);
                    	
                    	LatLng llCircle = new LatLng(Double.parseDouble(LatLon[0]), Double.parseDouble(LatLon[1]));
        				OverlayOptions ooCircle = new CircleOptions().fillColor(0xAA7CCD7C)
        						.center(llCircle).stroke(new Stroke(1, 0xAA7CCD7C))
        						.radius(radius);
        				mBaiduMap.addOverlay(ooCircle);
        				//绘制打卡点
        				OverlayOptions ooA = new MarkerOptions().position(new LatLng(MygetLatitude, MygetLongitude)).icon(bdC)
        						.zIndex(9);
        				Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
        				Markers.add(mMarker);
        				Markersitem.add(ServerTime+","+positionid);
        				//修改已去地点
        				helper.execSQL("update syterex_job set jobdown='1',date="+sqlText(ServerTime)+",dateposition="+sqlText(String.valueOf(MygetLatitude)+","+String.valueOf(MygetLongitude))+" where jobid="+sqlText(jobid)+" and positionid="+sqlText(positionid));
                	}else{
                		String[] LatLon = red_items.get(witch_i_delete).split("\\|")[4].split(",");
                    	positionid=red_items.get(witch_i_delete).split("\\|")[1];
                    	Circles.get(witch_i_delete).remove();
                    	Circles.remove(witch_i_delete);
                    	red_items.remove(witch_i_delete);
                    	
                    	LatLng llCircle = new LatLng(Double.parseDouble(LatLon[0]), Double.parseDouble(LatLon[1]));
        				OverlayOptions ooCircle = new CircleOptions().fillColor(0xAA009AD6)
        						.center(llCircle).stroke(new Stroke(1, 0xAA009AD6))
        						.radius(radius);
        				mBaiduMap.addOverlay(ooCircle);
        				//绘制打卡点
        				OverlayOptions ooA = new MarkerOptions().position(new LatLng(MygetLatitude, MygetLongitude)).icon(bdC)
        						.zIndex(9);
        				Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
        				Markers.add(mMarker);
        				Markersitem.add(ServerTime+","+positionid);
        				//修改已去地点
        				helper.execSQL("update syterex_job set jobdown='2',date="+sqlText(ServerTime)+",dateposition="+sqlText(String.valueOf(MygetLatitude)+","+String.valueOf(MygetLongitude))+" where jobid="+sqlText(jobid)+" and positionid="+sqlText(positionid));
                	}
                }else if(Number.equals("1")&&Minute.equals("0")){
                	//连继模式
                	String[] LatLon = yellow_items.get(0).split("\\|")[4].split(",");
                	positionid=yellow_items.get(0).split("\\|")[1];
                	yellow_Circles.get(0).remove();
                	yellow_Circles.remove(0);
                	
                	LatLng llCircle = new LatLng(Double.parseDouble(LatLon[0]), Double.parseDouble(LatLon[1]));
    				OverlayOptions ooCircle = new CircleOptions().fillColor(0xAA7CCD7C)
    						.center(llCircle).stroke(new Stroke(1, 0xAA7CCD7C))
    						.radius(radius);
    				mBaiduMap.addOverlay(ooCircle);
    				//绘制标记点赋予变量
    				if(red_items.size()>0){
    					String[] LatLon2 = red_items.get(0).split("\\|")[4].split(",");
    					Circles.get(0).remove();
                		Circles.remove(0);
                		LatLng llCircle2 = new LatLng(Double.parseDouble(LatLon2[0]), Double.parseDouble(LatLon2[1]));
    					OverlayOptions ooCircle2 = new CircleOptions().fillColor(0xAAFFCC33)
    							.center(llCircle2).stroke(new Stroke(1, 0xAAFFCC33))
    							.radius(radius);
    					Circle circle = (Circle) mBaiduMap.addOverlay(ooCircle2);
    					yellow_Circles.add(circle);
    				}
    				//绘制打卡点
    				OverlayOptions ooA = new MarkerOptions().position(new LatLng(MygetLatitude, MygetLongitude)).icon(bdC)
    						.zIndex(9);
    				Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
    				Markers.add(mMarker);
    				Markersitem.add(ServerTime+","+positionid);
    				
    				// yellow_items is cleared before the promotion, so at most one target is ever
    				// pending in sequential mode.
    				yellow_items.clear();
    				if(red_items.size()>0){
	    				yellow_items.add(red_items.get(0));
	    				red_items.remove(0);
    				}
            		//修改已去地点
            		helper.execSQL("update syterex_job set jobdown='1',date="+sqlText(ServerTime)+",dateposition="+sqlText(String.valueOf(MygetLatitude)+","+String.valueOf(MygetLongitude))+" where jobid="+sqlText(jobid)+" and positionid="+sqlText(positionid));
                }else if(Number.equals("1")&&Minute.equals("1")){
                	if(witch_result>=0){
                		String[] LatLon = yellow_items.get(0).split("\\|")[4].split(",");
                    	positionid=yellow_items.get(0).split("\\|")[1];
                    	yellow_Circles.get(0).remove();
                    	yellow_Circles.remove(0);
                    	
                    	LatLng llCircle = new LatLng(Double.parseDouble(LatLon[0]), Double.parseDouble(LatLon[1]));
        				OverlayOptions ooCircle = new CircleOptions().fillColor(0xAA7CCD7C)
        						.center(llCircle).stroke(new Stroke(1, 0xAA7CCD7C))
        						.radius(radius);
        				mBaiduMap.addOverlay(ooCircle);
        				//绘制打卡点
        				OverlayOptions ooA = new MarkerOptions().position(new LatLng(MygetLatitude, MygetLongitude)).icon(bdC)
        						.zIndex(9);
        				Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
        				Markers.add(mMarker);
        				
        				Markersitem.add(ServerTime+","+positionid);
        				//绘制标记点赋予变量
        				if(red_items.size()>0){
        					String[] LatLon2 = red_items.get(0).split("\\|")[4].split(",");
        					Circles.get(0).remove();
                    		Circles.remove(0);
                    		LatLng llCircle2 = new LatLng(Double.parseDouble(LatLon2[0]), Double.parseDouble(LatLon2[1]));
        					OverlayOptions ooCircle2 = new CircleOptions().fillColor(0xAAFFCC33)
        							.center(llCircle2).stroke(new Stroke(1, 0xAAFFCC33))
        							.radius(radius);
        					Circle circle = (Circle) mBaiduMap.addOverlay(ooCircle2);
        					yellow_Circles.add(circle);
        				}
        				yellow_items.clear();
        				if(red_items.size()>0){
	        				yellow_items.add(red_items.get(0));
	        				red_items.remove(0);
        				}
                		//修改已去地点
                		helper.execSQL("update syterex_job set jobdown='1',date="+sqlText(ServerTime)+",dateposition="+sqlText(String.valueOf(MygetLatitude)+","+String.valueOf(MygetLongitude))+" where jobid="+sqlText(jobid)+" and positionid="+sqlText(positionid));
                	}else{
                		String[] LatLon = yellow_items.get(0).split("\\|")[4].split(",");
                    	positionid=yellow_items.get(0).split("\\|")[1];
                    	yellow_Circles.get(0).remove();
                    	yellow_Circles.remove(0);
                    	
                    	LatLng llCircle = new LatLng(Double.parseDouble(LatLon[0]), Double.parseDouble(LatLon[1]));
        				OverlayOptions ooCircle = new CircleOptions().fillColor(0xAA009AD6)
        						.center(llCircle).stroke(new Stroke(1, 0xAA009AD6))
        						.radius(radius);
        				mBaiduMap.addOverlay(ooCircle);
        				//绘制打卡点
        				OverlayOptions ooA = new MarkerOptions().position(new LatLng(MygetLatitude, MygetLongitude)).icon(bdC)
        						.zIndex(9);
        				Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
        				Markers.add(mMarker);
        				Markersitem.add(ServerTime+","+positionid);
        				//绘制标记点赋予变量
        				if(red_items.size()>0){
        					String[] LatLon2 = red_items.get(0).split("\\|")[4].split(",");
        					Circles.get(0).remove();
                    		Circles.remove(0);
                    		LatLng llCircle2 = new LatLng(Double.parseDouble(LatLon2[0]), Double.parseDouble(LatLon2[1]));
        					OverlayOptions ooCircle2 = new CircleOptions().fillColor(0xAAFFCC33)
        							.center(llCircle2).stroke(new Stroke(1, 0xAAFFCC33))
        							.radius(radius);
        					Circle circle = (Circle) mBaiduMap.addOverlay(ooCircle2);
        					yellow_Circles.add(circle);
        				}
        				yellow_items.clear();
        				if(red_items.size()>0){
	        				yellow_items.add(red_items.get(0));
	        				red_items.remove(0);
        				}
                		//修改已去地点
                		helper.execSQL("update syterex_job set jobdown='2',date="+sqlText(ServerTime)+",dateposition="+sqlText(String.valueOf(MygetLatitude)+","+String.valueOf(MygetLongitude))+" where jobid="+sqlText(jobid)+" and positionid="+sqlText(positionid));
                	}
                }
	    		// Shown in every case, including Number and Minute values that match no branch, in
	    		// which case nothing is recorded.
	    		Toast.makeText(getApplicationContext(), "亲，拍照完成", Toast.LENGTH_SHORT).show();
	    		break;
            case 4:
	    		Toast.makeText(getApplicationContext(), "亲，未获取照片", Toast.LENGTH_SHORT).show();
            	break;
            case 5:
	    		Toast.makeText(getApplicationContext(), "初始化引擎成功", Toast.LENGTH_SHORT).show();
                break;
            case 6:
	    		Toast.makeText(getApplicationContext(), "初始化引擎失败", Toast.LENGTH_SHORT).show();
            	break;
            default:
                break;
            }
        }
    };
	
    Runnable runnable = new Runnable(){
        public void run() {

        System.out.println("循环检查状态");
        if(red_items.size()<=0&&yellow_items.size()<=0){
		    playttsText = "任务完成！请提交！";
	        bPreempt=-1;
	        new Thread(new PlayTTSTextThread()).start();
		}else if(!CameraDown){
		    playttsText = "请拍照";
	        bPreempt=-1;
	        new Thread(new PlayTTSTextThread()).start();
		}else if(Minjuli>Double.parseDouble(Ranges)){
	        int i = Integer.parseInt(new DecimalFormat("0").format(Minjuli));
	        playttsText = "距离最近任务地点还有"+i+"米";
	        bPreempt=-1;
	        new Thread(new PlayTTSTextThread()).start();
		}
		
        handler.postDelayed(this, 10000);
        }
    };
    
    Handler handlerTimer = new Handler();    
    @SuppressLint("SimpleDateFormat")   
    Runnable runnableTimer = new Runnable() {       
       // Advances ServerTime by one second on each run instead of asking the server again; for
       // example, 12:00:59 becomes 12:01:00. An unparsable ServerTime is left as it is, and the
       // tick keeps rescheduling.
       @Override      
       public void run() {

       //更新时间显示
   	   SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
   	   try {
		   Date date = sdf.parse(ServerTime);
		   ServerTime=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(GetDays.addSecond(date, 1));
		   timers.setText(ServerTime);
	   } catch (ParseException e) {
		   e.printStackTrace();
	   }       
       handlerTimer.postDelayed(this, 1000);     
      }       
    };
    
    /**
     * Polls the loader every second. 0 means still loading and reschedules; 1 draws the points
     * with init; 2 and 3 end with a toast. Only the 0 case posts again, so any other value stops
     * the polling.
     */
    Handler handlerJobSelect = new Handler(); 
    Runnable runnableJobSelect = new Runnable() {       
        @Override      
        public void run() {
        	//加载数据
            int loadings=GPSData.LoadIngs();
            if(loadings==0){
            	handlerJobSelect.postDelayed(this, 1000);
            }else{
            	handlerJobSelect.removeCallbacks(runnableJobSelect);
            	if(loadings==1)
        			init();
            	else if(loadings==2)
            		Toast.makeText(getApplicationContext(), "亲，暂无该任务的任务点!", Toast.LENGTH_SHORT).show();
            	else if(loadings==3)
            		Toast.makeText(getApplicationContext(), "无法连接服务器，请重试!", Toast.LENGTH_SHORT).show();
    	    }
        }
    };
    
    Handler handlerLocation = new Handler();    
    /**
     * The arrival check. It first runs one second after the task starts, then every ten seconds
     * until the task button stops it. Each Number/Minute mode measures the distance from the
     * latest fix to its candidate points. Inside Ranges, it either asks for a photo, finishing in
     * the handler's message 3, or checks the point in at once. It ends by speaking the remaining
     * distance or, with nothing pending, that the task is finished.
     */
    Runnable runnableLocation = new Runnable() { 
        public void run() { 
        	// This local radius shadows the field; both are parsed from Ranges and hold the same
        	// value.
        	int radius=Integer.parseInt(Ranges);
        	if(isbegin&&(red_items.size()>0||yellow_items.size()>0)){
        		if(Number.equals("0")&&Minute.equals("0")){
            		if(red_items.size()>0){
            			boolean first=true;
            			// Any-order mode without a deadline: scans every red item and keeps the
            			// smallest distance in Minjuli.
            			for(int i=0;i<red_items.size();i++){
            				String[] LatLon = red_items.get(i).split("\\|")[4].split(",");
            				//判断位置
                			Double juli=GetDays.GetDistance(MygetLongitude, MygetLatitude, Double.parseDouble(LatLon[1]),Double.parseDouble(LatLon[0]));
                			// first seeds Minjuli with this run's first distance, so a value left
                			// from an earlier run never counts as the minimum.
                			if(first){
                			Minjuli=juli;
                			first=false;
                			}else if(Minjuli>=juli){
                				Minjuli=juli;
                			}
                			// Example with Ranges "50": a point 42 away qualifies, and one 58 away
                			// does not.
                			if(juli<=Double.parseDouble(Ranges)){
                				//赋予全局变量，以便拍照成功后，再改变数据，可以保证完成任务后下次遍历有变
                				witch_i_delete=i;
                				positionid=red_items.get(i).split("\\|")[1];
                				jobdown_items.clear();
                				jobdown_items.add(red_items.get(i));
                				// With photos required, nothing is recorded yet. CameraDown turns
                				// false, the camera button appears, and the check-in happens when
                				// the photo result reaches the handler.
                				if(Camera.equals("1")){
                					CameraDown=false;
                					syterex_job_camera.setVisibility(View.VISIBLE);
                					playttsText = "已到达指定位置，请拍照";
    		    		        	bPreempt=1;
    		    		        	new Thread(new PlayTTSTextThread()).start();
                				}else{
        		            		//绘制标记点赋予变量
                                	Circles.get(i).remove();
                                	Circles.remove(i);
                                	red_items.remove(i);
                                	LatLng llCircle = new LatLng(Double.parseDouble(LatLon[0]), Double.parseDouble(LatLon[1]));
                    				OverlayOptions ooCircle = new CircleOptions().fillColor(0xAA7CCD7C)
                    						.center(llCircle).stroke(new Stroke(1, 0xAA7CCD7C))
                    						.radius(radius);
                    				mBaiduMap.addOverlay(ooCircle);
                    				//绘制打卡点
                    				OverlayOptions ooA = new MarkerOptions().position(new LatLng(MygetLatitude, MygetLongitude)).icon(bdC)
                    						.zIndex(9);
                    				Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
                    				Markers.add(mMarker);
                    				Markersitem.add(ServerTime+","+positionid);
                            		//修改已去地点
                            		helper.execSQL("update syterex_job set jobdown='1',date="+sqlText(ServerTime)+",dateposition="+sqlText(String.valueOf(MygetLatitude)+","+String.valueOf(MygetLongitude))+",dateposition="+sqlText(String.valueOf(MygetLatitude)+","+String.valueOf(MygetLongitude))+" where jobid="+sqlText(jobid)+" and positionid="+sqlText(positionid));
                        			playttsText = "已到达指定位置";
                    		        bPreempt=1;
                    		        new Thread(new PlayTTSTextThread()).start();
                				}
                			}
            			}
            		}
            	}else if(Number.equals("0")&&Minute.equals("1")){
            		if(red_items.size()>0){
            			boolean first=true;
            			for(int i=0;i<red_items.size();i++){
            				String[] LatLon = red_items.get(i).split("\\|")[4].split(",");
            				//判断位置
                			Double juli=GetDays.GetDistance(MygetLongitude, MygetLatitude, Double.parseDouble(LatLon[1]),Double.parseDouble(LatLon[0]));
                			if(first){
                			Minjuli=juli;
                			first=false;
                			}else if(Minjuli>=juli){
                				Minjuli=juli;
                			}
                			if(juli<=Double.parseDouble(Ranges)){
                				positionid=red_items.get(i).split("\\|")[1];
                				jobdown_items.clear();
                				jobdown_items.add(red_items.get(i));
                				// Field 3 is a "yyyy-MM-dd HH:mm" time. ":00" is appended, Minutes
                				// is added, and the result is compared with ServerTime cut to the
                				// minute. Example: 08:30 with Minutes "15" gives a deadline of
                				// 08:45. At server time 08:44:50, cut to 08:44, the result is 1,
                				// so on time; at 08:46 it is -1, so late. A parse failure leaves
                				// that Calendar at the device's current time.
                				String Timers=red_items.get(i).split("\\|")[3];
                		    	Calendar c1 = Calendar.getInstance();
                		    	Calendar c2 = Calendar.getInstance();
                		    	try { 
                	    		    //对出勤时间进行加减
                		    	    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                		    	    Date date = df.parse(Timers+":00");
                		    	    Timers=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(GetDays.addMinute(date, Integer.parseInt(Minutes)));
                		    		//加减后分钟
                		    		c1.setTime(df.parse(Timers+":00"));
                		    		//当前分钟
                		    	    c2.setTime(df.parse(ServerTime.substring(0,16)+":00"));
                		    	} catch (ParseException e) {
                		    	    e.printStackTrace();
                		    	}
                		    	int result = c1.compareTo(c2);
                		    	witch_i_delete=i;
                		    	witch_result=result;
                				// A result >= 0 is on time and handled like the no-deadline mode.
                				// A late point is checked in at once with jobdown '2', even when
                				// photos are required, because this branch has no camera step.
                				if(result>=0){
                					if(Camera.equals("1")){
                						CameraDown=false;
                						syterex_job_camera.setVisibility(View.VISIBLE);
                						playttsText = "已到达指定位置，请拍照";
        		    		        	bPreempt=1;
        		    		        	new Thread(new PlayTTSTextThread()).start();
                					}else{
                                    	Circles.get(i).remove();
                                    	Circles.remove(i);
                                    	red_items.remove(i);
                                    	LatLng llCircle = new LatLng(Double.parseDouble(LatLon[0]), Double.parseDouble(LatLon[1]));
                        				OverlayOptions ooCircle = new CircleOptions().fillColor(0xAA7CCD7C)
                        						.center(llCircle).stroke(new Stroke(1, 0xAA7CCD7C))
                        						.radius(radius);
                        				mBaiduMap.addOverlay(ooCircle);
                        				//绘制打卡点
                        				OverlayOptions ooA = new MarkerOptions().position(new LatLng(MygetLatitude, MygetLongitude)).icon(bdC)
                        						.zIndex(9);
                        				Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
                        				Markers.add(mMarker);
                        				Markersitem.add(ServerTime+","+positionid);
                                		//修改已去地点
                                		helper.execSQL("update syterex_job set jobdown='1',date="+sqlText(ServerTime)+",dateposition="+sqlText(String.valueOf(MygetLatitude)+","+String.valueOf(MygetLongitude))+" where jobid="+sqlText(jobid)+" and positionid="+sqlText(positionid));
                            			playttsText = "已到达指定位置";
                        		        bPreempt=1;
                        		        new Thread(new PlayTTSTextThread()).start();
                					}
                				}else{
                					
                					Circles.get(i).remove();
                                	Circles.remove(i);
                                	red_items.remove(i);
                                	LatLng llCircle = new LatLng(Double.parseDouble(LatLon[0]), Double.parseDouble(LatLon[1]));
                    				OverlayOptions ooCircle = new CircleOptions().fillColor(0xAA009AD6)
                    						.center(llCircle).stroke(new Stroke(1, 0xAA009AD6))
                    						.radius(radius);
                    				mBaiduMap.addOverlay(ooCircle);
                    				//绘制打卡点
                    				OverlayOptions ooA = new MarkerOptions().position(new LatLng(MygetLatitude, MygetLongitude)).icon(bdC)
                    						.zIndex(9);
                    				Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
                    				Markers.add(mMarker);
                    				Markersitem.add(ServerTime+","+positionid);
                            		//修改已去地点
                            		helper.execSQL("update syterex_job set jobdown='2',date="+sqlText(ServerTime)+",dateposition="+sqlText(String.valueOf(MygetLatitude)+","+String.valueOf(MygetLongitude))+" where jobid="+sqlText(jobid)+" and positionid="+sqlText(positionid));
                        			playttsText = "已延期到达指定位置";
                    		        bPreempt=1;
                    		        new Thread(new PlayTTSTextThread()).start();
                				}
                			}
            			}
            		}
            	}else if(Number.equals("1")&&Minute.equals("0")){
            		// Sequential mode without a deadline: only yellow_items[0] is tested, and
            		// Minjuli is simply its distance.
            		if(yellow_items.size()>0){
            			String[] LatLon = yellow_items.get(0).split("\\|")[4].split(",");
            			//判断位置
            			Double juli=GetDays.GetDistance(MygetLongitude, MygetLatitude, Double.parseDouble(LatLon[1]),Double.parseDouble(LatLon[0]));
            			System.out.println("距离："+juli);
            			if(juli<=Double.parseDouble(Ranges)){
	    					positionid=yellow_items.get(0).split("\\|")[1];
	    					jobdown_items.clear();
	    					jobdown_items.add(yellow_items.get(0));
            				if(Camera.equals("1")){
            					CameraDown=false;
            					syterex_job_camera.setVisibility(View.VISIBLE);
            					playttsText = "已到达指定位置，请拍照";
            		        	bPreempt=-1;
            		        	new Thread(new PlayTTSTextThread()).start();
            				}else{
                            	// Without a photo, the promotion happens here. The head's circle
                            	// turns done, the first red item's red circle becomes yellow, and
                            	// that item moves into yellow_items.
                            	yellow_Circles.get(0).remove();
                            	yellow_Circles.remove(0);
                            	LatLng llCircle = new LatLng(Double.parseDouble(LatLon[0]), Double.parseDouble(LatLon[1]));
                				OverlayOptions ooCircle = new CircleOptions().fillColor(0xAA7CCD7C)
                						.center(llCircle).stroke(new Stroke(1, 0xAA7CCD7C))
                						.radius(radius);
                				mBaiduMap.addOverlay(ooCircle);
                				//绘制打卡点
                				OverlayOptions ooA = new MarkerOptions().position(new LatLng(MygetLatitude, MygetLongitude)).icon(bdC)
                						.zIndex(9);
                				Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
                				Markers.add(mMarker);
                				Markersitem.add(ServerTime+","+positionid);
                				//绘制标记点赋予变量
                				if(red_items.size()>0){
                					Circles.get(0).remove();
                            		Circles.remove(0);
                            		String[] LatLon2 = red_items.get(0).split("\\|")[4].split(",");
                            		LatLng llCircle2 = new LatLng(Double.parseDouble(LatLon2[0]), Double.parseDouble(LatLon2[1]));
                					OverlayOptions ooCircle2 = new CircleOptions().fillColor(0xAAFFCC33)
                							.center(llCircle2).stroke(new Stroke(1, 0xAAFFCC33))
                							.radius(radius);
                					Circle circle = (Circle) mBaiduMap.addOverlay(ooCircle2);
                					yellow_Circles.add(circle);
                				}
                				yellow_items.clear();
                				if(red_items.size()>0){
    		        				yellow_items.add(red_items.get(0));
    		        				red_items.remove(0);
                				}
                        		//修改已去地点
                        		helper.execSQL("update syterex_job set jobdown='1',date="+sqlText(ServerTime)+",dateposition="+sqlText(String.valueOf(MygetLatitude)+","+String.valueOf(MygetLongitude))+" where jobid="+sqlText(jobid)+" and positionid="+sqlText(positionid));
            					playttsText = "已到达指定位置";
            		        	bPreempt=1;
            		        	new Thread(new PlayTTSTextThread()).start();
            				}
            			}
            			Minjuli=juli;
            		}
            	}else if(Number.equals("1")&&Minute.equals("1")){
            		// Sequential mode with a deadline: the time comparison is computed before the
            		// distance. Inside the range, result >= 0 gives an on-time check-in and result
            		// < 0 a late one. In both cases, a required photo defers the recording to the
            		// handler, which reads witch_result.
            		if(yellow_items.size()>0){
            			String[] LatLon = yellow_items.get(0).split("\\|")[4].split(",");
            			String Timers=yellow_items.get(0).split("\\|")[3];
            	    	Calendar c1 = Calendar.getInstance();
            	    	Calendar c2 = Calendar.getInstance();
            	    	try { 
        	    		    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        	    		    //对出勤时间进行加减 
        	    		    Date date = df.parse(Timers+":00");
        	    		    Timers=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(GetDays.addMinute(date, Integer.parseInt(Minutes)));
        	    		    
        	    	    	
            	    		c1.setTime(df.parse(Timers+":00"));
            	    	    c2.setTime(df.parse(ServerTime.substring(0,16)+":00"));
            	    	} catch (ParseException e) {
            	    	    e.printStackTrace();
            	    	}
            	    	int result = c1.compareTo(c2);
            	    	witch_result=result;
            	    	//判断位置
            			Double juli=GetDays.GetDistance(MygetLongitude, MygetLatitude, Double.parseDouble(LatLon[1]),Double.parseDouble(LatLon[0]));
            			if(juli<=Double.parseDouble(Ranges)&&result>=0){
            				positionid=yellow_items.get(0).split("\\|")[1];
	    					jobdown_items.clear();
	    					jobdown_items.add(yellow_items.get(0));
            				if(Camera.equals("1")){
            					CameraDown=false;
            					syterex_job_camera.setVisibility(View.VISIBLE);
            					playttsText = "已到达指定位置，请拍照";
            		        	bPreempt=1;
            		        	new Thread(new PlayTTSTextThread()).start();
            				}else{
        		            	yellow_Circles.get(0).remove();
        		            	yellow_Circles.remove(0);
        		            	LatLng llCircle = new LatLng(Double.parseDouble(LatLon[0]), Double.parseDouble(LatLon[1]));
        						OverlayOptions ooCircle = new CircleOptions().fillColor(0xAA7CCD7C)
        								.center(llCircle).stroke(new Stroke(1, 0xAA7CCD7C))
        								.radius(radius);
        						mBaiduMap.addOverlay(ooCircle);
        						//绘制打卡点
        						OverlayOptions ooA = new MarkerOptions().position(new LatLng(MygetLatitude, MygetLongitude)).icon(bdC)
        								.zIndex(9);
        						Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
        						Markers.add(mMarker);
        						
        						Markersitem.add(ServerTime+","+positionid);
        						//绘制标记点赋予变量
        						if(red_items.size()>0){
        							Circles.get(0).remove();
        		            		Circles.remove(0);
        		            		String[] LatLon2 = red_items.get(0).split("\\|")[4].split(",");
        		            		LatLng llCircle2 = new LatLng(Double.parseDouble(LatLon2[0]), Double.parseDouble(LatLon2[1]));
        							OverlayOptions ooCircle2 = new CircleOptions().fillColor(0xAAFFCC33)
        									.center(llCircle2).stroke(new Stroke(1, 0xAAFFCC33))
        									.radius(radius);
        							Circle circle = (Circle) mBaiduMap.addOverlay(ooCircle2);
        							yellow_Circles.add(circle);
        						}
        						yellow_items.clear();
        						if(red_items.size()>0){
    		        				yellow_items.add(red_items.get(0));
    		        				red_items.remove(0);
        						}
                        		//修改已去地点
                        		helper.execSQL("update syterex_job set jobdown='1',date="+sqlText(ServerTime)+",dateposition="+sqlText(String.valueOf(MygetLatitude)+","+String.valueOf(MygetLongitude))+" where jobid="+sqlText(jobid)+" and positionid="+sqlText(positionid));
            					playttsText = "已到达指定位置";
    		        		   	bPreempt=1;
    		        		    new Thread(new PlayTTSTextThread()).start();
            				}
            			}else if(juli<=Double.parseDouble(Ranges)&&result<0){
            				positionid=yellow_items.get(0).split("\\|")[1];
	    					jobdown_items.clear();
	    					jobdown_items.add(yellow_items.get(0));
            				if(Camera.equals("1")){
            					CameraDown=false;
            					syterex_job_camera.setVisibility(View.VISIBLE);
            					playttsText = "已延期到达指定位置，请拍照";
            		        	bPreempt=1;
            		        	new Thread(new PlayTTSTextThread()).start();
            				}else{
		    	            	yellow_Circles.get(0).remove();
		    	            	yellow_Circles.remove(0);
		    	            	LatLng llCircle = new LatLng(Double.parseDouble(LatLon[0]), Double.parseDouble(LatLon[1]));
		    					OverlayOptions ooCircle = new CircleOptions().fillColor(0xAA009AD6)
		    							.center(llCircle).stroke(new Stroke(1, 0xAA009AD6))
		    							.radius(radius);
		    					mBaiduMap.addOverlay(ooCircle);
		    					//绘制打卡点
		    					OverlayOptions ooA = new MarkerOptions().position(new LatLng(MygetLatitude, MygetLongitude)).icon(bdC)
		    							.zIndex(9);
		    					Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
		    					Markers.add(mMarker);
		    					Markersitem.add(ServerTime+","+positionid);
		    					//绘制标记点赋予变量
		    					if(red_items.size()>0){
		    						Circles.get(0).remove();
		    	            		Circles.remove(0);
		    	            		String[] LatLon2 = red_items.get(0).split("\\|")[4].split(",");
		    	            		LatLng llCircle2 = new LatLng(Double.parseDouble(LatLon2[0]), Double.parseDouble(LatLon2[1]));
		    						OverlayOptions ooCircle2 = new CircleOptions().fillColor(0xAAFFCC33)
		    								.center(llCircle2).stroke(new Stroke(1, 0xAAFFCC33))
		    								.radius(radius);
		    						Circle circle = (Circle) mBaiduMap.addOverlay(ooCircle2);
		    						yellow_Circles.add(circle);
		    					}
		    					yellow_items.clear();
		    					if(red_items.size()>0){
	    			 				yellow_items.add(red_items.get(0));
	    			 				red_items.remove(0);
		    					}
		                		//修改已去地点
		                		helper.execSQL("update syterex_job set jobdown='2',date="+sqlText(ServerTime)+",dateposition="+sqlText(String.valueOf(MygetLatitude)+","+String.valueOf(MygetLongitude))+" where jobid="+sqlText(jobid)+" and positionid="+sqlText(positionid));
		        				playttsText = "已延期到达指定位置";
		            		    bPreempt=1;
		            		   	new Thread(new PlayTTSTextThread()).start();
            				}
            			}
            			Minjuli=juli;
            		}
            	}
        		
            	// Once the nearest pending point is beyond Ranges, the camera button is hidden
            	// again. The distance is spoken rounded to whole units; for example, 123.6 is
            	// spoken as 124.
            	if(Minjuli>Double.parseDouble(Ranges)){
            		syterex_job_camera.setVisibility(View.GONE);
                	int i = Integer.parseInt(new DecimalFormat("0").format(Minjuli));
                    playttsText = "距离最近任务目标"+i+"米";
                    bPreempt=-1;
                    new Thread(new PlayTTSTextThread()).start();
            	}
            }else{
            	//未打卡全部完成
            	playttsText = "任务完成，请提交！";
                bPreempt=-1;
                new Thread(new PlayTTSTextThread()).start();
            }
        	handlerLocation.postDelayed(this, 10000);  
        } 
    };
	//拍照
	private class syterex_job_camera_Listener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The photo comes back through onActivityResult with request code PHOTO.
			Intent getImageByCamera= new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
			startActivityForResult(getImageByCamera, PHOTO); 
		}
	}
	//最大化
	private class syterex_job_max_Listener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Steps the int zoom by one, up to 19. An open text popup is reopened at the point 150
			// screen pixels above its marker, with a smaller -47 offset.
			syterex_job_min.setBackgroundResource(R.drawable.mapmin);
	    	if(zoom>=19){
	    		syterex_job_max.setBackgroundResource(R.drawable.zoomin_disable);
	    		Toast.makeText(getApplicationContext(), "地图已经最大化了", Toast.LENGTH_SHORT).show();
	    	}else{
	    		mBaiduMap.hideInfoWindow();
		    	zoom+=1;
		    	MapStatusUpdate msu=MapStatusUpdateFactory.zoomTo(zoom);
            	mBaiduMap.setMapStatus(msu);
            	//弹窗口位置
        		if(popupText!=null){
	            	Point p = mBaiduMap.getProjection().toScreenLocation(BusinfoWindow);       
		        	p.y -= 150;
		        	LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);           
		        	mInfoWindow = new InfoWindow(popupText, llInfo, -47);
		        	mBaiduMap.showInfoWindow(mInfoWindow);
        		}
	    	}
		}
	}
	//最小化
	private class syterex_job_min_Listener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Steps the int zoom down by one, to no less than 10. A text popup is reopened the
			// same way as in the zoom-in listener.
			syterex_job_max.setBackgroundResource(R.drawable.mapmax);
	    	if(zoom<=10){
	    		syterex_job_min.setBackgroundResource(R.drawable.zoomout_disable);
	    		Toast.makeText(getApplicationContext(), "地图已经最小化了", Toast.LENGTH_SHORT).show();
	    	}else{
	    		mBaiduMap.hideInfoWindow();
		    	zoom-=1;
		    	MapStatusUpdate msu=MapStatusUpdateFactory.zoomTo(zoom);
            	mBaiduMap.setMapStatus(msu);
            	//弹窗口位置
        		if(popupText!=null){
	            	Point p = mBaiduMap.getProjection().toScreenLocation(BusinfoWindow);       
		        	p.y -= 150;
		        	LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);           
		        	mInfoWindow = new InfoWindow(popupText, llInfo, -47);
		        	mBaiduMap.showInfoWindow(mInfoWindow);
        		}
	    	}
		}
	}
	//实时路况
	private class syterex_job_streed_Listener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Toggles the traffic layer and swaps the button image, so the image always matches
			// traffice.
			if(traffice){
				traffice=false;
				syterex_job_streed.setBackgroundResource(R.drawable.track_icon_timeline_car);
			    mBaiduMap.setTrafficEnabled(traffice);
			}else{
				traffice=true;
				syterex_job_streed.setBackgroundResource(R.drawable.track_icon_timeline_car_sync);
			    mBaiduMap.setTrafficEnabled(traffice);
			}
		}
	}
	//路线地点显示
	private class syterex_job_route_Listener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Shows the job points in a list dialog; tapping one sets witch_go and calls
			// launchNavigator. The clear action closes the dialog and removes transit markers,
			// popups and the route overlay, the same reset that transitSearch performs.
			dialog_route = new Dialog(PatrolJobMainActivity.this,R.style.MyDialogStyle);
			dialog_route.setContentView(R.layout.route_select);
			dialog_route.setCancelable(true);
			dialog_route.show(); 
			 
			MylistView=(MyListView) dialog_route.findViewById(R.id.my_listview);
			//取消
			TextView route_select_clear = (TextView) dialog_route.findViewById(R.id.route_select_clear);
			route_select_clear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//清除撒点
					dialog_route.cancel();  
					
					mBaiduMap.hideInfoWindow();  
	                for(int i=0;i<BusMarker.size();i++){
	                	BusMarker.get(i).remove();
	                };
	                popupText=null;
	                viewCache=null;
					BusMarkerTitle.clear();
					BusMarker.clear();
					//清除路线图层
					if (busOverlay!=null) {
						busOverlay.removeFromMap();
					}
				}
			});
			MylistView.setAdapter(adapter);
			MylistView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The tapped position minus one is used directly as the index into items.
					witch_go=position-1;
					dialog_route.cancel();  
					launchNavigator();
				}
			});			
			// The adapter is refilled from items each time the dialog opens, after the listeners
			// are attached.
			if (adapter != null) {
				adapter.clear();
			}
			adapter.addItems(items);
		}
	}
	//公交路线
	private class syterex_job_bus_Listener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Same dialog as the route listener, but a tap plans a transit route to the chosen
			// point.
			dialog_route = new Dialog(PatrolJobMainActivity.this,R.style.MyDialogStyle);
			dialog_route.setContentView(R.layout.route_select);
			dialog_route.setCancelable(true);
			dialog_route.show(); 
			 
			MylistView=(MyListView) dialog_route.findViewById(R.id.my_listview);
			//取消
			TextView route_select_clear = (TextView) dialog_route.findViewById(R.id.route_select_clear);
			route_select_clear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//清除撒点
					dialog_route.cancel();  
					mBaiduMap.hideInfoWindow();  
	                for(int i=0;i<BusMarker.size();i++){
	                	BusMarker.get(i).remove();
	                };
	                popupText=null;
	                viewCache=null;
					BusMarkerTitle.clear();
					BusMarker.clear();
					//清除路线图层
					if (busOverlay!=null) {
						busOverlay.removeFromMap();
					}
				}
			});
			MylistView.setAdapter(adapter);
			MylistView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					witch_go=position-1;
					dialog_route.cancel();  
					transitSearch();
				}
			});			
			if (adapter != null) {
				adapter.clear();
			}
			adapter.addItems(items);
		}
	}
	//返回
	private class syterex_job_back_btn_Listener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Leaving is blocked while a task runs; otherwise the screen returns to
			// PatrolMainActivity, the same path as Back in onKeyDown.
			if(isbegin){
				Toast.makeText(getApplicationContext(), "亲，任务进行中无法离开!", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(PatrolJobMainActivity.this,PatrolMainActivity.class);
				intent.putExtra("message", "kqfowselect");
				startActivity(intent);
				finish();
			}
		}
	}
	//任务按钮
	private class syterex_job_btn_Listener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Seeds LastgetLatitude and LastgetLongitude from this employee's newest track point
			// saved today (matching date LIKE today's prefix, ordered by date), so the distance
			// bands continue from it. With no such point, the 0.0 values make the first fix be
			// saved.
			Cursor positionCursor = helper.query("syterex_position",new String[]{"position"},"empid=? and date like ?", new String[]{EmpID,Date+"%"},null,null,"date");
			if(positionCursor.getCount()!=0){
				positionCursor.moveToLast();
				String[] position = positionCursor.getString(positionCursor.getColumnIndex("position")).split(",");
				LastgetLatitude=Double.parseDouble(position[0]);
				LastgetLongitude=Double.parseDouble(position[1]);
			}
			positionCursor.close();
			// Starting needs at least one point, a server time, and a location fix. The toast
			// names the first missing item, checked in that order.
			if(syterex_job_status.getText().toString().equals("无信号")||ServerTime.length()<=0||items.size()<=0){
				if(items.size()<=0){
					Toast.makeText(getApplicationContext(), "无任务点可用!", Toast.LENGTH_SHORT).show();
				}else if(ServerTime.length()<=0){
					Toast.makeText(getApplicationContext(), "联网中......请耐心等待!", Toast.LENGTH_SHORT).show();
				}else if(syterex_job_status.getText().toString().equals("无信号")){
					Toast.makeText(getApplicationContext(), "定位中......请耐心等待!", Toast.LENGTH_SHORT).show();
				}
			}else{
				
				// Start posts the arrival loop after one second and makes the map follow the
				// device. Stop removes the loop and returns the map to NORMAL mode. Track saving
				// in MyLocationListenner follows isbegin directly.
				if(!isbegin){
					handlerLocation.postDelayed(runnableLocation, 1000);
					isbegin=true;
					syterex_job.setBackgroundResource(R.drawable.prefer_setting_btn_on);
					Toast.makeText(getApplicationContext(), "任务开始，请注意gps信号!", Toast.LENGTH_SHORT).show();
					mCurrentMode = LocationMode.FOLLOWING;
			        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration( mCurrentMode, true, mCurrentMarker));
				}else{
					handlerLocation.removeCallbacks(runnableLocation);
					isbegin=false;
					syterex_job.setBackgroundResource(R.drawable.prefer_setting_btn_off);
					Toast.makeText(getApplicationContext(), "任务结束!", Toast.LENGTH_SHORT).show();
					mCurrentMode = LocationMode.NORMAL;
			        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration( mCurrentMode, true, mCurrentMarker));
				}
			}
		}
	}

	/**
	 * Quotes a value for inline SQL with DatabaseUtils.sqlEscapeString, which wraps it in single
	 * quotes and doubles any inner quote; for example, a'b becomes 'a''b'. String.valueOf turns
	 * null into the text null, so a null id becomes the literal 'null'.
	 */
	private static String sqlText(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Calls the ServerTime SOAP method on the LoginServer host from a worker thread and passes the
	 * outcome to handler. Message 0 follows storing the NowTime property of the first child, 1
	 * means a null response, and 2 means any exception. ServerTime is written before the message
	 * is sent, so the handler sees the new value.
	 */
	private void Getservertime(){
		new Thread(new Runnable() {
            public void run() {
        		Message msg=handler.obtainMessage();
				String nameSpace="http://www.hr-service.example/";
				String Url="http://"+LoginServer;
        		String methodName= "ServerTime";
				String soap_action="http://www.hr-service.example/ServerTime";
            	try {
            		SoapObject Timers =Client.GetServerTimers(nameSpace,methodName,Url,soap_action);
					if(Timers!=null){
						//从返回的对象中获取到数据集的内容
	            		SoapObject soapChild =(SoapObject)Timers.getProperty(0);
	            		ServerTime=soapChild.getProperty("NowTime").toString();
	            		msg.what=0;
	            		handler.sendMessage(msg);
	        		}else{
	        			msg.what=1;
	            		handler.sendMessage(msg);
	        		}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what=2;
					handler.sendMessage(msg);
				} 
            }
		}).start();

	}
    
	/**
	 * 语音提示线程类
	 */
	class PlayTTSTextThread implements Runnable { 
		/**
		 * playttsText is read when the thread runs, not when it is created, so a later assignment
		 * before this point changes what is spoken.
		 */
		public void run() { 
			SpeedTTS.Speed(PatrolJobMainActivity.this, playttsText);
		} 
    } 

}
