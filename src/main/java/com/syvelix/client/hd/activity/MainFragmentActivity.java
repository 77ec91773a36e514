/*
 * Runs the main tabbed screen, which hosts five module fragments (live, playback, gallery,
 * setting, help) in one container under a TabHost whose own tab contents are placeholders.
 * Selecting a tab detaches every module fragment, then attaches or adds the chosen one, sets the
 * static isOn* flags and the title text that other methods later read to find the active module. A
 * local broadcast receiver is registered in onResume and unregistered in onStop. It routes alarm,
 * login and bind events to the active fragment or to playVideoByNotification, which switches tab
 * and posts a delayed message to ProcessHandler. The same handler runs the exit sequence, and a
 * stored password brings up a protection dialog on each resume.
 */
package com.syvelix.client.hd.activity;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.syvelix.client.R;
import com.syvelix.client.customwidget.AlarmMsgTextLayout;
import com.syvelix.client.customwidget.Intents;
import com.syvelix.client.customwidget.ProgressDialog;
import com.syvelix.client.customwidget.SnackBar;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.hd.customwigdet.PasswdProtectionDialog;
import com.syvelix.client.hd.customwigdet.PromptDialog;
import com.syvelix.client.hd.customwigdet.VerticalTabWigdet;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.service.PNotificationService;
import com.syvelix.client.util.AppUtil;
import com.syvelix.client.util.CrashApplication;
import com.syvelix.client.viewdata.AlarmInfo;
import com.syvelix.client.viewdata.NotificationInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Single activity for the tablet UI; several static fields below are read and written from other
 * classes, so their values outlive any one instance.
 */
public class MainFragmentActivity extends FragmentActivity {
	/**
	 * Assigned a ProcessHandler in onCreate; message ids 138 (exit), 1001 (back with dialog
	 * dismissal), 1000 (immediate process exit) and 905 (play from notification) are handled
	 * there.
	 */
	public static Handler mHandler;

	/** alarm message bar shown on top of the screen **/
	private static SnackBar mSnackBar;
	/** float icon showing the count of unread alarm messages **/
	private AlarmMsgTextLayout mAlarmManagerIconLayout;
	/**
	 * LocalBroadcastReceiver to receive LocalBroadcastManager
	 * */
	private LocalBroadcastReceiver mNotifyReceiver;
	/**
	 * Obtained from DevicesManager.getInstance in onCreate; used both for the initial device list
	 * and, in the exit path, to delete all devices.
	 */
	private DevicesManager mDevicesManager;
	/** IntentFilter to registerReceiver android broadcast*/
	private IntentFilter mIntentFilter;
	/**
	 * Created lazily in initBroadcastReceiver from the application context and reused for
	 * unregistering in onStop.
	 */
	protected LocalBroadcastManager mLocalBroadcastManager;
	private static final String TAG = MainFragmentActivity.class.getSimpleName();
	
	/** usb connection or not **/
	public static boolean isUSBConn = false;
	/**
	 * Pixel size of the default display, captured once in onCreate and exposed statically.
	 */
	public static int width = 0;
	public static int height = 0;
	/**
	 * After each tab change exactly one of these five flags is true, because every branch of
	 * onTabChanged writes all five; the side-list button reads them to pick the module to toggle.
	 */
	public static boolean isOnLive = false;
	public static boolean isOnPlayBack = false;
	public static boolean isOnSetting = false;
	public static boolean isOnGrallery = false;
	public static boolean isOnHelp = false;
	/**
	 * True between onResume and onStop of this activity.
	 */
	public static boolean isOnStart = false;
	/**
	 * Loaded from shared preferences in onResume and written back in onStop; a non-empty value
	 * makes onResume show the protection dialog.
	 */
	public static String password = "";
	/**
	 * Created by showExitProgressDialog; goback dereferences it, so goback must run only after
	 * that method.
	 */
	private ProgressDialog progressDialog;
	private RelativeLayout mMenuLayout;
	private RelativeLayout mMenuTextLayout;
	private MenuTextAdapter menuTextAdapter;
	private List<Integer> menuTextlist = new ArrayList<Integer>();
	private Button mOperationTabHostBtn;
	/** Defined as the title bar left text view **/
	private TextView mTitleBarTextView;

	/**
	 * The activity adds itself to this application object in onResume and removes itself in
	 * onDestroy.
	 */
	private CrashApplication application;
	private VerticalTabWigdet mVerticalTabWigdet;
	/**
	 * Shows the exit prompt and reports through mHandler with message id 138.
	 */
	private PromptDialog exitPromptDialog;

	TabHost.TabSpec liveSpec, playbackSpec, gallerySpec, setSpec, helpSpec;
	/**
	 * Indicator views inflated by findTabView; setTabImage recolors their backgrounds directly by
	 * field.
	 */
	LinearLayout liveTabIndicator, playTabIndicator, galleryTabIndicator,
			settingTabIndicator, helpTabIndicator;
	private TabHost tabhost = null;
	/**
	 * Tag of the selected tab, stored on each change; the broadcast receiver uses it to decide
	 * which fragment receives an event.
	 */
	private String mCurrTabId;
	/**
	 * Stays 0 until the first global layout pass measures the TabHost; the listener uses the 0
	 * check to act only once.
	 */
	private int mTabHostHeight;
	/**
	 * Guards registerReceiver and unregisterReceiver so the receiver is never registered twice or
	 * unregistered when it is not registered.
	 */
	private boolean isRegisterPushBroadcast = false;
	/**
	 * Set only when this activity creates the settings fragment; onActivityResult forwards scan
	 * results to it.
	 */
	private SettingFragment mSettingView;
	 private PasswdProtectionDialog mProtectionDialog;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView or the framework throws, so
		// this order cannot change.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		application = ((CrashApplication) this.getApplication());
		AppUtil.startInit(getApplicationContext());
		// Intents.isInitLib is a process-wide flag, so the library init and device load from the
		// database run once per process even when this activity is recreated.
		if (!Intents.isInitLib) {
			AppUtil.init(this);
			AppUtil.loadAllDevicesFromDB(this);
			Intents.isInitLib = true;
		}

