/*
 * Checks that a press on a MenuItemLinearLayout row sends one message to its handler, carrying the
 * row's id. Two ACTION_DOWN events are dispatched, the second after setEnabled(false), and exactly
 * one message must arrive.
 */
package com.syvelix.client.customwidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuItemLinearLayoutTest {

	@Test
	public void pressOnEnabledRowAsksMainActivityToLightItUp() {
		final List<Message> messages = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied because the looper recycles the message after handling.
				messages.add(Message.obtain(msg));
			}
		};
		MenuItemLinearLayout row = new MenuItemLinearLayout(RuntimeEnvironment.getApplication(), null);
		// The id is set so it can be matched against arg1 later.
		row.setId(0x7f020001);
		row.setmHandler(handler);
		long now = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The alarm row is disabled in the menu: pressing it lights nothing.
		row.setEnabled(false);
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Delivers any queued messages before they are counted.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, messages.size());
		assertEquals(10007, messages.get(0).what);
		assertEquals(0x7f020001, messages.get(0).arg1);
	}
}
