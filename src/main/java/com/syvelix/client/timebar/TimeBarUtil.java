package com.syvelix.client.timebar;

import java.util.Calendar;

/**
 * The time scale of one time bar: a scroll offset of the bar in pixels is a time of its day.
 */
public class TimeBarUtil {
	private final float mPixelsPerSecond;
	private final Calendar mSelectTime = Calendar.getInstance();

	public TimeBarUtil(float pixelsPerSecond) {
		mPixelsPerSecond = pixelsPerSecond;
		resetSelectTime();
	}

	/**
	 * The device gives a play time in seconds since the epoch.
	 */
	public static long getTimeInMillis(long timestamp) {
		return timestamp * 1000L;
	}

	public static int getSecondes(int hour, int minute, int second) {
		return hour * 3600 + minute * 60 + second;
	}

	public Calendar getSelectTime() {
		return mSelectTime;
	}

	/**
	 * Selects the time of day that the bar shows at this scroll offset.
	 */
	public void setSelectTime(int scrollX) {
		int seconds = Math.min(Math.max(0, (int) (scrollX / mPixelsPerSecond)), 24 * 3600 - 1);
		resetSelectTime();
		mSelectTime.add(Calendar.SECOND, seconds);
	}

	/**
	 * Back to the start of the selected day.
	 */
	public void resetSelectTime() {
		mSelectTime.set(Calendar.HOUR_OF_DAY, 0);
		mSelectTime.set(Calendar.MINUTE, 0);
		mSelectTime.set(Calendar.SECOND, 0);
		mSelectTime.set(Calendar.MILLISECOND, 0);
	}
}
