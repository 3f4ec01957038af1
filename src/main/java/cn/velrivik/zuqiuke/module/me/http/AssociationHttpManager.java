/*
 * Wraps the association and court endpoints. Each static method builds a parameter map with the
 * stored uid, posts it through doHttpPostRequestJson and turns the JSON reply into models for a
 * listener given with that call. Most methods also send a method name to the shared
 * common/baseApiEntry.php entry; addCourtArea and loadGameList post to their own endpoints
 * instead. Every callback handles the reply in the same order: a null listener drops the result
 * although the request is still sent, and a non-null err goes straight to onErr. Otherwise parsing
 * runs inside a try, so any exception, including one thrown by the listener's own onSuccess,
 * reaches onErr through printlnErr. The methods share no state and can be called in any order.
 */
package cn.velrivik.zuqiuke.module.me.http;

import android.content.Context;

import cn.velrivik.zuqiuke.module.association.model.CourtAreaModel;
import cn.velrivik.zuqiuke.module.dis.entities.Game;
import cn.velrivik.zuqiuke.module.entities.GameTurnModel;
import cn.velrivik.zuqiuke.module.entities.SingleMatch;
import cn.velrivik.zuqiuke.module.manager.MHBaseHttpManager;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;
import cn.velrivik.zuqiuke.utils.WTSTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssociationHttpManager extends MHBaseHttpManager {


    /**
     * Receives the association's courts or an error text; onSuccess can be given an empty list.
     */
    public interface OnLoadCourtListListener {
        void onSuccess(List<CourtAreaModel> courtAreaModels);

        void onErr(String err);
    }

    /**
     * Posts the association id and builds one CourtAreaModel for each element of the returndata
     * array through parseJson, keeping array order. A reply with no returndata array, or an empty
     * one, gives an empty list rather than an error.
     */
    public static void loadCourtList(Context context, String associationId, final OnLoadCourtListListener lcl) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", PreferenceUtils.getUid());
        params.put("method", "common_court_getCourtListByAssociation");
        params.put("associationId", associationId);

        doHttpPostRequestJson(context, "common/baseApiEntry.php", params, new OnHttpResultListener() {
            @Override
            public void onResult(String err, JSONObject json) {
                if (lcl == null) {
                    return;
                }

                if (err != null) {
                    lcl.onErr(err);
                    return;
                }

                try {
                    JSONArray returndata = json.optJSONArray("returndata");

                    List<CourtAreaModel> courtAreaModels = new ArrayList<>();
                    if (returndata != null && returndata.length() > 0) {
                        int length = returndata.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = returndata.optJSONObject(i);
                            CourtAreaModel courtAreaModel = new CourtAreaModel();
                            courtAreaModel.parseJson(jsonObject);
                            courtAreaModels.add(courtAreaModel);
                        }
                    }

                    lcl.onSuccess(courtAreaModels);

                } catch (Exception e) {
                    lcl.onErr(printlnErr(e));
                }
            }
        });
    }

    public interface OnLoadSubCourtListListener {
        void onSuccess(List<CourtAreaModel> courtAreaModels);

        void onErr(String err);
    }

    /**
     * Follows the same flow as loadCourtList, but the request is keyed by a court id, the uid is
     * read with PreferenceUtils.getString("uid"), and each model is filled by parseSimpleJson
     * instead of parseJson.
     */
    public static void loadSubCourtList(Context context, String courtId, final OnLoadSubCourtListListener lcl) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", PreferenceUtils.getString("uid"));
        params.put("method", "common_court_getChildrenCourtList");
        params.put("courtId", courtId);

        doHttpPostRequestJson(context, "common/baseApiEntry.php", params, new OnHttpResultListener() {
            @Override
            public void onResult(String err, JSONObject json) {
                if (lcl == null) {
                    return;
                }

                if (err != null) {
                    lcl.onErr(err);
                    return;
                }

                try {
                    JSONArray returndata = json.optJSONArray("returndata");

                    List<CourtAreaModel> courtAreaModels = new ArrayList<>();
                    if (returndata != null && returndata.length() > 0) {
                        int length = returndata.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = returndata.optJSONObject(i);
                            CourtAreaModel courtAreaModel = new CourtAreaModel();
                            courtAreaModel.parseSimpleJson(jsonObject);
                            courtAreaModels.add(courtAreaModel);
                        }
                    }

                    lcl.onSuccess(courtAreaModels);

                } catch (Exception e) {
                    lcl.onErr(printlnErr(e));
                }
            }
        });
    }

    public interface OnLoadMatchListOfCourtListener {
        void onSuccess(List<SingleMatch> matches);
        void onErr(String err);
    }

    /**
     * Requests one page of matches for a court. The court id is sent as targetId together with
     * type, and page and limit are sent as integers. Here returndata is an object whose matchInfo
     * array holds the matches, and each one is read by parseStandardJson.
     */
    public static void loadMatchListOfCourt(Context context, String associationId, String courtId,
                                            String type, int page,  int limit,
                                            final OnLoadMatchListOfCourtListener lml) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", PreferenceUtils.getUid());
        params.put("method", "common_court_getMatchInfoListByCourtId");
        params.put("associationId", associationId);
        params.put("targetId", courtId);
        params.put("type", type);
        params.put("page", page);
        params.put("limit", limit);

        doHttpPostRequestJson(context, "common/baseApiEntry.php", params, new OnHttpResultListener() {
            @Override
            public void onResult(String err, JSONObject json) {
                if (lml == null) {
                    return;
                }

                if (err != null) {
                    lml.onErr(err);
                    return;
                }

                try {
                    // If returndata is absent, optJSONObject returns null and the next line
                    // throws, which the catch reports through onErr. A returndata without a
                    // matchInfo array instead gives an empty list.
                    JSONObject returndata = json.optJSONObject("returndata");
                    JSONArray matchInfo = returndata.optJSONArray("matchInfo");
                    List<SingleMatch> matches = new ArrayList<>();

                    if (matchInfo != null && matchInfo.length() > 0) {
                        int length = matchInfo.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = matchInfo.optJSONObject(i);
                            SingleMatch singleMatch = new SingleMatch();
                            singleMatch.parseStandardJson(jsonObject);
                            matches.add(singleMatch);
                        }
                    }

                    lml.onSuccess(matches);
                } catch (Exception e) {
                    lml.onErr(printlnErr(e));
                }
            }
        });
    }

    public interface OnSetAllMatchesCourtListener {
        void onSuccess();
        void onErr(String err);
    }

    /**
     * Assigns a court target to a set of matches. The ids are copied in order into a JSONArray
     * sent as matchIds, and a null list leaves matchIds out of the request. The reply body is
     * never read: success only means the transport reported no error.
     */
    public static void setMatchesCourt(Context context, String targetId, String type, List<String> matchId, OnSetAllMatchesCourtListener smcl) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", PreferenceUtils.getUid());
        params.put("method", "match_match_setCourtForMatch");
        params.put("targetId", targetId);
        params.put("type", type);

        if (matchId != null) {
            int size = matchId.size();
            JSONArray array = new JSONArray();
            for (int i = 0; i < size; i++) {
                array.put(matchId.get(i));
            }
            params.put("matchIds", array);
        }

        doHttpPostRequestJson(context, "common/baseApiEntry.php", params, new OnHttpResultListener() {
            @Override
            public void onResult(String err, JSONObject json) {
                if (smcl == null) {
                    return;
                }

                if (err != null) {
                    smcl.onErr(err);
                    return;
                }

                // The try guards only the listener call, so an exception thrown from the caller's
                // onSuccess becomes an onErr call on the same listener.
                try {
                    smcl.onSuccess();
                } catch (Exception e) {
                    smcl.onErr(printlnErr(e));
                }
            }
        });
    }

    public interface OnAddCourtAreaListener {
        void onSuccess();
        void onErr(String err);
    }

    /**
     * Sends no method parameter and posts the courtNumberId argument under the key courtNumber. As
     * in setMatchesCourt, any reply without an error counts as success.
     */
    public static void addCourtArea(Context context, String associationId, String courtId, String courtNumberId, OnAddCourtAreaListener aal) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", PreferenceUtils.getString("uid"));
        params.put("associationId", associationId);
        params.put("courtId", courtId);
        params.put("courtNumber", courtNumberId);

        doHttpPostRequestJson(context, "service/ftbCourt/setCourtAndNumberByAssociation.php", params, new OnHttpResultListener() {
            @Override
            public void onResult(String err, JSONObject json) {
                if (aal == null) {
                    return;
                }

                if (err != null) {
                    aal.onErr(err);
                    return;
                }

                try {
                    aal.onSuccess();
                } catch (Exception e) {
                    aal.onErr(printlnErr(e));
                }
            }
        });
    }

    public interface OnLoadGameListListener {
        void onSuccess(List<Game> games);
        void onErr(String err);
    }

    /**
     * Loads the association's games from a dedicated endpoint with fetchAll set to 1, and builds a
     * Game for each kept entry through parseGameJson. A missing returndata array gives an empty
     * list.
     */
    public static void loadGameList(Context context, String associationId, final OnLoadGameListListener glrl) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", PreferenceUtils.getUid());
        params.put("associationId", associationId);
        params.put("fetchAll", "1");

        doHttpPostRequestJson(context, "association/loadAllGamesCreatedByAssociation.php", params, new OnHttpResultListener() {
            @Override
            public void onResult(String err, JSONObject json) {
                if (glrl == null) {
                    return;
                }

                if (err != null) {
                    glrl.onErr(err);
                    return;
                }

                try {
                    JSONArray returndata = json.optJSONArray("returndata");
                    List<Game> games = new ArrayList<>();

                    if (returndata != null) {
                        int length = returndata.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = returndata.optJSONObject(i);
                            // An empty statusCode is skipped as well, so "30" and "" are dropped
                            // while "20" is parsed. A non-numeric status makes parseInt throw, and
                            // an element that is not an object makes optString fail on null. In
                            // both cases the catch fails the whole load through onErr instead of
                            // skipping that one entry.
                            String statusCode = jsonObject.optString("statusCode");
                            // only games with a status code other than 30 are listed
                            if (WTSTool.isEmptyString(statusCode) || Integer.parseInt(statusCode) == 30) {
                                continue;
                            }
                            Game game = new Game();
                            game.parseGameJson(jsonObject);
                            games.add(game);
                        }
                    }

                    glrl.onSuccess(games);
                } catch (Exception e) {
                    glrl.onErr(printlnErr(e));
                }
            }
        });
    }

    public interface OnLoadMatchesFilterByCourtListener {
        void onSuccess(List<GameTurnModel> turns, List<List<SingleMatch>> matches);
        void onErr(String err);
    }


    /**
     * Fetches a game's matches for one court target and groups them by turn. Each key of
     * returndata.matchInfo becomes a GameTurnModel named after that key, and the key's array
     * becomes a list of SingleMatch added to the second list.
     */
    public static void loadMatchesFilterByCourt(Context context, String gameId, String courtId,
                                                String type,
                                                final OnLoadMatchesFilterByCourtListener mflcl) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", PreferenceUtils.getUid());
        params.put("method", "association_game_getAssociationGameMatchByCourtFilter");
        params.put("gameId", gameId);
        params.put("targetId", courtId);
        params.put("type", type);

        doHttpPostRequestJson(context,
                "common/baseApiEntry.php",
                params,
                new OnHttpResultListener() {
                    @Override
                    public void onResult(String err, JSONObject json) {
                        if (mflcl == null) {
                            return;
                        }

                        if (err != null) {
                            mflcl.onErr(err);
                            return;
                        }

                        try {
                            JSONObject returndata = json.optJSONObject("returndata");

                            List<GameTurnModel> gameTurnModels = new ArrayList<>();
                            List<List<SingleMatch>> matches = new ArrayList<>();

                            // getJSONObject throws when matchInfo is missing or is not an object,
                            // so such a reply ends in onErr rather than empty lists. A missing
                            // returndata ends the same way, because the call is then made on null.
                            JSONObject matchInfo = returndata.getJSONObject("matchInfo");

                            // Turns and their match lists are added in the order in which
                            // matchInfo's keys are iterated.
                            Iterator<String> keys = matchInfo.keys();
                            while (keys.hasNext()) {
                                List<SingleMatch> ms = new ArrayList<>();

                                String turnName = keys.next();

                                GameTurnModel gameTurnModel = new GameTurnModel(turnName);
                                gameTurnModels.add(gameTurnModel);

                                // The turn is recorded before its value is checked, so a key whose
                                // value is not an array adds a turn but no match list. The two
                                // lists line up by index only while every value is an array.
                                JSONArray ma = matchInfo.optJSONArray(turnName);
                                if (ma != null) {
                                    int length1 = ma.length();

                                    for (int i = 0; i < length1; i++) {
                                        // getJSONObject is used here rather than optJSONObject, so
                                        // a non-object entry throws and the whole result ends in
                                        // onErr.
                                        JSONObject jsonObject = ma.getJSONObject(i);

                                        SingleMatch matche = new SingleMatch();
                                        matche.parseStandardJson(jsonObject);

                                        ms.add(matche);
                                    }

                                    matches.add(ms);
                                }
                            }

                            mflcl.onSuccess(gameTurnModels, matches);

                        } catch (Exception e) {
                            mflcl.onErr(printlnErr(e));
                        }
                    }
                }
        );
    }

    public interface OnLoadAllGamesWithoutDateListener {
        void onSuccess(List<GameTurnModel> turns, List<List<SingleMatch>> matches);
        void onErr(String err);
    }

    /**
     * Uses the same turn-grouping parse as loadMatchesFilterByCourt, but sends only the game id
     * under a different method name. The same rules therefore apply for a missing matchInfo,
     * non-array values and non-object entries.
     */
    public static void loadAllGamesWithoutDate(Context context, String gameId, final OnLoadAllGamesWithoutDateListener localwdl) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", PreferenceUtils.getUid());
        params.put("method", "association_game_getAssociationGameNoTimeMatch");
        params.put("gameId", gameId);

        doHttpPostRequestJson(context,
                "common/baseApiEntry.php",
                params,
                new OnHttpResultListener() {
                    @Override
                    public void onResult(String err, JSONObject json) {
                        if (localwdl == null) {
                            return;
                        }

                        if (err != null) {
                            localwdl.onErr(err);
                            return;
                        }

                        try {
                            JSONObject returndata = json.optJSONObject("returndata");

                            List<GameTurnModel> gameTurnModels = new ArrayList<>();
                            List<List<SingleMatch>> matches = new ArrayList<>();

                            JSONObject matchInfo = returndata.getJSONObject("matchInfo");

                            Iterator<String> keys = matchInfo.keys();
                            while (keys.hasNext()) {
                                List<SingleMatch> ms = new ArrayList<>();

                                String turnName = keys.next();

                                GameTurnModel gameTurnModel = new GameTurnModel(turnName);
                                gameTurnModels.add(gameTurnModel);

                                JSONArray ma = matchInfo.optJSONArray(turnName);
                                if (ma != null) {
                                    int length1 = ma.length();

                                    for (int i = 0; i < length1; i++) {
                                        JSONObject jsonObject = ma.getJSONObject(i);

                                        SingleMatch matche = new SingleMatch();
                                        matche.parseStandardJson(jsonObject);

                                        ms.add(matche);
                                    }

                                    matches.add(ms);
                                }
                            }

                            localwdl.onSuccess(gameTurnModels, matches);

                        } catch (Exception e) {
                            localwdl.onErr(printlnErr(e));
                        }
                    }
                }
        );
    }
}
