/*
 * Drives the admin game and result screens end to end against the in-test backend. Each test seeds
 * games, users, bids, results or wins, opens a screen from the admin dashboard, taps its controls,
 * and then checks both the backend collections and the realtime-database paths the screen writes.
 * Writes and list refreshes land asynchronously, so each assertion follows the waitUntil that
 * polls for it. The private helpers at the end supply input a plain click cannot: a real PNG for
 * the image picker, a time chosen in a TimePickerDialog, and a long-press drag that reorders list
 * rows.
 */
package com.brarara.king_game.AdminModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarara.king_game.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import host.BackendServer;
import host.OutsideServices;

public class GamesAndResultsTest extends AdminJobs {

    /**
     * One game list goes through its whole life: it is added, edited with an image, reordered by
     * drag, switched off and deleted. Each step works on the state the previous step left.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked image is decoded into the dialog's preview
    public void gamesAreCreatedEditedReorderedSwitchedOffAndDeleted() {
        // Both seeds pass the same -3/-2 pair, and their orders 0 and 1 set the list order that
        // the drag later swaps.
        game("g1", "Alpha", "90", "0", -3, -2);
        game("g2", "Bravo", "90", "1", -3, -2);
        AdminMainActivity main = adminWith("Games");
        See_AllGames_Activity games = option(main, "Games", See_AllGames_Activity.class);
        RecyclerView list = games.findViewById(R.id.RecyclerView);
        // The two seeded games give two rows, and the row-count waits further down are measured
        // against this start.
        waitUntil("the games", () -> list.getChildCount() == 2);

        click(games, R.id.add_new);
        Dialog add = latestDialog();
        ((TextView) add.findViewById(R.id.tv_name)).setText("Charlie");
        ((TextView) add.findViewById(R.id.tv_short_name)).setText("CH");
        ((TextView) add.findViewById(R.id.tv_rate)).setText("90");
        // Times go through the picker, not typed text: 10:00 and 14:30 come back as 10:00 AM and
        // 02:30 PM in both stored formats.
        pickTime(add, R.id.tv_start_time, 10, 0);
        pickTime(add, R.id.tv_end_time, 14, 30);
        add.findViewById(R.id.tv_continue).performClick();
        waitUntil("the new game", () -> !BackendServer.find("games", "name", "Charlie").isEmpty());
        JsonObject charlie = BackendServer.find("games", "name", "Charlie").get(0);
        assertEquals("10:00 AM-02:30 PM", charlie.get("time12").getAsString());
        assertEquals("10:00:00 AM-02:30:00 PM", charlie.get("time12format").getAsString());
        // The new game gets order 2, after the seeded orders 0 and 1.
        assertEquals("2", charlie.get("order").getAsString());

        waitUntil("the new row", () -> row(list, "Charlie") != null);
        row(list, "Charlie").findViewById(R.id.tv_edit).performClick();
        Dialog edit = latestDialog();
        assertEquals("Charlie", ((TextView) edit.findViewById(R.id.tv_name)).getText().toString());
        ((TextView) edit.findViewById(R.id.tv_rate)).setText("95");
        // The media permission is granted before the tap, so that the tap goes on to start the
        // picker whose Intent is answered on the next line.
        shadowOf(games.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        edit.findViewById(R.id.tv_sel_image).performClick();
        // Answers the started picker with RESULT_OK and the file Uri of a freshly written PNG, as
        // a gallery would.
        shadowOf(games).receiveResult(shadowOf(games).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(image(games)));
        edit.findViewById(R.id.tv_continue).performClick();
        waitUntil("the edit", () -> BackendServer.find("games", "name", "Charlie").get(0).get("rate").getAsString().equals("95"));
        // The key comes from the record fetched at creation, and the image wait below looks under
        // this same key.
        String key = charlie.get("key").getAsString();
        waitUntil("the image", () -> rtdb("Games/" + key + "/imagelink") != null);
        // The stored imagelink is a file Uri, and its path must name an existing file.
        assertTrue(new File(Uri.parse((String) rtdb("Games/" + key + "/imagelink")).getPath()).isFile());
        settle(200);

        // Dragging row 0 (Alpha) onto row 1 swaps the rows on screen. The new order is then saved
        // through ic_set_order and confirmed with yes().
        drag(list, 0, 1);
        waitUntil("the rows swapped", () -> texts(list.getChildAt(0)).contains("Bravo"));
        click(games, R.id.ic_set_order);
        yes();
        waitUntil("the order saved", () -> "Updated Order".equals(latestToast()));
        // After the swap, Alpha (g1) holds order 1 and Bravo (g2) holds order 0.
        assertEquals("1", BackendServer.find("games", "key", "g1").get(0).get("order").getAsString());
        assertEquals("0", BackendServer.find("games", "key", "g2").get(0).get("order").getAsString());

        // The checkbox switches Bravo off. After a fixed pause the realtime flag is read at once,
        // while the backend copy is awaited.
        row(list, "Bravo").findViewById(R.id.checkbox).performClick();
        settle(300);
        assertEquals(Boolean.TRUE, rtdb("Games/g2/gameOff"));
        waitUntil("the game off for players", () -> BackendServer.find("games", "key", "g2").get(0).get("gameOff").getAsString().equals("true"));

        row(list, "Alpha").findViewById(R.id.tv_delete).performClick();
        yes();
        waitUntil("the game deleted", () -> BackendServer.find("games", "key", "g1").isEmpty());
        // Of the three rows, Bravo and Charlie remain, so the count falls back to 2.
        waitUntil("the row gone", () -> list.getChildCount() == 2);
        assertNull(row(list, "Alpha"));
    }

    /**
     * Two users bid on one closed game. Declaring result 15 must pay both, record one Win
     * transaction per winner, send a push and list the result.
     */
    @Test
    public void resultPaysTheJodiAndHarupWinnersAndTellsEveryone() {
        JsonObject game = game("g1", "Delhi", "90", "0", -3, -2);
        JsonObject jodi = addUser("u1", "User", "9000000011", "pass11", 1000);
        JsonObject harup = addUser("u2", "User", "9000000012", "pass12", 1000);
        // The jodi bid stakes 10 on 15 and 20 on 34, 30 in all; only 15 matches the result.
        bid(jodi, game, "JODI", "15,34", "10,20", "");
        // The harup stakes are 50, 30 and 40, 120 in all; the 40 stake loses.
        bid(harup, game, "HARUP", "1,15,3", "50,30,40", "");
        AdminMainActivity main = adminWith("Result");
        Add_Game_Result_Activity screen = option(main, "Result", Add_Game_Result_Activity.class);
        waitUntil("the games", () -> ((Spinner) screen.findViewById(R.id.spinner1)).getCount() == 1);
        type(screen, R.id.tv_date, TODAY);
        type(screen, R.id.tv_result, "15");
        click(screen, R.id.btn_add_result);
        waitUntil("the result added", () -> "Added".equals(latestToast()));

        // Jodi 15 at 10 wins 10 x 90; harup Andar 1 (10..19) and Bahar 5 (x5) win a tenth of
        // their stake each time the rate: (50 + 30) / 10 x 90.
        assertEquals("900", BackendServer.find("userwins", "userid", "u1").get(0).get("win_amount").getAsString());
        assertEquals("720", BackendServer.find("userwins", "userid", "u2").get(0).get("win_amount").getAsString());
        JsonObject win = BackendServer.find("transactions", "Transaction_Type", "Win").get(0);
        // A Win transaction shares its key with the userwins record it pays, and carries the same
        // user id.
        assertEquals(BackendServer.find("userwins", "key", win.get("key").getAsString()).get(0).get("userid"), win.get("UserId"));
        assertEquals(2, BackendServer.find("transactions", "Transaction_Type", "Win").size());
        // Worked balances: u1 has 1000 − 30 staked + 900 won = 1870, and u2 has 1000 − 120 + 720 =
        // 1600.
        assertEquals(1000 - 30 + 900, balance("u1"));
        assertEquals(1000 - 120 + 720, balance("u2"));
        assertEquals("15", BackendServer.find("results", "game_key", "g1").get(0).get("result").getAsString());
        // The push body is HTML, with the result wrapped in a red font tag.
        waitUntil("the push to all", () -> OutsideServices.pushes().toString().contains("Result : <b><font color=#FF0606>15"));
        waitUntil("the result listed", () -> row(screen.findViewById(R.id.RecyclerView), "Delhi") != null);
    }

