package com.syvelix.client.hd.customwigdet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabWidget;

/**
 * The tab strip of the tablet main screen (android.R.id.tabs): the tabs stacked from the top,
 * with no strip under them; the selected one is shown by its own indicator.
 */
public class VerticalTabWigdet extends TabWidget {

	public VerticalTabWigdet(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setStripEnabled(false);
	}
}
