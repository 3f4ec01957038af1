/*
 * Exercises the account-binding screen opened from the web page's accountManage event. It covers
 * showing bindings and binding or unbinding third-party accounts through ShareSDK. It also covers
 * the merge flow when an account already belongs to another user, and the refusal to drop the last
 * binding. Results are checked both on screen and in the backend server's users array through
 * user. The class-level Config swaps in LoggingWebView so the merge test can read which URLs the
 * page's WebView was given.
 */
package cn.velrivik.zuqiuke.module.discover.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.velrivik.zuqiuke.AppTestBase;
import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.module.login.activity.LoginActivity;
import cn.velrivik.zuqiuke.module.login.http.LoginHttpManager;
import cn.velrivik.zuqiuke.module.view.DialogSureOrCancel;
import cn.velrivik.zuqiuke.module.view.LoadingDialog;
import cn.velrivik.zuqiuke.module.web.UrlConstant;
import cn.velrivik.zuqiuke.module.web.WebViewActivity;
import cn.velrivik.zuqiuke.stubs.server.BackendServer;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = DSAccountManagerActivityTest.LoggingWebView.class)
public class DSAccountManagerActivityTest extends AppTestBase {

    /** A WebView that keeps every URL and script it was given. */
    @Implements(WebView.class)
    public static class LoggingWebView extends ShadowWebView {
        /**
         * URLs in call order, read through Shadow.extract on the page's WebView.
         */
        final List<String> loads = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            // Records the URL, then delegates so the base shadow's own handling still runs.
            loads.add(url);
            super.loadUrl(url, headers);
        }
    }

    /**
     * Looks up a seed or newly created user by uid and fails the test at once when none exists.
     */
    private static JsonObject user(String uid) {
        for (JsonElement e : BackendServer.data().getAsJsonArray("users")) {
            if (uid.equals(e.getAsJsonObject().get("uid").getAsString())) return e.getAsJsonObject();
        }
        throw new AssertionError("no user " + uid);
    }

    /** Logged in as the seed user uid, the page sends accountManage; the screen opens and shows the bindings it loaded. */
    private static DSAccountManagerActivity open(String uid) throws Exception {
        // Seed tokens are seedtoken followed by the uid, for example seedtoken10002.
        return open(uid, "seedtoken" + uid);
    }

    /**
     * The uid and token are stored before the page event, so the screen it opens runs as that
     * user.
     */
    private static DSAccountManagerActivity open(String uid, String token) throws Exception {
        PreferenceUtils.setUid(uid);
        PreferenceUtils.putString("token", token);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.getIntent(RuntimeEnvironment.getApplication(), UrlConstant.SHARE_URL + "mine", false, null)).setup().get();
        // The screen is started from this event like any other activity and is then taken with
        // startNext.
        page.onEvent("{\"type\":\"accountManage\"}");
        DSAccountManagerActivity screen = startNext(DSAccountManagerActivity.class);
        // The weibo status view gets a tag only once the binding info has been applied, so the tag
        // serves as the load signal.
        waitUntil("binding info", () -> screen.findViewById(R.id.bind_weibo_status).getTag() != null);
        return screen;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void sure(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the newest dialog is a showing DialogSureOrCancel with exactly this
        // message, and then confirms it.
        assertTrue(dialog instanceof DialogSureOrCancel && dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(R.id.txt_dialog_msg)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_sure).performClick();
    }

    /** the bindings are shown; Weibo is bound through the ShareSDK stand-in, QQ unbound; the phone and password rows open their pages. */
    @Test
    public void bindAndUnbindChangeTheServersBindings() throws Exception {
        DSAccountManagerActivity screen = open("10002");
        // Seed user 10002 has a phone and only QQ bound; a bound row reads as the unbind hint
        // followed by 已绑定.
        assertEquals("13800000002", text(screen, R.id.tv_current_number));
        assertEquals("未绑定", text(screen, R.id.bind_wechat_status));
        assertEquals("（点击解除绑定）已绑定", text(screen, R.id.bind_qq_status));
        assertEquals("未绑定", text(screen, R.id.bind_weibo_status));

        // Binding Weibo needs no confirmation, and the status text changes once the server accepts
        // the binding.
        screen.findViewById(R.id.bind_weibo).performClick();
        waitUntil("weibo bound", () -> text(screen, R.id.bind_weibo_status).endsWith("已绑定"));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // The user id stored on the ShareSDK platform is the one the server saved as MicroUid.
        String weiboUid = ShareSDK.getPlatform(SinaWeibo.NAME).getDb().getUserId();
        assertEquals(weiboUid, user("10002").get("MicroUid").getAsString());

        // Unbinding asks for confirmation first and names the platform QZone.
        screen.findViewById(R.id.bind_qq).performClick();
        sure("您确定要解除QZone账号的绑定么？");
        waitUntil("qq unbound", () -> text(screen, R.id.bind_qq_status).equals("未绑定"));
        assertEquals("", user("10002").get("QQUid").getAsString());
        // Removing QQ leaves the Weibo binding in place.
        assertEquals(weiboUid, user("10002").get("MicroUid").getAsString());

        screen.findViewById(R.id.change_phone_number).performClick();
        // The phone row starts a web page for a result, with uid and token in its query.
        Intent phone = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(UrlConstant.SHARE_URL + "ReplacePhone?uid=10002&token=seedtoken10002", phone.getStringExtra("url"));
        // An OK result from that page makes the screen show a loading dialog while it reloads the
        // bindings; the wait ends when the dialog is dismissed.
        shadowOf(screen).receiveResult(phone, Activity.RESULT_OK, null);
        Dialog reloading = ShadowDialog.getLatestDialog();
        assertTrue(reloading instanceof LoadingDialog && reloading.isShowing());
        waitUntil("reloaded", () -> !reloading.isShowing());

        screen.findViewById(R.id.change_pass_word).performClick();
        // The password row builds its URL the same way.
        assertEquals(UrlConstant.SHARE_URL + "ChangePassword?uid=10002&token=seedtoken10002",
                shadowOf(screen).getNextStartedActivityForResult().intent.getStringExtra("url"));
    }

    /** A third-party account that already belongs to another user: binding offers the merge page, which gets both uids; once merged the app logs out. */
    @Test
    public void accountOfAnotherUserOpensTheMergePageThenLogsOut() throws Exception {
        // Binding Weibo to 10001 first means the same platform account already belongs to another
        // user when 10002 tries it.
        DSAccountManagerActivity first = open("10001");
        first.findViewById(R.id.bind_weibo).performClick();
        waitUntil("weibo bound to 10001", () -> !user("10001").get("MicroUid").getAsString().isEmpty());
        first.finish();

        DSAccountManagerActivity screen = open("10002");
        screen.findViewById(R.id.bind_weibo).performClick();
        // The merge offer appears only after the server replies, so the wait polls for the dialog.
        waitUntil("merge offer", () -> ShadowDialog.getLatestDialog() instanceof DialogSureOrCancel && ShadowDialog.getLatestDialog().isShowing());
        sure("该账号已注册，是否要进行合并？");
        // Nothing is bound to 10002 while the merge is pending.
        assertEquals("", user("10002").get("MicroUid").getAsString());

        Intent mergeIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Confirming the offer starts the merge page for a result.
        assertEquals(UrlConstant.SHARE_URL + "combineaccount", mergeIntent.getStringExtra("url"));
        WebViewActivity merge = Robolectric.buildActivity(WebViewActivity.class, mergeIntent).setup().get();
        // Asking the page for uidsForCombine makes the activity answer through a javascript: URL,
        // and idle lets the main looper run that load.
        merge.onEvent("{\"type\":\"getDataFromClient\",\"contentType\":\"uidsForCombine\"}");
        idle(50);
        // The WebView is the first child of container_webview.
        WebView web = (WebView) ((ViewGroup) merge.findViewById(R.id.container_webview)).getChildAt(0);
        List<String> loads = ((LoggingWebView) Shadow.extract(web)).loads;
        // The current user comes first in uids, then the account's owner.
        assertTrue(loads.toString(), loads.contains("javascript:sendDataToWeb({\"uids\":[10002,10001]})"));

        // A cancelled merge leaves the screen open and the user logged in.
        shadowOf(screen).receiveResult(mergeIntent, Activity.RESULT_CANCELED, null);
        assertFalse("backing out of the merge page keeps the session", screen.isFinishing());
        assertEquals("10002", PreferenceUtils.getUid());

        // A combineToThisAccount response sets the merge page's result code, which is then passed
        // on to the screen.
        merge.onEvent("{\"type\":\"combineResponse\",\"status\":\"combineToThisAccount\"}");
        shadowOf(screen).receiveResult(mergeIntent, shadowOf(merge).getResultCode(), null);
        assertTrue(screen.isFinishing());
        // The session is cleared to uid -1, the login screen is the next activity, and a toast
        // asks the user to log in again.
        assertEquals("-1", PreferenceUtils.getUid());
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals("绑定成功，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    /** The last binding can't be removed: the screen refuses before asking, and the server keeps it. */
    @Test
    public void lastBindingIsNotUnbound() throws Exception {
        // a user who signed up with WeChat only
        JSONObject[] login = new JSONObject[1];
        // Signs up through third-party login with only a WeChat id, so the new user has no phone
        // and a single binding; the reply's userinfo carries the uid and token.
        LoginHttpManager.loginInByThirdParty(RuntimeEnvironment.getApplication(), "wx_only_user", "", "2", "", "球友", "",
                new LoginHttpManager.OnLoginInByThirdPartyListener() {
                    public void onSuccess(String json) {
                        try {
                            // The one-element array lets the anonymous listener hand the parsed
                            // userinfo back out.
                            login[0] = new JSONObject(json).getJSONObject("userinfo");
                        } catch (JSONException e) {
                            throw new AssertionError(e);
                        }
                    }

                    public void onErr(String errMsg) {
                        throw new AssertionError(errMsg);
                    }
                });
        // Sign-up is asynchronous, so the wait runs the looper until the listener has filled the
        // slot.
        waitUntil("sign-up", () -> login[0] != null);
        String uid = login[0].getString("uid");
        DSAccountManagerActivity screen = open(uid, login[0].getString("token"));
        // With no phone, the row shows the bind prompt instead of a number.
        assertEquals("绑定手机号", text(screen, R.id.tv_current_number));
        assertEquals("（点击解除绑定）已绑定", text(screen, R.id.bind_wechat_status));

        screen.findViewById(R.id.bind_wechat).performClick();
        // The toast appears at once and no confirmation dialog opens.
        assertEquals("不能解除绑定，绿茵场需至少一个账号处于绑定状态", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogSureOrCancel);
        // The pause gives any request time to reach the server, which must still hold the WeChat
        // id.
        idle(200);
        assertEquals("wx_only_user", user(uid).get("WeChatUid").getAsString());
    }
}
