/*
 * Runs the live-video screen. It connects the activity's device list, video grid, tool bars, PTZ
 * dialogs and joystick to the shared PlayVideoViewerManager, DualTalkManager and SCDevice
 * singletons. Button clicks go through one OnClickListener, and joystick gestures arrive through
 * the JoystickListener callbacks. Results from the managers and the delayed UI timers arrive as
 * numbered messages on ProcessHandler, which updates button images, toasts and playback state.
 * onActivityCreated must run before onResume, because it looks up the views and singletons that
 * onResume and the handler use. onResume registers the viewer manager with DataUpdater and
 * schedules a restore of the saved layout; onStop and progressStop save the layout and unregister
 * it.
 */
package com.syvelix.client.hd.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.Slider;
import com.syvelix.client.R;
import com.syvelix.client.customadapter.DragGridViewAdapter;
import com.syvelix.client.customwidget.CustomToast;
import com.syvelix.client.customwidget.DataUpdater;
import com.syvelix.client.customwidget.VideoViewerLayout;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.decode.BeepManager;
import com.syvelix.client.hd.customadapter.ExpandableListAdapter;
import com.syvelix.client.hd.customwigdet.DragExpandableListView;
import com.syvelix.client.hd.customwigdet.PTZFocusDialog;
import com.syvelix.client.hd.customwigdet.PTZLrisDialog;
import com.syvelix.client.hd.customwigdet.PTZPresetDialog;
import com.syvelix.client.hd.customwigdet.PTZToolLayout;
import com.syvelix.client.hd.customwigdet.PTZZoomDialog;
import com.syvelix.client.hd.customwigdet.QPPopupDialog;
import com.syvelix.client.hd.customwigdet.VideoViewerLayoutGroup;
import com.syvelix.client.hd.mediamanager.PlayVideoViewerManager;
import com.syvelix.client.joystick.Joystick;
import com.syvelix.client.joystick.JoystickListener;
import com.syvelix.client.mediamanager.DualTalkManager;
import com.syvelix.client.network.PlayInfo;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.util.AppUtil;
import com.syvelix.client.viewdata.ChildInfo;
import com.syvelix.client.viewdata.GroupInfo;
import com.syvelix.client.viewdata.PTZPresetData;
import com.syvelix.client.viewdata.PlayVideoData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Both the normal tool bar and the full-screen tool bar live in the activity layout, and every
 * pair of matching buttons is kept in step by setting both backgrounds together.
 */
public class LiveFragment extends Fragment implements JoystickListener {
	private static final String TAG = LiveFragment.class.getSimpleName();
	/**
	 * Static, so it is shared by every instance; it is reset to false in initPlayTool, flipped by
	 * the sound button and by dual talk, and turned into the mute type 0 or -1 before each
	 * liveMute call.
	 */
	public static boolean isOpenAudio = false;
	/**
	 * getAllDevices clears and refills this list, which initListView handed to the adapter once;
	 * every refresh must be followed by notifyDataSetChanged.
	 */
	private List<GroupInfo> mListGroups = new ArrayList<GroupInfo>();
	PlayVideoViewerManager mLiveVideoViewerManager;
	private DualTalkManager mLiveDualTalkManager;
	private DragGridViewAdapter mDragGridViewAdapter;

	DragExpandableListView mDragExpandableListView = null;
	private ExpandableListAdapter mExpandableListAdapter = null;
	private BeepManager mBeepManager;
	/**
	 * True while mLiveVideoViewerManager is registered as a DataUpdater observer. onResume sets it
	 * after registering, and progressStop clears it after unregistering. While it is true,
	 * onResume skips re-initialisation and restoreLiveStatus is allowed to run.
	 */
	private boolean isRegister = false;
	/**
	 * Set by playVideoByNotification; the next full onResume then skips the delayed layout restore
	 * and clears it again, so it affects exactly one resume.
	 */
	private boolean isPush = false;
	private Handler mHandler;
	/**
	 * Set and cleared by the enter and leave full-screen buttons. It picks which quality button
	 * anchors the popup, and it gates showToolBar and setJoystickBarState.
	 */
	private boolean isFullScreen = false;
	private boolean isFullScreenPTZ = false;

	public boolean isOPenPTZ = false;
	private Button mDualTalkBtn, mHideDeviceListBtn, mCaptureBtn, mPlayRecord,
			mQualityBtn, mFavoriteBtn, mStopOnePlayBtn, mStopAllPlayBtn,
			mSoundBtn, mPageModeBtn, mPrePageBtn, mNextPageBtn, mInFullPlayBtn,
			mHidePTZBtn, mOutFullPlayBtn, mFullScreenCaptureBtn,
			mFullScreenQualityBtn, mFullScreenFavoriteBtn,
			mFullScreenStopOnePlayBtn, mFullScreenresumePlayBtn,
			mFullScreenStopAllPlayBtn, mFullScreenSoundBtn,
			mFullScreenPageModeBtn, mFullScreenDualTalkBtn, mFullScreenPrePageBtn,
			mFullScreenNextPageBtn,
			mFullScreenPTZPresetBtn, mFullScreenPTZZoomBtn,
			mFullScreenPTZFocusBtn, mFullScreenPTZIrisBtn,
			mFullScreenPTZBackBtn, mFullScreenPlayRecord,
			mFullScreenHidePTZBtn, mFullScreenHideDeviceListBtn;
	FrameLayout mDeviceListFrameLayout;
	/**
	 * PTZ speed passed to every operateDirection call; starts at 50 and is replaced by the
	 * full-screen slider value, or by the seek bar listener when tracking ends.
	 */
	private int ptzSpeed = 50;
	private QPPopupDialog mQualityPopupWindow;
	private QPPopupDialog mPageModePopupWindow;
	private DevicesManager mDevicesManager;
	private SCDevice mScDevice;
	private DataUpdater mDataUpdater;
	private DBhelper mDBhelper;
	/**
	 * Static count of one-second ticks of message 184; when it reaches 5 the full-screen PTZ tools
	 * are hidden, and clicks or slider changes set it back to 0 to keep them up.
	 */
	public static int ptzRecLen = 0;
	/**
	 * Static flag that is true from start-up and after onStop, and false once onResume has run.
	 */
	public static boolean isLiveToStop = true;
	private Slider mSeekBar;
	/**
	 * Grid position of the window that last reported stream type 4 through message 1122; messages
	 * 195 and 196 stop or reopen that window.
	 */
	public int zeroChannelPosition;

	/**
	 * 36 grid windows; getOperationPos, setReplayBtnGone and getRefreshBtnPos read adapter items 0
	 * to 35, so the adapter must provide at least that many.
	 */
	private int allWindowCount = 4 * 9;
	VideoViewerLayoutGroup mLiveViewPager;

	private Joystick mJoystick;
	private ImageView mArrowLeft, mArrowLeftUp, mArrowLeftDown, mArrowRight,
			mArrowRightUp, mArrowRightDown, mArrowUp, mArrowDown;
	/**
	 * Read in initDragView, where it may still be 0 if the layout has not been measured; the
	 * device-list and PTZ click branches read it again before using it for pager offsets.
	 */
	private int mDeviceListFrameLayoutWidth;

	PTZToolLayout mPtzToolLayout;
	private int mPtzToolLayoutWidth;

	private PTZPresetDialog mPTZPresetDialog;
	private PTZZoomDialog mPTZZoomDialog;
	private PTZFocusDialog mPTZFocusDialog;
	private PTZLrisDialog mPTZLrisDialog;

	private LinearLayout mFullScreenLiveToolBar, mLiveToolBar,
			mFullScreenPTZToolBar;
	private RelativeLayout mRxcamTitlebar;
	private RelativeLayout mMenuLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching; the init methods later find all views through
		// getActivity().findViewById, which also reaches the activity's own title bar and menu
		// layout.
		return inflater.inflate(R.layout.live_view, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The handler is created first because initPlayTool gives it to the joystick, and onResume
		// gives it to both managers.
		mHandler = new ProcessHandler(this);
		mLiveVideoViewerManager = PlayVideoViewerManager.getInstance();
		mLiveDualTalkManager = DualTalkManager.getInstance();

		// Order matters: the list and drag views need mLiveVideoViewerManager set above, and
		// setDevListBtnIcon and setPTZBtnIcon read the layouts that initDragView looks up.
		initDevice();
		initListView();
		initDragView();
		initPlayTool();

		setDevListBtnIcon();
		setPTZBtnIcon();

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		isLiveToStop = false;
		// A resume while still registered (progressStop has not run since the last full resume)
		// keeps the existing grid and managers as they are.
		if (isRegister) {
			super.onResume();
		} else {
			// The managers are re-initialised with this fragment's handler, so their callbacks
			// arrive in ProcessHandler.handleMessage.
			mLiveVideoViewerManager.init(mHandler, getActivity(), 0);
			mLiveVideoViewerManager.setSync(false);
			mLiveDualTalkManager.init(mHandler, getActivity(), mScDevice);

			// The pager and grid adapter are rebuilt on each full resume, because onStop removes
			// all views from the pager.
			initPageView();

			if (!isRegister) {
				mDataUpdater.registerObserver(mLiveVideoViewerManager);
				isRegister = true;
			}

			mBeepManager.updatePrefs();
			// The device groups are reloaded from DevicesManager or the database, so channels and
			// favorites changed while stopped show up.
			getAllDevices();
			mExpandableListAdapter.notifyDataSetChanged();
			if (!isPush) {
				// restore the saved live layout shortly after resuming
				mHandler.sendEmptyMessageDelayed(148, 1000L);
			} else {
				// Clearing the flag here means only the first resume after a notification skips
				// the restore.
				isPush = false;
			}

			super.onResume();
		}
	}

	/**
	 * Runs from message 148 one second after resume, so it first checks that the fragment is still
	 * attached and registered; a stop in between makes it a no-op.
	 */
	private void restoreLiveStatus() {
		if (getActivity() == null || !isRegister) {
			return;
		}

		// The saved layout is one string under "datalist" in the "live" preferences, split on ';'
		// into entries that the manager restores; for example "a;b" becomes two entries. The saved
		// current position is then selected again.
		SharedPreferences data = getActivity().getSharedPreferences("live", 0);
		String datatValue = data.getString("datalist", "").trim();

		if (!"".equals(datatValue)) {
			String[] dataArray = datatValue.split(";");
			if (dataArray != null && dataArray.length > 0) {
				mLiveVideoViewerManager.restoreLiveStatus(dataArray);
				mLiveVideoViewerManager
						.itemPositionClick(mLiveVideoViewerManager
								.getCurrPosition());
			}
		} else {
			// With nothing saved, window 0 becomes the selected window.
			mLiveVideoViewerManager.itemPositionClick(0);
		}
	}

	@Override
	public void onStop() {
		// The flag is set before anything else so that other code sees the stopped state while
		// teardown runs.
		isLiveToStop = true;
		super.onStop();

		// The layout is saved before progressStop stops every view, so the saved state still
		// reflects what was playing; progressStop saves again.
		saveLiveStatus();
		// setReplayBtnGone reads the grid adapter, which onResume created through initPageView, so
		// onStop relies on a prior full resume.
		setReplayBtnGone();
		// With flag 0 the dvr id is ignored and the dual-talk button is hidden on every played
		// window before the talker is reset.
		setVideoViewButtonFloat(0, mDualTalkId);
		mLiveDualTalkManager.resetDualTalker();
		progressStop(false);
		// Emptying the pager forces initPageView to rebuild the grid on the next full resume.
		mLiveViewPager.removeAllViews();

		dismissPopupWindows();
	}

