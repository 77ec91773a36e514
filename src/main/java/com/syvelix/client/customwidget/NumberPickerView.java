/*
 * Wheel picker whose user-made value changes go to one OnValueChangeListener. The base class calls
 * notifyValueChange only after a drag, fling or tap changes the value.
 */
package com.syvelix.client.customwidget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Vertical wheel picker used from layouts (PTZ preset digits, playback year and month).
 */
public class NumberPickerView extends NumberPickerBase {

	public interface OnValueChangeListener {
		void onValueChange(NumberPickerView picker, int oldVal, int newVal);
	}

	private OnValueChangeListener mListener;

	public NumberPickerView(Context context) {
		this(context, null);
	}

	public NumberPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A later call replaces the listener, and null stops notifications.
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
