/*
 * Adds two things to BaseFragmentActivity: an empty setListeners hook for subclasses, and
 * fixLayout, which sets a root layout's margins from a notch description so that content clears
 * the notch or the status bar. fixLayout changes the view's existing layout params in place and
 * then requests a layout, so it can be called again when the notch data changes.
 */
package cn.velrivik.zuqiuke.base;

import android.view.ViewGroup;

import com.wcl.notchfit.args.NotchPosition;
import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.utils.SizeUtils;

/**
 * 基类：BaseFragmentActivity 的公共功能（进度框、提示、状态栏颜色、键盘、findView、界面登记），
 * 另加子类按需覆盖的 setListeners 与刘海屏适配 fixLayout
 */
public class BaseActivity extends BaseFragmentActivity {

    /**
     * 子类按需设置点击等监听
     */
    protected void setListeners() {
    }

    /**
     * 根据刘海位置调整根布局的边距：顶部刘海让出刘海高度，左右刘海让出刘海宽度；
     * 没有刘海时只调整顶部边距
     */
    protected void fixLayout(ViewGroup parentLayout, NotchProperty notchProperty, boolean disPlayInNotch) {
        // The cast requires the parent layout to supply MarginLayoutParams; any other params type
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) parentLayout.getLayoutParams();
        final int statusBarHeight = SizeUtils.getStatusBarHeight(this);

        if (notchProperty.isNotchEnable()) {
            // For side notches the width is the horizontal offset; for a top notch only the height
            // is used.
            final int notchLeftOffset = notchProperty.getNotchWidth();
            final int notchTopOffset = notchProperty.getNotchHeight();

            // A top notch always pushes content down by the notch height, whatever disPlayInNotch
            // says. Example: notch height 80 gives topMargin 80 and zero side margins.
            if (notchProperty.getNotchPosition() == NotchPosition.TOP) {
                params.topMargin = notchTopOffset;
                params.leftMargin = 0;
                params.rightMargin = 0;
            } else if (notchProperty.getNotchPosition() == NotchPosition.LEFT) {
                // Example: a left notch 90 wide, status bar 60 and disPlayInNotch false give
                // topMargin 60 and leftMargin 90.
                params.topMargin = disPlayInNotch ? 0 : statusBarHeight;
                params.leftMargin = notchLeftOffset;
                params.rightMargin = 0;
            } else if (notchProperty.getNotchPosition() == NotchPosition.RIGHT) {
                params.topMargin = disPlayInNotch ? 0 : statusBarHeight;
                params.leftMargin = 0;
                params.rightMargin = notchLeftOffset;
            }
        } else {
            // Without a notch only the top margin is set; left and right margins keep their
            // earlier values. A notch position other than the three above also leaves all margins
            // as they were.
            params.topMargin = disPlayInNotch ? 0 : statusBarHeight;
        }

        // Changing the params object in place does not trigger a layout pass by itself, so one is
        // requested here.
        parentLayout.requestLayout();
    }
}
