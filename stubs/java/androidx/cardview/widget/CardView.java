// Stand-in for androidx CardView (not served by the registry): a FrameLayout for layouts that use the
// tag. The card attributes (corner radius, elevation, card colour) are not read. The first commit's
// androidx/cardview/R.java stays the only R of this library.
package androidx.cardview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
