/*
 * Tests the logged-in user's home list, bidding, My Matches, jantry, winners and result history,
 * using records laid down in the backend before login. Each test stores games, results, bids or
 * wins with the UserScreens helpers, logs in with logInUser, then clicks views and reads list rows
 * as " | "-joined text. Game windows are set relative to the current India time, so some
 * assertions branch on monthTurn(), which closes every game. Bids the screens send are checked
 * afterwards as records in the backend's bids and transactions collections.
 */
package com.brarara.king_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.brarara.king_game.Utilities.CustomTimeRangeCheckerIST;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import host.BackendServer;

public class UserHomeAndBidsTest extends UserScreens {

    @Test
    public void homeListsTheGamesInOrderWithTodaysResultsAndTheImportantNotice() {
        // Desawar is open from an hour ago to an hour ahead, while Gali closed two hours ago;
        // Gali's order "1" puts it first in the list.
        addGame("g1", "Desawar", -60, 60, "2");
        addGame("g2", "Gali", -180, -120, "1");
        // The result is dated today so the closed Gali row can show it.
        record("results", "game_key", "g2", "game_name", "Gali", "result", "47", "result_date", Utils.Get_Date());
        record("notifications", "key", Utils.DefaultPW, "userId", "ALL", "title", "Holiday", "message", "No draw on Friday");
        MainActivity main = logInUser(500);
        // the list is fetched again as the clock ticks: read the rows as they stand once the result shows
        String[][] shown = new String[1][];
        // A one-element array lets the lambda keep the split it read on the try that passed, so
        // the asserts below check that same snapshot rather than a later refetch.
        waitUntil("today's result", () -> (shown[0] = rows(main, R.id.RecyclerGames, 2).split("\n"))[0].contains("47"));
        String[] rows = shown[0];
        assertTrue(rows[0], rows[0].contains("Gali") && rows[0].contains("Game Closed") && rows[0].contains("47"));
        // On the month turn even a game inside its window reads closed.
        assertTrue(rows[1], rows[1].contains("Desawar") && rows[1].contains(monthTurn() ? "Game Closed" : "Game Open"));
        // frames only as the clock moves: the notice blinks without end
        ShadowChoreographer.setPaused(true);
        // Two seconds of main-looper time pass before the notice text is read.
        tick(2);
        assertTrue(text(main, R.id.tv_important).contains("No draw on Friday"));
    }

    @Test
    public void jodiAndHarupBidsLowerTheBalanceAndShowInMyMatchesAndBadBidsAreRefused() {
        addGame("g1", "Desawar", -60, 60, "1");
        MainActivity main = logInUser(500);
        clickRow(main, R.id.RecyclerGames, 0);
        // On the month turn the click only toasts and no bid screen opens, so the test ends there.
        if (monthTurn()) {
            assertEquals("Game close yet", latestToast());
            return;
        }
        shows(main, R.id.btn_bid_done);
        // Waits until the jodi grid holds at least 100 boxes before typing into one.
        rows(main, R.id.RecyclerJodi, 100);
        // An amount of 5 is under the minimum of 10 and is refused by alert.
        box(main, R.id.RecyclerJodi, 45, "5");
        click(main, R.id.btn_bid_done);
        assertTrue(alert().startsWith("Minimum Bid Amount is 10"));
        latestDialog().dismiss();
        // An amount of 1000 is more than the 500 balance.
        box(main, R.id.RecyclerJodi, 45, "1000");
        click(main, R.id.btn_bid_done);
        assertEquals("Insufficient Balance", alert());
        latestDialog().dismiss();

        // The refused box is cleared so it does not add to the total.
        box(main, R.id.RecyclerJodi, 45, "");
        box(main, R.id.RecyclerJodi, 12, "50");
        click(main, R.id.tv_harap);
        box(main, R.id.RecyclerAndar, 3, "20");
        // 50 in the jodi grid plus 20 in the andar grid gives 70.
        assertEquals("Total : 70 ₹", text(main, R.id.tv_total));
        click(main, R.id.btn_bid_done);
        // 500 minus the 70 just bid leaves 430.
        waitUntil("the balance shown", () -> text(main, R.id.tv_balance).contains("430"));
        assertEquals("430", balance());
        // One bid record and one BID transaction are expected per bid type used, jodi and harup,
        // and only one of them carries JODI.
        assertEquals(2, BackendServer.find("bids", "userid", USERID).size());
        assertEquals(2, BackendServer.find("transactions", "Transaction_Type", "BID").size());
        assertEquals(1, BackendServer.find("transactions", "Payment_Method", "JODI").size());

        click(main, R.id.nav2);
        shows(main, R.id.tv_date);
        tick(2);
        assertTrue(!latestDialog().isShowing());
        // The first bid's stored time picks which branch the My Matches list must match.
        String time = BackendServer.find("bids", "userid", USERID).get(0).get("time").getAsString();
        if (CustomTimeRangeCheckerIST.check("12:01 AM", "04:00 AM", time).isInRange) {
            // My Matches leaves out bids placed from 12:01 to 04:00 AM
            assertEquals(0, ((ViewGroup) main.findViewById(R.id.RecyclerJodi)).getChildCount());
        } else {
            String rows = rows(main, R.id.RecyclerJodi, 2);
            assertTrue(rows, rows.contains("50 | 12 | ") && rows.contains("20 | 333 (A) | "));
        }
    }

