/*
 * Feeds the settings menu list. The constructor turns the str_arr_setting string array into rows
 * that each have a normal and a highlighted icon, drops the help and config-view entries, then
 * moves one row to a later slot. getView highlights the row whose name matches the string resource
 * stored through setmSelectedTag. It also shows a badge on the alarm row with
 * PNotificationService's count of unselected alarms.
 */
package com.syvelix.client.hd.customadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvelix.client.R;
import com.syvelix.client.customwidget.AlarmMsgTextLayout;
import com.syvelix.client.service.PNotificationService;

import java.util.ArrayList;
import java.util.List;

public class SettingItemInfoAdapter extends BaseAdapter {
	private static final String TAG = SettingItemInfoAdapter.class.getSimpleName();
	
	List<SettingItem> itemList;

	private Context mContext;

	private LayoutInflater mInflater;

	private ViewHolder mViewHolder;
	
	/**
	 * String resource id of the selected row's title; -1, or any value not above 0, means no
	 * selection, and getView then leaves row backgrounds and icons as inflated or last bound.
	 */
	private int mSelectedTag =-1;	

	public SettingItemInfoAdapter(Context context) {
		mContext = context;
		itemList = getSettingItemList();
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		if (null != convertView) {
			mViewHolder = (ViewHolder) convertView.getTag();

		} else {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.setting_item_info, null);

			mViewHolder.mItemImg = (ImageView) convertView
					.findViewById(R.id.setting_item_img);
			mViewHolder.mTVItemName = (TextView) convertView
					.findViewById(R.id.setting_item_name);
			mViewHolder.alarmCountIcon = (AlarmMsgTextLayout)convertView
					.findViewById(R.id.alarm_msg_count_icon_layout);
			convertView.setTag(mViewHolder);
		}
		
		SettingItem item = (SettingItem) getItem(position);
		// The row's view id becomes its normal icon resource, e.g. R.drawable.menu_alarm for the
		// alarm row, so rows can be told apart by view id.
		convertView.setId(item.itemImag);
		mViewHolder.mTVItemName.setText(item.itemName);	
		
		if(mSelectedTag >0){
			// Matching is by display text, case-insensitive, against the current locale's string
			// for mSelectedTag.
			if(item.itemName.equalsIgnoreCase(mContext.getString(mSelectedTag))){
				convertView.setBackgroundResource(R.color.live_list_sel_bg_color);
				mViewHolder.mItemImg.setImageResource(item.itemImageOn);
			}else{
				convertView.setBackgroundResource(R.color.transparent);
				mViewHolder.mItemImg.setImageResource(item.itemImag);
			}
		}
		
		// The badge appears only on the alarm row, found by its icon, and only when the static
		// alarm list exists and the unselected count is positive; the count is read again to fill
		// the text.
		if((R.drawable.menu_alarm == item.itemImag)&&null!=PNotificationService.mAlarmInfoList
				&&PNotificationService.getAlarmListNotSel()>0){
			mViewHolder.alarmCountIcon.setVisibility(View.VISIBLE);
			mViewHolder.alarmCountIcon.getButtonFloatText().getTextView().setText(String.valueOf(PNotificationService.getAlarmListNotSel()));
		}else{
			mViewHolder.alarmCountIcon.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	@Override
	public int getCount() {
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList == null ? null : itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id -1; the view id set in getView is what distinguishes rows.
		return -1;
	}

	public class ViewHolder {
		public ImageView mItemImg;
		public TextView mTVItemName;	
		public AlarmMsgTextLayout alarmCountIcon;
	}

	/**
	 * Builds rows in array order, mapping each known title to its icon pair; help and config-view
	 * titles map to null and are not added.
	 */
	private List<SettingItem> getSettingItemList() {
		List<SettingItem> itemList = new ArrayList<SettingItem>();
		String[] items = mContext.getResources().getStringArray(R.array.str_arr_setting);
		SettingItem item = null;
		for (int i = 0; i < items.length; i++) {
			if (mContext.getString(R.string.title_menu_device).equals(items[i])) {
				item = new SettingItem(items[i], R.drawable.setting_devicemanage, R.drawable.setting_devicemanage_on);				
			}else if (mContext.getString(R.string.title_favorites).equals(items[i])) {
				item = new SettingItem(items[i], R.drawable.setting_myfavorites,R.drawable.setting_myfavorites_on);				
			}else if (mContext.getString(R.string.title_menu_alarm).equals(items[i])) {
				item = new SettingItem(items[i], R.drawable.menu_alarm,R.drawable.menu_alarm_on);				
			}else if (mContext.getString(R.string.title_menu_help).equals(items[i])) {				
				item = null;
			}else if (mContext.getString(R.string.title_config_view).equals(items[i])) {
				
				item = null;				
			}else if (mContext.getString(R.string.title_menu_security).equals(items[i])) {
			
				item = new SettingItem(items[i], R.drawable.menu_security,R.drawable.menu_security_on);				
			}

			if (item != null) {
				itemList.add(item);
			}

		}
		//change position					
		itemList.add(4, itemList.get(1));
		// Together with the insert above, this moves the row at index 1 to index 3: [A,B,C,D,E]
		// becomes [A,B,C,D,B,E] after add(4, B), then [A,C,D,B,E] once index 1 is removed; the
		// list needs at least four rows or add throws IndexOutOfBoundsException.
		itemList.remove(1);
		
		return itemList;
	}

	public class SettingItem {
		public String itemName;
		public int itemImag;
		/**
		 * Icon shown while this row is the selected one.
		 */
		private int itemImageOn;
		public SettingItem(String itemName, int itemImag,int  onImag) {
			this.itemName = itemName;
			this.itemImag = itemImag;
			this.itemImageOn = onImag;
		}
	}
	
	public int getmSelectedTag() {
		return mSelectedTag;
	}

	public void setmSelectedTag(int mSelectedTag) {
		this.mSelectedTag = mSelectedTag;
	}
	

}
