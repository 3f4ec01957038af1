/*
 * Holds one match read from several server JSON shapes and turns its raw codes into display text.
 * Each parse method reads its own set of keys and overwrites only the fields it knows, so the
 * other fields keep earlier values or Java defaults. The code-converting getters parse type and
 * status fields as integers and map them to the Chinese labels declared below. Equality and hash
 * code rest on gameId alone, so objects parsed from different responses for the same match compare
 * equal.
 */
package cn.velrivik.zuqiuke.module.dis.entities;

import cn.velrivik.zuqiuke.utils.DateUtil;
import cn.velrivik.zuqiuke.utils.ViewUtil;
import cn.velrivik.zuqiuke.utils.WTSTool;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * Desc: 比赛对象实体
 * </pre>
 */
public class Game implements Serializable {

    /**
     * Raw status codes. getGameStatus folds the codes between them into these values, and
     * getStatus maps the ranges onto the label strings below.
     */
    public static final int STATUS_CODE_CREATING = 0; // 比赛创建
    public static final int STATUS_CODE_START = 1;
    public static final int STATUS_CODE_DOING = 5;
    public static final int STATUS_CODE_OVER = 30; // 结束状态码

    public static final String STATUS_READY = "筹备中";
    public static final String STATUS_START = "报名中";
    public static final String STATUS_DOING = "进行中";
    public static final String STATUS_OVER = "已结束";

    /**
     * Type codes kept in gameType as strings. Both getGameType methods map them to the labels
     * below and treat any other code as 约战.
     */
    public static final int TYPE_CODE_YUE_ZHAN = 0;
    public static final int TYPE_CODE_LEI_TAI = 1;
    public static final int TYPE_CODE_LIAN_SAI = 2;
    public static final int TYPE_CODE_BEI_SAI = 3;
    public static final int TYPE_CODE_DOUBLE_LIAN_SAI = 4;

    public static final String TYPE_YUE_ZHAN = "约战";
    public static final String TYPE_LEI_TAI = "擂台";
    public static final String TYPE_LIAN_SAI = "联赛";
    public static final String TYPE_BEI_SAI = "杯赛";
    public static final String TYPE_DOUBLE_LIAN_SAI = "双循环联赛";

    public static final String GAME_KIND_TYPE_ON_GOING = "1";
    public static final String GAME_KIND_TYPE_SAME_TOWN = "2";
    public static final String GAME_KIND_TYPE_CARE = "3"; //关注的比赛类型

    /**
     * Changing this value makes previously serialized Game instances fail to deserialize.
     */
    private static final long serialVersionUID = 10L;

    private String gameId;
    private String gameName;
    private String portrait;
    private String courtName;
    private String gameType;
    private String gameTime;
    private String cityPlace;
    private int totalPicNum;
    private String firstPic;
    private String statusCode;

    private String teamNumber;//球队限制参数

    private String topicsNum;
    private String ruleName;// 几人制

    private String mLawNumber;//主裁
    private String aLawNumber;//一边
    private String bLawNumber;//另一边
    private String totalLawNumber;//裁判总数

    private int totalVideoNum;
    private boolean isTeamCreate;// 是否创建该比赛 1-创建   其他未创建
    private boolean isChecked;//判断是否是选中状态
    private boolean isGameCard;
    private boolean isJoined;
    private boolean isMajor;
    //杯赛字段
    private int currentStatus;
    private String totalMatches;
    private String totalTurns;

    private double teamDeposit;// 球队参与费用
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public Game() {
    }

    public Game(String gameId) {
        this.gameId = gameId;
    }

    public Game(String gameId, String gameName, String gamePortrait, String statusCode) {
        this.gameId = gameId;
        this.gameName = gameName;
        this.portrait = gamePortrait;
        this.statusCode = statusCode;
    }


    /**
     * 以JSON对象初始化Game对象
     *
     * @param game
     * @throws JSONException
     */
    public void parseJson(JSONObject game) throws JSONException {

        // The lower-case gameid key takes priority. The camel-case key is read only when gameid is
        // absent, and "0" is used when neither key is present.
        gameId = game.optString("gameid", null);
        if (gameId == null) {
            gameId = game.optString("gameId", "0");
        }
        gameName = game.optString("gamename", "");
        // Here an empty lower-case name also falls through to gameName, whereas for gameId only an
        // absent key triggers the fallback.
        if (WTSTool.isEmptyString(gameName)) {
            gameName = game.optString("gameName", "");
        }
        courtName = game.optString("courtName", " ");
        portrait = game.optString("portrait", null);
        gameType = game.optString("gametype", " ");
        teamNumber = game.optString("teamNumber", "0");
        ruleName = game.optString("ruleName", " ");
        // statusCode may stay null here; getStatusCode turns null or empty into "0".
        statusCode = game.optString("statusCode", null);
        gameTime = game.optString("gameTime", " ");
        cityPlace = game.optString("cityPlace", " ");
        topicsNum = game.optString("topicsNum", "0");
        totalVideoNum = game.optInt("totalVideoNum");
        // Only the exact string "1" gives true, and a missing key reads as "0".
        isTeamCreate = game.optString("isTeamCreate", "0").equals("1");//是否创建
        // When albumInfo is missing, totalPicNum and firstPic keep their previous values.
        // Otherwise the picNumber of every album is summed, and only the first album supplies
        // firstPic. For example, picNumber 3 and 5 give 8. A non-object element makes
        // getJSONObject throw JSONException.
        JSONArray pictures = game.optJSONArray("albumInfo");
        if (null != pictures) {
            int num = pictures.length();
            int totalPicNum = 0;
            for (int j = 0; j < num; j++) {
                JSONObject object = pictures.getJSONObject(j);
                totalPicNum += object.optInt("picNumber");
                if (j == 0) {
                    firstPic = object.optString("pic", null);
                }
            }
            this.totalPicNum = totalPicNum;
        }


    }

