/*
 * Shows players with a portrait, a name, a charge time and an editable charge amount, reporting
 * edits and taps to a listener instead of changing the Player objects. The charge field falls back
 * to the shared total from setTotalBalance when a player's own charge is not positive, and the
 * time falls back to the current date when none is stored. setModify turns editing of the charge
 * and the time on or off and redraws. The listener receives the row position for long clicks, time
 * taps and committed charge values.
 */
package cn.velrivik.zuqiuke.module.team.adapeter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.module.entities.Player;
import cn.velrivik.zuqiuke.utils.DateUtils;
import cn.velrivik.zuqiuke.utils.ImageManager;
import cn.velrivik.zuqiuke.utils.StringUtils;
import cn.velrivik.zuqiuke.utils.ViewHolderUtil;
import cn.velrivik.zuqiuke.utils.WTSTool;

import java.util.List;

public class PlayerChargeListAdapter extends BaseAdapter {

    private Context mContext;
    private List<Player> players;
    private boolean isModify;
    /**
     * Default amount shown in rows whose player has no positive charge; 0 or below leaves those
     * fields empty.
     */
    private double totalBalance;

    private OnItemLongClickListener listener;

    public void setOnItemLongClickListener(OnItemLongClickListener listener){
        this.listener = listener;
    }


    public PlayerChargeListAdapter(Context context,List<Player> players) {
        this.mContext = context;
        this.players = players;
    }

    public void setModify(boolean isModify){
        this.isModify = isModify;
        notifyDataSetChanged();
    }

    public void setTotalBalance(double totalBalance){
        this.totalBalance = totalBalance;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return players != null ? players.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return players.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_player_charge, viewGroup, false); // 进行布局加载
        }

        ImageView ivPortrait = ViewHolderUtil.get(view, R.id.iv_portrait);

        TextView txtName = ViewHolderUtil.get(view, R.id.txt_name);

        EditText etCharge = ViewHolderUtil.get(view, R.id.et_charge);

        ViewGroup container = ViewHolderUtil.get(view, R.id.container_time);

        TextView txtTime = ViewHolderUtil.get(view,R.id.txt_time);

        Player player = players.get(position);

        ImageManager.showImage(player.getPortrait(), ivPortrait, R.drawable.default_user_portrait);

        txtName.setText(player.getUserName());

        String time = player.getChargeTime();
        // A player with no stored charge time shows today's date; this is display only and is not
        // written back to the player.
        if(!WTSTool.isEmptyString(time)){
            txtTime.setText(DateUtils.getSimpleDateString(time));
        }else{
            txtTime.setText(DateUtils.getCurrentDateString());
        }

        double charge = player.getCharge();
        // With totalBalance 50, a player whose charge is 0 shows 50, while a player charged 20
        // shows 20; the displayed 50 is reported only if the field later loses focus.
        if(charge > 0){
            etCharge.setText(StringUtils.getMoneyString(charge));
        }else{
            if(totalBalance > 0){
                etCharge.setText(StringUtils.getMoneyString(totalBalance));
            }else{
                etCharge.setText("");
            }
        }

        etCharge.setEnabled(isModify);
        etCharge.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The value is read when focus leaves, so typing alone reports nothing; empty
                // text, or text that does not parse as a number, is dropped without a callback.
                if(!hasFocus){
                    EditText editText = (EditText) view;
                    String text = editText.getText().toString();
                    if(!WTSTool.isEmptyString(text)){
                        double newCharge;
                        try {
                            newCharge = Double.parseDouble(text.trim());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        if(listener != null){
                            listener.onChargeChanged(position,newCharge);
                        }
                    }
                }
            }
        });

        container.setEnabled(isModify);
        // The container's third child appears only in edit mode; INVISIBLE keeps its space so the
        // row layout does not shift.
        container.getChildAt(2).setVisibility(isModify?View.VISIBLE:View.INVISIBLE);
        // The handler is set in both modes; the setEnabled call above is what stops taps from
        // reaching it when not editing.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onTimeClick(position);
                }
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Long clicks report whatever isModify is, and are always consumed by returning
                // true.
                if(listener != null){
                    listener.onLongClick(position);
                }
                return true;
            }
        });

        return view;
    }

    /**
     * Every callback receives the position that was passed to getView when the row was last bound.
     */
    public interface OnItemLongClickListener {
        void onLongClick(int i);
        void onTimeClick(int i);
        void onChargeChanged(int position,double charge);
    }
}
