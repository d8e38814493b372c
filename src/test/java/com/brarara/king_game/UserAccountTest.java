package com.brarara.king_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonObject;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import host.BackendServer;

public class UserAccountTest extends UserScreens {

    private static JsonObject user() {
        return BackendServer.find("users", "userid", USERID).get(0);
    }

    @Test
    public void notificationsShowOwnThenForAllAndOpeningThemClearsTheBadge() {
        record("notifications", "key", "n1", "userId", USERID, "title", "Deposit", "message", "Your deposit is approved", "time", "10:00 AM");
        record("notifications", "key", "n2", "userId", USERID, "title", "Withdraw", "message", "Your withdraw is paid", "time", "11:00 AM");
        record("notifications", "key", "n3", "userId", "ALL", "title", "Result", "message", "Gali 47", "time", "12:00 PM");
        MainActivity main = logInUser(500);
        waitUntil("the badge", () -> text(main, R.id.tv_noti_count).equals("2") && main.findViewById(R.id.tv_noti_count).isShown());
        click(main, R.id.ic_noti);
        waitUntil("both lists", () -> rows(main, R.id.RecyclerGames, 1).contains("Gali 47"));
        String[] rows = rows(main, R.id.RecyclerGames, 3).split("\\n");
        assertTrue(rows[0], rows[0].contains("Your withdraw is paid"));
        assertTrue(rows[2], rows[2].contains("Gali 47"));
        waitUntil("the badge gone", () -> main.findViewById(R.id.tv_noti_count).getVisibility() == View.GONE);
        assertTrue(BackendServer.find("notifications", "seen", "true").size() == 2);
    }

    @Test
    public void statementListsTheUsersTransactionsNewestFirst() {
        record("transactions", "key", "t1", "UserId", USERID, "Transaction_Type", Utils.Deposit, "amount", "200", "status", Utils.Approved, "balance", "200", "note", "", "Date", yesterday(), "time", "09:00 AM", "screenshot", "");
        record("transactions", "key", "t2", "UserId", USERID, "Transaction_Type", "BID", "amount", "50", "status", Utils.Approved, "balance", "150", "note", "Bid On Gali (JODI)", "Date", yesterday(), "time", "10:00 AM", "screenshot", "12");
        record("transactions", "key", "t3", "UserId", USERID, "Transaction_Type", Utils.Withdraw, "amount", "100", "status", Utils.Pending, "balance", "50", "note", "", "Date", Utils.Get_Date(), "time", "09:00 AM", "screenshot", "");
        record("transactions", "key", "t4", "UserId", "user02", "Transaction_Type", Utils.Deposit, "amount", "999", "status", Utils.Approved, "balance", "999", "note", "", "Date", Utils.Get_Date(), "time", "09:00 AM", "screenshot", "");
        MainActivity main = logInUser(50);
        click(main, R.id.llstatement);
        String[] rows = rows(main, R.id.RecyclerView, 3).split("\\n");
        assertEquals(3, rows.length);
        assertTrue(rows[0], rows[0].contains("₹ 100") && rows[0].contains("Withdraw") && rows[0].contains(Utils.Pending));
        assertTrue(rows[1], rows[1].contains("₹ 50") && rows[1].contains("BID") && rows[1].contains("Bid On Gali (JODI)"));
        assertTrue(rows[2], rows[2].contains("₹ 200") && rows[2].contains("Add Money") && rows[2].contains("Balance = 200 ₹"));
    }

    @Test
    public void profileNameIsSavedAndAShortOrWrongPasswordIsRefused() {
        MainActivity main = logInUser(500);
        click(main, R.id.ic_user);
        shows(main, R.id.tv_ref);
        assertEquals("Referral Code : " + Utils.GetCode(USERID), inFrame(main, R.id.tv_ref).getText().toString());
        inFrame(main, R.id.tv_name).setText("Asha Rao");
        inFrame(main, R.id.btn_submit).performClick();
        waitUntil("the name saved", () -> user().get("name").getAsString().equals("Asha Rao"));
        waitUntil("the header", () -> text(main, R.id.tv_username).equals("Asha Rao"));

        main.findViewById(R.id.ic_nav).performClick();
        sideMenu(main, 0);
        shows(main, R.id.tv_old_password);
        inFrame(main, R.id.tv_old_password).setText("wrong1");
        inFrame(main, R.id.tv_password).setText("newpass1");
        inFrame(main, R.id.tv_confirm).setText("newpass1");
        inFrame(main, R.id.btn_submit).performClick();
        assertEquals("Old Password Not Match", String.valueOf(inFrame(main, R.id.tv_old_password).getError()));
        inFrame(main, R.id.tv_old_password).setText(PASSWORD);
        inFrame(main, R.id.tv_password).setText("abc");
        inFrame(main, R.id.tv_confirm).setText("abc");
        inFrame(main, R.id.btn_submit).performClick();
        assertTrue(inFrame(main, R.id.tv_password).getError() != null);
        settle(300);
        assertEquals(PASSWORD, user().get("password").getAsString());
        inFrame(main, R.id.tv_password).setText("newpass1");
        inFrame(main, R.id.tv_confirm).setText("newpass1");
        inFrame(main, R.id.btn_submit).performClick();
        waitUntil("the new password", () -> user().get("password").getAsString().equals("newpass1"));
    }

