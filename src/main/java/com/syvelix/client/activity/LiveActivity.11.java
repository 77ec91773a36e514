package com.syvelix.client.activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.ButtonIconText;
import com.syvelix.client.R;
import com.syvelix.client.customwidget.NumberPickerView;
import com.syvelix.client.customwidget.RepeatingImageButton;
import com.syvelix.client.customwidget.VideoViewerLayout;
import com.syvelix.client.customwidget.VideoViewerLayoutGroup;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.layouteffect.LayoutEffectManager;
import com.syvelix.client.mediamanager.DualTalkManager;
import com.syvelix.client.mediamanager.LiveVideoViewerManager;
import com.syvelix.client.network.PTZController;
import com.syvelix.client.util.AppUtil;
import com.syvelix.client.viewdata.PlayVideoData;
import java.util.ArrayList;

/**
 * Live-view fragment hosting the PTZ arrow, zoom, focus and iris controls and the three-digit
 * preset picker; it receives picker changes as a NumberPickerView listener.
 */
public class LiveActivity extends AppBaseFragment implements NumberPickerView.OnValueChangeListener {
    /**
     * Static, so one flag is shared by every instance; pressing an arrow sets it true and nothing
     * in this class resets it.
     */
    public static boolean isShowPTZTool = false;
    /**
     * Set to -1 by closeDualTalker once no dual talk is active.
     */
    private int mDualTalkId;
    private DualTalkManager mDualTalkManager;
    private Handler mHandler;
    private VideoViewerLayoutGroup mLiveViewPager;
    private DevicesManager mDevManager;
    private LayoutEffectManager mLayoutEffectManager;

    private ArrayList<PlayVideoData> mPlayVideoDataList;

