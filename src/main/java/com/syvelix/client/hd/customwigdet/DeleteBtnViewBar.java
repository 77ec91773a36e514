/*
 * Compound view that inflates delete_bar_framelayout into itself and exposes its delete button and
 * that button's background view. The constructor measures the button before any layout pass and
 * keeps the resulting width in mWidth, so callers can use it straight away.
 */
package com.syvelix.client.hd.customwigdet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.syvelix.client.R;

public class DeleteBtnViewBar extends LinearLayout {
	private static final String TAG = DeleteBtnViewBar.class.getSimpleName();

	private Context context = null;

	private Button mLiveDelBtn;
	
	private View mDelBtnBg;
	
	private int mWidth;

	public int getmWidth() {
		return mWidth;
	}

	public Button getmLiveDelBtn() {
		return mLiveDelBtn;
	}

	public View getmDelBtnBg() {
		return mDelBtnBg;
	}

	public DeleteBtnViewBar(Context context) {
		this(context, null);
	}

	public DeleteBtnViewBar(Context context, AttributeSet attrs) {
		super(context,attrs);
		LayoutInflater.from(context)
				.inflate(R.layout.delete_bar_framelayout, this, true);
		this.context = context;
		mLiveDelBtn =(Button) findViewById(R.id.live_delete_button);
		mDelBtnBg =findViewById(R.id.live_delete_button_background);
		// The width spec is UNSPECIFIED, so the button reports its natural content width; the
		// height argument comes from the y17 dimension.
		int w =MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int h = getResources().getDimensionPixelOffset(R.dimen.y17);
		mLiveDelBtn.measure(w, h);
		mDelBtnBg.measure(w,h);
		mWidth =mLiveDelBtn.getMeasuredWidth();
		
	}

}
