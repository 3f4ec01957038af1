package cn.velrivik.zuqiuke.module.team;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import cn.velrivik.zuqiuke.AppTestBase;
import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.commonview.CommonTopBar;
import cn.velrivik.zuqiuke.module.me.http.TeamHttpManager;
import cn.velrivik.zuqiuke.module.team.activity.ChooseMemberWithBalanceActivity;
import cn.velrivik.zuqiuke.module.team.activity.NewTeamFinanceActivity;
import cn.velrivik.zuqiuke.module.view.XExpandableListView;
import cn.velrivik.zuqiuke.module.web.UrlConstant;
import cn.velrivik.zuqiuke.module.web.WebViewActivity;
import cn.velrivik.zuqiuke.stubs.server.BackendServer;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the team finance tests: the page's goFinance event, pickers driven as the app drives them, the server's records. */
public abstract class FinanceTestBase extends AppTestBase {

    protected static final String TEAM = "30001";

    /** Logs in as the seed user, then the team page sends goFinance for team 30001. */
    protected static NewTeamFinanceActivity openFinance() throws Exception {
        login();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.getIntent(RuntimeEnvironment.getApplication(), UrlConstant.SHARE_URL + "team", false, null)).setup().get();
        page.onEvent("{\"type\":\"goFinance\",\"targetId\":\"" + TEAM + "\",\"targetType\":\"2\"}");
        return startNext(NewTeamFinanceActivity.class);
    }

    /** Hands a finished picker's result back to the screen that started it, as Android does. */
    protected static void returnTo(Activity caller, Activity picker) {
        assertTrue("the picker did not finish", picker.isFinishing());
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle(50);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle(50);
    }

    /** The title bar's action (确定 / 修改). */
    protected static void action(Activity a) {
        click(a, R.id.fl_action_container);
    }

    protected static void tapRow(AdapterView<?> list, int position) {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        idle(50);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The server's record i, oldest first (-1: the newest). */
    protected static JsonObject record(int i) {
        JsonArray list = BackendServer.data().getAsJsonArray("finances");
        return list.get(i < 0 ? list.size() + i : i).getAsJsonObject();
    }

    protected static JsonObject lastRecord() {
        return record(-1);
    }

    protected static int recordCount() {
        return BackendServer.data().getAsJsonArray("finances").size();
    }

    protected static void login() {
        PreferenceUtils.setUid("10001");
        PreferenceUtils.putString("token", "seedtoken10001");
    }

    /** Sends an "other" income (1) or expense (2) through the app's client, as entered on another device. */
    protected static void addRecord(int transType, String happenTime, double amount, String title) {
        login();
        Map<String, Object> params = new HashMap<>();
        params.put("transType", transType);
        params.put("actType", transType == 1 ? 4 : 6);
        params.put("amount", amount);
        params.put("happenTime", happenTime);
        params.put("note", "");
        params.put("transTitle", title);
        params.put("deductType", "4");
        TeamHttpManager.createFinance(RuntimeEnvironment.getApplication(), null, TEAM, params, null);
    }

    /** The list of a finance tab. */
    protected static XExpandableListView tabList(NewTeamFinanceActivity finance, Class<? extends Fragment> tab) {
        for (Fragment f : finance.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(R.id.lv_data);
            }
        }
        throw new AssertionError(tab.getSimpleName() + " is not shown");
    }

    /** Taps tab i (收款, 付款, 报表) in the title bar. */
    protected static void selectTab(NewTeamFinanceActivity finance, int i) {
        CommonTopBar bar = finance.findViewById(R.id.title_bar);
        ((ViewGroup) bar.getCenterView().getChildAt(0)).getChildAt(i).performClick();
        idle(100);
    }

    /** The rows of a pull-to-refresh list (its header is row 0), once loaded. */
    protected static ListView pullRows(Activity a) {
        ListView rows = ((PullToRefreshListView) a.findViewById(R.id.lv_data)).getRefreshableView();
        waitUntil("rows loaded", () -> dataRows(rows) > 0);
        idle(50);
        return rows;
    }

    /** In the member picker the caller just opened: checks rows (1 = first player), 确定, and hands them back. */
    protected static void pickMembers(Activity caller, int... positions) {
        ChooseMemberWithBalanceActivity members = startNext(ChooseMemberWithBalanceActivity.class);
        ListView rows = pullRows(members);
        for (int position : positions) {
            tapRow(rows, position);
        }
        action(members);
        returnTo(caller, members);
    }

    /** Rows of a list without its header and footer. */
    protected static int dataRows(ListView rows) {
        return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    /** The rows of a plain list, once loaded (min rows). */
    protected static ListView rows(Activity a, int min) {
        ListView rows = a.findViewById(R.id.lv_data);
        waitUntil("rows loaded", () -> rows.getAdapter().getCount() >= min);
        idle(50);
        return rows;
    }

    /** Types into the open DialogHandEnter and presses 确定. */
    protected static void handEnter(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_hand_enter)).setText(text);
        d.findViewById(R.id.btn_sure).performClick();
        idle(50);
    }

    /** Picks a day in the open MyDateDialog (month 1-12) and presses 确定. */
    protected static void pickDate(int year, int month, int day) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) d.findViewById(R.id.date_dialog)).updateDate(year, month - 1, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
    }

    /** Presses 确定 in the open DialogSureOrCancel. */
    protected static void sure() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
        idle(50);
    }

    /** Presses a share button; the fields that reach the share platform. */
    protected static HashMap<String, Object> sharedBy(Activity a, int button) {
        HashMap<String, Object> shared = new HashMap<>();
        a.findViewById(button).performClick();
        ShareSDK.getPlatform(Wechat.NAME).setPlatformActionListener(new PlatformActionListener() {
            public void onComplete(Platform p, int action, HashMap<String, Object> res) {
                shared.putAll(res);
            }

            public void onError(Platform p, int action, Throwable t) {
            }

            public void onCancel(Platform p, int action) {
            }
        });
        waitUntil("shared", () -> !shared.isEmpty());
        return shared;
    }

    /** Taps a child row of an expandable list. */
    protected static void tapChild(ExpandableListView list, int group, int child) {
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(null, flat, list.getItemIdAtPosition(flat));
        idle(50);
    }
}