    private PTZController ptzController;
    /**
     * Speed passed with every zoom, focus and iris command.
     */
    private int ptzSpeed;
    private int mCurrPosition;
    private LiveVideoViewerManager mLiveVideoViewerManager;
    /**
     * When true, the four arrow buttons return before any UI change or command; zoom, focus and
     * iris still work.
     */
    public boolean isZero;
    //ptz预置点端选择
    private NumberPickerView numberPicker0, numberPicker1, numberPicker2;
    public int numberPickerValue0;
    public int numberPickerValue1;
    public int numberPickerValue2;
    /**
     * One flag per preset, indexed by preset number minus one; zero leaves only Set usable,
     * nonzero enables Call and Delete.
     */
    private byte[] chnCruiseTime;
    //ptz预置点功能按钮
    private ButtonIconText ptzset_call;
    private ButtonIcon ptzset_del;
    private ButtonIconText ptzset_set;
    //预置点数列属性：可设置
    public void setPtzPresetBtnStatus() {
        // The preset number joins the three picker digits as text, so pickers 0, 1 and 2 give
        // "012", which parses to preset 12 and reads chnCruiseTime[11].
        String pointStr = String.valueOf(numberPicker0.getValue()) + String.valueOf(numberPicker1.getValue()) + String.valueOf(numberPicker2.getValue());
        // The joined string must pass AppUtil.checkStrIsNum before parsing; otherwise the buttons
        // keep their current state.
        if (pointStr.length() == 0 || !AppUtil.checkStrIsNum(pointStr)) {
            return;
        }
        int point = Integer.parseInt(pointStr);
        // Preset 0 (all pickers at zero) is rejected; the accepted range is 1 to 257, so
        // chnCruiseTime must hold at least that many entries for the largest preset reached.
        if (point - 1 < 0 || point - 1 > 256) {
            return;
        }
        // The stored byte decides the buttons: zero means only Set is enabled, any other value
        // enables Call and Delete and disables Set.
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

    /**
     * Copies the current picker digits into the public fields so other code can read them without
     * the picker views.
     */
    private void setNumberPickerValue() {
        numberPickerValue0 = numberPicker0.getValue();
        numberPickerValue1 = numberPicker1.getValue();
        numberPickerValue2 = numberPicker2.getValue();
    }

    /**
     * Resets the talker first, then restores the talk button, and only then marks the id as -1 (no
     * active talk).
     */
    private void closeDualTalker() {
        mDualTalkManager.resetDualTalker();
        showDualTalkBtnInWindow();
        mDualTalkId = -1;
    }

    /**
     * Handles press-and-hold on PTZ buttons: isClose is false while the button is held or
     * repeating and true on release.
     */
    class PTZCloudListener implements RepeatingImageButton
            .RepeatListener {
        @Override
        public void onRepeat(ImageView view, boolean isClose) {
            // Both the layout and the play data come from the current page position; mCurrPosition
            // must be a valid index into mPlayVideoDataList.
            VideoViewerLayout mVideoViewerLayout = mLiveVideoViewerManager.getVideoViewerLayout(mCurrPosition);
            int showViews = mLiveViewPager.getmShowViews();
            PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
            // Only a release in landscape schedules the icon to hide.
            if (isClose && isOrientationLand()) {
                mLayoutEffectManager.delayTimeAndHideIcon(view);
            }
            // An unused slot has no device, so nothing is sent and no arrow UI changes.
            if (playVideoData.isUsed()) {
                // The slot's DVR id must match a known device, since dev is dereferenced on the
                // next line.
                EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
                int dvrId = dev.getDvrId();
                int channel = playVideoData.getChannel();
                // 0 starts or continues the movement; 1 is sent on release to stop it.
                int ptzCmdAction = 0;
                if (isClose) {
                    //停止动作
                    ptzCmdAction = 1;
                }
                // A fresh Message each call, since one already queued in the handler cannot be
                // sent again; only the zoom, focus and iris branches use it.
                Message msg = new Message();
                // Without a handler no command is sent at all, including the stop on release.
                if (null != mHandler) {
                    if (view.getId() == R.id.cloud_arrow_up_btn) {
                        // Returns before any UI change or command, so a held arrow sends neither
                        // start nor stop.
                        if (isZero) {
                            return;
                        }
                        // While an arrow is held, only that arrow stays visible and the other
                        // seven are hidden.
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
                        // In a single-window layout release brings all eight arrows back; with
                        // several windows release hides the whole arrow tool.
                        if (showViews == 1) {
                            if (!isClose) {
                                // isShown also requires every ancestor to be visible, so a hidden
                                // tool gets no pressed state and no message.
                                if (mVideoViewerLayout.getarrowupBtn().isShown()) {
                                    mVideoViewerLayout.getarrowupBtn().setPressed(true);
                                    mVideoViewerLayout.setPTZButtonUp(false);
                                    // Queues message 180 after 2000 ms; unlike 181, earlier 180
                                    // messages are not removed first, so every repeat adds one.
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
                        // The direction command goes out after the UI update, on both press (0)
                        // and release (1).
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
                        // Sent for both press and release, after the arrow UI has been updated.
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
                        // Sent for both press and release, after the arrow UI has been updated.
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
                                // On release the tool is shown before all arrows are made visible
                                // again.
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
                                // The tool is shown and then hidden straight away, so it ends up
                                // hidden.
                                mVideoViewerLayout.showPTZArrowTool();
                                mVideoViewerLayout.setPTZButtonUp(true);
                                mVideoViewerLayout.getarrowrightBtn().setPressed(false);
                                mVideoViewerLayout.hidePTZArrowTool();
                            }

                        }
                        // Sent for both press and release, after the arrow UI has been updated.
                        dir_right(ptzCmdAction);

                    } else if (view.getId() == R.id.zoom_in_btn) {
                        // Zoom, focus and iris all use the same pattern: send the command, then
                        // clear any pending 181 and queue a new one.
                        ptzController.cameraZoomin(dvrId, channel, ptzSpeed, ptzCmdAction);
                        // Removing the pending 181 first keeps only one queued; presses at 0 s and
                        // 3 s mean 181 fires once, at 8 s.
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
                        // The iris_on_btn view sends the iris-close command and iris_off_btn the
                        // iris-open command.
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

}
