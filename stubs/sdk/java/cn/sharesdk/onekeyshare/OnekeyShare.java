// Stand-in for ShareSDK cn.sharesdk.onekeyshare.OnekeyShare (not served; the share service is not
// rebuilt): collects the share fields and, on show(), shares them on the first platform of the share
// grid (Wechat), since nobody picks one here. The outcome comes after show() returns, on the main
// thread, through the callback. Custom grid buttons (setCustomerLogo) are kept but not pressed.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

public class OnekeyShare {
    private final Platform.ShareParams params = new Platform.ShareParams();
    private final ArrayList<Object[]> customerLogos = new ArrayList<>();
    private PlatformActionListener callback;
    private boolean ssoDisabled;
    private String comment;
    private String imagePath;
    private View viewToShare;

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        params.setSite(site);
    }

    public void setSiteUrl(String siteUrl) {
        params.setSiteUrl(siteUrl);
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setViewToShare(View viewToShare) {
        this.viewToShare = viewToShare;
    }

    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        customerLogos.add(new Object[]{logo, label, listener});
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        if (context instanceof Activity) {
            ShareSDK.setActivity((Activity) context);
        }
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        platform.SSOSetting(ssoDisabled);
        platform.setPlatformActionListener(callback);
        platform.share(params);
    }
}
