// Stand-in for the Baidu map SDK's Projection: converts between map points and screen pixels
// (Web Mercator, 256 px tiles, map centre at the view's centre).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final double scale;
	private final double centreX;
	private final double centreY;
	private final int width;
	private final int height;

	Projection(MapStatus status, int width, int height) {
		scale = 256 * Math.pow(2, status.zoom);
		centreX = x(status.target);
		centreY = y(status.target);
		this.width = width;
		this.height = height;
	}

	private double x(LatLng p) {
		return (p.longitude + 180) / 360 * scale;
	}

	private double y(LatLng p) {
		double lat = Math.toRadians(p.latitude);
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * scale;
	}

	public Point toScreenLocation(LatLng p) {
		return new Point((int) Math.round(x(p) - centreX + width / 2.0), (int) Math.round(y(p) - centreY + height / 2.0));
	}

	public LatLng fromScreenLocation(Point p) {
		double x = p.x - width / 2.0 + centreX;
		double y = p.y - height / 2.0 + centreY;
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / scale)))), x / scale * 360 - 180);
	}
}
