// Stand-in for ShareSDK cn.sharesdk.framework.ShareSDK (not served): hands out one Platform object
// per platform name and keeps the settings the app gives. The context for the platforms' stored
// accounts is the activity set by setActivity, else the running application.
package cn.sharesdk.framework;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static final HashMap<String, Platform> PLATFORMS = new HashMap<>();
    private static final HashMap<String, HashMap<String, Object>> DEV_INFO = new HashMap<>();
    private static Context context;
    private static int connTimeout;
    private static int readTimeout;

    public static synchronized Platform getPlatform(String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            if (QQ.NAME.equals(name)) platform = new QQ();
            else if (QZone.NAME.equals(name)) platform = new QZone();
            else if (SinaWeibo.NAME.equals(name)) platform = new SinaWeibo();
            else if (Wechat.NAME.equals(name)) platform = new Wechat();
            else if (WechatMoments.NAME.equals(name)) platform = new WechatMoments();
            else return null;
            PLATFORMS.put(name, platform);
        }
        return platform;
    }

    public static void setActivity(Activity activity) {
        context = activity.getApplicationContext();
    }

    /**
     * The timeout is stored here but nothing reads it, whereas ShareSDK applies it to its network
     * connections.
     */
    public static void setConnTimeout(int timeout) {
        connTimeout = timeout;
    }

    public static void setReadTimeout(int timeout) {
        readTimeout = timeout;
    }

    /**
     * The info is stored here but never read, whereas ShareSDK uses it to set up that platform.
     */
    public static void setPlatformDevInfo(String platform, HashMap<String, Object> info) {
        DEV_INFO.put(platform, info);
    }

    static Context getContext() {
        return context != null ? context : ActivityThread.currentApplication();
    }
}
