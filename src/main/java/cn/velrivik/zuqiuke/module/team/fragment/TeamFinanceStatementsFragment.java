/*
 * Shows a team's financial statement for one month, quarter or year, and lets the user step
 * through periods and open detail lists. initData seeds the period from today and calls
 * loadStatementData, which asks TeamHttpManager for data and passes four code-keyed maps plus two
 * deposit balances to setData. setData then fills the opening-balance, income, expenditure and
 * closing-balance sections. currentYear, currentMonth, currentSeason and currentMode are shared
 * state: switchMode and switchDate rewrite them and the startDate/endDate range, then refresh the
 * title and reload. onClick sends row taps to list screens, using the same range and the same
 * category codes the maps use.
 */
package cn.velrivik.zuqiuke.module.team.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.base.BaseFragment;
import cn.velrivik.zuqiuke.module.entities.HomepageModel;
import cn.velrivik.zuqiuke.module.me.http.FinishRefresh;
import cn.velrivik.zuqiuke.module.me.http.TeamHttpManager;
import cn.velrivik.zuqiuke.module.team.activity.ChooseMemberWithBalanceActivity;
import cn.velrivik.zuqiuke.module.team.activity.TeamFinanceListActivity;
import cn.velrivik.zuqiuke.module.team.activity.TeamGameDepositListActivity;
import cn.velrivik.zuqiuke.utils.DateUtils;
import cn.velrivik.zuqiuke.utils.StringUtils;
import cn.velrivik.zuqiuke.utils.ToastUtil;
import cn.velrivik.zuqiuke.utils.WTSTool;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.Date;
import java.util.Map;
import java.util.Set;

public class TeamFinanceStatementsFragment extends BaseFragment implements View.OnClickListener, PopupWindow.OnDismissListener, PullToRefreshBase.OnRefreshListener<ScrollView> {

    private TextView txtTime, txtMode;
    private ImageView btnBefore, btnAfter, ivExpand;

    /**
     * Income rows; each is hidden by setNewIncome when its amount is not positive, and a tap opens
     * the matching income list.
     */
    private View conCharge, conAward, conFee, conOtherProceeds;
    /**
     * Expenditure rows; setNewExpend shows or hides each one by its amount, and a tap opens the
     * matching expenditure list.
     */
    private View conActivity, conRegister, conMatch, conTraining, conDeposit, conOtherExpenditure, conDepositCost;

    /**
     * Opening-balance rows for the start of the range; of these, only the charge and deposit rows
     * get click listeners in initView.
     */
    private View conChargeBefore, conAwardBefore, conFeeBefore, conOtherBefore, conDepositBefore;
    /**
     * Closing-balance rows for the end of the range; of these, only the charge and deposit rows
     * get click listeners in initView.
     */
    private View conChargeCurrent, conAwardCurrent, conFeeCurrent, conOtherCurrent, conDepositCurrent;

    private LinearLayout conMode;
    private View rootView;

    private PopupWindow popupWindow;

    /**
     * startDate and endDate are the range sent to the server and passed to every detail screen;
     * teamId may come from the arguments or from HomepageModel.
     */
    private String teamId, startDate, endDate;

    private TextView txtProceeds, txtExpenditure, txtBalance;
    private TextView txtFeeBefore, txtAwardBefore, txtOtherBefore, txtChargeBefore, txtBalanceBefore, txtDepositBefore;
    private TextView txtFee, txtAward, txtCharge, txtOtherProceeds;
    private TextView txtRegister, txtActivity, txtMatch, txtTraining, txtDeposit, txtOtherExpenture, txtDepositCost;


    private TextView txtChargeCurrent, txtAwardCurrent, txtFeeCurrent, txtOtherCurrent, txtDepositCureent;

    /**
     * currentMonth runs from 1 to 12 and currentSeason from 1 to 4, as the wrap-around in
     * switchDate shows. The month is lowered by one before it reaches the DateUtils month helper.
     */
    private int currentYear;
    private int currentMonth;
    private int currentSeason;

