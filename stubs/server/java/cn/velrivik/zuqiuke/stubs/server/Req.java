/*
 * Part of the backend stand-in server (BackendServer), which stands in for the app's PHP backend
 * under HTTP_BASE. One parsed request: the `json` form field (or plain form/query fields), the
 * uploaded file parts, the token (json field or `token` header) and the user that token belongs to.
 */
package cn.velrivik.zuqiuke.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

final class Req {

    /** An uploaded file part. */
    static final class Part {
        final String filename;
        final String contentType;
        final byte[] bytes;

        Part(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    final String action;
    final JsonObject params;
    final Map<String, Part> files = new HashMap<>();
    final String headerToken;
    final Store store;
    /** The user of the request's token, or null. */
    JsonObject user;

    Req(String action, JsonObject params, String headerToken, Store store) {
        this.action = action;
        this.params = params;
        this.headerToken = headerToken;
        this.store = store;
    }

    String token() {
        String t = s("token");
        return t.isEmpty() && headerToken != null ? headerToken : t;
    }

    String s(String key) {
        return Json.s(params, key).trim();
    }

    double d(String key) {
        return Json.d(params, key);
    }

    /** A required field. */
    String need(String key) {
        String v = s(key);
        if (v.isEmpty() || "null".equals(v)) {
            throw BackendServer.fail("缺少参数：" + key);
        }
        return v;
    }

    /** An array field, sent nested or as a JSON string; empty when absent. */
    JsonArray arr(String key) {
        JsonElement e = params.get(key);
        if (e != null && e.isJsonPrimitive()) {
            try {
                e = JsonParser.parseString(e.getAsString());
            } catch (RuntimeException ex) {
                throw BackendServer.fail("参数格式错误：" + key);
            }
        }
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** An object field, sent nested or as a JSON string; null when absent. */
    JsonObject obj(String key) {
        JsonElement e = params.get(key);
        if (e != null && e.isJsonPrimitive()) {
            try {
                e = JsonParser.parseString(e.getAsString());
            } catch (RuntimeException ex) {
                throw BackendServer.fail("参数格式错误：" + key);
            }
        }
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** The logged-in user (every route that is not open has one). */
    JsonObject me() {
        if (user == null) {
            throw BackendServer.fail("登录已失效，请重新登录");
        }
        return user;
    }

    JsonObject needTeam(String key) {
        return found(store.team(need(key)), "球队不存在");
    }

    JsonObject needGame(String key) {
        return found(store.game(need(key)), "赛事不存在");
    }

    JsonObject needMatch(String key) {
        return found(store.match(need(key)), "比赛不存在");
    }

    JsonObject needAssociation(String key) {
        return found(store.association(need(key)), "协会不存在");
    }

    /** The looked-up object, or the error reply that names what is missing. */
    private static JsonObject found(JsonObject object, String missing) {
        if (object == null) {
            throw BackendServer.fail(missing);
        }
        return object;
    }
}
