// Stand-in for Glide's CustomTarget (not served by the registry): a Target for app code, whose
// onLoadFailed does nothing unless overridden.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

public abstract class CustomTarget<T> implements Target<T> {
    @Override
    public void onLoadFailed(Drawable errorDrawable) {
    }
}
