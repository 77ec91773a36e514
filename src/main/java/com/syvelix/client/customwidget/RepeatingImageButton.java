/*
 * ImageButton that tells an optional RepeatListener when a press starts and when it ends, while
 * leaving normal click and long-click handling to the base class.
 */
package com.syvelix.client.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.ImageView;

public class RepeatingImageButton extends ImageButton {

    /**
     * Callback for the start and end of a press, with the button itself passed as the view.
     */
    public interface RepeatListener {
        void onRepeat(ImageView v, boolean isClose);
    }

    private static final String TAG = RepeatingImageButton.class.getSimpleName();
    private RepeatListener mListener;

    public RepeatingImageButton(Context context) {
        super(context);
    }

    public RepeatingImageButton(Context context, AttributeSet attrs) {
        // Only this constructor, the one used for XML inflation, sets focus and long-click.
        super(context, attrs);
        setFocusable(true);
        setLongClickable(true);
    }

    public RepeatingImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRepeatListener(RepeatListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // UP and CANCEL report isClose=true and DOWN reports false. MOVE is not reported. The
        // event still goes to super, so normal click handling continues.
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            doRepeat(true);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            doRepeat(false);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Protected so that subclasses can report a press themselves; with no listener set it does
     * nothing.
     */
    protected void doRepeat(boolean isClose) {
        if (mListener != null) {
            mListener.onRepeat(this, isClose);
        }
    }
}
