package com.syvelix.client.customwidget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A toast that may be shown from any thread: it shows on the main thread. Durations are in
 * milliseconds; from 3000 on it is a long toast.
 */
public class CustomToast {
	private final Context mContext;
	private final CharSequence mText;
	private final int mDuration;
	private final int mYOffset;

	private CustomToast(Context context, CharSequence text, int duration, int yOffset) {
		mContext = context.getApplicationContext();
		mText = text;
		mDuration = duration >= 3000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
		mYOffset = yOffset;
	}

	public static CustomToast makeText(Context context, int resId, int duration, int yOffset) {
		return new CustomToast(context, context.getText(resId), duration, yOffset);
	}

	public static CustomToast makeText(Context context, String text, int duration, int yOffset) {
		return new CustomToast(context, text, duration, yOffset);
	}

	public void show() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(mContext, mText, mDuration);
				toast.setGravity(toast.getGravity(), toast.getXOffset(), toast.getYOffset() + mYOffset);
				toast.show();
			}
		});
	}
}
