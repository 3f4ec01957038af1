/*
 * Opens the photo pager activity from any caller by packing image URLs and a start index into an
 * intent. The second overload also sets a tools flag and a player flag, and puts the picture list
 * into the shared OtherManager under "photo_list" before starting. hasSdcard reports whether
 * external storage is mounted.
 */
package cn.velrivik.zuqiuke.module.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import cn.velrivik.zuqiuke.module.entities.TeamPicturesBean;
import cn.velrivik.zuqiuke.module.me.activity.PhotoViewPagerActivity;

import java.util.ArrayList;

/**
 * Process-wide singleton. The application Context of the first getInstance call is kept, and contexts passed
 * on later calls are ignored.
 */
public class PhotoViewManager {
    private static PhotoViewManager instance;
    private Context mContext;

    public static PhotoViewManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PhotoViewManager.class) {
                if (instance == null) {
                    instance = new PhotoViewManager(context);
                }
            }
        }
        return instance;
    }

    private PhotoViewManager(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * Only URLs and index are sent, so the "is_open_tools" extra is absent here.
     */
    public void imageBrower(int position, String[] urls) {
        Intent intent = new Intent(mContext, PhotoViewPagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        // The stored context is the application context rather than an Activity, so starting an
        // activity from it needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);

    }


    public void imageBrower(int position, String[] urls, ArrayList<TeamPicturesBean> list, boolean isPlayer) {
        Intent intent = new Intent(mContext, PhotoViewPagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        intent.putExtra("is_open_tools", true);
        intent.putExtra("isPlayer", isPlayer);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The list travels through the process-wide OtherManager instead of the intent, and is
        // stored before startActivity is called.
        SystemManager.getOtherManager().setData("photo_list", list);
        mContext.startActivity(intent);
    }

    /**
     * 是否存在sd卡
     */
    public boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount (MEDIA_MOUNTED_READ_ONLY) gives false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
}
