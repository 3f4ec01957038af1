/*
 * Shows players with a portrait, a name, an optional balance and an editable charge, and derives
 * each player's charge from a shared total. setTotalBalance clears the record of typed charges and
 * redraws, after which each bind stores a computed charge into the Player for rows not typed
 * since. Typed values are parsed when the field loses focus, written into the Player and recorded
 * so later redraws keep them. Callers read results from the Player objects; the listener hears
 * only long clicks.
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
import cn.velrivik.zuqiuke.utils.CalculateUtil;
import cn.velrivik.zuqiuke.utils.ImageManager;
import cn.velrivik.zuqiuke.utils.StringUtils;
import cn.velrivik.zuqiuke.utils.ViewHolderUtil;
import cn.velrivik.zuqiuke.utils.WTSTool;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PlayerPaymentAdapter extends BaseAdapter {

    private Context mContext;
    private List<Player> players;
    private double averageCharge;
    /**
     * Starts at -1, which binding treats as no total, so stored charges show unchanged until a
     * total is set.
     */
    private double totalBalance;
    private boolean isModify;
    private boolean showBalance;
    // Players whose charge was typed since the total was last set; a redraw keeps their charge.
    private final Set<Player> edited = new HashSet<>();

    private OnItemLongClickListener listener;

    public void setOnItemLongClickListener(OnItemLongClickListener listener){
        this.listener = listener;
    }


    public PlayerPaymentAdapter(Context context,List<Player> players,boolean isModify) {
        this.mContext = context;
        this.players = players;
        this.totalBalance = -1;
        this.isModify = isModify;
        this.showBalance = true;
    }

    /**
     * Same as the other constructor, except the caller chooses whether the balance column shows.
     */
    public PlayerPaymentAdapter(Context context,List<Player> players,boolean isModify,boolean showBalance) {
        this.mContext = context;
        this.players = players;
        this.totalBalance = -1;
        this.isModify = isModify;
        this.showBalance = showBalance;
    }

    /**
     * 设置费用
     */
    public void setTotalBalance(double totalBalance){
        this.totalBalance = totalBalance;
        // Clearing before the redraw makes every row, including ones typed earlier, take the newly
        // computed charge.
        edited.clear();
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_player_payment, viewGroup, false); // 进行布局加载
        }

        ImageView ivPortrait = ViewHolderUtil.get(view, R.id.iv_portrait);

        TextView txtName = ViewHolderUtil.get(view, R.id.txt_name);

        ViewGroup containerBalance = ViewHolderUtil.get(view,R.id.container_balance);
        TextView txtBalance = ViewHolderUtil.get(view, R.id.txt_balance);

        EditText etCharge = ViewHolderUtil.get(view, R.id.et_charge);

        final Player player = players.get(position);

        ImageManager.showImage(player.getPortrait(), ivPortrait, R.drawable.default_user_portrait);

        txtName.setText(player.getUserName());

        double balance = player.getBalance();

        if(showBalance){
            txtBalance.setText(StringUtils.getMoneyString(balance));

            if(balance < 0){ // 红色字
                txtBalance.setTextColor(mContext.getResources().getColor(R.color.color_red));
            }else{
                txtBalance.setTextColor(mContext.getResources().getColor(R.color.color_green));
            }

        }else{
            // INVISIBLE keeps the balance area's space, so names and charge fields stay in the
            // same place in both modes.
            containerBalance.setVisibility(View.INVISIBLE);
        }
        // With a positive total, binding writes the computed charge back into the Player, unless
        // the user has typed this player's charge since.
        if(totalBalance > 0 && !edited.contains(player)){

            double result = CalculateUtil.sub(totalBalance,balance);
            // A negative result is clamped to 0 before it is both shown and stored on the player,
            // so no player is given a negative charge from the total.
            if(result < 0){
                result = 0;
            }
            etCharge.setText(StringUtils.getMoneyString(result));
            player.setCharge(result);

        }else if(totalBalance == 0 && !edited.contains(player)){
            // A total of exactly 0 empties the field and resets the stored charge to 0 for every
            // row not typed since.
            etCharge.setText("");
            player.setCharge(0);

        } else{
            // A negative total, including the -1 default, or a typed charge, leaves the stored
            // charge as it is.
            // Non-positive charges show as empty.
            double charge = player.getCharge();
            if(charge > 0){
                etCharge.setText(StringUtils.getMoneyString(charge));
            }else{
                etCharge.setText("");
            }
        }
        // With isModify false the field cannot take focus, so the handler below never commits a
        // value in read-only mode.
        etCharge.setFocusable(isModify);

        etCharge.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus){
                    String text = ((EditText)view).getText().toString();
                    if(!WTSTool.isEmptyString(text)){
                        double newCharge;
                        try {
                            newCharge = Double.parseDouble(text.trim());
                        } catch (NumberFormatException e) {
                            return;
                        }

                        // The parsed value is stored straight on the player and no callback fires;
                        // empty or unparseable text leaves the stored charge as it was.
                        player.setCharge(newCharge);
                        edited.add(player);
                    }
                }
            }
        });


        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(listener != null){
                    listener.onLongClick(position);
                }
                // Long clicks are always consumed and report the position this row was bound to.
                return true;
            }
        });

        return view;
    }

    public interface OnItemLongClickListener {
        void onLongClick(int i);
    }
}
