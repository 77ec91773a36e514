/*
 * Text input that outlines itself with a 3-pixel rounded stroke on every draw, using the focus
 * border color while focused and the plain border color otherwise, then lets EditText draw the
 * text over it.
 */
package com.syvelix.client.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.EditText;

import com.syvelix.client.R;

public class AddDeviceEditText extends EditText{
	public AddDeviceEditText(Context context) {
		super(context);
	}

	public AddDeviceEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		 Paint paint = new Paint();
	        paint.setStyle(Paint.Style.STROKE); //设置空心  
	        paint.setStrokeWidth(3); //设置画笔宽度 
	        if(isFocused()){
	        	paint.setColor(getResources().getColor(R.color.common_border_focus_bg)); //设置圆角矩形边框颜色
	        }else{
	        	paint.setColor(getResources().getColor(R.color.common_border_bg)); //设置圆角矩形边框颜色
	        }
	        // Adding the scroll offsets keeps the border fixed in place while the text scrolls;
	        // for example, a 200x50 view with no scroll gives the rectangle (2,2,197,49).
	        RectF rect = new RectF(getScrollX()+2,getScrollY()+2,getWidth()-3+getScrollX(),getHeight()+getScrollY()-1);
	        canvas.drawRoundRect(rect, 3, 3, paint);
		super.onDraw(canvas);
	}
}
