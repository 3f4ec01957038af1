/*
 * Runs the login screen, which offers phone-and-password login, third-party login through ShareSDK
 * for WeChat, QZone and Sina Weibo, and links that open agreement, register, reset and contact
 * pages in WebViewActivity. Phone login goes from login() to loginInByPhone, which posts to
 * LoginHttpManager and, on success, stores the login and finishes. Third-party login starts in
 * thirdLogin, and the platform answers through the PlatformActionListener methods. Those methods
 * post codes to handler, whose MSG_AUTH_COMPLETE case calls loginInByThirdParty to send the
 * platform's user data to the server. The isAgree flag gates both paths, and canLogin, kept by the
 * phone field's watcher, gates the login button.
 */
package cn.velrivik.zuqiuke.module.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.base.BaseActivity;
import cn.velrivik.zuqiuke.customview.EditTextWithDelete;
import cn.velrivik.zuqiuke.module.login.http.LoginHttpManager;
import cn.velrivik.zuqiuke.module.me.http.LoginManager;
import cn.velrivik.zuqiuke.module.web.BaseIndexActivity;
import cn.velrivik.zuqiuke.module.web.UrlConstant;
import cn.velrivik.zuqiuke.module.web.WebViewActivity;
import cn.velrivik.zuqiuke.utils.DBUtils;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;
import cn.velrivik.zuqiuke.utils.SharedPreUtil;
import cn.velrivik.zuqiuke.utils.ToastUtil;
import cn.velrivik.zuqiuke.utils.WTSTool;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.jaeger.library.StatusBarUtil;
import com.mob.MobSDK;

import java.util.HashMap;