	@Override
	public void onDestroy() {
		// mFullScreenLiveToolBar is assigned only by initDragView, so the guard skips the tool bar
		// reset when that lookup never happened.
		if (mFullScreenLiveToolBar != null) {
			mLiveVideoViewerManager.showFullToolBar(false);
			mFullScreenLiveToolBar.setVisibility(View.GONE);
		}
		mLiveVideoViewerManager.cleanViewPagers();
		super.onDestroy();
	}

	/**
	 * Public so the host can stop playback on exit. isExit chooses exitStopAllPlayVideoViews over
	 * stopAllPlayVideoViews, and in both cases the relay timer tasks are cleared afterwards.
	 */
	public void progressStop(boolean isExit) {
		saveLiveStatus();
		if (isExit) {
			mLiveVideoViewerManager.exitStopAllPlayVideoViews();
		} else {
			mLiveVideoViewerManager.stopAllPlayVideoViews();
		}
		mLiveVideoViewerManager.clearRelayPlayTimerTaskList();

		// Unregistering only when registered lets onStop and an exit call both run without a
		// second unregister, and the cleared flag makes the next onResume re-initialise.
		if (isRegister) {
			mDataUpdater.unRegisterObserver(mLiveVideoViewerManager);
			isRegister = false;
		}
	}

	/**
	 * Each singleton is fetched once per fragment instance; DataUpdater is attached to SCDevice
	 * only on the first assignment, which needs mScDevice fetched just before it.
	 */
	private void initDevice() {
		if (mBeepManager == null) {
			mBeepManager = new BeepManager(getActivity(), true);
		}
		if (mDevicesManager == null) {
			mDevicesManager = DevicesManager.getInstance(getActivity());
		}
		if (mScDevice == null) {
			mScDevice = SCDevice.getInstance();
		}
		if (mDataUpdater == null) {
			mDataUpdater = DataUpdater.getInstance();
			mScDevice.setDataUpdater(mDataUpdater);
		}
		if (mDBhelper == null) {
			mDBhelper = DBhelper.getInstance(getActivity());
		}
		// Marks the database helper as being in live mode on every call, including when the helper
		// was already cached.
		mDBhelper.setLive(true);
	}

	private void initListView() {
		mDragExpandableListView = (DragExpandableListView) getActivity()
				.findViewById(R.id.device_list_expandble);
		// The list and the viewer manager are given references to each other's side (manager to
		// list, adapter to manager), so drags from the list and favorite changes in the manager
		// reach the same adapter.
		mDragExpandableListView
				.setLiveVideoViewerManager(mLiveVideoViewerManager);

		Drawable drawable = getResources().getDrawable(
				R.drawable.devices_list_selector);
		mDragExpandableListView.setSelector(drawable);

		mExpandableListAdapter = new ExpandableListAdapter(getActivity(),
				mListGroups);
		// The adapter is told which mode it serves by passing true.
		mExpandableListAdapter.setFlagLiveOrPlayback(true);

		mDragExpandableListView.setAdapter(mExpandableListAdapter);
		mLiveVideoViewerManager.setExpandableListAdapter(mExpandableListAdapter);
	}

	private void initDragView() {
		mRxcamTitlebar = (RelativeLayout) getActivity().findViewById(
				R.id.rxcam_titlebar);
		mMenuLayout = (RelativeLayout) getActivity().findViewById(
				R.id.menu_layout);

		mDeviceListFrameLayout = (FrameLayout) getActivity().findViewById(
				R.id.live_devicelist_layout);
		// This width is 0 before the first layout pass; the click handlers use a fresh reading.
		mDeviceListFrameLayoutWidth = mDeviceListFrameLayout.getWidth();
		mPtzToolLayout = (PTZToolLayout) getActivity().findViewById(
				R.id.live_ptz_layout);
		// The PTZ layout sends its commands through the same viewer manager as the grid.
		mPtzToolLayout.setLiveVideoViewerManager(mLiveVideoViewerManager);

		mFullScreenLiveToolBar = (LinearLayout) getActivity().findViewById(
				R.id.full_screen_live_tool_bar);
		mLiveToolBar = (LinearLayout) getActivity().findViewById(
				R.id.live_tool_bar);

		mFullScreenPTZToolBar = (LinearLayout) getActivity().findViewById(
				R.id.full_screen_ptz_tool_bar);
	}

	private void setDevListBtnIcon() {
		if (mDeviceListFrameLayout.getVisibility() == View.GONE) {
		}
	}

	private void setPTZBtnIcon() {
		if (mPtzToolLayout.getVisibility() == View.GONE) {
		}
	}

	/**
	 * Every button, normal and full-screen, shares onClickListener, which dispatches on the view
	 * id; matching normal and full-screen ids go to the same branch.
	 */
	private void initPlayTool() {
		mHideDeviceListBtn = (Button) getActivity().findViewById(
				R.id.live_hide_devicelist_btn);
		mHideDeviceListBtn.setOnClickListener(onClickListener);
		mCaptureBtn = (Button) getActivity().findViewById(R.id.live_capture_btn);
		mCaptureBtn.setOnClickListener(onClickListener);
		mPlayRecord = (Button) getActivity().findViewById(R.id.live_record_btn);
		mPlayRecord.setOnClickListener(onClickListener);
		mQualityBtn = (Button) getActivity().findViewById(R.id.live_quality_btn);
		mQualityBtn.setOnClickListener(onClickListener);
		mFavoriteBtn = (Button) getActivity().findViewById(
				R.id.live_favorite_btn);
		mFavoriteBtn.setOnClickListener(onClickListener);
		mStopOnePlayBtn = (Button) getActivity().findViewById(
				R.id.live_play_one_btn);
		mStopOnePlayBtn.setOnClickListener(onClickListener);
		mStopAllPlayBtn = (Button) getActivity().findViewById(
				R.id.live_stop_all_btn);
		mStopAllPlayBtn.setOnClickListener(onClickListener);
		mSoundBtn = (Button) getActivity().findViewById(R.id.live_sound_btn);
		mSoundBtn.setOnClickListener(onClickListener);
		mPageModeBtn = (Button) getActivity()
				.findViewById(R.id.live_page_mode_btn);
		mPageModeBtn.setOnClickListener(onClickListener);
		mPrePageBtn = (Button) getActivity().findViewById(R.id.live_pre_page_btn);
		mPrePageBtn.setOnClickListener(onClickListener);
		mNextPageBtn = (Button) getActivity()
				.findViewById(R.id.live_next_page_btn);
		mNextPageBtn.setOnClickListener(onClickListener);
		mInFullPlayBtn = (Button) getActivity().findViewById(
				R.id.in_fullplay_screen_btn);
		mInFullPlayBtn.setOnClickListener(onClickListener);
		mHidePTZBtn = (Button) getActivity()
				.findViewById(R.id.live_show_ptz_btn);
		mHidePTZBtn.setOnClickListener(onClickListener);
		mDualTalkBtn = (Button) getActivity().findViewById(R.id.dual_talker_btn);
		mDualTalkBtn.setOnClickListener(onClickListener);

		mFullScreenCaptureBtn = (Button) getActivity().findViewById(
				R.id.fullscreen_live_capture_btn);
		mFullScreenCaptureBtn.setOnClickListener(onClickListener);
		mFullScreenPlayRecord = (Button) getActivity().findViewById(
				R.id.fullscreen_live_record_btn);
		mFullScreenPlayRecord.setOnClickListener(onClickListener);
		mFullScreenQualityBtn = (Button) getActivity().findViewById(
				R.id.fullscreen_live_quality_btn);
		mFullScreenQualityBtn.setOnClickListener(onClickListener);
		mFullScreenFavoriteBtn = (Button) getActivity().findViewById(
				R.id.fullscreen_live_favorite_btn);
		mFullScreenFavoriteBtn.setOnClickListener(onClickListener);
		mFullScreenStopOnePlayBtn = (Button) getActivity().findViewById(
				R.id.fullscreen_live_stop_one_btn);
		mFullScreenStopOnePlayBtn.setOnClickListener(onClickListener);
		mFullScreenresumePlayBtn = (Button) getActivity().findViewById(
				R.id.fullscreen_live_play_one_btn);
		mFullScreenresumePlayBtn.setOnClickListener(onClickListener);
		mFullScreenStopAllPlayBtn = (Button) getActivity().findViewById(
				R.id.fullscreen_live_stop_all_btn);
		mFullScreenStopAllPlayBtn.setOnClickListener(onClickListener);
		mFullScreenSoundBtn = (Button) getActivity().findViewById(
				R.id.fullscreen_live_sound_btn);
		mFullScreenSoundBtn.setOnClickListener(onClickListener);
		mFullScreenPageModeBtn = (Button) getActivity().findViewById(
				R.id.fullscreen_live_page_mode_btn);
		mFullScreenPageModeBtn.setOnClickListener(onClickListener);
		mFullScreenPrePageBtn = (Button) getActivity().findViewById(
				R.id.fullscreen_live_pre_page_btn);
		mFullScreenPrePageBtn.setOnClickListener(onClickListener);
		mFullScreenNextPageBtn = (Button) getActivity().findViewById(
				R.id.fullscreen_live_next_page_btn);
		mFullScreenNextPageBtn.setOnClickListener(onClickListener);
		mOutFullPlayBtn = (Button) getActivity().findViewById(
				R.id.out_fullplay_screen_btn);
		mOutFullPlayBtn.setOnClickListener(onClickListener);
		mFullScreenDualTalkBtn = (Button) getActivity().findViewById(
				R.id.fullscreen_dual_talker_btn);
		mFullScreenDualTalkBtn.setOnClickListener(onClickListener);
		mFullScreenHidePTZBtn = (Button) getActivity().findViewById(
				R.id.fullscreen_live_show_ptz_btn);
		mFullScreenHidePTZBtn.setOnClickListener(onClickListener);

		mFullScreenPTZBackBtn = (Button) getActivity().findViewById(
				R.id.fullscreen_ptz_back_btn);
		mFullScreenPTZBackBtn.setOnClickListener(onClickListener);
		mFullScreenPTZPresetBtn = (Button) getActivity().findViewById(
				R.id.fullscreen_ptz_preset__btn);
		mFullScreenPTZPresetBtn.setOnClickListener(onClickListener);
		mFullScreenPTZZoomBtn = (Button) getActivity().findViewById(
				R.id.fullscreen_ptz_zoom_btn);
		mFullScreenPTZZoomBtn.setOnClickListener(onClickListener);
		mFullScreenPTZFocusBtn = (Button) getActivity().findViewById(
				R.id.fullscreen_ptz_focus_btn);
		mFullScreenPTZFocusBtn.setOnClickListener(onClickListener);
		mFullScreenPTZIrisBtn = (Button) getActivity().findViewById(
				R.id.fullscreen_ptz_iris_btn);
		mFullScreenPTZIrisBtn.setOnClickListener(onClickListener);
		mFullScreenHideDeviceListBtn = (Button) getActivity().findViewById(
				R.id.fullscreen_live_hide_devicelist_btn);
		mFullScreenHideDeviceListBtn.setOnClickListener(onClickListener);

		mPTZPresetDialog = (PTZPresetDialog) getActivity().findViewById(
				R.id.ptz_ptzpresetdialog);
		// Each PTZ dialog is moved 60 pixels down from its layout position and sends its commands
		// through the shared viewer manager.
		mPTZPresetDialog.setY(60);
		mPTZZoomDialog = (PTZZoomDialog) getActivity().findViewById(
				R.id.ptz_ptzzoomdialog);
		mPTZZoomDialog.setY(60);
		mPTZFocusDialog = (PTZFocusDialog) getActivity().findViewById(
				R.id.ptz_ptzfocusdialog);
		mPTZFocusDialog.setY(60);
		mPTZLrisDialog = (PTZLrisDialog) getActivity().findViewById(
				R.id.ptz_ptzlrisdialog);
		mPTZLrisDialog.setY(60);
		mPTZPresetDialog.setLiveVideoViewerManager(mLiveVideoViewerManager);
		mPTZZoomDialog.setLiveVideoViewerManager(mLiveVideoViewerManager);
		mPTZFocusDialog.setLiveVideoViewerManager(mLiveVideoViewerManager);
		mPTZLrisDialog.setLiveVideoViewerManager(mLiveVideoViewerManager);

		mJoystick = (Joystick) getActivity().findViewById(R.id.ptz_joystick);
		// The joystick reports onDown, onDrag and onUp to this fragment and is also handed the
		// handler.
		mJoystick.setJoystickListener(this, mHandler);

		mSeekBar = (Slider) getActivity().findViewById(R.id.fullscreen_ptz_tool_seekbar);
		mSeekBar.setValue(ptzSpeed);
		// Moving the slider restarts the PTZ idle count, so the tools stay visible while the speed
		// is being set, and the new value is used by the next direction command.
		mSeekBar.setOnValueChangedListener(new Slider.OnValueChangedListener() {
			@Override
			public void onValueChanged(int value) {
				ptzRecLen = 0;
				ptzSpeed = value;
			}
		});


		// The full-screen resume button starts hidden; sound starts off and both sound buttons are
		// shown each time the tools are initialised.
		mFullScreenresumePlayBtn.setVisibility(View.GONE);

		isOpenAudio = false;
		mSoundBtn.setVisibility(View.VISIBLE);
		mFullScreenSoundBtn.setVisibility(View.VISIBLE);

		if (!isOpenAudio) {
		}
	}

