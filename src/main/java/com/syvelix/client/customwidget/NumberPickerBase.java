package com.syvelix.client.customwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.syvelix.client.R;

/**
 * Body shared by NumberPickerView and NumberPickerView_Vertical: a vertical wheel showing the picked
 * value between its neighbours. The raw list runs from minValue (raw index 0) to maxValue, so the
 * value is the picked raw index + minValue; without min/max set it is the digits 0..9.
 * setMinAndMaxShowIndex narrows the raw indexes that can be picked. Only a drag, fling or tap by
 * the user reports a change to the listener; the setters do not.
 */
abstract class NumberPickerBase extends View {
	private static final int SHOW_COUNT = 3;
	/** A fling moves the wheel as far as its speed would carry it in this time. */
	private static final float FLING_SECONDS = 0.2f;

	private int mMinValue = 0;
	private int mMaxValue = 9;
	private int mMinShowIndex = 0;
	private int mMaxShowIndex = 9;
	private int mPickedIndex = 0;
	/** Optional texts for the raw indexes (layout attribute displayedValues). */
	private CharSequence[] mDisplayedValues;

	/** How far, in pixels, the wheel stands from the picked item; positive shows higher indexes. */
	private float mOffset;
	private float mDownY;
	private float mDownOffset;
	private boolean mDragged;
	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMinFling;
	private final int mMaxFling;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	NumberPickerBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPickerView);
			mDisplayedValues = a.getTextArray(R.styleable.NumberPickerView_displayedValues);
			a.recycle();
		}
		mScroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFling = vc.getScaledMinimumFlingVelocity();
		mMaxFling = vc.getScaledMaximumFlingVelocity();
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** Tells the subclass's own listener that the user moved the value. */
	abstract void notifyValueChange(int oldVal, int newVal);

	public void setMinValue(int minValue) {
		mMinValue = minValue;
		resetShowIndex();
	}

	public void setMaxValue(int maxValue) {
		mMaxValue = maxValue;
		resetShowIndex();
	}

	private void resetShowIndex() {
		mMinShowIndex = 0;
		mMaxShowIndex = Math.max(0, mMaxValue - mMinValue);
		setPickedIndexRelativeToRaw(mPickedIndex);
	}

	/** Only raw indexes min..max can be picked; a pick outside them moves to the nearer end. */
	public void setMinAndMaxShowIndex(int minShowIndex, int maxShowIndex, boolean needRefresh) {
		int last = Math.max(0, mMaxValue - mMinValue);
		mMinShowIndex = Math.max(0, Math.min(minShowIndex, last));
		mMaxShowIndex = Math.max(mMinShowIndex, Math.min(maxShowIndex, last));
		mPickedIndex = clampIndex(mPickedIndex);
		if (needRefresh) {
			mScroller.forceFinished(true);
			mOffset = 0;
			invalidate();
		}
	}

	public void setPickedIndexRelativeToRaw(int pickedIndex) {
		mPickedIndex = clampIndex(pickedIndex);
		mScroller.forceFinished(true);
		mOffset = 0;
		invalidate();
	}

	public void setValue(int value) {
		setPickedIndexRelativeToRaw(value - mMinValue);
	}

	public int getValue() {
		return mPickedIndex + mMinValue;
	}

	private int clampIndex(int index) {
		return Math.max(mMinShowIndex, Math.min(index, mMaxShowIndex));
	}

	private float itemHeight() {
		return (float) getHeight() / SHOW_COUNT;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
				resolveSize((int) (SHOW_COUNT * 40 * density), heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getHeight() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float h = itemHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mDownY = event.getY();
			mDownOffset = mOffset;
			mDragged = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getY() - mDownY) > mTouchSlop) {
				mDragged = true;
			}
			if (mDragged) {
				float pos = clampPos(mPickedIndex * h + mDownOffset + mDownY - event.getY());
				mOffset = pos - mPickedIndex * h;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float travel = 0;
			if (mDragged) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
				float velocity = mVelocityTracker.getYVelocity();
				if (Math.abs(velocity) > mMinFling) {
					travel = -velocity * FLING_SECONDS;
				}
			} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				// A tap on a neighbour row picks that row.
				travel = event.getY() - getHeight() / 2f;
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			settle(travel);
			break;
		default:
			break;
		}
		return true;
	}

	private float clampPos(float pos) {
		float h = itemHeight();
		return Math.max(mMinShowIndex * h, Math.min(pos, mMaxShowIndex * h));
	}

	/** Picks the row nearest to where the wheel would stop and lets the wheel run there. */
	private void settle(float travel) {
		float h = itemHeight();
		float pos = mPickedIndex * h + mOffset;
		int target = clampIndex(Math.round(clampPos(pos + travel) / h));
		int oldVal = getValue();
		mPickedIndex = target;
		mOffset = pos - target * h;
		mScroller.startScroll(0, (int) mOffset, 0, -(int) mOffset, 250);
		invalidate();
		if (getValue() != oldVal) {
			notifyValueChange(oldVal, getValue());
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			mOffset = mScroller.getCurrY();
			invalidate();
		}
	}

	private String textAt(int index) {
		if (mDisplayedValues != null && index < mDisplayedValues.length) {
			return mDisplayedValues[index].toString();
		}
		return String.valueOf(index + mMinValue);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = itemHeight();
		if (h <= 0) {
			return;
		}
		float cy = getHeight() / 2f;
		float pos = mPickedIndex * h + mOffset;
		mPaint.setColor(getResources().getColor(R.color.number_picker_divider));
		canvas.drawLine(0, cy - h / 2, getWidth(), cy - h / 2, mPaint);
		canvas.drawLine(0, cy + h / 2, getWidth(), cy + h / 2, mPaint);
		int first = Math.max(mMinShowIndex, (int) Math.floor(pos / h) - SHOW_COUNT / 2 - 1);
		int last = Math.min(mMaxShowIndex, (int) Math.ceil(pos / h) + SHOW_COUNT / 2 + 1);
		for (int i = first; i <= last; i++) {
			float y = cy + i * h - pos;
			float away = Math.min(1f, Math.abs(y - cy) / h);
			mPaint.setColor(getResources().getColor(away < 0.5f
					? R.color.number_picker_picked_text : R.color.number_picker_text));
			mPaint.setTextSize(h * (0.6f - 0.2f * away));
			canvas.drawText(textAt(i), getWidth() / 2f,
					y - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
		}
	}
}
