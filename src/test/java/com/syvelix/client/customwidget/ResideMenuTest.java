/*
 * Attaches a ResideMenu to a plain activity, opens it, and checks the content underneath. While
 * the menu is open the list is visible and a click on the content is handled, which closes the
 * menu. Once closed the list is gone and the content click returns false. finishAnimation advances
 * the paused main looper by 1500 ms so the open and close animations run to their end.
 */
package com.syvelix.client.customwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvelix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ResideMenuTest {

	private static void finishAnimation() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
	}

	/** The side menu as MainActivity sets it up: opening shows the list and blocks the content. */
	@Test
	public void openedMenuBlocksTheContentAndATapOnItClosesTheMenu() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A content view is set before attachToActivity; the test then reaches it as the first
		// child of the decor view's first child.
		activity.setContentView(new TextView(activity));
		ResideMenu menu = new ResideMenu(activity);
		menu.attachToActivity(activity);
		View list = menu.findViewById(R.id.listview_left_menu);
		View content = ((ViewGroup) ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0))
				.getChildAt(0);

		menu.openMenu(R.drawable.menu_live);
		finishAnimation();
		assertTrue(menu.isAnimationEnd());
		assertEquals(View.VISIBLE, list.getVisibility());
		// true means a click listener took the click; after the next animation the menu is closed.
		assertTrue(content.performClick());
		finishAnimation();

		assertFalse(menu.isOpened());
		assertTrue(menu.isAnimationEnd());
		assertEquals(View.GONE, list.getVisibility());
		// With the menu closed, the content has no click listener left, so performClick returns
		// false.
		assertFalse(content.performClick());
	}
}
