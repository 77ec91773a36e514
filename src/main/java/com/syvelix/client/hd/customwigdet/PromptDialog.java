/*
 * Shows a confirmation dialog with a title, a message, OK and cancel, built on the prompt_dialog
 * layout, in one of two roles. In handler mode, OK posts a Message with what=cmdType,
 * arg1=position and obj=flag. In alarm mode, which only the String constructor sets, OK sends a
 * local broadcast carrying the device name, channel and alarm index. Each constructor calls an
 * init overload that sets the content view, wires the buttons, blocks cancel on outside touch and
 * sizes the window to its content. setDialogInfo lets an existing instance be reconfigured, and
 * cancel always just dismisses.
 */
package com.syvelix.client.hd.customwigdet;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIconText;
import com.syvelix.client.R;

public class PromptDialog extends Dialog {

	private Context mContext;
	private boolean isAlarmDialog = false;

	// device data
	private String mDeviceName;
	private int mChannel;
	private int mIndex;

	private TextView mTitleTextView;
	private TextView mMsgTextView;
	private ButtonIconText mOkBtn;
	private ButtonIconText mCancelBtn;
	private boolean flag = false;
	private Handler mHandler;
	private int position;
	private int cmdType;

	/**
	 * There is no handler here, so OK only dismisses until setDialogInfo supplies one.
	 */
	public PromptDialog(Context context) {

		super(context, R.style.updatepasswdDialog);
		init(context);
	}

	/**
	 * position becomes arg1 of the OK message, and init stores the handler.
	 */
	public PromptDialog(Context context, int position, Handler handler, int title, int msg, int type) {
		super(context, R.style.updatepasswdDialog);
		this.position = position;
		cmdType = type;
		isAlarmDialog = false;
		init(context, handler, title, msg);
	}

	/**
	 * position stays 0, so the OK message carries arg1 = 0.
	 */
	public PromptDialog(Context context, Handler handler, int title, int msg, int type) {
		super(context, R.style.updatepasswdDialog);
		mHandler = handler;
		cmdType = type;
		isAlarmDialog = false;
		init(context, handler, title, msg);
	}

	public PromptDialog(Context context, String title, String messge,
			String devicename, int channel, int index) {
		super(context, R.style.updatepasswdDialog);
		mDeviceName = devicename;
		mChannel = channel;
		mIndex = index;
		// Alarm mode needs mContext, which only this constructor sets, for LocalBroadcastManager.
		isAlarmDialog = true;
		mContext = context;
		init(title, messge);
	}

	private void init(String title, String messge) {
		setContentView(R.layout.prompt_dialog);
		initView(title, messge);
		setCanceledOnTouchOutside(false);
		// The attributes are changed and then applied again so the window wraps the layout instead
		// of using the style's default size.
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = WindowManager.LayoutParams.WRAP_CONTENT;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;

		getWindow().setAttributes(p);

	}

	private void init(Context context, Handler handler, int title, int msg) {
		mHandler = handler;
		setContentView(R.layout.prompt_dialog);
		initView(title, msg);
		setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = WindowManager.LayoutParams.WRAP_CONTENT;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;

		getWindow().setAttributes(p);

	}

	private void init(Context context) {
		setContentView(R.layout.prompt_dialog);
		initView("", "");
		setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = WindowManager.LayoutParams.WRAP_CONTENT;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;

		getWindow().setAttributes(p);

	}

	@Override
	public void show() {
		// Calling show on a dialog that is already visible does nothing.
		if (!isShowing()) {
			super.show();
		}

	}

	/**
	 * This overload reads title and msg as string resource ids through setText(int).
	 */
	private void initView(int title, int msg) {
		mTitleTextView = (TextView) findViewById(R.id.prompt_dialog_title);
		mTitleTextView.setText(title);
		mMsgTextView = (TextView) findViewById(R.id.prompt_dialog_msg);
		mMsgTextView.setText(msg);
		initBtn();
	}

	private void initView(String title, String msg) {
		mTitleTextView = (TextView) findViewById(R.id.prompt_dialog_title);
		mTitleTextView.setText(title);
		mMsgTextView = (TextView) findViewById(R.id.prompt_dialog_msg);
		mMsgTextView.setText(msg);
		initBtn();
	}

	/**
	 * Both initView overloads end here, so the listeners are attached once, after the views exist.
	 */
	private void initBtn() {

		mOkBtn = (ButtonIconText) findViewById(R.id.delete_device_ok);
		mCancelBtn = (ButtonIconText) findViewById(R.id.delete_device_cancel);

		mCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mOkBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isAlarmDialog) {
					if (mHandler != null) {
						Message msg = mHandler.obtainMessage();
						msg.what = cmdType;
						msg.arg1 = position;
						// flag is boxed to a Boolean in obj, so the handler must cast it back.
						msg.obj = flag;
						mHandler.sendMessage(msg);
						
					}
				} else {

					Intent intent = new Intent();
					intent.setAction("com.raysharp.intent.action.PLAY_ALARM_VIDEO");
					Bundle b = new Bundle();
					b.putBoolean("push", true);
					b.putString("devicename", mDeviceName);
					// The channel is sent as a String and the index as an int.
					b.putString("channel", String.valueOf(mChannel));
					b.putInt("alarmindex", mIndex);
					intent.putExtras(b);
					LocalBroadcastManager.getInstance(mContext)
							.sendBroadcast(intent);
				}
				// Dismisses after either path, even when there is no handler.
				dismiss();

			}
		});

	}

	/**
	 * This must run after construction, since it writes to views found in initView and initBtn.
	 * position takes the msg resource id, so OK sends what=cmdtype, arg1=msg and obj=flag.
	 */
	public void setDialogInfo(int title, int msg, int ok, int cancel,
			int cmdtype, boolean flag, Handler handler) {
		mTitleTextView.setText(title);
		mMsgTextView.setText(msg);
		mOkBtn.getTextView().setText(ok);
		mCancelBtn.getTextView().setText(cancel);
		this.position = msg;
		this.cmdType = cmdtype;
		this.flag = flag;
		this.mHandler = handler;
	}

	/**
	 * The message text and position keep their earlier values.
	 */
	public void setDialogInfo(int title, int ok, int cancel, int cmdtype,
			boolean flag, Handler handler) {
		mTitleTextView.setText(title);
		mOkBtn.getTextView().setText(ok);
		mCancelBtn.getTextView().setText(cancel);
		this.cmdType = cmdtype;
		this.flag = flag;
		this.mHandler = handler;
	}

}
