/*
 * Looks up the device named by the "devicename" extra and shows lines from its login response: its
 * name, its type, its channel count and whether it supports talk. An unknown device or one without
 * a login response shows an empty list.
 */
package com.syvelix.client.hd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.syvelix.client.R;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.hd.customwigdet.BaseLinearLayout;
import com.syvelix.client.viewdata.LoginRsp;

import java.util.ArrayList;
import java.util.List;

/**
 * System information of a device: what its login reported.
 */
public class ConfInfoLayout extends BaseLinearLayout {

	public ConfInfoLayout(Activity activity, Handler handler) {
		super(activity, null);
	}

	public void onResume(Bundle data) {
		EyeHomeDevice device = DevicesManager.getInstance(getContext())
				.getEyeHomeDeviceByDevName(data.getString("devicename"));
		List<String> lines = new ArrayList<String>();
		if (device != null && device.getLoginRsp() != null) {
			LoginRsp rsp = device.getLoginRsp();
			String[] types = getResources().getStringArray(R.array.conf_device_types);
			lines.add(getContext().getString(R.string.device) + ": " + device.getDeviceName());
			// Clamps the reported type into the names array: with 5 names, type 7 shows the last
			// name and -1 shows the first.
			lines.add(getContext().getString(R.string.conf_device_type) + ": "
					+ types[Math.min(Math.max(rsp.getDeviceType(), 0), types.length - 1)]);
			lines.add(getContext().getString(R.string.label_channels_count) + ": " + rsp.getChannelNum());
			lines.add(getContext().getString(R.string.talk) + ": "
					+ getContext().getString(rsp.getDualtalkShowTag() != 0 ? R.string.bt_yes : R.string.conf_no));
		}
		showLines(lines);
	}
}
