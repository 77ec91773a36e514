/*
 * Hosts one VideoViewer inside an inflated layout and manages the controls laid over it, in one of
 * two arrangements chosen by AppUtil.isTable at construction: a RelativeLayout with a pan-tilt
 * arrow overlay and an operation button, or a FrameLayout with a picture view, a replay button and
 * an arrow container. pushVideoViewer attaches the viewer and its overlays to the active
 * container, and popVideoViewer detaches them so a later push can add them again. User actions are
 * not handled here; they are forwarded as Message objects to the Handler set through setmHandler,
 * and with no handler they are dropped. While an arrow is held, its listener also narrows the
 * visible arrows to that one and tracks PTZButtonUp. Grid position and page indexes are only
 * stored for callers.
 */
package com.syvelix.client.customwidget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.DualTalkButtonFloatText;
import com.syvelix.client.R;
import com.syvelix.client.util.AppUtil;

public class VideoViewerLayout extends FrameLayout
{

    /**
     * Log tag built from the simple class name.
     */
    private static final String TAG = VideoViewerLayout.class.getSimpleName();

    /**
     * Public so callers can read it directly; starts as the viewer inflated from the layout and is
     * replaced by pushVideoViewer(VideoViewer).
     */
    public VideoViewer videoViewer = null;

    /**
     * Container for the non-isTable arrangement; stays null when AppUtil.isTable is true.
     */
    public RelativeLayout mVideoLayout = null;

    /**
     * Container for the isTable arrangement, looked up by the same id as mVideoLayout but cast to
     * FrameLayout; stays null otherwise.
     */
    public FrameLayout mFrameLayout = null;

    /**
     * Set in both arrangements, but found by a different id in each.
     */
    private DualTalkButtonFloatText mDualTalkBtn;

    // 手机手动播放的模式
    private ButtonIcon mOperationBtn;

    /**
     * Only set in the isTable arrangement; null otherwise.
     */
    private ButtonIcon mReplayBtn;

    private Context mContext;

    /**
     * Full-size params shared by the viewer and the arrow overlay in the non-isTable arrangement.
     */
    private RelativeLayout.LayoutParams layoutParam;

    /**
     * Full-size params reused for the viewer, picture, replay button and arrow container in the
     * isTable arrangement.
     */
    private FrameLayout.LayoutParams tableLayoutParam;

    /**
     * Wrap-content params used only for the dual talk button in the isTable arrangement.
     */
    private FrameLayout.LayoutParams talkTableLayoutParam;

    private RelativeLayout mArrowLayout;

    /**
     * Receiver of every forwarded event; null until setmHandler is called.
     */
    private Handler mHandler;

    private PTZArrowListener mPTZArrowListener;

    /**
     * Arrow overlay, rebuilt by initPTZArrowLayout; null in the isTable arrangement.
     */
    private RelativeLayout mPTZArrowTooLayout;

    private RepeatingImageButton arrowupBtn;

    private RepeatingImageButton arrowdownBtn;

    private RepeatingImageButton arrowleftBtn;

    private RepeatingImageButton arrowleftupBtn;

    private RepeatingImageButton arrowrightBtn;

    private RepeatingImageButton arrowleftdownBtn;

    private RepeatingImageButton arrowrightdownBtn;

    private RepeatingImageButton arrowrightupBtn;

    /**
     * Only set in the isTable arrangement.
     */
    private ImageView showImageView = null;

    /**
     * Position and page fields are stored for callers and never read inside this class.
     */
    private int startRow;

    private int startCol;

    private int pageIndex;

    private int oldPageIndex;

    /**
     * False while an arrow is held and true after it is released; false before any arrow event.
     */
    private boolean PTZButtonUp;

    public VideoViewerLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Inflating with attachToRoot true makes the layout's views children of this one, so the
        // findViewById calls below can reach them.
        LayoutInflater
                .from(context).inflate(R.layout.videoviewer_layout, this, true);
        mContext = context;

        videoViewer = (VideoViewer) findViewById(R.id.videoviewer_layout);

