/*
 * Drives camera focus from a panel of two repeating buttons that share one repeat listener and
 * send commands through PlayVideoViewerManager. On each repeat the listener checks PTZ
 * authorization, then passes the button's view id, speed 50 and a flag (1 when the status is true,
 * otherwise 0) to operateDirection. Any touch on the panel or its buttons resets the static
 * LiveFragment.ptzRecLen to 0. The manager starts as the singleton and can be replaced through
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

public class PTZFocusDialog extends FrameLayout implements View.OnTouchListener {
	/**
	 * Fixed speed sent with every focus command; nothing in this class changes it.
	 */
	private int ptzSpeed = 50;
	private PlayVideoViewerManager mLiveVideoViewerManager;
	private DevicesManager mDevicesManager;
	private RepeatingImageButton mFocusUp;
	private RepeatingImageButton mFocusDown;

	public PTZFocusDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.live_ptz_focus, this, true);
		// Must run after the inflate, because initView finds the buttons among the children the
		// inflate added.
		initView();
		if (mDevicesManager == null) {
			mDevicesManager = DevicesManager.getInstance(context);
		}
		if (mLiveVideoViewerManager == null) {
			mLiveVideoViewerManager = PlayVideoViewerManager.getInstance();
		}
	}

	private void initView() {
		mFocusUp = (RepeatingImageButton) findViewById(R.id.full_ptz_tool_focus_up);
		mFocusDown = (RepeatingImageButton) findViewById(R.id.full_ptz_tool_focus_down);
		PTZCloudListener ptzCloudListener = new PTZCloudListener();
		mFocusUp.setRepeatListener(ptzCloudListener);
		mFocusDown.setRepeatListener(ptzCloudListener);
		mFocusUp.setOnTouchListener(this);
		mFocusDown.setOnTouchListener(this);
		setOnTouchListener(this);
	}

	public void setLiveVideoViewerManager(
			PlayVideoViewerManager liveVideoViewerManager) {
		this.mLiveVideoViewerManager = liveVideoViewerManager;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the event unconsumed, so each button's own touch handling and
		// repeats still run after the reset.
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
				// Only the two focus button ids are forwarded; any other view given this listener
				// is ignored.
				if (v.getId() == R.id.full_ptz_tool_focus_down
						|| v.getId() == R.id.full_ptz_tool_focus_up) {
					LiveFragment.ptzRecLen = 0;
					mLiveVideoViewerManager.operateDirection(v.getId(),
							ptzSpeed, flag);
				}
			}
		}
	}

}
