/*
 * RelativeLayout that inflates live_ptzarrow into itself. The one-argument constructor passes null
 * attributes to the other constructor, so both build the same children.
 */
package com.syvelix.client.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.syvelix.client.R;

public class PTZArrowToolLayout extends RelativeLayout {

    public PTZArrowToolLayout(Context context) {
        this(context, null);
    }

    public PTZArrowToolLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.live_ptzarrow, this, true);
    }

}
