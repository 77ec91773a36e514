package com.syvelix.client.customwidget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.syvelix.client.R;

/**
 * Wait dialog: a spinner with a line of text.
 */
public class ProgressDialog extends Dialog {

	private TextView mMsgText;

	public ProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.progress_dialog);
		mMsgText = (TextView) findViewById(R.id.progress_msg);
	}

	/** resId 0 shows the default "please wait" text. */
	public void setMsgText(int resId) {
		mMsgText.setText(resId == 0 ? R.string.waiting_msg : resId);
	}
}
