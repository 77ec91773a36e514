package com.syvelix.client.viewdata;

/**
 * One window's picture in a snapshot of a whole page.
 */
public class SnapshotInfo {
	public int dvrId;
	public int channel;
	public String devName;
	public String imagepath;
	public boolean gotPic;
}
