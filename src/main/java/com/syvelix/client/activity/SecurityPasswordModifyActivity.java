/*
 * Screen for turning a security password on, changing it or turning it off, chosen by the integer
 * "action" extra (0 on, 1 change, 2 off) and checked against the current password passed in as
 * "pwd". onCreate reads the extras first, because both the title and which input rows are shown
 * depend on mAction. Tapping save runs the matching check. On success it returns result code 0
 * with "action" and "newpassword" extras and finishes. On failure it shows a toast and stays open.
 */
package com.syvelix.client.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TableRow;

import com.syvelix.client.R;
import com.syvelix.client.customwidget.AddDeviceEditText;
import com.syvelix.client.customwidget.HeadLayout;

/**
 * 安防密码修改界面
 */
public class SecurityPasswordModifyActivity extends AppBaseActivity {

    private static final String TAG = AboutActivity.class.getSimpleName();
    //私有变量
    private int mAction;//添加，修改，还是关闭密码
    private String mLocalPassword;//传递过来的默认密码
    //组建
    private TableRow mPasswordLayout,mOldPasswordLayout,mNewPasswordLayout,mConfirmPasswordLayout;
    /**
     * Only some of these fields are visible for a given action. The check routines read only the
     * fields that resetViewFromAction leaves shown.
     */
    private AddDeviceEditText mPasswordEditText,mOldPasswordEditText,mNewPasswordEditText,mConfirmPasswordEditText;

