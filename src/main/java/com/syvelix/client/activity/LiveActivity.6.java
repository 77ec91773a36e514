package com.syvelix.client.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gc.materialdesign.views.ButtonIcon;
import com.syvelix.client.R;
import com.syvelix.client.customadapter.DragGridViewAdapter;
import com.syvelix.client.customwidget.NumberPickerView;
import com.syvelix.client.customwidget.VideoViewerLayout;
import com.syvelix.client.customwidget.VideoViewerLayoutGroup;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.mediamanager.LiveVideoViewerManager;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.network.UserRightParam;
import com.syvelix.client.util.AppUtil;
import com.syvelix.client.viewdata.ChildInfo;
import com.syvelix.client.viewdata.LoginRsp;
import com.syvelix.client.viewdata.MenuData;
import com.syvelix.client.viewdata.PlayVideoData;
import com.syvelix.client.viewpage.PageIndicator;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that pages live video views, starts and stops streams for each view, and reacts to
 * number picker changes.
 */
public class LiveActivity extends AppBaseFragment implements NumberPickerView.OnValueChangeListener {


    private VideoViewerLayoutGroup mLiveViewPager;

    private List<MenuData> mPlayModeList;

    private Button mLivePlayStopBtn;
    private Button mLivePlayStopAllBtn;
    private Button mLivePlayTypeBtn;
    private Button mLivePlayScreenBtn;
    private LinearLayout mSnapshotRecordLayout;
    private LinearLayout mLiveScreenLayout;
    private LinearLayout mToolBarLayout;
    private LinearLayout mPlayModeLayout;
    private DragGridViewAdapter mDragGridViewAdapter;
    private PageIndicator mIndicator;

    private ArrayList<PlayVideoData> mPlayVideoDataList;
    private int mCurrPosition = 0;
    private int isShowBarType = 0;
    private boolean isFullScreen = false;
    private int oldShowViews;
    private int mTotalViews = 0;
    private int mCurrPageIndex = 0;
    private int oldPage = 0;
    private int mPages = 0;
    private int oldPlayMode;

    private Dialog ptzsetDialog = null;
    private boolean isOpenAudio = false;
    public static boolean isShowPTZTool = false;
    private int isGoingToBePlayOrStopNum;

    private ProcessHandler mLiveHandler;
    private RelativeLayout mLiveViewMenuLandLayout;

    private DevicesManager mDevManager;
    private SCDevice mScDevice;
    private LiveVideoViewerManager mLiveVideoViewerManager;
    private DBhelper mDBhelper;

    public VideoViewerLayoutGroup.OnDragMultiViewListener onDragMultiViewListener;

