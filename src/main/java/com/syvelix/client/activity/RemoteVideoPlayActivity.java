/*
 * Plays device recordings in a grid of windows. mPlayVideoDataList holds one PlayVideoData per
 * adapter window, at the same index, and every method reads that entry for the window's state:
 * used, stopped, paused, speed and session flag. startPlay and stopPlay send the SCDevice commands
 * and update both the entry and the window's view. Playback answers reach mHandler through
 * PlaybackVideoViewerManager, registered with DataUpdater from onStart to onStop. getRenderView
 * matches each answer to its window. progressReceive, setPlayVideoBundle, setTouchDown and
 * setTouchUp take screen events, alarms and touches from outside the fragment.
 */
package com.syvelix.client.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvelix.client.R;
import com.syvelix.client.customadapter.DragGridViewAdapter;
import com.syvelix.client.customwidget.DataUpdater;
import com.syvelix.client.customwidget.HeadLayout;
import com.syvelix.client.customwidget.ResideMenu;
import com.syvelix.client.customwidget.VideoViewerLayout;
import com.syvelix.client.customwidget.VideoViewerLayoutGroup;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.mediamanager.PlaybackVideoViewerManager;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.viewdata.ChildInfo;
import com.syvelix.client.viewdata.PlayVideoData;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Remote play tab: the channels and day chosen on RemotePlaybackSelChannelActivity and
 * RemotePlaybackSelDateActivity play from the device's recordings, four windows a page, the
 * choice filling the page shown. Play/pause, stop, slow/fast and sound act on the selected
 * window. Playback answers come through PlaybackVideoViewerManager.
 */
public class RemoteVideoPlayActivity extends AppBaseFragment {

