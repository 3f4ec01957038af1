/*
 * Shows a full-screen privacy notice with a fixed two-point description, a link to the privacy
 * policy and a confirm button, all handled by the dialog's own onClick. Tapping the link opens the
 * policy page in WebViewActivity and leaves the dialog open. Confirming dismisses the dialog and
 * then notifies the caller.
 */
package cn.velrivik.zuqiuke.module.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.module.web.UrlConstant;
import cn.velrivik.zuqiuke.module.web.WebViewActivity;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;

public class DialogUserInfoHint extends Dialog implements View.OnClickListener{
    private OnButtonClickListener listener;
    /**
     * Kept so the click handler can build the web intent and start the activity.
     */
    private Context mContext;
    public DialogUserInfoHint(Context context, OnButtonClickListener listener) {
        super(context, R.style.FullHeightDialog);
        this.listener = listener;
        mContext=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        setContentView(R.layout.dialog_user_info_hint);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Touching outside closes the notice without calling onSureClick.
        setCanceledOnTouchOutside(true);

        findViewById(R.id.txt_personal_agreement).setOnClickListener(this);

        findViewById(R.id.txt_personal_agreement).setOnClickListener(this);

        findViewById(R.id.txt_sure).setOnClickListener(this);

        TextView txt_des=(TextView)findViewById(R.id.txt_des);
        txt_des.setText("1.我们会遵循隐私政策收集、使用信息，但不会仅因统一本隐私政策而采用强制捆绑的方式收集信息;\n" +
                "2.GPS、摄像头、麦克风、相册权限均不会默认开启，只有经过明示授权才会在为实现功能或服务时使用，不会在功能或服务不需要时通过您授权的权限收集信息。");

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.txt_personal_agreement:
                    // The query carries the stored uid and token unencoded, so uid 7 and token abc
                    // append PrivacyPolicy?uid=7&token=abc to the share URL.
                    String newurl = UrlConstant.SHARE_URL + "PrivacyPolicy?";
                    StringBuffer sb = new StringBuffer();
                    sb.append("uid=" + PreferenceUtils.getUid());
                    sb.append("&token=" + PreferenceUtils.getString("token"));
                    newurl += sb.toString();

                    Intent intent = WebViewActivity.getIntent(mContext, newurl, null, null, null,true);
                    mContext.startActivity(intent);

                break;
            case  R.id.txt_sure:

                    // Dismissed before the callback, so the caller continues with the notice
                    // already closed.
                    dismiss();
                    if (listener != null) {
                        listener.onSureClick();
                    }

                break;
        }
    }

    public interface OnButtonClickListener {
        void onSureClick();
    }

}
