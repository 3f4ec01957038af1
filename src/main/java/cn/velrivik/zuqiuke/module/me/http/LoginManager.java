/*
 * Takes a login response and spreads it across local storage, then opens the home screen; it also
 * holds a logout helper that reports only through a callback. setLoginInfo parses the JSON once
 * with org.json and once through Gson for the Account entity. It writes the same user data to
 * several stores: PreferenceUtils, DBUtils, AccountDao and SharedPreUtil. The "token" and uid it
 * stores in PreferenceUtils are what MainHttpManager's requests later read.
 */
package cn.velrivik.zuqiuke.module.me.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.velrivik.zuqiuke.MyApplication;
import cn.velrivik.zuqiuke.module.entities.Account;
import cn.velrivik.zuqiuke.module.entities.AccountDao;
import cn.velrivik.zuqiuke.module.web.BaseIndexActivity;
import cn.velrivik.zuqiuke.utils.DBUtils;
import cn.velrivik.zuqiuke.utils.GsonUtils;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;
import cn.velrivik.zuqiuke.utils.SharedPreUtil;
import cn.velrivik.zuqiuke.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p/>
 * description：登陆的管理类
 */
public class LoginManager {

    /**
     * 注销
     */
    public static void logout(Context context, LogoutListener listener) {
        // No work is done before reporting success, so the catch is reached only if the listener's
        // own onSuccess throws.
        try {
            listener.onSuccess("注销成功");
        } catch (Exception e) {
            // TextUtils.isEmpty is true for both null and "", so getMessage() is only dereferenced
            // when it holds text; otherwise a fixed fallback message is sent.
            if (TextUtils.isEmpty(e.getMessage())) {
                listener.onError("注销出错");
            } else {
                listener.onError(e.getMessage().toString());
            }
        }
    }

    /**
     * result is the raw login JSON, and password may be null. Any exception, such as bad JSON or a
     * missing required key, is caught, printed and shown as a toast, and whatever was written
     * before the failure stays written.
     */
    public static void setLoginInfo(Activity activity, String result, String password, boolean isPlayer) {
        try {
            JSONObject json = new JSONObject(result);
            // getString makes "secretkey" required: if it is absent, a JSONException ends the
            // method before anything is stored.
            PreferenceUtils.putString("secretkey", json.getString("secretkey"));
            // Without a "status" key, only the secret key is kept, and no navigation happens.
            if (json.has("status")) {
                // A missing flag defaults to "1", so the account counts as bound.
                String isBinding = json.optString("isBinding", "1");//绑定状态
                boolean isBind = isBinding.equals("1");
                DBUtils.updateData(activity, "isBinding", isBinding);
                if (json.has("newUser")) {
                    String newUser = json.getString("newUser");//0 老用户 1新用户
                }

                // The response password is used only when the caller passed null; it is then also
                // written to preferences further down.
                if (password == null && json.has("password")) {
                    password = json.getString("password");
                    DBUtils.updateData(activity, "passWord", password);
                }

                // Any status other than "success" stops here, leaving only the secret key, the
                // binding flag and possibly the password saved.
                if (json.getString("status").equals("success")) {
                    JSONObject userJsonObj = json.getJSONObject("userinfo");
                    String token = userJsonObj.optString("token");
                    PreferenceUtils.putString("token", token);
                    DBUtils.updateData(activity, "token", token);

                    Account account = (Account) GsonUtils.getInstance().parseJsonElement2T(result, "userinfo", Account.class);
                    AccountDao accountDao = new AccountDao(activity);
                    Account account1 = accountDao.getByUid(account.getUid());
                    // Upsert by uid: a new uid inserts the account and a known uid updates it.
                    if (account1 == null) {
                        accountDao.addAccount(account);
                    } else {
                        accountDao.updateAccount(account);
                    }
                    if (isPlayer) {
                        JSONObject playInfo = json.optJSONObject("playerInfo");
                        if (playInfo != null) {
                            String playId = playInfo.optString("playerId");
                            PreferenceUtils.putString("homepageId", playId);

                            // 将我的im包括自己的im id 进行记录
                            List<String> imIds = new ArrayList<String>();
                            // The player id is prepended only when teamInfo exists, so a player
                            // without teamInfo stores an empty set. A missing imId adds "".
                            JSONArray teamInfo = playInfo.optJSONArray("teamInfo");
                            if (teamInfo != null) {
                                int len = teamInfo.length();
                                for (int i = 0; i < len; i++) {
                                    JSONObject tInfo = teamInfo.getJSONObject(i);
                                    String imId = tInfo.optString("imId");
                                    imIds.add(imId);
                                }
                                imIds.add(0, playId);
                            }
                            // The TreeSet sorts and removes duplicates, so order is lost: team ids
                            // "b","a" plus player id "c" are stored as {a, b, c}.
                            PreferenceUtils.putStringSet("im_id_list", new TreeSet<String>(imIds));

                            String isHaveTeam = playInfo.optString("isHaveTeam");
                            // Only the exact string "1" gives the "player" role; a missing field
                            // gives "".
                            if (isHaveTeam.equals("1")) {
                                PreferenceUtils.putString("role", "player");
                            } else {
                                PreferenceUtils.putString("role", "fan");
                            }
                        } else {
                            // Without playerInfo the role falls back to "fan". When isPlayer is
                            // false, "role" is not written at all and keeps its earlier value.
                            PreferenceUtils.putString("role", "fan");
                        }
                    }
                    SharedPreUtil.getInstance(activity).setNick(account.getName());
                    // The uid goes to three places: a plain preference key,
                    // PreferenceUtils.setUid, and SharedPreUtil's user name.
                    PreferenceUtils.putString("uid", account.getUid());
                    PreferenceUtils.setUid(account.getUid());
                    SharedPreUtil.getInstance(activity).setUserName(account.getUid());
                    if (password != null) {
                        PreferenceUtils.putString("password", password);
                    }
                    PreferenceUtils.putString("portrait", account.getPortrait());
                    PreferenceUtils.putString("telephone", account.getTelephone());
                    PreferenceUtils.putString("nickName", account.getNickname());
                    PreferenceUtils.putString("cover", account.getCoverPic());
                    PreferenceUtils.putString("area", account.getArea_name());
                    PreferenceUtils.putString("area_id", account.getArea_id());
                    PreferenceUtils.putString("exp", account.getActiveCredit());
                    // The intent is built with the application context but started from the given
                    // activity, and carries the binding result as a boolean.
                    Intent intent = new Intent(MyApplication.getContext(), BaseIndexActivity.class);
                    intent.putExtra("isBinding", isBind);
                    activity.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(activity, "登陆失败");
        }

    }

    /**
     * 注销回调
     */
    public interface LogoutListener {
        void onSuccess(String result);

        void onError(String errorMessage);
    }
}
