/*
 * Sends HTTP requests to the server base URL with a shared OkHttpClient on AsyncTask background
 * threads, then delivers a parsed JSONObject or an error text to an OnHttpResultListener in
 * onPostExecute. Both request methods first check for an empty action and an available network,
 * and call the listener at once on the calling thread if either check fails. A response counts as
 * successful only when its "status" equals "success"; otherwise the listener gets the "errMsg"
 * text together with the object. POST requests carry all parameters as one signed JSON string in
 * the form field "json", while GET requests append them to the URL. It also caches the app version
 * name and offers date-format helpers.
 */
package cn.velrivik.zuqiuke.module.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import cn.velrivik.zuqiuke.module.entities.DateStyle;
import cn.velrivik.zuqiuke.module.web.UrlConstant;
import cn.velrivik.zuqiuke.utils.DateTool;
import cn.velrivik.zuqiuke.utils.LogTool;
import cn.velrivik.zuqiuke.utils.LogUtil;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;
import cn.velrivik.zuqiuke.utils.SharedPreUtil;
import cn.velrivik.zuqiuke.utils.StringUtils;
import cn.velrivik.zuqiuke.utils.UiTool;
import cn.velrivik.zuqiuke.utils.ViewUtil;
import cn.velrivik.zuqiuke.utils.WTSTool;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * http请求
 */
public class MHBaseHttpManager {

    /**
     * Every request URL is this base plus the action; for example, action "login/userLogin.php"
     * becomes HTTP_BASE + "/login/userLogin.php".
     */
    protected static final String HTTP = UrlConstant.HTTP_BASE + "/";

    protected static final String STATUS = "status";

    protected static final String ERR_MSG = "errMsg";

    /**
     * Key of the nested payload object inside responses, read by subclasses such as the
     * password-change handler.
     */
    protected static final String RETURN_DATA = "returndata";

    protected static final String TOKEN = "token";

    protected static final String ERR_RETURN_DATA = "服务器返回数据格式出错，缺少" + RETURN_DATA;

    protected static final String SUCCESS = "success";

    /**
     * Name of the single form field whose value is the whole JSON-encoded parameter map in
     * doHttpPostRequestJson.
     */
    protected static final String REQUEST_KEY = "json";

    //解析json字段
    protected static final String JSON_ERR = "服务器返回json缺少字段";

    public static int pageSize = 10;

    protected static String CHASET = "utf-8";

    protected static String jisonErr = "服务器返回json缺少字段";
    /**
     * Cached version name: null until getPackageInfo succeeds once, then reused. After a failure
     * it stays null, so the next call tries again and this call returns null.
     */
    private static String version = null;
    /**
     * One client is built at class load and shared by every GET and POST, so OkHttp can reuse its
     * connection pool.
     */
    private static final OkHttpClient client = getOkHttpClient();

    protected static String getUserName(Context mContext) {
        return SharedPreUtil.getInstance(mContext).getUserName();
    }

    public static String getAppVersionName(Context context) {
        if (version == null) {
            try {
                PackageManager manager = context.getPackageManager();
                // Looks up the package by a fixed name rather than by context.getPackageName(), so
                // the result does not depend on which context is passed.
                PackageInfo info = manager.getPackageInfo("cn.velrivik.zuqiuke", 0);
                version = info.versionName;
                // A null or empty versionName is stored as "", which still counts as cached.
                if (TextUtils.isEmpty(version)) {
                    version = "";
                }
            } catch (Exception e) {

            }
        }
        return version;
    }

    /**
     * Logs the exception and returns a message for the listener: a fixed JSON-parse-error prefix
     * plus e.getMessage(), or only the prefix when e is null.
     */
    protected static String printlnErr(Exception e) {
        if (e != null) {
            e.printStackTrace();
            LogTool.e("err", "&&", e);
            return "json解析出错，" + e.getMessage();
        } else {
            return "json解析出错";
        }
    }

