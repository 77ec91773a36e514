package com.syvelix.client.hd.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvelix.client.R;
import com.syvelix.client.customwidget.CustomToast;
import com.syvelix.client.customwidget.Intents;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.decode.CaptureActivity;
import com.syvelix.client.network.PlayInfo;
import com.syvelix.client.util.AppUtil;

import java.lang.ref.WeakReference;

/**
 * The add/edit device form of the tablet device list. It checks the fields as the phone's
 * DeviceAddActivity does, saves the device in the database and in DevicesManager, and logs it in.
 * The first successful login after a save broadcasts DEV_LOGIN_SUCCESSFUL_PLAY_VIDEO, and the main
 * screen then plays the device's channels on the live tab.
 */
public class SettingDeviceLinearLayout extends LinearLayout {
	/** True while the QR scanner opened by the form is up, so the setting tab keeps the form. */
	public static boolean isOpenCamera = false;

	private final Activity mActivity;
	private final DBhelper mDBhelper;
	private final DevicesManager mDevManager;
	private final Handler mHandler = new ProcessHandler(this);
	/** The devices when the form was shown, for the duplicate checks. */
	private EyeHomeDevice[] mAllDevices;
	/** The device on the form: the listed device when editing, a new one when adding. */
	private EyeHomeDevice mCurrDevice;
	/** The device's values as last saved; an edit only checks and moves what differs from them. */
	private EyeHomeDevice mOldDevice;
	/** Editing a saved device; a new device is saved once, then further saves update it. */
	private boolean isFromDevice;
	/** Spinner position 0: reached by device id; 1: by IP address and port. */
	private boolean isDDNSMode;
	/** Set by a save: its successful login plays the device on the live tab. */
	private boolean toLivePlayPage;
	/** Which field the next scan result fills: Intents.SCAN_IP_REQ or SCAN_DEVICE_ID_REQ. */
	private int mScanId;
	private int mDevicesCount;

	private EditText mDeviceNameText, mDeviceDDNSidText, mDeviceIPText, mDevicePortText, mUsrNameText,
			mUsrPasswordText, mChnumText;
	private Spinner mLoginModeSpinner;
	private View mLoginModeRow, mLoginAddressRow, mLoginPortRow;
	private TextView mDevConnStatusText;

	public SettingDeviceLinearLayout(Activity activity) {
		super(activity);
		mActivity = activity;
		setOrientation(VERTICAL);
		// The phone's form; the setting tab's head bar stands in for its own, and the push id row
		// stays hidden as on the phone.
		LayoutInflater.from(activity).inflate(R.layout.deviceadd, this, true);
		findViewById(R.id.deviceadd_head).setVisibility(View.GONE);
		findViewById(R.id.login_push_id_row).setVisibility(View.GONE);
		mDBhelper = DBhelper.getInstance(activity);
		mDevManager = DevicesManager.getInstance(activity);

		mDeviceNameText = (EditText) findViewById(R.id.dev_name_text);
		mDeviceDDNSidText = (EditText) findViewById(R.id.dev_ddns_id_text);
		mDeviceIPText = (EditText) findViewById(R.id.dev_ip_text);
		mDevicePortText = (EditText) findViewById(R.id.dev_port_text);
		mUsrNameText = (EditText) findViewById(R.id.dev_username_text);
		mUsrPasswordText = (EditText) findViewById(R.id.dev_passwd_text);
		mChnumText = (EditText) findViewById(R.id.dev_chnum_text);
		mChnumText.setHint(R.string.label_channel_num_placeholder);
		mDevConnStatusText = (TextView) findViewById(R.id.dev_connect_status_text);
		mLoginModeRow = findViewById(R.id.login_ddns_id_row);
		mLoginAddressRow = findViewById(R.id.dev_ip_text_row);
		mLoginPortRow = findViewById(R.id.dev_port_text_row);

		mLoginModeSpinner = (Spinner) findViewById(R.id.dev_login_mode_spinner);
		ArrayAdapter<String> modes = new ArrayAdapter<String>(activity, R.layout.simple_spinner_item,
				getResources().getStringArray(R.array.loginModeArray));
		modes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mLoginModeSpinner.setAdapter(modes);
		mLoginModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				showLoginMode(position == 0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mDeviceDDNSidText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				resetPortText(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		View.OnClickListener openCameraButListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mScanId = v.getId() == R.id.ip_opencamerabut ? Intents.SCAN_IP_REQ : Intents.SCAN_DEVICE_ID_REQ;
				isOpenCamera = true;
				Intent it = new Intent(mActivity, CaptureActivity.class);
				it.putExtra("scan_id", mScanId);
				mActivity.startActivityForResult(it, 100);
			}
		};
		findViewById(R.id.ddns_id_opencamerabut).setOnClickListener(openCameraButListener);
		findViewById(R.id.ip_opencamerabut).setOnClickListener(openCameraButListener);
	}

