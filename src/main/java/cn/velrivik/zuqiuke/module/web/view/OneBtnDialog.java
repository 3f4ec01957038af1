/*
 * Full-screen, title-less confirm dialog with a title, a message and one button. The constructor
 * only stores the three strings and the listener. onCreate inflates the layout, finds the views
 * and then copies the strings into them, so the text cannot be changed through this class after
 * creation. Tapping the button dismisses the dialog and then notifies the listener, if one was
 * given.
 */
package cn.velrivik.zuqiuke.module.web.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.velrivik.zuqiuke.R;

public class OneBtnDialog extends Dialog implements View.OnClickListener{

    public interface OneBtnDialogListener{
        void onSureClick();
    }


    private TextView txtTitle;
    private TextView txtHint;
    private TextView btnSure;

    private OneBtnDialogListener listener;
    private Context mContext;
    private String title;
    private String content;
    private String btnMsg;

    public OneBtnDialog(@NonNull Context context, String title, String content, String btnMsg, OneBtnDialogListener listener) {
        super(context, R.style.FullHeightDialog);
        this.listener = listener;
        this.mContext = context;
        this.title = title;
        this.content = content;
        this.btnMsg = btnMsg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_one_btn);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(true);

        txtTitle = (TextView)findViewById(R.id.txt_title);
        txtHint = (TextView)findViewById(R.id.txt_hint);
        // The single confirm button uses the btn_left id from the layout, and onClick matches on
        // that same id.
        btnSure = (TextView)findViewById(R.id.btn_left);
        btnSure.setOnClickListener(this);

        initData();
        // Runs after setCanceledOnTouchOutside(true), so the dialog ends up non-cancelable and the
        // back key does not close it.
        setCancelable(false);
    }

    private void initData(){
        txtTitle.setText(title);
        txtHint.setText(content);
        btnSure.setText(btnMsg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                dismiss();
                if (listener != null) {
                    listener.onSureClick();
                }
                break;
        }

    }

}
