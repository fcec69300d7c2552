// Stand-in for the Baidu geocoding service (a server): answers through Android's Geocoder, on the
// main thread, with a not-found error when it finds nothing.
package com.baidu.mapapi.search.geocode;

import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;

public class GeoCoder {
	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		main.post(new Runnable() {
			@Override
			public void run() {
				String address = LocationClient.addressOf(new Geocoder(SDKInitializer.getContext()),
						option.location.latitude, option.location.longitude);
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(address, option.location));
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