	/** Takes the devices as they are now, for the duplicate checks. */
	public void refreshDevices() {
		mAllDevices = mDevManager.getAllDevices();
	}

	/** Login results of the devices come to the form while it is shown. */
	public void setAddDevHandler() {
		mDevManager.setAddDevHandler(mHandler);
	}

	public void setAddDevHandlerNull() {
		mDevManager.setAddDevHandler(null);
	}

	/** Fills the form with the device to edit, or with the defaults of a new device when null. */
	public void initDeviceInfo(EyeHomeDevice device) {
		isFromDevice = device != null;
		toLivePlayPage = false;
		mChnumText.setText("");
		mDevConnStatusText.setText("");
		if (device == null) {
			mCurrDevice = new EyeHomeDevice();
			mOldDevice = null;
			mDevicesCount = mActivity.getSharedPreferences("devices_count", 0).getInt("count", 0);
			mDeviceNameText.setText(mActivity.getString(R.string.dvr_def_name) + (mDevicesCount + 1));
			mDeviceDDNSidText.setText("");
			mDeviceIPText.setText("");
			mDevicePortText.setText("9000");
			mUsrNameText.setText("admin");
			mUsrPasswordText.setText("");
			isDDNSMode = true;
		} else {
			mCurrDevice = device;
			mOldDevice = copyOf(device);
			mDeviceNameText.setText(device.getDeviceName());
			mDeviceDDNSidText.setText(device.getDdnsid());
			mDeviceIPText.setText(device.getDeviceIP());
			mDevicePortText.setText(device.getDevicePort() == 0 ? "" : String.valueOf(device.getDevicePort()));
			mUsrNameText.setText(device.getUsrName());
			mUsrPasswordText.setText(device.getUsrPassword());
			isDDNSMode = device.isUseDDNSid();
			if (device.getLoginRsp() != null) {
				mChnumText.setText(String.valueOf(device.getLoginRsp().getChannelNum()));
			}
			setStatus(device.isLogined() ? R.string.msg_device_connect : R.string.msg_device_disconnect,
					device.isLogined());
		}
		mLoginModeSpinner.setSelection(isDDNSMode ? 0 : 1);
		showLoginMode(isDDNSMode);
	}

	/** Saves the device and logs it in, when the fields pass the checks. */
	public void saveDeviceDBInfo() {
		if (!checkDataCorrect()) {
			setStatus(R.string.msg_connect_failed, false);
			return;
		}
		String name = mDeviceNameText.getText().toString().trim();
		String ddnsid = isDDNSMode ? mDeviceDDNSidText.getText().toString().trim() : "";
		String ip = isDDNSMode ? "" : mDeviceIPText.getText().toString().trim();
		String port = mDevicePortText.getText().toString().trim();
		String user = mUsrNameText.getText().toString().trim();
		String password = mUsrPasswordText.getText().toString().trim();
		int useDDNSid = isDDNSMode ? 1 : 0;
		if (isFromDevice) {
			mDBhelper.updateEyeHomeDevice(name, ip, port.length() == 0 ? 0 : Integer.parseInt(port), ddnsid, user,
					password, mCurrDevice.getChannelNum(), useDDNSid, ddnsid, mCurrDevice.getDvrId());
			// Favourites follow a renamed device, and go when it is another device now.
			if (ip.equals(mOldDevice.getDeviceIP()) && ddnsid.equals(mOldDevice.getDdnsid())) {
				mDBhelper.updateFavorite(name, mOldDevice.getDeviceName());
			} else {
				mDBhelper.deleteAllFavorites(mOldDevice.getDeviceName());
			}
		} else {
			mDBhelper.insertEyeHomeDevice(name, ip, port.length() == 0 ? 0 : Integer.parseInt(port), ddnsid, user,
					password, 0, useDDNSid, ddnsid, -1);
			mCurrDevice.setDvrId(mDBhelper.getDBid(name));
			mCurrDevice.setIndexid(-1);
			// The suggested name's number is used up only when the name was kept.
			if (name.equals(mActivity.getString(R.string.dvr_def_name) + (mDevicesCount + 1))) {
				SharedPreferences.Editor editor = mActivity.getSharedPreferences("devices_count", 0).edit();
				editor.putInt("count", mDevicesCount + 1);
				editor.commit();
			}
		}
		mCurrDevice.setDeviceName(name);
		mCurrDevice.setDdnsid(ddnsid);
		mCurrDevice.setPushId(ddnsid);
		mCurrDevice.setDeviceIP(ip);
		mCurrDevice.setDevicePort(port.length() == 0 ? 0 : Integer.parseInt(port));
		mCurrDevice.setUsrName(user);
		mCurrDevice.setUsrPassword(password);
		mCurrDevice.setUseDDNSid(isDDNSMode);
		if (!isFromDevice) {
			mDevManager.insertDevice(mCurrDevice);
			isFromDevice = true;
		}
		mOldDevice = copyOf(mCurrDevice);
		refreshDevices();

		toLivePlayPage = true;
		mChnumText.setText("");
		setStatus(R.string.msg_connect_start, false);
		if (mDevManager.deviceLogin(mCurrDevice) < 0) {
			setStatus(R.string.connect_fail, false);
		}
	}

