/*
 * Tests the bid history, bid deletion, jantry panel, jantry upload and bid message parsing
 * screens. Each test seeds games, users and bids into the BackendServer store. It opens the screen
 * from a dashboard granted the matching permission, then waits for a list or total to fill before
 * asserting. Refunds are checked against balances and transaction rows in the store, and the
 * uploaded jantry against what rtdb reads under Biddings.
 */
package com.brarara.king_game.AdminModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarara.king_game.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import host.BackendServer;
import host.OutsideServices;

public class BidsAndJantryTest extends AdminJobs {

    @Test
    public void bidHistoryListsTheDaysBidsAndOneUsersOwn() {
        // u1 stakes 10 on 15 and 20 on 34, and u2 stakes 50 on harup 1, giving two rows.
        JsonObject game = game("g1", "Delhi", "90", "0", -3, 2);
        bid(addUser("u1", "User", "9000000011", "pass11", 1000), game, "JODI", "15,34", "10,20", "");
        bid(addUser("u2", "User", "9000000012", "pass12", 1000), game, "HARUP", "1", "50", "");
        AdminMainActivity main = adminWith("Bid History");
        AllUserBiddingHistory history = option(main, "Bid History", AllUserBiddingHistory.class);
        RecyclerView list = history.findViewById(R.id.RecyclerView);
        waitUntil("the bids", () -> list.getChildCount() == 2);
        // A row lists each number with its amount in brackets, plus the bid total: 10 + 20 = 30.
        View row = row(list, "15(10)  34(20)");
        assertTrue(texts(row).contains("₹ 30"));
        // Tapping a row's total opens that user's own history, which holds only u1's one bid.
        row.findViewById(R.id.tv_total).performClick();
        UserBiddingHistory own = follow(history, UserBiddingHistory.class);
        RecyclerView ownList = own.findViewById(R.id.RecyclerView);
        waitUntil("the user's bids", () -> ownList.getChildCount() == 1);
        assertTrue(texts(ownList.getChildAt(0)).contains("User u1\n9000000011"));
    }

    @Test
    public void deletedBidIsRefundedAndALoweredBidRefundsItsPart() {
        JsonObject game = game("g1", "Delhi", "90", "0", -3, 2);
        addUser("a1", "Agent", "9000000021", "pass21", 0);
        JsonObject user = addUser("u1", "User", "9000000011", "pass11", 1000);
        user.addProperty("agent_id", "a1");
        user.addProperty("agent_type", "Agent");
        BackendServer.insert("users", user);
        JsonObject other = addUser("u2", "User", "9000000012", "pass12", 1000);
        other.addProperty("agent_id", "a1");
        other.addProperty("agent_type", "Agent");
        BackendServer.insert("users", other);
        String terms = "5/a1/Agent a1/9000000021/90/Agent/0";
        // u1 places two bids: 10 on 15, and 5 and 7 on 20 and 30. u2 places three rows of 6 on 40.
        // Each number is its own row on the agent's list, six in all.
        bid(user, game, "JODI", "15", "10", terms);
        bid(user, game, "JODI", "20,30", "5,7", terms);
        bid(other, game, "JODI", "40,40,40", "6,6,6", terms);
        AdminMainActivity main = adminWith("Agents");
        AllAgent_Activity agents = option(main, "Agents", AllAgent_Activity.class);
        RecyclerView agentList = agents.findViewById(R.id.RecyclerView);
        waitUntil("the agent", () -> row(agentList, "Name :- Agent a1") != null);
        row(agentList, "Name :- Agent a1").performClick();
        CheckAgentMainActivity agentView = follow(agents, CheckAgentMainActivity.class);
        RecyclerView options = agentView.findViewById(R.id.optionlist);
        waitUntil("the agent's options", () -> row(options, "Bid History") != null);
        row(options, "Bid History").performClick();
        DeleteBiddingHistory bids = follow(agentView, DeleteBiddingHistory.class);
        RecyclerView list = bids.findViewById(R.id.RecyclerView);
        waitUntil("the six bid numbers", () -> list.getChildCount() == 6);

        // Deleting the whole 10 bid refunds all of it. The balance settles at 1000 less the 5 and
        // 7 still staked, and that bid's statement row goes.
        amountRow(list, "10").findViewById(R.id.tv_delete).performClick();
        yes();
        waitUntil("the bid deleted", () -> BackendServer.find("bids", "bid_string", "15").isEmpty());
        waitUntil("its refund", () -> balance("u1") == 1000 - 12);
        waitUntil("its statement row gone", () -> BackendServer.find("transactions", "amount", "10").isEmpty());

        waitUntil("the row gone", () -> list.getChildCount() == 5);
        // Deleting the 5 row of the two-number bid keeps the bid, lowers its total to 7, refunds
        // the 5 and rewrites its statement amount to 7.
        amountRow(list, "5").findViewById(R.id.tv_delete).performClick();
        yes();
        waitUntil("the bid lowered", () -> !BackendServer.find("bids", "bid_string", "30").isEmpty());
        assertEquals("7", BackendServer.find("bids", "bid_string", "30").get(0).get("total").getAsString());
        waitUntil("its part refunded", () -> balance("u1") == 1000 - 7);
        waitUntil("its statement row lowered", () -> !BackendServer.find("transactions", "amount", "7").isEmpty());
        waitUntil("the push to the user", () -> OutsideServices.pushes().toString().contains("Bid Deleted By Admin From Your Account"));

        // Of equal rows in one bid, only the one deleted goes and is refunded.
        amountRow(list, "6").findViewById(R.id.tv_delete).performClick();
        yes();
        // u2 staked 18 and gets one 6 back, leaving 1000 - 12. Its bid string keeps two of its
        // three 40s.
        waitUntil("one row refunded", () -> balance("u2") == 1000 - 12);
        assertEquals("40,40", BackendServer.find("bids", "userid", "u2").get(0).get("bid_string").getAsString());
    }

