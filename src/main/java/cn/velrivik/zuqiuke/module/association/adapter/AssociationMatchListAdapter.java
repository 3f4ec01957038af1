/*
 * Feeds an ExpandableListView in which each group row is a round (GameTurnModel) and its children
 * are that round's matches, read from `matches` at the same index as the group in `turns`. Group
 * rows show the round name and a checked icon. Child rows show both sides' names, portraits and
 * uniforms, the date, court and round name, the score or a "vs" hint, and optionally a per-match
 * check icon. It also implements MyExpandListView.HeaderAdapter: getHeaderState tells the list how
 * to draw its pinned group header, and groupStatusMap keeps a click status per group position.
 * Both lists are stored as given, without copying.
 */
package cn.velrivik.zuqiuke.module.association.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.module.association.view.TeamUniformView;
import cn.velrivik.zuqiuke.module.entities.GameTurnModel;
import cn.velrivik.zuqiuke.module.entities.SingleMatch;
import cn.velrivik.zuqiuke.module.entities.Uniform;
import cn.velrivik.zuqiuke.module.view.MyExpandListView;
import cn.velrivik.zuqiuke.utils.DateUtils;
import cn.velrivik.zuqiuke.utils.ImageManager;
import cn.velrivik.zuqiuke.utils.ViewHolderUtil;
import cn.velrivik.zuqiuke.utils.WTSTool;

import java.util.List;

public class AssociationMatchListAdapter extends BaseExpandableListAdapter implements MyExpandListView.HeaderAdapter {
    public static final int GROUP_TYPE_ASSOCIATION = 2;//协会
    public static final int GROUP_TYPE_TEAM = 1;//球队
    public static final int GROUP_TYPE_REFEREE = 3;//裁判
    public static final int GROUP_TYPE_PLAYER = 0;//球员
    private Context mContext;
    /**
     * One entry per group; getGroupCount returns its size, or 0 when the list is null.
     */
    private List<GameTurnModel> turns;
    /**
     * matches[i] holds the children of turns[i], so the two lists must line up by index; a group
     * past the end of this list reports zero children.
     */
    private List<List<SingleMatch>> matches;
    private ExpandableListView listView;
    private boolean showCheckBox;
    /**
     * Click status per group position, written by setGroupClickStatus and read by
     * getGroupClickStatus; a position that was never set reads as 0.
     */
    private SparseIntArray groupStatusMap = new SparseIntArray();

    public AssociationMatchListAdapter(Context context, List<GameTurnModel> turns, List<List<SingleMatch>> matches, ExpandableListView listView, boolean showCheckBox) {
        mContext = context;
        this.turns = turns;
        this.matches = matches;
        this.listView = listView;
        this.showCheckBox = showCheckBox;
    }

