/*
 * Builds the settings menu of one device and sends each tap to the page for it. onResume looks up
 * the device by the name in the bundle and picks the page ids by its type. It keeps each id with
 * its label in mEntries, shows the labels, and installs a click listener that reads the entry at
 * the tapped position. The message it sends carries the admin flag, the device name, and whether
 * the page is about the main or the sub stream.
 */
package com.syvelix.client.hd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.syvelix.client.R;
import com.syvelix.client.customwidget.Intents;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.hd.customwigdet.BaseLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings menu of one device. Its entries open the pages for the kind of device the login
 * reported: an NVR gets the NVR pages, an IP camera the IPC stream pages, any other the DVR pages.
 */
public class ConfigurationLayout extends BaseLinearLayout {
	private final Handler mHandler;
	/**
	 * Each entry is {message what, label string id}; the list order is the row order, so the
	 * tapped position indexes it directly.
	 */
	private final List<int[]> mEntries = new ArrayList<int[]>();
	private String mDevName;
	private int mIsAdmin;

	public ConfigurationLayout(Activity activity, Handler handler) {
		super(activity, null);
		mHandler = handler;
	}

	public void onResume(Bundle data) {
		mDevName = data.getString("devicename");
		EyeHomeDevice device = DevicesManager.getInstance(getContext()).getEyeHomeDeviceByDevName(mDevName);
		// A name that no device has gives a null device, which falls back to the DVR pages and a
		// non-admin flag.
		int type = device == null ? Intents.DEV_TYPE_DVR : device.getDeviceType();
		boolean nvr = type == Intents.DEV_TYPE_NVR;
		boolean ipc = type == Intents.DEV_TYPE_IPC1 || type == Intents.DEV_TYPE_IPC2 || type == Intents.DEV_TYPE_IPC3;
		// Only the device's own admin account may change its users; others may only look at them.
		mIsAdmin = device != null && "admin".equals(device.getUsrName()) ? 1 : 0;
		// Cleared because onResume can run again; without it each resume would append seven more
		// entries.
		mEntries.clear();
		mEntries.add(new int[] { Intents.SHOW_CONF_INFO_LAYOUT, R.string.lable_system_info });
		mEntries.add(new int[] { nvr || ipc ? Intents.SHOW_CONF_NVRLIVE_LAYOUT : Intents.SHOW_CONF_LIVE_LAYOUT,
				R.string.lable_preview_set });
		mEntries.add(new int[] { nvr ? Intents.SHOW_CONF_NVRSTREAM_LAYOUT : ipc ? Intents.SHOW_CONF_IPCSTREAM_LAYOUT
				: Intents.SHOW_CONF_MAINSTREAM_LAYOUT, R.string.lable_main_stream });
		mEntries.add(new int[] { nvr ? Intents.SHOW_CONF_NVRSUBSTREAM_LAYOUT : ipc ? Intents.SHOW_CONF_IPCSUBSTREAM_LAYOUT
				: Intents.SHOW_CONF_SUBSTREAM_LAYOUT, R.string.lable_sub_stream });
		mEntries.add(new int[] { nvr ? Intents.SHOW_CONF_HALFHOUR_SCHEDULE_LAYOUT : Intents.SHOW_CONF_SCHEDULE_LAYOUT,
				R.string.lable_record_schedule });
		mEntries.add(new int[] { Intents.SHOW_CONF_NETWORK_LAYOUT, R.string.lable_network });
		mEntries.add(new int[] { Intents.SHOW_CONF_USER_LAYOUT, R.string.lable_users });
		List<String> lines = new ArrayList<String>();
		for (int[] entry : mEntries) {
			lines.add(getContext().getString(entry[1]));
		}
		showLines(lines);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int what = mEntries.get(position)[0];
				// arg1 carries mIsAdmin, 1 or 0; arg2 stays 0.
				Message msg = mHandler.obtainMessage(what, mIsAdmin, 0);
				msg.getData().putString("devicename", mDevName);
				// Only the NVR and IPC sub-stream pages get CONF_SUB_STREAM. Every other page gets
				// CONF_MAIN_STREAM, the DVR's SHOW_CONF_SUBSTREAM_LAYOUT included.
				msg.getData().putInt("stream_type", what == Intents.SHOW_CONF_NVRSUBSTREAM_LAYOUT
						|| what == Intents.SHOW_CONF_IPCSUBSTREAM_LAYOUT ? Intents.CONF_SUB_STREAM : Intents.CONF_MAIN_STREAM);
				mHandler.sendMessage(msg);
			}
		});
	}
}
