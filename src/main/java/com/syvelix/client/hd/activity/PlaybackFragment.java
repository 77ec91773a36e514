/*
 * Drives the recorded-video playback screen. On activity creation it fetches shared managers and
 * binds the calendar, the year and month pickers, the device list, the time bars and two toolbars
 * (normal and full-screen) from the activity's views. On the first resume, and after progressStop
 * has cleared isRegister, it initializes the shared PlayVideoViewerManager with ProcessHandler,
 * rebuilds the window grid and device groups, and registers the manager with DataUpdater. The
 * manager, time bars and grid adapter post numbered messages back to ProcessHandler, which routes
 * each one to a UI helper here or to a manager call. Button clicks from both toolbars land in one
 * listener whose branches accept either toolbar's id.
 */
package com.syvelix.client.hd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.syvelix.client.R;
import com.syvelix.client.calview.CalendarLayout;
import com.syvelix.client.calview.CalendarView;
import com.syvelix.client.calview.Cell;
import com.syvelix.client.customadapter.DragGridViewAdapter;
import com.syvelix.client.customwidget.CustomToast;
import com.syvelix.client.customwidget.DataUpdater;
import com.syvelix.client.customwidget.NumberPickerView;
import com.syvelix.client.customwidget.VideoViewerLayout;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.decode.BeepManager;
import com.syvelix.client.hd.customadapter.ExpandableListAdapter;
import com.syvelix.client.hd.customwigdet.DragExpandableListView;
import com.syvelix.client.hd.customwigdet.VideoViewerLayoutGroup;
import com.syvelix.client.hd.mediamanager.PlayVideoViewerManager;
import com.syvelix.client.hd.timebar.TimeBarsLayout;
import com.syvelix.client.network.PlayInfo;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.timebar.VideoOneDayInfo;
import com.syvelix.client.viewdata.ChildInfo;
import com.syvelix.client.viewdata.GroupInfo;
import com.syvelix.client.viewdata.PlayVideoData;
import com.syvelix.client.viewdata.SearchDeviceDaysData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * All views are looked up through getActivity().findViewById, which needs the window's view
 * hierarchy to exist. That is why binding happens from onActivityCreated onward and not in
 * onCreateView.
 */
public class PlaybackFragment extends Fragment {
    private static final String TAG = PlaybackFragment.class.getSimpleName();

    /**
     * Device groups for the expandable list. The adapter is built over this same list instance, so
     * getAllDevices clears and refills it in place, and the adapter then needs
     * notifyDataSetChanged to show the change.
     */
    private List<GroupInfo> mListGroups = new ArrayList<GroupInfo>();

    private DBhelper mDBhelper;
    private Handler mHandler;
    private SCDevice mScDevice;
    private DataUpdater mDataUpdater;
    private BeepManager mBeepManager;
    private DevicesManager mDevicesManager;
    long lastClick;
    private DragExpandableListView mDragExpandableListView = null;
    private ExpandableListAdapter mExpandableListAdapter = null;
    private LinearLayout mPlaybackViewScreen;
    private boolean isSync = false;
    /**
     * Set by the global layout listener the first time the time bar width is measured.
     * progressStop clears it, so the next layout pass measures again and rebuilds the bars.
     */
    private boolean isSetTimeBarWidth = false;
    /**
     * 0 while the device list is shown in the normal layout, 1 after the hide-list button hides
     * it, 2 in full screen (the full-screen button or playWindowInit).
     */
    private int mScreenType = 0;
    private RelativeLayout mRxcamTitlebar;
    private LinearLayout mFullScreenPlaybackToolBar;// 全屏工具条
    private LinearLayout mPlaybackToolBar;// 回放工具条
    private RelativeLayout mMenuLayout;
    private RelativeLayout mTimeBarRelativeLayout;
    /**
     * True while the viewer manager is registered as a DataUpdater observer. onResume checks it to
     * skip repeated setup, progressStop clears it, and showToast(int) drops toasts while it is
     * false.
     */
    private boolean isRegister = false;
    private PlayVideoViewerManager mPlaybackVideoViewerManager;
    VideoViewerLayoutGroup mPlaybackViewPager;
    private CalendarLayout mCalendarLayout;
    private CalendarView mCalendarView;
    private NumberPickerView mYearPicker;
    private NumberPickerView mMonthPicker;
    LinearLayout mListLinearLayout; // 设备列表的部分
    private CheckBox mPlaybackSyncCheckBox;
    private DragGridViewAdapter mDragGridViewAdapter;
    private PlayVideoData playVideoData;
    private TextView mPlaybackSpeedTextView;
    /**
     * Guards the search-channels-time button against a second search. It takes the result of
     * searchSelectChannelTime and is cleared by messages 218 and 223.
     */
    private boolean isSearchingTime = false;
    private Timer mSearchTimer;
    /**
     * Passed unchanged as the type argument of searchDays when message 220 arrives. Nothing in
     * this class changes it.
     */
    private int mRecordType = 255;// 搜索录像类型

    /**
     * Number of grid items scanned by getRefreshBtnPos and getRePlayBtnPos, and by the sync branch
     * of the replay touch listener. The other window loops in this class use a fixed 4.
     */
    private int allWindowCount = 36;
    /**
     * Last measured width of the time bar layout. It is refreshed on the first layout pass, after
     * a full-screen switch, and before each zoom button click, then passed to buildTimeBar,
     * scrollAllTimeBar or resetUserType.
     */
    private int mNormalScreenWidth ;
    private Button mHideDeviceListBtn;
    private Button mPlaybackStartBtn;
    private Button mPlaybackStopBtn;
    private Button mPlaybackStopAllBtn;
    private Button mPlaybackCaptureBtn;
    private Button mPlaybackRecordBtn;
    private Button mPlaybackFlowBtn;
    private Button mPlaybackFastBtn;
    private Button mPlaybackNextFrameBtn;
    private Button mInFullPlayBtn;
    private Button mPlaybackSoundBtn;
    private ButtonIcon mScaleBtn;
    private ButtonIcon mReduceBtn;
    private Button mHideTimeBarBtn;
    private TimeBarsLayout mTimeBarsLayout;
    private Button mFullScreenHideDeviceListBtn;
    private Button mFullScreenPlaybackStartBtn;
    private Button mFullScreenPlaybackStopBtn;
    private Button mFullScreenPlaybackStopAllBtn;
    private Button mFullScreenPlaybackCaptureBtn;
    private Button mFullScreenPlaybackRecordBtn;
    private Button mFullScreenPlaybackFlowBtn;
    private Button mFullScreenPlaybackFastBtn;
    private Button mFullScreenPlaybackNextFrameBtn;
    private Button mOutFullPlayBtn;
    private Button mFullScreenPlaybackSoundBtn;
    private Button mPlaySearchChannelsTimeBtn;
    private Button mFullScreenHideTimeBarBtn;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; the views in it are bound later through the activity in
        // onActivityCreated.
        View view = inflater.inflate(R.layout.playback_view, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        return;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The handler is created first because the init calls below hand it on:
        // initTimeBarsLayout, and later DragGridViewAdapter and the manager's init.
        mHandler = new ProcessHandler(this);
        // Must be set before initListView, which passes this manager to the drag list, the adapter
        // link and the time bars.
        mPlaybackVideoViewerManager = PlayVideoViewerManager.getInstance();
        initDevice();
        initListView();
        initDragView();
        initPlayTool();
        // Has to follow initPlayTool, because it sets backgrounds on both hide-device-list buttons
        // that initPlayTool binds.
        setDevListBtnIcon();// 设置按钮的背景图片
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Once registered, a resume only calls the superclass. The full setup below runs on the
        // first resume and again after onStop, because progressStop has cleared isRegister by
        // then.
        if (isRegister) {
            super.onResume();
        } else {
            // CompoundButton only calls its listener when the state actually changes. If sync was
            // on, this runs onCheckedChangeListener, which stops all windows and calls
            // setSync(false).
            mPlaybackSyncCheckBox.setChecked(false);
            mPlaybackVideoViewerManager.init(mHandler, getActivity(), 1);
            // Rebinds the view group and creates a new grid adapter each time this branch runs.
            initPageView();
            // Before the first layout pass mNormalScreenWidth is still 0. The global layout
            // listener rebuilds the bars once it has measured the real width, because
            // isSetTimeBarWidth is false at that point.
            if (!isRegister) {
                mDataUpdater.registerObserver(mPlaybackVideoViewerManager);
                mTimeBarsLayout.buildTimeBar(mNormalScreenWidth, false);
                isRegister = true;
            }
            mBeepManager.updatePrefs();
            // Refills mListGroups from the device managers; the notify on the next line makes the
            // list show the new groups.
            getAllDevices();
            mExpandableListAdapter.notifyDataSetChanged();
            // Makes window 0 the clicked item, so the toolbar state and speed label start from the
            // first window.
            mPlaybackVideoViewerManager.itemPositionClick(0);
            String strSpeed = mPlaybackVideoViewerManager.getSpeedInfo(4);
            setSpeedText(strSpeed);
            super.onResume();
        }
    }

