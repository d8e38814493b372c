/*
 * Drives the admin Report, Agent User Report, User Statement and Agent Statement screens against
 * transactions seeded through the MoneyScreens helpers, then reads the shown rows and totals back
 * as strings. Each test seeds users and money first, then opens the super admin's main screen and
 * each report from its menu option. The three static helpers turn on-screen rows into space-joined
 * text so one assertEquals can check a whole row or list.
 */
package com.brarara.king_game.AdminModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brarara.king_game.R;
import com.brarara.king_game.Utils;
import com.google.gson.JsonObject;

import org.junit.Test;

public class ReportsAndStatementsTest extends MoneyScreens {

    @Test
    public void reportTotalsAndProfitForADay() {
        // All seeded money carries today's date, so every entry falls inside the report's default
        // day.
        String today = Utils.Get_Date();
        JsonObject user = addUser("user01", Utils.User, "9000000001", "secret1", 1000);
        money(user, Utils.Deposit, 500, Utils.Approved, today);
        // The pending 50 deposit is left out of the report row, whose deposit column stays 500.
        money(user, Utils.Deposit, 50, Utils.Pending, today);
        money(user, Utils.Withdraw, 200, Utils.Approved, today);
        money(user, "BID", 300, Utils.Approved, today);
        money(user, Utils.Win, 900, Utils.Approved, today);
        addUser("agent01", Utils.Agent, "9000000002", "secret2", 0);
        // user02 belongs to agent01, which keeps its money out of the plain Report and puts it in
        // the Agent User Report.
        JsonObject agents = agentUser("user02", "9000000004", "agent01", 0);
        money(agents, Utils.Deposit, 700, Utils.Approved, today);
        money(agents, "BID", 100, Utils.Approved, today);
        AdminMainActivity main = superAdmin();

        ReportActivity report = option(main, "Report", ReportActivity.class);
        View row = row(report, "User user01");
        // Columns read deposit, withdraw, bid and win, the order columns() joins them in.
        assertEquals("500 200 300 900", columns(row));
        // 300 is user01's approved deposit minus its approved withdraw (500 − 200); user02's 700
        // does not enter, since its row is absent.
        assertEquals("Net Profit\n₹ 300", text(report, R.id.tv_net_profit));
        // 600 matches the gap between user01's win of 900 and its bid of 300.
        assertEquals("Total Profit\n₹ 600", text(report, R.id.tv_total_profit));
        assertNull(item(report.findViewById(R.id.RecyclerView), "User user02"));

        AgentUserReportActivity agentReport = option(main, "Agent User Report", AgentUserReportActivity.class);
        assertEquals("700 0 100 0", columns(row(agentReport, "User user02")));
        // For the agent's user the same sum gives 700 − 0 = 700.
        assertEquals("Net Profit\n₹ 700", text(agentReport, R.id.tv_net_profit));

        // The row was found on the Report screen before the Agent User Report opened, so the click
        // opens the statement of user01.
        row.findViewById(R.id.tv_name).performClick();
        SingleUserStatementActivity statement = follow(report, SingleUserStatementActivity.class);
        row(statement, "₹ 900");
        // Five rows match user01's five seeded transactions, the pending deposit included.
        assertEquals(5, ((RecyclerView) statement.findViewById(R.id.RecyclerView)).getChildCount());
    }

    @Test
    public void userAndAgentStatements() {
        String today = Utils.Get_Date();
        JsonObject first = addUser("user01", Utils.User, "9000000001", "secret1", 0);
        JsonObject second = addUser("user02", Utils.User, "9000000004", "secret1", 0);
        JsonObject agent = addUser("agent01", Utils.Agent, "9000000002", "secret2", 0);
        money(first, Utils.Deposit, 500, Utils.Approved, today);
        money(second, Utils.Withdraw, 200, Utils.Pending, today);
        money(second, Utils.Win, 900, Utils.Approved, today);
        money(agent, Utils.Deposit, 1000, Utils.Approved, today);
        money(agent, Utils.Withdraw, 300, Utils.Pending, today);
        AdminMainActivity main = superAdmin();

        UserStatementActivity users = option(main, "User Statement", UserStatementActivity.class);
        // Before any pick the statement shows user01, the first user, with its 500 deposit.
        row(users, "₹ 500");
        click(users, R.id.tv_User);
        RecyclerView list = latestDialog().findViewById(R.id.list);
        item(list, "User user02/9000000004").performClick();
        row(users, "₹ 900");
        // The pending withdraw is listed too, and the later-seeded win comes first.
        assertEquals("₹ 900 ₹ 200", statement(users.findViewById(R.id.RecyclerView)));

        AgentStatementForAdminActivity agents = option(main, "Agent Statement", AgentStatementForAdminActivity.class);
        row(agents, "₹ 1000");
        // As with users, the later-seeded 300 comes before the 1000 deposit, and pending entries
        // are listed.
        assertEquals("₹ 300 ₹ 1000", statement(agents.findViewById(R.id.RecyclerView)));
    }

    /** The amounts of statement rows, in order. */
    static String statement(RecyclerView list) {
        // Only the RecyclerView's attached children are read, so rows scrolled out of layout would
        // be missing.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) sb.append(i == 0 ? "" : " ").append(shown(list.getChildAt(i), R.id.tv_amount));
        return sb.toString();
    }

    /** Deposit, withdraw, bid and win of a report row. */
    static String columns(View row) {
        // The fixed order here is the order the expected strings such as "500 200 300 900" are
        // written in.
        return String.join(" ", shown(row, R.id.tv_deposit), shown(row, R.id.tv_withdraw), shown(row, R.id.tv_bid), shown(row, R.id.tv_win));
    }

    static String shown(View row, int id) {
        // Throws if the id is missing from the row or is not a TextView.
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }
}
