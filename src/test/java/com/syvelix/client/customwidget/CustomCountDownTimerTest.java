package com.syvelix.client.customwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.network.PlayInfo;
import com.syvelix.client.viewdata.PlayVideoData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomCountDownTimerTest {

	private final List<Message> mMessages = new ArrayList<Message>();
	private TextView mText;
	private PlayVideoData mPlayVideoData;
	private CustomCountDownTimer mTimer;

	/**
	 * Started as the live screens start it for a window on a relayed device.
	 */
	@Before
	public void startRelayCountdown() {
		Context context = RuntimeEnvironment.getApplication();
		mText = new TextView(context);
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				mMessages.add(Message.obtain(msg));
			}
		};
		EyeHomeDevice dev = new EyeHomeDevice();
		dev.setDvrId(7);
		dev.setP2pConnectStatus(PlayInfo.NetTypeP2PRelay.getValue());
		mPlayVideoData = new PlayVideoData(7, 2, 0);
		mPlayVideoData.setRelayMode(true);
		mTimer = new CustomCountDownTimer(context);
		mTimer.setCountDownText(mText);
		mTimer.setmHandler(handler);
		mTimer.setPosition(5);
		mTimer.setDevice(dev);
		mTimer.setPlayVideoData(mPlayVideoData);
		if (mTimer.isFinish() || mTimer.ismCancelled()) {
			mTimer.start();
		}
	}

	private void pass(int minutes) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
	}

	@Test
	public void showsTimeLeftThenStopsTheRelayedWindow() {
		pass(1);
		assertEquals("09:00", mText.getText().toString());
		assertTrue(mMessages.isEmpty());
		assertFalse(mTimer.isFinish());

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
		mTimer.cancel();
		pass(10);
		assertTrue(mMessages.isEmpty());
		assertTrue(mTimer.ismCancelled());

		// The window now shows another device when the time runs out.
		mTimer.start();
		mPlayVideoData.setDvrId(8);
		pass(10);
		assertTrue(mMessages.isEmpty());
		assertFalse(mPlayVideoData.isRelayModeStop());
	}
}
