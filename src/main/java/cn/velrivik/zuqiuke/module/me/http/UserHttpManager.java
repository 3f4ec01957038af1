/*
 * Requests the child areas of a given area and parses each returndata entry into an Area for the
 * caller's listener. The callback follows the same pattern as the team requests: a null listener
 * is ignored, an error string is passed on, and parse failures are reported through onErr.
 */
package cn.velrivik.zuqiuke.module.me.http;

import android.content.Context;

import cn.velrivik.zuqiuke.module.entities.Area;
import cn.velrivik.zuqiuke.module.manager.MHBaseHttpManager;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserHttpManager extends MHBaseHttpManager {

    /**
     * 获取指定城市下得子地区列表
     *
     * @param context
     * @param areaId   当前地址id
     * @param areaName 当前地址名字
     * @param listener
     */
    public static void getSubAreaList(Context context, String areaId, String areaName, final OnGetSubAreaListListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", PreferenceUtils.getString("uid"));
        params.put("method", "common_common_getSubAreaList");
        params.put("areaId", areaId);
        // Both the id and the name of the current area are sent; the code does not choose between
        // them.
        params.put("areaName", areaName);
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
                    // A missing or non-array returndata gives an empty list, while an element that
                    // is not an object throws and the whole call ends in onErr.
                    JSONArray jsonArray = result.optJSONArray("returndata");
                    List<Area> list = new ArrayList<>();
                    if (jsonArray != null) {
                        int size = jsonArray.length();
                        for (int i = 0; i < size; i++) {
                            Area area = new Area();
                            area.parseJson(jsonArray.getJSONObject(i));
                            list.add(area);
                        }
                    }
                    listener.onSuccess(list);
                } catch (Exception e) {
                    listener.onErr(printlnErr(e));
                }
            }
        });
    }

    public interface OnGetSubAreaListListener {
        void onSuccess(List<Area> list);

        void onErr(String err);
    }
}
