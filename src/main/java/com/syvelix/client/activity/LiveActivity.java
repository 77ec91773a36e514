package com.syvelix.client.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.ButtonIconText;
import com.gc.materialdesign.views.Slider;
import com.syvelix.client.customadapter.DragGridViewAdapter;
import com.syvelix.client.customwidget.DataUpdater;
import com.syvelix.client.customwidget.NumberPickerView;
import com.syvelix.client.customwidget.RepeatingImageButton;
import com.syvelix.client.customwidget.ResideMenu;
import com.syvelix.client.customwidget.VideoViewerLayoutGroup;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.layouteffect.LayoutEffectManager;
import com.syvelix.client.mediamanager.DualTalkManager;
import com.syvelix.client.mediamanager.LiveVideoViewerManager;
import com.syvelix.client.network.PTZController;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.network.UserRightParam;
import com.syvelix.client.util.TimerTaskManager;
import com.syvelix.client.viewdata.ChildInfo;
import com.syvelix.client.viewdata.MenuData;
import com.syvelix.client.viewdata.PTZPresetData;
import com.syvelix.client.viewdata.PlayVideoData;
import com.syvelix.client.viewpage.PageIndicator;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Implementing NumberPickerView.OnValueChangeListener lets this class receive value changes from
 * the numberPicker fields directly.
 */
