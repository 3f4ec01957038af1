/*
 * Lists the games related to a team and returns the chosen game's name and id. onCreate reads the
 * team id; initData binds an adapter to an empty games list and asks TeamHttpManager for the
 * related games, and setData turns each Game into a SimpleItemModel row. A tap on a loaded row
 * returns at once. A result that comes back from another screen with request code 141 is passed on
 * to the caller in the same form.
 */
package cn.velrivik.zuqiuke.module.team.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.base.BaseActivity;
import cn.velrivik.zuqiuke.commonview.CommonTopBar;
import cn.velrivik.zuqiuke.module.dis.entities.Game;
import cn.velrivik.zuqiuke.module.entities.SimpleItemModel;
import cn.velrivik.zuqiuke.module.me.http.TeamHttpManager;
import cn.velrivik.zuqiuke.module.team.adapeter.TeamSimpleItemAdapter;
import cn.velrivik.zuqiuke.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseRelatedGameActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView lvData;
    /**
     * Rows shown, shared with the adapter and refilled in place by setData.
     */
    private List<SimpleItemModel> games;
    private TeamSimpleItemAdapter adapter;
    private String teamId;

    public static Intent getIntent(Context context, String teamId) {
        Intent intent = new Intent(context, ChooseRelatedGameActivity.class);
        intent.putExtra("teamId", teamId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarColor();
        setContentView(R.layout.activity_choose_related_game);

        teamId = getIntent().getStringExtra("teamId");

        initView();
        initData();
    }

    private void initView() {
        initTitle();
        lvData = (ListView) findViewById(R.id.lv_data);
    }

    private void initTitle() {
        CommonTopBar commonTopBar = (CommonTopBar) findViewById(R.id.title_bar);
        commonTopBar.setTitle("赛事");
        commonTopBar.setOnBackListener(this);
    }

    private void initData() {
        games = new ArrayList<>();
        adapter = new TeamSimpleItemAdapter(mContext, games, true, true);
        lvData.setAdapter(adapter);
        lvData.setOnItemClickListener(this);

        loadData(teamId);
    }

    /**
     * The parameter carries the same team id as the field read in onCreate.
     */
    private void loadData(String teamId) {
        showProgressBarVisible();
        TeamHttpManager.loadRelatedGames(mContext, teamId, new TeamHttpManager.OnLoadRelatedGamesListener() {
            @Override
            public void onSuccess(List<Game> temp) {
                setData(temp);
                dismissProgressBar();
            }

            @Override
            public void onErr(String errMsg) {
                dismissProgressBar();
                ToastUtil.show(mContext, "载入数据失败，" + errMsg);
            }
        });
    }

    /**
     * Each Game becomes a row holding its id, portrait and name; clearing first keeps a reload
     * from stacking rows.
     */
    private void setData(List<Game> list) {
        games.clear();
        for (int i = 0, size = list.size(); i < size; i++) {
            Game temp = list.get(i);
            SimpleItemModel model = new SimpleItemModel(temp.getGameId(), temp.getPortrait(), temp.getGameName());
            games.add(model);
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int viewType = adapter.getItemViewType(position);
        switch (viewType) {
            case 0:
                // Returns the game under keys name and activityId, matching the keys
                // ChooseOtherItemActivity returns.
                SimpleItemModel model = (SimpleItemModel) adapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("name", model.getItemName());
                intent.putExtra("activityId", model.getItemId());
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            // A tap on a row of type 1 does nothing here.
            case 1:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with request code 141 is passed on: its gameName and gameId extras are
        // renamed to name and activityId, so the caller reads them like a list pick. super is
        // still called for every result, including after finish.
        if (resultCode == Activity.RESULT_OK && requestCode == 141) {
            String gameName = data.getStringExtra("gameName");
            String gameId = data.getStringExtra("gameId");
            Intent intent = new Intent();
            intent.putExtra("name", gameName);
            intent.putExtra("activityId", gameId);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
