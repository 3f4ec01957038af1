/*
 * Handles JSON commands that H5 pages send to the app: onEvent reads the "type" field and starts
 * activities, writes preferences, copies text, opens the dialer or browser, logs out, checks for
 * updates, or starts live streaming and face recognition. onEvent saves the calling activity, the
 * payload and the type in the singleton's fields. goUrlAfterRequestPermistion, goFaceDetect,
 * goLive, installApp and isAllGrantLiveOrFaceDetectAuth read those fields, so onEvent must run
 * before them. When a live or face action has to wait for permissions, the saved type lets
 * goUrlAfterRequestPermistion resume it once they are granted. Static helpers cover status bar
 * styling, a HEAD reachability check, third-party login and network type.
 */
package cn.velrivik.zuqiuke.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.PermissionChecker;
import androidx.core.view.ViewCompat;

import cn.velrivik.zuqiuke.MyApplication;
import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.module.association.activity.AssociationCourtActivity;
import cn.velrivik.zuqiuke.module.discover.activity.DSAccountManagerActivity;
import cn.velrivik.zuqiuke.module.entities.HomepageModel;
import cn.velrivik.zuqiuke.module.entities.Role;
import cn.velrivik.zuqiuke.module.entities.UpdateInfo;
import cn.velrivik.zuqiuke.module.login.activity.LoginActivity;
import cn.velrivik.zuqiuke.module.manager.PhotoViewManager;
import cn.velrivik.zuqiuke.module.match.main.activity.ScreenShotWebActivity;
import cn.velrivik.zuqiuke.module.me.activity.CameraRecognizeActivity;
import cn.velrivik.zuqiuke.module.me.activity.ShareToFriendActivity;
import cn.velrivik.zuqiuke.module.team.activity.NewTeamFinanceActivity;
import cn.velrivik.zuqiuke.module.web.UrlConstant;
import cn.velrivik.zuqiuke.module.web.WebPayPinAnActivity;
import cn.velrivik.zuqiuke.module.web.WebViewActivity;
import cn.velrivik.zuqiuke.module.web.WtsLiveActivity;
import cn.velrivik.zuqiuke.module.web.utils.ApkVersionTool;
import cn.velrivik.zuqiuke.module.web.utils.PermissionUtil;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebUtils {
    /**
     * H5视频直播的权限
     */
    public static String[] permissionManifest = {
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
    };
    /**
     * Created on the first getInstance call and shared by every caller, so the fields below keep
     * the state of the most recent onEvent across pages.
     */
    private static WebUtils webUtils;
    /**
     * Set only in the checkVersion callback when a newer version exists; installApp reads it and
     * needs it to be non-null.
     */
    private UpdateInfo updateInfo;
    /**
     * The activity passed to the most recent onEvent; later calls start screens and check
     * permissions against it.
     */
    private Context mContext;
    private JSONObject curData;
    /**
     * Holds the type of the last event. The initial empty string matches no branch, so
     * goUrlAfterRequestPermistion does nothing before the first event.
     */
    private String goUrl = "";

    private WebUtils() {
    }

    /**
     * Lazy creation: the first call builds the instance and every later call returns the same one.
     */
    public static WebUtils getInstance() {
        if (webUtils == null) {
            webUtils = new WebUtils();
        }
        return webUtils;
    }

    /** 是否本应用服务器（UrlConstant.HOST）的页面；用户的 uid、token 与 JS 桥只给这些页面 */
    public static boolean isOwnUrl(String url) {
        // A plain prefix test, so a URL passes only if it starts with the HOST string exactly; a
        // null URL gives false.
        return url != null && url.startsWith(UrlConstant.HOST);
    }

    /**
     * Called after a permission request finishes, to resume the action that was waiting:
     * "goMatchLive" runs goLive, and "goCameraRecognize" runs goFaceDetect if a payload is stored;
     * any other saved type does nothing.
     */
    public void goUrlAfterRequestPermistion() {
        if (goUrl != null) {
            if (goUrl.equals("goMatchLive")) {
                goLive();
            } else if (goUrl.equals("goCameraRecognize")) {
                if (curData == null) return;
                goFaceDetect();
            }
        }
    }

    public void goFaceDetect() {
        // optString falls back to "1", so a payload without "isFront" selects the front camera.
        Boolean isFront = curData.optString("isFront", "1").equals("1") ? true : false;
        // The face thresholds are written to the SDK before the recognition screen starts, so that
        // screen reads the new values.
        setFaceConfig();
        Intent intent = CameraRecognizeActivity.getIntent(mContext, isFront);
        mContext.startActivity(intent);
    }

    /**
     * Dispatches one H5 command; the activity and payload become the shared state used by the
     * permission-resume path and the update callbacks.
     */
    public void onEvent(final Activity mContext, JSONObject curData) throws JSONException {
        this.curData = curData;
        this.mContext = mContext;
        Log.i("t1", "onWebViewEvent From H5  " + curData.toString());

        // A missing "type" gives an empty string, which matches no case, so the event is ignored;
        // goUrl is still overwritten with it.
        String type = curData.optString("type");
        goUrl = type;

        switch (type) {
            case "goUrl": { //hideTopBar 是否不显示头部 topBarColor 头部背景颜色(#ffff...)
                String hideTopBar = curData.optString("hideTopBar");
                String topBarColor = curData.optString("topBarColor");
                String url = curData.optString("url");
                StringBuffer temp = new StringBuffer();
                if (!url.contains("?")) {
                    temp.append("?");
                }
                // uid and token are appended only for this app's own host, while targetId and
                // targetType are added for any URL whenever a HomepageModel exists.
                if (isOwnUrl(url)) {
                    temp.append("&uid=" + PreferenceUtils.getUid());
                    temp.append("&token=" + PreferenceUtils.getToken());
                }
                HomepageModel homepageModel = HomepageModel.getInstance();
                if (homepageModel != null) {
                    temp.append("&targetId=" + homepageModel.getId());
                    temp.append("&targetType=" + Role.getRoleType(homepageModel.getRole()));
                }
                // Ping An pay URLs open in the payment activity with the raw URL, without the
                // suffix built above.
                if (url.contains("www.pingan.com/ipay")) {
                    mContext.startActivity(WebPayPinAnActivity.getIntent(mContext, url));
                    return;
                }
                LogUtils.i("jumpUrl", "跳转链接：" + url);
                // hideTopBar hides the bar only when it is exactly "1"; topBarColor is passed
                // through unchanged.
                mContext.startActivity(WebViewActivity.getIntent(mContext, url + temp.toString(), hideTopBar.equals("1"), topBarColor));
                break;
            }
            case "goLogin":
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
                ToastUtil.show(mContext, "请先登录");
                break;
            case "back":
                mContext.finish();
                break;

            case "setShouldRefresh":
                // -1 is the value of Activity.RESULT_OK; it tells the activity that opened this
                // page to refresh.
                mContext.setResult(-1);
                break;
            case "saveH5Data":
                // The raw "data" string is stored under the "saveH5Data" key and replaces any
                // earlier value.
                PreferenceUtils.putString("saveH5Data", curData.optString("data"));
                break;

            // Uses the same suffix rule as "goUrl" but adds no target parameters, and starts the
            // screenshot page through the application context.
            case "goScreenShot": { //url 链接 title 标题
                String url = curData.optString("url");
                String title = curData.optString("title");
                StringBuffer temp = new StringBuffer();
                if (!url.contains("?")) {
                    temp.append("?");
                }
                if (isOwnUrl(url)) {
                    temp.append("&uid=" + PreferenceUtils.getUid());
                    temp.append("&token=" + PreferenceUtils.getToken());
                }
                url += temp.toString();
                mContext.startActivity(ScreenShotWebActivity.getIntent(mContext.getApplicationContext(), title, url, true));
                return;
            }

            case "goFinance": {//roleType 角色（队伍，球队，校联，协会）
                String targetId = curData.optString("targetId");
                String targetType = curData.optString("targetType");

                // Only targetType "2" (team) is handled. It records the team in HomepageModel
                // before opening the finance screen; any other type does nothing.
                switch (targetType) {
                    case "2":
                        HomepageModel.getInstance().setId(targetId);
                        HomepageModel.getInstance().setRole(Role.Role_Team);
                        mContext.startActivity(NewTeamFinanceActivity.getIntent(mContext, targetId));
                        break;
                }
                break;
            }

            // Ends the session, stores uid "-1", and opens login from the application context;
            // that context is not an activity, so FLAG_ACTIVITY_NEW_TASK is set.
            case "logout": //登出
                MyApplication.getInstance().logout();
                MyApplication.getInstance().closeApplication();
                Context context = MyApplication.getContext();
                Intent intent = new Intent(context, LoginActivity.class);
                PreferenceUtils.setUid(-1 + ""); //唯一性id
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;

            case "checkVersion": //版本检查

                // The check runs asynchronously. The forced threshold is compared first. With the
                // current code 10: enforce 12 and build 13 force the update; enforce 9 and build
                // 11 offer a normal update; if both are 10 or less, nothing happens.
                ApkVersionTool.checkVersion(mContext, new ApkVersionTool.OnNewVersionListener() {
                    @Override
                    public void onNewVersionListener(UpdateInfo updateInfo, boolean hasNewVersion) {
                        if (hasNewVersion) {
                            WebUtils.this.updateInfo = updateInfo;
                            int curVersion = AppInfoUtils.getAppVersionCode(MyApplication.getContext());// 当前版本
                            int enforce_version = WebUtils.this.updateInfo.getEnforce_version();
                            int build_version = WebUtils.this.updateInfo.getBuild_version();

                            if (enforce_version > curVersion) {
                                //强更
                                ApkVersionTool.updateForceApk(mContext, WebUtils.this.updateInfo, new ApkVersionTool.OnApkVersiontToolListener() {
                                    @Override
                                    public void onDownNewVersionListener(UpdateInfo updateInfo) {
                                        // The download and install start only if the app may
                                        // install packages; otherwise this callback does nothing.
                                        if (PermissionUtil.checkInstallAppAuth(mContext)) {
                                            installApp();
                                        }
                                    }
                                });
                            } else if (build_version > curVersion) {
                                //普通更新
                                ApkVersionTool.updateApk(mContext, WebUtils.this.updateInfo, new ApkVersionTool.OnApkVersiontToolListener() {
                                    @Override
                                    public void onDownNewVersionListener(UpdateInfo updateInfo) {
                                        if (PermissionUtil.checkInstallAppAuth(mContext)) {
                                            installApp();

                                        }
                                    }
                                });
                            }
                        }
                    }
                });

                break;

            case "accountManage": //账户管理
                mContext.startActivity(new Intent(mContext, DSAccountManagerActivity.class));
                break;

            case "shareToFriend": //分享朋友关注
                mContext.startActivity(new Intent(mContext, ShareToFriendActivity.class));
                break;

            case "goCourtManage": {//协会场地管理
                String associationId = curData.optString("associationId");
                HomepageModel.getInstance().setId(associationId);
                HomepageModel.getInstance().setRole(Role.Role_Association);
                mContext.startActivity(AssociationCourtActivity.getIntent(mContext, associationId));
                break;
            }

            case "callImageSwiper":
                // optInt gives 0 when the key is missing, so the viewer opens at the first image.
                int currentIndex = curData.optInt("currentIndex");

                JSONArray jsonArray = curData.optJSONArray("imageList");
                if (jsonArray != null) {
                    // Each entry is turned into a string by concatenation; if "imageList" is
                    // missing or not an array, no viewer opens.
                    String[] dateList = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        dateList[i] = jsonArray.get(i) + "";
                    }
                    PhotoViewManager.getInstance(mContext).imageBrower(currentIndex, dateList);
                }
                break;

            case "goCameraRecognize":
                // If camera and microphone access are not yet granted, goUrl keeps
                // "goCameraRecognize" so goUrlAfterRequestPermistion can resume it.
                if (PermissionUtil.checkLiveOrFaceDetectAuth(false, mContext)) {
                    goFaceDetect();

                }
                break;

            case "goMatchLive":
                Log.i("t2", "goMatchLive************");
                // Passing true selects the live-streaming permission check; a pending result
                // resumes through goUrlAfterRequestPermistion.
                if (PermissionUtil.checkLiveOrFaceDetectAuth(true, mContext)) {
                    goLive();
                }
                break;

            case "copyToPasteboard": //复制链接到粘贴板
                // A missing "url" puts an empty string on the clipboard.
                String url = curData.optString("url", "");
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(url);
                break;

            case "openUrlWithBrowser":
                // Reuses the url variable declared in the clipboard case, since all cases share
                // one switch scope.
                url = curData.optString("url");
                Intent intentBrowser = new Intent();
                intentBrowser.setAction(Intent.ACTION_VIEW);
                intentBrowser.setData(Uri.parse(url));
                mContext.startActivity(intentBrowser);
                break;

            case "callPhone":
                String phone = curData.optString("phone", "");
                // An empty number shows a toast and ends onEvent; ACTION_DIAL only fills in the
                // dialer and does not place the call.
                if (WTSTool.isEmptyString(phone)) {
                    ToastUtil.show(mContext, "电话号码有误，请检查后再试");
                    return;
                }
                Intent intentPhone = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phone);
                intentPhone.setData(data);
                mContext.startActivity(intentPhone);
                break;

            case "combineResponse":  //status:combineToThisAccount:登入当前账号;combineToOtherAccount:登录另一个账号;fail:取消登录
                String status = curData.optString("status");
                switch (status) {
                    case "combineToThisAccount":
                        // Keeps the current account: reports RESULT_OK and closes the page.
                        mContext.setResult(Activity.RESULT_OK);
                        mContext.finish();
                        break;

                    case "combineToOtherAccount":
                        // Logs out and closes the app's screens, then opens login in a new task so
                        // the user can sign in to the other account.
                        MyApplication.getInstance().logout();
                        MyApplication.getInstance().closeApplication();
                        mContext.finish();
                        Intent yiIntent = new Intent(mContext, LoginActivity.class);
                        yiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(yiIntent);
                        break;

                    case "fail":
                        mContext.finish();
                        break;
                }
                break;

            case "openCarmate":
                break;

            case "thirdLogin":
                break;
        }
    }

    /**
     * Compares the versions again using updateInfo saved by checkVersion. Forced updates pass
     * false to downNewVersion and normal ones pass true; if neither threshold is above the current
     * code, nothing downloads.
     */
    public void installApp() {
        int curVersion = AppInfoUtils.getAppVersionCode(MyApplication.getContext());// 当前版本
        int enforce_version = updateInfo.getEnforce_version();
        int build_version = updateInfo.getBuild_version();
        if (enforce_version > curVersion) {
            //强更
            ApkVersionTool.downNewVersion(mContext, updateInfo, false);
        } else if (build_version > curVersion) {
            //普通更新
            ApkVersionTool.downNewVersion(mContext, updateInfo, true);
        }
    }

    /**
     * Returns false at the first permission in permissionManifest that is not granted, checked
     * against the activity from the last onEvent.
     */
    @SuppressLint("WrongConstant")
    public boolean isAllGrantLiveOrFaceDetectAuth() {
        for (int i = 0; i < permissionManifest.length; i++) {
            String s = permissionManifest[i];
            int permission = PermissionChecker.checkSelfPermission(mContext, s);
            if (permission != PermissionChecker.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Both branches open a picker for any MIME type and differ only in request code: 103 when
     * addPhoto is true, 101 otherwise. onActivityResult uses the code to tell the two apart.
     */
    public void goChooseFile(Activity mContext, boolean addPhoto) {
        if (addPhoto) {
            //选择本地文件
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            mContext.startActivityForResult(Intent.createChooser(i, "File Browser"), 103);
        } else {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            mContext.startActivityForResult(Intent.createChooser(i, "File Browser"), 101);
        }
    }

    public void goLive() {
        if (curData == null) return;
        // Missing keys fall back to "" except useH5Page ("0") and liveType ("1"); all values are
        // copied into the extras bundle.
        String useH5Page = curData.optString("useH5Page", "0");
        String liveName = curData.optString("liveName", "");
        String livedesc = curData.optString("livedesc", "");
        String livecover = curData.optString("livecover", "");
        String livePushUrl = curData.optString("livePushUrl", "");
        String liveId = curData.optString("liveId", "");
        String liveItemId = curData.optString("liveItemId", "");
        String targetId = curData.optString("targetId", "");
        String targetType = curData.optString("targetType", "");
        String liveType = curData.optString("liveType", "1");
        String relid = curData.optString("relid", "");
        String activityType = curData.optString("activityType", "");
        String shareUrl = curData.optString("shareUrl", "");
        String shareTitle = curData.optString("shareTitle", "");
        String shareDesc = curData.optString("shareDesc", "");
        String shareImg = curData.optString("shareImg", "");
        Bundle args = new Bundle();
        args.putString("liveName", liveName);
        args.putString("livedesc", livedesc);
        args.putString("livecover", livecover);
        args.putString("livePushUrl", livePushUrl);
        args.putString("liveId", liveId);
        args.putString("liveItemId", liveItemId);
        args.putString("targetId", targetId);
        args.putString("targetType", targetType);
        args.putString("liveType", liveType);
        args.putString("relid", relid);
        args.putString("activityType", activityType);
        args.putString("shareUrl", shareUrl);
        args.putString("shareTitle", shareTitle);
        args.putString("shareDesc", shareDesc);
        args.putString("shareImg", shareImg);

        // Both values of useH5Page start WtsLiveActivity with the same extras; "1" only adds a log
        // line first.
        if (useH5Page.equals("1")) {
            Log.i("t2", "goMatchLive: liveName" + liveName + "  liveId:" + liveId + "  pushUrl:" + livePushUrl);
            Intent mIntent = new Intent(mContext, cn.velrivik.zuqiuke.module.web.WtsLiveActivity.class);//比赛
            mIntent.putExtras(args);
            mContext.startActivity(mIntent);
        } else {
            Intent mIntent = new Intent(mContext, cn.velrivik.zuqiuke.module.web.WtsLiveActivity.class);//比赛
            mIntent.putExtras(args);
            mContext.startActivity(mIntent);
        }
    }

    private void setFaceConfig() {
        // Reads the SDK's current config, changes the thresholds and writes it back, so settings
        // not touched here stay as they were.
        FaceConfig faceConfig = FaceSDKManager.getInstance().getFaceConfig();

        // 模糊度范围 (0-1) 推荐小于0.7
        faceConfig.setBlurnessValue(0.7f);
        // 光照范围 推荐大于40
        faceConfig.setBrightnessValue(82);
        // 人脸yaw,rool,pitch角度，角度数值建议小于10度
        faceConfig.setHeadPitchValue(8);
        faceConfig.setHeadRollValue(8);
        faceConfig.setHeadYawValue(8);
        // 最小检测人脸
        faceConfig.setMinFaceSize(200);
        // 可检测的人脸框和图像的比例 (0-1) 推荐大于0.6
        faceConfig.setNotFaceValue(0.6f);
        // 遮挡范围 (0-1) 推荐小于0.5
        faceConfig.setOcclusionValue(0.5f);
        // The number of random liveness actions the user is asked to perform.
        faceConfig.setLivenessRandomCount(2); // 配置当前活体张数
        FaceSDKManager.getInstance().setFaceConfig(faceConfig);

    }

    /**
     * Sends a HEAD request without following redirects, so only a direct 200 gives true; a 3xx,
     * any other code or an exception gives false. Any connection that was opened is closed in
     * finally.
     */
    static boolean checkIfUrlExists(String url) {
        boolean statusOk = false;
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setInstanceFollowRedirects(false);
            con.setRequestMethod("HEAD");
            statusOk = (con.getResponseCode() == HttpURLConnection.HTTP_OK);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (con != null) con.disconnect();
        }
        return statusOk;

    }

    public static void setStatusBarColor(Activity activity, int statusColor) {
        // Below Lollipop, Window.setStatusBarColor does not exist, so the method returns without
        // changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;

        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // The bar color comes from R.color.color_green.
        window.setStatusBarColor(activity.getResources().getColor(R.color.color_green));
        // Visibility 0 clears the system UI flags, for example light status bar icons or
        // fullscreen.
        window.getDecorView().setSystemUiVisibility(0);
        ViewGroup contentView = window.findViewById(Window.ID_ANDROID_CONTENT);
        // The first child of the content view stops fitting system windows and has insets
        // re-requested, so the layout redraws under the new bar settings.
        View mChildView = contentView.getChildAt(0);
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, false);
            ViewCompat.requestApplyInsets(mChildView);
        }
    }

    /**
     * 获得当前网络
     *
     * @param context
     * @return -1：没有网络  1：移动网络 2：WIFI网络
     */
    public int getNetWorkState(Context context) {

        // 获取手机所有连接管理对象（包括对wi-fi,net等链接的管理)
        NetworkInfo networkInfo = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();

        // A connected Wi-Fi network gives 2 and mobile gives 1; other connected types fall through
        // to -1, as does having no connection.
        if (networkInfo != null && networkInfo.isConnected()) {
            // 如果是wifi
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return 2;
            } else if (// 如果是net
                    networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return 1;
            }
        } else
            return -1;

        return -1;
    }

    /**
     * Returns at once when there is no listener. If the platform's saved authorization is valid
     * and has a user id, it reports onComplete with action 0 and no data. If the authorization is
     * valid but has no user id, the account is removed first. In every other case it attaches the
     * listener and calls showUser(null) to authorize and fetch the user, and the result goes to
     * mListener.
     */
    public static void thirdLogin(String platName, final PlatformActionListener mListener) {
        if(mListener == null)   return ;
        Platform plat = ShareSDK.getPlatform(platName);
        if (plat.isAuthValid()) {
            if (plat.getDb().getUserId() != null) {
                mListener.onComplete(plat, 0, null);
                return ;
            } else {
                plat.removeAccount(false);
            }
        }
        plat.SSOSetting(false);
        plat.setPlatformActionListener(mListener);
        plat.showUser(null);
    }
}