	private View parentView;
	private ResideMenu resideMenu;
	private VideoViewerLayoutGroup mViewPager;
	private DragGridViewAdapter mDragGridViewAdapter;
	private final ArrayList<PlayVideoData> mPlayVideoDataList = new ArrayList<PlayVideoData>();
	private PlaybackVideoViewerManager mPlaybackVideoViewerManager;
	private SCDevice mScDevice;
	private DevicesManager mDevManager;
	private int mCurrPosition;
	/**
	 * 255 is used when the picker sends no alarm_type; the value goes with every later playStart.
	 */
	private int mAlarmType = 255;
	private boolean isOpenAudio;
	private ImageButton mPlayBtn;
	private ImageButton mSoundBtn;
	private TextView mSpeedText;
	private View mToolBar;
	/**
	 * An alarm waiting to be played; playVideoByBundle clears it once handled.
	 */
	private Bundle playVideoBundle;
	/**
	 * The x position of the last touch down, used by setTouchUp to tell a tap from a swipe.
	 */
	private float mRawX;

	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive before the grid exists, or after onDestroy has cleared it, are
			// dropped, as is any message without a PlayVideoData.
			if (mViewPager == null || !(msg.obj instanceof PlayVideoData)) {
				return;
			}
			PlayVideoData object = (PlayVideoData) msg.obj;
			int pos = getRenderView(object.getDvrId(), object.getChannel(), object.getFlag());
			// Answers from a stopped or replaced session match no window and are ignored.
			if (pos == -1) {
				return;
			}
			switch (msg.what) {
			// 109 draws a frame; 23 and 27 show their message and stop the window; 22 stops it
			// without a message.
			case 109:
				drawFrame(pos);
				break;
			case 23:
				showToast(R.string.msg_pb_video_nofound);
				stopPlay(pos);
				break;
			case 27:
				showToast(R.string.connect_fail);
				stopPlay(pos);
				break;
			case 22:
				stopPlay(pos);
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.remotevideoplay, container, false);
		return parentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mScDevice = SCDevice.getInstance();
		mDevManager = DevicesManager.getInstance(getActivity());
		mPlaybackVideoViewerManager = new PlaybackVideoViewerManager(mHandler);
		initHeadListener();
		initPlayTool();
		initViewPager();
	}

	private void initHeadListener() {
		mHead = (HeadLayout) parentView.findViewById(R.id.remoteplay_head);
		mHead.setTitle(R.string.home, R.string.title_menu_remote_play, 0, R.drawable.titlebar_calandar);
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (resideMenu == null) {
					resideMenu = ((MainActivity) getActivity()).getResideMenu();
				}
				resideMenu.openMenu(R.drawable.menu_remoteplay);
			}
		});
		// The calendar button and each window's plus button open the same picker.
		mHead.mNextBtn.setOnClickListener(selChannelListener);
	}

	/** Opens the channel picker; its answer comes back in onActivityResult. */
	private final View.OnClickListener selChannelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), RemotePlaybackSelChannelActivity.class);
			// Request code 4 travels both as an extra and as the request.
			intent.putExtra("requestCode", 4);
			startActivityForResult(intent, 4);
		}
	};

	private void initViewPager() {
		// One entry is added per adapter window, so list index and window position always match.
		mPlayVideoDataList.clear();
		mDragGridViewAdapter = new DragGridViewAdapter(getActivity(), onReplayBtnTouchListener, mHandler);
		for (int i = 0; i < mDragGridViewAdapter.getCount(); i++) {
			mPlayVideoDataList.add(new PlayVideoData());
			window(i).getVideoViewer().getmLivePlusImageBtn().setOnClickListener(selChannelListener);
		}
		// The group is given the same list and handler as the adapter.
		mViewPager = new VideoViewerLayoutGroup(getActivity(), mPlayVideoDataList, mHandler);
		mViewPager.setAdapter(mDragGridViewAdapter);
		mViewPager.setOnDragMultiViewListener(new VideoViewerLayoutGroup.OnDragMultiViewListener() {
			@Override
			public void itemPositionClick(int position) {
				selectWindow(position);
			}

			@Override
			public void itemsCountChange(int newCounts) {
			}
		});
		((FrameLayout) parentView.findViewById(R.id.remoteplay_viewpager_layout)).addView(mViewPager);
		// The first window starts selected, which also sets the sound and tool bar.
		selectWindow(0);
	}

	private void initPlayTool() {
		mToolBar = parentView.findViewById(R.id.play_toolbar);
		mSpeedText = (TextView) parentView.findViewById(R.id.play_speed_text);
		mPlayBtn = (ImageButton) parentView.findViewById(R.id.play_pause_btn);
		mSoundBtn = (ImageButton) parentView.findViewById(R.id.play_sound_btn);
		View.OnClickListener toolListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.play_pause_btn) {
					playOrPause(mCurrPosition);
				} else if (id == R.id.play_stop_btn) {
					stopPlay(mCurrPosition);
				} else if (id == R.id.play_slow_btn) {
					changeSpeed(mCurrPosition, -1);
				} else if (id == R.id.play_fast_btn) {
					changeSpeed(mCurrPosition, 1);
				} else {
					isOpenAudio = !isOpenAudio;
					setSound();
				}
			}
		};
		for (int id : RecordPlayActivity.PLAY_TOOL_IDS) {
			parentView.findViewById(id).setOnClickListener(toolListener);
		}
	}

	/** A window's replay button plays its channel again from the start of the day. */
	private final View.OnTouchListener onReplayBtnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// The button's tag holds its window position; windows that never played ignore the
				// button, and the touch is always consumed.
				int pos = (Integer) v.getTag();
				PlayVideoData data = mPlayVideoDataList.get(pos);
				if (data.isUsed()) {
					selectWindow(pos);
					// secondOfDay 0 plays from midnight of the stored day.
					startPlay(pos, data.getDvrId(), data.getChannel(), data.getYear(), data.getMonth(), data.getDay(), 0);
				}
			}
			return true;
		}
	};

	private VideoViewerLayout window(int pos) {
		return (VideoViewerLayout) mDragGridViewAdapter.getItem(pos);
	}

	private void selectWindow(int pos) {
		mCurrPosition = pos;
		for (int i = 0; i < mPlayVideoDataList.size(); i++) {
			// Every window except the selected one gets setBgColor(true).
			window(i).setBgColor(i != pos);
		}
		// Sound and tool bar follow the selected window.
		setSound();
		refreshPlayTool();
	}

	private void refreshPlayTool() {
		PlayVideoData data = mPlayVideoDataList.get(mCurrPosition);
		// A window counts as playing only if it is used, not stopped and not paused.
		boolean playing = data.isUsed() && !data.isStop() && !data.isPause();
		mPlayBtn.setImageResource(playing ? R.drawable.play_pause : R.drawable.play_start);
		mSpeedText.setText(data.isPause() ? getString(R.string.msg_pause) : RecordPlayActivity.SPEED_TEXTS[data.getPlaySpeedIndex()]);
	}

	/** The window of a playback answer, or -1. */
	private int getRenderView(int dvrId, int channel, long flag) {
		for (int i = 0; i < mPlayVideoDataList.size(); i++) {
			PlayVideoData data = mPlayVideoDataList.get(i);
			// The flag must match too, so late answers from an earlier session of the same channel
			// do not reach a newer one.
			if (data.isUsed() && !data.isStop() && data.getDvrId() == dvrId && data.getChannel() == channel
					&& data.getFlag() == flag) {
				return i;
			}
		}
		return -1;
	}

	private void drawFrame(int pos) {
		PlayVideoData data = mPlayVideoDataList.get(pos);
		// The first frame of a session switches the window from its loading view to the playing
		// view, once per session.
		if (!data.isPlaySuccessful()) {
			data.setPlaySuccessful(true);
			window(pos).getVideoViewer().playRefresh(data.getDvrId(), data.getChannel(), null);
		}
		window(pos).videoViewerDraw();
	}

	/**
	 * Answer of the channel picker: resultCode 4 with sel_list, or 2 with one dvrId and channel;
	 * both with year, month, day and alarm_type.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker closed without a result brings no extras, and nothing changes.
		if (data == null || data.getExtras() == null) {
			return;
		}
		Bundle bundle = data.getExtras();
		// Saved for these starts and for any later ones, such as replays and alarms.
		mAlarmType = bundle.getInt("alarm_type", 255);
		ArrayList<ChildInfo> selList = bundle.getParcelableArrayList("sel_list");
		// A single-channel answer becomes a one-entry list, so both answers fill the page the same
		// way.
		if (selList == null) {
			selList = new ArrayList<ChildInfo>();
			ChildInfo childInfo = new ChildInfo(bundle.getInt("dvrId"), 0);
			childInfo.setChannel(bundle.getInt("channel"));
			selList.add(childInfo);
		}
		// The first window of the page shown; with four windows on page 1, windows 4 to 7 are
		// stopped and the first choices fill them in order. Choices beyond the page are dropped,
		// and windows past the list stay stopped.
		int first = mViewPager.getCurrentItem() * mViewPager.getmShowViews();
		for (int i = 0; i < mViewPager.getmShowViews(); i++) {
			stopPlay(first + i);
			if (i < selList.size()) {
				startPlay(first + i, selList.get(i).getDvrId(), selList.get(i).getChannel(), bundle.getInt("year"),
						bundle.getInt("month"), bundle.getInt("day"), 0);
			}
		}
		selectWindow(first);
	}

	/** Plays the channel's recordings of the day from secondOfDay on. */
	private void startPlay(int pos, int dvrId, int channel, int year, int month, int day, int secondOfDay) {
		PlayVideoData data = mPlayVideoDataList.get(pos);
		// Any running session in this window ends before the new one is set up.
		stopPlay(pos);
		data.setDvrId(dvrId);
		data.setChannel(channel);
		data.setYear(year);
		data.setMonth(month);
		data.setDay(day);
		// A new flag marks this session; answers are matched to it, so earlier sessions no longer
		// match.
		data.setFlag(System.nanoTime());
		data.setUsed(true);
		data.setStop(false);
		data.setPause(false);
		data.setPlaySuccessful(false);
		data.setPlaySpeedIndex(4);
		window(pos).getVideoViewer().loadingRefresh(dvrId, channel, null);
		// Splits secondOfDay into a start time and plays to 23:59:59; 3725 gives 1:02:05.
		mScDevice.playStart(dvrId, channel, year, month, day, secondOfDay / 3600, secondOfDay / 60 % 60,
				secondOfDay % 60, 23, 59, 59, false, data.getFlag(), mAlarmType);
		// Sound and tool bar change only when the selected window starts.
		if (pos == mCurrPosition) {
			setSound();
			refreshPlayTool();
		}
	}

	private void stopPlay(int pos) {
		PlayVideoData data = mPlayVideoDataList.get(pos);
		// Only a running session is stopped; the entry keeps its channel and day, so the play
		// button can start it again.
		if (data.isUsed() && !data.isStop()) {
			mScDevice.playStop(data.getDvrId(), data.getChannel(), false);
			data.setStop(true);
			data.setPause(false);
			data.setPlaySuccessful(false);
			data.setPlaySpeedIndex(4);
			window(pos).getVideoViewer().stopRefresh(data.getDvrId(), data.getChannel());
		}
		// The tool bar is refreshed only for the selected window, and only once its buttons exist.
		if (pos == mCurrPosition && mPlayBtn != null) {
			refreshPlayTool();
		}
	}

	private void stopAllPlay() {
		for (int i = 0; i < mPlayVideoDataList.size(); i++) {
			stopPlay(i);
		}
	}

	/** A stopped window plays its channel again; a playing one pauses or resumes. */
	private void playOrPause(int pos) {
		PlayVideoData data = mPlayVideoDataList.get(pos);
		if (!data.isUsed()) {
			return;
		}
		// A stopped window starts again from the beginning of its day.
		if (data.isStop()) {
			startPlay(pos, data.getDvrId(), data.getChannel(), data.getYear(), data.getMonth(), data.getDay(), 0);
			return;
		}
		if (data.isPause()) {
			mScDevice.playResume(data.getDvrId(), data.getChannel());
		} else {
			mScDevice.playPause(data.getDvrId(), data.getChannel());
		}
		// The flag flips after the command, recording whether the window is now paused.
		data.setPause(!data.isPause());
		refreshPlayTool();
	}

	private void changeSpeed(int pos, int step) {
		PlayVideoData data = mPlayVideoDataList.get(pos);
		int index = data.getPlaySpeedIndex() + step;
		// Same bounds as the local player: no change beyond x16 or 1/16, or while the window is
		// stopped.
		if (!data.isUsed() || data.isStop() || index < 0 || index >= RecordPlayActivity.PLAY_SPEEDS.length) {
			return;
		}
		mScDevice.playFF(data.getDvrId(), data.getChannel(), RecordPlayActivity.PLAY_SPEEDS[index]);
		data.setPlaySpeedIndex(index);
		refreshPlayTool();
	}

	/** Only the selected window may sound. */
	private void setSound() {
		for (int i = 0; i < mPlayVideoDataList.size(); i++) {
			PlayVideoData data = mPlayVideoDataList.get(i);
			if (data.isUsed() && !data.isStop()) {
				// Only the selected window is unmuted, and only while sound is on; every other
				// running window gets mute 1.
				mScDevice.playMute(data.getDvrId(), data.getChannel(), isOpenAudio && i == mCurrPosition ? 0 : 1);
			}
		}
		mSoundBtn.setImageResource(isOpenAudio ? R.drawable.sound_on : R.drawable.sound_off);
	}

	/**
	 * An alarm to play back: the channel of devicename from the time play_time (ms) of its day,
	 * played when the tab is next resumed.
	 */
	public void setPlayVideoBundle(Bundle playVideoBundle) {
		this.playVideoBundle = playVideoBundle;
	}

	private void playVideoByBundle() {
		if (playVideoBundle == null) {
			return;
		}
		// An unknown device name plays nothing, but the alarm is still cleared below.
		EyeHomeDevice device = mDevManager.getEyeHomeDeviceByDevName(playVideoBundle.getString("devicename"));
		String channel = playVideoBundle.getString("channel");
		if (device != null) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(playVideoBundle.getLong("play_time"));
			// The alarm plays in the first window of the page shown.
			int pos = mViewPager.getCurrentItem() * mViewPager.getmShowViews();
			// pushType 1 names several channels; the first window plays channel 0 then
			boolean oneChannel = channel != null && channel.length() > 0 && playVideoBundle.getInt("pushType") != 1;
			// Calendar months count from 0, hence the + 1; a play time of 14:30:15 gives 14 * 3600
			// + 30 * 60 + 15 = 52215 seconds.
			startPlay(pos, device.getDvrId(), oneChannel ? Integer.parseInt(channel) : 0,
					c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
					c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND));
			selectWindow(pos);
		}
		// Cleared so that the next onResume does not play the alarm again.
		playVideoBundle = null;
	}

	/** Screen off pauses every window, screen on resumes them; anything else is an alarm to play. */
	public void progressReceive(String action, Bundle data) {
		if (Intent.ACTION_SCREEN_OFF.equals(action) || Intent.ACTION_SCREEN_ON.equals(action)) {
			for (int i = 0; i < mPlayVideoDataList.size(); i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				// Screen off pauses running windows that are not paused; screen on resumes every
				// paused one, including windows the user paused.
				if (playVideoData.isUsed() && !playVideoData.isStop()
						&& playVideoData.isPause() != Intent.ACTION_SCREEN_OFF.equals(action)) {
					playOrPause(i);
				}
			}
		} else {
			// An alarm received here plays at once instead of waiting for onResume.
			setPlayVideoBundle(data);
			playVideoByBundle();
		}
	}

	public void setTouchDown(float x) {
		mRawX = x;
	}

	/** In landscape a tap outside the play tools shows or hides them and the title bar. */
	public void setTouchUp(float pointX, float pointY) {
		// A tap is a touch that moved less than 20 pixels across, and taps count only in
		// landscape.
		if (Math.abs(pointX - mRawX) < 20 && isOrientationLand()) {
			Rect toolRect = new Rect();
			mToolBar.getGlobalVisibleRect(toolRect);
			// Any tap shows hidden tools; once they are shown, only a tap outside the tool bar
			// hides them.
			if (!mToolBar.isShown()) {
				showTools(true);
			} else if (!toolRect.contains((int) pointX, (int) pointY)) {
				showTools(false);
			}
		}
	}

	private void showTools(boolean show) {
		mToolBar.setVisibility(show ? View.VISIBLE : View.GONE);
		mHead.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private boolean isOrientationLand() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rotating always shows the tools, so the screen never enters portrait with them hidden.
		showTools(true);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Playback answers arrive only between onStart and onStop.
		DataUpdater.getInstance().registerObserver(mPlaybackVideoViewerManager);
	}

	@Override
	public void onResume() {
		super.onResume();
		playVideoByBundle();
	}

	@Override
	public void onStop() {
		DataUpdater.getInstance().unRegisterObserver(mPlaybackVideoViewerManager);
		// Leaving the screen stops every window; they start again only through the picker, a
		// replay button or the play button.
		stopAllPlay();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// The windows belong to the shared pool: the next screen takes them.
		mViewPager.removeAllViews();
		// Clearing the grid makes mHandler drop any messages that arrive late.
		mViewPager = null;
		super.onDestroy();
	}
}
