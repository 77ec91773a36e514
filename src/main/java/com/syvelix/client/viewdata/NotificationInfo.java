package com.syvelix.client.viewdata;

/**
 * A notification posted for an alarm: tagged with the device name, numbered by alarmIndex.
 */
public class NotificationInfo {
	public String deviceName;
	public String channel;
	public int alarmIndex;
}
