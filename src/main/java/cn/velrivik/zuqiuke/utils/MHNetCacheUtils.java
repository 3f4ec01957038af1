/*
 * Network step of the image cache. getBitmapFromNet can gate on network state, then downloads on a
 * ThreadUtils worker. A successful result is written to the disk and memory caches. The code then
 * switches to the UI thread to set the ImageView and report to the listener. The two cache objects
 * are passed in and shared with their other users.
 */
package cn.velrivik.zuqiuke.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import cn.velrivik.zuqiuke.MyApplication;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网络下载图片，存入本地和内存缓存
 */
public class MHNetCacheUtils {

    private final MHLocalCacheUtils mLocalCacheUtils;
    private final MHMemoryCacheUtils mMemoryCacheUtils;

    public MHNetCacheUtils(MHLocalCacheUtils localCacheUtils, MHMemoryCacheUtils memoryCacheUtils) {
        mLocalCacheUtils = localCacheUtils;
        mMemoryCacheUtils = memoryCacheUtils;
    }

    /**
     * 后台下载并缓存；mobileNetEnable 为 false 时只在 WIFI 下下载
     */
    public void getBitmapFromNet(String url, boolean mobileNetEnable) {
        // No ImageView and no listener, so the bitmap only lands in the caches.
        getBitmapFromNet(null, url, mobileNetEnable, null);
    }

    /**
     * 后台下载并缓存，完成后在主线程设置到 iv 并回调 listener
     */
    public void getBitmapFromNet(final ImageView iv, final String url, boolean mobileNetEnable,
                                 final ImageManager.OnImageLoaderListener listener) {
        // When mobile data is not allowed, only a getNetWorkState result of 2 continues. Otherwise
        // the call returns at once and the listener is never called.
        if (!mobileNetEnable && WebUtils.getInstance().getNetWorkState(MyApplication.getContext()) != 2) {
            return;
        }
        ThreadUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread; null means the download or the decode failed.
                final Bitmap bitmap = download(url);
                if (bitmap != null) {
                    // Disk first, then memory, both before the UI callback.
                    mLocalCacheUtils.setBitmapToLocal(url, bitmap);
                    mMemoryCacheUtils.setBitmapToMemory(url, bitmap);
                }
                UiTool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the ImageView is left unchanged.
                        if (bitmap != null && iv != null) {
                            iv.setImageBitmap(bitmap);
                        }
                        if (listener != null) {
                            // Success passes a null message with the bitmap; failure passes a
                            // message and null.
                            listener.onCompleted(bitmap == null ? "图片加载失败" : null, bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Allows up to 5 s to connect and 5 s between reads.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // Any status other than 200 counts as a failure.
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogTool.e("MHNetCacheUtils", e);
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, including the early return.
                conn.disconnect();
            }
        }
    }
}
