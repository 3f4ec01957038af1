/*
 * Login screen offering phone-and-password login, third-party login through ShareSDK (WeChat,
 * Weibo, QZone), a visitor mode, and web pages for registering and resetting a password. The first
 * panel switches to the phone panel on request. Successful logins from either path store the
 * response through LoginManager and close the screen. Third-party callbacks are turned into
 * Messages for a Handler, so authorisation results are processed on the main thread and ignored
 * once the activity is destroyed. The login button is enabled by a text watcher on the phone
 * field.
 */
package cn.velrivik.zuqiuke.module.login.activity;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.TextView;

import cn.velrivik.zuqiuke.MyApplication;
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
import cn.velrivik.zuqiuke.utils.ViewUtil;
import cn.velrivik.zuqiuke.utils.WTSTool;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.jaeger.library.StatusBarUtil;

import java.util.HashMap;

/**
 * Activity - 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener,
        TextView.OnEditorActionListener, TextWatcher {
    /**
     * Request code checked in onActivityResult. A successful result with this code puts the
     * returned phone number into the phone field.
     */
    private static final int REQUESTE_CODE_REGISTER = 100;

    /**
     * Message codes for the handler below. Callbacks and the delayed progress dismissal all post
     * one of these four values.
     */
    private static final int MSG_AUTH_CANCEL = 0;
    private static final int MSG_AUTH_ERROR = 1;
    private static final int MSG_AUTH_COMPLETE = 2;
    private static final int MSG_DISMISS_DIALOG = 3;
    /**
     * 初始出现的视图
     */
    private View conLoginFirst;
    /**
     * 电话登录部分的视图
     */
    private View conLoginDetail;
    /**
     * 手机登录界面中的微信登录按钮
     */
    private View btnWeChat;

    private EditTextWithDelete etPassword;
    private EditTextWithDelete etPhone;
    private ImageView btnLogin;

    /**
     * Set by afterTextChanged: true while the phone field holds at least one character. The login
     * button click acts only when this is true.
     */
    private boolean canLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login_weichat);

        // initView must run before initData: setting the saved phone in initData fires the text
        // watcher, which touches btnLogin. For example, a remembered number leaves the login
        // button enabled on open.
        initView();

        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.white));//设置状态栏颜色

        TextView txtVersion = (TextView) findView(R.id.txt_version);
        txtVersion.setText(ViewUtil.getVersion(this));
        initData();
    }


    private void initView() {
        conLoginFirst = findView(R.id.container_login_first);
        conLoginDetail = findView(R.id.container_login_detail);
        btnWeChat = findView(R.id.btn_login_wechat_small);
        btnWeChat.setOnClickListener(this);
        findView(R.id.btn_login_wechat).setOnClickListener(this);
        findView(R.id.btn_login_phone).setOnClickListener(this);
        findView(R.id.btn_login_weibo).setOnClickListener(this);
        findView(R.id.btn_login_qq).setOnClickListener(this);
        findView(R.id.btn_go_visit).setOnClickListener(this);

        etPassword = (EditTextWithDelete) findView(R.id.et_enter_password);
        etPassword.setOnEditorActionListener(this);
        etPhone = (EditTextWithDelete) findView(R.id.et_enter_phone);
        // The watcher is attached only to the phone field, so the password field's content never
        // changes canLogin.
        etPhone.addTextChangedListener(this);
        btnLogin = (ImageView) findView(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        findView(R.id.btn_forget_password).setOnClickListener(this);
        findView(R.id.btn_register).setOnClickListener(this);
    }

    private void initData() {
        // Prefills the number saved after the last successful phone login; empty or missing values
        // leave the field blank.
        String phone = SharedPreUtil.getInstance(mContext).getTelphone();
        if (!WTSTool.isEmptyString(phone)) {
            etPhone.setText(phone);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go_visit://去游客模式
                // Uid "-1" marks visitor mode before the index screen is opened in a new task.
                PreferenceUtils.setUid("-1");
                MyApplication.getInstance().closeApplication();
                Intent intent = new Intent(MyApplication.getContext(), BaseIndexActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                break;

            case R.id.btn_login_phone://手机登陆
                // Swaps the first panel for the phone form and reveals the small WeChat button
                // that belongs to that form.
                conLoginFirst.setVisibility(View.GONE);
                conLoginDetail.setVisibility(View.VISIBLE);
                btnWeChat.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_login_wechat:
            case R.id.btn_login_wechat_small:
                thirdLogin(Wechat.NAME);
                break;

            case R.id.btn_login_weibo:
                thirdLogin(SinaWeibo.NAME);
                break;

            case R.id.btn_login_qq:
                thirdLogin(QZone.NAME);
                break;

//          注册  进入注册页面
            case R.id.btn_register:
                String url = UrlConstant.SHARE_URL + "UserRegisterPage";
                Intent iReg = WebViewActivity.getIntent(mContext, url, null, null, null, true);
                mContext.startActivity(iReg);
                break;

//          忘记密码  进入忘记密码页面 并传递手机号码参数
            case R.id.btn_forget_password:
                String url1 = UrlConstant.SHARE_URL + "ResetPassword?";

                // Builds the reset page URL with the trimmed phone as the only parameter; " 12345
                // " gives "...ResetPassword?phoneNum=12345".
                StringBuffer sb = new StringBuffer()
                        .append("phoneNum=" + etPhone.getText().toString().trim());

                Intent iForget = WebViewActivity.getIntent(mContext, url1 + sb.toString(), null, null, null, true);
                mContext.startActivity(iForget);
                break;
            case R.id.btn_login:
                if (canLogin) {
                    login();
                }
                break;
        }
    }

    /**
     * The argument is a ShareSDK platform name, not a user nickname. With a cached authorisation
     * that has a user id, it skips straight to MSG_AUTH_COMPLETE. A cached one without a user id
     * is cleared and authorisation starts again.
     */
    private void thirdLogin(String nickName) {
        showProgressBarVisible();

        Platform plat = ShareSDK.getPlatform(nickName);
        if (plat.isAuthValid()) {
            PlatformDb db = plat.getDb();
            // 获取平台数据DB

            String userId = db.getUserId();
            // 通过DB获取各种数据
            if (userId != null) {
                Message msg = new Message();
                msg.what = MSG_AUTH_COMPLETE;
                msg.obj = plat;
                handler.sendMessage(msg);
                return;
            } else {
                // removeAccount(false) drops the stale authorisation so that showUser below asks
                // the user again.
                plat.removeAccount(false);
            }
        }
        // SSOSetting(false) is set before showUser, so this flow's listener receives the result;
        // each callback only posts a Message so work resumes on the main thread.
        plat.SSOSetting(false);
        plat.setPlatformActionListener(new PlatformActionListener() {


            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Message msg = new Message();
                msg.what = MSG_AUTH_COMPLETE;
                msg.obj = platform;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                String error = throwable.getMessage();
                Message msg = handler.obtainMessage();
                msg.obj = error;
                msg.what = MSG_AUTH_ERROR;
                handler.sendMessage(msg);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                handler.sendEmptyMessage(MSG_AUTH_CANCEL);
            }
        });
        // showUser(null) authorises if needed and fetches the current user's own profile,
        // reporting through the listener set just above.
        plat.showUser(null);
        showProgressBarVisible();
        Message msg = handler.obtainMessage();
        msg.what = MSG_DISMISS_DIALOG;
        // Hides the progress bar after one second whatever the outcome, so the screen does not
        // stay blocked while the user is in the other app; loginInByThirdParty shows it again.
        handler.sendMessageDelayed(msg, 1000);
    }

    /**
     * 登录
     */
    private void login() {
        // Both fields are read untrimmed and checked separately. An empty phone stops with its own
        // toast before the password is looked at.
        final String telephone = etPhone.getText().toString();
        final String passWord = etPassword.getText().toString();
        if (WTSTool.isEmptyString(telephone)) {
            ToastUtil.show(mContext, "请输入手机号");
            return;
        }

        if (WTSTool.isEmptyString(passWord)) {
            ToastUtil.show(mContext, "请输入密码");
            return;
        }

        loginInByPhone(telephone, passWord);
    }

    private void loginInByPhone(final String phone, final String password) {
        showProgressBarVisible();
        LoginHttpManager.loginInByPhone(mContext, phone, password, new LoginHttpManager.OnLoginInByPhoneListener() {

            @Override
            public void onSuccess(String response) {
                // On success the agreement flag is set and the login stored. The phone is saved
                // both to shared preferences (read by initData next time) and to the local
                // database before the screen closes.
                PreferenceUtils.putBoolean("isAgree", true);
                LoginManager.setLoginInfo(mContext, response, null, true);
                SharedPreUtil.getInstance(mContext).setTelphone(phone);
                DBUtils.updateData(mContext, "phone", phone);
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

    /**
     * Reads the user id, token, unionid, name and avatar from the platform's local store after
     * authorisation, then sends them to the server.
     */
    private void loginInByThirdParty(final Platform plat) {
        showProgressBarVisible();

        String nickName = plat.getName();
        String userId = plat.getDb().getUserId();
        String venderToken = plat.getDb().getToken();
        String unionId = plat.getDb().get("unionid");
        PlatformDb db = plat.getDb();
        String nickname = db.getUserName();
        String icon = db.getUserIcon();
        String userIn = "";
        // Maps the platform to the server's code: QZone "1", WeChat "2", Sina Weibo "3". Any other
        // platform sends an empty string.
        if (QZone.NAME.equals(nickName)) {
            userIn = "1";
        } else if (Wechat.NAME.equals(nickName)) {
            userIn = "2";
        } else if (SinaWeibo.NAME.equals(nickName)) {
            userIn = "3";
        }

        LoginHttpManager.loginInByThirdParty(mContext, userId, unionId, userIn, venderToken, nickname, icon,
                new LoginHttpManager.OnLoginInByThirdPartyListener() {

                    @Override
                    public void onSuccess(String response) {
                        LoginManager.setLoginInfo(mContext, response, null, true);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The register screen is expected to return the new number under the extra "phone"; other
        // request codes and cancelled results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUESTE_CODE_REGISTER) {
            String phone = data.getStringExtra("phone");
            etPhone.setText(phone);
        }
    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * it delivers every message on the main looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops messages that arrive after destruction, such as the delayed dismissal, so no
            // toast or login starts on a finished screen.
            if (isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case MSG_AUTH_COMPLETE:
                    ToastUtil.show(mContext, R.string.auth_complete);
                    // Starts the server login with the authorised platform carried in msg.obj; the
                    // error case carries a String instead.
                    loginInByThirdParty((Platform) msg.obj);
                    break;
                case MSG_AUTH_ERROR:
                    ToastUtil.show(mContext, getString(R.string.auth_error) + ", " + (String) msg.obj);
                    break;
                case MSG_AUTH_CANCEL:
                    ToastUtil.show(mContext, R.string.auth_cancel);
                    break;
                case MSG_DISMISS_DIALOG:
                    dismissProgressBar();
                    break;
            }
        }
    };

    @Override
    public void onCancel(Platform arg0, int action) {
        // 取消
        if (action == 1) {
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }

    @Override
    public void onComplete(Platform arg0, int action, HashMap<String, Object> arg2) {
        // 成功
        if (action == 1) {
            Message msg = new Message();
            msg.what = MSG_AUTH_COMPLETE;
            msg.obj = arg0;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform arg0, int action, Throwable arg2) {
        // 错误
        if (action == 1) {
            String error = arg2.getMessage();
            Message msg = handler.obtainMessage();
            msg.obj = error;
            msg.what = MSG_AUTH_ERROR;
            handler.sendMessage(msg);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent runs only for touches that no view consumed, so tapping empty
        // space hides the keyboard.
        hideKeyboard();
        return super.onTouchEvent(event);
    }

    //编辑框结束事件
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Pressing Done on the password keyboard calls login() directly, bypassing the canLogin
        // check on the button; login() still rejects empty fields.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            login();
        }

        // Returning false leaves the event unconsumed, so the keyboard still performs its default
        // Done handling.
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
        // For example, clearing the phone field gives length 0, which disables login and shows the
        // disabled icon.
        canLogin = s.length() > 0;
        btnLogin.setImageResource(canLogin ? R.drawable.icon_login_enable : R.drawable.icon_login_disable);
    }
}
