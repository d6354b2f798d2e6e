// Stand-in for the Baidu search SDK's RoutePlanSearch (route planning on Baidu's servers): answers
// a transit search asynchronously on the main thread with one route of one bus step from start to end.
package com.baidu.mapapi.search.route;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class RoutePlanSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean transitSearch(TransitRoutePlanOption option) {
		LatLng from = option.from.location;
		LatLng to = option.to.location;
		String text = String.format(Locale.US, "在%s乘车从(%.4f,%.4f)到(%.4f,%.4f)", option.city, from.latitude, from.longitude, to.latitude, to.longitude);
		TransitRouteLine.TransitStep step = new TransitRouteLine.TransitStep(TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE, text, Arrays.asList(from, to));
		final TransitRouteResult result = new TransitRouteResult(Collections.singletonList(new TransitRouteLine(Collections.singletonList(step))));
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetTransitRouteResult(result);
				}
			}
		});
		return true;
	}
}
