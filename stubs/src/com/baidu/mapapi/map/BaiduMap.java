// Stand-in for the Baidu map controller (a renderer): keeps the map status and
// shows markers through its MapView.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	private final MapView view;
	private LatLng target = new LatLng(0, 0);
	private float zoom = 12f;
	private final UiSettings uiSettings = new UiSettings();
	private OnMapTouchListener touchListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public MapStatus getMapStatus() {
		return new MapStatus(target, zoom, new Point(view.getWidth() / 2, view.getHeight() / 2));
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		if (update.zoom != null) {
			zoom = update.zoom;
		}
	}

	/**
	 * Applies the change at once, where the Baidu SDK animates it.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** The stand-in map draws no my-location layer. */
	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		touchListener = listener;
	}

	void touched(MotionEvent event) {
		if (touchListener != null) {
			touchListener.onTouch(event);
		}
	}

	/**
	 * Non-marker options fail this cast, unlike the Baidu SDK, which adds other overlay kinds too.
	 */
	public Overlay addOverlay(OverlayOptions options) {
		MarkerOptions marker = (MarkerOptions) options;
		View shown = marker.icon.view;
		if (shown == null) {
			ImageView image = new ImageView(view.getContext());
			image.setImageResource(marker.icon.resourceId);
			shown = image;
		}
		shown.setContentDescription(marker.title);
		shown.setZ(marker.zIndex);
		view.addView(shown);
		return new Overlay(view, shown);
	}

	public void clear() {
		view.removeAllViews();
	}
}
