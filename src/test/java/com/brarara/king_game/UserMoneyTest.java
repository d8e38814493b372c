/*
 * Tests the add-money, gateway payment, withdraw and bonus-merge screens reached from
 * MainActivity. Admin settings are kept in the docs record keyed superadmin01 and are changed
 * through settings(); slot and window strings are built from window() relative to India time. Each
 * test opens a screen, fills and taps views inside the frame layout, then checks the user's
 * balance and the records in the transactions collection. OutsideServices is read for the pushes
 * sent and is used to mark gateway orders paid.
 */
package com.brarara.king_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import host.BackendServer;
import host.OutsideServices;

public class UserMoneyTest extends UserScreens {

    /** Changes the admin's app settings (the app-detail doc) as Add_Basic_Detail_Activity would. */
    private static void settings(String... fieldsAndValues) {
        // Takes the first docs record keyed superadmin01, so that record must already exist;
        // get(0) throws on an empty result.
        put("docs", BackendServer.find("docs", "key", "superadmin01").get(0), fieldsAndValues);
    }

    /**
     * Returns every transaction record whose Transaction_Type matches the given value.
     */
    private static List<JsonObject> transactions(String type) {
        return BackendServer.find("transactions", "Transaction_Type", type);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the screenshot shows in an ImageView
    public void offlineDepositWithUtrAndScreenshotWaitsAsAPendingRequest() throws Exception {
        // The slot string holds a gateway key, a window and an enabled flag for each slot, joined
        // by "/"; here both keys are empty, both windows are open, and only the first slot is
        // enabled.
        settings("indpay_wallet_id", "/" + window(-60, 60) + "/true//" + window(-60, 60) + "/false");
        MainActivity main = logInUser(500);
        main.findViewById(R.id.lladd_money).performClick();
        main.getSupportFragmentManager().popBackStackImmediate(null, 0); // left before its settings answer lands
        // The second open drives the rest of the test, after the first one was left.
        click(main, R.id.lladd_money);
        shows(main, R.id.btnConfirm);
        // Gives the screen's settings answer time to land before the fields are used.
        settle(300);
        set(main, R.id.tv_amount, "12x");
        // Text that is not a number gets the valid-amount error.
        tap(main, R.id.btnConfirm);
        assertEquals(main.getString(R.string.Enter_Valid_Amount), String.valueOf(inFrame(main, R.id.tv_amount).getError()));
        set(main, R.id.tv_amount, "50");
        tap(main, R.id.btnConfirm);
        // An amount of 50 is refused as well, with some error set on the field.
        assertNotNull(inFrame(main, R.id.tv_amount).getError());
        set(main, R.id.tv_amount, "300");
        // An amount of 300 is accepted and moves on to the UTR step.
        tap(main, R.id.btnConfirm);
        shows(main, R.id.tv_upr_num);
        waitUntil("the admin's UPI", () -> inFrame(main, R.id.tv_upi).getText().toString().equals("admin@upi"));
        assertEquals(" ₹ 300", inFrame(main, R.id.tv_amount).getText().toString());

        // Writes an 8x8 PNG into the cache dir for the picker result to point at.
        File shot = new File(main.getCacheDir(), "paid.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The permission is granted up front, so the tap leads to the picker intent that the next
        // lines read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        main.findViewById(R.id.ic_screenshot).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // Returns the file URI to the screen as if the user had chosen it in the picker.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        set(main, R.id.tv_upr_num, "412345678901");
        tap(main, R.id.btnConfirm);
        waitUntil("the request", () -> !transactions(Utils.Deposit).isEmpty());
        JsonObject t = transactions(Utils.Deposit).get(0);
        assertEquals(Utils.Pending, t.get("status").getAsString());
        assertEquals("300", t.get("amount").getAsString());
        assertEquals("412345678901", t.get("transaction_id").getAsString());
        // The stored screenshot path ends in PaymentScreenShot/ followed by the transaction's own
        // key.
        assertTrue(t.get("screenshot").getAsString(), t.get("screenshot").getAsString().endsWith("PaymentScreenShot/" + t.get("key").getAsString()));
        // A pending deposit does not change the balance.
        assertEquals("500", balance());
        waitUntil("the admin told", () -> OutsideServices.pushes().toString().contains("Add Request from"));
    }

    @Test
    public void gatewayDepositIsCreditedOnlyOnceTheGatewaySaysPaid() {
        // Turning on the UPI gateway with a key makes the quick-amount taps open the payment web
        // page.
        settings("is_upi_gateway", "true", "upi_gateway_key", "gw-key",
                "indpay_wallet_id", "/" + window(-60, 60) + "/true//" + window(-60, 60) + "/false");
        MainActivity main = logInUser(500);
        click(main, R.id.lladd_money);
        shows(main, R.id.tv_500);
        tap(main, R.id.tv_500);
        WebPageActivity2 page = follow(main, WebPageActivity2.class);
        WebView web = page.findViewById(R.id.web);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://api.ekqr.in/pay/"));
        // The web page exposes a JavaScript interface named "Interface", which the test calls
        // directly.
        WebPageActivity2.WebviewInterface js = (WebPageActivity2.WebviewInterface) shadowOf(web).getJavascriptInterface("Interface");
        String txn = Utils.orderModel.getClient_txn_id();
        // The first answer comes before the order is marked paid, so only a toast shows and the
        // balance stays 500.
        js.paymentResponse(txn, "");
        waitUntil("the gateway's answer", () -> "Paying Payment First By Clicking Pay Bitton".equals(latestToast()));
        assertEquals("500", balance());
        OutsideServices.markOrderPaid(txn);
        // Once the order is paid, the same answer credits 500, bringing the balance to 1000, and
        // the page finishes.
        js.paymentResponse(txn, "");
        waitUntil("the credit", () -> page.isFinishing());
        assertEquals("1000", balance());
        assertEquals(Utils.Approved, transactions(Utils.Deposit).get(0).get("status").getAsString());
        // MainActivity's Instrumentation is read by reflection so it can be paused and resumed,
        // which is what brings the balance shown back up to date.
        Instrumentation back = ReflectionHelpers.getField(main, "mInstrumentation"); // back from the page
        back.callActivityOnPause(main);
        back.callActivityOnResume(main);
        waitUntil("the balance shown", () -> text(main, R.id.tv_balance).contains("1000"));
        // The gateway payment marker is expected to be cleared once the deposit completes.
        assertEquals("", Utils.GateWay_Payment);
    }

    @Test
    public void agentUsersPayThroughTheirAgentsGatewayKey() {
        // The agent starts with a zero balance.
        addUser("agent01", Utils.Agent, "9876500009", "agentpw", 0);
        // The agent's own docs record carries its gateway key.
        record("docs", "_id", "agentdoc", "key", "agent01", "is_upi_gateway", "true", "upi_gateway_key", "agent-key");
        // With agent_id and agent_type on the user, the 200 tap opens CustomWebPageActivity
        // instead of WebPageActivity2.
        MainActivity main = logInUser(500, "agent_id", "agent01", "agent_type", Utils.Agent);
        click(main, R.id.lladd_money);
        shows(main, R.id.tv_200);
        tap(main, R.id.tv_200);
        CustomWebPageActivity page = follow(main, CustomWebPageActivity.class);
        WebView web = page.findViewById(R.id.web);
        CustomWebPageActivity.WebviewInterface js = (CustomWebPageActivity.WebviewInterface) shadowOf(web).getJavascriptInterface("Interface");
        OutsideServices.markOrderPaid(Utils.orderModel.getClient_txn_id());
        js.paymentResponse(Utils.orderModel.getClient_txn_id(), "");
        waitUntil("the credit", () -> page.isFinishing());
        // 500 plus the 200 deposit gives 700, with one deposit record.
        assertEquals("700", balance());
        assertEquals(1, transactions(Utils.Deposit).size());

        // WebPageActivity opened with the order as an extra is expected to load that order's
        // payment URL.
        WebPageActivity old = open(WebPageActivity.class, new Intent().putExtra("orderModel", Utils.orderModel));
        assertEquals(Utils.orderModel.getPayment_url(), shadowOf((WebView) old.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void depositSlotsServeOnlyWhenEnabledAndOpenEachThroughItsOwnGatewayKey() {
        // The closed window ended two hours ago, while the open one spans the current time.
        String closed = window(-180, -120), open = window(-60, 60);
        // Slot k1 is enabled but closed and slot k2 is open but disabled, so no slot can serve.
        settings("indpay_wallet_id", "k1/" + closed + "/true/k2/" + open + "/false");
        MainActivity main = logInUser(500);
        click(main, R.id.lladd_money);
        shows(main, R.id.tv_100);
        tap(main, R.id.tv_100);
        // The alert lists the window of each enabled slot, here only k1's, with each followed by a
        // newline.
        assertEquals("Please Check Deposit Timing\n" + closed + "\n", alert());
        latestDialog().dismiss();
        settings("indpay_wallet_id", "k1/" + closed + "/true/k2/" + open + "/true");
        settle(300); // the screen's own settings answer lands before the screen is opened again
        click(main, R.id.lladd_money);
        // Waits until the cached app details hold the enabled k2 slot.
        waitUntil("the new slots", () -> Utils.appDetailModel.getIndpay_wallet_id().endsWith("/true/k2/" + open + "/true"));
        tap(main, R.id.tv_100);
        follow(main, WebPageActivity2.class);
        // The quick-amount tap sets the order amount to 100.
        assertEquals(100, Utils.orderModel.getAmount());
    }

    @Test
    public void withdrawIsRefusedOverTheBalanceAndOutsideItsWindowsAndRequestedInside() {
        // Three windows are built: one that closed two hours ago, one that opens in two hours, and
        // one around now.
        String before = window(-180, -120), after = window(120, 180), now = window(-60, 60);
        // The value holds two windows followed by an enabled flag for each, joined by "-".
        settings("withdraw_time", before + "-" + after + "-true-true");
        MainActivity main = logInUser(500, "upi", "asha@upi", "accountnumber", "12345678901");
        click(main, R.id.llwithdraw);
        shows(main, R.id.tv_select);
        tap(main, R.id.tv_select);
        latestDialog().findViewById(R.id.tv_upi).performClick();
        assertEquals("asha@upi", inFrame(main, R.id.tv_select).getText().toString());
        set(main, R.id.tv_amount, "99999999999");
        tap(main, R.id.btnConfirm);
        assertEquals(main.getString(R.string.Enter_Valid_Amount), String.valueOf(inFrame(main, R.id.tv_amount).getError()));
        set(main, R.id.tv_amount, "900");
        // 900 is more than the 500 balance.
        tap(main, R.id.btnConfirm);
        assertTrue(String.valueOf(inFrame(main, R.id.tv_amount).getError()).startsWith(main.getString(R.string.Insufficient_Balance)));
        set(main, R.id.tv_amount, "300");
        tap(main, R.id.btnConfirm);
        // With both windows enabled and closed, the alert lists both.
        assertEquals("Please Check Withdraw Timing\n" + before + "\n" + after, alert());
        latestDialog().dismiss();

        // Disabling the second window drops it from the alert, which then ends with a bare
        // newline.
        settings("withdraw_time", before + "-" + after + "-true-false");
        settle(300);
        click(main, R.id.llwithdraw);
        shows(main, R.id.tv_select);
        // Waits until the detail text no longer lists the disabled window.
        waitUntil("the one window", () -> !inFrame(main, R.id.tvdetail).getText().toString().contains(after));
        tap(main, R.id.tv_select);
        latestDialog().findViewById(R.id.tv_upi).performClick();
        set(main, R.id.tv_amount, "300");
        tap(main, R.id.btnConfirm);
        assertEquals("Please Check Withdraw Timing\n" + before + "\n", alert());
        latestDialog().dismiss();

        // Now the second window covers the current time.
        settings("withdraw_time", before + "-" + now + "-true-true");
        settle(300);
        click(main, R.id.llwithdraw);
        shows(main, R.id.tv_select);
        waitUntil("the new timing", () -> inFrame(main, R.id.tvdetail).getText().toString().contains(now));
        tap(main, R.id.tv_select);
        latestDialog().findViewById(R.id.tv_bank).performClick();
        set(main, R.id.tv_amount, "300");
        tap(main, R.id.btnConfirm);
        // A bank withdraw of 300 is under the bank minimum of 50000.
        assertEquals("Minimum Withdraw Amount For Bank is 50000", alert());
        latestDialog().dismiss();
        tap(main, R.id.tv_select);
        latestDialog().findViewById(R.id.tv_upi).performClick();
        set(main, R.id.tv_amount, "300");
        tap(main, R.id.btnConfirm);
        // The 300 comes off at request time, so 500 becomes 200 while the record stays Pending.
        waitUntil("the balance shown", () -> text(main, R.id.tv_balance).contains("200"));
        JsonObject t = transactions(Utils.Withdraw).get(0);
        assertEquals(Utils.Pending, t.get("status").getAsString());
        // For a UPI withdraw, the chosen UPI id is stored as the transaction id.
        assertEquals("asha@upi", t.get("transaction_id").getAsString());
        assertEquals("200", balance());
        click(main, R.id.llwithdraw);
        shows(main, R.id.tv_500);
        tap(main, R.id.tv_500);
        // A 500 request against 200 is refused, and the alert ends with the current balance; no
        // second record is made.
        assertEquals(main.getString(R.string.Insufficient_Balance) + "200", alert());
        assertEquals(1, transactions(Utils.Withdraw).size());
    }

    @Test
    public void bonusIsMergedIntoTheBalanceOnce() {
        // The user starts with 50 bonus on top of a 500 balance.
        MainActivity main = logInUser(500, "bonus_balance", "50");
        click(main, R.id.llwithdraw);
        shows(main, R.id.btnMarge);
        tap(main, R.id.btnMarge);
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The header shows balance and bonus as "550 + 0" once the 50 is merged.
        waitUntil("the merged balance", () -> text(main, R.id.tv_balance).contains("550 + 0"));
        assertEquals("550", balance());
        assertEquals("50", transactions(Utils.Merge_Bal).get(0).get("amount").getAsString());
        // A second merge with zero bonus only toasts.
        tap(main, R.id.btnMarge);
        assertEquals("Your Bonus Balance Already Zero (0)", latestToast());
    }
}
