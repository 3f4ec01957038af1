/*
 * Static request helpers for app startup and home data. Each posts a parameter map to a server
 * path through the inherited doHttpPostRequestJson, then turns the JSON reply into values for a
 * typed listener. Every callback follows the same order: it does nothing when the listener is
 * null, forwards a non-null errorMsg unchanged, and otherwise parses. Any parsing exception is
 * reported through onErr with the text from printlnErr. Several calls share the
 * "common/baseApiEntry.php" path and pick the server operation with a "method" parameter. Most of
 * them also send the uid stored in PreferenceUtils.
 */
package cn.velrivik.zuqiuke.module.me.http;

import android.content.Context;

import cn.velrivik.zuqiuke.module.entities.BaseNav;
import cn.velrivik.zuqiuke.module.entities.UpdateInfo;
import cn.velrivik.zuqiuke.module.manager.MHBaseHttpManager;
import cn.velrivik.zuqiuke.utils.DESUtil;
import cn.velrivik.zuqiuke.utils.PackageUtils;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainHttpManager extends MHBaseHttpManager {

    /**
     * Sends an empty parameter map; UpdateInfo does its own parsing of the "returndata" object.
     */
    public static void checkVersion(Context context, OnCheckVersionListener listener) {
        Map<String,Object> map = new HashMap<>();
        doHttpPostRequestJson(context, "common/getCurrentVersion.php", map, new OnHttpResultListener() {
            @Override
            public void onResult(String errorMsg, JSONObject result) {
                // The listener is checked only inside the callback, so the request is still sent
                // when it is null and its reply is dropped.
                if (listener == null) {
                    return;
                }
                // A non-null errorMsg means result is not read at all.
                if (errorMsg != null) {            //请求出错
                    listener.onErr(errorMsg);
                    return;
                }

                try {
                    // getJSONObject throws when "returndata" is missing, and that goes to onErr
                    // through the catch.
                    JSONObject returnData = result.getJSONObject("returndata");
                    //解析
                    UpdateInfo updateInfo = new UpdateInfo();
                    updateInfo.parseJson(returnData);

                    listener.onSuccess(updateInfo);
                } catch (Exception e) {
                    listener.onErr(printlnErr(e));
                }

            }
        });
    }


    public static void loadNavList(Context context, final OnLoadNavListListener listener) {
        Map<String,Object> map = new HashMap<>();
        map.put("uid", PreferenceUtils.getUid());
        map.put("method", "common_common_getHomePageBottomBarList");
        doHttpPostRequestJson(context, "common/baseApiEntry.php", map, new OnHttpResultListener() {
            @Override
            public void onResult(String errorMsg, JSONObject result) {
                if (listener == null) {
                    return;
                }
                if (errorMsg != null) {
                    listener.onErr(errorMsg);
                    return;
                }

                try {
                    // optJSONObject returns null when "returndata" is absent, so the next line
                    // throws NullPointerException and the catch reports it. A missing "barList"
                    // ends the same way.
                    JSONObject returnData = result.optJSONObject("returndata");
                    ArrayList<BaseNav> barList = new ArrayList<>();

                    JSONArray jsonArray = returnData.optJSONArray("barList");
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        BaseNav baseNav = new BaseNav();
                        // Entries are parsed one by one into BaseNav objects, keeping server
                        // order.
                        baseNav.parseJson(jsonArray.getJSONObject(i));
                        barList.add(baseNav);
                    }

                    // A missing field defaults to "1" (true); only the exact string "1" gives
                    // true, so "0" or "true" give false.
                    boolean showTopBar = returnData.optString("showTopBar", "1").equals("1");
                    listener.onSuccess(barList, showTopBar);
                } catch (Exception e) {
                    listener.onErr(printlnErr(e));
                }
            }
        });
    }

    public static void getSplashImg(Context context, final OnGetSplashImgListener listener) {
        Map<String,Object> params = new HashMap<>();
        // Sends no parameters. Each reply field defaults to "" when absent, so the listener always
        // gets non-null strings.
        doHttpPostRequestJson(context, "common/loadStartUpPageImage.php", params, new OnHttpResultListener() {
            @Override
            public void onResult(String errorMsg, JSONObject result) {
                if (listener == null) {
                    return;
                }
                if (errorMsg != null) {
                    listener.onErr(errorMsg);
                    return;
                }
                try {
                    JSONObject returnData = result.getJSONObject("returndata");
                    //解析
                    String imgurl = returnData.optString("imgUrl", "");
                    String redirectUrl = returnData.optString("jumpUrl", "");
                    String versionNumber = returnData.optString("versionNumber", "");
                    listener.onSuccess(imgurl,redirectUrl,versionNumber);
                } catch (Exception e) {
                    listener.onErr(printlnErr(e));
                }
            }
        });
    }


    /**
     * Automatic login using the stored uid, the app's version name, and the stored token encrypted
     * with DESUtil.
     */
    public static void loginWithToken(Context context, final OnLoginWithTokenListener listener) {
        Map<String,Object> map = new HashMap<>();
        map.put("uid", PreferenceUtils.getUid());
        map.put("version", PackageUtils.getVersionName());
        // The encrypted token is trimmed of surrounding whitespace before it is sent.
        map.put("token", DESUtil.encrypt(PreferenceUtils.getString("token")).trim());
        doHttpPostRequestJson(context, "login/loginWithToken.php", map, new OnHttpResultListener() {
            @Override
            public void onResult(String errorMsg, JSONObject result) {
                if (listener == null) {
                    return;
                }
                if (errorMsg != null) {
                    listener.onErr(errorMsg);
                    return;
                }
                try {
                    // The whole reply is serialized back to a string and is not unwrapped from
                    // "returndata"; parsing is left to the listener.
                    String res = result.toString();
                    listener.onSuccess(res);
                } catch (Exception e) {
                    listener.onErr(printlnErr(e));
                }
            }
        });
    }
    public static void loadGuideList(Context context,final OnLoadGuideListListener listener){
        Map<String,Object> params = new HashMap<>();
        params.put("uid", PreferenceUtils.getUid());
        params.put("method","common_common_getGuidePageList");
        doHttpPostRequestJson(context, "common/baseApiEntry.php", params, new OnHttpResultListener() {
            @Override
            public void onResult(String errorMsg, JSONObject result) {
                if (listener == null) {
                    return;
                }
                if (errorMsg != null) {
                    listener.onErr(errorMsg);
                    return;
                }
                try {
                    JSONObject returnData = result.optJSONObject("returndata");
                    ArrayList<String> plist = new ArrayList<String>();
                    // The listener gets the list twice: as the raw JSON array text (for example
                    // ["a","b"]) and as a parsed list of its entries in order.
                    JSONArray jsonArray = returnData.optJSONArray("imageList");
                    int c = jsonArray.length();
                    for (int i = 0; i < c ; i++) {
                        plist.add(jsonArray.getString(i));
                    }
                    // optString gives "" when no version number is present.
                    String versionNumber = returnData.optString("versionNumber");
                    listener.onSuccess(jsonArray.toString(),plist,versionNumber);
                } catch (Exception e) {
                    listener.onErr(printlnErr(e));
                }
            }
        });
    }

    /**
     * The reply body is ignored: onSuccess only means that no errorMsg came back.
     */
    public static void getShareExp(Context context,final OnGetShareExpListListener listener){
        Map<String,Object> params = new HashMap<>();
        params.put("uid", PreferenceUtils.getUid());
        params.put("method","common_share_getShareExperience");
        doHttpPostRequestJson(context, "common/baseApiEntry.php", params, new OnHttpResultListener() {
            @Override
            public void onResult(String errorMsg, JSONObject result) {
                if (listener == null) {
                    return;
                }
                if (errorMsg != null) {
                    listener.onErr(errorMsg);
                    return;
                }
                try {
                    listener.onSuccess();
                } catch (Exception e) {
                    listener.onErr(printlnErr(e));
                }

            }
        });
    }

    public static void loadBasicInfo(Context context,String id,final OnLoadBasicInfoListener listener){
        Map<String,Object> params = new HashMap<>();
        params.put("uid", PreferenceUtils.getUid());
        params.put("method","common_common_getIdentityInfoByType");
        params.put("identityId",id);
        // Asks the generic identity endpoint about the given id with identity type fixed to "2".
        params.put("identityType","2");
        doHttpPostRequestJson(context, "common/baseApiEntry.php", params, new OnHttpResultListener() {
            @Override
            public void onResult(String errorMsg, JSONObject result) {
                if (listener == null) {
                    return;
                }
                if (errorMsg != null) {
                    listener.onErr(errorMsg);
                    return;
                }
                try {
                    JSONObject returnData = result.optJSONObject("returndata");
                    // When a field is missing, a fixed fallback name and a fixed fallback image
                    // link are passed instead.
                    String targetName = returnData.optString("targetName", "球队");
                    String targetPortrait = returnData.optString("targetPortrait", "http://image.fieldapp.example/share/img/pic300.jpg");
                    listener.onSuccess(targetName,targetPortrait);
                } catch (Exception e) {
                    listener.onErr(printlnErr(e));
                }
            }
        });
    }

    /**
     * 基本信息回调
     */
    public interface OnLoadBasicInfoListener{
        void onSuccess(String name,String img);
        void onErr(String msg);
    }

    /**
     * 加载分享获得经验回调
     */
    public interface OnGetShareExpListListener{
        void onSuccess();
        void onErr(String msg);
    }

    /**
     * 加载引导页回调
     */
    public interface OnLoadGuideListListener {
        /**
         * imageList is the raw JSON array text, and imgs holds the same entries parsed in order.
         */
        void onSuccess(String imageList, ArrayList<String> imgs,String versionNumber);

        void onErr(String msg);
    }
    /**
     * 自动登陆接口回调
     */
    public interface OnLoginWithTokenListener {
        void onSuccess(String s);

        void onErr(String msg);
    }

    /**
     * 请求启动页接口回调
     */
    public interface OnGetSplashImgListener {
        void onSuccess(String imgurl, String redirecturl,String versionNumber);

        void onErr(String errorMsg);
    }

    /**
     * 请求主页底部导航栏回调
     */
    public interface OnLoadNavListListener {
        /**
         * When filled by loadNavList, the untyped list holds BaseNav elements, and showTopBar
         * defaults to true.
         */
        void onSuccess(ArrayList list, boolean showTopBar);

        void onErr(String err);
    }

    /**
     * 请求检查版本接口回调
     */
    public interface OnCheckVersionListener {
        /**
         * info is filled from the reply's "returndata" object.
         */
        void onSuccess(UpdateInfo info);

        void onErr(String errorMsg);
    }

}
