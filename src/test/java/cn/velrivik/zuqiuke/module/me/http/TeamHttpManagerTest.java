package cn.velrivik.zuqiuke.module.me.http;

import android.content.Context;

import cn.velrivik.zuqiuke.AppTestBase;
import cn.velrivik.zuqiuke.module.entities.Player;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** Kept state: records the app creates are summed into the statement (income, expense, fund balances) and the player's fee balance. */
public class TeamHttpManagerTest extends AppTestBase {

    private static final String TEAM = "30001";
    private static final String PLAYER = "20002";
    private static final String DAY = "2030-01-15 10:00:00";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        PreferenceUtils.putString("token", "seedtoken10001");
        PreferenceUtils.setUid("10001");
    }

    @Test
    public void createdRecordsCountInStatementAndPlayerBalance() throws Exception {
        double balanceBefore = balance();

        // a player charge, as TeamProceedsDetailActivity.getFinanceInfo builds it
        Map<String, Object> income = record(1, 1, 200);
        income.put("playerList", players(200));
        create(income);
        // an "other" expense paid from the players' fees, as TeamExpenditureDetailActivity.getFinanceInfo builds it
        Map<String, Object> expense = record(2, 6, 50);
        expense.put("transTitle", "买水");
        expense.put("deductType", "1");
        expense.put("expenseDetail", new JSONArray().put(new JSONObject().put("title", "矿泉水").put("amount", 50.0)));
        expense.put("playerList", players(50));
        create(expense);

        AtomicReference<double[]> statement = new AtomicReference<>();
        TeamHttpManager.loadStatementsDetail(context, TEAM, "2030-01-01", "2030-01-31", new TeamHttpManager.OnLoadStatementsDetailListener() {
            @Override
            public void onSuccess(Map<String, Double> last, Map<String, Double> in, Map<String, Double> out,
                                  Map<String, Double> now, double d1, double d2) {
                statement.set(new double[]{in.get("0"), in.get("1"), out.get("0"), now.get("0") - last.get("0"), now.get("1") - last.get("1")});
            }

            @Override
            public void onErr(String err) {
                throw new AssertionError(err);
            }
        });
        waitUntil("statement", () -> statement.get() != null);
        // income, of it player fees, expense, change of the balance, change of the player-fee fund
        assertArrayEquals(new double[]{200, 200, 50, 150, 150}, statement.get(), 0.001);
        assertEquals(balanceBefore + 150, balance(), 0.001);
    }

    private static Map<String, Object> record(int transType, int actType, double amount) {
        Map<String, Object> params = new HashMap<>();
        params.put("transType", transType);
        params.put("actType", actType);
        params.put("amount", amount);
        params.put("happenTime", DAY);
        params.put("note", "");
        return params;
    }

    private static JSONArray players(double amount) throws Exception {
        return new JSONArray().put(new JSONObject().put("playerId", PLAYER).put("happenTime", DAY).put("amount", amount));
    }

    private void create(Map<String, Object> params) {
        AtomicReference<String> created = new AtomicReference<>();
        TeamHttpManager.createFinance(context, "", TEAM, params, new TeamHttpManager.OnCreateFinanceListener() {
            @Override
            public void onSuccess() {
                created.set("ok");
            }

            @Override
            public void onErr(String err) {
                created.set(err);
            }
        });
        waitUntil("create", () -> created.get() != null);
        assertEquals("ok", created.get());
    }

    private double balance() {
        AtomicReference<Double> balance = new AtomicReference<>();
        TeamHttpManager.loadTeamFeeDetail(context, TEAM, "2030-01-31", new TeamHttpManager.OnLoadTeamFeeDetailListener() {
            @Override
            public void onSuccess(List<Player> players) {
                for (Player p : players) {
                    if (PLAYER.equals(p.getUserId())) {
                        balance.set(p.getBalance());
                    }
                }
            }

            @Override
            public void onErr(String err) {
                throw new AssertionError(err);
            }
        });
        waitUntil("balances", () -> balance.get() != null);
        return balance.get();
    }
}
