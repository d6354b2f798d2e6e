/*
 * Runs a photo-and-location attendance check-in screen. onCreate reads the last saved login row,
 * starts location updates once a second and opens the camera preview through SurfaceCallback, then
 * starts a 3-second prompt loop. The first location fix fetches geofence points on a worker
 * thread, and the handler's message 1 lets later fixes test them in AppDown while reverse
 * geocoding fills address_name. The capture button appears once the user is inside an area and the
 * address is known. A tap takes a photo, MyPictureCallback shrinks, rotates and Base64-encodes it,
 * and MobleKqJlThread uploads it with the coordinates, reporting back through handler codes 2, 3
 * or 6.
 */
package com.evnevel.date;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitavik.way.SimpleHUD;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * 实名制考勤拍照类
 */
public class EvneVelTwoActivity extends Activity implements OnGetGeoCoderResultListener{

	private TextView evnevel_status,my_address_data,my_gps_data_text;
	private Button  evnevel_over_btn,evnevel_camer_btn,evnevel_camer_change_btn;
	private LinearLayout evnevel_camer,evnevel_camer_change;
	private ViewGroup RelativeLayoutempinfokqjl_back_btn,RelativeLayoutempinfokqjl_over_btn;	
	private SurfaceHolder holder;
	private Camera camera;

	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * Coordinates of the most recent fix, sent with the check-in; they stay 0.0 until a fix
	 * arrives.
	 */
	private Double getLatitude=0.0;
	private Double getLongitude=0.0;

	/**
	 * Stays empty until a reverse geocode succeeds; the prompt loop treats empty as a location
	 * failure, and the upload sends whatever is here.
	 */
	private String address_name="";
	/**
	 * LoginServer, TicketID, EmpID and CheckTimeType come from the last LoginInfo row in onCreate
	 * and stay null when that table is empty.
	 */
	public String LoginServer, TicketID, EmpID, CheckTimeType, Ver, Address;
	private static DBHelper helper;
	
	/**
	 * AppAreaDown means the current fix lies inside a loaded area or no areas exist; GetAppArea
	 * becomes true only after the geofence fetch succeeds and gates AppDown.
	 */
	private boolean AppAreaDown = false,GetAppArea=false,CirclesColorGreen=false;
	/**
	 * Raw geofence records from the server, appended on a worker thread; AppDown splits each on
	 * '|' and reads fields 1 to 3.
	 */
	ArrayList<String> AppAreaItems = new ArrayList<String>();
	
