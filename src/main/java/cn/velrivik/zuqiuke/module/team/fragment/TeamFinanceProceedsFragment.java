/*
 * Shows a team's income records in a pull-to-refresh expandable list, grouped by title and paged.
 * The fragment reads its team id in onCreate, builds and caches its view once, and loads the first
 * page from initData. Each response passes through setData, which clears the parallel title and
 * record lists on a refresh or appends to them on load-more. A failed request rolls the page
 * counter back. Returning OK from the detail screen started with request code 256 reloads
 * everything from page 1.
 */
package cn.velrivik.zuqiuke.module.team.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.base.BaseFragment;
import cn.velrivik.zuqiuke.module.entities.HomepageModel;
import cn.velrivik.zuqiuke.module.entities.TeamFinance;
import cn.velrivik.zuqiuke.module.me.http.TeamHttpManager;
import cn.velrivik.zuqiuke.module.team.activity.TeamProceedsDetailActivity;
import cn.velrivik.zuqiuke.module.team.adapeter.TeamFinanceAdapter;
import cn.velrivik.zuqiuke.module.view.XExpandableListView;
import cn.velrivik.zuqiuke.utils.ToastUtil;
import cn.velrivik.zuqiuke.utils.WTSTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 球队收入记录Fragment
 */
public class TeamFinanceProceedsFragment extends BaseFragment implements
        View.OnClickListener, XExpandableListView.IXListViewListener, ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener {

    private String teamId;
    /**
     * shouldRefresh is set by onRefresh and cleared by onLoadMore; setData reads it to decide
     * whether to discard current groups.
     */
    private boolean shouldRefresh, loadAgain;
    private View rootView;
    private TextView btnRight, txtHint;
    private XExpandableListView lvData;
    /**
     * Parallel lists: the title at index n heads the records at index n. They are passed to the
     * adapter once and afterwards only cleared and refilled in place.
     */
    private List<String> groupTitles;
    private List<List<TeamFinance>> groupLists;
    private TeamFinanceAdapter adapter;
    /**
     * page is the 1-based page to request next and limit is the page size, set to 20 in onCreate.
     */
    private int page, limit;

    public TeamFinanceProceedsFragment() {
    }

    /**
     * Passing the team id through setArguments lets it be read again in onCreate after the system
     * recreates the fragment.
     */
    public static TeamFinanceProceedsFragment getInstance(String teamId) {
        TeamFinanceProceedsFragment fragment = new TeamFinanceProceedsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("teamId", teamId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null)
            teamId = bundle.getString("teamId");
        limit = 20;
        page = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built once per fragment instance and reused, keeping the adapter and loaded
        // groups when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_finance_proceeds,
                    container, false);
            initView(rootView);
        }
        // A reused view can still belong to its old container; Android allows one parent per view,
        // so it is removed first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
            parent.removeView(rootView);

        return rootView;
    }

    private void initView(View view) {
        btnRight = (TextView) view.findViewById(R.id.btn_right);
        // Unlike the list listeners, the click listener is attached here during view setup.
        btnRight.setOnClickListener(this);
        txtHint = (TextView) view.findViewById(R.id.txt_hint);
        lvData = (XExpandableListView) view.findViewById(R.id.lv_data);
        initList();
    }

    private void initList() {
        groupTitles = new ArrayList<>();
        groupLists = new ArrayList<>();
        adapter = new TeamFinanceAdapter(groupLists, groupTitles, mContext, lvData,
                true);
        lvData.setAdapter(adapter);
        lvData.setOnChildClickListener(this);
        lvData.setFastScrollEnabled(false);
        lvData.setXListViewListener(this);
        lvData.setPullLoadEnable(false);
        lvData.setPullRefreshEnable(true);
        lvData.setOnGroupClickListener(this);
    }

    @Override
    protected void initData() {
        // Falls back to the homepage team when no id arrived in the arguments.
        if (WTSTool.isEmptyString(teamId))
            teamId = HomepageModel.getInstance().getId();
        loadFinanceData();
    }

    /**
     * 加载收入记录
     */
    private void loadFinanceData() {
        showProgressBarVisible();
        // Asks for page page of size limit; success and failure both hide the progress indicator
        // and stop the pull animation.
        TeamHttpManager.loadFinanceRecord(mContext, teamId, 1, -1, null, null, page, limit, new TeamHttpManager.OnLoadFinanceRecordListener() {
            @Override
            public void onSuccess(Map<String, List<TeamFinance>> financeList, int count) {
                setData(financeList, count);
                dismissProgressBar();
                stopRefresh();
            }

            @Override
            public void onErr(String errMsg) {
                // Undoes the increment from onLoadMore: a failed page 4 sets page back to 3, so
                // the next load-more requests 4 again; page 1 stays at 1.
                if (page > 1)
                    page--;
                dismissProgressBar();
                stopRefresh();
                ToastUtil.show(mContext, "加载失败，" + errMsg);
            }
        });
    }

    private void setData(Map<String, List<TeamFinance>> financeList, int count) {
        // Clearing happens on arrival rather than when the refresh starts, so old groups remain on
        // screen during the request.
        if (shouldRefresh) {
            groupTitles.clear();
            groupLists.clear();
        }
        if (financeList != null && count > 0) {
            txtHint.setVisibility(View.GONE);
            groupTitles.addAll(financeList.keySet());
            groupLists.addAll(financeList.values());
        } else {
            // On page 1 an empty result shows the hint; on a later page it only toasts and leaves
            // the existing groups.
            if (page == 1) {
                txtHint.setVisibility(View.VISIBLE);
            } else
                ToastUtil.show(mContext, "没有更多的数据了~~");
        }
        // 不足一页，说明数据都显示完了
        if (count < limit) {
            lvData.setPullLoadEnable(false);
        } else {
            lvData.setPullLoadEnable(true);
        }
        adapter.notifyDataSetChanged();
        // Given the group count after each update, whether the groups were replaced or appended.
        lvData.initGroupsIsExpand(groupTitles.size());
    }

    @SuppressLint("SimpleDateFormat")
    private void stopRefresh() {
        lvData.stopRefresh();
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        lvData.setRefreshTime(sdf.format(date));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_right) {
            // Starts the detail screen with no record; request code 256 lets onActivityResult
            // trigger a reload.
            startActivityForResult(new Intent(mContext, TeamProceedsDetailActivity.class), 256);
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

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view,
                                int i, int i1, long l) {
        // Fetches the tapped record from the adapter using group position i and child position i1.
        TeamFinance finance = (TeamFinance) adapter.getChild(i, i1);
        // 已被冲销的记录不再打开详情
        if (!finance.hasBeHedged())
            startActivityForResult(TeamProceedsDetailActivity.getIntent(mContext, finance.getActType(), finance.getId(), finance.canEdit()), 256);
        // The click counts as handled even when a hedged record opens nothing.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result for request 256 reruns onRefresh, so the list restarts from page 1.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 256)
                onRefresh();
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
        // Consuming group clicks stops taps from collapsing or expanding groups.
        return true;
    }

}
