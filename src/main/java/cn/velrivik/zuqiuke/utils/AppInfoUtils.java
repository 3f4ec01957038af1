/*
 * Reads this app's version code from the package manager and passes version-name lookups to
 * MHBaseHttpManager.
 */
package cn.velrivik.zuqiuke.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import cn.velrivik.zuqiuke.module.manager.MHBaseHttpManager;

/**
 * 应用版本信息
 */
public class AppInfoUtils {

    /**
     * 取不到时为 0
     */
    public static int getAppVersionCode(Context context) {
        try {
            // Flag 0 asks for no extra package details, only the basic info.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            // Any failure is logged and reported as 0.
            LogTool.e(e);
            return 0;
        }
    }

    public static String getAppVersionName(Context context) {
        return MHBaseHttpManager.getAppVersionName(context);
    }
}
