package com.syvelix.client.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gc.materialdesign.views.ButtonIcon;
import com.syvelix.client.R;
import com.syvelix.client.customwidget.NumberPickerView;
import com.syvelix.client.customwidget.RepeatingImageButton;
import com.syvelix.client.customwidget.VideoViewerLayoutGroup;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.network.PTZController;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.viewdata.MenuData;
import com.syvelix.client.viewdata.PlayVideoData;
import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends AppBaseFragment implements NumberPickerView.OnValueChangeListener {
	private DBhelper mDBhelper;
	
	private LinearLayout mPlayModeLayout;
	private LinearLayout mSnapshotRecordLayout;
	private ButtonIcon mShowFourWindowsBtn;
	private ButtonIcon mShowSixWindowsBtn;
	private ButtonIcon mShowEightWindowsBtn;
	private ButtonIcon mShowNineWindowsBtn;
	private ButtonIcon mShowSixteenWindowsBtn;
	private Button mCaptureAllBtn;
	private Button mStartRecordAllBtn;
	private Button mStopRecordAllBtn;
	private Button mClearBtn;
	private Button mBalancedBtn;
	private Button mFluentBtn;
	
	private Button mStretchBtn;
	private Button mOriginBtn;
	private Button mFourThreeBtn;
	private Button mSixteenNineBtn;
	
	private int mSelPosInWindows;
	private VideoViewerLayoutGroup mLiveViewPager;
	private ArrayList<PlayVideoData> mPlayVideoDataList;
	private int mCurrPosition;
	private int mCurrPageIndex;

	private List<MenuData> mPlayModeList;
	private int isGoingToBePlayOrStopNum;
	private View parentView;

	private SCDevice mScDevice;
	private DevicesManager mDevManager;

	private boolean isLiveToStop;
	private boolean isOpenAudio;
	private Button mLivePlaySoundBtn;
	private Button mLivePlayStopBtn;
	private Button mLivePlayStopAllBtn;

	private ProcessHandler mLiveHandler;
	private int oneShowViewPageIndex;
	private int oldPlayMode;
	private PTZController ptzController;
	private PTZCloudListener ptzCloudListener;
	private Button mCloudSetBtn;
	private Button mCloudZoomBtn;
	private Button mCloudFocusBtn;
	private Button mCloudIrisBtn;

	// 云台
	private RepeatingImageButton mCloudArrowUpBtn;
	private RepeatingImageButton mCloudArrowDownBtn;
	private RepeatingImageButton mCloudArrowLeftBtn;
	private RepeatingImageButton mCloudArrowRightBtn;
	private Button mGoBackCloudBtn;
	public boolean isZero;

	View.OnClickListener toolBarBtnonClickListener;
	View.OnClickListener playModeOnClickListener;
	View.OnClickListener snapshotRecordOnClickListener;

	/**
	 * Refreshes the sound, single-stop and stop-all buttons from isOpenAudio and the slot at
	 * mCurrPosition. mCurrPosition must be a valid index into mPlayVideoDataList.
	 */
	private void setButtonState() {
		// 音频按钮
		if (!isOpenAudio) {
			mLivePlaySoundBtn.setBackgroundResource(R.drawable.sound_off);
		} else {
			mLivePlaySoundBtn.setBackgroundResource(R.drawable.sound_on);
		}
		// 流停止按钮
		PlayVideoData playvideodata = mPlayVideoDataList.get(mCurrPosition);
		// If the current slot is neither used nor played, neither branch runs and the single-stop
		// button keeps its previous background.
		if (playvideodata.isUsed()) {
			mLivePlayStopBtn.setBackgroundResource(R.drawable.live_stop_single);
		} else if (playvideodata.isPlayed()) {
			mLivePlayStopBtn.setBackgroundResource(R.drawable.live_stop_single_replay);
		}
		// 全部流停止按钮
		if (checkAllVideoViewIsNotUsedAndPlayed()) {
			mLivePlayStopAllBtn.setBackgroundResource(R.drawable.live_stop_all_replay);
		} else {
			mLivePlayStopAllBtn.setBackgroundResource(R.drawable.live_stop_all);
		}
	}

	/**
	 * Routes audio to the speaker on every call, even when muting.
	 */
	private void setSound(boolean isOpenAudio) {
		// 把声音设置成扬声器播放
		AudioManager aManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		aManager.setSpeakerphoneOn(true);

		PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
		if (playVideoData != null) {
			// Mute is only sent for a used slot. Type 0 turns sound on and -1 turns it off.
			if (playVideoData.isUsed()) {
				int muteType = 0;
				if (!isOpenAudio) {
					muteType = -1;
				}
				mScDevice.liveMute(playVideoData.getDvrId(), playVideoData.getChannel(), muteType);
			}
		}

	}

	private void initPlayModeToolBar() {
		// 工具栏
		mPlayModeList.clear();
		mPlayModeLayout = (LinearLayout) parentView.findViewById(R.id.view_mode_layout);
		mShowFourWindowsBtn = (ButtonIcon) parentView.findViewById(R.id.show_four_windows);
		mPlayModeList.add(new MenuData(R.id.show_four_windows, R.drawable.mode_4, R.drawable.mode_4_on));
		mShowFourWindowsBtn.setOnClickListener(playModeOnClickListener);
		mShowSixWindowsBtn = (ButtonIcon) parentView.findViewById(R.id.show_six_windows);
		mPlayModeList.add(new MenuData(R.id.show_six_windows, R.drawable.mode_6, R.drawable.mode_6_on));
		mShowSixWindowsBtn.setOnClickListener(playModeOnClickListener);
		mShowEightWindowsBtn = (ButtonIcon) parentView.findViewById(R.id.show_eight_windows);
		mPlayModeList.add(new MenuData(R.id.show_eight_windows, R.drawable.mode_8, R.drawable.mode_8_on));
		mShowEightWindowsBtn.setOnClickListener(playModeOnClickListener);
		mShowNineWindowsBtn = (ButtonIcon) parentView.findViewById(R.id.show_nine_windows);
		mPlayModeList.add(new MenuData(R.id.show_nine_windows, R.drawable.mode_9, R.drawable.mode_9_on));
		mShowNineWindowsBtn.setOnClickListener(playModeOnClickListener);
		mShowSixteenWindowsBtn = (ButtonIcon) parentView.findViewById(R.id.show_sixteen_windows);
		mPlayModeList.add(new MenuData(R.id.show_sixteen_windows, R.drawable.mode_16, R.drawable.mode_16_on));
		mShowSixteenWindowsBtn.setOnClickListener(playModeOnClickListener);
		// 初始化视图模式(分屏模式)
		switch (mLiveViewPager.getmShowViews()) {
			case 4:
				mShowFourWindowsBtn.getIcon().setImageResource(R.drawable.mode_4_on);
				break;
			case 6:
				mShowSixWindowsBtn.getIcon().setImageResource(R.drawable.mode_6_on);
				break;
			case 8:
				mShowEightWindowsBtn.getIcon().setImageResource(R.drawable.mode_8_on);
				break;
			case 9:
				mShowNineWindowsBtn.getIcon().setImageResource(R.drawable.mode_9_on);
				break;
			case 16:
				mShowSixteenWindowsBtn.getIcon().setImageResource(R.drawable.mode_16_on);
				break;
		}
	}

	private void initSnapshotRecordBar() {
		// 预览截屏、录像工具栏
		mSnapshotRecordLayout = (LinearLayout) parentView.findViewById(R.id.live_snapshot_record_tool);
		mCaptureAllBtn = (Button) parentView.findViewById(R.id.live_capture_all_btn);
		mCaptureAllBtn.setOnClickListener(snapshotRecordOnClickListener);
		mStartRecordAllBtn = (Button) parentView.findViewById(R.id.live_start_record_all_btn);
		mStartRecordAllBtn.setOnClickListener(snapshotRecordOnClickListener);
		mStopRecordAllBtn = (Button) parentView.findViewById(R.id.live_stop_record_all_btn);
		mStopRecordAllBtn.setOnClickListener(snapshotRecordOnClickListener);
		mClearBtn = (Button) parentView.findViewById(R.id.live_clear_btn);
		mClearBtn.setOnClickListener(snapshotRecordOnClickListener);
		mBalancedBtn = (Button) parentView.findViewById(R.id.live_balanced_btn);
		mBalancedBtn.setOnClickListener(snapshotRecordOnClickListener);
		mFluentBtn = (Button) parentView.findViewById(R.id.live_fluent_btn);
		mFluentBtn.setOnClickListener(snapshotRecordOnClickListener);
		// The aspect-ratio buttons are only looked up in portrait, so these fields may be null in
		// landscape.
		if (isOrientationPort()) {
			mStretchBtn = (Button) parentView.findViewById(R.id.video_stretch);
			mStretchBtn.setOnClickListener(snapshotRecordOnClickListener);

			mOriginBtn = (Button) parentView.findViewById(R.id.video_origin);
			mOriginBtn.setOnClickListener(snapshotRecordOnClickListener);

			mFourThreeBtn = (Button) parentView.findViewById(R.id.video_four_three);
			mFourThreeBtn.setOnClickListener(snapshotRecordOnClickListener);

			mSixteenNineBtn = (Button) parentView.findViewById(R.id.video_sixteen_nine);
			mSixteenNineBtn.setOnClickListener(snapshotRecordOnClickListener);
		}
	}

	private boolean isSupportStream(int streamameType) {
		PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
		return mDevManager.checkSupportStreamType(playVideoData.getDvrId(), playVideoData.getChannel(),
				streamameType);
	}

	private void progressActionFavorite() {

		// Toggles the favorite keyed by device name and channel. Only a used slot can be toggled.
		PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
		if (playVideoData.isUsed()) {
			String devicename = playVideoData.getDeviceName();
			int channel = playVideoData.getChannel();
			if (!mDBhelper.isFavorite(devicename, channel)) {
				mDBhelper.saveFavorite(devicename, channel);
				if (mLiveHandler != null) {
					mLiveHandler.sendEmptyMessage(132);
				}
			} else {
				mDBhelper.deleteFavorite(devicename, channel);
				if (mLiveHandler != null) {
					mLiveHandler.sendEmptyMessage(149);
				}
			}
		}
	}

	/**
	 * Stores the count in isGoingToBePlayOrStopNum. A single play always counts 1. Play-all counts
	 * slots on the current page that are played but not used. Stop counts played-and-used slots
	 * from index getmShowViews() to the end.
	 */
	protected void getPlayorStopVideoNum(Boolean isPlaySingle, Boolean isStop) {
		isGoingToBePlayOrStopNum = 0;
		if (isPlaySingle) {
			isGoingToBePlayOrStopNum = 1;
		} else if (!isStop) {
			for (int i = 0; i < mLiveViewPager.getmShowViews(); i++) {
				// mCurrPageIndex is a slot offset, not a page number. For example, 4 views at
				// offset 4 reads slots 4 to 7, and the page must lie inside the list.
				int index = i + mCurrPageIndex;
				PlayVideoData playVideoData = mPlayVideoDataList.get(index);
				if (playVideoData.isPlayed() && !playVideoData.isUsed()) {
					isGoingToBePlayOrStopNum++;
				}
			}
		} else {
			int size = mPlayVideoDataList.size();
			for (int i = mLiveViewPager.getmShowViews(); i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isPlayed() && playVideoData.isUsed()) {
					isGoingToBePlayOrStopNum++;
				}
			}
		}

	}

	/**
	 * Returns the stream type shared by every used slot. It returns -1 when the used slots
	 * disagree or no slot is used.
	 */
	private int checkAllVideoIsUsedSameStream() {
		int streamType = -1;
		int size = mPlayVideoDataList.size();
		if (size > 1) {
			for (int i = 0; i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isUsed()) {
					if (streamType != -1) {
						if (streamType != playVideoData.getStreamType()) {
							streamType = -1;
							break;
						}
					} else {
						streamType = playVideoData.getStreamType();
					}
				}
			}
		} else {
			// Reached when the size is 1 or less. An empty list throws here, so the list must hold
			// at least one slot.
			PlayVideoData playVideoData = mPlayVideoDataList.get(0);
			if (playVideoData.isUsed()) {
				streamType = playVideoData.getStreamType();
			}
		}
		return streamType;
	}

	/**
	 * Returns true as soon as one used slot's device has a type other than 2. Slots whose device
	 * is not found are skipped.
	 */
	private boolean checkAllVideoIsUsedFluStream() {
		int size = mPlayVideoDataList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isUsed()) {
					EyeHomeDevice lastPlayDevice = mDevManager
							.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
					if (lastPlayDevice != null) {
						if (lastPlayDevice.getDeviceType() != 2) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	private boolean checkAllVideoViewIsNotUsedAndPlayed() {
		int size = mPlayVideoDataList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isUsed() || playVideoData.isPlayed()) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean checkAllVideoViewIsUsed() {
		int size = mPlayVideoDataList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isUsed()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Despite the name, this returns true if any used slot is not recording.
	 */
	private boolean checkAllVideoViewIsNotRecording() {
		int size = mPlayVideoDataList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isUsed() && !playVideoData.isRecording()) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean checkAllVideoViewIsPlayed() {
		int size = mPlayVideoDataList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isPlayed()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Only checks the page when it fits inside the list. For example, offset 12 with 4 views needs
	 * at least 16 slots, then checks 12 to 15. Otherwise it returns false.
	 */
	private boolean checkCurrPageVideoViewIsPause() {
		int size = mPlayVideoDataList.size();
		int currSize = mCurrPageIndex + mLiveViewPager.getmShowViews();
		if (size > 0 && size >= currSize) {
			for (int i = mCurrPageIndex; i < currSize; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isPlayed() && playVideoData.isStop()) {
					return true;
				}
			}
		}
		return false;
	}

	private void initCloudButton() {
		// The go-back button is only wired in landscape.
		if (isOrientationLand()) {
			mGoBackCloudBtn = (Button) parentView.findViewById(R.id.goback_liveplaycloud);
			mGoBackCloudBtn.setOnClickListener(toolBarBtnonClickListener);
		}
		mCloudSetBtn = (Button) parentView.findViewById(R.id.cloudset_btn);
		mCloudSetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While isZero is set, every PTZ dialog button does nothing.
				if (!isZero) {
					 PTZsetDialog();
				}
			}
		});
		mCloudZoomBtn = (Button) parentView.findViewById(R.id.cloudzoom_btn);
		mCloudZoomBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isZero) {
					PTZzoomDialog();
				}
			}
		});
		mCloudFocusBtn = (Button) parentView.findViewById(R.id.ptzfocus_btn);
		mCloudFocusBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isZero) {
					PTZfocusDialog();
				}
			}
		});
		mCloudIrisBtn = (Button) parentView.findViewById(R.id.ptziris_btn);
		mCloudIrisBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isZero) {
					PTZirisDialog();
				}
			}
		});
		// Created once and kept across later calls, so it stays bound to the mScDevice it was
		// built with.
		if (ptzController == null) {
			ptzController = new PTZController(mScDevice);
		}
		initPTZSpeedBar();
		mCloudArrowUpBtn = (RepeatingImageButton) parentView.findViewById(R.id.cloud_arrow_up_btn);
		// findViewById returns null when the layout lacks the view, so each arrow is wired only if
		// present.
		if (mCloudArrowUpBtn != null) {
			mCloudArrowUpBtn.setRepeatListener(ptzCloudListener);
		}
		mCloudArrowDownBtn = (RepeatingImageButton) parentView.findViewById(R.id.cloud_arrow_down_btn);
		if (mCloudArrowDownBtn != null) {
			mCloudArrowDownBtn.setRepeatListener(ptzCloudListener);
		}
		mCloudArrowLeftBtn = (RepeatingImageButton) parentView.findViewById(R.id.cloud_arrow_left_btn);
		if (mCloudArrowLeftBtn != null) {
			mCloudArrowLeftBtn.setRepeatListener(ptzCloudListener);
		}
		mCloudArrowRightBtn = (RepeatingImageButton) parentView.findViewById(R.id.cloud_arrow_right_btn);
		if (mCloudArrowRightBtn != null) {
			mCloudArrowRightBtn.setRepeatListener(ptzCloudListener);
		}
	}

	/**
	 * The request code is sent both in the bundle and to startActivityForResult, so the two must
	 * stay equal. dataList lists the slots currently streaming.
	 */
	public void getOneChannel() {
		isLiveToStop = false;
		int fetchDevice = 1;
		int requestCode = 2;
		Intent intent = new Intent(getActivity(), ChannelSetActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("fetchDevice", fetchDevice);
		bundle.putInt("requestCode", requestCode);
		String dataList = getAllStopInfo();
		bundle.putString("dataList", dataList);
		intent.putExtras(bundle);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Same picker as getOneChannel but with request code 4 and no dataList.
	 */
	private void getAllChannel() {
		isLiveToStop = false;
		int fetchDevice = 1;
		int requestCode = 4;
		Intent intent = new Intent(getActivity(), ChannelSetActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("fetchDevice", fetchDevice);
		bundle.putInt("requestCode", requestCode);
		intent.putExtras(bundle);
		startActivityForResult(intent, requestCode);
	}

	private void saveLiveStatus() {
		// Nothing is saved unless at least one slot is used. Any earlier saved state is then left
		// as it was.
		if (checkAllVideoViewIsUsed()) {
			String datalist = getAllPlayedInfo();
			// datalist has one entry per slot, so it is only empty for an empty list.
			if (!datalist.equalsIgnoreCase("")) {
				SharedPreferences mSpLivePlay = getActivity().getSharedPreferences("live",
						Activity.MODE_PRIVATE);
				SharedPreferences.Editor etLivePlay = mSpLivePlay.edit();
				etLivePlay.putString("datalist", datalist);
				etLivePlay.putInt("currPosition", mCurrPosition);
				etLivePlay.putInt("showViews", mLiveViewPager.getmShowViews());
				etLivePlay.putBoolean("isScaledToFull", mLiveViewPager.isScaledToFull());
				etLivePlay.putInt("focusView", mSelPosInWindows);
				etLivePlay.putInt("playViewCount", mLiveViewPager.getmScreenCount());
				etLivePlay.putInt("oldShowViews", mLiveViewPager.getmOldShowViews());
				etLivePlay.putInt("currPage", mLiveViewPager.getCurrentItem());
				etLivePlay.putInt("oldPlayMode", oldPlayMode);
				etLivePlay.putInt("oneShowViewPageIndex", oneShowViewPageIndex);
				etLivePlay.putInt("mNormalViewPage", mLiveViewPager.getmNormalViewPage());
				// commit writes synchronously, and all keys land in one write.
				etLivePlay.commit();
			}
		}
	}

	/**
	 * One entry per slot as "channel:deviceName:played:used:index;", for example
	 * "3:cam:true:true:0;". Device names containing ':' or ';' make the fields ambiguous.
	 */
	private String getAllPlayedInfo() {
		int count = mPlayVideoDataList.size();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < count; i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			sb.append(playVideoData.getChannel() + ":");
			sb.append(playVideoData.getDeviceName() + ":");
			sb.append(playVideoData.isPlayed() + ":");
			sb.append(playVideoData.isUsed() + ":");
			sb.append(i + ";");
		}
		// trim only strips surrounding whitespace; the trailing ';' stays.
		return sb.toString().trim();
	}

	/**
	 * Lists only slots that are used, played and not stopped, so the stop field is always "false".
	 * Example: "2:cam:false:5;". It returns "" when nothing is streaming.
	 */
	private String getAllStopInfo() {
		int count = mPlayVideoDataList.size();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < count; i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			if (playVideoData.isUsed() && !playVideoData.isStop() && playVideoData.isPlayed()) {
				sb.append(playVideoData.getChannel() + ":");
				sb.append(playVideoData.getDeviceName() + ":");
				sb.append(playVideoData.isStop() + ":");
				sb.append(i + ";");
			}
		}
		return sb.toString().trim();
	}

}