		if (mDevicesManager == null) {
			mDevicesManager = DevicesManager.getInstance(this);
		}
		tabhost = (TabHost) findViewById(android.R.id.tabhost);
		tabhost.setup();
		mVerticalTabWigdet = (VerticalTabWigdet) findViewById(android.R.id.tabs);
		
		mMenuLayout = (RelativeLayout) findViewById(R.id.menu_layout);
		mMenuTextLayout = (RelativeLayout) findViewById(R.id.menu_layout2);

		mOperationTabHostBtn = (Button) findViewById(R.id.operation_tabhost_btn2);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		height = metric.heightPixels;

		mTitleBarTextView = (TextView) findViewById(R.id.navigationbar_module_title);

		// toggles the side list of the current module
		mOperationTabHostBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				if (isOnLive) {
					LiveFragment liveFragment = (LiveFragment) fm
							.findFragmentByTag("live");
					// The list view is looked up again on every click and written into the
					// fragment before use.
					liveFragment.mDeviceListFrameLayout = (FrameLayout) findViewById(R.id.live_devicelist_layout);
					int mDeviceListFrameLayoutWidth = liveFragment.mDeviceListFrameLayout
							.getWidth();
					// Hiding the list sets show type 2 and scrolls the pager by normal page width
					// plus list width; for example a 900 px page and a 300 px list give distanceX
					// 1200. Showing sets type 0 and scrolls by the page width alone.
					if (liveFragment.mDeviceListFrameLayout.isShown()) {
						liveFragment.mDeviceListFrameLayout
								.setVisibility(View.GONE);
						liveFragment.mLiveVideoViewerManager.setShowType(2);
						int distanceX = liveFragment.mLiveViewPager
								.getmNormalViewPageWidth()
								+ mDeviceListFrameLayoutWidth;
						liveFragment.mLiveViewPager.setCurrentItem(
								liveFragment.mLiveViewPager.getCurrentItem(), distanceX);
					} else {
						liveFragment.mLiveVideoViewerManager.setShowType(0);

						int distanceX = liveFragment.mLiveViewPager
								.getmNormalViewPageWidth();
						// The list is made visible again only when it reports a non-zero width;
						// otherwise it stays hidden and only the show type changes.
						if (liveFragment.mDeviceListFrameLayout.getWidth() != 0) {
							liveFragment.mLiveViewPager.setCurrentItem(
									liveFragment.mLiveViewPager
											.getCurrentItem(), distanceX);
							liveFragment.mDeviceListFrameLayout.setVisibility(View.VISIBLE);
						}
					}

					// The PTZ tool bar is hidden whenever the list is toggled in live mode.
					if (liveFragment.mPtzToolLayout.getVisibility() == View.VISIBLE) {
						liveFragment.mPtzToolLayout.setVisibility(View.GONE);
					}

				} else if (isOnPlayBack) {
					PlaybackFragment playbackFragment = (PlaybackFragment) fm
							.findFragmentByTag("playback");
					// The playback, gallery, setting and help branches only flip their list
					// between VISIBLE and GONE, with no pager adjustment.
					playbackFragment.mListLinearLayout = (LinearLayout) findViewById(R.id.list_linearlayout);
					if (playbackFragment != null) {
						if (playbackFragment.mListLinearLayout.getVisibility() == View.VISIBLE) {
							playbackFragment.mListLinearLayout
									.setVisibility(View.GONE);
						} else {
							playbackFragment.mListLinearLayout
									.setVisibility(View.VISIBLE);
						}
					}
				} else if (isOnGrallery) {
					GalleryFragment galleryFragment = (GalleryFragment) fm
							.findFragmentByTag("gallery");
					galleryFragment.mDeviceListLayout = (FrameLayout) findViewById(R.id.picture_list_layout);
					if (galleryFragment != null) {
						if (galleryFragment.mDeviceListLayout.getVisibility() == View.VISIBLE) {
							galleryFragment.mDeviceListLayout
									.setVisibility(View.GONE);
						} else {
							galleryFragment.mDeviceListLayout
									.setVisibility(View.VISIBLE);
						}
					}
				} else if (isOnSetting) {
					SettingFragment settingFragment = (SettingFragment) fm
							.findFragmentByTag("setting");
					settingFragment.mListLayout = (FrameLayout) findViewById(R.id.setting_itemlist_layout);
					if (settingFragment != null) {
						if (settingFragment.mListLayout.getVisibility() == View.VISIBLE) {
							settingFragment.mListLayout.setVisibility(View.GONE);
						} else {
							settingFragment.mListLayout
									.setVisibility(View.VISIBLE);
						}
					}
				} else if (isOnHelp) {
					HelpFragment helpFragment = (HelpFragment) fm
							.findFragmentByTag("help");
					helpFragment.mHelpListLayout = (FrameLayout) findViewById(R.id.setting_itemlist_layout);
					if (helpFragment != null) {
						if (helpFragment.mHelpListLayout.getVisibility() == View.VISIBLE) {
							helpFragment.mHelpListLayout.setVisibility(View.GONE);
						} else {
							helpFragment.mHelpListLayout
									.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});

		// Must be assigned before refreshAlarmIcon, which dereferences it.
		mAlarmManagerIconLayout = (AlarmMsgTextLayout) findViewById(R.id.alarm_msg_count_icon_layout);
		refreshAlarmIcon();

		// Must run before the tabs are added below, since each TabSpec uses one of the indicators
		// it inflates.
		findTabView();

		// Tab的切换监听
		TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Stored first so broadcasts arriving later route by the new tab.
				mCurrTabId = tabId;

				// Closes the soft keyboard of the module being left.
				hideIME();

				FragmentManager fm = getSupportFragmentManager();
				LiveFragment liveFragment = (LiveFragment) fm
						.findFragmentByTag("live");
				PlaybackFragment playbackFragment = (PlaybackFragment) fm
						.findFragmentByTag("playback");
				GalleryFragment galleryFragment = (GalleryFragment) fm
						.findFragmentByTag("gallery");
				SettingFragment settingFragment = (SettingFragment) fm
						.findFragmentByTag("setting");
				HelpFragment helpFragment = (HelpFragment) fm
						.findFragmentByTag("help");
				// Every existing module fragment is detached in one transaction so that only the
				// selected one is attached when it commits; detach keeps the fragment registered
				// under its tag while its view is torn down.
				FragmentTransaction ft = fm.beginTransaction();

				if (liveFragment != null) {
					ft.detach(liveFragment);
				}
				if (playbackFragment != null) {
					ft.detach(playbackFragment);
				}
				if (galleryFragment != null) {
					ft.detach(galleryFragment);
				}
				if (settingFragment != null) {
					ft.detach(settingFragment);
				}
				if (helpFragment != null) {
					ft.detach(helpFragment);
				}

				// Tags are compared case-insensitively against the strings passed to newTabSpec
				// below.
				if (tabId.equalsIgnoreCase("live")) {
					isOnLive = true;
					isOnPlayBack = false;
					isOnSetting = false;
					isOnGrallery = false;
					isOnHelp = false;

					// Live, setting and help fragments are created on first selection and
					// reattached afterwards, so their state survives tab switches.
					if (liveFragment == null) {

						ft.add(R.id.realtabcontent, new LiveFragment(),
								"live");
					} else {
						ft.attach(liveFragment);
					}

					mTitleBarTextView
							.setText(R.string.title_menu_live);

				} else if (tabId.equalsIgnoreCase("playback")) {
					isOnLive = false;
					isOnPlayBack = true;
					isOnSetting = false;
					isOnGrallery = false;
					isOnHelp = false;

					// Playback and gallery always add a fresh fragment instance on selection
					// rather than reattaching.
					ft.add(R.id.realtabcontent, new PlaybackFragment(),
							"playback");
					mTitleBarTextView
							.setText(R.string.title_menu_remote_play);

				} else if (tabId.equalsIgnoreCase("gallery")) {
					isOnLive = false;
					isOnPlayBack = false;
					isOnSetting = false;
					isOnGrallery = true;
					isOnHelp = false;

					ft.add(R.id.realtabcontent, new GalleryFragment(),
							"gallery");
					mTitleBarTextView
							.setText(R.string.title_menu_localplay_and_image);

				} else if (tabId.equalsIgnoreCase("setting")) {
					isOnLive = false;
					isOnPlayBack = false;
					isOnSetting = true;
					isOnGrallery = false;
					isOnHelp = false;

					// The new settings fragment is also kept in mSettingView for onActivityResult.
					if (settingFragment == null) {
						mSettingView = new SettingFragment();
						ft.add(R.id.realtabcontent, mSettingView,
								"setting");
					} else {
						ft.attach(settingFragment);
					}
					mTitleBarTextView
							.setText(R.string.title_config_view);

				} else if (tabId.equalsIgnoreCase("help")) {
					isOnLive = false;
					isOnPlayBack = false;
					isOnSetting = false;
					isOnGrallery = false;
					isOnHelp = true;

					if (helpFragment == null) {
						ft.add(R.id.realtabcontent, new HelpFragment(),
								"help");
					} else {
						ft.attach(helpFragment);
					}
					mTitleBarTextView
							.setText(R.string.title_menu_help);

				}
				// commit schedules the transaction on the main thread; initTabhost then recolors
				// all indicators for the new current tab.
				ft.commit();
				initTabhost();

			}
		};

		// The listener is attached before any tab is added, so selecting the first tab as tabs are
		// added goes through it and sets up the live fragment.
		tabhost.setOnTabChangedListener(tabChangeListener);
		// Each tab gets a DummyTabContent; the visible module is the fragment placed in
		// R.id.realtabcontent by the change listener, not the tab content.
		liveSpec = tabhost
				.newTabSpec("live").setIndicator(liveTabIndicator)
				.setContent(new DummyTabContent(getBaseContext()));
		tabhost.addTab(liveSpec);
		playbackSpec = tabhost
				.newTabSpec("playback")
				.setIndicator(playTabIndicator)
				.setContent(new DummyTabContent(getBaseContext()));
		tabhost.addTab(playbackSpec);
		gallerySpec = tabhost
				.newTabSpec("gallery")
				.setIndicator(galleryTabIndicator)
				.setContent(new DummyTabContent(getBaseContext()));
		tabhost.addTab(gallerySpec);
		setSpec = tabhost
				.newTabSpec("setting")
				.setIndicator(settingTabIndicator)
				.setContent(new DummyTabContent(getBaseContext()));
		tabhost.addTab(setSpec);
		helpSpec = tabhost.newTabSpec("help")
				.setIndicator(helpTabIndicator)
				.setContent(new DummyTabContent(getBaseContext()));
		tabhost.addTab(helpSpec);

		// 获得ＴａｂＨost的高度和宽度，这里只要用到高度
		ViewTreeObserver vto = tabhost.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// 得到ＴabHost的高度Height.在此通过判断成员变量TabHostHeight是否为０来确认其是为第一次获取
				if (mTabHostHeight == 0) {
					mTabHostHeight = tabhost.getMeasuredHeight();
					// Indicators are recolored after the first layout so the initial selection is
					// drawn highlighted.
					initTabhost();
				}
			}
		});

		EyeHomeDevice[] eyeHomeDevices = mDevicesManager.getAllDevices();
		if (eyeHomeDevices != null && eyeHomeDevices.length > 0) {
			tabhost.setCurrentTab(0);
		} else {
			tabhost.setCurrentTab(0);
		}
		// Created after the tabs exist; playVideoByNotification and the exit dialog post to it.
		mHandler = new ProcessHandler(this);

		if (!Intents.isInitLib) {
			AppUtil.init(this);
			AppUtil.loadAllDevicesFromDB(this);
			Intents.isInitLib = true;
		}
		// 138 is the message id that ProcessHandler treats as the exit request.
		exitPromptDialog = new PromptDialog(this, mHandler, R.string.exit_title, R.string.exit_msg, 138);
		
		// Universal Image Loader setup: threads at NORM_PRIORITY - 2 (3), only one size per image
		// cached in memory, MD5 file names on disk, newest task served first; init must happen
		// before any display call uses the singleton.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.writeDebugLogs()
		.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Walks every indicator in the tab widget; child 0 is the icon and child 1 the label, the
	 * layout findTabView builds.
	 */
	private void initTabhost() {
		for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {

			LinearLayout v = (LinearLayout) tabhost.getTabWidget().getChildAt(i);

			ImageView mTabIcon = (ImageView) v.getChildAt(0);
			setTabImage(mTabIcon, i);
			TextView mTextView = (TextView) v.getChildAt(1);
			setTabTextColor(mTextView, i);
		}
	}

	/**
	 * The selected tab's label is white, the others use menuitem_text.
	 */
	private void setTabTextColor(TextView mTextView, int i) {
		if (tabhost.getCurrentTab() == i) {
			mTextView.setTextColor(getResources().getColor(R.color.white));
		} else {
			mTextView.setTextColor(getResources().getColor(
					R.color.menuitem_text));
		}
	}

	/**
	 * Relies on findTabView having set each icon's view id to its drawable id, so the switch
	 * identifies the tab by icon. The selected tab gets the "_on" image and zip_tab_background_on;
	 * others get the normal image and background. Unknown ids are left unchanged.
	 */
	private void setTabImage(ImageView mTabIcon, int i) {
		switch (mTabIcon.getId()) {
		case R.drawable.maintab_livebutton:
			if (tabhost.getCurrentTab() == i) {
				mTabIcon.setImageResource(R.drawable.maintab_livebutton_on);
				liveTabIndicator.setBackgroundColor(getResources().getColor(
						R.color.zip_tab_background_on));
			} else {
				mTabIcon.setImageResource(R.drawable.maintab_livebutton);
				liveTabIndicator.setBackgroundColor(getResources().getColor(
						R.color.zip_tab_background));
			}
			break;
		case R.drawable.maintab_remoteplay:
			if (tabhost.getCurrentTab() == i) {
				mTabIcon.setImageResource(R.drawable.maintab_remoteplay_on);
				playTabIndicator.setBackgroundColor(getResources().getColor(
						R.color.zip_tab_background_on));
			} else {
				mTabIcon.setImageResource(R.drawable.maintab_remoteplay);
				playTabIndicator.setBackgroundColor(getResources().getColor(
						R.color.zip_tab_background));
			}
			break;
		case R.drawable.maintab_gallery:
			if (tabhost.getCurrentTab() == i) {
				mTabIcon.setImageResource(R.drawable.maintab_gallery_on);
				galleryTabIndicator.setBackgroundColor(getResources().getColor(
						R.color.zip_tab_background_on));
			} else {
				mTabIcon.setImageResource(R.drawable.maintab_gallery);
				galleryTabIndicator.setBackgroundColor(getResources().getColor(
						R.color.zip_tab_background));
			}
			break;
		case R.drawable.maintab_configbutton:
			if (tabhost.getCurrentTab() == i) {
				mTabIcon.setImageResource(R.drawable.maintab_configbutton_on);
				settingTabIndicator.setBackgroundColor(getResources().getColor(
						R.color.zip_tab_background_on));
			} else {
				mTabIcon.setImageResource(R.drawable.maintab_configbutton);
				settingTabIndicator.setBackgroundColor(getResources().getColor(
						R.color.zip_tab_background));
			}
			break;
		case R.drawable.menu_help:
			if (tabhost.getCurrentTab() == i) {
				mTabIcon.setImageResource(R.drawable.menu_help_on);
				helpTabIndicator.setBackgroundColor(getResources().getColor(
						R.color.zip_tab_background_on));
			} else {
				mTabIcon.setImageResource(R.drawable.menu_help);
				helpTabIndicator.setBackgroundColor(getResources().getColor(
						R.color.zip_tab_background));
			}
			break;
		default:
			break;
		}
	}

	private void setTabImage2(ImageView mTabIcon, int i) {
		switch (mTabIcon.getId()) {
		case R.drawable.maintab_livebutton:
			if (i == 0) {
				mTabIcon.setImageResource(R.drawable.maintab_livebutton_on);
			} else {
				mTabIcon.setImageResource(R.drawable.maintab_livebutton);
			}
			break;
		case R.drawable.maintab_remoteplay:
			if (1 == i) {
				mTabIcon.setImageResource(R.drawable.maintab_remoteplay_on);
			} else {
				mTabIcon.setImageResource(R.drawable.maintab_remoteplay);
			}
			break;
		case R.drawable.maintab_localplay:
			if (2 == i) {
				mTabIcon.setImageResource(R.drawable.maintab_localplay_on);
			} else {
				mTabIcon.setImageResource(R.drawable.maintab_localplay);
			}
			break;
		case R.drawable.maintab_picture:
			if (3 == i) {
				mTabIcon.setImageResource(R.drawable.maintab_picture_on);
			} else {
				mTabIcon.setImageResource(R.drawable.maintab_picture);
			}
			break;
		case R.drawable.maintab_configbutton:
			if (4 == i) {
				mTabIcon.setImageResource(R.drawable.maintab_configbutton_on);
			} else {
				mTabIcon.setImageResource(R.drawable.maintab_configbutton);
			}
			break;
		case R.drawable.menu_help:
			if (5 == i) {
				mTabIcon.setImageResource(R.drawable.menu_help_on);
			} else {
				mTabIcon.setImageResource(R.drawable.menu_help);
			}
			break;

		default:
			break;
		}

	}

	/** sends a fake push broadcast every 30 seconds for testing **/
	private void testTUTKPUSH() {
		new Thread() {

			@Override
			public void run() {
				while (true) {
					try {
						Thread.sleep(30000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Intent intent = new Intent();
					intent.setAction("com.google.android.c2dm.intent.RECEIVE");
					Bundle data = new Bundle();
					data.putString("uid", "YOUR_DEVICE_UID");
					data.putString("event_type", "0");
					data.putString("event_time", "1190536113");
					intent.putExtras(data);
					LocalBroadcastManager.getInstance(getApplicationContext())
							.sendBroadcast(intent);
				}
			}
		}.start();
	}

	/**
	 * Live overload: forwards to the live fragment if one is registered under "live", otherwise
	 * does nothing; chosen over the playback overload by the boolean third argument.
	 */
	private void playAlarmData(String deviceName, String channel, boolean isPush, int pushType) {
		LiveFragment liveFragment = (LiveFragment) getSupportFragmentManager()
				.findFragmentByTag("live");
		if (liveFragment != null) {
			liveFragment.playVideoByNotification(deviceName, channel, isPush, pushType);
		}
	}

	/**
	 * Playback overload, selected by a long third argument; forwards to the fragment tagged
	 * "playback" when present.
	 */
	private void playAlarmData(String deviceName, String channel,
			long playTime, int type) {
		PlaybackFragment playbackFragment = (PlaybackFragment) getSupportFragmentManager()
				.findFragmentByTag("playback");
		if (playbackFragment != null) {
			playbackFragment.playVideoByNotification(deviceName, channel,
					playTime, -1);
		}
	}

	/**
	 * Calls super.onBackPressed directly, bypassing this class's override, which only finishes.
	 */
	private void goback() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onBackPressed();
	}

	/**
	 * Builds a new dialog each time and replaces the field with it.
	 */
	private void showExitProgressDialog() {

		progressDialog = new ProgressDialog(this);
		progressDialog
				.setMsgText(R.string.exiting_msg);
		progressDialog.show();
	}

	private void finishView() {
		finish();
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}
	/** stops the running live or playback stream before exiting **/
	private void saveData() {
		// Picks the module to stop by comparing the title text, which onTabChanged sets per tab,
		// rather than the isOn* flags.
		if (mTitleBarTextView.getText().equals(getString(R.string.title_menu_live))) {
			LiveFragment liveFragment =(LiveFragment) getSupportFragmentManager().findFragmentByTag("live");
			liveFragment.progressStop(true);
		} else if (mTitleBarTextView.getText().equals(getString(R.string.title_menu_remote_play))) {
			PlaybackFragment playbackFragment =(PlaybackFragment) getSupportFragmentManager().findFragmentByTag("playback");
			playbackFragment.progressStop(true);
		}
	}

	/** inflates the indicator views of the tabs **/
	private void findTabView() {
		// The same tab_indicator layout is inflated five times without attaching to the widget;
		// addTab attaches them later.
		liveTabIndicator = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, mVerticalTabWigdet, false);
		ImageView ivTab1 = (ImageView) liveTabIndicator
				.getChildAt(0);
		// The icon's view id is set to its drawable id; setTabImage switches on this id to know
		// which tab an icon belongs to.
		ivTab1.setId(R.drawable.maintab_livebutton);
		ivTab1.setImageResource(R.drawable.maintab_livebutton);

		playTabIndicator = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, mVerticalTabWigdet, false);
		ImageView ivTab2 = (ImageView) playTabIndicator
				.getChildAt(0);
		ivTab2.setId(R.drawable.maintab_remoteplay);
		ivTab2.setImageResource(R.drawable.maintab_remoteplay);

		galleryTabIndicator = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, mVerticalTabWigdet, false);
		ImageView ivTab3 = (ImageView) galleryTabIndicator
				.getChildAt(0);
		ivTab3.setId(R.drawable.maintab_gallery);
		ivTab3.setImageResource(R.drawable.maintab_gallery);

		settingTabIndicator = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, mVerticalTabWigdet, false);
		ImageView ivTab5 = (ImageView) settingTabIndicator
				.getChildAt(0);
		ivTab5.setId(R.drawable.maintab_configbutton);
		ivTab5.setImageResource(R.drawable.maintab_configbutton);

		helpTabIndicator = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, mVerticalTabWigdet, false);
		ImageView ivTab6 = (ImageView) helpTabIndicator
				.getChildAt(0);
		ivTab6.setId(R.drawable.menu_help);
		ivTab6.setImageResource(R.drawable.menu_help);

		TextView tvTab1 = (TextView) liveTabIndicator
				.getChildAt(1);
		tvTab1.setVisibility(View.VISIBLE);
		tvTab1.setText(R.string.title_menu_live);
		ImageView tabSpace1 = (ImageView) liveTabIndicator
				.getChildAt(2);
		// The third child is made INVISIBLE, not GONE, so it still takes its space in the
		// indicator.
		tabSpace1.setVisibility(View.INVISIBLE);

		TextView tvTab2 = (TextView) playTabIndicator
				.getChildAt(1);
		tvTab2.setVisibility(View.VISIBLE);
		tvTab2.setText(R.string.title_menu_remote_play);
		ImageView tabSpace2 = (ImageView) playTabIndicator
				.getChildAt(2);
		tabSpace2.setVisibility(View.INVISIBLE);

		TextView tvTab3 = (TextView) galleryTabIndicator
				.getChildAt(1);
		tvTab3.setVisibility(View.VISIBLE);
		tvTab3.setText(R.string.title_menu_localplay_and_image);
		ImageView tabSpace3 = (ImageView) galleryTabIndicator
				.getChildAt(2);
		tabSpace3.setVisibility(View.INVISIBLE);

		TextView tvTab5 = (TextView) settingTabIndicator
				.getChildAt(1);
		tvTab5.setVisibility(View.VISIBLE);
		tvTab5.setText(R.string.title_config_view);
		ImageView tabSpace5 = (ImageView) settingTabIndicator
				.getChildAt(2);
		tabSpace5.setVisibility(View.INVISIBLE);

		TextView tvTab6 = (TextView) helpTabIndicator
				.getChildAt(1);
		tvTab6.setVisibility(View.VISIBLE);
		tvTab6.setText(R.string.title_menu_help);
		ImageView tabSpace6 = (ImageView) helpTabIndicator
				.getChildAt(2);
		tabSpace6.setVisibility(View.INVISIBLE);
	}

	private void hideIME() {
		// hide the soft keyboard
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the input manager is active and a focused view with a
		// window token exists.
		if (imm.isActive()) {
			View view = getCurrentFocus();
			if (view != null) {
				IBinder mTokenBinder = view.getApplicationWindowToken();
				if (mTokenBinder != null) {
					imm.hideSoftInputFromWindow(mTokenBinder,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back finishes the activity directly, without the exit prompt or the library teardown of
		// message 138.
		finish();
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Registration, receiver setup and the isOnStart flag are paired with onDestroy and
		// onStop.
		application.addActivity(this);
		initBroadcastReceiver();
		isOnStart = true;
		// Notification extras are read from the latest intent on resume, once: they are dropped
		// after use.
		Intent intent = getIntent();
		if (intent != null) {
			Bundle data = intent.getExtras();
			if (data != null) {
				playVideoByNotification(intent);
				intent.replaceExtras((Bundle) null);
			}
		}
		// Reloads the password on every resume so a value saved elsewhere is seen before the check
		// below.
		restorePassword();
		if (password != null && !"".equals(password)) {
			// The protection dialog is created once and not shown a second time while already
			// showing.
			if (mProtectionDialog == null) {
				mProtectionDialog = new PasswdProtectionDialog(MainFragmentActivity.this, 1);
			}
			if (!mProtectionDialog.isShowing()) {
				mProtectionDialog.show();
			}
		}
	}

	@Override
	protected void onStop() {
		isOnStart = false;
		// Saves the current static password before the activity leaves the screen; onResume reads
		// it back.
		savePassword();
		// Unregistering here pairs with registration in onResume, so broadcasts are only handled
		// while the activity is started.
		unregisterReceiver();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Resets Intents.isStartInit when this activity is destroyed.
		Intents.isStartInit = false;
		application.removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Switching tab first runs onTabChanged, so the target fragment is added or attached before
	 * the delayed message looks it up.
	 */
	private void playVideoByNotification(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			boolean isPlayLive = bundle.getBoolean("isPlayLive");
			if (isPlayLive) {
				tabhost.setCurrentTabByTag("live");
			} else {
				tabhost.setCurrentTabByTag("playback");
			}

			boolean isPush = bundle.getBoolean("push");
			String deviceName = bundle.getString("devicename");
			// getInt returns 0 when "pushType" is absent, and the value is always copied into the
			// message, so the handler's -1 default never applies; a missing key arrives as 0.
			int pushType =  bundle.getInt("pushType");
			String channel = bundle.getString("channel");

			if (mHandler != null) {
				Message message = mHandler.obtainMessage();
				message.what = 905;
				Bundle data = new Bundle();
				data.putString("devicename", deviceName);
				data.putString("channel", channel);
				data.putBoolean("push", isPush);
				data.putBoolean("isPlayLive", isPlayLive);
				data.putInt("pushType", pushType);
				
				// Only playback requests carry play_time and type; live requests omit them.
				if (!isPlayLive) {
					data.putLong("play_time",
							bundle.getLong("play_time"));
					data.putInt("type",
							bundle.getInt("type"));
				}
				message.setData(data);
				// Delivered as message 905 after 1500 ms, after the tab switch above has committed
				// its fragment transaction.
				mHandler.sendMessageDelayed(message, 1500);
			}

			refreshAlarmIcon();

			NotificationManager manager;

			// cancel the system notifications of the played alarm
			if (isPush) {
				// Cancellation only happens when the intent carries an alarmindex; the -1 default
				// skips it.
				int index = bundle
						.getInt("alarmindex", -1);
				if (index != -1) {
					// Cancels every stored notification whose device name and channel match, a
					// null channel matching only a null channel; the device name is the
					// notification tag and alarmIndex the id.
					for (NotificationInfo info : PNotificationService.mNotificationInfoList) {
						if (info.deviceName.equals(deviceName)
								&& (channel == null ? info.channel == null : channel.equals(info.channel))) {
							manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
							manager.cancel(deviceName, info.alarmIndex);
						}
					}
				}
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the activity's intent lets the onResume that follows read the new notification
		// extras.
		setIntent(intent);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On RESULT_OK the "decode_content" string of the result is passed to the settings
		// fragment, and only if this activity created it.
		if (RESULT_OK == resultCode) {
			String textCode = data.getExtras().getString("decode_content");
			if(mSettingView != null){
				mSettingView.setDDNSID(textCode);
				}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * register receiver to receive local broadcast
	 */
	private void initBroadcastReceiver() {
		if (mNotifyReceiver == null) {
			mNotifyReceiver = new LocalBroadcastReceiver();
		}
		if (mIntentFilter == null) {
			mIntentFilter = new IntentFilter();
		}

		if (mLocalBroadcastManager == null) {
			mLocalBroadcastManager = LocalBroadcastManager
					.getInstance(getApplicationContext());
		}
		// Actions are added to the same filter object on every resume; registration itself happens
		// only when the flag is false.
		mIntentFilter.addAction("com.syvelix.clienthd.DEV_LOGIN_SUCCESSFUL_PLAY_VIDEO");
		mIntentFilter.addAction("com.syvelix.clienthd.LOGIN_DATA_CHANGE");
		mIntentFilter.addAction("com.raysharp.intent.action.PLAY_ALARM_VIDEO");
		mIntentFilter.addAction("com.raysharp.intent.action.REFRESH_ALARM_MSG");
        mIntentFilter.addAction("com.raysharp.intent.action.DEVICE_BIND_START");
        mIntentFilter.addAction("com.raysharp.intent.action.DEVICE_UNBIND_START");
        mIntentFilter.addAction("com.raysharp.intent.action.DEVICE_BIND_END");
        mIntentFilter.addAction("com.raysharp.intent.action.DEVICE_UNBIND_END");
        mIntentFilter.addAction("com.raysharp.intent.action.SHOW_ALARM_DIALOG");
        if (!isRegisterPushBroadcast) {
        	mLocalBroadcastManager.registerReceiver(mNotifyReceiver,
        			mIntentFilter); 
        	isRegisterPushBroadcast = true;
        }
	}

	/** unregister the local broadcast receiver if registered **/
	private void unregisterReceiver() {
		if (mNotifyReceiver != null && isRegisterPushBroadcast) {
			mLocalBroadcastManager.unregisterReceiver(mNotifyReceiver);
			isRegisterPushBroadcast = false;
		}
	}
	/**
	 * Routes each local broadcast by its action string: play requests to playVideoByNotification,
	 * alarm refresh to the icon and settings, login data changes to the current tab's fragment,
	 * bind events to settings, and alarm dialogs to showNotificationDialog.
	 */
	class LocalBroadcastReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.raysharp.intent.action.PLAY_ALARM_VIDEO")) {
				playVideoByNotification(intent);
			} else if (intent.getAction().equals("com.syvelix.clienthd.DEV_LOGIN_SUCCESSFUL_PLAY_VIDEO")) {
				playVideoByNotification(intent);
			} else if (intent.getAction().equals(
					"com.raysharp.intent.action.REFRESH_ALARM_MSG")) {
				
				refreshAlarmIcon();

				// Besides the float icon, the settings fragment updates its own alarm count when
				// it is the current tab.
				if (mCurrTabId.equalsIgnoreCase("setting")) {
					SettingFragment settingFragment = (SettingFragment) getSupportFragmentManager()
							.findFragmentByTag("setting");
					if (settingFragment != null) {
						settingFragment.refreshAlarmIcon();
					}
				}

			} else if (intent.getAction().equals(
					"com.syvelix.clienthd.LOGIN_DATA_CHANGE")) {
				// Only live, playback and setting fragments receive login data changes; gallery
				// and help ignore them.
				if(mCurrTabId != null){
				if (mCurrTabId.equalsIgnoreCase("live")) {
					LiveFragment liveFragment = (LiveFragment) getSupportFragmentManager()
							.findFragmentByTag("live");
					if (liveFragment != null) {
						liveFragment.progressReceive(intent);
					}
				} else if (mCurrTabId.equalsIgnoreCase("playback")) {
					PlaybackFragment playbackFragment = (PlaybackFragment) getSupportFragmentManager()
							.findFragmentByTag("playback");
					if (playbackFragment != null) {
						playbackFragment.progressReceive(intent);
					}
				} else if (mCurrTabId.equalsIgnoreCase("setting")) {
					SettingFragment settingFragment = (SettingFragment) getSupportFragmentManager()
							.findFragmentByTag("setting");
					if (settingFragment != null) {
						settingFragment.progressReceive(intent);
					}
				}
				}
			} else if (intent.getAction().equals("com.raysharp.intent.action.DEVICE_BIND_START")
                    || intent.getAction().equals("com.raysharp.intent.action.DEVICE_UNBIND_START")
                    || intent.getAction().equals("com.raysharp.intent.action.DEVICE_BIND_END")
                    || intent.getAction().equals("com.raysharp.intent.action.DEVICE_UNBIND_END")) {
                // Bind and unbind start and end events reach the settings fragment only while the
                // setting tab is current.
                if (mCurrTabId.equalsIgnoreCase("setting")) {
                	SettingFragment settingFragment = (SettingFragment) getSupportFragmentManager()
                            .findFragmentByTag("setting");
					if (settingFragment != null) {
						settingFragment.progressReceiveInAlarmManagerLayout(intent);
					}
                }
			} else if (intent.getAction().equals("com.raysharp.intent.action.SHOW_ALARM_DIALOG")) {
				showNotificationDialog(intent);
			}
			
		}
	}

	/**
	 * Static nested handler holding the activity through a WeakReference, so queued messages do
	 * not keep the activity alive on their own.
	 */
	static class ProcessHandler extends Handler{
		WeakReference<MainFragmentActivity> mWeakReference;
		
		public ProcessHandler(MainFragmentActivity mainActivity){
			mWeakReference = new WeakReference<MainFragmentActivity>(mainActivity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			final MainFragmentActivity mMainActivity = mWeakReference.get();
			switch (msg.what) {
			// 138 is the message id given to exitPromptDialog. The dialog progress is shown and
			// the current stream is stopped on the UI thread before the library teardown starts on
			// a worker thread, which exits the process when it ends. isDeInitLib makes that
			// teardown run at most once per process.
			case 138:
				mMainActivity.showExitProgressDialog();
				mMainActivity.saveData();

				// Before teardown, every system notification whose stored device name matches a
				// known device is cancelled.
				EyeHomeDevice[] eyeHomeDevices = mMainActivity.mDevicesManager
						.getAllDevices();
				if (eyeHomeDevices != null) {
					for (EyeHomeDevice eyeHomeDevice : eyeHomeDevices) {
						for (NotificationInfo info : PNotificationService.mNotificationInfoList) {
							if (eyeHomeDevice != null
									&& info.deviceName.equals(eyeHomeDevice
											.getDeviceName())) {
								NotificationManager manager = (NotificationManager) mMainActivity.getSystemService(NOTIFICATION_SERVICE);
								manager.cancel(eyeHomeDevice.getDeviceName(),
										info.alarmIndex);
							}
						}
					}
				}

				new Thread() {
					public void run() {
						if (!Intents.isDeInitLib) {
							SCDevice.getInstance().deInitP2P();
							DBhelper.getInstance(mMainActivity).destroy();
							SCDevice.destroyAll();
							mMainActivity.mDevicesManager.deleteAllDevices();
							Intents.isDeInitLib = true;
						}
						System.exit(0);
					};
				}.start();
				break;
			case 1001:
				// Message 1001 dismisses the progress dialog and performs the default back action.
				mMainActivity.goback();
				break;
			case 1000:
				// Message 1000 ends the process at once, without teardown.
				System.exit(0);
				break;
			case 905:
				// Reads back the bundle built in playVideoByNotification; isPlayLive selects the
				// live overload, otherwise the playback overload with the stored play_time and
				// type.
				Bundle data = msg.getData();
				String deviceName = data.getString("devicename");
				String channel = data.getString("channel");
				int pushType = data.getInt("pushType", -1);
				boolean isPlayLive = data.getBoolean("isPlayLive");
				boolean isPush = data.getBoolean("push");
				if (isPlayLive) {
					if (!LiveFragment.isLiveToStop && !isPush) {
						mMainActivity.playAlarmData(deviceName, channel, isPush, pushType);
					} else {
						mMainActivity.playAlarmData(deviceName, channel, isPush, pushType);
					}
				} else {
					long playTime = data.getLong("play_time");
					int type = data.getInt("type");
					Calendar calendar = Calendar.getInstance();
					if (playTime > 0) {
						calendar.setTimeInMillis(playTime);
					}
					mMainActivity.playAlarmData(deviceName, channel, playTime,
							type);
				}
				break;
			default:
				break;
			}
			
			
		}
	}
	/**
	 * List adapter over the shared menuTextlist of string resource ids; the constructor clears the
	 * list before refilling it, so building the adapter twice leaves five entries, not ten.
	 */
	class MenuTextAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext;
		private int mSelectedTag;

		public MenuTextAdapter(Context context) {

			this.mContext = context;
			mInflater = LayoutInflater.from(context);
			menuTextlist.clear();
			menuTextlist.add(R.string.title_menu_live);
			menuTextlist.add(R.string.title_menu_remote_play);
			menuTextlist.add(R.string.title_menu_localplay_and_image);
			menuTextlist.add(R.string.title_menu_device);
			menuTextlist.add(R.string.title_menu_help);
		}

		@Override
		public int getCount() {
			return menuTextlist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView menuText;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			// Rows are inflated once and reused through a ViewHolder stored as the view tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.mainmenutextlist, null);
				ViewHolder holder = new ViewHolder();
				holder.menuText = (TextView) convertView.findViewById(R.id.maintext);
				convertView.setTag(holder);
			}
			

			ViewHolder holder = (ViewHolder) convertView.getTag();
			// Each row's view id is set to the string resource id it shows.
			convertView.setId(menuTextlist.get(position));
			holder.menuText.setText(menuTextlist.get(position));
			// The selected row uses menuitem_text and the others white, the reverse of the tab
			// label colors.
			if(mSelectedTag==position){
				holder.menuText.setTextColor(getResources().getColor(R.color.menuitem_text));
			} else {
				holder.menuText.setTextColor(getResources().getColor(R.color.white));
			}
			return convertView;
		}
	}

	/**
	 * mSnackBar is static, so any bar still showing is dismissed before a new one is built from
	 * the "alarmInfo" extra of the intent.
	 */
	protected void showNotificationDialog(Intent intent) {
			if (intent != null && intent.getExtras() != null) {
				Bundle data = intent.getExtras();
				if (mSnackBar != null && mSnackBar.isShowing()) {
					mSnackBar.dismiss();
				}
				mSnackBar = new SnackBar(this, (AlarmInfo) data.getSerializable("alarmInfo"));
				mSnackBar.show();
			}
	}

	/**
	 * refresh the alarm msg num
	 */
	private void refreshAlarmIcon() {
		// The float icon shows the count of unselected alarms from PNotificationService; for
		// example 3 shows "3", while 0 or a null alarm list hides it with GONE.
		if (PNotificationService.mAlarmInfoList != null
				&& PNotificationService.getAlarmListNotSel() > 0) {
			mAlarmManagerIconLayout.setVisibility(View.VISIBLE);
			mAlarmManagerIconLayout.getButtonFloatText().getTextView()
					.setText(String.valueOf(PNotificationService.getAlarmListNotSel()));
		} else {
			mAlarmManagerIconLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * if app on front desk return <code>true</code> else <code>false</code>
	 */
	public boolean isAppOnForeground() {  
	    // Returns a list of application processes that are running on the  
	    // device
	    ActivityManager activityManager = (ActivityManager)getApplicationContext()  
	            .getSystemService(ACTIVITY_SERVICE);  
	    // True only when a running process named like the package has IMPORTANCE_FOREGROUND; a
	    // null process list gives false.
	    String packageName = getApplicationContext().getPackageName();  
	   
	    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager  
	            .getRunningAppProcesses();  
	    if (appProcesses == null)  
	        return false;  
	   
	    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {  
	        // The name of the process that this object is associated with.  
	        if (appProcess.processName.equals(packageName)  
	                && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {  
	            return true;  
	        }  
	    }  
	    return false;  
	}
	
	/** save login  password*/
	private void savePassword(){
		// Stored in the private preferences file "password" under key "password"; commit writes
		// synchronously.
		SharedPreferences  savePasswordContent = getSharedPreferences("password",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = savePasswordContent.edit();
		editor.putString("password", password);
		editor.commit();
	}
	/** restore login password*/
	private void restorePassword(){
		SharedPreferences restorePasswordContent = getSharedPreferences("password",Context.MODE_PRIVATE);
		// A missing key yields "", and surrounding whitespace is trimmed, so a blank value turns
		// off the protection dialog.
		password = restorePasswordContent.getString("password", "").trim();
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		// Every touch-down anywhere hides the keyboard, and the event is still dispatched
		// normally.
		case MotionEvent.ACTION_DOWN:
			hideIME();
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
