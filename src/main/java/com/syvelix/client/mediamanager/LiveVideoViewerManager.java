/*
 * Turns device callbacks into Handler messages for the live view, each carrying a PlayVideoData of
 * dvrId, channel and flag. viewUpdate posts message 109. viewInfoUpdate maps preview status codes
 * of type 1 to messages 13 to 21, and posts 193 with no payload for type 5. Nothing is posted when
 * the Handler is null. getVideoViewerLayout reads grid cells from the adapter passed to the
 * constructor.
 */
package com.syvelix.client.mediamanager;

import android.os.Handler;
import android.os.Message;

import com.syvelix.client.customadapter.DragGridViewAdapter;
import com.syvelix.client.customwidget.VideoViewerLayout;
import com.syvelix.client.network.PlayInfo;
import com.syvelix.client.viewdata.PlayVideoData;

public class LiveVideoViewerManager extends VideoViewerManager {
    private static final String TAG = LiveVideoViewerManager.class
            .getSimpleName();
    private Handler mHandler;
    private DragGridViewAdapter mDragGridViewAdapter;

    /**
     * This adapter is separate from the dragAdapter field that setVideoViewerAdapter sets in the
     * base class.
     */
    public LiveVideoViewerManager(Handler mHandler,
            DragGridViewAdapter mDragGridViewAdapter) {
        this.mHandler = mHandler;
        this.mDragGridViewAdapter = mDragGridViewAdapter;
    }

    @Override
    public void zeroChannelUpdate(int splitMode, int previewMode, byte[] ChnList) {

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
    public void viewInfoUpdate(int type, int data, int reserve, int dvrId,
            int channel, long flag) {
        super.viewInfoUpdate(type, data, reserve, dvrId, channel, flag);
        // type 1: live preview event, type 5: alarm hint
        if (type == 1) {
            processPreviewAction(type, data, reserve, dvrId, channel, flag);
        } else if (type == 5) {
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = 193;
                mHandler.sendMessage(msg);
            }
        }
    }

    private void processPreviewAction(int type, int data, int reserve,
            int dvrId, int channel, long flag) {
        if (mHandler != null) {
            // Data codes that match no branch still post a message, with what 0 and the same
            // payload. For example, NetMsgPreviewOpenStreamFail gives 16.
            int what = 0;
            Message msg = mHandler.obtainMessage();
            if (data == PlayInfo.NetMsgPreviewWaitLogin.getValue()) {
                what = 13;
            } else if (data == PlayInfo.NetMsgPreviewOpenStream.getValue()) {
                what = 14;
            } else if (data == PlayInfo.NetMsgPreviewOpenStreamSuccess
                    .getValue()) {
                what = 15;
            } else if (data == PlayInfo.NetMsgPreviewOpenStreamFail.getValue()) {
                what = 16;
            } else if (data == PlayInfo.NetMsgPreviewStreamClosed.getValue()) {
                what = 17;
            } else if (data == PlayInfo.NetMsgPreviewDevOffLine.getValue()) {
                what = 18;
            } else if (data == PlayInfo.NetMsgPreviewDevOnLine.getValue()) {
                what = 19;
            } else if (data == PlayInfo.NetMsgPreviewCloseVideo.getValue()) {
                what = 20;
            } else if (data == PlayInfo.NetMsgPreviewMaxPrevNumErr.getValue()) {
                what = 21;
            }
            msg.what = what;
            msg.obj = new PlayVideoData(dvrId, channel, flag);
            mHandler.sendMessage(msg);
        }
    }

    public VideoViewerLayout getVideoViewerLayout(int position) {
        // Negative positions return null; the cast expects every adapter item to be a
        // VideoViewerLayout.
        if (mDragGridViewAdapter != null && position >= 0) {
            return (VideoViewerLayout) mDragGridViewAdapter.getItem(position);
        }
        return null;
    }
}
