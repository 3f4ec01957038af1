/*
 * Persists account details, chat notification switches, location, search histories and a
 * muted-user list in the private SharedPreferences file "green_player". One static preferences
 * reference is shared through getInstance, and every write uses commit(), which writes
 * synchronously; some setters return its boolean. Lists are stored two ways: comma-joined strings,
 * which keep order (muted uids, top chats), and string sets, which lose order and duplicates
 * (search histories). Missing keys yield defaults: true for the four chat switches, false for auto
 * login, "-1" for user name and city id, and null or "" otherwise.
 */
package cn.velrivik.zuqiuke.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 保存信息的工具类
 *
 */
public class SharedPreUtil {
    /**
     * Static, so it is shared by every instance, and each constructor call reassigns it.
     */
    private static SharedPreferences mSharedPreferences;
    private static SharedPreUtil mSingleton;
    /**
     * These field values are the stored keys. Renaming one leaves data saved under the old key
     * unreachable.
     */
    private String USER_NAME = "userName";
    private String USER_PWD = "userPwd";
    private String USER_Nick = "userNick";
    private String USER_AUTOM_LOGIN = "isAutomLogin";

    /*** 聊天设置 ***/
    private String SETTING_NOTIFICATION = "settingNotification";
    private String SETTING_SOUND = "settingSound";
    private String SETTING_VIBRATE = "settingVibrate";
    private String SETTING_SPEAKER = "settingSpeaker";
    private String LOCATION_LAT = "lat";
    private String LOCATION_LON = "lon";
    private String CurrentCity = "city";
    private String CurrentAddress = "address";

    /*** 比赛搜索历史 **/
    private String MatchSearchHistory = "MatchSearchHistory";

    /***消息页面中置顶的聊天记录**/
    private String TopChatHistory = "TopChatHistory";

    /**
     * Same role as the other key fields, just declared static final.
     */
    private static final String SEARCH_HISTORY = "SearchHistory";

    /****设置不接收哪些人的信息通知 -- 内容user id**/
    private String Setting_noNotication="setting_noNotication";

    /**
     * Returned by getUserName when no user name has been saved. The same string is the default
     * city id.
     */
    public static final String UNLOGIN_UID="-1";



