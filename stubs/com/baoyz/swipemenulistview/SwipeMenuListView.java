// Replacement for the outside library class com.baoyz.swipemenulistview.SwipeMenuListView, which no
// registry here serves: only the members this app calls, written from its callers.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows, swiped to the left, slide aside and show the menu that the creator fills
 * (drawn in the freed space on the right). A tap on a menu item closes the menu and reports the row
 * position and the item index; a touch anywhere else closes it. A new layout of the rows closes it
 * too, as they may then show other positions.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private int mTouchSlop;
	private float mDownX, mDownY;
	// The row being swiped or left open, with its position and menu; null when none is.
	private View mRow;
	private int mRowPosition;
	private SwipeMenu mMenu;
	private int mMenuWidth;
	private boolean mSwiping;
	// The gesture went another way (e.g. scrolling), so it opens no menu.
	private boolean mNoSwipe;
	// The gesture began while a row was open: it only closes that row or taps its menu.
	private boolean mEaten;
	private int mTapIndex;

	public SwipeMenuListView(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		mMenuCreator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			mNoSwipe = false;
			mEaten = mRow != null;
			if (mEaten) {
				mTapIndex = menuIndexAt(ev.getX(), ev.getY());
				if (mTapIndex < 0) {
					closeMenu();
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mEaten || (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev))) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (mEaten) {
			if (action == MotionEvent.ACTION_UP && mTapIndex >= 0
					&& menuIndexAt(ev.getX(), ev.getY()) == mTapIndex) {
				int position = mRowPosition;
				SwipeMenu menu = mMenu;
				closeMenu();
				if (mOnMenuItemClickListener != null) {
					mOnMenuItemClickListener.onMenuItemClick(position, menu, mTapIndex);
				}
			}
			return true;
		}
		if (!mSwiping && (action != MotionEvent.ACTION_MOVE || !startSwipe(ev))) {
			return super.onTouchEvent(ev);
		}
		float dx = Math.max(-mMenuWidth, Math.min(0, ev.getX() - mDownX));
		if (action == MotionEvent.ACTION_MOVE) {
			mRow.setTranslationX(dx);
		} else if (action == MotionEvent.ACTION_UP && dx < -mMenuWidth / 2) {
			mRow.setTranslationX(-mMenuWidth);
			mSwiping = false;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			closeMenu();
		}
		invalidate();
		return true;
	}

	/** Starts swiping the touched row once the finger has moved far enough to the left. */
	private boolean startSwipe(MotionEvent ev) {
		if (mSwiping) {
			return true;
		}
		if (mNoSwipe || mMenuCreator == null) {
			return false;
		}
		float dx = ev.getX() - mDownX;
		if (Math.abs(ev.getY() - mDownY) > mTouchSlop || dx > mTouchSlop) {
			mNoSwipe = true;
			return false;
		}
		if (dx > -mTouchSlop) {
			return false;
		}
		mNoSwipe = true;
		int position = pointToPosition((int) mDownX, (int) mDownY);
		if (position == INVALID_POSITION) {
			return false;
		}
		SwipeMenu menu = new SwipeMenu();
		mMenuCreator.create(menu);
		int width = 0;
		for (SwipeMenuItem item : menu.getMenuItems()) {
			width += item.getWidth();
		}
		if (width <= 0) {
			return false;
		}
		mRow = getChildAt(position - getFirstVisiblePosition());
		mRowPosition = position;
		mMenu = menu;
		mMenuWidth = width;
		mSwiping = true;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Ends the list's own press, long press and scroll tracking of this gesture.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
		return true;
	}

	/** Index of the shown menu item at (x, y), or -1. */
	private int menuIndexAt(float x, float y) {
		if (mRow == null || y < mRow.getTop() || y >= mRow.getBottom()) {
			return -1;
		}
		float left = mRow.getRight() + mRow.getTranslationX();
		if (x < left || x >= mRow.getRight()) {
			return -1;
		}
		for (int i = 0; i < mMenu.getMenuItems().size(); i++) {
			left += mMenu.getMenuItems().get(i).getWidth();
			if (x < left) {
				return i;
			}
		}
		return -1;
	}

	private void closeMenu() {
		if (mRow != null) {
			mRow.setTranslationX(0);
		}
		mRow = null;
		mMenu = null;
		mSwiping = false;
		invalidate();
	}

	@Override
	protected void layoutChildren() {
		closeMenu();
		super.layoutChildren();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mRow == null || mRow.getTranslationX() >= 0) {
			return;
		}
		int left = (int) (mRow.getRight() + mRow.getTranslationX());
		int top = mRow.getTop();
		int bottom = mRow.getBottom();
		canvas.save();
		canvas.clipRect(left, top, mRow.getRight(), bottom);
		for (SwipeMenuItem item : mMenu.getMenuItems()) {
			int right = left + item.getWidth();
			Drawable background = item.getBackground();
			if (background != null) {
				background.setBounds(left, top, right, bottom);
				background.draw(canvas);
			}
			Drawable icon = item.getIcon();
			if (icon != null) {
				int x = (left + right - icon.getIntrinsicWidth()) / 2;
				int y = (top + bottom - icon.getIntrinsicHeight()) / 2;
				icon.setBounds(x, y, x + icon.getIntrinsicWidth(), y + icon.getIntrinsicHeight());
				icon.draw(canvas);
			}
			left = right;
		}
		canvas.restore();
	}
}
