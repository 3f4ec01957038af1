/*
 * Second-stage consent dialog with agree and decline buttons on a full-screen window. Both buttons
 * call their listener method first and then dismiss. With a null listener they only dismiss.
 * Outside touches and the back key are both ignored, so the user leaves it through one of the
 * buttons.
 */
package cn.velrivik.zuqiuke.module.web.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import cn.velrivik.zuqiuke.R;

public class PrivacyPolicySureDialog extends Dialog {

    public interface OnPrivacyPolicySureDialogListener{
        // 同意协议
        void doSure();
        // 不同意协议
		void doCancel();
    }
    protected Button mBtn_sure;
    protected Button mBtn_cancel;
	protected OnPrivacyPolicySureDialogListener listener;

	public PrivacyPolicySureDialog(@NonNull Context context, OnPrivacyPolicySureDialogListener listener) {
        super(context, R.style.FullHeightDialog);
        this.listener = listener;
    }

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_private_sure);

        // The window is an application panel with the fullscreen flag, which hides the status bar.
        // Its match-parent layout makes the content cover the whole screen.
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Lets this window draw the system bar backgrounds itself. The flag is available from API
        // 21, which matches the LOLLIPOP annotation on onCreate.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        mBtn_sure = (Button) findViewById(R.id.btn_dialog_sure);
        mBtn_sure.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.doSure();
                }
                dismiss();
            }
        });

        mBtn_cancel = (Button) findViewById(R.id.btn_dialog_cancel);
        mBtn_cancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.doCancel();
                }
                dismiss();
            }
        });

        setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back means neither doSure nor doCancel fires from a key press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        //不是返回键，交给父类处理
        return  super.onKeyDown(keyCode, event);
    }

}
