package com.syvelix.client.timebar;

/**
 * One recording on a time bar: its record type, start and end time of day, and both in seconds
 * since midnight.
 */
public class VideoHourOfDayInfo {
	private int type;
	private int startHour;
	private int startMin;
	private int startSec;
	private int endHour;
	private int endMin;
	private int endSec;
	private int startSeconds;
	private int endSeconds;

	public VideoHourOfDayInfo(int type, int startHour, int startMin, int startSec, int endHour,
			int endMin, int endSec, int startSeconds, int endSeconds) {
		this.type = type;
		this.startHour = startHour;
		this.startMin = startMin;
		this.startSec = startSec;
		this.endHour = endHour;
		this.endMin = endMin;
		this.endSec = endSec;
		this.startSeconds = startSeconds;
		this.endSeconds = endSeconds;
	}

	public int getType() {
		return type;
	}

	public int getStartSeconds() {
		return startSeconds;
	}

	public int getEndSeconds() {
		return endSeconds;
	}
}
