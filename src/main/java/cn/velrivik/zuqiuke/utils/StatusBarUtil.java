/*
 * Reports whether the device manufacturer equals one fixed name, ignoring case.
 */
package cn.velrivik.zuqiuke.utils;

import android.os.Build;

/**
 * 状态栏相关的机型判断
 */
public class StatusBarUtil {

    public static boolean isXiaomi() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
