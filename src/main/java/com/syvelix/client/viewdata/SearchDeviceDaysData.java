/*
 * Carries one reply of a month's record search: which days of a month have recordings for a
 * device, as a bit mask. The four constructors chain to the first, each adding fields, and any
 * field a constructor does not set stays 0, null or false.
 */
package com.syvelix.client.viewdata;

/**
 * A month search: days is a bit mask, bit i for day i+1.
 */
public class SearchDeviceDaysData {
	private int dvrId;
	private int channel;
	private int year;
	private int month;
	/**
	 * Bit i set means day i+1 has records; for example, days = 5 (binary 101) marks days 1 and 3.
	 */
	private int days;
	private long flag;
	private String deviceName;
	private boolean searchMonth;

	public SearchDeviceDaysData(int dvrId, int days, long flag) {
		this.dvrId = dvrId;
		this.days = days;
		this.flag = flag;
	}

	public SearchDeviceDaysData(int dvrId, int channel, int days, long flag) {
		this(dvrId, days, flag);
		this.channel = channel;
	}

	public SearchDeviceDaysData(int month, int days, String deviceName, int dvrId, long flag) {
		this(dvrId, days, flag);
		this.month = month;
		this.deviceName = deviceName;
	}

	/**
	 * Chains with flag 0 and then adds the year, which the other constructors leave at 0.
	 */
	public SearchDeviceDaysData(int year, int month, int days, String deviceName, int dvrId) {
		this(month, days, deviceName, dvrId, 0);
		this.year = year;
	}

	public int getDvrId() {
		return dvrId;
	}

	public void setDvrId(int dvrId) {
		this.dvrId = dvrId;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public long getFlag() {
		return flag;
	}

	public void setFlag(long flag) {
		this.flag = flag;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public boolean isSearchMonth() {
		return searchMonth;
	}

	public void setSearchMonth(boolean searchMonth) {
		this.searchMonth = searchMonth;
	}
}
