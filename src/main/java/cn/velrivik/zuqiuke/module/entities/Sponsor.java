/*
 * Holds one sponsor's id, name and portrait. parseJson fills all three, and a missing key becomes
 * an empty string through optString. Before parseJson runs, the getters return null.
 */
package cn.velrivik.zuqiuke.module.entities;

import org.json.JSONObject;

/**
 * A sponsor related to a team: {"id","name","portrait"}.
 */
public class Sponsor {
    private String id;
    private String name;
    private String portrait;

    public void parseJson(JSONObject json) {
        this.id = json.optString("id");
        this.name = json.optString("name");
        this.portrait = json.optString("portrait");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPortrait() {
        return portrait;
    }
}
