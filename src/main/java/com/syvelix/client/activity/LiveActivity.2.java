package com.syvelix.client.activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gc.materialdesign.views.ButtonIcon;
import com.syvelix.client.R;
import com.syvelix.client.customadapter.DragGridViewAdapter;
import com.syvelix.client.customwidget.NumberPickerView;
import com.syvelix.client.customwidget.VideoViewer;
import com.syvelix.client.customwidget.VideoViewerLayout;
import com.syvelix.client.customwidget.VideoViewerLayoutGroup;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.layouteffect.LayoutEffectManager;
import com.syvelix.client.mediamanager.DualTalkManager;
import com.syvelix.client.mediamanager.LiveVideoViewerManager;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.viewdata.MenuData;
import com.syvelix.client.viewdata.PlayVideoData;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Live view grid with toolbars for snapshot, record, stream type, PTZ, aspect ratio and dual talk.
 * Windows are indexed two ways: across all windows (mCurrPosition, mCurrPageIndex) and within the
 * shown page. The page index is the absolute index minus mCurrPageIndex, so with mCurrPageIndex 8
 * and mCurrPosition 10 the selected window is slot 2 on the page.
 */
public class LiveActivity extends AppBaseFragment implements NumberPickerView.OnValueChangeListener{

	private final int FLING_MIN_DISTANCE = 20;
	public final int MAX_MINIVIEW_COUNT = 48;
	public static boolean isShowPTZTool = false;     //是否显示云台工具
	
	private int oldPage = 0;
	private int oldShowViews = 4;
	
	private int mSelPosInWindows = 0;              //单击选中画面的位置（在当前画面中）
	private int mPages = 20;                       //设置总页数
	private int mTotalViews = 80;                  //设置总数
	private int mOldCurrPosition = 0;              //上一次索引(在所有画面中)
	private int mCurrPosition = 0;                 //当前索引(在所有画面中)
	private int mCurrPageIndex = 0;                //当前页面的第一个元素索引（在所有画面中）
	private int mDualTalkId;                       //对讲设备的dvrId
	private int isShowBarType = -1;                //是否显示下面工具栏的类型,默认都不显示    0:capturetool  1:recordtool  2:streamtoggle tool 3:menu_video_size
	
	private int mViewPageWidthPort = 0;
	private int mViewPageHeightPort = 0;
	private int mViewPageWidthLand = 0;
	private int mViewPageHeightLand = 0;
	private int mLand = 0;
	
	private boolean isOnSnapShotAll = false;//是否全部截图
	private boolean isLiveToStop = true;  //是否都是stop状态
	private boolean isRegister = false;
	private boolean isPTZToolInit = false;
	private boolean isPush = false;   //设备是否是push模式
	private boolean isFullScreen = false;  //是否全屏
	private boolean isOpenAudio = false;  //是否打开声音
	private boolean isClickOpenSound;     //是否由用户点击打开了声音
	private boolean isOnPauseBackground = false;//是否在后台
	private int isGoingToBePlayOrStopNum = 0;//是否“播放中”的数量

	private SCDevice mScDevice;
	private DualTalkManager mDualTalkManager;
	private LiveVideoViewerManager mLiveVideoViewerManager;
	private DevicesManager mDevManager;
	private Timer mRelayStopTimer = new Timer();
	
	private LayoutEffectManager mLayoutEffectManager;
	
	private ArrayList<PlayVideoData> mPlayVideoDataList = new ArrayList<PlayVideoData>();  //链表
	
	private DragGridViewAdapter mDragGridViewAdapter;
	
	private ViewPager mToolBarViewPager;
	private List<Button> toolLayoutsList = new ArrayList<Button>();  //所有toolbar布局	
	private ArrayList<View> viewList = new ArrayList<View>();

	private VideoViewerLayoutGroup mLiveViewPager;
	
	private LinearLayout mToolBarLayout;//工具栏布局
	private LinearLayout mLiveScreenLayout;//分屏布局
	private LinearLayout mCloudLayout;//cloudbtn布局
	private LinearLayout mLiveToolBar;//下面工具栏
	private LinearLayout mSnapshotRecordLayout;//截图录像
	private LinearLayout mPlayModeLayout;
	private Handler mHandler;
	private ProcessHandler mLiveHandler;
	private PTZCloudListener ptzCloudListener;
	private Button mLivePlayCloudBtn;
	private Button mLivePlayRecordBtn;
	private Button mLivePlayTypeBtn;
	private Button mLiveSnapshotBtn;
	private Button mLivePlayStopAllBtn;//停止全部播放
	private Button mLivePlayStopBtn;   // 停止播放
	private Button mLivePlaySoundBtn;  //关闭/打开 声音
	private Button mLivePlayScreenBtn;
	private Button mCaptureAllBtn;
	private Button mStartRecordAllBtn;
	private Button mStopRecordAllBtn;
	private Button mStretchBtn;   //适屏
	private Button mOriginBtn;   //原始比例
	private Button mFourThreeBtn;  //4:3比例
	private Button mSixteenNineBtn;  //16:9比例
	private Button mBalancedBtn;
	private Button mFluentBtn;
	private Button mClearBtn;
	private Button mToolArrowRightBtn;  //toolbar向右箭头
	
