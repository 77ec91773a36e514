package com.syvelix.client.customwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syvelix.client.NewProcess;
import com.syvelix.client.customadapter.DragGridViewAdapter;
import com.syvelix.client.hd.customwigdet.DeleteBtnViewBar;
import com.syvelix.client.viewdata.PlayVideoData;
import com.syvelix.client.viewpage.IconPageIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone live grid and its page dots, set up as LiveActivity.initPageView does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "normal-port")
public class VideoViewerLayoutGroupTest {

	private static final int SIZE = 400;

	private final List<Message> mMessages = new ArrayList<Message>();
	private final List<String> mPageEvents = new ArrayList<String>();
	private final List<Integer> mClicks = new ArrayList<Integer>();
	private final ArrayList<PlayVideoData> mPlayVideoDataList = new ArrayList<PlayVideoData>();
	private VideoViewerLayoutGroup mGroup;
	private IconPageIndicator mIndicator;
	private long mTime;

	@Before
	public void initPageView() throws Exception {
		NewProcess.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		for (int i = 0; i < 48; i++) {
			mPlayVideoDataList.add(new PlayVideoData());
		}
		// Answers 194 as LiveActivity's handler does.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				mMessages.add(Message.obtain(msg));
				if (msg.what == 194) {
					mGroup.setExitPlayVideo(mPlayVideoDataList.get(msg.arg1).isPlayed());
				}
			}
		};
		DragGridViewAdapter adapter = new DragGridViewAdapter(activity, null, handler);
		mGroup = new VideoViewerLayoutGroup(activity, mPlayVideoDataList, handler);
		mGroup.setLiveActivity(true);
		mGroup.setAdapter(adapter);
		mGroup.setOnDragMultiViewListener(new VideoViewerLayoutGroup.OnDragMultiViewListener() {
			@Override
			public void itemPositionClick(int position) {
				mClicks.add(position);
			}

			@Override
			public void itemsCountChange(int newCounts) {
			}
		});
		mIndicator = new IconPageIndicator(activity);
		mIndicator.setViewPager(mGroup);
		mIndicator.notifyDataSetChanged();
		mIndicator.setOnPageChangeListener(new VideoViewerLayoutGroup.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				mPageEvents.add("selected " + position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				mPageEvents.add("state " + state + " page " + mGroup.getCurrentItem()
						+ (mGroup.isDoubleClick() ? " back" : ""));
			}
		});
		mGroup.setCurrentItem(0);

		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.addView(mGroup, new LinearLayout.LayoutParams(SIZE, SIZE));
		content.addView(mIndicator);
		activity.setContentView(content);
		idle(0);
		mTime = SystemClock.uptimeMillis();
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void touch(int action, float x, float y) {
		mTime += 50;
		MotionEvent ev = MotionEvent.obtain(mTime, mTime, action, x, y, 0);
		mGroup.dispatchTouchEvent(ev);
		ev.recycle();
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private void swipeLeft() {
		touch(MotionEvent.ACTION_DOWN, SIZE - 20, 100);
		for (int x = SIZE - 60; x > 60; x -= 40) {
			touch(MotionEvent.ACTION_MOVE, x, 100);
		}
		touch(MotionEvent.ACTION_UP, 60, 100);
		// No frames are drawn here; each frame of a screen asks the grid to scroll on.
		for (int i = 0; i < 40; i++) {
			idle(16);
			mGroup.computeScroll();
		}
	}

	private View dot(int page) {
		return ((ViewGroup) mIndicator.getChildAt(0)).getChildAt(page);
	}

	// The window's place on the screen: left/top of the visible page, and its size.
	private String place(int window) {
		View v = mGroup.getChildAt(window);
		return (v.getLeft() - mGroup.getScrollX()) + "," + v.getTop() + " " + v.getWidth() + "x"
				+ v.getHeight();
	}

	/**
	 * A swipe settles on the next page: the dots and the screen's listener follow it, and the
	 * page shows windows 4 to 7, a tap selecting the one under the finger.
	 */
	@Test
	public void swipeShowsTheNextPageOfWindows() {
		assertEquals(12, ((ViewGroup) mIndicator.getChildAt(0)).getChildCount());
		assertTrue(dot(0).isSelected());

		swipeLeft();

		assertEquals("[state 1 page 0, selected 1, state 2 page 1, state 0 page 1]",
				mPageEvents.toString());
		assertTrue(dot(1).isSelected());
		assertFalse(dot(0).isSelected());
		assertEquals("0,0 200x200", place(4));
		assertEquals("200,200 200x200", place(7));
		tap(350, 350);
		tap(50, 50);
		assertEquals("[7, 4]", mClicks.toString());
	}

	/**
	 * Only full pages are shown (9 a page: 5 pages, windows 45-47 hidden); 6 and 8 a page put one
	 * large window first. setCurrentItem moves the grid and the dots.
	 */
	@Test
	public void layoutsFillWholePagesOnly() {
		mGroup.setmShowViews(9);
		mGroup.requestLayout();
		mIndicator.notifyDataSetChanged();
		mIndicator.setCurrentItem(4);
		idle(0);
		assertEquals(5, ((ViewGroup) mIndicator.getChildAt(0)).getChildCount());
		assertTrue(dot(4).isSelected());
		assertEquals("[selected 4, state 0 page 4]", mPageEvents.toString());
		assertEquals("0,0 133x133", place(36));
		assertEquals("266,266 134x134", place(44));
		assertEquals(0, mGroup.getChildAt(45).getWidth());

		mGroup.setmShowViews(6);
		mGroup.requestLayout();
		mGroup.setCurrentItem(1);
		idle(0);
		assertEquals("0,0 266x266", place(6));
		assertEquals("266,133 134x133", place(8));
		assertEquals("0,266 133x134", place(9));
	}

	private void doubleTap(float x, float y) {
		tap(x, y);
		tap(x, y);
		idle(0);
	}

	/**
	 * A double tap fills the page with the window (119; one window a page, the page being its
	 * index); another brings its grid back at the window's page (120), settling as a return.
	 */
	@Test
	public void doubleTapZoomsAWindowAndBack() {
		mGroup.setCurrentItem(1);
		mPageEvents.clear();
		doubleTap(250, 50);

		assertEquals(119, mMessages.get(0).what);
		assertEquals(5, mMessages.get(0).arg1);
		assertTrue(mGroup.isScaledToFull);
		assertEquals(1, mGroup.getmShowViews());
		assertEquals("[selected 5, state 0 page 5]", mPageEvents.toString());
		assertEquals("0,0 400x400", place(5));

		swipeLeft();
		mPageEvents.clear();
		doubleTap(100, 300);

		assertEquals(120, mMessages.get(1).what);
		assertFalse(mGroup.isScaledToFull);
		assertEquals("[state 0 page 1 back]", mPageEvents.toString());
		assertEquals(4, mGroup.getmOldShowViews());
		assertEquals(1, mGroup.getmNormalViewPage());
		assertEquals(1, ((VideoViewerLayout) mGroup.getChildAt(6)).getOldPageIndex());
		assertEquals("0,200 200x200", place(6));

		// 9 a page: from window 46, past the last full page, back at that page (windows 36-44)
		mGroup.setmShowViews(9);
		mGroup.requestLayout();
		mGroup.setCurrentItem(4);
		idle(0);
		doubleTap(350, 350);
		swipeLeft();
		swipeLeft();
		doubleTap(200, 200);
		assertEquals(4, mGroup.getCurrentItem());
		assertEquals(4, ((VideoViewerLayout) mGroup.getChildAt(46)).getOldPageIndex());
		assertEquals("266,266 134x134", place(44));
	}

	private View deleteBar() {
		ShadowWindowManagerImpl windows = Shadow.extract(mGroup.getContext().getSystemService(
				Context.WINDOW_SERVICE));
		for (View view : windows.getViews()) {
			if (view instanceof DeleteBtnViewBar) {
				return view;
			}
		}
		return null;
	}

	// Moves the pressed window to screen height dropY and lets go.
	private void dragTo(float x, float dropY) {
		touch(MotionEvent.ACTION_MOVE, x, dropY);
		touch(MotionEvent.ACTION_UP, x, dropY);
		idle(0);
	}

	private void longPress(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		idle(1000);
	}

	/**
	 * A long press drags a window and asks the screen whether it plays (194); a playing window
	 * shows the delete bar and dropped on it is stopped (135). An empty window shows no bar.
	 */
	@Test
	public void playingWindowDroppedOnTheDeleteBarIsStopped() {
		mGroup.getDeleteBarParams().y = 50;
		mPlayVideoDataList.get(2).setPlayed(true);
		longPress(50, 250);
		assertEquals(194, mMessages.get(0).what);
		assertEquals(2, mMessages.get(0).arg1);
		View bar = deleteBar();
		int[] location = new int[2];
		bar.getLocationOnScreen(location);
		float dropY = location[1] + bar.getHeight() / 2;
		dragTo(50, dropY);
		assertEquals(135, mMessages.get(1).what);
		assertEquals(2, mMessages.get(1).arg1);
		assertNull(deleteBar());

		longPress(50, 50);
		assertNull(deleteBar());
		dragTo(50, dropY);
		assertEquals(194, mMessages.get(2).what);
		assertEquals(0, mMessages.get(2).arg1);
		assertEquals(3, mMessages.size());
	}
}
