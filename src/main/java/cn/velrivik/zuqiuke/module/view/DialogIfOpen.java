package cn.velrivik.zuqiuke.module.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;

/**
 * Explains why a permission is needed. With canAsk false it only informs ("我知道了"); with
 * canAsk true it offers "不允许" and "允许", and "允许" calls onSureListener(true).
 */
public class DialogIfOpen extends Dialog implements View.OnClickListener {

    public interface OnDialogIfOpenListener {
        void onSureListener(boolean isSure);
    }

    private String title;
    private String desc;
    private boolean canAsk;
    private OnDialogIfOpenListener listener;

    public DialogIfOpen(Context context, String title, String desc, boolean canAsk, OnDialogIfOpenListener listener) {
        super(context, R.style.FullHeightDialog);
        this.title = title;
        this.desc = desc;
        this.canAsk = canAsk;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_two_btn);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ((TextView) findViewById(R.id.txt_title)).setText(title);
        ((TextView) findViewById(R.id.txt_hint)).setText(desc);
        TextView btnLeft = (TextView) findViewById(R.id.btn_left);
        TextView btnRight = (TextView) findViewById(R.id.btn_right);
        if (canAsk) {
            btnLeft.setText("不允许");
            btnRight.setText("允许");
        } else {
            btnLeft.setVisibility(View.GONE);
            findViewById(R.id.v_btn_divider).setVisibility(View.GONE);
            btnRight.setText("我知道了");
        }
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (canAsk && v.getId() == R.id.btn_right && listener != null) {
            listener.onSureListener(true);
        }
    }
}
