package com.syvelix.client.activity;

import com.syvelix.client.R;

/**
 * Device configuration tab: the saved devices, each row opening the device's own settings
 * (DeviceAddActivity). It speaks no configuration protocol to the devices.
 */
public class ConfSelDeviceActivity extends DeviceManagerActivity {

	public ConfSelDeviceActivity() {
		super(R.string.title_config_device, R.drawable.menu_settting, false);
	}
}
