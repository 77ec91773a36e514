// Replacement for the outside library class com.baoyz.swipemenulistview.SwipeMenuItem, which no
// registry here serves: only the members this app calls, written from its callers.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One item of a swipe menu: a background, an icon and a width in pixels. */
public class SwipeMenuItem {

	private Context mContext;
	private Drawable mBackground;
	private Drawable mIcon;
	private int mWidth;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	/** A colour or drawable resource. */
	public void setBackground(int resId) {
		mBackground = mContext.getResources().getDrawable(resId);
	}

	public void setIcon(int resId) {
		mIcon = mContext.getResources().getDrawable(resId);
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public Drawable getBackground() {
		return mBackground;
	}

	public Drawable getIcon() {
		return mIcon;
	}

	public int getWidth() {
		return mWidth;
	}
}
