/*
 * Shows a full-screen, title-less waiting dialog whose text is given at construction and can be
 * replaced while the dialog is showing.
 */
package cn.velrivik.zuqiuke.module.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;

/**
 * 请稍候...对话框
 */
public class DialogWaitting extends Dialog {
    private String info;
    private TextView txt_info;

    public DialogWaitting(Context context,String info) {
        super(context, R.style.dialog_logout);
        // Only the back key can dismiss it, and touches outside are ignored.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        this.info=info;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
        setContentView(R.layout.dialog_please_waitting);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        initView();
        txt_info.setText(info);
    }

    private void initView() {
        txt_info=(TextView)findViewById(R.id.txt_updateProgress);

    }

    /**
     * txt_info is looked up in onCreate, so this works only after the dialog has been shown at
     * least once.
     */
    public void setContentInfo(String str){
        txt_info.setText(str);
    }

}
