package com.syvelix.client.customwidget.stickygridheaders;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from files off the main thread and keeps them in a memory cache by path.
 */
public class NativeImageLoader {

	public interface NativeImageCallBack {
		void onImageLoader(Bitmap bitmap, String path);
	}

	private static NativeImageLoader mInstance = null;

	private final LruCache<String, Bitmap> mMemoryCache;
	private final ExecutorService mThreadPool = Executors.newFixedThreadPool(2);
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private NativeImageLoader() {
		// A quarter of the heap, counted in KB.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 4);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	public static synchronized NativeImageLoader getInstance() {
		if (mInstance == null) {
			mInstance = new NativeImageLoader();
		}
		return mInstance;
	}

	/**
	 * Returns the cached picture, or null after starting to load it; the callback then gets it
	 * on the main thread. size bounds the decoded picture; 0 leaves a side unbounded.
	 */
	public Bitmap loadNativeImage(final String path, final Point size, final NativeImageCallBack callBack) {
		Bitmap bitmap = mMemoryCache.get(path);
		if (bitmap != null) {
			return bitmap;
		}
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decodeThumbBitmapForFile(path, size.x, size.y);
				if (bitmap != null) {
					mMemoryCache.put(path, bitmap);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onImageLoader(bitmap, path);
					}
				});
			}
		});
		return null;
	}

	private Bitmap decodeThumbBitmapForFile(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Halves the picture while it still covers the bounded sides.
		int sample = 1;
		if (width > 0 || height > 0) {
			while ((width <= 0 || options.outWidth / (sample * 2) >= width)
					&& (height <= 0 || options.outHeight / (sample * 2) >= height)) {
				sample *= 2;
			}
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
