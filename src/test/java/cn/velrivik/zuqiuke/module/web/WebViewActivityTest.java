/*
 * Exercises WebViewActivity as host of an H5 page. Each test opens the activity with an intent
 * from WebViewActivity.getIntent and gets its WebView through the base class. It then plays the
 * page's part, calling the WebViewClient and WebChromeClient callbacks or sending bridge events
 * with fromPage. Afterwards it checks the recorded loads, the bar views, dialogs, toasts, the
 * result code and the next started activity. The controller field keeps the ActivityController so
 * a test can pause and resume the activity. Picture saving and cache clearing touch real files
 * under MyApplication paths, and waitUntil polls for their asynchronous outcome.
 */
package cn.velrivik.zuqiuke.module.web;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.velrivik.zuqiuke.MyApplication;
import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.module.login.activity.LoginActivity;
import cn.velrivik.zuqiuke.module.view.DialogSureOrCancel;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebViewActivityTest extends PageHostTestBase {

    /**
     * A page under SHARE_URL; several tests compare loaded URLs and history entries against it.
     */
    static final String PAGE = UrlConstant.SHARE_URL + "team/home?teamId=30001";

    /**
     * Set by each open call so that a test can drive lifecycle steps later.
     */
    private ActivityController<WebViewActivity> controller;

    private WebViewActivity open(Intent intent) {
        controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        return controller.get();
    }

    private WebViewActivity open(String url) {
        return open(WebViewActivity.getIntent(RuntimeEnvironment.getApplication(), url, false, ""));
    }

    @Test
    public void loadsThePageWithProgressAndAnErrorPageToRetry() {
        WebViewActivity activity = open(PAGE);
        WebView web = webViewOf(activity);
        // The first recorded load is PAGE exactly.
        assertEquals(PAGE, loads(web).get(0));
        ProgressBar progress = activity.findViewById(R.id.progressBar);
        View errPage = activity.findViewById(R.id.err_page);

        // onPageStarted followed by progress 40 shows the progress bar at 40.
        shadowOf(web).getWebViewClient().onPageStarted(web, PAGE, null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());

        // A main-frame failure with code -2, the value of WebViewClient.ERROR_HOST_LOOKUP,
        // replaces the page with about:blank and shows the error view.
        shadowOf(web).getWebViewClient().onReceivedError(web, mainFrame(PAGE), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, errPage.getVisibility());

        // Tapping the error view loads PAGE again, and the next onPageStarted hides the view.
        errPage.performClick();
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageStarted(web, PAGE, null);
        assertEquals(View.GONE, errPage.getVisibility());
    }

    @Test
    public void pageEventsRestyleTheBarAndAnswerThePage() {
        // This longer getIntent form carries the JSON that the getDataFromClient event later hands
        // back to the page.
        Intent intent = WebViewActivity.getIntent(RuntimeEnvironment.getApplication(), PAGE, null, null, null, true,
                "{\"courtId\":\"70001\"}");
        WebViewActivity activity = open(intent);
        WebView web = webViewOf(activity);
        View bar = activity.findViewById(R.id.title_bar);

        // editTopBar sets the bar title from the event; setAppTopBarVisibility with "0" hides the
        // bar.
        fromPage(web, "{\"type\":\"editTopBar\",\"title\":\"球队主页\",\"topColor\":\"0xfff\"}");
        assertEquals("球队主页", ((TextView) activity.findViewById(R.id.bar_title)).getText().toString());
        fromPage(web, "{\"type\":\"setAppTopBarVisibility\",\"isVisible\":\"0\"}");
        assertEquals(View.GONE, bar.getVisibility());

        fromPage(web, "{\"type\":\"getDataFromClient\",\"contentType\":\"courtConveneInfo\"}");
        // The JSON from the intent is passed back unchanged as the argument of
        // javascript:sendDataToWeb; the list is printed as the failure message.
        assertTrue(loads(web).toString(), loaded(web, "javascript:sendDataToWeb({\"courtId\":\"70001\"})"));

        // courtCallStatus sets RESULT_OK, requestPermission asks with request code 402, and close
        // finishes the activity.
        fromPage(web, "{\"type\":\"courtCallStatus\"}");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        fromPage(web, "{\"type\":\"requestPermission\"}");
        assertEquals(402, shadowOf(activity).getLastRequestedPermission().requestCode);
        fromPage(web, "{\"type\":\"close\"}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void historyEventsAndReloadOnceTheLoadFinished() {
        WebViewActivity activity = open(PAGE);
        WebView web = webViewOf(activity);
        // Three history entries: PAGE, the players list, and one player, with the last as the
        // current entry.
        shadowOf(web).pushEntryToHistory(PAGE);
        shadowOf(web).pushEntryToHistory(UrlConstant.SHARE_URL + "team/players?teamId=30001");
        shadowOf(web).pushEntryToHistory(UrlConstant.SHARE_URL + "team/player?playerId=20002");

        // backToContent moves back to the entry whose URL contains team/players; backToFirst then
        // returns to PAGE.
        fromPage(web, "{\"type\":\"backToContent\",\"contentString\":\"team/players\"}");
        assertEquals(UrlConstant.SHARE_URL + "team/players?teamId=30001", web.getUrl());
        fromPage(web, "{\"type\":\"backToFirst\"}");
        assertEquals(PAGE, web.getUrl());

        // A reload event does nothing until onPageFinished has been called; after that it calls
        // reload once.
        fromPage(web, "{\"type\":\"reload\"}");
        assertEquals("ignored until the page has finished loading", 0, shadowOf(web).getReloadInvocations());
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
        fromPage(web, "{\"type\":\"reload\"}");
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // The bar is hidden first to show that setAppGoBack finishes the activity without
        // restoring the bar.
        fromPage(web, "{\"type\":\"setAppTopBarVisibility\",\"isVisible\":\"0\"}");
        fromPage(web, "{\"type\":\"setAppGoBack\"}");
        assertTrue(activity.isFinishing());
        assertEquals("the bar is left as the page set it", View.GONE, activity.findViewById(R.id.title_bar).getVisibility());
    }

    @Test
    public void savedH5DataIsHandedToThePageWhenItShowsAgain() {
        WebViewActivity activity = open(PAGE);
        WebView web = webViewOf(activity);
        // setNeedShowMessage arms the hand-over; saveH5Data stores a JSON string whose content is
        // {"type":"refreshData"}.
        fromPage(web, "{\"type\":\"setNeedShowMessage\"}");
        fromPage(web, "{\"type\":\"saveH5Data\",\"data\":\"{\\\"type\\\":\\\"refreshData\\\"}\"}");

        // Pausing and resuming is when the page shows again: the stored data goes to onWillShow
        // and the saveH5Data preference is emptied.
        controller.pause().resume();
        assertTrue(loads(web).toString(), loaded(web, "javascript:onWillShow({\"type\":\"refreshData\"})"));
        assertEquals("", PreferenceUtils.getString("saveH5Data", ""));
    }

    @Test
    public void backKeyAsksThePageAndGoesBackWhenThePageHasNoBackListener() {
        // This intent goes into getIntent and is started when the activity closes.
        Intent next = new Intent(RuntimeEnvironment.getApplication(), BaseIndexActivity.class);
        WebViewActivity activity = open(WebViewActivity.getIntent(RuntimeEnvironment.getApplication(), PAGE, null, null, next, true));
        WebView web = webViewOf(activity);

        // The back key is first offered to the page as javascript:backListener(), and the activity
        // stays open.
        activity.onBackPressed();
        assertEquals("javascript:backListener()", shadowOf(web).getLastLoadedUrl());
        assertFalse(activity.isFinishing());

        // A console error reporting that backListener is undefined means the page has no back
        // handler, so the activity finishes and starts the intent it was given.
        consoleError(web, "backListener");
        assertTrue(activity.isFinishing());
        assertEquals(BaseIndexActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void pageAnswersTheBackKeyOrRedirectsOrAsksToLogInAgain() {
        // Logging in supplies the uid and token that the redirect URL must end with.
        login();
        WebViewActivity activity = open(PAGE);
        WebView web = webViewOf(activity);

        activity.onBackPressed();
        // Event code 3 answers the back key: "1" keeps the activity open, and "2" loads a
        // trade-list URL that ends with the stored uid and token.
        fromPage(web, 3, "1");
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        fromPage(web, 3, "2");
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl()
                .startsWith("https://share.example/wap/trade-list.html?playerId="));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&uid=10001&token=seedtoken10001"));

        activity.onBackPressed();
        // Code 2 after a back press loads the given URL as it is, and the activity stays open.
        fromPage(web, 2, UrlConstant.SHARE_URL + "team/home?teamId=30002");
        assertEquals(UrlConstant.SHARE_URL + "team/home?teamId=30002", shadowOf(web).getLastLoadedUrl());
        assertFalse(activity.isFinishing());

        // Code 1 shows the re-login dialog, and its confirm button starts LoginActivity.
        fromPage(web, 1, "0");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_dialog_sure).performClick();
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    /** A link to another site loads in the page, but that site cannot call the app until the app's own page is back. */
    @Test
    public void anotherSitesPageCannotCallTheApp() {
        WebViewActivity activity = open(PAGE);
        WebView web = webViewOf(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Once a link to another host is accepted and that page starts, bridge events are dropped:
        // close does not finish, and code 1 shows no dialog.
        client.shouldOverrideUrlLoading(web, "https://other.example/");
        client.onPageStarted(web, "https://other.example/", null);
        fromPage(web, "{\"type\":\"close\"}");
        fromPage(web, 1, "0");
        assertFalse(activity.isFinishing());
        assertFalse("no re-login question", ShadowDialog.getLatestDialog() instanceof DialogSureOrCancel);

        // When the app's own page starts again, the same close event finishes the activity.
        client.onPageStarted(web, PAGE, null);
        fromPage(web, "{\"type\":\"close\"}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksThePageOpensAreRoutedByTheHost() {
        WebViewActivity activity = open(PAGE);
        WebView web = webViewOf(activity);
        String next = UrlConstant.SHARE_URL + "match/list?teamId=30001";

        // An in-app link returns true, and the host loads it itself, so it becomes the last loaded
        // URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next));
        assertEquals("an ordinary link is not taken by the Alipay interceptor", next, shadowOf(web).getLastLoadedUrl());

        // This payment page URL is loaded with a Referer header set to the share site's origin.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=1");
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        assertEquals("http://share.example", headers.get("Referer"));

        // A tel: link becomes an ACTION_DIAL intent with the same URI.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:075512345678");
        Intent dial = nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:075512345678"), dial.getData());
    }

    @Test
    public void savePictureDownloadsThePictureAndSavesAJpeg() throws Exception {
        // Both storage permissions are granted first, so savePicture asks for nothing before the
        // download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebViewActivity activity = open(PAGE);
        // Saved pictures go to a folder under MyApplication.sdCardRoot.
        File dir = new File(MyApplication.sdCardRoot + "/绿茵场");
        fromPage(webViewOf(activity), "{\"type\":\"savePicture\",\"imgUrl\":\"" + UrlConstant.HOST + "api/files/photo_96001.png\"}");

        // The download finishes asynchronously, so the test polls until a toast appears.
        waitUntil("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("图片保存成功，保存在\"内部存储/绿茵场/\"", ShadowToast.getTextOfLatestToast());
        // Only the first file's first two bytes are checked; FF D8 is the JPEG start-of-image
        // marker.
        byte[] head = Arrays.copyOf(Files.readAllBytes(dir.listFiles()[0].toPath()), 2);
        assertArrayEquals("a JPEG", new byte[]{(byte) 0xFF, (byte) 0xD8}, head);
    }

    @Test
    public void savePictureOfAMissingPictureSavesNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebViewActivity activity = open(PAGE);
        // For a file the backend does not serve, the network-error toast appears and the folder is
        // never created, so listFiles returns null.
        fromPage(webViewOf(activity), "{\"type\":\"savePicture\",\"imgUrl\":\"" + UrlConstant.HOST + "api/files/none.jpg\"}");

        waitUntil("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网路连接中断", ShadowToast.getTextOfLatestToast());
        assertNull(new File(MyApplication.sdCardRoot + "/绿茵场").listFiles());
    }

    @Test
    public void clearCacheAsksThenDeletesWithProgress() throws Exception {
        // Three small files in DIR_COVER give the cache something to count and delete.
        File cover = new File(MyApplication.DIR_COVER);
        for (int i = 0; i < 3; i++) {
            Files.write(new File(cover, "cover" + i + ".jpg").toPath(), new byte[]{1, 2, 3});
        }
        WebViewActivity activity = open(PAGE);
        fromPage(webViewOf(activity), "{\"type\":\"clearCache\"}");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("点击确定清除缓存", ((TextView) ask.findViewById(R.id.txt_dialog_msg)).getText().toString());

        // tap() clicks on the dialog window's thread; the dialog that shows progress then becomes
        // the latest one.
        tap(ask.findViewById(R.id.btn_dialog_sure));
        Dialog wait = ShadowDialog.getLatestDialog();
        // Deletion is asynchronous. The wait ends when the progress dialog is dismissed, and by
        // then its text reads 100% and the folder is empty.
        waitUntil("cache deleted", () -> !wait.isShowing());
        assertFalse(ask.isShowing());
        assertEquals("已处理100%", ((TextView) wait.findViewById(R.id.txt_updateProgress)).getText().toString());
        assertEquals(0, cover.listFiles().length);
    }

    @Test
    public void clearCacheWithAnEmptyCacheOnlySaysSo() {
        // With nothing cached, only a toast appears and no confirmation dialog is ever created.
        WebViewActivity activity = open(PAGE);
        fromPage(webViewOf(activity), "{\"type\":\"clearCache\"}");
        assertEquals("没有缓存哦！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Builds a main-frame GET request with no gesture, redirect or headers, which onReceivedError
     * receives as the page's own failed load.
     */
    static WebResourceRequest mainFrame(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return null;
            }
        };
    }
}
