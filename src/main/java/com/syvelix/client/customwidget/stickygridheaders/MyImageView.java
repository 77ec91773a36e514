/*
 * A plain ImageView subclass with no behaviour of its own; both constructors only pass their
 * arguments on.
 */
package com.syvelix.client.customwidget.stickygridheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture of a gallery grid cell.
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
