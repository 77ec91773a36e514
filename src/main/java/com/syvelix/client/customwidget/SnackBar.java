/*
 * Builds an alarm banner dialog from one AlarmInfo. show() schedules mHideRunnable to dismiss it
 * after SHOW_TIME, and each dismissal cancels that pending hide first. Play marks the alarm
 * selected, asks PNotificationService to play its recording, and closes the banner.
 */
package com.syvelix.client.customwidget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.syvelix.client.R;
import com.syvelix.client.service.PNotificationService;
import com.syvelix.client.viewdata.AlarmInfo;

/**
 * Alarm banner at the bottom of the screen: device, alarm type and message, and a Play button
 * that plays the alarmed channel. The screen under it stays usable; it hides itself after a few
 * seconds.
 */
public class SnackBar extends Dialog {

	/**
	 * Milliseconds the banner stays up: 5 seconds.
	 */
	private static final int SHOW_TIME = 5000;

	private final AlarmInfo mAlarmInfo;
	/**
	 * Bound to the looper of the thread that builds the dialog, where the timed hide then runs.
	 */
	private final Handler mHandler = new Handler();
	private final Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

	public SnackBar(Activity activity, AlarmInfo alarmInfo) {
		super(activity, R.style.SnackBar);
		mAlarmInfo = alarmInfo;
		setContentView(R.layout.snackbar);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Touches outside the banner reach the window behind it, and that window is not dimmed.
		window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		((TextView) findViewById(R.id.snackbar_title)).setText(alarmInfo.getDeviceName() + "  "
				+ alarmInfo.getAlarmTypeMsg());
		((TextView) findViewById(R.id.snackbar_msg)).setText(alarmInfo.getMsg());
		findViewById(R.id.snackbar_play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlarmInfo.setSelect(true);
				PNotificationService.sendPlayAlarmVideo(getContext(), mAlarmInfo.getDeviceName(),
						mAlarmInfo.getChannel(), mAlarmInfo.getPlayTime(), mAlarmInfo.getPushType());
				dismiss();
			}
		});
	}

	@Override
	public void show() {
		super.show();
		mHandler.postDelayed(mHideRunnable, SHOW_TIME);
	}

	@Override
	public void dismiss() {
		// Dropping the pending hide keeps a banner closed early from getting a second dismiss
		// later.
		mHandler.removeCallbacks(mHideRunnable);
		super.dismiss();
	}
}
