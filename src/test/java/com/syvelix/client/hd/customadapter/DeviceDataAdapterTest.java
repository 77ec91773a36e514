/*
 * Inserts two devices into DevicesManager, one by address and port and one by id with 8 channels,
 * then reads each DeviceDataAdapter row's info text and icons. Both start logged out; the address
 * device is then logged in through the manager, and the test polls the main looper until the login
 * lands, notifies the adapter and reads the row again. tearDown logs that device out, deletes both
 * and destroys the database helper.
 */
package com.syvelix.client.hd.customadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvelix.client.NewProcess;
import com.syvelix.client.R;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tablet settings device list over the devices of DevicesManager, logged in against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDataAdapterTest {
	private Activity activity;
	private DevicesManager manager;
	/**
	 * local is saved by address and port; byId is saved by id and uses it.
	 */
	private EyeHomeDevice local, byId;

	@Before
	public void setUp() throws Exception {
		NewProcess.afterStartup();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		manager = DevicesManager.getInstance(activity);
		local = new EyeHomeDevice();
		local.setDvrId(71);
		local.setDeviceName("settings dvr");
		local.setDeviceIP("127.0.0.1");
		local.setDevicePort(9000);
		local.setUsrName("admin");
		local.setUsrPassword("123456");
		byId = new EyeHomeDevice();
		byId.setDvrId(72);
		byId.setDeviceName("settings id");
		byId.setDdnsid("SYX0000000001");
		byId.setUseDDNSid(true);
		// The id device's channel count is set by hand, because it never logs in here.
		byId.setChannelNum(8);
		manager.insertDevice(local);
		manager.insertDevice(byId);
	}

	@After
	public void tearDown() {
		manager.deviceLogout(local);
		manager.deleteDevices(local);
		manager.deleteDevices(byId);
		DBhelper.getInstance(activity).destroy();
	}

	/** The row of the named device as the list shows it. */
	private View row(DeviceDataAdapter adapter, String name) {
		// Every row is built afresh from position 0, with no convert view, until the name matches.
		ListView parent = new ListView(activity);
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, parent);
			if (name.equals(((TextView) v.findViewById(R.id.item_device_name)).getText().toString())) {
				return v;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static String info(View row) {
		return ((TextView) row.findViewById(R.id.item_info)).getText().toString();
	}

	private static int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.item_img)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void rowsShowAddressChannelsAndLoginState() throws Exception {
		DeviceDataAdapter adapter = new DeviceDataAdapter(activity);
		View idRow = row(adapter, "settings id");
		// An id device shows "Device ID:" and its id, followed by its channel count.
		assertEquals("Device ID:SYX0000000001,Channels:8", info(idRow));
		assertEquals(R.drawable.list_device_off, icon(idRow));
		assertEquals(R.drawable.list_device_off, icon(row(adapter, "settings dvr")));
		// The right-hand image is visible on every row.
		assertEquals(View.VISIBLE, idRow.findViewById(R.id.item_right_img).getVisibility());

		// the app logs devices in, and the list shows the new state on its next refresh
		assertEquals(0, manager.deviceLogin(local));
		// Polls at most 150 times, 20 ms apart (about 3 s), draining the main looper each time.
		for (int i = 0; i < 150 && !local.isLogined(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(local.isLogined());
		adapter.notifyDataSetChanged();
		View localRow = row(adapter, "settings dvr");
		// The 4 channels were never set in setUp, so they come from the login; the row shows the
		// address, the port and that count.
		assertEquals("IP address:127.0.0.1:9000,Channels:4", info(localRow));
		assertEquals(R.drawable.list_device, icon(localRow));
	}
}
