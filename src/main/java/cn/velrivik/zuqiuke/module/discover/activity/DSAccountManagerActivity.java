/*
 * Account management screen showing which sign-ins (phone, WeChat, QQ, Weibo) are bound to the
 * current user and letting the user bind, unbind or change them. Binding state comes from
 * DSAccountHttpManager.loadBindingInfo and is kept as integer tags 0 or 1 on the status views;
 * onClick and getBindCondition read those tags, so bind and unbind clicks are ignored until a load
 * has set them. Phone and password changes open web pages carrying uid and token, and coming back
 * from them (request 256) reloads the binding info. Third-party binding either reuses a stored
 * platform user id or authorizes through the share SDK, whose callbacks reach bindAccount through
 * a Handler; if the server reports the account already exists, a merge page opens, and a
 * successful merge (request 313) logs the user out and returns to login.
 */
package cn.velrivik.zuqiuke.module.discover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velrivik.zuqiuke.MyApplication;
import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.base.BaseActivity;
import cn.velrivik.zuqiuke.commonview.CommonTopBar;
import cn.velrivik.zuqiuke.module.discover.manager.DSAccountHttpManager;
import cn.velrivik.zuqiuke.module.login.activity.LoginActivity;
import cn.velrivik.zuqiuke.module.me.http.LoginManager;
import cn.velrivik.zuqiuke.module.view.DialogSureOrCancel;
import cn.velrivik.zuqiuke.module.web.UrlConstant;
import cn.velrivik.zuqiuke.module.web.WebViewActivity;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;
import cn.velrivik.zuqiuke.utils.ToastUtil;
import cn.velrivik.zuqiuke.utils.WTSTool;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

public class DSAccountManagerActivity extends BaseActivity implements View.OnClickListener,PlatformActionListener {


