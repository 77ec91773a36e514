package com.syvelix.client.activity;

import android.os.Bundle;

import com.syvelix.client.R;

/**
 * The contact page of the help list: a plain text page.
 */
public class ContactActivity extends AboutActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPage(R.string.title_contact, R.string.contact_text);
	}
}
