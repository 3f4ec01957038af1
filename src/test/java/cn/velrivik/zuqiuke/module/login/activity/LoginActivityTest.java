/*
 * Covers the login screen's paths: phone login with a right and a wrong password, refusal of empty
 * fields, visitor mode, the register and reset-password pages, and QQ-zone sign-in through
 * ShareSDK. Each test starts from a reset backend with no stored user. Results are read from
 * preferences, from the server's users and sessions, from toasts and from the next started intent.
 * enter switches the screen to phone login before it fills the two fields.
 */
package cn.velrivik.zuqiuke.module.login.activity;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.velrivik.zuqiuke.AppTestBase;
import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.module.entities.AccountDao;
import cn.velrivik.zuqiuke.module.web.BaseIndexActivity;
import cn.velrivik.zuqiuke.module.web.UrlConstant;
import cn.velrivik.zuqiuke.module.web.WebViewActivity;
import cn.velrivik.zuqiuke.stubs.server.BackendServer;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppTestBase {

    /** the second seed user logs in by phone: the server's new session is stored with the user, and home opens. */
    @Test
    public void phoneLoginStoresTheSessionAndOpensHome() {
        // The screen finishes only after the server replies, and home must be the next activity.
        LoginActivity login = open();
        enter(login, "13800000002", "654321");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil("login", login::isFinishing);
        startNext(BaseIndexActivity.class);

        assertEquals("10002", PreferenceUtils.getUid());
        // The server's sessions map is keyed by the stored token, and that entry points back to
        // uid 10002.
        JsonObject session = BackendServer.data().getAsJsonObject("sessions").getAsJsonObject(PreferenceUtils.getToken());
        assertEquals("10002", session.get("uid").getAsString());
        // The locally stored account row carries the name from the reply.
        assertEquals("李强", new AccountDao(RuntimeEnvironment.getApplication()).getByUid("10002").getName());
        // The role from the reply is kept in preferences.
        assertEquals("player", PreferenceUtils.getString("role"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity login = open();
        // This is seed user 10001's phone paired with the password that works for 10002.
        enter(login, "13800000001", "654321");
        login.findViewById(R.id.btn_login).performClick();
        // Waits for any toast, then checks that it holds the server's message text.
        waitUntil("the reply", () -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("登录失败，密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(nextIntent());
        // -1 is the stored uid while nobody is logged in.
        assertEquals("-1", PreferenceUtils.getUid());
    }

    /** The button does nothing without a phone; "done" asks for the phone, then with a phone the button asks for the password. */
    @Test
    public void emptyFieldsAreRefused() {
        LoginActivity login = open();
        EditText password = login.findViewById(R.id.et_enter_password);
        // Without a phone, the button shows nothing at all.
        login.findViewById(R.id.btn_login).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        // The keyboard's done action on the password field validates the form and asks for the
        // phone.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        enter(login, "13800000001", "");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Half a second of looper time confirms that no navigation was scheduled.
        idle(500);
        assertNull(nextIntent());
        assertFalse(login.isFinishing());
    }

    @Test
    public void visitorModeOpensHomeWithoutAUser() {
        LoginActivity login = open();
        // Visitor mode finishes at once, leaving uid -1 and opening home.
        login.findViewById(R.id.btn_go_visit).performClick();
        assertEquals("-1", PreferenceUtils.getUid());
        assertTrue(login.isFinishing());
        startNext(BaseIndexActivity.class);
    }

    @Test
    public void registerAndForgotPasswordOpenTheirPages() {
        LoginActivity login = open();
        login.findViewById(R.id.btn_register).performClick();
        // Register opens WebViewActivity on the registration page.
        assertEquals(UrlConstant.SHARE_URL + "UserRegisterPage", pageOf(nextIntent()));

        // The phone is trimmed before it goes into the reset page's phoneNum query.
        enter(login, " 13800000001 ", "");
        login.findViewById(R.id.btn_forget_password).performClick();
        assertEquals(UrlConstant.SHARE_URL + "ResetPassword?phoneNum=13800000001", pageOf(nextIntent()));
    }

    /** QQ-zone sign-in through the ShareSDK stand-in: the server makes a user bound to that QQ id, whose session is stored. */
    @Test
    public void qqZoneLoginMakesTheUserAndOpensHome() {
        LoginActivity login = open();
        // The QQ button signs in, and the screen finishes after the server's reply.
        login.findViewById(R.id.btn_login_qq).performClick();
        waitUntil("third-party login", login::isFinishing);
        startNext(BaseIndexActivity.class);

        String qqUid = ShareSDK.getPlatform(QZone.NAME).getDb().getUserId();
        JsonObject user = null;
        // The loop has no break, so the last user with that QQ id wins; the test requires that one
        // exists.
        for (JsonElement e : BackendServer.data().getAsJsonArray("users")) {
            if (qqUid.equals(e.getAsJsonObject().get("QQUid").getAsString())) {
                user = e.getAsJsonObject();
            }
        }
        assertNotNull(user);
        assertEquals(user.get("uid").getAsString(), PreferenceUtils.getUid());
        // Both the uid and the user's server token are stored.
        assertEquals(user.get("token").getAsString(), PreferenceUtils.getToken());
    }

    /**
     * Builds the screen from an explicit intent and runs it through setup.
     */
    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
    }

    private static void enter(LoginActivity login, String phone, String password) {
        // Switches the screen to phone login first.
        login.findViewById(R.id.btn_login_phone).performClick();
        ((EditText) login.findViewById(R.id.et_enter_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_enter_password)).setText(password);
    }

    /**
     * Checks that the intent targets WebViewActivity and returns the page URL it carries.
     */
    private static String pageOf(Intent intent) {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }
}
