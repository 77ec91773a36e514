/*
 * Shows alarm messages held in the static PNotificationService.mAlarmInfoList, and binds each
 * row's type text, message and selection color. showDelDialog opens a PromptDialog that carries
 * the row position and mHandler. When message 143 arrives, the handler removes the entry at
 * msg.arg1 from that shared list. It then sends a local broadcast instead of calling
 * notifyDataSetChanged itself.
 */
package com.syvelix.client.hd.customadapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvelix.client.R;
import com.syvelix.client.hd.customwigdet.PromptDialog;
import com.syvelix.client.service.PNotificationService;
import com.syvelix.client.viewdata.AlarmInfo;

import java.lang.ref.WeakReference;
import java.util.List;

public class AlarmMsgAdapter extends BaseAdapter{
	private static final String TAG = AlarmMsgAdapter.class.getSimpleName();
	private Context mContext;
	/**
	 * Scratch field that getView overwrites on every call; it holds no state between rows.
	 */
	private ViewHolder mViewHolder;
	private List<AlarmInfo> mDevicesInfoList;
	private Handler mHandler;
	
	public AlarmMsgAdapter(Context c){
		mContext = c;
		// Keeps a reference to the service's list object itself, so a removal in ProcessHandler
		// changes the list the service holds too.
		mDevicesInfoList = PNotificationService.mAlarmInfoList;
		mHandler = new ProcessHandler(this);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.device_item_info, null);
			mViewHolder.mItemImg = (ImageView) convertView.findViewById(R.id.item_img);
			mViewHolder.mTVItemName = (TextView) convertView.findViewById(R.id.item_device_name);
			mViewHolder.mTVItemInfo = (TextView) convertView.findViewById(R.id.item_info);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		AlarmInfo alarmInfo = (AlarmInfo) getItem(position);
		mViewHolder.mTVItemName.setText(alarmInfo.getAlarmTypeMsg());
		mViewHolder.mTVItemInfo.setText(alarmInfo.getMsg());
		
		// Selected alarms use item_text_color for both texts; all others use
		// alarm_item_no_sel_color. Both branches set the color because views are recycled.
		if(alarmInfo.isSelect()){
			mViewHolder.mTVItemName.setTextColor(mContext.getResources().getColor(R.color.item_text_color));
			mViewHolder.mTVItemInfo.setTextColor(mContext.getResources().getColor(R.color.item_text_color));
		}else{
			mViewHolder.mTVItemName.setTextColor(mContext.getResources().getColor(R.color.alarm_item_no_sel_color));
			mViewHolder.mTVItemInfo.setTextColor(mContext.getResources().getColor(R.color.alarm_item_no_sel_color));
		}
		return convertView;
	}
	
	/**
	 * The dialog gets the position and the handler. The handler later removes the index it finds
	 * in msg.arg1.
	 */
	public void showDelDialog(int pos){
		// 143: 删除报警消息
		new PromptDialog(mContext,pos,mHandler, R.string.bt_delete, R.string.delete_alarm_msg, 143).show();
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
		// Every row reports -1, so item ids do not tell rows apart.
		return -1;
	}
	
	/**
	 * Only notifies; nothing is reloaded, because the list is shared with the service.
	 */
	public void refreshList(){
		notifyDataSetChanged();
	}
	
	public class ViewHolder{
		public TextView mTVItemName;
		public TextView mTVItemInfo;
		public ImageView mItemImg;
	}
	
	static class ProcessHandler extends Handler {
		WeakReference<AlarmMsgAdapter> mWeakReference;
		
		public ProcessHandler(AlarmMsgAdapter deviceDataAdapter) {
			mWeakReference = new WeakReference<AlarmMsgAdapter>(deviceDataAdapter);
		}

		@Override
		public void handleMessage(final Message msg) {
			AlarmMsgAdapter mDeviceDataAdapter = mWeakReference.get();
			switch (msg.what) {
			case 143:
				// msg.arg1 is an int, so remove(int) runs and deletes by index. Later items shift
				// down by one, e.g. removing index 1 from three alarms leaves the old index 2 at
				// index 1.
				mDeviceDataAdapter.mDevicesInfoList.remove(msg.arg1);
				Intent intent = new Intent();
				intent.setAction("com.raysharp.intent.action.REFRESH_ALARM_MSG");
				// Other parts listen for this action to refresh; this adapter does not redraw
				// itself here.
				LocalBroadcastManager.getInstance(mDeviceDataAdapter.mContext).sendBroadcast(intent);
				break;

			default:
				break;
			}
		}
	};

}
