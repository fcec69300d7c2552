// Stand-in for the Baidu map gesture settings (a renderer's settings).
package com.baidu.mapapi.map;

public class UiSettings {
	private boolean rotateGestures = true;
	private boolean overlookingGestures = true;

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGestures = enabled;
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
		overlookingGestures = enabled;
	}
}
