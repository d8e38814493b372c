/*
 * Checks how adding a game result pays winners and settles each agent's commission and patti
 * share. One game is seeded, then bids from users of three agents and from a user with no agent,
 * each carrying the agent terms string the game screen writes. The test enters the result "15" on
 * the admin Result screen, waits for the "Added" toast, and then reads balances and the stored Win
 * and BID_Commission transactions. agentsUser and transaction are the setup and lookup helpers the
 * assertions rest on.
 */
package com.brarara.king_game.AdminModule;

import static org.junit.Assert.assertEquals;

import com.brarara.king_game.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import host.BackendServer;

/** Set_Win_User2 and UpdateUserBalance4: agent rate, commission per agent, patti profit and loss. */
public class WinComputationTest extends AdminJobs {

    @Test
    public void agentsEarnCommissionAndShareTheirUsersProfitOrLossByPatti() {
        // "90" is the game's own rate, the one the user without an agent is paid at.
        JsonObject game = game("g1", "Delhi", "90", "0", -3, -2);
        // Bid terms as the game screen writes them for an agent's user: comm%/agent/name/phone/rate/Agent/patti%.
        bid(agentsUser("u1", "a1"), game, "JODI", "15,20", "100,100", "5/a1/Agent a1/9000000021/95/Agent/50");
        // a2's user bids 500 on 40, which misses the result, so a2's patti share comes out as a
        // profit.
        bid(agentsUser("u2", "a2"), game, "JODI", "40", "500", "10/a2/Agent a2/9000000022/90/Agent/20");
        // Both of a3's users share these terms with patti 0, so a3 gets commission only.
        String noPatti = "10/a3/Agent a3/9000000023/90/Agent/0";
        bid(agentsUser("u3", "a3"), game, "JODI", "50", "100", noPatti);
        // A HARUP bid on 5 also misses, yet its 100 still counts toward a3's commission base.
        bid(agentsUser("u4", "a3"), game, "HARUP", "5", "100", noPatti);
        // An empty terms string marks a plain user, paid at the game's rate.
        bid(addUser("u5", "User", "9000000015", "pass15", 1000), game, "JODI", "15", "10", "");

        AdminMainActivity main = adminWith("Result");
        Add_Game_Result_Activity screen = option(main, "Result", Add_Game_Result_Activity.class);
        // The result can only be entered once the spinner has loaded the single seeded game.
        waitUntil("the games", () -> ((android.widget.Spinner) screen.findViewById(R.id.spinner1)).getCount() == 1);
        type(screen, R.id.tv_date, TODAY);
        type(screen, R.id.tv_result, "15");
        click(screen, R.id.btn_add_result);
        // Settlement runs before the "Added" toast, so every balance below is already final.
        waitUntil("the result added", () -> "Added".equals(latestToast()));

        // The agent's rate (95) pays his user's jodi; a user without an agent gets the game's (90).
        assertEquals(1000 - 200 + 9500, balance("u1"));
        JsonObject win = transaction("u1", "Win");
        assertEquals("95", win.get("offer_am").getAsString());
        assertEquals("Agent", win.get("transfer_to").getAsString());
        // u5's 10 on 15 pays 10 × 90 = 900.
        assertEquals(1000 - 10 + 900, balance("u5"));

        // a1: 5% of 200 = 10, then half of 200 - (10 + 9500): a loss of 4645.
        JsonObject loss = transaction("a1", "BID_Commission");
        assertEquals("4645", loss.get("amount").getAsString());
        // The transaction_id records both parts: commission 10 and patti 0.5 × (200 − 9510) =
        // −4655, which net to the 4645 loss.
        assertEquals("Loss_Comm=10,Patti=-4655", loss.get("transaction_id").getAsString());
        assertEquals(10000 - 4645, balance("a1"));
        // a2: 10% of 500 = 50, then 20% of 500 - 50 = 90: a profit of 140.
        JsonObject profit = transaction("a2", "BID_Commission");
        // Here commission 50 plus patti 0.2 × (500 − 50) = 90 gives the profit of 140 added to
        // a2's 10000.
        assertEquals("Profit_Comm=50,Patti=90", profit.get("transaction_id").getAsString());
        assertEquals(10000 + 140, balance("a2"));
        // a3 without patti: 10% of both users' bids in one commission.
        JsonObject comm = transaction("a3", "BID_Commission");
        assertEquals("20", comm.get("amount").getAsString());
        // offer_am holds the base, 100 + 100 from u3 and u4, and 10% of it gives the 20.
        assertEquals("200", comm.get("offer_am").getAsString());
        assertEquals(10000 + 20, balance("a3"));
    }

    private static JsonObject agentsUser(String userid, String agent) {
        // The phone is built from the agent id's second character, e.g. "a1" gives 20 + 1 = 21 and
        // "9000000021", which matches the phone in the bid terms.
        addUser(agent, "Agent", "90000000" + (20 + agent.charAt(1) - '0'), "pass" + agent, 10000);
        // Likewise "u1" gives 10 + 1 = 11 and "9000000011".
        JsonObject user = addUser(userid, "User", "90000000" + (10 + userid.charAt(1) - '0'), "pass" + userid, 1000);
        user.addProperty("agent_id", agent);
        user.addProperty("agent_type", "Agent");
        // The user is stored again with agent_id and agent_type added; the stored record is what
        // the bid is placed for.
        return BackendServer.insert("users", user);
    }

    /**
     * Takes the first of the user's transactions of that type; get() throws NoSuchElementException
     * if none was written.
     */
    private static JsonObject transaction(String userid, String type) {
        return BackendServer.find("transactions", "Transaction_Type", type).stream()
                .filter(t -> t.get("UserId").getAsString().equals(userid)).findFirst().get();
    }
}
