/*
 * Checks the admin dashboard: how its option grid and summary are built from the logged-in
 * account's permissions, what the title tap and logout do, and how the super admin edits its own
 * login. Each test seeds users at the backend, logs in through dashboard(), which waits for the
 * grid, and then reads views, toasts, started activities and stored preferences. Outcomes that
 * depend on network answers are polled with waitUntil.
 */
package com.brarara.king_game.AdminModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.brarara.king_game.LoginActivity;
import com.brarara.king_game.MainActivity;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;
import com.google.gson.JsonObject;

import org.junit.Test;

import host.BackendServer;

public class AdminDashboardTest extends AdminScreens {

    @Test
    public void superAdminGridHasEveryPermissionAndTheExtrasAndCountsTheUsers() {
        addUser("u1", Utils.User, "9100000001", "secret1", 0);
        JsonObject old = addUser("u2", Utils.User, "9100000002", "secret2", 0);
        // Re-stored with a blank plankey, so u2 counts as a user but not under Latest Version 30
        // in the summary below.
        old.addProperty("plankey", "");
        BackendServer.insert("users", old);
        addUser("ag1", Utils.Agent, "9100000003", "secret3", 0);
        AdminMainActivity admin = dashboard(ADMIN_PHONE, ADMIN_PASSWORD);
        // The super admin gets every permission tile plus 11 further options; Jantry Parsing is
        // left out on this device.
        assertEquals(Utils.GetPermissionList().size() + 11, rows(admin, R.id.optionlist).getChildCount());
        assertNotNull(find(rows(admin, R.id.optionlist), "Update Login Detail"));
        assertNull("device-locked", find(rows(admin, R.id.optionlist), "Jantry Parsing"));
        waitUntil("the counts", () -> text(admin, R.id.tv_balance).equals("Users :- 2\nAgents :- 1 , Latest Version 30 :- 1"));
        // The dashboard caches the user and agent lists in preferences under these keys.
        assertTrue(Utils.GetString(admin, Utils.AllUsers).contains("9100000002"));
        assertTrue(Utils.GetString(admin, Utils.AllAgents).contains("9100000003"));
    }

    @Test
    public void adminSeesOnlyItsPermissionsAndIsRefusedTheAdmins() {
        admin("adm1", "9200000001", "Users,Admins");
        AdminMainActivity admin = dashboard("9200000001", "admin456");
        // An ordinary admin gets one tile per permission it holds (two here) and no summary line.
        assertEquals(2, rows(admin, R.id.optionlist).getChildCount());
        assertEquals(View.GONE, admin.findViewById(R.id.tv_balance).getVisibility());
        option(admin, "Admins");
        // Admins is refused by toast even though this admin holds that permission.
        assertEquals("Not Have Permission To See", latestToast());
        // Earlier starts are cleared so that only the title tap is checked, and for this admin it
        // starts nothing.
        shadowOf(admin).clearNextStartedActivities();
        click(admin, R.id.tv_title);
        assertNull(shadowOf(admin).getNextStartedActivity());
    }

    @Test
    public void superAdminUpdatesTheOwnLoginDetail() {
        AdminMainActivity admin = dashboard(ADMIN_PHONE, ADMIN_PASSWORD);
        option(admin, "Update Login Detail");
        Dialog dialog = latestDialog();
        type(dialog, R.id.tv_phone, "9888888888");
        type(dialog, R.id.tv_password, "newpass1");
        dialog.findViewById(R.id.btn_submit).performClick();
        // The dialog saves to the super admin's own record, superadmin01.
        waitUntil("the saved detail", () -> stored("superadmin01").get("phone").getAsString().equals("9888888888"));
        assertEquals("newpass1", stored("superadmin01").get("password").getAsString());
    }

    @Test
    public void superAdminOpensTheUserSideByTheTitle() {
        AdminMainActivity admin = dashboard(ADMIN_PHONE, ADMIN_PASSWORD);
        click(admin, R.id.tv_title);
        // For the super admin the title tap starts the user side, unlike the refused admin above.
        follow(admin, MainActivity.class);
    }

    @Test
    public void logoutClearsTheStoredUserAndOpensTheLogin() {
        AdminMainActivity admin = dashboard(ADMIN_PHONE, ADMIN_PASSWORD);
        // The seeded admin registers this phone's push token first; its answer stores the user.
        waitUntil("the token registered", () -> Utils.GetString(admin, "User").contains(deviceToken()));
        click(admin, R.id.ivLogout);
        nextStarted(admin, LoginActivity.class);
        // Logout starts the login screen and finishes the dashboard, then clears the stored User
        // and the stored-in-preferences flag.
        assertTrue(admin.isFinishing());
        assertEquals("", Utils.GetString(admin, "User"));
        assertFalse(Utils.GetStoreInPref(admin));
    }
}
