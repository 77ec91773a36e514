/*
 * Wrapper layout that inflates button_float_text into itself, looks up the ButtonFloatText with id
 * playback_day_btn and forces it into a square. All three constructors share initView, so the
 * child is ready before getButtonFloatText can be called.
 */
package com.syvelix.client.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.gc.materialdesign.views.ButtonFloatText;
import com.syvelix.client.R;

/**
 * 圆形的button
 */
public class ButtonFloatTextLayout extends LinearLayout {
	private ButtonFloatText buttonFloatText;
	
	public ButtonFloatTextLayout(Context context) {
		super(context);
		initView(context);
	}
	
	public ButtonFloatTextLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public ButtonFloatTextLayout(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.button_float_text,this,true);
		buttonFloatText = (ButtonFloatText) findViewById(R.id.playback_day_btn);
		// Width and height both come from dimension y20, and unlike the alarm variant no flag
		// changes this size.
		int viewWidth = getResources().getDimensionPixelOffset(R.dimen.y20);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewWidth,viewWidth);
		buttonFloatText.setLayoutParams(layoutParams);
	}
	
	public ButtonFloatText getButtonFloatText() {
		return buttonFloatText;
	}
}
