// Stand-in for ShareSDK cn.sharesdk.framework.PlatformDb (not served): the signed-in account of one
// platform, kept in SharedPreferences (keys "<platform>.<key>") until Platform.removeAccount.
package cn.sharesdk.framework;

import android.content.SharedPreferences;

public class PlatformDb {
    private final String platformName;
    private final SharedPreferences prefs;

    PlatformDb(String platformName, SharedPreferences prefs) {
        this.platformName = platformName;
        this.prefs = prefs;
    }

    public String get(String key) {
        return prefs.getString(platformName + "." + key, null);
    }

    void put(String key, String value) {
        prefs.edit().putString(platformName + "." + key, value).apply();
    }

    void remove(String key) {
        prefs.edit().remove(platformName + "." + key).apply();
    }

    public String getUserId() {
        return get("userID");
    }

    public String getToken() {
        return get("token");
    }

    public String getUserName() {
        return get("nickname");
    }

    public String getUserIcon() {
        return get("icon");
    }

    public String getPlatformNname() {
        return platformName;
    }
}
