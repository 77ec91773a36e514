/*
 * Wraps a non-focusable, non-outside-touchable PopupWindow that holds the inflated
 * channel-selection layout and covers half the screen width and the full screen height. The
 * constructor casts the Context to an Activity to read the display size, so it must be given an
 * Activity.
 */
package com.syvelix.client.customwidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.syvelix.client.R;

public class ChannelSelPopupWindow {

	private static String TAG = ChannelSelPopupWindow.class.getSimpleName();
	
	private PopupWindow popupWindow;
	private final Context mContext;
	private View view;
	private Handler mHandler;
	private Handler mLocalHandler;
	private ChannelSelLayout mChannelSelLayout;
	
	public ChannelSelPopupWindow(Context mContext, Handler handler) {
		this.mContext = mContext;
		this.mHandler = handler;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.channel_sel_layout, null);
		mChannelSelLayout =  (ChannelSelLayout) view.findViewById(R.id.channel_sel_view);
		DisplayMetrics metric = new DisplayMetrics();
		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
		int w = metric.widthPixels;
		int h = metric.heightPixels;
		// Example: a 1920x1080 display gives a 960x1080 popup.
		popupWindow = new PopupWindow(view, w/2, h);
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(false);
    	popupWindow.setBackgroundDrawable(new BitmapDrawable());  
		
	}
	
	@SuppressWarnings("deprecation")
	public void showWindow(View parent, int left){
		// Always placed at offset (0, 0) with no gravity, which is the top-left of the parent's
		// window.
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
	}
	
	public void dismiss(){
		if(popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}
	
	public boolean isShowing(){
		// Null-guarded, unlike dismiss().
		return popupWindow!=null ? popupWindow.isShowing() : false;
	}

}
