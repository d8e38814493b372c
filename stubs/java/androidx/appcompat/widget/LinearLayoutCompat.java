// Stand-in for androidx LinearLayoutCompat (not served by the registry): the framework LinearLayout
// (setWeightSum, and LinearLayoutCompat.LayoutParams is LinearLayout's).
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearLayoutCompat extends LinearLayout {
    public LinearLayoutCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
