/*
 * Fills two edit fields from the constructor's title and amount when the dialog is created. It
 * reads them back only when a button is pressed, so onSure receives whatever the user typed. The
 * window fills the screen, and setCancelable(false) blocks back and outside touches, so the dialog
 * closes only through its two buttons.
 */
package cn.velrivik.zuqiuke.module.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import cn.velrivik.zuqiuke.R;

/**
 * Edits one expense detail row: its title and its amount. "确定" hands both texts to onSure,
 * "取消" calls onCancel; either closes the dialog.
 */
public class DialogAmountDetail extends Dialog implements View.OnClickListener {

    public interface OnHandleListener {
        void onSure(String title, String amount);

        void onCancel();
    }

    private String title;
    private String amount;
    private OnHandleListener listener;
    private EditText etTitle;
    private EditText etAmount;

    public DialogAmountDetail(Context context, String title, String amount, OnHandleListener listener) {
        super(context, R.style.FullHeightDialog);
        this.title = title;
        this.amount = amount;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_amount_detail);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        etTitle = (EditText) findViewById(R.id.et_detail_title);
        etAmount = (EditText) findViewById(R.id.et_detail_amount);
        etTitle.setText(title);
        etAmount.setText(amount);
        findViewById(R.id.btn_detail_cancel).setOnClickListener(this);
        findViewById(R.id.btn_detail_sure).setOnClickListener(this);
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the listener runs, on either button, so the listener may open another
        // dialog without this one still showing.
        dismiss();
        if (listener == null) {
            return;
        }
        // Any click other than the sure button (here only cancel) is treated as cancel.
        if (v.getId() == R.id.btn_detail_sure) {
            listener.onSure(etTitle.getText().toString(), etAmount.getText().toString());
        } else {
            listener.onCancel();
        }
    }
}
