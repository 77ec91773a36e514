package com.syvelix.client.activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.gc.materialdesign.views.DualTalkButtonFloatText;
import com.syvelix.client.R;
import com.syvelix.client.customadapter.DragGridViewAdapter;
import com.syvelix.client.customwidget.CustomCountDownTimer;
import com.syvelix.client.customwidget.NumberPickerView;
import com.syvelix.client.customwidget.ResideMenu;
import com.syvelix.client.customwidget.VideoViewer;
import com.syvelix.client.customwidget.VideoViewerLayout;
import com.syvelix.client.customwidget.VideoViewerLayoutGroup;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.mediamanager.DualTalkManager;
import com.syvelix.client.network.PlayInfo;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.util.AppUtil;
import com.syvelix.client.util.TimerTaskManager;
import com.syvelix.client.viewdata.DvrInfo;
import com.syvelix.client.viewdata.PTZPresetData;
import com.syvelix.client.viewdata.PlayVideoData;
import java.util.ArrayList;
import java.util.Timer;

public class LiveActivity extends AppBaseFragment implements NumberPickerView.OnValueChangeListener {

	private int mTotalViews;
	private VideoViewerLayoutGroup mLiveViewPager;
	private Timer mRelayStopTimer;

	private Button mLiveDualTalkBtn;
	private DualTalkManager mDualTalkManager;

	private boolean isLiveToStop = false;

	private int mCurrPageIndex;
	private boolean isPush = false;

	public static boolean isOnLive = true;
	private ResideMenu resideMenu;

	private DragGridViewAdapter mDragGridViewAdapter;
	private ArrayList<PlayVideoData> mPlayVideoDataList;
	private TextView mMsgText;
	private NumberPickerView numberPicker0;
	private NumberPickerView numberPicker1;
	private NumberPickerView numberPicker2;
	private int mDualTalkId;

	private boolean isFullScreen;
	private int mChannelCount;
	private int isGoingToBePlayOrStopNum;

	private int mCurrPosition;
	private TimerTaskManager mTimerTaskManager;

	private Bundle playVideoBundle;
	private DevicesManager mDevManager;
	private PTZPresetData mPresetData;

	private byte[] chnCruiseTime;

	private int allWindowCount = 0;

	
	private SCDevice mScDevice;
	private ProcessHandler mLiveHandler;
	private Handler mHandler;

	@Override
	public void onDestroy() {
		if (mRelayStopTimer != null) {
			mRelayStopTimer.cancel();
		}

		// Stores 1 for full screen and 0 for grid under "lastviews". commit() writes synchronously
		// before the views are torn down.
		SharedPreferences.Editor lastshowviews = getActivity().getSharedPreferences(
				"lastviewcount", getActivity().MODE_PRIVATE).edit();

		if (isFullScreen) {
			lastshowviews.putInt("lastviews",1);
		} else {
			lastshowviews.putInt("lastviews", 0);
		}
		lastshowviews.commit();

		isOnLive = false;
		mPlayVideoDataList.clear();
		isLiveToStop = false;
		mLiveHandler = null;
		resideMenu = null;
		mLiveViewPager.removeAllViews();
		super.onDestroy();
	}

