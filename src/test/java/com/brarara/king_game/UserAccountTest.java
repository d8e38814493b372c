/*
 * Walks a signed-in user through the main screen's account features, with data seeded in the
 * backend or the realtime database. Features covered are notifications and badge, statement,
 * profile and password, bank details, language, logout, relogin after 25 days, help and support
 * chat, the side menu links, leader board, app update, push token, the default-password prompt and
 * the time-server clock. Most tests log in through logInUser, open a screen by click, tap or
 * sideMenu index, then wait for rows, fields or backend records to change. The helpers field and
 * transaction read and write the fixed user's records.
 */
package com.brarara.king_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brarara.king_game.ChatModule.ChatActivity;
import com.brarara.king_game.Fragments.LeaderBoardFragment;
import com.brarara.king_game.Model.ProblemsModel;
import com.brarara.king_game.Model.UserWinModel;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import host.BackendServer;

public class UserAccountTest extends UserScreens {

    private static String field(String name) {
        // Reads one field of the logged-in USERID's backend record as a string.
        return user(USERID).get(name).getAsString();
    }

    private static void transaction(String key, String userid, String type, String amount, String status, String balance, String note) {
        // Every seeded transaction carries today's date and the same "09:00 AM" time, with an
        // empty screenshot.
        record("transactions", "key", key, "UserId", userid, "Transaction_Type", type, "amount", amount, "status", status,
                "balance", balance, "note", note, "Date", Utils.Get_Date(), "time", "09:00 AM", "screenshot", "");
    }

    @Test
    public void notificationsShowOwnThenForAllAndOpeningThemClearsTheBadge() {
        // Two notifications belong to the user and one is addressed to "ALL".
        record("notifications", "key", "n1", "userId", USERID, "title", "Deposit", "message", "Your deposit is approved", "time", "10:00 AM");
        record("notifications", "key", "n2", "userId", USERID, "title", "Withdraw", "message", "Your withdraw is paid", "time", "11:00 AM");
        record("notifications", "key", "n3", "userId", "ALL", "title", "Result", "message", "Gali 47", "time", "12:00 PM");
        MainActivity main = logInUser(500);
        // The badge counts only the user's own two notifications, not the one for ALL.
        waitUntil("the badge", () -> text(main, R.id.tv_noti_count).equals("2") && main.findViewById(R.id.tv_noti_count).isShown());
        click(main, R.id.ic_noti);
        // After opening, the own list comes first with the newest on top, and the ALL list
        // follows. With three rows, rows[0] is the 11:00 withdraw and rows[2] is the ALL result.
        waitUntil("both lists", () -> rows(main, R.id.RecyclerGames, 1).contains("Gali 47"));
        String[] rows = rows(main, R.id.RecyclerGames, 3).split("\n");
        assertTrue(rows[0], rows[0].contains("Your withdraw is paid") && rows[2].contains("Gali 47"));
        waitUntil("the badge gone", () -> main.findViewById(R.id.tv_noti_count).getVisibility() == View.GONE);
        // Only the user's two notifications are marked seen, which clears the badge; the ALL
        // record is not counted in the "true" search.
        assertEquals(2, BackendServer.find("notifications", "seen", "true").size());
    }

    @Test
    public void statementListsTheUsersTransactionsNewestFirst() {
        transaction("t1", USERID, Utils.Deposit, "200", Utils.Approved, "200", "");
        transaction("t2", USERID, "BID", "50", Utils.Approved, "150", "Bid On Gali (JODI)");
        transaction("t3", USERID, Utils.Withdraw, "100", Utils.Pending, "50", "");
        // Belongs to another user, so the statement must show exactly three rows.
        transaction("t4", "user02", Utils.Deposit, "999", Utils.Approved, "999", "");
        MainActivity main = logInUser(50);
        click(main, R.id.llstatement);
        String[] rows = rows(main, R.id.RecyclerView, 3).split("\n");
        assertEquals(3, rows.length);
        assertTrue(rows[0], rows[0].contains("₹ 100") && rows[0].contains("Withdraw") && rows[0].contains(Utils.Pending));
        assertTrue(rows[1], rows[1].contains("₹ 50") && rows[1].contains("BID") && rows[1].contains("Bid On Gali (JODI)"));
        // A deposit is labelled "Add Money" on the statement and shows the balance stored with it.
        assertTrue(rows[2], rows[2].contains("₹ 200") && rows[2].contains("Add Money") && rows[2].contains("Balance = 200 ₹"));
    }

    @Test
    public void aStatementWithoutTransactionsShowsItsNoDataLabel() {
        MainActivity main = logInUser(50);
        click(main, R.id.llstatement);
        // With no transactions the screen shows its no-data label and also toasts.
        shows(main, R.id.tv_no);
        assertEquals("No Transaction Found", latestToast());
    }

