package com.syvelix.client.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvelix.client.R;

/**
 * Title bar of the phone screens: a left text button (back / home), a title with an optional
 * second line, and on the right an icon button or a text button. A resource id of 0 leaves that
 * part out.
 */
public class HeadLayout extends RelativeLayout {

	public Button mUndoBtn;
	public ImageButton mNextBtn;
	public TextButton mNextTextBtn;
	private TextView mTitleText;
	private TextView mSecondTitleText;

	public HeadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.head_layout, this, true);
		mUndoBtn = (Button) findViewById(R.id.head_undo);
		mNextBtn = (ImageButton) findViewById(R.id.head_next);
		mNextTextBtn = (TextButton) findViewById(R.id.head_next_text);
		mTitleText = (TextView) findViewById(R.id.head_title);
		mSecondTitleText = (TextView) findViewById(R.id.head_second_title);
	}

	public void setTitle(int leftTextRes, int titleRes, int rightTextRes, int rightIconRes) {
		setTitle1(leftTextRes, titleRes, 0, rightTextRes, rightIconRes);
	}

	/** Title given as text; rightText null shows no right text button. */
	public void setTitle(int leftTextRes, String title, String rightText) {
		setParts(leftTextRes, title, null, rightText, 0);
	}

	/** As setTitle, with secondTitleRes as a smaller second line. */
	public void setTitle1(int leftTextRes, int titleRes, int secondTitleRes, int rightTextRes,
			int rightIconRes) {
		setParts(leftTextRes, text(titleRes), text(secondTitleRes), text(rightTextRes), rightIconRes);
	}

	private CharSequence text(int resId) {
		return resId == 0 ? null : getContext().getText(resId);
	}

	private void setParts(int leftTextRes, CharSequence title, CharSequence secondTitle,
			CharSequence rightText, int rightIconRes) {
		// Hidden buttons keep their room so the title stays centred.
		mUndoBtn.setVisibility(leftTextRes == 0 ? View.INVISIBLE : View.VISIBLE);
		if (leftTextRes != 0) {
			mUndoBtn.setText(leftTextRes);
		}
		mTitleText.setText(title);
		mSecondTitleText.setText(secondTitle);
		mSecondTitleText.setVisibility(secondTitle == null ? View.GONE : View.VISIBLE);
		mNextTextBtn.getTextView().setText(rightText);
		mNextTextBtn.setVisibility(rightText == null ? View.GONE : View.VISIBLE);
		mNextBtn.setVisibility(rightIconRes == 0 ? View.GONE : View.VISIBLE);
		if (rightIconRes != 0) {
			mNextBtn.setImageResource(rightIconRes);
		}
	}

	/** The right text button: a frame around one TextView (see head_layout). */
	public static class TextButton extends FrameLayout {
		public TextButton(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public TextView getTextView() {
			return (TextView) getChildAt(0);
		}
	}
}
