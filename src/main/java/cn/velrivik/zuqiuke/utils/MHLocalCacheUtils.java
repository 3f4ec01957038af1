/*
 * Disk cache for bitmaps, keyed by URL. Reading and writing both derive the file path through
 * getCacheFile, so the same URL always maps to the same file under MyApplication.DIR_COVER.
 */
package cn.velrivik.zuqiuke.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.velrivik.zuqiuke.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * 图片本地缓存，文件放在 MyApplication.DIR_COVER，以 url 的 MD5 命名
 */
public class MHLocalCacheUtils {

    public Bitmap getBitmapFromLocal(String url) {
        File file = getCacheFile(url);
        if (!file.exists()) {
            // A miss returns null; decodeFile can also return null for a file that isn't a
            // decodable image.
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public void setBitmapToLocal(String url, Bitmap bitmap) {
        File file = getCacheFile(url);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // Creates the cover folder on the first write.
            dir.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            // Replaces any earlier file for the same URL.
            fos = new FileOutputStream(file);
            // Stored as JPEG at quality 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            // A failure to open the file is logged; no exception reaches the caller.
            LogTool.e("MHLocalCacheUtils", e);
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

    private File getCacheFile(String url) {
        String name;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : md5.digest(url.getBytes("UTF-8"))) {
                // Each digest byte becomes two lowercase hex digits, so names are 32 characters
                // long.
                sb.append(String.format("%02x", b & 0xff));
            }
            name = sb.toString();
        } catch (Exception e) {
            // If hashing fails, the decimal hashCode of the URL is used instead, and it can repeat
            // for different URLs.
            name = String.valueOf(url.hashCode());
        }
        return new File(MyApplication.DIR_COVER, name);
    }
}
