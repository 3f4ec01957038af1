/*
 * Serializable holder for one navigation bar entry, filled only by parseJson from a JSON object
 * and read through getters.
 */
package cn.velrivik.zuqiuke.module.entities;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseNav implements Serializable {

    private String id;
    private String barName;
    private String lightIcon;
    private String darkIcon;
    private String lightColor;
    private String darkColor;
    private String relId;
    private String barOrder;
    private String addTime;
    private String url;

    /**
     * Replaces every field from jo; absent keys fall back to "0" for id, relId and barOrder, null
     * for the two icon fields and "" for the rest. Before this is called all getters return null,
     * and afterwards only the icon getters can. Numeric-looking fields such as barOrder stay
     * strings, so callers must parse them.
     */
    public void parseJson(JSONObject jo) throws JSONException {
        this.id = jo.optString("id", "0");
        this.barName = jo.optString("barName", "");
        this.lightIcon = jo.optString("lightIcon", null);
        this.darkIcon = jo.optString("darkIcon", null);
        this.lightColor = jo.optString("lightColor", "");
        this.darkColor = jo.optString("darkColor", "");
        this.relId = jo.optString("relId", "0");
        this.barOrder = jo.optString("barOrder", "0");
        this.addTime = jo.optString("addTime", "");
        this.url = jo.optString("url", "");
    }

    public String getId() {
        return id;
    }

    public String getBarName() {
        return barName;
    }

    public String getLightIcon() {
        return lightIcon;
    }

    public String getDarkIcon() {
        return darkIcon;
    }

    public String getLightColor() {
        return lightColor;
    }

    public String getDarkColor() {
        return darkColor;
    }

    public String getRelId() {
        return relId;
    }

    public String getBarOrder() {
        return barOrder;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getUrl() {
        return url;
    }
}
