/*
 * Settings fragment that turns an app password on or off and changes it. The password lives in the
 * private "app" preferences under "app_pwd". onResume reads it, then enables or greys out the
 * modify row and sets the switch to match. Both the row and the switch open
 * SecurityPasswordModifyActivity with an action code and the current password, and
 * onActivityResult writes back whatever "newpassword" that screen returns.
 */
package com.syvelix.client.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.syvelix.client.R;
import com.syvelix.client.customwidget.HeadLayout;
import com.syvelix.client.customwidget.ResideMenu;

public class SecurityPasswordManagerActivity extends AppBaseFragment{
	private static final String TAG = SecurityPasswordManagerActivity.class.getSimpleName();	
	private ResideMenu resideMenu;
	private RelativeLayout mModifyEntryLayout;
	private TextView mModifyEntryTv;
	private ImageView mModifyEntryIv;
	private Switch mSecurityPwdProtectionSwitch;
	private LayoutInflater inflater;
	private ViewGroup container;
	private View parentView;	
	private Handler mHandler;
	/**
	 * True when "app_pwd" is stored and non-empty; it decides the switch state and the action the
	 * switch sends.
	 */
	private boolean isHavePassword = false;
	private String mLocalPassword;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
	 	this.inflater = inflater;
		this.container = container;
		parentView = inflater.inflate(R.layout.security_passwordmanager, container, false);
		return parentView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initHeadListener();
		initView();
	}

	private void getLocalPwd() {
		SharedPreferences sp =getActivity().getSharedPreferences("app",getActivity().MODE_PRIVATE);
		// A missing key yields "", which counts as no password.
		mLocalPassword = sp.getString("app_pwd","");//"指定操作的value不存在的情况下返回的默认值"
		if(mLocalPassword!=null&&!"".equals(mLocalPassword)){
			isHavePassword = true;
		} else {
			isHavePassword = false;
		}
	}
	
	private void controlModifyPwdEntry(){
		// Runs in onResume, after initView attached the click listener, which makes the row
		// clickable; setClickable(false) has to come later to stick. It also resets the switch,
		// which a click may have toggled.
		if(isHavePassword){
			mModifyEntryLayout.setClickable(true);
			mModifyEntryLayout.setFocusable(true);
			mModifyEntryIv.setBackgroundResource(R.drawable.common_arrow_right_on);
			mModifyEntryTv.setTextColor(Color.BLACK);
			mSecurityPwdProtectionSwitch.setChecked(true);
		} else {
			mModifyEntryLayout.setClickable(false);
			mModifyEntryLayout.setFocusable(false);
			mModifyEntryIv.setBackgroundResource(R.drawable.common_arrow_right_off);
			mModifyEntryTv.setTextColor(Color.GRAY);
			mSecurityPwdProtectionSwitch.setChecked(false);
		}
	}
	
	private void initView() {
		mModifyEntryLayout = (RelativeLayout)parentView.findViewById(R.id.security_modifyentry_layout);
		mModifyEntryTv = (TextView)parentView.findViewById(R.id.security_modifyentry_tv);
		mModifyEntryIv =(ImageView) parentView.findViewById(R.id.security_modifyentry_iv);
		mSecurityPwdProtectionSwitch = (Switch)parentView.findViewById(R.id.security_pwdprotection_switch);
		mModifyEntryLayout.setOnClickListener(modifyEntryClickListener);
		// A click toggles the switch at once, but controlModifyPwdEntry sets it back to match the
		// stored password on the next resume.
		mSecurityPwdProtectionSwitch.setOnClickListener(PwdProtectionSwitchListener);
	}
	private void initHeadListener() {		
		mHead = (HeadLayout)parentView.findViewById(R.id.security_pwdmanager_head);
		mHead.setTitle(R.string.home, R.string.title_menu_security, 0, 0);
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Assumes the host activity is MainActivity; the menu is fetched once and then
				// reused.
				if (resideMenu == null)
					resideMenu = ((MainActivity) getActivity()).getResideMenu();
				resideMenu.setmHandler(mHandler);
				resideMenu.openMenu(R.drawable.menu_live);	
			}
		});
	}
	
	View.OnClickListener modifyEntryClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent =new Intent();
			// Action 1 is sent only from this row, which is clickable only when a password exists.
			intent.putExtra("action", 1);
			intent.putExtra("pwd", mLocalPassword);
			intent.setClass(getActivity(),SecurityPasswordModifyActivity.class);
			startActivityForResult(intent, 0);
		}
	};
	
	View.OnClickListener PwdProtectionSwitchListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent =new Intent();
			intent.putExtra("action", getRequestAction());
			intent.putExtra("pwd", mLocalPassword);
			intent.setClass(getActivity(),SecurityPasswordModifyActivity.class);
			startActivityForResult(intent, 0);
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any request or result code that returns extras, and arrives before onResume, so
		// the reload there sees the new value; a null "newpassword" given to putString removes the
		// key, which then reads as no password.
		if(data!=null){
			Bundle bundle=data.getExtras();
			if(bundle!=null){
				bundle.getInt("action");
				String pwd=bundle.getString("newpassword");//获取新的密码保存进去
				SharedPreferences sp =getActivity().getSharedPreferences("app",getActivity().MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();  
				editor.putString("app_pwd",pwd);
				editor.commit();
			}
		}
	}
	
	protected int getRequestAction() {
		// 0 when no password is stored, 2 when one is.
		if(!isHavePassword){
			return 0;
		} else {
			return 2;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	//当你每次到这个页面时，都需要重新查看是否有密码，来决定密码栏是否要灰色
	@Override
	public void onResume() {
		getLocalPwd();
		controlModifyPwdEntry();
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
