// Replacement for the outside library class com.gc.materialdesign.views.ButtonIcon, which no
// registry here serves: only the members this app calls, written from its callers.
package com.gc.materialdesign.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A clickable button that shows one icon, taken from android:src in the layout.
 */
public class ButtonIcon extends FrameLayout {

	private ImageView mIcon;

	public ButtonIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		mIcon = new ImageView(context);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.src });
		mIcon.setImageDrawable(a.getDrawable(0));
		a.recycle();
		addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
	}

	public ImageView getIcon() {
		return mIcon;
	}
}
