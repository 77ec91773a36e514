package com.syvelix.client.customadapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syvelix.client.customwidget.VideoViewerLayout;
import com.syvelix.client.mediamanager.VideoViewerModule;
import com.syvelix.client.util.AppUtil;

/**
 * The 48 video windows of the shared VideoViewerModule pool, with the given handler on each and
 * the given touch listener on each replay button (whose tag is the window index).
 */
public class DragGridViewAdapter extends BaseAdapter {

	private VideoViewerLayout[] mVideoViewerLayouts;

	public DragGridViewAdapter(Context context, View.OnTouchListener replayBtnListener, Handler handler) {
		mVideoViewerLayouts = VideoViewerModule.getInstance(context).getVideoViewsLayout();
		for (VideoViewerLayout layout : mVideoViewerLayouts) {
			layout.setmHandler(handler);
			// Phone windows replay from the viewer's button, tablet windows from the layout's.
			if (!AppUtil.isTable) {
				layout.getVideoViewer().getmLiveReplayImageBtn().setOnTouchListener(replayBtnListener);
			} else {
				layout.getmReplayBtn().setOnTouchListener(replayBtnListener);
			}
		}
	}

	public DragGridViewAdapter(Context context, Handler handler, View.OnTouchListener replayBtnListener) {
		this(context, replayBtnListener, handler);
	}

	/**
	 * Rebuilds the PTZ arrows of every (phone) window, as after a layout change.
	 */
	public void initPTZArrowTool() {
		for (VideoViewerLayout layout : mVideoViewerLayouts) {
			layout.initPTZArrowLayout();
		}
	}

	@Override
	public int getCount() {
		return mVideoViewerLayouts.length;
	}

	@Override
	public Object getItem(int position) {
		return mVideoViewerLayouts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mVideoViewerLayouts[position];
	}
}
