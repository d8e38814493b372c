/*
 * Exercises the admin screens for notices, banners and help topics, and in several tests logs out
 * to the user app to see what users get. Each test opens a screen from the admin grid or from a
 * list row's menu, fills fields and taps. It then checks the backend notifications collection, the
 * pushes captured by OutsideServices, or how many children a realtime-database node under the
 * app's root holds. Picked images come from AppSettingsTest's helpers. The private helpers read
 * list rows by index and by field id, so the checks compare shown texts.
 */
package com.brarara.king_game.AdminModule;

import static com.brarara.king_game.AdminModule.AppSettingsTest.adminWith;
import static com.brarara.king_game.AdminModule.AppSettingsTest.image;
import static com.brarara.king_game.AdminModule.AppSettingsTest.option;
import static com.brarara.king_game.AdminModule.AppSettingsTest.pick;
import static com.brarara.king_game.AdminModule.AppSettingsTest.userAfterLogout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brarara.king_game.AppTest;
import com.brarara.king_game.MainActivity;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.BackendServer;
import host.OutsideServices;

// Native graphics, as AppSettingsTest (one sandbox for both): picked images are real PNGs.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationsBannersHelpTest extends AppTest {

    /**
     * Three notices go out in turn: one for all users, one for agents' users and an important one.
     * A plain user then sees the first and third, and the important one also on the home screen.
     */
    @Test
    public void noticesForAllUsersReachTheirNotificationsWithAPushAndTheImportantOneTheirHome() {
        // A game that is open all day, so the home list has a game row after the refresh.
        BackendServer.insert("games", game());
        AdminMainActivity main = adminWith("Notification");
        option(main, "Notification");
        Add_Notification_Activity notices = follow(main, Add_Notification_Activity.class);
        send(notices, R.id.check_all_user, "Holiday", "No games on Sunday");
        send(notices, R.id.check_agent_user, "Agents", "For agents' users");
        // send only ticks a box and never clears one, so the agents box left ticked by the
        // previous send is cleared here.
        click(notices, R.id.check_agent_user);
        send(notices, R.id.check_important, "Important", "Server upgrade tonight");
        // The important notice is keyed by the constant Utils.DefaultPW.
        assertEquals(Utils.DefaultPW, BackendServer.find("notifications", "title", "Important").get(0).get("key").getAsString());
        // There is one push per notice, three in all, and the first belongs to the Holiday notice.
        waitUntil("the pushes", () -> OutsideServices.pushes().size() == 3);
        JsonObject push = OutsideServices.pushes().get(0);
        // It is sent to the app's topic, not to a single device.
        assertEquals("/topics/" + Utils.AppName_Ref, push.get("to").getAsString());
        assertEquals("No games on Sunday", push.getAsJsonObject("data").get("msg").getAsString());

        MainActivity user = userAfterLogout(main);
        click(user, R.id.ic_noti);
        // Notifications and games share the RecyclerGames list, and notice rows are read through
        // tv_title.
        waitUntil("the notifications", () -> rows(user, R.id.RecyclerGames, R.id.tv_title).contains("Important"));
        assertTrue(rows(user, R.id.RecyclerGames, R.id.tv_title).contains("Holiday"));
        // The agents' users notice is left out of this user's list.
        assertFalse(rows(user, R.id.RecyclerGames, R.id.tv_title).contains("Agents"));

        click(user, R.id.ic_refresh);
        // A game row has no tv_title, so this waits until the list has switched back from notices
        // to games.
        waitUntil("the games", () -> row(user, R.id.RecyclerGames, 0) != null
                && row(user, R.id.RecyclerGames, 0).findViewById(R.id.tv_title) == null);
        // The notice blinks without end: frames must come only as the clock moves (no auto-advance).
        ShadowChoreographer.setPaused(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); // the home screen's one-second tick
        TextView important = user.findViewById(R.id.tv_important);
        assertEquals(View.VISIBLE, important.getVisibility());
        // The title and the message are joined with a line break.
        assertEquals("Important\nServer upgrade tonight", important.getText().toString());
    }

    /**
     * A notice sent from one user's menu is addressed to that user: its record carries userId and
     * its push carries the id. Editing it keeps a single record.
     */
    @Test
    public void oneUsersNoticeSentFromTheUserListIsEditedAndDeleted() {
        addUser("user01", Utils.User, "9876543210", "pass123", 1000);
        AdminMainActivity main = adminWith("Notification");
        option(main, "UserList");
        AllUser_Activity users = follow(main, AllUser_Activity.class);
        waitUntil("the users", () -> row(users, R.id.RecyclerView, 0) != null);
        row(users, R.id.RecyclerView, 0).findViewById(R.id.menu).performClick();
        choose("Send Notification");
        Add_Notification_Activity notices = follow(users, Add_Notification_Activity.class);
        assertEquals("User user01", text(notices, R.id.tv_User));
        // The all-users box is ticked because send needs an audience, yet the record is stored for
        // user01, for whom the screen was opened.
        send(notices, R.id.check_all_user, "Bonus", "You got a bonus");
        assertEquals("user01", BackendServer.find("notifications", "title", "Bonus").get(0).get("userId").getAsString());
        waitUntil("the push", () -> OutsideServices.pushes().size() == 1);
        assertEquals("user01", OutsideServices.pushes().get(0).getAsJsonObject("data").get("id").getAsString());

        waitUntil("the notice listed", () -> rows(notices, R.id.RecyclerView, R.id.tv_title).contains("Bonus"));
        // tv_edit loads the notice back into the form, so the next send works on that notice.
        row(notices, R.id.RecyclerView, 0).findViewById(R.id.tv_edit).performClick();
        assertEquals("You got a bonus", text(notices, R.id.tv_noti_text));
        type(notices, R.id.tv_noti_text, "Your bonus doubled");
        click(notices, R.id.btn_send_noti);
        waitUntil("the edit stored", () -> BackendServer.find("notifications", "message", "Your bonus doubled").size() == 1);
        // There is still one record for user01, so the edit replaced the message instead of adding
        // a notice.
        assertEquals(1, BackendServer.find("notifications", "userId", "user01").size());

        waitUntil("the edited notice listed", () -> rows(notices, R.id.RecyclerView, R.id.tv_msg).contains("Your bonus doubled"));
        row(notices, R.id.RecyclerView, 0).findViewById(R.id.tv_delete).performClick();
        confirm();
        waitUntil("the notice deleted", () -> rows(notices, R.id.RecyclerView, R.id.tv_title).isEmpty());
        assertTrue(BackendServer.find("notifications", "userId", "user01").isEmpty());
    }

    /**
     * Only the start intent is checked: it names the agent by id and by the display name "Agent
     * agent01".
     */
    @Test
    public void agentListOpensTheNoticeScreenForThatAgent() {
        addUser("agent01", Utils.Agent, "9876500000", "pass123", 0);
        AdminMainActivity main = adminWith("Agents");
        option(main, "Agents");
        AllAgent_Activity agents = follow(main, AllAgent_Activity.class);
        waitUntil("the agents", () -> row(agents, R.id.RecyclerView, 0) != null);
        row(agents, R.id.RecyclerView, 0).findViewById(R.id.menu).performClick();
        choose("Send Notification");
        Intent notices = nextStarted(agents, Add_Notification_Activity.class);
        assertEquals("agent01", notices.getStringExtra("id"));
        assertEquals("Agent agent01", notices.getStringExtra("name"));
    }

    /**
     * A picked PNG becomes one child under Banners. It is opened full size, shared through the
     * app's content provider and then deleted.
     */
    @Test
    public void bannerIsUploadedListedOpenedFullSizeSharedAndDeleted() throws Exception {
        AdminMainActivity main = adminWith("Add Banner");
        option(main, "Add Banner");
        Add_Banner_Activity banners = follow(main, Add_Banner_Activity.class);
        // The media permission is granted first, so the add_banner tap leads to the picker.
        shadowOf(banners.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        click(banners, R.id.add_banner);
        // AppSettingsTest.pick answers that picker with a real PNG.
        pick(banners, image(banners));
        waitUntil("the banner listed", () -> row(banners, R.id.RecyclerView, 0) != null);
        assertEquals(1, children("Banners"));

        row(banners, R.id.RecyclerView, 0).findViewById(R.id.img).performClick();
        FullImageActivity full = follow(banners, FullImageActivity.class);
        waitUntil("the image shown", () -> ((ImageView) full.findViewById(R.id.img)).getDrawable() != null);
        click(full, R.id.btn_share);
        // Sharing starts a chooser that wraps an ACTION_SEND, whose stream is a content Uri of the
        // app's provider authority.
        Intent chooser = shadowOf(full).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.brarara.king_game.provider", shared.getScheme() + "://" + shared.getAuthority());

        row(banners, R.id.RecyclerView, 0).findViewById(R.id.ic_del).performClick();
        confirm();
        waitUntil("the banner gone", () -> row(banners, R.id.RecyclerView, 0) == null);
        assertEquals(0, children("Banners"));
    }

    /**
     * Two topics are added; the kept one has its solution edited and the other is deleted. A user
     * then sees only the kept topic, with its new text.
     */
    @Test
    public void helpTopicsAreAddedEditedAndDeletedAndUsersSeeThem() {
        AdminMainActivity main = adminWith("Setting");
        option(main, "Add Problems");
        AddProblemsActivity help = follow(main, AddProblemsActivity.class);
        topic(help, "Deposit late", "Wait ten minutes");
        topic(help, "Old topic", "Remove me");
        // In these rows tv_amount shows a topic's title and tv_month its solution.
        waitUntil("two topics", () -> rows(help, R.id.RecyclerView, R.id.tv_amount).size() == 2);
        // The row order is not assumed: with two rows, 1 - old is the other index, so old = 1
        // edits row 0.
        int old = rows(help, R.id.RecyclerView, R.id.tv_amount).indexOf("Old topic");
        row(help, R.id.RecyclerView, 1 - old).findViewById(R.id.icedit).performClick();
        type(help, R.id.tv_cut_price, "Wait fifteen minutes");
        click(help, R.id.btn_add_cat);
        waitUntil("the edit", () -> rows(help, R.id.RecyclerView, R.id.tv_month).contains("Wait fifteen minutes"));
        // Deletes the Old topic row by the index found before the edit.
        row(help, R.id.RecyclerView, old).findViewById(R.id.tv_action).performClick();
        confirm();
        waitUntil("the delete", () -> rows(help, R.id.RecyclerView, R.id.tv_amount).size() == 1);
        assertEquals(1, children("Problems"));

        MainActivity user = userAfterLogout(main);
        // nav5 opens the user's help list.
        click(user, R.id.nav5);
        waitUntil("the help topics", () -> rows(user, R.id.RecyclerView, R.id.tv_month).contains("Wait fifteen minutes"));
        assertEquals(List.of("Deposit late"), rows(user, R.id.RecyclerView, R.id.tv_amount));
    }

    /**
     * Ticks the audience box only if it is unticked, fills in title and text, and sends. The title
     * field being cleared marks the send as done.
     */
    private static void send(Add_Notification_Activity notices, int audience, String title, String text) {
        if (!((CheckBox) notices.findViewById(audience)).isChecked()) click(notices, audience);
        type(notices, R.id.tv_noti_title, title);
        type(notices, R.id.tv_noti_text, text);
        click(notices, R.id.btn_send_noti);
        waitUntil("the notice sent", () -> text(notices, R.id.tv_noti_title).isEmpty());
    }

    /**
     * Adds one help topic; the title field being cleared marks it as stored.
     */
    private static void topic(AddProblemsActivity help, String title, String solution) {
        type(help, R.id.tv_cat_name, title);
        type(help, R.id.tv_cut_price, solution);
        click(help, R.id.btn_add_cat);
        waitUntil("the topic added", () -> text(help, R.id.tv_cat_name).isEmpty());
    }

    /** A game open all day, as the games screen stores it. */
    private static JsonObject game() {
        JsonObject game = new JsonObject();
        game.addProperty("key", "g1");
        game.addProperty("name", "Desawar");
        // The window runs from one second after midnight to one second before the next, so the
        // game counts as open at nearly any time the test runs.
        game.addProperty("time12format", "12:00:01 AM-11:59:59 PM");
        game.addProperty("time12", "12:00 AM-11:59 PM");
        game.addProperty("rate", "90");
        game.addProperty("harup_rate", "9");
        game.addProperty("order", "1");
        game.addProperty("game_hide", false);
        return game;
    }

    /**
     * Returns null when the list is absent or the index is past its last child, so callers can
     * poll for a row and rows() knows where to stop.
     */
    private static View row(Activity screen, int list, int index) {
        ViewGroup rows = screen.findViewById(list);
        return rows == null || index >= rows.getChildCount() ? null : rows.getChildAt(index);
    }

    private static List<String> rows(Activity screen, int list, int field) {
        List<String> texts = new ArrayList<>();
        // Walks the rows from index 0 until row returns null. Each row must hold a TextView with
        // this id, or the cast fails.
        for (int i = 0; row(screen, list, i) != null; i++) {
            texts.add(((TextView) row(screen, list, i).findViewById(field)).getText().toString());
        }
        return texts;
    }

    /** Picks the item with this label in the open option list. */
    private static void choose(String label) {
        // Matches items by toString and clicks the first one that equals the label; no match fails
        // the test.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i).toString().equals(label)) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    /**
     * Accepts the latest dialog, which must be an AlertDialog with a positive button.
     */
    private static void confirm() {
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** How many children the app's database node holds. */
    private static int children(String node) {
        // -1 means no answer yet; any count, 0 included, ends the wait.
        int[] count = {-1};
        // A single-value read of the node under the app's root reference.
        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(node).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                int n = 0;
                // getChildren is only iterable, so the children are counted one by one.
                for (DataSnapshot ignored : snapshot.getChildren()) n++;
                count[0] = n;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        waitUntil("the database", () -> count[0] >= 0);
        return count[0];
    }
}
