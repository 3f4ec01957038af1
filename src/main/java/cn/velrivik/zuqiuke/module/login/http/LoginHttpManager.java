/*
 * Sends the login, third-party login, phone check, registration and password-change requests
 * through doHttpPostRequestJson, and turns each OnHttpResultListener callback into the caller's
 * own listener interface. Every method builds a HashMap of form fields. On a background thread the
 * base class adds token, sign, version and secretkey. The result comes back through AsyncTask's
 * onPostExecute, or at once on the calling thread when the action is empty or the network is down.
 * A non-null errMsg goes to onErr; otherwise most methods hand the whole response to onSuccess as
 * a JSON string, checkUser reports bare success, and changePassword extracts one field.
 */
package cn.velrivik.zuqiuke.module.login.http;

import android.content.Context;

import cn.velrivik.zuqiuke.module.manager.MHBaseHttpManager;
import cn.velrivik.zuqiuke.utils.DESUtil;
import cn.velrivik.zuqiuke.utils.PackageUtils;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginHttpManager extends MHBaseHttpManager{

    /**
     * @param telephone 手机账号
     * @param password  登陆密码
     */
    public static void loginInByPhone(Context context, String telephone, String password, final OnLoginInByPhoneListener listener) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("telephone", telephone);
        map.put("password", password);
        // The base class computes the sign over this "version" value and then overwrites "version"
        // with getAppVersionName, so the transmitted version is the latter.
        map.put("version", PackageUtils.getVersionName());
        doHttpPostRequestJson(context, "login/userLogin.php", (Map<String, Object>) map, new OnHttpResultListener() {

            public void onResult(String errMsg, JSONObject jsonObject) {
                // The request is still sent when listener is null; only the callback is skipped.
                if (listener == null)
                    return;
                // errMsg is non-null for local failures (empty action, no network, empty or
                // unparsable body) and for any response whose status is not "success". That
                // includes an empty errMsg string when the server omits the field.
                if (null != errMsg) {
                    listener.onErr(errMsg);
                } else {
                    try {
                        // jsonObject is non-null here because the base class passes a null errMsg
                        // only together with a parsed object. The catch also catches anything the
                        // listener's onSuccess throws and reports it through onErr with
                        // printlnErr's JSON-parse prefix.
                        listener.onSuccess(jsonObject.toString());
                    } catch (Exception e) {
                        listener.onErr(printlnErr(e));
                    }
                }
            }
        });
    }

    /**
     * @param thirdPartyUid    第三方用户id
     * @param thirdPartyUnionUid   第三方用户的唯一id
     * @param thirdPartyType   第三方登陆类型
     */
    public static void loginInByThirdParty(Context context, String thirdPartyUid,String thirdPartyUnionUid, String thirdPartyType,String sdkToken,String username,String portrait, final OnLoginInByThirdPartyListener listener) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("thirdPartyUid", thirdPartyUid);
        map.put("thirdPartyUnionUid", thirdPartyUnionUid);
        map.put("sdkToken", sdkToken);
        map.put("thirdPartyType", thirdPartyType);
        map.put("version", PackageUtils.getVersionName());
        // "code" is the DES encryption of thirdPartyUid, trimmed; register and changePassword use
        // the same pattern with the password.
        map.put("code", DESUtil.encrypt(thirdPartyUid).trim());
        map.put("username", username);
        map.put("portrait", portrait);
        // The base class puts the same preference value under "token" again before signing.
        map.put("token", PreferenceUtils.getString("token"));
        doHttpPostRequestJson(context, "login/userLoginByThirdParty.php", (Map<String, Object>) map, new OnHttpResultListener() {
            public void onResult(String errMsg, JSONObject jsonObject) {
                if (listener == null)
                    return;
                if (null != errMsg) {
                    listener.onErr(errMsg);
                } else {
                    try {
                        listener.onSuccess(jsonObject.toString());
                    } catch (Exception e) {
                        listener.onErr(printlnErr(e));
                    }
                }
            }
        });
    }


    /**
     * 验证手机号
     * @param telephone   电话号码
     */
    public static void checkUser(Context context, String telephone, final OnCheckPhoneListener listener) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("telephone", telephone);
        // Only "telephone" is put here; token, sign, version and secretkey are still added by the
        // base class.
        doHttpPostRequestJson(context, "login/checkUserStateByPhone.php", (Map<String, Object>) map, new OnHttpResultListener() {

            public void onResult(String errMsg, JSONObject jsonObject) {
                if (listener == null)
                    return;
                if (null != errMsg) {
                    // On failure the server's returndata.bindUid is passed along with the message.
                    // bindUid stays "" when jsonObject is null (local or parse failure) or when
                    // returndata is absent; optString also gives "" for a missing bindUid.
                    String bindUid = "";
                    if (jsonObject != null) {
                        JSONObject jo = jsonObject.optJSONObject("returndata");
                        if (jo != null) {
                            bindUid = jo.optString("bindUid");
                        }
                    }
                    listener.onErr(errMsg,bindUid);
                } else {
                    try {
                        // Success carries no data. The catch fires only if the listener's own
                        // onSuccess throws, and then bindUid is "".
                        listener.onSuccess();
                    } catch (Exception e) {
                        listener.onErr(printlnErr(e), "");
                    }
                }
            }
        });
    }


    /**
     * Callback for checkUser; onErr receives the server's bindUid, or "" when none is available.
     */
    public interface OnCheckPhoneListener {
        void onSuccess();

        void onErr(String errMsg,String bindUid);
    }


    /**
     * 注册账号
     * @param userName 用户名
     * @param telephone   电话
     * @param password   密码
     */
    public static void register(Context context, String userName,String telephone, String password,final OnRegisterListener listener) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("telephone", telephone);
        map.put("password", password);
        map.put("userName", userName);
        map.put("version", PackageUtils.getVersionName());
        // "code" is the trimmed DES encryption of the password, sent alongside the plain
        // "password" field.
        map.put("code", DESUtil.encrypt(password).trim());
        doHttpPostRequestJson(context, "login/userRegister.php", (Map<String, Object>) map, new OnHttpResultListener() {

            public void onResult(String errMsg, JSONObject jsonObject) {
                if (listener == null)
                    return;
                if (null != errMsg) {
                    listener.onErr(errMsg);
                } else {
                    try {
                        listener.onSuccess(jsonObject.toString());
                    } catch (Exception e) {
                        listener.onErr(printlnErr(e));
                    }
                }
            }
        });
    }

    /**
     * Callback for register; onSuccess receives the whole response serialized by
     * JSONObject.toString().
     */
    public interface OnRegisterListener {
        void onSuccess(String jsonObject);

        void onErr(String errMsg);
    }


    /**
     * 修改密码
     */
    public static void changePassword(Context context, String telephone,String password, final OnChangePasswordListener listener) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("telephone", telephone);
        map.put("password", password);
        map.put("version", PackageUtils.getVersionName());
        map.put("code", DESUtil.encrypt(password).trim());
        doHttpPostRequestJson(context, "login/changePassword.php", (Map<String, Object>) map, new OnHttpResultListener() {
            public void onResult(String errMsg, JSONObject jsonObject) {
                if (listener == null)
                    return;
                if (null != errMsg) {
                    listener.onErr(errMsg);
                } else {
                    try {
                        // getJSONObject throws when returndata is missing or is not an object, so
                        // such a response reaches onErr with printlnErr's message instead of
                        // onSuccess. A missing password inside returndata gives "" from optString.
                        JSONObject data = jsonObject.getJSONObject(RETURN_DATA);
                        String password = data.optString("password");
                        listener.onSuccess(password);
                    } catch (Exception e) {
                        listener.onErr(printlnErr(e));
                    }
                }
            }
        });
    }

    /**
     * Callback for changePassword; onSuccess receives returndata.password from the response, not
     * the password argument.
     */
    public interface OnChangePasswordListener {
        void onSuccess(String password);

        void onErr(String errMsg);
    }

    /**
     * Callback for loginInByPhone; onSuccess gets the full response as a JSON string.
     */
    public interface OnLoginInByPhoneListener {
        void onSuccess(String jsonObject);

        void onErr(String errMsg);
    }

    /**
     * Same shape as OnLoginInByPhoneListener, used by loginInByThirdParty.
     */
    public interface OnLoginInByThirdPartyListener {
        void onSuccess(String jsonObject);

        void onErr(String errMsg);
    }
}
