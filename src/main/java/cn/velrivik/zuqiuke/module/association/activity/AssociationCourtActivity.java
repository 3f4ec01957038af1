/*
 * Three lists make up the screen: the association's courts, the court numbers of the court tapped
 * last, and the paged matches of the court or court number chosen last. showTarget records the
 * target (id, type, name) that the match list and the 设置比赛 button refer to. Tapping a court stores
 * it in checkedCourt and starts two requests, one for its court numbers and one for its matches.
 * The picker results arrive in onActivityResult and lead to server updates, after which the
 * affected lists are reloaded. The court-number and match callbacks compare the target they were
 * started for with the current one and drop stale replies.
 */
package cn.velrivik.zuqiuke.module.association.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.base.BaseActivity;
import cn.velrivik.zuqiuke.commonview.CommonTopBar;
import cn.velrivik.zuqiuke.module.association.adapter.CourtAreaAdapter;
import cn.velrivik.zuqiuke.module.association.adapter.MHBaseAdapter;
import cn.velrivik.zuqiuke.module.association.adapter.MatchListAdapter;
import cn.velrivik.zuqiuke.module.association.holder.AssociationCourtHolder;
import cn.velrivik.zuqiuke.module.association.holder.MHBaseHolder;
import cn.velrivik.zuqiuke.module.association.model.CourtAreaModel;
import cn.velrivik.zuqiuke.module.entities.DTCourtNumModel;
import cn.velrivik.zuqiuke.module.entities.MHAddressModel;
import cn.velrivik.zuqiuke.module.entities.SingleMatch;
import cn.velrivik.zuqiuke.module.match.main.activity.ChooseCourtActivity;
import cn.velrivik.zuqiuke.module.me.http.AssociationHttpManager;
import cn.velrivik.zuqiuke.module.me.http.CourtHttpManager;
import cn.velrivik.zuqiuke.module.view.DialogYesOrNo;

import java.util.ArrayList;
import java.util.List;

/**
 * 协会场地管理: the association's courts with their match counts. A court row lists its court
 * numbers and its matches below; a court number lists that number's matches, a long press deletes
 * it. 设置比赛 opens the match picker for the court (number) shown, and the matches picked are set
 * to it. The top bar action adds a court (number) picked in ChooseCourtActivity.
 */
