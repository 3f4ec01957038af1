package cn.velrivik.zuqiuke.module.view;

import android.content.Context;

import cn.velrivik.zuqiuke.module.web.view.TwoBtnDialog;

/**
 * Explains why a permission is needed. With canAsk false it only informs ("我知道了"); with
 * canAsk true it offers "不允许" and "允许", and "允许" calls onSureListener(true).
 */
public class DialogIfOpen extends TwoBtnDialog {

    public interface OnDialogIfOpenListener {
        void onSureListener(boolean isSure);
    }

    // TwoBtnDialog's left button is the refusal here (hidden when only informing), its right one "允许"
    public DialogIfOpen(Context context, String title, String desc, final boolean canAsk, final OnDialogIfOpenListener listener) {
        super(context, title, desc, canAsk ? "不允许" : null, canAsk ? "允许" : "我知道了", new TwoBtnDialogListener() {
            @Override
            public void onSureClick() {
            }

            @Override
            public void onCancelClick() {
                if (canAsk && listener != null) listener.onSureListener(true);
            }
        });
    }
}
