package com.syvelix.client.activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.syvelix.client.R;
import com.syvelix.client.customadapter.DragGridViewAdapter;
import com.syvelix.client.customwidget.DataUpdater;
import com.syvelix.client.customwidget.FixedScroller;
import com.syvelix.client.customwidget.HeadLayout;
import com.syvelix.client.customwidget.NumberPickerView;
import com.syvelix.client.customwidget.ResideMenu;
import com.syvelix.client.customwidget.VideoViewerLayout;
import com.syvelix.client.customwidget.VideoViewerLayoutGroup;
import com.syvelix.client.db.DBhelper;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.layouteffect.LayoutEffectManager;
import com.syvelix.client.mediamanager.DualTalkManager;
import com.syvelix.client.mediamanager.LiveVideoViewerManager;
import com.syvelix.client.network.SCDevice;
import com.syvelix.client.util.AppUtil;
import com.syvelix.client.util.TimerTaskManager;
import com.syvelix.client.viewdata.PlayVideoData;
import com.syvelix.client.viewpage.IconPageIndicator;
import com.syvelix.client.viewpage.PageIndicator;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 * 监控视频
 ******************************************************************************/
public class LiveActivity extends AppBaseFragment implements NumberPickerView.OnValueChangeListener{
    private View parentView;
    private DualTalkManager mDualTalkManager;

    private Button mLiveListBtn;

    private Button mLivePlayStopAllBtn;
    private Button mLiveSnapshotBtn;
    private Button mLivePlayScreenBtn;
    private Button mLivePlayRecordBtn;
    private Button mLivePlaySoundBtn;
    private Button mLivePlayTypeBtn;
    private Button mLivePlayCloudBtn;
    private Button mLiveFavoriteBtn;
    private Button mLiveDualTalkBtn;
    private Button mLivePlayStopBtn;
    private Handler mHandler;
    private ProcessHandler mLiveHandler;
    private TextView mMsgText;

    private Bundle playVideoBundle;
    private VideoViewerLayoutGroup mLiveViewPager;
    private FrameLayout mLiveViewPagerLayout;
    private RelativeLayout mLiveViewMenuLandLayout;
    private LinearLayout mLiveViewPageIndicatorLayout;
    private LinearLayout mLiveToolBar;
    private LinearLayout mLiveTooLBarLayout;
    private LinearLayout mPlayModeLayout;
    private LinearLayout mToolBarLayout;
    private LinearLayout mCloudLayout;
    private LinearLayout mLiveMenuBottomLand;
    private LinearLayout mLiveScreenLayout;
    private LinearLayout mSnapshotRecordLayout;
    private ViewPager mToolBarViewPager;

    private int mViewPageWidthPort;
    private int mViewPageHeightPort;
    private int mViewPageWidthLand;
    private int mViewPageHeightLand;
    private int mLand;

    private DBhelper mDBhelper;
    private DataUpdater mDataUpdater;
    private PageIndicator mIndicator;
    private LiveVideoViewerManager mLiveVideoViewerManager;
    private TimerTaskManager mTimerTaskManager;
    private LayoutEffectManager mLayoutEffectManager;

    private SCDevice mScDevice;
    private DevicesManager mDevManager;
    private DragGridViewAdapter mDragGridViewAdapter;
    private ResideMenu resideMenu;

    /**
     * Static, so the flag is shared by all instances and is set true again on every
     * onActivityCreated.
     */
    public static boolean isOnLive=true;
    private boolean isFullScreen;
    private boolean isLiveToStop;

    private LayoutInflater inflater;
    private ViewGroup container;

    private ArrayList<View> viewList;
    private ArrayList<PlayVideoData> mPlayVideoDataList;

    private float mRawX;

    private Button mToolArrowLeftBtn;
    private Button mToolArrowRightBtn;

    View.OnClickListener toolBarBtnonClickListener;
    public VideoViewerLayoutGroup.OnDragMultiViewListener onDragMultiViewListener;
    View.OnTouchListener onLiveReplayBtnTouchListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;

