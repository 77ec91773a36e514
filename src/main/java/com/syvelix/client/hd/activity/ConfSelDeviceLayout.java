package com.syvelix.client.hd.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvelix.client.customwidget.Intents;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.hd.customadapter.DeviceDataAdapter;
import com.syvelix.client.hd.customwigdet.BaseLinearLayout;

/**
 * Remote settings, first page: the devices with their login state. A logged-in device opens its
 * settings menu (908).
 */
public class ConfSelDeviceLayout extends BaseLinearLayout {
	private final Handler mHandler;
	private final DeviceDataAdapter mAdapter;
	private boolean isStarted;

	public ConfSelDeviceLayout(Activity activity, Handler handler) {
		super(activity, null);
		mHandler = handler;
		mAdapter = new DeviceDataAdapter(activity);
		mListView = new ListView(activity);
		mListView.setAdapter(mAdapter);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EyeHomeDevice device = (EyeHomeDevice) mAdapter.getItem(position);
				if (device.isLogined()) {
					Message msg = mHandler.obtainMessage(Intents.SHOW_CONF_DEV_LAYOUT);
					msg.getData().putString("devicename", device.getDeviceName());
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	public void onResume() {
		isStarted = true;
		changeState();
	}

	/** A stopped page no longer follows the login state of the devices. */
	public void onStop() {
		isStarted = false;
	}

	/** Rereads the devices and their login state. */
	public void changeState() {
		if (isStarted) {
			mAdapter.refreshList();
		}
	}
}
