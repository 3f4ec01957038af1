/*
 * Base activity that subclasses extend for shared setup and helpers. onCreate locks the screen to
 * portrait, sets pan mode for the soft keyboard and registers the activity with MyApplication;
 * onDestroy closes the progress dialog and unregisters it. The class offers top-bar right-button
 * wiring that calls the overridable onRightBtnClick, two loading dialogs (a waiting dialog whose
 * hide goes through a Handler message, and a reused progress dialog), toasts, keyboard hiding on
 * pause, and a file cache of serialized objects that is written on a background thread and read on
 * the caller's thread.
 */
package cn.velrivik.zuqiuke.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.velrivik.zuqiuke.MyApplication;
import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.commonview.CommonTopBar;
import cn.velrivik.zuqiuke.module.view.LoadingDialog;
import cn.velrivik.zuqiuke.utils.ToastUtil;
import cn.velrivik.zuqiuke.utils.ViewUtil;
import cn.velrivik.zuqiuke.utils.WebUtils;
import cn.velrivik.zuqiuke.widget.MHLoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 基类
 */
public class BaseFragmentActivity extends FragmentActivity {

    /**
     * This activity itself, used as the Context for dialogs and toasts.
     */
    public Activity mContext = this;
    public FragmentManager fm = getSupportFragmentManager();
    /**
     * Created on the first showProgressBarVisible call and reused after that.
     */
    private LoadingDialog progressBar;

    /**
     * The waiting dialog now on screen, or null when none is showing.
     */
    private MHLoadingDialog mDialog_waitting = null;

    private static final int Hiden_Dialog = 103;

    private BroadcastReceiver connectionReceiver;

    /**
     * Nothing in this class assigns it, so a subclass must set it before calling
     * addRithImageButton or addRithBtn.
     */
    protected CommonTopBar bar_top;

    protected String UNKNOW = null;
    protected String LOADING = "数据加载中..";
    protected String DOING = "处理中..";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((MyApplication) getApplication()).addActivity(this);
        // Pan mode moves the window instead of resizing it when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }


    public void setTopBarColor(int colorID) {
        WebUtils.getInstance().setStatusBarColor(this, colorID);
    }

    public void setTopBarColor() {
        WebUtils.getInstance().setStatusBarColor(this, mContext.getResources().getColor(R.color.color_green));
    }


    /**
     * Sets only the icon and listener; unlike addRithBtn it does not call setActionVisibility.
     * Both send clicks to onRightBtnClick.
     */
    protected void addRithImageButton(int resid) {
        bar_top.setActionImage(resid);
        bar_top.setOnActionListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onRightBtnClick();
            }
        });
    }

    protected void addRithBtn(String str) {
        bar_top.setActionText(str);
        bar_top.setActionVisibility(true);
        bar_top.setOnActionListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onRightBtnClick();
            }
        });
    }

    /**
     * Does nothing by default; subclasses override it to handle the top bar's right button.
     */
    protected void onRightBtnClick() {

    }

    protected void onComeBackClick() {
        finish();
    }


    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }

    Handler handler_pd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The hide message arrives after a delay and may reach an activity that is already
            // destroyed, so nothing is dismissed then.
            if (isDestroyed()) {
                return;
            }
            if (msg.what == Hiden_Dialog) {
                if (mDialog_waitting != null) mDialog_waitting.dismiss();
                mDialog_waitting = null;
            }
        }

    };


    public void hidenWaittingDialog() {
        // The hide is delayed by 30 ms and acts on whatever dialog is current at that time. A
        // later show cancels a pending hide and dismisses the earlier dialog itself.
        handler_pd.sendEmptyMessageDelayed(Hiden_Dialog, 30);
    }

    public void showWaittingDialog(String note) {
        handler_pd.removeMessages(Hiden_Dialog);
        // Only one waiting dialog exists at a time, and each call builds a new one with the given
        // note.
        if (mDialog_waitting != null) mDialog_waitting.dismiss();
        mDialog_waitting = new MHLoadingDialog(mContext, note);
        mDialog_waitting.show();
    }

    public void showToast(String msg) {
        // A null or empty message shows no toast.
        if (mContext != null && !TextUtils.isEmpty(msg))
            ToastUtil.show(mContext, msg);
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        int bell = getWindow().getAttributes().softInputMode; //the softInputmode setup
        // The whole mode value is compared, so this skips only when the mode is exactly
        // STATE_HIDDEN with no adjust flags. The focused view's token is needed to close the
        // keyboard.
        if (bell != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Returns at once. Each call starts its own thread, calls on one path are not ordered against
     * each other, and failures, including a non-Serializable object, are only printed.
     */
    protected <T> void saveCacheDatas(final Object info, final String path2) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                FileOutputStream fos = null;
                ObjectOutputStream oos = null;

                try {
                    File dataFile = new File(path2);
                    dataFile.deleteOnExit();
                    fos = new FileOutputStream(dataFile);
                    oos = new ObjectOutputStream(fos);
                    oos.writeObject(info);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // the object stream must be flushed before the file stream is closed
                        if (oos != null)
                            oos.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();
    }

    /**
     * Runs on the caller's thread. It returns null when storage is unavailable, the file is
     * missing or the read fails. Since saveCacheDatas writes asynchronously, a read straight after
     * a save may find the old file or none.
     */
    protected Object getCachListInfo(String path) {
        if (ViewUtil.isSdCardAvalible() == false)
            return null;
        File cacheFile = new File(path);
        if (cacheFile.exists() == false) {
            return null;
        }
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Object info = null;
        try {
            fis = new FileInputStream(new File(path));
            ois = new ObjectInputStream(fis);
            info = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null)
                    fis.close();
                if (ois != null)
                    ois.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return info;


    }

    public <T extends View> T findView(int viewID) {
        // The cast is unchecked, so a wrong T fails with ClassCastException where the caller
        // assigns the result.
        return (T) super.findViewById(viewID);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressBar != null) {
            dismissProgressBar();
        }
        ((MyApplication) getApplication()).removeActivity(this);
    }

    @SuppressWarnings("deprecation")
    public void showProgressBarVisible() {
        if (progressBar == null) {
            progressBar = new LoadingDialog(mContext);
        }
        // The dialog is not shown while the activity is finishing.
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
