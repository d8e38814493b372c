// Stand-in for Glide's DiskCacheStrategy (not served by the registry): the strategy constant the app
// passes; the stand-in keeps no disk cache, so it changes nothing.
package com.bumptech.glide.load.engine;

public final class DiskCacheStrategy {
    public static final DiskCacheStrategy ALL = new DiskCacheStrategy();

    private DiskCacheStrategy() {
    }
}
