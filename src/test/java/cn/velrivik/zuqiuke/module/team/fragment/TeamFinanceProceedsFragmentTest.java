/*
 * Tests the income and expense tabs of the finance screen, using 20 extra income records added
 * across ten days. The test checks grouping by date with the newest first, loading a second page
 * on scrolling to the end, reloading on a pull-down, and opening the detail activity of a tapped
 * row on each tab.
 */
package cn.velrivik.zuqiuke.module.team.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.module.team.FinanceTestBase;
import cn.velrivik.zuqiuke.module.team.activity.NewTeamFinanceActivity;
import cn.velrivik.zuqiuke.module.team.activity.TeamExpenditureDetailActivity;
import cn.velrivik.zuqiuke.module.team.activity.TeamProceedsDetailActivity;
import cn.velrivik.zuqiuke.module.view.XExpandableListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TeamFinanceProceedsFragmentTest extends FinanceTestBase {

    /** Drags the list down from its top and lets go, as a user pulls to refresh. */
    private static void pullDown(XExpandableListView list) {
        // Every event shares the down time t, and each event time is offset from t so the drag
        // moves forward in time.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        // The move events run from y 60 to 420 in steps of 40, 10 moves in all, after a press at y
        // 20, so the list is dragged down about 400 pixels before the release.
        for (int y = 60; y <= 420; y += 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 420, 0));
    }

    /**
     * Builds the child's row view from the adapter with no recycled view and reads its txt_title
     * text.
     */
    private static String title(XExpandableListView list, int group, int child) {
        return ((TextView) list.getExpandableListAdapter().getChildView(group, child, false, null, list)
                .findViewById(R.id.txt_title)).getText().toString();
    }

    /** 收款 lists income by day (newest first), loads the next page at the end, reloads on a pull; a row opens its detail; 付款 lists expenses. */
    @Test
    public void incomeAndExpenseTabsListByDateWithRefreshAndMore() throws Exception {
        int seed = recordCount();
        // i / 2 puts two records on each day from 03-01 to 03-10, with minute i. Day 03-10 holds i
        // = 18 and 19, and 门票19, the later one, is listed first.
        for (int i = 0; i < 20; i++) {
            addRecord(1, String.format("2024-03-%02d 10:%02d:00", 1 + i / 2, i), 10 + i, "门票" + i);
        }
        waitUntil("records added", () -> recordCount() == seed + 20);
        NewTeamFinanceActivity finance = openFinance();
        XExpandableListView list = tabList(finance, TeamFinanceProceedsFragment.class);
        waitUntil("income list", () -> list.getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        assertEquals(10, a.getGroupCount());
        assertEquals("2024-03-10", a.getGroup(0));
        assertEquals(2, a.getChildrenCount(0));
        assertEquals("门票19", title(list, 0, 0));

        list.setSelection(list.getCount() - 1);
        idle(100);
        // The scroll-idle call is made by hand after jumping to the last row, which is what starts
        // loading the next page.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The second page adds 4 older date groups, 10 to 14, starting at 2024-02-01.
        waitUntil("page 2", () -> a.getGroupCount() == 14);
        assertEquals("2024-02-01", a.getGroup(10));
        assertEquals("友谊赛门票", title(list, 10, 0));

        addRecord(1, "2024-03-11 09:00:00", 66, "新的门票");
        waitUntil("record added", () -> recordCount() == seed + 21);
        list.setSelection(0);
        idle(100);
        pullDown(list);
        // The refresh reloads from the start, so the new 2024-03-11 group comes first and the
        // second page is dropped: 14 groups become 11.
        waitUntil("refreshed", () -> "2024-03-11".equals(a.getGroupCount() > 0 ? a.getGroup(0) : null));
        assertEquals(11, a.getGroupCount());

        tapChild(list, 0, 0);
        Intent detail = nextIntent();
        assertEquals(TeamProceedsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped row's intent carries the newest record's id as financeId.
        assertEquals(lastRecord().get("id").getAsString(), detail.getStringExtra("financeId"));

        selectTab(finance, 1);
        XExpandableListView expenses = tabList(finance, TeamFinanceExpenditureFragment.class);
        waitUntil("expense list", () -> expenses.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals("2024-04-01", expenses.getExpandableListAdapter().getGroup(0));
        assertEquals(5, expenses.getExpandableListAdapter().getGroupCount());
        tapChild(expenses, 4, 1);
        assertEquals(TeamExpenditureDetailActivity.class.getName(), nextIntent().getComponent().getClassName());
    }
}
