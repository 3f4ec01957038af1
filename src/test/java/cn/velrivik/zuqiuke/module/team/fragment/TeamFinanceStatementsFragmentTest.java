/*
 * Tests the report tab of the finance screen. It covers the balances and per-category totals for
 * one year, the drill-down screens opened from report rows, the share data, and how the before and
 * after arrows step through month, quarter and year periods. openReport must run first because it
 * sets both fields. Every mode change or arrow tap waits for the period's progress dialog to close
 * before the next step reads the view.
 */
package cn.velrivik.zuqiuke.module.team.fragment;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.module.entities.Player;
import cn.velrivik.zuqiuke.module.team.FinanceTestBase;
import cn.velrivik.zuqiuke.module.team.activity.ChooseMemberWithBalanceActivity;
import cn.velrivik.zuqiuke.module.team.activity.NewTeamFinanceActivity;
import cn.velrivik.zuqiuke.module.team.activity.TeamExpenditureDetailActivity;
import cn.velrivik.zuqiuke.module.team.activity.TeamFinanceListActivity;
import cn.velrivik.zuqiuke.module.team.activity.TeamGameDepositListActivity;
import cn.velrivik.zuqiuke.module.view.XExpandableListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TeamFinanceStatementsFragmentTest extends FinanceTestBase {

    /**
     * Both fields are set by openReport; assertPeriod reads report, and the share check reads
     * finance.
     */
    private NewTeamFinanceActivity finance;
    private TeamFinanceStatementsFragment report;

    private View openReport() throws Exception {
        finance = openFinance();
        selectTab(finance, 2);
        report = (TeamFinanceStatementsFragment) finance.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TeamFinanceStatementsFragment).findFirst().get();
        View v = report.getView();
        // The report counts as loaded once txt_balance has any text.
        waitUntil("report loaded", () -> text(v, R.id.txt_balance).length() > 0);
        return v;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void mode(View v, int row) {
        v.findViewById(R.id.container_mode).performClick();
        // The mode menu is a popup window, so the row is clicked in the latest popup's content
        // view and not in the report view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
        waitLoaded();
    }

    /** Taps an arrow, each time letting that period load before the next tap. */
    private static void arrow(View v, int id, int times) {
        for (int i = 0; i < times; i++) {
            v.findViewById(id).performClick();
            waitLoaded();
        }
    }

    /** The period's request has come back (its progress dialog is gone). */
    private static void waitLoaded() {
        waitUntil("period loaded", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** 报表 of a year: opening and closing balances, income and expense by category; rows drill down; the report is shared. */
    @Test
    public void yearReportWithDrillDownsAndShare() throws Exception {
        View v = openReport();
        mode(v, R.id.rl_team_finance_report_detail_year);
        // Stepping back (current year − 2024) times from this year lands on 2024.
        arrow(v, R.id.btn_before, LocalDate.now().getYear() - 2024);
        assertEquals("2024年", text(v, R.id.txt_time));
        waitUntil("2024 loaded", () -> text(v, R.id.txt_proceeds).equals("6000.00"));
        assertEquals("0.00", text(v, R.id.txt_balance_before));
        assertEquals("1800.00", text(v, R.id.txt_player_charge));
        assertEquals("3300.00", text(v, R.id.txt_expenditure));
        assertEquals("1500.00", text(v, R.id.txt_expenditure_deposit));
        // The training expense row is hidden in this year's report.
        assertEquals(View.GONE, v.findViewById(R.id.container_expenditure_training).getVisibility());
        assertEquals("2800.00", text(v, R.id.txt_balance));
        assertEquals("1200.00", text(v, R.id.txt_player_charge_current));
        assertEquals("1400.00", text(v, R.id.txt_deposit_current));

        v.findViewById(R.id.container_expenditure_deposit).performClick();
        TeamFinanceListActivity ledger = startNext(TeamFinanceListActivity.class);
        XExpandableListView deposits = ledger.findViewById(R.id.lv_data);
        ExpandableListAdapter groups = deposits.getExpandableListAdapter();
        waitUntil("ledger", () -> groups.getGroupCount() == 2);
        assertEquals("2024-04-01", groups.getGroup(0));
        tapChild(deposits, 1, 0);
        // The second deposit group's first record opens the expense detail with financeId "5".
        assertEquals("5", startNext(TeamExpenditureDetailActivity.class).getIntent().getStringExtra("financeId"));

        v.findViewById(R.id.container_player_charge_current).performClick();
        ChooseMemberWithBalanceActivity balances = startNext(ChooseMemberWithBalanceActivity.class);
        ListView players = pullRows(balances);
        assertEquals(350, ((Player) players.getAdapter().getItem(1)).getBalance(), 0);
        assertEquals(150, ((Player) players.getAdapter().getItem(3)).getBalance(), 0);
        tapRow(players, 1);
        // Tapping a player in the balance list leaves that screen open.
        assertFalse(balances.isFinishing());

        v.findViewById(R.id.container_deposit_current).performClick();
        ListView games = pullRows(startNext(TeamGameDepositListActivity.class));
        assertEquals(2, dataRows(games));
        v.findViewById(R.id.container_deposit_before).performClick();
        TeamGameDepositListActivity before = startNext(TeamGameDepositListActivity.class);
        // The deposit list for before 2024 shows its empty hint and no rows.
        waitUntil("no deposits before 2024", () -> before.findViewById(R.id.txt_hint).getVisibility() == View.VISIBLE);

        HashMap<String, Object> shared = sharedBy(finance, R.id.fl_action_container);
        assertEquals("飞鹰足球队财务报表", shared.get("title"));
        // The shared url carries the team as target and the whole 2024 year as its date range.
        assertTrue(((String) shared.get("url")).endsWith("targetType=2&targetId=30001&startDate=2024-01-01&endDate=2024-12-31"));
    }

    private void assertPeriod(View v, String title, LocalDate start, LocalDate end) {
        assertEquals(title, text(v, R.id.txt_time));
        // getCurrentDate holds the period's start and end as yyyy-MM-dd strings, in that order.
        assertEquals(start.toString(), report.getCurrentDate()[0]);
        assertEquals(end.toString(), report.getCurrentDate()[1]);
    }

    /** The month, quarter and year periods and the before/after arrows, across year ends; a quarter move carries the month along. */
    @Test
    public void periodsMoveByMonthQuarterAndYear() throws Exception {
        View v = openReport();
        LocalDate now = LocalDate.now();
        int y = now.getYear();
        LocalDate month = now.withDayOfMonth(1);
        assertPeriod(v, y + "年" + now.getMonthValue() + "月", month, month.plusMonths(1).minusDays(1));
        // Stepping back as many months as the current month number always reaches December of last
        // year; in May, for example, 5 taps go from May to December.
        arrow(v, R.id.btn_before, now.getMonthValue());
        assertPeriod(v, (y - 1) + "年12月", LocalDate.of(y - 1, 12, 1), LocalDate.of(y - 1, 12, 31));
        arrow(v, R.id.btn_after, 2);
        // The end date is taken as the day before March 1, so it is right in leap years too.
        assertPeriod(v, y + "年2月", LocalDate.of(y, 2, 1), LocalDate.of(y, 3, 1).minusDays(1));

        mode(v, R.id.rl_team_finance_report_detail_season);
        assertEquals("季度", text(v, R.id.txt_mode));
        // Switching to quarters from February gives the quarter that holds February, which is Q1.
        assertPeriod(v, y + "年第一季度", LocalDate.of(y, 1, 1), LocalDate.of(y, 3, 31));
        arrow(v, R.id.btn_before, 1);
        assertPeriod(v, (y - 1) + "年第四季度", LocalDate.of(y - 1, 10, 1), LocalDate.of(y - 1, 12, 31));
        arrow(v, R.id.btn_after, 2);
        assertPeriod(v, y + "年第二季度", LocalDate.of(y, 4, 1), LocalDate.of(y, 6, 30));
        mode(v, R.id.rl_team_finance_report_detail_month);
        // After the quarter moves, month mode shows April, the first month of the current quarter,
        // Q2.
        assertPeriod(v, y + "年4月", LocalDate.of(y, 4, 1), LocalDate.of(y, 4, 30));

        mode(v, R.id.rl_team_finance_report_detail_year);
        arrow(v, R.id.btn_after, 1);
        // In year mode, starting from April, one step forward gives the whole of next year.
        assertPeriod(v, (y + 1) + "年", LocalDate.of(y + 1, 1, 1), LocalDate.of(y + 1, 12, 31));
    }
}
