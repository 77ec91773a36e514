package com.syvelix.client.hd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.syvelix.client.R;
import com.syvelix.client.customwidget.Intents;

/**
 * Stream settings of an NVR, main or sub stream as "stream_type" says.
 */
public class ConfNVRStreamLayout extends ConfMainStreamLayout {

	public ConfNVRStreamLayout(Activity activity, Handler handler) {
		super(activity, handler);
	}

	@Override
	public void onResume(Bundle data) {
		mFlag = data.getInt("stream_type") == Intents.CONF_MAIN_STREAM ? R.string.lable_main_stream
				: R.string.lable_sub_stream;
		super.onResume(data);
	}
}
