// Stand-in for androidx appcompat Toolbar (not served by the registry): the framework Toolbar,
// inflated from layouts and handed to AppCompatActivity.setSupportActionBar.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
