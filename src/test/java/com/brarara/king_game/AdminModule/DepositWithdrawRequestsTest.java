package com.brarara.king_game.AdminModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.brarara.king_game.AgentModule.AgentMainActivity;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import host.BackendServer;

public class DepositWithdrawRequestsTest extends MoneyScreens {

    @Test
    public void pendingDepositsApprovedAndRejected() {
        JsonObject user = addUser("user01", Utils.User, "9000000001", "secret1", 100);
        JsonObject approve = money(user, Utils.Deposit, 500, Utils.Pending, Utils.Get_Date());
        JsonObject reject = money(user, Utils.Deposit, 300, Utils.Pending, Utils.Get_Date());
        AllDepositRequest_Activity screen = option(superAdmin("Add History"), "Add History", AllDepositRequest_Activity.class);

        choose(row(screen, "₹ 500"), Utils.Approved);
        waitUntil("the deposit approved", () -> Utils.Approved.equals(stored(approve, "transactions", "key", "status")));
        assertEquals("600", stored(user, "users", "userid", "balance"));

        choose(row(screen, "₹ 300"), Utils.Rejected);
        waitUntil("the deposit rejected", () -> Utils.Rejected.equals(stored(reject, "transactions", "key", "status")));
        assertEquals("600", stored(user, "users", "userid", "balance"));
        waitUntil("the approved total", () -> text(screen, R.id.tv_total_am).equals("Total \n₹500"));

        // A push about a new request makes the screen load again.
        money(user, Utils.Deposit, 700, Utils.Pending, Utils.Get_Date());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("FBR-IMAGE"));
        row(screen, "₹ 700");
    }

    @Test
    public void agentRequestsApprovedRejectedAndListed() {
        // The server took both withdraw requests off the agent's balance (1000 - 200 - 100).
        JsonObject agent = addUser("agent01", Utils.Agent, "9000000002", "secret2", 700);
        JsonObject approve = money(agent, Utils.Withdraw, 200, Utils.Pending, Utils.Get_Date());
        JsonObject reject = money(agent, Utils.Withdraw, 100, Utils.Pending, Utils.Get_Date());
        JsonObject deposit = money(agent, Utils.Deposit, 1000, Utils.Pending, Utils.Get_Date());
        AdminMainActivity main = superAdmin("Agent Withdraw History", "Agent Add History");

        AgentWithdrawHistory_Activity withdraws = option(main, "Agent Withdraw History", AgentWithdrawHistory_Activity.class);
        choose(row(withdraws, "₹ 200"), Utils.Approved);
        waitUntil("the withdraw approved", () -> Utils.Approved.equals(stored(approve, "transactions", "key", "status")));
        choose(row(withdraws, "₹ 100"), Utils.Rejected);
        waitUntil("the withdraw rejected", () -> Utils.Rejected.equals(stored(reject, "transactions", "key", "status")));
        assertEquals("800", stored(agent, "users", "userid", "balance"));

        AgentDepositHistory_Activity deposits = option(main, "Agent Add History", AgentDepositHistory_Activity.class);
        choose(row(deposits, "₹ 1000"), Utils.Approved);
        waitUntil("the deposit approved", () -> Utils.Approved.equals(stored(deposit, "transactions", "key", "status")));
        assertEquals("1800", stored(agent, "users", "userid", "balance"));
    }

    @Test
    public void pendingWithdrawsApprovedAndRejectedWithRefund() {
        // The server took both requests off the balance when they were made (1000 - 400 - 200).
        JsonObject user = addUser("user01", Utils.User, "9000000001", "secret1", 400);
        JsonObject approve = money(user, Utils.Withdraw, 400, Utils.Pending, Utils.Get_Date());
        JsonObject reject = money(user, Utils.Withdraw, 200, Utils.Pending, Utils.Get_Date());
        AllWithdrawRequest_Activity screen = option(superAdmin("Withdraw History"), "Withdraw History", AllWithdrawRequest_Activity.class);

        choose(row(screen, "₹ 400"), Utils.Approved);
        waitUntil("the withdraw approved", () -> Utils.Approved.equals(stored(approve, "transactions", "key", "status")));
        assertEquals("400", stored(user, "users", "userid", "balance"));

        choose(row(screen, "₹ 200"), Utils.Rejected);
        waitUntil("the withdraw rejected", () -> Utils.Rejected.equals(stored(reject, "transactions", "key", "status")));
        assertEquals("600", stored(user, "users", "userid", "balance"));
    }

    @Test
    public void agentWithTooLittleBalanceCannotApproveADeposit() {
        addUser("agent01", Utils.Agent, "9000000002", "secret2", 100);
        JsonObject user = agentUser("user01", "9000000001", "agent01", 0);
        JsonObject deposit = money(user, Utils.Deposit, 500, Utils.Pending, Utils.Get_Date());
        AgentMainActivity agent = logIn("9000000002", "secret2", AgentMainActivity.class);
        AllDepositRequest_Activity screen = option(agent, "Add History", AllDepositRequest_Activity.class);

        choose(row(screen, "₹ 500"), Utils.Approved);
        assertEquals("Not Have Enough Balance", latestToast());
        settle(300);
        assertEquals(Utils.Pending, stored(deposit, "transactions", "key", "status"));
        assertEquals("0", stored(user, "users", "userid", "balance"));
    }

    @Test
    public void depositsFilteredByDateAndByMonth() {
        JsonObject user = addUser("user01", Utils.User, "9000000001", "secret1", 0);
        Calendar day = Calendar.getInstance();
        String today = Utils.Get_Date();
        day.add(Calendar.DATE, -1);
        String yesterday = date(day);
        day.add(Calendar.DATE, -40);
        money(user, Utils.Deposit, 111, Utils.Pending, today);
        money(user, Utils.Deposit, 222, Utils.Pending, yesterday);
        money(user, Utils.Deposit, 333, Utils.Pending, date(day));
        AllDepositRequest_Activity screen = option(superAdmin("Add History"), "Add History", AllDepositRequest_Activity.class);
        row(screen, "₹ 111");

        click(screen, R.id.tv_date);
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        day.add(Calendar.DATE, 40);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        row(screen, "₹ 222");
        assertEquals("222", amounts(screen));

        String month = Utils.Get_MonthFromDate(today);
        click(screen, R.id.tv_game);
        listed(latestDialog().findViewById(R.id.list), month).performClick();
        row(screen, "₹ 111");
        assertEquals(month.equals(Utils.Get_MonthFromDate(yesterday)) ? "111 222" : "111", amounts(screen));
    }

    static String date(Calendar day) {
        return String.format("%02d-%02d-%d", day.get(Calendar.DATE), day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR));
    }

    @Test
    public void payoutScreenshotUploadedFromTheGallery() throws Exception {
        JsonObject user = addUser("user01", Utils.User, "9000000001", "secret1", 0);
        JsonObject withdraw = money(user, Utils.Withdraw, 400, Utils.Approved, Utils.Get_Date());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        AllWithdrawRequest_Activity screen = option(superAdmin("Withdraw History"), "Withdraw History", AllWithdrawRequest_Activity.class);

        choose(row(screen, "₹ 400"), "Upload Screenshot(Gallery)");
        waitUntil("the gallery asked", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File image = new File(screen.getCacheDir(), "payout.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Intent crop = nextStarted(screen, CropImageActivity.class);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        waitUntil("the screenshot stored", () -> stored(withdraw, "transactions", "key", "screenshot").startsWith("https://backend.example/api/user/uploads/"));
    }

    @Test
    public void deleteRefusedForAnAdminAndDoneForTheSuperAdmin() {
        JsonObject admin = addUser("admin01", Utils.Admin, "9000000003", "secret3", 0);
        admin.addProperty("admin_permission", "Withdraw History");
        BackendServer.insert("users", admin);
        JsonObject user = addUser("user01", Utils.User, "9000000001", "secret1", 0);
        JsonObject withdraw = money(user, Utils.Withdraw, 400, Utils.Approved, Utils.Get_Date());

        AdminMainActivity main = logInAdmin("9000000003", "secret3");
        AllWithdrawRequest_Activity screen = option(main, "Withdraw History", AllWithdrawRequest_Activity.class);
        choose(row(screen, "₹ 400"), "Delete");
        assertEquals("You Can't Delete Any Transaction", latestToast());
        assertEquals(Utils.Approved, stored(withdraw, "transactions", "key", "status"));

        screen.finish();
        click(main, R.id.ivLogout);
        screen = option(superAdmin("Withdraw History"), "Withdraw History", AllWithdrawRequest_Activity.class);
        choose(row(screen, "₹ 400"), "Delete");
        waitUntil("the withdraw deleted", () -> stored(withdraw, "transactions", "key", "status") == null);
    }
}
