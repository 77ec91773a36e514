/*
 * Tests a VideoViewer window's relay-mode countdown and its loading state under Robolectric. Setup
 * builds a viewer playing device 7, channel 2, and takes its CustomCountDownTimer. It replaces the
 * timer's handler with one that records a copy of each message, then gives the timer a position, a
 * relayed device and relay-mode PlayVideoData. Tests move the main looper's virtual clock with
 * pass, so ticks and the finish run without real waiting. They then check the countdown text, the
 * recorded messages and the flags on the shared PlayVideoData.
 */
package com.syvelix.client.customwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.syvelix.client.NewProcess;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.network.PlayInfo;
import com.syvelix.client.viewdata.PlayVideoData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class VideoViewerTest {

	/**
	 * Holds copies, not the originals, because the looper recycles each Message once handleMessage
	 * returns.
	 */
	private final List<Message> mMessages = new ArrayList<Message>();
	private VideoViewer mViewer;
	private PlayVideoData mPlayVideoData;
	private CustomCountDownTimer mTimer;

	/**
	 * A tablet window playing a relayed device, its countdown started as PlayVideoViewerManager
	 * starts it.
	 */
	@Before
	public void playRelayedWindow() throws Exception {
		NewProcess.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		mViewer = new VideoViewer(activity);
		mViewer.playRefresh(7, 2, "dev CH02");

		EyeHomeDevice dev = new EyeHomeDevice();
		dev.setDvrId(7);
		// The device's connect status and the play data (setRelayMode below) are both put in relay
		// mode.
		dev.setP2pConnectStatus(PlayInfo.NetTypeP2PRelay.getValue());
		mPlayVideoData = new PlayVideoData(7, 2, 0);
		mPlayVideoData.setRelayMode(true);
		mTimer = (CustomCountDownTimer) mViewer.getmCountDownTimer();
		// Messages go to the main looper, which pass() drives, so they are recorded in the same
		// virtual time as the ticks.
		mTimer.setmHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				mMessages.add(Message.obtain(msg));
			}
		});
		// The test expects this position back as arg1 of the stop message.
		mTimer.setPosition(5);
		mTimer.setDevice(dev);
		mTimer.setPlayVideoData(mPlayVideoData);
		// Starts the countdown only when it is not already running, so a countdown already begun
		// is not restarted with its full time.
		if (mTimer.isFinish() || mTimer.ismCancelled()) {
			mTimer.start();
		}
	}

	private void pass(int minutes) {
		// idleFor advances the paused main looper's clock and runs every message due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
	}

	@Test
	public void relayCountdownShowsTimeLeftThenAsksToStopTheWindow() {
		// One minute in, 09:00 is left, so the countdown lasts ten minutes (1 + 9).
		pass(1);
		assertEquals(View.VISIBLE, mViewer.getmCountTimer().getVisibility());
		assertEquals("09:00", mViewer.getmCountTimer().getText().toString());
		assertTrue(mMessages.isEmpty());

		// Nine more minutes reach the ten-minute total: exactly one message is sent at the finish,
		// and it marks the play data stopped.
		pass(9);
		assertEquals(1, mMessages.size());
		Message msg = mMessages.get(0);
		assertEquals(227, msg.what);
		assertEquals(5, msg.arg1);
		assertTrue(msg.getData().getBoolean("isRelayMode"));
		assertTrue(mPlayVideoData.isRelayModeStop());
		assertTrue(mTimer.isFinish());
	}

	@Test
	public void cancelledOrMovedOnWindowIsNotStopped() {
		// A cancelled countdown sends nothing even after its full ten minutes.
		mTimer.cancel();
		pass(10);
		assertTrue(mMessages.isEmpty());

		// The window shows another device when the time runs out.
		mTimer.start();
		// The window's play data now names device 8, not the timer's device 7, so the finish must
		// neither send a message nor set the relay-stop flag.
		mPlayVideoData.setDvrId(8);
		pass(10);
		assertTrue(mMessages.isEmpty());
		assertFalse(mPlayVideoData.isRelayModeStop());
	}

	@Test
	public void loadingHidesTheSurfaceUntilTheFirstFrame() {
		// Loading hides the GL surface and shows progress; the first draw() reverses both and
		// hands the device id to the renderer.
		mViewer.loadingRefresh(7, 2, "dev CH02");
		assertEquals(View.GONE, mViewer.getGLView().getVisibility());
		assertTrue(mViewer.isShowProgressBar());

		mViewer.draw();
		assertEquals(View.VISIBLE, mViewer.getGLView().getVisibility());
		assertFalse(mViewer.isShowProgressBar());
		assertEquals(7, mViewer.getGLView().getRenderer().getDeviceId());
	}
}
