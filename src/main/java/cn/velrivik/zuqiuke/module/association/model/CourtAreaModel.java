/*
 * Filled from one of two JSON shapes. parseJson reads a court; parseSimpleJson reads a court
 * number and sets only id and name, leaving portrait null and totalMatches 0. optString yields ""
 * for a missing key, so id and name are non-null after either parse.
 */
package cn.velrivik.zuqiuke.module.association.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A court of an association, or one court number (child court) of a court.
 * Full form: {"courtId","courtName","portrait","totalMatches"(int)};
 * simple form: {"courtNumberId","courtNumber"}.
 */
public class CourtAreaModel implements Serializable {
    private String id;
    private String name;
    private String portrait;
    private int totalMatches;

    public void parseJson(JSONObject json) {
        this.id = json.optString("courtId");
        this.name = json.optString("courtName");
        this.portrait = json.optString("portrait");
        // optInt gives 0 when the key is missing or not a number.
        this.totalMatches = json.optInt("totalMatches");
    }

    public void parseSimpleJson(JSONObject json) {
        this.id = json.optString("courtNumberId");
        this.name = json.optString("courtNumber");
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

    public int getTotalMatches() {
        return totalMatches;
    }
}
