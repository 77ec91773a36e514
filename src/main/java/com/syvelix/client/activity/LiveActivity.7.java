package com.syvelix.client.activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.syvelix.client.R;
import com.syvelix.client.customadapter.DragGridViewAdapter;
import com.syvelix.client.customwidget.NumberPickerView;
import com.syvelix.client.customwidget.VideoViewerLayout;
import com.syvelix.client.customwidget.VideoViewerLayoutGroup;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.network.PlayInfo;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.util.RalayStopTimerTask;
import com.syvelix.client.util.TimerTaskManager;
import com.syvelix.client.viewdata.PlayVideoData;
import java.util.ArrayList;
import java.util.Timer;

/**
 * Live-view fragment that maps each grid window to a PlayVideoData slot in mPlayVideoDataList.
 * Starting and stopping is done through mScDevice, and per-device relay stop timers are kept in
 * mTimerTaskManager.
 */
public class LiveActivity extends AppBaseFragment implements NumberPickerView.OnValueChangeListener {
    /**
     * Static, so the value is shared by every instance. startRender draws nothing while it is
     * false.
     */
    public static boolean isOnLive = true;
    private DevicesManager mDevManager;
    private VideoViewerLayoutGroup mLiveViewPager;
    private SCDevice mScDevice;
    private DragGridViewAdapter mDragGridViewAdapter;
    private ProcessHandler mLiveHandler;
    private int mTotalViews;
    private int mCurrPosition;
    /**
     * Index of the first slot on the shown page. startRender treats [mCurrPageIndex,
     * mCurrPageIndex + shown views) as visible.
     */
    private int mCurrPageIndex;
    private int isShowBarType;
    /**
     * Zero-channel replay and stop act only while this is false.
     */
    private boolean notZero;

    private TextView mMsgText;

    private TimerTaskManager mTimerTaskManager;
    private Timer mRelayStopTimer;
    private ArrayList<PlayVideoData> mPlayVideoDataList;
    private int allWindowCount;


