/*
 * Shows the channels of the device named by the "devicename" extra through showChannels, passing
 * the record schedule title's string id as the flag the copy screen returns.
 */
package com.syvelix.client.hd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.syvelix.client.R;
import com.syvelix.client.hd.customwigdet.BaseLinearLayout;

/**
 * Record schedule settings: the device's channels, with copying to other channels.
 */
public class ConfScheduleLayout extends BaseLinearLayout {
	private final Handler mHandler;

	public ConfScheduleLayout(Activity activity, Handler handler) {
		super(activity, null);
		mHandler = handler;
	}

	public void onResume(Bundle data) {
		showChannels(mHandler, data.getString("devicename"), R.string.lable_record_schedule);
	}
}
