/*
 * The same wheel as NumberPickerView, but its listener receives this class. Because of that, one
 * listener instance cannot serve both picker types.
 */
package com.syvelix.client.customwidget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same wheel picker with its own listener type (phone playback year and month).
 */
public class NumberPickerView_Vertical extends NumberPickerBase {

	public interface OnValueChangeListener {
		void onValueChange(NumberPickerView_Vertical picker, int oldVal, int newVal);
	}

	private OnValueChangeListener mListener;

	public NumberPickerView_Vertical(Context context) {
		this(context, null);
	}

	public NumberPickerView_Vertical(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Holds a single listener; setting another replaces it, and null silences changes.
	 */
	public void setOnValueChangedListener(OnValueChangeListener listener) {
		mListener = listener;
	}

	@Override
	void notifyValueChange(int oldVal, int newVal) {
		if (mListener != null) {
			mListener.onValueChange(this, oldVal, newVal);
		}
	}
}
