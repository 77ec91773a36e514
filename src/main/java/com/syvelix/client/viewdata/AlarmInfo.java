/*
 * Carries one pushed alarm from the notification service to the alarm screens. It is Serializable
 * so that it can travel as the "alarmInfo" Intent extra, and select is the only field that can
 * change after construction.
 */
package com.syvelix.client.viewdata;

import java.io.Serializable;

/**
 * An alarm that a device pushed: which device and channel, what happened and when, so that its
 * video can be played.
 */
public class AlarmInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String deviceName;
	private String alarmTypeMsg;
	private String channel;
	private String msg;
	private boolean isNew;
	/**
	 * The notification service sets this to System.currentTimeMillis() when the alarm arrives, and
	 * it becomes the notification's shown time.
	 */
	private long playTime;
	private int alarmType;
	/**
	 * False means the alarm has not been looked at yet; getAlarmListNotSel counts those.
	 */
	private boolean select;
	private int pushType;

	public AlarmInfo(String deviceName, String alarmTypeMsg, String channel, String msg,
			boolean isNew, long playTime, int alarmType, boolean select, int pushType) {
		this.deviceName = deviceName;
		this.alarmTypeMsg = alarmTypeMsg;
		this.channel = channel;
		this.msg = msg;
		this.isNew = isNew;
		this.playTime = playTime;
		this.alarmType = alarmType;
		this.select = select;
		this.pushType = pushType;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getAlarmTypeMsg() {
		return alarmTypeMsg;
	}

	public String getChannel() {
		return channel;
	}

	public String getMsg() {
		return msg;
	}

	public long getPlayTime() {
		return playTime;
	}

	public int getPushType() {
		return pushType;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
