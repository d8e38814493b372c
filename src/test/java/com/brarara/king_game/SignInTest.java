/*
 * Drives the app's sign-in screens end to end against the in-process backend and the fake outside
 * services. Covered flows are phone login, refusals, role routing, register with OTP and referral,
 * cancelled Google sign-in, and password reset by OTP. Most tests begin at launcher(), which waits
 * until the app details have loaded, then type and click through each screen and follow the
 * activity it starts. sms() reads the OTP the fake gateway recorded for a phone, once the screen's
 * progress dialog is closed. Results are checked on screens, toasts, field errors and backend
 * records found with user().
 */
package com.brarara.king_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.brarara.king_game.AdminModule.AdminMainActivity;
import com.brarara.king_game.AgentModule.AgentMainActivity;
import com.brarara.king_game.Model.UserModel;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import host.BackendServer;
import host.OutsideServices;

public class SignInTest extends AppTest {

    /** The launcher once the backend address and the app details have come in. */
    private static LoginActivity launcher() {
        LoginActivity login = open(LoginActivity.class);
        // Login only proceeds once the backend address and app details are fetched, so each flow
        // waits for the shared model before typing.
        waitUntil("the app details", () -> Utils.appDetailModel != null);
        return login;
    }

    private static LoginActivity signIn(String phone, String password) {
        LoginActivity login = launcher();
        type(login, R.id.tv_phone, phone);
        type(login, R.id.tv_password, password);
        click(login, R.id.btn_login);
        return login;
    }

    /** The OTP the phone got by SMS, once the screen has the gateway's answer. */
    private static String sms(String phone) {
        // Both parts are needed: the OTP may be recorded before the screen has handled the
        // gateway's reply, which is marked by its latest dialog no longer showing.
        waitUntil("the SMS", () -> OutsideServices.lastOtp(phone) != null && !latestDialog().isShowing());
        return OutsideServices.lastOtp(phone);
    }

