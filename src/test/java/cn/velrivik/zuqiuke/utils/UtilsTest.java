package cn.velrivik.zuqiuke.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import cn.velrivik.zuqiuke.module.entities.AreaBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules of the utils the screens and managers rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void preferenceKeysAsTheCallersReadThem() {
        // GuideActivity parses getUid(); SplashActivity calls equals on getString(...)
        assertEquals("-1", PreferenceUtils.getUid());
        assertEquals("", PreferenceUtils.getString("token"));
        // SplashActivity only calls setUid, the HTTP managers read getString("uid")
        PreferenceUtils.setUid("10001");
        assertEquals("10001", PreferenceUtils.getString("uid"));
    }

    @Test
    public void colourStringsAsPagesAndUniformsSendThem() {
        // H5 topColor and uniform colours come as "0xRRGGBB"
        assertEquals(Color.rgb(0x32, 0xB8, 0x47), ViewUtil.getColorByString("0x32B847"));
        assertEquals(Color.rgb(0x33, 0x33, 0x33), ViewUtil.getColorByString("#333333"));
    }

    @Test
    public void gsonUtilsGivesNullNotAWrongTypeForABadDocument() {
        // SelectProvinceActivity casts the result to AreaBean
        assertNull(GsonUtils.getInstance().parseJsonElement2T("<html>502</html>", "returndata", AreaBean.class));
        assertNull(GsonUtils.getInstance().parseJsonElement2T("{\"returndata\":[]}", "returndata", AreaBean.class));
    }

    @Test
    public void toastFromAWorkerThreadShowsOnTheMainThread() throws Exception {
        Thread worker = new Thread(() -> ToastUtil.show(context, "服务器出错"));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("服务器出错", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dbUtilsInsertsThenUpdatesTheSameName() {
        DBUtils.updateData(context, "token", "first");
        DBUtils.updateData(context, "token", "second");
        Uri uri = Uri.parse("content://cn.velrivik.zuqiuke.myprovider/user");
        try (Cursor c = context.getContentResolver().query(uri, new String[]{"value"}, "name = ?", new String[]{"token"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("second", c.getString(0));
            assertEquals(1, c.getCount());
        }
    }
}
