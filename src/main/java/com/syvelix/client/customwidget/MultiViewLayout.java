package com.syvelix.client.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * One page of video windows in VideoViewPager, with the touch state the pager reads before it
 * swipes: a window being touched, or a window scaled to full size with a next view to go to.
 */
public class MultiViewLayout extends FrameLayout {

	public boolean isOnTouch = false;
	public boolean isScaledToFull = false;
	public int mNextView = 0;

	public MultiViewLayout(Context context) {
		super(context);
	}

	public MultiViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