    @Test
    public void profileNameIsSavedAndAShortOrWrongPasswordIsRefused() {
        MainActivity main = logInUser(500);
        click(main, R.id.ic_user);
        shows(main, R.id.tv_ref);
        // The profile shows the code derived from the user id, which is the same code the share
        // text uses.
        assertEquals("Referral Code : " + Utils.GetCode(USERID), inFrame(main, R.id.tv_ref).getText().toString());
        set(main, R.id.tv_name, "Asha Rao");
        tap(main, R.id.btn_submit);
        // Both the backend record and the drawer header must show the new name.
        waitUntil("the name saved", () -> field("name").equals("Asha Rao") && text(main, R.id.tv_username).equals("Asha Rao"));

        main.findViewById(R.id.ic_nav).performClick();
        // Side menu index 0 opens the change-password form.
        sideMenu(main, 0);
        shows(main, R.id.tv_old_password);
        changePassword(main, "wrong1", "newpass1");
        assertEquals("Old Password Not Match", String.valueOf(inFrame(main, R.id.tv_old_password).getError()));
        // A three-letter password is refused on the field. After a short settle the stored
        // password is still the old one, so nothing was written.
        changePassword(main, PASSWORD, "abc");
        assertTrue(inFrame(main, R.id.tv_password).getError() != null);
        settle(300);
        assertEquals(PASSWORD, field("password"));
        changePassword(main, PASSWORD, "newpass1");
        waitUntil("the new password", () -> field("password").equals("newpass1"));
    }

    /**
     * Fills the form with the new password in both the new and confirm fields, so only the
     * old-password check and the length rule can refuse it.
     */
    private static void changePassword(MainActivity main, String old, String password) {
        set(main, R.id.tv_old_password, old);
        set(main, R.id.tv_password, password);
        set(main, R.id.tv_confirm, password);
        tap(main, R.id.btn_submit);
    }

    @Test
    public void bankDetailsAreSavedToTheUsersRecord() {
        MainActivity main = logInUser(500);
        click(main, R.id.llbankdetail);
        shows(main, R.id.tv_upi);
        set(main, R.id.tv_upi, "asha@upi");
        set(main, R.id.tv_accno, "12345678901");
        set(main, R.id.tv_ifsc, "sbin0001234");
        tap(main, R.id.btn_submit);
        // Waits on the saved user model, then checks the backend: the IFSC typed in lower case is
        // stored upper-cased, and the UPI is stored as typed.
        waitUntil("the details saved", () -> "12345678901".equals(Utils.Get_Current_User(main).getAccountnumber()));
        assertEquals("SBIN0001234", field("ifsccode"));
        assertEquals("asha@upi", field("upi"));
    }

