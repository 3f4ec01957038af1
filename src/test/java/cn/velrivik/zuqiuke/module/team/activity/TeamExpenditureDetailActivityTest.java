/*
 * Exercises the expense editor on the 付款 tab of team finance. Each test calls openExpenses, adds
 * an expense of a given type through 添加, and fills detail rows, pickers and the player split. It
 * then submits with the title bar action and reads what the server stored through lastRecord.
 * openExpenses must run first, because it fills the finance and list fields that newExpense and
 * later reloads depend on. Every picker is built with startNext and handed back with returnTo.
 */
package cn.velrivik.zuqiuke.module.team.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.module.entities.TeamFinance;
import cn.velrivik.zuqiuke.module.team.FinanceTestBase;
import cn.velrivik.zuqiuke.module.team.fragment.TeamFinanceExpenditureFragment;
import cn.velrivik.zuqiuke.module.view.XExpandableListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TeamExpenditureDetailActivityTest extends FinanceTestBase {

    /**
     * Set by openExpenses; returnTo(finance, …) needs it to deliver a finished editor's result so
     * the list reloads.
     */
    private NewTeamFinanceActivity finance;
    /**
     * The expense tab's list. newExpense finds 添加 through its parent, so this stays null until
     * openExpenses has run.
     */
    private XExpandableListView list;

    private ExpandableListAdapter openExpenses() throws Exception {
        finance = openFinance();
        selectTab(finance, 1);
        list = tabList(finance, TeamFinanceExpenditureFragment.class);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        // Five groups before anything is added; tests that submit then wait for six.
        waitUntil("expense list", () -> groups.getGroupCount() == 5);
        return groups;
    }

    /** 添加 on the expense tab, then the type picked in 付款类型 (0 keeps 比赛支出). */
    private TeamExpenditureDetailActivity newExpense(int typeButton) {
        ((View) list.getParent()).findViewById(R.id.btn_right).performClick();
        TeamExpenditureDetailActivity detail = startNext(TeamExpenditureDetailActivity.class);
        // 0 keeps the editor's default type. Any other id opens the type picker, clicks that radio
        // button and hands the choice back.
        if (typeButton != 0) {
            click(detail, R.id.container_type);
            TeamExpenditureAddActivity types = startNext(TeamExpenditureAddActivity.class);
            types.findViewById(typeButton).performClick();
            returnTo(detail, types);
        }
        return detail;
    }

    private static View row(TeamExpenditureDetailActivity detail, int i) {
        ListView rows = detail.findViewById(R.id.lv_data);
        // Idles so the list lays out its children before getChildAt, whose index counts visible
        // rows.
        idle(50);
        return rows.getChildAt(i);
    }

    /** Fills the open DialogAmountDetail and presses 确定. */
    private static void amountDetail(String title, String amount) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_detail_title)).setText(title);
        ((EditText) d.findViewById(R.id.et_detail_amount)).setText(amount);
        // The dialog is read as the newest one, so it must be the one the preceding row click
        // opened.
        d.findViewById(R.id.btn_detail_sure).performClick();
        idle(50);
    }

    /** Types into a row's amount field, as a user taps it and types. */
    private static void typeAmount(TeamExpenditureDetailActivity detail, int i, String amount) {
        EditText et = row(detail, i).findViewById(R.id.et_charge);
        // Focus is taken before the text changes, the order a user's tap and typing would produce.
        et.requestFocus();
        et.setText(amount);
        idle(50);
    }

    private static void pickCostItem(TeamExpenditureDetailActivity detail, int position) {
        click(detail, R.id.container_cost);
        ChooseCostItemActivity items = startNext(ChooseCostItemActivity.class);
        // Waits for at least four cost items before tapping by position.
        tapRow(rows(items, 4), position);
        returnTo(detail, items);
    }

    private static String text(TeamExpenditureDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /** 付款 → 添加 a match expense: rows added, edited and deleted, paid from the players' fees split among three players in cents. */
    @Test
    public void matchExpenseSplitAmongPlayers() throws Exception {
        ExpandableListAdapter groups = openExpenses();
        TeamExpenditureDetailActivity detail = newExpense(0);
        // Adds rows of 400, 100 and 200, changes the second to 150, then deletes the third by long
        // press and confirm: 400 + 150 = 550.00.
        row(detail, 0).performClick();
        amountDetail("场地费", "400");
        row(detail, 1).performClick();
        amountDetail("饮用水", "100");
        row(detail, 2).performClick();
        amountDetail("裁判费", "200");
        row(detail, 1).performClick();
        amountDetail("饮用水", "150");
        row(detail, 2).performLongClick();
        sure();
        assertEquals("550.00", text(detail, R.id.txt_amount));

        pickCostItem(detail, 0);
        action(detail);
        // A cost item alone is not enough to submit: players are required too.
        assertEquals("请选择缴费球员", toast());
        click(detail, R.id.container_player_num);
        TeamFinanceCostDetailActivity split = startNext(TeamFinanceCostDetailActivity.class);
        click(split, R.id.btn_right);
        // Three players share 550: 550 / 3 = 183.333…, shown as 183.33.
        pickMembers(split, 1, 2, 3);
        action(split);
        returnTo(detail, split);
        assertEquals("3人", text(detail, R.id.txt_player_count));
        assertEquals("183.33", text(detail, R.id.txt_average_charge));

        action(detail);
        waitUntil("expense sent", detail::isFinishing);
        JsonObject sent = lastRecord();
        assertEquals(1, sent.get("actType").getAsInt());
        assertEquals("1", sent.get("deductType").getAsString());
        assertEquals(550, sent.get("amount").getAsDouble(), 0);
        JsonArray details = sent.getAsJsonArray("expenseDetail");
        assertEquals(2, details.size());
        // Index 1 is the edited 150 row, since the 200 row was deleted before sending.
        assertEquals(150, details.get(1).getAsJsonObject().get("amount").getAsDouble(), 0);
        JsonArray players = sent.getAsJsonArray("playerList");
        // Split in cents: 55000 / 3 = 18333 remainder 1. The extra cent goes to the first player:
        // 183.34 + 183.33 + 183.33 = 550.00.
        assertEquals(183.34, players.get(0).getAsJsonObject().get("amount").getAsDouble(), 0);
        assertEquals(183.33, players.get(2).getAsJsonObject().get("amount").getAsDouble(), 0);
        assertEquals("20003", players.get(2).getAsJsonObject().get("playerId").getAsString());
        returnTo(finance, detail);
        waitUntil("list reloaded", () -> groups.getGroupCount() == 6);
        // The new record is child 0 of group 0, so the newest expense is listed first.
        assertEquals(550, ((TeamFinance) groups.getChild(0, 0)).getAmount(), 0);

        tapChild(list, 0, 0);
        TeamExpenditureDetailActivity saved = startNext(TeamExpenditureDetailActivity.class);
        waitUntil("detail loaded", () -> "550.00".equals(text(saved, R.id.txt_amount)));
        // On a saved record the action switches to editing; deleting the 150 row leaves 400 with
        // one detail row.
        action(saved);
        row(saved, 1).performLongClick();
        sure();
        sent = submit(saved);
        assertEquals(400, sent.get("amount").getAsDouble(), 0);
        assertEquals(1, sent.getAsJsonArray("expenseDetail").size());
    }

    /** A fee refund pays back each chosen player by id; an amount typed in one row stays there when another row is removed. */
    @Test
    public void feeRefundPaysBackEachPlayer() throws Exception {
        openExpenses();
        TeamExpenditureDetailActivity detail = newExpense(R.id.rb_player_charge_back);
        // On a refund, tapping the first row opens the member picker, which adds one row per
        // chosen player.
        row(detail, 0).performClick();
        pickMembers(detail, 1, 2, 3);
        typeAmount(detail, 0, "100");
        typeAmount(detail, 1, "120");
        // Removes the first player's row after 100 was typed there. The 120 typed in the second
        // row stays with player 20002, and 20003 keeps 150, so the total is 120 + 150 = 270.
        row(detail, 0).performLongClick();
        sure();
        action(detail);
        waitUntil("refund sent", detail::isFinishing);
        JsonObject sent = lastRecord();
        assertEquals(7, sent.get("actType").getAsInt());
        JsonArray players = sent.getAsJsonArray("playerList");
        assertEquals(2, players.size());
        assertEquals("20002", players.get(0).getAsJsonObject().get("playerId").getAsString());
        assertEquals(120, players.get(0).getAsJsonObject().get("amount").getAsDouble(), 0);
        assertEquals("20003", players.get(1).getAsJsonObject().get("playerId").getAsString());
        assertEquals(150, players.get(1).getAsJsonObject().get("amount").getAsDouble(), 0);
        assertEquals(270, sent.get("amount").getAsDouble(), 0);
    }

    private static JsonObject submit(TeamExpenditureDetailActivity detail) {
        // Submits with the title bar action and waits for the editor to finish, so lastRecord is
        // the record just sent.
        action(detail);
        waitUntil("expense sent", detail::isFinishing);
        return lastRecord();
    }

    /** A registration fee takes a game, a deposit charge a game holding a deposit, "other" an earlier title; a record is shared under the team's name; editing a row of a split expense hedges it. */
    @Test
    public void otherExpenseTypesAndAnEdit() throws Exception {
        ExpandableListAdapter groups = openExpenses();
        TeamExpenditureDetailActivity register = newExpense(R.id.rb_register);
        click(register, R.id.container_item);
        ChooseRelatedGameActivity games = startNext(ChooseRelatedGameActivity.class);
        // Game at position 2 is sent as itemId 60002. Cost item position 1 gives deductType "2";
        // in these tests position 0 gave "1" and position 3 gives "4".
        tapRow(rows(games, 4), 2);
        returnTo(register, games);
        typeAmount(register, 0, "300");
        pickCostItem(register, 1);
        JsonObject sent = submit(register);
        assertEquals(3, sent.get("actType").getAsInt());
        assertEquals("60002", sent.get("itemId").getAsString());
        assertEquals("2", sent.get("deductType").getAsString());
        assertEquals(300, sent.get("amount").getAsDouble(), 0);

        TeamExpenditureDetailActivity charge = newExpense(R.id.rb_deposit_cost);
        click(charge, R.id.container_item);
        TeamGameDepositListActivity deposits = startNext(TeamGameDepositListActivity.class);
        // Position 1 is the first data row, because row 0 of a pull-to-refresh list is its header.
        tapRow(pullRows(deposits), 1);
        returnTo(charge, deposits);
        typeAmount(charge, 0, "200");
        sent = submit(charge);
        assertEquals(5, sent.get("actType").getAsInt());
        assertEquals("60001", sent.get("itemId").getAsString());
        assertEquals(200, sent.get("amount").getAsDouble(), 0);

        TeamExpenditureDetailActivity other = newExpense(R.id.rb_other);
        click(other, R.id.container_item);
        ChooseOtherItemActivity items = startNext(ChooseOtherItemActivity.class);
        // The earlier title at position 1 becomes the transTitle, and the row added below supplies
        // the 80.
        tapRow(rows(items, 2), 1);
        returnTo(other, items);
        row(other, 0).performClick();
        amountDetail("球袜", "80");
        pickCostItem(other, 3);
        sent = submit(other);
        assertEquals("购买球衣", sent.get("transTitle").getAsString());
        assertEquals("4", sent.get("deductType").getAsString());
        assertEquals(80, sent.get("amount").getAsDouble(), 0);

        returnTo(finance, other);
        waitUntil("list reloaded", () -> groups.getGroupCount() == 6);
        // Child 0 of group 4 is an existing record of 600 split among four players.
        tapChild(list, 4, 0);
        TeamExpenditureDetailActivity seen = startNext(TeamExpenditureDetailActivity.class);
        waitUntil("detail loaded", () -> "600.00".equals(text(seen, R.id.txt_amount)));
        assertEquals("4", text(seen, R.id.txt_player_count));
        HashMap<String, Object> shared = sharedBy(seen, R.id.btn_share);
        assertEquals("飞鹰足球队的财务详情", shared.get("title"));
        assertTrue(((String) shared.get("imageUrl")).endsWith("team_30001.png"));
        action(seen);
        // Changing row 1 to 240 raises the total from 600 to 640, and 640 / 4 = 160 per player.
        typeAmount(seen, 1, "240");
        assertEquals("160.00", text(seen, R.id.txt_average_charge));
        sent = submit(seen);
        // The edited record is sent with hedgingId "7", and the fourth player's share recomputed
        // to 160.
        assertEquals("7", sent.get("hedgingId").getAsString());
        assertEquals(640, sent.get("amount").getAsDouble(), 0);
        assertEquals(160, sent.getAsJsonArray("playerList").get(3).getAsJsonObject().get("amount").getAsDouble(), 0);
    }

    private static String share(TeamFinanceCostDetailActivity split, int i) {
        ListView rows = split.findViewById(R.id.lv_data);
        // Idles so the split list has laid out the row before its et_charge is read.
        idle(50);
        return ((EditText) rows.getChildAt(i).findViewById(R.id.et_charge)).getText().toString();
    }

    /** The player split works in cents, leftover cents to the first players; removing or adding a player splits again; shares that miss the total are refused. */
    @Test
    public void splitsTheTotalInCents() throws Exception {
        openExpenses();
        TeamExpenditureDetailActivity detail = newExpense(R.id.rb_training);
        row(detail, 0).performClick();
        amountDetail("场地费", "100");
        pickCostItem(detail, 0);
        click(detail, R.id.container_player_num);
        TeamFinanceCostDetailActivity split = startNext(TeamFinanceCostDetailActivity.class);
        click(split, R.id.btn_right);
        pickMembers(split, 1, 2, 3);
        ((ListView) split.findViewById(R.id.lv_data)).getChildAt(0).performLongClick();
        // Removing one of three players splits the 100 again between the other two: 50.00 each.
        sure();
        assertEquals("50.00", share(split, 0));
        assertEquals("50.00", share(split, 1));

        click(split, R.id.btn_right);
        // The member picker, reopened, still lists three players with a balance.
        assertEquals(3, dataRows(pullRows(startNext(ChooseMemberWithBalanceActivity.class))));
        EditText first = ((ListView) split.findViewById(R.id.lv_data)).getChildAt(0).findViewById(R.id.et_charge);
        first.requestFocus();
        first.setText("40");
        // Losing focus commits the typed 40. 40 + 50 = 90 misses the 100 total, so the action is
        // refused and the split stays open.
        first.clearFocus();
        action(split);
        assertEquals("总额与球员均摊和不一致", toast());
        assertFalse(split.isFinishing());
    }

    /** An expense without rows, without a cost item, or a refund without players is refused; the split needs an amount first. */
    @Test
    public void incompleteExpensesAreRefused() throws Exception {
        openExpenses();
        int before = recordCount();
        TeamExpenditureDetailActivity detail = newExpense(R.id.rb_activity);
        // Checks run in order: no rows first, then the split needs rows, then a missing cost item.
        action(detail);
        assertEquals("请添加支出明细", toast());
        click(detail, R.id.container_player_num);
        assertEquals("请先添加支出明细", toast());
        row(detail, 0).performClick();
        amountDetail("聚餐", "300");
        action(detail);
        assertEquals("请选择冲减款项", toast());

        TeamExpenditureDetailActivity refund = newExpense(R.id.rb_player_charge_back);
        action(refund);
        // A refund with no players is refused too. The unchanged count shows none of the refused
        // expenses reached the server.
        assertEquals("请添加有队费余额的球员", toast());
        assertEquals(before, recordCount());
    }
}