	private Button mLiveDualTalkBtn;
	
	private boolean isSecond = false;
	private int oldPlayMode = 4;
	private int allWindowCount = 48;
	public int numberPickerValue1 = 0;
	public int numberPickerValue2 = 1;
	boolean isNotExitZero = false;
	
	private List<MenuData> mPlayModeList = new ArrayList<MenuData>();
	
	int zeroChannelPosition = 0;
	private int oneShowViewPageIndex = -1;
	private int ptzSpeed = 50;
	
	//刷新按钮按下时选中对应画面
	View.OnTouchListener onLiveRefreshBtnTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
	 			// The view tag must be an Integer, or the cast fails. Returning false leaves the
	 			// event unconsumed, so the click listener on the same button still runs after this
	 			// selects the window.
	 			int tag = (Integer) v.getTag();
				int pos = getRefreshBtnPos(tag);
				onDragMultiViewListener.itemPositionClick(pos);  //对当前点击的重新赋值	
			}
			
			return false;
		}
	};
	
	//刷新中继模式下的视频
	View.OnClickListener onLiveRefreshBtnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int tag = (Integer) v.getTag();
			int pos = getRefreshBtnPos(tag);
			refreshRelayModeVideo(pos);
		}
	};
	
	//重新播放按钮按下时恢复已停止的视频
	View.OnTouchListener onLiveReplayBtnTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				int tag = (Integer) v.getTag();
				int pos = getOperationPos(tag);
				PlayVideoData playVideoData = mPlayVideoDataList.get(pos);
				VideoViewerLayout videoViewerlayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(tag);
				VideoViewer videoViewer = videoViewerlayout.getVideoViewer();
				// The replay button is hidden on touch even when the entry is not resumed below.
				videoViewer.getmLiveReplayImageBtn().setVisibility(View.GONE);
				if (playVideoData.isPlayed() && playVideoData.isStop()) {
					// playVideo takes the page slot, so the absolute index is reduced by
					// mCurrPageIndex.
					playVideo(playVideoData.getDeviceName(), playVideoData.getChannel(), pos - mCurrPageIndex);
				}
			}
			return false;
		}
	};
	
	View.OnClickListener onLivePlusImageBtnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			getOneChannel();
		}
	};
	
	//+ icon用于选中红色边框的触发
	View.OnTouchListener onLivePlusImageBtnTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
	 			int tag = (Integer) v.getTag();
				int pos = getOperationPos(tag);
				onDragMultiViewListener.itemPositionClick(pos);  //对当前点击的重新赋值
			}
			return false;
		}
	};
	
	View.OnTouchListener onLiveRepImageBtnTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
	 			int tag = (Integer) v.getTag();
				int pos = getOperationPos(tag);
				onDragMultiViewListener.itemPositionClick(pos);  //对当前点击的重新赋值
			}
			return false;
		}
	};
	
	View.OnClickListener toolBarBtnonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			mLayoutEffectManager.delayTimeAndHideIcon(v);
			
			if (v.getId() == R.id.liveplaystop)//单个停止/播放
			{
				PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
				// A window in use is stopped. One that was played but is no longer in use is
				// restarted. The counter call runs before the stop or play in both branches.
				if (playVideoData.isUsed()) {
					getPlayorStopVideoNum(true,true);
					stopLivePlay(mCurrPosition,false);
					playVideoData.setStop(true);
					mLivePlayStopBtn.setBackgroundResource(R.drawable.live_stop_single_replay);
				} else if (playVideoData.isPlayed()) 
				{
					int pos = mCurrPosition - mCurrPageIndex;
					// Only a window on the shown page can be restarted. With 4 shown views the
					// page index must be 0 to 3.
					if (pos >= 0 && pos < mLiveViewPager.getmShowViews()){
						getPlayorStopVideoNum(true,false);
						playVideo(playVideoData.getDeviceName(), playVideoData.getChannel(), mCurrPosition - mCurrPageIndex);
						mLivePlayStopBtn.setBackgroundResource(R.drawable.live_stop_single);
					}
				}
				
				if (checkCurrPageVideoViewIsPause()) {
					mLivePlayStopAllBtn.setBackgroundResource(R.drawable.live_stop_all_replay);
				} else {
					mLivePlayStopAllBtn.setBackgroundResource(R.drawable.live_stop_all);
				}
			}
			else if (v.getId() == R.id.liveplaystopall)//全部停止/播放
			{
				// Nothing to toggle when the page shows no used or played video.
				if (!checkAllVideoViewIsNotUsedAndPlayed()) //当前页面是否有显示的视频   没有 返回直接退出
				{
					return;
				}
				// Stop all has no effect while the page is in the relay-mode stop state.
				if (checkCurrPageVideoViewIsRelayModeStop()) {
					return;  //当前处在RelayModeLucent状态的时候全部暂停不起作用
				}
				
				if (!checkCurrPageVideoViewIsPause()) 
				{
					stopAllLivePlay(false);
					cancelTimer();
					int maxViews = mPlayVideoDataList.size(); //获取总显示数
					for (int i = 0; i < maxViews; i++) 
					{
						PlayVideoData playVideoData = mPlayVideoDataList.get(i);
						// Every entry is flagged stopped, including those off the current page.
						// The replay button is shown only for entries that were played.
						playVideoData.setStop(true);
						
						if (playVideoData.isPlayed()) {
							showReplayBtn(i, true);
						}
					}
					// Dual talk is closed only when every window had been played.
					if (checkAllVideoViewIsPlayed())
					{
						closeDualTalker();//关闭对讲
						mLiveDualTalkBtn.setBackgroundResource(R.drawable.live_dual_talker);
						mLivePlayStopAllBtn.setBackgroundResource(R.drawable.live_stop_all_replay);
						showOperationBtnInWindow();
					} else {
						mLivePlayStopAllBtn.setBackgroundResource(R.drawable.live_stop_all);
					}
				}
				else
				{
					int maxViews = mPlayVideoDataList.size(); //获取总显示数
					getPlayorStopVideoNum(false,false);
					for (int i = 0; i < maxViews; i++) {
						PlayVideoData playVideoData = mPlayVideoDataList.get(i);
						// Entries off the current page lose their stop flag here but are not
						// started; only on-page ones play. With mCurrPageIndex 4 and 4 views,
						// entries 4 to 7 play and window i - 4 receives entry i.
						int pos = i - mCurrPageIndex;
						if (playVideoData.isPlayed() && playVideoData.isStop()) {
							playVideoData.setStop(false);
							if (pos < 0 || pos >= mLiveViewPager.getmShowViews()){
								continue;
							}
							playVideo(playVideoData.getDeviceName(),playVideoData.getChannel(),pos);
						}
					}
					mLivePlayStopAllBtn.setBackgroundResource(R.drawable.live_stop_all);
					showOperationBtnInWindow();
				}
				
				//根据当前画面的状态刷新单个停止按钮的图标
				PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
				if (playVideoData.isPlayed() && playVideoData.isStop()) 
				{
					mLivePlayStopBtn.setBackgroundResource(R.drawable.live_stop_single_replay);
				} else 
				{
					mLivePlayStopBtn.setBackgroundResource(R.drawable.live_stop_single);
				}
			}
			else if (v.getId() == R.id.liveplaysnapshot)  //截图
			{
				// Pressing the same tool again hides its bar (isShowBarType back to -1). Opening
				// it resets the other tool icons to their off images, so only one is highlighted.
				if (isShowBarType == 0) {  //已经处于显示状态，点击隐藏
					if (isOrientationPort()) {
						mToolBarLayout.setVisibility(View.VISIBLE);
						mCloudLayout.setVisibility(View.GONE);
					}
					mSnapshotRecordLayout.setVisibility(View.GONE);
					mLiveSnapshotBtn.setBackgroundResource(R.drawable.snapshot);
					isShowBarType = -1;
				} else //显示
				{
					if (isOrientationPort()) {
						mToolBarLayout.setVisibility(View.GONE);
						mCloudLayout.setVisibility(View.GONE);
					}
					mLiveSnapshotBtn.setBackgroundResource(R.drawable.snapshot_on);
					mLivePlayRecordBtn.setBackgroundResource(R.drawable.record);
					mLivePlayCloudBtn.setBackgroundResource(R.drawable.live_ptz);
					mLivePlayTypeBtn.setBackgroundResource(R.drawable.live_stream_turn);
					mSnapshotRecordLayout.setVisibility(View.VISIBLE);
					mCaptureAllBtn.setVisibility(View.VISIBLE);
					mStartRecordAllBtn.setVisibility(View.GONE);
					mStopRecordAllBtn.setVisibility(View.GONE);
					mClearBtn.setVisibility(View.GONE);
					mBalancedBtn.setVisibility(View.GONE);
					mFluentBtn.setVisibility(View.GONE);
					mStretchBtn.setVisibility(View.GONE);
					mOriginBtn.setVisibility(View.GONE);
					mFourThreeBtn.setVisibility(View.GONE);
					mSixteenNineBtn.setVisibility(View.GONE);
					
					isShowBarType = 0;
				}
				// Opening or closing the snapshot bar always closes the PTZ tool.
				isShowPTZTool = false;
				refreshCloudStatus();
				showOperationBtnInWindow();
			}
			else if (v.getId() == R.id.liveplaysrecord)    //录像
			{
				if (isShowBarType == 1) 
				{
					if (isOrientationPort()) {
						mToolBarLayout.setVisibility(View.VISIBLE);
						mCloudLayout.setVisibility(View.GONE);
					}
					mLivePlayRecordBtn.setBackgroundResource(R.drawable.record);
					mSnapshotRecordLayout.setVisibility(View.GONE);
					isShowBarType = -1;
				} else {
					if (isOrientationPort()) {
						mCloudLayout.setVisibility(View.GONE);
						mToolBarLayout.setVisibility(View.GONE);
					}
					mLivePlayRecordBtn.setBackgroundResource(R.drawable.record_on);
					mLiveSnapshotBtn.setBackgroundResource(R.drawable.snapshot);
					mLivePlayCloudBtn.setBackgroundResource(R.drawable.live_ptz);
					mLivePlayTypeBtn.setBackgroundResource(R.drawable.live_stream_turn);
					mSnapshotRecordLayout.setVisibility(View.VISIBLE);
					mCaptureAllBtn.setVisibility(View.GONE);
					mStartRecordAllBtn.setVisibility(View.VISIBLE);
					mStopRecordAllBtn.setVisibility(View.VISIBLE);
					mClearBtn.setVisibility(View.GONE);
					mBalancedBtn.setVisibility(View.GONE);
					mFluentBtn.setVisibility(View.GONE);
					mStretchBtn.setVisibility(View.GONE);
					mOriginBtn.setVisibility(View.GONE);
					mFourThreeBtn.setVisibility(View.GONE);
					mSixteenNineBtn.setVisibility(View.GONE);
					isShowBarType = 1;
				}
				isShowPTZTool = false;
				refreshCloudStatus();
				showOperationBtnInWindow();
			} 
			else if (v.getId() == R.id.liveplaylist) 
			{
				getAllChannel();
			} 
			else if (v.getId() == R.id.liveplaycloud || v.getId() == R.id.goback_liveplaycloud) {
				mLiveVideoViewerManager.getVideoViewerLayout(mCurrPosition);
				PlayVideoData playData = mPlayVideoDataList.get(mCurrPosition);
				mDevManager.getEyeHomeDeviceByDvrID(playData.getDvrId());
				
				// Stream type 4 entries are handed to mHandler as message 183 with the play data,
				// and the PTZ toggle is skipped.
				if (playData.getStreamType() == 4)
				{
					Message msg = mHandler.obtainMessage();
					msg.what = 183;
					msg.obj = playData;
					mHandler.sendMessage(msg);
					return;
				} 
				
				if (isShowPTZTool) {
					mSnapshotRecordLayout.setVisibility(View.GONE);
					mCloudLayout.setVisibility(View.GONE);
					mLivePlayCloudBtn.setBackgroundResource(R.drawable.live_ptz);
					if (isOrientationPort()) {
						mToolBarLayout.setVisibility(View.VISIBLE);
					}else {
						mLiveToolBar.setVisibility(View.VISIBLE);
						mPlayModeLayout.setVisibility(View.VISIBLE);
					}
				} else {
					mSnapshotRecordLayout.setVisibility(View.GONE);
					mLivePlayCloudBtn.setBackgroundResource(R.drawable.live_ptz_on);
					mLiveSnapshotBtn.setBackgroundResource(R.drawable.snapshot);
					mLivePlayRecordBtn.setBackgroundResource(R.drawable.record);
					mLivePlayTypeBtn.setBackgroundResource(R.drawable.live_stream_turn);
					if (isOrientationPort()) {
						mToolBarLayout.setVisibility(View.GONE);
					}else {
						mLiveToolBar.setVisibility(View.GONE);
					}
					mCloudLayout.setVisibility(View.VISIBLE);
					if (isOrientationPort()) {
						mPlayModeLayout.setVisibility(View.VISIBLE);
					} else 
					{
						mPlayModeLayout.setVisibility(View.GONE);
					}
				}
				isShowBarType = -1;
				// The PTZ listener is created once, on first use.
				if (!isPTZToolInit) {
					isPTZToolInit = true;
					ptzCloudListener = new PTZCloudListener();//云台按钮监听器
				}
				// The flag flips only after the layouts are set, so the branch above reads the
				// state before this click.
				isShowPTZTool = !isShowPTZTool;
				initCloudButton();
				refreshCloudStatus();
				showOperationBtnInWindow();
			} else if (v.getId() == R.id.videosizebtn) 
			{  // 分屏按钮
				// Message 177 is posted 5 seconds later on every press, whether the bar opens or
				// closes.
				mHandler.sendEmptyMessageDelayed(177, 5000);
				if (isShowBarType == 3) {
					if (isOrientationPort()) {
						mToolBarLayout.setVisibility(View.VISIBLE);
						mCloudLayout.setVisibility(View.GONE);
					}
					mSnapshotRecordLayout.setVisibility(View.GONE);
					mLiveScreenLayout.setVisibility(View.GONE);
					mLivePlayScreenBtn.setBackgroundResource(R.drawable.toolbar_videoscale);
					isShowBarType = -1;
				} else 
				{
					if (isOrientationPort()) {
						mToolBarLayout.setVisibility(View.GONE);
						mCloudLayout.setVisibility(View.GONE);
					}
					mSnapshotRecordLayout.setVisibility(View.GONE);
					mLiveScreenLayout.setVisibility(View.VISIBLE);
					mCaptureAllBtn.setVisibility(View.GONE);
					mStartRecordAllBtn.setVisibility(View.GONE);
					mStopRecordAllBtn.setVisibility(View.GONE);
					mClearBtn.setVisibility(View.GONE);
					mBalancedBtn.setVisibility(View.GONE);
					mFluentBtn.setVisibility(View.GONE);
					mStretchBtn.setVisibility(View.VISIBLE);
					mOriginBtn.setVisibility(View.VISIBLE);
					mFourThreeBtn.setVisibility(View.VISIBLE);
					mSixteenNineBtn.setVisibility(View.VISIBLE);
					mLivePlayScreenBtn.setBackgroundResource(R.drawable.toolbar_videoscale_on);
					isShowBarType = 3;
				}
			} else if (v.getId() == R.id.playtype) 
			{
				PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
				// Same hand-off as the PTZ button: stream type 4 goes to message 183 and no stream
				// bar is shown.
				if (playVideoData.getStreamType() == 4){
					Message msg = mHandler.obtainMessage();
					msg.what = 183;
					msg.obj = playVideoData;
					mHandler.sendMessage(msg);
					return;
				} 
				// Nothing happens when the current window is not in use.
				if (playVideoData.isUsed()) 
				{
					if (isShowBarType == 2) 
					{
						mSnapshotRecordLayout.setVisibility(View.GONE);
						mLivePlayTypeBtn.setBackgroundResource(R.drawable.live_stream_turn);
						if (isOrientationPort()) {
							mToolBarLayout.setVisibility(View.VISIBLE);
							mCloudLayout.setVisibility(View.GONE);
						}
						isShowBarType = -1;
					} else 
					{
						mSnapshotRecordLayout.setVisibility(View.VISIBLE);
						if (isOrientationPort()) {
							mCloudLayout.setVisibility(View.GONE);
							mToolBarLayout.setVisibility(View.GONE);
						} else 
						{
							// Only in landscape is message 178 scheduled 5 seconds later when the
							// bar opens.
							mHandler.sendEmptyMessageDelayed(178, 5000);
						}
						mLivePlayTypeBtn.setBackgroundResource(R.drawable.live_stream_turn_on);
						mLiveSnapshotBtn.setBackgroundResource(R.drawable.snapshot);
						mLivePlayRecordBtn.setBackgroundResource(R.drawable.record);
						mLivePlayCloudBtn.setBackgroundResource(R.drawable.live_ptz);
						mCaptureAllBtn.setVisibility(View.GONE);
						mStartRecordAllBtn.setVisibility(View.GONE);
						mStopRecordAllBtn.setVisibility(View.GONE);
						mClearBtn.setVisibility(View.VISIBLE);
						mBalancedBtn.setVisibility(View.VISIBLE);
						mStretchBtn.setVisibility(View.GONE);
						mOriginBtn.setVisibility(View.GONE);
						mFourThreeBtn.setVisibility(View.GONE);
						mSixteenNineBtn.setVisibility(View.GONE);
						mFluentBtn.setVisibility(View.VISIBLE);
						isShowBarType = 2;
						setBtnTextColorByStreamType(playVideoData.getStreamType());
					}
					isShowPTZTool = false;
					refreshCloudStatus();
					showOperationBtnInWindow();
				}
			}else if (v.getId() == R.id.favorite) {
				progressActionFavorite();
			} else if (v.getId() == R.id.device_arrow_left_btn) 
			{
				mLivePlayTypeBtn.setVisibility(View.VISIBLE);
				mToolArrowRightBtn.setVisibility(View.VISIBLE);
				mToolBarViewPager.setCurrentItem(0);
			} else if (v.getId() == R.id.device_arrow_right_btn) {
				mToolBarViewPager.setCurrentItem(1);
			}else if (v.getId() == R.id.liveplaysound) {  //关闭/打开声音
				// The sound toggle is ignored while dual talk is active, so it cannot undo the
				// mute set for the call.
				if (mDualTalkManager.isDuakTalking()) {  //双向对讲中不响应
					return;
				}
				
				if (isOpenAudio) {
					mLivePlaySoundBtn.setBackgroundResource(R.drawable.sound_off);
					isOpenAudio = false;
					// isClickOpenSound records that the user, not a talk session, chose the sound
					// state, so dual talk can restore it.
					isClickOpenSound = false;
				} else {
					mLivePlaySoundBtn.setBackgroundResource(R.drawable.sound_on);
					isOpenAudio = true;
					isClickOpenSound = true;
				}
				setSound(isOpenAudio);
			} else if (v.getId() == R.id.livedualtalk) {  //关闭/打开对讲
				PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
				EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
				
				// No talk without a known device, or while the current video is paused.
				if (dev == null || playVideoData.isPause()) { //视频没有显示或者暂停的时候不响应双向对讲
					return;
				}
				
				// The dual-talk tag comes from the login response, so nothing is done before login
				// has answered.
				if (null == dev.getLoginRsp()) {
					return;
				}
				
				int ret = dev.getLoginRsp().getDualtalkShowTag();						
				// Tag 0 only posts message 164. Any value other than 0 still runs the audio and
				// button refresh below, even when doDualtalk is not called.
				if (ret == 0) {
					if (mLiveHandler != null) {
						Message msg = mLiveHandler.obtainMessage();
						msg.what = 164;
						mLiveHandler.sendMessage(msg);
					}
				} else {
					if (ret == 1 && playVideoData != null && playVideoData.isUsed()) {
						mDualTalkManager.doDualtalk(playVideoData.getDvrId());
					}
					
					// After the talk call, audio follows talk state. While talking, sound the user
					// turned on is switched off; when talk ends it is turned back on.
					// isClickOpenSound keeps the user's choice across the call.
					if(mDualTalkManager.isDuakTalking()) {  //是否在通话中
						mDualTalkId = playVideoData.getDvrId();
						if (isClickOpenSound) {  //通话中关闭已打开的声音
							mLivePlaySoundBtn.setBackgroundResource(R.drawable.sound_off);
							isOpenAudio = false;
						}
	 				}else { //关闭通话
	 					if (isClickOpenSound) {  //通话结束后恢复声音
							mLivePlaySoundBtn.setBackgroundResource(R.drawable.sound_on);
	 						isOpenAudio = true;
	 					} 
	 				}
					
					// Reapply the current window's mute from isOpenAudio so the stream matches the
					// talk state just set.
					PlayVideoData playVideoData1 = mPlayVideoDataList.get(mCurrPosition);
					if (playVideoData1 != null && playVideoData1.isUsed()) {
						int open = isOpenAudio ? 0 : -1;
						mScDevice.liveMute(playVideoData1.getDvrId(), playVideoData1.getChannel(), open);
					}
					
					showDualTalkBtnInWindow();
				}
			}
		}
	};
	
	
	View.OnClickListener playModeOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 发送分屏模式消息并刷新图标
			if (mLiveHandler != null) {
				Message msg = mLiveHandler.obtainMessage();
				msg.what = 101;
				int showViews = 0;
				// An unknown id sends showViews 0.
				if (v.getId() == R.id.show_four_windows) {
					showViews = 4;
				} else if (v.getId() == R.id.show_six_windows) {
					showViews = 6;
				} else if (v.getId() == R.id.show_eight_windows) {
					showViews = 8;
				} else if (v.getId() == R.id.show_nine_windows) {
					showViews = 9;
				} else if (v.getId() == R.id.show_sixteen_windows) {
					showViews = 16;
				}
				msg.arg1 = showViews;
				int size = mPlayModeList.size();
				for (int i = 0; i < size; i++) {
					
					MenuData object = mPlayModeList.get(i);
					// Child i of mPlayModeLayout must be a ButtonIcon that matches entry i of
					// mPlayModeList; the pressed one gets its pressed image.
					ButtonIcon btnIcon = (ButtonIcon) mPlayModeLayout.getChildAt(i);
					if (btnIcon.getId() == v.getId()) {
						btnIcon.getIcon().setImageResource(object.getImagePre());
					} else {
						btnIcon.getIcon().setImageResource(object.getImage());
					}
				}
				// The message is sent after the icons are updated.
				mLiveHandler.sendMessage(msg);
			}
		}
	};
	
	//btn onClick Listener
	View.OnClickListener snapshotRecordOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.live_capture_all_btn:  //截图全部
				saveSnapshot(-1);
				break;
			case R.id.live_start_record_all_btn: //全部开始录像
				startALLRecordState();
				break;
			case R.id.live_stop_record_all_btn: //全部停止录像
				stopALLRecordState();
				break;
				
			case R.id.live_clear_btn: //清晰流
				// Pending 179 and 178 are dropped and 178 is reposted 5 seconds later. The timer
				// restarts even when the stream is then rejected as unsupported.
				mHandler.removeMessages(179);
				mHandler.removeMessages(178);
				try
				{
					Thread.sleep(100);
					mHandler.sendEmptyMessageDelayed(178, 5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				//判断对应码流是否支持，如果不支持toast不支持
				boolean isSupport = isSupportStream(0);
				if (!isSupport) 
				{
					showToast(R.string.ids_stream_not_support);
					break;
				}
				
				setBtnTextColorByStreamType(0);
				resetPlayTypeInVideo(0,false);
				break;

			case R.id.live_balanced_btn://平衡流
				mHandler.removeMessages(179);
				mHandler.removeMessages(178);
				try
				{
					Thread.sleep(100);
					mHandler.sendEmptyMessageDelayed(178, 5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				//判断对应码流是否支持，如果不支持toast不支持
				boolean isSupportSub = isSupportStream(1);
				if (!isSupportSub) 
				{
					showToast(R.string.ids_stream_not_support);
					break;
				}
				
				setBtnTextColorByStreamType(1);
				resetPlayTypeInVideo(1,false);
				break;
			case R.id.live_fluent_btn:  //流畅流
				mHandler.removeMessages(179);
				mHandler.removeMessages(178);
				try
				{
					Thread.sleep(100);
					mHandler.sendEmptyMessageDelayed(178, 5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				//判断对应码流是否支持，如果不支持toast不支持
				boolean isSupportSmooth = isSupportStream(2);
				if (!isSupportSmooth) 
				{
					showToast(R.string.ids_stream_not_support);
					break;
				}
				
				setBtnTextColorByStreamType(2);
				resetPlayTypeInVideo(2,false);
				break;
				
			case R.id.video_stretch:  //适屏
				// Message 177 is rescheduled to 2 seconds after each aspect change.
				mHandler.removeMessages(177);
				Message msg1 = new Message();
				msg1.what = 177;
				mHandler.sendMessageDelayed(msg1, 2000);
				
				// The aspect mode is applied to all 48 adapter items, not only visible ones, so
				// the adapter must hold at least 48 views. Renderer types: 0 stretch, 1 original,
				// 2 4:3, 3 16:9.
				int maxViews = 48; //获取总显示数
				for (int i = 0; i < maxViews; i++) 
				{
					VideoViewerLayout videoViewerlayout  = (VideoViewerLayout) mDragGridViewAdapter.getItem(i);
					VideoViewer videoViewer = videoViewerlayout.getVideoViewer();
					videoViewer.getGLView().getRenderer().setType(0);
				}
				mStretchBtn.setBackgroundResource(R.drawable.common_button_bg_press);
				mOriginBtn.setBackgroundResource(R.drawable.common_button_bg);
				mFourThreeBtn.setBackgroundResource(R.drawable.common_button_bg);
				mSixteenNineBtn.setBackgroundResource(R.drawable.common_button_bg);
				mStretchBtn.setTextColor(getResources().getColor(R.color.white));
				mOriginBtn.setTextColor(getResources().getColor(R.color.sel_channel_text_color));
				mFourThreeBtn.setTextColor(getResources().getColor(R.color.sel_channel_text_color));
				mSixteenNineBtn.setTextColor(getResources().getColor(R.color.sel_channel_text_color));
				break;
				
			case R.id.video_four_three://4/3
				mHandler.removeMessages(177);
				Message msg3 = new Message();
				msg3.what = 177;
				mHandler.sendMessageDelayed(msg3, 2000);
				
				int maxViews1 = 48; //获取总显示数
				for (int i = 0; i < maxViews1; i++) 
				{
					VideoViewerLayout videoViewerlayout  = (VideoViewerLayout) mDragGridViewAdapter.getItem(i);
					VideoViewer videoViewer = videoViewerlayout.getVideoViewer();
					videoViewer.getGLView().getRenderer().setType(2);
				}
				mStretchBtn.setBackgroundResource(R.drawable.common_button_bg);
				mOriginBtn.setBackgroundResource(R.drawable.common_button_bg);
				mFourThreeBtn.setBackgroundResource(R.drawable.common_button_bg_press);
				mSixteenNineBtn.setBackgroundResource(R.drawable.common_button_bg);
				mStretchBtn.setTextColor(getResources().getColor(R.color.sel_channel_text_color));
				mOriginBtn.setTextColor(getResources().getColor(R.color.sel_channel_text_color));
				mFourThreeBtn.setTextColor(getResources().getColor(R.color.white));
				mSixteenNineBtn.setTextColor(getResources().getColor(R.color.sel_channel_text_color));
				break;
			case R.id.video_origin:   //原比例显示
				mHandler.removeMessages(177);
				Message msg2 = new Message();
				msg2.what = 177;
				mHandler.sendMessageDelayed(msg2, 2000);
				int maxViews2 = 48; //获取总显示数
				for (int i = 0; i <  maxViews2; i++) 
				{
					VideoViewerLayout videoViewerlayout  = (VideoViewerLayout) mDragGridViewAdapter.getItem(i);
					VideoViewer videoViewer = videoViewerlayout.getVideoViewer();
					videoViewer.getGLView().getRenderer().setType(1);
				}
				
				mStretchBtn.setBackgroundResource(R.drawable.common_button_bg);
				mOriginBtn.setBackgroundResource(R.drawable.common_button_bg_press);
				mFourThreeBtn.setBackgroundResource(R.drawable.common_button_bg);
				mSixteenNineBtn.setBackgroundResource(R.drawable.common_button_bg);
				mStretchBtn.setTextColor(getResources().getColor(R.color.sel_channel_text_color));
				mOriginBtn.setTextColor(getResources().getColor(R.color.white));
				mFourThreeBtn.setTextColor(getResources().getColor(R.color.sel_channel_text_color));
				mSixteenNineBtn.setTextColor(getResources().getColor(R.color.sel_channel_text_color));
				break;
				
			case R.id.video_sixteen_nine://16/9
				mHandler.removeMessages(177);
				Message msg4 = new Message();
				msg4.what = 177;
				mHandler.sendMessageDelayed(msg4, 2000);
				int maxViews3 = 48; //获取总显示数
				for (int i = 0; i < maxViews3; i++) 
				{
					VideoViewerLayout videoViewerlayout  = (VideoViewerLayout) mDragGridViewAdapter.getItem(i);
					VideoViewer videoViewer = videoViewerlayout.getVideoViewer();
					videoViewer.getGLView().getRenderer().setType(3);
				}
				mStretchBtn.setBackgroundResource(R.drawable.common_button_bg);
				mOriginBtn.setBackgroundResource(R.drawable.common_button_bg);
				mFourThreeBtn.setBackgroundResource(R.drawable.common_button_bg);
				mSixteenNineBtn.setBackgroundResource(R.drawable.common_button_bg_press);
				mStretchBtn.setTextColor(getResources().getColor(R.color.sel_channel_text_color));
				mOriginBtn.setTextColor(getResources().getColor(R.color.sel_channel_text_color));
				mFourThreeBtn.setTextColor(getResources().getColor(R.color.sel_channel_text_color));
				mSixteenNineBtn.setTextColor(getResources().getColor(R.color.white));
				break;
			default:
				break;
			}
		}
	};
	
	public VideoViewerLayoutGroup.OnDragMultiViewListener onDragMultiViewListener = new VideoViewerLayoutGroup.OnDragMultiViewListener() {
		
		@Override
		public void itemsCountChange(int newCounts) {
			mCurrPosition = newCounts;
		}

		@Override
		public void itemPositionClick(int position) {
			// The old index must be saved before it is overwritten, because the old window is
			// muted below by that index.
			mOldCurrPosition = mCurrPosition;
			mSelPosInWindows = position;
			
			mLiveViewPager.getCurrentItem();
			mCurrPosition = position;

			setSelectedVideoViewsBGColor();
			setChannelMsg(mCurrPosition);
		
	 		// Tapping the already selected window only refreshes the highlight and channel text.
	 		// Mute state and button icons are left as they are.
	 		if (mOldCurrPosition != mCurrPosition) 
	 		{
	 			PlayVideoData playVideoData = mPlayVideoDataList.get(mOldCurrPosition);
	 			if (playVideoData.isUsed() && playVideoData.isPlayed()) {
	 				if (isFullScreen && isShowPTZTool) {
	 					VideoViewerLayout videoViewerManager = (VideoViewerLayout) mDragGridViewAdapter.getItem(mOldCurrPosition);
	 					videoViewerManager.hidePTZArrowTool();
	 				}
	 				// The previous window is always muted with -1 before the new one gets its
	 				// audio state, so only the selected window can carry sound.
	 				mScDevice.liveMute(playVideoData.getDvrId(), playVideoData.getChannel(), -1);
	 			}
	 			
	 			PlayVideoData playVideoData1 = mPlayVideoDataList.get(mCurrPosition);
	 			
	 			if (isShowBarType == 2) 
	 			{
	 				setBtnTextColorByStreamType(playVideoData1.getStreamType());
	 			}
	 			
	 			if (playVideoData1.isUsed()) 
	 			{
	 				if (isFullScreen && isShowPTZTool) {
	 					VideoViewerLayout videoViewerManager = (VideoViewerLayout) mDragGridViewAdapter.getItem(mCurrPosition);
	 				}
	 				// 0 when the user has sound on, -1 when off, the same mapping as the toolbar
	 				// sound and dual-talk paths.
	 				int open = isOpenAudio ? 0 : -1;
	 				mScDevice.liveMute(playVideoData1.getDvrId(), playVideoData1.getChannel(), open);
	 			}
	 			// Same rule as the single stop button: not in use but played means stopped, so the
	 			// replay icon is shown.
	 			if (!playVideoData1.isUsed() && playVideoData1.isPlayed()) 
	 			{
	 				mLivePlayStopBtn.setBackgroundResource(R.drawable.live_stop_single_replay);
	 			} else 
	 			{
	 				mLivePlayStopBtn.setBackgroundResource(R.drawable.live_stop_single);
	 			}
	 			
	 			if (checkCurrPageVideoViewIsPause()) {
					mLivePlayStopAllBtn.setBackgroundResource(R.drawable.live_stop_all_replay);
				} else {
					mLivePlayStopAllBtn.setBackgroundResource(R.drawable.live_stop_all);
				}
	 		}  
		}
	};
	
}
