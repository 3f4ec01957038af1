/*
 * Lets the user pick one or more football courts from a paged server list, grouped into previously
 * used courts and all courts, and returns the choice to the caller as an activity result. onCreate
 * reads the city and mode flags from the Intent that getIntent builds. Every load goes through
 * getCourts, which calls MatchHttpManager and hands the two returned lists to setData. setData
 * rebuilds the shared lists and titles in place, and CourtAdapter reads those same instances.
 * Selection lives in each model's check flag together with selectList,
 * selectGroupPos/selectChildPos and courtNum; onChildClick keeps these in step and the confirm
 * branch of onClick reads them. pageId must be set back to 1 before any fresh load so that setData
 * replaces the old rows.
 */
package cn.velrivik.zuqiuke.module.match.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.content.PermissionChecker;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.base.BaseActivity;
import cn.velrivik.zuqiuke.commonview.CommonTopBar;
import cn.velrivik.zuqiuke.module.dis.view.PinnedHeaderExpandableListView;
import cn.velrivik.zuqiuke.module.entities.DTCourtNumModel;
import cn.velrivik.zuqiuke.module.entities.MHAddressModel;
import cn.velrivik.zuqiuke.module.entities.MHDataModel;
import cn.velrivik.zuqiuke.module.me.activity.SelectProvinceActivity;
import cn.velrivik.zuqiuke.module.me.http.MatchHttpManager;
import cn.velrivik.zuqiuke.module.view.DialogSingleChoose;
import cn.velrivik.zuqiuke.utils.SharedPreUtil;
import cn.velrivik.zuqiuke.utils.ViewHolderUtil;
import cn.velrivik.zuqiuke.utils.WTSTool;

import java.util.ArrayList;
import java.util.List;

public class ChooseCourtActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener, ExpandableListView.OnChildClickListener, PinnedHeaderExpandableListView.OnExpandListViewScrollListener {

    /** 跳转请求 **/
    public static final int request_address = 12, SET_DEFAULT_ADDRESS = 1, request_create = 18;
    //地点选择
    private CommonTopBar titleBar;
    private View centerView;
    private TextView txtCity;
    private EditText etSearch;
    /**
     * latitude and longitude are set to empty strings after a city change, and paging in
     * onScrollStateChanged only runs while both are empty by WTSTool.isEmptyString.
     */
    private String areaName, areaId, teamId, latitude, longitude, provider;
    private boolean isMulChoose, hideChildCourt;
    private PinnedHeaderExpandableListView lvData;
    private CourtAdapter adapter;
    /**
     * historyList and allList collect rows across pages. selectList holds the checked models in
     * click order, and its first entry decides courtNum and the single-choice result.
     */
    private List<MHAddressModel> selectList, historyList, allList;
    /**
     * These are the same instances CourtAdapter holds, so they are cleared and refilled rather
     * than reassigned. The group at index i in lists matches the title at index i.
     */
    private List<List<MHAddressModel>> lists;
    private List<String> titles;
    private DTCourtNumModel courtNum;
    /**
     * Adapter position of the last single-choice pick, or -1 when there is none; setData resets
     * both values because a reload can move rows.
     */
    private int selectGroupPos = -1, selectChildPos = -1;
    /**
     * One-based page index sent to the server; onErr decrements it for pages after the first so
     * the failed page is requested again.
     */
    private int pageId = 1;
    private int numberPerPage = 15;
    /**
     * isLoading stops overlapping scroll-triggered loads; hasMore becomes false once a page
     * returns no rows in list_all.
     */
    private boolean isLoading, hasMore = true;
    private String[] permissionManifest = {
            "android.permission.ACCESS_COARSE_LOCATION"
    };
    /**
     * On message 1, warns when no latitude is known, refreshes the city label and reloads page 1
     * with no keyword.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                dismissProgressBar();
                if (WTSTool.isEmptyString(latitude)) {
                    showToast("未获取到定位信息，请检查GPS服务");
                }
                txtCity.setText(areaName);
                pageId = 1;
                getCourts("");
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds the launch Intent. city and cityName may be empty, and onCreate then falls back to
     * the stored current city id and a default label.
     */
    public static Intent getIntent(Context context, String city, String cityName, boolean isMulChoose, boolean hideChildCourt) {
        Intent intent = new Intent(context, ChooseCourtActivity.class);
        intent.putExtra("city", city);
        intent.putExtra("cityName", cityName);
        intent.putExtra("isMulChoose", isMulChoose);
        intent.putExtra("hideChildCourt", hideChildCourt);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarColor();
        setContentView(R.layout.activity_choose_court);
        isMulChoose = getIntent().getBooleanExtra("isMulChoose", false);
        hideChildCourt = getIntent().getBooleanExtra("hideChildCourt", false);
        areaId = getIntent().getStringExtra("city");
        // An explicit city is also saved as the current city; without one, the saved city is used.
        if (WTSTool.isEmptyString(areaId)) {
            areaId = SharedPreUtil.getInstance(mContext).getCurrentCityId();
        } else {
            SharedPreUtil.getInstance(mContext).setCurrentCityId(areaId);
        }
        areaName = getIntent().getStringExtra("cityName");
        if (WTSTool.isEmptyString(areaName)) {
            areaName = "全部";
        }
        // getIntent does not put teamId, so it is null unless the caller adds that extra itself;
        // it is passed through to the court query.
        teamId = getIntent().getStringExtra("teamId");
        initView();
        // initView must come first because initList needs lvData, and initList must come before
        // initData because the load fills the lists the adapter was built on.
        initList();
        initData();
    }

