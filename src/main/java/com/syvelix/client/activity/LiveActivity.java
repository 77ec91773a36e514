/*
 * Runs a live video wall of 48 window slots. Slot i pairs the PlayVideoData at index i of
 * mPlayVideoDataList with window i of mDragGridViewAdapter, and each page shows
 * mLiveViewPager.getmShowViews() slots starting at mCurrPageIndex. Play requests, whether they
 * come from the channel picker or from inside this class, pass through onActivityResult into
 * progressPlayVideo, progressPlayVideoList or progressFavoriteListPlay; these call
 * playVideoAfterStopPreVideo, which resets the slot and starts handleLiveStart on a worker thread
 * that waits for login and user rights before calling mScDevice.liveStart. Stream events, delayed
 * auto-hides and PTZ results come back as numbered messages that ProcessHandler dispatches on the
 * UI thread. onStop saves the layout and the played channels to the "live" preferences and stops
 * the streams, and onResume can post message 123 to restore them one second later.
 */
package com.syvelix.client.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.ButtonIconText;
import com.gc.materialdesign.views.DualTalkButtonFloatText;
import com.gc.materialdesign.views.Slider;
import com.syvelix.client.R;
import com.syvelix.client.customadapter.DragGridViewAdapter;
import com.syvelix.client.customwidget.CustomCountDownTimer;
import com.syvelix.client.customwidget.DataUpdater;
import com.syvelix.client.customwidget.FixedScroller;
import com.syvelix.client.customwidget.HeadLayout;
import com.syvelix.client.customwidget.NumberPickerView;
import com.syvelix.client.customwidget.OtherRepeatingImageButton;
import com.syvelix.client.customwidget.RepeatingImageButton;
import com.syvelix.client.customwidget.ResideMenu;
import com.syvelix.client.customwidget.VideoViewer;
import com.syvelix.client.customwidget.VideoViewerLayout;
import com.syvelix.client.customwidget.VideoViewerLayoutGroup;
import com.syvelix.client.db.ApplicationAttr;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.layouteffect.LayoutEffectManager;
import com.syvelix.client.mediamanager.DualTalkManager;
import com.syvelix.client.mediamanager.LiveVideoViewerManager;
import com.syvelix.client.network.PTZController;
import com.syvelix.client.network.PlayInfo;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.network.UserRightParam;
import com.syvelix.client.service.PNotificationService;
import com.syvelix.client.util.AppUtil;
import com.syvelix.client.util.CrashHandler;
import com.syvelix.client.util.RalayStopTimerTask;
import com.syvelix.client.util.TimerTaskManager;
import com.syvelix.client.viewdata.ChildInfo;
import com.syvelix.client.viewdata.DvrInfo;
import com.syvelix.client.viewdata.LoginRsp;
import com.syvelix.client.viewdata.MenuData;
import com.syvelix.client.viewdata.NotificationInfo;
import com.syvelix.client.viewdata.PTZPresetData;
import com.syvelix.client.viewdata.PlayVideoData;
import com.syvelix.client.viewdata.SnapshotInfo;
import com.syvelix.client.viewpage.IconPageIndicator;
import com.syvelix.client.viewpage.PageIndicator;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

/*******************************************************************************
 * 监控视频
 ******************************************************************************/
/**
 * Live view grid with toolbars for snapshot, record, stream type, PTZ, aspect ratio and dual talk.
 * Windows are indexed two ways: across all windows (mCurrPosition, mCurrPageIndex) and within the
 * shown page. The page index is the absolute index minus mCurrPageIndex, so with mCurrPageIndex 8
 * and mCurrPosition 10 the selected window is slot 2 on the page.
 *
 * Live-view fragment that maps each grid window to a PlayVideoData slot in mPlayVideoDataList.
 * Starting and stopping is done through mScDevice, and per-device relay stop timers are kept in
 * mTimerTaskManager.
 *
 * Fragment that pages live video views, starts and stops streams for each view, and reacts to
 * number picker changes.
 *
 * Fragment holding the live-view PTZ controls. All four dialogs share the ptzsetDialog field, so
 * opening one replaces the reference to the previous one.
 *
 * Live-view fragment hosting the PTZ arrow, zoom, focus and iris controls and the three-digit
 * preset picker; it receives picker changes as a NumberPickerView listener.
 *
 * Implementing NumberPickerView.OnValueChangeListener lets this class receive value changes from
 * the numberPicker fields directly.
 */
