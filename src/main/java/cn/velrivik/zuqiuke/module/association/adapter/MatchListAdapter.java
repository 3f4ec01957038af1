/*
 * Binds a list of SingleMatch rows. Each row shows both sides' names, portraits and uniforms, the
 * round name, a result seal, the date, court, score or "vs" hint, and the referee role. When the
 * adapter has a team id, name and portrait (from the second constructor or refreshBaseData), the
 * side whose party id equals that team id shows the adapter's name. That side also shows the
 * adapter's portrait when the match has no picture. With canAdd true, the top-left button becomes
 * a check toggle: tapping the row reports the match to the OnItemOptionsClickListener and calls
 * setCheckChanged on it.
 */
package cn.velrivik.zuqiuke.module.association.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.module.association.view.TeamUniformView;
import cn.velrivik.zuqiuke.module.entities.RefereeRole;
import cn.velrivik.zuqiuke.module.entities.SingleMatch;
import cn.velrivik.zuqiuke.module.entities.Uniform;
import cn.velrivik.zuqiuke.utils.DateUtils;
import cn.velrivik.zuqiuke.utils.ImageManager;
import cn.velrivik.zuqiuke.utils.ViewHolderUtil;
import cn.velrivik.zuqiuke.utils.ViewUtil;
import cn.velrivik.zuqiuke.utils.WTSTool;

import java.util.List;

public class MatchListAdapter extends BaseAdapter {
    /**
     * Callbacks for row actions; getView calls only onChooseMatch.
     */
    public interface OnItemOptionsClickListener {
        void onChooseMatch(String matchId, int position);

        void onDeleteMatch(String matchId, int position);
    }

    private Context context;
    private List<SingleMatch> matches;
    /**
     * These three stay null with the first constructor, so no party id equals teamId and each side
     * shows the match's own name and picture.
     */
    private String teamId;
    private String teamName;
    private String teamPortrait;
    private boolean canDelete;
    private boolean canAdd;
    private OnItemOptionsClickListener listener;

    /**
     * Plain list mode: no team context and no check toggle.
     */
    public MatchListAdapter(Context context, List<SingleMatch> matches) {
        this.context = context;
        this.matches = matches;
        canAdd = false;
    }

    public MatchListAdapter(Context context, String teamId, String teamName, String teamPortrait, List<SingleMatch> matches, boolean canAdd) {
        this.context = context;
        this.matches = matches;
        this.teamId = teamId;
        this.teamName = teamName;
        this.teamPortrait = teamPortrait;
        this.canAdd = canAdd;
    }

    /**
     * The listener is called only from the check toggle, so it has an effect only when canAdd is
     * true.
     */
    public void setOnItemOptionsClickListener(OnItemOptionsClickListener listener) {
        this.listener = listener;
        canDelete = true;
    }

    /**
     * Only the team fields are replaced; rows show the new values after the next rebind, since the
     * adapter is not notified here.
     */
    public void refreshBaseData(String teamId, String teamName, String protrait) {
        this.teamId = teamId;
        this.teamName = teamName;
        this.teamPortrait = protrait;
    }

    @Override
    public int getCount() {
        return matches == null ? 0 : matches.size();
    }

