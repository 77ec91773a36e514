/*
 * Runs OpenGL ES 2 drawing into this view's SurfaceTexture on a separate RenderThread. The
 * listener callbacks, which the view registers on itself, do three things: they start the thread
 * when a surface arrives, pass size changes to it, and stop and join it when the surface goes.
 * Each request sets a flag under the thread's lock and wakes it. The thread then calls
 * onSurfaceChanged if the size moved since the last frame, calls onDrawFrame, and swaps buffers.
 * Requests that arrive before the thread wakes fold into a single frame.
 */
package com.syvelix.client.customwidget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.TextureView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A TextureView that draws with OpenGL ES 2 through its Renderer on a thread of its own, one frame
 * for each requestRender(). The thread lives while the view has a SurfaceTexture, which only a
 * hardware-accelerated window gives it; without one, requests draw nothing.
 */
public class CustomTextureView extends TextureView implements TextureView.SurfaceTextureListener {

	/**
	 * All three callbacks run on the render thread with its EGL context current. onSurfaceCreated
	 * runs once, onSurfaceChanged runs before the first frame and after each resize, and
	 * onDrawFrame runs once per woken loop.
	 */
	public interface Renderer {
		void onSurfaceCreated(GL10 gl, EGLConfig config);

		void onSurfaceChanged(GL10 gl, int width, int height);

		void onDrawFrame(GL10 gl);
	}

	/**
	 * Passed in the config and context attribute lists so that both are for ES 2.
	 */
	private static final int EGL_OPENGL_ES2_BIT = 4;
	private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

	private Renderer mRenderer;
	private RenderThread mThread;
	/**
	 * Pausing keeps the thread and its EGL objects alive; it only makes requestRender drop
	 * requests until onResume.
	 */
	private boolean isPaused = false;

	public CustomTextureView(Context context) {
		this(context, null);
	}

	public CustomTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSurfaceTextureListener(this);
	}

	/**
	 * Must be set before the surface becomes available, because onSurfaceTextureAvailable starts
	 * no thread without a renderer.
	 */
	public void setRenderer(Renderer renderer) {
		mRenderer = renderer;
	}

	/**
	 * Asks for one frame. Dropped while paused or without a surface.
	 */
	public void requestRender() {
		// The field is read once, so clearing it in onSurfaceTextureDestroyed cannot null it
		// between the check and the call.
		RenderThread thread = mThread;
		if (thread != null && !isPaused) {
			thread.requestDraw();
		}
	}

	public void onPause() {
		isPaused = true;
	}

	public void onResume() {
		isPaused = false;
		requestRender();
	}

	/**
	 * A TextureView shows no background, and refuses one for apps aimed at Android 7 or later.
	 * Callers only set a transparent one, so it is left out as on older systems.
	 */
	@Override
	public void setBackgroundDrawable(Drawable background) {
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		if (mRenderer == null) {
			return;
		}
		mThread = new RenderThread(surface, width, height);
		mThread.start();
		// Asks for the first frame itself; the thread's size flag starts true, so onSurfaceChanged
		// runs first with the initial size.
		requestRender();
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		if (mThread != null) {
			mThread.setSize(width, height);
		}
		requestRender();
	}

	/**
	 * The thread gives up its EGL surface before the texture goes.
	 */
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// The field is cleared first so that new requests stop reaching the thread. join blocks
		// until the loop has exited and the EGL surface and context are destroyed. Returning true
		// then lets the TextureView release the texture.
		RenderThread thread = mThread;
		mThread = null;
		if (thread != null) {
			thread.finish();
			try {
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	private class RenderThread extends Thread {
		private final SurfaceTexture mSurface;
		private int mWidth, mHeight;
		private boolean isSizeChanged = true;
		/**
		 * A flag, not a counter: three requests before the thread wakes still draw one frame.
		 */
		private boolean isDraw = false;
		private boolean isExit = false;

		RenderThread(SurfaceTexture surface, int width, int height) {
			super("GLRender");
			mSurface = surface;
			mWidth = width;
			mHeight = height;
		}

		/**
		 * Called on the UI thread; the lock pairs with the loop's copy of the fields, so a frame
		 * never sees a width from one call and a height from another.
		 */
		synchronized void setSize(int width, int height) {
			mWidth = width;
			mHeight = height;
			isSizeChanged = true;
		}

		synchronized void requestDraw() {
			isDraw = true;
			notifyAll();
		}

		synchronized void finish() {
			isExit = true;
			notifyAll();
		}

		@Override
		public void run() {
			EGL10 egl = (EGL10) EGLContext.getEGL();
			EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			egl.eglInitialize(display, new int[2]);
			int[] attribs = { EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
					EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE };
			EGLConfig[] configs = new EGLConfig[1];
			int[] count = new int[1];
			// Asks for one 8-bit RGBA, ES 2 renderable config. If none exists, the thread ends and
			// later requests draw nothing.
			if (!egl.eglChooseConfig(display, attribs, configs, 1, count) || count[0] == 0) {
				return;
			}
			EGLContext context = egl.eglCreateContext(display, configs[0], EGL10.EGL_NO_CONTEXT,
					new int[] { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE });
			EGLSurface eglSurface = egl.eglCreateWindowSurface(display, configs[0], mSurface, null);
			if (context == EGL10.EGL_NO_CONTEXT || eglSurface == EGL10.EGL_NO_SURFACE
					|| !egl.eglMakeCurrent(display, eglSurface, eglSurface, context)) {
				return;
			}
			GL10 gl = (GL10) context.getGL();
			mRenderer.onSurfaceCreated(gl, configs[0]);
			while (true) {
				boolean sizeChanged;
				int width, height;
				// Only the wait and the copying of shared fields happen under the lock. Drawing
				// happens outside it, so requestDraw and setSize never wait for a frame to finish.
				synchronized (this) {
					while (!isExit && !isDraw) {
						try {
							wait();
						} catch (InterruptedException e) {
							isExit = true;
						}
					}
					// Exit wins over a pending draw, so a finish right after a request draws no
					// further frame.
					if (isExit) {
						break;
					}
					isDraw = false;
					sizeChanged = isSizeChanged;
					isSizeChanged = false;
					width = mWidth;
					height = mHeight;
				}
				if (sizeChanged) {
					mRenderer.onSurfaceChanged(gl, width, height);
				}
				mRenderer.onDrawFrame(gl);
				egl.eglSwapBuffers(display, eglSurface);
			}
			// Unbinds the context, then destroys the surface and context before run returns, which
			// is what join in onSurfaceTextureDestroyed waits for.
			egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			egl.eglDestroySurface(display, eglSurface);
			egl.eglDestroyContext(display, context);
		}
	}
}
