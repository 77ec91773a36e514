/*
 * RepeatingImageButton subclass that keeps its parent's press and release reporting. Only the
 * two-argument constructor, the one used when inflating from XML, sets focus and long-click and
 * prepares a 1-pixel anti-aliased stroke Paint. onDraw draws just as the parent does.
 */
package com.syvelix.client.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class OtherRepeatingImageButton extends RepeatingImageButton {

    private static final String TAG = OtherRepeatingImageButton.class.getSimpleName();
    private Paint paint = new Paint();//画笔
    private int mLayoutWidth;
    private int mLayoutHeight;

    public OtherRepeatingImageButton(Context context) {
        super(context);
    }

    public OtherRepeatingImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFocusable(true);
        setLongClickable(true);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);//抗拒齿
    }

    public OtherRepeatingImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