public class AssociationCourtActivity extends BaseActivity implements View.OnClickListener,
        MHBaseAdapter.OnMHItemClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        AbsListView.OnScrollListener {
    /** type sent with targetId: a whole court, or one court number of it */
    public static final String TYPE_COURT = "1";
    /**
     * Passed as the type beside a target id, both when loading a target's matches and when setting
     * matches to it.
     */
    public static final String TYPE_COURT_NUMBER = "2";

    /**
     * The request codes tell the two picker results apart in onActivityResult.
     */
    private static final int REQUEST_CHOOSE_MATCH = 101;
    private static final int REQUEST_ADD_COURT = 102;
    /**
     * Page size for match loading; a page that comes back with exactly this many items means
     * another page may exist.
     */
    private static final int MATCH_LIMIT = 20;

    private String associationId;
    /**
     * txtHint is shown only while the court list is empty.
     */
    private TextView txtHint, txtAreaTitle, txtMatchTitle;
    private View containerArea;

    private List<CourtAreaModel> courts;
    private MHBaseAdapter<CourtAreaModel> courtAdapter;

    /**
     * Null until the first court row is tapped; the court-number handlers read its id and name.
     */
    private CourtAreaModel checkedCourt;
    /**
     * subCourts and areaTitles are parallel: areaTitles[i] is the name of subCourts[i], so a
     * position from lv_area indexes both.
     */
    private List<CourtAreaModel> subCourts;
    private List<String> areaTitles;
    private CourtAreaAdapter areaAdapter;

    /** court (number) whose matches are shown and the match picker is opened for */
    private String chooseTargetId, chooseType, chooseTargetName;

    private List<SingleMatch> matches;
    private MatchListAdapter matchAdapter;
    /**
     * matchPage is the last page loaded successfully, hasMoreMatches says whether that page was
     * full, and loadingMatches keeps scrolling from starting a second request while one is
     * pending.
     */
    private int matchPage;
    private boolean hasMoreMatches, loadingMatches;

    /**
     * Builds the launch Intent; onCreate reads the "associationId" extra.
     */
    public static Intent getIntent(Context context, String associationId) {
        Intent intent = new Intent(context, AssociationCourtActivity.class);
        intent.putExtra("associationId", associationId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarColor();
        setContentView(R.layout.activity_association_court);
        associationId = getIntent().getStringExtra("associationId");
        initView();
        // initView must come first, because the load callback uses the adapter and txtHint that it
        // creates.
        loadCourts();
    }

    private void initView() {
        CommonTopBar titleBar = findView(R.id.title_bar);
        titleBar.setTitle("场地管理");
        titleBar.setActionText("添加");
        titleBar.setOnBackListener(this);
        titleBar.setOnActionListener(this);

        txtHint = findView(R.id.txt_hint);
        containerArea = findView(R.id.container_area);
        txtAreaTitle = findView(R.id.txt_area_title);
        txtMatchTitle = findView(R.id.txt_match_title);
        findView(R.id.btn_set_match).setOnClickListener(this);

        courts = new ArrayList<>();
        courtAdapter = new MHBaseAdapter<CourtAreaModel>(courts, this) {
            @Override
            protected MHBaseHolder<CourtAreaModel> getHolder() {
                // Each court row is built by AssociationCourtHolder. This activity, which
                // implements OnMHItemClickListener, is handed to the adapter, and row taps arrive
                // in onItemClick(int).
                return new AssociationCourtHolder(mContext, false, null);
            }
        };
        ListView lvCourt = findView(R.id.lv_data);
        lvCourt.setAdapter(courtAdapter);

        subCourts = new ArrayList<>();
        areaTitles = new ArrayList<>();
        areaAdapter = new CourtAreaAdapter(mContext, areaTitles);
        // -1 means no court number is highlighted.
        areaAdapter.setCheckedPosition(-1);
        ListView lvArea = findView(R.id.lv_area);
        lvArea.setAdapter(areaAdapter);
        lvArea.setOnItemClickListener(this);
        lvArea.setOnItemLongClickListener(this);

        matches = new ArrayList<>();
        matchAdapter = new MatchListAdapter(mContext, matches);
        ListView lvMatch = findView(R.id.lv_match);
        lvMatch.setAdapter(matchAdapter);
        // Paging is driven by onScrollStateChanged.
        lvMatch.setOnScrollListener(this);
    }

    private void loadCourts() {
        showProgressBarVisible();
        AssociationHttpManager.loadCourtList(mContext, associationId, new AssociationHttpManager.OnLoadCourtListListener() {
            @Override
            public void onSuccess(List<CourtAreaModel> data) {
                dismissProgressBar();
                // The whole list is replaced on every load, so this also refreshes the match
                // counts after adds, deletes and settings.
                courts.clear();
                courts.addAll(data);
                courtAdapter.notifyDataSetChanged();
                txtHint.setVisibility(courts.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onErr(String err) {
                dismissProgressBar();
                showToast("加载失败，" + err);
            }
        });
    }

    private void loadSubCourts() {
        // The court is captured so that a reply for a court tapped earlier can be recognised by
        // identity and ignored.
        final CourtAreaModel court = checkedCourt;
        AssociationHttpManager.loadSubCourtList(mContext, court.getId(), new AssociationHttpManager.OnLoadSubCourtListListener() {
            @Override
            public void onSuccess(List<CourtAreaModel> data) {
                if (court != checkedCourt) {
                    return;
                }
                subCourts.clear();
                subCourts.addAll(data);
                areaTitles.clear();
                for (CourtAreaModel model : data) {
                    areaTitles.add(model.getName());
                }
                // The highlight is reset because the old position would point into the new list.
                areaAdapter.setCheckedPosition(-1);
                txtAreaTitle.setText(data.isEmpty() ? court.getName() + "：暂无场地"
                        : court.getName() + "：点击场地查看比赛，长按删除");
                // Becomes visible on the first successful load; nothing here hides it again.
                containerArea.setVisibility(View.VISIBLE);
            }

            @Override
            public void onErr(String err) {
                showToast("加载失败，" + err);
            }
        });
    }

    /** Shows the matches of a court (number), which 设置比赛 then sets matches to. */
    private void showTarget(String targetId, String type, String name) {
        // These fields are what the 设置比赛 button and the match picker's result act on.
        chooseTargetId = targetId;
        chooseType = type;
        chooseTargetName = name;
        // Always restarts at page 1, which replaces the old matches once the reply arrives.
        loadMatches(1);
    }

    private void loadMatches(final int page) {
        // The id is captured so that a reply for an earlier target is dropped; the comparison uses
        // equals, so choosing the same id again accepts the earlier reply.
        final String targetId = chooseTargetId;
        loadingMatches = true;
        AssociationHttpManager.loadMatchListOfCourt(mContext, associationId, targetId, chooseType, page, MATCH_LIMIT,
                new AssociationHttpManager.OnLoadMatchListOfCourtListener() {
                    @Override
                    public void onSuccess(List<SingleMatch> data) {
                        if (!targetId.equals(chooseTargetId)) {
                            return;
                        }
                        loadingMatches = false;
                        matchPage = page;
                        // Example: page 2 returning 20 items keeps paging on; returning 7 stops
                        // it.
                        hasMoreMatches = data.size() == MATCH_LIMIT;
                        // Page 1 replaces the list and later pages append to it.
                        if (page == 1) {
                            matches.clear();
                        }
                        matches.addAll(data);
                        matchAdapter.notifyDataSetChanged();
                        txtMatchTitle.setText(chooseTargetName + (matches.isEmpty() ? "：暂无比赛" : "的比赛"));
                    }

                    @Override
                    public void onErr(String err) {
                        loadingMatches = false;
                        showToast("加载失败，" + err);
                    }
                });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The next page loads only when scrolling has stopped, the last row is visible, the last
        // page was full and no request is pending. Example: matchPage 2, 40 rows, last visible
        // index 39 loads page 3.
        if (scrollState == SCROLL_STATE_IDLE && hasMoreMatches && !loadingMatches
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            loadMatches(matchPage + 1);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /** court row */
    @Override
    public void onItemClick(int position) {
        // Both requests run at once, each with its own check for stale replies; the match list
        // switches to the whole court.
        checkedCourt = courts.get(position);
        loadSubCourts();
        showTarget(checkedCourt.getId(), TYPE_COURT, checkedCourt.getName());
    }

    /** court number row */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The displayed name joins the court name and the number's name with a space.
        areaAdapter.setCheckedPosition(position);
        CourtAreaModel subCourt = subCourts.get(position);
        showTarget(subCourt.getId(), TYPE_COURT_NUMBER, checkedCourt.getName() + " " + subCourt.getName());
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so the list does not also report a click for it.
        final CourtAreaModel subCourt = subCourts.get(position);
        new DialogYesOrNo(mContext, "确定删除场地\"" + subCourt.getName() + "\"？", new DialogYesOrNo.OnHandleListener() {
            @Override
            public void onSure() {
                showProgressBarVisible();
                CourtHttpManager.deleteCourtGround(mContext, subCourt.getId(), new CourtHttpManager.OnDeleteCourtGroundListener() {
                    @Override
                    public void onSuccess() {
                        dismissProgressBar();
                        showToast("删除成功");
                        // The numbers and the court list (with its counts) are reloaded. If the
                        // deleted number was the current target, the match list falls back to the
                        // whole court.
                        loadSubCourts();
                        loadCourts();
                        if (subCourt.getId().equals(chooseTargetId)) {
                            showTarget(checkedCourt.getId(), TYPE_COURT, checkedCourt.getName());
                        }
                    }

                    @Override
                    public void onErr(String err) {
                        dismissProgressBar();
                        showToast("删除失败，" + err);
                    }
                });
            }

            @Override
            public void onCancel() {
            }
        }).show();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back_container:
                onBackPressed();
                break;
            case R.id.fl_action_container:
                // Opens the court picker; its result is handled under REQUEST_ADD_COURT.
                startActivityForResult(ChooseCourtActivity.getIntent(mContext, null, null, false, false), REQUEST_ADD_COURT);
                break;
            case R.id.btn_set_match:
                // The picker is opened for the current target, and the ids it returns are set to
                // that same target in onActivityResult.
                startActivityForResult(AssociationMatchListActivity.getIntent(mContext, associationId, chooseTargetId, chooseType),
                        REQUEST_CHOOSE_MATCH);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CHOOSE_MATCH:
                // The picker returns the chosen match ids under "data".
                ArrayList<String> matchIds = data.getStringArrayListExtra("data");
                setMatchesCourt(chooseTargetId, chooseType, matchIds);
                break;
            case REQUEST_ADD_COURT:
                MHAddressModel court = (MHAddressModel) data.getSerializableExtra("key");
                DTCourtNumModel courtNum = (DTCourtNumModel) data.getSerializableExtra("courtNum");
                if (court != null) {
                    // Nothing is added without a court; an empty string is sent as the number id
                    // when no court number came back.
                    addCourt(court.getId(), courtNum == null ? "" : courtNum.getNumId());
                }
                break;
        }
    }

    private void setMatchesCourt(String targetId, String type, List<String> matchIds) {
        showProgressBarVisible();
        AssociationHttpManager.setMatchesCourt(mContext, targetId, type, matchIds, new AssociationHttpManager.OnSetAllMatchesCourtListener() {
            @Override
            public void onSuccess() {
                dismissProgressBar();
                showToast("设置成功");
                // Counts and the current target's matches are reloaded from page 1.
                loadCourts();
                loadMatches(1);
            }

            @Override
            public void onErr(String err) {
                dismissProgressBar();
                showToast("设置失败，" + err);
            }
        });
    }

    private void addCourt(String courtId, String courtNumberId) {
        showProgressBarVisible();
        AssociationHttpManager.addCourtArea(mContext, associationId, courtId, courtNumberId, new AssociationHttpManager.OnAddCourtAreaListener() {
            @Override
            public void onSuccess() {
                dismissProgressBar();
                showToast("添加成功");
                loadCourts();
                // Court numbers are reloaded only when the added court is the one currently shown.
                if (checkedCourt != null && checkedCourt.getId().equals(courtId)) {
                    loadSubCourts();
                }
            }

            @Override
            public void onErr(String err) {
                dismissProgressBar();
                showToast("添加失败，" + err);
            }
        });
    }
}
