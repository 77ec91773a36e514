package com.syvelix.client.activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.syvelix.client.R;
import com.syvelix.client.customwidget.NumberPickerView;
import com.syvelix.client.customwidget.ResideMenu;
import com.syvelix.client.customwidget.VideoViewerLayout;
import com.syvelix.client.customwidget.VideoViewerLayoutGroup;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.mediamanager.DualTalkManager;
import com.syvelix.client.mediamanager.LiveVideoViewerManager;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.util.CrashHandler;
import com.syvelix.client.viewdata.PTZPresetData;
import com.syvelix.client.viewdata.PlayVideoData;
import com.syvelix.client.viewpage.PageIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LiveActivity extends AppBaseFragment implements NumberPickerView.OnValueChangeListener {

    private int mCurrPosition;

    private int oneShowViewPageIndex;
    // 保存当前视频对象列表
    private ArrayList<PlayVideoData> mPlayVideoDataList;

    private Handler mHandler;

    private ResideMenu resideMenu;

    private SCDevice mScDevice;

   private RelativeLayout mLiveViewMenuLandLayout;
	private PageIndicator mIndicator;
	private int mCurrPageIndex;
	private DevicesManager mDevManager;
	private LinearLayout mSnapshotRecordLayout;
	private boolean isFullScreen;
	private LinearLayout mPlayModeLayout;
	private LinearLayout mToolBarLayout;
	private LinearLayout mCloudLayout;
	private LinearLayout mLiveToolBar;
	private DualTalkManager mDualTalkManager;
	private Button mLivePlayTypeBtn;
	private Button mLivePlayCloudBtn;
	/**
	 * 0截图 1录像
	 */
	private int isShowBarType;
	private int oldPage;

    private LiveVideoViewerManager mLiveVideoViewerManager;
    private VideoViewerLayoutGroup mLiveViewPager;
    //记录插零通道
    int zeroChannelPosition;
    //记录是否是零通道
    public boolean isZero;
    public static boolean isShowPTZTool = false;
    public VideoViewerLayoutGroup.OnDragMultiViewListener onDragMultiViewListener;

	class RecordData {
		public int position = -1;
		public ImageView imageView;

		public RecordData(ImageView imageView) {
			this.imageView = imageView;
		}
	}

	/**
	 * Handles UI work posted to the main thread, keyed by msg.what. It reads the activity through
	 * the weak reference and stops early, with a logged marker, once that reference is cleared.
	 */
	class ProcessHandler extends Handler {
		WeakReference<LiveActivity> mWeakReference;

		public ProcessHandler(LiveActivity liveActivity) {
			mWeakReference = new WeakReference<LiveActivity>(liveActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mWeakReference != null) {
				LiveActivity mLiveActivity = mWeakReference.get();
				if (mLiveActivity == null) {
					CrashHandler.saveCrashInfo2File("LiveActivity-888");
					return;
				}
				Bundle updataData = msg.getData();
				int view = 0;
				String ddnsid;
				LiveActivity mLiveView = mWeakReference.get();
				// This is looked up once for mCurrPosition before the switch, and cases 183 and
				// 185 act on it rather than on a view from the message.
				VideoViewerLayout videoViewLayout=mLiveVideoViewerManager.getVideoViewerLayout(mCurrPosition);
				switch (msg.what) {
					case 127:
						view = updataData.getInt("view");
						mLiveActivity.setChannelMsg(view);
						break;
					case 172:
						mLiveView.mLiveVideoViewerManager.getVideoViewerLayout(msg.arg1).getmReplayBtn().setVisibility(View.GONE);
						break;
					case 123:
						mLiveActivity.restoreLiveStatus();
						mLiveActivity.setSelectedVideoViewsBGColor();
						break;
					case 129:
						mLiveActivity.startRelayTimerTask(msg.arg1);
						break;
					case 101:
						// In full screen the mode is always re-applied. Otherwise views are
						// refreshed only when the requested count differs from the current one.
						if (mLiveActivity.isFullScreen) {
							mLiveActivity.selectedModeAndRefreshViewsInFullScreen(msg.arg1, true);
						} else if (mLiveActivity.mLiveViewPager.getmShowViews() != msg.arg1) {
							mLiveActivity.selectedModeAndRefreshViews(msg.arg1, false);
						}
						break;
					case 125:
						int dvrid = msg.arg1;
						// Playback for the device is stopped first. Logout is skipped for a
						// negative id.
						mLiveActivity.stopAllPlayByDvrId(dvrid);
						if (dvrid > -1) {
							mLiveActivity.mScDevice.logoutDevice(dvrid);
						}
						break;
					case 108:
						if (updataData != null) {
							ddnsid = updataData.getString("ddnsid");
							// A null or empty ddnsid is ignored, so nothing is stopped.
							if (ddnsid != null && !ddnsid.equals("")) {
								mLiveActivity.stopLivePlay(ddnsid);
								mLiveActivity.stopRelayTimerTask(ddnsid);
							}
						}
						break;
					case 15:
						PlayVideoData object = (PlayVideoData) msg.obj;
						if (object != null) {
							mLiveActivity.processPlayVideoViewSuccessful(object);
						}
						break;
					case 16:
						PlayVideoData playVideoData = (PlayVideoData) msg.obj;
						if (playVideoData != null) {
							int playView = mLiveActivity.getRenderView(playVideoData.getDvrId(),
									playVideoData.getChannel(), playVideoData.getFlag());
							// A negative result means no view renders this device, channel and
							// flag, so no animation or loading state is set.
							if (playView >= 0) {
								mLiveActivity.startLiveAnim(playView, 0);
								mLiveActivity.mPlayVideoDataList.get(playView).setLoading(true);
							}
						}
						break;
					case 105:
						mLiveActivity.removeLiveAnimAndView(msg.arg1, 0);
						break;
					case 109:
						PlayVideoData videoData = (PlayVideoData) msg.obj;
						if (videoData != null) {
							mLiveActivity.startRender(videoData);
						}
						break;
					case 119:
						mLiveActivity.showNextOrPreViewPager(true);
						mLiveActivity.stopAppointedLiveVideoViews(false, msg.arg1);
						break;
					case 120:
						mLiveActivity.showNextOrPreViewPager(false);
						break;
					case 107:
						mLiveActivity.showToast(R.string.channel_authority_limited);
						break;
					case 128:
						view = updataData.getInt("view");
						// A negative view from the bundle is ignored.
						if (view >= 0) {
							mLiveActivity.showToast(R.string.connect_fail);
							mLiveActivity.stopLivePlay(view, true);

						}
						break;
					case 106:
						mLiveActivity.showToast(R.string.msg_no_authority);
						break;
					case 102:
						mLiveActivity.playVideoForDeviceLogined();
						break;
					case 132:
						mLiveActivity.showToast(R.string.msg_favorite_add);
						break;
					case 149:
						mLiveActivity.showToast(R.string.msg_favorite_del);
						break;
					case 124:
						if (mLiveActivity.mLiveViewMenuLandLayout != null) {
							if (mLiveActivity.mLiveViewMenuLandLayout.isShown()) {
								mLiveActivity.mLiveViewMenuLandLayout.setVisibility(View.GONE);
							}
						}
						break;
					case 135:
						mLiveActivity.stopLivePlay(msg.arg1, true);
						showSelDualTalkBtnInWindow(msg.arg1);
						showOperationBtnInWindow(msg.arg1);

						break;
					case 150:
						mLiveActivity.stopPrePlayCurrVideoByScrollFullView(msg.arg1, msg.arg2);
						break;
					case 226:
						Bundle bundle = msg.getData();
						// Both values fall back to -1 when the bundle lacks them.
						int temp = bundle.getInt("data", -1);
						long bitrate = bundle.getLong("flag", -1);
						mLiveActivity.mDevManager.getEyeHomeDeviceByDvrID(msg.arg1);
						mLiveActivity.setInformationBar(msg.arg1, msg.arg2, temp, bitrate);
						break;
					case 1122:

						PlayVideoData data = ((PlayVideoData) msg.obj);
						// 码流类型 4 表示零通道
						if (data.getStreamType() == 4) {
							//拿到零通道
							zeroChannelPosition = msg.arg1;
						}

						break;
					case 194:

						PlayVideoData exitdata = mPlayVideoDataList.get(msg.arg1);
						if (exitdata.isPlayed()) {
							mLiveViewPager.setExitPlayVideo(true);
						} else {
							mLiveViewPager.setExitPlayVideo(false);
						}
						break;
					case 195:

						// arg1 carries the device id here. The view to stop comes from the
						// zero-channel position stored by case 1122, so that case must have run
						// first.
						int dvr = msg.arg1;
						mLiveActivity.stopZeroLivePlay(zeroChannelPosition, true);
						showSelDualTalkBtnInWindow(zeroChannelPosition);
						showOperationBtnInWindow(zeroChannelPosition);

						mDevManager.getEyeHomeDeviceByDvrID(dvr);

						break;
					case 196:
						mDevManager.getEyeHomeDeviceByDvrID(msg.arg1);
						// Replays into the stored zero-channel position, passing arg1 and arg2
						// through.
						mLiveActivity.replayLivePlay(zeroChannelPosition, msg.arg1, msg.arg2, true);
						break;

				case 227:
					// Relay mode is false when the message carries no bundle.
					boolean isRelayMode = false;
					if (updataData != null) {
						isRelayMode = updataData.getBoolean("isRelayMode");
					}
					mLiveActivity.stopLivePlay(msg.arg1, false, isRelayMode);
					break;

				case 160:
					mLiveActivity.stopViewPagerScorll(true);
					break;
				case 162:
					mLiveActivity.changeLivePlayModeBtn(msg.arg1);
					break;
				case 2002:
					if (mLiveActivity.resideMenu != null) {
						mLiveActivity.resideMenu.openMenu(R.drawable.menu_live);
					}
					break;
				case 189:
					mLiveActivity.setmPresetData((PTZPresetData) msg.obj);
					mLiveActivity.setPtzPresetBtnStatus();
					break;
				case 153: {
					int pos = mLiveActivity.getOperationPos(msg.arg1);
					// Type 0 saves a snapshot and type 1 toggles recording. Any other bar type
					// makes this message do nothing.
					if (mLiveActivity.isShowBarType == 0) {
						mLiveActivity.saveSnapshot(pos);
					} else if (mLiveActivity.isShowBarType == 1) {
						mLiveActivity.changeRecordState(pos, true);
					}
					break;
				}
				case 501:
					mLiveActivity.showToast(R.string.msg_screenshot_save_succeed);
					break;

				case 10004:
					// arg1 0 means msg.obj is a LinearLayout whose first child must be an
					// ImageView. Otherwise msg.obj is the ImageView itself and arg2 is the image
					// resource to show.
					if (msg.arg1 == 0) {
						//显示动画
						LinearLayout linearLayout = (LinearLayout) msg.obj;
						linearLayout.setClickable(true);
						ImageView imageViews = (ImageView) linearLayout.getChildAt(0);
						linearLayout.setBackgroundResource(R.drawable.imagebutton);
						imageViews.setVisibility(View.VISIBLE);
					} else {
						ImageView imageViews = (ImageView) msg.obj;
						imageViews.setBackgroundResource(R.drawable.imagebutton);
						imageViews.setImageResource(msg.arg2);
					}

					break;

				case 176:
					if (mLiveActivity.isShowBarType == 2) {
						mLiveActivity.autoHideByTime(1);
					}
					break;
				case 177:
					if (mLiveActivity.isShowBarType == 3) {
						mLiveActivity.autoHideByTime(2);
					}
					break;
				case 178:
					if (mLiveActivity.isShowBarType == 2) {
						mLiveActivity.autoHideByTime(3);
					}
					break;
				case 179:
					mLiveActivity.autoHideByTime(4);
					break;
				case 180:
					mLiveActivity.autoHideByTime(5);
					break;
				case 181:
					mLiveActivity.autoHideByTime(6);
					break;
				case 183:
					if (isShowPTZTool) {
						mSnapshotRecordLayout.setVisibility(View.GONE);
						mCloudLayout.setVisibility(View.GONE);
						mLivePlayCloudBtn.setBackgroundResource(R.drawable.live_ptz);
						if (isOrientationPort()) {
							mToolBarLayout.setVisibility(View.VISIBLE);
						} else {
							mLiveToolBar.setVisibility(View.VISIBLE);
							mPlayModeLayout.setVisibility(View.VISIBLE);
						}
					}
					if (isShowBarType == 2) {
						mSnapshotRecordLayout.setVisibility(View.GONE);
						mLivePlayTypeBtn.setBackgroundResource(R.drawable.live_stream_turn);
						if (isOrientationPort()) {
							mToolBarLayout.setVisibility(View.VISIBLE);
							mCloudLayout.setVisibility(View.GONE);
						}
						// Resetting to -1 keeps later bar-type checks, such as the one in case
						// 153, from matching the closed stream bar.
						isShowBarType = -1;
					}
					// msg.obj must be non-null here. onPageSelected only posts this message with a
					// non-null object.
					PlayVideoData videoDatas = (PlayVideoData) msg.obj;
					if (videoDatas.getStreamType() == 4) {
						videoViewLayout.hidePTZArrowTool();
						isZero = true;
					} else {
						isZero = false;
					}
					break;
				case 161:
					mLiveActivity.stopViewPagerScorll(false);
					break;
				case 185:
					if (isOrientationPort()) {
						mCloudLayout.setVisibility(View.GONE);
						mToolBarLayout.setVisibility(View.VISIBLE);
						mPlayModeLayout.setVisibility(View.VISIBLE);
						if (mLiveViewPager.isScaledToFull) {
							videoViewLayout.hidePTZArrowTool();
						}
					} else {
						mLiveToolBar.setVisibility(View.VISIBLE);
						mCloudLayout.setVisibility(View.GONE);
						mPlayModeLayout.setVisibility(View.VISIBLE);
						if (mLiveViewPager.isScaledToFull) {
							videoViewLayout.hidePTZArrowTool();
						}
					}
					break;
				case 112:
					mLiveActivity.dir_up(msg.arg1);
					break;
				case 114:
					mLiveActivity.dir_left(msg.arg1);
					break;
				case 115:
					mLiveActivity.dir_right(msg.arg1);
					break;
				case 113:
					mLiveActivity.dir_down(msg.arg1);
					break;
				case 170:
					mLiveActivity.dir_left_down(msg.arg1);
					break;
				case 169:
					mLiveActivity.dir_right_up(msg.arg1);
					break;
				case 168:
					mLiveActivity.dir_left_up(msg.arg1);
					break;
				case 171:
					mLiveActivity.dir_right_down(msg.arg1);
					break;
				case 151:
					mLiveActivity.refreshVideoActive();
					break;
				case 164:
					mLiveActivity.showToast(R.string.label_not_support_daul_talker);
					break;
				case 163:
					mLiveActivity.setDualTalkBtnImage(msg.arg1);
					break;
				case 193: {
					// When talk ends, the button image goes back to state 0 and the talking flag
					// is cleared before the button is shown again.
					mLiveActivity.setDualTalkBtnImage(0);
					mDualTalkManager.setDuakTalking(false);
					mLiveActivity.showDualTalkBtnInWindow();
					break;
					}
				case 165:
					mLiveActivity.showToast(R.string.label_daul_busy);
					break;
				default:
					break;
			}
			}else {
				CrashHandler.saveCrashInfo2File("LiveActivity-889");
			}
		}
	}

	class LivePageChangeListener implements VideoViewerLayoutGroup.OnPageChangeListener {
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {	
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		// 0: 滑动停止
		if (state == 0) {	
			int currPage=mLiveViewPager.getCurrentItem();
			// The first index on a page is the per-page view count times the page. For example, 4
			// views on page 2 gives index 8, covering entries 8 to 11.
			mCurrPageIndex = mLiveViewPager.getmShowViews()*currPage;
            if(mLiveViewPager.isDoubleClick())
            {
            	VideoViewerLayout parent = null;
            	if (oneShowViewPageIndex != -1) {
            		parent = (VideoViewerLayout) mLiveViewPager.getChildAt(oneShowViewPageIndex);
            	}
            	if (parent != null) {
            		// After a zoom, the first index comes from the page and count used before
            		// zooming. For example, page 1 of a 4-view layout gives index 4.
            		mCurrPageIndex = parent.getOldPageIndex() * mLiveViewPager.getmOldShowViews();
            	} 
                for (int i = 0; i < mLiveViewPager.getmOldShowViews(); i++) {
      				int index=i+ mCurrPageIndex;
      				PlayVideoData playVideoData = mPlayVideoDataList.get(index);
                    if (!playVideoData.isStop()) {
      					if (playVideoData.isPlayed()) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("devicename",playVideoData.getDeviceName());
						bundle.putInt("channel", playVideoData.getChannel());
						bundle.putInt("playtype", playVideoData.getStreamType());
						bundle.putInt("view", i);
						intent.putExtras(bundle);
						// Replays each played, not-stopped entry into its slot on the page. The
						// view value is relative to the page, not the list.
						LiveActivity.this.onActivityResult(3, 2, intent);

					}
				}
                oldPage=mLiveViewPager.getmNormalViewPage();
            }		
	      }
            // On a real page change, every played entry on the old page is stopped before the new
            // page is restarted, so both pages never play at once.
            if(  oldPage!=currPage&&!mLiveViewPager.isDoubleClick())//不是放大后操作
            { 
            	
            	for (int i = 0; i < mLiveViewPager.getmShowViews(); i++) {
            		int index=i+oldPage*mLiveViewPager.getmShowViews();
                   	PlayVideoData playVideoData=mPlayVideoDataList.get(index);
                  	VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mLiveViewPager.getChildAt(index);
                    if (playVideoData.isPlayed()) {
						stopLivePlay(index, false);
					}
					if (videoViewerLayout != null) {
						videoViewerLayout.hidePTZArrowTool();
					}
            	}
               	getPlayorStopVideoNum(false, false);
              	for (int i = 0; i < mLiveViewPager.getmShowViews(); i++) {
					int index = i + mCurrPageIndex;
					PlayVideoData playVideoData = mPlayVideoDataList.get(index);
					if (!playVideoData.isStop()) {
						if (playVideoData.isPlayed()) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("devicename",playVideoData.getDeviceName());
							bundle.putInt("channel", playVideoData.getChannel());
							bundle.putInt("playtype", playVideoData.getStreamType());
							bundle.putInt("view", i);
							intent.putExtras(bundle);
							LiveActivity.this.onActivityResult(3, 2, intent);

						}
					}
				}

				// Recording the settled page here is what lets the next stop tell whether the page
				// actually changed.
				oldPage=currPage;
      		}

			mIndicator.setCurrentItem(currPage);

		}
	}
	@Override
	public void onPageSelected(int position) {
		// With one view per page, the page number equals the video index. Case 183 then updates
		// the toolbars for that video.
		if (mLiveViewPager.getmShowViews() == 1) {
			oneShowViewPageIndex = position;
			PlayVideoData playVideoData = mPlayVideoDataList.get(position);
			if (playVideoData != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = 183;
				msg.obj = playVideoData;
				mHandler.sendMessage(msg);
			}
		}
		mCurrPageIndex = mLiveViewPager.getmShowViews() * position;
		// The drag listener is told about the new first index only when the page differs from the
		// last settled one.
		if (oldPage != position) {
			onDragMultiViewListener.itemPositionClick(mCurrPageIndex);
		}
	}

  }
}
