/*
 * Follows a goScreenShot message from a match page in WebViewActivity into ScreenShotWebActivity.
 * The test checks the bar title and the session-signed URL the capture screen loads. It then
 * presses the left button to save the page as a picture in the gallery folder and the right button
 * to share it, which the stub backend records.
 */
package cn.velrivik.zuqiuke.module.match.main.activity;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.velrivik.zuqiuke.MyApplication;
import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.module.web.PageHostTestBase;
import cn.velrivik.zuqiuke.module.web.UrlConstant;
import cn.velrivik.zuqiuke.module.web.WebViewActivity;
import cn.velrivik.zuqiuke.stubs.server.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreenShotWebActivityTest extends PageHostTestBase {

    /**
     * The report URL already carries a query, so the screen adds the session fields to it with
     * "&".
     */
    private static final String SHOT = UrlConstant.SHARE_URL + "match/report?gameId=60001";

    @Test
    public void goScreenShotCapturesThePageToSaveAndShare() {
        login();
        // Saving writes to shared storage, so both storage permissions are granted before the page
        // sends its message.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = WebViewActivity.getIntent(RuntimeEnvironment.getApplication(), UrlConstant.SHARE_URL + "match/detail", false, "");
        WebView page = webViewOf(Robolectric.buildActivity(WebViewActivity.class, intent).setup().get());
        fromPage(page, "{\"type\":\"goScreenShot\",\"url\":\"" + SHOT + "\",\"title\":\"比赛战报\"}");

        ScreenShotWebActivity shot = startNext(ScreenShotWebActivity.class);
        assertEquals("比赛战报", ((TextView) shot.findViewById(R.id.bar_title)).getText().toString());
        WebView web = webViewOf(shot);
        // uid and token come from the session login() set up, added after gameId in that order.
        assertEquals(SHOT + "&uid=10001&token=seedtoken10001", shadowOf(web).getLastLoadedUrl());
        // Gives the web view a content height so the capture has a page to draw.
        setContentHeight(web, 1500);

        shot.findViewById(R.id.btn_left).performClick();
        assertEquals("保存成功，图片保存在相册-其他相册-绿茵场", ShadowToast.getTextOfLatestToast());
        // The picture lands in the 绿茵场 folder under the storage root. Exactly one file with data
        // must be there.
        File[] saved = new File(MyApplication.sdCardRoot + "/绿茵场").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);

        shot.findViewById(R.id.btn_right).performClick();
        // Sharing reports to the backend asynchronously; the stub records one entry under
        // "shares".
        waitUntil("share experience", () -> BackendServer.data().getAsJsonArray("shares").size() == 1);
    }
}