    @Override
    public void onStop() {
        if (mSearchTimer != null)
            mSearchTimer.cancel();
        // Passes false, so the windows are stopped with stopAllPlayVideoViews rather than the exit
        // variant, and the observer registration is dropped.
        progressStop(false);
        mPlaybackSyncCheckBox.setChecked(false);
        // The grid is emptied here; the next onResume rebinds it through initPageView, since
        // progressStop has just cleared isRegister.
        mPlaybackViewPager.removeAllViews();
        // Only the replay buttons of window layouts 0 to 3 are hidden here.
        for (int i = 0; i < 4; i++) {
            mPlaybackVideoViewerManager.getVideoViewerLayout(i).getmReplayBtn().setVisibility(View.GONE);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy that happens before onActivityCreated bound the toolbar.
        // The manager is also told to leave full-toolbar mode.
        if (mFullScreenPlaybackToolBar != null) {
            mPlaybackVideoViewerManager.showFullToolBar(false);
            mFullScreenPlaybackToolBar.setVisibility(View.GONE);
        }
        super.onDestroy();
    }


    /**
     * Tears down playback state. isExit chooses exitStopAllPlayVideoViews over
     * stopAllPlayVideoViews, and onStop passes false. Clearing isRegister makes the next onResume
     * run full setup, and clearing isSetTimeBarWidth makes the next layout pass measure the bars
     * again.
     */
    public void progressStop(boolean isExit) {
        isSetTimeBarWidth = false;
        if (isRegister) {
            mDataUpdater.unRegisterObserver(mPlaybackVideoViewerManager);
            isRegister = false;
        }
        if (isExit) {
            mPlaybackVideoViewerManager.exitStopAllPlayVideoViews();
        } else {
            mPlaybackVideoViewerManager.stopAllPlayVideoViews();
        }
        // The relay-play timer task list is cleared before destroyList runs on the manager.
        mPlaybackVideoViewerManager.clearRelayPlayTimerTaskList();
        mPlaybackVideoViewerManager.destroyList();
    }

    /**
     * Each manager is fetched only while its field is null, so a repeated onActivityCreated keeps
     * the earlier instances. The DataUpdater is wired into SCDevice only when it is first fetched.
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
        // Runs on every call, not only on the first fetch, so the shared DB helper is put into
        // non-live mode whenever this fragment is set up.
        mDBhelper.setLive(false);
    }

    private void initListView() {
        // 日历的控件初始化
        mCalendarLayout = (CalendarLayout) getActivity().findViewById(R.id.mycalendar);
        mCalendarView = mCalendarLayout.getMainView();
        mCalendarView.setMonthChangeListener(onMonthChangeListener);
        mCalendarLayout.setDayClickListener(OnDayClickListener);
        mYearPicker = (NumberPickerView) getActivity().findViewById(R.id.year_picker);
        // Years range from 2000 to 2030. The month picker is zero-based (0 to 11) while
        // CalendarView months are one-based, hence the -1 here and the +1 in handleDateChange. For
        // example, calendar month 3 shows as picker value 2.
        mYearPicker.setMinValue(2000);
        mYearPicker.setMaxValue(2030);
        mYearPicker.setValue(mCalendarView.getYear());
        // Both pickers share one listener, which posts message 170 so that handleDateChange runs
        // on the handler.
        mYearPicker.setOnValueChangedListener(onValueChangeListener);
        mMonthPicker = (NumberPickerView) getActivity().findViewById(R.id.month_picker);
        mMonthPicker.setMinValue(0);
        mMonthPicker.setMaxValue(11);
        mMonthPicker.setValue(mCalendarView.getMonth() - 1);
        mMonthPicker.setOnValueChangedListener(onValueChangeListener);
        mPlaybackSyncCheckBox = (CheckBox) getActivity().findViewById(R.id.playback_sync_checkbox);
        mPlaybackSyncCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
        mPlaySearchChannelsTimeBtn = (Button) getActivity().findViewById(R.id.playback_search_channels_time);
        mPlaySearchChannelsTimeBtn.setOnClickListener(onClickListener);
        mPlaybackViewScreen = (LinearLayout) getActivity().findViewById(R.id.playback_view_screen);

        mListLinearLayout = (LinearLayout) getActivity().findViewById(R.id.list_linearlayout);
        mDragExpandableListView = (DragExpandableListView) getActivity().findViewById(
                R.id.playback_devicelist_expandble);
        // The drag list and the manager are linked to the same adapter by the next few lines, so
        // list state and playback state refer to one set of groups.
        mDragExpandableListView.setLiveVideoViewerManager(mPlaybackVideoViewerManager);
        mExpandableListAdapter = new ExpandableListAdapter(getActivity(), mListGroups);
        mExpandableListAdapter.setFlagLiveOrPlayback(false);
        mDragExpandableListView.setAdapter(mExpandableListAdapter);
        mPlaybackVideoViewerManager.setExpandableListAdapter(mExpandableListAdapter);
        mTimeBarsLayout = (TimeBarsLayout) getActivity().findViewById(R.id.playback_progressbar);
        mTimeBarRelativeLayout = (RelativeLayout) getActivity().findViewById(
                R.id.playback_progressbar_layout);
        mTimeBarRelativeLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        // The time bars get the same handler and manager. setmTimeBarsLayout at the end of this
        // method hands the bars back to the manager.
        mTimeBarsLayout.initTimeBarsLayout(mHandler, mPlaybackVideoViewerManager);
        ViewTreeObserver vto = mTimeBarsLayout.getViewTreeObserver();
        // Runs on every layout pass and is never removed. The first pass measures the width and
        // builds the bars. Later passes act only when a full-screen button has set
        // isChangeScreenSize; they then rescroll with the new width and clear the flag, so there
        // is one rescroll per screen switch.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!isSetTimeBarWidth) {
                    mNormalScreenWidth = mTimeBarsLayout.getMeasuredWidth();
                    isSetTimeBarWidth = true;
                    mTimeBarsLayout.buildTimeBar(mNormalScreenWidth, false);
                } else if (isChangeScreenSize) {
                    mNormalScreenWidth = mTimeBarsLayout.getMeasuredWidth();
                    mTimeBarsLayout.scrollAllTimeBar(mNormalScreenWidth, true);
                    isChangeScreenSize = false;
                }
            }
        });
        mPlaybackVideoViewerManager.setmTimeBarsLayout(mTimeBarsLayout);
    }

    /**
     * The two buttons always get opposite icons. With the list GONE, the normal button shows
     * live_dev_list_open and the full-screen one shows live_dev_list_close; otherwise the two
     * icons are swapped.
     */
    private void setDevListBtnIcon() {
        if (mListLinearLayout.getVisibility() == View.GONE) {
            mHideDeviceListBtn.setBackgroundResource(R.drawable.live_dev_list_open);
            mFullScreenHideDeviceListBtn.setBackgroundResource(R.drawable.live_dev_list_close);
        } else {
            mHideDeviceListBtn.setBackgroundResource(R.drawable.live_dev_list_close);
            mFullScreenHideDeviceListBtn.setBackgroundResource(R.drawable.live_dev_list_open);
        }
    }

    /**
     * Searches one device channel for the calendar's current year and one-based month; type
     * selects the record type passed on to the manager.
     */
    private void searchDays(String deviceName, int channel, int type) {
        mPlaybackVideoViewerManager.searchDays(deviceName, channel, mCalendarView.getYear(),
                mCalendarView.getMonth(), type);
    }

    /**
     * Binds the title bar, the menu and the two toolbars whose visibility the full-screen switches
     * toggle.
     */
    private void initDragView() {
        mRxcamTitlebar = (RelativeLayout) getActivity().findViewById(R.id.rxcam_titlebar);
        mMenuLayout = (RelativeLayout) getActivity().findViewById(R.id.menu_layout);
        mFullScreenPlaybackToolBar = (LinearLayout) getActivity().findViewById(
                R.id.full_screen_playback_tool_bar);
        mPlaybackToolBar = (LinearLayout) getActivity().findViewById(R.id.playback_tool_bar);
    }

    /**
     * Rebinds the window view group to a new DragGridViewAdapter, sets it to four shown views, and
     * stores the display's pixel width. That width is later used as the page width when entering
     * full screen.
     */
    private void initPageView() {
        mPlaybackViewPager = (VideoViewerLayoutGroup) getActivity().findViewById(
                R.id.pager);
        mPlaybackViewPager.removeAllViews();
        mPlaybackViewPager.setmShowViews(4);
        // The adapter receives the handler and the replay touch listener, so each window's replay
        // button reports touches to onLiveRePlayImageBtnTouchListener.
        mDragGridViewAdapter = new DragGridViewAdapter(getActivity(), mHandler, onLiveRePlayImageBtnTouchListener);
        mPlaybackVideoViewerManager.initViewPager(mPlaybackViewPager, mDragGridViewAdapter);
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        mPlaybackViewPager.setmFullViewPageWidth(metric.widthPixels);
    }

    /**
     * The normal and full-screen buttons all share onClickListener, whose branches test both ids,
     * so either toolbar triggers the same action. The speed label starts empty until onResume
     * fills it.
     */
    private void initPlayTool() {
        mHideDeviceListBtn = (Button) getActivity().findViewById(R.id.playback_hide_devicelist_btn);
        mHideDeviceListBtn.setOnClickListener(onClickListener);

        mPlaybackStartBtn = (Button) getActivity().findViewById(R.id.playback_start_btn);
        mPlaybackStartBtn.setOnClickListener(onClickListener);

        mPlaybackStopBtn = (Button) getActivity().findViewById(R.id.playback_stop_btn);
        mPlaybackStopBtn.setOnClickListener(onClickListener);
        mPlaybackCaptureBtn = (Button) getActivity().findViewById(R.id.playback_capture_btn);
        mPlaybackCaptureBtn.setOnClickListener(onClickListener);
        mPlaybackRecordBtn = (Button) getActivity().findViewById(R.id.playback_record_btn);
        mPlaybackRecordBtn.setOnClickListener(onClickListener);
        mPlaybackFlowBtn = (Button) getActivity().findViewById(R.id.playback_flow_btn);
        mPlaybackFlowBtn.setOnClickListener(onClickListener);
        mPlaybackFastBtn = (Button) getActivity().findViewById(R.id.playback_fast_btn);
        mPlaybackFastBtn.setOnClickListener(onClickListener);
        mPlaybackNextFrameBtn = (Button) getActivity().findViewById(R.id.playback_next_frame_btn);
        mPlaybackNextFrameBtn.setOnClickListener(onClickListener);
        mPlaybackStopAllBtn = (Button) getActivity().findViewById(R.id.playback_stopall_btn);
        mPlaybackStopAllBtn.setOnClickListener(onClickListener);
        mInFullPlayBtn = (Button) getActivity().findViewById(R.id.in_fullplay_screen_btn);
        mInFullPlayBtn.setOnClickListener(onClickListener);
        mPlaybackSoundBtn = (Button) getActivity().findViewById(R.id.playback_sound_btn);
        mPlaybackSoundBtn.setOnClickListener(onClickListener);
        mScaleBtn = (ButtonIcon) getActivity().findViewById(R.id.scale_button);
        mScaleBtn.setOnClickListener(onClickListener);
        mReduceBtn = (ButtonIcon) getActivity().findViewById(R.id.reduce_button);
        mReduceBtn.setOnClickListener(onClickListener);
        mPlaybackSpeedTextView = (TextView) getActivity().findViewById(R.id.playback_speed_text);
        mPlaybackSpeedTextView.setText("");
        mHideTimeBarBtn = (Button) getActivity().findViewById(R.id.playback_hide_timebar_btn);
        mHideTimeBarBtn.setOnClickListener(onClickListener);

        // 全屏状态下按钮
        mFullScreenHideDeviceListBtn = (Button) getActivity().findViewById(
                R.id.fullscreen_playback_hide_devicelist_btn);
        mFullScreenHideDeviceListBtn.setOnClickListener(onClickListener);
        mFullScreenPlaybackStartBtn = (Button) getActivity().findViewById(
                R.id.fullscreen_playback_start_btn);
        mFullScreenPlaybackStartBtn.setOnClickListener(onClickListener);
        mFullScreenPlaybackStopBtn = (Button) getActivity().findViewById(
                R.id.fullscreen_playback_stop_btn);
        mFullScreenPlaybackStopBtn.setOnClickListener(onClickListener);
        mFullScreenPlaybackCaptureBtn = (Button) getActivity().findViewById(
                R.id.fullscreen_playback_capture_btn);
        mFullScreenPlaybackCaptureBtn.setOnClickListener(onClickListener);
        mFullScreenPlaybackRecordBtn = (Button) getActivity().findViewById(
                R.id.fullscreen_playback_record_btn);
        mFullScreenPlaybackRecordBtn.setOnClickListener(onClickListener);
        mFullScreenPlaybackFlowBtn = (Button) getActivity().findViewById(
                R.id.fullscreen_playback_flow_btn);
        mFullScreenPlaybackFlowBtn.setOnClickListener(onClickListener);
        mFullScreenPlaybackFastBtn = (Button) getActivity().findViewById(
                R.id.fullscreen_playback_fast_btn);
        mFullScreenPlaybackFastBtn.setOnClickListener(onClickListener);
        mFullScreenPlaybackNextFrameBtn = (Button) getActivity().findViewById(
                R.id.fullscreen_playback_next_frame_btn);
        mFullScreenPlaybackNextFrameBtn.setOnClickListener(onClickListener);

        mFullScreenPlaybackStopAllBtn = (Button) getActivity().findViewById(
                R.id.fullscreen_playback_stopall_btn);
        mFullScreenPlaybackStopAllBtn.setOnClickListener(onClickListener);
        mOutFullPlayBtn = (Button) getActivity().findViewById(R.id.out_fullplay_screen_btn);
        mOutFullPlayBtn.setOnClickListener(onClickListener);

        mFullScreenPlaybackSoundBtn = (Button) getActivity().findViewById(
                R.id.fullscreen_playback_sound_btn);
        mFullScreenPlaybackSoundBtn.setOnClickListener(onClickListener);

        mFullScreenHideTimeBarBtn = (Button) getActivity().findViewById(
                R.id.fullscreen_playback_hide_timebar_btn);
        mFullScreenHideTimeBarBtn.setOnClickListener(onClickListener);

    }

    // 多次操作
    public void progressManyOpteration(PlayVideoData object) {
        if (mPlaybackVideoViewerManager.checkAllVideoViewIsPlayedByDvrId(object
                .getDvrId())) {
            int pos = mPlaybackVideoViewerManager.getPlayVideoDataPos(
                    object.getDvrId(), object.getChannel(),
                    object.getFlag());
            if (pos >= 0) {
                PlayVideoData playVideoData = mPlaybackVideoViewerManager
                        .getPlayVideoData(pos);
                if (pos == mPlaybackVideoViewerManager.getCurrPosition()
                        && playVideoData.isPlayed()
                        && playVideoData.isUsed()) {
                    String strSpeed = mPlaybackVideoViewerManager.getSpeedInfo(4);
                    setSpeedText(strSpeed);
                }
                // 停止该设备上的所有回看
                mPlaybackVideoViewerManager.stopAllPlayVideoViewsInDev(playVideoData
                        .getDvrId());
                if (pos == mPlaybackVideoViewerManager.getCurrPosition()) {
                }
                showToast(R.string.msg_mutex_playback);
            }
        }
    }

    /**
     * Resumes either the current window or all windows, then resets the speed label to the info
     * for index 4. The start icons change only when isClickPlayBtn is true.
     */
    private void remusePlayVideo(boolean isPlayAll, boolean isClickPlayBtn) {
        mPlaybackVideoViewerManager.resumePlayVideo(isPlayAll);
        String strSpeed = mPlaybackVideoViewerManager.getSpeedInfo(4);
        setSpeedText(strSpeed);
        if (isClickPlayBtn) {
            mPlaybackStartBtn.setBackgroundResource(R.drawable.play_start);
            mFullScreenPlaybackStartBtn.setBackgroundResource(R.drawable.play_start);
        }
    }

    /**
     * The label switches to the pause text only when the manager returns 1. Any other return value
     * leaves the label unchanged.
     */
    private void pausePlayVideo(boolean isPlayAll) {
        int ret = mPlaybackVideoViewerManager.pausePlayVideo(isPlayAll);
        if (ret == 1) {
            String strSpeed = getString(R.string.msg_pause);
            setSpeedText(strSpeed);
        }
    }

    /**
     * Does nothing while any window on the current page is still loading. The label and replay
     * buttons are updated only when the manager reports that it stopped something.
     */
    private void stopPlayVideo(boolean isStopAll) {
        if (!mPlaybackVideoViewerManager.isStillLoadingVideoViewInCurrPage()) {
            boolean ret = mPlaybackVideoViewerManager.stopPlayVideo(isStopAll);
            if (ret) {
                String strSpeed = mPlaybackVideoViewerManager.getSpeedInfo(4);
                setSpeedText(strSpeed);
                showReplayBtnBg(isStopAll);
            }
        }

    }

    /**
     * With stop-all, or with sync on, each of windows 0 to 3 that has played gets a visible replay
     * button and a black background. Otherwise only the current window is checked and updated.
     */
    private void showReplayBtnBg(boolean isStopAll) {
        if (isStopAll) {
            for (int i = 0; i < 4; i++) {
                playVideoData = mPlaybackVideoViewerManager.getPlayVideoData(i);
                if (playVideoData.isPlayed()) {
                    mPlaybackVideoViewerManager.getVideoViewerLayout(i).getmReplayBtn()
                            .setVisibility(View.VISIBLE);
                    mPlaybackVideoViewerManager.getVideoViewerLayout(i).getVideoViewer()
                            .setBackgroundResource(R.drawable.black_bg);
                }
            }
        } else if (mPlaybackVideoViewerManager.isSync()) {// 同步播放时点了停止按钮，显示所有已播放窗口的重播按钮
            for (int i = 0; i < 4; i++) {
                playVideoData = mPlaybackVideoViewerManager.getPlayVideoData(i);
                if (playVideoData.isPlayed()) {
                    mPlaybackVideoViewerManager.getVideoViewerLayout(i).getmReplayBtn()
                            .setVisibility(View.VISIBLE);
                    mPlaybackVideoViewerManager.getVideoViewerLayout(i).getVideoViewer()
                            .setBackgroundResource(R.drawable.black_bg);
                }
            }
        } else {
            playVideoData = mPlaybackVideoViewerManager.getPlayVideoData(mPlaybackVideoViewerManager
                    .getCurrPosition());
            if (playVideoData.isPlayed()) {
                mPlaybackVideoViewerManager.getVideoViewerLayout(
                        mPlaybackVideoViewerManager.getCurrPosition()).getmReplayBtn()
                        .setVisibility(View.VISIBLE);
                mPlaybackVideoViewerManager.getVideoViewerLayout(
                        mPlaybackVideoViewerManager.getCurrPosition()).getVideoViewer()
                        .setBackgroundResource(R.drawable.black_bg);
            }
        }
    }

    /**
     * Acts only when isStopAll is true; it then hides the replay buttons of windows 0 to 3.
     * Message 188 calls it with true.
     */
    private void hideReplayBtnBg(boolean isStopAll) {
        if (isStopAll) {
            for (int i = 0; i < 4; i++) {
                playVideoData = mPlaybackVideoViewerManager.getPlayVideoData(i);
                mPlaybackVideoViewerManager.getVideoViewerLayout(i).getmReplayBtn()
                        .setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called after a stream starts (message 26). The label changes only when the started device
     * and channel match the current window and that window is not paused; the label then shows
     * that window's own speed index.
     */
    private void setPauseBtnIconPause(int dvrId, int channel) {
        PlayVideoData playVideoData = mPlaybackVideoViewerManager
                .getPlayVideoData(mPlaybackVideoViewerManager.getCurrPosition());
        if (playVideoData != null && playVideoData.getDvrId() == dvrId
                && playVideoData.getChannel() == channel) {
            if (!playVideoData.isPause()) {
                String strSpeed = mPlaybackVideoViewerManager.getSpeedInfo(playVideoData.getPlaySpeedIndex());
                setSpeedText(strSpeed);

            }
        }
    }

    private void setSpeedText(String speed) {
        mPlaybackSpeedTextView.setText(speed);
    }

    // 更新大视图，控制界面
    private void setPlayBackSelView(int position) {
        PlayVideoData playVideoData = mPlaybackVideoViewerManager.getPlayVideoData(position);
        if (playVideoData != null && playVideoData.isPlayed()) {
            if (!playVideoData.isPause() && !playVideoData.isStop()) {
                String strSpeed = mPlaybackVideoViewerManager.getSpeedInfo(playVideoData.getPlaySpeedIndex());
                setSpeedText(strSpeed);
            } else {
                String strSpeed;
                if (playVideoData.isUsed() && playVideoData.isPause()) {
                    // Example: a paused, used window at index 4 with isSingleFrame true shows
                    // msg_sing_fram, and with isSingleFrame false shows msg_pause. The same window
                    // at index 2 shows getSpeedInfo(2) instead.
                    if (playVideoData.getPlaySpeedIndex() == 4) {
                        if (playVideoData.isSingleFrame()) {
                            strSpeed = getString(R.string.msg_sing_fram);
                        } else {
                            strSpeed = getString(R.string.msg_pause);
                        }

                    } else {
                        strSpeed = mPlaybackVideoViewerManager.getSpeedInfo(playVideoData.getPlaySpeedIndex());
                    }
                    setSpeedText(strSpeed);// 显示暂停
                } else {
                    strSpeed = mPlaybackVideoViewerManager.getSpeedInfo(playVideoData.getPlaySpeedIndex());
                }
                setSpeedText(strSpeed);
            }
            if (mPlaybackVideoViewerManager.isOpenAudio()) {
                setSound(0);
            } else {
                setSound(1);
            }

        } else {
            setSound(1);
            String strSpeed = mPlaybackVideoViewerManager.getSpeedInfo(4);
            setSpeedText(strSpeed);// 显示正常播放
        }
    }

    /**
     * 0 sets sound_on on both sound buttons and any other value sets sound_off. Message 144 passes
     * its arg1 straight in.
     */
    private void setSound(int type) {
        if (type == 0) {
            mPlaybackSoundBtn.setBackgroundResource(R.drawable.sound_on);
            mFullScreenPlaybackSoundBtn.setBackgroundResource(R.drawable.sound_on);
        } else {
            mPlaybackSoundBtn.setBackgroundResource(R.drawable.sound_off);
            mFullScreenPlaybackSoundBtn.setBackgroundResource(R.drawable.sound_off);
        }
    }

    // 通过通道查询当前选择的天的录像情况
    private void searchPlayTimeByChannel(int position) {
        // Handles message 214. With no calendar day touched, it decrements the manager's
        // mSelVideosNumForCheckDate and shows the toast only when the counter reaches 0, so a
        // batch of windows produces one toast. For example, a counter of 3 toasts only on the
        // third call. Windows flagged isNotOnlyShowTime are also stopped in that case.
        PlayVideoData playVideoData = mPlaybackVideoViewerManager.getPlayVideoData(position);
        if (playVideoData != null) {
            Cell mCurrDayCell = mCalendarView.getmTouchedCell();
            if (mCurrDayCell == null) {
                mPlaybackVideoViewerManager.mSelVideosNumForCheckDate--;
                if (mPlaybackVideoViewerManager.mSelVideosNumForCheckDate == 0) {
                    showToast(R.string.not_select_date);
                }
                if (playVideoData != null && playVideoData.isNotOnlyShowTime()) {
                    mPlaybackVideoViewerManager.stopPlayVideoView(position, false, true,
                            true);
                }
            } else {
                // With a day chosen, a cached day record for this device, channel and date lets
                // searchDayDetail run directly. Without one, the channel's selected day info is
                // dropped and a fresh searchDay is issued for this window.
                VideoOneDayInfo videoHourInfosList = mPlaybackVideoViewerManager
                        .getExistVideoOneDayInfosList(playVideoData.getDvrId(),
                                playVideoData.getChannel(), mCurrDayCell.getYear(),
                                mCurrDayCell.getMonth(), mCurrDayCell.getDayOfMonth());

                // The old date fields are copied first because the three setters that follow
                // overwrite year, month and day.
                playVideoData.setOldYear(playVideoData.getYear());
                playVideoData.setOldMonth(playVideoData.getMonth());
                playVideoData.setOldDay(playVideoData.getDay());
                playVideoData.setYear(mCurrDayCell.getYear());
                playVideoData.setMonth(mCurrDayCell.getMonth());
                playVideoData.setDay(mCurrDayCell.getDayOfMonth());
                playVideoData.setPlaySearchChannelDay(true);
                if (videoHourInfosList != null) {
                    mPlaybackVideoViewerManager.searchDayDetail(playVideoData);
                } else {
                    mPlaybackVideoViewerManager.delSelectVideoOneDayInfo(playVideoData
                            .getChannel());
                    mPlaybackVideoViewerManager.searchDay(position,
                            mCurrDayCell.getYear(), mCurrDayCell.getMonth(),
                            mCurrDayCell.getDayOfMonth());
                }

            }
        }
    }

    /**
     * Handles message 139. A flag of 0 shows the record icon on both record buttons; any other
     * value shows record_on.
     */
    private void setRecordBtnImage(int flag) {// 判断录象录制
        if (flag == 0) {
            mPlaybackRecordBtn.setBackgroundResource(R.drawable.record);
            mFullScreenPlaybackRecordBtn.setBackgroundResource(R.drawable.record);
        } else {
            mPlaybackRecordBtn.setBackgroundResource(R.drawable.record_on);
            mFullScreenPlaybackRecordBtn.setBackgroundResource(R.drawable.record_on);
        }
    }

    /**
     * isShown is false when this view or any ancestor is not visible, so a toolbar hidden only
     * through its parent is made VISIBLE here.
     */
    private void setToolBarState() {
        if (mFullScreenPlaybackToolBar.isShown()) {
            mFullScreenPlaybackToolBar.setVisibility(View.GONE);
        } else {
            mFullScreenPlaybackToolBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shown only while isRegister is true, so messages that arrive after progressStop produce no
     * toast. The String overload below has no such check.
     */
    private void showToast(int resId) {
        if (isRegister) {
            CustomToast.makeText(getActivity(), resId, 2000, 0)
                    .show();
        }
    }

    private void showToast(String res) {
        CustomToast.makeText(getActivity(), res, 2000, 0).show();
    }

    /**
     * Handles message 108. It reads the device key from the "ddnsid" extra; Bundle.getString
     * returns null when that key is absent.
     */
    private void stopRelayVideoViews(Bundle data) {
        String ddnsid = data.getString("ddnsid");
        mPlaybackVideoViewerManager.stopRelayPlayVideoInTask(ddnsid);
    }

    /**
     * Handles message 136. After the toast, it stores the new password for the device name and
     * then restarts the drop into the grid through onViewStopDrag, with the bundle's channel,
     * count and position, type -1, and the bundle's isNotOnlyShowTime flag. Missing keys read as
     * 0, false or null.
     */
    private void updatePasswdSuccessful(Bundle data) {
        showToast(R.string.msg_change_password_success);
        String passwd = data.getString("passwd");
        String deviceName = data.getString("deviceName");
        int channel = data.getInt("channel");
        int count = data.getInt("count");
        int position = data.getInt("position");
        boolean isNotOnlyShowTime = data.getBoolean("isNotOnlyShowTime");
        mPlaybackVideoViewerManager.updatePasswdByDeviceName(deviceName, passwd);
        mPlaybackVideoViewerManager.onViewStopDrag(deviceName, channel, count, position, -1,
                isNotOnlyShowTime);
    }

    /**
     * Prefers the in-memory DevicesManager list. When that is null, it loads from the database and
     * caches the result in the manager. Each device becomes one group, even when loadChannelInfo
     * returns null or an empty list; in that case the group simply has no children.
     */
    private void getAllDevices() {
        mListGroups.clear();
        EyeHomeDevice[] eyeHomeDevices = mDevicesManager.getAllDevices();
        if (eyeHomeDevices == null) {
            eyeHomeDevices = mDBhelper.getAllDevices();
            mDevicesManager.insertDevices(eyeHomeDevices);

        }
        if (eyeHomeDevices != null) {
            int size = eyeHomeDevices.length;
            for (int i = 0; i < size; i++) {
                String deviceName = eyeHomeDevices[i].getDeviceName();
                EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDevName(deviceName);
                // When the device has a login response, the channel count from that response
                // replaces the stored count on the managed instance.
                if (eyeHomeDevice.getLoginRsp() != null) {
                    eyeHomeDevice.setChannelNum(eyeHomeDevice.getLoginRsp().getChannelNum());
                }
                int channels = eyeHomeDevices[i].getChannelNum();
                GroupInfo listGroup = new GroupInfo(deviceName);
                List<ChildInfo> childInfos = mDBhelper.loadChannelInfo(deviceName, channels);
                if (childInfos != null && childInfos.size() > 0) {
                    listGroup.getListChilds().addAll(childInfos);
                }
                mListGroups.add(listGroup);
            }
        }
    }

    /**
     * Set by the enter and leave full-screen branches and consumed, then cleared, by the global
     * layout listener on the next layout pass.
     */
    private boolean isChangeScreenSize;

    /**
     * Handles a device status intent. It rebuilds the groups first. On a connect or login failure
     * it collapses that device's group; a dvrId of 0 or less, or a lookup result of -1, skips the
     * collapse. The adapter is notified in every case.
     */
    public void progressReceive(Intent intent) {
        getAllDevices();
        Bundle data = intent.getExtras();
        int dvrId = data.getInt("dvrId");
        int status = data.getInt("status");

        if (status == PlayInfo.NetMsgConnectFail.getValue()
                || status == PlayInfo.NetMsgLoginFail.getValue()) {
            int groupPos = -1;
            if (dvrId > 0) {
                groupPos = mDevicesManager.getEyeHomeDeviceInPos(dvrId);
            }
            if (groupPos > -1) {
                mDragExpandableListView.collapseGroup(groupPos);
            }
        }
        mExpandableListAdapter.notifyDataSetChanged();
    }

    /**
     * channel is parsed with Integer.parseInt, which throws NumberFormatException on non-numeric
     * text. The push time and the calendar's touched cell are set from playTime before the screen
     * switches to single-window full screen. Playback then starts in window 0 with count 1 and the
     * given type.
     */
    public void playVideoByNotification(String deviceName, String channel, long playTime, int type) {
        int channelNum = Integer.parseInt(channel);
        mPlaybackVideoViewerManager.setPushPlayTime(playTime);
        mCalendarView.setmTouchedCell(playTime);
        playWindowInit();
        mPlaybackVideoViewerManager.onViewStopDrag(deviceName, channelNum, 1, 0, type, true);
    }

    /**
     * Builds the same full-screen layout as the in-full-screen button, with these differences:
     * show type 3, the time bars view hidden rather than its container, a one-window mode refresh,
     * and title_color_bg left unchanged.
     */
    private void playWindowInit() {
        mPlaybackVideoViewerManager.showFullToolBar(true);
        mPlaybackVideoViewerManager.setShowType(3);
        mListLinearLayout.setVisibility(View.GONE);
        mRxcamTitlebar.setVisibility(View.GONE);
        mMenuLayout.setVisibility(View.GONE);
        mPlaybackVideoViewerManager.showFullToolBar(true);
        mFullScreenPlaybackToolBar.setVisibility(View.VISIBLE);
        mPlaybackToolBar.setVisibility(View.GONE);
        mScreenType = 2;
        mTimeBarsLayout.setVisibility(View.GONE);
        mPlaybackVideoViewerManager.selectedModeAndRefreshViews(1, false, false,
                false);
        setDevListBtnIcon();// 设置按钮的背景图片
    }

    /**
     * Linear scan of the first allWindowCount adapter items. The cast unboxes the tag, so ==
     * compares int values. Example: if item 3 holds tag 7, a tag of 7 returns 3. Returns -1 when
     * no item matches.
     */
    public int getRefreshBtnPos(int tag) {
        for (int i = 0; i < allWindowCount; i++) {
            VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter
                    .getItem(i);
            if ((Integer) videoViewLayout.getVideoViewer().getmLiveRefreshBtn().getTag() == tag) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same scan as getRefreshBtnPos, but it matches the replay button's tag instead of the refresh
     * button's.
     */
    public int getRePlayBtnPos(int tag) {
        for (int i = 0; i < allWindowCount; i++) {
            VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter
                    .getItem(i);
            if ((Integer) videoViewLayout.getmReplayBtn().getTag() == tag) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the creating thread, so messages
     * are handled on the thread that ran onActivityCreated. Each case dispatches on msg.what, and
     * in most cases arg1 carries a window position or device id.
     */
    class ProcessHandler extends Handler {
        WeakReference<PlaybackFragment> mWeakReference;

        public ProcessHandler(PlaybackFragment playbackView) {
            mWeakReference = new WeakReference<PlaybackFragment>(playbackView);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            Bundle updataData;
            updataData = msg.getData();
            // 通过弱引用持有Fragment，避免泄漏
            PlaybackFragment mPlaybackView = mWeakReference.get();
            switch (msg.what) {
                case 219:// 显示搜索到没有录像
                    mPlaybackView.showToast(R.string.msg_pb_video_nofound);
                    break;
                case 214:// 按通道查询所选日期的录像
                    mPlaybackView.searchPlayTimeByChannel(msg.arg1);
                    break;
                case 216:
                    mPlaybackView.setPlayBackSelView(msg.arg1);
                    break;
                // Per-second time bar refresh; the bundle's "timestamp" is the time and arg1 is
                // the window.
                case 205: {
                    mPlaybackView.mTimeBarsLayout.refreshTimeBarForEachSec(updataData.getLong("timestamp"),
                            msg.arg1);
                    break;
                }
                case 209: {
                    mPlaybackView.mPlaybackVideoViewerManager.refreshTimeBarsTimeForEachSec(msg.arg1);
                    break;
                }

                case 210: {
                    mPlaybackView.mPlaybackVideoViewerManager.resetProgreeDrag(msg.arg1);
                    break;
                }
                case 211:// 绘制时间条
                    // After the bar for this window is rebuilt, the window is reselected if it is
                    // the current one, so the toolbar follows its new state.
                    int pos = msg.arg1;
                    mPlaybackView.mTimeBarsLayout.buildTimeBarByTime(pos);
                    if (pos == mPlaybackView.mPlaybackVideoViewerManager.getCurrPosition()) {
                        mPlaybackView.mPlaybackVideoViewerManager.itemPositionClick(pos);// 选中当前单个窗口视图
                    }
                    break;
                case 215:// 刷新时间条
                    mPlaybackView.mTimeBarsLayout.invalidateTimeBarByPos(msg.arg1);
                    break;
                case 106:// 无权限
                    mPlaybackView.showToast(R.string.msg_no_authority);
                    break;
                case 107:
                    mPlaybackView.showToast(R.string.channel_authority_limited);
                    break;
                case 136: {
                    // The handler passes the message bundle unchanged; updatePasswdSuccessful
                    // reads the password, the device name and the drop parameters from it.
                    mPlaybackView.updatePasswdSuccessful(msg.getData());
                }
                break;
                case 28:
                    // Cases 28, 27 and 26 carry a PlayVideoData in obj and ignore a null one. 28
                    // handles a playback conflict on one device, 27 a failed start, and 26 a
                    // successful start followed by the speed label update.
                    PlayVideoData playVideoData = (PlayVideoData) msg.obj;
                    if (playVideoData != null) {
                        mPlaybackView.progressManyOpteration(playVideoData);
                    }
                    break;
                case 27:
                    playVideoData = (PlayVideoData) msg.obj;
                    if (playVideoData != null) {
                        mPlaybackView.mPlaybackVideoViewerManager.processPlayVideoViewFail(
                                playVideoData, true);
                    }
                    break;
                case 26: {
                    playVideoData = (PlayVideoData) msg.obj;
                    if (playVideoData != null) {
                        mPlaybackView.mPlaybackVideoViewerManager
                                .processPlayVideoViewSuccessful(playVideoData);
                        mPlaybackView.setPauseBtnIconPause(playVideoData.getDvrId(),
                                playVideoData.getChannel());
                    }
                    break;
                }
                case 109: {
                    playVideoData = (PlayVideoData) msg.obj;
                    if (playVideoData != null) {
                        // Rendering starts only for a non-null PlayVideoData; the shown code does
                        // nothing for a null obj.
                        mPlaybackView.mPlaybackVideoViewerManager.startRender(playVideoData);
                    }
                }
                break;
                case 147: {
                    // Stops window arg1 and then shows the connect-failure toast.
                    mPlaybackView.mPlaybackVideoViewerManager.stopPlayVideoView(msg.arg1, false, false, true);
                    mPlaybackView.showToast(R.string.connect_fail);
                }
                break;
                case 125:
                    // arg1 is a device id here. All windows on that device are stopped before the
                    // device is logged out; negative ids are ignored.
                    if (msg.arg1 > -1) {
                        mPlaybackView.mPlaybackVideoViewerManager.stopAllPlayVideoViewsInDev(msg.arg1);
                        mPlaybackView.mScDevice.logoutDevice(msg.arg1);
                    }
                    break;
                case 134:
                    mPlaybackView.mPlaybackVideoViewerManager.stopAllPlayVideoViews();
                    break;
                case 133:
                    mPlaybackView.showToast(R.string.msg_relay);
                    break;
                case 139: // 更改录象状态
                    mPlaybackView.setRecordBtnImage(msg.arg1);
                    break;
                case 142:
                    mPlaybackView.setToolBarState();
                    break;
                case 144:
                    mPlaybackView.setSound(msg.arg1);
                    break;

                case 108: {
                    mPlaybackView.stopRelayVideoViews(msg.getData());
                    break;
                }
                case 131:
                    mPlaybackView.showToast(R.string.no_sdcard);
                    break;
                // 隐藏快照图片，并显示回放控件
                case 130: {
                    mPlaybackView.showToast(R.string.msg_screenshot_save_succeed);
                    mPlaybackView.mPlaybackVideoViewerManager.hideImageAfterSnapshot(msg
                            .getData().getInt("currPosition"));
                }
                break;
                case 137: {
                    mPlaybackView.mPlaybackVideoViewerManager.refreshGridViewsAfterChangeWindowWidth(msg.arg1);
                    break;
                }
                case 194: {
                    // Tells the view group whether window arg1 has played, through its exit-play
                    // flag.
                    PlayVideoData playVideoDataExit = PlaybackFragment.this.mPlaybackVideoViewerManager
                            .getPlayVideoData(msg.arg1);
                    if (playVideoDataExit.isPlayed()) {
                        PlaybackFragment.this.mPlaybackViewPager.setExitPlayVideo(true);
                    } else {
                        PlaybackFragment.this.mPlaybackViewPager.setExitPlayVideo(false);
                    }
                    break;
                }
                case 187:
                    // arg1 0 shows play_start on both start buttons; any other value shows
                    // play_pause.
                    if (msg.arg1 == 0) {
                        mPlaybackView.mPlaybackStartBtn.setBackgroundResource(R.drawable.play_start);
                        mPlaybackView.mFullScreenPlaybackStartBtn.setBackgroundResource(R.drawable.play_start);
                    } else {
                        mPlaybackView.mPlaybackStartBtn.setBackgroundResource(R.drawable.play_pause);
                        mPlaybackView.mFullScreenPlaybackStartBtn.setBackgroundResource(R.drawable.play_pause);
                    }
                    break;
                case 227:
                    // isRelayMode defaults to false, and Bundle.getBoolean also returns false when
                    // the key is missing.
                    boolean isRelayMode = false;
                    if (updataData != null) {
                        isRelayMode = updataData.getBoolean("isRelayMode");
                    }
                    mPlaybackView.mPlaybackVideoViewerManager.stopPlayVideo(false, msg.arg1,
                            isRelayMode);
                    break;
                case 135:// 停止单个回看视图，时间轴并存
                    // A value of -1 means no window. Note that the default bar is rebuilt for the
                    // current position, not for arg1.
                    if (msg.arg1 != -1) {
                        mPlaybackView.mPlaybackVideoViewerManager.stopPlayVideoView(msg.arg1, true, true, true);
                        mPlaybackView.mTimeBarsLayout
                                .buildDefaultTimeBarbyPos(mPlaybackView.mPlaybackVideoViewerManager
                                        .getCurrPosition());// 清空当前位置的时间条
                    }
                    break;
                case 223:
                    // Clearing the flag first lets the search button's guard pass, so performClick
                    // really runs the search again.
                    mPlaybackView.isSearchingTime = false;
                    mPlaybackView.mPlaySearchChannelsTimeBtn.performClick();
                    break;
                case 188:
                    mPlaybackView.showToast(R.string.msg_search_no_camera);
                    hideReplayBtnBg(true);
                    break;
                case 217:
                    SearchDeviceDaysData searchDeviceDaysData = (SearchDeviceDaysData) msg.obj;
                    if (searchDeviceDaysData != null) {
                        // A day count of zero or less is given to the calendar as 0.
                        if (searchDeviceDaysData.getDays() <= 0) {
                            mPlaybackView.mCalendarView.setMonthData(0);
                        } else {
                            mPlaybackView.mCalendarView.setMonthData(searchDeviceDaysData.getDays());
                        }
                    }
                    break;
                case 218:
                    // A day search answered, so the search guard is released before the detail
                    // lookup.
                    mPlaybackView.isSearchingTime = false;
                    playVideoData = (PlayVideoData) msg.obj;
                    if (playVideoData != null) {
                        mPlaybackView.mPlaybackVideoViewerManager.searchDayDetail(playVideoData);
                    }
                    break;
                case 1001: {
                    // dragStopToPlay runs on a new thread rather than the handler's thread.
                    // position is copied from arg1 first, so the thread does not read the Message,
                    // which may be recycled after handleMessage returns.
                    int position = msg.arg1;
                    new Thread() {
                        @Override
                        public void run() {
                            mPlaybackView.mPlaybackVideoViewerManager.dragStopToPlay(position);
                        }
                    }.start();
                }
                break;
                case 160:
                    mPlaybackView.mPlaybackVideoViewerManager.stopViewPagerScorll(true);
                    break;
                case 161:
                    mPlaybackView.mPlaybackVideoViewerManager.stopViewPagerScorll(false);
                    break;
                case 170:
                    // Posted by the year and month pickers.
                    mPlaybackView.handleDateChange();
                    break;
                case 220:
                    // Month search for the bundle's "devicename" and "channel", using mRecordType
                    // as the type.
                    mPlaybackView.searchDays(updataData.getString("devicename"),
                            updataData.getInt("channel"), mPlaybackView.mRecordType);
                    break;
            }
        }
    }


    /**
     * Builds a "year-month" string from the pickers, padding the one-based month to two digits.
     * Picker value 2 becomes "03" and value 10 becomes "11". It hands the string to the calendar,
     * then searches the selected device's days in that month with channel -1.
     */
    private void handleDateChange() {
        StringBuffer dateStringBuffer = new StringBuffer();
        dateStringBuffer.append(mYearPicker.getValue());
        dateStringBuffer.append("-");
        int month = mMonthPicker.getValue() + 1;
        if (month < 10) {
            dateStringBuffer.append("0" + month);
        } else {
            dateStringBuffer.append(month);
        }
        String dateStr = dateStringBuffer.toString();
        mCalendarView.setData(dateStr);
        mPlaybackVideoViewerManager.searchDaysInMonth(
                mDragExpandableListView.getmSelDeviceName(), -1);
    }

    private String getEnglishMonth(int month) {
        String[] englishMonth = getActivity().getResources().getStringArray(
                R.array.str_arr_englishmonth);
        return englishMonth[month - 1];
    }

    /**
     * Runs on user toggles and whenever setChecked changes the state. It always stops all windows
     * first. When checked, it records the played-window count as the sync count and hides the
     * replay buttons of windows 0 to 3. Then, if all views have played, all are resumed, and
     * finally the drag list learns the sync state.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            stopPlayVideo(true);
            if (isChecked) {
                mPlaybackVideoViewerManager.setCountSyncPlay(mPlaybackVideoViewerManager
                        .getAllVideoViewPlayedCount());
                mPlaybackVideoViewerManager.setSync(true);
                for (int i = 0; i < 4; i++) {
                    mPlaybackVideoViewerManager.getVideoViewerLayout(i).getmReplayBtn()
                            .setVisibility(View.GONE);
                }
            } else {
                mPlaybackVideoViewerManager.setSync(false);
            }
            if (mPlaybackVideoViewerManager.checkAllVideoViewIsPlayed()) {
                remusePlayVideo(true, false);
            }
            mDragExpandableListView.setSync(isChecked);

        }
    };

    /**
     * Keeps the pickers in step with the calendar (one-based month, hence -1) and clears the
     * month's data to 0 until a new search fills it.
     */
    CalendarView.OnMonthChangeListener onMonthChangeListener = new CalendarView.OnMonthChangeListener() {

        @Override
        public void onMonthChanged() {
            int searchYear = mCalendarView.getYear();
            int searchMonth = mCalendarView.getMonth();
            mYearPicker.setValue(searchYear);
            mMonthPicker.setValue(searchMonth - 1);
            mCalendarView.setMonthData(0);
        }
    };

    CalendarLayout.OnDayClickListener OnDayClickListener = new CalendarLayout.OnDayClickListener() {

        @Override
        public void onDayClick() {

        }
    };

    /**
     * Dispatches on view id. Each branch accepts the normal-toolbar id and its full-screen
     * counterpart.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Both directions set show type 0; mScreenType becomes 1 when the list is hidden and 0
            // when it is shown.
            if (id == R.id.playback_hide_devicelist_btn || R.id.fullscreen_playback_hide_devicelist_btn == id) {
                if (mListLinearLayout.isShown()) {
                    mListLinearLayout.setVisibility(View.GONE);
                    mPlaybackVideoViewerManager.setShowType(0);
                    mScreenType = 1;
                } else {
                    mListLinearLayout.setVisibility(View.VISIBLE);
                    mPlaybackVideoViewerManager.setShowType(0);
                    mScreenType = 0;
                }
                setDevListBtnIcon();
            } else if (id == R.id.playback_start_btn || R.id.fullscreen_playback_start_btn == id) {
                // Acts on the current window. Without sync: an unused window starts through
                // resumePlayOne, a paused one resumes, and a playing one pauses. With sync: a
                // playing current window pauses all, a paused one resumes all, and a stopped one
                // replays all.
                playVideoData = mPlaybackVideoViewerManager.getPlayVideoData(mPlaybackVideoViewerManager.getCurrPosition());
                if (!mPlaybackVideoViewerManager.isSync()) {
                    if (!playVideoData.isUsed()) {
                        mPlaybackVideoViewerManager.resumePlayOne(mPlaybackVideoViewerManager.getCurrPosition());
                        playVideoData.setPause(false);
                        mPlaybackStopAllBtn.setBackgroundResource(R.drawable.live_stop_all);
                    } else if (playVideoData.isPause()) {
                        remusePlayVideo(false, true);
                        playVideoData.setPause(false);
                        mPlaybackStartBtn.setBackgroundResource(R.drawable.play_pause);
                        mFullScreenPlaybackStartBtn.setBackgroundResource(R.drawable.play_pause);
                    } else {
                        pausePlayVideo(false);
                        playVideoData.setPause(true);
                        mPlaybackStartBtn.setBackgroundResource(R.drawable.play_start);
                        mFullScreenPlaybackStartBtn.setBackgroundResource(R.drawable.play_start);
                    }
                } else {
                    if (!playVideoData.isStop() && !playVideoData.isPause()) {
                        pausePlayVideo(true);
                        mPlaybackStartBtn.setBackgroundResource(R.drawable.play_start);
                        mFullScreenPlaybackStartBtn.setBackgroundResource(R.drawable.play_start);
                    } else if (!playVideoData.isStop() && playVideoData.isPause()) {
                        mPlaybackVideoViewerManager.resumePlayVideo(true);
                        String strSpeed = mPlaybackVideoViewerManager.getSpeedInfo(4);
                        setSpeedText(strSpeed);
                        mPlaybackStartBtn.setBackgroundResource(R.drawable.play_pause);
                        mFullScreenPlaybackStartBtn.setBackgroundResource(R.drawable.play_pause);
                    }
                    // This condition is true whenever the current window is stopped, whether it is
                    // paused or not.
                    if (playVideoData.isStop() && !playVideoData.isPause() || (playVideoData.isStop() && playVideoData.isPause())) {
                        mPlaybackVideoViewerManager.rePlayAllVideo();
                        String strSpeed = mPlaybackVideoViewerManager.getSpeedInfo(4);
                        setSpeedText(strSpeed);
                        mPlaybackStartBtn.setBackgroundResource(R.drawable.play_pause);
                        mFullScreenPlaybackStartBtn.setBackgroundResource(R.drawable.play_pause);
                    }
                    mPlaybackStopAllBtn.setBackgroundResource(R.drawable.live_stop_all);
                    mFullScreenPlaybackStopAllBtn.setBackgroundResource(R.drawable.live_stop_all);
                }
            } else if (id == R.id.playback_stop_btn || R.id.fullscreen_playback_stop_btn == id) {
                // Stops the current window, or all windows when sync is on, as decided in
                // showReplayBtnBg; the start icons then show play.
                stopPlayVideo(false);
                mPlaybackStartBtn.setBackgroundResource(R.drawable.play_start);
                mFullScreenPlaybackStartBtn.setBackgroundResource(R.drawable.play_start);
            } else if (id == R.id.playback_capture_btn || R.id.fullscreen_playback_capture_btn == id) {
                mPlaybackVideoViewerManager.doSnapCapture(mBeepManager);
            } else if (id == R.id.playback_record_btn || R.id.fullscreen_playback_record_btn == id) {
                mPlaybackVideoViewerManager.doRecord();
            } else if (id == R.id.playback_flow_btn || R.id.fullscreen_playback_flow_btn == id) {
                // videoPlayFF with false here and with true in the next branch returns the label
                // text to show for the new speed.
                String strSpeed = mPlaybackVideoViewerManager.videoPlayFF(false);
                setSpeedText(strSpeed);
            } else if (id == R.id.playback_fast_btn || R.id.fullscreen_playback_fast_btn == id) {
                String strSpeed = mPlaybackVideoViewerManager.videoPlayFF(true);
                setSpeedText(strSpeed);
            } else if (id == R.id.playback_next_frame_btn || R.id.fullscreen_playback_next_frame_btn == id) {
                int res = mPlaybackVideoViewerManager.playSingleFrame();
                // The start icons and the single-frame label change only when playSingleFrame
                // returns 1.
                if (res == 1) {
                    mPlaybackStartBtn.setBackgroundResource(R.drawable.play_start);
                    mFullScreenPlaybackStartBtn.setBackgroundResource(R.drawable.play_start);
                    mPlaybackSpeedTextView.setText(R.string.msg_sing_fram);
                }
            } else if (id == R.id.playback_stopall_btn || R.id.fullscreen_playback_stopall_btn == id) { // 全部停止或全部重播
                // Acts as a toggle. If any window on the current page is in use, everything stops
                // and the button switches to the open-all icon; otherwise all windows replay and
                // the icons switch back.
                if (mPlaybackVideoViewerManager.isExistUseVideoViewInCurrPage()) {
                    mPlaybackStartBtn.setBackgroundResource(R.drawable.play_start);
                    mFullScreenPlaybackStartBtn.setBackgroundResource(R.drawable.play_start);
                    String strSpeed = mPlaybackVideoViewerManager.getSpeedInfo(4);
                    setSpeedText(strSpeed);
                    stopPlayVideo(true);
                    mPlaybackStopAllBtn.setBackgroundResource(R.drawable.live_open_allplay);
                    mFullScreenPlaybackStopAllBtn.setBackgroundResource(R.drawable.live_open_allplay);
                } else {
                    mPlaybackVideoViewerManager.rePlayAllVideo();
                    mPlaybackStopAllBtn.setBackgroundResource(R.drawable.live_stop_all);
                    mFullScreenPlaybackStopAllBtn.setBackgroundResource(R.drawable.live_stop_all);
                    mPlaybackStartBtn.setBackgroundResource(R.drawable.play_pause);
                    mFullScreenPlaybackStartBtn.setBackgroundResource(R.drawable.play_pause);
                }
            } else if (id == R.id.in_fullplay_screen_btn) { // ----------全屏开启按钮
                // Hides the title background, list, title bar, menu, normal toolbar and time bar
                // container, and shows the full-screen toolbar. isChangeScreenSize makes the
                // layout listener measure the bars again, and the current page is re-laid at the
                // full display width.
                FrameLayout title_color_bg = (FrameLayout) getActivity().findViewById(R.id.title_color_bg);
                title_color_bg.setVisibility(View.GONE);
                mPlaybackVideoViewerManager.showFullToolBar(true);
                mListLinearLayout.setVisibility(View.GONE);
                mRxcamTitlebar.setVisibility(View.GONE);
                mMenuLayout.setVisibility(View.GONE);
                mFullScreenPlaybackToolBar.setVisibility(View.VISIBLE);
                mPlaybackToolBar.setVisibility(View.GONE);
                mTimeBarRelativeLayout.setVisibility(View.GONE);
                mScreenType = 2;
                isChangeScreenSize = true;
                setDevListBtnIcon();// 设置按钮的背景图片
                mPlaybackViewPager.setCurrentItem(mPlaybackViewPager.getCurrentItem(),
                        mPlaybackViewPager.getmFullViewPageWidth());
            } else if (id == R.id.out_fullplay_screen_btn) {
                // Reverses the full-screen branch: it shows the normal views again, marks the size
                // change, and re-lays the current page at the normal page width.
                FrameLayout title_color_bg = (FrameLayout) getActivity().findViewById(R.id.title_color_bg);
                title_color_bg.setVisibility(View.VISIBLE);
                mPlaybackVideoViewerManager.showFullToolBar(false);
                mListLinearLayout.setVisibility(View.VISIBLE);
                mRxcamTitlebar.setVisibility(View.VISIBLE);
                mMenuLayout.setVisibility(View.VISIBLE);
                mFullScreenPlaybackToolBar.setVisibility(View.GONE);
                mPlaybackToolBar.setVisibility(View.VISIBLE);
                mTimeBarRelativeLayout.setVisibility(View.VISIBLE);
                mScreenType = 0;
                isChangeScreenSize = true;
                setDevListBtnIcon();// 设置按钮的背景图片
                mPlaybackViewPager.setCurrentItem(mPlaybackViewPager.getCurrentItem(),
                        mPlaybackViewPager.getmNormalViewPageWidth());
            } else if (R.id.playback_hide_timebar_btn == id) {
                if (mTimeBarRelativeLayout.isShown()) {
                    mTimeBarRelativeLayout.setVisibility(View.GONE);
                } else {
                    mTimeBarRelativeLayout.setVisibility(View.VISIBLE);
                }
            } else if (R.id.reduce_button == id) {
                // Both zoom buttons measure the bar width again first. resetUserType gets true as
                // its last argument for reduce and false for scale.
                mNormalScreenWidth = mTimeBarsLayout.getMeasuredWidth();
                mTimeBarsLayout.resetUserType(mNormalScreenWidth, true, true);
            } else if (R.id.scale_button == id) {
                mNormalScreenWidth = mTimeBarsLayout.getMeasuredWidth();
                mTimeBarsLayout.resetUserType(mNormalScreenWidth, true, false);
            } else if (id == R.id.playback_sound_btn || R.id.fullscreen_playback_sound_btn == id) {
                mPlaybackVideoViewerManager.setSound();
            } else if (id == R.id.playback_search_channels_time) {// 查询天的录象情况
                // A second click is ignored while a search is pending. The guard takes the
                // manager's result, so a search that did not start leaves the button usable, and
                // all windows are stopped afterwards.
                if (!isSearchingTime) {
                    isSearchingTime = mPlaybackVideoViewerManager.searchSelectChannelTime();
                    stopPlayVideo(true);
                }
            }
        }
    };

    View.OnClickListener onLiveRefreshBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int tag = (Integer) v.getTag();
            int pos = getRefreshBtnPos(tag);
            mPlaybackVideoViewerManager.refreshRelayModeVideo(pos);
        }
    };

    View.OnTouchListener onLiveRefreshBtnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                int tag = (Integer) v.getTag();
                int pos = getRefreshBtnPos(tag);
                mPlaybackVideoViewerManager.onDragMultiViewListener.itemPositionClick(pos);
            }
            return false;
        }
    };

    // 点击重播按钮，同步时重播所有窗口，否则只重播该窗口
    View.OnTouchListener onLiveRePlayImageBtnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Acts only on ACTION_DOWN and returns false, so the touch is not consumed. With sync
            // on, every one of the allWindowCount windows is resumed and its replay button hidden;
            // otherwise only the touched window is. A tag with no matching item gives position -1.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                int tag = (Integer) v.getTag();
                int pos = getRePlayBtnPos(tag);
                playVideoData = mPlaybackVideoViewerManager.getPlayVideoData(pos);
                if (mPlaybackVideoViewerManager.isSync()) {
                    for (int i = 0; i < allWindowCount; i++) {
                        playVideoData = mPlaybackVideoViewerManager.getPlayVideoData(i);
                        mPlaybackVideoViewerManager.resumePlayVideo(i);
                        playVideoData.setPause(false);
                        mPlaybackStartBtn.setBackgroundResource(R.drawable.play_pause);
                        mPlaybackStopAllBtn.setBackgroundResource(R.drawable.live_stop_all);
                        mFullScreenPlaybackStartBtn.setBackgroundResource(R.drawable.play_pause);
                        mPlaybackVideoViewerManager.getVideoViewerLayout(i).getmReplayBtn()
                                .setVisibility(View.GONE);
                    }
                } else {
                    mPlaybackVideoViewerManager.resumePlayVideo(pos);
                    playVideoData.setPause(false);
                    mPlaybackStartBtn.setBackgroundResource(R.drawable.play_pause);
                    mPlaybackStopAllBtn.setBackgroundResource(R.drawable.live_stop_all);
                    mFullScreenPlaybackStartBtn.setBackgroundResource(R.drawable.play_pause);
                    mPlaybackVideoViewerManager.getVideoViewerLayout(pos).getmReplayBtn()
                            .setVisibility(View.GONE);
                }
            }
            return false;
        }
    };

    NumberPickerView.OnValueChangeListener onValueChangeListener = new NumberPickerView.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
            // Posts message 170 instead of calling handleDateChange directly, so the date change
            // is handled on the handler's thread. The null check covers picker changes before
            // onActivityCreated has created the handler.
            if (mHandler != null) {
                mHandler.sendEmptyMessage(170);
            }
        }
    };
}
