/*
 * Represents one live-match event tied to a team. It is filled either by the five-argument
 * constructor or by parseJson from a message object, and can later be moved to another team with
 * changeTeam.
 */
package cn.velrivik.zuqiuke.module.entities;

import org.json.JSONObject;

public class LivePoint {

    private String teamName,pointId,teamId,teamPortrait,type,time;

    public LivePoint(){}
    public LivePoint(String pointId, String teamId, String teamPortrait, String pointType, String elapsedTime){
        this.pointId = pointId;
        this.teamId = teamId;
        this.teamPortrait = teamPortrait;
        type = pointType;
        time = elapsedTime;
    }

    /**
     * Missing keys fall back to "", except the portrait, which falls back to null, and the type,
     * which defaults to "1"; the team name is not read here.
     */
    public void parseJson(JSONObject msgObj){
        pointId = msgObj.optString("splendid","");
        teamId = msgObj.optString("team_id","");
        teamPortrait = msgObj.optString("portrait",null);
        type = msgObj.optString("type_id","1");
        time = msgObj.optString("interval_time","");
    }

    public String getPointId() {
        return pointId;
    }

    public String getTeamId() {
        return teamId;
    }

    /**
     * Stays null until changeTeam sets it, since neither constructor nor parseJson assigns it.
     */
    public String getTeamName() {
        return teamName;
    }

    public String getTeamPortrait() {
        return teamPortrait;
    }

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void changeTeam(String teamId, String teamName, String teamPortrait) {
        this.teamId = teamId;
        this.teamName = teamName;
        this.teamPortrait = teamPortrait;
    }
}
