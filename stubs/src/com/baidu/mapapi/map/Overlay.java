// Stand-in for a Baidu map overlay (a renderer's object): the view that shows it on the map.
package com.baidu.mapapi.map;

import android.view.View;

public class Overlay {
	private final MapView map;
	private final View view;

	Overlay(MapView map, View view) {
		this.map = map;
		this.view = view;
	}

	public void remove() {
		map.removeView(view);
	}
}
