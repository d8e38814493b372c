package com.brarara.king_game;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import host.BackendServer;

/** A user logged in through the launcher, with games and records laid down at the backend. */
public abstract class UserScreens extends AppTest {

    static {
        if (System.getenv("LOGCAT") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    static final String USERID = "user01", PHONE = "9876500001", PASSWORD = "secret1";

    /** Lays down the user with this balance and logs in as that user. */
    static MainActivity logInUser(int balance, String... fieldsAndValues) {
        JsonObject user = addUser(USERID, Utils.User, PHONE, PASSWORD, balance);
        // the fields registration sets empty (RegisterUser)
        for (String f : new String[]{"mobileid", "profileimage", "upi", "paytm", "phonepe", "gpay", "bankname",
                "accountnumber", "ifsccode", "user_payment_qr", "refing", "biding", "winning", "deposit", "withdraw"}) {
            user.addProperty(f, "");
        }
        for (int i = 0; i < fieldsAndValues.length; i += 2) user.addProperty(fieldsAndValues[i], fieldsAndValues[i + 1]);
        BackendServer.insert("users", user);
        MainActivity main = logIn(PHONE, PASSWORD, MainActivity.class);
        // the screen asks for the notification permission as it opens
        android.content.Intent asked = org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity();
        if (asked != null && asked.getComponent() == null) org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        return main;
    }

    /** India time now plus minutes, in the game records' two forms ("hh:mm a", "hh:mm:00 a"). */
    static String ist(long minutes, boolean seconds) {
        LocalTime t = LocalTime.now(ZoneId.of("Asia/Kolkata")).plusMinutes(minutes);
        return t.format(DateTimeFormatter.ofPattern(seconds ? "hh:mm:00 a" : "hh:mm a", Locale.US));
    }

    /** A game open from fromMinutes to toMinutes around now, as See_AllGames_Activity stores it. */
    static JsonObject addGame(String key, String name, long fromMinutes, long toMinutes, String order) {
        JsonObject g = new JsonObject();
        g.addProperty("key", key);
        g.addProperty("name", name);
        g.addProperty("time12", ist(fromMinutes, false) + "-" + ist(toMinutes, false));
        g.addProperty("time12format", ist(fromMinutes, true) + "-" + ist(toMinutes, true));
        g.addProperty("gante", "" + Math.max(1, (toMinutes - fromMinutes) / 60));
        g.addProperty("minutes", "0");
        g.addProperty("rate", "90");
        g.addProperty("harup_rate", "9");
        g.addProperty("order", order);
        g.addProperty("gameOff", "false");
        g.addProperty("game_hide", "false");
        return BackendServer.insert("games", g);
    }

    /**
     * LiveGameAdapter's month turn: every game is closed on the month's last day (but 12:01 to
     * 03:30 AM India time) and on the 1st from 12:01 to 09:58 AM.
     */
    static boolean monthTurn() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        int day = c.get(java.util.Calendar.DAY_OF_MONTH);
        return day == c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)
                && !com.brarara.king_game.Utilities.TimeRangeCheckerIST.checkCurrentPosition("12:01 AM", "03:30 AM").inRange
                || day == 1 && com.brarara.king_game.Utilities.TimeRangeCheckerIST.checkCurrentPosition("12:01 AM", "09:58 AM").inRange;
    }

    static JsonObject record(String collection, String... fieldsAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < fieldsAndValues.length; i += 2) o.addProperty(fieldsAndValues[i], fieldsAndValues[i + 1]);
        return BackendServer.insert(collection, o);
    }

    /** The texts of a list's rows (each row's TextViews joined by " | "), once it has at least n rows. */
    static String rows(Activity activity, int listId, int n) {
        waitUntil(n + " rows", () -> {
            ViewGroup list = activity.findViewById(listId);
            return list != null && list.getChildCount() >= n;
        });
        StringBuilder sb = new StringBuilder();
        ViewGroup list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) sb.append(texts(list.getChildAt(i))).append('\n');
        return sb.toString();
    }

    /** A view of the screen in MainActivity's frame (the header holds views with the same ids). */
    static TextView inFrame(Activity main, int id) {
        return main.findViewById(R.id.framelayout).findViewById(id);
    }

    /** Opens row n of MainActivity's side menu. */
    static void sideMenu(MainActivity main, int n) {
        clickRow(main, R.id.RecyclerDrawe, n);
    }

    /** Types an amount into box n of a grid of amount boxes (edt_value). */
    static void box(Activity activity, int gridId, int n, String amount) {
        ViewGroup grid = activity.findViewById(gridId);
        ((TextView) grid.getChildAt(n).findViewById(R.id.edt_value)).setText(amount);
    }

    /** Clicks row n of a list, once the list shows it. */
    static void clickRow(Activity activity, int listId, int n) {
        rows(activity, listId, n + 1);
        ((ViewGroup) activity.findViewById(listId)).getChildAt(n).performClick();
        settle(100);
    }

    /** Waits until the screen shows a view with this id (a fragment's view after its commit). */
    static void shows(Activity activity, int id) {
        waitUntil("view " + activity.getResources().getResourceEntryName(id), () -> {
            View v = activity.findViewById(id);
            return v != null && v.isShown();
        });
    }

    /** The message of the latest AlertDialog, once one shows. */
    static String alert() {
        waitUntil("a dialog", () -> latestDialog() != null && latestDialog().isShowing());
        return org.robolectric.Shadows.shadowOf((android.app.AlertDialog) latestDialog()).getMessage().toString();
    }

    /** Picks a "dd-MM-yyyy" date in the date picker that the list's tv_date (its sibling) opens. */
    static void pickDate(Activity activity, int listId, String date) {
        ViewGroup parent = (ViewGroup) activity.findViewById(listId).getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i).getId() == R.id.tv_date) parent.getChildAt(i).performClick();
        }
        android.app.DatePickerDialog picker = null;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof android.app.DatePickerDialog) picker = (android.app.DatePickerDialog) d;
        }
        String[] d = date.split("-");
        picker.updateDate(Integer.parseInt(d[2]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[0]));
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
    }

    /** The shown dialog that holds a view with this id, or null. */
    static android.app.Dialog dialogWith(int id) {
        android.app.Dialog found = null;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) found = d;
        }
        return found;
    }

    static String yesterday() {
        return com.brarara.king_game.Utilities.DateUtilsHelper.getPreviousDate(Utils.Get_Date());
    }

    static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + " | ";
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(texts(g.getChildAt(i)));
        }
        return sb.toString();
    }

    /** Lets the screens' one-second tickers run for this many seconds (servers answering meanwhile). */
    static void tick(int seconds) {
        for (int i = 0; i < seconds; i++) {
            settle(50);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        }
        settle(50);
    }

    static String balance() {
        return BackendServer.find("users", "userid", USERID).get(0).get("balance").getAsString();
    }
}
