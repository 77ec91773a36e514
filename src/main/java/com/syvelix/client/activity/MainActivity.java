/*
 * Hosts the app's main screen: a side menu (ResideMenu fed by MainMenuAdapter) whose row clicks
 * swap one fragment into R.id.main_fragment. Each fragment is tagged with its menu drawable id so
 * it can be found again. currIndexMenu holds the highlighted row; it drives the adapter's
 * highlight and decides where local broadcasts (device login, alarm playback, alarm refresh,
 * screen on/off) are routed. A polling thread watches the system auto-rotate setting and, through
 * message 10006 on the static handler, starts an OrientationEventListener that requests
 * orientations by hand. Lifecycle hooks show a password dialog on first start or on return from
 * background, and destoryInit tears down the device layer and ends the process.
 */
package com.syvelix.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.syvelix.client.R;
import com.syvelix.client.customwidget.AlarmMsgTextLayout;
import com.syvelix.client.customwidget.Intents;
import com.syvelix.client.customwidget.MenuItemLinearLayout;
import com.syvelix.client.customwidget.PassDialog;
import com.syvelix.client.customwidget.ResideMenu;
import com.syvelix.client.customwidget.SnackBar;
import com.syvelix.client.db.ApplicationAttr;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.service.PNotificationService;
import com.syvelix.client.util.AppUtil;
import com.syvelix.client.util.CrashApplication;
import com.syvelix.client.viewdata.AlarmInfo;
import com.syvelix.client.viewdata.MenuData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends FragmentActivity {

	private static final String TAG = MainActivity.class.getSimpleName();

	/**
	 * Static so other classes can post to it. onCreate sets it to a ProcessHandler, which holds
	 * this activity only weakly; getView also hands it to every menu row.
	 */
	public static Handler mHandler;

	/**
	 * 菜单侧边栏
	 */
	public ResideMenu resideMenu;
	
	/**
	 * 当前点亮的菜单项索引值
	 */
	private int currIndexMenu = 0;
	
	/**
	 * Id of the row last opened by a click. A click on the same id only closes the menu and does
	 * not replace the fragment.
	 */
	private int oldIndexMenu = 0;

	/**
	 * 标记MainActivity是否已被创建
	 */
	public static boolean isCreate = false;

	static boolean onExitProgress = false;

	/**
	 * Message codes read by ProcessHandler: ON_EXIT_INIT runs destoryInit, and ON_EXIT ends the
	 * process at once.
	 */
	static final int ON_EXIT = 1000;
	static final int ON_EXIT_INIT = 2000;
	
	/**
	 * Started by startscreenRotateThread and interrupted in onDestroy.
	 */
	private Thread screenRotateThread;

	/**
	 * True from onResume until onStop. showNotificationDialog drops alarm snackbars while it is
	 * false.
	 */
	public static boolean isOnStart = false;

	/**
	 * 屏幕宽度/高度
	 */
	private int mWidth;
	private int mHeight;
	
	/**
	 * Pixel height given to each menu row by setItemWidth. onCreate sets it to a tenth of the
	 * screen height (1920 px gives 192 px); onConfigurationChanged sets it to a ninth.
	 */
	private int itemHeight = 0;

	private DisplayMetrics metric;
	/**
	 * Set in onPause when the app leaves the foreground or the screen is off, so the next onResume
	 * asks for the local password.
	 */
	private boolean isResumeFromBackground = false;

	public static float density = 1.0f;

	protected CrashApplication application;

	protected IntentFilter mIntentFilter;
	protected LocalBroadcastReceiver mNotifyReceiver;
	protected LocalBroadcastManager mLocalBroadcastManager;

	private FragmentManager mFragmentManager;

	/**
	 * Fragment now in the container. Broadcast handlers call refreshAlarmIcon on it, and
	 * dispatchTouchEvent forwards landscape touches to it.
	 */
	private AppBaseFragment currFragment;

	private DevicesManager mDevManager;

	/**
	 * Launch intent. onResume reads its extras once as an alarm and then sets it to null, so later
	 * resumes do not add the same alarm again.
	 */
	private Intent BgAlarmStartActivityIntent;

	/**
	 * Cached auto-rotate setting: -1 before the first read, then 0 or 1. The polling thread acts
	 * only when the live setting differs from this value.
	 */
	private int isEnableRotationInSystem = -1;
	private boolean isStartMyScreenOrientationListener;
	private OrientationEventListener mOrientationListener;
	
	/**
	 * One click handler shared by every menu row. Row view ids are menu drawable ids, so v.getId()
	 * selects the fragment; each case reuses the fragment already added under that tag, or creates
	 * a new one.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(oldIndexMenu == v.getId()){
				resideMenu.closeMenu(oldIndexMenu);
				return;
			}
			switch (v.getId()) {
			case R.drawable.menu_live:

				LiveActivity liveFragment = (LiveActivity) mFragmentManager.findFragmentByTag(String.valueOf(R.drawable.menu_live));
				if(liveFragment == null){
					liveFragment = new LiveActivity();
				}
				changeFragment(liveFragment,R.drawable.menu_live);
				currFragment = liveFragment;
				break;
			case R.drawable.menu_remoteplay:
				RemoteVideoPlayActivity playbackFragment = (RemoteVideoPlayActivity) mFragmentManager.findFragmentByTag(String.valueOf(R.drawable.menu_remoteplay));
				if(playbackFragment == null){
					playbackFragment = new RemoteVideoPlayActivity();
				}
				changeFragment(playbackFragment,R.drawable.menu_remoteplay);
				currFragment = playbackFragment;
				break;
			case R.drawable.menu_gallery:
				GalleryManagerActivity galleryFragment = (GalleryManagerActivity) mFragmentManager.findFragmentByTag(String.valueOf(R.drawable.menu_gallery));
				if(galleryFragment == null){
					galleryFragment = new GalleryManagerActivity();
				}
				changeFragment(galleryFragment,R.drawable.menu_gallery);
				currFragment = galleryFragment;
				break;
			case R.drawable.menu_alarm:
				AlarmMsgManagerActivity alarmFragment = (AlarmMsgManagerActivity) mFragmentManager.findFragmentByTag(String.valueOf(R.drawable.menu_alarm));
				if(alarmFragment == null){
					alarmFragment = new AlarmMsgManagerActivity();
				}
				changeFragment(alarmFragment,R.drawable.menu_alarm);
				currFragment = alarmFragment;
				break;
			case R.drawable.menu_device:
				DeviceManagerActivity deviceFragment = (DeviceManagerActivity) mFragmentManager.findFragmentByTag(String.valueOf(R.drawable.menu_device));
				if(deviceFragment == null){
					deviceFragment = new DeviceManagerActivity();
				}
				changeFragment(deviceFragment,R.drawable.menu_device);
				currFragment = deviceFragment;
				break;
			case R.drawable.menu_security:
				SecurityPasswordManagerActivity securityFragment = (SecurityPasswordManagerActivity) mFragmentManager.findFragmentByTag(String.valueOf(R.drawable.menu_security));
				if(securityFragment == null){
					securityFragment = new SecurityPasswordManagerActivity();
				}
				changeFragment(securityFragment,R.drawable.menu_security);
				currFragment = securityFragment;
				break;
			case R.drawable.menu_settting:
				ConfSelDeviceActivity confFragment = (ConfSelDeviceActivity) mFragmentManager.findFragmentByTag(String.valueOf(R.drawable.menu_settting));
				if(confFragment == null){
					confFragment = new ConfSelDeviceActivity();
				}
				changeFragment(confFragment,R.drawable.menu_settting);
				currFragment = confFragment;
				break;
			case R.drawable.menu_about:
				HelpActivity helpMenuActivity = (HelpActivity) mFragmentManager.findFragmentByTag(String.valueOf(R.drawable.menu_about));
				if(helpMenuActivity == null){
					helpMenuActivity = new HelpActivity();
				}
				changeFragment(helpMenuActivity,R.drawable.menu_about);
				currFragment = helpMenuActivity;
				break;
			}
			// Both indices move to the clicked id. notifyDataSetChanged then re-binds the rows so
			// the highlight follows.
			oldIndexMenu = currIndexMenu = v.getId();
			resideMenu.closeMenu(currIndexMenu);
			mMainMenuAdapter.notifyDataSetChanged();
			mCurrItemView = v;
		}
	};
	
	/**
	 *当前点亮的菜单项
	 */
	private View mCurrItemView;

	private MainMenuAdapter mMainMenuAdapter;

	private List<MenuData> mMenuDataList = new ArrayList<MenuData>();

	private PassDialog passwordDialog;

	/**
	 * Time between the two orientation samples last compared; the listener acts only when it is at
	 * least 900 ms.
	 */
	private long duringTime;
	
	private long waitTime = 3000;
	private long touchTime = 0;

	/**
	 * Raw angle from the previous orientation sample that passed the time check. The tablet branch
	 * compares the new angle with it to detect a half turn.
	 */
	private int oldRotation = -1;

	/**
	 * 标记手机旋转的角度对应的图面方向
	 * 0/1/2/3 <=> 竖屏/反竖屏/横屏/反横屏
	 */
	private int mRotation = 0;

	/**
	 * 记录上一次屏幕方向
	 */
	private int mOldRotation = 0;

	/**
	 * 旋转计时
	 */
	private long mRotationStartTIme = 0;

	/**
	 * 旋转结束计时
	 */
	private long mRotationEndTIme = 0;

	/**
	 * The order of setup steps matters. The window feature must be requested before
	 * setContentView; Android rejects it afterwards. setUpMenu must create mMainMenuAdapter before
	 * the first fragment switch calls notifyDataSetChanged on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		application = (CrashApplication) getApplication();

		mFragmentManager = this.getSupportFragmentManager();

		//密码对话框
		passwordDialog = new PassDialog(this);
		// Not cancelable, so the back key cannot dismiss the password prompt.
		passwordDialog.setCancelable(false);
		// 首先进行初始化
		initManagers();
		isCreate = true;
		mHandler = new ProcessHandler(this);
		metric = new DisplayMetrics();
		
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mWidth = metric.widthPixels;
		mHeight = metric.heightPixels;
		// For example, a 1920 px tall screen gives 192 px rows.
		itemHeight = mHeight / 10;
		setUpMenu();
		
		// Sets up the ImageLoader singleton: worker threads below normal priority, one size per
		// image in the memory cache, MD5 file names on disk, and newest tasks first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
		
		// Only on a fresh start is the live fragment installed and both indices set to it. After
		// recreation the fragment manager has already restored the previous fragment, so the else
		// branch only looks it up in the container.
		if(savedInstanceState == null){
			LiveActivity liveFragment = (LiveActivity) mFragmentManager.findFragmentByTag(String.valueOf(R.drawable.menu_live));
			if(liveFragment == null){
				liveFragment = new LiveActivity();
			}
			changeFragment(liveFragment,R.drawable.menu_live);
			currIndexMenu = R.drawable.menu_live;
			oldIndexMenu = R.drawable.menu_live;
			currFragment = liveFragment;

			resideMenu.initMenuAnimation();resideMenu.closeMenu(currIndexMenu);
			mMainMenuAdapter.notifyDataSetChanged();
		} else {
			// The restored tab is the current fragment the alarm broadcasts refresh.
			currFragment = (AppBaseFragment) mFragmentManager.findFragmentById(R.id.main_fragment);
		}

		// Registered with the application here and removed again in onDestroy.
		application.addActivity(this);
		initBroadcastReceiver();
		// Kept for onResume, which treats any extras on it as an alarm that launched the app.
		BgAlarmStartActivityIntent = getIntent();
	}

	/**
	 * Polls the auto-rotate setting every 500 ms while it matches the cached value. When it turns
	 * on, the screen is locked with NOSENSOR so the system stops rotating it, and 10006 is posted
	 * so the listener is started on the handler's thread. When it turns off, the listener is
	 * stopped if this thread started it.
	 */
	private void startscreenRotateThread() {
		screenRotateThread = new Thread() {
			@Override
			public void run() {
				while (!isInterrupted()) {
					if (isEnableRotationInSystem == Settings.System.getInt(getContentResolver(),
							Settings.System.ACCELEROMETER_ROTATION, 0)) {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
					final int rotation = Settings.System.getInt(getContentResolver(),
							Settings.System.ACCELEROMETER_ROTATION, 0);
					if (rotation == 1) {
						isEnableRotationInSystem = 1;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
						mHandler.sendEmptyMessage(10006);
						isStartMyScreenOrientationListener = true;
					} else {
						isEnableRotationInSystem = 0;
						if (isStartMyScreenOrientationListener) {
							stopScreenOrientationListener();
							isStartMyScreenOrientationListener = false;
						}
					}
					if (isEnableRotationInSystem == -1) {
						isEnableRotationInSystem = Settings.System.getInt(getContentResolver(),
								Settings.System.ACCELEROMETER_ROTATION, 0);
					}
				}
			}
		};
		screenRotateThread.start();
	}
	
    /**
     * Builds the side menu and attaches it to this activity. The adapter set here is the same one
     * whose notifyDataSetChanged calls move the highlight.
     */
    private void setUpMenu() {
		// attach to current activity;
		resideMenu = new ResideMenu(this);
		resideMenu.attachToActivity(this);
		resideMenu.setScaleAndTranslationValue(1.0f,1.0f);//大小的缩放,左右的偏移
		mMainMenuAdapter = new MainMenuAdapter(this);
		resideMenu.setLeftMenuListAdapter(mMainMenuAdapter);
	}

	// 往登录成功的设备播放实时视频
	private void loginedLivePlayVideo(Bundle data) {
		// loginedLivePlayVideo: the bundle goes onto the live fragment before either branch. If
		// live is already shown, it plays at once; otherwise the fragment is swapped in with the
		// bundle already set, and both indices move to live.
		LiveActivity liveFragment = (LiveActivity) mFragmentManager.findFragmentByTag(String.valueOf(R.drawable.menu_live));

		if(liveFragment == null){
			liveFragment = new LiveActivity();
		}
		liveFragment.setPlayVideoBundle(data);

		if (currIndexMenu == R.drawable.menu_live) {
			liveFragment.playVideoForDeviceLogined();
		}else{
			changeFragment(liveFragment,R.drawable.menu_live);
			currFragment = liveFragment;
			currIndexMenu = R.drawable.menu_live;
			oldIndexMenu = R.drawable.menu_live;
			mMainMenuAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same routing as loginedLivePlayVideo, but an already visible live fragment is told to play
	 * through playVideoByNotification.
	 */
	private void gotoLivePlayVideo(Bundle data) {
		LiveActivity liveFragment = (LiveActivity) mFragmentManager.findFragmentByTag(String.valueOf(R.drawable.menu_live));
		
		if(liveFragment == null){
			liveFragment = new LiveActivity();
		}
		liveFragment.setPlayVideoBundle(data);
		
		if (currIndexMenu == R.drawable.menu_live) {
			liveFragment.playVideoByNotification();
		}else{
			changeFragment(liveFragment,R.drawable.menu_live);
			currFragment = liveFragment;
			currIndexMenu = R.drawable.menu_live;
			oldIndexMenu = R.drawable.menu_live;
			mMainMenuAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Unlike the live paths, the bundle is set only when switching to playback. When playback is
	 * already shown, the action and bundle go to progressReceive instead; screen on/off broadcasts
	 * also arrive here.
	 */
	private void gotoPlaybackVideo(String action, Bundle data) {
		RemoteVideoPlayActivity playbackFragment = (RemoteVideoPlayActivity) mFragmentManager.findFragmentByTag(String.valueOf(R.drawable.menu_remoteplay));
		if(playbackFragment == null){
			playbackFragment = new RemoteVideoPlayActivity();
		}
		if (currIndexMenu == R.drawable.menu_remoteplay) {
			playbackFragment.progressReceive(action, data);
		}else{
			playbackFragment.setPlayVideoBundle(data);
			changeFragment(playbackFragment,R.drawable.menu_remoteplay);
			currFragment = playbackFragment;
			currIndexMenu = R.drawable.menu_remoteplay;
			oldIndexMenu = R.drawable.menu_remoteplay;
			mMainMenuAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 切换Fragment
	 * @param targetFragment
	 * @param index
	 */
	private void changeFragment(Fragment targetFragment,int index){
		// replace drops whatever fragment is in main_fragment and adds the target under the tag
		// String.valueOf(index), which every findFragmentByTag lookup depends on.
		// commitAllowingStateLoss avoids the exception a plain commit raises once state has been
		// saved, since broadcasts can call this at any time.
		mFragmentManager
				.beginTransaction()
				.replace(R.id.main_fragment, targetFragment,String.valueOf(index))
				.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
				.commitAllowingStateLoss();
	}

	/**
	 * Moves only the highlight and leaves oldIndexMenu as it was. ProcessHandler calls this for
	 * message 10007 with the id in arg1.
	 */
	public void refreshMenuItemStatus(int id){
		currIndexMenu = id;
		mMainMenuAdapter.notifyDataSetChanged();
	}
	/**
	 * 菜单项数据
	 */
	private void getMenuData(){
		// Cleared first so repeated calls do not duplicate rows. The order of adds is the row
		// order. Each entry holds a title, its normal icon id (which also serves as row id and
		// fragment tag) and its highlighted icon id.
		mMenuDataList.clear();
		mMenuDataList.add(new MenuData(getString(R.string.title_menu_live), R.drawable.menu_live,
				R.drawable.menu_live_on));
		mMenuDataList.add(new MenuData(getString(R.string.title_menu_remote_play), R.drawable.menu_remoteplay,
				R.drawable.menu_remoteplay_on));
		mMenuDataList.add(new MenuData(getString(R.string.title_menu_localplay_and_image),
				R.drawable.menu_gallery, R.drawable.menu_gallery_on));
		mMenuDataList.add(new MenuData(getString(R.string.title_menu_device),
				R.drawable.menu_device, R.drawable.menu_device_on));
		mMenuDataList.add(new MenuData(getString(R.string.title_menu_alarm), R.drawable.menu_alarm,
				R.drawable.menu_alarm_on));
		mMenuDataList.add(new MenuData(getString(R.string.title_menu_security),
				R.drawable.menu_security, R.drawable.menu_security_on));
		mMenuDataList.add(new MenuData(getString(R.string.title_menu_help), R.drawable.menu_about,
				R.drawable.menu_about_on));
	}

	/**
	 * Builds the side menu rows from mMenuDataList. getItem and getItemId both return the
	 * position.
	 */
	class MainMenuAdapter extends BaseAdapter {
		class ViewHolder{
			ImageView menuIcon;
			TextView menuText;
			AlarmMsgTextLayout alarmCountIcon;
		}

		private LayoutInflater mInflater;

		public MainMenuAdapter(Context context){
			mInflater = LayoutInflater.from(context);
			// Filled in the constructor so getCount is correct from the first layout pass.
			getMenuData();
		}

		@Override
		public int getCount() {
			return mMenuDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			MenuData menuData = mMenuDataList.get(position);
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.menulist,null);

				holder = new ViewHolder();
				holder.menuIcon = (ImageView) convertView
						.findViewById(R.id.icon);
				holder.menuText = (TextView) convertView
						.findViewById(R.id.text);
				holder.alarmCountIcon = (AlarmMsgTextLayout) convertView.findViewById(R.id.alarm_msg_count_icon);
				// The row's id becomes the item's drawable id, which the click handler switches
				// on. It is assigned only when a row is inflated.
				convertView.setId(menuData.getImage());
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			((MenuItemLinearLayout)convertView).setmHandler(mHandler);
			// A row is highlighted when its drawable id equals currIndexMenu. It then uses the
			// pressed background, the highlighted icon and the highlighted text colour.
			if(menuData.getImage() == currIndexMenu){
				convertView.setBackgroundResource(R.drawable.menu_itembg_click);
				holder.menuIcon.setImageResource(menuData.getImagePre());
				holder.menuText.setTextColor(getResources().getColor(R.color.menu_text_color));
			}else{
				convertView.setBackgroundResource(R.drawable.menu_itembg);
				holder.menuIcon.setImageResource(menuData.getImage());
				holder.menuText.setTextColor(getResources().getColor(R.color.menu_text_color_up));
			}

			// The alarm row is always disabled and painted grey. The alarm count badge is hidden
			// on every row in both branches.
			if (R.drawable.menu_alarm == convertView.getId()) {
				// 报警菜单项置灰不可用
				{
					convertView.setEnabled(false);
					convertView.setBackgroundColor(getResources().getColor(R.color.grey));
					holder.alarmCountIcon.setVisibility(AlarmMsgTextLayout.GONE);
				}
			} else {
				holder.alarmCountIcon.setVisibility(AlarmMsgTextLayout.GONE);
			}
			holder.menuText.setText(menuData.getName());
			convertView.setOnClickListener(onClickListener);
			setItemWidth(convertView);
			return convertView;
		}

		/**
		 * Sets the row's height, not its width, to itemHeight. Layout params are created with full
		 * width when the view has none, and only their height is changed otherwise.
		 */
		private void setItemWidth(View convertView) {
			AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
			if(params == null){
				params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
				convertView.setLayoutParams(params);
			}else{
				params.height = itemHeight;
			}
		}
	}

	/**
	 * Portrait clears fullscreen and calls closeMenu when the menu is not open; landscape turns
	 * fullscreen on. Screen size is then re-read, the menu gets the new width, and rows become a
	 * ninth of the new height (1080 px gives 120 px).
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (isOrientationPort()) {
			// 竖屏时取消全屏
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if(!resideMenu.isOpened()){
				resideMenu.closeMenu(currIndexMenu);
			}
		} else {
			// 横屏时全屏
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mWidth = metric.widthPixels;
		mHeight = metric.heightPixels;
		resideMenu.setmMenuWidth(mWidth);
		
		mWidth = metric.widthPixels;
		mHeight = metric.heightPixels;
		itemHeight = mHeight / 9;
	}

	/**
	 * 获取设备显示方向(true为竖屏)
	 * @return
	 */
	private boolean isOrientationPort() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	private boolean isOrientationLand() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	/**按下后退键直接结束界面**/
	@Override
	public void onBackPressed() {
		isCreate = false;
		finish();
	}

	/**
	 * Full shutdown, reached through ON_EXIT_INIT. The visible fragment is removed synchronously,
	 * then the device layer, database and device list are released, and the library flags are
	 * reset before the process exits.
	 */
	public void destoryInit() {
		if (currIndexMenu != 0) {
			Fragment fragment = mFragmentManager.findFragmentByTag(String.valueOf(currIndexMenu));
			// Removed through the manager, which pauses, stops and destroys it in turn; the
			// activity's own stop below then has no fragment left to pause.
			if (fragment != null) {
				mFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
				mFragmentManager.executePendingTransactions();
			}
		}

		SCDevice.getInstance().deInitP2P();
		DBhelper.getInstance(this).destroy();
		SCDevice.getInstance();
		SCDevice.destroyAll();
		DevicesManager.getInstance(this).deleteAllDevices();

		Intents.isDeInitLib = true;
		Intents.isInitLib = false;
		// Runs the activity's own stop and destroy steps directly, so the receiver is
		// unregistered, rotation handling is stopped and the alarm list is cleared before
		// System.exit ends the process.
		onStop();
		onDestroy();
		System.exit(0);
	}
	
	/**
	 * Asks for the password if needed, records the display rotation and restores missing storage
	 * directories. It then uses up any alarm carried by the launch intent.
	 */
	@Override
	protected void onResume() {
		isOnStart = true;
        application.addActivity(this);
		showPasswordProtectionDialog();
		mRotation = getWindowManager().getDefaultDisplay().getRotation();
		// If any one of the four directories is null, AppUtil.initProgramName is called to set
		// them up again.
		if (ApplicationAttr.getSnapshotImageDir() == null
				|| ApplicationAttr.getRecordVideoDir() == null
				|| ApplicationAttr.getCrashLogSaveDir() == null
				|| ApplicationAttr.getEyehomedbdir() == null) {
			AppUtil.initProgramName(this);
		}
		
		if (BgAlarmStartActivityIntent != null) {
			Bundle data = BgAlarmStartActivityIntent.getExtras();
			// A launch intent with extras is treated as an alarm raised in the background. It is
			// appended to the shared alarm list with the current time, and its bundle is handed to
			// the live fragment for later playback.
			if (data != null && data.size() > 0) {
				PNotificationService.mAlarmInfoList.add(new AlarmInfo(data.getString("devicename"), data
						.getString("title_str"), data.getString("channel"), data.getString("msg_str"),
						true, Calendar.getInstance().getTimeInMillis(), 4, true, data
								.getInt("pushType")));
				LiveActivity liveFragment = (LiveActivity) mFragmentManager.findFragmentByTag(String.valueOf(R.drawable.menu_live));
				if (liveFragment == null) {
					liveFragment = new LiveActivity();
				}
				liveFragment.setPlayVideoBundle(data);
				BgAlarmStartActivityIntent = null;
			}
		}
		
		super.onResume();
	}
	/**
	 * 显示本地密码对话框
	 */
	private void showPasswordProtectionDialog() {
		boolean isFirstIn = getSharedPreferences("first_in", 0).getBoolean("isFirstIn", false);
		if(isFirstIn || isResumeFromBackground){
			String pwd = getLocalPassword();
            if(pwd !=null && !"".equals(pwd)){
                passwordDialog.setPassKey(pwd);
                passwordDialog.show();
            }
		}

		if(isFirstIn) {
			isFirstIn = false;
			SharedPreferences preferences = getSharedPreferences("first_in", 0);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("isFirstIn", isFirstIn);
			editor.commit();
		}
	}


	@Override
	protected void onPause() {
		// Any one of the three checks (brought to background, in background, screen not on) counts
		// as leaving the foreground.
		if(AppUtil.isApplicationBroughtToBackground(this) || AppUtil.isBackground(this) || !AppUtil.getScreemState(this)){
			isResumeFromBackground = true;
		}else{
			isResumeFromBackground = false;
		}
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		isOnStart = false;
		super.onStop();
	}

	/**
	 * Returns an empty string when no password is saved, which the caller treats as no password
	 * set.
	 */
	private String getLocalPassword() {
		String localPassword = getSharedPreferences("app",
				MODE_PRIVATE).getString("app_pwd", "");
		return localPassword;
	}

	/**
	 * Unregisters the receiver only if it was created, stops the orientation listener, interrupts
	 * the polling thread and empties the shared alarm list.
	 */
	@Override
	protected void onDestroy() {
		if(mNotifyReceiver != null)mLocalBroadcastManager.unregisterReceiver(mNotifyReceiver);

		application.removeActivity(this);

		Intents.isStartInit = false;

		stopScreenOrientationListener();
		if (screenRotateThread != null) {
			screenRotateThread.interrupt();
		}
		if (PNotificationService.mAlarmInfoList != null) {
			PNotificationService.mAlarmInfoList.clear();
		}
		super.onDestroy();
	}

	/**
	 * Holds the activity weakly so queued messages do not keep a destroyed activity alive; once it
	 * is collected, messages are ignored. Created in onCreate without a looper, so it runs on the
	 * main thread.
	 */
	static class ProcessHandler extends Handler {
		WeakReference<MainActivity> mWeakReference;

		public ProcessHandler(MainActivity mainActivity) {
			mWeakReference = new WeakReference<MainActivity>(mainActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			MainActivity mMainActivity = mWeakReference.get();
			if (mMainActivity != null) {
				switch (msg.what) {
					case ON_EXIT_INIT:
						mMainActivity.destoryInit();
						break;
					case ON_EXIT:
						System.exit(0);
						break;
					// 启动屏幕方向监听
					case 10006:
						mMainActivity.startScreenOrientationListener();
						break;
					// 刷新菜单项点亮状态
					case 10007:
						mMainActivity.refreshMenuItemStatus(msg.arg1);
					default:
						break;
				}
			}
		}
	}

	/**
	 * 启动注册广播接收器
	 */
	private void initBroadcastReceiver() {
		if (mNotifyReceiver == null)
			mNotifyReceiver = new LocalBroadcastReceiver();
		if (mIntentFilter == null)
			mIntentFilter = new IntentFilter();
		if (mLocalBroadcastManager == null)
			mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
		mIntentFilter.addAction("com.raysharp.intent.action.PLAY_ALARM_VIDEO");
		mIntentFilter.addAction("com.raysharp.intent.action.DEVICE_BIND_SUCCESSFUL");
		mIntentFilter.addAction("com.raysharp.intent.action.DEVICE_BIND_FAIL");
		mIntentFilter.addAction("com.raysharp.intent.action.DEVICE_UNBIND_SUCCESSFUL");
		mIntentFilter.addAction("com.raysharp.intent.action.DEVICE_UNBIND_FAIL");

		mIntentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		mIntentFilter.addAction("com.raysharp.intent.action.REFRESH_ALARM_MSG");
		mIntentFilter.addAction("com.raysharp.intent.action.SHOW_ALARM_DIALOG");

		mIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		mIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
		mIntentFilter.addAction("com.syvelix.clienthd.DEV_LOGIN_SUCCESSFUL_PLAY_VIDEO");

		mLocalBroadcastManager.registerReceiver(mNotifyReceiver, mIntentFilter);
	}

	/**
	 * Sends each action to its handler by comparing strings. Actions in the filter that match no
	 * branch are ignored.
	 */
	class LocalBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			Bundle data = intent.getExtras();
			if (action.equals("com.syvelix.clienthd.DEV_LOGIN_SUCCESSFUL_PLAY_VIDEO")) {
				loginedLivePlayVideo(intent.getExtras());
			} else if (action.equals("com.raysharp.intent.action.PLAY_ALARM_VIDEO")) {
				progressAlarmPlay(action, data);
			} else if (action.equals("com.raysharp.intent.action.REFRESH_ALARM_MSG")) {
				// The alarm fragment's state changes only while the alarm menu is current.
				// currFragment's alarm icon and the menu rows are refreshed in every case.
				if (currIndexMenu == R.drawable.menu_alarm) {
					AlarmMsgManagerActivity alarmFragment = (AlarmMsgManagerActivity) mFragmentManager.findFragmentByTag(String.valueOf(R.drawable.menu_alarm));
					if(alarmFragment == null){
						alarmFragment = new AlarmMsgManagerActivity();
					}
					alarmFragment.changeState();
				}
				currFragment.refreshAlarmIcon();
				if (mMainMenuAdapter != null) {
					mMainMenuAdapter.notifyDataSetChanged();
				}
			} else if (action.equals(Intent.ACTION_SCREEN_ON)
					|| action.equals(Intent.ACTION_SCREEN_OFF)) {
				// Screen on/off matters only while playback is shown; it is passed on with its
				// action.
				if (currIndexMenu == R.drawable.menu_remoteplay) {
					gotoPlaybackVideo(action, data);
				}
			}else if (action.equals("com.raysharp.intent.action.SHOW_ALARM_DIALOG")) {
				showNotificationDialog(intent);
			}
		}

	}

	/**
	 * Does nothing unless the activity is started and the intent has extras. Any snackbar already
	 * showing is dismissed first, so only one alarm snackbar is up at a time; it is kept in
	 * AppBaseActivity's static field.
	 */
	protected void showNotificationDialog(Intent intent) {
		if(!isOnStart || intent == null || intent.getExtras() == null)return;
		Bundle data = intent.getExtras();
		if (AppBaseActivity.mSnackBar != null && AppBaseActivity.mSnackBar.isShowing())
			AppBaseActivity.mSnackBar.dismiss();
		AppBaseActivity.mSnackBar = new SnackBar(this, (AlarmInfo) data.getSerializable("alarmInfo"));
		AppBaseActivity.mSnackBar.show();
	}

	/**
	 * isPlayLive chooses live or playback routing. With null data no routing happens, but the
	 * alarm icon and the menu rows are still refreshed.
	 */
	private void progressAlarmPlay(final String action, Bundle data) {
		// if play live video
		if (data != null) {
			if (data.getBoolean("isPlayLive")) {
				gotoLivePlayVideo(data);

			} else {
				// for others
				gotoPlaybackVideo(action, data);
			}
		}
		currFragment.refreshAlarmIcon();
		if (mMainMenuAdapter != null) {
			mMainMenuAdapter.notifyDataSetChanged();
		}
	}

	private final void startScreenOrientationListener() {
			mOrientationListener = new OrientationEventListener(this) {
				@Override
				public void onOrientationChanged(int rotation) {
                    // Samples are ignored while the menu is open or its animation is still
                    // running.
                    if(resideMenu.isOpened() || !resideMenu.isAnimationEnd()){
                        return;
                    }
					if(rotation == ORIENTATION_UNKNOWN)return;

					// Time check: the first sample after a reset only records the time, and later
					// samples within 900 ms are dropped. For example, a start at t=0 drops t=500
					// and acts at t=1000, then resets the start to 0.
					if(mRotationStartTIme == 0){
						mRotationStartTIme = System.currentTimeMillis();
						return;
					}
					mRotationEndTIme = System.currentTimeMillis();
					duringTime = mRotationEndTIme - mRotationStartTIme;
					if(duringTime < 900)return;
					mRotationStartTIme = 0 ;


					// Angle bands: 340–360 and 0–20 give 0, 160–200 give 1, 71–109 give 2 and
					// 251–289 give 3. Angles outside every band request nothing, and a request is
					// made only when the band differs from mOldRotation.
					if((rotation >= 0 && rotation <= 20 || rotation >= 340 && rotation <= 360)){
						mRotation = 0;
						if(mRotation != mOldRotation){
							mOldRotation = mRotation;
								// On tablets the request depends on the current configuration. For
								// band 0, a non-landscape screen goes to landscape; a landscape
								// screen whose angle moved 180 or more since the last sample goes
								// to reverse landscape; otherwise portrait. Phones map band 0
								// straight to portrait.
								if(AppUtil.isTable){
									if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
										setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
									}else if(Math.abs(rotation - oldRotation) >= 180){
										setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
									}else{
										setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
									}
								}else{
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								}
						}

					}else if( rotation >= 160 && rotation <= 200){
						mRotation = 1;
						if(mRotation != mOldRotation){
							mOldRotation = mRotation;
							if(AppUtil.isTable){
								if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
								}else if(Math.abs(rotation - oldRotation) >= 180){
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
								}else{
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
								}
							}else{
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
							}
						}

					}else if( rotation > 70 && rotation < 110){
						mRotation = 2;
						if(mRotation != mOldRotation){
							mOldRotation = mRotation;
							if(AppUtil.isTable){
								if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT){
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								}else if(Math.abs(rotation - oldRotation) >= 180){
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
								}else{
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
								}
							}else{
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
							}
						}

					}else if( rotation > 250 && rotation < 290){
						mRotation = 3;
						if(mRotation != mOldRotation){
							mOldRotation = mRotation;
							if(AppUtil.isTable){
								if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT){
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
								}else if(Math.abs(rotation - oldRotation) >= 180){
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								}else{
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
								}
							}else{
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							}
						}
					}
					// Stored for every sample that passed the time check, whether or not it fell
					// inside a band.
					oldRotation = rotation;
				}
			};
		mOrientationListener.enable();
	}

	/**
	 * Does nothing when the listener was never created.
	 */
	private final void stopScreenOrientationListener() {
		if (mOrientationListener != null) {
			mOrientationListener.disable();
		}
	}

	/**
	 * In landscape, with the live or playback fragment current, the down x and the up x,y are
	 * passed to that fragment. The event is then dispatched as usual either way.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(isOrientationLand() && currFragment != null && (currFragment instanceof LiveActivity || currFragment instanceof RemoteVideoPlayActivity)){
		
			switch(ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				if(currFragment instanceof LiveActivity) {
					((LiveActivity)currFragment).setTouchDown(ev.getX());
				}else{
					((RemoteVideoPlayActivity)currFragment).setTouchDown(ev.getX());
				}
				break;
			case MotionEvent.ACTION_UP:
				if(currFragment instanceof LiveActivity) {
					((LiveActivity)currFragment).setTouchUp(ev.getX(),ev.getY());
				}else{
					((RemoteVideoPlayActivity)currFragment).setTouchUp(ev.getX(), ev.getY());
				}
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
    public ResideMenu getResideMenu(){
        return resideMenu;
    }
    
	/**
	 * Caches the DevicesManager singleton the first time this runs.
	 */
	private void initManagers() {
		if (mDevManager == null) {
			mDevManager = DevicesManager.getInstance(this);
		}
	}
	
	/**
	 * 关闭输入法键盘
	 */
	private void hideIME() {
		// Hides the keyboard of the focused view only when the input method is active and the view
		// has a window token. HIDE_NOT_ALWAYS leaves a keyboard the user explicitly opened.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			final View view = this.getCurrentFocus();
			if (view != null) {
				IBinder mTokenBinder = view.getApplicationWindowToken();
				if (mTokenBinder != null) {
					imm.hideSoftInputFromWindow(mTokenBinder, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}
	
}
