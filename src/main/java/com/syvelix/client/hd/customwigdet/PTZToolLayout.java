/*
 * Provides a PTZ control panel for live video. Holding a zoom, focus, iris or direction button
 * sends direction commands through a PlayVideoViewerManager at the speed set on a slider, and
 * shows a matching arrow over the current video layout. Three number pickers compose a preset
 * number from 001 to 255. Set, Call and Delete send that number with operation codes 1, 2 and 3,
 * and chnCruiseTime, taken from the preset data, records which presets are in use so the buttons
 * can be enabled to match. Picker changes post message 189 so the handler refreshes the buttons,
 * and button releases post message 175 so it hides the arrows two seconds later.
 * setLiveVideoViewerManager must be called before any button is touched, because every listener
 * dereferences that manager.
 */
package com.syvelix.client.hd.customwigdet;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.ButtonIconText;
import com.gc.materialdesign.views.Slider;
import com.syvelix.client.R;
import com.syvelix.client.customwidget.NumberPickerView;
import com.syvelix.client.customwidget.RepeatingImageButton;
import com.syvelix.client.db.DevicesManager;
import com.syvelix.client.hd.mediamanager.PlayVideoViewerManager;
import com.syvelix.client.util.AppUtil;
import com.syvelix.client.viewdata.PTZPresetData;

import java.util.Timer;

/**
 * Implements OnValueChangeListener so all three preset digit pickers report to onValueChange.
 */
public class PTZToolLayout extends LinearLayout implements NumberPickerView.OnValueChangeListener {
	private final static String TAG = PTZToolLayout.class.getSimpleName();
	private Context mContext;
	private RepeatingImageButton mZoomDown;//调焦
	private RepeatingImageButton mZoomUp;
	private RepeatingImageButton mFocusDown;//聚焦
	private RepeatingImageButton mFocusUp;
	private RepeatingImageButton mIrisDown;//光圈
	private RepeatingImageButton mIrisUp;
	private RepeatingImageButton mRightArrow;//右
	private RepeatingImageButton mRightDownArrow;//右下
	private RepeatingImageButton mRightUpArrow;//右上
	private RepeatingImageButton mLeftArrow;//左
	private RepeatingImageButton mLeftDownArrow;//左下
	private RepeatingImageButton mLeftUpArrow;//左上
	private RepeatingImageButton mDownArrow;//下
	private RepeatingImageButton mUpArrow;//上
	private RepeatingImageButton mRevolve;//旋转

	private ImageView mArrowLeft;
	private ImageView mArrowLeftUp;
	private ImageView mArrowLeftDown;
	private ImageView mArrowRight;
	private ImageView mArrowRightUp;
	private ImageView mArrowRightDown;
	private ImageView mArrowUp;
	private ImageView mArrowDown;

	private Timer mTimer;
	private Handler mHandler;
	private Slider mSeekBar;
	private ButtonIconText mSetBtn;
	private ButtonIconText mCallBtn;
	private ButtonIcon mDelBtn;
	/**
	 * Preset data for the current channel; only its cruise-time array is used here.
	 */
	private PTZPresetData mPresetData;
	/**
	 * One flag per preset, indexed by preset number minus one: 0 means the preset is empty and any
	 * other value means it is set. A successful Set writes 3 and a successful Delete writes 0. It
	 * stays null until setmPresetData receives non-null data.
	 */
	private byte[] chnCruiseTime;

	/**
	 * Target of every PTZ command; assigned only through setLiveVideoViewerManager.
	 */
	private PlayVideoViewerManager mLiveVideoViewerManager;
	private DevicesManager mDevicesManager;

	private NumberPickerView numberPicker0;
	private NumberPickerView numberPicker1;
	private NumberPickerView numberPicker2;
	
	/**
	 * Speed passed with every direction and revolve command; it starts at 50 and follows the
	 * slider.
	 */
	private int ptzSpeed = 50;

	public PTZToolLayout(Context context) {
		this(context, null);
	}

