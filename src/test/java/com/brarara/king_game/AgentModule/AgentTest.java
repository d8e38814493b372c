/*
 * Seeds an agent account, two users of its own and one user of a second agent into BackendServer,
 * logs the agent in through the launcher and hands the agent screen tests helpers to read and
 * drive them. Records are written with BackendServer.insert and read back through stored, which
 * takes the first match that BackendServer.find returns, so each helper that reads a user expects
 * that user to have been stored first. The view helpers walk a screen's views depth first to a
 * TextView whose text matches, climb to the list row that holds it, and click it or return it.
 * Each click is followed by a short settle so the screen can react before the test reads it.
 */
package com.brarara.king_game.AgentModule;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarara.king_game.AppTest;
import com.brarara.king_game.Model.TransactionModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.Predicate;

import host.BackendServer;

/**
 * An agent (rate 9.5, commission 10, patti 5, balance 5000) with two users of its own (balances 300
 * and 250) and a user of another agent, logged in through the launcher.
 */
public abstract class AgentTest extends AppTest {

    /**
     * AGENT is also the agent's userid, and ownUser writes it as the agent_id of the users it
     * creates.
     */
    static final String AGENT = "agent1", AGENT_PHONE = "8000000001", AGENT_PASSWORD = "agent123";

    AgentMainActivity logInAgent() {
        // The rate fields are added to the record that addUser returns, and that record is
        // inserted a second time with them.
        JsonObject agent = addUser(AGENT, Utils.Agent, AGENT_PHONE, AGENT_PASSWORD, 5000);
        agent.addProperty("biding", "9.5");
        agent.addProperty("refing", "10");
        agent.addProperty("winning", "5");
        BackendServer.insert("users", agent);
        ownUser("user1", "7000000001", 300);
        ownUser("user2", "7000000002", 250);
        // This user's agent_id is agent2, so the agent's user list should hold only user1 and
        // user2, which is the count of 2 that AgentUsersTest waits for.
        JsonObject other = addUser("other", Utils.User, "7000000009", "pw", 999);
        other.addProperty("agent_id", "agent2");
        other.addProperty("agent_type", Utils.Agent);
        BackendServer.insert("users", other);
        AgentMainActivity main = logIn(AGENT_PHONE, AGENT_PASSWORD, AgentMainActivity.class);
        // The dashboard text gains "Total Users" once the agent's totals have loaded, so callers
        // tap a filled screen rather than a blank one.
        waitUntil("the agent's totals", () -> text(main, R.id.tv_balance).contains("Total Users"));
        return main;
    }

    static JsonObject ownUser(String userid, String phone, int balance) {
        // Each user's password is "pw" plus its userid, for example "pwuser1". The user's agent_id
        // and agent_type tie it to this agent.
        JsonObject user = addUser(userid, Utils.User, phone, "pw" + userid, balance);
        user.addProperty("agent_id", AGENT);
        user.addProperty("agent_type", Utils.Agent);
        return BackendServer.insert("users", user);
    }

    /** A transaction of a stored user, as the app's screens leave one. */
    static JsonObject transaction(String userid, String type, String status, int amount, String date) {
        // The phone, name, balance and agent_type come from the stored user, so the user must
        // already be stored when this is called.
        JsonObject user = stored("users", "userid", userid);
        TransactionModel t = new TransactionModel("" + amount, userid, date, Utils.Get_Key(), "", Utils.Online,
                status, "", type, user.get("balance").getAsString());
        // The id is built only from the amount, so two transactions of the same amount would share
        // an id, such as "txn-100".
        t.setTransaction_id("txn-" + amount);
        t.setPhoneNumber(user.get("phone").getAsString());
        t.setUserName(user.get("name").getAsString());
        t.setTime(Utils.Get_Time());
        // The month is taken from the given date, not from today, so a back-dated transaction
        // falls in its own month.
        t.setMonth(Utils.Get_MonthFromDate(date));
        t.setWithdraw_com("0");
        t.setOffer_am("0");
        // For an own user, agent_type is Utils.Agent, so the transfer runs from User to Agent.
        t.setTransfer_to(user.get("agent_type").getAsString());
        t.setTransfer_from(Utils.User);
        t.setIfsc_code("");
        // Gson turns the model's fields into the JSON that is stored. The returned object carries
        // the "key" that status() later looks up.
        return BackendServer.insert("transactions", new Gson().toJsonTree(t).getAsJsonObject());
    }

    /** A Pending request of today, as the user's deposit or withdraw screen leaves it. */
    static JsonObject request(String userid, String type, int amount) {
        // The date is today's, as given by Utils.Get_Date, and the status is Utils.Pending.
        return transaction(userid, type, Utils.Pending, amount, Utils.Get_Date());
    }

    static long balance(String userid) {
        // Balances are stored as strings, such as "5000", and are read here as a long.
        return stored("users", "userid", userid).get("balance").getAsLong();
    }

    static String status(JsonObject transaction) {
        // The record is read again by its key, so the result reflects any status the app wrote
        // after the record was created.
        return stored("transactions", "key", transaction.get("key").getAsString()).get("status").getAsString();
    }

    static JsonObject stored(String collection, String key, String value) {
        return BackendServer.find(collection, key, value).get(0);
    }

    /** Taps the list row (a RecyclerView or ListView item) under root that shows this text. */
    static void tap(View root, String label) {
        // The text must match the label exactly. A missing label fails the test with a message
        // rather than a null pointer error.
        View view = find(root, label::equals);
        if (view == null) fail("No row shows " + label);
        while (!(view.getParent() instanceof RecyclerView || view.getParent() instanceof AdapterView)) view = (View) view.getParent();
        view.performClick();
        // Waiting 100 ms gives the row's click handler time to start and to post its work.
        settle(100);
    }

    /** The latest dialog's views. */
    static View dialogView() {
        // The decor view lets find and tap search a dialog the same way they search a screen.
        return latestDialog().getWindow().getDecorView();
    }

    /** Opens the dashboard option with this label and follows the screen it starts. */
    static <T extends Activity> T option(AgentMainActivity main, String label, Class<T> screen) {
        tap(main.getWindow().getDecorView(), label);
        // The started screen must be of the given class, because nextStarted checks that.
        return follow(main, screen);
    }

    /** The list row (a RecyclerView item) holding a text that contains this part. */
    static View row(Activity activity, String part) {
        // This matches on a part of the text, so a phone number such as "7000000001" finds its
        // user's row. When several texts match, the first one in depth-first order wins.
        View view = find(activity.getWindow().getDecorView(), t -> t.contains(part));
        if (view == null) fail("No row shows " + part);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /** Picks the item with this label in the latest list dialog. */
    static void pick(String label) {
        // This expects the latest dialog to be an AlertDialog that shows a list of items.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].toString().equals(label)) {
                // The item is clicked by its index, which is the position of the first item whose
                // label matches exactly.
                shadowOf(dialog).clickOnItem(i);
                settle(100);
                return;
            }
        }
        fail("No item " + label);
    }

    static View find(View view, Predicate<String> shows) {
        // A TextView, including subclasses such as Button, is tested before any children are
        // searched, so the search is depth first in pre-order. It returns null when nothing
        // matches.
        if (view instanceof TextView && shows.test(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), shows);
                if (found != null) return found;
            }
        }
        return null;
    }
}
