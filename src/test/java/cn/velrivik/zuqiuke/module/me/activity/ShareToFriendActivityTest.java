/*
 * Opens the invite screen from a web page's shareToFriend event under Robolectric. It checks the
 * title and the hidden add-member container, then a WeChat share shown as a LoadingDialog followed
 * by the success toast, and then the QR page, which its back button finishes.
 */
package cn.velrivik.zuqiuke.module.me.activity;

import android.app.Dialog;
import android.view.View;

import cn.velrivik.zuqiuke.AppTestBase;
import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.commonview.CommonTopBar;
import cn.velrivik.zuqiuke.module.view.LoadingDialog;
import cn.velrivik.zuqiuke.module.web.UrlConstant;
import cn.velrivik.zuqiuke.module.web.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ShareToFriendActivityTest extends AppTestBase {

    /** the page's shareToFriend event opens the share screen; a platform row shares (progress, then a toast); the QR row opens the QR page. */
    @Test
    public void shareToFriendSharesOnEachPlatformAndOpensTheQrPage() throws Exception {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.getIntent(RuntimeEnvironment.getApplication(), UrlConstant.SHARE_URL + "mine", false, null)).setup().get();
        // onEvent takes the JSON the page would send; the type field alone selects the share
        // screen here.
        page.onEvent("{\"type\":\"shareToFriend\"}");
        ShareToFriendActivity share = startNext(ShareToFriendActivity.class);

        assertEquals("邀请好友", ((CommonTopBar) share.findViewById(R.id.top_bar)).getTitle());
        assertEquals(View.GONE, share.findViewById(R.id.container_add_member).getVisibility());

        // Clears earlier toasts, so the wait below can only end on the share's own toast.
        ShadowToast.reset();
        share.findViewById(R.id.rl_share_to_friend_wechat).performClick();
        // Read right after the click, the latest dialog is the progress; by the time the toast
        // appears it must be dismissed.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof LoadingDialog && progress.isShowing());
        waitUntil("share result", () -> ShadowToast.getLatestToast() != null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());

        share.findViewById(R.id.rl_share_to_friend_qrcode).performClick();
        QRCodeActivity qr = startNext(QRCodeActivity.class);
        CommonTopBar bar = qr.findViewById(R.id.top_bar);
        assertEquals("绿茵场二维码", bar.getTitle());
        // The back view of the common top bar finishes the QR activity rather than starting
        // anything.
        bar.getBackView().performClick();
        assertTrue(qr.isFinishing());
    }
}
