/*
 * In-memory LRU cache for bitmaps, keyed by URL and sized in bytes.
 */
package cn.velrivik.zuqiuke.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存，最多占用可用内存的 1/8
 */
public class MHMemoryCacheUtils {

    private final LruCache<String, Bitmap> mMemoryCache;

    public MHMemoryCacheUtils() {
        // Example: a 256 MB heap limit gives a 32 MB budget.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mMemoryCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Measures each bitmap in bytes to match the byte budget; the least recently used
                // bitmaps are evicted when the budget is exceeded.
                return value.getByteCount();
            }
        };
    }

    public Bitmap getBitmapFromMemory(String url) {
        return mMemoryCache.get(url);
    }

    public void setBitmapToMemory(String url, Bitmap bitmap) {
        mMemoryCache.put(url, bitmap);
    }
}
