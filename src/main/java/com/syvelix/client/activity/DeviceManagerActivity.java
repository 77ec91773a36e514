/*
 * Lists the saved devices as a fragment tab, in one of two modes. The no-argument constructor
 * makes the managing tab, with an add button and long-press deletion. Subclasses pass their own
 * title, menu icon and isManager false. onActivityCreated builds the title bar and the list from
 * DevicesManager and DeviceDataAdapter. Between onResume and onPause the list refreshes whenever
 * the LOGIN_DATA_CHANGE broadcast arrives. Deleting a device clears its database rows, logs it out
 * and removes it from DevicesManager, in that order.
 */
package com.syvelix.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gc.materialdesign.views.Dialog;
import com.syvelix.client.R;
import com.syvelix.client.customwidget.HeadLayout;
import com.syvelix.client.customwidget.ResideMenu;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.hd.customadapter.DeviceDataAdapter;

/**
 * Device tab: the saved devices with their login state. The title bar's add button opens an
 * empty DeviceAddActivity, a row opens it for that device, a long press deletes the device.
 */
public class DeviceManagerActivity extends AppBaseFragment {

	/**
	 * Title text and side-menu icon come from the constructor; mMenuRes is the icon passed to
	 * openMenu when the home button opens the menu.
	 */
	private final int mTitleRes;
	private final int mMenuRes;
	/**
	 * Decides whether the rows get long-press deletion and whether the title bar gets an add icon.
	 */
	private final boolean isManager;
	private View parentView;
	private ResideMenu resideMenu;
	private DeviceDataAdapter mDeviceDataAdapter;
	private DevicesManager mDevManager;

	/** Redraws the rows when a device logs in or fails to. */
	private final BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver is registered only from onResume, which runs after onActivityCreated
			// has created the adapter, so the adapter exists here.
			mDeviceDataAdapter.refreshList();
		}
	};

	/**
	 * The framework re-creates fragments through a public no-argument constructor; this one yields
	 * the full managing device tab.
	 */
	public DeviceManagerActivity() {
		this(R.string.title_menu_device, R.drawable.menu_device, true);
	}

	/** isManager false leaves out adding and deleting: the rows only open the device's form. */
	protected DeviceManagerActivity(int titleRes, int menuRes, boolean isManager) {
		mTitleRes = titleRes;
		mMenuRes = menuRes;
		this.isManager = isManager;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.tab_list, container, false);
		return parentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mDevManager = DevicesManager.getInstance(getActivity());
		initHeadListener();
		ListView listView = (ListView) parentView.findViewById(R.id.tab_list_view);
		mDeviceDataAdapter = new DeviceDataAdapter(getActivity());
		listView.setAdapter(mDeviceDataAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EyeHomeDevice device = (EyeHomeDevice) mDeviceDataAdapter.getItem(position);
				Intent intent = new Intent(getActivity(), DeviceAddActivity.class);
				// The form receives only the device name; the add button starts it with no extras
				// at all.
				intent.putExtra("devicename", device.getDeviceName());
				startActivity(intent);
			}
		});
		// Only the managing tab lets a long press delete a device.
		if (isManager) {
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					showDeleteDialog((EyeHomeDevice) mDeviceDataAdapter.getItem(position));
					return true;
				}
			});
		}
	}

	private void initHeadListener() {
		mHead = (HeadLayout) parentView.findViewById(R.id.tab_list_head);
		// Only the managing tab passes an icon for the next button; the other tab passes 0.
		mHead.setTitle(R.string.home, mTitleRes, 0, isManager ? R.drawable.titlebar_add_dev : 0);
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (resideMenu == null) {
					resideMenu = ((MainActivity) getActivity()).getResideMenu();
				}
				resideMenu.openMenu(mMenuRes);
			}
		});
		mHead.mNextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), DeviceAddActivity.class));
			}
		});
	}

	private void showDeleteDialog(final EyeHomeDevice device) {
		// The dialog is titled with the device name, and only its delete button goes on to
		// deleteDevice.
		Dialog dialog = new Dialog(getActivity(), device.getDeviceName(), getString(R.string.bt_cancel),
				getString(R.string.bt_delete));
		dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDevice(device);
			}
		});
		dialog.show();
	}

	/** As the tablet's settings delete a device: its rows, then logout, then the device list. */
	void deleteDevice(EyeHomeDevice device) {
		// Logout runs before deleteDevices, while the device is still in the manager's list; the
		// adapter then rereads the list.
		DBhelper.getInstance(getActivity()).delDevice(device.getDeviceName());
		mDevManager.deviceLogout(device);
		mDevManager.deleteDevices(device);
		mDeviceDataAdapter.refreshList();
		showToast(R.string.msg_device_delete);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on resume brings in devices added or edited in DeviceAddActivity after the
		// user returns.
		mDeviceDataAdapter.refreshList();
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLoginReceiver,
				new IntentFilter("com.syvelix.clienthd.LOGIN_DATA_CHANGE"));
	}

	@Override
	public void onPause() {
		// Unregistering here pairs with the registration in onResume, so no login broadcasts reach
		// the list while the tab is paused.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoginReceiver);
		super.onPause();
	}
}