	/**
	 * Leaving the form unsaved: the device keeps the kind of id it had, and a login still under
	 * way no longer plays it.
	 */
	public void recoverOldDeviceInfo() {
		toLivePlayPage = false;
		if (isFromDevice && mOldDevice != null) {
			mCurrDevice.setP2pType(mOldDevice.getP2pType());
		}
	}

	/** A scanned code, put in the field whose scan button opened the scanner. */
	public void setDDNSID(String ddnsid) {
		if (mScanId == Intents.SCAN_IP_REQ) {
			mDeviceIPText.setText(ddnsid);
		} else {
			mDeviceDDNSidText.setText(ddnsid);
		}
	}

	private void showLoginMode(boolean ddnsMode) {
		isDDNSMode = ddnsMode;
		mLoginModeRow.setVisibility(ddnsMode ? View.VISIBLE : View.GONE);
		mLoginAddressRow.setVisibility(ddnsMode ? View.GONE : View.VISIBLE);
		mLoginPortRow.setVisibility(View.VISIBLE);
		if (ddnsMode) {
			resetPortText(mDeviceDDNSidText.getText().toString().trim());
		}
	}

	/** Serial numbers and P2P ids (types 0 and 2) are reached without a port; DDNS names need one. */
	private void resetPortText(String ddnsid) {
		if (ddnsid.length() < 2) {
			mLoginPortRow.setVisibility(View.VISIBLE);
			return;
		}
		int type = AppUtil.checkDDNSIDType(ddnsid);
		mLoginPortRow.setVisibility(type == 0 || type == 2 ? View.GONE : View.VISIBLE);
		mCurrDevice.setP2pType(type);
	}

	/**
	 * The checks of the phone's form, each with its message: a name, no duplicate name, id or
	 * address (when adding, or when changed), a well-formed id or an address, a port where one is
	 * needed, and a user name.
	 */
	private boolean checkDataCorrect() {
		String name = mDeviceNameText.getText().toString().trim();
		String ddnsid = mDeviceDDNSidText.getText().toString().trim();
		String ip = mDeviceIPText.getText().toString().trim();
		String port = mDevicePortText.getText().toString().trim();
		if ((!isFromDevice || !name.equals(mOldDevice.getDeviceName())) && mDBhelper.isDeviceNameDuplicate(name)) {
			return showToast(R.string.msg_device_name_exist);
		}
		if (isDDNSMode && (!isFromDevice || !ddnsid.equals(mOldDevice.getDdnsid())) && findDevice(ddnsid, null, 0)) {
			return showToast(R.string.msg_device_id);
		}
		if (!isDDNSMode && port.length() > 0 && (!isFromDevice || !ip.equals(mOldDevice.getDeviceIP())
				|| !port.equals(String.valueOf(mOldDevice.getDevicePort())))
				&& findDevice(null, ip, Integer.parseInt(port))) {
			return showToast(R.string.msg_dev_addr_exists);
		}
		if (name.length() == 0 || "ERROR".equalsIgnoreCase(name)) {
			return showToast(R.string.label_device_name_placeholder);
		}
		if (isDDNSMode) {
			if (ddnsid.length() == 0 || !AppUtil.checkStrIsNumChar(ddnsid)) {
				return showToast(R.string.label_ddns_id_placeholder);
			}
			int type = AppUtil.checkDDNSIDType(ddnsid);
			if (type != 0 && type != 2 && port.length() == 0) {
				return showToast(R.string.label_client_port_placeholder);
			}
		} else {
			if (ip.length() == 0) {
				return showToast(R.string.label_ip_address_placeholder);
			}
			if (port.length() == 0) {
				return showToast(R.string.label_client_port_placeholder);
			}
		}
		if (mUsrNameText.getText().toString().trim().length() == 0) {
			return showToast(R.string.label_user_name_placeholder);
		}
		return true;
	}

