/*
 * Part of the backend stand-in server (BackendServer), which stands in for the app's PHP backend
 * under HTTP_BASE. The common calls: splash image, current version, home nav tabs, guide pages,
 * areas (sub-area list and the provinces/popular cities list), colours, identity info of a team and
 * the share experience.
 */
package cn.velrivik.zuqiuke.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class CommonApi {

    private CommonApi() {
    }

    static void register(BackendServer.Routes routes) {
        routes.action("common/loadStartUpPageImage.php", true, r -> {
            JsonObject splash = Json.o(r.store.root, "splash");
            return BackendServer.ok(Json.obj("imgUrl", Json.s(splash, "imgUrl"), "jumpUrl", Json.s(splash, "jumpUrl"),
                    "versionNumber", Json.s(splash, "versionNumber")));
        });
        routes.action("common/getCurrentVersion.php", true, r -> {
            JsonObject v = Json.o(r.store.root, "version");
            return BackendServer.ok(Json.obj("version", Json.s(v, "version"), "build_version", (int) Json.d(v, "build_version"),
                    "android_url", Json.s(v, "android_url"), "android_content", Json.s(v, "android_content"),
                    "enforce_version", (int) Json.d(v, "enforce_version")));
        });
        routes.action("common/loadColorList.php", true, r -> BackendServer.ok(r.store.list("colors").deepCopy()));
        routes.action("common/loadAreaByAdministration.php", true, CommonApi::areasByAdministration);
        routes.method("common_common_getHomePageBottomBarList", true, CommonApi::navList);
        routes.method("common_common_getGuidePageList", true, r -> {
            JsonObject guide = Json.o(r.store.root, "guide");
            return BackendServer.ok(Json.obj("imageList", Json.a(guide, "imageList").deepCopy(),
                    "versionNumber", Json.s(guide, "versionNumber")));
        });
        routes.method("common_common_getSubAreaList", true, CommonApi::subAreas);
        routes.method("common_common_getIdentityInfoByType", false, CommonApi::identityInfo);
        routes.method("common_share_getShareExperience", false, CommonApi::shareExperience);
    }

    private static JsonObject navList(Req r) {
        JsonObject nav = Json.o(r.store.root, "nav");
        List<JsonObject> bars = new ArrayList<>();
        for (JsonElement e : Json.a(nav, "barList")) {
            bars.add(e.getAsJsonObject());
        }
        bars.sort((a, b) -> Double.compare(Json.d(a, "barOrder"), Json.d(b, "barOrder")));
        JsonArray barList = new JsonArray();
        for (JsonObject b : bars) {
            barList.add(b.deepCopy());
        }
        return BackendServer.ok(Json.obj("barList", barList, "showTopBar", Json.s(nav, "showTopBar")));
    }

    /** Children of an area ("" or "0": the provinces). */
    private static JsonObject subAreas(Req r) {
        String parentId = r.s("areaId");
        if (parentId.isEmpty()) {
            parentId = "0";
        } else if (!"0".equals(parentId) && r.store.area(parentId) == null) {
            throw BackendServer.fail("地区不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonObject a : children(r.store, parentId)) {
            String id = Json.s(a, "areaId");
            list.add(Json.obj("areaId", id, "areaName", Json.s(a, "areaName"),
                    "hasChildren", children(r.store, id).isEmpty() ? "0" : "1"));
        }
        return BackendServer.ok(list);
    }

    private static List<JsonObject> children(Store store, String parentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.list("areas")) {
            if (Json.s(e.getAsJsonObject(), "parentId").equals(parentId)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** AreaBean: the popular cities and every province with its cities. */
    private static JsonObject areasByAdministration(Req r) {
        JsonArray popular = new JsonArray();
        for (JsonElement e : r.store.list("popularCities")) {
            JsonObject a = r.store.area(e.getAsString());
            if (a != null) {
                popular.add(Json.obj("id", Json.s(a, "areaId"), "name", Json.s(a, "areaName")));
            }
        }
        JsonArray all = new JsonArray();
        for (JsonObject province : children(r.store, "0")) {
            JsonArray cities = new JsonArray();
            for (JsonObject city : children(r.store, Json.s(province, "areaId"))) {
                cities.add(Json.obj("id", Json.s(city, "areaId"), "name", Json.s(city, "areaName")));
            }
            all.add(Json.obj("id", Json.s(province, "areaId"), "name", Json.s(province, "areaName"), "city", cities));
        }
        return BackendServer.ok(Json.obj("popularCities", popular, "allCities", all));
    }

    private static JsonObject identityInfo(Req r) {
        String type = r.need("identityType");
        String id = r.need("identityId");
        if (!"2".equals(type)) {
            throw BackendServer.fail("不支持的身份类型：" + type);
        }
        JsonObject team = r.store.team(id);
        if (team == null) {
            throw BackendServer.fail("球队不存在");
        }
        return BackendServer.ok(Json.obj("targetName", Json.s(team, "name"), "targetPortrait", Json.s(team, "portrait")));
    }

    private static JsonObject shareExperience(Req r) {
        JsonObject me = r.me();
        int experience = (int) Json.d(Json.o(r.store.root, "rules"), "shareExperience");
        int credit = (int) Json.d(me, "activeCredit") + experience;
        me.addProperty("activeCredit", Integer.toString(credit));
        r.store.list("shares").add(Json.obj("uid", Json.s(me, "uid"), "time", Json.now(), "experience", experience));
        return BackendServer.ok(Json.obj("experience", experience, "activeCredit", Integer.toString(credit)));
    }
}
