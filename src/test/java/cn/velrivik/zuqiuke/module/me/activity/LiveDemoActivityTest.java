/*
 * Runs one full native match live session against the stub backend, started with the extras
 * liveIntent builds. The test covers creating the live, starting the push, adding a goal,
 * recording a highlight and turning it into a goal, renaming the title, copying the push address
 * and finishing. It then reopens the same live by its ids and checks the saved point list. Each
 * action changes the screen first, then shows up in the stub's live, match 80007 or splendids
 * records.
 */
package cn.velrivik.zuqiuke.module.me.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.velrivik.zuqiuke.AppTestBase;
import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.stubs.server.BackendServer;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static cn.velrivik.zuqiuke.module.web.WtsLiveActivityTest.liveIntent;
import static cn.velrivik.zuqiuke.module.web.WtsLiveActivityTest.lives;
import static cn.velrivik.zuqiuke.module.web.WtsLiveActivityTest.login;
import static cn.velrivik.zuqiuke.module.web.WtsLiveActivityTest.onWifi;
import static cn.velrivik.zuqiuke.module.web.WtsLiveActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** the native AliVC match live, opened with the extras goMatchLive gives (nothing in the app starts it). */
public class LiveDemoActivityTest extends AppTestBase {

    /**
     * Only one live is expected; the test checks at the end that reopening adds none.
     */
    private static JsonObject live() {
        return lives().get(0).getAsJsonObject();
    }

    /**
     * Looks up match 80007 each time it is called, so checks see the backend's current scores.
     */
    private static JsonObject match80007() {
        for (com.google.gson.JsonElement m : BackendServer.data().getAsJsonArray("matches")) {
            if ("80007".equals(m.getAsJsonObject().get("id").getAsString())) {
                return m.getAsJsonObject();
            }
        }
        throw new AssertionError("no match 80007");
    }

    private static JsonArray splendids() {
        return BackendServer.data().getAsJsonArray("splendids");
    }

    private static String field(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    @Test
    public void matchLiveScoresHighlightsAndFinishes() throws Exception {
        login();
        onWifi();
        // The push needs camera and audio and the screen writes to storage, so all four
        // permissions are granted before it is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        LiveDemoActivity screen = Robolectric.buildActivity(LiveDemoActivity.class, liveIntent(LiveDemoActivity.class)).setup().get();
        TextView num = screen.findViewById(R.id.txt_num);
        TextView score = screen.findViewById(R.id.txt_score);
        waitUntil("live created", () -> lives().size() == 1);
        // Opening the screen creates one live on the backend and shows one viewer, "1人".
        waitUntil("viewer count", () -> "1人".equals(num.getText().toString()));
        settle();

        screen.findViewById(R.id.btn_play).performClick();
        // Pressing play moves the live's status to "1".
        waitUntil("live started", () -> "1".equals(field(live(), "status")));

        screen.findViewById(R.id.btn_add_ball).performClick();
        screen.findViewById(R.id.btn_choose_team_a).performClick();
        // A goal for team A updates the score on screen at once to 1:0. The backend then stores
        // scoreA 1 and one score entry for the live.
        assertEquals("1:0", score.getText().toString());
        waitUntil("goal saved", () -> "1".equals(field(match80007(), "scoreA")) && live().getAsJsonArray("scores").size() == 1);

        screen.findViewById(R.id.btn_add_wonderful).performClick();
        screen.findViewById(R.id.btn_choose_team_b).performClick();
        waitUntil("highlight added", () -> splendids().size() == 1);
        // A highlight for team B is stored with team_id 30002.
        assertEquals("30002", field(splendids().get(0).getAsJsonObject(), "team_id"));
        waitUntil("point shown", () -> screen.findViewById(R.id.container_point_list).getVisibility() == View.VISIBLE);
        // Switching the first point's type turns the highlight into a goal for B, so the score
        // becomes 1:1 and the backend stores type_id "1" and scoreB "1".
        screen.findViewById(R.id.first_point).findViewById(R.id.btn_switch_type).performClick();   // the highlight was a goal
        assertEquals("1:1", score.getText().toString());
        waitUntil("point edited", () -> "1".equals(field(splendids().get(0).getAsJsonObject(), "type_id"))
                && "1".equals(field(match80007(), "scoreB")));

        screen.findViewById(R.id.btn_setting).performClick();
        Dialog setting = ShadowDialog.getLatestDialog();
        ((TextView) setting.findViewById(R.id.et_live_title)).setText("决赛直播");
        setting.findViewById(R.id.btn_setting_sure).performClick();
        // The title typed in the settings dialog is saved to the live as liveTitle.
        waitUntil("title saved", () -> "决赛直播".equals(field(live(), "liveTitle")));

        screen.findViewById(R.id.btn_switch).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_path_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the live's push URL on the clipboard.
        assertEquals(field(live(), "pushUrl"), clipboard.getText().toString());

        screen.findViewById(R.id.btn_close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        // Confirming the close dialog sets the live's status to "2" and leaves a refreshData
        // message in saveH5Data for the web page.
        waitUntil("finish recorded", () -> "2".equals(field(live(), "status")));
        assertEquals("{\"type\":\"refreshData\"}", PreferenceUtils.getString("saveH5Data"));

        // Reopens with the existing live's item id, id and push URL, so the screen resumes that
        // live instead of creating one.
        LiveDemoActivity again = Robolectric.buildActivity(LiveDemoActivity.class, liveIntent(LiveDemoActivity.class,
                "liveItemId", field(live(), "live_id"), "liveId", field(live(), "liveId"),
                "livePushUrl", field(live(), "pushUrl"))).setup().get();
        waitUntil("point list", () -> again.findViewById(R.id.container_point_list).getVisibility() == View.VISIBLE);
        // The point list shows the single highlight, and the backend still has one live.
        assertEquals(1, ((ListView) again.findViewById(R.id.lv_point)).getAdapter().getCount());
        assertEquals(1, lives().size());
    }
}