	private void refreshVideoActive() {
		int channelCount = 0;
		if (isFullScreen == false) {
			// Only the call that finds the pending count at 1 sends requests. Earlier calls just
			// count it down, and the count is left at 1 after sending.
			if (isGoingToBePlayOrStopNum != 1) {
				isGoingToBePlayOrStopNum--;
			} else {
				ArrayList<DvrInfo> usedDevInfoList = getUsedorPlayedDevInfo();
				for (DvrInfo dvrInfo : usedDevInfoList) {
					int dvrId = dvrInfo.getDvrID();
					if (dvrId >= 0) {
						channelCount = 0;
						for (Integer channel : dvrInfo.getChannelList()) {
							// Each channel sets one bit, so channels 0 and 3 give 0b1001 = 9. A
							// channel must stay within 0–31, because Java keeps only the low five
							// bits of the shift count.
							channelCount |= (1 << channel);
						}
						mScDevice.sendVideoActiveReq(dvrId, channelCount);
					}
				}
			}
		} else {
			// In full screen, only the window at mCurrPosition is reported, and only while it is
			// in use.
			PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
			if (playVideoData.isUsed()) {
				int dvrId = playVideoData.getDvrId();
				if (dvrId >= 0) {
					channelCount |= (1 << playVideoData.getChannel());
					mScDevice.sendVideoActiveReq(dvrId, channelCount);
				}
			}
		}
	}

	/**
	 * Collects, per device, the channels of the windows on the current page that are in use, or
	 * played and not stopped. The list must hold at least mCurrPageIndex + getmShowViews()
	 * entries.
	 */
	private ArrayList<DvrInfo> getUsedorPlayedDevInfo() {
		ArrayList<DvrInfo> usedDevInfoList = new ArrayList<DvrInfo>();
		for (int i = 0; i < mLiveViewPager.getmShowViews(); i++) {
			int index = i + mCurrPageIndex;
			PlayVideoData playVideoData = mPlayVideoDataList.get(index);
			if (playVideoData.isUsed() || (playVideoData.isPlayed() && !playVideoData.isStop())) {
				int res = checkDevListIsHaveThisDev(playVideoData, usedDevInfoList);
				if (res < 0) {
					DvrInfo dvrInfo = new DvrInfo();
					dvrInfo.setDvrName(playVideoData.getDeviceName());
					dvrInfo.setDvrID(playVideoData.getDvrId());
					dvrInfo.channelList.add(playVideoData.getChannel());
					usedDevInfoList.add(dvrInfo);
				} else {
					DvrInfo dvrInfo = usedDevInfoList.get(res);
					dvrInfo.channelList.add(playVideoData.getChannel());
				}
			}
		}
		return usedDevInfoList;
	}

	/**
	 * Devices are matched by name, not dvr id. Returns the index of the first match, or -1 if
	 * there is none.
	 */
	private int checkDevListIsHaveThisDev(PlayVideoData playVideoData, ArrayList<DvrInfo> usedDevInfoList) {
		int res = -1;
		for (int i = 0; i < usedDevInfoList.size(); i++) {
			if (playVideoData.getDeviceName().equals(usedDevInfoList.get(i).getDvrName())) {
				res = i;
				break;
			}
		}
		return res;
	}

	public void setPlayVideoBundle(Bundle playVideoBundle) {
		this.playVideoBundle = playVideoBundle;
		// A missing "push" key reads as false and a missing "count" key reads as 0.
		isPush = playVideoBundle.getBoolean("push", false);
		mChannelCount = playVideoBundle.getInt("count", 0);
	}

	private void setDualTalkBtnImage(int state) {
		if (state == 0) {
			mLiveDualTalkBtn.setBackgroundResource(R.drawable.live_dual_talker);
		} else {
			mLiveDualTalkBtn.setBackgroundResource(R.drawable.live_dual_talker_on);
		}
	}

	private void showDualTalkBtnInWindow() {
		PlayVideoData playVideoData = null;
		for (int i = 0; i < mLiveViewPager.getmShowViews(); i++) {
			int position = i + mCurrPageIndex;
			if (mPlayVideoDataList.size() > 0) {
				playVideoData = mPlayVideoDataList.get(position);
			}
			// playVideoData keeps its last value when the list is empty, so it stays null and no
			// window is updated.
			if (playVideoData != null && playVideoData.getDvrId() == mDualTalkId) {
				showDualTalkBtnInWindow(position);
			}
		}
		// Once talk has ended, the target id is cleared to -1, so no window matches it afterwards.
		if (!mDualTalkManager.isDuakTalking()) {
			mDualTalkId = -1;
		}
	}

