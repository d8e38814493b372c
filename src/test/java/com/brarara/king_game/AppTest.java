package com.brarara.king_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import host.BackendServer;
import host.OutsideServices;

/**
 * Runs the app's screens as the program joins them, against the stand-in servers (reset before each
 * test): start a screen, type, click, idle the main looper while the servers answer, read the screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static final String ADMIN_PHONE = "9999999999";
    public static final String ADMIN_PASSWORD = "admin123";

    @Before
    public void resetWorld() {
        BackendServer.start();
        BackendServer.reset();
        OutsideServices.start();
        OutsideServices.reset();
        FirebaseDatabase.resetForTests();
        FirebaseFirestore.resetForTests();
        // a phone has an ANDROID_ID (the admin dashboard compares it)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // These statics live on across tests in one process. A blank BASE_URL makes logIn wait
        // until the address is loaded again.
        Utils.BASE_URL = "";
        Utils.Token = "";
        Utils.GateWay_Payment = "";
        Utils.userModel = null;
        Utils.appDetailModel = null;
        Utils.orderModel = null;
    }

    /** Lets answers still under way land before the next test starts. */
    @After
    public void letLateAnswersLand() {
        // Without this, an answer to one test could reach the next one after its reset.
        settle(300);
    }

    /** Idles the main looper until the condition holds, failing after ten seconds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // Ten seconds, checked about every 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs queued work before each check, so a result posted to the main thread counts at
            // once.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            sleep(20);
        }
        fail("Timed out waiting for " + what);
    }

    /** Lets the servers answer and the main looper run for a while. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // do-while, so the looper is idled at least once even when millis is 0.
        do {
            ShadowLooper.idleMainLooper();
            sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Rethrown unchecked so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Sets the component to the screen under the app's package, as a launch by class would.
        return Robolectric.buildActivity(screen, intent.setClassName("com.brarara.king_game", screen.getName())).setup().get();
    }

    /** The next activity that this one starts (waiting for it), which must be of the given class. */
    public static Intent nextStarted(Activity from, Class<? extends Activity> expected) {
        // the started-activity queue is the app's: intents to other apps (views, shares) are passed over
        waitUntil("a screen started from " + from.getClass().getSimpleName(), () -> {
            while (shadowOf(from).peekNextStartedActivity() != null && shadowOf(from).peekNextStartedActivity().getComponent() == null) {
                shadowOf(from).getNextStartedActivity();
            }
            return shadowOf(from).peekNextStartedActivity() != null;
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The intent has already been taken from the queue when this check fails.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Follows the activity that this one starts: opens it as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // setup() runs create, start and resume, as a launch would.
        return Robolectric.buildActivity(expected, nextStarted(from, expected)).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Idles once only; answers from the servers need waitUntil or settle.
        ShadowLooper.idleMainLooper();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String latestToast() {
        // Runs pending work first so a toast posted by it is the one read.
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Logs in through the launcher with phone and password, and follows the screen it routes to. */
    public static <T extends Activity> T logIn(String phone, String password, Class<T> expected) {
        LoginActivity login = open(LoginActivity.class);
        // The login screen loads the backend address first, and resetWorld blanked it.
        waitUntil("the backend address from the database", () -> !Utils.BASE_URL.isEmpty());
        type(login, R.id.tv_phone, phone);
        type(login, R.id.tv_password, password);
        click(login, R.id.btn_login);
        return follow(login, expected);
    }

    /** A user record at the backend, as registration would leave it. */
    /** This install's push token: the users laid down have it registered already (as dob). */
    public static String deviceToken() {
        try {
            return Tasks.await(FirebaseMessaging.getInstance().getToken());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The name is the type, a space and the userid, so inbox rows are found by that text.
     */
    public static JsonObject addUser(String userid, String type, String phone, String password, int balance) {
        JsonObject user = new JsonObject();
        user.addProperty("userid", userid);
        user.addProperty("name", type + " " + userid);
        user.addProperty("phone", phone);
        user.addProperty("email", "");
        user.addProperty("password", password);
        user.addProperty("status", Utils.Active);
        user.addProperty("user_type", type);
        // Stored as a string; balance() in AgentTest reads it back with getAsLong.
        user.addProperty("balance", String.valueOf(balance));
        user.addProperty("bonus_balance", "0");
        user.addProperty("refcode", Utils.GetCode(userid));
        user.addProperty("ref_by", "");
        user.addProperty("agent_id", "");
        user.addProperty("agent_type", Utils.Admin);
        user.addProperty("admin_permission", "");
        user.addProperty("plankey", "30");
        user.addProperty("plandate", "");
        user.addProperty("dob", deviceToken());
        user.addProperty("registerdate", Utils.Get_Date_Time());
        user.addProperty("lastlogin", Utils.Get_Date_Time());
        return BackendServer.insert("users", user);
    }
}
