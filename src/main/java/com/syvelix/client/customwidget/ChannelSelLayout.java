/*
 * Builds an expandable list with a favourites group followed by one group per known device and its
 * channels, and turns taps and the select button into messages on the Handler passed to initView.
 * A host calls initView first, which wires the header, fetches the device singletons and can
 * rebuild the caller's group list in place. It then calls onResume, which attaches the adapter and
 * the click listeners. ProcessHandler handles 600, posted after a password change, and 601, which
 * rebuilds the groups. viewInfoUpdate flips a device's zero-channel flag and posts 601 to the
 * caller's handler.
 */
package com.syvelix.client.customwidget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.gc.materialdesign.views.ButtonIconText;
import com.gc.materialdesign.views.Dialog;
import com.syvelix.client.R;
import com.syvelix.client.customadapter.PlaybackDevAddExpandableAdapter;
import com.syvelix.client.db.ApplicationAttr;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.util.AppUtil;
import com.syvelix.client.util.DataObserver;
import com.syvelix.client.viewdata.ChildInfo;
import com.syvelix.client.viewdata.GroupInfo;
import com.syvelix.client.viewdata.PlayVideoData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Channel selection view listing the devices and their channels.
 */
public class ChannelSelLayout extends LinearLayout implements DataObserver{
	private static final String TAG = ChannelSelLayout.class.getSimpleName();
	/** Interface controls, title control **/
	private HeadLayout mHead;
	private ButtonIconText mSelectBtn;
	private ExpandableListView exListView = null;
	private PlaybackDevAddExpandableAdapter exAdapter = null;

	/** Play video parameters class list **/
	private List<PlayVideoData> mPlayVideoDataList;
	
	private Handler mHandler;
	private List<GroupInfo> groupList;
	/**
	 * Stays -1 until initView. It picks the mode: 4 shows the select bar and checkboxes, and 2 or
	 * 5 let a child tap send a single channel back.
	 */
	private int requestCode = -1;
	
	private  boolean isFavorite = false;
	private Context mContext;
	
	private DevicesManager devManager = null;
	private EyeHomeDevice[] devices = null;
	private SQLiteDatabase db = null;
	private DBhelper dbhelper = null;
	/** Current device handle **/
	EyeHomeDevice dev = null;

	private Handler mLocalHandler;
	private LinearLayout mSelectChnlayout;
	public SCDevice scDevice;
	private DataUpdater mDataUpdater;
	
	/**
	 * Overwritten for each device that has a login response in getDeviceFromManager, so it ends up
	 * holding the last such device's case; it is sent with a multi-selection as "notZero".
	 */
	private boolean notZero;
	private View mGoBackView;

	public ChannelSelLayout(Context context) {
        super(context);
    }
	
