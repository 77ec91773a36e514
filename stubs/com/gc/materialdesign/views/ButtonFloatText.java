// Replacement for the outside library class com.gc.materialdesign.views.ButtonFloatText, which no
// registry here serves: only the members this app calls, written from its callers.
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

/**
 * A round button with a centred text. A plain colour given as android:background is drawn as a
 * circle.
 */
public class ButtonFloatText extends ButtonIconText {

	public ButtonFloatText(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getBackground() instanceof ColorDrawable) {
			GradientDrawable round = new GradientDrawable();
			round.setShape(GradientDrawable.OVAL);
			round.setColor(((ColorDrawable) getBackground()).getColor());
			setBackground(round);
		}
	}
}
