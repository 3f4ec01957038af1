/*
 * Part of the backend stand-in server (BackendServer), which stands in for the app's PHP backend
 * under HTTP_BASE. Match lives (the common_live_* methods): a live is created with a push URL on
 * this machine, edited (title, status), given scores and splendid points (goals/highlights, edited
 * and listed), and finished.
 */
package cn.velrivik.zuqiuke.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

final class LiveApi {

    private static final String[] LIVE_FIELDS = {"liveTitle", "liveCover", "status"};

    private LiveApi() {
    }

    static void register(BackendServer.Routes routes) {
        routes.method("common_live_createAliyunLive", false, LiveApi::create);
        routes.method("common_live_editMatchLiveInfo", false, LiveApi::edit);
        routes.method("common_live_recordScore", false, LiveApi::recordScore);
        routes.method("common_live_recordFinish", false, LiveApi::finish);
        routes.method("common_live_addLiveSplendid", false, LiveApi::addSplendid);
        routes.method("common_live_liveSplendidList", false, LiveApi::splendidList);
        routes.method("common_live_editLiveSplendid", false, LiveApi::editSplendid);
        routes.method("common_live_getUserMatchLiveInfo", false, LiveApi::userMatchLiveInfo);
    }

    private static JsonObject byItemId(Req r, String key) {
        JsonObject live = r.store.find("lives", "live_id", r.need(key));
        if (live == null) {
            throw BackendServer.fail("直播不存在");
        }
        return live;
    }

    private static JsonObject byLiveId(Req r) {
        JsonObject live = r.store.find("lives", "liveId", r.need("liveId"));
        if (live == null) {
            throw BackendServer.fail("直播不存在");
        }
        return live;
    }

    private static JsonObject create(Req r) {
        String targetId = r.need("targetId");
        String targetType = r.need("targetType");
        String liveType = r.s("liveType");
        String relid = r.s("relid");
        if ("1".equals(liveType) && r.store.match(relid) == null) {
            throw BackendServer.fail("比赛不存在");
        }
        String itemId = r.store.nextId("lives", "live_id");
        String liveId = Long.toString(1000 + Long.parseLong(itemId));
        String pushUrl = "rtmp://127.0.0.1/live/" + liveId;
        r.store.list("lives").add(Json.obj("live_id", itemId, "liveId", liveId, "uid", Json.s(r.me(), "uid"),
                "targetId", targetId, "targetType", targetType, "liveCover", r.s("liveCover"), "liveTitle", r.s("liveTitle"),
                "liveType", liveType, "relid", relid, "activityType", r.s("activityType"), "pushUrl", pushUrl,
                "status", "0", "createTime", Json.now(), "startTime", "", "endTime", "", "browseNumber", 0,
                "scoreA", "", "scoreB", "", "scores", new JsonArray()));
        return BackendServer.ok(Json.obj("liveId", liveId, "live_id", itemId, "pushUrl", pushUrl));
    }

    private static JsonObject edit(Req r) {
        JsonObject live = byItemId(r, "id");
        JsonObject fields = r.obj("fieldArray");
        if (fields == null || fields.size() == 0) {
            throw BackendServer.fail("缺少参数：fieldArray");
        }
        for (Map.Entry<String, JsonElement> f : fields.entrySet()) {
            boolean allowed = false;
            for (String name : LIVE_FIELDS) {
                allowed |= name.equals(f.getKey());
            }
            if (!allowed) {
                throw BackendServer.fail("不支持修改该字段：" + f.getKey());
            }
        }
        for (Map.Entry<String, JsonElement> f : fields.entrySet()) {
            String value = Json.s(fields, f.getKey());
            live.addProperty(f.getKey(), value);
            if ("status".equals(f.getKey()) && "1".equals(value) && Json.s(live, "startTime").isEmpty()) {
                live.addProperty("startTime", Json.now());
            }
        }
        return BackendServer.ok(Json.obj("id", Json.s(live, "live_id")));
    }

    private static JsonObject recordScore(Req r) {
        JsonObject live = byLiveId(r);
        String a = r.s("scoreA");
        String b = r.s("scoreB");
        if (!Json.isInt(a) || !Json.isInt(b)) {
            throw BackendServer.fail("比分格式错误");
        }
        JsonArray scores = Json.a(live, "scores");
        scores.add(Json.obj("nodeTime", Json.fullTime(r.s("nodeTime")), "scoreA", a, "scoreB", b, "time", r.s("time")));
        live.add("scores", scores);
        live.addProperty("scoreA", a);
        live.addProperty("scoreB", b);
        return BackendServer.ok(Json.obj("liveId", Json.s(live, "liveId"), "scoreA", a, "scoreB", b));
    }

