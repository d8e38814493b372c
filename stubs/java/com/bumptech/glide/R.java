// Stand-in for the R class of Glide (not served by the registry): only the id that the app reads
// through it, search_src_text, with the value of the app's own R.id.search_src_text (the id of the
// SearchView stand-in's query field).
package com.bumptech.glide;

public final class R {
    public static final class id {
        public static final int search_src_text = 0x7f0a03da;
    }
}
