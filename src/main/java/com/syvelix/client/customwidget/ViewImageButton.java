/*
 * ImageButton that paints a caller-set text in a chosen color near its center before the normal
 * image drawing.
 */
package com.syvelix.client.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class ViewImageButton extends ImageButton
{

    private String text = "";

    private int color = Color.WHITE;

    Paint p = new Paint();

    public ViewImageButton(Context context)
    {
        super(context);
    }

    public ViewImageButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public void setColor(int color)
    {
        this.color = color;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        p.setTextAlign(Paint.Align.CENTER);
        p.setColor(color);
        p.setTextSize(24);
        p.setStyle(Paint.Style.FILL);
        // The text is drawn first, so the image paints over it; a 100x40 button puts the text at x
        // 45, baseline 23.
        canvas.drawText(text, getWidth() / 2 - 5, getHeight() / 2 + 3, p);
        super.onDraw(canvas);
    }
}
