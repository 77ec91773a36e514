package com.syvelix.client.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.syvelix.client.NewProcess;
import com.syvelix.client.R;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.util.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Base of the tests of the phone's tabs: the main screen as the app starts it, a tab opened from
 * its side menu. After the test's own teardown the main screen is destroyed and the saved devices
 * go, logged out.
 */
public abstract class MainScreenTabs {
	protected final Context context = RuntimeEnvironment.getApplication();
	protected DevicesManager manager;
	protected ActivityController<MainActivity> main;

	@Before
	public void startMainScreen() throws Exception {
		NewProcess.afterStartup();
		manager = DevicesManager.getInstance(context);
		main = Robolectric.buildActivity(MainActivity.class).setup();
	}

	@After
	public void destroyMainScreen() {
		main.pause().stop().destroy();
		// the saved devices go, logged out
		EyeHomeDevice[] devices = manager.getAllDevices();
		for (int i = 0; devices != null && i < devices.length; i++) {
			DBhelper.getInstance(context).delDevice(devices[i].getDeviceName());
			manager.deviceLogout(devices[i]);
			manager.deleteDevices(devices[i]);
		}
		DBhelper.getInstance(context).destroy();
	}

	/** Saves a device of the stand-in as the add form does: by address (port 9000) or by id. */
	protected void save(String name, String address, boolean byId, String password) {
		DBhelper.getInstance(context).insertEyeHomeDevice(name, byId ? "" : address, byId ? 0 : 9000,
				byId ? address : "", "admin", password, 0, byId ? 1 : 0, "", 0);
	}

	/** Lists the saved devices and logs them in as the app does at start; waits for the answers. */
	protected void loadSavedDevices() throws InterruptedException {
		AppUtil.loadAllDevicesFromDB(context);
		for (EyeHomeDevice dev : manager.getAllDevices()) {
			for (int i = 0; i < 150 && dev.getConnectStatus() <= 0; i++) {
				turn();
			}
		}
	}

	/** A turn of the main looper, after a pause for the stand-in's answers from its own thread. */
	protected static void turn() throws InterruptedException {
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Shows the tab of the side menu's row menuRes as a tap on the row does. The Alarm row is
	 * greyed and configuration has no row: their tabs come from the menu's own switch, called as
	 * a row of that id calls it.
	 */
	protected void openTab(int menuRes) {
		ListView menu = (ListView) main.get().resideMenu.findViewById(R.id.listview_left_menu);
		shadowOf(menu).populateItems();
		View row = menu.findViewById(menuRes);
		if (row == null || !row.isEnabled()) {
			row = new View(main.get());
			row.setId(menuRes);
			main.get().onClickListener.onClick(row);
		} else {
			row.performClick();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	protected View view(int id) {
		return main.get().findViewById(id);
	}
}
