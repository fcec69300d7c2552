// Stand-in for a Baidu location fix (a device's reading).
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String address;

	BDLocation(double latitude, double longitude, String address) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The address, or null when none was asked for or found. */
	public String getAddrStr() {
		return address;
	}
}
