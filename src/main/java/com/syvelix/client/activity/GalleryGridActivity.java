/*
 * Shows one device's recorded videos and snapshot images in a single grid with sticky headers,
 * opens an item when tapped, and deletes the selected items or all items from both the database
 * and storage. Each resume reloads both media lists for the device name from the launching intent,
 * sorts them with YMComparator and gives each distinct time string a section number that serves as
 * the header id. An edit mode, entered by the header button or a long press, tracks selected grid
 * positions in a map, and mSelectedItemCounts holds how many are true for the delete button label.
 * Deletions change the list on the main thread, and the grid is refreshed through ProcessHandler
 * messages 800 and 801.
 */
package com.syvelix.client.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIconText;
import com.gc.materialdesign.views.Dialog;
import com.syvelix.client.R;
import com.syvelix.client.customwidget.HeadLayout;
import com.syvelix.client.customwidget.stickygridheaders.MyImageView;
import com.syvelix.client.customwidget.stickygridheaders.NativeImageLoader;
import com.syvelix.client.customwidget.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.syvelix.client.customwidget.stickygridheaders.YMComparator;
import com.syvelix.client.db.ApplicationAttr;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.util.AppUtil;
import com.syvelix.client.util.CrashHandler;
import com.syvelix.client.viewdata.MediaInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class GalleryGridActivity extends AppBaseActivity {

	private static final String TAG = GalleryGridActivity.class.getSimpleName();

	/**
	 * Static, so section numbers keep rising across reloads and across instances of this screen;
	 * in the shown code they serve only as header ids.
	 */
	private static int mSection = 1;

	private String mDevName = "";

	private RecordVideosAdapter mVideosAdapter = null;

	private ButtonIconText mDelVideoButton;

	private ButtonIconText mClearVideoButton;

	private final String RECORD_DIR = ApplicationAttr.RecordVideoDir;

	private final String IMAGE_DIR = ApplicationAttr.getSnapshotImageDir();

	private DBhelper mDBhelper = null;

	/**
	 * Number of true entries in mVideosSelectMap; the item click handler changes both together.
	 */
	private int mSelectedItemCounts = 0;

	private List<MediaInfo> mGirdList = new ArrayList<MediaInfo>();

	/**
	 * Selection state keyed by grid position; initMap refills it with false for every current
	 * position, so it must be rebuilt after any list change or positions would point at other
	 * items.
	 */
	private HashMap<Integer, Boolean> mVideosSelectMap = new HashMap<Integer, Boolean>();

	/**
	 * Maps a time string to the section number it was first given; it is never cleared, so a time
	 * seen on an earlier load keeps its number.
	 */
	private Map<String, Integer> mSectionMap = new HashMap<String, Integer>();

	private boolean isEdit = false;

	private GridView mGridView = null;

	private LinearLayout mBottomMenuBarLayout = null;

	private TextView mTextView = null;

	private Handler mHandler = null;
	// 删除数据的按钮所触发的事件
	View.OnClickListener allViewOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {	
				case R.id.video_del_btn:
					// Deleting only asks for confirmation when something is selected, and clearing
					// only when the grid has items.
					if (mSelectedItemCounts > 0) {
						showDelSelectedMediaDialog();
					}				
					break;			
				case R.id.video_clear_btn:
					if (mGirdList.size() > 0) {
						showDelAllMediaDialog();
					}
					break;
				default:
					break;
			}

		}
	};

	/**
	 * Passed unchanged to every loadNativeImage call.
	 */
	private Point mPoint = new Point(0, 0);

	// onCreate Call Function
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recordgrid);
		initView();
		handleComeData(getIntent());
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so coming back from the snapshot or playback screen reloads the
		// list; initManagers must run before loadVideos because loadVideos reads mDBhelper.
		application.addActivity(this);
		initManagers();
		initBroadcastReceiver();
		loadVideos();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		super.onDestroy();
	}

	private void setHeadListener() {
		mHead = (HeadLayout) findViewById(R.id.remoteplayback_head);
		mHead.setTitle1(R.string.undo,
				R.string.title_menu_localplay_and_image,
				R.string.title_menu_localplay_and_image, R.string.bt_edit, 0);
		mTextView=mHead.mNextTextBtn.getTextView();
		mHead.mUndoBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mHead.mNextTextBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving edit mode drops every selection and redraws so the check marks
				// disappear.
				isEdit = !isEdit;
				if (isEdit) {
					resetBottomToolBar(true);
				} else {
					resetBottomToolBar(false);
					initMap(mGirdList.size());
					dataStateChanged();
				}
			}
		});

	}

	private void initView() {
		setHeadListener();
		initGirdView();
		mBottomMenuBarLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout);
		// 删除选中数据的按钮
		mDelVideoButton = (ButtonIconText) findViewById(R.id.video_del_btn);
		mDelVideoButton.setOnClickListener(allViewOnClickListener);
		// 情况整个数据库所触发的按钮
		mClearVideoButton = (ButtonIconText) findViewById(R.id.video_clear_btn);
		mClearVideoButton.setOnClickListener(allViewOnClickListener);
	}

	private void handleComeData(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Without this extra, mDevName stays empty and loadVideos leaves the grid empty.
			mDevName = bundle.getString("devicename");
		}
	}

	private void initManagers() {
		if (mDBhelper == null) {
			mDBhelper = DBhelper.getInstance(this);
		}
		if (mHandler == null) {
			mHandler = new ProcessHandler(this);
		}
	}



	// 从数据库中加载其用户所有的录像视频
	private void loadVideos() {
		// The list is rebuilt from scratch on each call; the adapter must already exist, which
		// initView in onCreate ensures.
		mGirdList.clear();
		if (mDBhelper != null && mDBhelper.getSqlDB() != null
				&& !mDevName.equals("")) {
			// 从数据库中获得其所有的录像数据
			List<MediaInfo> recordList = mDBhelper.getRecordMediaInfos(this,
					mDevName);
			if (recordList != null && recordList.size() > 0) {
				mGirdList.addAll(recordList);
			}
			// 从数据库中获得其所有的快照图像数据
			List<MediaInfo> imageList = mDBhelper.getImageMediaInfos(this,
					mDevName);
			if (imageList != null && imageList.size() > 0) {
				mGirdList.addAll(imageList);
			}
			// 将所获得的所有数据接近类型进行分组,以照年和月,使用Collections.sort(List<YM>
			// list,Comparator<? super T c),Collections.sort(list, 中重写Comparator接口主要是用来按大小顺序排序
			Collections.sort(mGirdList, new YMComparator());
			// Assigns section numbers in sorted order: times A, A, B on a first load get sections
			// 1, 1, 2, and mSection becomes 3.
			ListIterator<MediaInfo> it = mGirdList.listIterator();
			while (it.hasNext()) {
				MediaInfo mediaInfo = it.next();
				String ym = mediaInfo.getTime();
				if (!mSectionMap.containsKey(ym)) {
					mediaInfo.setSection(mSection);
					mSectionMap.put(ym, mSection);
					mSection++;
				} else {
					mediaInfo.setSection(mSectionMap.get(ym));
				}
			}
		}
		//加载完成后初始化List列表信息
		initMap(mGirdList.size());
		// Selections are reset to match the new list size before the grid redraws.
		mVideosAdapter.notifyDataSetChanged();
	}

	private void showDelSelectedMediaDialog() {
		Dialog dialog = new Dialog(this, getString(R.string.title_delete_file),
				getString(R.string.bt_cancel), getString(R.string.bt_yes));
		dialog.setOnAcceptButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleDeleteAction("PART");
			}
		});
		dialog.setOnCancelButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		dialog.show();
	}

	private void showDelAllMediaDialog() {
		Dialog dialog = new Dialog(this,
				getString(R.string.msg_confirm_delete_all),
				getString(R.string.bt_cancel), getString(R.string.bt_yes));
		dialog.setOnAcceptButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleDeleteAction("ALL");
			}
		});
		dialog.setOnCancelButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.show();
	}

	private void initGirdView() {
		mGridView = (GridView) findViewById(R.id.record_gridview);
		// Portrait uses 3 columns and landscape 5; the column width comes from
		// resetGridViewItemWidth.
		if (isOrientationPort()) {
			mGridView.setNumColumns(3);
		} else {
			mGridView.setNumColumns(5);
		}
		mGridView.setColumnWidth(resetGridViewItemWidth());
		mVideosAdapter = new RecordVideosAdapter(this);
		mGridView.setAdapter(mVideosAdapter);
		mGridView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Outside edit mode a tap opens the item. Inside it a tap toggles that
						// position and keeps the count in step, e.g. tapping a selected position
						// sets it false and lowers the count by one.
						if (!isEdit) {
							gotoNextActivity(position);
						} else {
							if (mVideosSelectMap.containsKey(position)) {
								Boolean flag = mVideosSelectMap.get(position);
								if (flag) {
									mSelectedItemCounts--;
								} else {
									mSelectedItemCounts++;
								}
								flag=flag?false:true;
								mVideosSelectMap.put(position,flag);
							} else {
								mVideosSelectMap.put(position, true);
								mSelectedItemCounts++;
							}
							dataStateChanged();
						}
					}
				});
		mGridView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press only acts outside edit mode: it switches to edit mode, shows the
				// bottom bar and selects the pressed item. Returning true consumes the event, so
				// no normal click follows.
				if (!isEdit) {
					isEdit = !isEdit;
					mTextView.setText(getString(R.string.bt_cancel));
					mBottomMenuBarLayout.setVisibility(View.VISIBLE);
					mSelectedItemCounts++;
					mVideosSelectMap.put(position, true);
					dataStateChanged();
				}
				return true;
			}
		});

	}

	// 点击gridview中的item进行相对应播放处理
	protected void gotoNextActivity(int position) {
		// Media type 0 opens the snapshot viewer with the item's index among non-video items; any
		// other type opens the player with its index among type-1 items, its channel and its video
		// file name.
		MediaInfo mediaInfo = mGirdList.get(position);
		int mediaStype = mediaInfo.getMediaType();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("devicename", mDevName);
		if (mediaStype == 0) {
			bundle.putInt("position", getOnTouchItemIndex(position));
			intent.setClass(this, SnapshotDisplayActivity.class);
		} else {
			bundle.putInt("videoposition", getOnTouchItemVideoIndex(position));
			bundle.putInt("channel", mediaInfo.getChannel());
			bundle.putString("videopath", mediaInfo.getVideoName());
			intent.setClass(this, RecordPlayActivity.class);
		}
		intent.putExtras(bundle);
		startActivity(intent);
	}

	// 获得点击preview相册时,所点击的item若是快照的话获得其具体的角标
	private int getOnTouchItemIndex(int onTouchPosition) {
		// Counts type-1 items before the tapped position and subtracts them. For types [1, 0, 1,
		// 0] and position 3, two videos come before it, so the result is 3 - 2 = 1, the second
		// snapshot.
		int VideoNum = 0;
		for (int i = 0; i < onTouchPosition; i++) {
			MediaInfo mediaInfo = mGirdList.get(i);
			if (mediaInfo.getMediaType() == 1) {
				VideoNum += 1;
			}
		}
		return onTouchPosition - VideoNum;
	}

	// 获得点击pregview时若为录像视频mp4时获得其角标
	private int getOnTouchItemVideoIndex(int onVideoPosition) {
		// Returns the number of type-1 items before the tapped position, which is the video's
		// index among videos: for [1, 0, 1, 0], position 2 gives 1.
		int VideoNum = 0;
		for (int i = 0; i < onVideoPosition; i++) {
			MediaInfo mediaInfo = mGirdList.get(i);
			if (mediaInfo.getMediaType() == 1) {
				VideoNum += 1;
			}
		}
		return VideoNum;
	}



	private int resetGridViewItemWidth() {
		// Fallback used when the display reports no width.
		int itemWidth = 128;
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		if (width > 0) {
			// Portrait uses a quarter of the screen width and landscape the width divided by 6.7,
			// truncated: 1080 px gives 270, and 1920 px gives 286.
			if (isOrientationPort()) {
				itemWidth = width / 4;
			} else {
				itemWidth = (int) (width / 6.7);
			}
		}
		return itemWidth;
	}

	private void dataStateChanged() {

		if (mVideosAdapter != null) {
			// The label is the delete string followed by the count, e.g. two selected items append
			// (2).
			mDelVideoButton.getTextView().setText(getResources().getString(R.string.bt_delete) + "("
					+ mSelectedItemCounts + ")");
			mVideosAdapter.notifyDataSetChanged();
		}

	}



	// 删除操作，比如删除操作、删除所有操作
	private void handleDeleteAction(String action) {
		// The count is reset up front; the map itself is rebuilt by initMap once the list has
		// changed.
		mSelectedItemCounts = 0;
		if ("PART".equals(action)) {
			Iterator iter = mVideosSelectMap.entrySet().iterator();
			// One slot per map entry, pre-filled with -1 so that slots left unused by selected
			// positions are skipped below.
			int[] pos = new int[mVideosSelectMap.size()];
			for(int size=0; size<mVideosSelectMap.size(); size++){
				pos[size]=-1;
			}
			int k = 0;
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				Boolean flag = (Boolean) entry.getValue();
				if (flag) {
					pos[k] = (Integer) entry.getKey();
					k++;
				}
			}
			// The loop below walks the sorted array from its last slot. With ascending order, the
			// highest positions are removed first, so lower indices still name the same items.
			AppUtil.BubbleSort(pos);
			for (int i = mVideosSelectMap.size()-1; i>=0; i--) {
				if(pos[i]>=0){
					// Files and database rows go first while the index still points at the item;
					// then the entry is removed by index, since pos[i] is an int and so calls
					// remove(int).
					delLocalMediaData(pos[i]);
					mGirdList.remove(pos[i]);
				}
			}
			// Positions have shifted, so the selection map is rebuilt for the new size before
			// message 800 redraws the grid.
			initMap(mGirdList.size());
			if (mHandler != null) {
				mHandler.sendEmptyMessage(800);
			}
		} else if ("ALL".equals(action)) {
			
			// Deletion of everything runs off the main thread. Emptying the lists the grid reads,
			// the UI refresh (800) and hiding the bottom bar (801) are posted to the main thread
			// instead of being done here.
			new Thread() {
				// Files and rows are deleted in list order on the worker thread; the list itself
				// is only cleared later on the main thread.
				public void run() {
					// 执行线程删除遍历所有数据
					for (int i = 0, size = mGirdList.size(); i < size; i++) {
						delLocalMediaData(i);
					}
					// 清空列表并且更新UI并重新加载新数据
					runOnUiThread(new Runnable() {
						public void run() {
							// This Runnable is queued on the main looper before messages 800 and
							// 801, so the list is already empty when the grid redraws.
							mGirdList.clear();
							initMap(mGirdList.size());
						}
					});
					if (mHandler != null) {
						mHandler.sendEmptyMessage(800);
						mHandler.sendEmptyMessage(801);
					}
				};
			}.start();
		}
	}

	/**
	 * Clears all selections and marks positions 0 to count-1 unselected; a count of 0 leaves the
	 * map empty.
	 */
	private void initMap(int count) {
		mSelectedItemCounts = 0;
		mVideosSelectMap.clear();
		for (int i = 0; i < count; i++) {
			mVideosSelectMap.put(i, false);
		}
	}


	// 根据所点击的位置进行删除
	private void delLocalMediaData(int position) {
		// Type 0 is a snapshot, so its row and image file are removed. Other types are recordings,
		// so the record row, the video file and the image named by getImageName are removed. Paths
		// are joined by plain concatenation, so the directory strings must end with a separator.
		MediaInfo mediaData = mGirdList.get(position);
		String delFilePath;
		String delFilePathDIR;
		int mediaStype = mediaData.getMediaType();
		if (mediaStype == 0) {
			delFilePath = mediaData.getImageName();
			mDBhelper.deletePicture(mDevName, delFilePath);
			delFilePathDIR = IMAGE_DIR + delFilePath;
			File delFile = new File(delFilePathDIR);
			if (delFile.exists()) {
				delFile.delete();
			}
		} else {
			delFilePath = mediaData.getVideoName();
			mDBhelper.deleteRecord(mDevName, delFilePath);
			delFilePathDIR = RECORD_DIR + delFilePath;
			File delFile = new File(delFilePathDIR);
			if (delFile.exists()) {
				delFile.delete();
			}
			delFilePath = mediaData.getImageName();
			delFilePathDIR = IMAGE_DIR + delFilePath;
			File delFile1 = new File(delFilePathDIR);
			if (delFile1.exists()) {
				delFile1.delete();
			}
		}
	}
	// 当手机横竖屏切换时所触发
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Re-inflating builds a new grid, adapter and listeners through initView. The list, the
		// selection map and isEdit are fields, so they carry over, and only the header text and
		// the bottom bar need restoring.
		setContentView(R.layout.recordgrid);
		initView();
		if (isEdit) {
			mTextView.setText(getString(R.string.bt_cancel));
			mBottomMenuBarLayout.setVisibility(View.VISIBLE);
		} else {
			mTextView.setText(getString(R.string.bt_edit));
			mBottomMenuBarLayout.setVisibility(View.GONE);
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Changes only the header button text and the bar's visibility; isEdit is left as it is.
	 */
	public void resetBottomToolBar(boolean isShow) {
		if (isShow) {
			mTextView.setText(getString(R.string.bt_cancel));
			mBottomMenuBarLayout.setVisibility(View.VISIBLE);
		} else {
			mTextView.setText(getString(R.string.bt_edit));
			mBottomMenuBarLayout.setVisibility(View.GONE);
		}
	}

	// 判断手机是否处于竖屏状态
	private boolean isOrientationPort() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	// 判断手机是否处于横屏状态
	@SuppressWarnings("unused")
	private boolean isOrientationLand() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Reads the activity's mGirdList, mVideosSelectMap and isEdit directly, so every change to
	 * them must be followed by notifyDataSetChanged.
	 */
	class RecordVideosAdapter extends BaseAdapter implements
			StickyGridHeadersSimpleAdapter {

		private LayoutInflater mInflater;

		public RecordVideosAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mGirdList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			MediaInfo mediaInfo = mGirdList.get(position);
			int MediaType = mediaInfo.getMediaType();
			String imageUrl = IMAGE_DIR + mediaInfo.getImageName();
			// Cells are created once and reused through ViewHolder. Their size is the column width
			// divided by 0.75, e.g. 270 becomes 360.
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.sticky_grid_item,
						parent, false);
				convertView.setBackgroundColor(Color.WHITE);
				convertView.setLayoutParams(new LinearLayout.LayoutParams(
						(int) (resetGridViewItemWidth() / 0.75),
						(int) (resetGridViewItemWidth() / 0.75)));
				mViewHolder.mImageView = (MyImageView) convertView
						.findViewById(R.id.grid_item);
				mViewHolder.mImageView.setAdjustViewBounds(false);
				mViewHolder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				mViewHolder.mImageView.setPadding(10, 10, 10, 10);
				if (!isOrientationPort()) {
					convertView.setX(0);
				}
				mViewHolder.ImageViewFlag = (ImageView) convertView
						.findViewById(R.id.file_flag);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// The tag holds the image path so the async callback finds the view by path. A
			// recycled cell gets a new tag, so a late result for its old path finds no view,
			// unless another cell shows that path, and is dropped.
			mViewHolder.mImageView.setTag(imageUrl);
			// 为ImageView添加异步获取图片的监听
			Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(
					imageUrl, mPoint, new NativeImageLoader.NativeImageCallBack() {
						@Override
						public void onImageLoader(Bitmap bitmap, String path) {
							ImageView mimageView = (ImageView) mGridView
									.findViewWithTag(path);
							if (bitmap != null && mimageView != null) {
								mimageView.setImageBitmap(bitmap);
							}
						}
					});
			// 设置图像文件在编辑模式时其所在的状态，就是选中或未选中
			if (isEdit) {
				// Positions outside the map show as unselected.
				Boolean flag = false;
				if(mVideosSelectMap.size()>0&&position<mVideosSelectMap.size()){	
					flag = mVideosSelectMap.get(position);
				}
				if (flag) {
					mViewHolder.ImageViewFlag
							.setBackgroundResource(R.drawable.gallery_select);
				} else {
					mViewHolder.ImageViewFlag
							.setBackgroundResource(R.drawable.gallery_unselect);
				}
				mViewHolder.ImageViewFlag.setVisibility(View.VISIBLE);
			} else {
				// 区分出mp4与jpg文件
				if (MediaType == 0) {
					mViewHolder.ImageViewFlag.setVisibility(View.GONE);
				} else {
					mViewHolder.ImageViewFlag
							.setBackgroundResource(R.drawable.gallery_videofile);
					mViewHolder.ImageViewFlag.setVisibility(View.VISIBLE);
				}
			}
			// When no bitmap comes back at once, the default image is shown, and the callback
			// above may replace it later.
			if (bitmap != null) {
				mViewHolder.mImageView.setImageBitmap(bitmap);
			} else {
				mViewHolder.mImageView
						.setImageResource(R.drawable.gallery_defaultimage);
			}
			return convertView;
		}

		@Override
		public long getHeaderId(int position) {
			// Items with the same section number report the same header id, which is how they
			// share one header.
			return mGirdList.get(position).getSection();
		}

		@Override
		public View getHeaderView(int position, View convertView,
				ViewGroup parent) {
			HeaderViewHolder mHeaderHolder;
			if (convertView == null) {
				mHeaderHolder = new HeaderViewHolder();
				convertView = mInflater.inflate(R.layout.sticky_grid_header,
						parent, false);
				mHeaderHolder.mTextView = (TextView) convertView
						.findViewById(R.id.header);
				convertView.setTag(mHeaderHolder);
			} else {
				mHeaderHolder = (HeaderViewHolder) convertView.getTag();
			}
			if (mGirdList.size() != 0) {
				// The header text is the time string of the item at this position.
				mHeaderHolder.mTextView.setText(mGirdList.get(position)
						.getTime());
			}
			return convertView;
		}

		class HeaderViewHolder {
			TextView mTextView;
		}

		class ViewHolder {
			MyImageView mImageView;
			ImageView ImageViewFlag;
		}

	}

	//回调进行处理数据信息
	static class ProcessHandler extends Handler {

		/**
		 * A weak reference, so queued messages do not keep a finished activity alive; when it has
		 * been cleared, a marker is written through CrashHandler and the message is dropped.
		 */
		WeakReference<GalleryGridActivity> mWeakReference = null;

		public ProcessHandler(GalleryGridActivity recordVideosActivity) {
			mWeakReference = new WeakReference<GalleryGridActivity>(
					recordVideosActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mWeakReference != null) {
				GalleryGridActivity mRecordVideosActivity = mWeakReference
						.get();
				if (mRecordVideosActivity == null) {
					CrashHandler.saveCrashInfo2File("RecordVideosActivity-888");
					return;
				}
				// 800 refreshes the delete label and the grid; 801 hides the bottom bar and sets
				// the header button back to its edit text.
				switch (msg.what) {
				case 800:
					mRecordVideosActivity.dataStateChanged();
					break;
				case 801:
					mRecordVideosActivity.resetBottomToolBar(false);
					break;
				default:
					break;
				}
			} else {
				CrashHandler.saveCrashInfo2File("RecordVideosActivity-889");
			}
		}
	}

}
