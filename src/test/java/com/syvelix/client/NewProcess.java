package com.syvelix.client;

import android.app.Application;

import com.syvelix.client.customwidget.Intents;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.hd.mediamanager.PlayVideoViewerManager;
import com.syvelix.client.mediamanager.DualTalkManager;
import com.syvelix.client.mediamanager.VideoViewerModule;
import com.syvelix.client.util.AppUtil;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Robolectric keeps the app's static state from one test to the next, where the app starts each
 * run in a new process. Tests that open a screen or log devices in first put back what a new
 * process holds when StartupActivity has looked at the screen: no video windows or managers built
 * for another screen size, and no handler of a screen that is gone.
 */
public final class NewProcess {
	private NewProcess() {
	}

	public static void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// as StartupActivity does: phone or tablet by the screen's size
		AppUtil.initTableValue(app);
		Field pool = VideoViewerModule.class.getDeclaredField("videoViewerManager");
		pool.setAccessible(true);
		pool.set(null, null);
		PlayVideoViewerManager.mLiveVideoViewerManager = null;
		DualTalkManager.mLiveDualTalkManager = null;
		DevicesManager devices = DevicesManager.getInstance(app);
		devices.setPlayHandler(null);
		devices.setAddDevHandler(null);
		Intents.isStartInit = false;
		Intents.isInitLib = false;
	}
}
