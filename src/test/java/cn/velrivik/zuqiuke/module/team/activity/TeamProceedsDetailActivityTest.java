/*
 * Drives the team finance screens end to end to test recording income through
 * TeamProceedsDetailActivity: a type is picked, the item, amount and date are filled in, and the
 * entry is submitted. Each test opens the finance screen, waits for the income list to reach a
 * known group count, and adds entries through newIncome. It then checks both the JSON the screen
 * sent, read back with lastRecord, and the reloaded list. One test also opens an existing record
 * to share and edit it, and another checks that incomplete entries are refused with a toast and no
 * record.
 */
package cn.velrivik.zuqiuke.module.team.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.commonview.CommonTopBar;
import cn.velrivik.zuqiuke.module.entities.SimpleItemModel;
import cn.velrivik.zuqiuke.module.entities.TeamFinance;
import cn.velrivik.zuqiuke.module.team.FinanceTestBase;
import cn.velrivik.zuqiuke.module.team.fragment.TeamFinanceProceedsFragment;
import cn.velrivik.zuqiuke.module.view.XExpandableListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TeamProceedsDetailActivityTest extends FinanceTestBase {

    /** 添加 on the income tab, then the type picked in 收款类型 (0 keeps 球员缴费). */
    private static TeamProceedsDetailActivity newIncome(XExpandableListView list, int typeButton) {
        ((View) list.getParent()).findViewById(R.id.btn_right).performClick();
        // The 添加 click is expected to start the detail screen, and startNext picks that activity
        // up so the caller can go on to fill it.
        TeamProceedsDetailActivity detail = startNext(TeamProceedsDetailActivity.class);
        if (typeButton != 0) {
            click(detail, R.id.container_type);
            TeamProceedsAddActivity types = startNext(TeamProceedsAddActivity.class);
            types.findViewById(typeButton).performClick();
            returnTo(detail, types);
        }
        return detail;
    }

    /**
     * Fills in an amount and submits, then waits until the detail screen finishes before reading
     * the sent entry. Callers must have set the type and item first, because the screen only
     * closes once the entry is accepted.
     */
    private static JsonObject submit(TeamProceedsDetailActivity detail, String amount) {
        click(detail, R.id.container_amount);
        handEnter(amount);
        action(detail);
        waitUntil("entry sent", detail::isFinishing);
        return lastRecord();
    }

    /** 收款 → 添加 players' fees (several members), then a sponsorship first sent without its amount; both are listed and counted in this month's report. */
    @Test
    public void addPlayerFeesAndSponsorship() throws Exception {
        // The seeded income list shows 4 date groups, and each later wait counts on one more group
        // for each new date added.
        NewTeamFinanceActivity finance = openFinance();
        XExpandableListView list = tabList(finance, TeamFinanceProceedsFragment.class);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        waitUntil("income list", () -> groups.getGroupCount() == 4);
        // The record count before any entry is taken so the test can check that one refused submit
        // adds nothing.
        int before = recordCount();

        TeamProceedsDetailActivity fees = newIncome(list, 0);
        click(fees, R.id.container_item);
        pickMembers(fees, 1, 2);
        ((EditText) fees.findViewById(R.id.et_total_balance)).setText(".");
        ((EditText) fees.findViewById(R.id.et_total_balance)).setText("300");
        // The total field is given a lone "." and then "300", so the incomplete number is typed
        // before the real one is submitted.
        action(fees);
        waitUntil("fees sent", fees::isFinishing);
        JsonObject sent = lastRecord();
        assertEquals(before + 1, recordCount());
        // The 300 is applied to each of the two picked members, so the record's amount is 2 × 300
        // = 600 and each player in playerList carries 300.
        assertEquals(600, sent.get("amount").getAsDouble(), 0);
        JsonArray players = sent.getAsJsonArray("playerList");
        assertEquals("20001", players.get(0).getAsJsonObject().get("playerId").getAsString());
        assertEquals("20002", players.get(1).getAsJsonObject().get("playerId").getAsString());
        assertEquals(300, players.get(1).getAsJsonObject().get("amount").getAsDouble(), 0);
        returnTo(finance, fees);
        // The new entry adds a fifth group, and its first child is the 600 fees record.
        waitUntil("list reloaded", () -> groups.getGroupCount() == 5);
        assertEquals(600, ((TeamFinance) groups.getChild(0, 0)).getAmount(), 0);

        TeamProceedsDetailActivity fee = newIncome(list, R.id.rb_fee);
        click(fee, R.id.container_item);
        ChooseRelatedSponsorActivity sponsors = startNext(ChooseRelatedSponsorActivity.class);
        // Picking row 1 of the 3 sponsor rows fills txt_item with that sponsor's name and later
        // sends its id as itemId.
        tapRow(rows(sponsors, 3), 1);
        returnTo(fee, sponsors);
        assertEquals("宏达体育用品", ((TextView) fee.findViewById(R.id.txt_item)).getText().toString());
        click(fee, R.id.container_amount);
        handEnter(".");
        action(fee);
        // An amount of "." counts as no amount, so the screen shows a toast, stays open and sends
        // nothing; the count is still before + 1.
        assertEquals("请填写金额", toast());
        assertEquals(before + 1, recordCount());
        click(fee, R.id.container_amount);
        handEnter("1500");
        click(fee, R.id.container_time);
        // The picked date is shown as 2024-03-05 and is sent as happenTime with a midnight time of
        // 00:00:00.
        pickDate(2024, 3, 5);
        assertEquals("2024-03-05", ((TextView) fee.findViewById(R.id.txt_time)).getText().toString());
        action(fee);
        waitUntil("sponsorship sent", fee::isFinishing);
        sent = lastRecord();
        assertEquals(2, sent.get("actType").getAsInt());
        assertEquals("40001", sent.get("itemId").getAsString());
        assertEquals(1500, sent.get("amount").getAsDouble(), 0);
        assertEquals("2024-03-05 00:00:00", sent.get("happenTime").getAsString());
        returnTo(finance, fee);
        waitUntil("list reloaded", () -> groups.getGroupCount() == 6);
        // The sponsorship dated 2024-03-05 lands in group 1, so the earlier entry's day is listed
        // above it.
        assertEquals("2024-03-05", groups.getGroup(1));
        assertEquals("赞助费", ((TeamFinance) groups.getChild(1, 0)).getFinanceDes(true));

        selectTab(finance, 2);
        View report = finance.findViewById(R.id.container_detail);
        // This month's report counts only the 600 fees and not the 1500 sponsorship dated
        // 2024-03-05, so the balance is 4300 + 600 = 4900.
        waitUntil("report of this month", () -> "600.00".equals(((TextView) report.findViewById(R.id.txt_proceeds)).getText().toString()));
        assertEquals("600.00", ((TextView) report.findViewById(R.id.txt_player_charge)).getText().toString());
        assertEquals("4300.00", ((TextView) report.findViewById(R.id.txt_balance_before)).getText().toString());
        assertEquals("4900.00", ((TextView) report.findViewById(R.id.txt_balance)).getText().toString());
    }

    /** A game award, an "other" item typed in, a deposit refund, each from its picker; a record is shared under the team's name; editing players' fees hedges the old record. */
    @Test
    public void otherIncomeTypesAndAnEdit() throws Exception {
        NewTeamFinanceActivity finance = openFinance();
        XExpandableListView list = tabList(finance, TeamFinanceProceedsFragment.class);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        waitUntil("income list", () -> groups.getGroupCount() == 4);

        TeamProceedsDetailActivity award = newIncome(list, R.id.rb_award);
        click(award, R.id.container_item);
        ChooseRelatedGameActivity games = startNext(ChooseRelatedGameActivity.class);
        // Game row 1 of 4 is sent as itemId 60001 with actType 3.
        tapRow(rows(games, 4), 1);
        returnTo(award, games);
        JsonObject sent = submit(award, "800");
        assertEquals(3, sent.get("actType").getAsInt());
        assertEquals("60001", sent.get("itemId").getAsString());

        TeamProceedsDetailActivity other = newIncome(list, R.id.rb_other);
        click(other, R.id.container_item);
        ChooseOtherItemActivity items = startNext(ChooseOtherItemActivity.class);
        ListView itemRows = rows(items, 2);
        assertEquals("友谊赛门票", ((SimpleItemModel) itemRows.getAdapter().getItem(1)).getItemName());
        // Row 0 of the other-item picker lets a name be typed in, and that name is sent as
        // transTitle.
        tapRow(itemRows, 0);
        handEnter("拉拉队表演");
        returnTo(other, items);
        sent = submit(other, "50.5");
        assertEquals("拉拉队表演", sent.get("transTitle").getAsString());
        assertEquals(50.5, sent.get("amount").getAsDouble(), 0);

        TeamProceedsDetailActivity refund = newIncome(list, R.id.rb_deposit_back);
        click(refund, R.id.container_item);
        TeamGameDepositListActivity deposits = startNext(TeamGameDepositListActivity.class);
        ListView depositRows = pullRows(deposits);
        // The deposit list is pulled to load and shows 2 data rows before one is picked.
        assertEquals(2, dataRows(depositRows));
        tapRow(depositRows, 2);
        returnTo(refund, deposits);
        sent = submit(refund, "500");
        // A deposit refund goes out as actType 5 with the picked game's id.
        assertEquals(5, sent.get("actType").getAsInt());
        assertEquals("60002", sent.get("itemId").getAsString());

        returnTo(finance, refund);
        waitUntil("list reloaded", () -> groups.getGroupCount() == 5);
        // Opening the record in group 4 shows its detail, with a list of 5 rows, and a top-bar
        // action labelled 修改.
        tapChild(list, 4, 0);
        TeamProceedsDetailActivity seen = startNext(TeamProceedsDetailActivity.class);
        ListView players = seen.findViewById(R.id.lv_data);
        waitUntil("detail loaded", () -> players.getAdapter().getCount() == 5);
        assertEquals("修改", ((CommonTopBar) seen.findViewById(R.id.title_bar)).getActionText());
        HashMap<String, Object> shared = sharedBy(seen, R.id.btn_share);
        assertEquals("飞鹰足球队的财务详情", shared.get("title"));
        assertTrue(((String) shared.get("imageUrl")).endsWith("team_30001.png"));
        // The first action switches the screen into editing; the second, after the first player's
        // charge is set to 600, submits.
        action(seen);
        EditText charge = players.getChildAt(0).findViewById(R.id.et_charge);
        charge.requestFocus();
        charge.setText("600");
        action(seen);
        waitUntil("edit sent", seen::isFinishing);
        sent = lastRecord();
        // The edit is sent as a new record with hedgingId "1" and amount 1900. The existing
        // record(0) gets that new id as its hedgedId, so the old and new entries point at each
        // other.
        assertEquals("1", sent.get("hedgingId").getAsString());
        assertEquals(1900, sent.get("amount").getAsDouble(), 0);
        assertEquals(sent.get("id").getAsString(), record(0).get("hedgedId").getAsString());
        returnTo(finance, seen);
        // After the reload, group 4 holds both entries: the new one marked hasHedging and the old
        // one marked hasBeHedged.
        waitUntil("list reloaded", () -> groups.getChildrenCount(4) == 2);
        assertTrue(((TeamFinance) groups.getChild(4, 0)).hasHedging());
        assertTrue(((TeamFinance) groups.getChild(4, 1)).hasBeHedged());
    }

    /** Fees without players or with a zero charge, a sponsorship without a sponsor, an "other" income without a name are refused. */
    @Test
    public void incompleteIncomeIsRefused() throws Exception {
        NewTeamFinanceActivity finance = openFinance();
        XExpandableListView list = tabList(finance, TeamFinanceProceedsFragment.class);
        waitUntil("income list", () -> list.getExpandableListAdapter().getGroupCount() == 4);
        int before = recordCount();
        // Player fees are checked twice: with no players picked, and then with one player but no
        // charge entered.
        TeamProceedsDetailActivity fees = newIncome(list, 0);
        action(fees);
        assertEquals("请选择缴费球员", toast());
        click(fees, R.id.container_item);
        pickMembers(fees, 1);
        action(fees);
        assertEquals("球员的缴费金额需大于0，请确定后重试", toast());

        TeamProceedsDetailActivity fee = newIncome(list, R.id.rb_fee);
        action(fee);
        assertEquals("请选择相关赞助商", toast());
        TeamProceedsDetailActivity other = newIncome(list, R.id.rb_other);
        click(other, R.id.container_amount);
        handEnter("20");
        action(other);
        assertEquals("请填写项目名称", toast());
        // None of the four refused submits adds a record.
        assertEquals(before, recordCount());
    }
}
