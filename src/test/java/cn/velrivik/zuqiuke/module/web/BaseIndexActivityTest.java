/*
 * Drives the home activity under Robolectric, reaching each tab's WebView through the pager's
 * FragmentListPagerAdapter. openHome stores a uid and token, builds BaseIndexActivity, and waits
 * until the fourth tab has a view, which every test needs before it touches a tab. A test that
 * needs a different nav configuration edits the BackendServer data before calling openHome. Taps
 * are sent as touch-down and touch-up events. The back-key test sleeps on the real clock, because
 * the exit window is measured in wall time.
 */
package cn.velrivik.zuqiuke.module.web;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.velrivik.zuqiuke.AppTestBase;
import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.commonview.CommonTopBar;
import cn.velrivik.zuqiuke.module.me.activity.SelectProvinceActivity;
import cn.velrivik.zuqiuke.module.me.adapter.FragmentListPagerAdapter;
import cn.velrivik.zuqiuke.stubs.server.BackendServer;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BaseIndexActivityTest extends AppTestBase {

    /**
     * Set by openHome; each test opens its own activity, so nothing carries over between tests.
     */
    private BaseIndexActivity home;
    private ViewPager pager;

    /** four nav entries give four tabs with the session in their URLs; a network change reaches each tab; tab switch; double tap reloads. */
    @Test
    public void oneTabPerNavEntryWithTheSessionInItsUrl() {
        openHome();
        FragmentListPagerAdapter tabs = (FragmentListPagerAdapter) pager.getAdapter();
        assertEquals(4, tabs.getCount());
        assertEquals(View.GONE, home.findViewById(R.id.title_bar).getVisibility());

        // no page has finished loading (nothing serves the H5 pages): the network change makes each tab load its URL again
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling lets the connectivity broadcast reach every tab before their last loaded URLs are
        // read.
        idle(50);
        String[] pages = {"Home?", "GameList?", "TeamList?", "Mine?"};
        for (int i = 0; i < pages.length; i++) {
            // Each expected URL is SHARE_URL, then the tab page, then the uid and token stored by
            // openHome, then appBaseIndex=1. For tab 0 this gives SHARE_URL +
            // "Home?uid=10001&token=seedtoken10001&appBaseIndex=1".
            assertEquals(UrlConstant.SHARE_URL + pages[i] + "uid=10001&token=seedtoken10001&appBaseIndex=1",
                    shadowOf(webViewOf(tabs.getItem(i))).getLastLoadedUrl());
        }

        // nav3 is the third nav entry, so the pager moves to index 2 and that tab's bar shows its
        // own title.
        tap(home.findViewById(R.id.nav3));
        assertEquals(2, pager.getCurrentItem());
        assertEquals("球队", ((TextView) tabs.getItem(2).getView().findViewById(R.id.bar_title)).getText().toString());

        WebView page = webViewOf(tabs.getItem(2));
        // Marking the tab's page as finished lets the second tap on the tab that is already
        // selected count as a reload; the first tap only switched tabs.
        shadowOf(page).getWebViewClient().onPageFinished(page, UrlConstant.SHARE_URL + "TeamList?");
        tap(home.findViewById(R.id.nav3));
        assertEquals(1, shadowOf(page).getReloadInvocations());
    }

    /** With the top bar shown, its left button opens the area picker. */
    @Test
    public void topBarOpensTheAreaPicker() {
        // The nav object is changed in the backend data and stored again before openHome, so the
        // activity reads showTopBar as "1" and shows the bar.
        JsonObject nav = BackendServer.data().getAsJsonObject("nav");
        nav.addProperty("showTopBar", "1");
        BackendServer.put("nav", nav.toString());
        openHome();
        CommonTopBar bar = home.findViewById(R.id.title_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.getBackView().performClick();
        // The bar's left button must start SelectProvinceActivity as the next activity.
        startNext(SelectProvinceActivity.class);
    }

    @Test
    public void backReturnsToTheFirstTabThenExitsOnASecondPressWithinTwoSeconds() {
        openHome();
        tap(home.findViewById(R.id.nav4));
        assertEquals(3, pager.getCurrentItem());

        // From any tab other than the first, one back press only returns to tab 0 and leaves the
        // activity open.
        home.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(home.isFinishing());

        // On tab 0 the first press shows the exit toast and opens the two-second window.
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Sleeping 2.1 s outlasts the window, so the next press only starts a new one.
        pause(2100);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // This press comes within two seconds of the previous one, so it finishes the activity.
        idle(1000);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    private void openHome() {
        PreferenceUtils.setUid("10001");
        PreferenceUtils.putString("token", "seedtoken10001");
        home = Robolectric.buildActivity(BaseIndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseIndexActivity.class)).setup().get();
        pager = home.findViewById(R.id.vp_content);
        // The wait ends only when the adapter's item 3 has a view, so webViewOf can reach every
        // tab's WebView.
        waitUntil("the tabs", () -> pager.getAdapter() != null && ((FragmentListPagerAdapter) pager.getAdapter()).getItem(3).getView() != null);
    }

    /** The exit rule reads the wall clock. */
    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt is turned into a test failure rather than being swallowed.
            throw new AssertionError(e);
        }
    }

    private static WebView webViewOf(Fragment tab) {
        // The tab's WebView is the first child of its container_webview group.
        return (WebView) ((ViewGroup) tab.getView().findViewById(R.id.container_webview)).getChildAt(0);
    }

    private static void tap(View v) {
        // A down event and then an up event at (0,0) send the tap through the view's touch
        // handling rather than calling performClick.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
