/*
 * Wraps three account-binding server calls for the current player: reading which third-party
 * accounts or phone number are bound, unbinding one, and binding one. Each method builds a POST
 * map with the stored uid, the app version name and a DES-encrypted "code", sends it through the
 * inherited doHttpPostRequestJson, and reports back through its own listener interface. Platform
 * names from the sharing SDK become thirdPartyType codes: QZone "1", Wechat "2", SinaWeibo "3",
 * anything else "4". In every callback a null listener drops the response, and a non-null err goes
 * to onErr before any parsing.
 */
package cn.velrivik.zuqiuke.module.discover.manager;

import android.content.Context;

import cn.velrivik.zuqiuke.module.manager.MHBaseHttpManager;
import cn.velrivik.zuqiuke.utils.DESUtil;
import cn.velrivik.zuqiuke.utils.PackageUtils;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DSAccountHttpManager extends MHBaseHttpManager {

    /**
     * Callback for loadBindingInfo; the map holds only those of the keys QQUid, telephone,
     * WeChatUid and MicroUid whose values came back non-empty, so a missing key means that
     * identity is not bound.
     */
    public interface OnLoadBindingInfo{
        void onSuccess(Map<String,String> bindingInfo);
        void onErr(String msg);
    }

    public static void loadBindingInfo(Context context, final OnLoadBindingInfo listener){
        Map<String,Object> paramsPost = new HashMap<>();
        paramsPost.put("uid", PreferenceUtils.getUid());
        paramsPost.put("version", PackageUtils.getVersionName());
        // Here the code field is the encrypted version name, trimmed after encryption.
        paramsPost.put("code", DESUtil.encrypt(PackageUtils.getVersionName()).trim());
        doHttpPostRequestJson(context, "player/loadPlayerBindingInfo.php", paramsPost, new OnHttpResultListener() {
            @Override
            public void onResult(String err, JSONObject returnData) {
                if(listener == null)
                    return;
                if(err!=null){
                    listener.onErr(err);
                    return;
                }
                try {
                    // getJSONObject throws when "returndata" is absent, so that case lands in the
                    // catch and reaches onErr instead of onSuccess.
                    JSONObject result = returnData.getJSONObject("returndata");
                    Map<String,String> bindingInfo = new HashMap<>();
                    // The null fallback plus the length check drops both missing and empty fields;
                    // for example a reply with QQUid "" and WeChatUid "abc" yields a map holding
                    // only WeChatUid.
                    String QQUid = result.optString("QQUid",null);
                    if(QQUid!=null && QQUid.length()>0)
                        bindingInfo.put("QQUid",QQUid);
                    String telephone = result.optString("telephone",null);
                    if(telephone!=null && telephone.length()>0)
                        bindingInfo.put("telephone",telephone);
                    String WeChatUid = result.optString("WeChatUid",null);
                    if(WeChatUid!=null && WeChatUid.length()>0)
                        bindingInfo.put("WeChatUid",WeChatUid);
                    String MicroUid = result.optString("MicroUid",null);
                    if(MicroUid!=null && MicroUid.length()>0)
                        bindingInfo.put("MicroUid",MicroUid);
                    // An empty map is still reported as success when nothing is bound.
                    listener.onSuccess(bindingInfo);
                }catch (Exception e){
                    listener.onErr(printlnErr(e));
                }
            }
        });
    }

    public interface OnRemoveBinding{
        void onSuccess();
        void onErr(String msg);
    }
    /**
     * Unbinds one identity; the response body is not read, so any reply without err counts as
     * success.
     */
    public static void removeBinding(Context context, String paltformName, final OnRemoveBinding listener){
        // This starting "1" is overwritten by every branch below; a null or unknown platform name
        // ends up as "4".
        String thirdPartyType ="1";
        if(QZone.NAME.equals(paltformName))
            thirdPartyType="1";
        else if(Wechat.NAME.equals(paltformName))
            thirdPartyType="2";
        else if(SinaWeibo.NAME.equals(paltformName))
            thirdPartyType="3";
        else
            thirdPartyType="4";
        Map<String,Object> paramsPost = new HashMap<>();
        paramsPost.put("uid", PreferenceUtils.getUid());
        paramsPost.put("thirdPartyType", thirdPartyType);
        paramsPost.put("version", PackageUtils.getVersionName());
        paramsPost.put("code", DESUtil.encrypt(PackageUtils.getVersionName()).trim());
        doHttpPostRequestJson(context, "player/unsetAdditionalIndentityForPlayer.php", paramsPost, new OnHttpResultListener() {
            @Override
            public void onResult(String err, JSONObject returnData) {
                if(listener == null)
                    return;
                if(err!=null){
                    listener.onErr(err);
                    return;
                }
                try {
                    listener.onSuccess();
                }catch (Exception e){
                    listener.onErr(printlnErr(e));
                }
            }
        });
    }


    public interface OnBindingAccount{
        void onSuccess(String bindUid);
        void onErr(String msg);
    }

    /**
     * Binds a third-party or phone identity to the current player and hands the server's bindUid
     * to the listener. Only the fallthrough type "4" sends the given password; for the three
     * social platforms the password field carries the encryption of an empty string.
     */
    public static void bindAccount(Context context, final String thirdPartyUid, String platformName, String password, String unionId, final OnBindingAccount listener){
        String thirdPartyType = "";
        String code = "";
        if(QZone.NAME.equals(platformName)) {
            thirdPartyType = "1";
        }else if(Wechat.NAME.equals(platformName)) {
            thirdPartyType = "2";
        }else if(SinaWeibo.NAME.equals(platformName)) {
            thirdPartyType = "3";
        }else {
            thirdPartyType = "4";
            code = password;
        }
        Map<String,Object> paramsPost = new HashMap<>();
        paramsPost.put("uid", PreferenceUtils.getUid());
        paramsPost.put("thirdPartyUid", thirdPartyUid);//第三方平台终端识别码
        paramsPost.put("thirdPartyType", thirdPartyType);//第三方用户类型
        paramsPost.put("unionId", unionId);//标识从微信平台获取的uid
        paramsPost.put("version", PackageUtils.getVersionName());
        // Unlike the other two calls, code here is the encrypted thirdPartyUid rather than the
        // version name.
        paramsPost.put("code", DESUtil.encrypt(thirdPartyUid).trim());
        paramsPost.put("password", DESUtil.encrypt(code).trim());
        doHttpPostRequestJson(context, "player/setAdditionalIdentityForPlayer.php", paramsPost, new OnHttpResultListener() {
            @Override
            public void onResult(String err, JSONObject returnData) {
                if(listener == null)
                    return;
                if(err!=null){
                    listener.onErr(err);
                    return;
                }
                try {
                    // optJSONObject returns null when "returndata" is missing; the optString call
                    // on it then throws and the catch reports through onErr. A missing bindUid
                    // gives onSuccess an empty string.
                    JSONObject result = returnData.optJSONObject("returndata");
                    String bindUid = result.optString("bindUid","");
                    listener.onSuccess(bindUid);
                }catch (Exception e){
                    listener.onErr(printlnErr(e));
                }
            }
        });
    }
}
