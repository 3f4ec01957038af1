/*
 * Holds one sub-area read by parseJson. Missing keys become "", and hasChildren is true only for
 * the exact string "1", so "0", a missing key or any other value gives false.
 */
package cn.velrivik.zuqiuke.module.entities;

import org.json.JSONObject;

/**
 * One sub-area of common_common_getSubAreaList: {"areaId","areaName","hasChildren":"1"|"0"}.
 */
public class Area {
    private String areaId;
    private String areaName;
    private boolean hasChildren;

    public void parseJson(JSONObject json) {
        this.areaId = json.optString("areaId");
        this.areaName = json.optString("areaName");
        this.hasChildren = "1".equals(json.optString("hasChildren"));
    }

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }
}
