package com.syvelix.client.hd.activity;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Content of each tab of the tablet main screen: an empty view, since the tab's fragment shows in
 * R.id.realtabcontent.
 */
public class DummyTabContent implements TabHost.TabContentFactory {
	private final Context mContext;

	public DummyTabContent(Context context) {
		mContext = context;
	}

	@Override
	public View createTabContent(String tag) {
		return new View(mContext);
	}
}
