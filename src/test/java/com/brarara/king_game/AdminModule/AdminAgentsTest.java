/*
 * Exercises the super admin's agent list: creating an agent, changing its status, moving money,
 * resetting, editing and deleting it, plus opening an agent's own grid. Each test logs in, taps
 * the Agents grid option and follows the list screen; row actions go through the row's menu and
 * its list dialog, with yes() confirming. Results are read from the backend's users and
 * transactions stores, polled while the screens save asynchronously, and an ordinary admin is
 * shown to be refused the destructive items.
 */
package com.brarara.king_game.AdminModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.brarara.king_game.AgentModule.AllUserOfAgent_Activity;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import host.BackendServer;

public class AdminAgentsTest extends AdminScreens {

    @Test
    public void superAdminCreatesAnAgentChangesItsStatusAndAddsMoney() {
        AdminMainActivity admin = dashboard(ADMIN_PHONE, ADMIN_PASSWORD);
        option(admin, "Agents");
        AllAgent_Activity agents = follow(admin, AllAgent_Activity.class);
        click(agents, R.id.add_admin);
        // The create form opens from the list's add button and reports back through returnTo.
        CreateAgent create = follow(agents, CreateAgent.class);
        type(create, R.id.reg_name, "Ravi");
        type(create, R.id.reg_phoneNo, "9300000001");
        type(create, R.id.tv_password, "agent123");
        type(create, R.id.tv_agent_com, "5");
        click(create, R.id.btn_started);
        returnTo(agents, create);
        JsonObject agent = BackendServer.find("users", "phone", "9300000001").get(0);
        String id = agent.get("userid").getAsString();
        assertEquals(Utils.Agent, agent.get("user_type").getAsString());
        // superadmin01 is the seeded super admin's userid, so the new agent is recorded under the
        // admin who created it.
        assertEquals("superadmin01", agent.get("agent_id").getAsString());

        // The status item's label is the status value itself, and picking it stores that value.
        menu(agents, R.id.RecyclerView, "9300000001", Utils.InActive);
        waitUntil("the status stored", () -> stored(id).get("status").getAsString().equals(Utils.InActive));
        menu(agents, R.id.RecyclerView, "9300000001", "Add Money");
        Dialog money = latestDialog();
        type(money, R.id.tv_amount, "500");
        money.findViewById(R.id.tv_continue).performClick();
        // Balances are stored as strings, so 500 is matched as text.
        waitUntil("the balance", () -> stored(id).get("balance").getAsString().equals("500"));
        List<JsonObject> added = BackendServer.find("transactions", "UserId", id);
        assertEquals(1, added.size());
        assertEquals(Utils.Deposit, added.get(0).get("Transaction_Type").getAsString());
        assertEquals("Added By Super Admin", added.get(0).get("transaction_id").getAsString());
        // find() returns null until the refreshed row shows the new balance, which lets waitUntil
        // poll on it.
        waitUntil("the row's balance", () -> find(rows(agents, R.id.RecyclerView), "₹ 500") != null);
    }

    @Test
    public void superAdminWithdrawsResetsEditsAndDeletesAnAgent() {
        // The agent starts with 300, so withdrawing 120 should leave 300 - 120 = 180.
        addUser("ag1", Utils.Agent, "9300000002", "agent123", 300);
        AdminMainActivity admin = dashboard(ADMIN_PHONE, ADMIN_PASSWORD);
        option(admin, "Agents");
        AllAgent_Activity agents = follow(admin, AllAgent_Activity.class);
        menu(agents, R.id.RecyclerView, "9300000002", "Withdraw Money");
        Dialog money = latestDialog();
        type(money, R.id.tv_amount, "120");
        money.findViewById(R.id.tv_continue).performClick();
        waitUntil("the balance", () -> stored("ag1").get("balance").getAsString().equals("180"));
        menu(agents, R.id.RecyclerView, "9300000002", "Delete Data");
        yes();
        // Delete Data zeroes the balance and removes the agent's transactions but keeps its
        // record, since stored("ag1") is still read here.
        waitUntil("the data deleted", () -> stored("ag1").get("balance").getAsString().equals("0"));
        assertTrue(BackendServer.find("transactions", "UserId", "ag1").isEmpty());

        menu(agents, R.id.RecyclerView, "9300000002", "Reset Password");
        yes();
        waitUntil("the default password", () -> stored("ag1").get("password").getAsString().equals(Utils.DefaultPW));

        menu(agents, R.id.RecyclerView, "9300000002", "Update Detail");
        CreateAgent edit = follow(agents, CreateAgent.class);
        // The reset password appearing in the form shows the stored record has loaded before the
        // name is changed.
        waitUntil("the stored detail", () -> text(edit, R.id.tv_password).equals(Utils.DefaultPW));
        type(edit, R.id.reg_name, "Ravi Kumar");
        click(edit, R.id.btn_started);
        waitUntil("the new name", () -> stored("ag1").get("name").getAsString().equals("Ravi Kumar"));

        menu(agents, R.id.RecyclerView, "9300000002", "Delete");
        yes();
        waitUntil("the agent deleted", () -> stored("ag1") == null);
        // Deleting the only agent must leave the list with no rows.
        waitUntil("the row gone", () -> rows(agents, R.id.RecyclerView).getChildCount() == 0);
    }

    @Test
    public void rowOpensTheAgentsOwnGridWithItsUsers() {
        addUser("ag1", Utils.Agent, "9300000003", "agent123", 0);
        JsonObject user = addUser("u1", Utils.User, "9100000001", "secret1", 70);
        // Storing the changed record again makes u1 a user of ag1, so it counts in ag1's totals.
        user.addProperty("agent_id", "ag1");
        BackendServer.insert("users", user);
        AdminMainActivity admin = dashboard(ADMIN_PHONE, ADMIN_PASSWORD);
        option(admin, "Agents");
        AllAgent_Activity agents = follow(admin, AllAgent_Activity.class);
        row(agents, R.id.RecyclerView, "9300000003").performClick();
        CheckAgentMainActivity view = follow(agents, CheckAgentMainActivity.class);
        // The agent's grid has one option per entry of the check-agent permission list.
        assertEquals(Utils.GetCheckAgentPermissionList().size(), rows(view, R.id.optionlist).getChildCount());
        // Only ag1's single user counts: one user with a balance of 70.
        waitUntil("the agent's users", () -> text(view, R.id.tv_balance).contains("Total Users = 1\nAll Users Balance = 70 ₹"));
        find(rows(view, R.id.optionlist), "Users").performClick();
        // The Users option starts the agent's user list with the agent's id as the Agent_ID extra.
        assertEquals("ag1", nextStarted(view, AllUserOfAgent_Activity.class).getStringExtra("Agent_ID"));
    }

    @Test
    public void adminMayNotDeleteOrResetAnAgent() {
        // This admin holds only the Agents permission and logs in with admin456.
        admin("adm1", "9200000001", "Agents");
        addUser("ag1", Utils.Agent, "9300000004", "agent123", 0);
        AdminMainActivity admin = dashboard("9200000001", "admin456");
        option(admin, "Agents");
        AllAgent_Activity agents = follow(admin, AllAgent_Activity.class);
        menu(agents, R.id.RecyclerView, "9300000004", "Delete");
        assertEquals("You Can't Delete Any User", latestToast());
        menu(agents, R.id.RecyclerView, "9300000004", "Reset Password");
        assertEquals("You Can't Reset Password Any User", latestToast());
        // Gives any request the refused items might have sent time to land before the password is
        // checked as unchanged.
        settle(300);
        assertEquals("agent123", stored("ag1").get("password").getAsString());
    }
}
