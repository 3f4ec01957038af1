/*
 * Hosts a three-page team finance screen: proceeds, expenditure and a statements report, each
 * fragment built from the team id and paged by a ViewPager. A tab strip placed in the top bar's
 * center and the pager drive each other, and both paths show the share action only on the report
 * page. The team's name and portrait are fetched on start and cached in fields and in
 * HomepageModel. Sharing needs them together with the report's current date range, which it builds
 * into a share link.
 */
package cn.velrivik.zuqiuke.module.team.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.base.BaseFragmentActivity;
import cn.velrivik.zuqiuke.commonview.CommonTopBar;
import cn.velrivik.zuqiuke.module.entities.HomepageModel;
import cn.velrivik.zuqiuke.module.me.adapter.FragmentListPagerAdapter;
import cn.velrivik.zuqiuke.module.me.http.MainHttpManager;
import cn.velrivik.zuqiuke.module.team.fragment.TeamFinanceExpenditureFragment;
import cn.velrivik.zuqiuke.module.team.fragment.TeamFinanceProceedsFragment;
import cn.velrivik.zuqiuke.module.team.fragment.TeamFinanceStatementsFragment;
import cn.velrivik.zuqiuke.module.view.TitleUnderLineSelectView;
import cn.velrivik.zuqiuke.utils.ShareUtil;

import java.util.ArrayList;
import java.util.List;

// 新的球队收支
public class NewTeamFinanceActivity extends BaseFragmentActivity implements TitleUnderLineSelectView.OnItemSelectedListener, View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager vpDetail;
    private TitleUnderLineSelectView centerView;
    private CommonTopBar titleBar;

    private List<Fragment> fragmentList;
    /**
     * These are tab labels by page index, and their order must match the order in which initData
     * adds the fragments.
     */
    private String[] titles = new String[]{"收款", "付款", "报表"};

    private String teamId;
    private String teamName;
    private String teamPortrait;

    /**
     * This is kept as a field because the share action reads its current date range.
     */
    private TeamFinanceStatementsFragment statementsFragment;

    public static Intent getIntent(Context context, String teamId) {
        Intent intent = new Intent(context, NewTeamFinanceActivity.class);
        intent.putExtra("teamId", teamId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarColor();
        setContentView(R.layout.activity_new_team_finance);
        teamId = getIntent().getStringExtra("teamId");
        initView();
        initData();
    }

    private void initView() {
        initTitle();
        vpDetail = (ViewPager) findViewById(R.id.vp_standing_detail);
    }

    private void initTitle() {
        titleBar = (CommonTopBar) findViewById(R.id.title_bar);

        titleBar.setActionImage(R.drawable.icon_share);
        // The action starts hidden because the first page shown is index 0, not the report.
        titleBar.setActionVisibility(false);

        centerView = new TitleUnderLineSelectView(mContext, titles, 0);
        centerView.setOnItemSelectedListener(this);
        titleBar.getCenterView().removeAllViews();
        // The bar's existing center content is cleared and replaced with the tab strip, which
        // fills the bar's full height.
        titleBar.getCenterView().addView(centerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleBar.setOnBackListener(this);
        titleBar.setOnActionListener(this);
    }

    private void initData() {
        loadTeamBasicInfo();
        fragmentList = new ArrayList<>();
        TeamFinanceProceedsFragment teamFinanceProceedsFragment = TeamFinanceProceedsFragment.getInstance(teamId);
        fragmentList.add(teamFinanceProceedsFragment);
        TeamFinanceExpenditureFragment teamFinanceExpenditureFragment = TeamFinanceExpenditureFragment.getInstance(teamId);
        fragmentList.add(teamFinanceExpenditureFragment);
        statementsFragment = TeamFinanceStatementsFragment.getInstance(teamId);
        fragmentList.add(statementsFragment);
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragmentList);
        // Swipes report back through onPageSelected, which moves the tab highlight to match.
        vpDetail.setOnPageChangeListener(this);
        vpDetail.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back_container:
                onBackPressed();
                break;
            case R.id.fl_action_container:
                // A null name means the basic-info request has not succeeded yet. The toast asks
                // the user to retry and the request is sent again, so a later tap can share.
                if (teamName == null) {
                    showToast("球队信息加载失败，请稍后重试");
                    loadTeamBasicInfo();
                    break;
                }
                // The link carries targetType=2, the team id, and the report's start and end
                // dates, taken as elements 0 and 1 of the fragment's date array.
                String[] dates = statementsFragment.getCurrentDate();
                Bundle bundle = new Bundle();
                StringBuilder params = new StringBuilder();
                params.append("targetType=2&targetId=").append(teamId).append("&startDate=").append(dates[0]).append("&endDate=").append(dates[1]);
                bundle.putString("ImageUrl", teamPortrait);
                bundle.putString("title", teamName + "财务报表");
                bundle.putString("text", "亲兄弟，明算账");
                bundle.putString("url", "https://share.sportsapp.example/share/financialStatements.html?" + params.toString());
                ShareUtil.getInstance().shareWebPageExtra(mContext, bundle);
                break;
        }
    }

    public void loadTeamBasicInfo() {
        MainHttpManager.loadBasicInfo(mContext, teamId, new MainHttpManager.OnLoadBasicInfoListener() {
            @Override
            public void onSuccess(String teamName, String portrait) {
                // The qualified this is needed to store into the activity fields rather than the
                // callback parameters of the same name.
                NewTeamFinanceActivity.this.teamName = teamName;
                NewTeamFinanceActivity.this.teamPortrait = portrait;
                HomepageModel.getInstance().setName(teamName);
                HomepageModel.getInstance().setPortrait(portrait);
            }

            // On failure nothing is stored, so teamName stays null and the next share click
            // triggers another load.
            @Override
            public void onErr(String errCode) {

            }
        });
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // This keeps the tab highlight in step with swipes. The share action shows only for page
        // 2, the report.
        centerView.setSelected(position);
        switch (position){
            case 0:
                titleBar.setActionVisibility(false);
                break;
            case 1:
                titleBar.setActionVisibility(false);
                break;
            case 2:titleBar.setActionVisibility(true);
                break;
                default:break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void selected(int position) {
        // Tab taps move the pager. The visibility switch repeats the one in onPageSelected, so
        // both paths leave the action in the same state.
        vpDetail.setCurrentItem(position);
        switch (position){
            case 0:
                titleBar.setActionVisibility(false);
                break;
            case 1:
                titleBar.setActionVisibility(false);
                break;
            case 2:titleBar.setActionVisibility(true);
                break;
            default:break;
        }
    }
}