        // The flag is read once here, and later methods branch on it again, expecting the fields
        // of the matching branch to be set.
        if (!AppUtil.isTable)
        {
            mVideoLayout = (RelativeLayout) findViewById(R.id.vlayout_framelayout);
            // 屏幕自适应
            layoutParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // The listener and layoutParam must exist before initPTZArrowLayout, which applies
            // both.
            mPTZArrowListener = new PTZArrowListener();
            initPTZArrowLayout();
            mDualTalkBtn = (DualTalkButtonFloatText) findViewById(R.id.dual_talker_btn);
            mOperationBtn = (ButtonIcon) findViewById(R.id.operation_btn);
            mOperationBtn.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Without a handler the click does nothing.
                    if (mHandler != null)
                    {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 153;
                        // The plus button's tag must hold an Integer; a null tag would fail when
                        // unboxed.
                        msg.arg1 = (Integer) getVideoViewer()
                                .getmLivePlusImageBtn().getTag();
                        mHandler.sendMessage(msg);
                    }
                }
            });
        }
        else
        {
            mFrameLayout = (FrameLayout) findViewById(R.id.vlayout_framelayout);
            // Here the arrow container comes from the inflated layout instead of being built in
            // code as in the other branch.
            setmArrowLayout((RelativeLayout) findViewById(R.id.arrow_all_container));
            tableLayoutParam = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            talkTableLayoutParam = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // Two-pixel left and top margins, in pixels.
            talkTableLayoutParam.setMargins(2, 2, 0, 0);
            showImageView = (ImageView) findViewById(R.id.show_image);
            mDualTalkBtn = (DualTalkButtonFloatText) findViewById(R.id.dualtalking_note_layout);
            mReplayBtn = (ButtonIcon) findViewById(R.id.replay_btn);
            // Initial background; setPlayBg can switch it later.
            videoViewer
                    .setBackgroundResource(R.drawable.common_playwindow_bg1);
        }
    }

    public VideoViewerLayout(Context context)
    {
        // Chains to the main constructor with no attributes.
        this(context, null);
    }

    public void setPlayBg(Boolean isLiveActivity)
    {
        Log.e(TAG, "===============setPlayBg=");
        // A null isLiveActivity would fail when unboxed. The non-live path also forces the replay
        // button hidden, while the live path leaves the replay button's visibility as it is.
        if (!isLiveActivity)
        {
            videoViewer.getmLiveReplayImageBtn().setVisibility(View.GONE);
            videoViewer.getmLivePlusImageBtn().setVisibility(View.VISIBLE);
            videoViewer.setBackgroundResource(R.drawable.common_playwindow_bg);
        }
        else
        {
            videoViewer
                    .setBackgroundResource(R.drawable.common_playwindow_bg1);
            videoViewer.getmLivePlusImageBtn().setVisibility(View.GONE);
        }
    }

    /**
     * 上下左右控制云台
     */
    public void initPTZArrowLayout()
    {
        // Removing the previous overlay keeps repeated calls from stacking several overlays;
        // mVideoLayout must exist, so this only works in the non-isTable arrangement.
        if (mPTZArrowTooLayout != null)
        {
            mVideoLayout.removeView(mPTZArrowTooLayout);
        }
        mPTZArrowTooLayout = new PTZArrowToolLayout(mContext);
        mPTZArrowTooLayout.setLayoutParams(layoutParam);
        // Starts hidden; showPTZArrowTool or setPTZBtnisVisible(1) reveals it.
        mPTZArrowTooLayout.setVisibility(View.GONE);
        mVideoLayout.addView(mPTZArrowTooLayout);
        // The arrows are looked up after the overlay is added, so the search also covers the new
        // overlay's children.
        arrowupBtn = (RepeatingImageButton) findViewById(R.id.ptzarrowup_btn);
        arrowupBtn.setRepeatListener(mPTZArrowListener);
        arrowdownBtn = (RepeatingImageButton) findViewById(R.id.ptzarrowdown_btn);
        arrowdownBtn.setRepeatListener(mPTZArrowListener);
        arrowleftBtn = (RepeatingImageButton) findViewById(R.id.ptzarrowleft_btn);
        arrowleftBtn.setRepeatListener(mPTZArrowListener);
        arrowrightBtn = (RepeatingImageButton) findViewById(R.id.ptzarrowright_btn);
        arrowrightBtn.setRepeatListener(mPTZArrowListener);
        arrowleftupBtn = (RepeatingImageButton) findViewById(R.id.ptzarrowleftup_btn);
        arrowleftupBtn.setRepeatListener(mPTZArrowListener);
        arrowrightupBtn = (RepeatingImageButton) findViewById(R.id.ptzarrowrightup_btn);
        arrowrightupBtn.setRepeatListener(mPTZArrowListener);
        arrowleftdownBtn = (RepeatingImageButton) findViewById(R.id.ptzarrowleftdown_btn);
        arrowleftdownBtn.setRepeatListener(mPTZArrowListener);
        arrowrightdownBtn = (RepeatingImageButton) findViewById(R.id.ptzarrowrightdown_btn);
        arrowrightdownBtn.setRepeatListener(mPTZArrowListener);
    }

    /**
     * 隐藏云台控制
     */
    public void hidePTZArrowTool()
    {
        // Works only where the overlay exists, in the non-isTable arrangement.
        mPTZArrowTooLayout.setVisibility(View.GONE);
    }

    public void showPTZArrowTool()
    {
        mPTZArrowTooLayout.setVisibility(View.VISIBLE);
    }

    public void setmHandler(Handler mHandler)
    {
        // Any handler given here receives every later operation click and arrow event.
        this.mHandler = mHandler;
    }

    public void setBgColor(boolean isDefaultBGColor)
    {
        videoViewer.setBgColor(isDefaultBGColor);
    }

    public void pushVideoViewer()
    {
        // A viewer that already has a parent is left alone, so a second push without a pop does
        // nothing.
        if (videoViewer != null && videoViewer.getParent() == null)
        {
            if (!AppUtil.isTable)
            {
                // Resets the viewer's background size to zero with the flag false, while
                // setPopVideoViewer passes a real size with true.
                videoViewer.setBgWidthHeight(0, 0, false);
                // The viewer is added first, so the overlays added after it are drawn on top.
                mVideoLayout.addView(videoViewer, layoutParam);
                mVideoLayout.addView(mPTZArrowTooLayout);
                mVideoLayout.addView(mOperationBtn);
                mVideoLayout.addView(mDualTalkBtn);
            }
            else
            {
                // Same order here: the viewer is at the bottom and the arrow container ends up
                // topmost.
                mFrameLayout.addView(videoViewer, tableLayoutParam);
                mFrameLayout.addView(showImageView, tableLayoutParam);
                mFrameLayout.addView(mDualTalkBtn, talkTableLayoutParam);
                mFrameLayout.addView(mReplayBtn, tableLayoutParam);
                mFrameLayout.addView(mArrowLayout, tableLayoutParam);
            }
        }
    }

    public void pushVideoViewer(VideoViewer vv)
    {
        // If vv still has a parent, the held viewer is not replaced.
        if (vv != null && vv.getParent() == null)
        {
            // From here callers of getVideoViewer and the pop and draw methods work with vv;
            // unlike the no-argument push, the background size is not reset.
            videoViewer = vv;
            if (!AppUtil.isTable)
            {
                mVideoLayout.addView(vv, layoutParam);
                mVideoLayout.addView(mPTZArrowTooLayout);
                mVideoLayout.addView(mOperationBtn);
                mVideoLayout.addView(mDualTalkBtn);
            }
            else
            {
                mFrameLayout.addView(vv, tableLayoutParam);
                mFrameLayout.addView(showImageView, tableLayoutParam);
                mFrameLayout.addView(mDualTalkBtn, talkTableLayoutParam);
                mFrameLayout.addView(mReplayBtn, tableLayoutParam);
                mFrameLayout.addView(mArrowLayout, tableLayoutParam);
            }
        }
    }

    public void setPopVideoViewer(int width, int height)
    {
        // Forwards the size with the flag true to the viewer.
        videoViewer.setBgWidthHeight(width, height, true);
    }

    public void popVideoViewer()
    {
        // Removes the same views that push adds; ViewGroup.removeView on a view that is not a
        // child leaves the container unchanged.
        if (!AppUtil.isTable)
        {
            mVideoLayout.removeView(videoViewer);
            mVideoLayout.removeView(mPTZArrowTooLayout);
            mVideoLayout.removeView(mOperationBtn);
            mVideoLayout.removeView(mDualTalkBtn);
        }
        else
        {
            mFrameLayout.removeView(videoViewer);
            mFrameLayout.removeView(showImageView);
            mFrameLayout.removeView(mDualTalkBtn);
            mFrameLayout.removeView(mReplayBtn);
            mFrameLayout.removeView(mArrowLayout);
        }
    }

    public VideoViewer getVideoViewer()
    {
        return videoViewer;
    }

    public void videoViewerDraw()
    {
        // Draws only while the viewer is attached to some parent.
        if (videoViewer != null && videoViewer.getParent() != null)
        {
            videoViewer.draw();
        }
    }

    public ButtonIcon getmOperationBtn()
    {
        return mOperationBtn;
    }

    public RepeatingImageButton getarrowupBtn()
    {
        return arrowupBtn;
    }

    public RepeatingImageButton getarrowdownBtn()
    {
        return arrowdownBtn;
    }

    public RepeatingImageButton getarrowleftBtn()
    {
        return arrowleftBtn;
    }

    public RepeatingImageButton getarrowleftupBtn()
    {
        return arrowleftupBtn;
    }

    public RepeatingImageButton getarrowrightupBtn()
    {
        return arrowrightupBtn;
    }

    public RepeatingImageButton getarrowleftdownBtn()
    {
        return arrowleftdownBtn;
    }

    public RepeatingImageButton getarrowrightdownBtn()
    {
        return arrowrightdownBtn;
    }

    public RepeatingImageButton getarrowrightBtn()
    {
        return arrowrightBtn;
    }

    public DualTalkButtonFloatText getmDualTalkBtn()
    {
        return mDualTalkBtn;
    }

    public ImageView getShowImageView()
    {
        return showImageView;
    }

    public void hideImage()
    {
        // Only usable in the isTable arrangement, where the picture view exists.
        showImageView.setVisibility(View.GONE);
    }

    public void showImage()
    {
        showImageView.setVisibility(View.VISIBLE);
    }

    public void hideDualTalkBtn()
    {
        // The dual talk button exists in both arrangements.
        mDualTalkBtn.setVisibility(View.GONE);
    }

    public void showDualTalkBtn()
    {
        mDualTalkBtn.setVisibility(View.VISIBLE);
    }

    public int getStartRow()
    {
        return startRow;
    }

    public void setStartRow(int startRow)
    {
        this.startRow = startRow;
    }

    public int getStartCol()
    {
        return startCol;
    }

    public void setStartCol(int startCol)
    {
        this.startCol = startCol;
    }

    public int getPageIndex()
    {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex)
    {
        this.pageIndex = pageIndex;
    }

    public int getOldPageIndex()
    {
        return oldPageIndex;
    }

    public void setOldPageIndex(int oldPageIndex)
    {
        this.oldPageIndex = oldPageIndex;
    }

    public ButtonIcon getmReplayBtn()
    {
        return mReplayBtn;
    }

    public void setPTZBtnisVisible(int state)
    {
        // State 1 shows the overlay and all eight arrows, undoing the single-arrow view set while
        // one was held; 0 and other values change nothing.
        if (state == 0)
        {
        }
        else if (state == 1)
        {
            showPTZArrowTool();
            arrowupBtn.setVisibility(View.VISIBLE);
            arrowdownBtn.setVisibility(View.VISIBLE);
            arrowleftBtn.setVisibility(View.VISIBLE);
            arrowleftupBtn.setVisibility(View.VISIBLE);
            arrowrightBtn.setVisibility(View.VISIBLE);
            arrowrightupBtn.setVisibility(View.VISIBLE);
            arrowleftdownBtn.setVisibility(View.VISIBLE);
            arrowrightdownBtn.setVisibility(View.VISIBLE);
        }
    }

    public boolean isPTZButtonUp()
    {
        return PTZButtonUp;
    }

    public void setPTZButtonUp(boolean pTZButtonUp)
    {
        // Also set by the arrow listener on every press and release.
        PTZButtonUp = pTZButtonUp;
    }

    public RelativeLayout getmArrowLayout()
    {
        // In the non-isTable arrangement this stays null unless a caller sets it.
        return mArrowLayout;
    }

    public void setmArrowLayout(RelativeLayout mArrowLayout)
    {
        this.mArrowLayout = mArrowLayout;
    }

    /**
     * Registered on all eight arrows; each event's view id selects the message code and which
     * single arrow stays visible.
     */
    class PTZArrowListener implements RepeatingImageButton.RepeatListener
    {

        public void onRepeat(ImageView v, boolean isStop)
        {
            // The flag becomes arg1 of the sent message: 0 while the arrow repeats, 1 on release.
            int flag = 0;
            if (isStop)
            {
                flag = 1;
            }
            // Without a handler nothing is sent and arrow visibility is left unchanged.
            if (mHandler != null)
            {
                Message msg;
                if (v.getId() == R.id.ptzarrowup_btn)
                {// 向上
                    // Holding up sends code 112 with arg1 0 on each repeat, hides the other seven
                    // arrows and queues empty message 180 after 2000 ms; release sends 112 with
                    // arg1 1, shows all eight again and sets PTZButtonUp true.
                    msg = mHandler.obtainMessage(112,
                            flag, 0);
                    mHandler.sendMessage(msg);
                    if (isStop)
                    {
                        setPTZBtnisVisible(1);
                        PTZButtonUp = true;
                    }
                    else
                    {
                        PTZButtonUp = false;
                        // 显示可以摁住的三角形
                        arrowupBtn.setVisibility(View.VISIBLE);
                        arrowdownBtn.setVisibility(View.GONE);
                        arrowleftBtn.setVisibility(View.GONE);
                        arrowleftupBtn.setVisibility(View.GONE);
                        arrowrightBtn.setVisibility(View.GONE);
                        arrowrightupBtn.setVisibility(View.GONE);
                        arrowleftdownBtn.setVisibility(View.GONE);
                        arrowrightdownBtn.setVisibility(View.GONE);
                        mHandler.obtainMessage();
                        // Each repeat queues another delayed 180, so several can be pending while
                        // the arrow is held.
                        mHandler.sendEmptyMessageDelayed(
                                180, 2000);
                    }
                }
                else if (v.getId() == R.id.ptzarrowdown_btn)
                {// 向下
                    // Same pattern as up, with code 113, leaving only the down arrow visible while
                    // held.
                    msg = mHandler.obtainMessage(
                            113, flag, 0);
                    mHandler.sendMessage(msg);

                    if (isStop)
                    {
                        setPTZBtnisVisible(1);
                        PTZButtonUp = true;
                    }
                    else
                    {
                        PTZButtonUp = false;
                        // 显示可以摁住的三角形
                        arrowupBtn.setVisibility(View.GONE);
                        arrowdownBtn.setVisibility(View.VISIBLE);
                        arrowleftBtn.setVisibility(View.GONE);
                        arrowleftupBtn.setVisibility(View.GONE);
                        arrowrightBtn.setVisibility(View.GONE);
                        arrowrightupBtn.setVisibility(View.GONE);
                        arrowleftdownBtn.setVisibility(View.GONE);
                        arrowrightdownBtn.setVisibility(View.GONE);
                        mHandler.sendEmptyMessageDelayed(
                                180, 2000);
                    }
                }
                else if (v.getId() == R.id.ptzarrowleft_btn)
                {// 向左
                    // Same pattern with code 114, leaving only the left arrow visible.
                    msg = mHandler.obtainMessage(
                            114, flag, 0);
                    mHandler.sendMessage(msg);
                    if (isStop)
                    {
                        setPTZBtnisVisible(1);
                        PTZButtonUp = true;
                    }
                    else
                    {
                        PTZButtonUp = false;
                        // 显示可以摁住的三角形
                        arrowupBtn.setVisibility(View.GONE);
                        arrowdownBtn.setVisibility(View.GONE);
                        arrowleftBtn.setVisibility(View.VISIBLE);
                        arrowleftupBtn.setVisibility(View.GONE);
                        arrowrightBtn.setVisibility(View.GONE);
                        arrowrightupBtn.setVisibility(View.GONE);
                        arrowleftdownBtn.setVisibility(View.GONE);
                        arrowrightdownBtn.setVisibility(View.GONE);
                        mHandler.sendEmptyMessageDelayed(
                                180, 2000);
                    }
                }
                else if (v.getId() == R.id.ptzarrowright_btn)
                {// 向右
                    // Same pattern with code 115, leaving only the right arrow visible.
                    msg = mHandler.obtainMessage(
                            115, flag, 0);
                    mHandler.sendMessage(msg);
                    if (isStop)
                    {
                        setPTZBtnisVisible(1);
                        PTZButtonUp = true;
                    }
                    else
                    {
                        PTZButtonUp = false;
                        // 显示可以摁住的三角形
                        arrowupBtn.setVisibility(View.GONE);
                        arrowdownBtn.setVisibility(View.GONE);
                        arrowleftBtn.setVisibility(View.GONE);
                        arrowleftupBtn.setVisibility(View.GONE);
                        arrowrightBtn.setVisibility(View.VISIBLE);
                        arrowrightupBtn.setVisibility(View.GONE);
                        arrowleftdownBtn.setVisibility(View.GONE);
                        arrowrightdownBtn.setVisibility(View.GONE);
                        mHandler.sendEmptyMessageDelayed(
                                180, 2000);
                    }
                }
                else if (v.getId() == R.id.ptzarrowleftup_btn)
                {// 向左上方
                    // Same pattern with code 168, leaving only the left-up arrow visible.
                    msg = mHandler.obtainMessage(
                            168, flag, 0);
                    mHandler.sendMessage(msg);
                    if (isStop)
                    {
                        setPTZBtnisVisible(1);
                        PTZButtonUp = true;
                    }
                    else
                    {
                        PTZButtonUp = false;
                        // 显示可以摁住的三角形
                        arrowupBtn.setVisibility(View.GONE);
                        arrowdownBtn.setVisibility(View.GONE);
                        arrowleftBtn.setVisibility(View.GONE);
                        arrowleftupBtn.setVisibility(View.VISIBLE);
                        arrowrightBtn.setVisibility(View.GONE);
                        arrowrightupBtn.setVisibility(View.GONE);
                        arrowleftdownBtn.setVisibility(View.GONE);
                        arrowrightdownBtn.setVisibility(View.GONE);
                        mHandler.sendEmptyMessageDelayed(
                                180, 2000);
                    }
                }
                else if (v.getId() == R.id.ptzarrowrightup_btn)
                {// 向右上方
                    // Same pattern with code 169, leaving only the right-up arrow visible.
                    msg = mHandler.obtainMessage(
                            169, flag, 0);
                    mHandler.sendMessage(msg);
                    if (isStop)
                    {
                        setPTZBtnisVisible(1);
                        PTZButtonUp = true;
                    }
                    else
                    {
                        PTZButtonUp = false;
                        // 显示可以摁住的三角形
                        arrowupBtn.setVisibility(View.GONE);
                        arrowdownBtn.setVisibility(View.GONE);
                        arrowleftBtn.setVisibility(View.GONE);
                        arrowleftupBtn.setVisibility(View.GONE);
                        arrowrightBtn.setVisibility(View.GONE);
                        arrowrightupBtn.setVisibility(View.VISIBLE);
                        arrowleftdownBtn.setVisibility(View.GONE);
                        arrowrightdownBtn.setVisibility(View.GONE);
                        mHandler.sendEmptyMessageDelayed(
                                180, 2000);
                    }
                }
                else if (v.getId() == R.id.ptzarrowleftdown_btn)
                {// 向左下方
                    // Same pattern with code 170, leaving only the left-down arrow visible.
                    msg = mHandler.obtainMessage(
                            170, flag, 0);
                    mHandler.sendMessage(msg);
                    if (isStop)
                    {
                        setPTZBtnisVisible(1);
                        PTZButtonUp = true;
                    }
                    else
                    {
                        PTZButtonUp = false;
                        // 显示可以摁住的三角形
                        arrowupBtn.setVisibility(View.GONE);
                        arrowdownBtn.setVisibility(View.GONE);
                        arrowleftBtn.setVisibility(View.GONE);
                        arrowleftupBtn.setVisibility(View.GONE);
                        arrowrightBtn.setVisibility(View.GONE);
                        arrowrightupBtn.setVisibility(View.GONE);
                        arrowleftdownBtn.setVisibility(View.VISIBLE);
                        arrowrightdownBtn.setVisibility(View.GONE);
                        mHandler.sendEmptyMessageDelayed(
                                180, 2000);
                    }
                }
                else if (v.getId() == R.id.ptzarrowrightdown_btn)
                {// 向右下方
                    // Same pattern with code 171, leaving only the right-down arrow visible.
                    msg = mHandler.obtainMessage(
                            171, flag, 0);
                    mHandler.sendMessage(msg);
                    if (isStop)
                    {
                        setPTZBtnisVisible(1);
                        PTZButtonUp = true;
                    }
                    else
                    {
                        PTZButtonUp = false;
                        // 显示可以摁住的三角形
                        arrowupBtn.setVisibility(View.GONE);
                        arrowdownBtn.setVisibility(View.GONE);
                        arrowleftBtn.setVisibility(View.GONE);
                        arrowleftupBtn.setVisibility(View.GONE);
                        arrowrightBtn.setVisibility(View.GONE);
                        arrowrightupBtn.setVisibility(View.GONE);
                        arrowleftdownBtn.setVisibility(View.GONE);
                        arrowrightdownBtn.setVisibility(View.VISIBLE);
                        mHandler.sendEmptyMessageDelayed(
                                180, 2000);
                    }
                }
            }
        }
    }
}
