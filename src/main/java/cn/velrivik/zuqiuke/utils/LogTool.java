/*
 * Error-only logging front end; every overload ends in LogUtil.e.
 */
package cn.velrivik.zuqiuke.utils;

/**
 * 错误日志，交给 LogUtil 输出
 */
public class LogTool {

    private static final String TAG = "LogTool";

    public static void e(String tag, String msg) {
        LogUtil.e(tag, msg);
    }

    public static void e(String tag, Throwable tr) {
        // The throwable's message becomes the log text; a null throwable logs the text null
        // through LogUtil.
        LogUtil.e(tag, tr == null ? null : tr.getMessage(), tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        LogUtil.e(tag, msg, tr);
    }

    public static void e(Throwable tr) {
        // Logs under the fixed tag "LogTool".
        e(TAG, tr);
    }
}
