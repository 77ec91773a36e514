package com.syvelix.client.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the relay stop tasks, one a device id, so that several windows of one device share a
 * single timer.
 */
public class TimerTaskManager {
	private static TimerTaskManager instance = null;
	private final Map<String, RalayStopTimerTask> mTasks = new HashMap<String, RalayStopTimerTask>();

	private TimerTaskManager() {
	}

	public static synchronized TimerTaskManager getInstance() {
		if (instance == null) {
			instance = new TimerTaskManager();
		}
		return instance;
	}

	public synchronized void insertTimerTask(RalayStopTimerTask task) {
		mTasks.put(task.getDdnsid(), task);
	}

	public synchronized boolean isTimerTaskExist(String ddnsid) {
		return mTasks.containsKey(ddnsid);
	}

	/**
	 * Cancels the device's task and forgets it.
	 */
	public synchronized void removeTimerTask(String ddnsid) {
		RalayStopTimerTask task = mTasks.remove(ddnsid);
		if (task != null) {
			task.cancel();
		}
	}

	public synchronized void clearTimerTask() {
		for (RalayStopTimerTask task : mTasks.values()) {
			task.cancel();
		}
		mTasks.clear();
	}
}
