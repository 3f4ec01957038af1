package cn.velrivik.zuqiuke.module.manager;

import android.content.Context;

import cn.velrivik.zuqiuke.AppTestBase;
import cn.velrivik.zuqiuke.module.entities.TeamFinance;
import cn.velrivik.zuqiuke.module.me.http.TeamHttpManager;
import cn.velrivik.zuqiuke.module.web.UrlConstant;
import cn.velrivik.zuqiuke.stubs.server.BackendServer;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The reply envelope: a status other than "success" reaches the caller as the server's errMsg. */
public class MHBaseHttpManagerTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void refusalsReachTheCallerAsErrMsg() {
        // the app's requests go to the stand-in named by the zuqiuke.host setting
        assertEquals(BackendServer.host() + "api", UrlConstant.HTTP_BASE);

        Map<String, Object> params = new HashMap<>();
        params.put("method", "common_no_such_method");
        AtomicReference<String> err = new AtomicReference<>();
        AtomicReference<JSONObject> reply = new AtomicReference<>();
        MHBaseHttpManager.doHttpPostRequestJson(context, "common/baseApiEntry.php", params, (errMsg, jsonObject) -> {
            err.set(errMsg);
            reply.set(jsonObject);
        });
        waitUntil("unknown method", () -> err.get() != null);
        assertTrue(err.get(), err.get().contains("common_no_such_method"));
        assertNotEquals("success", reply.get().optString("status"));

        // a missing field (no transId) as the app sends it
        PreferenceUtils.putString("token", "seedtoken10001");
        PreferenceUtils.setUid("10001");
        err.set(null);
        TeamHttpManager.loadFinanceDetail(context, "30001", null, new TeamHttpManager.OnLoadFinanceDetailListener() {
            @Override
            public void onSuccess(TeamFinance teamFinance) {
                err.set("success");
            }

            @Override
            public void onErr(String e) {
                err.set(e);
            }
        });
        waitUntil("missing field", () -> err.get() != null);
        assertTrue(err.get(), err.get().contains("transId"));
    }
}
