// Stand-in for the app's backend REST API (not served; written from the app's calls): a small
// working HTTP server on 127.0.0.1:4000 under /api/user/, answering every endpoint the app calls
// (shared/gaps/backend-endpoints.md) with the envelope its callers read, on top of BackendStore.
//
// Paths for the APICalling wrappers, whose URLs the code does not show:
//   CallAppDetailAPI get-doc (data[0]) | CallAppDetailByKeyAPI get-app-detail/<agent_id> (data)
//   CallGetUserAPI, CallGetUserByIDAPI, CheckUserRef, CallUserAPI: POST checkUser with phone/email,
//     userid or refcode (data = the user)
//   UpdateUAPI and every CallUpdateUser*API: PUT updateUser/<userid> with the fields to change
//   CallAddTransactionAPI addTransaction | CallAddTransactionAPI2 addTransaction2 (transaction)
//   CallUpdateTransactionAPI PUT updateTransaction/<key> | CallUpdateBidAPI PUT update-bid/<_id>
//   CallAddResultAPI create-result | CallCheckResultAPI check-result (success false: no result)
//   CallUpdateWinAPI PUT update-user-win/<key> | CallUpdateGameAPI2 PUT update-game/<key>
//   GetNotiCount get-notif/<id> (count of seen == false) | CallSeenNotification seen-notif/<userid>
//   bids placed by the game screen: POST create-bid {bidArray, transactionArray}, one bid or a JSON
//     array of bids (or {bids:[..]})
// The method is not checked: each path does one thing.
package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import static host.BackendStore.*;

public final class BackendServer {

    public static final int PORT = 4000;
    public static final String PREFIX = "/api/user/";
    public static final String BASE_URL = "http://127.0.0.1:" + PORT + PREFIX;

    /** Page sizes: getFilteredTransactionsFiveHundred pages by 500, the other paged lists by 20. */
    private static final int PAGE = 20, PAGE_500 = 500;

    /** Calls the app makes before anyone is signed in (launcher, sign-up, forgot password), and
     *  those some screens send without a token (user lists of the pickers, an agent's settings). */
    private static final Set<String> OPEN = Set.of("login", "register", "checkUser", "get-doc",
            "get-app-detail", "upload-image-general", "uploads", "get-all-user", "get-agent-user");

    // One HTTP server per JVM, kept in the system properties: Robolectric loads this class once per
    // sandbox, and each sandbox's start() puts its own handler (and data) behind that one server.
    private static final String SERVER_KEY = "host.BackendServer.server";
    private static final String HANDLER_KEY = "host.BackendServer.handler";
    private static final BackendServer INSTANCE = new BackendServer();

    private final BackendStore store = new BackendStore();
    private boolean loaded;

    private BackendServer() {
    }

    /** Starts the server once per JVM (daemon threads) and routes it to this class's data. */
    public static void start() {
        Properties registry = System.getProperties();
        synchronized (registry) {
            if (!(registry.get(SERVER_KEY) instanceof HttpServer)) registry.put(SERVER_KEY, bind());
            synchronized (INSTANCE) {
                if (!INSTANCE.loaded) INSTANCE.store.load();
                INSTANCE.loaded = true;
            }
            registry.put(HANDLER_KEY, (HttpHandler) INSTANCE::handle);
        }
    }

    /** Reloads the seed: every collection back to the seed's records, uploads and tokens gone. */
    public static void reset() {
        start();
        INSTANCE.store.load();
    }

    /** Copies of the stored records of a collection (users, games, results, bids, transactions,
     *  userwins, notifications, docs) whose field equals value ("month": contains value). */
    public static List<JsonObject> find(String collection, String field, String value) {
        return INSTANCE.store.query(collection, Map.of(field, value));
    }

    /** Stores a record (replacing the one with the same key) for a test's starting data. */
    public static JsonObject insert(String collection, JsonObject record) {
        return INSTANCE.store.insert(collection, record);
    }

