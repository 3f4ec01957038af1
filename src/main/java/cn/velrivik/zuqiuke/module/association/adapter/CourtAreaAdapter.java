/*
 * Shows a list of strings, one text row each, coloring the row at checkedPosition green and every
 * other row in the normal text color. setCheckedPosition stores the new index and calls
 * notifyDataSetChanged, so the visible rows are rebound with the new highlight.
 */
package cn.velrivik.zuqiuke.module.association.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.utils.ViewHolderUtil;

import java.util.List;

public class CourtAreaAdapter extends BaseAdapter{
    private Context mContext;
    private List<String> titles;
    /**
     * Defaults to 0, so the first row is highlighted until setCheckedPosition is called; an index
     * outside the list highlights no row.
     */
    private int checkedPosition;

    public CourtAreaAdapter(Context context,List<String> titles){
        mContext=context;
        this.titles=titles;
    }

    public void setCheckedPosition(int position){
        checkedPosition=position;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {

        return titles==null?0:titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if(convertView!=null){
            view=convertView;
        }else {
            view=LayoutInflater.from(mContext).inflate(R.layout.item_court_area,parent,false);
        }
        TextView name=ViewHolderUtil.get(view,R.id.txt_name);
        name.setText(titles.get(position));
        // Both branches set a color, so a recycled row never keeps the green from its earlier
        // position.
        if(position==checkedPosition){
            name.setTextColor(mContext.getResources().getColor(R.color.color_green));
        }else
            name.setTextColor(mContext.getResources().getColor(R.color.color_text));
        return view;
    }
}
