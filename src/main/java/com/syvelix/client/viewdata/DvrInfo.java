/*
 * Pairs a device id and name with channel numbers; channelList is public and getChannelList
 * returns that same list, so both reach one shared list.
 */
package com.syvelix.client.viewdata;

import java.util.ArrayList;
import java.util.List;

/**
 * A device with the channels that are shown of it.
 */
public class DvrInfo {
	private int dvrID;
	private String dvrName;
	public List<Integer> channelList = new ArrayList<Integer>();

	public int getDvrID() {
		return dvrID;
	}

	public void setDvrID(int dvrID) {
		this.dvrID = dvrID;
	}

	public String getDvrName() {
		return dvrName;
	}

	public void setDvrName(String dvrName) {
		this.dvrName = dvrName;
	}

	public List<Integer> getChannelList() {
		return channelList;
	}
}
