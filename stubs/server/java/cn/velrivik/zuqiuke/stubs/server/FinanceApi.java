/*
 * Part of the backend stand-in server (BackendServer), which stands in for the app's PHP backend
 * under HTTP_BASE. Team finance (the common_finance_* methods): records created by the app (an
 * edit creates a new record that hedges the old one), listed by date, detailed, summed into
 * statements, category balances, player fee balances and game deposits; plus the pickers' lists
 * (sponsors, enrolled games, earlier "other" titles).
 *
 * Money rules: income of type 1-4 goes to the fund of the same number (1 player fees, 2 sponsorship,
 * 3 game award, 4 other), a deposit refund (income 5) to fund 4; an expense is taken from its
 * deductType fund, except a deposit charge (expense 5), which is taken from the game's deposit.
 * A game's deposit grows by expense 4 and shrinks by expense 5 and income 5. A player's fee balance
 * grows by income 1 and shrinks by the player rows of an expense charged to fund 1 (and refunds, 7).
 * Hedged (edited) records no longer count.
 */
package cn.velrivik.zuqiuke.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class FinanceApi {

    private FinanceApi() {
    }

    static void register(BackendServer.Routes routes) {
        routes.method("common_finance_loadDeductRemainingAmount", false, FinanceApi::remainingAmount);
        routes.method("common_finance_loadPlayerListAndTeamFee", false, FinanceApi::playerFees);
        routes.method("common_finance_loadHistoryOtherItems", false, FinanceApi::otherItems);
        routes.method("common_finance_loadEnrolledGameListForPlayer", false, FinanceApi::enrolledGames);
        routes.method("common_finance_loadSponsorListOfTeam", false, r -> BackendServer.ok(Json.a(r.needTeam("teamId"), "sponsors").deepCopy()));
        routes.method("common_finance_loadTransactionDetail", false, FinanceApi::detail);
        routes.method("common_finance_addFinanceTransaction", false, FinanceApi::add);
        routes.method("common_finance_loadFinanceTransactionList", false, FinanceApi::list);
        routes.method("common_finance_getAllGameDepositOfTeam", false, FinanceApi::deposits);
        routes.method("common_finance_loadTransactionStatics", false, FinanceApi::statics);
    }

    // ---- records and sums ----

    private static List<JsonObject> records(Store store, String targetType, String targetId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.list("finances")) {
            JsonObject f = e.getAsJsonObject();
            if (Json.s(f, "targetType").equals(targetType) && Json.s(f, "targetId").equals(targetId)) {
                list.add(f);
            }
        }
        return list;
    }

    /** The team's records that still count (not hedged) and whose day passes the filter. */
    private static List<JsonObject> counted(Store store, String teamId, Predicate<String> day) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : records(store, "2", teamId)) {
            if (Json.s(f, "hedgedId").isEmpty() && day.test(Json.day(Json.s(f, "happenTime")))) {
                list.add(f);
            }
        }
        return list;
    }

    private static int transType(JsonObject f) {
        return (int) Json.d(f, "transType");
    }

    private static int actType(JsonObject f) {
        return (int) Json.d(f, "actType");
    }

    /** The fund a record moves (1-4), 0 for a deposit charge. */
    private static int fund(JsonObject f) {
        int act = actType(f);
        if (transType(f) == 1) {
            return act >= 1 && act <= 4 ? act : 4;
        }
        if (act == 5) {
            return 0;
        }
        int fund = (int) Json.d(f, "deductType");
        return fund >= 1 && fund <= 4 ? fund : 4;
    }

    /** Fund balances: [0] total, [1..4] by fund. */
    private static double[] funds(List<JsonObject> records) {
        double[] b = new double[5];
        for (JsonObject f : records) {
            int fund = fund(f);
            if (fund > 0) {
                double v = transType(f) == 1 ? Json.d(f, "amount") : -Json.d(f, "amount");
                b[fund] += v;
                b[0] += v;
            }
        }
        return b;
    }

    /** Deposit by game id. */
    private static Map<String, Double> deposits(List<JsonObject> records) {
        Map<String, Double> m = new LinkedHashMap<>();
        for (JsonObject f : records) {
            int act = actType(f);
            double amount = Json.d(f, "amount");
            double v = 0;
            if (transType(f) == 2 && act == 4) {
                v = amount;
            } else if ((transType(f) == 2 && act == 5) || (transType(f) == 1 && act == 5)) {
                v = -amount;
            }
            if (v != 0) {
                m.merge(Json.s(f, "itemId"), v, Double::sum);
            }
        }
        return m;
    }

    /** A player's fee balance over the records. */
    private static double playerBalance(List<JsonObject> records, String playerId) {
        double b = 0;
        for (JsonObject f : records) {
            boolean income = transType(f) == 1 && actType(f) == 1;
            boolean charge = transType(f) == 2 && fund(f) == 1;
            if (!income && !charge) {
                continue;
            }
            for (JsonElement e : Json.a(f, "playerList")) {
                JsonObject p = e.getAsJsonObject();
                if (Json.s(p, "playerId").equals(playerId)) {
                    b += income ? Json.d(p, "amount") : -Json.d(p, "amount");
                }
            }
        }
        return Json.money(b);
    }

    private static JsonObject fundMap(double[] b) {
        JsonObject m = new JsonObject();
        for (int i = 0; i < b.length; i++) {
            m.addProperty(Integer.toString(i), Json.money(b[i]));
        }
        return m;
    }

    // ---- JSON of a record (TeamFinance) ----

    private static JsonObject financeJson(Store store, JsonObject team, JsonObject f) {
        String teamId = Json.s(team, "id");
        List<JsonObject> all = counted(store, teamId, d -> true);
        int trans = transType(f);
        int act = actType(f);
        String itemId = Json.s(f, "itemId");
        String itemName = "";
        String portrait = "";
        if (trans == 1 && act == 2) {
            JsonObject sponsor = sponsor(team, itemId);
            itemName = Json.s(sponsor, "name");
            portrait = Json.s(sponsor, "portrait");
        } else if ((trans == 1 && (act == 3 || act == 5)) || (trans == 2 && act >= 3 && act <= 5)) {
            JsonObject game = store.game(itemId);
            itemName = Json.s(game, "gamename");
            portrait = Json.s(game, "portrait");
        } else if ((trans == 1 && act == 4) || (trans == 2 && act == 6)) {
            itemName = Json.s(f, "transTitle");
        }
        JsonArray players = new JsonArray();
        double sum = 0;
        for (JsonElement e : Json.a(f, "playerList")) {
            JsonObject p = e.getAsJsonObject();
            String playerId = Json.s(p, "playerId");
            JsonObject member = store.player(team, playerId);
            String happenTime = Json.s(p, "happenTime").isEmpty() ? Json.s(f, "happenTime") : Json.s(p, "happenTime");
            players.add(Json.obj("playerId", playerId, "amount", Json.d(p, "amount"), "playerName", Json.s(member, "playerName"),
                    "playerPortrait", Json.s(member, "playerPortrait"), "happenTime", happenTime,
                    "totalTeamFee", playerBalance(all, playerId)));
            sum += Json.d(p, "amount");
        }
        JsonArray details = new JsonArray();
        if (trans == 2 && act == 7) {
            for (JsonElement e : players) {
                JsonObject p = e.getAsJsonObject();
                details.add(Json.obj("id", Json.s(p, "playerId"), "title", Json.s(p, "playerName"), "amount", Json.d(p, "amount")));
            }
        } else {
            for (JsonElement e : Json.a(f, "expenseDetail")) {
                JsonObject d = e.getAsJsonObject();
                details.add(Json.obj("id", Json.s(d, "id"), "title", Json.s(d, "title"), "amount", Json.d(d, "amount")));
            }
        }
        JsonObject hedged = find(store, Json.s(f, "hedgingId"));
        return Json.obj("id", Json.s(f, "id"), "amount", Json.d(f, "amount"), "actType", act,
                "transTitle", Json.s(f, "transTitle"),
                "hedgingId", Json.s(f, "hedgingId"),
                "hedgingAmount", hedged == null ? 0 : Json.d(hedged, "amount"),
                "hedgingTime", hedged == null ? "" : Json.s(hedged, "happenTime"),
                "hedgedId", Json.s(f, "hedgedId"),
                "itemId", itemId.isEmpty() ? "0" : itemId, "itemName", itemName, "portrait", portrait,
                "happenTime", Json.s(f, "happenTime"), "deductType", Json.s(f, "deductType"), "note", Json.s(f, "note"),
                "playerCount", players.size(), "playerAverage", players.size() == 0 ? 0 : Json.money(sum / players.size()),
                "shareUrl", store.host + "h5/financeDetail?targetType=2&targetId=" + teamId + "&transId=" + Json.s(f, "id"),
                "expenseDetailInfo", details, "playerList", players);
    }

    private static JsonObject find(Store store, String id) {
        return store.find("finances", "id", id);
    }

    private static JsonObject sponsor(JsonObject team, String id) {
        for (JsonElement e : Json.a(team, "sponsors")) {
            if (Json.s(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject gameJson(Store store, JsonObject game) {
        String courtName = "";
        for (JsonElement e : store.list("matches")) {
            JsonObject m = e.getAsJsonObject();
            if (Json.s(m, "gameId").equals(Json.s(game, "gameId")) && store.court(Json.s(m, "courtId")) != null) {
                courtName = Json.s(store.court(Json.s(m, "courtId")), "courtName");
                break;
            }
        }
        return Json.obj("gameId", Json.s(game, "gameId"), "gamename", Json.s(game, "gamename"), "gameName", Json.s(game, "gamename"),
                "portrait", Json.s(game, "portrait"), "courtName", courtName, "gametype", Json.s(game, "gameType"),
                "teamNumber", Integer.toString(Json.a(game, "teamIds").size()), "ruleName", Json.s(game, "ruleName"),
                "statusCode", Json.s(game, "statusCode"), "gameTime", Json.s(game, "gameTime"), "cityPlace", Json.s(game, "cityPlace"),
                "topicsNum", "0", "totalVideoNum", 0, "isTeamCreate", "0", "albumInfo", new JsonArray());
    }

    // ---- methods ----

    private static JsonObject remainingAmount(Req r) {
        double[] b = funds(counted(r.store, Json.s(r.needTeam("teamId"), "id"), d -> true));
        JsonObject m = new JsonObject();
        for (int i = 1; i < b.length; i++) {
            m.addProperty(Integer.toString(i), Json.money(b[i]));
        }
        return BackendServer.ok(m);
    }

    private static JsonObject playerFees(Req r) {
        JsonObject team = r.needTeam("teamId");
        String end = Json.day(r.s("endDate"));
        List<JsonObject> records = counted(r.store, Json.s(team, "id"), d -> end.isEmpty() || d.compareTo(end) <= 0);
        JsonArray list = new JsonArray();
        for (JsonElement e : Json.a(team, "players")) {
            JsonObject p = e.getAsJsonObject();
            list.add(Json.obj("playerId", Json.s(p, "playerId"), "playerName", Json.s(p, "playerName"),
                    "playerPortrait", Json.s(p, "playerPortrait"), "totalTeamFee", playerBalance(records, Json.s(p, "playerId")),
                    "amount", 0, "ifQuit", "1".equals(Json.s(p, "ifQuit")) ? "1" : "0"));
        }
        return BackendServer.ok(list);
    }

    private static JsonObject otherItems(Req r) {
        String transType = r.need("transType");
        int otherAct = "1".equals(transType) ? 4 : 6;
        List<JsonObject> records = records(r.store, r.need("targetType"), r.need("targetId"));
        records.sort((a, b) -> Json.s(b, "happenTime").compareTo(Json.s(a, "happenTime")));
        Set<String> titles = new LinkedHashSet<>();
        for (JsonObject f : records) {
            if (Json.s(f, "transType").equals(transType) && actType(f) == otherAct && !Json.s(f, "transTitle").isEmpty()) {
                titles.add(Json.s(f, "transTitle"));
            }
        }
        JsonArray list = new JsonArray();
        for (String t : titles) {
            list.add(Json.obj("transTitle", t));
        }
        return BackendServer.ok(list);
    }

    private static JsonObject enrolledGames(Req r) {
        String teamId = Json.s(r.needTeam("teamId"), "id");
        JsonArray list = new JsonArray();
        for (JsonElement e : r.store.list("games")) {
            JsonObject g = e.getAsJsonObject();
            for (JsonElement t : Json.a(g, "teamIds")) {
                if (t.getAsString().equals(teamId)) {
                    list.add(gameJson(r.store, g));
                }
            }
        }
        return BackendServer.ok(list);
    }

    private static JsonObject teamOfTarget(Req r) {
        if (!"2".equals(r.need("targetType"))) {
            throw BackendServer.fail("不支持的对象类型：" + r.s("targetType"));
        }
        return r.needTeam("targetId");
    }

    private static JsonObject detail(Req r) {
        JsonObject team = teamOfTarget(r);
        JsonObject f = find(r.store, r.need("transId"));
        if (f == null || !Json.s(f, "targetId").equals(Json.s(team, "id"))) {
            throw BackendServer.fail("记录不存在");
        }
        return BackendServer.ok(financeJson(r.store, team, f));
    }

    private static JsonObject add(Req r) {
        JsonObject team = teamOfTarget(r);
        int trans = (int) r.d("transType");
        int act = (int) r.d("actType");
        if (trans != 1 && trans != 2) {
            throw BackendServer.fail("收支类型错误");
        }
        if (act < 1 || act > (trans == 1 ? 5 : 8)) {
            throw BackendServer.fail("款项类型错误");
        }
        String happenTime = Json.fullTime(r.s("happenTime"));
        JsonObject f = Json.obj("id", "", "targetType", "2", "targetId", Json.s(team, "id"), "uid", Json.s(r.me(), "uid"),
                "transType", trans, "actType", act, "amount", 0, "happenTime", happenTime, "note", r.s("note"),
                "transTitle", "", "itemId", "", "deductType", "", "hedgingId", "", "hedgedId", "", "addTime", Json.now(),
                "playerList", new JsonArray(), "expenseDetail", new JsonArray());
        boolean other = (trans == 1 && act == 4) || (trans == 2 && act == 6);
        boolean game = (trans == 1 && (act == 3 || act == 5)) || (trans == 2 && act >= 3 && act <= 5);
        if (other) {
            String title = r.s("transTitle");
            if (title.isEmpty() || "null".equals(title)) {
                throw BackendServer.fail("请填写项目名称");
            }
            f.addProperty("transTitle", title);
        } else if (trans == 1 && act == 2) {
            if (sponsor(team, r.s("itemId")) == null) {
                throw BackendServer.fail("赞助商不存在");
            }
            f.addProperty("itemId", r.s("itemId"));
        } else if (game) {
            if (r.store.game(r.s("itemId")) == null) {
                throw BackendServer.fail("赛事不存在");
            }
            f.addProperty("itemId", r.s("itemId"));
        } else if (Json.isInt(r.s("itemId"))) {
            f.addProperty("itemId", r.s("itemId"));
        }
        if (trans == 2) {
            String deductType = act == 5 ? "" : act == 7 ? "1" : r.s("deductType");
            if (act != 5 && !deductType.matches("[1-4]")) {
                throw BackendServer.fail("请选择扣费项目");
            }
            f.addProperty("deductType", deductType);
        }
        boolean withPlayers = (trans == 1 && act == 1) || (trans == 2 && ("1".equals(Json.s(f, "deductType"))));
        double playerSum = 0;
        if (withPlayers) {
            JsonArray players = new JsonArray();
            for (JsonElement e : r.arr("playerList")) {
                JsonObject p = e.getAsJsonObject();
                String playerId = Json.s(p, "playerId");
                if (r.store.player(team, playerId) == null) {
                    throw BackendServer.fail("球员不存在：" + playerId);
                }
                JsonObject row = Json.obj("playerId", playerId, "amount", Json.money(Json.d(p, "amount")));
                if (trans == 1) {
                    row.addProperty("happenTime", Json.s(p, "happenTime").isEmpty() ? happenTime : Json.fullTime(Json.s(p, "happenTime")));
                }
                players.add(row);
                playerSum += Json.d(p, "amount");
            }
            if (players.size() == 0 && (trans == 1 || act == 7)) {
                throw BackendServer.fail("请选择球员");
            }
            f.add("playerList", players);
        }
        if (trans == 2 && act != 7) {
            JsonArray details = new JsonArray();
            long nextDetail = nextDetailId(r.store);
            for (JsonElement e : r.arr("expenseDetail")) {
                JsonObject d = e.getAsJsonObject();
                details.add(Json.obj("id", Long.toString(nextDetail++), "title", Json.s(d, "title"), "amount", Json.money(Json.d(d, "amount"))));
            }
            f.add("expenseDetail", details);
        }
        double amount = r.d("amount");
        if (withPlayers && (trans == 1 || act == 7)) {
            // The players' rows make up these records (the app has no amount row for them and
            // sends 0, or an edited record's old amount).
            amount = playerSum;
        }
        if (amount <= 0) {
            throw BackendServer.fail("金额必须大于0");
        }
        f.addProperty("amount", Json.money(amount));
        JsonObject old = null;
        String hedgeTransId = r.s("hedgeTransId");
        if (!hedgeTransId.isEmpty() && !"null".equals(hedgeTransId)) {
            old = find(r.store, hedgeTransId);
            if (old == null || !Json.s(old, "targetId").equals(Json.s(team, "id"))) {
                throw BackendServer.fail("原记录不存在");
            }
            if (!Json.s(old, "hedgedId").isEmpty()) {
                throw BackendServer.fail("该记录已被修改过");
            }
            if (transType(old) != trans) {
                throw BackendServer.fail("收支类型与原记录不符");
            }
        }
        String id = r.store.nextId("finances", "id");
        f.addProperty("id", id);
        if (old != null) {
            f.addProperty("hedgingId", Json.s(old, "id"));
            old.addProperty("hedgedId", id);
        }
        r.store.list("finances").add(f);
        return BackendServer.ok(Json.obj("id", id));
    }

    private static long nextDetailId(Store store) {
        long max = 0;
        for (JsonElement e : store.list("finances")) {
            for (JsonElement d : Json.a(e.getAsJsonObject(), "expenseDetail")) {
                String id = Json.s(d.getAsJsonObject(), "id");
                if (Json.isInt(id)) {
                    max = Math.max(max, Long.parseLong(id));
                }
            }
        }
        return max + 1;
    }

    private static JsonObject list(Req r) {
        JsonObject team = teamOfTarget(r);
        String transType = r.need("transType");
        int page = Math.max(1, (int) r.d("page"));
        int limit = r.d("limit") > 0 ? (int) r.d("limit") : 10;
        int act = (int) r.d("actType");
        String start = Json.day(r.s("startDate"));
        String end = Json.day(r.s("endDate"));
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject f : records(r.store, "2", Json.s(team, "id"))) {
            String day = Json.day(Json.s(f, "happenTime"));
            if (!Json.s(f, "transType").equals(transType)
                    || (act > 0 && (actType(f) != act || (!start.isEmpty() && day.compareTo(start) < 0)
                    || (!end.isEmpty() && day.compareTo(end) > 0)))) {
                continue;
            }
            records.add(f);
        }
        records.sort((a, b) -> {
            int c = Json.s(b, "happenTime").compareTo(Json.s(a, "happenTime"));
            return c != 0 ? c : Double.compare(Json.d(b, "id"), Json.d(a, "id"));
        });
        JsonObject groups = new JsonObject();
        for (int i = (page - 1) * limit; i < Math.min(records.size(), page * limit); i++) {
            JsonObject f = records.get(i);
            String day = Json.day(Json.s(f, "happenTime"));
            if (!groups.has(day)) {
                groups.add(day, new JsonArray());
            }
            groups.getAsJsonArray(day).add(financeJson(r.store, team, f));
        }
        return BackendServer.ok(groups);
    }

    private static JsonObject deposits(Req r) {
        JsonObject team = r.needTeam("teamId");
        String end = Json.day(r.s("endDate"));
        boolean current = !"0".equals(r.s("isCurrent"));
        List<JsonObject> records = counted(r.store, Json.s(team, "id"),
                d -> end.isEmpty() || (current ? d.compareTo(end) <= 0 : d.compareTo(end) < 0));
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Double> e : deposits(records).entrySet()) {
            JsonObject game = r.store.game(e.getKey());
            if (Math.abs(e.getValue()) < 0.005) {
                continue;
            }
            list.add(Json.obj("gameId", e.getKey(), "gameName", Json.s(game, "gamename"), "gamePortrait", Json.s(game, "portrait"),
                    "totalDeposit", Json.money(e.getValue())));
        }
        return BackendServer.ok(list);
    }

    private static JsonObject statics(Req r) {
        JsonObject team = teamOfTarget(r);
        String teamId = Json.s(team, "id");
        String start = Json.day(r.need("startDate"));
        String end = Json.day(r.need("endDate"));
        List<JsonObject> before = counted(r.store, teamId, d -> d.compareTo(start) < 0);
        List<JsonObject> until = counted(r.store, teamId, d -> d.compareTo(end) <= 0);
        double[] income = new double[5];
        double[] expense = new double[9];
        for (JsonObject f : counted(r.store, teamId, d -> d.compareTo(start) >= 0 && d.compareTo(end) <= 0)) {
            double amount = Json.d(f, "amount");
            int act = actType(f);
            if (transType(f) == 1) {
                income[0] += amount;
                if (act >= 1 && act <= 4) {
                    income[act] += amount;
                }
            } else {
                expense[0] += amount;
                if (act >= 1 && act <= 8) {
                    expense[act] += amount;
                }
            }
        }
        double lastDeposit = 0;
        for (double v : deposits(before).values()) {
            lastDeposit += v;
        }
        double newDeposit = 0;
        for (double v : deposits(until).values()) {
            newDeposit += v;
        }
        return BackendServer.ok(Json.obj("lastFinanceInfo", fundMap(funds(before)), "newIncome", fundMap(income),
                "newExpense", fundMap(expense), "newFinanceInfo", fundMap(funds(until)),
                "lastDepositTotal", Json.money(lastDeposit), "newDepositTotal", Json.money(newDeposit)));
    }
}
