/*
 * Checks the picture viewer a web page opens with callImageSwiper. swipe() builds the message from
 * picture names served by the stub host and returns the started PhotoViewPagerActivity. pageView()
 * finds a page's views by its "url" argument, and longPress() draws frames until the image is
 * ready, then holds a touch on it. A long press opens a menu whose first item saves the picture
 * under the app's root directory. A picture that fails to load gets a toast and no menu.
 */
package cn.velrivik.zuqiuke.module.me.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.velrivik.zuqiuke.MyApplication;
import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.module.web.PageHostTestBase;
import cn.velrivik.zuqiuke.module.web.UrlConstant;
import cn.velrivik.zuqiuke.module.web.WebViewActivity;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PhotoViewPagerActivityTest extends PageHostTestBase {

    /**
     * Saving writes to shared storage, so every test starts with storage permissions granted.
     */
    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The page sends callImageSwiper with the pictures, the last one current. */
    private PhotoViewPagerActivity swipe(String... pictures) {
        Intent intent = WebViewActivity.getIntent(RuntimeEnvironment.getApplication(), UrlConstant.SHARE_URL + "team/album", false, "");
        WebView page = webViewOf(Robolectric.buildActivity(WebViewActivity.class, intent).setup().get());
        StringBuilder list = new StringBuilder();
        for (String p : pictures) {
            // Each name becomes a quoted address under api/files/ on the stub host, joined by
            // commas; two names give "…photo_96001.png","…photo_96002.png".
            list.append(list.length() == 0 ? "" : ",").append('"').append(UrlConstant.HOST).append("api/files/").append(p).append('"');
        }
        // currentIndex is the last index, so two pictures open on index 1 and the indicator reads
        // "2/2".
        fromPage(page, "{\"type\":\"callImageSwiper\",\"currentIndex\":" + (pictures.length - 1) + ",\"imageList\":[" + list + "]}");
        return startNext(PhotoViewPagerActivity.class);
    }

    /** A view of the page that shows the given picture. */
    private static View pageView(PhotoViewPagerActivity activity, String picture, int id) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Fragments without a view are skipped, and a page is matched by the end of its "url"
            // argument, so a short suffix such as "96002.png" is enough.
            if (f.getView() != null && f.getArguments().getString("url").endsWith(picture)) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no page shows " + picture);
    }

    /** The user holds a finger on the picture; the screen draws its frames meanwhile. */
    private static void longPress(View picture) {
        SubsamplingScaleImageView image = (SubsamplingScaleImageView) picture;
        Canvas screen = new Canvas(Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888));
        // Draws up to 20 frames 100 ms apart, about 2 s at most, because the image only takes
        // touches once it reports ready.
        for (int frame = 0; frame < 20 && !image.isReady(); frame++) {
            image.draw(screen);
            idle(100);
        }
        image.draw(screen);
        long down = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The finger stays down at (100, 100) for 700 ms before the up event, so the hold counts
        // as a long press rather than a tap.
        idle(700);
        image.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 100, 0));
        idle(100);
    }

    @Test
    public void swiperShowsEachPictureWithItsPageAndSavesOnLongPress() {
        PhotoViewPagerActivity activity = swipe("photo_96001.png", "photo_96002.png");
        TextView indicator = activity.findViewById(R.id.ui_hackey_indicator);
        assertEquals("2/2", indicator.getText().toString());
        // The loading view hides once the picture has loaded, and the image view stays visible.
        waitUntil("second picture", () -> pageView(activity, "96002.png", R.id.loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, pageView(activity, "96002.png", R.id.image).getVisibility());

        ((ViewPager) activity.findViewById(R.id.ui_hackey_viewpager)).setCurrentItem(0);
        // Moving the pager to index 0 updates the indicator to "1/2".
        assertEquals("1/2", indicator.getText().toString());
        waitUntil("first picture", () -> pageView(activity, "96001.png", R.id.loading).getVisibility() == View.GONE);

        longPress(pageView(activity, "96001.png", R.id.image));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The first menu item saves the picture. Exactly one .png must end up in the root
        // directory.
        shadowOf(menu).clickOnItem(0);
        idle(100);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new File(MyApplication.DIR_ROOT).listFiles((dir, name) -> name.endsWith(".png")).length);
    }

    @Test
    public void aPictureAddressWithAQueryIsSavedUnderItsFileExtension() {
        PhotoViewPagerActivity activity = swipe("photo_96001.png?v=2");
        waitUntil("picture", () -> pageView(activity, "96001.png?v=2", R.id.loading).getVisibility() == View.GONE);

        longPress(pageView(activity, "96001.png?v=2", R.id.image));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle(100);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The name must be digits then .png, so the "?v=2" query is dropped and only the extension
        // from the address is kept.
        assertEquals(1, new File(MyApplication.DIR_ROOT).listFiles((dir, name) -> name.matches("\\d+\\.png")).length);
    }

    @Test
    public void aMissingPictureIsReportedAndOffersNoSave() {
        PhotoViewPagerActivity activity = swipe("photo_96001.png", "photo_missing.png");
        // The missing picture is the current page, and its failed load shows the toast.
        waitUntil("load failure", () -> "图片加载失败".equals(ShadowToast.getTextOfLatestToast()));

        longPress(pageView(activity, "missing.png", R.id.image));
        // A long press on a picture that failed to load opens no menu, so nothing can be saved.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
