package com.syvelix.client.hd.customadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.syvelix.client.R;
import com.syvelix.client.customadapter.PlaybackDevAddExpandableAdapter;
import com.syvelix.client.viewdata.ChildInfo;
import com.syvelix.client.viewdata.GroupInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The device list of the tablet live and playback tabs: the favourites group and each device with
 * its channels, drawn as the channel picker draws them (a device not logged in is marked off, an
 * offline channel closed). A channel playing in a window is marked as playing and the channel of
 * the selected window is highlighted; in playback up to four channels are picked for the time
 * search, and ticked.
 */
public class ExpandableListAdapter extends PlaybackDevAddExpandableAdapter {

	private static final int MAX_SYNC_CHANNELS = 4;

	private boolean isLive;
	private boolean isSync;
	/** True when the last pick was refused, four channels being picked already. */
	private boolean isPlayChannelFull;
	/** "device:channel" of each channel playing in a window. */
	private final Set<String> mUsingDatas = new HashSet<String>();
	private String mSelectData;
	private final List<ChildInfo> mSyncListChildList = new ArrayList<ChildInfo>();

	public ExpandableListAdapter(Context context, List<GroupInfo> groups) {
		super(context, groups, false, false, false);
	}

	public void setFlagLiveOrPlayback(boolean isLive) {
		this.isLive = isLive;
	}

	public boolean getFlagLiveOrPlayback() {
		return isLive;
	}

	public void setSync(boolean isSync) {
		this.isSync = isSync;
	}

	public boolean isSync() {
		return isSync;
	}

	public List<ChildInfo> getmSyncListChildList() {
		return mSyncListChildList;
	}

	public boolean getPlayChannelStatus() {
		return isPlayChannelFull;
	}

	/**
	 * Picks the channel for the time search, or unpicks it; a fifth pick is refused.
	 */
	public void progressSyncListChild(int groupPosition, int childPosition) {
		ChildInfo childInfo = (ChildInfo) getChild(groupPosition, childPosition);
		int index = indexOfSync(childInfo);
		isPlayChannelFull = index == -1 && mSyncListChildList.size() >= MAX_SYNC_CHANNELS;
		if (index != -1) {
			mSyncListChildList.remove(index);
		} else if (!isPlayChannelFull) {
			mSyncListChildList.add(childInfo);
		}
		notifyDataSetChanged();
	}

	// The lists are rebuilt on each refresh, so channels are matched by device and number.
	private int indexOfSync(ChildInfo childInfo) {
		for (int i = 0; i < mSyncListChildList.size(); i++) {
			ChildInfo picked = mSyncListChildList.get(i);
			if (picked.getDeviceName().equals(childInfo.getDeviceName())
					&& picked.getChannel() == childInfo.getChannel()) {
				return i;
			}
		}
		return -1;
	}

	private static String key(String deviceName, int channel) {
		return deviceName + ":" + channel;
	}

	public void addInUsingData(String deviceName, int channel) {
		mUsingDatas.add(key(deviceName, channel));
		notifyDataSetChanged();
	}

	public void removeInUsingData(String deviceName, int channel) {
		mUsingDatas.remove(key(deviceName, channel));
		notifyDataSetChanged();
	}

	public void removeAllUsingDatas() {
		mUsingDatas.clear();
		notifyDataSetChanged();
	}

	public void setSelectPosition(String deviceName, int channel) {
		mSelectData = key(deviceName, channel);
		notifyDataSetChanged();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView,
				parent);
		ChildInfo childInfo = (ChildInfo) getChild(groupPosition, childPosition);
		String key = key(childInfo.getDeviceName(), childInfo.getChannel());
		if (childInfo.isOnline() && mUsingDatas.contains(key)) {
			view.findViewById(R.id.channel_icon_view).setBackgroundResource(
					R.drawable.mini_channel_playing);
		}
		if (key.equals(mSelectData)) {
			view.setBackgroundResource(R.color.live_list_sel_bg_color);
		}
		// A tap on the row picks the channel, so the box only shows the pick.
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.channel_checkbox);
		checkBox.setVisibility(isLive ? View.GONE : View.VISIBLE);
		checkBox.setClickable(false);
		checkBox.setChecked(indexOfSync(childInfo) != -1);
		return view;
	}
}