	/**
	 * The one-argument constructor inflates nothing and leaves mContext unset, so only this
	 * constructor prepares the view for initView.
	 */
	public ChannelSelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.remoteplayback, this, true);
		DataUpdater.getInstance().registerObserver((DataObserver) this);
	}
	
	/**
	 * Must run before onResume, because onResume needs devManager and exListView, which are set
	 * here. pList and gList are kept by reference, and isGetData refills gList from the device
	 * manager.
	 */
	public void initView(int reqCode, boolean isFav, List<PlayVideoData> pList, 
			List<GroupInfo> gList, Handler handler, boolean isShowView, boolean isGetData){
		this.mHandler = handler;
		this.requestCode = reqCode;
		boolean isFavorite = this.isFavorite;
		this.mPlayVideoDataList = pList;
		this.groupList = gList;
		exListView = (ExpandableListView) findViewById(R.id.playbacklistview);
		mSelectChnlayout = (LinearLayout) findViewById(R.id.select_chn_layout);
		// Mode 4 is multi-select: only here is the select button found and wired to
		// progressSelDevs.
		if(requestCode==4){
			mSelectChnlayout.setVisibility(View.VISIBLE);
			mSelectBtn = (ButtonIconText)findViewById(R.id.select_btn);
			mSelectBtn.getTextView().setTextColor(getResources().getColor(R.color.sel_channel_text_color));
			mSelectBtn.setOnClickListener(onClickListener);
		}else{
			mSelectChnlayout.setVisibility(View.GONE);
		}
		
		// The go-back view is looked up and wired only in landscape, and it sends 155 just as the
		// header's undo button does.
		if(isOrientationLand()){
			mGoBackView = (View) findViewById(R.id.goback_view);
			mGoBackView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(mHandler != null){
						mHandler.sendEmptyMessage(155);
					}
				}
			});
		}
		
		initHeadListener(isShowView);
		initDevice();
		if(isGetData){
		    getDeviceFromManager();
		}
		
		// The adapter is still null on the first call, because onResume creates it.
		if(exAdapter != null){
			exAdapter.notifyDataSetChanged();
		}
	}

	
	/**
	 * Whether the screen is in landscape orientation.
	 */
	private boolean isOrientationLand(){
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Sends the selected channels to the handler, or shows a toast when none is selected.
	 */
	private void progressSelDevs(){
		// Keeps a child only if both it and its group are selected. For example, group A
		// (selected) with ch0 selected and ch1 not, plus group B (unselected) with ch0 selected,
		// gives [A ch0].
		ArrayList<ChildInfo> mSelList = new ArrayList<ChildInfo>();
		ChildInfo childInfo;
		int size = groupList.size();
		for (int i = 0; i < size; i++) {
			GroupInfo groupInfo = groupList.get(i);
			if (groupInfo.isSelect()) {
				List<ChildInfo> mChildInfos = groupInfo.getListChilds();
				int childSize = mChildInfos.size();
				for (int j = 0; j < childSize; j++) {
					childInfo = mChildInfos.get(j);
					if (childInfo.isSelect()) {
						mSelList.add(childInfo);
					}
				}
			}
		}
		if (mSelList.size() > 0) {
			if (exAdapter != null) {
				exAdapter.notifyDataSetChanged();
			}
			if (mHandler != null) {
				// Message 154 carries arg1 = requestCode, the list under "sel_list", notZero, and
				// fixed devicename, channel and isFavorite values.
				Message msg = mHandler.obtainMessage();
				msg.what = 154;
				msg.arg1 = requestCode;
				Bundle bundle = new Bundle();
				bundle.putString("devicename", "");
				bundle.putInt("channel", 0);
				bundle.putBoolean("isFavorite", false);
				bundle.putBoolean("notZero", notZero);
				bundle.putParcelableArrayList("sel_list", mSelList);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		} else {
			CustomToast.makeText(mContext, R.string.no_selected_devices,
					2000, 0)
					.show();
		}

	}

	/**
	 * onReInit runs first so the device manager gets a live local handler. The DB path is set up
	 * only when it is null or empty. The adapter is built once, with checkboxes only in mode 4,
	 * and is refreshed on every resume.
	 */
	public void onResume() {
		onReInit();
		if(ApplicationAttr.getEyehomedbdir() == null 
				|| ApplicationAttr.getEyehomedbdir().equalsIgnoreCase("")){
			AppUtil.initDBPath(mContext);
		}
		selectChildEvent();
		
		boolean isShowCheckBox = false;
		if(requestCode==4){
			isShowCheckBox = true;
		}
		if (exAdapter == null) {
			exAdapter = new PlaybackDevAddExpandableAdapter(mContext, groupList, false,
					isShowCheckBox, false);

			exListView.setAdapter(exAdapter);
		}
		exAdapter.notifyDataSetChanged();
	}
	
	public void onReInit(){
		// A new handler is made on every resume. It holds the view only through a weak reference.
		mLocalHandler = new ProcessHandler(this);
		devManager.setAddDevHandler(mLocalHandler);
	}
	
	public void onPause(){
		// The password-change thread reads this field once before posting, so while paused its 600
		// message is dropped. devManager keeps the handler it was given.
		mLocalHandler = null;
	}
	
	public void onDestroy(){
		// groupList is the caller's list, so clearing it empties it for the caller too.
		groupList.clear();
		exAdapter = null;
		exListView = null;
	}

	/**
	 * Fetches the singletons lazily. scDevice.init() and the data-updater hookup run only on the
	 * first call for this view.
	 */
	private void initDevice() {
		if (devManager == null) {
			devManager = DevicesManager.getInstance(mContext);
		}
		
		if (scDevice == null) {
			scDevice = SCDevice.getInstance();
			scDevice.init();

		}
		if (mDataUpdater == null) {
			mDataUpdater = DataUpdater.getInstance();
			scDevice.setDataUpdater(mDataUpdater);
			mDataUpdater.registerObserver((DataObserver) this);
		}
		
		if(dbhelper == null){
			dbhelper = DBhelper.getInstance(mContext);
		}

		// The array is replaced whenever the manager hands back a different array reference.
		if (devices == null) {
			devices = devManager.getAllDevices();
		}else if(devices != devManager.getAllDevices()){
			devices = devManager.getAllDevices();
		}
	}

	private void initHeadListener(boolean isShowView) {
		mHead = (HeadLayout)findViewById(R.id.remoteplayback_head);
		if(!isShowView){
			mHead.setVisibility(View.GONE);
		}else{
			int nextStr = R.drawable.titlebar_add_dev;
			//next button
			mHead.mNextBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(mHandler != null){
						Message msg = mHandler.obtainMessage();
						msg.what = 300;
						Bundle bundle=new Bundle(); 
						bundle.putBoolean("source", true);
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}
				}
			});
			//title & undo button
			mHead.setTitle(R.string.undo, R.string.title_config_device, 0, nextStr);
			mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(mHandler != null){
						mHandler.sendEmptyMessage(155);
					}
				}
			});
		}
	}
	
	
	/**
	 * Rebuilds groupList from scratch. The favourites group always sits at index 0 with no
	 * children. A device without a login response gets an empty group. The analog channel count is
	 * read only for device type 6 and is passed on to the channel-name lookup.
	 */
	private void getDeviceFromManager() {
		groupList.clear();
		// The favourite channels come first, as one group that a tap plays (selectChildEvent).
		GroupInfo favoriteGroup = new GroupInfo(mContext.getString(R.string.title_favorites));
		favoriteGroup.setFavorite(true);
		groupList.add(favoriteGroup);
		int devicesCount,i;
		if (devices != null) {
			devicesCount = devices.length;
			for (i = 0; i < devicesCount; i++) {
				EyeHomeDevice eyeHomeDevice = devices[i];
				GroupInfo groupInfo = new GroupInfo(eyeHomeDevice.getDeviceName());
				groupInfo.setDvrId(eyeHomeDevice.getDvrId());
				groupInfo.setFavorite(false);
				
				int size = eyeHomeDevice.getChannelNum();
				int AnalogChNum = 0;
				if(eyeHomeDevice.getLoginRsp()!=null
						&& (AppUtil.getDeviceType(eyeHomeDevice)==6)){
					AnalogChNum = eyeHomeDevice.getLoginRsp().getAnalogChNum();
				}
				
				if (eyeHomeDevice.getLoginRsp() != null) {
					int zeroChannel = eyeHomeDevice.getLoginRsp().getChannelNum();
					int j;
					String name_index;
					
					// The zero child's channel index equals the login response's channel count,
					// one past the last regular channel: with 8 channels it gets channel 8.
					ChildInfo zero = new ChildInfo(eyeHomeDevice.getDeviceName(), "ZIP Channel", zeroChannel, null);
					zero.setDvrId(eyeHomeDevice.getDvrId());
					zero.setStop(false);
					zero.setOnline(true);
					
					// When the zero-channel flag is 1 and the open/close flag is false, the zero
					// child goes first, followed by the login response's channel count of regular
					// channels. Otherwise the device's own channel count is listed, with no zero
					// child.
					if ((eyeHomeDevice.getLoginRsp().getZeroChFlag()==1&&
							!eyeHomeDevice.getLoginRsp().isOpenOrCloseZeroChannel())) {
						//zero channel available: list it before the regular channels.
						notZero = false;
						groupInfo.getListChilds().add(zero);
						for(j=0;j<zeroChannel;j++){
							name_index=AppUtil.getChannelName(mContext, j, AnalogChNum);
							ChildInfo childInfo = new ChildInfo(
									eyeHomeDevice.getDeviceName(), name_index, j, null);
							childInfo.setDvrId(groupInfo.getDvrId());
							childInfo.setStop(checkChannleIsPlay(
									eyeHomeDevice.getDeviceName(), j));
							childInfo.setOnline(devManager.checkChannleIsOnline(eyeHomeDevice.getDvrId(), j));
							groupInfo.getListChilds().add(childInfo);
						}
						
					}else{
						//no zero channel: list the regular channels only.
						notZero = true;
						for(j=0;j<size;j++){
							name_index=AppUtil.getChannelName(mContext, j, AnalogChNum);
							ChildInfo childInfo = new ChildInfo(
									eyeHomeDevice.getDeviceName(), name_index, j, null);
							childInfo.setDvrId(groupInfo.getDvrId());
							childInfo.setStop(checkChannleIsPlay(
									eyeHomeDevice.getDeviceName(), j));
							childInfo.setOnline(devManager.checkChannleIsOnline(eyeHomeDevice.getDvrId(), j));
							groupInfo.getListChilds().add(childInfo);
						}
						
					}
					//open or close zerochannel.
					if(eyeHomeDevice.getLoginRsp().isOpenOrCloseZeroChannel()){
						//close channel
						if(groupInfo.getListChilds().size()>eyeHomeDevice.getLoginRsp().getChannelNum() ){
							groupInfo.getListChilds().remove(eyeHomeDevice.getLoginRsp().getChannelNum()) ;
						}
					}
				}
				groupList.add(groupInfo);
			}
		}

	}

	/**
	 * Refreshes the channel list of the device with the given dvrId.
	 * 
	 * @param dvrId
	 */
	private void refreshDevicesData(int dvrId) {
		// Acts only on the non-favourite group whose dvrId and device name both match. A logged-in
		// device is rebuilt only when its child count differs, with names padded to two digits
		// (j=0 gives "01", j=9 gives "10"). A logged-out device's children are cleared.
		int size = groupList.size();
		for (int i = 0; i < size; i++) {
			GroupInfo groupInfo = groupList.get(i);
			if (!groupInfo.isFavorite()) {
				if(groupInfo.getDvrId() == dvrId){
					EyeHomeDevice eyeHomeDevice = devManager.getEyeHomeDeviceByDvrID(dvrId);
					if(eyeHomeDevice != null 
							&& groupInfo.getDeviceName().equals(eyeHomeDevice.getDeviceName())){
						if (eyeHomeDevice.isLogined()) {
							int length = eyeHomeDevice.getChannelNum();
							if (groupInfo.getListChilds().size() != length) {
								groupInfo.getListChilds().clear();
								String name_index,chIndex;
								for (int j = 0; j < length; j++) {
									int index = j+1;
									chIndex = String.valueOf(index);
									if(index<10){
										chIndex = "0"+index;
									}
									name_index = getResources().getString(
											R.string.channel)
											+ " "
											+ chIndex;
									ChildInfo childInfo = new ChildInfo(
											eyeHomeDevice.getDeviceName(),
											name_index, j, null);
									childInfo.setStop(checkChannleIsPlay(
											eyeHomeDevice.getDeviceName(), j));
									groupInfo.getListChilds().add(childInfo);
									
								}
							}
							
						} else {
							groupInfo.getListChilds().clear();
						}
					}
					
				}
				
			}
		}
	}

	/**
	 * Returns the result from each child activity, mainly used for processing device configuration to return parameters
	 **/
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Processing device configuration to return parameters
		if (200 == resultCode) {
			// Result 200 carries a new device password. It is stored encoded and escaped in
			// dvr_usr and set on the device before logging in again.
			Bundle bundle = data.getExtras();
			final String passwd = bundle.getString("passwd");
			final String deviceName = bundle.getString("devicename");
			final int channel = bundle.getInt("channel");

			String sql_passwd = AppUtil.sqliteEscape(AppUtil.encodeDevPwd(passwd));
			String sql_devicename = AppUtil.sqliteEscape(deviceName);

			final EyeHomeDevice dev = devManager.getEyeHomeDeviceByDevName(deviceName);
			if (dev != null) {	
				dbhelper.getSqlDB().execSQL(
						"update dvr_usr set usrpwd='" 
								+ sql_passwd + "' where devicename='"
								+ sql_devicename + "'");
				dev.setUsrPassword(passwd);
				// Sets the stop flag on any running login thread and polls once a second until it
				// ends, then logs in again off the UI thread.
				new Thread() {
					@Override
					public void run() {
						while (dev.isLoginThreadRunning()) {
							dev.setLoginThreadStop(true);
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
							}
						}
						devManager.deviceLogin(dev);
						// Read once into a local so that onPause nulling the field between the
						// check and the post cannot matter. The 600 message makes ProcessHandler
						// call sendbackResult on its thread.
						Handler localHandler = mLocalHandler;
						if(localHandler != null){
							Message msg = localHandler.obtainMessage();
							msg.what = 600;
							Bundle data = new Bundle();
							data.putString("deviceName", deviceName);
							data.putInt("channel", channel);
							msg.setData(data);
							localHandler.sendMessage(msg);
						}
					}
				}.start(); 

			}
		} else if(resultCode == 300){
			// Result 300 reloads the device array and rebuilds the groups. exAdapter is
			// dereferenced without a check, so onResume must already have run.
			devices = devManager.getAllDevices();
			getDeviceFromManager();
			exAdapter.notifyDataSetChanged();
			
		}

	}

	/**
	 * A tap on the favourites group returns true, so that group never expands and the favourites
	 * check runs instead. Child taps act only in modes 2 or 5, only on a channel not already
	 * playing, and are always consumed.
	 */
	private void selectChildEvent() {
		if (exListView != null) {
			exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					if (groupList.get(groupPosition).isFavorite()) {
						checkLoginStatusInFavorite();
						return true;
					}
					return false;
				}
			});
			exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						final int groupPosition, final int childPosition, long id) {
					if (groupList.size() > 0) {
						if (requestCode == 2
								|| requestCode == 5) {
							GroupInfo groupInfo = groupList.get(groupPosition);
							ChildInfo childInfo = groupInfo
									.getListChilds().get(childPosition);
							if (!checkChannleIsPlay(
									childInfo.getDeviceName(),
									childInfo.getChannel())) {
								checkLoginStatus(childInfo.getDeviceName(),
										childInfo.getChannel(), false);
							}
						}
					}
					return true;
				}
			});
		}
	}
	
	private void checkLoginStatusInFavorite() {
		// If any favourite's device is not found, the method returns without sending anything.
		// Otherwise, with at least one favourite, it reaches sendbackResult with an empty name,
		// channel 0 and isFavorite true.
		List<ChildInfo> childInfos = dbhelper.loadFavoriteChannels(devices);
		if(childInfos != null){
			int size = childInfos.size();
			if(size>0){
				int i;
				ChildInfo childInfo;
				StringBuffer msgBuffer = new StringBuffer();
				EyeHomeDevice dev;
				boolean isNoRight = false;
				
				List<String> deviceNameList = new ArrayList<String>();
				for (i=0;i<size;i++) {
					childInfo = childInfos.get(i);
					dev = devManager.getEyeHomeDeviceByDevName(childInfo.getDeviceName());
					if(dev==null){
						return;
					}
					if(dev.isLogined()){
						dev.getUsrPassword();
					}
				}
				
				if(isNoRight){
					msgBuffer.append("");
					msgBuffer.append(mContext.getString(R.string.msg_change_default_pwd));
		    		final Dialog dialog = new Dialog(
		    				mContext, 
		    				mContext.getString(R.string.title_notice), 
		    				msgBuffer.toString(), null, 
		    				mContext.getString(R.string.confirm));
		    		dialog.setCancelable(false);
		    		dialog.setCanceledOnTouchOutside(false);
		    		dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
		    			@Override
		    			public void onClick(View v) {
		    			}
		    		});
		            dialog.show();
		            return;
				}
				sendbackResult("", 0, true);
			}
		}
	}
	
	private void checkLoginStatus(String deviceName, int channel, boolean isFavorite){
		// Only a known, logged-in device produces a result, and a tap on any other device does
		// nothing.
		EyeHomeDevice dev = devManager.getEyeHomeDeviceByDevName(deviceName);
		if (dev != null) {
			if (dev.isLogined()) {
				dev.getUsrPassword();
				sendbackResult(deviceName, channel, isFavorite);
			}
		}
	}
	
	public void sendbackResult(String deviceName, int channel,
			boolean isFavorite) {
		if (exAdapter != null) {
			exAdapter.notifyDataSetChanged();
		}
		if (mHandler != null) {
			// Message 156 carries arg1 = requestCode plus the name, channel and favourite flag in
			// its bundle.
			Message msg = mHandler.obtainMessage();
			msg.what = 156;
			msg.arg1 = requestCode;
			Bundle bundle = new Bundle();
			bundle.putString("devicename", deviceName);
			bundle.putInt("channel", channel);
			bundle.putBoolean("isFavorite", isFavorite);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Matches on the trimmed device name, ignoring case, plus the exact channel. For example, "
	 * Cam1" on channel 2 matches "cam1 " on channel 2.
	 */
	private boolean checkChannleIsPlay(String deviceName, int channel){
		int sizeList = mPlayVideoDataList.size();
		PlayVideoData playVideoData;
		if(sizeList>0){
			for(int j=0;j<sizeList;j++){
				playVideoData = mPlayVideoDataList.get(j);
				if(deviceName.trim().equalsIgnoreCase(playVideoData.getDeviceName().trim())){
					if(channel == playVideoData.getChannel()){
						return true;
					}
				}
			}
		}
		return false;
	}

	OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.select_btn:
				progressSelDevs();
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Holds the view weakly and does nothing once it is gone. For 601, arg2 is taken as the dvrId:
	 * that device is refreshed, then all groups are rebuilt and the adapter is notified.
	 */
	class ProcessHandler extends Handler {
		WeakReference<ChannelSelLayout> mWeakReference;

		public ProcessHandler(ChannelSelLayout channelSetActivity) {  
            mWeakReference = new WeakReference<ChannelSelLayout>(channelSetActivity);  
        }
		
		@Override
		public void handleMessage(Message msg) {
			ChannelSelLayout mChannelSetActivity = mWeakReference.get(); 
			if(mChannelSetActivity != null){
				String deviceName;
				int channel;
				switch (msg.what) {
				case 600:
					Bundle data = msg.getData();
					deviceName = data.getString("deviceName");
					channel = data.getInt("channel");
					mChannelSetActivity.sendbackResult(deviceName, channel, false);
					break;
				case 601:
					mChannelSetActivity.refreshDevicesData(msg.arg2);
					mChannelSetActivity.getDeviceFromManager();
					if (mChannelSetActivity.exAdapter != null){
						mChannelSetActivity.exAdapter.notifyDataSetChanged();
					}
					break;
				default:
					break;
				}
			}
			
		}
	}
	
	public HeadLayout getmHead() {
		return mHead;
	}


	@Override
	public void viewUpdate(int dvrId, int channel, long flag) {
		
	}

	@Override
	public void viewInfoUpdate(int type, int data, int reserve, int dvrId, int channel,
			long flag) {
		
		// Types 8 and 7 set the device's zero-channel open/close flag to true or false, but only
		// when the device's flag equals the callback's flag. They then post 601 to mHandler, so
		// initView must have set mHandler first.
		switch (type) {
		
		case 8:
			EyeHomeDevice dev_open = devManager.getEyeHomeDeviceByDvrID(dvrId);
			if(dev_open != null && dev_open.getFlag() == flag){
				if(dev_open != null){
					dev_open.getLoginRsp().setOpenOrCloseZeroChannel(true);
				}
				
				Message msg_open = mHandler.obtainMessage();
				msg_open.what = 601;
				mHandler.sendMessage(msg_open);
			}
			break;
			
		case 7:
			EyeHomeDevice dev_close = devManager.getEyeHomeDeviceByDvrID(dvrId);
			if(dev_close != null && dev_close.getFlag() == flag){
				if(dev_close != null){
					dev_close.getLoginRsp().setOpenOrCloseZeroChannel(false);
				}
				
				Message msg_close = mHandler.obtainMessage();
				msg_close.what = 601;
				mHandler.sendMessage(msg_close);
			}
			break;
			
		default:
			break;
		}
		
	}


	@Override
	public void zeroChannelUpdate(int splitMode, int previewMode, byte[] ChnList) {
		
	}

}
