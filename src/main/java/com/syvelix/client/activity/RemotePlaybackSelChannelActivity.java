/*
 * Lists every known device as an expandable group whose children are its channels, so the user can
 * pick channels for remote playback and go on to the date-selection screen. onCreate reads the
 * caller's extras, loads the device snapshot, builds mGroupList from it and binds the title bar,
 * while onResume creates the adapter and a fresh ProcessHandler that it gives to the device
 * manager. With requestCode 4 the list runs in multi-select mode and the title-bar next button
 * sends every ticked channel onward. With any other code, tapping a single channel checks its
 * playback right and opens the date screen for it. Results from that screen either store a new
 * password and log the device in again on a background thread (code 200), or are passed back to
 * the caller (code 400).
 */
package com.syvelix.client.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;

import com.syvelix.client.R;
import com.syvelix.client.customadapter.PlaybackDevAddExpandableAdapter;
import com.syvelix.client.customwidget.HeadLayout;
import com.syvelix.client.db.ApplicationAttr;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.network.UserRightParam;
import com.syvelix.client.util.AppUtil;
import com.syvelix.client.viewdata.ChildInfo;
import com.syvelix.client.viewdata.GroupInfo;
import com.syvelix.client.viewdata.PlayVideoData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RemotePlaybackSelChannelActivity extends AppBaseActivity {

	private static final String TAG = RemotePlaybackSelChannelActivity.class
			.getSimpleName();

	private Handler mHandler;
	private List<GroupInfo> mGroupList = new ArrayList<GroupInfo>();
	private ExpandableListView mExpandableListView = null;
	private PlaybackDevAddExpandableAdapter mExpandableAdapter = null;
	/**
	 * Stays -1 when no extras arrive; the value 4 turns on multi-select mode, and the same value
	 * is reused as the request code for the date screen.
	 */
	private int requestCode = -1;
	private boolean isFavorite = false;
	private DevicesManager devManager = null;
	/**
	 * Snapshot of the manager's device array; getDeviceFromManager builds one group per entry, in
	 * array order.
	 */
	private EyeHomeDevice[] devices = null;
	private DBhelper mDBHelper = null;
	public SCDevice mScDevice;
	/**
	 * Channels the caller reports as already playing, parsed from the "dataList" extra;
	 * checkChannleIsPlay looks them up to set each child's stop flag.
	 */
	private List<PlayVideoData> mPlayVideoDataList = new ArrayList<PlayVideoData>();
	private boolean isSingleSelect = true; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws when the
		// feature is requested after content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(isOrientationLand()) this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//设置内容部分布局
		setContentView(R.layout.remoteplaybackselchannel);
		
		//获取外部参数
		handleComeData();
		
		//初始化设备管理器
		initDevice();
		
		//从设备管理器中获取数据
		getDeviceFromManager();
		
		//初始化
		initHeadListener();
		// On first creation the adapter is still null here, so only the child-click listener is
		// attached; onResume creates and binds the adapter.
		initView();
		
	}
	
	private void handleComeData() {
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			requestCode = bundle.getInt("requestCode");
			// Any code other than 4, including the default 0 when the extra is missing, leaves
			// single-select mode on.
			if(requestCode == 4){
				isSingleSelect = false;
			}else{
				isSingleSelect=true;
			}
			isFavorite = bundle.getBoolean("isFavorite");
			
			String dataList = bundle.getString("dataList");
			if(dataList != null && !"".equals(dataList)){
				// Entries are separated by ';' and fields by ':' as channel:deviceName:stop, so
				// "2:DevA:false;5:DevB:true" yields two PlayVideoData items, channel 2 on DevA and
				// channel 5 on DevB.
				String[] array = dataList.split(";");
				if(array.length > 0){
					int length = array.length;
					for(int i=0; i<length; i++){
						String[] str = array[i].split(":");
						PlayVideoData data = new PlayVideoData();
						data.setChannel(Integer.valueOf(str[0]));
						data.setDeviceName(str[1]);
						data.setStop(Boolean.valueOf(str[2]));
						mPlayVideoDataList.add(data);
					}
				}
			}
		}
	}
	
	private void initView() {
		this.mExpandableListView = (ExpandableListView) this.findViewById(R.id.playbacklistview);
		if(this.mExpandableListView != null){
			if(isSingleSelect)
				this.mExpandableListView.setOnChildClickListener(this.onchildClickListener);
		}
		if(this.mExpandableAdapter != null){
			this.mExpandableAdapter.setmHandler(mHandler);
			this.mExpandableListView.setAdapter(this.mExpandableAdapter);
			this.mExpandableAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onResume() {
		// A new handler is made on each resume and given to the device manager, so device add and
		// login messages reach this screen only while it is in the foreground.
		application.addActivity(this);
		this.initBroadcastReceiver();
		mHandler = new ProcessHandler(this);
		this.devManager.setAddDevHandler(mHandler);
		if(ApplicationAttr.getEyehomedbdir() == null || ApplicationAttr.getEyehomedbdir().equalsIgnoreCase("")){
			AppUtil.initDBPath(this);
		}
		if (this.mExpandableAdapter == null) {
			mExpandableAdapter = new PlaybackDevAddExpandableAdapter(this,
					mGroupList, false, !isSingleSelect?true:false,true);
			mExpandableAdapter.setmHandler(mHandler);
			mExpandableListView.setAdapter(mExpandableAdapter);
		}
		mExpandableAdapter.notifyDataSetChanged();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		mHandler=null;
		mGroupList.clear();
		mExpandableAdapter=null;
		mExpandableListView=null;
		super.onDestroy();
	}
	
	private void initDevice() {
        if (this.devManager == null) {
            this.devManager = DevicesManager.getInstance(this);
        }
        if (this.mScDevice == null) {
            this.mScDevice = SCDevice.getInstance();
            this.mScDevice.init();
        }
        if (this.mDBHelper == null) {
            this.mDBHelper = DBhelper.getInstance(this);
        }
        if (this.devices == null) {
            // The array reference is reloaded whenever the manager returns a different array
            // object than the one held.
            this.devices = this.devManager.getAllDevices();
        } else if (this.devices != this.devManager.getAllDevices()) {
            this.devices = this.devManager.getAllDevices();
        }
	}

	@Override
	protected void onPause() {
		// After this the background login thread in onActivityResult finds no handler and sends no
		// message.
		mHandler = null;
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	private void initHeadListener() {
		mHead = (HeadLayout) this
				.findViewById(R.id.remoteplayback_head);
		mHead.setTitle1(R.string.undo, R.string.title_config_device,
				R.string.title_menu_remote_play, 0, R.drawable.titlebar_calandar);
		
		mHead.mNextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoSelDate();
			}
		});
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	View.OnClickListener onclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.goback_view) {
				onBackPressed();
			}
		}
	};

	private void gotoSelDate(){
		// Only multi-select mode acts on the next button; in single-select mode a tap on a channel
		// is the way forward.
		if(requestCode == 4){
			List<ChildInfo> mSelList = new ArrayList<ChildInfo>();
			mSelList=getSelDevData();
			int channels = this.getChannels();
			// Both checks must pass: at least one ticked child in a ticked group, and a non-zero
			// channel mask, otherwise a toast is shown and nothing is started.
			if(mSelList.size()>0 && channels>0){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("devicename", "");
				bundle.putInt("channel", 0);
				// The cast holds because getSelDevData builds an ArrayList; the device name and
				// channel are left empty because the chosen channels travel in "sel_list".
				bundle.putParcelableArrayList("sel_list", (ArrayList<ChildInfo>) mSelList);
				bundle.putBoolean("isFavorite", this.isFavorite);
				bundle.putInt("requestCode", requestCode);
				intent.putExtras(bundle);
				intent.setClass(this, RemotePlaybackSelDateActivity.class);
				startActivityForResult(intent, requestCode);
			}else{
				showToast(R.string.no_selected_devices);
			}
		}
	}
	
	private void gotoSelDateBySingleChannel(String devname,int dvrId,int channels){
		int ch_value = 0;
		// The mask is used only as a guard; the date screen receives the plain channel index. For
		// channel 3 the mask is 8, so the intent is sent with channel 3.
		ch_value |= 1 << channels;
		if(ch_value > 0){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("devicename", devname);
			bundle.putInt("dvrId", dvrId);
			bundle.putInt("channel", channels);
			bundle.putBoolean("isFavorite", this.isFavorite);
			bundle.putInt("requestCode", requestCode);
			intent.putExtras(bundle);
			intent.setClass(this, RemotePlaybackSelDateActivity.class);
			startActivityForResult(intent, requestCode);
		}
	}
	
	/**
	 * 获取选择过的通道数据
	 */
	private ArrayList<ChildInfo> getSelDevData() {
		ArrayList<ChildInfo> mSelList = new ArrayList<ChildInfo>();
		int size = this.mGroupList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				GroupInfo groupInfo = this.mGroupList.get(i);
				// Children count only when their group is also ticked, so a ticked child under an
				// unticked group is left out.
				if(groupInfo.isSelect()){
					List<ChildInfo> mChildInfos = groupInfo
							.getListChilds();
					int childSize = mChildInfos.size();
					for(int j=0;j<childSize;j++){
						ChildInfo childInfo = mChildInfos.get(j);
						if(childInfo.isSelect()){
							mSelList.add(childInfo);
						}
					}
				}
			}
		}
		return mSelList;
	}
	
	static class ProcessHandler extends Handler {
		/**
		 * A weak reference lets the activity be collected while messages are still queued; once it
		 * is gone, messages are dropped.
		 */
		WeakReference<RemotePlaybackSelChannelActivity> mWeakReference;

		public ProcessHandler(RemotePlaybackSelChannelActivity mBase) {
			super();
			mWeakReference = new WeakReference<RemotePlaybackSelChannelActivity>(
					mBase);
		}

		@Override
		public void handleMessage(Message msg) {
			RemotePlaybackSelChannelActivity mChannelSetActivity = mWeakReference
					.get();
			if (mChannelSetActivity != null) {
				switch(msg.what){
					// Both codes carry the device's dvrId in arg2, and that device's children are
					// rebuilt before the list is redrawn.
					case 601:
					case 602:
						mChannelSetActivity.refreshDevicesData(msg.arg2);
						if(mChannelSetActivity.mExpandableAdapter != null){
							mChannelSetActivity.mExpandableAdapter.notifyDataSetChanged();
						}
						break;
					default:
						break;
				}
			}
		}
	}
	
	@Override 
	public void onBackPressed() {
		finish();
	}
	
	private void getDeviceFromManager() {
			this.mGroupList.clear();
			if(this.devices!=null){
				int devicesCount = this.devices.length;
				for(int i = 0; i <devicesCount; i++){
					int zeroChFlag = 0;
					EyeHomeDevice eyeHomeDevice = this.devices[i];
					GroupInfo groupInfo = new GroupInfo(eyeHomeDevice.getDeviceName());
					groupInfo.setDvrId(eyeHomeDevice.getDvrId());
					groupInfo.setFavorite(false);
					if(eyeHomeDevice.getLoginRsp()!=null){
						zeroChFlag = eyeHomeDevice.getLoginRsp().getZeroChFlag();
					}
					int size = 0;
					// A zero-channel flag of 1 hides one channel, so a device reporting 9 channels
					// with the flag set shows children 0 to 7.
					if(zeroChFlag==1){
						size = eyeHomeDevice.getChannelNum() - 1;
					}else{
						size = eyeHomeDevice.getChannelNum();
					}
					int analogNum = 0;
					if(eyeHomeDevice.getLoginRsp()!=null){
						int deviceType = AppUtil.getDeviceType(eyeHomeDevice);
						// The analog channel count is passed to AppUtil.getChannelName only when
						// AppUtil reports device type 6; for all others it stays 0.
						if(deviceType == 6)
							analogNum = eyeHomeDevice.getLoginRsp().getAnalogChNum();
					}
					for (int j = 0; j < size; j++) {
						String name_index = AppUtil.getChannelName(this, j, analogNum);
						ChildInfo childInfo = new ChildInfo(eyeHomeDevice.getDeviceName(), name_index, j,null);
						childInfo.setDvrId(groupInfo.getDvrId());
						childInfo.setStop(this.checkChannleIsPlay(eyeHomeDevice.getDeviceName(), j));
						groupInfo.getListChilds().add(childInfo);
					}
					this.mGroupList.add(groupInfo);
				}
			}
	}
	
	private void refreshDevicesData(int dvrId) {
		int size = this.mGroupList.size();
		for (int i = 0; i < size; i++) {
			GroupInfo group = this.mGroupList.get(i);
			// Groups built by getDeviceFromManager are all non-favorite, so any of them with a
			// matching dvrId and device name is refreshed.
			if (!group.isFavorite() && group.getDvrId() == dvrId) {
				EyeHomeDevice device = this.devManager.getEyeHomeDeviceByDvrID(dvrId);
				if(device!=null){
					if(group.getDeviceName().equals(device.getDeviceName())){
						boolean result = device.isLogined();
						if (result) {
							// Unlike getDeviceFromManager, this count comes from the login
							// response, and a channel is dropped only when the zero-channel flag
							// is 1 and that channel is also reported as open.
							int length = device.getLoginRsp().getChannelNum();
							if (device.getLoginRsp().getZeroChFlag() == 1
									&& device.getLoginRsp().isOpenOrCloseZeroChannel()) {
								length = length - 1;
							}
							int analogNum = 0;
							if (AppUtil.getDeviceType(device) == 6) {
								analogNum = device.getLoginRsp().getAnalogChNum();
							}
							// Children are rebuilt only when the count differs from the login
							// response. Names come from AppUtil.getChannelName, as in
							// getDeviceFromManager.
							if (group.getListChilds().size() != length) {
								group.getListChilds().clear();
								for (int j = 0; j < length; j++) {
									String name_index = AppUtil.getChannelName(this, j, analogNum);
									ChildInfo childInfo = new ChildInfo(device.getDeviceName(), name_index, j,null);
									childInfo.setDvrId(dvrId);
									childInfo.setStop(this.checkChannleIsPlay(device.getDeviceName(), j));
									group.getListChilds().add(childInfo);
								}
							}
						} else {
							// A device that is not logged in shows no channels until a later
							// message finds it logged in.
							group.getListChilds().clear();
						}
					}
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 200 carries a new password for a device: it is stored encoded in the dvr_usr table,
		// set on the device, and used for a fresh login.
		if (200 == resultCode) {
			Bundle bundle = data.getExtras();
			String passwd = bundle.getString("passwd");
			final String deviceName = bundle.getString("devicename");
			final int channel = bundle.getInt("channel");
			final EyeHomeDevice dev = this.devManager.getEyeHomeDeviceByDevName(deviceName);
			if (dev != null) {
				mDBHelper.getSqlDB().execSQL(
						"update dvr_usr set usrpwd=? where devicename=?",
						new Object[] { AppUtil.encodeDevPwd(passwd), deviceName });
				dev.setUsrPassword(passwd);
				new Thread() {
					@Override
					public void run() {
						// stop the running login thread before logging in again
						while (true) {
							if (dev.isLoginThreadRunning()) {
								dev.setLoginThreadStop(true);
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
								}
							} else {
								break;
							}
						}
					
						devManager.deviceLogin(dev);
						// mHandler is read once into a local because the UI thread may set it to
						// null in onPause or onDestroy while this thread runs.
						final Handler handler = mHandler;
						if (handler != null) {
							Message msg = handler.obtainMessage();
							msg.what = 600;
							Bundle data = new Bundle();
							data.putString("deviceName", deviceName);
							data.putInt("channel", channel);
							msg.setData(data);
							handler.sendMessage(msg);
							handler.sendEmptyMessage(600);
						}
					}
				}.start();
			}
		} else if (400 == resultCode) {
			// The requestCode parameter shadows the field here; it equals the field, since both
			// date-screen launches pass the field's value.
			setResult(requestCode, new Intent().putExtras(data.getExtras()));
			this.finish();
		}
	}
	
	ExpandableListView.OnChildClickListener onchildClickListener = new ExpandableListView.OnChildClickListener() {
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			progressItemClick(groupPosition, childPosition);
			return true;
		}
	};
	
	private void progressItemClick(int groupPosition,int childPosition){
		if(this.mGroupList.size() > 0){
			GroupInfo groupInfo = this.mGroupList.get(groupPosition);
			ChildInfo childInfo = groupInfo.getListChilds().get(childPosition);
			int dvrId = childInfo.getDvrId();
			UserRightParam userRightParam = this.getUserRight(dvrId);
			boolean isOperate = true;
			// A playback right of 0 blocks navigation; when rights cannot be fetched at all, the
			// tap goes through.
			if(userRightParam != null){
				if(userRightParam.UserPlayBack == 0 && mHandler != null){
					isOperate = false;
					mHandler.sendEmptyMessage(107);
				}
			}
			if(isOperate){
				this.gotoSelDateBySingleChannel(childInfo.getDeviceName(), childInfo.getDvrId(), childInfo.getChannel());
			}
		}
	}
	
	private UserRightParam getUserRight(int dvrId){
		// The device's cached rights are used first; otherwise they are queried from SCDevice and
		// cached on the device only on a non-negative result, and a negative result yields null.
		UserRightParam userRightParam = null;
		EyeHomeDevice device = this.devManager.getEyeHomeDeviceByDvrID(dvrId);
		if (device != null) {
			userRightParam = device.getUsrRight();
		}
		if(userRightParam == null){
			userRightParam = new UserRightParam();
			int result = this.mScDevice.getUserRight(dvrId, userRightParam);
			if(result >= 0){
				if (device != null) {
					device.setUsrRight(userRightParam);
				}
			}else{
				userRightParam = null;
			}
		}
		return userRightParam;
	}
	
	/**
	 * Packs a device, channel, date and alarm type into the result, using the requestCode field as
	 * the result code, and closes the screen.
	 */
	private void sendbackResult(int dvrId,String devName,int channel,int year,int month,int day,int alarm_type,boolean isFavorite){
		Bundle bundle = new Bundle();
		bundle.putString("devicename", devName);
		bundle.putInt("dvrId", dvrId);
		bundle.putInt("channel", channel);
		bundle.putInt("alarm_type", alarm_type);
		bundle.putInt("year", year);
		bundle.putInt("month", month);
		bundle.putInt("day", day);
		bundle.putBoolean("isFavorite", isFavorite);
		setResult(requestCode, new Intent().putExtras(bundle));
		finish();
	}

	/**
	 * Builds a bitmask of ticked channels in ticked groups, so channels 0 and 3 give 1 | 8 = 9.
	 */
	private int getChannels(){
		int channels = 0;
		int size = this.mGroupList.size();
		for(int i=0; i < size; i++){
			GroupInfo groupInfo = this.mGroupList.get(i);
			if(groupInfo.isSelect()){
				List<ChildInfo> mChildInfos = groupInfo.getListChilds();
				int childSize = mChildInfos.size();
				for(int j=0; j < childSize; j++){
					ChildInfo childInfo = mChildInfos.get(j);
					if(childInfo.isSelect()){
						channels |= 1<<childInfo.getChannel();
					}
				}
			}
		}
		return channels;
	}
	
	/**
	 * Names match after trimming and ignoring case, so " DevA " matches "deva", and the channel
	 * must be equal as well; the first match returns true.
	 */
	private boolean checkChannleIsPlay(String deviceName, int channel) {
		boolean result = false;
			int sizeList = mPlayVideoDataList.size();
			if(sizeList > 0){
				for(int j=0; j<sizeList; j++){
					PlayVideoData playVideoData = mPlayVideoDataList.get(j);
					if (deviceName.trim().equalsIgnoreCase(
							playVideoData.getDeviceName().trim())) {
						if (channel == playVideoData.getChannel()) {
							result = true;
							break;
						}
					}
				}
			}
		return result;
	}
	
	/**
	 * 当前屏幕显示是否为竖屏
	 */
	private boolean isOrientationPort(){
		return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
	
	/**
	 * 当前屏幕显示是否为横屏
	 */
	private boolean isOrientationLand(){
		return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Mirrors onCreate's landscape fullscreen and also clears it again when the screen returns
		// to portrait.
		if(isOrientationPort()){
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}else{			
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// The layout is inflated again for the new orientation; initHeadListener and initView
		// rebind the title bar, list and adapter to it.
		setContentView(R.layout.remoteplaybackselchannel);
		initHeadListener();
		initView();
		super.onConfigurationChanged(newConfig);
	}
}
