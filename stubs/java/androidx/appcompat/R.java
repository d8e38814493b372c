// Stand-in for the R class of androidx appcompat (not served by the registry): only the id that the
// app reads, search_src_text, with the value of the app's own R.id.search_src_text. The SearchView
// stand-in gives its query field this id.
package androidx.appcompat;

public final class R {
    public static final class id {
        public static final int search_src_text = 0x7f0a03da;
    }
}
