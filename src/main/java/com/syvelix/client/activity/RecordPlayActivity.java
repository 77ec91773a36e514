/*
 * Plays a recording file through the shared SCMediaPlayer instance. onResume registers with
 * DataUpdater and starts playback unless it is already running. onPause unregisters and stops, so
 * each visit plays the file again from its start. Frame callbacks arrive in viewUpdate and the
 * media-end callback in viewInfoUpdate. Both post their work to the main-thread handler, which
 * draws the frame, moves the seek bar or stops playback. The fields isPlayed, isPause and
 * playSpeedIndex are the playback state, and refreshPlayTool turns them into the play icon and
 * speed label.
 */
package com.syvelix.client.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvelix.client.R;
import com.syvelix.client.customwidget.DataUpdater;
import com.syvelix.client.customwidget.HeadLayout;
import com.syvelix.client.customwidget.OpenGLSurfaceView;
import com.syvelix.client.db.ApplicationAttr;
import com.syvelix.client.media.SCMediaPlayer;
import com.syvelix.client.network.PlayInfo;
import com.syvelix.client.util.DataObserver;

import java.util.ArrayList;

/**
 * Plays a local recording of the gallery (extra videopath, a file of the record directory)
 * through SCMediaPlayer: play/pause, stop, seek bar, slower/faster and sound.
 */
public class RecordPlayActivity extends AppBaseActivity implements DataObserver {

	/** Player speeds, slowest first; index 4 plays at normal speed. */
	static final int[] PLAY_SPEEDS = { -16, -8, -4, -2, 1, 2, 4, 8, 16 };
	/**
	 * Labels for PLAY_SPEEDS, matched by index; RemoteVideoPlayActivity uses both arrays as well.
	 */
	static final String[] SPEED_TEXTS = { "1/16", "1/8", "1/4", "1/2", "x1", "x2", "x4", "x8", "x16" };
	/**
	 * The five tool buttons share one listener, which RemoteVideoPlayActivity also uses for its
	 * own tool bar.
	 */
	static final int[] PLAY_TOOL_IDS = { R.id.play_pause_btn, R.id.play_stop_btn, R.id.play_slow_btn,
			R.id.play_fast_btn, R.id.play_sound_btn };

