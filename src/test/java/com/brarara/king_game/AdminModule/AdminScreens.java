package com.brarara.king_game.AdminModule;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarara.king_game.AppTest;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import host.BackendServer;

/** What a person does on the admin screens: tap a grid option, a list row, a dialog's item or button. */
public abstract class AdminScreens extends AppTest {

    /** An Admin at the backend with these permissions (as Create_Admin_Activity leaves one). */
    public static JsonObject admin(String userid, String phone, String permissions) {
        // Every admin made here has the password "admin456", which the tests log in with.
        JsonObject admin = addUser(userid, Utils.Admin, phone, "admin456", 0);
        admin.addProperty("admin_permission", permissions);
        return BackendServer.insert("users", admin);
    }

    /** The stored record of a user. */
    public static JsonObject stored(String userid) {
        List<JsonObject> found = BackendServer.find("users", "userid", userid);
        // Null rather than an exception when no user has the id, so tests can wait for a deletion.
        return found.isEmpty() ? null : found.get(0);
    }

    /** Hands the finished screen's result back to the screen that started it for a result. */
    public static void returnTo(Activity parent, Activity child) {
        waitUntil(child.getClass().getSimpleName() + " finishing", child::isFinishing);
        // Robolectric does not deliver a result by itself; this passes the child's code and data
        // along with the intent that started it.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Runs whatever handling the result posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    /** Logs in and waits until the dashboard's grid is built from the permissions. */
    public static AdminMainActivity dashboard(String phone, String password) {
        AdminMainActivity admin = logIn(phone, password, AdminMainActivity.class);
        // The grid is filled only once the login answer arrives, so an empty grid means it is not
        // built yet.
        waitUntil("the option grid", () -> rows(admin, R.id.optionlist).getChildCount() > 0);
        return admin;
    }

    public static RecyclerView rows(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** The first row of the list (waiting for it) that shows the text somewhere. */
    public static View row(Activity activity, int list, String text) {
        View[] found = new View[1];
        // Assigning inside the check keeps the view found by the successful poll.
        waitUntil("a row showing " + text, () -> (found[0] = find(rows(activity, list), text)) != null);
        return found[0];
    }

    public static View find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (shows(child, text)) return child;
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        // Matches by contains, so "Delete" also matches "Delete Data", and the first matching row
        // wins.
        if (view instanceof TextView) return ((TextView) view).getText().toString().contains(text);
        if (!(view instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Taps the grid option with this label. */
    public static void option(AdminMainActivity admin, String label) {
        View row = find(rows(admin, R.id.optionlist), label);
        assertNotNull("grid option " + label, row);
        row.performClick();
        // Idling lets the started screen or dialog exist before the caller reads it.
        ShadowLooper.idleMainLooper();
    }

    /** Opens the row's menu (its ⋮ image) and taps the item with this label in the list dialog. */
    public static void menu(Activity activity, int list, String rowText, String item) {
        row(activity, list, rowText).findViewById(R.id.menu).performClick();
        pick(item);
    }

    /** Taps the item with this label in the latest list dialog. */
    public static void pick(String item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // An exact match here, so "Delete" does not pick "Delete Data".
            if (items.getAdapter().getItem(i).toString().equals(item)) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    public static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    /** Taps the latest alert dialog's positive button (Yes, Share...). */
    public static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