	/**
	 * Returns without doing anything for a null or unused window. Otherwise it lazily creates the
	 * quality popup, closes the page-mode popup so only one is open, and anchors to the normal or
	 * full-screen quality button depending on isFullScreen. isAuto (message 10008) uses the
	 * auto-hiding variant; a button click uses showWindow. The popup then highlights the stream
	 * type of that window.
	 */
	private void showQualityPopupWindow(boolean isAuto,
			PlayVideoData playVideoData, View v) {
		if (playVideoData == null || !playVideoData.isUsed()) {
			return;
		}

		if (mQualityPopupWindow == null) {
			mQualityPopupWindow = new QPPopupDialog(getActivity(), mHandler,
					R.layout.quality_dialog);
		}
		if (!mQualityPopupWindow.isShowing()) {
			if (mPageModePopupWindow != null) {
				mPageModePopupWindow.dismiss();
			}
			if (playVideoData == null) {
				playVideoData = mLiveVideoViewerManager
						.getPlayVideoData(mLiveVideoViewerManager
								.getCurrPosition());
			}
			Button mQualityBtn;
			if (!isFullScreen) {
				mQualityBtn = this.mQualityBtn;
			} else {
				mQualityBtn = mFullScreenQualityBtn;
			}

			EyeHomeDevice dev = mDevicesManager
					.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			if (dev != null && dev.getDeviceType() != 2) {
			}
			if (isAuto) {
				mQualityPopupWindow.showAutoHideWindow(mQualityBtn, true);
			} else {
				mQualityPopupWindow.showWindow(mQualityBtn, true);
			}
			mQualityPopupWindow.setBtnTextColorByStreamType(playVideoData
					.getStreamType());
		}
	}

	private boolean getOPenPTZ() {
		return isOPenPTZ;
	}

	private void setOPenPTZ(boolean isOPenPTZ) {
		this.isOPenPTZ = isOPenPTZ;
	}

	/**
	 * Builds a fresh grid adapter that posts to the handler and uses the replay touch listener,
	 * and hands it with the pager to the viewer manager. The full page width is the screen width
	 * in pixels; a 1920-pixel-wide screen gives a full page width of 1920.
	 */
	private void initPageView() {
		mLiveViewPager = (VideoViewerLayoutGroup) getActivity().findViewById(
				R.id.pager);
		mLiveViewPager.removeAllViews();
		mDragGridViewAdapter = new DragGridViewAdapter(getActivity(), mHandler,
				onLiveRePlayImageBtnTouchListener);

		mLiveVideoViewerManager.initViewPager(mLiveViewPager,
				mDragGridViewAdapter);
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		mLiveViewPager.setmFullViewPageWidth(metric.widthPixels);
	}

	public PTZToolLayout getPTZToolLayout() {
		return mPtzToolLayout;
	}

	/**
	 * Only the selected window's update may recolour an open quality popup; updates for other
	 * positions and a closed popup are ignored.
	 */
	private void refreshQualityPopupWindow(int position) {
		if (position == mLiveVideoViewerManager.getCurrPosition()) {
			if (mQualityPopupWindow != null && mQualityPopupWindow.isShowing()) {
				PlayVideoData playVideoData = mLiveVideoViewerManager
						.getPlayVideoData(position);
				mQualityPopupWindow.setBtnTextColorByStreamType(playVideoData
						.getStreamType());
			}
		}
	}

	private void refreshStopAllBtnIcon() {
		if (mLiveVideoViewerManager.isExistPauseVideoViewInCurrPage()) {
		}
	}

	private void refreshStopBtnIcon(int position) {
		PlayVideoData playVideoData = mLiveVideoViewerManager
				.getPlayVideoData(position);
		if (playVideoData.isPause()) {
		}
	}

	/**
	 * Flag 0 shows the off image on both record buttons; any other value shows the on image. The
	 * favorite and dual-talk image setters below follow the same 0 versus non-zero rule.
	 */
	private void setRecordBtnImage(int flag) {
		if (flag == 0) {
			mPlayRecord.setBackgroundResource(R.drawable.record);
			mFullScreenPlayRecord.setBackgroundResource(R.drawable.record);
		} else {
			mPlayRecord.setBackgroundResource(R.drawable.record_on);
			mFullScreenPlayRecord.setBackgroundResource(R.drawable.record_on);
		}
	}

	private void setFavoriteBtnImage(int flag) {
		if (flag == 0) {
			mFavoriteBtn.setBackgroundResource(R.drawable.live_favorite);
			mFullScreenFavoriteBtn.setBackgroundResource(R.drawable.live_favorite);
		} else {
			mFavoriteBtn.setBackgroundResource(R.drawable.live_favorite_on);
			mFullScreenFavoriteBtn
					.setBackgroundResource(R.drawable.live_favorite_on);
		}
	}

	private void showToast(int resId) {
		// Shows the string for 2000 ms.
		CustomToast.makeText(getActivity(), resId, 2000, 0).show();
	}

	/**
	 * Message 108 carries the relay id under "ddnsid"; every relayed view of that id is stopped by
	 * the manager.
	 */
	private void stopRelayVideoViews(Bundle data) {
		String ddnsid = data.getString("ddnsid");
		mLiveVideoViewerManager.stopRelayPlayVideoInTask(ddnsid);
	}

	/**
	 * Message 136 carries the new password and the window to reopen. The password is stored for
	 * the device name first, so the onViewStopDrag call that reopens the channel at that position
	 * uses it.
	 */
	private void updatePasswdSuccessful(Bundle data) {
		showToast(R.string.msg_change_password_success);
		String passwd = data.getString("passwd");
		String deviceName = data.getString("deviceName");
		int channel = data.getInt("channel");
		int count = data.getInt("count");
		int position = data.getInt("position");
		boolean isNotOnlyShowTime = data.getBoolean("isNotOnlyShowTime");
		mLiveVideoViewerManager.updatePasswdByDeviceName(deviceName, passwd);
		mLiveVideoViewerManager.onViewStopDrag(deviceName, channel, count,
				position, -1, isNotOnlyShowTime);
	}

	private void refreshDeviceListView() {
		getAllDevices();
		mExpandableListAdapter.notifyDataSetChanged();
	}

	/**
	 * Groups are built in display order: a favorites group first when any favorite channel exists,
	 * then one group per device in array order. Devices come from the in-memory manager; when it
	 * has none they are loaded from the database and inserted into the manager.
	 */
	private void getAllDevices() {
		mListGroups.clear();
		EyeHomeDevice[] eyeHomeDevices = mDevicesManager.getAllDevices();
		if (eyeHomeDevices == null) {
			eyeHomeDevices = mDBhelper.getAllDevices();
			mDevicesManager.insertDevices(eyeHomeDevices);
		}
		if (eyeHomeDevices != null) {
			List<ChildInfo> listChilds = mDBhelper
					.loadFavoriteChannels(eyeHomeDevices);
			if (listChilds != null && listChilds.size() > 0) {
				GroupInfo listGroup = new GroupInfo(getString(R.string.title_favorites));
				listGroup.getListChilds().addAll(listChilds);
				listGroup.setFavorite(true);
				mListGroups.add(listGroup);
			}

			int size = eyeHomeDevices.length;
			for (int i = 0; i < size; i++) {
				String deviceName = eyeHomeDevices[i].getDeviceName();
				EyeHomeDevice eyeHomeDevice = mDevicesManager
						.getEyeHomeDeviceByDevName(deviceName);
				// a zero channel adds one extra entry to the channel list
				if (eyeHomeDevice != null
						&& eyeHomeDevice.getLoginRsp() != null
						&& eyeHomeDevice.getLoginRsp().getZeroChFlag() == 1) {
					// For example, a device whose login response reports 8 channels and zero flag
					// 1 gets 9 channels, so 9 child entries are loaded.
					eyeHomeDevice.setChannelNum(eyeHomeDevice.getLoginRsp()
							.getChannelNum() + 1);
				}
				// The channel count passed to loadChannelInfo decides how many child entries each
				// device group gets.
				int channels = eyeHomeDevice.getChannelNum();

				GroupInfo listGroup = new GroupInfo(deviceName);
				List<ChildInfo> childInfos = mDBhelper.loadChannelInfo(
						deviceName, channels);
				listGroup.getListChilds().addAll(childInfos);
				mListGroups.add(listGroup);
			}
		}

	}

	public void saveLiveStatus() {
		mLiveVideoViewerManager.saveLiveStatus();
	}

	/**
	 * Dvr id of the device in dual talk, or -1 when none; the dual-talk button sets it, and the
	 * stop paths use it to hide the dual-talk buttons.
	 */
	private int mDualTalkId = -1;

	/**
	 * Acts only in full screen. A visible joystick is hidden. A hidden joystick is shown only
	 * while the PTZ tool bar is up, and message 186 is posted for 5 s later; that message calls
	 * this method again, which hides the joystick if it is still shown.
	 */
	private void setJoystickBarState() {
		if (isFullScreen) {
			if (mJoystick.isShown()) {
				mJoystick.setVisibility(View.GONE);
			} else {
				if (mFullScreenPTZToolBar.getVisibility() == View.VISIBLE) {
					mJoystick.setVisibility(View.VISIBLE);
					mHandler.sendEmptyMessageDelayed(186, 5000L);
				}
			}
		}
	}