    /**
     * Each of these views also carries the bound/unbound tag set by initBindingInfo.
     */
    private TextView currentNumber;
    private ImageView bindPhone;
    private TextView bindWeChat,bindQQ,bindWeiBo;
    /**
     * Message codes the SDK callbacks post to handler.
     */
    private static final int BIND_ERROR=0;
    private static final int BIND_SUCCESS=1;
    private static final int BIND_CANCEL=2;
    //绑定状态VIEW
    private static final int VIEW_TAG_UNBOUND=0;
    private static final int VIEW_TAG_BOUND=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarColor();
        setContentView(R.layout.activity_ds_account_manager);
        initView();
        setListeners();
        initData();
    }


    public void initView() {
        CommonTopBar tp = (CommonTopBar) findViewById(R.id.top_bar);
        tp.setTitle("账号管理");
        tp.setOnBackListener(this);
        currentNumber= (TextView) findViewById(R.id.tv_current_number);
        bindPhone= (ImageView) findViewById(R.id.iv_bind_phone);
        bindWeChat= (TextView) findViewById(R.id.bind_wechat_status);
        bindQQ= (TextView) findViewById(R.id.bind_qq_status);
        bindWeiBo= (TextView) findViewById(R.id.bind_weibo_status);
    }


    @Override
    public void setListeners() {
        findViewById(R.id.change_phone_number).setOnClickListener(this);
        findViewById(R.id.bind_wechat).setOnClickListener(this);
        findViewById(R.id.bind_qq).setOnClickListener(this);
        findViewById(R.id.bind_weibo).setOnClickListener(this);
        findViewById(R.id.change_pass_word).setOnClickListener(this);
    }

    private void initData() {
        loadBindingInfo();
    }


    /**
     * 加载绑定信息
     */
    private void loadBindingInfo() {
        showProgressBarVisible();
        // The spinner stays until either callback runs; on failure the tags keep whatever an
        // earlier load set, or stay null.
        DSAccountHttpManager.loadBindingInfo(this, new DSAccountHttpManager.OnLoadBindingInfo() {
            @Override
            public void onSuccess(Map<String, String> bindingMap) {
                dismissProgressBar();
                initBindingInfo(bindingMap);
            }

            @Override
            public void onErr(String errMsg) {
                dismissProgressBar();
                ToastUtil.show(mContext, "加载失败" + errMsg);
            }
        });

    }

    /**
     * 初始化绑定信息
     * @param bindingMap
     */
    public void initBindingInfo(Map<String, String> bindingMap) {
        //手机号
        if (bindingMap.containsKey("telephone")) {
            // Only key presence decides the bound state; tag 1 means bound and 0 unbound, and
            // getBindCondition counts tags above 0.
            currentNumber.setTag(1);
            currentNumber.setText(bindingMap.get("telephone"));
        }else{
            currentNumber.setTag(0);
            currentNumber.setText("绑定手机号");
        }
        //微信
        if (bindingMap.containsKey("WeChatUid")) {
            bindWeChat.setTag(1);
            // The bound text also hints that tapping unbinds.
            bindWeChat.setText("（点击解除绑定）已绑定");
        }else{
            bindWeChat.setTag(0);
            bindWeChat.setText("未绑定");
        }
        //qq
        if (bindingMap.containsKey("QQUid")) {
            bindQQ.setTag(1);
            bindQQ.setText("（点击解除绑定）已绑定");
        }else{
            bindQQ.setTag(0);
            bindQQ.setText("未绑定");
        }
        //微博
        if (bindingMap.containsKey("MicroUid")) {
            bindWeiBo.setTag(1);
            bindWeiBo.setText("（点击解除绑定）已绑定");
        }else{
            bindWeiBo.setTag(0);
            bindWeiBo.setText("未绑定");
        }
    }

    @Override
    public void onClick(View v) {
        // Until loadBindingInfo succeeds the tags are null and the unboxing casts below would
        // fail, so only back and password change pass this gate.
        if (v.getId() != R.id.fl_back_container && v.getId() != R.id.change_pass_word
                && currentNumber.getTag() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.fl_back_container:
                onBackPressed();
                break;
            case R.id.change_phone_number:
                //绑定手机号或更换绑定手机号
                if((int)currentNumber.getTag() == VIEW_TAG_UNBOUND){
                    // An unbound phone opens BindPhone and a bound one ReplacePhone; both pass uid
                    // and token as query parameters, e.g. SHARE_URL + "BindPhone?uid=42&token=…",
                    // and use request code 256, which onActivityResult answers by reloading.
                    String url= UrlConstant.SHARE_URL+"BindPhone?";
                    StringBuffer sb=new StringBuffer();
                    String tail=sb.append("uid=" + PreferenceUtils.getUid()).
                            append("&token=" + PreferenceUtils.getString("token")).toString();
                    Intent intent = WebViewActivity.getIntent(mContext, url+tail, null, null, null, true);
                    mContext.startActivityForResult(intent,256);
                }else{
                    String url= UrlConstant.SHARE_URL+"ReplacePhone?";
                    StringBuffer sb=new StringBuffer();
                    String tail=sb.append("uid=" + PreferenceUtils.getUid()).
                            append("&token=" + PreferenceUtils.getString("token")).toString();
                    Intent intent = WebViewActivity.getIntent(mContext, url+tail, null, null, null, true);
                    mContext.startActivityForResult(intent,256);
                }
                break;
            case R.id.bind_wechat:
                // For each platform the tag picks bind or unbind; unbinding passes the platform's
                // SDK name, used both in the confirmation text and in the server request.
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                if ((int) bindWeChat.getTag() == VIEW_TAG_UNBOUND) {
                    bindThirdParty(wechat);
                }else{
                    releaseAccount(wechat.getName());
                }
                break;
            case R.id.bind_qq:
                Platform qq=ShareSDK.getPlatform(QZone.NAME);
                if((int) bindQQ.getTag() == VIEW_TAG_UNBOUND ){
                    bindThirdParty(qq);
                }else{
                    releaseAccount(qq.getName());
                }
                break;
            case R.id.bind_weibo:
                Platform wb=ShareSDK.getPlatform(SinaWeibo.NAME);
                if((int) bindWeiBo.getTag() == VIEW_TAG_UNBOUND ){
                    bindThirdParty(wb);
                }else{
                    releaseAccount(wb.getName());
                }
                break;
            // Password change isn't gated on the tags, so it works even before binding info loads.
            case R.id.change_pass_word:
                    //修改密码
                    String url= UrlConstant.SHARE_URL+"ChangePassword?";
                    StringBuffer sb=new StringBuffer();
                    String tail=sb.append("uid=" + PreferenceUtils.getUid()).
                            append("&token=" + PreferenceUtils.getString("token")).toString();
                    Intent intent = WebViewActivity.getIntent(mContext, url+tail, null, null, null, true);
                    mContext.startActivityForResult(intent,256);
                break;
        }
    }


    /**
     * 解除绑定
     * @param type
     */
    public void releaseAccount(final String type) {
        // Unbinding needs at least two bound accounts, so one always stays: phone plus WeChat
        // gives 2 and allows it, WeChat alone gives 1 and is refused.
        if(getBindCondition()<2){
            ToastUtil.show(mContext,"不能解除绑定，绿茵场需至少一个账号处于绑定状态");
            return;
        }
        new DialogSureOrCancel(mContext, "您确定要解除"+type+"账号的绑定么？", new DialogSureOrCancel.OnSureListener() {
            @Override
            public void onSure() {
                removeBinding(type);
            }
        }).show();

    }

    /**
     * 获取已绑定的账号数量
     * @return
     */
    private int getBindCondition() {
        // Reached only after the onClick gate, so every tag is already set.
        int condition=0;

        if((int)currentNumber.getTag()>0){
            condition+=1;
        }
        if((int)bindWeChat.getTag()>0){
            condition+=1;
        }
        if((int)bindQQ.getTag()>0){
            condition+=1;
        }
        if((int)bindWeiBo.getTag()>0){
            condition+=1;
        }
        return condition;
    }

    /**
     * 解除绑定
     * @param type
     */
    private void removeBinding(String type) {
        showProgressBarVisible();
        DSAccountHttpManager.removeBinding(mContext,type, new DSAccountHttpManager.OnRemoveBinding() {
            @Override
            public void onSuccess() {
                loadBindingInfo();
                dismissProgressBar();
                ToastUtil.show(mContext,"解绑成功！");
            }
            @Override
            public void onErr(String errMsg) {
                dismissProgressBar();
                ToastUtil.show(mContext, "解绑失败：" + errMsg);
            }
        });
    }


    /**
     * 绑定指定账户
     * @param uid
     * @param platFormType
     * @param photo
     * @param unionId
     */
    private void bindAccount(String uid, String platFormType, String photo,String unionId) {
        showProgressBarVisible();
        // photo is null from both callers shown.
        DSAccountHttpManager.bindAccount(mContext, uid,platFormType,photo, unionId,new DSAccountHttpManager.OnBindingAccount() {
            @Override
            public void onSuccess(final String bindUid) {
                dismissProgressBar();
                // An empty bindUid means the account was bound to the current user; a non-empty
                // one is the id of an existing account that already owns this third-party login.
                if (WTSTool.isEmptyString(bindUid)) {
                    loadBindingInfo();
                    ToastUtil.show(mContext, R.string.bind_third_party_success);
                } else {
                    new DialogSureOrCancel(mContext, "该账号已注册，是否要进行合并？", new DialogSureOrCancel.OnSureListener() {
                        @Override
                        public void onSure() {
                            //这里做请求拼接
                            String uidArr="{uids:[" +PreferenceUtils.getUid()+","+bindUid+"]}";
                            // The merge page receives the two ids as "{uids:[current,other]}",
                            // e.g. "{uids:[42,77]}", as an extra argument along with the title.
                            String url=UrlConstant.SHARE_URL+"combineaccount";
                            Intent intent= WebViewActivity.getIntent(mContext,url,null, "绑定用户",null, true,uidArr);
                            // Request code 313 with RESULT_OK (the page merged into this account)
                            // makes onActivityResult log out and send the user to the login screen.
                            startActivityForResult(intent, 313);
                        }
                    }).show();
                }
            }

            @Override
            public void onErr(String errMsg) {
                dismissProgressBar();
                ToastUtil.show(mContext, getString(R.string.bind_err_anno)+":" + errMsg);
            }
        });
    }



    /**
     * 绑定第三方用户步骤
     * @param platform
     */
    private void bindThirdParty(Platform platform) {
        // 设置个人信息获取的监听
        PlatformDb platDB = platform.getDb();
        // A user id stored from an earlier authorization lets binding skip the platform login.
        String uid = platDB.getUserId();
        if (WTSTool.isEmptyString(uid)) {
            // The listener must be set before showUser and authorize so their results reach
            // onComplete, onError and onCancel here.
            platform.setPlatformActionListener(this);
            platform.SSOSetting(true);
            platform.showUser(null);
            platform.authorize();
        } else {
            bindAccount(uid, platDB.getPlatformNname(), null,platDB.get("unionid"));
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Only user-info results are relayed; other actions are ignored.
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(BIND_CANCEL);
        }
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        if (action == Platform.ACTION_USER_INFOR) {
            // The platform and its stored data go through handler so bindAccount and the toasts
            // run on the handler's thread.
            Message msg = handler.obtainMessage();
            msg.what = BIND_SUCCESS;
            msg.obj = platform;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            String errMsg = t.getMessage();
            Message msg = handler.obtainMessage();
            msg.what = BIND_ERROR;
            msg.obj = errMsg;
            handler.sendMessage(msg);
        }
    }

    /**
     * Built without a Looper argument during activity construction, so messages are handled on the
     * main thread.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BIND_ERROR:
                    ToastUtil.show(mContext, getString(R.string.bind_err_anno)+msg.obj);
                    break;
                case BIND_SUCCESS:
                    // 获取平台数据DB
                    PlatformDb platDB = ((Platform) msg.obj).getDb();
                    // 通知OpenSDK绑定当前用户
                    String platformNname = platDB.getPlatformNname();
                    String userId = platDB.getUserId();
                    String photo =null;
                    String token = platDB.getToken();
                    String unionId=platDB.get("unionid");
                    // Ends in the same bindAccount path as a previously authorized platform.
                    bindAccount(userId, platformNname, photo,unionId);
                    break;
                case BIND_CANCEL:
                    ToastUtil.show(mContext, R.string.bind_third_party_cancel);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from the phone and password pages reloads binding state.
        if (requestCode == 256) {
          loadBindingInfo();
        }else if(requestCode == 313 && resultCode == RESULT_OK){
             //合并用户后，注销登录使用新用户重新登录
            LoginManager.logout(mContext, new LoginManager.LogoutListener() {
                @Override
                public void onSuccess(String obj) {
                    // Clears local login, closes the app's screens, then starts LoginActivity;
                    // FLAG_ACTIVITY_NEW_TASK is required because the intent starts from the
                    // application context.
                    MyApplication.getInstance().logout();
                    MyApplication.getInstance().closeApplication();
                    DSAccountManagerActivity.this.finish();
                    Intent intent=new Intent(getApplicationContext(), LoginActivity.class);
                    ToastUtil.show(mContext,"绑定成功，请重新登录");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                @Override
                public void onError(String errMsg) {
                    // A failed logout leaves the user signed in on the merged session.
                    ToastUtil.show(mContext, "注销失败：" + errMsg);
                }
            });
        }
    }

}
