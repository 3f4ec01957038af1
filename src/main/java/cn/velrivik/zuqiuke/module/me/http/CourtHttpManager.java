/*
 * Deletes a court ground by posting the user_court_deleteCourtGround method to the shared entry
 * endpoint, sending the courtId argument under the key courtNumberId. The callback never reads the
 * reply body. A null listener ignores the outcome, a transport error goes to onErr, and anything
 * else counts as success, with exceptions from onSuccess rerouted to onErr.
 */
package cn.velrivik.zuqiuke.module.me.http;

import android.content.Context;

import cn.velrivik.zuqiuke.module.manager.MHBaseHttpManager;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CourtHttpManager extends MHBaseHttpManager {


    public interface OnDeleteCourtGroundListener {
        void onSuccess();
        void onErr(String err);
    }

    public static void deleteCourtGround(Context context, String courtId, final OnDeleteCourtGroundListener ocll) {
        Map<String, Object> params = new HashMap<>();
        params.put("method", "user_court_deleteCourtGround");
        params.put("uid", PreferenceUtils.getString("uid"));
        params.put("courtNumberId", courtId);

        doHttpPostRequestJson(context, "common/baseApiEntry.php", params, new OnHttpResultListener() {
            @Override
            public void onResult(String err, JSONObject json) {
                if (ocll == null) {
                    return;
                }

                if (err != null) {
                    ocll.onErr(err);
                    return;
                }

                try {
                    ocll.onSuccess();
                } catch (Exception e) {
                    ocll.onErr(printlnErr(e));
                }
            }
        });
    }
}
