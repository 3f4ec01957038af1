/*
 * Runtime permission checks for the web module. Each public check method passes a fixed permission
 * set and request code to check. check asks the system only for the permissions not yet granted
 * and returns whether all of them were already granted. The isAll methods only test and never
 * prompt. The request codes let the Activity tell the answers apart.
 */
package cn.velrivik.zuqiuke.module.web.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.velrivik.zuqiuke.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 动态权限：各 check 方法已授权时返回 true，否则按各自的请求码申请并返回 false，
 * 结果在 Activity 的 onRequestPermissionsResult 中处理
 */
public class PermissionUtil {

    /** 定位 */
    private static final int REQUEST_CODE_LOCATION = 402;
    /** 直播 */
    private static final int REQUEST_CODE_LIVE = 501;
    /** 人脸检测 */
    private static final int REQUEST_CODE_FACE_DETECT = 502;
    /** 选择文件 */
    private static final int REQUEST_CODE_CHOOSE_FILE = 503;
    /** H5 申请的权限 */
    private static final int REQUEST_CODE_FROM_H5 = 504;
    /** 安装应用 */
    private static final int REQUEST_CODE_INSTALL_APK = 505;
    /** 保存文件 */
    private static final int REQUEST_CODE_SAVE_FILE = 506;

    /**
     * Both location levels are listed; granting only coarse still leaves fine in the requested
     * set.
     */
    private static final String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
    };
    private static final String[] CHOOSE_FILE = {Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] SAVE_FILE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final String[] INSTALL_APP = {Manifest.permission.REQUEST_INSTALL_PACKAGES};

    /**
     * 申请定位权限（402）
     */
    public static void requsetPermistion(Activity activity) {
        // The return value is dropped; the outcome arrives only through the 402 result.
        check(activity, LOCATION, REQUEST_CODE_LOCATION);
    }

    /**
     * 申请 H5 要求的权限（504），obj 的 "permissions" 为权限名数组，例如 ["android.permission.CAMERA"]
     */
    public static void requsetPermistionFromH5(JSONObject obj, Activity activity) {
        JSONArray array = obj.optJSONArray("permissions");
        // A missing or empty array triggers no request and no result callback.
        if (array == null || array.length() == 0) {
            return;
        }
        String[] permissions = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            // Entries are taken as strings in order and passed to the system as given.
            permissions[i] = array.optString(i);
        }
        check(activity, permissions, REQUEST_CODE_FROM_H5);
    }

    public static boolean checkChooseFileAuth(Activity activity) {
        return check(activity, CHOOSE_FILE, REQUEST_CODE_CHOOSE_FILE);
    }

    /**
     * Only checks; it never shows a prompt.
     */
    public static boolean isAllChooseFileAuth(Context context) {
        return isAllGranted(context, CHOOSE_FILE);
    }

    public static boolean checkInstallAppAuth(Activity activity) {
        return check(activity, INSTALL_APP, REQUEST_CODE_INSTALL_APK);
    }

    public static boolean isHasAllInstallAppAuth(Context context) {
        return isAllGranted(context, INSTALL_APP);
    }

    /**
     * 直播（501）或人脸检测（502）需要相机和录音权限
     */
    public static boolean checkLiveOrFaceDetectAuth(boolean isLive, Activity activity) {
        // The permissions asked for come from WebUtils.permissionManifest; only the request code
        // differs between live and face detection.
        return check(activity, WebUtils.permissionManifest, isLive ? REQUEST_CODE_LIVE : REQUEST_CODE_FACE_DETECT);
    }

    public static boolean checkSaveFileAuth(Activity activity) {
        return check(activity, SAVE_FILE, REQUEST_CODE_SAVE_FILE);
    }

    private static boolean check(Activity activity, String[] permissions, int requestCode) {
        // Collects every ungranted entry, so the prompt covers only what is missing.
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Example: with LOCATION, fine granted and coarse denied, only coarse is requested
            // with code 402 and the method returns false.
            if (!isAllGranted(activity, new String[]{permission})) {
                denied.add(permission);
            }
        }
        // An empty permissions array also lands here and returns true without prompting.
        if (denied.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        return false;
    }

    /**
     * Returns true for an empty array and false at the first permission not granted.
     */
    private static boolean isAllGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