    /**
     * Covers the refusals of the main add button and of btn_add_result2, which adds a past result
     * without a push.
     */
    @Test
    public void resultIsRefusedForARunningGameOrTwiceAndAddedQuietlyForAPastDate() {
        // The -1/1 pair puts the current time inside g1's hours, so g1 is the running game; g2
        // with -3/-2 is already closed.
        game("g1", "Running", "90", "0", -1, 1);
        game("g2", "Closed", "90", "1", -3, -2);
        AdminMainActivity main = adminWith("Result");
        Add_Game_Result_Activity screen = option(main, "Result", Add_Game_Result_Activity.class);
        Spinner games = screen.findViewById(R.id.spinner1);
        // Both games fill the spinner with g1 first, so the first add targets the running game.
        waitUntil("the games", () -> games.getCount() == 2);
        type(screen, R.id.tv_date, TODAY);
        type(screen, R.id.tv_result, "15");
        click(screen, R.id.btn_add_result);
        assertEquals("You Can't Add Result Of Running Game", latestToast());

        // Selecting index 1, the closed g2, lets the same date and result through.
        games.setSelection(1);
        click(screen, R.id.btn_add_result);
        waitUntil("the result added", () -> "Added".equals(latestToast()));
        // A second result for g2 on the same date is refused even with another number, and only
        // one result stays stored.
        type(screen, R.id.tv_date, TODAY);
        type(screen, R.id.tv_result, "16");
        click(screen, R.id.btn_add_result);
        waitUntil("the second result refused", () -> "Already Declare Result Of This Date".equals(latestToast()));
        assertEquals(1, BackendServer.find("results", "game_key", "g2").size());

        // The push count is taken before the quiet add, to show that the add sends none.
        int pushes = OutsideServices.pushes().size();
        // btn_add_result2 refuses today's date and only accepts a past one.
        click(screen, R.id.btn_add_result2);
        assertEquals("You Can't Add Result Of Current Date", latestToast());
        // 24 hours back, in the dd-MM-yyyy form that the date field takes.
        String yesterday = at("dd-MM-yyyy", -24);
        type(screen, R.id.tv_date, yesterday);
        click(screen, R.id.btn_add_result2);
        waitUntil("the quiet result", () -> "Added Successfully".equals(latestToast()));
        assertEquals("16", BackendServer.find("results", "result_date", yesterday).get(0).get("result").getAsString());
        assertEquals(pushes, OutsideServices.pushes().size());
    }

