// Stand-in for Firebase Realtime Database (com.google.firebase.database, not served by the registry):
// one in-memory tree per process, loaded on first use from the seed /firebase-seed.json on the class
// path (stubs/resources). Children are kept in the client's key order: keys that are 32-bit integers
// first, by number, then the other keys as strings.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * A single static tree in this process stands in for the server: unlike the real client, no data
 * is sent over the network, and every reference reads and writes that tree at once.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static final Object LOCK = new Object();
    private static TreeMap<String, Object> root;
    private static final List<ChildWatch> watches = new ArrayList<>();

    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = intKey(a), y = intKey(b);
        if (x != null && y != null) return Integer.compare(x, y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    };

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /**
     * The path is not checked, unlike the real getReference, which throws DatabaseException for a
     * path holding '.', '#', '$', '[' or ']'.
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }

    /** For tests: drops every change and child listener and reloads the seed on next use. */
    public static void resetForTests() {
        synchronized (LOCK) {
            root = null;
            watches.clear();
        }
    }

    private static Integer intKey(String k) {
        if (!k.matches("-?(0|[1-9][0-9]{0,9})")) return null;
        long v = Long.parseLong(k);
        return v == (int) v ? (int) v : null;
    }

    static List<String> segments(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) out.add(s);
        return out;
    }

    /** A copy of the value at path, or null when nothing is stored there. */
    static Object read(String path) {
        synchronized (LOCK) {
            Object node = tree();
            for (String s : segments(path)) {
                if (!(node instanceof Map)) return null;
                node = ((Map<?, ?>) node).get(s);
            }
            return com.google.firebase.internal.ModelMapper.copy(node);
        }
    }

    /** Stores a plain value at path (null removes it), then tells the child listeners. */
    @SuppressWarnings("unchecked")
    static void write(String path, Object plain) {
        Object value = store(plain);
        List<String> segs = segments(path);
        synchronized (LOCK) {
            if (segs.isEmpty()) {
                root = value instanceof TreeMap ? (TreeMap<String, Object>) value : new TreeMap<>(KEY_ORDER);
            } else {
                Map<String, Object> node = tree();
                for (String s : segs.subList(0, segs.size() - 1)) {
                    Object next = node.get(s);
                    if (!(next instanceof Map)) {
                        next = new TreeMap<String, Object>(KEY_ORDER);
                        node.put(s, next);
                    }
                    node = (Map<String, Object>) next;
                }
                String last = segs.get(segs.size() - 1);
                if (value == null) node.remove(last);
                else node.put(last, value);
                prune(tree(), segs, 0);
            }
        }
        List<ChildWatch> all;
        synchronized (LOCK) {
            all = new ArrayList<>(watches);
        }
        for (ChildWatch w : all) post(w::update);
    }

    private static void prune(Map<String, Object> node, List<String> segs, int i) {
        if (i >= segs.size()) return;
        Object child = node.get(segs.get(i));
        if (child instanceof Map) {
            @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) child;
            prune(m, segs, i + 1);
            if (m.isEmpty()) node.remove(segs.get(i));
        }
    }

    /** Lists become maps keyed "0", "1", ...; nulls and empty maps are dropped, as in the database. */
    private static Object store(Object v) {
        if (v instanceof List) {
            Map<String, Object> m = new LinkedHashMap<>();
            List<?> l = (List<?>) v;
            for (int i = 0; i < l.size(); i++) m.put(String.valueOf(i), l.get(i));
            v = m;
        }
        if (!(v instanceof Map)) return v;
        TreeMap<String, Object> out = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
            Object c = store(e.getValue());
            if (c != null) out.put(String.valueOf(e.getKey()), c);
        }
        return out.isEmpty() ? null : out;
    }

    private static TreeMap<String, Object> tree() {
        if (root == null) {
            Object seed = store(loadSeed());
            root = seed instanceof TreeMap ? cast(seed) : new TreeMap<>(KEY_ORDER);
        }
        return root;
    }

    @SuppressWarnings("unchecked")
    private static TreeMap<String, Object> cast(Object o) {
        return (TreeMap<String, Object>) o;
    }

    private static Object loadSeed() {
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream("/firebase-seed.json")) {
            if (in == null) throw new IllegalStateException("firebase-seed.json is not on the class path");
            return fromJson(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Could not read firebase-seed.json", e);
        }
    }

    private static Object fromJson(Object j) throws JSONException {
        if (j instanceof JSONObject) {
            Map<String, Object> m = new LinkedHashMap<>();
            JSONObject o = (JSONObject) j;
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                m.put(k, fromJson(o.get(k)));
            }
            return m;
        }
        if (j instanceof JSONArray) {
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) j).length(); i++) l.add(fromJson(((JSONArray) j).get(i)));
            return l;
        }
        if (j == JSONObject.NULL) return null;
        return com.google.firebase.internal.ModelMapper.toPlain(j);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void watch(Query query, ChildEventListener listener) {
        ChildWatch w = new ChildWatch(query, listener);
        synchronized (LOCK) {
            watches.add(w);
        }
        post(w::update);
    }

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastRandom = new int[12];

    /** 8 characters of time and 12 random ones; keys made in the same millisecond count up. */
    static synchronized String pushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        if (now == lastPushTime) {
            int i = lastRandom.length - 1;
            while (i >= 0 && lastRandom[i] == 63) lastRandom[i--] = 0;
            if (i >= 0) lastRandom[i]++;
        } else {
            lastPushTime = now;
            for (int i = 0; i < lastRandom.length; i++) lastRandom[i] = RANDOM.nextInt(64);
        }
        char[] key = new char[20];
        long t = now;
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (t % 64));
            t /= 64;
        }
        for (int i = 0; i < 12; i++) key[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        return new String(key);
    }

    /** A child listener: compares the children with those it last reported, on the main looper. */
    private static final class ChildWatch {
        private final Query query;
        private final ChildEventListener listener;
        private Map<String, Object> last = new LinkedHashMap<>();

        ChildWatch(Query query, ChildEventListener listener) {
            this.query = query;
            this.listener = listener;
        }

        /**
         * Children are compared by key and value only, and onChildMoved and onCancelled are never
         * called, whereas the real client calls onChildMoved when a child's position changes in an
         * ordered query.
         */
        void update() {
            synchronized (LOCK) {
                if (!watches.contains(this)) return;
            }
            DataSnapshot snap = query.snapshot();
            Map<String, Object> now = new LinkedHashMap<>();
            for (DataSnapshot c : snap.getChildren()) now.put(c.getKey(), c.getValue());
            DatabaseReference ref = snap.getRef();
            String previous = null;
            for (Map.Entry<String, Object> e : now.entrySet()) {
                DataSnapshot child = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                if (!last.containsKey(e.getKey())) listener.onChildAdded(child, previous);
                else if (!last.get(e.getKey()).equals(e.getValue())) listener.onChildChanged(child, previous);
                previous = e.getKey();
            }
            for (Map.Entry<String, Object> e : last.entrySet()) {
                if (!now.containsKey(e.getKey())) listener.onChildRemoved(new DataSnapshot(ref.child(e.getKey()), e.getValue()));
            }
            last = now;
        }
    }
}
