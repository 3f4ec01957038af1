/*
 * Checks the app's update check against the server's offer at three installed builds. The
 * installed build is set by editing the package info that Robolectric keeps, before the screen
 * opens. The check starts either from BaseIndexActivity's start-up or from a WebViewActivity page
 * that sends checkVersion. The dialog type tells the cases apart: DialogYesOrNo for an optional
 * update, an uncancelable OneBtnDialog for a forced one, and no dialog when the build is current.
 */
package cn.velrivik.zuqiuke.module.web.utils;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.velrivik.zuqiuke.AppTestBase;
import cn.velrivik.zuqiuke.MyApplication;
import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.module.view.DialogYesOrNo;
import cn.velrivik.zuqiuke.module.web.BaseIndexActivity;
import cn.velrivik.zuqiuke.module.web.UrlConstant;
import cn.velrivik.zuqiuke.module.web.WebViewActivity;
import cn.velrivik.zuqiuke.module.web.view.OneBtnDialog;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The server offers version 1.1: build 2, enforced below build 1. */
public class ApkVersionToolTest extends AppTestBase {

    @Before
    public void signedIn() {
        // Seeds uid 10001 and its token before each test, so the screens start signed in.
        PreferenceUtils.setUid("10001");
        PreferenceUtils.putString("token", "seedtoken10001");
    }

    /** home on installed build 1: optional update; yes downloads the package from the server and asks to install it. */
    @Test
    public void optionalUpdateDownloadsAndAsksToInstall() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // The install permission is granted up front, so the download path is tested with it
        // present.
        shadowOf(app).grantPermissions(Manifest.permission.REQUEST_INSTALL_PACKAGES);
        // This test leaves the installed build unchanged, and the method comment takes it to be 1.
        Robolectric.buildActivity(BaseIndexActivity.class, new Intent(app, BaseIndexActivity.class)).setup();
        waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof DialogYesOrNo);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.1，是否更新？", ((TextView) dialog.findViewById(R.id.txt_dialog_msg)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_sure).performClick();

        // The one-slot array lets the lambda keep the intent it polled, since a lambda cannot
        // assign a local variable.
        Intent[] install = new Intent[1];
        waitUntil("the install request", () -> (install[0] = nextIntent()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The install intent carries a FileProvider content URI for zuqiuke_2.apk under
        // external_files, named after the offered build 2.
        assertEquals("content://cn.velrivik.zuqiuke.fileprovider/external_files/VelriVik/zuqiuke_2.apk", install[0].getData().toString());
        // The downloaded file in MyApplication.DIR_ROOT must begin with the bytes PK, the ZIP
        // signature every APK starts with, so the test proves a package was written and not just
        // that an intent was sent.
        try (InputStream in = new FileInputStream(new File(MyApplication.DIR_ROOT, "zuqiuke_2.apk"))) {
            byte[] head = new byte[2];
            assertEquals(2, in.read(head));
            assertEquals("PK", new String(head, "ISO-8859-1"));
        }
    }

    /** The page's checkVersion on installed build 0: the forced update, which cannot be dismissed. */
    @Test
    public void aBuildBelowTheEnforcedOneMustUpdate() throws Exception {
        // Build 0 is below the enforced build 1, so the forced path is taken.
        installedBuild(0);
        openPage().onEvent("{\"type\":\"checkVersion\"}");
        waitUntil("the forced update dialog", () -> ShadowDialog.getLatestDialog() instanceof OneBtnDialog);
        // An uncancelable dialog cannot be dismissed by back or by a touch outside it.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
    }

    @Test
    public void anUpToDateBuildIsNotAsked() throws Exception {
        // Build 2 equals the offered build, so no dialog may appear.
        installedBuild(2);
        openPage().onEvent("{\"type\":\"checkVersion\"}");
        for (int i = 0; i < 50; i++) {
            idle(50); // about 1 s of real time for the reply
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static void installedBuild(int versionCode) {
        Application app = RuntimeEnvironment.getApplication();
        // Rewrites versionCode in the package info Robolectric holds for this app, so later
        // lookups of the installed build see the given number.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
    }

    private static WebViewActivity openPage() {
        Intent intent = WebViewActivity.getIntent(RuntimeEnvironment.getApplication(), UrlConstant.SHARE_URL + "Mine?", false, "");
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }
}