    public int getTotalVideoNum() {
        return totalVideoNum;
    }

    public void setTotalVideoNum(int totalVideoNum) {
        this.totalVideoNum = totalVideoNum;
    }

    public void parseDepositJson(JSONObject game) {
        // No fallbacks are given here, so org.json returns an empty string for a missing string
        // key and NaN for a missing totalDeposit.
        gameId = game.optString("gameId");
        gameName = game.optString("gameName");
        portrait = game.optString("gamePortrait");
        teamDeposit = game.optDouble("totalDeposit");

    }

    public boolean isGameCard() {
        return isGameCard;
    }

    /**
     * 解析比赛的裁判信息
     *
     * @param game
     */
    public void parseJudgeJson(JSONObject game) {
        // The main, second and fourth referee counts go into mLawNumber, aLawNumber and
        // bLawNumber, and the total into totalLawNumber.
        statusCode = game.optString("statusCode", "");
        gameType = game.optString("gameType", "");
        gameName = game.optString("gameName", "未知");
        portrait = game.optString("gamePortrait", "");
        gameId = game.optString("gameId", "");
        ruleName = game.optString("ruleName", "");
        //裁判数
        mLawNumber = game.optString("mainRefereeNum","");
        aLawNumber= game.optString("secondRefereeNum", "");
        bLawNumber = game.optString("fourRefereeNum", "");
        totalLawNumber = game.optString("totalRefereeNum", "");

    }

    /**
     * 解析比赛的场次与轮次信息
     *
     * @param game
     */
    public void parseGameJson(JSONObject game) {
        gameId = game.optString("gameId", "");
        // Reads the lower-case gamename key, while parseJudgeJson and parseDepositJson read
        // gameName.
        gameName = game.optString("gamename", "未知");
        portrait = game.optString("portrait", "");
        totalMatches = game.optString("totalMatches", "");
        totalTurns = game.optString("totalTurns", "");
        // A missing currentStatus becomes 0, which getCurrentStatus turns into an empty string.
        currentStatus = game.optInt("currentStatus");
        gameType = game.optString("gameType", "");
        statusCode = game.optString("statusCode", "");

    }

    public String getTotalMatches() {
        return totalMatches;
    }

    public String getTotalTurns() {
        return totalTurns;
    }

    public String getCurrentStatus() {
        String currentLevel = "";
        // 1 maps to the champion label, and 2, 4 and 8 map to final, last four and last eight. 16
        // maps to the group stage. Any other value, including 0, returns an empty string.
        switch (currentStatus) {
            case 1:
                currentLevel = "冠军";
                break;
            case 2:
                currentLevel = "当前阶段：决赛";
                break;
            case 4:
                currentLevel = "当前阶段：四强";
                break;
            case 8:
                currentLevel = "当前阶段：八强";
                break;
            case 16:
                currentLevel = "当前阶段：小组赛";
                break;
        }
        return currentLevel;
    }

    public int getTotalPicNum() {
        return totalPicNum;
    }

    public String getFirstPic() {
        // An empty firstPic is returned as null, so callers only need to test for null.
        return WTSTool.isEmptyString(firstPic) ? null : firstPic;
    }

    public double getTeamDeposit() {
        return teamDeposit;
    }

    public void setTopicsNum(int num) {
        // Stores the count as a decimal string; for example, 12 becomes "12".
        topicsNum = "" + num;
    }

