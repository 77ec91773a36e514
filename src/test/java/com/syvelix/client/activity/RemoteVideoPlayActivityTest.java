package com.syvelix.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvelix.client.NewProcess;
import com.syvelix.client.R;
import com.syvelix.client.customwidget.DataUpdater;
import com.syvelix.client.customwidget.VideoViewerLayout;
import com.syvelix.client.customwidget.VideoViewerLayoutGroup;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.viewdata.ChildInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The Remote play tab on the main screen playing what the channel pickers return, against the
 * stand-in device at 127.0.0.1 (it records on a day unless (day + channel + dvrId) % 5 == 0).
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteVideoPlayActivityTest {
	private static final int DVR = 73;
	private Context context;
	private DevicesManager manager;
	private EyeHomeDevice dev;
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		NewProcess.start();
		SCDevice.getInstance().init();
		SCDevice.getInstance().setDataUpdater(DataUpdater.getInstance());
		manager = DevicesManager.getInstance(context);
		dev = new EyeHomeDevice();
		dev.setDvrId(DVR);
		dev.setDeviceName("play" + DVR);
		dev.setDeviceIP("127.0.0.1");
		dev.setDevicePort(9000);
		dev.setUsrName("admin");
		dev.setUsrPassword("123456");
		manager.insertDevice(dev);
		manager.deviceLogin(dev);
		for (int i = 0; i < 150 && !dev.isLogined(); i++) {
			turn();
		}
		main = Robolectric.buildActivity(MainActivity.class).setup();
		DeviceManagerActivityTest.openTab(main.get(), R.drawable.menu_remoteplay);
	}

	@After
	public void tearDown() {
		main.pause().stop().destroy();
		manager.deviceLogout(dev);
		manager.deleteDevices(dev);
	}

	private static void turn() throws InterruptedException {
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A day of last month on which channel ch records (has) or not. */
	private static Calendar day(int ch, boolean has) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -1);
		for (int d = 1;; d++) {
			if (((d + ch + DVR) % 5 != 0) == has) {
				c.set(Calendar.DAY_OF_MONTH, d);
				return c;
			}
		}
	}

	/** Answers the picker as RemotePlaybackSelChannelActivity does, with channels of the device. */
	private void pick(Calendar day, int... channels) {
		main.get().findViewById(R.id.head_next).performClick();
		Intent picker = shadowOf(main.get()).getNextStartedActivityForResult().intent;
		assertEquals(RemotePlaybackSelChannelActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals(4, picker.getIntExtra("requestCode", 0));
		ArrayList<ChildInfo> sel = new ArrayList<ChildInfo>();
		for (int ch : channels) {
			ChildInfo info = new ChildInfo(dev.getDeviceName(), "", ch, null);
			info.setDvrId(DVR);
			sel.add(info);
		}
		Bundle result = new Bundle();
		result.putParcelableArrayList("sel_list", sel);
		result.putInt("year", day.get(Calendar.YEAR));
		result.putInt("month", day.get(Calendar.MONTH) + 1);
		result.putInt("day", day.get(Calendar.DAY_OF_MONTH));
		result.putInt("alarm_type", 255);
		main.pause().stop();
		main.restart();
		shadowOf(main.get()).receiveResult(picker, 4, new Intent().putExtras(result));
		main.resume();
	}

	private long playTime(int ch) {
		return SCDevice.getInstance().getPlayTime(DVR, ch);
	}

	private String speed() {
		return ((TextView) main.get().findViewById(R.id.play_speed_text)).getText().toString();
	}

	private void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		main.get().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		main.get().dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void channelsOfADayWithRecordingsPlayAndTheToolsActOnTheSelectedOne() throws Exception {
		// the 3rd: channels 0 and 1 of device 73 both record
		Calendar day = day(0, true);
		day.set(Calendar.DAY_OF_MONTH, 3);
		pick(day, 0, 1);
		for (int i = 0; i < 150 && (playTime(0) < 0 || playTime(1) < 0); i++) {
			turn();
		}
		Calendar shown = Calendar.getInstance();
		shown.setTimeInMillis(playTime(0) * 1000);
		assertEquals(3, shown.get(Calendar.DAY_OF_MONTH));
		assertTrue(playTime(1) > 0);
		// the first frames turn the window from loading to playing
		VideoViewerLayoutGroup windows = (VideoViewerLayoutGroup) ((FrameLayout) main.get()
				.findViewById(R.id.remoteplay_viewpager_layout)).getChildAt(0);
		View gl = ((VideoViewerLayout) windows.getChildAt(0)).getVideoViewer().getGLView();
		for (int i = 0; i < 100 && gl.getVisibility() != View.VISIBLE; i++) {
			turn();
		}
		assertEquals(View.VISIBLE, gl.getVisibility());

		// window 0 is selected: pause holds its time, the other goes on
		main.get().findViewById(R.id.play_pause_btn).performClick();
		assertEquals(context.getString(R.string.msg_pause), speed());
		long held = playTime(0), other = playTime(1);
		Thread.sleep(1500);
		assertEquals(held, playTime(0));
		assertTrue(playTime(1) > other);
		main.get().findViewById(R.id.play_pause_btn).performClick();
		main.get().findViewById(R.id.play_fast_btn).performClick();
		assertEquals("x2", speed());
		main.get().findViewById(R.id.play_slow_btn).performClick();
		main.get().findViewById(R.id.play_slow_btn).performClick();
		assertEquals("1/2", speed());

		// stop ends the selected window's playback only, and play starts it again
		main.get().findViewById(R.id.play_stop_btn).performClick();
		assertTrue(playTime(0) < 0);
		assertTrue(playTime(1) > 0);
		main.get().findViewById(R.id.play_pause_btn).performClick();
		for (int i = 0; i < 100 && playTime(0) < 0; i++) {
			turn();
		}
		assertTrue(playTime(0) > 0);
	}

	@Test
	public void aChannelWithoutRecordingsThatDayIsReported() throws Exception {
		pick(day(2, false), 2);
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
			turn();
		}
		assertEquals(context.getString(R.string.msg_pb_video_nofound), ShadowToast.getTextOfLatestToast());
		assertTrue(playTime(2) < 0);
	}

	@Test
	public void turnedToLandscapeATapOnThePictureHidesTheToolsAndAnotherShowsThem() {
		RuntimeEnvironment.setQualifiers("+land");
		main.configurationChange();
		View tools = main.get().findViewById(R.id.play_toolbar);
		assertTrue(tools.isShown());
		tap(100, 100);
		assertFalse(tools.isShown());
		assertFalse(main.get().findViewById(R.id.remoteplay_head).isShown());
		tap(100, 100);
		assertTrue(tools.isShown());
	}
}