    @Override
    public int getGroupCount() {
        if (turns != null)
            return turns.size();
        else return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Only the outer list and the position range are checked, so the list gets 0 children
        // instead of an exception for a missing group.
        if (matches != null && groupPosition >= 0 && groupPosition < matches.size()) {
            return matches.get(groupPosition).size();
        } else
            return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return turns.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null instead of throwing when either index is past the end or the inner list is
        // null; negative indexes are not checked here.
        if (matches != null && groupPosition < matches.size()) {
            List<SingleMatch> tempMaches = matches.get(groupPosition);
            if (tempMaches != null && childPosition < tempMaches.size()) {
                return tempMaches.get(childPosition);
            }
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions: group ids run 0..n-1, and child ids restart at 0 in each group.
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

    @SuppressWarnings("ResourceType")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // With no turns there is nothing to bind, so null is returned instead of a view.
        if (getGroupCount() == 0) {
            return null;
        } else {
            View teamGroupView;
            // A recycled row is reused as is; the title and icon are set again below, so nothing
            // from its previous group shows through.
            if (convertView == null) {
                teamGroupView = LayoutInflater.from(mContext).inflate(R.layout.item_game_match_list_title, parent, false);
            } else {
                teamGroupView = convertView;
            }
            TextView txtTitle = ViewHolderUtil.get(teamGroupView, R.id.txt_title);
            ImageView choose = ViewHolderUtil.get(teamGroupView, R.id.iv_choose);
            GameTurnModel model = turns.get(groupPosition);
            txtTitle.setText(model.getName());
            choose.setImageResource(model.isChecked() ? R.drawable.icon_item_checked : R.drawable.icon_item_unchecked);
            return teamGroupView;
        }
    }

    @SuppressWarnings("ResourceType")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View schedule;
        if (convertView != null) {
            schedule = convertView;
        } else {
            schedule = LayoutInflater.from(mContext).inflate(R.layout.item_schedule_match, parent, false);
        }
        // The home uniform is drawn in the view with id iv_uniform_a and the away uniform in
        // iv_uniform_b; the local variable names are the reverse of those ids.
        TeamUniformView uniform_b = ViewHolderUtil.get(schedule, R.id.iv_uniform_a);
        TeamUniformView uniform_a = ViewHolderUtil.get(schedule, R.id.iv_uniform_b);
        ImageView portrait_team_a = ViewHolderUtil.get(schedule, R.id.iv_portrait_a);
        ImageView portrait_team_b = ViewHolderUtil.get(schedule, R.id.iv_portrait_b);
        TextView txt_team_a = ViewHolderUtil.get(schedule, R.id.txt_name_a);
        TextView txt_team_b = ViewHolderUtil.get(schedule, R.id.txt_name_b);
        ViewGroup score_container = ViewHolderUtil.get(schedule, R.id.container_score);
        TextView team_a_score = ViewHolderUtil.get(schedule, R.id.txt_score_a);
        TextView team_b_score = ViewHolderUtil.get(schedule, R.id.txt_score_b);
        TextView btnAttention = ViewHolderUtil.get(schedule, R.id.btn_attention);
        TextView txt_vs = ViewHolderUtil.get(schedule, R.id.txt_vs_hint);
        TextView txt_state = ViewHolderUtil.get(schedule, R.id.txt_status);
        TextView txt_time = ViewHolderUtil.get(schedule, R.id.txt_date);
        TextView txt_court = ViewHolderUtil.get(schedule, R.id.txt_court);
        TextView txtTurnName = ViewHolderUtil.get(schedule, R.id.txt_turn_name);
        ImageView ivChoose =ViewHolderUtil.get(schedule, R.id.iv_choose);

        // The positions must be in range, because getChild returns null otherwise and the calls
        // below dereference the match.
        SingleMatch match = (SingleMatch) getChild(groupPosition,childPosition);
        Uniform uniformA = match.getHomeUniform();
        // A uniform counts only when it exists and has a non-empty id; otherwise the view is made
        // INVISIBLE, so it still keeps its space in the row.
        if (uniformA != null && !WTSTool.isEmptyString(uniformA.getId())) {
            uniform_b.setVisibility(View.VISIBLE);
            uniform_b.setUniform(uniformA);
        } else {
            uniform_b.setVisibility(View.INVISIBLE);
        }
        Uniform uniformB = match.getAwayUniform();
        if (uniformB != null && !WTSTool.isEmptyString(uniformB.getId())) {
            uniform_a.setVisibility(View.VISIBLE);
            uniform_a.setUniform(uniformB);
        } else {
            uniform_a.setVisibility(View.INVISIBLE);
        }
        String portraitA = match.getA_picture();
        String portraitB = match.getB_picture();
        String nameA=match.getA_name();
        String nameB=match.getB_name();
        txt_team_a.setText(nameA);
        txt_team_b.setText(nameB);
        ImageManager.showImage(portraitA, portrait_team_a, R.drawable.default_team_portrait);
        ImageManager.showImage(portraitB, portrait_team_b, R.drawable.default_team_portrait);

        // Both names get the plain text color on every bind, so a recycled row never carries over
        // a different color.
        txt_team_a.setTextColor(mContext.getResources().getColor(R.color.color_text));
        txt_team_b.setTextColor(mContext.getResources().getColor(R.color.color_text));
        txt_time.setText(DateUtils.getStandardDateStringWithoutSceond(match.getDate()));
        String matchTurnName = match.getTurnName();
        // An empty round name removes the label with GONE, so it takes no space in the row.
        if (!WTSTool.isEmptyString(matchTurnName)) {
            txtTurnName.setVisibility(View.VISIBLE);
            txtTurnName.setText(matchTurnName);
        } else {
            txtTurnName.setVisibility(View.GONE);
        }
        String courtName = match.getCourtName();
        // A missing or empty court name shows "未知" (unknown) instead of a blank.
        if (WTSTool.isEmptyString(courtName))
            txt_court.setText("未知");
        else
            txt_court.setText(courtName);
        String h_score = match.getCurScoreA();
        String f_score = match.getCurScoreB();

        // Only side A's score decides the layout: when it is present, both scores show and the
        // "vs" hint and follow button are hidden; when it is absent, the reverse. Side B's score
        // is shown as given, even if empty.
        if (!WTSTool.isEmptyString(h_score)) {
            score_container.setVisibility(View.VISIBLE);
            txt_vs.setVisibility(View.INVISIBLE);
            btnAttention.setVisibility(View.GONE);
            team_a_score.setText(h_score);
            team_b_score.setText(f_score);
        } else {
            score_container.setVisibility(View.INVISIBLE);
            txt_vs.setVisibility(View.VISIBLE);
            btnAttention.setVisibility(View.VISIBLE);
        }
        // When showCheckBox is false the icon's visibility is not touched here, so it stays as the
        // layout or the recycled row left it.
        if(showCheckBox){
            ivChoose.setVisibility(View.VISIBLE);
            ivChoose.setImageResource(match.isChecked() ? R.drawable.icon_item_checked : R.drawable.icon_item_unchecked);
        }
        return schedule;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // Example for a group with 3 children: childPosition 2 gives 2 (the header is pushed up).
        // childPosition -1, the group row itself, gives 0 if the group is collapsed. childPosition
        // 0 or 1, or -1 on an expanded group, gives 1. With 0 children, -1 equals childCount - 1,
        // so an empty group returns 2 even when collapsed.
        final int childCount = getChildrenCount(groupPosition);
        // 2: header pushed up, 0: header gone, 1: header visible
        if (childPosition == childCount - 1) {
            return 2;
        } else if (childPosition == -1
                && !listView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {

    }

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        // A later call for the same position overwrites the earlier status.
        groupStatusMap.put(groupPosition, status);

    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        // SparseIntArray.get also returns 0 for a missing key, so this check gives the same result
        // as a plain get.
        if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
            return groupStatusMap.get(groupPosition);
        } else {
            return 0;
        }
    }


}
