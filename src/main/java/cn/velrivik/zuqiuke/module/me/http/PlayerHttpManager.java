/*
 * Loads the titles of other finance items for a target and returns them as a list of strings.
 * loadOtherItem posts through the inherited doHttpPostRequestJson and pulls transTitle from each
 * returned element.
 */
package cn.velrivik.zuqiuke.module.me.http;

import android.content.Context;

import cn.velrivik.zuqiuke.module.manager.MHBaseHttpManager;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerHttpManager extends MHBaseHttpManager {

    public static void loadOtherItem(Context mContext, String targetId,int transType,
                                     final OnLoadOtherItemListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", PreferenceUtils.getString("uid"));
        params.put("method", "common_finance_loadHistoryOtherItems");
        // targetType is always sent as "1", so callers choose only targetId and transType.
        params.put("targetType", "1");
        params.put("targetId", targetId);

        params.put("transType", transType);
        doHttpPostRequestJson(mContext, "common/baseApiEntry.php", params,
                new OnHttpResultListener() {
                    @Override
                    public void onResult(String err, JSONObject dataJson) {
                        if (listener == null)
                            return;
                        if (err != null) {
                            listener.onErr(err);
                        } else {
                            try {
                                JSONArray returndata = dataJson
                                        .optJSONArray("returndata");
                                List<String> titles = new ArrayList<>();
                                // An absent or non-array returndata gives an empty list rather
                                // than an error.
                                if (returndata != null) {
                                    int length = returndata.length();
                                    for (int i = 0; i < length; i++) {
                                        // A non-object element makes optJSONObject return null, so
                                        // optString throws and onErr is called. A missing
                                        // transTitle adds "". For example, [{"transTitle":"A"},{}]
                                        // gives ["A",""].
                                        titles.add(returndata.optJSONObject(i)
                                                .optString("transTitle"));
                                    }
                                }
                                listener.onSuccess(titles);
                            } catch (Exception e) {
                                listener.onErr(printlnErr(e));
                            }
                        }
                    }
                });
    }


    public interface OnLoadOtherItemListener {
        void onErr(String msg);

        void onSuccess(List<String> otherItems);
    }
}
