/*
 * Generic list adapter that hands row building to a holder supplied by the subclass through
 * getHolder. getView creates a holder when no view is recycled and otherwise reads it back from
 * the recycled view's tag. It then gives the holder the item for the position and returns the
 * holder's content view. Row clicks go to an optional OnMHItemClickListener with the row position.
 */
package cn.velrivik.zuqiuke.module.association.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.velrivik.zuqiuke.module.association.holder.MHBaseHolder;

import java.util.List;

public abstract class MHBaseAdapter<Data> extends BaseAdapter {

    protected List<Data> dataList;
    private OnMHItemClickListener listener;

    public List<Data> getData() {
        return dataList;
    }

    /**
     * Only the list reference is swapped and the adapter is not notified, so the rows redraw only
     * after notifyDataSetChanged is called.
     */
    public void setData(List<Data> list) {
        this.dataList = list;
    }

    public MHBaseAdapter(List<Data> dataList, OnMHItemClickListener onClickListener) {
        this.dataList = dataList;
        this.listener = onClickListener;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MHBaseHolder<Data> holder;
        if (convertView == null) {
            holder = getHolder();
            // postion is set only when a holder is created, so a recycled holder keeps the
            // position it was first made for.
            holder.postion = position;
        } else {
            // The recycled view's tag must be its MHBaseHolder; a view tagged with anything else
            // fails this cast.
            holder = (MHBaseHolder<Data>) convertView.getTag();
        }
        holder.setData(dataList.get(position));
        View v = holder.getContentView();
        // The click listener is set again on every bind, so the captured position matches the
        // row's current item; with a null listener, clicks do nothing.
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener == null)
                    return;
                listener.onItemClick(position);
            }
        });

        return v;
    }

    protected abstract MHBaseHolder<Data> getHolder();

    public interface OnMHItemClickListener {
        void onItemClick(int position);
    }
}
