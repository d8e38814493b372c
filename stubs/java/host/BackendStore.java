// Stand-in for the app's backend REST API (not served; written from the app's calls): the
// documents of that backend, kept in memory per collection and loaded from
// stubs/resources/backend-seed.json. BackendServer answers the HTTP calls on top of this store.
package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BackendStore {

    static final String USERS = "users", GAMES = "games", RESULTS = "results", BIDS = "bids",
            TRANSACTIONS = "transactions", USER_WINS = "userwins", NOTIFICATIONS = "notifications",
            DOCS = "docs";

    /** The field each collection's records are keyed by (the id the app puts in paths). */
    private static final Map<String, String> KEY_FIELD = Map.of(
            USERS, "userid", GAMES, "key", RESULTS, "key", BIDS, "key", TRANSACTIONS, "key",
            USER_WINS, "key", NOTIFICATIONS, "key", DOCS, "_id");

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, List<JsonObject>> collections = new HashMap<>();
    /** Uploaded images by file name: content type and bytes. */
    final Map<String, Object[]> uploads = new HashMap<>();
    /** Login tokens: token to userid. */
    final Map<String, String> tokens = new HashMap<>();

    /** Empties every collection and loads the seed JSON ({"users":[...], "docs":[...]}). */
    synchronized void load() {
        collections.clear();
        uploads.clear();
        tokens.clear();
        for (String name : KEY_FIELD.keySet()) collections.put(name, new ArrayList<>());
        try (InputStream in = BackendStore.class.getResourceAsStream("/backend-seed.json")) {
            if (in == null) throw new IllegalStateException("backend-seed.json is not on the class path");
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                for (JsonElement record : e.getValue().getAsJsonArray()) insert(e.getKey(), record.getAsJsonObject());
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String keyField(String collection) {
        return KEY_FIELD.get(collection);
    }

    /** A new id in the shape of the backend's document ids: 24 hex digits. */
    static String newId() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 24; i++) sb.append(Character.forDigit(RANDOM.nextInt(16), 16));
        return sb.toString();
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Amounts are kept as strings of whole rupees, as the app sends and parses them. */
    static long num(JsonObject o, String field) {
        try {
            return (long) Double.parseDouble(str(o, field).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Stores a copy of the record, giving it an _id and a key where it has none. A record whose
     * key is already stored replaces that one (Volley retries its POSTs), keeping its _id.
     */
    synchronized JsonObject insert(String collection, JsonObject record) {
        JsonObject copy = record.deepCopy();
        String keyField = keyField(collection);
        if (str(copy, keyField).isEmpty()) copy.addProperty(keyField, newId());
        JsonObject old = get(collection, str(copy, keyField));
        List<JsonObject> list = collections.get(collection);
        if (old != null) {
            if (!copy.has("_id")) copy.add("_id", old.get("_id"));
            list.set(list.indexOf(old), copy);
        } else {
            if (str(copy, "_id").isEmpty()) copy.addProperty("_id", newId());
            list.add(copy);
        }
        return copy.deepCopy();
    }

    /** The stored record whose key field or _id equals id (the live object), or null. */
    synchronized JsonObject get(String collection, String id) {
        if (id == null || id.isEmpty()) return null;
        for (JsonObject o : collections.get(collection)) {
            if (id.equals(str(o, keyField(collection))) || id.equals(str(o, "_id"))) return o;
        }
        return null;
    }

    /** The first stored record whose field equals value (the live object), or null. */
    synchronized JsonObject first(String collection, String field, String value) {
        for (JsonObject o : collections.get(collection)) if (str(o, field).equals(value)) return o;
        return null;
    }

    /** Merges the posted fields into the record the id names; returns a copy, or null if none. */
    synchronized JsonObject update(String collection, String id, JsonObject fields) {
        JsonObject o = get(collection, id);
        if (o == null) return null;
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            if (e.getKey().equals("_id") || e.getKey().equals("token")) continue;
            if (e.getKey().equals(keyField(collection)) && str(fields, e.getKey()).isEmpty()) continue;
            o.add(e.getKey(), e.getValue());
        }
        return o.deepCopy();
    }

    synchronized boolean delete(String collection, String id) {
        JsonObject o = get(collection, id);
        return o != null && collections.get(collection).remove(o);
    }

    synchronized void deleteWhere(String collection, String field, String value) {
        collections.get(collection).removeIf(o -> str(o, field).equals(value));
    }

    /**
     * Copies of the records matching every filter: field name to value, where "month" matches
     * when the stored month contains the value, and every other field must be equal.
     */
    synchronized List<JsonObject> query(String collection, Map<String, String> filters) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : collections.get(collection)) {
            boolean match = true;
            for (Map.Entry<String, String> f : filters.entrySet()) {
                String v = str(o, f.getKey());
                match &= f.getKey().equals("month") ? v.contains(f.getValue()) : v.equals(f.getValue());
            }
            if (match) out.add(o.deepCopy());
        }
        return out;
    }

    synchronized List<JsonObject> all(String collection) {
        return query(collection, new LinkedHashMap<>());
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    /** Adds delta to a user's numeric field (balance or bonus_balance); returns the new value. */
    synchronized long addTo(String userid, String field, long delta) {
        JsonObject user = get(USERS, userid);
        if (user == null) return 0;
        long value = num(user, field) + delta;
        user.addProperty(field, String.valueOf(value));
        return value;
    }
}
