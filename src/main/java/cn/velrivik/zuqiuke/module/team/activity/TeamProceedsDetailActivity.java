/*
 * Shows one team income record and lets the user create it or edit it, then submits it through
 * TeamHttpManager. The financeId extra picks the mode: without it the screen starts in edit mode
 * with today's date, and with it the record is loaded and shown read-only until the action button
 * switches to edit mode. The field type picks the layout, the item picker and the validation rule,
 * and the screen can be re-typed through TeamProceedsAddActivity. Every edit handler sets
 * hasChanged, and the action button only submits when that flag is set and checkEmpty passes; an
 * unchanged edit just returns to read-only mode.
 */
package cn.velrivik.zuqiuke.module.team.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.base.BaseActivity;
import cn.velrivik.zuqiuke.commonview.CommonTopBar;
import cn.velrivik.zuqiuke.module.entities.HomepageModel;
import cn.velrivik.zuqiuke.module.entities.MHDataModel;
import cn.velrivik.zuqiuke.module.entities.Player;
import cn.velrivik.zuqiuke.module.entities.Role;
import cn.velrivik.zuqiuke.module.entities.TeamFinance;
import cn.velrivik.zuqiuke.module.me.http.TeamHttpManager;
import cn.velrivik.zuqiuke.module.me.view.DialogHandEnter;
import cn.velrivik.zuqiuke.module.team.adapeter.PlayerChargeListAdapter;
import cn.velrivik.zuqiuke.module.team.activity.ChooseMemberWithBalanceActivity;
import cn.velrivik.zuqiuke.module.team.activity.ChooseOtherItemActivity;
import cn.velrivik.zuqiuke.module.team.activity.ChooseRelatedGameActivity;
import cn.velrivik.zuqiuke.module.team.activity.ChooseRelatedSponsorActivity;
import cn.velrivik.zuqiuke.module.team.activity.TeamGameDepositListActivity;
import cn.velrivik.zuqiuke.module.team.activity.TeamProceedsAddActivity;
import cn.velrivik.zuqiuke.module.view.DialogSureOrCancel;
import cn.velrivik.zuqiuke.module.view.MyDateDialog;
import cn.velrivik.zuqiuke.utils.DateUtils;
import cn.velrivik.zuqiuke.utils.ShareUtil;
import cn.velrivik.zuqiuke.utils.StringUtils;
import cn.velrivik.zuqiuke.utils.ToastUtil;
import cn.velrivik.zuqiuke.utils.WTSTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamProceedsDetailActivity extends BaseActivity implements
        View.OnClickListener, PlayerChargeListAdapter.OnItemLongClickListener, View.OnFocusChangeListener,
        TextWatcher {

    private TextView txtType, txtTitle, txtItem, txtAmount, txtTime, btnShare;
    private EditText etNote, etTotal;
    private CommonTopBar titleBar;
    private ViewGroup conType, conItem, conAmount, conTime, conTotal;
    private ListView lvData;
    private PlayerChargeListAdapter playerAdapter;
    /**
     * Income category from 1 to 5, defaulting to 1 when the extra is absent. It drives
     * refreshView, the picker opened from the item row, checkEmpty, setData and the parameters
     * built in getFinanceInfo.
     */
    private int type;
    private String teamId;
    /**
     * True while the form is editable. It starts true only when no financeId was passed, and the
     * action button flips it.
     */
    private boolean isModify;
    /**
     * canHandle blocks a second submit while createFinance is running. hasChanged records whether
     * any field differs from what was loaded, or from the blank form. canEdit decides whether the
     * title bar offers an action button at all.
     */
    private boolean canHandle, hasChanged, canEdit;

    /**
     * Working copies of the record's fields. The edit handlers update them, and getFinanceInfo
     * reads them to build the request.
     */
    private String financeId, happenTime, itemId, itemTitle, note;
    private double amount;
    /**
     * Backing list of the player adapter, used only for type 1. The list is replaced in place
     * (clear and addAll) so the adapter keeps the same reference.
     */
    private List<Player> players;
    /**
     * Stays null for a new record. The change checks in the date, note and item handlers treat
     * null as "always changed".
     */
    private TeamFinance finance;

    /**
     * Builds the launch intent. Pass an empty or null financeId to create a record, or an id to
     * show an existing one; canEdit false removes the action button.
     */
    public static Intent getIntent(Context context, int type, String financeId,
                                   boolean canEdit) {
        Intent intent = new Intent(context, TeamProceedsDetailActivity.class);
        intent.putExtra("financeType", type);
        intent.putExtra("financeId", financeId);
        intent.putExtra("canEdit", canEdit);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarColor();
        setContentView(R.layout.activity_add_proceeds_detail);
        teamId = HomepageModel.getInstance().getId();
        type = getIntent().getIntExtra("financeType", 1);
        financeId = getIntent().getStringExtra("financeId");
        // An empty financeId means create mode, so the form opens directly in edit mode.
        isModify = WTSTool.isEmptyString(financeId);
        canEdit = getIntent().getBooleanExtra("canEdit", true);
        // initView must run before setListeners, because the listeners attach to views it looks
        // up. initData comes last because setData writes into those views and into the player list
        // built by initList.
        initView();
        setListeners();
        initData();
    }

    private void initView() {
        initTitle();
        btnShare = (TextView) findViewById(R.id.btn_share);
        btnShare.setOnClickListener(this);
        txtType = (TextView) findViewById(R.id.txt_type);
        txtTitle = (TextView) findViewById(R.id.txt_item_title);
        txtItem = (TextView) findViewById(R.id.txt_item);
        txtAmount = (TextView) findViewById(R.id.txt_amount);
        txtTime = (TextView) findViewById(R.id.txt_time);
        etNote = (EditText) findViewById(R.id.et_note);
        etTotal = (EditText) findViewById(R.id.et_total_balance);
        conType = (ViewGroup) findViewById(R.id.container_type);
        conItem = (ViewGroup) findViewById(R.id.container_item);
        conAmount = (ViewGroup) findViewById(R.id.container_amount);
        conTime = (ViewGroup) findViewById(R.id.container_time);
        conTotal = (ViewGroup) findViewById(R.id.con_total_amount);
        lvData = (ListView) findViewById(R.id.lv_data);
        // For an existing record the type cannot be changed and the bulk-total row is hidden from
        // the start.
        if (!WTSTool.isEmptyString(financeId)) {
            conTotal.setVisibility(View.GONE);
            conType.setVisibility(View.GONE);
        }
        // refreshView can switch the layout without the adapter. initList has to come before
        // setModify, though, because setModify reads players and playerAdapter.
        refreshView(type);
        initList();
        setModify(isModify);
    }

    private void initTitle() {
        titleBar = (CommonTopBar) findViewById(R.id.title_bar);
        // The title reads as "add" for a new record, otherwise it shows the category description
        // for the current type.
        titleBar.setTitle(WTSTool.isEmptyString(financeId) ? "添加收款"
                : TeamFinance.getProceedsDes(type));
        titleBar.setOnBackListener(this);
        // Without canEdit no action text or listener is set, so the fl_action_container branch of
        // onClick cannot start editing.
        if (canEdit) {
            titleBar.setActionText("确定");
            titleBar.setOnActionListener(this);
        }
    }

    @Override
    protected void setListeners() {
        // Only etNote reports focus changes. The note is captured when focus leaves it, not on
        // every keystroke.
        etNote.setOnFocusChangeListener(this);
        // Typing in the total field rewrites every player's charge through afterTextChanged.
        etTotal.addTextChangedListener(this);
        conType.setOnClickListener(this);
        conItem.setOnClickListener(this);
        conAmount.setOnClickListener(this);
        conTime.setOnClickListener(this);
    }

    private void initList() {
        players = new ArrayList<Player>();
        playerAdapter = new PlayerChargeListAdapter(mContext, players);
        playerAdapter.setOnItemLongClickListener(this);
        lvData.setAdapter(playerAdapter);
    }

    /**
     * Sets the label and which rows show for a category. Type 1 shows the player list and hides
     * the amount and time rows, because each player carries its own charge and date. Types 2 to 5
     * hide the list and the bulk-total row and show a single amount and time.
     */
    private void refreshView(int type) {
        txtType.setText(TeamFinance.getProceedsDes(type));
        switch (type) {
            case 1:
                txtTitle.setText("添加球员");
                conAmount.setVisibility(View.GONE);
                conTime.setVisibility(View.GONE);
                lvData.setVisibility(View.VISIBLE);
                break;
            case 2:
                txtTitle.setText("赞助商：");
                conTotal.setVisibility(View.GONE);
                conAmount.setVisibility(View.VISIBLE);
                conTime.setVisibility(View.VISIBLE);
                lvData.setVisibility(View.GONE);
                break;
            case 3:
                txtTitle.setText("赛事：");
                conTotal.setVisibility(View.GONE);
                conAmount.setVisibility(View.VISIBLE);
                conTime.setVisibility(View.VISIBLE);
                lvData.setVisibility(View.GONE);
                break;
            case 4:
                txtTitle.setText("项目名称：");
                conTotal.setVisibility(View.GONE);
                conAmount.setVisibility(View.VISIBLE);
                conTime.setVisibility(View.VISIBLE);
                lvData.setVisibility(View.GONE);
                break;
            case 5:
                txtTitle.setText("赛事：");
                conTotal.setVisibility(View.GONE);
                conAmount.setVisibility(View.VISIBLE);
                conTime.setVisibility(View.VISIBLE);
                lvData.setVisibility(View.GONE);
            default:
                break;
        }
    }

    /**
     * Switches the form between editable and read-only. The third child of each row container is
     * shown only while editable, and each row's click handling is enabled to match.
     */
    private void setModify(boolean isModify) {
        if (type == 1) {
            playerAdapter.setModify(isModify);
            txtTitle.setText(isModify ? "添加球员" : "球员缴费列表");
        }
        // The bulk-total row only makes sense when there are players to apply it to. A new type-1
        // record with no players chosen yet therefore hides it until onActivityResult fills the
        // list.
        conTotal.setVisibility(isModify && players.size() > 0 ? View.VISIBLE : View.GONE);
        conItem.setEnabled(isModify);
        conItem.getChildAt(2).setVisibility(isModify ? View.VISIBLE : View.GONE);
        conAmount.setEnabled(isModify);
        conAmount.getChildAt(2).setVisibility(isModify ? View.VISIBLE : View.GONE);
        conTime.setEnabled(isModify);
        conTime.getChildAt(2).setVisibility(isModify ? View.VISIBLE : View.GONE);
        etNote.setEnabled(isModify);
        // With canEdit the action text toggles between confirm and modify, following the state
        // machine in the fl_action_container branch of onClick.
        if (canEdit) {
            titleBar.setActionText((isModify ? "确定" : "修改"));
        }
    }

    private void initData() {
        // canHandle starts true so the first press of the action button is accepted.
        canHandle = true;
        txtType.setText(TeamFinance.getProceedsDes(type));
        // A new record defaults its happen time to the current date, and keeps it in both forms:
        // the standard string for submission and the display string for the label.
        if (WTSTool.isEmptyString(financeId)) {
            happenTime = DateUtils.getCurrentDateStandardString();
            txtTime.setText(DateUtils.getCurrentDateString());
        } else {
            loadFinanceDetail();
        }
    }

    /**
     * 请求交易明细
     */
    private void loadFinanceDetail() {
        // The progress bar is dismissed on both callbacks. Only success fills the form; on error
        // the fields keep their defaults.
        showProgressBarVisible();
        TeamHttpManager.loadFinanceDetail(mContext, teamId, financeId,
                new TeamHttpManager.OnLoadFinanceDetailListener() {
                    @Override
                    public void onSuccess(TeamFinance finance) {
                        dismissProgressBar();
                        setData(finance);
                    }

                    @Override
                    public void onErr(String err) {
                        dismissProgressBar();
                        ToastUtil.show(mContext, "加载失败");
                    }
                });
    }

    private void setData(TeamFinance finance) {
        // Keeping the loaded record lets later handlers compare edits against the server values
        // before setting hasChanged.
        this.finance = finance;
        amount = finance.getAmount();
        happenTime = finance.getHappenTime();
        itemTitle = finance.getTitle();
        itemId = finance.getItemId();
        note = finance.getNote();
        txtAmount.setText(StringUtils.getMoneyString(amount));
        txtTime.setText(DateUtils.getSimpleDateString(happenTime));
        etNote.setText(note);
        switch (type) {
            case 1:
                // Type 1 copies the server player list into the adapter's own list, so later
                // removals and charge edits change this copy and not finance's.
                players.clear();
                players.addAll(finance.getPlayers());
                playerAdapter.notifyDataSetChanged();
                break;
            // Type 4 items are free-text titles with no id, so the title is shown. The other
            // non-player types show the item name returned with the record.
            case 4:
                txtItem.setText(itemTitle);
                break;
            default:
                txtItem.setText(finance.getItemName());
                break;
        }
        // The share area only appears when the server returned a share link.
        if (!WTSTool.isEmptyString(finance.getShareUrl())) {
            findViewById(R.id.container_expand).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取提交数据
     */
    private Map<String, Object> getFinanceInfo() {
        // transType is fixed at 1 for every record built here, and actType carries the category.
        // Category-specific keys are added below: playerList for type 1, transTitle for type 4,
        // and itemId for the rest.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("transType", 1);
        params.put("actType", type);
        params.put("amount", amount);
        params.put("happenTime", happenTime);
        params.put("note", note);
        switch (type) {
            case 1:
                int size = players.size();
                JSONArray playerList = new JSONArray();
                for (int i = 0; i < size; i++) {
                    Player player = players.get(i);
                    JSONObject playerObj = new JSONObject();
                    // A JSONException skips only that player's entry; the rest of the list is
                    // still sent.
                    try {
                        playerObj.put("playerId", player.getUserId());
                        playerObj.put("happenTime", player.getChargeTime());
                        playerObj.put("amount", player.getCharge());
                        playerList.put(playerObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                params.put("playerList", playerList);
                break;
            case 4:
                params.put("transTitle", itemTitle);
                break;

            default:
                params.put("itemId", itemId);
                break;
        }
        return params;
    }

    /**
     * 提交账单
     */
    private void createFinance() {
        // financeId is passed through as-is, so an empty id stands for a new record. Both
        // callbacks reset canHandle and close the screen. Only success sets RESULT_OK, so the
        // caller can tell whether to refresh.
        showProgressBarVisible();
        Map<String, Object> params = getFinanceInfo();
        TeamHttpManager.createFinance(mContext, financeId, teamId, params,
                new TeamHttpManager.OnCreateFinanceListener() {
                    @Override
                    public void onSuccess() {
                        canHandle = true;
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onErr(String err) {
                        canHandle = true;
                        dismissProgressBar();
                        ToastUtil.show(mContext, "操作失败");
                        finish();
                    }
                });
    }

    /**
     * 参数检查
     */
    private boolean checkEmpty() {
        // Returns true when the form is not ready to submit, after showing a toast naming the
        // missing field. Only an exact zero counts as missing. For example, a type-2 record with
        // an itemId and amount 12.5 passes, while one with amount 0 stops at the amount check.
        switch (type) {
            case 1:
                int size = players.size();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        // Any single player with a zero charge blocks the whole submit.
                        if (players.get(i).getCharge() == 0) {
                            ToastUtil.show(mContext,
                                    "球员的缴费金额需大于0，请确定后重试");
                            return true;
                        }
                    }
                } else {
                    ToastUtil.show(mContext, "请选择缴费球员");
                    return true;
                }
                break;
            case 2:
                if (WTSTool.isEmptyString(itemId)) {
                    ToastUtil.show(mContext, "请选择相关赞助商");
                    return true;
                }
                if (amount == 0) {
                    ToastUtil.show(mContext, "请填写金额");
                    return true;
                }
                break;
            case 3:
            // Types 3 and 5 share validation because both link to a game-related item id.
            case 5:
                if (WTSTool.isEmptyString(itemId)) {
                    ToastUtil.show(mContext, "请选择相关赛事");
                    return true;
                }
                if (amount == 0) {
                    ToastUtil.show(mContext, "请填写金额");
                    return true;
                }
                break;
            case 4:
                if (WTSTool.isEmptyString(itemTitle)) {
                    ToastUtil.show(mContext, "请填写项目名称");
                    return true;
                }
                if (amount == 0) {
                    ToastUtil.show(mContext, "请填写金额");
                    return true;
                }
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back_container:
                onBackPressed();
                break;
            case R.id.container_item:
                // Types 2 to 5 share request code 263, because every one of those pickers returns
                // the same name and activityId extras. Type 1 uses 140 for the member picker.
                switch (type) {
                    case 1:
                        startActivityForResult(ChooseMemberWithBalanceActivity
                                .getIntent(mContext, teamId, true), 140);
                        break;
                    case 4:
                        startActivityForResult(ChooseOtherItemActivity.getIntent(
                                mContext, Role.Role_Team, teamId, 1), 263);
                        break;
                    case 2:
                        startActivityForResult(ChooseRelatedSponsorActivity
                                .getIntent(mContext, teamId), 263);
                        break;
                    case 3:
                        startActivityForResult(
                                ChooseRelatedGameActivity.getIntent(mContext, teamId),
                                263);
                        break;
                    case 5:
                        startActivityForResult(
                                TeamGameDepositListActivity.getIntent(mContext, teamId),
                                263);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.container_amount:
                double oldAmount = amount;
                // The dialog is prefilled only for a positive amount, so a fresh record opens with
                // an empty input.
                String originAmount = oldAmount > 0 ? StringUtils.getMoneyString(amount) : "";
                new DialogHandEnter(mContext, "金额", "输入金额", InputType.TYPE_NUMBER_FLAG_DECIMAL, originAmount,
                        new DialogHandEnter.OnButtonClickListener() {
                            @Override
                            public void onSureClick(String value) {
                                double money;
                                try {
                                    // An empty entry means 0. Unparseable text is ignored and
                                    // leaves the amount and hasChanged as they were.
                                    money = !WTSTool.isEmptyString(value) ? Double.parseDouble(value.trim()) : 0;
                                } catch (NumberFormatException e) {
                                    return;
                                }
                                // Re-entering the same value does not mark the form changed.
                                if (money != amount) {
                                    hasChanged = true;
                                    amount = money;
                                    txtAmount.setText(StringUtils.getMoneyString(amount));
                                }
                            }

                            @Override
                            public void onCancelClick() {
                            }
                        }).show();
                break;
            case R.id.container_time:
                new MyDateDialog(mContext, DateUtils.parseStandardStringToDate(happenTime),
                        new MyDateDialog.OnButtonClickListener() {
                            @Override
                            public void onSure(int year, int month, int day) {
                                Calendar calendar = Calendar.getInstance();
                                // Both dates are cut to midnight before comparing, so picking the
                                // same day as before is not treated as an edit even if the stored
                                // time had hours. The month is passed straight to Calendar.set,
                                // which takes a zero-based month.
                                calendar.set(year, month, day, 0, 0, 0);
                                calendar.set(Calendar.MILLISECOND, 0);
                                Date newDate = calendar.getTime();
                                Date oldDate = DateUtils.parseStandardStringToDate(happenTime);
                                Calendar oCalendar = Calendar.getInstance();
                                oCalendar.setTime(oldDate);
                                oCalendar.set(oCalendar.get(Calendar.YEAR), oCalendar.get(Calendar.MONTH), oCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                                oCalendar.set(Calendar.MILLISECOND, 0);
                                // For a new record any confirmed pick counts as a change, since
                                // there is no loaded value to compare with.
                                if (finance == null || !calendar.equals(oCalendar)) {
                                    hasChanged = true;
                                    happenTime = DateUtils.getStandardDateString(newDate);
                                    String time = DateUtils.getSimpleDateString(newDate);
                                    txtTime.setText(time);
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        }).showDatePickerDialog();
                break;
            case R.id.container_type:
                // Request 292 returns a new type. onActivityResult then clears the chosen item
                // because it belonged to the old category.
                startActivityForResult(TeamProceedsAddActivity.getIntent(mContext, type), 292);
                break;
            case R.id.btn_share:
                String shareUrl = finance.getShareUrl();
                Bundle bundle = new Bundle();
                String leftUrl = HomepageModel.getInstance().getPortrait();
                String title = HomepageModel.getInstance().getName();
                bundle.putString("ImageUrl", leftUrl);
                bundle.putString("title", title + "的财务详情");
                bundle.putString("text",
                        DateUtils.getStandardDateString(DateUtils.parseStandardStringToDate(finance.getHappenTime())));
                bundle.putString("url", shareUrl);
                ShareUtil.getInstance().shareWebPageExtra(mContext, bundle);
                break;
            case R.id.fl_action_container:
                // Clearing etNote's focus fires onFocusChange first, so a note still being typed
                // is stored in note and sets hasChanged before the checks below read it.
                lvData.clearFocus();
                etNote.clearFocus();
                // Ignores presses while a submit is in flight. canHandle is set false just before
                // createFinance and restored in its callbacks.
                if (!canHandle)
                    return;
                if (isModify) {
                    if (!checkEmpty()) {
                        // A valid but unchanged form skips the network call and returns to
                        // read-only mode.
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

            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            String newNote = etNote.getText().toString();
            // A new record always records the note on focus loss. An existing one only does so
            // when the text differs from the loaded note.
            if (finance == null || !finance.getNote().equals(newNote)) {
                hasChanged = true;
                note = newNote;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that were cancelled are ignored, so a picker closed without a choice leaves the
        // form untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 292:
                    type = data.getIntExtra("type", type);
                    refreshView(type);
                    itemId = "";
                    itemTitle = "";
                    txtItem.setText("");
                    break;
                case 140:
                    // The chosen members replace the current list entirely, and the bulk-total row
                    // is revealed so one amount can be applied to all of them.
                    hasChanged = true;
                    MHDataModel model = (MHDataModel) data
                            .getSerializableExtra("data");
                    List<Player> chooseList = (List<Player>) model.getData();
                    players.clear();
                    players.addAll(chooseList);
                    playerAdapter.notifyDataSetChanged();
                    conTotal.setVisibility(View.VISIBLE);
                    break;
                case 263:
                    String newName = data.getStringExtra("name");
                    String newItemId = data.getStringExtra("activityId");
                    // For an existing record, choosing the same item id again is not a change. For
                    // a new record finance is null, so any pick is applied.
                    if (finance == null || !itemId.equals(newItemId)) {
                        hasChanged = true;
                        itemId = newItemId;
                        itemTitle = newName;
                        txtItem.setText(itemTitle);
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * lvData相关接口
     */
    @Override
    public void onLongClick(final int position) {
        // Removal happens only after the user confirms. position is captured when the dialog
        // opens, so it must still index the same player when onSure runs.
        new DialogSureOrCancel(mContext, "确定要移除该球员吗？",
                new DialogSureOrCancel.OnSureListener() {
                    @Override
                    public void onSure() {
                        hasChanged = true;
                        players.remove(position);
                        playerAdapter.notifyDataSetChanged();
                    }
                }).show();
    }

    @Override
    public void onTimeClick(final int position) {
        final Player player = players.get(position);
        final String oldTime = player.getChargeTime();
        new MyDateDialog(mContext, DateUtils.parseStandardStringToDate(oldTime),
                new MyDateDialog.OnButtonClickListener() {
                    @Override
                    public void onSure(int year, int month, int day) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, month, day, 0, 0, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        Date newDate = calendar.getTime();
                        Date oldDate = DateUtils.parseStandardStringToDate(oldTime);
                        Calendar oCalendar = Calendar.getInstance();
                        oCalendar.setTime(oldDate);
                        oCalendar.set(oCalendar.get(Calendar.YEAR), oCalendar.get(Calendar.MONTH), oCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                        oCalendar.set(Calendar.MILLISECOND, 0);
                        if (finance == null || !calendar.equals(oCalendar)) {
                            hasChanged = true;
                            player.setChargeTime(DateUtils.getStandardDateString(newDate));
                            playerAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                }).showDatePickerDialog();
    }

    @Override
    public void onChargeChanged(int position, double charge) {
        // The adapter reports per-row amount edits here, and they are written straight into the
        // shared players list that getFinanceInfo serializes.
        players.get(position).setCharge(charge);
        hasChanged = true;
    }

    /**
     * etTotal相关接口
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The total is copied to each player, not split: typing 50 with three players gives every
        // player a charge of 50. Clearing the field resets all charges to 0, which checkEmpty then
        // rejects.
        String totalStr = etTotal.getText().toString();
        if (totalStr.trim().length() < 1) {
            for (Player player : players) {
                player.setCharge(0);
            }
            playerAdapter.notifyDataSetChanged();
        } else {
            double totalCharge;
            try {
                totalCharge = Double.parseDouble(totalStr.trim());
            } catch (NumberFormatException e) {
                // Unparseable text leaves the charges and hasChanged unchanged, because this
                // return comes before the flag is set.
                return;
            }
            for (Player player : players) {
                player.setCharge(totalCharge);
            }
            playerAdapter.notifyDataSetChanged();
        }
        hasChanged = true;
    }
}
