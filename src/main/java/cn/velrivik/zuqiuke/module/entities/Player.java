/*
 * Holds one person's football data (profile, match figures, team fees, lineup spot, referee or
 * coach identity), filled from many differently shaped JSON objects. A caller creates a Player,
 * calls the parse method that matches one payload, then reads the values through getters. Several
 * getters turn empty values into display placeholders such as "--", "——", "N" or "未知". Each parser
 * writes only the fields it reads and clears nothing else, so an instance reused across parsers
 * keeps values from earlier calls. Static switch helpers turn integer codes for position and debut
 * way into Chinese labels, and instance methods do the same for register status, authentication
 * status and role.
 */
package cn.velrivik.zuqiuke.module.entities;

import cn.velrivik.zuqiuke.utils.DateUtils;
import cn.velrivik.zuqiuke.utils.ViewUtil;
import cn.velrivik.zuqiuke.utils.WTSTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Identity rests on userId alone: equals and hashCode use only that field, so two instances parsed
 * from different payloads with the same id compare equal.
 */
public class Player implements Serializable {
    /**
     * Debut-way codes 1 to 3, which getDebutWay(int) turns into labels; parsePlayerMatchInfo uses
     * 1 when debutWay is absent.
     */
    public static final int SHOW_WAY_START_ALL = 1;
    public static final int SHOW_WAY_START_BENCH = 2;
    public static final int SHOW_WAY_BENCH = 3;
    /**
     * Position codes 1 to 4, which getPosition(int) maps to the goalkeeper, defender, midfield and
     * forward labels; any other code gives "--".
     */
    public static final int POSITION_TYPE_GK = 1;
    public static final int POSITION_TYPE_CBW = 2;
    public static final int POSITION_TYPE_CMF = 3;
    public static final int POSITION_TYPE_CF = 4;

    public static final int AUTHORITY_SM = 1;
    public static final int AUTHORITY_M = 2;
    public static final int AUTHORITY_N = 3;

    public static final int REFEREE_ROLE_M = 1;
    public static final int REFEREE_ROLE_AF = 2;
    public static final int REFEREE_ROLE_AS = 3;
    public static final int REFEREE_ROLE_B = 4;
    // 注册状态
    public static final int REGISTE_STATUS_REFUSE = -1;
    /**
     * getRegisterStatus derives one of REFUSE, UNRESPONSE or JOIN from the registerType text.
     */
    public static final int REGISTE_STATUS_UNRESPONSE = 0;
    public static final int REGISTE_STATUS_JOIN = 1;
    public static final int REGISTE_STATUS_ATTENT = 2;
    // 认证状态
    public static final int AUTHENTICATE_STATUS_WAITTING = 0;
    /**
     * Values of the int authenticate field, read by getRegisterStatusDescription; any value other
     * than 0 or 1 is shown the same as DEFEAT.
     */
    public static final int AUTHENTICATE_STATUS_SUCCESS = 1;
    public static final int AUTHENTICATE_STATUS_DEFEAT = -1;

    // 修改状态
    public static final int MODIFY_STATUS_KEEP = 0;
    public static final int MODIFY_STATUS_MODIFY = 1;
    public static final int MODIFY_STATUS_ADD = 2;
    public static final int MODIFY_STATUS_DELETE = 3;

    /**
     * The only field used by equals and hashCode. Parsers read it from different keys (playerId,
     * uid, user_id, userid, id, coachId), and most fall back to "0" or "" when the key is absent.
     */
    private String userId;

    private String phoneNum;

    public int getModifyStatus() {
        return modifyStatus;
    }

    private int modifyStatus;

    /**
     * Int status using the AUTHENTICATE_STATUS codes, kept apart from the boolean isAuthenticate;
     * the two setAuthenticate overloads write different fields.
     */
    private int authenticate;

    /**
     * Switches on authenticate, not on registerType. 0 gives the waiting label, 1 gives the
     * confirmed label, and -1 or any other value gives the unconfirmed label.
     */
    public String getRegisterStatusDescription() {
        switch (authenticate) {
            case AUTHENTICATE_STATUS_WAITTING:
                return "待确认";
            case AUTHENTICATE_STATUS_SUCCESS:
                return "已确认";
            case AUTHENTICATE_STATUS_DEFEAT:
                return "未确认";
            default:
                return "未确认";
        }
    }



    public boolean isHasEntryCard() {
        return hasEntryCard;
    }

    public void setHasEntryCard(boolean hasEntryCard) {
        this.hasEntryCard = hasEntryCard;
    }

    public int getAuthenticate() {
        return authenticate;
    }


    /**
     * Writes the int code. setAuthenticate(boolean), with the same name, writes isAuthenticate
     * instead, so the argument type picks which field changes.
     */
    public void setAuthenticate(int authenticate) {
        this.authenticate = authenticate;
    }

    /**
     * Set from "Activeted" or "isActive" equal to "1", with true as the result whenever the key is
     * absent.
     */
    private boolean isActive;
    private String gameNum;
    private String cardBack;
    private String cardId;
    private String cardFront;

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getGameNum() {
        return gameNum;
    }

    public void setGameNum(String gameNum) {
        this.gameNum = gameNum;
    }

    private String registerTime;

    private boolean hasEntryCard;
    private String userName;
    private String signature;

    private String portrait;
    private String coverPic;

    // 区域id
    private String areaId;
    // 区域名称
    private String areaName;
    // 技术能力评分
    private String skillCredit;

    public String getRegisterCode() {
        return registerCode;
    }

    public void setRegisterCode(String registerCode) {
        this.registerCode = registerCode;
    }

    // 活动能力评分
    private String activeCredit;

