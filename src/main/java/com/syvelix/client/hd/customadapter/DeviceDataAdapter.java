/*
 * Lists all devices returned by DevicesManager. Each row shows the device name, either IP and port
 * or its DDNS id, the channel count, and an online or offline icon. The list is loaded in the
 * constructor and loaded again by refreshList. addDeviceInfo and setmDevicesInfoList change the
 * list without notifying, so their changes show only after notifyDataSetChanged runs.
 */
package com.syvelix.client.hd.customadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvelix.client.R;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: DeviceDataAdapter
 * @Description:设备列表Adapter类
 */
public class DeviceDataAdapter extends BaseAdapter{
	private static final String TAG = DeviceDataAdapter.class.getSimpleName();
	private Context mContext;
	private ViewHolder mViewHolder;
	private DBhelper mDBhelper;
	private DevicesManager mDevicesManager;
	private List<EyeHomeDevice> mDevicesInfoList;
	
	/**
	 * @Description: 构造方法
	 */
	public DeviceDataAdapter(Context c){
		mContext = c;
        // Both manager fields are always null when the constructor runs, so both instances are
        // always fetched before loadDevicesInfo needs mDevicesManager.
        if (mDevicesManager == null) {
            mDevicesManager = DevicesManager.getInstance(mContext);
        }
        if(mDBhelper == null){
        	mDBhelper = DBhelper.getInstance(mContext);
        }
        mDevicesInfoList = loadDevicesInfo();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.device_item_info, null);
			mViewHolder.mItemImg = (ImageView) convertView.findViewById(R.id.item_img);
			mViewHolder.mTVItemName = (TextView) convertView.findViewById(R.id.item_device_name);
			mViewHolder.mTVItemInfo = (TextView) convertView.findViewById(R.id.item_info);
			mViewHolder.mRightImg = (ImageView) convertView.findViewById(R.id.item_right_img);
			// The right-hand image is made visible only at inflation; recycled views keep it
			// visible.
			mViewHolder.mRightImg.setVisibility(View.VISIBLE);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		EyeHomeDevice deviceInfo = (EyeHomeDevice) getItem(position);
		mViewHolder.mTVItemName.setText(deviceInfo.getDeviceName());
		StringBuilder strItemInfoStr = null;
		// Builds "label:value," then the channel label. A device without a DDNS id on port 80 with
		// 4 channels shows the IP label, the IP, ":80,", then the channel label and "4".
		if (!deviceInfo.isUseDDNSid()) {
			strItemInfoStr = new StringBuilder();
			strItemInfoStr.append(mContext.getString(R.string.label_ip_address) + ":");
			strItemInfoStr.append(deviceInfo.getDeviceIP() + ":" + deviceInfo.getDevicePort() + ",");
			strItemInfoStr.append(mContext.getString(R.string.label_channels_count) + ":");
			// An odd channel count is reduced by one and written back into the device object, so 5
			// becomes 4 both on screen and in the EyeHomeDevice this list holds; a count of 1
			// becomes 0.
			if(deviceInfo.getChannelNum() % 2 == 1){
				deviceInfo.setChannelNum(deviceInfo.getChannelNum()-1);
				strItemInfoStr.append(deviceInfo.getChannelNum());
			}else{
				strItemInfoStr.append(deviceInfo.getChannelNum());
			}
		} else {
			strItemInfoStr = new StringBuilder();
			strItemInfoStr.append(mContext.getString(R.string.label_device_id) + ":");
			strItemInfoStr.append(deviceInfo.getDdnsid() + ",");
			strItemInfoStr.append(mContext.getString(R.string.label_channels_count) + ":");
			// Same odd-to-even change as the IP branch, applied to devices that use a DDNS id.
			if(deviceInfo.getChannelNum() % 2 == 1){
				deviceInfo.setChannelNum(deviceInfo.getChannelNum()-1);
				strItemInfoStr.append(deviceInfo.getChannelNum());
			}else{
				strItemInfoStr.append(deviceInfo.getChannelNum());
			}
		}
		
		// A logged-in device gets list_device; any other gets list_device_off.
		if(deviceInfo.isLogined()){
			mViewHolder.mItemImg.setImageResource(R.drawable.list_device);
		}else{
			mViewHolder.mItemImg.setImageResource(R.drawable.list_device_off);
		}

		mViewHolder.mTVItemInfo.setText(strItemInfoStr.toString());
		return convertView;
	}
	
	public class ViewHolder {
		public TextView mTVItemName;
		public TextView mTVItemInfo;
		public ImageView mItemImg;
		public ImageView mRightImg;
	}

	@Override
	public int getCount() {
		return mDevicesInfoList == null ? 0 : mDevicesInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDevicesInfoList == null ? null : mDevicesInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports -1, so item ids do not tell devices apart.
		return -1;
	}

	/**
	 * @Description: 添加设备
	 */
	public void addDeviceInfo(EyeHomeDevice deviceInfo){
		// Appends to the current list without notifying the view.
		mDevicesInfoList.add(deviceInfo);
	}
	
	/**
	 * @Description:  加载设备信息
	 */
	private List<EyeHomeDevice> loadDevicesInfo() {
		// Returns null, not an empty list, when getAllDevices returns null; getCount then reports
		// 0 rows.
		List<EyeHomeDevice> devicesInfoList = new ArrayList<EyeHomeDevice>();
		EyeHomeDevice[] eyeHomeDevices = mDevicesManager.getAllDevices();
		if (eyeHomeDevices == null) {
			devicesInfoList = null;
		} else {
			for (int i = 0; i < eyeHomeDevices.length; i++) {
				devicesInfoList.add(eyeHomeDevices[i]);
			}
		}
		return devicesInfoList;
	}
	
	/**
	 * @Description:  用于设备改变动态刷新界面函数
	 */
	public void refreshList(){
		// Replaces the list object, so anything holding the old list from getmDevicesInfoList no
		// longer sees what this adapter shows.
		mDevicesInfoList = loadDevicesInfo();
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, not a copy; changes to it reach this adapter without a notify.
	 */
	public List<EyeHomeDevice> getmDevicesInfoList() {
		return mDevicesInfoList;
	}

	public void setmDevicesInfoList(List<EyeHomeDevice> mDevicesInfoList) {
		this.mDevicesInfoList = mDevicesInfoList;
	}
	
}
