/*
 * Attaches a court to a game's dates by posting the court number id, the association id and the
 * user name, sent as uid, to addCourtAndTimeForGame.php. It reports plain success or error to an
 * OnActionListener.
 */
package cn.velrivik.zuqiuke.module.me.http;

import android.content.Context;

import cn.velrivik.zuqiuke.module.manager.MHBaseHttpManager;
import cn.velrivik.zuqiuke.utils.WTSTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DTHttpManager extends MHBaseHttpManager {

    /**
     * Each non-empty id is parsed as an int and added in order to the dates array, so ["3", "",
     * "7"] gives [3, 7]. If matchId is null or any id is not a number, the exception is only
     * printed and dates is left out, because it is put only after the loop finishes; the request
     * is still sent.
     */
    public static void doAddCourt(Context context, String associationId, String courtId, List<String> matchId,
                                  final OnActionListener onActionListener) {
        Map<String, Object> params = new HashMap<>();
        params.put("courtNumberId", courtId);
        params.put("associationId", associationId);
        params.put("uid", getUserName(context));

        try {
            JSONArray ja = new JSONArray();

            for (String id : matchId) {
                if (WTSTool.isEmptyString(id)) {
                    continue;
                }
                int mId = Integer.parseInt(id);
                ja.put(mId);
            }
            params.put("dates", ja);

        } catch (Exception e) {
            e.printStackTrace();
        }

        doHttpPostRequestJson(
                context,
                "service/ftbCourt/addCourtAndTimeForGame.php",
                params,
                new OnHttpResultListener() {
                    @Override
                    public void onResult(String err, JSONObject json) {
                        if (onActionListener == null) {
                            return;
                        }

                        // Success is judged only by err being null; the reply is not parsed.
                        if (err == null) {
                            onActionListener.onSuccess();
                        } else {
                            onActionListener.onErr(err);
                        }
                    }
                }
        );
    }
}
