/*
 * Base for list-row holders. Construction inflates the row through the subclass's initItemView and
 * tags the view with the holder, and setData stores the item before passing it to initData.
 */
package cn.velrivik.zuqiuke.module.association.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class MHBaseHolder<Data> {

    public int postion;
    private View contentView;

    protected Context mContext;
    protected String UNKNOW = "未知";

    private Data data;

    public MHBaseHolder(Context context) {
        this.mContext = context;
        // Runs before the subclass constructor body, so a subclass initItemView can use mContext
        // but none of the fields the subclass assigns afterwards.
        this.contentView = initItemView();
        // The tag lets code that holds only the row view get this holder back through getTag.
        this.contentView.setTag(this);
    }

    public View getContentView() {
        return contentView;
    }

    protected View initItemView(int layout) {
        View view = LayoutInflater.from(mContext).inflate(layout,null,false);
        return view;
    }

    public abstract View initItemView();

    public abstract void initData(Data data);

    public void setData(Data data){
        this.data = data;
        initData(data);
    }
}
