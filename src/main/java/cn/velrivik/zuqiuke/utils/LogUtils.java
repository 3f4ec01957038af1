/*
 * Thin debug, error and info aliases that forward unchanged to LogUtil.
 */
package cn.velrivik.zuqiuke.utils;

/**
 * 日志，交给 LogUtil 输出
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        LogUtil.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        LogUtil.i(tag, msg);
    }
}
