/*
 * Lists a team's games with their deposit information up to an end date. In choose mode, it
 * returns the tapped game to the caller. The first getIntent opens a browse view with a given date
 * and isCurrent flag. The second opens choose mode with today's date and isCurrent set to true.
 * Each load fetches the whole list and replaces the shown games; there is no paging, only
 * pull-from-start refresh.
 */
package cn.velrivik.zuqiuke.module.team.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.base.BaseActivity;
import cn.velrivik.zuqiuke.commonview.CommonTopBar;
import cn.velrivik.zuqiuke.module.dis.entities.Game;
import cn.velrivik.zuqiuke.module.me.http.FinishRefresh;
import cn.velrivik.zuqiuke.module.me.http.TeamHttpManager;
import cn.velrivik.zuqiuke.module.team.adapeter.TeamDepositListAdapter;
import cn.velrivik.zuqiuke.utils.DateUtils;
import cn.velrivik.zuqiuke.utils.ToastUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛事保证金
 */
public class TeamGameDepositListActivity extends BaseActivity implements
        View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<ListView>,
        AdapterView.OnItemClickListener {

    private TextView txtHint;
    private PullToRefreshListView lvData;
    private TeamDepositListAdapter adapter;

    private String teamId;
    private String endDate;
    private List<Game> games;

    /**
     * This flag is passed to the deposit request unchanged; it defaults to true when the extra is
     * missing.
     */
    private boolean isCurrent;
    /**
     * When this is true, taps on games are listened to and a tap ends the screen with a result.
     * Otherwise taps do nothing.
     */
    private boolean canChoose;

    /**
     * This builder opens browse mode: the caller supplies the date and the flag, and choosing is
     * off.
     */
    public static Intent getIntent(Context context, String teamId, String endDate, boolean isCurrent) {
        Intent intent = new Intent(context, TeamGameDepositListActivity.class);
        intent.putExtra("teamId", teamId);
        intent.putExtra("endDate", endDate);
        intent.putExtra("isCurrent", isCurrent);
        intent.putExtra("canChoose", false);
        return intent;
    }

    /**
     * This builder opens choose mode, ending at the current date string from DateUtils.
     */
    public static Intent getIntent(Context context, String teamId) {
        Intent intent = new Intent(context, TeamGameDepositListActivity.class);
        intent.putExtra("teamId", teamId);
        intent.putExtra("endDate", DateUtils.getCurrentDateString());
        intent.putExtra("isCurrent", true);
        intent.putExtra("canChoose", true);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTopBarColor();
        setContentView(R.layout.activity_team_game_deposit_list);

        teamId = getIntent().getStringExtra("teamId");
        endDate = getIntent().getStringExtra("endDate");
        isCurrent = getIntent().getBooleanExtra("isCurrent", true);
        canChoose = getIntent().getBooleanExtra("canChoose", false);

        initView();
        initData();
    }

    private void initView() {
        initTitle();

        txtHint = (TextView) findViewById(R.id.txt_hint);
        lvData = (PullToRefreshListView) findViewById(R.id.lv_data);
        initList();
    }

    private void initTitle() {
        CommonTopBar title = (CommonTopBar) findViewById(R.id.title_bar);
        title.setTitle("赛事保证金");
        title.setOnBackListener(this);
    }

    private void initList() {
        games = new ArrayList<Game>();

        adapter = new TeamDepositListAdapter(mContext, games);
        lvData.setAdapter(adapter);
        // Only a pull from the top is allowed, because every load returns the full list.
        lvData.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lvData.setOnRefreshListener(this);
        // The click listener is attached only in choose mode.
        if(canChoose){
            lvData.setOnItemClickListener(this);
        }
    }

    protected void initData() {
        loadData();
    }


    private void loadData() {
        showProgressBarVisible();
        TeamHttpManager.loadGamesDeposit(mContext, teamId, endDate, isCurrent, new TeamHttpManager.OnLoadGamesDepositListener() {
            @Override
            public void onSuccess(List<Game> data) {
                setData(data);
                dismissProgressBar();
                // Both the success and error callbacks hand lvData to FinishRefresh after hiding
                // the progress bar.
                new FinishRefresh(lvData).execute();
            }

            @Override
            public void onErr(String err) {
                dismissProgressBar();
                new FinishRefresh(lvData).execute();
                ToastUtil.show(mContext, "载入失败，" + err);
            }
        });
    }

    private void setData(List<Game> data) {
        // The list is always cleared first, so a null or empty response leaves it empty and shows
        // the hint.
        games.clear();
        if (data != null && data.size() > 0) {
            txtHint.setVisibility(View.GONE);
            games.addAll(data);
        } else {
            txtHint.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back_container:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Only a pull from the header reloads the list; the label is then stamped with the
        // abbreviated current date and time.
        if (refreshView.isHeaderShown()) {
            String label = android.text.format.DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                    android.text.format.DateUtils.FORMAT_SHOW_TIME | android.text.format.DateUtils.FORMAT_SHOW_DATE
                            | android.text.format.DateUtils.FORMAT_ABBREV_ALL);
            // 更新更新时间
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            refreshData();
        }
    }

    public void refreshData() {
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list control adds its own header row at position 0, so a click at position 1 refers
        // to games.get(0).
        Game game = games.get(position-1);
        Intent intent = new Intent();
        // The caller receives the game's name and id under the keys "name" and "activityId".
        intent.putExtra("name",game.getGameName());
        intent.putExtra("activityId",game.getGameId());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
