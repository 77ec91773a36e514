/*
 * Holds the figures a device gives at login, such as channel counts, a zero-channel flag, and push
 * and device types, each set and read through its own accessor. It is Serializable, so it can be
 * passed whole as an Intent or Bundle extra.
 */
package com.syvelix.client.viewdata;

import java.io.Serializable;

/**
 * What a device reports at login.
 */
public class LoginRsp implements Serializable {
	/**
	 * A fixed id, so Java serialization does not derive one from the class's shape; adding fields
	 * alone then does not stop older serialized copies from being read.
	 */
	private static final long serialVersionUID = 1L;
	private int channelNum;
	private int analogChNum;
	private int zeroChFlag;
	private int dualtalkShowTag;
	private int pushType;
	private int deviceType;
	private boolean openOrCloseZeroChannel;

	public int getChannelNum() {
		return channelNum;
	}

	public void setChannelNum(int channelNum) {
		this.channelNum = channelNum;
	}

	public int getAnalogChNum() {
		return analogChNum;
	}

	public void setAnalogChNum(int analogChNum) {
		this.analogChNum = analogChNum;
	}

	public int getZeroChFlag() {
		return zeroChFlag;
	}

	public void setZeroChFlag(int zeroChFlag) {
		this.zeroChFlag = zeroChFlag;
	}

	public int getDualtalkShowTag() {
		return dualtalkShowTag;
	}

	public void setDualtalkShowTag(int dualtalkShowTag) {
		this.dualtalkShowTag = dualtalkShowTag;
	}

	public int getPushType() {
		return pushType;
	}

	public void setPushType(int pushType) {
		this.pushType = pushType;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public boolean isOpenOrCloseZeroChannel() {
		return openOrCloseZeroChannel;
	}

	public void setOpenOrCloseZeroChannel(boolean openOrCloseZeroChannel) {
		this.openOrCloseZeroChannel = openOrCloseZeroChannel;
	}
}
