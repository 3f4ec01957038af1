/*
 * Lists the other item names for a player or a team and returns the one the user picks or types
 * in. The caller passes a Role, a target id and a transType; onCreate reads them, initData binds
 * an adapter to an empty items list, and loadData sends the request to PlayerHttpManager or
 * TeamHttpManager according to the role. Each returned name becomes a SimpleItemModel row. A tap
 * on a loaded row returns its name and id at once, while a row of the other type opens an entry
 * dialog and returns the typed name.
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
import cn.velrivik.zuqiuke.module.entities.Role;
import cn.velrivik.zuqiuke.module.entities.SimpleItemModel;
import cn.velrivik.zuqiuke.module.me.http.PlayerHttpManager;
import cn.velrivik.zuqiuke.module.me.http.TeamHttpManager;
import cn.velrivik.zuqiuke.module.me.view.DialogHandEnter;
import cn.velrivik.zuqiuke.module.team.adapeter.TeamSimpleItemAdapter;
import cn.velrivik.zuqiuke.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseOtherItemActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView lvData;

    private List<SimpleItemModel> items;
    private TeamSimpleItemAdapter adapter;
    private Role role; // 决定从队员还是球队接口载入项目
    /**
     * Id of the player or team whose items are loaded, passed to whichever manager the role
     * selects.
     */
    private String targetId;
    /**
     * Sent unchanged with the item request; 1 when the extra is absent.
     */
    private int transType;

    public static Intent getIntent(Context context, Role role, String targetId, int transType) {
        Intent intent = new Intent(context, ChooseOtherItemActivity.class);
        // Role goes in as a Serializable extra and is cast back in onCreate.
        intent.putExtra("role", role);
        intent.putExtra("targetId", targetId);
        intent.putExtra("transType", transType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarColor();
        setContentView(R.layout.activity_choose_other_item);

        role = (Role) getIntent().getSerializableExtra("role");
        targetId = getIntent().getStringExtra("targetId");
        transType = getIntent().getIntExtra("transType", 1);
        initView();
        initData();
    }

    private void initView() {
        initTitle();
        lvData = (ListView) findViewById(R.id.lv_data);
    }

    private void initTitle() {
        CommonTopBar commonTopBar = (CommonTopBar) findViewById(R.id.title_bar);
        commonTopBar.setTitle("其他");
        commonTopBar.setOnBackListener(this);
    }

    private void initData() {
        // items is shared with the adapter, and setData refills it in place.
        items = new ArrayList<>();
        adapter = new TeamSimpleItemAdapter(mContext, items, true, false);
        lvData.setAdapter(adapter);
        lvData.setOnItemClickListener(this);

        loadData(transType);
    }

    private void loadData(int transType) {
        showProgressBarVisible();
        // Both branches share the same callback steps: hide the progress bar, then fill the list
        // or show a toast with the error.
        switch (role) {
            case Role_Player:
                PlayerHttpManager.loadOtherItem(mContext, targetId, transType, new PlayerHttpManager.OnLoadOtherItemListener() {
                    @Override
                    public void onSuccess(List<String> itemNames) {
                        dismissProgressBar();
                        setData(itemNames);
                    }

                    @Override
                    public void onErr(String errMsg) {
                        dismissProgressBar();
                        ToastUtil.show(mContext, "载入失败，" + errMsg);
                    }
                });
                break;
            case Role_Team:
                TeamHttpManager.loadOtherItem(mContext, targetId, transType, new TeamHttpManager.OnLoadOtherItemListener() {
                    @Override
                    public void onSuccess(List<String> itemNames) {
                        dismissProgressBar();
                        setData(itemNames);
                    }

                    @Override
                    public void onErr(String errMsg) {
                        dismissProgressBar();
                        ToastUtil.show(mContext, "载入失败，" + errMsg);
                    }
                });
                break;
        }
    }

    /**
     * Each name becomes a SimpleItemModel built from the name alone; the list is cleared first so
     * a reload does not stack rows.
     */
    private void setData(List<String> itemName) {
        items.clear();
        for (int i = 0, size = itemName.size(); i < size; i++) {
            SimpleItemModel model = new SimpleItemModel(itemName.get(i));
            items.add(model);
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
        // The adapter decides the row type: type 0 rows carry a loaded item, type 1 leads to
        // manual entry.
        int viewType = adapter.getItemViewType(position);
        switch (viewType) {
            case 0:
                // Returns the item under keys name and activityId, the same keys
                // ChooseRelatedGameActivity uses.
                SimpleItemModel model = (SimpleItemModel) adapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("name", model.getItemName());
                intent.putExtra("activityId", model.getItemId());
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case 1:
                new DialogHandEnter(mContext, "项目名称", "输入项目名称", "", new DialogHandEnter.OnButtonClickListener() {
                    @Override
                    public void onSureClick(String text) {
                        // Only the typed name is returned on this path; no activityId extra is
                        // set.
                        Intent intent = new Intent();
                        intent.putExtra("name", text);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    // Cancel leaves this screen open with no result set.
                    @Override
                    public void onCancelClick() {

                    }
                }).show();
                break;
        }
    }
}
