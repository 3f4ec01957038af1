/*
 * Drives the area picker under Robolectric in two ways. One test walks it from the court picker
 * through province, city and district list screens and hands each finished screen's result up by
 * hand. The other taps a popular-city cell with real touch events. Every screen started for a
 * result is paired with its caller's request code on a stack, so results must be forwarded in the
 * reverse order the screens were started. Before each test, login stores a uid and token in
 * preferences.
 */
package cn.velrivik.zuqiuke.module.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velrivik.zuqiuke.AppTestBase;
import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.module.match.main.activity.ChooseCourtActivity;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayDeque;
import java.util.Deque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelectProvinceActivityTest extends AppTestBase {

    /**
     * Stack of request codes: startForResult pushes and forward pops, so the last screen started
     * is the first one forwarded. Three pushes (provinces, cities, districts) are popped as
     * districts, cities, provinces.
     */
    private final Deque<Integer> requestCodes = new ArrayDeque<>();

    @Before
    public void login() {
        // Runs before every test, so each screen starts with this uid and token in preferences.
        PreferenceUtils.putString("uid", "10001");
        PreferenceUtils.putString("token", "seedtoken10001");
    }

    /** the court picker's city → province → city → district; the district goes back with its path and filters the courts. */
    @Test
    public void districtPickedThroughTheLevelsFiltersTheCourts() {
        ChooseCourtActivity courts = openCourtPicker();
        // Clicking the title bar centre is what makes the court picker start the province screen
        // for a result, which startForResult then reads from its shadow.
        courts.findViewById(R.id.ll_center).performClick();
        SelectProvinceActivity provinces = startForResult(courts, SelectProvinceActivity.class);
        ListView provinceList = provinces.findViewById(R.id.lv_select_province);
        // The adapter is set after loading rather than in onCreate, so the test polls for it
        // before counting the three provinces.
        waitUntil("provinces", () -> provinceList.getAdapter() != null);
        assertEquals(3, provinceList.getAdapter().getCount());

        pick(provinceList, "广东省");
        SelectCityActivity cities = startForResult(provinces, SelectCityActivity.class);
        pick(cities.findViewById(R.id.lv_select_city), "深圳市");
        SelectCityActivity districts = startForResult(cities, SelectCityActivity.class);
        pick(districts.findViewById(R.id.lv_select_city), "宝安区");

        // Only the district screen is checked for finishing: picking a leaf level ends the chain
        // there.
        assertTrue(districts.isFinishing());
        // Each forward pops the code pushed by the matching startForResult. Swapping these three
        // calls would deliver a result under the wrong request code.
        forward(districts, cities);
        forward(cities, provinces);
        forward(provinces, courts);
        // The result is read from the province screen itself, which only holds it after receiving
        // the city screen's result on the line above.
        Intent result = shadowOf(provinces).getResultIntent();
        // The id is the district's, while the name joins all three levels with single spaces.
        assertEquals("440306", result.getStringExtra("area_id"));
        assertEquals("广东省 深圳市 宝安区", result.getStringExtra("area_name"));

        ExpandableListView list = courts.findViewById(R.id.lv_data);
        // Group 1 drops from the 15 courts that openCourtPicker waits for to 12, which shows the
        // district filter was applied.
        waitUntil("courts of the district", () -> list.getExpandableListAdapter().getChildrenCount(1) == 12);
        assertEquals("广东省 深圳市 宝安区", ((TextView) courts.findViewById(R.id.txt_name)).getText().toString());
    }

    /** A tap on a popular city returns that city at once, under its bare name. */
    @Test
    public void popularCityTapReturnsTheCity() {
        // The plain activity is only the Context for the intent; the result is read from the
        // province screen's own shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SelectProvinceActivity provinces = Robolectric.buildActivity(SelectProvinceActivity.class,
                new Intent(caller, SelectProvinceActivity.class)).setup().get();
        GridView grid = provinces.findViewById(R.id.gv_select_province);
        // Waits for four laid-out child cells as well as the adapter, because tap needs a measured
        // view to find its centre.
        waitUntil("popular cities", () -> grid.getAdapter() != null && grid.getChildCount() == 4);
        View shenzhen = grid.getChildAt(0);
        // Touch events rather than performItemClick, so the grid's own touch-to-click handling is
        // what fires.
        tap(shenzhen);

        assertTrue(provinces.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(provinces).getResultCode());
        // A popular city returns its city-level id and its bare name, with no province in front as
        // in the district path.
        assertEquals("4403", shadowOf(provinces).getResultIntent().getStringExtra("area_id"));
        assertEquals("深圳市", shadowOf(provinces).getResultIntent().getStringExtra("area_name"));
    }

    /**
     * Builds the court picker with null and false arguments and waits until group 1 holds 15
     * courts, the unfiltered count the district test compares against.
     */
    private static ChooseCourtActivity openCourtPicker() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ChooseCourtActivity screen = Robolectric.buildActivity(ChooseCourtActivity.class,
                ChooseCourtActivity.getIntent(caller, null, null, false, false)).setup().get();
        ExpandableListView list = screen.findViewById(R.id.lv_data);
        waitUntil("courts", () -> list.getExpandableListAdapter().getChildrenCount(1) == 15);
        return screen;
    }

    /** Taps the row named name once the level has loaded. */
    private static void pick(ListView list, String name) {
        waitUntil(name, () -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // populateItems makes the shadow create child views, so getChildAt(i) returns a row
            // and not null.
            shadowOf(list).populateItems();
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_area_name)).getText().toString().equals(name)) {
                // Position and id are both passed as i. Only a row whose tv_area_name text equals
                // name exactly is clicked.
                list.performItemClick(row, i, i);
                return;
            }
        }
        // Reached when no row on this level carries the name, e.g. a city asked for on the
        // province level.
        throw new AssertionError("no area " + name);
    }

    /** Starts the screen the caller asked for, keeping the request code it used. */
    private <T extends Activity> T startForResult(Activity caller, Class<T> cls) {
        // Consumes the caller's next started-for-result intent, so each caller may be read once
        // per screen it starts. startNext then builds that screen.
        requestCodes.push(shadowOf(caller).getNextStartedActivityForResult().requestCode);
        return startNext(cls);
    }

    /** Hands the result of the last screen started for a result to its caller. */
    private void forward(Activity finished, Activity caller) {
        // Delivers the finished screen's result code and intent to the caller under the popped
        // request code.
        shadowOf(caller).callOnActivityResult(requestCodes.pop(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** A finger tap in the middle of a view, delivered as touch events. */
    private static void tap(View v) {
        // The down and up events share down time t, and up comes 50 ms later, so the pair reads as
        // a tap and not a long press. Coordinates are view-local, so half the width and height hit
        // the centre.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the click that the view posts on touch-up run before the caller checks finishing.
        idle(100);
    }
}
