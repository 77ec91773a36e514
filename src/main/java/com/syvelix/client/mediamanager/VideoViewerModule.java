/*
 * Singleton holding a fixed pool of 48 video layouts, built once from the Context of the first
 * getInstance call; later calls ignore their argument. Each layout gets its index as the tag on
 * its buttons. getVideoViewsLayout hands out the internal array itself, so every caller shares the
 * same view objects.
 */
package com.syvelix.client.mediamanager;

import android.content.Context;

import com.syvelix.client.R;
import com.syvelix.client.customwidget.VideoViewerLayout;
import com.syvelix.client.util.AppUtil;

public class VideoViewerModule {

    private static VideoViewerModule videoViewerManager = null;
    private Context context = null;
    private VideoViewerLayout[] videoViewerLayouts = new VideoViewerLayout[48];

    private VideoViewerModule(Context context) {
        this.context = context;
        initVideoViews();
    }

    public static synchronized VideoViewerModule getInstance(Context context) {
        if (videoViewerManager == null) {
            videoViewerManager = new VideoViewerModule(context);
        }
        return videoViewerManager;
    }

    /**
     * Public, so calling it again replaces all 48 entries with new layouts in the same array.
     */
    public void initVideoViews() {
        for (int i = 0; i < 48; i++) {
            videoViewerLayouts[i] = new VideoViewerLayout(context);
            // When AppUtil.isTable is false, both video viewer buttons are tagged and a background
            // is set. Otherwise only the replay button is tagged.
            if (!AppUtil.isTable) {
                if (videoViewerLayouts[i] != null) {
                    videoViewerLayouts[i].getVideoViewer()
                            .getmLiveReplayImageBtn().setTag(i);
                    videoViewerLayouts[i].getVideoViewer()
                            .getmLivePlusImageBtn().setTag(i);
                }

                if (videoViewerLayouts[i] != null) {
                    videoViewerLayouts[i]
                            .setBackgroundResource(R.drawable.common_playwindow_bg1);
                }
            } else {
                if (videoViewerLayouts[i] != null) {
                    videoViewerLayouts[i].getmReplayBtn().setTag(i);
                }
            }
        }

    }

    public VideoViewerLayout[] getVideoViewsLayout() {
        return videoViewerLayouts;
    }

}