    /**
     * Public, so constructing directly also replaces the static preferences reference used by the
     * singleton. The file name must stay "green_player" for saved data to be found.
     */
    public SharedPreUtil(Context context) {
        mSharedPreferences = context.getSharedPreferences("green_player", Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's Context is used; later Contexts are ignored once the instance
     * exists.
     */
    public static SharedPreUtil getInstance(Context context) {
        if (mSingleton == null) {
            mSingleton = new SharedPreUtil(context);
        }
        return mSingleton;
    }

    /**
     * Raw comma-joined uid string, or "" when nothing is stored.
     */
    public String getSettingNoNotication(){
        return mSharedPreferences.getString(Setting_noNotication,"");
    }

    /**
     * Splits on commas and drops empty pieces. For example, "7,,9" gives [7, 9], and "" gives an
     * empty list.
     */
    public List<String> getSettingNoNoticationUids(){
        String uids_string=this.getSettingNoNotication();
        List<String> uids_list=new ArrayList<>();

        if(!TextUtils.isEmpty(uids_string)){
            String[] uid_array=uids_string.split(",");
            for(String uid:uid_array){
                if(!TextUtils.isEmpty(uid)){
                    uids_list.add(uid);
                }
            }
        }
        return uids_list;
    }

    /**
     * Appends a uid once. "" plus "5" stores "5", then adding "8" stores "5,8", and adding "5"
     * again writes nothing. Null or empty uids are ignored.
     */
    public void setSettingNoNotication(String uid){
        if(TextUtils.isEmpty(uid)){
            return;
        }
        String uids_string=this.getSettingNoNotication();
        // Membership is checked on the split list, not the raw string, so "1" is not found inside
        // "12".
        if(!this.getSettingNoNoticationUids().contains(uid)){
            if(!TextUtils.isEmpty(uids_string)){
                uids_string=uids_string+",";
            }
            mSharedPreferences.edit().putString(Setting_noNotication,uids_string+uid).commit();
        }
    }

    /**
     * 去掉某人
     * @param uid
     */
    public void remveSettingNoNotication(String uid){
        if(TextUtils.isEmpty(uid)){
            return;
        }
        String uids_string=this.getSettingNoNotication();
        List<String> uids_list=this.getSettingNoNoticationUids();
        // remove() drops the first match and returns false when the uid is absent, in which case
        // nothing is written. For example, removing "8" from "5,8,9" stores "5,9", and removing
        // the last uid stores "".
        if(uids_list.remove(uid)){
            uids_string=TextUtils.join(",",uids_list);
            mSharedPreferences.edit().putString(Setting_noNotication,uids_string).commit();
        }
    }

    /**
     * 设置是否开启消息通知
     *
     * @param settingMsgNotification
     */
    public void setSettingMsgNotification(boolean settingMsgNotification) {
        // commit() writes synchronously, and its boolean result is dropped in these switch
        // setters.
        mSharedPreferences.edit().putBoolean(SETTING_NOTIFICATION, settingMsgNotification).commit();
    }

    /**
     * 获取是否保存消息通知开启
     */
    public boolean getSettingMsgNotification() {
        // Defaults to true, as do sound, vibrate and speaker below, so each switch counts as on
        // until the user turns it off.
        return mSharedPreferences.getBoolean(SETTING_NOTIFICATION, true);
    }

    /**
     * 设置是否开启声音
     *
     * @param settingMsgSound
     */
    public void setSettingMsgSound(boolean settingMsgSound) {
        mSharedPreferences.edit().putBoolean(SETTING_SOUND, settingMsgSound).commit();
    }

    /**
     * 获取是否开启声音通知
     */
    public boolean getSettingMsgSound() {
        return mSharedPreferences.getBoolean(SETTING_SOUND, true);
    }

    /**
     * 设置是否开启震动
     *
     * @param settingMsgVibrate
     */
    public void setSettingMsgVibrate(boolean settingMsgVibrate) {
        mSharedPreferences.edit().putBoolean(SETTING_VIBRATE, settingMsgVibrate).commit();
    }

    /**
     * 获取是否开启手机震动
     */
    public boolean getSettingMsgVibrate() {
        return mSharedPreferences.getBoolean(SETTING_VIBRATE, true);
    }

    /**
     * 设置是否开启扬声器播放
     *
     * @param settingMsgSpeaker
     */
    public void setSettingMsgSpeaker(boolean settingMsgSpeaker) {
        mSharedPreferences.edit().putBoolean(SETTING_SPEAKER, settingMsgSpeaker).commit();
    }

    /**
     * 获取是否开启扬声器
     */
    public boolean getSettingMsgSpeaker() {
        return mSharedPreferences.getBoolean(SETTING_SPEAKER, true);
    }

    /**
     * 设置是否使用自动登陆
     *
     * @param autoLogin
     */
    public void setAutomLogin(boolean autoLogin) {
        mSharedPreferences.edit().putBoolean(USER_AUTOM_LOGIN, autoLogin).commit();
    }

    /**
     * 判断是否使用自动登陆
     *
     * @return
     */
    public boolean isAutomLogin() {
        // Defaults to false, so auto login stays off until it is explicitly saved.
        return mSharedPreferences.getBoolean(USER_AUTOM_LOGIN, false);
    }

    /**
     * 获取置顶聊天记录
     * @return
     */
    public List<String> getTopChatHistory() {
        // A null or empty value gives an empty list. Pieces are split on commas and blanks are
        // skipped, the same way as the muted uids.
        String str = mSharedPreferences.getString(TopChatHistory, null);
        List list=new ArrayList<String>();
        if (!TextUtils.isEmpty(str)) {
            String[] texts = str.split(",");
            for (String history : texts) {
                if(!TextUtils.isEmpty(history)){
                    list.add(history);
                }
            }
        }
        return list;
    }

    /**
     * 设置置顶聊天记录
     */
    public void setTopChatHistory(List<String> topChatHistory) {
        // Joins entries with commas and no trailing separator. [a, b] stores "a,b", and an empty
        // list stores "", which reads back as an empty list. An entry containing a comma reads
        // back as two entries. The list must not be null.
        StringBuffer sb = new StringBuffer();
        int size = topChatHistory.size();
        for (int i = 0; i < size; i++) {
            sb.append(topChatHistory.get(i));
            if(i!=size-1){
                sb.append(",");
            }
        }
        mSharedPreferences.edit().putString(TopChatHistory,sb.toString()).commit();
    }

    // *** 比赛搜索历史*****
    public List<String> getMatchSearchHistory() {
        // Copies the stored set into a new list. The order follows the set's iteration, not the
        // order the entries were saved in.
        Set<String> set = mSharedPreferences.getStringSet(MatchSearchHistory, null);
        List<String> list = new ArrayList<>();
        if (set != null) {
            for (String history : set) {
                list.add(history);
            }
        }
        return list;
    }

    public void setMatchSearchHistory(List<String> list) {
        // Converting to a HashSet drops duplicates and order. For example, [b, a, b] comes back as
        // the two entries a and b, in either order.
        Set<String> set = new HashSet<>();
        for (String history : list) {
            set.add(history);
        }
        mSharedPreferences.edit().putStringSet(MatchSearchHistory, set).commit();
    }


    // *** 搜索历史*****
    public List<String> getSearchHistory() {
        Set<String> set = mSharedPreferences.getStringSet(SEARCH_HISTORY, null);
        // Same as the match history, but returns a LinkedList.
        List<String> list = new LinkedList<>();
        if (set != null) {
            for (String history : set) {
                list.add(history);
            }
        }
        return list;
    }

    public void setSearchHistory(List<String> list) {
        Set<String> set = new HashSet<>();
        for (String str : list) {
            set.add(str);
        }
        mSharedPreferences.edit().putStringSet(SEARCH_HISTORY, set).commit();
    }

    /**
     * 获取最后一次获取比赛的时间
     */
    public String getCurrentMatchTime() {
        // Key given as a literal rather than a field. Returns null until a time is first saved.
        return mSharedPreferences.getString("CurrentMatchTime", null);
    }

    /**
     * 保存最后一次获取时间
     */
    public boolean setCurrentMatchTime(String matchTime) {
        return mSharedPreferences.edit().putString("CurrentMatchTime", matchTime).commit();
    }

    /**
     * 获取当前定位的城市
     */
    public String getCurrentCity() {
        return mSharedPreferences.getString(CurrentCity, null);
    }

    /**
     * 设置当前定位的城市
     */
    public boolean setCurrentCity(String bdCityId) {
        return mSharedPreferences.edit().putString(CurrentCity, bdCityId).commit();
    }

    /**
     * 获取当前城市id
     * @return
     */
    public String getCurrentCityId() {
        // Defaults to "-1", the same string as UNLOGIN_UID.
        return mSharedPreferences.getString("CurrentCityId", "-1");
    }

    /**
     * 设置当前城市id
     * @return
     */
    public boolean setCurrentCityId(String city_id) {
        return mSharedPreferences.edit().putString("CurrentCityId", city_id).commit();
    }



    /**
     * 获取昵称
     *
     * @return
     */
    public String getNick() {
        return mSharedPreferences.getString(USER_Nick, null);
    }

    /**
     * 设置昵称
     *
     * @return
     */
    public boolean setNick(String userNick) {
        return mSharedPreferences.edit().putString(USER_Nick, userNick).commit();
    }

    /**
     * 获取上次定位的地址
     */
    public String getCurrentAddress() {
        return mSharedPreferences.getString(CurrentAddress, null);
    }

    /**
     * 设置定位的地址
     */
    public boolean setCurrentAddress(String bdCurrentAddress) {
        return mSharedPreferences.edit().putString(CurrentAddress, bdCurrentAddress).commit();
    }


    /**
     * 获取当前用户名
     *
     * @return
     */
    public String getUserName() {
        // Defaults to UNLOGIN_UID, so comparing against it tells whether a user name was ever
        // saved.
        return mSharedPreferences.getString(USER_NAME, UNLOGIN_UID);
    }

    /**
     * 设置当前用户名
     *
     * @return
     */
    public boolean setUserName(String currentUserName) {
        return mSharedPreferences.edit().putString(USER_NAME, currentUserName).commit();
    }


    /**
     * 获取手机号
     *
     * @return
     */
    public String getTelphone() {
        return mSharedPreferences.getString("Telphone", null);
    }

    /**
     * 设置手机号
     *
     * @return
     */
    public boolean setTelphone(String string) {
        return mSharedPreferences.edit().putString("Telphone", string).commit();
    }
    /**
     * 获取当前用户密码
     *
     * @return
     */
    public String getUserPwd() {
        return mSharedPreferences.getString(USER_PWD, null);
    }

    /**
     * 设置当前用户密码
     *
     * @return
     */
    public boolean setUserPwd(String currentUserPwd) {
        return mSharedPreferences.edit().putString(USER_PWD, currentUserPwd).commit();
    }


    /**
     * 获取上次定位的经纬度
     */
    public String getLat() {
        // Latitude and longitude are kept as strings under separate keys, and each is null until
        // first set.
        return mSharedPreferences.getString(LOCATION_LAT, null);
    }

    /**
     * 设置定位的经纬度
     */
    public boolean setLat(String bdLat) {
        return mSharedPreferences.edit().putString(LOCATION_LAT, bdLat).commit();
    }

    /**
     * 获取上次定位的经纬度
     */
    public String getLon() {
        return mSharedPreferences.getString(LOCATION_LON, null);
    }

    /**
     * 设置定位的经纬度
     */
    public boolean setLon(String bdLon) {
        return mSharedPreferences.edit().putString(LOCATION_LON, bdLon).commit();
    }
}
