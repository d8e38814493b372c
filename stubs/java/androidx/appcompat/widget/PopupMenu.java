// Stand-in for androidx appcompat PopupMenu (not served by the registry): the framework PopupMenu
// (inflate, getMenu, setOnMenuItemClickListener with its OnMenuItemClickListener, show).
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;

public class PopupMenu extends android.widget.PopupMenu {
    public PopupMenu(Context context, View anchor) {
        super(context, anchor);
    }
}
