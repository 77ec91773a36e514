/*
 * Splash screen that waits 2.5 seconds after each onResume, then prepares the app and opens the
 * main screen. onResume records a first-run flag and restarts a Timer whose task runs
 * AppUtil.startInit on the timer thread and then posts message 100. ProcessHandler handles that
 * message on the main thread by calling PrepareDataBeforeSkip and then skipNextAcitivity, which
 * opens MainFragmentActivity on tablets or MainActivity otherwise and finishes this screen. onStop
 * cancels the timer, so leaving early stops a task that has not yet run.
 */
package com.syvelix.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.syvelix.client.R;
import com.syvelix.client.customwidget.DataUpdater;
import com.syvelix.client.customwidget.Intents;
import com.syvelix.client.hd.activity.MainFragmentActivity;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.util.AppUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class StartupActivity extends Activity {
	private static final String TAG = StartupActivity.class.getSimpleName();
	private Handler mHandler = null;
	private Timer mSkipTimer = null;
	/**
	 * Read in PrepareDataBeforeSkip from preferences, defaulting to 0 when nothing is stored.
	 */
	private int registerStatus;
	private boolean isFirstIn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome);

		AppUtil.initTableValue(this);
		// AppUtil.initTableValue runs first because it sets the isTable flag that locks tablets to
		// landscape.
		initAcitivityOrientation();

		mHandler = new ProcessHandler(this);
	}

	// 初始化
	private void initAcitivityOrientation() {
		if (AppUtil.isTable) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	@Override
	protected void onResume() {
		// 首次启动软件
		markFirstStartApp();
		// Cancelling first keeps a repeated onResume from scheduling two jumps.
		cancelTimer();
		mSkipTimer = new Timer();
		mSkipTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread, before the message hands control back to the main
				// thread.
				AppUtil.startInit(getApplicationContext());
				if (mHandler != null) {
					mHandler.sendEmptyMessage(100);
				}
			}
		}, 2500);
		super.onResume();
	}

	/**
	 * 标记用户首次使用该軟件
	 */
	private void markFirstStartApp() {
		SharedPreferences preferences = this.getSharedPreferences("first_in",
				Activity.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// Writes true on every start; commit saves it synchronously.
		editor.putBoolean("isFirstIn", true);
		editor.commit();
	}

	@Override
	protected void onStop() {
		cancelTimer();
		super.onStop();
	}

	// 跳下一个界面前，准备数据
	private void PrepareDataBeforeSkip() {
		cancelTimer();
		// 开启解析库， 初始化所有设备
		initP2pAndDev();
		SharedPreferences sp = StartupActivity.this.getSharedPreferences(
				"reg_status", Activity.MODE_PRIVATE);
		registerStatus = sp.getInt("reg_status", 0);

		SharedPreferences first_terms = StartupActivity.this
				.getSharedPreferences("terms_status",
						Activity.MODE_PRIVATE);
		// Defaults to true when the terms preference was never written.
		isFirstIn = first_terms.getBoolean("isAcceptTerms", true);
	}

	// 跳到Main Activity
	private void skipNextAcitivity() {
		Intent intent = new Intent();
		if (AppUtil.isTable) {
			intent.setClass(this, MainFragmentActivity.class);
		} else {
			intent.setClass(this, MainActivity.class);
		}

		startActivity(intent);
		// Finishing removes the splash screen, so Back does not return to it.
		finish();
	}

	private void cancelTimer() {
		if (mSkipTimer != null) {
			mSkipTimer.cancel();
			mSkipTimer = null;
		}
	}

	private void initP2pAndDev() {
		// 只第一次启动的时候初始化解码库
		if (!Intents.isInitLib) {
			AppUtil.init(this);
			// 加载数据库中的所有内容
			AppUtil.loadAllDevicesFromDB(this);
			Intents.isInitLib = true;
		}
		SCDevice.getInstance().setDataUpdater(DataUpdater.getInstance());
	}

	static class ProcessHandler extends Handler {
		WeakReference<StartupActivity> mWeakReference;

		public ProcessHandler(StartupActivity startupActivity) {
			mWeakReference = new WeakReference<StartupActivity>(startupActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			StartupActivity mStartupActivity = mWeakReference.get();
			if (mStartupActivity != null) {
				switch (msg.what) {
				// Posted by the timer task scheduled in onResume.
				case 100:
					mStartupActivity.PrepareDataBeforeSkip();
					mStartupActivity.skipNextAcitivity();
					break;
				}
			}
		}
	}

}