public class LiveActivity extends AppBaseFragment implements
		NumberPickerView.OnValueChangeListener {


	private static final String TAG = LiveActivity.class.getSimpleName();

	/**
	 * Root view inflated from R.layout.live. Every findViewById in the init methods searches it,
	 * and onConfigurationChanged replaces it with a fresh inflation, so every view field has to be
	 * looked up again after a rotation.
	 */
	private View parentView;

	/**
	 * Kept from onCreateView so onConfigurationChanged can empty this container and inflate the
	 * layout into it again, this time attached to it.
	 */
	private ViewGroup container;

	/**
	 * Frame that hosts mLiveViewPager. initPortView and initLandView remove its children before
	 * looking it up again, because the same pager object is added again after each rotation and a
	 * view can have only one parent.
	 */
	private FrameLayout mLiveViewPagerLayout;
	/**
	 * Holds the page indicator. initPageView, initPortView and initLandView each empty it and add
	 * mIndicator back, so the indicator moves with each layout rebuild.
	 */
	private LinearLayout mLiveViewPageIndicatorLayout;
	/**
	 * Shown in portrait while no secondary bar is open. Each toolbar toggle hides it while its own
	 * bar is up and shows it again when that bar closes or an auto-hide message fires.
	 */
	private LinearLayout mToolBarLayout;//工具栏布局
	/**
	 * Built only in portrait by initPlayTool: a two-page pager whose first page holds five tool
	 * buttons and the right arrow, and whose second page holds the left arrow, the remaining
	 * buttons and spacers.
	 */
	private ViewPager mToolBarViewPager;
	/**
	 * Placed on the second toolbar page in portrait; its click returns the pager to page 0.
	 */
	private Button mToolArrowLeftBtn;
	private Button mToolArrowRightBtn;  //toolbar向右箭头
	/**
	 * Label beside the PTZ speed slider; it shows the same number as ptzSpeed and is updated from
	 * the slider callback.
	 */
	private TextView ptzSpTextView;


	/**
	 * Receives the tool buttons: in portrait it holds the toolbar pager, in landscape the buttons
	 * themselves in one row.
	 */
	private LinearLayout mLiveTooLBarLayout;
	private LinearLayout mLiveToolBar;//下面工具栏
	/**
	 * Source of the 48 video windows. getItem(i) returns the VideoViewerLayout for slot i, so its
	 * indices line up with mPlayVideoDataList; it is built once and kept across rotations.
	 */
	private DragGridViewAdapter mDragGridViewAdapter;

	/**
	 * Paging group of video windows. Its getmShowViews() value is the number of windows per page,
	 * and it bounds nearly every loop over the current page in this class.
	 */
	private VideoViewerLayoutGroup mLiveViewPager;

	/**
	 * Registered with mDataUpdater as an observer from onResume or onActivityResult until onStop;
	 * its getVideoViewerLayout also maps a slot position to its window.
	 */
	private LiveVideoViewerManager mLiveVideoViewerManager;
	/**
	 * Page dots. notifyDataSetChanged is called whenever the window count per page or the played
	 * set changes, so the dot count follows mLiveViewPager.
	 */
	private PageIndicator mIndicator;

	/**
	 * Kept for re-inflation on rotation.
	 */
	private LayoutInflater inflater;

	/**
	 * Shared device instance; every liveStart, liveStop, liveMute, record and preset-query call in
	 * this class goes through it.
	 */
	private SCDevice mScDevice;

	/**
	 * Static, so a new instance starts with the last value; snapshot, record and stream toggles
	 * set it false, and the PTZ button flips it.
	 */
	public static boolean isShowPTZTool = false;     //是否显示云台工具


	/**
	 * Given mLiveHandler in initDevice; delayTimeAndHideIcon runs on each toolbar click and on PTZ
	 * button release in landscape.
	 */
	private LayoutEffectManager mLayoutEffectManager;
	/**
	 * Last channel list the picker returned; onResume uses its size as the window count when it
	 * redraws the mode icons.
	 */
	private ArrayList<ChildInfo> mSelList;

	/**
	 * autoHideByTime(6), posted as message 181 five seconds after a PTZ command, dismisses
	 * whichever dialog this field holds at that moment.
	 */
	private Dialog ptzsetDialog;
	/**
	 * Read from the bundle in setPlayVideoBundle. onResume plays the pushed channel while it is
	 * set and clears it afterwards.
	 */
	private boolean isPush = false;   //设备是否是push模式

	/**
	 * This array stays null until something assigns it. Code that reads it must check for null
	 * first.
	 * One flag per preset, indexed by preset number minus one; zero leaves only Set usable,
	 * nonzero enables Call and Delete.
	 */
	private byte[] chnCruiseTime;
	/**
	 * Created once in initCloudButton over mScDevice; the dir_ methods, the preset dialog and
	 * PTZCloudListener all send their commands through it.
	 */
	private PTZController ptzController;

	/**
	 * Singleton; onResume calls init on it with this fragment's handler and device each time the
	 * fragment resumes.
	 */
	private DualTalkManager mDualTalkManager;

	/**
	 * Stores favorites, snapshot rows and recording rows.
	 */
	private DBhelper mDBhelper;

	/**
	 * Singleton handed to mScDevice in initDevice; mLiveVideoViewerManager registers with it as an
	 * observer.
	 */
	private DataUpdater mDataUpdater;

	/**
	 * Fetched from MainActivity the first time the title's back button opens the side menu, and
	 * cleared in onDestroy.
	 */
	private ResideMenu resideMenu;

	// 保存当前视频对象列表
	private ArrayList<PlayVideoData> mPlayVideoDataList = new ArrayList<PlayVideoData>();  //链表

	/**
	 * One timer thread runs all relay stop tasks; onDestroy cancels it.
	 */
	private Timer mRelayStopTimer = new Timer();

	/**
	 * Main message handler. onDestroy sets it to null, so every sender checks it for null before
	 * posting.
	 */
	private ProcessHandler mLiveHandler;
	/**
	 * Only two of these flags are initialised explicitly, but isSecond also starts false, because
	 * that is the default for boolean fields.
	 */
	// isClickOpenSound: 是否由用户点击打开了声音
	private boolean isSecond, isClickOpenSound = false, isPTZToolInit = false;
	/**
	 * Speed sent with every PTZ command. It starts at 50 and follows the slider, and the slider is
	 * reset to it on rotation.
	 */
	private int ptzSpeed = 50;
	/**
	 * A second ProcessHandler, created first in onActivityCreated. Auto-hide timers, PTZ dialogs
	 * and preset data are posted here, while stream events go to mLiveHandler; both use the same
	 * switch.
	 */
	private Handler mHandler;

	// positon in window
	private int mSelPosInWindows = 0;              //单击选中画面的位置（在当前画面中）

	/**
	 * Set by setPlayVideoBundle before the view exists; playVideoForDeviceLogined or
	 * playVideoByNotification consumes it and sets it back to null.
	 */
	private Bundle playVideoBundle;//保存播放视频信息bundle

	/**
	 * X of the last touch down; setTouchUp compares it with the release X to tell a tap from a
	 * swipe.
	 */
	private float mRawX;

	/**
	 * Device registry; it looks up devices by id or name and answers stream-support and
	 * channel-online checks.
	 */
	private DevicesManager mDevManager;
	/**
	 * refreshVideoActive counts this down and only sends the active-channel request once it
	 * reaches 1. Set to 4, the first three calls count down to 1 and the fourth sends.
	 */
	private int isGoingToBePlayOrStopNum = 0;//是否“播放中”的数量

	/**
	 * Keeps mLiveVideoViewerManager from being registered with mDataUpdater twice; onStop
	 * unregisters it and clears this flag.
	 */
	private boolean isRegister = false;

	/**
	 * This is a static, public flag like isShowPTZTool, but it starts true. A new instance sees
	 * whatever value an earlier one left behind.
	 * It is set true again on every onActivityCreated; startRender draws nothing while it is
	 * false.
	 */
	public static boolean isOnLive = true;

	/**
	 * The two toolbar pages that the pager adapter in initPlayTool serves; emptied before each
	 * rebuild.
	 */
	private ArrayList<View> viewList = new ArrayList<View>();

	// The actual number of windows that need to be set
	private int mTotalViews;//总的view数量
	/**
	 * Upper bound for the window scans in getOperationPos, getRefreshBtnPos and startLiveAnim.
	 */
	private int allWindowCount = 48;

	/**
	 * mChannelCount and mDualTalkId start at zero, mPages at 20. Code that divides by mChannelCount
	 * must not run before it is set. mPages: 设置总页数; mDualTalkId: 对讲设备的dvrId, set to -1 by
	 * closeDualTalker once no dual talk is active.
	 */
	private int mPages = 20, mChannelCount, mDualTalkId;
	/**
	 * When true, the four arrow buttons return before any UI change or command; zoom, focus and
	 * iris still work.
	 */
	//记录是否是零通道
	public boolean isZero;
	/**
	 * notZero: zero-channel replay and stop act only while this is false.
	 * isLiveToStop: 是否都是stop状态; isOnSnapShotAll: 是否全部截图; isOnPauseBackground: 是否在后台
	 */
	private boolean notZero, isLiveToStop = true, isOnSnapShotAll,
			isOnPauseBackground;
	boolean isNotExitZero;


	/**
	 * mCurrPageIndex: index of the first slot on the shown page. startRender treats [mCurrPageIndex,
	 * mCurrPageIndex + shown views) as visible. 当前页面的第一个元素索引（在所有画面中）
	 * mCurrPosition: 当前索引(在所有画面中); mOldCurrPosition: 上一次索引(在所有画面中)
	 */
	private int mCurrPageIndex, mLand, oldPage, mCurrPosition,
			mOldCurrPosition;
	// oldPlayMode: 保存上次播放的切换方式
	private int oldShowViews = 4, oldPlayMode = 4;

	/**
	 * Toolbar dual talk button; setDualTalkBtnImage swaps it between the idle and active images.
	 */
	private Button mLiveDualTalkBtn;


	/**
	 * Row of split-mode buttons. Its children are read by index next to mPlayModeList, so the two
	 * must stay in the same order.
	 */
	private LinearLayout mPlayModeLayout;

	// mSnapshotRecordLayout: 截图录像
	private LinearLayout mSnapshotRecordLayout, mLiveMenuBottomLand;


	/**
	 * Exists only in the landscape layout; it shares the PTZ toggle branch with the main PTZ
	 * button.
	 */
	private Button mGoBackCloudBtn;

	private Button mLivePlaySoundBtn;  //关闭/打开 声音

	private Button mLivePlayCloudBtn;

	private Button mLiveFavoriteBtn;

	// full screen
	private Button mLivePlayScreenBtn;

	private Button mLivePlayTypeBtn;



	private boolean isOpenAudio = false;  //是否打开声音

	/**
	 * Landscape overlay menu. Taps toggle it in setTouchUp, and message 124 hides it eight seconds
	 * after initLandView runs.
	 */
	private RelativeLayout mLiveViewMenuLandLayout;



	private LinearLayout mLiveScreenLayout;//分屏布局

	private Button mLiveSnapshotBtn;

	/**
	 * Shows the device and channel name of the selected window; every stop path that touches the
	 * selected slot empties it.
	 */
	private TextView mMsgText;

	/**
	 * Relay stop tasks keyed by ddnsid. The stop paths remove a device's task once no other used
	 * window has the same ddnsid.
	 */
	private TimerTaskManager mTimerTaskManager;



	private ButtonIcon mShowFourWindowsBtn;
	private ButtonIcon mShowSixWindowsBtn;
	private ButtonIcon mShowSixteenWindowsBtn;
	private ButtonIcon mShowEightWindowsBtn;
	private Button mLiveListBtn;
	// 云台
	private RepeatingImageButton mCloudArrowUpBtn;
	private RepeatingImageButton mCloudFocusNearBnt;
	private RepeatingImageButton mCloudFocusFarBtn;
	private RepeatingImageButton mCloudArrowDownBtn;
	private RepeatingImageButton mCloudArrowRightBtn;
	private LinearLayout mCloudLayout;//cloudbtn布局
	private ButtonIcon mShowNineWindowsBtn;

	private RepeatingImageButton mCloudArrowLeftBtn;
	private RepeatingImageButton mCloudApertureOnBtn;
	private RepeatingImageButton mCloudApertureOffBtn;
	private RepeatingImageButton mCloudScaleFocusFarBtn;
	private RepeatingImageButton mCloudScaleFocusNearBtn;
	/**
	 * The focus, iris, preset and zoom buttons open their dialogs; each click handler returns
	 * without effect while isZero is set.
	 */
	private Button mCloudFocusBtn;
	private Button mCloudIrisBtn;
	private Button mCloudSetBtn;
	private Button mCloudZoomBtn;
	//ptz预置点功能按钮
	private ButtonIconText ptzset_set;
	private ButtonIconText ptzset_call;
	private ButtonIcon ptzset_del;

	//ptz预置点端选择
	private NumberPickerView numberPicker0;
	private NumberPickerView numberPicker1;
	private NumberPickerView numberPicker2;

	/**
	 * The three digits last shown in the preset dialog, saved when it is dismissed and restored
	 * when it next opens; the starting values 0, 0 and 1 give preset 001.
	 */
	public int numberPickerValue0;
	public int numberPickerValue1;
	public int numberPickerValue2 = 1;

	/**
	 * Speed slider; its callback writes ptzSpeed and the label.
	 */
	private Slider ptzspeexBar;

	/**
	 * Portrait pager size, measured once on the first global layout; the height places the PTZ
	 * dialogs vertically.
	 */
	private int mViewPageWidthPort;
	private int mViewPageHeightPort;
	/**
	 * Landscape size taken from display metrics in initLandView; the height places the PTZ dialogs
	 * in landscape.
	 */
	private int mViewPageWidthLand;
	private int mViewPageHeightLand;
	/**
	 * Only one secondary bar is open at a time; each toggle sets this to its own number or back to
	 * -1, and showOperationBtnInWindow and the auto-hide messages read it.
	 */
	private int isShowBarType = -1;                //是否显示下面工具栏的类型,默认都不显示    0:capturetool  1:recordtool  2:streamtoggle tool 3:menu_video_size

	// mLivePlayStopAllBtn: 停止全部播放
	private Button mLivePlayStopAllBtn, mCaptureAllBtn,
			mStartRecordAllBtn, mStopRecordAllBtn;


	// mStretchBtn: 适屏; mOriginBtn: 原始比例; mFourThreeBtn: 4:3比例; mSixteenNineBtn: 16:9比例
	private Button mFluentBtn, mBalancedBtn, mClearBtn, mFourThreeBtn,
			mSixteenNineBtn, mStretchBtn, mOriginBtn;

	/**
	 * Record toolbar button; its image switches between the idle and on states when the record bar
	 * opens or closes.
	 */
	private Button mLivePlayRecordBtn;
	private Button mLivePlayStopBtn;   // 停止播放
	UserRightParam zeroUserRightParam;

	private final int FLING_MIN_DISTANCE = 20;
	public final int MAX_MINIVIEW_COUNT = 48;


	/**
	 * Callbacks from mLiveViewPager. Every touch listener below also calls itemPositionClick to
	 * select a window, so this is the single place where the selection moves.
	 */
	public VideoViewerLayoutGroup.OnDragMultiViewListener onDragMultiViewListener = new VideoViewerLayoutGroup.OnDragMultiViewListener() {

		@Override
		public void itemsCountChange(int newCounts) {
			mCurrPosition = newCounts;
		}

		@Override
		public void itemPositionClick(int position) {
			// The previous selection is kept so its audio can be muted and its highlight removed
			// below.
			mOldCurrPosition = mCurrPosition;
			mSelPosInWindows = position;

			mLiveViewPager.getCurrentItem();
			mCurrPosition = position;

			// Repaints the backgrounds of the old and new windows from mOldCurrPosition and
			// mCurrPosition, so both must be set before this call.
			setSelectedVideoViewsBGColor();
			setChannelMsg(mCurrPosition);

			// Tapping the already selected window changes neither audio nor icons.
			if (mOldCurrPosition != mCurrPosition)
			{
				PlayVideoData playVideoData = mPlayVideoDataList.get(mOldCurrPosition);
				if (playVideoData.isUsed() && playVideoData.isPlayed()) {
					if (isFullScreen && isShowPTZTool) {
						VideoViewerLayout videoViewerManager = (VideoViewerLayout) mDragGridViewAdapter.getItem(mOldCurrPosition);
						videoViewerManager.hidePTZArrowTool();
					}
					// A mute value of -1 silences the old window, the same value setSound uses for
					// sound off, so only the selected window can be heard.
					mScDevice.liveMute(playVideoData.getDvrId(), playVideoData.getChannel(), -1);
				}

				PlayVideoData playVideoData1 = mPlayVideoDataList.get(mCurrPosition);

				// While the stream bar is open, its highlighted button follows the newly selected
				// window's stream type.
				if (isShowBarType == 2)
				{
					setBtnTextColorByStreamType(playVideoData1.getStreamType());
				}

				if (playVideoData1.isUsed())
				{
					if (isFullScreen && isShowPTZTool) {
						VideoViewerLayout videoViewerManager = (VideoViewerLayout) mDragGridViewAdapter.getItem(mCurrPosition);
					}
					// 0 unmutes and -1 mutes, so the new window follows the sound toggle.
					int open = isOpenAudio ? 0 : -1;
					mScDevice.liveMute(playVideoData1.getDvrId(), playVideoData1.getChannel(), open);
				}
				// A slot that was played but is no longer in use shows the replay icon on the
				// single stop button; any other state shows the stop icon.
				if (!playVideoData1.isUsed() && playVideoData1.isPlayed())
				{
					mLivePlayStopBtn.setBackgroundResource(R.drawable.live_stop_single_replay);
				} else
				{
					mLivePlayStopBtn.setBackgroundResource(R.drawable.live_stop_single);
				}

				// The stop-all icon shows replay when any window on this page is both played and
				// stopped.
				if (checkCurrPageVideoViewIsPause()) {
					mLivePlayStopAllBtn.setBackgroundResource(R.drawable.live_stop_all_replay);
				} else {
					mLivePlayStopAllBtn.setBackgroundResource(R.drawable.live_stop_all);
				}
			}
		}
	};

	/**
	 * Page index while one window per page is shown; -1 means none. onPageSelected sets it, and
	 * LivePageChangeListener uses it to find the window to return from.
	 */
	private int oneShowViewPageIndex = -1;

	//记录插零通道
	int zeroChannelPosition;

	/**
	 * Created on the first PTZ toggle. Until then initCloudButton hands the arrow buttons a null
	 * listener, which is why the toggle calls initCloudButton again right after creating it.
	 */
	private PTZCloudListener ptzCloudListener;
	private PTZPresetData mPresetData;


	/**
	 * The plus icon on an empty window opens the channel picker for one channel.
	 */
	View.OnClickListener onLivePlusImageBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			getOneChannel();
		}
	};

	//+ icon用于选中红色边框的触发
	View.OnTouchListener onLivePlusImageBtnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Selection happens on the down event, before the click opens the picker; returning
			// false lets the click still fire.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				// getOperationPos returns the slot whose replay button carries this same tag, or
				// -1 if none does.
				int tag = (Integer) v.getTag();
				int pos = getOperationPos(tag);
				onDragMultiViewListener.itemPositionClick(pos);  //对当前点击的重新赋值
			}
			return false;
		}
	};

	View.OnTouchListener onLiveRepImageBtnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Same select-on-down pattern as the plus icon listener.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				int tag = (Integer) v.getTag();
				int pos = getOperationPos(tag);
				onDragMultiViewListener.itemPositionClick(pos);  //对当前点击的重新赋值
			}
			return false;
		}
	};

	private List<Button> toolLayoutsList = new ArrayList<Button>();  //所有toolbar布局


	/**
	 * One listener for every toolbar button, branching on the view id; most branches open or close
	 * one secondary bar and record which one in isShowBarType.
	 */
	View.OnClickListener toolBarBtnonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Restarts the delayed hiding of the clicked icon on every click.
			mLayoutEffectManager.delayTimeAndHideIcon(v);

			if (v.getId() == R.id.liveplaystop)//单个停止/播放
			{
				// A used window is stopped but keeps its channel data so it can be replayed; a
				// played but unused window is restarted if it lies on the current page.
				PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
				if (playVideoData.isUsed()) {
					// getPlayorStopVideoNum with isPlaySingle true sets the pending count to 1, so
					// the next refreshVideoActive call sends the active-channel request at once.
					getPlayorStopVideoNum(true,true);
					// isClose false keeps channel, device id and played flag, which the replay
					// branch below needs.
					stopLivePlay(mCurrPosition,false);
					playVideoData.setStop(true);
					mLivePlayStopBtn.setBackgroundResource(R.drawable.live_stop_single_replay);
				} else if (playVideoData.isPlayed())
				{
					// Converts to a page-relative index for playVideo; onActivityResult adds
					// mCurrPageIndex back. With mCurrPageIndex 4 and mCurrPosition 6, pos is 2.
					int pos = mCurrPosition - mCurrPageIndex;
					if (pos >= 0 && pos < mLiveViewPager.getmShowViews()){
						getPlayorStopVideoNum(true,false);
						playVideo(playVideoData.getDeviceName(), playVideoData.getChannel(), mCurrPosition - mCurrPageIndex);
						mLivePlayStopBtn.setBackgroundResource(R.drawable.live_stop_single);
					}
				}

				if (checkCurrPageVideoViewIsPause()) {
					mLivePlayStopAllBtn.setBackgroundResource(R.drawable.live_stop_all_replay);
				} else {
					mLivePlayStopAllBtn.setBackgroundResource(R.drawable.live_stop_all);
				}
			}
			else if (v.getId() == R.id.liveplaystopall)//全部停止/播放
			{
				if (!checkAllVideoViewIsNotUsedAndPlayed()) //当前页面是否有显示的视频   没有 返回直接退出
				{
					return;
				}
				if (checkCurrPageVideoViewIsRelayModeStop()) {
					return;  //当前处在RelayModeLucent状态的时候全部暂停不起作用
				}

				// If no window on this page is paused, the button stops everything; otherwise it
				// restarts the paused windows.
				if (!checkCurrPageVideoViewIsPause())
				{
					// Every stream stops while the slot data stays, then every slot is marked
					// stopped and slots that had been played get a replay button.
					stopAllLivePlay(false);
					// Each window's relay countdown is cancelled along with the streams.
					cancelTimer();
					int maxViews = mPlayVideoDataList.size(); //获取总显示数
					for (int i = 0; i < maxViews; i++)
					{
						PlayVideoData playVideoData = mPlayVideoDataList.get(i);
						playVideoData.setStop(true);

						if (playVideoData.isPlayed()) {
							showReplayBtn(i, true);
						}
					}
					// If any slot has been played, dual talk ends and the button shows replay;
					// otherwise the stop icon stays.
					if (checkAllVideoViewIsPlayed())
					{
						closeDualTalker();//关闭对讲
						mLiveDualTalkBtn.setBackgroundResource(R.drawable.live_dual_talker);
						mLivePlayStopAllBtn.setBackgroundResource(R.drawable.live_stop_all_replay);
						showOperationBtnInWindow();
					} else {
						mLivePlayStopAllBtn.setBackgroundResource(R.drawable.live_stop_all);
					}
				}
				else
				{
					int maxViews = mPlayVideoDataList.size(); //获取总显示数
					// Counts played but unused windows on this page as the number about to
					// restart, for refreshVideoActive.
					getPlayorStopVideoNum(false,false);
					for (int i = 0; i < maxViews; i++) {
						PlayVideoData playVideoData = mPlayVideoDataList.get(i);
						int pos = i - mCurrPageIndex;
						// The stopped flag is cleared on every paused slot, but only slots on the
						// current page start now; the others start when their page is shown.
						if (playVideoData.isPlayed() && playVideoData.isStop()) {
							playVideoData.setStop(false);
							if (pos < 0 || pos >= mLiveViewPager.getmShowViews()){
								continue;
							}
							playVideo(playVideoData.getDeviceName(),playVideoData.getChannel(),pos);
						}
					}
					mLivePlayStopAllBtn.setBackgroundResource(R.drawable.live_stop_all);
					showOperationBtnInWindow();
				}

				//根据当前画面的状态刷新单个停止按钮的图标
				PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
				if (playVideoData.isPlayed() && playVideoData.isStop())
				{
					mLivePlayStopBtn.setBackgroundResource(R.drawable.live_stop_single_replay);
				} else
				{
					mLivePlayStopBtn.setBackgroundResource(R.drawable.live_stop_single);
				}
			}
			else if (v.getId() == R.id.liveplaysnapshot)  //截图
			{
				// A second press closes the snapshot bar; the first shows it with only the
				// capture-all button and resets the other toolbar icons.
				if (isShowBarType == 0) {  //已经处于显示状态，点击隐藏
					if (isOrientationPort()) {
						mToolBarLayout.setVisibility(View.VISIBLE);
						mCloudLayout.setVisibility(View.GONE);
					}
					mSnapshotRecordLayout.setVisibility(View.GONE);
					mLiveSnapshotBtn.setBackgroundResource(R.drawable.snapshot);
					isShowBarType = -1;
				} else //显示
				{
					if (isOrientationPort()) {
						mToolBarLayout.setVisibility(View.GONE);
						mCloudLayout.setVisibility(View.GONE);
					}
					mLiveSnapshotBtn.setBackgroundResource(R.drawable.snapshot_on);
					mLivePlayRecordBtn.setBackgroundResource(R.drawable.record);
					mLivePlayCloudBtn.setBackgroundResource(R.drawable.live_ptz);
					mLivePlayTypeBtn.setBackgroundResource(R.drawable.live_stream_turn);
					mSnapshotRecordLayout.setVisibility(View.VISIBLE);
					mCaptureAllBtn.setVisibility(View.VISIBLE);
					mStartRecordAllBtn.setVisibility(View.GONE);
					mStopRecordAllBtn.setVisibility(View.GONE);
					mClearBtn.setVisibility(View.GONE);
					mBalancedBtn.setVisibility(View.GONE);
					mFluentBtn.setVisibility(View.GONE);
					mStretchBtn.setVisibility(View.GONE);
					mOriginBtn.setVisibility(View.GONE);
					mFourThreeBtn.setVisibility(View.GONE);
					mSixteenNineBtn.setVisibility(View.GONE);

					isShowBarType = 0;
				}
				// Opening or closing the snapshot bar also turns the PTZ overlay off and refreshes
				// the selected window's arrows.
				isShowPTZTool = false;
				refreshCloudStatus();
				showOperationBtnInWindow();
			}
			else if (v.getId() == R.id.liveplaysrecord)    //录像
			{
				// Same toggle pattern as the snapshot bar, but showing the start-all and stop-all
				// record buttons.
				if (isShowBarType == 1)
				{
					if (isOrientationPort()) {
						mToolBarLayout.setVisibility(View.VISIBLE);
						mCloudLayout.setVisibility(View.GONE);
					}
					mLivePlayRecordBtn.setBackgroundResource(R.drawable.record);
					mSnapshotRecordLayout.setVisibility(View.GONE);
					isShowBarType = -1;
				} else {
					if (isOrientationPort()) {
						mCloudLayout.setVisibility(View.GONE);
						mToolBarLayout.setVisibility(View.GONE);
					}
					mLivePlayRecordBtn.setBackgroundResource(R.drawable.record_on);
					mLiveSnapshotBtn.setBackgroundResource(R.drawable.snapshot);
					mLivePlayCloudBtn.setBackgroundResource(R.drawable.live_ptz);
					mLivePlayTypeBtn.setBackgroundResource(R.drawable.live_stream_turn);
					mSnapshotRecordLayout.setVisibility(View.VISIBLE);
					mCaptureAllBtn.setVisibility(View.GONE);
					mStartRecordAllBtn.setVisibility(View.VISIBLE);
					mStopRecordAllBtn.setVisibility(View.VISIBLE);
					mClearBtn.setVisibility(View.GONE);
					mBalancedBtn.setVisibility(View.GONE);
					mFluentBtn.setVisibility(View.GONE);
					mStretchBtn.setVisibility(View.GONE);
					mOriginBtn.setVisibility(View.GONE);
					mFourThreeBtn.setVisibility(View.GONE);
					mSixteenNineBtn.setVisibility(View.GONE);
					isShowBarType = 1;
				}
				isShowPTZTool = false;
				refreshCloudStatus();
				showOperationBtnInWindow();
			}
			else if (v.getId() == R.id.liveplaylist)
			{
				getAllChannel();
			}
			else if (v.getId() == R.id.liveplaycloud || v.getId() == R.id.goback_liveplaycloud) {
				mLiveVideoViewerManager.getVideoViewerLayout(mCurrPosition);
				PlayVideoData playData = mPlayVideoDataList.get(mCurrPosition);
				mDevManager.getEyeHomeDeviceByDvrID(playData.getDvrId());

				// Stream type 4 marks the zero channel, as the handler's own note says. Message
				// 183 then closes the PTZ and stream bars and sets isZero instead of opening the
				// PTZ panel.
				if (playData.getStreamType() == 4)
				{
					Message msg = mHandler.obtainMessage();
					msg.what = 183;
					msg.obj = playData;
					mHandler.sendMessage(msg);
					return;
				}

				// isShowPTZTool still holds the state from before this click; it is flipped
				// further down, after the layouts are set.
				if (isShowPTZTool) {
					mSnapshotRecordLayout.setVisibility(View.GONE);
					mCloudLayout.setVisibility(View.GONE);
					mLivePlayCloudBtn.setBackgroundResource(R.drawable.live_ptz);
					if (isOrientationPort()) {
						mToolBarLayout.setVisibility(View.VISIBLE);
					}else {
						mLiveToolBar.setVisibility(View.VISIBLE);
						mPlayModeLayout.setVisibility(View.VISIBLE);
					}
				} else {
					mSnapshotRecordLayout.setVisibility(View.GONE);
					mLivePlayCloudBtn.setBackgroundResource(R.drawable.live_ptz_on);
					mLiveSnapshotBtn.setBackgroundResource(R.drawable.snapshot);
					mLivePlayRecordBtn.setBackgroundResource(R.drawable.record);
					mLivePlayTypeBtn.setBackgroundResource(R.drawable.live_stream_turn);
					if (isOrientationPort()) {
						mToolBarLayout.setVisibility(View.GONE);
					}else {
						mLiveToolBar.setVisibility(View.GONE);
					}
					mCloudLayout.setVisibility(View.VISIBLE);
					if (isOrientationPort()) {
						mPlayModeLayout.setVisibility(View.VISIBLE);
					} else
					{
						mPlayModeLayout.setVisibility(View.GONE);
					}
				}
				isShowBarType = -1;
				// The repeat listener is built once, and initCloudButton below attaches it to the
				// arrow buttons found in the current layout.
				if (!isPTZToolInit) {
					isPTZToolInit = true;
					ptzCloudListener = new PTZCloudListener();//云台按钮监听器
				}
				isShowPTZTool = !isShowPTZTool;
				initCloudButton();
				refreshCloudStatus();
				showOperationBtnInWindow();
			} else if (v.getId() == R.id.videosizebtn)
			{  // 分屏按钮
				// Message 177 closes the ratio bar five seconds later if it is still open, that is
				// while isShowBarType is 3.
				mHandler.sendEmptyMessageDelayed(177, 5000);
				if (isShowBarType == 3) {
					if (isOrientationPort()) {
						mToolBarLayout.setVisibility(View.VISIBLE);
						mCloudLayout.setVisibility(View.GONE);
					}
					mSnapshotRecordLayout.setVisibility(View.GONE);
					mLiveScreenLayout.setVisibility(View.GONE);
					mLivePlayScreenBtn.setBackgroundResource(R.drawable.toolbar_videoscale);
					isShowBarType = -1;
				} else
				{
					if (isOrientationPort()) {
						mToolBarLayout.setVisibility(View.GONE);
						mCloudLayout.setVisibility(View.GONE);
					}
					mSnapshotRecordLayout.setVisibility(View.GONE);
					mLiveScreenLayout.setVisibility(View.VISIBLE);
					mCaptureAllBtn.setVisibility(View.GONE);
					mStartRecordAllBtn.setVisibility(View.GONE);
					mStopRecordAllBtn.setVisibility(View.GONE);
					mClearBtn.setVisibility(View.GONE);
					mBalancedBtn.setVisibility(View.GONE);
					mFluentBtn.setVisibility(View.GONE);
					mStretchBtn.setVisibility(View.VISIBLE);
					mOriginBtn.setVisibility(View.VISIBLE);
					mFourThreeBtn.setVisibility(View.VISIBLE);
					mSixteenNineBtn.setVisibility(View.VISIBLE);
					mLivePlayScreenBtn.setBackgroundResource(R.drawable.toolbar_videoscale_on);
					isShowBarType = 3;
				}
			} else if (v.getId() == R.id.playtype)
			{
				// Zero-channel windows do not open the stream bar; for other windows the bar opens
				// only when the slot is in use.
				PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
				if (playVideoData.getStreamType() == 4){
					Message msg = mHandler.obtainMessage();
					msg.what = 183;
					msg.obj = playVideoData;
					mHandler.sendMessage(msg);
					return;
				}
				if (playVideoData.isUsed())
				{
					if (isShowBarType == 2)
					{
						mSnapshotRecordLayout.setVisibility(View.GONE);
						mLivePlayTypeBtn.setBackgroundResource(R.drawable.live_stream_turn);
						if (isOrientationPort()) {
							mToolBarLayout.setVisibility(View.VISIBLE);
							mCloudLayout.setVisibility(View.GONE);
						}
						isShowBarType = -1;
					} else
					{
						mSnapshotRecordLayout.setVisibility(View.VISIBLE);
						if (isOrientationPort()) {
							mCloudLayout.setVisibility(View.GONE);
							mToolBarLayout.setVisibility(View.GONE);
						} else
						{
							// In landscape, message 178 closes the stream bar after five seconds
							// unless a stream button press restarts the delay.
							mHandler.sendEmptyMessageDelayed(178, 5000);
						}
						mLivePlayTypeBtn.setBackgroundResource(R.drawable.live_stream_turn_on);
						mLiveSnapshotBtn.setBackgroundResource(R.drawable.snapshot);
						mLivePlayRecordBtn.setBackgroundResource(R.drawable.record);
						mLivePlayCloudBtn.setBackgroundResource(R.drawable.live_ptz);
						mCaptureAllBtn.setVisibility(View.GONE);
						mStartRecordAllBtn.setVisibility(View.GONE);
						mStopRecordAllBtn.setVisibility(View.GONE);
						mClearBtn.setVisibility(View.VISIBLE);
						mBalancedBtn.setVisibility(View.VISIBLE);
						mStretchBtn.setVisibility(View.GONE);
						mOriginBtn.setVisibility(View.GONE);
						mFourThreeBtn.setVisibility(View.GONE);
						mSixteenNineBtn.setVisibility(View.GONE);
						mFluentBtn.setVisibility(View.VISIBLE);
						isShowBarType = 2;
						setBtnTextColorByStreamType(playVideoData.getStreamType());
					}
					isShowPTZTool = false;
					refreshCloudStatus();
					showOperationBtnInWindow();
				}
			}else if (v.getId() == R.id.favorite) {
				progressActionFavorite();
			} else if (v.getId() == R.id.device_arrow_left_btn)
			{
				// Returns to the first toolbar page; the two arrows move between the pages.
				mLivePlayTypeBtn.setVisibility(View.VISIBLE);
				mToolArrowRightBtn.setVisibility(View.VISIBLE);
				mToolBarViewPager.setCurrentItem(0);
			} else if (v.getId() == R.id.device_arrow_right_btn) {
				mToolBarViewPager.setCurrentItem(1);
			}else if (v.getId() == R.id.liveplaysound) {  //关闭/打开声音
				if (mDualTalkManager.isDuakTalking()) {  //双向对讲中不响应
					return;
				}

				// isClickOpenSound records that the user turned sound on, so it can be restored
				// once dual talk ends.
				if (isOpenAudio) {
					mLivePlaySoundBtn.setBackgroundResource(R.drawable.sound_off);
					isOpenAudio = false;
					isClickOpenSound = false;
				} else {
					mLivePlaySoundBtn.setBackgroundResource(R.drawable.sound_on);
					isOpenAudio = true;
					isClickOpenSound = true;
				}
				// Applies the mute state to the selected window only.
				setSound(isOpenAudio);
			} else if (v.getId() == R.id.livedualtalk) {  //关闭/打开对讲
				PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
				EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());

				if (dev == null || playVideoData.isPause()) { //视频没有显示或者暂停的时候不响应双向对讲
					return;
				}

				if (null == dev.getLoginRsp()) {
					return;
				}

				// A tag of 0 only posts the not-supported toast (message 164). Tag 1 toggles talk
				// on a used window. Any other nonzero tag skips the toggle but still refreshes the
				// sound state below.
				int ret = dev.getLoginRsp().getDualtalkShowTag();
				if (ret == 0) {
					if (mLiveHandler != null) {
						Message msg = mLiveHandler.obtainMessage();
						msg.what = 164;
						mLiveHandler.sendMessage(msg);
					}
				} else {
					if (ret == 1 && playVideoData != null && playVideoData.isUsed()) {
						mDualTalkManager.doDualtalk(playVideoData.getDvrId());
					}

					// While talking, sound the user had turned on is switched off; when talk ends
					// it is switched back on.
					if(mDualTalkManager.isDuakTalking()) {  //是否在通话中
						mDualTalkId = playVideoData.getDvrId();
						if (isClickOpenSound) {  //通话中关闭已打开的声音
							mLivePlaySoundBtn.setBackgroundResource(R.drawable.sound_off);
							isOpenAudio = false;
						}
					}else { //关闭通话
						if (isClickOpenSound) {  //通话结束后恢复声音
							mLivePlaySoundBtn.setBackgroundResource(R.drawable.sound_on);
							isOpenAudio = true;
						}
					}

					// Re-sends the selected window's mute state so the device matches isOpenAudio.
					PlayVideoData playVideoData1 = mPlayVideoDataList.get(mCurrPosition);
					if (playVideoData1 != null && playVideoData1.isUsed()) {
						int open = isOpenAudio ? 0 : -1;
						mScDevice.liveMute(playVideoData1.getDvrId(), playVideoData1.getChannel(), open);
					}

					showDualTalkBtnInWindow();
				}
			}
		}
	};

	/**
	 * Icon pairs for the split-mode buttons, one entry per child of mPlayModeLayout in the same
	 * order.
	 */
	private List<MenuData> mPlayModeList = new ArrayList<MenuData>();


	/**
	 * Sends message 101 with the chosen window count; the handler changes the layout when full
	 * screen is on or the count differs from the current one.
	 */
	View.OnClickListener playModeOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 发送分屏模式消息并刷新图标
			if (mLiveHandler != null) {
				Message msg = mLiveHandler.obtainMessage();
				msg.what = 101;
				// Stays 0 for an id not listed below.
				int showViews = 0;
				if (v.getId() == R.id.show_four_windows) {
					showViews = 4;
				} else if (v.getId() == R.id.show_six_windows) {
					showViews = 6;
				} else if (v.getId() == R.id.show_eight_windows) {
					showViews = 8;
				} else if (v.getId() == R.id.show_nine_windows) {
					showViews = 9;
				} else if (v.getId() == R.id.show_sixteen_windows) {
					showViews = 16;
				}
				msg.arg1 = showViews;
				int size = mPlayModeList.size();
				// Highlights the pressed button and resets the others, matching buttons to
				// mPlayModeList by position.
				for (int i = 0; i < size; i++) {

					MenuData object = mPlayModeList.get(i);
					ButtonIcon btnIcon = (ButtonIcon) mPlayModeLayout.getChildAt(i);
					if (btnIcon.getId() == v.getId()) {
						btnIcon.getIcon().setImageResource(object.getImagePre());
					} else {
						btnIcon.getIcon().setImageResource(object.getImage());
					}
				}
				mLiveHandler.sendMessage(msg);
			}
		}
	};

	//btn onClick Listener
	View.OnClickListener snapshotRecordOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.live_capture_all_btn:  //截图全部
				// -1 is outside the slot range, so saveSnapshot takes its branch that captures the
				// whole current page.
				saveSnapshot(-1);
				break;
			case R.id.live_start_record_all_btn: //全部开始录像
				startALLRecordState();
				break;
			case R.id.live_stop_record_all_btn: //全部停止录像
				stopALLRecordState();
				break;

			case R.id.live_clear_btn: //清晰流
				// Both pending hide messages are dropped and 178 is posted again, so the stream
				// bar stays open for five seconds after the last press.
				mHandler.removeMessages(179);
				mHandler.removeMessages(178);
				try
				{
					Thread.sleep(100);
					mHandler.sendEmptyMessageDelayed(178, 5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				//判断对应码流是否支持，如果不支持toast不支持
				boolean isSupport = isSupportStream(0);
				if (!isSupport)
				{
					showToast(R.string.ids_stream_not_support);
					break;
				}

				// The button highlight changes first; resetPlayTypeInVideo then restarts only the
				// selected window with stream type 0.
				setBtnTextColorByStreamType(0);
				resetPlayTypeInVideo(0,false);
				break;

			case R.id.live_balanced_btn://平衡流
				mHandler.removeMessages(179);
				mHandler.removeMessages(178);
				try
				{
					Thread.sleep(100);
					mHandler.sendEmptyMessageDelayed(178, 5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				//判断对应码流是否支持，如果不支持toast不支持
				boolean isSupportSub = isSupportStream(1);
				if (!isSupportSub)
				{
					showToast(R.string.ids_stream_not_support);
					break;
				}

				setBtnTextColorByStreamType(1);
				// Same steps as the clear button with type 1; the fluent button below uses 2.
				resetPlayTypeInVideo(1,false);
				break;
			case R.id.live_fluent_btn:  //流畅流
				mHandler.removeMessages(179);
				mHandler.removeMessages(178);
				try
				{
					Thread.sleep(100);
					mHandler.sendEmptyMessageDelayed(178, 5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				//判断对应码流是否支持，如果不支持toast不支持
				boolean isSupportSmooth = isSupportStream(2);
				if (!isSupportSmooth)
				{
					showToast(R.string.ids_stream_not_support);
					break;
				}

				setBtnTextColorByStreamType(2);
				resetPlayTypeInVideo(2,false);
				break;

			case R.id.video_stretch:  //适屏
				// Each ratio press restarts a two-second timer; message 177 then closes the ratio
				// bar.
				mHandler.removeMessages(177);
				Message msg1 = new Message();
				msg1.what = 177;
				mHandler.sendMessageDelayed(msg1, 2000);

				// All 48 windows get the same renderer type so windows on other pages match when
				// shown: stretch sets 0, origin 1, 4:3 sets 2 and 16:9 sets 3.
				int maxViews = 48; //获取总显示数
				for (int i = 0; i < maxViews; i++)
				{
					VideoViewerLayout videoViewerlayout  = (VideoViewerLayout) mDragGridViewAdapter.getItem(i);
					VideoViewer videoViewer = videoViewerlayout.getVideoViewer();
					videoViewer.getGLView().getRenderer().setType(0);
				}
				mStretchBtn.setBackgroundResource(R.drawable.common_button_bg_press);
				mOriginBtn.setBackgroundResource(R.drawable.common_button_bg);
				mFourThreeBtn.setBackgroundResource(R.drawable.common_button_bg);
				mSixteenNineBtn.setBackgroundResource(R.drawable.common_button_bg);
				mStretchBtn.setTextColor(getResources().getColor(R.color.white));
				mOriginBtn.setTextColor(getResources().getColor(R.color.sel_channel_text_color));
				mFourThreeBtn.setTextColor(getResources().getColor(R.color.sel_channel_text_color));
				mSixteenNineBtn.setTextColor(getResources().getColor(R.color.sel_channel_text_color));
				break;

			case R.id.video_four_three://4/3
				mHandler.removeMessages(177);
				Message msg3 = new Message();
				msg3.what = 177;
				mHandler.sendMessageDelayed(msg3, 2000);

				int maxViews1 = 48; //获取总显示数
				for (int i = 0; i < maxViews1; i++)
				{
					VideoViewerLayout videoViewerlayout  = (VideoViewerLayout) mDragGridViewAdapter.getItem(i);
					VideoViewer videoViewer = videoViewerlayout.getVideoViewer();
					videoViewer.getGLView().getRenderer().setType(2);
				}
				mStretchBtn.setBackgroundResource(R.drawable.common_button_bg);
				mOriginBtn.setBackgroundResource(R.drawable.common_button_bg);
				mFourThreeBtn.setBackgroundResource(R.drawable.common_button_bg_press);
				mSixteenNineBtn.setBackgroundResource(R.drawable.common_button_bg);
				mStretchBtn.setTextColor(getResources().getColor(R.color.sel_channel_text_color));
				mOriginBtn.setTextColor(getResources().getColor(R.color.sel_channel_text_color));
				mFourThreeBtn.setTextColor(getResources().getColor(R.color.white));
				mSixteenNineBtn.setTextColor(getResources().getColor(R.color.sel_channel_text_color));
				break;
			case R.id.video_origin:   //原比例显示
				mHandler.removeMessages(177);
				Message msg2 = new Message();
				msg2.what = 177;
				mHandler.sendMessageDelayed(msg2, 2000);
				int maxViews2 = 48; //获取总显示数
				for (int i = 0; i <  maxViews2; i++)
				{
					VideoViewerLayout videoViewerlayout  = (VideoViewerLayout) mDragGridViewAdapter.getItem(i);
					VideoViewer videoViewer = videoViewerlayout.getVideoViewer();
					videoViewer.getGLView().getRenderer().setType(1);
				}

				mStretchBtn.setBackgroundResource(R.drawable.common_button_bg);
				mOriginBtn.setBackgroundResource(R.drawable.common_button_bg_press);
				mFourThreeBtn.setBackgroundResource(R.drawable.common_button_bg);
				mSixteenNineBtn.setBackgroundResource(R.drawable.common_button_bg);
				mStretchBtn.setTextColor(getResources().getColor(R.color.sel_channel_text_color));
				mOriginBtn.setTextColor(getResources().getColor(R.color.white));
				mFourThreeBtn.setTextColor(getResources().getColor(R.color.sel_channel_text_color));
				mSixteenNineBtn.setTextColor(getResources().getColor(R.color.sel_channel_text_color));
				break;

			case R.id.video_sixteen_nine://16/9
				mHandler.removeMessages(177);
				Message msg4 = new Message();
				msg4.what = 177;
				mHandler.sendMessageDelayed(msg4, 2000);
				int maxViews3 = 48; //获取总显示数
				for (int i = 0; i < maxViews3; i++)
				{
					VideoViewerLayout videoViewerlayout  = (VideoViewerLayout) mDragGridViewAdapter.getItem(i);
					VideoViewer videoViewer = videoViewerlayout.getVideoViewer();
					videoViewer.getGLView().getRenderer().setType(3);
				}
				mStretchBtn.setBackgroundResource(R.drawable.common_button_bg);
				mOriginBtn.setBackgroundResource(R.drawable.common_button_bg);
				mFourThreeBtn.setBackgroundResource(R.drawable.common_button_bg);
				mSixteenNineBtn.setBackgroundResource(R.drawable.common_button_bg_press);
				mStretchBtn.setTextColor(getResources().getColor(R.color.sel_channel_text_color));
				mOriginBtn.setTextColor(getResources().getColor(R.color.sel_channel_text_color));
				mFourThreeBtn.setTextColor(getResources().getColor(R.color.sel_channel_text_color));
				mSixteenNineBtn.setTextColor(getResources().getColor(R.color.white));
				break;
			default:
				break;
			}
		}
	};


	//刷新按钮按下时选中对应画面
	View.OnTouchListener onLiveRefreshBtnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				// onActivityCreated tags each refresh button with its slot index, so
				// getRefreshBtnPos finds that same slot.
				int tag = (Integer) v.getTag();
				int pos = getRefreshBtnPos(tag);
				onDragMultiViewListener.itemPositionClick(pos);  //对当前点击的重新赋值
			}

			return false;
		}
	};

	//刷新中继模式下的视频
	View.OnClickListener onLiveRefreshBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// refreshRelayModeVideo restarts the slot's stream and ignores slots outside the
			// current page.
			int tag = (Integer) v.getTag();
			int pos = getRefreshBtnPos(tag);
			refreshRelayModeVideo(pos);
		}
	};

	//重新播放按钮按下时恢复已停止的视频
	View.OnTouchListener onLiveReplayBtnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Acts on the down event: hides the replay button and restarts the stream if the slot
			// is played and stopped.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				int tag = (Integer) v.getTag();
				int pos = getOperationPos(tag);
				PlayVideoData playVideoData = mPlayVideoDataList.get(pos);
				VideoViewerLayout videoViewerlayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(tag);
				VideoViewer videoViewer = videoViewerlayout.getVideoViewer();
				videoViewer.getmLiveReplayImageBtn().setVisibility(View.GONE);
				if (playVideoData.isPlayed() && playVideoData.isStop()) {
					playVideo(playVideoData.getDeviceName(), playVideoData.getChannel(), pos - mCurrPageIndex);
				}
			}
			return false;
		}
	};

	/**
	 * Set from the saved lastviews preference in onActivityCreated and written back in onDestroy;
	 * it also decides whether PTZ arrows can appear over a window.
	 */
	private boolean isFullScreen = false;  //是否全屏

	/**
	 * Inflates without attaching; the views are looked up later in onActivityCreated, once the
	 * activity exists.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		this.container = container;

		parentView=inflater.inflate(R.layout.live, container, false);
		return parentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Created first so the adapter and pager built below receive a handler that is not null.
		mHandler = new ProcessHandler(this);
		super.onActivityCreated(savedInstanceState);

		// 48 blank slots. Every index-based access in this class relies on this list having 48
		// entries before any window is used.
		for (int i = 0; i < 48; i++) {
			PlayVideoData playVideoData=new PlayVideoData();
			mPlayVideoDataList.add(playVideoData);
		}
		// Order matters: initHandler makes mLiveHandler before initDevice hands it to
		// DevicesManager and LayoutEffectManager, and the adapter must exist before initPageView
		// gives it to the pager.
		initHandler();
		initDevice();
		mDragGridViewAdapter = new DragGridViewAdapter(getActivity(),onLiveReplayBtnTouchListener,mHandler);
		initPageView();

		// Orientation picks which toolbar wiring is built; both variants rely on mLiveViewPager
		// from initPageView.
		if(isOrientationPort()){
			initPortView();
		}
		if (isOrientationLand()) {
			initLandView();
		}

		// lastviews 1 is written by onDestroy when the fragment ended in full screen.
		int lastshowview=getActivity().getSharedPreferences("lastviewcount",0).getInt("lastviews", 0);

		if(lastshowview==1){
			isFullScreen=true;
		}else{
			isFullScreen=false;
		}

		// Set back to true on each creation because onDestroy sets the static flag false, and
		// startRender draws nothing while it is false.
		LiveActivity.isOnLive=true;
		isLiveToStop=true;
		isOnPauseBackground=false;

		// Needs mLiveHandler and the adapter, both built above.
		mLiveVideoViewerManager = new LiveVideoViewerManager(mLiveHandler, mDragGridViewAdapter);
		mDualTalkManager = DualTalkManager.getInstance();

		// Plays a device that was passed in before the view existed, if there is one.
		playVideoForDeviceLogined();
		// Every window starts with renderer type 0, the stretch setting, and gets its plus and
		// refresh listeners.
		for (int i = 0; i < 48; i++) {
			((VideoViewerLayout)mDragGridViewAdapter.getItem(i)).getVideoViewer().getGLView().getRenderer().setType(0);
			VideoViewer videoViewer = ((VideoViewerLayout) mDragGridViewAdapter.getItem(i)).getVideoViewer();
			videoViewer.getmLivePlusImageBtn().setOnClickListener(onLivePlusImageBtnClickListener);
			videoViewer.getmLivePlusImageBtn().setOnTouchListener(onLivePlusImageBtnTouchListener);
			// getRefreshBtnPos finds a window by its refresh button's tag, the window index.
			videoViewer.getmLiveRefreshBtn().setTag(i);
			videoViewer.getmLiveRefreshBtn().setOnTouchListener(onLiveRefreshBtnTouchListener);
			videoViewer.getmLiveRefreshBtn().setOnClickListener(onLiveRefreshBtnClickListener);
		}
	}

	/**
	 * Rebuilds the portrait layout around the existing pager and indicator: empties the old
	 * containers, finds them again in parentView, adds the shared views back, then wires the head,
	 * toolbars and PTZ buttons. It runs at creation and on each rotation to portrait.
	 */
	private void initPortView() {
		// The pager's delete bar is offset 50 in portrait; initLandView sets 0.
		mLiveViewPager.getDeleteBarParams().y=50;
		// The old containers are emptied first because the pager and indicator are reused, and a
		// view that still has a parent cannot be added to another one.
		if (mLiveViewPagerLayout != null) {
			mLiveViewPagerLayout.removeAllViews();
		}
		if (mLiveViewPageIndicatorLayout != null) {
			mLiveViewPageIndicatorLayout.removeAllViews();
		}
		mLiveViewPagerLayout = (FrameLayout) parentView.findViewById(R.id.pager_layout);

		// Size is measured once; the layout listener stays registered but does nothing after the
		// first layout sets mViewPageWidthPort.
		if(mViewPageWidthPort==0){
			ViewTreeObserver vto=mLiveViewPagerLayout.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					if(mViewPageWidthPort==0){
						mViewPageWidthPort=mLiveViewPagerLayout.getMeasuredWidth();
						mViewPageHeightPort=mLiveViewPagerLayout.getMeasuredHeight();
						setViewPagePortWidthAndHeight();
					}
				}
			});
		}else{
			setViewPagePortWidthAndHeight();
		}

		mLiveViewPagerLayout.addView(mLiveViewPager);
		mLiveViewPager.requestLayout();

		mLiveViewPageIndicatorLayout = (LinearLayout) parentView.findViewById(R.id.indicator_layout);
		mLiveViewPageIndicatorLayout.addView((View) mIndicator);

		initHeadListener();

		initPlayTool();

		initPlayModeToolBar();

		initSnapshotRecordBar();

		initCloudButton();
	}

	private void setViewPagePortWidthAndHeight(){
	}

	/**
	 * Landscape counterpart of initPortView; it also reads the screen size, finds the overlay menu
	 * and schedules that menu to hide.
	 */
	private void initLandView() {
		mLiveViewPager.getDeleteBarParams().y=0;
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		// 屏幕宽度（像素）
		mViewPageWidthLand = metric.widthPixels;
		// 屏幕高度（像素）
		mViewPageHeightLand = metric.heightPixels;

		if (mLiveViewPagerLayout != null) {
			mLiveViewPagerLayout.removeAllViews();
		}
		if (mLiveViewPageIndicatorLayout != null) {
			mLiveViewPageIndicatorLayout.removeAllViews();
		}
		mLiveViewMenuLandLayout = (RelativeLayout) parentView.findViewById(R.id.liveview_menu_land);


		mLiveViewPagerLayout = (FrameLayout) parentView.findViewById(R.id.pager_layout);
		// mLand holds the measured pager width; 0 means not yet measured.
		if(mLand==0){
			ViewTreeObserver vto=mLiveViewPagerLayout.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					if(mLand==0){
						mLand=mLiveViewPagerLayout.getMeasuredWidth();
						setViewPageLandWidthAndHeight();
					}
				}
			});
		}else{
			setViewPageLandWidthAndHeight();
		}

		mLiveViewPagerLayout.addView(mLiveViewPager);
		mLiveViewPager.requestLayout();

		mLiveViewPageIndicatorLayout = (LinearLayout) parentView.findViewById(R.id.indicator_layout);
		mLiveViewPageIndicatorLayout.addView((View) mIndicator);

		// Posts message 124, which hides the landscape menu eight seconds later; removing the old
		// one first keeps only one pending.
		if(mLiveHandler!=null){
			mLiveHandler.removeMessages(124);
			Message msg=mLiveHandler.obtainMessage();
			msg.what=124;
			mLiveHandler.sendMessageDelayed(msg, 8000);
		}

		initPlayTool();

		initPlayModeToolBar();

		initSnapshotRecordBar();

		initCloudButton();
	}

	private void setViewPageLandWidthAndHeight(){
		mLiveViewPagerLayout.requestLayout();
	}

	/**
	 * Called by the hosting view on touch down; setTouchUp reads the stored X.
	 */
	public void setTouchDown(float x) {
		mRawX = x;
	}

	/**
	 * In landscape, a tap that moved less than 20 pixels toggles the overlay menu. While it is
	 * shown, taps inside the bottom bar, the mode bar or the snapshot bar keep it open and taps
	 * elsewhere hide it; while it is hidden, the tap shows it and message 179 hides it again after
	 * five seconds.
	 */
	public void setTouchUp(float pointX,float pointY) {
		if(Math.abs(pointX-mRawX)<20 && isOrientationLand()) {
			if (mLiveViewMenuLandLayout.isShown()) {
				Rect frameProgressbar = new Rect();
				Rect frameBottom = new Rect();
				Rect frameBottom2 = new Rect();
				mSnapshotRecordLayout.getHitRect(frameBottom2);
				mPlayModeLayout.getHitRect(frameProgressbar);
				mLiveMenuBottomLand.getHitRect(frameBottom);
				//Status bar height
				int hight = AppUtil.getStatusBarHeight(getActivity());
				// Raw Y is shifted up by the status bar height and clamped at 0 before the hit
				// tests. With a 48-pixel bar, a tap at y 30 becomes 0.
				int h=(int) (pointY -hight);
				if(h<0){
					h=0;
				}
				if (frameBottom.contains((int) pointX, h) || frameProgressbar.contains((int) pointX, h)
						|| frameBottom2.contains((int) pointX, h)) {

				} else {
					mLiveViewMenuLandLayout.setVisibility(View.GONE);
				}
			}else {
				mLiveViewMenuLandLayout.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessageDelayed(179, 5000);

			}
		}
	}

	/**
	 * The right title button opens the full channel picker; the left one opens the side menu,
	 * gives it mLiveHandler and ends any dual talk.
	 */
	private void initHeadListener() {
		mHead = (HeadLayout) parentView.findViewById(R.id.live_head);
		mHead.setTitle(R.string.home, R.string.title_menu_live, 0,
				R.drawable.titlebar_select_dev);
		mHead.mNextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAllChannel();
			}
		});
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(resideMenu==null){
					resideMenu=((MainActivity)getActivity()).getResideMenu();
				}
				resideMenu.setmHandler(mLiveHandler);
				resideMenu.openMenu(R.drawable.menu_live);
				closeDualTalker();
			}
		});
	}

	/**
	 * Builds the window pager over mPlayVideoDataList and the adapter, connects the drag listener
	 * and the page indicator, and starts on page 0.
	 */
	private void initPageView() {
		mLiveViewPager = new VideoViewerLayoutGroup(getActivity(), mPlayVideoDataList,mHandler);
		mLiveViewPager.setLiveActivity(true);
		mLiveViewPager.setAdapter(mDragGridViewAdapter);
		mLiveViewPager.setOnDragMultiViewListener(onDragMultiViewListener);

		mIndicator = new IconPageIndicator(getActivity());
		mIndicator.setViewPager(mLiveViewPager);
		mIndicator.notifyDataSetChanged();
		// LivePageChangeListener restarts the streams of the newly shown page once a scroll
		// settles.
		mIndicator.setOnPageChangeListener(new LivePageChangeListener());
		mLiveViewPager.setCurrentItem(0);

		mLiveViewPageIndicatorLayout = (LinearLayout) parentView.findViewById(R.id.indicator_layout);
		mLiveViewPageIndicatorLayout.addView((View) mIndicator);
	}

	/**
	 * Each dependency is fetched only if still null, so repeated calls keep the first instances.
	 * mLiveHandler must exist beforehand because DevicesManager and LayoutEffectManager are given
	 * it.
	 */
	private void initDevice() {
		if (mDevManager == null) {
			mDevManager = DevicesManager.getInstance(getActivity());
			mDevManager.setPlayHandler(mLiveHandler);
		}
		if (mScDevice == null) {
			mScDevice = SCDevice.getInstance();
			mScDevice.init();
		}
		if (mTimerTaskManager == null) {
			mTimerTaskManager = TimerTaskManager.getInstance();
		}
		if (mDataUpdater == null) {
			mDataUpdater = DataUpdater.getInstance();
			mScDevice.setDataUpdater(mDataUpdater);
		}
		if (mDBhelper == null) {
			mDBhelper = DBhelper.getInstance(getActivity());
		}
		if (mLayoutEffectManager == null) {
			mLayoutEffectManager = new LayoutEffectManager();
			mLayoutEffectManager.init(mLiveHandler, getActivity());
		}
	}

	/**
	 * Plays every channel of a named device by passing a result with request and result code 4 to
	 * onActivityResult, which progressPlayVideo treats as a whole-device play. The saved live
	 * state is cleared first so the restore does not bring back the old set.
	 */
	public void playVideoForDeviceLogined() {
		if (playVideoBundle != null) {
			String name = playVideoBundle.getString("name");
			if (name == null || name.equalsIgnoreCase("")) {
				return;
			} else {
				cleanSharedPreferences();

				//获取查看选择的设备
				Intent intent = new Intent();
				Bundle data = new Bundle();
				data.putString("devicename", name);
				data.putInt("channel", 0);
				intent.putExtras(data);
				onActivityResult(4, 4, intent);
				// With isLiveToStop false, the next onResume skips the restore and only sets the
				// flag back to true.
				playVideoBundle = null;
				isLiveToStop=false;
			}
		}
	}

	/**
	 * Maps a channel count to windows per page: 0 to 4 gives 4, 5 or more gives 9, and a negative
	 * count falls to the default 4. For 7 channels the page shows 9 windows.
	 */
	private int getPageViews(int count) {
		int views = 4;

		if (0 <= count && count <= 4) {
			views = 4;
		} else if (4 < count && count <= 6) {
			views = 9;
		} else if (6 < count && count <= 8) {
			views = 9;
		} else if (8 < count && count <= 9) {
			views = 9;
		} else if (count > 9) {
			views = 9;
		}

		return views;
	}

	/**
	 * Finds the tool buttons in the current parentView and lays them out. Landscape puts the list
	 * button first and every button in one row; portrait adds the ratio button last and splits the
	 * buttons over two pager pages. Both lists hold eight buttons.
	 */
	private void initPlayTool() {
		// Emptied because the method runs again after each rotation.
		toolLayoutsList.clear();
		mLiveMenuBottomLand = (LinearLayout) parentView.findViewById(R.id.liveview_menu_bottom_land);
		mLiveToolBar = (LinearLayout) parentView.findViewById(R.id.livetool_layout);
		mLiveTooLBarLayout = (LinearLayout) parentView.findViewById(R.id.live_tool_bar);
		mLivePlayStopBtn = (Button) parentView.findViewById(R.id.liveplaystop);
		// The single stop button is hidden here; other paths still change its image.
		mLivePlayStopBtn.setVisibility(View.GONE);
		mLivePlayStopAllBtn = (Button) parentView.findViewById(R.id.liveplaystopall);
		mLivePlaySoundBtn = (Button) parentView.findViewById(R.id.liveplaysound);
		mLivePlayScreenBtn = (Button) parentView.findViewById(R.id.videosizebtn);

		mLiveSnapshotBtn = (Button) parentView.findViewById(R.id.liveplaysnapshot);
		mLivePlayRecordBtn = (Button) parentView.findViewById(R.id.liveplaysrecord);

		mLiveListBtn = (Button) parentView.findViewById(R.id.liveplaylist);
		mLivePlayCloudBtn = (Button) parentView.findViewById(R.id.liveplaycloud);
		mLivePlayTypeBtn = (Button) parentView.findViewById(R.id.playtype);
		mLiveFavoriteBtn = (Button) parentView.findViewById(R.id.favorite);
		mLiveDualTalkBtn = (Button) parentView.findViewById(R.id.livedualtalk);

		mToolArrowLeftBtn = (Button) parentView.findViewById(R.id.device_arrow_left_btn);
		mToolArrowRightBtn = (Button) parentView.findViewById(R.id.device_arrow_right_btn);

		mCloudLayout = (LinearLayout) parentView.findViewById(R.id.liveplay_cloudtool);

		mToolBarLayout = (LinearLayout) parentView.findViewById(R.id.toolbar_layout);
		mLiveScreenLayout = (LinearLayout) parentView.findViewById(R.id.live_screen_tool_layout);
		if (isOrientationLand()) {
			toolLayoutsList.add(mLiveListBtn);

		}
		toolLayoutsList.add(mLiveSnapshotBtn);
		toolLayoutsList.add(mLivePlayRecordBtn);
		toolLayoutsList.add(mLiveDualTalkBtn);
		toolLayoutsList.add(mLivePlayCloudBtn);
		toolLayoutsList.add(mLivePlayTypeBtn);
		toolLayoutsList.add(mLivePlayStopAllBtn);
		toolLayoutsList.add(mLivePlaySoundBtn);
		if (isOrientationPort()) {
			toolLayoutsList.add(mLivePlayScreenBtn);
		}
		// Emptied so the buttons can be added back in the order of toolLayoutsList.
		mLiveTooLBarLayout.removeAllViews();
		int playToolBarSize = toolLayoutsList.size();
		if (isOrientationPort()) {
			viewList.clear();
			mToolBarViewPager=new ViewPager(getActivity());
			// Replace the pager's scroller to change the page switch animation
			try {
				Field mScroller;
				mScroller = ViewPager.class.getDeclaredField("mScroller");
				mScroller.setAccessible(true);
				Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
				FixedScroller scroller = new FixedScroller(mToolBarViewPager.getContext(),
						sInterpolator);
				mScroller.set(mToolBarViewPager, scroller);
			} catch (NoSuchFieldException e) {
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			}
			ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			LinearLayout pageOne=new LinearLayout(getActivity());
			pageOne.setLayoutParams(layoutParams);
			LinearLayout pageTwo=new LinearLayout(getActivity());
			pageTwo.setLayoutParams(layoutParams);
			viewList.add(pageOne);
			viewList.add(pageTwo);
			// The first five buttons fill page one, so the list must hold at least five; both
			// orientations provide eight.
			for (int i = 0; i < 5; i++) {
				Button buttonIcon = (Button) toolLayoutsList.get(i);
				buttonIcon.setVisibility(View.VISIBLE);
				pageOne.addView(buttonIcon);
			}
			if (playToolBarSize > 5) {
				mToolArrowRightBtn.setVisibility(View.VISIBLE);
				pageOne.addView(mToolArrowRightBtn);
			}
			if (playToolBarSize > 5) {
				mToolArrowLeftBtn.setVisibility(View.VISIBLE);
				pageTwo.addView(mToolArrowLeftBtn);

				for (int i = 5; i < playToolBarSize; i++) {
					Button buttonIcon = (Button) toolLayoutsList.get(i);
					buttonIcon.setVisibility(View.VISIBLE);
					pageTwo.addView(buttonIcon);
				}
				// Fill the rest of the second page with empty spacers
				int remainingSize=playToolBarSize-5;
				// With eight buttons, three go to page two, so two weighted spacers follow them
				// and each page keeps six cells of equal width.
				if(remainingSize>0){
					for (int i = 0; i < 5-remainingSize; i++) {
						LinearLayout vLayout=new LinearLayout(getActivity());
						LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1.0f);
						vLayout.setLayoutParams(params);
						pageTwo.addView(vLayout);
					}
				}
			}
			// Adapter over the two fixed pages; pages are added to and removed from the container
			// rather than created again.
			PagerAdapter pagerAdapter=new PagerAdapter() {

				@Override
				public boolean isViewFromObject(View arg0, Object arg1) {
					return arg0 == arg1;
				}

				@Override
				public int getCount() {
					return viewList.size();
				}

				@Override
				public void destroyItem(ViewGroup container, int position,
						Object object) {
					container.removeView(viewList.get(position));
				}

				@Override
				public int getItemPosition(Object object) {
					return super.getItemPosition(object);
				}

				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					container.addView(viewList.get(position));
					return viewList.get(position);
				}
			};
			mToolBarViewPager.setAdapter(pagerAdapter);
			mLiveTooLBarLayout.addView(mToolBarViewPager);
		} else {
			mLiveTooLBarLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < playToolBarSize; i++) {
				Button buttonIcon = (Button) toolLayoutsList.get(i);
				buttonIcon.setVisibility(View.VISIBLE);
				mLiveTooLBarLayout.addView(buttonIcon);
			}
		}
		mLiveTooLBarLayout.requestLayout();
		mMsgText = (TextView) parentView.findViewById(R.id.liveplay_msg_textview);

		mLivePlayStopBtn.setOnClickListener(toolBarBtnonClickListener);
		mLivePlayStopAllBtn.setOnClickListener(toolBarBtnonClickListener);
		mLiveSnapshotBtn.setOnClickListener(toolBarBtnonClickListener);
		mLivePlayScreenBtn.setOnClickListener(toolBarBtnonClickListener);
		mLivePlayRecordBtn.setOnClickListener(toolBarBtnonClickListener);
		mLiveListBtn.setOnClickListener(toolBarBtnonClickListener);
		mLivePlayCloudBtn.setOnClickListener(toolBarBtnonClickListener);
		mLivePlayTypeBtn.setOnClickListener(toolBarBtnonClickListener);
		mLiveFavoriteBtn.setOnClickListener(toolBarBtnonClickListener);
		mLiveDualTalkBtn.setOnClickListener(toolBarBtnonClickListener);

		// The arrow buttons sit only on the portrait pager, so only portrait wires their clicks.
		if (isOrientationPort()) {
			mToolArrowLeftBtn.setOnClickListener(toolBarBtnonClickListener);
			mToolArrowRightBtn.setOnClickListener(toolBarBtnonClickListener);
		}

		mLivePlaySoundBtn.setOnClickListener(toolBarBtnonClickListener);

		// Sets the icons from the current state right after wiring.
		setButtonState();
	}

	/**
	 * The single stop icon changes only for used or played slots; a blank slot keeps its current
	 * image. The stop-all icon shows replay when any slot is used or played.
	 */
	private void setButtonState() {
		// 音频按钮
		if (!isOpenAudio) {
			mLivePlaySoundBtn.setBackgroundResource(R.drawable.sound_off);
		} else {
			mLivePlaySoundBtn.setBackgroundResource(R.drawable.sound_on);
		}
		// 流停止按钮
		PlayVideoData playvideodata = mPlayVideoDataList.get(mCurrPosition);
		if (playvideodata.isUsed()) {
			mLivePlayStopBtn.setBackgroundResource(R.drawable.live_stop_single);
		} else if (playvideodata.isPlayed()) {
			mLivePlayStopBtn.setBackgroundResource(R.drawable.live_stop_single_replay);
		}
		// 全部流停止按钮
		if (checkAllVideoViewIsNotUsedAndPlayed()) {
			mLivePlayStopAllBtn.setBackgroundResource(R.drawable.live_stop_all_replay);
		} else {
			mLivePlayStopAllBtn.setBackgroundResource(R.drawable.live_stop_all);
		}
	}

	/**
	 * Routes audio to the speaker, then sends the mute state for the selected window only; an
	 * unused slot sends nothing.
	 */
	private void setSound(boolean isOpenAudio) {
		// 把声音设置成扬声器播放
		AudioManager aManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		aManager.setSpeakerphoneOn(true);

		PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
		if (playVideoData != null) {
			if (playVideoData.isUsed()) {
				int muteType = 0;
				if (!isOpenAudio) {
					muteType = -1;
				}
				mScDevice.liveMute(playVideoData.getDvrId(), playVideoData.getChannel(), muteType);
			}
		}

	}

	/**
	 * Rebuilds mPlayModeList in the same order as the buttons, which the click listener and
	 * changeLivePlayModeBtn rely on, then marks the current mode. A count with no case, such as 1,
	 * leaves every icon in its default state.
	 */
	private void initPlayModeToolBar() {
		// 工具栏
		mPlayModeList.clear();
		mPlayModeLayout = (LinearLayout) parentView.findViewById(R.id.view_mode_layout);
		mShowFourWindowsBtn = (ButtonIcon) parentView.findViewById(R.id.show_four_windows);
		mPlayModeList.add(new MenuData(R.id.show_four_windows, R.drawable.mode_4, R.drawable.mode_4_on));
		mShowFourWindowsBtn.setOnClickListener(playModeOnClickListener);
		mShowSixWindowsBtn = (ButtonIcon) parentView.findViewById(R.id.show_six_windows);
		mPlayModeList.add(new MenuData(R.id.show_six_windows, R.drawable.mode_6, R.drawable.mode_6_on));
		mShowSixWindowsBtn.setOnClickListener(playModeOnClickListener);
		mShowEightWindowsBtn = (ButtonIcon) parentView.findViewById(R.id.show_eight_windows);
		mPlayModeList.add(new MenuData(R.id.show_eight_windows, R.drawable.mode_8, R.drawable.mode_8_on));
		mShowEightWindowsBtn.setOnClickListener(playModeOnClickListener);
		mShowNineWindowsBtn = (ButtonIcon) parentView.findViewById(R.id.show_nine_windows);
		mPlayModeList.add(new MenuData(R.id.show_nine_windows, R.drawable.mode_9, R.drawable.mode_9_on));
		mShowNineWindowsBtn.setOnClickListener(playModeOnClickListener);
		mShowSixteenWindowsBtn = (ButtonIcon) parentView.findViewById(R.id.show_sixteen_windows);
		mPlayModeList.add(new MenuData(R.id.show_sixteen_windows, R.drawable.mode_16, R.drawable.mode_16_on));
		mShowSixteenWindowsBtn.setOnClickListener(playModeOnClickListener);
		// 初始化视图模式(分屏模式)
		switch (mLiveViewPager.getmShowViews()) {
			case 4:
				mShowFourWindowsBtn.getIcon().setImageResource(R.drawable.mode_4_on);
				break;
			case 6:
				mShowSixWindowsBtn.getIcon().setImageResource(R.drawable.mode_6_on);
				break;
			case 8:
				mShowEightWindowsBtn.getIcon().setImageResource(R.drawable.mode_8_on);
				break;
			case 9:
				mShowNineWindowsBtn.getIcon().setImageResource(R.drawable.mode_9_on);
				break;
			case 16:
				mShowSixteenWindowsBtn.getIcon().setImageResource(R.drawable.mode_16_on);
				break;
		}
	}

	/**
	 * Finds and wires the snapshot, record and stream buttons; the four ratio buttons are looked
	 * up only in portrait.
	 */
	private void initSnapshotRecordBar() {
		// 预览截屏、录像工具栏
		mSnapshotRecordLayout = (LinearLayout) parentView.findViewById(R.id.live_snapshot_record_tool);
		mCaptureAllBtn = (Button) parentView.findViewById(R.id.live_capture_all_btn);
		mCaptureAllBtn.setOnClickListener(snapshotRecordOnClickListener);
		mStartRecordAllBtn = (Button) parentView.findViewById(R.id.live_start_record_all_btn);
		mStartRecordAllBtn.setOnClickListener(snapshotRecordOnClickListener);
		mStopRecordAllBtn = (Button) parentView.findViewById(R.id.live_stop_record_all_btn);
		mStopRecordAllBtn.setOnClickListener(snapshotRecordOnClickListener);
		mClearBtn = (Button) parentView.findViewById(R.id.live_clear_btn);
		mClearBtn.setOnClickListener(snapshotRecordOnClickListener);
		mBalancedBtn = (Button) parentView.findViewById(R.id.live_balanced_btn);
		mBalancedBtn.setOnClickListener(snapshotRecordOnClickListener);
		mFluentBtn = (Button) parentView.findViewById(R.id.live_fluent_btn);
		mFluentBtn.setOnClickListener(snapshotRecordOnClickListener);
		if (isOrientationPort()) {
			mStretchBtn = (Button) parentView.findViewById(R.id.video_stretch);
			mStretchBtn.setOnClickListener(snapshotRecordOnClickListener);

			mOriginBtn = (Button) parentView.findViewById(R.id.video_origin);
			mOriginBtn.setOnClickListener(snapshotRecordOnClickListener);

			mFourThreeBtn = (Button) parentView.findViewById(R.id.video_four_three);
			mFourThreeBtn.setOnClickListener(snapshotRecordOnClickListener);

			mSixteenNineBtn = (Button) parentView.findViewById(R.id.video_sixteen_nine);
			mSixteenNineBtn.setOnClickListener(snapshotRecordOnClickListener);
		}
	}

	/**
	 * Asks the device manager whether the selected window's device and channel support this stream
	 * type; the clear, balanced and fluent buttons pass 0, 1 and 2.
	 */
	private boolean isSupportStream(int streamameType) {
		PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
		return mDevManager.checkSupportStreamType(playVideoData.getDvrId(), playVideoData.getChannel(),
				streamameType);
	}

	/**
	 * Toggles the selected window's device and channel in the favorites table and posts 132 or 149
	 * for the added or removed toast. An unused window is ignored.
	 */
	private void progressActionFavorite() {

		PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
		if (playVideoData.isUsed()) {
			String devicename = playVideoData.getDeviceName();
			int channel = playVideoData.getChannel();
			if (!mDBhelper.isFavorite(devicename, channel)) {
				mDBhelper.saveFavorite(devicename, channel);
				if (mLiveHandler != null) {
					mLiveHandler.sendEmptyMessage(132);
				}
			} else {
				mDBhelper.deleteFavorite(devicename, channel);
				if (mLiveHandler != null) {
					mLiveHandler.sendEmptyMessage(149);
				}
			}
		}
	}

	/**
	 * Sets the count refreshVideoActive waits for. A single play gives 1. A restart (isStop false)
	 * counts played but unused slots on this page. Otherwise it counts used and played slots from
	 * index showViews to the end. With four windows on page 0 and two of them paused, a restart
	 * gives 2.
	 */
	protected void getPlayorStopVideoNum(Boolean isPlaySingle, Boolean isStop) {
		isGoingToBePlayOrStopNum = 0;
		if (isPlaySingle) {
			isGoingToBePlayOrStopNum = 1;
		} else if (!isStop) {
			for (int i = 0; i < mLiveViewPager.getmShowViews(); i++) {
				int index = i + mCurrPageIndex;
				PlayVideoData playVideoData = mPlayVideoDataList.get(index);
				if (playVideoData.isPlayed() && !playVideoData.isUsed()) {
					isGoingToBePlayOrStopNum++;
				}
			}
		} else {
			int size = mPlayVideoDataList.size();
			for (int i = mLiveViewPager.getmShowViews(); i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isPlayed() && playVideoData.isUsed()) {
					isGoingToBePlayOrStopNum++;
				}
			}
		}

	}

	/**
	 * Returns the stream type shared by all used slots, or -1 when they differ or none is used.
	 * With used slots of types 1, 1 and 2, the result is -1.
	 */
	private int checkAllVideoIsUsedSameStream() {
		int streamType = -1;
		int size = mPlayVideoDataList.size();
		if (size > 1) {
			for (int i = 0; i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isUsed()) {
					if (streamType != -1) {
						if (streamType != playVideoData.getStreamType()) {
							streamType = -1;
							break;
						}
					} else {
						streamType = playVideoData.getStreamType();
					}
				}
			}
		} else {
			PlayVideoData playVideoData = mPlayVideoDataList.get(0);
			if (playVideoData.isUsed()) {
				streamType = playVideoData.getStreamType();
			}
		}
		return streamType;
	}

	/**
	 * True as soon as one used slot belongs to a known device whose type is not 2.
	 */
	private boolean checkAllVideoIsUsedFluStream() {
		int size = mPlayVideoDataList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isUsed()) {
					EyeHomeDevice lastPlayDevice = mDevManager
							.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
					if (lastPlayDevice != null) {
						if (lastPlayDevice.getDeviceType() != 2) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * True if any slot is used or has been played.
	 */
	private boolean checkAllVideoViewIsNotUsedAndPlayed() {
		int size = mPlayVideoDataList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isUsed() || playVideoData.isPlayed()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True if any slot is used.
	 */
	private boolean checkAllVideoViewIsUsed() {
		int size = mPlayVideoDataList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isUsed()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True if any used slot is not recording.
	 */
	private boolean checkAllVideoViewIsNotRecording() {
		int size = mPlayVideoDataList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isUsed() && !playVideoData.isRecording()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True if any slot has the played flag, including slots that are now stopped.
	 */
	private boolean checkAllVideoViewIsPlayed() {
		int size = mPlayVideoDataList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isPlayed()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True if a slot on the current page is played and stopped. The scan is skipped, giving false,
	 * when the page would run past the list: with 48 slots, page index 44 and 9 views, 53 is over
	 * 48.
	 */
	private boolean checkCurrPageVideoViewIsPause() {
		int size = mPlayVideoDataList.size();
		int currSize = mCurrPageIndex + mLiveViewPager.getmShowViews();
		if (size > 0 && size >= currSize) {
			for (int i = mCurrPageIndex; i < currSize; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isPlayed() && playVideoData.isStop()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Wires the PTZ panel in the current parentView: the dialog buttons, the speed slider and the
	 * four arrow buttons. The arrows receive ptzCloudListener as it is at the time of the call.
	 */
	private void initCloudButton() {
		if (isOrientationLand()) {
			mGoBackCloudBtn = (Button) parentView.findViewById(R.id.goback_liveplaycloud);
			mGoBackCloudBtn.setOnClickListener(toolBarBtnonClickListener);
		}
		mCloudSetBtn = (Button) parentView.findViewById(R.id.cloudset_btn);
		mCloudSetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isZero) {
					 PTZsetDialog();
				}
			}
		});
		mCloudZoomBtn = (Button) parentView.findViewById(R.id.cloudzoom_btn);
		mCloudZoomBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isZero) {
					PTZzoomDialog();
				}
			}
		});
		mCloudFocusBtn = (Button) parentView.findViewById(R.id.ptzfocus_btn);
		mCloudFocusBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isZero) {
					PTZfocusDialog();
				}
			}
		});
		mCloudIrisBtn = (Button) parentView.findViewById(R.id.ptziris_btn);
		mCloudIrisBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isZero) {
					PTZirisDialog();
				}
			}
		});
		// The controller survives rotations; only the views are looked up again.
		if (ptzController == null) {
			ptzController = new PTZController(mScDevice);
		}
		initPTZSpeedBar();
		mCloudArrowUpBtn = (RepeatingImageButton) parentView.findViewById(R.id.cloud_arrow_up_btn);
		// Each arrow button is checked for null because a layout may lack it.
		if (mCloudArrowUpBtn != null) {
			mCloudArrowUpBtn.setRepeatListener(ptzCloudListener);
		}
		mCloudArrowDownBtn = (RepeatingImageButton) parentView.findViewById(R.id.cloud_arrow_down_btn);
		if (mCloudArrowDownBtn != null) {
			mCloudArrowDownBtn.setRepeatListener(ptzCloudListener);
		}
		mCloudArrowLeftBtn = (RepeatingImageButton) parentView.findViewById(R.id.cloud_arrow_left_btn);
		if (mCloudArrowLeftBtn != null) {
			mCloudArrowLeftBtn.setRepeatListener(ptzCloudListener);
		}
		mCloudArrowRightBtn = (RepeatingImageButton) parentView.findViewById(R.id.cloud_arrow_right_btn);
		if (mCloudArrowRightBtn != null) {
			mCloudArrowRightBtn.setRepeatListener(ptzCloudListener);
		}
	}

	/**
	 * Opens the channel picker with request code 2 and the list of slots now playing. isLiveToStop
	 * false keeps onStop from saving and stopping streams while the picker covers this screen.
	 */
	public void getOneChannel() {
		isLiveToStop = false;
		int fetchDevice = 1;
		int requestCode = 2;
		Intent intent = new Intent(getActivity(), ChannelSetActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("fetchDevice", fetchDevice);
		bundle.putInt("requestCode", requestCode);
		String dataList = getAllStopInfo();
		bundle.putString("dataList", dataList);
		intent.putExtras(bundle);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Same as getOneChannel but with request code 4 and no playing list.
	 */
	private void getAllChannel() {
		isLiveToStop = false;
		int fetchDevice = 1;
		int requestCode = 4;
		Intent intent = new Intent(getActivity(), ChannelSetActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("fetchDevice", fetchDevice);
		bundle.putInt("requestCode", requestCode);
		intent.putExtras(bundle);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Saves every slot and the layout state to the "live" preferences, but only while some slot is
	 * used; restoreLiveStatus reads the same keys back.
	 */
	private void saveLiveStatus() {
		if (checkAllVideoViewIsUsed()) {
			String datalist = getAllPlayedInfo();
			if (!datalist.equalsIgnoreCase("")) {
				SharedPreferences mSpLivePlay = getActivity().getSharedPreferences("live",
						Activity.MODE_PRIVATE);
				SharedPreferences.Editor etLivePlay = mSpLivePlay.edit();
				etLivePlay.putString("datalist", datalist);
				etLivePlay.putInt("currPosition", mCurrPosition);
				etLivePlay.putInt("showViews", mLiveViewPager.getmShowViews());
				etLivePlay.putBoolean("isScaledToFull", mLiveViewPager.isScaledToFull());
				etLivePlay.putInt("focusView", mSelPosInWindows);
				etLivePlay.putInt("playViewCount", mLiveViewPager.getmScreenCount());
				etLivePlay.putInt("oldShowViews", mLiveViewPager.getmOldShowViews());
				etLivePlay.putInt("currPage", mLiveViewPager.getCurrentItem());
				etLivePlay.putInt("oldPlayMode", oldPlayMode);
				etLivePlay.putInt("pages", mPages);
				etLivePlay.putInt("oneShowViewPageIndex", oneShowViewPageIndex);
				etLivePlay.putInt("mNormalViewPage", mLiveViewPager.getmNormalViewPage());
				etLivePlay.commit();
			}
		}
	}

	/**
	 * One record per slot, joined by semicolons, with colon-separated fields: channel, device
	 * name, played, used, slot index. Channel 2 of device cam at slot 0 gives 2:cam:true:true:0;.
	 * restoreLiveStatus splits on the same two characters.
	 */
	private String getAllPlayedInfo() {
		int count = mPlayVideoDataList.size();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < count; i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			sb.append(playVideoData.getChannel() + ":");
			sb.append(playVideoData.getDeviceName() + ":");
			sb.append(playVideoData.isPlayed() + ":");
			sb.append(playVideoData.isUsed() + ":");
			sb.append(i + ";");
		}
		return sb.toString().trim();
	}

	/**
	 * Lists slots that are used, played and not stopped as channel:name:stopped:index; the stopped
	 * field of each listed slot is false.
	 */
	private String getAllStopInfo() {
		int count = mPlayVideoDataList.size();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < count; i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			if (playVideoData.isUsed() && !playVideoData.isStop() && playVideoData.isPlayed()) {
				sb.append(playVideoData.getChannel() + ":");
				sb.append(playVideoData.getDeviceName() + ":");
				sb.append(playVideoData.isStop() + ":");
				sb.append(i + ";");
			}
		}
		return sb.toString().trim();
	}

	//恢复的方法
	private void restoreLiveStatus() {
		// Reads back what saveLiveStatus stored, rebuilds the mode and page, fills the slots and
		// restarts those that were used at save time. The preferences are cleared afterwards
		// whether it succeeded or not, and any parse error clears them and ends the restore.
		if (getActivity() != null) {
			SharedPreferences sharedata = getActivity().getSharedPreferences("live", 0);
			SharedPreferences.Editor myeditor = sharedata.edit();
			String data = sharedata.getString("datalist", "").trim();
			try {
				if (!"".equals(data)) {
					String[] dataArray = data.split(";");
					if (dataArray != null && dataArray.length > 0) {
						//恢复播放的逻辑
						mCurrPosition = sharedata.getInt("currPosition", 0);
						mSelPosInWindows = sharedata.getInt("focusView", 0);

						mLiveViewPager.setmShowViews(sharedata.getInt("showViews", 4));
						// Message 162 redraws the mode icons; a saved single-window view uses the
						// old window count instead.
						if (mLiveHandler != null && mLiveViewPager.getmShowViews() != 4) {
							Message msg = mLiveHandler.obtainMessage();
							if (mLiveViewPager.getmShowViews() == 1) {
								msg.arg1 = sharedata.getInt("oldShowViews", 0);
							} else {
								msg.arg1 = mLiveViewPager.getmShowViews();
							}
							msg.what = 162;
							mLiveHandler.sendMessage(msg);
						}
						mPages = sharedata.getInt("pages", 8);
						oldPlayMode = sharedata.getInt("oldPlayMode", 4);

						mLiveViewPager.setmScreenCount(sharedata.getInt("playViewCount", 0));//播放的窗口数量
						mLiveViewPager.setScaledToFull(sharedata.getBoolean("isScaledToFull", false));
						mLiveViewPager.setmOldShowViews(sharedata.getInt("oldShowViews", 0));
						mLiveViewPager.setmNormalViewPage(sharedata.getInt("mNormalViewPage", 0));
						mTotalViews = mLiveViewPager.getChildCount();
						oldShowViews = mLiveViewPager.getmShowViews();
						oneShowViewPageIndex = sharedata.getInt("oneShowViewPageIndex", -1);
						int currPage = sharedata.getInt("currPage", 0);
						oldPage = currPage;
						// The page index is passed with the portrait page width.
						mLiveViewPager.setCurrentItem(currPage, mViewPageWidthPort);
						// With page 2 and 4 windows, the first slot on the page is 8.
						mCurrPageIndex = mLiveViewPager.getCurrentItem() * mLiveViewPager.getmShowViews();//当前页面的第一个窗口的索引
						mLiveViewPager.requestLayout();
						mIndicator.notifyDataSetChanged();

						//播放设备的逻辑：通道，设备名称，状态，位置
						int size = dataArray.length;
						if (mPlayVideoDataList != null && mPlayVideoDataList.size() >= size && mDevManager != null) {
							for (int i = 0; i < size; i++) {
								String[] dataValues = dataArray[i].split(":");
								// The slot comes from the fifth field, so records fill their own
								// slots whatever their order.
								PlayVideoData playVideoData = mPlayVideoDataList.get(Integer.valueOf(dataValues[4]));
								playVideoData.setChannel(Integer.valueOf(dataValues[0]));
								playVideoData.setDeviceName(dataValues[1]);
								playVideoData.setPlayed(Boolean.valueOf(dataValues[2]));
								// The saved used flag goes into a separate field rather than
								// setUsed; it only decides below which slots restart.
								playVideoData.setUsedBeforeSaveStatus(Boolean.valueOf(dataValues[3]));
								playVideoData.setPosition(Integer.valueOf(dataValues[4]));
								playVideoData.setStop(false);
							}
							// The restart count for refreshVideoActive is set before the plays
							// begin.
							getPlayorStopVideoNum(false, false);


							for (int i = 0; i < size; i++) {
								//查询此窗口用过没
								PlayVideoData playVideoData = mPlayVideoDataList.get(i);

								if (playVideoData.isUsedBeforeSaveStatus()) {
									// playVideo ignores slots off the current page, so only
									// visible windows restart; the others keep their data and
									// played flag.
									playVideo(playVideoData.getDeviceName(), playVideoData.getChannel(), playVideoData.getPosition() - mCurrPageIndex);
								}
							}
						}
					}
				} else {
					mLiveViewPager.requestLayout();
				}
			} catch (Exception e) {
				myeditor.clear();
				myeditor.commit();
			}
			myeditor.clear();
			myeditor.commit();

		}
	}

	private void cleanSharedPreferences() {
		// Empties the "live" preferences so the next restore finds nothing.
		SharedPreferences sharedata = getActivity().getSharedPreferences("live", 0);
		SharedPreferences.Editor myeditor = sharedata.edit();
		myeditor.clear();
		myeditor.commit();
	}

	/**
	 * 播放
	 */
	private void playVideo(String deviceName, int channel, int position) {
		// position is page-relative; onActivityResult with codes 3 and 2 adds mCurrPageIndex back
		// and plays that one window.
		if (position >=0 && position < mLiveViewPager.getmShowViews()) {
			Intent it = new Intent();
			Bundle data = new Bundle();
			data.putString("devicename", deviceName);
			data.putInt("channel", channel);
			data.putInt("view", position);
			it.putExtras(data);

			onActivityResult(3, 2, it);
		}
	}

	/**
	 * 根据传入的bundle进行播放
	 */
	public void playVideoByNotification() {

		// Plays what a push bundle names, starting from page 0, then cancels matching
		// notifications. pushType 1 carries a dash-separated channel list, other types carry one
		// channel, and a missing channel plays the whole device.
		if (playVideoBundle != null) {
			if (isPush) {
				int alarmIndex = playVideoBundle.getInt("alarmindex",-1);
				//播放推送信息
				mLiveViewPager.setCurrentItem(0);
				int pushType = playVideoBundle.getInt("pushType", -1);
				if (pushType < 0) {
					return;
				}
				String deviceName = playVideoBundle.getString("devicename");
				String channel = playVideoBundle.getString("channel");

				if (channel != null && !channel.equals("")) {
					Intent it = new Intent();
					Bundle data = new Bundle();
					data.putString("devicename", deviceName);
					if (pushType != 1) {
						// A single-channel push plays straight into window 0.
						int channelNum = Integer.parseInt(channel);
						data.putInt("channel", channelNum);
						data.putInt("view", 0);
						it.putExtras(data);
						onActivityResult(3, 2, it);
					} else {
						// Each number becomes bytes through AppUtil.int2Bytes, and the results are
						// merged into one array that the two loops below read.
						String[] channelStr = AppUtil.String2StringsArr(channel, "-");
						int bytesNum = channelStr.length;
						byte[] channels = new byte[0];
						for (String str : channelStr) {
							int chann = Integer.parseInt(str);
							byte[] values = AppUtil.int2Bytes(chann);
							channels = AppUtil.byteMerger(values, channels);
						}
						int len = channels.length;
						// Counts the marked bytes, sizes the layout with AppUtil.getShowViews and
						// switches to that layout when any were found.
						int chid = 0;
						for (int i = 0; i < len; i++) {
							if (channels[i] == 0x31) {
								chid++;
							}
						}
						int count = AppUtil.getShowViews(chid);
						if (chid > 0) {
							selectedModeAndRefreshViews(count, false);
						}
						chid = 0;
						for (int i = 0; i < len; i++) {
							// Index bytesNum * 32 - i - 1 walks the array backwards as i rises,
							// and i is used as the channel number. The first count hits play;
							// later hits are only stored on their slot with position chid % count,
							// so the tenth hit with count 9 gets position 0.
							if (channels[bytesNum * 32 - i - 1] == 0x31) {
								if (chid < count) {
									Intent it1 = new Intent();
									Bundle data1 = new Bundle();
									data1.putString("devicename", deviceName);
									data1.putInt("channel", i);
									data1.putInt("view", chid);
									it1.putExtras(data1);
									onActivityResult(3, 2, it1);
								} else {
									PlayVideoData playVideoData = mPlayVideoDataList.get(chid);
									playVideoData.setChannel(i);
									playVideoData.setDeviceName(deviceName);
									playVideoData.setPlayed(true);
									playVideoData.setPosition(chid % count);
								}
								chid += 1;
							}
						}

					}
				} else {
					Intent it = new Intent();
					Bundle data = new Bundle();
					deviceName = playVideoBundle.getString("devicename");
					data.putString("devicename", deviceName);
					it.putExtras(data);
					onActivityResult(4, 4, it);//批量播放
				}
				// Cancels posted notifications for this device and channel, using the alarm
				// indexes the notification service keeps.
				if(alarmIndex != -1){
					for(NotificationInfo notificationInfo:PNotificationService.mNotificationInfoList){
						boolean sameChannel = channel == null ? notificationInfo.channel == null : channel.equals(notificationInfo.channel);
						if (notificationInfo.deviceName.equals(deviceName) && sameChannel){
							NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService("notification");
							notificationManager.cancel(deviceName,notificationInfo.alarmIndex);
						}
					}
				}
			}
			// Cleared whether or not isPush was set, so each bundle is handled once.
			playVideoBundle = null;
		}
	}

	/**
	 * Sound is turned off for the selected window each time the fragment pauses.
	 */
	@Override
	public void onPause() {
		isOpenAudio = false;
		setSound(isOpenAudio);
		super.onPause();
	}

	/**
	 * isLiveToStop is false while the channel picker is open, so streams keep running then.
	 * Otherwise the state is saved, all streams stop, and PTZ, dual talk, the observer and timers
	 * are reset; isOnPauseBackground keeps the next onResume from replaying a push.
	 */
	@Override
	public void onStop() {
		if (isLiveToStop) {
			isOnPauseBackground = true;
			saveLiveStatus();
			if(checkAllVideoViewIsUsed()){
				stopAllLivePlay(true);
			}
			dismissPTZ();
			isShowBarType = -1;
			closeDualTalker();
			mDataUpdater.unRegisterObserver(mLiveVideoViewerManager);
			isRegister = false;
			isOpenAudio = false;
			isShowPTZTool = false;
			isSecond = false;
			cancelTimer();
			refreshCloudStatus();
		}
		super.onStop();
	}

	/**
	 * 隐藏云台控制按钮
	 */
	private void dismissPTZ() {
		// Portrait hides the overlay arrows on the selected window; landscape brings back the
		// bottom bar and hides the PTZ panel.
		if (isOrientationPort()) {
			VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(mCurrPosition);
			if (isShowPTZTool) {
				videoViewLayout.hidePTZArrowTool();
			}
		} else {
			if (isShowPTZTool) {
				mLiveToolBar.setVisibility(View.VISIBLE);
				if(isOrientationLand()) {
					mCloudLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 显示云台方向控制按钮
	 */
	public void showPTZArrow() {
		// Shows the overlay arrows on the selected window while the PTZ tool is on.
		VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(mCurrPosition);
		if (isShowPTZTool) {
			videoViewLayout.showPTZArrowTool();
		}
	}

	@Override
	public void onResume() {
		// Resets every toolbar icon and bar, reconnects dual talk and the data observer, then
		// either plays a pushed channel or posts message 123 to run restoreLiveStatus one second
		// later. A return from the picker, with isLiveToStop false, skips the restore and sets the
		// flag back.
		super.onResume();
		mLivePlayTypeBtn.setBackgroundResource(R.drawable.live_stream_turn);
		mLiveSnapshotBtn.setBackgroundResource(R.drawable.snapshot);
		mLivePlayRecordBtn.setBackgroundResource(R.drawable.record);
		mLivePlayCloudBtn.setBackgroundResource(R.drawable.live_ptz);
		mLivePlayScreenBtn.setBackgroundResource(R.drawable.toolbar_videoscale);
		// Sound shows off, matching onPause, which cleared isOpenAudio.
		mLivePlaySoundBtn.setBackgroundResource(R.drawable.sound_off);
		isShowBarType = -1;
		showOperationBtnInWindow();
		if(mToolBarLayout != null) {
			mToolBarLayout.setVisibility(View.VISIBLE);
		}
		if(mCloudLayout != null) {
			mCloudLayout.setVisibility(View.GONE);
		}
		mSnapshotRecordLayout.setVisibility(View.GONE);
		//DualTalker
		mDualTalkManager.init(mLiveHandler, getActivity(), mScDevice);
		if (mCloudLayout.isShown() && isFullScreen) {
			showPTZArrow();
		}
		// After a channel has been chosen once, the mode icons are redrawn with the selection
		// size, or with the pushed count when there is no list.
		if (mLiveHandler != null && isSecond) {
			//重新设置一下显示
			Message msg = mLiveHandler.obtainMessage();
			msg.arg1 = mSelList != null ? mSelList.size() : mChannelCount;
			msg.what = 162;
			mLiveHandler.sendMessage(msg);
		}
		if (!isRegister) {
			mDataUpdater.registerObserver(mLiveVideoViewerManager);
			isRegister = true;
		}
		//自动播放新的设备
		if (!isOnPauseBackground && isPush) {
			playVideoByNotification();
		}

		//重置isLiveToStop值
		if (isLiveToStop && !isPush) {
			if (mLiveHandler != null) {
				Message msg = mLiveHandler.obtainMessage();
				msg.what = 123;
				mLiveHandler.sendMessageDelayed(msg, 1000);
			}
		} else {
			if (!isLiveToStop) {
				isLiveToStop = true;
			}
			if (isPush) {
				isPush = false;
			}
		}
	}

	/**
	 * 回调处理
	 */

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Also the internal entry for play requests: other methods pass codes 3 and 2 to play one
		// window at the bundle's view plus mCurrPageIndex, or 4 and 4 to play a whole device. A
		// picker result with sel_list plays that list, and isFavorite plays the favorites.
		super.onActivityResult(requestCode, resultCode, data);
		if (!isRegister) {
			mDataUpdater.registerObserver(mLiveVideoViewerManager);
			isRegister = true;
		}
		if (data != null) {
			// isSecond lets the next onResume redraw the mode icons.
			isSecond = true;
			Bundle bundle = data.getExtras();
			boolean isFavorite = bundle.getBoolean("isFavorite");//是否是收藏夹
			String deviceName = bundle.getString("devicename");
			int channel = bundle.getInt("channel");
			int playType = bundle.getInt("playtype", -1);
			boolean getZero = bundle.getBoolean("notZero");
			// view is page-relative: view 1 with page index 4 gives slot 5.
			int position = bundle.getInt("view") + mCurrPageIndex;//选中的某个播放窗口
			mSelList = bundle.getParcelableArrayList("sel_list");

			if (isFavorite) {
				//我的收藏夹播放
				progressFavoriteListPlay();
			} else if (mSelList != null && mSelList.size() > 0) {
				//List播放
				closeDualTalker();//关闭对讲
				isOpenAudio = false;
				// Hides the replay buttons on all 48 windows before a list replaces their content.
				for(int i = 0;i<48;i++){
					showReplayBtn(i,false);
				}
				progressPlayVideoList(mSelList);
				zeroChannelPosition = 0;
				notZero = getZero;
			} else {
				//播放
				progressPlayVideo(playType, deviceName, requestCode, resultCode, position, channel);
				//重新计数通道number
				zeroChannelPosition = 0;
			}

			// Sets the stop-all icon from the new state of the current page.
			if (checkCurrPageVideoViewIsPause()) {
				//当前页有窗口暂停
				mLiveVideoViewerManager = new LiveVideoViewerManager(mLiveHandler, mDragGridViewAdapter);
				mLivePlayStopAllBtn.setBackgroundResource(R.drawable.live_stop_all_replay);
			} else {
				mLivePlayStopAllBtn.setBackgroundResource(R.drawable.live_stop_all);
			}
		}
	}

	/**
	 * 播放，判断codeFrom的值
	 */
	private void progressPlayVideo(int playType, String deviceName, int codeFrom, int resultCode, int position, int channel) {
		// Resolves the device by name, counts an unopened zero channel as one more channel and
		// checks preview rights. resultCode 4 lays out and plays the whole device. resultCode 2
		// plays one channel: at position for codeFrom 3 or 4, or at the selected window after
		// stopping everything for any other code.
		EyeHomeDevice eDevice = mDevManager.getEyeHomeDeviceByDevName(deviceName);
		if (eDevice != null) {
			//判断device是否有0通道
			if (eDevice.getLoginRsp() == null) {
				LoginRsp loginRsp = mDevManager.scDevice.getLoginRsp(eDevice.getDvrId());
				eDevice.setLoginRsp(loginRsp);
			}
			if (eDevice.getLoginRsp() != null) {
				// A zero-channel flag of 1 with the zero channel not opened adds one channel: 8
				// channels become 9.
				if (eDevice.getLoginRsp().getZeroChFlag() == 1 && !eDevice.getLoginRsp().isOpenOrCloseZeroChannel()) {
					eDevice.setChannelNum(eDevice.getLoginRsp().getChannelNum() + 1);
				} else {
					eDevice.setChannelNum(eDevice.getLoginRsp().getChannelNum());
				}
			}
			UserRightParam right = eDevice.getUsrRight();
			// With UserPreview 0 only the rights toast is shown and nothing plays.
			if (right != null && right.UserPreview == 0) {
				toastUserAuthorized();
			} else {

				if (resultCode == 4) {
					//批量播放
					int count = eDevice.getChannelNum();//通道数量换算
					int showViews;
					oldPage = 0;
					// Any count of 5 or more gives 9 windows per page, 4 or fewer gives 4.
					if (count > 6 && count <= 9) {
						showViews = getPageViews(9);
					} else {
						showViews = getPageViews(count);
					}
					oldPlayMode = showViews;
					oldShowViews = showViews;
					// Pages for 80 windows: 4 per page gives 20 and 9 per page gives 9.
					mPages = (int) Math.ceil(80.0f / (float) showViews);
					mTotalViews = mLiveViewPager.getChildCount();
					mCurrPageIndex = 0;
					setAllVideoViewsToNormalScreen();
					mLiveViewPager.setmShowViews(showViews);
					mLiveViewPager.requestLayout();
					//刷新页改变了，但是index一样，需要重新加载数据
					mLiveViewPager.setCurrentItem(0);
					int channelCount = showViews;
					// count is capped at the pager's child count and channelCount at the page
					// size. With 16 channels, 9 windows per page and 48 children, channels 0 to 8
					// play and 9 to 15 are only recorded on their slots.
					if (count > mTotalViews) {
						count = mTotalViews;
					}
					if (count < showViews) {
						channelCount = count;
					}
					//停止多余窗口的播放
					for (int i = count; i < 48; i++) {
						// Slots from the device's channel count up to 47 are cleared.
						stopPreVideoView(i, false);
					}
					isGoingToBePlayOrStopNum = showViews;
					int f = 0;
					if (eDevice.getLoginRsp() != null && eDevice.getLoginRsp().getZeroChFlag() == 1 && !eDevice.getLoginRsp().isOpenOrCloseZeroChannel()) {
						//有0通道，0通道放在第一个窗口
						f = 1;
						// f starts at 1, so real channels fill slots from 1 and the last channel,
						// whose number equals the login channel count, resets f to 0 and lands in
						// slot 0. With 4 channels plus the zero channel, channels 0 to 3 go to
						// slots 1 to 4 and channel 4 to slot 0.
						for (int i = 0; i < count; i++) {
							if (i == eDevice.getLoginRsp().getChannelNum()) {
								//到了0通道
								f = 0;
							}
							if (f < channelCount) {
								playVideoAfterStopPreVideo(f, deviceName, i, true, true, playType);//批量播放替换原来的视频
							} else {
								playVideoAfterStopPreVideo(f, deviceName, i, false, false, playType);//批量播放不播放替换原来的视频
							}
							f += 1;
						}
					} else {
						for (int i = 0; i < count; i++) {
							// Without a zero channel, offline channels are skipped and take no
							// slot, so online channels are packed from slot 0.
							if (mDevManager.checkChannleIsOnline(eDevice.getDvrId(), i)) {
								if (f < channelCount) {
									playVideoAfterStopPreVideo(f, deviceName, i, true, true, playType);//批量播放替换原来的视频
								} else {
									playVideoAfterStopPreVideo(f, deviceName, i, false, false, playType);//批量播放不播放
								}
								f += 1;
							}
						}
					}
					mLivePlayStopAllBtn.setBackgroundResource(R.drawable.live_stop_all);
					mLivePlayStopBtn.setBackgroundResource(R.drawable.live_stop_single);
				} else if (resultCode == 2) {
					//单个播放
					if (codeFrom == 3) {
						playVideoAfterStopPreVideo((int) position, deviceName, channel, true, true, playType);//单个播放
					} else if (codeFrom == 4) {
						playVideoAfterStopPreVideo((int) position, deviceName, channel, true, false, playType);//批量播放
					} else {
						stopAllLivePlay(true);
						playVideoAfterStopPreVideo(mCurrPosition, deviceName, channel, true, true, playType);//选中播放
						position = mCurrPosition;
					}
					mLivePlayStopAllBtn.setBackgroundResource(R.drawable.live_stop_all);
					if (position == mCurrPosition) {
						mLivePlayStopBtn.setBackgroundResource(R.drawable.live_stop_single);
					}
				}
				// Hands the new played count to the pager.
				setChannelPlayCount();
				mIndicator.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 获得默认支持的码流
	 */
	private int getDefaultSupportStream(EyeHomeDevice device, int channel) {
		// Picks a default stream type: 2 when the device or its login reply is missing, 1 for
		// device type 0, and for types 1 and 6 the first of 2, 1 and 0 that the channel supports,
		// falling back to 2.
		if (device == null || device.getLoginRsp() == null) {
			return 2;
		}
		int deviceType = AppUtil.getDeviceType(device);

		switch (deviceType) {
			case 0:
				return 1;
			case 1:
			case 6:
				//按 2、1、0 的顺序查找支持的码流
				if (mDevManager.checkSupportStreamType(device.getDvrId(), channel, 2)) {
					return 2;
				}
				if (mDevManager.checkSupportStreamType(device.getDvrId(), channel, 1)) {
					return 1;
				}
				if (mDevManager.checkSupportStreamType(device.getDvrId(), channel, 0)) {
					return 0;
				}
				return 2;

		}
		return 2;
	}

	/**
	 * Plays a picked channel list: sizes the layout from the list length, stops all streams, then
	 * plays entries that fit on the first page and records the rest. An entry whose device is
	 * missing or not logged in is skipped but keeps its slot index; a device without preview
	 * rights ends the loop.
	 */
	private void progressPlayVideoList(ArrayList<ChildInfo> selList) {
		EyeHomeDevice[] allDevList = mDevManager.getAllDevices();
		if (allDevList != null && allDevList.length > 0) {
			int selListsize = selList.size();
			if (selListsize > 0) {
				int mPlayMode = 0;
				oldPage = 0;
				if (selListsize > 6 && selListsize <= 9) {
					mPlayMode = getPageViews(9);
				} else {
					mPlayMode = getPageViews(selListsize);
				}
				oldPlayMode = mPlayMode;
				oldShowViews = mPlayMode;
				// Pages for 80 windows at this size; with 4 windows that is 20.
				mPages = (int) Math.ceil(80.0F / mPlayMode);
				mTotalViews = mLiveViewPager.getChildCount();
				mCurrPageIndex = 0;
				setAllVideoViewsToNormalScreen();//设置所有视频窗体都成不是全屏
				mLiveViewPager.setmShowViews(mPlayMode);
				mLiveViewPager.requestLayout();
				mLiveViewPager.setCurrentItem(0);
				selListsize = selListsize > mTotalViews ? mTotalViews : selListsize;
				int playviewNums = 0;
				playviewNums = selListsize < mPlayMode ? selListsize : mPlayMode;
				stopAllLivePlay(true);
				isGoingToBePlayOrStopNum = playviewNums;
				for (int k = 0; k < selListsize; k++) {
					ChildInfo childinfo = ((ChildInfo) selList.get(k));
					EyeHomeDevice eDevice = mDevManager.getEyeHomeDeviceByDvrID(childinfo.getDvrId());
					if (eDevice == null || !eDevice.isLogined()) continue;

					int type = -1;
					if (eDevice.getLoginRsp() == null){
						LoginRsp loginRsp = mDevManager.scDevice.getLoginRsp(eDevice.getDvrId());
						eDevice.setLoginRsp(loginRsp);
					}
					if (eDevice.getLoginRsp() != null) {
						if (eDevice.getLoginRsp().getZeroChFlag() == 1
								&& !eDevice.getLoginRsp().isOpenOrCloseZeroChannel()) {
							eDevice.setChannelNum(eDevice.getLoginRsp().getChannelNum() + 1);
						} else {
							eDevice.setChannelNum(eDevice.getLoginRsp().getChannelNum());
						}
					}
					UserRightParam right = eDevice.getUsrRight();
					if (right != null && right.UserPreview == 0) {
						toastUserAuthorized();
						return;
					}
					// Slot indexes stop at 48.
					if (k >= 48) break;
					if (k < playviewNums) {
						// Type -1 lets handleLiveStart fall back to stream type 1, or 4 for a zero
						// channel.
						playVideoAfterStopPreVideo(k, eDevice.getDeviceName(), childinfo.getChannel(), true, true, type);
					} else {
						playVideoAfterStopPreVideo(k, eDevice.getDeviceName(), childinfo.getChannel(), false, false, type);
					}
				}
				mLivePlayStopAllBtn.setBackgroundResource(R.drawable.live_stop_all);// 正在播放全部
				mLivePlayStopBtn.setBackgroundResource(R.drawable.live_stop_single);//正在播放单个
			}
		}
		setChannelPlayCount();
		mIndicator.notifyDataSetChanged();
	}

	/**
	 * @Title: progressFavoriteListPlay
	 * @Description: 解析视频实况ChildInfo列表并播放
	 */
	private void progressFavoriteListPlay() {
		// Like progressPlayVideoList, but over favorites loaded from the database and matched by
		// device name. It clears only the slots after the list instead of stopping all, adds no
		// zero channel, and returns at the first unknown device.
		EyeHomeDevice[] allDevList = mDevManager.getAllDevices();
		if (allDevList != null && allDevList.length > 0) {
			List<ChildInfo> favoriteChannels = mDBhelper.loadFavoriteChannels(allDevList);
			if (favoriteChannels != null) {
				int selListsize = favoriteChannels.size();
				int mPlayMode = 0;
				oldPage = 0;
				if (selListsize > 6 && selListsize < 9) {
					mPlayMode = getPageViews(9);
				} else {
					mPlayMode = getPageViews(selListsize);
				}
				oldPlayMode = mPlayMode;
				oldShowViews = mPlayMode;
				mPages = (int) Math.ceil(80.0F / mPlayMode);
				mTotalViews = mLiveViewPager.getChildCount();
				mCurrPageIndex = 0;
				setAllVideoViewsToNormalScreen();//设置所有视频窗体都成不是全屏
				mLiveViewPager.setmShowViews(mPlayMode);
				mLiveViewPager.requestLayout();
				mLiveViewPager.setCurrentItem(0);
				selListsize = selListsize > mTotalViews ? mTotalViews : selListsize;
				int playviewNums = 0;
				playviewNums = selListsize < mPlayMode ? selListsize : mPlayMode;

				//清除不用的且加载过的窗体
				for (int k = selListsize; k < 48; k++) {
					stopPreVideoView(k, false);//非正在播放模式停止播放
				}

				isGoingToBePlayOrStopNum = playviewNums;
				for (int k = 0; k < selListsize; k++) {
					ChildInfo childinfo = ((ChildInfo) favoriteChannels.get(k));
					EyeHomeDevice eDevice = mDevManager.getEyeHomeDeviceByDevName(childinfo.getDeviceName());
					int type = -1;
					if (eDevice == null) return;
					if (eDevice.getLoginRsp() == null){
						LoginRsp loginRsp = mDevManager.scDevice.getLoginRsp(eDevice.getDvrId());
						eDevice.setLoginRsp(loginRsp);
					}
					if (eDevice.getLoginRsp() != null) {
						eDevice.setChannelNum(eDevice.getLoginRsp().getChannelNum());
					}
					UserRightParam right = eDevice.getUsrRight();
					if (right != null && right.UserPreview == 0) {
						toastUserAuthorized();
						return;
					}
					if (k < playviewNums) {
						playVideoAfterStopPreVideo(k, childinfo.getDeviceName(), childinfo.getChannel(), true, true, type);
					} else {
						playVideoAfterStopPreVideo(k, childinfo.getDeviceName(), childinfo.getChannel(), false, false, type);
					}
				}
				/*全部播放操作按钮设置为全部停止*/
				mLivePlayStopAllBtn.setBackgroundResource(R.drawable.live_stop_all);// 正在播放全部
				mLivePlayStopBtn.setBackgroundResource(R.drawable.live_stop_single);//正在播放单个
			}
		}
		setChannelPlayCount();
		mIndicator.notifyDataSetChanged();
	}

	/**
	 * @Title: checkAndStopSameVideoView
	 * @Description: 检测是否有同一设备同一通道的的播放窗体并停止播放
	 */
	private void checkAndStopSameVideoView(String deviceName, int channel) {
		// Stops only the first other slot holding this device and channel, comparing names
		// case-insensitively. It runs after stopPreVideoView has set the target slot's channel to
		// -1, so the target itself does not match.
		int size = mPlayVideoDataList.size();
		for (int i = 0; i < size; i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			if (playVideoData.getChannel() == channel && playVideoData.getDeviceName().equalsIgnoreCase(deviceName)) {
				stopPreVideoView(i, false);
				break;
			}
		}
	}

	/**
	 * Runs on a worker thread. It marks the slot used and posts 127 to show its name, waits for
	 * login while the slot stays used, checks user and channel rights, then starts the stream and
	 * applies the mute state. A return on any check leaves the slot as that check set it.
	 */
	private void handleLiveStart(String name, int channel, int view, boolean bStart, int netType) {
		EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDevName(name);
		int devType = AppUtil.getDeviceType(dev);
		int dvrId = dev.getDvrId();

		PlayVideoData playVideoData = mPlayVideoDataList.get(view);
		if (playVideoData != null) {
			playVideoData.setPlaySuccessful(false);
		}
		playVideoData.setDvrId(dvrId);
		if (bStart) {
			playVideoData.setUsed(true);//视频窗体必须设置成已使用模式
			if (mLiveHandler != null) {
				Message msg = mLiveHandler.obtainMessage();
				msg.what = 127;
				Bundle bundle = new Bundle();
				bundle.putInt("view", view);
				msg.setData(bundle);
				mLiveHandler.sendMessage(msg);
			}
		}
		if (bStart) {
			while (true) {
				// Waits in 500 ms steps; if the slot is released meanwhile, the thread returns,
				// which is how a stop during the wait cancels it.
				while (!dev.isLogined()) {
					if (playVideoData.isUsed()) {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
						}
					} else {
						return;
					}
				}
				if (devType == -1) {
					devType = AppUtil.getDeviceType(dev);
				}
				// 此类设备需等通道状态列表就绪后再开始播放
				if (6 == devType || 1 == devType) {
					// For device types 6 and 1, the loop goes round again until the channel status
					// list has entries.
					if (dev.getChnStatusList().size() <= 0) continue;
				}

				if (dev.getLoginRsp() != null && dev.getLoginRsp().getZeroChFlag() == 1//零通道
						&& channel == dev.getLoginRsp().getChannelNum()//通道号与零通道的通道号一样
						&& !dev.getLoginRsp().isOpenOrCloseZeroChannel()//没有打开零通道
						) {
					// A channel whose number equals the login reply's channel count is the zero
					// channel, started with stream type 4.
					netType = 4;
				}
				// Blocks for up to about five seconds while rights load; a null right afterwards
				// means none arrived, and the start is dropped.
				checkUserAuthority(dev, view, dvrId, channel, playVideoData);
				if (dev.getUsrRight() == null) {
					return;
				}

				// 通道权限判断
				if (!checkChannelAuthority("preview", dev, channel)) {
					toastHideVideoView(view);
					toastChannelAuthorized();
					playVideoData.setLoading(false);
					playVideoData.setUsed(false);
					return;
				}
				// An unspecified type starts stream 1.
				if (netType == -1) {
					netType = 1;
				}

				// The slot's flag, set to the current time in playVideoAfterStopPreVideo, tags
				// this stream so getRenderView can tell it from an older stream on the same device
				// and channel.
				mScDevice.liveStart(dvrId, channel, netType, playVideoData.getFlag());
				playVideoData.setStreamType(netType);
				//选择性开启音频
				if (view == mCurrPosition) {
					// Only the selected window receives a mute command here.
					int type2 = 0;
					if (isOpenAudio) {
						type2 = 0;
					} else {
						type2 = -1;
					}
					mScDevice.liveMute(dvrId, channel, type2);
				}
				return;
			}
		}
	}

	/**
	 * @Title: checkUserAuthority
	 * @Description: [验证是否有预览权限，重试10次]
	 */
	private void checkUserAuthority(EyeHomeDevice dev, int view, int dvrId, int channel, PlayVideoData playVideoData) {
		// Polls getUserRight, sleeping 500 ms between tries for up to ten tries, and stops early
		// if the slot is released. On success it stores the right and, with UserPreview 0, hides
		// the window and frees the slot. If no right arrives it posts 128, whose handler shows a
		// connect failure and closes the slot.
		UserRightParam right = null;
		int checktime = 0;

		right = getUserRight(dev.getDvrId());

		while (checktime != 10) {
			checktime++;
			if (right != null) {
				dev.setUsrRight(right);
				if (right.UserPreview == 0) {
					toastHideVideoView(view);
					toastUserAuthorized();
					playVideoData.setLoading(false);
					playVideoData.setUsed(false);
				}
				return;
			} else {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
				if (!playVideoData.isUsed())
					return; //当已确定不播放此窗口时要提前退出
				right = getUserRight(dev.getDvrId());
			}
		}

		if (mLiveHandler != null) {
			Message msg = mLiveHandler.obtainMessage();
			msg.what = 128;
			Bundle bundle = new Bundle();
			bundle.putInt("view", view);
			bundle.putInt("dvrId", dvrId);
			bundle.putInt("channel", channel);
			msg.setData(bundle);
			mLiveHandler.sendMessage(msg);
		}
	}

	private void initHandler() {
		if (mLiveHandler == null) {
			mLiveHandler = new ProcessHandler(this);
		}
	}

	/**
	 * Runs the delayed hides posted from elsewhere: 1 and 3 close the stream bar, 2 the ratio bar,
	 * 4 the landscape menu, 5 the overlay arrows while the layout's button-up flag is false, and 6
	 * the current PTZ dialog.
	 */
	public void autoHideByTime(int handleType) { //MSG type
		switch (handleType) {
			case 1:
				mSnapshotRecordLayout.setVisibility(View.GONE);
				mToolBarLayout.setVisibility(View.VISIBLE);
				mLivePlayTypeBtn.setBackgroundResource(R.drawable.live_stream_turn);
				break;
			case 2:
				mLiveScreenLayout.setVisibility(View.GONE);
				mToolBarLayout.setVisibility(View.VISIBLE);
				mLivePlayScreenBtn.setBackgroundResource(R.drawable.toolbar_videoscale);
				break;
			case 3:
				if (isOrientationPort()) {
					mToolBarLayout.setVisibility(View.VISIBLE);
				}
				mSnapshotRecordLayout.setVisibility(View.GONE);
				mLivePlayTypeBtn.setBackgroundResource(R.drawable.live_stream_turn);
				break;
			case 4:
				mLiveViewMenuLandLayout.setVisibility(View.GONE);
				break;
			case 5:
				//PTZ
				VideoViewerLayout currentvideolayout = mLiveVideoViewerManager
						.getVideoViewerLayout(mCurrPosition);
				if (!currentvideolayout.isPTZButtonUp()) {
					currentvideolayout.hidePTZArrowTool();
					currentvideolayout.getarrowupBtn().setVisibility(View.GONE);
					currentvideolayout.getarrowdownBtn().setVisibility(View.GONE);
					currentvideolayout.getarrowleftupBtn().setVisibility(View.GONE);
					currentvideolayout.getarrowrightupBtn().setVisibility(View.GONE);
					currentvideolayout.getarrowrightdownBtn().setVisibility(View.GONE);
					currentvideolayout.getarrowleftdownBtn().setVisibility(View.GONE);

					currentvideolayout.getarrowleftBtn().setVisibility(View.GONE);
					currentvideolayout.getarrowrightBtn().setVisibility(View.GONE);
				}
				break;
			case 6:
				ptzsetDialog.dismiss();
				break;
			default:
				break;
		}
	}

	//停止在当前界面中隐藏的且可能还在播放的但并没有停止播放的videoview；
	private void stopPrePlayCurrVideoByScrollFullView(int stopview, int currview) {
		int listSize = mPlayVideoDataList.size();
		for (int i = 0; i < listSize; i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			if (i == currview && playVideoData.isPlayed() && !playVideoData.isStop()) {
				progressPlayVideo(0, playVideoData.getDeviceName(), 3
						, 2, i, playVideoData.getChannel());
			}
			if (i == stopview && playVideoData.isUsed()) {
				stopLivePlay(i, false);
			}
		}
		setChannelPlayCount();
	}

	/*
	 * 改变分屏方式图标
	 */
	private void changeLivePlayModeBtn(int oldPosition) {
		// Highlights the mode button for a window count: 1 to 4 picks four, 5 and 6 six, 7 and 8
		// eight, 9 or more nine. 0 or less matches none, so every icon returns to its default, and
		// 16 windows highlight the nine button.
		int BtnId = 0;
		if (oldPosition > 0 && oldPosition <= 4) {
			BtnId = R.id.show_four_windows;
		} else if (4 < oldPosition
				&& oldPosition <= 6) {
			BtnId = R.id.show_six_windows;
		} else if (6 < oldPosition
				&& oldPosition < 9) {
			BtnId = R.id.show_eight_windows;
		} else if (9 <= oldPosition) {
			BtnId = R.id.show_nine_windows;
		}

		int size = mPlayModeList.size();
		for (int i = 0; i < size; i++) {
			MenuData menuData = mPlayModeList.get(i);
			ButtonIcon btn = (ButtonIcon) mPlayModeLayout.getChildAt(i);
			if (btn.getId() == BtnId) {
				btn.getIcon().setImageResource(menuData.getImagePre());
			} else {
				btn.getIcon().setImageResource(menuData.getImage());
			}
		}
	}

	/**
	 * Closes every used slot of one device and clears its data; message 125 calls it before
	 * logging the device out.
	 */
	private void stopAllPlayByDvrId(int dvrId) {
		int size = mPlayVideoDataList.size();
		for (int i = 0; i < size; i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			if (playVideoData.isUsed() && dvrId == playVideoData.getDvrId()) {
				stopLivePlay(i, true);
			}
		}
		setChannelPlayCount();
	}

	/**
	 * @param isfullScreen void
	 * @Title: showNextOrPreViewPager
	 * @Description: 切换全屏与退出全屏
	 */
	private void showNextOrPreViewPager(boolean isfullScreen) {
		// Messages 119 and 120 enter and leave full screen; the pager reads isScaledToFull when it
		// lays out.
		isFullScreen = isfullScreen;
		mIndicator.notifyDataSetChanged();
		if (isfullScreen) {
			mLiveViewPager.isScaledToFull = true;
		} else {
			mLiveViewPager.isScaledToFull = false;
		}
	}

	/**
	 * @Title: setAllVideoViewsToNormalScreen
	 * @Description: 设置所有视频都为非全屏模式
	 */
	private void setAllVideoViewsToNormalScreen() {
		// Only clears this fragment's flag; the pager's own isScaledToFull is left as it is.
		isFullScreen = false;
	}

	/**
	 * Handles message 15 for a started stream. If its slot is on the page, used and not yet marked
	 * successful, it shows the window buttons, clears loading and stop, refreshes the view and
	 * updates the PTZ arrows; the successful flag makes later messages for the same slot skip
	 * this.
	 */
	private void processPlayVideoViewSuccessful(PlayVideoData object) {
		// Slots are matched by device, channel and start flag, so a message from a stream that was
		// replaced finds no slot.
		int position = getRenderView(object.getDvrId(), object.getChannel(), object.getFlag());
		if (position >= mCurrPageIndex
				&& position < mCurrPageIndex + mLiveViewPager.getmShowViews()
				&& position >= 0) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(position);
			if (playVideoData.isUsed() && !playVideoData.isPlaySuccessful()) {
				showOperationBtnInWindow(position);
				showDualTalkBtnInWindow(position);
				playVideoData.setPlaySuccessful(true);
				if (playVideoData.isLoading()) {
					playVideoData.setLoading(false);
				}
				if (playVideoData.isStop()) {
					playVideoData.setStop(false);
				}
				VideoViewerLayout video = (VideoViewerLayout) mDragGridViewAdapter
						.getItem(position);
				video.getVideoViewer().playRefresh(object.getDvrId(), object.getChannel(), null);
				// Arrows show only in full screen with the pager scaled to one window and a stream
				// that is not type 4. Full screen without scaling leaves them as they are, and
				// every other state hides them.
				if (isShowPTZTool) {
					if (isFullScreen) {
						if (mLiveViewPager.isScaledToFull) {
							if (playVideoData.getStreamType() != 4) {
								video.showPTZArrowTool();
							}
						}
					} else {
						video.hidePTZArrowTool();
					}
				} else {
					video.hidePTZArrowTool();
				}

				if (position == mCurrPosition && isShowBarType == 2) {
					setBtnTextColorByStreamType(playVideoData.getStreamType());
				}
			}
		}
	}

	/**
	 * Linear search for the slot whose channel, device id and start flag all match; -1 if none.
	 * The flag is the start time set in playVideoAfterStopPreVideo.
	 */
	public int getRenderView(int dvrId, int channel, long flag) {
		int size = mPlayVideoDataList.size();
		for (int i = 0; i < size; i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			if (playVideoData.getChannel() == channel && playVideoData.getDvrId() == dvrId
					&& playVideoData.getFlag() == flag) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @param view
	 * @param invisable
	 * @return void
	 * @Title: selectedModeAndRefreshViewsInFullScreen
	 * @Description: 在全屏模式下更改为不同模式
	 */
	private void selectedModeAndRefreshViewsInFullScreen(int view, boolean invisable) {
		// Leaving full screen for a mode change stops the selected window first, keeping its data;
		// message 101 passes true, so the restart uses the old stream types.
		this.isFullScreen = false;
		stopLivePlay(mCurrPosition, false);

		selectedModeAndRefreshViews(view, invisable);

	}

	/**
	 * @param playViews
	 * @param isDissvisable void
	 * @Title: selectedModeAndRefreshViews
	 * @Description: 根据传入的视频个数刷新播放窗口，isDissvisable为true时使用旧的码流类型
	 */
	private void selectedModeAndRefreshViews(int playViews, boolean isDissvisable) {
		//清除数据及状态；
		setAllVideoViewsToNormalScreen();

		// Switches to playViews windows per page from page 0. If the page shrinks, played slots
		// past it stop; slots on the new first page that are played, not stopped and not in use
		// restart. Going from 4 to 9 windows, played slots 4 to 8 start again. Finally slot 0 is
		// selected.
		mLiveViewPager.setmShowViews(playViews);
		long refreshCurrTime2 = System.currentTimeMillis();
		mLiveViewPager.requestLayout();
		long refreshCurrTime3 = System.currentTimeMillis();
		oldPage = 0;
		// Pages for 80 windows: 16 per page gives 5.
		mPages = (int) Math.ceil(80.0F / playViews);
		mTotalViews = mLiveViewPager.getChildCount();
		mCurrPageIndex = 0;
		mIndicator.notifyDataSetChanged();
		mLiveViewPager.setCurrentItem(0);

		//清除所有不用的通道的播放状态
		getPlayorStopVideoNum(false, true);
		if (oldShowViews > playViews) {
			for (int k = playViews; k < mTotalViews; k++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(k);
				if (playVideoData.isPlayed()) {
					int k2 = k / playViews * playViews;
					stopLivePlay(k, false);
					continue;
				}

			}
		}
		getPlayorStopVideoNum(false, false);

		if (oldShowViews != playViews) {
			for (int k = 0; k < playViews; k++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(k);

				if (!playVideoData.isStop() && playVideoData.isPlayed()
						&& !playVideoData.isUsed()) {
					Intent notifyIntent = new Intent();
					Bundle notifyBundle = new Bundle();
					notifyBundle.putString("devicename", playVideoData.getDeviceName());
					notifyBundle.putInt("channel", playVideoData.getChannel());
					notifyBundle.putInt("view", k);
					// isDissvisable picks the type saved before the last stream change instead of
					// the current one.
					if (isDissvisable) {
						notifyBundle.putInt("playtype", playVideoData.getOldStreamType());
					} else {
						notifyBundle.putInt("playtype", playVideoData.getStreamType());
					}
					notifyIntent.putExtras(notifyBundle);
					onActivityResult(3, 2, notifyIntent);
				}
				continue;
			}
		}

		oldShowViews = playViews;
		onDragMultiViewListener.itemPositionClick(0);
	}

	//只隐藏，不停止播放
	private void toastHideVideoView(int view) {
		// Posts 105, which resets that window's view without stopping any stream.
		if (mLiveHandler != null) {
			Message failMsg = mLiveHandler.obtainMessage();
			failMsg.what = 105;
			failMsg.arg1 = view;
			mLiveHandler.sendMessage(failMsg);
		}
	}

	private void toastUserAuthorized() {
		if (mLiveHandler != null) {
			mLiveHandler.sendEmptyMessage(106);
		}
	}

	private void toastChannelAuthorized() {
		if (mLiveHandler != null) {
			mLiveHandler.sendEmptyMessage(107);
		}
	}

	/**
	 * Returns mLiveHandler, which is null after onDestroy.
	 */
	public Handler getHandler() {
		if (mLiveHandler != null) {
			return mLiveHandler;
		}
		return null;
	}

	/**
	 * @param name
	 * @param channel
	 * @return boolean
	 * @Title: getUsedDeviceChannel
	 * @Description: 判断设备通道是否添加过
	 */
	public boolean getUsedDeviceChannel(String name, int channel) {
		// Checks only the first four slots, comparing channel and device name.
		for (int i = 0; i < 4; i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			if (playVideoData.isUsed()) {
				EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
				if (channel == playVideoData.getChannel()
						&& name.equals(dev.getDeviceName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获取用户权限，失败时返回null
	 *
	 * @param dvrId
	 */
	private UserRightParam getUserRight(int dvrId) {
		// Returns null when the device call reports a negative result, and also when mScDevice is
		// null.
		int result;
		UserRightParam param = null;
		if (mScDevice != null) {
			param = new UserRightParam();
			result = mScDevice.getUserRight(dvrId, param);
			if (result < 0) return null;
		}
		return param;
	}

	/**
	 * Message 129 calls this for a slot. For a device with login type 1 on a relay connection and
	 * no task yet for its ddnsid, it schedules a task that posts 108 after ten minutes, registers
	 * it and shows the relay toast; message 108 then stops every window of that ddnsid.
	 */
	private void startRelayTimerTask(final int position) {
		PlayVideoData playVideoData = mPlayVideoDataList.get(position);
		if (playVideoData != null) {
			EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			if (dev != null && dev.getLoginType() == 1 &&
					dev.getP2pConnectStatus() == PlayInfo.NetTypeP2PRelay.getValue() &&
					!mTimerTaskManager.isTimerTaskExist(dev.getDdnsid())) {
							RalayStopTimerTask relayTimerTask = new RalayStopTimerTask(dev
									.getDdnsid()) {
								@Override
								public void run() {
									String ddnsid = getDdnsid();
									if (mLiveHandler != null) {
										Message stopMsg = mLiveHandler.obtainMessage();
										stopMsg.what = 108;
										Bundle stopBundle = new Bundle();
										stopBundle.putString("ddnsid", ddnsid);
										stopMsg.setData(stopBundle);
										mLiveHandler.sendMessage(stopMsg);
									}
								}
							};
							// stop relay playback after ten minutes
							mRelayStopTimer.schedule(relayTimerTask, 10 * 60 * 1000);
							mTimerTaskManager.insertTimerTask(relayTimerTask);
							showToast(R.string.msg_relay);
				}
			}
	}

	private void stopRelayTimerTask(String ddnsid) {
		// Ignores a null or empty ddnsid.
		if (ddnsid != null && !"".equals(ddnsid)) {
			mTimerTaskManager.removeTimerTask(ddnsid);
		}
	}

	private void stopAllRelayTimerTask() {
		// Drops every relay task at once; the stop-all paths call it.
		mTimerTaskManager.clearTimerTask();
	}

	private void stopLivePlay(String ddnsid) {
		// Closes every used slot below mTotalViews whose device has this ddnsid, comparing
		// case-insensitively.
		if (mScDevice != null) {
			for (int i = 0; i < mTotalViews; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isUsed() &&
						ddnsid.equalsIgnoreCase(mDevManager.getEyeHomeDeviceByDvrID(playVideoData
								.getDvrId()).getDdnsid())) {
					stopLivePlay(i, true);
				}
			}
		}
		setChannelPlayCount();
	}

	private void replayLivePlay(int stopView, int dvrId, int channel, boolean isOpen) {
		// Message 196 restarts the zero channel as stream type 4 on the zero-channel slot, which
		// getZeroChannelPostion supplies when it is above 0. Nothing happens while notZero is set,
		// and the start is sent only when the slot is unused or not loading.
		if (!notZero && mPlayVideoDataList.size() >= 1) {
			if (getZeroChannelPostion() > 0) {
				stopView = getZeroChannelPostion();
			}
			final int stopdvrId = dvrId;
			final int stopChannel = channel;
			PlayVideoData playVideoData = null;
			if (mPlayVideoDataList.size() > 0) {
				playVideoData = mPlayVideoDataList.get(stopView);
			}

			mDevManager.getEyeHomeDeviceByDvrID(dvrId);
			// The selected window gets a fixed label instead of a device name.
			if (stopView == mCurrPosition && mMsgText != null) {
				mMsgText.setText("ZIP Channel");
			}
			if (playVideoData != null) {
				if (playVideoData != null) {
					playVideoData.setPlaySuccessful(false);
				}

				if (playVideoData == null || !playVideoData.isUsed() || !playVideoData.isLoading()) {
					if (mScDevice != null) {
						if (playVideoData.isRecording()) {
							changeRecordState(stopView, true);
						}
						mScDevice.liveStart(stopdvrId, stopChannel, 4, playVideoData.getFlag());
						startLiveAnim(stopView, 0);
						playVideoData.setUsed(true);
						playVideoData.setLoading(true);
						if (isOpen) {
							playVideoData.setChannel(stopChannel);
							playVideoData.setDvrId(stopdvrId);
							playVideoData.setPlayed(true);
							playVideoData.setStreamType(4);
						}
					}
				}
				if (isOpen) {
					playVideoData.setUsed(true);
					playVideoData.setChannel(stopChannel);
					playVideoData.setDvrId(stopdvrId);
					playVideoData.setPlayed(true);
					playVideoData.setStreamType(4);
				}
				setChannelPlayCount();
			}
		}
	}

	private int getZeroChannelPostion() {
		// Returns the stored position of the last slot whose channel is 8 or -1, or 0 if none;
		// callers treat 0 as not found.
		int zeroChannelPostion = 0;
		for (int i = 0; i < mPlayVideoDataList.size(); i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			if (playVideoData.getChannel() == 8
					|| playVideoData.getChannel() == -1) {
				zeroChannelPostion = playVideoData.getPosition();
			}
		}
		return zeroChannelPostion;
	}

	private void stopZeroLivePlay(int stopView, boolean isClose) {
		// Counterpart of replayLivePlay for message 195: stops the zero-channel slot's stream,
		// drops its relay task when no other used window shares its ddnsid, and with isClose
		// clears the slot.
		if (!notZero && mPlayVideoDataList.size() >= 1) {
			if (getZeroChannelPostion() > 0) {
				stopView = getZeroChannelPostion();
			}
			PlayVideoData playVideoData = mPlayVideoDataList.get(stopView);

			if (playVideoData != null) {
				EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
				if (stopView == mCurrPosition && mMsgText != null) {
					mMsgText.setText("");
				}

				if (playVideoData != null) {
					playVideoData.setPlaySuccessful(false);
				}

				if (playVideoData != null) {
					if (playVideoData.isUsed() || playVideoData.isLoading()) {
						if (mScDevice != null) {
							final int stopdvrId = playVideoData.getDvrId();
							final int stopChannel = playVideoData.getChannel();
							if (playVideoData.isRecording()) {
								changeRecordState(stopView, false);
							}
							mScDevice.liveStop(stopdvrId, stopChannel);
							removeLiveAnimAndView(stopView, 0);
							if (dev.isUseDDNSid()) {
								String ddnsid = dev.getDdnsid();
								int usedDDSNIDCount = 0;
								for (int i = 0; i < mTotalViews; i++) {
									PlayVideoData playVideoDataTemp = mPlayVideoDataList
											.get(i);
									if (playVideoDataTemp.isUsed() && i != stopView) {
										EyeHomeDevice otherDev = mDevManager
												.getEyeHomeDeviceByDvrID(playVideoDataTemp
														.getDvrId());
										if (otherDev.isUseDDNSid()
												&& ddnsid.equalsIgnoreCase(otherDev
												.getDdnsid())) {
											usedDDSNIDCount++;
										}
									}
								}
								if (usedDDSNIDCount == 0) {
									if (mTimerTaskManager.isTimerTaskExist(ddnsid)) {
										mTimerTaskManager.removeTimerTask(ddnsid);
									}
								}
							}
							playVideoData.setUsed(false);
							playVideoData.setLoading(false);
							if (isClose) {
								if (playVideoData.getStreamType() != 4) {
									playVideoData.setChannel(-1);
								}
								playVideoData.setDvrId(-1);
								playVideoData.setPlayed(false);
								if (playVideoData.getStreamType() != 4) {
									playVideoData.setStreamType(-1);
								}
							}
						}
					}
					if (isClose) {
						playVideoData.setUsed(false);
						playVideoData.setChannel(-1);
						playVideoData.setDvrId(-1);
						playVideoData.setPlayed(false);
						playVideoData.setStreamType(-1);
					}
				}
				setChannelPlayCount();
			}
		}
	}

	// stopLivePlay
	private void stopLivePlay(int stopView, boolean isClose) {
		// 停止播放网络视频流
		PlayVideoData playVideoData = mPlayVideoDataList.get(stopView);
		// Stops one slot: empties the label if it is selected, stops recording, sends liveStop,
		// resets the view and drops the relay task when this was the last used window on its
		// ddnsid. isClose false keeps channel, device and played flag for a later replay; true
		// wipes them and the device's stored rights.
		if (playVideoData != null) {
			EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			if (stopView == mCurrPosition && mMsgText != null) {
				mMsgText.setText("");
			}
			if (playVideoData != null) {
				playVideoData.setPlaySuccessful(false);
			}
			if (playVideoData != null) {
				if (playVideoData.isUsed() || playVideoData.isLoading()) {
					if (mScDevice != null) {
						final int stopdvrId = playVideoData.getDvrId();
						final int stopChannel = playVideoData.getChannel();
						if (playVideoData.isRecording()) {
							changeRecordState(stopView, false);
						}
						mScDevice.liveStop(stopdvrId, stopChannel);
						removeLiveAnimAndView(stopView, 0);
						if (dev.isUseDDNSid()) {
							String ddnsid = dev.getDdnsid();
							int usedDDSNIDCount = 0;
							// Only slots below mTotalViews are counted. With two used windows on
							// the same ddnsid, stopping one finds the other, the count is 1, and
							// the task stays.
							for (int i = 0; i < mTotalViews; i++) {
								PlayVideoData playVideoDataTemp = mPlayVideoDataList
										.get(i);
								if (playVideoDataTemp.isUsed() && i != stopView) {
									EyeHomeDevice otherDev = mDevManager
											.getEyeHomeDeviceByDvrID(playVideoDataTemp
													.getDvrId());
									if (otherDev.isUseDDNSid()
											&& ddnsid.equalsIgnoreCase(otherDev
											.getDdnsid())) {
										usedDDSNIDCount++;
									}
								}
							}
							if (usedDDSNIDCount == 0) {
								if (mTimerTaskManager.isTimerTaskExist(ddnsid)) {
									mTimerTaskManager.removeTimerTask(ddnsid);
								}
							}
						}
						playVideoData.setUsed(false);
						playVideoData.setLoading(false);
						if (isClose) {
							if (playVideoData.getStreamType() != 4) {
								playVideoData.setChannel(-1);
							}
							dev.setUsrRight(null);
							playVideoData.setDvrId(-1);
							playVideoData.setPlayed(false);
							if (playVideoData.getStreamType() != 4) {
								playVideoData.setStreamType(-1);
							}
						}
					}
				}
				if (isClose) {
					playVideoData.setUsed(false);
					playVideoData.setChannel(-1);
					playVideoData.setDvrId(-1);
					playVideoData.setPlayed(false);
					playVideoData.setStreamType(-1);
				}
				setChannelPlayCount();
			}

		}
	}

	/**
	 * Stops every stream, then resets the views of windows 0 to mTotalViews - 1 in one pass.
	 */
	private void stopAllLivePlay(boolean isClose) {
		stopAllLiveVideoViews(isClose);
		removeLiveAnimAndView(0, mTotalViews);
	}

	/**
	 * Cancels all relay tasks, then stops recording on every used slot in a first pass before any
	 * stream stops. The second pass stops each used or loading slot; isClose also wipes channel,
	 * device and played flag, and without it the slots can be replayed.
	 */
	private void stopAllLiveVideoViews(boolean isClose) {
		// 停止播放网络视频流
		if (mMsgText != null) {
			mMsgText.setText("");
		}
		stopAllRelayTimerTask();
		int size = mPlayVideoDataList.size();
		if (mScDevice != null) {
			for (int i = 0; i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isUsed() && playVideoData.isRecording()) {
					changeRecordState(i, false);
				}
			}
			for (int i = 0; i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData != null) {
					playVideoData.setPlaySuccessful(false);
				}
				if (playVideoData.isUsed() || playVideoData.isLoading()) {

					int dvrId = playVideoData.getDvrId();
					int channel = playVideoData.getChannel();
					mScDevice.liveStop(dvrId, channel);
					playVideoData.setUsed(false);
				}
				playVideoData.setLoading(false);
				if (isClose) {
					playVideoData.setChannel(-1);
					playVideoData.setDvrId(-1);
					playVideoData.setPlayed(false);
				}
			}
		}
		setChannelPlayCount();
	}

	/**
	 * Same as stopAllLiveVideoViews but skips one slot; message 119 uses it to keep only the
	 * full-screen window running.
	 */
	private void stopAppointedLiveVideoViews(boolean isClose, int view) {
		// 停止播放网络视频流
		if (mMsgText != null) {
			mMsgText.setText("");
		}
		stopAllRelayTimerTask();
		int size = mPlayVideoDataList.size();
		if (mScDevice != null) {
			for (int i = 0; i < size; i++) {
				if (i != view) {
					PlayVideoData playVideoData = mPlayVideoDataList.get(i);
					if (playVideoData.isUsed() && playVideoData.isRecording()) {
						changeRecordState(i, false);
					}
				}
			}
			for (int i = 0; i < size; i++) {
				if (i != view) {
					PlayVideoData playVideoData = mPlayVideoDataList.get(i);
					if (playVideoData != null) {
						playVideoData.setPlaySuccessful(false);
					}
					if (playVideoData.isUsed() || playVideoData.isLoading()) {

						int dvrId = playVideoData.getDvrId();
						int channel = playVideoData.getChannel();
						mScDevice.liveStop(dvrId, channel);
						playVideoData.setUsed(false);
					}
					playVideoData.setLoading(false);
					if (isClose) {
						playVideoData.setChannel(-1);
						playVideoData.setDvrId(-1);
						playVideoData.setPlayed(false);
					}
				}
			}
		}
		setChannelPlayCount();
	}

	private void playVideoAfterStopPreVideo(final int pos, final String deviceName,
											final int channel, final boolean isPlay,
											boolean isStopSameVideo, final int streamType) {
		// Common start path: resets slot pos, optionally stops a copy of this channel elsewhere,
		// writes the new channel and device, stamps a new flag and starts handleLiveStart on its
		// own thread. With isPlay false the slot is only recorded as played and no stream starts.
		stopPreVideoView(pos, isPlay);
		if (isStopSameVideo) {
			checkAndStopSameVideoView(deviceName, channel);
		}
		PlayVideoData playVideoData = mPlayVideoDataList.get(pos);
		playVideoData.setChannel(channel);
		playVideoData.setDeviceName(deviceName);
		playVideoData.setPlayed(true);
		playVideoData.setStop(false);
		// The flag is how stream messages find this slot; any earlier stream on the slot stops
		// matching.
		playVideoData.setFlag(System.currentTimeMillis());

		new Thread() {
			@Override
			public void run() {
				handleLiveStart(deviceName, channel, pos, isPlay, streamType);
				super.run();
			}
		}.start();
	}

	/**
	 * @param pos
	 * @param isPlay true开，false关
	 */
	private void stopPreVideoView(int pos, boolean isPlay) {

		// Empties a slot before reuse: hides PTZ arrows, shows the loading view when isPlay is set
		// or the stopped view otherwise, stops its stream and relay task, and clears channel and
		// device, leaving the slot stopped and, with isPlay, loading and played.
		if (pos == mCurrPosition && mMsgText != null) {
			mMsgText.setText("");
		}
		EyeHomeDevice dev = null;
		VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter
				.getItem(pos);
		videoViewerLayout.hidePTZArrowTool();

		PlayVideoData playVideoData = mPlayVideoDataList.get(pos);
		if (playVideoData != null) {
			playVideoData.setPlaySuccessful(false);
		}
		if (isPlay) {
			videoViewerLayout.getVideoViewer().loadingRefresh(-1, -1, null);
		} else {
			videoViewerLayout.getVideoViewer().stopRefresh(-1, -1);
		}

		if (playVideoData.isUsed() || playVideoData.isLoading()) {

			if (mScDevice != null) {
				dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
				final int stopdvrId = playVideoData.getDvrId();
				final int stopChannel = playVideoData.getChannel();
				if (playVideoData.isRecording()) {
					changeRecordState(pos, false);
				}
				// The selected window is muted before its stream stops.
				if (mCurrPosition == pos) {
					mScDevice.liveMute(stopdvrId, stopChannel, -1);
				}
				mScDevice.liveStop(stopdvrId, stopChannel);
				if (dev != null && dev.isUseDDNSid()) {
					String ddnsid = dev.getDdnsid();
					int usedDDSNIDCount = 0;
					for (int i = 0; i < mTotalViews; i++) {
						PlayVideoData playVideoDataTemp = mPlayVideoDataList.get(i);
						if (playVideoDataTemp.isUsed() && i != pos) {
							EyeHomeDevice otherDev = mDevManager
									.getEyeHomeDeviceByDvrID(playVideoDataTemp.getDvrId());
							if (otherDev.isUseDDNSid()
									&& ddnsid.equalsIgnoreCase(otherDev.getDdnsid())) {
								usedDDSNIDCount++;
							}
						}
					}
					if (usedDDSNIDCount == 0) {
						if (mTimerTaskManager.isTimerTaskExist(ddnsid)) {
							mTimerTaskManager.removeTimerTask(ddnsid);
						}
					}
				}
			}
		}
		playVideoData.setUsed(false);

		if (isPlay) {
			playVideoData.setLoading(true);
			playVideoData.setPlayed(true);
		} else {
			playVideoData.setLoading(false);
			playVideoData.setPlayed(false);
		}
		playVideoData.setChannel(-1);

		if (dev != null) {
			dev.setUsrRight(null);
		}
		playVideoData.setDvrId(-1);
		playVideoData.setStop(true);
		setChannelPlayCount();
	}

	private void startLiveAnim(int view, int count) {
		// count above 0 shows loading on the first showViews windows; otherwise only on view, if
		// it is between 0 and 47.
		if (count > 0) {
			for (int i = 0; i < mLiveViewPager.getmShowViews(); i++) {
				((VideoViewerLayout) mDragGridViewAdapter.getItem(i)).getVideoViewer()
						.loadingRefresh(-1, -1, null);
			}
		} else {
			if (view >= 0 && view < allWindowCount) {
				((VideoViewerLayout) mDragGridViewAdapter.getItem(view)).getVideoViewer()
						.loadingRefresh(-1, -1, null);
			}
		}
	}

	private void removeLiveAnimAndView(int view, int count) {
		// count above 0 resets windows 0 to count - 1; otherwise only view. view must be below the
		// list size in both cases.
		if (view < mPlayVideoDataList.size()) {
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					PlayVideoData playVideoData = mPlayVideoDataList.get(i);
					VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter
							.getItem(i);
					videoViewerLayout.getVideoViewer().stopRefresh(playVideoData.getDvrId(),
							playVideoData.getChannel());
					videoViewerLayout.hidePTZArrowTool();
				}

			} else {
				PlayVideoData playVideoData = mPlayVideoDataList.get(view);
				VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter
						.getItem(view);
				videoViewerLayout.getVideoViewer().stopRefresh(playVideoData.getDvrId(),
						playVideoData.getChannel());
				videoViewerLayout.hidePTZArrowTool();
			}
		}
	}

	public void startRender(PlayVideoData object) {
		PlayVideoData playVideoData = null;
		// Draws a frame for the slot matching the data's device, channel and flag, only while live
		// view is on, the slot is on the current page, and its stream is marked successful.
		if (isOnLive && object != null) {
			int view = getRenderView(object.getDvrId(), object.getChannel(), object.getFlag());
			if (view != -1 && view >= mCurrPageIndex
					&& view < mCurrPageIndex + mLiveViewPager.getmShowViews()) {
				playVideoData = mPlayVideoDataList.get(view);
				if (playVideoData.isUsed() && playVideoData.isPlaySuccessful()) {
					((VideoViewerLayout) mDragGridViewAdapter.getItem(view))
							.videoViewerDraw();
				}
			}

		}

	}

	/**
	 * 页面显示范围内的摄像机是否显示截图按钮或者是录象按钮。
	 */
	private boolean showOperationBtnInWindow() {
		// Refreshes the per-window snapshot or record button for each slot on the page; the return
		// value is true.
		for (int i = 0; i < mLiveViewPager.getmShowViews(); i++) {
			int pos = i + mCurrPageIndex;
			showOperationBtnInWindow(pos);
		}
		return true;
	}

	private void showOperationBtnInWindow(int pos) {
		if (mPlayVideoDataList.size() >= 1) {
			VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter
					.getItem(pos);
			ButtonIcon btn = videoViewLayout.getmOperationBtn();
			PlayVideoData playVideoData = mPlayVideoDataList.get(pos);

			// Shown only on used slots while bar 0 or 1 is open; bar 1 picks the recording or idle
			// icon.
			if (playVideoData.isUsed()) {
				// 0: snapshot button, 1: record button
				if (isShowBarType == 0 || isShowBarType == 1) {
					btn.setVisibility(View.VISIBLE);
				} else {
					btn.setVisibility(View.GONE);
				}
				if (isShowBarType == 1) {
					if (playVideoData.isRecording()) {
						btn.getIcon().setImageResource(R.drawable.record_btn_pre_selector);
					} else {
						btn.getIcon().setImageResource(R.drawable.record_btn_selector);
					}
				} else if (isShowBarType == 0) {
					btn.getIcon().setImageResource(R.drawable.snapshot_btn_selector);
				}
			} else {
				btn.setVisibility(View.GONE);
			}
		}

	}

	public int getOperationPos(int tag) {
		// Scans all 48 windows for the one whose replay button tag equals tag, and returns -1 if
		// none does.
		for (int i = 0; i < allWindowCount; i++) {
			final VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter
					.getItem(i);
			((Integer) videoViewLayout.getVideoViewer()
					.getmLivePlusImageBtn().getTag()).intValue();
			Integer operationTag = (Integer) videoViewLayout.getVideoViewer()
					.getmLiveReplayImageBtn().getTag();
			if (operationTag == tag) {
				return i;
			}
		}
		return -1;
	}

	private void saveSnapshot(int pos) {
		// Refuses when storage is unmountable or removed. A valid pos saves one window's picture
		// on a worker thread; any other pos captures every used window on the current page, with
		// isOnSnapShotAll keeping two captures from overlapping. Each saved picture gets a
		// database row, and 501 shows the toast.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_UNMOUNTABLE)
				|| Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_REMOVED)) {
			showToast(R.string.nostorage);
		} else {
			mDBhelper.getSqlDB();
			if (pos >= 0 && pos < mPlayVideoDataList.size()) {
				final PlayVideoData playVideoData = mPlayVideoDataList.get(pos);
				if (!playVideoData.isUsed()) {
					return;
				}
				if (mScDevice != null && playVideoData != null && playVideoData.isUsed()) {
					final String imagepath = AppUtil.getMediaFileName("IMAGE",
							String.valueOf(playVideoData.getChannel() + 1));
					final int dvrId = playVideoData.getDvrId();
					final int channel = playVideoData.getChannel();
					new Thread() {
						public void run() {
							int ret = SCDevice.snapshot(dvrId, channel, ApplicationAttr.getSnapshotImageDir() + imagepath, 0);
							if (ret > 0) {
								mDBhelper.savePicture(playVideoData.getDeviceName(),
										(playVideoData.getChannel()),
										imagepath,
										String.valueOf(Calendar.getInstance()
												.getTimeInMillis()));

								// notify that a snapshot was saved
								if (mLiveHandler != null) {
									mLiveHandler.sendEmptyMessage(501);
								}
							}
						}
					}.start();
				}

			} else {
				// snapshot every view on the current page
				if (isOnSnapShotAll) {
					return;
				}
				new Thread() {
					public void run() {
						PlayVideoData playVideoData;
						isOnSnapShotAll = true;
						SCDevice.snapshotCapture();
						int count = 0;
						int num = 0;
						int ret;

						int pageIndex = mCurrPageIndex;
						int snapViews = mLiveViewPager.getmShowViews();

						// info is filled from the front: num counts used windows only, and gotPic
						// marks which entries were filled.
						final SnapshotInfo[] info = new SnapshotInfo[snapViews];
						for (int n = 0; n < snapViews; n++) {
							info[n] = new SnapshotInfo();
						}

						final String time = String.valueOf(Calendar.getInstance().getTimeInMillis());
						for (int index = pageIndex; index < pageIndex + snapViews; index++) {
							playVideoData = mPlayVideoDataList.get(index);
							if (!playVideoData.isUsed()) {
								continue;
							}
							if (mScDevice != null && playVideoData != null
									&& playVideoData.isUsed()) {
								info[num].dvrId = playVideoData.getDvrId();
								info[num].channel = playVideoData.getChannel();
								info[num].devName = playVideoData.getDeviceName();
								// The capture-all file name uses index + 1, the slot number, while
								// the single-window path uses channel + 1.
								info[num].imagepath = AppUtil.getMediaFileName("IMAGE", String.valueOf(index + 1));
								info[num].gotPic = true;
								num++;
							}
						}

						for (int m = 0; m < snapViews; m++) {
							if (info[m].gotPic) {
								ret = SCDevice.snapshot(info[m].dvrId, info[m].channel,
										ApplicationAttr.getSnapshotImageDir() + info[m].imagepath, 1);
								if (ret > 0) {
									mDBhelper.savePicture(info[m].devName, info[m].channel, info[m].imagepath, time);
									count++;
								}
							}
						}

						SCDevice.releaseSnapshotCapture();
						isOnSnapShotAll = false;
						if (count > 0 && mLiveHandler != null) {
							mLiveHandler.sendEmptyMessage(501);
						}
					}
				}.start();
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Toggles recording on a used slot; both directions need mounted storage. Starting takes a
	 * cover snapshot and starts recording on two separate threads and writes the record row;
	 * stopping ends recording on a thread and, with isShowMsg, shows the done toast.
	 */
	private void changeRecordState(int pos, boolean isShowMsg) {
		PlayVideoData playVideoData = null;
		if (mPlayVideoDataList.size() > pos && pos >= 0) {
			PlayVideoData playVideoDataTemp = mPlayVideoDataList.get(pos);
			if (playVideoDataTemp.isUsed()) {
				playVideoData = playVideoDataTemp;
			}
		}
		if (playVideoData == null || mScDevice == null || !playVideoData.isUsed()) {
			return;
		}
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			showToast(R.string.nostorage);
			return;
		}
		final int dvrId = playVideoData.getDvrId();
		final int channel = playVideoData.getChannel();
		if (!playVideoData.isRecording()) {
			playVideoData.setRecording(true);
			showOperationBtnInWindow(pos);
			final String imageName = AppUtil.getMediaFileName("IMAGE", String.valueOf(channel + 1));
			final String imagepath = ApplicationAttr.getSnapshotImageDir() + imageName;

			final String videoName = AppUtil.getMediaFileName("VIDEO", String.valueOf(channel + 1));
			final String videopath = ApplicationAttr.getRecordVideoDir() + videoName;
			new Thread() {
				public void run() {
					SCDevice.snapshot(dvrId, channel,
							imagepath, 0);
					super.run();
				}
			}.start();
			new Thread() {
				public void run() {
					mScDevice.liveStartRecord(dvrId, channel,
							videopath);
				}
			}.start();
			mDBhelper.saveRecord(playVideoData.getDeviceName(),
					playVideoData.getChannel(), videoName, imageName,
					String.valueOf(Calendar.getInstance().getTimeInMillis()));
		} else if (playVideoData.isRecording()) {
			playVideoData.setRecording(false);
			showOperationBtnInWindow(pos);
			new Thread() {
				public void run() {
					mScDevice.liveStopRecord(dvrId, channel);
				}
			}.start();
			if (isShowMsg) {
				showToast(R.string.record_done);
			}
		}

	}

	/**
	 * Starts recording on every used, non-recording slot of the current page; all rows share one
	 * timestamp.
	 */
	private void startALLRecordState() {
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			showToast(R.string.nostorage);
			return;
		}

		final String time = String.valueOf(Calendar.getInstance().getTimeInMillis());
		for (int index = 0; index < mLiveViewPager.getmShowViews(); index++) {
			int pos = index + mCurrPageIndex;
			if (mPlayVideoDataList.size() > pos && pos >= 0) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(pos);
				if (playVideoData == null) {
					continue;
				}
				if (mScDevice == null || !playVideoData.isUsed()) {
					continue;
				}
				final int dvrId = playVideoData.getDvrId();
				final int channel = playVideoData.getChannel();
				if (!playVideoData.isRecording()) {
					playVideoData.setRecording(true);
					final String imageName = AppUtil.getMediaFileName("IMAGE", String.valueOf(channel + 1));
					final String imagepath = ApplicationAttr.getSnapshotImageDir() + imageName;

					final String videoName = AppUtil.getMediaFileName("VIDEO", String.valueOf(channel + 1));
					final String videopath = ApplicationAttr.getRecordVideoDir() + videoName;
					new Thread() {
						public void run() {
							SCDevice.snapshot(dvrId, channel,
									imagepath, 0);
							super.run();
						}
					}.start();
					new Thread() {
						public void run() {
							mScDevice.liveStartRecord(dvrId, channel,
									videopath);
						}
					}.start();
					mDBhelper.saveRecord(playVideoData.getDeviceName(),
							playVideoData.getChannel(), videoName, imageName,
							time);
				}
			}
		}
		showOperationBtnInWindow();
	}

	/**
	 * Stops recording on the used slots of the current page and shows one toast if any slot was
	 * recording.
	 */
	private void stopALLRecordState() {
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			showToast(R.string.nostorage);
			return;
		}
		boolean isExist = false;
		for (int index = 0; index < mLiveViewPager.getmShowViews(); index++) {
			int pos = index + mCurrPageIndex;
			if (mPlayVideoDataList.size() > pos && pos >= 0) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(pos);
				if (playVideoData == null || !playVideoData.isUsed()) {
					continue;
				}
				if (mScDevice != null && playVideoData.isUsed()) {
					final int dvrId = playVideoData.getDvrId();
					final int channel = playVideoData.getChannel();
					if (playVideoData.isRecording()) {
						playVideoData.setRecording(false);
						new Thread() {
							public void run() {
								mScDevice.liveStopRecord(dvrId, channel);
							}
						}.start();
						isExist = true;
					}
				}
			}
		}
		if (isExist) {
			showToast(R.string.record_done);
		}
		showOperationBtnInWindow();
	}

	/**
	 * Shows the overlay arrows on the selected window only when the PTZ tool is on, the slot is
	 * used, full screen is set, and it is not a type 4 stream on a device with the zero-channel
	 * flag.
	 */
	private void refreshCloudStatus() {
		PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
		EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
		VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter
				.getItem(mCurrPosition);
		if (!isShowPTZTool) {
			videoViewLayout.hidePTZArrowTool();
		} else {
			if ((playVideoData.getStreamType() == 4) &&
					(dev.getLoginRsp().getZeroChFlag() == 1)) {
				videoViewLayout.hidePTZArrowTool();
			} else {
				if (playVideoData.isUsed() && isFullScreen) {
					videoViewLayout.showPTZArrowTool();
				}
			}
		}
	}

	/**
	 * Highlights clear for 0, balanced for 1 and fluent for 2; any other value resets the
	 * backgrounds but leaves the text colors. Nothing changes when the selected slot is unused.
	 */
	public void setBtnTextColorByStreamType(int streamType) {
		PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
		if (!playVideoData.isUsed()) {
			return;
		}
		if (streamType == 2) {
			mClearBtn.setBackgroundResource(R.drawable.common_button_bg);
			mBalancedBtn.setBackgroundResource(R.drawable.common_button_bg);
			mFluentBtn.setBackgroundResource(R.drawable.common_button_bg_press);
			mFluentBtn.setTextColor(getResources().getColor(R.color.white));
			mBalancedBtn.setTextColor(getResources().getColor(R.color.sel_channel_text_color));
			mClearBtn.setTextColor(getResources().getColor(R.color.sel_channel_text_color));
		} else if (streamType == 1) {
			mClearBtn.setBackgroundResource(R.drawable.common_button_bg);
			mBalancedBtn.setBackgroundResource(R.drawable.common_button_bg_press);
			mBalancedBtn.setTextColor(getResources().getColor(R.color.white));
			mFluentBtn.setBackgroundResource(R.drawable.common_button_bg);
			mClearBtn.setTextColor(getResources().getColor(R.color.sel_channel_text_color));
			mFluentBtn.setTextColor(getResources().getColor(R.color.sel_channel_text_color));
		} else if (streamType == 0) {
			mClearBtn.setBackgroundResource(R.drawable.common_button_bg_press);
			mClearBtn.setTextColor(getResources().getColor(R.color.white));
			mBalancedBtn.setBackgroundResource(R.drawable.common_button_bg);
			mFluentBtn.setBackgroundResource(R.drawable.common_button_bg);
			mBalancedBtn.setTextColor(getResources().getColor(R.color.sel_channel_text_color));
			mFluentBtn.setTextColor(getResources().getColor(R.color.sel_channel_text_color));
		} else {
			mClearBtn.setBackgroundResource(R.drawable.common_button_bg);
			mBalancedBtn.setBackgroundResource(R.drawable.common_button_bg);
			mFluentBtn.setBackgroundResource(R.drawable.common_button_bg);
		}
	}

	/**
	 * Replays the selected window, or all used and played windows, through onActivityResult with
	 * the new playtype, and saves that type as the old type for later mode switches.
	 */
	private void resetPlayTypeInVideo(int type, boolean isChangeAllChannel) {
		if (isChangeAllChannel) {
			int size = mPlayVideoDataList.size();
			for (int i = 0; i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (!playVideoData.isUsed() || !playVideoData.isPlayed()) {
					continue;
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("devicename", playVideoData.getDeviceName());
				bundle.putInt("channel", playVideoData.getChannel());
				bundle.putInt("view", i);
				bundle.putInt("playtype", type);
				intent.putExtras(bundle);
				onActivityResult(3, 2, intent);
				playVideoData.setOldStreamType(type);
			}
		} else {
			PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
			if (!playVideoData.isUsed() || !playVideoData.isPlayed()) {
				return;
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("devicename", playVideoData.getDeviceName());
			bundle.putInt("channel", playVideoData.getChannel());
			// onActivityResult adds mCurrPageIndex to this view value.
			bundle.putInt("view", mSelPosInWindows);
			bundle.putInt("playtype", type);
			intent.putExtras(bundle);
			onActivityResult(3, 2, intent);
			playVideoData.setOldStreamType(type);
		}
	}

	/**
	 * Writes "device-channel" for the selected window, adding a relay or P2P tag for ddnsid
	 * devices with a nonzero P2P type. An unopened zero channel gets a fixed label when the text
	 * contains the device's channel count. Slots outside 0 to mTotalViews, or with an unnamed
	 * device, leave the text alone; a slot with no device empties it.
	 */
	private void setChannelMsg(int viewnum) {

		if (viewnum < 0 || viewnum > mTotalViews) {
			return;
		}
		final PlayVideoData playVideoData = mPlayVideoDataList.get(viewnum);
		final EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
		if (dev == null) {
			if (viewnum == mCurrPosition) {
				if (mMsgText != null) {
					mMsgText.setText("");
				}
			}
			return;
		}

		String devName = dev.getDeviceName();
		if (devName == null || devName.equals("")){
			return;
		}

		if (viewnum == mCurrPosition) {
			if (playVideoData.isUsed()) {
				StringBuffer currPlayText = new StringBuffer();
				int AnalogChNum = 0;
				if (dev.getLoginRsp() != null) {
					if (AppUtil.getDeviceType(dev) == 6) {
						AnalogChNum = dev.getLoginRsp().getAnalogChNum();
					}
				}
				currPlayText.append(devName + "-");
				currPlayText.append(AppUtil.getChannelName(getActivity(),
						playVideoData.getChannel(), dev, AnalogChNum));
				if (dev.getP2pType() !=0) {
					if (dev.isUseDDNSid()) {
						int tunnelStatus = dev.getP2pConnectStatus();
						if (tunnelStatus == PlayInfo.NetTypeP2PRelay.getValue())
						{
							currPlayText.append(" [RELAY]");
						}
						else {
							currPlayText.append(" [P2P]");
						}
					}
				}

				if (mMsgText != null) {
					String currPlayContent = currPlayText.toString();
					// The channel count is matched as a substring of the text: with 8 channels,
					// any name containing 8 qualifies.
					String zeroChannelX = ""+dev.getChannelNum();
					if (dev.getLoginRsp()!= null) {
						if ((dev.getLoginRsp().getZeroChFlag() == 1)
								&& (!dev.getLoginRsp().isOpenOrCloseZeroChannel())) {
							if (currPlayContent.indexOf(zeroChannelX) != -1) {
								mMsgText.setText("Acme Channel");
							}
							else {
								mMsgText.setText(currPlayContent);
							}
						}
						else {
							mMsgText.setText(currPlayContent);
						}
					}
					else {
						mMsgText.setText(currPlayContent);
					}
				}
			} else {
				if (mMsgText != null) {
					mMsgText.setText("");
				}
			}
		}
	}

	public void setAllViewPageScrolling(boolean isViewPageScrolling) {
	}

	private void setSelectedVideoViewsBGColor() {
		// setBgColor(true) on the old window and false on the new one moves the highlight.
		VideoViewerLayout oldLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(mOldCurrPosition);
		if (oldLayout != null) {
			oldLayout.setBgColor(true);
		}
		VideoViewerLayout currLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(mCurrPosition);
		if (currLayout != null) {
			currLayout.setBgColor(false);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Handles rotation in place: inflates the layout into the same container, rebuilds the
		// orientation's views around the kept pager and adapter, turns PTZ off and restores dual
		// talk and the window buttons. Every view field found by findViewById then points into the
		// new layout.
		container.removeAllViews();
		parentView = inflater.inflate(R.layout.live, container, true);
		if (isOrientationPort()) {
			initPortView();

			// The page index is kept while the page width changes.
			mLiveViewPager.setCurrentItem(mLiveViewPager.getCurrentItem(),
					mViewPageWidthPort);
			mIndicator.notifyDataSetChanged();
			setChannelMsg(mCurrPosition);
		} else {
			initLandView();
			mLiveViewPager.setCurrentItem(mLiveViewPager.getCurrentItem(),
					mViewPageWidthLand);
			mIndicator.notifyDataSetChanged();
		}
		mDragGridViewAdapter.initPTZArrowTool();
		isShowPTZTool = false;
		refreshCloudStatus();

		// restore the talk state in the rebuilt layout
		if (mDualTalkManager.isDuakTalking()) {
			if (mLiveHandler != null) {
				Message msg = mLiveHandler.obtainMessage();
				msg.what = 163;
				msg.arg1 = 1;
				mLiveHandler.sendMessage(msg);
			}
		}
		showDualTalkBtnInWindow();
		showOperationBtnInWindow();
		super.onConfigurationChanged(newConfig);
	}

	private boolean isOrientationPort() {

		return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	private boolean isOrientationLand() {

		return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	private void removeAllViewsInMultiViewLayout() {
	}

	public void PTZsetDialog(){

		if(mSelPosInWindows == -1){	//没有选中需要控制的通道，云台按键无效
			return;
		}
		PlayVideoData playVideoData = mPlayVideoDataList.get(mSelPosInWindows);
		if(playVideoData.isUsed()){

			PTZPresetData presetData = mScDevice.getPTZPresetParam(
					playVideoData.getDvrId(),
					AppUtil.channelToChannelMask(playVideoData.getChannel()));
			if(mHandler != null){
				Message ptzmsg = mHandler.obtainMessage();
				ptzmsg.obj = presetData;
				ptzmsg.what = 189;
				mHandler.sendMessage(ptzmsg);
			}

			ptzsetDialog = new Dialog(getActivity(),R.style.dialog_style);
			Window dialogWindow = ptzsetDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
			if(isOrientationPort()){
				// The dialog is offset a tenth of the measured height: 800 pixels give 80.
				lp.y = 1*mViewPageHeightPort/10;
			}
			else{
				lp.y = 1*mViewPageHeightLand/10;
			}

			dialogWindow.setAttributes(lp);

			LayoutInflater inflate = LayoutInflater.from(getActivity());
			View ptzsetDialogView = inflate.inflate(R.layout.live_ptzset_dialog, null);
			ptzsetDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
				@Override
				public void onDismiss(DialogInterface dialog){
					// Saving the picker values on dismiss lets the next dialog reopen at the same
					// preset.
					setNumberPickerValue();
					mCloudSetBtn.setBackgroundResource(R.drawable.ptz_cloudset_off);
				}
			});
			ptzsetDialog.setOnShowListener(new DialogInterface.OnShowListener(){
				@Override
				public void onShow(DialogInterface dialog) {
					mCloudSetBtn.setBackgroundResource(R.drawable.ptz_cloudset_on);
				}
			});

			numberPicker0 = (NumberPickerView) ptzsetDialogView.findViewById(R.id.numberPicker0);
			numberPicker1 = (NumberPickerView) ptzsetDialogView.findViewById(R.id.numberPicker1);
			numberPicker2 = (NumberPickerView) ptzsetDialogView.findViewById(R.id.numberPicker2);

			// The first digit runs 0 to 2; with onValueChange's limits the number stays between
			// 001 and 255.
			numberPicker0.setMinValue(0);
			numberPicker0.setMaxValue(2);
			numberPicker0.setOnValueChangedListener(this);
			numberPicker1.setOnValueChangedListener(this);
			numberPicker2.setOnValueChangedListener(this);

			numberPicker0.setPickedIndexRelativeToRaw(numberPickerValue0);
			numberPicker1.setPickedIndexRelativeToRaw(numberPickerValue1);
			numberPicker2.setPickedIndexRelativeToRaw(numberPickerValue2);

			ptzset_del = (ButtonIcon) ptzsetDialogView.findViewById(R.id.ptzset_del);
			ptzset_del.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					// Digits are joined as text: 0, 4 and 7 give 047, parsed as 47.
					String pointStr = String.valueOf(numberPicker0.getValue()) +
							   String.valueOf(numberPicker1.getValue()) +
							   String.valueOf(numberPicker2.getValue());
					if(pointStr.length()!=0 && AppUtil.checkStrIsNum(pointStr)){
						int point = Integer.parseInt(pointStr);
						PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
						if(playVideoData.isUsed()){
							EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
							int dvrId = dev.getDvrId();
							int channel = playVideoData.getChannel();
							if(!checkChannelAuthority("ptz", dev, channel)){
								toastChannelAuthorized();
								return;
							}
							ptzController.presetPoint(dvrId, channel, 3,  point, 0);
						}
						mHandler.removeMessages(181);
						Message msg=new Message();
						msg.what=181;
						mHandler.sendMessageDelayed(msg, 5000);
						ptzsetDialog.dismiss();
					}
				}
			});
			ptzset_call = (ButtonIconText) ptzsetDialogView.findViewById(R.id.ptzset_call);
			ptzset_call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					String pointStr = String.valueOf(numberPicker0.getValue()) +
							   String.valueOf(numberPicker1.getValue()) +
							   String.valueOf(numberPicker2.getValue());
					if(pointStr.length()!=0 && AppUtil.checkStrIsNum(pointStr)){
						int point = Integer.parseInt(pointStr);
						PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
						if(playVideoData.isUsed()){
							EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
							int dvrId = dev.getDvrId();
							int channel = playVideoData.getChannel();
							if(!checkChannelAuthority("ptz", dev, channel)){
								toastChannelAuthorized();
								return;
							}
							if(ptzController.presetPoint(dvrId,channel, 2,  point, 0) != -1){
								if(chnCruiseTime != null){
									// Marks the preset as stored, so Call and Delete become
									// usable; the index is the preset number minus one.
									chnCruiseTime[point-1] = 0x3;
									setPtzPresetBtnStatus(chnCruiseTime[point-1]);
								}
							}
						}
						mHandler.removeMessages(181);
						Message msg=new Message();
						msg.what=181;
						mHandler.sendMessageDelayed(msg, 5000);
						ptzsetDialog.dismiss();
					}
				}
			});
			ptzset_set = (ButtonIconText) ptzsetDialogView.findViewById(R.id.ptzset_set);
			ptzset_set.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					String pointStr = String.valueOf(numberPicker0.getValue()) +
							   String.valueOf(numberPicker1.getValue()) +
							   String.valueOf(numberPicker2.getValue());
					if(pointStr.length()!=0 && AppUtil.checkStrIsNum(pointStr)){
						int point = Integer.parseInt(pointStr);
						PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
						if(playVideoData.isUsed()){
							EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
							int dvrId = dev.getDvrId();
							int channel = playVideoData.getChannel();
							if(!checkChannelAuthority("ptz", dev, channel)){
								toastChannelAuthorized();
								return;
							}
							if(ptzController.presetPoint(dvrId,channel, 1,  point, 0) != -1){
								if(chnCruiseTime != null){
									chnCruiseTime[point-1] = 0x3;
									setPtzPresetBtnStatus(chnCruiseTime[point-1]);
								}
							}
						}
						mHandler.removeMessages(181);
						Message msg=new Message();
						msg.what=181;
						mHandler.sendMessageDelayed(msg, 5000);
						ptzsetDialog.dismiss();
					}
				}
			});
			ptzsetDialog.setContentView(ptzsetDialogView);
			ptzsetDialog.setCanceledOnTouchOutside(true);
			ptzsetDialog.show();
		}
	}

	public void PTZzoomDialog(){
		// Zoom dialog: two repeating buttons send zoom commands through ptzCloudListener while
		// held, and the toolbar icon shows on while the dialog is open.
		if(mSelPosInWindows == -1){	//没有选中需要控制的通道，云台按键无效
			return;
		}
		PlayVideoData playVideoData = mPlayVideoDataList.get(mSelPosInWindows);
		if(!playVideoData.isUsed()){
			return;
		}

		ptzsetDialog = new Dialog(getActivity(),R.style.dialog_style);
		Window dialogWindow = ptzsetDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
		if(isOrientationPort()){
			lp.y = 2*mViewPageHeightPort/8;
		}
		else{
			// Offset two ninths of the landscape height: 900 pixels give 200; portrait uses two
			// eighths.
			lp.y = 2*mViewPageHeightLand/9;
		}

		dialogWindow.setAttributes(lp);

		LayoutInflater inflate = LayoutInflater.from(getActivity());
		View ptzsetDialogView = inflate.inflate(R.layout.live_ptzzoom_dialog, null);
		OtherRepeatingImageButton zoomInbtn = (OtherRepeatingImageButton) ptzsetDialogView.findViewById(R.id.zoom_in_btn);
		zoomInbtn.setRepeatListener(ptzCloudListener);

		OtherRepeatingImageButton zoomOutbtn = (OtherRepeatingImageButton) ptzsetDialogView.findViewById(R.id.zoom_out_btn);
		zoomOutbtn.setRepeatListener(ptzCloudListener);
		ptzsetDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog){
				mCloudZoomBtn.setBackgroundResource(R.drawable.ptz_zoomin_off);
			}
		});
		ptzsetDialog.setOnShowListener(new DialogInterface.OnShowListener(){
			@Override
			public void onShow(DialogInterface dialog) {
				mCloudZoomBtn.setBackgroundResource(R.drawable.ptz_zoomin_on);
			}
		});
		ptzsetDialog.setContentView(ptzsetDialogView);
		ptzsetDialog.setCanceledOnTouchOutside(true);
		ptzsetDialog.show();
	}

	public void PTZfocusDialog(){
		// Same shape as the zoom dialog, with focus near and far buttons.
		if(mSelPosInWindows == -1){	//没有选中需要控制的通道，云台按键无效
			return;
		}

		PlayVideoData playVideoData = mPlayVideoDataList.get(mSelPosInWindows);
		if(!playVideoData.isUsed()){
			return;
		}

		ptzsetDialog = new Dialog(getActivity(),R.style.dialog_style);
		Window dialogWindow = ptzsetDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
		if(isOrientationPort()){
			lp.y = 2*mViewPageHeightPort/8;
		}
		else{
			lp.y = 2*mViewPageHeightLand/9;
		}

		dialogWindow.setAttributes(lp);

		LayoutInflater inflate = LayoutInflater.from(getActivity());
		View ptzsetDialogView = inflate.inflate(R.layout.live_ptzfocus_dialog, null);
		OtherRepeatingImageButton focusNear = (OtherRepeatingImageButton) ptzsetDialogView.findViewById(R.id.focus_near_btn);
		focusNear.setRepeatListener(ptzCloudListener);

		OtherRepeatingImageButton focusFar = (OtherRepeatingImageButton) ptzsetDialogView.findViewById(R.id.focus_far_btn);
		focusFar.setRepeatListener(ptzCloudListener);
		ptzsetDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog){
				mCloudFocusBtn.setBackgroundResource(R.drawable.ptz_focusfar_off);
			}
		});
		ptzsetDialog.setOnShowListener(new DialogInterface.OnShowListener(){
			@Override
			public void onShow(DialogInterface dialog) {
				mCloudFocusBtn.setBackgroundResource(R.drawable.ptz_focusfar_on);
			}
		});
		ptzsetDialog.setContentView(ptzsetDialogView);
		ptzsetDialog.setCanceledOnTouchOutside(true);
		ptzsetDialog.show();
	}

	public void PTZirisDialog(){
		// Same shape again, with the two iris buttons.
		if(mSelPosInWindows == -1){	//没有选中需要控制的通道，云台按键无效
			return;
		}

		PlayVideoData playVideoData = mPlayVideoDataList.get(mSelPosInWindows);
		if(!playVideoData.isUsed()){
			return;
		}

		ptzsetDialog = new Dialog(getActivity(),R.style.dialog_style);
		Window dialogWindow = ptzsetDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
		if(isOrientationPort()){
			lp.y = 2*mViewPageHeightPort/8;
		}
		else{
			lp.y = 2*mViewPageHeightLand/9;
		}
		dialogWindow.setAttributes(lp);

		LayoutInflater inflate = LayoutInflater.from(getActivity());
		View ptzsetDialogView = inflate.inflate(R.layout.live_ptziris_dialog, null);
		OtherRepeatingImageButton irisOnbtn = (OtherRepeatingImageButton) ptzsetDialogView.findViewById(R.id.iris_on_btn);
		irisOnbtn.setRepeatListener(ptzCloudListener);

		OtherRepeatingImageButton irisOffbtn = (OtherRepeatingImageButton) ptzsetDialogView.findViewById(R.id.iris_off_btn);
		irisOffbtn.setRepeatListener(ptzCloudListener);

		ptzsetDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog){
				mCloudIrisBtn.setBackgroundResource(R.drawable.ptz_irison_off);
			}
		});
		ptzsetDialog.setOnShowListener(new DialogInterface.OnShowListener(){
			@Override
			public void onShow(DialogInterface dialog) {
				mCloudIrisBtn.setBackgroundResource(R.drawable.ptz_irison_on);
			}
		});
		ptzsetDialog.setContentView(ptzsetDialogView);
		ptzsetDialog.setCanceledOnTouchOutside(true);
		ptzsetDialog.show();
	}

	private void initPTZSpeedBar(){

		// Restores the slider and its label to ptzSpeed, so the speed survives a rotation.
		ptzspeexBar = (Slider) parentView.findViewById(R.id.ptzspeexseek);
		ptzSpTextView = (TextView) parentView.findViewById(R.id.ptz_speexseek_textview);
		ptzspeexBar.setValue(ptzSpeed);
		ptzSpTextView.setText(String.valueOf(ptzSpeed));
		ptzspeexBar.setOnValueChangedListener(new Slider.OnValueChangedListener(){
			@Override
			public void onValueChanged(int value){
				ptzSpeed = value;
				ptzSpTextView.setText(String.valueOf(ptzSpeed));
			}
		});
	}

	private void dir_up(int flag){
		// Sends an up command for the selected used window at ptzSpeed; flag 0 starts the move and
		// 1 stops it, as ptzCloudListener passes, and messages 112 to 115 and 168 to 171 pass
		// arg1.
		PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
		if(playVideoData.isUsed()){
			EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			int dvrId = dev.getDvrId();
			int channel = playVideoData.getChannel();
			if(ptzController != null)
				ptzController.directionUp(dvrId, channel, ptzSpeed, flag);
		}
	}

	/**
	 * Reads the PTZ or preview channel mask from the device's rights, taking the first extended
	 * mask for channels 33 to 63, and returns true at once for a mask of 0xff. Otherwise
	 * AppUtil.checkChannelRight decides; a null device leaves the mask at 0.
	 */
	private boolean checkChannelAuthority(String action, EyeHomeDevice dev, int channel){
		long num = 0;
		boolean result = true;
		if(null != dev){
			if("ptz".equals(action)){
				if(channel > 32 && channel < 64){
					num = dev.getUsrRight().PtzControlChannelEX[0];
				}
				else{
					num = dev.getUsrRight().PtzControlChannel;
				}
			}
			else if("preview".equals(action)){
				if(channel > 32 && channel < 64){
					num = dev.getUsrRight().PreviewChannelEX[0];
				}
				else{
					num = dev.getUsrRight().PreviewChannel;
				}
			}

			if(num == 0xff){
				return result;
			}
		}

		if(!AppUtil.checkChannelRight(num, channel)){
			result = false;
		}
		return result;
	}

	private void dir_down(int flag){
		// Same as dir_up, sending a down move.
		PlayVideoData playVideoData;
		EyeHomeDevice dev;
		int dvrId, channel;
		playVideoData = mPlayVideoDataList.get(mCurrPosition);
		if(playVideoData.isUsed()){
			dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			dvrId = dev.getDvrId();
			channel = playVideoData.getChannel();
			if(ptzController != null){
				ptzController.directionDown(dvrId,channel, ptzSpeed, flag);
			}
		}
	}

	private void dir_left(int flag){
		// Same as dir_up, sending a left move.
		PlayVideoData playVideoData;
		EyeHomeDevice dev;
		int dvrId, channel;
		playVideoData = mPlayVideoDataList.get(mCurrPosition);
		if(playVideoData.isUsed()){
			dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			dvrId = dev.getDvrId();
			channel = playVideoData.getChannel();
			if(ptzController != null){
				ptzController.directionLeft(dvrId,channel, ptzSpeed, flag);
			}
		}
	}

	private void dir_right(int flag){
		// Same as dir_up, sending a right move.
		PlayVideoData playVideoData;
		EyeHomeDevice dev;
		int dvrId, channel;
		playVideoData = mPlayVideoDataList.get(mCurrPosition);
		if(playVideoData.isUsed()){
			dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			dvrId = dev.getDvrId();
			channel = playVideoData.getChannel();
			if(ptzController != null){
				ptzController.directionRight(dvrId,channel, ptzSpeed, flag);
			}
		}
	}

	private void dir_left_down(int flag){
		// Same as dir_up, sending a left-down move.
		PlayVideoData playVideoData;
		EyeHomeDevice dev;
		int dvrId, channel;
		playVideoData = mPlayVideoDataList.get(mCurrPosition);
		if(playVideoData.isUsed()){
			dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			dvrId = dev.getDvrId();
			channel = playVideoData.getChannel();
			if(ptzController != null){
				ptzController.directionLeftDown(dvrId,channel, ptzSpeed, flag);
			}
		}
	}

	private void dir_right_down(int flag){
		// Same as dir_up, sending a right-down move.
		PlayVideoData playVideoData;
		EyeHomeDevice dev;
		int dvrId, channel;
		playVideoData = mPlayVideoDataList.get(mCurrPosition);
		if(playVideoData.isUsed()){
			dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			dvrId = dev.getDvrId();
			channel = playVideoData.getChannel();
			if(ptzController != null){
				ptzController.directionRightDown(dvrId, channel, ptzSpeed, flag);
			}
		}
	}

	private void dir_left_up(int flag){
		// Same as dir_up, sending a left-up move.
		PlayVideoData playVideoData;
		EyeHomeDevice dev;
		int dvrId, channel;
		playVideoData = mPlayVideoDataList.get(mCurrPosition);
		if(playVideoData.isUsed()){
			dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			dvrId = dev.getDvrId();
			channel = playVideoData.getChannel();
			if(ptzController != null){
				ptzController.directionLeftUp(dvrId, channel, ptzSpeed, flag);
			}
		}
	}

	private void dir_right_up(int flag){
		// Same as dir_up, sending a right-up move.
		PlayVideoData playVideoData;
		EyeHomeDevice dev;
		int dvrId, channel;
		playVideoData = mPlayVideoDataList.get(mCurrPosition);
		if(playVideoData.isUsed()){
			dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			dvrId = dev.getDvrId();
			channel = playVideoData.getChannel();
			if(ptzController != null){
				ptzController.directionRightUp(dvrId, channel, ptzSpeed, flag);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Cancels the relay timer thread, saves whether full screen was on, and clears the static
		// and instance state; senders that check mLiveHandler stop posting once it is null.
		if (mRelayStopTimer != null) {
			mRelayStopTimer.cancel();
		}

		SharedPreferences.Editor lastshowviews = getActivity().getSharedPreferences(
				"lastviewcount", getActivity().MODE_PRIVATE).edit();

		if (isFullScreen) {
			lastshowviews.putInt("lastviews",1);
		} else {
			lastshowviews.putInt("lastviews", 0);
		}
		lastshowviews.commit();

		isOnLive = false;
		mPlayVideoDataList.clear();
		isLiveToStop = false;
		mLiveHandler = null;
		resideMenu = null;
		mLiveViewPager.removeAllViews();
		super.onDestroy();
	}

	private void refreshVideoActive() {
		// Message 151. Outside full screen, each call counts isGoingToBePlayOrStopNum down until
		// it is 1, then sends one request per device with a bit for each page channel in use:
		// channels 0 and 2 give 5. In full screen only the selected channel's bit is sent.
		int channelCount = 0;
		if (isFullScreen == false) {
			if (isGoingToBePlayOrStopNum != 1) {
				isGoingToBePlayOrStopNum--;
			} else {
				ArrayList<DvrInfo> usedDevInfoList = getUsedorPlayedDevInfo();
				for (DvrInfo dvrInfo : usedDevInfoList) {
					int dvrId = dvrInfo.getDvrID();
					if (dvrId >= 0) {
						channelCount = 0;
						for (Integer channel : dvrInfo.getChannelList()) {
							channelCount |= (1 << channel);
						}
						mScDevice.sendVideoActiveReq(dvrId, channelCount);
					}
				}
			}
		} else {
			PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
			if (playVideoData.isUsed()) {
				int dvrId = playVideoData.getDvrId();
				if (dvrId >= 0) {
					channelCount |= (1 << playVideoData.getChannel());
					mScDevice.sendVideoActiveReq(dvrId, channelCount);
				}
			}
		}
	}

	private ArrayList<DvrInfo> getUsedorPlayedDevInfo() {
		// Groups the page's used or running slots by device name and collects their channels.
		ArrayList<DvrInfo> usedDevInfoList = new ArrayList<DvrInfo>();
		for (int i = 0; i < mLiveViewPager.getmShowViews(); i++) {
			int index = i + mCurrPageIndex;
			PlayVideoData playVideoData = mPlayVideoDataList.get(index);
			if (playVideoData.isUsed() || (playVideoData.isPlayed() && !playVideoData.isStop())) {
				int res = checkDevListIsHaveThisDev(playVideoData, usedDevInfoList);
				if (res < 0) {
					DvrInfo dvrInfo = new DvrInfo();
					dvrInfo.setDvrName(playVideoData.getDeviceName());
					dvrInfo.setDvrID(playVideoData.getDvrId());
					dvrInfo.channelList.add(playVideoData.getChannel());
					usedDevInfoList.add(dvrInfo);
				} else {
					DvrInfo dvrInfo = usedDevInfoList.get(res);
					dvrInfo.channelList.add(playVideoData.getChannel());
				}
			}
		}
		return usedDevInfoList;
	}

	private int checkDevListIsHaveThisDev(PlayVideoData playVideoData, ArrayList<DvrInfo> usedDevInfoList) {
		// Index of the entry with this device name, or -1.
		int res = -1;
		for (int i = 0; i < usedDevInfoList.size(); i++) {
			if (playVideoData.getDeviceName().equals(usedDevInfoList.get(i).getDvrName())) {
				res = i;
				break;
			}
		}
		return res;
	}

	public void setPlayVideoBundle(Bundle playVideoBundle) {
		// The bundle must not be null; push and count are read from it at once.
		this.playVideoBundle = playVideoBundle;
		isPush = playVideoBundle.getBoolean("push", false);
		mChannelCount = playVideoBundle.getInt("count", 0);
	}

	private void setDualTalkBtnImage(int state) {
		// 0 shows the idle image, any other value the active one.
		if (state == 0) {
			mLiveDualTalkBtn.setBackgroundResource(R.drawable.live_dual_talker);
		} else {
			mLiveDualTalkBtn.setBackgroundResource(R.drawable.live_dual_talker_on);
		}
	}

	private void showDualTalkBtnInWindow() {
		// Updates the talk badge on page windows whose device id equals mDualTalkId, then sets the
		// id to -1 if talk has ended.
		PlayVideoData playVideoData = null;
		for (int i = 0; i < mLiveViewPager.getmShowViews(); i++) {
			int position = i + mCurrPageIndex;
			if (mPlayVideoDataList.size() > 0) {
				playVideoData = mPlayVideoDataList.get(position);
			}
			if (playVideoData != null && playVideoData.getDvrId() == mDualTalkId) {
				showDualTalkBtnInWindow(position);
			}
		}
		if (!mDualTalkManager.isDuakTalking()) {
			mDualTalkId = -1;
		}
	}

	private void showDualTalkBtnInWindow(int position) {
		// The badge shows only on a used window while talk is on.
		VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(position);
		DualTalkButtonFloatText mDualTalkBtn = videoViewLayout.getmDualTalkBtn();
		PlayVideoData playVideoData = mPlayVideoDataList.get(position);
		if (playVideoData.isUsed() && mDualTalkManager.isDuakTalking()) {
			mDualTalkBtn.setVisibility(View.VISIBLE);
		} else {
			mDualTalkBtn.setVisibility(View.GONE);
		}
	}

	private void showSelDualTalkBtnInWindow(int position) {
		// Also resets dual talk and its button when no slot is played any more; messages 135 and
		// 195 call it.
		if (mPlayVideoDataList.size() >= 1) {
			VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(position);
			DualTalkButtonFloatText mDualTalkBtn = videoViewLayout.getmDualTalkBtn();
			PlayVideoData playVideoData = mPlayVideoDataList.get(position);
			if (playVideoData.isUsed() && mDualTalkManager.isDuakTalking()) {
				mDualTalkBtn.setVisibility(View.VISIBLE);
			} else {
				mDualTalkBtn.setVisibility(View.GONE);
			}
			if (!checkAllVideoViewIsPlayed()) {
				mDualTalkManager.resetDualTalker();
				setDualTalkBtnImage(0);
			}
		}
	}

	private void setInformationBar(int DVRIP, int ChannelID, int aCmd, long aSIndex) {
		// Message 226: fills the window's information bar with device and channel name, adds the
		// too-many-users text for that event, and starts the relay countdown if the device is on a
		// relay.
		EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(DVRIP);
		if (dev == null || ChannelID == -1)
			return;
		int viewnum = getRenderView(DVRIP, ChannelID, aSIndex);
		if (viewnum != -1) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(viewnum);
			VideoViewerLayout mVideoViewLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(viewnum);
			VideoViewer videoViewer = mVideoViewLayout.getVideoViewer();

			TextView mInformationBar = null;
			StringBuffer currPlayText = new StringBuffer();
			int AnalogChNum = 0;

			if (dev.getLoginRsp() != null) {
				if (AppUtil.getDeviceType(dev) == 6) {
					AnalogChNum = dev.getLoginRsp().getAnalogChNum();
				}
			}

			currPlayText.append(dev.getDeviceName() + "-");
			currPlayText.append(AppUtil.getChannelName(getActivity(), playVideoData.getChannel(),
					dev, AnalogChNum));

			if (mVideoViewLayout != null) {
				mInformationBar = mVideoViewLayout.getVideoViewer().getInformationBar();
			}

			if (aCmd == PlayInfo.NetMsgConnectStart.getValue()
					|| aCmd == PlayInfo.NetMsgPreviewOpenStream.getValue()
					|| aCmd == PlayInfo.NetMsgPreviewOpenStreamSuccess.getValue()) {
			} else if (aCmd == PlayInfo.NetMsgOverMaxUser.getValue()) {
				currPlayText.append("当前链接用户过多，请稍后重试");
			}

			if (mInformationBar != null) {
				mInformationBar.setText(currPlayText.toString());
			}

			startCountDownTimer(dev, playVideoData, videoViewer, viewnum);
		}
	}

	private void refreshRelayModeVideo(int viewNum) {
		// Restarts the slot's stream through playVideo; slots off the current page are ignored.
		PlayVideoData playVideoData = mPlayVideoDataList.get(viewNum);
		int position = viewNum - mCurrPageIndex;
		if (position >= 0 && position < mLiveViewPager.getmShowViews()) {
			playVideo(playVideoData.getDeviceName(), playVideoData.getChannel(), position);
		}
	}

	private void cancelTimer() {
		// Cancels the countdown on every window, one per slot.
		int size = mPlayVideoDataList.size();
		for (int i = 0; i < size; i++) {
			PlayVideoData data = mPlayVideoDataList.get(i);
			VideoViewerLayout videoViewerlayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(i);
			VideoViewer videoViewer = videoViewerlayout.getVideoViewer();
			CustomCountDownTimer countDownTimer = (CustomCountDownTimer) videoViewer.getmCountDownTimer();
			countDownTimer.cancel();
		}
	}

	/**
	 * 隐藏所有窗口的刷新按钮，显示重播按钮
	 */
	private void showPlusBtn() {
		// Hides the refresh button and shows the replay button on every window.
		int size = mPlayVideoDataList.size();
		for (int i = 0; i < size; i++) {
			VideoViewerLayout videoViewerlayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(i);
			VideoViewer videoViewer = videoViewerlayout.getVideoViewer();
			videoViewer.getmLiveRefreshBtn().setVisibility(View.GONE);
			videoViewer.getmLiveReplayImageBtn().setVisibility(View.VISIBLE);
		}
	}

	private void showReplayBtn(int position, boolean flag) {
		// Resets the window background before showing or hiding the replay button.
		VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(position);
		videoViewLayout.getVideoViewer().setBackgroundResource(R.drawable.playbg);
		if (flag) {
			videoViewLayout.getVideoViewer().getmLiveReplayImageBtn().setVisibility(View.VISIBLE);
		} else {
			videoViewLayout.getVideoViewer().getmLiveReplayImageBtn().setVisibility(View.GONE);
		}
	}

	private boolean checkCurrPageVideoViewIsRelayModeStop() {
		// True when a slot on the page is in relay mode with its relay stop flag set; stop-all
		// does nothing then.
		int size = mPlayVideoDataList.size();
		int currSize = mCurrPageIndex + mLiveViewPager.getmShowViews();
		if (size > 0 && size >= currSize) {
			for (int i = mCurrPageIndex; i < currSize; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isRelayModeStop() && playVideoData.isRelayMode()) {
					return true;
				}
			}
		}
		return false;
	}

	private void startCountDownTimer(EyeHomeDevice dev, PlayVideoData playVideoData, VideoViewer videoViewer, int viewnum) {
		// Only relay connections get a countdown. The slot is marked relay mode and not stopped,
		// the timer gets this handler, slot and device, and it starts unless it is still running.
		if (dev.getP2pConnectStatus() != PlayInfo.NetTypeP2PRelay.getValue()) {
			return;
		}

		playVideoData.setRelayModeStop(false);
		playVideoData.setRelayMode(true);
		playVideoData.setStop(false);
		CustomCountDownTimer countDownTimer = (CustomCountDownTimer) videoViewer.getmCountDownTimer();
		countDownTimer.setmHandler(mLiveHandler);
		countDownTimer.setPosition(viewnum);
		countDownTimer.setDevice(dev);
		countDownTimer.setPlayVideoData(playVideoData);
		if (countDownTimer.isFinish() || countDownTimer.ismCancelled()) {
			countDownTimer.start();
		}
	}

	private void stopLivePlay(int stopView, boolean isRecordLocalLog, boolean isDev) {

		// Message 227 stops a slot's stream. isDev true resets its view first; false turns relay
		// mode off and sets relay stop. isRecordLocalLog true also clears channel, device, played
		// flag and stream type.
		if (stopView == mCurrPosition) {
			if (mMsgText != null) {
				mMsgText.setText("");
			}
		}
		PlayVideoData playVideoData = mPlayVideoDataList.get(stopView);

		if (playVideoData != null) {
			playVideoData.setPlaySuccessful(false);
		}

		if (isDev) {
			removeLiveAnimAndView(stopView, 0, isDev);
		} else {
			playVideoData.setRelayMode(false);
			playVideoData.setRelayModeStop(true);
		}

		if (playVideoData.isUsed() || playVideoData.isLoading()) {
			if (mScDevice != null) {
				int stopdvrId = playVideoData.getDvrId();
				int stopChannel = playVideoData.getChannel();
				if (playVideoData.isRecording()) {
					changeRecordState(stopView, false);
				}

				mScDevice.liveStop(stopdvrId, stopChannel);
				removeLiveAnimAndView(stopView, 0, isDev);
				EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
				if (dev.isUseDDNSid()) {

					String ddnsid = dev.getDdnsid();
					int usedDDSNIDCount = 0;
					for (int i = 0; i < mTotalViews; i++) {
						PlayVideoData playVideoDataTemp = mPlayVideoDataList.get(i);
						if (playVideoDataTemp.isUsed() && i != stopView) {
							EyeHomeDevice otherDev = mDevManager.getEyeHomeDeviceByDvrID(playVideoDataTemp.getDvrId());
							if (otherDev.isUseDDNSid() && ddnsid.equalsIgnoreCase(otherDev.getDdnsid())) {
								usedDDSNIDCount = usedDDSNIDCount + 1;
							}
						}
					}
					if (usedDDSNIDCount == 0 && mTimerTaskManager.isTimerTaskExist(ddnsid)) {
						mTimerTaskManager.removeTimerTask(ddnsid);
					}
				}

				playVideoData.setUsed(false);
				playVideoData.setLoading(false);
				if (isRecordLocalLog) {
					playVideoData.setChannel(-1);
					dev.setUsrRight(null);
					playVideoData.setDvrId(-1);
					playVideoData.setPlayed(false);
					playVideoData.setStreamType(-1);
					playVideoData.setRelayMode(false);
					playVideoData.setRelayModeStop(true);
				}
			}
		}

		if (isRecordLocalLog) {
			playVideoData.setUsed(false);
			playVideoData.setChannel(-1);
			playVideoData.setDvrId(-1);
			playVideoData.setPlayed(false);
			playVideoData.setStreamType(-1);
			playVideoData.setRelayMode(false);
			playVideoData.setRelayModeStop(true);
		}
		setChannelPlayCount();
	}

	private void removeLiveAnimAndView(int view, int count, boolean isDev) {
		// Variant of removeLiveAnimAndView that passes isDev on to stopRefresh.
		if (count > 0)
			for (int i = 0; i < count; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(i);
				videoViewerLayout.getVideoViewer().stopRefresh(playVideoData.getDvrId(), playVideoData.getChannel(), isDev);
				videoViewerLayout.hidePTZArrowTool();
			}
		else {
			PlayVideoData playVideoData = mPlayVideoDataList.get(view);
			VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(view);
			videoViewerLayout.getVideoViewer().stopRefresh(playVideoData.getDvrId(), playVideoData.getChannel(), isDev);
			videoViewerLayout.hidePTZArrowTool();
		}
	}

	public int getRefreshBtnPos(int viewID) {
		// Finds the slot whose refresh button tag equals viewID, or -1.
		int res = -1;
		for (int i = 0; i < allWindowCount; i++) {
			VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(i);
			int tag = (Integer) videoViewLayout.getVideoViewer().getmLiveRefreshBtn().getTag();
			if (tag == viewID) {
				res = i;
				break;
			}
		}
		return res;
	}

	private void stopViewPagerScorll(boolean isScroll) {
	}

	private void setChannelPlayCount() {
		// Counts played slots, stopped ones included, and hands the total to the pager.
		int count = 0;
		for (int i = 0; i < mPlayVideoDataList.size(); i++) {
			PlayVideoData playVideoData1 = mPlayVideoDataList.get(i);
			if (playVideoData1.isPlayed()) {
				count++;
			}
		}
		mLiveViewPager.setmScreenCount(count);
	}

	@Override
	public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
		int numberPickerValue0 = numberPicker0.getValue();
		int numberPickerValue1 = numberPicker1.getValue();
		int numberPickerValue2 = numberPicker2.getValue();
		switch (picker.getId()) {
		case R.id.numberPicker0:
			if (newVal == 2) {
				numberPicker1.setMinAndMaxShowIndex(0, 5, true);
				numberPicker2.setMinAndMaxShowIndex(0, 9, true);
				if (numberPickerValue1 >= 5) {
					numberPicker1.setPickedIndexRelativeToRaw(5);
					if (numberPickerValue2 > 5) {
						numberPicker2.setMinAndMaxShowIndex(0, 5, true);
						numberPicker2.setPickedIndexRelativeToRaw(5);
					} else {
						numberPicker2.setPickedIndexRelativeToRaw(numberPickerValue2);
					}
				} else {
					numberPicker1.setPickedIndexRelativeToRaw(numberPickerValue1);
					numberPicker2.setPickedIndexRelativeToRaw(numberPickerValue2);
				}
			} else if (newVal == 0) {
				if (numberPickerValue1 == 0) {
					numberPicker1.setMinAndMaxShowIndex(0, 9, true);
					numberPicker1.setPickedIndexRelativeToRaw(numberPickerValue1);
					numberPicker2.setMinAndMaxShowIndex(1, 9, true);
					if (numberPickerValue2 == 0) {
						numberPicker2.setPickedIndexRelativeToRaw(1);
					} else {
						numberPicker2.setPickedIndexRelativeToRaw(numberPickerValue2);
					}
				} else if (numberPickerValue1 != 0) {
					numberPicker1.setMinAndMaxShowIndex(0, 9, true);
					numberPicker2.setMinAndMaxShowIndex(0, 9, true);
					numberPicker1.setPickedIndexRelativeToRaw(numberPickerValue1);
					numberPicker2.setPickedIndexRelativeToRaw(numberPickerValue2);
				}
			} else if (newVal == 1) {
				numberPicker1.setMinAndMaxShowIndex(0, 9, true);
				numberPicker2.setMinAndMaxShowIndex(0, 9, true);
				numberPicker1.setPickedIndexRelativeToRaw(numberPickerValue1);
				numberPicker2.setPickedIndexRelativeToRaw(numberPickerValue2);
			}
			break;
		case R.id.numberPicker1:
			if (numberPickerValue0 == 0 && newVal == 0) {
				numberPicker2.setMinAndMaxShowIndex(1, 9, true);
			} else if (numberPickerValue0 == 2 && newVal == 5) {
				numberPicker2.setMinAndMaxShowIndex(0, 5, true);
				if (numberPickerValue2 > 5) {
					numberPicker2.setPickedIndexRelativeToRaw(5);
				} else {
					numberPicker2.setPickedIndexRelativeToRaw(numberPickerValue2);
				}
			} else {
				numberPicker2.setMinAndMaxShowIndex(0, 9, true);
				numberPicker2.setPickedIndexRelativeToRaw(numberPickerValue2);
			}
			break;
		default:
			break;
		}

		if (mHandler != null) {
			mHandler.sendEmptyMessage(189);
		}

	}

	public PTZPresetData getmPresetData() {
		return mPresetData;
	}

	public void setmPresetData(PTZPresetData mPresetData) {
		// Keeps the preset table; a null preset leaves the previous table in place.
		this.mPresetData = mPresetData;
		if(mPresetData != null){
			chnCruiseTime = mPresetData.getChnCruiseTime();
		}
	}

	//预置点数列属性：可设置
	public void setPtzPresetBtnStatus() {
		// Reads the picked number and enables Set for an empty entry, or Call and Delete for a
		// stored one. It returns without change when there is no table or the number is below 1 or
		// above 257.
		String pointStr = String.valueOf(numberPicker0.getValue()) + String.valueOf(numberPicker1.getValue()) + String.valueOf(numberPicker2.getValue());
		if (pointStr.length() == 0 || !AppUtil.checkStrIsNum(pointStr)) {
			return;
		}
		int point = Integer.parseInt(pointStr);
		if (chnCruiseTime == null || point - 1 < 0 || point - 1 > 256) {
			return;
		}
		int flag = chnCruiseTime[point - 1];
		if (flag == 0) {
			//调用用禁用、可设置
			ptzset_set.setAlpha(1.0f);
			ptzset_set.setEnabled(true);
			ptzset_call.setAlpha(0.5f);
			ptzset_call.setEnabled(false);
			ptzset_del.setAlpha(0.5f);
			ptzset_del.setEnabled(false);
		} else {
			//调用、可删除，可设置禁用
			ptzset_set.setAlpha(0.5f);
			ptzset_set.setEnabled(false);
			ptzset_call.setAlpha(1.0f);
			ptzset_call.setEnabled(true);
			ptzset_del.setAlpha(1.0f);
			ptzset_del.setEnabled(true);
		}
	}

	//刷新预置点属性
	public void setPtzPresetBtnStatus(int pointNum) {
		// Same button rule, taking the flag value directly.
		if (pointNum == 0) {
			//调用用禁用、可设置
			ptzset_set.setAlpha(1.0f);
			ptzset_set.setEnabled(true);
			ptzset_call.setAlpha(0.5f);
			ptzset_call.setEnabled(false);
			ptzset_del.setAlpha(0.5f);
			ptzset_del.setEnabled(false);
		} else {
			//调用、可删除，可设置禁用
			ptzset_set.setAlpha(0.5f);
			ptzset_set.setEnabled(false);
			ptzset_call.setAlpha(1.0f);
			ptzset_call.setEnabled(true);
			ptzset_del.setAlpha(1.0f);
			ptzset_del.setEnabled(true);
		}
	}

	private void setNumberPickerValue() {
		// Saved by the dismiss listener; PTZsetDialog restores them.
		numberPickerValue0 = numberPicker0.getValue();
		numberPickerValue1 = numberPicker1.getValue();
		numberPickerValue2 = numberPicker2.getValue();
	}

	private void closeDualTalker() {
		// Stops dual talk, hides the badges and clears the talking device id.
		mDualTalkManager.resetDualTalker();
		showDualTalkBtnInWindow();
		mDualTalkId = -1;
	}

	/**
	 * Repeat callback for PTZ buttons; isClose true marks the release. Arrows return while isZero
	 * is set, otherwise show only that direction's overlay arrow and send the move; zoom, focus
	 * and iris send a command and restart the five-second dialog close with 181.
	 */
	class PTZCloudListener implements RepeatingImageButton
			.RepeatListener {
		@Override
		public void onRepeat(ImageView view, boolean isClose) {
			// Acts on the selected window; an unused slot does nothing.
			VideoViewerLayout mVideoViewerLayout = mLiveVideoViewerManager.getVideoViewerLayout(mCurrPosition);
			int showViews = mLiveViewPager.getmShowViews();
			PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
			if (isClose && isOrientationLand()) {
				mLayoutEffectManager.delayTimeAndHideIcon(view);
			}
			if (playVideoData.isUsed()) {
				EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
				int dvrId = dev.getDvrId();
				int channel = playVideoData.getChannel();
				int ptzCmdAction = 0;
				// Release sends action 1 and press sends 0.
				if (isClose) {
					//停止动作
					ptzCmdAction = 1;
				}
				Message msg = new Message();
				if (null != mHandler) {
					if (view.getId() == R.id.cloud_arrow_up_btn) {
						if (isZero) {
							return;
						}
						if ((null != mVideoViewerLayout) || (null != playVideoData)) {
							mVideoViewerLayout.showPTZArrowTool();
							mVideoViewerLayout.getarrowupBtn().setVisibility(View.VISIBLE);
							mVideoViewerLayout.getarrowdownBtn().setVisibility(View.GONE);
							mVideoViewerLayout.getarrowleftBtn().setVisibility(View.GONE);
							mVideoViewerLayout.getarrowleftdownBtn().setVisibility(View.GONE);
							mVideoViewerLayout.getarrowleftupBtn().setVisibility(View.GONE);
							mVideoViewerLayout.getarrowrightBtn().setVisibility(View.GONE);
							mVideoViewerLayout.getarrowrightdownBtn().setVisibility(View.GONE);
							mVideoViewerLayout.getarrowrightupBtn().setVisibility(View.GONE);
							isShowPTZTool = true;
						}
						// With one window per page, release shows all eight overlay arrows again;
						// with more, release hides the overlay. A press keeps the arrow pressed
						// and posts 180 two seconds later.
						if (showViews == 1) {
							if (!isClose) {
								if (mVideoViewerLayout.getarrowupBtn().isShown()) {
									mVideoViewerLayout.getarrowupBtn().setPressed(true);
									mVideoViewerLayout.setPTZButtonUp(false);
									mHandler.sendEmptyMessageDelayed(180, 2000);
								}
							} else {
								mVideoViewerLayout.setPTZButtonUp(true);
								mVideoViewerLayout.getarrowupBtn().setPressed(false);
								mVideoViewerLayout.getarrowdownBtn().setVisibility(View.VISIBLE);
								mVideoViewerLayout.getarrowleftBtn().setVisibility(View.VISIBLE);
								mVideoViewerLayout.getarrowleftdownBtn().setVisibility(View.VISIBLE);
								mVideoViewerLayout.getarrowleftupBtn().setVisibility(View.VISIBLE);
								mVideoViewerLayout.getarrowrightBtn().setVisibility(View.VISIBLE);
								mVideoViewerLayout.getarrowrightdownBtn().setVisibility(View.VISIBLE);
								mVideoViewerLayout.getarrowrightupBtn().setVisibility(View.VISIBLE);
							}
						} else {
							if (!isClose) {
								if (mVideoViewerLayout.getarrowupBtn().isShown()) {
									mVideoViewerLayout.getarrowupBtn().setPressed(true);
									mVideoViewerLayout.setPTZButtonUp(false);
									mHandler.sendEmptyMessageDelayed(180, 2000);
								}
							} else {
								mVideoViewerLayout.setPTZButtonUp(true);
								mVideoViewerLayout.getarrowupBtn().setPressed(false);
								mVideoViewerLayout.hidePTZArrowTool();
							}
						}
						dir_up(ptzCmdAction);

					} else if (view.getId() == R.id.cloud_arrow_down_btn) {
						if (isZero) {
							return;
						}
						if ((null != mVideoViewerLayout) && (null != playVideoData)) {
							//判断点击的时候就是如果没播放通道，怎么处理
							mVideoViewerLayout.showPTZArrowTool();
							mVideoViewerLayout.getarrowdownBtn().setVisibility(View.VISIBLE);
							mVideoViewerLayout.getarrowupBtn().setVisibility(View.GONE);
							mVideoViewerLayout.getarrowleftBtn().setVisibility(View.GONE);
							mVideoViewerLayout.getarrowleftdownBtn().setVisibility(View.GONE);
							mVideoViewerLayout.getarrowleftupBtn().setVisibility(View.GONE);
							mVideoViewerLayout.getarrowrightBtn().setVisibility(View.GONE);
							mVideoViewerLayout.getarrowrightdownBtn().setVisibility(View.GONE);
							mVideoViewerLayout.getarrowrightupBtn().setVisibility(View.GONE);
							isShowPTZTool = true;
						}
						if (showViews == 1) {
							if (!isClose) {
								if (mVideoViewerLayout.getarrowdownBtn().isShown()) {
									mVideoViewerLayout.getarrowdownBtn().setPressed(true);
									mVideoViewerLayout.setPTZButtonUp(false);
									mHandler.sendEmptyMessageDelayed(180, 2000);
								}
							} else {
								mVideoViewerLayout.getarrowdownBtn().setPressed(false);
								mVideoViewerLayout.setPTZButtonUp(true);
								mVideoViewerLayout.getarrowupBtn().setVisibility(View.VISIBLE);
								mVideoViewerLayout.getarrowleftBtn().setVisibility(View.VISIBLE);
								mVideoViewerLayout.getarrowleftdownBtn().setVisibility(View.VISIBLE);
								mVideoViewerLayout.getarrowleftupBtn().setVisibility(View.VISIBLE);
								mVideoViewerLayout.getarrowrightBtn().setVisibility(View.VISIBLE);
								mVideoViewerLayout.getarrowrightdownBtn().setVisibility(View.VISIBLE);
								mVideoViewerLayout.getarrowrightupBtn().setVisibility(View.VISIBLE);
							}
						} else {
							if (!isClose) {
								if (mVideoViewerLayout.getarrowdownBtn().isShown()) {
									mVideoViewerLayout.getarrowdownBtn().setPressed(true);
									mVideoViewerLayout.setPTZButtonUp(false);
									mHandler.sendEmptyMessageDelayed(180, 2000);
								}
							} else {
								mVideoViewerLayout.getarrowdownBtn().setPressed(false);
								mVideoViewerLayout.setPTZButtonUp(true);
								mVideoViewerLayout.hidePTZArrowTool();
							}
						}
						dir_down(ptzCmdAction);

					} else if (view.getId() == R.id.cloud_arrow_left_btn) {
						if (isZero) {
							return;
						}
						if ((null != mVideoViewerLayout) || (null != playVideoData)) {
							//判断点击的时候就是如果没播放通道，怎么处理
							mVideoViewerLayout.showPTZArrowTool();
							mVideoViewerLayout.getarrowleftBtn().setVisibility(View.VISIBLE);
							mVideoViewerLayout.getarrowdownBtn().setVisibility(View.GONE);
							mVideoViewerLayout.getarrowupBtn().setVisibility(View.GONE);
							mVideoViewerLayout.getarrowleftdownBtn().setVisibility(View.GONE);
							mVideoViewerLayout.getarrowleftupBtn().setVisibility(View.GONE);
							mVideoViewerLayout.getarrowrightBtn().setVisibility(View.GONE);
							mVideoViewerLayout.getarrowrightdownBtn().setVisibility(View.GONE);
							mVideoViewerLayout.getarrowrightupBtn().setVisibility(View.GONE);
							isShowPTZTool = true;
						}
						if (showViews == 1) {
							if (!isClose) {
								if (mVideoViewerLayout.getarrowleftBtn().isShown()) {
									mVideoViewerLayout.getarrowleftBtn().setPressed(true);
									mVideoViewerLayout.setPTZButtonUp(false);
									mHandler.sendEmptyMessageDelayed(180, 2000);
								}
							} else {
								mVideoViewerLayout.getarrowleftBtn().setPressed(false);
								mVideoViewerLayout.setPTZButtonUp(true);
								mVideoViewerLayout.getarrowdownBtn().setVisibility(View.VISIBLE);
								mVideoViewerLayout.getarrowupBtn().setVisibility(View.VISIBLE);
								mVideoViewerLayout.getarrowleftdownBtn().setVisibility(View.VISIBLE);
								mVideoViewerLayout.getarrowleftupBtn().setVisibility(View.VISIBLE);
								mVideoViewerLayout.getarrowrightBtn().setVisibility(View.VISIBLE);
								mVideoViewerLayout.getarrowrightdownBtn().setVisibility(View.VISIBLE);
								mVideoViewerLayout.getarrowrightupBtn().setVisibility(View.VISIBLE);
							}
						} else {
							if (!isClose) {
								if (mVideoViewerLayout.getarrowleftBtn().isShown()) {
									mVideoViewerLayout.getarrowleftBtn().setPressed(true);
									mVideoViewerLayout.setPTZButtonUp(false);
									mHandler.sendEmptyMessageDelayed(180, 2000);
								}
							} else {
								mVideoViewerLayout.getarrowleftBtn().setPressed(false);
								mVideoViewerLayout.setPTZButtonUp(true);
								mVideoViewerLayout.hidePTZArrowTool();
							}

						}
						dir_left(ptzCmdAction);

					} else if (view.getId() == R.id.cloud_arrow_right_btn) {
						if (isZero) {
							return;
						}
						if ((null != mVideoViewerLayout) || (null != playVideoData)) {
							mVideoViewerLayout.showPTZArrowTool();
							mVideoViewerLayout.getarrowrightBtn().setVisibility(View
									.VISIBLE);
							mVideoViewerLayout.getarrowdownBtn().setVisibility(View.GONE);
							mVideoViewerLayout.getarrowleftBtn().setVisibility(View.GONE);
							mVideoViewerLayout.getarrowleftdownBtn().setVisibility(View
									.GONE);
							mVideoViewerLayout.getarrowleftupBtn().setVisibility(View.GONE);
							mVideoViewerLayout.getarrowupBtn().setVisibility(View.GONE);
							mVideoViewerLayout.getarrowrightdownBtn().setVisibility(View
									.GONE);
							mVideoViewerLayout.getarrowrightupBtn().setVisibility(View.GONE);
							isShowPTZTool = true;
						}
						if (showViews == 1) {
							if (!isClose) {
								if (mVideoViewerLayout.getarrowrightBtn().isShown()) {
									mVideoViewerLayout.getarrowrightBtn().setPressed(true);
									mVideoViewerLayout.setPTZButtonUp(false);
									mHandler.sendEmptyMessageDelayed(180, 2000);
								}
							} else {
								mVideoViewerLayout.showPTZArrowTool();
								mVideoViewerLayout.setPTZButtonUp(true);
								mVideoViewerLayout.getarrowrightBtn().setPressed(false);
								mVideoViewerLayout.getarrowdownBtn().setVisibility
										(View.VISIBLE);
								mVideoViewerLayout.getarrowupBtn().setVisibility(View.VISIBLE);
								mVideoViewerLayout.getarrowleftdownBtn().setVisibility
										(View.VISIBLE);
								mVideoViewerLayout.getarrowleftupBtn().setVisibility
										(View.VISIBLE);
								mVideoViewerLayout.getarrowleftBtn().setVisibility
										(View.VISIBLE);
								mVideoViewerLayout.getarrowrightdownBtn().setVisibility
										(View.VISIBLE);
								mVideoViewerLayout.getarrowrightupBtn().setVisibility
										(View.VISIBLE);

							}
						} else {
							if (!isClose) {
								if (mVideoViewerLayout.getarrowrightBtn().isShown()) {
									mVideoViewerLayout.getarrowrightBtn().setPressed(true);
									mVideoViewerLayout.setPTZButtonUp(false);
									mHandler.sendEmptyMessageDelayed(180, 2000);
								}
							} else {
								mVideoViewerLayout.showPTZArrowTool();
								mVideoViewerLayout.setPTZButtonUp(true);
								mVideoViewerLayout.getarrowrightBtn().setPressed(false);
								mVideoViewerLayout.hidePTZArrowTool();
							}

						}
						dir_right(ptzCmdAction);

					} else if (view.getId() == R.id.zoom_in_btn) {
						ptzController.cameraZoomin(dvrId, channel, ptzSpeed, ptzCmdAction);
						mHandler.removeMessages(181);
						msg.what = 181;
						mHandler.sendMessageDelayed(msg, 5000);
					} else if (view.getId() == R.id.zoom_out_btn) {
						ptzController.cameraZoomout(dvrId, channel, ptzSpeed, ptzCmdAction);
						mHandler.removeMessages(181);
						msg.what = 181;
						mHandler.sendMessageDelayed(msg, 5000);
					} else if (view.getId() == R.id.focus_near_btn) {
						ptzController.cameraFocusNear(dvrId, channel, ptzSpeed, ptzCmdAction);
						mHandler.removeMessages(181);
						msg.what = 181;
						mHandler.sendMessageDelayed(msg, 5000);
					} else if (view.getId() == R.id.focus_far_btn) {
						ptzController.cameraFocusFar(dvrId, channel, ptzSpeed, ptzCmdAction);
						mHandler.removeMessages(181);
						msg.what = 181;
						mHandler.sendMessageDelayed(msg, 5000);
					} else if (view.getId() == R.id.iris_on_btn) {
						// iris_on sends the close command and iris_off the open command.
						ptzController.cameraIrisClose(dvrId, channel, ptzSpeed, ptzCmdAction);
						mHandler.removeMessages(181);
						msg.what = 181;
						mHandler.sendMessageDelayed(msg, 5000);
					} else if (view.getId() == R.id.iris_off_btn) {
						ptzController.cameraIrisOpen(dvrId, channel, ptzSpeed, ptzCmdAction);
						mHandler.removeMessages(181);
						msg.what = 181;
						mHandler.sendMessageDelayed(msg, 5000);
					}
				}
			}
		}
	}

	/**
	 * Pairs an image view with a slot position, -1 until set.
	 */
	class RecordData {
		public int position = -1;
		public ImageView imageView;

		public RecordData(ImageView imageView) {
			this.imageView = imageView;
		}
	}

	/**
	 * Holds the fragment weakly so a queued message does not keep it alive; when the reference is
	 * cleared, the message is logged and dropped. Cases call methods through the weak reference or
	 * on the enclosing fragment directly.
	 */
	class ProcessHandler extends Handler {
		WeakReference<LiveActivity> mWeakReference;

		public ProcessHandler(LiveActivity liveActivity) {
			mWeakReference = new WeakReference<LiveActivity>(liveActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mWeakReference != null) {
				LiveActivity mLiveActivity = mWeakReference.get();
				if (mLiveActivity == null) {
					CrashHandler.saveCrashInfo2File("LiveActivity-888");
					return;
				}
				Bundle updataData = msg.getData();
				int view = 0;
				String ddnsid;
				LiveActivity mLiveView = mWeakReference.get();
				// Looked up before the switch for cases 183 and 185.
				VideoViewerLayout videoViewLayout=mLiveVideoViewerManager.getVideoViewerLayout(mCurrPosition);
				switch (msg.what) {
					// 127 shows the device and channel name once a window's start begins.
					case 127:
						view = updataData.getInt("view");
						mLiveActivity.setChannelMsg(view);
						break;
					case 172:
						mLiveView.mLiveVideoViewerManager.getVideoViewerLayout(msg.arg1).getVideoViewer().getmLiveReplayImageBtn().setVisibility(View.GONE);
						break;
					// 123 is posted from onResume one second after resuming.
					case 123:
						mLiveActivity.restoreLiveStatus();
						mLiveActivity.setSelectedVideoViewsBGColor();
						break;
					case 129:
						mLiveActivity.startRelayTimerTask(msg.arg1);
						break;
					case 101:
						if (mLiveActivity.isFullScreen) {
							mLiveActivity.selectedModeAndRefreshViewsInFullScreen(msg.arg1, true);
						} else if (mLiveActivity.mLiveViewPager.getmShowViews() != msg.arg1) {
							mLiveActivity.selectedModeAndRefreshViews(msg.arg1, false);
						}
						break;
					// 125 stops a device's windows and then logs it out.
					case 125:
						int dvrid = msg.arg1;
						mLiveActivity.stopAllPlayByDvrId(dvrid);
						if (dvrid > -1) {
							mLiveActivity.mScDevice.logoutDevice(dvrid);
						}
						break;
					case 108:
						if (updataData != null) {
							ddnsid = updataData.getString("ddnsid");
							if (ddnsid != null && !ddnsid.equals("")) {
								mLiveActivity.stopLivePlay(ddnsid);
								mLiveActivity.stopRelayTimerTask(ddnsid);
							}
						}
						break;
					// 15 and 109 carry a stream's data: 15 marks it started and 109 draws a frame.
					case 15:
						PlayVideoData object = (PlayVideoData) msg.obj;
						if (object != null) {
							mLiveActivity.processPlayVideoViewSuccessful(object);
						}
						break;
					// 16 puts the loading view back on the slot for that stream.
					case 16:
						PlayVideoData playVideoData = (PlayVideoData) msg.obj;
						if (playVideoData != null) {
							int playView = mLiveActivity.getRenderView(playVideoData.getDvrId(),
									playVideoData.getChannel(), playVideoData.getFlag());
							if (playView >= 0) {
								mLiveActivity.startLiveAnim(playView, 0);
								mLiveActivity.mPlayVideoDataList.get(playView).setLoading(true);
							}
						}
						break;
					case 105:
						mLiveActivity.removeLiveAnimAndView(msg.arg1, 0);
						break;
					case 109:
						PlayVideoData videoData = (PlayVideoData) msg.obj;
						if (videoData != null) {
							mLiveActivity.startRender(videoData);
						}
						break;
					// 119 enters full screen and stops every window except arg1.
					case 119:
						mLiveActivity.showNextOrPreViewPager(true);
						mLiveActivity.stopAppointedLiveVideoViews(false, msg.arg1);
						break;
					case 120:
						mLiveActivity.showNextOrPreViewPager(false);
						break;
					case 107:
						mLiveActivity.showToast(R.string.channel_authority_limited);
						break;
					case 128:
						view = updataData.getInt("view");
						if (view >= 0) {
							mLiveActivity.showToast(R.string.connect_fail);
							mLiveActivity.stopLivePlay(view, true);

						}
						break;
					case 106:
						mLiveActivity.showToast(R.string.msg_no_authority);
						break;
					case 102:
						mLiveActivity.playVideoForDeviceLogined();
						break;
					case 132:
						mLiveActivity.showToast(R.string.msg_favorite_add);
						break;
					case 149:
						mLiveActivity.showToast(R.string.msg_favorite_del);
						break;
					case 124:
						if (mLiveActivity.mLiveViewMenuLandLayout != null) {
							if (mLiveActivity.mLiveViewMenuLandLayout.isShown()) {
								mLiveActivity.mLiveViewMenuLandLayout.setVisibility(View.GONE);
							}
						}
						break;
					// 135 closes a window and refreshes its badges.
					case 135:
						mLiveActivity.stopLivePlay(msg.arg1, true);
						showSelDualTalkBtnInWindow(msg.arg1);
						showOperationBtnInWindow(msg.arg1);

						break;
					case 150:
						mLiveActivity.stopPrePlayCurrVideoByScrollFullView(msg.arg1, msg.arg2);
						break;
					// 226 carries an event code under data and the stream flag under flag.
					case 226:
						Bundle bundle = msg.getData();
						int temp = bundle.getInt("data", -1);
						long bitrate = bundle.getLong("flag", -1);
						mLiveActivity.mDevManager.getEyeHomeDeviceByDvrID(msg.arg1);
						mLiveActivity.setInformationBar(msg.arg1, msg.arg2, temp, bitrate);
						break;
					// 1122 records which slot holds a zero-channel stream; 195 and 196 use it.
					case 1122:

						PlayVideoData data = ((PlayVideoData) msg.obj);
						// 码流类型 4 表示零通道
						if (data.getStreamType() == 4) {
							//拿到零通道
							zeroChannelPosition = msg.arg1;
						}

						break;
					// 194 tells the pager whether the slot has been played.
					case 194:

						PlayVideoData exitdata = mPlayVideoDataList.get(msg.arg1);
						if (exitdata.isPlayed()) {
							mLiveViewPager.setExitPlayVideo(true);
						} else {
							mLiveViewPager.setExitPlayVideo(false);
						}
						break;
					case 195:

						int dvr = msg.arg1;
						mLiveActivity.stopZeroLivePlay(zeroChannelPosition, true);
						showSelDualTalkBtnInWindow(zeroChannelPosition);
						showOperationBtnInWindow(zeroChannelPosition);

						mDevManager.getEyeHomeDeviceByDvrID(dvr);

						break;
					case 196:
						mDevManager.getEyeHomeDeviceByDvrID(msg.arg1);
						mLiveActivity.replayLivePlay(zeroChannelPosition, msg.arg1, msg.arg2, true);
						break;

				// 227 stops a slot, with isRelayMode from the bundle passed as isDev.
				case 227:
					boolean isRelayMode = false;
					if (updataData != null) {
						isRelayMode = updataData.getBoolean("isRelayMode");
					}
					mLiveActivity.stopLivePlay(msg.arg1, false, isRelayMode);
					break;

				case 160:
					mLiveActivity.stopViewPagerScorll(true);
					break;
				case 162:
					mLiveActivity.changeLivePlayModeBtn(msg.arg1);
					break;
				case 152:
					// The side menu has opened or closed over the windows: those on the page are
					// drawn again, now that the renderer's menu margin has changed.
					for (PlayVideoData shown : mLiveActivity.mPlayVideoDataList) {
						mLiveActivity.startRender(shown);
					}
					break;
				case 2002:
					if (mLiveActivity.resideMenu != null) {
						mLiveActivity.resideMenu.openMenu(R.drawable.menu_live);
					}
					break;
				// 189 comes from PTZsetDialog with data and from onValueChange without; a null
				// object leaves the table as it was.
				case 189:
					mLiveActivity.setmPresetData((PTZPresetData) msg.obj);
					mLiveActivity.setPtzPresetBtnStatus();
					break;
				// 153 carries a window tag: snapshot or record, depending on the open bar.
				case 153: {
					int pos = mLiveActivity.getOperationPos(msg.arg1);
					if (mLiveActivity.isShowBarType == 0) {
						mLiveActivity.saveSnapshot(pos);
					} else if (mLiveActivity.isShowBarType == 1) {
						mLiveActivity.changeRecordState(pos, true);
					}
					break;
				}
				case 501:
					mLiveActivity.showToast(R.string.msg_screenshot_save_succeed);
					break;

				// 10004 restores a menu item's look: arg1 0 means obj is a layout, otherwise an
				// image view that gets arg2 as its image.
				case 10004:
					if (msg.arg1 == 0) {
						//显示动画
						LinearLayout linearLayout = (LinearLayout) msg.obj;
						linearLayout.setClickable(true);
						ImageView imageViews = (ImageView) linearLayout.getChildAt(0);
						linearLayout.setBackgroundResource(R.drawable.imagebutton);
						imageViews.setVisibility(View.VISIBLE);
					} else {
						ImageView imageViews = (ImageView) msg.obj;
						imageViews.setBackgroundResource(R.drawable.imagebutton);
						imageViews.setImageResource(msg.arg2);
					}

					break;

				// 176 to 181 are the delayed hides; 176 and 178 act only while the stream bar is
				// open, 177 only while the ratio bar is.
				case 176:
					if (mLiveActivity.isShowBarType == 2) {
						mLiveActivity.autoHideByTime(1);
					}
					break;
				case 177:
					if (mLiveActivity.isShowBarType == 3) {
						mLiveActivity.autoHideByTime(2);
					}
					break;
				case 178:
					if (mLiveActivity.isShowBarType == 2) {
						mLiveActivity.autoHideByTime(3);
					}
					break;
				case 179:
					mLiveActivity.autoHideByTime(4);
					break;
				case 180:
					mLiveActivity.autoHideByTime(5);
					break;
				case 181:
					mLiveActivity.autoHideByTime(6);
					break;
				// 183 closes the PTZ and stream bars and sets isZero from the slot's stream type.
				case 183:
					if (isShowPTZTool) {
						mSnapshotRecordLayout.setVisibility(View.GONE);
						mCloudLayout.setVisibility(View.GONE);
						mLivePlayCloudBtn.setBackgroundResource(R.drawable.live_ptz);
						if (isOrientationPort()) {
							mToolBarLayout.setVisibility(View.VISIBLE);
						} else {
							mLiveToolBar.setVisibility(View.VISIBLE);
							mPlayModeLayout.setVisibility(View.VISIBLE);
						}
					}
					if (isShowBarType == 2) {
						mSnapshotRecordLayout.setVisibility(View.GONE);
						mLivePlayTypeBtn.setBackgroundResource(R.drawable.live_stream_turn);
						if (isOrientationPort()) {
							mToolBarLayout.setVisibility(View.VISIBLE);
							mCloudLayout.setVisibility(View.GONE);
						}
						isShowBarType = -1;
					}
					PlayVideoData videoDatas = (PlayVideoData) msg.obj;
					if (videoDatas.getStreamType() == 4) {
						videoViewLayout.hidePTZArrowTool();
						isZero = true;
					} else {
						isZero = false;
					}
					break;
				case 161:
					mLiveActivity.stopViewPagerScorll(false);
					break;
				// 185 restores the bars and closes the PTZ panel.
				case 185:
					if (isOrientationPort()) {
						mCloudLayout.setVisibility(View.GONE);
						mToolBarLayout.setVisibility(View.VISIBLE);
						mPlayModeLayout.setVisibility(View.VISIBLE);
						if (mLiveViewPager.isScaledToFull) {
							videoViewLayout.hidePTZArrowTool();
						}
					} else {
						mLiveToolBar.setVisibility(View.VISIBLE);
						mCloudLayout.setVisibility(View.GONE);
						mPlayModeLayout.setVisibility(View.VISIBLE);
						if (mLiveViewPager.isScaledToFull) {
							videoViewLayout.hidePTZArrowTool();
						}
					}
					break;
				// 112 to 115 and 168 to 171 run one direction command, with arg1 as start or stop.
				case 112:
					mLiveActivity.dir_up(msg.arg1);
					break;
				case 114:
					mLiveActivity.dir_left(msg.arg1);
					break;
				case 115:
					mLiveActivity.dir_right(msg.arg1);
					break;
				case 113:
					mLiveActivity.dir_down(msg.arg1);
					break;
				case 170:
					mLiveActivity.dir_left_down(msg.arg1);
					break;
				case 169:
					mLiveActivity.dir_right_up(msg.arg1);
					break;
				case 168:
					mLiveActivity.dir_left_up(msg.arg1);
					break;
				case 171:
					mLiveActivity.dir_right_down(msg.arg1);
					break;
				case 151:
					mLiveActivity.refreshVideoActive();
					break;
				case 164:
					mLiveActivity.showToast(R.string.label_not_support_daul_talker);
					break;
				case 163:
					mLiveActivity.setDualTalkBtnImage(msg.arg1);
					break;
				// 193 resets the dual talk UI after talk ends.
				case 193: {
					mLiveActivity.setDualTalkBtnImage(0);
					mDualTalkManager.setDuakTalking(false);
					mLiveActivity.showDualTalkBtnInWindow();
					break;
					}
				case 165:
					mLiveActivity.showToast(R.string.label_daul_busy);
					break;
				default:
					break;
			}
			}else {
				CrashHandler.saveCrashInfo2File("LiveActivity-889");
			}
		}
	}

	/**
	 * When a scroll settles, recomputes mCurrPageIndex and restarts the new page's windows,
	 * stopping the old page's; after a double-click zoom-out it restarts the page that was zoomed
	 * out of instead.
	 */
	class LivePageChangeListener implements VideoViewerLayoutGroup.OnPageChangeListener {
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		// 0: 滑动停止
		if (state == 0) {
			int currPage=mLiveViewPager.getCurrentItem();
			// With 4 windows on page 3, the page starts at slot 12.
			mCurrPageIndex = mLiveViewPager.getmShowViews()*currPage;
			if(mLiveViewPager.isDoubleClick())
			{
				VideoViewerLayout parent = null;
				if (oneShowViewPageIndex != -1) {
					parent = (VideoViewerLayout) mLiveViewPager.getChildAt(oneShowViewPageIndex);
				}
				if (parent != null) {
					// Back from the single-window view, the page start is the window's old page
					// times the previous window count.
					mCurrPageIndex = parent.getOldPageIndex() * mLiveViewPager.getmOldShowViews();
				}
				for (int i = 0; i < mLiveViewPager.getmOldShowViews(); i++) {
					int index=i+ mCurrPageIndex;
					PlayVideoData playVideoData = mPlayVideoDataList.get(index);
					if (!playVideoData.isStop()) {
						if (playVideoData.isPlayed()) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("devicename",playVideoData.getDeviceName());
						bundle.putInt("channel", playVideoData.getChannel());
						bundle.putInt("playtype", playVideoData.getStreamType());
						bundle.putInt("view", i);
						intent.putExtras(bundle);
						// view i is page-relative; onActivityResult adds mCurrPageIndex.
						LiveActivity.this.onActivityResult(3, 2, intent);

					}
				}
				oldPage=mLiveViewPager.getmNormalViewPage();
			}
		  }
			// The old page's streams stop with their data kept, so they restart when that page
			// returns.
			if(  oldPage!=currPage&&!mLiveViewPager.isDoubleClick())//不是放大后操作
			{

				for (int i = 0; i < mLiveViewPager.getmShowViews(); i++) {
					int index=i+oldPage*mLiveViewPager.getmShowViews();
					PlayVideoData playVideoData=mPlayVideoDataList.get(index);
					VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mLiveViewPager.getChildAt(index);
					if (playVideoData.isPlayed()) {
						stopLivePlay(index, false);
					}
					if (videoViewerLayout != null) {
						videoViewerLayout.hidePTZArrowTool();
					}
				}
				getPlayorStopVideoNum(false, false);
				for (int i = 0; i < mLiveViewPager.getmShowViews(); i++) {
					int index = i + mCurrPageIndex;
					PlayVideoData playVideoData = mPlayVideoDataList.get(index);
					if (!playVideoData.isStop()) {
						if (playVideoData.isPlayed()) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("devicename",playVideoData.getDeviceName());
							bundle.putInt("channel", playVideoData.getChannel());
							bundle.putInt("playtype", playVideoData.getStreamType());
							bundle.putInt("view", i);
							intent.putExtras(bundle);
							LiveActivity.this.onActivityResult(3, 2, intent);

						}
					}
				}

				oldPage=currPage;
			}

			mIndicator.setCurrentItem(currPage);

		}
	}
	/**
	 * In single-window mode each page is one slot, and its data goes to 183 so isZero follows it.
	 * On a page change, the first slot of the page is selected.
	 */
	@Override
	public void onPageSelected(int position) {
		if (mLiveViewPager.getmShowViews() == 1) {
			oneShowViewPageIndex = position;
			PlayVideoData playVideoData = mPlayVideoDataList.get(position);
			if (playVideoData != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = 183;
				msg.obj = playVideoData;
				mHandler.sendMessage(msg);
			}
		}
		mCurrPageIndex = mLiveViewPager.getmShowViews() * position;
		if (oldPage != position) {
			onDragMultiViewListener.itemPositionClick(mCurrPageIndex);
		}
	}

  }
}
