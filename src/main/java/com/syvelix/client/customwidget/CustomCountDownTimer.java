package com.syvelix.client.customwidget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.syvelix.client.R;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.viewdata.PlayVideoData;

/**
 * The relay countdown of a video window. A stream through the P2P relay may run RELAY_TIME; the
 * window shows the time left, and at the end, if the window still shows the device, its play data
 * is marked relay-stopped and the handler gets 227 (stop the relayed video) with arg1 = window
 * position and the window's relay flag as "isRelayMode".
 */
public class CustomCountDownTimer extends CountDownTimer {

	private static final long RELAY_TIME = 10 * 60 * 1000;

	private Context mContext;
	private TextView mCountDownText;
	private Handler mHandler;
	private int mPosition;
	private EyeHomeDevice mDevice;
	private PlayVideoData mPlayVideoData;

	public CustomCountDownTimer(Context context) {
		super(RELAY_TIME, 1000);
		mContext = context;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (mCountDownText != null) {
			long seconds = (millisUntilFinished + 999) / 1000;
			mCountDownText.setText(mContext.getString(R.string.relay_time_left, seconds / 60, seconds % 60));
		}
	}

	@Override
	public void onFinish() {
		if (mCountDownText != null) {
			mCountDownText.setText("");
		}
		if (mPlayVideoData == null || mDevice == null || mPlayVideoData.getDvrId() != mDevice.getDvrId()) {
			return;
		}
		mPlayVideoData.setRelayModeStop(true);
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(227);
			msg.arg1 = mPosition;
			Bundle data = new Bundle();
			data.putBoolean("isRelayMode", mPlayVideoData.isRelayMode());
			msg.setData(data);
			mHandler.sendMessage(msg);
		}
	}

	public void setCountDownText(TextView countDownText) {
		mCountDownText = countDownText;
	}

	public void setmHandler(Handler handler) {
		mHandler = handler;
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	public void setDevice(EyeHomeDevice device) {
		mDevice = device;
	}

	public void setPlayVideoData(PlayVideoData playVideoData) {
		mPlayVideoData = playVideoData;
	}
}
