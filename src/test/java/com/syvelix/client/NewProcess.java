package com.syvelix.client;

import android.app.Application;
import android.support.v4.content.LocalBroadcastManager;

import com.syvelix.client.customwidget.DataUpdater;
import com.syvelix.client.customwidget.Intents;
import com.syvelix.client.db.ApplicationAttr;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.hd.mediamanager.PlayVideoViewerManager;
import com.syvelix.client.mediamanager.DualTalkManager;
import com.syvelix.client.mediamanager.VideoViewerModule;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.service.PNotificationService;
import com.syvelix.client.util.AppUtil;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Robolectric keeps the app's static state from one test to the next, where the app starts each
 * run in a new process. Tests that open a screen or log devices in first put back what a new
 * process holds when StartupActivity has looked at the screen: no devices, logins or sessions, no
 * open database, no alarms, no observers or receivers of screens that are gone, no video windows
 * or managers built for another screen size, and the start-up flags unset.
 */
public final class NewProcess {
	private NewProcess() {
	}

	public static void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// as MainActivity's exit does before the process ends
		DevicesManager devices = (DevicesManager) forget(DevicesManager.class, "devicesManager");
		EyeHomeDevice[] all = devices == null ? null : devices.getAllDevices();
		if (all != null) {
			for (EyeHomeDevice dev : all) {
				devices.deviceLogout(dev);
			}
		}
		SCDevice.destroyAll();
		SCDevice.getInstance().setDataUpdater(null);
		DBhelper db = (DBhelper) forget(DBhelper.class, "dbHelper");
		if (db != null) {
			db.destroy();
		}
		forget(DataUpdater.class, "dataUpdater");
		forget(LocalBroadcastManager.class, "mInstance");
		forget(VideoViewerModule.class, "videoViewerManager");
		PlayVideoViewerManager.mLiveVideoViewerManager = null;
		DualTalkManager.mLiveDualTalkManager = null;
		PNotificationService.mAlarmInfoList.clear();
		PNotificationService.mNotificationInfoList.clear();
		ApplicationAttr.SnapshotImageDir = null;
		ApplicationAttr.RecordVideoDir = null;
		ApplicationAttr.CrashLogSaveDir = null;
		ApplicationAttr.Eyehomedbdir = null;
		Intents.isStartInit = false;
		Intents.isInitLib = false;
		Intents.isDeInitLib = false;
		// as StartupActivity does: phone or tablet by the screen's size
		AppUtil.initTableValue(app);
	}

	/**
	 * A new process that StartupActivity has taken as far as the main screen: the app's
	 * directories (on the storage card when the test has put one in), the device library and its
	 * one receiver, DataUpdater. The saved devices are left to the main screen or the test.
	 */
	public static void afterStartup() throws Exception {
		start();
		Application app = RuntimeEnvironment.getApplication();
		AppUtil.startInit(app);
		AppUtil.init(app);
		SCDevice.getInstance().setDataUpdater(DataUpdater.getInstance());
	}

	/** Drops a singleton, as a new process has none yet; returns the one dropped. */
	private static Object forget(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		Object old = field.get(null);
		field.set(null, null);
		return old;
	}
}
