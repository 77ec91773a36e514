/*
 * Drives the splash activity under Robolectric and checks which main screen it opens. On the
 * default configuration it opens MainActivity and logs in a device row inserted into the database
 * beforehand; with xlarge-land qualifiers it opens MainFragmentActivity. afterSplash polls because
 * the splash runs on its own timer: each round sleeps in real time, drains the main looper, then
 * asks the shadow for the next started activity.
 */
package com.syvelix.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.syvelix.client.NewProcess;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.hd.activity.MainFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start: the splash waits 2.5 seconds on its own timer, sets the app up with the devices saved
 * earlier, and opens the phone or the tablet main screen by the screen's size.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

	@Before
	public void setUp() throws Exception {
		// Runs before each test, ahead of any activity or database use in it.
		NewProcess.start();
	}

	/** Runs the splash until it opens the next screen, and returns that screen's intent. */
	private static Intent afterSplash() throws InterruptedException {
		StartupActivity splash = Robolectric.buildActivity(StartupActivity.class).setup().get();
		Intent next = null;
		// 100 rounds of 50 ms allow about 5000 ms, twice the splash's wait. The loop stops early
		// once an intent appears.
		for (int i = 0; i < 100 && next == null; i++) {
			// Real time has to pass for the splash's own timer, because idle() only runs
			// main-looper work that is already due.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertNotNull("the splash opened no screen", next);
		// The splash also finishes itself after starting the next screen.
		assertTrue(splash.isFinishing());
		return next;
	}

	@Test
	public void phoneOpensMainActivityWithTheSavedDevicesLoggingIn() throws Exception {
		// The row is written before the splash is built, so the startup load finds it among the
		// saved devices.
		DBhelper.getInstance(RuntimeEnvironment.getApplication())
				.insertEyeHomeDevice("saved", "127.0.0.1", 9000, "", "admin", "123456", 0, 0, "", 0);
		assertEquals(MainActivity.class.getName(), afterSplash().getComponent().getClassName());
		DevicesManager manager = DevicesManager.getInstance(RuntimeEnvironment.getApplication());
		EyeHomeDevice saved = manager.getEyeHomeDeviceByDevName("saved");
		// Login completes asynchronously, so this polls for up to 150 × 20 ms = 3 s before the
		// assertion.
		for (int i = 0; i < 150 && !saved.isLogined(); i++) {
			Thread.sleep(20);
		}
		assertTrue(saved.isLogined());
		// The device is logged out and deleted, and the helper destroyed, so this device does not
		// remain for later tests.
		manager.deviceLogout(saved);
		manager.deleteDevices(saved);
		DBhelper.getInstance(RuntimeEnvironment.getApplication()).destroy();
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void tabletOpensMainFragmentActivity() throws Exception {
		assertEquals(MainFragmentActivity.class.getName(), afterSplash().getComponent().getClassName());
	}
}
