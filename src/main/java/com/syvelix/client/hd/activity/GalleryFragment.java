/*
 * Runs a gallery screen for locally stored device snapshots and recorded videos, with a
 * sticky-header grid, a device and date tree, a full-screen page viewer and a local video player.
 * onActivityCreated builds the helpers and tree widgets, and the first onResume inflates the
 * viewer and player views and fills mGridList and listGroups from DBhelper. mGridList backs both
 * the grid and the pager, so a grid position and a page index name the same item. Player callbacks
 * arrive through the DataUpdater observer methods. Dialog answers, delete completion, seek-bar
 * refreshes and end of playback all return to the UI as messages to ProcessHandler, identified by
 * fixed codes.
 */
package com.syvelix.client.hd.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.coremedia.iso.boxes.Container;
import com.gc.materialdesign.views.ButtonIcon;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.h264.H264TrackImpl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syvelix.client.R;
import com.syvelix.client.activity.SnapshotDisplayActivity;
import com.syvelix.client.customwidget.CustomToast;
import com.syvelix.client.customwidget.DataUpdater;
import com.syvelix.client.customwidget.FixedScroller;
import com.syvelix.client.customwidget.OpenGLSurfaceView;
import com.syvelix.client.customwidget.PhotoView;
import com.syvelix.client.customwidget.ProgressDialog;
import com.syvelix.client.customwidget.stickygridheaders.StickyGridHeadersGridView;
import com.syvelix.client.customwidget.stickygridheaders.YMComparator;
import com.syvelix.client.db.ApplicationAttr;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.db.EyeHomeDevice;
import com.syvelix.client.decode.BeepManager;
import com.syvelix.client.hd.customadapter.CustomExpandableAdapter;
import com.syvelix.client.hd.customadapter.RecordVideosAdapter;
import com.syvelix.client.hd.customwigdet.PromptDialog;
import com.syvelix.client.hd.mediamanager.PlayVideoViewerManager;
import com.syvelix.client.media.SCMediaPlayer;
import com.syvelix.client.network.PlayInfo;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.util.AppUtil;
import com.syvelix.client.util.DataObserver;
import com.syvelix.client.viewdata.ChildInfo;
import com.syvelix.client.viewdata.GalleryGroupInfo;
import com.syvelix.client.viewdata.MediaInfo;
import com.syvelix.client.viewdata.PlayVideoData;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class GalleryFragment extends Fragment implements DataObserver {
    /**
     * Static, so the counter is shared by every instance of this fragment and is never reset in
     * this class. Each time key not yet present in mSectionMap takes the current value, and the
     * counter then advances, so section numbers keep growing across reloads.
     */
    private static int mSection = 1;
    // device list views
    FrameLayout mDeviceListLayout;
    private ExpandableListView mExpandableListView = null; // Define the view
                                                          // of ExpandableList
    private CustomExpandableAdapter mExpandableAdapter = null; // Define the
                                                               // adapter of
                                                               // ExpandableList
    private List<GalleryGroupInfo> listGroups = new ArrayList<GalleryGroupInfo>(); // Define
                                                                                   // a
                                                                                   // List
                                                                                   // array

    private PictureViewPageAdapter mPictureViewPageAdapter = null;
    /**
     * The one list behind the grid adapter, the pager adapter's page count and pages, and every
     * lookup by mViewPager.getCurrentItem(). Changing it without notifying both adapters leaves
     * the grid and the pager out of step.
     */
    private List<MediaInfo> mGridList = new ArrayList<MediaInfo>();
    private StickyGridHeadersGridView mGridView = null;
    private RecordVideosAdapter mGridViewAdapter = null;

    private RecordVideosAdapter recordVideosAdapter;
    private View mPicturesGalleryView = null;
    private View mPlayRecordView = null;
    private TextView mShowPictureInfoTextView;
    private LinearLayout mContentLayout = null;
    private LinearLayout mPictureTool = null;
    private LinearLayout mDeleteToolLayout = null;
    private Button mGalleryGoBackBtn = null;
    private Button mGalleryDelBtn = null;
    private Button mGalleryDownloadBtn = null;
    private Button mGallerySendBtn = null;

    private FrameLayout mVideoViewLayout = null;
    private OpenGLSurfaceView mGLView = null;
    private TextView mProgressTimeText;
    private TextView mDurationTimeText;
    private TextView mSpeedText;
    private SeekBar mSeekbar;
    private Button mStopBtn;
    private Button mPasueBtn;
    private Button mFlowBtn;
    private Button mFastBtn;
    private Button mSoundBtn;
    private Button mStepBtn;
    private Button mPictureBtn;
    private Button mGoBackBtn;
    private ButtonIcon mReplayBtn;
    private ImageView mFlashImageView;
    private Button mClearBtn, mDeleteBtn, mCancelBtn;
    private ViewPager mViewPager;

    private String mDevName = "";
    /**
     * Maps a MediaInfo time key to its section number. It is never cleared here, so a key seen in
     * an earlier load keeps its number.
     */
    private Map<String, Integer> mSectionMap = new HashMap<String, Integer>();
    private BeepManager mBeepManager;
    private int mSelectedItemCounts = 0;
    /**
     * Index-to-flag map rebuilt by initMap with every entry false. The selection that the delete
     * paths read is the isSelect flag on each MediaInfo.
     */
    private HashMap<Integer, Boolean> mVideosSelectMap = new HashMap<Integer, Boolean>();
    private PromptDialog mPromptDialog;
    private ProgressDialog mProgressDialog;
    private Handler mHandler;
    private boolean isRegist = false;
    private String mVideoPath = "";
    private boolean isOpenAudio = false;

    private PlayVideoData mCurrPlayVideoData;
    /**
     * Start and end of the playing file's range, taken from getLocalRange. Their difference
     * divided by 1000 gives the values that formatTime and the seek bar treat as milliseconds.
     */
    private long[] times = new long[2];
    /**
     * Despite the name, this is 60,000 ms, the bound below which formatTime prints seconds only.
     */
    private int microSeconds = 60 * 1000; // one minute
    /**
     * 3,600,000 ms, the bound below which formatTime leaves the hour field at 00.
     */
    private int microMinutes = 60 * 60 * 1000; // one hour
    /**
     * Index into playSpeeds. Index 4 holds 1, the normal speed labelled "x1". Audio is only
     * switched on at this index, and playStop and resetPlaySpeed set it back to 4.
     */
    private int playSpeedIndex = 4;
    /**
     * Values passed to localPlayFF. getSpeedInfo labels index 0, holding -16, as "x1/16" and index
     * 8, holding 16, as "x16", so negative entries stand for slow playback.
     */
    private int[] playSpeeds = { -16, -8, -4, -2, 1, 2, 4, 8, 16 };
    private int mMediaDuration;
    private int mImageNum;
    private int mRecordNum;
    /**
     * Last seek-bar progress. onStopTrackingTouch converts it into a seek target.
     */
    private int currDragProgress = 0;
    /**
     * Milliseconds per seek-bar unit, equal to duration / 10000. For a 120,000 ms file it is 12,
     * so progress 5000 maps to 60,000 ms.
     */
    private float seekrate;
    /**
     * Reference time for startTimeBarRefreshThread. It is 0 after start or stop and otherwise
     * holds the last seek target in the player's own units.
     */
    private long currTime;
    /**
     * Set when a drag starts. The next refresh callback clears it instead of posting a seek-bar
     * update.
     */
    private boolean isDraging = false;
    /**
     * Scratch list reused for each device in loadVideosAndImages, cleared at the start of every
     * pass.
     */
    private List<MediaInfo> mTempList = new ArrayList<>();
    /**
     * Group and child of the last clicked tree entry, or -1 when none is held.
     */
    private int mCurrGroupPos = -1;
    private int mCurrChildPos = -1;
    private DataUpdater mDataUpdater;
    private SCMediaPlayer mSCMediaPlayer;
    /**
     * Grid index of the video being played. Message 404 reopens the pager at this index when
     * playback ends.
     */
    private int mLocalPositon;
    public PlayVideoViewerManager mLiveVideoViewerManager;
    private DevicesManager mDevicesManager;
    private DBhelper mDBhelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated view is not attached here. Later lookups go through
        // getActivity().findViewById, so they must wait until onActivityCreated, when this layout
        // is part of the activity.
        return inflater.inflate(R.layout.picture_view, container, false);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initDevice runs first because the handler, database helper and player it creates are
        // used by the views and loads that follow.
        initDevice();
        initListView();

    }

    /**
     * isRegist is false only until the first full run, and onDestroy is the only place shown that
     * clears it. Later resumes therefore only call super and keep the views and data built the
     * first time.
     */
    public void onResume() {
        if (isRegist) {
            super.onResume();
        } else {
            if (!isRegist) {
                mDataUpdater.registerObserver(this);
                isRegist = true;
            }

            // Order matters: the pager adapter and the grid adapter must exist before
            // loadVideosAndImages notifies the grid adapter, and the tree data must be filled
            // before the expandable adapter is told to redraw.
            mBeepManager.updatePrefs();
            initPictureGalleryView();
            initPlayRecordView();
            initGridViews();
            loadVideosAndImages();
            getGroupsRecordsAndImagesData();
            mExpandableAdapter.notifyDataSetChanged();

            // Created here and shown by the delete paths. Handler case 0 dismisses it, so it must
            // exist before any delete runs.
            mProgressDialog = new ProgressDialog(this.getActivity());
            mProgressDialog.setMsgText(R.string.deleting_files);
            super.onResume();
        }
    }

    @Override
    public void onStop() {
        // Forcing the audio flag to true makes setSound switch it off and mute, if a video is
        // playing. gobackShowPictures then stops playback and puts the grid back.
        isOpenAudio = true;
        setSound();
        gobackShowPictures();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Unregisters only when registered, so the observer is removed once. viewUpdate and
        // viewInfoUpdate also check isRegist and ignore late calls.
        if (isRegist) {
            mDataUpdater.unRegisterObserver(this);
            isRegist = false;
        }
        super.onDestroy();
    }

    /**
     * Each helper is created only when still null, so repeated calls reuse the existing objects.
     * The handler keeps only a weak reference to this fragment.
     */
    private void initDevice() {
        if (mHandler == null) {
            mHandler = new ProcessHandler(this);
        }
        if (mBeepManager == null) {
            mBeepManager = new BeepManager(getActivity(), true);
        }

        if (mDevicesManager == null) {
            mDevicesManager = DevicesManager.getInstance(getActivity());
        }

        if (mDBhelper == null) {
            mDBhelper = DBhelper.getInstance(getActivity());
        }

        if (mSCMediaPlayer == null) {
            mSCMediaPlayer = SCMediaPlayer.getInstance();

        }
        if (mDataUpdater == null) {
            // The player is linked to the updater only when the updater is first fetched, so the
            // link is made once per fragment.
            mDataUpdater = DataUpdater.getInstance();
            mSCMediaPlayer.setDataUpdater(mDataUpdater);
        }

    }

    /**
     * All views here are looked up in the activity's hierarchy, not the fragment's own view, so
     * the fragment layout must already be attached.
     */
    private void initListView() {
        mDeviceListLayout = (FrameLayout) getActivity().findViewById(
                R.id.picture_list_layout);
        mExpandableListView = (ExpandableListView) getActivity().findViewById(
                R.id.picture_list_expandble); // Get the ExpandableListView
                                              // widget
        mExpandableAdapter = new CustomExpandableAdapter(getActivity(),
                listGroups); // Create a custom extended ExpandableListAdapter
                             // object
        mExpandableListView.setAdapter(mExpandableAdapter);

        mExpandableListView
                .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent,
                            View view, int groupPosition, int childPosition,
                            long id) {
                        // Only records which tree entry was clicked, for reShowLocalPlayVideoView.
                        // Returning false leaves the list's own click handling in place.
                        mCurrGroupPos = groupPosition;
                        mCurrChildPos = childPosition;
                        return false;
                    }
                });

        mContentLayout = (LinearLayout) getActivity().findViewById(
                R.id.picture_items_content);
        mPictureTool = (LinearLayout) getActivity().findViewById(
                R.id.picture_tool);
        // The multi-select toolbar stays hidden until a grid item is long-pressed. Grid clicks
        // check its visibility to choose between selecting an item and opening it.
        mPictureTool.setVisibility(View.GONE);

        mDeleteBtn = (Button) getActivity().findViewById(R.id.delete_picture);
        mDeleteBtn.setOnClickListener(btnOnClickListener);
        mClearBtn = (Button) getActivity().findViewById(R.id.clear_picture);
        mClearBtn.setOnClickListener(btnOnClickListener);

        mCancelBtn = (Button) getActivity().findViewById(R.id.cancel_picture);
        mCancelBtn.setOnClickListener(btnOnClickListener);
        mPromptDialog = new PromptDialog(getActivity());

    }

    /**
     * The viewer view and its buttons are inflated only once. A new pager adapter is still set on
     * every call.
     */
    private void initPictureGalleryView() {
        if (mPicturesGalleryView == null) {
            mPicturesGalleryView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.picture_gallery_view, null, true);
            mShowPictureInfoTextView = (TextView) mPicturesGalleryView
                    .findViewById(R.id.picture_index);
            mViewPager = (ViewPager) mPicturesGalleryView
                    .findViewById(R.id.image_viewpager);
            mDeleteToolLayout = (LinearLayout) mPicturesGalleryView
                    .findViewById(R.id.delete_tool);
            mGalleryGoBackBtn = (Button) mPicturesGalleryView
                    .findViewById(R.id.gallery_goback_btn);
            mGalleryDelBtn = (Button) mPicturesGalleryView
                    .findViewById(R.id.gallery_delete_btn);
            mGalleryDownloadBtn = (Button) mPicturesGalleryView
                    .findViewById(R.id.gallery_download_btn);
            mGallerySendBtn = (Button) mPicturesGalleryView
                    .findViewById(R.id.gallery_send_btn);
            // replace the ViewPager's scroller to control the paging animation
            try {
                // Uses reflection to replace the ViewPager's private mScroller with a
                // FixedScroller that has an accelerate-decelerate curve. If the field is missing
                // or inaccessible, the exception is swallowed and the default scroller stays.
                Field mScroller;
                mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
                FixedScroller scroller = new FixedScroller(getActivity(),
                        sInterpolator);
                mScroller.set(mViewPager, scroller);
            } catch (NoSuchFieldException e) {
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            }
            // Clears any child views from the freshly inflated pager before the adapter supplies
            // its pages.
            mViewPager.removeAllViews();
            mViewPager.setOnPageChangeListener(new PicturePageChangeListener());

            mGalleryGoBackBtn.setOnClickListener(btnOnClickListener);
            mGalleryDelBtn.setOnClickListener(btnOnClickListener);
            mGalleryDownloadBtn.setOnClickListener(btnOnClickListener);
            mGallerySendBtn.setOnClickListener(btnOnClickListener);
        }

        // A new adapter on each call. Its pages read mGridList directly.
        mPictureViewPageAdapter = new PictureViewPageAdapter();
        mViewPager.setAdapter(mPictureViewPageAdapter);

    }

    /**
     * Inflated once per fragment. The replay button is looked up inside the video layout rather
     * than the whole player view.
     */
    private void initPlayRecordView() {
        if (mPlayRecordView == null) {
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

            mStopBtn = (Button) mPlayRecordView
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

            mReplayBtn = (ButtonIcon) mVideoViewLayout
                    .findViewById(R.id.resumeplay_btn);
            mReplayBtn.setOnClickListener(btnOnClickListener);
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
            // Dragging the seek bar pauses playback, and releasing it seeks and resumes, through
            // onSeekBarChangeListener.
            mSeekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);
            mGLView = (OpenGLSurfaceView) mPlayRecordView
                    .findViewById(R.id.video_view);
            // Configures the GL surface that viewUpdate redraws on every frame callback.
            mGLView.setConSume(true);
            mGLView.setRenderDevice(0, 0);
        }
    }

    private void initGridViews() {
        mGridView = (StickyGridHeadersGridView) getActivity().findViewById(
                R.id.picture_gridview);
        // Column width is a quarter or a sixth of the screen width, depending on orientation, from
        // resetGridViewItemWidth.
        mGridView.setColumnWidth(resetGridViewItemWidth());
        // The grid adapter shares mGridList and receives the handler, so it can post messages to
        // this fragment.
        mGridViewAdapter = new RecordVideosAdapter(getActivity(), mGridList,
                mGridView, mHandler);
        mGridView.setAdapter(mGridViewAdapter);

        mGridView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                            View view, int position, long id) {
                        // A long press turns on edit mode and toggles the pressed item. Returning
                        // true consumes the event, so the normal click does not also fire.
                        mPictureTool.setVisibility(View.VISIBLE);
                        mGridViewAdapter.setEdit(true);

                        MediaInfo mediaInfo = mGridList.get(position);
                        if (mediaInfo.isSelect()) {
                            mediaInfo.setSelect(false);
                        } else {
                            mediaInfo.setSelect(true);
                        }

                        mGridViewAdapter.notifyDataSetChanged();
                        return true;
                    }
                });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                MediaInfo mediaInfo = mGridList.get(position);
                // While the toolbar is visible, a click toggles selection. Otherwise it opens the
                // pager at the same index. Pictures and videos both go to the pager; a video plays
                // later through the overlay button's message 503.
                if (mPictureTool.isShown()) {
                    if (mediaInfo.isSelect()) {
                        mediaInfo.setSelect(false);
                    } else {
                        mediaInfo.setSelect(true);
                    }
                    getAllSelViews();
                    mGridViewAdapter.notifyDataSetChanged();
                } else {
                    mDevName = mediaInfo.getDeviceName();
                    if (mediaInfo.getMediaType() == 0) {
                        addPictureGalleryView(position);
                        mDeviceListLayout.setVisibility(View.GONE);
                    } else {
                        addPictureGalleryView(position);
                        mDeviceListLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Swaps the content area to the pager. notifyDataSetChanged comes before setCurrentItem so the
     * page count matches the list. Position 2 of 10 items shows "3/10".
     */
    private void addPictureGalleryView(int position) {
        mContentLayout.removeAllViews();
        mContentLayout.addView(mPicturesGalleryView);
        mPictureViewPageAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(position);
        mShowPictureInfoTextView.setText((position + 1) + "/"
                + mGridList.size());
    }

    /**
     * Replaces the content with the player, records device, channel, file name and grid index for
     * the item, then starts playback at once.
     */
    private void addPlayRecordView(int position) {
        mContentLayout.removeAllViews();
        mContentLayout.addView(mPlayRecordView);
        mCurrPlayVideoData = new PlayVideoData();
        MediaInfo mediaInfo = mGridList.get(position);
        mCurrPlayVideoData.setDeviceName(mediaInfo.getDeviceName());
        mCurrPlayVideoData.setChannel(mediaInfo.getChannel());
        mVideoPath = mediaInfo.getVideoName();
        mLocalPositon = position;
        playStart();
    }

    /**
     * Rebuilds mGridList from the database for every known device. If the device array is null, it
     * returns before clearing, so the old list stays.
     */
    private void loadVideosAndImages() {
        EyeHomeDevice[] eyeHomeDevices = mDevicesManager.getAllDevices();
        if (eyeHomeDevices == null) {
            return;
        }
        mGridList.clear();
        int devicePosition = 0;
        for (int i = 0; i < eyeHomeDevices.length; i++) {
            // Each device's records come first, then its images. A device with neither is skipped
            // and does not advance devicePosition, so group positions count only devices that have
            // media.
            mTempList.clear();
            mDevName = eyeHomeDevices[i].getDeviceName();
            if (mDBhelper == null) {
                continue;
            }
            if (mDBhelper.getSqlDB() == null) {
                continue;
            }
            // Devices with an empty name contribute nothing.
            if (mDevName.equals("")) {
                continue;
            }
            List<MediaInfo> recordList = mDBhelper.getRecordMediaInfos(
                    getActivity(), mDevName);
            if (recordList != null && recordList.size() > 0) {
                mTempList.addAll(recordList);
                mRecordNum += recordList.size();
            }

            List<MediaInfo> imageList = mDBhelper.getImageMediaInfos(
                    getActivity(), mDevName);
            if (imageList != null && imageList.size() > 0) {
                mTempList.addAll(imageList);
                mImageNum += imageList.size();
            }

            if (mTempList == null || mTempList.size() <= 0) {
                continue;
            }

            // assign each item a section number per distinct time key
            ListIterator<MediaInfo> it = mTempList.listIterator();
            while (it.hasNext()) {
                MediaInfo mediaInfo = it.next();
                mediaInfo.setGroupPosition(devicePosition);
                String ym = mediaInfo.getTime();
                if (!mSectionMap.containsKey(ym)) {
                    mediaInfo.setSection(mSection);
                    mSectionMap.put(ym, mSection);
                    mSection++;
                } else {
                    mediaInfo.setSection(mSectionMap.get(ym));
                }
            }
            mGridList.addAll(mTempList);
            devicePosition++;
        }
        // Sorting happens once, after all devices are merged, so grid order comes from
        // YMComparator, not from device order.
        Collections.sort(mGridList, new YMComparator());
        // Resets the index map and selection count to match the new list size.
        initMap(mGridList.size());
        mGridViewAdapter.notifyDataSetChanged();
    }

    private void initMap(int count) {
        mSelectedItemCounts = 0;
        mVideosSelectMap.clear();
        for (int i = 0; i < count; i++) {
            mVideosSelectMap.put(i, false);
        }
    }

    /**
     * Falls back to 128 px if the display reports no width. For example, 1080 px in portrait gives
     * 270 and 1920 px in landscape gives 320.
     */
    private int resetGridViewItemWidth() {
        int itemWidth = 128;
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        if (width > 0) {
            if (isOrientationPort()) {
                itemWidth = width / 4;
            } else {
                itemWidth = width / 6;
            }
        }

        return itemWidth;
    }

    /**
     * Rebuilds the device and date tree from two database loads, videos first and then pictures,
     * collected into a local list and copied into listGroups. The expandable adapter holds
     * listGroups itself, so its contents are replaced rather than the list object.
     */
    private void getGroupsRecordsAndImagesData() {
        listGroups.clear();
        List<GalleryGroupInfo> dataList = new ArrayList<GalleryGroupInfo>();

        List<MediaInfo> mediaInfoList = mDBhelper.loadLocalVideoData();
        progressMediaInfoData(dataList, mediaInfoList);

        mediaInfoList = mDBhelper.loadPictureData();
        progressMediaInfoData(dataList, mediaInfoList);
        if (dataList != null && dataList.size() > 0) {
            listGroups.addAll(dataList);

        }
    }

    /**
     * The listGroups parameter is the caller's scratch list and hides the field of the same name.
     * Each item is filed under its device group, creating the group if needed, and then under a
     * date child named from its image file name.
     */
    private void progressMediaInfoData(List<GalleryGroupInfo> listGroups,
            List<MediaInfo> mediaInfoList) {
        String dateStr = "";
        String name = "";
        if (mediaInfoList != null && mediaInfoList.size() > 0) {
            for (MediaInfo mediaInfo : mediaInfoList) {
                GalleryGroupInfo listGroup = checkListGroupExist(listGroups,
                        mediaInfo.getDeviceName());
                if (listGroup == null) {
                    listGroup = new GalleryGroupInfo(mediaInfo.getDeviceName());
                    listGroups.add(listGroup);
                }
                // The child name is built from the image name: "a_b_c_d.png" gives "a_b_c_d" and
                // then "a-b-c". Items whose names share the first three underscore parts fall
                // under one child.
                dateStr = getDateStr(mediaInfo.getImageName());
                name = getListChildName(dateStr);
                ChildInfo lChild = checkListChildExist(
                        listGroup.getListChilds(), name);
                // childPosition is set only on the item that creates a new child. Later items
                // added to an existing child keep whatever value they had.
                if (lChild == null) {
                    lChild = new ChildInfo(mediaInfo.getDeviceName(),
                            getListChildName(dateStr), mediaInfo.getChannel(),
                            mediaInfo.getImageName());
                    listGroup.getListChilds().add(lChild);
                    mediaInfo.setChildPosition(listGroup.getListChilds()
                            .indexOf(lChild));
                }
                lChild.getMediaInfoList().add(mediaInfo);
                listGroup.getMediaInfoList().add(mediaInfo);
                // Type 0 counts as an image. Every other type counts as a video in the group
                // totals.
                if (mediaInfo.getMediaType() == 0) {
                    listGroup.setImagesNum(listGroup.getImagesNum() + 1);
                } else {
                    listGroup.setVideosNum(listGroup.getVideosNum() + 1);
                }

            }
        }
    }

    /**
     * Linear search by device name that returns the first match, or null so the caller can create
     * the group.
     */
    private GalleryGroupInfo checkListGroupExist(
            List<GalleryGroupInfo> listGroups, String deviceName) {
        for (GalleryGroupInfo info : listGroups) {
            if (deviceName.equals(info.getDeviceName())) {
                return info;
            }
        }
        return null;
    }

    /**
     * Compares against the child's name, the date label, even though the parameter is called
     * deviceName.
     */
    private ChildInfo checkListChildExist(List<ChildInfo> listcChilds,
            String deviceName) {
        for (ChildInfo info : listcChilds) {
            if (deviceName.equals(info.getName())) {
                return info;
            }
        }
        return null;
    }

    /**
     * Returns the text before the first ".". With no "." present, indexOf gives -1, substring
     * throws, and the empty string is returned.
     */
    private String getDateStr(String pngName) {
        int end = pngName.indexOf(".");
        String str = "";
        try {
            str = pngName.substring(0, end);
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Expects at least three underscore-separated parts in dateStr and joins the first three with
     * "-".
     */
    private String getListChildName(String dateStr) {
        String str[] = dateStr.split("_");
        return str[0] + "-" + str[1] + "-" + str[2];
    }

    private boolean isOrientationPort() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the fragment alive.
     * It is created in onActivityCreated and handles the codes that the delete threads, the prompt
     * dialog, the player callbacks and the pager overlay send.
     */
    static class ProcessHandler extends Handler {
        WeakReference<GalleryFragment> mWeakReference;

        public ProcessHandler(GalleryFragment galleryFragment) {
            mWeakReference = new WeakReference<GalleryFragment>(galleryFragment);
        }

        public void handleMessage(Message msg) {
            GalleryFragment mGalleryFragment = mWeakReference.get();
            switch (msg.what) {
                // Posted by the delete threads when they finish. It closes the progress dialog and
                // reloads the grid and tree on this thread.
                case 0: // deletion finished
                    if (mGalleryFragment.mProgressDialog.isShowing()) {
                        mGalleryFragment.mProgressDialog.dismiss();
                    }

                    mGalleryFragment.refreshUIAfterDel();

                    break;
                // Posted 1000 ms after a snapshot to hide the flash image in case the fade's end
                // callback has not already hidden it.
                case 130: // hide the snapshot flash
                    if (mGalleryFragment.mFlashImageView.isShown()
                            || mGalleryFragment.mFlashImageView.getVisibility() == View.VISIBLE) {
                        mGalleryFragment.mFlashImageView
                                .setVisibility(View.GONE);
                    }
                    break;
                // Posted by startTimeBarRefreshThread with a "timestamp" extra in milliseconds.
                case 403: // refresh the seek bar
                    mGalleryFragment.refreshSeekBar(msg.getData());
                    break;
                // Posted by viewInfoUpdate when the player reports end of media. It stops playback
                // and returns to the page of the played item.
                case 404: // playback reached the end
                    mGalleryFragment.playStop();
                    mGalleryFragment.addPictureGalleryView(mGalleryFragment.mLocalPositon);
                    break;
                // Sent on behalf of the prompt dialog. progressDialogOperation compares arg1
                // against dialog message string ids and casts obj to a boolean. The current page's
                // item supplies the media type.
                case 502: // prompt dialog confirmed
                    MediaInfo mediaInfo = (MediaInfo) mGalleryFragment.mGridList
                            .get(mGalleryFragment.mViewPager.getCurrentItem());
                    mGalleryFragment.progressDialogOperation(msg.arg1,
                            (boolean) msg.obj, mediaInfo.getMediaType());
                    break;
                // Sent by the play overlay on a video page. It opens the player for the page
                // currently shown.
                case 503: // play the video of the current page
                    mGalleryFragment.addPlayRecordView(mGalleryFragment.mViewPager.getCurrentItem());
                    mGalleryFragment.mDeviceListLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Pauses the player while the user drags, shows the dragged time live, and seeks only when the
     * drag ends.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        int time = 0;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            if (mCurrPlayVideoData.isDragingTimeBar()
                    && mCurrPlayVideoData.isPlayed()) {
                // Reverses processPlaySuccess's division by 1000. With seekrate 12 and progress
                // 5000, the target is 60,000 * 1000 plus the range start.
                currTime = (long) (currDragProgress * seekrate * 1000)
                        + times[0];
                mSCMediaPlayer.localSeek(currTime);
                mSCMediaPlayer.localPlayResume();
                // After a seek, speed returns to x1 and the pause button shows the playing state.
                resetPlaySpeed();
                mPasueBtn.setBackgroundResource(R.drawable.play_pause);
                mCurrPlayVideoData.setDragingTimeBar(false);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

            // Drags are only acted on while a file is playing. The flag set here gates
            // onStopTrackingTouch and pauses the time-bar refresh.
            if (mCurrPlayVideoData.isPlayed()) {
                mCurrPlayVideoData.setDragingTimeBar(true);
                mSCMediaPlayer.localPlayPause();
                isDraging = true;
            }

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
            currDragProgress = progress;
            // Uses seekrate to turn progress into milliseconds for the label. For example,
            // progress 2500 at seekrate 12 shows "00:00:30".
            time = (int) (seekrate * currDragProgress);
            mProgressTimeText.setText(formatTime(time));
        }
    };

    /**
     * One listener serves the grid toolbar, the viewer and the player, dispatching by view id.
     * Every confirm dialog reports back as message 502, and progressDialogOperation later tells
     * the actions apart by the dialog's message string.
     */
    View.OnClickListener btnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.delete_picture) {
                if (mGridList.size() > 0) {
                    // The multi-delete dialog appears only when at least one item is selected. Its
                    // true flag later selects deleteSelRecordorPicture.
                    if (getAllSelViews() > 0) {
                        mPromptDialog.setDialogInfo(
                                R.string.title_delete_file,
                                R.string.msg_confirm_delete_files,
                                R.string.bt_delete, R.string.bt_cancel, 502,
                                true, mHandler);
                        mPromptDialog.show();
                    }

                }

            } else if (v.getId() == R.id.clear_picture) {
                if (mGridList.size() > 0) {
                    // Delete-all uses its own message string, which progressDialogOperation maps
                    // to deleteAll.
                    mPromptDialog.setDialogInfo(
                            R.string.msg_confirm_delete_all,
                            R.string.msg_confirm_delete_files_all,
                            R.string.bt_yes, R.string.bt_cancel, 502, false,
                            mHandler);
                    mPromptDialog.show();
                }
            } else if (v.getId() == R.id.cancel_picture) {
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
            } else if (v.getId() == R.id.localplay_stop_btn) {
                playStop();
            } else if (v.getId() == R.id.resumeplay_btn) {
                resumePlay();
            } else if (v.getId() == R.id.localplay_pause_btn) {
                playPause();
            } else if (v.getId() == R.id.gallery_goback_btn) {
                gobackShowPictures();
            } else if (v.getId() == R.id.gallery_delete_btn) {
                if (mGridList.size() > 0) {
                    // The same message string as multi-delete but with a false flag, which maps to
                    // deleting only the current page's item.
                    mPromptDialog.setDialogInfo(
                            R.string.title_delete_file,
                            R.string.msg_confirm_delete_files,
                            R.string.bt_delete, R.string.bt_cancel, 502,
                            false, mHandler);
                    mPromptDialog.show();
                }
            } else if (v.getId() == R.id.gallery_download_btn) {
                if (mGridList.size() > 0) {
                    // The dialog title depends on whether the current page is a picture or a
                    // video, but both use msg_confirm_down_file, which leads to saveFile.
                    int locateImage = mViewPager.getCurrentItem();
                    MediaInfo mediaInfo = mGridList.get(locateImage);
                    if (mediaInfo.getMediaType() == 0) {
                        mPromptDialog.setDialogInfo(
                                R.string.msg_confirm_down_photo,
                                R.string.msg_confirm_down_file,
                                R.string.bt_yes, R.string.bt_cancel, 502,
                                false, mHandler);
                        mPromptDialog.show();
                    } else {
                        mPromptDialog.setDialogInfo(
                                R.string.msg_confirm_down_video,
                                R.string.msg_confirm_down_file,
                                R.string.bt_yes, R.string.bt_cancel, 502,
                                false, mHandler);
                        mPromptDialog.show();
                    }
                }
            } else if (v.getId() == R.id.gallery_send_btn) {
                sendImage();
            }
        }
    };

    /**
     * Resets progress, then does nothing more if no file name is set. On success the file starts
     * muted with the audio flag off, and the range and duration are read. On failure a toast is
     * shown.
     */
    private void playStart() {

        currTime = 0;
        mSeekbar.setProgress(0);

        if (mVideoPath == null || mVideoPath.equals("")) {
            return;
        }
        mGLView.setClearFlag(false);
        String path = ApplicationAttr.getRecordVideoDir() + mVideoPath;
        // Any positive result counts as a successful start.
        int result = mSCMediaPlayer.localStart(path);
        if (result > 0) {
            isOpenAudio = false;
            mCurrPlayVideoData.setPlayed(true);
            mCurrPlayVideoData.setPause(false);
            mCurrPlayVideoData.setStop(false);
            mSCMediaPlayer.localPlayMute(1);
            mSoundBtn.setBackgroundResource(R.drawable.sound_off);
            processPlaySuccess();
        } else {
            CustomToast.makeText(getActivity(), getString(R.string.play_fail),
                    2000, 0).show();
        }
        mPasueBtn.setBackgroundResource(R.drawable.play_pause);
        mGLView.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the data as stopped first, so refreshSeekBar and the refresh thread ignore late
     * callbacks. Player teardown and icon resets happen only if something was playing.
     */
    private void playStop() {
        if (mCurrPlayVideoData != null) {
            mCurrPlayVideoData.setStop(true);
        }

        currTime = 0;
        mSeekbar.setProgress(0);
        if (mCurrPlayVideoData != null && mCurrPlayVideoData.isPlayed()) {
            // Speed goes back to x1 before localStop, and the index is set to 4 again so the next
            // start begins at normal speed.
            resetPlaySpeed();
            mSCMediaPlayer.localStop();
            mGLView.setClearFlag(true);

            mCurrPlayVideoData.setPlayed(false);
            playSpeedIndex = 4;
            mReplayBtn.setVisibility(View.GONE);
            mPasueBtn.setBackgroundResource(R.drawable.play_start);
        }

    }

    /**
     * Used by the replay overlay. It acts only when paused, and resumes at x1 while leaving the
     * sound setting unchanged.
     */
    private void resumePlay() {
        if (mCurrPlayVideoData.isPause()) {
            resetPlaySpeed();
            mSCMediaPlayer.localPlayResume();

            mCurrPlayVideoData.setPlayed(true);
            mCurrPlayVideoData.setStop(false);
            mCurrPlayVideoData.setPause(false);
            mReplayBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Three cases: paused resumes at x1 and restores sound if the audio flag is on; playing pauses
     * and shows the replay overlay; not playing starts the file again from the beginning.
     */
    private void playPause() {
        if (mCurrPlayVideoData.isPlayed()) {
            if (mCurrPlayVideoData.isPause()) {
                resetPlaySpeed();
                mSCMediaPlayer.localPlayResume();

                mCurrPlayVideoData.setPlayed(true);
                mCurrPlayVideoData.setStop(false);
                mCurrPlayVideoData.setPause(false);
                mReplayBtn.setVisibility(View.GONE);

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
                mReplayBtn.setVisibility(View.VISIBLE);
            }

        } else {
            mReplayBtn.setVisibility(View.GONE);
            mCurrPlayVideoData.setPlayed(true);
            mCurrPlayVideoData.setStop(false);
            playStart();
            mPasueBtn.setBackgroundResource(R.drawable.play_pause);
        }
    }

    /**
     * Steps one frame while muted and leaves the player marked paused and single-frame.
     * videoPlayFF reads that mark when the speed is already at an end of its range.
     */
    private void playStep() {

        if (mCurrPlayVideoData.isPlayed()) {
            mSCMediaPlayer.localPlayMute(1);
            mSoundBtn.setBackgroundResource(R.drawable.sound_off);
            mSCMediaPlayer.localPlayStep();
            mSpeedText.setText(R.string.msg_sing_fram);
            mCurrPlayVideoData.setPause(true);
            mCurrPlayVideoData.setSingleFrame(true);

            mPasueBtn.setBackgroundResource(R.drawable.play_start);
        }

    }

    /**
     * Works only during playback and with external storage present. The frame is written by a
     * background thread, while the database row is saved at once with the current time in
     * milliseconds as its value.
     */
    private void doSnapCapture() {
        if (mCurrPlayVideoData.isPlayed()) {
            if (AppUtil.existSDCard()) {
                mBeepManager.playBeepSoundAndVibrate();

                String imagepath = AppUtil.getMediaFileName("IMAGE", "");
                final String path = ApplicationAttr.getSnapshotImageDir()
                        + imagepath;
                new Thread() {
                    public void run() {
                        SCDevice.snapshot(0, 0, path, 0);
                        super.run();
                    }
                }.start();

                mDBhelper.savePicture(mCurrPlayVideoData.getDeviceName(),
                        mCurrPlayVideoData.getChannel(), imagepath,
                        String.valueOf(Calendar.getInstance()
                                .getTimeInMillis()));

                mFlashImageView.setVisibility(View.VISIBLE);
                // Fades the flash overlay from full to 10% opacity over 300 ms and hides it when
                // the fade ends.
                AlphaAnimation animation = new AlphaAnimation(1.0f, 0.1f);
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

                animation.setDuration(300);
                mFlashImageView.setAnimation(animation);
                animation.start();
                CustomToast
                        .makeText(getActivity(),
                                getString(R.string.msg_screenshot_save_succeed),
                                2000, 0).show();
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(130, 1000);
                }
            } else {
                CustomToast.makeText(getActivity(),
                        getString(R.string.no_sdcard), 2000,
                        0).show();
            }

        }
    }

    /**
     * Does nothing unless a video is playing. It flips the audio flag and icon, but changes the
     * player's mute only at normal speed. At other speeds the flag is applied when videoPlayFF or
     * resetPlaySpeed returns to x1.
     */
    private void setSound() {
        if (mCurrPlayVideoData == null || !mCurrPlayVideoData.isPlayed()) {
            return;
        }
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

    /**
     * Progress is milliseconds divided by seekrate. For example, 60,000 ms at seekrate 12 sets
     * progress 5000. The bar is written only when that value differs from the current progress.
     */
    private void refreshSeekBar(Bundle data) {
        if (!mCurrPlayVideoData.isStop()) {
            int timestamp = data.getInt("timestamp");
            mProgressTimeText.setText(formatTime(timestamp));

            float currentProgress = (timestamp / seekrate);
            if (currentProgress != mSeekbar.getProgress()) {
                mSeekbar.setProgress((int) currentProgress);
            }
        }
    }

    /**
     * If the player returns no range, times keeps its previous values. Dividing the duration by
     * 10000 means the seek bar's full range is assumed to be 10000 units.
     */
    private void processPlaySuccess() {
        ArrayList<Long> arrayList = mSCMediaPlayer.getLocalRange();
        if (arrayList != null) {
            times[0] = arrayList.get(0);
            times[1] = arrayList.get(1);
        }
        long duration = (times[1] - times[0]) / 1000;
        mMediaDuration = (int) duration;
        seekrate = mMediaDuration / 10000f;
        mDurationTimeText.setText(formatTime(mMediaDuration));
    }

    /**
     * Called from viewUpdate for each frame. It never touches views; it posts message 403 so the
     * handler updates the bar. It skips any state that is stopped, being dragged or not playing.
     */
    public void startTimeBarRefreshThread() {
        if (mCurrPlayVideoData == null) {
            return;
        }

        if (mCurrPlayVideoData.isStop()) {
            return;
        }

        if (mCurrPlayVideoData.isDragingTimeBar()) {
            return;
        }

        if (!mCurrPlayVideoData.isPlayed()) {
            return;
        }
        long timestampTemp = 0;
        if (!isDraging) {
            timestampTemp = mSCMediaPlayer.getLocalTime();
        } else {
            timestampTemp = currTime;
        }
        int timestamp = 0;
        // A raw time of 0 maps to 0. Otherwise the range start is subtracted and the result
        // divided by 1000, as in processPlaySuccess.
        timestamp = timestampTemp == 0 ? 0
                : (int) ((timestampTemp - times[0]) / 1000);
        // Posts only when the player time is more than 500 units past currTime, which is 0 or the
        // last seek target. While isDraging, the raw time equals currTime, so this branch clears
        // the flag instead, dropping that one update.
        if (!isDraging && timestampTemp >= currTime
                && timestampTemp - currTime > 500) {
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = 403;
                Bundle data = new Bundle();
                data.putInt("timestamp", timestamp);
                msg.setData(data);
                mHandler.sendMessage(msg);
            }
        } else {
            isDraging = false;
        }
    }

    /**
     * Input is milliseconds and output is always hh:mm:ss. For example, 5000 gives "00:00:05",
     * 75000 gives "00:01:15" and 3,725,000 gives "01:02:05". Zero and negative values give
     * "00:00:00", and hours above 99 print with more than two digits.
     */
    private String formatTime(int microTime) {
        String s;
        if (microTime <= 0) {
            s = "00:00:00";
        } else if (microTime < microSeconds) {
            int second = microTime / 1000;
            if (second < 10) {
                s = "00:00:0" + second;
            } else {
                s = "00:00:" + second;
            }
        } else if (microTime < microMinutes) {
            int time = microTime / 1000;
            int minute = time / 60;
            int second = time % 60;
            String minuteStr;
            if (minute < 10) {
                minuteStr = "0" + minute;
            } else {
                minuteStr = String.valueOf(minute);
            }
            String secondStr;
            if (second < 10) {
                secondStr = "0" + second;
            } else {
                secondStr = String.valueOf(second);
            }
            s = "00:" + minuteStr + ":" + secondStr;
        } else {
            int time = microTime / 1000;

            int hour = time / 3600;
            time = time - hour * 3600;
            int minute = time / 60;
            int second = time % 60;
            String hourStr;
            if (hour < 10) {
                hourStr = "0" + hour;
            } else {
                hourStr = String.valueOf(hour);
            }
            String minuteStr;
            if (minute < 10) {
                minuteStr = "0" + minute;
            } else {
                minuteStr = String.valueOf(minute);
            }
            String secondStr;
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
     * Returns to index 4, speed 1. It unmutes when the audio flag is on but does not mute when it
     * is off.
     */
    private void resetPlaySpeed() {
        playSpeedIndex = 4;
        mSCMediaPlayer.localPlayFF(playSpeeds[playSpeedIndex]);

        if (isOpenAudio) {
            mSCMediaPlayer.localPlayMute(0);
        }
        mSpeedText.setText(getSpeedInfo(playSpeedIndex));
    }

    /**
     * Maps a playSpeeds index, not a speed value, to its label. Any index outside 0 to 8 gives an
     * empty string.
     */
    private String getSpeedInfo(int multiple) {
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

    /**
     * Counts items whose MediaInfo is flagged as selected, across the whole list.
     */
    private int getAllSelViews() {
        int total = 0;
        for (MediaInfo mediaInfo : mGridList) {
            if (mediaInfo.isSelect()) {
                total++;
            }
        }
        return total;
    }

    /**
     * Stops any playback, shows the device list again and puts the grid back as the only child of
     * the content area.
     */
    private void gobackShowPictures() {
        if (mCurrPlayVideoData != null && mCurrPlayVideoData.isPlayed()) {
            playStop();
        }
        mDeviceListLayout.setVisibility(View.VISIBLE);
        mContentLayout.removeAllViews();
        reShowLocalPlayVideoView();
        mContentLayout.addView(mGridView);
    }

    /**
     * Keeps the saved tree position only while it still fits listGroups. Otherwise both indexes go
     * back to -1.
     */
    private void reShowLocalPlayVideoView() {
        if (listGroups != null && listGroups.size() > mCurrGroupPos
                && mCurrGroupPos != -1 && mCurrChildPos != -1) {
            ChildInfo child = (ChildInfo) mExpandableAdapter.getChild(
                    mCurrGroupPos, mCurrChildPos);
        } else {
            mCurrGroupPos = -1;
            mCurrChildPos = -1;
        }
        mDeviceListLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Moves one step through playSpeeds and returns the label to show, or "" when nothing is
     * playing. At either end the index stays put, and the end speed is reapplied only to leave
     * single-frame mode.
     */
    private String videoPlayFF(boolean isFast) {
        String strSpeed = "";
        if (mCurrPlayVideoData.isPlayed()) {
            int multiple = playSpeedIndex;
            if (isFast) {
                multiple++;
            } else {
                multiple--;
            }
            // Inside the range, the new speed is applied. Sound is enabled only at x1 with the
            // audio flag on, and every other speed is muted.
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
                    mSCMediaPlayer
                            .localPlayFF(playSpeeds[playSpeeds.length - 1]);
                    mCurrPlayVideoData.setSingleFrame(false);
                }
            } else if (multiple < 0) {
                strSpeed = getSpeedInfo(0);
                if (mCurrPlayVideoData.isSingleFrame()) {
                    mSCMediaPlayer.localPlayFF(playSpeeds[0]);
                    mCurrPlayVideoData.setSingleFrame(false);
                }
            }
            // Any step that does not land on index 4, including a press past either end, marks
            // playback paused and shows the play icon. For example, pressing fast at x16 tries
            // index 9, shows "x16" and marks paused.
            if (multiple != 4) {
                mCurrPlayVideoData.setPause(true);
                mPasueBtn.setBackgroundResource(R.drawable.play_start);
            } else {
                mCurrPlayVideoData.setPause(false);
                mPasueBtn.setBackgroundResource(R.drawable.play_pause);
            }
        }
        return strSpeed;
    }

    /**
     * Shares the current page's file. Pictures come from the snapshot folder and videos from the
     * record folder. The subject and body use mDevName, last set by a grid click, and the item's
     * channel. The chooser is started only when a file was chosen.
     */
    private void sendImage() {
        File file = null;
        int locateImage = mViewPager.getCurrentItem();
        MediaInfo mediaInfo = mGridList.get(locateImage);
        String fileName = "";
        if (mediaInfo.getMediaType() == 0) {
            if (locateImage != -1 && locateImage < mGridList.size()) {
                file = new File(ApplicationAttr.getSnapshotImageDir()
                        + mGridList.get(locateImage).getImageName());
                fileName = "Picture";
            }
        } else {
            fileName = "Video";
            file = new File(ApplicationAttr.getRecordVideoDir()
                    + mGridList.get(locateImage).getVideoName());
        }

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        String subject = "Zip " + fileName + "(" + getString(R.string.device)
                + " " + mDevName + "   " + getString(R.string.channel) + "  "
                + mGridList.get(locateImage).getChannel() + " )";
        String body = "\n";
        body += getString(R.string.device) + " : " + mDevName + "\n\n"
                + getString(R.string.channel) + " : "
                + mGridList.get(locateImage).getChannel();
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        if (file != null) {
            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            emailIntent.setType("application/octet-stream");
            startActivity(Intent.createChooser(emailIntent,
                    getString(R.string.choose_email_sender)));
        }
    }

    private void refreshUIAfterDel() {
        // The grid and the device and date tree are rebuilt from the database here, on the UI
        // thread that lays them out, not by the delete threads.
        loadVideosAndImages();
        getGroupsRecordsAndImagesData();
        // Both adapters are notified after the lists are rebuilt, so the grid and the tree redraw
        // from fresh data.
        mExpandableAdapter.notifyDataSetChanged();
        mGridViewAdapter.notifyDataSetChanged();
    }

    /**
     * Leaves edit mode and clears every selection flag. The toolbar itself is hidden by the
     * caller.
     */
    private void cancelSel() {
        mGridViewAdapter.setEdit(false);
        for (MediaInfo mediaInfo : mGridList) {
            if (mediaInfo.isSelect()) {
                mediaInfo.setSelect(false);
            }
        }
        mGridViewAdapter.notifyDataSetChanged();
    }

    /**
     * The dialog's message string id selects the action. For the delete-files message, the flag
     * chooses between deleting all selected items and deleting the current page's item.
     */
    private void progressDialogOperation(int message, boolean falg, int mediaType) {
        if (message == R.string.msg_confirm_delete_files) {
            if (falg) {
                deleteSelRecordorPicture();
            } else {
                deleteSelRecordorImageInCurrPage();
            }
        } else if (message == R.string.msg_confirm_delete_files_all) {
            deleteAll();
            mPictureTool.setVisibility(View.GONE);
        } else if (message == R.string.msg_confirm_down_file) {
            saveFile();
            mPictureTool.setVisibility(View.GONE);
        }
    }

    /**
     * Acts on the current pager item. The image path is built before the type check because the
     * backup branch needs it.
     */
    private void saveFile() {
        int locateImage = mViewPager.getCurrentItem();
        MediaInfo mediaInfo = mGridList.get(locateImage);
        if (locateImage != -1 && locateImage < mGridList.size()) {
            String imagepath = ApplicationAttr.getSnapshotImageDir()
                    + mGridList.get(locateImage).getImageName();
            // For an image, a copy is written beside it, ".png" becoming "_backup.png", unless
            // that copy exists.
            if (mediaInfo.getMediaType() == 0) {
                File file = new File(imagepath.replace(".png", "_backup.png"));
                if (!file.exists()) {
                    SnapshotDisplayActivity.CopySdcardFile(imagepath, file.getPath());
                }
            } else if (mediaInfo.getMediaType() == 1) {
                String recordVideopath = ApplicationAttr.getRecordVideoDir();
                // Asks the media scanner to index the raw video file before the MP4 copy is
                // written.
                getActivity().sendBroadcast(
                        new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse("file://" + recordVideopath
                                        + mediaInfo.getVideoName())));
                // wrap the raw H.264 stream into an MP4 container
                FileDataSourceImpl dataSource = null;
                FileChannel fc = null;
                try {
                    // Wraps the raw H.264 stream of the record folder into an MP4 beside it. The
                    // output name swaps ".264" for ".mp4". Failures are only printed.
                    dataSource = new FileDataSourceImpl(new File(recordVideopath
                            + mediaInfo.getVideoName()));
                    H264TrackImpl h264Track = new H264TrackImpl(dataSource);
                    Movie movie = new Movie();
                    movie.addTrack(h264Track);
                    // Builds the MP4 container in memory from the single H.264 track, then writes
                    // it through the output channel.
                    Container mp4file = new DefaultMp4Builder().build(movie);

                    fc = new FileOutputStream(
                            new File(ApplicationAttr.getRecordVideoDir()
                                    + mediaInfo.getVideoName().replace(".264",
                                            ".mp4"))).getChannel();
                    mp4file.writeContainer(fc);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Both resources are closed whether or not the build succeeded. closeQuietly
                    // skips any that was never opened.
                    closeQuietly(fc);
                    closeQuietly(dataSource);
                }
            }

        }
    }

    /**
     * Null is ignored, and an IOException from close is printed rather than thrown.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the progress dialog, then deletes each selected item's database row and files on a
     * background thread. Videos also lose their thumbnail image. mGridList itself is not changed
     * here; message 0 reloads everything from the database on the UI thread.
     */
    private void deleteSelRecordorPicture() {
        mProgressDialog.show();
        new Thread() {
            @Override
            public void run() {
                // The size is read once, before the loop starts.
                int size = mGridList.size();
                MediaInfo mediaInfo = null;
                for (int i = 0; i < size; i++) {
                    mediaInfo = mGridList.get(i);
                    if (mediaInfo.isSelect()) {
                        if (mediaInfo.getMediaType() == 0) {
                            mDBhelper.deletePicture(mediaInfo.getDeviceName(),
                                    mediaInfo.getImageName());
                            AppUtil.deleteFile(ApplicationAttr.getSnapshotImageDir() + mediaInfo.getImageName());
                        } else {
                            mDBhelper.deleteRecord(mediaInfo.getDeviceName(),
                                    mediaInfo.getVideoName());
                            AppUtil.deleteFile(ApplicationAttr.getSnapshotImageDir() + mediaInfo.getImageName());
                            AppUtil.deleteFile(ApplicationAttr.getRecordVideoDir() + mediaInfo.getVideoName());
                        }
                    }
                }
                if(mHandler!=null){
                    mHandler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * Runs on the UI thread and removes the current page's item from both the database and
     * mGridList right away. The page index is then clamped. For example, deleting index 2 of 3
     * leaves 2 items and shows "2/2".
     */
    private void deleteSelRecordorImageInCurrPage() {
        if (mGridList.size() > 0) {
            int position = mViewPager.getCurrentItem();
            MediaInfo mediaInfo = mGridList.get(position);
            if (mediaInfo.getMediaType() == 0) {
                mDBhelper.deletePicture(mediaInfo.getDeviceName(),
                        mediaInfo.getImageName());
            } else {
                mDBhelper.deleteRecord(mediaInfo.getDeviceName(),
                        mediaInfo.getVideoName());
                AppUtil.deleteFile(ApplicationAttr.getRecordVideoDir()
                        + mediaInfo.getVideoName());
            }
            // The snapshot-folder file for the item is deleted for both types, so a video also
            // loses its thumbnail.
            AppUtil.deleteFile(ApplicationAttr.getSnapshotImageDir()
                    + mediaInfo.getImageName());

            mGridList.remove(position);
            mGridViewAdapter.notifyDataSetChanged();
            mPictureViewPageAdapter.notifyDataSetChanged();

            if (position > mGridList.size() - 1) {
                position = mGridList.size() - 1;
            }

            mViewPager.setCurrentItem(position);
            mShowPictureInfoTextView.setText((position + 1) + "/"
                    + mGridList.size());

            // When the last item goes, the tree and list are cleared and the grid view comes back.
            if (mGridList.size() == 0) {
                listGroups.clear();
                mGridList.clear();
                gobackShowPictures();
            }

            // The tree is rebuilt from the database after every single delete.
            getGroupsRecordsAndImagesData();

            mExpandableAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs off the UI thread. Each video's thumbnail is deleted along with it before message 0.
     */
    private void deleteAll() {
        mProgressDialog.show();
        new Thread() {
            @Override
            public void run() {
                // Walks the shared list without changing it. Reloading after message 0 empties the
                // grid from the database.
                for (MediaInfo mediaInfo : mGridList) {
                    if (mediaInfo.getMediaType() == 0) {
                        mDBhelper.deletePicture(mediaInfo.getDeviceName(),
                                mediaInfo.getImageName());
                        AppUtil.deleteFile(ApplicationAttr
                                .getSnapshotImageDir() + mediaInfo.getImageName());
                    } else {
                        mDBhelper.deleteRecord(mediaInfo.getDeviceName(),
                                mediaInfo.getVideoName());
                        AppUtil.deleteFile(ApplicationAttr
                                .getSnapshotImageDir() + mediaInfo.getImageName());
                        AppUtil.deleteFile(ApplicationAttr.getRecordVideoDir()
                                + mediaInfo.getVideoName());
                    }
                }
                if(mHandler!=null){
                    mHandler.sendEmptyMessage(0);
                }

            }
        }.start();
    }

    /**
     * Keeps the "n/total" label in step with the page the user lands on.
     */
    class PicturePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            mPostion = position;
            mShowPictureInfoTextView.setText((position + 1) + "/"
                    + mGridList.size());
        }
    }

    private int mPostion;

    /**
     * Builds one page per mGridList entry. Every page loads the item's snapshot-folder image
     * through Universal Image Loader, so a video shows its thumbnail. Loading uses a placeholder,
     * disk caching, RGB_565 bitmaps and a 300 ms fade.
     */
    class PictureViewPageAdapter extends PagerAdapter {
        private OpenGLSurfaceView openGLSurfaceView;
        private MediaInfo mediaInfo;
        private ImageLoader imageLoader = ImageLoader.getInstance();
        private DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_defaultimg)
                .showImageForEmptyUri(R.drawable.image_defaultimg)
                .showImageOnFail(R.drawable.image_defaultimg)
                .resetViewBeforeLoading(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        private LayoutInflater inflater = getActivity().getLayoutInflater();

        public PictureViewPageAdapter() {

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            mediaInfo = mGridList.get(position);
            View imageLayout = inflater.inflate(R.layout.item_pager_image,
                    view, false);
            assert imageLayout != null;
            PhotoView imageView = (PhotoView) imageLayout
                    .findViewById(R.id.image);
            ImageView button = (ImageView) imageLayout.findViewById(R.id.file_flag);
            // Video pages call disenable on the photo view and show the file_flag overlay. A click
            // on that overlay posts message 503 to open the player.
            if (mediaInfo.getMediaType() != 0) {
                imageView.disenable();
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(mHandler!=null){
                        mHandler.sendEmptyMessage(503);
                    }

                }
            });
            imageView.setImageResource(R.drawable.image_defaultimg);
            // Tapping a page shows or hides the viewer's toolbar.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDeleteToolLayout.isShown()) {
                        mDeleteToolLayout.setVisibility(View.GONE);
                    } else {
                        mDeleteToolLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            String url = "file:///" + ApplicationAttr.getSnapshotImageDir()
                    + mediaInfo.getImageName();
            imageLoader.displayImage(url, imageView, options,
                    new SimpleImageLoadingListener());
            // The page is added at index 0 of the container and returned as its own key, which
            // isViewFromObject compares by equality.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public int getCount() {
            return mGridList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public int getItemPosition(Object object) {
            // A size is never negative, so every page is reported as changed. Each
            // notifyDataSetChanged therefore rebuilds all pages, which keeps them right after
            // items are removed.
            if (mGridList.size() >= 0) {
                return POSITION_NONE;
            } else {
                return super.getItemPosition(object);
            }
        }
    }

    @Override
    public void viewUpdate(int dvrId, int channel, long flag) {
        // Frame callback from DataUpdater. It is ignored once the observer flag is off. Otherwise
        // it checks whether the time bar needs updating and redraws the GL view.
        if (!isRegist) {
            return;
        }
        startTimeBarRefreshThread();
        if (mGLView != null) {
            mGLView.DrawFrame();
        }

    }

    @Override
    public void viewInfoUpdate(int type, int data, int reserve, int dvrId,
            int channel, long flag) {
        if (!isRegist) {
            return;
        }
        // Only the end-of-media notice is handled, by posting 404 so playback stops on the
        // handler's thread.
        if (type == PlayInfo.PlayMsgMediaEnd.getValue()) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(404);
            }
        }

    }

    @Override
    public void zeroChannelUpdate(int splitMode, int previewMode, byte[] ChnList) {

    }
}
