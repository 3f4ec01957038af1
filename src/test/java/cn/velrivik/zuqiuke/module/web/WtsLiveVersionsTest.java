/*
 * Starts WtsLiveActivity2 and WtsLiveActivity3 directly through Robolectric, using the intent that
 * WtsLiveActivityTest.liveIntent builds, and drives them with the page's JSON events through
 * onEvent. Helpers from WtsLiveActivityTest set up the session and network, read the server's live
 * records and let pending work settle. JsCalls, installed as a shadow by the class's Config, logs
 * the javascript: URLs each screen loads. The tests then wait for counts of livePushStatus calls
 * in that log. Each push test runs in the same order: log in, grant camera and audio permission,
 * build the screen, wait for the one live record, settle, and only then send events.
 */
package cn.velrivik.zuqiuke.module.web;

import android.Manifest;
import android.app.Activity;

import cn.velrivik.zuqiuke.AppTestBase;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;

import com.google.gson.JsonObject;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static cn.velrivik.zuqiuke.module.web.WtsLiveActivityTest.liveIntent;
import static cn.velrivik.zuqiuke.module.web.WtsLiveActivityTest.lives;
import static cn.velrivik.zuqiuke.module.web.WtsLiveActivityTest.login;
import static cn.velrivik.zuqiuke.module.web.WtsLiveActivityTest.onWifi;
import static cn.velrivik.zuqiuke.module.web.WtsLiveActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** the other Qiniu versions, opened with the extras goMatchLive gives (nothing in the app starts them). */
@Config(shadows = WtsLiveActivityTest.JsCalls.class)
public class WtsLiveVersionsTest extends AppTestBase {

    /**
     * One event string is reused as a toggle, and each send is judged by which livePushStatus
     * count grows next.
     */
    private static final String PLAY = "{\"type\":\"playLive\"}";

    @Test
    public void wtsLive2PushesPausesAndRecordsTheFinish() throws Exception {
        login();
        onWifi();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        WtsLiveActivity2 live = Robolectric.buildActivity(WtsLiveActivity2.class, liveIntent(WtsLiveActivity2.class)).setup().get();
        WtsLiveActivityTest.JsCalls js = WtsLiveActivityTest.JsCalls.of(live);
        // lives() holds the server's live records; a size of one means this screen's live exists,
        // and later checks read index 0.
        waitUntil("live created", () -> lives().size() == 1);
        settle();
        live.onEvent(PLAY);
        waitUntil("streaming", () -> js.count("javascript:livePushStatus(12)") == 1);
        // The JsCalls counts add up over the whole log, so the resume on the third playLive shows
        // as the livePushStatus(12) count reaching 2.
        live.onEvent(PLAY);
        waitUntil("paused", () -> js.count("javascript:livePushStatus(4)") == 1);
        live.onEvent(PLAY);
        waitUntil("resumed", () -> js.count("javascript:livePushStatus(12)") == 2);
        live.onEvent("{\"type\":\"closeLive\"}");
        // closeLive is confirmed on the server: the record's status must become the string "2",
        // and then both startTime and endTime must be non-empty.
        waitUntil("finish recorded", () -> "2".equals(lives().get(0).getAsJsonObject().get("status").getAsString()));
        JsonObject finished = lives().get(0).getAsJsonObject();
        assertFalse(finished.get("startTime").getAsString().isEmpty());
        assertFalse(finished.get("endTime").getAsString().isEmpty());
        // Closing also leaves a refreshData event in the saveH5Data preference.
        assertEquals("{\"type\":\"refreshData\"}", PreferenceUtils.getString("saveH5Data"));
        waitUntil("closed", live::isFinishing);
    }

    /** First launch: the camera opens once the permissions are granted; a level set before play pushes nothing. */
    @Test
    public void wtsLive2OpensTheCameraAfterThePermissionPromptAndPushesOnlyOnPlay() throws Exception {
        login();
        onWifi();
        WtsLiveActivity2 live = Robolectric.buildActivity(WtsLiveActivity2.class, liveIntent(WtsLiveActivity2.class)).setup().get();
        // Nothing is granted before setup, so the screen asks for permissions with request code
        // 400; Robolectric shows no prompt, so the test grants them in the shadow and replays the
        // result by hand.
        assertEquals(400, shadowOf(live).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The two zeros are PackageManager.PERMISSION_GRANTED for camera and audio.
        live.onRequestPermissionsResult(400, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new int[]{0, 0});
        WtsLiveActivityTest.JsCalls js = WtsLiveActivityTest.JsCalls.of(live);
        waitUntil("live created", () -> lives().size() == 1);
        settle();
        // The streaming manager is read by reflection from the field mMediaStreamingManager, and
        // isZoomSupported returning true is taken as the sign that the camera is open.
        MediaStreamingManager camera = ReflectionHelpers.getField(live, "mMediaStreamingManager");
        assertTrue("camera open", camera.isZoomSupported());

        // A definitionLevel event before any play must not start a push: 30 idles of 50 give about
        // 1.5 s for a stray livePushStatus(12) to appear, and the count must stay 0.
        live.onEvent("{\"type\":\"definitionLevel\",\"level\":\"1\"}");
        for (int i = 0; i < 30; i++) {
            idle(50);
        }
        assertEquals(0, js.count("javascript:livePushStatus(12)"));
        live.onEvent(PLAY);
        waitUntil("streaming", () -> js.count("javascript:livePushStatus(12)") == 1);
    }

    @Test
    public void aRefusedLiveIsReportedAndClosesTheScreen() throws Exception {
        login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Both screens run in one loop with relid 89999 as the extra; each must show the toast
        // 比赛不存在 and finish. The latest toast is checked on each pass, so each screen must show its
        // own.
        for (Class<? extends Activity> screen : Arrays.asList(WtsLiveActivity2.class, WtsLiveActivity3.class)) {
            Activity live = Robolectric.buildActivity(screen, liveIntent(screen, "relid", "89999")).setup().get();
            waitUntil(screen.getSimpleName() + " closed", live::isFinishing);
            assertEquals("比赛不存在", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void wtsLive3PushesChangesLevelAndCloses() throws Exception {
        login();
        onWifi();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        WtsLiveActivity3 live = Robolectric.buildActivity(WtsLiveActivity3.class, liveIntent(WtsLiveActivity3.class)).setup().get();
        WtsLiveActivityTest.JsCalls js = WtsLiveActivityTest.JsCalls.of(live);
        waitUntil("live created", () -> lives().size() == 1);
        settle();
        live.onEvent(PLAY);
        waitUntil("streaming", () -> js.count("javascript:livePushStatus(12)") == 1);
        // Level 3 changes the level mid-stream: the 720p toast and a second livePushStatus(12)
        // show that the push restarted.
        live.onEvent("{\"type\":\"definitionLevel\",\"level\":\"3\"}");
        waitUntil("level toast", () -> ShadowToast.showedToast("成功切换至720p"));
        waitUntil("restarted", () -> js.count("javascript:livePushStatus(12)") == 2);
        // After the restart, playLive pauses, so the pause count reaches 1.
        live.onEvent(PLAY);
        waitUntil("paused", () -> js.count("javascript:livePushStatus(4)") == 1);
        live.onEvent("{\"type\":\"closeLive\"}");
        waitUntil("closed", live::isFinishing);
        // Closing WtsLiveActivity3 must report livePushStatus(2) exactly once.
        assertEquals(1, js.count("javascript:livePushStatus(2)"));
    }
}
