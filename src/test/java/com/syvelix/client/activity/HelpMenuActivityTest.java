/*
 * Builds HelpMenuActivity and, for each row of its list, clicks the row's view. It then builds
 * AboutActivity from the intent that click started and compares the page's title and text with the
 * expected strings. titles and texts are parallel arrays indexed by row, so a row's position
 * decides which pair it must show.
 */
package com.syvelix.client.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.syvelix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The help topics of the phone's About page, each opened on its own page. */
@RunWith(RobolectricTestRunner.class)
public class HelpMenuActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void eachTopicOpensItsPage() {
		HelpMenuActivity menu = Robolectric.buildActivity(HelpMenuActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) menu.findViewById(R.id.mainmenulistview);
		int[] titles = { R.string.help_summary, R.string.help_live, R.string.help_remote_playback,
				R.string.help_img_mgr, R.string.help_alarm_mgr, R.string.help_device_mgr };
		int[] texts = { R.string.help_page_overview, R.string.help_page_liveview, R.string.help_page_playback,
				R.string.help_page_image, R.string.help_page_alarm, R.string.help_page_devices };
		// The row count must equal the number of pairs, so a new topic needs an entry in both
		// arrays.
		assertEquals(titles.length, list.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			list.getAdapter().getView(i, null, list).performClick();
			// Each click starts one intent, taken here before the next row is clicked.
			Intent page = shadowOf(menu).getNextStartedActivity();
			AboutActivity about = Robolectric.buildActivity(AboutActivity.class, page).setup().get();
			assertEquals(context.getString(titles[i]),
					((TextView) about.findViewById(R.id.head_title)).getText().toString());
			assertEquals(context.getString(texts[i]),
					((TextView) about.findViewById(R.id.about_text)).getText().toString());
		}
	}
}
