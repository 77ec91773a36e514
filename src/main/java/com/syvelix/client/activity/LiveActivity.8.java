package com.syvelix.client.activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import com.syvelix.client.R;
import com.syvelix.client.customadapter.DragGridViewAdapter;
import com.syvelix.client.customwidget.NumberPickerView;
import com.syvelix.client.customwidget.VideoViewerLayout;
import com.syvelix.client.customwidget.VideoViewerLayoutGroup;
import com.syvelix.client.db.ApplicationAttr;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.mediamanager.DualTalkManager;
import com.syvelix.client.network.PlayInfo;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.util.AppUtil;
import com.syvelix.client.viewdata.PlayVideoData;
import com.syvelix.client.viewdata.SnapshotInfo;
import com.syvelix.client.viewpage.PageIndicator;
import java.util.ArrayList;
import java.util.Calendar;

public class LiveActivity extends AppBaseFragment implements NumberPickerView.OnValueChangeListener {

    private ProcessHandler mLiveHandler;

    private LayoutInflater inflater;
    private View parentView;
    private ViewGroup container;

    /**
     * Static, so the PTZ state is shared by every instance of this fragment.
     */
    public static boolean isShowPTZTool = false;

    private boolean isOnSnapShotAll;
    private boolean isFullScreen;

    private DevicesManager mDevManager;

    private ArrayList<PlayVideoData> mPlayVideoDataList;

    private DragGridViewAdapter mDragGridViewAdapter;

    private DualTalkManager mDualTalkManager;

    private PageIndicator mIndicator;

    private TextView mMsgText;

    private int mOldCurrPosition;

    private int mCurrPosition;

    private int mCurrPageIndex;

    private DBhelper mDBhelper;

    private Button mClearBtn;
    private Button mBalancedBtn;
    private Button mFluentBtn;

    private VideoViewerLayoutGroup mLiveViewPager;

    private SCDevice mScDevice;

    private int mViewPageWidthPort, mViewPageWidthLand;

