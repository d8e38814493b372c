// Stand-in for androidx GridLayoutManager (not served by the registry): a vertical grid of spanCount
// equal columns, rows as tall as their tallest item.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // Clamped; androidx throws IllegalArgumentException below 1.
        mSpanCount = Math.max(1, spanCount);
    }
}
