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
 * Title, message and two buttons: the left one ("退出") and the right one ("取消").
 */
public class SimpleDialog extends Dialog implements View.OnClickListener {

    public interface OnButtonClickListener {
        void onLeftClick();

        void onRightClick();
    }

    private String title;
    private String msg;
    private OnButtonClickListener listener;

    public SimpleDialog(Context context, String title, String msg, OnButtonClickListener listener) {
        super(context, R.style.FullHeightDialog);
        this.title = title;
        this.msg = msg;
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
        TextView btnLeft = (TextView) findViewById(R.id.btn_left);
        TextView btnRight = (TextView) findViewById(R.id.btn_right);
        btnLeft.setText("退出");
        btnRight.setText("取消");
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.btn_left) {
            listener.onLeftClick();
        } else if (v.getId() == R.id.btn_right) {
            listener.onRightClick();
        }
    }
}
