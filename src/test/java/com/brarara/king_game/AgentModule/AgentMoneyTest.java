package com.brarara.king_game.AgentModule;

import static org.junit.Assert.assertEquals;

import com.brarara.king_game.AdminModule.AllDepositRequest_Activity;
import com.brarara.king_game.AdminModule.AllWithdrawRequest_Activity;
import com.brarara.king_game.R;
import com.brarara.king_game.Utils;
import com.google.gson.JsonObject;

import org.junit.Test;

public class AgentMoneyTest extends AgentTest {

    @Test
    public void agentApprovesAnOwnUsersDepositAndRefusesOneBeyondItsBalance() {
        AgentMainActivity main = logInAgent();
        JsonObject small = request("user1", "7000000001", Utils.Deposit, 400, Utils.Online);
        JsonObject big = request("user2", "7000000002", Utils.Deposit, 6000, Utils.Online);
        request("other", "7000000009", Utils.Deposit, 50, Utils.Online);
        AllDepositRequest_Activity deposits = option(main, "Add History", AllDepositRequest_Activity.class);
        waitUntil("the own users' requests", () -> deposits.transactionModelArrayList.size() == 2);

        row(deposits, "7000000002").findViewById(R.id.menu).performClick();
        pick(Utils.Approved);
        assertEquals("Not Have Enough Balance", latestToast());
        assertEquals(Utils.Pending, status(big));

        row(deposits, "7000000001").findViewById(R.id.menu).performClick();
        pick(Utils.Approved);
        waitUntil("the agent's balance", () -> balance(AGENT) == 4600);
        assertEquals(700, balance("user1"));
        assertEquals(Utils.Approved, status(small));
        waitUntil("the agent's transaction", () -> !host.BackendServer.find("transactions", "UserId", AGENT).isEmpty());
    }

    @Test
    public void agentApprovesAndRejectsOwnUsersWithdrawRequests() {
        AgentMainActivity main = logInAgent();
        JsonObject approve = request("user1", "7000000001", Utils.Withdraw, 100, "UPI");
        JsonObject reject = request("user2", "7000000002", Utils.Withdraw, 50, "UPI");
        request("user1", "7000000001", Utils.Deposit, 70, Utils.Online);
        AllWithdrawRequest_Activity withdraws = option(main, "Withdraw History", AllWithdrawRequest_Activity.class);
        waitUntil("the own users' withdraw requests", () -> withdraws.transactionModelArrayList.size() == 2);

        row(withdraws, "7000000001").findViewById(R.id.menu).performClick();
        pick(Utils.Approved);
        waitUntil("the agent's balance", () -> balance(AGENT) == 5100);
        assertEquals(Utils.Approved, status(approve));
        assertEquals(300, balance("user1"));

        row(withdraws, "7000000002").findViewById(R.id.menu).performClick();
        pick(Utils.Rejected);
        waitUntil("the refund", () -> balance("user2") == 300);
        assertEquals(Utils.Rejected, status(reject));
    }
}