    public String getTopicsNum() {
        return topicsNum;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getCourtName() {
        return courtName;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    /**
     * Static variant that accepts non-numeric input. For example, "3" gives 杯赛, while "abc" and
     * "9" both give 约战.
     */
    static public String getGameType(String gameTypeStr) {
        int gameType;
        if (ViewUtil.isInt(gameTypeStr)) {
            gameType = Integer.valueOf(gameTypeStr);
        } else {
            gameType = TYPE_CODE_YUE_ZHAN;
        }

        String gametype = "";
        switch (gameType) {
            case TYPE_CODE_YUE_ZHAN:
                gametype = TYPE_YUE_ZHAN;
                break;
            case TYPE_CODE_LEI_TAI:
                gametype = TYPE_LEI_TAI;
                break;
            case TYPE_CODE_LIAN_SAI:
                gametype = TYPE_LIAN_SAI;
                break;
            case TYPE_CODE_BEI_SAI:
                gametype = TYPE_BEI_SAI;
                break;
            case TYPE_CODE_DOUBLE_LIAN_SAI:
                gametype = TYPE_DOUBLE_LIAN_SAI;
                break;
            default:
                gametype = TYPE_YUE_ZHAN;
                break;
        }
        return gametype;
    }

    public int getGameTypeCode() {
        // Throws NumberFormatException unless gameType holds an integer string, for example when
        // it is null or the single-space default that parseJson stores. The static getGameType
        // checks with isInt first.
        return Integer.valueOf(gameType);
    }

    public String getGameType() {
        // Same mapping as the static getGameType, but it relies on getGameTypeCode, so non-numeric
        // input throws instead of falling back to 约战.
        int gameType = getGameTypeCode();
        String gametype = "";
        switch (gameType) {
            case TYPE_CODE_YUE_ZHAN:
                gametype = TYPE_YUE_ZHAN;
                break;
            case TYPE_CODE_LEI_TAI:
                gametype = TYPE_LEI_TAI;
                break;
            case TYPE_CODE_LIAN_SAI:
                gametype = TYPE_LIAN_SAI;
                break;
            case TYPE_CODE_BEI_SAI:
                gametype = TYPE_BEI_SAI;
                break;
            case TYPE_CODE_DOUBLE_LIAN_SAI:
                gametype = TYPE_DOUBLE_LIAN_SAI;
                break;
            default:
                gametype = TYPE_YUE_ZHAN;
                break;
        }
        return gametype;
    }

    public String getTeamNumber() {
        return teamNumber;
    }

    public String getRuleName() {
        // For example, "5" becomes "5制", and an empty value gives 未设定.
        return WTSTool.isEmptyString(ruleName) ? "未设定" : ruleName + "制";
    }

    public String getStatusCode() {
        // A null or empty statusCode reads as "0", so the converters below never parse an empty
        // string.
        return WTSTool.isEmptyString(statusCode) ? "0" : statusCode;
    }

    public int getGameStatus() {
        // Folds a code into its bucket: 1 to 4 give 1, 5 to 29 give 5, and 30 stays 30. Anything
        // else (0, negatives, above 30) is returned unchanged; for example, "7" gives 5.
        int status = Integer.valueOf(getStatusCode());
        if (1 <= status && status < 5) {
            status = 1;
        } else {
            if (5 <= status && status < 30) {
                status = 5;
            } else {
                if (status == 30) {
                    status = 30;
                }
            }
        }
        return status;
    }

    public String getStatus() {
        int status = Integer.valueOf(getStatusCode());
        // Starts at 报名中, so codes outside every range below, including 0 and values above 30, keep
        // that label. Codes 2 to 4 read 筹备中, 5 to 29 read 进行中, and 30 reads 已结束.
        String strStatus = STATUS_START;
        if (1 == status) {
            strStatus = STATUS_START;
        } else {
            if (1 < status && status < 5) {
                strStatus = STATUS_READY;
            } else {
                if (5 <= status && status < 30) {
                    strStatus = STATUS_DOING;
                } else {
                    if (status == 30) {
                        strStatus = STATUS_OVER;
                    }
                }
            }
        }
        return strStatus;
    }

    public String getGameTime() {
        return gameTime;
    }

    public String getGameYear() {
        // Calendar.getInstance uses the default time zone and locale, so the extracted year
        // follows the device settings.
        Date date = DateUtil.getDateFromString(gameTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        return year + "";
    }

    public String getCityPlace() {
        return cityPlace;
    }

    public boolean isJoined() {
        return isJoined;
    }

    public void setJoined(boolean joined) {
        isJoined = joined;
    }

    public boolean isMajor() {
        return isMajor;
    }

    public void setMajor(boolean major) {
        isMajor = major;
    }

    public boolean isTeamCreate() {
        return isTeamCreate;
    }

    public void setTeamCreate(boolean teamCreate) {
        isTeamCreate = teamCreate;
    }

    public String getmLawNumber() {
        return mLawNumber;
    }

    public void setmLawNumber(String mLawNumber) {
        this.mLawNumber = mLawNumber;
    }

    public String getaLawNumber() {
        return aLawNumber;
    }

    public void setaLawNumber(String aLawNumber) {
        this.aLawNumber = aLawNumber;
    }

    public String getbLawNumber() {
        return bLawNumber;
    }

    public void setbLawNumber(String bLawNumber) {
        this.bLawNumber = bLawNumber;
    }

    public String getTotalLawNumber() {
        return totalLawNumber;
    }

    public void setTotalLawNumber(String totalLawNumber) {
        this.totalLawNumber = totalLawNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Game) {
            Game g = (Game) o;
            // Compares gameId only, handling null on both sides; two null ids count as equal.
            return gameId == null ? g.getGameId() == null : gameId.equals(g.getGameId());
        }
        // For a non-Game argument, Object's identity check runs, which cannot match a Game, so the
        // result is false.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the same gameId gives the same hash, and a null id hashes to 0.
        return gameId == null ? 0 : gameId.hashCode();
    }

}
