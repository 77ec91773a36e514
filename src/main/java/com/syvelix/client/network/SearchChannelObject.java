package com.syvelix.client.network;

/**
 * One recording of a channel on a searched day, from its start to its end time, of a record type.
 */
public class SearchChannelObject {
	public int type;
	public int startHour;
	public int startMin;
	public int startSec;
	public int endHour;
	public int endMin;
	public int endSec;
}
