/*
 * Shows a team's related sponsors in a list and returns the tapped one to the calling screen. The
 * team id arrives as an intent extra. initData binds an empty list to the adapter and starts the
 * request, and the success callback refills that same list in place so the adapter shows the new
 * rows. Tapping a row sets a result carrying the sponsor's name and id, then closes the screen.
 */
package cn.velrivik.zuqiuke.module.team.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.base.BaseActivity;
import cn.velrivik.zuqiuke.commonview.CommonTopBar;
import cn.velrivik.zuqiuke.module.entities.Sponsor;
import cn.velrivik.zuqiuke.module.me.http.TeamHttpManager;
import cn.velrivik.zuqiuke.module.team.adapeter.TeamRelatedSponsorAdapter;
import cn.velrivik.zuqiuke.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseRelatedSponsorActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private String teamId;
    private List<Sponsor> sponsors;
    private ListView lvData;
    private TeamRelatedSponsorAdapter adapter;

    /**
     * onCreate reads the id back under the same "teamId" key, so the two keys must match.
     */
    public static Intent getIntent(Context context, String teamId) {
        Intent intent = new Intent(context, ChooseRelatedSponsorActivity.class);
        intent.putExtra("teamId", teamId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarColor();
        setContentView(R.layout.activity_choose_related_sponsor);
        teamId = getIntent().getStringExtra("teamId");
        initView();
        initData();
    }

    private void initView() {
        initTitle();
        lvData = (ListView) findViewById(R.id.lv_data);
    }

    private void initTitle() {
        CommonTopBar titleBar = (CommonTopBar) findViewById(R.id.title_bar);
        titleBar.setTitle("赞助商");
        titleBar.setOnBackListener(this);
    }

    private void initData() {
        sponsors = new ArrayList<>();
        // The adapter holds this list object, so later loads must change its contents rather than
        // replace the field.
        adapter = new TeamRelatedSponsorAdapter(mContext, sponsors, true);
        lvData.setAdapter(adapter);
        lvData.setOnItemClickListener(this);
        loadData(teamId);
    }

    private void loadData(String teamId) {
        showProgressBarVisible();
        // The progress bar shown here is dismissed in both callbacks. On failure the list keeps
        // whatever it showed before.
        TeamHttpManager.loadRelatedSponsor(mContext, teamId, new TeamHttpManager.OnLoadRelatedSponsorListener() {
            @Override
            public void onSuccess(List<Sponsor> list) {
                setData(list);
                dismissProgressBar();
            }

            @Override
            public void onErr(String errCode) {
                dismissProgressBar();
                ToastUtil.show(mContext, "载入数据失败，" + errCode);
            }
        });
    }

    /**
     * Clearing before adding makes a repeated load replace the rows instead of appending
     * duplicates.
     */
    private void setData(List<Sponsor> list) {
        sponsors.clear();
        sponsors.addAll(list);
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows whose adapter view type is 0 produce a result. Taps on any other row type are
        // ignored and the screen stays open.
        if (adapter.getItemViewType(position) == 0) {
            Sponsor sponsor = (Sponsor) adapter.getItem(position);
            Intent intent = new Intent();
            intent.putExtra("name", sponsor.getName());
            // The sponsor id is returned under the "activityId" key, so the caller must read it
            // with that key.
            intent.putExtra("activityId", sponsor.getId());
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
