/*
 * Runs logins through DevicesManager and live starts through SCDevice, collecting the asynchronous
 * replies. Setup installs an add-device handler that copies each message into got. await and
 * waitFor poll those lists, idling the main looper and sleeping 20 ms per round for up to 150
 * rounds, then fail. tearDown logs out and deletes every device the test made, unregisters the
 * observer and logs out id 31, which the live test logs in directly.
 */
package com.syvelix.client.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syvelix.client.NewProcess;
import com.syvelix.client.customwidget.DataUpdater;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.util.DataObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Logins through DevicesManager and a live start through SCDevice, against the devices in devices.properties. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLayerTest {
	/**
	 * Copies, because the looper recycles each handled Message.
	 */
	private final List<Message> got = new ArrayList<Message>();
	/**
	 * Every device from device() is listed here so tearDown removes it even when an assertion
	 * fails.
	 */
	private final List<EyeHomeDevice> made = new ArrayList<EyeHomeDevice>();
	private DevicesManager manager;
	private DataObserver observer;

	@Before
	public void setUp() throws Exception {
		// as StartupActivity and the add-device screen do
		NewProcess.afterStartup();
		manager = DevicesManager.getInstance(RuntimeEnvironment.getApplication());
		manager.setAddDevHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(Message.obtain(msg));
			}
		});
	}

	@After
	public void tearDown() {
		for (EyeHomeDevice dev : made) {
			manager.deviceLogout(dev);
			manager.deleteDevices(dev);
		}
		DataUpdater.getInstance().unRegisterObserver(observer);
		SCDevice.getInstance().logoutDevice(31);
	}

	/**
	 * With byId the address is used as the DDNS id; otherwise it is an IP with port 9000. The
	 * device is inserted into the manager before it is returned.
	 */
	private EyeHomeDevice device(int dvrId, String address, boolean byId, String password) {
		EyeHomeDevice dev = new EyeHomeDevice();
		dev.setDvrId(dvrId);
		dev.setDeviceName("dev" + dvrId);
		if (byId) {
			dev.setDdnsid(address);
			dev.setUseDDNSid(true);
		} else {
			dev.setDeviceIP(address);
			dev.setDevicePort(9000);
		}
		dev.setUsrName("admin");
		dev.setUsrPassword(password);
		manager.insertDevice(dev);
		made.add(dev);
		return dev;
	}

	/** The first message to the add-device handler with this what, for this device, that is not "connecting". */
	private Message await(int what, int dvrId) throws InterruptedException {
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Message m : got) {
				// arg2 carries the device id; for 602 the arg1 0 message is passed over.
				if (m.what == what && m.arg2 == dvrId && !(what == 602 && m.arg1 == 0)) {
					return m;
				}
			}
			Thread.sleep(20);
		}
		// fail throws AssertionError, so this return is never reached; Java still requires it.
		fail("no message " + what + " for device " + dvrId);
		return null;
	}

	@Test
	public void loginReachesLoggedInStateWithChannels() throws Exception {
		EyeHomeDevice local = device(11, "localhost", false, "123456");
		EyeHomeDevice byId = device(12, "SYX0000000001", true, "888888");
		// deviceLogin returns 0 when the request is taken; the outcome arrives later as a 601 or
		// 602 message.
		assertEquals(0, manager.deviceLogin(local));
		assertEquals(0, manager.deviceLogin(byId));

		Message ok = await(601, 11);
		assertEquals(1, ok.getData().getInt("res"));
		assertTrue(local.isLogined());
		assertEquals(4, local.getChannelNum());
		// The 4 channels are numbered 0 to 3, so index 4 is never online.
		assertTrue(manager.checkChannleIsOnline(11, 3));
		assertFalse(manager.checkChannleIsOnline(11, 4));

		await(601, 12);
		assertEquals(8, byId.getChannelNum());
		assertEquals(1, byId.getLoginType());
		// A device with an empty address is refused at once with -1 and sends nothing to wait for.
		assertEquals(-1, manager.deviceLogin(device(13, "", false, "123456")));
	}

	@Test
	public void failedLoginsEndIn602WithTheirCode() throws Exception {
		EyeHomeDevice wrongPassword = device(21, "127.0.0.1", false, "nope");
		EyeHomeDevice unknown = device(22, "192.0.2.7", false, "123456");
		manager.deviceLogin(wrongPassword);
		manager.deviceLogin(unknown);

		Message m = await(602, 21);
		// The wrong password ends with code 104 and close set; the unreachable address ends with
		// code 2.
		assertEquals(104, m.arg1);
		assertTrue(m.getData().getBoolean("close"));
		assertEquals(2, await(602, 22).arg1);
		// "connecting" came first, and does not close the wait dialog
		assertEquals(0, got.get(0).arg1);
		assertFalse(got.get(0).getData().getBoolean("close"));
		assertFalse(wrongPassword.isLogined());
		assertFalse(unknown.isLogined());
	}

	@Test
	public void liveStartReportsStatusThenFramesWithItsFlag() throws Exception {
		// Observer callbacks arrive on other threads while the test reads, and iterating a
		// synchronized list needs the explicit lock taken below.
		final List<long[]> events = Collections.synchronizedList(new ArrayList<long[]>());
		observer = new DataObserver() {
			public void viewUpdate(int dvrId, int channel, long flag) {
				// Frame updates are stored as type -1, data 0 so they share one array shape with
				// info updates; all keep device, channel and flag.
				events.add(new long[] { -1, 0, dvrId, channel, flag });
			}

			public void viewInfoUpdate(int type, int data, int reserve, int dvrId, int channel, long flag) {
				events.add(new long[] { type, data, dvrId, channel, flag });
			}

			public void zeroChannelUpdate(int splitMode, int previewMode, byte[] chnList) {
			}
		};
		DataUpdater.getInstance().registerObserver(observer);
		SCDevice sc = SCDevice.getInstance();
		// Logs in directly on SCDevice; live starts wait until info type 0, data 101 has arrived
		// for it.
		sc.loginDevice(31, "127.0.0.1", 9000, "admin", "123456", "", false, 0, 5L);
		waitFor(events, 0, 101);
		// Distinct flags 777 and 778 tie each event to its request; channel 4 is outside the
		// device's four channels.
		sc.liveStart(31, 2, 1, 777L);
		sc.liveStart(31, 4, 1, 778L);
		waitFor(events, -1, 0);

		List<String> seen = new ArrayList<String>();
		synchronized (events) {
			for (long[] e : events) {
				// Type 0 events belong to the login, so only live events are kept, as
				// type/data/channel/flag.
				if (e[0] != 0) {
					seen.add(e[0] + "/" + e[1] + "/" + e[3] + "/" + e[4]);
				}
			}
		}
		// a channel the device lacks fails; the good one opens, succeeds, then streams, all with its flag
		assertTrue(seen.remove("1/203/4/778"));
		assertEquals(Arrays.asList("1/201/2/777", "1/202/2/777", "-1/0/2/777"), seen.subList(0, 3));

		sc.liveStop(31, 2);
		int frames = events.size();
		Thread.sleep(300);
		// Allows one frame already under way when liveStop was called.
		assertTrue(events.size() <= frames + 1);
	}

	private static void waitFor(List<long[]> events, int type, int data) throws InterruptedException {
		for (int i = 0; i < 150; i++) {
			synchronized (events) {
				for (long[] e : events) {
					if (e[0] == type && e[1] == data) {
						return;
					}
				}
			}
			Thread.sleep(20);
		}
		fail("no event " + type + "/" + data);
	}
}
