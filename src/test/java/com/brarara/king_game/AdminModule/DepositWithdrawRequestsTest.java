/*
 * Tests the deposit and withdraw request lists for users and agents, as seen by the super admin,
 * an admin and an agent. Each test seeds requests with money and opens the list from the
 * dashboard. It picks an action on a row, answers any confirmation, and then reads back the
 * request's saved status and the owner's balance. Deposits add to the balance only on approval.
 * Withdraws were already deducted when made, so only a rejection pays money back. The static
 * helpers format dates and pass picked or captured images through the crop screen.
 */
package com.brarara.king_game.AdminModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarara.king_game.AgentModule.AgentMainActivity;
import com.brarara.king_game.LoginActivity;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;

import host.BackendServer;

public class DepositWithdrawRequestsTest extends MoneyScreens {

    @Test
    public void pendingDepositsApprovedAndRejected() {
        // The balance starts at 100: approving 500 makes it 600, and rejecting 300 leaves it
        // there.
        JsonObject user = addUser("user01", Utils.User, "9000000001", "secret1", 100);
        money(user, Utils.Deposit, 200, Utils.Pending, Utils.Get_Date());
        JsonObject approve = money(user, Utils.Deposit, 500, Utils.Pending, Utils.Get_Date());
        JsonObject reject = money(user, Utils.Deposit, 300, Utils.Pending, Utils.Get_Date());
        AllDepositRequest_Activity screen = option(superAdmin(), "Add History", AllDepositRequest_Activity.class);

        choose(row(screen, "₹ 500"), Utils.Approved);
        answered();
        assertEquals(Utils.Approved, saved(approve, "status"));
        assertEquals("600", balance(user));

        choose(row(screen, "₹ 300"), Utils.Rejected);
        answered();
        assertEquals(Utils.Rejected, saved(reject, "status"));
        assertEquals("600", balance(user));
        // The total counts only the approved 500, leaving out the rejected 300 and the pending
        // 200.
        assertEquals("Total \n₹500", text(screen, R.id.tv_total_am));

        // A push about a new request makes the screen load again.
        money(user, Utils.Deposit, 700, Utils.Pending, Utils.Get_Date());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("FBR-IMAGE"));
        // row waits until the new 700 request appears in the reloaded list.
        row(screen, "₹ 700");

