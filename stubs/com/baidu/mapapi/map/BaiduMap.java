// Stand-in for the Baidu map SDK's BaiduMap: the map's state. It keeps every overlay it is given
// (until removed), the map status, the my-location layer, the info window and the listeners, in
// public fields a test can read. Status updates report start, change and finish to the listener.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

/**
 * Keeps overlays, status, location layer and listeners in public fields; setMapStatus reports
 * start, change and finish synchronously inside the call, and animateMapStatus jumps at once like
 * setMapStatus instead of animating as Baidu's does.
 */
public class BaiduMap {
	public final List<Overlay> overlays = new ArrayList<Overlay>();
	/** 初始显示北京，12级 */
	public MapStatus mapStatus = new MapStatus(12f, new LatLng(39.915, 116.404));
	public boolean trafficEnabled;
	public boolean myLocationEnabled;
	public MyLocationConfiguration myLocationConfiguration;
	public MyLocationData myLocationData;
	public InfoWindow infoWindow;
	public OnMarkerClickListener onMarkerClickListener;
	public OnMapStatusChangeListener onMapStatusChangeListener;
	private final MapView view;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.build();
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}

	public void clear() {
		overlays.clear();
		infoWindow = null;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (onMapStatusChangeListener != null) {
			onMapStatusChangeListener.onMapStatusChangeStart(mapStatus);
		}
		mapStatus = update.apply(mapStatus);
		if (onMapStatusChangeListener != null) {
			onMapStatusChangeListener.onMapStatusChange(mapStatus);
			onMapStatusChangeListener.onMapStatusChangeFinish(mapStatus);
		}
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public Projection getProjection() {
		return new Projection(mapStatus, view.getWidth(), view.getHeight());
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	/** 跟随模式下地图中心移到定位点 */
	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		if (myLocationConfiguration != null && myLocationConfiguration.locationMode == MyLocationConfiguration.LocationMode.FOLLOWING) {
			setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(data.latitude, data.longitude)));
		}
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		onMapStatusChangeListener = listener;
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}
}
