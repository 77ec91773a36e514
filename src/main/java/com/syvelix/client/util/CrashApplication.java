package com.syvelix.client.util;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the activities that are running, so that a crash can close them all, and
 * installs the crash handler.
 */
public class CrashApplication extends Application {
	private final List<Activity> mActivityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler.getInstance().init(this);
	}

	public synchronized void addActivity(Activity activity) {
		if (!mActivityList.contains(activity)) {
			mActivityList.add(activity);
		}
	}

	public synchronized void removeActivity(Activity activity) {
		mActivityList.remove(activity);
	}

	/**
	 * Finishes every activity that is still running.
	 */
	public synchronized void finishAllActivities() {
		for (Activity activity : mActivityList) {
			activity.finish();
		}
		mActivityList.clear();
	}
}
