/*
 * Holds one process-wide device list under this object's lock and drives logins. deviceLogin
 * stamps the device with a flag and starts a thread that calls SCDevice and then polls the
 * device's connect status. viewInfoUpdate, called as a DataUpdater observer, accepts only results
 * carrying that flag; it fills the device from the login reply and sets the status that ends the
 * poll. Logout clears the flag so late results are dropped.
 */
package com.syvelix.client.db;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.syvelix.client.customwidget.DataUpdater;
import com.syvelix.client.network.PlayInfo;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.network.UserRightParam;
import com.syvelix.client.util.DataObserver;
import com.syvelix.client.viewdata.LoginRsp;

import java.util.ArrayList;

/**
 * The saved devices in memory, in database order, and their logins. Login results are posted to
 * the add-device handler (601 on success, 602 otherwise) and broadcast as LOGIN_DATA_CHANGE.
 */
public class DevicesManager implements DataObserver {
	private static DevicesManager devicesManager = null;
	public SCDevice scDevice;
	private final Context mContext;
	private final ArrayList<EyeHomeDevice> mDevices = new ArrayList<EyeHomeDevice>();
	// handed out until the set changes, so callers can tell a change by reference
	private EyeHomeDevice[] mDevicesArray = null;
	/**
	 * These are volatile because the login thread and the result callbacks read them without the
	 * lock; readers copy them to a local before the null check.
	 */
	private volatile Handler mAddDevHandler = null;
	private volatile Handler mPlayHandler = null;

	private DevicesManager(Context context) {
		// Only the application context is kept, since the singleton outlives any activity.
		mContext = context.getApplicationContext();
		scDevice = SCDevice.getInstance();
		DataUpdater.getInstance().registerObserver(this);
	}

	public static synchronized DevicesManager getInstance(Context context) {
		if (devicesManager == null) {
			devicesManager = new DevicesManager(context);
		}
		return devicesManager;
	}

	/** Null when there are none. */
	public synchronized EyeHomeDevice[] getAllDevices() {
		// An empty list leaves the array null; otherwise it is built once and then returned as is.
		if (mDevicesArray == null && !mDevices.isEmpty()) {
			mDevicesArray = mDevices.toArray(new EyeHomeDevice[mDevices.size()]);
		}
		return mDevicesArray;
	}

	/** Keeps the objects given; a name already present is skipped. */
	public synchronized void insertDevices(EyeHomeDevice[] devices) {
		if (devices != null) {
			for (EyeHomeDevice dev : devices) {
				insertDevice(dev);
			}
		}
	}

	public synchronized void insertDevice(EyeHomeDevice device) {
		// Duplicates are judged by device name only, and a null device is ignored.
		if (device != null && getEyeHomeDeviceByDevName(device.getDeviceName()) == null) {
			mDevices.add(device);
			mDevicesArray = null;
		}
	}

	public synchronized void deleteDevices(EyeHomeDevice device) {
		if (mDevices.remove(device)) {
			mDevicesArray = null;
		}
	}

	public synchronized void deleteAllDevices() {
		mDevices.clear();
		mDevicesArray = null;
	}

	public synchronized EyeHomeDevice getEyeHomeDeviceByDevName(String name) {
		for (EyeHomeDevice dev : mDevices) {
			if (dev.getDeviceName().equals(name)) {
				return dev;
			}
		}
		return null;
	}

	public synchronized EyeHomeDevice getEyeHomeDeviceByDvrID(int dvrId) {
		for (EyeHomeDevice dev : mDevices) {
			if (dev.getDvrId() == dvrId) {
				return dev;
			}
		}
		return null;
	}

	/** Index in getAllDevices(), or -1. */
	public synchronized int getEyeHomeDeviceInPos(int dvrId) {
		for (int i = 0; i < mDevices.size(); i++) {
			if (mDevices.get(i).getDvrId() == dvrId) {
				return i;
			}
		}
		return -1;
	}

	/** True when the device is logged in and reports the channel online. */
	public boolean checkChannleIsOnline(int dvrId, int channel) {
		EyeHomeDevice dev = getEyeHomeDeviceByDvrID(dvrId);
		if (dev == null || !dev.isLogined()) {
			return false;
		}
		// Uses the same lock as getChanneslStatus, which refills this list, so the check never
		// sees it half filled.
		synchronized (dev.getChnStatusList()) {
			return dev.getChnStatusList().contains(channel);
		}
	}

