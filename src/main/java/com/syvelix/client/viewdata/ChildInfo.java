/*
 * Holds one entry of a device list for the screens, built in one of two ways: as a named channel
 * with its device name and image, or as a device id with a channel count. Fields the chosen
 * constructor does not set start at 0, false or null and are filled in through setters. The object
 * crosses activity or process boundaries as a Parcelable: writeToParcel writes ten fields in a
 * fixed order, and CREATOR reads them back in that same order, so the two must change together.
 * The media list is not part of the parcel, so a copy read back starts with an empty list.
 */
package com.syvelix.client.viewdata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel of a device in a device list, or a device with a mask of its chosen channels.
 */
public class ChildInfo implements Parcelable {
	private String deviceName;
	private String name;
	private int channel;
	private String imageName;
	private int dvrId;
	private int channels;
	private int favoriteFlag;
	private boolean online;
	private boolean select;
	private boolean stop;
	private List<MediaInfo> mediaInfoList = new ArrayList<MediaInfo>();

	public ChildInfo(String deviceName, String name, int channel, String imageName) {
		this.deviceName = deviceName;
		this.name = name;
		this.channel = channel;
		this.imageName = imageName;
	}

	/**
	 * Device form: dvrId and channels are set, while deviceName, name and imageName stay null
	 * until set.
	 */
	public ChildInfo(int dvrId, int channels) {
		this.dvrId = dvrId;
		this.channels = channels;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getName() {
		return name;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public int getDvrId() {
		return dvrId;
	}

	public void setDvrId(int dvrId) {
		this.dvrId = dvrId;
	}

	public int getChannels() {
		return channels;
	}

	public void setChannels(int channels) {
		this.channels = channels;
	}

	public int getFavoriteFlag() {
		return favoriteFlag;
	}

	public void setFavoriteFlag(int favoriteFlag) {
		this.favoriteFlag = favoriteFlag;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public boolean isStop() {
		return stop;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}

	/**
	 * Returns the list itself, so entries a caller adds stay in this object.
	 */
	public List<MediaInfo> getMediaInfoList() {
		return mediaInfoList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// This order is the parcel's layout, and booleans go as 1 or 0.
		out.writeString(deviceName);
		out.writeString(name);
		out.writeInt(channel);
		out.writeString(imageName);
		out.writeInt(dvrId);
		out.writeInt(channels);
		out.writeInt(favoriteFlag);
		out.writeInt(online ? 1 : 0);
		out.writeInt(select ? 1 : 0);
		out.writeInt(stop ? 1 : 0);
	}

	public static final Parcelable.Creator<ChildInfo> CREATOR = new Parcelable.Creator<ChildInfo>() {
		@Override
		public ChildInfo createFromParcel(Parcel in) {
			// Java evaluates the arguments left to right, so they read deviceName, name, channel
			// and imageName in the order writeToParcel wrote them.
			ChildInfo info = new ChildInfo(in.readString(), in.readString(), in.readInt(),
					in.readString());
			info.dvrId = in.readInt();
			info.channels = in.readInt();
			info.favoriteFlag = in.readInt();
			info.online = in.readInt() == 1;
			info.select = in.readInt() == 1;
			info.stop = in.readInt() == 1;
			return info;
		}

		@Override
		public ChildInfo[] newArray(int size) {
			return new ChildInfo[size];
		}
	};
}
