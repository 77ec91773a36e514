package com.syvelix.client.hd.activity;

import android.app.Activity;
import android.os.Handler;

/**
 * Record schedule settings of a device that schedules by the half hour.
 */
public class ConfScheduleHalfHourLayout extends ConfScheduleLayout {

	public ConfScheduleHalfHourLayout(Activity activity, Handler handler) {
		super(activity, handler);
	}
}
