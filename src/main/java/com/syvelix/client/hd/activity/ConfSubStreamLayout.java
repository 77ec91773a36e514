/*
 * Reuses the main stream page but replaces its flag with the sub stream title's id, so copy
 * results are tagged with it.
 */
package com.syvelix.client.hd.activity;

import android.app.Activity;
import android.os.Handler;

import com.syvelix.client.R;

/**
 * Sub stream settings.
 */
public class ConfSubStreamLayout extends ConfMainStreamLayout {

	public ConfSubStreamLayout(Activity activity, Handler handler) {
		super(activity, handler);
		mFlag = R.string.lable_sub_stream;
	}
}
