package com.syvelix.client.cloudservice;

import com.syvelix.client.db.EyeHomeDevice;

/**
 * Would keep the device list on a cloud server. No such server can be reached from this app and
 * nothing creates this class, so the calls send nothing.
 */
public class CloudServiceManager {

	public void addDev(EyeHomeDevice[] devices) {
	}

	public void ModifyDev(EyeHomeDevice device) {
	}

	public void deleteDev(EyeHomeDevice[] devices) {
	}
}
