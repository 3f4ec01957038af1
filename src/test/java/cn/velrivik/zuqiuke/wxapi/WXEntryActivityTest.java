/*
 * Starts WXEntryActivity the way WeChat would, with wx_request and wx_ext_info extras on an intent
 * whose component is resolved from the manifest. It then checks the reaction to each request. A
 * "get" request starts SplashActivity and finishes. A "show" request toasts its ext info. A "show"
 * request without ext info shows no toast, starts nothing and finishes.
 */
package cn.velrivik.zuqiuke.wxapi;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import cn.velrivik.zuqiuke.AppTestBase;
import cn.velrivik.zuqiuke.module.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class WXEntryActivityTest extends AppTestBase {

    /** The intent WeChat sends: the app's package + ".wxapi.WXEntryActivity", resolved through the manifest. */
    private static Intent fromWeChat(String request, String extInfo) throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        ComponentName entry = new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity");
        // getActivityInfo throws NameNotFoundException when the manifest has no such entry, so the
        // test fails before any launch.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(entry, PackageManager.GET_META_DATA);
        // WeChat runs as another app, so the activity must be exported for WeChat to start it.
        assertTrue("WeChat may start it", info.exported);
        return new Intent().setComponent(entry).putExtra("wx_request", request).putExtra("wx_ext_info", extInfo);
    }

    @Test
    public void weChatRequestsBringTheAppForwardOrShowTheMessage() throws Exception {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat("get", null)).setup().get();
        assertEquals(SplashActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(entry.isFinishing());

        // A second, fresh activity handles the show request, separate from the one already
        // finishing.
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat("show", "teamId=30001")).setup();
        assertEquals("teamId=30001", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShowRequestWithoutAppContentShowsNothing() throws Exception {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat("show", null)).setup().get();
        // A toast count of 0 shows that no toast appeared at all, not just a different one.
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(entry.isFinishing());
        assertNull(nextIntent());
    }
}
