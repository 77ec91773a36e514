/*
 * Wrapper layout that inflates alarm_button_float_text into itself and forces the
 * AlarmButtonFloatText found there into a square. Every constructor runs the same setup, so the
 * child exists and is sized as soon as this view is built, and callers reach it through the
 * getter.
 */
package com.syvelix.client.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.gc.materialdesign.views.AlarmButtonFloatText;
import com.syvelix.client.R;
import com.syvelix.client.util.AppUtil;

/**
 * 圆形的button
 */
public class AlarmMsgTextLayout extends LinearLayout {
	private AlarmButtonFloatText buttonFloatText;
	
	public AlarmMsgTextLayout(Context context) {
		super(context);
		initView(context);
	}
	
	public AlarmMsgTextLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public AlarmMsgTextLayout(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * The side length comes from dimension y12, or from y7 when AppUtil.isTable is set, and is
	 * used for both width and height so the child stays square.
	 */
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.alarm_button_float_text,this,true);
		buttonFloatText = (AlarmButtonFloatText) findViewById(R.id.playback_day_btn);
		int viewWidth = getResources().getDimensionPixelOffset(R.dimen.y12);
		if(AppUtil.isTable){
			viewWidth = getResources().getDimensionPixelOffset(R.dimen.y7);
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewWidth,viewWidth);
		buttonFloatText.setLayoutParams(layoutParams);
	}
	
	public AlarmButtonFloatText getButtonFloatText() {
		return buttonFloatText;
	}
}
