// Stand-in for androidx.core ActivityCompat (not served by the registry): runtime permission
// requests through Activity.requestPermissions; checkSelfPermission comes from ContextCompat.
package androidx.core.app;

import android.app.Activity;

import androidx.core.content.ContextCompat;

public class ActivityCompat extends ContextCompat {
    protected ActivityCompat() {
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
