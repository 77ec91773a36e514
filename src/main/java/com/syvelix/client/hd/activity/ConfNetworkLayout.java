/*
 * Looks up the device named by the "devicename" extra and shows how it is reached: its device id
 * or its IP address, then its port. An unknown device shows nothing.
 */
package com.syvelix.client.hd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.syvelix.client.R;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.hd.customwigdet.BaseLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * How the app reaches a device: its address and port, or its device id.
 */
public class ConfNetworkLayout extends BaseLinearLayout {

	public ConfNetworkLayout(Activity activity, Handler handler) {
		super(activity, null);
	}

	public void onResume(Bundle data) {
		EyeHomeDevice device = DevicesManager.getInstance(getContext())
				.getEyeHomeDeviceByDevName(data.getString("devicename"));
		List<String> lines = new ArrayList<String>();
		if (device != null) {
			// Exactly one identifier line is shown, chosen by useDDNSid, and the port line follows
			// in both cases.
			if (device.isUseDDNSid()) {
				lines.add(getContext().getString(R.string.label_device_id) + ": " + device.getDdnsid());
			} else {
				lines.add(getContext().getString(R.string.label_ip_address) + ": " + device.getDeviceIP());
			}
			lines.add(getContext().getString(R.string.conf_port) + ": " + device.getDevicePort());
		}
		showLines(lines);
	}
}