    private void progressPlayVideoList(ArrayList<ChildInfo> selList) {
        EyeHomeDevice[] allDevList = mDevManager.getAllDevices();
        if (allDevList != null && allDevList.length > 0) {
            int selListsize = selList.size();
            if (selListsize > 0) {
                int mPlayMode = 0;
                oldPage = 0;
                // Seven, eight or nine selections all ask for the nine view layout.
                if (selListsize > 6 && selListsize <= 9) {
                    mPlayMode = getPageViews(9);
                } else {
                    mPlayMode = getPageViews(selListsize);
                }
                oldPlayMode = mPlayMode;
                oldShowViews = mPlayMode;
                // Page count is the ceiling of 80 over the views per page: 9 views gives
                // ceil(8.89) = 9 pages, 4 views gives 20 pages.
                mPages = (int) Math.ceil(80.0F / mPlayMode);
                mTotalViews = mLiveViewPager.getChildCount();
                mCurrPageIndex = 0;
                setAllVideoViewsToNormalScreen();//设置所有视频窗体都成不是全屏
                mLiveViewPager.setmShowViews(mPlayMode);
                mLiveViewPager.requestLayout();
                mLiveViewPager.setCurrentItem(0);
                // Selections are capped at the number of child views, and only the first page's
                // worth (playviewNums) is started with both flags true.
                selListsize = selListsize > mTotalViews ? mTotalViews : selListsize;
                int playviewNums = 0;
                playviewNums = selListsize < mPlayMode ? selListsize : mPlayMode;
                // Everything is stopped first here, while the favorite path only stops the views
                // past its list.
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
                            // When the zero channel flag is set but the zero channel is not open,
                            // the count grows by one so that index can still be addressed.
                            eDevice.setChannelNum(eDevice.getLoginRsp().getChannelNum() + 1);
                        } else {
                            eDevice.setChannelNum(eDevice.getLoginRsp().getChannelNum());
                        }
                    }
                    UserRightParam right = eDevice.getUsrRight();
                    if (right != null && right.UserPreview == 0) {
                        toastUserAuthorized();
                        // The first device without preview rights ends the whole method, so later
                        // entries are not started and the buttons, play count and indicator are
                        // not refreshed.
                        return;
                    }
                    // No more than 48 entries are handled, the same bound the favorite path uses
                    // when clearing views.
                    if (k >= 48) break;
                    if (k < playviewNums) {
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
                    // Unlike progressPlayVideoList, a missing device ends the whole run instead of
                    // skipping that entry.
                    if (eDevice == null) return;
                    if (eDevice.getLoginRsp() == null){
                        LoginRsp loginRsp = mDevManager.scDevice.getLoginRsp(eDevice.getDvrId());
                        eDevice.setLoginRsp(loginRsp);
                    }
                    if (eDevice.getLoginRsp() != null) {
                        // The favorite path never adds the extra zero channel to the count.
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
     * dev must exist for name, because it is dereferenced right away, and view must be a valid
     * index into mPlayVideoDataList.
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
            // The slot is marked used before waiting so that a stop elsewhere can clear the flag
            // and end the waits below.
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
                // Polls every 500 ms until the device logs in, and returns if the slot is released
                // meanwhile.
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
                    // Device types 6 and 1 go back to the top of the loop until their channel
                    // status list has entries, and login is checked again on every pass.
                    if (dev.getChnStatusList().size() <= 0) continue;
                }

                // A zero channel that is not open is addressed by the index equal to the channel
                // count and is always requested with stream type 4.
                if (dev.getLoginRsp() != null && dev.getLoginRsp().getZeroChFlag() == 1//零通道
                        && channel == dev.getLoginRsp().getChannelNum()//通道号与零通道的通道号一样
                        && !dev.getLoginRsp().isOpenOrCloseZeroChannel()//没有打开零通道
                        ) {
                    netType = 4;
                }
                // Fetches user rights, retrying for about five seconds, before the channel
                // permission check below.
                checkUserAuthority(dev, view, dvrId, channel, playVideoData);

                // 通道权限判断
                if (!checkChannelAuthority("preview", dev, channel)) {
                    toastHideVideoView(view);
                    toastChannelAuthorized();
                    playVideoData.setLoading(false);
                    playVideoData.setUsed(false);
                    return;
                }
                // -1 means no stream type was asked for, and it falls back to 1.
                if (netType == -1) {
                    netType = 1;
                }

                mScDevice.liveStart(dvrId, channel, netType, playVideoData.getFlag());
                // The stream type is recorded after the start call, so
                // processPlayVideoViewSuccessful sees the type actually requested.
                playVideoData.setStreamType(netType);
                //选择性开启音频
                if (view == mCurrPosition) {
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
        UserRightParam right = null;
        int checktime = 0;

        right = getUserRight(dev.getDvrId());

        while (checktime != 10) {
            checktime++;
            if (right != null) {
                dev.setUsrRight(right);
                // A right of 0 hides the view and frees the slot, but the rights object is still
                // stored on the device.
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

    /**
     * Creates the handler only once, so later calls keep the same one.
     */
    private void initHandler() {
        if (mLiveHandler == null) {
            mLiveHandler = new ProcessHandler(this);
        }
    }


    /**
     * Handle types 1 to 6 each hide a panel. Any other value does nothing.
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
                // Arrows are hidden only when isPTZButtonUp() is false.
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
                // Handle type 6 needs ptzsetDialog to have been created.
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
            // Assumes the children of mPlayModeLayout are in the same order as mPlayModeList and
            // are all ButtonIcon.
            ButtonIcon btn = (ButtonIcon) mPlayModeLayout.getChildAt(i);
            if (btn.getId() == BtnId) {
                btn.getIcon().setImageResource(menuData.getImagePre());
            } else {
                btn.getIcon().setImageResource(menuData.getImage());
            }
        }
    }

    /**
     * Stops every used view of this dvrId with the true flag, then refreshes the play count.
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
        // The pager's scale flag always mirrors the argument.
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
        isFullScreen = false;
    }

    /**
     * Acts only when the view lies on the current page (mCurrPageIndex up to the shown view count)
     * and getRenderView found a match. isPlaySuccessful makes this run once per start.
     */
    private void processPlayVideoViewSuccessful(PlayVideoData object) {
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
                if (isShowPTZTool) {
                    if (isFullScreen) {
                        if (mLiveViewPager.isScaledToFull) {
                            // PTZ arrows are shown only in a full screen scaled view, and never
                            // for stream type 4.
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
     * Returns the first view matching dvrId, channel and flag, or -1 if none does.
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

        mLiveViewPager.setmShowViews(playViews);
        long refreshCurrTime2 = System.currentTimeMillis();
        mLiveViewPager.requestLayout();
        long refreshCurrTime3 = System.currentTimeMillis();
        oldPage = 0;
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
                    // isDissvisable chooses the previous stream type over the current one for the
                    // restart.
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

        // Updated last so the comparisons above measure against the previous layout.
        oldShowViews = playViews;
        onDragMultiViewListener.itemPositionClick(0);
    }

    //只隐藏，不停止播放
    private void toastHideVideoView(int view) {
        if (mLiveHandler != null) {
            Message failMsg = mLiveHandler.obtainMessage();
            failMsg.what = 105;
            failMsg.arg1 = view;
            mLiveHandler.sendMessage(failMsg);
        }
    }

    /**
     * Messages 106 and 107 carry no data, and nothing is sent before initHandler runs.
     */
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
     * Null until initHandler has run.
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
        for (int i = 0; i < 4; i++) {
            PlayVideoData playVideoData = mPlayVideoDataList.get(i);
            if (playVideoData.isUsed()) {
                // dev must exist for every used slot, since its name is read without a check.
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
        int result;
        UserRightParam param = null;
        if (mScDevice != null) {
            param = new UserRightParam();
            result = mScDevice.getUserRight(dvrId, param);
            if (result < 0) return null;
        }
        return param;
    }

}
