/*
 * Full-screen, non-cancellable confirm dialog. The texts and the listener are stored at
 * construction and bound to the layout in onCreate. A null button text hides that button and the
 * shared divider. Any click dismisses first and then calls the listener by button id.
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

/**
 * OneBtnDialog with a second button: the left one confirms, the right one cancels.
 * A button whose text is null is hidden (the dialogs of module.view that build on this one).
 */
public class TwoBtnDialog extends Dialog implements View.OnClickListener {

    public interface TwoBtnDialogListener {
        void onSureClick();

        void onCancelClick();
    }

    private TextView txtTitle;
    private TextView txtHint;
    private TextView btnSure;
    private TextView btnCancel;

    /**
     * May be null; clicks then only dismiss.
     */
    private TwoBtnDialogListener listener;
    private String title;
    private String content;
    private String sureText;
    private String cancelText;

    public TwoBtnDialog(@NonNull Context context, String title, String content, String sureText, String cancelText, TwoBtnDialogListener listener) {
        // The window style comes from R.style.FullHeightDialog.
        super(context, R.style.FullHeightDialog);
        this.listener = listener;
        this.title = title;
        this.content = content;
        this.sureText = sureText;
        this.cancelText = cancelText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_two_btn);
        // Set after the content is attached, so the window fills the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtHint = (TextView) findViewById(R.id.txt_hint);
        // The left view is the confirm button and the right view is the cancel button; onClick
        // tells them apart by these same ids.
        btnSure = (TextView) findViewById(R.id.btn_left);
        btnCancel = (TextView) findViewById(R.id.btn_right);
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        txtTitle.setText(title);
        txtHint.setText(content);
        btnSure.setText(sureText);
        btnCancel.setText(cancelText);
        // If both texts are null, both buttons and the divider are hidden; with
        // setCancelable(false) below, only code can then dismiss the dialog.
        if (sureText == null) {
            btnSure.setVisibility(View.GONE);
            // Hiding either button removes the single divider between them.
            findViewById(R.id.v_btn_divider).setVisibility(View.GONE);
        }
        if (cancelText == null) {
            btnCancel.setVisibility(View.GONE);
            findViewById(R.id.v_btn_divider).setVisibility(View.GONE);
        }
        // Only the buttons close the dialog.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before the callback, and also when no listener is set.
        dismiss();
        if (listener == null) {
            return;
        }
        // Only the two button ids dispatch; any other view just dismisses.
        if (v.getId() == R.id.btn_left) {
            listener.onSureClick();
        } else if (v.getId() == R.id.btn_right) {
            listener.onCancelClick();
        }
    }
}
