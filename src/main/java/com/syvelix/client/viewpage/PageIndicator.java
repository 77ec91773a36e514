package com.syvelix.client.viewpage;

import com.syvelix.client.customwidget.VideoViewerLayoutGroup;

/**
 * Shows the pages of the live grid and the current one.
 */
public interface PageIndicator {

	/**
	 * Follows the pages of the grid.
	 */
	void setViewPager(VideoViewerLayoutGroup view);

	/**
	 * Receives the grid's page changes after the indicator.
	 */
	void setOnPageChangeListener(VideoViewerLayoutGroup.OnPageChangeListener listener);

	/**
	 * Moves the grid and the indicator to the page.
	 */
	void setCurrentItem(int item);

	/**
	 * Counts the pages again, as after a layout change.
	 */
	void notifyDataSetChanged();
}
