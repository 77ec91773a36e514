package com.syvelix.client.activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import com.syvelix.client.R;
import com.syvelix.client.customadapter.DragGridViewAdapter;
import com.syvelix.client.customwidget.DataUpdater;
import com.syvelix.client.customwidget.NumberPickerView;
import com.syvelix.client.customwidget.VideoViewerLayout;
import com.syvelix.client.customwidget.VideoViewerLayoutGroup;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.mediamanager.DualTalkManager;
import com.syvelix.client.mediamanager.LiveVideoViewerManager;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.network.UserRightParam;
import com.syvelix.client.service.PNotificationService;
import com.syvelix.client.util.AppUtil;
import com.syvelix.client.viewdata.ChildInfo;
import com.syvelix.client.viewdata.LoginRsp;
import com.syvelix.client.viewdata.NotificationInfo;
import com.syvelix.client.viewdata.PlayVideoData;
import com.syvelix.client.viewpage.PageIndicator;
import java.util.ArrayList;

public class LiveActivity extends AppBaseFragment implements NumberPickerView.OnValueChangeListener {

    /**
     * Static, so it is shared by every instance; onStop resets it.
     */
    public static boolean isShowPTZTool = false;

    private ProcessHandler mLiveHandler;

    private int oldShowViews;
    private int isShowBarType;
    private Button mLivePlayTypeBtn, mLivePlayRecordBtn;
    private DevicesManager mDevManager;
    private LiveVideoViewerManager mLiveVideoViewerManager;
    private Button mLiveSnapshotBtn, mLivePlayScreenBtn;
    private Button mLivePlaySoundBtn, mLivePlayCloudBtn, mLivePlayStopAllBtn, mLivePlayStopBtn;
    private LinearLayout mToolBarLayout, mCloudLayout, mSnapshotRecordLayout, mLiveToolBar;
    private int mSelPosInWindows;//选中窗口
    private int mCurrPageIndex;//当前页面序号
    private boolean isLiveToStop;
    private boolean isFullScreen;
    private boolean isOpenAudio;
    private int mViewPageWidthPort;
    private PageIndicator mIndicator;
    private boolean isRegister;
    private int mTotalViews;//总的view数量
    private boolean isPush;//是否点击了推送
    private DualTalkManager mDualTalkManager;
    private DragGridViewAdapter mDragGridViewAdapter;
    int zeroChannelPosition;
    private SCDevice mScDevice;
    private int oldPlayMode;//保存上次播放的切换方式
    private boolean isSecond;
    private int mCurrPosition;
    private int mPages;
    private Bundle playVideoBundle;//保存播放视频信息bundle
    private boolean isOnPauseBackground;
    private ArrayList<PlayVideoData> mPlayVideoDataList;
    private int mChannelCount;
    private DataUpdater mDataUpdater;
    private VideoViewerLayoutGroup mLiveViewPager;
    private ArrayList<ChildInfo> mSelList;
    private boolean notZero;
    private int oldPage;
    private int isGoingToBePlayOrStopNum;
    private int oneShowViewPageIndex;


