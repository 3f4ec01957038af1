/*
 * Wraps Android logcat for LogTool and LogUtils. Also appends timestamped live-stream lines to a
 * per-stream text file.
 */
package cn.velrivik.zuqiuke.utils;

import android.util.Log;

import cn.velrivik.zuqiuke.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志：LogUtils、LogTool 都交给这里输出
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    /**
     * 网络请求的返回内容
     */
    public static void logMsg(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * 把直播日志追加到 DIR_LOG 下的 live_直播名.txt
     */
    public static synchronized void saveLiveLogToSDCard(String liveName, String msg) {
        // The line always goes to logcat, even when no log folder is set.
        i("live", liveName + " " + msg);
        // With no log folder configured, the file step is skipped.
        if (MyApplication.DIR_LOG == null) {
            return;
        }
        File dir = new File(MyApplication.DIR_LOG);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Each line is prefixed with the current local time.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        FileOutputStream fos = null;
        try {
            // Opened in append mode; because the method is synchronized on the class, concurrent
            // calls can't mix their lines in the same file. The file name includes liveName as
            // given.
            fos = new FileOutputStream(new File(dir, "live_" + liveName + ".txt"), true);
            fos.write((time + " " + msg + "\n").getBytes("UTF-8"));
        } catch (IOException e) {
            // A write failure is logged and otherwise ignored.
            Log.e("live", "保存直播日志失败", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
