/*
 * Static request helpers for team finance data, team sponsors, games and member invitations. Each
 * method builds a fresh parameter map that always carries the stored uid, posts it through the
 * inherited doHttpPostRequestJson, and in the callback turns the returndata field into entity
 * objects handed to a method-specific listener. Apart from inviteMember, every call goes to
 * common/baseApiEntry.php and picks the server operation through the method parameter. All
 * callbacks share one shape: a null listener drops the result, a non-null err string is passed on
 * unchanged, and any exception raised while parsing or inside onSuccess is reported through onErr.
 */
package cn.velrivik.zuqiuke.module.me.http;

import android.content.Context;

import cn.velrivik.zuqiuke.module.dis.entities.Game;
import cn.velrivik.zuqiuke.module.entities.CostItemModel;
import cn.velrivik.zuqiuke.module.entities.Player;
import cn.velrivik.zuqiuke.module.entities.Sponsor;
import cn.velrivik.zuqiuke.module.entities.TeamFinance;
import cn.velrivik.zuqiuke.module.manager.MHBaseHttpManager;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Declares no fields, so nothing is kept between calls. Results come back only through the
 * listener passed to each call.
 */
public class TeamHttpManager extends MHBaseHttpManager {

    /**
     * 获取球队支出项目列表
     *
     * @param context
     * @param teamId
     * @param listener
     */
    public static void loadCostItem(Context context, String teamId, final OnLoadCostItemListener listener) {
        // The uid is read from preferences when the call is made, not when the response arrives.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", PreferenceUtils.getString("uid"));
        params.put("method", "common_finance_loadDeductRemainingAmount");
        params.put("teamId", teamId);
        doHttpPostRequestJson(context, "common/baseApiEntry.php", params, new OnHttpResultListener() {
            @Override
            public void onResult(String err, JSONObject result) {
                // With no listener the request is still sent, but its result is thrown away. Every
                // callback in this class opens with the same check.
                if (listener == null)
                    return;
                if (err != null) {
                    listener.onErr(err);
                    return;
                }
                // The try also covers onSuccess, so an exception thrown by the caller's own
                // handler becomes an onErr call after onSuccess has already begun.
                try {
                    // getJSONObject throws when returndata is absent or is not an object, so that
                    // case ends in onErr rather than in an empty list.
                    JSONObject jsonObject = result.getJSONObject("returndata");
                    List<CostItemModel> costItemList = new ArrayList<>();
                    // Each key of returndata is an item name and its value is the amount. For
                    // example, {"rent":120.5} gives one CostItemModel("rent", 120.5).
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String itemName = keys.next();
                        // optDouble yields NaN for a value that cannot be read as a number, so a
                        // bad amount turns into NaN instead of failing the call.
                        Double money = jsonObject.optDouble(itemName);
                        // One CostItemModel is made per key, so the list holds exactly as many
                        // items as returndata has keys.
                        costItemList.add(new CostItemModel(itemName, money));
                    }
                    listener.onSuccess(costItemList);
                } catch (Exception e) {
                    listener.onErr(printlnErr(e));
                }
            }
        });
    }

    /**
     * One of the two methods is called per response. The exception is when onSuccess itself
     * throws, in which case onErr follows it. The same holds for every listener in this class.
     */
    public interface OnLoadCostItemListener {
        void onSuccess(List<CostItemModel> list);

        void onErr(String err);
    }

    /**
     * 获取当前日期每个成员的"当次"款项明细
     *
     * @param context
     * @param date
     * @param listener
     */
    public static void loadTeamFeeDetail(Context context, String teamId, String date, final OnLoadTeamFeeDetailListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", PreferenceUtils.getString("uid"));
        params.put("method", "common_finance_loadPlayerListAndTeamFee");
        params.put("teamId", teamId);
        params.put("endDate", date);
        doHttpPostRequestJson(context, "common/baseApiEntry.php", params, new OnHttpResultListener() {
            @Override
            public void onResult(String err, JSONObject result) {
                if (listener == null)
                    return;
                if (err != null) {
                    listener.onErr(err);
                    return;
                }
                try {
                    // optJSONArray gives null when returndata is missing or is not an array, so
                    // that case yields an empty list. loadCostItem reports the same case as an
                    // error instead.
                    JSONArray jsonArray = result.optJSONArray("returndata");
                    List<Player> list = new ArrayList<>();
                    if (jsonArray != null) {
                        int size = jsonArray.length();
                        for (int i = 0; i < size; i++) {
                            // getJSONObject throws on an element that is not an object. That
                            // aborts the whole list and reports onErr, and no partial list is
                            // delivered.
                            JSONObject j = jsonArray.getJSONObject(i);
                            Player player = new Player();
                            player.parseBalanceJson(j);
                            list.add(player);
                        }
                    }
                    listener.onSuccess(list);
                } catch (Exception e) {
                    listener.onErr(printlnErr(e));
                }
            }
        });
    }

    public interface OnLoadTeamFeeDetailListener {
        void onSuccess(List<Player> list);

        void onErr(String err);
    }

    /**
     * 获取收入时的历史ITEM
     *
     * @param context
     * @param listener
     */
    public static void loadOtherItem(Context context, String teamId, int transType, final OnLoadOtherItemListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", PreferenceUtils.getString("uid"));
        params.put("method", "common_finance_loadHistoryOtherItems");
        params.put("targetType", "2");//2-teamTrans
        params.put("targetId", teamId);
        // Here the team is addressed as targetId rather than teamId, and transType is passed
        // through as the int given.
        params.put("transType", transType);
        doHttpPostRequestJson(context, "common/baseApiEntry.php", params, new OnHttpResultListener() {
            @Override
            public void onResult(String err, JSONObject result) {
                if (listener == null)
                    return;
                if (err != null) {
                    listener.onErr(err);
                    return;
                }
                try {
                    JSONArray jsonArray = result.optJSONArray("returndata");
                    List<String> list = new ArrayList<>();
                    if (jsonArray != null) {
                        int size = jsonArray.length();
                        for (int i = 0; i < size; i++) {
                            // optString returns an empty string when transTitle is absent, so such
                            // entries still occupy a place in the list.
                            JSONObject j = jsonArray.optJSONObject(i);
                            list.add(j.optString("transTitle"));
                        }
                    }
                    listener.onSuccess(list);
                } catch (Exception e) {
                    listener.onErr(printlnErr(e));
                }
            }
        });
    }

    /**
     * onSuccess gets one title per returndata element, in array order, with duplicates kept.
     */
    public interface OnLoadOtherItemListener {
        void onSuccess(List<String> list);

        void onErr(String err);
    }

    /**
     * 获取相关的Game
     *
     * @param context
     * @param teamId
     * @param listener
     */
    public static void loadRelatedGames(Context context, String teamId, final OnLoadRelatedGamesListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", PreferenceUtils.getString("uid"));
        params.put("method", "common_finance_loadEnrolledGameListForPlayer");
        params.put("teamId", teamId);
        doHttpPostRequestJson(context, "common/baseApiEntry.php", params, new OnHttpResultListener() {
            @Override
            public void onResult(String err, JSONObject result) {
                if (listener == null)
                    return;
                if (err != null) {
                    listener.onErr(err);
                    return;
                }
                try {
                    // A missing returndata gives an empty list, while a non-object element fails
                    // the whole call.
                    JSONArray jsonArray = result.optJSONArray("returndata");
                    List<Game> list = new ArrayList<>();
                    if (jsonArray != null) {
                        int size = jsonArray.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject j = jsonArray.getJSONObject(i);
                            Game g = new Game();
                            // Games are filled with parseJson here, whereas loadGamesDeposit fills
                            // the same type with parseDepositJson.
                            g.parseJson(j);
                            list.add(g);
                        }
                    }
                    listener.onSuccess(list);
                } catch (Exception e) {
                    listener.onErr(printlnErr(e));
                }
            }
        });
    }

    public interface OnLoadRelatedGamesListener {
        void onSuccess(List<Game> list);

        void onErr(String err);
    }

    /***
     * 根据球队id获取对应的赞助商
     * @param context
     * @param teamId
     * @param listener
     */
    public static void loadRelatedSponsor(Context context, String teamId, final OnLoadRelatedSponsorListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", PreferenceUtils.getString("uid"));
        params.put("method", "common_finance_loadSponsorListOfTeam");
        params.put("teamId", teamId);
        doHttpPostRequestJson(context, "common/baseApiEntry.php", params, new OnHttpResultListener() {
            @Override
            public void onResult(String err, JSONObject result) {
                if (listener == null)
                    return;
                if (err != null) {
                    listener.onErr(err);
                    return;
                }
                try {
                    // Handles returndata like loadRelatedGames: empty list when absent, onErr when
                    // any element is not an object.
                    JSONArray jsonArray = result.optJSONArray("returndata");
                    List<Sponsor> list = new ArrayList<>();
                    if (jsonArray != null) {
                        int size = jsonArray.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject j = jsonArray.getJSONObject(i);
                            Sponsor s = new Sponsor();
                            s.parseJson(j);
                            list.add(s);
                        }
                    }
                    listener.onSuccess(list);
                } catch (Exception e) {
                    listener.onErr(printlnErr(e));
                }
            }
        });
    }

    public interface OnLoadRelatedSponsorListener {
        void onSuccess(List<Sponsor> list);

        void onErr(String err);
    }


    /**
     * 获取财务明细
     *
     * @param context
     * @param teamId
     * @param financeId
     * @param listener
     */
    public static void loadFinanceDetail(Context context, String teamId, String financeId, final OnLoadFinanceDetailListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", PreferenceUtils.getString("uid"));
        // The transaction is found by transId within the team given as targetId under targetType
        // "2".
        params.put("method", "common_finance_loadTransactionDetail");
        params.put("targetType", "2");
        params.put("targetId", teamId);
        params.put("transId", financeId);
        doHttpPostRequestJson(context, "common/baseApiEntry.php", params, new OnHttpResultListener() {
            @Override
            public void onResult(String err, JSONObject result) {
                if (listener == null)
                    return;
                if (err != null) {
                    listener.onErr(err);
                    return;
                }
                try {
                    // Unlike the list loaders, a missing returndata object is an error here and is
                    // reported through onErr.
                    JSONObject json = result.getJSONObject("returndata");
                    TeamFinance teamFinance = new TeamFinance();
                    teamFinance.parseJson(json);
                    listener.onSuccess(teamFinance);

                } catch (Exception e) {
                    listener.onErr(printlnErr(e));
                }
            }
        });
    }


    public interface OnLoadFinanceDetailListener {
        void onSuccess(TeamFinance teamFinance);

        void onErr(String err);
    }


    /**
     * Writes uid, method, targetId, targetType and hedgeTransId into the caller's own map,
     * overwriting any values the caller placed under those keys. The map must therefore be
     * non-null and mutable, and it keeps these entries after the call. financeIds is sent as
     * hedgeTransId.
     */
    public static void createFinance(Context context, String financeIds, String teamId, Map<String, Object> params, final OnCreateFinanceListener listener) {
        params.put("uid", PreferenceUtils.getString("uid"));
        params.put("method", "common_finance_addFinanceTransaction");
        params.put("targetId", teamId);
        params.put("targetType", "2");
        params.put("hedgeTransId", financeIds);
        doHttpPostRequestJson(context, "common/baseApiEntry.php", params, new OnHttpResultListener() {
            @Override
            public void onResult(String err, JSONObject result) {
                if (listener == null)
                    return;
                if (err != null) {
                    listener.onErr(err);
                    return;
                }
                try {
                    // Success means only that err was null; the response body is never read. The
                    // try here guards nothing but the caller's onSuccess.
                    listener.onSuccess();
                } catch (Exception e) {
                    listener.onErr(printlnErr(e));
                }
            }
        });
    }

    public interface OnCreateFinanceListener {
        void onSuccess();

        void onErr(String err);
    }

    /**
     * 列出财务记录
     *
     * @param context
     * @param teamId
     * @param page
     * @param listener
     */
    public static void loadFinanceRecord(Context context, String teamId, int transType, int actType, String startDate, String endDate, int page, int limit_rows, final OnLoadFinanceRecordListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", PreferenceUtils.getString("uid"));
        params.put("method", "common_finance_loadFinanceTransactionList");
        params.put("targetType", "2");
        params.put("targetId", teamId);
        // page and limit are sent as given; their ranges are not checked here.
        params.put("transType", transType);
        params.put("page", page);
        params.put("limit", limit_rows);
        // Only a positive actType adds the filter. With 0 or below, startDate and endDate are not
        // sent at all, so their values do not matter.
        if (actType > 0) {
            params.put("actType", actType);
            params.put("startDate", startDate);
            params.put("endDate", endDate);
        }
        doHttpPostRequestJson(context, "common/baseApiEntry.php", params, new OnHttpResultListener() {
            @Override
            public void onResult(String err, JSONObject result) {
                if (listener == null)
                    return;
                if (err != null) {
                    listener.onErr(err);
                    return;
                }
                try {
                    // optJSONObject lets a missing returndata produce an empty map and a size of
                    // 0.
                    JSONObject jsonObject = result.optJSONObject("returndata");
                    // The comparator reverses natural string order, so groups iterate in
                    // descending key order. Keys compare as text: "9" comes before "10" because
                    // '9' is greater than '1'.
                    Map<String, List<TeamFinance>> map = new TreeMap<>(
                            new Comparator<String>() {
                                @Override
                                public int compare(String obj1, String obj2) {
                                    // 降序排序
                                    return obj2.compareTo(obj1);
                                }
                            });
                    int size = 0;
                    if (jsonObject != null) {
                        Iterator<String> keyIterator = jsonObject.keys();
                        while (keyIterator.hasNext()) {
                            List<TeamFinance> list = new ArrayList<>();
                            String key = keyIterator.next();
                            // getJSONArray throws if any group's value is not an array, failing
                            // the whole load.
                            JSONArray jsonArray = jsonObject.getJSONArray(key);
                            int listSize = jsonArray.length();
                            for (int i = 0; i < listSize; i++) {
                                TeamFinance teamFinance = new TeamFinance();
                                teamFinance.parseJson(jsonArray.getJSONObject(i));
                                list.add(teamFinance);
                            }
                            map.put(key, list);
                            // size totals the records across all groups. For example, groups of 3
                            // and 2 give 5, so the caller gets the count without summing the map.
                            size += listSize;
                        }
                    }
                    listener.onSuccess(map, size);

                } catch (Exception e) {
                    listener.onErr(printlnErr(e));
                }
            }
        });
    }

    public interface OnLoadFinanceRecordListener {
        /**
         * map is keyed by the group keys of returndata in descending order; size is the record
         * count over all of its lists.
         */
        void onSuccess(Map<String, List<TeamFinance>> map, int size);

        void onErr(String err);
    }

    public static void loadGamesDeposit(Context context, String teamId, String date, boolean isCurrent, final OnLoadGamesDepositListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", PreferenceUtils.getString("uid"));
        params.put("method", "common_finance_getAllGameDepositOfTeam");
        params.put("teamId", teamId);
        params.put("endDate", date);
        // isCurrent is sent as the string "1" or "0".
        params.put("isCurrent", isCurrent ? "1" : "0");
        doHttpPostRequestJson(context, "common/baseApiEntry.php", params, new OnHttpResultListener() {
            @Override
            public void onResult(String err, JSONObject result) {
                if (listener == null)
                    return;
                if (err != null) {
                    listener.onErr(err);
                    return;
                }
                try {
                    JSONArray jsonArray = result.optJSONArray("returndata");
                    List<Game> list = new ArrayList<>();
                    if (jsonArray != null) {
                        int size = jsonArray.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject j = jsonArray.getJSONObject(i);
                            Game g = new Game();
                            // parseDepositJson reads the deposit form of a game, unlike the
                            // parseJson used by loadRelatedGames.
                            g.parseDepositJson(j);
                            list.add(g);
                        }
                    }
                    listener.onSuccess(list);

                } catch (Exception e) {
                    listener.onErr(printlnErr(e));
                }
            }
        });
    }

    public interface OnLoadGamesDepositListener {
        void onSuccess(List<Game> list);

        void onErr(String err);
    }

    public static void loadStatementsDetail(Context context, String teamId, String startDate, String endDate, final OnLoadStatementsDetailListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", PreferenceUtils.getString("uid"));
        params.put("method", "common_finance_loadTransactionStatics");
        params.put("targetType", "2");
        // The team is addressed as targetId with targetType "2", and the statistics are requested
        // for startDate through endDate.
        params.put("targetId", teamId);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        doHttpPostRequestJson(context, "common/baseApiEntry.php", params, new OnHttpResultListener() {
            @Override
            public void onResult(String err, JSONObject result) {
                if (listener == null)
                    return;
                if (err != null) {
                    listener.onErr(err);
                    return;
                }
                try {
                    // returndata is fetched with optJSONObject but used directly on the next line,
                    // so when it is absent the resulting NullPointerException ends in onErr rather
                    // than in empty maps.
                    JSONObject jsonObject = result.optJSONObject("returndata");
                    Map<String, Double> map1 = new HashMap<>();//lastFinanceInfo
                    // Each of the four sections is copied key by key into its own map. An absent
                    // section leaves that map empty, and unreadable values become NaN.
                    JSONObject json1 = jsonObject.optJSONObject("lastFinanceInfo");
                    if (json1 != null) {
                        Iterator<String> iterator = json1.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            map1.put(key, json1.optDouble(key));
                        }
                    }
                    Map<String, Double> map2 = new HashMap<>();//newIncome
                    JSONObject json2 = jsonObject.optJSONObject("newIncome");
                    if (json2 != null) {
                        Iterator<String> iterator = json2.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            map2.put(key, json2.optDouble(key));
                        }
                    }
                    Map<String, Double> map3 = new HashMap<>();//newExpense
                    JSONObject json3 = jsonObject.optJSONObject("newExpense");
                    if (json3 != null) {
                        Iterator<String> iterator = json3.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            map3.put(key, json3.optDouble(key));
                        }
                    }
                    Map<String, Double> map4 = new HashMap<>();//newFinanceInfo
                    JSONObject json4 = jsonObject.optJSONObject("newFinanceInfo");
                    if (json4 != null) {
                        Iterator<String> iterator = json4.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            map4.put(key, json4.optDouble(key));
                        }
                    }
                    // optDouble returns NaN if a total is missing, so callers can receive NaN
                    // rather than 0.
                    double d1 = jsonObject.optDouble("lastDepositTotal");
                    double d2 = jsonObject.optDouble("newDepositTotal");
                    listener.onSuccess(map1, map2, map3, map4, d1, d2);
                } catch (Exception e) {
                    listener.onErr(printlnErr(e));
                }
            }
        });
    }

    public interface OnLoadStatementsDetailListener {
        /**
         * Arguments follow the response: map1 is lastFinanceInfo, map2 newIncome, map3 newExpense,
         * map4 newFinanceInfo, d1 lastDepositTotal and d2 newDepositTotal.
         */
        void onSuccess(Map<String, Double> map1, Map<String, Double> map2, Map<String, Double> map3, Map<String, Double> map4, double d1, double d2);

        void onErr(String err);
    }


    /**
     * 邀请成员
     * @param context
     * @param targetUid
     * @param teamId
     * @param listener
     */
    public static void inviteMember(Context context, String targetUid, String teamId, final OnInviteMemberListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", PreferenceUtils.getString("uid"));
        params.put("targetId", targetUid);
        params.put("teamId", teamId);
        // This is the only call here that uses team/teamMemberInvitation.php, and it sends no
        // method parameter. The invitee's uid travels as targetId beside the caller's uid.
        doHttpPostRequestJson(context, "team/teamMemberInvitation.php", params, new OnHttpResultListener() {
            @Override
            public void onResult(String err, JSONObject result) {
                if (listener == null)
                    return;
                if (err != null) {
                    listener.onErr(err);
                    return;
                }
                try {
                    // Only a null err counts as success; the response body is ignored.
                    listener.onSuccess();
                } catch (Exception e) {
                    listener.onErr(printlnErr(e));
                }
            }
        });
    }

    public interface OnInviteMemberListener {
        void onSuccess();

        void onErr(String err);
    }
}