    private void initView() {
        initTitle();
        etSearch = findViewById(R.id.et_search);
        lvData = findViewById(R.id.lv_data);
        etSearch.setOnKeyListener(this);
    }

    private void initTitle() {
        titleBar = findViewById(R.id.title_bar);
        centerView = this.getLayoutInflater().inflate(R.layout.title_center_choose, null);
        txtCity = centerView.findViewById(R.id.txt_name);
        titleBar.getCenterView().addView(centerView);
        titleBar.setActionText("确定");
        // Clicks on the centre view and on the back and action containers all go to onClick, which
        // tells them apart by view id.
        centerView.setOnClickListener(this);
        titleBar.setOnBackListener(this);
        titleBar.setOnActionListener(this);
    }

    private void initList() {
        historyList = new ArrayList<>();
        allList = new ArrayList<>();
        selectList = new ArrayList<>();
        lists = new ArrayList<>();
        titles = new ArrayList<>();
        adapter = new CourtAdapter(mContext, lists, titles, lvData);
        lvData.setAdapter(adapter);
        lvData.setOnChildClickListener(this);
        lvData.setFastScrollEnabled(false);
        lvData.setOnExpandListViewScrollListener(this);
        lvData.setHeaderView(LayoutInflater.from(this).inflate(R.layout.item_choose_court_title, lvData, false));
    }

    private void initData() {

        setBasicData(areaId, areaName);
    }

