/*
 * Exercises the agent's main screen and the screens it opens: the dashboard summary, password
 * reset, contact and referral sharing, logout, payment settings with a QR upload, and
 * notifications to its users. Each test logs in through AgentTest's logInAgent, acts through
 * clicks, taps and typing, and waits until the fake BackendServer or the screen shows the outcome.
 * The settings test ends by logging out and logging in as one of the agent's users, to check that
 * the deposit screen picks up the UPI id the agent saved.
 */
package com.brarara.king_game.AgentModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.brarara.king_game.AdminModule.Add_Notification_Activity;
import com.brarara.king_game.LoginActivity;
import com.brarara.king_game.MainActivity;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import host.BackendServer;
import host.OutsideServices;

/**
 * Native graphics lets the Bitmap in the QR test be compressed into real PNG bytes.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AgentMainTest extends AgentTest {

    @Test
    public void dashboardShowsRateCommissionPattiAndItsUsersTotals() {
        AgentMainActivity main = logInAgent();
        // Total Users counts the agent's two users from the AgentTest fixture, and 550 is their
        // balances summed.
        assertEquals("Agent agent1 9.5/10(5%)\nID Balance = 5000 + 0 ₹\nTotal Users = 2\nAll Users Balance = 550 ₹",
                text(main, R.id.tv_balance));
        // Back from another screen: the refresh broadcast reaches the dashboard once.
        Instrumentation back = ReflectionHelpers.getField(main, "mInstrumentation");
        back.callActivityOnPause(main);
        back.callActivityOnResume(main);
        // Exactly one registration shows that resume does not stack a second receiver on the one
        // already registered.
        assertEquals(1, shadowOf(main.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver == main.myReceiver).count());
    }

    @Test
    public void agentResetsItsPasswordContactsAdminSharesItsReferralAndLogsOut() {
        AgentMainActivity main = logInAgent();
        tap(main.getWindow().getDecorView(), "Reset Password");
        ((AlertDialog) latestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        settle(100);
        Dialog password = latestDialog();
        ((TextView) password.findViewById(R.id.tv_password)).setText("newpass1");
        password.findViewById(R.id.btn_submit).performClick();
        // The reset is written asynchronously, so the stored password is polled until it changes.
        waitUntil("the new password", () -> stored("users", "userid", AGENT).get("password").getAsString().equals("newpass1"));

        // Contact Us takes its WhatsApp number from the app details, which load in the background.
        waitUntil("the app details", () -> Utils.appDetailModel != null);
        tap(main.getWindow().getDecorView(), "Contact Us");
        assertEquals("https://wa.me/+919999999999?text=Hi,", shadowOf(main).getNextStartedActivity().getData().toString());
        tap(main.getWindow().getDecorView(), "Share Referral");
        // Sharing goes through a chooser, whose wrapped share Intent sits in EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Referral Code :- " + Utils.GetCode(AGENT)));

        click(main, R.id.ivLogout);
        nextStarted(main, LoginActivity.class);
        // Logging out leaves the saved "User" preference empty.
        assertEquals("", Utils.GetString(main, "User"));
    }

    @Test
    public void agentSavesPaymentSettingsWithAQrAndItsUserPaysThere() throws Exception {
        AgentMainActivity main = logInAgent();
        AgentSetting_Activity setting = option(main, "Setting", AgentSetting_Activity.class);
        // A new agent has no settings document yet, which the screen reports with this toast.
        waitUntil("no settings yet", () -> "No App Detail Found".equals(latestToast()));
        type(setting, R.id.tv_whatsapp, "918000000001");
        type(setting, R.id.tv_min_deposit, "200");
        type(setting, R.id.tv_min_withdraw, "300");
        type(setting, R.id.tv_online_upi_id, "agent@upi");
        // Turning the offline switch on is what stores is_pay_offline as true.
        click(setting, R.id.offline_switch);
        click(setting, R.id.submit);
        // A successful save closes the screen.
        waitUntil("the settings saved", setting::isFinishing);
        JsonObject doc = stored("docs", "key", AGENT);
        assertEquals("200", doc.get("mindeposit").getAsString());
        assertEquals("300", doc.get("minwithdraw").getAsString());
        assertTrue(doc.get("is_pay_offline").getAsBoolean());

        AgentSetting_Activity again = option(main, "Setting", AgentSetting_Activity.class);
        // Reopening loads the saved document, so the UPI field fills in once it arrives.
        waitUntil("the saved settings", () -> text(again, R.id.tv_online_upi_id).equals("agent@upi"));
        // With the media permission already granted, Upload goes straight to the picker instead of
        // asking for permission.
        shadowOf(again.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        click(again, R.id.tv_upload);
        Intent pick = shadowOf(again).getNextStartedActivityForResult().intent;
        // A 4×4 PNG in the cache directory stands in for the image the picker returns.
        File qr = new File(again.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(qr)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's document Uri, whose last segment decodes to a path.
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3ADCIM%2Fqr.png");
        // The fake content resolver serves the file's bytes whenever the picked Uri is opened.
        shadowOf(again.getContentResolver()).registerInputStreamSupplier(picked, () -> {
            try {
                return new FileInputStream(qr);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        shadowOf(again).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The upload stores a URL from the fake backend in the agent's upiqr field.
        waitUntil("the QR stored", () -> stored("docs", "key", AGENT).get("upiqr").getAsString().startsWith("https://backend.example/"));

        click(main, R.id.ivLogout);
        nextStarted(main, LoginActivity.class);
        // user1, one of the agent's users, logs in with its phone and password.
        MainActivity user = logIn("7000000001", "pwuser1", MainActivity.class);
        click(user, R.id.lladd_money);
        waitUntil("the deposit screen", () -> user.findViewById(R.id.tv_100) != null);
        // 250 is above the agent's minimum deposit of 200, so the flow can go on to the payment
        // screen.
        type(user, R.id.tv_amount, "250");
        click(user, R.id.btnConfirm);
        // The deposit screen shows the agent's UPI id rather than the admin's, because user1
        // belongs to this agent.
        waitUntil("the agent's UPI on the deposit screen", () -> user.findViewById(R.id.tv_upi) != null
                && text(user, R.id.tv_upi).equals("agent@upi"));
    }

    @Test
    public void agentSendsANotificationToOneOfItsUsers() {
        AgentMainActivity main = logInAgent();
        Add_Notification_Activity notification = option(main, "Notification", Add_Notification_Activity.class);
        // The agent's users load in the background, so the picker is reopened on each try until
        // user2 is listed.
        waitUntil("the agent's users in the picker", () -> {
            click(notification, R.id.tv_User);
            return find(dialogView(), "User user2/7000000002"::equals) != null;
        });
        tap(dialogView(), "User user2/7000000002");
        type(notification, R.id.tv_noti_title, "Result");
        type(notification, R.id.tv_noti_text, "Declared at 6");
        click(notification, R.id.btn_send_noti);
        waitUntil("the notification stored", () -> !BackendServer.find("notifications", "userId", "user2").isEmpty());
        assertEquals("Declared at 6", stored("notifications", "userId", "user2").get("message").getAsString());
        // The push is sent after the notification is stored, and its payload names user2 by id.
        waitUntil("the push", () -> OutsideServices.pushes().stream()
                .anyMatch(p -> p.toString().contains("\"id\":\"user2\"")));
    }
}
