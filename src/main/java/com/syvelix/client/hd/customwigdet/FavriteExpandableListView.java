/*
 * An expandable list of favorite channel groups that refuses a touch whose row belongs to a known
 * device that is not logged in. All other events, and accepted down events, go to the default list
 * handling. The check looks at the touched row's group, so a channel row is judged by its group's
 * device.
 */
package com.syvelix.client.hd.customwigdet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.hd.customadapter.FavoriteChannelExpandableAdapter;
import com.syvelix.client.viewdata.GroupInfo;

public class FavriteExpandableListView extends ExpandableListView {
	private static final String TAG = FavriteExpandableListView.class
			.getSimpleName();

	private DevicesManager mDevicesManager;
	private FavoriteChannelExpandableAdapter mExpandableListAdapter;

	public FavriteExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (mDevicesManager == null) {
			mDevicesManager = DevicesManager.getInstance(context);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		int x = (int) ev.getX();
		int y = (int) ev.getY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// Returning false declines the whole gesture, so the list also gets no move or up
			// events for it.
			if (!onClickDown(ev.getX(), ev.getY(), ev.getRawX(), ev.getRawY())) {
				return false;
			}

			break;
		default:
			return super.onTouchEvent(ev);
		}

		return super.onTouchEvent(ev);
	}

	/**
	 * Re-reads the adapter on every call; the cast assumes the list holds a
	 * FavoriteChannelExpandableAdapter.
	 */
	private FavoriteChannelExpandableAdapter getDragExpandableAdapter() {
		mExpandableListAdapter = (FavoriteChannelExpandableAdapter) getExpandableListAdapter();
		return mExpandableListAdapter;
	}

	private boolean onClickDown(float x, float y, float rawX, float rawY) {
		int x1 = (int) x;
		int y1 = (int) y;
		int mDragPosition = pointToPosition(x1, y1);
		if (mDragPosition == INVALID_POSITION)
			return false;

		long dragListGroupid = getExpandableListPosition(mDragPosition);

		int mDragListGroupPosition = getPackedPositionGroup(dragListGroupid);

		FavoriteChannelExpandableAdapter adapter = getDragExpandableAdapter();
		GroupInfo listGroup = (GroupInfo) adapter
				.getGroup(mDragListGroupPosition);

		EyeHomeDevice deviceInfo = mDevicesManager
				.getEyeHomeDeviceByDevName(listGroup.getDeviceName());

		// A device name the manager does not know is allowed through, like a logged-in device.
		if (deviceInfo != null) {
			return deviceInfo.isLogined();
		}

		return true;
	}
}
