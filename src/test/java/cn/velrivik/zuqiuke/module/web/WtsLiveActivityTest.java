/*
 * Tests the live-streaming screen. goMatchLive in a WebViewActivity asks for camera and microphone
 * with code 501 and then starts WtsLiveActivity. That activity registers itself as the page's
 * eventListener, creates the live on the backend unless it was given a push URL, and reports push
 * state back into its page through javascript: calls. The JsCalls shadow records those calls in a
 * CopyOnWriteArrayList, which lets tests poll them with waitUntil while new loads are added. The
 * helpers log in, make a connected Wi-Fi the active network, build the launch extras and let HTTP
 * replies arrive; openLive combines them with granted permissions.
 */
package cn.velrivik.zuqiuke.module.web;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.velrivik.zuqiuke.AppTestBase;
import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.stubs.server.BackendServer;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** the H5 event goMatchLive opens WtsLiveActivity, which creates the live and pushes it through the Qiniu stand-in. */
@Config(shadows = WtsLiveActivityTest.JsCalls.class)
public class WtsLiveActivityTest extends AppTestBase {

    /** A WebView that keeps every URL (and javascript: call) it is given. */
    @Implements(WebView.class)
    public static class JsCalls extends ShadowWebView {
        /**
         * Every loaded URL and javascript: call, oldest first; it can be read while loads are
         * still being added.
         */
        public final List<String> urls = new CopyOnWriteArrayList<>();

        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            urls.add(url);
            super.loadUrl(url, headers);
        }

        /** The calls made into the live page (the WebView in con_web_page). */
        public static JsCalls of(Activity live) {
            // The live page's WebView is the first child of con_web_page; extracting its shadow
            // returns this class, which the @Config installs.
            return Shadow.extract(((ViewGroup) live.findViewById(R.id.con_web_page)).getChildAt(0));
        }

