/*
 * Shows or hides a left and a right arrow image beside a horizontal scroller according to where it
 * is scrolled. setNavigationViews gives the arrows, and onScrollChanged updates both on each
 * scroll.
 */
package com.garteTix.customView;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 标题栏: a HorizontalScrollView that shows each arrow while there is more to scroll on its side.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
	private ImageView leftArrow;
	private ImageView rightArrow;

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNavigationViews(View container, ImageView leftArrow, ImageView rightArrow, Activity activity) {
		this.leftArrow = leftArrow;
		this.rightArrow = rightArrow;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (leftArrow != null) {
			// The left arrow stays shown while the scroll offset is past the start.
			leftArrow.setVisibility(l > 0 ? View.VISIBLE : View.GONE);
		}
		if (rightArrow != null) {
			// Example: with a child 1000 wide and this view 400 wide, at l=600 the sum 1000 is not
			// below 1000, so the right arrow hides at the end. Both arrows keep whatever state
			// they had until the first scroll.
			rightArrow.setVisibility(l + getWidth() < getChildAt(0).getWidth() ? View.VISIBLE : View.GONE);
		}
	}
}
