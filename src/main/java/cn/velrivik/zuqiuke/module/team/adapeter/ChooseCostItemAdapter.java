/*
 * Binds a list of cost items to rows showing each item's title, its remaining balance as money
 * text, and a radio-style icon that is checked only where the item's id equals the stored checked
 * id. The checked id comes from the constructor and can be swapped through setCheckedItem, which
 * redraws the list so the new match shows as checked.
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
import cn.velrivik.zuqiuke.module.entities.CostItemModel;
import cn.velrivik.zuqiuke.utils.StringUtils;
import cn.velrivik.zuqiuke.utils.ViewHolderUtil;

import java.util.List;

/**
 * 类功能描述：选择收费类型Adapter
 */
public class ChooseCostItemAdapter extends BaseAdapter {
    private Context mContext;
    private List<CostItemModel> data;
    /**
     * Compared with each item's id using equals; a null value, or an id that no item has, leaves
     * every row unchecked.
     */
    private String checkedItem;

    public ChooseCostItemAdapter(Context mContext, List<CostItemModel> data, String checkedItem) {
        this.mContext = mContext;
        this.data = data;
        this.checkedItem = checkedItem;
    }

    public void setCheckedItem(String checkedItem){
        this.checkedItem = checkedItem;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data != null?data.size():0;
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view == null){
            // Only a null view is inflated; a recycled row is reused, and every field below is set
            // again so nothing from the previous item shows through.
            view = LayoutInflater.from(mContext)
                    .inflate(
                            R.layout.item_cost_item,viewGroup,false);
        }

        TextView txtTitle = ViewHolderUtil.get(view,R.id.txt_title);

        TextView txtBalance = ViewHolderUtil.get(view,R.id.txt_balance);

        ImageView ivStatus = ViewHolderUtil.get(view,R.id.iv_status);

        CostItemModel model = data.get(i);

        txtTitle.setText(model.getTitle()+"：");
        txtBalance.setText("剩余 ￥ "+ StringUtils.getMoneyString(model.getBalance()));
        if(model.getId().equals(checkedItem)){
            ivStatus.setImageResource(R.drawable.bg_radio_checked);
        }else{
            ivStatus.setImageResource(R.drawable.bg_radio_unchecked);
        }

        return view;
    }
}
