/*
 * An expandable device and channel list whose rows can be long-pressed and dragged as a floating
 * bitmap onto the live view pager to open video there. On touch down, onClickDown resolves the row
 * to a group and child, maps it to a channel, highlights it and snapshots the row into a hidden
 * overlay window. The long-click listener arms the drag, move events slide the overlay and report
 * the position to the pager, and the up event calls onDrop to hand the device or channels over.
 * setLiveVideoViewerManager must be called before any touch or child click, since these paths use
 * the manager without a null check.
 */
package com.syvelix.client.hd.customwigdet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.syvelix.client.R;
import com.syvelix.client.customwidget.CustomToast;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.hd.customadapter.ExpandableListAdapter;
import com.syvelix.client.hd.mediamanager.PlayVideoViewerManager;
import com.syvelix.client.viewdata.ChildInfo;
import com.syvelix.client.viewdata.GroupInfo;

public class DragExpandableListView extends ExpandableListView {
	private static final String TAG = DragExpandableListView.class
			.getSimpleName();

	private Context mContext;

	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mWindowParams;

	/**
	 * Overlay image in the window manager; non-null only between captureDragView and stopDrag.
	 */
	private ImageView mDdragImageView;
	private int mDragListGroupPosition;
	/**
	 * Child index within the group, or -1 when the touched row is a group header.
	 */
	private int mDragListChildPosition;
	private int mDragPosition;

	/**
	 * List's right edge, taken when the snapshot is made; it is subtracted from every x sent to
	 * the pager.
	 */
	private int mViewGetRight;
	/**
	 * Raw screen position minus view position at touch down, so that view coordinates plus this
	 * offset give window coordinates for the overlay.
	 */
	private int mDragOffsetX;
	private int mDragOffsetY;
	private int mItemHalfWidth;
	private int mItemhalfHeight;

	private PlayVideoViewerManager mPlayVideoViewerManager;
	private DevicesManager mDevicesManager;
	private ExpandableListAdapter mExpandableListAdapter;

	private String mSelDeviceName;

	/**
	 * Set by the long-click listener; cleared on ACTION_UP after a drop or when the gesture is
	 * cancelled. While set, move events are kept from the list.
	 */
	private boolean isOnLongClick = false;

	/**
	 * nums is how many channels the dragged item carries: a group's child count, or 1 for a single
	 * channel.
	 */
	public interface DragPositionListener {

		public void draggedToPosition(int x, int y, String devicename,
				int channel, int nums, boolean isSequence);

		public void draggingToPosition(int x, int y, boolean isGroup,
				int nums);

	}

	public DragExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		mWindowParams = new WindowManager.LayoutParams();
		// Top-left gravity makes x and y absolute offsets from the window's top-left corner, as
		// the overlay placement needs.
		mWindowParams.gravity = Gravity.TOP | Gravity.LEFT;
		mWindowParams.height = LayoutParams.WRAP_CONTENT;
		mWindowParams.width = LayoutParams.WRAP_CONTENT;
		mWindowParams.alpha = 1.0f;
		mWindowParams.format = PixelFormat.TRANSLUCENT;
		mWindowParams.windowAnimations = 0;

		mWindowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		setOnItemLongClickListener(onItemLongClickListener);
		setOnChildClickListener(onChildClickListener);
		if (mDevicesManager == null) {
			mDevicesManager = DevicesManager.getInstance(mContext);
		}

	}

	public void setLiveVideoViewerManager(PlayVideoViewerManager viewerManagers) {
		this.mPlayVideoViewerManager = viewerManagers;
	}

	public void setSync(boolean isSequence) {

		getDragExpandableAdapter().setSync(isSequence);
	}

	/**
	 * Returns false so the long press is not marked as consumed; it only sets the flag that
	 * onTouchEvent checks.
	 */
	AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
				long id) {
			isOnLongClick = true;

			return false;
		}
	};
	ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {

			// play mode 1: playback
			if (mPlayVideoViewerManager.getmPlayMode() == 1
					&& groupPosition != -1 && childPosition != -1) {
				mExpandableListAdapter.progressSyncListChild(groupPosition,
						childPosition);
				if (mExpandableListAdapter.getPlayChannelStatus()) {
					CustomToast.makeText(mContext,
							R.string.msg_4_channel_selected,
							2000, 0).show();
				}
			}
			return false;
		}

	};

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		int x = (int) ev.getX();
		int y = (int) ev.getY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning false on down declines the gesture, so the list gets none of its later
			// events; this happens for empty space or a device that is not logged in.
			if (!onClickDown(ev.getX(), ev.getY(), ev.getRawX(), ev.getRawY()))
				return false;
			break;
		case MotionEvent.ACTION_UP:
			if (isOnLongClick && mDdragImageView != null
					&& mDragPosition != INVALID_POSITION) {
				// The overlay is removed before the drop is handed to the pager; the second
				// stopDrag below clears it when no drop took place.
				stopDrag();
				onDrop(x, y);
				isOnLongClick = false;
			}
			stopDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			isOnLongClick = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isOnLongClick && mDdragImageView != null
					&& mDragPosition != INVALID_POSITION) {
				onDrag(x, y);
			}
			// While a long press is armed, move events are withheld from the list so it does not
			// scroll under the drag.
			if (isOnLongClick)
				return false;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Snapshot the drag view into a floating window.
	 */
	private void captureDragView(Bitmap bm, int x, int y) {
		// Removes any earlier overlay so only one floating copy exists.
		stopDrag();
		// Centres the image under the finger. Example: touch x=50, rawX=350 gives offset 300; with
		// a 200-wide row, x = 50 + 300 - 100 = 250.
		mWindowParams.x = x + mDragOffsetX - mItemHalfWidth;
		mWindowParams.y = y + mDragOffsetY - mItemhalfHeight;
		ImageView iv = new ImageView(getContext());
		iv.setImageBitmap(bm);
		mDdragImageView = iv;
		// Kept hidden until the first move, so a plain tap never shows the copy.
		mDdragImageView.setVisibility(View.INVISIBLE);
		mWindowManager.addView(iv, mWindowParams);
		mViewGetRight = DragExpandableListView.this.getRight();
	}

	private void onDrag(int x, int y) {

		int nums;
		boolean isGroup;
		ExpandableListAdapter adapter = getDragExpandableAdapter();

		// A group header drags all of its channels; a child row drags one.
		if (mDragListChildPosition == -1) {
			isGroup = true;
			nums = adapter.getChildrenCount(mDragListGroupPosition);
		} else {
			isGroup = false;
			nums = 1;
		}

		mPlayVideoViewerManager.getmLiveViewPager().draggingToPosition(
				x - mViewGetRight, y, isGroup, nums);
		// mDragImageView
		if (mDdragImageView != null) {
			mDdragImageView.setVisibility(View.VISIBLE);
			mWindowParams.x = x + mDragOffsetX - mItemHalfWidth;
			mWindowParams.y = y + mDragOffsetY - mItemhalfHeight;
			mWindowManager.updateViewLayout(mDdragImageView, mWindowParams);
		}
	}

	/**
	 * Fetched once and cached; later code reads mExpandableListAdapter directly, so this must run
	 * first, which onClickDown does.
	 */
	private ExpandableListAdapter getDragExpandableAdapter() {
		if (mExpandableListAdapter == null) {
			mExpandableListAdapter = (ExpandableListAdapter) getExpandableListAdapter();
		}
		return mExpandableListAdapter;
	}

	private boolean onClickDown(float x, float y, float rawX, float rawY) {
		int x1 = (int) x;
		int y1 = (int) y;
		mDragPosition = pointToPosition(x1, y1);
		if (mDragPosition == INVALID_POSITION)
			return false;

		long dragListGroupid = getExpandableListPosition(mDragPosition);

		mDragListGroupPosition = getPackedPositionGroup(dragListGroupid);
		mDragListChildPosition = getPackedPositionChild(dragListGroupid);

		ExpandableListAdapter adapter = getDragExpandableAdapter();
		GroupInfo listGroup = (GroupInfo) adapter
				.getGroup(mDragListGroupPosition);

		int channel = mDragListChildPosition;
		if (mDragListChildPosition != -1) {
			ChildInfo listChild = (ChildInfo) getExpandableListAdapter()
					.getChild(mDragListGroupPosition, mDragListChildPosition);
			mSelDeviceName = listChild.getDeviceName();
			// Favorite groups hold channels from any device, so the real channel comes from the
			// child; otherwise the child index is the channel.
			if (listGroup.isFavorite()) {
				channel = listChild.getChannel();
			}
		} else {
			mSelDeviceName = listGroup.getDeviceName();
		}
		EyeHomeDevice deviceInfo = mDevicesManager.getEyeHomeDeviceByDevName(mSelDeviceName);
		// A touch on a known device that is not logged in is refused; favorites and unknown
		// devices pass.
		if (!listGroup.isFavorite() && deviceInfo != null && !deviceInfo.isLogined()) {
			return false;
		}
		
		// With the adapter's live/playback flag true and the device's zero channel present but
		// closed, row 0 is the zero channel, numbered as the channel count, and the rows after it
		// move down by one. Example with 4 channels: row 0 gives 4, row 1 gives 0, row 3 gives 2.
		// A group row (-1) is not 0, so it becomes -2 there.
		if (mExpandableListAdapter.getFlagLiveOrPlayback()) {
			// with a closed zero channel, list item 0 stands for the zero channel
			if (deviceInfo != null) {
				if (deviceInfo.getLoginRsp() != null) {
					if (deviceInfo.getLoginRsp().getZeroChFlag() == 1) {
						if (deviceInfo.getLoginRsp().isOpenOrCloseZeroChannel()
								|| listGroup.isFavorite()) {
							channel = mDragListChildPosition;
						} else {
							if (channel == 0) {
								channel = deviceInfo.getLoginRsp()
										.getChannelNum();
							} else {
								channel = mDragListChildPosition - 1;
							}
						}
					} else {
						channel = mDragListChildPosition;
					}
				} else {
					channel = mDragListChildPosition;
				}
			}
		} else {
			channel = mDragListChildPosition;
		}
		mPlayVideoViewerManager.selectDeviceItemBGColor(mSelDeviceName, channel);

		// The month's recording days are looked up only for a logged-in device outside the
		// favorites.
		if (listGroup.isFavorite() || deviceInfo == null || !deviceInfo.isLogined())
			;
		else
			mPlayVideoViewerManager.searchDaysInMonth(
					mSelDeviceName, channel);

		// getChildAt counts from the first visible row, not from the adapter start.
		View itemView = getChildAt(mDragPosition - getFirstVisiblePosition());
		if (itemView == null) { // nothing to snapshot
			return true;
		}
		mDragOffsetX = (int) (rawX - x);
		mDragOffsetY = (int) (rawY - y);
		mItemHalfWidth = itemView.getWidth() / 2;
		mItemhalfHeight = itemView.getHeight() / 2;
		// Dropping the old cache forces a fresh render; createBitmap copies it so the overlay
		// keeps its image after the cache changes.
		itemView.destroyDrawingCache();
		itemView.setDrawingCacheEnabled(true);
		Bitmap bm = Bitmap.createBitmap(itemView.getDrawingCache());
		captureDragView(bm, (int) x, (int) y);

		return true;
	}

	private void onDrop(int x, int y) {

		ExpandableListAdapter adapter = getDragExpandableAdapter();
		GroupInfo listGroup = (GroupInfo) adapter
				.getGroup(mDragListGroupPosition);
		int channel = mDragListChildPosition;
		// Dropping a group header sends every channel, either as the group's child list or as the
		// device with nums channels from 0, and sets both check counters to 4.
		if (channel == -1) {

			if (listGroup.isFavorite()) {
				mPlayVideoViewerManager.resetCurrViewPage();
				mPlayVideoViewerManager.getmLiveViewPager().draggedToPosition(x
						- mViewGetRight, y, listGroup.getListChilds());
				return;

			} else {

				int nums = adapter.getChildrenCount(mDragListGroupPosition);

				mPlayVideoViewerManager.resetCurrViewPage();

				if (mExpandableListAdapter.getFlagLiveOrPlayback()) {
					mPlayVideoViewerManager.getmLiveViewPager()
							.draggedToPosition(x - mViewGetRight, y,
									listGroup.getListChilds());
				} else
					mPlayVideoViewerManager.getmLiveViewPager()
							.draggedToPosition(x - mViewGetRight, y,
									mSelDeviceName, 0, nums, false);
				mPlayVideoViewerManager.mSelVideosNumForCheckDate = 4;
				mPlayVideoViewerManager.mSelVideosNumForCheckVideoExist = 4;
				return;
			}

		} else {
			if (listGroup.isFavorite()) {

				ChildInfo listChild = (ChildInfo) adapter.getChild(
						mDragListGroupPosition, mDragListChildPosition);
				channel = listChild.getChannel();
				mSelDeviceName = listChild.getDeviceName();

			}
			EyeHomeDevice deviceInfo = mDevicesManager
					.getEyeHomeDeviceByDevName(mSelDeviceName);
			// Same zero-channel remapping as on touch down, but always from the child index, even
			// for favorites.
			if (mExpandableListAdapter.getFlagLiveOrPlayback()) {
				if (deviceInfo != null) {
					if (deviceInfo.getLoginRsp() != null
							&& deviceInfo.getLoginRsp().getZeroChFlag() == 1
							&& !deviceInfo.getLoginRsp()
									.isOpenOrCloseZeroChannel()) {
						if (channel == 0) {
							channel = deviceInfo.getLoginRsp().getChannelNum();
						} else {
							channel = mDragListChildPosition - 1;
						}
					} else {
						channel = mDragListChildPosition;
					}
				} else {
					channel = mDragListChildPosition;
				}
			}
			// In sync mode the channel is sent with isSequence true; otherwise favorites reread
			// the child's own channel, overriding the remap.
			if (mExpandableListAdapter.isSync()) {
				mPlayVideoViewerManager.getmLiveViewPager().draggedToPosition(
						x - mViewGetRight, y, mSelDeviceName, channel, 1, true);
			} else {

				if (listGroup.isFavorite()) {

					ChildInfo listChild = (ChildInfo) adapter.getChild(
							mDragListGroupPosition, mDragListChildPosition);
					channel = listChild.getChannel();
					mPlayVideoViewerManager.getmLiveViewPager()
							.draggedToPosition(x - mViewGetRight, y,
									mSelDeviceName, channel, 1, false);

				} else {
					mPlayVideoViewerManager.getmLiveViewPager()
							.draggedToPosition(x - mViewGetRight, y,
									mSelDeviceName, channel, 1, false);
				}
			}

		}
		// A single-channel drop sets both check counters to 1.
		mPlayVideoViewerManager.mSelVideosNumForCheckDate = 1;
		mPlayVideoViewerManager.mSelVideosNumForCheckVideoExist = 1;
	}

	private void stopDrag() {
		if (mDdragImageView != null) {
			// remove the floating copy
			mWindowManager.removeView(mDdragImageView);
			// Cleared so later stopDrag calls do nothing.
			mDdragImageView = null;
		}
	}

	/**
	 * Device name from the last touch down, or from the last favorite channel drop.
	 */
	public String getmSelDeviceName() {
		return mSelDeviceName;
	}
}
