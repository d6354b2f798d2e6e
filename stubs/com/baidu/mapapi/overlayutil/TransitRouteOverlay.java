// Stand-in for com.baidu.mapapi.overlayutil.TransitRouteOverlay (demo code of the Baidu map SDK
// that apps copy in): draws a transit route as a start marker, a line per step and an end marker.
package com.baidu.mapapi.overlayutil;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.TransitRouteLine;

public class TransitRouteOverlay extends OverlayManager {
	private TransitRouteLine route;

	public TransitRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(TransitRouteLine route) {
		this.route = route;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		List<TransitRouteLine.TransitStep> steps = route.getAllStep();
		for (TransitRouteLine.TransitStep step : steps) {
			options.add(new PolylineOptions().width(10).color(0xAA0078FF).points(step.getWayPoints()));
		}
		List<LatLng> first = steps.get(0).getWayPoints();
		List<LatLng> last = steps.get(steps.size() - 1).getWayPoints();
		options.add(new MarkerOptions().position(first.get(0)).icon(getStartMarker()).zIndex(10));
		options.add(new MarkerOptions().position(last.get(last.size() - 1)).icon(getTerminalMarker()).zIndex(10));
		return options;
	}

	/** 起点图标，子类可改 */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** 终点图标，子类可改 */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}
}
