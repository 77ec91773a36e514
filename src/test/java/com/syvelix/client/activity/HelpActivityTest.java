package com.syvelix.client.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.syvelix.client.NewProcess;
import com.syvelix.client.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The Help tab on the main screen: its About row opens the help topics. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		NewProcess.start();
		main = Robolectric.buildActivity(MainActivity.class).setup();
	}

	@After
	public void tearDown() {
		main.pause().stop().destroy();
	}

	@Test
	public void theAboutRowOpensTheTopics() {
		DeviceManagerActivityTest.openTab(main.get(), R.drawable.menu_about);
		ListView list = (ListView) main.get().findViewById(R.id.helpmenulistview);
		assertEquals(1, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals(HelpMenuActivity.class.getName(),
				shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
	}
}
