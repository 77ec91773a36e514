/*
 * Abstract DataObserver base whose two update callbacks do nothing, so subclasses override only
 * the ones they handle and may call super safely. It also holds the grid adapter set through
 * setVideoViewerAdapter.
 */
package com.syvelix.client.mediamanager;

import com.syvelix.client.customadapter.DragGridViewAdapter;
import com.syvelix.client.util.DataObserver;

public abstract class VideoViewerManager implements DataObserver {
    protected static final int EXECUTE_TIME = 600 * 1000;
    protected DragGridViewAdapter dragAdapter;

    public void setVideoViewerAdapter(DragGridViewAdapter dragAdapter) {
        this.dragAdapter = dragAdapter;
    }

    @Override
    public void viewUpdate(int dvrId, int channel, long flag) {

    }

    @Override
    public void viewInfoUpdate(int type, int data, int reserve, int dvrId, int channel, long flag) {

    }
}
