/*
 * Shows one device's snapshot images full-screen in a swipeable ViewPager, with a slideshow and
 * share, delete and save-a-copy actions. onCreate creates the handler and then builds the layout
 * for the current orientation. Either layout path installs a fresh ImagePagerAdapter and calls
 * handleComeData, which reads the start position and device name from the intent, reloads
 * mGirdList from the database and selects the page. The adapter reads mGirdList directly, so
 * deleting an entry and calling notifyDataSetChanged is enough to refresh the pages. While
 * playing, a Timer posts message 701 to ProcessHandler, which advances the page on the main
 * thread.
 */
package com.syvelix.client.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.Dialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syvelix.client.R;
import com.syvelix.client.customwidget.HeadLayout;
import com.syvelix.client.customwidget.PhotoView;
import com.syvelix.client.customwidget.stickygridheaders.YMComparator;
import com.syvelix.client.db.ApplicationAttr;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.viewdata.MediaInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SnapshotDisplayActivity extends AppBaseActivity {
	private static final String TAG = SnapshotDisplayActivity.class
			.getSimpleName();
	private Button mImagePlayBtn, mImageSendBtn, mImageDelBtn, mImageSaveBtn,
			mReplayBtn;
	private TextView mImagePositionText;
	/**
	 * Each image path is built by appending a MediaInfo image name directly to this prefix.
	 */
	private String imageDIR = ApplicationAttr.getSnapshotImageDir();
	private ViewPager mViewPager;
	private Handler mHanlder;
	/**
	 * Slideshow state, flipped by the play button and read when choosing the button drawable.
	 */
	private boolean isImagePlaying;
	/**
	 * Created lazily when playback starts; cancelled and set to null when it stops, so the next
	 * start builds a new Timer.
	 */
	private Timer playTimer;
	private ImagePagerAdapter imagePagerAdapter;
	/**
	 * Index of the shown page: set from the intent, updated in onPageSelected and restored after a
	 * configuration change.
	 */
	private int imagePostion = 0;
	/**
	 * Backing list shared by the adapter, the counter text and every button action; the adapter's
	 * count is its size.
	 */
	private List<MediaInfo> mGirdList = new ArrayList<MediaInfo>();
	private String mDevName;
	private LinearLayout mSnapshotMenuLayoutBottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which the init*View methods
		// call next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Creating the handler before the views means timer ticks always have a target.
		initManagers();
		if (isOrientationPort()) { // 竖屏
			initPortView();
		} else { // 横屏
			initLandView();
		}

	}

	private void initManagers() {
		if (mHanlder == null) {
			mHanlder = new ProcessHandler(this);
		}
	}

	private void handleComeData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Bundle.getInt returns 0 when "position" is absent, so the first image is shown.
			imagePostion = bundle.getInt("position");
			mDevName = bundle.getString("devicename");

			getImagesFromDB();
			if (isOrientationPort()) {
				// Counter is 1-based: position 2 in a list of 5 shows "3/5".
				mImagePositionText.setText((imagePostion + 1) + "/"
						+ mGirdList.size());
			}
		}
		setHeadListener();
		// Notifying after the list is filled lets the adapter see the loaded items before the page
		// is selected.
		imagePagerAdapter.notifyDataSetChanged();
		mViewPager.setCurrentItem(imagePostion);
	}

	/*
	 * 输入 ：image poisiton 返回 ：视图title 描述
	 */
	protected String getImageChannelInfoText(int position) {
		// Position must be a valid index of mGirdList; the result reads like "<device>-<channel
		// label> <channel>".
		MediaInfo mediaInfo = mGirdList.get(position);
		String infoText = mediaInfo.getDeviceName() + "-"
				+ getString(R.string.channel) + " " + mediaInfo.getChannel();
		return infoText;
	}

	private void initView() {
		mImagePlayBtn = (Button) findViewById(R.id.image_play_btn);
		mImageSendBtn = (Button) findViewById(R.id.image_send_btn);
		mImageDelBtn = (Button) findViewById(R.id.image_delete_btn);
		mImageSaveBtn = (Button) findViewById(R.id.image_savetophone_btn);
		mImagePlayBtn.setOnClickListener(imageBtnListener);
		mImageSendBtn.setOnClickListener(imageBtnListener);
		mImageDelBtn.setOnClickListener(imageBtnListener);
		mImageSaveBtn.setOnClickListener(imageBtnListener);
		mReplayBtn = (Button) findViewById(R.id.resumeplay_btn);
		mReplayBtn.setOnClickListener(imageBtnListener);
		mImagePositionText = (TextView) findViewById(R.id.image_position_text);
		mSnapshotMenuLayoutBottom = (LinearLayout) findViewById(R.id.snapshot_menu_bottom_layout);
	}

	public void initPortView() {
		this.setContentView(R.layout.snapshotdisplay);
		initView();

		mViewPager = (ViewPager) findViewById(R.id.snapshot_viewpager1);
		imagePagerAdapter = new ImagePagerAdapter(this);
		// Keeps up to four pages on each side of the current one instantiated.
		mViewPager.setOffscreenPageLimit(4);
		mViewPager.setAdapter(imagePagerAdapter);
		mViewPager.setOnPageChangeListener(new ImagePageChangeListener());
		handleComeData();
		return;

	}

	public void initLandView() {
		this.setContentView(R.layout.snapshotdisplay);

		mViewPager = (ViewPager) findViewById(R.id.snapshot_viewpager1);
		imagePagerAdapter = new ImagePagerAdapter(this);
		mViewPager.setOffscreenPageLimit(4);
		mViewPager.setAdapter(imagePagerAdapter);
		mViewPager.setOnPageChangeListener(new ImagePageChangeListener());
		handleComeData();
		return;

	}

	@Override
	protected void onResume() {

		application.addActivity(this);
		initBroadcastReceiver();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cancels the timer so no more 701 messages are queued after the activity is gone.
		startLoopPlayTimer(false);
		application.removeActivity(this);
		super.onDestroy();
	}

	// 添加头部的按钮响应事件
	private void setHeadListener() {
		mHead = (HeadLayout) findViewById(R.id.gallery_head);
		if (mHead != null) {
			mHead.setTitle(R.string.undo,
					getImageChannelInfoText(imagePostion), null);
			mHead.mUndoBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 响应返回操作
					SnapshotDisplayActivity.this.finish();
				}
			});
		}
	}

	/**
	 * 将一个文件从SDCard中复制到另一个SDCard中
	 * 
	 * @param fromFile
	 *            源文件路径
	 * @param toFile
	 *            目标文件路径
	 * @return 操作是否成功
	 */
	public static int CopySdcardFile(String fromFile, String toFile) {
		// Returns 0 on success and -1 if any open, read, write or close throws. The caller
		// requests a media scan only on success.
		try (InputStream fosfrom = new FileInputStream(fromFile);
				OutputStream fosto = new FileOutputStream(toFile)) {
			// Copies in 1024-byte chunks; the loop ends when read returns -1 at end of file.
			byte bt[] = new byte[1024];
			int c;
			while ((c = fosfrom.read(bt)) > 0) {
				fosto.write(bt, 0, c);
			}
			return 0;

		} catch (Exception ex) {
			return -1;
		}
	}

	private void saveImage() {
		Dialog dialog = new Dialog(this,
				getString(R.string.msg_confirm_save_picture),
				getString(R.string.bt_cancel), getString(R.string.bt_yes));
		dialog.setOnAcceptButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only acts when the page index lies inside the list, so an empty list does
				// nothing.
				int locateImage = mViewPager.getCurrentItem();
				if (locateImage != -1 && locateImage < mGirdList.size()) {

					String imagepath = imageDIR
							+ mGirdList.get(locateImage).getImageName();
					// The copy sits beside the original with "_backup" before the extension:
					// "img1.png" becomes "img1_backup.png".
					String newImagepath = imageDIR
							+ mGirdList
									.get(locateImage)
									.getImageName()
									.replace(".png", "_backup.png");
					// The media scan request is sent only when the copy returned 0, so the gallery
					// picks up just a file that was written.
					if (CopySdcardFile(imagepath, newImagepath) == 0) {
						// 通知更新相册
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
										.parse("file://" + newImagepath)));
					}
				}

			}
		});
		dialog.setOnCancelButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.show();

	}

	/**
	 * 自动播放快照列表
	 */
	private void autoPlayImage() {
		// 播放钮 按钮属性切换
		if (isImagePlaying == true) {
			// Stopping cancels the timer and shows the replay button; the else branch does the
			// reverse.
			isImagePlaying = false;
			mImagePlayBtn.setBackgroundResource(R.drawable.image_play_off);
			mReplayBtn.setVisibility(View.VISIBLE);
			startLoopPlayTimer(isImagePlaying);
		} else {
			isImagePlaying = true;
			mReplayBtn.setVisibility(View.GONE);
			mImagePlayBtn.setBackgroundResource(R.drawable.image_play_on);
			startLoopPlayTimer(isImagePlaying);
		}

	}

	// 从当前位置重新循环
	private void rePlayImage() {
		// Only starts playback when stopped; it continues from the current page because
		// playNextImage reads the pager's current item.
		if (isImagePlaying == false) {
			isImagePlaying = true;
			mImagePlayBtn.setBackgroundResource(R.drawable.image_play_on);
			mReplayBtn.setVisibility(View.GONE);
			startLoopPlayTimer(isImagePlaying);
		}
	}

	/**
	 * 如果为true 播放，false停止播放
	 * 
	 * @param isReadytoPlay
	 */
	private void startLoopPlayTimer(boolean isReadytoPlay) {
		if (isReadytoPlay) {
			// The task runs on the Timer's own thread, so it only posts message 701 and leaves all
			// view changes to the handler.
			TimerTask imgTask = new TimerTask() {
				@Override
				public void run() {
					if (mHanlder != null) {
						mHanlder.sendEmptyMessage(701);
					}
				}
			};
			// 定时进行切换
			if (playTimer == null) {
				playTimer = new Timer();
			}
			// First tick after 500 ms, then every 2500 ms.
			playTimer.schedule(imgTask, 500, 2500);
		} else {
			if (playTimer != null) {
				// cancel drops every scheduled task; nulling the field makes the next start create
				// a new Timer.
				playTimer.cancel();
				playTimer = null;
			}
		}
	}

	private void sendImage() {
		File file = null;
		int locateImage = mViewPager.getCurrentItem();
		String filePath;
		if (locateImage != -1 && locateImage < mGirdList.size()) {
			filePath = imageDIR + mGirdList.get(locateImage).getImageName();
			file = new File(filePath);

			// Shares the current image as a file URI through a chooser, with the device name and
			// channel in the subject.
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			String subject = "Zip Picture" + " (" + getString(R.string.device)
					+ " " + mDevName + " " + getString(R.string.channel) + " "
					+ mGirdList.get(locateImage).getChannel() + ")";
			String body = getString(R.string.subject) + " "
					+ getString(R.string.app_name);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(Intent.EXTRA_TEXT, body);
			if (file != null) {
				emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				emailIntent.setType("application/octet-stream");
				startActivity(Intent.createChooser(emailIntent,
						getString(R.string.choose_email_sender)));
			}
		}

	}

	private void delImage() {
		Dialog dialog = new Dialog(this,
				getString(R.string.title_delete_image),
				getString(R.string.msg_confirm_delete_images),
				getString(R.string.bt_cancel), getString(R.string.confirm));
		// The delete runs only on accept; cancel just closes the dialog.
		dialog.setOnAcceptButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteImage();
			}
		});
		dialog.setOnCancelButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.show();
	}

	// 播放下一张图片
	private void playNextImage() {
		int currItem = mViewPager.getCurrentItem();
		// Wraps around: with 5 images, index 4 goes back to 0.
		if (currItem < mGirdList.size() - 1) {
			currItem++;
		} else {
			currItem = 0;
		}
		mViewPager.setCurrentItem(currItem, true);
	}

	/**
	 * Removes the current image from the database, then from disk if present, then from mGirdList,
	 * and leaves the screen when none remain.
	 */
	private void deleteImage() {
		int locateImage = mViewPager.getCurrentItem();
		File delFile;
		if (locateImage != -1 && locateImage < mGirdList.size()) {
			String delFilePath = imageDIR
					+ mGirdList.get(locateImage).getImageName();
			delFile = new File(delFilePath);

			deleteImageDB(mDevName, mGirdList.get(locateImage).getImageName());
			if (delFile.exists()) {
				delFile.delete();
			}

			// After removal the next image shifts into this index: deleting index 1 of 5 shows
			// "2/4" for the image that was at index 2.
			mGirdList.remove(locateImage);
			if (imagePagerAdapter.getCount() == 0) {
				this.onBackPressed();
			}
			if (mGirdList.size() > 0) {
				mImagePositionText.setText((locateImage + 1) + "/"
						+ mGirdList.size());
			}
			// With getItemPosition returning POSITION_NONE, this rebuilds every page from the
			// shortened list.
			imagePagerAdapter.notifyDataSetChanged();
		}
	}

	private void deleteImageDB(String deviceName, String fileName) {
		DBhelper dbhelper = DBhelper.getInstance(this);
		dbhelper.deletePicture(deviceName, fileName);
	}

	/*
	 * 图片文件从DB获取
	 */
	@SuppressWarnings("unchecked")
	private void getImagesFromDB() {
		DBhelper helper = DBhelper.getInstance(SnapshotDisplayActivity.this);
		// Cleared first, so a reload replaces the list instead of appending duplicates.
		mGirdList.clear();
		if (helper != null && helper.getSqlDB() != null) {
			// mDevName must be non-null here; an empty name leaves the list empty.
			if (!mDevName.equals("")) {
				List<?> list = helper.getImageMediaInfos(this, mDevName);
				if (list != null && list.size() > 0) {

					mGirdList.addAll((List<MediaInfo>) list);

					// Sorted with YMComparator, which defines the page order and the meaning of
					// every position index.
					Collections.sort(mGirdList, new YMComparator());
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// initPortView and initLandView call handleComeData, which resets imagePostion to the
		// intent's start position, so the page shown before rotation is saved here and restored
		// below.
		int currentPosition = imagePostion;
		if (isOrientationPort()) { // 竖屏
			initPortView();
			mViewPager = (ViewPager) findViewById(R.id.snapshot_viewpager1);
			imagePagerAdapter = new ImagePagerAdapter(this);
			mViewPager.setOffscreenPageLimit(4);
			mViewPager.setAdapter(imagePagerAdapter);
			mViewPager.setOnPageChangeListener(new ImagePageChangeListener());
		}
		if (isOrientationLand()) { // 横屏
			initLandView();
			mViewPager = (ViewPager) findViewById(R.id.snapshot_viewpager1);
			imagePagerAdapter = new ImagePagerAdapter(this);
			mViewPager.setOffscreenPageLimit(4);
			mViewPager.setAdapter(imagePagerAdapter);
			mViewPager.setOnPageChangeListener(new ImagePageChangeListener());
		}
		// the second setAdapter above went back to the first picture
		imagePostion = currentPosition;
		mViewPager.setCurrentItem(imagePostion);
		super.onConfigurationChanged(newConfig);
	}

	private boolean isOrientationPort() {
		Configuration cfg = getResources().getConfiguration();
		int orientation = cfg.orientation;
		// Orientations other than portrait or landscape match neither check, so
		// onConfigurationChanged then rebuilds nothing.
		return orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	private boolean isOrientationLand() {
		Configuration cfg = getResources().getConfiguration();
		int orientation = cfg.orientation;
		return orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	// Button Listener
	View.OnClickListener imageBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 恢复播放
			case R.id.resumeplay_btn:
				rePlayImage();
				break;

			// 自动播放
			case R.id.image_play_btn:
				autoPlayImage();
				break;
			// 删除照片
			case R.id.image_delete_btn:
				delImage();
				break;
			// 保存照片到手机
			case R.id.image_savetophone_btn:
				saveImage();
				break;
			// 通过邮件发送
			case R.id.image_send_btn:
				sendImage();
				break;
			default:
				break;
			}
		}
	};

	class ImagePageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Header title and counter exist only in the portrait layout, so they are updated only
			// in portrait.
			imagePostion = position;
			if (isOrientationPort()) { // 竖屏
				mHead.setTitle(R.string.undo,
						getImageChannelInfoText(position), null);
				mImagePositionText.setText(position + 1 + "/"
						+ mGirdList.size());
			}
		}

	}

	/**
	 * Inner adapter that reads the outer mGirdList live rather than keeping its own copy.
	 */
	class ImagePagerAdapter extends PagerAdapter {
		private ImageLoader imageLoader = ImageLoader.getInstance();
		/**
		 * Shows the default picture while loading, for an empty URI and on failure, caches on
		 * disk, decodes as RGB_565 (2 bytes per pixel instead of 4) and fades in over 300 ms.
		 */
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.gallery_defaultimage)
				.showImageForEmptyUri(R.drawable.gallery_defaultimage)
				.showImageOnFail(R.drawable.gallery_defaultimage)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		private LayoutInflater inflater;

		public ImagePagerAdapter(Context ctx) {
			inflater = getLayoutInflater();
		}

		@Override
		public int getItemPosition(Object object) {

			// Marks every page as gone on notifyDataSetChanged, so after a delete the pages are
			// recreated instead of keeping views for shifted positions.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return mGirdList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image,
					view, false);
			assert imageLayout != null;
			PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
			// Placeholder is set synchronously; the loader replaces it asynchronously.
			imageView.setImageResource(R.drawable.gallery_defaultimage);
			String url;
			url = "file:///" + imageDIR
					+ mGirdList.get(position).getImageName();
			imageLoader.displayImage(url, imageView, options,
					new SimpleImageLoadingListener());
			// The returned root view is the page key that isViewFromObject and destroyItem compare
			// against.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

	}// END of inner class

	// 快照窗口轮播图片为异步操作
	static class ProcessHandler extends Handler {
		/**
		 * The weak reference keeps queued messages from holding a destroyed activity in memory.
		 */
		WeakReference<SnapshotDisplayActivity> mWeakReference;

		public ProcessHandler(SnapshotDisplayActivity snapshotDisplayActivity) {
			mWeakReference = new WeakReference<SnapshotDisplayActivity>(
					snapshotDisplayActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			SnapshotDisplayActivity mSnapshotDisplayActivity = mWeakReference
					.get();
			if (mSnapshotDisplayActivity != null) {
				switch (msg.what) {
				// Sent by the slideshow timer task in startLoopPlayTimer.
				case 701:
					mSnapshotDisplayActivity.playNextImage();
					break;
				}
			}
		}
	}
}
