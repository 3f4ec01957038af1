package cn.velrivik.zuqiuke.module.view;

import android.content.Context;
import android.text.TextUtils;

import cn.velrivik.zuqiuke.module.web.view.TwoBtnDialog;

/**
 * Confirmation with a sure button on the right (default "确定") and, when showCancel, a "取消"
 * button on the left that only closes the dialog.
 */
public class DialogCloseLive extends TwoBtnDialog {

    public interface OnButtonClickListener {
        void onSureClick();
    }

    public DialogCloseLive(Context context, String title, String msg, OnButtonClickListener listener) {
        this(context, title, msg, null, true, listener);
    }

    // TwoBtnDialog's left button is "取消" here (hidden without showCancel), its right one the sure button
    public DialogCloseLive(Context context, String title, String msg, String sureText, boolean showCancel, final OnButtonClickListener listener) {
        super(context, title, msg, showCancel ? "取消" : null, TextUtils.isEmpty(sureText) ? "确定" : sureText, new TwoBtnDialogListener() {
            @Override
            public void onSureClick() {
            }

            @Override
            public void onCancelClick() {
                if (listener != null) listener.onSureClick();
            }
        });
    }
}