        public long count(String call) {
            // Counts exact matches, so a status sent again after a restart raises the count
            // instead of being seen only once.
            return urls.stream().filter(call::equals).count();
        }
    }

    public static void login() {
        // Stores the uid under the "uid" key directly, together with the token.
        PreferenceUtils.putString("uid", "10001");
        PreferenceUtils.putString("token", "seedtoken10001");
    }

    /** Makes a connected Wi-Fi the active network, so going live asks nothing about data costs. */
    public static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A CONNECTED network of TYPE_WIFI becomes the active network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Lets the app's pending HTTP replies arrive. */
    public static void settle() {
        // Fifteen idles of 50 ms each, 750 ms in all.
        for (int i = 0; i < 15; i++) {
            idle(50);
        }
    }

    public static JsonArray lives() {
        return BackendServer.data().getAsJsonArray("lives");
    }

    /** The extras WebUtils.goLive gives a live of match 80007 (extra pairs may be added or replaced). */
    public static Intent liveIntent(Class<? extends Activity> cls, String... more) {
        // With livePushUrl and liveItemId empty, the activity creates the live on the server;
        // tests that pass both see no live created.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("liveName", "周末联赛直播")
                .putExtra("livePushUrl", "").putExtra("liveItemId", "").putExtra("targetId", "30001")
                .putExtra("targetType", "2").putExtra("liveType", "1").putExtra("relid", "80007")
                .putExtra("shareTitle", "来看直播").putExtra("shareUrl", UrlConstant.SHARE_URL + "LiveShare");
        // Extra arguments are name and value pairs, and a name that is already set is replaced. An
        // odd count makes more[k + 1] throw on the last name.
        for (int k = 0; k < more.length; k += 2) {
            i.putExtra(more[k], more[k + 1]);
        }
        return i;
    }

    private static WtsLiveActivity openLive(String... more) {
        onWifi();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        return Robolectric.buildActivity(WtsLiveActivity.class, liveIntent(WtsLiveActivity.class, more)).setup().get();
    }

    private static String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns an empty string when there is no dialog or the latest one is dismissed, so loops
        // can compare titles without null checks.
        return d != null && d.isShowing() ? ((TextView) d.findViewById(R.id.txt_title)).getText().toString() : "";
    }

    @Test
    public void goMatchLiveCreatesPushesPausesAndCloses() throws Exception {
        login();
        onWifi();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, WebViewActivity.getIntent(
                RuntimeEnvironment.getApplication(), UrlConstant.SHARE_URL + "MatchDetail?", false, "")).setup().get();
        page.onEvent(new JSONObject().put("type", "goMatchLive").put("liveName", "周末联赛直播").put("targetId", "30001")
                .put("targetType", "2").put("liveType", "1").put("relid", "80007").toString());
        // goMatchLive first asks for camera and microphone with request code 501; after granting,
        // the replayed result starts the live screen.
        assertEquals(501, shadowOf(page).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        page.onRequestPermissionsResult(501, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new int[]{0, 0});
        WtsLiveActivity live = startNext(WtsLiveActivity.class);
        JsCalls js = JsCalls.of(live);
        // The live activity itself is the page's bridge object.
        assertSame(live, js.getJavascriptInterface("eventListener"));
        assertTrue(js.urls.get(0).startsWith(UrlConstant.SHARE_URL + "LiveHandlePage?uid=10001&token=seedtoken10001"));

        // Creating the live adds one entry to the backend's lives array, with the event's liveName
        // as liveTitle and its relid.
        waitUntil("live created", () -> lives().size() == 1);
        JsonObject created = lives().get(0).getAsJsonObject();
        assertEquals("周末联赛直播", created.get("liveTitle").getAsString());
        assertEquals("80007", created.get("relid").getAsString());
        settle();

        // Each playLive toggles the push. The first starts it (status 12 plus livePushData), the
        // next pauses it (status 4), and the one after that resumes it (status 12 again).
        live.onEvent("{\"type\":\"playLive\"}");
        waitUntil("streaming", () -> js.count("javascript:livePushStatus(12)") == 1
                && js.urls.stream().anyMatch(u -> u.startsWith("javascript:livePushData(")));
        // initLevelSetting gives 20 fps and a level-2 bitrate of 512000; choosing level 2 reports
        // the change, shows a toast and restarts the push.
        live.onEvent("{\"type\":\"initLevelSetting\",\"fps\":20,\"defaultLifeLevel\":4,\"level2Rate\":512000}");
        live.onEvent("{\"type\":\"definitionLevel\",\"level\":2}");
        waitUntil("level 2", () -> js.count("javascript:liveLevelChange(2)") == 1);
        assertTrue(ShadowToast.showedToast("成功切换至540p"));
        // The restart makes status 12 appear a second time.
        waitUntil("restarted at the page's rate", () -> js.count("javascript:livePushStatus(12)") == 2
                && js.urls.contains("javascript:livePushSpeed(564.0, 20, 43)"));   // (512000 + 64 * 1024) / 1024 kbps, 20 fps
        live.onEvent("{\"type\":\"playLive\"}");
        waitUntil("paused", () -> js.count("javascript:livePushStatus(4)") == 1);
        live.onEvent("{\"type\":\"playLive\"}");
        waitUntil("resumed", () -> js.count("javascript:livePushStatus(12)") == 3);
        assertTrue(js.urls.stream().anyMatch(u -> u.startsWith("javascript:liveNetSpeed(")));

        // clickFocus at (100, 50) shows the focus hint; callShare reports status 1 back to the
        // page.
        live.onEvent("{\"type\":\"clickFocus\",\"positionX\":\"100\",\"positionY\":\"50\"}");
        waitUntil("focus hint", () -> live.findViewById(R.id.focus_hint).getVisibility() == View.VISIBLE);
        live.onEvent("{\"type\":\"callShare\"}");
        waitUntil("shared", () -> js.count("javascript:appShareStatus(1)") == 1);
        live.onEvent("{\"type\":\"reload\"}");
        waitUntil("reloaded", () -> js.getReloadInvocations() == 1);

        // closeLive reports status 2 exactly once and finishes the activity.
        live.onEvent("{\"type\":\"closeLive\"}");
        waitUntil("closed", live::isFinishing);
        assertEquals(1, js.count("javascript:livePushStatus(2)"));
    }

    @Test
    public void aRefusedLiveIsReportedAndCloses() throws Exception {
        login();
        WtsLiveActivity live = openLive("relid", "89999");   // no such match: the server refuses the live
        waitUntil("closed", live::isFinishing);
        assertEquals("比赛不存在", ShadowToast.getTextOfLatestToast());
        // A refused live leaves the backend's lives array empty.
        assertEquals(0, lives().size());
    }

    @Test
    public void wifiOffAsksFirstAndAGivenPushUrlIsUsedAsIs() throws Exception {
        login();
        ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // A supplied item id and push URL are used as they are, so no live is created, as the
        // final count of 0 shows.
        WtsLiveActivity live = openLive("liveItemId", "900", "livePushUrl", "rtmp://127.0.0.1/live/900");
        JsCalls js = JsCalls.of(live);
        live.onEvent("{\"type\":\"playLive\"}");
        settle();
        assertEquals("网络提醒", dialogTitle());
        assertEquals(0, js.count("javascript:livePushStatus(12)"));
        // btn_left accepts the warning, and the push starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        waitUntil("streaming", () -> js.count("javascript:livePushStatus(12)") == 1);
        assertEquals(0, lives().size());
    }

    @Test
    public void aSlowNetworkOffersALowerLevel() throws Exception {
        login();
        WtsLiveActivity live = openLive("liveItemId", "900", "livePushUrl", "rtmp://127.0.0.1/live/900");
        JsCalls js = JsCalls.of(live);
        live.onEvent("{\"type\":\"playLive\"}");
        waitUntil("streaming", () -> js.count("javascript:livePushStatus(12)") == 1);
        // At most 40 idles of 500 ms bound the wait for the weak-signal dialog.
        for (int i = 0; i < 40 && !dialogTitle().equals("网络信号差"); i++) {
            idle(500);   // the speed check runs every 2 s; five slow checks in a row raise the dialog
        }
        assertEquals("网络信号差", dialogTitle());
        // Accepting the offer switches to level 3, and the change is reported to the page.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        waitUntil("level 3", () -> js.count("javascript:liveLevelChange(3)") == 1);
    }

    @Test
    public void aLostNetworkStopsTheLive() throws Exception {
        login();
        WtsLiveActivity live = openLive("liveItemId", "900", "livePushUrl", "rtmp://127.0.0.1/live/900");
        JsCalls js = JsCalls.of(live);
        live.onEvent("{\"type\":\"playLive\"}");
        waitUntil("streaming", () -> js.count("javascript:livePushStatus(12)") == 1);
        ConnectivityManager cm = (ConnectivityManager) live.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the interruption dialog appears and the live stays open until
        // its button is pressed; pressing it reports status 2 and finishes the activity.
        shadowOf(cm).setActiveNetworkInfo(null);
        waitUntil("network dialog", () -> dialogTitle().equals("网络中断"));
        assertFalse(live.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        waitUntil("closed", live::isFinishing);
        assertEquals(1, js.count("javascript:livePushStatus(2)"));
    }
}
