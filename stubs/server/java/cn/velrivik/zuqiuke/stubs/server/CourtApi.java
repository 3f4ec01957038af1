/*
 * Part of the backend stand-in server (BackendServer), which stands in for the app's PHP backend
 * under HTTP_BASE. Associations, courts and matches: an association's courts and games, court
 * numbers (sub-courts), the matches of a court, setting matches' court, adding a court (and court
 * number) to an association, deleting a court number, the court picker list, one match's info and
 * its score.
 *
 * A court target `type` is "2" for a court number (targetId = courtNumberId); any other value
 * means a whole court (targetId = courtId).
 */
package cn.velrivik.zuqiuke.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CourtApi {

    private CourtApi() {
    }

    static void register(BackendServer.Routes routes) {
        routes.method("common_court_getCourtListByAssociation", false, CourtApi::associationCourts);
        routes.method("common_court_getChildrenCourtList", false, r -> {
            JsonObject court = needCourt(r, "courtId");
            JsonArray list = new JsonArray();
            for (JsonElement e : Json.a(court, "numbers")) {
                JsonObject n = e.getAsJsonObject();
                list.add(Json.obj("courtNumberId", Json.s(n, "courtNumberId"), "courtNumber", Json.s(n, "courtNumber")));
            }
            return BackendServer.ok(list);
        });
        routes.method("common_court_getMatchInfoListByCourtId", false, CourtApi::courtMatches);
        routes.method("match_match_setCourtForMatch", false, CourtApi::setCourtForMatches);
        routes.action("service/ftbCourt/setCourtAndNumberByAssociation.php", false, CourtApi::addCourtToAssociation);
        routes.action("service/ftbCourt/addCourtAndTimeForGame.php", false, CourtApi::addCourtForGame);
        routes.method("user_court_deleteCourtGround", false, CourtApi::deleteCourtNumber);
        routes.action("association/loadAllGamesCreatedByAssociation.php", false, CourtApi::associationGames);
        routes.method("association_game_getAssociationGameMatchByCourtFilter", false, CourtApi::gameMatchesForCourt);
        routes.method("association_game_getAssociationGameNoTimeMatch", false, r -> {
            JsonObject game = r.needGame("gameId");
            return BackendServer.ok(Json.obj("matchInfo", byTurn(r, game, m -> Json.s(m, "matchTime").isEmpty())));
        });
        routes.method("match_match_getOneMatchInfoById", false, CourtApi::oneMatch);
        routes.method("common_court_getCourtInfoList", false, CourtApi::courtInfoList);
        routes.action("match/modifyScore.php", false, CourtApi::modifyScore);
    }

    private static JsonObject needCourt(Req r, String key) {
        JsonObject court = r.store.court(r.need(key));
        if (court == null) {
            throw BackendServer.fail("球场不存在");
        }
        return court;
    }

    private static boolean isNumberType(Req r) {
        return "2".equals(r.s("type"));
    }

    /** Whether a match is at the target (a court, or a court number when byNumber). */
    private static boolean at(JsonObject match, String targetId, boolean byNumber) {
        return Json.s(match, byNumber ? "courtNumberId" : "courtId").equals(targetId);
    }

    private static List<JsonObject> gamesOf(Store store, String associationId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.list("games")) {
            if (Json.s(e.getAsJsonObject(), "associationId").equals(associationId)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static List<JsonObject> matchesOf(Store store, List<JsonObject> games) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.list("matches")) {
            JsonObject m = e.getAsJsonObject();
            for (JsonObject g : games) {
                if (Json.s(m, "gameId").equals(Json.s(g, "gameId"))) {
                    list.add(m);
                }
            }
        }
        return list;
    }

    private static JsonObject associationCourts(Req r) {
        JsonObject association = r.needAssociation("associationId");
        List<JsonObject> matches = matchesOf(r.store, gamesOf(r.store, Json.s(association, "associationId")));
        JsonArray list = new JsonArray();
        for (JsonElement id : Json.a(association, "courtIds")) {
            JsonObject court = r.store.court(id.getAsString());
            if (court == null) {
                continue;
            }
            int total = 0;
            for (JsonObject m : matches) {
                if (at(m, Json.s(court, "courtId"), false)) {
                    total++;
                }
            }
            list.add(Json.obj("courtId", Json.s(court, "courtId"), "courtName", Json.s(court, "courtName"),
                    "portrait", Json.s(court, "portrait"), "totalMatches", total));
        }
        return BackendServer.ok(list);
    }

    private static JsonObject courtMatches(Req r) {
        JsonObject association = r.needAssociation("associationId");
        String targetId = r.need("targetId");
        boolean byNumber = isNumberType(r);
        int page = Math.max(1, (int) r.d("page"));
        int limit = r.d("limit") > 0 ? (int) r.d("limit") : 10;
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject m : matchesOf(r.store, gamesOf(r.store, Json.s(association, "associationId")))) {
            if (at(m, targetId, byNumber)) {
                matches.add(m);
            }
        }
        matches.sort((a, b) -> Json.s(a, "matchTime").compareTo(Json.s(b, "matchTime")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(matches.size(), page * limit); i++) {
            list.add(matchJson(r, matches.get(i)));
        }
        return BackendServer.ok(Json.obj("matchInfo", list));
    }

    /** Puts matches at a court (type "1") or a court number (type "2"). */
    private static JsonObject setCourtForMatches(Req r) {
        String targetId = r.need("targetId");
        JsonObject court;
        String numberId = "";
        if (isNumberType(r)) {
            court = r.store.courtOfNumber(targetId);
            numberId = targetId;
        } else {
            court = r.store.court(targetId);
        }
        if (court == null) {
            throw BackendServer.fail("球场不存在");
        }
        JsonArray ids = r.arr("matchIds");
        if (ids.size() == 0) {
            throw BackendServer.fail("请选择比赛");
        }
        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject m = r.store.match(id.getAsString());
            if (m == null) {
                throw BackendServer.fail("比赛不存在：" + id.getAsString());
            }
            matches.add(m);
        }
        for (JsonObject m : matches) {
            m.addProperty("courtId", Json.s(court, "courtId"));
            m.addProperty("courtNumberId", numberId);
        }
        return BackendServer.ok(Json.obj("count", matches.size()));
    }

    /** Adds a court to an association; courtNumber is a court number id of it, or a new number's name. */
    private static JsonObject addCourtToAssociation(Req r) {
        JsonObject association = r.needAssociation("associationId");
        JsonObject court = needCourt(r, "courtId");
        String courtId = Json.s(court, "courtId");
        String number = r.s("courtNumber");
        String numberId = "";
        if (!number.isEmpty() && !"null".equals(number)) {
            for (JsonElement e : Json.a(court, "numbers")) {
                JsonObject n = e.getAsJsonObject();
                if (Json.s(n, "courtNumberId").equals(number) || Json.s(n, "courtNumber").equals(number)) {
                    numberId = Json.s(n, "courtNumberId");
                }
            }
            if (numberId.isEmpty()) {
                numberId = nextNumberId(r.store);
                JsonArray numbers = Json.a(court, "numbers");
                numbers.add(Json.obj("courtNumberId", numberId, "courtNumber", number));
                court.add("numbers", numbers);
            }
        }
        JsonArray courtIds = Json.a(association, "courtIds");
        boolean has = false;
        for (JsonElement e : courtIds) {
            has |= e.getAsString().equals(courtId);
        }
        if (!has) {
            courtIds.add(courtId);
            association.add("courtIds", courtIds);
        } else if (numberId.isEmpty()) {
            throw BackendServer.fail("该球场已添加");
        }
        return BackendServer.ok(Json.obj("courtId", courtId, "courtNumberId", numberId));
    }

    private static String nextNumberId(Store store) {
        long max = 0;
        for (JsonElement c : store.list("courts")) {
            for (JsonElement n : Json.a(c.getAsJsonObject(), "numbers")) {
                String id = Json.s(n.getAsJsonObject(), "courtNumberId");
                if (Json.isInt(id)) {
                    max = Math.max(max, Long.parseLong(id));
                }
            }
        }
        return Long.toString(max + 1);
    }

    /** Puts matches (the `dates` ids) of the association's games at a court number. */
    private static JsonObject addCourtForGame(Req r) {
        JsonObject association = r.needAssociation("associationId");
        String numberId = r.need("courtNumberId");
        JsonObject court = r.store.courtOfNumber(numberId);
        if (court == null) {
            throw BackendServer.fail("场地不存在");
        }
        List<JsonObject> games = gamesOf(r.store, Json.s(association, "associationId"));
        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement id : r.arr("dates")) {
            JsonObject m = r.store.match(Json.s(Json.obj("id", id), "id"));
            if (m == null || !matchesOf(r.store, games).contains(m)) {
                throw BackendServer.fail("比赛不存在：" + id);
            }
            matches.add(m);
        }
        for (JsonObject m : matches) {
            m.addProperty("courtId", Json.s(court, "courtId"));
            m.addProperty("courtNumberId", numberId);
        }
        return BackendServer.ok(Json.obj("count", matches.size()));
    }

    private static JsonObject deleteCourtNumber(Req r) {
        String numberId = r.need("courtNumberId");
        JsonObject court = r.store.courtOfNumber(numberId);
        if (court == null) {
            throw BackendServer.fail("场地不存在");
        }
        JsonArray numbers = Json.a(court, "numbers");
        numbers.remove(r.store.courtNumber(numberId));
        for (JsonElement e : r.store.list("matches")) {
            JsonObject m = e.getAsJsonObject();
            if (Json.s(m, "courtNumberId").equals(numberId)) {
                m.addProperty("courtNumberId", "");
            }
        }
        return BackendServer.ok(Json.obj("courtNumberId", numberId));
    }

    private static JsonObject associationGames(Req r) {
        JsonObject association = r.needAssociation("associationId");
        boolean all = "1".equals(r.s("fetchAll"));
        JsonArray list = new JsonArray();
        for (JsonObject g : gamesOf(r.store, Json.s(association, "associationId"))) {
            if (!all && "30".equals(Json.s(g, "statusCode"))) {
                continue;
            }
            int matches = 0;
            for (JsonElement e : r.store.list("matches")) {
                if (Json.s(e.getAsJsonObject(), "gameId").equals(Json.s(g, "gameId"))) {
                    matches++;
                }
            }
            list.add(Json.obj("gameId", Json.s(g, "gameId"), "gamename", Json.s(g, "gamename"), "portrait", Json.s(g, "portrait"),
                    "totalMatches", Integer.toString(matches), "totalTurns", Integer.toString(Json.a(g, "turns").size()),
                    "gameType", Json.s(g, "gameType"), "statusCode", Json.s(g, "statusCode")));
        }
        return BackendServer.ok(list);
    }

    /** The game's dated matches that are not yet at the target court (or court number). */
    private static JsonObject gameMatchesForCourt(Req r) {
        JsonObject game = r.needGame("gameId");
        String targetId = r.s("targetId");
        boolean byNumber = isNumberType(r);
        return BackendServer.ok(Json.obj("matchInfo", byTurn(r, game,
                m -> !Json.s(m, "matchTime").isEmpty() && (targetId.isEmpty() || !at(m, targetId, byNumber)))));
    }

    /** The game's matches that pass the filter, grouped by turn in the game's turn order. */
    private static JsonObject byTurn(Req r, JsonObject game, java.util.function.Predicate<JsonObject> filter) {
        Map<String, JsonArray> turns = new LinkedHashMap<>();
        for (JsonElement t : Json.a(game, "turns")) {
            turns.put(t.getAsString(), new JsonArray());
        }
        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement e : r.store.list("matches")) {
            JsonObject m = e.getAsJsonObject();
            if (Json.s(m, "gameId").equals(Json.s(game, "gameId")) && filter.test(m)) {
                matches.add(m);
            }
        }
        matches.sort((a, b) -> Json.s(a, "matchTime").compareTo(Json.s(b, "matchTime")));
        for (JsonObject m : matches) {
            turns.computeIfAbsent(Json.s(m, "turnName"), k -> new JsonArray()).add(matchJson(r, m));
        }
        JsonObject info = new JsonObject();
        for (Map.Entry<String, JsonArray> t : turns.entrySet()) {
            if (t.getValue().size() > 0) {
                info.add(t.getKey(), t.getValue());
            }
        }
        return info;
    }

    // ---- match JSON ----

    private static JsonObject uniform(Store store, JsonObject match, String key, String teamId) {
        JsonObject team = store.team(teamId);
        JsonObject found = null;
        for (JsonElement e : Json.a(team, "uniforms")) {
            JsonObject u = e.getAsJsonObject();
            if (found == null || Json.s(u, "uniformId").equals(Json.s(match, key))) {
                found = u;
            }
        }
        JsonObject u = found == null ? Json.obj("uniformId", "", "uniformName", "", "coatColor", "0xFFFFFF",
                "pantsColor", "0xFFFFFF", "socksColor", "0xFFFFFF", "coatImg", "", "pantsImg", "", "socksImg", "") : found.deepCopy();
        u.addProperty("teamId", teamId);
        return u;
    }

    private static String courtName(Store store, JsonObject match) {
        JsonObject court = store.court(Json.s(match, "courtId"));
        if (court == null) {
            return "";
        }
        JsonObject number = store.courtNumber(Json.s(match, "courtNumberId"));
        return number == null ? Json.s(court, "courtName") : Json.s(court, "courtName") + " " + Json.s(number, "courtNumber");
    }

    private static boolean played(JsonObject match) {
        return Json.isInt(Json.s(match, "scoreA")) && Json.isInt(Json.s(match, "scoreB"));
    }

    /** SingleMatch.parseStandardJson keys. */
    private static JsonObject matchJson(Req r, JsonObject m) {
        Store store = r.store;
        JsonObject a = store.team(Json.s(m, "teamIdA"));
        JsonObject b = store.team(Json.s(m, "teamIdB"));
        String roleId = "";
        JsonArray referees = new JsonArray();
        for (JsonElement e : Json.a(m, "refereeList")) {
            referees.add(e.deepCopy());
            if (r.user != null && Json.s(e.getAsJsonObject(), "uid").equals(Json.s(r.user, "uid"))) {
                roleId = Json.s(e.getAsJsonObject(), "roleId");
            }
        }
        return Json.obj("id", Json.s(m, "id"), "courtId", Json.s(m, "courtId"),
                "teamIdA", Json.s(m, "teamIdA"), "teamIdB", Json.s(m, "teamIdB"),
                "teamNameA", Json.s(a, "name"), "teamNameB", Json.s(b, "name"),
                "portraitA", Json.s(a, "portrait"), "portraitB", Json.s(b, "portrait"),
                "matchTime", Json.s(m, "matchTime"), "courtName", courtName(store, m),
                "scoreA", played(m) ? Json.s(m, "scoreA") : "", "scoreB", played(m) ? Json.s(m, "scoreB") : "",
                "turnName", Json.s(m, "turnName"), "gameResult", played(m) ? "3" : "2", "teamId", "",
                "penalty_score_a", (int) Json.d(m, "penalty_score_a"), "penalty_score_b", (int) Json.d(m, "penalty_score_b"),
                "openPenalty", Json.s(m, "openPenalty").isEmpty() ? "0" : Json.s(m, "openPenalty"),
                "homeUniform", uniform(store, m, "homeUniformId", Json.s(m, "teamIdA")),
                "awayUniform", uniform(store, m, "awayUniformId", Json.s(m, "teamIdB")),
                "roleId", roleId, "refereeList", referees);
    }

    /** MHSingleMatchInfoModel.parseSimpleMatchData keys. */
    private static JsonObject oneMatch(Req r) {
        JsonObject m = r.needMatch("matchId");
        JsonObject a = r.store.team(Json.s(m, "teamIdA"));
        JsonObject b = r.store.team(Json.s(m, "teamIdB"));
        return BackendServer.ok(Json.obj("matchId", Json.s(m, "id"), "matchTime", Json.s(m, "matchTime"),
                "homeTeamId", Json.s(m, "teamIdA"), "awayTeamId", Json.s(m, "teamIdB"),
                "homeName", Json.s(a, "name"), "awayName", Json.s(b, "name"),
                "homeIcon", Json.s(a, "portrait"), "awayIcon", Json.s(b, "portrait"),
                "homeScore", played(m) ? Json.s(m, "scoreA") : "", "awayScore", played(m) ? Json.s(m, "scoreB") : "",
                "courtName", courtName(r.store, m),
                "penalty_score_a", (int) Json.d(m, "penalty_score_a"), "penalty_score_b", (int) Json.d(m, "penalty_score_b"),
                "homeUniform", uniform(r.store, m, "homeUniformId", Json.s(m, "teamIdA")),
                "awayUniform", uniform(r.store, m, "awayUniformId", Json.s(m, "teamIdB"))));
    }

    private static JsonObject modifyScore(Req r) {
        JsonObject m = r.needMatch("matchId");
        String a = r.s("scoreA");
        String b = r.s("scoreB");
        if (!Json.isInt(a) || !Json.isInt(b) || Integer.parseInt(a) < 0 || Integer.parseInt(b) < 0) {
            throw BackendServer.fail("比分格式错误");
        }
        m.addProperty("scoreA", a);
        m.addProperty("scoreB", b);
        if (Json.isInt(r.s("penaltyScoreA")) && Json.isInt(r.s("penaltyScoreB"))) {
            m.addProperty("penalty_score_a", Integer.parseInt(r.s("penaltyScoreA")));
            m.addProperty("penalty_score_b", Integer.parseInt(r.s("penaltyScoreB")));
            m.addProperty("openPenalty", "1");
        }
        m.addProperty("scoreTime", Json.now());
        return BackendServer.ok(Json.obj("matchId", Json.s(m, "id"), "scoreA", a, "scoreB", b));
    }

    // ---- court picker ----

    private static JsonObject courtJson(Store store, JsonObject court, String latitude, String longitude) {
        JsonArray numbers = new JsonArray();
        for (JsonElement e : Json.a(court, "numbers")) {
            JsonObject n = e.getAsJsonObject();
            numbers.add(Json.obj("courtNumberId", Json.s(n, "courtNumberId"), "courtNumber", Json.s(n, "courtNumber")));
        }
        return Json.obj("courtId", Json.s(court, "courtId"), "courtName", Json.s(court, "courtName"),
                "courtAddress", Json.s(court, "courtAddress"), "distanceStr", distance(court, latitude, longitude),
                "courtNumberId", "", "courtNumList", numbers);
    }

    private static String distance(JsonObject court, String latitude, String longitude) {
        double lat1;
        double lon1;
        try {
            lat1 = Double.parseDouble(latitude);
            lon1 = Double.parseDouble(longitude);
        } catch (RuntimeException e) {
            return "";
        }
        if (lat1 == 0 && lon1 == 0) {
            return "";
        }
        double lat2 = Json.d(court, "latitude");
        double lon2 = Json.d(court, "longitude");
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double meters = 2 * 6371000 * Math.asin(Math.sqrt(h));
        return meters < 1000 ? Math.round(meters) + "m" : Json.num(Math.round(meters / 100) / 10.0) + "km";
    }

    /**
     * Courts used by the team, or by the user's teams when no team is given (page 1 only), and all
     * courts of the area ("-1": no area chosen, all) matching the key words, paged.
     */
    private static JsonObject courtInfoList(Req r) {
        String latitude = r.s("latitude");
        String longitude = r.s("longitude");
        String teamId = r.s("teamId");
        String areaId = r.s("areaId");
        String keyWords = r.s("keyWords");
        int page = Math.max(1, (int) r.d("page"));
        int limit = r.d("limit") > 0 ? (int) r.d("limit") : 15;
        JsonArray history = new JsonArray();
        if (page == 1) {
            List<String> teamIds = new ArrayList<>();
            if (!teamId.isEmpty()) {
                teamIds.add(teamId);
            } else if (r.user != null) {
                for (JsonElement t : r.store.list("teams")) {
                    for (JsonElement p : Json.a(t.getAsJsonObject(), "players")) {
                        if (Json.s(p.getAsJsonObject(), "uid").equals(Json.s(r.user, "uid"))
                                && !"1".equals(Json.s(p.getAsJsonObject(), "ifQuit"))) {
                            teamIds.add(Json.s(t.getAsJsonObject(), "id"));
                        }
                    }
                }
            }
            List<JsonObject> used = new ArrayList<>();
            for (JsonElement e : r.store.list("matches")) {
                JsonObject m = e.getAsJsonObject();
                if (teamIds.contains(Json.s(m, "teamIdA")) || teamIds.contains(Json.s(m, "teamIdB"))) {
                    used.add(m);
                }
            }
            used.sort((a, b) -> Json.s(b, "matchTime").compareTo(Json.s(a, "matchTime")));
            List<String> seen = new ArrayList<>();
            for (JsonObject m : used) {
                JsonObject court = r.store.court(Json.s(m, "courtId"));
                if (court != null && !seen.contains(Json.s(court, "courtId"))) {
                    seen.add(Json.s(court, "courtId"));
                    history.add(courtJson(r.store, court, latitude, longitude));
                }
            }
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : r.store.list("courts")) {
            JsonObject c = e.getAsJsonObject();
            if (!areaId.isEmpty() && !"-1".equals(areaId) && !r.store.areaWithin(Json.s(c, "areaId"), areaId)) {
                continue;
            }
            if (!keyWords.isEmpty() && !Json.s(c, "courtName").contains(keyWords) && !Json.s(c, "courtAddress").contains(keyWords)) {
                continue;
            }
            all.add(c);
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
            list.add(courtJson(r.store, all.get(i), latitude, longitude));
        }
        return BackendServer.ok(Json.obj("historyCourtInfo", history, "courtInfoList", list));
    }
}
