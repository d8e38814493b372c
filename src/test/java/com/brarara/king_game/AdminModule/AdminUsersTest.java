/*
 * Drives the admin user list end to end under Robolectric. Each test seeds users and transactions
 * straight into the BackendServer store and logs in through the dashboard. It then works a row's
 * menu and polls the store until the expected record appears. The super admin tests cover
 * creating, resetting, wiping and deleting a user, plus the other row entries. The admin tests
 * check that a narrower permission set shrinks the menu, and that destructive entries are refused
 * with a toast and leave the record unchanged.
 */
package com.brarara.king_game.AdminModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.provider.Settings;
import android.widget.ListView;

import com.brarara.king_game.ChatModule.ChatActivity;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


import host.BackendServer;

public class AdminUsersTest extends AdminScreens {

    /**
     * Taps the Users option on the dashboard and returns the list screen it starts, so the
     * dashboard must already show its options.
     */
    private static AllUser_Activity users(AdminMainActivity admin) {
        option(admin, "Users");
        return follow(admin, AllUser_Activity.class);
    }

    /**
     * Seeds one referral transaction for the user, so the Delete Data step has a statement row to
     * remove. The key is built from the user id, so rows seeded for different users get different
     * keys.
     */
    private static void transaction(String userid, String amount) {
        JsonObject t = new JsonObject();
        t.addProperty("key", "t" + userid);
        t.addProperty("UserId", userid);
        t.addProperty("amount", amount);
        t.addProperty("Transaction_Type", Utils.Refferal);
        BackendServer.insert("transactions", t);
    }

    @Test
    public void superAdminCreatesAUserWithTheDefaultPassword() {
        AllUser_Activity users = users(dashboard(ADMIN_PHONE, ADMIN_PASSWORD));
        click(users, R.id.add_admin);
        CreateUser create = follow(users, CreateUser.class);
        type(create, R.id.reg_name, "Asha");
        type(create, R.id.reg_phoneNo, "9100000009");
        click(create, R.id.btn_started);
        returnTo(users, create);
        row(users, R.id.RecyclerView, "9100000009");
        JsonObject user = BackendServer.find("users", "phone", "9100000009").get(0);
        // A created user gets the default password rather than a typed one, the plain User type
        // and a starting bonus of 50.
        assertEquals(Utils.DefaultPW, user.get("password").getAsString());
        assertEquals(Utils.User, user.get("user_type").getAsString());
        assertEquals("50", user.get("bonus_balance").getAsString());
        // The creator is recorded as the user's agent, with its own type (a "manual" user).
        assertEquals("superadmin01", user.get("agent_id").getAsString());
        assertEquals(Utils.Super_Admin, user.get("agent_type").getAsString());
    }

    @Test
    public void superAdminResetsThePasswordDeletesTheDataAndDeletesAUser() {
        addUser("u1", Utils.User, "9100000001", "secret1", 300);
        transaction("u1", "25");
        AllUser_Activity users = users(dashboard(ADMIN_PHONE, ADMIN_PASSWORD));
        // Reset Password, Delete Data and Delete each ask for confirmation, so every pick is
        // followed by yes before the store is polled.
        menu(users, R.id.RecyclerView, "9100000001", "Reset Password");
        yes();
        waitUntil("the default password", () -> stored("u1").get("password").getAsString().equals(Utils.DefaultPW));
        menu(users, R.id.RecyclerView, "9100000001", "Delete Data");
        yes();
        // Wiping the data zeroes the seeded 300 balance and also removes the transaction seeded
        // above.
        waitUntil("the data deleted", () -> stored("u1").get("balance").getAsString().equals("0"));
        assertTrue(BackendServer.find("transactions", "UserId", "u1").isEmpty());
        menu(users, R.id.RecyclerView, "9100000001", "Delete");
        yes();
        // Both the stored record and the list row are polled, because the row goes only after the
        // list reloads from the store.
        waitUntil("the user deleted", () -> stored("u1") == null);
        waitUntil("the row gone", () -> rows(users, R.id.RecyclerView).getChildCount() == 0);
    }

