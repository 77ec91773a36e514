/*
 * TextView that, after drawing its text, draws left, right and bottom border lines in the
 * cal_timebar_line_color resource colour, leaving the top edge open.
 */
package com.syvelix.client.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syvelix.client.R;

public class OtherTextView extends TextView {

    private static final String TAG = OtherTextView.class.getSimpleName();
    private Paint paint = new Paint();//画笔
    private RectF rectF = new RectF();
    private int mLayoutWidth;
    private int mLayoutHeight;

    public OtherTextView(Context context) {
        super(context);
    }

    public OtherTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width 5 is set only by this constructor; views built by the other constructors
        // keep Paint's default hairline width.
        paint.setStrokeWidth(5);
        paint.setAntiAlias(true);//抗拒齿
    }

    public OtherTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sizes are read on every draw, and before measurement they are 0, so no border is drawn.
        // For a 100 x 40 view the lines run at x 0, x 99 and y 39, the last pixel inside each
        // edge.
        mLayoutWidth = getMeasuredWidth();
        mLayoutHeight = getMeasuredHeight();
        if (mLayoutWidth > 0 && mLayoutHeight > 0) {
            paint.setColor(getResources().getColor(R.color.cal_timebar_line_color));
            canvas.drawLine(0, 0, 0, mLayoutHeight - 1, paint);//left
            canvas.drawLine(mLayoutWidth - 1, 0, mLayoutWidth - 1, mLayoutHeight - 1, paint);//right
            canvas.drawLine(0, mLayoutHeight - 1, mLayoutWidth - 1, mLayoutHeight - 1, paint);//bottom
        }
    }
}
