/*
 * Splits a total charge evenly across a list of players shown in an adapter, and lets the user
 * edit that list when opened in modify mode. The caller passes the players wrapped in MHDataModel
 * as a serializable extra, together with the total. Every load, add and removal reruns
 * calculateAverage, which overwrites each player's charge. In modify mode, the add button opens a
 * member picker and a long press removes a player after confirmation. The top-bar action returns
 * the list and the base share only if the charges add up to the total in cents.
 */
package cn.velrivik.zuqiuke.module.team.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.base.BaseActivity;
import cn.velrivik.zuqiuke.commonview.CommonTopBar;
import cn.velrivik.zuqiuke.module.entities.MHDataModel;
import cn.velrivik.zuqiuke.module.entities.Player;
import cn.velrivik.zuqiuke.module.team.adapeter.PlayerPaymentAdapter;
import cn.velrivik.zuqiuke.module.view.DialogSureOrCancel;
import cn.velrivik.zuqiuke.utils.StringUtils;
import cn.velrivik.zuqiuke.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TeamFinanceCostDetailActivity extends BaseActivity implements View.OnClickListener, PlayerPaymentAdapter.OnItemLongClickListener {

    private ListView lvData;
    private PlayerPaymentAdapter adapter;
    private CommonTopBar titleBar;
    private TextView txtTotal;
    private TextView btnAdd;
    private String teamId;
    private boolean isModify;
    private List<Player> players;
    /**
     * The amount to split is converted to cents by multiplying by 100. It defaults to 0 when the
     * extra is missing, which makes every share 0.
     */
    private double totalCharge;

    // 球员均摊
    private double average;

    public static Intent getIntent(Context context, String teamId, List<Player> players, double totalCharge, boolean isModify) {
        // The list is wrapped so it can travel as one serializable extra, and initData unwraps it
        // from the same "data" key.
        MHDataModel<List<Player>> mhData = new MHDataModel<>();
        mhData.setData(players);
        Intent intent = new Intent(context, TeamFinanceCostDetailActivity.class);

        intent.putExtra("data", mhData);
        intent.putExtra("teamId", teamId);
        intent.putExtra("totalCharge", totalCharge);
        intent.putExtra("isModify", isModify);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarColor();
        setContentView(R.layout.activity_team_finance_cost_detail);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        teamId = getIntent().getStringExtra("teamId");
        totalCharge = getIntent().getDoubleExtra("totalCharge", 0);
        isModify = getIntent().getBooleanExtra("isModify", false);
        initView();
        initData();
    }

    private void initView() {
        initTitle();
        txtTotal = (TextView) findViewById(R.id.txt_total_charge);
        btnAdd = (TextView) findViewById(R.id.btn_right);
        btnAdd.setOnClickListener(this);
        lvData = (ListView) findViewById(R.id.lv_data);
        initList();

        // Only modify mode wires up the confirm action and long-press removal. Otherwise the add
        // area is hidden.
        if (isModify) {
            titleBar.setActionText("确定");
            titleBar.setOnActionListener(this);
            adapter.setOnItemLongClickListener(this);
        } else {
            findViewById(R.id.container_expand).setVisibility(View.GONE);
        }
    }

    private void initTitle() {
        titleBar = (CommonTopBar) findViewById(R.id.title_bar);
        titleBar.setTitle("球员分摊");
        titleBar.setOnBackListener(this);
    }

    private void initList() {
        players = new ArrayList<>();
        adapter = new PlayerPaymentAdapter(mContext, players, isModify);
        lvData.setAdapter(adapter);
    }

    private void initData() {
        txtTotal.setText(StringUtils.getMoneyString(totalCharge));
        MHDataModel<List<Player>> data = (MHDataModel<List<Player>>) getIntent().getSerializableExtra("data");
        if (data != null) {

            players.addAll(data.getData());
            // Charges passed in are replaced by an even split of the total, even outside modify
            // mode.
            average = calculateAverage(players, totalCharge);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back_container:
                onBackPressed();
                break;
            case R.id.btn_right:
                // The ids of players already listed are handed to the picker, which is started
                // with request code 140 and handled in onActivityResult.
                List<String> hasChosenPlayerId = new ArrayList<>();
                int size = players.size();
                for (int i = 0; i < size; i++) {
                    hasChosenPlayerId.add(players.get(i).getUserId());
                }
                startActivityForResult(ChooseMemberWithBalanceActivity.getIntent(mContext, teamId, hasChosenPlayerId, true), 140);
                break;
            case R.id.fl_action_container:
                // 判定
                if (checkTotalCharge()) {
                    MHDataModel<List<Player>> mhData = new MHDataModel<>();
                    mhData.setData(players);
                    Intent intent = new Intent();
                    intent.putExtra("data", mhData);
                    intent.putExtra("average", average);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtil.show(mContext, "总额与球员均摊和不一致");
                }
                break;
        }
    }

    /**
     * The check compares whole cents, so small floating-point differences in stored charges do not
     * fail it. For example, a total of 10.00 becomes 1000, and shares of 3.34, 3.33 and 3.33
     * become 334 + 333 + 333 = 1000, so the check passes.
     */
    private boolean checkTotalCharge() {
        int size = players.size();
        int count = 0;
        for (int i = 0; i < size; i++) {
            double charge = players.get(i).getCharge();
            // Each share is rounded to the nearest cent before it is added. The total is rounded
            // the same way before the comparison.
            count += Math.round(charge * 100);
        }
        return Math.round(totalCharge * 100) == count;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 140) {
                // 添加球员
                MHDataModel<List<Player>> mhData = (MHDataModel<List<Player>>) data.getSerializableExtra("data");
                List<Player> chosenPlayers = mhData.getData();
                // New players are appended and the split is rerun, so every share is recomputed,
                // including those of players already listed.
                players.addAll(chosenPlayers);
                average = calculateAverage(players, totalCharge);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLongClick(final int position) {
        new DialogSureOrCancel(mContext, "确定要移除该球员吗？", new DialogSureOrCancel.OnSureListener() {
            @Override
            public void onSure() {
                // The player is removed by the position from the long press, and the split is
                // rerun over the remaining players.
                players.remove(position);
                average = calculateAverage(players, totalCharge);
                adapter.notifyDataSetChanged();

            }
        }).show();
    }

    // 球员均摊
    private double  calculateAverage(List<Player> players, double totalCharge) {
        int size = players.size();
        int totalMoneyFeng = 0;
        int average = 0;
        int restMoneyFeng = 0;
        // With a zero or negative total, or with no players, the base and remainder stay 0, so
        // every player is charged 0 and 0 is returned.
        if (totalCharge > 0 && size > 0) {
            // 先转成分
            totalMoneyFeng = (int) Math.round(totalCharge * 100);
            // 先计算余数
            int rest = totalMoneyFeng % size;
            restMoneyFeng = rest;
            // 再计算一均值
            average = (totalMoneyFeng - rest) / size;
        }
        // The leftover cents go one each to the first players in list order. For 10.00 over 3
        // players, that is 1000 cents with remainder 1 and base 333, giving 3.34, 3.33 and 3.33,
        // and 3.33 is returned.
        for (int i = 0; i < size; i++) {
            Player player = players.get(i);
            if (restMoneyFeng <= 0) {
                player.setCharge(average * 0.01);
            } else {
                player.setCharge((average + 1) * 0.01);
                restMoneyFeng--;
            }
        }
        return average * 0.01;
    }
}