    @Test
    public void superAdminsOtherUserOptions() {
        addUser("u1", Utils.User, "9100000001", "secret1", 0);
        AllUser_Activity users = users(dashboard(ADMIN_PHONE, ADMIN_PASSWORD));
        // The InActive entry is stored as the status with no confirmation step.
        menu(users, R.id.RecyclerView, "9100000001", Utils.InActive);
        waitUntil("the status stored", () -> stored("u1").get("status").getAsString().equals(Utils.InActive));
        menu(users, R.id.RecyclerView, "9100000001", "Add Money");
        Dialog money = latestDialog();
        type(money, R.id.tv_amount, "100");
        money.findViewById(R.id.tv_continue).performClick();
        // Adding 100 to a zero balance stores 100, and withdrawing 40 leaves 60. Each move also
        // writes a transaction, so there are two.
        waitUntil("the balance", () -> stored("u1").get("balance").getAsString().equals("100"));
        menu(users, R.id.RecyclerView, "9100000001", "Withdraw Money");
        money = latestDialog();
        type(money, R.id.tv_amount, "40");
        money.findViewById(R.id.tv_continue).performClick();
        waitUntil("the balance", () -> stored("u1").get("balance").getAsString().equals("60"));
        waitUntil("both transactions", () -> BackendServer.find("transactions", "UserId", "u1").size() == 2);

        menu(users, R.id.RecyclerView, "9100000001", "Share Detail");
        // Share Detail puts the user's stored password into an alert message.
        waitUntil("the detail", () -> shownMessage().contains("Password :- secret1"));
        menu(users, R.id.RecyclerView, "9100000001", "Send Notification");
        // Each of these entries starts a screen whose extra carries the user id, checked under the
        // extra name that screen reads.
        assertEquals("u1", nextStarted(users, Add_Notification_Activity.class).getStringExtra("id"));
        menu(users, R.id.RecyclerView, "9100000001", "See Statement");
        assertEquals("u1", nextStarted(users, SingleUserStatementActivity.class).getStringExtra("User_ID"));
        menu(users, R.id.RecyclerView, "9100000001", "Chat");
        assertEquals("u1", nextStarted(users, ChatActivity.class).getStringExtra("receiverId"));
    }

    private static String shownMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a missing message into the text null, so a later contains check
        // fails instead of throwing.
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void adminWithTheUserListPermissionGetsOnlyStatusAndAddMoney() {
        admin("adm1", "9200000001", "Users,UserList");
        addUser("u1", Utils.User, "9100000001", "secret1", 0);
        AllUser_Activity users = users(dashboard("9200000001", "admin456"));
        // Opens the row's menu without picking anything, to read the entries this admin is
        // offered.
        row(users, R.id.RecyclerView, "9100000001").findViewById(R.id.menu).performClick();
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // With only Users and UserList granted, the menu holds exactly three entries in this
        // order.
        assertEquals(3, items.getAdapter().getCount());
        assertEquals(Utils.InActive + ",Add Money,Cancel", items.getAdapter().getItem(0) + "," + items.getAdapter().getItem(1) + "," + items.getAdapter().getItem(2));
    }

    @Test
    public void adminIsRefusedDeletingAUserOrItsData() {
        admin("adm1", "9200000001", "Users");
        addUser("u1", Utils.User, "9100000001", "secret1", 0);
        AllUser_Activity users = users(dashboard("9200000001", "admin456"));
        menu(users, R.id.RecyclerView, "9100000001", "Delete");
        assertEquals("You Can't Delete Any User", latestToast());
        menu(users, R.id.RecyclerView, "9100000001", "Reset Password");
        assertEquals("You Can't Reset Password Any User", latestToast());
        // After settle, the stored password is still the seeded one, so the refusal wrote nothing.
        settle(300);
        assertEquals("secret1", stored("u1").get("password").getAsString());
    }

    @Test
    public void cancelOpensNoHiddenToolsEvenForThatPhoneOnThatDevice() {
        // The device id and this exact phone number are set together, so Cancel is tried on that
        // very pair. Afterwards the last alert must be closed, with nothing else opened.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "YOUR_ANDROID_ID");
        addUser("u1", Utils.User, "9000000000", "secret1", 0);
        AllUser_Activity users = users(dashboard(ADMIN_PHONE, ADMIN_PASSWORD));
        menu(users, R.id.RecyclerView, "9000000000", "Cancel");
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

}