    private String registerCode;
    // 粉丝数
    private String fansCount;
    // 所属球队数
    private String totalTeamsNumber;
    // 总上场数
    private String totalGamesOn;
    // 总出场数
    private String totalMatches;
    // 胜场数
    private String winMatches;
    // 平场数
    private String dualMatches;
    // 负场数
    private String loseMatches;
    // 总得分
    private String totalScore;
    // 总失分
    private String totalLose;

    // 是否出战
    private boolean isAttend;

    /**
     * Register code text from parseRegisterInfo, "0" when absent. getRegisterStatus runs
     * Integer.parseInt on it, so non-numeric text makes that method throw NumberFormatException.
     */
    private String registerType;

    /**
     * Raw number text as received. getMemberNumber hides empty, non-numeric or negative values
     * behind "N".
     */
    private String memberNumber;

    /**
     * Code of the primary position, one of the POSITION_TYPE values. parseMJson and
     * parsePlayerBasicInfo set it without updating the position label, so the two can disagree.
     */
    private int positionId;

    /**
     * Display text of the position. It is either derived through getPosition(int) or copied raw
     * from the payload, depending on the parser.
     */
    private String position;

    /**
     * Ids from position-array entries whose pri is not "1". It starts empty so that
     * getPositionDescription can call size() on it, and setsPositions must not be given null for
     * the same reason.
     */
    private List<Integer> sPositions = new ArrayList<>();

    private int debutWay;

    private boolean isSuspend;

    public boolean isSuspend() {
        return isSuspend;
    }

    /**
     * Reads a referee or coach style record into ids, names and portraits. refereeRole is
     * overwritten only when the roleId text passes ViewUtil.isInt; otherwise the earlier role
     * stays.
     */
    public void parseUserJson(JSONObject jsonObject) {
        userId = jsonObject.optString("playerId", "0");
        portrait = jsonObject.optString("portrait", null);
        userName = jsonObject.optString("name", "未知");
        refereeId = jsonObject.optString("refereeId", null);
        coachId = jsonObject.optString("coachId", null);
        String rId = jsonObject.optString("roleId", "0");
        if (ViewUtil.isInt(rId))
            refereeRole = Integer.parseInt(rId);
        refereeName = jsonObject.optString("refereeName", "");
        refereePortrait = jsonObject.optString("refereePortrait", null);
    }

    public String getCoachId() {
        return coachId;
    }

    private String coachId;

    public String getRefereePortrait() {
        return refereePortrait;
    }

    public void setRefereePortrait(String refereePortrait) {
        this.refereePortrait = refereePortrait;
    }

    private String refereePortrait;

    public String getRefereeName() {
        return refereeName;
    }

    public void setRefereeName(String refereeName) {
        this.refereeName = refereeName;
    }

    private String refereeName;

    public int getRefereeRole() {
        return refereeRole;
    }

    public void setRefereeRole(int refereeRole) {
        this.refereeRole = refereeRole;
    }

    private int refereeRole;

    /**
     * Empty ids come back as null, so callers can test for presence with one null check.
     */
    public String getRefereeId() {
        if (WTSTool.isEmptyString(refereeId))
            return null;
        return refereeId;
    }

    public void setRefereeId(String refereeId) {
        this.refereeId = refereeId;
    }

    private String refereeId;

    /**
     * Maps a debut-way code to its label. For example, 3 gives the bench label, while 0 or any
     * other unknown code gives "".
     */
    public static String getDebutWay(int way) {
        switch (way) {
            case SHOW_WAY_START_ALL:
                return "首发打满全场";
            case SHOW_WAY_START_BENCH:
                return "首发替补下场";
            case SHOW_WAY_BENCH:
                return "替补出场";
            default:
                return "";
        }
    }

    /**
     * Maps a position code to its label. For example, 3 gives "中场", and 0, the default positionId
     * of several parsers, gives "--".
     */
    public static String getPosition(int positionId) {
        switch (positionId) {
            case POSITION_TYPE_GK:
                return "门将";
            case POSITION_TYPE_CBW:
                return "后卫";
            case POSITION_TYPE_CMF:
                return "中场";
            case POSITION_TYPE_CF:
                return "前锋";
            default:
                return "--";

        }
    }

    public String getRepTeamId() {
        return repTeamId;
    }

    private String repTeamId;

    private String score;
    private String penScore;
    private String assist;

    /**
     * Raw goal count, without the penalty part that getScore appends.
     */
    public String getGoalNum() {
        return score;
    }

    public String getRepTeamName() {
        return repTeamName;
    }

    private String repTeamName;

    private String redCard;
    private String yellowCard;

    private String officerId;
    private String passportId;
    private String driverId;
    private String HKOrTaiwCertId;
    private String cardType;

    /**
     * Reads one team's per-player match line. Every count falls back to "0" and the team name to
     * the unknown label when its key is absent.
     */
    public void parseRelatedData(JSONObject jsonObject) {
        repTeamId = jsonObject.optString("teamId", "0");
        repTeamName = jsonObject.optString("teamName", "未知");
        score = jsonObject.optString("score", "0");
        penScore = jsonObject.optString("penaltyKick", "0");
        assist = jsonObject.optString("assist", "0");
        redCard = jsonObject.optString("redCard", "0");
        yellowCard = jsonObject.optString("yellowCard", "0");
    }

    public String getAssist() {
        return assist;
    }

    /**
     * Goals followed by penalty goals in brackets: score "2" and penScore "1" give "2(1)".
     * penScore is filled only by parseRelatedData.
     */
    public String getScore() {
        return score + "(" + penScore + ")";
    }

    /**
     * Red count, a slash, then yellow count; for example, redCard "0" and yellowCard "2" give
     * "0/2".
     */
    public String getCard() {
        return redCard + "/" + yellowCard;
    }

    public String getHappenTime() {
        return happenTime;
    }

