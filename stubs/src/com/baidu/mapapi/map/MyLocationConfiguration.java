// Stand-in for the Baidu my-location layer settings (a renderer's settings): the stand-in map
// draws no my-location layer.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public enum LocationMode {
		NORMAL
	}

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
	}
}
