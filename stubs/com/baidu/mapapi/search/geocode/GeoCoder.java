// Stand-in for the Baidu search SDK's GeoCoder (reverse geocoding on Baidu's servers): answers
// asynchronously on the main thread with an address made of the point's coordinates.
package com.baidu.mapapi.search.geocode;

import java.util.Locale;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		LatLng p = option.location;
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(String.format(Locale.US, "%s%.4f度%s%.4f度",
				p.latitude < 0 ? "南纬" : "北纬", Math.abs(p.latitude), p.longitude < 0 ? "西经" : "东经", Math.abs(p.longitude)));
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
