/*
 * Checks that a bridge event from a home-tab fragment's WebView reaches the fragment's handler.
 * After login, the first fragment's page sends goUrl, which must start WebViewActivity with the
 * URL plus the stored session. The same event, sent after the tab has started another site's page,
 * must start nothing.
 */
package cn.velrivik.zuqiuke.module.web;

import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import cn.velrivik.zuqiuke.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebViewFragmentTest extends PageHostTestBase {

    @Test
    public void anEventFromAHomeTabReachesWebUtils() {
        login();
        BaseIndexActivity home = Robolectric.buildActivity(BaseIndexActivity.class).setup().get();
        // The tab fragments are added after setup, so the test waits until the first one has a
        // view.
        waitUntil("home tabs", () -> !home.getSupportFragmentManager().getFragments().isEmpty()
                && home.getSupportFragmentManager().getFragments().get(0).getView() != null);
        Fragment tab = home.getSupportFragmentManager().getFragments().get(0);
        WebView web = (WebView) ((ViewGroup) tab.getView().findViewById(R.id.container_webview)).getChildAt(0);

        fromPage(web, "{\"type\":\"goUrl\",\"url\":\"" + UrlConstant.SHARE_URL + "team/home\"}");
        WebViewActivity next = startNext(WebViewActivity.class);
        // The given URL has no query, and the started page loads it followed by ?& and the stored
        // uid and token.
        assertTrue(loads(webViewOf(next)).get(0).startsWith(UrlConstant.SHARE_URL + "team/home?&uid=10001&token=seedtoken10001"));

        // a link to another site: that page gets no bridge
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://other.example/", null);
        // Because the current page is on another host, the event is dropped, and no activity is
        // started.
        fromPage(web, "{\"type\":\"goUrl\",\"url\":\"" + UrlConstant.SHARE_URL + "team/home\"}");
        assertNull(nextIntent());
    }
}
