// Stand-in for Firebase Realtime Database (com.google.firebase.database.Query, not served by the
// registry): ordering by key or child value, equalTo/endAt bounds and limitToLast over the in-memory
// tree of FirebaseDatabase; listeners are called on the main looper.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final String path;
    private String orderChild;
    private boolean orderKey;
    private String equal;
    private String end;
    private int limitLast;

    Query(String path) {
        this.path = String.join("/", FirebaseDatabase.segments(path));
    }

    private Query copy() {
        Query q = new Query(path);
        q.orderChild = orderChild;
        q.orderKey = orderKey;
        q.equal = equal;
        q.end = end;
        q.limitLast = limitLast;
        return q;
    }

    public Query orderByChild(String child) {
        Query q = copy();
        q.orderChild = child;
        // Calling an order method a second time here just replaces the earlier order, unlike
        // Firebase, which throws when two orderBy calls are combined on one query.
        q.orderKey = false;
        return q;
    }

    public Query orderByKey() {
        Query q = copy();
        q.orderKey = true;
        q.orderChild = null;
        return q;
    }

    public Query equalTo(String value) {
        Query q = copy();
        q.equal = value;
        return q;
    }

    public Query endAt(String value) {
        Query q = copy();
        q.end = value;
        return q;
    }

    public Query limitToLast(int limit) {
        Query q = copy();
        // Any limit is stored here without a check, and snapshot() treats a limit of zero or below
        // as no limit, unlike Firebase, which throws for a limit that is not positive.
        q.limitLast = limit;
        return q;
    }

    /** The data is always held locally, so there is nothing to keep in sync. */
    public void keepSynced(boolean keepSynced) {
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.post(() -> listener.onDataChange(snapshot()));
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        FirebaseDatabase.watch(this, listener);
        return listener;
    }

    /** The data at this location with the query's children only, in the query's order. */
    DataSnapshot snapshot() {
        DatabaseReference ref = new DatabaseReference(path);
        Object value = FirebaseDatabase.read(path);
        if (!(value instanceof Map) || (orderChild == null && equal == null && end == null && limitLast == 0)) {
            return new DataSnapshot(ref, value);
        }
        @SuppressWarnings("unchecked") Map<String, Object> children = (Map<String, Object>) value;
        List<String> keys = new ArrayList<>(children.keySet());
        if (orderChild != null) {
            keys.sort(Comparator.comparing((String k) -> childValue(children.get(k)), Query::compareValues)
                    .thenComparing(FirebaseDatabase.KEY_ORDER));
        }
        keys.removeIf(k -> (equal != null && compareTo(k, children, equal) != 0) || (end != null && compareTo(k, children, end) > 0));
        if (limitLast > 0 && keys.size() > limitLast) keys = keys.subList(keys.size() - limitLast, keys.size());
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : keys) out.put(k, children.get(k));
        return new DataSnapshot(ref, out.isEmpty() ? null : out);
    }

    private Object childValue(Object node) {
        return node instanceof Map ? ((Map<?, ?>) node).get(orderChild) : null;
    }

    private int compareTo(String key, Map<String, Object> children, String bound) {
        if (orderChild != null) return compareValues(childValue(children.get(key)), bound);
        return FirebaseDatabase.KEY_ORDER.compare(key, bound);
    }

    /** null, false, true, numbers, strings, then objects, as the database orders child values. */
    private static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (ra == 3) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (ra == 4) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }
}