public class LiveActivity extends AppBaseFragment implements
		NumberPickerView.OnValueChangeListener {

	/**
	 * The tag comes from the class name, so renaming the class changes it too.
	 */
	private static final String TAG = LiveActivity.class.getSimpleName();

	private View parentView;

	private ViewGroup container;

	private FrameLayout mLiveViewPagerLayout;
	private LinearLayout mLiveViewPageIndicatorLayout;
	private LinearLayout mToolBarLayout;
	private ViewPager mToolBarViewPager;
	private Button mToolArrowLeftBtn;
	private Button mToolArrowRightBtn;
	private TextView ptzSpTextView;


	private LinearLayout mLiveTooLBarLayout;
	private LinearLayout mLiveToolBar;
	private DragGridViewAdapter mDragGridViewAdapter;

	private VideoViewerLayoutGroup mLiveViewPager;

	private LiveVideoViewerManager mLiveVideoViewerManager;
	private PageIndicator mIndicator;

	private LayoutInflater inflater;

	private SCDevice mScDevice;

	/**
	 * This static flag is shared by all instances and is public, so any class can change it, and
	 * its value outlives a single instance. It starts false.
	 */
	public static boolean isShowPTZTool = false;


	private LayoutEffectManager mLayoutEffectManager;
	private ArrayList<ChildInfo> mSelList;

	private Dialog ptzsetDialog;
	private boolean isPush;

	/**
	 * This array stays null until something assigns it. Code that reads it must check for null
	 * first.
	 */
	private byte[] chnCruiseTime;
	private PTZController ptzController;

	private DualTalkManager mDualTalkManager;

	private DBhelper mDBhelper;

	private DataUpdater mDataUpdater;

	private ResideMenu resideMenu;

	private ArrayList<PlayVideoData> mPlayVideoDataList;

	/**
	 * A java.util.Timer runs its tasks on its own background thread, not the UI thread. Anything a
	 * task does to views has to be posted back to the main thread.
	 */
	private Timer mRelayStopTimer;

	private ProcessHandler mLiveHandler;
	/**
	 * Only two of these flags are initialised explicitly, but isSecond also starts false, because
	 * that is the default for boolean fields.
	 */
	private boolean isSecond, isClickOpenSound = false, isPTZToolInit = false;
	private int ptzSpeed;
	private Handler mHandler;

	// positon in window
	private int mSelPosInWindows;

	private Bundle playVideoBundle;	

	private float mRawX;

	private DevicesManager mDevManager;
	private int isGoingToBePlayOrStopNum;

	private boolean isRegister = false;

	/**
	 * This is a static, public flag like isShowPTZTool, but it starts true. A new instance sees
	 * whatever value an earlier one left behind.
	 */
	public static boolean isOnLive = true;

	private ArrayList<View> viewList;

	// The actual number of windows that need to be set
	private int mTotalViews;	
	private int allWindowCount;

	/**
	 * Each of these counters starts at zero. Code that divides by mPages or mChannelCount must not
	 * run before they are set.
	 */
	private int mPages, mChannelCount, mDualTalkId;
	public boolean isZero;
	private boolean notZero, isLiveToStop, isOnSnapShotAll,
			isOnPauseBackground;
	boolean isNotExitZero;


	private int mCurrPageIndex, mLand, oldPage, mCurrPosition,
			mOldCurrPosition;
	private int oldShowViews, oldPlayMode;

	private Button mLiveDualTalkBtn;


	private LinearLayout mPlayModeLayout;

	private LinearLayout mSnapshotRecordLayout, mLiveMenuBottomLand;


	private Button mGoBackCloudBtn;

	private Button mLivePlaySoundBtn;

	private Button mLivePlayCloudBtn;

	private Button mLiveFavoriteBtn;

	// full screen
	private Button mLivePlayScreenBtn;

	private Button mLivePlayTypeBtn;



	private boolean isOpenAudio;

	private RelativeLayout mLiveViewMenuLandLayout;



	private LinearLayout mLiveScreenLayout;

	private Button mLiveSnapshotBtn;

	private TextView mMsgText;

	private TimerTaskManager mTimerTaskManager;



	private ButtonIcon mShowFourWindowsBtn;
	private ButtonIcon mShowSixWindowsBtn;
	private ButtonIcon mShowSixteenWindowsBtn;
	private ButtonIcon mShowEightWindowsBtn;
	private Button mLiveListBtn;
	private RepeatingImageButton mCloudArrowUpBtn;
	private RepeatingImageButton mCloudFocusNearBnt;
	private RepeatingImageButton mCloudFocusFarBtn;
	private RepeatingImageButton mCloudArrowDownBtn;
	private RepeatingImageButton mCloudArrowRightBtn;
	private LinearLayout mCloudLayout;
	private ButtonIcon mShowNineWindowsBtn;

	private RepeatingImageButton mCloudArrowLeftBtn;
	private RepeatingImageButton mCloudApertureOnBtn;
	private RepeatingImageButton mCloudApertureOffBtn;
	private RepeatingImageButton mCloudScaleFocusFarBtn;
	private RepeatingImageButton mCloudScaleFocusNearBtn;
	private Button mCloudFocusBtn;
	private Button mCloudIrisBtn;
	private Button mCloudSetBtn;
	private Button mCloudZoomBtn;
	private ButtonIconText ptzset_set;
	private ButtonIconText ptzset_call;
	private ButtonIcon ptzset_del;

	private NumberPickerView numberPicker0;
	private NumberPickerView numberPicker1;
	private NumberPickerView numberPicker2;

	public int numberPickerValue0;
	public int numberPickerValue1;
	public int numberPickerValue2;

	private Slider ptzspeexBar;

	private int mViewPageWidthPort;
	private int mViewPageHeightPort;
	private int mViewPageWidthLand;
	private int mViewPageHeightLand;
	private int isShowBarType;

	private Button mLivePlayStopAllBtn, mCaptureAllBtn,
			mStartRecordAllBtn, mStopRecordAllBtn;


	private Button mFluentBtn, mBalancedBtn, mClearBtn, mFourThreeBtn,
			mSixteenNineBtn, mStretchBtn, mOriginBtn;
	
	private Button mLivePlayRecordBtn;
	private Button mLivePlayStopBtn;
	UserRightParam zeroUserRightParam;

	/**
	 * Both final int fields have no initializer, so every constructor must assign each one exactly
	 * once, or the class will not compile.
	 */
	private final int FLING_MIN_DISTANCE;
	public final int MAX_MINIVIEW_COUNT;

	public VideoViewerLayoutGroup.OnDragMultiViewListener onDragMultiViewListener;

	private int oneShowViewPageIndex;

	int zeroChannelPosition;

	private PTZCloudListener ptzCloudListener;
	private PTZPresetData mPresetData;

	View.OnClickListener onLivePlusImageBtnClickListener;
	View.OnTouchListener onLivePlusImageBtnTouchListener;
	View.OnTouchListener onLiveRepImageBtnTouchListener;

	private List<Button> toolLayoutsList;

	View.OnClickListener toolBarBtnonClickListener;

	private List<MenuData> mPlayModeList;

	View.OnClickListener playModeOnClickListener;
	View.OnClickListener snapshotRecordOnClickListener;

	View.OnTouchListener onLiveRefreshBtnTouchListener;
	View.OnClickListener onLiveRefreshBtnClickListener;
	View.OnTouchListener onLiveReplayBtnTouchListener;

	private boolean isFullScreen;

}