	private void showDualTalkBtnInWindow(int position) {
		VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(position);
		DualTalkButtonFloatText mDualTalkBtn = videoViewLayout.getmDualTalkBtn();
		PlayVideoData playVideoData = mPlayVideoDataList.get(position);
		if (playVideoData.isUsed() && mDualTalkManager.isDuakTalking()) {
			mDualTalkBtn.setVisibility(View.VISIBLE);
		} else {
			mDualTalkBtn.setVisibility(View.GONE);
		}
	}

	private void showSelDualTalkBtnInWindow(int position) {
		if (mPlayVideoDataList.size() >= 1) {
			VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(position);
			DualTalkButtonFloatText mDualTalkBtn = videoViewLayout.getmDualTalkBtn();
			PlayVideoData playVideoData = mPlayVideoDataList.get(position);
			if (playVideoData.isUsed() && mDualTalkManager.isDuakTalking()) {
				mDualTalkBtn.setVisibility(View.VISIBLE);
			} else {
				mDualTalkBtn.setVisibility(View.GONE);
			}
			// If any view is not yet played, the talker is reset and the button goes back to its
			// off image.
			if (!checkAllVideoViewIsPlayed()) {
				mDualTalkManager.resetDualTalker();
				setDualTalkBtnImage(0);
			}
		}
	}

