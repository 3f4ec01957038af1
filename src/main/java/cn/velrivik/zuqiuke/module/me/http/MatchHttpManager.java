/*
 * Sends match, court and recorded-live requests to the backend and turns the replies into values
 * handed to per-request callback interfaces. Most methods build a parameter map holding the uid
 * and a "method" name, post it to common/baseApiEntry.php through the inherited
 * doHttpPostRequestJson, and read "returndata" in the result callback. Those callbacks return
 * early on a null listener, pass a non-null err straight to onErr, and parse inside a try so any
 * exception reaches onErr through printlnErr. modifyScore posts to its own script without a method
 * key. editGameInfoForId instead goes through HttpManager, with the map serialised into one body
 * field, and drives a progress bar. The class keeps no fields, so each request stands alone and
 * reads the uid from preferences at call time.
 */
package cn.velrivik.zuqiuke.module.me.http;

import android.app.Activity;
import android.content.Context;

import cn.velrivik.zuqiuke.base.BaseActivity;
import cn.velrivik.zuqiuke.base.BaseFragmentActivity;
import cn.velrivik.zuqiuke.base.HttpManager;
import cn.velrivik.zuqiuke.module.entities.LivePoint;
import cn.velrivik.zuqiuke.module.entities.MHAddressModel;
import cn.velrivik.zuqiuke.module.entities.MHSingleMatchInfoModel;
import cn.velrivik.zuqiuke.module.manager.MHBaseHttpManager;
import cn.velrivik.zuqiuke.module.web.UrlConstant;
import cn.velrivik.zuqiuke.utils.GsonUtils;
import cn.velrivik.zuqiuke.utils.LogUtils;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;

