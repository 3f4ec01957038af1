/*
 * Shows live match points as list rows with a team portrait, a type icon and a time. Each row has
 * an edit button that toggles a hidden panel of change-team, change-type and delete buttons.
 * Tapping any of those buttons closes the panel and reports the row position to the registered
 * OnHandleItemListener. refreshData replaces the contents of the held list in place and redraws.
 */
package cn.velrivik.zuqiuke.module.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.module.entities.LivePoint;
import cn.velrivik.zuqiuke.utils.ImageManager;
import cn.velrivik.zuqiuke.utils.ViewHolderUtil;

import java.util.List;

public class LivePointListAdapter extends BaseAdapter {

    private Context context;
    private List<LivePoint> points;
    private OnHandleItemListener listener;

    /**
     * Callbacks receive the adapter position of the row that was tapped. A listener must be set
     * before any panel button is tapped, because the click handlers call it without a null check.
     */
    public interface OnHandleItemListener {
        void onChangeTeam(int position);

        void onChangeType(int position);

        void onDeleteItem(int position);
    }

    public void setOnHandleItemListener(OnHandleItemListener listener) {
        this.listener = listener;
    }

    public LivePointListAdapter(Context context, List<LivePoint> points) {
        this.context = context;
        this.points = points;
    }

    /**
     * The list passed to the constructor is cleared and refilled, so the caller's list changes
     * too. Passing that same list object here would clear it first and leave it empty.
     */
    public void refreshData(List<LivePoint> list) {
        this.points.clear();
        this.points.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows. getItem and getView index the list directly.
        return points != null ? points.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return points.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.live_point_view, parent, false);
        }
        final ViewGroup containerItem = (ViewGroup) ViewHolderUtil.get(convertView, R.id.container_item);
        ImageView ivTeamPortrait = (ImageView) ViewHolderUtil.get(convertView, R.id.iv_team_portrait);
        ImageView btnType = (ImageView) ViewHolderUtil.get(convertView, R.id.btn_type);
        TextView txtTime = (TextView) ViewHolderUtil.get(convertView, R.id.txt_point_time);
        final ViewGroup btnEdit = (ViewGroup) ViewHolderUtil.get(convertView, R.id.btn_edit);
        final ViewGroup functionContainer = (ViewGroup) ViewHolderUtil.get(convertView, R.id.container_function);
        TextView btnSwitchTeam = (TextView) ViewHolderUtil.get(convertView, R.id.btn_switch_team);
        TextView btnSwitchType = (TextView) ViewHolderUtil.get(convertView, R.id.btn_switch_type);
        TextView btnDelete = (TextView) ViewHolderUtil.get(convertView, R.id.btn_delete);
        LivePoint livePoint = points.get(position);
        ImageManager.showImage(livePoint.getTeamPortrait(), ivTeamPortrait);
        // A type of "1" shows the ball icon. Any other value, including null, shows the highlight
        // icon.
        btnType.setImageResource("1".equals(livePoint.getType()) ? R.drawable.icon_point_type_ball : R.drawable.icon_point_type_wonderful);
        txtTime.setText(livePoint.getTime());
        // The panel is reset to hidden on every bind, so a recycled row never shows a panel opened
        // for an earlier position.
        functionContainer.setVisibility(View.GONE);
        // Listeners are recreated on each bind so they capture the current position, not the one
        // the recycled view was first bound to.
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                functionContainer.setVisibility(functionContainer.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        });
        btnSwitchTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                functionContainer.setVisibility(View.GONE);
                listener.onChangeTeam(position);
            }
        });
        btnSwitchType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                functionContainer.setVisibility(View.GONE);
                listener.onChangeType(position);
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                functionContainer.setVisibility(View.GONE);
                listener.onDeleteItem(position);
            }
        });
        return convertView;
    }

}