    @Test
    public void jantryPanelTotalsTheDaysBoxesRowsAndWins() {
        // Agra is seeded first, so the panel opens on it. The test then switches to Delhi, the
        // second entry in the game list.
        game("g1", "Agra", "90", "0", -3, 2);
        JsonObject game = game("g2", "Delhi", "90", "1", -3, 2);
        bid(addUser("u1", "User", "9000000011", "pass11", 1000), game, "JODI", "15,34", "10,20", "");
        JsonObject u2 = addUser("u2", "User", "9000000012", "pass12", 1000);
        bid(u2, game, "JODI", "15", "5", "");
        bid(u2, game, "HARUP", "1,15", "50,30", "");
        JsonObject win = new JsonObject();
        win.addProperty("win_amount", "900");
        win.addProperty("win_date", TODAY);
        win.addProperty("game_key", "g2");
        win.addProperty("game_result", "15");
        BackendServer.insert("userwins", win);
        AdminMainActivity main = adminWith("Jantry");
        JantryHistory_Activity jantry = option(main, "Jantry", JantryHistory_Activity.class);
        waitUntil("the first game", () -> text(jantry, R.id.tv_game).equals("Agra"));
        click(jantry, R.id.tv_game);
        ViewGroup games = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        settle(100);
        games.getChildAt(1).performClick();
        // Delhi's stakes sum to 10 + 20 + 5 + 50 + 30 = 115.
        waitUntil("the day's bids", () -> text(jantry, R.id.tv_total).equals("115"));
        RecyclerView boxes = jantry.findViewById(R.id.RecyclerView), rows = jantry.findViewById(R.id.RecyclerView1);
        settle(100);
        // Going by these checks, jodi n sits in box n - 1 and harup n in box 99 + n. Jodi 15 holds
        // u1's 10 plus u2's 5.
        assertEquals("15", box(boxes, 14));
        assertEquals("20", box(boxes, 33));
        assertEquals("50", box(boxes, 100));
        assertEquals("30", box(boxes, 114));
        assertEquals("0\n15\n0\n20\n0\n0\n0\n0\n0\n0\n50\n30\n", texts(rows));
        // Two distinct users played. The seeded 900 win on g2 is summed, and the result line shows
        // 15 with a count of one.
        assertEquals("Play User (2)", text(jantry, R.id.tv_played_count));
        waitUntil("the win summary", () -> text(jantry, R.id.tv_total_win).equals("900"));
        assertEquals("Total Win  15( 1 )", text(jantry, R.id.tv_result));

        click(jantry, R.id.tv_user);
        RecyclerView users = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        settle(100);
        // u2's label carries its own total, 5 + 50 + 30 = 85. Picking it narrows the panel to that
        // user and closes the list.
        row(users, "User u2/9000000012/ ( 85 )").performClick();
        waitUntil("one user's bids", () -> text(jantry, R.id.tv_total).equals("85"));
        assertFalse(latestDialog().isShowing());
        click(jantry, R.id.btn_copy);
        // Copy first shows the code, which starts with 15(5), and reports it copied only after
        // yes.
        assertTrue(((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString().startsWith("15(5)"));
        yes();
        assertEquals("Code Copied", latestToast());
    }

    /**
     * Reads the number in the box at this child index. The index is a laid-out view position,
     * hence the settle before reading.
     */
    private static String box(RecyclerView boxes, int index) {
        return ((TextView) boxes.getChildAt(index).findViewById(R.id.tv_edit_num)).getText().toString();
    }

    /**
     * Returns the first row whose amount text matches, or null. With equal amounts, the earliest
     * row is the one acted on.
     */
    private static View amountRow(RecyclerView list, String amount) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_amount)).getText().toString().equals(amount)) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void uploadedJantryTextBecomesAnOfflineAgentsBids() {
        game("g1", "Delhi", "90", "0", -3, 2);
        AdminMainActivity main = adminWith("Upload Jantry");
        UploadJantryActivity upload = option(main, "Upload Jantry", UploadJantryActivity.class);
        waitUntil("the first game", () -> text(upload, R.id.tv_game).equals("Delhi"));
        click(upload, R.id.add_agent);
        ((TextView) latestDialog().findViewById(R.id.tv_name)).setText("Ram");
        ((TextView) latestDialog().findViewById(R.id.tv_phone)).setText("9000000031");
        // Creates an offline agent from the name and phone typed into the dialog, then selects it
        // from the agent list so the upload is credited to it.
        latestDialog().findViewById(R.id.tv_continue).performClick();
        settle(100);
        click(upload, R.id.tv_agents);
        RecyclerView agents = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        settle(100);
        agents.getChildAt(0).performClick();
        assertEquals("Ram", text(upload, R.id.tv_agents));

        // The letter o inside the amount makes the text invalid, so nothing is saved.
        type(upload, R.id.tv_jantry_text, "15(5o)");
        click(upload, R.id.btnSave);
        assertEquals("Jantry Not Correct", latestToast());
        // Brackets hold amounts and groups may be split by a comma. This text gives numbers 15, 34
        // and 07 with amounts 50, 20 and 10, for a total of 80.
        type(upload, R.id.tv_jantry_text, "15(50)34(20), 07(10)");
        click(upload, R.id.btnSave);
        assertEquals("Saved", latestToast());
        Map<?, ?> bids = (Map<?, ?>) rtdb("Biddings");
        Map<?, ?> bid = (Map<?, ?>) bids.values().iterator().next();
        assertEquals("15,34,07", bid.get("bid_string"));
        assertEquals("50,20,10", bid.get("bid_amount_str"));
        assertEquals("80", bid.get("total"));
        assertEquals("Ram", bid.get("username"));

        // The panel built from the upload shows the same 80 total. Deleting it and confirming
        // empties the Biddings node.
        click(upload, R.id.btnJantry);
        waitUntil("the panel", () -> text(upload, R.id.tv_total).equals("80"));
        click(upload, R.id.ivDel);
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(rtdb("Biddings"));
    }

    @Test
    public void pastedWhatsAppChatParsesToJodisAndTotalsOnlyOnTheParsingScreen() {
        AdminMainActivity main = adminWith("Jantry");
        // The parsing screen has no dashboard option even with Jantry granted, so it is opened
        // directly.
        assertNull(row(main.findViewById(R.id.optionlist), "Jantry Parsing"));
        BidMsgParsingActivity parsing = open(BidMsgParsingActivity.class);
        String chat = "[3/12, 9:00 am] Ravi: 12 34 into 100\nplt\n[3/12, 9:05 pm] Amit: 5/50";
        type(parsing, R.id.edt_bid, chat);
        // Continue strips each bracketed time stamp and sender name, keeps the message lines and
        // totals them all.
        click(parsing, R.id.tv_continue);
        assertEquals("12 34 into 100\nplt\n 5/50", text(parsing, R.id.edt_bid));
        assertEquals("450", text(parsing, R.id.tv_total));

        type(parsing, R.id.edt_bid, chat);
        // In list mode each message becomes its own row. The first is two jodis at 100 each, a
        // total of 200, and 5/50 reads as jodi 05 for 50.
        click(parsing, R.id.tv_in_list);
        RecyclerView list = parsing.findViewById(R.id.RecyclerView);
        settle(100);
        assertEquals(2, list.getChildCount());
        assertEquals("Total = 200\nJodi = [12, 34]\nAmt = [100, 100]\n12 34 into 100\nplt\n", texts(list.getChildAt(0)));
        assertTrue(texts(list.getChildAt(1)).startsWith("Total = 50\nJodi = [05]\nAmt = [50]\n"));
    }
}
