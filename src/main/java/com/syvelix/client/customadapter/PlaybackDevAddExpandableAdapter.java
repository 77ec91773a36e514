/*
 * Adapts a list of devices (GroupInfo) and their channels (ChildInfo) to an expandable list. Group
 * rows show device name, address and login state, looked up by name in DevicesManager; child rows
 * show the channel name, status icon and an optional checkbox. Both checkbox click listeners
 * change select flags on the shared GroupInfo/ChildInfo objects, then call notifyDataSetChanged so
 * every visible row redraws from that model. When mFlag is set, offline channels count as usable
 * and selection is capped at four channels in total. Checking a group clears selections in all
 * other groups.
 */
package com.syvelix.client.customadapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvelix.client.R;
import com.syvelix.client.customwidget.CustomToast;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.viewdata.ChildInfo;
import com.syvelix.client.viewdata.GroupInfo;

import java.util.List;

public class PlaybackDevAddExpandableAdapter extends BaseExpandableListAdapter {
	private static final String TAG = PlaybackDevAddExpandableAdapter.class
			.getSimpleName();
	/**
	 * The caller's list is held by reference, not copied, so selection flags set here are seen by
	 * the caller.
	 */
	private List<GroupInfo> groupList;
	private Context mContext;

	private Handler mHandler;

	private DevicesManager devManager = null;

	private LayoutInflater mInflater;

	private boolean mCheakable;

	/**
	 * When true, group and child rows show checkboxes and attach the click listeners; when false,
	 * the checkboxes are hidden and nothing here changes selection.
	 */
	private boolean isShowCheckBox;

	/**
	 * When true, channels are treated as usable even if offline, and the click listeners cap
	 * selection at four channels.
	 */
	private boolean mFlag = false;

	/**
	 * After getSelChildNum this is the number of selected channels plus one; isHaveSelChild sets
	 * it to 0.
	 */
	private int SelCount = 1;

	/**
	 * cheakable is a boxed Boolean unboxed on assignment, so passing null throws a
	 * NullPointerException.
	 */
	public PlaybackDevAddExpandableAdapter(Context ctx,
			List<GroupInfo> ls, Boolean cheakable, boolean isShowCheckBox, boolean flag) {
		this.groupList = ls;
		this.mContext = ctx;
		this.mInflater = LayoutInflater.from(ctx);
		this.mCheakable = cheakable;
		this.isShowCheckBox = isShowCheckBox;
		// Shared device store that getGroupView queries by device name for each non-favorite group
		// row.
		this.devManager = DevicesManager.getInstance(ctx);
		mFlag = flag;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		// Out-of-range positions or a null child list give null instead of throwing.
		if (groupList != null && groupList.size() > groupPosition) {
			List<ChildInfo> childInfos = groupList.get(groupPosition)
					.getListChilds();
			if (childInfos != null && childInfos.size() > childPosition) {
				return childInfos.get(childPosition);
			}
		}
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null child list counts as zero children, but groupList itself must not be null here.
		List<ChildInfo> childInfos = groupList.get(groupPosition)
				.getListChilds();
		return childInfos == null ? 0 : childInfos.size();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ChildViewHolder holder = null;
		// Rows are inflated once and their subviews cached in a ChildViewHolder kept as the view's
		// tag; recycled rows reuse it.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.live_expandble_list_item,
					null);
			holder = new ChildViewHolder();
			holder.channelText = (TextView) convertView
					.findViewById(R.id.live_devicelist_channel_text);
			holder.channelIconImageView = (ImageView) convertView
					.findViewById(R.id.channel_icon_view);
			holder.favoriteCheakBox = (CheckBox) convertView
					.findViewById(R.id.favorite_channel_check);
			holder.channelCheckBox = (CheckBox) convertView
					.findViewById(R.id.channel_checkbox);
			holder.channelDaysText = (TextView) convertView
					.findViewById(R.id.live_channel_days_text);

			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		// alternate the row background by position
		if (childPosition % 2 == 0) {
			convertView
					.setBackgroundResource(R.drawable.live_list_selector_color);
		} else {
			convertView.setBackgroundResource(R.drawable.live_list_selector);
		}

