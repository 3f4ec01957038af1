/*
 * Caches the child views of a list item in a SparseArray kept in convertView's tag, so
 * findViewById runs once per id for that view. A tag already holding another type fails the cast.
 */
package cn.velrivik.zuqiuke.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 描述:采用泛型的ViewHolder写法, 子View缓存在convertView的tag中
 */
public class ViewHolderUtil {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
        if (null == viewHolder) {
            viewHolder = new SparseArray<View>();
            convertView.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (null == childView) {
            childView = convertView.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
