/*
 * Draws one dot per page of a VideoViewerLayoutGroup in a horizontal scroll view and keeps the
 * current page's dot selected. setViewPager must be called first: it registers this view as the
 * grid's page listener and builds the dots, and every later method reads mViewPager. Page events
 * from the grid update the dots and are then handed on to the listener set through
 * setOnPageChangeListener, if there is one.
 */
package com.syvelix.client.viewpage;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvelix.client.R;
import com.syvelix.client.customwidget.VideoViewerLayoutGroup;

/**
 * A row of page dots, the current page's selected, scrolled into view when the row is longer
 * than the screen.
 */
public class IconPageIndicator extends HorizontalScrollView implements PageIndicator,
		VideoViewerLayoutGroup.OnPageChangeListener {

	private LinearLayout mIconsLayout;
	private VideoViewerLayoutGroup mViewPager;
	private VideoViewerLayoutGroup.OnPageChangeListener mListener;

	public IconPageIndicator(Context context) {
		super(context);
		setHorizontalScrollBarEnabled(false);
		mIconsLayout = new LinearLayout(context);
		mIconsLayout.setGravity(Gravity.CENTER_VERTICAL);
		addView(mIconsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(VideoViewerLayoutGroup view) {
		mViewPager = view;
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setOnPageChangeListener(VideoViewerLayoutGroup.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		mIconsLayout.removeAllViews();
		// A page is a whole group of shown windows: 16 children with 4 shown give 4 dots, and
		// integer division drops a partial group, so 18 children also give 4.
		int count = mViewPager.getChildCount() / mViewPager.getmShowViews();
		// This is 3 dp in pixels: with density 2, the padding is 6 px.
		int padding = (int) (3 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			dot.setImageResource(R.drawable.page_indicator_dot);
			dot.setPadding(padding, padding, padding, padding);
			mIconsLayout.addView(dot);
		}
		selectDot(mViewPager.getCurrentItem());
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		selectDot(item);
	}

	private void selectDot(int item) {
		for (int i = 0; i < mIconsLayout.getChildCount(); i++) {
			mIconsLayout.getChildAt(i).setSelected(i == item);
		}
		if (item < mIconsLayout.getChildCount()) {
			final View dot = mIconsLayout.getChildAt(item);
			// Posted so it runs after layout, when the dot and this view have their widths.
			post(new Runnable() {
				@Override
				public void run() {
					// Centres the dot: a dot at left 300 and 20 wide in a 200-wide view scrolls to
					// 300 - 90 = 210.
					smoothScrollTo(dot.getLeft() - (getWidth() - dot.getWidth()) / 2, 0);
				}
			});
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectDot(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
