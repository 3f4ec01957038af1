package cn.velrivik.zuqiuke.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.velrivik.zuqiuke.MyApplication;
import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.module.view.LoadingDialog;
import cn.velrivik.zuqiuke.utils.ToastUtil;
import cn.velrivik.zuqiuke.utils.WebUtils;

import com.wcl.notchfit.args.NotchPosition;
import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.utils.SizeUtils;

/**
 * 基类（不含 Fragment 的界面），与 BaseFragmentActivity 相同的公共功能
 */
public class BaseActivity extends Activity {

    public Activity mContext = this;
    private LoadingDialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((MyApplication) getApplication()).addActivity(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * 子类按需设置点击等监听
     */
    protected void setListeners() {
    }

    public void setTopBarColor() {
        WebUtils.getInstance().setStatusBarColor(this, mContext.getResources().getColor(R.color.color_green));
    }

    public void showToast(String msg) {
        if (mContext != null && !TextUtils.isEmpty(msg))
            ToastUtil.show(mContext, msg);
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        int bell = getWindow().getAttributes().softInputMode;
        if (bell != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public <T extends View> T findView(int viewID) {
        return (T) super.findViewById(viewID);
    }

    /**
     * 根据刘海位置调整根布局的边距：顶部刘海让出刘海高度，左右刘海让出刘海宽度；
     * 没有刘海时只调整顶部边距
     */
    protected void fixLayout(ViewGroup parentLayout, NotchProperty notchProperty, boolean disPlayInNotch) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) parentLayout.getLayoutParams();
        final int statusBarHeight = SizeUtils.getStatusBarHeight(this);

        if (notchProperty.isNotchEnable()) {
            final int notchLeftOffset = notchProperty.getNotchWidth();
            final int notchTopOffset = notchProperty.getNotchHeight();

            if (notchProperty.getNotchPosition() == NotchPosition.TOP) {
                params.topMargin = notchTopOffset;
                params.leftMargin = 0;
                params.rightMargin = 0;
            } else if (notchProperty.getNotchPosition() == NotchPosition.LEFT) {
                params.topMargin = disPlayInNotch ? 0 : statusBarHeight;
                params.leftMargin = notchLeftOffset;
                params.rightMargin = 0;
            } else if (notchProperty.getNotchPosition() == NotchPosition.RIGHT) {
                params.topMargin = disPlayInNotch ? 0 : statusBarHeight;
                params.leftMargin = 0;
                params.rightMargin = notchLeftOffset;
            }
        } else {
            params.topMargin = disPlayInNotch ? 0 : statusBarHeight;
        }

        parentLayout.requestLayout();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressBar != null) {
            dismissProgressBar();
        }
        ((MyApplication) getApplication()).removeActivity(this);
    }

    public void showProgressBarVisible() {
        if (progressBar == null) {
            progressBar = new LoadingDialog(mContext);
        }
        if (!isFinishing()) {
            progressBar.show();
        }
    }

    public void dismissProgressBar() {
        if (progressBar != null) {
            progressBar.dismiss();
        }
    }
}
