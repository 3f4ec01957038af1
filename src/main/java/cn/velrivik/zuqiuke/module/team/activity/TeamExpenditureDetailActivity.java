/*
 * Adds a new team expenditure record, or shows and edits a saved one. Callers launch it through
 * getIntent. onCreate reads the extras and builds the views and list adapter. It then either seeds
 * defaults for a new record (initData → refreshData) or fetches the saved record and fills the
 * screen (loadFinanceDetail → setData). Dialogs, adapter callbacks and picker results all change
 * the shared state (models, totalAmount, costPlayers, costItem, itemId, happenTime) and set
 * hasChanged. The top-bar action toggles edit mode; once checkEmpty passes with changes present,
 * getFinanceInfo packs that state into a map that createFinance posts.
 */
package cn.velrivik.zuqiuke.module.team.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.base.BaseActivity;
import cn.velrivik.zuqiuke.commonview.CommonTopBar;
import cn.velrivik.zuqiuke.module.entities.CostDetailModel;
import cn.velrivik.zuqiuke.module.entities.CostItemModel;
import cn.velrivik.zuqiuke.module.entities.HomepageModel;
import cn.velrivik.zuqiuke.module.entities.MHDataModel;
import cn.velrivik.zuqiuke.module.entities.Player;
import cn.velrivik.zuqiuke.module.entities.Role;
import cn.velrivik.zuqiuke.module.entities.TeamFinance;
import cn.velrivik.zuqiuke.module.me.http.TeamHttpManager;
import cn.velrivik.zuqiuke.module.team.adapeter.ExpenditureDetailAdapter;
import cn.velrivik.zuqiuke.module.view.DialogAmountDetail;
import cn.velrivik.zuqiuke.module.view.DialogSureOrCancel;
import cn.velrivik.zuqiuke.module.view.MyDateDialog;
import cn.velrivik.zuqiuke.utils.DateUtils;
import cn.velrivik.zuqiuke.utils.ShareUtil;
import cn.velrivik.zuqiuke.utils.StringUtils;
import cn.velrivik.zuqiuke.utils.ToastUtil;
import cn.velrivik.zuqiuke.utils.WTSTool;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加或查看球队支出明细
 */