        parentView=inflater.inflate(R.layout.live, container, false);
        return parentView;
    }

    private boolean isOnPauseBackground;
    private List<Button> toolLayoutsList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // mHandler must exist before the adapter and pager below, because both receive it when
        // they are constructed.
        mHandler = new ProcessHandler(this);
        super.onActivityCreated(savedInstanceState);

        // One PlayVideoData slot is created for each of the 48 video positions, and the pager gets
        // this list in initPageView.
        for (int i = 0; i < 48; i++) {
            PlayVideoData playVideoData=new PlayVideoData();
            mPlayVideoDataList.add(playVideoData);
        }
        initHandler();
        initDevice();
        // The adapter is built before initPageView, which installs it on the new pager.
        mDragGridViewAdapter = new DragGridViewAdapter(getActivity(),onLiveReplayBtnTouchListener,mHandler);
        initPageView();

        if(isOrientationPort()){
            initPortView();
        }
        if (isOrientationLand()) {
            initLandView();
        }

        // Only a stored value of 1 selects full screen. The default 0 and any other value leave it
        // off.
        int lastshowview=getActivity().getSharedPreferences("lastviewcount",0).getInt("lastviews", 0);

        if(lastshowview==1){
            isFullScreen=true;
        }else{
            isFullScreen=false;
        }

        LiveActivity.isOnLive=true;
        isLiveToStop=true;
        isOnPauseBackground=false;

        // The viewer manager shares the same adapter instance that backs the pager.
        mLiveVideoViewerManager = new LiveVideoViewerManager(mLiveHandler, mDragGridViewAdapter);
        mDualTalkManager = DualTalkManager.getInstance();

        playVideoForDeviceLogined();
        // Walks the same 48 positions. The adapter must hold at least 48 items, and each must be a
        // VideoViewerLayout, or the cast fails.
        for (int i = 0; i < 48; i++) {
            ((VideoViewerLayout)mDragGridViewAdapter.getItem(i)).getVideoViewer().getGLView().getRenderer().setType(0);
        }
    }

    private void initPortView() {
        // The delete bar sits 50 px down in portrait and at 0 in landscape.
        mLiveViewPager.getDeleteBarParams().y=50;
        // Old children are detached before the shared pager and indicator are added again. Adding
        // a view that still has a parent throws IllegalStateException.
        if (mLiveViewPagerLayout != null) {
            mLiveViewPagerLayout.removeAllViews();
        }
        if (mLiveViewPageIndicatorLayout != null) {
            mLiveViewPageIndicatorLayout.removeAllViews();
        }
        mLiveViewPagerLayout = (FrameLayout) parentView.findViewById(R.id.pager_layout);

        // A width of 0 means the pager has not been measured yet, so sizing waits for a layout
        // pass. The listener is never removed, and the inner check makes sure only the first pass
        // with a nonzero width stores the size.
        if(mViewPageWidthPort==0){
            ViewTreeObserver vto=mLiveViewPagerLayout.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    if(mViewPageWidthPort==0){
                        mViewPageWidthPort=mLiveViewPagerLayout.getMeasuredWidth();
                        mViewPageHeightPort=mLiveViewPagerLayout.getMeasuredHeight();
                        setViewPagePortWidthAndHeight();
                    }
                }
            });
        }else{
            setViewPagePortWidthAndHeight();
        }

        mLiveViewPagerLayout.addView(mLiveViewPager);
        mLiveViewPager.requestLayout();

        mLiveViewPageIndicatorLayout = (LinearLayout) parentView.findViewById(R.id.indicator_layout);
        mLiveViewPageIndicatorLayout.addView((View) mIndicator);

        initHeadListener();

        initPlayTool();

        initPlayModeToolBar();

        initSnapshotRecordBar();

        initCloudButton();
    }

    private void setViewPagePortWidthAndHeight(){
    }

    private void initLandView() {
        mLiveViewPager.getDeleteBarParams().y=0;
        // These are full display pixels, read each time the landscape layout is built.
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        // 屏幕宽度（像素）
        mViewPageWidthLand = metric.widthPixels;
        // 屏幕高度（像素）
        mViewPageHeightLand = metric.heightPixels;

        // Detaching here lets mLiveViewPager and mIndicator move into the landscape containers
        // without keeping their portrait parents.
        if (mLiveViewPagerLayout != null) {
            mLiveViewPagerLayout.removeAllViews();
        }
        if (mLiveViewPageIndicatorLayout != null) {
            mLiveViewPageIndicatorLayout.removeAllViews();
        }
        mLiveViewMenuLandLayout = (RelativeLayout) parentView.findViewById(R.id.liveview_menu_land);


        mLiveViewPagerLayout = (FrameLayout) parentView.findViewById(R.id.pager_layout);
        // mLand holds the measured landscape width, and 0 means unmeasured. As in portrait, the
        // work runs once the layout reports a nonzero width.
        if(mLand==0){
            ViewTreeObserver vto=mLiveViewPagerLayout.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    if(mLand==0){
                        mLand=mLiveViewPagerLayout.getMeasuredWidth();
                        setViewPageLandWidthAndHeight();
                    }
                }
            });
        }else{
            setViewPageLandWidthAndHeight();
        }

        mLiveViewPagerLayout.addView(mLiveViewPager);
        mLiveViewPager.requestLayout();

        mLiveViewPageIndicatorLayout = (LinearLayout) parentView.findViewById(R.id.indicator_layout);
        mLiveViewPageIndicatorLayout.addView((View) mIndicator);

        // Any pending 124 is removed first, so only one stays queued, firing 8 seconds after the
        // most recent landscape setup.
        if(mLiveHandler!=null){
            mLiveHandler.removeMessages(124);
            Message msg=mLiveHandler.obtainMessage();
            msg.what=124;
            mLiveHandler.sendMessageDelayed(msg, 8000);
        }

        initPlayTool();

        initPlayModeToolBar();

        initSnapshotRecordBar();

        initCloudButton();
    }

    private void setViewPageLandWidthAndHeight(){
        mLiveViewPagerLayout.requestLayout();
    }

    public void setTouchDown(float x) {
        mRawX = x;
    }

    /**
     * A release within 20 px horizontally of the press counts as a tap, and only in landscape.
     * Larger moves are left to the pager as swipes.
     */
    public void setTouchUp(float pointX,float pointY) {
        if(Math.abs(pointX-mRawX)<20 && isOrientationLand()) {
            if (mLiveViewMenuLandLayout.isShown()) {
                Rect frameProgressbar = new Rect();
                Rect frameBottom = new Rect();
                Rect frameBottom2 = new Rect();
                mSnapshotRecordLayout.getHitRect(frameBottom2);
                mPlayModeLayout.getHitRect(frameProgressbar);
                mLiveMenuBottomLand.getHitRect(frameBottom);
                //Status bar height
                int hight = AppUtil.getStatusBarHeight(getActivity());
                int h=(int) (pointY -hight);
                if(h<0){
                    h=0;
                }
                // Taps inside any of the three tool bars keep the menu open. Taps anywhere else
                // hide it.
                if (frameBottom.contains((int) pointX, h) || frameProgressbar.contains((int) pointX, h)
                        || frameBottom2.contains((int) pointX, h)) {

                } else {
                    mLiveViewMenuLandLayout.setVisibility(View.GONE);
                }
            }else {
                mLiveViewMenuLandLayout.setVisibility(View.VISIBLE);
                // Message 179 is queued 5 seconds after the landscape menu is shown.
                mHandler.sendEmptyMessageDelayed(179, 5000);

            }
        }
    }

    private void initHeadListener() {
        mHead = (HeadLayout) parentView.findViewById(R.id.live_head);
        mHead.setTitle(R.string.home, R.string.title_menu_live, 0,
                R.drawable.titlebar_select_dev);
        mHead.mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAllChannel();
            }
        });
        mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reside menu is looked up on first use and then cached. The host activity
                // must be a MainActivity.
                if(resideMenu==null){
                    resideMenu=((MainActivity)getActivity()).getResideMenu();
                }
                resideMenu.setmHandler(mLiveHandler);
                resideMenu.openMenu(R.drawable.menu_live);
                // Opening the side menu also shuts any active two-way talk.
                closeDualTalker();
            }
        });
    }

    private void initPageView() {
        mLiveViewPager = new VideoViewerLayoutGroup(getActivity(), mPlayVideoDataList,mHandler);
        mLiveViewPager.setLiveActivity(true);
        mLiveViewPager.setAdapter(mDragGridViewAdapter);
        mLiveViewPager.setOnDragMultiViewListener(onDragMultiViewListener);

        mIndicator = new IconPageIndicator(getActivity());
        mIndicator.setViewPager(mLiveViewPager);
        mIndicator.notifyDataSetChanged();
        mIndicator.setOnPageChangeListener(new LivePageChangeListener());
        mLiveViewPager.setCurrentItem(0);

        mLiveViewPageIndicatorLayout = (LinearLayout) parentView.findViewById(R.id.indicator_layout);
        mLiveViewPageIndicatorLayout.addView((View) mIndicator);
    }

    /**
     * Each dependency is fetched only while its field is null, so repeat calls change nothing. The
     * data updater is attached to the device instance fetched in the block above.
     */
    private void initDevice() {
        if (mDevManager == null) {
            mDevManager = DevicesManager.getInstance(getActivity());
            mDevManager.setPlayHandler(mLiveHandler);
        }
        if (mScDevice == null) {
            mScDevice = SCDevice.getInstance();
            mScDevice.init();
        }
        if (mTimerTaskManager == null) {
            mTimerTaskManager = TimerTaskManager.getInstance();
        }
        if (mDataUpdater == null) {
            mDataUpdater = DataUpdater.getInstance();
            mScDevice.setDataUpdater(mDataUpdater);
        }
        if (mDBhelper == null) {
            mDBhelper = DBhelper.getInstance(getActivity());
        }
        if (mLayoutEffectManager == null) {
            mLayoutEffectManager = new LayoutEffectManager();
            mLayoutEffectManager.init(mLiveHandler, getActivity());
        }
    }

    /**
     * Plays the device named in playVideoBundle at most once. A missing or empty name returns and
     * keeps the bundle. Otherwise the bundle is cleared after replaying it as result code 4 with
     * channel 0.
     */
    public void playVideoForDeviceLogined() {
        if (playVideoBundle != null) {
            String name = playVideoBundle.getString("name");
            if (name == null || name.equalsIgnoreCase("")) {
                return;
            } else {
                cleanSharedPreferences();

                //获取查看选择的设备
                Intent intent = new Intent();
                Bundle data = new Bundle();
                data.putString("devicename", name);
                data.putInt("channel", 0);
                intent.putExtras(data);
                onActivityResult(4, 4, intent);
                playVideoBundle = null;
                isLiveToStop=false;
            }
        }
    }

    /**
     * Picks the grid size for a channel count. Counts 0 to 4 give 4 views, anything above 4 gives
     * 9 (7 gives 9), and negative counts fall back to 4.
     */
    private int getPageViews(int count) {
        int views = 4;

        if (0 <= count && count <= 4) {
            views = 4;
        } else if (4 < count && count <= 6) {
            views = 9;
        } else if (6 < count && count <= 8) {
            views = 9;
        } else if (8 < count && count <= 9) {
            views = 9;
        } else if (count > 9) {
            views = 9;
        }

        return views;
    }

    /**
     * Rebuilds the toolbar from scratch on every call, so the button list is cleared first.
     */
    private void initPlayTool() {
        toolLayoutsList.clear();
        mLiveMenuBottomLand = (LinearLayout) parentView.findViewById(R.id.liveview_menu_bottom_land);
        mLiveToolBar = (LinearLayout) parentView.findViewById(R.id.livetool_layout);
        mLiveTooLBarLayout = (LinearLayout) parentView.findViewById(R.id.live_tool_bar);
        mLivePlayStopBtn = (Button) parentView.findViewById(R.id.liveplaystop);
        mLivePlayStopBtn.setVisibility(View.GONE);
        mLivePlayStopAllBtn = (Button) parentView.findViewById(R.id.liveplaystopall);
        mLivePlaySoundBtn = (Button) parentView.findViewById(R.id.liveplaysound);
        mLivePlayScreenBtn = (Button) parentView.findViewById(R.id.videosizebtn);

        mLiveSnapshotBtn = (Button) parentView.findViewById(R.id.liveplaysnapshot);
        mLivePlayRecordBtn = (Button) parentView.findViewById(R.id.liveplaysrecord);

        mLiveListBtn = (Button) parentView.findViewById(R.id.liveplaylist);
        mLivePlayCloudBtn = (Button) parentView.findViewById(R.id.liveplaycloud);
        mLivePlayTypeBtn = (Button) parentView.findViewById(R.id.playtype);
        mLiveFavoriteBtn = (Button) parentView.findViewById(R.id.favorite);
        mLiveDualTalkBtn = (Button) parentView.findViewById(R.id.livedualtalk);

        mToolArrowLeftBtn = (Button) parentView.findViewById(R.id.device_arrow_left_btn);
        mToolArrowRightBtn = (Button) parentView.findViewById(R.id.device_arrow_right_btn);

        mCloudLayout = (LinearLayout) parentView.findViewById(R.id.liveplay_cloudtool);

        mToolBarLayout = (LinearLayout) parentView.findViewById(R.id.toolbar_layout);
        mLiveScreenLayout = (LinearLayout) parentView.findViewById(R.id.live_screen_tool_layout);
        // Insertion order is toolbar order. Landscape puts the list button first, and portrait
        // puts the screen-size button last.
        if (isOrientationLand()) {
            toolLayoutsList.add(mLiveListBtn);

        }
        toolLayoutsList.add(mLiveSnapshotBtn);
        toolLayoutsList.add(mLivePlayRecordBtn);
        toolLayoutsList.add(mLiveDualTalkBtn);
        toolLayoutsList.add(mLivePlayCloudBtn);
        toolLayoutsList.add(mLivePlayTypeBtn);
        toolLayoutsList.add(mLivePlayStopAllBtn);
        toolLayoutsList.add(mLivePlaySoundBtn);
        if (isOrientationPort()) {
            toolLayoutsList.add(mLivePlayScreenBtn);
        }
        mLiveTooLBarLayout.removeAllViews();
        int playToolBarSize = toolLayoutsList.size();
        if (isOrientationPort()) {
            viewList.clear();
            mToolBarViewPager=new ViewPager(getActivity());
            // Replace the pager's scroller to change the page switch animation
            try {
                Field mScroller;
                mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
                FixedScroller scroller = new FixedScroller(mToolBarViewPager.getContext(),
                        sInterpolator);
                mScroller.set(mToolBarViewPager, scroller);
            } catch (NoSuchFieldException e) {
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            }
            ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            LinearLayout pageOne=new LinearLayout(getActivity());
            pageOne.setLayoutParams(layoutParams);
            LinearLayout pageTwo=new LinearLayout(getActivity());
            pageTwo.setLayoutParams(layoutParams);
            viewList.add(pageOne);
            viewList.add(pageTwo);
            // Page one takes the first five buttons, so the list must hold at least five. Both
            // orientations add eight: seven shared buttons plus the list button (landscape) or the
            // screen button (portrait).
            for (int i = 0; i < 5; i++) {
                Button buttonIcon = (Button) toolLayoutsList.get(i);
                buttonIcon.setVisibility(View.VISIBLE);
                pageOne.addView(buttonIcon);
            }
            if (playToolBarSize > 5) {
                mToolArrowRightBtn.setVisibility(View.VISIBLE);
                pageOne.addView(mToolArrowRightBtn);
            }
            if (playToolBarSize > 5) {
                mToolArrowLeftBtn.setVisibility(View.VISIBLE);
                pageTwo.addView(mToolArrowLeftBtn);

                for (int i = 5; i < playToolBarSize; i++) {
                    Button buttonIcon = (Button) toolLayoutsList.get(i);
                    buttonIcon.setVisibility(View.VISIBLE);
                    pageTwo.addView(buttonIcon);
                }
                // Fill the rest of the second page with empty spacers
                int remainingSize=playToolBarSize-5;
                if(remainingSize>0){
                    for (int i = 0; i < 5-remainingSize; i++) {
                        LinearLayout vLayout=new LinearLayout(getActivity());
                        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1.0f);
                        vLayout.setLayoutParams(params);
                        pageTwo.addView(vLayout);
                    }
                }
            }
            // The pages are their own keys, so isViewFromObject compares identity. The default
            // item position is POSITION_UNCHANGED, so editing viewList later does not rebuild the
            // pages.
            PagerAdapter pagerAdapter=new PagerAdapter() {

                @Override
                public boolean isViewFromObject(View arg0, Object arg1) {
                    return arg0 == arg1;
                }

                @Override
                public int getCount() {
                    return viewList.size();
                }

                @Override
                public void destroyItem(ViewGroup container, int position,
                        Object object) {
                    container.removeView(viewList.get(position));
                }

                @Override
                public int getItemPosition(Object object) {
                    return super.getItemPosition(object);
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    container.addView(viewList.get(position));
                    return viewList.get(position);
                }
            };
            mToolBarViewPager.setAdapter(pagerAdapter);
            mLiveTooLBarLayout.addView(mToolBarViewPager);
        } else {
            mLiveTooLBarLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < playToolBarSize; i++) {
                Button buttonIcon = (Button) toolLayoutsList.get(i);
                buttonIcon.setVisibility(View.VISIBLE);
                mLiveTooLBarLayout.addView(buttonIcon);
            }
        }
        mLiveTooLBarLayout.requestLayout();
        mMsgText = (TextView) parentView.findViewById(R.id.liveplay_msg_textview);

        // Every toolbar button shares one listener, which has to tell them apart by the clicked
        // view.
        mLivePlayStopBtn.setOnClickListener(toolBarBtnonClickListener);
        mLivePlayStopAllBtn.setOnClickListener(toolBarBtnonClickListener);
        mLiveSnapshotBtn.setOnClickListener(toolBarBtnonClickListener);
        mLivePlayScreenBtn.setOnClickListener(toolBarBtnonClickListener);
        mLivePlayRecordBtn.setOnClickListener(toolBarBtnonClickListener);
        mLiveListBtn.setOnClickListener(toolBarBtnonClickListener);
        mLivePlayCloudBtn.setOnClickListener(toolBarBtnonClickListener);
        mLivePlayTypeBtn.setOnClickListener(toolBarBtnonClickListener);
        mLiveFavoriteBtn.setOnClickListener(toolBarBtnonClickListener);
        mLiveDualTalkBtn.setOnClickListener(toolBarBtnonClickListener);

        // The arrow buttons get listeners only in portrait, the only orientation that places them.
        if (isOrientationPort()) {
            mToolArrowLeftBtn.setOnClickListener(toolBarBtnonClickListener);
            mToolArrowRightBtn.setOnClickListener(toolBarBtnonClickListener);
        }

        mLivePlaySoundBtn.setOnClickListener(toolBarBtnonClickListener);

        setButtonState();
    }

}
