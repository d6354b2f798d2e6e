// Stand-in for the Baidu map SDK's Overlay: one item drawn on a BaiduMap until removed.
package com.baidu.mapapi.map;

public class Overlay {
	BaiduMap map;

	public void remove() {
		map.overlays.remove(this);
	}
}