    /**
     * Holds one of the MODE_ constants; as an int field it starts at 0, so the fragment opens in
     * MODE_MONTH.
     */
    private int currentMode;

    public final static int MODE_MONTH = 0;
    public final static int MODE_SEASON = 1;
    public final static int MODE_YEAR = 2;

    private PullToRefreshScrollView svDetail;

    private boolean loadAgain;

    public TeamFinanceStatementsFragment() {

    }

    /**
     * Stores teamId in the fragment arguments rather than a field, so that onCreate can read it
     * back when the system recreates the fragment.
     */
    public static TeamFinanceStatementsFragment getInstance(String teamId) {
        TeamFinanceStatementsFragment teamListFragment = new TeamFinanceStatementsFragment();

        Bundle bundle = new Bundle();
        bundle.putString("teamId", teamId);
        teamListFragment.setArguments(bundle);

        return teamListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, teamId stays null here, and initData later falls back to the homepage
        // team id.
        if (bundle != null) {
            teamId = bundle.getString("teamId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so views, listeners and loaded
        // figures survive when the fragment's view is rebuilt.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_finance_statements, container, false);
            initView(rootView);
            setListeners();
        }
        // The cached view may still be attached to the container it had before; it is detached
        // here because a view with a parent cannot be added to another one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    /**
     * Looks up every row container and amount label and wires click listeners onto the rows that
     * lead somewhere; it also builds the period popup through initMenu.
     */
    private void initView(View rootView) {
        svDetail = (PullToRefreshScrollView) rootView.findViewById(R.id.container_detail);

        btnBefore = (ImageView) rootView.findViewById(R.id.btn_before);
        btnAfter = (ImageView) rootView.findViewById(R.id.btn_after);
        txtTime = (TextView) rootView.findViewById(R.id.txt_time);
        conMode = (LinearLayout) rootView.findViewById(R.id.container_mode);
        txtMode = (TextView) rootView.findViewById(R.id.txt_mode);
        ivExpand = (ImageView) rootView.findViewById(R.id.iv_expand);
        // Built before the rows so that popupWindow already exists when conMode, wired later in
        // setListeners, can be tapped.
        initMenu();

        conFeeBefore = rootView.findViewById(R.id.container_sponsorship_fee_before);
        conAwardBefore = rootView.findViewById(R.id.container_game_award_before);
        conChargeBefore = rootView.findViewById(R.id.container_player_charge_before);
        conOtherBefore = rootView.findViewById(R.id.container_other_charge_before);
        conDepositBefore = rootView.findViewById(R.id.container_deposit_before);
        conDepositBefore.setOnClickListener(this);
        conChargeBefore.setOnClickListener(this);

        conFee = rootView.findViewById(R.id.container_sponsorship_fee);
        conAward = rootView.findViewById(R.id.container_game_award);
        conCharge = rootView.findViewById(R.id.container_player_charge);
        conOtherProceeds = rootView.findViewById(R.id.container_other_charge);
        conFee.setOnClickListener(this);
        conAward.setOnClickListener(this);
        conCharge.setOnClickListener(this);
        conOtherProceeds.setOnClickListener(this);

        conActivity = rootView.findViewById(R.id.container_expenditure_activity);
        conMatch = rootView.findViewById(R.id.container_expenditure_match);
        conTraining = rootView.findViewById(R.id.container_expenditure_training);
        conRegister = rootView.findViewById(R.id.container_expenditure_register);
        conDeposit = rootView.findViewById(R.id.container_expenditure_deposit);
        conDepositCost = rootView.findViewById(R.id.container_expenditure_deposit_cost);
        conOtherExpenditure = rootView.findViewById(R.id.container_expenditure_other);
        conActivity.setOnClickListener(this);
        conMatch.setOnClickListener(this);
        conTraining.setOnClickListener(this);
        conRegister.setOnClickListener(this);
        conDeposit.setOnClickListener(this);
        conDepositCost.setOnClickListener(this);
        conOtherExpenditure.setOnClickListener(this);

        conFeeCurrent = rootView.findViewById(R.id.container_sponsorship_fee_current);
        conAwardCurrent = rootView.findViewById(R.id.container_game_award_current);
        conChargeCurrent = rootView.findViewById(R.id.container_player_charge_current);
        conOtherCurrent = rootView.findViewById(R.id.container_other_charge_current);
        conDepositCurrent = rootView.findViewById(R.id.container_deposit_current);
        conChargeCurrent.setOnClickListener(this);
        conDepositCurrent.setOnClickListener(this);


        txtBalanceBefore = (TextView) rootView.findViewById(R.id.txt_balance_before);
        txtFeeBefore = (TextView) rootView.findViewById(R.id.txt_sponsorship_fee_before);
        txtAwardBefore = (TextView) rootView.findViewById(R.id.txt_game_award_before);
        txtChargeBefore = (TextView) rootView.findViewById(R.id.txt_player_charge_before);
        txtOtherBefore = (TextView) rootView.findViewById(R.id.txt_other_charge_before);
        txtDepositBefore = (TextView) rootView.findViewById(R.id.txt_deposit_before);
        txtProceeds = (TextView) rootView.findViewById(R.id.txt_proceeds);
        txtFee = (TextView) rootView.findViewById(R.id.txt_sponsorship_fee);
        txtAward = (TextView) rootView.findViewById(R.id.txt_game_award);
        txtCharge = (TextView) rootView.findViewById(R.id.txt_player_charge);
        txtOtherProceeds = (TextView) rootView.findViewById(R.id.txt_other_charge);
        txtExpenditure = (TextView) rootView.findViewById(R.id.txt_expenditure);
        txtActivity = (TextView) rootView.findViewById(R.id.txt_expenditure_activity);
        txtMatch = (TextView) rootView.findViewById(R.id.txt_expenditure_match);
        txtTraining = (TextView) rootView.findViewById(R.id.txt_expenditure_training);
        txtRegister = (TextView) rootView.findViewById(R.id.txt_expenditure_register);
        txtDeposit = (TextView) rootView.findViewById(R.id.txt_expenditure_deposit);
        txtDepositCost = (TextView) rootView.findViewById(R.id.txt_expenditure_deposit_cost);
        txtOtherExpenture = (TextView) rootView.findViewById(R.id.txt_expenditure_other);
        txtBalance = (TextView) rootView.findViewById(R.id.txt_balance);

        txtFeeCurrent = (TextView) rootView.findViewById(R.id.txt_sponsorship_fee_current);
        txtAwardCurrent = (TextView) rootView.findViewById(R.id.txt_game_award_current);
        txtChargeCurrent = (TextView) rootView.findViewById(R.id.txt_player_charge_current);
        txtOtherCurrent = (TextView) rootView.findViewById(R.id.txt_other_charge_current);
        txtDepositCureent = (TextView) rootView.findViewById(R.id.txt_deposit_current);


    }

    /**
     * Builds the month/quarter/year picker popup; its three items report to this fragment's
     * onClick, which switches the mode and hides the popup.
     */
    private void initMenu() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.popup_team_finance_report_select_time,
                null, false);
        // Measuring with a zero spec (unspecified) yields the content's natural width. That width
        // is then used as the popup width, and showPupWindow also uses it as an offset.
        view.measure(0, 0);
        view.findViewById(R.id.rl_team_finance_report_detail_month).setOnClickListener(this);
        view.findViewById(R.id.rl_team_finance_report_detail_season).setOnClickListener(this);
        view.findViewById(R.id.rl_team_finance_report_detail_year).setOnClickListener(this);
        popupWindow = new PopupWindow(view, view.getMeasuredWidth(),
                WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable with a background drawable allows a tap outside the
        // popup, or the back key, to dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(this);
    }

    private void setListeners() {
        svDetail.setOnRefreshListener(this);
        btnBefore.setOnClickListener(this);
        btnAfter.setOnClickListener(this);
        conMode.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        currentYear = (Integer) DateUtils.getCurrentDateYearAndMonth().get("year");
        currentMonth = (Integer) DateUtils.getCurrentDateYearAndMonth().get("month");
        currentSeason = DateUtils.getSeasonOfYear(new Date());

        // The month helper is called twice with the same arguments: index 0 of its result is the
        // first day and index 1 is the last day.
        startDate = DateUtils.getFirstDayAndLastDayOfMonth(currentYear, currentMonth - 1)[0];
        endDate = DateUtils.getFirstDayAndLastDayOfMonth(currentYear, currentMonth - 1)[1];
        // A team id missing from the arguments, or empty, is replaced with the id from
        // HomepageModel.
        if (WTSTool.isEmptyString(teamId)) {
            teamId = HomepageModel.getInstance().getId();
        }
        refreshDateTitle();
        loadStatementData(startDate, endDate);
    }

    /**
     * Shows the progress bar and requests the statement for the given range. Both callbacks hide
     * the progress bar and end any pull-to-refresh in progress, so the list does not stay stuck in
     * its refreshing state after either outcome.
     */
    private void loadStatementData(String startDate, String endDate) {
        showProgressBarVisible();
        TeamHttpManager.loadStatementsDetail(mContext, teamId, startDate, endDate, new TeamHttpManager.OnLoadStatementsDetailListener() {
            @Override
            public void onSuccess(Map<String, Double> lastFinanceInfoMap, Map<String, Double> newIncomeMap, Map<String, Double> newExpenditureMap, Map<String, Double> currentFinaceInfoMap, double lastDepositBlance, double currentDepositBalance) {
                setData(lastFinanceInfoMap, newIncomeMap, newExpenditureMap, currentFinaceInfoMap, lastDepositBlance, currentDepositBalance);
                dismissProgressBar();
                new FinishRefresh(svDetail).execute();
            }

            @Override
            public void onErr(String errMsg) {
                dismissProgressBar();
                new FinishRefresh(svDetail).execute();
                // On failure the previously shown figures stay in place, and a "load failed" toast
                // shows the server message after the prefix.
                ToastUtil.show(mContext, "载入失败，" + errMsg);
            }
        });
    }

    /**
     * Fills the four sections in page order: opening balances, new income, new expenditure,
     * closing balances. The two deposit balances are passed separately because they are not part
     * of the maps.
     */
    private void setData(Map<String, Double> lastFinanceInfoMap, Map<String, Double> newIncomeMap, Map<String, Double> newExpenditureMap, Map<String, Double> currentFinaceInfoMap, double lastDepositBlance, double currentDepositBalance) {
        setLastFinanceInfo(lastFinanceInfoMap, lastDepositBlance);
        setNewIncome(newIncomeMap);
        setNewExpend(newExpenditureMap);
        setNewFinanceInfoMap(currentFinaceInfoMap, currentDepositBalance);
    }

    /**
     * Map keys are numeric strings: 0 balance, 1 player charge, 2 sponsorship, 3 game award, 4
     * other income. Unknown codes are ignored, a non-numeric key makes parseInt throw, and a null
     * value fails when it is unboxed. A code absent from the map leaves its label showing the text
     * from the previous load.
     */
    private void setLastFinanceInfo(Map<String, Double> map, double deposit) {
        Set<Map.Entry<String, Double>> entrys = map.entrySet();
        for (Map.Entry<String, Double> entry : entrys) {
            switch (Integer.parseInt(entry.getKey())) {
                case 0:
                    double balance = entry.getValue();
                    txtBalanceBefore.setText(StringUtils.getMoneyString(balance));
                    break;
                case 1:
                    double charge = entry.getValue();
                    txtChargeBefore.setText(StringUtils.getMoneyString(charge));
                    break;
                case 2:
                    double sponsor = entry.getValue();
                    txtFeeBefore.setText(StringUtils.getMoneyString(sponsor));
                    break;
                case 3:
                    double gameAward = entry.getValue();
                    txtAwardBefore.setText(StringUtils.getMoneyString(gameAward));
                    break;
                case 4:
                    double income = entry.getValue();
                    txtOtherBefore.setText(StringUtils.getMoneyString(income));
                    break;
            }
        }
        // The opening deposit balance is written on every call, whatever the map holds.
        txtDepositBefore.setText(StringUtils.getMoneyString(deposit));
    }


    /**
     * Uses the same codes as the balance maps, with 0 as total proceeds. Category rows are shown
     * only for positive amounts, so 0 or a negative value hides the row. For example, a charge of
     * 12.5 shows the row with the formatted amount, while 0 hides it.
     */
    private void setNewIncome(Map<String, Double> map) {
        Set<Map.Entry<String, Double>> entrys = map.entrySet();
        for (Map.Entry<String, Double> entry : entrys) {
            switch (Integer.parseInt(entry.getKey())) {
                case 0:
                    double totalProceeds = entry.getValue();
                    txtProceeds.setText(StringUtils.getMoneyString(totalProceeds));
                    break;
                case 1:
                    double charge = entry.getValue();
                    // When the row is hidden, the label text is left unchanged; it is only
                    // overwritten when the row becomes visible again.
                    if (charge > 0) {
                        conCharge.setVisibility(View.VISIBLE);
                        txtCharge.setText(StringUtils.getMoneyString(charge));
                    } else {
                        conCharge.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    double sponsor = entry.getValue();
                    if (sponsor > 0) {
                        conFee.setVisibility(View.VISIBLE);
                        txtFee.setText(StringUtils.getMoneyString(sponsor));
                    } else {
                        conFee.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    double gameAward = entry.getValue();
                    if (gameAward > 0) {
                        conAward.setVisibility(View.VISIBLE);
                        txtAward.setText(StringUtils.getMoneyString(gameAward));
                    } else {
                        conAward.setVisibility(View.GONE);
                    }
                    break;
                case 4:
                    double totalIncome = entry.getValue();
                    if (totalIncome > 0) {
                        conOtherProceeds.setVisibility(View.VISIBLE);
                        txtOtherProceeds.setText(StringUtils.getMoneyString(totalIncome));
                    } else {
                        conOtherProceeds.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * Expenditure codes: 0 total, 1 match, 2 activity, 3 register, 4 deposit, 5 deposit cost, 6
     * other, 8 training; there is no case for code 7. As with income, each category row is visible
     * only while its amount is above zero.
     */
    private void setNewExpend(Map<String, Double> map) {
        Set<Map.Entry<String, Double>> entrys = map.entrySet();
        for (Map.Entry<String, Double> entry : entrys) {
            switch (Integer.parseInt(entry.getKey())) {
                case 0:
                    double totalExpend = entry.getValue();
                    txtExpenditure.setText(StringUtils.getMoneyString(totalExpend));
                    break;
                case 1:
                    double match = entry.getValue();
                    if (match > 0) {
                        conMatch.setVisibility(View.VISIBLE);
                        txtMatch.setText(StringUtils.getMoneyString(match));
                    } else {
                        conMatch.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    double activity = entry.getValue();
                    if (activity > 0) {
                        conActivity.setVisibility(View.VISIBLE);
                        txtActivity.setText(StringUtils.getMoneyString(activity));
                    } else {
                        conActivity.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    double register = entry.getValue();
                    if (register > 0) {
                        conRegister.setVisibility(View.VISIBLE);
                        txtRegister.setText(StringUtils.getMoneyString(register));
                    } else {
                        conRegister.setVisibility(View.GONE);
                    }
                    break;
                case 4:
                    double deposit = entry.getValue();
                    if (deposit > 0) {
                        conDeposit.setVisibility(View.VISIBLE);
                        txtDeposit.setText(StringUtils.getMoneyString(deposit));
                    } else {
                        conDeposit.setVisibility(View.GONE);
                    }
                    break;
                case 5:
                    double depositCost = entry.getValue();
                    if (depositCost > 0) {
                        conDepositCost.setVisibility(View.VISIBLE);
                        txtDepositCost.setText(StringUtils.getMoneyString(depositCost));
                    } else {
                        conDepositCost.setVisibility(View.GONE);
                    }
                    break;
                case 6:
                    double otherExpend = entry.getValue();
                    if (otherExpend > 0) {
                        conOtherExpenditure.setVisibility(View.VISIBLE);
                        txtOtherExpenture.setText(StringUtils.getMoneyString(otherExpend));
                    } else {
                        conOtherExpenditure.setVisibility(View.GONE);
                    }
                    break;
                case 8:
                    double training = entry.getValue();
                    if (training > 0) {
                        conTraining.setVisibility(View.VISIBLE);
                        txtTraining.setText(StringUtils.getMoneyString(training));
                    } else {
                        conTraining.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * Mirrors setLastFinanceInfo, but fills the closing-balance labels, using the same codes 0 to
     * 4, with the closing deposit written last.
     */
    private void setNewFinanceInfoMap(Map<String, Double> map, double deposit) {
        Set<Map.Entry<String, Double>> entrys = map.entrySet();
        for (Map.Entry<String, Double> entry : entrys) {
            switch (Integer.parseInt(entry.getKey())) {
                case 0:
                    double balance = entry.getValue();
                    txtBalance.setText(StringUtils.getMoneyString(balance));
                    break;
                case 1:
                    double charge = entry.getValue();
                    txtChargeCurrent.setText(StringUtils.getMoneyString(charge));
                    break;
                case 2:
                    double sponsor = entry.getValue();
                    txtFeeCurrent.setText(StringUtils.getMoneyString(sponsor));
                    break;
                case 3:
                    double gameAward = entry.getValue();
                    txtAwardCurrent.setText(StringUtils.getMoneyString(gameAward));
                    break;
                case 4:
                    double income = entry.getValue();
                    txtOtherCurrent.setText(StringUtils.getMoneyString(income));
                    break;
            }
        }
        txtDepositCureent.setText(StringUtils.getMoneyString(deposit));
    }


    /**
     * Returns a new two-element array of the current range as start and end, so callers cannot
     * reassign the fragment's fields through it.
     */
    public String[] getCurrentDate() {
        return new String[]{startDate, endDate};
    }

    @Override
    public void onClick(View v) {
        // Income rows open TeamFinanceListActivity with 1 as its third argument and expenditure
        // rows with 2. The fourth argument is the same category code that the statement maps use
        // for that row; for example, training is 8 in both places.
        switch (v.getId()) {
            case R.id.btn_before:
                switchDate(true);
                break;
            case R.id.btn_after:
                switchDate(false);
                break;
            case R.id.container_mode:
                showPupWindow();
                break;
            case R.id.container_player_charge:
                startActivity(TeamFinanceListActivity.getIntent(mContext, teamId, 1, 1, startDate, endDate));
                break;
            case R.id.container_game_award:
                startActivity(TeamFinanceListActivity.getIntent(mContext, teamId, 1, 3, startDate, endDate));
                break;
            case R.id.container_other_charge:
                startActivity(TeamFinanceListActivity.getIntent(mContext, teamId, 1, 4, startDate, endDate));
                break;
            case R.id.container_sponsorship_fee:
                startActivity(TeamFinanceListActivity.getIntent(mContext, teamId, 1, 2, startDate, endDate));
                break;
            case R.id.rl_team_finance_report_detail_month:
                switchMode(MODE_MONTH);
                hidePupWindow();
                break;
            case R.id.rl_team_finance_report_detail_season:
                switchMode(MODE_SEASON);
                hidePupWindow();
                break;
            case R.id.rl_team_finance_report_detail_year:
                switchMode(MODE_YEAR);
                hidePupWindow();
                break;
            case R.id.container_expenditure_activity:
                startActivity(TeamFinanceListActivity.getIntent(mContext, teamId, 2, 2, startDate, endDate));
                break;
            case R.id.container_expenditure_match:
                startActivity(TeamFinanceListActivity.getIntent(mContext, teamId, 2, 1, startDate, endDate));
                break;
            case R.id.container_expenditure_training:
                startActivity(TeamFinanceListActivity.getIntent(mContext, teamId, 2, 8, startDate, endDate));
                break;
            case R.id.container_expenditure_deposit:
                startActivity(TeamFinanceListActivity.getIntent(mContext, teamId, 2, 4, startDate, endDate));
                break;
            case R.id.container_expenditure_register:
                startActivity(TeamFinanceListActivity.getIntent(mContext, teamId, 2, 3, startDate, endDate));
                break;
            case R.id.container_expenditure_other:
                startActivity(TeamFinanceListActivity.getIntent(mContext, teamId, 2, 6, startDate, endDate));
                break;
            case R.id.container_expenditure_deposit_cost:
                startActivity(TeamFinanceListActivity.getIntent(mContext, teamId, 2, 5, startDate, endDate));
                break;
            // Opening-balance rows query at startDate and closing-balance rows at endDate. The
            // deposit list also gets false for the opening and true for the closing balance.
            case R.id.container_player_charge_before:
                startActivity(ChooseMemberWithBalanceActivity.getIntent(mContext, teamId, startDate));
                break;
            case R.id.container_player_charge_current:
                startActivity(ChooseMemberWithBalanceActivity.getIntent(mContext, teamId, endDate));
                break;
            case R.id.container_deposit_before:
                startActivity(TeamGameDepositListActivity.getIntent(mContext, teamId, startDate, false));
                break;
            case R.id.container_deposit_current:
                startActivity(TeamGameDepositListActivity.getIntent(mContext, teamId, endDate, true));
                break;
        }
    }

    /**
     * Recomputes the range for the chosen mode from currentYear, currentMonth and currentSeason
     * without moving them. Switching from a stepped month to quarter mode therefore shows the
     * quarter that switchDate last derived for that month. An unknown mode sets the label to the
     * fallback text and keeps the old dates.
     */
    private void switchMode(int mode) {
        String modeTxt = "未知";
        switch (mode) {
            case MODE_MONTH:
                String[] dateMonth = DateUtils.getFirstDayAndLastDayOfMonth(currentYear, currentMonth - 1);
                startDate = dateMonth[0];
                endDate = dateMonth[1];
                modeTxt = "月度";
                break;
            case MODE_SEASON:
                String[] dateSeason = DateUtils.getFirstDayAndLastDayOfSeason(currentYear, currentSeason);

                startDate = dateSeason[0];
                endDate = dateSeason[1];
                modeTxt = "季度";
                break;
            case MODE_YEAR:
                String[] dateYear = DateUtils.getFirstDayAndLastDayOfYear(currentYear);
                startDate = dateYear[0];
                endDate = dateYear[1];
                modeTxt = "年度";
                break;
        }
        // Stored before refreshDateTitle, which picks its title format from currentMode.
        currentMode = mode;
        txtMode.setText(modeTxt);
        refreshDateTitle();
        loadStatementData(startDate, endDate);
    }

    /**
     * Moves one period back or forward in the current mode, then rebuilds the range, the title and
     * the data. Each branch keeps the other counters consistent, so that a later switchMode lands
     * on a matching period.
     */
    private void switchDate(boolean before) {
        switch (currentMode) {
            case MODE_MONTH:
                if (before) {
                    currentMonth--;
                    // Wraps across the year: going back from month 1 of year Y gives month 12 of
                    // Y-1, and going forward from 12 gives month 1 of Y+1.
                    if (currentMonth <= 0) {
                        currentMonth = 12;
                        currentYear--;
                    }
                } else {
                    currentMonth++;
                    if (currentMonth > 12) {
                        currentMonth = 1;
                        currentYear++;
                    }
                }
                // Keeps the quarter in step with the new month, so that switching to quarter mode
                // afterwards shows the quarter containing it.
                currentSeason = DateUtils.getSeaseonOfYearByMonth(currentYear, currentMonth);
                String[] dateMonth = DateUtils.getFirstDayAndLastDayOfMonth(currentYear, currentMonth - 1);
                startDate = dateMonth[0];
                endDate = dateMonth[1];

                break;
            case MODE_SEASON:
                if (before) {
                    currentSeason--;
                    // Going back from quarter 1 of year Y gives quarter 4 of Y-1, and going
                    // forward from 4 gives quarter 1 of Y+1.
                    if (currentSeason <= 0) {
                        currentSeason = 4;
                        currentYear--;
                    }
                } else {
                    currentSeason++;
                    if (currentSeason >= 5) {
                        currentSeason = 1;
                        currentYear++;
                    }
                }
                // Moves the month to the first month of the new quarter, so that switching to
                // month mode afterwards starts there.
                currentMonth = DateUtils.getFirstMonthOfSeason(currentYear, currentSeason);
                String[] dateSeason = DateUtils.getFirstDayAndLastDayOfSeason(currentYear, currentSeason);
                startDate = dateSeason[0];
                endDate = dateSeason[1];
                break;
            case MODE_YEAR:
                // Year mode changes only the year; currentMonth and currentSeason keep their
                // values, so a later switch to month or quarter mode uses them in the new year.
                if (before) {
                    currentYear--;
                } else {
                    currentYear++;
                }
                String[] dateYear = DateUtils.getFirstDayAndLastDayOfYear(currentYear);
                startDate = dateYear[0];
                endDate = dateYear[1];
        }
        refreshDateTitle();
        loadStatementData(startDate, endDate);
    }

    /**
     * Formats the title from the counters: month mode gives the year followed by the month number,
     * for example month 3 of year Y as Y年3月. Quarter mode gives the year and the quarter name, and
     * year mode gives the year alone. A quarter outside 1 to 4 leaves the old text in place.
     */
    private void refreshDateTitle() {
        if (currentMode == MODE_MONTH) {
            txtTime.setText(currentYear + "年" + currentMonth + "月");
        } else if (currentMode == MODE_SEASON) {
            if (currentSeason == 1) {
                txtTime.setText(currentYear + "年" + "第一季度");
            } else if (currentSeason == 2) {
                txtTime.setText(currentYear + "年" + "第二季度");
            } else if (currentSeason == 3) {
                txtTime.setText(currentYear + "年" + "第三季度");
            } else if (currentSeason == 4) {
                txtTime.setText(currentYear + "年" + "第四季度");
            }
        } else if (currentMode == MODE_YEAR) {
            txtTime.setText(currentYear + "年");
        }
    }

    /**
     * Places the popup using absolute screen coordinates: it is shifted right of the mode
     * selector's left edge by the popup's own width and sits just below the selector's bottom.
     * Nothing is shown if initMenu has not run.
     */
    public void showPupWindow() {
        if (popupWindow != null) {
            int[] location = new int[2];
            conMode.getLocationOnScreen(location);
            popupWindow.showAtLocation(conMode, Gravity.NO_GRAVITY, location[0] + popupWindow.getWidth(), location[1] + conMode.getHeight());
        }
    }

    public void hidePupWindow() {
        // The isShowing check makes this a no-op when the popup is already closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {

    }


    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        loadStatementData(startDate, endDate);
    }
}