    private void startRelayTimerTask(final int position) {
        PlayVideoData playVideoData = mPlayVideoDataList.get(position);
        if (playVideoData != null) {
            EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
            // A relay timer is armed only for login type 1 devices connected over P2P relay, and
            // only if none exists yet for that ddnsid. Several views on one device share a single
            // timer.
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
        if (ddnsid != null && !"".equals(ddnsid)) {
            mTimerTaskManager.removeTimerTask(ddnsid);
        }
    }

    private void stopAllRelayTimerTask() {
        mTimerTaskManager.clearTimerTask();
    }

    /**
     * Stops every used view whose device ddnsid matches ignoring case. The play count is refreshed
     * even when mScDevice is null.
     */
    private void stopLivePlay(String ddnsid) {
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

    /**
     * Restarts the zero-channel slot (or stopView) on dvrId/channel. Nothing happens when notZero
     * is set or the list is empty.
     */
    private void replayLivePlay(int stopView, int dvrId, int channel, boolean isOpen) {
        if (!notZero && mPlayVideoDataList.size() >= 1) {
            // A zero channel found at position 0 returns the same value as "none found", so in
            // that case the caller's stopView is kept.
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
            if (stopView == mCurrPosition && mMsgText != null) {
                mMsgText.setText("ZIP Channel");
            }
            if (playVideoData != null) {
                if (playVideoData != null) {
                    playVideoData.setPlaySuccessful(false);
                }

                // A new liveStart is issued only when the slot is not already both used and
                // loading. The restart always requests stream type 4.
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
                // With isOpen, the slot is marked as used and playing this channel even when
                // liveStart was skipped above.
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

    /**
     * Returns getPosition() of the last slot whose channel is 8 or -1, or 0 if there is none. This
     * is the slot's stored position, not the loop index.
     */
    private int getZeroChannelPostion() {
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
        if (!notZero && mPlayVideoDataList.size() >= 1) {
            // As in replayLivePlay, a zero-channel position of 0 leaves the passed stopView in
            // use.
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
                                // The relay timer is dropped only when no other used slot still
                                // plays from the same ddnsid (compared ignoring case). Otherwise
                                // the shared timer keeps running for the remaining views.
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
                    // With isClose, the slot ends unused with channel, dvrId and stream type at
                    // -1, whether or not a stream was running.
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
                            // The relay timer stays while any other used slot shares this ddnsid.
                            // It is removed only when this view was the last one using it.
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
                            // Closing a view drops the device's user rights along with the slot's
                            // binding.
                            dev.setUsrRight(null);
                            playVideoData.setDvrId(-1);
                            playVideoData.setPlayed(false);
                            if (playVideoData.getStreamType() != 4) {
                                playVideoData.setStreamType(-1);
                            }
                        }
                    }
                }
                // With isClose, the slot is fully reset to -1 and unused even when no stream was
                // active or mScDevice is null.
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
     * Streams and slot state are stopped first, then the overlays of the first mTotalViews windows
     * are cleared.
     */
    private void stopAllLivePlay(boolean isClose) {
        stopAllLiveVideoViews(isClose);
        removeLiveAnimAndView(0, mTotalViews);
    }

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
            // Recording is ended for every used slot in an earlier, separate pass. Each recording
            // is therefore closed before any liveStop in this loop runs.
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
                // Loading is cleared on every slot, even idle ones. With isClose, channel and
                // dvrId also go to -1, but the stream type is left as it was.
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
     * Same as stopAllLiveVideoViews but skips the slot at index view, which keeps playing.
     */
    private void stopAppointedLiveVideoViews(boolean isClose, int view) {
        // 停止播放网络视频流
        if (mMsgText != null) {
            mMsgText.setText("");
        }
        // All relay timers are cleared here, including the one for the view that keeps playing.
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


    /**
     * Tears down whatever the slot at pos was playing before binding it to the new device and
     * channel. With isStopSameVideo, other views showing the same channel are stopped too.
     */
    private void playVideoAfterStopPreVideo(final int pos, final String deviceName,
                                            final int channel, final boolean isPlay,
                                            boolean isStopSameVideo, final int streamType) {
        stopPreVideoView(pos, isPlay);
        if (isStopSameVideo) {
            checkAndStopSameVideoView(deviceName, channel);
        }
        // Slot fields are written on the calling thread before the worker starts. handleLiveStart
        // therefore sees the new channel, name and flag.
        PlayVideoData playVideoData = mPlayVideoDataList.get(pos);
        playVideoData.setChannel(channel);
        playVideoData.setDeviceName(deviceName);
        playVideoData.setPlayed(true);
        playVideoData.setStop(false);
        // The current time tags this start request. startRender passes the frame's flag to
        // getRenderView, so frames can be matched to the request that opened the slot.
        playVideoData.setFlag(System.currentTimeMillis());

        // handleLiveStart runs on a new thread, so this method returns before the stream is
        // actually started.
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
                // Audio is muted with -1 only for the currently selected view, and before
                // liveStop.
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
                    // Same shared-timer rule as when stopping: the ddnsid timer is removed only if
                    // no other used slot plays from that device.
                    if (usedDDSNIDCount == 0) {
                        if (mTimerTaskManager.isTimerTaskExist(ddnsid)) {
                            mTimerTaskManager.removeTimerTask(ddnsid);
                        }
                    }
                }
            }
        }
        playVideoData.setUsed(false);

        // When a new stream follows (isPlay), the slot stays marked loading and played so the view
        // keeps its loading state. Otherwise both flags are cleared.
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
        // The slot is left stopped and unbound. playVideoAfterStopPreVideo sets stop back to false
        // once it rebinds the slot.
        playVideoData.setStop(true);
        setChannelPlayCount();
    }

    private void startLiveAnim(int view, int count) {
        // A positive count refreshes the first getmShowViews() windows from index 0, not from the
        // current page. Otherwise only view is refreshed, if it is inside [0, allWindowCount).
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

    /**
     * A positive count clears windows 0 to count - 1. Otherwise only view is cleared. Nothing
     * happens unless view is below the list size.
     */
    private void removeLiveAnimAndView(int view, int count) {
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
        if (isOnLive && object != null) {
            int view = getRenderView(object.getDvrId(), object.getChannel(), object.getFlag());
            // Frames are drawn only for a view on the current page. For example, with
            // mCurrPageIndex 4 and 4 shown views, only views 4 to 7 are drawn.
            if (view != -1 && view >= mCurrPageIndex
                    && view < mCurrPageIndex + mLiveViewPager.getmShowViews()) {
                playVideoData = mPlayVideoDataList.get(view);
                // A frame is drawn only once the slot is used and its play has been marked
                // successful. Every stop path clears that mark first.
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
        // Applies to the windows of the current page only. It always returns true.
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

    /**
     * Returns the first window whose replay button tag equals tag, or -1 if none matches.
     */
    public int getOperationPos(int tag) {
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


}
