package com.syvelix.client.hd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.syvelix.client.R;
import com.syvelix.client.hd.customwigdet.BaseLinearLayout;
import com.syvelix.client.util.AppUtil;
import com.syvelix.client.viewdata.ConfUserData;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One user of a device. The page only holds a new password that it is given; the app cannot
 * send it to the device.
 */
public class ConfUserEditLayout extends BaseLinearLayout {
	private String mUserName;
	private String mPassword = "";

	public ConfUserEditLayout(Activity activity, Handler handler) {
		super(activity, null);
	}

	@SuppressWarnings("unchecked")
	public void onResume(Bundle data) {
		ArrayList<ConfUserData> users = (ArrayList<ConfUserData>) data.getSerializable("user_list");
		mUserName = AppUtil.byteToUTF8Str(users.get(data.getInt("position")).getUserName());
		mPassword = "";
		show();
	}

	/** Takes a new password, when both entries agree. */
	public void changePassword(String passwd, String confirm) {
		if (passwd.equals(confirm)) {
			mPassword = passwd;
			show();
		}
	}

	private void show() {
		String stars = new String(new char[mPassword.length()]).replace('\0', '*');
		showLines(Arrays.asList(mUserName, getContext().getString(R.string.hint_password) + ": " + stars));
	}
}
