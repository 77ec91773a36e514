package com.syvelix.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

	/** The icon that the shown row has. */
	private static int icon(ListView list, int row) {
		ImageView icon = (ImageView) list.getChildAt(row).findViewById(R.id.item_img);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void devicesAreListedWithTheirLoginAndOpenedAddedAndDeleted() throws Exception {
		openTab(R.drawable.menu_device);
		ListView list = (ListView) view(R.id.tab_list_view);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(R.drawable.list_device, icon(list, 0));
		assertEquals(R.drawable.list_device_off, icon(list, 1));
		// a login while the tab is shown turns its row on
		EyeHomeDevice yard = manager.getEyeHomeDeviceByDevName("Yard");
		yard.setUsrPassword("888888");
		manager.deviceLogin(yard);
		for (int i = 0; i < 150 && icon(list, 1) != R.drawable.list_device; i++) {
			turn();
		}
		assertEquals(R.drawable.list_device, icon(list, 1));

		view(R.id.head_next).performClick();
		Intent add = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(DeviceAddActivity.class.getName(), add.getComponent().getClassName());
		assertNull(add.getExtras());
		list.performItemClick(null, 1, 0);
		assertEquals("Yard", shadowOf(main.get()).getNextStartedActivity().getStringExtra("devicename"));

		EyeHomeDevice door = manager.getEyeHomeDeviceByDevName("Door");
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		SnapshotDisplayActivityTest.press(ShadowDialog.getLatestDialog(), context.getString(R.string.bt_delete));
		assertEquals(1, list.getAdapter().getCount());
		assertNull(manager.getEyeHomeDeviceByDevName("Door"));
		assertFalse(door.isLogined());
		assertNull(SCDevice.getInstance().getLoginRsp(door.getDvrId()));
		assertEquals(1, DBhelper.getInstance(context).getAllDevices().length);
		assertEquals("Yard", DBhelper.getInstance(context).getAllDevices()[0].getDeviceName());
	}

	@Test
	public void theConfigurationTabOnlyOpensADevicesForm() {
		openTab(R.drawable.menu_settting);
		ListView list = (ListView) view(R.id.tab_list_view);
		assertFalse(view(R.id.head_next).isShown());
		assertNull(list.getOnItemLongClickListener());
		list.performItemClick(null, 0, 0);
		assertEquals("Door", shadowOf(main.get()).getNextStartedActivity().getStringExtra("devicename"));
	}
}
