/*
 * Reads the device name from the "devicename" extra and passes it to ConfLiveLayout's
 * onResume(String).
 */
package com.syvelix.client.hd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * Live view settings of an NVR.
 */
public class ConfNVRLiveLayout extends ConfLiveLayout {

	public ConfNVRLiveLayout(Activity activity, Handler handler) {
		super(activity, handler);
	}

	public void onResume(Bundle data) {
		onResume(data.getString("devicename"));
	}
}
