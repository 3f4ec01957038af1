/*
 * Helpers for local video files: a scaled thumbnail taken from a frame, a recursive directory scan
 * that collects .mp4 and .3gp files into a caller-supplied list of VideoEntity records, a
 * timestamp-named .mp4 path under MyApplication.DIR_VIDEO, the duration read through
 * MediaMetadataRetriever, and a size taken from an open stream. The scan calls getPlayTime for
 * each match and relies on WTSTool.isEmptyString through it. Every method is static and keeps no
 * state between calls.
 */
package cn.velrivik.zuqiuke.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;

import cn.velrivik.zuqiuke.MyApplication;
import cn.velrivik.zuqiuke.module.entities.VideoEntity;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VideoUtils {

    /**
     * 获取本地视频缩略图
     *
     * @param videoPath 视频路径
     * @param width     缩略图宽度
     * @param height    缩略图高度
     * @param kind      缩略图类型
     * @return 缩略图, 获取失败时为null
     */
    public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
        Bitmap bitmap = null;
        // createVideoThumbnail gives null when no frame can be produced, and that null is returned
        // as is.
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        if (null != bitmap) {
            // OPTIONS_RECYCLE_INPUT recycles the full-size frame once it is scaled, so only the
            // returned bitmap may be used afterwards.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    /**
     * 获取对应目录下所有的视频资源
     *
     * @param videos 用于收集视频的列表
     * @param file   要查找的目录
     */
    public static void getVideoFile(final List<VideoEntity> videos, File file) {
        // Results come from the filter's side effects on videos, and the array listFiles returns
        // is dropped. Subdirectories are searched depth-first as each is met, and a path that is
        // not a readable directory adds nothing.
        file.listFiles(new FileFilter() {

            @Override
            public boolean accept(File file) {
                String name = file.getName();
                // The extension runs from the last dot. Directories are always searched.
                int i = file.isDirectory() ? -1 : name.lastIndexOf('.');
                if (i != -1) {
                    // For "clip.final.MP4" the extension is ".MP4" and matches case-insensitively;
                    // a name without a dot, or ending in ".mkv", falls through to false.
                    name = name.substring(i);
                    if (name.equalsIgnoreCase(".mp4") || name.equalsIgnoreCase(".3gp")) {
                        try {
                            // An IOException or a runtime exception from reading the duration
                            // skips only this file, and the filter still returns true for it.
                            FileInputStream inputStream = new FileInputStream(file);
                            int size;
                            try {
                                // The size comes from available() on a fresh stream, and the
                                // finally closes the stream even when available() throws.
                                size = inputStream.available();
                            } finally {
                                inputStream.close();
                            }
                            VideoEntity videoEntity = new VideoEntity(file.getName(),file.getAbsolutePath(),size
                            ,getPlayTime(file.getAbsolutePath()),Uri.fromFile(file).getPath(),file.lastModified());
                            videos.add(videoEntity);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                } else if (file.isDirectory()) {
                    // 没有扩展名的目录继续递归查找
                    getVideoFile(videos, file);
                }
                // Non-video files and directories both report false; directories are covered by
                // the recursive call, not by this return value.
                return false;
            }
        });
    }

    /**
     * 创建存放拍摄的视频的文件夹
     *
     * @return Media Video 文件
     * @throws IOException
     */
    public static File createMediaFile() throws IOException {
        // 创建拍摄的视频的文件夹
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 查找要创建的目录是否存在
            File mediaStorageDir = new File(MyApplication.DIR_VIDEO);

            // 如果不存在就创建
            if (!mediaStorageDir.exists()) {
                // null tells the caller the folder could not be made.
                if (!mediaStorageDir.mkdirs()) {
                    return null;
                }
            }
            // 创建文件名称 VID_时间+MP4
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                    .format(new Date());
            // The name is "VID_" plus yyyyMMdd_HHmmss in the default locale, so two calls within
            // one second produce the same path.
            String mediaFileName = "VID_" + timeStamp;

            // 在mediaStorageDir目录下指定名称为mediaFileName的文件,后缀名为mp4
            File mediaFile = new File(mediaStorageDir + File.separator
                    + mediaFileName + ".mp4");
            // Only the File object is built here; nothing is written to disk, so the caller
            // creates the file.
            return mediaFile;
        }
        // null also when external storage is not mounted.
        return null;
    }

    /**
     * 得到本地视频的播放时长
     *
     * @param videoPath 视频路径
     * @return 时长ms
     */
    public static long getPlayTime(String videoPath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(videoPath);
            //获取这个视频的时长
            String s = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!WTSTool.isEmptyString(s)) {
                // A non-numeric duration throws NumberFormatException to the caller after the
                // finally has released the retriever.
                return Long.parseLong(s);
            } else {
                // 0 when the key is missing, blank or the text "null".
                return 0;
            }
        } finally {
            try {
                // A failure in release is only printed, so it cannot replace the value being
                // returned.
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取文件的大小
     *
     * @param videoPath 视频路径
     * @return 文件大小, 出错时为0
     */
    public static long getSize(String videoPath) {
        try {
            File file = new File(videoPath);
            FileInputStream inputStream = new FileInputStream(file);
            try {
                return inputStream.available();
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException, including a missing file, gives 0 rather than an error.
            return 0;
        }
    }
}