    /**
     * Converts a YYYY_MM_DD_HH_MM_SS string to "yyyy/MM/dd". It returns null for empty input, a
     * null conversion, any exception, or a result equal to the all-zero datetime literal below.
     */
    public static String formateYearMoneyDayDate(String dateStr) {

        if (!ViewUtil.isEmptyString(dateStr)) {
            try {

                String toDate = DateTool.stringToString(dateStr, DateStyle.YYYY_MM_DD_HH_MM_SS, "yyyy/MM/dd");

                if (toDate != null) {
                    if (toDate.equals("0000-00-00 00:00:00")) {
                        return null;
                    } else {
                        return toDate;
                    }
                } else {
                    return null;
                }

            } catch (Exception e) {
                return null;
            }

        } else {
            return null;
        }
    }

    /**
     * Same input format, converted to "yy-MM-dd HH:mm". Empty input gives "" instead of null, and
     * with no try/catch anything DateTool throws reaches the caller.
     */
    public static String formateSimpleYearDate(String dateStr) {

        if (!ViewUtil.isEmptyString(dateStr)) {
            return DateTool.stringToString(dateStr, DateStyle.YYYY_MM_DD_HH_MM_SS, "yy-MM-dd HH:mm");
        } else {
            return "";
        }
    }

    /**
     * Converts to "yyyy-MM-dd"; empty input, a null conversion or a thrown exception each yield
     * null.
     */
    public static String formateYearMothDay(String dateStr) {

        if (!ViewUtil.isEmptyString(dateStr)) {
            try {

                String toDate = DateTool.stringToString(dateStr, DateStyle.YYYY_MM_DD_HH_MM_SS, "yyyy-MM-dd");

                if (toDate != null) {
                    return toDate;
                } else {
                    return null;
                }

            } catch (Exception e) {
                return null;
            }

        } else {
            return null;
        }
    }

    protected static void doHttpGetRequest(final Context mContext, final String action, final Map<String, Object> params, final OnHttpResultListener listener) {
        // These checks run before any thread starts, so the listener is called synchronously on
        // the caller's thread with jsonObject null.
        if (TextUtils.isEmpty(action)) {
            if (null != listener) listener.onResult("action 不能为空", null);
            return;
        }
        if (!ViewUtil.checkNetWorkIsAvailable(mContext)) {
            if (null != listener) listener.onResult("您的网络不可用", null);
            return;
        }
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params1) {
                // Parameters are concatenated as key=value in the map's iteration order without
                // URL encoding, then token and version are appended. For example, action "a.php"
                // with {id=5} gives HTTP + "a.php?id=5&token=…&version=…". With params null the
                // URL ends in "?" and no token or version is added.
                String url = HTTP + action + "?";
                if (null != params) {
                    boolean isFirst = true;
                    for (String key : params.keySet()) {
                        if (isFirst) {
                            isFirst = false;
                            url += key;
                        } else {
                            url += "&" + key;
                        }
                        url += "=" + params.get(key);
                    }
                    url += "&token=" + PreferenceUtils.getString("token") + "&version=" + getAppVersionName(mContext);
                }
                Log.i("t3", "doGet action:" + action);
                try {
                    Request request = new Request.Builder()
                            .url(url)
                            .build();
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        // body().string() reads and closes the body. A non-2xx response is closed
                        // and returned as null, which onPostExecute reports as a query error.
                        return response.body().string();
                    } else {
                        Log.i("t2", response.toString());
                        response.close();
                        return null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            protected void onPostExecute(String s) {
                // Runs on the main thread; a null or empty body becomes the server-query error
                // with jsonObject null.
                if (TextUtils.isEmpty(s)) {
                    if (null != listener) listener.onResult("服务器查询出错", null);
                    return;
                }
                Log.i("t9", "doGet action: " + action + "  " + s);
                JSONObject obj = null;
                try {
                    obj = new JSONObject(s.trim());
                    // get() throws when "status" is absent and getString() throws when "errMsg" is
                    // absent, so either case lands in the catch, and the listener gets a
                    // request-error message with a null object.
                    if (!obj.get(STATUS).equals(SUCCESS)) {
                        if (null != listener) listener.onResult(obj.getString(ERR_MSG), obj);
                    } else {
                        if (null != listener) listener.onResult(null, obj);
                    }
                } catch (Exception e) {
                    LogTool.e(e);
                    if (null != listener) listener.onResult("请求服务器出错，" + e.getMessage(), null);
                }
            }

        }.execute();

    }

