// Stand-in for the Baidu map SDK (a renderer, not to be had here): keeps the application context
// that the map, location and search stand-ins work with.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context context;

	public static void initialize(Context context) {
		SDKInitializer.context = context.getApplicationContext();
	}

	/** The context given to initialize, or null before it ran. */
	public static Context getContext() {
		return context;
	}
}
