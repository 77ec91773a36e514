package com.syvelix.client.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The video surface of a window: draws one device channel through its OpenGLRender, one frame for
 * each DrawFrame().
 */
public class OpenGLSurfaceView extends CustomTextureView {

	private OpenGLRender mRenderer;
	private boolean isConSume = false;

	public OpenGLSurfaceView(Context context) {
		this(context, null);
	}

	public OpenGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRenderer = new OpenGLRender();
		setRenderer(mRenderer);
	}

	public void setRenderDevice(int dvrId, int ch) {
		mRenderer.setRenderDevice(dvrId, ch);
	}

	/**
	 * Whether the frames to come clear the surface.
	 */
	public void setClearFlag(boolean isClear) {
		mRenderer.clearScreen = isClear;
	}

	public void DrawFrame() {
		requestRender();
	}

	/**
	 * A consuming surface keeps the touches it gets from the views behind it.
	 */
	public void setConSume(boolean isConSume) {
		this.isConSume = isConSume;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event) || isConSume;
	}

	public OpenGLRender getRenderer() {
		return mRenderer;
	}
}
