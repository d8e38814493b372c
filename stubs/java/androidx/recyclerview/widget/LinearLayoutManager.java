// Stand-in for androidx LinearLayoutManager (not served by the registry): tells the RecyclerView
// stand-in to stack its items vertically or horizontally.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
        this(context, RecyclerView.VERTICAL, false);
    }

    /** reverseLayout is not supported (the app passes false). */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // Any orientation is accepted here; androidx throws IllegalArgumentException for other
        // values.
        mOrientation = orientation;
    }

    /** Position of the first item whose view reaches into the scrolled-to area, or NO_POSITION. */
    public int findFirstVisibleItemPosition() {
        RecyclerView view = mRecyclerView;
        if (view == null) {
            return RecyclerView.NO_POSITION;
        }
        boolean vertical = mOrientation == RecyclerView.VERTICAL;
        for (int i = 0; i < view.mHolders.size(); i++) {
            View item = view.mHolders.get(i).itemView;
            if (vertical ? item.getBottom() > view.getScrollY() : item.getRight() > view.getScrollX()) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }
}
