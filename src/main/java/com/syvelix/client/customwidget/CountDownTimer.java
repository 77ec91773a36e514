package com.syvelix.client.customwidget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Counts down on the main thread: onTick at each whole interval left, onFinish at the end. It
 * also tells whether it has run out (or never ran) and whether it was cancelled.
 */
public abstract class CountDownTimer {

	private static final int MSG_TICK = 1;

	private final long mMillisInFuture;
	private final long mInterval;
	private long mStopTime;
	private boolean mCancelled = false;
	private boolean isFinish = true;

	private final Handler mTickHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			synchronized (CountDownTimer.this) {
				if (mCancelled || isFinish) {
					return;
				}
				long left = mStopTime - SystemClock.elapsedRealtime();
				if (left <= 0) {
					isFinish = true;
					onFinish();
					return;
				}
				onTick(left);
				// The next tick falls on the next whole interval left.
				long delay = left % mInterval;
				sendEmptyMessageDelayed(MSG_TICK, delay == 0 ? mInterval : delay);
			}
		}
	};

	public CountDownTimer(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mInterval = countDownInterval;
	}

	public synchronized final CountDownTimer start() {
		mCancelled = false;
		isFinish = false;
		mStopTime = SystemClock.elapsedRealtime() + mMillisInFuture;
		mTickHandler.removeMessages(MSG_TICK);
		mTickHandler.sendEmptyMessage(MSG_TICK);
		return this;
	}

	public synchronized final void cancel() {
		mCancelled = true;
		mTickHandler.removeMessages(MSG_TICK);
	}

	public synchronized boolean isFinish() {
		return isFinish;
	}

	public synchronized boolean ismCancelled() {
		return mCancelled;
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();
}
