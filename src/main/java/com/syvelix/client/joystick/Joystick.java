package com.syvelix.client.joystick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syvelix.client.R;
import com.syvelix.client.customwidget.Intents;

/**
 * On-screen stick for full-screen PTZ. A touch reports onDown, each move reports onDrag with the
 * angle (degrees in (-180, 180], 0 = right, 90 = up) and the offset from the centre (0..1 of the
 * radius), and the release reports onUp and posts ACTION_STOP_PTZ_ROTATE (192) to the handler.
 */
public class Joystick extends View {
	private JoystickListener mListener;
	private Handler mHandler;
	/** Knob position relative to the centre. */
	private float mKnobX;
	private float mKnobY;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Joystick(Context context) {
		this(context, null);
	}

	public Joystick(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setJoystickListener(JoystickListener listener, Handler handler) {
		mListener = listener;
		mHandler = handler;
	}

	private float knobRadius() {
		return Math.min(getWidth(), getHeight()) / 6f;
	}

	/** How far the knob's centre may move from the view's centre. */
	private float travelRadius() {
		return Math.min(getWidth(), getHeight()) / 2f - knobRadius();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (mListener != null) {
				mListener.onDown();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - getWidth() / 2f;
			float dy = event.getY() - getHeight() / 2f;
			float distance = (float) Math.hypot(dx, dy);
			float radius = travelRadius();
			if (radius <= 0) {
				break;
			}
			float scale = distance > radius ? radius / distance : 1f;
			mKnobX = dx * scale;
			mKnobY = dy * scale;
			invalidate();
			if (mListener != null) {
				// Screen y grows downwards, so it is negated to make up positive.
				float degrees = (float) Math.toDegrees(Math.atan2(-dy, dx));
				if (degrees == -180f) {
					// -0 from a level drag to the left: the range is (-180, 180].
					degrees = 180f;
				}
				mListener.onDrag(degrees, Math.min(distance, radius) / radius);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mKnobX = 0;
			mKnobY = 0;
			invalidate();
			if (mListener != null) {
				mListener.onUp();
			}
			if (mHandler != null) {
				mHandler.sendEmptyMessage(Intents.ACTION_STOP_PTZ_ROTATE);
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mPaint.setColor(getResources().getColor(R.color.joystick_base));
		canvas.drawCircle(cx, cy, Math.min(cx, cy), mPaint);
		mPaint.setColor(getResources().getColor(R.color.joystick_knob));
		canvas.drawCircle(cx + mKnobX, cy + mKnobY, knobRadius(), mPaint);
	}
}
