// Stand-in for ShareSDK cn.sharesdk.framework.Platform (not served; the share and sign-in service is
// not rebuilt). Each action completes after the call returns, on the main thread, through the
// listener set at that time. authorize() signs in the account of this device on the platform: its
// user id is made once per platform and kept in SharedPreferences, so signing in again gives the same
// user; a new token is made on each sign-in. showUser(null) signs in first when needed and reports
// ACTION_USER_INFOR. share() reports complete with the shared fields.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_AUTHORIZING = 1;
    private static final int ACTION_SHARE = 9;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String name;
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return new PlatformDb(name, ShareSDK.getContext()
                .getSharedPreferences("sharesdk_platform_db", Context.MODE_PRIVATE));
    }

    public boolean isAuthValid() {
        return getDb().getToken() != null;
    }

    public void removeAccount(boolean removeCookie) {
        PlatformDb db = getDb();
        db.remove("userID");
        db.remove("token");
        db.remove("nickname");
        db.remove("icon");
        db.remove("unionid");
    }

    public void SSOSetting(boolean disable) {
        ssoDisabled = disable;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        MAIN.post(() -> {
            signIn();
            complete(ACTION_AUTHORIZING, new HashMap<>());
        });
    }

    public void showUser(String account) {
        MAIN.post(() -> {
            if (!isAuthValid()) {
                signIn();
            }
            PlatformDb db = getDb();
            HashMap<String, Object> res = new HashMap<>();
            res.put("id", db.getUserId());
            res.put("nickname", db.getUserName());
            res.put("icon", db.getUserIcon());
            complete(ACTION_USER_INFOR, res);
        });
    }

    public void share(ShareParams params) {
        final HashMap<String, Object> res = new HashMap<>(params.fields);
        MAIN.post(() -> complete(ACTION_SHARE, res));
    }

    /** Signs in this device's account: its kept user id, a new token. */
    private void signIn() {
        PlatformDb db = getDb();
        String userId = db.get("deviceUserId");
        if (userId == null) {
            userId = UUID.randomUUID().toString().replace("-", "");
            db.put("deviceUserId", userId);
        }
        db.put("userID", userId);
        db.put("token", UUID.randomUUID().toString().replace("-", ""));
        db.put("nickname", name + "用户" + userId.substring(0, 6));
        db.put("icon", "");
        if ("Wechat".equals(name)) {
            db.put("unionid", "union" + userId);
        }
    }

    private void complete(int action, HashMap<String, Object> res) {
        if (listener != null) {
            listener.onComplete(this, action, res);
        }
    }

    public static class ShareParams {
        final HashMap<String, Object> fields = new HashMap<>();

        public void setTitle(String title) {
            fields.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            fields.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            fields.put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            fields.put("imageUrl", imageUrl);
        }

        public void setSite(String site) {
            fields.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            fields.put("siteUrl", siteUrl);
        }

        public void setUrl(String url) {
            fields.put("url", url);
        }

        public void setShareType(int shareType) {
            fields.put("shareType", shareType);
        }
    }
}