	/** Whether another device has this id, or this address and port. */
	private boolean findDevice(String ddnsid, String ip, int port) {
		if (mAllDevices != null) {
			for (EyeHomeDevice dev : mAllDevices) {
				if (dev != mCurrDevice && (ddnsid != null ? ddnsid.length() > 0 && ddnsid.equals(dev.getDdnsid())
						: ip.length() > 0 && ip.equals(dev.getDeviceIP()) && port == dev.getDevicePort())) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean showToast(int msgId) {
		CustomToast.makeText(mActivity, msgId, 2000, 0).show();
		return false;
	}

	private void setStatus(int msgId, boolean good) {
		mDevConnStatusText.setText(msgId);
		mDevConnStatusText.setTextColor(getResources().getColor(good ? R.color.green : R.color.red));
	}

	private static EyeHomeDevice copyOf(EyeHomeDevice device) {
		EyeHomeDevice copy = new EyeHomeDevice();
		copy.setDeviceName(device.getDeviceName());
		copy.setDeviceIP(device.getDeviceIP());
		copy.setDevicePort(device.getDevicePort());
		copy.setDdnsid(device.getDdnsid());
		copy.setP2pType(device.getP2pType());
		return copy;
	}

	/** The login of the device on the form: connected, or why not. */
	private void progressLoginResult(Message msg) {
		if (mCurrDevice == null || mCurrDevice.getDvrId() != msg.arg2) {
			return;
		}
		if (msg.what == Intents.ADD_DEV_CON_SUCCESSFUL) {
			setStatus(R.string.msg_device_connect, true);
			if (mCurrDevice.getLoginRsp() != null) {
				mChnumText.setText(String.valueOf(mCurrDevice.getLoginRsp().getChannelNum()));
			}
			if (toLivePlayPage) {
				toLivePlayPage = false;
				Intent intent = new Intent(Intents.DEV_LOGIN_SUCCESSFUL_PLAY_VIDEO);
				intent.putExtra("devicename", mCurrDevice.getDeviceName());
				intent.putExtra("isPlayLive", true);
				LocalBroadcastManager.getInstance(mActivity.getApplicationContext()).sendBroadcast(intent);
			}
			return;
		}
		int code = msg.arg1;
		if (code == PlayInfo.NetMsgLoginPasswordError.getValue()) {
			setStatus(R.string.msg_connect_passworderror, false);
		} else if (code == PlayInfo.NetMsgLoginNoUserName.getValue()) {
			setStatus(R.string.msg_connect_nousername, false);
		} else if (code == PlayInfo.NetMsgOverMaxUser.getValue()) {
			setStatus(R.string.msg_device_user_count, false);
		} else if (code == PlayInfo.NetMsgConnectStart.getValue()) {
			setStatus(R.string.msg_connect_start, false);
		} else {
			setStatus(R.string.connect_fail, false);
		}
	}

	/** Login results (601 connected, 602 not) from DevicesManager. */
	static class ProcessHandler extends Handler {
		private final WeakReference<SettingDeviceLinearLayout> mWeakReference;

		ProcessHandler(SettingDeviceLinearLayout layout) {
			mWeakReference = new WeakReference<SettingDeviceLinearLayout>(layout);
		}

		@Override
		public void handleMessage(Message msg) {
			SettingDeviceLinearLayout layout = mWeakReference.get();
			if (layout != null && (msg.what == Intents.ADD_DEV_CON_SUCCESSFUL || msg.what == Intents.ADD_DEV_CON_FAIL)) {
				layout.progressLoginResult(msg);
			}
		}
	}
}
