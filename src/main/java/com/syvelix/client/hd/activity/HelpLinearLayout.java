package com.syvelix.client.hd.activity;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvelix.client.R;

/**
 * The tablet's help list, with the rows of the phone's HelpActivity: About asks the handler for
 * the About page (904).
 */
public class HelpLinearLayout extends LinearLayout {

	public HelpLinearLayout(Activity activity, final Handler handler) {
		super(activity);
		setOrientation(VERTICAL);
		View row = LayoutInflater.from(activity).inflate(R.layout.help_menulist, this, false);
		row.findViewById(R.id.icon).setVisibility(View.GONE);
		((TextView) row.findViewById(R.id.text)).setText(R.string.title_about);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(904);
			}
		});
		addView(row);
	}
}
