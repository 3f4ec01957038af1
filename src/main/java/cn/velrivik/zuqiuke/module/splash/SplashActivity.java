/*
 * Runs the launch screen: it sizes and shows a cached or freshly fetched splash image and, once
 * privacy consent is recorded, starts initialising the SDKs, checking the saved login and running
 * a countdown at the same time. Two flags set on different paths, readyJump when the login outcome
 * is known and timerEnd when the countdown ends or is skipped, are both checked by the handler's
 * jump message. Navigation happens only once both are set. The handler then opens the guide, login
 * or main index screen and finishes. Tapping the splash image can open a web page first, and the
 * jump resumes when that page returns.
 */
package cn.velrivik.zuqiuke.module.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.base.BaseActivity;
import cn.velrivik.zuqiuke.module.entities.Account;
import cn.velrivik.zuqiuke.module.entities.AccountDao;
import cn.velrivik.zuqiuke.module.login.activity.LoginActivity;
import cn.velrivik.zuqiuke.module.me.http.MainHttpManager;
import cn.velrivik.zuqiuke.module.web.BaseIndexActivity;
import cn.velrivik.zuqiuke.module.web.WebViewActivity;
import cn.velrivik.zuqiuke.module.web.view.PrivacyPolicyDialog;
import cn.velrivik.zuqiuke.module.web.view.PrivacyPolicySureDialog;
import cn.velrivik.zuqiuke.utils.DBUtils;
import cn.velrivik.zuqiuke.utils.GsonUtils;
import cn.velrivik.zuqiuke.utils.ImageManager;
import cn.velrivik.zuqiuke.utils.LogUtil;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;
import cn.velrivik.zuqiuke.utils.SharedPreUtil;
import cn.velrivik.zuqiuke.utils.UiTool;
import cn.velrivik.zuqiuke.utils.WTSTool;

