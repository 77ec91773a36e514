/*
 * Runs the tablet activity under Robolectric and checks the settings screens against the database
 * and the device manager. Each test saves its devices straight into the database, builds
 * MainFragmentActivity, switches its tab host to the setting tab, and then clicks menu rows, list
 * rows, form fields, dialogs and head-bar buttons. Logins finish off the main thread, so waitUntil
 * sleeps and drains the main looper until a condition holds. Lists are measured and laid out by
 * hand, because they have no child rows to find until then. tearDown destroys the activity, logs
 * every device out and destroys the database helper, so each test starts empty.
 */
package com.syvelix.client.hd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TabHost;
import android.widget.TextView;

import com.syvelix.client.NewProcess;
import com.syvelix.client.R;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.hd.customwigdet.PasswdProtectionDialog;
import com.syvelix.client.hd.customwigdet.SettingHeadLayout;
import com.syvelix.client.viewdata.ChildInfo;
import com.syvelix.client.viewdata.GroupInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The setting tab of the tablet, as the app starts it, against the stand-in devices: 127.0.0.1
 * port 9000 admin/123456 (4 channels) and id SYX0000000001 admin/888888 (8 channels).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class SettingTabTest {
	/**
	 * Kept so that tearDown can take the activity through pause, stop and destroy.
	 */
	private ActivityController<MainFragmentActivity> controller;
	private MainFragmentActivity activity;
	private DBhelper db;

	@Before
	public void setUp() throws Exception {
		// as StartupActivity leaves it before it starts the tablet screen
		NewProcess.afterStartup();
		// The database helper singleton: tests insert and query through it, and tearDown destroys
		// it.
		db = DBhelper.getInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		// The controller stays null when a test fails before start reaches buildActivity.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		NewProcess.logOutAll();
		db.destroy();
	}

	/** Starts the app with these saved devices (name, address or id, password) and opens the setting tab. */
	private void start(String[]... devices) {
		// Each entry is {name, address or id, password}; every device gets port 9000 and the user
		// admin.
		for (String[] d : devices) {
			// A second field that starts with "SYX" is saved as a device id: the address stays
			// empty, both id columns get the value and the flag argument is 1. Any other value
			// goes in the address, with empty id columns and flag 0.
			boolean byId = d[1].startsWith("SYX");
			db.insertEyeHomeDevice(d[0], byId ? "" : d[1], 9000, byId ? d[1] : "", "admin", d[2], 0, byId ? 1 : 0,
					byId ? d[1] : "", -1);
		}
		// The devices are inserted before the activity is built, so they are already in the
		// database when it is created. setup() takes the activity through create, start and
		// resume.
		controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
		activity = controller.get();
		tab("setting");
	}

	private void tab(String tag) {
		((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
		// Draining the looper lets the new tab's fragment finish its posted work before the test
		// reads its views.
		idle();
	}

	/**
	 * Runs every task queued on the main looper, including posted runnables and local broadcasts.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Checks the condition first and polls at most 200 times, 20 ms apart (about 4 s), draining
	 * the looper each time; the final assertTrue fails the test if the condition is still false.
	 */
	private static void waitUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(done.call());
	}

	private EyeHomeDevice device(String name) {
		// Returns null once no device has that name, which the delete test waits for.
		return DevicesManager.getInstance(activity).getEyeHomeDeviceByDevName(name);
	}

	/** Taps the settings menu row whose id is this icon. */
	private void menu(int icon) {
		// Only rows the list has already created are searched; each row's view id is compared with
		// the icon's drawable id.
		ListView list = (ListView) activity.findViewById(R.id.setting_itemlist);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).getId() == icon) {
				list.performItemClick(list.getChildAt(i), i, -1);
				idle();
				return;
			}
		}
		throw new AssertionError("no menu row " + icon);
	}

	private ViewGroup content() {
		return (ViewGroup) activity.findViewById(R.id.setting_items_content);
	}

	/** The list laid out on a page of 800 x 600, so that it has its rows. */
	private static <T extends View> T laidOut(T list) {
		// Both specs are EXACTLY, so the list is 800 x 600 whatever its layout params say; the
		// same view is returned for chaining.
		list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 800, 600);
		return list;
	}

	private ListView deviceList() {
		// On the device page the list is the content container's first child; it is laid out again
		// on every call, so its rows reflect the adapter's current data.
		return laidOut((ListView) content().getChildAt(0));
	}

	private View row(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			// Rows are matched by the text of their device-name view, not by their position.
			if (name.equals(((TextView) v.findViewById(R.id.item_device_name)).getText().toString())) {
				return v;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private SettingHeadLayout head() {
		return (SettingHeadLayout) activity.findViewById(R.id.setting_head_bar);
	}

	/** The head bar's action button: add on the list, save on the form. */
	private void action() {
		// The same button adds on the list and saves on the form, so what it does depends on the
		// page that is showing.
		head().actionBtn.performClick();
		idle();
	}

	/**
	 * Becomes true after the first save in a test, so that every later save waits out the
	 * fragment's 3 s limit.
	 */
	private boolean saved;

	/** Saves the form; the fragment takes one save in 3 s of the wall clock. */
	private void save() throws InterruptedException {
		// The first save goes through at once; each later one sleeps 3.1 s, just past the 3 s
		// window, so the fragment does not drop it.
		if (saved) {
			Thread.sleep(3100);
		}
		saved = true;
		action();
	}

	private void fill(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private String status() {
		return ((TextView) activity.findViewById(R.id.dev_connect_status_text)).getText().toString();
	}

	private void touch(View v, int action, float x, float y) {
		// Down time and event time are both "now", and the meta state is 0; the event is recycled
		// once it has been dispatched.
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private String currentTab() {
		return ((TabHost) activity.findViewById(android.R.id.tabhost)).getCurrentTabTag();
	}

	@Test
	public void deviceListShowsWhoIsLoggedIn() throws Exception {
		// Both devices share one address; "shop" has the wrong password, so it reaches a connect
		// status without logging in.
		start(new String[] { "office", "127.0.0.1", "123456" }, new String[] { "shop", "127.0.0.1", "nope" });
		// Waits until "office" is logged in and the connect status of "shop" is above 0, so that
		// both icons are settled.
		waitUntil(() -> device("office").isLogined() && device("shop").getConnectStatus() > 0);
		ListView list = deviceList();
		assertEquals(R.drawable.list_device, shadowOf(((ImageView) row(list, "office").findViewById(R.id.item_img))
				.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.list_device_off, shadowOf(((ImageView) row(list, "shop").findViewById(R.id.item_img))
				.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void addByAddressLogsInAndPlaysItLive() throws Exception {
		// With no saved devices the list is empty, and the action button opens the new-device
		// form.
		start();
		action();
		assertEquals(R.string.title_config_new_devices, head().getHeadTitleId());
		((Spinner) activity.findViewById(R.id.dev_login_mode_spinner)).setSelection(1);
		idle();
		fill(R.id.dev_name_text, "front door");
		fill(R.id.dev_ip_text, "127.0.0.1");
		fill(R.id.dev_passwd_text, "123456");
		save();
		// isDeviceNameDuplicate is true only when the name is already saved, so here it proves
		// that the save reached the database.
		assertTrue(db.isDeviceNameDuplicate("front door"));
		waitUntil(() -> device("front door").isLogined());
		assertEquals(4, device("front door").getChannelNum());
		// the login broadcast takes the app to the live tab
		assertEquals("live", currentTab());
	}

	@Test
	public void addByDeviceIdLogsIn() throws Exception {
		start();
		action();
		fill(R.id.dev_ddns_id_text, "SYX0000000001");
		assertEquals(View.GONE, activity.findViewById(R.id.dev_port_text_row).getVisibility());
		fill(R.id.dev_passwd_text, "888888");
		save();
		// No name was filled in, so the device is saved under the default-name string with 1
		// appended.
		String name = activity.getString(R.string.dvr_def_name) + 1;
		waitUntil(() -> device(name) != null && device(name).isLogined());
		assertEquals(8, device(name).getChannelNum());
	}

	@Test
	public void emptyFieldAndWrongPasswordGiveTheirMessages() throws Exception {
		start();
		action();
		((Spinner) activity.findViewById(R.id.dev_login_mode_spinner)).setSelection(1);
		idle();
		// The address is empty, so the form shows the address placeholder as a toast and saves
		// nothing; the manager then reports null, not an empty list.
		save();
		assertEquals(activity.getString(R.string.label_ip_address_placeholder), ShadowToast.getTextOfLatestToast());
		assertNull(DevicesManager.getInstance(activity).getAllDevices());

		fill(R.id.dev_ip_text, "127.0.0.1");
		fill(R.id.dev_passwd_text, "wrong");
		// This is the second save in the test, so save() first sleeps past the 3 s limit.
		save();
		waitUntil(() -> activity.getString(R.string.msg_connect_passworderror).equals(status()));
	}

	@Test
	public void editRenamesTheDeviceAndKeepsItsFavourites() throws Exception {
		start(new String[] { "office", "127.0.0.1", "123456" });
		waitUntil(() -> device("office").isLogined());
		// The favourite is saved under the old name, so the check after the rename shows that it
		// moved with the device.
		db.saveFavorite("office", 1);
		ListView list = deviceList();
		View r = row(list, "office");
		// Clicking a device row opens the edit form filled from the saved device.
		list.performItemClick(r, list.indexOfChild(r), -1);
		idle();
		assertEquals(R.string.title_edit_device, head().getHeadTitleId());
		assertEquals("127.0.0.1", ((EditText) activity.findViewById(R.id.dev_ip_text)).getText().toString());
		fill(R.id.dev_name_text, "office 2");
		save();
		assertTrue(db.isDeviceNameDuplicate("office 2"));
		assertFalse(db.isDeviceNameDuplicate("office"));
		assertTrue(db.isFavorite("office 2", 1));
		// Back on the list, the renamed row proves that the list was rebuilt from the new name.
		head().gobackDeviceBtn.performClick();
		idle();
		row(deviceList(), "office 2");
	}

	@Test
	public void swipeDeleteTakesTheDeviceItsFavouritesAndLiveWindows() throws Exception {
		start(new String[] { "office", "127.0.0.1", "123456" }, new String[] { "shop", "SYX0000000001", "888888" });
		waitUntil(() -> device("office").isLogined());
		db.saveFavorite("office", 0);
		// Each entry in the live windows preference ends with ";" and starts with a device name;
		// only the entry for "office" should go.
		activity.getSharedPreferences("live", 0).edit().putString("datalist", "office,0,0;shop,1,1;").commit();
		ListView list = deviceList();
		View r = row(list, "office");
		// Every touch is at the row's vertical middle, in list coordinates.
		float y = r.getTop() + r.getHeight() / 2f;
		// Starts 10 px inside the right edge, then drags left by 50 px and then by 240 px more,
		// and lifts 300 px inside the edge.
		touch(list, MotionEvent.ACTION_DOWN, r.getRight() - 10, y);
		touch(list, MotionEvent.ACTION_MOVE, r.getRight() - 60, y);
		touch(list, MotionEvent.ACTION_MOVE, r.getRight() - 300, y);
		touch(list, MotionEvent.ACTION_UP, r.getRight() - 300, y);
		// A tap 20 px inside the right edge of the swiped row then opens the delete prompt that is
		// confirmed below.
		touch(list, MotionEvent.ACTION_DOWN, r.getRight() - 20, y);
		touch(list, MotionEvent.ACTION_UP, r.getRight() - 20, y);
		idle();
		Dialog prompt = ShadowDialog.getLatestDialog();
		prompt.findViewById(R.id.delete_device_ok).performClick();
		waitUntil(() -> device("office") == null);
		assertFalse(db.isDeviceNameDuplicate("office"));
		assertFalse(db.isFavorite("office", 0));
		SharedPreferences live = activity.getSharedPreferences("live", 0);
		// The entry for "shop" is kept exactly as written.
		assertEquals("shop,1,1;", live.getString("datalist", ""));
		assertEquals(1, deviceList().getCount());
	}

	@Test
	public void tickedChannelsShowInLiveFavourites() throws Exception {
		start(new String[] { "office", "127.0.0.1", "123456" });
		waitUntil(() -> device("office").isLogined());
		// The list does not exist until its menu page opens.
		menu(R.drawable.setting_myfavorites);
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.favorite_channel_listview);
		list.expandGroup(0);
		// Groups must be expanded before layout, or the channel rows would not be created.
		laidOut(list);
		// rows: the device, then its channels; tick the third channel
		View channel = list.getChildAt(3);
		// Position 3 holds channel index 2, the value that getChannel() returns on the live tab.
		list.performItemClick(channel, 3, list.getItemIdAtPosition(3));
		assertTrue(((CheckBox) channel.findViewById(R.id.favorite_channel_check)).isChecked());

		tab("live");
		ExpandableListView live = (ExpandableListView) activity.findViewById(R.id.device_list_expandble);
		// Group 0 of the live tree is the favourites group, built from the ticks saved on the
		// setting tab.
		GroupInfo favourites = (GroupInfo) live.getExpandableListAdapter().getGroup(0);
		assertTrue(favourites.isFavorite());
		List<ChildInfo> childs = favourites.getListChilds();
		assertEquals(1, childs.size());
		assertEquals("office", childs.get(0).getDeviceName());
		assertEquals(2, childs.get(0).getChannel());
	}

	private void enterPassword(String passwd, String confirm, String old) {
		// The latest dialog must be a PasswdProtectionDialog; fields that the dialog does not use
		// are passed "".
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof PasswdProtectionDialog);
		((EditText) dialog.findViewById(R.id.create_password)).setText(passwd);
		((EditText) dialog.findViewById(R.id.confirm_password)).setText(confirm);
		((EditText) dialog.findViewById(R.id.old_password)).setText(old);
		dialog.findViewById(R.id.passwd_ok).performClick();
		idle();
	}

	private ListView securityList() {
		return laidOut((ListView) activity.findViewById(R.id.securitylistview));
	}

	@Test
	public void appPasswordIsSetChangedTurnedOffAndLocksOnReturn() {
		start();
		menu(R.drawable.menu_security);
		((Switch) securityList().getChildAt(0).findViewById(R.id.security_switch)).setChecked(true);
		enterPassword("1234", "1234", "");
		// The password is kept in a static field, so it outlives the activity; the test ends by
		// clearing it to "".
		assertEquals("1234", MainFragmentActivity.password);

		menu(R.drawable.menu_security);
		ListView list = securityList();
		// Once a password is set the list has a second row, which opens the change dialog that
		// asks for the old password.
		assertEquals(2, list.getCount());
		list.performItemClick(list.getChildAt(1), 1, 1);
		enterPassword("5678", "5678", "1234");
		assertEquals("5678", MainFragmentActivity.password);

		// back to the app: the lock asks for it and can't be dismissed
		controller.pause().stop().restart().start().resume();
		idle();
		Dialog lock = ShadowDialog.getLatestDialog();
		assertTrue(lock instanceof PasswdProtectionDialog && lock.isShowing());
		assertEquals(View.GONE, lock.findViewById(R.id.updatepasswd_cancel).getVisibility());
		// The lock needs only the current password to close.
		enterPassword("5678", "", "");
		assertFalse(lock.isShowing());

		menu(R.drawable.menu_security);
		((Switch) securityList().getChildAt(0).findViewById(R.id.security_switch)).setChecked(false);
		enterPassword("5678", "", "");
		assertEquals("", MainFragmentActivity.password);
		assertEquals(1, securityList().getCount());
	}

	@Test
	public void alarmPageShowsItsNotice() {
		start();
		menu(R.drawable.menu_alarm);
		// The alarm page shows nothing but this notice, as the content container's first child.
		TextView notice = (TextView) content().getChildAt(0);
		assertEquals(activity.getString(R.string.alarm_under_development), notice.getText().toString());
		assertEquals(activity.getResources().getColor(R.color.red), notice.getCurrentTextColor());
	}
}
