package cn.velrivik.zuqiuke.module.splash;

import android.app.Dialog;

import cn.velrivik.zuqiuke.AppTestBase;
import cn.velrivik.zuqiuke.module.web.view.PrivacyPolicyDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void firstRunShowsThePrivacyDialog() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitUntil("privacy dialog", () -> ShadowDialog.getLatestDialog() instanceof PrivacyPolicyDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }
}
