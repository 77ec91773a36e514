package com.syvelix.client.hd.timebar;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.syvelix.client.hd.mediamanager.PlayVideoViewerManager;
import com.syvelix.client.timebar.TimeBarUtil;
import com.syvelix.client.timebar.VideoOneDayInfo;
import com.syvelix.client.viewdata.PlayVideoData;

import java.util.Calendar;

/**
 * The time bars of the four playback windows, one row each: a TimeBarHorizontalScrollView around
 * a ShowTimeProgressBar, with the TimeBarUtil that turns its scroll offset into a time of the day.
 * A row shows the recordings of its window's channel and day, follows the play time and, dragged,
 * has its window seek (message 1001 from the row). Changes of width or zoom send 215 for each row,
 * so that the fragment scrolls it to its time once the new width has been laid out.
 */
public class TimeBarsLayout extends LinearLayout {
	private static final int ROWS = 4;
	/** The zoom levels: how many seconds of the day one visible width of a bar holds. */
	private static final int[] SECONDS_ON_SCREEN = { 86400, 28800, 7200, 1800 };

	private int mUserType = 2;
	private int mWidth;
	private Handler mHandler;
	private PlayVideoViewerManager mPlayVideoViewerManager;
	private final TimeBarHorizontalScrollView[] mScrollViews = new TimeBarHorizontalScrollView[ROWS];
	private final ShowTimeProgressBar[] mBars = new ShowTimeProgressBar[ROWS];
	private final TimeBarUtil[] mTimeBarUtils = new TimeBarUtil[ROWS];

	public TimeBarsLayout(Context context) {
		this(context, null);
	}

	public TimeBarsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mWidth = getResources().getDisplayMetrics().widthPixels;
		for (int i = 0; i < ROWS; i++) {
			mScrollViews[i] = new TimeBarHorizontalScrollView(context);
			mScrollViews[i].setHorizontalScrollBarEnabled(false);
			// no row reports a scroll as a drag before the user touches it
			mScrollViews[i].setRefresh(true);
			mBars[i] = new ShowTimeProgressBar(context);
			mScrollViews[i].addView(mBars[i], new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			addView(mScrollViews[i], new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
			mTimeBarUtils[i] = new TimeBarUtil(getPixelsPerSecond());
			mBars[i].setTimeBarUtil(mTimeBarUtils[i]);
			mBars[i].setScale(getPixelsPerSecond(), mWidth);
		}
	}

	private float getPixelsPerSecond() {
		return (float) mWidth / SECONDS_ON_SCREEN[mUserType];
	}

	/**
	 * Hands each row the bar, handler, TimeBarUtil, window index and manager it works with, and
	 * the other rows, which follow its drags in synchronised play.
	 */
	public void initTimeBarsLayout(Handler handler, PlayVideoViewerManager playVideoViewerManager) {
		mHandler = handler;
		mPlayVideoViewerManager = playVideoViewerManager;
		for (int i = 0; i < ROWS; i++) {
			mScrollViews[i].init(mBars[i], handler, mTimeBarUtils[i], i, playVideoViewerManager);
			mScrollViews[i].setTimeBarView(mScrollViews[0], mScrollViews[1], mScrollViews[2], mScrollViews[3]);
		}
	}

	public TimeBarUtil getTimeBarUtil(int position) {
		return mTimeBarUtils[position];
	}

	/**
	 * Builds every row for a visible width (a width of 0 or less keeps the last one) at the
	 * current zoom; isKeepTime keeps each row's selected time, else it goes back to 00:00.
	 */
	public void buildTimeBar(int width, boolean isKeepTime) {
		if (width > 0) {
			mWidth = width;
		}
		for (int i = 0; i < ROWS; i++) {
			TimeBarUtil timeBarUtil = new TimeBarUtil(getPixelsPerSecond());
			timeBarUtil.getSelectTime().setTimeInMillis(mTimeBarUtils[i].getSelectTime().getTimeInMillis());
			if (!isKeepTime) {
				timeBarUtil.resetSelectTime();
			}
			mTimeBarUtils[i] = timeBarUtil;
			mScrollViews[i].setmTimeBarUtil(timeBarUtil);
			// the new width may move the scroll: that is no drag
			mScrollViews[i].setRefresh(true);
			mBars[i].setTimeBarUtil(timeBarUtil);
			mBars[i].setScale(getPixelsPerSecond(), mWidth);
			if (mHandler != null) {
				mHandler.sendMessage(mHandler.obtainMessage(215, i, 0));
			}
		}
	}

	/**
	 * After the visible width changed (full screen on or off).
	 */
	public void scrollAllTimeBar(int width, boolean isKeepTime) {
		buildTimeBar(width, isKeepTime);
	}

	/**
	 * Zooms all bars one level out (isReduce) or in, as far as the levels go.
	 */
	public void resetUserType(int width, boolean isKeepTime, boolean isReduce) {
		if (isReduce) {
			mUserType = Math.max(0, mUserType - 1);
		} else {
			mUserType = Math.min(SECONDS_ON_SCREEN.length - 1, mUserType + 1);
		}
		buildTimeBar(width, isKeepTime);
	}

	/**
	 * Scrolls a row so that its selected time stands under the cursor, and redraws it.
	 */
	public void invalidateTimeBarByPos(int position) {
		Calendar time = mTimeBarUtils[position].getSelectTime();
		int seconds = TimeBarUtil.getSecondes(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE),
				time.get(Calendar.SECOND));
		mScrollViews[position].setRefresh(true);
		mScrollViews[position].scrollTo(Math.round(seconds * getPixelsPerSecond()), 0);
		mBars[position].invalidate();
	}

