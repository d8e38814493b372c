package com.brarara.king_game.AdminModule;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarara.king_game.AppTest;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import host.BackendServer;

/** What the admin job tests share: a super admin with menu labels, games and bids at the backend. */
abstract class AdminJobs extends AppTest {

    /**
     * Read once when the class loads, so every bid in a run carries the same date.
     */
    static final String TODAY = Utils.Get_Date();

    /** Lets the servers' last answers (a push, a list refresh) land before the next test starts. */
    @After
    public void drain() {
        settle(500);
    }

    /** Grants the seeded super admin these menu labels, logs in and waits for the menu and user cache. */
    static AdminMainActivity adminWith(String... labels) {
        JsonObject admin = BackendServer.find("users", "userid", "superadmin01").get(0);
        // Joined with commas, the form admin_permission is stored in (for example "Users,Admins").
        admin.addProperty("admin_permission", String.join(",", labels));
        // Inserting the record again stores the new permissions.
        BackendServer.insert("users", admin);
        // A phone always has an ANDROID_ID (the menu compares it with the parsing screen's device).
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        AdminMainActivity main = logIn(ADMIN_PHONE, ADMIN_PASSWORD, AdminMainActivity.class);
        // labels needs at least one entry, or labels[0] throws; the AllUsers cache is awaited too
        // because screens read it.
        waitUntil("the admin menu and the user cache", () -> row(main.findViewById(R.id.optionlist), labels[0]) != null
                && !Utils.GetString(main, Utils.AllUsers).isEmpty());
        return main;
    }

    /** Taps the menu option and follows the screen it opens. */
    static <T extends Activity> T option(AdminMainActivity main, String label, Class<T> screen) {
        row(main.findViewById(R.id.optionlist), label).performClick();
        return follow(main, screen);
    }

    /** The direct child of the list that shows text as one of its lines, or null. */
    static View row(View list, String text) {
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            // The "\n" on both sides makes only a whole line match: "Users" does not match a row
            // showing "All Users".
            if (("\n" + texts(group.getChildAt(i))).contains("\n" + text + "\n")) return group.getChildAt(i);
        }
        return null;
    }

    /** Every text shown in the view and its children, one per line. */
    static String texts(View view) {
        // Each TextView ends its line with "\n", which the whole-line match in row() depends on.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE ...) of the dialog on top. */
    static void press(int button) {
        ((AlertDialog) latestDialog()).getButton(button).performClick();
        // A short settle lets the click's handler run before the caller goes on.
        settle(50);
    }

    static void yes() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** "hh:mm:ss AM" in India, hours from now. */
    static String at(double hours) {
        return at("hh:mm:ss a", hours);
    }

    /** The time in India hours from now, in the pattern. */
    static String at(String pattern, double hours) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        // hours may be fractional or negative: 0.5 adds 1,800,000 ms, and the cast drops any part
        // of a millisecond.
        return f.format(new Date(System.currentTimeMillis() + (long) (hours * 3600000)));
    }

    /** A game as create-game stores it, open between the two times (hours from now). */
    static JsonObject game(String key, String name, String rate, String order, double from, double to) {
        JsonObject g = new JsonObject();
        g.addProperty("key", key);
        g.addProperty("name", name);
        g.addProperty("time12format", at(from) + "-" + at(to));
        g.addProperty("time24format", "");
        // Drops the ":00" seconds: "03:15:00 PM" becomes "03:15 PM".
        g.addProperty("time12", at(from).replace(":00 ", " ") + "-" + at(to).replace(":00 ", " "));
        g.addProperty("rate", rate);
        // Takes the name's first two characters, so a name shorter than two throws.
        g.addProperty("harup_rate", name.substring(0, 2));
        g.addProperty("gante", "01");
        g.addProperty("minutes", "00");
        g.addProperty("order", order);
        g.addProperty("result_time", "");
        g.addProperty("status", Utils.Active);
        g.addProperty("imagelink", "");
        for (String flag : new String[]{"gameOff", "sundayoff", "result_show", "game_hide"}) g.addProperty(flag, "false");
        return BackendServer.insert("games", g);
    }

    /**
     * A bid placed today through the backend's create-bid, as SingleGamePlayFragment sends it
     * (type JODI or HARUP, comma lists of numbers and amounts, bid_amount the agent's terms or "").
     */
    static void bid(JsonObject user, JsonObject game, String type, String nums, String ams, String bidAmount) {
        int total = 0;
        // The amounts are summed: "10,20" gives 30; an empty or non-numeric entry throws
        // NumberFormatException.
        for (String a : ams.split(",")) total += Integer.parseInt(a);
        JsonObject b = new JsonObject();
        b.addProperty("key", Utils.Get_Key());
        b.addProperty("userid", user.get("userid").getAsString());
        b.addProperty("username", user.get("name").getAsString());
        b.addProperty("userphone", user.get("phone").getAsString());
        b.addProperty("gameid", game.get("key").getAsString());
        b.addProperty("game_name", game.get("name").getAsString());
        b.addProperty("date", TODAY);
        b.addProperty("month", Utils.Get_MonthFromDate(TODAY));
        b.addProperty("time", Utils.Get_Time());
        b.addProperty("bid_type", type);
        b.addProperty("bid_string", nums);
        b.addProperty("bid_amount_str", ams);
        b.addProperty("total", String.valueOf(total));
        b.addProperty("bid_amount", bidAmount);
        b.addProperty("item_type", "BID");
        JsonArray bids = new JsonArray();
        bids.add(b);
        JsonObject body = new JsonObject();
        body.add("bidArray", bids);
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.BASE_URL + "create-bid").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            // The bid is sent as that user, with the backend's token for their userid.
            c.setRequestProperty("Authorization", "Bearer " + BackendServer.token(user.get("userid").getAsString()));
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any answer without "success":true fails the test; an error status makes
            // getInputStream throw an IOException, which is wrapped below.
            if (!new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"success\":true")) {
                throw new IllegalStateException("bid refused");
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static int balance(String userid) {
        return Integer.parseInt(BackendServer.find("users", "userid", userid).get(0).get("balance").getAsString());
    }

    /** The value stored in the Realtime Database at the path under AppName_Ref. */
    static Object rtdb(String path) {
        // Holds the value and a done flag, so the callback can set them from inside the listener.
        Object[] out = {null, false};
        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref + "/" + path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot.getValue();
                out[1] = true;
            }

            // A cancelled read leaves the done flag false.
            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        waitUntil("the database", () -> (boolean) out[1]);
        // Null when nothing is stored at the path.
        return out[0];
    }
}