    private void saveSnapshot(int pos) {
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_UNMOUNTABLE)
                || Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_REMOVED)) {
            showToast(R.string.nostorage);
        } else {
            mDBhelper.getSqlDB();
            // An in-range pos takes one snapshot of that view. Any other pos, such as -1, takes a
            // snapshot of every view on the current page instead.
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
                            // A single snapshot passes 0 as the last argument. The batch path
                            // passes 1 and brackets its calls between snapshotCapture and
                            // releaseSnapshotCapture, so keep those calls paired with the 1 form.
                            int ret = SCDevice.snapshot(dvrId, channel, ApplicationAttr.getSnapshotImageDir() + imagepath, 0);
                            // Only a positive return counts as a saved picture. The database row
                            // and the 501 notice follow only then, so the handler always finds the
                            // row already written.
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

                        // Page start and view count are read once, so this batch keeps using the
                        // same page if the selection moves while it runs.
                        int pageIndex = mCurrPageIndex;
                        int snapViews = mLiveViewPager.getmShowViews();

                        final SnapshotInfo[] info = new SnapshotInfo[snapViews];
                        for (int n = 0; n < snapViews; n++) {
                            info[n] = new SnapshotInfo();
                        }

                        // One timestamp is shared by the whole batch, so every picture from one
                        // press carries the same time.
                        final String time = String.valueOf(Calendar.getInstance().getTimeInMillis());
                        for (int index = pageIndex; index < pageIndex + snapViews; index++) {
                            playVideoData = mPlayVideoDataList.get(index);
                            if (!playVideoData.isUsed()) {
                                continue;
                            }
                            if (mScDevice != null && playVideoData != null
                                    && playVideoData.isUsed()) {
                                // Slots are filled from 0 by num, so used views are packed at the
                                // front. Each filled slot is marked with gotPic so the capture
                                // pass below picks it up.
                                info[num].dvrId = playVideoData.getDvrId();
                                info[num].channel = playVideoData.getChannel();
                                info[num].devName = playVideoData.getDeviceName();
                                // Batch file names use the view index plus one, while single
                                // snapshots use the channel plus one. For example, page start 4
                                // with 4 views gives names built from 5 to 8.
                                info[num].imagepath = AppUtil.getMediaFileName("IMAGE", String.valueOf(index + 1));
                                info[num].gotPic = true;
                                num++;
                            }
                        }

                        // Capture runs in a second pass, after the list has been read, so the
                        // device calls work only from the copied slot data.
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

                        // Release the capture session only after every view has been tried, then
                        // clear the flag so a later batch can run. The 501 notice is sent only if
                        // at least one picture was saved.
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
     * Toggles recording for the view at pos. Out-of-range or unused views, or a missing device,
     * are ignored. Unlike saveSnapshot, this needs storage to be fully mounted.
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
            // The recording flag and buttons change at once on this thread. The device work runs
            // on background threads started after this.
            playVideoData.setRecording(true);
            showOperationBtnInWindow(pos);
            // Image and video names both use the channel plus one. The snapshot becomes the
            // thumbnail stored with the recording row.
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
            // The record row is written here without waiting for either thread to finish.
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
            // isShowMsg lets a caller stop recording without showing the done toast.
            if (isShowMsg) {
                showToast(R.string.record_done);
            }
        }

    }

    private void startALLRecordState() {
        if (!Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            showToast(R.string.nostorage);
            return;
        }

        // All recordings started together share one timestamp in the database.
        final String time = String.valueOf(Calendar.getInstance().getTimeInMillis());
        for (int index = 0; index < mLiveViewPager.getmShowViews(); index++) {
            // Positions run from the page start over the views shown. For example, page start 8
            // with 4 views covers 8 to 11, and positions past the list end are skipped.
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
                // Views already recording are left as they are, so calling this twice does not
                // restart them.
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
        // Buttons are refreshed once after the whole page has been handled.
        showOperationBtnInWindow();
    }

    private void stopALLRecordState() {
        if (!Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            showToast(R.string.nostorage);
            return;
        }
        // The done toast appears only if at least one view was actually stopped.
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
     * The PTZ arrows are shown only when the flag is set, the view is used and the screen is full.
     * A stream type 4 view on a device whose zero-channel flag is 1 always hides them.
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
     * Type 0 highlights the clear button, 1 the balanced button and 2 the fluent button. Any other
     * value resets all backgrounds but leaves the text colours as they were.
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
     * Each change goes through onActivityResult with codes 3 and 2 and a bundle of devicename,
     * channel, view and playtype. Views that are unused or not playing are skipped.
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
                // In the all-channel case the list index is the view. The single case below uses
                // mSelPosInWindows instead.
                bundle.putInt("view", i);
                bundle.putInt("playtype", type);
                intent.putExtras(bundle);
                onActivityResult(3, 2, intent);
                // The old stream type is stored only after the change has been requested.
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
            bundle.putInt("view", mSelPosInWindows);
            bundle.putInt("playtype", type);
            intent.putExtras(bundle);
            onActivityResult(3, 2, intent);
            playVideoData.setOldStreamType(type);
        }
    }

    /**
     * Only the current position writes to the message text. Other positions return without
     * touching it.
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
        // With an empty device name, the previous message text stays as it is.
        if (devName == null || devName.equals("")){
            return;
        }

        if (viewnum == mCurrPosition) {
            if (playVideoData.isUsed()) {
                StringBuffer currPlayText = new StringBuffer();
                int AnalogChNum = 0;
                if (dev.getLoginRsp() != null) {
                    // The analog channel count is passed only for device type 6, and otherwise
                    // stays 0.
                    if (AppUtil.getDeviceType(dev) == 6) {
                        AnalogChNum = dev.getLoginRsp().getAnalogChNum();
                    }
                }
                currPlayText.append(devName + "-");
                currPlayText.append(AppUtil.getChannelName(getActivity(),
                        playVideoData.getChannel(), dev, AnalogChNum));
                // A [RELAY] or [P2P] tag is added only for P2P devices reached by DDNS id.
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
                    String zeroChannelX = ""+dev.getChannelNum();
                    if (dev.getLoginRsp()!= null) {
                        // When the zero channel is flagged but not open, any text that contains
                        // the device's channel count as a substring is replaced by the fixed
                        // label.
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

    /**
     * The old view is updated first. If old and current are the same position, the current view
     * still ends in the selected state.
     */
    private void setSelectedVideoViewsBGColor() {
        VideoViewerLayout oldLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(mOldCurrPosition);
        if (oldLayout != null) {
            oldLayout.setBgColor(true);
        }
        VideoViewerLayout currLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(mCurrPosition);
        if (currLayout != null) {
            currLayout.setBgColor(false);
        }
    }

    private int mTotalViews;

    private int mSelPosInWindows;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The layout is inflated again for the new orientation, so every view reference must be
        // set up again by initPortView or initLandView.
        container.removeAllViews();
        parentView = inflater.inflate(R.layout.live, container, true);
        if (isOrientationPort()) {
            initPortView();

            // The page is restored with the width for this orientation. Only portrait refreshes
            // the channel message.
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
        // The PTZ tool is reset to hidden after the rebuild, so refreshCloudStatus hides the
        // arrows.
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
}
