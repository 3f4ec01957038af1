/*
 * Part of the backend stand-in server (BackendServer), which stands in for the app's PHP backend
 * under HTTP_BASE. The server's data: loaded from the seed file seed.json and changed by requests,
 * plus the stored files (uploads and the pictures/package the seed lists) and the DES field codec.
 */
package cn.velrivik.zuqiuke.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.imageio.ImageIO;

final class Store {

    /** The app's own DES key and IV (utils.DESUtil): DES/CBC/PKCS5Padding, Base64. */
    private static final String DES_KEY = "DES_KEY_PLACEHOLDER";
    private static final byte[] DES_IV = {
            (byte) 0x12, (byte) 0x34, (byte) 0x56, (byte) 0x78, (byte) 0x90, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF};

    private static final SecureRandom RANDOM = new SecureRandom();

    final String host;
    final JsonObject root;
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();

    Store(String host) {
        this.host = host;
        String text;
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            if (in == null) {
                throw new IllegalStateException("seed.json is not on the class path");
            }
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
        root = JsonParser.parseString(text.replace("{host}", host)).getAsJsonObject();
        JsonObject sessions = new JsonObject();
        for (JsonElement e : list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (!Json.s(u, "token").isEmpty()) {
                sessions.add(Json.s(u, "token"), Json.obj("uid", Json.s(u, "uid"), "expires", expiry()));
            }
        }
        root.add("sessions", sessions);
        JsonObject seedFiles = Json.o(root, "files");
        if (seedFiles != null) {
            for (Map.Entry<String, JsonElement> f : seedFiles.entrySet()) {
                JsonObject spec = f.getValue().getAsJsonObject();
                if (spec.has("package")) {
                    // The package is only a ZIP with one release.txt text entry, served under the
                    // Android package MIME type. Android's package installer needs an
                    // AndroidManifest.xml in an APK, and this archive has none, so it can be
                    // downloaded but not installed.
                    putFile(f.getKey(), zip("release.txt", Json.s(spec, "package")), "application/vnd.android.package-archive");
                } else {
                    putFile(f.getKey(), picture(Json.s(spec, "color"), (int) Json.d(spec, "width"), (int) Json.d(spec, "height")), "image/png");
                }
            }
        }
    }

    // ---- lists and lookups ----

    JsonArray list(String name) {
        JsonElement e = root.get(name);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            root.add(name, e);
        }
        return e.getAsJsonArray();
    }

    JsonObject find(String list, String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonElement e : list(list)) {
            if (value.equals(Json.s(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Next free numeric id of a list (max + 1). */
    String nextId(String list, String key) {
        long max = 0;
        for (JsonElement e : list(list)) {
            String id = Json.s(e.getAsJsonObject(), key);
            if (Json.isInt(id)) {
                max = Math.max(max, Long.parseLong(id));
            }
        }
        return Long.toString(max + 1);
    }

    JsonObject user(String uid) {
        return find("users", "uid", uid);
    }

    JsonObject team(String id) {
        return find("teams", "id", id);
    }

    JsonObject game(String id) {
        return find("games", "gameId", id);
    }

    JsonObject court(String id) {
        return find("courts", "courtId", id);
    }

    JsonObject match(String id) {
        return find("matches", "id", id);
    }

    JsonObject area(String id) {
        return find("areas", "areaId", id);
    }

    JsonObject association(String id) {
        return find("associations", "associationId", id);
    }

    /** The court holding a court number. */
    JsonObject courtOfNumber(String courtNumberId) {
        for (JsonElement e : list("courts")) {
            for (JsonElement n : Json.a(e.getAsJsonObject(), "numbers")) {
                if (Json.s(n.getAsJsonObject(), "courtNumberId").equals(courtNumberId)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    JsonObject courtNumber(String courtNumberId) {
        JsonObject court = courtOfNumber(courtNumberId);
        for (JsonElement n : Json.a(court, "numbers")) {
            if (Json.s(n.getAsJsonObject(), "courtNumberId").equals(courtNumberId)) {
                return n.getAsJsonObject();
            }
        }
        return null;
    }

    /** A player entry of a team. */
    JsonObject player(JsonObject team, String playerId) {
        for (JsonElement e : Json.a(team, "players")) {
            if (Json.s(e.getAsJsonObject(), "playerId").equals(playerId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** "省 市 区" of an area. */
    String areaPath(String areaId) {
        StringBuilder sb = new StringBuilder();
        JsonObject a = area(areaId);
        int guard = 0;
        while (a != null && guard++ < 10) {
            sb.insert(0, sb.length() == 0 ? Json.s(a, "areaName") : Json.s(a, "areaName") + " ");
            a = area(Json.s(a, "parentId"));
        }
        return sb.toString();
    }

    /** Whether area areaId is ancestor (or the same) of area childId. */
    boolean areaWithin(String childId, String areaId) {
        JsonObject a = area(childId);
        int guard = 0;
        while (a != null && guard++ < 10) {
            if (Json.s(a, "areaId").equals(areaId)) {
                return true;
            }
            a = area(Json.s(a, "parentId"));
        }
        return false;
    }

    String fileUrl(String name) {
        return host + "api/files/" + name;
    }

    void putFile(String name, byte[] bytes, String type) {
        files.put(name, bytes);
        fileTypes.put(name, type);
    }

    // ---- sessions ----

    private long expiry() {
        return System.currentTimeMillis() + (long) (Json.d(Json.o(root, "rules"), "sessionDays") * 24L * 3600_000L);
    }

    /** Issues a new token for a user and records it as the user's current token. */
    String issueToken(JsonObject user) {
        String token = randomHex(16);
        root.getAsJsonObject("sessions").add(token, Json.obj("uid", Json.s(user, "uid"), "expires", expiry()));
        user.addProperty("token", token);
        return token;
    }

    /** The user of a known, unexpired token, or null. */
    JsonObject userOfToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        JsonObject session = Json.o(root.getAsJsonObject("sessions"), token);
        if (session == null || Json.d(session, "expires") < System.currentTimeMillis()) {
            return null;
        }
        return user(Json.s(session, "uid"));
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    // ---- DES fields (the app's protocol encoding) ----

    /** Decodes a DES field; null when it is not a valid encoding. */
    static String desDecode(String data) {
        if (data == null || data.trim().isEmpty()) {
            return null;
        }
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(data.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static String desEncode(String plain) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
        c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))),
                new IvParameterSpec(DES_IV));
        return c;
    }

    // ---- seed files ----

    private static byte[] picture(String color, int width, int height) {
        BufferedImage img = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(color.isEmpty() ? "#CCCCCC" : color).getRGB();
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static byte[] zip(String entry, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
