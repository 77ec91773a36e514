/*
 * A ViewPager whose swiping can be turned off, either entirely or for the current page. When
 * setNoScroll(true) is in effect, both touch methods return false. Otherwise, interception checks
 * the MultiViewLayout for the current item in the list given to initVideoPageView, and does not
 * intercept while that page is being touched or is full-scale with mNextView equal to 1.
 * Exceptions thrown by the superclass are turned into false.
 */
package com.syvelix.client.customwidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.List;

public class VideoViewPager extends ViewPager {

	private static final String TAG = VideoViewPager.class.getSimpleName();
	private boolean isNoScroll = false;
	/**
	 * Page layouts indexed by pager position; null until initVideoPageView is called.
	 */
	private List<MultiViewLayout> pageViews;

	public VideoViewPager(Context context) {
		super(context);
	}

	public VideoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (isNoScroll)
			return false;
		else
			try{
				return super.onTouchEvent(event);
			}catch(Exception e){
				return false;
			}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		if (isNoScroll)
			return false;
		else
			if(pageViews != null && pageViews.size() > getCurrentItem()){
				MultiViewLayout viewLayout = pageViews.get(getCurrentItem());
				// Returning false here leaves the whole gesture to the child page instead of
				// letting the pager take it as a swipe.
				if(viewLayout.isOnTouch)
					return false;
				else if(viewLayout.isScaledToFull && viewLayout.mNextView == 1)
					return false;
				else
					try{
						return super.onInterceptTouchEvent(ev);	
					}catch(Exception e){
						return false;
					}

			}else
				try{
					return super.onInterceptTouchEvent(ev);	
				}catch(Exception e){
					return false;
				}
	}

	public void initVideoPageView(List<MultiViewLayout> pageViews) {
		this.pageViews = pageViews;
	}

	public void setNoScroll(boolean noScroll) {
		isNoScroll = noScroll;
	}

}
