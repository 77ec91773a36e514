package com.syvelix.client.hd.activity;

import android.app.Activity;
import android.os.Handler;

import com.syvelix.client.R;
import com.syvelix.client.hd.customwigdet.BaseLinearLayout;

/**
 * Live view settings: the device's channels, with copying to other channels.
 */
public class ConfLiveLayout extends BaseLinearLayout {
	private final Handler mHandler;

	public ConfLiveLayout(Activity activity, Handler handler) {
		super(activity, null);
		mHandler = handler;
	}

	public void onResume(String devName) {
		showChannels(mHandler, devName, R.string.lable_preview_set);
	}
}
