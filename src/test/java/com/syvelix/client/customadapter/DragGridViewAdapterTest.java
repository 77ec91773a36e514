/*
 * Builds DragGridViewAdapter's 48 windows on a tablet and on a phone configuration. It checks that
 * each window's replay button reaches the touch listener passed in, and that a phone window's
 * operation button sends a message to the handler. The listener records each touched view's tag
 * and the handler copies every message it gets. startOn has to run before the adapter is built,
 * because it sets the qualifiers, calls NewProcess.start and creates the host activity.
 */
package com.syvelix.client.customadapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.syvelix.client.NewProcess;
import com.syvelix.client.customwidget.VideoViewerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DragGridViewAdapterTest {

	/**
	 * Tags in touch order. Window i is touched i-th, so entry i must equal i.
	 */
	private final List<Integer> mTouchedTags = new ArrayList<Integer>();
	private final List<Message> mMessages = new ArrayList<Message>();
	private Activity mActivity;
	private Handler mHandler;

	/**
	 * Returning false leaves the touch unconsumed, so the button's own handling still runs after
	 * the tag is recorded.
	 */
	private final View.OnTouchListener mReplayListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			mTouchedTags.add((Integer) v.getTag());
			return false;
		}
	};

	@Before
	public void setUp() {
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The message is copied because the looper recycles the dispatched one once
				// handleMessage returns.
				mMessages.add(Message.obtain(msg));
			}
		};
	}

	/** The window pool is built once a process, for the screen it starts on. */
	private void startOn(String qualifiers) throws Exception {
		// Qualifiers go first so the process start sees the chosen screen.
		RuntimeEnvironment.setQualifiers(qualifiers);
		NewProcess.start();
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static void touch(View v) {
		long now = SystemClock.uptimeMillis();
		// A lone ACTION_DOWN is enough for the listener to see the touch; no UP follows.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	/**
	 * LiveFragment / PlaybackFragment: each of the 48 windows replays from its own button, whose
	 * tag finds the window again.
	 */
	@Test
	public void tabletWindowsReplayFromTheirButtons() throws Exception {
		startOn("xlarge-land");
		// Tablet constructor order is (activity, handler, listener); the phone test below passes
		// listener and handler the other way round.
		DragGridViewAdapter adapter = new DragGridViewAdapter(mActivity, mHandler, mReplayListener);
		assertEquals(48, adapter.getCount());
		for (int i = 0; i < 48; i++) {
			touch(((VideoViewerLayout) adapter.getItem(i)).getmReplayBtn());
			assertEquals(i, (int) mTouchedTags.get(i));
		}
	}

	/**
	 * Phone live screen: the replay button sits in the viewer, and the window's operation button
	 * asks the screen's handler (153) to act on that window.
	 */
	@Test
	public void phoneWindowsReplayAndOperateThroughTheScreen() throws Exception {
		startOn("normal-port");
		DragGridViewAdapter adapter = new DragGridViewAdapter(mActivity, mReplayListener, mHandler);
		VideoViewerLayout window = (VideoViewerLayout) adapter.getItem(47);
		// On the phone the replay button is reached through the window's VideoViewer, not
		// getmReplayBtn.
		touch(window.getVideoViewer().getmLiveReplayImageBtn());
		assertEquals(47, (int) mTouchedTags.get(0));

		window.getmOperationBtn().performClick();
		// The click only queues the message; idling delivers it to the handler before the
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(153, mMessages.get(0).what);
		// arg1 carries the window index, 47 for the last window.
		assertEquals(47, mMessages.get(0).arg1);
	}
}
