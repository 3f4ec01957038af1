/*
 * A full-screen waiting dialog that shows a message fixed when it is built. The text is kept in a
 * field and copied into the layout's text view during onCreate; this class offers no way to change
 * it later.
 */
package cn.velrivik.zuqiuke.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;

public class DialogWaitting extends Dialog {
    private TextView txt_info;
    private String info;
    public DialogWaitting(Context context,String info) {
        super(context, R.style.dialog_logout);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        this.info=info;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, because Android rejects window
        // features requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_please_waitting);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        initView();
        txt_info.setText(info);
    }
    private void initView() {
        txt_info = (TextView) findViewById(R.id.txt_updateProgress);
    }
}
