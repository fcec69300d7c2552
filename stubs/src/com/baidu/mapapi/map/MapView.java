// Stand-in for the Baidu map view (a renderer): no tiles are drawn; each marker added to its map
// is shown as a child view whose content description is the marker's title.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.SDKInitializer;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (SDKInitializer.getContext() == null) {
			throw new IllegalStateException("SDKInitializer.initialize must run before a MapView is made");
		}
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		map.touched(event);
		return super.dispatchTouchEvent(event);
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}
}
