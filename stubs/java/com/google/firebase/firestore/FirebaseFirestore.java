// Stand-in for Cloud Firestore (com.google.firebase.firestore, not served by the registry): one
// in-memory store of documents per process, keyed by document path. Writes happen at once; snapshot
// listeners are told on the main looper when their query's result changes.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.internal.ModelMapper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    static final Object LOCK = new Object();
    private static final Map<String, Map<String, Object>> documents = new TreeMap<>();
    static final List<Query.Watch> watches = new ArrayList<>();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        // No path check is made here, unlike Firestore, which throws when a collection path has an
        // even number of segments.
        return new CollectionReference(collectionPath);
    }

    /** For tests: removes every document and snapshot listener. */
    public static void resetForTests() {
        synchronized (LOCK) {
            documents.clear();
            watches.clear();
        }
    }

    /** Copies of the documents directly inside the collection at path, by document id. */
    static List<DocumentSnapshot> documentsIn(String collectionPath) {
        List<DocumentSnapshot> out = new ArrayList<>();
        synchronized (LOCK) {
            for (Map.Entry<String, Map<String, Object>> e : documents.entrySet()) {
                String p = e.getKey();
                int slash = p.lastIndexOf('/');
                if (slash > 0 && p.substring(0, slash).equals(collectionPath)) {
                    out.add(new DocumentSnapshot(new DocumentReference(p), copy(e.getValue())));
                }
            }
        }
        return out;
    }

    static DocumentSnapshot read(DocumentReference ref) {
        synchronized (LOCK) {
            Map<String, Object> data = documents.get(ref.path);
            return new DocumentSnapshot(ref, data == null ? null : copy(data));
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> copy(Map<String, Object> data) {
        return (Map<String, Object>) ModelMapper.copy(data);
    }

    /** set(): the fields replace the document, or with merge are merged into it; keys are field names. */
    static void set(String path, Map<String, Object> fields, boolean merge) {
        synchronized (LOCK) {
            Map<String, Object> doc = merge && documents.containsKey(path) ? copy(documents.get(path)) : new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : fields.entrySet()) apply(doc, e.getKey(), e.getValue(), merge);
            documents.put(path, doc);
        }
        changed();
    }

    /** update(): keys are dotted field paths; fails when the document does not exist. */
    @SuppressWarnings("unchecked")
    static boolean update(String path, Map<String, Object> fields) {
        synchronized (LOCK) {
            Map<String, Object> doc = documents.get(path);
            if (doc == null) return false;
            doc = copy(doc);
            for (Map.Entry<String, Object> e : fields.entrySet()) {
                String[] parts = e.getKey().split("\\.");
                Map<String, Object> node = doc;
                for (int i = 0; i < parts.length - 1; i++) {
                    Object next = node.get(parts[i]);
                    if (!(next instanceof Map)) {
                        next = new LinkedHashMap<String, Object>();
                        node.put(parts[i], next);
                    }
                    node = (Map<String, Object>) next;
                }
                apply(node, parts[parts.length - 1], e.getValue(), false);
            }
            documents.put(path, doc);
        }
        changed();
        return true;
    }

    /** Writes one field, resolving FieldValue.delete() and FieldValue.increment(). */
    @SuppressWarnings("unchecked")
    private static void apply(Map<String, Object> target, String key, Object value, boolean merge) {
        if (value instanceof FieldValue) {
            FieldValue f = (FieldValue) value;
            if (f.increment == null) {
                // FieldValue.delete() also removes the field in a set() without merge here, unlike
                // Firestore, which throws for delete() anywhere but update() and a merged set().
                target.remove(key);
            } else {
                Object old = target.get(key);
                target.put(key, old instanceof Long ? (Long) old + f.increment
                        : old instanceof Double ? (Double) old + f.increment : f.increment);
            }
        } else if (value instanceof Map) {
            Object old = target.get(key);
            Map<String, Object> node = merge && old instanceof Map ? (Map<String, Object>) old : new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) apply(node, String.valueOf(e.getKey()), e.getValue(), merge);
            target.put(key, node);
        } else {
            target.put(key, ModelMapper.toPlain(value));
        }
    }

    /** Plain fields of a Map or a model object; FieldValue markers are kept as they are. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> fields(Object data) {
        if (data instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) {
                Object v = e.getValue();
                out.put(String.valueOf(e.getKey()), v instanceof FieldValue || v instanceof Map ? v : ModelMapper.toPlain(v));
            }
            return out;
        }
        Object plain = ModelMapper.toPlain(data);
        if (!(plain instanceof Map)) throw new IllegalArgumentException("Invalid document: " + data);
        return (Map<String, Object>) plain;
    }

    private static void changed() {
        List<Query.Watch> all;
        synchronized (LOCK) {
            all = new ArrayList<>(watches);
        }
        for (Query.Watch w : all) post(w::deliver);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random RANDOM = new SecureRandom();

    static String autoId() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 20; i++) sb.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        return sb.toString();
    }
}
