/*
 * Draws the picture through mDrawMatrix, which applyMatrix rebuilds as mBaseMatrix (the centred
 * fit that updateBaseMatrix recomputes for each new picture or size) followed by mSuppMatrix (the
 * user's zoom and pan). The detectors' callbacks change only supp, through zoomBy or a translate,
 * and then call applyMatrix. applyMatrix also corrects supp so the picture stays over the view.
 */
package com.syvelix.client.customwidget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture zooms by pinch or double tap and pans while zoomed. disenable()
 * turns zooming off. A tap still reaches the click listener.
 */
public class PhotoView extends ImageView {

	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private boolean isZoomEnabled = true;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// This fires only once no second tap follows, so a double tap does not also click.
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// A zoomed picture goes back to the fit; a fitted one zooms to 2x around the
				// tapped point.
				if (getScale() > 1f) {
					mSuppMatrix.reset();
					applyMatrix();
				} else {
					zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (getScale() <= 1f) {
					return false;
				}
				// dx and dy are scroll distances, opposite to the finger's motion, hence the
				// negation.
				mSuppMatrix.postTranslate(-dx, -dy);
				applyMatrix();
				return true;
			}
		});
	}

	/**
	 * Turns zooming off and shows the whole picture.
	 */
	public void disenable() {
		isZoomEnabled = false;
		mSuppMatrix.reset();
		applyMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isZoomEnabled) {
			return super.onTouchEvent(event);
		}
		// Both detectors see every event, and returning true keeps the rest of the gesture coming
		// to this view.
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// While zoomed the picture pans, so the pager behind it must not swipe.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(getScale() > 1f || event.getPointerCount() > 1);
		}
		return true;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView's constructor sets a layout's picture before this class has its matrices.
		if (mBaseMatrix != null) {
			updateBaseMatrix();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		updateBaseMatrix();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		// Refits once the view has a size, since updateBaseMatrix leaves the base as identity
		// while the width is 0.
		updateBaseMatrix();
		return changed;
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		// Supp always scales both axes alike, so its x scale is the zoom relative to the fitted
		// picture.
		return mValues[Matrix.MSCALE_X];
	}

	private void zoomBy(float factor, float x, float y) {
		float scale = getScale();
		// The resulting zoom is clamped, not the factor. At zoom 3 a factor of 2 gives target 4,
		// so supp is scaled by 4/3 about the focus point.
		float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
		mSuppMatrix.postScale(target / scale, target / scale, x, y);
		applyMatrix();
	}

	/**
	 * Fits the picture into the view, centred, as the unzoomed state.
	 */
	private void updateBaseMatrix() {
		Drawable d = getDrawable();
		mBaseMatrix.reset();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	/**
	 * Keeps the zoomed picture over the view: no gap at an edge it could cover.
	 */
	private void applyMatrix() {
		Drawable d = getDrawable();
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		if (d != null) {
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mDrawMatrix.mapRect(rect);
			float dx = 0, dy = 0;
			// Each axis is handled the same way: a picture no wider than the view is centred, and
			// a wider one is pushed so that no edge leaves a gap. For example, with a view 1000
			// wide and the picture mapped to 100..2100, dx = -100 puts its left edge at 0.
			if (rect.width() <= getWidth()) {
				dx = (getWidth() - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < getWidth()) {
				dx = getWidth() - rect.right;
			}
			if (rect.height() <= getHeight()) {
				dy = (getHeight() - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < getHeight()) {
				dy = getHeight() - rect.bottom;
			}
			// The correction also goes into supp, so later zooms and pans start from the corrected
			// position.
			mSuppMatrix.postTranslate(dx, dy);
			mDrawMatrix.postTranslate(dx, dy);
		}
		setImageMatrix(mDrawMatrix);
	}
}
