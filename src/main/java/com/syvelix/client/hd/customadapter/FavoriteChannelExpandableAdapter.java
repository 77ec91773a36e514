/*
 * Adapts a list of device groups, each holding its channels, to an expandable list for picking
 * favourite channels. On each draw a group row looks up its device in DevicesManager by name, to
 * show the device's id or IP address and its login icon. A child row shows the channel name and
 * ticks its box when the favourite flag is 1. setmListGroups only swaps the data, so the caller
 * has to notify the list before it redraws.
 */
package com.syvelix.client.hd.customadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvelix.client.R;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.viewdata.ChildInfo;
import com.syvelix.client.viewdata.GroupInfo;

import java.util.List;

/**
 * The devices and their channels on the favourites page; a channel's box is ticked when it is a
 * favourite.
 */
public class FavoriteChannelExpandableAdapter extends BaseExpandableListAdapter {
	private List<GroupInfo> mListGroups;
	private LayoutInflater mInflater;
	private DevicesManager mDevicesManager;

	public FavoriteChannelExpandableAdapter(Context ctx, List<GroupInfo> listGroups) {
		mListGroups = listGroups;
		mInflater = LayoutInflater.from(ctx);
		// Kept for the lookup on each draw, so a group row follows the device's current login
		// state.
		mDevicesManager = DevicesManager.getInstance(ctx);
	}

	public void setmListGroups(List<GroupInfo> listGroups) {
		mListGroups = listGroups;
	}

	@Override
	public int getGroupCount() {
		// A null list gives zero groups, so the list asks for no children.
		return mListGroups == null ? 0 : mListGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mListGroups.get(groupPosition).getListChilds().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mListGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mListGroups.get(groupPosition).getListChilds().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * The device's name and address, and its login state by the icon.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, so every text and image below is set on each call
		// to leave nothing stale from another group.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.favorite_channel_group, null);
		}
		GroupInfo group = (GroupInfo) getGroup(groupPosition);
		((TextView) convertView.findViewById(R.id.favorite_channel_group_name_text)).setText(group.getDeviceName());
		EyeHomeDevice device = mDevicesManager.getEyeHomeDeviceByDevName(group.getDeviceName());
		TextView info = (TextView) convertView.findViewById(R.id.favorite_channel_group_info);
		// Shows the DDNS id when the device logs in by id, otherwise its IP address. A name that
		// DevicesManager does not know shows empty text and the off icon.
		info.setText(device == null ? "" : device.isUseDDNSid() ? device.getDdnsid() : device.getDeviceIP());
		((ImageView) convertView.findViewById(R.id.favorite_item_img)).setImageResource(
				device != null && device.isLogined() ? R.drawable.list_device : R.drawable.list_device_off);
		((ImageView) convertView.findViewById(R.id.favorite_channel_group_img)).setImageResource(
				isExpanded ? R.drawable.device_arrow_down : R.drawable.device_arrow_right);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.favorite_channel_item, null);
		}
		ChildInfo child = (ChildInfo) getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.favorite_channel_name_text)).setText(child.getName());
		((CheckBox) convertView.findViewById(R.id.favorite_channel_check)).setChecked(child.getFavoriteFlag() == 1);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// ExpandableListView reports child clicks only for selectable children, so every channel
		// row can be tapped to toggle it.
		return true;
	}
}
