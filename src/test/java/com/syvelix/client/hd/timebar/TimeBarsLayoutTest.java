package com.syvelix.client.hd.timebar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.syvelix.client.hd.mediamanager.PlayVideoViewerManager;
import com.syvelix.client.timebar.TimeBarUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The four time bars, 800 px wide, against the playback manager; the handler stands for
 * PlaybackFragment's: it answers 215 as the fragment does and keeps every message.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeBarsLayoutTest {
	private final List<Message> got = new ArrayList<Message>();
	private TimeBarsLayout bars;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		bars = new TimeBarsLayout(activity);
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(Message.obtain(msg));
				if (msg.what == 215) {
					bars.invalidateTimeBarByPos(msg.arg1);
				}
			}
		};
		// a manager of this test's own: the one of the screens is kept for the process
		PlayVideoViewerManager.mLiveVideoViewerManager = null;
		PlayVideoViewerManager manager = PlayVideoViewerManager.getInstance();
		manager.init(handler, activity, 1);
		bars.initTimeBarsLayout(handler, manager);
		activity.setContentView(bars, new ViewGroup.LayoutParams(800, 400));
		bars.buildTimeBar(800, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private TimeBarHorizontalScrollView row(int i) {
		return (TimeBarHorizontalScrollView) bars.getChildAt(i);
	}

	private static int secondsOf(TimeBarUtil timeBarUtil) {
		Calendar c = timeBarUtil.getSelectTime();
		return TimeBarUtil.getSecondes(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
	}

	private static void touch(TimeBarHorizontalScrollView row, int action, float x) {
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 10, 0));
	}

	@Test
	public void aDraggedBarReportsItsWindowToSeekToTheTimeUnderTheCursor() {
		// 2 hours on 800 px at the start zoom: 9 s a pixel, so 1600 px are 04:00:00
		touch(row(2), MotionEvent.ACTION_DOWN, 500);
		row(2).scrollTo(1600, 0);
		touch(row(2), MotionEvent.ACTION_UP, 300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

		Message seek = null;
		for (Message m : got) {
			if (m.what == 1001) {
				seek = m;
			}
		}
		assertEquals(2, seek.arg1);
		assertEquals(4 * 3600, secondsOf(bars.getTimeBarUtil(2)));
		assertEquals(0, secondsOf(bars.getTimeBarUtil(1)));
	}

	@Test
	public void thePlayTimeMovesTheBarAndZoomKeepsItUnderTheCursor() {
		Calendar play = Calendar.getInstance();
		play.set(2024, 2, 5, 6, 30, 0);
		bars.refreshTimeBarForEachSec(play.getTimeInMillis() / 1000, 1);
		assertEquals((6 * 3600 + 1800) / 9, row(1).getScrollX());
		assertEquals(5, bars.getTimeBarUtil(1).getSelectTime().get(Calendar.DAY_OF_MONTH));

		// zoomed in to 30 minutes on 800 px, the same time once the new width is laid out
		bars.resetUserType(800, true, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(Math.round((6 * 3600 + 1800) * 800f / 1800), row(1).getScrollX());
		assertEquals(6 * 3600 + 1800, secondsOf(bars.getTimeBarUtil(1)));

		// stopped, the bar goes back to the start of its day
		bars.resetScollTo(1);
		assertEquals(0, row(1).getScrollX());
	}
}
