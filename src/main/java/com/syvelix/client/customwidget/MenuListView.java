/*
 * A ListView subclass that adds nothing; its constructor passes the context and attributes
 * through.
 */
package com.syvelix.client.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The item list of ResideMenu (R.layout.residemenu).
 */
public class MenuListView extends ListView {

	public MenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
