/*
 * Keeps its host Activity from onAttach and runs the initData hook once per fragment instance, on
 * the first onViewCreated. It also offers a loading dialog, created lazily and reused, plus a
 * toast helper; both do nothing when there is no host yet. onDestroy dismisses the dialog.
 */
package cn.velrivik.zuqiuke.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.velrivik.zuqiuke.module.view.LoadingDialog;
import cn.velrivik.zuqiuke.utils.ToastUtil;

/**
 * Fragment 基类：initData 在第一次创建视图后调用一次
 */
public class BaseFragment extends Fragment {

    /**
     * Set in onAttach and never cleared, so it still refers to the last host after detach.
     */
    protected Activity mContext;
    private LoadingDialog progressBar;
    /** 视图重建（例如 ViewPager 回收后再显示）时不再重复加载 */
    private boolean dataInited;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that is not an Activity throws ClassCastException here.
        mContext = (Activity) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag lives on the fragment object, so a rebuilt view does not load again, but a new
        // fragment instance does.
        if (!dataInited) {
            dataInited = true;
            initData();
        }
    }

    /**
     * 子类在这里加载数据
     */
    protected void initData() {
    }

    public void showProgressBarVisible() {
        if (mContext == null) {
            return;
        }
        // One dialog per fragment, created on first use and reused by later calls.
        if (progressBar == null) {
            progressBar = new LoadingDialog(mContext);
        }
        // Showing is skipped while the host Activity is finishing.
        if (!mContext.isFinishing()) {
            progressBar.show();
        }
    }

    public void dismissProgressBar() {
        if (progressBar != null) {
            progressBar.dismiss();
        }
    }

    public void showToast(String msg) {
        // Null or empty messages are dropped.
        if (mContext != null && !TextUtils.isEmpty(msg))
            ToastUtil.show(mContext, msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from staying on screen after the fragment is destroyed.
        dismissProgressBar();
    }
}
