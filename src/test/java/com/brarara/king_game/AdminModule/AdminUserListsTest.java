/*
 * Checks the dashboard's user-list screens: version, manual and balance lists, users without
 * transactions and their exported file, and referral history. Tests store users with chosen
 * plankey, agent_type, ref_by and balance, plus approved transactions, then log in and wait
 * through cached() until the dashboard has counted the users the lists read. The Utils lists
 * filled by NoUserUserActivity are cleared before each test, since they would otherwise carry rows
 * from an earlier test.
 */
package com.brarara.king_game.AdminModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.brarara.king_game.R;
import com.brarara.king_game.Utils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import host.BackendServer;

public class AdminUserListsTest extends AdminScreens {

    /** A fresh process: the lists NoUserUserActivity publishes start empty. */
    @Before
    public void freshLists() {
        // These lists are static, so in one test process they keep whatever an earlier test put in
        // them.
        Utils.no_user_list.clear();
        Utils.one_user_list.clear();
        Utils.last_trans_list.clear();
    }

    private static void user(String userid, String phone, String plankey, int balance, String agentType, String refBy) {
        // addUser's record is stored again with the three fields the lists filter on.
        JsonObject user = addUser(userid, Utils.User, phone, "secret1", balance);
        user.addProperty("plankey", plankey);
        user.addProperty("agent_type", agentType);
        user.addProperty("ref_by", refBy);
        BackendServer.insert("users", user);
    }

    private static void transaction(String key, String userid, String type) {
        // Each transaction is an approved 25 of the given type, enough for a user to count as
        // having one.
        JsonObject t = new JsonObject();
        t.addProperty("key", key);
        t.addProperty("UserId", userid);
        t.addProperty("amount", "25");
        t.addProperty("Transaction_Type", type);
        t.addProperty("status", Utils.Approved);
        BackendServer.insert("transactions", t);
    }

    /** The dashboard once it has cached the users the lists read. */
    private static AdminMainActivity cached(int users) {
        AdminMainActivity admin = dashboard(ADMIN_PHONE, ADMIN_PASSWORD);
        // The summary's first line carries the user count, so it shows when the dashboard has
        // cached all the seeded users.
        waitUntil("the cached users", () -> text(admin, R.id.tv_balance).startsWith("Users :- " + users + "\n"));
        return admin;
    }

    private static int shown(Activity list) {
        // Counts the row views the list currently holds.
        return rows(list, R.id.RecyclerView).getChildCount();
    }

    @Test
    public void versionManualAndBalanceListsCountTheSeededUsers() {
        // u1 carries plankey 30; u2 alone has agent_type Super_Admin; u2 and u3 hold balances of
        // 200 and 50.
        user("u1", "9100000001", "30", 0, Utils.Admin, "");
        user("u2", "9100000002", "", 200, Utils.Super_Admin, "");
        user("u3", "9100000003", "", 50, Utils.Admin, "");
        AdminMainActivity admin = cached(3);
        option(admin, "Latest Version User");
        LatestVerUserActivity ver = follow(admin, LatestVerUserActivity.class);
        option(admin, "See Manual User");
        LatestVerUserActivity man = follow(admin, LatestVerUserActivity.class);
        option(admin, "See Balance User");
        LatestVerUserActivity bal = follow(admin, LatestVerUserActivity.class);
        // All three screens were opened from the same dashboard, so a short settle lets each list
        // fill before counting.
        settle(100);
        assertEquals(1, shown(ver));
        assertNotNull(find(rows(ver, R.id.RecyclerView), "9100000001"));
        // The manual list shows only u2, and u3 with agent_type Admin is left out.
        assertEquals(1, shown(man));
        assertNotNull(find(rows(man, R.id.RecyclerView), "9100000002"));
        assertEquals(2, shown(bal));
        // Both funded users appear, and the first row holds u2's 200.
        assertNotNull(find((ViewGroup) rows(bal, R.id.RecyclerView).getChildAt(0), "₹ 200"));
    }

