package com.syvelix.client.customwidget;

import android.content.Context;
import android.os.Handler;

import com.syvelix.client.viewdata.PlayVideoData;

import java.util.ArrayList;

/**
 * Phone live grid: the 48 windows, mShowViews a page, pages side by side and swiped like a
 * pager. A tap selects a window, a double tap zooms one window to the page and back, a long
 * press drags a playing window onto the delete bar.
 */
public class VideoViewerLayoutGroup extends BaseVideoViewerLayoutGroup {

	private boolean isLiveActivity;

	/**
	 * The window data stay with the screen, which answers 194 for them.
	 */
	public VideoViewerLayoutGroup(Context context, ArrayList<PlayVideoData> playVideoDataList,
			Handler handler) {
		super(context, null);
		mHandler = handler;
	}

	@Override
	protected void initWindow(VideoViewerLayout layout) {
		layout.getVideoViewer().setLiveActivity(isLiveActivity);
		layout.setPlayBg(isLiveActivity);
	}

	public void setLiveActivity(boolean isLiveActivity) {
		this.isLiveActivity = isLiveActivity;
	}
}
