/*
 * Shows the one account the app knows for the device named by the caller: the login user name,
 * followed by the labels of the rights it holds. It also refills mUsers with that name as UTF-8
 * bytes, which ConfUserEditLayout decodes back with byteToUTF8Str. An unknown device gives an
 * empty list.
 */
package com.syvelix.client.hd.activity;

import android.app.Activity;
import android.os.Handler;

import com.syvelix.client.R;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.hd.customwigdet.BaseLinearLayout;
import com.syvelix.client.network.UserRightParam;
import com.syvelix.client.viewdata.ConfUserData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The users of a device that the app knows: the account it logged in with, and its rights.
 */
public class ConfUserBrowseLayout extends BaseLinearLayout {
	protected final Handler mHandler;
	/**
	 * Cleared and refilled on each onResume; it holds one entry for a known device and none
	 * otherwise.
	 */
	protected final ArrayList<ConfUserData> mUsers = new ArrayList<ConfUserData>();

	public ConfUserBrowseLayout(Activity activity, Handler handler) {
		super(activity, null);
		mHandler = handler;
	}

	public void onResume(String devName) {
		EyeHomeDevice device = DevicesManager.getInstance(getContext()).getEyeHomeDeviceByDevName(devName);
		mUsers.clear();
		List<String> lines = new ArrayList<String>();
		if (device != null) {
			mUsers.add(new ConfUserData(device.getUsrName().getBytes(StandardCharsets.UTF_8)));
			StringBuilder line = new StringBuilder(device.getUsrName());
			UserRightParam right = device.getUsrRight();
			// Rights are null until set, and again after deserialization because the field is
			// transient; then only the name is shown.
			if (right != null) {
				// Each nonzero right appends two spaces and its label: with preview and PTZ rights
				// the line reads the name, the live menu title, then PTZ.
				if (right.UserPreview != 0) {
					line.append("  ").append(getContext().getString(R.string.title_menu_live));
				}
				if (right.UserPlayBack != 0) {
					line.append("  ").append(getContext().getString(R.string.title_menu_remote_play));
				}
				if (right.UserPtzControl != 0) {
					line.append("  PTZ");
				}
			}
			lines.add(line.toString());
		}
		showLines(lines);
	}
}
