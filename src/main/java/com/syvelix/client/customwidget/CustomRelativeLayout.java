package com.syvelix.client.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.syvelix.client.R;

/**
 * The frame of a video window: a border in the selection colour over its content while selected.
 */
public class CustomRelativeLayout extends RelativeLayout {

	private final Paint mPaint = new Paint();
	private boolean isSelect = false;

	public CustomRelativeLayout(Context context) {
		this(context, null);
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(getResources().getColor(R.color.video_select_frame));
		mPaint.setStrokeWidth(getResources().getDimension(R.dimen.video_select_frame_width));
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
		invalidate();
	}

	/**
	 * true fills the window with the highlight colour, false leaves it clear.
	 */
	public void setBGColor(boolean isColor) {
		setBackgroundResource(isColor ? R.color.video_window_highlight : R.color.transparent);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (isSelect) {
			float half = mPaint.getStrokeWidth() / 2;
			canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mPaint);
		}
	}
}
