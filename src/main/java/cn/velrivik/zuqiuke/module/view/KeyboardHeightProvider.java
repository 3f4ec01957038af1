/*
 * start registers this object on the decor view's tree observer. On every global layout it
 * compares the bottom of the visible window frame with the screen height, and it calls the
 * observer only when that difference changes. close detaches it and drops the observer. start must
 * run first, because onGlobalLayout reads decorView.
 */
package cn.velrivik.zuqiuke.module.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the activity's visible window frame and reports the soft keyboard's height (in px)
 * whenever it changes: the part of the screen below the visible frame.
 */
public class KeyboardHeightProvider implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardHeightObserver {
        void onKeyboardHeightChanged(int height, int orientation);
    }

    private Activity activity;
    private View decorView;
    private KeyboardHeightObserver observer;
    /**
     * Starts at 0, so no callback fires until the first non-zero height is seen.
     */
    private int lastHeight;

    public KeyboardHeightProvider(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void close() {
        observer = null;
        if (decorView != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // With a 2400 px screen and a visible frame ending at 1500, the height is 900. The value
        // is clamped to 0 when the frame reaches below heightPixels.
        int height = Math.max(0, screenHeight - rect.bottom);
        if (height != lastHeight) {
            lastHeight = height;
            if (observer != null) {
                observer.onKeyboardHeightChanged(height, activity.getResources().getConfiguration().orientation);
            }
        }
    }
}