    @Override
    public Object getItem(int position) {
        return matches.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View standing;
        if (convertView != null) {
            standing = convertView;
        } else {
            standing = LayoutInflater.from(context).inflate(R.layout.item_standing, parent, false);
        }
        ImageView btnDelete = ViewHolderUtil.get(standing, R.id.btn_delete);
        // As in the other match adapter, the home uniform goes to the view with id iv_uniform_a
        // and the away uniform to iv_uniform_b.
        TeamUniformView uniform_b = ViewHolderUtil.get(standing, R.id.iv_uniform_a);
        TeamUniformView uniform_a = ViewHolderUtil.get(standing, R.id.iv_uniform_b);
        ImageView portrait_team_a = ViewHolderUtil.get(standing, R.id.iv_portrait_a);
        ImageView portrait_team_b = ViewHolderUtil.get(standing, R.id.iv_portrait_b);
        TextView txt_team_a = ViewHolderUtil.get(standing, R.id.txt_name_a);
        TextView txt_team_b = ViewHolderUtil.get(standing, R.id.txt_name_b);
        ViewGroup score_container = ViewHolderUtil.get(standing, R.id.container_score);
        TextView team_a_score = ViewHolderUtil.get(standing, R.id.txt_score_a);
        TextView team_b_score = ViewHolderUtil.get(standing, R.id.txt_score_b);
        TextView txt_vs = ViewHolderUtil.get(standing, R.id.txt_vs_hint);
        TextView txt_time = ViewHolderUtil.get(standing, R.id.txt_date);
        TextView txt_court = ViewHolderUtil.get(standing, R.id.txt_court);
        TextView txtTurnName= ViewHolderUtil.get(standing,R.id.txt_turn_name);
        ImageView result_icon = ViewHolderUtil.get(standing, R.id.iv_result);
        TextView refereeRole=ViewHolderUtil.get(standing,R.id.txt_referee_role);
        // Kept final so the click listener below acts on this row's match and position.
        final SingleMatch standing2 = matches.get(position);
        Uniform uniformA = standing2.getHomeUniform();
        if (uniformA != null && !WTSTool.isEmptyString(uniformA.getId())) {
            uniform_b.setVisibility(View.VISIBLE);
            uniform_b.setUniform(uniformA);
        } else {
            uniform_b.setVisibility(View.INVISIBLE);
        }
        String turnName=standing2.getTurnName();
        if(!WTSTool.isEmptyString(turnName)){
            txtTurnName.setVisibility(View.VISIBLE);
            txtTurnName.setText(turnName);
        }else {
            txtTurnName.setVisibility(View.GONE);
        }
        Uniform uniformB = standing2.getAwayUniform();
        if (uniformB != null && !WTSTool.isEmptyString(uniformB.getId())) {
            uniform_a.setVisibility(View.VISIBLE);
            uniform_a.setUniform(uniformB);
        } else {
            uniform_a.setVisibility(View.INVISIBLE);
        }
        String party_a = standing2.getParty_a();
        String party_b = standing2.getParty_b();
        String name = teamName;
        // Example: with teamId "t1" and party_b "t1", side B shows teamName instead of
        // getB_name(), and side A shows getA_name(). party_a is checked first, so if both parties
        // equal the team id, side A gets the name.
        if (party_a.equals(teamId)) {
            txt_team_a.setText(name);
            txt_team_b.setText(standing2.getB_name());
            txt_team_a.setTextColor(context.getResources().getColor(R.color.color_green));
            txt_team_b.setTextColor(context.getResources().getColor(R.color.color_text));
        } else if (party_b.equals(teamId)) {
            txt_team_a.setText(standing2.getA_name());
            txt_team_b.setText(name);
            txt_team_a.setTextColor(context.getResources().getColor(R.color.color_text));
            txt_team_b.setTextColor(context.getResources().getColor(R.color.color_green));

        } else {
            txt_team_a.setText(standing2.getA_name());
            txt_team_b.setText(standing2.getB_name());
            txt_team_a.setTextColor(context.getResources().getColor(R.color.color_text));
            txt_team_b.setTextColor(context.getResources().getColor(R.color.color_text));
        }
        txt_team_a.setTextColor(context.getResources().getColor(R.color.color_text));
        txt_team_b.setTextColor(context.getResources().getColor(R.color.color_text));

        String result = standing2.getGameResult();
        // -1, 0 and 1 each pick a seal, and 2 and 3 hide it. Any other value, including null,
        // hides it as well.
        if ("-1".equals(result)) {
            result_icon.setVisibility(View.VISIBLE);
            result_icon.setImageResource(R.drawable.content_seal_fu_nor);
        } else if ("0".equals(result)) {
            result_icon.setVisibility(View.VISIBLE);
            result_icon.setImageResource(R.drawable.content_seal_ping_nor);
        } else if ("1".equals(result)) {
            result_icon.setVisibility(View.VISIBLE);
            result_icon.setImageResource(R.drawable.content_seal_sheng_nor);
        } else if ("2".equals(result)) {
            result_icon.setVisibility(View.GONE);
        } else {
            result_icon.setVisibility(View.GONE);
        }

        String portraitA = standing2.getA_picture();
        String portraitB = standing2.getB_picture();
        // Portrait fallback for each side: the match's own picture when it is not null; otherwise
        // teamPortrait with the default icon as placeholder when this side is the adapter's team;
        // otherwise the default icon directly. An empty but non-null picture string still goes to
        // showImage.
        if (portraitA != null) {
            ImageManager.showImage(portraitA, portrait_team_a);
        } else if (teamId != null && teamId.equals(party_a)) {
            ImageManager.showImage(teamPortrait, portrait_team_a, R.drawable.icon_shougong_team);
        } else {
            portrait_team_a.setImageResource(R.drawable.icon_shougong_team);
        }

        if (portraitB != null) {
            ImageManager.showImage(portraitB, portrait_team_b);
        } else if (teamId != null && teamId.equals(party_b)) {
            ImageManager.showImage(teamPortrait, portrait_team_b, R.drawable.icon_shougong_team);
        } else {
            portrait_team_b.setImageResource(R.drawable.icon_shougong_team);
        }
        String date = standing2.getDateString();
        // An empty date clears the text, so a recycled row does not keep the previous match's
        // date.
        if (!WTSTool.isEmptyString(date))
            txt_time.setText(DateUtils.getStandardDateStringWithoutSceond(date));
        else
            txt_time.setText("");
        String courtName = standing2.getCourtName();
        if (WTSTool.isEmptyString(courtName))
            txt_court.setText("未知");
        else
            txt_court.setText(courtName);
        String curScoreA = standing2.getCurScoreA();
        String curScoreB = standing2.getCurScoreB();
        // Only side A's score decides between showing both scores and showing the "vs" hint.
        if (!WTSTool.isEmptyString(curScoreA)) {
            score_container.setVisibility(View.VISIBLE);
            txt_vs.setVisibility(View.INVISIBLE);
            team_a_score.setText(curScoreA);
            team_b_score.setText(curScoreB);
        } else {
            score_container.setVisibility(View.INVISIBLE);
            txt_vs.setVisibility(View.VISIBLE);
        }
        if (canAdd) {
            // In add mode the btn_delete view is reused as the check button.
            final ImageView btnAdd = btnDelete;
            btnAdd.setVisibility(View.VISIBLE);
            if (standing2.isChecked()) {
                btnAdd.setImageResource(R.drawable.btn_top_left_checked);
            } else {
                btnAdd.setImageResource(R.drawable.btn_top_left_normal);
            }
            // Order on a tap: the listener first sees the match before setCheckChanged runs. The
            // icon then switches to the opposite of the checked state read at tap time, and
            // setCheckChanged is called last. Example: an unchecked match is reported while
            // isChecked is still false, and the checked icon is shown.
            standing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onChooseMatch(standing2.getMatchId(), position);
                    }
                    if (standing2.isChecked()) {
                        btnAdd.setImageResource(R.drawable.btn_top_left_normal);
                    } else {
                        btnAdd.setImageResource(R.drawable.btn_top_left_checked);
                    }
                    standing2.setCheckChanged();
                }
            });
        } else
            btnDelete.setVisibility(View.GONE);

        String refereeRoleId=standing2.getRefereeRoleId();

        // Without a role id the referee badge is removed entirely.
        if(WTSTool.isEmptyString(refereeRoleId))
            refereeRole.setVisibility(View.GONE);
        else {
            refereeRole.setVisibility(View.VISIBLE);
            RefereeRole role=RefereeRole.getRole(refereeRoleId);
            switch (role){
                // Both assistant roles share the same label and icon; any role not listed here
                // hides the badge.
                case Role_Main_Referee:
                    refereeRole.setText("主裁");
                    refereeRole.setBackgroundResource(R.drawable.icon_main_referee);
                    break;
                case Role_First_Assist:
                    refereeRole.setText("边裁");
                    refereeRole.setBackgroundResource(R.drawable.icon_assist_referee);
                    break;
                case Role_Second_Assist:
                    refereeRole.setText("边裁");
                    refereeRole.setBackgroundResource(R.drawable.icon_assist_referee);
                    break;
                case Role_Fourth_Assist:
                    refereeRole.setText("四官");
                    refereeRole.setBackgroundResource(R.drawable.icon_fourth_referee);
                    break;
                default:
                    refereeRole.setVisibility(View.GONE);
            }
        }
        return standing;
    }

    /**
     * 获取比赛结果 1：赢
     */
    private int getResult(String score1, String score2) {
        // Scores that are not integers count as 0 before comparing. Examples: "3" vs "1" gives 1,
        // "2" vs "2" gives 0, and "x" vs "2" compares 0 with 2 and gives -1.
        int temp1;
        int temp2;
        if (ViewUtil.isInt(score1)) {
            temp1 = Integer.parseInt(score1);
        } else {
            temp1 = 0;
        }
        if (ViewUtil.isInt(score2)) {
            temp2 = Integer.parseInt(score2);
        } else {
            temp2 = 0;
        }
        if (temp1 < temp2) {
            return -1;
        } else if (temp1 == temp2) {
            return 0;
        } else
            return 1;
    }

}
