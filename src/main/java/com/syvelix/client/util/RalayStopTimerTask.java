package com.syvelix.client.util;

import java.util.TimerTask;

/**
 * The task that ends a device's relayed video when its time is up; one a device, by its id.
 */
public abstract class RalayStopTimerTask extends TimerTask {
	private final String ddnsid;

	public RalayStopTimerTask(String ddnsid) {
		this.ddnsid = ddnsid;
	}

	public String getDdnsid() {
		return ddnsid;
	}
}
