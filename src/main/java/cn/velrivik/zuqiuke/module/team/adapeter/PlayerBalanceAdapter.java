/*
 * Shows players as rows with a portrait, a name and a balance, red when negative and green
 * otherwise. A marker appears only for players whose isQuit is true, and an optional check icon
 * mirrors each player's isChecked flag. Whether the check column appears is fixed at construction.
 * Binding only reads Player fields and never changes them.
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
import cn.velrivik.zuqiuke.module.entities.Player;
import cn.velrivik.zuqiuke.utils.ImageManager;
import cn.velrivik.zuqiuke.utils.StringUtils;
import cn.velrivik.zuqiuke.utils.ViewHolderUtil;

import java.util.List;

public class PlayerBalanceAdapter extends BaseAdapter {
    private Context mContext;
    private List<Player> players;
    private boolean showCheckBox;

    public PlayerBalanceAdapter(Context context,List<Player> players,boolean showCheckBox){
        this.mContext = context;
        this.players = players;
        this.showCheckBox = showCheckBox;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list never asks getView or getItem to index it.
        return players != null?players.size():0;
    }

    @Override
    public Object getItem(int i) {
        return players.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view == null){
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_player_with_balance,viewGroup,false);
        }

        ImageView ivPortrait = ViewHolderUtil.get(view,R.id.iv_portrait);

        TextView tvName = ViewHolderUtil.get(view,R.id.txt_name);

        TextView tvBalance = ViewHolderUtil.get(view,R.id.txt_balance);

        ImageView ivChoose = ViewHolderUtil.get(view,R.id.iv_choose);

        TextView txtHistory = ViewHolderUtil.get(view,R.id.txt_history);

        Player player = players.get(i);

        ImageManager.showImage(
                player.getPortrait(),ivPortrait,R.drawable.default_user_portrait
        );

        tvName.setText(player.getUserName());

        // INVISIBLE rather than GONE keeps the marker's space, so rows stay aligned whether or not
        // a player quit.
        txtHistory.setVisibility(player.isQuit() ? View.VISIBLE  : View.INVISIBLE);

        double balance = player.getBalance();

        tvBalance.setText(StringUtils.getMoneyString(balance));

        // A balance of exactly 0 falls into the green branch; only negative values turn red.
        if(balance < 0){ // 红色字
            tvBalance.setTextColor(mContext.getResources().getColor(R.color.color_red));
        }else{
            tvBalance.setTextColor(mContext.getResources().getColor(R.color.color_green));
        }

        boolean isChecked = player.isChecked();
        if(showCheckBox){
            ivChoose.setVisibility(View.VISIBLE);
            ivChoose.setImageResource(isChecked?R.drawable.icon_item_checked:R.drawable.icon_item_unchecked);
        }else{
            // GONE drops the icon's space entirely when selection is off, unlike the quit marker,
            // which keeps its space.
            ivChoose.setVisibility(View.GONE);
        }

        return view;
    }
}
