/*
 * Shows one patrol job's history on a Baidu map. onCreate reads the newest login row and the
 * newest settings row from the local database and builds a FieldPatrolDataLoader with the login
 * values and the "jobid" extra, so those reads must come first. It then polls the loader once a
 * second; when the loader reports success, init draws a circle for each checkpoint, a marker for
 * each checked point and a polyline through the track. Tapping a marker opens an info window with
 * the check time, plus the stored photo when the camera setting is "1". Both the back button and
 * the back key return to PatrolMainActivity with message "kqfowselect" and finish this activity.
 */
package com.syterex.date;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.pridatec.bs.R;
import com.selrelio.client.DBHelper;
import com.selrelio.client.SysApplication;

import java.util.ArrayList;
import java.util.List;

public class PatrolHistoryActivity extends Activity {
	private Button syterex_history_back_btn;
	/**
	 * Static, but a new helper replaces it on every onCreate; the marker click handler also uses
	 * it to read photos.
	 */
	private static DBHelper helper;
	public String LoginServer;
	public String TicketID;
	
	
	FieldPatrolDataLoader GPSData = null;
	ArrayList<String> items = new ArrayList<String>();
	ArrayList<String> positionitems = new ArrayList<String>();
	/**
	 * Loaded once and shared as the icon of every marker added in init.
	 */
	BitmapDescriptor bdB = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding);
	/**
	 * Markers and Markersitem are parallel lists: entry i of Markersitem holds field 7 and field 1
	 * of the record that produced marker i, joined by a comma. The click handler depends on that
	 * matching order.
	 */
	List<Marker> Markers = new ArrayList<Marker>();
	ArrayList<String> Markersitem = new ArrayList<String>();
	List<String> MarkersTitle = new ArrayList<String>();

	MapView mMapView;
	BaiduMap mBaiduMap;
	private TextView job_select;
	InfoWindow mInfoWindow;
	LayoutInflater inflate;
	private Context mContext;
	LatLng BusinfoWindow;
	public String EmpID;
	private String Number;
	private String Camera;
	private String Range;
	private String Ranges;// 半径
	private String Minute;
	private String Minutes;
	private String jobid;
	private int radius;

	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.syterex_history);
		SysApplication.getInstance().addActivity(this);
		inflate = LayoutInflater.from(this);
		mContext = this;
		helper=new DBHelper(this);
		
		 
		jobid=getIntent().getStringExtra("jobid");
		syterex_history_back_btn = (Button) findViewById(R.id.syterex_history_back_btn);
		job_select = (TextView) findViewById(R.id.job_select);
		syterex_history_back_btn
				.setOnClickListener(new syterex_history_back_btn_Listener());
		
		// Only the last row is used. If the table is empty, the three login fields stay null and
		// are still passed to the loader.
		Cursor cursor = helper.query("LoginInfo");
		if (cursor.getCount()!=0) {
			cursor.moveToLast();
			LoginServer = cursor.getString(cursor.getColumnIndex("server"));
			TicketID = cursor.getString(cursor.getColumnIndex("ticketid"));
			EmpID = cursor.getString(cursor.getColumnIndex("empid"));
		}
		cursor.close();
		
		// With no settings row, Camera and Ranges stay null, and init would then fail when it
		// parses Ranges.
		Cursor cs = helper.query("syterex_settings");
		if (cs.getCount() != 0) {
			cs.moveToLast();
			Number = cs.getString(cs.getColumnIndex("number"));
			Camera = cs.getString(cs.getColumnIndex("camera"));
			Range = cs.getString(cs.getColumnIndex("range"));
			Ranges = cs.getString(cs.getColumnIndex("ranges"));
			Minute = cs.getString(cs.getColumnIndex("minute"));
			Minutes = cs.getString(cs.getColumnIndex("minutes"));
		}
		cs.close();
		
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(19.0f);
		mBaiduMap.setMapStatus(msu);
		// Hides every direct ImageView child of the map view, so only the map and its overlays
		// stay visible.
		for (int i = 0; i < mMapView.getChildCount(); i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ImageView) {
				child.setVisibility(View.INVISIBLE);
			}
		}
		mBaiduMap.setMyLocationEnabled(true);
		
		GPSData = new FieldPatrolDataLoader(mContext,LoginServer,TicketID,EmpID,jobid);
		
		
		handlerJobSelect.postDelayed(runnableJobSelect, 1000);
		
		 
		job_select.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Created on the UI thread, so the polling runnable also runs there and may touch views.
	 */
	Handler handlerJobSelect = new Handler();
	Runnable runnableJobSelect = new Runnable() {
		@Override
		public void run() {
			// The loader reports 0 while still loading, which reposts this runnable for another
			// second. It reports 1 when data is ready, 2 when the job has no checkpoints and 3
			// when the server cannot be reached. Any other value ends polling with no message.
			int loadings = GPSData.LoadIngs();
			if(loadings == 0){
				handlerJobSelect.postDelayed(this, 1000);
			}else{
				// Removes any pending copy so polling stops once a final state is reached.
				handlerJobSelect.removeCallbacks(runnableJobSelect);
				if(loadings==1){
					init();
				}else if(loadings==2){
					Toast.makeText(getApplicationContext(), "亲，暂无该任务的巡检点!", Toast.LENGTH_SHORT).show();
				}else if(loadings==3){
					Toast.makeText(getApplicationContext(), "无法连接服务器，请重试!", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	public void init() {
		//加载巡检点
		items = GPSData.getCurrentPageItems(1);
		// Ranges must hold an integer string. For example, "30" gives circles with a 30 metre
		// radius.
		radius=Integer.parseInt(Ranges);
		if (items.size() > 0) {
			// The map centres on the first checkpoint. For example, "…|…|…|…|31.2,121.5" centres
			// at latitude 31.2 and longitude 121.5.
			String[] LatLon1 = items.get(0).split("\\|")[4].split(",");
			LatLng ll = new LatLng(Double.parseDouble(LatLon1[0]),
					Double.parseDouble(LatLon1[1]));
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);

			for (int i = 0; i < items.size(); i++) {
				String[] LatLon = items.get(i).split("\\|")[4].split(",");
				LatLng llCircle = new LatLng(Double.parseDouble(LatLon[0]),
						Double.parseDouble(LatLon[1]));
				// Case "0" draws only a red-filled circle and adds no marker, so it cannot be
				// tapped. Records with any value other than "0", "1" or "2" are skipped.
				if(items.get(i).split("\\|")[2].equals("0")){
					OverlayOptions ooCircle = new CircleOptions().fillColor(0xAAFF4040).center(llCircle).stroke(new Stroke(1, 0xAAFF4040)).radius(radius);
					mBaiduMap.addOverlay(ooCircle);
				}else if(items.get(i).split("\\|")[2].equals("1")){
					OverlayOptions ooCircle = new CircleOptions().fillColor(0xAA7CCD7C).center(llCircle).stroke(new Stroke(1, 0xAA7CCD7C)).radius(radius);
					mBaiduMap.addOverlay(ooCircle);
					String[] mLatLon = items.get(i).split("\\|")[8].split(",");
					LatLng mllCircle = new LatLng(Double.parseDouble(mLatLon[0]),
							Double.parseDouble(mLatLon[1]));
					OverlayOptions ooA = new MarkerOptions().position(mllCircle)
							.icon(bdB).zIndex(9);
					Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
					Markers.add(mMarker);
					Markersitem.add(items.get(i).split("\\|")[7]+","+items.get(i).split("\\|")[1]);
				}else if(items.get(i).split("\\|")[2].equals("2")){
					OverlayOptions ooCircle = new CircleOptions().fillColor(0xAA009AD6).center(llCircle).stroke(new Stroke(1, 0xAA009AD6)).radius(radius);
					mBaiduMap.addOverlay(ooCircle);
					String[] mLatLon = items.get(i).split("\\|")[8].split(",");
					LatLng mllCircle = new LatLng(Double.parseDouble(mLatLon[0]),
							Double.parseDouble(mLatLon[1]));
					OverlayOptions ooA = new MarkerOptions().position(mllCircle)
							.icon(bdB).zIndex(9);
					Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
					Markers.add(mMarker);
					Markersitem.add(items.get(i).split("\\|")[7]+","+items.get(i).split("\\|")[1]);
				}
			}
					
			//加载巡更轨迹
			
			positionitems = GPSData.getCurrentposition(jobid);
			List<LatLng> points = new ArrayList<LatLng>();
			for (int i = 0; i < positionitems.size(); i++) {
				String[] LatLon = positionitems.get(i).split(",");
				LatLng Lat = new LatLng(Double.parseDouble(LatLon[0]),Double.parseDouble(LatLon[1]));
				points.add(Lat);
			}
			// A polyline needs at least two points, so a single fix draws nothing.
			if (positionitems.size() >= 2) {
				OverlayOptions ooPolyline = new PolylineOptions().width(10)
						.color(0xAA458B74).points(points);

				mBaiduMap.addOverlay(ooPolyline);
			}
			mBaiduMap
					.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
						public boolean onMarkerClick(final Marker marker) {
							// Scans for the tapped marker to find index i, which points to its
							// entry in Markersitem.
							for (int i = 0; i < Markers.size(); i++) {

								if (marker == Markers.get(i)) {

									// Hides the previous window so only one is open at a time.
									if (mInfoWindow != null) {
										mBaiduMap.hideInfoWindow();
									}

									if (Camera.equals("1")) {

										View txview = inflate.inflate(
												R.layout.syterex_marker,
												(ViewGroup) findViewById(R.id.popinfo));
										ImageView checkimg=(ImageView) txview
												.findViewById(R.id.checkimg);
										TextView checktime = (TextView) txview
												.findViewById(R.id.checktime);
										
										// The second comma-separated part is field 1 of the
										// record, used as the position id in the photo lookup.
										String positionid=Markersitem.get(i).split(",")[1];
										
										// Rows are ordered by date and the last is taken, so the
										// newest photo for this job's position is shown. With no row, the
										// layout's default image stays.
										Cursor image = helper.query("syterex_job",
												new String[] { "img" },
												"jobid=? and positionid=?",
												new String[] { jobid, positionid }, null,
												null, "date");
										
										if (image.getCount() > 0) {
											image.moveToLast();
											// Base64 decode errors are caught, and the image is
											// replaced with the emoticon_smile drawable.
											try {
												byte[] img = Base64.decode(
														image.getString(image.getColumnIndex("img")),
														Base64.DEFAULT);
												Bitmap bitmap = BitmapFactory
														.decodeByteArray(img, 0,
																img.length);
												BitmapDrawable iconDrawable = new BitmapDrawable(
														bitmap);
												checkimg.setImageDrawable(iconDrawable);
											} catch (Exception e) {
												checkimg.setImageResource(R.drawable.emoticon_smile);
											}
										}
										image.close();
										// The first comma-separated part, field 7 of the record,
										// is shown as the check time.
										checktime.setText(Markersitem.get(i).split(",")[0]);
										
										BusinfoWindow = marker.getPosition();
										// Tapping the window closes it.
										txview.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												mBaiduMap.hideInfoWindow();
											}
												
										});
										// The -80 y offset moves the window up so it sits above
										// the marker icon instead of covering it.
										mInfoWindow = new InfoWindow(txview,
												BusinfoWindow, -80);
										// 显示InfoWindow
										mBaiduMap.showInfoWindow(mInfoWindow);
									}else{
										View txview = inflate.inflate(
												R.layout.syterex_marker,
												(ViewGroup) findViewById(R.id.popinfo));
										ImageView checkimg=(ImageView) txview
												.findViewById(R.id.checkimg);
										// With the camera setting off, the image view is removed
										// from the layout so only the time shows.
										checkimg.setVisibility(View.GONE);
										TextView checktime = (TextView) txview
												.findViewById(R.id.checktime);
										checktime.setText(Markersitem.get(i).split(",")[0]);
										BusinfoWindow = marker.getPosition();
										txview.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												mBaiduMap.hideInfoWindow();
											}
										});
										
										mInfoWindow = new InfoWindow(txview,
												BusinfoWindow, -80);
										// 显示InfoWindow
										mBaiduMap.showInfoWindow(mInfoWindow);
									}
								}
							}
							// Returning true marks every marker click as handled by this listener.
							return true;

						};
					});

		}
		// Hides the loading text after init runs, even when there are no items. For loader results
		// 2 and 3, init is not called, so the text stays visible.
		job_select.setVisibility(View.GONE);
	}
	/**
	 * 返回
	 * 
	 */
	private class syterex_history_back_btn_Listener implements
			View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Returns to the main screen instead of only finishing, with a message for that screen
			// to read.
			Intent intent = new Intent(PatrolHistoryActivity.this,
					PatrolMainActivity.class);
			intent.putExtra("message", "kqfowselect");
			startActivity(intent);
			finish();
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handled the same way as the back button; other keys keep their default behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(PatrolHistoryActivity.this,
					PatrolMainActivity.class);
			intent.putExtra("message", "kqfowselect");
			startActivity(intent);
			finish();
			return true;

		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
}
