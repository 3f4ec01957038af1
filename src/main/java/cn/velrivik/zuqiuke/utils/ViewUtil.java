/*
 * Groups small helpers for screens: network and storage checks, a version lookup through
 * MHBaseHttpManager, color parsing, time strings, string checks and a toast shortcut through
 * ToastUtil.
 */
package cn.velrivik.zuqiuke.utils;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import cn.velrivik.zuqiuke.module.manager.MHBaseHttpManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 界面相关的小工具
 */
public class ViewUtil {

    public static boolean checkNetWorkIsAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, and that case counts as no network.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // An active network alone is not enough; it must also report itself connected.
        return info != null && info.isConnected();
    }

    public static boolean isSdCardAvalible() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getVersion(Context context) {
        return MHBaseHttpManager.getAppVersionName(context);
    }

    /**
     * 颜色字符串转颜色值，支持 "0xRRGGBB"、"#RRGGBB"、"RRGGBB"，三位的 "0xfff" 按 "#ffffff"
     */
    public static int getColorByString(String colorStr) {
        // trim runs first, so a null argument throws before any parsing.
        String color = colorStr.trim();
        if (color.startsWith("0x") || color.startsWith("0X")) {
            color = color.substring(2);
        } else if (color.startsWith("#")) {
            color = color.substring(1);
        }
        // The length is checked only after the prefix is removed, so "#abc" becomes "aabbcc",
        // while six- or eight-digit values pass to parseColor unchanged.
        if (color.length() == 3) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 3; i++) {
                sb.append(color.charAt(i)).append(color.charAt(i));
            }
            color = sb.toString();
        }
        // Text that is not valid hex makes parseColor throw.
        return Color.parseColor("#" + color);
    }

    /**
     * 当前时间，例如 2024-05-01 20:30:00
     */
    public static String getCurrentDateTime() {
        // A new formatter is built on each call, so no formatter state is shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * 用于文件名的时间串，例如 20240501203000
     */
    public static String getStringTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    public static boolean isEmptyString(String str) {
        return WTSTool.isEmptyString(str);
    }

    public static boolean isInt(String str) {
        if (str == null) {
            return false;
        }
        try {
            // parseInt accepts a leading sign but rejects blanks, empty text and values outside
            // the int range: "-12" gives true and "2147483648" gives false.
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static void showToast(Context context, String msg) {
        ToastUtil.show(context, msg);
    }
}
