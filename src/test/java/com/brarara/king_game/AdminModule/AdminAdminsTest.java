/*
 * Drives the admin-management screens from the super admin's dashboard and checks the backend's
 * users store after each step. Each test reaches the admin list through admins(), then works
 * through the add button, row menus and dialogs. Saves land asynchronously, so results are polled
 * with waitUntil or read after returnTo has handed the finished screen's result back.
 */
package com.brarara.king_game.AdminModule;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.brarara.king_game.R;
import com.brarara.king_game.Utils;
import com.google.gson.JsonObject;

import org.junit.Test;

import host.BackendServer;

public class AdminAdminsTest extends AdminScreens {

    /**
     * Logs in as the seeded super admin and follows the screen the Admins grid option starts, so
     * every test begins on the same list.
     */
    private static AllAdmin_Activity admins() {
        AdminMainActivity main = dashboard(ADMIN_PHONE, ADMIN_PASSWORD);
        option(main, "Admins");
        return follow(main, AllAdmin_Activity.class);
    }

    /** Ticks these labels in the permission picker and submits it. */
    private static void permissions(Create_Admin_Activity screen, String... labels) {
        click(screen, R.id.tvpermission);
        Dialog dialog = latestDialog();
        RecyclerView perms = dialog.findViewById(R.id.list);
        // This only ever checks boxes, so a label already held by an edited admin stays ticked.
        for (String label : labels) ((CheckBox) find(perms, label).findViewById(R.id.radio)).setChecked(true);
        dialog.findViewById(R.id.tv_submit).performClick();
    }

    @Test
    public void superAdminCreatesAnAdminWithTheCheckedPermissions() {
        AllAdmin_Activity admins = admins();
        click(admins, R.id.add_admin);
        Create_Admin_Activity create = follow(admins, Create_Admin_Activity.class);
        type(create, R.id.col_name, "Meena");
        type(create, R.id.col1, "9200000005");
        type(create, R.id.col2, "meena123");
        permissions(create, "Users", "Agents");
        // The picker writes the ticked labels back into the field, comma-joined.
        assertEquals("Users,Agents", text(create, R.id.tvpermission));
        click(create, R.id.btn_submit);
        // The list is told of the new admin only once the create screen's result is delivered;
        // row() then waits until the new phone shows.
        returnTo(admins, create);
        row(admins, R.id.RecyclerView, "9200000005");
        JsonObject admin = BackendServer.find("users", "phone", "9200000005").get(0);
        assertEquals(Utils.Admin, admin.get("user_type").getAsString());
        assertEquals("Users,Agents", admin.get("admin_permission").getAsString());
        assertEquals("meena123", admin.get("password").getAsString());
    }

    @Test
    public void superAdminEditsResetsAndDeletesAnAdmin() {
        // admin() gives this record the password admin456, so seeing it in col2 shows the form has
        // loaded the stored detail.
        admin("adm1", "9200000001", "Users");
        AllAdmin_Activity admins = admins();
        menu(admins, R.id.RecyclerView, "9200000001", "Update Detail");
        Create_Admin_Activity edit = follow(admins, Create_Admin_Activity.class);
        waitUntil("the stored detail", () -> text(edit, R.id.col2).equals("admin456"));
        permissions(edit, "Users", "Chat");
        click(edit, R.id.btn_submit);
        // The stored value is compared exactly, and it reads Chat before Users although Users was
        // ticked first, so the order comes from the screen.
        waitUntil("the new permissions", () -> stored("adm1").get("admin_permission").getAsString().equals("Chat,Users"));

        menu(admins, R.id.RecyclerView, "9200000001", "Reset Password");
        yes();
        waitUntil("the default password", () -> stored("adm1").get("password").getAsString().equals(Utils.DefaultPW));
        menu(admins, R.id.RecyclerView, "9200000001", "Delete Admin");
        yes();
        waitUntil("the admin deleted", () -> stored("adm1") == null);
    }
}
