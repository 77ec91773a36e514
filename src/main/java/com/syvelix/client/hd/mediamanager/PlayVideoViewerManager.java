/*
 * Drives a grid of video windows for live preview (mode 0) or recorded playback (mode 1), with one
 * PlayVideoData per window in mPlayVideoDataList, a list the pager shares and indexes by global
 * window position. User actions become SCDevice calls and numbered Handler messages, and SDK
 * callbacks from the DataObserver methods are re-posted as messages keyed by dvrId, channel and a
 * per-start flag time. Starting a channel runs onViewStopDrag, then playVoide, then
 * startPlayVideo, which checks rights and opens the stream on a worker thread; stopping funnels
 * into resetLiveMiniView. Call init, then initViewPager, and for playback setmTimeBarsLayout,
 * before anything else.
 */
package com.syvelix.client.hd.mediamanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.syvelix.client.R;
import com.syvelix.client.customadapter.DragGridViewAdapter;
import com.syvelix.client.customwidget.CustomCountDownTimer;
import com.syvelix.client.customwidget.VideoViewer;
import com.syvelix.client.customwidget.VideoViewerLayout;
import com.syvelix.client.db.ApplicationAttr;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.decode.BeepManager;
import com.syvelix.client.hd.activity.LiveFragment;
import com.syvelix.client.hd.customadapter.ExpandableListAdapter;
import com.syvelix.client.hd.customwigdet.VideoViewerLayoutGroup;
import com.syvelix.client.hd.timebar.TimeBarsLayout;
import com.syvelix.client.network.PTZController;
import com.syvelix.client.network.PlayInfo;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.network.SearchChannelObject;
import com.syvelix.client.network.UserRightParam;
import com.syvelix.client.timebar.TimeBarUtil;
import com.syvelix.client.timebar.VideoHourOfDayInfo;
import com.syvelix.client.timebar.VideoOneDayInfo;
import com.syvelix.client.util.AppUtil;
import com.syvelix.client.util.DataObserver;
import com.syvelix.client.util.RalayStopTimerTask;
import com.syvelix.client.util.TimerTaskManager;
import com.syvelix.client.viewdata.ChildInfo;
import com.syvelix.client.viewdata.PTZPresetData;
import com.syvelix.client.viewdata.PlayVideoData;
import com.syvelix.client.viewdata.SearchDeviceDaysData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

/**
 * One instance is shared through getInstance, so page state, selection and the window list outlive
 * any single screen; a later init call swaps the handler, context and mode and refills the list in
 * place.
 */
public class PlayVideoViewerManager implements DataObserver {

	private static final String TAG = PlayVideoViewerManager.class
			.getSimpleName();

	/**
	 * 播放定时器执行时间
	 */
	private static final int EXECUTE_TIME = 10 * 60 * 1000;

	/**
	 * Receives every UI notification. Several paths test it for null first, but
	 * stopOrPlayOne(int), stopOrPlayAll, setSoundRefresh, itemPositionClick, startRender and
	 * setPlayAndPauseBtn post to it directly, so init must have supplied it.
	 */
	private Handler mHandler;

	private Context mContext;

	private ExpandableListAdapter mExpandableListAdapter;

	/**
	 * VIDEO 的适配器
	 */
	private DragGridViewAdapter mDragGridViewAdapter;

	/**
	 * Static reference filled by getInstance; stopOrPlayOne, stopOrPlayAll and rePlayAllVideo
	 * reach the window views through it rather than through this, so they rely on the instance
	 * having been obtained through getInstance.
	 */
	public static PlayVideoViewerManager mLiveVideoViewerManager;

	/**
	 * Creates the shared instance on the first call and hands back the same object afterwards;
	 * nothing here resets its fields, which is left to init.
	 */
	public static PlayVideoViewerManager getInstance() {
		if (mLiveVideoViewerManager == null) {
			mLiveVideoViewerManager = new PlayVideoViewerManager();
		}
		return mLiveVideoViewerManager;
	}

	/**
	 * Created once by initDevice around the SCDevice singleton and reused by operateDirection and
	 * operatePrePoint for every PTZ command.
	 */
	private PTZController mPtzController = null;

	/**
	 * 整个 播放业务的 数据对象
	 */
	private List<PlayVideoData> mPlayVideoDataList = new LinkedList<PlayVideoData>();

	/**
	 * 回放模式下，判断时间条所在频道是否有数据返回的对象
	 */
	private List<SearchDeviceDaysData> mSearchDeviceDaysDataList = new ArrayList<SearchDeviceDaysData>();

	/** 设备管理对象 */
	private DevicesManager mDevicesManager;

	private SCDevice mScDevice;

	private DBhelper mDBhelper;

	/**
	 * 中转模式定时任务的管理对象
	 */
	private TimerTaskManager mTimerTaskManager;

	/**
	 * 定时器对象，用来作为中转模式下，定时关闭视频播放的定时器
	 */
	private Timer relayStopTimer;

	/**
	 * 时间条布局对象
	 */
	private TimeBarsLayout mTimeBarsLayout;

	/**
	 * Latch so that a run of channel starts without per-channel rights posts message 107 once;
	 * startPlayVideo sets it on the first denial, and playVoide and restoreLiveStatus clear it
	 * after a batch.
	 */
	private boolean isHaveOneChannelNoRight;

	/**
	 * Same kind of latch for message 106, sent when the preview or playback right as a whole is
	 * missing; set in startPlayVideo and cleared together with isHaveOneChannelNoRight.
	 */
	private boolean isPopUserAuthorizedToast;

	/**
	 * Page count shown by getPageInfo as currPage+1 over pages; the initial value is replaced by
	 * init, selectedModeAndRefreshViews and restoreLiveStatus.
	 */
	private int pages = 108;

	private int totalViews = 108;

	/**
	 * Previous selection, kept so setSelectedVideoViewsBGColor can clear its highlight and
	 * itemPositionClick can mute its audio.
	 */
	public int oldCurrPosition = 0;

	/**
	 * Selected window as a global index into mPlayVideoDataList, not an offset within the page.
	 * Many methods call get(currPosition) without a range check, so it must stay below the list
	 * size (36 live, 4 playback).
	 */
	public int currPosition = 0;

	/**
	 * Read back from saved state; restoreLiveStatus restarts only slots whose position is below
	 * it. saveLiveStatus stores the pager's screen count, which setChannelPlayCount sets to the
	 * number of played slots.
	 */
	private int mScreenCount;

	/**
	 * Index of the first window on the current page, normally currPage times windows per page:
	 * page 2 of a 4-window grid starts at 8. Multi-channel starts place channel i at
	 * currPageIndex+i.
	 */
	public int currPageIndex = 0;

	public int currPage = 0;

	/**
	 * Page whose windows were last running; LivePageChangeListener compares it with currPage to
	 * decide which windows to stop and which to restart.
	 */
	public int oldPage = 0;

	/**
	 * 是否全屏播放标记
	 */
	private boolean isFullScreen = false;

	/**
	 * 是否同步播放标记
	 */
	private boolean isSync = false;

	/**
	 * Set by setPushPlayTime; the next real start into window 0 copies it onto that slot's push
	 * flag and clears it here.
	 */
	private boolean isPush = false;

	/**
	 * Millisecond time from which searchDayDetail takes the hour, minute and second a pushed
	 * playback starts at; 0 means start at midnight.
	 */
	private long pushPlayTime = 0;

	/**
	 * Number of channels a synchronized playback group still expects; set by setCountSyncPlay and
	 * decremented whenever a member fails rights, login or its day search.
	 */
	private int countSyncPlay = 0;

	/**
	 * Members of the sync group whose playStart has been issued; playSync calls startPlaySync when
	 * this equals countSyncPlay, then zeroes it.
	 */
	private int countPlay = 0;

	/**
	 * 视频播放的使用模式，是播放或者回放 0表示播放模式，1表示回放模式
	 */
	private int mPlayMode = 0;

	/**
	 * Count of selected sync-list channels still awaiting a day-search verdict; stopPlayByNoData
	 * decrements it and posts message 219 when it reaches 0.
	 */
	public int mSelVideosNumForCheckVideoExist = -1;

	public int mSelVideosNumForCheckDate = -1;

	/**
	 * Playback audio switch flipped by setSound; live mode reads LiveFragment.isOpenAudio instead.
	 */
	private boolean isOpenAudio = false;

	/**
	 * 所有窗体的总打开数目
	 */
	private int allWindowCount = 9 * 4;

	/**
	 * 单页的现实模式为1时，对应的页用于判断转换的参数
	 */
	private int oneShowViewPageIndex = -1;

	/**
	 * 正在自动扫描的标志
	 */
	private boolean isdirectionAutoScan = false;

	/**
	 * 回放中快进快退所使用的速度数组
	 */
	private int[] playSpeeds = { -16, -8, -4, -2, 1, 2, 4, 8, 16 };

	/**
	 * 用于每个通道时间条参数的封装类列表对象
	 */
	private List<VideoOneDayInfo> mVideoOneDayInfoList = new ArrayList<VideoOneDayInfo>();

	/**
	 * 选中VIDEO在当前页中的位置
	 */
	private int mSelPosInWindows = 0;

	/**
	 * Must run before initViewPager, which hands this list to the pager. Live mode gets 36 window
	 * slots and playback 4, new on each call; later code indexes the list up to these sizes.
	 */
	public void init(Handler handler, Context context, int playMode) {
		mHandler = handler;
		mContext = context;
		mPlayMode = playMode;
		// The list is emptied and refilled instead of replaced, because initViewPager hands this
		// same object to the pager, which keeps reading it.
		mPlayVideoDataList.clear();

		// Live mode sizes both the page count and the total windows to allWindowCount, 36.
		if (mPlayMode == 0) {
			pages = allWindowCount;
			totalViews = allWindowCount;
			for (int i = 0; i < allWindowCount; i++) {
				mPlayVideoDataList.add(new PlayVideoData());
			}
		} else {
			// Playback uses a single page of four windows.
			pages = 1;
			totalViews = 4;
			for (int i = 0; i < 4; i++) {
				mPlayVideoDataList.add(new PlayVideoData());
			}
		}

		// Backs the relay auto-stop tasks that startRelayPlayTimerTask schedules.
		relayStopTimer = new Timer();
		mTimerTaskManager = TimerTaskManager.getInstance();
		initDevice();
	}

	/**
	 * 初始化设备相关的对象
	 * 
	 */
	private void initDevice() {
		// Each helper is created only on the first init; later calls keep it but re-point
		// DevicesManager at the current handler.
		if (mPtzController == null) {
			mPtzController = new PTZController(SCDevice.getInstance());
		}

		if (mDevicesManager == null) {
			mDevicesManager = DevicesManager.getInstance(mContext);
		}

		// 设置页面的handler
		mDevicesManager.setPlayHandler(mHandler);

		if (mScDevice == null) {
			mScDevice = SCDevice.getInstance();
		}

		if (mDBhelper == null) {
			mDBhelper = DBhelper.getInstance(mContext);
		}
	}

	public VideoViewerLayoutGroup mLiveViewPager;

	/**
	 * 选中VIDEO所调用的方法
	 */
	public VideoViewerLayoutGroup.OnDragMultiViewListener onDragMultiViewListener = new VideoViewerLayoutGroup.OnDragMultiViewListener() {
		// Selection coming from the pager's own grid, a lighter path than itemPositionClick that
		// skips the audio, button and PTZ updates.
		@Override
		public void itemPositionClick(int position) {
			oldCurrPosition = currPosition;
			// mSelPosInWindows is taken against currPageIndex as it was before the refresh two
			// lines below.
			PlayVideoViewerManager.this.mSelPosInWindows = position - currPageIndex;
			mLiveViewPager.getCurrentItem();
			currPageIndex = mLiveViewPager.getCurrPageIndex();
			currPosition = position;
			setSelectedVideoViewsBGColor();

			if (oldCurrPosition != currPosition) {
				PlayVideoData data = mPlayVideoDataList.get(oldCurrPosition);
			}
		}

		@Override
		public void itemsCountChange(int newCounts) {
			currPosition = newCounts;
		}
	};

	/**
	 * 初始化播放器
	 * 
	 * @param videoViewPager
	 *            视频播放器
	 * @param dragGridViewAdapter
	 *            视频适配器
	 */
	public void initViewPager(VideoViewerLayoutGroup videoViewPager,
			DragGridViewAdapter dragGridViewAdapter) {

		// Wires the pager to this manager: the shared slot list, the handler, the adapter that
		// holds one VideoViewerLayout per window, and the drag listener.
		mLiveViewPager = videoViewPager;
		mDragGridViewAdapter = dragGridViewAdapter;
		mLiveViewPager.setmPlayVideoDataList(mPlayVideoDataList);
		mLiveViewPager.setmPlayVideoViewerManager(this);
		mLiveViewPager.setmHandler(mHandler);
		mLiveViewPager.setAdapter(mDragGridViewAdapter);
		mLiveViewPager.setOnDragMultiViewListener(onDragMultiViewListener);

		mDragGridViewAdapter = dragGridViewAdapter;

		// Page 0 is set before LivePageChangeListener is attached, so this first move is not
		// handled by that listener's stop and restart logic.
		mLiveViewPager.setCurrentItem(0);
		mLiveViewPager.setOnPageChangeListener(new LivePageChangeListener());
	}

	/**
	 * 通过获取alam list 视频数据播放视频
	 * 
	 */
	public void playVideoByNotification(String name, String channel,
			int pushType) {
		// Starts on page 0 so currPageIndex is 0 and multi-channel starts land in the first
		// windows.
		mLiveViewPager.setCurrentItem(0);
		if (channel != null && !channel.equals("")) {
			// Any push type other than 1 carries a single channel number, played alone in window
			// 0.
			if (pushType != 1) {
				int channelNum = Integer.parseInt(channel);
				onViewStopDrag(name, channelNum, 1, 0, -1, true);
			} else {
				// Type 1 carries several numbers separated by '-'; each becomes a byte array
				// through AppUtil.int2Bytes and the arrays are joined with byteMerger.
				String[] channelStr = AppUtil.String2StringsArr(channel, "-");
				int bytesNum = channelStr.length;
				byte[] channels = new byte[] {};
				int len;
				for (String str : channelStr) {
					byte[] channelBytesTemp = AppUtil.int2Bytes(Integer
							.parseInt(str));
					channels = AppUtil.byteMerger(channelBytesTemp, channels);
				}

				// size counts bytes equal to 49; AppUtil.getShowViews turns it into a grid size,
				// and the layout switches only when at least one such byte is found.
				len = channels.length;
				int size = 0;
				for (int i = 0; i < len; i++) {
					if (channels[i] == 49) {
						size++;
					}
				}

				int count = AppUtil.getShowViews(size);
				if (size > 0) {
					selectedModeAndRefreshViews(count, true, false, false);
				}

				int index = 0;
				for (int i = 0; i < len; i++) {
					// The index assumes 32 bytes per parsed number, so channel i is read counting
					// back from the last byte of the joined array.
					if (channels[bytesNum * 32 - i - 1] == 49) {
						// The first count matching channels start in windows 0 to count-1; later
						// matches are only written into following slots as played but not started,
						// the state that page-change restarts look for.
						if (index < count) {
							onViewStopDrag(name, i, 1, index, -1, true);
						} else {
							PlayVideoData playVideoData = mPlayVideoDataList
									.get(index);
							playVideoData.setChannel(i);
							playVideoData.setDeviceName(name);
							playVideoData.setPlayed(true);
							playVideoData.setPosition(index % count);
						}
						index++;
					}
				}
			}
		} else {

			// No channel given: every channel of the named device is shown, starting at window 0.
			EyeHomeDevice eyeHomeDevice = mDevicesManager
					.getEyeHomeDeviceByDevName(name);
			// Grid size from the channel count: 0 becomes 1, 7 to 9 become 9, above 9 becomes 16,
			// and 1 to 6 pass through unchanged. A 12-channel device gets 16 windows, and channels
			// 0 to 11 start in windows 0 to 11.
			int count = eyeHomeDevice.getChannelNum();
			if (count == 0) {
				count = 1;
			} else if (6 < count && count <= 9) {
				count = 9;
			} else if (count > 9) {
				count = 16;
			}
			selectedModeAndRefreshViews(count, true, false, false);
			mLiveViewPager.setCurrentItem(0);

			if (eyeHomeDevice.getChannelNum() > 0) {
				onViewStopDrag(name, 0, eyeHomeDevice.getChannelNum(), 0, -1,
						true);
			}

		}

	}

	/**
	 * 恢复直播模式下的界面显示状态
	 * 
	 */
	public void restoreLiveStatus(String[] dataArray) {
		// Reads the 'live' preferences that saveLiveStatus wrote, using defaults for missing keys.
		SharedPreferences restoreLiveContent = mContext.getSharedPreferences(
				"live", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = restoreLiveContent.edit();

		this.currPosition = restoreLiveContent.getInt("currPosition", 0);
		this.mScreenCount = restoreLiveContent.getInt("screenCount", 1);

		mLiveViewPager
				.setmShowViews(restoreLiveContent.getInt("showViews", 4));
		mLiveViewPager.setmShowPageCount(restoreLiveContent.getInt(
				"showPageCount", 1));
		mLiveViewPager.setmOldShowViews(restoreLiveContent.getInt(
				"oldShowViews", 1));
		mLiveViewPager.setScaledToFull(restoreLiveContent.getBoolean(
				"isScaledToFull", false));
		mLiveViewPager.setmNormalViewPage(restoreLiveContent.getInt(
				"mNormalViewPage", 0));
		this.oneShowViewPageIndex = restoreLiveContent.getInt(
				"oneShowViewPageIndex", -1);
		this.pages = restoreLiveContent.getInt("pages", 8);

		this.currPage = restoreLiveContent.getInt("currPage", 0);

		isFullScreen = restoreLiveContent.getBoolean("isFullScreen", false);

		// The stored state is wiped right after reading, so a saved layout is restored once.
		editor.clear();
		editor.commit();

		// oldPage is made equal to currPage before the pager moves, so LivePageChangeListener does
		// not treat the restored page as a change; currPageIndex is read after the move.
		this.oldPage = this.currPage;
		mLiveViewPager.setCurrentItem(this.currPage);
		this.currPageIndex = mLiveViewPager.getCurrPageIndex();

		// Each entry has the form channel:name:played:position written by getAllPlayedInfo; field
		// 3 picks the slot, so a device name containing ':' would shift the fields.
		int size = dataArray.length;
		for (int i = 0; i < size; i++) {
			String[] dataValues = dataArray[i].split(":");
			PlayVideoData playVideoData = mPlayVideoDataList.get(Integer
					.valueOf(dataValues[3]));
			playVideoData.setChannel(Integer.valueOf(dataValues[0]));
			playVideoData.setDeviceName(dataValues[1]);
			playVideoData.setPlayed(Boolean.valueOf(dataValues[2]));
			playVideoData.setPosition(Integer.valueOf(dataValues[3]));
			// The slot is marked stopped, played and not paused, the shape that page-change
			// restarts look for.
			playVideoData.setStop(true);
			playVideoData.setPlayed(true);
			playVideoData.setPause(false);
			playVideoData.setSingleFrame(false);
			// Only positions below mScreenCount start now. With three played windows saved,
			// screenCount is 3, so positions 0, 1 and 2 restart and any higher slot waits until
			// its page is shown.
			if (playVideoData.getPosition() < mScreenCount) {
				onViewStopDrag(playVideoData.getDeviceName(),
						playVideoData.getChannel(), 1,
						playVideoData.getPosition(), -1, true);
			}
		}
		isHaveOneChannelNoRight = false;
		isPopUserAuthorizedToast = false;
	}

	/**
	 * 保存直播模式下的界面显示状态
	 * 
	 */
	public void saveLiveStatus() {

		// State is saved only in live mode and only when some window is in use; an empty info
		// string means every played window is paused, and then nothing is written.
		if (checkAllVideoViewIsUsed() && mPlayMode == 0) {
			String data = getAllPlayedInfo();
			if (!data.equalsIgnoreCase("")) {
				SharedPreferences saveLiveContent = mContext
						.getSharedPreferences("live", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = saveLiveContent.edit();

				// commit writes synchronously, so the values are stored before the method returns.
				editor.putString("datalist", data);
				editor.putInt("showViews", mLiveViewPager.getmShowViews());
				editor.putInt("screenCount", mLiveViewPager.getmScreenCount());
				editor.putInt("showPageCount",
						mLiveViewPager.getmShowPageCount());
				editor.putInt("oldShowViews", mLiveViewPager.getmOldShowViews());
				editor.putInt("pages", pages);

				editor.putInt("currPage", mLiveViewPager.getCurrentItem());
				editor.putInt("currPosition", currPosition);
				editor.putBoolean("isFullScreen", isFullScreen);
				editor.putBoolean("isScaledToFull",
						mLiveViewPager.isScaledToFull);
				editor.putInt("oneShowViewPageIndex", oneShowViewPageIndex);
				editor.putInt("mNormalViewPage",
						mLiveViewPager.getmNormalViewPage());
				editor.commit();
			}
		}
	}

	public void refreshGridViewsAfterChangeWindowWidth(int page) {
	}

	/**
	 * 实施拍照功能
	 * 
	 * @param beepManager
	 *            拍照时的提示音对象
	 */
	public void doSnapCapture(BeepManager beepManager) {
		// Needs a window in use and external storage; without storage the handler gets message 131
		// instead.
		PlayVideoData playVideoData = getPlayVideoData(currPosition);
		if (playVideoData != null && playVideoData.isUsed()) {
			if (AppUtil.existSDCard()) {
				beepManager.playBeepSoundAndVibrate();
				// dvrId, channel and path are captured as finals so the worker thread below sees
				// fixed values.
				final int dvrId = playVideoData.getDvrId();
				final int channel = playVideoData.getChannel();
				String imagepath = AppUtil
						.getMediaFileName("IMAGE", "");
				final String path = ApplicationAttr.getSnapshotImageDir()
						+ imagepath;
				// The SDK snapshot runs on its own thread; the database row is written right after
				// starting it, without waiting for the file.
				new Thread() {
					@Override
					public void run() {
						SCDevice.snapshot(dvrId, channel, path, 0);
						super.run();
					}
				}.start();

				// The row stores only the file name; the full path is the snapshot directory plus
				// that name.
				mDBhelper.savePicture(playVideoData.getDeviceName(), channel,
						imagepath,
						String.valueOf(Calendar.getInstance()
								.getTimeInMillis()));

				// Flash effect: the image view is shown, faded from alpha 1.0 to 0.1 over 300 ms,
				// and hidden again in onAnimationEnd.
				final VideoViewerLayout videoViewer = getVideoViewerLayout(currPosition);

				videoViewer.showImage();

				AlphaAnimation animation = new AlphaAnimation(1.0f, 0.1f);
				animation.setAnimationListener(new Animation.AnimationListener() {
					// 当此动画开始播放时候调用这个方法
					@Override
					public void onAnimationStart(Animation animation) {
					}

					// 当此动画重复播放时候调用这个方法
					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					// 当此动画播放完之后调用这个方法
					@Override
					public void onAnimationEnd(Animation animation) {
						videoViewer.hideImage();
					}
				});

				animation.setDuration(300);
				videoViewer.getShowImageView().setAnimation(animation);
				// 执行对象的动画效果
				animation.start();

				// Message 130 is posted one second later with the window captured now, so a
				// selection change in between does not redirect it.
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = 130;
					Bundle data = new Bundle();
					data.putInt("currPosition", currPosition);
					msg.setData(data);
					mHandler.sendMessageDelayed(msg, 1000);
				}
			} else {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(131);
				}
			}
		}
	}

