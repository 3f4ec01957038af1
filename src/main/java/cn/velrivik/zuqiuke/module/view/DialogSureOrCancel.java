/*
 * Shows a full-screen, title-less confirmation dialog with a message and two buttons whose labels
 * can be replaced before display. Callers pick a constructor by how many callbacks they need.
 * onCreate wires both buttons to one shared click handler, which dismisses first and then routes
 * by view id to the sure or cancel callback. The back key runs its own callback after the default
 * back handling, while a touch outside closes the dialog without calling any of the three.
 */
package cn.velrivik.zuqiuke.module.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.utils.WTSTool;

/**
 * 确定/取消对话框
 */
public class DialogSureOrCancel extends Dialog {

    /**
     * Each of the three callbacks may be null, and every call site checks before invoking it.
     */
    private OnSureListener listener;
    private OnCancelListener cancellistener;
    private OnBackListener backlistener;

    private String msg;
    private Button btnSure;
    private Button btnCancle;

    /**
     * These optional labels are read only in onCreate, so they must be set through
     * setSureAndCancleText before the dialog is first shown.
     */
    private String sureText;
    private String cancleText;

    public DialogSureOrCancel(Context context, String msg, OnSureListener listener) {
        super(context, R.style.FullHeightDialog);
        this.listener = listener;
        this.msg = msg;

    }

    public DialogSureOrCancel(Context context, String msg, OnSureListener listener, OnCancelListener cancellistener) {
        super(context, R.style.FullHeightDialog);
        this.listener = listener;
        this.cancellistener = cancellistener;
        this.msg = msg;

    }

    public DialogSureOrCancel(Context context, String msg, OnSureListener listener, OnCancelListener cancellistener, OnBackListener backlistener) {
        super(context, R.style.FullHeightDialog);
        this.listener = listener;
        this.cancellistener = cancellistener;
        this.backlistener = backlistener;
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sure_jiao_fei_team);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        TextView txtMsg = (TextView) findViewById(R.id.txt_dialog_msg);
        txtMsg.setText(msg);

        btnSure =  (Button) findViewById(R.id.btn_dialog_sure);
        btnCancle = (Button) findViewById(R.id.btn_dialog_cancel);
        btnSure.setOnClickListener(new DismissListener());
        btnCancle.setOnClickListener(new DismissListener());

        // A null or empty label keeps the text defined in the layout.
        if (!WTSTool.isEmptyString(sureText)) {
            btnSure.setText(sureText);
        }

        if (!WTSTool.isEmptyString(cancleText)) {
            btnCancle.setText(cancleText);
        }

        setCanceledOnTouchOutside(true);
    }

    /**
     * Dismisses before invoking the callback, so a callback that opens another dialog runs with
     * this one already closed.
     */
    class DismissListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            DialogSureOrCancel.this.dismiss();
            if (v.getId() == R.id.btn_dialog_sure) {
                if (listener != null) {
                    listener.onSure();
                }
            } else if (v.getId() == R.id.btn_dialog_cancel) {
                if (cancellistener != null) {
                    cancellistener.onCancel();
                }
            }
        }
    }

    public interface OnSureListener {
        void onSure();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public interface OnBackListener {
        void onBack();
    }

    @Override
    public void onBackPressed() {
        // The default handling cancels the dialog, which stays cancelable because nothing here
        // turns that off, before the back callback runs.
        super.onBackPressed();
        if (backlistener != null) {
            backlistener.onBack();
        }
    }

    public void setSureAndCancleText(String sureText, String cancleText) {
        this.sureText = sureText;
        this.cancleText = cancleText;
    }

}
