/*
 * Shows a list of games passed in by the caller and returns the position of the tapped row.
 * getIntent wraps the list in an MHDataModel stored as the data extra, and onCreate reads it back
 * with getSerializableExtra, falling back to an empty list when the extra or its contents are
 * missing. GameAdapter draws each game's portrait and name. onItemClick finishes with RESULT_OK
 * and a position extra, which the caller uses as an index into its own games list.
 */
package cn.velrivik.zuqiuke.module.association.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.base.BaseActivity;
import cn.velrivik.zuqiuke.commonview.CommonTopBar;
import cn.velrivik.zuqiuke.module.dis.entities.Game;
import cn.velrivik.zuqiuke.module.entities.MHDataModel;
import cn.velrivik.zuqiuke.utils.ImageManager;
import cn.velrivik.zuqiuke.utils.ViewHolderUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseGameActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    private ListView lvData;
    private GameAdapter dataAdapter;

    private List<Game> games;

    public static Intent getIntent(Context context, List<Game> games) {
        // Wrapping the list in MHDataModel lets it travel as a single serializable extra.
        MHDataModel data = new MHDataModel<>();
        data.setData(games);
        Intent intent = new Intent(context, ChooseGameActivity.class);
        intent.putExtra("data", data);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarColor();
        setContentView(R.layout.activity_single_choose_game);
        MHDataModel data = (MHDataModel) getIntent().getSerializableExtra("data");
        if (data != null) {
            // The cast assumes the wrapped data is a List<Game>, which is what getIntent stores.
            games = (List<Game>) data.getData();
        }
        // Guarantees a non-null list for the adapter and for onItemClick's position.
        if (games == null) {
            games = new ArrayList<>();
        }
        initView();
        initData();
    }

    private void initView() {
        initTitle();
        lvData = (ListView) findViewById(R.id.lv_data);
        initList();
    }

    /**
     * Only the back listener is registered; a selection is made by tapping a row, not through a
     * top-bar action.
     */
    public void initTitle() {
        CommonTopBar bar = (CommonTopBar) findViewById(R.id.title_bar);
        bar.setTitle("选择赛事");
        bar.setOnBackListener(this);
    }

    private void initList() {
        dataAdapter = new GameAdapter(this, games);
        lvData.setAdapter(dataAdapter);
        lvData.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back_container:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The row position equals the index in games and, because order is kept, in the caller's
        // list.
        intent.putExtra("position", position);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void initData() {

    }

    class GameAdapter extends BaseAdapter {

        private Context mContext;
        private List<Game> gameList;

        public GameAdapter(Context context, List<Game> data) {
            mContext = context;
            gameList = data;
        }

        @Override
        public int getCount() {
            // games is never null after onCreate, but the adapter still guards against a null
            // list.
            return gameList == null ? 0 : gameList.size();
        }

        @Override
        public Object getItem(int position) {
            return gameList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions; no stable ids are provided.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when none is recycled. Both the portrait and the name are
            // rebound on every call, so a recycled row shows no data from its earlier game.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_game, parent, false);
            }
            ImageView ivPortrait = ViewHolderUtil.get(convertView, R.id.iv_portrait);
            TextView txtName = ViewHolderUtil.get(convertView, R.id.txt_name);
            Game game = gameList.get(position);
            ImageManager.showImage(game.getPortrait(), ivPortrait, R.drawable.default_association_portrait);
            txtName.setText(game.getGameName());
            return convertView;
        }
    }

}
