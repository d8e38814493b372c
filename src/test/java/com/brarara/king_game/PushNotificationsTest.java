/*
 * Checks what the app's push service does when a push is delivered the way the system hands it
 * over. The push is built as an intent and run through the messaging service's start command. A
 * user's phone should get a notification, a stored count and a visible badge, and pushes addressed
 * to others should be ignored. An admin's open deposit screen should reload when a deposit push
 * arrives. Before a push, onTop fakes the system task list, so anything the service reads from the
 * running tasks finds the given screen in front. Each test pins the default time zone and restores
 * it afterwards.
 */
package com.brarara.king_game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarara.king_game.AdminModule.AdminMainActivity;
import com.brarara.king_game.AdminModule.AllDepositRequest_Activity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import host.BackendServer;

public class PushNotificationsTest extends AppTest {

    /**
     * Captured when the test instance is built, which happens before indiaTime changes the zone,
     * so restoreZone can put back the zone that was in force before.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /** The phone keeps India time, as the app's dates do (Utils.Get_Date); screens also read the phone's date. */
    @Before
    public void indiaTime() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
    }

    @After
    public void restoreZone() {
        // The default zone is global to the JVM, so without this step India time would leak into
        // the test classes that run later.
        TimeZone.setDefault(zone);
    }

    @Test
    public void aPushForAllPostsANotificationAndRaisesTheBadge() {
        addUser("user01", Utils.User, "9876500001", "secret1", 0);
        MainActivity main = logIn("9876500001", "secret1", MainActivity.class);
        settle(500);
        // The task list is set before the push, so the service sees MainActivity in front when the
        // push arrives.
        onTop(main);

        // Sent with both the target id and the agent id set to "ALL".
        push("ALL", "ALL", "Holiday", "No games on Sunday");

        List<Notification> posted = shadowOf(notifications()).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("channel_id", posted.get(0).getChannelId());
        assertEquals("Holiday", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // One push leaves the stored count at the string "1" and not at a number, so a second push
        // to this phone would be expected to read "2".
        assertEquals("1", Utils.GetString(main, "Noti"));
        // The badge is redrawn after the push is handled, so the check polls until the view is
        // both visible and showing the same count as the stored value.
        waitUntil("the badge", () -> main.findViewById(R.id.tv_noti_count).getVisibility() == View.VISIBLE
                && "1".equals(text(main, R.id.tv_noti_count)));
    }

    @Test
    public void aUsersPhoneShowsOnlyThePushesForItsUser() {
        addUser("user01", Utils.User, "9876500001", "secret1", 0);
        logIn("9876500001", "secret1", MainActivity.class);

        // Neither the "Admin" push nor the push for another user's id matches the logged-in
        // user01, so the notification manager stays empty after both.
        push("Admin", null, "Add request", "Add Request from someone");
        push("user02", null, "New Message", "Msg From Admin");
        assertEquals(0, shadowOf(notifications()).size());

        // Only a push whose id equals the logged-in user's id is posted.
        push("user01", null, "New Message", "Msg From Admin");
        assertEquals(1, shadowOf(notifications()).size());
    }

    @Test
    public void aPushForAdminReachesTheSuperAdminAndRefreshesTheDepositScreen() {
        addUser("user01", Utils.User, "9876500001", "secret1", 0);
        // Gives the emulated device a fixed ANDROID_ID before the admin logs in.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c51e0b7d864");
        JsonObject admin = BackendServer.find("users", "phone", ADMIN_PHONE).get(0);
        // The admin record is changed and written back, so the dashboard offers the "Add History"
        // option as its first row.
        admin.addProperty("admin_permission", "Add History");
        BackendServer.insert("users", admin);
        AdminMainActivity home = logIn(ADMIN_PHONE, ADMIN_PASSWORD, AdminMainActivity.class);
        RecyclerView options = home.findViewById(R.id.optionlist);
        // Waits for more than one row, and then checks the first row by its label.
        waitUntil("the Add History option", () -> options.getChildCount() > 1);
        assertEquals("Add History", ((TextView) options.getChildAt(0).findViewById(R.id.tvCafeName)).getText().toString());
        options.getChildAt(0).performClick();
        AllDepositRequest_Activity deposits = follow(home, AllDepositRequest_Activity.class);
        RecyclerView list = deposits.findViewById(R.id.RecyclerView);
        // After loading settles, the deposit list must start empty, so the single row expected
        // later can only come from the push-driven reload.
        settle(1500);
        assertEquals(0, list.getChildCount());

        // A user's deposit request reaches the backend, and its push reaches this phone.
        JsonObject deposit = new JsonObject();
        deposit.addProperty("amount", "500");
        deposit.addProperty("UserId", "user01");
        deposit.addProperty("Date", Utils.Get_Date());
        deposit.addProperty("key", Utils.Get_Key());
        deposit.addProperty("Payment_Method", Utils.Online);
        deposit.addProperty("status", Utils.Pending);
        deposit.addProperty("Transaction_Type", Utils.Deposit);
        deposit.addProperty("time", Utils.Get_Time());
        deposit.addProperty("month", Utils.Get_MonthFromDate(Utils.Get_Date()));
        deposit.addProperty("userName", "User user01");
        deposit.addProperty("transfer_to", Utils.Admin);
        // The transaction is stored before the push, so a reload triggered by the push finds it.
        // The deposit screen is made the top task so that screen, not the dashboard, handles the
        // push.
        BackendServer.insert("transactions", deposit);
        onTop(deposits);
        push("Admin", null, "Add request", "Add Request from User user01");

        assertEquals(1, shadowOf(notifications()).size());
        // The list goes from zero rows to one, so it has been reloaded from the backend.
        waitUntil("the new deposit on the screen", () -> list.getChildCount() == 1);
    }

    /** The system's task list: this screen on top. */
    private static void onTop(Activity activity) {
        // A single task whose top activity is the given screen replaces the shadow's task list, so
        // any code reading the running tasks sees only this screen.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(task));
    }

    /** Delivers a push, as Utils.notifiy sends it, to the app's messaging service as the system does. */
    private static void push(String id, String agentId, String title, String msg) {
        // Uses the messaging event action that the platform uses to deliver a push to the service.
        // NotificationType, title, msg and id are the extras the service reads.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("NotificationType", "Notification")
                .putExtra("title", title).putExtra("msg", msg).putExtra("id", id);
        // agent_id is left off entirely for a null argument, so the service sees a missing extra
        // rather than an empty one.
        if (agentId != null) intent.putExtra("agent_id", agentId);
        // create() runs onCreate, then startCommand(flags 0, startId 1) passes the intent to
        // onStartCommand, where the push is handled on the test thread.
        Robolectric.buildService(FirbaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private static NotificationManager notifications() {
        // Shadowed by Robolectric, so the posted notifications can be read back with shadowOf.
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
