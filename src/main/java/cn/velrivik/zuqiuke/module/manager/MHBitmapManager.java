/*
 * Loads bitmaps through three tiers: the memory cache, then the local cache, then the network,
 * promoting a local hit into memory so the next lookup stops at the first tier. The network loader
 * receives both caches at construction. getBitmap returns a cached bitmap, or null after starting
 * a network fetch. display shows a placeholder, fills an ImageView from a cache, and otherwise
 * passes the view and listener to the network loader.
 */
package cn.velrivik.zuqiuke.module.manager;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.utils.ImageManager;
import cn.velrivik.zuqiuke.utils.MHLocalCacheUtils;
import cn.velrivik.zuqiuke.utils.MHMemoryCacheUtils;
import cn.velrivik.zuqiuke.utils.MHNetCacheUtils;
import cn.velrivik.zuqiuke.utils.ViewUtil;

public class MHBitmapManager {
    MHLocalCacheUtils mLocalCacheUtils;
    MHMemoryCacheUtils mMemoryCacheUtils;
    MHNetCacheUtils mNetCacheUtils;

    public MHBitmapManager() {
        mMemoryCacheUtils = new MHMemoryCacheUtils();
        mLocalCacheUtils = new MHLocalCacheUtils();
        // Both cache instances are handed to the network loader, so it works with the same caches
        // these lookups read.
        mNetCacheUtils = new MHNetCacheUtils(mLocalCacheUtils, mMemoryCacheUtils);
    }

    public Bitmap getBitmap(String url) {
        Bitmap bitmap = mMemoryCacheUtils.getBitmapFromMemory(url);
        if (bitmap != null) {
            return bitmap;
        }
        bitmap = mLocalCacheUtils.getBitmapFromLocal(url);
        if (bitmap !=  null) {
            mMemoryCacheUtils.setBitmapToMemory(url, bitmap);
            return bitmap;
        }
        // On a miss the network fetch is started and null is returned; this method never receives
        // the fetched bitmap, so the caller must ask again later.
        mNetCacheUtils.getBitmapFromNet(url, false);
        return bitmap;
    }

    /**
     * Same lookup as getBitmap(String), except that mobileNetEnable is passed to the network
     * loader instead of false.
     */
    public Bitmap getBitmap(String url, boolean mobileNetEnable) {
        Bitmap bitmap = mMemoryCacheUtils.getBitmapFromMemory(url);
        if (bitmap != null) {
            return bitmap;
        }
        bitmap = mLocalCacheUtils.getBitmapFromLocal(url);
        if (bitmap !=  null) {
            mMemoryCacheUtils.setBitmapToMemory(url, bitmap);
            return bitmap;
        }
        mNetCacheUtils.getBitmapFromNet(url, mobileNetEnable);
        return bitmap;
    }


    public void display(ImageView iv, String url, int defaultImg, boolean mobileNetEnable, ImageManager.OnImageLoaderListener listener) {
        // The placeholder is set first so the view does not keep showing an earlier image while
        // this url loads.
        iv.setImageResource(defaultImg);
        Bitmap bitmap = mMemoryCacheUtils.getBitmapFromMemory(url);
        if (bitmap != null) {
            iv.setImageBitmap(bitmap);
            if (listener != null) {
                // Cache hits call onCompleted with null as its first argument.
                listener.onCompleted(null, bitmap);
            }
        } else {
            bitmap = mLocalCacheUtils.getBitmapFromLocal(url);
            if (bitmap != null) {
                iv.setImageBitmap(bitmap);
                if (listener != null) {
                    listener.onCompleted(null, bitmap);
                }
                mMemoryCacheUtils.setBitmapToMemory(url, bitmap);
            } else {
                // On a miss, the view, url, flag and listener are all passed on to the network
                // loader.
                mNetCacheUtils.getBitmapFromNet(iv, url, mobileNetEnable, listener);
            }
        }
    }

    public void display(ImageView iv, String url) {
        // An empty url leaves the view untouched, without even the placeholder. Otherwise it uses
        // empty_photo, no mobile-network loading and no listener.
        if (!ViewUtil.isEmptyString(url)) {
            display(iv, url, R.drawable.empty_photo, false, null);
        }
    }
}
