/*
 * Lets the user pick matches from one of an association's games and returns their ids to the
 * caller. On create it reads the launch extras and loads the association's game list. It chooses a
 * game, either the first one or the one whose id was saved under defaultGame, shows that game in
 * the header and loads its turns and matches into an expandable list, with each turn as a group
 * and its matches as children. Tapping a group or a child changes the checked state, and the
 * action button returns the checked match ids as a string list extra named data. Tapping the game
 * header opens ChooseGameActivity, reloads for the chosen game and saves that game as the new
 * default.
 */
package cn.velrivik.zuqiuke.module.association.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.base.BaseActivity;
import cn.velrivik.zuqiuke.commonview.CommonTopBar;
import cn.velrivik.zuqiuke.module.association.adapter.AssociationMatchListAdapter;
import cn.velrivik.zuqiuke.module.dis.entities.Game;
import cn.velrivik.zuqiuke.module.entities.GameTurnModel;
import cn.velrivik.zuqiuke.module.entities.SingleMatch;
import cn.velrivik.zuqiuke.module.me.http.AssociationHttpManager;
import cn.velrivik.zuqiuke.module.view.XExpandableListView;
import cn.velrivik.zuqiuke.utils.ImageManager;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;
import cn.velrivik.zuqiuke.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AssociationMatchListActivity extends BaseActivity implements ExpandableListView.OnChildClickListener, XExpandableListView.IXListViewListener, View.OnClickListener, ExpandableListView.OnGroupClickListener {
    /**
     * Values of the type extra, which selects the loader in loadMatchData. Only AFTER_MATCH_LIST
     * and MATCH_WITHOUT_DATE fetch anything; the other two fall to the default branch, which only
     * stops the progress and refresh indicators.
     */
    public static final int GAME_LIST = 0;
    public static final int CURRENT_MATCH_LIST = 1;
    public static final int AFTER_MATCH_LIST = 2;
    public static final int MATCH_WITHOUT_DATE = 3;

    // request code for ChooseGameActivity
    private static final int REQUEST_CHOOSE_GAME = 263;

    private TextView btnRight, txtTotalMatches, txtTotalTurns, txtName, txtHint;
    private ImageView ivPortrait;

    /**
     * All except gameId are filled from launch extras in onCreate; gameId is set from the selected
     * Game. courtId and courtType stay null when the date/type overload of getIntent started the
     * screen.
     */
    private String currentDate, courtId, courtType, associationId, gameId, teamId;

    private XExpandableListView lvData;


    private View rootView;
    /**
     * Games from the last successful loadGames, in the order the server returned them.
     * ChooseGameActivity receives this list and returns an index into it, so the list must not be
     * reordered in between.
     */
    private List<Game> games;

    private int type;
    /**
     * When shouldRefresh is true, setData replaces the lists instead of appending to them. page
     * only decides whether an empty result shows the hint (page 1) or a no-more-data toast,
     * because neither loader call receives it.
     */
    private boolean shouldRefresh;
    private int limit, page;

    /**
     * Parallel lists: matches.get(i) holds the children of turns.get(i). Both are created once in
     * initList, handed to the adapter and only changed in place, so getCheckedList, onChildClick
     * and onGroupClick can index both by the same group position.
     */
    private List<GameTurnModel> turns;
    private List<List<SingleMatch>> matches;

    private AssociationMatchListAdapter adapter;

    /**
     * Launches with an explicit type and date. No court extras are set, so a launch here with
     * AFTER_MATCH_LIST calls the court filter with null court values.
     */
    public static Intent getIntent(Context context, String associationId, String date, int type) {
        Intent intent = new Intent(context, AssociationMatchListActivity.class);
        intent.putExtra("associationId", associationId);
        intent.putExtra("date", date);
        intent.putExtra("type", type);
        return intent;
    }

    /**
     * Launches the court-filtered mode: type is fixed to AFTER_MATCH_LIST, so loadMatchData calls
     * loadMatchesFilterByCourt with these court values.
     */
    public static Intent getIntent(Context context, String associationId, String courtId, String courtType) {
        Intent intent = new Intent(context, AssociationMatchListActivity.class);
        intent.putExtra("associationId", associationId);
        intent.putExtra("courtId", courtId);
        intent.putExtra("courtType", courtType);
        intent.putExtra("type", AFTER_MATCH_LIST);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarColor();
        setContentView(R.layout.activity_association_match_list);
        currentDate = getIntent().getStringExtra("date");
        associationId = getIntent().getStringExtra("associationId");
        courtId = getIntent().getStringExtra("courtId");
        courtType = getIntent().getStringExtra("courtType");
        // A missing type extra falls back to AFTER_MATCH_LIST, the same mode the court overload
        // uses.
        type = getIntent().getIntExtra("type", AFTER_MATCH_LIST);
        // initView must run before initData, because the load callbacks write to the header views,
        // to txtHint and to the adapter that initView creates.
        initView();
        initData();
    }

    private void initView() {
        initTitle();
        ivPortrait = (ImageView) findView(R.id.iv_portrait);
        txtName = (TextView) findView(R.id.txt_name);
        txtTotalTurns = (TextView) findView(R.id.txt_total_turns);
        txtTotalMatches = (TextView) findView(R.id.txt_total_matches);
        findView(R.id.container_game).setOnClickListener(this);
        txtHint = (TextView) findViewById(R.id.txt_hint);
        lvData = (XExpandableListView) findViewById(R.id.lv_data);
        initList();
    }

    private void initTitle() {
        CommonTopBar titleBar = (CommonTopBar) findViewById(R.id.title_bar);
        titleBar.setTitle("选择比赛");
        titleBar.setActionText("确定");
        titleBar.setOnBackListener(this);
        titleBar.setOnActionListener(this);
    }

    private void initList() {
        turns = new ArrayList<>();
        matches = new ArrayList<>();
        adapter = new AssociationMatchListAdapter(mContext, turns, matches, lvData, true);
        lvData.setAdapter(adapter);
        lvData.setOnChildClickListener(this);
        lvData.setOnGroupClickListener(this);
        lvData.setFastScrollEnabled(false);
        lvData.setXListViewListener(this);
        // Only pull-to-refresh is enabled; onRefresh resets to page 1 and reloads.
        lvData.setPullLoadEnable(false);
        lvData.setPullRefreshEnable(true);
    }

    protected void initData() {
        page = 1;

        games = new ArrayList<>();
        // Starts in replace mode, so the first setData clears the lists before filling them.
        shouldRefresh = true;
        loadGames();
    }

    private void setGameInfo(Game game) {
        txtName.setText(game.getGameName());
        txtTotalTurns.setText(game.getTotalTurns());
        txtTotalMatches.setText(game.getTotalMatches());
        ImageManager.showImage(game.getPortrait(), ivPortrait, R.drawable.default_association_portrait);
    }


    private void loadGames() {
        showProgressBarVisible();
        AssociationHttpManager.loadGameList(mContext, associationId, new AssociationHttpManager.OnLoadGameListListener() {
            @Override
            public void onSuccess(List<Game> data) {
                games.clear();
                games.addAll(data);
                // The default is the first game unless the saved id matches a later one. Example:
                // with games [A, B, C] and a saved id matching B, indexOf gives 1 and B is shown;
                // a match at 0 or no match leaves A. The lookup builds a Game from the stored id
                // and finds it with contains and indexOf.
                if (games.size() > 0) {
                    Game game = games.get(0);
                    String id = PreferenceUtils.getString("defaultGame");
                    Game defaultGame = new Game(id);
                    if (games.contains(defaultGame)) {
                        int position = games.indexOf(defaultGame);
                        if (position > 0) {
                            game = games.get(position);
                        }
                    }
                    setGameInfo(game);
                    gameId = game.getGameId();
                    loadMatchData();
                } else {
                    // With no games there is nothing to pick from, so the screen closes after a
                    // toast; a load error below does the same.
                    ToastUtil.show(mContext, "没有正在进行的赛事~");
                    AssociationMatchListActivity.this.finish();
                }

            }

            @Override
            public void onErr(String error) {
                ToastUtil.show(mContext, "加载数据出错，" + error);
                AssociationMatchListActivity.this.finish();
            }
        });
    }

    /**
     * 加载比赛
     */
    private void loadMatchData() {
        // Every branch of the switch, including both callbacks of each loader, dismisses this
        // progress bar and stops the refresh header.
        showProgressBarVisible();
        switch (type) {
            case AFTER_MATCH_LIST:
                AssociationHttpManager.loadMatchesFilterByCourt(mContext, gameId, courtId, courtType, new AssociationHttpManager.OnLoadMatchesFilterByCourtListener() {
                    @Override
                    public void onSuccess(List<GameTurnModel> data1, List<List<SingleMatch>> data) {
                        setData(data1, data);
                        dismissProgressBar();
                        stopRefresh();
                    }

                    @Override
                    public void onErr(String error) {
                        dismissProgressBar();
                        stopRefresh();
                        ToastUtil.show(mContext, "加载失败，" + error);
                    }
                });
                break;
            case MATCH_WITHOUT_DATE:
                AssociationHttpManager.loadAllGamesWithoutDate(mContext, gameId, new AssociationHttpManager.OnLoadAllGamesWithoutDateListener() {
                    @Override
                    public void onSuccess(List<GameTurnModel> data1, List<List<SingleMatch>> data) {
                        setData(data1, data);
                        dismissProgressBar();
                        stopRefresh();
                    }

                    @Override
                    public void onErr(String error) {
                        dismissProgressBar();
                        stopRefresh();
                        ToastUtil.show(mContext, "加载失败，" + error);
                    }
                });
                break;
            default:
                dismissProgressBar();
                stopRefresh();
                break;
        }
    }

    private void setData(List<GameTurnModel> data1, List<List<SingleMatch>> data) {
        //设置turn数据
        if (shouldRefresh) {
            turns.clear();
            matches.clear();
        }
        // data is added together with data1 to keep the pairing, but only data1 decides whether
        // the result counts as empty.
        if (data1.size() > 0) {
            txtHint.setVisibility(View.GONE);
            turns.addAll(data1);
            matches.addAll(data);
        } else {
            if (page == 1) {
                txtHint.setVisibility(View.VISIBLE);
            } else {
                ToastUtil.show(mContext, "没有更多的数据了~");
            }
        }
        adapter.notifyDataSetChanged();
        // Called after every data change with the current group count, as the click handlers also
        // do.
        lvData.initGroupsIsExpand(turns.size());
    }

    @SuppressLint("SimpleDateFormat")
    private void stopRefresh() {
        lvData.stopRefresh();
        // The refresh label shows the wall-clock time at which loading stopped, in 24-hour form
        // such as 14:05:09.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat(
                "HH:mm:ss");
        String time = sdf.format(date);
        lvData.setRefreshTime(time);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back_container:
                onBackPressed();
                break;
            case R.id.fl_action_container:
                ArrayList<String> data = getCheckedList();
                // With nothing checked no result is set, so the caller gets RESULT_CANCELED when
                // this activity finishes.
                if (data.size() > 0) {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("data", data);
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
                break;
            case R.id.container_game:
                // The reply is handled in onActivityResult under REQUEST_CHOOSE_GAME.
                startActivityForResult(ChooseGameActivity.getIntent(mContext, games), REQUEST_CHOOSE_GAME);
                break;
            default:
                break;
        }
    }

    private ArrayList<String> getCheckedList() {
        // Walks the groups by turns.size() and reads matches.get(i), so matches must have at least
        // as many entries as turns. Ids come out in group order, then child order.
        int groupSize = turns.size();
        ArrayList<String> data = new ArrayList<>();
        for (int i = 0; i < groupSize; i++) {
            List<SingleMatch> list = matches.get(i);
            for (SingleMatch match : list) {
                if (match.isChecked()) {
                    data.add(match.getMatchId());
                }
            }
        }
        return data;
    }

    @Override
    public void onRefresh() {
        shouldRefresh = true;
        page = 1;
        loadMatchData();
    }

    @Override
    public void onLoadMore() {
        shouldRefresh = false;
        ++page;
        loadMatchData();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Changes this match through setCheckChanged and redraws. Returning true marks the click
        // as handled.
        SingleMatch match = matches.get(groupPosition).get(childPosition);
        match.setCheckChanged();
        adapter.notifyDataSetChanged();
        lvData.initGroupsIsExpand(turns.size());
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // A group tap sets every child to the opposite of the group's previous flag, whatever each
        // child's own state is. Example: an unchecked group with children [checked, unchecked]
        // leaves both checked. Returning true stops the default expand/collapse on a group click.
        GameTurnModel model = turns.get(groupPosition);
        boolean isChecked = model.isChecked();
        model.setChecked(!isChecked);
        List<SingleMatch> matches = this.matches.get(groupPosition);
        int len = matches.size();
        for (int i = 0; i < len; i++) {
            matches.get(i).setChecked(!isChecked);
        }
        adapter.notifyDataSetChanged();
        lvData.initGroupsIsExpand(turns.size());
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CHOOSE_GAME:
                    // position is an index into games, which keeps the order the list was sent in.
                    // -1 is the fallback when the extra is absent and skips the reload.
                    int position = data.getIntExtra("position", -1);
                    if (position > -1) {
                        Game game = games.get(position);
                        setGameInfo(game);
                        gameId = game.getGameId();
                        loadMatchData();
                        // Saved so the next loadGames selects this game again.
                        PreferenceUtils.putString("defaultGame", gameId);
                    }
                    break;
            }
        }
    }
}