	/**
	 * Shows the recordings of the channel and day that window position now plays, from 00:00.
	 */
	public void buildTimeBarByTime(int position) {
		PlayVideoData playVideoData = mPlayVideoViewerManager.getPlayVideoData(position);
		mBars[position].setVideoOneDayInfo(mPlayVideoViewerManager.getExistVideoOneDayInfosList(
				playVideoData.getDvrId(), playVideoData.getChannel(), playVideoData.getYear(),
				playVideoData.getMonth(), playVideoData.getDay()));
		mTimeBarUtils[position].getSelectTime().set(playVideoData.getYear(), playVideoData.getMonth() - 1,
				playVideoData.getDay());
		resetScollTo(position);
	}

	/**
	 * Moves a row to the play time, a device timestamp.
	 */
	public void refreshTimeBarForEachSec(long timestamp, int position) {
		mTimeBarUtils[position].getSelectTime().setTimeInMillis(TimeBarUtil.getTimeInMillis(timestamp));
		invalidateTimeBarByPos(position);
	}

	/**
	 * Back to 00:00 of the row's day.
	 */
	public void resetScollTo(int position) {
		mTimeBarUtils[position].resetSelectTime();
		invalidateTimeBarByPos(position);
	}

	/**
	 * An empty row, for a window that plays nothing.
	 */
	public void buildDefaultTimeBarbyPos(int position) {
		mBars[position].setVideoOneDayInfo(null);
		resetScollTo(position);
	}

	/**
	 * Every row empty and on today; buildTimeBar follows.
	 */
	public void setDateDefault() {
		for (int i = 0; i < ROWS; i++) {
			mBars[i].setVideoOneDayInfo(null);
			mTimeBarUtils[i].getSelectTime().setTimeInMillis(System.currentTimeMillis());
		}
	}

	/**
	 * Two windows swapped places: their rows swap recordings and times.
	 */
	public void exchangeTimeBarData(int oldPosition, int newPosition) {
		VideoOneDayInfo videoOneDayInfo = mBars[oldPosition].getVideoOneDayInfo();
		mBars[oldPosition].setVideoOneDayInfo(mBars[newPosition].getVideoOneDayInfo());
		mBars[newPosition].setVideoOneDayInfo(videoOneDayInfo);
		long time = mTimeBarUtils[oldPosition].getSelectTime().getTimeInMillis();
		mTimeBarUtils[oldPosition].getSelectTime().setTimeInMillis(
				mTimeBarUtils[newPosition].getSelectTime().getTimeInMillis());
		mTimeBarUtils[newPosition].getSelectTime().setTimeInMillis(time);
		invalidateTimeBarByPos(oldPosition);
		invalidateTimeBarByPos(newPosition);
	}

	/**
	 * In synchronised play the rows that followed a drag of row index also look for the end of
	 * their scroll, which ends their drag state.
	 */
	public void sendMessageDelayedAll(int index) {
		for (int i = 0; i < ROWS; i++) {
			if (i != index) {
				mScrollViews[i].sendMessageDelayed();
			}
		}
	}
}