        // A row acted on after a row above it has gone keeps to its own request.
        choose(row(screen, "₹ 300"), "Delete");
        // After the 300 row is deleted the list reads 200 500 700. Approving 200 then lifts the
        // balance from 600 to 800.
        waitUntil("the row gone", () -> amounts(screen).equals("200 500 700"));
        choose(row(screen, "₹ 200"), Utils.Approved);
        answered();
        assertEquals("200 500 700", amounts(screen));
        assertEquals("800", balance(user));
    }

    @Test
    public void pendingWithdrawsApprovedAndRejectedWithRefund() {
        // The server took both requests off the balance when they were made (1000 - 400 - 200).
        JsonObject user = addUser("user01", Utils.User, "9000000001", "secret1", 400);
        JsonObject approve = money(user, Utils.Withdraw, 400, Utils.Pending, Utils.Get_Date());
        JsonObject reject = money(user, Utils.Withdraw, 200, Utils.Pending, Utils.Get_Date());
        AllWithdrawRequest_Activity screen = option(superAdmin(), "Withdraw History", AllWithdrawRequest_Activity.class);

        // Approving keeps the balance at 400 because that money already left. Rejecting the 200
        // returns it, making 600.
        choose(row(screen, "₹ 400"), Utils.Approved);
        answered();
        assertEquals(Utils.Approved, saved(approve, "status"));
        assertEquals("400", balance(user));

        choose(row(screen, "₹ 200"), Utils.Rejected);
        answered();
        assertEquals(Utils.Rejected, saved(reject, "status"));
        assertEquals("600", balance(user));
    }

    @Test
    public void agentWithTooLittleBalanceCannotApproveADeposit() {
        // The agent holds 100 while its user asks to deposit 500, more than the agent can cover.
        addUser("agent01", Utils.Agent, "9000000002", "secret2", 100);
        JsonObject user = agentUser("user01", "9000000001", "agent01", 0);
        JsonObject deposit = money(user, Utils.Deposit, 500, Utils.Pending, Utils.Get_Date());
        AgentMainActivity agent = logIn("9000000002", "secret2", AgentMainActivity.class);
        AllDepositRequest_Activity screen = option(agent, "Add History", AllDepositRequest_Activity.class);

        choose(row(screen, "₹ 500"), Utils.Approved);
        // The refusal is a toast. After settle, the request is still pending and the user's
        // balance is still 0.
        assertEquals("Not Have Enough Balance", latestToast());
        settle(300);
        assertEquals(Utils.Pending, saved(deposit, "status"));
        assertEquals("0", balance(user));
    }

    @Test
    public void depositsFilteredByDateMonthAndSearch() {
        JsonObject user = addUser("user01", Utils.User, "9000000001", "secret1", 0);
        Calendar day = Calendar.getInstance();
        String today = Utils.Get_Date();
        // Requests land today, yesterday and 41 days back. A month has at most 31 days, so 41 days
        // back is always in an earlier month and 333 never shows under the current month.
        day.add(Calendar.DATE, -1);
        String yesterday = date(day);
        day.add(Calendar.DATE, -40);
        money(user, Utils.Deposit, 111, Utils.Pending, today);
        money(user, Utils.Deposit, 222, Utils.Pending, yesterday);
        money(user, Utils.Deposit, 333, Utils.Pending, date(day));
        money(addUser("user02", Utils.User, "9000000004", "secret1", 0), Utils.Deposit, 444, Utils.Pending, today);
        AllDepositRequest_Activity screen = option(superAdmin(), "Add History", AllDepositRequest_Activity.class);
        row(screen, "₹ 111");
        // By default only today's requests are listed, from both users.
        assertEquals("111 444", amounts(screen));

        TextView search = screen.findViewById(androidx.appcompat.R.id.search_src_text);
        // Searching by the second user's phone leaves only its 444. Clearing the search restores
        // the list.
        search.setText("9000000004");
        assertEquals("444", amounts(screen));
        search.setText("");

        click(screen, R.id.tv_date);
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        // Moving the calendar 40 days forward again lands on yesterday, whose only request is 222.
        day.add(Calendar.DATE, 40);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        row(screen, "₹ 222");
        assertEquals("222", amounts(screen));

        String month = Utils.Get_MonthFromDate(today);
        click(screen, R.id.tv_game);
        listed(latestDialog().findViewById(R.id.list), month).performClick();
        row(screen, "₹ 111");
        // Under the current month, yesterday's 222 shows only when yesterday falls in that same
        // month.
        assertEquals(month.equals(Utils.Get_MonthFromDate(yesterday)) ? "111 222 444" : "111 444", amounts(screen));
    }

    @Test
    public void nextPageOfRequestsLoadsOnScroll() {
        JsonObject user = addUser("user01", Utils.User, "9000000001", "secret1", 0);
        money(user, Utils.Deposit, 999, Utils.Pending, Utils.Get_Date());
        // The 999 request is seeded first and twenty small ones after it. The first page of 20
        // therefore holds 1 to 20, and 999 appears only after the scroll loads the next page.
        for (int i = 1; i <= 20; i++) money(user, Utils.Deposit, i, Utils.Pending, Utils.Get_Date());
        AdminMainActivity main = superAdmin();
        AllDepositRequest_Activity screen = option(main, "Add History", AllDepositRequest_Activity.class);
        RecyclerView list = screen.findViewById(R.id.RecyclerView);
        row(screen, "₹ 20");
        assertEquals(20, list.getChildCount());

        list.scrollBy(0, 10000);
        row(screen, "₹ 999");
        assertEquals(21, list.getChildCount());

        JsonObject agent = addUser("agent01", Utils.Agent, "9000000002", "secret2", 0);
        money(agent, Utils.Withdraw, 888, Utils.Pending, Utils.Get_Date());
        // The agent withdraw history pages the same way: 888 first, then 101 to 120.
        for (int i = 1; i <= 20; i++) money(agent, Utils.Withdraw, 100 + i, Utils.Pending, Utils.Get_Date());
        AgentWithdrawHistory_Activity withdraws = option(main, "Agent Withdraw History", AgentWithdrawHistory_Activity.class);
        RecyclerView agentList = withdraws.findViewById(R.id.RecyclerView);
        row(withdraws, "₹ 120");
        agentList.scrollBy(0, 10000);
        row(withdraws, "₹ 888");
        assertEquals(21, agentList.getChildCount());
    }

    @Test
    public void payoutScreenshotsUploadedFromTheGalleryAndTheCamera() throws Exception {
        JsonObject user = addUser("user01", Utils.User, "9000000001", "secret1", 0);
        JsonObject withdraw = money(user, Utils.Withdraw, 400, Utils.Approved, Utils.Get_Date());
        // Media and camera permissions are both granted up front, so each upload path goes
        // straight to its intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        AllWithdrawRequest_Activity screen = option(superAdmin(), "Withdraw History", AllWithdrawRequest_Activity.class);

        choose(row(screen, "₹ 400"), "Upload Screenshot(Gallery)");
        Intent gallery = started(screen, Intent.ACTION_GET_CONTENT);
        File picked = new File(screen.getCacheDir(), "payout.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            image(out);
        }
        // The gallery reply carries the file Uri. The crop screen then runs, and its result
        // triggers the upload.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        cropped(screen);
        answered();
        assertTrue(saved(withdraw, "screenshot").startsWith("https://backend.example/api/user/uploads/"));

        String first = saved(withdraw, "screenshot");
        choose(row(screen, "₹ 400"), "Upload Screenshot(Camera)");
        Intent camera = started(screen, MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera path writes the picture to the Uri the screen put in EXTRA_OUTPUT and replies
        // with no data intent.
        try (OutputStream out = screen.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            image(out);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        cropped(screen);
        answered();
        // The camera upload stores a different address, replacing the gallery one.
        assertNotEquals(first, saved(withdraw, "screenshot"));
    }

    @Test
    public void deleteRefusedForAnAdminAndDoneForTheSuperAdmin() {
        JsonObject admin = addUser("admin01", Utils.Admin, "9000000003", "secret3", 0);
        admin.addProperty("admin_permission", "Withdraw History");
        BackendServer.insert("users", admin);
        JsonObject user = addUser("user01", Utils.User, "9000000001", "secret1", 0);
        JsonObject withdraw = money(user, Utils.Withdraw, 400, Utils.Approved, Utils.Get_Date());

        // An admin granted only Withdraw History is refused the delete with a toast, and the
        // status stays Approved.
        AdminMainActivity main = logInAdmin("9000000003", "secret3");
        AllWithdrawRequest_Activity refused = option(main, "Withdraw History", AllWithdrawRequest_Activity.class);
        choose(row(refused, "₹ 400"), "Delete");
        assertEquals("You Can't Delete Any Transaction", latestToast());
        assertEquals(Utils.Approved, saved(withdraw, "status"));

        // The refused screen is closed and the admin logged out before the super admin logs in on
        // a fresh dashboard.
        refused.finish();
        click(main, R.id.ivLogout);
        nextStarted(main, LoginActivity.class);
        AllWithdrawRequest_Activity screen = option(superAdmin(), "Withdraw History", AllWithdrawRequest_Activity.class);
        choose(row(screen, "₹ 400"), "Delete");
        waitUntil("the row gone", () -> item(screen.findViewById(R.id.RecyclerView), "₹ 400") == null);
        // A deleted request has no saved status left.
        assertNull(saved(withdraw, "status"));
    }

    @Test
    public void agentRequestsApprovedAndRejectedInTheAgentHistories() {
        // The server took both withdraw requests off the agent's balance (1000 - 200 - 100).
        JsonObject agent = addUser("agent01", Utils.Agent, "9000000002", "secret2", 700);
        JsonObject approve = money(agent, Utils.Withdraw, 200, Utils.Pending, Utils.Get_Date());
        JsonObject reject = money(agent, Utils.Withdraw, 100, Utils.Pending, Utils.Get_Date());
        // The agent starts at 700. Approving the 200 withdraw keeps it there, rejecting the 100
        // refunds it to 800, and approving the 1000 deposit makes 1800.
        JsonObject deposit = money(agent, Utils.Deposit, 1000, Utils.Pending, Utils.Get_Date());
        AdminMainActivity main = superAdmin();

        AgentWithdrawHistory_Activity withdraws = option(main, "Agent Withdraw History", AgentWithdrawHistory_Activity.class);
        choose(row(withdraws, "₹ 200"), Utils.Approved);
        answered();
        assertEquals(Utils.Approved, saved(approve, "status"));
        choose(row(withdraws, "₹ 100"), Utils.Rejected);
        answered();
        assertEquals(Utils.Rejected, saved(reject, "status"));
        assertEquals("800", balance(agent));

        AgentDepositHistory_Activity deposits = option(main, "Agent Add History", AgentDepositHistory_Activity.class);
        choose(row(deposits, "₹ 1000"), Utils.Approved);
        answered();
        assertEquals(Utils.Approved, saved(deposit, "status"));
        assertEquals("1800", balance(agent));
    }

    /** dd-MM-yyyy, as the app writes dates. */
    static String date(Calendar day) {
        // Calendar months count from zero, hence the + 1. Day and month are zero-padded to two
        // digits; the year is not padded.
        return String.format("%02d-%02d-%d", day.get(Calendar.DATE), day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR));
    }

    /** The next screen asked for, by its action (the gallery, the camera). */
    static Intent started(Activity screen, String action) {
        // Waits for an intent to be started, then consumes it and checks its action, so a later
        // read sees the next intent.
        waitUntil(action, () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        return intent;
    }

    /** A small picture, as a gallery or camera would give one. */
    static void image(OutputStream out) {
        // Writes a 4 by 4 PNG at quality 100 into the given stream, which the caller opens and
        // closes.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }

    /** The crop screen opens on the image and hands it back; its result comes back as the system would. */
    static void cropped(Activity screen) {
        // Robolectric does not run the crop screen on its own. It is built from the recorded
        // intent, and its result code and intent are handed back to the screen.
        Intent crop = nextStarted(screen, CropImageActivity.class);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }
}
