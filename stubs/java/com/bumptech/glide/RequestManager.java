// Stand-in for Glide's RequestManager (not served by the registry): starts a request for a model
// (String url or path, Uri or File), as a Drawable or, after asBitmap(), as a Bitmap; clear(view)
// drops the load still pending for that view.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import java.io.File;

public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(context, true);
    }

    public RequestBuilder<Drawable> load(String string) {
        return new RequestBuilder<Drawable>(context, false).model(string);
    }

    public RequestBuilder<Drawable> load(Uri uri) {
        return new RequestBuilder<Drawable>(context, false).model(uri);
    }

    public RequestBuilder<Drawable> load(File file) {
        return new RequestBuilder<Drawable>(context, false).model(file);
    }

    public void clear(View view) {
        RequestBuilder.cancel(view);
    }
}