    @Test
    public void bankDetailsAreSavedToTheUsersRecord() {
        MainActivity main = logInUser(500);
        click(main, R.id.llbankdetail);
        shows(main, R.id.tv_upi);
        inFrame(main, R.id.tv_upi).setText("asha@upi");
        inFrame(main, R.id.tv_bank_name).setText("State Bank");
        inFrame(main, R.id.tv_accno).setText("12345678901");
        inFrame(main, R.id.tv_ifsc).setText("sbin0001234");
        inFrame(main, R.id.btn_submit).performClick();
        waitUntil("the details saved", () -> user().get("ifsccode") != null && user().get("ifsccode").getAsString().equals("SBIN0001234"));
        assertEquals("asha@upi", user().get("upi").getAsString());
        assertEquals("12345678901", user().get("accountnumber").getAsString());
        assertEquals("12345678901", Utils.Get_Current_User(main).getAccountnumber());
    }

    @Test
    public void hindiChosenInTheSideMenuReopensTheMainScreenInHindi() {
        MainActivity main = logInUser(500);
        main.findViewById(R.id.ic_nav).performClick();
        sideMenu(main, 1);
        Dialog dialog = latestDialog();
        ((CheckBox) dialog.findViewById(R.id.check_hindi)).setChecked(true);
        dialog.findViewById(R.id.btn_cancel).performClick();
        MainActivity again = follow(main, MainActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("hi", new AppLangSessionManager(again).getLanguage());
        assertTrue(rows(again, R.id.RecyclerDrawe, 11).endsWith("लॉग आउट | \n"));
    }

    @Test
    public void logoutOpensTheLoginScreenAndForgetsTheUser() {
        MainActivity main = logInUser(500);
        main.findViewById(R.id.ic_nav).performClick();
        sideMenu(main, 10);
        nextStarted(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertFalse(Utils.GetStoreInPref(main));
        assertEquals("", Utils.GetString(main, "User"));
    }

    @Test
    public void aLoginOlderThan25DaysAsksToLogInAgain() {
        MainActivity main = logInUser(500);
        Utils.StoreString(main, Utils.LoginTime, daysAgo(24));
        follow(open(LoginActivity.class), MainActivity.class);
        settle(500);
        assertEquals(null, dialogWith(R.id.btn_login));
        Utils.StoreString(main, Utils.LoginTime, daysAgo(25));
        MainActivity old = follow(open(LoginActivity.class), MainActivity.class);
        waitUntil("the relogin prompt", () -> dialogWith(R.id.btn_login) != null);
        Dialog prompt = dialogWith(R.id.btn_login);
        assertEquals(old.getString(R.string.relogin_text), ((android.widget.TextView) prompt.findViewById(R.id.tv_msg)).getText().toString());
        prompt.findViewById(R.id.btn_login).performClick();
        nextStarted(old, LoginActivity.class);
        assertEquals("", Utils.GetString(old, "User"));
    }

    @Test
    public void helpTopicsListAndSupportOpensTheChatWithTheAdmin() {
        com.google.firebase.database.DatabaseReference problems = com.google.firebase.database.FirebaseDatabase.getInstance()
                .getReference(Utils.AppName_Ref).child(Utils.Problems);
        problems.child("p1").setValue(new com.brarara.king_game.Model.ProblemsModel("Deposit not added", "Send the UTR to support", "p1"));
        problems.child("p2").setValue(new com.brarara.king_game.Model.ProblemsModel("Forgot password", "Use Forgot Password", "p2"));
        MainActivity main = logInUser(500);
        click(main, R.id.nav5);
        String rows = rows(main, R.id.RecyclerView, 2);
        assertTrue(rows, rows.indexOf("Forgot password") < rows.indexOf("Deposit not added"));
        inFrame(main, R.id.rlSupport).performClick();
        android.content.Intent chat = nextStarted(main, com.brarara.king_game.ChatModule.ChatActivity.class);
        assertEquals("superadmin01", chat.getStringExtra("receiverId"));
    }

    @Test
    public void sideMenuOpensTheTermsAndTheVideoAndSharesTheReferralCode() {
        MainActivity main = logInUser(500);
        main.findViewById(R.id.ic_nav).performClick();
        sideMenu(main, 6);
        shows(main, R.id.web);
        assertEquals("Terms & Conditions", inFrame(main, R.id.tv_title).getText().toString());
        assertTrue(shadowOf((android.webkit.WebView) main.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data.contains("Play responsibly"));
        Utils.appDetailModel.setVideo_link("https://video.example/how-to-play");
        sideMenu(main, 5);
        assertEquals("https://video.example/how-to-play", shadowOf(main).getNextStartedActivity().getDataString());
        sideMenu(main, 9);
        android.content.Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_CHOOSER, share.getAction());
        android.content.Intent send = share.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(android.content.Intent.EXTRA_TEXT).contains("Referral Code :- " + Utils.GetCode(USERID)));
    }

    @Test
    public void leaderBoardOpensWithTheWinnersOfTheDatabase() {
        com.brarara.king_game.Model.UserWinModel win = new com.brarara.king_game.Model.UserWinModel();
        win.setUserid("user02");
        win.setUsername("Ravi");
        win.setWin_amount("900");
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref)
                .child(Utils.WinnerUsers).child("w1").setValue(win);
        MainActivity main = logInUser(500);
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.framelayout, new com.brarara.king_game.Fragments.LeaderBoardFragment()).commit();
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
        android.content.Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void thePushTokenIsRegisteredWithTheAppVersionMarker() {
        addUser("user09", Utils.User, "9876500009", PASSWORD, 0);
        JsonObject fresh = BackendServer.find("users", "userid", "user09").get(0);
        fresh.addProperty("plankey", "");
        fresh.addProperty("profileimage", "");
        BackendServer.insert("users", fresh);
        RuntimeEnvironment.getApplication().getSharedPreferences("label", 0).edit().putString("newToken", "device-token-1").commit();
        logIn("9876500009", PASSWORD, MainActivity.class);
        waitUntil("the token saved", () -> BackendServer.find("users", "userid", "user09").get(0).get("dob").getAsString().equals("device-token-1"));
        assertEquals("30", BackendServer.find("users", "userid", "user09").get(0).get("plankey").getAsString());
    }