	/** Main (0), sub (1) and mobile (2) streams on every channel of a logged-in device. */
	public boolean checkSupportStreamType(int dvrId, int channel, int streamType) {
		EyeHomeDevice dev = getEyeHomeDeviceByDvrID(dvrId);
		return dev != null && dev.isLogined() && dev.getLoginRsp() != null && streamType >= 0 && streamType <= 2;
	}

	public void setAddDevHandler(Handler handler) {
		mAddDevHandler = handler;
	}

	public void setPlayHandler(Handler handler) {
		mPlayHandler = handler;
	}

	/**
	 * Starts the device's login thread: it asks SCDevice and waits until the result (type 0) has
	 * come, setLoginThreadStop(true) is called, or 10 s pass. -1 when the device has no dvrId or
	 * no address.
	 */
	public int deviceLogin(final EyeHomeDevice dev) {
		// The address in use is the DDNS id when that mode is on, otherwise the IP. An empty
		// address or a dvrId of 0 or less gives -1 before any thread starts.
		String where = dev.isUseDDNSid() ? dev.getDdnsid() : dev.getDeviceIP();
		if (dev.getDvrId() <= 0 || where == null || where.length() == 0) {
			return -1;
		}
		// The time stamp names this login attempt: results with another flag are ignored, and a
		// newer login or a logout changes it, which ends this thread's wait.
		final long flag = System.currentTimeMillis();
		dev.setFlag(flag);
		// -1 marks no answer yet; the wait below also continues through 0.
		dev.setConnectStatus(-1);
		dev.setLoginThreadStop(false);
		dev.setLoginThreadRunning(true);
		new Thread("login thread " + dev.getDvrId()) {
			@Override
			public void run() {
				int ret = scDevice.loginDevice(dev.getDvrId(), dev.getDeviceIP(), dev.getDevicePort(), dev.getUsrName(),
						dev.getUsrPassword(), dev.getDdnsid(), dev.isUseDDNSid(), dev.getP2pType(), flag);
				if (ret < 0) {
					// A call that fails at once is reported directly; the status it sets ends the
					// wait unless that code is -1 or 0.
					loginResult(dev, PlayInfo.NetMsgLoginFail.getValue());
				}
				// 200 rounds of 50 ms give the 10 s limit.
				for (int i = 0; i < 200 && dev.getFlag() == flag && !dev.isLoginThreadStop()
						&& (dev.getConnectStatus() == -1 || dev.getConnectStatus() == 0); i++) {
					try {
						sleep(50);
					} catch (InterruptedException e) {
						break;
					}
				}
				dev.setLoginThreadRunning(false);
			}
		}.start();
		// 0 only means the thread has started; the outcome arrives later through the handlers.
		return 0;
	}

	public void deviceLogout(EyeHomeDevice dev) {
		deviceLogout(dev.getDvrId(), dev.isUseDDNSid(), dev.getP2pType(), dev.getDdnsid(), false);
	}

	public void deviceLogout(int dvrId, boolean useDDNSid, int p2pType, String ddnsid, boolean isDelete) {
		EyeHomeDevice dev = getEyeHomeDeviceByDvrID(dvrId);
		if (dev != null) {
			// Clearing the flag to 0 makes any later result of the old login fail the flag check
			// in viewInfoUpdate, and it stops the login thread's wait.
			dev.setFlag(0);
			dev.setLoginThreadStop(true);
			dev.setLogined(false);
		}
		scDevice.logoutDevice(dvrId);
	}

	/** Refreshes the device's list of online channels from the library. */
	public void getChanneslStatus(int dvrId) {
		EyeHomeDevice dev = getEyeHomeDeviceByDvrID(dvrId);
		if (dev != null) {
			synchronized (dev.getChnStatusList()) {
				scDevice.getChannelStatus(dvrId, dev.getChnStatusList());
			}
		}
	}

	public void getOneChannelStatus(int dvrId) {
		getChanneslStatus(dvrId);
	}

	@Override
	public void viewUpdate(int dvrId, int channel, long flag) {
	}

