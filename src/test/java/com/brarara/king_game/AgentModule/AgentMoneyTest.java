/*
 * Covers the money screens an agent reaches from its menu. It approves and rejects its own users'
 * deposit and withdraw requests, requests and merges its own withdraw and bonus, and reads its
 * statement. Requests and transactions are seeded through AgentTest helpers, the screens are
 * driven through their row menus and dialogs, and each test waits for the stored balances and
 * statuses to change. The agent starts at 5000 and its users' balances are checked against that.
 */
package com.brarara.king_game.AgentModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.brarara.king_game.AdminModule.AllDepositRequest_Activity;
import com.brarara.king_game.AdminModule.AllWithdrawRequest_Activity;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import host.BackendServer;

public class AgentMoneyTest extends AgentTest {

    @Test
    public void agentApprovesAnOwnUsersDepositAndRefusesOneBeyondItsBalance() {
        AgentMainActivity main = logInAgent();
        JsonObject small = request("user1", Utils.Deposit, 400);
        // 6000 is more than the agent's 5000, so approving it must fail.
        JsonObject big = request("user2", Utils.Deposit, 6000);
        // "other" is not the agent's user, which is why only two requests are listed.
        request("other", Utils.Deposit, 50);
        AllDepositRequest_Activity deposits = option(main, "Add History", AllDepositRequest_Activity.class);
        waitUntil("the own users' requests", () -> deposits.transactionModelArrayList.size() == 2);

        // Rows are found by the user's phone; 7000000002 is user2's large request.
        row(deposits, "7000000002").findViewById(R.id.menu).performClick();
        pick(Utils.Approved);
        assertEquals("Not Have Enough Balance", latestToast());
        // The refused request stays Pending.
        assertEquals(Utils.Pending, status(big));

        row(deposits, "7000000001").findViewById(R.id.menu).performClick();
        pick(Utils.Approved);
        // Approving moves the 400 from the agent (5000 → 4600) to user1.
        waitUntil("the agent's balance", () -> balance(AGENT) == 4600);
        // 700 is 300 + 400, user1's starting balance plus the approved deposit.
        assertEquals(700, balance("user1"));
        assertEquals(Utils.Approved, status(small));
        waitUntil("the agent's transaction", () -> !BackendServer.find("transactions", "UserId", AGENT).isEmpty());
    }

    @Test
    public void agentApprovesAndRejectsOwnUsersWithdrawRequests() {
        AgentMainActivity main = logInAgent();
        JsonObject approve = request("user1", Utils.Withdraw, 100);
        JsonObject reject = request("user2", Utils.Withdraw, 50);
        // The deposit request is kept out of the withdraw list, which therefore holds two entries.
        request("user1", Utils.Deposit, 70);
        AllWithdrawRequest_Activity withdraws = option(main, "Withdraw History", AllWithdrawRequest_Activity.class);
        waitUntil("the own users' withdraw requests", () -> withdraws.transactionModelArrayList.size() == 2);

        row(withdraws, "7000000001").findViewById(R.id.menu).performClick();
        pick(Utils.Approved);
        // Approving credits the agent with the 100 (5000 → 5100).
        waitUntil("the agent's balance", () -> balance(AGENT) == 5100);
        assertEquals(Utils.Approved, status(approve));
        // user1 stays at 300, the same starting balance the deposit test implies (700 − 400).
        assertEquals(300, balance("user1"));

        row(withdraws, "7000000002").findViewById(R.id.menu).performClick();
        pick(Utils.Rejected);
        waitUntil("the rejection", () -> status(reject).equals(Utils.Rejected));
        assertEquals(300, balance("user2"));
    }

