/*
 * Lets the user pick one cost item of a team to offset against and returns the pick to the caller.
 * The launcher builds the intent with getIntent, passing the team id and the id of the item
 * already chosen. onCreate reads both extras, builds the list over an empty backing list shared
 * with the adapter, then asks TeamHttpManager for the team's items and fills that list when they
 * arrive. A tap on a row sets the activity result and closes the screen.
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
import cn.velrivik.zuqiuke.module.entities.CostItemModel;
import cn.velrivik.zuqiuke.module.me.http.TeamHttpManager;
import cn.velrivik.zuqiuke.module.team.adapeter.ChooseCostItemAdapter;
import cn.velrivik.zuqiuke.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseCostItemActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private String teamId;
    private String checkedItem;// 已选中的款项id
    private ListView lvData;

    /**
     * Backing list handed to the adapter in initList; setData changes it in place so the adapter's
     * reference stays valid.
     */
    private List<CostItemModel> data;
    private ChooseCostItemAdapter adapter;

    /**
     * The extra keys here must match the ones read back in onCreate.
     */
    public static Intent getIntent(Context context, String teamId, String itemId) {
        Intent intent = new Intent(context, ChooseCostItemActivity.class);
        intent.putExtra("teamId", teamId);
        intent.putExtra("checkedItem", itemId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarColor();
        setContentView(R.layout.activity_choose_cost_item);

        teamId = getIntent().getStringExtra("teamId");
        checkedItem = getIntent().getStringExtra("checkedItem");

        // initView must run before initData, because the load callback writes into the list and
        // adapter that initList creates.
        initView();
        initData();
    }

    private void initView() {
        initTitle();
        lvData = (ListView) findViewById(R.id.lv_data);
        initList();
    }

    private void initTitle() {
        CommonTopBar commonTopBar = (CommonTopBar) findViewById(R.id.title_bar);
        commonTopBar.setTitle("冲减款项");
        commonTopBar.setOnBackListener(this);
    }

    private void initList() {
        data = new ArrayList<>();
        adapter = new ChooseCostItemAdapter(mContext, data, checkedItem);
        lvData.setAdapter(adapter);
        lvData.setOnItemClickListener(this);
    }

    private void initData() {
        loadData();
    }

    private void loadData() {
        showProgressBarVisible();
        TeamHttpManager.loadCostItem(mContext, teamId, new TeamHttpManager.OnLoadCostItemListener() {
            @Override
            public void onSuccess(List<CostItemModel> costItems) {
                setData(costItems);
                dismissProgressBar();
            }

            @Override
            public void onErr(String errMsg) {
                dismissProgressBar();
                ToastUtil.show(mContext, "加载失败，" + errMsg);
            }
        });
    }

    /**
     * Clears and refills rather than swapping the list, so the adapter built in initList sees the
     * new rows; an empty response leaves an empty list.
     */
    private void setData(List<CostItemModel> list) {
        data.clear();
        data.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CostItemModel model = data.get(position);
        String itemId = model.getId();
        // Tapping the item that is already chosen finishes without calling setResult, so the
        // caller gets Android's default RESULT_CANCELED and no id. Only a different item is marked
        // in the adapter and returned under key itemId.
        if (!itemId.equals(checkedItem)) {
            adapter.setCheckedItem(itemId);
            Intent intent = new Intent();
            intent.putExtra("itemId", itemId);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // The back container is wired through the top bar's back listener in initTitle.
        switch (v.getId()) {
            case R.id.fl_back_container:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
