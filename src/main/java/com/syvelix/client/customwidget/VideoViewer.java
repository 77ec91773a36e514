/*
 * A video tile that inflates R.layout.videoviewer and holds an OpenGL surface, an information bar,
 * a countdown text, action buttons and a detached loading spinner. AppUtil.isTable selects a phone
 * or tablet set of child views, and each later use of a one-device view sits behind the same
 * isTable test. The tile moves through four states: loadingRefresh shows the spinner; playRefresh
 * removes it but keeps the surface hidden; draw shows the surface and renders a frame; stopRefresh
 * returns to an idle background with buttons. isPause pairs the surface's onPause and onResume
 * calls across all of these.
 */
package com.syvelix.client.customwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonIcon;
import com.syvelix.client.R;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.util.AppUtil;

public class VideoViewer extends LinearLayout {

  private static final String TAG = VideoViewer.class.getSimpleName(); 

  private OpenGLSurfaceView mGLView = null;    
  private LinearLayout.LayoutParams inLayoutParam = null;
  private LinearLayout.LayoutParams outLayoutParam = null;
  /**
   * True only while addProgress has attached loadingProgressBar; removeProgress clears it.
   */
  private boolean isShowProgressBar = false;
  /**
   * Records whether mGLView.onPause was the last lifecycle call, so every pause and resume below
   * is guarded and the two alternate rather than repeat.
   */
  private boolean isPause = false;
  /**
   * Created in the constructor and bound to mCountTimer there; a timer set through
   * setmCountDownTimer is stored without that binding.
   */
  private CustomCountDownTimer mCountDownTimer;
  private Context mContext;
  /**
   * Assigned only on tablets; null on phones.
   */
  private LinearLayout viewBackgroundLayout = null;  //for pad
  private String mChannlInfo = "";
  private String mStreamType = "";
  private TextView mInformationBar;
  private ButtonIcon mLivePlusImageBtn;
  private ButtonIcon mLiveReplayImageBtn;
  private ButtonIcon mLiveRefreshBtn;
  private boolean isLiveActivity;
  private LinearLayout showLivePlusLayout = null;
  private TextView mCountTimer;
  /**
   * Inflated with no parent, so it stays detached until addProgress attaches it to a parent that
   * depends on the device type.
   */
  private LinearLayout loadingProgressBar = null;
  /**
   * Assigned only on tablets, where it is passed to addView; null on phones.
   */
  private ViewGroup.LayoutParams loadingProgressBarLayoutParam = null; 
  private TextView channelTextView;
  private DevicesManager mDevicesManager;