    /**
     * Create an okhttp client with the default certificate and hostname verification
     *
     * @return OkHttpClient
     */
    private static OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return builder.build();
    }

    protected static void doHttpPostRequestJson(final Context context, final String action, final Map<String, Object> param,
                                                final OnHttpResultListener listener) {
        // Same synchronous pre-checks as the GET path. param must be a non-null mutable map,
        // because "token" is written into it on the background thread; a null or unmodifiable map
        // throws inside the try and ends as the generic network error.
        if (TextUtils.isEmpty(action)) {
            if (listener != null) {
                listener.onResult("action 不能为空", null);
            }
            return;
        }
        if (!ViewUtil.checkNetWorkIsAvailable(context)) {
            if (listener != null) {
                listener.onResult("您的网络不可用", null);
            }
            return;
        }
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                try {
                    param.put("token", PreferenceUtils.getString("token"));
                    // Order matters here. Token enters param before the copy, so
                    // StringUtils.getSign covers it, computed over the TreeMap's sorted entries.
                    // Version is then replaced with getAppVersionName and secretkey is added, so
                    // secretkey is outside the signature and the sent version may differ from the
                    // signed one.
                    TreeMap<String, Object> treeMap = new TreeMap<>(param);
                    treeMap.put("sign", StringUtils.getSign(treeMap));
                    treeMap.put("version", getAppVersionName(UiTool.getContext()));
                    treeMap.put("secretkey", PreferenceUtils.getString("secretkey"));
                    // The whole map becomes one JSON string, sent as the single form field
                    // REQUEST_KEY.
                    JSONObject jsonObj = new JSONObject(treeMap);
                    //使用json格式
                    FormBody formBody = new FormBody.Builder().add(REQUEST_KEY, jsonObj.toString()).build();
                    Request request = new Request.Builder()
                            .url(HTTP + action)
                            .post(formBody)
                            .build();
                    Response response = client.newCall(request).execute();
                    // param.get("method") is only logged; it is null unless a caller set that key.
                    Log.i("t3", action + " method:" + param.get("method"));
                    if (response.isSuccessful()) {
                        return response.body().string();
                    } else {
                        response.close();
                        return null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            protected void onPostExecute(String s) {
                // An empty body (non-2xx, exception or empty response) is reported without a JSON
                // object. The login action gets its own not-connected message; every other action
                // gets a generic unknown-network-error message.
                if (WTSTool.isEmptyString(s)) {
                    if (null != listener) {
                        if (action != null && action.equals("login/userLogin.php")) {
                            listener.onResult("未连接网络，请稍后再试", null);
                        } else {
                            listener.onResult("网络未知错误，请稍后再试", null);
                        }
                    }
                    return;
                }
                LogUtil.logMsg("t9", action + " method:" + param.get("method") + "*************" + s);
                JSONObject obj;
                try {
                    obj = new JSONObject(s);
                    // optString returns "" for a missing status, so such a response counts as a
                    // failure. A missing errMsg likewise gives "", and since "" is non-null the
                    // caller still takes its error branch.
                    if (!obj.optString(STATUS).equals(SUCCESS)) {
                        if (null != listener) {
                            listener.onResult(obj.optString(ERR_MSG), obj);
                        }
                    } else {
                        if (null != listener) {
                            listener.onResult(null, obj);
                        }
                    }
                } catch (Exception e) {
                    // Only malformed JSON reaches here, because the opt* calls above do not throw.
                    LogTool.e("t3", action + "    " + s + "     ");
                    LogTool.e("t3", e);
                    if (null != listener) {
                        listener.onResult("请求服务器出错，" + e.getMessage(), null);
                    }
                }
            }
        }.execute();
    }

    public interface OnActionListener {
        void onSuccess();

        void onErr(String err);
    }

    public interface OnHttpObjectListener {
        <T> void onResulst(String errMsg, T t);
    }

    public interface OnHttpListListener {
        <T> void onResult(String errMsg, List<T> ts);
    }

    /**
     * Result contract for both request methods: errMsg is null exactly when status was "success",
     * and then jsonObject is the parsed response. On error, jsonObject is the server's object for
     * a non-success status and null for local, transport or parse failures.
     */
    public interface OnHttpResultListener {
        void onResult(String errMsg, JSONObject jsonObject);
    }
}
