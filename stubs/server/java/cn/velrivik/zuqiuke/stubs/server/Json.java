/*
 * Part of the backend stand-in server (BackendServer), which stands in for the app's PHP backend
 * under HTTP_BASE. JSON helpers (Gson trees) shared by the server's handlers.
 */
package cn.velrivik.zuqiuke.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class Json {

    private Json() {
    }

    /** Builds an object from key/value pairs; values are String, Number, Boolean, JsonElement or null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], el(kv[i + 1]));
        }
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        return new JsonPrimitive(v.toString());
    }

    /** The value as a string: "" when missing or null, integral numbers without ".0". */
    static String s(JsonObject o, String key) {
        if (o == null) {
            return "";
        }
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isNumber()) {
                return num(p.getAsDouble());
            }
            return p.getAsString();
        }
        return e.toString();
    }

    /** The value as a number: 0 when missing, null or not numeric. */
    static double d(JsonObject o, String key) {
        String s = s(o, key).trim();
        if (s.isEmpty()) {
            return 0;
        }
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonArray a(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonObject o(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** Formats a number: integral values without a fraction, others with at most 2 decimals. */
    static String num(double v) {
        if (v == Math.rint(v) && Math.abs(v) < 1e15) {
            return Long.toString((long) v);
        }
        return new BigDecimal(Double.toString(v)).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    static String today() {
        return now().substring(0, 10);
    }

    /** "yyyy-MM-dd" of a "yyyy-MM-dd HH:mm:ss" time ("" when shorter). */
    static String day(String time) {
        return time != null && time.length() >= 10 ? time.substring(0, 10) : "";
    }

    /** Completes "yyyy-MM-dd" or "yyyy-MM-dd HH:mm" to "yyyy-MM-dd HH:mm:ss"; "" gives the current time. */
    static String fullTime(String time) {
        if (time == null || time.trim().isEmpty()) {
            return now();
        }
        String t = time.trim();
        if (t.length() == 10) {
            return t + " 00:00:00";
        } else if (t.length() == 16) {
            return t + ":00";
        }
        return t;
    }

    static boolean isInt(String s) {
        return s != null && s.matches("-?\\d+");
    }
}
