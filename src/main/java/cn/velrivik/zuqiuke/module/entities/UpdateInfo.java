/*
 * Holds the app-update details read from JSON, which callers then read or overwrite through the
 * getters and setters. parseJson fills only the version, build number, Android link and text, and
 * the enforce version. The iOS link, iOS text and enforce flag keep their defaults (null, null,
 * false) until a setter assigns them.
 */
package cn.velrivik.zuqiuke.module.entities;

import org.json.JSONObject;

/**
 * 自动更新信息
 */
public class UpdateInfo {

    private String version;
    private int build_version;
    private String ios_url;
    private String android_url;
    private String ios_content;
    private String android_content;
    private int enforce_version;
    private boolean enforce;

    /**
     * optString and optInt never throw on a missing key; they fall back instead. An absent version
     * becomes "未知", absent numbers become 0 and absent android_content becomes an empty string. An
     * absent android_url stays null, so readers must check it. A numeric string such as "12" under
     * build_version is coerced to 12.
     */
    public void parseJson(JSONObject obj) {
        version = obj.optString("version", "未知");
        build_version = obj.optInt("build_version", 0);
        android_url = obj.optString("android_url", null);
        android_content = obj.optString("android_content", "");
        enforce_version = obj.optInt("enforce_version", 0);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getBuild_version() {
        return build_version;
    }

    public void setBuild_version(int build_version) {
        this.build_version = build_version;
    }

    public String getIos_url() {
        return ios_url;
    }

    public void setIos_url(String ios_url) {
        this.ios_url = ios_url;
    }

    public String getAndroid_url() {
        return android_url;
    }

    public void setAndroid_url(String android_url) {
        this.android_url = android_url;
    }

    public String getIos_content() {
        return ios_content;
    }

    public void setIos_content(String ios_content) {
        this.ios_content = ios_content;
    }

    public String getAndroid_content() {
        return android_content;
    }

    public void setAndroid_content(String android_content) {
        this.android_content = android_content;
    }

    public int getEnforce_version() {
        return enforce_version;
    }

    public void setEnforce_version(int enforce_version) {
        this.enforce_version = enforce_version;
    }

    public boolean isEnforce() {
        return enforce;
    }

    public void setEnforce(boolean enforce) {
        this.enforce = enforce;
    }


}