	/** Takes the login results (type 0) of the current login of each device. */
	@Override
	public void viewInfoUpdate(int type, int data, int reserve, int dvrId, int channel, long flag) {
		if (type != 0) {
			return;
		}
		EyeHomeDevice dev = getEyeHomeDeviceByDvrID(dvrId);
		// A missing device or a flag from an earlier login drops the result.
		if (dev == null || dev.getFlag() != flag) {
			return;
		}
		if (data == PlayInfo.NetMsgConnectStart.getValue()) {
			dev.setConnectStatus(data);
			post(602, data, dvrId, false);
		} else if (data == PlayInfo.NetMsgLoginSuccess.getValue()) {
			LoginRsp rsp = scDevice.getLoginRsp(dvrId);
			// Without a login reply nothing changes, so the login thread keeps waiting until its
			// 10 s run out.
			if (rsp == null) {
				return;
			}
			dev.setLoginRsp(rsp);
			boolean closedZeroChannel = rsp.getZeroChFlag() == 1 && !rsp.isOpenOrCloseZeroChannel();
			// The count grows by one when the reply reports a zero channel (flag 1) that is
			// closed; 8 channels then give 9.
			dev.setChannelNum(rsp.getChannelNum() + (closedZeroChannel ? 1 : 0));
			dev.setDeviceType(rsp.getDeviceType());
			dev.setLoginType(dev.isUseDDNSid() ? 1 : 0);
			dev.setP2pConnectStatus(dev.isUseDDNSid() ? PlayInfo.NetTypeP2P.getValue() : 0);
			UserRightParam right = new UserRightParam();
			// The rights are stored only when the query returns 0 or more; otherwise the device
			// keeps what it had.
			if (scDevice.getUserRight(dvrId, right) >= 0) {
				dev.setUsrRight(right);
			}
			// The channel list is filled before the status and the logged-in flag change, so the
			// waiting thread ends, and checkChannleIsOnline answers, only once the list is ready.
			getChanneslStatus(dvrId);
			dev.setConnectStatus(data);
			dev.setLogined(true);
			Message msg = Message.obtain();
			msg.what = 601;
			msg.arg2 = dvrId;
			Bundle bundle = new Bundle();
			// Success sends res 1 in the bundle and the dvrId in arg2.
			bundle.putInt("res", 1);
			msg.setData(bundle);
			send(msg);
			broadcast(dvrId, data);
		} else if (data == PlayInfo.NetMsgConnectFail.getValue() || data == PlayInfo.NetMsgConnectClosed.getValue()
				|| (data >= PlayInfo.NetMsgLoginUserLogined.getValue() && data <= PlayInfo.NetMsgOverMaxUser.getValue())) {
			// The account errors form a numeric range from NetMsgLoginUserLogined to
			// NetMsgOverMaxUser, both included.
			loginResult(dev, data);
		}
	}

	/** A failed login; when the account itself is refused, the play screen stops the device's windows (125). */
	private void loginResult(EyeHomeDevice dev, int code) {
		dev.setLogined(false);
		dev.setConnectStatus(code);
		// close true tells the add-device screen the attempt is over, unlike the connect-start
		// message, which sends false.
		post(602, code, dev.getDvrId(), true);
		broadcast(dev.getDvrId(), code);
		Handler play = mPlayHandler;
		// Message 125 carries the dvrId in arg1; other failure codes send nothing to the play
		// screen.
		if (play != null && (code == PlayInfo.NetMsgLoginNoUserName.getValue()
				|| code == PlayInfo.NetMsgLoginPasswordError.getValue() || code == PlayInfo.NetMsgOverMaxUser.getValue())) {
			play.obtainMessage(125, dev.getDvrId(), 0).sendToTarget();
		}
	}

	private void post(int what, int arg1, int dvrId, boolean close) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = dvrId;
		Bundle bundle = new Bundle();
		bundle.putBoolean("close", close);
		msg.setData(bundle);
		send(msg);
	}

	private void send(Message msg) {
		Handler handler = mAddDevHandler;
		// With no add-device handler set, the message is dropped.
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	private void broadcast(int dvrId, int status) {
		Intent intent = new Intent("com.syvelix.clienthd.LOGIN_DATA_CHANGE");
		intent.putExtra("dvrId", dvrId);
		intent.putExtra("status", status);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	@Override
	public void zeroChannelUpdate(int splitMode, int previewMode, byte[] chnList) {
	}
}
