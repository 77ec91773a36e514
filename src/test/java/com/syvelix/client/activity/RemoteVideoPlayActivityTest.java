package com.syvelix.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvelix.client.R;
import com.syvelix.client.customwidget.VideoViewerLayout;
import com.syvelix.client.customwidget.VideoViewerLayoutGroup;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.viewdata.ChildInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The Remote play tab on the main screen playing what the channel pickers return, against the
 * stand-in device at 127.0.0.1 (it records on a day unless (day + channel + dvrId) % 5 == 0).
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteVideoPlayActivityTest extends MainScreenTabs {
	/**
	 * Looked up by name after saving; its dvr id feeds both day's rule and playTime.
	 */
	private EyeHomeDevice dev;

	@Before
	public void setUp() throws Exception {
		save("Play", "127.0.0.1", false, "123456");
		loadSavedDevices();
		dev = manager.getEyeHomeDeviceByDevName("Play");
		openTab(R.drawable.menu_remoteplay);
	}

	/** A day of last month on which the channels all record (has) or none does. */
	private Calendar day(boolean has, int... channels) {
		// Starts from today's date one month back; only the day of the month is changed below.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -1);
		// The loop has no upper bound. A match always exists within five days for a single
		// channel, and also when has is true for up to four channels, because each channel rules
		// out one day in five. For example, with dvr id 1 and channels 0 and 1, day 1 gives sums 2
		// and 3, neither divisible by 5, so day(true, 0, 1) returns the 1st.
		for (int d = 1;; d++) {
			int match = 0;
			for (int ch : channels) {
				// Counts the channels whose recording state on day d equals has; the day is taken
				// only when all of them agree.
				match += ((d + ch + dev.getDvrId()) % 5 != 0) == has ? 1 : 0;
			}
			if (match == channels.length) {
				c.set(Calendar.DAY_OF_MONTH, d);
				return c;
			}
		}
	}

	/** Answers the picker as RemotePlaybackSelChannelActivity does, with channels of the device. */
	private void pick(Calendar day, int... channels) {
		// head_next must start RemotePlaybackSelChannelActivity with request code 4; the result
		// below is delivered under that code.
		view(R.id.head_next).performClick();
		Intent picker = shadowOf(main.get()).getNextStartedActivityForResult().intent;
		assertEquals(RemotePlaybackSelChannelActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals(4, picker.getIntExtra("requestCode", 0));
		ArrayList<ChildInfo> sel = new ArrayList<ChildInfo>();
		for (int ch : channels) {
			ChildInfo info = new ChildInfo(dev.getDeviceName(), "", ch, null);
			info.setDvrId(dev.getDvrId());
			sel.add(info);
		}
		Bundle result = new Bundle();
		result.putParcelableArrayList("sel_list", sel);
		result.putInt("year", day.get(Calendar.YEAR));
		// Calendar months count from 0, while the picker's answer counts from 1.
		result.putInt("month", day.get(Calendar.MONTH) + 1);
		result.putInt("day", day.get(Calendar.DAY_OF_MONTH));
		result.putInt("alarm_type", 255);
		// The main screen is stopped and restarted around the result, so the result arrives
		// between restart and resume, in the order Android delivers results to a returning
		// activity.
		main.pause().stop().restart();
		shadowOf(main.get()).receiveResult(picker, 4, new Intent().putExtras(result));
		main.resume();
	}

	/**
	 * The tests treat a negative value as a channel that is not playing, and a positive one as a
	 * time in seconds, which is multiplied by 1000 below for Calendar.
	 */
	private long playTime(int ch) {
		return SCDevice.getInstance().getPlayTime(dev.getDvrId(), ch);
	}

	private String speed() {
		return ((TextView) view(R.id.play_speed_text)).getText().toString();
	}

	/**
	 * Sends a down and then an up event 30 ms later at the same window point, which the screen
	 * takes as a tap.
	 */
	private void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		main.get().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		main.get().dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void channelsOfADayWithRecordingsPlayAndTheToolsActOnTheSelectedOne() throws Exception {
		Calendar day = day(true, 0, 1);
		pick(day, 0, 1);
		// Polls until both picked channels report a play time, for up to 150 turns.
		for (int i = 0; i < 150 && (playTime(0) < 0 || playTime(1) < 0); i++) {
			turn();
		}
		Calendar shown = Calendar.getInstance();
		// Playback of channel 0 must fall on the picked day.
		shown.setTimeInMillis(playTime(0) * 1000);
		assertEquals(day.get(Calendar.DAY_OF_MONTH), shown.get(Calendar.DAY_OF_MONTH));
		assertTrue(playTime(1) > 0);
		// the first frames turn the window from loading to playing
		FrameLayout pager = (FrameLayout) view(R.id.remoteplay_viewpager_layout);
		VideoViewerLayoutGroup windows = (VideoViewerLayoutGroup) pager.getChildAt(0);
		View gl = ((VideoViewerLayout) windows.getChildAt(0)).getVideoViewer().getGLView();
		// The GL view becomes visible only after the first frames arrive.
		for (int i = 0; i < 100 && gl.getVisibility() != View.VISIBLE; i++) {
			turn();
		}
		assertEquals(View.VISIBLE, gl.getVisibility());

		// window 0 is selected: pause holds its time, the other goes on
		view(R.id.play_pause_btn).performClick();
		assertEquals(context.getString(R.string.msg_pause), speed());
		// Pause acts only on the selected window 0: over 1.5 s channel 0's time stays fixed while
		// channel 1's time advances.
		long held = playTime(0), other = playTime(1);
		Thread.sleep(1500);
		assertEquals(held, playTime(0));
		assertTrue(playTime(1) > other);
		view(R.id.play_pause_btn).performClick();
		// From normal speed, one fast press gives x2, and two slow presses from there give 1/2.
		view(R.id.play_fast_btn).performClick();
		assertEquals("x2", speed());
		view(R.id.play_slow_btn).performClick();
		view(R.id.play_slow_btn).performClick();
		assertEquals("1/2", speed());

		// stop ends the selected window's playback only, and play starts it again
		view(R.id.play_stop_btn).performClick();
		// Stop ends only channel 0's playback, and play then polls until it restarts.
		assertTrue(playTime(0) < 0);
		assertTrue(playTime(1) > 0);
		view(R.id.play_pause_btn).performClick();
		for (int i = 0; i < 100 && playTime(0) < 0; i++) {
			turn();
		}
		assertTrue(playTime(0) > 0);
	}

	@Test
	public void aChannelWithoutRecordingsThatDayIsReported() throws Exception {
		// Channel 2 has no recording on the chosen day, so the tab shows msg_pb_video_nofound and
		// the channel never gets a play time.
		pick(day(false, 2), 2);
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
			turn();
		}
		assertEquals(context.getString(R.string.msg_pb_video_nofound), ShadowToast.getTextOfLatestToast());
		assertTrue(playTime(2) < 0);
	}

	@Test
	public void turnedToLandscapeATapOnThePictureHidesTheToolsAndAnotherShowsThem() {
		// Adding the land qualifier and applying the change turns the screen to landscape.
		RuntimeEnvironment.setQualifiers("+land");
		main.configurationChange();
		View tools = view(R.id.play_toolbar);
		assertTrue(tools.isShown());
		// A tap hides both the tool bar and the head; a second tap at the same point shows the
		// tools again.
		tap(100, 100);
		assertFalse(tools.isShown());
		assertFalse(view(R.id.remoteplay_head).isShown());
		tap(100, 100);
		assertTrue(tools.isShown());
	}
}