	/** 摄像头默认是1，是后置 0为前置 */
	private int cameraPosition = 1;
	private Camera.Parameters parameters = null;
	/**
	 * mContent holds the final rotated JPEG, and checktimeIMG is its Base64 text without line
	 * breaks, which the upload thread sends.
	 */
	private byte[] mContent;
	public String checktimeIMG;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.empinfo_kqjl);
		/** 向Activity栈中加入当前的Activity */
		SysApplication.getInstance().addActivity(this);
		
		/** 读取考勤点 */
		SimpleHUD.showLoadingMessage(this, "读取考勤点...", true);
		evnevel_status =(TextView) findViewById(R.id.evnevel_status);
		my_address_data =(TextView) findViewById(R.id.my_address_data);
		my_gps_data_text =(TextView) findViewById(R.id.my_gps_data_text);
		/** 返回按钮 */
		RelativeLayoutempinfokqjl_back_btn=(ViewGroup) findViewById(R.id.RelativeLayoutempinfokqjl_back_btn); 
		/** 完成按钮 */
		RelativeLayoutempinfokqjl_over_btn = (ViewGroup) findViewById(R.id.RelativeLayoutempinfokqjl_over_btn);
		evnevel_over_btn=(Button) findViewById(R.id.evnevel_over_btn);
		/** 提交拍照图片 */
		evnevel_camer =(LinearLayout) findViewById(R.id.evnevel_camer);
		// Hidden until the prompt loop or the reverse-geocode callback finds both an area match
		// and an address.
		evnevel_camer.setVisibility(View.GONE);
		evnevel_camer_btn = (Button) findViewById(R.id.evnevel_camer_btn);
		/** 切换摄像头 */
		evnevel_camer_change = (LinearLayout) findViewById(R.id.evnevel_camer_change);
		evnevel_camer_change_btn = (Button) findViewById(R.id.evnevel_camer_change_btn);
		
		/**实例化监听器*/
		RelativeLayoutempinfokqjl_back_btn.setOnClickListener(new evnevel_back_btn_Listener());
		evnevel_over_btn.setOnClickListener(new evnevel_over_btn_Listener());
		RelativeLayoutempinfokqjl_over_btn.setOnClickListener(new evnevel_over_btn_Listener());
		evnevel_camer.setOnClickListener(new evnevel_camer_Listener());
		evnevel_camer_btn.setOnClickListener(new evnevel_camer_Listener());
		evnevel_camer_change.setOnClickListener(new evnevel_camer_change_Listener());
		evnevel_camer_change_btn.setOnClickListener(new evnevel_camer_change_Listener());

		/** 数据库查询 */
		helper = new DBHelper(this);
		Cursor cur = helper.query("LoginInfo");
		// Only the newest row is used; with no rows the login fields keep their null defaults.
		if (cur.getCount() != 0) {
			cur.moveToLast();
			LoginServer = cur.getString(cur.getColumnIndex("server"));
			TicketID = cur.getString(cur.getColumnIndex("ticketid"));
			EmpID = cur.getString(cur.getColumnIndex("empid"));
			CheckTimeType = cur.getString(cur.getColumnIndex("checktimetype"));
		}
		cur.close();
		//-------------------皮肤颜色-------
		Cursor pifu = helper.query("pifu");
		// The first colour column holding "1", checked in the order blue, yellow, red, green,
		// black, picks the header background; if none does, the layout default stays.
		if (pifu.getCount() != 0) {
			pifu.moveToLast();
			ViewGroup header = (ViewGroup) findViewById(R.id.header);
			if(pifu.getString(pifu.getColumnIndex("blue")).equals("1")){header.setBackgroundResource(R.drawable.sso_app_bg);}
			else if(pifu.getString(pifu.getColumnIndex("yellow")).equals("1")){header.setBackgroundResource(R.drawable.score_btn_selected_middle);}
			else if(pifu.getString(pifu.getColumnIndex("red")).equals("1")){header.setBackgroundResource(R.drawable.sidebar_bg);}
			else if(pifu.getString(pifu.getColumnIndex("green")).equals("1")){header.setBackgroundResource(R.drawable.filelook_icon_mp3);}
			else if(pifu.getString(pifu.getColumnIndex("black")).equals("1")){header.setBackgroundResource(R.drawable.actionbar_item_pressed);}
		}
		pifu.close();

		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		// GPS is on, coordinates come in bd09ll, a fix is requested every 1000 ms so
		// onReceiveLocation runs about once a second, and addresses are included.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true); // 返回的位置结果包含手机机头的方向
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		// Reverse-geocode results come back to this activity's onGetReverseGeoCodeResult.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		SurfaceView surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView);
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.getHolder().setFixedSize(480, 800); // 设置分辨率
		surfaceView.getHolder().setKeepScreenOn(true);// 屏幕常亮
		// The camera itself is opened in SurfaceCallback.surfaceCreated, not here.
		surfaceView.getHolder().addCallback(new SurfaceCallback());
		surfaceView.bringToFront();
		// Kept so the camera-switch listener can attach a newly opened camera to the same surface.
		holder = surfaceView.getHolder();
		// Starts the prompt loop; the first check runs after 3 seconds.
		handler.postDelayed(runnable,3000);
	}

	@SuppressLint("ShowToast")
	Runnable runnable = new Runnable() {

		public void run() {
			if(AppAreaDown && address_name.length()>0){
				evnevel_camer.setVisibility(View.VISIBLE);
				playttsText="请拍照";
	        	new Thread(new PlayTTSTextThread()).start();
			}
			else if(address_name.length()==0){
				playttsText="定位失败";
	        	new Thread(new PlayTTSTextThread()).start();
			}else if(!AppAreaDown){
				playttsText="未到达指定地点";
	        	new Thread(new PlayTTSTextThread()).start();
			}
			handler.postDelayed(this, 3000);
		}
	};

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable,3000);
		}
	}
	/**
	 * 自动对焦回调
	 */
	private Camera.AutoFocusCallback mAutoFocusCallBack = new Camera.AutoFocusCallback() {

		public void onAutoFocus(boolean success, Camera camera) { 
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 设置为自动聚焦
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (camera != null) {
				camera.autoFocus(mAutoFocusCallBack);
			}
			break;
		}

		return true;
	}

	/**
	 * Stops location updates and prompts while the screen is hidden; onRestart starts both again.
	 * The camera is released separately by surfaceDestroyed.
	 */
	protected void onStop() {
		mLocationClient.stop();
		handler.removeCallbacks(runnable);
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mLocationClient.start();
		handler.postDelayed(runnable,3000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)// 监控/拦截/屏蔽返回键
		{
			mLocationClient.stop();
			final Intent data = new Intent();
			setResult(RESULT_OK, data);
			if (camera != null) {
				camera.release();
				camera = null;
			}
			handler.removeCallbacks(runnable);	
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Re-encodes as JPEG at falling quality until the output is at most 20 KB. Quality drops by 5
	 * only after each encode, so the first pass in the loop repeats quality 100; a 35 KB first
	 * result then tries 100, 95, 90 and so on.
	 */
	private Bitmap compressImage(Bitmap image) {   
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();   
        int options = 100;   
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);    
        while ( baos.toByteArray().length / 1024>20) {   
        	
        	baos.reset();  
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);  
            options -= 5;
        }   
        
        // Decodes the last encoding, so the returned Bitmap carries that quality's loss.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());  
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);  
     
        return bitmap;
    }  
	/**
	 * Encodes at quality 100, or at 50 if that exceeds 1024 KB. It then reads only the dimensions
	 * and picks an integer sample factor so the long side nears 240 (landscape) or 400 (portrait)
	 * pixels, decodes at that factor and passes the result to compressImage. For 1920x1080, be =
	 * 1920/240 = 8. A square image matches neither branch and keeps be = 1.
	 */
	private Bitmap comp(Bitmap image) {     
		     	
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();      	
			image.compress(Bitmap.CompressFormat.JPEG, 100, baos);  		
			if( baos.toByteArray().length / 1024>1024) {
				
				baos.reset();  
				image.compress(Bitmap.CompressFormat.JPEG, 50, baos);  
				
			}  		
		
			ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());  
			BitmapFactory.Options newOpts = new BitmapFactory.Options();  
			//开始读入图片，此时把options.inJustDecodeBounds 设回true了  
			newOpts.inJustDecodeBounds = true;  
			// With inJustDecodeBounds set, the decode returns no pixels and only fills outWidth
			// and outHeight.
			Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);  
			newOpts.inJustDecodeBounds = false;  
			int w = newOpts.outWidth;  
			int h = newOpts.outHeight;  
			float hh = 400f;   
			float ww = 240f;   
			int be = 1;  
			if (w > h && w > ww) {  
			  be = (int) (newOpts.outWidth / ww);      
			} else if (w < h && h > hh) {  
			  be = (int) (newOpts.outHeight / hh);   
			}   
			if (be <= 0) be = 1;   
			// Android's decoder may round this factor down to a power of two.
			newOpts.inSampleSize = be;   
			// A fresh stream is needed because the bounds pass consumed the first one.
			ByteArrayInputStream isBm1 = new ByteArrayInputStream(baos.toByteArray());  
			bitmap=BitmapFactory.decodeStream(isBm1, null, newOpts);  
			
			
			return compressImage(bitmap);
    }  
	/**
	 * 摄像头句柄类
	 * 
	 * 
	 */
	private final class SurfaceCallback implements SurfaceHolder.Callback {

		/**
		 * 预览界面尺寸变化时的回调
		 */
		@SuppressWarnings("deprecation")
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			// 拿到Camera的参数体，便于修改。
 
			if (camera == null) {
				// There is nothing to configure when surfaceCreated opened no camera.
				return;
			}
			parameters = camera.getParameters();

			parameters.setPictureFormat(PixelFormat.JPEG);
			parameters.setPreviewSize(width, height);
			parameters.setPreviewFrameRate(5); 

			parameters.setPictureSize(width, height);
			parameters.setJpegQuality(100); 

		}
		/**
		 * 开启预览
		 */
					
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				// Position 1 opens the default camera; otherwise it opens the first front-facing
				// one. With no front camera, camera stays null and the NullPointerException from
				// setPreviewDisplay is caught below.
				if (cameraPosition == 1) {
					camera = Camera.open();
				} else {
					/** 切换过前置摄像头时重新打开前置 */
					Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
					for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
						Camera.getCameraInfo(i, cameraInfo);
						if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
							camera = Camera.open(i);
							break;
						}
					}
				}
				camera.setPreviewDisplay(holder);
				camera.setDisplayOrientation(getPreviewDegree(EvneVelTwoActivity.this));
				camera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Releasing frees the device for reopening, and the null tells the listeners that no
		 * camera is available.
		 */
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (camera != null) {
				camera.release();
				camera = null;
			}

		}
	}
	
	/* 屏幕以横屏的方式预览保存时必须旋转图片，才是实际的图片，包括预览的旋转。*/
	public static int getPreviewDegree(Activity activity) {
	    // 获得手机的方向
	    int rotation = activity.getWindowManager().getDefaultDisplay()
	            .getRotation();
	    // Maps display rotation to preview rotation as 0→90, 90→0, 180→270, 270→180, which is (90
	    // − rotation) mod 360; for example, 180 gives −90, which is 270.
	    int degree = 0;
	    // 根据手机的方向计算相机预览画面应该选择的角度
	    switch (rotation) {
	    case Surface.ROTATION_0:
	        degree = 90;
	        break;
	    case Surface.ROTATION_90:
	        degree = 0;
	        break;
	    case Surface.ROTATION_180:
	        degree = 270;
	        break;
	    case Surface.ROTATION_270:
	        degree = 180;
	        break;
	    }
	    return degree;
	}
	/**
	 * 拍照监听器
	 */
	private final class evnevel_camer_Listener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if (camera == null) {
				SimpleHUD.showErrorMessage(EvneVelTwoActivity.this, "拍照失败");
				return;
			}
			handler.removeCallbacks(runnable);
			System.out.print("我点击了拍照");
			camera.autoFocus(mAutoFocusCallBack); 
			try {
				
				Camera.Parameters parameter = camera.getParameters();
				parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				camera.setParameters(parameter);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			SimpleHUD.showLoadingMessage(EvneVelTwoActivity.this,  "拍照中...", true);
			camera.takePicture(null, null, new MyPictureCallback());
		}
		
	}
	
	/**
	 * 
	 * 切换相机
	 *
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD) @SuppressLint("NewApi")
	private final class evnevel_camer_change_Listener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if (camera == null) {
				return;
			}
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			/** 获取摄像头的总数 */
			int cameraCount = Camera.getNumberOfCameras();
			/** 遍历摄像头 */
			for (int i = 0; i < cameraCount; i++) {
				Camera.getCameraInfo(i, cameraInfo);
				if (cameraPosition == 1) {
					/** 现在是后置，变更为前置 */
					if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						camera.stopPreview();// 停掉原来摄像头的预览
						camera.release();// 释放资源
						camera = null;// 取消原来摄像头
						camera = Camera.open(i);
						try {
				            camera.setPreviewDisplay(holder);
				            camera.setDisplayOrientation(getPreviewDegree( EvneVelTwoActivity.this)); // 竖屏
				        } catch (IOException e) {
				            e.printStackTrace();
				        }
						camera.startPreview();// 重新打开摄像
						cameraPosition = 0;
						break;
					}
				} else {
					/** 现在是前置，变更为后置 */
					if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
						camera.stopPreview();// 停掉原来摄像头的预览
						camera.release();// 释放资源
						camera = null;// 取消原来摄像头
						camera = Camera.open(i);
						try {
				            camera.setPreviewDisplay(holder);
				            camera.setDisplayOrientation(getPreviewDegree( EvneVelTwoActivity.this)); // 竖屏
				        } catch (IOException e) {
				            e.printStackTrace();
				        }
						camera.startPreview();// 重新打开摄像头
						cameraPosition = 1;
						break;
					}
				}
			}
		}
		
	}

	/**
	 * 文本转语音线程
	 */
	private String playttsText="未到达指定地点";
	/**
	 * Gates speech in PlayTTSTextThread; several handler cases set it back to true.
	 */
	boolean playtts= true;
	class PlayTTSTextThread implements Runnable {
		@Override
		public void run() {
			if(playtts){
				SpeedTTS.Speed(EvneVelTwoActivity.this, playttsText);
			}
		} 
	}
	
	/**
	 * 拍照图片返回
	 * 
	 * 
	 */
	private final class MyPictureCallback implements Camera.PictureCallback {

		
		/**
		 * Decodes the shot, shrinks it with comp, and rotates it 90° for the back camera or 270°
		 * for the front. It re-encodes at quality 100 and stores the Base64, turns the torch off
		 * and starts the upload. The preview is restarted because Android stops it after
		 * takePicture. Any exception shows a failure message.
		 */
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				
				SimpleHUD.showLoadingMessage(EvneVelTwoActivity.this, "数据传输中...", true);  
				Bitmap takenBitmap =BitmapFactory.decodeByteArray(data, 0, data.length);

				Bitmap myBitmap= comp(takenBitmap);
				
				 Bitmap bm ;
			
			    if(cameraPosition==1)
			   { Matrix m = new Matrix();
				   m.setRotate(90, (float) myBitmap.getWidth() / 2, (float) myBitmap.getHeight() / 2);
				   bm = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(),  myBitmap.getHeight(), m, true); 
				  
			   }else{
			   Matrix m = new Matrix();
			   m.setRotate(270, (float) myBitmap.getWidth() / 2, (float) myBitmap.getHeight() / 2);
			   bm = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(),myBitmap.getHeight(), m, true);   
			   }
				
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				mContent = baos.toByteArray();
				checktimeIMG = Base64.encodeToString(mContent, Base64.NO_WRAP);
				 
				Camera.Parameters parameter = camera.getParameters(); 
				parameter.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_OFF); 
				camera.setParameters(parameter);
				/** 移动端考勤 */
				new Thread(new MobleKqJlThread()).start();
				camera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
				SimpleHUD.showErrorMessage(EvneVelTwoActivity.this, "拍照失败");
			}
		}

	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(EvneVelTwoActivity.this, "抱歉，未能找到当前地点的中文地址",Toast.LENGTH_LONG).show();
			return;
		}
		address_name = result.getAddress();
		my_address_data.setText(address_name+"附近");
		
		if(AppAreaDown){
		evnevel_camer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Ensures the geofence fetch runs only on the first fix.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	GeoCoder mSearch = null; // 搜索模块
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				evnevel_status.setText("无信号");
				evnevel_status.setTextColor(Color.RED );
			}else{
				evnevel_status.setText("信号正常");
				evnevel_status.setTextColor(Color.GREEN);
				
				getLatitude=location.getLatitude();
				getLongitude=location.getLongitude();
				if(GetAppArea){
					AppDown(location.getLatitude(),location.getLongitude());
				}
				
				DecimalFormat df = new DecimalFormat("0");
				String getRadius = df.format(location.getRadius());
				my_gps_data_text.setText("(精确到 "+getRadius+" 米)");
				LatLng ptCenter = new LatLng(location.getLatitude(),location.getLongitude());
				// 反Geo搜索
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));

				if (isFirstLoc) {
					isFirstLoc = false;
					/** 读取考勤点*/
					EmpKqjlGeoFence();
				}
			}
		}
	}
	
	/**
	 * Runs on a worker thread. Each child of the response's first property is appended to
	 * AppAreaItems as text, and success sends message 1 even when no areas come back; any
	 * exception sends 0.
	 */
	private void EmpKqjlGeoFence(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				String nameSpace = "http://www.attendance.example/";
				String Url = "http://" + LoginServer;
				String methodName = "EmpKqjlGeoFence";
				String soap_action = "http://www.attendance.example/EmpKqjlGeoFence";
				try {
					SoapObject AppArea = Client.EmpKqjlGeoFence(nameSpace,TicketID, EmpID, methodName, Url, soap_action);
					if (AppArea != null && AppArea.getPropertyCount()>0) {
						SoapObject soapChild = (SoapObject) AppArea.getProperty(0);
						for(int i = 0; i < soapChild.getPropertyCount(); i++){
							AppAreaItems.add(soapChild.getProperty(i).toString());
						} 
					}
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
	 * An empty list counts as inside, so check-in is allowed anywhere. Otherwise index 3 is the
	 * radius and index 2 and index 1 are passed in the Lng and Lat positions, and the first record
	 * whose distance is within its radius sets AppAreaDown. A non-numeric field throws from the
	 * parse calls.
	 */
	private void AppDown(Double Lat,Double Lng){
		if(AppAreaItems.size()!=0){
			/** 循环考勤点 */
		for(int i=0;i<AppAreaItems.size();i++){
			String[] LatLon = AppAreaItems.get(i).split("\\|");
			int radius = Integer.parseInt(LatLon[3]);
			Double GetDistance = GetDays.GetDistance(Lng, Lat, Double.parseDouble(LatLon[2]),Double.parseDouble(LatLon[1]));
			if(GetDistance<=radius && !CirclesColorGreen){
				AppAreaDown =true;
				break;
			}
		}
		}else{
			AppAreaDown =true;
		}
	}
	
	/**
	 * 返回监听器
	 */
	private class evnevel_back_btn_Listener implements View.OnClickListener {
		public void onClick(View v) {
			mLocationClient.stop();
			final Intent data = new Intent();
			setResult(RESULT_OK, data);
			if (camera != null) {
				camera.release();
				camera = null;
			}	
			handler.removeCallbacks(runnable);
			finish();
		}
	}
	
	/**
	 * 考勤完成
	 */
	private class evnevel_over_btn_Listener implements View.OnClickListener {
		/**
		 * Stops the prompt loop and opens the map screen with the area records; onActivityResult
		 * restarts the loop for request code 1.
		 */
		public void onClick(View v) {
			handler.removeCallbacks(runnable);
			final Intent data = new Intent(EvneVelTwoActivity.this, EvneVelMapActivity.class);
			data.putExtra("AreaItems", AppAreaItems);
			startActivityForResult(data, 1);
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				SimpleHUD.dismiss();
				Toast.makeText(getApplicationContext(),"无法连接服务器，请重试！", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				SimpleHUD.dismiss();
				GetAppArea=true;
				playtts= true;
				Toast.makeText(getApplicationContext(),"考勤点加载完成！", Toast.LENGTH_SHORT).show();	
				break;
			case 2:
				SimpleHUD.dismiss();
				playtts= true;
				Toast.makeText(getApplicationContext(),"无法连接服务器，请重试！", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				SimpleHUD.dismiss();
				playtts= true;
				Toast.makeText(getApplicationContext(),"亲，恭喜打卡成功！", Toast.LENGTH_SHORT).show();
				Intent data = new Intent();
				// Result code 1 differs from the RESULT_OK sent on back, so the caller can tell a
				// successful check-in apart.
				setResult(1, data);
				/** 停止拍照 */
				if (camera != null) {
					camera.release();
					camera = null;
				}
				/** 关闭当前Activity */
				finish();
				break;
			/** 显示异常错误 */
			case 6:
				SimpleHUD.dismiss();
				playtts= true;
				// After a server-side error the prompt loop restarts so the user can try again.
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, 3000);
				Toast.makeText(getApplicationContext(), ErrorMessage, Toast.LENGTH_SHORT).show();
				break;
			case 10:
				SimpleHUD.dismiss();
				playtts= true;
				Toast.makeText(getApplicationContext(),"亲，未获取照片！", Toast.LENGTH_SHORT).show();	
				break;
			}
		}
	};
	/**
	 * Written by the upload thread just before it sends code 6, which displays it.
	 */
	private String ErrorMessage;
	/**
	 * 移动端考勤拍照线程
	 * 
	 */
	class MobleKqJlThread implements Runnable {

		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			String nameSpace = "http://www.attendance.example/";
			String Url = "http://" + LoginServer;
			try {
				String methodName = "CheckInOrOut";
				String soap_action = "http://www.attendance.example/CheckInOrOut";
				SoapObject MobleResult = Client.CheckInOrOut(nameSpace, methodName,TicketID, EmpID,Double.toString(getLongitude), 
						Double.toString(getLatitude),checktimeIMG, address_name, Url,soap_action);
				if (MobleResult != null) {
					SoapObject soapChild = (SoapObject) MobleResult.getProperty(0);
					String Result = soapChild.getProperty("ErrorMessage").toString();
					// ksoap2 renders an empty element as "anyType{}", so an empty ErrorMessage
					// means success; any other text is shown as the error.
					if (Result.equals("anyType{}")) {
						msg.what = 3;
						handler.sendMessage(msg);
					} else {
						/** 显示异常错误 */
						ErrorMessage = Result;
						msg.what = 6;
						handler.sendMessage(msg);
					}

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
	}
}