  @SuppressLint("NewApi")
  public VideoViewer(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext =  context;
    if(mDevicesManager == null)
      mDevicesManager = DevicesManager.getInstance(context);
    // attachToRoot is true, so the inflated views become children of this layout and the
    // findViewById calls below can find them.
    LayoutInflater.from(context).inflate(R.layout.videoviewer, this, true);
    // Two separate objects: outLayoutParam has a popup size written into it, while inLayoutParam
    // stays fill-parent, so switching back restores the full size.
    outLayoutParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    inLayoutParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    videoSelectBg = (CustomRelativeLayout) findViewById(R.id.video_select_bg);
    mGLView = (OpenGLSurfaceView) findViewById(R.id.video_view);
    mGLView.setBackgroundResource(R.color.transparent);
    // Starts hidden; only setGLSurfaceView and draw make it visible.
    mGLView.setVisibility(View.GONE);
    mViewerStatusBarLayout = (LinearLayout)findViewById(R.id.viewer_status_bar);
    mInformationBar = (TextView)findViewById(R.id.video_view_informationbar);
    mLiveRefreshBtn = (ButtonIcon)findViewById(R.id.live_refresh_btn);
    mCountTimer = (TextView)findViewById(R.id.count_timer);
    mCountDownTimer = new CustomCountDownTimer(mContext);
    mCountDownTimer.setCountDownText(mCountTimer);

    // Phone branch. The plus, replay and show-plus views are assigned only here, and the
    // background layout and channel text only in the tablet branch.
    if(!AppUtil.isTable){
      mLivePlusImageBtn = (ButtonIcon)findViewById(R.id.live_plus_btn);
      mLiveReplayImageBtn = (ButtonIcon)findViewById(R.id.live_replay_btn);
      showLivePlusLayout = (LinearLayout)findViewById(R.id.show_live_plus_btn); 
      loadingProgressBar = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.progress, null);
      showLivePlusLayout.setVisibility(View.VISIBLE);
      mLiveReplayImageBtn.setVisibility(View.GONE);
      mLiveRefreshBtn.setVisibility(View.GONE);
    }else{
      viewBackgroundLayout = (LinearLayout) findViewById(R.id.videoview_bg);
      channelTextView = (TextView)findViewById(R.id.channel_info);
      loadingProgressBar = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.circle_progress, null);
      loadingProgressBarLayoutParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
      channelTextView.setVisibility(View.GONE);
      mCountTimer.setVisibility(View.GONE);
      mLiveRefreshBtn.setVisibility(View.GONE);
    }
  }

  public VideoViewer(Context context) {
    this(context,null);
  }

  /**
   * With isPopup true, setBgWidthHeight(320, 240, true) sizes the background to 320x240. With
   * false, width and height are ignored and fill-parent is restored. Phones resize videoSelectBg
   * and tablets resize viewBackgroundLayout.
   */
  public void setBgWidthHeight(int width,int height,boolean isPopup){
    if(isPopup){
      outLayoutParam.width = width;
      outLayoutParam.height = height;
      if(!AppUtil.isTable)
        videoSelectBg.setLayoutParams(outLayoutParam);
      else
        viewBackgroundLayout.setLayoutParams(outLayoutParam);
    }else{
      if(!AppUtil.isTable)
        videoSelectBg.setLayoutParams(inLayoutParam);
      else
        viewBackgroundLayout.setLayoutParams(inLayoutParam);
    }
  }


  /**
   * The flag is inverted: true (default colour) clears the selection, and false selects.
   */
  public void setBgColor(boolean isDefaultBGColor){
    if(isDefaultBGColor){
      videoSelectBg.setSelect(false);
    }else{
      videoSelectBg.setSelect(true);
    }
  }

  /**
   * Makes the surface visible and resumes it if it was paused, then sets its clear flag and points
   * it at dvrId/ch.
   */
  private void setGLSurfaceView(int dvrId, int ch, boolean isClean){
    if(mGLView != null){// onResume undoes an earlier onPause
      mGLView.setVisibility(View.VISIBLE);
      if(isPause){
        isPause = false;
        mGLView.onResume();
      }
      mGLView.setClearFlag(isClean);
      mGLView.setRenderDevice(dvrId, ch);
    }
  }

  public boolean isShowProgressBar() {
    return isShowProgressBar;
  }

  /**
   * A non-null parent means the spinner is already attached; adding a view that has a parent
   * throws in Android, so repeated calls return early.
   */
  private void addProgress(){
    if(loadingProgressBar == null || loadingProgressBar.getParent() != null)
      return;

    if(!AppUtil.isTable)
      showLivePlusLayout.addView(loadingProgressBar);
    else
      videoSelectBg.addView(loadingProgressBar,loadingProgressBarLayoutParam);
    isShowProgressBar = true;
  }

  /**
   * Mirrors addProgress: a spinner that is not attached is left alone, so calling this twice is
   * harmless.
   */
  private void removeProgress(){
    if(loadingProgressBar == null || loadingProgressBar.getParent() == null)
      return;

    if(!AppUtil.isTable)
      showLivePlusLayout.removeView(loadingProgressBar);
    else
      videoSelectBg.removeView(loadingProgressBar);
    isShowProgressBar = false;
  }

  /**
   * Loading state. The surface is first bound to the device/channel with clearing on, which
   * briefly shows and resumes it, then paused and hidden while the spinner is shown.
   */
  public void loadingRefresh(int dvrId, int ch, String channelInfo){
    videoSelectBg.setBGColor(false);
    setBgWidthHeight(0, 0, false);

    if(!AppUtil.isTable){
      mLiveRefreshBtn.setVisibility(View.GONE);
      mLivePlusImageBtn.setVisibility(View.GONE);
      mLiveReplayImageBtn.setVisibility(View.GONE);
      showLivePlusLayout.setVisibility(View.VISIBLE);
      mCountTimer.setText("");
    }else{
      channelTextView.setVisibility(View.VISIBLE);
      channelTextView.setText(channelInfo);
      mLiveRefreshBtn.setVisibility(View.GONE);
      mCountTimer.setText("");
      mCountTimer.setVisibility(View.VISIBLE);
    }

    // -1 in either id skips rebinding the surface; the pause, hide and spinner steps still run.
    if(dvrId != -1 && ch != -1)
      setGLSurfaceView(dvrId, ch, true);

    // The isPause guard keeps onPause from being called twice in a row.
    if(!isPause){
      isPause = true;
      mGLView.onPause();
    }

    mGLView.setVisibility(View.GONE);
    addProgress();
  }

  /**
   * Playing state. The surface is bound without clearing but kept paused and hidden, and the
   * spinner is removed; the picture appears only when draw() runs.
   */
  public void playRefresh(int dvrId, int ch, String channelInfo){
    videoSelectBg.setBGColor(false);

    if(!AppUtil.isTable){
      showLivePlusLayout.setVisibility(View.GONE);
      mCountTimer.setVisibility(View.VISIBLE);
    }else{
      channelTextView.setVisibility(View.VISIBLE);
      mCountTimer.setVisibility(View.VISIBLE);
      channelTextView.setText(channelInfo);
      mLiveRefreshBtn.setVisibility(View.GONE);
    }
    if(dvrId != -1 && ch != -1)
      setGLSurfaceView(dvrId, ch, false);
    if(!isPause){
      isPause = true;
      mGLView.onPause();
    }
    mGLView.setVisibility(View.GONE);
    removeProgress();
  }

  /**
   * Idle state after a stream stops. On phones, isRelayMode shows the refresh button in place of
   * the plus and replay buttons; on tablets it only toggles refresh.
   */
  public void stopRefresh(int dvrId, int ch, boolean isRelayMode){
    videoSelectBg.setBGColor(false);
    if(dvrId != -1 && ch != -1)
      setGLSurfaceView(dvrId, ch, true);
    removeProgress();
    if(!isPause){
      isPause = true;
      mGLView.onPause();
    }
    mGLView.setVisibility(View.GONE);
    if(mInformationBar != null)
      mInformationBar.setText("");

    if(!AppUtil.isTable){
      showLivePlusLayout.setVisibility(View.VISIBLE);
      mCountTimer.setVisibility(View.GONE);

      if(isRelayMode){
        mLivePlusImageBtn.setVisibility(View.GONE);
        mLiveReplayImageBtn.setVisibility(View.GONE);
        mLiveRefreshBtn.setVisibility(View.VISIBLE);
      }else{
        mLiveReplayImageBtn.setVisibility(View.VISIBLE);
        mLiveRefreshBtn.setVisibility(View.GONE);
      }
    }else{
      if(isRelayMode)
        mLiveRefreshBtn.setVisibility(View.VISIBLE);
      else
        mLiveRefreshBtn.setVisibility(View.GONE);
      channelTextView.setVisibility(View.GONE);
      mCountTimer.setVisibility(View.GONE);
      channelTextView.setText("");      
    }
    // Runs last because on phones it sets the plus button's visibility from isLiveActivity,
    // overriding the branch above.
    setPlayBg();
  }

  public ButtonIcon getmLivePlusImageBtn() {
    return mLivePlusImageBtn;
  }

  public ButtonIcon getmLiveReplayImageBtn() {
    return mLiveReplayImageBtn;
  }

  public LinearLayout getShowLivePlusLayout() {
    return showLivePlusLayout;
  }

  public ButtonIcon getmLiveRefreshBtn() {
    return mLiveRefreshBtn;
  }

  /**
   * Renders one frame. It clears the loading look, shows the surface and resumes it only if
   * paused, so back-to-back calls just call DrawFrame.
   */
  public void draw(){
    videoSelectBg.setBGColor(false);
    removeProgress();
    if(mGLView != null){
      mGLView.setVisibility(View.VISIBLE);
      if(isPause){
        isPause = false;
        mGLView.onResume();
      }
      mGLView.DrawFrame();
    }
  }

  public OpenGLSurfaceView getGLView(){
    return mGLView;
  }

  public TextView getInformationBar() {
    return mInformationBar;
  }

  public TextView getmCountTimer() {
    return mCountTimer;
  }

  public void setmCountDownTimer(CustomCountDownTimer mCountDownTimer) {
    this.mCountDownTimer = mCountDownTimer;
  }

  public CountDownTimer getmCountDownTimer() {
    return mCountDownTimer;
  }

  /**
   * Like the three-argument version, but it hides the refresh button and countdown on both device
   * types and changes the plus button only through setPlayBg.
   */
  public void stopRefresh(int dvrId, int ch){
    videoSelectBg.setBGColor(false);
    if(dvrId != -1 && ch != -1)
      setGLSurfaceView(dvrId, ch, true);
    removeProgress();
    if(!isPause){
      isPause = true;
      mGLView.onPause();
    }
    mGLView.setVisibility(View.GONE);
    mLiveRefreshBtn.setVisibility(View.GONE);
    mCountTimer.setVisibility(View.GONE);
    if(!AppUtil.isTable){
      showLivePlusLayout.setVisibility(View.VISIBLE);
      mInformationBar.setText("");
    }else{
      channelTextView.setVisibility(View.GONE);
      channelTextView.setText("");
    }
    setPlayBg();
  }

  public boolean isLiveActivity() {
    return isLiveActivity;
  }

  /**
   * Read by setPlayBg, so it must be set before a stopRefresh call to take effect.
   */
  public void setLiveActivity(boolean isLiveActivity) {
    this.isLiveActivity = isLiveActivity;
  }

  /**
   * On phones outside the live screen, it shows the plus button with the common_playwindow_bg
   * background; inside it, the plus button is hidden and bg1 is used. Tablets always use bg1.
   */
  public void setPlayBg(){
    if(!AppUtil.isTable){
      if(!isLiveActivity){
        mLivePlusImageBtn.setVisibility(View.VISIBLE);
        setBackgroundResource(R.drawable.common_playwindow_bg);
      }else{
        mLivePlusImageBtn.setVisibility(View.GONE);
        setBackgroundResource(R.drawable.common_playwindow_bg1);
      }
    }else{
      setBackgroundResource(R.drawable.common_playwindow_bg1);
    }
  }


  /**
   * Found in both device branches; every state method resets its background colour, and on tablets
   * the spinner is attached to it.
   */
  private CustomRelativeLayout videoSelectBg;
  private LinearLayout mViewerStatusBarLayout;
}
