/*
 * Wraps TwoBtnDialog with fixed button labels and maps its two callbacks onto a left/right
 * listener: TwoBtnDialog's sure callback goes to onLeftClick and its cancel callback goes to
 * onRightClick.
 */
package cn.velrivik.zuqiuke.module.view;

import android.content.Context;

import cn.velrivik.zuqiuke.module.web.view.TwoBtnDialog;

/**
 * Title, message and two buttons: the left one ("退出") and the right one ("取消").
 */
public class SimpleDialog extends TwoBtnDialog {

    public interface OnButtonClickListener {
        void onLeftClick();

        void onRightClick();
    }

    public SimpleDialog(Context context, String title, String msg, final OnButtonClickListener listener) {
        // A null listener passes a null TwoBtnDialogListener up, so no wrapper is built around a
        // missing listener.
        super(context, title, msg, "退出", "取消", listener == null ? null : new TwoBtnDialogListener() {
            @Override
            public void onSureClick() {
                listener.onLeftClick();
            }

            @Override
            public void onCancelClick() {
                listener.onRightClick();
            }
        });
    }
}