		ChildInfo childInfo = (ChildInfo) getChild(groupPosition, childPosition);
		holder.channelText.setText(childInfo.getName());
		if (mCheakable) {
		}
		if (isShowCheckBox) {
			holder.channelCheckBox.setVisibility(View.VISIBLE);
			// The positions ride on the checkbox tag so the one shared listener can find which
			// channel was clicked.
			holder.channelCheckBox.setTag(new ChildPosInfo(groupPosition,
					childPosition));
			holder.channelCheckBox.setOnClickListener(onCheckBoxClickListener);
			// Checked state is reapplied from the model on every bind because a recycled row still
			// shows its last state.
			holder.channelCheckBox.setChecked(childInfo.isSelect());
		} else {
			holder.channelCheckBox.setVisibility(View.GONE);
		}
		// With mFlag any channel gets an active icon; otherwise only online ones do, and offline
		// channels get the closed icon.
		if (mFlag || childInfo.isOnline()) {

			if (childInfo.isStop()) {
				holder.channelIconImageView
						.setBackgroundResource(R.drawable.mini_channel_playing);
			} else {
				holder.channelIconImageView
						.setBackgroundResource(R.drawable.mini_channel);
				holder.channelCheckBox.setClickable(true);
			}
		} else {
			holder.channelIconImageView
					.setBackgroundResource(R.drawable.mini_channel_close);
			if (isShowCheckBox) {
				// Offline channels cannot be toggled by a click when checkboxes are shown.
				holder.channelCheckBox.setClickable(false);
			}
		}

