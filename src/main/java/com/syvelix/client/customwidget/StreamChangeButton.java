/*
 * Clickable, focusable RelativeLayout that shows a title text and a content text from
 * stream_change_layout. Its setters forward text, colour and size to those two views.
 */
package com.syvelix.client.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvelix.client.R;

public class StreamChangeButton extends RelativeLayout {

    private static final String TAG = StreamChangeButton.class.getSimpleName();
    private TextView content;
    private TextView title;

    public StreamChangeButton(Context context) {
        // This constructor inflates nothing, so content and title are set only when the view is
        // built through the two-argument constructor, as XML inflation does. The setters need
        // those views.
        super(context, null);
    }

    public StreamChangeButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        LayoutInflater.from(context).inflate(R.layout.stream_change_layout, this, true);
        content = (TextView) findViewById(R.id.stream_content);
        title = (TextView) findViewById(R.id.button_title);
        setClickable(true);
        setFocusable(true);
    }

    public void setContentText(int resId) {
        content.setText(resId);
    }

    public void setContentTextColor(int color) {
        // Colours both texts, unlike setTitleTextColor, which colours only the title.
        content.setTextColor(color);
        title.setTextColor(color);
    }

    public void setContentTextSize(float size) {
        // The size is in scaled pixels, TextView's default unit for this call.
        content.setTextSize(size);
    }

    public void setTitleText(int resId) {
        title.setText(resId);
    }

    public void setTitleTextColor(int color) {
        title.setTextColor(color);
    }

    public void setTitleTextSize(float size) {
        title.setTextSize(size);
    }
}
