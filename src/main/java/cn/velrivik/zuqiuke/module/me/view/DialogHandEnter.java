/*
 * A full-screen dialog with a title, one text field and cancel and confirm buttons, for entering
 * or showing a single text value. The constructors only store settings. onCreate builds the views,
 * applies default text, hint and input type, and then either disables the field (justShow) or
 * focuses it with the soft keyboard. Confirm, cancel and the keyboard's done action each dismiss
 * the dialog before calling the listener; confirm and done pass the field's text.
 */
package cn.velrivik.zuqiuke.module.me.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.utils.WTSTool;

public class DialogHandEnter extends Dialog implements View.OnClickListener, DialogInterface.OnShowListener, TextView.OnEditorActionListener {
    /**
     * -1 keeps the layout's input type; constructors without an inputType argument leave it at -1.
     */
    private int inputType = -1;
    private String title;
    private TextView txtTitle;
    private EditText etEnter;
    private Button btnCancel;
    private Button btnSure;
    public OnButtonClickListener listener;
    private String defaultContent;
    private String hint;
    private boolean justShow;
    /**
     * The listener is called without a null check in onClick and onEditorAction, so it must be
     * non-null.
     */
    public DialogHandEnter(Context context,String title, int inputType,String defaultContent, OnButtonClickListener listener) {
        super(context, R.style.FullHeightDialog);
        this.title = title;
        this.inputType = inputType;
        this.listener = listener;
        this.defaultContent = defaultContent;
    }

    public DialogHandEnter(Context context,String title,String hint, int inputType, String defaultContent,OnButtonClickListener listener) {
        super(context, R.style.FullHeightDialog);
        this.title = title;
        this.hint = hint;
        this.inputType = inputType;
        this.listener = listener;
        this.defaultContent = defaultContent;
    }
    public DialogHandEnter(Context context,String title,String defaultContent, OnButtonClickListener listener) {
        super(context, R.style.FullHeightDialog);
        this.title = title;
        this.listener = listener;
        this.defaultContent = defaultContent;
    }

    public DialogHandEnter(Context context, String title,String hint, String defaultContent, OnButtonClickListener listener) {
        super(context, R.style.FullHeightDialog);
        this.title = title;
        this.hint = hint;
        this.listener = listener;
        this.defaultContent = defaultContent;
    }

    public DialogHandEnter(Context context, String title,String hint, String defaultContent, boolean justShow,OnButtonClickListener listener) {
        super(context, R.style.FullHeightDialog);
        this.title = title;
        this.hint = hint;
        this.listener = listener;
        this.defaultContent = defaultContent;
        this.justShow = justShow;
    }
    @Override
    public void onShow(DialogInterface dialog) {
        // Focus is requested again once the window is shown.
        etEnter.requestFocus(View.FOCUS_DOWN,null);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 6 is the value of EditorInfo.IME_ACTION_DONE; returning false leaves the event to
        // default handling.
        if(6 == actionId){
            dismiss();
            // The field still holds its text after dismiss, so reading it afterwards works.
            String txt = etEnter.getText().toString();
            listener.onSureClick(txt);
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_dialog_hand_enter);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The keyboard is shown only when the field is editable.
        if(!justShow)getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        setCanceledOnTouchOutside(true);

        txtTitle = findViewById(R.id.txt_title);
        etEnter = findViewById(R.id.et_hand_enter);
        etEnter.setOnEditorActionListener(this);
        btnCancel = findViewById(R.id.btn_cancel);
        btnSure = findViewById(R.id.btn_sure);
        if(!WTSTool.isEmptyString(defaultContent))etEnter.setText(defaultContent);
        if(!WTSTool.isEmptyString(hint))etEnter.setHint(hint);
        if(inputType > -1) {
            // The decimal flag alone has no input class, so it is combined with the number class
            // to get a decimal number keyboard; other values are applied as given.
            if(inputType == InputType.TYPE_NUMBER_FLAG_DECIMAL) etEnter.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            else etEnter.setInputType(inputType);
        }
        txtTitle.setText(title);
        btnCancel.setOnClickListener(this);
        btnSure.setOnClickListener(this);

        // In justShow mode the field only displays its content, and the buttons still report.
        if(justShow ){
            etEnter.setEnabled(false);
        }else{
            etEnter.requestFocus();
        }

        // onCreate runs inside the first show(), before the window appears, so this listener is in
        // place for that show.
        setOnShowListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                listener.onCancelClick();
                break;
            case R.id.btn_sure:
                dismiss();
                String txt = etEnter.getText().toString();
                listener.onSureClick(txt);
                break;
        }
    }
    public interface OnButtonClickListener{
        public void onCancelClick();
        public void onSureClick(String content);
    }

}
