/*
 * Blocking consent dialog that shows the agreement text with two tappable titles and agree/decline
 * buttons. onCreate builds the whole UI. Agree notifies the listener with doSure and then
 * dismisses, while decline dismisses first and then calls doCancel. Each tappable title opens
 * WebViewActivity on a page under UrlConstant.SHARE_URL, passing the stored uid and token as query
 * parameters. Outside touches and the back key are ignored, so the user closes it through a
 * button.
 */
package cn.velrivik.zuqiuke.module.web.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.module.web.UrlConstant;
import cn.velrivik.zuqiuke.module.web.WebViewActivity;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;

public class PrivacyPolicyDialog extends Dialog {

    /**
     * Decision callbacks; the listener may be null, in which case the buttons only dismiss the
     * dialog.
     */
    public interface OnPrivateUserAgreeDialogListener{
        // 同意协议
        void doSure();
        // 不同意协议
		void doCancel();
    }
    protected Button mBtn_sure;
    protected Button mBtn_cancel;
	protected TextView mTxt_title;
    protected TextView mTxt_msg;

    protected OnPrivateUserAgreeDialogListener listener;

	public PrivacyPolicyDialog(@NonNull Context context, OnPrivateUserAgreeDialogListener listener) {
        super(context, R.style.FullHeightDialog);
        this.listener = listener;
    }

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_private_user_agree);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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
                dismiss();
                if (listener != null) {
                    listener.doCancel();
                }
            }
        });

        mTxt_title = (TextView) findViewById(R.id.txt_dialog_title);
        mTxt_msg = (TextView) findViewById(R.id.txt_dialog_msg);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The span offsets below are character indexes into this text. The first title, with its
        // book-title brackets, occupies indexes 42 through 47, and the second occupies 49 through
        // 54. Any edit before them must update all four setSpan ranges.
        builder.append("欢迎您使用绿茵场！为了更好地保障您的个人权益，在您使用绿茵场产品或服务前，请点击查阅《用户协议》与《隐私政策》完整内容。\n" +
                "隐私政策主要包含以下内容：个人信息及设备权限（手机号、姓名、订单信息、位置、存储等）的收集、使用和调用等。\n" +
                "如您同意以上协议内容，请点击“同意”，开始使用我们的产品和服务！");
        //设置用户协议点击事件
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Target is SHARE_URL + "UserAgreement?uid=<uid>&token=<token>", with the values
                // read from preferences on each tap, so the latest login values are used.
                String url = UrlConstant.SHARE_URL + "UserAgreement?";
                StringBuffer buffer = new StringBuffer()
                        .append( "uid=" + PreferenceUtils.getUid())
                        .append("&token=" + PreferenceUtils.getString("token"));
                Intent intent = WebViewActivity.getIntent(getContext(), url + buffer.toString(),
                        null,null, null, true);
                getContext().startActivity(intent);
            }
        };
        // The end index is exclusive: 42 to 48 covers the six characters of the first bracketed
        // title.
        builder.setSpan(userAgreementSpan, 42, 48, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置隐私政策点击事件
        ClickableSpan policySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = UrlConstant.SHARE_URL + "PrivacyPolicy?";
                StringBuffer buffer = new StringBuffer()
                        .append("uid=" + PreferenceUtils.getUid())
                        .append("&token=" + PreferenceUtils.getString("token"));
                Intent intent = WebViewActivity.getIntent(getContext(), url + buffer.toString(),
                        null, null, null, true);
                getContext().startActivity(intent);
            }
        };
        // Same scheme for the second title: 49 to 55, skipping the joining character at index 48.
        builder.setSpan(policySpan, 49, 55, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTxt_msg.setText(builder);

        // Colours the same two ranges as the click spans; changing the text offsets must keep
        // these in step.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#3db657")), 42, 48, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置前景色为颜色为#3db657
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#3db657")), 49, 55, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not route taps to ClickableSpans, so the
        // titles would not open anything.
        mTxt_msg.setMovementMethod(LinkMovementMethod.getInstance());

        // Set again after the colour spans and movement method are applied, so the shown text
        // includes them.
        mTxt_msg.setText(builder);


        setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the dialog is not cancelled and neither
        // listener method runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        //不是返回键，交给父类处理
        return  super.onKeyDown(keyCode, event);
    }

}
