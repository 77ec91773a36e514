/*
 * Stores the Handler and Context given to init in package-visible fields, which other code in this
 * package can read.
 */
package com.syvelix.client.layouteffect;

import android.content.Context;
import android.os.Handler;
import android.view.View;

public class LayoutEffectManager {

	Handler mActicityHandler;
	Context mContext;

	public void init(Handler handler,Context context) {
		mActicityHandler = handler;
		mContext = context;
	};

	public void delayTimeAndHideIcon(View v) {
		
	}
}