    /** A login token for a stored user, for a test that starts with a signed-in user. */
    public static String token(String userid) {
        String token = newId() + newId();
        synchronized (INSTANCE.store) {
            INSTANCE.store.tokens.put(token, userid);
        }
        return token;
    }

    private static HttpServer bind() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext(PREFIX, ex -> ((HttpHandler) System.getProperties().get(HANDLER_KEY)).handle(ex));
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }));
            // The server's dispatcher thread takes the daemon flag of the thread that starts it.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            return server;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("backend stand-in cannot listen on 127.0.0.1:" + PORT, e);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().substring(PREFIX.length());
            int slash = path.indexOf('/');
            String route = slash < 0 ? path : path.substring(0, slash);
            String arg = slash < 0 ? "" : URLDecoder.decode(path.substring(slash + 1), StandardCharsets.UTF_8);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (route.equals("upload-image-general")) {
                send(ex, 200, upload(ex.getRequestHeaders().getFirst("Content-Type"), body));
                return;
            }
            if (route.equals("uploads")) {
                Object[] file;
                synchronized (store) {
                    file = store.uploads.get(arg);
                }
                if (file == null) send(ex, 404, fail("No such file"));
                else send(ex, 200, (String) file[0], (byte[]) file[1]);
                return;
            }
            String text = new String(body, StandardCharsets.UTF_8).trim();
            JsonElement json = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            JsonObject obj = json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
            if (!OPEN.contains(route) && caller(ex) == null && !signUpCall(route, arg, obj)) {
                send(ex, 401, fail("Unauthorized: please login again"));
                return;
            }
            JsonElement out = route(route, arg, query(ex.getRequestURI().getRawQuery()), json, obj);
            if (out == null) send(ex, 404, fail("No such endpoint: " + route));
            // A statement with no rows is an error: NoUserUserActivity tells a user without any
            // transaction only by the request failing.
            else if (route.equals("getFilteredTransactions") && out.getAsJsonObject().getAsJsonArray("data").isEmpty())
                send(ex, 404, fail("No Transaction Found"));
            else send(ex, 200, out);
        } catch (RuntimeException e) {
            send(ex, 500, fail("Server error: " + e));
        }
    }

    private String caller(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        synchronized (store) {
            return store.tokens.get(auth.substring(7).trim());
        }
    }

    /**
     * Sign-up (Otp_Activity2, RegisterUser, Otp_Activity) runs before the new user has a token and
     * still credits the referrer: it raises the referrer's bonus_balance through updateUser and adds
     * the two Refferal transactions. Those two calls, and only in that shape, go through unsigned.
     */
    private boolean signUpCall(String route, String arg, JsonObject obj) {
        if (route.equals("addTransaction")) return str(obj, "Transaction_Type").equals("Refferal");
        if (!route.equals("updateUser")) return false;
        synchronized (store) {
            JsonObject user = store.get(USERS, arg);
            if (user == null) return false;
            for (String field : obj.keySet()) {
                if (field.equals("bonus_balance") || field.equals("token") || field.equals("_id")) continue;
                if (!str(obj, field).equals(str(user, field))) return false;
            }
            return num(obj, "bonus_balance") >= num(user, "bonus_balance");
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            q.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, JsonElement json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static JsonObject ok(String message) {
        JsonObject r = new JsonObject();
        r.addProperty("success", true);
        r.addProperty("message", message);
        return r;
    }

    private static JsonObject ok(String message, String field, JsonElement value) {
        JsonObject r = ok(message);
        r.add(field, value);
        return r;
    }

    private static JsonObject fail(String message) {
        JsonObject r = new JsonObject();
        r.addProperty("success", false);
        r.addProperty("message", message);
        return r;
    }

    private static JsonObject updated(JsonObject record) {
        return record == null ? fail("Not Found") : ok("Updated Successfully", "data", record);
    }

    private static JsonObject deleted(boolean done) {
        return done ? ok("Deleted Successfully") : fail("Not Found");
    }

    // ---- routes ----

    private JsonElement route(String route, String arg, Map<String, String> q, JsonElement json, JsonObject o) {
        switch (route) {
            // users
            case "login": return login(o);
            case "register": return register(o);
            case "checkUser": return checkUser(o);
            case "updateUser": return updated(store.update(USERS, arg, o));
            case "deleteUser": return deleted(store.delete(USERS, arg));
            case "resetUser": return resetUser(arg);
            case "get-all-user": case "get-all-user-old":
                return list(store.query(USERS, filter("user_type", str(o, "user_type"))), q, "data", PAGE);
            case "get-agent-user": case "get-agent-user-old":
                return list(store.query(USERS, filter("agent_id", str(o, "agent_id"))), q, "data", PAGE);
            case "user-counts": return userCounts();
            case "getInactiveUsers": {
                List<JsonObject> users = store.query(USERS, filter("status", "InActive"));
                return ok(users.size() + " Inactive Users", "result", array(users));
            }
            // games
            case "get-game": {
                JsonObject r = ok("Games", "data", array(store.all(GAMES)));
                SimpleDateFormat time = new SimpleDateFormat("hh:mm:ss a", Locale.US);
                time.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
                r.addProperty("server_time", time.format(new Date()));
                return r;
            }
            case "create-game": return ok("Game Added Successfully", "data", store.insert(GAMES, o));
            case "update-game": return updated(store.update(GAMES, arg, o));
            case "delete-game": return deleted(store.delete(GAMES, arg));
            // results
            case "get-result": return ok("Results", "data", array(newest(store.query(RESULTS, filter("result_date", str(o, "result_date"))))));
            case "get-result-game": return ok("Results", "data", array(newest(store.query(RESULTS, filter("game_key", str(o, "game_key"))))));
            case "create-result": return ok("Result Added Successfully", "data", store.insert(RESULTS, o));
            case "check-result": {
                Map<String, String> f = filter("game_key", str(o, "game_key"));
                f.put("result_date", str(o, "result_date"));
                List<JsonObject> found = store.query(RESULTS, f);
                return found.isEmpty() ? fail("No Result Found") : ok("Result Already Declared", "data", found.get(0));
            }
            case "delete-result": return deleted(store.delete(RESULTS, arg));
            case "bulk_insert": case "bulk_insert2": case "bulk_insert3": return settle(o);
            // bids
            case "getFilteredBids-old": return ok("Bids", "data", array(newest(store.query(BIDS, filters(q)))));
            case "getFilteredBids": return list(newest(store.query(BIDS, filters(q))), q, "bids", PAGE);
            case "create-bid": return placeBids(json);
            case "update-bid": return updated(store.update(BIDS, arg, o));
            case "delete-bid": return deleted(store.delete(BIDS, arg));
            // transactions
            case "addTransaction": {
                JsonObject t = store.insert(TRANSACTIONS, o);
                JsonObject r = ok("Transaction Added Successfully", "data", t);
                r.add("transaction", t);
                return r;
            }
            case "addTransaction2": return addTransaction2(o);
            case "updateTransaction": return updated(store.update(TRANSACTIONS, arg, o));
            case "deleteTransaction": return deleted(store.delete(TRANSACTIONS, arg));
            case "getFilteredTransactions": case "getFilteredTransactionsWithType":
            case "getFilteredTransactionsByAgentUser":
                return list(newest(store.query(TRANSACTIONS, filters(q))), q, "data", PAGE);
            case "getFilteredTransactionsFiveHundred":
                return list(newest(store.query(TRANSACTIONS, filters(q))), q, "data", PAGE_500);
            case "getFilteredTransactionsOr": return list(newest(transactionsOr(q)), q, "data", PAGE);
            case "getFilteredTransactions-old": return array(newest(store.query(TRANSACTIONS, filters(q))));
            // user wins
            case "getFilteredUserWins-old": return ok("Winners", "data", array(newest(store.query(USER_WINS, filters(q)))));
            case "getFilteredUserWins": return list(newest(store.query(USER_WINS, filters(q))), q, "userWins", PAGE);
            case "update-user-win": return updated(store.update(USER_WINS, arg, o));
            case "delete-user-win": return deleted(store.delete(USER_WINS, arg));
            // notifications
            case "get-notif": return ok("Notifications", "data", array(newest(store.query(NOTIFICATIONS, filter("userId", arg)))));
            case "create-notif": return ok("Notification Added Successfully", "data", store.insert(NOTIFICATIONS, o));
            case "update-notif": return updated(store.update(NOTIFICATIONS, arg, o));
            case "delete-notif": return deleted(store.delete(NOTIFICATIONS, arg));
            case "seen-notif": {
                JsonObject seen = new JsonObject();
                seen.addProperty("seen", true);
                for (JsonObject n : store.query(NOTIFICATIONS, filter("userId", arg))) store.update(NOTIFICATIONS, str(n, "key"), seen);
                return ok("Notifications Seen");
            }
            // app details, one doc per owner (key = the admin's or agent's userid)
            case "get-doc": return ok("App Detail", "data", array(store.all(DOCS)));
            case "get-app-detail": {
                List<JsonObject> docs = store.query(DOCS, filter("key", arg));
                return docs.isEmpty() ? fail("No App Detail Found") : ok("App Detail", "data", docs.get(0));
            }
            case "create-doc": return ok("App Detail Added Successfully", "data", store.insert(DOCS, o));
            case "update-doc": return updated(store.update(DOCS, arg, o));
            case "delete-doc": return deleted(store.delete(DOCS, arg));
            default: return null;
        }
    }

    private static Map<String, String> filter(String field, String value) {
        Map<String, String> f = new LinkedHashMap<>();
        if (!value.isEmpty()) f.put(field, value);
        return f;
    }

    /** The query's filters: every parameter with a value except the page number. */
    private static Map<String, String> filters(Map<String, String> q) {
        Map<String, String> f = new LinkedHashMap<>();
        q.forEach((k, v) -> {
            if (!k.startsWith("page_no") && !v.isEmpty()) f.put(k, v);
        });
        return f;
    }

    /** Lists come newest first (a statement's latest row is data[0]). */
    private static List<JsonObject> newest(List<JsonObject> list) {
        Collections.reverse(list);
        return list;
    }

    /** One page (page_no, from 1) of size items plus total_pages; without page_no, everything. */
    private static JsonObject list(List<JsonObject> all, Map<String, String> q, String field, int size) {
        List<JsonObject> items = all;
        int pages = 1;
        String pageNo = q.get("page_no");
        if (pageNo != null) {
            int page;
            try {
                page = Math.max(1, Integer.parseInt(pageNo.trim()));
            } catch (NumberFormatException e) {
                page = 1;
            }
            pages = Math.max(1, (all.size() + size - 1) / size);
            int from = Math.min(all.size(), (page - 1) * size);
            items = all.subList(from, Math.min(all.size(), from + size));
        }
        JsonObject r = ok(all.isEmpty() ? "No Data Found" : "Data Found", field, array(items));
        r.addProperty("total_pages", pages);
        return r;
    }

    // ---- users ----

    /** Phone when given, else e-mail (Google users sign in by e-mail with their Google id). */
    private JsonObject userByPhoneOrEmail(JsonObject o) {
        if (!str(o, "phone").isEmpty()) return store.first(USERS, "phone", str(o, "phone"));
        if (!str(o, "email").isEmpty()) return store.first(USERS, "email", str(o, "email"));
        return null;
    }

    private JsonObject login(JsonObject o) {
        synchronized (store) {
            JsonObject user = userByPhoneOrEmail(o);
            if (user == null) return fail("User Not Found");
            if (!str(user, "password").equals(str(o, "password"))) return fail("Wrong Password");
            // An InActive user still gets the user: LoginActivity shows its inactive dialog itself.
            JsonObject r = ok("Login Successfully", "user", user.deepCopy());
            r.addProperty("token", token(str(user, "userid")));
            return r;
        }
    }

    private JsonObject register(JsonObject o) {
        synchronized (store) {
            if (store.get(USERS, str(o, "userid")) != null) return fail("User Already Exists");
            if (!str(o, "phone").isEmpty() && store.first(USERS, "phone", str(o, "phone")) != null)
                return fail("Phone Number Already Registered");
            if (!str(o, "email").isEmpty() && store.first(USERS, "email", str(o, "email")) != null)
                return fail("Email Already Registered");
            JsonObject user = store.insert(USERS, o);
            JsonObject r = ok("Registered Successfully", "user", user);
            r.addProperty("token", token(str(user, "userid")));
            return r;
        }
    }

    /** Finds a user by userid, phone, email or refcode, whichever comes first in that order. */
    private JsonObject checkUser(JsonObject o) {
        synchronized (store) {
            JsonObject user = !str(o, "userid").isEmpty() ? store.get(USERS, str(o, "userid"))
                    : !str(o, "phone").isEmpty() || !str(o, "email").isEmpty() ? userByPhoneOrEmail(o)
                    : !str(o, "refcode").isEmpty() ? store.first(USERS, "refcode", str(o, "refcode")) : null;
            return user == null ? fail("User Not Found") : ok("User Found", "data", user.deepCopy());
        }
    }

    /** "Delete Data" of a user: their bids, transactions and wins go, both balances become 0. */
    private JsonObject resetUser(String userid) {
        synchronized (store) {
            if (store.get(USERS, userid) == null) return fail("User Not Found");
            store.deleteWhere(BIDS, "userid", userid);
            store.deleteWhere(TRANSACTIONS, "UserId", userid);
            store.deleteWhere(USER_WINS, "userid", userid);
            JsonObject zero = new JsonObject();
            zero.addProperty("balance", "0");
            zero.addProperty("bonus_balance", "0");
            store.update(USERS, userid, zero);
            return ok("User Data Deleted Successfully");
        }
    }

    private JsonObject userCounts() {
        JsonObject counts = new JsonObject();
        counts.addProperty("users", store.query(USERS, filter("user_type", "User")).size());
        counts.addProperty("agents", store.query(USERS, filter("user_type", "Agent")).size());
        counts.addProperty("super_admins", store.query(USERS, filter("user_type", "Super_Admin")).size());
        return ok("User Counts", "data", counts);
    }

    // ---- money ----

    /**
     * Result settlement (Add_Game_Result_Activity.UpdateUserBalance4): the client computes the
     * winners but never credits them, so each Win transaction's amount is added to its user's
     * balance here, and each agent commission is added ("+") or taken off ("-", a loss by patti).
     * The user wins are stored as sent. A transaction key already stored (a Volley retry) is not
     * applied twice.
     */
    private JsonObject settle(JsonObject o) {
        synchronized (store) {
            for (JsonElement t : arrayOf(o, "transactionArray")) apply(t.getAsJsonObject(), 1);
            for (JsonElement w : arrayOf(o, "winArray")) store.insert(USER_WINS, w.getAsJsonObject());
            for (JsonElement c : arrayOf(o, "bidcomArray")) {
                JsonObject t = c.getAsJsonObject();
                apply(t, str(t, "screenshot").equals("-") ? -1 : 1);
            }
            return ok("Inserted Successfully");
        }
    }

    private void apply(JsonObject t, int sign) {
        if (store.get(TRANSACTIONS, str(t, "key")) != null) return;
        t.addProperty("balance", String.valueOf(store.addTo(str(t, "UserId"), "balance", sign * num(t, "amount"))));
        store.insert(TRANSACTIONS, t);
    }

    private static JsonArray arrayOf(JsonObject o, String field) {
        return o.has(field) && o.get(field).isJsonArray() ? o.getAsJsonArray(field) : new JsonArray();
    }

    /**
     * A transaction that the server applies to the balance (CallAddTransactionAPI2). Read from its
     * callers: withdraw requests (WithdrawMoneyFragment, AgentWithdrawActivity) and withdraws made
     * by an admin or agent (UserAdapter, AllAgentAdapter) never lower the balance on the client,
     * and a rejected request is refunded by the client, so a Withdraw is taken off here (refused
     * when the balance is too low). An Approved Deposit (gateway payment, money added by an admin
     * or agent) is added here; a Pending deposit waits for approval, which the client applies
     * itself. Merge_Bal moves the whole bonus balance into the balance. Other types only store.
     * The answer's transaction carries the user's new balance, which the adapters show.
     */
    private JsonObject addTransaction2(JsonObject o) {
        synchronized (store) {
            JsonObject stored = store.get(TRANSACTIONS, str(o, "key"));
            if (stored != null) return ok("Transaction Added Successfully", "transaction", stored.deepCopy());
            String userid = str(o, "UserId"), type = str(o, "Transaction_Type"), status = str(o, "status");
            JsonObject user = store.get(USERS, userid);
            if (user == null) return fail("User Not Found");
            long amount = num(o, "amount");
            JsonObject t = o.deepCopy();
            if (type.equals("Withdraw") && !status.equals("Rejected")) {
                if (num(user, "balance") < amount) return fail("Insufficient Balance");
                store.addTo(userid, "balance", -amount);
            } else if (type.equals("Deposit") && status.equals("Approved")) {
                store.addTo(userid, "balance", amount);
            } else if (type.equals("Merge_Bal")) {
                long bonus = num(user, "bonus_balance");
                store.addTo(userid, "balance", bonus);
                user.addProperty("bonus_balance", "0");
                t.addProperty("amount", String.valueOf(bonus));
            }
            t.addProperty("balance", str(user, "balance"));
            t = store.insert(TRANSACTIONS, t);
            JsonObject r = ok("Transaction Added Successfully", "transaction", t);
            r.add("data", t);
            return r;
        }
    }

    /**
     * Bids from the game screen: one bid, an array, or {bids:[...]}. Each user's balance must cover
     * the total of their bids, else nothing is stored. Each bid is stored with a statement row
     * (Transaction_Type "BID", key = the bid's key, screenshot = numbers, transaction_id = amounts,
     * as DeleteBiddingHistory reads and edits them) and the total is taken off the balance. A row
     * the client sent in transactionArray under the bid's key is that statement row (only the
     * balance is set here), so each bid has one BID row.
     */
    private JsonObject placeBids(JsonElement json) {
        JsonArray in = json.isJsonArray() ? json.getAsJsonArray()
                : json.getAsJsonObject().has("bids") ? arrayOf(json.getAsJsonObject(), "bids")
                : arrayOf(json.getAsJsonObject(), "bidArray");
        if (in.isEmpty() && json.isJsonObject() && json.getAsJsonObject().has("userid")) in.add(json);
        if (in.isEmpty()) return fail("No Bid Found");
        synchronized (store) {
            List<JsonObject> bids = new ArrayList<>();
            Map<String, Long> totals = new LinkedHashMap<>();
            for (JsonElement e : in) {
                JsonObject bid = e.getAsJsonObject();
                if (store.get(BIDS, str(bid, "key")) != null) continue;
                if (store.get(USERS, str(bid, "userid")) == null) return fail("User Not Found");
                bids.add(bid);
                totals.merge(str(bid, "userid"), num(bid, "total"), Long::sum);
            }
            for (Map.Entry<String, Long> t : totals.entrySet()) {
                if (num(store.get(USERS, t.getKey()), "balance") < t.getValue()) return fail("Insufficient Balance");
            }
            Map<String, JsonObject> sent = new LinkedHashMap<>();
            if (json.isJsonObject()) {
                for (JsonElement e : arrayOf(json.getAsJsonObject(), "transactionArray")) sent.put(str(e.getAsJsonObject(), "key"), e.getAsJsonObject());
            }
            JsonArray placed = new JsonArray();
            String balance = "";
            for (JsonObject bid : bids) {
                JsonObject b = store.insert(BIDS, bid);
                JsonObject user = store.get(USERS, str(b, "userid"));
                balance = String.valueOf(store.addTo(str(b, "userid"), "balance", -num(b, "total")));
                JsonObject t = new JsonObject();
                t.addProperty("key", str(b, "key"));
                t.addProperty("amount", str(b, "total"));
                t.addProperty("UserId", str(b, "userid"));
                t.addProperty("Date", str(b, "date"));
                t.addProperty("time", str(b, "time"));
                t.addProperty("month", str(b, "month"));
                t.addProperty("screenshot", str(b, "bid_string"));
                t.addProperty("transaction_id", str(b, "bid_amount_str"));
                t.addProperty("Payment_Method", "Online");
                t.addProperty("status", "Approved");
                t.addProperty("note", "Bid On " + str(b, "game_name") + " (" + str(b, "bid_type") + ")");
                t.addProperty("Transaction_Type", "BID");
                t.addProperty("balance", balance);
                t.addProperty("phoneNumber", str(b, "userphone"));
                t.addProperty("userName", str(b, "username"));
                t.addProperty("withdraw_com", "0");
                t.addProperty("offer_am", "0");
                t.addProperty("transfer_to", str(user, "agent_type"));
                t.addProperty("transfer_from", "User");
                t.addProperty("ifsc_code", "");
                if (sent.containsKey(str(b, "key"))) t = sent.get(str(b, "key"));
                t.addProperty("balance", balance);
                store.insert(TRANSACTIONS, t);
                placed.add(b);
            }
            JsonObject r = ok("Bid Placed Successfully", "data", placed);
            r.addProperty("balance", balance);
            return r;
        }
    }

    /** getFilteredTransactionsOr: the user's rows or the rows transferred to the given side. */
    private List<JsonObject> transactionsOr(Map<String, String> q) {
        Map<String, String> f = filters(q);
        String userid = f.remove("UserId"), to = f.remove("transfer_to");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : store.query(TRANSACTIONS, f)) {
            boolean byUser = userid != null && userid.equals(str(t, "UserId"));
            boolean byTo = to != null && to.equals(str(t, "transfer_to"));
            if (byUser || byTo || (userid == null && to == null)) out.add(t);
        }
        return out;
    }

    // ---- uploads ----

    /** Stores the multipart part "image" and answers the URL that serves it back. */
    private JsonObject upload(String contentType, byte[] body) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return fail("Expected multipart/form-data");
        String boundary = contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            if (headers.contains("name=\"image\"")) {
                byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
                String name = newId() + extension(headers);
                String type = "application/octet-stream";
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase(Locale.US).startsWith("content-type:")) type = line.substring(13).trim();
                }
                synchronized (store) {
                    store.uploads.put(name, new Object[]{type, data});
                }
                JsonObject r = ok("Image Uploaded Successfully");
                r.addProperty("imageUrl", BASE_URL + "uploads/" + name);
                return r;
            }
            pos = next;
        }
        return fail("No image in the request");
    }

    private static String extension(String headers) {
        int f = headers.indexOf("filename=\"");
        if (f < 0) return "";
        String file = headers.substring(f + 10, headers.indexOf('"', f + 10));
        int dot = file.lastIndexOf('.');
        return dot < 0 ? "" : file.substring(dot);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
