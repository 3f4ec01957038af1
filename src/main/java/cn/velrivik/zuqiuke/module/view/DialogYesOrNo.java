/*
 * Shows a full-screen yes/no dialog with a main message and an optional second line, and reports
 * the choice through a single listener with one method per button. Both buttons share one click
 * handler, which calls the matching listener method first and dismisses afterwards, so the dialog
 * is still showing while the listener runs. Touching outside or pressing back closes the dialog
 * without calling either method.
 */
package cn.velrivik.zuqiuke.module.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.utils.WTSTool;

/**
 * 是或否对话框
 */
public class DialogYesOrNo extends Dialog {

    /**
     * This may be null, in which case the buttons only close the dialog.
     */
    private OnHandleListener listener;
    private String msg;
    private String subMsg;

    public DialogYesOrNo(Context context, String msg, OnHandleListener listener) {
        super(context, R.style.FullHeightDialog);
        this.listener = listener;
        this.msg = msg;

    }

    public DialogYesOrNo(Context context, String msg, String subMsg, OnHandleListener listener) {
        super(context, R.style.FullHeightDialog);
        this.listener = listener;
        this.msg = msg;
        this.subMsg = subMsg;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_yes_or_no);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        View csBtn = findViewById(R.id.btn_dialog_cancel);
        csBtn.setOnClickListener(new DismissListener());
        View sBtn = findViewById(R.id.btn_dialog_sure);
        sBtn.setOnClickListener(new DismissListener());

        TextView txtMsg = (TextView) findViewById(R.id.txt_dialog_msg);
        txtMsg.setText(msg);
        // The second line is made visible and filled only when subMsg is non-empty. Otherwise it
        // keeps its layout state.
        if (!WTSTool.isEmptyString(subMsg)) {
            TextView subtxtMsg = (TextView) findViewById(R.id.txt_dialog_sub_msg);
            subtxtMsg.setVisibility(View.VISIBLE);
            subtxtMsg.setText(subMsg);
        }

        setCanceledOnTouchOutside(true);
    }

    class DismissListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.btn_dialog_sure) {
                if (listener != null) {
                    listener.onSure();
                }
            } else if (v.getId() == R.id.btn_dialog_cancel) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
            // Dismissal runs after the listener check, so it happens even when the listener is
            // null.
            DialogYesOrNo.this.dismiss();
        }
    }

    public interface OnHandleListener {
        void onSure();

        void onCancel();
    }

}
