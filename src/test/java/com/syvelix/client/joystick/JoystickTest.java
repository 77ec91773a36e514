/*
 * Lays a joystick out at 300 × 300 px, feeds it a press, three moves and a release, and checks the
 * listener calls and handler messages in order. Angles count upward as positive, offsets cap at
 * full reach, and only the release posts a message.
 */
package com.syvelix.client.joystick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JoystickTest {
	/**
	 * Each callback is logged as text, with the offset scaled by 100 and rounded, so the whole
	 * sequence can be compared as one string.
	 */
	private final List<String> calls = new ArrayList<String>();
	private final List<Integer> messages = new ArrayList<Integer>();

	private void touch(Joystick j, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		j.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void dragReportsAngleUpPositiveAndReleasePostsStop() {
		Joystick joystick = new Joystick(RuntimeEnvironment.getApplication());
		joystick.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		joystick.layout(0, 0, 300, 300);
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		};
		joystick.setJoystickListener(new JoystickListener() {
			@Override
			public void onDrag(float degrees, float offset) {
				calls.add("drag " + Math.round(degrees) + " " + Math.round(offset * 100));
			}

			@Override
			public void onUp() {
				calls.add("up");
			}

			@Override
			public void onDown() {
				calls.add("down");
			}
		}, handler);

		touch(joystick, MotionEvent.ACTION_DOWN, 150, 150);
		touch(joystick, MotionEvent.ACTION_MOVE, 150, 0); // straight up, past the edge
		touch(joystick, MotionEvent.ACTION_MOVE, 200, 200); // half-way right-down
		touch(joystick, MotionEvent.ACTION_MOVE, 50, 150); // left
		// The press and the moves post nothing to the handler.
		assertTrue(messages.isEmpty());
		touch(joystick, MotionEvent.ACTION_UP, 50, 150);
		// The release posts its message rather than sending it directly, so the looper must run
		// before the message is seen.
		shadowOf(Looper.getMainLooper()).idle();

		// From the centre (150, 150): 150 px up gives 90 and caps at 100; 50 px right and 50 px
		// down is -45 at 70.7 px, which the expected 71 fits against a 100 px reach; 100 px left
		// is 180 at full reach.
		assertEquals("[down, drag 90 100, drag -45 71, drag 180 100, up]", calls.toString());
		assertEquals("[192]", messages.toString());
	}
}
