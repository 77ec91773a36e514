package com.syvelix.client.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.syvelix.client.customwidget.CustomToast;
import com.syvelix.client.customwidget.HeadLayout;
import com.syvelix.client.customwidget.Intents;
import com.syvelix.client.customwidget.ProgressDialog;
import com.syvelix.client.customwidget.SnackBar;
import com.syvelix.client.util.CrashApplication;
import com.syvelix.client.viewdata.AlarmInfo;

/**
 * Base of the phone screens opened over MainActivity: title bar, application, wait dialog, toasts,
 * and the alarm banner, which MainActivity only shows while it is in front itself.
 */
public class AppBaseActivity extends Activity {

	/** The alarm banner on screen, shared with MainActivity so only one shows at a time. */
	public static SnackBar mSnackBar;

	protected HeadLayout mHead;
	protected CrashApplication application;
	protected ProgressDialog waitDialog;

	private LocalBroadcastManager mLocalBroadcastManager;
	private BroadcastReceiver mAlarmReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (CrashApplication) getApplication();
		waitDialog = new ProgressDialog(this);
		waitDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Called from onResume: from then until onStop an alarm (SHOW_ALARM_DIALOG) shows its banner
	 * over this screen. A second call while registered does nothing.
	 */
	protected void initBroadcastReceiver() {
		if (mAlarmReceiver != null) {
			return;
		}
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
		mAlarmReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				showNotificationDialog(intent);
			}
		};
		mLocalBroadcastManager.registerReceiver(mAlarmReceiver,
				new IntentFilter(Intents.ACTION_SHOW_ALARM_DIALOG));
	}

	protected void showNotificationDialog(Intent intent) {
		Bundle data = intent.getExtras();
		if (data == null) {
			return;
		}
		if (mSnackBar != null && mSnackBar.isShowing()) {
			mSnackBar.dismiss();
		}
		mSnackBar = new SnackBar(this, (AlarmInfo) data.getSerializable("alarmInfo"));
		mSnackBar.show();
	}

	@Override
	protected void onStop() {
		if (mAlarmReceiver != null) {
			mLocalBroadcastManager.unregisterReceiver(mAlarmReceiver);
			mAlarmReceiver = null;
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// A banner or wait dialog must not outlive its window.
		if (mSnackBar != null && mSnackBar.getOwnerActivity() == this) {
			mSnackBar.dismiss();
			mSnackBar = null;
		}
		waitDialog.dismiss();
		super.onDestroy();
	}

	protected void showToast(int resId) {
		CustomToast.makeText(this, resId, 2000, 0).show();
	}

	protected void showToast(String text) {
		CustomToast.makeText(this, text, 2000, 0).show();
	}
}