	private final SCMediaPlayer mSCMediaPlayer = SCMediaPlayer.getInstance();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OpenGLSurfaceView mGLView;
	private SeekBar mSeekBar;
	private TextView mSpeedText;
	private ImageButton mPlayBtn;
	private ImageButton mSoundBtn;
	private String mVideoPath;
	private boolean isPlayed;
	private boolean isPause;
	private boolean isOpenAudio;
	/**
	 * Index 4 of PLAY_SPEEDS, normal speed; it is reset on every start and stop.
	 */
	private int playSpeedIndex = 4;
	/**
	 * Start and end time of the file, taken from getLocalRange; they stay 0 and 0 when no range
	 * comes back, and the seek bar then stays at 0.
	 */
	private long[] mRange = new long[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recordplay);
		// The extra is a file name relative to the record directory, appended directly to it.
		mVideoPath = ApplicationAttr.getRecordVideoDir() + getIntent().getStringExtra("videopath");
		mHead = (HeadLayout) findViewById(R.id.recordplay_head);
		mHead.setTitle(R.string.undo, getIntent().getStringExtra("devicename"), null);
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mGLView = (OpenGLSurfaceView) findViewById(R.id.recordplay_glview);
		// Binds the view to device 0, channel 0, the same pair that viewUpdate accepts for local
		// frames.
		mGLView.setRenderDevice(0, 0);
		mSpeedText = (TextView) findViewById(R.id.play_speed_text);
		mPlayBtn = (ImageButton) findViewById(R.id.play_pause_btn);
		mSoundBtn = (ImageButton) findViewById(R.id.play_sound_btn);
		mSeekBar = (SeekBar) findViewById(R.id.recordplay_seekbar);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser && isPlayed) {
					// Maps the bar to file time and acts only on user drags while playing; with a
					// range of 1000 to 61000, max 100 and progress 25, it seeks to 1000 + 60000 *
					// 25 / 100 = 16000.
					mSCMediaPlayer.localSeek(mRange[0] + (mRange[1] - mRange[0]) * progress / seekBar.getMax());
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		View.OnClickListener toolListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.play_pause_btn) {
					playPause();
				} else if (id == R.id.play_stop_btn) {
					playStop();
				} else if (id == R.id.play_slow_btn) {
					playFF(-1);
				} else if (id == R.id.play_fast_btn) {
					playFF(1);
				} else {
					// Any button other than the four above is the sound button, which flips the
					// sound flag and applies it.
					isOpenAudio = !isOpenAudio;
					setSound();
				}
			}
		};
		for (int id : PLAY_TOOL_IDS) {
			findViewById(id).setOnClickListener(toolListener);
		}
	}

	@Override
	protected void onResume() {
		application.addActivity(this);
		initBroadcastReceiver();
		DataUpdater.getInstance().registerObserver(this);
		super.onResume();
		// onPause always stops playback, so isPlayed is false here after every pause and the file
		// restarts.
		if (!isPlayed) {
			playStart();
		}
	}

	@Override
	protected void onPause() {
		DataUpdater.getInstance().unRegisterObserver(this);
		playStop();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		super.onDestroy();
	}

	private void playStart() {
		// A result above 0 means the file opened; speed and pause reset, the range is read, and
		// setSound applies the current sound choice to the new session.
		if (mSCMediaPlayer.localStart(mVideoPath) > 0) {
			isPlayed = true;
			isPause = false;
			playSpeedIndex = 4;
			ArrayList<Long> range = mSCMediaPlayer.getLocalRange();
			if (range != null) {
				mRange[0] = range.get(0);
				mRange[1] = range.get(1);
			}
			mGLView.setClearFlag(false);
			setSound();
		} else {
			// On failure only a toast is shown, and the tool bar below keeps the start icon.
			showToast(R.string.recordplay_open_fail);
		}
		refreshPlayTool();
	}

	private void playStop() {
		// Stopping when nothing plays only redraws the tool bar; otherwise the view is set to
		// clear and the seek bar returns to 0.
		if (isPlayed) {
			mSCMediaPlayer.localStop();
			mGLView.setClearFlag(true);
			isPlayed = false;
			isPause = false;
			playSpeedIndex = 4;
			mSeekBar.setProgress(0);
		}
		refreshPlayTool();
	}

	/** A stopped recording starts again from its beginning. */
	private void playPause() {
		if (!isPlayed) {
			playStart();
			return;
		}
		// Pause and resume alternate, and isPause records which call was made last.
		if (isPause) {
			mSCMediaPlayer.localPlayResume();
		} else {
			mSCMediaPlayer.localPlayPause();
		}
		isPause = !isPause;
		refreshPlayTool();
	}

	private void playFF(int step) {
		int index = playSpeedIndex + step;
		// Steps outside the table are ignored, as is any step while stopped; at index 8 (x16), a
		// faster step gives 9 and does nothing.
		if (isPlayed && index >= 0 && index < PLAY_SPEEDS.length) {
			playSpeedIndex = index;
			mSCMediaPlayer.localPlayFF(PLAY_SPEEDS[index]);
			refreshPlayTool();
		}
	}

	private void setSound() {
		// Mute argument 0 plays the sound and 1 silences it.
		mSCMediaPlayer.localPlayMute(isOpenAudio ? 0 : 1);
		mSoundBtn.setImageResource(isOpenAudio ? R.drawable.sound_on : R.drawable.sound_off);
	}

	private void refreshPlayTool() {
		mPlayBtn.setImageResource(isPlayed && !isPause ? R.drawable.play_pause : R.drawable.play_start);
		// While paused, the label shows the pause text instead of the speed.
		mSpeedText.setText(isPause ? getString(R.string.msg_pause) : SPEED_TEXTS[playSpeedIndex]);
	}

	/** A frame of the local player: drawn, and the seek bar follows it. */
	@Override
	public void viewUpdate(int dvrId, int channel, long flag) {
		// Only callbacks with device 0, channel 0 and flag 0 belong to this player; all others are
		// ignored.
		if (dvrId == 0 && channel == 0 && flag == 0) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (isPlayed) {
						mGLView.DrawFrame();
						// Example: range 1000 to 61000, current time 31000 and max 100 give (30000
						// * 100) / 60000 = 50; an empty or inverted range keeps the bar at 0.
						long length = mRange[1] - mRange[0];
						mSeekBar.setProgress(length <= 0 ? 0
								: (int) ((mSCMediaPlayer.getLocalTime() - mRange[0]) * mSeekBar.getMax() / length));
					}
				}
			});
		}
	}

	@Override
	public void viewInfoUpdate(int type, int data, int reserve, int dvrId, int channel, long flag) {
		// At the end of the file, playback is stopped on the main thread, which resets the seek
		// bar and the tool bar.
		if (type == PlayInfo.PlayMsgMediaEnd.getValue()) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					playStop();
				}
			});
		}
	}

	@Override
	public void zeroChannelUpdate(int splitMode, int previewMode, byte[] chnList) {
	}
}
