/*
 * Holds process-wide state that onCreate sets up once: this instance (also returned as the
 * Context), a Handler on the main looper, the main thread's id, and the storage paths, whose
 * directories are created at startup. The static getters and path fields are plain statics
 * assigned in onCreate, so they hold nothing before it has run. The instance methods keep lists of
 * Activities and Services that callers add and remove. closeApplication finishes the Activities in
 * that list, and logout overwrites the stored login keys through PreferenceUtils.
 */
package cn.velrivik.zuqiuke;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import cn.velrivik.zuqiuke.utils.PreferenceUtils;
import cn.velrivik.zuqiuke.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：全局上下文、主线程 Handler、文件目录，以及打开的 Activity / Service 列表
 */
public class MyApplication extends Application {

    /**
     * Assigned in onCreate, so getInstance and getContext return null if called before the
     * Application has been created.
     */
    private static MyApplication instance;
    private static Handler handler;
    /**
     * Process.myTid() is read inside Application.onCreate, which runs on the main thread, so this
     * is the main thread's id.
     */
    private static int mainThreadId;

    /** 外部存储根目录，结尾不带 "/" */
    public static String sdCardRoot;
    /** 应用根目录，结尾带 "/" */
    public static String DIR_ROOT;
    /** 日志目录，结尾带 "/" */
    public static String DIR_LOG;
    /** 图片缓存目录（清除缓存时清空） */
    public static String DIR_COVER;
    /** 保存图片的目录，结尾带 "/" */
    public static String DIR_COVER_IM;
    /** 视频目录 */
    public static String DIR_VIDEO;
    /** 城市列表缓存文件 */
    public static String SEARCH_CITY_DATA;

    /**
     * Strong references held until removed; add does not check for duplicates, and remove drops
     * only the first equal entry.
     */
    private final List<Activity> activities = new ArrayList<>();
    private final List<Service> services = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        mainThreadId = Process.myTid();
        ThreadUtils.createInstance();
        initDirs();
    }

    private void initDirs() {
        // getExternalFilesDir can return null when shared storage is unavailable; falling back to
        // internal files keeps every path below non-null.
        File root = getExternalFilesDir(null);
        if (root == null) {
            root = getFilesDir();
        }
        sdCardRoot = root.getAbsolutePath();
        DIR_ROOT = sdCardRoot + "/VelriVik/";
        DIR_LOG = DIR_ROOT + "log/";
        // Unlike its siblings this path has no trailing "/", so a file name needs a separator
        // added. Example: root "/x" gives "/x/VelriVik/cover" but "/x/VelriVik/log/".
        DIR_COVER = DIR_ROOT + "cover";
        DIR_COVER_IM = DIR_ROOT + "image/";
        DIR_VIDEO = DIR_ROOT + "video/";
        // The city cache file sits in the internal cache dir, not under DIR_ROOT, so it is not
        // among the directories created below.
        SEARCH_CITY_DATA = getCacheDir().getAbsolutePath() + "/search_city_data";
        for (String dir : new String[]{DIR_ROOT, DIR_LOG, DIR_COVER, DIR_COVER_IM, DIR_VIDEO}) {
            // mkdirs also creates missing parents; its false result for an existing or uncreatable
            // directory is ignored.
            new File(dir).mkdirs();
        }
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static int getMainThreadId() {
        return mainThreadId;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void addService(Service service) {
        services.add(service);
    }

    public void removeService(Service service) {
        services.remove(service);
    }

    /**
     * 关闭所有打开的界面
     */
    public void closeApplication() {
        // Iterating over a copy keeps the loop valid even if the list is changed while it runs;
        // activities already finishing are skipped.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared afterwards, so the list keeps no finished activities and later removeActivity
        // calls find nothing to remove.
        activities.clear();
    }

    /**
     * 清除登录状态
     */
    public void logout() {
        // The uid is written as "-1" rather than null; each remaining login key below is put as
        // null, and the IM id set likewise.
        PreferenceUtils.setUid("-1");
        PreferenceUtils.putString("token", null);
        PreferenceUtils.putString("secretkey", null);
        PreferenceUtils.putString("password", null);
        PreferenceUtils.putString("homepageId", null);
        PreferenceUtils.putString("role", null);
        PreferenceUtils.putString("nickName", null);
        PreferenceUtils.putString("portrait", null);
        PreferenceUtils.putString("telephone", null);
        PreferenceUtils.putString("cover", null);
        PreferenceUtils.putString("area", null);
        PreferenceUtils.putString("area_id", null);
        PreferenceUtils.putString("exp", null);
        PreferenceUtils.putStringSet("im_id_list", null);
    }
}
