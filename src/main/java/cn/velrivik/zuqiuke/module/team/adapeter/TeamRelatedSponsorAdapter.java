/*
 * Lists sponsors linked to a team in a BaseAdapter, with an optional "创建赞助商" row fixed at position
 * 0 when canAdd is true. With canAdd set, every position after the first is shifted down by one
 * before it indexes the sponsor list, and two view types keep the add row apart from the sponsor
 * rows.
 */
package cn.velrivik.zuqiuke.module.team.adapeter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.module.entities.Sponsor;
import cn.velrivik.zuqiuke.utils.ImageManager;
import cn.velrivik.zuqiuke.utils.ViewHolderUtil;

import java.util.List;

public class TeamRelatedSponsorAdapter extends BaseAdapter {
    public static final int ITEM_TYPE_NORMAL = 0;
    public static final int ITEM_TYPE_ADD = 1;
    private Context mContext;
    private List<Sponsor> sponsors;
    private boolean canAdd;

    public TeamRelatedSponsorAdapter(Context context, List<Sponsor> sponsors, boolean canAdd) {
        mContext = context;
        this.sponsors = sponsors;
        this.canAdd = canAdd;
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows, with no add row. With canAdd and 3 sponsors the count is 4.
        return sponsors == null ? 0 : (canAdd ? 1 : 0) + sponsors.size();
    }

    @Override
    public Object getItem(int position) {
        // With canAdd, position 2 maps to sponsors.get(1), because position 0 is the add row.
        return sponsors.get(canAdd ? position - 1 : position);
    }

    @Override
    public int getViewTypeCount() {
        // Two types, so the list never hands an add-row view to getItemView for recycling, or the
        // reverse.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return canAdd && position == 0 ? ITEM_TYPE_ADD : ITEM_TYPE_NORMAL;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case ITEM_TYPE_ADD:
                convertView = getAddView(position, convertView, parent);
                break;
            case ITEM_TYPE_NORMAL:
                convertView = getItemView(position, convertView, parent);
                break;
        }
        return convertView;
    }

    public View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_related_item, parent, false);
        }
        ImageView ivPortrait = ViewHolderUtil.get(convertView, R.id.iv_portrait);
        TextView txtName = ViewHolderUtil.get(convertView, R.id.txt_name);
        // getItem applies the canAdd offset, so position is the list position and not the sponsor
        // index.
        Sponsor sponsor = (Sponsor) getItem(position);
        txtName.setText(sponsor.getName());
        ImageManager.showImage(sponsor.getPortrait(), ivPortrait, R.drawable.default_association_portrait);
        return convertView;
    }

    private View getAddView(int position, View convertView, ViewGroup parent) {
        // Inflates a new view on every call and ignores convertView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_add_schedule, parent, false);
        TextView txtAdd = ViewHolderUtil.get(view, R.id.txt_hint);
        txtAdd.setText("创建赞助商");
        return view;
    }
}
