/*
 * Checks that an agent's jantry, user statement, report, bid history and win history show only its
 * own users' data. Filters are switched through the game, user and date pickers. Games, bids and
 * wins are written straight into BackendServer by the static helpers at the end. Transactions come
 * from AgentTest. pickDate and daysAgo build the days that the date filters and seeded records
 * use. Users are looked up by phone: 7000000001 and 7000000002 are the agent's, and 7000000009 is
 * "other".
 */
package com.brarara.king_game.AgentModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;

import com.brarara.king_game.AdminModule.DeleteBiddingHistory;
import com.brarara.king_game.AdminModule.ReportActivity;
import com.brarara.king_game.AdminModule.Winner_List_Activity;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Calendar;

import host.BackendServer;

public class AgentReportsTest extends AgentTest {

    @Test
    public void agentsJantryCountsItsUsersBidsByGameUserAndDate() {
        AgentMainActivity main = logInAgent();
        game("g1", "Alpha", "1");
        game("g2", "Beta", "2");
        String today = Utils.Get_Date(), yesterday = daysAgo(1);
        // The rest of these bids go to g2, or fall on another day, or come from "other", so the
        // first game's jantry is user2's 40 alone.
        bid("user2", "g1", today, "7", "40");
        bid("user1", "g2", today, "5,23", "10,20");
        bid("user2", "g2", today, "50", "5");
        // "other" is not the agent's user, so its 100 is never counted.
        bid("other", "g2", today, "5", "100");
        bid("user1", "g2", yesterday, "9", "15");
        AgentJantryHistory_Activity jantry = option(main, "Jantry", AgentJantryHistory_Activity.class);
        waitUntil("the first game's jantry", () -> text(jantry, R.id.tv_total).equals("40"));

        click(jantry, R.id.tv_game);
        settle(100);
        tap(dialogView(), "Beta");
        // Beta today from the agent's users is 10 + 20 + 5 = 35; yesterday's 15 and other's 100
        // are left out.
        waitUntil("the second game's jantry", () -> text(jantry, R.id.tv_total).equals("35"));
        click(jantry, R.id.btn_copy);
        // Each number is shown in two digits with its amount in parentheses, so "5" becomes
        // "05(10)".
        assertEquals("05(10)23(20)50(5)", shadowOf((AlertDialog) latestDialog()).getMessage().toString());

        click(jantry, R.id.tv_user);
        settle(100);
        tap(dialogView(), "User user1/7000000001");
        // Only user1's today bids on Beta remain: 10 + 20 = 30.
        waitUntil("the user's jantry", () -> text(jantry, R.id.tv_total).equals("30"));

        pickDate(jantry.tv_date, 1);
        // Moving the date one day back leaves user1's 15 bid on 9.
        waitUntil("the user's jantry of yesterday", () -> text(jantry, R.id.tv_total).equals("15"));
    }

    @Test
    public void agentReadsAnOwnUsersStatementByUserAndDate() {
        AgentMainActivity main = logInAgent();
        transaction("user1", Utils.Deposit, Utils.Approved, 400, Utils.Get_Date());
        transaction("user2", Utils.Withdraw, Utils.Approved, 50, Utils.Get_Date());
        transaction("user2", Utils.Deposit, Utils.Approved, 70, daysAgo(1));
        AgentUserStatementActivity statement = option(main, "User Statement", AgentUserStatementActivity.class);
        // By default the statement shows the first user, user1, whose only entry is the 400
        // deposit.
        waitUntil("the first user's statement", () -> statement.trans_list.size() == 1);
        row(statement, "₹ 400");

        click(statement, R.id.tv_User);
        settle(100);
        tap(dialogView(), "User user2/7000000002");
        // user2's today entry is the 50 withdraw; its 70 deposit is dated yesterday.
        waitUntil("the second user's statement", () -> statement.trans_list.size() == 1
                && statement.trans_list.get(0).getAmount().equals("50"));
        pickDate(statement.tv_date, 1);
        waitUntil("the statement of yesterday", () -> statement.trans_list.size() == 1
                && statement.trans_list.get(0).getAmount().equals("70"));
    }

    @Test
    public void agentsReportForADateTotalsItsOwnUsers() {
        AgentMainActivity main = logInAgent();
        String today = Utils.Get_Date();
        transaction("user1", Utils.Deposit, Utils.Approved, 400, today);
        transaction("user1", "BID", Utils.Approved, 100, today);
        transaction("user1", Utils.Win, Utils.Approved, 300, today);
        transaction("user2", Utils.Withdraw, Utils.Approved, 50, today);
        transaction("user2", Utils.Deposit, Utils.Pending, 90, today);
        transaction("user2", Utils.Deposit, Utils.Approved, 60, daysAgo(1));
        transaction("other", Utils.Deposit, Utils.Approved, 1000, today);
        ReportActivity report = option(main, "Report", ReportActivity.class);
        waitUntil("the report", () -> text(report, R.id.tv_net_profit).contains("₹"));
        // Net profit is approved deposits minus approved withdraws of the agent's users: 400 − 50
        // = 350. The pending 90, yesterday's 60 and other's 1000 are left out.
        assertEquals("Net Profit\n₹ 350", text(report, R.id.tv_net_profit));
        // 200 matches user1's win of 300 minus its bid of 100.
        assertEquals("Total Profit\n₹ 200", text(report, R.id.tv_total_profit));

        pickDate(report.findViewById(R.id.tv_date), 1);
        // Yesterday holds only user2's approved 60 deposit, with nothing withdrawn.
        waitUntil("the report of yesterday", () -> text(report, R.id.tv_net_profit).equals("Net Profit\n₹ 60"));
    }