    private static String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        // Null when the field carries no error, so a caller can compare against null or against an
        // expected message directly.
        return error == null ? null : error.toString();
    }

    private static JsonObject user(String field, String value) {
        List<JsonObject> found = BackendServer.find("users", field, value);
        // Exactly one match is required, so a duplicate record for the same phone or id fails here
        // instead of giving an arbitrary one.
        assertEquals(1, found.size());
        return found.get(0);
    }

    @Test
    public void superAdminLogsInByPhoneAndLandsOnTheAdminDashboard() {
        AdminMainActivity admin = logIn(ADMIN_PHONE, ADMIN_PASSWORD, AdminMainActivity.class);
        assertEquals(Utils.Super_Admin, Utils.userModel.getUser_type());
        // Gives the dashboard's background loads time to run before the test ends.
        settle(1500);
    }

    @Test
    public void theStartRoutesALoggedInUserByRole() {
        addUser("user01", Utils.User, "9000000001", "secret1", 0);
        addUser("admin01", Utils.Admin, "9000000002", "secret2", 0);
        addUser("agent01", Utils.Agent, "9000000003", "secret3", 0);
        // Each row holds phone, password and the expected home screen. The super admin and a plain
        // admin both land on AdminMainActivity.
        Object[][] cases = {{"9000000001", "secret1", MainActivity.class},
                {"9000000002", "secret2", AdminMainActivity.class},
                {ADMIN_PHONE, ADMIN_PASSWORD, AdminMainActivity.class},
                {"9000000003", "secret3", AgentMainActivity.class}};
        for (Object[] c : cases) {
            // Each case starts signed out.
            RuntimeEnvironment.getApplication().getSharedPreferences("Userpref", Context.MODE_PRIVATE).edit().clear().commit();
            Class<? extends Activity> home = (Class<? extends Activity>) c[2];
            nextStarted(signIn((String) c[0], (String) c[1]), home);
            // The app is started again: the stored user goes straight to their home screen.
            LoginActivity again = open(LoginActivity.class);
            nextStarted(again, home);
            assertEquals(c[0], Utils.userModel.getPhone());
            assertTrue(again.isFinishing());
        }
        // A restarted process that brings the home screen back finds the backend address stored.
        Utils.BASE_URL = "";
        open(AgentMainActivity.class);
        assertEquals(BackendServer.BASE_URL, Utils.BASE_URL);
    }

    @Test
    public void logInRefusesEmptyFieldsAWrongPasswordAndAnInactiveUser() {
        LoginActivity login = launcher();
        // With both fields empty only the phone error is checked. Once a phone is typed, the same
        // click reports the password field instead.
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.number_error), error(login, R.id.tv_phone));
        type(login, R.id.tv_phone, ADMIN_PHONE);
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.pw_error), error(login, R.id.tv_password));

        type(login, R.id.tv_password, "wrong-password");
        click(login, R.id.btn_login);
        // The refusal arrives after the backend answers, so the toast text is polled.
        waitUntil("the refusal", () -> "Wrong Password".equals(ShadowToast.getTextOfLatestToast()));

        // addUser returns the stored record; setting its status and inserting it again marks the
        // user inactive.
        JsonObject inactive = addUser("user02", Utils.User, "9000000004", "secret4", 0);
        inactive.addProperty("status", Utils.InActive);
        BackendServer.insert("users", inactive);
        type(login, R.id.tv_phone, "9000000004");
        type(login, R.id.tv_password, "secret4");
        click(login, R.id.btn_login);
        // ProgressDialog extends AlertDialog, so the instanceof check alone would also match the
        // loading dialog; excluding it waits for the real message dialog.
        waitUntil("the inactive dialog", () -> latestDialog() instanceof AlertDialog && !(latestDialog() instanceof ProgressDialog));
        assertTrue(shadowOf((AlertDialog) latestDialog()).getMessage().toString().contains("inactive"));
        // An inactive user stays on the login screen and is not stored as signed in.
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(Utils.GetStoreInPref(login));
    }

    @Test
    public void registerWithAReferralCodeByOtpCreditsBothBonuses() {
        addUser("ref01", Utils.User, "9000000005", "secret5", 0);
        LoginActivity login = launcher();
        click(login, R.id.btn_register);
        RegisterUser register = follow(login, RegisterUser.class);
        type(register, R.id.reg_name, "New Player");
        type(register, R.id.reg_phoneNo, "9876543210");
        type(register, R.id.tv_password, "secret6");
        // The referral code is derived from the referrer's user id, so it is computed with the
        // same helper the app uses.
        type(register, R.id.tv_ref, Utils.GetCode("ref01"));
        click(register, R.id.btn_started);
        Otp_Activity2 otp = follow(register, Otp_Activity2.class);
        sms("9876543210");

        // A wrong code is refused with a toast, and no user record is created for the phone.
        type(otp, R.id.tv_edit_otp, "000000");
        click(otp, R.id.call_otp_verify);
        assertEquals("Invalid OTP", latestToast());
        assertTrue(BackendServer.find("users", "phone", "9876543210").isEmpty());

        type(otp, R.id.tv_edit_otp, sms("9876543210"));
        click(otp, R.id.call_otp_verify);
        nextStarted(otp, MainActivity.class);
        JsonObject created = user("phone", "9876543210");
        // After a valid OTP, the new user is linked to ref01 and both sides get a referral
        // transaction: 50 to the joiner and 25 to the referrer. The referrer started at 0, so its
        // bonus balance reads exactly 25.
        assertEquals("ref01", created.get("ref_by").getAsString());
        assertEquals("50", created.get("bonus_balance").getAsString());
        assertEquals("25", user("userid", "ref01").get("bonus_balance").getAsString());
        List<JsonObject> joining = BackendServer.find("transactions", "UserId", created.get("userid").getAsString());
        List<JsonObject> referral = BackendServer.find("transactions", "UserId", "ref01");
        assertEquals(1, joining.size());
        assertEquals("50", joining.get(0).get("amount").getAsString());
        assertEquals(Utils.Refferal, joining.get(0).get("Transaction_Type").getAsString());
        assertEquals(1, referral.size());
        assertEquals("25", referral.get(0).get("amount").getAsString());
    }

    @Test
    public void googleSignInWithoutAnAccountStaysOnTheLoginScreen() {
        LoginActivity login = launcher();
        assertTrue(login.findViewById(R.id.btn_google_login).isShown());
        click(login, R.id.btn_google_login);
        // The Google sign-in intent is answered with RESULT_CANCELED and no data, as when no
        // account is chosen.
        Intent signIn = shadowOf(login).getNextStartedActivity();
        shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertEquals(login.getString(R.string.Sign_in_cancel), latestToast());
        // After a cancel the login screen starts nothing and keeps running.
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aForgottenPasswordIsResetByOtpAndTheNewOneLogsIn() {
        addUser("user03", Utils.User, "9000000007", "oldpass1", 0);
        LoginActivity login = launcher();
        // Flow is number check, then OTP, then new password, then back to login, where the new
        // password is stored and signs in.
        click(login, R.id.btn_forget);
        NumberActivity number = follow(login, NumberActivity.class);
        type(number, R.id.tv_phone, "9000000007");
        click(number, R.id.btn_check_acc);
        Otp_Activity3 otp = follow(number, Otp_Activity3.class);
        type(otp, R.id.tv_edit_otp, sms("9000000007"));
        click(otp, R.id.call_otp_verify);
        ResetPasswordActivity reset = follow(otp, ResetPasswordActivity.class);
        type(reset, R.id.tv_password, "newpass1");
        click(reset, R.id.btn_submit);
        nextStarted(reset, LoginActivity.class);
        assertEquals("newpass1", user("userid", "user03").get("password").getAsString());
        nextStarted(signIn("9000000007", "newpass1"), MainActivity.class);
    }

    @Test
    public void theOlderSignInScreensOpen() {
        UserModel model = new UserModel();
        model.setPhone("9000000008");
        // Otp_Activity needs a UserModel extra under "model" with a phone, which the OTP is sent
        // to on opening.
        open(Otp_Activity.class, new Intent().putExtra("model", model));
        sms("9000000008");
        assertEquals("Success", latestToast());
        assertNotNull(open(LoginActivity2.class).findViewById(R.id.btn_next));
        // The app details are waited for again before the forgotten-password screen opens.
        launcher();
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class);
        click(forget, R.id.btn_login);
        waitUntil("WhatsApp", () -> shadowOf(forget).peekNextStartedActivity() != null);
        // Its button opens a WhatsApp link; the next started intent's data is checked for the
        // expected number prefix.
        assertTrue(shadowOf(forget).getNextStartedActivity().getDataString().startsWith("https://wa.me/+919999999999"));
    }
}
