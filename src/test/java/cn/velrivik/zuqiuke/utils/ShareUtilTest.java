/*
 * Exercises sharing from a WebViewActivity page through PageHostTestBase helpers. fromPage feeds
 * in the page's JSON events, tap presses views, and loads and loaded read the URLs the WebView was
 * told to load. The share button appears after showShareButton, and pressing it asks the page for
 * its popup through javascript:showSharePopup(). The page's follow-up share is reported back as
 * appShareStatus. When the intent carries share arguments and showSharePopup fails in the console,
 * a share experience is recorded on BackendServer under "shares".
 */
package cn.velrivik.zuqiuke.utils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.module.web.PageHostTestBase;
import cn.velrivik.zuqiuke.module.web.UrlConstant;
import cn.velrivik.zuqiuke.module.web.WebViewActivity;
import cn.velrivik.zuqiuke.stubs.server.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing from an H5 page: the page's share events, the ShareUtil panels and the share experience. */
public class ShareUtilTest extends PageHostTestBase {

    private static final String PAGE = UrlConstant.SHARE_URL + "match/detail?gameId=60001";
    /**
     * The page's share content (URL, title and description) is held as a ready "content" member to
     * splice into event JSON.
     */
    private static final String CONTENT = "\"content\":{\"url\":\"" + PAGE + "\",\"title\":\"飞鹰 vs 雷霆\",\"desc\":\"周六下午\"}";

    private WebViewActivity open(Bundle shareArgs) {
        // Passing null leaves the intent without share arguments; a Bundle supplies title, url and
        // text.
        Intent intent = WebViewActivity.getIntent(RuntimeEnvironment.getApplication(), PAGE, shareArgs, null, null, true);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void shareButtonLetsThePageShareAndHearTheOutcome() {
        login();
        WebViewActivity activity = open(null);
        WebView web = webViewOf(activity);
        // show:1 makes fl_action_container visible, and that view is the share button.
        fromPage(web, "{\"type\":\"showShareButton\",\"show\":1}");
        View share = activity.findViewById(R.id.fl_action_container);
        assertEquals(View.VISIBLE, share.getVisibility());

        tap(share);
        assertTrue(loaded(web, "javascript:showSharePopup()"));
        // After the press, the page's getShareConfig carries out the share, and appShareStatus(1)
        // reports the outcome back to the page.
        fromPage(web, "{\"type\":\"getShareConfig\",\"shareType\":\"qq\"," + CONTENT + "}");
        waitUntil("share status", () -> loaded(web, "javascript:appShareStatus(1)"));
    }

    @Test
    public void nativePanelSharesThePageAndCountsTheShareExperienceOnce() {
        login();
        Bundle args = new Bundle();
        args.putString("title", "飞鹰 vs 雷霆");
        args.putString("url", PAGE);
        args.putString("text", "周六下午");
        WebViewActivity activity = open(args);
        WebView web = webViewOf(activity);
        fromPage(web, "{\"type\":\"showShareButton\",\"show\":1}");
        tap(activity.findViewById(R.id.fl_action_container));

        // A console error naming showSharePopup stands for the page failing to show its popup,
        // after which the share from the intent's arguments must be counted on the server.
        consoleError(web, "showSharePopup");
        waitUntil("share experience", () -> BackendServer.data().getAsJsonArray("shares").size() > 0);
        // The extra 500 gives a duplicate record time to land; the count must still be 1.
        idle(500);
        assertEquals(1, BackendServer.data().getAsJsonArray("shares").size());
    }

    @Test
    public void shareEventsFollowTheirRules() {
        WebViewActivity activity = open(null);
        WebView web = webViewOf(activity);
        // Without a prior press, getShareConfig must load nothing, so the number of loads before
        // and after is compared.
        int before = loads(web).size();
        fromPage(web, "{\"type\":\"getShareConfig\",\"shareType\":\"qq\"," + CONTENT + "}");
        assertEquals("no share was pressed", before, loads(web).size());

        // An empty shareType on callShare falls back to asking the page for its popup.
        fromPage(web, "{\"type\":\"callShare\",\"shareType\":\"\"}");
        assertEquals("javascript:showSharePopup()", shadowOf(web).getLastLoadedUrl());

        // An empty url toasts 分享配置有误 and never reports appShareStatus.
        fromPage(web, "{\"type\":\"callShare\",\"shareType\":\"wechat\",\"content\":{\"url\":\"\"}}");
        assertEquals("分享配置有误", ShadowToast.getTextOfLatestToast());
        assertFalse(loads(web).toString().contains("appShareStatus"));

        // otherMore goes through the system chooser; the wrapped intent's text is desc, a
        // full-width "。" and then the URL.
        fromPage(web, "{\"type\":\"callShare\",\"shareType\":\"otherMore\"," + CONTENT + "}");
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("周六下午。" + PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
