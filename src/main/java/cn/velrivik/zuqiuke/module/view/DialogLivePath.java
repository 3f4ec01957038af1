/*
 * Shows a push URL in an editable field. When a button is pressed the dialog closes and reports:
 * copy passes the field's current text to onRightClick, and cancel calls onLeftClick. The dialog
 * itself never touches the clipboard; copying is left to the listener.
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
 * Shows the push URL; "复制" hands the (possibly edited) text to onRightClick, "取消" calls
 * onLeftClick. Either closes the dialog.
 */
public class DialogLivePath extends Dialog implements View.OnClickListener {

    public interface OnButtonClickListener {
        void onLeftClick();

        void onRightClick(String path);
    }

    private String pushUrl;
    private OnButtonClickListener listener;
    private EditText etPath;

    public DialogLivePath(Context context, String pushUrl, OnButtonClickListener listener) {
        super(context, R.style.FullHeightDialog);
        this.pushUrl = pushUrl;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_path);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        etPath = (EditText) findViewById(R.id.et_live_path);
        etPath.setText(pushUrl);
        findViewById(R.id.btn_path_cancel).setOnClickListener(this);
        findViewById(R.id.btn_path_copy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closing with the back key never reaches this method, so neither callback runs in that
        // case.
        dismiss();
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.btn_path_copy) {
            // Reads the field at click time, so the listener receives any edits the user made to
            // the URL.
            listener.onRightClick(etPath.getText().toString());
        } else {
            listener.onLeftClick();
        }
    }
}