    @Test
    public void agentRequestsAWithdrawInItsWindowIsRefusedOutsideItAndMergesItsBonus() {
        AgentMainActivity main = logInAgent();
        AgentWithdrawActivity withdraw = option(main, "Withdraw", AgentWithdrawActivity.class);
        waitUntil("the agent's balance", () -> text(withdraw, R.id.tv_balance).contains("5000"));
        click(withdraw, R.id.tv_select);
        // The method dialog's UPI entry sets Payment_Method to "UPI".
        latestDialog().findViewById(R.id.tv_upi).performClick();
        type(withdraw, R.id.tv_amount, "500");
        type(withdraw, R.id.tv_acc_detail, "agent@upi");
        click(withdraw, R.id.btnConfirm);
        waitUntil("the request", withdraw::isFinishing);
        JsonObject request = stored("transactions", "UserId", AGENT);
        assertEquals(Utils.Withdraw, request.get("Transaction_Type").getAsString());
        assertEquals(Utils.Pending, request.get("status").getAsString());
        assertEquals("UPI", request.get("Payment_Method").getAsString());
        // The agent's balance drops by 500 as soon as the request is made, before any approval.
        assertEquals(4500, balance(AGENT));

        JsonObject doc = stored("docs", "key", "superadmin01");
        // The window starts an hour from now, so the current time falls outside it.
        String window = hoursFromNow(1) + "-" + hoursFromNow(2);
        // The same window is written twice, followed by two flags, in the withdraw_time string
        // shape the screen parses.
        doc.addProperty("withdraw_time", window + "-" + window + "-true-true");
        BackendServer.insert("docs", doc);
        JsonObject agent = stored("users", "userid", AGENT);
        agent.addProperty("bonus_balance", "30");
        BackendServer.insert("users", agent);
        // A new screen is opened so it reads the changed timing and bonus.
        AgentWithdrawActivity closed = option(main, "Withdraw", AgentWithdrawActivity.class);
        waitUntil("the agent's bonus", () -> text(closed, R.id.tv_balance).contains("4500 + 30"));
        waitUntil("the withdraw timing", () -> text(closed, R.id.tvdetail).contains(window));
        type(closed, R.id.tv_amount, "200");
        click(closed, R.id.btnConfirm);
        assertTrue(shadowOf((AlertDialog) latestDialog()).getMessage().toString().startsWith("Please Check Withdraw Timing"));
        // The refused request writes nothing; the single transaction is still the earlier 500.
        assertEquals(1, BackendServer.find("transactions", "UserId", AGENT).size());

        click(closed, R.id.btnMarge);
        ((AlertDialog) latestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Merging adds the bonus to the main balance, 4500 + 30 = 4530, and sets the bonus to "0".
        waitUntil("the merged balance", () -> balance(AGENT) == 4530);
        assertEquals("0", stored("users", "userid", AGENT).get("bonus_balance").getAsString());
    }

    @Test
    public void agentSeesItsOwnStatement() {
        AgentMainActivity main = logInAgent();
        transaction(AGENT, Utils.Withdraw, Utils.Approved, 200, Utils.Get_Date());
        transaction(AGENT, Utils.Deposit, Utils.Approved, 150, Utils.Get_Date());
        transaction("user1", Utils.Deposit, Utils.Approved, 70, Utils.Get_Date());
        AgentStatementForAgentActivity statement = option(main, "Statement", AgentStatementForAgentActivity.class);
        // user1's deposit is left out, so only the agent's own two entries are listed.
        waitUntil("the agent's statement", () -> statement.transactionModelArrayList.size() == 2);
        row(statement, "₹ 200");
        row(statement, "₹ 150");

        // The older statement screen is opened directly with the agent's id in the Agent_ID extra.
        AgentStatementActivity older = open(AgentStatementActivity.class, new Intent().putExtra("Agent_ID", AGENT));
        settle(300);
        // The screen is still open 300 ms later.
        assertFalse(older.isFinishing());
    }

    /** A time of day n hours from now, as the withdraw timing holds it ("hh:mm a", India). */
    private static String hoursFromNow(int hours) {
        // The 12-hour pattern with Locale.US gives text such as "03:15 PM" with English AM/PM
        // markers.
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        // Multiplying by 3600_000L keeps the millisecond offset in long arithmetic.
        return format.format(new Date(System.currentTimeMillis() + hours * 3600_000L));
    }
}
