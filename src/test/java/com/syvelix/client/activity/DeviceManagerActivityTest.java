/*
 * Tests the device list in the Device and configuration tabs of the main screen. It builds on
 * MainScreenTabs for saving and loading devices, opening tabs, finding views and turning the
 * looper. setUp saves Door, which logs in, and Yard, whose password is refused, so one row starts
 * on and one off. row finds a device's position through the adapter, and icon reads the drawable
 * resource of that row's shown view. The Device tab is checked for its add button, opening a
 * device, a login updating a row, and deleting by long click. The configuration tab is checked to
 * only open a device's form.
 */
package com.syvelix.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.syvelix.client.R;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.network.SCDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Device tab and the configuration tab, over two saved devices of the stand-in: Door at
 * 127.0.0.1 (logs in) and Yard by id SYX0000000001 with a wrong password.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerActivityTest extends MainScreenTabs {

	@Before
	public void setUp() throws Exception {
		save("Door", "127.0.0.1", false, "123456");
		save("Yard", "SYX0000000001", true, "000000");
		loadSavedDevices();
	}

	/** The row of the device (other tests' saved devices may be listed too). */
	private static int row(ListView list, String device) {
		// Searches the whole adapter by device name and gives -1 when the device is not listed.
		for (int i = 0; i < list.getCount(); i++) {
			if (device.equals(((EyeHomeDevice) list.getAdapter().getItem(i)).getDeviceName())) {
				return i;
			}
		}
		return -1;
	}

	/** The icon that the shown row of the device has. */
	private static int icon(ListView list, String device) {
		// getChildAt counts only the views on screen, so the first visible position is subtracted;
		// row 5 with position 3 first visible is child 2. The row must be shown.
		View shown = list.getChildAt(row(list, device) - list.getFirstVisiblePosition());
		// getCreatedFromResId gives the resource the drawable came from, so the result compares
		// directly with R.drawable ids.
		return shadowOf(((ImageView) shown.findViewById(R.id.item_img)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void devicesAreListedWithTheirLoginAndOpenedAddedAndDeleted() throws Exception {
		openTab(R.drawable.menu_device);
		ListView list = (ListView) view(R.id.tab_list_view);
		assertEquals(R.drawable.list_device, icon(list, "Door"));
		assertEquals(R.drawable.list_device_off, icon(list, "Yard"));
		// a login while the tab is shown turns its row on
		EyeHomeDevice yard = manager.getEyeHomeDeviceByDevName("Yard");
		// With the accepted password Yard logs in while the tab is shown; the loop turns the
		// looper up to 150 times until its icon switches.
		yard.setUsrPassword("888888");
		manager.deviceLogin(yard);
		for (int i = 0; i < 150 && icon(list, "Yard") != R.drawable.list_device; i++) {
			turn();
		}
		assertEquals(R.drawable.list_device, icon(list, "Yard"));

		view(R.id.head_next).performClick();
		Intent add = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(DeviceAddActivity.class.getName(), add.getComponent().getClassName());
		// Adding opens the form without extras, while tapping a row passes its name as
		// "devicename".
		assertNull(add.getExtras());
		list.performItemClick(null, row(list, "Yard"), 0);
		assertEquals("Yard", shadowOf(main.get()).getNextStartedActivity().getStringExtra("devicename"));

		EyeHomeDevice door = manager.getEyeHomeDeviceByDevName("Door");
		int rows = list.getCount();
		// The long-click listener is called directly, and the delete button of the dialog it shows
		// is pressed.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, "Door"), 0);
		SnapshotDisplayActivityTest.press(ShadowDialog.getLatestDialog(), context.getString(R.string.bt_delete));
		assertEquals(rows - 1, list.getCount());
		assertEquals(-1, row(list, "Door"));
		// Deleting Door must drop it from the manager, log it out, clear its login response and
		// remove its database row, while Yard's row stays.
		assertNull(manager.getEyeHomeDeviceByDevName("Door"));
		assertFalse(door.isLogined());
		assertNull(SCDevice.getInstance().getLoginRsp(door.getDvrId()));
		assertFalse(DBhelper.getInstance(context).isDeviceNameDuplicate("Door"));
		assertTrue(DBhelper.getInstance(context).isDeviceNameDuplicate("Yard"));
	}

	@Test
	public void theConfigurationTabOnlyOpensADevicesForm() {
		openTab(R.drawable.menu_settting);
		ListView list = (ListView) view(R.id.tab_list_view);
		// The configuration tab has no add button and no long click, so it cannot add or delete
		// devices.
		assertFalse(view(R.id.head_next).isShown());
		assertNull(list.getOnItemLongClickListener());
		list.performItemClick(null, row(list, "Door"), 0);
		assertEquals("Door", shadowOf(main.get()).getNextStartedActivity().getStringExtra("devicename"));
	}
}
