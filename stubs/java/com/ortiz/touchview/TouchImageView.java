// Stand-in for TouchImageView (not served by the registry): an ImageView inflated from XML; the app
// uses only what ImageView offers (no zoom gestures).
package com.ortiz.touchview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
