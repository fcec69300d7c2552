// Stand-in for the Baidu map gesture settings (a renderer's settings): the stand-in map has no
// gestures to switch.
package com.baidu.mapapi.map;

public class UiSettings {
	public void setRotateGesturesEnabled(boolean enabled) {
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
	}
}
