package com.syvelix.client.customwidget;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the activity content under ResideMenu. While touch is disabled (menu open) the content
 * gets no touches; they go to this view and its click listener instead.
 */
public class TouchDisableView extends FrameLayout {

	private boolean mTouchDisable;

	public TouchDisableView(Activity activity) {
		super(activity);
	}

	public void setContent(View content) {
		removeAllViews();
		addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setTouchDisable(boolean disable) {
		mTouchDisable = disable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mTouchDisable;
	}
}