    @Test
    public void gamesSwitchedOffOrClosedCannotBePlayedHiddenClosedOnesLeaveAndTheCountdownRunsPastMidnight() {
        // A window from 12:00 PM to 11:59 AM runs across midnight and covers all but the last
        // minute before noon, so the game stays open for the countdown check.
        put("games", addGame("g1", "Night", 0, 0, "1"), "time12", "12:00 PM-11:59 AM", "time12format", "12:00:00 PM-11:59:59 AM");
        // gameOff marks this game closed even though its window is open now.
        put("games", addGame("g2", "Off", -60, 60, "2"), "gameOff", "true");
        put("games", addGame("g3", "Hidden", -180, -120, "3"), "game_hide", "true");
        MainActivity main = logInUser(500);
        // The hidden game first shows as one of three rows, then after the ticks only two rows
        // remain.
        rows(main, R.id.RecyclerGames, 3);
        tick(2);
        String[] rows = rows(main, R.id.RecyclerGames, 2).split("\n");
        assertEquals(2, rows.length);
        assertTrue(rows[1], rows[1].contains("Off") && rows[1].contains("Game Closed"));
        clickRow(main, R.id.RecyclerGames, 1);
        assertEquals("Game close yet", latestToast());
        assertTrue(rows[0], rows[0].contains("Night") && rows[0].contains(monthTurn() ? "Game Closed" : "Game Open"));
        if (monthTurn()) return;
        clickRow(main, R.id.RecyclerGames, 0);
        shows(main, R.id.btn_bid_done);
        tick(2);
        assertEquals("Night", text(main, R.id.tv_current_open));
        String left = text(main, R.id.tv_left_time);
        // Because the window ends the next morning, the countdown must read a non-zero HH:MM:SS
        // instead of stopping at midnight.
        assertTrue(left, left.matches("\\d\\d:\\d\\d:\\d\\d") && !left.equals("00:00:00"));
    }

