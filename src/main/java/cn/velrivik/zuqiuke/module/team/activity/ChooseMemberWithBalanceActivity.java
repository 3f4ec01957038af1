/*
 * Shows each team member with their fee balance and lets the caller pick one member or several.
 * The getIntent variants set the mode: a single pick without check boxes, a multi pick with check
 * boxes and a confirm action, or a history view up to an end date where taps are ignored. onCreate
 * reads the extras, builds the pull-to-refresh list over a players list shared with the adapter,
 * and loads balances through TeamHttpManager. Each load, first or pulled, replaces the rows and
 * drops members whose ids were passed in as already chosen. A single pick returns that member at
 * once; a multi pick returns the checked players when confirm is tapped.
 */
package cn.velrivik.zuqiuke.module.team.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.base.BaseActivity;
import cn.velrivik.zuqiuke.commonview.CommonTopBar;
import cn.velrivik.zuqiuke.module.entities.MHDataModel;
import cn.velrivik.zuqiuke.module.entities.Player;
import cn.velrivik.zuqiuke.module.me.http.FinishRefresh;
import cn.velrivik.zuqiuke.module.me.http.TeamHttpManager;
import cn.velrivik.zuqiuke.module.team.adapeter.PlayerBalanceAdapter;
import cn.velrivik.zuqiuke.utils.ToastUtil;
import cn.velrivik.zuqiuke.utils.WTSTool;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class ChooseMemberWithBalanceActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener, View.OnClickListener {

    private String teamId;
    private boolean showCheckBox;// 是否显示多选框
    private boolean canChoose;// 是否可点击选择
    private PullToRefreshListView lvData;
    private TextView txtHint;
    private ViewGroup conChoose;// 全选父容器
    private ImageView ivChoose;// 全选框
    /**
     * Select-all state; each tap on the container flips it and copies the new value onto every
     * loaded player.
     */
    private boolean haveChooseAll;
    /**
     * Ids the caller has already chosen; setData hides these members. Null unless a non-null list
     * was passed to the list variant of getIntent.
     */
    private List<String> checkedPlayers;
    private List<Player> players;
    private PlayerBalanceAdapter adapter;
    /**
     * Sent with the fee detail request; only the history variant of getIntent sets it, so it is
     * null otherwise.
     */
    private String endDate;

    /**
     * @param checkedUes   已选中的成员id
     */
    public static Intent getIntent(Context context, String teamId, List<String> checkedUes, boolean showCheckBox) {
        // The id list travels wrapped in MHDataModel as a Serializable extra under key data, read
        // back in onCreate.
        MHDataModel model = new MHDataModel();
        model.setData(checkedUes);
        Intent intent = new Intent(context, ChooseMemberWithBalanceActivity.class);
        intent.putExtra("teamId", teamId);
        intent.putExtra("data", model);
        intent.putExtra("showCheckBox", showCheckBox);
        return intent;
    }

    public static Intent getIntent(Context context, String teamId, boolean showCheckBox) {
        return getIntent(context, teamId, null, showCheckBox);
    }

    /**
     * 查看历史数据
     */
    public static Intent getIntent(Context context, String teamId, String endDate) {
        // History mode: no check boxes and canChoose false, so onItemClick returns at once and the
        // list is view only.
        Intent intent = new Intent(context, ChooseMemberWithBalanceActivity.class);
        intent.putExtra("teamId", teamId);
        intent.putExtra("showCheckBox", false);
        intent.putExtra("canChoose", false);
        intent.putExtra("endDate", endDate);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarColor();
        setContentView(R.layout.activity_choose_member_with_balance);

        teamId = getIntent().getStringExtra("teamId");
        showCheckBox = getIntent().getBooleanExtra("showCheckBox", false);
        // canChoose defaults to true, so only the history intent, which sets it false, turns taps
        // off.
        canChoose = getIntent().getBooleanExtra("canChoose", true);
        endDate = getIntent().getStringExtra("endDate");
        // The data extra is set only by the list variant of getIntent, where it wraps a List of
        // ids, so the cast holds; with the history intent model is null and checkedPlayers stays
        // null.
        MHDataModel model = (MHDataModel) getIntent().getSerializableExtra("data");
        if (model != null) {
            checkedPlayers = (List<String>) model.getData();
        }
        initView();
        initData();
    }

    private void initView() {
        initTitle();
        lvData = (PullToRefreshListView) findViewById(R.id.lv_data);
        txtHint = (TextView) findViewById(R.id.txt_hint);
        conChoose = (ViewGroup) findViewById(R.id.container_choose);
        ivChoose = (ImageView) findViewById(R.id.iv_choose);
        conChoose.setOnClickListener(this);
        initList();
    }

    private void initTitle() {
        CommonTopBar commonTopBar = (CommonTopBar) findViewById(R.id.title_bar);
        commonTopBar.setTitle("选择队员");
        commonTopBar.setOnBackListener(this);
        if (showCheckBox) {
            commonTopBar.setActionText("确定");
            commonTopBar.setOnActionListener(this);
        }
    }

    private void initList() {
        players = new ArrayList<>();
        adapter = new PlayerBalanceAdapter(mContext, players, showCheckBox);
        lvData.setAdapter(adapter);
        // Only pulling from the top is enabled, which is the case onRefresh reacts to.
        lvData.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lvData.setOnRefreshListener(this);
        lvData.setOnItemClickListener(this);

    }


    private void initData() {
        // The select-all row only has a use when check boxes are shown, so it is hidden otherwise.
        if (!showCheckBox) {
            conChoose.setVisibility(View.GONE);
        }
        loadData();
    }

    private void loadData() {
        showProgressBarVisible();
        TeamHttpManager.loadTeamFeeDetail(mContext, teamId, endDate, new TeamHttpManager.OnLoadTeamFeeDetailListener() {
            @Override
            public void onSuccess(List<Player> temp) {
                setData(temp);
                dismissProgressBar();
                // FinishRefresh runs on both success and error, so the pull header closes whatever
                // the outcome.
                new FinishRefresh(lvData).execute();
            }

            @Override
            public void onErr(String errMsg) {
                dismissProgressBar();
                new FinishRefresh(lvData).execute();
                ToastUtil.show(mContext, "加载失败，" + errMsg);
            }
        });
    }


    private void setData(List<Player> list) {
        // An empty response shows the hint and keeps the rows already on screen; a non-empty one
        // hides the hint and replaces the rows.
        if (list != null && list.size() < 1) {
            txtHint.setVisibility(View.VISIBLE);
        } else {
            txtHint.setVisibility(View.GONE);
            // 移除已选的队员
            if (checkedPlayers != null) {
                // For each chosen id only the first player with that user id is removed, since
                // break ends the inner scan. With ids [a, b] and players [a, c, b] the list shown
                // is [c]. Empty ids never match.
                for (String userId : checkedPlayers) {
                    ListIterator<Player> iterator = list.listIterator();
                    while (iterator.hasNext()) {
                        Player player = iterator.next();
                        if (!WTSTool.isEmptyString(userId) && userId.equals(player.getUserId())) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
            // Refilled in place because the adapter holds this same list.
            players.clear();
            players.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (refreshView.isHeaderShown()) {
            // Stamps the pull header with the current date and time before reloading.
            String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            refreshData();
        }
    }

    private void refreshData() {
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!canChoose) return;

        // The pull-to-refresh list counts its header as position 0, so position 1 is the first
        // player at index 0.
        Player player = players.get(position - 1);
        if (showCheckBox) {
            // In multi mode a tap only toggles the check; nothing is returned until the confirm
            // action.
            player.setChecked(!player.isChecked());
            adapter.notifyDataSetChanged();
        } else {
            // Single mode returns the member's id, name, portrait and balance and closes at once.
            Intent intent = new Intent();
            intent.putExtra("playerId", player.getUserId());
            intent.putExtra("name", player.getUserName());
            intent.putExtra("portrait", player.getPortrait());
            intent.putExtra("balance", player.getBalance());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Collects the checked players in list order.
     */
    private List<Player> getChoosePlayers() {
        List<Player> choosePlayers = new ArrayList<>();
        int size = players.size();
        for (int i = 0; i < size; i++) {
            Player temp = players.get(i);
            if (temp.isChecked()) {
                choosePlayers.add(temp);
            }
        }
        return choosePlayers;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container_choose:// 全选
                // Flipping select-all overrides any single ticks: every loaded player takes the
                // new state and the icon follows it.
                haveChooseAll = !haveChooseAll;
                ivChoose.setImageResource(haveChooseAll ? R.drawable.icon_item_checked : R.drawable.icon_item_unchecked);
                int size = players.size();
                for (int i = 0; i < size; i++) {
                    players.get(i).setChecked(haveChooseAll);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.fl_action_container:// 完成选择
                // The checked Player objects themselves, not ids, go back wrapped in MHDataModel
                // under key data. With nothing checked the result is still RESULT_OK with an empty
                // list.
                MHDataModel model = new MHDataModel();
                model.setData(getChoosePlayers());
                Intent intent = new Intent();
                intent.putExtra("data", model);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.fl_back_container:
                onBackPressed();
                break;
        }
    }
}
