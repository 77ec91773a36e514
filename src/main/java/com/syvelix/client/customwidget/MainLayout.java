package com.syvelix.client.customwidget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Frame that ResideMenu puts in the window in place of the activity content: the content (in a
 * TouchDisableView) with the menu on top.
 */
public class MainLayout extends FrameLayout {

	public MainLayout(Context context) {
		super(context);
	}
}