public class NewLoginActivity extends BaseActivity implements View.OnClickListener,
        PlatformActionListener, TextView.OnEditorActionListener, TextWatcher {

    /**
     * Message codes for handler; the platform callbacks post these instead of updating views
     * themselves.
     */
    private static final int MSG_AUTH_CANCEL = 0;
    private static final int MSG_AUTH_ERROR = 1;
    private static final int MSG_AUTH_COMPLETE = 2;
    private static final int MSG_DISMISS_DIALOG = 3;

    /**
     * Only compared in onActivityResult, to pick out the register result.
     */
    private static final int REQUESTE_CODE_REGISTER = 100;
    private View conLoginDetail;
    private CheckBox rbIsAgree;
    private EditTextWithDelete etPassword;
    private EditTextWithDelete etPhone;
    private TextView btnLogin;
    /**
     * True only while the phone field is non-empty, set in afterTextChanged; it gates the button
     * click but not the keyboard's done action.
     */
    private boolean canLogin;
    /**
     * Mirrors the checkbox: loaded from the "isAgree" preference in initData, flipped by the
     * con_agree and txt_hint views, and written back as true only after a successful phone login.
     */
    private boolean isAgree;
    private View btnWeChat;

    /**
     * A Handler built without a Looper binds to the thread that creates the activity, so
     * handleMessage runs on the UI thread however the platform delivers its callbacks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTH_CANCEL:
                    ToastUtil.show(mContext, R.string.auth_cancel);
                    break;
                case MSG_AUTH_ERROR:
                    String errorMessage = (String) msg.obj;
                    ToastUtil.show(mContext, "2131689534, " + errorMessage);
                    break;
                // The Platform set in onComplete carries the user id, token and profile that
                // loginInByThirdParty reads from its db.
                case MSG_AUTH_COMPLETE:
                    ToastUtil.show(mContext, R.string.auth_complete);
                    Platform platform= (Platform) msg.obj;
                    loginInByThirdParty(platform);
                    break;
                // Posted one second after each platform request starts, so the progress bar is
                // hidden whether or not the platform has answered yet.
                case MSG_DISMISS_DIALOG:
                    dismissProgressBar();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);
        // initView must run before initData, which writes into etPhone and rbIsAgree found there.
        initView();
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.color_green));
        initData();
    }

    private void initView() {
        conLoginDetail = findView(R.id.container_login_detail);
        findView(R.id.btn_login_wechat).setOnClickListener(this);
        findView(R.id.btn_login_weibo).setOnClickListener(this);
        findView(R.id.btn_login_qq).setOnClickListener(this);
        findView(R.id.btn_contact_system).setOnClickListener(this);
        findView(R.id.txt_user_agreement).setOnClickListener(this);
        findView(R.id.txt_personal_agreement).setOnClickListener(this);
        findView(R.id.btn_go_home).setOnClickListener(this);
        findView(R.id.con_agree).setOnClickListener(this);
        findView(R.id.txt_hint).setOnClickListener(this);
        rbIsAgree = (CheckBox) findViewById(R.id.rb_isAgree);
        etPassword = (EditTextWithDelete) findView(R.id.et_enter_password);
        etPassword.setOnEditorActionListener(this);
        etPhone = (EditTextWithDelete) findView(R.id.et_enter_phone);
        etPhone.addTextChangedListener(this);
        btnLogin = (TextView) findView(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        findView(R.id.btn_forget_password).setOnClickListener(this);
        findView(R.id.btn_register).setOnClickListener(this);
        // Each third-party row is shown only when WTSTool.uninstallSoftware returns true for that
        // package constant, and is removed from layout otherwise.
        findView(R.id.con_login_wechat).setVisibility(WTSTool.uninstallSoftware(mContext, WTSTool.WECHAT_NAME) ? View.VISIBLE : View.GONE);
        findView(R.id.con_login_qq).setVisibility(WTSTool.uninstallSoftware(mContext, WTSTool.QQ_NAME) ? View.VISIBLE : View.GONE);
    }

    private void initData() {
        // Restores the phone saved by the last successful phone login; setText fires the watcher
        // added in initView, so canLogin turns true when a number is restored.
        String telphone = SharedPreUtil.getInstance(mContext).getTelphone();
        if (!WTSTool.isEmptyString(telphone)) {
            etPhone.setText(telphone);
        }
        isAgree = PreferenceUtils.getBoolean("isAgree", false);
        rbIsAgree.setChecked(isAgree);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // A tap with an empty phone field does nothing; password and agreement are checked
                // later in login().
                if (canLogin) {
                    login();
                }
                break;
            case R.id.btn_forget_password:
                String fUrl = UrlConstant.SHARE_URL + "ResetPassword?";
                StringBuffer params_fUrl = new StringBuffer();
                // The trimmed phone becomes a query value, e.g. "123" gives SHARE_URL +
                // "ResetPassword?phoneNum=123".
                params_fUrl.append("phoneNum=" + this.etPhone.getText().toString().trim());
                Intent i = WebViewActivity.getIntent(mContext, fUrl + params_fUrl.toString(), null, null, null, true);
                mContext.startActivity(i);
                break;
            case R.id.btn_contact_system:
                String url = UrlConstant.SHARE_URL + "ContactUs";
                Intent intent = WebViewActivity.getIntent(mContext, url, null, null, null, true);
                mContext.startActivity(intent);
                break;
            case R.id.btn_register:
                String rUrl = UrlConstant.SHARE_URL + "UserRegisterPage";
                Intent i_rUrl = WebViewActivity.getIntent(mContext, rUrl, null, null, null, true);
                mContext.startActivity(i_rUrl);
                break;
            case R.id.txt_user_agreement:
                String protocolUrl = UrlConstant.SHARE_URL + "UserAgreement?";
                Intent intent2 = WebViewActivity.getIntent(mContext, protocolUrl, null, null, null, true);
                mContext.startActivity(intent2);
                break;
            case R.id.txt_personal_agreement:
                String privacyUrl = UrlConstant.SHARE_URL + "PrivacyPolicy?";
                Intent intent3 = WebViewActivity.getIntent(mContext, privacyUrl, null, null, null, true);
                mContext.startActivity(intent3);
                break;
            case R.id.btn_go_home:
                startActivity(new Intent(this,BaseIndexActivity.class));
                break;

            case R.id.btn_login_wechat:
                thirdLogin(Wechat.NAME);
                break;

            case R.id.btn_login_qq:
                thirdLogin(QZone.NAME);
                break;

            case R.id.btn_login_weibo:
                thirdLogin(SinaWeibo.NAME);
                break;
            // Both views flip the flag and sync the checkbox; the preference is not written here.
            case R.id.con_agree:
            case R.id.txt_hint:
                isAgree = !isAgree;
                rbIsAgree.setChecked(isAgree);
                break;
        }
    }

    /**
     *
     * @param platformName 第三方
     *            1.QZone 2.Wechat 3.SinaWeibo
     */
    private void thirdLogin(String platformName) {

        // Without agreement nothing is requested from the platform; only the toast shows.
        if (isAgree) {
            //隐私政策
            MobSDK.submitPolicyGrantResult(true, null);
            showProgressBarVisible();
            Platform platform = ShareSDK.getPlatform(platformName);
            // Clears the platform's stored account before the user request is made.
            platform.removeAccount(true);
            platform.SSOSetting(false);
            platform.setPlatformActionListener(this);
            ShareSDK.setActivity(this);
            // Asks the platform for the current user; the answer comes back through onComplete
            // with ACTION_USER_INFOR, or through onError or onCancel.
            platform.showUser(null);
            showProgressBarVisible();
            Message message = handler.obtainMessage();
            message.what = MSG_DISMISS_DIALOG;
            // Hides the progress bar after 1000 ms; loginInByThirdParty shows it again when
            // completion arrives.
            handler.sendMessageDelayed(message, 1000);
        } else {
            ToastUtil.show(mContext, "请同意《用户协议》和《隐私条款》");
        }
    }

    /**
     * 发起第三方授权
     *
     * @param platform
     */
    private void authorize(Platform platform) {
        platform.setPlatformActionListener(this);
        platform.SSOSetting(false);
        platform.authorize();
        showProgressBarVisible();
        Message message = handler.obtainMessage();
        message.what = MSG_DISMISS_DIALOG;
        handler.sendMessageDelayed(message, 1000);
    }

    /**
     * Shared by the login button and the password field's done action. Checks run in order (phone,
     * password, agreement), and the first that fails shows its toast and returns, so at most one
     * message appears.
     */
    private void login() {
        String phone = etPhone.getText().toString();
        String password = etPassword.getText().toString();
        if (WTSTool.isEmptyString(phone)) {
            ToastUtil.show(mContext, "请输入手机号");
            return;
        }
        if (WTSTool.isEmptyString(password)) {
            ToastUtil.show(mContext, "请输入密码");
            return;
        }

        if (!isAgree) {
            ToastUtil.show(mContext, "请同意《用户协议》和《隐私条款》");
            return;
        }
        //隐私政策
        MobSDK.submitPolicyGrantResult(true, null);
        loginInByPhone(phone, password);
    }

    private void loginInByPhone(final String telephone, String password) {
        showProgressBarVisible();
        LoginHttpManager.loginInByPhone(mContext, telephone, password, new LoginHttpManager.OnLoginInByPhoneListener() {
            @Override
            public void onSuccess(String s) {
                // Agreement is saved only on success, so the next launch restores the checked box
                // through initData.
                PreferenceUtils.putBoolean("isAgree",true);
                LoginManager.setLoginInfo(mContext, s, null, true);
                SharedPreUtil.getInstance(mContext).setTelphone(telephone);
                // The phone is kept in two stores: SharedPreUtil, which initData reads, and the
                // "phone" entry written through DBUtils.
                DBUtils.updateData(mContext, "phone", telephone);
                dismissProgressBar();
                // Success closes the screen; onErr keeps it open and shows the server message
                // after the "登录失败，" prefix.
                finish();
            }

            @Override
            public void onErr(String msg) {
                dismissProgressBar();
                ToastUtil.show(mContext, "登录失败，" + msg);
            }
        });
    }

    private void loginInByThirdParty(Platform platform) {
        showProgressBarVisible();
        String platformName = platform.getName();
        String userId = platform.getDb().getUserId();
        String token = platform.getDb().getToken();
        String unionid = platform.getDb().get("unionid");
        PlatformDb db = platform.getDb();
        String nickname = db.getUserName();
        String headImg = db.getUserIcon();
        // Platform names map to server type codes: QZone "1", Wechat "2", SinaWeibo "3"; any other
        // platform sends an empty string.
        String type = "";
        if (QZone.NAME.equals(platformName)) {
            type = "1";
        } else if (Wechat.NAME.equals(platformName)) {
            type = "2";
        } else if (SinaWeibo.NAME.equals(platformName)) {
            type = "3";
        }
        LoginHttpManager.loginInByThirdParty(mContext, userId, unionid, type, token, nickname, headImg, new LoginHttpManager.OnLoginInByThirdPartyListener() {
            @Override
            public void onSuccess(String s) {
                // Unlike phone login, this success path does not save isAgree or a phone number.
                LoginManager.setLoginInfo(mContext, s, null, true);
                dismissProgressBar();
                finish();
            }

            @Override
            public void onErr(String msg) {
                dismissProgressBar();
                ToastUtil.show(mContext, "登录失败，" + msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only an OK result for the register request copies its "phone" extra into the field,
        // which also updates canLogin through the watcher.
        if (resultCode == RESULT_OK && requestCode == REQUESTE_CODE_REGISTER) {
            String phone = data.getStringExtra("phone");
            etPhone.setText(phone);
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Only cancels for action 1 post the cancel toast; others post nothing, and the delayed
        // dismiss still hides the progress bar.
        if (action == 1) {
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Only action 1 and the user-info action are handled; callbacks for any other action are
        // dropped, so no toast or login follows.
        if (action == 1 || action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = MSG_AUTH_COMPLETE;
            msg.obj = platform;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // Only errors for action 1 reach the toast, carrying the throwable's message as msg.obj;
        // for any other action nothing is posted.
        if (action == 1) {
            String errorMessage = t.getMessage();
            Message msg = handler.obtainMessage();
            msg.obj = errorMessage;
            msg.what = MSG_AUTH_ERROR;
            handler.sendMessage(msg);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity hides the keyboard before default handling.
        hideKeyboard();
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The done key runs the same checks as the button but skips the canLogin gate, since
        // login() tests the phone itself; returning false lets the IME keep its default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            login();
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The button turns green while the phone field holds any text and gray when it is empty;
        // the password field plays no part.
        canLogin = s.length() > 0;
        btnLogin.setBackgroundResource(canLogin ?
                R.drawable.bg_round_rectangle_green_solid_300dp : R.drawable.bg_round_rectangle_light_gray_solid_300dp);
    }
}
