/*
 * Static read and write helpers over the app's default SharedPreferences. Each call looks the
 * preferences up again through the application context. Writes use apply, so they are saved
 * asynchronously but later reads see them at once.
 */
package cn.velrivik.zuqiuke.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.velrivik.zuqiuke.MyApplication;

import java.util.Set;

/**
 * 应用默认 SharedPreferences 的读写
 */
public class PreferenceUtils {

    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getContext());
    }

    /**
     * 未保存时返回 ""（SplashActivity 等直接对结果调用 equals）
     */
    public static String getString(String key) {
        return getPreferences().getString(key, "");
    }

    /**
     * defValue is returned when the key is absent.
     */
    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    /**
     * value 为 null 时删除该项
     */
    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static void putStringSet(String key, Set<String> values) {
        getPreferences().edit().putStringSet(key, values).apply();
    }

    /**
     * 未登录时为 "-1"
     */
    public static String getUid() {
        // The uid is stored as a string under "uid".
        return getPreferences().getString("uid", "-1");
    }

    public static void setUid(String uid) {
        // Goes through putString, so a null uid removes the entry and getUid returns "-1" again.
        putString("uid", uid);
    }

    public static String getToken() {
        // Returns "" when no token is saved.
        return getString("token");
    }
}
