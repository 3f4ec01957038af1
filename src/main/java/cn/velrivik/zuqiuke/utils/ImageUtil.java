/*
 * Tells GIF files apart by their leading bytes rather than by their names.
 */
package cn.velrivik.zuqiuke.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具
 */
public class ImageUtil {

    /**
     * 按文件头判断是否 GIF（"GIF87a" / "GIF89a"）
     */
    public static boolean isGifFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Only four bytes are compared: 'G', 'I', 'F' and '8'.
        byte[] head = new byte[4];
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // A file shorter than four bytes, or a read that returns fewer, is not treated as GIF.
            if (in.read(head) != head.length) {
                return false;
            }
            return head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8';
        } catch (IOException e) {
            // Read errors, including a missing file, are printed and answered with false.
            e.printStackTrace();
            return false;
        } finally {
            // in stays null if the FileInputStream constructor throws, so close is skipped in that
            // case.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