    //恢复的方法
    private void restoreLiveStatus() {
        if (getActivity() != null) {
            SharedPreferences sharedata = getActivity().getSharedPreferences("live", 0);
            SharedPreferences.Editor myeditor = sharedata.edit();
            String data = sharedata.getString("datalist", "").trim();
            try {
                // Each ';'-separated entry is "channel:deviceName:played:usedBefore:position". Any
                // bad entry throws, which only clears the saved state.
                if (!"".equals(data)) {
                    String[] dataArray = data.split(";");
                    if (dataArray != null && dataArray.length > 0) {
                        //恢复播放的逻辑
                        mCurrPosition = sharedata.getInt("currPosition", 0);
                        mSelPosInWindows = sharedata.getInt("focusView", 0);

                        mLiveViewPager.setmShowViews(sharedata.getInt("showViews", 4));
                        // 4 views is the default layout, so message 162 is sent only when another
                        // layout was saved; a single-view layout resizes to the layout it came
                        // from.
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
                        mLiveViewPager.setCurrentItem(currPage, mViewPageWidthPort);
                        // Absolute index of the first window on the page; page 2 with 4 views
                        // gives 8.
                        mCurrPageIndex = mLiveViewPager.getCurrentItem() * mLiveViewPager.getmShowViews();//当前页面的第一个窗口的索引
                        mLiveViewPager.requestLayout();
                        mIndicator.notifyDataSetChanged();

                        //播放设备的逻辑：通道，设备名称，状态，位置
                        int size = dataArray.length;
                        // Restores only if the list can hold every saved entry.
                        if (mPlayVideoDataList != null && mPlayVideoDataList.size() >= size && mDevManager != null) {
                            for (int i = 0; i < size; i++) {
                                String[] dataValues = dataArray[i].split(":");
                                // Field 4 is both the list index and the stored position, so an
                                // entry lands back in the window it was saved from.
                                PlayVideoData playVideoData = mPlayVideoDataList.get(Integer.valueOf(dataValues[4]));
                                playVideoData.setChannel(Integer.valueOf(dataValues[0]));
                                playVideoData.setDeviceName(dataValues[1]);
                                playVideoData.setPlayed(Boolean.valueOf(dataValues[2]));
                                playVideoData.setUsedBeforeSaveStatus(Boolean.valueOf(dataValues[3]));
                                playVideoData.setPosition(Integer.valueOf(dataValues[4]));
                                playVideoData.setStop(false);
                            }
                            getPlayorStopVideoNum(false, false);


                            for (int i = 0; i < size; i++) {
                                //查询此窗口用过没
                                PlayVideoData playVideoData = mPlayVideoDataList.get(i);

                                if (playVideoData.isUsedBeforeSaveStatus()) {
                                    // Converted to a page-relative view; playVideo drops any
                                    // result outside 0..showViews-1, so only windows on the
                                    // current page restart.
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
            // The saved state is always cleared after one restore attempt, so it is replayed at
            // most once.
            myeditor.clear();
            myeditor.commit();

        }
    }


    /**
     * Drops the saved live status; commit writes synchronously.
     */
    private void cleanSharedPreferences() {
        SharedPreferences sharedata = getActivity().getSharedPreferences("live", 0);
        SharedPreferences.Editor myeditor = sharedata.edit();
        myeditor.clear();
        myeditor.commit();
    }

    /**
     * 播放
     */
    private void playVideo(String deviceName, int channel, int position) {
        // Positions not on the current page are ignored.
        if (position >=0 && position < mLiveViewPager.getmShowViews()) {
            Intent it = new Intent();
            Bundle data = new Bundle();
            data.putString("devicename", deviceName);
            data.putInt("channel", channel);
            data.putInt("view", position);
            it.putExtras(data);

            // Reuses the single-play path: request 3 with result 2 plays and replaces what the
            // window was showing.
            onActivityResult(3, 2, it);
        }
    }

    /**
     * 根据传入的bundle进行播放
     */
    public void playVideoByNotification() {

        if (playVideoBundle != null) {
            if (isPush) {
                int alarmIndex = playVideoBundle.getInt("alarmindex",-1);
                //播放推送信息
                mLiveViewPager.setCurrentItem(0);
                int pushType = playVideoBundle.getInt("pushType", -1);
                if (pushType < 0) {
                    // This early return skips the reset below, so the bundle stays set.
                    return;
                }
                String deviceName = playVideoBundle.getString("devicename");
                String channel = playVideoBundle.getString("channel");

                // A channel string plays one channel in view 0, pushType 1 carries a '-'-separated
                // channel set, and no channel plays the whole device in batch mode.
                if (channel != null && !channel.equals("")) {
                    Intent it = new Intent();
                    Bundle data = new Bundle();
                    data.putString("devicename", deviceName);
                    if (pushType != 1) {
                        int channelNum = Integer.parseInt(channel);
                        data.putInt("channel", channelNum);
                        data.putInt("view", 0);
                        it.putExtras(data);
                        onActivityResult(3, 2, it);
                    } else {
                        String[] channelStr = AppUtil.String2StringsArr(channel, "-");
                        int bytesNum = channelStr.length;
                        byte[] channels = new byte[0];
                        for (String str : channelStr) {
                            int chann = Integer.parseInt(str);
                            byte[] values = AppUtil.int2Bytes(chann);
                            channels = AppUtil.byteMerger(values, channels);
                        }
                        int len = channels.length;
                        int chid = 0;
                        for (int i = 0; i < len; i++) {
                            // A byte equal to 0x31 (ASCII '1') marks a channel to play; this first
                            // pass only counts the marks to size the layout.
                            if (channels[i] == 0x31) {
                                chid++;
                            }
                        }
                        int count = AppUtil.getShowViews(chid);
                        // The layout changes only when at least one channel is marked.
                        if (chid > 0) {
                            selectedModeAndRefreshViews(count, false);
                        }
                        chid = 0;
                        for (int i = 0; i < len; i++) {
                            // Reading from the end makes i the channel number: each part counts 32
                            // positions in the index, so with one part, i = 0 reads channels[31]
                            // and i = 31 reads channels[0].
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
                                    // Marked channels beyond the layout size are only recorded,
                                    // not started; with count 4, the sixth mark (chid 5) is stored
                                    // at list index 5 with position 1.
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
                if(alarmIndex != -1){
                    for(NotificationInfo notificationInfo:PNotificationService.mNotificationInfoList){
                        // Channels match when both are null or equal, so a device-wide alert
                        // clears only device-wide notifications.
                        boolean sameChannel = channel == null ? notificationInfo.channel == null : channel.equals(notificationInfo.channel);
                        if (notificationInfo.deviceName.equals(deviceName) && sameChannel){
                            NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService("notification");
                            // Notifications are tagged with the device name and keyed by their
                            // alarm index.
                            notificationManager.cancel(deviceName,notificationInfo.alarmIndex);
                        }
                    }
                }
            }
            // Cleared after handling so the same notification is not played twice.
            playVideoBundle = null;
        }
    }


    @Override
    public void onPause() {
        // Audio is turned off on every pause, not only when leaving live view.
        isOpenAudio = false;
        setSound(isOpenAudio);
        super.onPause();
    }

    @Override
    public void onStop() {
        if (isLiveToStop) {
            // Blocks the notification auto-play in onResume after returning from the background.
            isOnPauseBackground = true;
            // Saved before stopping so the stored list reflects what was playing.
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
        // In portrait the arrows belong to the selected window; in other orientations the toolbar
        // is shown again.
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
        VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(mCurrPosition);
        if (isShowPTZTool) {
            videoViewLayout.showPTZArrowTool();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Icons return to their defaults; the sound icon matches the audio that onPause turned
        // off.
        mLivePlayTypeBtn.setBackgroundResource(R.drawable.live_stream_turn);
        mLiveSnapshotBtn.setBackgroundResource(R.drawable.snapshot);
        mLivePlayRecordBtn.setBackgroundResource(R.drawable.record);
        mLivePlayCloudBtn.setBackgroundResource(R.drawable.live_ptz);
        mLivePlayScreenBtn.setBackgroundResource(R.drawable.toolbar_videoscale);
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
        // After any playback the layout is resized again to the selection size, or to the channel
        // count when nothing is selected.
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
        super.onActivityResult(requestCode, resultCode, data);
        // Registered here as well because playback can arrive before onResume has run, for example
        // from restore or a notification.
        if (!isRegister) {
            mDataUpdater.registerObserver(mLiveVideoViewerManager);
            isRegister = true;
        }
        if (data != null) {
            isSecond = true;
            Bundle bundle = data.getExtras();
            boolean isFavorite = bundle.getBoolean("isFavorite");//是否是收藏夹
            String deviceName = bundle.getString("devicename");
            int channel = bundle.getInt("channel");
            int playType = bundle.getInt("playtype", -1);
            boolean getZero = bundle.getBoolean("notZero");
            // Converts the page-relative view to an absolute window index: view 1 on a page
            // starting at 8 gives 9.
            int position = bundle.getInt("view") + mCurrPageIndex;//选中的某个播放窗口
            mSelList = bundle.getParcelableArrayList("sel_list");

            if (isFavorite) {
                //我的收藏夹播放
                progressFavoriteListPlay();
            } else if (mSelList != null && mSelList.size() > 0) {
                //List播放
                closeDualTalker();//关闭对讲
                isOpenAudio = false;
                // Reset the replay button on all 48 windows before list playback.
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

            // The manager is rebuilt when the current page has a paused window.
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
        EyeHomeDevice eDevice = mDevManager.getEyeHomeDeviceByDevName(deviceName);
        if (eDevice != null) {
            //判断device是否有0通道
            if (eDevice.getLoginRsp() == null) {
                // The login response is fetched once and cached on the device.
                LoginRsp loginRsp = mDevManager.scDevice.getLoginRsp(eDevice.getDvrId());
                eDevice.setLoginRsp(loginRsp);
            }
            if (eDevice.getLoginRsp() != null) {
                // A device reporting a zero channel that is not switched off gets one extra
                // channel slot for it.
                if (eDevice.getLoginRsp().getZeroChFlag() == 1 && !eDevice.getLoginRsp().isOpenOrCloseZeroChannel()) {
                    eDevice.setChannelNum(eDevice.getLoginRsp().getChannelNum() + 1);
                } else {
                    eDevice.setChannelNum(eDevice.getLoginRsp().getChannelNum());
                }
            }
            UserRightParam right = eDevice.getUsrRight();
            // A preview right of 0 blocks playback with only a toast.
            if (right != null && right.UserPreview == 0) {
                toastUserAuthorized();
            } else {

                if (resultCode == 4) {
                    //批量播放
                    int count = eDevice.getChannelNum();//通道数量换算
                    int showViews;
                    oldPage = 0;
                    // Counts of 7 to 9 all use the 9-view layout; other counts are mapped by
                    // getPageViews directly.
                    if (count > 6 && count <= 9) {
                        showViews = getPageViews(9);
                    } else {
                        showViews = getPageViews(count);
                    }
                    oldPlayMode = showViews;
                    oldShowViews = showViews;
                    // Pages are sized for 80 windows: 4 views give 20 pages, 9 views give
                    // ceil(8.89) = 9.
                    mPages = (int) Math.ceil(80.0f / (float) showViews);
                    mTotalViews = mLiveViewPager.getChildCount();
                    mCurrPageIndex = 0;
                    setAllVideoViewsToNormalScreen();
                    mLiveViewPager.setmShowViews(showViews);
                    mLiveViewPager.requestLayout();
                    //刷新页改变了，但是index一样，需要重新加载数据
                    mLiveViewPager.setCurrentItem(0);
                    int channelCount = showViews;
                    // Clamped to the available views; channelCount ends as min(count, showViews).
                    if (count > mTotalViews) {
                        count = mTotalViews;
                    }
                    if (count < showViews) {
                        channelCount = count;
                    }
                    //停止多余窗口的播放
                    for (int i = count; i < 48; i++) {
                        stopPreVideoView(i, false);
                    }
                    isGoingToBePlayOrStopNum = showViews;
                    int f = 0;
                    if (eDevice.getLoginRsp() != null && eDevice.getLoginRsp().getZeroChFlag() == 1 && !eDevice.getLoginRsp().isOpenOrCloseZeroChannel()) {
                        //有0通道，0通道放在第一个窗口
                        f = 1;
                        for (int i = 0; i < count; i++) {
                            if (i == eDevice.getLoginRsp().getChannelNum()) {
                                //到了0通道
                                f = 0;
                            }
                            // Windows at or past channelCount get their data but no playback, so a
                            // 4-view page with a zero channel starts windows 0-3 only.
                            if (f < channelCount) {
                                playVideoAfterStopPreVideo(f, deviceName, i, true, true, playType);//批量播放替换原来的视频
                            } else {
                                playVideoAfterStopPreVideo(f, deviceName, i, false, false, playType);//批量播放不播放替换原来的视频
                            }
                            f += 1;
                        }
                    } else {
                        for (int i = 0; i < count; i++) {
                            // Offline channels are skipped and f advances only for online ones, so
                            // played windows stay packed without gaps.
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
                        // Any other source stops all playback first, then plays into the selected
                        // window.
                        stopAllLivePlay(true);
                        playVideoAfterStopPreVideo(mCurrPosition, deviceName, channel, true, true, playType);//选中播放
                        position = mCurrPosition;
                    }
                    mLivePlayStopAllBtn.setBackgroundResource(R.drawable.live_stop_all);
                    // The single-stop icon changes only when the played window is the selected
                    // one.
                    if (position == mCurrPosition) {
                        mLivePlayStopBtn.setBackgroundResource(R.drawable.live_stop_single);
                    }
                }
                setChannelPlayCount();
                mIndicator.notifyDataSetChanged();
            }
        }
    }

    /**
     * 获得默认支持的码流
     */
    private int getDefaultSupportStream(EyeHomeDevice device, int channel) {
        // Without a device or login response, stream 2 is the default.
        if (device == null || device.getLoginRsp() == null) {
            return 2;
        }
        int deviceType = AppUtil.getDeviceType(device);

        // Type 0 always uses stream 1; types other than 0, 1 and 6 use 2.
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

}
