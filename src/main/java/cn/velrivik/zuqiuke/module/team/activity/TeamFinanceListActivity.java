/*
 * Shows a team's finance records of one kind and subtype over a date range, grouped under titles
 * in an expandable list. getIntent packs the team, transType, type and dates, and onCreate reads
 * them back. initList gives the adapter the same groupTitles and groupLists instances that setData
 * later fills. Pull-to-refresh resets to page 1 and clears the old groups, while load-more asks
 * for the next page and appends it. Tapping a record opens a proceeds or expenditure detail
 * screen, chosen by transType, unless the record has been hedged.
 */
package cn.velrivik.zuqiuke.module.team.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.base.BaseActivity;
import cn.velrivik.zuqiuke.commonview.CommonTopBar;
import cn.velrivik.zuqiuke.module.entities.TeamFinance;
import cn.velrivik.zuqiuke.module.me.http.TeamHttpManager;
import cn.velrivik.zuqiuke.module.team.adapeter.TeamFinanceAdapter;
import cn.velrivik.zuqiuke.module.view.XExpandableListView;
import cn.velrivik.zuqiuke.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 球队财务--列表
 */
public class TeamFinanceListActivity extends BaseActivity implements ExpandableListView.OnChildClickListener,
        XExpandableListView.IXListViewListener, View.OnClickListener, ExpandableListView.OnGroupClickListener {

    private String teamId;
    private String startDate;
    private String endDate;
    /**
     * A value of 1 selects the proceeds title, adapter mode and detail screen; any other value
     * selects the expenditure ones.
     */
    private int transType;
    private int type;

    private TextView txtHint;
    private XExpandableListView lvData;
    private TeamFinanceAdapter adapter;

    private List<String> groupTitles;
    private List<List<TeamFinance>> groupLists;

    /**
     * onRefresh sets this to true and onLoadMore sets it to false. It starts false, so the first
     * load appends onto the empty lists.
     */
    private boolean shouldRefresh;
    /**
     * This is a 1-based page number sent with each request together with limit.
     */
    private int page;
    private int limit;


    /**
     * These extra keys must match the ones onCreate reads back.
     */
    public static Intent getIntent(Context context, String teamId,int transType, int type, String startDate, String endDate) {
        Intent intent = new Intent(context, TeamFinanceListActivity.class);
        intent.putExtra("teamId", teamId);
        intent.putExtra("transType", transType);
        intent.putExtra("type", type);
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTopBarColor();
        setContentView(R.layout.activity_team_finance_list);

        teamId = getIntent().getStringExtra("teamId");
        type = getIntent().getIntExtra("type", 0);
        transType = getIntent().getIntExtra("transType", 0);
        startDate = getIntent().getStringExtra("startDate");
        endDate = getIntent().getStringExtra("endDate");
        // The first request asks for page 1 with 20 records per page.
        page = 1;
        limit = 20;

        initView();
        initData();
    }

    private void initView() {
        initTitle();

        txtHint = (TextView) findViewById(R.id.txt_hint);
        lvData = (XExpandableListView) findViewById(R.id.lv_data);

        initList();
    }

    private void initTitle() {
        CommonTopBar title = (CommonTopBar) findViewById(R.id.title_bar);
        title.setTitle(transType==1?TeamFinance.getProceedsDes(type):TeamFinance.getExpenditureDes(type));
        title.setOnBackListener(this);
    }

    /**
     * 初始化数据列表
     */
    private void initList() {
        groupTitles = new ArrayList<String>();
        groupLists = new ArrayList<List<TeamFinance>>();

        // The adapter holds these exact list objects, so setData must change them in place.
        // Assigning new lists would leave the adapter showing stale data.
        adapter = new TeamFinanceAdapter(groupLists, groupTitles, mContext, lvData, transType==1);
        lvData.setAdapter(adapter);
        lvData.setOnChildClickListener(this);
        lvData.setFastScrollEnabled(false);
        lvData.setXListViewListener(this);
        // Load-more starts disabled; setData turns it on only after a full page arrives.
        lvData.setPullLoadEnable(false);
        lvData.setPullRefreshEnable(true);
        lvData.setOnGroupClickListener(this);
    }

    protected void initData() {
        loadFinanceData();
    }

    private void loadFinanceData() {
        showProgressBarVisible();
        TeamHttpManager.loadFinanceRecord(mContext, teamId, transType, type, startDate, endDate,page, limit, new TeamHttpManager.OnLoadFinanceRecordListener() {
            @Override
            public void onSuccess(Map<String, List<TeamFinance>> data, int pajeSize) {
                setData(data,pajeSize);
                dismissProgressBar();
                stopRefresh();
            }

            @Override
            public void onErr(String err) {
                dismissProgressBar();
                stopRefresh();
                // A failed load-more rolls the page back. For example, if page 3 fails, page
                // returns to 2 and the next pull asks for 3 again.
                if (page > 1)
                    page--;
                ToastUtil.show(mContext, "加载失败，" + err);
            }
        });
    }

    private void setData(Map<String, List<TeamFinance>> data, int pajeSize) {
        // A refresh replaces the groups; load-more and the first load append to them.
        if (shouldRefresh) {
            groupTitles.clear();
            groupLists.clear();
        }
        // The map's keys become group titles and its values become the child lists, both appended
        // in the map's own iteration order.
        if (data != null && pajeSize > 0) {
            txtHint.setVisibility(View.GONE);
            groupTitles.addAll(data.keySet());
            groupLists.addAll(data.values());
        } else {
            // An empty first page shows the empty hint, while an empty later page only shows a "no
            // more data" toast.
            if (page == 1)
                txtHint.setVisibility(View.VISIBLE);
            else
                ToastUtil.show(mContext,"没有更多的数据了~~");
        }

        // A full page enables load-more. For example, 20 records with a limit of 20 enables it,
        // while 12 records disables it.
        if(pajeSize<limit){
            lvData.setPullLoadEnable(false);
        }else{
            lvData.setPullLoadEnable(true);
        }

        adapter.notifyDataSetChanged();
        // The list is given the new group count after every update.
        lvData.initGroupsIsExpand(groupTitles.size());
    }

    /**
     * 停止刷新
     */
    @SuppressLint("SimpleDateFormat")
    private void stopRefresh() {
        lvData.stopRefresh();
        Date date = new Date(System.currentTimeMillis());
        // The refresh label shows the local time only, for example 14:05:09.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        lvData.setRefreshTime(sdf.format(date));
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
    public void onRefresh() {
        shouldRefresh = true;
        page = 1;
        loadFinanceData();
    }

    @Override
    public void onLoadMore() {
        shouldRefresh = false;
        page++;
        loadFinanceData();
    }

    /**
     * 收支明细列表，已对冲的记录不打开详情
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        TeamFinance teamFinance = (TeamFinance) adapter.getChild(groupPosition,childPosition);
        // Hedged records do nothing when tapped; the others open a detail screen with the record's
        // act type, id and edit permission.
        if(!teamFinance.hasBeHedged()) {
            if (transType == 1) {
                startActivity(TeamProceedsDetailActivity.getIntent(mContext, teamFinance.getActType(), teamFinance.getId(), teamFinance.canEdit()));
            } else {
                startActivity(TeamExpenditureDetailActivity.getIntent(mContext, teamFinance.getActType(), teamFinance.getId(), teamFinance.canEdit()));
            }
        }
        // Returning true marks the click as handled, including for hedged records.
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes group taps, so the list's default expand and collapse on a
        // header tap never happens.
        return true;
    }
}
