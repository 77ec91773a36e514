/*
 * Checks, on a large landscape screen, that clicking the first row of the Help fragment's list
 * fills the help content area with a summary and eleven topic pages. The fragment is added to a
 * bare FragmentActivity and its transaction is run at once. Then the row is clicked and the main
 * looper is drained. Only after that does the recursive text collector read the content layout.
 */
package com.syvelix.client.hd.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvelix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The tablet's Help tab: its About row opens the help topics beside the list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class HelpFragmentTest {

	/**
	 * Collects the text of every TextView under view depth-first in child order, so list indexes
	 * follow layout order; a view that is neither a TextView nor a ViewGroup adds nothing.
	 */
	private static void texts(View view, List<String> out) {
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	@Test
	public void theAboutRowShowsEveryHelpTopic() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		HelpFragment help = new HelpFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, help, "help").commit();
		// The commit only queues the add, so this makes the fragment's views exist before
		// mHelpListLayout is read.
		activity.getSupportFragmentManager().executePendingTransactions();
		ViewGroup list = (ViewGroup) help.mHelpListLayout.getChildAt(0);
		list.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		List<String> shown = new ArrayList<String>();
		texts(activity.findViewById(R.id.help_content_layout), shown);
		assertEquals(12, shown.size());
		assertEquals(activity.getString(R.string.help_summary), shown.get(0));
		assertEquals(activity.getString(R.string.help_page_overview), shown.get(1));
		assertEquals(activity.getString(R.string.help_page_devices), shown.get(11));
	}
}
