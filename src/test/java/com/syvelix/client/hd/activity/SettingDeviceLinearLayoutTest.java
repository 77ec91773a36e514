package com.syvelix.client.hd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.syvelix.client.NewProcess;
import com.syvelix.client.R;
import com.syvelix.client.customwidget.Intents;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.decode.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The rules of the tablet add/edit device form: its checks, the port of each kind of id, scans, and favourites on edit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class SettingDeviceLinearLayoutTest {
	private Activity activity;
	private SettingDeviceLinearLayout form;
	private DBhelper db;
	private DevicesManager manager;

	@Before
	public void setUp() throws Exception {
		NewProcess.afterStartup();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		db = DBhelper.getInstance(activity);
		manager = DevicesManager.getInstance(activity);
		form = new SettingDeviceLinearLayout(activity);
		activity.setContentView(form);
		form.refreshDevices();
		form.setAddDevHandler();
	}

	@After
	public void tearDown() {
		EyeHomeDevice[] devices = manager.getAllDevices();
		if (devices != null) {
			for (EyeHomeDevice dev : devices) {
				manager.deviceLogout(dev);
				manager.deleteDevices(dev);
			}
		}
		form.setAddDevHandlerNull();
		SettingDeviceLinearLayout.isOpenCamera = false;
		db.destroy();
	}

	private EditText field(int id) {
		return (EditText) form.findViewById(id);
	}

	private void byAddress() {
		((Spinner) form.findViewById(R.id.dev_login_mode_spinner)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String saveMessage() {
		form.saveDeviceDBInfo();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void eachCheckGivesItsMessage() {
		form.initDeviceInfo(null);
		field(R.id.dev_name_text).setText("ERROR");
		assertEquals(activity.getString(R.string.label_device_name_placeholder), saveMessage());
		field(R.id.dev_name_text).setText("gate");
		assertEquals(activity.getString(R.string.label_ddns_id_placeholder), saveMessage());
		// a DDNS name, unlike a serial number or P2P id, needs a port
		field(R.id.dev_ddns_id_text).setText("gate1yard");
		field(R.id.dev_port_text).setText("");
		assertEquals(activity.getString(R.string.label_client_port_placeholder), saveMessage());
		byAddress();
		field(R.id.dev_username_text).setText("");
		field(R.id.dev_ip_text).setText("127.0.0.1");
		field(R.id.dev_port_text).setText("9000");
		assertEquals(activity.getString(R.string.label_user_name_placeholder), saveMessage());
		assertEquals(null, manager.getAllDevices());
	}

	@Test
	public void duplicatesAreRefusedButAnEditMayKeepItsOwnValues() {
		db.insertEyeHomeDevice("gate", "127.0.0.1", 9000, "", "admin", "123456", 0, 0, "", -1);
		EyeHomeDevice gate = db.getAllDevices()[0];
		manager.insertDevice(gate);
		form.refreshDevices();
		form.initDeviceInfo(null);
		byAddress();
		field(R.id.dev_name_text).setText("gate");
		assertEquals(activity.getString(R.string.msg_device_name_exist), saveMessage());
		field(R.id.dev_name_text).setText("yard");
		field(R.id.dev_ip_text).setText("127.0.0.1");
		assertEquals(activity.getString(R.string.msg_dev_addr_exists), saveMessage());

		ShadowToast.reset();
		form.initDeviceInfo(gate);
		form.saveDeviceDBInfo();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(1, manager.getAllDevices().length);
	}

	@Test
	public void favouritesFollowARenameAndGoWithANewAddress() {
		db.insertEyeHomeDevice("gate", "127.0.0.1", 9000, "", "admin", "123456", 0, 0, "", -1);
		EyeHomeDevice gate = db.getAllDevices()[0];
		manager.insertDevice(gate);
		db.saveFavorite("gate", 1);
		form.initDeviceInfo(gate);
		field(R.id.dev_name_text).setText("front gate");
		form.saveDeviceDBInfo();
		assertTrue(db.isFavorite("front gate", 1));

		field(R.id.dev_ip_text).setText("localhost");
		form.saveDeviceDBInfo();
		assertFalse(db.isFavorite("front gate", 1));
		assertEquals("localhost", manager.getEyeHomeDeviceByDevName("front gate").getDeviceIP());
	}

	@Test
	public void aScanFillsTheFieldOfItsButtonAndKeepsTheForm() {
		form.initDeviceInfo(null);
		form.findViewById(R.id.ddns_id_opencamerabut).performClick();
		assertTrue(SettingDeviceLinearLayout.isOpenCamera);
		Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		assertEquals(Intents.SCAN_DEVICE_ID_REQ, scan.getIntExtra("scan_id", 0));
		form.setDDNSID("SYX0000000001");
		assertEquals("SYX0000000001", field(R.id.dev_ddns_id_text).getText().toString());
		assertEquals(View.GONE, form.findViewById(R.id.dev_port_text_row).getVisibility());

		byAddress();
		form.findViewById(R.id.ip_opencamerabut).performClick();
		assertEquals(Intents.SCAN_IP_REQ, shadowOf(activity).getNextStartedActivityForResult().intent
				.getIntExtra("scan_id", 0));
		form.setDDNSID("192.168.1.20");
		assertEquals("192.168.1.20", field(R.id.dev_ip_text).getText().toString());
	}
}
