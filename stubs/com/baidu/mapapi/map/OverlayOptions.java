// Stand-in for the Baidu map SDK's OverlayOptions: the description BaiduMap.addOverlay draws from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay build();
}