    //常量
    private static final int MIN_PWD_LEN = 3;
    /**
     * Inclusive bounds on the trimmed length: "ab" (2) and a 17-character entry are rejected,
     * while "abc" and a 16-character entry pass.
     */
    private static final int MAX_PWD_LEN = 16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.security_modifypassword);
        // Must run before the two setup calls below, since both branch on mAction.
        getComeData();
        initHeadListener();
        initView();
    }

    private void getComeData(){
        Intent intent = getIntent();
        // A missing "action" extra gives -1. That value gets the change-password title and hides
        // no rows, and getNewPassword returns null for it, so save does nothing.
        mAction = intent.getIntExtra("action", -1);
        mLocalPassword = intent.getStringExtra("pwd");
    }

    private void initHeadListener(){
        int titleID = initTitleID();
        mHead = (HeadLayout)findViewById(R.id.modifypassword_head);
        mHead.setTitle(R.string.undo,titleID,0,R.drawable.titlebar_save);
        mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Save button: a null from getNewPassword means a check failed and a toast was already
        // shown, so the screen stays open for correction.
        mHead.mNextBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String password = getNewPassword();
                if(password!=null){
                    Bundle bundle = new Bundle();
                    bundle.putInt("action", mAction);
                    bundle.putString("newpassword", password);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    // The caller tells the three outcomes apart by the "action" extra. For turning
                    // off, "newpassword" is the empty string.
                    setResult(0, intent);
                    finish();
                }
            }
        });
    }

    private int initTitleID(){
        int id;
        if(mAction == 0){//开启安防密码
            id = R.string.security_modifypwd_turnpwdon;
        }
        else if(mAction == 2){//关闭安防密码
            id = R.string.security_modifypwd_turnpwdoff;
        }
        else{//修改安防密码
            id = R.string.security_modifypwd_modifypwd;
        }
        return id;
    }

    /**
     * 检查填入的值，如果没有问题，则返回新密码，否则返回null
     */
    protected String getNewPassword(){
        // null is kept for failure or an unknown action, so the empty string returned on close is
        // still a success.
        String password = null;
        if(mAction==0){//开启安防密码
            password = CheckDataCorrectWhenAddPassword();
        }
        else if(mAction==2){//关闭安防密码
            password = CheckDataCorrectWhenClosePassword();
        }
        else if(mAction==1){//修改安防密码
            password = CheckDataCorrectWhenModifyPassword();
        }
        return password;
    }

    /**
     * 检查密码字串是否满足格式要求
     */
    private boolean checkPasswordFormatCorrect(String str) {
        // An empty entry (after trimming) gets its own "not null" message. Otherwise the length
        // must fall within MIN_PWD_LEN..MAX_PWD_LEN.
        if (str != null && "".equals(str)) {
            showToast(R.string.user_password_not_null);
            return false;
        } else if (str.length() < MIN_PWD_LEN || str.length() > MAX_PWD_LEN) {
            showToast(R.string.user_password_not_match);
            return false;
        } else if (str.length() < MIN_PWD_LEN || str.length() > MAX_PWD_LEN) {
            showStringLengthError();
            return false;
        }else{
        	return true;
        }
    }

    /**
     * 检测修改安防密码时输入的参数是否有效
     */
    private String CheckDataCorrectWhenModifyPassword(){
        // Entries are trimmed, so " abc " is compared as "abc". All three entries are
        // format-checked before any comparison, so a short entry is reported ahead of a wrong old
        // password.
        String oldPassword = mOldPasswordEditText.getText().toString().trim();
        if (!checkPasswordFormatCorrect(oldPassword)) {
            return null;
        }
        String newPassword = mNewPasswordEditText.getText().toString().trim();
        if (!checkPasswordFormatCorrect(newPassword)) {
            return null;
        }
        String confirmPassword = mConfirmPasswordEditText.getText().toString().trim();
        if (!checkPasswordFormatCorrect(confirmPassword)) {
            return null;
        }
        // The old password must equal the one supplied by the caller before the new one is
        // accepted.
        if(!oldPassword.equals(mLocalPassword)){
            showToast(R.string.security_modifypwd_pwderror);
            return null;
        }
        if(!newPassword.equals(confirmPassword)){
            showToast(R.string.security_modifypwd_pwdnotmatch);
            return null;
        }
        return newPassword;
    }

    /**
     * 检测关闭安防密码时输入的参数是否有效
     */
    private String CheckDataCorrectWhenClosePassword(){
        // Turning off needs only the single current password, matched against the caller's value.
        String password = mPasswordEditText.getText().toString().trim();
        if (!checkPasswordFormatCorrect(password)) {
            return null;
        }
        if(!password.equals(mLocalPassword)){
            showToast(R.string.security_modifypwd_pwderror);
            return null;
        }
        return "";//关闭密码时返回空串
    }

    /**
     * 检测开启安防密码时输入的参数是否有效
     */
    private String CheckDataCorrectWhenAddPassword(){
        // Turning on has nothing to compare against. The entry only has to pass the format check
        // and match its confirmation.
        String password = mPasswordEditText.getText().toString().trim();
        if (!checkPasswordFormatCorrect(password)) {
            return null;
        }
        String confirmPassword = mConfirmPasswordEditText.getText().toString().trim();
        if (!checkPasswordFormatCorrect(confirmPassword)) {
            return null;
        }
        if(!password.equals(confirmPassword)){
            showToast(R.string.security_modifypwd_pwdnotmatch);
            return null;
        }
        return password;
    }

    /**
     * Builds a message of the form "<limit text> 3-16" from the two length constants.
     */
    private void showStringLengthError(){
        StringBuffer buffer = new StringBuffer();
        buffer.append(getString(R.string.user_password_length_limit)).append(" ")
        	.append(MIN_PWD_LEN).append("-").append(MAX_PWD_LEN);
        showToast(buffer.toString());
    }

    public void initView(){
        //layout
        mPasswordLayout = (TableRow) findViewById(R.id.modifypwd_password_layout);
        mNewPasswordLayout = (TableRow) findViewById(R.id.modifypwd_newpassword_layout);
        mOldPasswordLayout = (TableRow) findViewById(R.id.modifypwd_oldpassword_layout);
        mConfirmPasswordLayout = (TableRow) findViewById(R.id.modifypwd_confirm_layout);

        //edittext
        mPasswordEditText = (AddDeviceEditText) findViewById(R.id.modifypassword_password);
        mOldPasswordEditText = (AddDeviceEditText) findViewById(R.id.modifypassword_oldpassword);
        mNewPasswordEditText = (AddDeviceEditText) findViewById(R.id.modifypassword_newpassword);
        mConfirmPasswordEditText = (AddDeviceEditText) findViewById(R.id.modifypassword_confirm);

        // Runs after every field is looked up, because it hides rows by action.
        resetViewFromAction();
    }

    private void resetViewFromAction() {
        // On: the single password row and the confirmation row stay visible.
        if(mAction == 0){//开启安防密码
            mOldPasswordLayout.setVisibility(View.GONE);
            mNewPasswordLayout.setVisibility(View.GONE);
        }
        else if(mAction == 2){//关闭安防密码
            mOldPasswordLayout.setVisibility(View.GONE);
            mNewPasswordLayout.setVisibility(View.GONE);
            mConfirmPasswordLayout.setVisibility(View.GONE);
        }
        else if(mAction == 1){//修改安防密码
            // Change: old, new and confirm rows stay, and the single password row is hidden.
            mPasswordLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // Registers this screen with the application on each resume. onDestroy removes it again.
        application.addActivity(this);
        initBroadcastReceiver();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        application.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
