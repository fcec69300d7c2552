// Stand-in for the Baidu location client (a device): start() hands the device's last known fix from
// Android's LocationManager to the listeners, with the address from Android's Geocoder when the
// option asks for one, on the main thread; stop() before then cancels it.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		main.post(handOnFix);
	}

	/** Cancels a fix that start() has not handed on yet. */
	public void stop() {
		main.removeCallbacks(handOnFix);
	}

	private final Runnable handOnFix = new Runnable() {
		@Override
		public void run() {
			Location fix = lastKnownFix();
			if (fix == null) {
				return;
			}
			String address = option.needAddress
					? addressOf(new Geocoder(context), fix.getLatitude(), fix.getLongitude()) : null;
			BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude(), address);
			for (BDLocationListener listener : listeners) {
				listener.onReceiveLocation(location);
			}
		}
	};

	private Location lastKnownFix() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		try {
			for (String provider : manager.getProviders(true)) {
				Location fix = manager.getLastKnownLocation(provider);
				if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
					newest = fix;
				}
			}
		} catch (SecurityException noPermission) {
			return null;
		}
		return newest;
	}

	/** The first address line that Android's Geocoder finds at the point, or null. */
	public static String addressOf(Geocoder geocoder, double latitude, double longitude) {
		try {
			List<Address> found = geocoder.getFromLocation(latitude, longitude, 1);
			return found == null || found.isEmpty() ? null : found.get(0).getAddressLine(0);
		} catch (IOException e) {
			return null;
		}
	}
}