    private static JsonObject finish(Req r) {
        JsonObject live = byLiveId(r);
        if ("2".equals(Json.s(live, "status"))) {
            throw BackendServer.fail("直播已结束");
        }
        if (!r.s("startTime").isEmpty() && !"null".equals(r.s("startTime"))) {
            live.addProperty("startTime", Json.fullTime(r.s("startTime")));
        }
        live.addProperty("endTime", Json.fullTime(r.s("nodeTime")));
        live.addProperty("status", "2");
        return BackendServer.ok(Json.obj("liveId", Json.s(live, "liveId"), "endTime", Json.s(live, "endTime")));
    }

    /** Time since the live started (or was created), "mm:ss". */
    private static String interval(JsonObject live) {
        String start = Json.s(live, "startTime").isEmpty() ? Json.s(live, "createTime") : Json.s(live, "startTime");
        long seconds = 0;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            seconds = Math.max(0, (f.parse(Json.now()).getTime() - f.parse(start).getTime()) / 1000);
        } catch (ParseException e) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private static JsonObject addSplendid(Req r) {
        JsonObject live = byItemId(r, "live_id");
        String type = r.need("type_id");
        if (!"1".equals(type) && !"2".equals(type)) {
            throw BackendServer.fail("类型错误");
        }
        String teamId = r.need("team_id");
        JsonObject match = r.store.match(Json.s(live, "relid"));
        if (match != null ? !teamId.equals(Json.s(match, "teamIdA")) && !teamId.equals(Json.s(match, "teamIdB"))
                : r.store.team(teamId) == null) {
            throw BackendServer.fail("球队不在该比赛中");
        }
        String id = r.store.nextId("splendids", "splendid");
        String interval = interval(live);
        r.store.list("splendids").add(Json.obj("splendid", id, "live_id", Json.s(live, "live_id"), "team_id", teamId,
                "type_id", type, "interval_time", interval, "addTime", Json.now()));
        return BackendServer.ok(Json.obj("id", id, "interval_time", interval));
    }

    private static JsonObject splendidList(Req r) {
        JsonObject live = byItemId(r, "live_id");
        JsonArray data = new JsonArray();
        JsonArray all = r.store.list("splendids");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject s = all.get(i).getAsJsonObject();
            if (Json.s(s, "live_id").equals(Json.s(live, "live_id"))) {
                data.add(Json.obj("splendid", Json.s(s, "splendid"), "team_id", Json.s(s, "team_id"),
                        "portrait", Json.s(r.store.team(Json.s(s, "team_id")), "portrait"), "type_id", Json.s(s, "type_id"),
                        "interval_time", Json.s(s, "interval_time")));
            }
        }
        return BackendServer.ok(Json.obj("data", data));
    }

    private static JsonObject editSplendid(Req r) {
        JsonObject s = r.store.find("splendids", "splendid", r.need("splendid"));
        if (s == null) {
            throw BackendServer.fail("精彩时刻不存在");
        }
        String handle = r.need("handle");
        switch (handle) {
            case "team": {
                JsonObject live = r.store.find("lives", "live_id", Json.s(s, "live_id"));
                JsonObject match = r.store.match(Json.s(live, "relid"));
                if (match == null) {
                    throw BackendServer.fail("该直播未关联比赛");
                }
                boolean isA = Json.s(s, "team_id").equals(Json.s(match, "teamIdA"));
                s.addProperty("team_id", Json.s(match, isA ? "teamIdB" : "teamIdA"));
                break;
            }
            case "type":
                s.addProperty("type_id", "1".equals(Json.s(s, "type_id")) ? "2" : "1");
                break;
            case "delete":
                r.store.list("splendids").remove(s);
                break;
            default:
                throw BackendServer.fail("操作类型错误：" + handle);
        }
        return BackendServer.ok(Json.obj("splendid", Json.s(s, "splendid"), "team_id", Json.s(s, "team_id"),
                "type_id", Json.s(s, "type_id")));
    }

    private static JsonObject userMatchLiveInfo(Req r) {
        String targetId = r.need("targetId");
        int browse = 0;
        int count = 0;
        for (JsonElement e : r.store.list("lives")) {
            JsonObject live = e.getAsJsonObject();
            if (Json.s(live, "targetId").equals(targetId) && Json.s(live, "targetType").equals(r.s("targetType"))
                    && Json.s(live, "relid").equals(r.s("relid"))) {
                browse += (int) Json.d(live, "browseNumber");
                count++;
            }
        }
        return BackendServer.ok(Json.obj("browseNumber", browse, "liveCount", count));
    }
}
