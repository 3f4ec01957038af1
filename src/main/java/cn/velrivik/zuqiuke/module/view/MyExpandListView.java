/*
 * Adds nothing to PinnedHeaderExpandableListView. Its three constructors, for creation in code and
 * for inflation from XML with or without a default style, pass straight to the superclass.
 */
package cn.velrivik.zuqiuke.module.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.velrivik.zuqiuke.module.dis.view.PinnedHeaderExpandableListView;

/**
 * The pinned-header expandable list; MyExpandListView.HeaderAdapter is the inherited
 * PinnedHeaderExpandableListView.HeaderAdapter.
 */
public class MyExpandListView extends PinnedHeaderExpandableListView {

    public MyExpandListView(Context context) {
        super(context);
    }

    public MyExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyExpandListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
