package com.brarara.king_game.AdminModule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarara.king_game.AppTest;
import com.brarara.king_game.Model.TransactionModel;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.BackendServer;

/** What the money tests share: backend records in the app's own shapes, and the admin grid and list rows. */
abstract class MoneyScreens extends AppTest {

    /**
     * A transaction in the shape the app writes it: a deposit or withdraw request (PayMoneyFragment,
     * WithdrawMoneyFragment, AgentWithdrawActivity), a bid's statement row, a win of a result.
     */
    static JsonObject money(JsonObject user, String type, int amount, String status, String date) {
        // Agent transactions differ in their note and their transfer_from.
        boolean agent = user.get("user_type").getAsString().equals(Utils.Agent);
        // Withdraws are paid by UPI; every other type is Online.
        String method = type.equals(Utils.Withdraw) ? "UPI" : Utils.Online;
        // The shot field holds the method for a withdraw, bid digits for a bid, "Jodi" for a win,
        // and is empty for a deposit.
        String shot = type.equals(Utils.Withdraw) ? method : type.equals("BID") ? "12,34" : type.equals(Utils.Win) ? "Jodi" : "";
        String note = type.equals("BID") ? "Bid On Day Game (Jodi)" : type.equals(Utils.Win) ? "Win From Day Game"
                : agent && type.equals(Utils.Withdraw) ? "Withdraw From Agent" : "";
        // The amount is a string, and the user's current balance is copied in as it stands when
        // this is called.
        TransactionModel t = new TransactionModel("" + amount, user.get("userid").getAsString(), date, Utils.Get_Key(),
                shot, method, status, note, type, user.get("balance").getAsString());
        t.setTransaction_id(type.equals(Utils.Deposit) ? "UPR" + amount : type.equals(Utils.Withdraw) ? "pay@upi" : type.equals(Utils.Win) ? "Win Bonus" : "50,50");
        t.setPhoneNumber(user.get("phone").getAsString());
        t.setUserName(user.get("name").getAsString());
        t.setTime(Utils.Get_Time());
        t.setWithdraw_com("0");
        t.setMonth(Utils.Get_MonthFromDate(date));
        t.setOffer_am("0");
        t.setTransfer_to(user.get("agent_type").getAsString());
        // A user's withdraw has no transfer_from; every other user transaction comes from User.
        t.setTransfer_from(agent ? Utils.Agent : type.equals(Utils.Withdraw) ? "" : Utils.User);
        t.setIfsc_code("");
        return BackendServer.insert("transactions", new Gson().toJsonTree(t).getAsJsonObject());
    }

    /** A user of this agent, as the agent's CreateUser registers them. */
    static JsonObject agentUser(String userid, String phone, String agentId, int balance) {
        JsonObject user = addUser(userid, Utils.User, phone, "secret1", balance);
        // The agent fields are set after addUser, so the record is inserted again carrying them.
        user.addProperty("agent_id", agentId);
        user.addProperty("agent_type", Utils.Agent);
        return BackendServer.insert("users", user);
    }

    /** A field of the transaction as the backend holds it now; null once it is deleted. */
    static String saved(JsonObject transaction, String field) {
        List<JsonObject> found = BackendServer.find("transactions", "key", transaction.get("key").getAsString());
        return found.isEmpty() ? null : found.get(0).get(field).getAsString();
    }

    static String balance(JsonObject user) {
        return BackendServer.find("users", "userid", user.get("userid").getAsString()).get(0).get("balance").getAsString();
    }

    /** Logs the seeded Super_Admin in. */
    static AdminMainActivity superAdmin() {
        return logInAdmin(ADMIN_PHONE, ADMIN_PASSWORD);
    }

    /** Logs an admin in and waits for the dashboard's cache of users and agents, which these screens read. */
    static AdminMainActivity logInAdmin(String phone, String password) {
        AdminMainActivity main = logIn(phone, password, AdminMainActivity.class);
        // Both caches must be non-empty, so the wait ends only once each has been written.
        waitUntil("the users and agents cached", () -> !Utils.GetString(main, Utils.AllUsers).isEmpty()
                && !Utils.GetString(main, Utils.AllAgents).isEmpty());
        return main;
    }

    /** Taps the grid option with this label and follows the screen it starts. */
    static <T extends Activity> T option(Activity main, String label, Class<T> screen) {
        RecyclerView grid = main.findViewById(R.id.optionlist);
        waitUntil("the option " + label, () -> labelled(grid, label) != null);
        labelled(grid, label).performClick();
        return follow(main, screen);
    }

    static View labelled(RecyclerView grid, String label) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            // An exact match, so "Result" does not pick the "Result History" option; the item must
            // show only this one text.
            if (texts(grid.getChildAt(i)).equals(label + "\n")) return grid.getChildAt(i);
        }
        return null;
    }

    /** The list item that shows this text somewhere, or null. */
    static View item(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // A substring match, and the first row that matches wins.
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    static View row(Activity screen, String text) {
        RecyclerView list = screen.findViewById(R.id.RecyclerView);
        // Waits for the row, then looks it up again, since the list may rebind while waiting.
        waitUntil("a row with " + text, () -> item(list, text) != null);
        return item(list, text);
    }

    /** Everything the view and its children show, one string. */
    static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString() + "\n";
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The amounts of the listed rows, smallest first. */
    static String amounts(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.RecyclerView);
        settle(100);
        List<Integer> amounts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            String shown = ((TextView) list.getChildAt(i).findViewById(R.id.phone)).getText().toString();
            // Takes the first digits after "₹" in the phone field, e.g. "₹ 500" gives 500; a row
            // with no "₹" makes parseInt throw.
            amounts.add(Integer.parseInt(shown.replaceAll("(?s).*?₹ *(\\d+).*", "$1")));
        }
        Collections.sort(amounts);
        // [100, 500] becomes "100 500".
        return amounts.toString().replaceAll("[\\[\\],]", "");
    }

    /** The item of a dialog's list that shows this text, once the dialog is laid out. */
    static View listed(ListView list, String text) {
        View root = list.getRootView();
        // The dialog is measured and laid out by hand so the ListView creates its item views; the
        // 4000 px height fits every item.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("No " + text + " in the list");
    }

    /** Waits until the progress dialog of the last call is gone: its answer has come and been shown. */
    static void answered() {
        // The latest dialog must be the progress dialog of the call.
        waitUntil("the answer", () -> !latestDialog().isShowing());
    }

    /** Opens the row's menu and picks the item with this label. */
    static void choose(View row, String label) {
        row.findViewById(R.id.menu).performClick();
        pick(label);
    }

    /** Picks an item of the latest list dialog. */
    static void pick(String label) {
        Dialog dialog = latestDialog();
        List<CharSequence> items = Arrays.asList(shadowOf((AlertDialog) dialog).getItems());
        // The label must be an exact item text.
        shadowOf((AlertDialog) dialog).clickOnItem(items.indexOf(label));
        settle(100);
    }
}
