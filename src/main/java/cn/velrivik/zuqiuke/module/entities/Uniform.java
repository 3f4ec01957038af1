/*
 * Describes one team kit: its id, name, owning team, and the color and image for each of coat,
 * pants and socks. parseJson fills it from JSON, and SingleMatch uses it for the home and away
 * sides. The static getColorFromString turns "0x"-style hex text into an Android color int. The
 * isSelect flag and the pictures list are set only through setters and are never parsed.
 */
package cn.velrivik.zuqiuke.module.entities;

import android.graphics.Color;
import android.text.TextUtils;

import cn.velrivik.zuqiuke.utils.WTSTool;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class Uniform implements Serializable {
    private String id;
    private String name;
    private String coatColor;
    private String pantsColor;
    private String socksColor;
    private String coatImg;
    private String pantsImg;
    private String socksImg;
    private String teamId;
    private List<String> pictures;

    /**
     * A UI selection flag that parseJson never reads.
     */
    private boolean isSelect;

    /**
     * A null argument leaves every field unchanged. Missing color keys become "", while missing
     * image keys and teamId become null because of the explicit null defaults.
     */
    public void parseJson(JSONObject json) {
        if (json == null) return;
        this.id = json.optString("uniformId");
        this.name = json.optString("uniformName");
        this.coatColor = json.optString("coatColor");
        this.pantsColor = json.optString("pantsColor");
        this.socksColor = json.optString("socksColor");
        this.coatImg = json.optString("coatImg", null);
        this.pantsImg = json.optString("pantsImg", null);
        this.socksImg = json.optString("socksImg", null);
        this.teamId = json.optString("teamId", null);
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getPantsImg() {
        return pantsImg;
    }

    public void setPantsImg(String pantsImg) {
        this.pantsImg = pantsImg;
    }

    public String getSocksImg() {
        return socksImg;
    }

    public void setSocksImg(String socksImg) {
        this.socksImg = socksImg;
    }

    public String getCoatImg() {
        return coatImg;
    }

    public void setCoatImg(String coatImg) {
        this.coatImg = coatImg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        // An empty name reads as the placeholder literal.
        if (WTSTool.isEmptyString(name)) {
            return "未知";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoatColor() {
        return coatColor;
    }

    public void setCoatColor(String coatColor) {
        this.coatColor = coatColor;
    }

    public String getPantsColor() {
        return pantsColor;
    }

    public void setPantsColor(String pantsColor) {
        this.pantsColor = pantsColor;
    }

    public String getSocksColor() {
        return socksColor;
    }

    public void setSocksColor(String socksColor) {
        this.socksColor = socksColor;
    }

    /**
     * parseJson never fills this list, so it stays null until setPictures is called.
     */
    public List<String> getPictures() {
        return pictures;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    /**
     * Only text containing "0x" is parsed. For example, "0xFF0000" becomes "#FF0000" and gives
     * opaque red, and "0x80FF0000" keeps its 80 alpha. Text such as "#FF0000", or an empty value,
     * returns the default. Color.parseColor throws IllegalArgumentException when the remaining
     * digits aren't valid hex of a supported length.
     */
    public static int getColorFromString(String colorStr) {
        int color = 0xffffff; //default white color
        if (!TextUtils.isEmpty(colorStr)) {
            if (colorStr.contains("0x")) {
                colorStr = colorStr.replace("0x", "");
                color = Color.parseColor("#" + colorStr);
            }
        }
        return color;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
