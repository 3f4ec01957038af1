/*
 * Exercises the court picker as a single-choice screen against the stub backend. Group 0 of the
 * expandable list holds courts used before and group 1 holds all courts, paged. The tests cover a
 * search started by the Enter key, loading the next page by scrolling to the last row, the dialog
 * for choosing a court number, and the result the 确定 button returns. Every test starts through
 * open(), which waits for both groups, and the private helpers drive the list the way a user
 * would.
 */
package cn.velrivik.zuqiuke.module.match.main.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.velrivik.zuqiuke.AppTestBase;
import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.module.entities.DTCourtNumModel;
import cn.velrivik.zuqiuke.module.entities.MHAddressModel;
import cn.velrivik.zuqiuke.module.view.DialogSingleChoose;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChooseCourtActivityTest extends AppTestBase {

    /**
     * Seeds the session values the screen's requests are made with; every test here runs as user
     * 10001.
     */
    @Before
    public void login() {
        PreferenceUtils.putString("uid", "10001");
        PreferenceUtils.putString("token", "seedtoken10001");
    }

    /** used and all courts, search on Enter, a court with several numbers asks which one, 确定 returns both. */
    @Test
    public void searchesAndReturnsTheCourtAndNumberPicked() {
        ChooseCourtActivity screen = open();
        ExpandableListView list = screen.findViewById(R.id.lv_data);
        // Group 0 is the used-courts group with 3 rows, and group 1 holds the first page of all
        // courts, 15 rows.
        assertEquals("曾用球场", list.getExpandableListAdapter().getGroup(0));
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(15, list.getExpandableListAdapter().getChildrenCount(1));

        search(screen, "福田");
        // The search reply replaces group 1, so exactly one matching court is left in it.
        waitUntil("search result", () -> list.getExpandableListAdapter().getChildrenCount(1) == 1);

        clickCourt(list, 1, "福田体育公园足球场");
        // This court has three numbers, so clicking it opens a DialogSingleChoose with one option
        // view per number.
        DialogSingleChoose dialog = (DialogSingleChoose) ShadowDialog.getLatestDialog();
        ViewGroup options = dialog.findViewById(R.id.con_choose_options);
        assertEquals(3, options.getChildCount());
        options.getChildAt(1).performClick(); // 2号场
        // The action container acts as 确定. It returns the court id 70003 and number id 71005 under
        // the extras "key" and "courtNum".
        screen.findViewById(R.id.fl_action_container).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        MHAddressModel court = (MHAddressModel) shadowOf(screen).getResultIntent().getSerializableExtra("key");
        DTCourtNumModel number = (DTCourtNumModel) shadowOf(screen).getResultIntent().getSerializableExtra("courtNum");
        assertEquals("70003", court.getId());
        assertEquals("71005", number.getNumId());
    }

    /** Scrolling to the last row loads the next page of all courts, appended; a court checked there replaces one checked before. */
    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        ChooseCourtActivity screen = open();
        ExpandableListView list = screen.findViewById(R.id.lv_data);
        // Checks a court on page 1 first, so the later check on page 2 has an earlier choice to
        // replace.
        clickCourt(list, 1, "天河体育中心足球场");
        scrollToTheEnd(list);
        // Page 2 adds 2 rows to group 1, taking it from 15 to 17. Group 0 keeps its 3 rows, so the
        // new page is only appended to all courts.
        waitUntil("page 2", () -> list.getExpandableListAdapter().getChildrenCount(1) == 17);
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));

        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Index 16 is the last row, one that page 2 brought in.
        MHAddressModel last = (MHAddressModel) adapter.getChild(1, 16);
        clickCourt(list, 1, last.getName());
        int checked = 0;
        // Counts checked rows across all of group 1, so a choice left over from page 1 would show
        // up as a count of 2.
        for (int i = 0; i < adapter.getChildrenCount(1); i++) {
            checked += ((MHAddressModel) adapter.getChild(1, i)).isCheck() ? 1 : 0;
        }
        assertEquals(1, checked);
        assertTrue(last.isCheck());
    }

    /** The next page after a search is a page of the same search: no other courts, no repeats. */
    @Test
    public void theNextPageKeepsTheSearch() {
        ChooseCourtActivity screen = open();
        ExpandableListView list = screen.findViewById(R.id.lv_data);
        search(screen, "深圳");
        // 15 rows means the search filled a whole page, so scrolling to the end asks for a second
        // page.
        waitUntil("search result", () -> list.getExpandableListAdapter().getChildrenCount(1) == 15);
        scrollToTheEnd(list);
        // The latest dialog right after the scroll is the loading spinner; once it closes, that
        // page's reply has been handled.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitUntil("page 2", () -> !loading.isShowing());
        // The count stays at 15 after page 2, so the next page of the search appended no courts
        // from outside the search and no repeats.
        assertEquals(15, list.getExpandableListAdapter().getChildrenCount(1));
    }

    /** 确定 with no court is refused; a second court replaces the first in single choice; one number is taken as is. */
    @Test
    public void singleChoiceNeedsACourtAndKeepsTheLastOne() {
        ChooseCourtActivity screen = open();
        ExpandableListView list = screen.findViewById(R.id.lv_data);
        // 确定 before any court is checked only shows the toast and leaves the screen open.
        screen.findViewById(R.id.fl_action_container).performClick();
        assertEquals("请选球场", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        clickCourt(list, 1, "南山文体中心足球场");
        // The court picked first is still checked while its number dialog is dismissed, so the
        // next click shows that single choice replaces it.
        ShadowDialog.getLatestDialog().dismiss(); // two numbers: dismissed without a pick
        clickCourt(list, 1, "天河体育中心足球场");
        // The second court has a single number, so no dialog opens and 确定 returns court 70004 with
        // number 71007 directly.
        screen.findViewById(R.id.fl_action_container).performClick();

        MHAddressModel court = (MHAddressModel) shadowOf(screen).getResultIntent().getSerializableExtra("key");
        DTCourtNumModel number = (DTCourtNumModel) shadowOf(screen).getResultIntent().getSerializableExtra("courtNum");
        assertEquals("70004", court.getId());
        assertEquals("71007", number.getNumId());
    }

    /** Types in the search box and presses Enter. */
    private static void search(ChooseCourtActivity screen, String text) {
        EditText search = screen.findViewById(R.id.et_search);
        search.requestFocus();
        shadowOf(screen).setCurrentFocus(search); // the host keeps no focus of its own
        search.setText(text);
        // The text is set first because the search runs on the Enter key-down and reads the box at
        // that moment.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** Shows the last row, then the scroll stops there. */
    private static void scrollToTheEnd(ExpandableListView list) {
        // Idling lets the list lay out its rows before the jump and again after it, so the last
        // visible position can be read.
        idle(100);
        list.setSelection(list.getCount() - 1);
        idle(100);
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
        // Calls the list's registered scroll listener with the idle state by hand, so the screen
        // checks for the end of the list as it would when a real scroll stops at the last row.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static ChooseCourtActivity open() {
        // A plain started Activity serves as the context that ChooseCourtActivity.getIntent needs.
        // The null and false arguments give the single-choice setup these tests rely on.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ChooseCourtActivity screen = Robolectric.buildActivity(ChooseCourtActivity.class,
                ChooseCourtActivity.getIntent(caller, null, null, false, false)).setup().get();
        ExpandableListView list = screen.findViewById(R.id.lv_data);
        // Courts load asynchronously; the screen is ready only once both the used and all-courts
        // groups exist.
        waitUntil("courts", () -> list.getExpandableListAdapter().getGroupCount() == 2);
        // Checks that the header starts on "全部" before any test uses the screen.
        assertEquals("全部", ((TextView) screen.findViewById(R.id.txt_name)).getText().toString());
        return screen;
    }

    public static void clickCourt(ExpandableListView list, int group, String name) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            if (((MHAddressModel) adapter.getChild(group, i)).getName().equals(name)) {
                // performItemClick takes a flat list position, so the group and child are packed
                // and then turned into the row's position among the expanded groups. The view is
                // passed as null and the child index as the id.
                list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, i)), i);
                return;
            }
        }
        // Fails the test by name when no row in the group has that court name, instead of clicking
        // nothing.
        throw new AssertionError("no court " + name);
    }
}
