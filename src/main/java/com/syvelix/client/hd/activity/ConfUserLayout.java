/*
 * Turns the browse-only user list into the admin's editor. After the browse layout's resume, a
 * tapped row asks the handler for SHOW_CONF_USER_EDIT_LAYOUT. The message carries the row's
 * position and the whole user list, so the edit page can pick that user.
 */
package com.syvelix.client.hd.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.syvelix.client.customwidget.Intents;

/**
 * The users of a device for its admin: a user opens its edit page (918).
 */
public class ConfUserLayout extends ConfUserBrowseLayout {

	public ConfUserLayout(Activity activity, Handler handler) {
		super(activity, handler);
	}

	@Override
	public void onResume(String devName) {
		super.onResume(devName);
		// Set after super.onResume, so this listener replaces any click listener the browse layout
		// installed there.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Message msg = mHandler.obtainMessage(Intents.SHOW_CONF_USER_EDIT_LAYOUT);
				msg.getData().putInt("position", position);
				msg.getData().putSerializable("user_list", mUsers);
				mHandler.sendMessage(msg);
			}
		});
	}
}
