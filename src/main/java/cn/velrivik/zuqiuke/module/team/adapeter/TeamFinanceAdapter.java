/*
 * Binds team finance records, grouped by date, to an expandable list that has a pinned group
 * header. Group rows show a date string with its weekday. Child rows show one TeamFinance entry,
 * coloured by whether the adapter was built for income or for expense and greyed once the entry
 * has been hedged. The constructor keeps the caller's lists by reference, and refreshGroupData
 * appends to them. The pinned-header list reads getHeaderState and the click-status pair, which
 * keep a per-group status in a sparse map.
 */
package cn.velrivik.zuqiuke.module.team.adapeter;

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
import cn.velrivik.zuqiuke.module.dis.view.PinnedHeaderExpandableListView;
import cn.velrivik.zuqiuke.module.entities.TeamFinance;
import cn.velrivik.zuqiuke.utils.DateUtils;
import cn.velrivik.zuqiuke.utils.StringUtils;
import cn.velrivik.zuqiuke.utils.ViewHolderUtil;
import cn.velrivik.zuqiuke.utils.WTSTool;

import java.util.List;

public class TeamFinanceAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {
    private Context mContext;
    /**
     * Group labels, index-aligned with childrenData: group i's date is groupData.get(i) and its
     * entries are childrenData.get(i).
     */
    private List<String> groupData;
    private List<List<TeamFinance>> childrenData;
    /**
     * Status per group position as set by the pinned-header list; positions never set read back as
     * 0.
     */
    private SparseIntArray groupStatusMap = new SparseIntArray();
    private ExpandableListView listView;
    /**
     * Chooses the title wording, the money colour (green for income, red for expense) and the
     * "收入"/"支出" label in hedging descriptions.
     */
    private boolean isIncome;

    public void setOnItemCheckedListener(OnItemCheckedListener listener) {
        this.listener = listener;
    }

    private OnItemCheckedListener listener;

    public interface OnItemCheckedListener {
        void onGroupChecked(int groupId, boolean isChecked);

        void onChildChecked(int groupId, int childId, boolean isChecked);
    }

    /**
     * The lists are assigned, not copied, so later changes the caller makes to them show up here.
     */
    public TeamFinanceAdapter(List<List<TeamFinance>> childrenData, List<String> groupData, Context context, ExpandableListView listView, boolean isIncome) {
        this.groupData = groupData;
        this.childrenData = childrenData;
        mContext = context;
        this.listView = listView;
        this.isIncome = isIncome;
    }

    /**
     * Appends to the existing list of that group and does not notify the list view; the group
     * position must already exist in childrenData.
     */
    public void refreshGroupData(int groupPosition, List<TeamFinance> childList) {
        childrenData.get(groupPosition).addAll(childList);
    }

    @Override
    public int getGroupCount() {
        return groupData != null ? groupData.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when childrenData is null or empty, so a group can be shown before its
        // children are loaded.
        return childrenData != null && childrenData.size() > 0 ? childrenData.get(groupPosition).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A null inner list for a group yields null rather than an exception.
        if (childrenData != null) {
            List<TeamFinance> list = childrenData.get(groupPosition);
            if (list != null) {
                return list.get(childPosition);
            }
        }
        return null;
    }

    @Override
    public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {

    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they stay stable only while groups and children keep their
        // order.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // With no groups this returns null instead of inflating a row.
        if (getGroupCount() == 0) {
            return null;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_schedule_group, parent, false);
        }
        TextView txtDate = ViewHolderUtil.get(convertView, R.id.txt_date);
        ImageView imgToday = ViewHolderUtil.get(convertView, R.id.iv_mark_today);
        String date = groupData.get(groupPosition);
        // An empty date leaves the recycled row's previous text and today-marker visibility
        // unchanged.
        if (!WTSTool.isEmptyString(date)) {
            txtDate.setText(date + " " + DateUtils.getWeekDay(date));
            imgToday.setVisibility(View.INVISIBLE);
        }
        return convertView;

    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_finance, parent, false);
        }
        TextView txtTitle = ViewHolderUtil.get(convertView, R.id.txt_title);
        TextView txtNote = ViewHolderUtil.get(convertView, R.id.txt_note);
        TextView txtMoney = ViewHolderUtil.get(convertView, R.id.txt_amount);
        ViewGroup containerBeModify = ViewHolderUtil.get(convertView, R.id.container_be_modify);
        ViewGroup containerModify = ViewHolderUtil.get(convertView, R.id.container_modify_other);
        TextView txtModifyDes = ViewHolderUtil.get(convertView, R.id.txt_modify_des);
        TextView txtRestoreMoney = ViewHolderUtil.get(convertView, R.id.txt_restore_money);
        TeamFinance finance = childrenData.get(groupPosition).get(childPosition);
        txtTitle.setText(finance.getFinanceDes(isIncome));
        txtNote.setText(finance.getNote());
        txtMoney.setText(StringUtils.getMoneyString(finance.getAmount()));
        // The base colour is set first so that the hedged branch below can override it with grey.
        if (isIncome) {
            txtMoney.setTextColor(mContext.getResources().getColor(R.color.color_green));
        } else {
            txtMoney.setTextColor(mContext.getResources().getColor(R.color.color_red));
        }
        // Every colour is set in both branches because rows are recycled, and a reused row would
        // otherwise keep the grey from an earlier hedged entry.
        boolean beModifyVisible = finance.hasBeHedged();
        containerBeModify.setVisibility(beModifyVisible ? View.VISIBLE : View.GONE);
        if (beModifyVisible) {
            txtMoney.setTextColor(mContext.getResources().getColor(R.color.color_gray));
            txtTitle.setTextColor(mContext.getResources().getColor(R.color.color_gray));
            txtModifyDes.setTextColor(mContext.getResources().getColor(R.color.color_gray));
            txtRestoreMoney.setTextColor(mContext.getResources().getColor(R.color.color_gray));
        } else {
            txtTitle.setTextColor(mContext.getResources().getColor(R.color.color_text));
            txtModifyDes.setTextColor(mContext.getResources().getColor(R.color.color_light_orange));
            txtRestoreMoney.setTextColor(mContext.getResources().getColor(R.color.color_light_orange));
        }
        // Showing this container is independent of the hedged container, so a row can show both,
        // either or neither.
        boolean modifyVisible = finance.hasHedging();
        containerModify.setVisibility(modifyVisible ? View.VISIBLE : View.GONE);
        if (modifyVisible) {
            // Builds the text from the hedging time formatted as a simple date, plus an income or
            // expense label chosen by isIncome.
            txtModifyDes.setText("反冲" + DateUtils.getSimpleDateString(finance.getHedgingTime()) + "的" + (isIncome ? "收入" : "支出"));
            txtRestoreMoney.setText(StringUtils.getMoneyString(finance.getHedgingAmount()));
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // Example with 3 children: childPosition 2 returns 2; a collapsed group row (childPosition
        // -1) returns 0; every other case returns 1.
        final int childCount = getChildrenCount(groupPosition);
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
    public void setGroupClickStatus(int groupPosition, int status) {
        // Overwrites any earlier status for the same group.
        groupStatusMap.put(groupPosition, status);
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        // The explicit key check makes groups never set return 0.
        if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
            return groupStatusMap.get(groupPosition);
        } else {
            return 0;
        }
    }
}
