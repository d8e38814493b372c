package com.brarara.king_game.AgentModule;

import static org.junit.Assert.assertEquals;

import com.brarara.king_game.R;

import org.junit.Test;

public class AgentMainTest extends AgentTest {

    @Test
    public void dashboardShowsRateCommissionPattiAndItsUsersTotals() {
        AgentMainActivity main = logInAgent();
        assertEquals("Agent agent1 9.5/10(5%)\nID Balance = 5000 + 0 ₹\nTotal Users = 2\nAll Users Balance = 550 ₹",
                text(main, R.id.tv_balance));
    }
}