	/**
	 * Called with a device status broadcast. The groups are reloaded first, and any status other
	 * than login success collapses that device's group. The device position is shifted by one when
	 * a favorites group occupies index 0. For example, with favorites present, device position 2
	 * becomes group 3. A dvrId of 0 or less leaves groupPos at -1, and nothing is collapsed.
	 */
	public void progressReceive(Intent intent) {
		getAllDevices();
		Bundle data = intent.getExtras();
		int dvrId = data.getInt("dvrId");
		int status = data.getInt("status");
		if (status != PlayInfo.NetMsgLoginSuccess.getValue()) {
			int groupPos = -1;
			if (dvrId > 0) {
				groupPos = mDevicesManager.getEyeHomeDeviceInPos(dvrId);
			}
			if (groupPos > -1) {
				if (mListGroups != null && groupPos < mListGroups.size()) {
					GroupInfo listGroup = mListGroups.get(groupPos);
					if (listGroup.isFavorite()) {
						groupPos += 1;
					}
					else if (groupPos > 0) {
						GroupInfo listGroup1 = mListGroups.get(0);
						if (listGroup1.isFavorite()) {
							groupPos += 1;
						}
					}
				}
				mDragExpandableListView.collapseGroup(groupPos);
			}
		}

		mExpandableListAdapter.notifyDataSetChanged();
	}

	/**
	 * Remembers that playback came from a notification, so the next onResume does not restore the
	 * saved layout over it.
	 */
	public void playVideoByNotification(String deviceName, String channel,
			boolean isPush, int pushType) {
		this.isPush = isPush;
		mLiveVideoViewerManager.playVideoByNotification(deviceName, channel,
				pushType);
	}

	private void dismissPopupWindows() {
		if (mPageModePopupWindow != null) {
			mPageModePopupWindow.dismiss();
		}
		if (mQualityPopupWindow != null) {
			mQualityPopupWindow.dismiss();
		}
	}

	private void setDualTalkBtnImage(int flag) {
		if (flag == 0) {
			mDualTalkBtn.setBackgroundResource(R.drawable.live_dual_talker);
			mFullScreenDualTalkBtn
					.setBackgroundResource(R.drawable.live_dual_talker);
		} else {
			mDualTalkBtn.setBackgroundResource(R.drawable.live_dual_talker_on);
			mFullScreenDualTalkBtn
					.setBackgroundResource(R.drawable.live_dual_talker_on);
		}
	}

	/**
	 * With flag 1 the dual-talk button is shown on each played window whose data has the given dvr
	 * id. Any other flag hides it on every played window and ignores dvrId. Both loops cover
	 * positions 0 up to getAllVideoViewPlayedCount minus one.
	 */
	private void setVideoViewButtonFloat(int flag, int dvrId) {
		if (flag == 1) {
			int count = mLiveVideoViewerManager.getAllVideoViewPlayedCount();
			for (int i = 0; i < count; i++) {
				PlayVideoData playVideoData = mLiveVideoViewerManager
						.getPlayVideoData(i);
				if (playVideoData != null && playVideoData.getDvrId() == dvrId) {
					VideoViewerLayout videoViewer = mLiveVideoViewerManager
							.getVideoViewerLayout(i);
					videoViewer.showDualTalkBtn();
				}
			}
		} else {
			int count = mLiveVideoViewerManager.getAllVideoViewPlayedCount();
			for (int i = 0; i < count; i++) {
				VideoViewerLayout videoViewer = mLiveVideoViewerManager
						.getVideoViewerLayout(i);
				videoViewer.hideDualTalkBtn();
			}
		}
	}

	/**
	 * Shows or hides the dual-talk button on one window; showing needs play data at that position.
	 * Afterwards, if the manager reports that not all views are played, the dual-talk image and
	 * talker are reset.
	 */
	private void setSelVideoViewButtonFloat(int flag, int pos) {
		VideoViewerLayout videoViewer = mLiveVideoViewerManager
				.getVideoViewerLayout(pos);
		if (flag == 1) {
			if (mLiveVideoViewerManager.getPlayVideoData(pos) != null) {
				videoViewer.showDualTalkBtn();
			}
		} else {
			videoViewer.hideDualTalkBtn();
		}
		if (!mLiveVideoViewerManager.checkAllVideoViewIsPlayed()) {
			setDualTalkBtnImage(0);
			mLiveDualTalkManager.resetDualTalker();
		}
	}

