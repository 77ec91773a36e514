/*
 * Drives the phone's DeviceAddActivity end to end. open builds the form, empty or for a saved
 * device. fill and type enter the fields, save clicks head_next, and awaitStatus polls the status
 * line while the login settles. column reads the saved row straight from the dvr_usr table. A
 * local receiver gathers the login-success play broadcasts into played, and add returns the latest
 * one. Every opened controller is kept in screens so tearDown can close it. Every device is then
 * deleted from the database and the manager and logged out, so one test's devices don't reach the
 * next.
 */
package com.syvelix.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvelix.client.NewProcess;
import com.syvelix.client.R;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.util.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone add/edit device form against the stand-in devices: 127.0.0.1:9000 admin/123456 (4
 * channels) and id SYX0000000001 admin/888888 (8 channels).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceAddActivityTest {
	private Context context;
	private DevicesManager manager;
	private final List<Intent> played = new ArrayList<Intent>();
	/**
	 * Each form open builds, including forms a test leaves open after a refused save, so tearDown
	 * can take all of them through pause, stop and destroy.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
	private final BroadcastReceiver playReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			played.add(intent);
		}
	};

	@Before
	public void setUp() throws Exception {
		NewProcess.afterStartup();
		context = RuntimeEnvironment.getApplication();
		manager = DevicesManager.getInstance(context);
		// The receiver is registered on the application context, the same one tearDown unregisters
		// from.
		LocalBroadcastManager.getInstance(context).registerReceiver(playReceiver,
				new IntentFilter("com.syvelix.clienthd.DEV_LOGIN_SUCCESSFUL_PLAY_VIDEO"));
	}

	@After
	public void tearDown() {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(playReceiver);
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy();
		}
		// getAllDevices can give null, hence the guard before the loop.
		EyeHomeDevice[] devices = manager.getAllDevices();
		if (devices != null) {
			for (EyeHomeDevice dev : devices) {
				// Each device goes three ways: its database row by name, its login, and its entry
				// in the manager.
				DBhelper.getInstance(context).delDevice(dev.getDeviceName());
				manager.deviceLogout(dev);
				manager.deleteDevices(dev);
			}
		}
		// This runs after the loop, because the deletes above still go through the helper.
		DBhelper.getInstance(context).destroy();
	}

	/**
	 * A null name opens an empty form for a new device; a name adds the "devicename" extra and
	 * opens that saved device for editing.
	 */
	private DeviceAddActivity open(String deviceName) {
		Intent intent = new Intent(context, DeviceAddActivity.class);
		if (deviceName != null) {
			intent.putExtra("devicename", deviceName);
		}
		ActivityController<DeviceAddActivity> controller = Robolectric.buildActivity(DeviceAddActivity.class, intent)
				.setup();
		screens.add(controller);
		// Idled so the work the form posts while starting is done before the test reads or types
		// into it.
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	private static void type(DeviceAddActivity form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	/** Fills the form by address (spinner row 1) or by device id (row 0). */
	private static void fill(DeviceAddActivity form, String name, String address, boolean byId, String password) {
		((Spinner) form.findViewById(R.id.dev_login_mode_spinner)).setSelection(byId ? 0 : 1);
		// Idled so the work the selection posts runs before the fields are typed into.
		shadowOf(Looper.getMainLooper()).idle();
		type(form, R.id.dev_name_text, name);
		// With byId true the text goes into dev_ddns_id_text, otherwise into dev_ip_text; for
		// example, ("Garage", "SYX0000000001", true) fills the id field.
		type(form, byId ? R.id.dev_ddns_id_text : R.id.dev_ip_text, address);
		type(form, R.id.dev_passwd_text, password);
	}

	private static void save(DeviceAddActivity form) {
		form.findViewById(R.id.head_next).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String status(DeviceAddActivity form) {
		return ((TextView) form.findViewById(R.id.dev_connect_status_text)).getText().toString();
	}

	/** Turns the main looper until the status line reads text. */
	private void awaitStatus(DeviceAddActivity form, int text) throws InterruptedException {
		// Each round sleeps 20 ms so other threads can progress, then idles the main looper to run
		// what they posted. After at most 150 rounds (about 3 s), the assert below reports
		// whatever the status line shows.
		for (int i = 0; i < 150 && !status(form).equals(context.getString(text)); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(context.getString(text), status(form));
	}

	/**
	 * Gives null when no row has that devicename, so null also means "not saved"; the cursor is
	 * closed in finally on either path.
	 */
	private String column(String name, String column) {
		Cursor cur = DBhelper.getInstance(context).getSqlDB()
				.rawQuery("select " + column + " from dvr_usr where devicename=?", new String[] { name });
		try {
			return cur.moveToFirst() ? cur.getString(0) : null;
		} finally {
			cur.close();
		}
	}

	/** Saves a new device, waits for its login and the form to close; returns the play broadcast. */
	private Intent add(String name, String address, boolean byId, String password) throws InterruptedException {
		DeviceAddActivity form = open(null);
		fill(form, name, address, byId, password);
		save(form);
		// The status reads msg_device_connect only after a successful login; the form is then
		// expected to close itself.
		awaitStatus(form, R.string.msg_device_connect);
		assertTrue(form.isFinishing());
		// This assumes at least one play broadcast arrived; with none, get(-1) throws.
		return played.get(played.size() - 1);
	}

	@Test
	public void devicesAddedByAddressAndByIdLogInAndAskLiveToPlayThem() throws Exception {
		// Added by address: the broadcast must carry the name and a count of 4, and the row must
		// keep the IP and the password as encodeDevPwd gives it.
		Intent byAddress = add("Front door", "127.0.0.1", false, "123456");
		assertEquals("Front door", byAddress.getStringExtra("name"));
		assertEquals(4, byAddress.getIntExtra("count", 0));
		assertEquals("127.0.0.1", column("Front door", "deviceip"));
		assertEquals(AppUtil.encodeDevPwd("123456"), column("Front door", "usrpwd"));

		Intent byId = add("Garage", "SYX0000000001", true, "888888");
		assertEquals(8, byId.getIntExtra("count", 0));
		assertEquals("SYX0000000001", column("Garage", "ddnsid"));
		// useddnsid "1" marks the row as saved by device id rather than by address.
		assertEquals("1", column("Garage", "useddnsid"));
		assertTrue(manager.getEyeHomeDeviceByDevName("Garage").isLogined());
	}

	@Test
	public void anEmptyNameIsRefusedAndAWrongPasswordIsShownThenChanged() throws Exception {
		DeviceAddActivity form = open(null);
		fill(form, "", "127.0.0.1", false, "123456");
		save(form);
		// An empty name is refused with the name placeholder as a toast, the status shows a failed
		// connect, and no row with an empty name exists.
		assertEquals(context.getString(R.string.label_device_name_placeholder), ShadowToast.getTextOfLatestToast());
		assertEquals(context.getString(R.string.msg_connect_failed), status(form));
		assertEquals(null, column("", "id"));

		// a second save within 3 s is ignored, so a new form
		form = open(null);
		// A password the device rejects leaves the form open with the password-error status.
		fill(form, "Hall", "127.0.0.1", false, "wrong");
		save(form);
		awaitStatus(form, R.string.msg_connect_passworderror);
		assertFalse(form.isFinishing());

		// the wrong-password line asks for the new password
		form.findViewById(R.id.dev_connect_status_text).performClick();
		// Tapping the status line starts UpdatePasswdActivity for a result. The test builds that
		// dialog itself and hands its result code and intent back with receiveResult.
		Intent ask = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(UpdatePasswdActivity.class.getName(), ask.getComponent().getClassName());
		UpdatePasswdActivity dialog = Robolectric.buildActivity(UpdatePasswdActivity.class, ask).setup().get();
		((EditText) dialog.findViewById(R.id.updatepasswd_text)).setText("123456");
		dialog.findViewById(R.id.updatepasswd_ok).performClick();
		assertTrue(dialog.isFinishing());
		shadowOf(form).receiveResult(ask, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		awaitStatus(form, R.string.msg_device_connect);
		// The new password is stored encoded, replacing the wrong one.
		assertEquals(AppUtil.encodeDevPwd("123456"), column("Hall", "usrpwd"));
		// a changed password logs in again but stays on the form
		assertFalse(form.isFinishing());
	}

	@Test
	public void anEditedDeviceIsRenamedAndLogsInAgain() throws Exception {
		add("Shop", "127.0.0.1", false, "123456");
		// The row id is kept so the test can check that renaming updates the same row instead of
		// adding one.
		String id = column("Shop", "id");
		DeviceAddActivity form = open("Shop");
		assertEquals("127.0.0.1", ((EditText) form.findViewById(R.id.dev_ip_text)).getText().toString());
		type(form, R.id.dev_name_text, "Shop front");
		save(form);
		awaitStatus(form, R.string.msg_device_connect);
		assertTrue(form.isFinishing());
		// The old id now sits under the new name, and no row remains under the old name.
		assertEquals(id, column("Shop front", "id"));
		assertEquals(null, column("Shop", "id"));
		assertNotNull(manager.getEyeHomeDeviceByDevName("Shop front"));
	}

	@Test
	public void aNameAddressOrIdAlreadySavedIsRefused() throws Exception {
		add("Office", "127.0.0.1", false, "123456");
		add("Yard", "SYX0000000001", true, "888888");

		DeviceAddActivity form = open(null);
		// Same name as Office but a different address: refused with msg_device_name_exist.
		fill(form, "Office", "10.0.0.9", false, "123456");
		save(form);
		assertEquals(context.getString(R.string.msg_device_name_exist), ShadowToast.getTextOfLatestToast());

		form = open(null);
		// New name but Office's address: refused with msg_dev_addr_exists, and nothing is saved.
		fill(form, "Office 2", "127.0.0.1", false, "123456");
		save(form);
		assertEquals(context.getString(R.string.msg_dev_addr_exists), ShadowToast.getTextOfLatestToast());
		assertEquals(null, column("Office 2", "id"));

		DeviceAddActivity byId = open(null);
		// New name but Yard's device id: refused with msg_device_id, and nothing is saved.
		fill(byId, "Yard 2", "SYX0000000001", true, "888888");
		save(byId);
		assertEquals(context.getString(R.string.msg_device_id), ShadowToast.getTextOfLatestToast());
		assertEquals(null, column("Yard 2", "id"));

		// editing a device does not find its own name and id again
		DeviceAddActivity edit = open("Yard");
		// Saving Yard's form unchanged must log in and close, not clash with Yard's own row.
		save(edit);
		awaitStatus(edit, R.string.msg_device_connect);
		assertTrue(edit.isFinishing());
	}

	@Test
	public void aDeviceThatNeverLoggedInKeepsAQuotedPasswordAndCanBeEdited() throws Exception {
		DeviceAddActivity form = open(null);
		// The apostrophe is stored encoded even though this login fails, and editing the same row
		// then replaces it with a working password.
		fill(form, "Gate", "127.0.0.1", false, "12'34");
		save(form);
		awaitStatus(form, R.string.msg_connect_passworderror);
		assertEquals(AppUtil.encodeDevPwd("12'34"), column("Gate", "usrpwd"));

		DeviceAddActivity edit = open("Gate");
		type(edit, R.id.dev_passwd_text, "123456");
		save(edit);
		awaitStatus(edit, R.string.msg_device_connect);
		assertTrue(edit.isFinishing());
		assertEquals(AppUtil.encodeDevPwd("123456"), column("Gate", "usrpwd"));
	}

	@Test
	public void aScannedCodeFillsTheFieldItWasAskedFor() {
		DeviceAddActivity form = open(null);
		// The camera button asks for a scan with scan_id 10001. The result echoes that id back so
		// the form knows which field to fill, here dev_ip_text.
		form.findViewById(R.id.ip_opencamerabut).performClick();
		Intent scan = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(10001, scan.getIntExtra("scan_id", 0));
		Bundle result = new Bundle();
		result.putInt("scan_id", 10001);
		result.putString("decode_content", "192.168.1.20");
		shadowOf(form).receiveResult(scan, android.app.Activity.RESULT_OK, new Intent().putExtras(result));
		assertEquals("192.168.1.20", ((EditText) form.findViewById(R.id.dev_ip_text)).getText().toString());
	}
}