    @Test
    public void jantryOfAGameShowsOnlyTheUsersOwnBidsInTheirBoxes() {
        addGame("g1", "Desawar", -60, 60, "1");
        // Bid b1 totals 10 + 20 = 30 and b2 totals 30 + 40 = 70; b3 belongs to user02.
        bid("b1", USERID, "JODI", "12,00", "10,20");
        bid("b2", USERID, "HARUP", "1,10", "30,40");
        bid("b3", "user02", "JODI", "12", "500");
        MainActivity main = logInUser(500);
        rows(main, R.id.RecyclerGames, 1);
        ((ViewGroup) main.findViewById(R.id.RecyclerGames)).getChildAt(0).findViewById(R.id.ic_grid).performClick();
        UserJantryHistory_Activity jantry = follow(main, UserJantryHistory_Activity.class);
        // 30 + 70 gives 100; user02's 500 is left out of the total.
        waitUntil("the total", () -> text(jantry, R.id.tv_total).equals("100"));
        // Waits for at least 120 boxes; the asserts expect the jodi bids in boxes 11 and 99 and
        // the harup bids in boxes 100 and 119.
        String[] boxes = rows(jantry, R.id.RecyclerView, 120).split("\n");
        assertTrue(boxes[11], boxes[11].contains("12") && boxes[11].contains("10"));
        assertTrue(boxes[99], boxes[99].contains("100") && boxes[99].contains("20"));
        assertTrue(boxes[100], boxes[100].contains("111") && boxes[100].contains("30"));
        assertTrue(boxes[119], boxes[119].contains("000") && boxes[119].contains("40"));
    }

    @Test
    public void winnersOfAPickedDateComeHighestFirst() {
        // Asha and Ravi won yesterday and Mona won today, so only the first two belong to the
        // picked date.
        record("userwins", "key", "w1", "username", "Asha", "game_name", "Gali", "win_amount", "900", "win_date", yesterday());
        record("userwins", "key", "w2", "username", "Ravi", "game_name", "Gali", "win_amount", "4500", "win_date", yesterday());
        record("userwins", "key", "w3", "username", "Mona", "game_name", "Gali", "win_amount", "100", "win_date", Utils.Get_Date());
        MainActivity main = logInUser(500);
        click(main, R.id.nav3);
        rows(main, R.id.RecyclerHarup, 1);
        pickDate(main, R.id.RecyclerHarup, yesterday());
        // Ravi's row shows only once yesterday's list has replaced the default one.
        waitUntil("yesterday's winners", () -> rows(main, R.id.RecyclerHarup, 1).contains("Ravi"));
        String[] rows = rows(main, R.id.RecyclerHarup, 2).split("\n");
        assertEquals(2, rows.length);
        // Ravi's 4500 comes before Asha's 900.
        assertTrue(rows[0], rows[0].contains("Ravi") && rows[0].contains("4500"));
        assertTrue(rows[1], rows[1].contains("Asha") && rows[1].contains("900"));
    }

    @Test
    public void resultHistoryChartsEachGamesResultsByDateNewestFirst() {
        addGame("g1", "Desawar", -60, 60, "2");
        addGame("g2", "Gali", -180, -120, "1");
        // Gali has results on both days, while Desawar has only yesterday's.
        record("results", "game_key", "g1", "result", "05", "result_date", yesterday());
        record("results", "game_key", "g2", "result", "47", "result_date", yesterday());
        record("results", "game_key", "g2", "result", "88", "result_date", Utils.Get_Date());
        MainActivity main = logInUser(500);
        click(main, R.id.nav1);
        String[] rows = rows(main, R.id.RecyclerView, 3).split("\n");
        // The columns follow game order, so Gali (order 1) comes before Desawar.
        assertEquals("Date | Gali | Desawar | ", rows[0]);
        // Desawar has no result today, so its cell reads "--".
        assertEquals(Utils.Get_Date() + " | 88 | -- | ", rows[1]);
        assertEquals(yesterday() + " | 47 | 05 | ", rows[2]);
    }

    /**
     * Lays down a bid on g1 for today at 10:00 AM, which is outside the 12:01 to 04:00 AM span;
     * the total is the sum of the comma-separated amounts, for example "10,20" gives 30. An empty
     * or non-numeric piece makes Integer.parseInt throw.
     */
    private static void bid(String key, String userid, String type, String numbers, String amounts) {
        int total = 0;
        for (String a : amounts.split(",")) total += Integer.parseInt(a);
        record("bids", "key", key, "userid", userid, "gameid", "g1", "game_name", "Desawar", "date", Utils.Get_Date(),
                "time", "10:00 AM", "bid_type", type, "bid_string", numbers, "bid_amount_str", amounts,
                "total", "" + total, "bid_amount", "", "item_type", "BID");
    }
}
