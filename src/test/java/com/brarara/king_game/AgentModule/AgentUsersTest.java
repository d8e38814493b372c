/*
 * Drives the agent's Users screen from the dashboard against stored records. One test creates a
 * user through CreateUser, checks the stored fields and sees the list grow. The other adds and
 * withdraws money for user1 and checks both balances and the transaction types, then resets
 * user1's password and opens a notification for user1 from the row menu.
 */
package com.brarara.king_game.AgentModule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.brarara.king_game.AdminModule.Add_Notification_Activity;
import com.brarara.king_game.AdminModule.CreateUser;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AgentUsersTest extends AgentTest {

    @Test
    public void agentCreatesAUserOfItsOwnAndSeesOnlyItsOwnUsers() {
        AllUserOfAgent_Activity users = option(logInAgent(), "Users", AllUserOfAgent_Activity.class);
        // Only the agent's own users, user1 and user2, are listed. The user of agent2 is left out.
        waitUntil("the agent's users", () -> users.user_list.size() == 2);
        click(users, R.id.add_admin);
        // The started intent is kept so that the CreateUser activity can be built from it and a
        // result can later be returned for it.
        Intent started = nextStarted(users, CreateUser.class);
        CreateUser create = Robolectric.buildActivity(CreateUser.class, started).setup().get();
        type(create, R.id.reg_name, "New Player");
        type(create, R.id.reg_phoneNo, "9123456780");
        click(create, R.id.btn_started);
        // CreateUser finishes after the user has been stored, so this wait covers the write.
        waitUntil("the new user stored", create::isFinishing);
        var user = stored("users", "phone", "9123456780");
        assertEquals(AGENT, user.get("agent_id").getAsString());
        assertEquals(Utils.Agent, user.get("agent_type").getAsString());
        assertEquals(Utils.User, user.get("user_type").getAsString());
        assertEquals(Utils.DefaultPW, user.get("password").getAsString());
        // Returning RESULT_OK for the intent that was started is what makes the list show the new
        // user, bringing it to three entries.
        shadowOf(users).receiveResult(started, Activity.RESULT_OK, new Intent());
        waitUntil("the new user listed", () -> users.user_list.size() == 3);
    }

    @Test
    public void agentAddsAndWithdrawsMoneyOfItsUserResetsItsPasswordAndNotifiesIt() {
        AllUserOfAgent_Activity users = option(logInAgent(), "Users", AllUserOfAgent_Activity.class);
        waitUntil("the agent's users", () -> users.user_list.size() == 2);
        // Adding 200 moves money from the agent to the user: the agent goes from 5000 to 4800 and
        // user1 from 300 to 500.
        money(users, "Add Money", "200");
        waitUntil("the agent's balance", () -> balance(AGENT) == 4800);
        assertEquals(500, balance("user1"));
        // At this point each side has exactly one transaction: a Deposit for user1 and a Withdraw
        // for the agent.
        assertEquals("Deposit", stored("transactions", "UserId", "user1").get("Transaction_Type").getAsString());
        assertEquals("Withdraw", stored("transactions", "UserId", AGENT).get("Transaction_Type").getAsString());

        // Withdrawing 100 moves it back: user1 goes from 500 to 400 and the agent from 4800 to
        // 4900.
        money(users, "Withdraw Money", "100");
        waitUntil("the agent's balance", () -> balance(AGENT) == 4900);
        assertEquals(400, balance("user1"));

        // The row is found by user1's phone number, and its menu button opens the list dialog that
        // pick reads.
        row(users, "7000000001").findViewById(R.id.menu).performClick();
        pick("Reset Password");
        ((AlertDialog) latestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitUntil("the password reset", () -> stored("users", "userid", "user1").get("password").getAsString().equals(Utils.DefaultPW));

        row(users, "7000000001").findViewById(R.id.menu).performClick();
        pick("Send Notification");
        // The notification screen receives the user's userid in the "id" extra.
        assertEquals("user1", nextStarted(users, Add_Notification_Activity.class).getStringExtra("id"));
    }

    private static void money(AllUserOfAgent_Activity users, String option, String amount) {
        // This only submits the dialog and does not wait. Callers wait on the balances, which
        // change once the backend has answered.
        row(users, "7000000001").findViewById(R.id.menu).performClick();
        pick(option);
        Dialog dialog = latestDialog();
        ((TextView) dialog.findViewById(R.id.tv_amount)).setText(amount);
        dialog.findViewById(R.id.tv_continue).performClick();
    }
}
