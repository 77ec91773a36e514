// Replacement for the outside library class com.gc.materialdesign.views.AlarmButtonFloatText, which
// no registry here serves: only the members this app calls, written from its callers.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round badge that shows the unread alarm count in its text view.
 */
public class AlarmButtonFloatText extends ButtonFloatText {

	public AlarmButtonFloatText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
