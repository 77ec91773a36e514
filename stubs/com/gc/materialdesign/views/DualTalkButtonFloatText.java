// Replacement for the outside library class com.gc.materialdesign.views.DualTalkButtonFloatText,
// which no registry here serves: only the members this app calls, written from its callers.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round two-way talk button / note on a video window.
 */
public class DualTalkButtonFloatText extends ButtonFloatText {

	public DualTalkButtonFloatText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
