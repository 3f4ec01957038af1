/*
 * Each test opens the team home page in WebViewActivity and sends it one page event with fromPage.
 * It then checks what followed: the next started screen and the first URL it loaded, an intent,
 * the clipboard, the result code or a toast. webViewOf, loads and startNext from PageHostTestBase
 * read the WebView's load history and the next started screen. In these tests, session parameters
 * are added only to the SHARE_URL address. The outside address gets only a trailing "?", and the
 * pay address goes through unchanged.
 */
package cn.velrivik.zuqiuke.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import cn.velrivik.zuqiuke.module.entities.HomepageModel;
import cn.velrivik.zuqiuke.module.entities.Role;
import cn.velrivik.zuqiuke.module.match.main.activity.ScreenShotWebActivity;
import cn.velrivik.zuqiuke.module.web.PageHostTestBase;
import cn.velrivik.zuqiuke.module.web.UrlConstant;
import cn.velrivik.zuqiuke.module.web.WebPayPinAnActivity;
import cn.velrivik.zuqiuke.module.web.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page events that WebViewActivity hands on to WebUtils.onEvent. */
public class WebUtilsTest extends PageHostTestBase {

    private static final String PAGE = UrlConstant.SHARE_URL + "team/home?teamId=30001";

    private WebViewActivity open() {
        Intent intent = WebViewActivity.getIntent(RuntimeEnvironment.getApplication(), PAGE, false, "");
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void goUrlOpensTheNextPageWithTheSession() {
        login();
        // The homepage model's id and role show up as targetId=30001 and targetType=2 in the next
        // URL.
        HomepageModel.getInstance().setId("30001");
        HomepageModel.getInstance().setRole(Role.Role_Team);
        WebView web = webViewOf(open());
        fromPage(web, "{\"type\":\"goUrl\",\"url\":\"" + UrlConstant.SHARE_URL + "team/finance\"}");

        WebViewActivity next = startNext(WebViewActivity.class);
        // The added query begins "?&": a "?" and then each parameter prefixed with "&", first uid
        // and token from login(), then the target id and type.
        assertEquals(UrlConstant.SHARE_URL + "team/finance?&uid=10001&token=seedtoken10001&targetId=30001&targetType=2",
                loads(webViewOf(next)).get(0));
    }

    /** Another site's address, from goUrl or goScreenShot, is opened without the user's uid and token. */
    @Test
    public void anotherSitesAddressGetsNoSession() {
        login();
        WebView web = webViewOf(open());
        fromPage(web, "{\"type\":\"goUrl\",\"url\":\"https://other.example/news\"}");
        String next = loads(webViewOf(startNext(WebViewActivity.class))).get(0);
        // The outside URL still gets a "?" appended, but no uid or token.
        assertTrue(next, next.startsWith("https://other.example/news?") && !next.contains("token=") && !next.contains("uid="));

        fromPage(web, "{\"type\":\"goScreenShot\",\"url\":\"https://other.example/report\",\"title\":\"战报\"}");
        Intent shot = nextIntent();
        assertEquals(ScreenShotWebActivity.class.getName(), shot.getComponent().getClassName());
        // goScreenShot opens ScreenShotWebActivity with the address in the url extra, again with
        // only "?" added.
        assertEquals("https://other.example/report?", shot.getStringExtra("url"));
    }

    @Test
    public void goUrlWithAPingAnPayUrlOpensThePayPageAsGiven() {
        login();
        WebView web = webViewOf(open());
        // The cashier address is routed to WebPayPinAnActivity and loaded exactly as sent, with no
        // "?" and no session.
        String pay = "https://www.pingan.com/ipay/cashier.html?orderNo=A1001";
        fromPage(web, "{\"type\":\"goUrl\",\"url\":\"" + pay + "\"}");

        WebPayPinAnActivity payPage = startNext(WebPayPinAnActivity.class);
        assertEquals(pay, loads(webViewOf(payPage)).get(0));
    }

    @Test
    public void pageUtilitiesCopyOpenCallAndClose() {
        WebViewActivity activity = open();
        WebView web = webViewOf(activity);
        // copyToPasteboard takes its text from the url field.
        fromPage(web, "{\"type\":\"copyToPasteboard\",\"url\":\"" + PAGE + "\"}");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(PAGE, clipboard.getText().toString());

        fromPage(web, "{\"type\":\"openUrlWithBrowser\",\"url\":\"" + PAGE + "\"}");
        Intent browser = nextIntent();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(PAGE), browser.getData());

        // callPhone builds a tel: URI for ACTION_DIAL, which opens the dialer with the number
        // without placing a call.
        fromPage(web, "{\"type\":\"callPhone\",\"phone\":\"13800000002\"}");
        Intent dial = nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:13800000002"), dial.getData());

        // setShouldRefresh sets the activity's result to RESULT_OK, and back then finishes it.
        fromPage(web, "{\"type\":\"setShouldRefresh\"}");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        fromPage(web, "{\"type\":\"back\"}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void callPhoneWithoutANumberOnlyWarns() {
        WebView web = webViewOf(open());
        // An empty phone number is rejected with a toast, and no dial intent is started.
        fromPage(web, "{\"type\":\"callPhone\",\"phone\":\"\"}");
        assertEquals("电话号码有误，请检查后再试", ShadowToast.getTextOfLatestToast());
        assertNull(nextIntent());
    }
}
