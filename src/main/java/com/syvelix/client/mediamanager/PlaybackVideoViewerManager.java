/*
 * Turns playback callbacks into Handler messages. viewUpdate posts message 109. viewInfoUpdate
 * checks the type in order, and the first match wins. Type 2 maps record-play status codes to 22
 * to 28. NetMsgSearchDayDone posts 208 with a PlayVideoData. NetMsgSearchMonthDone posts 207 with
 * a SearchDeviceDaysData built from dvrId, data and flag. With a null Handler, nothing is posted.
 */
package com.syvelix.client.mediamanager;

import android.os.Handler;
import android.os.Message;

import com.syvelix.client.network.PlayInfo;
import com.syvelix.client.viewdata.PlayVideoData;
import com.syvelix.client.viewdata.SearchDeviceDaysData;

public class PlaybackVideoViewerManager extends VideoViewerManager {
    private static final String TAG = PlaybackVideoViewerManager.class.getSimpleName();
    private Handler mHandler;

    public PlaybackVideoViewerManager(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public void viewUpdate(int dvrId, int channel, long flag) {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage();
            message.what = 109;
            message.obj = new PlayVideoData(dvrId, channel, flag);
            mHandler.sendMessage(message);
        }
        super.viewUpdate(dvrId, channel, flag);
    }

    @Override
    public void viewInfoUpdate(int type, int data, int reserve, int dvrId, int channel, long flag) {
        super.viewInfoUpdate(type, data, reserve, dvrId, channel, flag);
        // type 2: record playback event
        if (type == 2) {
            processPlayRecordAction(type, data, reserve, dvrId, channel, flag);
        } else if (type == PlayInfo.NetMsgSearchDayDone.getValue()) {
            processSearchDayRes(type, data, reserve, dvrId, channel, flag);
        } else if (type == PlayInfo.NetMsgSearchMonthDone.getValue() && mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = 207;
            msg.obj = new SearchDeviceDaysData(dvrId, data, flag);
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void zeroChannelUpdate(int splitMode, int previewMode, byte[] ChnList) {

    }

    /**
     * Only dvrId, channel and flag reach the message; data and reserve are not passed on.
     */
    private void processSearchDayRes(int type, int data, int reserve, int dvrId, int channel, long flag) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = 208;
            msg.obj = new PlayVideoData(dvrId, channel, flag);
            mHandler.sendMessage(msg);
        }
    }

    private void processPlayRecordAction(int type, int data, int reserve, int dvrId, int channel, long flag) {
        if (mHandler != null) {
            // Status codes that match no branch are posted with what 0; for example,
            // NetMsgRecordPlayNoData gives 23.
            int what = 0;
            Message msg = mHandler.obtainMessage();
            if (data == PlayInfo.NetMsgRecordPlayClosed.getValue()) {
                what = 22;
            } else if (data == PlayInfo.NetMsgRecordPlayNoData.getValue()) {
                what = 23;
            } else if (data == PlayInfo.NetMsgRecordPlayWaitLogin.getValue()) {
                what = 24;
            } else if (data == PlayInfo.NetMsgRecordPlayOpenStream.getValue()) {
                what = 25;
            } else if (data == PlayInfo.NetMsgRecordPlayOpenStreamSuccess.getValue()) {
                what = 26;
            } else if (data == PlayInfo.NetMsgRecordPlayOpenStreamFail.getValue()) {
                what = 27;
            } else if (data == PlayInfo.NetMsgRecordPlayMutexPlayback.getValue()) {
                what = 28;
            }
            msg.what = what;
            msg.obj = new PlayVideoData(dvrId, channel, flag);
            mHandler.sendMessage(msg);
        }
    }
}
