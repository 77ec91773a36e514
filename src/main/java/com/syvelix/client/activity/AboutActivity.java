package com.syvelix.client.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.syvelix.client.R;
import com.syvelix.client.customwidget.HeadLayout;

import java.util.Arrays;

/**
 * One help topic, named by the page extra (HelpMenuActivity); without a known page, the app's name
 * under the About title.
 */
public class AboutActivity extends AppBaseActivity {

	/** The topics in the order of the help menu, with their titles and texts. */
	public static final String[] PAGES = { "overview", "liveview", "playback", "image", "alarm", "devices" };
	public static final int[] PAGE_TITLES = { R.string.help_summary, R.string.help_live,
			R.string.help_remote_playback, R.string.help_img_mgr, R.string.help_alarm_mgr, R.string.help_device_mgr };
	public static final int[] PAGE_TEXTS = { R.string.help_page_overview, R.string.help_page_liveview,
			R.string.help_page_playback, R.string.help_page_image, R.string.help_page_alarm,
			R.string.help_page_devices };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		int page = Arrays.asList(PAGES).indexOf(getIntent().getStringExtra("page"));
		showPage(page < 0 ? R.string.title_about : PAGE_TITLES[page], page < 0 ? R.string.app_name : PAGE_TEXTS[page]);
	}

	/** Shows a title and its text under a title bar whose back button closes the page. */
	protected void showPage(int titleRes, int textRes) {
		mHead = (HeadLayout) findViewById(R.id.about_head);
		mHead.setTitle(R.string.undo, titleRes, 0, 0);
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.about_text)).setText(textRes);
	}
}
