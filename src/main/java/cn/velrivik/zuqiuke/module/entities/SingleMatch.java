/*
 * Holds one match's two sides, scores, schedule, court, uniforms, penalty scores and referees,
 * filled from JSON by one of three parsers, each for a differently keyed payload. Each parser
 * writes only the fields it reads, so any field it skips keeps its earlier value, which is null,
 * false or 0 on a new instance. The getters smooth over gaps by returning placeholder names, empty
 * ids and null pictures, and they turn the raw matchTime text into dates or display strings
 * through DateUtils and DateUtil. Instances sort by start time through Comparable, and the class
 * is Serializable.
 */
package cn.velrivik.zuqiuke.module.entities;

import cn.velrivik.zuqiuke.utils.DateUtil;
import cn.velrivik.zuqiuke.utils.DateUtils;
import cn.velrivik.zuqiuke.utils.WTSTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingleMatch implements Serializable, Comparable<SingleMatch> {

    /**
     * isConfirmed compares scoreConfirmed against these two codes, and parseJson stores the
     * confirmed code when the key is missing.
     */
    private static final String STANDING_HAS_CONFIRMED = "1";
    private static final String STANDING_NOT_CONFIRMED = "0";
    private String a_name;
    private String a_picture;
    private String b_name;
    private String b_picture;
    /**
     * party_a and party_b hold a side's id, while a_name and b_name hold its display name. The id
     * is read from party_a, party_a_uid, partyA or teamIdA depending on which parser ran.
     */
    private String party_a;
    private String party_b;
    private String scores_a;
    private String scores_b;
    private String gameId;
    private String gameType;
    private String courtId;
    private String gameName;
    private String gameStatus;
    private String matchTime;
    private String courtName;
    private String matchId;
    private String gameResult;
    private String refereeRoleId;
    private String eventCount;
    private String scoreConfirmed;
    private String teamId;
    /**
     * A UI selection flag that no parser reads from JSON. setChecked sets it and setCheckChanged
     * flips it.
     */
    private boolean isChecked;
    /**
     * Only the first branch of parseJson sets this, to true when creditIncluded is "1" or the key
     * is missing. canDelete needs it to be false.
     */
    private boolean isCreditIncluded;//是否计入积分榜

    private Uniform awayUniform;
    private Uniform homeUniform;

    /**
     * These are read with optString and no default, so a missing key stores "" rather than null.
     */
    private String curScoreA;//当前双方比分
    private String curScoreB;

    private String turnName;

    /**
     * The penalty fields are set only by parseStandardJson. A missing penalty score reads as 0 and
     * a missing openPenalty reads as closed.
     */
    private int penaltyA;
    private int penaltyB;
    private boolean isOpenPenalty;

    private List<Referee> refereeList; //裁判信息

    /**
     * The presence of a gameResult key selects between two payload layouts. Without it, names come
     * from a_name and b_name, ids from party_a and party_b, and scores from scores_a and scores_b.
     * With it, names come from party_a and party_b, ids from party_a_uid and party_b_uid, scores
     * from Score and Lose, and the time from time. For example,
     * {"gameResult":"1","party_a":"X","Score":"3"} gives a_name "X" and scores_a "3".
     */
    public void parseJson(JSONObject item) {
        gameResult = item.optString("gameResult", null);
        if (gameResult == null) {
            scoreConfirmed = item.optString("scoreConfirmed", STANDING_HAS_CONFIRMED);
            a_name = item.optString("a_name", "");
            party_a = item.optString("party_a", "0");
            a_picture = item.optString("a_picture", null);
            // The null default marks a_picture as absent, and only then is a_portrait used as the
            // fallback.
            if (a_picture == null) {
                a_picture = item.optString("a_portrait", null);
            }
            scores_a = item.optString("scores_a", "0");
            b_name = item.optString("b_name", "");
            party_b = item.optString("party_b", "0");
            b_picture = item.optString("b_picture", null);
            if (b_picture == null) {
                b_picture = item.optString("b_portrait", null);
            }
            scores_b = item.optString("scores_b", "0");
            gameType = item.optString("gameType", "0");
            gameId = item.optString("gameId", "0");
            courtId = item.optString("courtId", "0");
            gameName = item.optString("gameName", "未知");
            gameStatus = item.optString("gameStatus", "0");
            matchTime = item.optString("matchTime", null);
            courtName = item.optString("courtName", "未知");
            matchId = item.optString("matchId", "0");
            eventCount = item.optString("eventCount", "0");
            teamId = item.optString("teamId", "0");
            isCreditIncluded = item.optString("creditIncluded", "1").equals("1");
        } else {
            scoreConfirmed = item.optString("scoreConfirmed", STANDING_HAS_CONFIRMED);
            a_name = item.optString("party_a", "");
            party_a = item.optString("party_a_uid", "0");
            a_picture = item.optString("a_picture", null);
            scores_a = item.optString("Score", "0");
            b_name = item.optString("party_b", "");
            party_b = item.optString("party_b_uid", "0");
            b_picture = item.optString("b_picture", null);
            scores_b = item.optString("Lose", "0");
            gameType = item.optString("gameType", "0");
            gameId = item.optString("gameId", "0");
            courtId = item.optString("courtId", "0");
            gameName = item.optString("gameName", "未知");
            gameStatus = item.optString("gameStatus", "0");
            matchTime = item.optString("time", null);
            courtName = item.optString("courtName", "0");
            matchId = item.optString("matchId", "0");
        }

        // A uniform is replaced only when its key holds a JSON object, so a payload without one
        // leaves any earlier uniform in place.
        JSONObject homeJSONObj = item.optJSONObject("homeUniform");
        if (homeJSONObj != null) {
            homeUniform = new Uniform();
            homeUniform.parseJson(homeJSONObj);
        }
        JSONObject awayJSONObj = item.optJSONObject("awayUniform");
        if (awayJSONObj != null) {
            awayUniform = new Uniform();
            awayUniform.parseJson(awayJSONObj);
        }
        curScoreA = item.optString("curScoreA");
        curScoreB = item.optString("curScoreB");

    }

    /**
     * Reads a compact layout with camel-case keys. It sets no gameResult, scores_a, scores_b,
     * gameType or scoreConfirmed. Missing text fields become "", except matchTime, which becomes
     * null, and courtName, which becomes the placeholder literal.
     */
    public void parseSimpleJson(JSONObject json) {
        this.matchId = json.optString("id", "");
        this.courtId = json.optString("courtId", "");
        this.party_a = json.optString("partyA", "");
        this.party_b = json.optString("partyB", "");
        this.a_name = json.optString("teamNameA", "");
        this.b_name = json.optString("teamNameB", "");
        this.a_picture = json.optString("portraitA", "");
        this.b_picture = json.optString("portraitB", "");
        this.matchTime = json.optString("matchTime", null);
        this.courtName = json.optString("courtName", "未知");
        curScoreA = json.optString("scoresA");
        curScoreB = json.optString("scoresB");

        JSONObject homeJSONObj = json.optJSONObject("homeUniform");
        if (homeJSONObj != null) {
            homeUniform = new Uniform();
            homeUniform.parseJson(homeJSONObj);
        }
        JSONObject awayJSONObj = json.optJSONObject("awayUniform");
        if (awayJSONObj != null) {
            awayUniform = new Uniform();
            awayUniform.parseJson(awayJSONObj);
        }

    }

    /**
     * Reads the layout that carries team ids in teamIdA and teamIdB, scores in scoreA and scoreB,
     * and the turn name, result, penalty data and referees. The method is declared to throw
     * because getJSONObject throws JSONException when an element of refereeList isn't an object.
     */
    public void parseStandardJson(JSONObject json) throws Exception {
        this.matchId = json.optString("id", "");
        this.courtId = json.optString("courtId", "");
        this.party_a = json.optString("teamIdA", "");
        this.party_b = json.optString("teamIdB", "");
        this.a_name = json.optString("teamNameA", "");
        this.b_name = json.optString("teamNameB", "");
        this.a_picture = json.optString("portraitA", "");
        this.b_picture = json.optString("portraitB", "");
        this.matchTime = json.optString("matchTime", "");
        this.courtName = json.optString("courtName", "");
        curScoreA = json.optString("scoreA");
        curScoreB = json.optString("scoreB");
        turnName = json.optString("turnName");
        gameResult = json.optString("gameResult");
        this.teamId = json.optString("teamId", "");

        penaltyA = json.optInt("penalty_score_a",0);
        penaltyB = json.optInt("penalty_score_b",0);
        // Only the text "1" turns penalties on, and a missing key defaults to "0".
        isOpenPenalty = json.optString("openPenalty","0").equals("1");

        JSONObject homeJSONObj = json.optJSONObject("homeUniform");
        if (homeJSONObj != null) {
            homeUniform = new Uniform();
            homeUniform.parseJson(homeJSONObj);
        }
        JSONObject awayJSONObj = json.optJSONObject("awayUniform");
        if (awayJSONObj != null) {
            awayUniform = new Uniform();
            awayUniform.parseJson(awayJSONObj);
        }

        refereeRoleId = json.optString("roleId", "");
        // A new list is built on every call and stays empty when refereeList is absent, so
        // getRefereeList is non-null after this parser has run.
        refereeList = new ArrayList<Referee>();
        JSONArray refereeArray = json.optJSONArray("refereeList");
        if (refereeArray != null) {
            int length = refereeArray.length();
            Referee referee;
            for (int i = 0; i < length; i++) {
                referee = new Referee();
                referee.parseMatchRefereeJson(refereeArray.getJSONObject(i));
                refereeList.add(referee);
            }
        }
    }

    public SingleMatch() {

    }

    public void setMatchTime(String matchTime) {
        this.matchTime = matchTime;
    }

    public String getTurnName() {
        return turnName;
    }

    public Uniform getAwayUniform() {
        return awayUniform;
    }

    public void setAwayUniform(Uniform awayUniform) {
        this.awayUniform = awayUniform;
    }

    public Uniform getHomeUniform() {
        return homeUniform;
    }

    public void setHomeUniform(Uniform homeUniform) {
        this.homeUniform = homeUniform;
    }

    public String getCurScoreB() {
        return curScoreB;
    }

    public void setCurScoreB(String curScoreB) {
        this.curScoreB = curScoreB;
    }

    public String getCurScoreA() {
        return curScoreA;
    }

    public void setCurScoreA(String curScoreA) {
        this.curScoreA = curScoreA;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setCheckChanged() {
        isChecked = !isChecked;
    }

    /**
     * Returns true only for a match left out of the standings whose gameType parses below 2. For
     * example, creditIncluded "0" with gameType "1" gives true. gameType must be numeric text,
     * because parseInt throws NumberFormatException otherwise.
     */
    public boolean canDelete() {
        return !isCreditIncluded && !WTSTool.isEmptyString(gameType) && Integer.parseInt(gameType) < 2;
    }

    public String getEventCount() {
        return eventCount;
    }

    public String getTeamId() {
        return teamId;
    }

    /**
     * Only the "0" code reports the score as unconfirmed. "1" and any other value count as
     * confirmed.
     */
    public boolean isConfirmed() {
        if (scoreConfirmed.equals(STANDING_HAS_CONFIRMED)) {
            return true;
        } else if (scoreConfirmed.equals(STANDING_NOT_CONFIRMED)) {
            return false;
        }
        return true;
    }

    public String getA_name() {
        // When WTSTool.isEmptyString reports the name empty, the placeholder literal is returned,
        // so views don't show a blank name.
        if (WTSTool.isEmptyString(a_name)) {
            return "未知";
        }
        return a_name;
    }

    public String getParty_a() {
        if (WTSTool.isEmptyString(party_a)) {
            return "";
        }
        return party_a;
    }

    public String getA_picture() {
        // When the stored value is empty, null is returned, so the "" default from parseSimpleJson
        // reads the same as a missing picture.
        if (WTSTool.isEmptyString(a_picture)) {
            return null;
        } else {
            return a_picture;
        }
    }

    public String getScores_a() {
        return this.scores_a;
    }

    public String getB_name() {
        if (WTSTool.isEmptyString(b_name)) {
            return "未知";
        }
        return b_name;
    }

    public String getParty_b() {
        if (WTSTool.isEmptyString(party_b)) {
            return "";
        }
        return party_b;
    }

    public String getB_picture() {
        if (WTSTool.isEmptyString(b_picture)) {
            return null;
        } else {
            return b_picture;
        }
    }

    public String getScores_b() {
        return this.scores_b;
    }

    /**
     * An empty gameType reads as 0, and any other value must be numeric text for parseInt.
     */
    public int getGameType() {
        if (WTSTool.isEmptyString(gameType)) {
            return 0;
        }
        return Integer.parseInt(gameType);
    }

    public String getGameId() {
        return gameId;
    }

    public String getCourtId() {
        return courtId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameStatus() {
        return gameStatus;
    }

    /**
     * The date is formatted by DateUtils.getSimpleDateString, and the placeholder literal is
     * returned when matchTime is empty.
     */
    public String getMatchDate() {
        if (!WTSTool.isEmptyString(matchTime)) {
            return DateUtils.getSimpleDateString(matchTime);
        }
        return "未知";
    }

    /**
     * Unlike getStartDate, this method doesn't check for an empty matchTime before handing it to
     * DateUtils.parseStandardStringToDate.
     */
    public Date getDate() {
        return DateUtils.parseStandardStringToDate(matchTime);

    }

    /**
     * This method parses through DateUtil, a different helper from the DateUtils used by the other
     * date getters. It returns null for an empty matchTime, and compareTo depends on it.
     */
    public Date getStartDate() {
        if (WTSTool.isEmptyString(matchTime)) {
            return null;
        }

        return DateUtil.getDateFromString(matchTime);
    }

    /**
     * Returns the raw matchTime text with no formatting, unlike getMatchTime and getMatchDate.
     */
    public String getDateString() {
        return this.matchTime;
    }

    /**
     * The text is formatted by DateUtils.getTimeString, and "" is returned when matchTime is
     * empty.
     */
    public String getMatchTime() {
        if (!WTSTool.isEmptyString(matchTime)) {
            String timeString = DateUtils.getTimeString(matchTime);
            return timeString;
        }
        return "";
    }

    public String getCourtName() {
        return courtName;
    }

    public String getMatchId() {
        return matchId;
    }

    public String getGameResult() {
        return gameResult;
    }

    public String getRefereeRoleId() {
        return refereeRoleId;
    }

    public void setRefereeRoleId(String refereeRoleId) {
        this.refereeRoleId = refereeRoleId;
    }

    public List<Referee> getRefereeList() {
        return refereeList;
    }

    public void setRefereeList(List<Referee> refereeList) {
        this.refereeList = refereeList;
    }

    @Override
    public int compareTo(SingleMatch another) {
        // Earliest start first. Two equal times compare as 0.
        // Both matches need a non-empty matchTime.
        return this.getStartDate().compareTo(another.getStartDate());
    }

    public int getPenaltyA() {
        return penaltyA;
    }

    public void setPenaltyA(int penaltyA) {
        this.penaltyA = penaltyA;
    }

    public boolean isOpenPenalty() {
        return isOpenPenalty;
    }

    public void setOpenPenalty(boolean openPenalty) {
        isOpenPenalty = openPenalty;
    }

    public int getPenaltyB() {
        return penaltyB;
    }

    public void setPenaltyB(int penaltyB) {
        this.penaltyB = penaltyB;
    }
}
