/*
 * Drives the camera iris from a panel of two repeating buttons that share one repeat listener and
 * send commands through PlayVideoViewerManager. On each repeat the listener checks PTZ
 * authorization, then passes the button's view id, speed 50 and a flag (1 when the status is true,
 * otherwise 0) to operateDirection. Any touch on the panel or its buttons resets the static
 * LiveFragment.ptzRecLen to 0. The manager defaults to the singleton and can be swapped through
 * setLiveVideoViewerManager.
 */
package com.syvelix.client.hd.customwigdet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syvelix.client.R;
import com.syvelix.client.customwidget.RepeatingImageButton;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.hd.activity.LiveFragment;
import com.syvelix.client.hd.mediamanager.PlayVideoViewerManager;

public class PTZLrisDialog extends FrameLayout implements View.OnTouchListener {
	/**
	 * Constant speed passed with every iris command; nothing in this class writes it.
	 */
	private int ptzSpeed = 50;
	private PlayVideoViewerManager mLiveVideoViewerManager;
	private DevicesManager mDevicesManager;
	private RepeatingImageButton	mIrisPlus;
	private RepeatingImageButton mIrisMinus;


	public PTZLrisDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.live_ptz_lris, this, true);
		// Has to follow the inflate, since initView looks the iris buttons up among the inflated
		// children.
		initView();
		if (mDevicesManager == null) {
			mDevicesManager = DevicesManager.getInstance(context);
		}
		if (mLiveVideoViewerManager == null) {
			mLiveVideoViewerManager = PlayVideoViewerManager.getInstance();
		}
	}

	private void initView() {
		mIrisPlus = (RepeatingImageButton) findViewById(R.id.full_ptz_tool_iris_up);
		mIrisMinus = (RepeatingImageButton) findViewById(R.id.full_ptz_tool_iris_down);
		PTZCloudListener ptzCloudListener = new PTZCloudListener();
		mIrisPlus.setRepeatListener(ptzCloudListener);
		mIrisMinus.setRepeatListener(ptzCloudListener);
		mIrisMinus.setOnTouchListener(this);
		mIrisPlus.setOnTouchListener(this);
		setOnTouchListener(this);
	}

	public void setLiveVideoViewerManager(
			PlayVideoViewerManager liveVideoViewerManager) {
		this.mLiveVideoViewerManager = liveVideoViewerManager;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false does not consume the touch, so the buttons still get their normal press
		// and repeat handling after the reset.
		LiveFragment.ptzRecLen = 0;
		return false;
	}

	class PTZCloudListener implements RepeatingImageButton.RepeatListener {
		@Override
		public void onRepeat(ImageView v, boolean status) {
			if (mLiveVideoViewerManager.checkChannelAuthorizedInPTZ()) {
				int flag = 0;
				if (status) {
					flag = 1;
				}
				// Forwards only the two iris button ids; other views wired to this listener do
				// nothing.
				if (v.getId() == R.id.full_ptz_tool_iris_up
						|| v.getId() == R.id.full_ptz_tool_iris_down) {
					LiveFragment.ptzRecLen = 0;
					mLiveVideoViewerManager.operateDirection(v.getId(),
							ptzSpeed, flag);
				}
			}
		}
	}

}
