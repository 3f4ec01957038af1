/*
 * Part of the backend stand-in server (BackendServer), which stands in for the app's PHP backend
 * under HTTP_BASE. Accounts: login by phone/password, by third party and by token, account
 * bindings (player/*Binding*, *Identity*), the portrait upload, profile/team/game field edits,
 * picture praise and team member invitations.
 */
package cn.velrivik.zuqiuke.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AccountApi {

    /** The Account fields of "userinfo". */
    private static final String[] ACCOUNT_FIELDS = {"uid", "token", "telephone", "name", "nickname", "seriaID", "cardid",
            "gender", "signature", "portrait", "height", "weight", "introduction", "area_id", "area_name", "person_id",
            "addtime", "coverPic", "activeCredit"};
    /** Binding fields by thirdPartyType: 1 QZone, 2 Wechat, 3 SinaWeibo, 4 phone. */
    private static final String[] BINDING_FIELDS = {null, "QQUid", "WeChatUid", "MicroUid", "telephone"};
    private static final String[] PROFILE_FIELDS = {"name", "nickname", "gender", "signature", "portrait", "height",
            "weight", "introduction", "coverPic"};
    private static final String[] TEAM_FIELDS = {"name", "portrait"};
    private static final String[] GAME_FIELDS = {"gamename", "portrait", "gameTime", "cityPlace", "ruleName"};

    private AccountApi() {
    }

    static void register(BackendServer.Routes routes) {
        routes.action("login/userLogin.php", true, AccountApi::loginByPhone);
        routes.action("login/userLoginByThirdParty.php", true, AccountApi::loginByThirdParty);
        routes.action("login/loginWithToken.php", true, AccountApi::loginWithToken);
        routes.action("player/loadPlayerBindingInfo.php", false, AccountApi::bindingInfo);
        routes.action("player/unsetAdditionalIndentityForPlayer.php", false, AccountApi::unsetIdentity);
        routes.action("player/setAdditionalIdentityForPlayer.php", false, AccountApi::setIdentity);
        routes.action("common/uploadPortrait.php", false, AccountApi::uploadPortrait);
        routes.action("player/editSelfProfile.php", false, r -> {
            JsonObject me = r.me();
            editField(r, me, PROFILE_FIELDS);
            return BackendServer.ok(userinfo(me));
        });
        routes.action("team/editTeamInformation.php", false, r -> {
            JsonObject team = r.needTeam("teamId");
            editField(r, team, TEAM_FIELDS);
            return BackendServer.ok(Json.obj("teamId", Json.s(team, "id"), "area_id", Json.s(team, "area_id"),
                    "area_name", Json.s(team, "area_name")));
        });
        routes.action("game/editGameInfoForId.php", false, r -> {
            JsonObject game = r.needGame("gameId");
            editField(r, game, GAME_FIELDS);
            return BackendServer.ok(Json.obj("gameId", Json.s(game, "gameId"), "area_id", Json.s(game, "area_id"),
                    "area_name", Json.s(game, "area_name")));
        });
        routes.action("player/praisePlayerPicture.php", false, r -> praise(r, true));
        routes.action("team/praiseTeamOrMatchPicture.php", false, r -> praise(r, false));
        routes.action("team/teamMemberInvitation.php", false, AccountApi::invite);
    }

    // ---- login ----

    private static JsonObject loginByPhone(Req r) {
        String telephone = r.s("telephone");
        String password = r.s("password");
        if (telephone.isEmpty()) {
            throw BackendServer.fail("请输入手机号");
        }
        if (password.isEmpty()) {
            throw BackendServer.fail("请输入密码");
        }
        JsonObject user = r.store.find("users", "telephone", telephone);
        if (user == null) {
            throw BackendServer.fail("该手机号未注册");
        }
        if (!password.equals(Json.s(user, "password"))) {
            throw BackendServer.fail("密码错误");
        }
        return loginReply(r.store, user, "0");
    }

    private static JsonObject loginByThirdParty(Req r) {
        String thirdPartyUid = r.need("thirdPartyUid");
        String field = bindingField(r.s("thirdPartyType"));
        if (field == null || "telephone".equals(field)) {
            throw BackendServer.fail("不支持的登录方式");
        }
        if (!thirdPartyUid.equals(Store.desDecode(r.s("code")))) {
            throw BackendServer.fail("校验失败");
        }
        JsonObject user = r.store.find("users", field, thirdPartyUid);
        if (user != null) {
            return loginReply(r.store, user, "0");
        }
        String uid = r.store.nextId("users", "uid");
        String name = r.s("username").isEmpty() ? "球友" + uid : r.s("username");
        user = Json.obj("uid", uid, "telephone", "", "password", "", "token", "", "name", name, "nickname", name,
                "seriaID", "", "cardid", "", "gender", "1", "signature", "", "portrait", r.s("portrait"), "height", "",
                "weight", "", "introduction", "", "area_id", "", "area_name", "", "person_id", "", "addtime", Json.now(),
                "coverPic", "", "activeCredit", "0", "playerId", nextPlayerId(r.store), "QQUid", "", "WeChatUid", "",
                "MicroUid", "", "unionId", r.s("thirdPartyUnionUid"));
        user.addProperty(field, thirdPartyUid);
        r.store.list("users").add(user);
        return loginReply(r.store, user, "1");
    }

    private static JsonObject loginWithToken(Req r) {
        String token = r.token();
        JsonObject user = r.store.userOfToken(token);
        if (user == null) {
            user = r.store.userOfToken(Store.desDecode(token));
            token = Store.desDecode(token);
        }
        String uid = r.s("uid");
        if (user == null || (!uid.isEmpty() && !uid.equals(Json.s(user, "uid")))) {
            JsonObject reply = BackendServer.ok(Json.obj("tokenInTime", "0"));
            reply.addProperty("tokenInTime", "0");
            return reply;
        }
        user.addProperty("token", token);
        JsonObject userinfo = userinfo(user);
        JsonObject reply = BackendServer.ok(Json.obj("tokenInTime", "1"));
        reply.addProperty("tokenInTime", "1");
        reply.addProperty("secretkey", secretKey(r.store, token));
        reply.addProperty("isBinding", Json.s(user, "telephone").isEmpty() ? "0" : "1");
        reply.add("userinfo", userinfo);
        reply.add("playerInfo", playerInfo(r.store, user));
        return reply;
    }

    private static JsonObject loginReply(Store store, JsonObject user, String newUser) {
        String token = store.issueToken(user);
        JsonObject userinfo = userinfo(user);
        JsonObject reply = BackendServer.ok(userinfo.deepCopy());
        reply.addProperty("secretkey", secretKey(store, token));
        reply.addProperty("isBinding", Json.s(user, "telephone").isEmpty() ? "0" : "1");
        reply.addProperty("newUser", newUser);
        reply.add("userinfo", userinfo);
        reply.add("playerInfo", playerInfo(store, user));
        return reply;
    }

    /** A new secret key, kept with the session of the token. */
    private static String secretKey(Store store, String token) {
        String key = Store.randomHex(8);
        JsonObject session = Json.o(store.root.getAsJsonObject("sessions"), token);
        if (session != null) {
            session.addProperty("secretkey", key);
        }
        return key;
    }

    static JsonObject userinfo(JsonObject user) {
        JsonObject info = new JsonObject();
        for (String f : ACCOUNT_FIELDS) {
            info.addProperty(f, Json.s(user, f));
        }
        String password = Json.s(user, "password");
        info.addProperty("password", password.isEmpty() ? "" : Store.desEncode(password));
        return info;
    }

    private static JsonObject playerInfo(Store store, JsonObject user) {
        String playerId = Json.s(user, "playerId");
        JsonArray teamInfo = new JsonArray();
        for (JsonElement e : store.list("teams")) {
            JsonObject team = e.getAsJsonObject();
            JsonObject p = store.player(team, playerId);
            if (p != null && !"1".equals(Json.s(p, "ifQuit"))) {
                teamInfo.add(Json.obj("teamId", Json.s(team, "id"), "teamName", Json.s(team, "name"), "imId", Json.s(team, "imId")));
            }
        }
        return Json.obj("playerId", playerId, "isHaveTeam", teamInfo.size() > 0 ? "1" : "0", "teamInfo", teamInfo);
    }

    private static String nextPlayerId(Store store) {
        long max = 0;
        for (JsonElement u : store.list("users")) {
            String id = Json.s(u.getAsJsonObject(), "playerId");
            if (Json.isInt(id)) {
                max = Math.max(max, Long.parseLong(id));
            }
        }
        for (JsonElement t : store.list("teams")) {
            for (JsonElement p : Json.a(t.getAsJsonObject(), "players")) {
                String id = Json.s(p.getAsJsonObject(), "playerId");
                if (Json.isInt(id)) {
                    max = Math.max(max, Long.parseLong(id));
                }
            }
        }
        return Long.toString(max + 1);
    }

    // ---- bindings ----

    private static String bindingField(String thirdPartyType) {
        if (!Json.isInt(thirdPartyType)) {
            return null;
        }
        int t = Integer.parseInt(thirdPartyType);
        return t >= 1 && t < BINDING_FIELDS.length ? BINDING_FIELDS[t] : null;
    }

    private static void checkCode(Req r) {
        if (Store.desDecode(r.s("code")) == null) {
            throw BackendServer.fail("校验失败");
        }
    }

    private static JsonObject bindingInfo(Req r) {
        checkCode(r);
        JsonObject me = r.me();
        JsonObject info = new JsonObject();
        for (String f : new String[]{"telephone", "WeChatUid", "QQUid", "MicroUid"}) {
            if (!Json.s(me, f).isEmpty()) {
                info.addProperty(f, Json.s(me, f));
            }
        }
        return BackendServer.ok(info);
    }

    private static JsonObject unsetIdentity(Req r) {
        checkCode(r);
        JsonObject me = r.me();
        String field = bindingField(r.s("thirdPartyType"));
        if (field == null) {
            throw BackendServer.fail("不支持的账号类型");
        }
        if (Json.s(me, field).isEmpty()) {
            throw BackendServer.fail("该账号未绑定");
        }
        int bound = 0;
        for (int i = 1; i < BINDING_FIELDS.length; i++) {
            if (!Json.s(me, BINDING_FIELDS[i]).isEmpty()) {
                bound++;
            }
        }
        if (bound < 2) {
            throw BackendServer.fail("至少保留一种登录方式");
        }
        me.addProperty(field, "");
        if ("telephone".equals(field)) {
            me.addProperty("password", "");
        }
        return BackendServer.ok(Json.obj("thirdPartyType", r.s("thirdPartyType")));
    }

    private static JsonObject setIdentity(Req r) {
        JsonObject me = r.me();
        String thirdPartyUid = r.need("thirdPartyUid");
        String field = bindingField(r.s("thirdPartyType"));
        if (field == null) {
            throw BackendServer.fail("不支持的账号类型");
        }
        if (!thirdPartyUid.equals(Store.desDecode(r.s("code")))) {
            throw BackendServer.fail("校验失败");
        }
        String password = Store.desDecode(r.s("password"));
        JsonObject other = r.store.find("users", field, thirdPartyUid);
        if (other != null && other != me) {
            if ("telephone".equals(field) && !Json.s(other, "password").equals(password)) {
                throw BackendServer.fail("密码错误");
            }
            return BackendServer.ok(Json.obj("bindUid", Json.s(other, "uid")));
        }
        if (other == null) {
            if (!Json.s(me, field).isEmpty()) {
                throw BackendServer.fail("已绑定其他账号，请先解绑");
            }
            if ("telephone".equals(field) && (password == null || password.isEmpty())) {
                throw BackendServer.fail("请输入密码");
            }
            me.addProperty(field, thirdPartyUid);
            if ("telephone".equals(field)) {
                me.addProperty("password", password);
            } else if (!r.s("unionId").isEmpty()) {
                me.addProperty("unionId", r.s("unionId"));
            }
        }
        return BackendServer.ok(Json.obj("bindUid", ""));
    }

    // ---- upload and edits ----

    private static JsonObject uploadPortrait(Req r) {
        JsonObject me = r.me();
        Req.Part file = r.files.get("file");
        if (file == null || file.bytes.length == 0) {
            throw BackendServer.fail("缺少上传文件");
        }
        String ext = file.filename.lastIndexOf('.') >= 0 ? file.filename.substring(file.filename.lastIndexOf('.')) : ".jpg";
        JsonArray uploads = r.store.list("uploads");
        String savename = "portrait_" + Json.s(me, "uid") + "_" + (uploads.size() + 1) + ext;
        r.store.putFile(savename, file.bytes, file.contentType);
        String url = r.store.fileUrl(savename);
        me.addProperty("portrait", url);
        for (JsonElement t : r.store.list("teams")) {
            for (JsonElement p : Json.a(t.getAsJsonObject(), "players")) {
                if (Json.s(p.getAsJsonObject(), "uid").equals(Json.s(me, "uid"))) {
                    p.getAsJsonObject().addProperty("playerPortrait", url);
                }
            }
        }
        uploads.add(Json.obj("uid", Json.s(me, "uid"), "filename", file.filename, "savename", savename, "url", url,
                "size", file.bytes.length, "contentType", file.contentType, "time", Json.now()));
        return BackendServer.ok(Json.obj("filename", file.filename, "savename", url));
    }

    /** Sets fieldName to fieldValue; area_id also sets area_name from the area list. */
    private static void editField(Req r, JsonObject target, String[] allowed) {
        String name = r.need("fieldName");
        String value = r.s("fieldValue");
        if ("area_id".equals(name)) {
            if (r.store.area(value) == null) {
                throw BackendServer.fail("地区不存在");
            }
            target.addProperty("area_id", value);
            target.addProperty("area_name", r.store.areaPath(value));
            return;
        }
        for (String f : allowed) {
            if (f.equals(name)) {
                target.addProperty(name, value);
                return;
            }
        }
        throw BackendServer.fail("不支持修改该字段：" + name);
    }

    /** Toggles the praise of the user on a picture. */
    private static JsonObject praise(Req r, boolean playerPicture) {
        JsonObject me = r.me();
        JsonObject photo = r.store.find("photos", "photoId", r.need("photoId"));
        if (photo == null || "1".equals(Json.s(photo, "placeType")) != playerPicture) {
            throw BackendServer.fail("图片不存在");
        }
        JsonArray praise = Json.a(photo, "praise");
        photo.add("praise", praise);
        JsonElement mine = null;
        for (JsonElement e : praise) {
            if (e.getAsString().equals(Json.s(me, "uid"))) {
                mine = e;
            }
        }
        if (mine != null) {
            praise.remove(mine);
        } else {
            praise.add(Json.s(me, "uid"));
        }
        return BackendServer.ok(Json.obj("photoId", Json.s(photo, "photoId"), "isPraised", mine == null ? "1" : "0",
                "photopraise", Integer.toString(praise.size())));
    }

    private static JsonObject invite(Req r) {
        JsonObject me = r.me();
        JsonObject team = r.needTeam("teamId");
        JsonObject target = r.store.user(r.need("targetId"));
        if (target == null) {
            throw BackendServer.fail("用户不存在");
        }
        JsonObject p = r.store.player(team, Json.s(target, "playerId"));
        if (p != null && !"1".equals(Json.s(p, "ifQuit"))) {
            throw BackendServer.fail("该用户已是球队成员");
        }
        for (JsonElement e : r.store.list("invitations")) {
            JsonObject i = e.getAsJsonObject();
            if (Json.s(i, "teamId").equals(Json.s(team, "id")) && Json.s(i, "targetUid").equals(Json.s(target, "uid"))) {
                throw BackendServer.fail("已邀请过该用户");
            }
        }
        String id = r.store.nextId("invitations", "id");
        r.store.list("invitations").add(Json.obj("id", id, "teamId", Json.s(team, "id"), "inviterUid", Json.s(me, "uid"),
                "targetUid", Json.s(target, "uid"), "time", Json.now()));
        return BackendServer.ok(Json.obj("invitationId", id));
    }
}
