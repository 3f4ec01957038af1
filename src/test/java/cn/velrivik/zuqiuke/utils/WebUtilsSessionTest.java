/*
 * Opens the Mine page on a seeded session, sends session events to WebViewActivity.onEvent, and
 * then checks the stored preferences and the next started activity. After a logout the uid reads
 * "-1", the token and nickname read empty, and the page finishes. startNext then asserts that
 * LoginActivity is the next screen started.
 */
package cn.velrivik.zuqiuke.utils;

import cn.velrivik.zuqiuke.AppTestBase;
import cn.velrivik.zuqiuke.module.login.activity.LoginActivity;
import cn.velrivik.zuqiuke.module.web.UrlConstant;
import cn.velrivik.zuqiuke.module.web.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The page events that end or switch the session (WebViewActivity.onEvent → WebUtils.onEvent). */
public class WebUtilsSessionTest extends AppTestBase {

    @Before
    public void signedIn() {
        // Uid, token and nickname are all seeded, so each test can see which of them an event
        // clears.
        PreferenceUtils.setUid("10002");
        PreferenceUtils.putString("token", "seedtoken10002");
        PreferenceUtils.putString("nickName", "李强");
    }

    /** logout clears the stored session, closes the open screens and opens the login. */
    @Test
    public void logoutClearsTheSessionAndOpensLogin() throws Exception {
        WebViewActivity page = openPage();
        page.onEvent("{\"type\":\"logout\"}");

        // A cleared uid reads back as "-1", not as an empty string.
        assertEquals("-1", PreferenceUtils.getUid());
        assertEquals("", PreferenceUtils.getToken());
        assertEquals("", PreferenceUtils.getString("nickName"));
        assertTrue(page.isFinishing());
        startNext(LoginActivity.class);
    }

    /** After the merge page: only "combineToOtherAccount" logs out; "combineToThisAccount" just closes the page. */
    @Test
    public void combineResponseLogsOutOnlyForTheOtherAccount() throws Exception {
        WebViewActivity page = openPage();
        page.onEvent("{\"type\":\"combineResponse\",\"status\":\"combineToThisAccount\"}");
        assertTrue(page.isFinishing());
        // The token survives combineToThisAccount, and nextIntent is null because no screen was
        // started.
        assertEquals("seedtoken10002", PreferenceUtils.getToken());
        assertNull(nextIntent());

        // A fresh page is opened, because the first one is already finishing.
        WebViewActivity other = openPage();
        other.onEvent("{\"type\":\"combineResponse\",\"status\":\"combineToOtherAccount\"}");
        assertTrue(other.isFinishing());
        assertEquals("-1", PreferenceUtils.getUid());
        assertEquals("", PreferenceUtils.getToken());
        startNext(LoginActivity.class);
    }

    @Test
    public void goLoginAsksToLogIn() throws Exception {
        // goLogin toasts 请先登录 and then starts LoginActivity.
        openPage().onEvent("{\"type\":\"goLogin\"}");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        startNext(LoginActivity.class);
    }

    private static WebViewActivity openPage() {
        // The URL carries the same uid and token as the seeded session.
        String url = UrlConstant.SHARE_URL + "Mine?uid=10002&token=seedtoken10002";
        return Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.getIntent(RuntimeEnvironment.getApplication(), url, false, "")).setup().get();
    }
}
