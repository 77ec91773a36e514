/*
 * Describes one saved picture or recording for the gallery. The identifying fields are fixed at
 * construction and have getters only, while the section, the selection and the group and child
 * positions are set later by the code that lays out the gallery. The seven-argument constructor
 * leaves time null; the eight-argument one chains to it and then adds time.
 */
package com.syvelix.client.viewdata;

/**
 * A saved picture (media type 0) or recording (1) of a device's channel. time is the year and
 * month that the gallery groups it under.
 */
public class MediaInfo {
	private String deviceName;
	private int mediaType;
	private int channel;
	private String displayName;
	private String imageName;
	private String videoName;
	private String saveTime;
	private String time;
	/**
	 * section, groupPosition and childPosition start at 0 until set, so a 0 read before layout
	 * cannot tell a real first row from an unset one.
	 */
	private int section;
	private boolean select;
	private int groupPosition;
	private int childPosition;

	public MediaInfo(String deviceName, int mediaType, int channel, String displayName,
			String imageName, String videoName, String saveTime) {
		this.deviceName = deviceName;
		this.mediaType = mediaType;
		this.channel = channel;
		this.displayName = displayName;
		this.imageName = imageName;
		this.videoName = videoName;
		this.saveTime = saveTime;
	}

	public MediaInfo(String deviceName, int mediaType, int channel, String displayName,
			String imageName, String videoName, String saveTime, String time) {
		this(deviceName, mediaType, channel, displayName, imageName, videoName, saveTime);
		this.time = time;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public int getMediaType() {
		return mediaType;
	}

	public int getChannel() {
		return channel;
	}

	public String getImageName() {
		return imageName;
	}

	public String getVideoName() {
		return videoName;
	}

	public String getTime() {
		return time;
	}

	public int getSection() {
		return section;
	}

	public void setSection(int section) {
		this.section = section;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public int getGroupPosition() {
		return groupPosition;
	}

	public void setGroupPosition(int groupPosition) {
		this.groupPosition = groupPosition;
	}

	public int getChildPosition() {
		return childPosition;
	}

	public void setChildPosition(int childPosition) {
		this.childPosition = childPosition;
	}
}
