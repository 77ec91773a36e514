package com.syvelix.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.syvelix.client.NewProcess;
import com.syvelix.client.R;
import com.syvelix.client.customwidget.DataUpdater;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.util.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The Device tab and the configuration tab on the main screen, over two saved devices of the
 * stand-in: Door at 127.0.0.1 (logs in) and Yard by id SYX0000000001 with a wrong password.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerActivityTest {
	private Context context;
	private DevicesManager manager;
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		NewProcess.start();
		SCDevice.getInstance().init();
		SCDevice.getInstance().setDataUpdater(DataUpdater.getInstance());
		manager = DevicesManager.getInstance(context);
		DBhelper db = DBhelper.getInstance(context);
		db.insertEyeHomeDevice("Door", "127.0.0.1", 9000, "", "admin", "123456", 4, 0, "", 0);
		db.insertEyeHomeDevice("Yard", "", 0, "SYX0000000001", "admin", "000000", 8, 1, "", 0);
		// as the app starts: the saved devices are listed and log in
		AppUtil.loadAllDevicesFromDB(context);
		EyeHomeDevice door = manager.getEyeHomeDeviceByDevName("Door");
		EyeHomeDevice yard = manager.getEyeHomeDeviceByDevName("Yard");
		for (int i = 0; i < 150 && !(door.isLogined() && yard.getConnectStatus() > 0); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		main = Robolectric.buildActivity(MainActivity.class).setup();
	}

	@After
	public void tearDown() {
		main.pause().stop().destroy();
		EyeHomeDevice[] devices = manager.getAllDevices();
		for (int i = 0; devices != null && i < devices.length; i++) {
			DBhelper.getInstance(context).delDevice(devices[i].getDeviceName());
			manager.deviceLogout(devices[i]);
			manager.deleteDevices(devices[i]);
		}
		DBhelper.getInstance(context).destroy();
	}

	/**
	 * Shows the tab of the side menu's row menuRes as a tap on the row does. The Alarm row is
	 * greyed and configuration has no row: their tabs come from the menu's own switch, called as
	 * a row of that id calls it.
	 */
	static void openTab(MainActivity main, int menuRes) {
		ListView menu = (ListView) main.resideMenu.findViewById(R.id.listview_left_menu);
		shadowOf(menu).populateItems();
		View row = menu.findViewById(menuRes);
		if (row == null || !row.isEnabled()) {
			row = new View(main);
			row.setId(menuRes);
			main.onClickListener.onClick(row);
		} else {
			row.performClick();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** The icon that the shown row has. */
	private static int icon(ListView list, int row) {
		ImageView icon = (ImageView) list.getChildAt(row).findViewById(R.id.item_img);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	private ListView openList(int menuRes) {
		openTab(main.get(), menuRes);
		return (ListView) main.get().findViewById(R.id.tab_list_view);
	}

	@Test
	public void devicesAreListedWithTheirLoginAndOpenedAddedAndDeleted() throws Exception {
		ListView list = openList(R.drawable.menu_device);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(R.drawable.list_device, icon(list, 0));
		assertEquals(R.drawable.list_device_off, icon(list, 1));
		// a login while the tab is shown turns its row on
		EyeHomeDevice yard = manager.getEyeHomeDeviceByDevName("Yard");
		yard.setUsrPassword("888888");
		manager.deviceLogin(yard);
		for (int i = 0; i < 150 && icon(list, 1) != R.drawable.list_device; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(R.drawable.list_device, icon(list, 1));

		main.get().findViewById(R.id.head_next).performClick();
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
		ListView list = openList(R.drawable.menu_settting);
		assertFalse(main.get().findViewById(R.id.head_next).isShown());
		assertNull(list.getOnItemLongClickListener());
		list.performItemClick(null, 0, 0);
		assertEquals("Door", shadowOf(main.get()).getNextStartedActivity().getStringExtra("devicename"));
	}
}
