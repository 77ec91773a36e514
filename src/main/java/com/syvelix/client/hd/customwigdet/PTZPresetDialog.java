/*
 * Lets the user pick a three-digit preset number on three digit pickers and then set, call or
 * delete that preset through PlayVideoViewerManager. onValueChange adjusts the pickers' shown
 * ranges so the number stays between 001 and 255. It then posts message 189, and the handler
 * refreshes the buttons from chnCruiseTime, the per-point byte array taken from setmPresetData. A
 * successful set or delete writes that array and refreshes the buttons at once.
 * setLiveVideoViewerManager must be called before any button is clicked, because the manager field
 * has no default in this class.
 */
package com.syvelix.client.hd.customwigdet;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.ButtonIconText;
import com.syvelix.client.R;
import com.syvelix.client.customwidget.NumberPickerView;
import com.syvelix.client.hd.activity.LiveFragment;
import com.syvelix.client.hd.mediamanager.PlayVideoViewerManager;
import com.syvelix.client.util.AppUtil;
import com.syvelix.client.viewdata.PTZPresetData;

public class PTZPresetDialog extends RelativeLayout implements
		NumberPickerView.OnValueChangeListener, View.OnTouchListener {
	private PlayVideoViewerManager mLiveVideoViewerManager;
	private ButtonIconText mSetBtn;

	private ButtonIconText mCallBtn;
	private ButtonIcon mDelBtn;
	private NumberPickerView numberPicker0;
	private NumberPickerView numberPicker1;
	private NumberPickerView numberPicker2;
	private PTZPresetData mPresetData;
	private Handler mHandler;
    /**
     * Indexed by point - 1, so preset 1 is index 0; 0 marks an empty point and a set writes 0x03.
     * It stays null until setmPresetData gets non-null data, and while it is null set and delete
     * skip the local state update.
     */
    private byte[] chnCruiseTime;

	/**
	 * Each branch rebuilds the point by joining the three digits as text and passes a mode to
	 * operatePrePoint: 1 set, 2 call, 3 delete. For example pickers 0, 4, 7 give "047", which
	 * parses to 47. Every click first resets LiveFragment.ptzRecLen.
	 */
	View.OnClickListener ptzOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			LiveFragment.ptzRecLen=0;
			if (v.getId() == R.id.full_ptzset_set) {
				if (mLiveVideoViewerManager.checkChannelAuthorizedInPTZ()) {
					String pointStr = String.valueOf(numberPicker0.getValue())
							+ String.valueOf(numberPicker1.getValue())
							+ String.valueOf(numberPicker2.getValue());
					if (pointStr.length() != 0) {
						boolean isNum = AppUtil.checkStrIsNum(pointStr);
						if (isNum) {
							int point = Integer.parseInt(pointStr);
							int ret=mLiveVideoViewerManager.operatePrePoint(v.getId(),
									1, point, 0);
							// A -1 return leaves local state and buttons untouched; otherwise
							// point 47 writes chnCruiseTime[46] = 0x03, which disables set and
							// enables call and delete.
							if (ret!=-1&&chnCruiseTime != null) {
								chnCruiseTime[point - 1] = 0x03;
								setPtzPresetBtnStatus(chnCruiseTime[point - 1]);
							}
						}

					}
				}
			} else if (v.getId() == R.id.full_ptzset_call) {
				if (mLiveVideoViewerManager.checkChannelAuthorizedInPTZ()) {
					String pointStr = String.valueOf(numberPicker0.getValue())
							+ String.valueOf(numberPicker1.getValue())
							+ String.valueOf(numberPicker2.getValue());
					if (pointStr.length() != 0) {
						boolean isNum = AppUtil.checkStrIsNum(pointStr);

						if (isNum) {
							int point = Integer.parseInt(pointStr);
							// Calling a preset does not change what is stored, so the buttons are
							// not refreshed.
							mLiveVideoViewerManager.operatePrePoint(v.getId(),
									2, point, 0);
						}
					}
				}
			} else if (v.getId() == R.id.full_ptzset_del) {
				if (mLiveVideoViewerManager.checkChannelAuthorizedInPTZ()) {
					String pointStr = String.valueOf(numberPicker0.getValue())
							+ String.valueOf(numberPicker1.getValue())
							+ String.valueOf(numberPicker2.getValue());
					if (pointStr.length() != 0) {
						boolean isNum = AppUtil.checkStrIsNum(pointStr);
						if (isNum) {
							int point = Integer.parseInt(pointStr);
							int ret=mLiveVideoViewerManager.operatePrePoint(v.getId(),
									3, point, 0);
							if (ret!=-1&&chnCruiseTime != null) {
								// Clearing the entry to 0 re-enables set and disables call and
								// delete for this point.
								chnCruiseTime[point - 1] = 0;
								setPtzPresetBtnStatus(chnCruiseTime[point - 1]);
							}
						}
					}
				}
			}
		}
	};

	public PTZPresetDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.live_ptz_preset, this, true);
		initView();
	}

	private void initView() {
		mSetBtn = (ButtonIconText) findViewById(R.id.full_ptzset_set);
		mCallBtn = (ButtonIconText) findViewById(R.id.full_ptzset_call);
		mDelBtn = (ButtonIcon) findViewById(R.id.full_ptzset_del);

		numberPicker0 = (NumberPickerView) findViewById(R.id.full_numberPicker0);
		numberPicker1 = (NumberPickerView) findViewById(R.id.full_numberPicker1);
		numberPicker2 = (NumberPickerView) findViewById(R.id.full_numberPicker2);
		// Picker0 is the hundreds digit, limited to 0..2; together with the limits in
		// onValueChange this keeps the number at most 255.
		numberPicker0.setMinValue(0);
		numberPicker0.setMaxValue(2);
		// Picker2 starts at 1 so that the first composed point is not 000 when the other two
		// pickers read 0.
		numberPicker2.setPickedIndexRelativeToRaw(1);
		numberPicker0.setOnValueChangedListener(this);
		numberPicker1.setOnValueChangedListener(this);
		numberPicker2.setOnValueChangedListener(this);
		mSetBtn.setOnClickListener(ptzOnClickListener);
		mCallBtn.setOnClickListener(ptzOnClickListener);
		mDelBtn.setOnClickListener(ptzOnClickListener);
		numberPicker0.setOnTouchListener(this);
		numberPicker1.setOnTouchListener(this);
		numberPicker2.setOnTouchListener(this);
		setOnTouchListener(this);
		// Created on the constructing thread; onValueChange sends 189 to it, so the button refresh
		// runs as a later message after the picker adjustments.
		mHandler=new PresetDilogHandler();
	}

	public void setLiveVideoViewerManager(
			PlayVideoViewerManager liveVideoViewerManager) {
		this.mLiveVideoViewerManager = liveVideoViewerManager;
	}

	@Override
	public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
		int numberPickerValue0 = numberPicker0.getValue();
		int numberPickerValue1 = numberPicker1.getValue();
		int numberPickerValue2 = numberPicker2.getValue();
		switch (picker.getId()) {
		case R.id.full_numberPicker0:
			if (newVal == 2) {
				numberPicker1.setMinAndMaxShowIndex(0, 5, true);
				numberPicker2.setMinAndMaxShowIndex(0, 9, true);
				if (numberPickerValue1 >= 5) {
					numberPicker1.setPickedIndexRelativeToRaw(5);
					if (numberPickerValue2 > 5) {
						numberPicker2.setMinAndMaxShowIndex(0, 5, true);
						numberPicker2.setPickedIndexRelativeToRaw(5);
					} else {
						numberPicker2
								.setPickedIndexRelativeToRaw(numberPickerValue2);
					}
				} else {
					numberPicker1.setPickedIndexRelativeToRaw(numberPickerValue1);
					numberPicker2.setPickedIndexRelativeToRaw(numberPickerValue2);
				}
			} else if (newVal == 0) {
				// With tens 0, a units digit of 0 would make 000, so it is moved to 1; for example
				// 2,0,0 with hundreds changed to 0 becomes 0,0,1.
				if (numberPickerValue1 == 0) {
					numberPicker1.setMinAndMaxShowIndex(0, 9, true);
					numberPicker1.setPickedIndexRelativeToRaw(numberPickerValue1);
					numberPicker2.setMinAndMaxShowIndex(1, 9, true);
					if (numberPickerValue2 == 0) {
						numberPicker2.setPickedIndexRelativeToRaw(1);
					} else {
						numberPicker2.setPickedIndexRelativeToRaw(numberPickerValue2);
					}
				} else if (numberPickerValue1 != 0) {
					numberPicker1.setMinAndMaxShowIndex(0, 9, true);
					numberPicker2.setMinAndMaxShowIndex(0, 9, true);
					numberPicker1.setPickedIndexRelativeToRaw(numberPickerValue1);
					numberPicker2.setPickedIndexRelativeToRaw(numberPickerValue2);
				}
			} else if (newVal == 1) {
				numberPicker1.setMinAndMaxShowIndex(0, 9, true);
				numberPicker2.setMinAndMaxShowIndex(0, 9, true);
				numberPicker1.setPickedIndexRelativeToRaw(numberPickerValue1);
				numberPicker2.setPickedIndexRelativeToRaw(numberPickerValue2);
			}
			break;
		case R.id.full_numberPicker1:
			// When tens changes, hundreds 0 with tens 0 lifts the units minimum to 1. Hundreds 2
			// with tens 5 caps units at 5, so 2,4,9 becomes 2,5,5. Any other pair restores the
			// full 0..9 units range.
			if (numberPickerValue0 == 0 && newVal == 0) {
				numberPicker2.setMinAndMaxShowIndex(1, 9, true);
			} else if (numberPickerValue0 == 2 && newVal == 5) {
				numberPicker2.setMinAndMaxShowIndex(0, 5, true);
				if (numberPickerValue2 > 5) {
					numberPicker2.setPickedIndexRelativeToRaw(5);
				} else {
					numberPicker2.setPickedIndexRelativeToRaw(numberPickerValue2);
				}
			} else {
				numberPicker2.setMinAndMaxShowIndex(0, 9, true);
				numberPicker2.setPickedIndexRelativeToRaw(numberPickerValue2);
			}
			break;
		case R.id.full_numberPicker2:
			// A units change re-applies the same caps; other digit combinations leave picker2's
			// range as it is.
			if (numberPickerValue0 == 2 && numberPickerValue1 == 5) {
				numberPicker2.setMinAndMaxShowIndex(0, 5, true);
				if (numberPickerValue2 > 5) {
					numberPicker2.setPickedIndexRelativeToRaw(5);
				} else {
					numberPicker2.setPickedIndexRelativeToRaw(numberPickerValue2);
				}
			} else if (numberPickerValue0 == 0 && numberPickerValue1 == 0) {
				numberPicker2.setMinAndMaxShowIndex(1, 9, true);
				if (numberPickerValue2 == 0) {
					numberPicker2.setPickedIndexRelativeToRaw(1);
				} else {
					numberPicker2.setPickedIndexRelativeToRaw(numberPickerValue2);
				}
			}
			break;
		default:
			break;
		}
		// 189 is the only message the handler acts on.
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
	 * Applies the range limits before picking the values, so each value lands inside its new
	 * range. For example (2,5,3) limits tens to 0..5 and units to 0..5, then picks 2, 5, 3. For
	 * hundreds 0 with tens 0 only the units minimum is raised; other combinations keep the current
	 * ranges.
	 */
	public void setNumberPickerValue(int numberPickerValue0,
			int numberPickerValue1, int numberPickerValue2) {
		if (numberPickerValue0 == 2) {
			numberPicker1.setMinAndMaxShowIndex(0, 5, true);
			numberPicker2.setMinAndMaxShowIndex(0, numberPickerValue1 == 5 ? 5 : 9, true);
		} else if (numberPickerValue0 == 0 && numberPickerValue1 == 0) {
			numberPicker2.setMinAndMaxShowIndex(1, 9, true);
		}
		numberPicker0.setPickedIndexRelativeToRaw(numberPickerValue0);
		numberPicker1.setPickedIndexRelativeToRaw(numberPickerValue1);
		numberPicker2.setPickedIndexRelativeToRaw(numberPickerValue2);

	}

	public PTZPresetData getmPresetData() {
		return mPresetData;
	}

	/**
	 * Null data leaves the previous chnCruiseTime in place.
	 */
	public void setmPresetData(PTZPresetData mPresetData) {
		this.mPresetData = mPresetData;
		if (mPresetData != null) {
			chnCruiseTime = mPresetData.getChnCruiseTime();
		}
	}

	/**
	 * Rebuilds the point the same way the click handler does and reads its byte; any non-zero
	 * byte, such as 0x03, counts as a stored preset. Nothing changes when chnCruiseTime is null or
	 * point - 1 is outside 0..256.
	 */
	public void setPtzPresetBtnStatus() {
		String pointStr = String.valueOf(numberPicker0.getValue())
				+ String.valueOf(numberPicker1.getValue())
				+ String.valueOf(numberPicker2.getValue());
		if (pointStr.length() != 0) {
			boolean isNum = AppUtil.checkStrIsNum(pointStr);

			if (isNum) {
				int point = Integer.parseInt(pointStr);
				if (chnCruiseTime != null && point - 1 >= 0 && point - 1 <= 256) {
					int flag = chnCruiseTime[point - 1];
					if (flag == 0) {
						mSetBtn.setAlpha(1.0f);
						mSetBtn.setEnabled(true);
						mCallBtn.setAlpha(0.5f);
						mCallBtn.setEnabled(false);
						mDelBtn.setAlpha(0.5f);
						mDelBtn.setEnabled(false);
					} else {
						mSetBtn.setAlpha(0.5f);
						mSetBtn.setEnabled(false);
						mCallBtn.setAlpha(1.0f);
						mCallBtn.setEnabled(true);
						mDelBtn.setAlpha(1.0f);
						mDelBtn.setEnabled(true);
					}
				}
			}
		}
	}

	// flag 0: only set is enabled; otherwise call and delete are enabled
	public void setPtzPresetBtnStatus(int flag) {
		if (flag == 0) {
			mSetBtn.setAlpha(1.0f);
			mSetBtn.setEnabled(true);
			mCallBtn.setAlpha(0.5f);
			mCallBtn.setEnabled(false);
			mDelBtn.setAlpha(0.5f);
			mDelBtn.setEnabled(false);
		} else {
			mSetBtn.setAlpha(0.5f);
			mSetBtn.setEnabled(false);
			mCallBtn.setAlpha(1.0f);
			mCallBtn.setEnabled(true);
			mDelBtn.setAlpha(1.0f);
			mDelBtn.setEnabled(true);
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		LiveFragment.ptzRecLen = 0;
		return false;
	}

	class PresetDilogHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 189:
				setPtzPresetBtnStatus();
				break;
			default:
				break;
			}
		}
		
	}
}