public class TeamExpenditureDetailActivity extends BaseActivity implements View.OnClickListener,
        ExpenditureDetailAdapter.OnItemOptionClickListener {

    /**
     * Builds the launch intent; onCreate reads the three extras back under the same keys. An empty
     * financeId means a new record; otherwise the record with that id is loaded from the server.
     */
    public static Intent getIntent(Context context, int expenditureType, String financeId, boolean
            canEdit) {
        Intent intent = new Intent(context, TeamExpenditureDetailActivity.class);
        intent.putExtra("financeType", expenditureType);
        intent.putExtra("financeId", financeId);
        intent.putExtra("canEdit", canEdit);
        return intent;
    }

    /**
     * True while fields can be edited. It starts true only for a new record (empty financeId), so
     * a saved record opens read-only until the action button is tapped.
     */
    private boolean isModify;//是否处于修改状态
    private CommonTopBar titleBar;
    private TextView btnShare, txtType, txtTitle, txtItem, txtCost, txtTime, txtAmount, txtAverage, txtCount;
    private ViewGroup conType, conItem, conNum, conCost, conCostDetail, conTime;
    private EditText etNote;
    private ListView lvData;
    private ExpenditureDetailAdapter adapter;
    private List<CostDetailModel> models;

    /**
     * costItem is the deduction-type code, where "1" means the cost is split over the players in
     * costPlayers. happenTime holds the standard date string that is sent to the server and parsed
     * back for the date dialog.
     */
    private String teamId, costItem, itemTitle, itemId, happenTime, note, financeId;//"itemTitle"用作"自定义"标题
    private String typeHint;
    private List<Player> costPlayers;
    /**
     * Running total of the detail rows. Every add, edit and delete adjusts it by the difference
     * instead of re-summing models; for a saved record it starts from the stored amount.
     */
    private double totalAmount;
    /**
     * Expenditure type code. It decides which rows show (refreshView), which rows are seeded
     * (refreshData), how checkEmpty validates and what getFinanceInfo sends.
     */
    private int type;
    /**
     * showAddItem and showDetail are handed to the adapter to shape its rows. hasChanged decides
     * whether confirming posts a request or just leaves edit mode. canHandle is cleared once a
     * request is sent, so later taps on the action button are ignored.
     */
    private boolean showAddItem, showDetail, hasChanged, canEdit, canHandle;
    /**
     * The loaded record, or null for a new one; several handlers treat a null here as "any pick
     * counts as a change".
     */
    private TeamFinance finance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: type and financeId must be read before initView, because the title,
        // the type row and the visible rows depend on them. initView must also build the adapter
        // before initData fills it. The type defaults to 1 when the extra is absent.
        super.onCreate(savedInstanceState);
        setTopBarColor();
        setContentView(R.layout.activity_add_expenditure_detail);
        teamId = HomepageModel.getInstance().getId();
        type = getIntent().getIntExtra("financeType", 1);
        financeId = getIntent().getStringExtra("financeId");
        isModify = WTSTool.isEmptyString(financeId);
        canEdit = getIntent().getBooleanExtra("canEdit", true);
        initView();
        initData();
    }

    private void initView() {
        initTitle();
        btnShare = (TextView) findViewById(R.id.btn_share);
        btnShare.setOnClickListener(this);
        txtType = (TextView) findViewById(R.id.txt_type);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtItem = (TextView) findViewById(R.id.txt_item);
        txtAmount = (TextView) findViewById(R.id.txt_amount);
        txtCost = (TextView) findViewById(R.id.txt_cost);
        txtTime = (TextView) findViewById(R.id.txt_time);
        txtAverage = (TextView) findViewById(R.id.txt_average_charge);
        txtCount = (TextView) findViewById(R.id.txt_player_count);
        etNote = (EditText) findViewById(R.id.et_note);
        conType = findView(R.id.container_type);
        conItem = findView(R.id.container_item);
        conCost = findView(R.id.container_cost);
        conCostDetail = findView(R.id.container_player_charge_detail);
        conNum = findView(R.id.container_player_num);
        conTime = findView(R.id.container_time);
        conType.setOnClickListener(this);
        conNum.setOnClickListener(this);
        conItem.setOnClickListener(this);
        conCost.setOnClickListener(this);
        conTime.setOnClickListener(this);
        // A saved record's type can't be switched, so the row that opens the type picker is hidden
        // for it.
        if (!WTSTool.isEmptyString(financeId)) {
            conType.setVisibility(View.GONE);
        }
        refreshView(type);
        lvData = (ListView) findViewById(R.id.lv_data);
        // initList has to run before setModify, because setModify calls the adapter.
        initList();
        setModify(isModify);
    }

    private void initTitle() {
        titleBar = (CommonTopBar) findViewById(R.id.title_bar);
        titleBar.setTitle(WTSTool.isEmptyString(financeId) ? "添加付款" : TeamFinance.getExpenditureDes
                (type));
        titleBar.setOnBackListener(this);
        // Only callers that allow editing get the action button, so a read-only screen can never
        // enter edit mode or post.
        if (canEdit) {
            titleBar.setActionText("确定");
            titleBar.setOnActionListener(this);
        }
    }

    /**
     * 设置是否可修改
     */
    private void setModify(boolean _modify) {
        //设置可否编辑
        if (type == 1 || type == 8 || type == 2) {
            ((ViewGroup) conItem).getChildAt(2).setVisibility(_modify ? View.VISIBLE : View.GONE);
        } else {
            ((ViewGroup) conItem).setEnabled(_modify);
            ((ViewGroup) conItem).getChildAt(2).setVisibility(_modify ? View.VISIBLE : View.GONE);
        }
        // In read-only mode the list, cost, time and note fields stop responding, and the third
        // child of each picker row is hidden. For types 1, 2 and 8 only that child of the item row
        // is toggled, not its enabled state.
        lvData.setEnabled(_modify);
        adapter.setCanEdit(_modify);
        ((ViewGroup) conCost).setEnabled(_modify);
        ((ViewGroup) conCost).getChildAt(2).setVisibility(_modify ? View.VISIBLE : View.GONE);
        ((ViewGroup) conTime).setEnabled(_modify);
        ((ViewGroup) conTime).getChildAt(2).setVisibility(_modify ? View.VISIBLE : View.GONE);
        etNote.setEnabled(_modify);
        // The label matches the two branches of the action handler in onClick: "确定" submits, "修改"
        // switches into edit mode.
        if (canEdit) {
            titleBar.setActionText(_modify ? "确定" : "修改");
        }
    }

    private void refreshView(int _type) {
        // Picks the visible rows and the item-row label per type. Types 1, 2 and 8 hide the item
        // picker but show the cost flag; 5 shows only the item picker; 3, 4 and 6 show both; 7
        // shows neither. Any other code leaves visibility as it was.
        txtType.setText(TeamFinance.getExpenditureDes(_type));
        switch (_type) {
            case 1:
                conItem.setVisibility(View.GONE);
                conCost.setVisibility(View.VISIBLE);
                txtTitle.setText("相关比赛：");
                break;
            case 2:
                conItem.setVisibility(View.GONE);
                conCost.setVisibility(View.VISIBLE);
                txtTitle.setText("相关活动：");
                break;
            case 7:
                conItem.setVisibility(View.GONE);
                conCost.setVisibility(View.GONE);
                // Type 7 has no cost-flag picker, so the deduction code is fixed to "1" (split
                // over players) here.
                costItem = "1";
                break;
            case 8:
                conItem.setVisibility(View.GONE);
                conCost.setVisibility(View.VISIBLE);
                txtTitle.setText("相关训练：");
                break;
            case 5:
                conItem.setVisibility(View.VISIBLE);
                conCost.setVisibility(View.GONE);
                txtTitle.setText("赛事：");
                break;
            case 3:
            case 4:
                conItem.setVisibility(View.VISIBLE);
                conCost.setVisibility(View.VISIBLE);
                txtTitle.setText("赛事：");
                break;
            case 6:
                conItem.setVisibility(View.VISIBLE);
                conCost.setVisibility(View.VISIBLE);
                txtTitle.setText("项目名称：");
                break;
        }
    }

    private void refreshData(int _type) {
        // Clears the rows and the chosen item whenever a type is applied. Types 3, 4 and 5 get one
        // fixed, titled row whose amount the user fills in. Types 1, 2, 6 and 8 start empty with
        // an add row shown, and 7 starts empty with an add row labelled for picking players.
        models.clear();
        itemId = "";
        itemTitle = "";
        txtItem.setText("");
        switch (_type) {
            case 6:
                //自定义
                showAddItem = true;
                showDetail = true;
                break;
            case 8:
            case 2:
            case 1:
                showAddItem = true;
                showDetail = true;
                break;
            case 3:
                showAddItem = false;
                showDetail = false;
                CostDetailModel model = new CostDetailModel("赛事报名费");
                models.add(model);
                break;
            case 4:
                showAddItem = false;
                showDetail = false;
                CostDetailModel modelBack = new CostDetailModel("赛事保证金");
                models.add(modelBack);
                adapter.notifyDataSetChanged();
                break;
            case 7:
                showAddItem = true;
                showDetail = false;
                adapter.setHint("添加球员");
                break;
            case 5:
                showAddItem = false;
                showDetail = false;
                CostDetailModel modelFine = new CostDetailModel("赛事保证金扣费");
                models.add(modelFine);
                break;
        }
        // Hands the new flags to the adapter last, after the rows for this type are in place.
        adapter.refreshStatus(showAddItem, showDetail);
    }

    private void initList() {
        models = new ArrayList<>();
        // The flags are still both false here; refreshData or setData fills models later and tells
        // the adapter to redraw.
        adapter = new ExpenditureDetailAdapter(mContext, models, showAddItem, showDetail);
        adapter.setOnItemOptionClickListener(this);
        lvData.setAdapter(adapter);
    }

    private void initData() {
        costPlayers = new ArrayList<>();
        canHandle = true;
        // A new record starts on today's date with its type's seeded rows. A saved one keeps empty
        // fields until the server reply reaches setData.
        if (WTSTool.isEmptyString(financeId)) {
            happenTime = DateUtils.getCurrentDateStandardString();
            txtTime.setText(DateUtils.getCurrentDateString());
            refreshData(type);
        } else {
            loadFinanceDetail();
        }
    }

    /**
     * 加载支出明细
     */
    private void loadFinanceDetail() {
        showProgressBarVisible();
        TeamHttpManager.loadFinanceDetail(mContext, teamId, financeId, new
                TeamHttpManager.OnLoadFinanceDetailListener() {
                    @Override
                    public void onSuccess(TeamFinance _finance) {
                        dismissProgressBar();
                        setData(_finance);
                    }

                    @Override
                    public void onErr(String _code) {
                        dismissProgressBar();
                        ToastUtil.show(mContext, "加载失败");
                    }
                });
    }

    private void setData(TeamFinance _finance) {
        // Copies the server record into the fields that getFinanceInfo later sends, so
        // resubmitting without edits sends the stored values.
        finance = _finance;
        totalAmount = _finance.getAmount();
        happenTime = _finance.getHappenTime();
        itemTitle = _finance.getTitle();
        itemId = _finance.getItemId();
        //加载附加信息
        if (!WTSTool.isEmptyString(_finance.getShareUrl())) {
            findViewById(R.id.container_expand).setVisibility(View.VISIBLE);
        }
        txtAmount.setText(StringUtils.getMoneyString(_finance.getAmount()));
        txtTime.setText(DateUtils.getSimpleDateString(_finance.getHappenTime()));
        etNote.setText(_finance.getNote());
        //加载相关比赛、活动、训练
        if (type != 4) {
            txtItem.setText(_finance.getItemName());
        } else {
            txtItem.setText(_finance.getTitle());
        }
        //加载费用标记
        costItem = _finance.getDeductType();
        txtCost.setText(CostItemModel.getTitle(costItem));
        // The player count and average share show only for deduction code "1" (split over
        // players).
        if (costItem.equals("1")) {
            conCostDetail.setVisibility(View.VISIBLE);
            txtCount.setText(_finance.getPlayerCount() + "");
            txtAverage.setText(StringUtils.getMoneyString(_finance.getPlayerAverage()));
        }
        models.addAll(_finance.getDetailModels());
        ViewGroup.LayoutParams params = lvData.getLayoutParams();
        // Sets the list height to one h_58 row per model, e.g. three rows → 3 × h_58.
        params.height = mContext.getResources().getDimensionPixelSize(R.dimen.h_58) * models.size
                ();
        lvData.setLayoutParams(params);
        adapter.notifyDataSetChanged();
        // Replaces the split list with the saved one, so the player screen and getFinanceInfo
        // start from the stored shares.
        costPlayers.clear();
        costPlayers.addAll(_finance.getPlayers());
    }

    /**
     * 整合数据
     */
    private Map<String, Object> getFinanceInfo() {
        // Builds the request body. transType is always 2, and actType carries the expenditure
        // type.
        Map<String, Object> map = new HashMap<>();
        map.put("transType", 2);
        map.put("actType", type);
        map.put("amount", totalAmount);
        map.put("happenTime", happenTime);
        map.put("note", etNote.getText().toString());
        map.put("deductType", costItem);
        // Type 6 sends a free-text title, because its item is typed or custom-picked; every other
        // type sends the chosen item's id.
        if (type == 6) {
            map.put("transTitle", itemTitle);
        } else {
            map.put("itemId", itemId);
        }
        // For type 7 each row stands for a player whose id was set from the user id in
        // onActivityResult, so the rows themselves become playerList. A row that throws
        // JSONException is skipped, and the others are still sent.
        if (type == 7) {
            //扣费球员列表
            int itemCount = models.size();
            JSONArray jsonArray = new JSONArray();
            JSONObject object;
            CostDetailModel model;
            for (int i = 0; i < itemCount; i++) {
                model = models.get(i);
                object = new JSONObject();
                try {
                    object.put("playerId", model.getId());
                    object.put("amount", model.getAmount());
                    jsonArray.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            map.put("playerList", jsonArray);
        } else {
            //支出明细
            int itemCount = models.size();
            JSONArray jsonArray = new JSONArray();
            JSONObject object;
            CostDetailModel model;
            for (int i = 0; i < itemCount; i++) {
                model = models.get(i);
                object = new JSONObject();
                try {
                    object.put("title", model.getTitle());
                    object.put("amount", model.getAmount());
                    jsonArray.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            map.put("expenseDetail", jsonArray);
            //分摊球员列表
            if ("1".equals(costItem)) {
                itemCount = costPlayers.size();
                JSONArray playerJson = new JSONArray();
                Player player;
                for (int i = 0; i < itemCount; i++) {
                    player = costPlayers.get(i);
                    object = new JSONObject();
                    try {
                        object.put("playerId", player.getUserId());
                        object.put("amount", player.getCharge());
                        playerJson.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                map.put("playerList", playerJson);
            }
        }
        return map;
    }

    /**
     * Both callbacks finish the screen, but only success reports RESULT_OK to the caller.
     */
    private void createFinance() {
        showProgressBarVisible();
        Map<String, Object> info = getFinanceInfo();
        TeamHttpManager.createFinance(mContext, financeId, teamId, info, new
                TeamHttpManager.OnCreateFinanceListener() {
                    @Override
                    public void onSuccess() {
                        dismissProgressBar();
                        ToastUtil.show(mContext, "增加新的付款记录");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onErr(String _code) {
                        dismissProgressBar();
                        ToastUtil.show(mContext, "操作失败");
                        finish();
                    }
                });
    }

    /**
     * 检查是否为空
     */
    private boolean checkEmpty() {
        // Returns true when the form must not be submitted, after showing a toast with the reason;
        // false lets onClick go on. Types 1, 2 and 8 need at least one row and no row at exactly
        // 0. Types 3 and 4 need a chosen match and a non-zero total, and 6 needs a title and a
        // non-zero total. All of these then defer to checkCost. Type 7 only needs a non-zero
        // total, while type 5 and unknown types pass unchecked.
        boolean isEmpty = true;
        switch (type) {
            case 1:
            case 8:
            case 2:
                int count = models.size();
                if (count > 0) {
                    boolean hasZero = false;
                    for (int i = 0; i < count; i++) {
                        if (models.get(i).getAmount() == 0) {
                            ToastUtil.show(mContext, "明细每一项的金额需大于0，请确定后重试");
                            hasZero = true;
                            break;
                        }
                    }
                    if (!hasZero) {
                        isEmpty = checkCost(costItem);
                    }
                } else {
                    ToastUtil.show(mContext, "请添加支出明细");
                }
                break;
            case 3:
            case 4:
                if (WTSTool.isEmptyString(itemId)) {
                    ToastUtil.show(mContext, "请选择相关赛事");
                } else if (totalAmount == 0) {
                    ToastUtil.show(mContext, "请填写金额");
                } else {
                    isEmpty = checkCost(costItem);
                }
                break;
            case 6:
                if (WTSTool.isEmptyString(itemTitle)) {
                    ToastUtil.show(mContext, "请填写项目名称");
                } else if (totalAmount == 0) {
                    ToastUtil.show(mContext, "请填写金额");
                } else {
                    isEmpty = checkCost(costItem);
                }
                break;
            case 7:
                if (totalAmount == 0) {
                    ToastUtil.show(mContext, "请添加有队费余额的球员");
                } else {
                    isEmpty = false;
                }
                break;
            default:
                isEmpty = false;
                break;
        }
        return isEmpty;
    }

    /**
     * 检查费用标记
     */
    private boolean checkCost(String _type) {
        // Same convention as checkEmpty: true blocks the submit. An empty code blocks. Code "1"
        // needs at least one player whose shares, rounded to cents, equal the total: with a total
        // of 10, shares of 3.34 + 3.33 + 3.33 pass, but 3.33 × 3 = 9.99 is rejected. Any other
        // code passes.
        if (WTSTool.isEmptyString(_type)) {
            ToastUtil.show(mContext, "请选择冲减款项");
        } else if (_type.equals("1")) {
            int playerCount = costPlayers.size();
            if (playerCount > 0) {
                double total = 0;
                for (int i = 0; i < playerCount; i++) {
                    total += costPlayers.get(i).getCharge();
                }
                // The summed shares and the total are rounded to cents before the exact comparison, so float
                // drift does not cause a mismatch. For example, 3.34 + 3.33 + 3.33 may sum to
                // 9.9999…, which rounds to 10.00.
                BigDecimal bigDecimal = new BigDecimal(total);
                double target = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                double expected = new BigDecimal(totalAmount).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                if (target != expected) {
                    ToastUtil.show(mContext, "球员缴费总额与支出金额不一致，请检查后重试");
                    return true;
                } else {
                    return false;
                }
            } else {
                ToastUtil.show(mContext, "请选择缴费球员");
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back_container:
                onBackPressed();
                break;
            case R.id.fl_action_container:
                lvData.clearFocus();
                etNote.clearFocus();
                // After createFinance has been called, canHandle stays false, so repeated taps
                // can't post twice.
                if (!canHandle) {
                    return;
                }
                // In edit mode a valid form is posted only if something changed; otherwise the
                // screen just drops back to read-only. Outside edit mode the tap switches into it.
                if (isModify) {
                    if (!checkEmpty()) {
                        if (hasChanged) {
                            canHandle = false;
                            createFinance();
                        } else {
                            isModify = false;
                            setModify(isModify);
                        }
                    }
                } else {
                    isModify = true;
                    setModify(isModify);
                }
                break;
            case R.id.container_type:
                // The chosen type comes back under REQUEST_TYPE, which resets the rows for that
                // type.
                startActivityForResult(TeamExpenditureAddActivity.getIntent(mContext, type),
                        REQUEST_TYPE);
                break;
            case R.id.container_item:
                //相关比赛、项目、训练
                if (type == 6) {
                    startActivityForResult(ChooseOtherItemActivity.getIntent(mContext, Role
                            .Role_Team, teamId, 2), REQUEST_RELATE_ITEM);
                } else if (type == 5) {
                    startActivityForResult(TeamGameDepositListActivity.getIntent(mContext, teamId),
                            REQUEST_RELATE_ITEM);
                } else {
                    startActivityForResult(ChooseRelatedGameActivity.getIntent(mContext, teamId),
                            REQUEST_RELATE_ITEM);
                }
                break;
            case R.id.container_player_num:
                // The player screen receives totalAmount to divide, so a split is refused until
                // the rows add up to more than 0.
                if (totalAmount <= 0) {
                    ToastUtil.show(mContext, "请先添加支出明细");
                    return;
                }
                startActivityForResult(TeamFinanceCostDetailActivity.getIntent(mContext, teamId,
                        costPlayers, totalAmount, isModify), REQUEST_UPDATE_COST_PLAYERS);
                break;
            case R.id.container_cost:
                //费用标记
                startActivityForResult(ChooseCostItemActivity.getIntent(mContext, teamId,
                        costItem), REQUEST_UPDATE_FLAG);
                break;
            case R.id.container_time:
                MyDateDialog dateDialog = new MyDateDialog(mContext, DateUtils
                        .parseStandardStringToDate(happenTime), new MyDateDialog
                        .OnButtonClickListener() {
                    @Override
                    public void onSure(int selectedYear, int selectedMonth, int
                            selectedDay) {
                        //解析新的时间
                        Calendar calendar = Calendar.getInstance();
                        // Calendar.set takes a zero-based month, so the dialog's selectedMonth is
                        // used as that.
                        calendar.set(selectedYear, selectedMonth, selectedDay, 0, 0, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        Date changedTime = calendar.getTime();
                        //解析原来的时间
                        Date happenDate = DateUtils.parseStandardStringToDate(happenTime);
                        Calendar happenCalendar = Calendar.getInstance();
                        happenCalendar.setTime(happenDate);
                        happenCalendar.set(happenCalendar.get(Calendar.YEAR), happenCalendar.get
                                (Calendar.MONTH), happenCalendar.get(Calendar.DAY_OF_MONTH), 0, 0,
                                0);
                        happenCalendar.set(Calendar.MILLISECOND, 0);
                        // Both dates are cut to midnight, so only the day is compared. Picking the
                        // stored day of a saved record changes nothing, while for a new record any
                        // pick is taken and marks the form changed.
                        if (finance == null || !calendar.equals(happenCalendar)) {
                            hasChanged = true;
                            happenTime = DateUtils.getStandardDateString(changedTime);
                            String changedTimeStr = DateUtils.getSimpleDateString(changedTime);
                            txtTime.setText(changedTimeStr);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dateDialog.showDatePickerDialog();
                break;
            case R.id.btn_share:
                //直接分享
                String url = finance.getShareUrl();
                Bundle bundle = new Bundle();
                String head = HomepageModel.getInstance().getPortrait();
                String name = HomepageModel.getInstance().getName();
                bundle.putString("ImageUrl", head);
                bundle.putString("title", name + "的财务详情");
                bundle.putString("text", DateUtils.getStandardDateString(DateUtils
                        .parseStandardStringToDate(finance.getHappenTime())));
                bundle.putString("url", url);
                ShareUtil.getInstance().shareWebPageExtra(mContext, bundle);
                break;
        }
    }

    @Override
    public void onItemClick(final int _position) {
        // Opens an edit dialog prefilled with the row's title and amount.
        final CostDetailModel bean = (CostDetailModel) adapter.getItem(_position);
        String title = bean.getTitle();
        final Double amount = bean.getAmount();
        DialogAmountDetail dialog = new DialogAmountDetail(mContext, title, StringUtils
                .getMoneyString(amount), new DialogAmountDetail.OnHandleListener() {
            @Override
            public void onSure(String _title, String _amount) {
                //计算新数据
                double newAmount;
                if (!WTSTool.isEmptyString(_amount)) {
                    // Empty input counts as 0, and text that is no number changes nothing.
                    try {
                        newAmount = Double.parseDouble(_amount.trim());
                    } catch (NumberFormatException e) {
                        return;
                    }
                } else {
                    newAmount = 0;
                }
                // The total is shifted by the difference, e.g. total 100 with a row going from 30
                // to 45 gives 100 − 30 + 45 = 115. A total of exactly 0 clears the amount text
                // instead of showing zero.
                if (amount != newAmount) {
                    hasChanged = true;
                    bean.setAmount(newAmount);
                    totalAmount = totalAmount - amount + newAmount;
                    if (totalAmount == 0) {
                        txtAmount.setText("");
                    } else {
                        txtAmount.setText(StringUtils.getMoneyString(totalAmount));
                    }
                    refreshAverage();
                }
                // The title is compared separately, so a title-only edit also marks the form
                // changed.
                if (!title.equals(_title)) {
                    hasChanged = true;
                    bean.setTitle(_title);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    @Override
    public void onItemLongClick(final int _position) {
        // Only rows of view type 0 can be deleted; long presses on other view types are ignored.
        if (adapter.getItemViewType(_position) == 0) {
            DialogSureOrCancel sureOrCancel = new DialogSureOrCancel(mContext, "要删除该项吗？", new
                    DialogSureOrCancel.OnSureListener() {
                        @Override
                        public void onSure() {
                            hasChanged = true;
                            // The amount is read by position before the row is removed; removing
                            // first would subtract the wrong row or fail at the last index.
                            totalAmount -= models.get(_position).getAmount();
                            txtAmount.setText(StringUtils.getMoneyString(totalAmount));
                            refreshAverage();
                            models.remove(_position);
                            adapter.notifyDataSetChanged();
                        }
                    });
            sureOrCancel.show();
        }
    }

    @Override
    public void onAmountChanged(int _position, double _newAmount) {
        // Called by the adapter for inline amount edits. The total moves by the difference, e.g.
        // total 50 with a row going from 20 to 35 gives 65.
        CostDetailModel model = models.get(_position);
        double amount = model.getAmount();
        if (amount != _newAmount) {
            totalAmount -= amount;
            model.setAmount(_newAmount);
            totalAmount += _newAmount;
            hasChanged = true;
            refreshAverage();
            txtAmount.setText(StringUtils.getMoneyString(totalAmount));
        }
    }

    @Override
    public void onAddClick() {
        // For type 7 the ids already in the list go to the player picker. Its result comes back
        // with request code 140 and is handled in the type 7 branch of onActivityResult.
        if (type == 7) {
            //如果是扣训练费，进入选择球员列表
            List<String> selectedId = new ArrayList<>();
            int count = models.size();
            for (int i = 0; i < count; i++) {
                selectedId.add(models.get(i).getId());
            }
            Intent intent = ChooseMemberWithBalanceActivity.getIntent(mContext, teamId,
                    selectedId, true);
            startActivityForResult(intent, REQUEST_UPDATE_CUSTOM_LIST);
        } else {
            DialogAmountDetail dialog = new DialogAmountDetail(mContext, "", "", new
                    DialogAmountDetail.OnHandleListener() {
                        @Override
                        public void onSure(String _title, String _amount) {
                            // A new row needs both a title and a numeric amount; otherwise the
                            // input is dropped without a message.
                            if (WTSTool.isEmptyString(_title) || WTSTool
                                    .isEmptyString(_amount)) {
                                return;
                            }
                            double amount;
                            try {
                                amount = Double.parseDouble(_amount.trim());
                            } catch (NumberFormatException e) {
                                return;
                            }
                            totalAmount += amount;
                            txtAmount.setText(StringUtils.getMoneyString(totalAmount));
                            hasChanged = true;
                            refreshAverage();
                            models.add(new CostDetailModel(_title, amount));
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
            dialog.show();
        }
    }

    private void refreshAverage() {
        // Only split costs have an average. calculateAverage also rewrites each player's charge in
        // costPlayers. A base share of 0 (no players or no positive total) shows as blank.
        if ("1".equals(costItem)) {
            //重新计算平摊价格
            double newAverage = calculateAverage(costPlayers, totalAmount);
            if (newAverage > 0) {
                txtAverage.setText(StringUtils.getMoneyString(newAverage));
            } else {
                txtAverage.setText("");
            }
        }
    }

    /**
     * Splits the total in whole cents so the shares add up exactly. The remainder cents go one
     * each to the first players in list order. For example, 10.00 over 3 players gives 1000 cents,
     * remainder 1 and base 333, so the shares are 3.34, 3.33 and 3.33, and 3.33 is returned.
     */
    private double calculateAverage(List<Player> players, double total) {
        //计算平摊费用
        int count = players.size();
        int average = 0;
        int lastAverage = 0;
        if (total > 0 && count > 0) {
            // The total is rounded to the nearest whole cent before the split.
            lastAverage = (int) Math.round(total * 100);
            average = lastAverage % count;
            lastAverage = (lastAverage - average) / count;
        }
        Player player;
        for (int i = 0; i < count; i++) {
            player = players.get(i);
            // Once the remainder count reaches 0, the rest of the players get the base share.
            if (average <= 0) {
                player.setCharge(lastAverage * 0.01);
            } else {
                player.setCharge((1 + lastAverage) * 0.01);
                average--;
            }
        }
        return lastAverage * 0.01;
    }

    private static final int REQUEST_TYPE = 292;
    private static final int REQUEST_RELATE_ITEM = 263;
    private static final int REQUEST_UPDATE_FLAG = 138;
    private static final int REQUEST_UPDATE_COST_PLAYERS = 140;
    /**
     * This has the same value as REQUEST_UPDATE_COST_PLAYERS, so results from the type 7 player
     * picker arrive in that case, and the type check there tells the two apart.
     */
    private static final int REQUEST_UPDATE_CUSTOM_LIST = 140;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TYPE:
                    // A new type re-lays out the rows and clears the list and the chosen item.
                    int changedType = data.getIntExtra("type", type);
                    type = changedType;
                    refreshView(type);
                    refreshData(type);
                    break;
                case REQUEST_UPDATE_FLAG:
                    String tag = data.getStringExtra("itemId");
                    costItem = tag;
                    // costItem is updated in every case. When a saved record gets its stored code
                    // back, the label and hasChanged are left alone. Otherwise the label updates,
                    // and the split details show only for "1".
                    if (finance == null || !costItem.equals(finance.getDeductType())) {
                        hasChanged = true;
                        txtCost.setText(CostItemModel.getTitle(costItem));
                        if (costItem.equals("1")) {
                            conCostDetail.setVisibility(View.VISIBLE);
                        } else {
                            conCostDetail.setVisibility(View.GONE);
                        }
                    }
                    break;
                case REQUEST_RELATE_ITEM:
                    //更新关联项目
                    String name = data.getStringExtra("name");
                    String newId = data.getStringExtra("activityId");
                    // When a saved record gets its current item back, nothing is marked changed.
                    // For type 6 the picked name becomes itemTitle, which getFinanceInfo sends as
                    // transTitle.
                    if (finance == null || !itemId.equals(newId)) {
                        hasChanged = true;
                        itemId = newId;
                        itemTitle = name;
                        txtItem.setText(name);
                    }
                    break;
                case REQUEST_UPDATE_COST_PLAYERS:
                    //更新球员缴费
                    MHDataModel dataModel = (MHDataModel) data.getSerializableExtra("data");
                    List<Player> players = (List) dataModel.getData();
                    hasChanged = true;
                    // For type 7 the list is rebuilt from the picked players: each row is titled
                    // with the player's name, carries the balance as its amount and the user id as
                    // its id. The total is the sum of the balances, e.g. 20 + 35.5 = 55.5.
                    if (type == 7) {
                        models.clear();
                        totalAmount = 0;
                        Player player;
                        int playerCount = players.size();
                        CostDetailModel model;
                        for (int i = 0; i < playerCount; i++) {
                            player = players.get(i);
                            model = new CostDetailModel(player.getUserName(), player.getBalance());
                            model.setId(player.getUserId());
                            models.add(model);
                            totalAmount += player.getBalance();
                        }
                        adapter.notifyDataSetChanged();
                        txtAmount.setText(StringUtils.getMoneyString(totalAmount));
                    } else {
                        costPlayers.clear();
                        costPlayers.addAll(players);
                        // Other types take the split list and the average from the player screen
                        // as they are, without running calculateAverage again.
                        double average = data.getDoubleExtra("average", 0);
                        txtCount.setText(costPlayers.size() + "人");
                        txtAverage.setText(StringUtils.getMoneyString(average));
                    }
                    break;
            }
        }
    }
}
