/*
 * A centered loading dialog whose message can be changed after it is built. The constructor fixes
 * the style and cancel rules. onCreate inflates the layout and binds its text view, and setText
 * writes into that view. setText therefore works only after onCreate has run, which happens when
 * the dialog is first shown.
 */
package cn.velrivik.zuqiuke.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;

public class DialogLoading extends Dialog {
    private Context mContext;
    private TextView tv_dialog_loading;

    public DialogLoading(Context context) {
        super(context, R.style.dialog_logout);
        mContext = context;
        // The back key can cancel the dialog, but a tap outside it does not.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_loading, null);
        initView(view);
        setContentView(view);
    }

    private void initView(View view) {
        tv_dialog_loading = (TextView) view.findViewById(R.id.tv_dialog_loading);
    }

    public void setText(String text) {
        tv_dialog_loading.setText(text);
    }
}
