package com.syvelix.client.customwidget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Row of the phone side menu. A press lights the row up at once: it posts
 * REFRASH_MENU_BACKGROUND (10007) with arg1 = the row id to MainActivity's handler; the click
 * then switches the screen.
 */
public class MenuItemLinearLayout extends LinearLayout {

	private Handler mHandler;

	public MenuItemLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && isEnabled() && mHandler != null) {
			mHandler.obtainMessage(Intents.REFRASH_MENU_BACKGROUND, getId(), 0).sendToTarget();
		}
		return super.onTouchEvent(event);
	}
}