    /**
     * With no game seeded the spinner stays empty, and neither button may store a result.
     */
    @Test
    public void resultWithNoGameToPickAddsNothing() {
        AdminMainActivity main = adminWith("Result");
        Add_Game_Result_Activity screen = option(main, "Result", Add_Game_Result_Activity.class);
        // There is no list change to wait for, so a fixed pause lets the empty game load finish.
        settle(300);
        type(screen, R.id.tv_date, TODAY);
        type(screen, R.id.tv_result, "15");
        click(screen, R.id.btn_add_result);
        click(screen, R.id.btn_add_result2);
        assertTrue(BackendServer.find("results", "result", "15").isEmpty());
    }

    /**
     * A result inserted straight into the backend is listed and then deleted. The delete asks for
     * two confirmations and ends with a push naming the game.
     */
    @Test
    public void resultIsDeletedFromTheResultHistory() {
        JsonObject result = new JsonObject();
        result.addProperty("key", "r1");
        result.addProperty("game_key", "g1");
        result.addProperty("game_name", "Delhi");
        result.addProperty("result", "15");
        result.addProperty("result_date", TODAY);
        BackendServer.insert("results", result);
        AdminMainActivity main = adminWith("Result History");
        AllResultHistory_Activity history = option(main, "Result History", AllResultHistory_Activity.class);
        RecyclerView list = history.findViewById(R.id.RecyclerView);
        waitUntil("the result", () -> row(list, "Delhi") != null);
        row(list, "Delhi").findViewById(R.id.ic_del).performClick();
        yes();
        yes();
        waitUntil("the result deleted", () -> BackendServer.find("results", "key", "r1").isEmpty());
        waitUntil("the row gone", () -> list.getChildCount() == 0);
        waitUntil("the push", () -> OutsideServices.pushes().toString().contains("Result Deleted Of Delhi"));
    }