	private void setInformationBar(int DVRIP, int ChannelID, int aCmd, long aSIndex) {
		EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(DVRIP);
		// Messages for an unknown device or for channel -1 are dropped.
		if (dev == null || ChannelID == -1)
			return;
		int viewnum = getRenderView(DVRIP, ChannelID, aSIndex);
		if (viewnum != -1) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(viewnum);
			VideoViewerLayout mVideoViewLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(viewnum);
			VideoViewer videoViewer = mVideoViewLayout.getVideoViewer();

			TextView mInformationBar = null;
			StringBuffer currPlayText = new StringBuffer();
			int AnalogChNum = 0;

			if (dev.getLoginRsp() != null) {
				// Only device type 6 passes its analog channel count. Every other type passes 0.
				if (AppUtil.getDeviceType(dev) == 6) {
					AnalogChNum = dev.getLoginRsp().getAnalogChNum();
				}
			}

			currPlayText.append(dev.getDeviceName() + "-");
			currPlayText.append(AppUtil.getChannelName(getActivity(), playVideoData.getChannel(),
					dev, AnalogChNum));

			if (mVideoViewLayout != null) {
				mInformationBar = mVideoViewLayout.getVideoViewer().getInformationBar();
			}

			// Connect and open-stream messages leave the bar as "device-channel". The
			// over-max-users message appends a notice.
			if (aCmd == PlayInfo.NetMsgConnectStart.getValue()
					|| aCmd == PlayInfo.NetMsgPreviewOpenStream.getValue()
					|| aCmd == PlayInfo.NetMsgPreviewOpenStreamSuccess.getValue()) {
			} else if (aCmd == PlayInfo.NetMsgOverMaxUser.getValue()) {
				currPlayText.append("当前链接用户过多，请稍后重试");
			}

			if (mInformationBar != null) {
				mInformationBar.setText(currPlayText.toString());
			}

			startCountDownTimer(dev, playVideoData, videoViewer, viewnum);
		}
	}

	private void refreshRelayModeVideo(int viewNum) {
		PlayVideoData playVideoData = mPlayVideoDataList.get(viewNum);
		// Converts the absolute window index into a position on the current page. Windows outside
		// the page are not replayed.
		int position = viewNum - mCurrPageIndex;
		if (position >= 0 && position < mLiveViewPager.getmShowViews()) {
			playVideo(playVideoData.getDeviceName(), playVideoData.getChannel(), position);
		}
	}

	private void cancelTimer() {
		int size = mPlayVideoDataList.size();
		for (int i = 0; i < size; i++) {
			PlayVideoData data = mPlayVideoDataList.get(i);
			// The adapter must hold one item per entry in mPlayVideoDataList.
			VideoViewerLayout videoViewerlayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(i);
			VideoViewer videoViewer = videoViewerlayout.getVideoViewer();
			CustomCountDownTimer countDownTimer = (CustomCountDownTimer) videoViewer.getmCountDownTimer();
			countDownTimer.cancel();
		}
	}

	/**
	 * 隐藏所有窗口的刷新按钮，显示重播按钮
	 */
	private void showPlusBtn() {
		int size = mPlayVideoDataList.size();
		for (int i = 0; i < size; i++) {
			VideoViewerLayout videoViewerlayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(i);
			VideoViewer videoViewer = videoViewerlayout.getVideoViewer();
			videoViewer.getmLiveRefreshBtn().setVisibility(View.GONE);
			videoViewer.getmLiveReplayImageBtn().setVisibility(View.VISIBLE);
		}
	}

	private void showReplayBtn(int position, boolean flag) {
		VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(position);
		videoViewLayout.getVideoViewer().setBackgroundResource(R.drawable.playbg);
		if (flag) {
			videoViewLayout.getVideoViewer().getmLiveReplayImageBtn().setVisibility(View.VISIBLE);
		} else {
			videoViewLayout.getVideoViewer().getmLiveReplayImageBtn().setVisibility(View.GONE);
		}
	}

	private boolean checkCurrPageVideoViewIsRelayModeStop() {
		int size = mPlayVideoDataList.size();
		int currSize = mCurrPageIndex + mLiveViewPager.getmShowViews();
		// A page reaching past the end of the list counts as not stopped.
		if (size > 0 && size >= currSize) {
			for (int i = mCurrPageIndex; i < currSize; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				if (playVideoData.isRelayModeStop() && playVideoData.isRelayMode()) {
					return true;
				}
			}
		}
		return false;
	}

	private void startCountDownTimer(EyeHomeDevice dev, PlayVideoData playVideoData, VideoViewer videoViewer, int viewnum) {
		// Countdowns apply only to P2P relay connections. Every other connection type returns here
		// without changing the play data.
		if (dev.getP2pConnectStatus() != PlayInfo.NetTypeP2PRelay.getValue()) {
			return;
		}

		playVideoData.setRelayModeStop(false);
		playVideoData.setRelayMode(true);
		playVideoData.setStop(false);
		CustomCountDownTimer countDownTimer = (CustomCountDownTimer) videoViewer.getmCountDownTimer();
		countDownTimer.setmHandler(mLiveHandler);
		countDownTimer.setPosition(viewnum);
		countDownTimer.setDevice(dev);
		countDownTimer.setPlayVideoData(playVideoData);
		// A countdown that is still running is left alone, so repeated status messages don't
		// restart it.
		if (countDownTimer.isFinish() || countDownTimer.ismCancelled()) {
			countDownTimer.start();
		}
	}

	private void stopLivePlay(int stopView, boolean isRecordLocalLog, boolean isDev) {

		if (stopView == mCurrPosition) {
			if (mMsgText != null) {
				mMsgText.setText("");
			}
		}
		PlayVideoData playVideoData = mPlayVideoDataList.get(stopView);

		if (playVideoData != null) {
			playVideoData.setPlaySuccessful(false);
		}

		if (isDev) {
			removeLiveAnimAndView(stopView, 0, isDev);
		} else {
			playVideoData.setRelayMode(false);
			playVideoData.setRelayModeStop(true);
		}

		if (playVideoData.isUsed() || playVideoData.isLoading()) {
			if (mScDevice != null) {
				int stopdvrId = playVideoData.getDvrId();
				int stopChannel = playVideoData.getChannel();
				// Recording is switched off before liveStop, while the window still holds its dvr
				// id and channel.
				if (playVideoData.isRecording()) {
					changeRecordState(stopView, false);
				}

				mScDevice.liveStop(stopdvrId, stopChannel);
				removeLiveAnimAndView(stopView, 0, isDev);
				EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
				// The ddnsid timer task is shared by every window on the same ddnsid. It is
				// removed only when no other in-use window, of the first mTotalViews, still uses
				// that id.
				if (dev.isUseDDNSid()) {

					String ddnsid = dev.getDdnsid();
					int usedDDSNIDCount = 0;
					for (int i = 0; i < mTotalViews; i++) {
						PlayVideoData playVideoDataTemp = mPlayVideoDataList.get(i);
						if (playVideoDataTemp.isUsed() && i != stopView) {
							EyeHomeDevice otherDev = mDevManager.getEyeHomeDeviceByDvrID(playVideoDataTemp.getDvrId());
							if (otherDev.isUseDDNSid() && ddnsid.equalsIgnoreCase(otherDev.getDdnsid())) {
								usedDDSNIDCount = usedDDSNIDCount + 1;
							}
						}
					}
					if (usedDDSNIDCount == 0 && mTimerTaskManager.isTimerTaskExist(ddnsid)) {
						mTimerTaskManager.removeTimerTask(ddnsid);
					}
				}

				playVideoData.setUsed(false);
				playVideoData.setLoading(false);
				// A full reset leaves the window empty: dvr id, channel and stream type become -1.
				if (isRecordLocalLog) {
					playVideoData.setChannel(-1);
					dev.setUsrRight(null);
					playVideoData.setDvrId(-1);
					playVideoData.setPlayed(false);
					playVideoData.setStreamType(-1);
					playVideoData.setRelayMode(false);
					playVideoData.setRelayModeStop(true);
				}
			}
		}

		// This runs even when the window was idle or mScDevice is null, so a full reset always
		// clears the window.
		if (isRecordLocalLog) {
			playVideoData.setUsed(false);
			playVideoData.setChannel(-1);
			playVideoData.setDvrId(-1);
			playVideoData.setPlayed(false);
			playVideoData.setStreamType(-1);
			playVideoData.setRelayMode(false);
			playVideoData.setRelayModeStop(true);
		}
		// Recomputed on every stop so the pager count matches the played windows.
		setChannelPlayCount();
	}

	private void removeLiveAnimAndView(int view, int count, boolean isDev) {
		// With a positive count, windows 0 to count-1 are cleared and view is ignored. With count
		// 0 or less, only view is cleared.
		if (count > 0)
			for (int i = 0; i < count; i++) {
				PlayVideoData playVideoData = mPlayVideoDataList.get(i);
				VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(i);
				videoViewerLayout.getVideoViewer().stopRefresh(playVideoData.getDvrId(), playVideoData.getChannel(), isDev);
				videoViewerLayout.hidePTZArrowTool();
			}
		else {
			PlayVideoData playVideoData = mPlayVideoDataList.get(view);
			VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(view);
			videoViewerLayout.getVideoViewer().stopRefresh(playVideoData.getDvrId(), playVideoData.getChannel(), isDev);
			videoViewerLayout.hidePTZArrowTool();
		}
	}

	public int getRefreshBtnPos(int viewID) {
		int res = -1;
		// Only the first allWindowCount windows are searched. Each refresh button's tag must be an
		// Integer, and -1 means no match.
		for (int i = 0; i < allWindowCount; i++) {
			VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(i);
			int tag = (Integer) videoViewLayout.getVideoViewer().getmLiveRefreshBtn().getTag();
			if (tag == viewID) {
				res = i;
				break;
			}
		}
		return res;
	}

	private void stopViewPagerScorll(boolean isScroll) {
	}

	private void setChannelPlayCount() {
		int count = 0;
		// Counts played windows across all pages, not only the current one.
		for (int i = 0; i < mPlayVideoDataList.size(); i++) {
			PlayVideoData playVideoData1 = mPlayVideoDataList.get(i);
			if (playVideoData1.isPlayed()) {
				count++;
			}
		}
		mLiveViewPager.setmScreenCount(count);
	}

	@Override
	public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
		// The values are read once on entry. Each branch below re-applies these saved digits after
		// changing a range, so a digit still inside the new range keeps its value.
		int numberPickerValue0 = numberPicker0.getValue();
		int numberPickerValue1 = numberPicker1.getValue();
		int numberPickerValue2 = numberPicker2.getValue();
		switch (picker.getId()) {
		case R.id.numberPicker0:
			if (newVal == 2) {
				numberPicker1.setMinAndMaxShowIndex(0, 5, true);
				numberPicker2.setMinAndMaxShowIndex(0, 9, true);
				if (numberPickerValue1 >= 5) {
					numberPicker1.setPickedIndexRelativeToRaw(5);
					if (numberPickerValue2 > 5) {
						numberPicker2.setMinAndMaxShowIndex(0, 5, true);
						numberPicker2.setPickedIndexRelativeToRaw(5);
					} else {
						numberPicker2.setPickedIndexRelativeToRaw(numberPickerValue2);
					}
				} else {
					numberPicker1.setPickedIndexRelativeToRaw(numberPickerValue1);
					numberPicker2.setPickedIndexRelativeToRaw(numberPickerValue2);
				}
			} else if (newVal == 0) {
				if (numberPickerValue1 == 0) {
					numberPicker2.setMinAndMaxShowIndex(1, 9, true);
					if (numberPickerValue2 == 0) {
						numberPicker2.setPickedIndexRelativeToRaw(1);
					} else {
						numberPicker2.setPickedIndexRelativeToRaw(numberPickerValue2);
					}
				} else if (numberPickerValue1 != 0) {
					numberPicker1.setMinAndMaxShowIndex(0, 9, true);
					numberPicker2.setMinAndMaxShowIndex(0, 9, true);
					numberPicker1.setPickedIndexRelativeToRaw(numberPickerValue1);
					numberPicker2.setPickedIndexRelativeToRaw(numberPickerValue2);
				}
			} else if (newVal == 1) {
				numberPicker1.setMinAndMaxShowIndex(0, 9, true);
				numberPicker2.setMinAndMaxShowIndex(0, 9, true);
				numberPicker1.setPickedIndexRelativeToRaw(numberPickerValue1);
				numberPicker2.setPickedIndexRelativeToRaw(numberPickerValue2);
			}
			break;
		case R.id.numberPicker1:
			if (numberPickerValue0 == 0 && newVal == 0) {
				numberPicker2.setMinAndMaxShowIndex(1, 9, true);
			} else if (numberPickerValue0 == 2 && newVal == 5) {
				numberPicker2.setMinAndMaxShowIndex(0, 5, true);
				if (numberPickerValue2 > 5) {
					numberPicker2.setPickedIndexRelativeToRaw(5);
				} else {
					numberPicker2.setPickedIndexRelativeToRaw(numberPickerValue2);
				}
			} else {
				numberPicker2.setMinAndMaxShowIndex(0, 9, true);
				numberPicker2.setPickedIndexRelativeToRaw(numberPickerValue2);
			}
			break;
		default:
			break;
		}

		// Message 189 goes out after every change, including changes from pickers this switch
		// ignores.
		if (mHandler != null) {
			mHandler.sendEmptyMessage(189);
		}

	}

	public PTZPresetData getmPresetData() {
		return mPresetData;
	}

	public void setmPresetData(PTZPresetData mPresetData) {
		this.mPresetData = mPresetData;
		// A null preset keeps the previous chnCruiseTime.
		if(mPresetData != null){
			chnCruiseTime = mPresetData.getChnCruiseTime();
		}
	}

}