    @Test
    public void agentSeesOnlyItsUsersBidsAndWinsAndCannotDeleteABid() {
        AgentMainActivity main = logInAgent();
        game("g1", "Alpha", "1");
        bid("user1", "g1", Utils.Get_Date(), "5", "10");
        bid("other", "g1", Utils.Get_Date(), "6", "20");
        win("user1");
        win("other");
        DeleteBiddingHistory bids = option(main, "Bid History", DeleteBiddingHistory.class);
        waitUntil("the own user's bid", () -> find(bids.getWindow().getDecorView(), t -> t.contains("7000000001")) != null);
        // Bids from "other" (phone 7000000009) must not appear.
        assertNull(find(bids.getWindow().getDecorView(), t -> t.contains("7000000009")));
        row(bids, "7000000001").findViewById(R.id.tv_delete).performClick();
        assertEquals("You Can't Delete Any Bid", latestToast());
        // The refused delete leaves both seeded bids on g1 in place.
        assertEquals(2, BackendServer.find("bids", "gameid", "g1").size());

        Winner_List_Activity wins = option(main, "Win History", Winner_List_Activity.class);
        waitUntil("the own user's win", () -> find(wins.getWindow().getDecorView(), t -> t.contains("7000000001")) != null);
        assertNull(find(wins.getWindow().getDecorView(), t -> t.contains("7000000009")));
    }

    /**
     * Stores a fixed win on Alpha/g1 for the user, with the phone copied from the stored user so
     * the win row can be found by phone.
     */
    static void win(String userid) {
        JsonObject win = new JsonObject();
        win.addProperty("userid", userid);
        win.addProperty("username", "User " + userid);
        win.addProperty("userphone", stored("users", "userid", userid).get("phone").getAsString());
        win.addProperty("win_date", Utils.Get_Date());
        win.addProperty("game_name", "Alpha");
        win.addProperty("game_key", "g1");
        win.addProperty("win_number", "05");
        win.addProperty("bit_amount", "10");
        win.addProperty("win_amount", "900");
        win.addProperty("bid_am_str", "05/10/900/JODI");
        BackendServer.insert("userwins", win);
    }

    /** Picks a day n days back in the date picker that this view opens. */
    static void pickDate(View dateView, int daysAgo) {
        // Clicking the date view opens the picker that latestDialog() then returns.
        dateView.performClick();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysAgo);
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        // Calendar months are 0-based, the same as DatePickerDialog.updateDate expects, so the
        // values pass straight through.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Pressing the positive button delivers the chosen date to the screen's listener.
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    static String daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -days);
        // Gives the dd-MM-yyyy text that the seeded bids and transactions use as their date.
        return new java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.US).format(day.getTime());
    }

    static void game(String key, String name, String order) {
        JsonObject game = new JsonObject();
        game.addProperty("key", key);
        game.addProperty("name", name);
        game.addProperty("order", order);
        // Only an Active status makes the game one the screens list.
        game.addProperty("status", Utils.Active);
        BackendServer.insert("games", game);
    }

    static void bid(String userid, String gameid, String date, String numbers, String amounts) {
        JsonObject bid = new JsonObject();
        bid.addProperty("userid", userid);
        bid.addProperty("username", "User " + userid);
        bid.addProperty("userphone", stored("users", "userid", userid).get("phone").getAsString());
        bid.addProperty("gameid", gameid);
        bid.addProperty("game_name", gameid);
        bid.addProperty("date", date);
        bid.addProperty("time", "10:00 AM");
        // The month is derived from the same date, so bids on another day also carry their own
        // month.
        bid.addProperty("month", Utils.Get_MonthFromDate(date));
        bid.addProperty("bid_type", "JODI");
        bid.addProperty("bid_string", numbers);
        bid.addProperty("bid_amount_str", amounts);
        int total = 0;
        // The total is the sum of the comma-separated amounts, e.g. "10,20" stores "30"; a
        // non-numeric amount throws NumberFormatException.
        for (String a : amounts.split(",")) total += Integer.parseInt(a);
        bid.addProperty("total", String.valueOf(total));
        BackendServer.insert("bids", bid);
    }
}