    /**
     * Returns true only when every entry in permissionManifest is granted; a single denial makes
     * the result false.
     */
    private boolean permissionCheck() {
        boolean permit = true;
        for (int i = 0; i < permissionManifest.length; i++) {
            int res = PermissionChecker.checkSelfPermission(ChooseCourtActivity.this, permissionManifest[i]);
            if (res != PackageManager.PERMISSION_GRANTED)
                permit = false;
        }
        if (permit) {
            //权限通过了
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores the area, shows its name and restarts paging from page 1 with an empty keyword.
     */
    private void setBasicData(String areaId, String areaName) {
        this.areaName = areaName;
        this.areaId = areaId;
        txtCity.setText(areaName);
        pageId = 1;
        getCourts("");
    }

    private void getCourts(String keywords) {
        showProgressBarVisible();
        // isLoading is set before the request and cleared in both callbacks, so a failed request
        // does not block later paging.
        isLoading = true;
        MatchHttpManager.getCourtInfoList(mContext, latitude, longitude, teamId, areaId, keywords, pageId, numberPerPage, new MatchHttpManager.OnGetCourtInfoListListener() {
            @Override
            public void onSuccess(List<MHAddressModel> list_history, List<MHAddressModel> list_all) {
                dismissProgressBar();
                isLoading = false;
                // An empty list_all means there are no further pages; history rows do not count
                // toward this.
                hasMore = list_all.size() > 0;
                setData(list_history, list_all);
            }

            @Override
            public void onErr(String econtent) {
                dismissProgressBar();
                isLoading = false;
                // Undoes the increment made in onScrollStateChanged so the next scroll asks for
                // the same page again; page 1 stays at 1.
                if (pageId > 1) {
                    pageId--;
                }
                showToast("数据加载失败");
            }
        });
    }

    private void setData(List<MHAddressModel> list_history, List<MHAddressModel> list_all) {
        // The saved positions are dropped because the group layout may change. selectList is not
        // cleared, so models that are still checked keep their flags.
        selectGroupPos = -1;
        selectChildPos = -1;
        lists.clear();
        titles.clear();
        // Page 1 replaces the collected rows and later pages append to them. For example, a first
        // page of 15 courts followed by a second page of 15 leaves 30 rows in allList.
        if (pageId == 1) {
            historyList.clear();
            allList.clear();
        }

        historyList.addAll(list_history);
        allList.addAll(list_all);
        // A group is added only for a non-empty list, so when there is no history the all-courts
        // group sits at index 0 instead of 1.
        if (historyList.size() > 0) {
            titles.add("曾用球场");
            lists.add(historyList);
        }
        if (allList.size() > 0) {
            titles.add("全部球场");
            lists.add(allList);
        }
        // Tells the pinned-header list how many groups now exist before the adapter redraws.
        lvData.initGroupsIsExpand(lists.size());
        adapter.notifyDataSetChanged();
        // Only a fresh load scrolls to the top, so appending a page keeps the current scroll
        // position.
        if (pageId == 1 && lists.size() > 0) {
            lvData.setSelection(0);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter in the search box hides the keyboard and restarts at page 1 with the trimmed text.
        // Returning false lets the key event go on to the EditText.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            pageId = 1;
            getCourts(etSearch.getText().toString().trim());
        }
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // getChild indexes lists directly, so these positions must refer to the data the adapter
        // currently shows.
        MHAddressModel model = (MHAddressModel) adapter.getChild(groupPosition, childPosition);
        if (model == null) {
            return true;
        }
        if (model.isCheck()) {
            // Unchecking the first selected court drops courtNum because courtNum belongs to
            // selectList's first entry; removing any later court keeps it.
            if (selectList.indexOf(model) == 0) {
                courtNum = null;
            }
            selectList.remove(model);
            model.setCheck(false);
        } else {
            // Single choice: the previously checked court is unchecked through the selection,
            // so at most one row shows as checked.
            if (!isMulChoose) {
                for (MHAddressModel selected : selectList) {
                    selected.setCheck(false);
                }
                selectList.clear();
                // Also unchecks the row at the last saved position. After a reload both positions
                // are -1, so this step is skipped then.
                if (selectGroupPos >= 0 && selectChildPos >= 0) {
                    MHAddressModel tempModel = (MHAddressModel) adapter.getChild(selectGroupPos, selectChildPos);
                    tempModel.setCheck(false);
                }
                selectGroupPos = groupPosition;
                selectChildPos = childPosition;
            }
            model.setCheck(true);
            selectList.add(model);
            if (!hideChildCourt && selectList.size() == 1) {
                // Cleared when this court becomes the first selected one, which decides courtNum,
                // so a court number picked for another court is never returned with this one.
                courtNum = null;
                final List<DTCourtNumModel> numModels = model.getList_courtNum();
                // Only a court with more than one numbered sub-court prompts for a choice. With
                // exactly one, onClick takes it at confirm time; with none, onClick builds a
                // courtNum from getCourtNumId.
                if (numModels != null && numModels.size() > 1) {
                    List<String> list = new ArrayList<>();
                    for (DTCourtNumModel addrModel : numModels) {
                        list.add(addrModel.getNumName());
                    }
                    new DialogSingleChoose(mContext, "选择几号场", list, new DialogSingleChoose.OnOptionClickListener() {
                        @Override
                        public void onOptionClick(int pos) {
                            // pos indexes the names list, which was built in numModels order, so
                            // it maps back to the matching DTCourtNumModel.
                            courtNum = numModels.get(pos);
                        }
                    }).show();
                }
            }
        }
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        MHDataModel<MHAddressModel> mhDataModel;
        switch (v.getId()) {
            case R.id.ll_center://选择城市
                startActivityForResult(new Intent(mContext, SelectProvinceActivity.class), request_address);
                break;
            case R.id.fl_back_container://返回
                onBackPressed();
                break;
            case R.id.fl_action_container://提交
                // Confirming requires at least one checked court.
                if (selectList.size() == 0) {
                    showToast("请选球场");
                    return;
                }
                intent = new Intent();
                // Multi-choice returns the whole selectList wrapped in MHDataModel under dataList;
                // single choice returns its only model under key.
                if (isMulChoose) {
                    mhDataModel = new MHDataModel<>();
                    mhDataModel.setData(selectList);
                    intent.putExtra("dataList", mhDataModel);
                } else {
                    intent.putExtra("key", selectList.get(0));
                }
                // courtNum always describes selectList's first court: the number picked in the
                // dialog, else the court's only number, else a new model with the court's
                // getCourtNumId and an empty name. For example, a court with two numbers and no
                // pick gets the last form, because a list size of 2 fails the size-1 test.
                if (!hideChildCourt) {
                    MHAddressModel m = selectList.get(0);
                    if (courtNum == null) {
                        if (m.getList_courtNum() != null && m.getList_courtNum().size() == 1) {
                            courtNum = (DTCourtNumModel) m.getList_courtNum().get(0);
                        }
                    }
                    if (courtNum == null) {
                        courtNum = new DTCourtNumModel();
                        courtNum.setNumId(m.getCourtNumId());
                        courtNum.setNumName("");
                    }
                    intent.putExtra("courtNum", courtNum);
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intent;
        // Only OK results are handled; every result is still passed on to super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case request_address://城市选择
                    if (data != null) {
                        // The new city is saved as the current city id and name. Blanking the
                        // location makes the query go by city and lets scroll paging run.
                        areaId = data.getStringExtra("area_id");
                        areaName = data.getStringExtra("area_name");
                        txtCity.setText(areaName);
                        SharedPreUtil.getInstance(mContext).setCurrentCityId(areaId);
                        SharedPreUtil.getInstance(mContext).setCurrentCity(areaName);
                        latitude = "";
                        longitude = "";
                        pageId = 1;
                        getCourts("");
                    }
                    break;
                case request_create:
                    if (data != null) {
                        // For a request_create result, single choice returns the model at once
                        // under key, while multi-choice reloads page 1 so it can be picked from
                        // the list.
                        if (!isMulChoose) {
                            MHAddressModel model = (MHAddressModel) data.getSerializableExtra("key");
                            intent = new Intent();
                            intent.putExtra("key", model);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            pageId = 1;
                            getCourts("");
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page when scrolling stops with the last row visible.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                // More pages are fetched only when no location is set. Later pages are requested
                // with the search box's text, so a typed search is kept.
                if (WTSTool.isEmptyString(latitude) && WTSTool.isEmptyString(longitude) && !isLoading && hasMore) {
                    pageId++;
                    getCourts(etSearch.getText().toString().trim());
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }


    /**
     * Reads the activity's lists and titles by reference and copies nothing, so the
     * clear-and-refill in setData is what changes what it shows.
     */
    class CourtAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {
        private Context mContext;
        private PinnedHeaderExpandableListView listView;
        private List<String> groupData;
        private List<List<MHAddressModel>> childrenData;
        /**
         * Click status per group for the pinned-header list; a group that was never set reads as
         * 0.
         */
        private SparseIntArray groupStatusMap = new SparseIntArray();

        public CourtAdapter(Context mContext, List<List<MHAddressModel>> childrenData, List<String> groupData, PinnedHeaderExpandableListView listView) {
            this.groupData = groupData;
            this.childrenData = childrenData;
            this.mContext = mContext;
            this.listView = listView;
        }

        @Override
        public int getGroupCount() {
            return groupData != null ? groupData.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A missing or out-of-range group counts as having zero children instead of throwing.
            if (childrenData != null && childrenData.size() > 0 && groupPosition < childrenData.size()) {
                List<MHAddressModel> children = childrenData.get(groupPosition);
                return children != null ? children.size() : 0;
            }

            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupData.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childrenData.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (getGroupCount() == 0) return null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_court_title, parent, false);
            }
            TextView txtTitle = (TextView) ViewHolderUtil.get(convertView, R.id.txt_title);
            txtTitle.setText(groupData.get(groupPosition));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return getCourtItemView(groupPosition, childPosition, convertView, parent);
        }

        /**
         * Rows are recycled, so every field is set on each call, including the distance visibility
         * and the checkbox. INVISIBLE keeps the row's layout space when there is no distance.
         */
        public View getCourtItemView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_court, parent, false);
            }
            TextView txtName = (TextView) ViewHolderUtil.get(convertView, R.id.txt_name);
            TextView txtDistance = (TextView) ViewHolderUtil.get(convertView, R.id.txt_distance);
            CheckBox cbChoose = (CheckBox) ViewHolderUtil.get(convertView, R.id.cb_choose);
            final MHAddressModel model = childrenData.get(groupPosition).get(childPosition);
            txtName.setText(model.getName());
            if (!WTSTool.isEmptyString(model.getDistanceStr())) {
                txtDistance.setText(model.getDistanceStr());
                txtDistance.setVisibility(View.VISIBLE);
            } else {
                txtDistance.setVisibility(View.INVISIBLE);
            }
            // The checkbox reflects the model flag that onChildClick sets.
            cbChoose.setChecked(model.isCheck());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

        @Override
        public int getHeaderState(int groupPosition, int childPosition) {
            // For example, in a group of 15 children, child 14 gives 2 (the header is pushed up),
            // the group row (-1) of a collapsed group gives 0, and everything else gives 1.
            final int childCount = getChildrenCount(groupPosition);
            if (childPosition == childCount - 1) {
                // header pushed up
                return 2;
            } else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
                // header gone
                return 0;
            } else {
                // header visible
                return 1;
            }
        }

        @Override
        public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
            // Only the group title is set on the pinned header.
            String groupData = this.groupData.get(groupPosition);
            ((TextView) (header.findViewById(R.id.txt_title))).setText(groupData);
        }

        @Override
        public void setGroupClickStatus(int groupPosition, int status) {
            groupStatusMap.put(groupPosition, status);
        }

        @Override
        public int getGroupClickStatus(int groupPosition) {
            if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
                return groupStatusMap.get(groupPosition);
            } else {
                return 0;
            }
        }

        @Override
        public int getChildTypeCount() {
            // Every child uses the same item_court layout.
            return 1;
        }
    }

}
