/*
 * Static file helpers: a stream copy that creates the destination folder, a recursive delete and a
 * recursive size count, each walking java.io.File.
 */
package cn.velrivik.zuqiuke.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件复制、删除、大小
 */
public class FileUtil {

    public static void copyFile(String srcPath, String dstPath) throws IOException {
        File dst = new File(dstPath);
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result is ignored; if creation fails, opening the output stream throws instead.
            parent.mkdirs();
        }
        InputStream in = new FileInputStream(srcPath);
        try {
            // Opened inside the first try, so the input stream is closed even if the destination
            // can't be opened; an existing destination is overwritten.
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int len;
                // read returns -1 at end of file; only the bytes actually read are written.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * 删除文件，目录连同其中内容一起删除
     */
    public static void deleteFile(String path) {
        deleteFile(new File(path));
    }

    /**
     * Children are deleted first because a directory can only be deleted when empty.
     */
    private static void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null for an unreadable directory; then only the delete attempt
            // below remains.
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        // The result is ignored; nothing reports what was left behind.
        file.delete();
    }

    /**
     * 文件或目录的总字节数
     */
    public static long getFolderSize(File file) {
        // A null or missing path counts as 0 bytes.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Example: a folder holding a 100-byte file and a subfolder with a 50-byte file
                // totals 150.
                size += getFolderSize(child);
            }
        }
        return size;
    }
}
