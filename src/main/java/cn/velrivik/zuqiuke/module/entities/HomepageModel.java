/*
 * Holds one set of homepage data (name, images, area, credits and match statistics) in a single
 * shared object obtained through getInstance, so every caller reads and writes the same fields
 * until a setter replaces them. Most values are stored as raw strings. The match and score getters
 * turn empty text into "0" or 0, and getRole, getId, getCoverPic and getAreaName substitute their
 * own defaults. getHomepageType derives a numeric page type from the role.
 */
package cn.velrivik.zuqiuke.module.entities;

import cn.velrivik.zuqiuke.utils.PreferenceUtils;
import cn.velrivik.zuqiuke.utils.WTSTool;

import java.util.List;

public class HomepageModel {

    private String id;
    private Role role;
    private String name,portrait,coverPic,areaId,areaName,credit,activeCredit,fansCount,description;
    private String totalMatches,winMatches,dualMatches,loseMatches,totalScore,totalLose,totalGamesOn,TeamMemberNumber,historyMatches,signature,lawNumber,myFirstGame;
    private String totalTeamsNumber;
    private String totalMemberNumber;
    private String imId;
    private List<String> imIds;

    private String defaultItemId;
    /**
     * Starts at 3 and stays so until setMyAuthLevel changes it; nothing here reads or derives it
     * otherwise.
     */
    private int myAuthLevel = 3;

    private HomepageModel(){}
    private static HomepageModel instance;
    /**
     * The private constructor makes this the only way to obtain an object; it creates the instance
     * on the first call and returns that same object on every later call, and nothing here resets
     * it, so values from an earlier load remain until overwritten.
     */
    public static HomepageModel getInstance(){
        if(instance==null) instance = new HomepageModel();
        return instance;
    }

    private boolean jumpH5;

    public boolean isJumpH5() {
        return jumpH5;
    }

    public void setJumpH5(boolean jumpH5) {
        this.jumpH5 = jumpH5;
    }

    public String getDefaultItemId() {
        return defaultItemId;
    }

    public void setDefaultItemId(String defaultItemId) {
        this.defaultItemId = defaultItemId;
    }

    /**
     * Maps the role to a page type: Role_Team gives 0, Role_Association 3, Role_REFEREE 4, and
     * every other role gives 1, including Role_Audience, which getRole returns when no role was
     * set.
     */
    public int getHomepageType() {
        switch (getRole()) {
            case Role_Team:
                return 0;
            case Role_Association:
                return 3;
            case Role_REFEREE:
                return 4;
            default:
                return 1;
        }
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getLawNumber() {
        return lawNumber;
    }

    public void setLawNumber(String lawNumber) {
        this.lawNumber = lawNumber;
    }

    public String getMyFirstGame() {
        return myFirstGame;
    }

    public void setMyFirstGame(String myFirstGame) {
        this.myFirstGame = myFirstGame;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public List<String> getImIds() {
        return imIds;
    }

    public void setImIds(List<String> imIds) {
        this.imIds = imIds;
    }

    /**
     * Empty stored text reads as 0; otherwise the text goes through Integer.parseInt, so "12"
     * yields 12 and non-numeric text makes it throw NumberFormatException.
     */
    public int getTotalTeamsNumber() {
        if(WTSTool.isEmptyString(totalTeamsNumber)) return 0;
        return Integer.parseInt(totalTeamsNumber);
    }

    public void setTotalTeamsNumber(String totalTeamsNumber) {
        this.totalTeamsNumber = totalTeamsNumber;
    }

    public int getMyAuthLevel() {
        return myAuthLevel;
    }

    public void setMyAuthLevel(int myAuthLevel) {
        this.myAuthLevel = myAuthLevel;
    }

    public String getTeamMemberNumber() {
        return TeamMemberNumber;
    }

    public void setTeamMemberNumber(String teamMemberNumber) {
        TeamMemberNumber = teamMemberNumber;
    }

    public String getHistoryMatches() {
        return historyMatches;
    }

    public void setHistoryMatches(String historyMatches) {
        this.historyMatches = historyMatches;
    }

    /**
     * Never returns null: an unset role reads as Role_Audience, which is why getHomepageType can
     * switch on it directly.
     */
    public Role getRole() {
        if(role==null) return Role.Role_Audience;
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    /**
     * When WTSTool.isEmptyString reports the stored id empty, this returns "" instead of the
     * stored value.
     */
    public String getId() {
        if(WTSTool.isEmptyString(id)) return "";
        return id;
    }

    /**
     * Empty input is replaced by PreferenceUtils.getUid(), so passing an empty id sets the uid
     * held in preferences rather than clearing the field.
     */
    public void setId(String id) {
        this.id = WTSTool.isEmptyString(id)?PreferenceUtils.getUid():id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    /**
     * Empty cover text is reported as null, unlike the statistic getters, which report "0".
     */
    public String getCoverPic() {
        if(WTSTool.isEmptyString(coverPic)) return null;
        return coverPic;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    /**
     * Returns the last space-separated token of the stored area name, so "A B C" gives "C" and a
     * single-word name comes back whole; an empty name yields the fixed label "全部".
     */
    public String getAreaName() {
        if(!WTSTool.isEmptyString(areaName)) {
            String[] tempAreaNameList = areaName.split(" ");
            int lastPosition = tempAreaNameList.length - 1;
            if(lastPosition < 0) lastPosition = 0;
            return tempAreaNameList[lastPosition];
        }
        return "全部";
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getActiveCredit() {
        return activeCredit;
    }

    public void setActiveCredit(String activeCredit) {
        this.activeCredit = activeCredit;
    }

    public String getFansCount() {
        return fansCount;
    }

    public void setFansCount(String fansCount) {
        this.fansCount = fansCount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * This getter and the other match and score getters below report empty stored text as the
     * string "0", so the page has a number to show.
     */
    public String getTotalMatches() {
        if(WTSTool.isEmptyString(totalMatches)) return "0";
        return totalMatches;
    }

    public void setTotalMatches(String totalMatches) {
        this.totalMatches = totalMatches;
    }

    public String getWinMatches() {
        if(WTSTool.isEmptyString(winMatches)) return "0";
        return winMatches;
    }

    public void setWinMatches(String winMatches) {
        this.winMatches = winMatches;
    }

    public String getDualMatches() {
        if(WTSTool.isEmptyString(dualMatches)) return "0";
        return dualMatches;
    }

    public void setDualMatches(String dualMatches) {
        this.dualMatches = dualMatches;
    }

    public String getLoseMatches() {
        if(WTSTool.isEmptyString(loseMatches)) return "0";
        return loseMatches;
    }

    public void setLoseMatches(String loseMatches) {
        this.loseMatches = loseMatches;
    }

    public String getTotalScore() {
        if(WTSTool.isEmptyString(totalScore)) return "0";
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getTotalLose() {
        if(WTSTool.isEmptyString(totalLose)) return "0";
        return totalLose;
    }

    public void setTotalLose(String totalLose) {
        this.totalLose = totalLose;
    }

    /**
     * Like getTotalTeamsNumber, empty text reads as 0 and anything else is parsed with
     * Integer.parseInt.
     */
    public int getTotalGamesOn() {
        if(WTSTool.isEmptyString(totalGamesOn)) return 0;
        return Integer.parseInt(totalGamesOn);
    }

    public void setTotalGamesOn(String totalGamesOn) {
        this.totalGamesOn = totalGamesOn;
    }

    public String getTotalMemberNumber() {
        return totalMemberNumber;
    }

    public void setTotalMemberNumber(String totalMemberNumber) {
        this.totalMemberNumber = totalMemberNumber;
    }
}
