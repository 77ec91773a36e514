package com.syvelix.client.hd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.syvelix.client.R;
import com.syvelix.client.hd.customwigdet.BaseLinearLayout;

/**
 * Main stream settings: the device's channels, with copying to other channels.
 */
public class ConfMainStreamLayout extends BaseLinearLayout {
	private final Handler mHandler;
	/** The R.string id of the page's title, which the copy screen gives back. */
	protected int mFlag = R.string.lable_main_stream;

	public ConfMainStreamLayout(Activity activity, Handler handler) {
		super(activity, null);
		mHandler = handler;
	}

	public void onResume(Bundle data) {
		showChannels(mHandler, data.getString("devicename"), mFlag);
	}
}
