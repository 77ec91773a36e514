/*
 * Full-screen dialog that asks for a password and closes only when the entry matches the key given
 * to setPassKey. It reuses the modify-password layout, hiding the old, new and confirm rows so
 * that a single input row remains, and turns the title bar's save button into the check. A wrong
 * entry shows an error toast and leaves the dialog open. The back key is swallowed while the
 * dialog shows, so it closes only on the right password or a direct dismiss call.
 */
package com.syvelix.client.customwidget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TableRow;

import com.syvelix.client.R;

public class PassDialog extends Dialog {

    private TableRow mPasswordLayout;
    private TableRow mOldPasswordLayout;
    private TableRow mNewPasswordLayout;
    private TableRow mConfirmPasswordLayout;
    private AddDeviceEditText mPasswordEditText;
    protected HeadLayout mHead;
    private Context mContext;
    private String passKey;

    public PassDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        setContentView(R.layout.security_modifypassword);
        this.mContext = context;
        init();
        initHeadListener();
    }

    private void init() {
        this.mPasswordLayout = (TableRow) findViewById(R.id.modifypwd_password_layout);
        this.mNewPasswordLayout = (TableRow) findViewById(R.id.modifypwd_newpassword_layout);
        this.mOldPasswordLayout = (TableRow) findViewById(R.id.modifypwd_oldpassword_layout);
        this.mConfirmPasswordLayout = (TableRow) findViewById(R.id.modifypwd_confirm_layout);
        this.mPasswordEditText = (AddDeviceEditText) findViewById(R.id.modifypassword_password);
        this.mOldPasswordLayout.setVisibility(View.GONE);
        this.mNewPasswordLayout.setVisibility(View.GONE);
        this.mConfirmPasswordLayout.setVisibility(View.GONE);
    }

    private void initHeadListener() {
        this.mHead = (HeadLayout) findViewById(R.id.modifypassword_head);
        this.mHead.setTitle(0, R.string.app_enter_password, 0, R.drawable.titlebar_save);
        this.mHead.mNextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The input is trimmed but passKey is not, so " 1234 " matches "1234". setPassKey
                // must run before the button is pressed, because equals is called on passKey.
                if (passKey.equals(mPasswordEditText.getText().toString().trim())) {
                    PassDialog.this.dismiss();
                } else {
                    CustomToast.makeText(mContext, R.string.security_modifypwd_pwderror, 3000, 0).show();
                }
            }
        });
    }

    public void setPassKey(String passKey) {
        this.passKey = passKey;
    }

    @Override
    public void dismiss() {
        // Clearing the field here means it starts empty the next time the dialog shows, whichever
        // path closed it.
        this.mPasswordEditText.setText("");
        super.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isShowing()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
