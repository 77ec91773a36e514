/*
 * Backs an expandable list in which each group is a device and each child an entry shown with its
 * name and a fixed file icon. Groups come from the list the caller passes in. Each group header
 * looks up its device name in DevicesManager and shows the device's DDNS id or IP, or a
 * deleted-device message when no device matches. Group ids and child ids are plain positions, and
 * hasStableIds reports true.
 */
package com.syvelix.client.hd.customadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvelix.client.R;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.viewdata.ChildInfo;
import com.syvelix.client.viewdata.GalleryGroupInfo;
import com.syvelix.client.viewdata.GroupInfo;

import java.util.List;

/**
 * @ClassName: CustomExpandableAdapter
 * @Description:ExpandableAdapter类
 */
public class CustomExpandableAdapter extends BaseExpandableListAdapter {
	private static final String TAG = CustomExpandableAdapter.class.getSimpleName();
	
	private Context mContext;
	private List<GalleryGroupInfo> mListGroups;
	private LayoutInflater mInflater;
	private DevicesManager mDevicesManager;

	/**
	 * @Description: 构造函数
	 * 
	 */
	public CustomExpandableAdapter(Context ctx, List<GalleryGroupInfo> listGroups) {
		this.mContext = ctx;
		this.mListGroups = listGroups;
		mInflater = LayoutInflater.from(mContext);
        // mDevicesManager is always null at this point in the constructor, so the instance is
        // always fetched.
        if (mDevicesManager == null) {
            mDevicesManager = DevicesManager.getInstance(ctx);
        }
	}

	@Override
	public int getGroupCount() {
		// A null group list counts as zero groups, so the list shows empty rather than failing.
		int groupCount = mListGroups == null ? 0 : mListGroups.size();
		return groupCount;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int childCount = 0;
		if (mListGroups != null) {
			// A group whose child list is null reports zero children.
			List<ChildInfo> listChilds = mListGroups.get(groupPosition).getListChilds();
			childCount = listChilds == null ? 0 : listChilds.size();
		}
		return childCount;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mListGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Falls back to an empty string when the group has no child list or childPosition is past
		// its end. For example, with 3 children, position 3 returns "".
		Object obj = "";
		List<ChildInfo> listChilds = mListGroups.get(groupPosition).getListChilds();
		if (listChilds != null && listChilds.size() > childPosition) {
			obj = listChilds.get(childPosition);
		}
		return obj;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids follow position, so a group's id changes if groups before it are added or removed.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in every group, e.g. the first child of each group has id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	class GroupViewHolder {
		TextView deviceName;
		TextView deviceInfo;
		ImageView deviceArrowImage;
		ImageView deviceImage;
	}

	class ChildViewHolder {
		TextView pictureNameText;
		ImageView imageViewIcon;
	}

	/**
	 * @Description:设置Group样式
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new GroupViewHolder();
			convertView = mInflater.inflate(R.layout.favorite_channel_group, null);
			mViewHolder.deviceName = (TextView) convertView.findViewById(R.id.favorite_channel_group_name_text);
			mViewHolder.deviceInfo = (TextView) convertView.findViewById(R.id.favorite_channel_group_info);
			mViewHolder.deviceImage = (ImageView) convertView.findViewById(R.id.favorite_item_img);
			mViewHolder.deviceArrowImage = (ImageView) convertView.findViewById(R.id.favorite_channel_group_img);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (GroupViewHolder) convertView.getTag();
		}
		GroupInfo listGroup = (GroupInfo) getGroup(groupPosition);
		mViewHolder.deviceName.setText(listGroup.getDeviceName());
		
		// Matched by device name only. A null result means no stored device has that name, and the
		// header then shows msg_device_delete.
		EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDevName(listGroup.getDeviceName());
		if(eyeHomeDevice != null){
            // Devices set to use a DDNS id show that id; all others show their IP address.
            if (eyeHomeDevice.isUseDDNSid()) {
            	mViewHolder.deviceInfo.setText(eyeHomeDevice.getDdnsid());
            } else {
            	mViewHolder.deviceInfo.setText(eyeHomeDevice.getDeviceIP());
            }
		}else{
			mViewHolder.deviceInfo.setText(mContext.getString(R.string.msg_device_delete));
		}
		
		// The device icon and the arrow are set on every bind, since a recycled header may come
		// from another group.
		mViewHolder.deviceImage.setImageResource(R.drawable.list_device);
		// A down arrow shows an expanded group and a right arrow a collapsed one.
		if (isExpanded) {
			mViewHolder.deviceArrowImage.setImageResource(R.drawable.device_arrow_down);
		} else {
			mViewHolder.deviceArrowImage.setImageResource(R.drawable.device_arrow_right);
		}
		return convertView;
	}

	/**
	 * @Description: 设置Child样式
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = mInflater.inflate(R.layout.picture_item, null);
			holder.pictureNameText = (TextView) convertView.findViewById(R.id.picture_name_text);
			holder.imageViewIcon = (ImageView) convertView.findViewById(R.id.picture_image);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		ChildInfo listChild = (ChildInfo) getChild(groupPosition, childPosition);
		holder.pictureNameText.setText(listChild.getName());
		holder.imageViewIcon.setImageResource(R.drawable.common_file);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true makes the list deliver child clicks.
		return true;
	}

}
