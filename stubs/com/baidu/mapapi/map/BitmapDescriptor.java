// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker icon, kept as its drawable id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
