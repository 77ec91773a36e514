/*
 * Lists every saved device with a push switch. A flip of the switch starts
 * PushRegisterIntentService with enable or disable. The service's start and end broadcasts arrive
 * through progressReceive, which keeps the device in mWaiting in between and on an end broadcast
 * sets the device's usedPush. Every change redraws the whole list, and getView recomputes each
 * switch from the device's state.
 */
package com.syvelix.client.hd.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.syvelix.client.R;
import com.syvelix.client.customwidget.Intents;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.hd.customwigdet.BaseLinearLayout;
import com.syvelix.client.service.PushRegisterIntentService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Alarm push of each device: a switch asks the push service to bind or unbind the device. The
 * switch waits from the request's start broadcast to its end, and a logged-out device can't be
 * switched.
 */
public class AlarmManagerLayout extends BaseLinearLayout {
	/**
	 * Rebuilt on each onResume in the order getAllDevices returns; a null result leaves it empty.
	 */
	private final List<EyeHomeDevice> mDevices = new ArrayList<EyeHomeDevice>();
	/** Devices whose bind or unbind has started and not yet ended. */
	private final Set<Integer> mWaiting = new HashSet<Integer>();
	private final BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return mDevices.size();
		}

		@Override
		public Object getItem(int position) {
			return mDevices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled, so every field below is reset for the current device.
				convertView = View.inflate(getContext(), R.layout.security_item, null);
			}
			final EyeHomeDevice device = mDevices.get(position);
			((TextView) convertView.findViewById(R.id.security_textview)).setText(device.getDeviceName());
			Switch pushSwitch = (Switch) convertView.findViewById(R.id.security_switch);
			// The old listener is removed first; otherwise restoring the recycled switch's state
			// would fire requestPush for the device the row showed before.
			pushSwitch.setOnCheckedChangeListener(null);
			pushSwitch.setChecked(device.isUsedPush());
			// Enabled only when the device is logged in and no bind or unbind of its id is
			// pending.
			pushSwitch.setEnabled(device.isLogined() && !mWaiting.contains(device.getDvrId()));
			pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					requestPush(device, isChecked);
				}
			});
			return convertView;
		}
	};

	public AlarmManagerLayout(Activity activity) {
		super(activity, null);
		mListView = new ListView(activity);
		mListView.setAdapter(mAdapter);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void onResume() {
		mDevices.clear();
		EyeHomeDevice[] devices = DevicesManager.getInstance(getContext()).getAllDevices();
		if (devices != null) {
			for (EyeHomeDevice device : devices) {
				mDevices.add(device);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/** The login state of the device changed. */
	public void refreshDevicesData(int dvrId) {
		// The id is not used: the whole list is redrawn, and each row reads the current login
		// state.
		mAdapter.notifyDataSetChanged();
	}

	/** The push service's start and end broadcasts of a bind or unbind. */
	public void progressReceive(Intent intent) {
		// A broadcast without a dvrId uses -1, which matches no device in the lookup below.
		int dvrId = intent.getIntExtra("dvrId", -1);
		String action = intent.getAction();
		if (Intents.ACTION_PUSH_DEVICE_BIND_START.equals(action)
				|| Intents.ACTION_PUSH_DEVICE_UNBIND_START.equals(action)) {
			mWaiting.add(dvrId);
		} else if (Intents.ACTION_PUSH_DEVICE_BIND_END.equals(action)
				|| Intents.ACTION_PUSH_DEVICE_UNBIND_END.equals(action)) {
			mWaiting.remove(dvrId);
			EyeHomeDevice device = DevicesManager.getInstance(getContext()).getEyeHomeDeviceByDvrID(dvrId);
			if (device != null) {
				// A bind end turns push on and an unbind end turns it off, so the switch shows the
				// outcome once redrawn.
				device.setUsedPush(Intents.ACTION_PUSH_DEVICE_BIND_END.equals(action));
			}
		}
		// Redraws on every broadcast so switches are disabled at a start and re-enabled at an end.
		mAdapter.notifyDataSetChanged();
	}

	private void requestPush(EyeHomeDevice device, boolean enable) {
		Intent intent = new Intent(getContext(), PushRegisterIntentService.class);
		intent.setAction(enable ? Intents.ACTION_ENABLE_DEVICE_PUSH : Intents.ACTION_DISABLE_DEVICE_PUSH);
		intent.putExtra("pushid", device.getPushId());
		intent.putExtra("dvrId", device.getDvrId());
		// The push type comes from the login response, which the switch requires by being enabled
		// only for logged-in devices.
		intent.putExtra("pushtype", device.getLoginRsp().getPushType());
		intent.putExtra("devicename", device.getDeviceName());
		// The service sends the start and end broadcasts that progressReceive handles.
		getContext().startService(intent);
	}
}
