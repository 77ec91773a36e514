/*
 * Lists recorded videos grouped by device in an expandable list, fills a grid with the items of
 * the chosen child, and lets the user select and delete items or play one in an embedded player. A
 * child click copies its MediaInfo list into mMediaInfoList, which the grid adapter reads.
 * mCurrGroupPos and mCurrChildPos keep that child's place for the delete paths and for going back
 * from playback. Playback goes through SCMediaPlayer, and DataUpdater callbacks feed viewUpdate
 * and viewInfoUpdate. Work off the main thread is handed to ProcessHandler as messages 0, 130,
 * 403, 404 and 502, so views and adapter lists change on the main thread. onActivityCreated must
 * run before onResume, which uses the managers, views and adapter that onActivityCreated creates.
 */
package com.syvelix.client.hd.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIconText;
import com.syvelix.client.R;
import com.syvelix.client.customwidget.CustomToast;
import com.syvelix.client.customwidget.DataUpdater;
import com.syvelix.client.customwidget.OpenGLSurfaceView;
import com.syvelix.client.customwidget.ProgressDialog;
import com.syvelix.client.db.ApplicationAttr;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.decode.BeepManager;
import com.syvelix.client.hd.customadapter.CustomExpandableAdapter;
import com.syvelix.client.hd.customadapter.ImgVideoAdapter;
import com.syvelix.client.hd.customwigdet.PromptDialog;
import com.syvelix.client.media.SCMediaPlayer;
import com.syvelix.client.network.PlayInfo;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.util.AppUtil;
import com.syvelix.client.util.DataObserver;
import com.syvelix.client.viewdata.ChildInfo;
import com.syvelix.client.viewdata.GalleryGroupInfo;
import com.syvelix.client.viewdata.GroupInfo;
import com.syvelix.client.viewdata.MediaInfo;
import com.syvelix.client.viewdata.PlayVideoData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LocalPlayFragment extends Fragment implements DataObserver {
	private static final String TAG = LocalPlayFragment.class.getSimpleName();// 日志标签

	private ButtonIconText mDeleteBtn;
	private ButtonIconText mClearBtn;
	private ButtonIconText mCancelBtn;
	private LinearLayout mPictureTool;
	private FrameLayout mDeviceListLayout;
	private ExpandableListView mLocalPlayExpandableListView = null;
	private View mLocalPlayVideosView;
	private GridView mLocalPlayVideosGridView;

	private ImgVideoAdapter mLocalPlayVideoAdapter;
	private CustomExpandableAdapter mPictureExpandableAdapter = null;
	/**
	 * Backing list of the grid adapter. It is only cleared and refilled in place, so the adapter
	 * keeps the same reference. Its order matches the current child's list, which deleteSelRecord
	 * relies on.
	 */
	private List<MediaInfo> mMediaInfoList = new ArrayList<MediaInfo>();
	/**
	 * Backing list of the expandable adapter; the delete paths remove children and empty groups
	 * from it.
	 */
	private List<GalleryGroupInfo> listGroups = new ArrayList<GalleryGroupInfo>();// 组列表
	/**
	 * -1 means no child is chosen. A child click sets both positions, and both delete paths index
	 * listGroups and the child list with them.
	 */
	private int mCurrGroupPos = -1;
	private int mCurrChildPos = -1;

	private PromptDialog mPromptDialog;

	private LinearLayout mLocalPlayContentLayout;

	private View mPlayRecordView;

	private OpenGLSurfaceView mGLView;
	private FrameLayout mVideoViewLayout;
	private ImageView mFlashImageView;
	private TextView mProgressTimeText;
	private TextView mDurationTimeText;
	private TextView mSpeedText;
	private SeekBar mSeekbar;
	private Button mGoBackBtn;
	private Button mPasueBtn;
	private Button mFlowBtn;
	private Button mFastBtn;
	private Button mStepBtn;
	private Button mPictureBtn;
	private Button mSoundBtn;
	private Button mStopBtn;

	private SCMediaPlayer mSCMediaPlayer;
	private DBhelper mDBhelper;
	private DevicesManager mDevicesManager;

	private ProgressDialog mProgressDialog;
	private Handler mHandler;

	/**
	 * Set when a drag starts. The next time-bar refresh then uses currTime instead of the player's
	 * time, and that refresh clears the flag again.
	 */
	private boolean isDraging = false;
	/**
	 * Last seek bar progress. seekrate turns it into milliseconds from the start of the file.
	 */
	private int currDragProgress = 0;
	private PlayVideoData mCurrPlayVideoData;
	/**
	 * Index into playSpeeds. Index 4 holds 1, normal speed, and is the only index at which sound
	 * can be unmuted.
	 */
	private int playSpeedIndex = 4;
	/**
	 * Absolute player time of the last seek target, in the same units as times. Start and stop
	 * reset it to 0.
	 */
	private long currTime;
	private int mMediaDuration;
	/**
	 * Start and end of the file from getLocalRange in raw player units. Dividing their difference
	 * by 1000 gives the milliseconds that formatTime expects.
	 */
	private long[] times = new long[2];
	/**
	 * Each entry lines up with the label from getSpeedInfo at the same index. For example, -16 at
	 * index 0 is shown as x1/16 and 16 at index 8 as x16.
	 */
	private int[] playSpeeds = { -16, -8, -4, -2, 1, 2, 4, 8, 16 };
	/**
	 * Milliseconds per seek bar step: the duration divided by 10000, so 10000 steps span the whole
	 * file.
	 */
	private float seekrate;
	private String mVideoPath = "";
	/**
	 * True while this fragment is registered with DataUpdater; it also gates the player callbacks.
	 */
	private boolean isRegist = false;
	/**
	 * The user's sound choice. The player is only unmuted when this is set and the speed is
	 * normal.
	 */
	private boolean isOpenAudio = false;
	private BeepManager mBeepManager;
	private DataUpdater mDataUpdater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The views inside this layout are looked up later through the activity, so they must be
		// in the activity's view tree by onActivityCreated.
		return inflater.inflate(R.layout.picture_view, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Creates the managers and handler first. onResume then uses the updater, the beep manager
		// and the list adapter built here.
		initDevice();
		initLocalPlayListView();
	}

	@Override
	public void onResume() {
		// When already registered, only super is called. Otherwise this registers, attaches the
		// grid, prepares the player view, clears the groups and creates the delete progress
		// dialog.
		if (isRegist) {
			super.onResume();
		} else {
			if (!isRegist) {
				mDataUpdater.registerObserver(this);
				isRegist = true;
			}
			mBeepManager.updatePrefs();
			showLocalPlayVideoViews();
			// Inflates the player controls once. playStop, called from onStop, reads mSeekbar, so
			// this must have run before.
			showPlayRecordView();
			getAllVideos();
			mPictureExpandableAdapter.notifyDataSetChanged();
			// The delete methods show this dialog, and handler case 0 dismisses it.
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMsgText(R.string.deleting_files);
			super.onResume();
		}
	}

	/** 清空录像分组列表 */
	private void getAllVideos() {
		// Empties the list shared with the expandable adapter. onResume notifies the adapter right
		// after so it redraws from this list.
		listGroups.clear();
	}

	/**
	 * 刷新录像文件的删除
	 * */
	private void reShowLocalPlayVideoView() {
		// Refills the grid from the adapter's child at the saved positions while the group index
		// is still in range. For example, after the only group was deleted the size is 0, so both
		// positions fall back to -1.
		if (listGroups != null
				&& listGroups.size() > mCurrGroupPos
				&& mCurrGroupPos != -1 && mCurrChildPos != -1) {
			ChildInfo listChild = (ChildInfo) mPictureExpandableAdapter
					.getChild(mCurrGroupPos, mCurrChildPos);
			showSelectLocalPlayVideoView(listChild.getMediaInfoList());
		} else {
			mCurrGroupPos = -1;
			mCurrChildPos = -1;
		}
		mDeviceListLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onStop() {
		// Unregistering makes viewUpdate and viewInfoUpdate ignore further calls. Removing the
		// content views lets onResume attach them again.
		if (isRegist) {
			mDataUpdater.unRegisterObserver(this);
			isRegist = false;
		}
		playStop();
		mLocalPlayContentLayout.removeAllViews();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Each member is created only when null, so repeated calls keep the same instances.
	 */
	private void initDevice() {
		if (null == mHandler) {
			// The Handler binds to the calling thread's looper. That is the main thread here, so
			// every message case runs on the UI thread.
			mHandler = new ProcessHandler(this);
		}
		if (null == mBeepManager) {
			mBeepManager = new BeepManager(getActivity(), true);
		}
		if (null == mDevicesManager) {
			mDevicesManager = DevicesManager.getInstance(getActivity());
		}
		if (null == mDBhelper) {
			mDBhelper = DBhelper.getInstance(getActivity());
		}
		if (null == mSCMediaPlayer) {
			mSCMediaPlayer = SCMediaPlayer.getInstance();
		}
		if (null == mDataUpdater) {
			mDataUpdater = DataUpdater.getInstance();
			// The player gets the updater only when the updater is first fetched.
			mSCMediaPlayer.setDataUpdater(mDataUpdater);
		}
	}

	private void initLocalPlayListView() {
		// Looked up through the activity, not through this fragment's own view.
		mDeviceListLayout = (FrameLayout) getActivity().findViewById(
				R.id.picture_list_layout);
		mLocalPlayExpandableListView = (ExpandableListView) getActivity()
				.findViewById(R.id.picture_list_expandble);
		mPictureExpandableAdapter = new CustomExpandableAdapter(getActivity(), listGroups);
		mLocalPlayExpandableListView.setAdapter(mPictureExpandableAdapter);
		mLocalPlayExpandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View view, int groupPosition, int childPosition,
							long id) {
						// cancelSel runs before the grid is swapped, so it clears the flags on the
						// previous child's items, which are still in mMediaInfoList. Returning
						// false leaves the list's default click handling in place.
						ChildInfo listChild = (ChildInfo) mPictureExpandableAdapter
								.getChild(groupPosition, childPosition);
						mCurrGroupPos = groupPosition;
						mCurrChildPos = childPosition;
						cancelSel();
						mDeleteBtn.getTextView().setText(R.string.bt_delete);
						showSelectLocalPlayVideoView(listChild
								.getMediaInfoList());
						return false;
					}
				});
		mLocalPlayContentLayout = (LinearLayout) getActivity().findViewById(
				R.id.picture_items_content);
		mPictureTool = (LinearLayout) getActivity().findViewById(
				R.id.picture_tool);
		mPictureTool.setVisibility(View.GONE);
		mDeleteBtn = (ButtonIconText) getActivity().findViewById(
				R.id.delete_picture);
		mDeleteBtn.setOnClickListener(btnOnClickListener);
		mClearBtn = (ButtonIconText) getActivity().findViewById(
				R.id.clear_picture);
		mClearBtn.setOnClickListener(btnOnClickListener);
		mCancelBtn = (ButtonIconText) getActivity().findViewById(
				R.id.cancel_picture);
		mCancelBtn.setOnClickListener(btnOnClickListener);
		mPromptDialog = new PromptDialog(getActivity());// 提示对话框
	}

	/** 显示进度对话框操作 */
	private void progressDialogOperation(int message) {
		// message is the dialog message id that arrives in arg1 of handler case 502. The confirm
		// id deletes only the selected items, the delete-all id deletes the whole child, and any
		// other id is ignored.
		if (message == R.string.msg_confirm_delete_files) {
			deleteSelRecord();
			mDeleteBtn.getTextView().setText(R.string.bt_delete);
		} else if (message == R.string.msg_delete_file_all) {
			deleteSelListChild();
			mPictureTool.setVisibility(View.GONE);
		}
	}

	/** 显示录像文件的列表视图 */
	private void showLocalPlayVideoViews() {
		// The grid view, its adapter and its listeners are built once. Later calls only attach the
		// grid to the content layout again.
		if (null == mLocalPlayVideosView) {
			mLocalPlayVideosView = LayoutInflater.from(getActivity()).inflate(
					R.layout.sel_picture_views, null, true);
			mLocalPlayVideosGridView = (GridView) mLocalPlayVideosView
					.findViewById(R.id.picture_gridview);
			mLocalPlayVideoAdapter = new ImgVideoAdapter(getActivity(),
					mMediaInfoList, 1);
			mLocalPlayVideosGridView.setAdapter(mLocalPlayVideoAdapter);

			mLocalPlayVideosGridView
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int position, long id) {
							// A visible tool bar puts the grid in selection mode, and the click
							// listener below checks for it.
							mPictureTool.setVisibility(View.VISIBLE);
							mDeleteBtn.getTextView().setText(R.string.bt_delete);
							return false;
						}
					});
			mLocalPlayVideosGridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// In selection mode a click toggles the item's flag and background,
							// and the delete label shows the count, e.g. two selected items give
							// the delete text followed by "(2)". Otherwise the click opens the
							// item in the player and hides the device list.
							if (mPictureTool.isShown()) {
								MediaInfo mediaInfo = mMediaInfoList
										.get(position);
								if (mediaInfo.isSelect()) {
									mediaInfo.setSelect(false);
									view.setBackgroundResource(R.color.white);
								} else {
									mediaInfo.setSelect(true);
									view.setBackgroundResource(R.color.sel_picture_color);
								}
								int total = getAllSelViews();
								if (total > 0) {
									mDeleteBtn.getTextView().setText(
											getString(R.string.bt_delete) + "("
													+ total + ")");
								} else {
									mDeleteBtn.getTextView().setText(
											getString(R.string.bt_delete));
								}
							} else {
								addPlayRecordView(position);
								mDeviceListLayout.setVisibility(View.GONE);
							}
						}
					});
		}
		mLocalPlayContentLayout.removeAllViews();
		mLocalPlayContentLayout.addView(mLocalPlayVideosView);
	}

	/**
	 * 
	 * 获取已经选择的按钮数量
	 * 
	 * @return 已经选择的按钮数量
	 */
	private int getAllSelViews() {
		// Counts the flagged items in the grid; the delete label and the delete button's guard use
		// this count.
		int total = 0;
		for (MediaInfo mediaInfo : mMediaInfoList) {
			if (mediaInfo.isSelect()) {
				total++;
			}
		}
		return total;
	}

	/**
	 * 
	 * 显示选择的录像列表视图
	 * 
	 * 
	 * @param dataList
	 *            媒体信息列表
	 */
	private void showSelectLocalPlayVideoView(List<MediaInfo> dataList) {
		// Replaces the contents in place so the adapter keeps its list. A null or empty input
		// leaves the grid empty.
		mMediaInfoList.clear();
		if (dataList != null && dataList.size() > 0) {
			mMediaInfoList.addAll(dataList);
		}
		mLocalPlayVideoAdapter.notifyDataSetChanged();
	}

	/**
	 * 
	 * 取消掉视频的选择
	 */
	private void cancelSel() {
		// Clears only the flags; the grid backgrounds change when the adapter redraws after the
		// notify.
		for (MediaInfo mediaInfo : mMediaInfoList) {
			if (mediaInfo.isSelect()) {
				mediaInfo.setSelect(false);
			}
		}
		mLocalPlayVideoAdapter.notifyDataSetChanged();
	}

	/** 删除Group下所有的录像文件 */
	private void deleteSelListChild() {
		// The dialog is shown before the worker starts, and handler case 0 closes it.
		mProgressDialog.show();
		new Thread() {
			public void run() {
				// The delete runs off the UI thread; the lists the adapters read change on the
				// handler. mCurrGroupPos and mCurrChildPos must still name the child whose items
				// are in mMediaInfoList. The result is reported with what 0 so the adapters
				// refresh on the handler.
				GroupInfo listGroup = listGroups.get(mCurrGroupPos);
				// Captured here and used in the posted runnable, which removes the child from this
				// list.
				List<ChildInfo> listChilds = listGroup.getListChilds();
				// For each item, deletes the database record, the snapshot image and the video
				// file.
				for (MediaInfo mediaInfo : mMediaInfoList) {
					mDBhelper.deleteRecord(
							mediaInfo.getDeviceName(),
							mediaInfo.getVideoName());
					AppUtil.deleteFile(ApplicationAttr.getSnapshotImageDir()
							+ mediaInfo.getImageName());
					AppUtil.deleteFile(ApplicationAttr.getRecordVideoDir()
							+ mediaInfo.getVideoName());
				}
				mHandler.post(new Runnable() {
					public void run() {
						listChilds.remove(mCurrChildPos);
						if (listChilds.size() == 0) {
							listGroups.remove(mCurrGroupPos);
						}
						mMediaInfoList.clear();
					}
				});
				// Posted after the runnable on the same handler, so the removals run before case 0
				// refreshes the adapters.
				if (mHandler != null) {
					mHandler.sendEmptyMessage(0);
				}
			};
		}.start();
	}

	/** 删除选取的视频记录 */
	private void deleteSelRecord() {
		// Shows the dialog, which message 0 at the end of the runnable closes.
		mProgressDialog.show();
		// Runs on the handler, as it removes from the lists the adapters read.
		mHandler.post(new Runnable() {
			public void run() {
				GroupInfo listGroup = listGroups.get(mCurrGroupPos);

				List<ChildInfo> listChilds = listGroup.getListChilds();

				List<MediaInfo> dataList = listChilds.get(mCurrChildPos).getMediaInfoList();
				boolean isDelFirstMediaInfo=false;
				// On a removal i and size both step back, because the next item slides into index
				// i. For example, in [A, B, C] with B and C selected, B goes at i=1, then C is at
				// i=1 and goes too, leaving [A]. The same index is removed from dataList, which is
				// valid only because both lists hold the same order.
				for (int i = 0,size =mMediaInfoList.size(); i <size ; i++) {
					MediaInfo mediaInfo = mMediaInfoList.get(i);
					if (mediaInfo.isSelect()) {
						if(i==0){
							isDelFirstMediaInfo=true;
						}
						mDBhelper.deleteRecord(mediaInfo.getDeviceName(),
								mediaInfo.getVideoName());
						AppUtil.deleteFile(ApplicationAttr.getSnapshotImageDir()
								+ mediaInfo.getImageName());
						AppUtil.deleteFile(ApplicationAttr.getRecordVideoDir()
								+ mediaInfo.getVideoName());
						mMediaInfoList.remove(i);
						dataList.remove(i);
						i--;
						size--;
					}
				}
				//如果删除了第一个视频，第一个视频成为了最后选区的第一个，则更新图片
				if(isDelFirstMediaInfo&&mMediaInfoList.size()>0){
					MediaInfo mediaInfo=mMediaInfoList.get(0);
					ChildInfo listChild = listChilds.get(mCurrChildPos);
					listChild.setImageName(mediaInfo.getImageName());
				}
				// An emptied child is removed, and then its group if that group has no children
				// left.
				if (dataList.size() == 0) {
					listChilds.remove(mCurrChildPos);
				}
				if (listChilds.size() == 0) {
					listGroups.remove(mCurrGroupPos);
				}
				if (mHandler != null) {
					mHandler.sendEmptyMessage(0);
				}
			};
		});
	}

	/** 刷新UI */
	private void refreshUIAfterDel(){
		// Both adapters are notified, since a delete can change the group list and the grid list.
		mPictureExpandableAdapter.notifyDataSetChanged();
		mLocalPlayVideoAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 
	 * 显示播放视频的视图
	 * 
	 */
	private void showPlayRecordView() {
		// Built once and kept across resumes. viewUpdate later draws frames into mGLView.
		if (null == mPlayRecordView) {
			mPlayRecordView = LayoutInflater.from(getActivity()).inflate(
					R.layout.localplay_video_view, null, true);
			mVideoViewLayout = (FrameLayout) mPlayRecordView
					.findViewById(R.id.video_view_layout);
			mGoBackBtn = (Button) mPlayRecordView
					.findViewById(R.id.localplay_goback_btn);
			mGoBackBtn.setOnClickListener(btnOnClickListener);
			mPasueBtn = (Button) mPlayRecordView
					.findViewById(R.id.localplay_pause_btn);
			mPasueBtn.setOnClickListener(btnOnClickListener);
			mStopBtn =(Button) mPlayRecordView
					.findViewById(R.id.localplay_stop_btn);
			mStopBtn.setOnClickListener(btnOnClickListener);
			mFlowBtn = (Button) mPlayRecordView
					.findViewById(R.id.localplay_flow_btn);
			mFlowBtn.setOnClickListener(btnOnClickListener);
			mFastBtn = (Button) mPlayRecordView
					.findViewById(R.id.localplay_fast_btn);
			mFastBtn.setOnClickListener(btnOnClickListener);
			mStepBtn = (Button) mPlayRecordView
					.findViewById(R.id.localplay_next_frame_btn);
			mStepBtn.setOnClickListener(btnOnClickListener);
			mPictureBtn = (Button) mPlayRecordView
					.findViewById(R.id.localplay_capture_btn);
			mPictureBtn.setOnClickListener(btnOnClickListener);
			mSoundBtn = (Button) mPlayRecordView
					.findViewById(R.id.localplay_sound_btn);
			mSoundBtn.setOnClickListener(btnOnClickListener);
			mFlashImageView = (ImageView) mPlayRecordView
					.findViewById(R.id.flash_image);
			mProgressTimeText = (TextView) mPlayRecordView
					.findViewById(R.id.localplay_progresstime_text);
			mDurationTimeText = (TextView) mPlayRecordView
					.findViewById(R.id.localplay_durationtime_text);
			mSpeedText = (TextView) mPlayRecordView
					.findViewById(R.id.localplay_speed_text);
			mSeekbar = (SeekBar) mPlayRecordView
					.findViewById(R.id.localplayseekbar);
			mSeekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);
			mGLView = (OpenGLSurfaceView) mPlayRecordView
					.findViewById(R.id.video_view);
			mGLView.setConSume(true);
			mGLView.setRenderDevice(0, 0);
		}
	}

	/**
	 * 添加播放的视图
	 * 
	 * @param position
	 *            位置
	 */
	private void addPlayRecordView(int position) {
		// Swaps the grid for the player. A fresh PlayVideoData keeps the device and channel, which
		// doSnapCapture later saves with each picture.
		mLocalPlayContentLayout.removeAllViews();
		mLocalPlayContentLayout.addView(mPlayRecordView);
		mCurrPlayVideoData = new PlayVideoData();
		MediaInfo mediaInfo = mMediaInfoList.get(position);
		mCurrPlayVideoData.setDeviceName(mediaInfo.getDeviceName());
		mCurrPlayVideoData.setChannel(mediaInfo.getChannel());
		mVideoPath = mediaInfo.getVideoName();
		playStart();
	}

	/**
	 * 重置播放的速度
	 */
	private void resetPlaySpeed() {
		// Returns to index 4 (normal speed) and unmutes only if the user turned sound on.
		playSpeedIndex = 4;
		mSCMediaPlayer.localPlayFF(playSpeeds[playSpeedIndex]);
		if (isOpenAudio) {
			mSCMediaPlayer.localPlayMute(0);
		}
		mSpeedText.setText(getSpeedInfo(playSpeedIndex));
	}

	/**
	 * 
	 * 获取已选择的速度信息
	 * 
	 * @param multiple
	 *            速度索引
	 * @return 播放速度信息
	 */
	private String getSpeedInfo(int multiple) {
		// Maps an index into playSpeeds to its label. For example, 2 gives "x1/4" and 6 gives
		// "x4". Any index outside 0 to 8 gives an empty string.
		String strPeed = "";
		if (multiple == 0) {
			strPeed = "x1/16";
		} else if (multiple == 1) {
			strPeed = "x1/8";
		} else if (multiple == 2) {
			strPeed = "x1/4";
		} else if (multiple == 3) {
			strPeed = "x1/2";
		} else if (multiple == 4) {
			strPeed = "x1";
		} else if (multiple == 5) {
			strPeed = "x2";
		} else if (multiple == 6) {
			strPeed = "x4";
		} else if (multiple == 7) {
			strPeed = "x8";
		} else if (multiple == 8) {
			strPeed = "x16";
		}
		return strPeed;
	}

	/** 设置声音信息 */
	private void setSound() {
		// Only acts while a video is playing. At a speed other than normal only the flag and icon
		// change, and videoPlayFF unmutes the player when the speed returns to index 4.
		if (mCurrPlayVideoData.isPlayed()) {
			if (!isOpenAudio) {
				isOpenAudio = true;
				if (playSpeedIndex == 4) {
					mSCMediaPlayer.localPlayMute(0);
				}
				mSoundBtn.setBackgroundResource(R.drawable.sound_on);
			} else {
				isOpenAudio = false;
				if (playSpeedIndex == 4) {
					mSCMediaPlayer.localPlayMute(1);
				}
				mSoundBtn.setBackgroundResource(R.drawable.sound_off);
			}
		}
	}

	/**
	 * 
	 * 返回显示图片列表的界面
	 * 
	 */
	private void gobackShowPictures() {
		// Stops playback if running, then reloads the grid from the saved child before showing it
		// again.
		if (mCurrPlayVideoData.isPlayed()) {
			playStop();
		}
		mDeviceListLayout.setVisibility(View.VISIBLE);
		mLocalPlayContentLayout.removeAllViews();
		reShowLocalPlayVideoView();
		mLocalPlayContentLayout.addView(mLocalPlayVideosView);
	}

	/** 播放与暂停切换 */
	private void playPause() {
		// isPause is also true after playStep or after videoPlayFF leaves normal speed, so this
		// button then resumes at normal speed. If the video is not playing (after a stop), it
		// starts the file again from the beginning.
		if (mCurrPlayVideoData.isPlayed()) {
			if (mCurrPlayVideoData.isPause()) {
				resetPlaySpeed();
				mSCMediaPlayer.localPlayResume();
				mCurrPlayVideoData.setPlayed(true);
				mCurrPlayVideoData.setStop(false);
				mCurrPlayVideoData.setPause(false);
				if (isOpenAudio) {
					mSCMediaPlayer.localPlayMute(0);
					mSoundBtn.setBackgroundResource(R.drawable.sound_on);
				}
				mPasueBtn.setBackgroundResource(R.drawable.play_pause);
			} else {
				mSCMediaPlayer.localPlayPause();
				mCurrPlayVideoData.setPause(true);
				mPasueBtn.setBackgroundResource(R.drawable.play_start);
				mSpeedText.setText(R.string.msg_pause);
			}
		} else {
			mCurrPlayVideoData.setPlayed(true);
			mCurrPlayVideoData.setStop(false);
			playStart();
			mPasueBtn.setBackgroundResource(R.drawable.play_pause);
		}
	}

	/** 停止本地播放 */
	private void playStop() {
		// mCurrPlayVideoData is null until the first item is opened, yet onStop calls this, hence
		// the null checks.
		if (mCurrPlayVideoData!=null) {
			mCurrPlayVideoData.setStop(true);
		}
		currTime = 0;
		mSeekbar.setProgress(0);
		if (mCurrPlayVideoData != null
				&& mCurrPlayVideoData.isPlayed()) {
			resetPlaySpeed();
			mSCMediaPlayer.localStop();
			mGLView.setClearFlag(true);
			mCurrPlayVideoData.setPlayed(false);
			playSpeedIndex = 4;
			mPasueBtn.setBackgroundResource(R.drawable.play_start);
		}
	}

	private void playStart() {
		// The time and seek bar are reset before any check, so an empty path only clears them.
		currTime = 0;
		mSeekbar.setProgress(0);
		if (mVideoPath != null && !mVideoPath.equals("")) {
			mGLView.setClearFlag(false);
			String path = ApplicationAttr.getRecordVideoDir() + mVideoPath;
			int result = mSCMediaPlayer.localStart(path);
			// A result above 0 counts as success. Playback starts muted with the sound choice
			// cleared, and processPlaySuccess reads the file's range for the time bar.
			if (result > 0) {
				isOpenAudio = false;
				mCurrPlayVideoData.setPlayed(true);
				mCurrPlayVideoData.setPause(false);
				mCurrPlayVideoData.setStop(false);
				mSCMediaPlayer.localPlayMute(1);
				mSoundBtn.setBackgroundResource(R.drawable.sound_off);
				processPlaySuccess();
			} else {
				CustomToast.makeText(getActivity(),
						getString(R.string.play_fail),
						2000, 0)
						.show();
			}
			mPasueBtn.setBackgroundResource(R.drawable.play_pause);
			mGLView.setVisibility(View.VISIBLE);
		}
	}

	/** 本地播放的快进慢进
	 * @param isFast 是否快速 true 快速，false 慢速
	 * @return 播放的速度，以字符串形式返回
	 *          例如："x4","x1/2"            
	 */
	private String videoPlayFF(boolean isFast) {
		// Moves the index one step. For example, from index 4 a fast press gives index 5, speed 2
		// and the label "x2", with the player muted. Returns an empty string when no video is
		// playing, and the click handler then sets that empty label.
		String strSpeed = "";
		if (mCurrPlayVideoData.isPlayed()) {
			int multiple = playSpeedIndex;
			if (isFast) {
				multiple = multiple + 1;
			} else {
				multiple = multiple - 1;
			}
			if (-1 < multiple && multiple < playSpeeds.length) {
				playSpeedIndex = multiple;
				mSCMediaPlayer.localPlayFF(playSpeeds[multiple]);
				if (isOpenAudio && playSpeedIndex == 4) {
					mSCMediaPlayer.localPlayMute(0);
				} else {
					mSCMediaPlayer.localPlayMute(1);
				}
				strSpeed = getSpeedInfo(multiple);
			} else if (multiple >= playSpeeds.length) {
				strSpeed = getSpeedInfo(playSpeeds.length - 1);
				if (mCurrPlayVideoData.isSingleFrame()) {
					mSCMediaPlayer.localPlayFF(playSpeeds[playSpeeds.length - 1]);
					mCurrPlayVideoData.setSingleFrame(false);
				}
			} else if (multiple < 0) {
				strSpeed = getSpeedInfo(0);
				if (mCurrPlayVideoData.isSingleFrame()) {
					mSCMediaPlayer.localPlayFF(playSpeeds[0]);
					mCurrPlayVideoData.setSingleFrame(false);
				}
			}
			// Any index other than 4, including a step past either end, is marked as paused, so
			// the pause button then resumes at normal speed.
			if (multiple != 4) {
				mCurrPlayVideoData.setPause(true);
				mPasueBtn.setBackgroundResource(R.drawable.play_start);
			}else {
				mCurrPlayVideoData.setPause(false);
				mPasueBtn.setBackgroundResource(R.drawable.play_pause);
			}
		}
		return strSpeed;
	}

	/**
	 * 
	 * 给本地录像回放里的图片截图,开辟一个子线程做截图操作,抓屏保存图片到截图目录中去
	 */
	private void doSnapCapture() {
		// Only acts while a video is playing and external storage is present.
		if (mCurrPlayVideoData.isPlayed()) {
			if (AppUtil.existSDCard()) {
				mBeepManager.playBeepSoundAndVibrate();
				String imagepath = AppUtil.getMediaFileName(
						"IMAGE", "");
				final String path = ApplicationAttr.getSnapshotImageDir()
						+ imagepath;
				// The frame is saved on a worker thread. The database row is written straight
				// away, with the current time in milliseconds, without waiting for that thread.
				new Thread() {
					@Override
					public void run() {
						SCDevice.snapshot(0,0,path,0);
						super.run();
					}

				}.start();
				mDBhelper.savePicture(mCurrPlayVideoData.getDeviceName(),
						mCurrPlayVideoData.getChannel(), imagepath,String.valueOf(Calendar.getInstance().getTimeInMillis()));
				mFlashImageView.setVisibility(View.VISIBLE);
				AlphaAnimation animation = new AlphaAnimation(1f, 0.1f);
				animation
						.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}
							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								mFlashImageView.setVisibility(View.GONE);
							}
						});
				// The flash overlay fades from 1 to 0.1 over 300 ms and is hidden when the fade
				// ends.
				animation.setDuration(300L);
				mFlashImageView.setAnimation(animation);
				animation.start();
				CustomToast.makeText(getActivity(),
						getString(R.string.msg_screenshot_save_succeed),
						2000, 0)
						.show();
				// Message 130 a second later hides the overlay if it is still visible.
				if (mHandler != null) {
					mHandler.sendEmptyMessageDelayed(
							130,
							1000L);
				}
			} else {
				CustomToast.makeText(getActivity(),
						getString(R.string.no_sdcard),
						2000, 0)
						.show();
			}
		}
	}

	/**
	 * 单帧播放
	 */
	private void playStep() {
		// Mutes the player and advances one frame. The single-frame flag it sets is what
		// videoPlayFF checks at the two speed limits.
		if (mCurrPlayVideoData.isPlayed()) {
			mSCMediaPlayer.localPlayMute(1);
			mSoundBtn
					.setBackgroundResource(R.drawable.sound_off);
			mSCMediaPlayer.localPlayStep();
			mSpeedText.setText(R.string.msg_sing_fram);
			mCurrPlayVideoData.setPause(true);
			mCurrPlayVideoData.setSingleFrame(true);
			mPasueBtn
					.setBackgroundResource(R.drawable.play_start);
		}
	}

	/** 按钮的点击事件响应 */
	View.OnClickListener btnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The 502 given to the dialog matches handler case 502, which hands arg1 on to
			// progressDialogOperation. Delete needs at least one selected item; clear needs a
			// non-empty grid.
			if (v.getId() == R.id.delete_picture) {
				if (mMediaInfoList.size() > 0 && getAllSelViews() > 0) {
					mPromptDialog.setDialogInfo(R.string.title_delete_file, R.string.msg_confirm_delete_files,
							R.string.bt_delete, R.string.bt_cancel,
							502, false, mHandler);
					mPromptDialog.show();
				}
			} else if (v.getId() == R.id.clear_picture) {
				if (mMediaInfoList.size() > 0) {
					mPromptDialog.setDialogInfo(R.string.title_delete_file,
							R.string.msg_delete_file_all, R.string.bt_delete, R.string.bt_cancel,
							502, false, mHandler);
					mPromptDialog.show();
				}
			} else if (v.getId() == R.id.cancel_picture) {
				// Cancel clears the selection and hides the tool bar, so grid clicks open videos
				// again.
				cancelSel();
				mPictureTool.setVisibility(View.GONE);
			} else if (v.getId() == R.id.localplay_goback_btn) {
				gobackShowPictures();
			} else if (v.getId() == R.id.localplay_capture_btn) {
				doSnapCapture();
			} else if (v.getId() == R.id.localplay_flow_btn) {
				String strSpeed = videoPlayFF(false);
				mSpeedText.setText(strSpeed);
			} else if (v.getId() == R.id.localplay_fast_btn) {
				String strSpeed = videoPlayFF(true);
				mSpeedText.setText(strSpeed);
			} else if (v.getId() == R.id.localplay_sound_btn) {
				setSound();
			} else if (v.getId() == R.id.localplay_next_frame_btn) {
				playStep();
			} else if(v.getId()== R.id.localplay_stop_btn){
				playStop();
			}else if (v.getId() == R.id.localplay_pause_btn) {
				playPause();
			}
		}
	};

	/** 进度条的进度改变监听 */
	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		// Milliseconds from the start, shown while the bar moves.
		int time = 0;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Also runs when refreshSeekBar moves the bar. For example, with seekrate 60, progress
			// 5000 gives 300000 ms, shown as "00:05:00".
			currDragProgress = progress;
			time = (int) (seekrate * currDragProgress);
			mProgressTimeText.setText(formatTime(time));
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Pauses the player for the drag and sets isDraging so the next refresh reads
			// currTime.
			if (mCurrPlayVideoData.isPlayed()) {
				mCurrPlayVideoData.setDragingTimeBar(true);
				mSCMediaPlayer.localPlayPause();
				isDraging = true;
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (mCurrPlayVideoData.isDragingTimeBar()
					&& mCurrPlayVideoData.isPlayed()) {
				// Converts progress back to player units from the start time. For example,
				// seekrate 60 and progress 5000 give 300000 ms, times 1000, plus times[0].
				currTime = (long) (seekrate * currDragProgress * 1000) + times[0];
				mSCMediaPlayer.localSeek(currTime);
				mSCMediaPlayer.localPlayResume();

				resetPlaySpeed();
				mPasueBtn
						.setBackgroundResource(R.drawable.play_pause);
				mCurrPlayVideoData.setDragingTimeBar(false);
			}
		}
	};

	@Override
	public void viewUpdate(int dvrId, int channel, long flag) {
		// While registered, each call refreshes the time bar and draws one frame.
		if (isRegist) {
			startTimeBarRefreshThread();
			mGLView.DrawFrame();
		}
	}

	@Override
	public void viewInfoUpdate(int type, int data, int reserve, int dvrId,
			int channel, long flag) {
		if (isRegist) {
			// Only the end-of-media message is acted on; it becomes message 404, which stops
			// playback on the handler.
			if(type==PlayInfo.PlayMsgMediaEnd.getValue()){
				if (mHandler != null) {
					mHandler.sendEmptyMessage(404);
				}
			}
		}
	}

	@Override
	public void zeroChannelUpdate(int splitMode, int previewMode, byte[] ChnList) {
	}

	/** 处理播放成功 本地播放时，获取媒体文件的起始时间而不是微妙秒数从零开始 */
	private void processPlaySuccess() {
		// If the range is null, times keep their earlier values. For example, times of 5000000 and
		// 605000000 give 600000 ms, a seekrate of 60 and the label "00:10:00".
		ArrayList<Long> arrayList = mSCMediaPlayer.getLocalRange();
		if (arrayList != null) {
			times[0] = arrayList.get(0);
			times[1] = arrayList.get(1);
		}
		long duration = (times[1] - times[0]) / 1000;
		mMediaDuration = (int) duration;
		seekrate = (float) mMediaDuration / 10000;
		mDurationTimeText.setText(formatTime(mMediaDuration));
	}

	/**
	 * One minute and one hour in milliseconds; formatTime uses them to choose its format.
	 */
	private int microSeconds = 60000;
	private int microMinutes = 3600000;

	/**
	 * 更新进度条时间
	 * 
	 * @param data
	 */
	private void refreshSeekBar(Bundle data) {
		// Ignored once playback is stopped. The timestamp is milliseconds from the start, and
		// dividing by seekrate gives progress, e.g. 300000 / 60 = 5000. The bar is only set when
		// the value changes.
		if (!mCurrPlayVideoData.isStop()) {
			int timestamp = data
					.getInt("timestamp");
			mProgressTimeText.setText(formatTime(timestamp));
			float currentProgress = timestamp / seekrate;
			if (currentProgress != mSeekbar.getProgress()) {
				mSeekbar.setProgress((int) currentProgress);
			}
		}
	}

	/**
	 * 格式化时间
	 * 
	 * @param microTime
	 */
	private String formatTime(int microTime) {
		// Turns milliseconds into HH:MM:SS, and 0 or less gives all zeros. For example, 3725000 is
		// 3725 s, which is 1 h, 2 min and 5 s, so "01:02:05". More than 99 hours prints more
		// digits.
		String s = "00:00:00";
		if (microTime <= 0) {
			return s;
		}
		if (microTime < microSeconds) {
			int second = microTime / 1000;
			s = second < 10 ? "00:00:0" + second : "00:00:" + second;
		} else if (microTime < microMinutes) {
			int tiemTemp = microTime / 1000;
			int minute = tiemTemp / 60;
			int second = tiemTemp % 60;
			String minuteStr, secondStr;
			if (minute < 10) {
				minuteStr = "0" + minute;
			} else {
				minuteStr = String.valueOf(minute);
			}
			if (second < 10) {
				secondStr = "0" + second;
			} else {
				secondStr = String.valueOf(second);
			}
			s = "00:" + minuteStr + ":" + secondStr;
		} else {
			String hourStr, minuteStr, secondStr;
			int tiemTemp = microTime / 1000;
			int hour = tiemTemp / 3600;
			tiemTemp = tiemTemp - hour * 3600;
			int minute = tiemTemp / 60;
			int second = tiemTemp % 60;
			if (hour < 10) {
				hourStr = "0" + hour;
			} else {
				hourStr = String.valueOf(hour);
			}
			if (minute < 10) {
				minuteStr = "0" + minute;
			} else {
				minuteStr = String.valueOf(minute);
			}
			if (second < 10) {
				secondStr = "0" + second;
			} else {
				secondStr = String.valueOf(second);
			}
			s = hourStr + ":" + minuteStr + ":" + secondStr;
		}
		return s;
	}

	/**
	 * 开启更新进度条时间的线程
	 */
	public void startTimeBarRefreshThread() {
		// Runs on the callback's thread and sends message 403, so the seek bar changes on the main
		// thread. It only acts while playing, not stopped and not dragging.
		if (mCurrPlayVideoData != null && !mCurrPlayVideoData.isStop()
				&& !mCurrPlayVideoData.isDragingTimeBar()
				&& mCurrPlayVideoData.isPlayed()) {
			Bundle data;
			Message msg;
			int timestamp = 0;
			long timestampTemp = 0;
			if (!isDraging) {
				timestampTemp = mSCMediaPlayer.getLocalTime();
			} else {
				timestampTemp = currTime;
			}
			if (timestampTemp == 0) {
				timestamp = 0;
			} else {
				// Milliseconds from the start of the file; a player time of 0 stays 0.
				timestamp = (int) ((timestampTemp - times[0]) / 1000);
			}
			// 本地播放时间比当前时间超过500ms时才刷新进度条
			if (!isDraging && (timestampTemp >= currTime)
					&& (timestampTemp - currTime > 500)) {
				if (mHandler != null) {
					msg = mHandler.obtainMessage();
					msg.what = 403;
					data = new Bundle();
					data.putInt("timestamp", timestamp);
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
			} else {
				// The first refresh after a drag always lands here, which clears isDraging so
				// later refreshes read the player's time again.
				isDraging = false;
			}
		}
	}

	/** 处理消息的处理器 */
	static class ProcessHandler extends Handler {
		/**
		 * The fragment is held through a WeakReference, so the static handler does not keep it
		 * alive.
		 */
		WeakReference<LocalPlayFragment> mWeakReference;

		public ProcessHandler(LocalPlayFragment localPlayFragment) {
			mWeakReference = new WeakReference<LocalPlayFragment>(
					localPlayFragment);
		}

		@Override
		public void handleMessage(Message msg) {
			final LocalPlayFragment mLocalPlayFragment = mWeakReference.get();
			// 502 carries the dialog result, 130 hides the flash overlay, 404 stops at the end of
			// the media, 403 moves the seek bar, and 0 closes the delete dialog and refreshes both
			// adapters.
			switch (msg.what) {
			case 502:
				mLocalPlayFragment.progressDialogOperation(msg.arg1);
				break;
			case 130:
				if (mLocalPlayFragment.mFlashImageView.isShown()
						|| mLocalPlayFragment.mFlashImageView.getVisibility() == View.VISIBLE) {
					mLocalPlayFragment.mFlashImageView.setVisibility(View.GONE);
				}
				break;
			case 404:
				mLocalPlayFragment.playStop();
				break;
			case 403:
				Bundle data = msg.getData();
				mLocalPlayFragment.refreshSeekBar(data);
				break;
			case 0:
				if (mLocalPlayFragment.mProgressDialog.isShowing()) {
					mLocalPlayFragment.mProgressDialog.dismiss();
				}
				mLocalPlayFragment.refreshUIAfterDel();
				break;
			default:
				break;
			}
		}
	}
}
