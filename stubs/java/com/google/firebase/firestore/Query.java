// Stand-in for Cloud Firestore (com.google.firebase.firestore.Query, not served by the registry):
// filters and orderings over one collection of FirebaseFirestore's in-memory store. Documents come by
// id unless ordered; orderBy leaves out documents that lack the field, as the real client does.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final String collectionPath;
    private final List<Predicate<DocumentSnapshot>> filters = new ArrayList<>();
    private final List<String> orderFields = new ArrayList<>();
    private final List<Direction> orderDirections = new ArrayList<>();

    Query(String collectionPath) {
        this.collectionPath = collectionPath;
    }

    private Query copy() {
        Query q = new Query(collectionPath);
        q.filters.addAll(filters);
        q.orderFields.addAll(orderFields);
        q.orderDirections.addAll(orderDirections);
        return q;
    }

    public Query whereArrayContains(String field, Object value) {
        Object plain = com.google.firebase.internal.ModelMapper.toPlain(value);
        Query q = copy();
        q.filters.add(d -> d.get(field) instanceof List && ((List<?>) d.get(field)).contains(plain));
        return q;
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        Query q = copy();
        q.filters.add(d -> d.get(field) != null);
        q.orderFields.add(field);
        q.orderDirections.add(direction);
        return q;
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        Watch w = new Watch(listener);
        synchronized (FirebaseFirestore.LOCK) {
            FirebaseFirestore.watches.add(w);
        }
        FirebaseFirestore.post(w::deliver);
        return w;
    }

    QuerySnapshot run() {
        List<DocumentSnapshot> docs = FirebaseFirestore.documentsIn(collectionPath);
        for (Predicate<DocumentSnapshot> f : filters) docs.removeIf(f.negate());
        Comparator<DocumentSnapshot> order = (a, b) -> 0;
        for (int i = 0; i < orderFields.size(); i++) {
            String field = orderFields.get(i);
            Comparator<DocumentSnapshot> c = (a, b) -> compareValues(a.get(field), b.get(field));
            order = order.thenComparing(orderDirections.get(i) == Direction.DESCENDING ? c.reversed() : c);
        }
        // Documents that tie keep the ascending id order of documentsIn here even after a
        // descending orderBy, unlike Firestore, which breaks ties by document id in the direction
        // of the last orderBy.
        docs.sort(order);
        return new QuerySnapshot(docs);
    }

    /** booleans, numbers, then strings; other values are equal. */
    private static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (ra == 1) return Boolean.compare((Boolean) a, (Boolean) b);
        if (ra == 2) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (ra == 3) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        // Lists and maps share the last rank, so they compare equal here, unlike Firestore, which
        // orders arrays before maps and compares their contents.
        return v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }

    /** A snapshot listener; told again only when the query's documents differ from the last ones told. */
    final class Watch implements ListenerRegistration {
        private final EventListener<QuerySnapshot> listener;
        private List<Object> last;

        Watch(EventListener<QuerySnapshot> listener) {
            this.listener = listener;
        }

        void deliver() {
            synchronized (FirebaseFirestore.LOCK) {
                if (!FirebaseFirestore.watches.contains(this)) return;
            }
            QuerySnapshot snap = run();
            List<Object> now = new ArrayList<>();
            for (DocumentSnapshot d : snap.getDocuments()) {
                now.add(d.getReference().path);
                now.add(d.data());
            }
            if (now.equals(last)) return;
            last = now;
            listener.onEvent(snap, null);
        }

        @Override
        public void remove() {
            synchronized (FirebaseFirestore.LOCK) {
                FirebaseFirestore.watches.remove(this);
            }
        }
    }
}
