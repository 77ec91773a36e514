package com.syvelix.client.hd.activity;

import android.app.Activity;
import android.os.Handler;

/**
 * Stream settings of an IP camera, main or sub stream as "stream_type" says.
 */
public class ConfIPCStreamLayout extends ConfNVRStreamLayout {

	public ConfIPCStreamLayout(Activity activity, Handler handler) {
		super(activity, handler);
	}
}
