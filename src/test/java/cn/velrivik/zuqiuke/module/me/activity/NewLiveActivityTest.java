/*
 * Drives the H5-controlled live screen through the same live as LiveDemoActivityTest, using the
 * shared helpers and the JsCalls shadow that records javascript URLs. Events are sent to onEvent
 * the way the page would send them. Each playLive toggles the push, and the test counts the
 * livePushStatus calls that come back. A closeLive event records the finish on the backend and
 * closes the screen.
 */
package cn.velrivik.zuqiuke.module.me.activity;

import android.Manifest;

import cn.velrivik.zuqiuke.AppTestBase;
import cn.velrivik.zuqiuke.module.web.WtsLiveActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static cn.velrivik.zuqiuke.module.web.WtsLiveActivityTest.liveIntent;
import static cn.velrivik.zuqiuke.module.web.WtsLiveActivityTest.lives;
import static cn.velrivik.zuqiuke.module.web.WtsLiveActivityTest.login;
import static cn.velrivik.zuqiuke.module.web.WtsLiveActivityTest.onWifi;
import static cn.velrivik.zuqiuke.module.web.WtsLiveActivityTest.settle;
import static org.robolectric.Shadows.shadowOf;

/** the H5-driven AliVC version, opened with the extras goMatchLive gives (nothing in the app starts it). */
@Config(shadows = WtsLiveActivityTest.JsCalls.class)
public class NewLiveActivityTest extends AppTestBase {

    /**
     * The same event is sent three times; its effect depends on the current push state.
     */
    private static final String PLAY = "{\"type\":\"playLive\"}";

    @Test
    public void pushesPausesResumesAndRecordsTheFinish() throws Exception {
        login();
        onWifi();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        NewLiveActivity live = Robolectric.buildActivity(NewLiveActivity.class, liveIntent(NewLiveActivity.class)).setup().get();
        // Collects the javascript URLs the screen loads into its web view, so status reports can
        // be counted.
        WtsLiveActivityTest.JsCalls js = WtsLiveActivityTest.JsCalls.of(live);
        waitUntil("live created", () -> lives().size() == 1);
        settle();
        live.onEvent(PLAY);
        // The first playLive starts pushing: one livePushStatus(1) and at least one livePushData
        // call.
        waitUntil("pushing", () -> js.count("javascript:livePushStatus(1)") == 1
                && js.urls.stream().anyMatch(u -> u.startsWith("javascript:livePushData(")));
        live.onEvent(PLAY);
        // The second playLive pauses with status 2, and the third resumes with status 3. Each is
        // counted once, so a repeated report would fail.
        waitUntil("paused", () -> js.count("javascript:livePushStatus(2)") == 1);
        live.onEvent(PLAY);
        waitUntil("resumed", () -> js.count("javascript:livePushStatus(3)") == 1);
        live.onEvent("{\"type\":\"closeLive\"}");
        // Closing stores status "2" for the live before the screen finishes.
        waitUntil("finish recorded", () -> "2".equals(lives().get(0).getAsJsonObject().get("status").getAsString()));
        waitUntil("closed", live::isFinishing);
    }
}
