/*
 * Builds one tappable column per title, each a text view above a thin white line, and keeps the
 * text views and lines in two arrays indexed like the titles. The constructor and each tap both
 * apply selection through setSelected, which only changes how the titles look. A tap then also
 * reports the index to the listener, if one is set.
 */
package cn.velrivik.zuqiuke.module.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of titles for a green title bar; the selected one is drawn bold with a white line under
 * it. A tap selects a title and reports its index.
 */
public class TitleUnderLineSelectView extends LinearLayout {

    public interface OnItemSelectedListener {
        void selected(int position);
    }

    /**
     * Same length and order as the titles array; entry i of each array belongs to the same item.
     */
    private TextView[] txtTitles;
    private View[] underLines;
    private OnItemSelectedListener listener;

    public TitleUnderLineSelectView(Context context, String[] titles, int selected) {
        super(context);
        setOrientation(HORIZONTAL);
        float density = context.getResources().getDisplayMetrics().density;
        // 12dp side padding and a 2dp line converted to pixels; at density 3 that is 36 px and 6
        // px, truncated by the int cast.
        int itemPadding = (int) (12 * density);
        int lineHeight = (int) (2 * density);
        txtTitles = new TextView[titles.length];
        underLines = new View[titles.length];
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(VERTICAL);
            item.setPadding(itemPadding, 0, itemPadding, 0);

            TextView txtTitle = new TextView(context);
            txtTitle.setText(titles[i]);
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            txtTitle.setGravity(Gravity.CENTER);
            // Height 0 with weight 1 lets the title take all the height the line leaves in its
            // item.
            item.addView(txtTitle, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1));

            View line = new View(context);
            line.setBackgroundColor(0xFFFFFFFF);
            item.addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight));

            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each item captures its own index, so a tap on the third item selects and
                    // reports 2.
                    setSelected(position);
                    if (listener != null) {
                        listener.selected(position);
                    }
                }
            });
            addView(item, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            txtTitles[i] = txtTitle;
            underLines[i] = line;
        }
        // Applies the initial state; an index outside the titles, such as -1, leaves every title
        // unselected.
        setSelected(selected);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the title at position as selected; does not call the listener.
     */
    public void setSelected(int position) {
        for (int i = 0; i < txtTitles.length; i++) {
            boolean isSelected = i == position;
            // Unselected titles use alpha 0xB3, about 70% opaque white.
            txtTitles[i].setTextColor(isSelected ? 0xFFFFFFFF : 0xB3FFFFFF);
            txtTitles[i].getPaint().setFakeBoldText(isSelected);
            // The fake-bold flag is set on the paint directly rather than through the view, so a
            // redraw is requested explicitly.
            txtTitles[i].invalidate();
            // INVISIBLE rather than GONE keeps the line's height, so the titles do not shift when
            // the selection moves.
            underLines[i].setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
