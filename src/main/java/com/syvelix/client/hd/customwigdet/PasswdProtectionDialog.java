/*
 * Shows a password dialog whose mode comes from the type argument: 1 asks for the current
 * password, 2 creates one with a confirmation field, and 3 changes it after checking the old one.
 * initView finds the layout's views once, then shows fields and sets the title for the chosen
 * mode. The OK listener checks the length first and then compares against, or writes to, the
 * static MainFragmentActivity.password that other screens share. When a Handler is supplied,
 * cancel, back and some OK paths send it empty message 1121.
 */
package com.syvelix.client.hd.customwigdet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonIconText;
import com.syvelix.client.R;
import com.syvelix.client.hd.activity.MainFragmentActivity;

public class PasswdProtectionDialog extends Dialog {

	private static final String TAG = PasswdProtectionDialog.class
			.getSimpleName();

	private EditText mPasswdEditText;
	private EditText mCheckPasswordEditText;
	private EditText mOldPasswdEditText;
	private TextView mTitleTextView;
	private ButtonIconText mOkBtn;
	private ButtonIconText mCancelBtn;
	private Context mContext;
	private boolean isCloseLock;

	private Handler mHandler;
	private View mLine;

	private int mType = 0;

	/**
	 * Without a handler, a type 1 dialog can be closed only by entering the right password,
	 * because initView finds mHandler null and hides cancel and blocks back.
	 */
	public PasswdProtectionDialog(Context context, int type) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.passwd_protect_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		mContext = context;
		mType = type;
		initView();

	}

	public PasswdProtectionDialog(Context context, int type, Handler handler) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.passwd_protect_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		mContext = context;
		mType = type;
		// mHandler must be set before initView, since initView chooses the type 1 layout and
		// cancel behaviour based on it.
		mHandler = handler;
		initView();

	}

	@Override
	public void show() {
		// Only the main field is cleared, so text in the confirm and old-password fields stays
		// from an earlier showing.
		mPasswdEditText.setText("");//clear the text

		super.show();
	}

	private void initView() {

		mPasswdEditText = (EditText) findViewById(R.id.create_password);
		mCheckPasswordEditText = (EditText) findViewById(R.id.confirm_password);
		mOldPasswdEditText = (EditText) findViewById(R.id.old_password);
		mTitleTextView = (TextView) findViewById(R.id.password_textview);
		mLine = findViewById(R.id.btn_line);
		mOkBtn = (ButtonIconText) findViewById(R.id.passwd_ok);
		mCancelBtn = (ButtonIconText) findViewById(R.id.updatepasswd_cancel);

		if (mType == 1) { // input password
			mPasswdEditText.setVisibility(View.VISIBLE);
			mTitleTextView.setText(R.string.security_modifypwd_password);
			setCanceledOnTouchOutside(false);
			if (mHandler == null) {
				mLine.setVisibility(View.GONE);
				mCancelBtn.setVisibility(View.GONE);
				setOnKeyListener(keylistener);
				setCancelable(false);
			} else {
				mLine.setVisibility(View.VISIBLE);
				mCancelBtn.setVisibility(View.VISIBLE);
			}

		} else if (mType == 2) { // open
			mPasswdEditText.setVisibility(View.VISIBLE);
			mCheckPasswordEditText.setVisibility(View.VISIBLE);
		} else if (mType == 3) { // modify password
			mPasswdEditText.setVisibility(View.VISIBLE);
			mCheckPasswordEditText.setVisibility(View.VISIBLE);
			mOldPasswdEditText.setVisibility(View.VISIBLE);
			mTitleTextView.setText(R.string.title_modifypwd_password);
		}

		mCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(1121);
				}
				dismiss();
			}
		});
		mOkBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String passwd = mPasswdEditText.getText().toString();
				String checkPasswd = mCheckPasswordEditText.getText().toString();
				String oldPasswd = mOldPasswdEditText.getText().toString();
				// && binds tighter than ||, so this reads (non-empty and shorter than 3) or longer
				// than 16: "ab" and 17 characters are rejected here, while "" passes on to the
				// mode checks.
				if ((!passwd.equals("")) && passwd.length() < 3
						|| passwd.length() > 16) {
					if (mHandler != null) {
						mHandler.sendEmptyMessage(1121);

					}
					Toast.makeText(mContext, "The password must be 3 to 16 characters", 0).show();
				} else {

					if (mType == 1) {
						// If the stored password is empty, an empty entry matches and dismisses
						// the dialog.
						if (MainFragmentActivity.password.equals(passwd)) {
							if (mHandler != null) {
								mHandler.sendEmptyMessage(1121);
								// The stored password is cleared only in the handler variant, so a
								// correct entry there also removes protection, while the
								// no-handler variant keeps it.
								MainFragmentActivity.password = "";

							}
							dismiss();
						} else {
							Toast.makeText(mContext, R.string.msg_wrong_password, 0).show();
						}
					} else if (mType == 2) {

						// An empty entry, "000000" or an empty confirmation is rejected before the
						// two fields are compared.
						if (passwd == null || passwd.equals("")
								|| passwd.equalsIgnoreCase("000000")
								|| checkPasswd == null
								|| checkPasswd.equals("")) {
							Toast.makeText(mContext, R.string.label_password_placeholder, 0)
									.show();

						} else if (!passwd.equals(checkPasswd)) {
							Toast.makeText(mContext, R.string.msg_change_password, 0)
									.show();

						} else {
							MainFragmentActivity.password = passwd;
							Toast.makeText(mContext, R.string.msg_create_password_success, 0)
									.show();
							dismiss();

						}

					} else if (mType == 3) {

						// The old password must match first; the new fields are not checked until
						// it does.
						if (!oldPasswd.equals(MainFragmentActivity.password)) {
							Toast.makeText(mContext, R.string.msg_old_wrong_password, 0).show();
						} else if (passwd == null || passwd.equals("")
								|| passwd.equalsIgnoreCase("000000")
								|| checkPasswd == null
								|| checkPasswd.equals("")) {
							Toast.makeText(mContext, R.string.label_password_placeholder, 0)
									.show();

						} else if (!passwd.equals(checkPasswd)) {
							Toast.makeText(mContext, R.string.msg_change_password, 0)
									.show();

						} else {
							MainFragmentActivity.password = passwd;
							Toast.makeText(mContext, R.string.msg_create_password_success, 0)
									.show();
							dismiss();

						}
					}
					
				}

			}
		});

	}
	
	
	private DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

			// Only the first back key-down is consumed. Repeats return false, though
			// setCancelable(false) still keeps the dialog open.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return true;
			}
			return false;
		}
	};
	
	

	@Override
	public void onBackPressed() {
		// Reports to the handler with 1121, the same way the cancel button does. In the no-handler
		// type 1 case, the key listener consumes back before this runs.
		super.onBackPressed();
		if (mHandler != null) {
			mHandler.sendEmptyMessage(1121);

		}
	}

	public boolean isCloseLock() {
		return isCloseLock;
	}

	public void setCloseLock(boolean isCloseLock) {
		this.isCloseLock = isCloseLock;
	}
	
	
	
}