		return convertView;
	}
	
	/**
	 * True as soon as one channel is selected; false for an empty list.
	 */
	private boolean isExistSelChild(List<ChildInfo> listChilds) {

		int size = listChilds.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				ChildInfo childInfo = listChilds.get(i);
				if (childInfo.isSelect()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Counts selected channels across every group starting from 1. For example, with 3 selected
	 * the result is 4, so the check SelCount > 4 still allows one more; with 4 selected it is 5
	 * and blocks a fifth.
	 */
	protected void getSelChildNum() {
		
		SelCount = 1;
		
		int groudListSize = groupList.size();
		for (int i = 0; i < groudListSize; i++) {
			GroupInfo groupInfo = groupList.get(i);
			int childListSize = groupInfo.getListChilds().size();
			List<ChildInfo> childList = groupInfo.getListChilds();

			for (int j = 0; j < childListSize; j++) {

				ChildInfo childInfo = childList.get(j);
				if (childInfo.isSelect()) {
					SelCount++;
				}
			}
		}
	}

	/**
	 * True if any channel of this group is selected; resetting SelCount here has no effect on the
	 * click checks, since those call getSelChildNum first.
	 */
	protected boolean isHaveSelChild(GroupInfo groupInfo) {

		SelCount = 0;
		int childListSize = groupInfo.getListChilds().size();
		List<ChildInfo> childList = groupInfo.getListChilds();
		for (int j = 0; j < childListSize; j++) {

			ChildInfo childInfo = childList.get(j);
			if (childInfo.isSelect()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * With mFlag, true once min(size, 4) selected channels are found anywhere in the list; for
	 * example 6 channels with 4 selected gives true. Without mFlag, every channel must be
	 * selected.
	 */
	private boolean isAllSelChild(List<ChildInfo> listChilds) {

		int size = listChilds.size();
		if (size > 0) {
			int count = 0;
			int total = size;
			if (size > 4) {
				total = 4;
			}
			for (int i = 0; i < size; i++) {
				ChildInfo childInfo = listChilds.get(i);
				if (mFlag) {
					if (childInfo.isSelect()) {
						if (total == ++count)
							return true;
					}
				} else {
					if (!childInfo.isSelect()) {
						return false;
					}
				}
			}
		}
		// An empty list gives false with mFlag and true without it.
		return mFlag ? false : true;
	}

	@Override
	public Object getGroup(int groupPosition) {
		if (groupList != null && groupList.size() > groupPosition) {
			return (Object) groupList.get(groupPosition);
		}
		return null;
	}

	@Override
	public int getGroupCount() {
		if (groupList != null) {
			return groupList.size();
		} else {
			return 0;
		}

	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.playback_multiselect_listview_item, null);
			holder = new ViewHolder();
			holder.expandFlag = (ImageView) convertView
					.findViewById(R.id.expand_status_img);
			holder.devImg = (ImageView) convertView
					.findViewById(R.id.device_status_img);
			holder.devImg.setVisibility(View.VISIBLE);
			holder.deviceText = (TextView) convertView
					.findViewById(R.id.multiselect_listview_name_text);
			holder.deviceipText = (TextView) convertView
					.findViewById(R.id.multiselect_listview_deviceip);
			holder.deviceportText = (TextView) convertView
					.findViewById(R.id.multiselect_listview_deviceport);
			holder.img = (ImageView) convertView
					.findViewById(R.id.multiselect_listview_img);
			holder.checkSelect = (CheckBox) convertView
					.findViewById(R.id.multiselect_listview_checkbox);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.img.setVisibility(View.GONE);

		GroupInfo groupInfo = (GroupInfo) getGroup(groupPosition);

		if (isShowCheckBox) {
			holder.checkSelect.setVisibility(View.VISIBLE);
			// The group position rides on the tag so the shared group listener knows which device
			// was clicked.
			holder.checkSelect.setTag(groupPosition);
			holder.checkSelect.setOnClickListener(onGroupCheckBoxClickListener);
			// The button drawable shows three states: all channels selected, some selected, or
			// none.
			if (isAllSelChild(groupInfo.getListChilds())) {
				holder.checkSelect.setButtonDrawable(R.drawable.sel_checkbox_selector);
			} else if (isHaveSelChild(groupInfo)) {
				holder.checkSelect.setButtonDrawable(R.drawable.sel_checkbox_selector2);
			} else {
				holder.checkSelect.setButtonDrawable(R.drawable.channel_no_sel);
			}
			holder.checkSelect.setChecked(groupInfo.isSelect());
		} else {

			holder.checkSelect.setVisibility(View.GONE);

		}

		holder.deviceText.setText(groupInfo.getDeviceName());
		// Favorite groups are not looked up as devices, so they hide address, port and checkbox.
		if (!groupInfo.isFavorite()) {
			// The device is found by its name, so the group's name must match a stored device.
			EyeHomeDevice dev = devManager.getEyeHomeDeviceByDevName(groupInfo
					.getDeviceName());
			holder.deviceipText.setVisibility(View.VISIBLE);
			holder.deviceportText.setVisibility(View.VISIBLE);
			// Devices addressed by DDNS id show the id with a label and leave the port blank;
			// others show IP and port.
			if (dev.isUseDDNSid()) {
				holder.deviceipText.setText(mContext
						.getString(R.string.label_device_id) + ":"
						+ dev.getDdnsid());
				holder.deviceportText.setText("");
			} else {
				holder.deviceipText.setText(dev.getDeviceIP());
				holder.deviceportText.setText(String.valueOf(dev
						.getDevicePort()));
			}

			// Only logged-in devices show the down arrow when expanded and allow the group
			// checkbox.
			if (dev.isLogined()) {
				holder.devImg.setBackgroundResource(R.drawable.device_state_on);
				if (isExpanded) {
					holder.expandFlag
							.setBackgroundResource(R.drawable.device_arrow_down);
				} else {
					holder.expandFlag
							.setBackgroundResource(R.drawable.device_arrow_right);
				}
				if (isShowCheckBox) {
					holder.checkSelect.setEnabled(true);
				}
			} else {
				// A device that is not logged in always shows the right arrow, even if its group
				// is expanded.
				holder.expandFlag
						.setBackgroundResource(R.drawable.device_arrow_right);
				holder.devImg
						.setBackgroundResource(R.drawable.device_state_off);
				if (isShowCheckBox) {
					holder.checkSelect.setEnabled(false);
				}
			}
		} else {
			holder.deviceipText.setVisibility(View.GONE);
			holder.deviceipText.setText("");
			holder.deviceportText.setVisibility(View.GONE);
			holder.deviceportText.setText("");
			holder.checkSelect.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		ChildInfo childInfo = (ChildInfo) getChild(groupPosition, childPosition);
		// With mFlag every channel is selectable; otherwise only online ones.
		return mFlag ? true : childInfo.isOnline();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Caches group row subviews, kept as the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView expandFlag;
		ImageView devImg;
		TextView deviceText;
		TextView deviceipText;
		TextView deviceportText;
		ImageView img;
		CheckBox checkSelect;
	}

	class ChildViewHolder {
		TextView channelText;
		ImageView channelIconImageView;
		TextView channelDaysText;
		CheckBox channelCheckBox;
		CheckBox favoriteCheakBox;
	}
	
	/**
	 * Group and child positions of one channel row, stored as its checkbox tag.
	 */
	class ChildPosInfo {
		int groupPos = 0;
		int childPos = 0;

		public ChildPosInfo(int group_index, int child_index) {
			groupPos = group_index;
			childPos = child_index;
		}
	}

	/**
	 * Handles a channel checkbox click by updating the channel and its group's select flag, or by
	 * refusing and redrawing.
	 */
	View.OnClickListener onCheckBoxClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			CheckBox clickedView = (CheckBox) v;

			// The checkbox has already toggled, while the model still holds the old state, so
			// counts below exclude this click.
			boolean isChecked = clickedView.isChecked();

			getSelChildNum();
			if (isChecked && SelCount > 4 && mFlag) {
				// Redrawing rebinds the checkbox from the unchanged model, which undoes the click.
				notifyDataSetChanged();
				CustomToast
						.makeText(mContext, R.string.msg_4_channel_selected,
								2000, 0).show();
			} else {
				ChildPosInfo childPosInfo = (ChildPosInfo) clickedView.getTag();
				GroupInfo groupInfo = (GroupInfo) getGroup(childPosInfo.groupPos);
				ChildInfo childInfo = groupInfo.getListChilds().get(
						childPosInfo.childPos);

				int size = groupInfo.getListChilds().size();

				// With mFlag, a group that already has min(size, 4) channels selected refuses
				// another; the redraw reverts the box.
				if (isChecked && mFlag && isAllSelChild(groupInfo.getListChilds())) {
					notifyDataSetChanged();
				} else if (childPosInfo.childPos >= size) {
					notifyDataSetChanged();
				} else {
					// The group counts as selected while at least one of its channels is selected.
					childInfo.setSelect(isChecked);
					if (isExistSelChild(groupInfo.getListChilds()))
						groupInfo.setSelect(true);
					else
						groupInfo.setSelect(false);
					notifyDataSetChanged();
				}
				
			}
		}
	};

	/**
	 * Handles a group checkbox click by selecting or clearing that group's channels and clearing
	 * selections in other groups.
	 */
	View.OnClickListener onGroupCheckBoxClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CheckBox clickView = (CheckBox) v;
			boolean isChecked = clickView.isChecked();
			getSelChildNum();
			if (isChecked && SelCount > 4 && mFlag) {
				notifyDataSetChanged();
				CustomToast
						.makeText(mContext, R.string.msg_4_channel_selected,
								2000, 0).show();
			} else {

				Integer index = (Integer) v.getTag();
				GroupInfo groupInfo = (GroupInfo) getGroup(index);
				// The group flag follows the click directly, even if none of its channels end up
				// selected.
				groupInfo.setSelect(isChecked);

				// With mFlag only the first four channels are touched; for example a group of 6
				// selects indices 0 to 3.
				int size = groupInfo.getListChilds().size();
				if (mFlag && size > 4) {
					size = 4;
				}

				for (int i = 0; i < size; i++) {

					ChildInfo childInfo = groupInfo.getListChilds().get(i);
					// Without mFlag offline channels keep their current state.
					if (childInfo.isOnline() || mFlag) {
						childInfo.setSelect(isChecked);
					}
				}

				// With mFlag, when checking, this deselects children at index 4 or higher in every
				// group, so no group keeps more than its first four. When unchecking, setSelect(!isChecked)
				// writes true onto children that are already selected, so nothing changes.
				for (int k = 0; k < groupList.size(); k++) {

					GroupInfo g = (GroupInfo) getGroup(k);
					int l = g.getListChilds().size();
					List<ChildInfo> listChilds = g.getListChilds();
					for (int m = 4; mFlag && m < l; m++) {

						ChildInfo childInfo = listChilds.get(m);

						if (childInfo.isSelect()) {
							childInfo.setSelect(!isChecked);
						}
					}
				}

				// When checking, selected channels in every other group are deselected, so
				// selection stays within one device; when unchecking, setSelect(!isChecked) writes
				// true onto already selected channels, leaving them as they are.
				for (int k = 0; k < groupList.size(); k++) {
					if (k != index) {
						GroupInfo g = (GroupInfo) getGroup(k);
						List<ChildInfo> listChilds = g.getListChilds();
						int l = g.getListChilds().size();
						for (int m = 0; m < l; m++) {

							ChildInfo childInfo = listChilds.get(m);
							if (childInfo.isSelect()) {
								childInfo.setSelect(!isChecked);
							}
						}
					}
				}
				// Redraws all rows so group drawables and channel boxes reflect the new flags.
				notifyDataSetChanged();
			}
		}
	};

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
}
