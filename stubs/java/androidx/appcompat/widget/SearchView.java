// Stand-in for androidx appcompat SearchView (not served by the registry): the framework SearchView,
// built by the menu inflater as an item's action view (android:actionViewClass). Its query field (an
// EditText) gets the id androidx.appcompat.R.id.search_src_text, so findViewById with that id finds
// it; typing there reaches the OnQueryTextListener.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.R;

public class SearchView extends android.widget.SearchView {

    public SearchView(Context context) {
        super(context);
        queryField(this).setId(R.id.search_src_text);
    }

    private static EditText queryField(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = queryField(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
