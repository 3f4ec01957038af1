/*
 * Models one team income or expense entry read from JSON, together with the integer codes for each
 * income and expense category that actType holds. parseJson fills the scalar fields and rebuilds
 * the cost-detail and player lists from nested arrays. The hedging fields link an entry to another
 * entry and are tested as positive numeric ids. The two category tables reuse the same numbers, so
 * the entry's direction isn't stored. Callers pass it to getFinanceDes, which picks the table and
 * turns the code into a label.
 */
package cn.velrivik.zuqiuke.module.entities;

import cn.velrivik.zuqiuke.utils.WTSTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamFinance implements Serializable {
    /**
     * 收入
     */
    public static final int FINANCE_PROCEEDS = 1;
    /**
     * 支出
     */
    public static final int FINANCE_EXPENDITURE = 2;

    /**
     * 总收支金额
     */
    public static final int TOTAL_MONEY = 0;

    /**
     * 球员缴费
     */
    public static final int PROCEEDS_TYPE_PLAYER_CHARGE = 1;

    /**
     * 赞助费
     */
    public static final int PROCEEDS_TYPE_SPONSORSHIP_FEE = 2;

    /**
     * 赛事奖金
     */
    public static final int PROCEEDS_TYPE_GAME_AWARD = 3;

    /**
     * 其他
     */
    public static final int PROCEEDS_TYPE_OTHER_WAY = 4;

    /**
     * 保证金退回
     */
    public static final int PROCEEDS_TYPE_GAME_DEPOSIT_BACK = 5;

    /**
     * 比赛支出
     */
    public static final int EXPENDITURE_TYPE_MATCH_COST = 1;

    /**
     * 活动支出
     */
    public static final int EXPENDITURE_TYPE_ACTIVITY_COST = 2;

    /**
     * 赛事报名费
     */
    public static final int EXPENDITURE_TYPE_GAME_REGISTER_COST = 3;

    /**
     * 赛事保证金
     */
    public static final int EXPENDITURE_TYPE_GAME_DEPOSIT = 4;

    /**
     * 保证金扣费
     */
    public static final int EXPENDITURE_TYPE_GAME_DEPOSIT_COST = 5;


    /**
     * 其他
     */
    public static final int EXPENDITURE_TYPE_OTHER_WAY = 6;

    /**
     * 队费退回
     */
    public static final int EXPENDITURE_TYPE_PLAYER_CHARGE_BACK = 7;

    /**
     * 训练支出
     */
    public static final int EXPENDITURE_TYPE_TRAINING_COST = 8;

    private String id;
    private int actType;
    private double amount;
    private String note;
    /**
     * hedgingId and hedgedId are stored as text but are parsed as ints by hasHedging and
     * hasBeHedged, where a positive value means the link exists.
     */
    private String hedgingId;
    private double hedgingAmount;
    private String hedgingTime;
    private String hedgedId;
    private String itemId;
    private String title;
    private String itemName;
    private String itemPortrait;
    private String happenTime;
    private String deductType;
    /**
     * playerCount is read with optInt, so a missing key gives 0, and playerAverage is read with
     * optDouble, so a missing key gives NaN.
     */
    private int playerCount;
    private double playerAverage;
    private List<Player> players;
    private List<CostDetailModel> detailModels;
    private String shareUrl;

    /**
     * Missing keys give "" for text, 0 for ints and NaN for doubles, because no defaults are
     * passed. Both lists are rebuilt on every call and stay empty when their array is missing. The
     * method throws JSONException when an array element isn't an object.
     */
    public void parseJson(JSONObject json) throws JSONException {
        this.id = json.optString("id");
        this.amount = json.optDouble("amount");
        this.actType = json.optInt("actType");
        this.title = json.optString("transTitle");
        hedgingId = json.optString("hedgingId");
        hedgingAmount = json.optDouble("hedgingAmount");
        hedgingTime = json.optString("hedgingTime");
        hedgedId = json.optString("hedgedId");
        this.itemId = json.optString("itemId");
        this.itemName = json.optString("itemName");
        this.itemPortrait = json.optString("portrait");
        this.happenTime = json.optString("happenTime");
        this.deductType = json.optString("deductType");
        this.note = json.optString("note");
        this.playerCount = json.optInt("playerCount");
        this.playerAverage = json.optDouble("playerAverage");
        this.shareUrl = json.optString("shareUrl");

        JSONArray detailArray = json.optJSONArray("expenseDetailInfo");
        detailModels = new ArrayList<CostDetailModel>();
        if (detailArray != null) {
            int length = detailArray.length();
            CostDetailModel costDetailModel;
            for (int i = 0; i < length; i++) {
                costDetailModel = new CostDetailModel();
                costDetailModel.parseJson(detailArray.getJSONObject(i));
                detailModels.add(costDetailModel);
            }
        }
        JSONArray playerArray = json.optJSONArray("playerList");
        players = new ArrayList<Player>();
        if (playerArray != null) {
            int length = playerArray.length();
            Player player;
            for (int i = 0; i < length; i++) {
                player = new Player();
                player.parseTeamFeeJson(playerArray.getJSONObject(i));
                players.add(player);
            }
        }

    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public List<CostDetailModel> getDetailModels() {
        return detailModels;
    }

    public List<Player> getPlayers() {
        return players;
    }

    public String getId() {
        return id;
    }

    public int getActType() {
        return actType;
    }

    public double getAmount() {
        return amount;
    }

    /**
     * An empty note is returned as "" so that callers can display it directly.
     */
    public String getNote() {
        if (WTSTool.isEmptyString(note)) {
            return "";
        }
        return note;
    }

    public double getHedgingAmount() {
        return hedgingAmount;
    }

    public String getHedgingTime() {
        return hedgingTime;
    }

    public String getDeductType() {
        if (WTSTool.isEmptyString(deductType)) {
            return "";
        }
        return deductType;
    }

    /**
     * hedgingId "12" gives true, while "0" or an empty value gives false. Non-numeric text throws
     * NumberFormatException.
     */
    public boolean hasHedging() {
        if (WTSTool.isEmptyString(hedgingId)) return false;
        return Integer.parseInt(hedgingId) > 0; //有抵扣
    }

    public boolean hasBeHedged() {
        if (WTSTool.isEmptyString(hedgedId)) return false;
        return Integer.parseInt(hedgedId) > 0; //被抵扣
    }

    public String getHappenTime() {
        return happenTime;
    }

    public String getTitle() {
        return title;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemPortrait() {
        return itemPortrait;
    }

    public double getPlayerAverage() {
        return playerAverage;
    }

    public void setPlayerAverage(double playerAverage) {
        this.playerAverage = playerAverage;
    }

    public int getPlayerCount() {
        return playerCount;
    }

    public void setPlayerCount(int playerCount) {
        this.playerCount = playerCount;
    }

    /**
     * itemId "0" counts as editable, while "-1" or an empty value doesn't. itemId must be numeric
     * text.
     */
    public boolean canEdit() {
        if (WTSTool.isEmptyString(itemId)) return false;
        return Integer.parseInt(itemId) >= 0;
    }

    /**
     * The caller supplies the direction because the codes overlap between the tables. For example,
     * actType 4 with isProceeds true is "other income" and returns the free-text title, but with
     * isProceeds false the same code gives the deposit label. For either "other" code, the title
     * from transTitle is returned, and it may be "".
     */
    public String getFinanceDes(boolean isProceeds) {

        if (isProceeds) {

            if (actType == PROCEEDS_TYPE_OTHER_WAY) {
                return title;
            } else {
                return getProceedsDes(actType);
            }
        } else {
            if (actType == EXPENDITURE_TYPE_OTHER_WAY) {
                return title;
            } else {
                return getExpenditureDes(actType);
            }
        }
    }


    /**
     * Codes with no matching case fall back to the same label as code 6. The cases are listed out
     * of numeric order, which doesn't matter because switch matches by value.
     */
    public static String getExpenditureDes(int type) {
        String str = "其他";
        switch (type) {
            case EXPENDITURE_TYPE_MATCH_COST:
                str = "比赛支出";
                break;
            case EXPENDITURE_TYPE_ACTIVITY_COST:
                str = "活动支出";
                break;
            case EXPENDITURE_TYPE_GAME_REGISTER_COST:
                str = "赛事报名费";
                break;
            case EXPENDITURE_TYPE_GAME_DEPOSIT_COST:
                str = "保证金扣费";
                break;
            case EXPENDITURE_TYPE_GAME_DEPOSIT:
                str = "赛事保证金";
                break;
            case EXPENDITURE_TYPE_PLAYER_CHARGE_BACK:
                str = "队费退回";
                break;
            case EXPENDITURE_TYPE_TRAINING_COST:
                str = "训练支出";
                break;
            case EXPENDITURE_TYPE_OTHER_WAY:
                str = "其他";
                break;
        }
        return str;
    }

    /**
     * Covers codes 1 to 5. Code 4 and any unknown code both return the fallback label.
     */
    public static String getProceedsDes(int type) {
        String str = "其他";
        switch (type) {
            case PROCEEDS_TYPE_PLAYER_CHARGE:
                str = "球员缴费";
                break;
            case PROCEEDS_TYPE_SPONSORSHIP_FEE:
                str = "赞助费";
                break;
            case PROCEEDS_TYPE_GAME_AWARD:
                str = "赛事奖金";
                break;
            case PROCEEDS_TYPE_OTHER_WAY:
                str = "其他";
                break;
            case PROCEEDS_TYPE_GAME_DEPOSIT_BACK:
                str = "保证金退回";
                break;

        }
        return str;
    }

}
