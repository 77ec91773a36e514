package com.syvelix.client.viewdata;

/**
 * A device user as the device's configuration gives it: the name as UTF-8 bytes.
 */
public class ConfUserData {
	private byte[] userName = new byte[0];

	public ConfUserData(byte[] userName) {
		this.userName = userName;
	}

	public byte[] getUserName() {
		return userName;
	}
}