    @Test
    public void hindiChosenInTheSideMenuReopensTheMainScreenInHindi() {
        MainActivity main = logInUser(500);
        main.findViewById(R.id.ic_nav).performClick();
        // Index 1 opens the language dialog. Ticking Hindi and pressing its btn_cancel button
        // restarts MainActivity, finishing the old one, with "hi" stored.
        sideMenu(main, 1);
        ((CheckBox) latestDialog().findViewById(R.id.check_hindi)).setChecked(true);
        latestDialog().findViewById(R.id.btn_cancel).performClick();
        MainActivity again = follow(main, MainActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("hi", new AppLangSessionManager(again).getLanguage());
        // The drawer's 11th row, logout, is then drawn in Hindi.
        assertTrue(rows(again, R.id.RecyclerDrawe, 11).endsWith("लॉग आउट | \n"));
    }

    @Test
    public void logoutOpensTheLoginScreenAndForgetsTheUser() {
        MainActivity main = logInUser(500);
        main.findViewById(R.id.ic_nav).performClick();
        // Index 10 is logout: the login screen opens, the stored sign-in flag is off and the
        // stored user string is empty.
        sideMenu(main, 10);
        nextStarted(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertFalse(Utils.GetStoreInPref(main));
        assertEquals("", Utils.GetString(main, "User"));
    }

    @Test
    public void aLoginOlderThan25DaysAsksToLogInAgain() {
        MainActivity main = logInUser(500);
        // 24 days after login no prompt appears; at 25 days the relogin dialog shows, and its
        // button clears the user and opens login.
        Utils.StoreString(main, Utils.LoginTime, daysAgo(24));
        follow(open(LoginActivity.class), MainActivity.class);
        settle(500);
        assertNull(dialogWith(R.id.btn_login));
        Utils.StoreString(main, Utils.LoginTime, daysAgo(25));
        MainActivity old = follow(open(LoginActivity.class), MainActivity.class);
        waitUntil("the relogin prompt", () -> dialogWith(R.id.btn_login) != null);
        Dialog prompt = dialogWith(R.id.btn_login);
        assertEquals(old.getString(R.string.relogin_text), ((TextView) prompt.findViewById(R.id.tv_msg)).getText().toString());
        prompt.findViewById(R.id.btn_login).performClick();
        nextStarted(old, LoginActivity.class);
        assertEquals("", Utils.GetString(old, "User"));
    }

    /** A date as LoginActivity stores the login's (LoginTime, "dd-MM-yyyy" India date). */
    private static String daysAgo(int days) {
        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        // The long literal keeps the multiply in long: 25 × 86400000 is 2,160,000,000, which
        // exceeds Integer.MAX_VALUE (2,147,483,647) and would wrap to a negative offset as int.
        return f.format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    @Test
    public void helpTopicsListAndSupportOpensTheChatWithTheAdmin() {
        // Two help topics are written to the realtime database; p2 is listed before p1.
        DatabaseReference problems = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Problems);
        problems.child("p1").setValue(new ProblemsModel("Deposit not added", "Send the UTR to support", "p1"));
        problems.child("p2").setValue(new ProblemsModel("Forgot password", "Use Forgot Password", "p2"));
        MainActivity main = logInUser(500);
        click(main, R.id.nav5);
        String rows = rows(main, R.id.RecyclerView, 2);
        assertTrue(rows, rows.indexOf("Forgot password") < rows.indexOf("Deposit not added"));
        tap(main, R.id.rlSupport);
        // Support opens a chat whose receiver is the super admin's id.
        assertEquals("superadmin01", nextStarted(main, ChatActivity.class).getStringExtra("receiverId"));
    }

    @Test
    public void sideMenuOpensTheTermsAndTheVideoAndSharesTheReferralCode() {
        MainActivity main = logInUser(500);
        main.findViewById(R.id.ic_nav).performClick();
        // Menu index 6 shows the terms in a WebView, loaded as data rather than from a URL. Index
        // 5 opens the app details' video link, and index 9 shares through a chooser.
        sideMenu(main, 6);
        shows(main, R.id.web);
        assertEquals("Terms & Conditions", inFrame(main, R.id.tv_title).getText().toString());
        assertTrue(shadowOf((WebView) main.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data.contains("Play responsibly"));
        Utils.appDetailModel.setVideo_link("https://video.example/how-to-play");
        sideMenu(main, 5);
        assertEquals("https://video.example/how-to-play", shadowOf(main).getNextStartedActivity().getDataString());
        sideMenu(main, 9);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps the send intent under EXTRA_INTENT; its text carries the user's
        // referral code.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Referral Code :- " + Utils.GetCode(USERID)));
    }

    @Test
    public void leaderBoardOpensWithTheWinnersOfTheDatabase() {
        UserWinModel win = new UserWinModel();
        win.setUserid("user02");
        win.setWin_amount("900");
        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.WinnerUsers).child("w1").setValue(win);
        MainActivity main = logInUser(500);
        // The leader board fragment is placed straight into the main frame rather than reached
        // through the menu.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, new LeaderBoardFragment()).commit();
        assertTrue(rows(main, R.id.RecyclerLeader, 1).contains("900"));
    }

    @Test
    public void updateAppDownloadsOnlyAVersionAbove30() {
        MainActivity main = logInUser(500);
        main.findViewById(R.id.ic_nav).performClick();
        sideMenu(main, 4);
        assertEquals("You Already Install Latest App", latestToast());
        Utils.appDetailModel.setApp_version("31");
        Utils.appDetailModel.setApp_url(BackendServer.BASE_URL + "get-doc");
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        sideMenu(main, 4);
        waitUntil("the installer", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(main).getNextStartedActivity().getType());
    }

    @Test
    public void thePushTokenIsRegisteredWithTheAppVersionMarker() {
        // Blanks plankey, dob and profileimage first, so the values checked later can only come
        // from the login.
        put("users", addUser("user09", Utils.User, "9876500009", PASSWORD, 0), "plankey", "", "dob", "", "profileimage", "");
        logIn("9876500009", PASSWORD, MainActivity.class);
        // The push token is stored in the dob field and the version marker "30" in plankey.
        waitUntil("the token saved", () -> user("user09").get("dob").getAsString().equals(deviceToken()));
        assertEquals("30", user("user09").get("plankey").getAsString());
    }

    @Test
    public void aUserStillOnTheDefaultPasswordMustChooseANewOne() {
        // A user whose password equals Utils.DefaultPW gets a prompt with no cancel button after
        // login.
        put("users", addUser("user09", Utils.User, "9876500009", Utils.DefaultPW, 0), "profileimage", "");
        logIn("9876500009", Utils.DefaultPW, MainActivity.class);
        waitUntil("the prompt", () -> dialogWith(R.id.tv_password) != null);
        Dialog prompt = dialogWith(R.id.tv_password);
        assertEquals(View.GONE, prompt.findViewById(R.id.btn_cancel).getVisibility());
        ((TextView) prompt.findViewById(R.id.tv_password)).setText("abc");
        prompt.findViewById(R.id.btn_submit).performClick();
        // A three-letter password leaves the prompt open; a valid one is saved to the backend.
        assertTrue(prompt.isShowing());
        ((TextView) prompt.findViewById(R.id.tv_password)).setText("newpass1");
        prompt.findViewById(R.id.btn_submit).performClick();
        waitUntil("the new password", () -> user("user09").get("password").getAsString().equals("newpass1"));
    }

    @Test
    public void theClockCheckReadsIndiaTimeFromTheTimeServer() {
        // The time server's date part must equal Utils.Get_Date, and its time must be hh:mm:ss
        // with AM or PM.
        assertEquals(Utils.Get_Date(), DateOperation.getRealDate().split(" ")[0]);
        assertTrue(DateOperation.getRealTime().matches("\\d\\d:\\d\\d:\\d\\d [AP]M"));
    }
}
