/*
 * Turns horizontal scrolling into a time selection on a time ruler. Each scroll offset is passed
 * to the time utility as the selected time, and the ruler is redrawn. When the manager reports
 * sync mode, the same offset is pushed to up to four sibling views. A touch-up starts a 20 ms poll
 * through a local handler. Once the position stops changing, the video data's dragging flag is
 * cleared, and if this view was the one dragged by a real move, message 1001 carrying the index is
 * sent to the external handler. Call the five-argument init before scrolling, because
 * onScrollChanged uses the ruler and the manager.
 */
package com.syvelix.client.hd.timebar;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.syvelix.client.hd.mediamanager.PlayVideoViewerManager;
import com.syvelix.client.timebar.TimeBarUtil;
import com.syvelix.client.viewdata.PlayVideoData;

import java.lang.ref.WeakReference;

public class TimeBarHorizontalScrollView extends HorizontalScrollView {
	private final static String TAG = TimeBarHorizontalScrollView.class.getSimpleName();

	private ShowTimeProgressBar mShowTimeProgressBar;
	private Handler mHandler; /* 滚动后任务执行的handler */
	private TimeBarUtil mTimeBarUtil;
	/**
	 * While true, onScrollChanged skips the time update and the sibling sync; every touch event
	 * resets it to false.
	 */
	private boolean isRefresh = false; // 解决滚动后的数据刷新后会对滚动产生影响。
	private int mIndex = 0;
	private Handler localHandler;
	private int mOldPosX; // 记录上一次滚动后的滚动位置
	private int mCurrPosX;
	private TimeBarHorizontalScrollView viewOne; // 得到所有的TimeBarHorizontaScrollView
	private TimeBarHorizontalScrollView viewTwo;
	private TimeBarHorizontalScrollView viewThree;
	private TimeBarHorizontalScrollView viewFour;
	private PlayVideoViewerManager mPlaybackVideoViewerManager;
	/**
	 * Set on touch-down and cleared once scrolling stops, so only the view the user touched
	 * notifies the manager and posts 1001.
	 */
	private boolean isFirstSyncView = false; // 只有先拖动的TimeBar其他的才会刷新数据。
	private float syncDownX = 0;
	private float syncUpX = 0;

	public TimeBarHorizontalScrollView(Context context) {
		super(context);
		init();
	}

	public TimeBarHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TimeBarHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch clears the flag, so user scrolling always updates the selected time.
				isRefresh = false;
				if (event.getAction() == MotionEvent.ACTION_UP) {
					syncUpX = event.getX();
					// Starts the stop-detection poll.
					sendMessageDelayed(); // TimeBar滚动完之后会发一个延迟消息来记录当前位置的时间戳
					if (isFirstSyncView) {
						mPlaybackVideoViewerManager.sendMessageDelayedAll(mIndex);
					}
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					syncDownX = event.getX();
					isFirstSyncView = true;
				}
				// Returning false lets the base scroll view still handle the gesture and flinging.
				return false;
			}
		});
		localHandler = new ProcessHandler(this);
	}

	@Override
	public void fling(int velocityX) {
		super.fling(velocityX);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		mCurrPosX = l;
		// A null time utility means setup has not run yet; l is the pixel offset that becomes the
		// selected time.
		if (!isRefresh && mTimeBarUtil != null) {
			mTimeBarUtil.setSelectTime(l);
			mShowTimeProgressBar.invalidate();
			mPlaybackVideoViewerManager.getPlayVideoData(mIndex).setDragingTimeBar(true);
			// Each non-null sibling is scrolled to the same offset with its refresh flag cleared,
			// so it updates its own ruler.
			if(mPlaybackVideoViewerManager.isSync()){
				if (viewOne != null) {
					viewOne.setRefresh(false);
					viewOne.scrollTo(l, t);
				}
				if (viewTwo != null) {
					viewTwo.setRefresh(false);
					viewTwo.scrollTo(l, t);
				}
				if (viewThree != null) {
					viewThree.setRefresh(false);
					viewThree.scrollTo(l, t);
				}
				if (viewFour != null) {
					viewFour.setRefresh(false);
					viewFour.scrollTo(l, t);
				}				
			}
	
		}
	}

	public void init(ShowTimeProgressBar timeRulerTimeBar, Handler handler, TimeBarUtil timeBarUtil, int index,
			PlayVideoViewerManager playbackVideoViewerManager) {
		mShowTimeProgressBar = timeRulerTimeBar;
		mHandler = handler;
		mTimeBarUtil = timeBarUtil;
		mIndex = index;
		mPlaybackVideoViewerManager = playbackVideoViewerManager;
	}

	/**
	 * Static with a weak reference so queued messages do not keep the view alive; once the view is
	 * collected, messages are ignored.
	 */
	static class ProcessHandler extends Handler {
		WeakReference<TimeBarHorizontalScrollView> mWeakReference;

		public ProcessHandler(TimeBarHorizontalScrollView timeBarHorizontalScrollView) {
			mWeakReference = new WeakReference<TimeBarHorizontalScrollView>(timeBarHorizontalScrollView);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			TimeBarHorizontalScrollView mTimeBarHorizontalScrollView = mWeakReference.get();
			if (mTimeBarHorizontalScrollView == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				mTimeBarHorizontalScrollView.sendMsgAfterStopScroll();
				break;
			}
		}
	}

	private void sendMsgAfterStopScroll() {
		// Compares the position now with the position at the previous poll: during a fling at 500,
		// then 620, then 620, the first two ticks reschedule and the third finds no change.
		if (mCurrPosX == mOldPosX) { // 说明停止滚动,才会得到当前将要播放的时间戳
			if (mHandler != null) {
				PlayVideoData playVideoData = mPlaybackVideoViewerManager.getPlayVideoData(mIndex);
				playVideoData.setDragingTimeBar(false);
				// Equal down and up X means a tap, so no 1001 message is sent.
				if (syncUpX - syncDownX != 0 && isFirstSyncView) {
					Message msg = mHandler.obtainMessage();
					msg.what = 1001;
					if (isFirstSyncView) { // 判断是否是首先拖动时间轴的监控
						msg.arg1 = mIndex;
					}
					mHandler.sendMessage(msg); // 说明历史数据时间轴滚动了
					syncUpX = 0;
					syncDownX = 0;
				}
			}
			// Cleared even without a handler, which ends this view's lead role for the gesture.
			isFirstSyncView = false;
		} else { // 说明还在滚动
			sendMessageDelayed();
			mOldPosX = mCurrPosX;
		}
	}

	/**
	 * Each call queues one what-0 message after 20 ms, so repeated calls can queue several polls.
	 */
	public void sendMessageDelayed() {
		if (localHandler != null) {
			// 发送延时消息，当停止滚动之后会调用
			localHandler.sendMessageDelayed(localHandler.obtainMessage(0), 20);
		}
	}

	public boolean isRefresh() {
		return isRefresh;
	}

	public void setRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	public void setmTimeBarUtil(TimeBarUtil mTimeBarUtil) {
		this.mTimeBarUtil = mTimeBarUtil;
	}

	public int getmIndex() {
		return mIndex;
	}

	/**
	 * Any argument may be null; null slots are skipped when syncing.
	 */
	public void setTimeBarView(TimeBarHorizontalScrollView view1, TimeBarHorizontalScrollView view2,
			TimeBarHorizontalScrollView view3, TimeBarHorizontalScrollView view4) {
		this.viewOne = view1;
		this.viewTwo = view2;
		this.viewThree = view3;
		this.viewFour = view4;
	}

}
