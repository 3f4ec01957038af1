/*
 * Checks the match picker that the court screen opens. It covers what confirm returns with nothing
 * checked and with a whole turn checked. It also checks how a game picked in ChooseGameActivity
 * reloads the list and stays chosen for later pickers. Each test logs in as seed user 10001 after
 * the base class reset, and open builds the picker from its getIntent for association 50001, court
 * 70002 and the court type.
 */
package cn.velrivik.zuqiuke.module.association.activity;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velrivik.zuqiuke.AppTestBase;
import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AssociationMatchListActivityTest extends AppTestBase {

    @Before
    public void login() {
        PreferenceUtils.putString("uid", "10001");
        PreferenceUtils.putString("token", "seedtoken10001");
    }

    /** 确定 with nothing checked gives no result; a turn tap checks every match of the turn. */
    @Test
    public void returnsOnlyCheckedMatches() {
        AssociationMatchListActivity empty = open();
        // With nothing checked, confirm finishes the picker with RESULT_CANCELED and no data.
        empty.findViewById(R.id.fl_action_container).performClick();
        assertTrue(empty.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());

        AssociationMatchListActivity picker = open();
        ExpandableListView list = picker.findViewById(R.id.lv_data);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)), 0); // 第一轮
        // Tapping a group header checks all of its children, so the result lists both first-turn
        // match ids in order.
        picker.findViewById(R.id.fl_action_container).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList("80001", "80002"), shadowOf(picker).getResultIntent().getStringArrayListExtra("data"));
    }

    /** A game chosen in ChooseGameActivity is listed, and the next picker starts on it. */
    @Test
    public void chosenGameIsListedAndKept() {
        AssociationMatchListActivity picker = open();
        picker.findViewById(R.id.container_game).performClick();
        // The request code is kept so the game result can be routed back through
        // callOnActivityResult.
        int requestCode = shadowOf(picker).getNextStartedActivityForResult().requestCode;
        ChooseGameActivity games = startNext(ChooseGameActivity.class);
        ListView gameList = games.findViewById(R.id.lv_data);
        assertEquals(2, gameList.getAdapter().getCount()); // the ended game (status 30) is left out
        // Taps adapter position 1, the second listed game.
        gameList.performItemClick(null, 1, 1);
        // Delivers the chooser's result to the picker by hand.
        shadowOf(picker).callOnActivityResult(requestCode, shadowOf(games).getResultCode(), shadowOf(games).getResultIntent());

        ExpandableListView list = picker.findViewById(R.id.lv_data);
        // The chosen game's matches replace the list, and they form a single turn.
        waitUntil("matches of the game", () -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("南山杯五人制邀请赛", ((TextView) picker.findViewById(R.id.txt_name)).getText().toString());
        // A newly opened picker shows the same game, so the choice outlives the activity that made
        // it.
        assertEquals("南山杯五人制邀请赛", ((TextView) open().findViewById(R.id.txt_name)).getText().toString());
    }

    /** The picker as the court screen opens it for 深圳湾体育公园球场: the first game's dated matches elsewhere. */
    private static AssociationMatchListActivity open() {
        // A bare activity supplies the context for getIntent.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AssociationMatchListActivity picker = Robolectric.buildActivity(AssociationMatchListActivity.class,
                AssociationMatchListActivity.getIntent(caller, "50001", "70002", AssociationCourtActivity.TYPE_COURT)).setup().get();
        ExpandableListView list = picker.findViewById(R.id.lv_data);
        // Waits for at least one group so callers always get loaded data.
        waitUntil("matches", () -> list.getExpandableListAdapter().getGroupCount() > 0);
        return picker;
    }
}
