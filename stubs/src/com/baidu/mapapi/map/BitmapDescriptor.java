// Stand-in for a Baidu marker image (a renderer's input): a view or a drawable resource.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
	final View view;
	final int resourceId;

	BitmapDescriptor(View view, int resourceId) {
		this.view = view;
		this.resourceId = resourceId;
	}
}
