/*
 * Returns this app's version name, fetched through MHBaseHttpManager with the application context.
 */
package cn.velrivik.zuqiuke.utils;

import cn.velrivik.zuqiuke.MyApplication;
import cn.velrivik.zuqiuke.module.manager.MHBaseHttpManager;

/**
 * 应用版本名
 */
public class PackageUtils {

    public static String getVersionName() {
        return MHBaseHttpManager.getAppVersionName(MyApplication.getContext());
    }
}
