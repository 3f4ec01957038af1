package cn.velrivik.zuqiuke.module.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;

/**
 * Confirmation with a sure button (default "确定") and, when showCancel, a "取消" button that
 * only closes the dialog.
 */
public class DialogCloseLive extends Dialog implements View.OnClickListener {

    public interface OnButtonClickListener {
        void onSureClick();
    }

    private String title;
    private String msg;
    private String sureText;
    private boolean showCancel;
    private OnButtonClickListener listener;

    public DialogCloseLive(Context context, String title, String msg, OnButtonClickListener listener) {
        this(context, title, msg, null, true, listener);
    }

    public DialogCloseLive(Context context, String title, String msg, String sureText, boolean showCancel, OnButtonClickListener listener) {
        super(context, R.style.FullHeightDialog);
        this.title = title;
        this.msg = msg;
        this.sureText = sureText;
        this.showCancel = showCancel;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_two_btn);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ((TextView) findViewById(R.id.txt_title)).setText(title);
        ((TextView) findViewById(R.id.txt_hint)).setText(msg);
        TextView btnCancel = (TextView) findViewById(R.id.btn_left);
        TextView btnSure = (TextView) findViewById(R.id.btn_right);
        btnCancel.setText("取消");
        btnSure.setText(TextUtils.isEmpty(sureText) ? "确定" : sureText);
        if (!showCancel) {
            btnCancel.setVisibility(View.GONE);
            findViewById(R.id.v_btn_divider).setVisibility(View.GONE);
        }
        btnCancel.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.btn_right && listener != null) {
            listener.onSureClick();
        }
    }
}