    @Test
    public void usersWithoutTransactionsAreExportedAndReadBackFromTheFile() {
        user("u1", "9100000001", "30", 0, Utils.Admin, "");
        user("u2", "9100000002", "", 0, Utils.Admin, "");
        user("u3", "9100000003", "", 0, Utils.Admin, "");
        user("u4", "9100000004", "", 0, Utils.Admin, "");
        transaction("t3", "u3", Utils.Deposit);
        AdminMainActivity admin = cached(4);
        option(admin, "No Latest Version User");
        NoUseListActivity ranges = follow(admin, NoUseListActivity.class);
        // Of the four users, u1 and u3 (which has a transaction) are left out, so the 0___3 range
        // lists u2 and u4.
        row(ranges, R.id.RecyclerView, "0___3").performClick();
        NoUserUserActivity noUse = follow(ranges, NoUserUserActivity.class);
        waitUntil("the users checked", () -> shown(noUse) == 2);
        assertNotNull(find(rows(noUse, R.id.RecyclerView), "9100000002"));
        assertNotNull(find(rows(noUse, R.id.RecyclerView), "9100000004"));
        // tv_see writes the listed users to a file in Downloads.
        click(noUse, R.id.tv_see);
        assertEquals("File Save To Downloads", latestToast());
        // Nothing in the app starts OneTransUserActivity; opened, it lists the users that have one.
        OneTransUserActivity one = open(OneTransUserActivity.class);
        // u3 is the only user with a transaction, so this screen shows one row.
        assertEquals(1, shown(one));

        option(admin, "Read File");
        ReadUserFileActivity read = follow(admin, ReadUserFileActivity.class);
        row(read, R.id.RecyclerView, "9100000004");
        // The file read back holds the two exported users.
        assertEquals(2, shown(read));
        menu(read, R.id.RecyclerView, "9100000004", "Delete");
        yes();
        // Delete removes the user at the backend and drops its row from the list.
        waitUntil("the user deleted", () -> stored("u4") == null && shown(read) == 1);
        option(admin, "Read File");
        ReadUserFileActivity again = follow(admin, ReadUserFileActivity.class);
        // Reopening the file shows only u2, so the delete also removed u4 from the file.
        assertEquals(1, shown(again));
        assertNotNull(find(rows(again, R.id.RecyclerView), "9100000002"));
    }

    @Test
    public void referralUserHistoryListsTheReferrersUsers() {
        user("r1", "9100000001", "30", 0, Utils.Admin, "");
        user("u2", "9100000002", "30", 0, Utils.Admin, "r1");
        user("u3", "9100000003", "30", 0, Utils.Admin, "r1");
        user("u4", "9100000004", "30", 0, Utils.Admin, "");
        AdminMainActivity admin = cached(4);
        option(admin, "Referral User History");
        ReferUserActivity refer = follow(admin, ReferUserActivity.class);
        // r1 is shown without any pick, and its two referred users, u2 and u3, are listed.
        assertEquals("User r1", text(refer, R.id.tv_User));
        assertEquals(2, shown(refer));
        assertNotNull(find(rows(refer, R.id.RecyclerView), "9100000003"));
    }

    @Test
    public void referralHistoryShowsTheReferralBonusesOfThePickedUser() {
        user("r1", "9100000001", "30", 0, Utils.Admin, "");
        // r1 gets one referral and one deposit transaction; only the referral should be listed.
        transaction("t1", "r1", Utils.Refferal);
        transaction("t2", "r1", Utils.Deposit);
        AdminMainActivity admin = dashboard(ADMIN_PHONE, ADMIN_PASSWORD);
        option(admin, "Referral History");
        UserReferralStatementActivity history = follow(admin, UserReferralStatementActivity.class);
        // The user picker is opened only after the progress view hides, which shows the users have
        // loaded.
        waitUntil("the users", () -> history.findViewById(R.id.Progress).getVisibility() == View.GONE);
        click(history, R.id.tv_User);
        find(latestDialog().findViewById(R.id.list), "9100000001").performClick();
        // The deposit is left out, leaving one referral row for r1.
        waitUntil("the referral rows", () -> shown(history) == 1);
        assertEquals("User r1", text(history, R.id.tv_User));
    }
}
