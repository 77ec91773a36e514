// Replacement for the outside library class com.gc.materialdesign.views.Dialog, which no registry
// here serves: only the members this app calls, written from its callers.
package com.gc.materialdesign.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a message, an optional content view and cancel / accept buttons, built in
 * code. A null text leaves its part out (a null cancel text shows no cancel button). Either button
 * runs its listener, if any, and closes the dialog.
 */
public class Dialog extends android.app.Dialog {

	private FrameLayout mContent;
	private View.OnClickListener mOnAccept;
	private View.OnClickListener mOnCancel;

	public Dialog(Context context, String title, String message, String cancelText,
			String acceptText) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad / 2);
		root.setMinimumWidth(pad * 17);
		addText(root, title, 20, pad);
		addText(root, message, 16, pad);
		mContent = new FrameLayout(context);
		root.addView(mContent);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.END);
		addButton(buttons, cancelText, false);
		addButton(buttons, acceptText, true);
		root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	public Dialog(Context context, String message, String cancelText, String acceptText) {
		this(context, null, message, cancelText, acceptText);
	}

	/** Shows the view (e.g. a list) between the message and the buttons. */
	public void setView(View view) {
		mContent.removeAllViews();
		mContent.addView(view);
	}

	public void setOnAcceptButtonClickListener(View.OnClickListener listener) {
		mOnAccept = listener;
	}

	public void setOnCancelButtonClickListener(View.OnClickListener listener) {
		mOnCancel = listener;
	}

	private void addText(LinearLayout root, String text, int sizeSp, int pad) {
		if (text == null) {
			return;
		}
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextSize(sizeSp);
		view.setPadding(0, 0, 0, pad / 2);
		root.addView(view);
	}

	private void addButton(LinearLayout buttons, String text, final boolean accept) {
		if (text == null) {
			return;
		}
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View.OnClickListener listener = accept ? mOnAccept : mOnCancel;
				if (listener != null) {
					listener.onClick(v);
				}
				dismiss();
			}
		});
		buttons.addView(button);
	}
}