import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchHttpManager extends MHBaseHttpManager {

    /**
     * Callback for getSimpleMatchData; onErr receives either the request's error text or the
     * printlnErr text of a parsing exception.
     */
    public interface OnGetSimpleMatchDataListener {
        void onErr(String msg);

        void onSuccess(MHSingleMatchInfoModel model);
    }

    // 加载比赛
    public static void getSimpleMatchData(Context mContext,
                                          String matId, final OnGetSimpleMatchDataListener listener) {
        // The uid is read with getString("uid") here, while some other methods call getUid();
        // either way it is read per call, so a uid change applies to the next request.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", PreferenceUtils.getString("uid"));
        params.put("method", "match_match_getOneMatchInfoById");
        params.put("matchId", matId);
        doHttpPostRequestJson(mContext, "common/baseApiEntry.php", params,
                new OnHttpResultListener() {
                    @Override
                    public void onResult(String err, JSONObject dataJSON) {
                        // A null listener does not stop the request from being sent; the reply is
                        // simply dropped.
                        if (listener == null)
                            return;
                        if (err != null) {
                            listener.onErr(err);
                        } else {
                            try {
                                // getJSONObject throws when returndata is absent or not an object,
                                // so such a reply ends in onErr rather than in a success with an
                                // empty model.
                                JSONObject jsonObject = dataJSON
                                        .getJSONObject("returndata");
                                MHSingleMatchInfoModel model = new MHSingleMatchInfoModel();
                                model.parseSimpleMatchData(jsonObject);
                                // onSuccess runs inside the try, so an exception thrown by the
                                // listener itself is also caught and reported through onErr after
                                // onSuccess has begun.
                                listener.onSuccess(model);

                            } catch (Exception e) {
                                listener.onErr(printlnErr(e));
                            }
                        }

                    }
                });
    }


    /**
     * Delivers two separate lists from one reply: the history courts and the general court list,
     * in server order.
     */
    public interface OnGetCourtInfoListListener {
        void onErr(String msg);

        void onSuccess(List<MHAddressModel> historyCourtInfo,
                       List<MHAddressModel> courtInfoList);
    }

    public static void getCourtInfoList(Context mContext, String latitude,
                                        String longitude, String teamId, String areaId, String keyWords,
                                        int page, int limit,
                                        final OnGetCourtInfoListListener listener) {
        // page and limit go in as Integer values while the other fields are Strings; the map is
        // passed to doHttpPostRequestJson as is.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", PreferenceUtils.getUid());
        params.put("method", "common_court_getCourtInfoList");
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("teamId", teamId);
        params.put("areaId", areaId);
        params.put("keyWords", keyWords);
        params.put("page", page);
        params.put("limit", limit);

        doHttpPostRequestJson(mContext, "common/baseApiEntry.php", params,
                new OnHttpResultListener() {
                    @Override
                    public void onResult(String err, JSONObject dataJSON) {
                        if (listener == null)
                            return;
                        if (err != null) {
                            listener.onErr(err);
                        } else {
                            try {
                                // optJSONObject yields null when returndata is missing, and the
                                // optJSONArray call on it then throws NullPointerException. A
                                // missing array likewise makes length() throw. Both cases are
                                // caught below and sent to onErr.
                                JSONObject returndata = dataJSON
                                        .optJSONObject("returndata");
                                JSONArray historyInfoArr = returndata
                                        .optJSONArray("historyCourtInfo");
                                List<MHAddressModel> historyModels = new ArrayList<>();
                                // Each element is parsed into a fresh MHAddressModel and appended,
                                // so list order matches the array; a non-object element reaches
                                // parseJson as null.
                                for (int i = 0; i < historyInfoArr.length(); i++) {
                                    JSONObject jsonObject = historyInfoArr
                                            .optJSONObject(i);
                                    MHAddressModel model = new MHAddressModel();
                                    model.parseJson(jsonObject);
                                    historyModels.add(model);
                                }

                                JSONArray courtInfoArr = returndata
                                        .optJSONArray("courtInfoList");
                                List<MHAddressModel> courtModels = new ArrayList<>();
                                for (int i = 0; i < courtInfoArr.length(); i++) {
                                    JSONObject jsonObject = courtInfoArr
                                            .optJSONObject(i);
                                    MHAddressModel model = new MHAddressModel();
                                    model.parseJson(jsonObject);
                                    courtModels.add(model);
                                }

                                // Both lists arrive in one call. For example, returndata
                                // {"historyCourtInfo":[a],"courtInfoList":[b,c]} gives one history
                                // model and two court models.
                                listener.onSuccess(historyModels, courtModels);

                            } catch (Exception e) {
                                listener.onErr(printlnErr(e));
                            }
                        }

                    }
                });
    }


    /**
     * 编辑场地、比赛
     *
     * @param mContext
     * @param gameId
     * @param fieldName
     * @param fieldValue
     * @param resultListener
     */
    public static void editGameInfoForId(final Activity mContext, String gameId, String fieldName, String fieldValue, final OnActionListener resultListener) {
        // The progress bar is shown before the request and is dismissed only in onFull below, so
        // it stays up until HttpManager calls that method.
        CommonManager.showProgressBar(mContext);

        // Declared Map<String, String> because makeMapToParams serialises it into a single json
        // body field instead of sending it through doHttpPostRequestJson.
        Map<String, String> params = new HashMap<>();
        params.put("uid", PreferenceUtils.getUid());
        params.put("gameId", gameId);
        params.put("fieldName", fieldName);
        params.put("fieldValue", fieldValue);

        // Logs the same JSON text that makeMapToParams puts into the request body.
        LogUtils.i("json", GsonUtils.getInstance().toJson(params));

        HttpManager.getInstance(mContext).post(UrlConstant.editGameInfoForId, makeMapToParams(params),
                new HttpManager.HttpManagerListener() {
                    @Override
                    public void onSuccess(String json, HttpManager.HttpManagerListener listener) {
                        // The reply string is not read, so any onSuccess from HttpManager counts
                        // as a successful edit.
                        resultListener.onSuccess();
                    }

                    @Override
                    public void onFull() {
                        // Runs before super.onFull so the bar goes away whatever the parent
                        // implementation then does.
                        dissmissProgressBarVisible(mContext);
                        super.onFull();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        // Reports the fixed text "err"; no detail from HttpManager reaches the
                        // caller.
                        resultListener.onErr("err");
                    }
                });
    }

    /**
     * Dismisses the bar only for BaseActivity or BaseFragmentActivity; any other Activity is left
     * unchanged.
     */
    public static void dissmissProgressBarVisible(Activity activity) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissProgressBar();
        } else if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).dismissProgressBar();
        }
    }

    /**
     * id is sent under the key "splendid" and nodeTime under "handle". The reply body is never
     * parsed, so success means only that err was null.
     */
    public static void editPoint(Context mContext, String id, String nodeTime,
                                 final OnEditPointListener listener) {

        Map<String, Object> params = new HashMap<>();
        params.put("uid", PreferenceUtils.getUid());
        params.put("method", "common_live_editLiveSplendid");
        params.put("splendid", id);
        params.put("handle", nodeTime);

        doHttpPostRequestJson(mContext, "common/baseApiEntry.php", params,
                new OnHttpResultListener() {
                    @Override
                    public void onResult(String err, JSONObject dataJSON) {
                        if (listener == null)
                            return;
                        if (err != null) {
                            listener.onErr(err);
                        } else {
                            try {
                                listener.onSuccess();
                            } catch (Exception e) {
                                listener.onErr(printlnErr(e));
                            }
                        }
                    }
                });
    }

    /**
     * onSuccess carries no data because editPoint reads nothing from the reply.
     */
    public interface OnEditPointListener {
        void onErr(String msg);

        void onSuccess( );
    }

    /**
     * 获取直播精彩瞬间数据<br/>
     * Example:<br/>
     * {<br/>
     * "id":"livesplendid788",<br/>
     * "live_id":"55940",<br/>
     * "type_id":"4",<br/>
     * "team_id":"teamB",<br/>
     * "node_time":"74.32",<br/>
     * "create_time":"1512557757"<br/>
     * } <br/>
     */
    public static void loadLivePoints(Context mContext, String liveId,
                                      final OnLoadLivePointsListener listener) {

        // Only the uid, method and live_id are sent; the server picks which points to return.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", PreferenceUtils.getUid());
        params.put("method", "common_live_liveSplendidList");
        params.put("live_id", liveId);
        doHttpPostRequestJson(mContext, "common/baseApiEntry.php", params,
                new OnHttpResultListener() {
                    @Override
                    public void onResult(String err, JSONObject dataJSON) {
                        if (listener == null)
                            return;
                        if (err != null) {
                            listener.onErr(err);
                        } else {
                            try {
                                // getJSONObject and getJSONArray both throw when their key is
                                // missing, so a reply without returndata.data ends in onErr, while
                                // an empty data array yields an empty list.
                                JSONObject returndata = dataJSON
                                        .getJSONObject("returndata");
                                JSONArray jsonArray = returndata
                                        .getJSONArray("data");
                                List<LivePoint> models = new ArrayList<>();
                                if (returndata != null) {
                                    int size = jsonArray.length();
                                    LivePoint model;
                                    for (int i = 0; i < size; i++) {
                                        model = new LivePoint();
                                        // getJSONObject(i) throws on a non-object element, which
                                        // abandons the whole list and reports onErr instead of a
                                        // partial result.
                                        model.parseJson(jsonArray
                                                .getJSONObject(i));
                                        models.add(model);
                                    }
                                }
                                listener.onSuccess(models);
                            } catch (Exception e) {
                                listener.onErr(printlnErr(e));
                            }
                        }
                    }
                });
    }

    public interface OnLoadLivePointsListener {
        void onErr(String msg);

        void onSuccess(List<LivePoint> points);
    }

    /**
     * 提交直播精彩瞬间<br/>
     * Example:<br/>
     * {"id":"livesplendid756","interval_time":"0"}
     */
    public static void addLivePoint(Context mContext, String liveId,
                                    String typeId, String teamId, final OnAddLivePointListener listener) {

        // team_id is passed through as given; the example in the javadoc above shows values such
        // as "teamB".
        Map<String, Object> params = new HashMap<>();
        params.put("uid", PreferenceUtils.getUid());
        params.put("method", "common_live_addLiveSplendid");
        params.put("live_id", liveId);
        params.put("type_id", typeId);
        params.put("team_id", teamId);

        doHttpPostRequestJson(mContext, "common/baseApiEntry.php", params,
                new OnHttpResultListener() {
                    @Override
                    public void onResult(String err, JSONObject dataJSON) {
                        if (listener == null)
                            return;
                        if (err != null) {
                            listener.onErr(err);
                        } else {
                            try {
                                // optString returns "" for a missing key, so returndata {"id":"x"}
                                // gives intervalTime "". A missing returndata makes optString
                                // throw on null, and onErr receives that instead.
                                JSONObject returndata = dataJSON
                                        .optJSONObject("returndata");
                                String id = returndata.optString("id");
                                String intervalTime = returndata
                                        .optString("interval_time");
                                listener.onSuccess(id, intervalTime);
                            } catch (Exception e) {
                                listener.onErr(printlnErr(e));
                            }
                        }
                    }
                });
    }

    public interface OnAddLivePointListener {
        void onErr(String msg);

        void onSuccess(String id, String intervalTime);
    }

    /**
     * 修改直播相关数据
     */
    public static void modifyLiveInfo(Context mContext, String liveId,
                                      Map<String, Object> fieldArray,
                                      final OnModifyLiveDataListener listener) {

        // The live is identified by the key "id" here, while other live methods use "liveId" or
        // "live_id".
        Map<String, Object> params = new HashMap<>();
        params.put("uid", PreferenceUtils.getString("uid"));
        params.put("method", "common_live_editMatchLiveInfo");
        params.put("id", liveId);
        // The caller's map is copied into a nested JSONObject sent under "fieldArray". For
        // example, {"title":"A","status":1} becomes "fieldArray":{"title":"A","status":1}. A null
        // map leaves the key out entirely.
        if (fieldArray != null) {
            JSONObject field = new JSONObject();
            for (Map.Entry<String, Object> entry : fieldArray.entrySet()) {
                try {
                    // An entry that JSONObject.put rejects is logged and skipped, and the
                    // remaining entries are still sent.
                    field.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            params.put("fieldArray", field);
        }
        doHttpPostRequestJson(mContext, "common/baseApiEntry.php", params,
                new OnHttpResultListener() {
                    @Override
                    public void onResult(String err, JSONObject dataJSON) {
                        if (listener == null)
                            return;
                        if (err != null) {
                            listener.onErr(err);
                        } else {
                            try {
                                // Nothing in the reply is read; success only means
                                // doHttpPostRequestJson gave no error.
                                listener.onSuccess();
                            } catch (Exception e) {
                                listener.onErr(printlnErr(e));
                            }
                        }
                    }
                });
    }

    public interface OnModifyLiveDataListener {
        void onErr(String msg);

        void onSuccess();
    }

    /**
     * 录像比分
     *
     */
    public static void recordScore(Context mContext, String liveId,
                                   String nodeTime, String scoreA, String scoreB, String time,
                                   final OnRecordScoreListener listener) {

        // Scores and times are sent as the strings given, so the caller formats them.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", PreferenceUtils.getString("uid"));
        params.put("method", "common_live_recordScore");
        params.put("liveId", liveId);
        params.put("nodeTime", nodeTime);
        params.put("scoreA", scoreA);
        params.put("scoreB", scoreB);
        params.put("time", time);

        // As with endLive, success carries no server data.
        doHttpPostRequestJson(mContext, "common/baseApiEntry.php", params,
                new OnHttpResultListener() {
                    @Override
                    public void onResult(String err, JSONObject dataJSON) {
                        if (listener == null)
                            return;
                        if (err != null) {
                            listener.onErr(err);
                        } else {
                            try {
                                listener.onSuccess();
                            } catch (Exception e) {
                                listener.onErr(printlnErr(e));
                            }
                        }
                    }
                });
    }

    public interface OnRecordScoreListener {
        void onErr(String msg);

        void onSuccess();
    }

    /**
     * 结束录像直播
     *
     */
    public static void endLive(Context mContext, String liveId,
                               String startTime, String nodeTime,
                               final OnEndLiveListener listener) {

        // startTime and nodeTime are forwarded unchanged alongside liveId under camel-case keys.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", PreferenceUtils.getString("uid"));
        params.put("method", "common_live_recordFinish");
        params.put("liveId", liveId);
        params.put("startTime", startTime);
        params.put("nodeTime", nodeTime);
        doHttpPostRequestJson(mContext, "common/baseApiEntry.php", params,
                new OnHttpResultListener() {
                    @Override
                    public void onResult(String err, JSONObject dataJSON) {
                        if (listener == null)
                            return;
                        if (err != null) {
                            listener.onErr(err);
                        } else {
                            try {
                                // The reply is not parsed, so onSuccess fires once err is null,
                                // whatever returndata holds.
                                listener.onSuccess();
                            } catch (Exception e) {
                                listener.onErr(printlnErr(e));
                            }
                        }
                    }
                });
    }

    public interface OnEndLiveListener {
        void onErr(String msg);

        void onSuccess();
    }

    /**
     * 创建录像直播
     *
     * @param mContext
     * @param targetId
     * @param targetType
     * @param liveCover
     * @param liveTitle
     * @param liveType
     * @param relid
     * @param activityType
     * @param listener
     */
    public static void createLive(Context mContext, String targetId,
                                  String targetType, String liveCover, String liveTitle,
                                  String liveType, String relid, String activityType,
                                  final OnCreateLiveListener listener) {

        // The same targetId, targetType, liveType, relid and activityType keys are sent by
        // loadUserMatchLiveInfo, so callers can pass one set of values to both.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", PreferenceUtils.getString("uid"));
        params.put("method", "common_live_createAliyunLive");
        params.put("targetId", targetId);
        params.put("targetType", targetType);
        params.put("liveCover", liveCover);
        params.put("liveTitle", liveTitle);
        params.put("liveType", liveType);
        params.put("relid", relid);
        params.put("activityType", activityType);

        doHttpPostRequestJson(mContext, "common/baseApiEntry.php", params,
                new OnHttpResultListener() {
                    @Override
                    public void onResult(String err, JSONObject dataJSON) {
                        if (listener == null)
                            return;
                        if (err != null) {
                            listener.onErr(err);
                        } else {
                            try {
                                // getJSONObject throws when returndata is missing, which routes to
                                // onErr, while the three optString reads below give "" for missing
                                // keys.
                                JSONObject returndata = dataJSON
                                        .getJSONObject("returndata");
                                // Two identifiers are read, "live_id" and "liveId". onSuccess
                                // receives liveId first and live_id second, so swapping the
                                // arguments would silently mix them up.
                                String live_id = returndata
                                        .optString("live_id");
                                String liveId = returndata.optString("liveId");
                                String pushUrl = returndata.optString("pushUrl");
                                listener.onSuccess(liveId, live_id, pushUrl);
                            } catch (Exception e) {
                                listener.onErr(printlnErr(e));
                            }
                        }
                    }
                });
    }

    public interface OnCreateLiveListener {
        void onErr(String msg);

        void onSuccess(String liveId, String live_id, String pushUrl);
    }

    /** 修改比分 */
    public static void modifyScore(Context mContext, String matchId,
                                   String suggestTeamId, String targetId, String targetType,
                                   String scoreA, String scoreB, String penaltyScoreA,
                                   String penaltyScoreB, final OnModifyScoreListener listener) {
        // Unlike the other requests, this one goes to match/modifyScore.php with no method key and
        // takes its uid from getUserName(mContext).
        Map<String, Object> params = new HashMap<>();
        params.put("uid", getUserName(mContext));
        params.put("matchId", matchId);
        params.put("targetId", targetId);
        params.put("targetType", targetType);
        params.put("suggestTeamId", suggestTeamId);
        params.put("scoreA", scoreA);
        params.put("scoreB", scoreB);
        params.put("penaltyScoreA", penaltyScoreA);
        params.put("penaltyScoreB", penaltyScoreB);
        doHttpPostRequestJson(mContext, "match/modifyScore.php", params,
                new OnHttpResultListener() {
                    @Override
                    public void onResult(String err, JSONObject dataJSON) {
                        if (listener == null)
                            return;
                        if (err != null) {
                            listener.onErr(err);
                        } else {
                            try {
                                listener.onSuccess();
                            } catch (Exception e) {
                                listener.onErr(printlnErr(e));
                            }
                        }
                    }
                });
    }

    public interface OnModifyScoreListener {
        void onErr(String msg);

        void onSuccess();
    }

    /** 加载录像直播浏览数 */
    public interface OnLoadUserMatchLiveInfoListener {
        void onErr(String msg);

        void onSuccess(int browseNumber);
    }

    public static void loadUserMatchLiveInfo(Context mContext,
                                             String targetId, String targetType, String liveType,
                                             String relid, String activityType,
                                             final OnLoadUserMatchLiveInfoListener listener) {

        // The request keys match createLive's except that cover and title are left out.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", PreferenceUtils.getString("uid"));
        params.put("method", "common_live_getUserMatchLiveInfo");
        params.put("targetId", targetId);
        params.put("targetType", targetType);
        params.put("liveType", liveType);
        params.put("relid", relid);
        params.put("activityType", activityType);

        doHttpPostRequestJson(mContext, "common/baseApiEntry.php", params,
                new OnHttpResultListener() {
                    @Override
                    public void onResult(String err, JSONObject dataJSON) {
                        if (listener == null)
                            return;
                        if (err != null) {
                            listener.onErr(err);
                        } else {
                            try {
                                JSONObject returndata = dataJSON
                                        .optJSONObject("returndata");
                                // browseNumber falls back to 0 when returndata is absent or lacks
                                // the key, and optInt also converts numeric strings. For example,
                                // {"returndata":{"browseNumber":"12"}} gives 12.
                                int browseNumber = returndata != null ? dataJSON
                                        .optJSONObject("returndata").optInt(
                                                "browseNumber", 0) : 0;
                                listener.onSuccess(browseNumber);
                            } catch (Exception e) {
                                listener.onErr(printlnErr(e));
                            }
                        }

                    }
                });
    }

    /**
     * Serialises the whole map to one JSON string and sends it as the single body parameter
     * "json". For example, {"uid":"5"} is posted as json={"uid":"5"}.
     */
    private static <T> RequestParams makeMapToParams(Map<String, T> params) {
        RequestParams requestParams = new RequestParams();

        requestParams.addBodyParameter("json",GsonUtils.getInstance().toJson(params));

        return requestParams;
    }

}
