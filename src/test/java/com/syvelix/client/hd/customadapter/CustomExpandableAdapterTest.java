/*
 * Builds CustomExpandableAdapter over hand-made gallery groups and reads the views of its group
 * and child rows. A group's info line shows the saved device's address, or its id when the device
 * uses an id, or "Device deleted" when no saved device has that name. The group's arrow follows
 * the expanded flag that is passed in, and a child row shows its date with a file icon. Devices
 * are inserted through DevicesManager and listed in added, so that tearDown can delete them before
 * the next test.
 */
package com.syvelix.client.hd.customadapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvelix.client.NewProcess;
import com.syvelix.client.R;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.viewdata.ChildInfo;
import com.syvelix.client.viewdata.GalleryGroupInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The tablet gallery's device tree: one group per device with media, one child per date. */
@RunWith(RobolectricTestRunner.class)
public class CustomExpandableAdapterTest {
	/**
	 * Every device that a test inserts, so that tearDown deletes exactly those.
	 */
	private final List<EyeHomeDevice> added = new ArrayList<EyeHomeDevice>();
	/**
	 * Set inside the test once an activity exists, and used again in tearDown.
	 */
	private DevicesManager manager;

	@Before
	public void setUp() throws Exception {
		NewProcess.start();
	}

	@After
	public void tearDown() {
		for (EyeHomeDevice dev : added) {
			manager.deleteDevices(dev);
		}
	}

	private void device(String name, String ip, String ddnsid) {
		EyeHomeDevice dev = new EyeHomeDevice();
		dev.setDeviceName(name);
		dev.setDeviceIP(ip);
		dev.setDdnsid(ddnsid);
		// A non-null id means the device is saved as one that uses its id; the id device also gets
		// an empty address.
		dev.setUseDDNSid(ddnsid != null);
		manager.insertDevice(dev);
		added.add(dev);
	}

	/** A device group with one child, as GalleryFragment groups the saved media. */
	private static GalleryGroupInfo group(String device, String date) {
		GalleryGroupInfo group = new GalleryGroupInfo(device);
		// The child's file name is the date plus ".png"; the 0 is passed as it stands.
		group.getListChilds().add(new ChildInfo(device, date, 0, date + ".png"));
		return group;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int image(View v, int id) {
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void groupsShowTheDeviceAddressOrThatItIsGone() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		manager = DevicesManager.getInstance(activity);
		device("gallery dvr", "127.0.0.1", null);
		device("gallery id", "", "SYX0000000001");
		List<GalleryGroupInfo> groups = new ArrayList<GalleryGroupInfo>();
		groups.add(group("gallery dvr", "2024-05-01"));
		groups.add(group("gallery id", "2024-05-02"));
		// No device is saved under this name, so this group's info line reads "Device deleted".
		groups.add(group("dvr_def_name1", "2024-04-30"));
		CustomExpandableAdapter adapter = new CustomExpandableAdapter(activity, groups);
		ExpandableListView parent = new ExpandableListView(activity);

		// Not expanded, so the arrow points right.
		View first = adapter.getGroupView(0, false, null, parent);
		assertEquals("gallery dvr", text(first, R.id.favorite_channel_group_name_text));
		assertEquals("127.0.0.1", text(first, R.id.favorite_channel_group_info));
		assertEquals(R.drawable.device_arrow_right, image(first, R.id.favorite_channel_group_img));
		// a reused row takes the next group's text and its own arrow
		View second = adapter.getGroupView(1, true, first, parent);
		assertEquals("SYX0000000001", text(second, R.id.favorite_channel_group_info));
		assertEquals(R.drawable.device_arrow_down, image(second, R.id.favorite_channel_group_img));
		assertEquals("Device deleted",
				text(adapter.getGroupView(2, false, null, parent), R.id.favorite_channel_group_info));

		// Child 0 of group 1 shows that group's date, not the first group's.
		View child = adapter.getChildView(1, 0, true, null, parent);
		assertEquals("2024-05-02", text(child, R.id.picture_name_text));
		assertEquals(R.drawable.common_file, image(child, R.id.picture_image));
	}
}
