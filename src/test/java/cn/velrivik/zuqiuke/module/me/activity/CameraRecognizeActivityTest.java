/*
 * Drives face capture as a web page starts it. A goCameraRecognize event in WebViewActivity asks
 * for camera permissions. CameraRecognizeActivity then captures, uploads pictures to the stub
 * backend and stores the result under saveH5Data. On resume the page receives that result through
 * a javascript:onWillShow URL. The LoggingWebView shadow, registered for the whole class, records
 * each loaded URL so that call can be checked. The three cases are a successful upload, a refused
 * upload with an expired token, and a capture that times out on a picture with no face.
 */
package cn.velrivik.zuqiuke.module.me.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.velrivik.zuqiuke.AppTestBase;
import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.module.view.LoadingDialog;
import cn.velrivik.zuqiuke.module.web.UrlConstant;
import cn.velrivik.zuqiuke.module.web.WebViewActivity;
import cn.velrivik.zuqiuke.stubs.server.BackendServer;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registers LoggingWebView for every WebView built in these tests, including the one inside
 * WebViewActivity.
 */
@Config(shadows = CameraRecognizeActivityTest.LoggingWebView.class)
public class CameraRecognizeActivityTest extends AppTestBase {

    /** A WebView that keeps every URL and script it was given. */
    @Implements(WebView.class)
    public static class LoggingWebView extends ShadowWebView {
        /**
         * Grows in the order of loading; the success test searches it for the onWillShow call
         * after resume.
         */
        final List<String> loads = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            loads.add(url);
            // Still calls the base shadow, so its own record of the last loaded URL stays correct.
            super.loadUrl(url, headers);
        }
    }

    /** The user grants what the face capture asks for. */
    private static void grantCamera() {
        // Grants camera, audio and storage together, so the capture screen can start without
        // asking again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The page sends goCameraRecognize; the capture screen opens as WebUtils starts it (permissions already granted). */
    private static CameraRecognizeActivity openCapture(WebViewActivity page, Intent extra) throws Exception {
        // With permissions already granted, the event starts the capture screen directly, and
        // nextIntent returns that intent.
        page.onEvent("{\"type\":\"goCameraRecognize\",\"isFront\":\"1\"}");
        Intent intent = nextIntent();
        assertEquals(CameraRecognizeActivity.class.getName(), intent.getComponent().getClassName());
        // Extra values, such as a picture path, are merged into the intent before the activity is
        // built.
        if (extra != null) intent.putExtras(extra);
        return Robolectric.buildActivity(CameraRecognizeActivity.class, intent).setup().get();
    }

    private static ActivityController<WebViewActivity> page() {
        // A null last argument is accepted here; the capture tests only need a running page.
        return Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.getIntent(RuntimeEnvironment.getApplication(), UrlConstant.SHARE_URL + "faceEntry", false, null)).setup();
    }

    /** goCameraRecognize asks for the camera (502); once granted the capture runs, the picture is uploaded, saveH5Data is handed to the page. */
    @Test
    public void capturedFaceIsUploadedAndHandedToThePage() throws Exception {
        PreferenceUtils.setUid("10001");
        PreferenceUtils.putString("token", "seedtoken10001");
        ActivityController<WebViewActivity> controller = page();
        WebViewActivity page = controller.get();
        page.onEvent("{\"type\":\"setNeedShowMessage\"}");
        page.onEvent("{\"type\":\"goCameraRecognize\",\"isFront\":\"1\"}");

        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        // Before the grant, the page asks for camera and audio with request code 502 and starts no
        // capture.
        assertEquals(502, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        assertFalse(String.valueOf(nextIntent()).contains("CameraRecognizeActivity"));
        grantCamera();
        // Replying to request 502 with both permissions granted lets the page continue and start
        // the capture.
        page.onRequestPermissionsResult(502, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // The page is paused while the capture screen runs, so the resume afterwards is what
        // delivers the stored result.
        controller.pause();
        CameraRecognizeActivity capture = startNext(CameraRecognizeActivity.class);
        assertTrue(capture.getIntent().getBooleanExtra("isFront", false));
        waitUntil("upload", capture::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The latest dialog, the upload spinner, is closed by the time the screen finishes.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        JsonArray uploads = BackendServer.data().getAsJsonArray("uploads");
        waitUntil("both pictures uploaded", () -> uploads.size() == 2);
        // Both pictures must be uploaded, and a short idle lets any remaining callbacks store
        // their result before the preferences are read.
        idle(200);
        List<String> urls = new ArrayList<>();
        for (JsonElement e : uploads) {
            assertEquals("10001", e.getAsJsonObject().get("uid").getAsString());
            assertEquals("image/jpeg", e.getAsJsonObject().get("contentType").getAsString());
            urls.add(e.getAsJsonObject().get("url").getAsString());
        }
        String saved = PreferenceUtils.getString("saveH5Data");
        // The stored JSON's imgUrl must be one of the uploaded URLs; the failure message shows the
        // stored text.
        assertTrue(saved, urls.contains(new JSONObject(saved).getString("imgUrl")));

        controller.resume();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(R.id.container_webview)).getChildAt(0);
        List<String> loads = ((LoggingWebView) Shadow.extract(webView)).loads;
        assertTrue(loads.toString(), loads.contains("javascript:onWillShow(" + saved + ")"));
        // Once onWillShow carries the stored JSON, saveH5Data is cleared to "", so a later resume
        // has nothing to hand over again.
        assertEquals("", PreferenceUtils.getString("saveH5Data"));
    }

    /** An upload the server refuses (expired session): an error toast, the spinner goes away, nothing is stored for the page. */
    @Test
    public void refusedUploadStoresNothing() throws Exception {
        PreferenceUtils.setUid("10001");
        // The stub backend refuses this token, so the upload fails.
        PreferenceUtils.putString("token", "expiredtoken");
        grantCamera();
        CameraRecognizeActivity capture = openCapture(page().get(), null);
        // Takes the spinner now, before later dialogs can become the latest, so its closing can be
        // checked.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil("upload error", () -> "上传出错".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(progress instanceof LoadingDialog);
        waitUntil("spinner dismissed", () -> !progress.isShowing());
        // After the failure the capture screen stays open, and no upload is recorded and no result
        // is stored.
        assertFalse(capture.isFinishing());
        assertEquals(0, BackendServer.data().getAsJsonArray("uploads").size());
        assertEquals("", PreferenceUtils.getString("saveH5Data"));
    }

    /** No face in view: the capture times out with a hint dialog whose button closes the screen; nothing is uploaded. */
    @Test
    public void noFaceTimesOut() throws Exception {
        PreferenceUtils.setUid("10001");
        PreferenceUtils.putString("token", "seedtoken10001");
        grantCamera();
        // A 480×640 picture of one flat color is saved as JPEG and passed through the imagePath
        // extra, so no face can be found in it.
        File blank = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wall.jpg");
        Bitmap wall = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        wall.eraseColor(0xFFC8D2DC);
        try (FileOutputStream out = new FileOutputStream(blank)) {
            wall.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent picture = new Intent().putExtra("imagePath", blank.getPath());
        CameraRecognizeActivity capture = openCapture(page().get(), picture);

        // No alert dialog after 9 s but one after 10 s puts the detection timeout between those
        // two points of idle time.
        idle(9_000);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        idle(1_000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("人脸检测超时\n提示：正对手机拍摄，更容易成功", shadowOf(dialog).getMessage().toString());
        // The hint's negative button closes the screen; the short idle lets that take effect.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertTrue(capture.isFinishing());
        assertEquals(0, BackendServer.data().getAsJsonArray("uploads").size());
    }
}