	/**
	 * 拍照按钮事件完成后，隐藏 拍照的图片
	 * 
	 * @param pos
	 *            VIDEO 的位置
	 * */
	public void hideImageAfterSnapshot(int pos) {
		// getVideoViewerLayout returns null for a negative pos, so pos must be a real window
		// index.
		VideoViewerLayout videoViewer = getVideoViewerLayout(pos);
		videoViewer.hideImage();
	}

	/**
	 * 实施录像功能
	 * 
	 */
	public void doRecord() {
		// Toggles recording on the selected window; the slot must exist, and storage is checked
		// with Environment rather than AppUtil.existSDCard.
		PlayVideoData playVideoData = getPlayVideoData(currPosition);
		if (playVideoData.isUsed() && mScDevice != null) {
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(131);
				}
			} else {
				if (!playVideoData.isRecording()) {
					startRecord(playVideoData);
				} else {
					stopRecord(playVideoData);
				}
			}
		}
	}

	/**
	 * 启动录像功能
	 * 
	 * @param playVideoData
	 *            要录像的视频数据对象
	 */
	private void startRecord(final PlayVideoData playVideoData) {
		// The flag and message 139 (arg1 1, arg2 1) go out before any SDK work, so the button
		// changes at once.
		playVideoData.setRecording(true);
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = 139;
			msg.arg1 = 1;
			msg.arg2 = 1;
			mHandler.sendMessage(msg);
		}

		// File names for a thumbnail and for the video are made now; the database row saved at the
		// end references both names.
		String imageName = AppUtil.getMediaFileName("IMAGE", "");
		final String imagepath = ApplicationAttr.getSnapshotImageDir()
				+ imageName;
		String videoName = AppUtil.getMediaFileName("VIDEO", "");
		final String videopath = ApplicationAttr.getRecordVideoDir()
				+ videoName;

		// Thumbnail and recording start on two separate threads, so which SDK call runs first is
		// not fixed.
		new Thread() {
			@Override
			public void run() {
				SCDevice.snapshot(playVideoData.getDvrId(),
						playVideoData.getChannel(), imagepath, 0);
				super.run();
			}
		}.start();

		new Thread() {
			@Override
			public void run() {
				// mPlayMode is read when the thread runs and selects the live or the playback
				// record call.
				if (mPlayMode == 0) {
					mScDevice.liveStartRecord(playVideoData.getDvrId(),
							playVideoData.getChannel(), videopath);
				} else {
					mScDevice.playRecordStart(playVideoData.getDvrId(),
							playVideoData.getChannel(), videopath);
				}
				super.run();
			}
		}.start();

		mDBhelper.saveRecord(playVideoData.getDeviceName(),
				playVideoData.getChannel(), videoName, imageName, String
						.valueOf(Calendar.getInstance().getTimeInMillis()));
	}

	/**
	 * 停止录像功能
	 * 
	 * @param playVideoData
	 *            要停止录像的视频数据对象
	 */
	public void stopRecord(final PlayVideoData playVideoData) {
		// Stopping runs on the caller's thread, unlike startRecord; message 139 with arg1 0 resets
		// the button.
		playVideoData.setRecording(false);
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = 139;
			msg.arg1 = 0;
			msg.arg2 = 1;
			mHandler.sendMessage(msg);
		}

		if (mPlayMode == 0) {
			mScDevice.liveStopRecord(playVideoData.getDvrId(),
					playVideoData.getChannel());
		} else {
			mScDevice.playRecordStop(playVideoData.getDvrId(),
					playVideoData.getChannel());
		}
	}

	/**
	 * 重新刷新录像按钮背景效果
	 * 
	 * */
	private void resetRecordBg(int flag, int refBg) {
		// arg1 is the recording state and arg2 is refBg; selection changes pass 0 for arg2, while
		// the record actions send 1.
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = 139;
			msg.arg1 = flag;
			msg.arg2 = refBg;
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 刷新添加到收藏栏背景效果
	 *
	 * */
	public void resetFavoriteBg(int flag, int refBg) {
		// Same shape as resetRecordBg under message 167; arg1 1 means the channel is a favorite.
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = 167;
			msg.arg1 = flag;
			msg.arg2 = refBg;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 添加视频到收藏夹
	 * 
	 * */
	public void addViewToFavorite() {
		// Toggles the favorite row for the selected device and channel: adding posts 167 with
		// (1,1) and then 132, removing posts 167 with (0,1) and then 149.
		PlayVideoData playVideoData = getPlayVideoData(currPosition);
		if (playVideoData != null && playVideoData.isUsed()) {
			String name = playVideoData.getDeviceName();
			int channel = playVideoData.getChannel();
			if (!mDBhelper.isFavorite(name, channel)) {
				mDBhelper.saveFavorite(name, channel);
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = 167;
					msg.arg1 = 1;
					msg.arg2 = 1;
					mHandler.sendMessage(msg);
					mHandler.sendEmptyMessage(132);
				}
			} else {
				mDBhelper.deleteFavorite(name, channel);
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = 167;
					msg.arg1 = 0;
					msg.arg2 = 1;
					mHandler.sendMessage(msg);
					mHandler.sendEmptyMessage(149);
				}
			}
		}
	}

	/**
	 * 停止或回复单路视频的播放
	 * 
	 * @return true 完成暂停或播放的任务，否则失败返回 false
	 */
	public boolean stopOrPlayOne() {
		// A window in use is stopped but keeps its device and channel (isResetData false), is
		// marked paused, and shows the replay button on a black background; otherwise the stored
		// device and channel restart in the same window. Returns true only for the pause case.
		boolean isUsed = false;
		PlayVideoData playVideoData = getPlayVideoData(currPosition);
		if (playVideoData.isUsed()) {
			stopPlayVideoView(currPosition, false, true, false);
			playVideoData.setSingleFrame(false);
			playVideoData.setPause(true);
			VideoViewerLayout viewerLayout = mLiveVideoViewerManager.getVideoViewerLayout(currPosition);
			viewerLayout.getmReplayBtn().setVisibility(View.VISIBLE);
			viewerLayout.getVideoViewer().setBackgroundResource(R.drawable.black_bg);
			isUsed = true;
		} else {
			if (playVideoData != null) {
				onViewStopDrag(playVideoData.getDeviceName(),
						playVideoData.getChannel(), 1, currPosition, -1, true);
			}
		}
		return isUsed;
	}
	/**
	 * 停止或回复单路视频的播放
	 * 
	 * @return true 完成暂停或播放的任务，否则失败返回 false
	 */
	public boolean stopOrPlayOne(int pos) {
		// Same toggle for a given window, but instead of touching the view it posts message 174
		// with arg1 set to the window and arg2 set to 1 when stopped or 0 when restarted.
		boolean isUsed = false;
		PlayVideoData playVideoData = getPlayVideoData(pos);
		if (playVideoData.isUsed()) {
			stopPlayVideoView(pos, false, true, false);
			playVideoData.setSingleFrame(false);
			playVideoData.setPause(true);

			isUsed = true;
			Message msg = mHandler.obtainMessage();
			msg.arg1 = pos;
			msg.arg2 = 1;
			msg.what = 174;
			mHandler.sendMessage(msg);
		} else {
			if (playVideoData != null) {
				onViewStopDrag(playVideoData.getDeviceName(),
						playVideoData.getChannel(), 1, pos, -1, true);
				Message msg = mHandler.obtainMessage();
				msg.arg1 = pos;
				msg.arg2 = 0;
				msg.what = 174;
				mHandler.sendMessage(msg);
			}
		}
		return isUsed;
	}

	/**
	 * 停止当前选中的视频
	 * 
	 * @return true 完成停止的任务，否则失败返回 false
	 */
	public boolean stopOne() {
		// Pause half of stopOrPlayOne without view changes; returns false when the selected window
		// is idle.
		boolean isUsed = false;
		PlayVideoData playVideoData = getPlayVideoData(currPosition);
		if (playVideoData.isUsed()) {
			stopPlayVideoView(currPosition, false, true, false);
			playVideoData.setSingleFrame(false);
			playVideoData.setPause(true);
			isUsed = true;
		}
		return isUsed;
	}

	/**
	 * 回复单路视频的播放
	 * 
	 * @return 始终返回 true
	 */
	public boolean resumePlayOne(int position) {
		// Looks up the slot at position but starts it in currPosition, so the two coincide only
		// when called with the selected window. Returns true in every case.
		boolean isUsed = true;
		PlayVideoData playVideoData = getPlayVideoData(position);

		if (playVideoData != null) {
			onViewStopDrag(playVideoData.getDeviceName(),
					playVideoData.getChannel(), 1, currPosition, -1, true);
		}

		return isUsed;
	}

	/**
	 * 停止或回复所有视频的播放
	 * 
	 * @return true 完成停止的任务，恢复播放时返回 false
	 */
	public boolean stopOrPlayAll() {
		// The direction depends on whether any slot anywhere is paused;
		// isExistPauseVideoViewInCurrPage scans the whole list.
		boolean isUsed = false;
		VideoViewerLayout viewerLayout;
		int size, i;
		if (!isExistPauseVideoViewInCurrPage()) {
			size = mPlayVideoDataList.size();
			for (i = 0; i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				// No pauses: every played slot is stopped with its data kept, marked paused, given
				// the replay button and reported with message 174 arg2 1; the method then returns
				// true.
				if (playVideoData.isPlayed()) {
					stopPlayVideoView(i, false, true, false, false);
					playVideoData.setSingleFrame(false);
					playVideoData.setPause(true);
					viewerLayout = mLiveVideoViewerManager.getVideoViewerLayout(i);
					viewerLayout.getmReplayBtn().setVisibility(View.VISIBLE);
					viewerLayout.getVideoViewer().setBackgroundResource(R.drawable.black_bg);
					Message msg = mHandler.obtainMessage();
					msg.arg1 = i;
					msg.arg2 = 1;
					msg.what = 174;
					mHandler.sendMessage(msg);
				}
			}
			isUsed = true;
		} else {
			// Some pauses: every played slot restarts in its own window and is reported with arg2
			// 0.
			size = mPlayVideoDataList.size();
			for (i = 0; i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
	
				boolean isOnPage = false;
				// isOnPage covers windows currPageIndex to currPageIndex+showViews-1, for example
				// 4 to 7 on page 1 of a 4-window grid.
				if (i >= currPageIndex
						&& i < currPageIndex + mLiveViewPager.getmShowViews()) {
					isOnPage = true;
				}
	
				if (playVideoData.isPlayed()) {
					onViewStopDrag(playVideoData.getDeviceName(),
							playVideoData.getChannel(), 1, i, -1, true);
					viewerLayout = mLiveVideoViewerManager.getVideoViewerLayout(i);
					viewerLayout.getmReplayBtn().setVisibility(View.VISIBLE);
					
					Message msg = mHandler.obtainMessage();
					msg.arg1 = i;
					msg.arg2 = 0;
					msg.what = 174;
					mHandler.sendMessage(msg);
				}
	
				// Off-page windows are stopped again straight away, so only the visible page keeps
				// streams; their slots stay played for a later page change.
				if (!isOnPage) {
					stopPlayVideoView(i, false, true, false);
				}
			}
		}
		return isUsed;
	}

	/**
	 * 停止所有播放通道
	 * 
	 */
	public void stopAllPlayVideoViews() {
		// Covers all 36 windows in live mode or 4 in playback, stops the sync group first, and
		// wipes each active slot's data.
		int size = allWindowCount;
		if (mPlayMode == 1) {
			size = 4;
		}
		if (isSync) {
			mScDevice.stopPlaySync(true);
		}
		for (int i = 0; i < size; i++) {
			PlayVideoData playVideoData = getPlayVideoData(i);
			if (playVideoData.isUsed() || playVideoData.isLoading() || playVideoData.isPlayed()) {
				stopPlayVideoView(i, false, true, true);
			}
		}
		// Playback also resets the time bars to the default date and rebuilds them with -1.
		if (mPlayMode == 1) {
			// 重置时间条
			mTimeBarsLayout.setDateDefault();
			mTimeBarsLayout.buildTimeBar(-1, false);
		}

		// The side list's in-use marks are cleared as a whole after the loop.
		if (mExpandableListAdapter != null) {
			mExpandableListAdapter.removeAllUsingDatas();
		}
	}

	/**
	 * 停掉此硬盘的所有通道
	 * 
	 * @param dvrId
	 * 
	 * */
	public void stopAllPlayVideoViewsInDev(int dvrId) {
		// Only windows whose slot holds this dvrId are stopped and wiped; the sync group is
		// stopped first in playback mode only.
		PlayVideoData playVideoData;
		int size = allWindowCount;
		if (mPlayMode == 1) {
			size = 4;
			if (isSync) {
				mScDevice.stopPlaySync(true);
			}
		}

		for (int i = 0; i < size; i++) {
			playVideoData = getPlayVideoData(i);
			if (dvrId == playVideoData.getDvrId()) {
				if (playVideoData.isUsed() || playVideoData.isLoading()
						|| playVideoData.isPlayed()) {
					stopPlayVideoView(i, false, true, true);

				}
				// A playback window bound to this recorder gets its default time bar even when it
				// was idle.
				if (mPlayMode == 1) {
					mTimeBarsLayout.buildDefaultTimeBarbyPos(i);
				}

			}
		}
	}

	/**
	 * 停掉所有通道,不重置数据
	 * 
	 */
	public void stopAllVideosNotResetData() {
		// Like stopAllPlayVideoViews but keeps device, channel and date in each slot, marking
		// active ones paused so page changes do not restart them, and resetting the scroll of
		// every playback time bar.
		int i, size = allWindowCount;
		if (mPlayMode == 1) {
			size = 4;
			if (isSync) {
				mScDevice.stopPlaySync(true);
			}
		}

		for (i = 0; i < size; i++) {
			PlayVideoData playVideoData = getPlayVideoData(i);
			if (playVideoData.isUsed() || playVideoData.isLoading()
					|| playVideoData.isPlayed()) {
				stopPlayVideoView(i, false, true, false, false);
				playVideoData.setSingleFrame(false);
				playVideoData.setPause(true);
			}
			if (mPlayMode == 1) {
				mTimeBarsLayout.resetScollTo(i);
			}
		}

		if (mPlayMode == 1) {
			mTimeBarsLayout.setDateDefault();
			mTimeBarsLayout.buildTimeBar(-1, false);
		}

		if (mExpandableListAdapter != null) {
			mExpandableListAdapter.removeAllUsingDatas();
		}
	}

	/***
	 * 退出播放界面需要停止所有视频
	 * 
	 * 
	 */
	public void exitStopAllPlayVideoViews() {
		// Exit path: sends the SDK mute and stop directly for each active window and leaves every
		// slot's flags and data as they are, unlike stopPlayVideoView.
		int size = allWindowCount;
		if (mPlayMode == 1) {
			size = 4;
		}
		for (int i = 0; i < size; i++) {
			PlayVideoData playVideoData = getPlayVideoData(i);
			if (playVideoData.isUsed() || playVideoData.isLoading()
					|| playVideoData.isPlayed()) {
				if (mPlayMode == 0) {
					if (currPosition == i) {
						mScDevice.liveMute(playVideoData.getDvrId(),
								playVideoData.getChannel(), -1);
					}
					mScDevice.liveStop(playVideoData.getDvrId(),
							playVideoData.getChannel());
				} else {
					if (currPosition == i) {
						mScDevice.playMute(playVideoData.getDvrId(),
								playVideoData.getChannel(), -1);
					}

					// In sync playback the group stop is sent once per active window, before that
					// window's own stop.
					if (isSync) {
						mScDevice.stopPlaySync(true);
					}
					mScDevice.playStop(playVideoData.getDvrId(),
							playVideoData.getChannel(), isSync);
				}
			}
		}
	}

	/**
	 * 停止中转模式下的播放视频
	 * 
	 * @param ddnsid
	 *            dds的ID号
	 * */
	public boolean stopRelayPlayVideo(String ddnsid) {
		// Acts on the selected window: its speed goes to playSpeeds[4], which is 1, its default
		// time bar is rebuilt (so mTimeBarsLayout must be set) and it is stopped with data wiped.
		// Returns whether that window was played.
		boolean isExistRelayMode = false;
		PlayVideoData playVideoData = getPlayVideoData(currPosition);
		if (playVideoData != null && playVideoData.isPlayed()) {
			// 快进至正常速度
			mScDevice.playFF(playVideoData.getDvrId(),
					playVideoData.getChannel(), playSpeeds[4]);
			playVideoData.setPlaySpeedIndex(4);
			mTimeBarsLayout.buildDefaultTimeBarbyPos(currPosition);
			stopPlayVideoView(currPosition, false, true, true);
			isExistRelayMode = true;
		}
		return isExistRelayMode;
	}

	/**
	 * 停止播放一个VIDEO 视频
	 * 
	 * @param viewid
	 *            视频的当前位置
	 * @param isPopView
	 *            是否弹出VIDEO 窗体标记
	 * @param isStop
	 *            是否 VIDEO 调用SC SDK 停止命令 标记
	 * @param isResetData
	 *            是否 VIDEO 重置数据标记
	 */
	public void stopPlayVideoView(int viewid, boolean isPopView, boolean isStop,
			boolean isResetData) {
		// Order: stop drawing, call cancelTimer, optionally pushVideoViewer, then
		// resetLiveMiniView does the SDK stop and flag updates. vLayout is null when the adapter
		// is missing or viewid is negative, and then nothing happens.
		VideoViewerLayout vLayout = getVideoViewerLayout(viewid);
		PlayVideoData playVideoData = getPlayVideoData(viewid);
		if (vLayout != null) {
			vLayout.getVideoViewer().stopRefresh(playVideoData.getDvrId(),
					playVideoData.getChannel());

			cancelTimer(vLayout, playVideoData, false);

			if (isPopView) {
				vLayout.pushVideoViewer();
			}
			resetLiveMiniView(viewid, isStop, isResetData, false);
		}
	}

	private void resetLiveMiniView(int viewid, boolean isStop,
			boolean isResetData, boolean isLoading) {
		// Play-successful is cleared first on any existing slot, so processPlayVideoViewSuccessful
		// accepts the next success report instead of returning early.
		PlayVideoData playVideoData = getPlayVideoData(viewid);
		if (playVideoData != null) {
			playVideoData.setPlaySuccessful(false);
		}

		// The rest runs only for a slot that is used, loading or played.
		if (playVideoData != null
				&& (playVideoData.isUsed() || playVideoData.isLoading() || playVideoData
						.isPlayed())) {
			// The selected window is muted with the same -1 value itemPositionClick uses when
			// releasing the old selection.
			if (currPosition == viewid) {
				if (mPlayMode == 0) {
					mScDevice.liveMute(playVideoData.getDvrId(),
							playVideoData.getChannel(), -1);
				} else {
					mScDevice.playMute(playVideoData.getDvrId(),
							playVideoData.getChannel(), -1);
				}
			}

			// The slot being stopped still carries its device name here, so a count of 1 means no
			// other slot names this device, and the relay stop task for its ddnsid is dropped. The
			// count is by name only, so a stopped slot that still remembers the name counts too.
			int count = getLiveMiniViewByName(playVideoData.getDeviceName());
			if (count == 1) {
				// 如果只是一个，此时需要判断中转的情况
				EyeHomeDevice eyeHomeDevice = mDevicesManager
						.getEyeHomeDeviceByDevName(playVideoData
								.getDeviceName());
				// Only a DDNS login of type 1 currently connected over the P2P relay owns such a
				// task.
				if (eyeHomeDevice != null
						&& eyeHomeDevice.isUseDDNSid()
						&& eyeHomeDevice.getLoginType() == 1
						&& eyeHomeDevice.getConnectStatus() == PlayInfo.NetTypeP2PRelay
								.getValue()) {
					removeRelayPlayTimerTask(eyeHomeDevice.getDdnsid());
				}
			}

			// Recording is closed before the stream it writes from is stopped.
			if (playVideoData.isRecording()) {
				stopRecord(playVideoData);
			}

			// isStop false lets callers clear a slot without an SDK stop, as done after a rights
			// denial or a failed start.
			if (isStop
					&& (playVideoData.isUsed() || playVideoData.isLoading() || playVideoData
							.isPlayed())) {
				if (mPlayMode == 0) {
					mScDevice.liveStop(playVideoData.getDvrId(),
							playVideoData.getChannel());
				} else {
					mScDevice.playStop(playVideoData.getDvrId(),
							playVideoData.getChannel(), isSync);
				}
			}

			if (mExpandableListAdapter != null) {
				mExpandableListAdapter.removeInUsingData(
						playVideoData.getDeviceName(),
						playVideoData.getChannel());
			}

			// isResetData wipes identity, date and flags: the name becomes empty, ids and stream
			// types -1, date parts 0, and the speed index 4, the x1 entry of playSpeeds.
			if (isResetData) {
				playVideoData.setDeviceName("");
				playVideoData.setDvrId(-1);
				playVideoData.setChannel(-1);
				playVideoData.setOldDvrId(-1);
				playVideoData.setOldChannel(-1);
				playVideoData.setStop(true);
				playVideoData.setPlayed(false);
				playVideoData.setUsed(false);
				playVideoData.setLoading(false);
				playVideoData.setRecording(false);
				playVideoData.setPause(false);
				playVideoData.setSingleFrame(false);
				playVideoData.setYear(0);
				playVideoData.setMonth(0);
				playVideoData.setDay(0);
				playVideoData.setOldYear(0);
				playVideoData.setOldMonth(0);
				playVideoData.setOldDay(0);
				playVideoData.setSearchChannelObjects(null);
				playVideoData.setStreamType(-1);
				playVideoData.setOldStreamType(-1);
				playVideoData.setPosition(-1);
				playVideoData.setProgressDrag(false);
				playVideoData.setPlaySpeedIndex(4);
				playVideoData.setPush(false);
			} else {

				// Otherwise the slot keeps device, channel and played, which restart paths look
				// for as played but not used. With isLoading true, as processPlayVideoViewFail can
				// pass, the used, stop and loading flags are left alone.
				if (!isLoading) {
					playVideoData.setStop(true);
					playVideoData.setUsed(false);
					playVideoData.setLoading(false);
				}

				playVideoData.setRecording(false);
				playVideoData.setPlaySpeedIndex(4);
				playVideoData.setPush(false);
			}

			playVideoData.setPlaySuccessful(false);
			playVideoData.setNotOnlyShowTime(true);
			if (playVideoData.isReopen()) {
				playVideoData.setReopen(false);
			}
		}
	}

	/**
	 * 选择视频 码流的类型 包括 高清流，标清流或自动流
	 * 
	 */
	public void selectPlayVideoType(int flag) {
		// Restarts the selected channel in its own window with the new stream type and remembers
		// it as oldStreamType; get(currPosition) needs a valid selection.
		PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
		if (playVideoData != null && playVideoData.isUsed()) {
			onViewStopDrag(playVideoData.getDeviceName(),
					playVideoData.getChannel(), 1, currPosition, flag, true);
			playVideoData.setOldStreamType(flag);
		}
	}

	public void selectedModeAndRefreshViews(int newShowViews, boolean isStop,
			boolean isFull, boolean isDoubleClick) {
		// beforeisFull keeps the full-screen state from before this call for the page refresh.
		boolean beforeisFull = isFullScreen;
		// 刷新界面
		if (isDoubleClick && mLiveViewPager.getmShowViews() == 1
				&& newShowViews == 1) {
			// A double-click while already showing one window and asking for one only changes the
			// full-screen flag and refreshes the page; no layout arithmetic is done.
			isFullScreen = isFull;
			stopNotCurrPageVideoViews(isDoubleClick, beforeisFull);
		} else {
			isFullScreen = isFull;

			if (mPlayMode == 0) {
				// Live page count: 36 pages in single view, else 80 divided by the rounded window
				// count and rounded up; 4 windows give 20 pages, 9 give 9 and 16 give 5.
				if (newShowViews == 1) {
					pages = (int) Math.ceil(allWindowCount / (float) newShowViews);
				} else {
					pages = (int) Math.ceil(80.0f
							/ (float) getOnePageWindowNum(newShowViews));
				}

				// totalViews is pages times windows per page, 80 for a 4-window grid.
				totalViews = pages * (int) newShowViews;
				// The new page is the one holding the selected window: currPosition 10 in a
				// 4-window grid gives page 2 and currPageIndex 8.
				oldPage = currPage = currPosition / newShowViews;
				currPageIndex = currPage * newShowViews;
			} else {
				// Playback has four windows: four single-view pages or one page of four.
				if (newShowViews == 1) {
					pages = 4;
				} else {
					pages = 1;
				}
				totalViews = 4;
				oldPage = currPage = currPosition / newShowViews;
				currPageIndex = currPage * newShowViews;
			}

			mLiveViewPager.setmShowViews(newShowViews);
			mLiveViewPager.setCurrentItem(currPage);
			mLiveViewPager.requestLayout();

			// isStop asks for the page refresh that restarts visible windows and stops the rest.
			if (isStop) {
				stopNotCurrPageVideoViews(isDoubleClick, beforeisFull);
			}

			// Message 157 carries the new window count in arg1.
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
				msg.arg1 = newShowViews;
				msg.what = 157;
				mHandler.sendMessage(msg);
			}
		}
	}

	private int getOnePageWindowNum(int count) {

		// Rounds a requested count up to a supported grid: 0-1 to 1, 2-4 to 4, 5-6 to 6, 7-8 to 8,
		// 9 to 9, 10-16 to 16 and above 16 to 36; negatives come back unchanged.
		if (0 <= count && count < 2) {
			count = 1;
		} else if (1 < count && count < 5) {
			count = 4;
		} else if (4 < count && count < 7) {
			count = 6;
		} else if (6 < count && count <= 8) {
			count = 8;
		} else if (8 < count && count <= 9) {
			count = 9;
		} else if (9 < count && count <= 16) {
			count = 16;
		} else if (count > 16) {
			count = 36;
		}
		return count;
	}

	/**
	 * 在返回按钮操作，单帧等一些运行模式的转换中，将非当前页的 视频进行停止，当前页的视频进行恢复展示
	 * 
	 */
	public void stopNotCurrPageVideoViews(boolean isDoubleClick,
			boolean beforeisFull) {
		// Both play modes take the same page refresh.
		if (mPlayMode == 0) {
			progressCurrPagePlayVideo(isDoubleClick, beforeisFull);
		} else {
			progressCurrPagePlayVideo(isDoubleClick, beforeisFull);
		}
	}

	/**
	 * 直播模式下选中单画面和非全屏方式下,根据当前所选的界面对所有的界面进行重新刷新
	 * 
	 */
	private void progressCurrPagePlayVideo(boolean isDoubleClick,
			boolean beforeisFull) {
		// Walks every window: 36 live, 4 in playback.
		PlayVideoData playVideoData;
		for (int i = 0; i < mPlayVideoDataList.size(); i++) {

			// 恢复当前页视频
			if (i >= currPageIndex
					&& i < currPageIndex + mLiveViewPager.getmShowViews()) {
				playVideoData = mPlayVideoDataList.get(i);
				// A visible window restarts when paging stopped it: played and stopped, but not in
				// use, not paused by the user and not halted by relay mode; its previous stream
				// type is reused.
				if (!playVideoData.isUsed()
						&& !playVideoData.isPause()
						&& playVideoData.isStop()
						&& playVideoData.isPlayed()
						&& !playVideoData.isRelayModeStop()) {
					int type = playVideoData.getStreamType();
					onViewStopDrag(playVideoData.getDeviceName(),
							playVideoData.getChannel(), 1, i, type, true);
				}
			}

			// 停止其他页视频
			if (i < currPageIndex
					|| i >= currPageIndex + mLiveViewPager.getmShowViews()) {
				// A running window off the page is stopped with its data kept, so it can restart
				// when its page returns.
				playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isUsed()) {
					stopPlayVideoView(i, false, true, false, 1);
				}
			}
		}
	}

	/**
	 * 回放模式下选中单画面和非全屏方式下,根据当前所选的界面对所有的界面进行重新刷新
	 * 
	 */
	private void progressCurrPagePlaybackPlayVideo() {
		// 需要去停止当前已经运行的视频
		stopAllVideosNotResetData();
		// Stops every window keeping data, then restarts only the selected one through the sync
		// path; full screen forces stream type 0.
		PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
		if (!playVideoData.isUsed() && playVideoData.isPlayed()) {
			int type = playVideoData.getStreamType();
			if (isFullScreen) {
				type = 0;
			}
			onViewStopDragSync(playVideoData.getDeviceName(),
					playVideoData.getChannel(), 1, currPosition, type, true);
		}
	}

	public int getPageCount() {
		// Children divided by windows per page in integer arithmetic, e.g. 36 children at 4 per
		// page give 9; Math.floor has nothing left to round.
		int pageCounts = (int) Math.floor(mLiveViewPager.getChildCount()
				/ mLiveViewPager.getmShowViews());
		return pageCounts;
	}

	/**
	 * @param oldPosition
	 *            老的选中ID号
	 * @param currPosition
	 *            新的选中ID号
	 * */
	private void setSoundRefresh(int oldPosition, int currPosition) {
		Log.e(TAG, "=@@@@@=============setSoundRefresh=");
		// Runs only when the two positions differ and repeats itemPositionClick's audio, button
		// and PTZ refresh for that pair.
		if(oldPosition != currPosition){
			// Releasing audio: live mode mutes the old window every time, playback mutes it only
			// when audio was on.
			PlayVideoData playVideoData = mPlayVideoDataList.get(oldPosition);
			if (playVideoData.isUsed()) {
				if (playVideoData.isPlayed()) {
					if (mPlayMode == 0) {
						// 始终静音
						mScDevice.liveMute(playVideoData.getDvrId(),
								playVideoData.getChannel(), -1);
					} else {
						if (isOpenAudio) {
							mScDevice.playMute(playVideoData.getDvrId(),
									playVideoData.getChannel(), -1);
						}
					}
				}
			}
	
			// 处理暂停还是播放状态
			playVideoData = mPlayVideoDataList.get(currPosition);
			setPlayAndPauseBtn(playVideoData);
	
			// Message 183 passes the newly selected slot object itself.
			Message msg = mHandler.obtainMessage();
			msg.what = 183;
			msg.obj = playVideoData;
			mHandler.sendMessage(msg);
	
			// 录像按钮
			if (playVideoData.isRecording()) {
				resetRecordBg(1, 0);
			} else {
				resetRecordBg(0, 0);
			}
	
			// 收藏按钮
			if (playVideoData != null && playVideoData.isUsed()) {
				String name = playVideoData.getDeviceName();
				int channel = playVideoData.getChannel();
				if (mDBhelper.isFavorite(name, channel)) {
					resetFavoriteBg(1, 0);
				} else {
					resetFavoriteBg(0, 0);
				}
			}		
	
			// Audio for the new window follows the switches: live uses 0 when
			// LiveFragment.isOpenAudio is on and -1 otherwise; playback unmutes with 0 only when
			// audio is on and the speed index is 4.
			if (playVideoData.isUsed()) {
				if (mPlayMode == 0) {
					int type = 0;
					if (LiveFragment.isOpenAudio == false) {
						type = -1;
					}
					mScDevice.liveMute(playVideoData.getDvrId(),
							playVideoData.getChannel(), type);
				} else {
					int position = playVideoData.getPlaySpeedIndex();
					if (isOpenAudio && position == 4) {
						mScDevice.playMute(playVideoData.getDvrId(),
								playVideoData.getChannel(), 0);
					}
				}
	
				// For a used window the PTZ presets are fetched and posted with 189; an unused
				// window posts 190 instead.
				PTZPresetData presetData = mScDevice.getPTZPresetParam(playVideoData.getDvrId(), AppUtil.channelToChannelMask(playVideoData.getChannel()));
				if (mHandler != null) {
					Message msg1 = mHandler.obtainMessage();
					msg1.obj = presetData;
					msg1.what = 189;
					mHandler.sendMessage(msg1);
				}
			} else {
				if (mHandler != null) {
					Message msg1 = mHandler.obtainMessage();
					msg1.what = 190;
					mHandler.sendMessage(msg1);
				}
			}
		}
	}

	/**
	 * 页面的下一页切换
	 * 
	 */
	public void gotoNextPage() {
		// Moves forward while the new page is below the pager's screen count, which
		// setChannelPlayCount sets to the number of played slots: with 3 played, page 2 is
		// reachable and page 3 is not.
		int page = mLiveViewPager.getCurrentItem() + 1;
		if (page < mLiveViewPager.getmScreenCount() && currPage != page) {
			mLiveViewPager.setCurrentItem(page);
			currPageIndex = mLiveViewPager.getCurrPageIndex();
			currPage = page;
			setSoundRefresh(page - 1, page);
		}
	}

	/**
	 * 页面的上一页切换
	 * 
	 */
	public void gotoPrePage() {
		// Moves back while the target page is 0 or above and differs from currPage.
		int page = mLiveViewPager.getCurrentItem() - 1;
		if (page >= 0 && currPage != page) {
			mLiveViewPager.setCurrentItem(page);
			currPageIndex = mLiveViewPager.getCurrPageIndex();
			currPage = page;
			setSoundRefresh(page + 1, page);
			
		}
	}

	public boolean isUseCurrVideoView() {
		boolean isUse = false;
		if (mPlayVideoDataList != null && mPlayVideoDataList.size() > 0) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
			if (playVideoData != null && playVideoData.isUsed()) {
				isUse = true;
			}
		}

		return isUse;
	}

	/**
	 * 是否存在暂停的VIDEOCELL
	 * 
	 * @return true 存在被暂停的VIDEOCELL ， false不存在被暂停的VIDEOCELL
	 */
	public boolean isExistPauseVideoViewInCurrPage() {
		// Scans every slot in the list, not only the visible page, and returns true at the first
		// paused one.
		if (mPlayVideoDataList != null) {
			int size = mPlayVideoDataList.size();
			for (int i = 0; i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData != null && playVideoData.isPause()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 是否存在正在加载的VIDEOCELL
	 * 
	 * @return true存在，false不存在
	 */
	public boolean isStillLoadingVideoViewInCurrPage() {
		// Same full-list scan, true at the first slot still loading.
		if (mPlayVideoDataList != null) {
			int size = mPlayVideoDataList.size();
			for (int i = 0; i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData != null && playVideoData.isLoading()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 是否存在正在使用的VIDEOCELL
	 * 
	 * @return true存在，fals不存在
	 */
	public boolean isExistUseVideoViewInCurrPage() {
		if (mPlayVideoDataList != null) {
			int size = mPlayVideoDataList.size();
			for (int i = 0; i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData != null && playVideoData.isUsed()) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isPlayedCurrVideoView() {
		boolean isPlayed = false;
		if (mPlayVideoDataList != null && mPlayVideoDataList.size() > 0) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);

			if (playVideoData != null && playVideoData.isPlayed()) {

				isPlayed = true;
			}
		}

		return isPlayed;
	}

	/**
	 * 判断是否存在已播放的视频
	 * 
	 * @return 如果存在返回true 否则返回 false
	 */
	public boolean isExistPlayedVideoViewInCurrPage() {
		if (mPlayVideoDataList != null) {
			int size = mPlayVideoDataList.size();
			for (int i = 0; i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData != null && playVideoData.isPlayed()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 活动页的选中项
	 * 
	 * @param position
	 *            选中的位置
	 */
	public void itemPositionClick(int position) {

		// Main selection handler; messages 186 and 191 go out on every tap, even a repeated tap on
		// the same window.
		currPage = mLiveViewPager.getCurrentItem();

		if (mHandler != null) {
			mHandler.sendEmptyMessage(186);
			mHandler.sendEmptyMessage(191);
		}

		oldCurrPosition = currPosition;
		currPageIndex = mLiveViewPager.getCurrPageIndex();
		currPosition = position;
		setSelectedVideoViewsBGColor();

		PlayVideoData playVideoData;
		// Audio, buttons and PTZ state are refreshed only when the selection actually moves.
		if (oldCurrPosition != currPosition) {
			// 释放老的焦点的声音
			playVideoData = mPlayVideoDataList.get(oldCurrPosition);
			// Live mode mutes the old window unconditionally; playback mutes it only when audio
			// was on, since only then was it unmuted.
			if (playVideoData.isUsed() && playVideoData.isPlayed()) {
				if (mPlayMode == 0) {
					// 始终静音
					mScDevice.liveMute(playVideoData.getDvrId(),
							playVideoData.getChannel(), -1);
				} else {
					if (isOpenAudio) {
						mScDevice.playMute(playVideoData.getDvrId(),
								playVideoData.getChannel(), -1);
					}
				}
			}

			// 处理暂停还是播放状态
			playVideoData = mPlayVideoDataList.get(currPosition);
			setPlayAndPauseBtn(playVideoData);

			// 将数据对象连同消息发送到消息处理函数去处理
			Message msg = mHandler.obtainMessage();
			msg.what = 183;
			msg.obj = playVideoData;
			mHandler.sendMessage(msg);

			if (playVideoData.isRecording()) {
				resetRecordBg(1, 0);
			} else {
				resetRecordBg(0, 0);
			}

			if (playVideoData != null && playVideoData.isUsed()) {

				String name = playVideoData.getDeviceName();
				int channel = playVideoData.getChannel();

				if (mDBhelper.isFavorite(name, channel)) {
					resetFavoriteBg(1, 0);
				} else {
					resetFavoriteBg(0, 0);
				}
			}
			
			// The new window gets the same audio and PTZ preset rules as in setSoundRefresh.
			if (playVideoData.isUsed()) {
				if (mPlayMode == 0) {
					int type = 0;
					if (LiveFragment.isOpenAudio == false) {
						type = -1;
					}

					mScDevice.liveMute(playVideoData.getDvrId(),
							playVideoData.getChannel(), type);

				} else {
					int speedIndex = playVideoData.getPlaySpeedIndex();
					if (isOpenAudio && speedIndex == 4) {
						mScDevice.playMute(playVideoData.getDvrId(),
								playVideoData.getChannel(), 0);
					}
				}
				PTZPresetData presetData = mScDevice.getPTZPresetParam(playVideoData.getDvrId(), AppUtil.channelToChannelMask(playVideoData.getChannel()));
				if(mHandler!= null){
					Message msg1 = mHandler.obtainMessage();
					msg1.obj = presetData;
					msg1.what = 189;
					mHandler.sendMessage(msg1);
				}
			} else {
				if(mHandler != null){
					Message msg1 = mHandler.obtainMessage();
					msg1.what = 190;
					mHandler.sendMessage(msg1);
				}
			}
			
		}

		// Runs on every tap: the side list highlights the selected device and channel when the
		// window is in use.
		playVideoData = mPlayVideoDataList.get(currPosition);

		if (playVideoData.isUsed()) {
			if (mExpandableListAdapter != null) {
				mExpandableListAdapter.setSelectPosition(
						playVideoData.getDeviceName(),
						playVideoData.getChannel());
			}
		}
		
		// The mode-specific message (216 in playback, 145 in live) reports the selected window in
		// arg1.
		if (mPlayMode == 1) {
			if (mHandler != null) {
				Message message = mHandler.obtainMessage(
						216, currPosition,
						0);
				mHandler.sendMessage(message);
			}
		} else{
			if(mHandler != null){
				Message message = mHandler.obtainMessage(
						145,
						currPosition, 0);
				mHandler.sendMessage(message);
			}
		}
	}

	/**
	 * 设置选中VIDEO的背景色
	 * 
	 */
	public void setSelectedVideoViewsBGColor() {
		((VideoViewerLayout) mDragGridViewAdapter.getItem(oldCurrPosition)).setBgColor(true);
		((VideoViewerLayout) mDragGridViewAdapter.getItem(currPosition)).setBgColor(false);
	}

	/**
	 * 当点中备选列表时，需要重置备选列表的的选中状态
	 * 
	 * @param name
	 *            选中的名称
	 * @param channel
	 *            选中的通道号
	 */
	public void selectDeviceItemBGColor(String name, int channel) {
		// Selects the first in-use window showing this device and channel through
		// itemPositionClick; name must not be null.
		int size = mPlayVideoDataList.size();
		for (int i = 0; i < size; i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			if (playVideoData.isUsed() && name.equals(playVideoData.getDeviceName())) {             
				if (channel == playVideoData.getChannel()) {
					itemPositionClick(i);
					break;
				}
			}
		}
	}

	/**
	 * 桌面拖动
	 * 
	 * @param isGroup
	 *            是否为多选标记
	 * @param count
	 *            桌面所展示的VIDEO总个数
	 */
	public int onViewDragging(boolean isGroup, int count) {
		// Group drops choose a grid from the channel count: live maps 0-1 to 1, 2-4 to 4 and
		// anything larger to 9, playback uses 4. The layout changes only when it differs from the
		// current one.
		if (isGroup) {
			int newCount = 1;
			if (mPlayMode == 0) {
				if (-1 < count && count <= 1) {
					newCount = 1;
				} else if (1 < count && count <= 4) {
					newCount = 4;
				} else if (4 < count && count <= 6) {
					newCount = 9;
				} else if (6 < count && count <= 9) {
					newCount = 9;
				} else if (9 < count && count <= 16) {
					newCount = 9;
				} else if (16 < count) {
					newCount = 9;
				}
			} else {
				newCount = 4;
			}

			if (mLiveViewPager.getmShowViews() != newCount) {
				selectedModeAndRefreshViews(newCount, true, false, false);
			}
		} else {
			// A single drop changes the grid only when every window of a non-36 layout is in use:
			// 1 becomes 4, and 4, 6, 8 and 16 become 9; with 9 windows the target equals the
			// current size and nothing changes.
			int livePlayCount = getUsedMiniViewCounts();
			if (mLiveViewPager.getmShowViews() != 36
					&& mLiveViewPager.getmShowViews() == livePlayCount) {
				int newCount = 1;
				if (mPlayMode == 0) {
					if (mLiveViewPager.getmShowViews() == 1) {
						newCount = 4;
					} else if (mLiveViewPager.getmShowViews() == 4) {
						newCount = 9;
					} else if (mLiveViewPager.getmShowViews() == 6) {
						newCount = 9;
					} else if (mLiveViewPager.getmShowViews() == 8) {
						newCount = 9;
					} else if (mLiveViewPager.getmShowViews() == 9) {
						newCount = 9;
					} else if (mLiveViewPager.getmShowViews() == 16) {
						newCount = 9;
					}
				} else {
					newCount = 4;
				}

				boolean isNotUsed1 = mLiveViewPager.getmShowViews() != newCount;
				if (isNotUsed1) {
					selectedModeAndRefreshViews(newCount, true, false, false);
				}
			}
		}
		return mLiveViewPager.getmShowViews();
	}

	/**
	 * 手指松开时,播放指定通道的视频
	 * 
	 * 
	 * @param name
	 *            移动到具体VIDEO 对应的设备名称
	 * @param channel
	 *            移动到具体VIDEO 对应的通道号
	 * @param count
	 *            拖动VIDEO 所展示VIDEO的总个数
	 * @param position
	 *            拖动的VIDEO 的展示VIDEO的位置 在个数为1
	 * @param isNotOnlyShowTime
	 *            是否真正播放视频，假如 没有拖到指定的VIDEO 则不实际播放视频
	 */
	public void onViewStopDragSync(String name, int channel, int count,
			int position, int type, boolean isNotOnlyShowTime) {

		// Sync-playback counterpart of onViewStopDrag; the device is used without a null check, so
		// name must be known.
		EyeHomeDevice eyeHomeDevice = mDevicesManager
				.getEyeHomeDeviceByDevName(name);
		// A device not logged in posts message 147 for the target window, or for each of count
		// windows from currPageIndex.
		if (!eyeHomeDevice.isLogined()) {
			if (mHandler != null) {
				if (count == 1) {
					Message msg = mHandler.obtainMessage();
					msg.what = 147;
					msg.arg1 = position;
					mHandler.sendMessage(msg);
				} else if (count > 1) {
					for (int i = 0; i < count; i++) {
						Message msg = mHandler.obtainMessage();
						msg.what = 147;
						msg.arg1 = currPageIndex + i;
						mHandler.sendMessage(msg);
					}
				}
			}
		} else {

			// Only a single-channel drop in sync mode does anything further.
			if (isSync) {
				if (count == 1) {
					// The drop target is written first, then countSyncPlay is set to the number of
					// played slots, so the group restarts once all of them are issued.
					stopExistLiveMiniView(name, channel, position);
					setPlayVideoData(name, eyeHomeDevice.getDvrId(), channel,
							position, isNotOnlyShowTime);
					setCountSyncPlay(getAllVideoViewPlayedCount());
					// stopPlayVideo(false) in sync mode stops the group and all four windows while
					// keeping their data.
					stopPlayVideo(false);
					if (mExpandableListAdapter != null) {
						mExpandableListAdapter.removeAllUsingDatas();
					}

					// 重新播放所有已播放的视频
					for (int i = 0; i < 4; i++) {
						// Every played window among the four is cleared of pause and drag marks
						// and restarted through onViewStopDrag.
						PlayVideoData playVideoData = mPlayVideoDataList.get(i);
						if (playVideoData.isPlayed()) {
							playVideoData.setPause(false);
							playVideoData.setProgressDrag(false);
							playVideoData.setProgressDragRun(false);
							onViewStopDrag(playVideoData.getDeviceName(),
									playVideoData.getChannel(), 1, i, -1, isNotOnlyShowTime);
						}
					}
				}
			}
		}
	}

	/**
	 * 手指松开时,播放指定通道的视频
	 * 
	 * 
	 * @param name
	 *            移动到具体VIDEO 对应的设备名称
	 * @param channel
	 *            移动到具体VIDEO 对应的通道号
	 * @param count
	 *            拖动VIDEO 所展示VIDEO的总个数
	 * @param position
	 *            拖动的VIDEO 的展示VIDEO的位置 在个数为1
	 * @param isNotOnlyShowTime
	 *            是否真正播放视频，假如 没有拖到指定的VIDEO 则不实际播放视频
	 */
	public void onViewStopDrag(String name, int channel, int count,
			int position, int type, boolean isNotOnlyShowTime) {
		// Main start entry; an unknown name yields null and nothing happens.
		EyeHomeDevice eyeHomeDevice = mDevicesManager
				.getEyeHomeDeviceByDevName(name);
		if(eyeHomeDevice!=null){
			int dvrId = eyeHomeDevice.getDvrId();
			// Not logged in: message 147 for position when count is 1, or for each window
			// currPageIndex to currPageIndex+count-1.
			if (!eyeHomeDevice.isLogined()) {
				if (mHandler != null) {
					if (count == 1) {
						Message msg = mHandler.obtainMessage();
						msg.what = 147;
						msg.arg1 = position;
						mHandler.sendMessage(msg);
					} else if (count > 1) {
						for (int i = 0; i < count; i++) {
							Message msg = mHandler.obtainMessage();
							msg.what = 147;
							msg.arg1 = currPageIndex + i;
							mHandler.sendMessage(msg);
						}
					}
				}
			} else {
	
				// isNotOnlyShowTime false skips all preparation and goes straight to playVoide
				// with the raw count and type.
				if (isNotOnlyShowTime) {
					// 根据设备对象信息设置指定通道播放码流类型
					int streamType = type;
					// On a device reporting zero-channel support the last channel, channelNum-1,
					// is forced to stream type 4.
					if (eyeHomeDevice.getLoginRsp() != null
							&& eyeHomeDevice.getLoginRsp().getZeroChFlag() == 1) {
						if (channel == eyeHomeDevice.getChannelNum() - 1) {
							streamType = 4;
						}
					}
	
					// count is clamped to the window total: 36 live, 4 playback.
					int liveCounts = count;
					if (mPlayMode == 0) {
						if (count > allWindowCount) {
							liveCounts = allWindowCount;
						}
					} else {
						if (count > 4) {
							liveCounts = 4;
						}
					}
					
					// The analog channel count matters only for device type 6 and feeds the
					// channel name shown while loading.
					int AnalogChNum = 0;
					if (eyeHomeDevice.getLoginRsp() != null
							&& AppUtil.getDeviceType(eyeHomeDevice) == 6) {
						AnalogChNum = eyeHomeDevice.getLoginRsp().getAnalogChNum();
					}
							
					PlayVideoData playVideoData;
					for (int index = 0; index < liveCounts; index++) {
						// Offline channels are skipped before any window is marked loading; for a
						// single drop the zero channel is exempt from the online check.
						if (eyeHomeDevice.getLoginRsp() != null
								&& eyeHomeDevice.getLoginRsp().getZeroChFlag() == 1) {
							// 需要支持0通道
							if (count == 1) {
								// 拖拽的时候为0通道的时候
								if (channel == (eyeHomeDevice.getChannelNum() - 1)) {
									// 需要支持
								} else {
									if (!mDevicesManager.checkChannleIsOnline(dvrId,
											channel)) {
										continue;
									}
								}
							} else {
								if (index == (eyeHomeDevice.getChannelNum() - 1)) {
									// 需要支持
								} else {
									if (!mDevicesManager.checkChannleIsOnline(dvrId,
											channel)) {
										continue;
									}
								}
							}
						} else {
	
							if (count == 1) {
								if (!mDevicesManager.checkChannleIsOnline(dvrId,
										channel)) {
									continue;
								}
							} else {
								if (!mDevicesManager.checkChannleIsOnline(dvrId,
										index)) {
									continue;
								}
							}
						}
	
						int pos;
						int channum;
						// A single channel goes to position, and another window already showing
						// that device and channel is stopped unless this slot is a reopen or
						// time-only. Several channels go to currPageIndex+index with channel
						// number index.
						if (liveCounts == 1) {
							pos = position;
							channum = channel;
							playVideoData = getPlayVideoData(pos);
	
							if (playVideoData != null
									&& !playVideoData.isReopen()
									&& playVideoData.isNotOnlyShowTime()
									&& liveCounts == 1) {
								stopExistLiveMiniView(name, channum, pos);
							}
	
						} else {
							pos = index + currPageIndex;
							channum = index;
							playVideoData = getPlayVideoData(pos);
						}
						// Each target slot is reset for a fresh start: push off, playCount 10,
						// loading on, drag and success flags off.
						playVideoData.setPush(false);
						playVideoData.setPlayCount(10);
						playVideoData.setLoading(true);
						playVideoData.setDragingTimeBar(false);
						playVideoData.setProgressDrag(false);
						playVideoData.setProgressDragRun(false);
						playVideoData.setPlaySuccessful(false);
						
						// Loading text is the device name, the channel name and the
						// request_start_play string; the replay button is hidden.
						StringBuffer channelInfo = new StringBuffer();
						channelInfo.append(name + " ");
						channelInfo.append(AppUtil.getChannelName(mContext, channum, eyeHomeDevice, AnalogChNum));
						channelInfo
								.append(" "
										+ mContext
												.getString(R.string.request_start_play));
	
						VideoViewerLayout vLayout = getVideoViewerLayout(pos);
						
						vLayout.getVideoViewer().loadingRefresh(-1, -1,
								channelInfo.toString());
						
						vLayout.getmReplayBtn().setVisibility(View.GONE);
					}
	
					// A multi-channel start stops and wipes every played real slot, so a target
					// window that was already playing is wiped too before playVoide fills it
					// again.
					if (count > 1) {
						// 需要去停止当前已经运行的视频
						if (isSync) {
							mScDevice.stopPlaySync(true);
						}
	
						for (int i = 0; i < mPlayVideoDataList.size(); i++) {
							playVideoData = getPlayVideoData(i);
							if (playVideoData.isPlayed()
									&& playVideoData.isNotOnlyShowTime()) {
								stopPlayVideoView(i, false, true, true);
							}
						}
	
						if (mExpandableListAdapter != null) {
							mExpandableListAdapter.removeAllUsingDatas();
						}
					}
					// 播放视频
					playVoide(name, channel, liveCounts, position, streamType,
							isNotOnlyShowTime);
				} else {
					playVoide(name, channel, count, position, type,
							isNotOnlyShowTime);
				}
				// Afterwards the favorite button follows the selected window and the pager's
				// screen count is set to the number of played slots.
				liveIsFavorite();
				setChannelPlayCount();
			}
		}
	}

	/**
	 * 重置当前为第一页
	 * 
	 */
	public void resetCurrViewPage() {
		if (currPage != 0) {
			mLiveViewPager.setCurrentItem(0);
		}
	}

	/**
	 * 检查是否可以操作相应的球
	 * 
	 * @return true:有权限可以操作
	 */
	public boolean checkChannelAuthorizedInPTZ() {
		boolean isHaveRight = false;
		// Rights are fetched fresh; when the fetch fails, the rights cached on the device from an
		// earlier fetch are used.
		PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
		if (playVideoData.isUsed()) {
			if (mLiveViewPager != null && currPosition != -1) {
				EyeHomeDevice eyeHomeDevice = mDevicesManager
						.getEyeHomeDeviceByDevName(playVideoData.getDeviceName());

				UserRightParam right = getUsrRight(playVideoData.getDvrId());
                if (right != null) {
                    eyeHomeDevice.setUsrRight(right);
                    // No PTZ right at all: message 106 and false.
                    if (right.UserPtzControl == 0) {
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(106);
                        }
                        return isHaveRight;
                    }
                }

                long num;
                // Channels 33 to 63 are checked against the first extended mask, others against
                // the basic mask; a denial posts 107.
                if (playVideoData.getChannel() > 32 && playVideoData.getChannel() < 64) {
                    // 判断扩展通道的权限
                    num = eyeHomeDevice.getUsrRight().PtzControlChannelEX[0];
                } else {
                    num = eyeHomeDevice.getUsrRight().PtzControlChannel;
                }

                if (eyeHomeDevice.getUsrRight() != null
                        && AppUtil.checkChannelRight(num, playVideoData.getChannel())) {
                    isHaveRight = true;
                } else {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(107);
                    }
                }
			}
		}

		return isHaveRight;
	}

	/**
	 * 对相应的球进行操作
	 * 
	 * */
	public void operateDirection(int id, int spOrpo, int flag) {

		// Dispatches a PTZ button id to the matching controller call for the selected in-use
		// window, passing spOrpo and flag through. Zoom, focus and iris accept both normal and
		// full-screen ids; arrows and auto scan accept only the normal ones.
		PlayVideoData playVideoData = getPlayVideoData(currPosition);

		if (playVideoData != null && playVideoData.isUsed()) {
			int dvrId = playVideoData.getDvrId();
			int channel = playVideoData.getChannel();
			// 变焦
			if (id == R.id.ptz_tool_zoom_down
					|| id == R.id.full_ptz_tool_zoom_down) {// 变焦远
				mPtzController.cameraZoomout(dvrId, channel, spOrpo, flag);
			} else if (id == R.id.ptz_tool_zoom_up
					|| id == R.id.full_ptz_tool_zoom_up) { // 变焦近
				mPtzController.cameraZoomin(dvrId, channel, spOrpo, flag);
			} else if (id == R.id.ptz_tool_focus_down
					|| id == R.id.full_ptz_tool_focus_down) {// 聚焦远
				mPtzController.cameraFocusFar(dvrId, channel, spOrpo, flag);
			} else if (id == R.id.ptz_tool_focus_up
					|| id == R.id.full_ptz_tool_focus_up) { // 聚焦近
				mPtzController.cameraFocusNear(dvrId, channel, spOrpo, flag);
			} else if (id == R.id.ptz_tool_iris_down
					|| id == R.id.full_ptz_tool_iris_down) {// 光圈关
				mPtzController.cameraIrisClose(dvrId, channel, spOrpo, flag);
			} else if (id == R.id.ptz_tool_iris_up
					|| id == R.id.full_ptz_tool_iris_up) { // 光圈开
				mPtzController.cameraIrisOpen(dvrId, channel, spOrpo, flag);

			} else if (id == R.id.ptz_tool_arrow_right) { // 方向右
				mPtzController.directionRight(dvrId, channel, spOrpo, flag);
			} else if (id == R.id.ptz_tool_arrow_right_down) { // 方向右下
				mPtzController.directionRightDown(dvrId, channel, spOrpo, flag);
			} else if (id == R.id.ptz_tool_arrow_right_up) { // 方向右上
				mPtzController.directionRightUp(dvrId, channel, spOrpo, flag);
			} else if (id == R.id.ptz_tool_arrow_left) { // 方向左
				mPtzController.directionLeft(dvrId, channel, spOrpo, flag);
			} else if (id == R.id.ptz_tool_arrow_left_down) { // 方向左下
				mPtzController.directionLeftDown(dvrId, channel, spOrpo, flag);
			} else if (id == R.id.ptz_tool_arrow_left_up) { // 方向左上
				mPtzController.directionLeftUp(dvrId, channel, spOrpo, flag);
			} else if (id == R.id.ptz_tool_arrow_down) { // 方向下
				mPtzController.directionDown(dvrId, channel, spOrpo, flag);
			} else if (id == R.id.ptz_tool_arrow_up) { // 方向上
				mPtzController.directionUp(dvrId, channel, spOrpo, flag);
			} else if (id == R.id.ptz_tool_revolve_imageview) {// 自动扫描
				mPtzController.directionAutoScan(dvrId, channel, spOrpo, flag);
				// Auto scan with flag 0 marks scanning on; any other flag marks it off.
				if (flag == 0) {
					isdirectionAutoScan = true;
				} else {
					isdirectionAutoScan = false;
				}
			}
		}
	}

	/**
	 * 获取是否正在自动扫描
	 * 
	 */
	public boolean getDirectionAutoScan() {
		return isdirectionAutoScan;
	}

	/**
	 * 对相应的球进行预置点操作
	 * 
	 * @param flag
	 * */
	public int operatePrePoint(int id, int set, int point, int flag) {
		// Returns the controller's result for a preset button id, or -1 when no window is in use
		// or the id is not a preset button.
		int ret = -1;
		PlayVideoData playVideoData = getPlayVideoData(currPosition);
		if (playVideoData != null && playVideoData.isUsed()) {
			int dvrId = playVideoData.getDvrId();
			int channel = playVideoData.getChannel();
			// 预置点
			if (id == R.id.ptzset_set || id == R.id.ptzset_call
					|| id == R.id.ptzset_del || id == R.id.full_ptzset_call
					|| id == R.id.full_ptzset_del || id == R.id.full_ptzset_set) {
				ret = mPtzController.presetPoint(dvrId, channel, set, point,
						flag);
			}
		}

		return ret;
	}

	// true需要去升级密码
	private boolean checkUpdataPasswd(final String name, final int channel,
			final int count, final int position,
			final EyeHomeDevice eyeHomeDevice, int dvrId,
			final boolean isNotOnlyShowTime) {
		// Returns false, so playVoide goes on to start playback without a password step.
		return false;
	}

    public UserRightParam getUsrRight(int dvrId) {
        // Fills a new rights object through the SDK; a negative return, or no SDK object, yields
        // null.
        UserRightParam param = null;
        if (mScDevice != null) {
            UserRightParam userRight = new UserRightParam();
            int ret = mScDevice.getUserRight(dvrId, userRight);
            if (ret >= 0) {
                param = userRight;
            }
        }

        return param;
    }
	
	private void playVoide(String name, int channel, int count, int position,
			int type, boolean isNotOnlyShowTime) {
		// Needs a device with dvrId above 0; otherwise nothing starts and no message is posted.
		EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDevName(name);
		int dvrId = eyeHomeDevice.getDvrId();
		
		if (dvrId > 0) {
			//检查密码
			if (!checkUpdataPasswd(name, channel, count, position,
					eyeHomeDevice, dvrId, isNotOnlyShowTime)) {
				// Single channel: playback starts unconditionally, live only when the channel is
				// online.
				if (count == 1) {
					if (mPlayMode == 1) {
						startPlayVideo(name, channel, position, dvrId,
								eyeHomeDevice, type, isNotOnlyShowTime);
					} else {
						if (mDevicesManager.checkChannleIsOnline(dvrId, channel)) {
							startPlayVideo(name, channel, position, dvrId,
									eyeHomeDevice, type, isNotOnlyShowTime);
						}
					}
				} else if (count > 1) {
					// Several channels: channel i normally goes to window currPageIndex+i, with
					// offline channels skipped in live mode.
					for (int i = 0; i < count; i++) {
						if (mPlayMode == 1) {
							startPlayVideo(name, i, i + currPageIndex, dvrId,
									eyeHomeDevice, type, isNotOnlyShowTime);
						} else {
							// Live with zero-channel support and the zero channel not open: the
							// last channel takes window 0 with stream 4 and the others shift up
							// one. With count 5, channels 0-3 go to windows 1-4 and channel 4 to
							// window 0, whatever currPageIndex is.
							if (eyeHomeDevice.getLoginRsp() != null
									&& eyeHomeDevice.getLoginRsp()
											.getZeroChFlag() == 1
									&& !eyeHomeDevice.getLoginRsp()
											.isOpenOrCloseZeroChannel()) {
								if (i == (count - 1)) {
									// 不检查
									startPlayVideo(name, i, 0, dvrId,
											eyeHomeDevice,
											4,
											isNotOnlyShowTime);
								} else {
									if (mDevicesManager.checkChannleIsOnline(
											dvrId, i)) {
										startPlayVideo(name, i, i + 1, dvrId,
												eyeHomeDevice, type,
												isNotOnlyShowTime);
									}
								}
							} else {
								if (mDevicesManager
										.checkChannleIsOnline(dvrId, i)) {
									startPlayVideo(name, i, i + currPageIndex,
											dvrId, eyeHomeDevice, type,
											isNotOnlyShowTime);
								}
							}
						}
					}
				}
				// The denial latches are cleared after the whole batch, so each batch reports at
				// most one 106 and one 107.
				isHaveOneChannelNoRight = false;
				isPopUserAuthorizedToast = false;
			}
		}
	}

	/**
	 * 去播放视频，播放命令会时间比较长，需要开启子线程进行播放
	 * 
	 * @param name
	 *            设备名称
	 * @param channel
	 *            设备通道
	 * @param position
	 *            当前通道对应的视频 VIDEO 位置
	 * @param dvrId
	 *            当前 硬盘录像机的ID
	 * @param eyeHomeDevice
	 *            当前通道所对应的数据封装对象
	 * @param type
	 *            当前所播放视频 码流的类型
	 * @param isNotOnlyShowTime
	 *            是否真正播放视频
	 */
	private void startPlayVideo(final String name, final int channel,
			final int position, final int dvrId,
			final EyeHomeDevice eyeHomeDevice, final int type,
			final boolean isNotOnlyShowTime) {
		// The window's previous device and channel leave the side list's in-use set first.
		final PlayVideoData playVideoData = getPlayVideoData(position);
        if (playVideoData.isUsed() && mExpandableListAdapter != null) {
			mExpandableListAdapter.removeInUsingData(
					playVideoData.getDeviceName(), playVideoData.getChannel());
		}

		UserRightParam right;
        boolean isHasRight = true;
        int count = 0;
        right = getUsrRight(dvrId);

        // Rights are fetched before the loop and again on each of up to ten passes while the
        // result is null. A pass that has rights always ends in a return, so the body never
        // completes twice with rights present; if every fetch fails, control reaches the failure
        // report at the end.
        while(count != 10) {
            count++;
            if (right == null) {
                right = getUsrRight(dvrId);
                continue;
            }

            eyeHomeDevice.setUsrRight(right);

            // Lacking the general preview right marks the whole attempt as denied.
            if (right.UserPreview == 0) {
                isHasRight = false;
            }

            // A live denial empties the window without an SDK stop, posts 106 once per batch,
            // removes one member from a sync group and lets playSync decide about the rest.
            if (mPlayMode == 0) {
                if (!isHasRight) {
                    stopPlayVideoView(position, false, false, true);
                    if (mHandler != null && !isPopUserAuthorizedToast) {
                        mHandler.sendEmptyMessage(106);
                    }
                    isPopUserAuthorizedToast = true;
                    if (isSync) {
                        countSyncPlay--;
                    }
                    playSync(isNotOnlyShowTime);
                    return;
                } else {
                    // Per-channel preview check: channels 33 to 63 use the first extended mask; a
                    // denial posts 107 once per batch and empties the window.
                    long num;
                    if (channel > 32 && channel < 64) {
                        // 判断扩展通道的权限
                        num = eyeHomeDevice.getUsrRight().PreviewChannelEX[0];
                    } else {
                        num = eyeHomeDevice.getUsrRight().PreviewChannel;
                    }

                    if (!AppUtil.checkChannelRight(num, channel)) {
                        stopPlayVideoView(position, false, false, true);
                        if (mHandler != null && !isHaveOneChannelNoRight) {
                            mHandler.sendEmptyMessage(107);
                        }
                        isHaveOneChannelNoRight = true;
                        if (isSync) {
                            countSyncPlay--;
                        }
                        playSync(isNotOnlyShowTime);
                        return;
                    }
                }
            } else {
                // 回放
                if (right.UserPlayBack == 0) {
                    // Without the playback right the window is emptied, as in live mode.
                    stopPlayVideoView(position, false, false, true);
                    if (mHandler != null && !isPopUserAuthorizedToast) {
                        mHandler.sendEmptyMessage(106);
                    }
                    isPopUserAuthorizedToast = true;
                    if (isSync) {
                        countSyncPlay--;
                    }
                    playSync(isNotOnlyShowTime);
                    return;
                } else {
                    // Playback checks the playback masks in the same way.
                    long num;
                    if (channel > 32 && channel < 64) {
                        num = eyeHomeDevice.getUsrRight().PlayBackChannelEX[0];
                    } else {
                        num = eyeHomeDevice.getUsrRight().PlayBackChannel;
                    }
                    if (!AppUtil.checkChannelRight(num, channel)) {
                        stopPlayVideoView(position, false, false, true);
                        if (mHandler != null && !isHaveOneChannelNoRight) {
                            mHandler.sendEmptyMessage(107);
                        }
                        isHaveOneChannelNoRight = true;
                        if (isSync) {
                            countSyncPlay--;
                        }
                        playSync(isNotOnlyShowTime);
                        return;
                    }
                }
            }

            // Recording on the selected window stops before its stream is replaced.
            if (isNotOnlyShowTime && currPosition == position && playVideoData.isRecording()) {
                stopRecord(playVideoData);
            }

            // Whatever the slot was playing is stopped before setPlayVideoData overwrites its
            // identity.
            if (isNotOnlyShowTime && playVideoData.isUsed()) {
                if (mPlayMode == 0) {
                    mScDevice.liveStop(playVideoData.getDvrId(), playVideoData.getChannel());
                } else {
                    mScDevice.playStop(playVideoData.getDvrId(), playVideoData.getChannel(), isSync);
                }
            }

            setPlayVideoData(name, dvrId, channel, position, isNotOnlyShowTime);

            // A pending push is attached only to window 0 and consumed there.
            if (isNotOnlyShowTime && position == 0 && isPush) {
                playVideoData.setPush(true);
                isPush = false;
            }
            // 需要启动子线程
            new Thread() {
                @Override
                public void run() {
                    // Worker thread making up to ten attempts, each of which starts, waits or
                    // gives up.
                    int count = 0;
                    int devType = -1;
                    if (eyeHomeDevice.getLoginRsp() != null) {
                        devType = AppUtil.getDeviceType(eyeHomeDevice);
                    }

                    while (true) {
                        // After ten attempts a real start reports failure with message 147 for the
                        // window and shrinks the sync group.
                        if (count == 10) {
                            // 多次尝试后仍未能播放
                            if (isNotOnlyShowTime && mHandler != null) {
                                Message msg = mHandler.obtainMessage();
                                msg.what = 147;
                                msg.arg1 = position;
                                mHandler.sendMessage(msg);
                                if (isSync) {
                                    countSyncPlay--;
                                }
                                playSync(isNotOnlyShowTime);
                            }
                            break;
                        }
                        count++;
                        // Device types 6 and 1 need a non-empty channel status list before
                        // starting; until then each attempt is spent without waiting.
                        if (eyeHomeDevice.isLogined()) {
                            if (mPlayMode == 0) {
                                if (devType != -1) {
                                } else {
                                    devType = AppUtil.getDeviceType(eyeHomeDevice);
                                }
                                if ((devType == 6 || devType == 1) && eyeHomeDevice.getChnStatusList().size() <= 0) {
                                    continue;
                                }
                                
                                // A new flag time marks this start; SDK replies carry it back, and
                                // replies bearing an older flag no longer match the slot.
                                playVideoData.setFlag(System.currentTimeMillis());
                                // 实况
                                // 需要去判断是否是0 通道，是否是支持 0通道，是否是0通道的数据
                                int streamType;
                                // The zero channel here is the one equal to the login response's
                                // channel count; it streams with type 4, and a type of -1 becomes
                                // 1.
                                if (eyeHomeDevice.getLoginRsp() != null
                                        && eyeHomeDevice.getLoginRsp().getZeroChFlag() == 1
                                        && channel == eyeHomeDevice.getLoginRsp()
                                                .getChannelNum()) {
                                    // 需要支持0通道
                                    streamType = 4;
                                } else {
                                    streamType = type;
                                }

                                if (streamType == -1) {
                                    streamType = 1;
                                }

                                // The chosen stream type is stored so page-change restarts reuse
                                // it.
                                mScDevice.liveStart(dvrId, channel, streamType, playVideoData.getFlag());
                                playVideoData.setStreamType(streamType);
                            } else {
                                // Playback does not start here; message 214 for the window is
                                // posted one second later.
                                if (mHandler != null) {
                                    // 回放
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 214;
                                    msg.arg1 = position;
                                    mHandler.sendMessageDelayed(msg, 1000);
                                }
                            }
                        } else {
                            // 未登陆成功
                            if (playVideoData.isUsed()) {
                                try {
                                    sleep(500);
                                    continue;
                                } catch (InterruptedException e) {
                                    continue;
                                }
                            }
                        }
                        break;
                    }
                    super.run();
                }
            }.start();
            return;
        }

        // Reached only when rights could not be fetched: the window is reported failed and the
        // sync group shrinks by one.
        if (isNotOnlyShowTime && mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = 147;
            msg.arg1 = position;
            mHandler.sendMessage(msg);
        }

        if (isSync) {
            countSyncPlay--;
        }
        playSync(isNotOnlyShowTime);
    }

	/**
	 * 通过 公历日期去查找 时间段
	 * 
	 * @param position
	 *            当前查看的VIDEO 位置
	 * 
	 */
	public void searchDay(int position, int year, int month, int day) {
		// The previous date is kept so startPlayVideo can tell whether the day changed; a new flag
		// tags this request, and searchDayDetail treats replies with another flag as stale.
		PlayVideoData playVideoData = getPlayVideoData(position);
		playVideoData.setOldYear(playVideoData.getYear());
		playVideoData.setOldMonth(playVideoData.getMonth());
		playVideoData.setOldDay(playVideoData.getDay());

		playVideoData.setYear(year);
		playVideoData.setMonth(month);
		playVideoData.setDay(day);

		playVideoData.setFlag(System.currentTimeMillis());
		playVideoData.setPlaySearchChannelDay(true);
		mScDevice.searchDay(playVideoData.getDvrId(),
				playVideoData.getChannel(), year, month, day, 255,
				playVideoData.getFlag());
	}

	/**
	 * 处理播放失败的
	 * 
	 * @param object
	 * @param isLoading
	 *            true 刷新为loading状态
	 */
	public void processPlayVideoViewFail(PlayVideoData object, boolean isLoading) {
		// Slot lookup by dvrId, channel and flag; a failure report for an older start finds no
		// slot and is ignored.
		int position = getPlayVideoDataPos(object.getDvrId(),
				object.getChannel(), object.getFlag());

		if (position != -1) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(position);

			VideoViewerLayout vLayout = getVideoViewerLayout(position);
			EyeHomeDevice dev = mDevicesManager
					.getEyeHomeDeviceByDvrID(object.getDvrId());
			StringBuffer channelInfo = new StringBuffer();
			int AnalogChNum = 0;
			int channel = object.getChannel();
			if (dev.getLoginRsp() != null) {
				if(AppUtil.getDeviceType(dev) == 6)
					AnalogChNum = dev.getLoginRsp().getAnalogChNum();
			}

			channelInfo.append(object.getDeviceName() + " ");
			channelInfo.append(AppUtil.getChannelName(mContext, channel, dev, AnalogChNum));
			channelInfo
					.append(" " + mContext.getString(R.string.request_start_play));

			// With isLoading true the slot stays loading and in use, so the window keeps its
			// loading text; false clears it to stopped and unused while keeping device and
			// channel. No SDK stop is sent.
			playVideoData.setLoading(isLoading);
			vLayout.getVideoViewer().loadingRefresh(object.getDvrId(),
					object.getChannel(), channelInfo.toString());

			vLayout.getmReplayBtn().setVisibility(View.GONE);

			resetLiveMiniView(position, false, false, isLoading);
		}
	}

	/**
	 * 去处理播放VIDEO 成功的 业务逻辑
	 * 
	 * @param object
	 */
	public void processPlayVideoViewSuccessful(PlayVideoData object) {

		// Duplicate success reports are absorbed: the first sets play-successful and later ones
		// return at once, until resetLiveMiniView clears the flag.
		int position = getPlayVideoDataPos(object.getDvrId(),
				object.getChannel(), object.getFlag());
		if (position != -1) {
			PlayVideoData playVideoData = getPlayVideoData(position);

			// A slot already stopped by the user ignores a late success report.
			if (playVideoData.isUsed()) {
				if (playVideoData.isPlaySuccessful()) {
					return;
				}

				playVideoData.setPlaySuccessful(true);

				if (playVideoData != null) {
					// For the selected window the audio follows LiveFragment.isOpenAudio in live
					// mode, and the side list highlights it.
					if (position == currPosition) {
						int type = 0;
						if (mPlayMode == 0 && LiveFragment.isOpenAudio == false) {
							type = -1;
						}

						mScDevice.liveMute(playVideoData.getDvrId(),
								playVideoData.getChannel(), type);
						if (mExpandableListAdapter != null) {

							mExpandableListAdapter.setSelectPosition(
									playVideoData.getDeviceName(),
									playVideoData.getChannel());
						}
					}

					EyeHomeDevice eyeHomeDevice = mDevicesManager
							.getEyeHomeDeviceByDvrID(object.getDvrId());
					StringBuffer channelInfo = new StringBuffer();
					int AnalogChNum = 0;
					int channel = object.getChannel();
					if (eyeHomeDevice.getLoginRsp() != null) {
						if(AppUtil.getDeviceType(eyeHomeDevice) == 6)
							AnalogChNum = eyeHomeDevice.getLoginRsp().getAnalogChNum();
					}
					channelInfo.append(object.getDeviceName() + " ");
					channelInfo.append(AppUtil.getChannelName(mContext, channel, eyeHomeDevice, AnalogChNum));

					String currPlayContent = channelInfo.toString();

					// On zero-channel devices the last channel, channelNum-1, is titled 'Zero
					// Channel' in live mode.
					int zeroChannel = eyeHomeDevice.getChannelNum() - 1;

					final VideoViewerLayout videoViewerLayout = getVideoViewerLayout(position);
					if (eyeHomeDevice.getLoginRsp() != null
							&& eyeHomeDevice.getLoginRsp().getZeroChFlag() == 1) {
						if (object.getChannel() == zeroChannel
								&& mPlayMode == 0) {
							videoViewerLayout.getVideoViewer().playRefresh(
									object.getDvrId(), object.getChannel(),
									"Zero Channel");
						} else {
							videoViewerLayout.getVideoViewer().playRefresh(
									object.getDvrId(), object.getChannel(),
									currPlayContent);
						}
					} else {
						videoViewerLayout.getVideoViewer().playRefresh(
								object.getDvrId(), object.getChannel(),
								currPlayContent);
					}
					
					//判断是否打开定时器
					if(eyeHomeDevice.getP2pConnectStatus() == PlayInfo.NetTypeP2PRelay.getValue()){
						// A relay connection starts the window's countdown timer.
						startCountDownTimer(eyeHomeDevice, playVideoData, videoViewerLayout.getVideoViewer(), position);
					}
				}

				// Loading and stop are cleared and the channel joins the in-use set only after the
				// view has been titled.
				if (playVideoData.isLoading()) {
					playVideoData.setLoading(false);
				}

				if (playVideoData.isStop()) {
					playVideoData.setStop(false);
				}

				if (mExpandableListAdapter != null) {
					mExpandableListAdapter.addInUsingData(
							playVideoData.getDeviceName(), object.getChannel());
				}

				if (currPosition == position) {
					setPlayAndPauseBtn(playVideoData);
				}
			}
		}
	}

	/**
	 * 设置视频到需要显示的VIDEO 数据中
	 * 
	 * @param dvrId
	 *            要设置的硬盘录像机ID
	 * @param channel
	 *            要设置的通道
	 * @param viewid
	 *            要播放到的VIDEO 位置
	 * @param isNotOnlyShowTime
	 *            是否只是显示标记
	 */
	private void setPlayVideoData(String name, int dvrId, int channel,
			int viewid, boolean isNotOnlyShowTime) {
		// The old dvrId and channel are saved before overwriting so startPlayVideo can detect a
		// changed channel. A time-only slot becomes played but not used and keeps its pause flag.
		PlayVideoData playVideoData = mPlayVideoDataList.get(viewid);
		playVideoData.setOldChannel(playVideoData.getChannel());
		playVideoData.setOldDvrId(playVideoData.getDvrId());
		if (isNotOnlyShowTime) {
			playVideoData.setUsed(true);
		}
		playVideoData.setPlayed(true);

		playVideoData.setDvrId(dvrId);
		playVideoData.setDeviceName(name);
		playVideoData.setChannel(channel);
		playVideoData.setSingleFrame(false);
		if (isNotOnlyShowTime) {
			playVideoData.setPause(false);
		}
		playVideoData.setNotOnlyShowTime(isNotOnlyShowTime);
	}

	/**
	 * 停止相同通道已经在播放的视频
	 * 
	 * @param name
	 *            设备名称
	 * @param channel
	 *            设备通道
	 * @param position
	 *            视频 Vidio 位置
	 */
	private void stopExistLiveMiniView(String name, int channel, int position) {
		int size = mPlayVideoDataList.size();

		// The sync group is stopped even when no duplicate turns up.
		if (isSync) {
			mScDevice.stopPlaySync(true);
		}

		// At most one other window with the same device and channel is stopped and wiped; the
		// target position itself is skipped.
		for (int i = 0; i < size; i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			if (position == i) {
				continue;
			} else if (name.equals(playVideoData.getDeviceName())) {
				if (channel == playVideoData.getChannel()) {
					stopPlayVideoView(i, false, true, true);
					if (mPlayMode == 1) {
						mTimeBarsLayout.buildDefaultTimeBarbyPos(i);
					}
					break;
				}
			}
		}
	}

	/**
	 * 根据列表长度，计算正在播放通道数量
	 * 
	 * @return
	 */
	public int getUsedMiniViewCounts() {
		// Counts in-use windows among all of them: 36 live, 4 in playback.
		int count = mPlayVideoDataList.size();
		int usingCount = 0;
		for (int i = 0; i < count; i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			if (playVideoData.isUsed()) {
				usingCount++;
			}
		}

		return usingCount;
	}

	/**
	 * 停止中转模式下通道 定时器开启的停止视频播放 被回调调用去停止视频的调用方法
	 * 
	 * @param ddnsid
	 */
	public void stopRelayPlayVideoInTask(String ddnsid) {
		// Runs when a relay stop task fires. It walks 36 indices, but getPlayVideoData returns
		// null past the list end, so in playback only the four slots are checked; each played
		// window on that ddnsid is stopped and wiped, then the task is removed.
		for (int i = 0; i < allWindowCount; i++) {
			PlayVideoData playVideoData = getPlayVideoData(i);
			if (playVideoData != null && playVideoData.isPlayed()) {
				EyeHomeDevice eyeHomeDevice = mDevicesManager
						.getEyeHomeDeviceByDevName(playVideoData
								.getDeviceName());

				if (eyeHomeDevice.getDdnsid().equals(ddnsid)) {
					stopPlayVideoView(i, false, true, true);
				}
			}
		}

		removeRelayPlayTimerTask(ddnsid);
	}

	/**
	 * 清空开启的定时器列表
	 * 
	 * */
	public void clearRelayPlayTimerTaskList() {
		mTimerTaskManager.clearTimerTask();
	}

	/**
	 * 获得当前正在播放指定设备的VIDEO的个数
	 * 
	 * @param name
	 *            获得那个设备的信息
	 * @return 获取到的指定设备的VIDEO个数
	 */
	public int getLiveMiniViewByName(String name) {
		// Counts slots whose stored device name matches ignoring case, whatever their play state;
		// name must not be null.
		int count = mPlayVideoDataList.size();

		int pos = 0;
		for (int i = 0; i < count; i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			if (name.equalsIgnoreCase(playVideoData.getDeviceName())) {
				pos++;
			}
		}
		return pos;
	}

	/***
	 * 检查所有VIDEO 是否是播放状态
	 * 
	 * @return true播放，fasle不播放
	 */
	public boolean checkAllVideoViewIsPlayed() {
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
	 * 检查所有需要需要VIDEO 正在播放时间条寻址
	 * 
	 * @return true正在等待所有视频时间条寻址，fasle不需要等待所有的时间条寻址
	 */
	public boolean checkAllVideoViewIsSearchChannelDay() {
		int size = mPlayVideoDataList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isPlaySearchChannelDay()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 检查所有VIDEO 是否是播放状态
	 * 
	 * @return true播放，fasle不播放
	 */
	public boolean checkAllVideoViewIsPlayedByDvrId(int dvrId) {
		int size = mPlayVideoDataList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isPlayed() && playVideoData.getDvrId() == dvrId) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 检查所有VIDEO 是否停在时间条被手指拖动的状态
	 * 
	 * @return true没有，fasle有
	 */
	public boolean checkAllVideoViewIsDragingTimeBarStop() {
		// True when no slot is dragging its time bar, also for an empty list.
		int size = mPlayVideoDataList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isDragingTimeBar()) {
					return false;
				}
			}
			return true;
		}
		return true;
	}

	/**
	 * 获取全部已播放视频通道数量
	 * 
	 * 
	 */
	public int getAllVideoViewPlayedCount() {
		int count = 0;
		int size = mPlayVideoDataList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isPlayed()) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * 获取全部正在使用的视频通道数量
	 * 
	 * 
	 * @return
	 */
	public int getAllVideoViewUsedCount() {
		int count = 0;
		int size = mPlayVideoDataList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isUsed()) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * 检查所有VIDEO 是否是暂停状态
	 * 
	 * @return true存在暂停，fasle不存在暂停
	 */
	private boolean checkAllVideoViewIsPause() {
		int size = mPlayVideoDataList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isPause()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 检查所有VIDEO 是否是在使用的状态
	 * 
	 * @return true存在，fasle不存在
	 */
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
	 * 检查弹出选项窗体切换 PTZ 的时候 选中的VIDEO 是否正在使用
	 * 
	 * @return true是，fasle否
	 */
	public boolean checkSelectViewIsUsed() {
		PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
		return playVideoData != null && playVideoData.isUsed();
	}

	/**
	 * 获取所有已播放视频的信息
	 * 
	 * @return 以 通道:设备名称:是否播放:位置; 拼接的字符串
	 */
	private String getAllPlayedInfo() {
		int size = mPlayVideoDataList.size();
		StringBuffer data = new StringBuffer();
		for (int i = 0; i < size; i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			// 已播放且未暂停
			if (playVideoData.isPlayed() && !playVideoData.isPause()) {
				// Each played, unpaused slot adds 'channel:name:true:index;', e.g.
				// '3:cam1:true:0;5:cam1:true:1;'; restoreLiveStatus reads fields 0 to 3 back.
				data.append(playVideoData.getChannel() + ":");
				data.append(playVideoData.getDeviceName() + ":");
				data.append(playVideoData.isPlayed() + ":");
				data.append(i + ";");
			}
		}

		return data.toString().trim();
	}

	/**
	 * 根据位置获取存在的VIDEO 的数据对象
	 * 
	 * @param position
	 *            位置
	 * @return VIDEO DATA
	 */
	public PlayVideoData getPlayVideoData(int position) {
		// Null for positions outside the list, which callers must be ready for.
		return (mPlayVideoDataList.size() > position && position >= 0) ? mPlayVideoDataList.get(position) : null;
	}

	/**
	 * 精准获取 一个 VIDEO Data里的数据对象
	 * 
	 * @param dvrId
	 *            硬盘录像机ID
	 * @param channel
	 *            通道
	 * @param flag
	 *            实例化的标志
	 * @return playVideoData 如果找到就返回对应的对象，假如没有找到，返回空
	 */
	public PlayVideoData getPlayVideoData(int dvrId, int channel, long flag) {
		// The flag tells successive starts of the same channel apart; the first slot matching all
		// three keys is returned.
		int size = mPlayVideoDataList.size();
		for (int i = 0; i < size; i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			if (dvrId == playVideoData.getDvrId()
					&& channel == playVideoData.getChannel()
					&& flag == playVideoData.getFlag()) {
				return playVideoData;
			}
		}
		return null;
	}

	/**
	 * 获取 一个 VIDEO Data里的数据对象
	 * 
	 * @param dvrId
	 *            硬盘录像机ID
	 * @param channel
	 *            通道
	 * @return playVideoData 如果找到就返回对应的对象，假如没有找到，返回空
	 */
	public PlayVideoData getPlayVideoData(int dvrId, int channel) {
		// Ignores the flag; searchDayDetail uses it and compares flags itself.
		int size = mPlayVideoDataList.size();
		for (int i = 0; i < size; i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			if (dvrId == playVideoData.getDvrId()
					&& channel == playVideoData.getChannel()) {
				return playVideoData;
			}
		}
		return null;
	}

	/**
	 * 精准获取 一个 VIDEO Data里的数据对象
	 * 
	 * @param dvrId
	 *            硬盘录像机ID
	 * @param channel
	 *            通道
	 * @param flag
	 *            实例化的标志
	 * @return playVideoData 如果找到就返回 播放数据对象得位置。假如没有找到，返回 -1
	 */
	public int getPlayVideoDataPos(int dvrId, int channel, long flag) {
		// -1 when no slot matches, including a reply carrying an outdated flag.
		int size = mPlayVideoDataList.size();
		for (int i = 0; i < size; i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			if (dvrId == playVideoData.getDvrId()
					&& channel == playVideoData.getChannel()
					&& flag == playVideoData.getFlag()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 通知一个VIDEO 视频画面更新
	 * 
	 * @param dvrId
	 *            硬盘录像机ID
	 * @param channel
	 *            通道
	 * @param flag
	 *            通道的实例化标志
	 */
	@Override
	public void viewUpdate(int dvrId, int channel, long flag) {
		// Only posts message 109 with a key-carrying PlayVideoData, so the work happens on the
		// handler's thread.
		if (mHandler != null) {
			Message m = mHandler.obtainMessage();
			m.what = 109;
			m.obj = new PlayVideoData(dvrId, channel, flag);
			mHandler.sendMessage(m);
		}
	}

	/**
	 * 回调 方法通知VIDEO 视频播放消息
	 * 
	 * 
	 * @param type
	 *            消息的类型
	 * @param data
	 *            消息的内容
	 * @param reserve
	 *            预留
	 * @param dvrId
	 *            硬盘录像机ID
	 * @param channel
	 *            通道
	 * @param time
	 *            通道的实例化标志
	 */
	@Override
	public void viewInfoUpdate(int type, int data, int reserve, int dvrId,
			int channel, long time) {
		// Type 1 is a live status and type 2 a playback status; both are mapped to message codes
		// by the helpers below.
		if (type == 1) {
			// 实况消息
			processPreviewAction(type, data, reserve, dvrId, channel, time);
		} else if (type == 2) {
			// 播放状态信息回调
			processPlayRecordAction(type, data, reserve, dvrId, channel, time);
		} else if (type == PlayInfo.NetMsgSearchDayDone.getValue()
				&& mPlayMode == 1) {
			// 单天时间条寻址结束。
			if (mHandler != null) {
				// Day-search completion in playback is posted as 218 after a one-second delay.
				Message msg = mHandler.obtainMessage();
				msg.what = 218;
				msg.obj = new PlayVideoData(dvrId, channel, time);
				mHandler.sendMessageDelayed(msg, 1000);
			}
		} else if (type == PlayInfo.NetMsgSearchMonthDone.getValue()
				&& mPlayMode == 1) {
			// A month result counts only when it matches the stored request by dvrId and flag;
			// then data, the found days, is stored and 217 is posted.
			SearchDeviceDaysData object = new SearchDeviceDaysData(dvrId, data,
					time);
			if (checkSearchDeviceDaysDataExist(object)) {
				saveSearchDeviceDaysData(dvrId, data);
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = 217;
					msg.obj = object;
					mHandler.sendMessage(msg);
				}
			}
		} else if (type == 5) {
			if(mHandler != null){
				Message msg = mHandler.obtainMessage();
				msg.what = 193;
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 处理实况播放的消息
	 * 
	 * @param type
	 * @param data
	 */
	private void processPreviewAction(int type, int data, int reserve,
			int dvrId, int channel, long time) {

		// Each known preview status maps to one what code from 13 to 21; an unknown status leaves
		// what at 0 and is still posted.
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();

			if (data == PlayInfo.NetMsgPreviewWaitLogin.getValue()) {
				msg.what = 13;
			} else if (data == PlayInfo.NetMsgPreviewOpenStream.getValue()) {
				msg.what = 14;
			} else if (data == PlayInfo.NetMsgPreviewOpenStreamSuccess
					.getValue()) {
				msg.what = 15;
			} else if (data == PlayInfo.NetMsgPreviewOpenStreamFail.getValue()) {
				msg.what = 16;
			} else if (data == PlayInfo.NetMsgPreviewStreamClosed.getValue()) {
				msg.what = 17;
			} else if (data == PlayInfo.NetMsgPreviewDevOffLine.getValue()) {
				msg.what = 18;
			} else if (data == PlayInfo.NetMsgPreviewDevOnLine.getValue()) {
				msg.what = 19;
			} else if (data == PlayInfo.NetMsgPreviewCloseVideo.getValue()) {
				msg.what = 20;
			} else if (data == PlayInfo.NetMsgPreviewMaxPrevNumErr.getValue()) {
				msg.what = 21;
			}
			msg.obj = new PlayVideoData(dvrId, channel, time);
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * 处理回放
	 * 
	 * @param type
	 * @param data
	 */
	private void processPlayRecordAction(int type, int data, int reserve,
			int dvrId, int channel, long time) {

		// Playback statuses map to codes 22 to 28 in the same way.
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();

			if (data == PlayInfo.NetMsgRecordPlayClosed.getValue()) {
				msg.what = 22;
			} else if (data == PlayInfo.NetMsgRecordPlayNoData.getValue()) {
				msg.what = 23;
			} else if (data == PlayInfo.NetMsgRecordPlayWaitLogin.getValue()) {
				msg.what = 24;
			} else if (data == PlayInfo.NetMsgRecordPlayOpenStream.getValue()) {
				msg.what = 25;
			} else if (data == PlayInfo.NetMsgRecordPlayOpenStreamSuccess
					.getValue()) {
				msg.what = 26;
			} else if (data == PlayInfo.NetMsgRecordPlayOpenStreamFail
					.getValue()) {
				msg.what = 27;
			} else if (data == PlayInfo.NetMsgRecordPlayMutexPlayback
					.getValue()) {
				msg.what = 28;
			}
			msg.obj = new PlayVideoData(dvrId, channel, time);
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * function: 播放时间取到新数据，则刷新具体
	 */
	public void startRender(PlayVideoData object) {
		// Called per rendered frame; the slot is found by dvrId, channel and flag.
		int view = getPlayVideoDataPos(object.getDvrId(), object.getChannel(),
				object.getFlag());
		if (view != -1) {
			PlayVideoData playVideoData = getPlayVideoData(view);
			// Playback windows 0-3 not being dragged: right after a seek the first frame schedules
			// 210 in 1.5 s, once, guarded by the drag-run flag; otherwise each frame posts 209.
			if (mPlayMode != 0 && view < 4
					&& !playVideoData.isDragingTimeBar()) {
				if (playVideoData.isProgressDrag()) {
					if (!playVideoData.isProgressDragRun()) {
						Message msg = mHandler.obtainMessage();
						msg.what = 210;
						msg.arg1 = view;
						mHandler.sendMessageDelayed(msg, 1500);
						playVideoData.setProgressDragRun(true);
					}
				} else {
					Message msg = mHandler.obtainMessage();
					msg.what = 209;
					msg.arg1 = view;
					mHandler.sendMessage(msg);
				}
			}

			// The window draws only after its start has succeeded.
			if (playVideoData != null && playVideoData.isPlaySuccessful()) {
				((VideoViewerLayout) mDragGridViewAdapter.getItem(view))
						.videoViewerDraw();
			}
		}
	}

	/**
	 * 重置时间条拖动的标志
	 * 
	 * @param position
	 *            VIDEO 位置
	 */
	public void resetProgreeDrag(int position) {
		PlayVideoData playVideoData = getPlayVideoData(position);
		playVideoData.setProgressDrag(false);
		playVideoData.setProgressDragRun(false);
	}

	/**
	 * 移除已经在队列里等待的定时器
	 * 
	 * @param ddnsid
	 *            要停止的DDNS 编号
	 * */
	public void removeRelayPlayTimerTask(String ddnsid) {
		if (ddnsid != null && !ddnsid.equals("")) {
			// 移除定时器
			mTimerTaskManager.removeTimerTask(ddnsid);
		}
	}

	/**
	 * 如果是中转模式，需要添加定时器，已存在时不重复添加
	 * 
	 * @param eyeHomeDevice
	 */
	private void startRelayPlayTimerTask(EyeHomeDevice eyeHomeDevice) {
		// Only a DDNS login of type 1 on a P2P relay gets a task, and only one task per ddnsid.
		if (eyeHomeDevice.getLoginType() == 1
				&& eyeHomeDevice.getP2pConnectStatus() == PlayInfo.NetTypeP2PRelay
						.getValue()) {

			if (mTimerTaskManager.isTimerTaskExist(eyeHomeDevice.getDdnsid())) {
				return;
			}

			RalayStopTimerTask relayPlayTimerTask = new RalayStopTimerTask(
					eyeHomeDevice.getDdnsid()) {
				@Override
				public void run() {
					if (mHandler != null) {
						Message msg = mHandler.obtainMessage();
						msg.what = 108;
						Bundle data = new Bundle();
						data.putString("ddnsid", getDdnsid());
						msg.setData(data);
						mHandler.sendMessage(msg);
					}
				}
			};

			// The task fires after EXECUTE_TIME, 600000 ms, and posts 108 with its ddnsid; 133 is
			// posted once scheduling is done.
			relayStopTimer.schedule(relayPlayTimerTask, EXECUTE_TIME);
			mTimerTaskManager.insertTimerTask(relayPlayTimerTask);
			if (mHandler != null) {
				mHandler.sendEmptyMessage(133);
			}
		}
	}

	/**
	 * 更新通道密码，通过点EDIT按钮后对应的设备名称
	 * 
	 * @param name
	 *            设备名称
	 * @param pwd
	 *            要修改的设备密码
	 */
	public void updatePasswdByDeviceName(String name, String pwd) {
		// 更新显示项数据的密码
		EyeHomeDevice eyeHomeDevice = mDevicesManager
				.getEyeHomeDeviceByDevName(name);
		// Updates the in-memory device first, then the stored password keyed by dvrId; name must
		// resolve to a device.
		eyeHomeDevice.setUsrPassword(pwd);

		// 更新数据库的密码
		mDBhelper.updataPasswd(pwd, eyeHomeDevice.getDvrId());
	}

	/**
	 * 得到播放器视频数据列表的对象
	 * 
	 * @return
	 */
	public List<PlayVideoData> getPlayVideoDataList() {
		// Returns the live list itself, so callers see and can change the slots.
		return mPlayVideoDataList;
	}

	private void removeAllViewsInMultiViewLayout() {
		
	}

	public void cleanViewPagers() {
	}

	public void setExpandableListAdapter(
			ExpandableListAdapter mExpandableListAdapter) {
		this.mExpandableListAdapter = mExpandableListAdapter;
	}

	public void setShowType(int type) {
	}

	public void setScaledToFull(boolean isScaledToFull) {
	}

	public int getCurrPosition() {
		return currPosition;
	}

	public int getShowViews() {
		return mLiveViewPager.getmShowViews();
	}

	public int getmPlayMode() {
		return mPlayMode;
	}

	/**
	 * 获得相应位置的VIDEO
	 * 
	 * @param viewId
	 *            位置
	 */
	public VideoViewerLayout getVideoViewerLayout(int viewId) {
		// Null without an adapter or for a negative id; the upper bound is left to the adapter.
		return (mDragGridViewAdapter != null && viewId >= 0) ? (VideoViewerLayout) mDragGridViewAdapter
				.getItem(viewId) : null;
	}

	public VideoViewerLayout getCurrVideoViewerLayout() {
		return (VideoViewerLayout) mDragGridViewAdapter.getItem(currPosition);
	}

	public void setOldCurrPosition(int oldCurrPosition) {
		this.oldCurrPosition = oldCurrPosition;
	}

	public void setCurrPosition(int currPosition) {
		this.currPosition = currPosition;
	}

	/**
	 * 实施 单帧播放视频的播放
	 * 
	 * @return
	 */
	public int playSingleFrame() {
		// Sync: the first eligible window triggers one playSingleFrameSync, then each played, used
		// window of the four steps and is marked paused and single-frame; the selected one is
		// muted with 1 when audio is on. Returns 1 when any window stepped.
		boolean isPlay = false;
		if (isSync) {
			// 同步
			boolean isMark = true;
			for (int i = 0; i < 4; i++) {
				PlayVideoData playVideoData = getPlayVideoData(i);
				if (playVideoData != null && playVideoData.isPlayed() && playVideoData.isUsed()) {
					
					if (isMark) {
						mScDevice.playSingleFrameSync();
						isMark = false;
					}

					int dvrId = playVideoData.getDvrId();
					int channel = playVideoData.getChannel();
					playVideoData.setPause(true);
					playVideoData.setSingleFrame(true);
					mScDevice.playSingleFrame(dvrId, channel);
					if (currPosition == i) {
						if (isOpenAudio) {
							mScDevice.playMute(dvrId, channel, 1);
						}
					}
					isPlay = true;
				}
			}
		} else {
			isPlay = playSingleFrame(currPosition) == 1;
		}

		return isPlay ? 1 : 0;
	}

	/**
	 * 对指定位置的视频进行单帧播放
	 * 
	 * @param currPosition
	 *            当前正在处理的VIDEO 的位置
	 */
	private int playSingleFrame(int currPosition) {
		// The parameter shadows the field; this.currPosition is the selection, which is muted
		// before stepping.
		boolean isPlay = false;
		PlayVideoData playVideoData;
		int dvrId, channel;
		playVideoData = getPlayVideoData(currPosition);
		if (playVideoData != null && playVideoData.isPlayed() && playVideoData.isUsed()) {

			dvrId = playVideoData.getDvrId();
			channel = playVideoData.getChannel();

			if (currPosition == this.currPosition) {
				if (isOpenAudio) {
					mScDevice.playMute(dvrId, channel, 1);
				}
			}

			mScDevice.playSingleFrame(dvrId, channel);
			playVideoData.setSingleFrame(true);
			playVideoData.setPause(true);
			isPlay = true;
		}

		return isPlay ? 1 : 0;
	}

	/**
	 * 实施 实况 快进快退 速度之间的转换
	 * 
	 * @param isFast
	 *            当前的转换模式 快 true 、 慢false
	 * @return
	 */
	public String videoPlayFF(boolean isFast) {
		// Sync: each used window of the four has its index stepped without its own SDK call, then
		// the group speed is set once from the last played, used window; the returned label is the
		// last one computed.
		String strSpeed;
		if (isSync) {
			strSpeed = "";
			int position = 0;
			for (int i = 0; i < 4; i++) {
				PlayVideoData playVideoData = getPlayVideoData(i);
				if (playVideoData.isUsed()) {
					strSpeed = videoPlayFF(isFast, i);
				}

				if (playVideoData != null && playVideoData.isPlayed() && playVideoData.isUsed()) {
					position = playVideoData.getPlaySpeedIndex();
				}
			}
			mScDevice.playFFSync(playSpeeds[position]);
		} else {
			strSpeed = videoPlayFF(isFast, currPosition);
		}
		return strSpeed;
	}

	/**
	 * 实施 实况 快进快退 速度之间的转换
	 * 
	 * @param isFast
	 *            当前的转换模式 快 true 、 慢false
	 * @param currPosition
	 *            当前正在处理的VIDEO 的位置
	 * @return
	 */
	public String videoPlayFF(boolean isFast, int currPosition) {
		// Steps the window's speed index one way: from index 4 (speed 1), faster gives index 5,
		// speed 2, label 'x2'.
		String strSpeed = getSpeedInfo(4);

		PlayVideoData playVideoData;
		int dvrId, channel;
		playVideoData = getPlayVideoData(currPosition);
		if (playVideoData != null && playVideoData.isPlayed() && playVideoData.isUsed()) {

			dvrId = playVideoData.getDvrId();
			channel = playVideoData.getChannel();

			int position = playVideoData.getPlaySpeedIndex();

			if (isFast) {
				position = position + 1;
			} else {
				position = position - 1;
			}
			// Inside 0-8 the new index is stored and, outside sync, sent to the SDK.
			if (-1 < position && position < (playSpeeds.length)) {
				playVideoData.setPlaySpeedIndex(position);
				if (!isSync) {
					mScDevice.playFF(dvrId, channel, playSpeeds[position]);
				}

				// The selected window plays sound only at normal speed with audio on; otherwise it
				// is muted with 1.
				if (currPosition == this.currPosition) {
					if (isOpenAudio && position == 4) {
						mScDevice.playMute(playVideoData.getDvrId(),
								playVideoData.getChannel(), 0);
					} else {
						mScDevice.playMute(playVideoData.getDvrId(),
								playVideoData.getChannel(), 1);
					}
				}

				strSpeed = getSpeedInfo(position);
			} else {
				// Past either end the index stays put and the label shows the end value; a
				// single-frame window is set moving again at that end speed.
				if (position >= playSpeeds.length) {
					strSpeed = getSpeedInfo(playSpeeds.length - 1);
					if (playVideoData.isSingleFrame()) {
						mScDevice.playFF(dvrId, channel, playSpeeds[playSpeeds.length - 1]);
						playVideoData.setSingleFrame(false);
					}
				} else if (position < 0) {
					strSpeed = getSpeedInfo(0);
					if (playVideoData.isSingleFrame()) {
						mScDevice.playFF(dvrId, channel, playSpeeds[0]);
						playVideoData.setSingleFrame(false);
					}
				}
			}
			// Any speed change leaves pause and single-frame cleared.
			playVideoData.setSingleFrame(false);
			playVideoData.setPause(false);
		}

		return strSpeed;
	}

	/**
	 * 获取播放速度倍数的显示文字
	 * 
	 * @param position
	 *            速度数组的下标
	 */
	public String getSpeedInfo(int position) {
		// Labels for playSpeeds indices 0-8; any other index gives an empty string.
		String strPeed = "";

		if (position == 0) {
			strPeed = "1/16";
		} else if (position == 1) {
			strPeed = "1/8";
		} else if (position == 2) {
			strPeed = "1/4";
		} else if (position == 3) {
			strPeed = "1/2";
		} else if (position == 4) {
			strPeed = "x1";
		} else if (position == 5) {
			strPeed = "x2";
		} else if (position == 6) {
			strPeed = "x4";
		} else if (position == 7) {
			strPeed = "x8";
		} else if (position == 8) {
			strPeed = "x16";
		}

		return strPeed;
	}

	/**
	 * 实施 暂停播放所有视频或者 当前选中的视频
	 * 
	 * @param isPlayAll
	 *            全部播放或者只是当前的视频 true：全部，false：当前选中的视频
	 * @return
	 */
	public int pausePlayVideo(boolean isPlayAll) {

		// Sync: isPlay is 1 when no slot is paused; then, if some window is in use, the group goes
		// to normal speed and pauses. Per-window calls only update flags because their SDK calls
		// are skipped in sync mode. Returns 1 when the group was paused.
		int isPlay;
		if (isSync) {
			// 判断当前开关是否暂停和播放
			isPlay = 0;
			if (!checkAllVideoViewIsPause()) {
				isPlay = 1;
			}

			boolean isHasPlayedVideo = checkAllVideoViewIsUsed();
			if (isHasPlayedVideo) {
				if (isPlay != 0) {
					// 快进至正常速度
					mScDevice.playFFSync(playSpeeds[4]);
					// 暂停播放
					mScDevice.playPauseSync();
					isPlay = 1;
				}
			} else {
				isPlay = 0;
			}

			for (int i = 0; i < 4; i++) {
				pausePlayVideo(i);
			}
		} else {
			// Non-sync over all windows: the return reflects the state before pausing; for one
			// window it is that window's 1 or -1.
			if (isPlayAll) {
				isPlay = 0;
				if (!checkAllVideoViewIsPause()) {
					isPlay = 1;
				}

				for (int i = 0; i < 4; i++) {
					pausePlayVideo(i);
				}
			} else {
				// 全屏下是只有单个视频操作
				isPlay = pausePlayVideo(currPosition);
			}
		}

		return isPlay;
	}

	/**
	 * 实施 恢复正常的比率播放 所有视频或者 当前选中的视频
	 * 
	 * @param isPlayAll
	 *            全部播放或者只是当前的视频 true：全部，false：当前选中的视频
	 * @return
	 */
	public int resumePlayVideo(boolean isPlayAll) {
		int isPlay;
		if (isSync) {
			// 判断当前开关是否暂停和播放
			isPlay = 0;
			if (!checkAllVideoViewIsPause()) {
				isPlay = 1;
			}

			boolean isHasPlayedVideo = checkAllVideoViewIsUsed();

			// Sync resume: normal speed every time, resume only when some slot was paused.
			if (isHasPlayedVideo) {
				mScDevice.playFFSync(playSpeeds[4]);
				if (isPlay == 0) {
					mScDevice.playResumeSync();
				}
			} else {
				isPlay = 0;
			}

			// More than one stopped but remembered window switches to the full 4-window layout
			// before the restarts.
			if (getPlayedVideoNum() > 1) {
				selectedModeAndRefreshViews(4, false, true, false);
			}

			// Used windows resume; stopped ones restart through onViewStopDrag.
			for (int i = 0; i < 4; i++) {
				resumePlayVideo(i);
			}
		} else {

			if (isPlayAll) {
				isPlay = 0;
				if (!checkAllVideoViewIsPause()) {
					isPlay = 1;
				}

				if (getPlayedVideoNum() > 1) {
					selectedModeAndRefreshViews(4, false, true, false);
				}

				for (int i = 0; i < 4; i++) {
					resumePlayVideo(i);
				}
			} else {

				isPlay = resumePlayVideo(currPosition);
			}
		}

		return isPlay;
	}

	/**
	 * 获取当前已播放但未在使用的视频的数量
	 * 
	 * @return
	 */
	private int getPlayedVideoNum() {
		// Counts, among the first four, slots that are played and remembered but neither loading
		// nor in use, i.e. stopped windows that can be restarted.
		int num = 0;
		for (int i = 0; i < 4; i++) {
			PlayVideoData playVideoData = getPlayVideoData(i);
			if (playVideoData != null && playVideoData.isPlayed() && !playVideoData.isLoading() && !playVideoData.isUsed()) {
				num++;
			}
		}
		return num;
	}

	/**
	 * 实施 暂停播放所有视频或者 当前选中的视频
	 * 
	 * @param currPosition
	 *            当前正在处理的VIDEO 的位置
	 */
	public int pausePlayVideo(int currPosition) {
		// Acts only on a played, settled, used and unpaused window: back to speed index 4, then
		// pause. Returns 1 when paused, -1 otherwise.
		boolean isPlay = false;
		PlayVideoData playVideoData;
		playVideoData = getPlayVideoData(currPosition);
		if (playVideoData != null && playVideoData.isPlayed()
				&& !playVideoData.isLoading()) {
			// A time-only slot touched here becomes a real one.
			playVideoData.setNotOnlyShowTime(true);
			if (playVideoData.isUsed()) {
				if (!playVideoData.isPause()) {
					if (!isSync) {
						// 快进至正常速度
						mScDevice.playFF(playVideoData.getDvrId(),
								playVideoData.getChannel(), playSpeeds[4]);
					}
					playVideoData.setPlaySpeedIndex(4);
					// 暂停播放
					playVideoData.setPause(true);
					playVideoData.setSingleFrame(false);

					if (!isSync) {
						mScDevice.playPause(playVideoData.getDvrId(),
								playVideoData.getChannel());
					}
					isPlay = true;
				}
			}
		}

		return isPlay ? 1 : -1;
	}

	/**
	 * 实施 恢复正常的比率播放 所有视频或者 当前选中的视频
	 * 
	 * @param currPosition
	 *            当前正在处理的VIDEO 的位置
	 */
	public int resumePlayVideo(int currPosition) {
		// A used window resumes only when paused, off normal speed or single-frame; a stopped
		// window restarts through onViewStopDrag. Returns 0 on either action and -1 otherwise.
		boolean isPlay = false;
		PlayVideoData playVideoData;
		playVideoData = getPlayVideoData(currPosition);
		if (playVideoData != null && playVideoData.isPlayed()
				&& !playVideoData.isLoading()) {
			playVideoData.setNotOnlyShowTime(true);
			if (playVideoData.isUsed()) {

				if (playVideoData.isPause() || playVideoData.getPlaySpeedIndex() != 4
						|| playVideoData.isSingleFrame()) {

					// 快进至正常速度
					mScDevice.playFF(playVideoData.getDvrId(),
							playVideoData.getChannel(), playSpeeds[4]);
					playVideoData.setPlaySpeedIndex(4);
					// 恢复播放
					playVideoData.setPause(false);
					playVideoData.setSingleFrame(false);

					mScDevice.playResume(playVideoData.getDvrId(),
							playVideoData.getChannel());
					isPlay = true;

					// The index was just set to 4, so the sound choice depends only on
					// isOpenAudio.
					if (currPosition == this.currPosition) {
						if (isOpenAudio && playVideoData.getPlaySpeedIndex() == 4) {
							mScDevice.playMute(playVideoData.getDvrId(),
									playVideoData.getChannel(), 0);
						} else {
							mScDevice.playMute(playVideoData.getDvrId(),
									playVideoData.getChannel(), 1);
						}
					}
				}
			} else {
				if (!isSync) {
					// 快进至正常速度
					mScDevice.playFF(playVideoData.getDvrId(),
							playVideoData.getChannel(), playSpeeds[4]);
				}

				playVideoData.setPlaySpeedIndex(4);
				playVideoData.setPause(false);
				onViewStopDrag(playVideoData.getDeviceName(),
						playVideoData.getChannel(), 1, currPosition, -1, true);
				isPlay = true;
			}
		}

		return isPlay ? 0 : -1;
	}

	/**
	 * 实施 停止播放所有视频或者 当前选中的视频
	 * 
	 * @param isStopAll
	 *            全部播放或者只是当前的视频 true：全部，false：当前选中的视频
	 * @return
	 */
	public boolean stopPlayVideo(boolean isStopAll) {
		// Returns whether any slot was played before stopping. Sync stops the group and all four
		// windows, then restores normal group speed.
		boolean isPlay = false;
		if (isSync) {
			mScDevice.stopPlaySync(true);

			isPlay = checkAllVideoViewIsPlayed();
			for (int i = 0; i < 4; i++) {
				stopPlayVideo(i);
			}

			// 快进至正常速度
			mScDevice.playFFSync(playSpeeds[4]);
		} else {
			if (isStopAll) {

				isPlay = checkAllVideoViewIsPlayed();
				for (int i = 0; i < 4; i++) {
					stopPlayVideo(i);
				}
			} else {
				isPlay = stopPlayVideo(currPosition);
			}
		}

		return isPlay;
	}

	/**
	 * 实施 停止播放所有视频或者 当前选中的视频
	 * 
	 * @param currPosition
	 *            当前正在处理的VIDEO 的位置
	 */
	public boolean stopPlayVideo(int currPosition) {
		// Needs mTimeBarsLayout; the window's time bar scroll is reset even when nothing is
		// played.
		Log.e(TAG, "=12345============");
		boolean isPlay = false;
		mTimeBarsLayout.resetScollTo(currPosition);
		PlayVideoData playVideoData = getPlayVideoData(currPosition);
		if (playVideoData != null && playVideoData.isPlayed()) {

			if (!isSync) {
				// 快进至正常速度
				mScDevice.playFF(playVideoData.getDvrId(), playVideoData.getChannel(), playSpeeds[4]);
			}

			playVideoData.setPlaySpeedIndex(4);
			stopPlayVideoView(currPosition, false, true, false);
			// Marking the slot paused keeps page-change restarts, which skip paused slots, from
			// reopening it; resumePlayVideo or rePlayAllVideo bring it back. The time bar
			// selection is reset as well.
			playVideoData.setPause(true);
			playVideoData.setSingleFrame(false);
			mTimeBarsLayout.getTimeBarUtil(currPosition).resetSelectTime();
			isPlay = true;
		}

		return isPlay;
	}

	/**
	 * 实施重新播放所有视频或者 当前选中的视频
	 * 
	 * */
	public void rePlayAllVideo() {
		// Restarts every played but unused slot as a real play and hides its replay button; more
		// than one such slot first switches to the 4-window full layout.
		if (getPlayedVideoNum() > 1) {
			selectedModeAndRefreshViews(4, false, true, false);
		}

		PlayVideoData playVideoData;
		int size = mPlayVideoDataList.size();
		for (int i = 0; i < size; i++) {
			playVideoData = mPlayVideoDataList.get(i);
			if (playVideoData != null && playVideoData.isPlayed()
					&& !playVideoData.isUsed()) {

				playVideoData.setNotOnlyShowTime(true);
				onViewStopDrag(playVideoData.getDeviceName(),
						playVideoData.getChannel(), 1, i, -1, true);
				mLiveVideoViewerManager.getVideoViewerLayout(i).getmReplayBtn()
						.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 回放模式下通知界面查找指定通道当月有录像的日期
	 * 
	 * @param name
	 *            设备名称
	 * @param channel
	 *            通道
	 * */
	public void searchDaysInMonth(String name, int channel) {
		// Playback only: asks the screen with message 220, passing device name and channel in the
		// bundle.
		if (mPlayMode != 0) {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = 220;
				Bundle data = new Bundle();
				data.putString("devicename", name);
				data.putInt("channel", channel);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 查找指定设备通道当月有录像的日期
	 * 
	 * @param name
	 *            设备名称
	 * @param channel
	 *            通道，小于0时查找所有通道
	 * */
	public void searchDays(String name, int channel, int year, int month,
			int num) {
		// Unknown names do nothing. A fetched right without playback posts 106 and stops; a failed
		// fetch lets the search go on.
		EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDevName(name);
		
		if (eyeHomeDevice != null) {

			int dvrId = eyeHomeDevice.getDvrId();

			UserRightParam right = getUsrRight(dvrId);
			if (right != null) {
                eyeHomeDevice.setUsrRight(right);
                if (right.UserPlayBack == 0) {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(106);
                    }
                    return;
                }
            }

			// A stored result for this name and month with days above 0 is reused and posted as
			// 217 at once.
			int i = checkSearchChannelDataExistDyas(month, name);
			if (i == -1) {
				SearchDeviceDaysData searchDeviceDaysData = getSearchChannelDataExistDyas(dvrId);
	
				// Otherwise a new month search starts unless one is already running for this
				// recorder; the request is stored with days -1 and a fresh flag that the reply
				// must match.
				if (searchDeviceDaysData == null
						|| (searchDeviceDaysData != null && !searchDeviceDaysData
								.isSearchMonth())) {
					long flag = System.currentTimeMillis();
					saveSearchDeviceDaysData(name, month, -1, dvrId, flag);
					int chMask = 0;

					// A negative channel searches all channels: 4 channels give mask 15; channel 3
					// alone gives mask 8.
					if (channel < 0) {
						for (int j = 0; j < eyeHomeDevice.getChannelNum(); j++) {
							chMask |= (0x01 << j);
						}
					} else {
						chMask = (0x01 << channel);
					}
					// 单月时间条寻址开始
					mScDevice.searchMonth(dvrId, chMask, year, month, num, flag);
				}
			} else {
				getSearchChannelDataExistDyas(dvrId).setSearchMonth(false);
	
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = 217;
					msg.obj = mSearchDeviceDaysDataList.get(i);
					mHandler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * 删除需要展示的VideoHourInfo 数据集合
	 * 
	 * @param position
	 *            删除数据的位置
	 */
	public void delSelectVideoOneDayInfo(int position) {
		// Removes the first cached day whose channel equals the argument.
		VideoOneDayInfo videoDayInfo;
		int size = mVideoOneDayInfoList.size();
		int index = -1;

		for (int i = 0; i < size; i++) {
			videoDayInfo = mVideoOneDayInfoList.get(i);
			if (videoDayInfo.getChannel() == position) {
				index = i;
				break;
			}
		}

		if (index != -1 && index < size) {
			mVideoOneDayInfoList.remove(index);
		}
	}

	/**
	 * 获取 显示信息 时间条的信息类对象
	 * 
	 * @param isUse
	 *            视频是否使用标志
	 * @param playVideoData
	 *            数据对象
	 * @param flag
	 *            类型标志
	 * @return
	 */
	synchronized public VideoOneDayInfo getVideoOneDayInfosList(
			boolean isUse, PlayVideoData playVideoData, int flag) {

		// Serialized with getExistVideoOneDayInfosList. A cached day with segments is returned;
		// otherwise, when isUse is true, the SDK's segment list for the day is merged and cached.
		// A null SDK result returns null.
		int dvrId = playVideoData.getDvrId();
		int channel = playVideoData.getChannel();

		int year = playVideoData.getYear();
		int month = playVideoData.getMonth();
		int day = playVideoData.getDay();

		VideoOneDayInfo videoHourInfosListTemp = getExistVideoOneDayInfosList(
				dvrId, channel, year, month, day);

		if (videoHourInfosListTemp != null) {
			return videoHourInfosListTemp;
		} else {
			// 不存在再进行查找
			if (isUse) {
				ArrayList<SearchChannelObject> days = mScDevice
						.searchDayDetail(dvrId, channel);
				// An empty SDK list still caches a day with no segments, which
				// getExistVideoOneDayInfosList skips, so the next call queries the SDK again.
				if (days != null) {
					videoHourInfosListTemp = new VideoOneDayInfo(dvrId,
							channel, year, month, day);

					SearchChannelObject searchChannelObject, searchDateTemp = new SearchChannelObject();
					int startSeconds, endSecondsTemp, startSecondsTemp;
					int size = days.size();
					for (int i = 0; i < size; i++) {
						searchChannelObject = days.get(i);
						// 第一次
						if (i == 0) {
							// The first segment opens the running merged segment.
							searchDateTemp.type = searchChannelObject.type;
							searchDateTemp.startHour = searchChannelObject.startHour;
							searchDateTemp.startMin = searchChannelObject.startMin;
							searchDateTemp.startSec = searchChannelObject.startSec;

							searchDateTemp.endHour = searchChannelObject.endHour;
							searchDateTemp.endMin = searchChannelObject.endMin;
							searchDateTemp.endSec = searchChannelObject.endSec;

						} else {
							// 非第一次需要比较是否是连到一块的
							endSecondsTemp = TimeBarUtil.getSecondes(
									searchDateTemp.endHour,
									searchDateTemp.endMin,
									searchDateTemp.endSec);
							// The next segment extends the running one when of the same type and
							// starting no later than one second after it ends: if the running end
							// converts to 100, starts up to 101 join.
							startSeconds = TimeBarUtil.getSecondes(
									searchChannelObject.startHour,
									searchChannelObject.startMin,
									searchChannelObject.startSec);

							// 判断上一段的结束时间与这一段的开始时间是不是连续的
							if ((endSecondsTemp >= startSeconds || endSecondsTemp
									+ 1 == startSeconds)
									&& searchDateTemp.type == searchChannelObject.type) {
								searchDateTemp.endHour = searchChannelObject.endHour;
								searchDateTemp.endMin = searchChannelObject.endMin;
								searchDateTemp.endSec = searchChannelObject.endSec;
							} else {
								// A gap or type change closes the running segment into the day's
								// list with its start and end seconds, and the new segment becomes
								// the running one.
								startSecondsTemp = TimeBarUtil.getSecondes(
										searchDateTemp.startHour,
										searchDateTemp.startMin,
										searchDateTemp.startSec);
								VideoHourOfDayInfo videoHourOfDayInfo = new VideoHourOfDayInfo(
										searchDateTemp.type,
										searchDateTemp.startHour,
										searchDateTemp.startMin,
										searchDateTemp.startSec,
										searchDateTemp.endHour,
										searchDateTemp.endMin,
										searchDateTemp.endSec, startSecondsTemp,
										endSecondsTemp);
								videoHourInfosListTemp
										.getVideoHourOfDayInfoList().add(
												videoHourOfDayInfo);
								// 替换当前值
								searchDateTemp.type = searchChannelObject.type;
								searchDateTemp.startHour = searchChannelObject.startHour;
								searchDateTemp.startMin = searchChannelObject.startMin;
								searchDateTemp.startSec = searchChannelObject.startSec;

								searchDateTemp.endHour = searchChannelObject.endHour;
								searchDateTemp.endMin = searchChannelObject.endMin;
								searchDateTemp.endSec = searchChannelObject.endSec;
							}
						}

						// 最后一段需要加入列表
						if (i == size - 1) {
							// The running segment is added to the list once the last item has been
							// handled.
							startSecondsTemp = TimeBarUtil.getSecondes(searchDateTemp.startHour, searchDateTemp.startMin, searchDateTemp.startSec);
							endSecondsTemp = TimeBarUtil.getSecondes(searchDateTemp.endHour, searchDateTemp.endMin, searchDateTemp.endSec);
							VideoHourOfDayInfo videoHourOfDayInfo = new VideoHourOfDayInfo(searchDateTemp.type,
									searchDateTemp.startHour,
									searchDateTemp.startMin,
									searchDateTemp.startSec,
									searchDateTemp.endHour,
									searchDateTemp.endMin,
									searchDateTemp.endSec,
									startSecondsTemp,
									endSecondsTemp);
							videoHourInfosListTemp.getVideoHourOfDayInfoList()
									.add(videoHourOfDayInfo);
						}
					}
					// 生成唯一的对象，并返回
					mVideoOneDayInfoList.add(videoHourInfosListTemp);
				}
			}
		}

		return videoHourInfosListTemp;
	}

	/***
	 * 检查返回单天 时间条数据是否存在
	 * 
	 * @param dvrId
	 * @param channel
	 * @param year
	 * @param month
	 * @param day
	 */
	synchronized public VideoOneDayInfo getExistVideoOneDayInfosList(int dvrId,
			int channel, int year, int month, int day) {
		VideoOneDayInfo videoDayInfo;
		int size = mVideoOneDayInfoList.size();
		for (int i = 0; i < size; i++) {
			videoDayInfo = mVideoOneDayInfoList.get(i);
			// Entries without segments never match, so an empty result is not reused.
			if (videoDayInfo != null && videoDayInfo.getVideoHourOfDayInfoList().size() > 0 && videoDayInfo.getDvrId() == dvrId
					&& videoDayInfo.getChannel() == channel
					&& videoDayInfo.getYear() == year
					&& videoDayInfo.getMonth() == month
					&& videoDayInfo.getDay() == day) {
				return videoDayInfo;
			}
		}
		return null;
	}

	public List<VideoOneDayInfo> getmVideoOneDayInfoList() {
		return mVideoOneDayInfoList;
	}

	public void destroyList() {
		mSearchDeviceDaysDataList.clear();
		mVideoOneDayInfoList.clear();
	}

	/**
	 * 刷新指定窗格的时间条时间
	 * 
	 * @param position
	 *            刷新指定的窗格中的时间
	 * */
	public void refreshTimeBarsTimeForEachSec(int position) {
		// Per-second refresh for a playing playback window that is not being dragged; a negative
		// SDK time does nothing.
		PlayVideoData playVideoData;
		TimeBarUtil timeBarUtil;
		playVideoData = getPlayVideoData(position);

		if (!playVideoData.isDragingTimeBar() && playVideoData.isPlayed()
				&& playVideoData.isUsed() && !playVideoData.isStop()) {

			Calendar calendar;
			long timestamp;
			if (isSync) {
				timestamp = mScDevice.getPlayTimeSync();
			} else {
				timestamp = mScDevice.getPlayTime(playVideoData.getDvrId(),
						playVideoData.getChannel());
			}

			if (timestamp >= 0) {
				timeBarUtil = mTimeBarsLayout.getTimeBarUtil(position);

				boolean isLarge;
				long currTime = TimeBarUtil.getTimeInMillis(timestamp);
				long selTime = timeBarUtil.getSelectTime().getTimeInMillis();

				// isLarge is true when play time is less than 3000 ms past the time bar selection,
				// or behind it.
				if ((currTime - selTime) < 3000) {
					isLarge = true;
				} else {
					isLarge = false;
				}

				// Larger gaps count up; when the count reaches playCount (10 normally, 90 after a
				// drag) the gap is accepted anyway and the count restarts.
				if (!isLarge) {
					playVideoData.setLargeTimeCount(playVideoData
							.getLargeTimeCount() + 1);
				}

				if (playVideoData.getLargeTimeCount() == playVideoData
						.getPlayCount()) {
					isLarge = true;
					playVideoData.setLargeTimeCount(0);
				}

				calendar = Calendar.getInstance();
				calendar.setTimeInMillis(currTime);

				// Message 205 with the play time goes out only when play time is more than 500 ms
				// ahead and accepted; in sync all four windows get one, each posted from a short
				// thread.
				if (mHandler != null && currTime > selTime
						&& (currTime - selTime) > 500 && isLarge) {
					if (isSync) {
						for (int i = 0; i < 4; i++) {
							final int pos = i;
							final long time = timestamp;
							new Thread() {
								@Override
								public void run() {
									Message msg = mHandler.obtainMessage();
									msg.what = 205;
									msg.arg1 = pos;
									Bundle data = new Bundle();
									data.putLong("timestamp", time);
									msg.setData(data);
									mHandler.sendMessage(msg);
									super.run();
								};
							}.start();
						}
					} else {
						Message msg = mHandler.obtainMessage();
						msg.what = 205;
						msg.arg1 = position;
						Bundle data = new Bundle();
						data.putLong("timestamp", timestamp);
						msg.setData(data);
						mHandler.sendMessage(msg);
					}
				}
			}
		}
	}

	/**
	 * Handles a finished day search. The slot is found by dvrId and channel only, so the reply can
	 * be compared against the slot's latest flag.
	 */
	public void searchDayDetail(PlayVideoData object) {
		PlayVideoData playVideoData;
		playVideoData = getPlayVideoData(object.getDvrId(), object.getChannel());
		if (playVideoData != null) {

			// Different flag: the reply belongs to an older request; the search mark is cleared,
			// stopPlayByNoData gets the reply, and the sync group shrinks by one.
			if (object.getFlag() != playVideoData.getFlag()) {
				playVideoData.setPlaySearchChannelDay(false);
				stopPlayByNoData(object);
				if (isSync) {
					countSyncPlay--;
				}
				playSync(true);
			} else {
				// Same flag: acts only when the slot is stopped and still awaiting its search.
				if (playVideoData.isStop() && playVideoData.isPlaySearchChannelDay()) {

					playVideoData.setPlaySearchChannelDay(false);
					VideoOneDayInfo videoOneDayInfo = getVideoOneDayInfosList(true, playVideoData, 3);
					// The condition reduces to a day info holding at least one segment.
					if (videoOneDayInfo != null
							&& (videoOneDayInfo == null || videoOneDayInfo
									.getVideoHourOfDayInfoList().size() > 0)) {

						if (playVideoData.isPush()) {
							Calendar calendar = Calendar.getInstance();
							// A push with a time starts at that local hour, minute and second;
							// otherwise play starts at 00:00:00.
							if (pushPlayTime > 0L) {
								calendar.setTimeInMillis(pushPlayTime);
								startPlayVideo(playVideoData,
										calendar.get(Calendar.HOUR_OF_DAY),
										calendar.get(Calendar.MINUTE),
										calendar.get(Calendar.SECOND), true);
							} else {
								startPlayVideo(playVideoData, 0, 0, 0, true);
							}
							playVideoData.setPush(false);
						} else {
							startPlayVideo(playVideoData, 0, 0, 0, true);
						}
					} else {
						// No segments for the day: the window is cleared and the sync group
						// shrinks.
						stopPlayByNoData(object);
						if (isSync) {
							countSyncPlay--;
						}
						playSync(playVideoData.isNotOnlyShowTime());
					}
				}
			}
		} else {
			stopPlayByNoData(object);
			if (isSync) {
				countSyncPlay--;
			}
			playSync(true);
		}
	}

	/**
	 * Fires the group start when started members equal expected ones in sync mode: three expected,
	 * two started and one failed leaves 2 and 2. countPlay resets even when isPlay is false.
	 */
	private void playSync(boolean isPlay) {
		if (countSyncPlay == countPlay && isSync) {
			if (isPlay) {
				mScDevice.startPlaySync();
			}
			countPlay = 0;
		}
	}

	private void stopPlayByNoData(PlayVideoData object) {
		// Clears the window without an SDK stop, restores its default time bar and lowers the
		// pending count; reaching 0 posts 219.
		int position = getPlayVideoDataPos(object.getDvrId(), object.getChannel(), object.getFlag());
		if (position != -1) {
			stopPlayVideoView(position, false, false, true);
			mTimeBarsLayout.buildDefaultTimeBarbyPos(position);
			mSelVideosNumForCheckVideoExist--;
			if (mSelVideosNumForCheckVideoExist == 0 && mHandler != null) {
				mHandler.sendEmptyMessage(219);
			}
		}
	}

	/**
	 * 转换时间条的数据
	 * */
	public void exchangeTimeBarDate(int oldPosition, int newPosition) {
		if (mPlayMode == 1) {
			mTimeBarsLayout.exchangeTimeBarData(oldPosition, newPosition);
		}
	}

	/**
	 * 暂停播放同步视频
	 * 
	 * 
	 */
	public void playPauseSync() {
		if (isSync) {
			mScDevice.playPauseSync();
		}
	}

	/**
	 * 时间条拖动结束后重新播放
	 * 
	 * 
	 */
	synchronized public void dragStopToPlay(int pos) {
		// 获取所有以播放的视频然后抬起同时发送seek 和play
		if (isSync) {
			// Sync: seeks every used, played window, restarts the sync group, then replays each of
			// them.
			PlayVideoData playVideoData;
			for (int i = 0; i < 4; i++) {
				playVideoData = getPlayVideoData(i);
				if (playVideoData.isUsed() && playVideoData.isPlayed()) {
					dragStopToPlayVideoView(i);
				}
			}

			mScDevice.stopPlaySync(false);
			mScDevice.startPlaySync();
			for (int i = 0; i < 4; i++) {
				playVideoData = getPlayVideoData(i);
				if (playVideoData.isUsed() && playVideoData.isPlayed()) {
					mScDevice.playReplayRecord(playVideoData.getDvrId(),
							playVideoData.getChannel());
				}
			}
		} else {
			dragStopToPlayVideoView(pos);
		}
	}

	/**
	 * 时间条使用手指拖动时间条，抬起的时候重新进行播放
	 * 
	 * @param position
	 *            拖动时间条的位置
	 */
	synchronized public void dragStopToPlayVideoView(int position) {
		// Progress-drag on makes startRender delay message 210; playCount 90 lets
		// refreshTimeBarsTimeForEachSec hold back a large gap for longer. The flags change even
		// for an unused window.
		TimeBarUtil timeBarUtil = mTimeBarsLayout.getTimeBarUtil(position);
		PlayVideoData playVideoData = getPlayVideoData(position);
		playVideoData.setProgressDrag(true);
		playVideoData.setDragingTimeBar(false);
		playVideoData.setLargeTimeCount(0);
		playVideoData.setPlayCount(90);
		// Seeks from the time bar selection to 23:59:59 of the slot's date.
		if (playVideoData.isUsed()) {
			Calendar calendar = timeBarUtil.getSelectTime();
			int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			int second = calendar.get(Calendar.SECOND);

			mScDevice.playSeek(playVideoData.getDvrId(),
					playVideoData.getChannel(), playVideoData.getYear(),
					playVideoData.getMonth(), playVideoData.getDay(), hourOfDay,
					minute, second, 23,
					59, 59,
					isSync);
		}
	}

	/**
	 * 开启播放视频
	 * 
	 * @param playVideoData
	 * @param startHour
	 * @param startMin
	 * @param startSec
	 *            开始播放的时间
	 * @param isRefresh 是否刷新标志
	 */
	private void startPlayVideo(final PlayVideoData playVideoData,
			final int startHour, final int startMin, final int startSec,
			boolean isRefresh) {

		// A new flag makes callbacks from earlier requests on this slot stop matching.
		playVideoData.setFlag(System.currentTimeMillis());
		// 启动当前更新的VIDEO
		if (playVideoData.isNotOnlyShowTime()) {
			// Only real plays reach the SDK; the range runs to 23:59:59 with the slot's alarm
			// type.
			mScDevice.playStart(playVideoData.getDvrId(),
					playVideoData.getChannel(), playVideoData.getYear(),
					playVideoData.getMonth(), playVideoData.getDay(), startHour,
					startMin, startSec, 23,
					59, 59,
					isSync, playVideoData.getFlag(),
					playVideoData.getAlarmType());
		}

		// Sync counts one more started member; outside sync the counter is zeroed.
		if (isSync) {
			countPlay++;
		} else {
			countPlay = 0;
		}

		playSync(playVideoData.isNotOnlyShowTime());

		if (isRefresh) {
			// A changed recorder, channel or date posts 211 with the slot's index.
			if ((playVideoData.getDvrId() != playVideoData.getOldDvrId()
					|| playVideoData.getChannel() != playVideoData.getOldChannel()
					|| playVideoData.getYear() != playVideoData.getOldYear()
					|| playVideoData.getMonth() != playVideoData.getOldMonth()
					|| playVideoData.getDay() != playVideoData.getOldDay())
					&& mHandler != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = 211;
				msg.arg1 = getPlayVideoDataPos(playVideoData.getDvrId(),
						playVideoData.getChannel(), playVideoData.getFlag());
				mHandler.sendMessage(msg);
			}
		}

		mDevicesManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());

		// Sound is on only when audio is on and the selected window shows this channel; otherwise
		// the channel is muted with 1.
		if (playVideoData.isNotOnlyShowTime()) {
			PlayVideoData currPlayVideoData = getPlayVideoData(currPosition);
			if (isOpenAudio
					&& currPlayVideoData.getDvrId() == playVideoData.getDvrId()
					&& currPlayVideoData.getChannel() == playVideoData
							.getChannel()) {
				mScDevice.playMute(playVideoData.getDvrId(),
						playVideoData.getChannel(),
						0);
			} else {
				mScDevice.playMute(playVideoData.getDvrId(),
						playVideoData.getChannel(),
						1);
			}
		}
	}

	/**
	 * 打开或关闭当前选中视频的声音
	 * 
	 */
	public void setSound() {
		// Toggles playback audio for the selected played window; the SDK mute changes only at
		// speed index 4, so fast or slow play stays muted. Message 144 carries (0,1) when turning
		// on and (1,0) when turning off.
		PlayVideoData playVideoData = getPlayVideoData(currPosition);
		if (playVideoData.isPlayed()) {
			Message msg;
			if (!isOpenAudio) {
				isOpenAudio = true;
				if (playVideoData.getPlaySpeedIndex() == 4) {
					mScDevice.playMute(playVideoData.getDvrId(),
							playVideoData.getChannel(), 0);
				}
				msg = mHandler.obtainMessage(144, 0, 1);
			} else {
				isOpenAudio = false;
				if (playVideoData.getPlaySpeedIndex() == 4) {
					mScDevice.playMute(playVideoData.getDvrId(),
							playVideoData.getChannel(), 1);
				}
				msg = mHandler.obtainMessage(144, 1, 0);
			}

			if (mHandler != null) {
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 按同步列表中选中的通道查找并播放录像
	 * 
	 * @return true 存在选中的通道，false 没有选中的通道
	 */
	public boolean searchSelectChannelTime() {
		// Stops and wipes everything, then lays the selected sync-list channels into windows 0
		// onward as time-only entries, so their day searches run before any real play. An empty
		// selection posts 188.
		boolean isSearch = false;
		List<ChildInfo> list = mExpandableListAdapter.getmSyncListChildList();
		int size = list.size();
		if (size <= 0) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(188);
			}
		} else {
			stopAllPlayVideoViews();
			// Both pending counters start at the number of selected channels.
			mSelVideosNumForCheckVideoExist = size;
			mSelVideosNumForCheckDate = size;

			if (isSync) {
				setCountSyncPlay(size);
				stopPlayVideo(true);
			}

			for (int i = 0; i < size; i++) {
				ChildInfo childInfo = list.get(i);
				onViewStopDrag(childInfo.getDeviceName(),
						childInfo.getChannel(), 1, i, -1, false);
			}
			isSearch = true;
		}
		return isSearch;
	}

	/**
	 * Required before any time bar method runs in playback mode.
	 */
	public void setmTimeBarsLayout(TimeBarsLayout mTimeBarsLayout) {
		this.mTimeBarsLayout = mTimeBarsLayout;
	}

	/**
	 * 同步模式下通知时间条发送延时消息
	 * 
	 * @param index
	 */
	public void sendMessageDelayedAll(int index) {
		// Acts only when the side list is in sync mode.
		if (mExpandableListAdapter != null && mExpandableListAdapter.isSync()) {
			mTimeBarsLayout.sendMessageDelayedAll(index);
		}
	}

	public void showFullToolBar(boolean flag) {
	}

	/**
	 * 检查月份查找的返回结果是否对应已保存的查找请求
	 * 
	 * @param object
	 *            返回的查找结果
	 * @return true 对应，false 不对应
	 */
	private boolean checkSearchDeviceDaysDataExist(SearchDeviceDaysData object) {
		// A reply is accepted only with the recorder's latest flag, because
		// saveSearchDeviceDaysData overwrites the flag on each new request.
		int size = mSearchDeviceDaysDataList.size();
		for (int i = 0; i < size; i++) {
			SearchDeviceDaysData searchDeviceDaysData = mSearchDeviceDaysDataList.get(i);
			if (object.getDvrId() == searchDeviceDaysData.getDvrId()
					&& searchDeviceDaysData.getFlag() == object.getFlag()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 保存月份查找返回的有录像的日期
	 * 
	 * @param dvrId
	 *            硬盘录像机ID
	 * @param days
	 *            有录像的日期
	 */
	private void saveSearchDeviceDaysData(int dvrId, int days) {
		// Stores the found days and ends the in-progress mark; an unknown recorder is ignored.
		EyeHomeDevice eyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDvrID(dvrId);
		if (eyeHomeDevice != null) {
			int i = checkSearchChannelDataExist(dvrId);
			if (i != -1) {
				SearchDeviceDaysData searchDeviceDaysData = mSearchDeviceDaysDataList.get(i);
				searchDeviceDaysData.setSearchMonth(false);
				searchDeviceDaysData.setDays(days);
			}
		}
	}

	/**
	 * 保存月份查找的请求信息
	 * 
	 * @param deviceName
	 *            设备名称
	 * @param mon
	 *            月份
	 * @param days
	 *            有录像的日期
	 * @param dvrId
	 *            硬盘录像机ID
	 * @param flag
	 *            查找的标志
	 */
	public void saveSearchDeviceDaysData(String deviceName, int mon, int days,
			int dvrId, long flag) {
		// One entry per dvrId: an existing one is updated in place, otherwise one is appended;
		// either way it is marked as searching.
		SearchDeviceDaysData searchDeviceDaysData;
		if (mSearchDeviceDaysDataList.size() > 0) {
			int i = checkSearchChannelDataExist(dvrId);
			if (i == -1) {
				searchDeviceDaysData = new SearchDeviceDaysData(mon, days,
						deviceName, dvrId, flag);
				mSearchDeviceDaysDataList.add(searchDeviceDaysData);
			} else {
				searchDeviceDaysData = mSearchDeviceDaysDataList.get(i);
				searchDeviceDaysData.setDays(days);
				searchDeviceDaysData.setMonth(mon);
				searchDeviceDaysData.setFlag(flag);
				searchDeviceDaysData.setDeviceName(deviceName);
			}
		} else {
			searchDeviceDaysData = new SearchDeviceDaysData(mon, days,
					deviceName, dvrId, flag);
			mSearchDeviceDaysDataList.add(searchDeviceDaysData);
		}
		searchDeviceDaysData.setSearchMonth(true);
	}

	/**
	 * 根据硬盘录像机ID获取已保存的月份查找信息
	 * 
	 * @param dvrId
	 *            硬盘录像机ID
	 * @return 找到返回对应的对象，否则返回空
	 */
	private SearchDeviceDaysData getSearchChannelDataExistDyas(int dvrId) {
		int size = mSearchDeviceDaysDataList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				SearchDeviceDaysData data = mSearchDeviceDaysDataList.get(i);
				if (data.getDvrId() == dvrId) {
					return data;
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * 检查指定设备指定月份是否已有查找结果
	 * 
	 * @param mon
	 *            月份
	 * @param deviceName
	 *            设备名称
	 * @return 存在返回位置，否则返回 -1
	 */
	private int checkSearchChannelDataExistDyas(int mon, String deviceName) {
		// Needs days above 0, so a pending request stored with -1 is not a cache hit.
		int size = mSearchDeviceDaysDataList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				SearchDeviceDaysData searchDeviceDaysDataTemp = mSearchDeviceDaysDataList.get(i);
				if (searchDeviceDaysDataTemp.getDeviceName().equals(deviceName)
						&& searchDeviceDaysDataTemp.getMonth() == mon
						&& searchDeviceDaysDataTemp.getDays() > 0) {
					return i;
				}
			}
			return -1;
		}
		return -1;
	}

	/**
	 * 检查指定硬盘录像机是否已有月份查找信息
	 * 
	 * @param dvrId
	 *            硬盘录像机ID
	 * @return 存在返回位置，否则返回 -1
	 */
	private int checkSearchChannelDataExist(int dvrId) {
		int size = mSearchDeviceDaysDataList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				SearchDeviceDaysData searchDeviceDaysDataTemp = mSearchDeviceDaysDataList.get(i);
				if (searchDeviceDaysDataTemp.getDvrId() == dvrId) {
					return i;
				}
			}
			return -1;
		}
		return -1;
	}

	/**
	 * 设置是否同步播放
	 * 
	 * @param isSync
	 *            同步播放标记
	 */

	public void setSync(boolean isSync) {
		this.isSync = isSync;
	}

	/**
	 * 获取当前是否是同步状态
	 * 
	 * @return 同步：true；非同步：false
	 * */
	public boolean isSync() {
		return isSync;
	}

	public void setPushPlayTime(long pushPlayTime) {
		// Also arms isPush for the next real start in window 0.
		this.isPush = true;
		this.pushPlayTime = pushPlayTime;
	}

	public void setCountSyncPlay(int countSyncPlay) {
		// Each new expected count also resets the started members.
		this.countSyncPlay = countSyncPlay;
		this.countPlay = 0;
	}

	public void showPlaytypeWindow() {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			// Message 10008 carries the selected slot, or null when the selection is out of range.
			msg.obj = getPlayVideoData(currPosition);
			msg.what = 10008;
			mHandler.sendMessage(msg);
		}
	}

	public boolean isOpenAudio() {
		return isOpenAudio;
	}

	public String getPageInfo() {
		// Page 0 of 9 gives '1/9'.
		return (currPage + 1) + "/" + pages;
	}

	private int getDefaultSupportStream(EyeHomeDevice eDevice, int channel) {
		// Defaults to 2; device type 0 gives 1; types 6 and 1 take the first supported of 2, 1, 0
		// and keep 2 if none is supported. A missing device or login response keeps 2.
		int streamType = 2;
		if (eDevice != null && eDevice.getLoginRsp() != null) {
			int type = AppUtil.getDeviceType(eDevice);

			if (type == 0) {
				streamType = 1;
			} else if (type == 6 || type == 1) {
				// 按支持的码流依次判断
				if (mDevicesManager.checkSupportStreamType(eDevice.getDvrId(), channel, 2)) {
					streamType = 2;
				} else if (mDevicesManager.checkSupportStreamType(eDevice.getDvrId(), channel, 1)) {
					streamType = 1;
				} else if (mDevicesManager.checkSupportStreamType(eDevice.getDvrId(), channel, 0)) {
					streamType = 0;
				}

			} else {
				streamType = 2;
			}

		}
		return streamType;
	}

	public boolean isSupportStream(int streamMode) {
		PlayVideoData playVideoData = mPlayVideoDataList.get(currPosition);
		return mDevicesManager.checkSupportStreamType(playVideoData.getDvrId(),
				playVideoData.getChannel(), streamMode);
	}

	public void liveIsFavorite() {
		PlayVideoData playVideoData = getPlayVideoData(currPosition);
		if (playVideoData != null && playVideoData.isUsed()) {
			String name = playVideoData.getDeviceName();
			int channel = playVideoData.getChannel();
			if (mDBhelper.isFavorite(name, channel)) {
				resetFavoriteBg(1, 0);
			} else {
				resetFavoriteBg(0, 0);
			}
		}
	}

	/**
	 * 实施 停止播放所有视频或者 当前选中的视频 带清楚缓冲区标志位
	 * 
	 * @param isStopAll
	 *            全部播放或者只是当前的视频 true：全部，false：当前选中的视频
	 * @param viewnum
	 *            当前正在播放的位置
	 * @param isRelayMode
	 *            是否是中转模式
	 * @return
	 */
	public boolean stopPlayVideo(boolean isStopAll, int viewnum,
			boolean isRelayMode) {
		// Same as stopPlayVideo(boolean) except that the single case targets viewnum and the relay
		// flag reaches the view stop.
		boolean isPlay = false;
		if (isSync) {
			mScDevice.stopPlaySync(true);

			isPlay = checkAllVideoViewIsPlayed();
			for (int i = 0; i < 4; i++) {
				stopPlayVideo(i, isRelayMode);
			}

			// 快进至正常速度
			mScDevice.playFFSync(playSpeeds[4]);
		} else {
			if (isStopAll) {

				isPlay = checkAllVideoViewIsPlayed();
				for (int i = 0; i < 4; i++) {
					stopPlayVideo(i, isRelayMode);
				}
			} else {
				isPlay = stopPlayVideo(viewnum, isRelayMode);
			}
		}

		return isPlay;
	}

	/**
	 * 实施 停止播放所有视频或者 当前选中的视频
	 * 
	 * @param currPosition
	 *            当前正在处理的VIDEO 的位置
	 */
	public boolean stopPlayVideo(int currPosition, boolean isRelayMode) {
		boolean isPlay = false;
		mTimeBarsLayout.resetScollTo(currPosition);
		PlayVideoData playVideoData = getPlayVideoData(currPosition);
		if (playVideoData != null && playVideoData.isPlayed()) {

			if (!isSync) {
				// 快进至正常速度
				mScDevice.playFF(playVideoData.getDvrId(),
						playVideoData.getChannel(), playSpeeds[4]);
			}

			playVideoData.setPlaySpeedIndex(4);
			stopPlayVideoView(currPosition, false, true, false, isRelayMode);
			playVideoData.setPause(true);
			playVideoData.setSingleFrame(false);
			mTimeBarsLayout.getTimeBarUtil(currPosition).resetSelectTime();
			isPlay = true;
		}

		return isPlay;
	}

	/**
	 * 重新播放指定位置已停止的视频
	 * 
	 * 
	 */
	public void refreshRelayModeVideo(int viewNum) {
		PlayVideoData playVideoData;
		// Restarts a stopped but remembered window through the relay-aware start with isRelayMode
		// 1.
		playVideoData = mPlayVideoDataList.get(viewNum);
		if (!playVideoData.isUsed()
				&& playVideoData.isPlayed()) {

			onViewStopDrag(playVideoData.getDeviceName(),
					playVideoData.getChannel(), 1, viewNum, -1, true, 1);
		}
	}

	/**
	 * 停止播放一个VIDEO 视频
	 * 
	 * @param position
	 *            视频的当前位置
	 * @param isPopView
	 *            是否弹出VIDEO 窗体标记
	 * @param isStop
	 *            是否 VIDEO 调用SC SDK 停止命令 标记
	 * @param isResetData
	 *            是否 VIDEO 重置数据标记
	 * @param isRelayMode
	 *            是否是中转模式
	 */
	public void stopPlayVideoView(int position, boolean isPopView,
			boolean isStop, boolean isResetData, boolean isRelayMode) {

		// Same order as the four-argument form, with the relay flag passed to stopRefresh and
		// cancelTimer.
		VideoViewerLayout vLayout = getVideoViewerLayout(position);
		PlayVideoData playVideoData = getPlayVideoData(position);
		if (vLayout != null) {
			vLayout.getVideoViewer().stopRefresh(playVideoData.getDvrId(),
					playVideoData.getChannel(), isRelayMode);

			cancelTimer(vLayout, playVideoData, true);

			if (isPopView) {
				vLayout.pushVideoViewer();
			}
			resetLiveMiniView(position, isStop, isResetData, false);
		}
	}

	/**
	 * 手指松开时,播放指定通道的视频
	 * 
	 * @param name
	 *            设备名称
	 * @param channel
	 *            通道号
	 * @param count
	 *            所展示VIDEO的总个数
	 * @param isRelayMode
	 *            是否是中转模式
	 */
	public void onViewStopDrag(String name, int channel, int count,
			int position, int type, boolean isNotOnlyShowTime, int isRelayMode) {

		// Relay-aware start: unlike onViewStopDrag it has no check for an unknown device and no
		// zero-channel handling, and a failed single start echoes isRelayMode in arg2 of 147.
		EyeHomeDevice eyeHomeDevice = mDevicesManager
				.getEyeHomeDeviceByDevName(name);

		int dvrId = eyeHomeDevice.getDvrId();

		if (!eyeHomeDevice.isLogined()) {
			if (mHandler != null) {
				if (count == 1) {
					Message msg = mHandler.obtainMessage();
					msg.what = 147;
					msg.arg1 = position;
					msg.arg2 = isRelayMode;
					mHandler.sendMessage(msg);
				} else if (count > 1) {
					for (int i = 0; i < count; i++) {
						Message msg = mHandler.obtainMessage();
						msg.what = 147;
						msg.arg1 = currPageIndex + i;
						mHandler.sendMessage(msg);
					}
				}
			}
		} else {

			if (isNotOnlyShowTime) {
				// 根据设备对象信息设置指定通道播放码流类型
				int streamType = type;
				int liveCounts = count;
				if (mPlayMode == 0) {
					if (count > allWindowCount) {
						liveCounts = allWindowCount;
					}
				} else {
					if (count > 4) {
						liveCounts = 4;
					}
				}
				
				int AnalogChNum = 0;
				if (eyeHomeDevice.getLoginRsp() != null
						&& AppUtil.getDeviceType(eyeHomeDevice) == 6) {
					AnalogChNum = eyeHomeDevice.getLoginRsp().getAnalogChNum();
				}
				
				PlayVideoData playVideoData;
				// Offline channels are skipped before windows are marked loading.
				for (int index = 0; index < liveCounts; index++) {
					
					if (count == 1) {
						if (!mDevicesManager.checkChannleIsOnline(dvrId, channel)) {
							continue;
						}
					} else {
						if (!mDevicesManager.checkChannleIsOnline(dvrId, index)) {
							continue;
						}
					}
					
					int pos;
					int channum;
					if (liveCounts == 1) {
						pos = position;
						channum = channel;
						playVideoData = getPlayVideoData(pos);

						if (playVideoData != null
								&& !playVideoData.isReopen()
								&& playVideoData.isNotOnlyShowTime()
								&& liveCounts == 1) {
							stopExistLiveMiniView(name, channum, pos);
						}

					} else {
						pos = index + currPageIndex;
						channum = index;
						playVideoData = getPlayVideoData(pos);
					}
					playVideoData.setPush(false);
					playVideoData.setPlayCount(10);
					playVideoData.setLoading(true);
					playVideoData.setDragingTimeBar(false);
					playVideoData.setProgressDrag(false);
					playVideoData.setProgressDragRun(false);
					playVideoData.setPlaySuccessful(false);
					
					StringBuffer channelInfo = new StringBuffer();
					channelInfo.append(name + " ");
					channelInfo.append(AppUtil.getChannelName(mContext, channum, eyeHomeDevice, AnalogChNum));
					channelInfo
							.append(" "
									+ mContext
											.getString(R.string.request_start_play));

					VideoViewerLayout vLayout = getVideoViewerLayout(pos);
					vLayout.getVideoViewer().loadingRefresh(-1, -1,
							channelInfo.toString());
				}

				// A multi-channel start stops and wipes played real slots across 36 indices with
				// the relay-aware stop.
				if (count > 1) {
					// 需要去停止当前已经运行的视频
					if (isSync) {
						mScDevice.stopPlaySync(true);
					}

					for (int i = 0; i < allWindowCount; i++) {
						playVideoData = getPlayVideoData(i);
						if (playVideoData.isPlayed() && playVideoData.isNotOnlyShowTime()) {
							stopPlayVideoView(i, false, true, true, false);
						}
					}

					if (mExpandableListAdapter != null) {
						mExpandableListAdapter.removeAllUsingDatas();
					}
				}
				

				// 播放视频
				playVoide(name, channel, liveCounts, position, streamType, isNotOnlyShowTime);
			} else {
				// 直接播放
				playVoide(name, channel, count, position, type, isNotOnlyShowTime);
			}

			liveIsFavorite();
			setChannelPlayCount();
		}
	}

	/**
	 * Relay connections only: the relay flags are reset and the window's countdown gets the
	 * handler, window, device and slot. It starts only when finished or cancelled, so repeated
	 * success reports do not restart a running countdown.
	 */
	private void startCountDownTimer(EyeHomeDevice dev, final PlayVideoData playVideoData, VideoViewer videoViewer, int viewnum){
		if(dev.getP2pConnectStatus() == PlayInfo.NetTypeP2PRelay.getValue()){
			playVideoData.setRelayModeStop(false);
			playVideoData.setRelayMode(true);
			playVideoData.setStop(false);
			CustomCountDownTimer countDownTimer =  (CustomCountDownTimer)videoViewer.getmCountDownTimer();
			countDownTimer.setmHandler(mHandler);
			countDownTimer.setPosition(viewnum);
			countDownTimer.setDevice(dev);
			countDownTimer.setPlayVideoData(playVideoData);
			if(countDownTimer.isFinish() || countDownTimer.ismCancelled()){
				countDownTimer.start();
			}
			
		}
	}
	
	/**
	 * 当前显示页是否存在暂停的中转模式的VIDEOCELL
	 * 
	 * @return true存在，fals不存在
	 */
	public boolean isExistPauseRelayedVideoViewInCurrPage() {
		// Looks only at the visible page for a slot halted by relay mode.
		if (mPlayVideoDataList != null) {
			int size = mPlayVideoDataList.size();
			for (int i = 0; i < size; i++) {
				if (i >= currPageIndex
						&& i < currPageIndex + mLiveViewPager.getmShowViews()) {
					PlayVideoData playVideoData = mPlayVideoDataList.get(i);
					if (playVideoData != null && playVideoData.isRelayModeStop() && playVideoData.isRelayMode()) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public void cancelTimer(){
		// Clears relay flags on every slot and cancels each window's countdown; the adapter must
		// supply a layout for every slot index.
		PlayVideoData playVideoData;
		int size = mPlayVideoDataList.size();
		for(int i = 0; i < size; i++){
			playVideoData = mPlayVideoDataList.get(i);
			if(playVideoData != null){
				playVideoData.setRelayMode(false);
				playVideoData.setRelayModeStop(false);
			}
			VideoViewerLayout videoViewerlayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(i);
			if(videoViewerlayout != null){
				VideoViewer videoViewer = videoViewerlayout.getVideoViewer();
				CustomCountDownTimer countDownTimer =  (CustomCountDownTimer)videoViewer.getmCountDownTimer();
				countDownTimer.cancel();
			}
		}
	}
	
	public void cancelTimer(VideoViewerLayout vLayout, PlayVideoData playVideoData, boolean isRelayMode){
	}
	
	/**
	 * 停止播放一个VIDEO 视频
	 * 
	 * @param position
	 *            视频的当前位置
	 * @param isPopView
	 *            是否弹出VIDEO 窗体标记
	 * @param isStop
	 *            是否 VIDEO 调用SC SDK 停止命令 标记
	 * @param isResetData
	 *            是否 VIDEO 重置数据标记
	 */
	public void stopPlayVideoView(int position, boolean isPopView,
			boolean isStop, boolean isResetData, int isStopTimer) {
		// Unlike the other forms, the view and slot are used without null checks, so position must
		// be valid and the adapter set; cancelTimer is not called here.
		VideoViewerLayout vLayout = getVideoViewerLayout(position);
		PlayVideoData playVideoData = getPlayVideoData(position);
		vLayout.getVideoViewer().stopRefresh(playVideoData.getDvrId(),
				playVideoData.getChannel());

		if (isPopView) {
			vLayout.pushVideoViewer();
		}
		resetLiveMiniView(position, isStop, isResetData, false);
	}

	public void stopViewPagerScorll(boolean isStop) {
		mLiveViewPager.getCurrentItem();
	}

	/**
	 * 设置直播页的播放通道数
	 */
	private void setChannelPlayCount() {
		// Counts played slots, time-only ones included; gotoNextPage bounds paging by this count
		// and saveLiveStatus stores it. With windows 0, 2 and 5 played it is 3.
		int count = 0;
		for (int i = 0; i < mPlayVideoDataList.size(); i++) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(i);
			if (playVideoData.isPlayed()) {
				count++;
			}
		}
		mLiveViewPager.setmScreenCount(count);
	}

	public VideoViewerLayoutGroup getmLiveViewPager() {
		return mLiveViewPager;
	}

	@Override
	public void zeroChannelUpdate(int splitMode, int previewMode, byte[] ChnList) {
    }
	
	public void setPlayAndPauseBtn(PlayVideoData playVideoData){
			// Message 187 has arg1 1 for a played, running window and 0 for a paused one; an
			// unused window sends another 0, so a played but stopped window gets 1 followed by 0.
			if(playVideoData.isPlayed()){
				if(!playVideoData.isPause()){
					//通知fragment显示播放按钮
					Message msg = new Message();
					msg.what = 187;
					msg.arg1 = 1;
					mHandler.sendMessage(msg);
				}else{
					//通知fragment隐藏播放按钮
					Message msg = new Message();
					msg.what = 187;
					msg.arg1 = 0;
					mHandler.sendMessage(msg);
				}
			}
			if(!playVideoData.isUsed()){
				//通知fragment隐藏播放按钮
				Message msg = new Message();
				msg.what = 187;
				msg.arg1 = 0;
				mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 页面切换的监听事件
	 * 
	 */
	class LivePageChangeListener implements VideoViewerLayoutGroup.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			// Recomputes page and first window from the pager.
			currPage = mLiveViewPager.getCurrentItem();
			currPageIndex = currPage * mLiveViewPager.getmShowViews();

			// Leaving a double-click single view: the starting window comes from the single-view
			// child's old page times the old grid size, and the windows paging had stopped
			// restart; in playback full screen any played, unused one restarts.
			if (mLiveViewPager.isDoubleClick()) {
				VideoViewerLayout oneVideoViewerLayout = null;
				if (oneShowViewPageIndex != -1) {
					oneVideoViewerLayout = (VideoViewerLayout) mLiveViewPager.getChildAt(oneShowViewPageIndex);
				}

				if (oneVideoViewerLayout != null) {
					currPageIndex = oneVideoViewerLayout.getOldPageIndex()
							* mLiveViewPager.getmOldShowViews();
				}

				PlayVideoData playVideoData;
				// 恢复原页面的视频
				for (int i = 0; i < mLiveViewPager.getmOldShowViews(); i++) {
					int index = i + currPageIndex;
					playVideoData = mPlayVideoDataList.get(index);

					boolean flag = false;
					if (!playVideoData.isUsed() && !playVideoData.isPause()
							&& playVideoData.isStop()
							&& playVideoData.isPlayed()
							&& !playVideoData.isRelayModeStop()) {
						flag = true;
					}

					if (isFullScreen && mPlayMode == 1) {
						flag = !playVideoData.isUsed() && playVideoData.isPlayed();
					}

					if (flag) {
						int type = playVideoData.getStreamType();
						onViewStopDrag(playVideoData.getDeviceName(),
								playVideoData.getChannel(), 1, index, type, true);
					}
				}

				// oldPage becomes the pager's normal-view page, so the comparison below sees the
				// page being returned to.
				oldPage = mLiveViewPager.getmNormalViewPage();
			}

			if (oldPage != currPage) {
				// A swipe to another page: each running window on the old page is stopped with
				// data kept, and the matching window on the new page restarts if paging stopped
				// it. With 4 windows, moving from page 0 to 1 stops 0-3 and restarts 4-7.
				if (!mLiveViewPager.isDoubleClick()) {
					// 旧页面关闭 视频
					PlayVideoData playVideoData;
					for (int i = 0; i < mLiveViewPager.getmShowViews(); i++) {
						int index = i + oldPage * mLiveViewPager.getmShowViews();
						playVideoData = mPlayVideoDataList.get(index);
						// 单画面时不关闭上一页视频
						if (playVideoData.isUsed() && mLiveViewPager.getmShowViews() != 1) {
							stopPlayVideoView(index, false, true, false, 1);
						}
						index = i + currPageIndex;
						playVideoData = mPlayVideoDataList.get(index);

						boolean flag = false;
						if (!playVideoData.isUsed() && !playVideoData.isPause()
								&& playVideoData.isStop()
								&& playVideoData.isPlayed()) {
							flag = true;
						}

						if (isFullScreen && mPlayMode == 1) {
							flag = !playVideoData.isUsed() && playVideoData.isPlayed();
						}

						if (flag) {
							int type = playVideoData.getStreamType();
							onViewStopDrag(playVideoData.getDeviceName(),
									playVideoData.getChannel(), 1, index, type, true);
						}
					}

					// 146 is posted once the switch is done.
					oldPage = currPage;

					if (mHandler != null) {
						mHandler.sendEmptyMessage(146);
					}
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * 页面改变后选中的个数
		 * 
		 * @param position
		 *            位置
		 */
		@Override
		public void onPageSelected(int position) {
			// In single view each page is one window, so the page number is the window index; it
			// is kept in oneShowViewPageIndex and the slot is posted with 183.
			if (mLiveViewPager.getmShowViews() == 1) {
				oneShowViewPageIndex = position;
				PlayVideoData playVideoData = mPlayVideoDataList.get(position);

				if (playVideoData != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = 183;
					msg.obj = playVideoData;
					mHandler.sendMessage(msg);
				}

				if (currPage != position) {
					itemPositionClick(position);
				}
			} else {
				// In a grid, the first window of currPage, as it stands before position is stored
				// below, becomes selected.
				if (oldPage != currPage) {
					itemPositionClick(currPage * mLiveViewPager.getmShowViews());
				}
			}

			currPage = position;
		}
	}

}
