/*
 * Holds the recordings found for one channel of one device on one date; the identifying fields are
 * fixed when built, and callers add recordings through the list the getter hands out.
 */
package com.syvelix.client.timebar;

import java.util.ArrayList;
import java.util.List;

/**
 * The recordings of one channel of a device on one day.
 */
public class VideoOneDayInfo {
	private int dvrId;
	private int channel;
	private int year;
	private int month;
	private int day;
	/**
	 * Never replaced and never null; the getter returns this very list, not a copy, so additions
	 * made through it land here.
	 */
	private List<VideoHourOfDayInfo> videoHourOfDayInfoList = new ArrayList<VideoHourOfDayInfo>();

	public VideoOneDayInfo(int dvrId, int channel, int year, int month, int day) {
		this.dvrId = dvrId;
		this.channel = channel;
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public int getDvrId() {
		return dvrId;
	}

	public int getChannel() {
		return channel;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public List<VideoHourOfDayInfo> getVideoHourOfDayInfoList() {
		return videoHourOfDayInfoList;
	}
}
