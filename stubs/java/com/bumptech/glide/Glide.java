// Stand-in for Glide's entry point (Glide 4 is served only as an AAR whose androidx dependencies are
// not served): with(...) gives the RequestManager that loads images for that context.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;

public final class Glide {
    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }

    public static RequestManager with(Activity activity) {
        return new RequestManager(activity);
    }
}
