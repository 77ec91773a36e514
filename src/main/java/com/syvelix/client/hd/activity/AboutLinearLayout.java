/*
 * Builds one scrolling vertical list from AboutActivity's parallel arrays. For each index it adds
 * a title row from help_menulist, with its icon hidden, and then a HelpText-styled text view. The
 * loop runs over PAGES.length, so PAGE_TITLES and PAGE_TEXTS must be at least that long.
 */
package com.syvelix.client.hd.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvelix.client.R;
import com.syvelix.client.activity.AboutActivity;

/**
 * The tablet's About page: the help topics of the phone's AboutActivity, each title followed by
 * its text.
 */
public class AboutLinearLayout extends LinearLayout {

	public AboutLinearLayout(Activity activity) {
		super(activity);
		LayoutInflater inflater = LayoutInflater.from(activity);
		LinearLayout pages = new LinearLayout(activity);
		pages.setOrientation(VERTICAL);
		for (int i = 0; i < AboutActivity.PAGES.length; i++) {
			// Inflating against pages without attaching gives the row the layout params of a
			// LinearLayout child; addView attaches it.
			View title = inflater.inflate(R.layout.help_menulist, pages, false);
			title.findViewById(R.id.icon).setVisibility(View.GONE);
			((TextView) title.findViewById(R.id.text)).setText(AboutActivity.PAGE_TITLES[i]);
			pages.addView(title);
			TextView text = new TextView(activity, null, 0, R.style.HelpText);
			text.setText(AboutActivity.PAGE_TEXTS[i]);
			pages.addView(text);
		}
		// The ScrollView lets the whole text be read when it is longer than the screen.
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(pages);
		addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
}
