package com.syvelix.client.hd.customwigdet;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.syvelix.client.customadapter.DragGridViewAdapter;
import com.syvelix.client.customwidget.BaseVideoViewerLayoutGroup;
import com.syvelix.client.hd.mediamanager.PlayVideoViewerManager;
import com.syvelix.client.viewdata.ChildInfo;
import com.syvelix.client.viewdata.PlayVideoData;

import java.util.List;

/**
 * Tablet video grid (R.id.pager of the live and playback tabs): one window for each play data of
 * the manager (36 live, 4 playback), paged as the phone grid is, with the page width of the normal
 * screen and that of full screen. It is the drop target of the device list: a channel dropped on
 * a window plays there, a whole device or the favourites fill the page from its first window.
 */
public class VideoViewerLayoutGroup extends BaseVideoViewerLayoutGroup implements
		DragExpandableListView.DragPositionListener {

	private List<PlayVideoData> mPlayVideoDataList;
	private PlayVideoViewerManager mPlayVideoViewerManager;
	private int mShowPageCount;
	private int mFullViewPageWidth;
	/** The width the grid had when first laid out, beside the device list. */
	private int mNormalViewPageWidth;
	/** Set once a drag from the device list has come over the grid. */
	private boolean isDragIn;

	public VideoViewerLayoutGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmPlayVideoDataList(List<PlayVideoData> playVideoDataList) {
		mPlayVideoDataList = playVideoDataList;
	}

	public void setmPlayVideoViewerManager(PlayVideoViewerManager playVideoViewerManager) {
		mPlayVideoViewerManager = playVideoViewerManager;
	}

	public void setmHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	protected int getWindowCount(DragGridViewAdapter adapter) {
		return Math.min(adapter.getCount(), mPlayVideoDataList.size());
	}

	/**
	 * Pages past the last full one hold no window, and are not gone to.
	 */
	@Override
	public void setCurrentItem(int item, int pageWidth) {
		if (item >= 0 && item < getPageCount()) {
			super.setCurrentItem(item, pageWidth);
		}
	}

	@Override
	public void setmShowViews(int showViews) {
		super.setmShowViews(showViews);
		requestLayout();
	}

	/** The index of the first window of the current page. */
	public int getCurrPageIndex() {
		return getCurrentItem() * getmShowViews();
	}

	public int getmShowPageCount() {
		return mShowPageCount;
	}

	public void setmShowPageCount(int showPageCount) {
		mShowPageCount = showPageCount;
	}

	public int getmFullViewPageWidth() {
		return mFullViewPageWidth;
	}

	public void setmFullViewPageWidth(int fullViewPageWidth) {
		mFullViewPageWidth = fullViewPageWidth;
	}

	public int getmNormalViewPageWidth() {
		return mNormalViewPageWidth;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mNormalViewPageWidth == 0) {
			mNormalViewPageWidth = w;
		}
	}

	/**
	 * The window dragged is selected first, so that the screen's answer to 194 is about it.
	 */
	@Override
	protected void onWindowLongPress(int index) {
		if (mOnDragMultiViewListener != null) {
			mOnDragMultiViewListener.itemPositionClick(index);
		}
	}

	/**
	 * The first move over the grid lets the manager make room for what is dragged in.
	 */
	@Override
	public void draggingToPosition(int x, int y, boolean isGroup, int nums) {
		if (!isDragIn && x >= 0) {
			isDragIn = true;
			mPlayVideoViewerManager.onViewDragging(isGroup, nums);
		}
	}

	/**
	 * x and y are taken from the grid's left and top edges.
	 */
	@Override
	public void draggedToPosition(int x, int y, String devicename, int channel, int nums,
			boolean isSequence) {
		int position = getDropPosition(x, y);
		if (position == -1) {
			return;
		}
		if (isSequence) {
			mPlayVideoViewerManager.onViewStopDragSync(devicename, channel, nums, position, -1, true);
		} else {
			mPlayVideoViewerManager.onViewStopDrag(devicename, channel, nums, position, -1, true);
		}
	}

	/**
	 * The channels of a group replace what plays, one a window from the page's first.
	 */
	public void draggedToPosition(int x, int y, List<ChildInfo> childInfos) {
		if (getDropPosition(x, y) == -1) {
			return;
		}
		mPlayVideoViewerManager.stopAllPlayVideoViews();
		int first = getCurrPageIndex();
		for (int i = 0; i < childInfos.size() && first + i < getChildCount(); i++) {
			ChildInfo childInfo = childInfos.get(i);
			mPlayVideoViewerManager.onViewStopDrag(childInfo.getDeviceName(),
					childInfo.getChannel(), 1, first + i, -1, true);
		}
	}

	// The window under the drop, -1 when it fell beside the grid; the drag ends here.
	private int getDropPosition(int x, int y) {
		isDragIn = false;
		return x < 0 || x >= getWidth() ? -1 : getWindowAt(x, y);
	}
}
