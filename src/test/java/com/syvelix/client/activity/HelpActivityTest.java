/*
 * Opens the Help tab through MainScreenTabs, checks that its list holds a single row, and checks
 * that clicking that row's view starts HelpMenuActivity from the main activity.
 */
package com.syvelix.client.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.syvelix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Help tab: its About row opens the help topics. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest extends MainScreenTabs {

	@Test
	public void theAboutRowOpensTheTopics() {
		openTab(R.drawable.menu_about);
		ListView list = (ListView) view(R.id.helpmenulistview);
		assertEquals(1, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals(HelpMenuActivity.class.getName(),
				shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
	}
}
