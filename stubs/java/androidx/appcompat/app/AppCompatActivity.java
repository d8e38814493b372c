// Stand-in for androidx AppCompatActivity (not served by the registry): a FragmentActivity whose
// support action bar is the framework action bar, set from the layout's Toolbar.
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    /** The toolbar becomes the activity's action bar (title and options menu); the theme must have none. */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
