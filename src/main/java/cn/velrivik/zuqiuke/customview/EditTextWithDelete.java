/*
 * The icon is kept in mDeleteDrawable and moved into or out of the right compound-drawable slot by
 * updateDeleteIcon. That method runs once in init, after each text change and on each focus
 * change, and passes the left, top and bottom drawables through unchanged. onTouchEvent treats a
 * finger lifted within the icon's width of the right padding edge as a tap on the icon and clears
 * the text.
 */
package cn.velrivik.zuqiuke.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear icon at its right end, shown while it has focus and text; tapping the
 * icon clears the text. The icon is the layout's drawableRight, or the framework's clear icon.
 */
public class EditTextWithDelete extends EditText {

    /**
     * Kept separately because the right slot is set to null while the icon is hidden, and
     * getCompoundDrawables() would then no longer return it.
     */
    private Drawable mDeleteDrawable;

    public EditTextWithDelete(Context context) {
        super(context);
        init();
    }

    public EditTextWithDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithDelete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 is the right-hand drawable in left, top, right, bottom order; it must be read
        // before updateDeleteIcon may empty that slot.
        mDeleteDrawable = getCompoundDrawables()[2];
        if (mDeleteDrawable == null) {
            mDeleteDrawable = getContext().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
            // setCompoundDrawables draws with the drawable's own bounds, so the fallback icon
            // needs bounds. Example: 40px text gives a 48x48 icon.
            int size = (int) (getTextSize() * 1.2f);
            mDeleteDrawable.setBounds(0, 0, size, size);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDeleteIcon();
            }
        });
        updateDeleteIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateDeleteIcon();
    }

    private void updateDeleteIcon() {
        // onFocusChanged may run before init has set the icon.
        if (mDeleteDrawable == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        // The icon shows only while the field has focus and at least one character.
        boolean show = isFocused() && length() > 0;
        setCompoundDrawables(drawables[0], drawables[1], show ? mDeleteDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release counts, and only while the icon is actually in the slot, so a hidden
        // icon's area behaves like normal text. Example: width 600, right padding 20 and an icon
        // 48 wide mean x >= 532 clears.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - mDeleteDrawable.getBounds().width()) {
            setText("");
            // Returning true consumes the release, so the framework's own handling of it is
            // skipped.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
