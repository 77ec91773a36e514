// Replacement for the outside library class com.gc.materialdesign.views.ButtonIconText, which no
// registry here serves: only the members this app calls, written from its callers.
package com.gc.materialdesign.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A clickable button that shows a centred text, taken from android:text, android:textColor and
 * android:textSize in the layout.
 */
public class ButtonIconText extends FrameLayout {

	// Sorted by attribute id, as obtainStyledAttributes needs.
	private static final int[] ATTRS = { android.R.attr.textSize, android.R.attr.textColor,
			android.R.attr.text };

	private TextView mTextView;

	public ButtonIconText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		mTextView = new TextView(context);
		mTextView.setGravity(Gravity.CENTER);
		TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
		if (a.hasValue(0)) {
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(0, 0));
		}
		ColorStateList color = a.getColorStateList(1);
		if (color != null) {
			mTextView.setTextColor(color);
		}
		mTextView.setText(a.getText(2));
		a.recycle();
		addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
	}

	public TextView getTextView() {
		return mTextView;
	}
}
