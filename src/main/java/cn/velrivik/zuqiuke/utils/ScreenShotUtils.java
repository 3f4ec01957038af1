/*
 * Writes a bitmap as a full-quality JPEG into a fixed folder under MyApplication.sdCardRoot,
 * creating the folder when it is absent. It returns the file's absolute path, or null when opening
 * or writing the file throws an IOException.
 */
package cn.velrivik.zuqiuke.utils;

import android.graphics.Bitmap;

import cn.velrivik.zuqiuke.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截图保存
 */
public class ScreenShotUtils {

    /**
     * 把图片存成 JPEG 放到 "绿茵场" 目录，返回文件的绝对路径；保存失败时为 null
     */
    public static String savePic(Bitmap bitmap) {
        File dir = new File(MyApplication.sdCardRoot + "/绿茵场/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name is the current time in milliseconds followed by .jpg.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogTool.e("ScreenShotUtils", e);
            return null;
        } finally {
            // The path is computed before this finally block runs, so a failure while closing is
            // only printed and never turns the result into null.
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