    @Test
    public void aUserStillOnTheDefaultPasswordMustChooseANewOne() {
        addUser("user09", Utils.User, "9876500009", Utils.DefaultPW, 0);
        JsonObject u = BackendServer.find("users", "userid", "user09").get(0);
        u.addProperty("profileimage", "");
        BackendServer.insert("users", u);
        logIn("9876500009", Utils.DefaultPW, MainActivity.class);
        waitUntil("the prompt", () -> dialogWith(R.id.tv_password) != null);
        Dialog prompt = dialogWith(R.id.tv_password);
        assertEquals(View.GONE, prompt.findViewById(R.id.btn_cancel).getVisibility());
        ((android.widget.TextView) prompt.findViewById(R.id.tv_password)).setText("abc");
        prompt.findViewById(R.id.btn_submit).performClick();
        assertTrue(prompt.isShowing());
        ((android.widget.TextView) prompt.findViewById(R.id.tv_password)).setText("newpass1");
        prompt.findViewById(R.id.btn_submit).performClick();
        waitUntil("the new password", () -> BackendServer.find("users", "userid", "user09").get(0).get("password").getAsString().equals("newpass1"));
    }

    @Test
    public void theClockCheckReadsIndiaTimeFromTheTimeServer() {
        assertEquals(Utils.Get_Date(), DateOperation.getRealDate().split(" ")[0]);
        assertTrue(DateOperation.getRealTime().matches("\\d\\d:\\d\\d:\\d\\d [AP]M"));
    }

    private static String daysAgo(int days) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.US);
        f.setTimeZone(java.util.TimeZone.getTimeZone("Asia/Kolkata"));
        return f.format(new java.util.Date(System.currentTimeMillis() - days * 86400000L));
    }
}
