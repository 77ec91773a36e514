package com.syvelix.client.viewdata;

/**
 * The preset points of one channel: entry point-1 is 0 when that point is empty.
 */
public class PTZPresetData {
	private byte[] chnCruiseTime;

	public PTZPresetData(byte[] chnCruiseTime) {
		this.chnCruiseTime = chnCruiseTime;
	}

	public byte[] getChnCruiseTime() {
		return chnCruiseTime;
	}
}
