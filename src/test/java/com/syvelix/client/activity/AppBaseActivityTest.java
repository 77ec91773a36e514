/*
 * Checks the alarm banner of AppBaseActivity under Robolectric. A Screen subclass registers for
 * alarms on resume, and sendAlarm posts local alarm broadcasts. The test reads the static
 * AppBaseActivity.mSnackBar to see which banner is current. A second alarm replaces the first
 * banner. Pressing the play button hides the banner, marks that alarm selected and sends a play
 * broadcast, which the player receiver collects in played. tearDown unregisters the player,
 * destroys the activity and clears the static banner so the next test starts without one.
 */
package com.syvelix.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.syvelix.client.NewProcess;
import com.syvelix.client.R;
import com.syvelix.client.customwidget.Intents;
import com.syvelix.client.customwidget.SnackBar;
import com.syvelix.client.viewdata.AlarmInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppBaseActivityTest {

	/** A sub-screen as the phone ones are: it registers for the alarm banner in onResume. */
	public static class Screen extends AppBaseActivity {
		@Override
		protected void onResume() {
			// Registration happens on every resume, before super.onResume; once paused and
			// stopped, the test expects alarms to leave the banner alone.
			initBroadcastReceiver();
			super.onResume();
		}
	}

	/**
	 * The test must assign this, since tearDown calls controller.get() and controller.destroy() on
	 * it.
	 */
	private ActivityController<Screen> controller;
	/**
	 * Play intents in the order they arrive; the test expects exactly one, from the single button
	 * click.
	 */
	private final List<Intent> played = new ArrayList<Intent>();
	private final BroadcastReceiver player = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			played.add(intent);
		}
	};

	@Before
	public void setUp() throws Exception {
		NewProcess.start();
	}

	@After
	public void tearDown() {
		LocalBroadcastManager.getInstance(controller.get()).unregisterReceiver(player);
		controller.destroy();
		// mSnackBar is static and outlives the activity, so it is cleared here to keep one test's
		// banner out of the next test's assertions.
		AppBaseActivity.mSnackBar = null;
	}

	/**
	 * The AlarmInfo rides under the "alarmInfo" extra.
	 */
	private void sendAlarm(Context context, AlarmInfo info) {
		Intent intent = new Intent(Intents.ACTION_SHOW_ALARM_DIALOG);
		intent.putExtra("alarmInfo", info);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		// LocalBroadcastManager delivers through a main-looper handler, so the looper is idled
		// before the banner is inspected.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void alarmShowsOneBannerWhileInFrontAndItsPlayButtonPlaysTheAlarm() {
		controller = Robolectric.buildActivity(Screen.class).setup();
		Screen screen = controller.get();
		AlarmInfo first = new AlarmInfo("dvr1", "Motion", "1", "m", true, 1000L, 0, false, 0);
		// The play broadcast must later carry "3", this alarm's third constructor argument, as its
		// "channel" extra.
		AlarmInfo second = new AlarmInfo("dvr1", "Video loss", "3", "v", true, 2000L, 0, false, 0);

		sendAlarm(screen, first);
		// The first banner is kept so the test can see that the second alarm brings a new banner
		// instead of reusing this one.
		SnackBar firstBar = AppBaseActivity.mSnackBar;
		assertTrue(firstBar.isShowing());
		sendAlarm(screen, second);
		assertNotSame(firstBar, AppBaseActivity.mSnackBar);
		assertFalse(firstBar.isShowing());
		assertTrue(AppBaseActivity.mSnackBar.isShowing());

		// The player is registered only now, so the one intent counted comes from the button
		// click.
		LocalBroadcastManager.getInstance(screen).registerReceiver(player, new IntentFilter(Intents.ACTION_PLAY_ALARM_VIDEO));
		AppBaseActivity.mSnackBar.findViewById(R.id.snackbar_play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(AppBaseActivity.mSnackBar.isShowing());
		// The alarm marked selected is the second one, the alarm the current banner shows.
		assertTrue(second.isSelect());
		assertEquals(1, played.size());
		assertEquals("3", played.get(0).getStringExtra("channel"));
		assertTrue(played.get(0).getBooleanExtra("isPlayLive", false));

		// Stopped (covered by another screen): no banner here.
		controller.pause().stop();
		// The banner is taken after stop; getting the same object back after an alarm proves that
		// no new banner was made.
		SnackBar last = AppBaseActivity.mSnackBar;
		sendAlarm(screen, first);
		assertSame(last, AppBaseActivity.mSnackBar);
	}
}