    public void setHappenTime(String happentTime) {
        this.happenTime = happentTime;
    }

    private String happenTime;

    private boolean isFemale;
    private String birthDay;
    // 身高
    private String height;
    // 体重
    private String weight;
    // 个人简介
    private String introduction;
    private int reserved;
    // 球员排名
    private int rank;

    private String comment;
    private boolean hideStatus;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    private boolean checked;

    public Player() {}
    /**
     * Sets only id, name and portrait; every other field keeps its Java default.
     */
    public Player(String userId,String userName,String portrait){
        this.userId=userId;
        this.userName=userName;
        this.portrait=portrait;

    }

    /**
     * Derives the position label from the code, so 4 gives the forward label and 9 gives "--".
     */
    public Player(String userId, String name, String number, int positionId) {
        this.userId=userId;
        this.userName=name;
        this.memberNumber=number;
        this.positionId=positionId;
        this.position=getPosition(positionId);
    }

    /**
     * Empty comments come back as "" so callers never see the raw empty value.
     */
    public String getComment() {
        if (WTSTool.isEmptyString(comment))
            return "";
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isHideStatus() {
        return hideStatus;
    }

    public void setHideStatus(boolean hideStatus) {
        this.hideStatus = hideStatus;
    }

    /**
     * Set by parseRegisterInfo, true only when fromWhere is "1".
     */
    private boolean fromLineUp;
    /**
     * Coordinates from parseRegisterInfo, which stores -1 when coordinateX or coordinateY is
     * absent.
     */
    private int x;
    private int y;
    private int stanceX;
    private int stanceY;
    /**
     * parseRegisterInfo sets this true when isFirst is absent or is "1".
     */
    private boolean isFirst;

    public boolean isFromLineUp() {
        return fromLineUp;
    }

    public void setFromLineUp(boolean fromLineUp) {
        this.fromLineUp = fromLineUp;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public float getCommentLevel() {
        return commentLevel;
    }

    private float commentLevel;

    /**
     * Vote count, read from playerSupportCount by parseSupportInfo or from supportNumber by
     * parseMvpInfo; optInt gives 0 when the key is absent.
     */
    private int playerSupportCount;

    public boolean isSupport() {
        return isSupport;
    }

    public int getSupportCount() {
        return playerSupportCount;
    }

    public String getLineUpNum() {
        return lineUpNum;
    }

    public void setLineUpNum(String lineUpNum) {
        this.lineUpNum = lineUpNum;
    }

    /**
     * Uses post-increment, so it returns the count from before the vote: with 5 stored it returns
     * 5 and leaves 6.
     */
    public int addOneVote() {
        return playerSupportCount++;
    }

    private boolean isSupport;
    private String lineUpNum;

    /**
     * isSupport is true only for the string "1", and an absent key reads as "0". optString without
     * a default turns an absent id or name into "". position is raw text with "——" as its default.
     */
    public void parseSupportInfo(JSONObject infoObject){
        userId = infoObject.optString("playerId");
        userName = infoObject.optString("name");
        portrait = infoObject.optString("portrait", null);
        playerSupportCount = infoObject.optInt("playerSupportCount");
        isSupport = infoObject.optString("isSupportPlayer", "0").equals("1");
        position = infoObject.optString("position","——");
    }

    /**
     * memberNumber falls back to "N", which getMemberNumber returns unchanged because it is not an
     * integer. isVote is true only for "1".
     */
    public void parseMvpInfo(JSONObject infoObject) {
        userId = infoObject.optString("uid");
        userName = infoObject.optString("username");
        portrait = infoObject.optString("portrait", null);
        playerSupportCount = infoObject.optInt("supportNumber");
        position = infoObject.optString("roleName", "——");
        memberNumber = infoObject.optString("memberNumber", "N");
        isVote = infoObject.optString("isVote", "0").equals("1");
    }

    public boolean isVote() {
        return isVote;
    }

    public void setVote(boolean vote) {
        isVote = vote;
    }

    private boolean isVote;


    /**
     * Leaves userId untouched, so equality still rests on whatever id the instance already had.
     * positionId falls back to 0 (label "--") and debutWay to 1; the position label is not derived
     * here.
     */
    public void parsePlayerMatchInfo(JSONObject jsonObject) {
        userName = jsonObject.optString("playerName", "");
        portrait = jsonObject.optString("portrait", null);
        memberNumber = jsonObject.optString("memberNumber");
        positionId = jsonObject.optInt("positionId", 0);
        debutWay = jsonObject.optInt("debutWay", 1);
    }

    /**
     * Here a gender of "1", which is also the default, sets isFemale. The other parsers that read
     * gender treat "0" as female instead.
     */
    public void parseInteractInfo(JSONObject infoObject) {
        userId = infoObject.optString("uid");
        userName = infoObject.optString("username");
        portrait = infoObject.optString("portrait", null);
        isFemale = infoObject.optString("gender", "1").equals("1");
        birthDay = infoObject.optString("birthday");
        areaName = infoObject.optString("areaName");
        happenTime = infoObject.optString("happenTime");
    }

    /**
     * Maps the coach keys onto the shared userId, userName and portrait fields, so equality for a
     * coach compares coachId values.
     */
    public void parseCoachJson(JSONObject coachObject) throws JSONException {
        userId = coachObject.optString("coachId", "");
        userName = coachObject.optString("coachName", "");
        portrait = coachObject.optString("portrait", null);
    }

    public int getDebutWayId() {
        return debutWay;
    }

    public String getDebutWay() {
        return getDebutWay(debutWay);
    }

    public void setDebutWay(int debutWayId) {
        this.debutWay = debutWayId;
    }

    /**
     * Returns "0" whenever ViewUtil.isInt rejects the stored text, so a non-numeric value is shown
     * as zero.
     */
    public String getTotalGamesOn() {
        if (!ViewUtil.isInt(totalGamesOn))
            return "0";
        return totalGamesOn;
    }

    private String leaderId;
    /**
     * Team-fee figures set by parseTeamFeeJson or parseBalanceJson, or through the setters.
     */
    private double balance;
    private double charge;
    private String chargeTime;
    private boolean isQuit;

    public boolean isFans() {
        return isFans;
    }

    private boolean isFans;

    public String getTotalTeamsNumber() {
        return totalTeamsNumber;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    private boolean isFriend;

    /**
     * Replaces the list reference. getPositionDescription iterates this list, so it must be
     * non-null.
     */
    public void setsPositions(List<Integer> sPositions) {
        this.sPositions = sPositions;
    }

    private boolean isDummyPlayer;

    public void setDummyPlayer(boolean dummyPlayer) {
        isDummyPlayer = dummyPlayer;
    }

    private String superManager;

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public void setMemberNumber(String memberNumber) {
        this.memberNumber = memberNumber;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public void setFemale(boolean female) {
        isFemale = female;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    /**
     * Falls back to "——" for an empty label; the static getPosition(int) uses "--" for unknown
     * codes instead.
     */
    public String getPosition() {
        if (WTSTool.isEmptyString(position))
            return "——";
        return position;
    }
    /**
     * userid is read with a null default, so that only an absent key triggers the fallback to id
     * (which is "0" when also absent). dummyPlayer and iscaptain can only set their flags to true,
     * so a reused instance keeps an earlier true.
     */
    public void parseSimpleJson(JSONObject playerObj) throws JSONException {
        userId = playerObj.optString("userid",null);
        if (userId == null)
            userId = playerObj.optString("id","0");
        String isDummyString = playerObj.optString("dummyPlayer", "0");
        if (isDummyString.equals("1")){
            isDummyPlayer = true;
        }
        userName = playerObj.optString("userName", "");
        portrait = playerObj.optString("portrait", null);
        areaId = playerObj.optString("areaId", "0");
        String activeString = playerObj.optString("Activeted", "1");
        isActive = activeString.equals("1");

        // With an array, entries with pri "1" set positionId and its label, and the last such
        // entry with a non-empty pid wins. All other entries go into a fresh sPositions. For
        // example, [{pri:1,pid:4},{pri:2,pid:3}] gives positionId 4 and sPositions [3]. A pid that
        // reaches Integer.parseInt and is not a number throws NumberFormatException, which is not
        // caught here.
        JSONArray posArr = playerObj.optJSONArray("position");
        if (posArr != null) {
            sPositions = new ArrayList<>();
            int size = posArr.length();
            for (int i =0;i<size;i++) {
                JSONObject job = posArr.getJSONObject(i);
                String priority = job.optString("pri");
                String posId = job.optString("pid");
                if (priority.equals("1")) {
                    if(!WTSTool.isEmptyString(posId)) {
                        positionId = Integer.parseInt(posId);
                        position = getPosition(positionId);
                    }
                } else {
                    sPositions.add(Integer.parseInt(posId));
                }
            }
        } else {
            // Without an array, the payload's position text is used as it is, and positionId and
            // sPositions keep their earlier values.
            String p = playerObj.optString("position","");
            position = p;
        }
        memberNumber = playerObj.optString("memberNumber","");
        String isCaptainString = playerObj.optString("iscaptain", "0");
        if (isCaptainString.equals("1")){
            isCaptain = true;
        }
        phoneNum = playerObj.optString("telephone","");

        leaderId = playerObj.optString("leaderId","");
    }

    /**
     * Handles the position array the same way as parseSimpleJson but has no text fallback: a
     * missing array leaves position, positionId and sPositions unchanged. isSuspend is true only
     * for "1".
     */
    public void parseMemberJson(JSONObject playerObj) throws JSONException {
        userId = playerObj.optString("uid","");
        userName = playerObj.optString("name", "");
        portrait = playerObj.optString("portrait", null);
        String activeString = playerObj.optString("Activeted", "1");
        isActive = activeString.equals("1");
        memberNumber = playerObj.optString("number","");
        String isSuspendString = playerObj.optString("isSuspend", "0");
        isSuspend = isSuspendString.equals("1");

        JSONArray posArr = playerObj.optJSONArray("position");
        if (posArr != null) {
            sPositions = new ArrayList<>();
            int size = posArr.length();
            for (int i =0;i<size;i++) {
                JSONObject job = posArr.getJSONObject(i);
                String priority = job.optString("pri");
                String posId = job.optString("pid");
                if (priority.equals("1")) {
                    if(!WTSTool.isEmptyString(posId)) {
                        positionId = Integer.parseInt(posId);
                        position = getPosition(positionId);
                    }
                } else {
                    sPositions.add(Integer.parseInt(posId));
                }
            }
        }
    }

    private boolean isCaptain;

    public boolean isCaptain() {
        return isCaptain;
    }

    public void setCaptain(boolean captain) {
        isCaptain = captain;
    }

    public String getMemberNumber() {
        // Gives "N" unless the text is a non-negative integer: "7" stays "7", while "", "abc" and
        // "-1" (the parseEventJson default) give "N". The short-circuit || makes sure
        // Integer.parseInt runs only on text that ViewUtil.isInt accepted.
        if (WTSTool.isEmptyString(memberNumber) || !ViewUtil.isInt(memberNumber) || Integer.parseInt(memberNumber) < 0)
            return "N";
        return memberNumber;
    }

    /**
     * Any instance without isFemale set reads as male, including one from a parser that never
     * reads gender.
     */
    public String getGender() {
        if (isFemale) {
            return "女";
        } else {
            return "男";
        }
    }

    /**
     * Calls DateUtils.birthDayToAge only for a non-empty birthday; otherwise it returns "--".
     */
    public String getAge() {
        if (WTSTool.isEmptyString(birthDay))
            return "--";
        return DateUtils.birthDayToAge(birthDay);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isdummyPlayer() {
        return isDummyPlayer;
    }

    /**
     * Falls back to the unknown label for an empty name; getPlayerName returns the raw value
     * instead.
     */
    public String getUserName() {
        if (WTSTool.isEmptyString(userName))
            return "未知";
        return userName;
    }

    /**
     * Raw name with no fallback, so it can be empty or null.
     */
    public String getPlayerName() {
        return userName;
    }

    public String getSignature() {
        if (WTSTool.isEmptyString(signature))
            return "";
        return signature;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        if (WTSTool.isEmptyString(areaName))
            return "未知";
        return areaName;
    }

    public String getSkillCredit() {
        return skillCredit;
    }

    public String getActiveCredit() {
        return activeCredit;
    }

    public String getFansCount() {
        return fansCount;
    }

    /**
     * Empty text is shown as "0"; unlike getTotalGamesOn, non-numeric text passes through.
     */
    public String getTotalMatches() {
        if (WTSTool.isEmptyString(totalMatches))
            return "0";
        return totalMatches;
    }

    public String getWinMatches() {
        return winMatches;
    }

    public String getDualMatches() {
        return dualMatches;
    }

    public String getLoseMatches() {
        return loseMatches;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public String getTotalLose() {
        return totalLose;
    }

    public boolean isMajor() {
        return isMajor;
    }

    public void setMajor(boolean major) {
        isMajor = major;
    }

    public String getLeaderId() {
        return leaderId;
    }

    public void setLeaderId(String leaderId) {
        this.leaderId = leaderId;
    }

    /**
     * userId comes from user_id and falls back to userId when that is empty. Statistics fall back
     * to "0". signature is read twice, and the second read with its default text is the one that
     * stays, so an absent signature ends up as that default rather than "".
     */
    public void parseJson(JSONObject playerObj) throws JSONException {
        userId = playerObj.optString("user_id", "");
        if (WTSTool.isEmptyString(userId)){
            userId = playerObj.optString("userId", "");
        }
        userName = playerObj.optString("userName", "");
        userName = playerObj.optString("userName", "");
        signature = playerObj.optString("signature", "");
        portrait = playerObj.optString("portrait", null);
        coverPic = playerObj.optString("coverPic", null);
        areaId = playerObj.optString("areaId", "");
        areaName = playerObj.optString("areaName", "");
        skillCredit = playerObj.optString("skillCredit", "0");
        activeCredit = playerObj.optString("activeCredit", "0");
        fansCount = playerObj.optString("fansCount", "0");
        totalTeamsNumber = playerObj.optString("totalTeamsNumber", "0");
        totalGamesOn = playerObj.optString("totalGamesOn", "0");
        totalMatches = playerObj.optString("totalMatches", "0");
        winMatches = playerObj.optString("winMatches", "0");
        dualMatches = playerObj.optString("dualMatches", "0");
        loseMatches = playerObj.optString("loseMatches", "0");
        totalScore = playerObj.optString("totalScore", "0");
        totalLose = playerObj.optString("totalLose", "0");
        signature = playerObj.optString("signature", "我的签名");

        playerObj.optString("statusId", "0");
        playerObj.optString("playerStatus");
        playerObj.optString("statusIcon");
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    /**
     * Reads position as an int code into positionId only. The position label is not refreshed, so
     * getPosition() may still show an earlier label.
     */
    public void parseMJson(JSONObject job) {
        userId = job.optString("user_id", "");
        userName = job.optString("username", "");
        memberNumber = job.optString("membernumber", "");
        portrait = job.optString("portrait", null);
        positionId = job.optInt("position", 0);
    }

    /**
     * Reads identity-document fields. A gender of "0" sets isFemale, and the default "1" leaves it
     * false. position is stored as raw text.
     */
    public void parseAutInfo(JSONObject jsonObject) throws JSONException {
        userId = jsonObject.optString("playerId");
        userName = jsonObject.optString("playerName");
        portrait = jsonObject.optString("portrait", null);
        phoneNum = jsonObject.optString("telephone", "");
        cardId = jsonObject.optString("cardId", "");
        cardFront = jsonObject.optString("cardFront", "");
        cardBack = jsonObject.optString("cardBack", "");
        birthDay = jsonObject.optString("birthday", "");
        isFemale = jsonObject.optString("gender", "1").equals("0");
        passportId = jsonObject.optString("passportId", "");
        officerId = jsonObject.optString("officerId", "");
        driverId = jsonObject.optString("driverId", "");
        HKOrTaiwCertId = jsonObject.optString("HKOrTaiwCertId", "");
        memberNumber = jsonObject.optString("memberNumber", "");
        position = jsonObject.optString("position", "");
    }

    public String getCardBack() {
        return cardBack;
    }

    public void setCardBack(String cardBack) {
        this.cardBack = cardBack;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardFront() {
        return cardFront;
    }

    public void setCardFront(String cardFront) {
        this.cardFront = cardFront;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /**
     * optDouble without a fallback yields NaN for an absent amount or totalTeamFee, whereas
     * parseBalanceJson falls back to 0.0. portrait uses optString without a default, so an absent
     * one becomes "" rather than null.
     */
    public void parseTeamFeeJson(JSONObject jsonObject) {
        userId = jsonObject.optString("playerId");
        charge = jsonObject.optDouble("amount");
        userName = jsonObject.optString("playerName");
        portrait = jsonObject.optString("playerPortrait");
        chargeTime = jsonObject.optString("happenTime");
        balance = jsonObject.optDouble("totalTeamFee");
    }

    /**
     * Each boolean flag is true only when its string is "1", and isActive is true when its key is
     * absent. Some keys differ in case from other parsers (SkillCredit, FansCount). positionId is
     * set, but the position label is not.
     */
    public void parsePlayerBasicInfo(JSONObject infoObject) throws JSONException {
        userName = infoObject.optString("username", "");
        signature = infoObject.optString("signature", "");
        portrait = infoObject.optString("portrait", null);
        coverPic = infoObject.optString("coverPic", null);
        yearUrl = infoObject.optString("yearUrl");
        isFemale = infoObject.optString("gender", "1").equals("0");
        height = infoObject.optString("height", "");
        weight = infoObject.optString("weight", "");
        birthDay = infoObject.optString("birthday", null);
        positionId = infoObject.optInt("position", 0);
        skillCredit = infoObject.optString("SkillCredit", "");
        introduction = infoObject.optString("introduction", "");
        areaName = infoObject.optString("area", "");
        String isFriendString = infoObject.optString("isFriend", "0");
        isFriend = isFriendString.equals("1");
        isFans = infoObject.optString("isFans","0").equals("1");
        fansCount = infoObject.optString("FansCount");
        superManager = infoObject.optString("superManager", null);
        isAuthenticate = infoObject.optString("isAuthenticate", "0").equals("1");
        isActive = infoObject.optString("isActive", "1").equals("1");
        haveRegister = infoObject.optString("haveRegister", "0").equals("1");
        isMajor = infoObject.optString("isMajor", "0").equals("1");

        infoObject.optString("statusId", "0");
        infoObject.optString("playerStatus");
        infoObject.optString("statusIcon");
    }

    /**
     * Sets only id, name, portrait and number; number text goes through getMemberNumber's "N" rule
     * when read.
     */
    public void parseSimplePlayerJson(JSONObject infoObject)  {
        userId = infoObject.optString("playerId", "");
        userName = infoObject.optString("playerName", "");
        portrait = infoObject.optString("portrait", null);
        memberNumber = infoObject.optString("playerNumber", "");
    }

    /**
     * Fills profile fields only; position, number and statistics keep their earlier values.
     */
    public void parseCoachPlayerJson(JSONObject infoObject) throws JSONException {
        userId = infoObject.optString("playerId", "");
        userName = infoObject.optString("playerName", "");
        signature = infoObject.optString("signature", "");
        portrait = infoObject.optString("portrait", null);
        birthDay = infoObject.optString("birthday", "");
        weight = infoObject.optString("weight", "");
        height = infoObject.optString("height", "");
        infoObject.optJSONArray("teamInfo");
    }

    public void parseClubPlayerJson(JSONObject infoObject) throws JSONException {
        userId = infoObject.optString("playerId", "");
        userName = infoObject.optString("playerName", "");
        portrait = infoObject.optString("portrait", null);
        birthDay = infoObject.optString("birthday", "");
        weight = infoObject.optString("weight", "");
        height = infoObject.optString("height", "");
        infoObject.optJSONArray("teamInfo");
    }

    /**
     * Overwrites the counts read by getGoalNum, getAssist, getCard and getTotalMatches, but not
     * penScore, which getScore also shows.
     */
    public void parseMatchData(JSONObject infoObject) {
        totalMatches = infoObject.optString("totalMatchNum", "0");
        score = infoObject.optString("goalsNum", "0");
        assist = infoObject.optString("assistNum", "0");
        redCard = infoObject.optString("redCardNum", "0");
        yellowCard = infoObject.optString("yellowCardNum", "0");
    }

    private String yearUrl;

    public String getYearUrl() {
        return yearUrl;
    }

    /**
     * portrait falls back to "" here rather than null, so a check for a null portrait does not
     * detect its absence.
     */
    public void parseDefaultPlayerJson(JSONObject jsonObject) throws JSONException {
        userId = jsonObject.optString("id","");
        userName = jsonObject.optString("playerName", "");
        portrait = jsonObject.optString("playerPortrait", "");
        phoneNum = jsonObject.optString("telephone", "");
    }

    /**
     * lineUpNum and skillCredit fall back to "0", and portrait to "".
     */
    public void parseDetailJson(JSONObject jsonObject) throws JSONException {
        userId = jsonObject.optString("playerId", "");
        totalMatches = jsonObject.optString("totalMatches", "0");
        portrait = jsonObject.optString("portrait", "");
        userName = jsonObject.optString("playerName","");
        lineUpNum = jsonObject.optString("lineUpNum","0");
        skillCredit = jsonObject.optString("skillCredit", "0");
    }

    public boolean isHaveRegister() {
        return haveRegister;
    }

    public void setHaveRegister(boolean haveRegister) {
        this.haveRegister = haveRegister;
    }

    private boolean isMajor;
    private boolean haveRegister;

    public boolean isAuthenticate() {
        return isAuthenticate;
    }

    public void setAuthenticate(boolean authenticate) {
        isAuthenticate = authenticate;
    }

    private boolean isAuthenticate;

    public String getSuperManager() {
        return superManager;
    }

    public String getBirthDay() {
        if (WTSTool.isEmptyString(birthDay))
            return null;
        return birthDay;
    }

    public String getHeight() {
        if (WTSTool.isEmptyString(height))
            return "--";
        return height;
    }

    public String getWeight() {
        if (WTSTool.isEmptyString(weight))
            return "--";
        return weight;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getIntroduction() {

        if (WTSTool.isEmptyString(introduction))
            return "";
        return introduction;
    }

    public int getReserved() {
        return reserved;
    }

    public int getRank() {
        return rank;
    }

    public boolean isFemale() {
        return isFemale;
    }

    public int getPositionID() {
        return positionId;
    }

    public List<Integer> getSPositions() {
        return sPositions;
    }

    /**
     * Joins the primary label with the labels of sPositions, so position "前锋" and sPositions [3,
     * 2] give "前锋/中场/后卫". It starts from the raw position field, not from the "——" fallback of
     * getPosition().
     */
    public String getPositionDescription() {
        String pos = position;
        int size = sPositions.size();
        for (int i = 0; i < size; i++) {
            pos += ("/" + getPosition(sPositions.get(i)));
        }
        return pos;
    }

    /**
     * memberNumber falls back to "-1", which getMemberNumber later shows as "N".
     */
    public void parseEventJson(JSONObject jsonObject) {
        userId = jsonObject.optString("playerId", "0");
        memberNumber = jsonObject.optString("memberNumber", "-1");
        userName = jsonObject.optString("playerName", "");
        portrait = jsonObject.optString("playerPortrait", "");
    }

    /**
     * Amounts fall back to 0.0, and isQuit is true only when ifQuit is "1".
     */
    public void parseBalanceJson(JSONObject jsonObject) {
        userId = jsonObject.optString("playerId", "0");
        userName = jsonObject.optString("playerName", "");
        portrait = jsonObject.optString("playerPortrait", "");
        balance = jsonObject.optDouble("totalTeamFee", 0.0);

        charge = jsonObject.optDouble("amount", 0.0);
        String quitString = jsonObject.optString("ifQuit", "0");
        isQuit = quitString.equals("1");

    }

    public boolean isQuit() {
        return isQuit;
    }

    public void setQuit(boolean quit) {
        isQuit = quit;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getCharge() {
        return charge;
    }

    public void setCharge(double charge) {
        this.charge = charge;
    }

    /**
     * With no stored time it returns the current date from DateUtils without storing it, so
     * repeated calls can return different values.
     */
    public String getChargeTime() {
        if (WTSTool.isEmptyString(chargeTime)) {
            return DateUtils.getCurrentDateStandardString();
        }
        return chargeTime;
    }

    public void setChargeTime(String chargeTime) {
        this.chargeTime = chargeTime;
    }

    /**
     * roleId falls back to "3" when absent. An empty string leaves the field as it was, and
     * non-numeric text throws NumberFormatException from Integer.parseInt.
     */
    public void parseWorkerJson(JSONObject jsonObject) {
        userId = jsonObject.optString("uid", "0");
        memberNumber = jsonObject.optString("number", "0");
        userName = jsonObject.optString("userName", "未知");
        portrait = jsonObject.optString("portrait", null);
        joinTime = jsonObject.optString("joinTime","");
        title = jsonObject.optString("title","");
        String roleId = jsonObject.optString("roleId", "3");
        if (!WTSTool.isEmptyString(roleId))
            this.roleId = Integer.parseInt(roleId);
    }

    public String getTitle() {
        if (WTSTool.isEmptyString(title))
            return "";
        return title;
    }

    public String getJoinTime() {
        if (WTSTool.isEmptyString(joinTime))
            return "";
        return joinTime;
    }

    /**
     * Treats the unset value 0 as 3 and writes that back into roleId, so this getter changes
     * state; getAuthorityString then also sees 3.
     */
    public int getAuthority() {
        if (roleId == 0)
            roleId = 3;
        return roleId;
    }

    /**
     * 1 and 2 give the administrator label; 3 and every other value, including an unset 0, give
     * the staff label.
     */
    public String getAuthorityString() {
        switch (roleId) {
            case 1:
            case 2:
                return "管理员";
            case 3:
                return "工作人员";
            default:
                return "工作人员";
        }
    }

    private int roleId;
    private String title;
    private String joinTime;
    /**
     * Fills id, number, name, portrait and the active flag; ids fall back to "0" and names to the
     * unknown label.
     */
    public void parseTeamMemberJson(JSONObject playerObj) {
        userId = playerObj.optString("uid", "0");
        memberNumber = playerObj.optString("number", "0");
        userName = playerObj.optString("name", "未知");
        portrait = playerObj.optString("portrait", null);
        String activeString = playerObj.optString("Activeted", "1");
        isActive = activeString.equals("1");
    }

    /**
     * Reads a profile with snake_case area keys and leaves userId untouched. A gender of "0" sets
     * isFemale.
     */
    public void parsePlayerInfo(JSONObject joTemp) {
        userName = joTemp.optString("nickname", "未知");
        portrait = joTemp.optString("portrait", null);
        birthDay = joTemp.optString("birthday", null);
        isFemale = joTemp.optString("gender", "1").equals("0");
        signature = joTemp.optString("signature","");
        height = joTemp.optString("height","");
        weight = joTemp.optString("weight","");
        introduction = joTemp.optString("introduction","");
        areaId = joTemp.optString("area_id", "0");
        areaName = joTemp.optString("area_name","");
    }

    /**
     * position takes the raw place text, falling back to the unknown label; positionId is not
     * touched.
     */
    public void parseSameTownPlayer(JSONObject jsonObject) {
        userId = jsonObject.optString("id");
        portrait = jsonObject.optString("portrait", null);
        userName = jsonObject.optString("nickname", "未知");
        isFemale = jsonObject.optString("gender", "1").equals("0");
        skillCredit = jsonObject.optString("SkillCredit", "0");
        birthDay = jsonObject.optString("dateOfBirth", null);
        position = jsonObject.optString("place", "未知");
    }

    /**
     * Serves two payload shapes. When totalScore is absent the value comes from RedCard. reserved
     * uses -1 as its absent marker, so any negative value reads YellowCard instead. For example,
     * {RedCard:"2",YellowCard:1} gives totalScore "2" and reserved 1. rank falls back to 1.
     */
    public void parseDataJson(JSONObject jsonObject) {
        userId = jsonObject.optString("uid");
        userName = jsonObject.optString("userName");
        portrait = jsonObject.optString("userIcon", null);

        totalScore = jsonObject.optString("totalScore", null);
        if (totalScore == null)
            totalScore = jsonObject.optString("RedCard", "0");
        rank=jsonObject.optInt("rank",1);
        reserved=jsonObject.optInt("reserved", -1);
        if (reserved<0){
            reserved=jsonObject.optInt("YellowCard",0);
        }

    }

    /**
     * userId comes from uid and falls back to user_id when that is empty. tasks is replaced with a
     * new list before the loop, so earlier tasks are dropped even when playerTaskList is absent.
     */
    public void parseRegisterInfo(JSONObject jsonObject) {
        userId = jsonObject.optString("uid");
        userName = jsonObject.optString("username");
        portrait = jsonObject.optString("portrait", null);
        registerType = jsonObject.optString("registerType", "0");
        isAttend = jsonObject.optString("shownInActivity", "0").equals("1");
        memberNumber = jsonObject.optString("memberNumber", "N");
        position = jsonObject.optString("roleName");
        x = jsonObject.optInt("coordinateX", -1);
        y = jsonObject.optInt("coordinateY", -1);
        isFirst = jsonObject.optString("isFirst", "1").equals("1");
        fromLineUp = jsonObject.optString("fromWhere", "0").equals("1");
        if (WTSTool.isEmptyString(userId))
            userId = jsonObject.optString("user_id", "");
        comment = jsonObject.optString("comment");
        tasks = new ArrayList<>();
        // A JSONException while reading an element is caught and printed. Tasks added before it
        // stay, the rest are skipped, and the method returns normally.
        try {
            JSONArray jarr = jsonObject.optJSONArray("playerTaskList");
            if (jarr != null) {
                int size = jarr.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jo = jarr.getJSONObject(i);
                    PlayerTask pt = new PlayerTask();
                    pt.parseJson(jo);
                    tasks.add(pt);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private List<PlayerTask> tasks;

    /**
     * Never returns null: it creates and stores an empty list when none exists, including after
     * setTasks(null).
     */
    public List<PlayerTask> getTasks() {
        if (tasks == null)
            tasks = new ArrayList<>();
        return tasks;
    }

    public void setTasks(List<PlayerTask> tasks) {
        this.tasks = tasks;
    }

    /**
     * Maps registerType "100" to JOIN and "-1" to REFUSE. Empty text or any other number, such as
     * the default "0", gives UNRESPONSE. Non-numeric text throws NumberFormatException.
     */
    public int getRegisterStatus() {
        if (!WTSTool.isEmptyString(registerType)) {
            int typeCode = Integer.parseInt(registerType);
            if (typeCode == 100)
                return REGISTE_STATUS_JOIN;
            if (typeCode == -1)
                return REGISTE_STATUS_REFUSE;
        }
        return REGISTE_STATUS_UNRESPONSE;
    }

    public boolean isAttend() {
        return isAttend;
    }

    public void setAttend(boolean isAttend) {
        this.isAttend = isAttend;
    }

    /**
     * Returns the same fixed label for every instance, whatever its state.
     */
    public String getDescription() {

        return "我的球队";
    }

    /**
     * Compares userId with null-safe equality, so two instances with null ids are equal. A
     * non-Player argument falls back to Object.equals, which is true only for the very same object
     * and so false here.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Player) {
            String otherId = ((Player) obj).getUserId();
            if (userId == null ? otherId == null : userId.equals(otherId)) {
                return true;
            }
            return false;
        } else
            return super.equals(obj);
    }

    /**
     * Consistent with equals, with 0 for a null id. Changing userId while the instance is in a
     * HashSet, or is a HashMap key, leaves it in the wrong bucket.
     */
    @Override
    public int hashCode() {
        return userId == null ? 0 : userId.hashCode();
    }

    public String getHKOrTaiwCertId() {
        return HKOrTaiwCertId;
    }

    public void setHKOrTaiwCertId(String hKOrTaiwCertId) {
        HKOrTaiwCertId = hKOrTaiwCertId;
    }

    public String getPassportId() {
        return passportId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public String getOfficerId() {
        return officerId;
    }

    public void setOfficerId(String officerId) {
        this.officerId = officerId;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    /**
     * Reads phone and certNo instead of telephone and cardId, and stores certType in cardType.
     * portrait and position are left unchanged.
     */
    public void parseInsuranceInfo(JSONObject jsonObject) throws JSONException {
        userId = jsonObject.optString("playerId");
        userName = jsonObject.optString("name");
        phoneNum = jsonObject.optString("phone", "");
        cardId = jsonObject.optString("certNo", "");
        birthDay = jsonObject.optString("birthday", "");
        isFemale = jsonObject.optString("gender", "1").equals("0");
        passportId = jsonObject.optString("passportId", "");
        officerId = jsonObject.optString("officerId", "");
        driverId = jsonObject.optString("driverId", "");
        HKOrTaiwCertId = jsonObject.optString("HKOrTaiwCertId", "");
        cardType = jsonObject.optString("certType", "");
    }

    /**
     * optString without defaults turns absent keys into "" for every field here except portrait,
     * which falls back to null.
     */
    public void parsePlayerGameInfo(JSONObject jsonObject) throws JSONException {
        userId = jsonObject.optString("playerId");
        userName = jsonObject.optString("playerName");
        portrait = jsonObject.optString("portrait", null);
        phoneNum = jsonObject.optString("telephone");
        cardId = jsonObject.optString("cardId");
        cardFront = jsonObject.optString("cardFront");
        cardBack = jsonObject.optString("cardBack");
        memberNumber = jsonObject.optString("playerNumber", "");
        position = jsonObject.optString("position", "");
    }
}