	public PTZToolLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Inflates the panel layout into this view with attach set to true, so initView can find
		// the child views with findViewById on this layout.
		LayoutInflater.from(context).inflate(R.layout.ptz_tool_layout, this, true);
		initView();
		if (mDevicesManager == null) {
			mDevicesManager = DevicesManager.getInstance(context);
		}
	}

	/**
	 * Looks up the panel controls, attaches the shared listeners, syncs the slider with ptzSpeed
	 * and creates the handler. The arrow overlays are not found here because they live in the
	 * video viewer layout.
	 */
	private void initView(){
		mZoomDown = (RepeatingImageButton) findViewById(R.id.ptz_tool_zoom_down);
		mZoomUp = (RepeatingImageButton) findViewById(R.id.ptz_tool_zoom_up);
		mFocusDown = (RepeatingImageButton) findViewById(R.id.ptz_tool_focus_down);
		mFocusUp = (RepeatingImageButton) findViewById(R.id.ptz_tool_focus_up);
		mIrisDown = (RepeatingImageButton) findViewById(R.id.ptz_tool_iris_down);
		mIrisUp = (RepeatingImageButton) findViewById(R.id.ptz_tool_iris_up);
		mRightArrow = (RepeatingImageButton) findViewById(R.id.ptz_tool_arrow_right);
		mRightDownArrow = (RepeatingImageButton) findViewById(R.id.ptz_tool_arrow_right_down);
		mRightUpArrow = (RepeatingImageButton) findViewById(R.id.ptz_tool_arrow_right_up);
		mLeftArrow = (RepeatingImageButton) findViewById(R.id.ptz_tool_arrow_left);
		mLeftDownArrow = (RepeatingImageButton) findViewById(R.id.ptz_tool_arrow_left_down);
		mLeftUpArrow = (RepeatingImageButton) findViewById(R.id.ptz_tool_arrow_left_up);
		mDownArrow = (RepeatingImageButton) findViewById(R.id.ptz_tool_arrow_down);
		mUpArrow = (RepeatingImageButton) findViewById(R.id.ptz_tool_arrow_up);
		mRevolve = (RepeatingImageButton) findViewById(R.id.ptz_tool_revolve_imageview);
		mSeekBar = (Slider) findViewById(R.id.ptz_tool_seekbar);
		mSetBtn=(ButtonIconText) findViewById(R.id.ptzset_set);
		mCallBtn=(ButtonIconText) findViewById(R.id.ptzset_call);
		mDelBtn=(ButtonIcon) findViewById(R.id.ptzset_del);
		// One repeat listener serves all fourteen press-and-hold buttons and tells them apart by
		// view id.
		PTZCloudListener ptzCloudListener = new PTZCloudListener();
		mZoomDown.setRepeatListener(ptzCloudListener);
		mZoomUp.setRepeatListener(ptzCloudListener);
		mFocusDown.setRepeatListener(ptzCloudListener);
		mFocusUp.setRepeatListener(ptzCloudListener);
		mIrisDown.setRepeatListener(ptzCloudListener);
		mIrisUp.setRepeatListener(ptzCloudListener);
		mRightArrow.setRepeatListener(ptzCloudListener);
		mRightArrow.setRepeatListener(ptzCloudListener);
		mRightDownArrow.setRepeatListener(ptzCloudListener);
		mRightDownArrow.setRepeatListener(ptzCloudListener);
		mRightUpArrow.setRepeatListener(ptzCloudListener);
		mRightUpArrow.setRepeatListener(ptzCloudListener);
		mLeftArrow.setRepeatListener(ptzCloudListener);
		mLeftArrow.setRepeatListener(ptzCloudListener);
		mLeftDownArrow.setRepeatListener(ptzCloudListener);
		mLeftDownArrow.setRepeatListener(ptzCloudListener);
		mLeftUpArrow.setRepeatListener(ptzCloudListener);
		mLeftUpArrow.setRepeatListener(ptzCloudListener);
		mDownArrow.setRepeatListener(ptzCloudListener);
		mDownArrow.setRepeatListener(ptzCloudListener);
		mUpArrow.setRepeatListener(ptzCloudListener);
		mUpArrow.setRepeatListener(ptzCloudListener);
		// Revolve and the three preset buttons respond to single clicks rather than
		// press-and-hold.
		PTZCloudClick onClickListener = new PTZCloudClick();
		mRevolve.setOnClickListener(onClickListener);
		mSetBtn.setOnClickListener(onClickListener);
		mCallBtn.setOnClickListener(onClickListener);
		mDelBtn.setOnClickListener(onClickListener);

		// The slider starts at ptzSpeed and writes each new value straight back, so the next
		// command uses it.
		mSeekBar.setValue(ptzSpeed);
		mSeekBar.setOnValueChangedListener(new Slider.OnValueChangedListener() {
			@Override
			public void onValueChanged(int arg0) {
				ptzSpeed = arg0;
			}
		});
		
		numberPicker0=(NumberPickerView) findViewById(R.id.numberPicker0);
		numberPicker1=(NumberPickerView) findViewById(R.id.numberPicker1);
		numberPicker2=(NumberPickerView) findViewById(R.id.numberPicker2);
		// The hundreds digit is limited to 0..2; onValueChange narrows the other two digits from
		// there.
		numberPicker0.setMinValue(0);
		numberPicker0.setMaxValue(2);
		// Starts the ones digit at index 1.
		numberPicker2.setPickedIndexRelativeToRaw(1);
		numberPicker0.setOnValueChangedListener(this);
		numberPicker1.setOnValueChangedListener(this);
		numberPicker2.setOnValueChangedListener(this);
		
		// Created on the thread that builds the view, so its messages are handled on that thread's
		// looper.
		mHandler=new ArrowHandler();
	}

	/**
	 * Resolves the eight direction arrows inside the given video viewer layout. It is called on
	 * every repeat event because the current layout can change, and it must run before the show,
	 * hide or handler code touches these fields.
	 */
	private void initArrow(View ViedoViewer) {
		mArrowLeft = (ImageView) ViedoViewer.findViewById(R.id.arrow_left);
		mArrowLeftUp = (ImageView) ViedoViewer.findViewById(R.id.arrow_left_up);
		mArrowLeftDown  = (ImageView) ViedoViewer.findViewById(R.id.arrow_left_down);
		mArrowRight= (ImageView) ViedoViewer.findViewById(R.id.arrow_right);
		mArrowRightUp= (ImageView) ViedoViewer.findViewById(R.id.arrow_right_up);
		mArrowRightDown = (ImageView) ViedoViewer.findViewById(R.id.arrow_right_down);
		mArrowUp= (ImageView) ViedoViewer.findViewById(R.id.arrow_up);
		mArrowDown= (ImageView) ViedoViewer.findViewById(R.id.arrow_down);
	}

	/**
	 * Needs initArrow to have run first, or these fields are still null.
	 */
	public void hideAllArrow(){
		mArrowLeft.setVisibility(View.GONE);
		mArrowLeftUp.setVisibility(View.GONE);
		mArrowLeftDown.setVisibility(View.GONE);
		mArrowRight.setVisibility(View.GONE);
		mArrowRightUp.setVisibility(View.GONE);
		mArrowRightDown.setVisibility(View.GONE);
		mArrowUp.setVisibility(View.GONE);
		mArrowDown.setVisibility(View.GONE);
	}
	
	/**
	 * Like hideAllArrow, this needs initArrow to have run first.
	 */
	public void showAllArrow(){
		mArrowLeft.setVisibility(View.VISIBLE);
		mArrowLeftUp.setVisibility(View.VISIBLE);
		mArrowLeftDown.setVisibility(View.VISIBLE);
		mArrowRight.setVisibility(View.VISIBLE);
		mArrowRightUp.setVisibility(View.VISIBLE);
		mArrowRightDown.setVisibility(View.VISIBLE);
		mArrowUp.setVisibility(View.VISIBLE);
		mArrowDown.setVisibility(View.VISIBLE);
	}
	
	// Shows the arrow for the pressed direction; on release, all arrows are hidden after a delay
	public void setArrowViewVisible(int res,boolean isShow){
		// Only the eight direction button ids match below; zoom, focus and iris ids fall through
		// with no change.
		if(res == R.id.ptz_tool_arrow_right){
			if(isShow){
				mArrowRight.setVisibility(View.VISIBLE);
			}else{
				// The 2000 ms delay is counted from each release event, and every release of a
				// direction button queues its own message 175.
				mHandler.sendEmptyMessageDelayed(175, 2000L);
			}
		}
		if(res == R.id.ptz_tool_arrow_right_down){
			if(isShow){
				mArrowRightDown.setVisibility(View.VISIBLE);
			}else{
				mHandler.sendEmptyMessageDelayed(175, 2000L);
			}

		}
		if(res == R.id.ptz_tool_arrow_right_up){
			if(isShow){
				mArrowRightUp.setVisibility(View.VISIBLE);
			}else{
				mHandler.sendEmptyMessageDelayed(175, 2000L);
			}
		}
		if(res == R.id.ptz_tool_arrow_left){
			if(isShow){
				mArrowLeft.setVisibility(View.VISIBLE);
			}else{
				mHandler.sendEmptyMessageDelayed(175, 2000L);
			}
		}
		if(res == R.id.ptz_tool_arrow_left_down){
			if(isShow){
				mArrowLeftDown.setVisibility(View.VISIBLE);
			}else{
				mHandler.sendEmptyMessageDelayed(175, 2000L);
			}
		}
		if(res == R.id.ptz_tool_arrow_left_up){
			if(isShow){
				mArrowLeftUp.setVisibility(View.VISIBLE);
			}else{
				mHandler.sendEmptyMessageDelayed(175, 2000L);
			}
		}
		if(res == R.id.ptz_tool_arrow_down){
			if(isShow){
				mArrowDown.setVisibility(View.VISIBLE);
			}else{
				mHandler.sendEmptyMessageDelayed(175, 2000L);
			}
		}
		if(res == R.id.ptz_tool_arrow_up){
			if(isShow){
				mArrowUp.setVisibility(View.VISIBLE);
			}else{
				mHandler.sendEmptyMessageDelayed(175, 2000L);
			}
		}
	}

	/**
	 * Must be set before any control is used, because the listeners call the manager without a
	 * null check.
	 */
	public void setLiveVideoViewerManager(PlayVideoViewerManager liveVideoViewerManager) {
		mLiveVideoViewerManager = liveVideoViewerManager;
	}

	/**
	 * Handles press-and-hold events: it checks PTZ permission for the channel, refreshes the arrow
	 * overlay and sends a direction command.
	 */
	class PTZCloudListener implements RepeatingImageButton.RepeatListener
	{
		@Override
		public void onRepeat(ImageView v, boolean isClose)
		{
			// Nothing happens, not even the arrow display, unless the manager reports that the
			// channel is authorized for PTZ.
			if (mLiveVideoViewerManager.checkChannelAuthorizedInPTZ()) {
				initArrow(mLiveVideoViewerManager.getCurrVideoViewerLayout());
				// Clears any arrow left from an earlier press, so only the pressed direction can
				// be shown below.
				hideAllArrow();
				// operate is 1 when isClose is true and 0 otherwise, and it is sent as the last
				// argument of operateDirection. Example: at the default speed, a non-close event
				// on the up arrow sends (ptz_tool_arrow_up, 50, 0) and a close event sends
				// (ptz_tool_arrow_up, 50, 1).
				int operate = 0;
				if(isClose){
					operate = 1;
					setArrowViewVisible(v.getId(),false);
				}else{
					setArrowViewVisible(v.getId(),true);
				}
				// Covers all fourteen repeat buttons, so every event registered in initView
				// reaches operateDirection.
				if(v.getId() == R.id.ptz_tool_zoom_down
						|| v.getId() == R.id.ptz_tool_zoom_up
						|| v.getId() == R.id.ptz_tool_focus_down
						|| v.getId() == R.id.ptz_tool_focus_up
						|| v.getId() == R.id.ptz_tool_iris_down
						|| v.getId() == R.id.ptz_tool_iris_up
						|| v.getId() == R.id.ptz_tool_arrow_right
						|| v.getId() == R.id.ptz_tool_arrow_right_down
						|| v.getId() == R.id.ptz_tool_arrow_right_up
						|| v.getId() == R.id.ptz_tool_arrow_left
						|| v.getId() == R.id.ptz_tool_arrow_left_down
						|| v.getId() == R.id.ptz_tool_arrow_left_up
						|| v.getId() == R.id.ptz_tool_arrow_down
						|| v.getId() == R.id.ptz_tool_arrow_up
						) {
					mLiveVideoViewerManager.operateDirection(v.getId(), ptzSpeed,operate);
				}
			}
		}

	}

	/**
	 * Handles the single-click buttons: preset Set, Call and Delete, and revolve.
	 */
	class PTZCloudClick implements OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			if (v.getId() == R.id.ptzset_set) {
				if (mLiveVideoViewerManager.checkChannelAuthorizedInPTZ()) {
					// The three digits are joined as text and parsed, so digits 0, 1, 5 give
					// "015", which is preset 15.
					String value=numberPicker0.getValue()+""+numberPicker1.getValue()+""+numberPicker2.getValue();
					if(value.length()==0 || !AppUtil.checkStrIsNum(value)){
						return;
					}
					int point=Integer.parseInt(value);
					int ret = mLiveVideoViewerManager.operatePrePoint(v.getId(),1,point,0);
					// A result other than -1 is treated as success. The preset's flag is then
					// marked in use (3) and the buttons switch to Call and Delete enabled.
					// Example: preset 15 writes chnCruiseTime[14].
					if(ret != -1 && chnCruiseTime!=null){
						chnCruiseTime[point-1]=3;
						setPtzPresetBtnStatus(chnCruiseTime[point-1]);
					}
					
				}
			} else if (v.getId() == R.id.ptzset_call) {
				if (mLiveVideoViewerManager.checkChannelAuthorizedInPTZ()) {
					String value=numberPicker0.getValue()+""+numberPicker1.getValue()+""+numberPicker2.getValue();
					if(value.length()==0 || !AppUtil.checkStrIsNum(value)){
						return;
					}
					int point=Integer.parseInt(value);
					// Call sends operation code 2 and leaves chnCruiseTime and the buttons
					// unchanged.
					mLiveVideoViewerManager.operatePrePoint(v.getId(),2,point,0);
				}
			}else if (v.getId() == R.id.ptzset_del) {
				if (mLiveVideoViewerManager.checkChannelAuthorizedInPTZ()) {
					String value=numberPicker0.getValue()+""+numberPicker1.getValue()+""+numberPicker2.getValue();
					if(value.length()==0 || !AppUtil.checkStrIsNum(value)){
						return;
					}
					int point=Integer.parseInt(value);
					// Delete sends code 3. On success the flag is cleared to 0 and only Set stays
					// enabled.
					int ret = mLiveVideoViewerManager.operatePrePoint(v.getId(),3,point,0);
					if(ret != -1 && chnCruiseTime!=null){
						chnCruiseTime[point-1]=0;
						setPtzPresetBtnStatus(chnCruiseTime[point-1]);
					}
				}
			} else if (v.getId() == R.id.ptz_tool_revolve_imageview) {
				// Revolve is not checked for authorization. It sends operate 1 when the manager
				// reports auto scan on, and 0 when it reports it off.
				if(mLiveVideoViewerManager.getDirectionAutoScan()){
					mLiveVideoViewerManager.operateDirection(v.getId(),ptzSpeed,1);
				}else{
					mLiveVideoViewerManager.operateDirection(v.getId(),ptzSpeed,0);
				}
			}
		}
	}

	/**
	 * Hides the soft keyboard when the input method is active and a view in the activity has
	 * focus. The context must be an Activity because of the cast below.
	 */
	private void hideIME() {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			View view = ((Activity) mContext).getCurrentFocus();
			if (view != null) {
				IBinder mTokenBinder = view.getApplicationWindowToken();
				// Without a window token there is no window to hide the keyboard from, so the call
				// is skipped.
				if (mTokenBinder != null) {
					imm.hideSoftInputFromWindow(mTokenBinder, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}

	/**
	 * Keeps the latest progress during a drag and copies it into ptzSpeed only when the touch
	 * ends, so intermediate positions never reach ptzSpeed.
	 */
	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		int totalProgress = 0;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			ptzSpeed = totalProgress;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			totalProgress = progress;
		}
	};

	public PTZPresetData getmPresetData() {
		return mPresetData;
	}

	/**
	 * A null argument clears mPresetData but leaves chnCruiseTime holding the previous array.
	 */
	public void setmPresetData(PTZPresetData mPresetData) {
		this.mPresetData = mPresetData;
		if(mPresetData!=null){
			chnCruiseTime=mPresetData.getChnCruiseTime();
		}
	}
	
	/**
	 * Reads the picked preset number and sets the buttons from its flag. Example: digits 1, 2, 8
	 * give preset 128, so chnCruiseTime[127] is read.
	 */
	public void setPtzPresetBtnStatus(){
		String value=numberPicker0.getValue()+""+numberPicker1.getValue()+""+numberPicker2.getValue();
		if(value.length()==0 || !AppUtil.checkStrIsNum(value)){
			return;
		}
		int point=Integer.parseInt(value);
		// Indexes outside 0..256 are skipped, and nothing is refreshed until chnCruiseTime has
		// been set through setmPresetData.
		if(chnCruiseTime==null || point-1<0 || point-1 >256){
			return;
		}
		int flag=chnCruiseTime[point-1];
		// An empty preset can only be set. A used one can be called or deleted but not set again.
		if(flag==0){
			mSetBtn.setAlpha(1);
			mSetBtn.setEnabled(true);
			mCallBtn.setAlpha((float) 0.5);
			mCallBtn.setEnabled(false);
			mDelBtn.setAlpha((float) 0.5);
			mDelBtn.setEnabled(false);
		}else{
			mSetBtn.setAlpha((float) 0.5);
			mSetBtn.setEnabled(false);
			mCallBtn.setAlpha(1);
			mCallBtn.setEnabled(true);
			mDelBtn.setAlpha(1);
			mDelBtn.setEnabled(true);
		}
		
	}
	
	/**
	 * Uses the same button mapping as the no-argument version, but for a flag the caller already
	 * holds, such as the one just written after Set or Delete.
	 */
	public void setPtzPresetBtnStatus(int flag){
		if(flag==0){
			mSetBtn.setAlpha(1);
			mSetBtn.setEnabled(true);
			mCallBtn.setAlpha((float) 0.5);
			mCallBtn.setEnabled(false);
			mDelBtn.setAlpha((float) 0.5);
			mDelBtn.setEnabled(false);
		}else{
			mSetBtn.setAlpha((float) 0.5);
			mSetBtn.setEnabled(false);
			mCallBtn.setAlpha(1);
			mCallBtn.setEnabled(true);
			mDelBtn.setAlpha(1);
			mDelBtn.setEnabled(true);
		}
		
	}
	
	/**
	 * Dims to half alpha and disables all three preset buttons, whatever preset is picked.
	 */
	public void reSetPtzPresetBtnStatus(){
		mSetBtn.setAlpha((float) 0.5);
		mSetBtn.setEnabled(false);
		mCallBtn.setAlpha((float) 0.5);
		mCallBtn.setEnabled(false);
		mDelBtn.setAlpha((float) 0.5);
		mDelBtn.setEnabled(false);
	}

	// Keeps the three-digit preset number within 001..255
	@Override
	public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
		// All three digits are read before any range or pick is changed below, and the branches
		// use these saved values.
		int numberPickerValue0 =numberPicker0.getValue();
		int numberPickerValue1 =numberPicker1.getValue();
		int numberPickerValue2 =numberPicker2.getValue();
		
		switch (picker.getId()) {
		// Hundreds digit changed.
		case R.id.numberPicker0:
			// With hundreds 2 the tens digit may be at most 5. Example: digits 2, 7, 9 become 255,
			// because tens moves to 5 and ones above 5 moves to 5. Digits 2, 3, 9 stay 239,
			// because the ones digit keeps 0..9.
			if(newVal==2){
				numberPicker1.setMinAndMaxShowIndex(0, 5, true);
				numberPicker2.setMinAndMaxShowIndex(0, 9, true);
				if(numberPickerValue1>=5){
					numberPicker1.setPickedIndexRelativeToRaw(5);
					if(numberPickerValue2>5){
						numberPicker2.setMinAndMaxShowIndex(0, 5, true);
						numberPicker2.setPickedIndexRelativeToRaw(5);
					}else{
						numberPicker2.setPickedIndexRelativeToRaw(numberPickerValue2);
					}
				}else{
					numberPicker1.setPickedIndexRelativeToRaw(numberPickerValue1);
					numberPicker2.setPickedIndexRelativeToRaw(numberPickerValue2);
				}
				
			}else if(newVal==0){
				// With hundreds 0 and tens 0 the ones digit gets range 1..9 and a 0 is moved to 1,
				// so 000 becomes 001. Otherwise both lower digits get their full 0..9 range back.
				if(numberPickerValue1==0){
					numberPicker1.setMinAndMaxShowIndex(0, 9, true);
					numberPicker1.setPickedIndexRelativeToRaw(numberPickerValue1);
					numberPicker2.setMinAndMaxShowIndex(1, 9, true);
					if(numberPickerValue2==0){
						numberPicker2.setPickedIndexRelativeToRaw(1);
					}else{
						numberPicker2.setPickedIndexRelativeToRaw(numberPickerValue2);
					}
				}else if(numberPickerValue1!=0){
					numberPicker1.setMinAndMaxShowIndex(0, 9, true);
					numberPicker2.setMinAndMaxShowIndex(0, 9, true);
					numberPicker1.setPickedIndexRelativeToRaw(numberPickerValue1);
					numberPicker2.setPickedIndexRelativeToRaw(numberPickerValue2);
				}
			}else if(newVal==1){
				// Hundreds 1 removes every limit, and the lower digits keep their values.
				numberPicker1.setMinAndMaxShowIndex(0, 9, true);
				numberPicker2.setMinAndMaxShowIndex(0, 9, true);
				numberPicker1.setPickedIndexRelativeToRaw(numberPickerValue1);
				numberPicker2.setPickedIndexRelativeToRaw(numberPickerValue2);
				
			}
			break;
		// Tens digit changed: only the ones digit's range is adjusted. Tens 0 under hundreds 0
		// forbids ones 0, and tens 5 under hundreds 2 caps ones at 5, so 2, 5, 8 becomes 255.
		case R.id.numberPicker1:
			if(numberPickerValue0==0 && newVal==0){
				numberPicker2.setMinAndMaxShowIndex(1, 9, true);
			}else if(numberPickerValue0==2 && newVal==5){
				numberPicker2.setMinAndMaxShowIndex(0, 5, true);
				if(numberPickerValue2>5){
					numberPicker2.setPickedIndexRelativeToRaw(5);
				}else{
					numberPicker2.setPickedIndexRelativeToRaw(numberPickerValue2);
				}
			}else{
				numberPicker2.setMinAndMaxShowIndex(0, 9, true);
				numberPicker2.setPickedIndexRelativeToRaw(numberPickerValue2);
			}
			break;
		// Ones digit changed: the same two limits are reapplied, moving an out-of-range value to 5
		// or to 1.
		case R.id.numberPicker2:
			if(numberPickerValue0==2 && numberPickerValue1==5){
				numberPicker2.setMinAndMaxShowIndex(0, 5, true);
				if(numberPickerValue2>5){
					numberPicker2.setPickedIndexRelativeToRaw(5);
				}else{
					numberPicker2.setPickedIndexRelativeToRaw(numberPickerValue2);
				}
			}else if(numberPickerValue0==0 && numberPickerValue1==0){
				numberPicker2.setMinAndMaxShowIndex(1, 9, true);
				if(numberPickerValue2==0){
					numberPicker2.setPickedIndexRelativeToRaw(1);
				}else{
					numberPicker2.setPickedIndexRelativeToRaw(numberPickerValue2);
				}
			}
			break;
		
		default:
			break;
		}
		
		// The refresh goes through the handler as message 189 instead of a direct call, so
		// setPtzPresetBtnStatus runs later from the message queue.
		if(mHandler!=null){
			mHandler.sendEmptyMessage(189);
		}
		
	}

	public NumberPickerView getNumberPicker0() {
		return numberPicker0;
	}

	public void setNumberPicker0(NumberPickerView numberPicker0) {
		this.numberPicker0 = numberPicker0;
	}

	public NumberPickerView getNumberPicker1() {
		return numberPicker1;
	}

	public void setNumberPicker1(NumberPickerView numberPicker1) {
		this.numberPicker1 = numberPicker1;
	}

	public NumberPickerView getNumberPicker2() {
		return numberPicker2;
	}

	public void setNumberPicker2(NumberPickerView numberPicker2) {
		this.numberPicker2 = numberPicker2;
	}
	
	/**
	 * Selects a preset by its three digits, narrowing the tens and ones ranges first with the same
	 * limits as onValueChange. Example: (2, 5, 3) limits tens and ones to 0..5 and picks 253, and
	 * (0, 0, 7) limits ones to 1..9 and picks 007. Callers must pass digits inside those limits,
	 * since no value is clamped here.
	 */
	public void setNumberPickerValue(int numberPickerValue0, int numberPickerValue1, int numberPickerValue2) {
		if(numberPickerValue0==2){
			numberPicker1.setMinAndMaxShowIndex(0, 5, true);
			if(numberPickerValue1==5){
				numberPicker2.setMinAndMaxShowIndex(0, 5, true);
			}else{
				numberPicker2.setMinAndMaxShowIndex(0, 9, true);
			}
		}else if(numberPickerValue0==0 && numberPickerValue1==0){
			numberPicker2.setMinAndMaxShowIndex(1, 9, true);
		}
		
		numberPicker0.setPickedIndexRelativeToRaw(numberPickerValue0);
		numberPicker1.setPickedIndexRelativeToRaw(numberPickerValue1);
		numberPicker2.setPickedIndexRelativeToRaw(numberPickerValue2);
	}

	/**
	 * Runs on the looper of the thread that created the view. Message 175 hides the arrows and
	 * message 189 refreshes the preset buttons.
	 */
	class ArrowHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			// Sent two seconds after a direction button is released. It hides all eight arrows,
			// which initArrow must already have found.
			case 175:
				mArrowRight.setVisibility(View.GONE);
				mArrowRightDown.setVisibility(View.GONE);
				mArrowRightUp.setVisibility(View.GONE);
				mArrowLeft.setVisibility(View.GONE);
				mArrowLeftDown.setVisibility(View.GONE);
				mArrowLeftUp.setVisibility(View.GONE);
				mArrowDown.setVisibility(View.GONE);
				mArrowUp.setVisibility(View.GONE);
				break;
				
			// Sent after every picker change, so the buttons follow the newly picked preset.
			case 189:
				setPtzPresetBtnStatus();
				break;
				
			default:
				break;
			}
		}
	}
}
