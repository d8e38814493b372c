package com.brarara.king_game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarara.king_game.Utilities.DateUtilsHelper;
import com.brarara.king_game.Utilities.TimeRangeCheckerIST;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import host.BackendServer;

/** A user logged in through the launcher, with games and records laid down at the backend. */
public abstract class UserScreens extends AppTest {

    static final String USERID = "user01", PHONE = "9876500001", PASSWORD = "secret1";

    /** Lays down the user (with the fields registration leaves empty) and logs in as that user. */
    static MainActivity logInUser(int balance, String... fieldsAndValues) {
        JsonObject user = addUser(USERID, Utils.User, PHONE, PASSWORD, balance);
        for (String f : "profileimage upi paytm phonepe gpay bankname accountnumber ifsccode user_payment_qr".split(" ")) {
            user.addProperty(f, "");
        }
        put("users", user, fieldsAndValues);
        MainActivity main = logIn(PHONE, PASSWORD, MainActivity.class);
        // the screen asks for the notification permission as it opens
        Intent asked = shadowOf(main).peekNextStartedActivity();
        // Only an implicit intent (no component) is drained, so the next started activity a test
        // follows is a screen.
        if (asked != null && asked.getComponent() == null) shadowOf(main).getNextStartedActivity();
        return main;
    }

    static JsonObject put(String collection, JsonObject o, String... fieldsAndValues) {
        // Fields and values come in pairs. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fieldsAndValues.length; i += 2) o.addProperty(fieldsAndValues[i], fieldsAndValues[i + 1]);
        return BackendServer.insert(collection, o);
    }

    static JsonObject record(String collection, String... fieldsAndValues) {
        return put(collection, new JsonObject(), fieldsAndValues);
    }

    static String ist(long minutes, boolean seconds) {
        // LocalTime wraps at midnight: 11:30 PM plus 60 minutes gives 12:30 AM.
        LocalTime t = LocalTime.now(ZoneId.of("Asia/Kolkata")).plusMinutes(minutes);
        // Locale.US fixes the AM/PM text. With seconds the form is e.g. 02:05:00 PM.
        return t.format(DateTimeFormatter.ofPattern(seconds ? "hh:mm:00 a" : "hh:mm a", Locale.US));
    }

    static String window(long from, long to) {
        return ist(from, false) + "-" + ist(to, false);
    }

    /** A game open from minutes before now to minutes after, as See_AllGames_Activity stores it. */
    static JsonObject addGame(String key, String name, long from, long to, String order) {
        return record("games", "key", key, "name", name, "time12", window(from, to),
                "time12format", ist(from, true) + "-" + ist(to, true), "gante", "" + Math.max(1, (to - from) / 60),
                "rate", "90", "order", order, "gameOff", "false", "game_hide", "false");
    }

    /** LiveGameAdapter's month turn: all games close on the last day (but 12:01-03:30 AM) and the 1st till 09:58 AM. */
    static boolean monthTurn() {
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_MONTH);
        // && binds before ||, so this is either the last day outside 12:01-03:30 AM or the 1st
        // inside 12:01-09:58 AM.
        return day == c.getActualMaximum(Calendar.DAY_OF_MONTH) && !TimeRangeCheckerIST.checkCurrentPosition("12:01 AM", "03:30 AM").inRange
                || day == 1 && TimeRangeCheckerIST.checkCurrentPosition("12:01 AM", "09:58 AM").inRange;
    }

    /** The texts of a list's rows (a row's TextViews joined by " | "), once it has at least n rows. */
    static String rows(Activity activity, int listId, int n) {
        waitUntil(n + " rows", () -> {
            ViewGroup list = activity.findViewById(listId);
            return list != null && list.getChildCount() >= n;
        });
        StringBuilder sb = new StringBuilder();
        ViewGroup list = activity.findViewById(listId);
        // Every row present is returned, which can be more than n.
        for (int i = 0; i < list.getChildCount(); i++) sb.append(texts(list.getChildAt(i))).append('\n');
        return sb.toString();
    }

    static String texts(View view) {
        // A TextView, EditTexts included, ends the walk. Other leaf views add nothing.
        if (view instanceof TextView) return ((TextView) view).getText() + " | ";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** A view of the screen in MainActivity's frame (the header holds views with the same ids). */
    static TextView inFrame(Activity main, int id) {
        // Looking inside the frame first skips the header's views with the same id.
        return main.findViewById(R.id.framelayout).findViewById(id);
    }

    static void tap(Activity main, int id) {
        inFrame(main, id).performClick();
    }

    static void set(Activity main, int id, String text) {
        inFrame(main, id).setText(text);
    }

    static void clickRow(Activity activity, int listId, int n) {
        // n + 1 rows must exist so that child n can be clicked.
        rows(activity, listId, n + 1);
        ((ViewGroup) activity.findViewById(listId)).getChildAt(n).performClick();
        settle(100);
    }

    static void sideMenu(MainActivity main, int n) {
        clickRow(main, R.id.RecyclerDrawe, n);
    }

    static void box(Activity activity, int gridId, int n, String amount) {
        ((TextView) ((ViewGroup) activity.findViewById(gridId)).getChildAt(n).findViewById(R.id.edt_value)).setText(amount);
    }

    /** Waits until the screen shows a view with this id (a fragment's view after its commit). */
    static void shows(Activity activity, int id) {
        waitUntil("view " + activity.getResources().getResourceEntryName(id), () -> {
            View v = activity.findViewById(id);
            return v != null && v.isShown();
        });
    }

    static String alert() {
        waitUntil("a dialog", () -> latestDialog() != null && latestDialog().isShowing());
        return shadowOf((AlertDialog) latestDialog()).getMessage().toString();
    }

    static Dialog dialogWith(int id) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The last shown match wins. No match gives null.
            if (d.isShowing() && d.findViewById(id) != null) found = d;
        }
        return found;
    }

    /** Picks a "dd-MM-yyyy" date in the date picker that the list's tv_date (its sibling) opens. */
    static void pickDate(Activity activity, int listId, String date) {
        ViewGroup parent = (ViewGroup) activity.findViewById(listId).getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i).getId() == R.id.tv_date) parent.getChildAt(i).performClick();
        }
        DatePickerDialog picker = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The last date picker shown is used. If none opened, picker stays null and updateDate
            // throws.
            if (d instanceof DatePickerDialog) picker = (DatePickerDialog) d;
        }
        String[] d = date.split("-");
        // updateDate takes a 0-based month: "05-03-2024" gives 2024, 2, 5.
        picker.updateDate(Integer.parseInt(d[2]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[0]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
    }

    static String yesterday() {
        return DateUtilsHelper.getPreviousDate(Utils.Get_Date());
    }

    /** Lets the screens' one-second tickers run. */
    static void tick(int seconds) {
        for (int i = 0; i < seconds; i++) {
            // Pending work settles before each one-second step, so each ticker fires once per
            // second.
            settle(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        settle(50);
    }

    static JsonObject user(String userid) {
        return BackendServer.find("users", "userid", userid).get(0);
    }

    static String balance() {
        return user(USERID).get("balance").getAsString();
    }
}
