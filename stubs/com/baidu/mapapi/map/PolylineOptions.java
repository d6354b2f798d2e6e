// Stand-in for the Baidu map SDK's PolylineOptions: builds a Polyline.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

/**
 * Copies the given points list; build uses that copy.
 */
public class PolylineOptions extends OverlayOptions {
	private List<LatLng> points;
	private int width;
	private int color;

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions points(List<LatLng> points) {
		this.points = new ArrayList<LatLng>(points);
		return this;
	}

	Overlay build() {
		return new Polyline(points, width, color);
	}
}
