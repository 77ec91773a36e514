package com.syvelix.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.syvelix.client.R;

/**
 * Asks for a device's new login password. OK returns the result code given as pwdReqCode with
 * passwd, devicename and channel; the caller saves the password and logs in again.
 */
public class UpdatePasswdActivity extends AppBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.updatepasswd);
		final Bundle fetch = getIntent().getExtras();
		((TextView) findViewById(R.id.updatepasswd_title)).setText(fetch.getString("devicename"));
		findViewById(R.id.updatepasswd_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.updatepasswd_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("passwd", ((EditText) findViewById(R.id.updatepasswd_text)).getText().toString());
				bundle.putString("devicename", fetch.getString("devicename"));
				bundle.putInt("channel", fetch.getInt("channel"));
				setResult(fetch.getInt("pwdReqCode"), new Intent().putExtras(bundle));
				finish();
			}
		});
	}
}
