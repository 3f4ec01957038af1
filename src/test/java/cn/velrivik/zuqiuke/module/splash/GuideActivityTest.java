package cn.velrivik.zuqiuke.module.splash;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import cn.velrivik.zuqiuke.AppTestBase;
import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.module.login.activity.LoginActivity;
import cn.velrivik.zuqiuke.module.web.BaseIndexActivity;
import cn.velrivik.zuqiuke.stubs.server.BackendServer;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GuideActivityTest extends AppTestBase {

    /** The server lists four guide pictures: four pages and four dots; the last page shows the jump button, which opens home for a user. */
    @Test
    public void serverPagesWithDotsThenJumpToHome() {
        PreferenceUtils.setUid("10001");
        PreferenceUtils.putString("token", "seedtoken10001");
        GuideActivity guide = openAtLastPage(4);
        guide.findViewById(R.id.btn_jump).performClick();
        startNext(BaseIndexActivity.class);
    }

    /** An empty list from the server: the three bundled pictures; without a user the jump button opens login. */
    @Test
    public void bundledPagesWhenTheListIsEmptyThenJumpToLogin() {
        BackendServer.put("guide", "{\"versionNumber\":\"2\",\"imageList\":[]}");
        GuideActivity guide = openAtLastPage(3);
        guide.findViewById(R.id.btn_jump).performClick();
        startNext(LoginActivity.class);
    }

    /** Offline, the list request fails: the three bundled pictures still lead on. */
    @Test
    public void bundledPagesWhenTheListCannotBeLoaded() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        openAtLastPage(3);
    }

    private static GuideActivity openAtLastPage(int pages) {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class)).setup().get();
        ViewPager pager = guide.findViewById(R.id.wb_guide);
        waitUntil("guide pages", () -> pager.getAdapter() != null);
        assertEquals(pages, pager.getAdapter().getCount());
        ViewGroup dots = guide.findViewById(R.id.container_ad_indicate);
        assertEquals(pages, dots.getChildCount());
        View jump = guide.findViewById(R.id.btn_jump);

        pager.setCurrentItem(pages - 1, false);
        idle(50);
        assertEquals(View.VISIBLE, jump.getVisibility());
        assertEquals(R.drawable.bg_round_rectangle_green_solid_300dp,
                shadowOf(dots.getChildAt(pages - 1).getBackground()).getCreatedFromResId());
        return guide;
    }
}