    /**
     * Seeds a 900 win and its Win transaction for a user holding 1900. Deleting the win removes
     * both records and takes the 900 back, leaving 1000.
     */
    @Test
    public void deletedWinTakesItsTransactionAndAmountBack() {
        addUser("u1", "User", "9000000011", "pass11", 1900);
        JsonObject win = new JsonObject();
        win.addProperty("key", "w1");
        win.addProperty("userid", "u1");
        win.addProperty("username", "User u1");
        win.addProperty("userphone", "9000000011");
        win.addProperty("win_amount", "900");
        win.addProperty("win_date", TODAY);
        win.addProperty("game_name", "Delhi");
        win.addProperty("game_key", "g1");
        win.addProperty("game_result", "15");
        win.addProperty("bit_amount", "10");
        win.addProperty("bid_am_str", "15/10/900/JODI");
        BackendServer.insert("userwins", win);
        JsonObject t = new JsonObject();
        // The transaction reuses the win's key w1, the same link a real payout creates in the
        // result test above.
        t.addProperty("key", "w1");
        t.addProperty("UserId", "u1");
        t.addProperty("amount", "900");
        t.addProperty("Transaction_Type", "Win");
        BackendServer.insert("transactions", t);
        AdminMainActivity main = adminWith("Win History");
        Winner_List_Activity wins = option(main, "Win History", Winner_List_Activity.class);
        RecyclerView list = wins.findViewById(R.id.RecyclerView);
        waitUntil("the win", () -> row(list, "Delhi") != null);
        // The row shows the stake, amount and type part of bid_am_str.
        assertTrue(texts(list.getChildAt(0)).contains("10/900/JODI"));
        row(list, "Delhi").findViewById(R.id.tv_delete).performClick();
        yes();
        waitUntil("the balance back", () -> balance("u1") == 1000);
        assertTrue(BackendServer.find("userwins", "key", "w1").isEmpty());
        assertTrue(BackendServer.find("transactions", "key", "w1").isEmpty());
        assertEquals(0, list.getChildCount());
    }

    /**
     * Checks only that the three other result screens load the seeded game into their spinners;
     * the second test screen is started with a userid extra.
     */
    @Test
    public void dryRunAndTestResultScreensOpen() {
        game("g1", "Delhi", "90", "0", -3, -2);
        // Logs the admin in first; the screens are then opened directly rather than from the grid.
        adminWith("Result");
        Spinner dry = open(Check_Add_Game_Result_Activity.class).findViewById(R.id.spinner1);
        Spinner test = open(Test_Add_Game_Result_Activity.class).findViewById(R.id.spinner1);
        Spinner test2 = open(Test_Add_Game_Result_Activity2.class, new Intent().putExtra("userid", "u1")).findViewById(R.id.spinner1);
        waitUntil("their games", () -> dry.getCount() == 1 && test.getCount() == 1 && test2.getCount() == 1);
    }

    /**
     * Writes a 4x4 ARGB PNG into the activity's cache and returns its file Uri. A write failure is
     * rethrown unchecked, so callers need no throws clause.
     */
    private static Uri image(Activity activity) {
        File file = new File(activity.getCacheDir(), "game.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return Uri.fromFile(file);
    }

    /**
     * Clicking the field opens a TimePickerDialog. Its time is set and accepted with the positive
     * button, and a short pause lets the field fill.
     */
    private static void pickTime(Dialog dialog, int field, int hour, int minute) {
        dialog.findViewById(field).performClick();
        TimePickerDialog picker = (TimePickerDialog) latestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(50);
    }

    /** Long-presses row from and drags it onto row to. */
    private static void drag(RecyclerView list, int from, int to) {
        // Both rows are read before any touch, so their bounds are the positions before the drag.
        View a = list.getChildAt(from), b = list.getChildAt(to);
        float x = a.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, (a.getTop() + a.getBottom()) / 2f, 0));
        // Advancing the main looper past the long-press timeout lets the long press fire and start
        // the drag; without it, the move would arrive before any long press.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        // The move ends 2 px below the target row's centre, just past its middle, with event times
        // 900 and 1000 ms after the press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, x, (b.getTop() + b.getBottom()) / 2f + 2, 0));
        settle(50);
        // Lifting the finger at the same spot ends the drag, and the pause lets the drop callbacks
        // run.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, (b.getTop() + b.getBottom()) / 2f + 2, 0));
        settle(50);
    }
}
