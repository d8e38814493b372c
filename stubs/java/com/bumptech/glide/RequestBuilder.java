// Stand-in for Glide's RequestBuilder (not served by the registry): decodes the model (file: path or
// File, content: or android.resource: through the ContentResolver, http(s): over the network) on one
// background thread (one, because parallel first decodes crashed Robolectric's native graphics) and
// hands the image to the target on the main thread. An ImageView is cleared when its load starts,
// and a view bound again (a recycled row) only takes its latest request's image. No disk cache is
// kept: each load decodes afresh.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestBuilder<T> {
    private static final ExecutorService DECODER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "glide-source-thread");
        thread.setDaemon(true);
        return thread;
    });
    /** Latest request per target (view or custom target); touched on the main thread only. */
    private static final Map<Object, Object> CURRENT = new WeakHashMap<>();

    private final Context context;
    private final boolean asBitmap;
    private Object model;

    RequestBuilder(Context context, boolean asBitmap) {
        this.context = context;
        this.asBitmap = asBitmap;
    }

    RequestBuilder<T> model(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<T> load(String string) {
        return model(string);
    }

    public RequestBuilder<T> diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    public void into(ImageView view) {
        // No main-thread check here; Glide throws IllegalArgumentException when into() is called
        // off it.
        view.setImageDrawable(null);
        start(new Target<T>() {
            @Override
            public void onResourceReady(T resource, Transition<? super T> transition) {
                if (resource instanceof Bitmap) view.setImageBitmap((Bitmap) resource);
                else view.setImageDrawable((Drawable) resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                view.setImageDrawable(errorDrawable);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                view.setImageDrawable(placeholder);
            }
        }, view);
    }

    public <Y extends Target<T>> Y into(Y target) {
        start(target, target);
        return target;
    }

    static void cancel(Object key) {
        CURRENT.remove(key);
    }

    private void start(Target<T> target, Object key) {
        Object token = new Object();
        CURRENT.put(key, token);
        Object source = model;
        Handler main = new Handler(Looper.getMainLooper());
        DECODER.execute(() -> {
            Object resource = null;
            try {
                Bitmap bitmap = decode(source);
                if (bitmap != null) {
                    resource = asBitmap ? bitmap : new BitmapDrawable(context.getResources(), bitmap);
                } else {
                    Log.w("Glide", "Load failed for " + source + ": no image decoded");
                }
            } catch (Exception e) {
                Log.w("Glide", "Load failed for " + source, e);
            }
            Object result = resource;
            main.post(() -> {
                if (CURRENT.get(key) != token) return;
                CURRENT.remove(key);
                if (result == null) {
                    target.onLoadFailed(null);
                } else {
                    @SuppressWarnings("unchecked") T typed = (T) result;
                    target.onResourceReady(typed, null);
                }
            });
        });
    }

    private Bitmap decode(Object source) throws Exception {
        if (source instanceof File) {
            // Decoded at full size here; Glide downsamples to the target's size.
            return BitmapFactory.decodeFile(((File) source).getPath());
        }
        Uri uri = source instanceof Uri ? (Uri) source : Uri.parse((String) source);
        String scheme = uri.getScheme();
        if (scheme == null || scheme.equals("file")) {
            return BitmapFactory.decodeFile(uri.getPath());
        }
        try (InputStream in = scheme.equals("http") || scheme.equals("https")
                ? new URL(uri.toString()).openStream()
                : context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
