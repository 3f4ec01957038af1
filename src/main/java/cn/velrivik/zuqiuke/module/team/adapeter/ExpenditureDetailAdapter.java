/*
 * Lists cost detail lines as rows with an amount field. When editing is on and showAddItem is set,
 * one extra trailing row fires an add action. Row count, view type and whether a field can be
 * typed in all follow three flags: isModify from setCanEdit, and showAddItem and showDetail from
 * the constructor or refreshStatus, with each setter redrawing the list. Typed amounts go from the
 * focused field through a single shared text watcher to the listener as a parsed double with a row
 * index. Clicks, long clicks and the add row report to the same listener.
 */
package cn.velrivik.zuqiuke.module.team.adapeter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.module.entities.CostDetailModel;
import cn.velrivik.zuqiuke.utils.StringUtils;
import cn.velrivik.zuqiuke.utils.ViewHolderUtil;
import cn.velrivik.zuqiuke.utils.WTSTool;

import java.util.List;

public class ExpenditureDetailAdapter extends BaseAdapter {

    private Context mContext;
    private List<CostDetailModel> models;

    private boolean isModify;
    private boolean showAddItem; // 显示添加按钮
    private boolean showDetail;  // 显示明细
    /**
     * Index of the row whose amount field last gained focus; the shared watcher reports every edit
     * against this value.
     */
    private int curPosition;
    private final MyTextWatcher watcher = new MyTextWatcher();

    private String hint;

    public final static int ITEM_TYPE_NORMAL = 0;
    public final static int ITEM_TYPE_ADD = 1;

    private OnItemOptionClickListener listener;

    public void setOnItemOptionClickListener(OnItemOptionClickListener listener){
        this.listener = listener;
    }

    public ExpenditureDetailAdapter(Context context,List<CostDetailModel> models,boolean showAddItem,boolean showDetail) {
        this.mContext = context;
        this.models = models;
        this.showAddItem = showAddItem;
        this.showDetail = showDetail;
    }

    public void setHint(String hint){
        this.hint = hint;
    }

    public void setCanEdit(boolean isModify){
        this.isModify = isModify;
        notifyDataSetChanged();
    }

    public void refreshStatus(boolean showAddItem,boolean showDetail){
        this.showAddItem = showAddItem;
        this.showDetail = showDetail;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (models != null) {
            // With 3 models and both showAddItem and isModify true this gives 4 rows, position 3
            // being the add row; if either flag is false it gives 3.
            return showAddItem && isModify ? models.size() + 1:models.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the last model becomes the add row, matching the extra row
        // counted in getCount.
        return showAddItem && isModify && position == models.size() ?
                ITEM_TYPE_ADD : ITEM_TYPE_NORMAL;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the list recycle add-row views and normal-row views separately, so a
        // normal row is never handed an add layout.
        return 2;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        int type = getItemViewType(position);
        switch (type){
            case ITEM_TYPE_NORMAL:
                return getItemView(position, view, viewGroup);
            case ITEM_TYPE_ADD:
                return getAddView(position,view,viewGroup);

        }
        return null;
    }

    public View getItemView(final int index, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_cost_detail, viewGroup, false);
        }

        TextView txtCostItem = ViewHolderUtil.get(view, R.id.txt_cost_item);

        final EditText editText = ViewHolderUtil.get(view, R.id.et_charge);

        View line = ViewHolderUtil.get(view, R.id.iv_line);

        CostDetailModel model = models.get(index);

        txtCostItem.setText(model.getTitle());
        double amount = model.getAmount();
        // Zero or negative amounts show an empty field rather than a number.
        if(amount > 0){
            editText.setText(StringUtils.getMoneyString(amount));
        }else{
            editText.setText("");
        }

        // 判断是否显示明细
        if(!showDetail && isModify){
            // The amount can be typed only in edit mode with details hidden; in detail mode the
            // row is instead clickable to open the item.
            editText.setEnabled(true);
        }else{
            editText.setEnabled(false);
        }

        // The tag carries the bound index. The focus handler copies it into curPosition, which
        // the one watcher reports; it sits only on the focused field, so a rebind of another row
        // is not taken for typing.
        editText.setTag(index);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                EditText et = (EditText) view;
                if (b) {
                    curPosition = (int) view.getTag();
                    et.addTextChangedListener(watcher);
                } else {
                    et.removeTextChangedListener(watcher);
                }
            }
        });

       view.setEnabled(isModify); // 设置可以接收长按事件
        if(showDetail){
            // Only in detail mode is a click handler installed; it reports the index this row was
            // bound to.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onItemClick(index);
                    }
                }
            });
        }

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Long clicks are consumed by returning true even when not editing or when no
                // listener is set, so no other long-click handling runs.
                if(listener != null && isModify){
                    listener.onItemLongClick(index);
                }

                return true;
            }
        });

        // With 3 models and the add row showing, getCount is 4, so row 2 keeps its divider;
        // without the add row getCount is 3 and row 2, the last, hides it.
        line.setVisibility(index == getCount()-1?View.GONE:View.VISIBLE);

        return view;
    }

    private View getAddView(int position, View view, ViewGroup viewGroup){

        // A fresh layout is inflated on each call rather than reusing the passed view, so the hint
        // below is applied to a new row every time.
        view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_add_cost_detail, viewGroup, false); // 进行布局加载

        TextView txtHint = ViewHolderUtil.get(view, R.id.txt_hint); // 获得Textview对象

        // When isEmptyString judges the hint empty, the layout's own text stays.
        if(!WTSTool.isEmptyString(hint)){
            txtHint.setText(hint);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onAddClick();
                }
            }
        });

        return view;
    }

    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Trimmed text that is empty or not a number is reported as 0, so "12.5" gives 12.5
            // and "abc" gives 0.
            String text = editable.toString().trim();

            double result = 0;
            if(!WTSTool.isEmptyString(text)){
                try {
                    result = Double.parseDouble(text);
                } catch (NumberFormatException e) {
                    result = 0;
                }
            }

            // Runs after every change, not only when focus leaves, so typing "12.5" reports 1, 12,
            // 12 and then 12.5 in turn.
            if(listener != null)
            listener.onAmountChanged(curPosition,result);

        }
    }

    /**
     * The click callbacks get the index bound in getItemView, while onAmountChanged gets
     * curPosition.
     */
    public interface OnItemOptionClickListener{
        void onAddClick();
        void onItemClick(int position);
        void onItemLongClick(int i);
        void onAmountChanged(int position, double amount);
    }
}
