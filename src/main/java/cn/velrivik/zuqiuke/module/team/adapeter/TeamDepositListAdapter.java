/*
 * Shows games as read-only rows with the game's name, a portrait that defaults to the association
 * image, and the team deposit formatted as money. The list given at construction is read as it is,
 * and a null list produces no rows.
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
import cn.velrivik.zuqiuke.module.dis.entities.Game;
import cn.velrivik.zuqiuke.utils.ImageManager;
import cn.velrivik.zuqiuke.utils.StringUtils;
import cn.velrivik.zuqiuke.utils.ViewHolderUtil;

import java.util.List;

public class TeamDepositListAdapter extends BaseAdapter {
    private Context mContext;
    private List<Game> games;

    public TeamDepositListAdapter(Context c,List<Game> data){
        mContext = c;
        games = data;
    }

    @Override
    public int getCount() {
        return games != null?games.size():0;
    }

    @Override
    public Object getItem(int i) {
        return games.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Only a null view is inflated; recycled rows are rebound in full, so every field below
        // must be set on each call.
        if(view == null){
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_game_with_deposit,viewGroup,false);
        }
        ImageView ivPortrait = ViewHolderUtil.get(view,R.id.iv_portrait);
        TextView txtName = ViewHolderUtil.get(view,R.id.txt_name);
        TextView txtDeposit = ViewHolderUtil.get(view,R.id.txt_deposit);
        Game game = games.get(i);
        txtName.setText(game.getGameName());

        ImageManager.showImage(game.getPortrait(),ivPortrait,R.drawable.default_association_portrait);
        txtDeposit.setText(StringUtils.getMoneyString(game.getTeamDeposit()));
        return view;
    }
}
