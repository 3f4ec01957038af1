/*
 * Runs SplashActivity under Robolectric through two paths: privacy consent, and routing once the
 * countdown ends, to the guide, home or login. storeSession sets the preferences that decide the
 * route (consent, uid, token and guideVersion) before the screen is built. Results are read from
 * the next started intent, preferences, the account DAO and the app's content provider.
 */
package cn.velrivik.zuqiuke.module.splash;

import android.app.Dialog;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import cn.velrivik.zuqiuke.AppTestBase;
import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.module.entities.Account;
import cn.velrivik.zuqiuke.module.entities.AccountDao;
import cn.velrivik.zuqiuke.module.login.activity.LoginActivity;
import cn.velrivik.zuqiuke.module.web.BaseIndexActivity;
import cn.velrivik.zuqiuke.module.web.UrlConstant;
import cn.velrivik.zuqiuke.module.web.view.PrivacyPolicyDialog;
import cn.velrivik.zuqiuke.module.web.view.PrivacyPolicySureDialog;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SplashActivityTest extends AppTestBase {

    /** Disagree, then "look again" on the second dialog, then agree: the consent is kept and the first run goes to the guide. */
    @Test
    public void agreeingAfterTheSecondDialogStoresConsentAndGoesOn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The privacy dialog appears after the screen is set up, so the test polls for it.
        waitUntil("privacy dialog", () -> ShadowDialog.getLatestDialog() instanceof PrivacyPolicyDialog);
        // Cancel on the policy dialog opens the sure dialog. Its sure button goes back to the
        // policy dialog, whose sure button records consent.
        click(R.id.btn_dialog_cancel);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyPolicySureDialog);
        click(R.id.btn_dialog_sure);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyPolicyDialog);
        click(R.id.btn_dialog_sure);

        assertTrue(PreferenceUtils.getBoolean("isAgree", false));
        // Finishing marks the end of the countdown. Only then is the next started intent there for
        // startNext to check.
        waitUntil("the countdown", splash::isFinishing);
        startNext(GuideActivity.class);
        // On a first run with no stored guideVersion, the guide opens and the version becomes "1".
        assertEquals("1", PreferenceUtils.getString("guideVersion"));
    }

    @Test
    public void disagreeingTwiceQuits() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil("privacy dialog", () -> ShadowDialog.getLatestDialog() instanceof PrivacyPolicyDialog);
        click(R.id.btn_dialog_cancel);
        // The second cancel lands on the sure dialog and quits; nextIntent being null shows
        // nothing was started.
        click(R.id.btn_dialog_cancel);

        assertTrue(splash.isFinishing());
        assertFalse(PreferenceUtils.getBoolean("isAgree", false));
        assertNull(nextIntent());
    }

    /** A stored session of the second seed user: Umeng starts without a failure toast, loginWithToken stores that user everywhere and the home opens. */
    @Test
    public void storedTokenStoresTheUserAndOpensHome() {
        // Consent is stored, so no dialog appears. Version "1" skips the guide, unlike the "0" in
        // the guide test.
        storeSession("10002", "seedtoken10002", "1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil("the countdown", splash::isFinishing);
        startNext(BaseIndexActivity.class);
        assertNull("Umeng init toasts a failure", ShadowToast.getLatestToast());

        Account account = new AccountDao(RuntimeEnvironment.getApplication()).getByUid("10002");
        assertEquals("李强", account.getName());
        assertEquals("10002", PreferenceUtils.getUid());
        assertEquals("李强", PreferenceUtils.getString("nickName"));
        assertEquals("440304", PreferenceUtils.getString("area_id"));
        // The token is read back through the content provider rather than preferences, so the
        // provider must hold it as well.
        assertEquals("seedtoken10002", providerValue("token"));
        assertEquals(UrlConstant.HOST + "api/files/splash.png", PreferenceUtils.getString("splashImgUrl"));
    }

    @Test
    public void expiredTokenGoesToLogin() {
        storeSession("10001", "expiredtoken", "1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil("the countdown", splash::isFinishing);
        startNext(LoginActivity.class);
        // An expired token leaves no account row for the uid, besides leading to login.
        assertNull(new AccountDao(RuntimeEnvironment.getApplication()).getByUid("10001"));
    }

    @Test
    public void aNewerGuideVersionShowsTheGuideBeforeHome() {
        // A stored version "0" below the current "1" sends even a logged-in user to the guide,
        // which then stores "1".
        storeSession("10001", "seedtoken10001", "0");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil("the countdown", splash::isFinishing);
        startNext(GuideActivity.class);
        assertEquals("1", PreferenceUtils.getString("guideVersion"));
    }

    /** Without a stored session, skip leaves at once for the login, before the countdown ends. */
    @Test
    public void skipWithoutASessionGoesToLoginAtOnce() {
        // uid "-1" with an empty token is what this test uses as having no session.
        storeSession("-1", "", "1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Lets the countdown start before skip is pressed.
        idle(100);
        splash.findViewById(R.id.group_skip).performClick();
        idle(10);
        assertTrue(splash.isFinishing());
        // A timer text other than "0s" proves the exit happened before the countdown ran out.
        assertNotEquals("0s", ((TextView) splash.findViewById(R.id.tv_time)).getText().toString());
        startNext(LoginActivity.class);
    }

    private static void storeSession(String uid, String token, String guideVersion) {
        // Consent is set first on every call, so tests using storeSession never see the privacy
        // dialog.
        PreferenceUtils.putBoolean("isAgree", true);
        PreferenceUtils.putString("guideVersion", guideVersion);
        PreferenceUtils.setUid(uid);
        PreferenceUtils.putString("token", token);
    }

    private static void click(int id) {
        // Acts on whichever dialog is newest. The short idle lets a dialog opened by the click
        // become the newest before the next call.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle(10);
    }

    private static String providerValue(String name) {
        // Queries the user table of the app's provider for the row whose name matches. The
        // try-with-resources accepts a null cursor.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://cn.velrivik.zuqiuke.myprovider/user"), null, "name = ?", new String[]{name}, null)) {
            // Returns the value column of the first match, or null when the cursor is null or
            // empty.
            return c != null && c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow("value")) : null;
        }
    }
}