	/**
	 * Message 174 calls this with arg2 as the flag and arg1 as the position; flag 1 shows that
	 * window's replay button, any other value hides it.
	 */
	private void setVideoViewPlayFloat(int flag, int position) {
		VideoViewerLayout videoViewer = mLiveVideoViewerManager
				.getVideoViewerLayout(position);
		ButtonIcon buttonIcon = videoViewer.getmReplayBtn();

		if (flag == 1) {
			buttonIcon.setVisibility(View.VISIBLE);
		} else {
			buttonIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Linear search of the 36 grid windows for the replay button whose Integer tag equals tag;
	 * returns its position, or -1 when none matches. Every replay button needs an Integer tag for
	 * the cast to succeed.
	 */
	public int getOperationPos(int tag) {
		for (int i = 0; i < allWindowCount; i++) {
			VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter
					.getItem(i);
			if (((Integer) videoViewLayout.getmReplayBtn().getTag()).intValue() == tag) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Hides the replay button on all 36 windows, used when the fragment stops.
	 */
	private void setReplayBtnGone() {
		for (int i = 0; i < allWindowCount; i++) {
			VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter
					.getItem(i);
			videoViewLayout.getmReplayBtn().setVisibility(View.GONE);
		}
	}

	/**
	 * Same search as getOperationPos, but it matches the tag of each window's live refresh button.
	 */
	public int getRefreshBtnPos(int tag) {
		for (int i = 0; i < allWindowCount; i++) {
			VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter
					.getItem(i);
			if (((Integer) videoViewLayout.getVideoViewer()
					.getmLiveRefreshBtn().getTag()).intValue() == tag) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * An inner class, so most cases read the fragment's fields directly; the weakly held fragment
	 * is used only by cases 186, 189 and 190. Messages come from the managers, the joystick, the
	 * popups and this fragment's own delayed posts.
	 */
	class ProcessHandler extends Handler {
		WeakReference<LiveFragment> mWeakReference;

		public ProcessHandler(LiveFragment liveView) {
			mWeakReference = new WeakReference<LiveFragment>(liveView);
		}

		@Override
		public void handleMessage(Message msg) {
			Bundle updataData = msg.getData();
			// mLiveView is null once the fragment has been collected, and the three cases that use
			// it would then fail.
			LiveFragment mLiveView = mWeakReference.get();
			boolean isRelayMode = false;
			switch (msg.what) {
				case 15: {
					PlayVideoData playedVideoData = (PlayVideoData) msg.obj;
					if (playedVideoData != null) {
						// The played data is matched back to its grid position by dvr id, channel
						// and flag; a missing window (negative position) skips the success
						// handling and the icon refresh.
						int playedPosition = mLiveVideoViewerManager.getPlayVideoDataPos(
								playedVideoData.getDvrId(), playedVideoData.getChannel(),
								playedVideoData.getFlag());
						if (playedPosition >= 0) {
							mLiveVideoViewerManager.processPlayVideoViewSuccessful(playedVideoData);
							refreshStopBtnIcon(mLiveVideoViewerManager.getCurrPosition());
							refreshStopAllBtnIcon();
							refreshQualityPopupWindow(playedPosition);
						}
					}
					break;
				}
				case 133:
					showToast(R.string.msg_relay);
					break;
				case 108:
					stopRelayVideoViews(msg.getData());
					break;

				case 148:
					restoreLiveStatus();
					// After the saved windows are restored, the manager is asked to reapply
					// favorite state to the live windows.
					mLiveVideoViewerManager.liveIsFavorite();
					break;
				case 164:
					showToast(R.string.label_not_support_daul_talker);
					break;

				case 163:
					// arg1 is the on/off flag for both the button image and the per-window
					// dual-talk buttons, and arg2 is the dvr id they are shown for.
					setDualTalkBtnImage(msg.arg1);
					setVideoViewButtonFloat(msg.arg1, msg.arg2);
					break;

				case 165:
					showToast(R.string.label_daul_busy);
					break;

				case 166:
					showToast(R.string.ids_stream_not_support);
					break;

				case 130:
					showToast(R.string.msg_screenshot_save_succeed);
					// The snapshot message carries the window under "currPosition", whose snapshot
					// image the manager hides after the toast.
					int position = msg.getData().getInt("currPosition");
					mLiveVideoViewerManager.hideImageAfterSnapshot(position);
					break;
				case 157:
					if (mPageModePopupWindow != null) {
						// arg1 is the page mode whose button the popup highlights.
						mPageModePopupWindow.setModeBtnIconByMode(msg.arg1);
					}
					break;
				case 158:
					// arg1 equal to 1 shows the on image on both page-mode buttons, and any other
					// value shows the normal image; case 159 applies the same rule to the quality
					// buttons.
					if (msg.arg1 == 1) {
						mPageModeBtn.setBackgroundResource(R.drawable.live_page_mode_on);
						mFullScreenPageModeBtn
								.setBackgroundResource(R.drawable.live_page_mode_on);
					} else {
						mPageModeBtn.setBackgroundResource(R.drawable.live_page_mode);
						mFullScreenPageModeBtn.setBackgroundResource(R.drawable.live_page_mode);
					}
					break;
				case 159:
					if (msg.arg1 == 1) {
						mQualityBtn.setBackgroundResource(R.drawable.live_stream_turn_on);
						mFullScreenQualityBtn
								.setBackgroundResource(R.drawable.live_stream_turn_on);
					} else {
						mQualityBtn.setBackgroundResource(R.drawable.live_stream_turn);
						mFullScreenQualityBtn
								.setBackgroundResource(R.drawable.live_stream_turn);
					}
					break;
				case 171:
					// Posted 5 s after the page-mode popup opens; it closes the popup and resets
					// both icons even if the user already closed it.
					if (mPageModePopupWindow != null) {
						mPageModePopupWindow.dismiss();
					}
					mPageModeBtn.setBackgroundResource(R.drawable.live_page_mode);
					mFullScreenPageModeBtn.setBackgroundResource(R.drawable.live_page_mode);
					break;
				case 176:
					// Posted 5 s after the quality popup opens, with the same close-and-reset
					// behaviour.
					if (mQualityPopupWindow != null
							&& mQualityPopupWindow.isShowing()) {
						mQualityPopupWindow.dismiss();
					}
					mQualityBtn.setBackgroundResource(R.drawable.live_stream_turn);
					mFullScreenQualityBtn.setBackgroundResource(R.drawable.live_stream_turn);
					break;
				case 182:
					// hide the full screen tool bar after ten idle ticks
					recLen++;
					// Starting from recLen 0, the first tick arrives 5 s after it is posted and
					// makes recLen 1; ticks every second raise it to 9, and the tick that reaches
					// 10 hides the bar, about 14 s in total. Any click resets recLen and so
					// extends the time.
					if (recLen < 10) {
						Message message1 = mHandler.obtainMessage(182);
						mHandler.sendMessageDelayed(message1, 1000L);
					} else {
						getFullScreenLiveToolBar();
						mFullScreenLiveToolBar.setVisibility(View.GONE);
					}
					break;
				case 172:
					mLiveVideoViewerManager.getVideoViewerLayout(msg.arg1).getmReplayBtn().setVisibility(View.GONE);
					break;
				case 174:
					setVideoViewPlayFloat(msg.arg2, msg.arg1);
					break;
				case 10008:
					// Opens the auto-hiding quality popup for the window data carried in obj; the
					// null anchor view is not used.
					showQualityPopupWindow(true,
							(PlayVideoData) msg.obj, null);
					break;
				case 136:
					updatePasswdSuccessful(msg.getData());
					break;
				case 145:
					// arg1 is a window position whose stop icon and quality popup are refreshed.
					refreshStopBtnIcon(msg.arg1);
					refreshQualityPopupWindow(msg.arg1);
					break;
				case 146:
					refreshStopAllBtnIcon();
					break;
				case 147:

					// Stops the window at arg1 after a failed connection and reports it.
					mLiveVideoViewerManager.stopPlayVideoView(msg.arg1, false,
							false, true);
					showToast(R.string.connect_fail);
					break;
				case 109:
					PlayVideoData playVideoData = (PlayVideoData) msg.obj;
					if (playVideoData != null)
						mLiveVideoViewerManager.startRender(playVideoData);
					break;

				case 137:
					// arg1 is the new window width from which the grid views are laid out again.
					mLiveVideoViewerManager.refreshGridViewsAfterChangeWindowWidth(msg.arg1);
					break;
				case 140:
					mLiveVideoViewerManager.selectPlayVideoType(msg.arg1);
					break;
				case 106:
					showToast(R.string.msg_no_authority);
					break;
				case 107:
					showToast(R.string.channel_authority_limited);
					break;
				case 160:
					mLiveVideoViewerManager.stopViewPagerScorll(true);
					break;
				case 161:
					mLiveVideoViewerManager.stopViewPagerScorll(false);
					break;

				case 139:
					setRecordBtnImage(msg.arg1);
					break;
				case 132:
					showToast(R.string.msg_favorite_add);
					refreshDeviceListView();
					break;
				case 149:
					showToast(R.string.msg_favorite_del);
					refreshDeviceListView();
					break;
				case 167:
					setFavoriteBtnImage(msg.arg1);
					break;
				case 168:
					// Re-applies the current page with the pager's present width; the click
					// handlers post this when a side panel has not yet been measured.
					mLiveViewPager.setCurrentItem(mLiveViewPager.getCurrentItem(),
							mLiveViewPager.getWidth());
					break;

				case 131:
					showToast(R.string.no_sdcard);
					break;
				case 141:
					// arg1 is the requested number of windows per page. A different count, or the
					// same count other than 1, refreshes with (true, false, false); asking again
					// for the single-window mode passes (false, false, true).
					if (mLiveVideoViewerManager.getShowViews() != msg.arg1) {
						mLiveVideoViewerManager.selectedModeAndRefreshViews(msg.arg1, true, false, false);
					} else {
						if (msg.arg1 == 1) {
							mLiveVideoViewerManager.selectedModeAndRefreshViews(msg.arg1, false, false, true);
						} else {
							mLiveVideoViewerManager.selectedModeAndRefreshViews(msg.arg1, true, false, false);
						}
					}
					break;
				case 227:
					// isRelayMode defaults to false when the message carries no bundle, and it is
					// passed as the last stop argument.
					if (updataData != null) {
						isRelayMode = updataData.getBoolean("isRelayMode");
					}
					mLiveVideoViewerManager.stopPlayVideoView(msg.arg1, false,
							true, false, isRelayMode);
					break;
				case 134:
					mLiveVideoViewerManager.stopAllPlayVideoViews();
					break;
				case 193:
					setDualTalkBtnImage(0);
					setVideoViewButtonFloat(0, msg.arg2);
					break;
				case 135:
					// -1 means no window to stop, but the dual-talk button is still hidden for
					// arg1.
					if (msg.arg1 != -1) {
						mLiveVideoViewerManager.stopPlayVideoView(msg.arg1,
								true, true, true);
					}
					setSelVideoViewButtonFloat(0, msg.arg1);
					break;
				case 125:
					// arg1 is a dvr id; every view of that device is stopped before it is logged
					// out, so no stream is left on a logged-out device.
					if (msg.arg1 > -1) {
						mLiveVideoViewerManager.stopAllPlayVideoViewsInDev(msg.arg1);
						mScDevice.logoutDevice(msg.arg1);
					}
					break;
				case 16:
					PlayVideoData pushPlayVideoData = (PlayVideoData) msg.obj;
					if (pushPlayVideoData != null) {
						mLiveVideoViewerManager.processPlayVideoViewFail(
								pushPlayVideoData, true);
					}
					break;
				case 1122:
					PlayVideoData zero = (PlayVideoData) msg.obj;
					// Only a stream-type-4 report updates zeroChannelPosition; other reports leave
					// it unchanged.
					if (zero.getStreamType() == 4) {
						zeroChannelPosition = msg.arg1;
					}
					break;
				case 169:
					showToast(R.string.record_done);
					break;
				case 183:
					// stream type 4 is the zero channel, which has no PTZ arrows
					VideoViewerLayout mVideoViewerLayout = mLiveVideoViewerManager.getCurrVideoViewerLayout();
					PlayVideoData playVideoData1 = (PlayVideoData) msg.obj;
					if (playVideoData1.getStreamType() == 4) {
						mVideoViewerLayout.getmArrowLayout().setVisibility(View.GONE);
						isZero = true;
					} else {
						mVideoViewerLayout.getmArrowLayout().setVisibility(View.VISIBLE);
						isZero = false;
					}
					break;
				case 184:
					// hide the PTZ tools after five idle ticks
					ptzRecLen ++;
					// Message 184 is handled once straight away when the full-screen PTZ button is
					// pressed, which makes ptzRecLen 1; ticks one second apart raise it to 4, and
					// the tick that reaches 5 hides all PTZ tools about 4 s after the last reset.
					if(ptzRecLen < 5){
						Message message = mHandler.obtainMessage(184);
						mHandler.sendMessageDelayed(message, 1000L);
					}else{
						mJoystick.setVisibility(View.GONE);
						mPTZFocusDialog.setVisibility(View.GONE);
						mPTZLrisDialog.setVisibility(View.GONE);
						mPTZPresetDialog.setVisibility(View.GONE);
						mPTZZoomDialog.setVisibility(View.GONE);
						mFullScreenPTZToolBar.setVisibility(View.GONE);
						// Resetting the counter here lets the next opening of the PTZ bar start a
						// full countdown.
						ptzRecLen = 0;
					}
					break;
				case 186:
					mLiveView.setJoystickBarState();
					break;
				case 187:
					if (msg.arg1 == 0) {
						mStopOnePlayBtn.setBackgroundResource(R.drawable.remuseplayer_ipad);
						mFullScreenStopOnePlayBtn
								.setBackgroundResource(R.drawable.remuseplayer_ipad);
					} else {
						mFullScreenStopOnePlayBtn
								.setBackgroundResource(R.drawable.pl_btn_stop1_ipad);
						mStopOnePlayBtn.setBackgroundResource(R.drawable.pl_btn_stop1_ipad);
					}
					break;
				case 189:
					// Preset data goes to the docked PTZ tool layout when it is visible, otherwise
					// to the full-screen preset dialog.
					if(mLiveView.getPTZToolLayout().getVisibility() == View.VISIBLE){
						mLiveView.getPTZToolLayout().setmPresetData((PTZPresetData) msg.obj);
						mLiveView.getPTZToolLayout().setPtzPresetBtnStatus();
					} else {
						mLiveView.getPTZPresetDialog().setmPresetData((PTZPresetData) msg.obj);
						mLiveView.getPTZPresetDialog().setPtzPresetBtnStatus();
					}
					break;
				case 190:
					mLiveView.getPTZToolLayout().reSetPtzPresetBtnStatus();
					break;
				case 191:
					showToolBar();
					break;
				case 192:
					// Sends all eight directions at the current speed with final argument 1, while
					// joystick drags send the same commands with 0.
					mLiveVideoViewerManager
							.operateDirection(
									R.id.ptz_tool_arrow_left,
									ptzSpeed, 1);
					mLiveVideoViewerManager
							.operateDirection(
									R.id.ptz_tool_arrow_up,
									ptzSpeed, 1);
					mLiveVideoViewerManager
							.operateDirection(
									R.id.ptz_tool_arrow_down,
									ptzSpeed, 1);
					mLiveVideoViewerManager
							.operateDirection(
									R.id.ptz_tool_arrow_right,
									ptzSpeed, 1);
					mLiveVideoViewerManager
							.operateDirection(
									R.id.ptz_tool_arrow_left_down,
									ptzSpeed, 1);
					mLiveVideoViewerManager
							.operateDirection(
									R.id.ptz_tool_arrow_left_up,
									ptzSpeed, 1);
					mLiveVideoViewerManager
							.operateDirection(
									R.id.ptz_tool_arrow_right_up,
									ptzSpeed, 1);
					mLiveVideoViewerManager
							.operateDirection(
									R.id.ptz_tool_arrow_right_down,
									ptzSpeed, 1);
					break;
				case 194:
					PlayVideoData playVideoDataExit = mLiveVideoViewerManager.getPlayVideoData(mLiveVideoViewerManager.getCurrPosition());
					// The pager's exit flag follows whether the selected window is playing.
					if(playVideoDataExit.isPlayed()) {
						mLiveViewPager.setExitPlayVideo(true);
					} else {
						mLiveViewPager.setExitPlayVideo(false);
					}
					break;
				case 197:
					// arg1 equal to 0 sets the flag that makes cases 195 and 196 do nothing.
					isNoLoadingZeroChannel = msg.arg1 == 0 ? true : false;
					break;
				case 195:
					if (!isNoLoadingZeroChannel) {
						// Stops the recorded zero-channel window unless the position is -1, then
						// hides its dual-talk button.
						if (zeroChannelPosition != -1) {
							mLiveVideoViewerManager.stopPlayVideoView(zeroChannelPosition, true, true, true);
						}
						setSelVideoViewButtonFloat(0, zeroChannelPosition);
					}
					break;
				case 196:
						EyeHomeDevice dvr = mDevicesManager.getEyeHomeDeviceByDvrID(msg.arg1);
						if (!isNoLoadingZeroChannel) {
							// Reopens channel arg2 of the device with dvr id arg1 in the recorded
							// zero-channel window, passing 4 where the password path passes -1.
							mLiveVideoViewerManager.onViewStopDrag(dvr.getDeviceName(), msg.arg2, 1, zeroChannelPosition, 4, true);
						}
					break;
				default:
					break;
			}
		}

		private LinearLayout getFullScreenLiveToolBar() {
			return mFullScreenLiveToolBar;
		}
	}

	int flag = 0;
	/**
	 * Reacts only to ACTION_DOWN. The touched view's Integer tag is turned into a grid position,
	 * and that window is stopped or played. A true result switches the stop-all button to its
	 * open-all image. Returning false leaves the event unconsumed, so the view still gets its
	 * normal touch handling.
	 */
	View.OnTouchListener onLiveRePlayImageBtnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				int tag = (Integer) v.getTag();
				int pos = getOperationPos(tag);
				if (mLiveVideoViewerManager.stopOrPlayOne(pos)) {
					mStopAllPlayBtn
							.setBackgroundResource(R.drawable.live_open_allplay);
				}
				refreshStopAllBtnIcon();
			}

			return false;
		}
	};

	/**
	 * Set by message 183 to whether the selected window shows stream type 4.
	 */
	private boolean isZero;

	/**
	 * Keeps the latest progress and copies it into ptzSpeed only when tracking stops, so
	 * intermediate positions never reach the PTZ commands.
	 */
	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		int totalProgress = 0;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			ptzSpeed = totalProgress;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			totalProgress = progress;
		}
	};

	/**
	 * Set by message 197; while true, messages 195 and 196 leave the zero-channel window alone.
	 */
	private boolean isNoLoadingZeroChannel = false;
	/**
	 * Preset picker values remembered between the docked PTZ layout and the full-screen preset
	 * dialog; they start as 0, 0, 1 and are refreshed by setNumberPickerValue.
	 */
	public int numberPickerValue0, numberPickerValue1 = 0, numberPickerValue2 = 1;

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();

			// Every click restarts both idle counters, so using any button keeps the full-screen
			// tool bars visible.
			recLen = 0;
			LiveFragment.ptzRecLen = 0;

			if (id == R.id.live_hide_devicelist_btn
					|| id == R.id.fullscreen_live_hide_devicelist_btn) {
				// The width is measured before hiding, because a hidden panel would report its old
				// or zero width later.
				mDeviceListFrameLayoutWidth = mDeviceListFrameLayout
						.getWidth();
				dismissPopupWindows();

				if (mDeviceListFrameLayout.isShown()) {
					mDeviceListFrameLayout.setVisibility(View.GONE);
					// Hiding the list widens the page by the list width; for example, a 1200-pixel
					// page next to a 300-pixel list gives 1500.
					mLiveVideoViewerManager.setShowType(2);
					int distanceX = mLiveViewPager.getmNormalViewPageWidth() + mDeviceListFrameLayoutWidth;
					mLiveViewPager.setCurrentItem(mLiveViewPager.getCurrentItem(), distanceX);

					mHideDeviceListBtn.setBackgroundResource(R.drawable.live_dev_list_open);
					mFullScreenHideDeviceListBtn.setBackgroundResource(R.drawable.live_dev_list_open);
				} else {
					mDeviceListFrameLayout.setVisibility(View.VISIBLE);
					mPtzToolLayout.setVisibility(View.GONE);
					mLiveVideoViewerManager.setShowType(0);

					int distanceX = mLiveViewPager.getmNormalViewPageWidth();
					// If the list has not been measured yet, message 168 re-applies the page at
					// the pager's own width instead of using the normal page width.
					if (mDeviceListFrameLayout.getWidth() != 0) {
						mLiveViewPager.setCurrentItem(
								mLiveViewPager.getCurrentItem(), distanceX);
					} else if (mHandler != null) {
						// not laid out yet, so refresh the page from the handler
						mHandler.sendEmptyMessage(168);
					}

					mHideDeviceListBtn.setBackgroundResource(R.drawable.live_dev_list_close);
					mFullScreenHideDeviceListBtn.setBackgroundResource(R.drawable.live_dev_list_close);
					// Showing the device list also closes the PTZ panel, so the PTZ button icon is
					// reset.
					mHidePTZBtn.setBackgroundResource(R.drawable.live_ptz);
				}

				setDevListBtnIcon();
				setPTZBtnIcon();

			} else if (id == R.id.live_capture_btn
					|| id == R.id.fullscreen_live_capture_btn) {
				mLiveVideoViewerManager.doSnapCapture(mBeepManager);
			} else if (id == R.id.live_record_btn
					|| id == R.id.fullscreen_live_record_btn) {
				mLiveVideoViewerManager.doRecord();
			} else if (id == R.id.live_quality_btn
					|| id == R.id.fullscreen_live_quality_btn) {
				// Toggles the quality popup; after a successful open, message 176 closes it again
				// 5 s later. Opening does nothing for a window without used data.
				if (mQualityPopupWindow != null
						&& mQualityPopupWindow.isShowing()) {
					mQualityPopupWindow.dismiss();
					mQualityBtn.setBackgroundResource(R.drawable.live_stream_turn);
					mFullScreenQualityBtn
							.setBackgroundResource(R.drawable.live_stream_turn);
				} else {
					PlayVideoData playVideoData = mLiveVideoViewerManager
							.getPlayVideoData(mLiveVideoViewerManager
									.getCurrPosition());

					showQualityPopupWindow(false, playVideoData, v);
					if (mQualityPopupWindow != null
							&& mQualityPopupWindow.isShowing()) {
						mQualityBtn.setBackgroundResource(R.drawable.live_stream_turn_on);
						mFullScreenQualityBtn
								.setBackgroundResource(R.drawable.live_stream_turn_on);
						mHandler.sendEmptyMessageDelayed(176, 5000L);
					}
				}
			} else if (id == R.id.live_favorite_btn
					|| id == R.id.fullscreen_live_favorite_btn) {
				mLiveVideoViewerManager.addViewToFavorite();
				// The device list is redrawn so the favorites group reflects the change.
				mExpandableListAdapter.notifyDataSetChanged();
			} else if (id == R.id.live_play_one_btn
					|| id == R.id.fullscreen_live_stop_one_btn) {
				// Acts only when the selected window is playing. A true result from stopOrPlayOne
				// shows resume icons and the open-all image, and false shows stop icons.
				if (mLiveVideoViewerManager.isPlayedCurrVideoView()) {
					if (mLiveVideoViewerManager.stopOrPlayOne()) {
						mStopOnePlayBtn
								.setBackgroundResource(R.drawable.remuseplayer_ipad);
						mFullScreenStopOnePlayBtn
								.setBackgroundResource(R.drawable.remuseplayer_ipad);
						mStopAllPlayBtn.setBackgroundResource(R.drawable.live_open_allplay);
					} else {
						mStopOnePlayBtn
								.setBackgroundResource(R.drawable.pl_btn_stop1_ipad);
						mFullScreenStopOnePlayBtn
								.setBackgroundResource(R.drawable.pl_btn_stop1_ipad);
					    mStopAllPlayBtn
								.setBackgroundResource(R.drawable.live_stop_all);
					}
					refreshStopAllBtnIcon();
				}
			} else if (id == R.id.live_stop_all_btn
					|| id == R.id.fullscreen_live_stop_all_btn) {

				// Acts only when the current page has a played view and no paused relayed view. A
				// true result from stopOrPlayAll also ends dual talk, because the stopped views
				// can no longer carry it.
				if (!mLiveVideoViewerManager
						.isExistPauseRelayedVideoViewInCurrPage()
						&& mLiveVideoViewerManager
								.isExistPlayedVideoViewInCurrPage()) {

					if (mLiveVideoViewerManager.stopOrPlayAll()) {

						setVideoViewButtonFloat(0,
								mDualTalkId);
						mLiveDualTalkManager.resetDualTalker();
						mDualTalkBtn.setBackgroundResource(R.drawable.live_dual_talker);
						mStopAllPlayBtn.setBackgroundResource(R.drawable.live_open_allplay);
						mFullScreenStopAllPlayBtn.setBackgroundResource(R.drawable.live_open_allplay);
					} else {
						mStopAllPlayBtn.setBackgroundResource(R.drawable.live_stop_all);
						mFullScreenStopAllPlayBtn.setBackgroundResource(R.drawable.live_stop_all);
					}
					// The single-window stop icons are then synced to the selected window's paused
					// state.
					PlayVideoData playVideoData = mLiveVideoViewerManager
							.getPlayVideoData(mLiveVideoViewerManager
									.getCurrPosition());
					if (playVideoData.isPause()) {
						mStopOnePlayBtn
								.setBackgroundResource(R.drawable.remuseplayer_ipad);
						mFullScreenStopOnePlayBtn
								.setBackgroundResource(R.drawable.remuseplayer_ipad);
					} else {
						mStopOnePlayBtn
								.setBackgroundResource(R.drawable.pl_btn_stop1_ipad);
						mFullScreenStopOnePlayBtn
								.setBackgroundResource(R.drawable.pl_btn_stop1_ipad);
					}

				}
			} else if (id == R.id.live_sound_btn
					|| id == R.id.fullscreen_live_sound_btn) {
				// Ignored during dual talk, because the dual-talk branch controls the audio then.
				// isClickOpenSound records the user's own choice so dual talk can restore it
				// later.
				if (!mLiveDualTalkManager.isDuakTalking()) {
					if (isOpenAudio) {
						mSoundBtn.setBackgroundResource(R.drawable.sound_off);
						mFullScreenSoundBtn.setBackgroundResource(R.drawable.sound_off);
						isOpenAudio = false;
						isClickOpenSound = false;
					} else {
						mSoundBtn.setBackgroundResource(R.drawable.sound_on);
						mFullScreenSoundBtn.setBackgroundResource(R.drawable.sound_on);
						isOpenAudio = true;
						isClickOpenSound = true;
					}
					openSound(mLiveVideoViewerManager.getCurrPosition());
				}
			} else if (id == R.id.live_page_mode_btn
					|| id == R.id.fullscreen_live_page_mode_btn) {
				// The page-mode popup is created lazily and closes the quality popup when it
				// opens. It highlights the current window count and closes itself after 5 s
				// through message 171.
				if (mPageModePopupWindow == null) {
					mPageModePopupWindow = new QPPopupDialog(getActivity(),
							mHandler, R.layout.page_mode_dialog);
				}
				if (!mPageModePopupWindow.isShowing()) {
					if (mQualityPopupWindow != null) {
						mQualityPopupWindow.dismiss();
					}
					mPageModePopupWindow.showWindow(v, true);
					mPageModePopupWindow.setModeBtnIconByMode(mLiveVideoViewerManager.getShowViews());
					mPageModeBtn.setBackgroundResource(R.drawable.live_page_mode_on);
					mFullScreenPageModeBtn
							.setBackgroundResource(R.drawable.live_page_mode_on);
					mHandler.sendEmptyMessageDelayed(171, 5000L);
				} else {
					mPageModePopupWindow.dismiss();
					mPageModeBtn.setBackgroundResource(R.drawable.live_page_mode);
					mFullScreenPageModeBtn
							.setBackgroundResource(R.drawable.live_page_mode);
				}
			} else if (id == R.id.live_pre_page_btn
					|| id == R.id.fullscreen_live_pre_page_btn) {
				mLiveVideoViewerManager.gotoPrePage();
			} else if (id == R.id.live_next_page_btn
					|| id == R.id.fullscreen_live_next_page_btn) {
				mLiveVideoViewerManager.gotoNextPage();
			} else if (id == R.id.in_fullplay_screen_btn) {
				((FrameLayout) getActivity().findViewById(R.id.title_color_bg))
						.setVisibility(View.GONE);
				isFullScreen = true;
				dismissPopupWindows();

				mLiveVideoViewerManager.showFullToolBar(true);
				mDeviceListFrameLayout.setVisibility(View.GONE);
				mPtzToolLayout.setVisibility(View.GONE);
				mRxcamTitlebar.setVisibility(View.GONE);
				mMenuLayout.setVisibility(View.GONE);

				mFullScreenLiveToolBar.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessageDelayed(182, 5000L);

				mLiveToolBar.setVisibility(View.GONE);

				setDevListBtnIcon();
				setPTZBtnIcon();

				mLiveViewPager.setCurrentItem(mLiveViewPager.getCurrentItem(),
						mLiveViewPager.getmFullViewPageWidth());

				setNumberPickerValue(0);
			} else if (id == R.id.out_fullplay_screen_btn) {
				((FrameLayout) getActivity().findViewById(R.id.title_color_bg))
						.setVisibility(View.VISIBLE);
				isFullScreen = false;
				dismissPopupWindows();

				mLiveVideoViewerManager.showFullToolBar(false);
				mDeviceListFrameLayout.setVisibility(View.VISIBLE);
				mRxcamTitlebar.setVisibility(View.VISIBLE);
				mMenuLayout.setVisibility(View.VISIBLE);

				mFullScreenLiveToolBar.setVisibility(View.GONE);
				mLiveToolBar.setVisibility(View.VISIBLE);

				setDevListBtnIcon();
				mLiveViewPager.setCurrentItem(mLiveViewPager.getCurrentItem(), mLiveViewPager.getmNormalViewPageWidth());
				setNumberPickerValue(1);
			} else if (id == R.id.live_show_ptz_btn) {
				PlayVideoData playVideoData = mLiveVideoViewerManager
						.getPlayVideoData(mLiveVideoViewerManager
								.getCurrPosition());
				mDevicesManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());

				// Message 183 is posted first so the selected window's arrows match its stream
				// type, whether the panel then opens or not.
				Message msg = mHandler.obtainMessage();
				msg.what = 183;
				msg.obj = playVideoData;
				mHandler.sendMessage(msg);

				// Only a played or used window can open or close the docked PTZ panel.
				if (playVideoData.isPlayed() || playVideoData.isUsed()) {
					setOPenPTZ(true);
					mDeviceListFrameLayoutWidth = mDeviceListFrameLayout
							.getWidth();
					dismissPopupWindows();

					if (mPtzToolLayout.isShown()) {
						// Closing saves the docked picker values before the panel is hidden.
						setNumberPickerValue(0);
						mPtzToolLayout.setVisibility(View.GONE);
						mDeviceListFrameLayout.setVisibility(View.VISIBLE);
						mLiveVideoViewerManager.setShowType(0);
						mHidePTZBtn
								.setBackgroundResource(R.drawable.live_ptz);
						int distanceX = mLiveViewPager
								.getmNormalViewPageWidth();
						mLiveViewPager.setCurrentItem(
								mLiveViewPager.getCurrentItem(), distanceX);
					} else {
						mPtzToolLayout.setVisibility(View.VISIBLE);
						mPtzToolLayout.setNumberPickerValue(numberPickerValue0, numberPickerValue1, numberPickerValue2);
						mPtzToolLayoutWidth = mPtzToolLayout.getWidth();

						mDeviceListFrameLayout.setVisibility(View.GONE);
						mLiveVideoViewerManager.setShowType(1);
						mHidePTZBtn
								.setBackgroundResource(R.drawable.live_ptz_on);
						// Opening narrows the page by the PTZ panel's extra width over the device
						// list; for example 1200 - (400 - 300) = 1100. A panel not yet measured
						// (width 0) falls back to message 168.
						int distanceX = mLiveViewPager
								.getmNormalViewPageWidth()
								- (mPtzToolLayoutWidth - mDeviceListFrameLayoutWidth);
						if (mPtzToolLayout.getWidth() != 0) {
							mLiveViewPager.setCurrentItem(
									mLiveViewPager.getCurrentItem(), distanceX);
						} else if (mHandler != null) {
							mHandler.sendEmptyMessage(168);
						}
					}

					setDevListBtnIcon();
					setPTZBtnIcon();

					// The selected channel's preset data is fetched by dvr id and channel mask and
					// posted as message 189, which fills the docked panel because it is now
					// visible.
					PTZPresetData presetData = mScDevice.getPTZPresetParam(playVideoData.getDvrId(), AppUtil.channelToChannelMask(playVideoData.getChannel()));
					if (mHandler != null) {
						Message ptzmsg = mHandler.obtainMessage();
						ptzmsg.obj = presetData;
						ptzmsg.what = 189;
						mHandler.sendMessage(ptzmsg);
					}
				}
			} else if (id == R.id.dual_talker_btn
					|| id == R.id.fullscreen_dual_talker_btn) {
				// Needs a known device and a window that is not paused, and returns early when the
				// device has no login response. A show tag of 0 only reports that dual talk is
				// unsupported. Tag 1 toggles the talker, and any other non-zero tag only re-syncs
				// the audio state below.
				PlayVideoData playVideoData = mLiveVideoViewerManager.getPlayVideoData(mLiveVideoViewerManager.getCurrPosition());
				EyeHomeDevice dev = mDevicesManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
				if (dev != null && !playVideoData.isPause()) {
					if (dev.getLoginRsp() == null) {
						return;
					}
					int showTag = dev.getLoginRsp().getDualtalkShowTag();
					if (showTag == 0) {
						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							msg.what = 164;
							mHandler.sendMessage(msg);
						}
						return;
					} else {
						if (showTag == 1) {
							mLiveDualTalkManager.doDualtalk(playVideoData.getDvrId());
						}

						// live audio is muted while talking and restored afterwards
						if (mLiveDualTalkManager.isDuakTalking()) {
							mDualTalkId = playVideoData.getDvrId();
							// The sound buttons change only if the user had turned sound on, so a
							// user who had it off keeps it off after talking ends.
							if (isClickOpenSound) {

								mSoundBtn.setBackgroundResource(R.drawable.sound_off);
								mFullScreenSoundBtn.setBackgroundResource(R.drawable.sound_off);
								isOpenAudio = false;
							}
						} else {
							mDualTalkId = -1;
							if (isClickOpenSound) {

								mSoundBtn.setBackgroundResource(R.drawable.sound_on);
								mFullScreenSoundBtn.setBackgroundResource(R.drawable.sound_on);
								isOpenAudio = true;
							}
						}

						// Re-sends the mute state for the selected window, 0 when audio is on and
						// -1 when it is off.
						if (playVideoData != null && playVideoData.isUsed()) {
							int type = 0;
							if (!isOpenAudio) {
								type = -1;
							}

							mScDevice.liveMute(playVideoData.getDvrId(),
									playVideoData.getChannel(), type);
						}
					}
				}
			} else if (id == R.id.fullscreen_live_show_ptz_btn) {
				LiveFragment.ptzRecLen = 0;
				PlayVideoData playVideoData = mLiveVideoViewerManager
						.getPlayVideoData(mLiveVideoViewerManager
								.getCurrPosition());
				mDevicesManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
				// Only a played or used window swaps the full-screen bar for the PTZ bar and
				// joystick. The pending countdown is removed before a new one starts, so two tick
				// chains never raise ptzRecLen twice per second.
				if (playVideoData.isPlayed() || playVideoData.isUsed()) {
					Message msg = mHandler.obtainMessage();
					msg.what= 183;
					msg.obj = playVideoData;
					mHandler.sendMessage(msg);
					mFullScreenLiveToolBar.setVisibility(View.GONE);

					mFullScreenPTZToolBar.setVisibility(View.VISIBLE);
					mJoystick.setVisibility(View.VISIBLE);

					mHandler.removeMessages(184);
					mHandler.sendEmptyMessage(184);
				}
			} else if (id == R.id.fullscreen_ptz_back_btn) {
				LiveFragment.ptzRecLen = 0;
				// Going back shows the live bar again and hides the PTZ bar, the joystick and all
				// four PTZ dialogs.
				mFullScreenLiveToolBar.setVisibility(View.VISIBLE);
				mFullScreenPTZToolBar.setVisibility(View.GONE);
				mJoystick.setVisibility(View.GONE);
				mPTZPresetDialog.setVisibility(View.GONE);
				mPTZZoomDialog.setVisibility(View.GONE);
				mPTZFocusDialog.setVisibility(View.GONE);
				mPTZLrisDialog.setVisibility(View.GONE);
			} else if (id == R.id.fullscreen_ptz_preset__btn) {
				// The countdown restarts one second later even when the window has no used data
				// and the click returns early.
				LiveFragment.ptzRecLen = 0;
				mHandler.removeMessages(184);
				Message message = new Message();
				message.what = 184;
				mHandler.sendMessageDelayed(message, 1000L);
				PlayVideoData playVideoData = mLiveVideoViewerManager.getPlayVideoData(mLiveVideoViewerManager.getCurrPosition());
				if (playVideoData == null || !playVideoData.isUsed()) {
					return;
				}
				// The four PTZ dialogs are exclusive: opening one sets its button to the on image,
				// resets the other three buttons and hides their dialogs. Closing the preset
				// dialog saves its pickers, and opening it loads the remembered values and
				// requests fresh preset data through message 189.
				if (mPTZPresetDialog.getVisibility() == View.VISIBLE){
					mFullScreenPTZPresetBtn.setBackgroundResource(R.drawable.live_ptz_preset);
					mPTZPresetDialog.setVisibility(View.GONE);
					setNumberPickerValue(1);
				}else {
					mFullScreenPTZPresetBtn.setBackgroundResource(R.drawable.live_ptz_preset_on);
					mFullScreenPTZZoomBtn.setBackgroundResource(R.drawable.live_ptz_zoom);
					mFullScreenPTZFocusBtn.setBackgroundResource(R.drawable.live_ptz_focus);
					mFullScreenPTZIrisBtn.setBackgroundResource(R.drawable.live_ptz_iris);
					mJoystick.setVisibility(View.VISIBLE);
					mPTZPresetDialog.setVisibility(View.VISIBLE);
					mPTZPresetDialog.setNumberPickerValue(numberPickerValue0, numberPickerValue1, numberPickerValue2);
					mPTZZoomDialog.setVisibility(View.GONE);
					mPTZFocusDialog.setVisibility(View.GONE);
					mPTZLrisDialog.setVisibility(View.GONE);
					PTZPresetData presetData = mScDevice.getPTZPresetParam(playVideoData.getDvrId(), AppUtil.channelToChannelMask(playVideoData.getChannel()));
					if ((mHandler != null)) {
						Message ptzmsg = mHandler.obtainMessage();
						ptzmsg.obj = presetData;
						ptzmsg.what = 189;
						mHandler.sendMessage(ptzmsg);
					}
				}
			} else if (id == R.id.fullscreen_ptz_zoom_btn) {
				LiveFragment.ptzRecLen = 0;
				mHandler.removeMessages(184);
				Message message = new Message();
				message.what = 184;
				mHandler.sendMessageDelayed(message, 1000L);
				PlayVideoData playVideoData = mLiveVideoViewerManager.getPlayVideoData(mLiveVideoViewerManager.getCurrPosition());
				if (playVideoData == null || !playVideoData.isUsed()) {
					return;
				}
				// Same toggle as the preset branch, for the zoom dialog, without picker values or
				// preset data.
				if (mPTZZoomDialog.getVisibility() == View.VISIBLE) {
					mFullScreenPTZZoomBtn.setBackgroundResource(R.drawable.live_ptz_zoom);
					mPTZZoomDialog.setVisibility(View.GONE);
				}else {
					mFullScreenPTZZoomBtn.setBackgroundResource(R.drawable.live_ptz_zoom_on);
					mFullScreenPTZPresetBtn.setBackgroundResource(R.drawable.live_ptz_preset);
					mFullScreenPTZFocusBtn.setBackgroundResource(R.drawable.live_ptz_focus);
					mFullScreenPTZIrisBtn.setBackgroundResource(R.drawable.live_ptz_iris);
					mPTZZoomDialog.setVisibility(View.VISIBLE);
					mPTZPresetDialog.setVisibility(View.GONE);
					mPTZFocusDialog.setVisibility(View.GONE);
					mPTZLrisDialog.setVisibility(View.GONE);
					mJoystick.setVisibility(View.VISIBLE);
				}
			} else if (id == R.id.fullscreen_ptz_focus_btn) {
				LiveFragment.ptzRecLen = 0;
				mHandler.removeMessages(184);
				Message message = new Message();
				message.what = 184;
				mHandler.sendMessageDelayed(message, 1000L);
				PlayVideoData playVideoData = mLiveVideoViewerManager.getPlayVideoData(mLiveVideoViewerManager.getCurrPosition());
				if (playVideoData == null || !playVideoData.isUsed()) {
					return;
				}
				// Same toggle, for the focus dialog.
				if (mPTZFocusDialog.getVisibility() == View.VISIBLE) {
					mFullScreenPTZFocusBtn.setBackgroundResource(R.drawable.live_ptz_focus);
					mPTZFocusDialog.setVisibility(View.GONE);
				}else {
					mFullScreenPTZFocusBtn.setBackgroundResource(R.drawable.live_ptz_focus_on);
					mFullScreenPTZPresetBtn.setBackgroundResource(R.drawable.live_ptz_preset);
					mFullScreenPTZZoomBtn.setBackgroundResource(R.drawable.live_ptz_zoom);
					mFullScreenPTZIrisBtn.setBackgroundResource(R.drawable.live_ptz_iris);
					mPTZFocusDialog.setVisibility(View.VISIBLE);
					mPTZPresetDialog.setVisibility(View.GONE);
					mPTZZoomDialog.setVisibility(View.GONE);
					mPTZLrisDialog.setVisibility(View.GONE);
					mJoystick.setVisibility(View.VISIBLE);
				}
			} else if (id == R.id.fullscreen_ptz_iris_btn) {
				LiveFragment.ptzRecLen = 0;
				mHandler.removeMessages(184);
				Message message = new Message();
				message.what = 184;
				mHandler.sendMessageDelayed(message, 1000L);
				PlayVideoData playVideoData = mLiveVideoViewerManager.getPlayVideoData(mLiveVideoViewerManager.getCurrPosition());
				if (playVideoData == null || !playVideoData.isUsed()) {
					return;
				}
				// Same toggle, for the iris dialog.
				if (mPTZLrisDialog.getVisibility() == View.VISIBLE) {
					mFullScreenPTZIrisBtn.setBackgroundResource(R.drawable.live_ptz_iris);
					mPTZLrisDialog.setVisibility(View.GONE);
				}else {
					mFullScreenPTZIrisBtn.setBackgroundResource(R.drawable.live_ptz_iris_on);
					mFullScreenPTZPresetBtn.setBackgroundResource(R.drawable.live_ptz_preset);
					mFullScreenPTZZoomBtn.setBackgroundResource(R.drawable.live_ptz_zoom);
					mFullScreenPTZFocusBtn.setBackgroundResource(R.drawable.live_ptz_focus);
					mPTZLrisDialog.setVisibility(View.VISIBLE);
					mPTZPresetDialog.setVisibility(View.GONE);
					mPTZZoomDialog.setVisibility(View.GONE);
					mPTZFocusDialog.setVisibility(View.GONE);
					mJoystick.setVisibility(View.VISIBLE);
				}
			} else if (id == R.id.fullscreen_ptz_tool_seekbar) {
				LiveFragment.ptzRecLen = 0;
			}
		}

		// Applies isOpenAudio to the window at position; an unused or empty window is left
		// unchanged.
		private void openSound(int position) {
			PlayVideoData playVideoData = mLiveVideoViewerManager
					.getPlayVideoData(position);
			if (playVideoData != null && playVideoData.isUsed()) {
				// 0 opens the live audio, -1 mutes it
				int type = 0;
				if (!isOpenAudio) {
					type = -1;
				}

				mScDevice.liveMute(playVideoData.getDvrId(),
						playVideoData.getChannel(), type);
			}
		}
	};

	/**
	 * True after the user turns sound on and false after turning it off; the dual-talk branch
	 * reads it to decide whether to mute and later unmute the sound buttons.
	 */
	private boolean isClickOpenSound;

	@Override
	public void onDown() {
		// The arrow views are looked up on each touch-down, so the arrows drawn belong to the
		// window selected at that moment.
		initArrow(mLiveVideoViewerManager.getCurrVideoViewerLayout());
	}


	@Override
	public void onDrag(float degrees, float offset) {
		// Every drag event both redraws the arrow and sends a direction command; the offset is not
		// used.
		setArrowViewVisible(degrees);
	}

	@Override
	public void onUp() {
		hideAllArrow();
	}

	private void initArrow(View view) {
		mArrowLeft = (ImageView) view.findViewById(R.id.arrow_left);
		mArrowLeftUp = (ImageView) view.findViewById(R.id.arrow_left_up);
		mArrowLeftDown = (ImageView) view.findViewById(R.id.arrow_left_down);
		mArrowRight = (ImageView) view.findViewById(R.id.arrow_right);
		mArrowRightUp = (ImageView) view.findViewById(R.id.arrow_right_up);
		mArrowRightDown = (ImageView) view.findViewById(R.id.arrow_right_down);
		mArrowUp = (ImageView) view.findViewById(R.id.arrow_up);
		mArrowDown = (ImageView) view.findViewById(R.id.arrow_down);
	}

	private void hideAllArrow() {
		mArrowLeft.setVisibility(View.GONE);
		mArrowLeftUp.setVisibility(View.GONE);
		mArrowLeftDown.setVisibility(View.GONE);
		mArrowRight.setVisibility(View.GONE);
		mArrowRightUp.setVisibility(View.GONE);
		mArrowRightDown.setVisibility(View.GONE);
		mArrowUp.setVisibility(View.GONE);
		mArrowDown.setVisibility(View.GONE);
	}

	// maps the joystick angle to one of eight PTZ directions
	private void setArrowViewVisible(float degrees) {
		hideAllArrow();

		if (degrees <= 15 && degrees >= -15) {
			mArrowRight.setVisibility(View.VISIBLE);
			mLiveVideoViewerManager.operateDirection(
					R.id.ptz_tool_arrow_right, ptzSpeed, 0);
		} else if (degrees < -15 && degrees > -75) {
			mArrowRightDown.setVisibility(View.VISIBLE);
			mLiveVideoViewerManager.operateDirection(
					R.id.ptz_tool_arrow_right_down, ptzSpeed, 0);
		} else if (degrees < 75 && degrees > 15) {
			mArrowRightUp.setVisibility(View.VISIBLE);
			mLiveVideoViewerManager.operateDirection(
					R.id.ptz_tool_arrow_right_up, ptzSpeed, 0);
		} else if (degrees >= 165 && degrees <= 180) {
			mArrowLeft.setVisibility(View.VISIBLE);
			mLiveVideoViewerManager.operateDirection(R.id.ptz_tool_arrow_left,
					ptzSpeed, 0);
		} else if (degrees < -105 && degrees > -180) {
			mArrowLeftDown.setVisibility(View.VISIBLE);
			mLiveVideoViewerManager.operateDirection(
					R.id.ptz_tool_arrow_left_down, ptzSpeed, 0);
		} else if (degrees < 165 && degrees > 105) {
			mArrowLeftUp.setVisibility(View.VISIBLE);
			mLiveVideoViewerManager.operateDirection(
					R.id.ptz_tool_arrow_left_up, ptzSpeed, 0);
		} else if (degrees <= -75 && degrees >= -105) {
			mArrowDown.setVisibility(View.VISIBLE);
			mLiveVideoViewerManager.operateDirection(R.id.ptz_tool_arrow_down,
					ptzSpeed, 0);
		} else if (degrees <= 105 && degrees >= 75) {
			mArrowUp.setVisibility(View.VISIBLE);
			mLiveVideoViewerManager.operateDirection(R.id.ptz_tool_arrow_up,
					ptzSpeed, 0);
		}
	}

	/**
	 * Called through message 191 and acts only in full screen while the PTZ bar is hidden. It
	 * toggles the live bar and keeps the joystick hidden. Showing the bar resets recLen and
	 * replaces any pending 182 tick with a new one 5 s later, so only one countdown runs.
	 */
	public void showToolBar() {
		if (isFullScreen
				&& mFullScreenPTZToolBar.getVisibility() == View.GONE) {
			if (mFullScreenLiveToolBar.getVisibility() == View.VISIBLE) {
				mFullScreenLiveToolBar.setVisibility(View.GONE);
				mJoystick.setVisibility(View.GONE);
			} else {
				recLen = 0;
				mFullScreenLiveToolBar.setVisibility(View.VISIBLE);
				mJoystick.setVisibility(View.GONE);

				mHandler.removeMessages(182);
				mHandler.sendEmptyMessageDelayed(182, 5000L);
			}
		}
	}

	/**
	 * Tick count for message 182, reset by every click and by showToolBar.
	 */
	private int recLen = 0;

	public boolean isFullScreenPTZ() {
		return isFullScreenPTZ;
	}

	public void setFullScreenPTZ(boolean isFullScreenPTZ) {
		this.isFullScreenPTZ = isFullScreenPTZ;
	}


	public boolean isZero() {
		return isZero;
	}

	public PTZPresetDialog getPTZPresetDialog() {
		return mPTZPresetDialog;
	}

	// flag 0 reads the PTZ tool layout pickers, otherwise the preset dialog pickers
	private void setNumberPickerValue(int flag){
		// The pickers are copied only if at least one is non-zero; all zeros keep the remembered
		// values, so untouched pickers showing 0, 0, 0 leave, for example, 0, 0, 1 in place.
		if(flag == 0){
			if(mPtzToolLayout.getNumberPicker0().getValue() != 0 || mPtzToolLayout.getNumberPicker1().getValue() != 0 ||
					mPtzToolLayout.getNumberPicker2().getValue() != 0){
				numberPickerValue0 = mPtzToolLayout.getNumberPicker0().getValue();
				numberPickerValue1 = mPtzToolLayout.getNumberPicker1().getValue();
				numberPickerValue2 = mPtzToolLayout.getNumberPicker2().getValue();
			}
		}else {
			if(mPTZPresetDialog.getNumberPicker0().getValue() != 0 || mPTZPresetDialog.getNumberPicker1().getValue() != 0 ||
					mPTZPresetDialog.getNumberPicker2().getValue() != 0) {
				numberPickerValue0 = mPTZPresetDialog.getNumberPicker0().getValue();
				numberPickerValue1 = mPTZPresetDialog.getNumberPicker1().getValue();
				numberPickerValue2 = mPTZPresetDialog.getNumberPicker2().getValue();
			}
		}
	}

}