import com.jaeger.library.StatusBarUtil;
import com.mob.MobSDK;
import com.umeng.commonsdk.UMConfigure;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
    private View rootView;
    private ImageView ivBackground;
    private ViewGroup conTimer;
    private TextView tvTime;
    private ViewGroup groupSkip;
    /**
     * Countdown seconds. The first timer tick fires at once, so the label shows 3s, 2s, 1s, 0s and
     * the jump is tried about three seconds after start.
     */
    private int time = 4;
    private Timer timer;
    /**
     * Set once the login check has decided where to go. It is reset together with timerEnd so the
     * jump runs only once.
     */
    private boolean readyJump;
    private boolean timerEnd;
    /**
     * True when the login screen (or guide) must be shown instead of restoring the saved session.
     */
    private boolean goLogin;
    /**
     * Raw response from the token login, later passed to saveUserInfo when the token is still
     * valid.
     */
    private String data;
    private TextView txtHint;
    /**
     * Set by loadSplashImg when the server's guide version is newer than the stored one. It only
     * takes effect if that request finishes before the jump.
     */
    private boolean showGoGuide;
    private boolean reLogin;
    private String jumpUrl;

    /**
     * Every UI change and navigation decision runs through this handler. Message 1 is a countdown
     * tick and message 2 is an attempt to jump.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The timer thread only sends messages, so the TextView update and the navigation
            // happen on the handler's thread.
            switch (msg.what) {
                case 1:
                    tvTime.setText(time + "s");
                    // When the count reaches 0, the timer is stopped and a jump attempt is queued.
                    // If login is not decided yet, the login callback's own message 2 completes
                    // the jump later.
                    if (time <= 0) {
                        timer.cancel();
                        timerEnd = true;
                        Message m = handler.obtainMessage();
                        m.what = 2;
                        handler.sendMessage(m);
                    }
                    break;
                case 2:
                    // Both conditions are needed. A fast login check waits for the countdown, and
                    // an early skip waits for the login result. Clearing both flags stops a later
                    // message 2 from navigating twice.
                    if (readyJump && timerEnd) {
                        timerEnd = false;
                        readyJump = false;
                        //检查是否登录
                        if (goLogin) {
                            //检查是否有新手引导,有则跳转到新手引导,没有跳转登录
                            if (showGoGuide) {
                                Intent intent = new Intent(mContext, GuideActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                startActivity(new Intent(mContext, LoginActivity.class));
                                finish();
                            }
                        } else {
                            // A valid token session with a stored response saves the account
                            // first. saveUserInfo itself calls goBase.
                            if (data != null) saveUserInfo(data);
                            else {
                                goBase();
                            }
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The root view is inflated manually so initView can resize children before the first
        // layout.
        rootView = View.inflate(mContext, R.layout.activity_splash, null);
        setContentView(rootView);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.white));
        initView();
        setListeners();

        initData();

    }


    @Override
    protected void setListeners() {
    }

    private void initView() {
        ivBackground = (ImageView) findViewById(R.id.iv_background);
        ImageView ivBottom = (ImageView) findViewById(R.id.iv_bottom);
        conTimer = (ViewGroup) findViewById(R.id.container_timer);
        tvTime = (TextView) findViewById(R.id.tv_time);
        txtHint = findViewById(R.id.txt_hint);
        groupSkip = findViewById(R.id.group_skip);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        //动态调整图片大小(图片长宽比16:9)
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Keeps the background at a 9:16 ratio from the screen width, e.g. width 1080 gives
        // 1080*16/9 = 1920 px tall.
        int imgHeight = (int) ((width * 16) * 1.0 / 9);
        LogUtil.i("infoTag", "width:" + width + ",height:" + height + ",imgHeight:" + imgHeight);
        ViewGroup.LayoutParams layoutParams = ivBackground.getLayoutParams();
        layoutParams.height = imgHeight;
        ivBackground.setLayoutParams(layoutParams);
        // 剩余空间足够时，底部图片填满背景图下方区域
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) ivBottom.getLayoutParams();
        // Uses the bottom image's layout height from XML as the threshold. For example, a 2340 px
        // screen with a 1920 px background leaves 420 px, and if that exceeds the declared height
        // the bottom image stretches to fill everything below the background.
        if (height - imgHeight > layoutParams1.height) {
            layoutParams1.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams1.addRule(RelativeLayout.BELOW, R.id.iv_background);
            ivBottom.setLayoutParams(layoutParams1);
        }
        //展示图片
        String splashImgUrl = PreferenceUtils.getString("splashImgUrl");
        if (!WTSTool.isEmptyString(splashImgUrl)) {
            ImageManager.showImage(splashImgUrl, ivBackground, false);
        }

        ivBackground.setOnClickListener(this);

    }


    private void initData() {

        // The splash image request goes out before consent is checked, so it runs on both
        // branches.
        loadSplashImg();
        boolean isAgree = PreferenceUtils.getBoolean("isAgree", false);
        // Consent already given: SDKs are initialised and the login check and countdown start
        // together.
        if (isAgree) {
            MobSDK.submitPolicyGrantResult(true, null);
            //初始化友盟SDK
            UMConfigure.init(mContext, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_APPKEY");
            checkLogin();
            RunTimer();
            // If the launch intent only brought an existing task to the front, this extra splash
            // instance closes itself after starting its work.
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                finish();
            }
        } else {
            // Without stored consent, the policy dialog is shown after a 500 ms delay. Agreeing
            // continues via goLogin. Declining shows a confirmation dialog whose confirm button
            // reopens the policy dialog. Cancelling either of the later dialogs finishes the
            // activity.
            UiTool.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(mContext, new PrivacyPolicyDialog.OnPrivateUserAgreeDialogListener() {
                            @Override
                            public void doSure() {
                                goLogin();
                            }

                            @Override
                            public void doCancel() {
                                PrivacyPolicySureDialog policySureDialog = new PrivacyPolicySureDialog(mContext, new PrivacyPolicySureDialog.OnPrivacyPolicySureDialogListener() {
                                    @Override
                                    public void doSure() {
                                        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(mContext, new PrivacyPolicyDialog.OnPrivateUserAgreeDialogListener() {
                                            @Override
                                            public void doSure() {
                                                goLogin();
                                            }

                                            @Override
                                            public void doCancel() {
                                                finish();
                                            }
                                        });
                                        dialog.show();
                                    }

                                    @Override
                                    public void doCancel() {
                                        finish();
                                    }
                                });
                                policySureDialog.show();
                            }
                        });
                        dialog.show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }, 500);

        }
    }

    /**
     * Runs once the user agrees to the policy. It records consent so later launches skip the
     * dialogs, then starts the same login check and countdown as the consented path.
     */
    private void goLogin() {
        MobSDK.submitPolicyGrantResult(true, null);
        //初始化友盟SDK
        UMConfigure.init(mContext, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_APPKEY");
        PreferenceUtils.putBoolean("isAgree", true);
        checkLogin();
        RunTimer();
    }

    private void loadSplashImg() {
        MainHttpManager.getSplashImg(mContext, new MainHttpManager.OnGetSplashImgListener() {
            @Override
            public void onSuccess(String splashImgUrl, String url, String guideVersion) {
                String localGuideVersion = PreferenceUtils.getString("guideVersion");
                // Guide versions are compared as integers. A missing local version always counts
                // as new, so the guide is flagged on first run, and the new version is stored at
                // once.
                if (WTSTool.isEmptyString(localGuideVersion) || Integer.parseInt(guideVersion) > Integer.parseInt(localGuideVersion)) {
                    showGoGuide = true;
                    PreferenceUtils.putString("guideVersion", guideVersion);
                }
                String localImgUrl = PreferenceUtils.getString("splashImgUrl");

                // Only a changed, non-empty URL is cached and displayed, which avoids reloading
                // the image already shown from the cache.
                if (!WTSTool.isEmptyString(splashImgUrl) && !localImgUrl.equals(splashImgUrl)) {
                    PreferenceUtils.putString("splashImgUrl", splashImgUrl);
                    ImageManager.showImage(splashImgUrl, ivBackground, false);
                }
                // Kept for onClick, so a splash tap does nothing until this request has succeeded.
                jumpUrl = url;
            }

            @Override
            public void onErr(String msg) {

            }
        });
    }

    private void checkLogin() {
        String uid = PreferenceUtils.getUid();
        String token = PreferenceUtils.getString("token");
        // A missing uid or token, or a negative uid, means no usable session. The jump is marked
        // ready and sent straight to the login path without a network call.
        if (WTSTool.isEmptyString(uid) || WTSTool.isEmptyString(token) || Integer.parseInt(uid) < 0) {
            readyJump = true;
            goLogin = true;
            Message message = handler.obtainMessage();
            message.what = 2;
            handler.sendMessage(message);
            return;
        }
        loginWidthToken();
    }

    /**
     * Shows the skip button and starts a one-second repeating timer. The first tick runs with no
     * delay.
     */
    private void RunTimer() {
        groupSkip.setVisibility(View.VISIBLE);
        groupSkip.setOnClickListener(new View.OnClickListener() {
            private long lastClick;

            @Override
            public void onClick(View v) {
                // Ignores taps less than one second apart, so repeated taps do not post extra jump
                // messages.
                if (System.currentTimeMillis() - lastClick <= 1000) {
                    return;
                }
                lastClick = System.currentTimeMillis();
                // Skipping ends the countdown early. The jump still waits in the handler until
                // readyJump is set.
                timer.cancel();
                timerEnd = true;
                Message message = handler.obtainMessage();
                message.what = 2;
                handler.sendMessage(message);
            }
        });
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread. Only the decrement happens here, and the
                // display is left to the handler.
                time--;
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        timer.schedule(task, 0, 1000);
    }

    /**
     * Validates the stored token with the server. Every outcome sets readyJump and posts message
     * 2. Only a response whose "tokenInTime" equals "1" keeps goLogin false.
     */
    private void loginWidthToken() {
        MainHttpManager.loginWithToken(mContext, new MainHttpManager.OnLoginWithTokenListener() {
            @Override
            public void onSuccess(String data) {
                // Stored before parsing, but it is only used when goLogin ends up false.
                SplashActivity.this.data = data;


                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing field defaults to "0", which is treated like an expired token.
                    String tokenInTime = jsonObject.optString("tokenInTime", "0");
                    if (tokenInTime.equals("1")) {
                        readyJump = true;
                        goLogin = false;
                        Message m = handler.obtainMessage();
                        m.what = 2;
                        handler.sendMessage(m);
                    } else {
                        readyJump = true;
                        goLogin = true;
                        Message message = handler.obtainMessage();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    readyJump = true;
                    goLogin = true;
                    Message message = handler.obtainMessage();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onErr(String Err) {
                //失败登录
                readyJump = true;
                goLogin = true;
                Message message = handler.obtainMessage();
                message.what = 2;
                handler.sendMessage(message);

            }
        });
    }

    /**
     * Persists the session from the "userinfo" object of the login response. The token goes to
     * preferences and the database, the Account record is inserted or updated by uid, and display
     * fields are copied into preferences. It then navigates on with goBase.
     */
    private void saveUserInfo(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject userinfo = jsonObject.optJSONObject("userinfo");
            String token = userinfo.optString("token");
            PreferenceUtils.putString("token", token);
            String password = userinfo.optString("password");
            // optString returns an empty string rather than null for a missing key, so an absent
            // password stores "".
            if (password != null)
                PreferenceUtils.putString("password", password);
            DBUtils.updateData(mContext, "token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //更新用户数据
        Account account = (Account) GsonUtils.getInstance().parseJsonElement2T(response, "userinfo", Account.class);
        AccountDao accountDao = new AccountDao(mContext);
        Account accountByUid = accountDao.getByUid(account.getUid());
        // The table keeps one row per uid: a new uid is added and an existing one is overwritten.
        if (accountByUid == null) {
            accountDao.addAccount(account);
        } else {
            accountDao.updateAccount(account);
        }

        SharedPreUtil.getInstance(mContext).setUserName(account.getUid());
        SharedPreUtil.getInstance(mContext).setNick(account.getName());
        PreferenceUtils.setUid(account.getUid());
        PreferenceUtils.putString("nickName", account.getNickname());
        PreferenceUtils.putString("area", account.getArea_name());
        PreferenceUtils.putString("area_id", account.getArea_id());
        PreferenceUtils.putString("exp", account.getActiveCredit());

        goBase();
    }

    /**
     * Used for a restored session. It opens the guide instead of the main index when a newer guide
     * version was flagged, and finishes the splash in both cases.
     */
    private void goBase() {
        if (showGoGuide) {
            startActivity(new Intent(mContext, GuideActivity.class));
        } else {
            startActivity(new Intent(mContext, BaseIndexActivity.class));
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_background:
                // Acts only when a jump URL has arrived and the countdown has started. Cancelling
                // the timer and setting timerEnd means the jump happens when the web page returns.
                if (!WTSTool.isEmptyString(jumpUrl) && timer != null) {
                    timer.cancel();
                    timerEnd = true;

                    StringBuffer sb = new StringBuffer();
                    // Makes sure a query string exists before adding the parameters. A URL without
                    // '?' gains "?&uid=…&token=…", and one that already has a query gets
                    // "&uid=…&token=…" appended.
                    if (!jumpUrl.contains("?"))
                        sb.append("?");
                    sb.append("&uid=" + PreferenceUtils.getUid())
                            .append("&token=" + PreferenceUtils.getToken());
                    jumpUrl += sb.toString();

                    Intent intent = WebViewActivity.getIntent(mContext, jumpUrl, null, null, null, true);
                    // Request code 0x100 ties this launch to onActivityResult, which resumes the
                    // jump.
                    mContext.startActivityForResult(intent, 0x100);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so no more ticks post to a destroyed activity, and clears queued
        // messages so no jump runs after destruction.
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the splash web page sends the jump message. If the login check is still
        // pending, the callback's message 2 completes the jump instead.
        if (requestCode == 0x100) {
            Message message = handler.obtainMessage();
            message.what = 2;
            handler.sendMessage(message);
        }
    }


}
