/*
 * Static helpers for calls to the server at UrlConstant.HTTP_BASE. They build Apache HttpClient
 * GET and POST requests, read response bodies as UTF-8 text and normalise date strings.
 * doHttpPostRequestJson first checks the action and the network. On a background thread it adds
 * the stored token and the app version to the params and posts them as one JSON form field. On the
 * main thread it parses the reply and calls the listener once with an error message (null on
 * success) and the reply JSON.
 */
package cn.velrivik.zuqiuke.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import cn.velrivik.zuqiuke.module.manager.MHBaseHttpManager;
import cn.velrivik.zuqiuke.module.web.UrlConstant;
import cn.velrivik.zuqiuke.utils.AppInfoUtils;
import cn.velrivik.zuqiuke.utils.LogTool;
import cn.velrivik.zuqiuke.utils.LogUtil;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;
import cn.velrivik.zuqiuke.utils.UiTool;
import cn.velrivik.zuqiuke.utils.ViewUtil;
import cn.velrivik.zuqiuke.utils.WTSTool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BaseHttpManager {

    /**
     * Serves as both the preference key for the stored login token and the field name in the
     * request JSON.
     */
    protected static String TOKEN = "token";//登录凭证
    /**
     * Action paths are appended straight after this trailing slash.
     */
    protected static String http = UrlConstant.HTTP_BASE + "/";
    public static int pageSize = 20;
    /**
     * Form field name that carries the whole JSON parameter object.
     */
    protected static String REQUEST_KEY = "json";
    protected static String CHASET = "utf-8";
    protected static String jisonErr = "服务器返回json缺少字段";
    protected static String RETURN_DATA = "returndata";
    protected static String STATUS = "status";
    protected static String ERR_MSG = "errMsg";
    protected static String SUCCESS = "success";

    public interface OnActionListener {
        void onSuccess();

        void onErr(String errMsg);
    }


    /**
     * Parses and formats with the same pattern, so "24-3-5 9:07" comes back as "24-03-05 09:07"
     * and text after the minutes is ignored. When parsing fails, format(null) throws and null is
     * returned.
     */
    public static String formateSimpleYearDate(String date) {
        if (ViewUtil.isEmptyString(date)) {
            return null;
        }
        try {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat(
                    "yy-MM-dd HH:mm");
            ParsePosition pos = new ParsePosition(0);
            Date strtodate = formatter.parse(date, pos);
            return formatter.format(strtodate);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Keeps only the date part, so "2024/3/5 10:00" becomes "2024/03/05"; input that cannot be
     * parsed gives null.
     */
    public static String formateYearMoneyDayDate(String date) {
        if (ViewUtil.isEmptyString(date)) {
            return null;
        }
        try {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy/MM/dd");
            ParsePosition pos = new ParsePosition(0);
            Date strtodate = formatter.parse(date, pos);
            return formatter.format(strtodate);
        } catch (Exception e) {
            return null;
        }
    }

    protected static String getUTFString(String url) throws UnsupportedEncodingException {
        // Encodes to UTF-8 and decodes with the platform default charset, which is UTF-8 on
        // Android, so the string comes back unchanged.
        return new String(url.getBytes(CHASET));
    }

    protected static String getHttpResponseString(HttpResponse response) throws IOException {
        HttpEntity entity = response.getEntity();
        StringBuffer stringBuffer = new StringBuffer();
        String line = "";
        InputStream is = entity.getContent();
        BufferedReader br = new BufferedReader(new InputStreamReader(is, CHASET));

        try {
            // Lines are joined with no separator, so line breaks in the body are lost.
            while ((line = br.readLine()) != null) {
                stringBuffer.append(line);
            }
        } finally {
            br.close();
        }

        return stringBuffer.toString();
    }

    /**
     * Puts every param into one JSON object and adds the stored token, which replaces any param
     * named token; the object is sent as a single form field.
     */
    protected static HttpPost makeHttpPostJson(String url, Map<String, Object> paramMap) throws Exception {
        HttpPost httpPost = new HttpPost(getUTFString(http + url));
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        JSONObject jsonParam = new JSONObject();
        for (String key : paramMap.keySet()) {
            jsonParam.put(key, paramMap.get(key));
        }
        jsonParam.put(TOKEN, PreferenceUtils.getString(TOKEN));
        // the token is left out of the log
        Log.i("t5", "**********post  josn   " + new JSONObject(paramMap).toString());
        params.add(new BasicNameValuePair(REQUEST_KEY, jsonParam.toString()));
        httpPost.setEntity(new UrlEncodedFormEntity(params, CHASET));
        return httpPost;
    }

    /**
     * Each entry becomes its own form field and no token is added.
     */
    protected static HttpPost makeHttpPost(String url, Map<String, String> paramMap) throws Exception {
        HttpPost httpPost = new HttpPost(getUTFString(http + url));
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (String key : paramMap.keySet()) {
            params.add(new BasicNameValuePair(key, paramMap.get(key)));
        }
        httpPost.setEntity(new UrlEncodedFormEntity(params, CHASET));
        return httpPost;
    }

    /**
     * Keys and values are URL encoded and appended in map iteration order. A null map leaves
     * the URL ending in "?".
     */
    protected static HttpGet makeHttpGet(String url, Map<String, String> paramMap) throws Exception {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(getUTFString(http + url + "?"));
        if (paramMap != null) {
            int i = 0;
            for (String key : paramMap.keySet()) {
                // Only pairs after the first get "&". For example {a=1, b="x y"} gives
                // "?a=1&b=x+y", because URLEncoder turns a space into "+".
                if (i != 0) {
                    stringBuffer.append("&");
                }
                stringBuffer.append(URLEncoder.encode(key, CHASET));
                stringBuffer.append("=");
                // String.valueOf turns a null value into the text "null".
                stringBuffer.append(URLEncoder.encode(String.valueOf(paramMap.get(key)), CHASET));
                i = 1;
            }
        }
        HttpGet get = new HttpGet(stringBuffer.toString());
        return get;
    }

    /***
     * json的post形式网络请求
     *
     * @param context
     * @param action
     * @param param
     * @param listener
     */
    protected static void doHttpPostRequestJson(final Context context, final String action, final Map<String, Object> param, final MHBaseHttpManager.OnHttpResultListener listener) {
        // Bad input and a missing network are reported through the listener right away, with no
        // request made.
        if (TextUtils.isEmpty(action)) {
            if (listener != null)
                listener.onResult("action 不能为空", null);
            return;
        }
        if (!ViewUtil.checkNetWorkIsAvailable(context)) {
            if (listener != null)
                listener.onResult("您的网络不可用", null);
            return;
        }
        // doInBackground runs off the main thread and onPostExecute runs on it, so the listener is
        // always called on the main thread.
        AsyncTask<Void, Void, String> get = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    JSONObject jsonParam = new JSONObject(param);
                    // The token and version are set after the caller's params and replace any
                    // params with the same names.
                    jsonParam.put(TOKEN, PreferenceUtils.getString(TOKEN));
                    jsonParam.put("version", AppInfoUtils.getAppVersionName(UiTool.getContext()));
                    FormBody body = new FormBody.Builder().add(REQUEST_KEY, jsonParam.toString()).build();
                    Request request = new Request.Builder().url(http + action).post(body).build();
                    // Blocks the background thread until the response arrives; the single shared
                    // client is used for every request.
                    Response response = client.newCall(request).execute();
                    // the token is left out of the log
                    Log.i("t3", action + "  " + new JSONObject(param).toString());
                    // A non-2xx status and any exception both give null, so the next step can see
                    // neither the HTTP code nor the exception.
                    String result = response.isSuccessful() ? response.body().string() : null;
                    response.close();
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                if (WTSTool.isEmptyString(result)) {
                    if (listener != null) {
                        listener.onResult("服务器查询出错", null);
                    }
                } else {
                    LogUtil.logMsg("t9", action + "*************" + result);
                    try {
                        JSONObject returnjson = new JSONObject(result);
                        //接口调用成功
                        if (returnjson.optString(STATUS).equals(SUCCESS)) {
                            if (listener != null)
                                listener.onResult(null, returnjson);
                        } else {
                            if (listener != null)
                                listener.onResult(returnjson.optString(ERR_MSG), returnjson);
                        }
                    } catch (Exception e) {
                        LogTool.e("t3", action + "    " + result + "     ");
                        LogTool.e("t3", e);
                        if (listener != null)
                            listener.onResult("请求服务器出错，" + e.getMessage(), null);
                    }

                }
            }
        };
        get.execute();

    }



    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Returns the fixed message with the exception's message appended, or the fixed message alone
     * when e is null.
     */
    protected static String printlnErr(Exception e) {
        String msg = "json解析出错";
        if (e != null) {
            e.printStackTrace();
            LogTool.e("err", "&&", e);
            return "json解析出错，" + e.getMessage();
        }
        return msg;
    }

}
