/*
 * Drives the association court-management screen end to end against the backend server's seed
 * data. openCourtManage reaches the screen through a goCourtManage page event. The tests tap rows
 * and hand each picker's result back by hand, and the assertions read the server's stored JSON
 * through find. The @Before login runs after the base class has reset the backend and singletons,
 * so each test starts logged in as seed user 10001.
 */
package cn.velrivik.zuqiuke.module.association.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velrivik.zuqiuke.AppTestBase;
import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.module.match.main.activity.ChooseCourtActivity;
import cn.velrivik.zuqiuke.module.match.main.activity.ChooseCourtActivityTest;
import cn.velrivik.zuqiuke.module.view.DialogSingleChoose;
import cn.velrivik.zuqiuke.stubs.server.BackendServer;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;
import cn.velrivik.zuqiuke.utils.WebUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AssociationCourtActivityTest extends AppTestBase {

    @Before
    public void login() {
        PreferenceUtils.putString("uid", "10001");
        PreferenceUtils.putString("token", "seedtoken10001");
    }

    /** goCourtManage → a court's matches → 设置比赛 picks another match for the court → the server holds it. */
    @Test
    public void setsMatchesToTheCourtShown() throws Exception {
        AssociationCourtActivity screen = openCourtManage();
        ListView courts = screen.findViewById(R.id.lv_data);
        // Row 0's count label comes from the initial listing and is read before any click.
        assertEquals("比赛场次：2场", text(row(courts, 0), R.id.txt_match_count));
        row(courts, 1).performClick(); // 深圳湾体育公园球场: number A场, match 80003
        ListView matches = screen.findViewById(R.id.lv_match);
        // Selecting a court loads its matches into the second list asynchronously, which is why
        // the test waits.
        waitUntil("court matches", () -> matches.getAdapter().getCount() == 1);

        screen.findViewById(R.id.btn_set_match).performClick();
        // The request intent is peeked, not taken, so startNext can still consume it and
        // receiveResult can later be matched to this same intent.
        Intent pickIntent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        AssociationMatchListActivity picker = startNext(AssociationMatchListActivity.class);
        ExpandableListView list = picker.findViewById(R.id.lv_data);
        // The two groups are the game's two turns, and the list fills only after the picker's
        // request returns.
        waitUntil("game matches", () -> list.getExpandableListAdapter().getGroupCount() == 2);
        // 第一轮 80001, 80002 (at 南山文体中心); 第二轮 80004 (no court)
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        // Confirming finishes the picker with the checked match ids as its result; the item just
        // tapped is child 0 of group 1, which is match 80004.
        picker.findViewById(R.id.fl_action_container).performClick();
        // The picker's result code and intent are fed to the court screen by hand, and that screen
        // then sends the assignment to the server.
        shadowOf(screen).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The court's list grows from 1 to 2 only after the server call and a reload.
        waitUntil("court matches after setting", () -> matches.getAdapter().getCount() == 2);
        JsonObject match = find("matches", "id", "80004");
        assertEquals("70002", match.get("courtId").getAsString());
        // The match is now tied to the court but to none of its numbers.
        assertEquals("", match.get("courtNumberId").getAsString());
    }

    /** 添加 → a court picked in the court picker joins the association (a court already listed is refused); a long press deletes a court number. */
    @Test
    public void addsACourtAndDeletesACourtNumber() throws Exception {
        AssociationCourtActivity screen = openCourtManage();
        ListView courts = screen.findViewById(R.id.lv_data);
        addCourt(screen, "南山文体中心足球场"); // already listed, no number picked
        // The refusal arrives only as a toast, so the test waits on the toast text rather than on
        // a list change.
        waitUntil("refusal", () -> "添加失败，该球场已添加".equals(ShadowToast.getTextOfLatestToast()));
        addCourt(screen, "天河体育中心足球场");
        // The 3 seeded courts plus the new one make 4, and the server's association 50001 now
        // lists court 70004.
        waitUntil("4 courts", () -> courts.getAdapter().getCount() == 4);
        assertTrue(find("associations", "associationId", "50001").getAsJsonArray("courtIds").contains(new JsonPrimitive("70004")));

        row(courts, 0).performClick(); // 南山文体中心足球场: 1号场, 2号场
        ListView numbers = screen.findViewById(R.id.lv_area);
        // The numbers of row 0's court load into lv_area.
        waitUntil("court numbers", () -> numbers.getAdapter().getCount() == 2);
        // The long-click listener is called directly with position 1 and id 1, which is the second
        // number row.
        numbers.getOnItemLongClickListener().onItemLongClick(numbers, row(numbers, 1), 1, 1);
        // Confirms the delete in the sure-or-cancel dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
        waitUntil("number deleted", () -> numbers.getAdapter().getCount() == 1);
        // Deleting the number removes it from court 70001 and clears it from match 80002, which
        // had used it.
        assertEquals(1, find("courts", "courtId", "70001").getAsJsonArray("numbers").size());
        assertEquals("", find("matches", "id", "80002").get("courtNumberId").getAsString());
    }

    /**
     * Opens the court picker from the action button and taps the named court in group 1. It
     * dismisses the single-choice dialog if one opened, so no court number is picked, then
     * confirms. Finally it feeds the chooser's result back to the screen through the peeked
     * request intent.
     */
    private static void addCourt(AssociationCourtActivity screen, String name) {
        screen.findViewById(R.id.fl_action_container).performClick();
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        ChooseCourtActivity chooser = startNext(ChooseCourtActivity.class);
        ExpandableListView list = chooser.findViewById(R.id.lv_data);
        waitUntil("court picker", () -> list.getExpandableListAdapter().getGroupCount() == 2);
        ChooseCourtActivityTest.clickCourt(list, 1, name);
        if (ShadowDialog.getLatestDialog() instanceof DialogSingleChoose) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        chooser.findViewById(R.id.fl_action_container).performClick();
        shadowOf(screen).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /**
     * A bare Activity plays the web page's host. The goCourtManage event for association 50001
     * starts the screen, and waiting for 3 courts ensures the seed listing has arrived.
     */
    static AssociationCourtActivity openCourtManage() throws Exception {
        Activity h5 = Robolectric.buildActivity(Activity.class).setup().get();
        WebUtils.getInstance().onEvent(h5, new JSONObject().put("type", "goCourtManage").put("associationId", "50001"));
        AssociationCourtActivity screen = startNext(AssociationCourtActivity.class);
        ListView courts = screen.findViewById(R.id.lv_data);
        waitUntil("courts", () -> courts.getAdapter().getCount() == 3);
        return screen;
    }

    static View row(ListView list, int position) {
        // populateItems lays out the rows so getChildAt can find them; subtracting the first
        // visible position turns an adapter position into a child index.
        shadowOf(list).populateItems();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Searches one top-level array of the server's data in order and returns the first object
     * whose field, as a string, equals value, or null when none does.
     */
    static JsonObject find(String list, String key, String value) {
        for (JsonElement e : BackendServer.data().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
