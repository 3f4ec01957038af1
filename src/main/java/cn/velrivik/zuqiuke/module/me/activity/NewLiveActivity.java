/*
 * Runs a landscape live-broadcast screen that streams the back camera through the AlivcLivePusher
 * SDK, with a transparent WebView control page laid over the preview. onCreate checks camera,
 * microphone and storage permissions and then runs initData. initData reads the launch extras,
 * configures the pusher, takes a push URL from the extras or asks the server to create a live
 * item, and loads the page. The page calls onEvent, which only posts messages to mHandler; the
 * handler does the pusher work and reports results back by evaluating JavaScript functions in the
 * page. SDK listener callbacks post status codes through the same handler. The first "playLive"
 * starts the push; later ones toggle pause and resume, and closing ends the live on the server and
 * finishes the activity.
 */
package cn.velrivik.zuqiuke.module.me.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.base.BaseActivity;
import cn.velrivik.zuqiuke.module.entities.MHSingleMatchInfoModel;
import cn.velrivik.zuqiuke.module.me.http.MatchHttpManager;
import cn.velrivik.zuqiuke.module.me.receiver.NetWorkChangedReceiver;
import cn.velrivik.zuqiuke.module.view.DialogCloseLive;
import cn.velrivik.zuqiuke.module.view.SelectPicturePopupView;
import cn.velrivik.zuqiuke.module.view.SimpleDialog;
import cn.velrivik.zuqiuke.module.web.UrlConstant;
import cn.velrivik.zuqiuke.utils.DateUtils;
import cn.velrivik.zuqiuke.utils.LogUtil;
import cn.velrivik.zuqiuke.utils.LogUtils;
import cn.velrivik.zuqiuke.utils.WebUtils;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;
import cn.velrivik.zuqiuke.utils.ShareUtil;
import cn.velrivik.zuqiuke.utils.StatusBarUtil;
import cn.velrivik.zuqiuke.utils.ToastUtil;
import cn.velrivik.zuqiuke.utils.WTSTool;
import cn.velrivik.zuqiuke.utils.WebViewUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.alivc.live.pusher.AlivcLivePushBGMListener;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcPreviewDisplayMode;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.alivc.live.pusher.SurfaceStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播界面
 */

public class NewLiveActivity extends BaseActivity implements View.OnClickListener, NetWorkChangedReceiver.NetChangeListener {
    /**
     * Thresholds used by onFling: a horizontal swipe must travel more than 50 px, at any nonzero
     * speed.
     */
    private static final int             FLING_MIN_DISTANCE                      = 50;
    private static final int             FLING_MIN_VELOCITY                      = 0;
    /**
     * Message codes 101–107 are posted from onEvent and the SDK listeners, and 10–19 from network
     * and pusher handling. The one-second timer posts the literal code 1, which collides with none
     * of these.
     */
    private static final int             PLAY_LIVE                               = 101;
    private static final int             CLOSE_LIVE                              = 102;
    private static final int             LIVE_LEVEL                              = 103;
    private static final int             CALL_SHARE                              = 104;
    private static final int             DO_FOCUS                                = 105;
    private static final int             DO_SCALE                                = 106;
    /**
     * A GET_PUSH_STATUS message carries an Integer in obj that the handler passes unchanged to the
     * page's livePushStatus function.
     */
    private static final int             GET_PUSH_STATUS                         = 107;
    private static final int             NETWORK_ERROR = 10;
    private static final int             PACKETS_LOST                            = 11;
    private static final int             URL_INVALID                             = 12;
    private static final int             NETWORK_RECOVERY                        = 13;
    private static final int             NETWORK_POOR                            = 14;
    private static final int             PUSH_RESUME                             = 15;
    private static final int             SHOW_TOAST                              = 16;
    private static final int             HIDE_FOCUS_HINT                         = 17;
    private static final int             RECONNECT                               = 18;
    private static final int             RELOAD_PAGE                             = 19;

    private Context mContext;

    private WebView webView;

    /**
     * Set to false when a page load starts, and to true when it finishes or reports an error.
     */
    private boolean loadFinished;
    /**
     * Limits the reload on a missing script or stylesheet to one per activity instance, because it
     * is set once and never reset.
     */
    private boolean reloadedOnMissingResource;
    /**
     * Registered in onCreate and unregistered in onDestroy; it calls back into onChangeListener.
     */
    private NetWorkChangedReceiver mNetReceiver;

    //数据传输
    private String targetId;
    private String targetType;
    /**
     * Starts as the value from the extras and is replaced by the id returned from createLiveItem.
     */
    private String liveItemId;
    /**
     * mLiveID and mPushUrl are filled either directly from the extras in initLive or later by the
     * createLiveItem callback. openLive will not start until mPushUrl is non-empty.
     */
    private String liveId;
    private String liveType;
    private String relid;
    private String activityType;
    private String liveStartTime;
    private MHSingleMatchInfoModel model;
    /**
     * The play state requested by the user. doPlay flips it on each "playLive", and the
     * NETWORK_ERROR and URL_INVALID handlers clear it.
     */
    private boolean isLivePlay;
    private String createInfo;
    private String mLiveID;
    private String livecover;
    private String liveName;

    /**
     * Both are null while not counting. startTimer creates them, and stopTime cancels them and
     * sets them back to null.
     */
    private Timer timer;
    private TimerTask task;
    /**
     * Seconds of live time, counted by timer ticks and restored from the saved instance state.
     */
    private int time;
    /**
     * Baseline of this app's transmitted bytes, so getTotalTraffic can report only the bytes sent
     * since this screen started.
     */
    private long oldTraffic;
    private WifiManager wifiManager;
    private int uid;
    private boolean isExpand;
    private boolean showTraffic;
    /**
     * Current resolution level. It starts at 0, so the first setLiveLevel call with 1, 2 or 3
     * always takes effect.
     */
    private int level;
    /**
     * Set when openLive starts a push. onResume uses it to decide whether the pusher should be
     * resumed.
     */
    private boolean hasCreateLive;

    private boolean showMatch;
    private boolean isRight;
    private int scoreA;
    private int scoreB;

    /**
     * Kept because initData may run later, after a permission grant, and still needs the saved
     * traffic baseline and time.
     */
    private Bundle oldInstanceState;

    private RelativeLayout conWeb;
    private SelectPicturePopupView popupView;

    private View focusHint;
    private AlphaAnimation animation;

    //推流
    private AlivcLivePushConfig mPushConfig;
    private SurfaceView         mPreviewView;
    /**
     * Follows the surface lifecycle, so the preview is started only on the first creation from
     * UNINITED.
     */
    private SurfaceStatus mSurfaceStatus    = SurfaceStatus.UNINITED;
    private AlivcLivePusher     mLivePusher;
    private String              mPushUrl;
    private GestureDetector mDetector;
    private ScaleGestureDetector mScaleDetector;
    /**
     * Worked out once in initPushData by probing the camera. Only page-requested focus (DO_FOCUS)
     * checks it; tap-to-focus in onSingleTapUp does not.
     */
    private boolean canFocus;
    /**
     * Set by onPause and onStop, and used up by the next onResume that resumes the pusher.
     */
    private boolean canResume;
    //阿里云资源
    AlivcLivePushInfoListener mPushInfoListener = new AlivcLivePushInfoListener() {

        @Override
        public void onPreviewStarted(AlivcLivePusher pusher) {

        }

        @Override
        public void onPreviewStoped(AlivcLivePusher pusher) {

        }

        @Override
        public void onPushStarted(AlivcLivePusher pusher) {
            // 表明流已经推送出去
            Message message = mHandler.obtainMessage();
            // Code 1 is also reused by onConnectionLost, so the page receives the same value for
            // both events.
            message.what = GET_PUSH_STATUS;
            message.obj = 1;
            mHandler.sendMessage(message);
        }

        @Override
        public void onPushPauesed(AlivcLivePusher pusher) {
            // 表明流已经暂停推送
            Message message = mHandler.obtainMessage();
            message.what = GET_PUSH_STATUS;
            message.obj = 2;
            mHandler.sendMessage(message);
        }

        @Override
        public void onPushResumed(AlivcLivePusher pusher) {
            // 表明流已经恢复推送
            Message message = mHandler.obtainMessage();
            message.what = GET_PUSH_STATUS;
            message.obj = 3;
            mHandler.sendMessage(message);
        }

        @Override
        public void onPushStoped(AlivcLivePusher pusher) {
            // 表明流已经停止推送
            Message message = mHandler.obtainMessage();
            message.what = GET_PUSH_STATUS;
            message.obj = 4;
            mHandler.sendMessage(message);
        }

        @Override
        public void onPushRestarted(AlivcLivePusher pusher) {
            // 表明流已经重新开始推送
            Message message = mHandler.obtainMessage();
            message.what = GET_PUSH_STATUS;
            message.obj = 5;
            mHandler.sendMessage(message);
        }

        @Override
        public void onFirstFramePreviewed(AlivcLivePusher pusher) {

        }

        @Override
        public void onDropFrame(AlivcLivePusher pusher, int countBef, int countAft) {

        }

        @Override
        public void onAdjustBitRate(AlivcLivePusher pusher, int curBr, int targetBr) {

        }

        @Override
        public void onAdjustFps(AlivcLivePusher pusher, int curFps, int targetFps) {

        }

        @Override
        public void onFirstAVFramePushed(AlivcLivePusher pusher) {

        }
    };
    /**
     * A system error ends the live and finishes the screen. Camera or microphone open failures ask
     * for that permission again under request codes 1000 and 10001, which
     * onRequestPermissionsResult does not act on.
     */
    AlivcLivePushErrorListener mPushErrorListener = new AlivcLivePushErrorListener() {
        @Override
        public void onSystemError(AlivcLivePusher pusher, AlivcLivePushError error) {
            endLive();
        }

        @Override
        public void onSDKError(AlivcLivePusher pusher, AlivcLivePushError error) {
            if (error != null) {
                if (error.equals(AlivcLivePushError.ALIVC_PUSHER_ERROR_SDK_CAPTURE_CAMERA_OPEN_FAILED)) {
                    ActivityCompat.requestPermissions((Activity) mContext,new String[]{ Manifest.permission.CAMERA}, 1000);
                } else if (error.equals(AlivcLivePushError.ALIVC_PUSHER_ERROR_SDK_CAPTURE_MIC_OPEN_FAILED)) {
                    ActivityCompat.requestPermissions((Activity) mContext,new String[]{ Manifest.permission.RECORD_AUDIO}, 10001);
                }
            }
        }
    };
    /**
     * Reports network events to the page as codes: 8 poor, 9 recovered, 6 reconnected, 1
     * connection lost, 10 URL authentication overdue. A connect failure triggers a reconnect
     * instead of a status report.
     */
    AlivcLivePushNetworkListener mPushNetworkListener = new AlivcLivePushNetworkListener() {
        @Override
        public void onNetworkPoor(AlivcLivePusher pusher) {
            //弱网络跳转直播中（弱网络）
            Message message = mHandler.obtainMessage();
            message.what = GET_PUSH_STATUS;
            message.obj = 8;
            mHandler.sendMessage(message);
        }

        @Override
        public void onNetworkRecovery(AlivcLivePusher pusher) {
            //恢复后跳转直播中（无网络异常）
            Message message = mHandler.obtainMessage();
            message.what = GET_PUSH_STATUS;
            message.obj = 9;
            mHandler.sendMessage(message);
        }

        @Override
        public void onReconnectStart(AlivcLivePusher pusher) {

        }

        @Override
        public void onConnectFail(AlivcLivePusher pusher) {
            LogUtil.i("pushTag", "连接失败了");
            // The handler answers RECONNECT by calling reconnectPushAsync with an empty URL
            // argument.
            mHandler.sendEmptyMessage(RECONNECT);
        }

        @Override
        public void onReconnectSucceed(AlivcLivePusher pusher) {
            Message message = mHandler.obtainMessage();
            message.what = GET_PUSH_STATUS;
            message.obj = 6;
            mHandler.sendMessage(message);
        }

        @Override
        public void onReconnectFail(AlivcLivePusher pusher) {

        }

        @Override
        public void onSendDataTimeout(AlivcLivePusher pusher) {

        }

        @Override
        public void onConnectionLost(AlivcLivePusher pusher) {
            LogUtil.i("pushTag", "连接丢失了");
            Message message = mHandler.obtainMessage();
            message.what = GET_PUSH_STATUS;
            message.obj = 1;
            mHandler.sendMessage(message);
        }

        @Override
        public String onPushURLAuthenticationOverdue(AlivcLivePusher pusher) {
            //无推流地址跳转直播中（无地址ID异常）
            Message message = mHandler.obtainMessage();
            message.what = GET_PUSH_STATUS;
            // Code 10 is sent to the page; this callback returns an empty string instead of
            // producing a new push URL.
            message.obj = 10;
            mHandler.sendMessage(message);
            return "";
        }

        @Override
        public void onSendMessage(AlivcLivePusher pusher) {

        }

        @Override
        public void onPacketsLost(AlivcLivePusher pusher) {
            // The handler has an empty case for PACKETS_LOST, so this message has no visible
            // effect.
            mHandler.sendEmptyMessage(PACKETS_LOST);
        }
    };
    /**
     * Registered on the pusher in initPushData, but every callback is empty.
     */
    private AlivcLivePushBGMListener mPushBGMListener = new AlivcLivePushBGMListener() {
        @Override
        public void onStarted() {

        }

        @Override
        public void onStoped() {

        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onResumed() {

        }

        @Override
        public void onProgress(long progress, long duration) {

        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onDownloadTimeout() {

        }

        @Override
        public void onOpenFailed() {

        }
    };
    SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            // Only the first creation starts the preview. A later recreation after DESTROYED just
            // marks RECREATED and does not restart the preview here.
            if (mSurfaceStatus == SurfaceStatus.UNINITED) {
                mSurfaceStatus = SurfaceStatus.CREATED;
                if (mLivePusher != null) {
                    try {
                        // Exceptions from starting the preview are discarded, so a failed start
                        // leaves the surface marked CREATED with no preview.
                        mLivePusher.startPreviewAysnc(mPreviewView);
                    } catch (IllegalArgumentException e) {
                        e.toString();
                    } catch (IllegalStateException e) {
                        e.toString();
                    }
                }
            } else if (mSurfaceStatus == SurfaceStatus.DESTROYED) {
                mSurfaceStatus = SurfaceStatus.RECREATED;
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            mSurfaceStatus = SurfaceStatus.CHANGED;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            mSurfaceStatus = SurfaceStatus.DESTROYED;
        }
    };
    /**
     * Only onSingleTapUp does real work, mapping a tap on the preview to a camera focus point.
     */
    private GestureDetector.OnGestureListener mGestureDetector = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // The preview's touch listener returns true whatever this returns, so the detector
            // still gets the rest of the gesture.
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // Skips taps that arrive before the preview view has been measured.
            if (mPreviewView.getWidth() > 0 && mPreviewView.getHeight() > 0) {
                if (mLivePusher == null) {
                    Log.e("focusErr", "手机不支持对焦");
                    return false;
                }

                // The focus ring is drawn only while live, but focusing is attempted in both
                // states.
                if (isLivePlay) {
                    showFocusHint(event.getX(), event.getY());
                }
                try {
                    // Uses raw view pixel coordinates, unlike DO_FOCUS, which converts page values
                    // by screen density.
                    mLivePusher.focusCameraAtAdjustedPoint(event.getX(), event.getY(), false);
                }catch (IllegalStateException i){
                    Log.e("focusErr", i.toString());
                    return false;
                }

            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float dstanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // onFling can be called with a null first event, so both events are checked before
            // their coordinates are read.
            if (e1 == null || e2 == null) {
                return false;
            }
            if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {

            }

            if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {

            }
            return false;
        }
    };
    /**
     * scaleFactor persists across gestures for the life of the activity, so each pinch continues
     * from the last zoom level.
     */
    private ScaleGestureDetector.OnScaleGestureListener mScaleGestureDetector = new ScaleGestureDetector.OnScaleGestureListener() {
        private float scaleFactor = 1.0f;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Spreading adds 0.5 per scale event and pinching subtracts 2. Example: from 1.0,
            // three spread events give 2.5; one pinch event then gives 0.5, which is clamped back
            // to 1.0.
            if (detector.getScaleFactor() > 1.0f) {
                scaleFactor += 0.5f;
            } else {
                scaleFactor -= 2.0f;
            }

            if (scaleFactor <= 1.0f) {
                scaleFactor = 1.0f;
            }

            try {
                // Caps the factor at the pusher's maximum zoom. The int cast then truncates, so
                // 2.5 zooms to level 2.
                if (scaleFactor >= mLivePusher.getMaxZoom()) {
                    scaleFactor = mLivePusher.getMaxZoom();
                }
                mLivePusher.setZoom((int) scaleFactor);
            }catch (IllegalStateException e){
            }
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true is required for the detector to deliver onScale events for this
            // gesture.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content view is set, so it comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(1024);
        // Landscape matches the landscape preview orientation set in initPushData.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_new_live);
        mContext = this;
        if (getIntent() == null) {
            ToastUtil.show(this, "数据传输有误，尝试刷新后重试");
            finish();
            return;
        }

        initView();
        // Saved before checkAuth, because initData may run immediately or only after the
        // permission result and reads this field either way.
        this.oldInstanceState = savedInstanceState;
        // 检测权限
        checkAuth();

        // 注册网络监听的广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetReceiver = new NetWorkChangedReceiver(this);
        // Registered on the activity context. onDestroy must unregister it to avoid leaking the
        // receiver.
        mContext.registerReceiver(mNetReceiver, filter);
    }

    private void initView() {
        mPreviewView = (SurfaceView) findViewById(R.id.camera_surfaceview);
        conWeb = findView(R.id.con_web_page);
        focusHint = findViewById(R.id.focus_hint);
    }

    /**
     * Requests all four permissions at once with code 400 if any one is missing; otherwise it goes
     * straight to initData. onRequestPermissionsResult continues the flow.
     */
    private void checkAuth() {
        String[] perssion = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        int result = 0;
        for (String perm : perssion) {
            int hasPermission = PermissionChecker.checkSelfPermission(mContext, perm);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                result = -1;
            }
        }
        if (result != 0) {
            ActivityCompat.requestPermissions((Activity) mContext, perssion, 400);
        } else {
            initData();
        }
    }


    /**
     * isFirstOpen stays true until the first successful "playLive", and endLive skips the server
     * call while it is true. hasEndedLive stops a second server call, for example from onDestroy
     * after closeLive.
     */
    private boolean isFirstOpen = true;
    private boolean hasEndedLive;
    /**
     * Configures the pusher for the back camera, landscape preview, beauty off, 720p output,
     * aspect-fill preview and manual focus. It then attaches listeners, probes focus support,
     * wires touch gestures and starts the preview if the surface already exists.
     */
    private void initPushData() {
        mPushConfig = new AlivcLivePushConfig();

        // 如果要使用后台推流功能，需要调用setMediaProjectionPermissionResultData
        // 并传入onActivityResult的回调参数重新获取mediaProjection
        AlivcLivePushConfig.setMediaProjectionPermissionResultData(null);
        mPushConfig.setCameraType(AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK);
        mPushConfig.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT);
        mPushConfig.setBeautyOn(false);
        mPushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_720P);
        mPushConfig.setPreviewDisplayMode(AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FILL);
        mPushConfig.setAutoFocus(false);
        mLivePusher = new AlivcLivePusher();
        try {
            // Init exceptions are only printed; the pusher reference is kept and the listeners are
            // still attached below.
            mLivePusher.init(getApplicationContext(), mPushConfig);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        if (mLivePusher != null) {
            mLivePusher.setLivePushInfoListener(mPushInfoListener);
            mLivePusher.setLivePushErrorListener(mPushErrorListener);
            mLivePusher.setLivePushNetworkListener(mPushNetworkListener);
            mLivePusher.setLivePushBGMListener(mPushBGMListener);
            // doPlay flips this value, so it has to reflect the pusher's state before the first
            // "playLive".
            isLivePlay = mLivePusher.isPushing();
        }
        mPreviewView.getHolder().addCallback(mCallback);
        //进行聚焦判断，小米机型不聚焦

        boolean isXiaoMi = StatusBarUtil.isXiaomi();
        // Opens a camera only to read its focus modes, then releases it right away so the pusher
        // can open the camera itself.
        Camera camera = Camera.open();
        if (camera == null || camera.getParameters() == null || isXiaoMi) {
            canFocus = false;
        } else {
            List<String> supportedFocusModes = camera.getParameters().getSupportedFocusModes();
            // Focus is enabled only when the camera lists FOCUS_MODE_AUTO; a null or missing list
            // disables it.
            if (supportedFocusModes == null || !supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                canFocus = false;
            } else {
                canFocus = true;
            }
        }
        if (camera != null) {
            camera.release();
        }
        mDetector = new GestureDetector(getApplicationContext(), mGestureDetector);
        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), mScaleGestureDetector);
        mPreviewView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch goes to both detectors, so pinch zoom and tap-to-focus work on the
                // same view. Returning true keeps the gesture's later events coming.
                mScaleDetector.onTouchEvent(event);
                mDetector.onTouchEvent(event);
                return true;
            }
        });
        SurfaceHolder holder = mPreviewView.getHolder();
        // If the surface became valid before the callback was added, surfaceCreated would never
        // fire for it, so it is called by hand. The UNINITED check stops a second preview start if
        // the system call arrives as well.
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            mCallback.surfaceCreated(holder);
        }
    }

    /**
     * Runs only after all permissions are granted. The call order matters: the pusher is set up
     * before initLive decides on the push URL, and the web page, which drives the pusher, is
     * loaded last.
     */
    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        liveId = bundle.getString("liveId");
        targetId = bundle.getString("targetId");
        targetType = bundle.getString("targetType");
        liveItemId = bundle.getString("liveItemId");
        liveType = bundle.getString("liveType");
        relid = bundle.getString("relid");
        activityType = bundle.getString("activityType");

        // Only the liveType value "1" sets showMatch.
        showMatch = "1".equals(liveType);

        showTraffic = true;
        chooseLevel = 3;
        initPushData();
        initLive();
        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        uid = getUid(mContext);
        // After recreation the saved baseline and elapsed seconds are restored, so traffic and
        // time keep counting instead of restarting at zero.
        if (null != oldInstanceState) {
            oldTraffic = oldInstanceState.getLong("oldTraffic");
            time = oldInstanceState.getInt("time");
        } else {
            oldTraffic = TrafficStats.getUidTxBytes(uid);
            time = 0;
        }
        initWebPage();
    }

    /**
     * Adds a shared WebView from WebViewUtils with a transparent background over the camera
     * preview. It then loads the control page with the user and live identifiers as query
     * parameters and installs the JavaScript bridge and page-load handlers.
     */
    public void initWebPage() {
        webView = WebViewUtils.getInstance().getWebView(this);
        webView.setBackgroundColor(mContext.getColor(R.color.transparent));
        conWeb.addView(webView, new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        if (webView != null) {
            // Values are appended without URL encoding. A null extra becomes the text "null", e.g.
            // "&relid=null".
            StringBuffer buffer = new StringBuffer();
            String pageName = "LiveHandlePage";
            String loadUrl = UrlConstant.SHARE_URL + pageName + "?";

            String uidParam = "uid=" + PreferenceUtils.getUid();
            buffer.append(uidParam);
            String tokenParam = "&token=" + PreferenceUtils.getString("token");
            buffer.append(tokenParam);

            String liveIdParam = "&liveId=" + liveId;
            buffer.append(liveIdParam);
            String targetIdParam = "&liveTargetId=" + targetId;
            buffer.append(targetIdParam);
            String targetTypeParam = "&liveTargetType=" + targetType;
            buffer.append(targetTypeParam);
            String typeParam = "&liveType=" + liveType;
            buffer.append(typeParam);
            String liveRelatedIdParam = "&relid=" + relid;
            buffer.append(liveRelatedIdParam);
            String activityParam = "&activityType=" + activityType;
            buffer.append(activityParam);

            webView.loadUrl(loadUrl+buffer.toString());
        }
        // Exposes this activity to page scripts as "eventListener". Only the methods annotated
        // @JavascriptInterface, the two onEvent overloads, can be called.
        webView.addJavascriptInterface(this, "eventListener");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                LogUtils.i("receiverError", errorResponse.toString());
                String url = request.getUrl().toString();
                // A 404 on a .js or .css resource reloads the whole page once. Any later such
                // error is only logged.
                if ((url.endsWith(".js") || url.endsWith(".css"))
                        && errorResponse.getStatusCode() == 404 && !reloadedOnMissingResource) {
                    reloadedOnMissingResource = true;
                    view.reload();
                }
                super.onReceivedHttpError(view, request, errorResponse);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Network images are blocked during loading and unblocked in onPageFinished, so
                // text and layout load first.
                view.getSettings().setBlockNetworkImage(true);
                loadFinished = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (view != null) {
                    view.getSettings().setBlockNetworkImage(false);
                    if (!view.getSettings().getLoadsImagesAutomatically()) {
                        view.getSettings().setLoadsImagesAutomatically(true);
                    }
                    loadFinished = true;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Errors also count as finished, so loadFinished does not stay false after a
                // failed load. Both the legacy and the API 23 overloads do this.
                loadFinished = true;
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @TargetApi(23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                loadFinished = true;
                super.onReceivedError(view, request, error);
            }

        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // All results must be granted. An empty grantResults array leaves result true, so initData
        // still runs for code 400.
        boolean result = true;
        if (grantResults != null) {
            for (int grantResult : grantResults) {
                result = result && (grantResult == PackageManager.PERMISSION_GRANTED);
                if (!result) {
                    break;
                }
            }
        }
        if (requestCode == 400) {
            if (result) {
                initData();
            } else {
                finish();
            }
        }
    }

    /**
     * If either the live item id or the push URL is missing from the extras, a new live item is
     * created on the server, and mPushUrl stays empty until that call returns. Otherwise both ids
     * and the URL are taken from the extras as given.
     */
    private void initLive() {
        Intent intent = getIntent();
        String liveId = intent.getStringExtra("liveId");
        String livePushUrl = intent.getStringExtra("livePushUrl");
        liveName = intent.getStringExtra("liveName");
        if (WTSTool.isEmptyString(liveItemId) || WTSTool.isEmptyString(livePushUrl)) {
            livecover = intent.getStringExtra("livecover");
            createLiveItem();
        } else {
            mPushUrl = livePushUrl;
            mLiveID = liveId;
        }
    }

    /**
     * Returns megabytes sent by this app's uid since the baseline. Example: 3,145,728 bytes sent
     * gives 3145728 / 1048576 = 3.0.
     */
    public double getTotalTraffic() {
        double uidTraffic = TrafficStats.getUidTxBytes(uid) - oldTraffic;

        double M = (1024.0 * 1024.0);
        return uidTraffic * 1.0 / M;
    }

    /**
     * Looks up the app's own uid from its ApplicationInfo, or returns -1 if the package lookup
     * fails.
     */
    public static int getUid(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = null;
        int uid;
        try {
            ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            uid = ai.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            uid = -1;
        }
        return uid;
    }

    private int chooseLevel;

    /**
     * 设置清晰度
     *
     * @param level 1：标清，2：高清，3：超清
     */
    private void setLiveLevel(int level) {
        setLiveLevel(level, true);
    }

    /**
     * Does nothing if the level is unchanged. Otherwise it pauses the pusher right away, sets the
     * config resolution (1 is 480p, 2 is 540p, 3 is 720p), and 1000 ms later on mHandler shows the
     * hint if asked and resumes the push.
     */
    private void setLiveLevel(final int level, final boolean show) {
        if (level == this.level) return;
        this.level = level;
        String hint = "";
        mLivePusher.pause();
        if (level == 1) {
            hint = "成功切换至标清";
            mPushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_480P);
        } else if (level == 2) {
            hint = "成功切换至高清";
            mPushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_540P);
        } else if (level == 3) {
            hint = "成功切换至超清";
            mPushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_720P);
        }
        final String finalHint = hint;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    ToastUtil.show(mContext, finalHint);
                }
                if (mLivePusher != null) {
                    mLivePusher.resumeAsync();
                }
            }
        }, 1000);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * Called for each "playLive". The first true state goes through checkNetWork and openLive to
     * start the push; later toggles resume or pause the pusher and start or stop the timer.
     * Example: three presses give start, pause, resume.
     */
    public void doPlay() {
        try{
        isLivePlay = !isLivePlay;
        if (isLivePlay) {
            if (!isFirstOpen){
                switchLiveStatus(true);
                mLivePusher.resumeAsync();
            }else {
                // Cleared before the network check. openLive sets it back to true if the push URL
                // is not ready yet, so the next press retries the start path.
                isFirstOpen = false;
                checkNetWork();
            }
        } else {
            switchLiveStatus(false);
            mLivePusher.pause();
        }
        }catch (Exception e){
            // Any exception during the toggle is only logged with the new state; isLivePlay stays
            // flipped.
            LogUtil.i("switchTag", "直播状态："+isLivePlay);
        }

    }

    @Override
    public void onBackPressed() {
        // Back never finishes the screen directly; only the dialog's confirm button ends the live.
        DialogCloseLive dialog = new DialogCloseLive(mContext, "关闭直播", "确定结束当前直播？", "", true, new DialogCloseLive.OnButtonClickListener() {
            @Override
            public void onSureClick() {
                endLive();
            }

        });
        dialog.show();
    }

    /**
     * Sends params for the current liveItemId to the server. Both success and error are ignored.
     */
    private void modifyLiveInfo(Map<String, Object> params) {
        MatchHttpManager.modifyLiveInfo(mContext, liveItemId, params, new MatchHttpManager.OnModifyLiveDataListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onErr(String errMsg) {

            }
        });
    }

    /**
     * Always stores the refresh marker and finishes. The server is told the live ended, using the
     * start time from openLive and the current time, only if a push was started and the end was
     * not already reported.
     */
    private void endLive() {
        backToRefresh();
        if (isFirstOpen || hasEndedLive) return;
        hasEndedLive = true;
        MatchHttpManager.endLive(mContext, mLiveID, liveStartTime, DateUtils.getCurrentDateStandardString(), new MatchHttpManager.OnEndLiveListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onErr(String errMsg) {
            }
        });
    }

    /**
     * Stops the push and the preview, ignoring their exceptions so destroy still runs. It then
     * clears the listeners and nulls the pusher, so later null checks skip it.
     */
    private void destroyLive() {
        if (mLivePusher != null) {
            try {
                mLivePusher.stopPush();//停止推流
            } catch (Exception auto) {

            }
            try {
                mLivePusher.stopPreview();//停止预览
            } catch (Exception auto) {

            }
            mLivePusher.destroy();//销毁推流器
            mLivePusher.setLivePushInfoListener(null);
            mLivePusher.setLivePushErrorListener(null);
            mLivePusher.setLivePushNetworkListener(null);
            mLivePusher.setLivePushBGMListener(null);
            mLivePusher = null;
        }
    }

    /**
     * Stores a JSON object whose type is "refreshData" in preferences under "saveH5Data", then
     * finishes this activity.
     */
    private void backToRefresh() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("type", "refreshData");
            PreferenceUtils.putString("saveH5Data", jo.toString());
        } catch (JSONException e) {
        }
        finish();
    }

    /**
     * Only starts or stops the elapsed-time timer; the pusher is driven separately by the callers.
     */
    private void switchLiveStatus(boolean live) {
        if (live) {
            startTimer();
        } else {
            stopTime();
        }
    }

    @Override
    public void onChangeListener(int netState) {
        LogUtil.i("netTag", "status:"+netState);
        // A positive state shows and reloads the page. Any other value posts NETWORK_ERROR and
        // hides the page.
        if (netState > 0) {
            webView.setVisibility(View.VISIBLE);
            reload();
        } else {
            mHandler.sendEmptyMessage(NETWORK_ERROR);
            webView.setVisibility(View.GONE);
        }
    }

    private void checkNetWork() {
        // Checks that Wi‑Fi is switched on and is the connected network. Without it, the push
        // starts only after the user confirms the data-charge notice.
        if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED || WebUtils.getInstance().getNetWorkState(mContext) != 2) {
            //显示浮层
            new DialogCloseLive(mContext, "网络提醒", "当前未连接wifi，直播可能产生流量费用", "我知道了", false, new DialogCloseLive.OnButtonClickListener() {
                @Override
                public void onSureClick() {
                    openLive();
                }
            }).show();
        } else {
            openLive();
        }
    }

    /**
     * If the createLive call has not yet supplied a push URL, it resets the play flags and asks
     * the user to wait. Otherwise it records the start time that endLive later sends and starts
     * pushing.
     */
    private void openLive() {
        if (WTSTool.isEmptyString(mPushUrl)) {
            ToastUtil.show(mContext, "直播初始化中，请稍后再试...");
            isFirstOpen = true;
            isLivePlay = false;
            return;
        }

        // Allows onResume to resume the pusher after the screen returns from the background.
        hasCreateLive = true;
        liveStartTime = DateUtils.getCurrentDateStandardString();
        startPushLiveStream(mPushUrl);
    }

    private void startPushLiveStream(String liveUrl) {
        if (WTSTool.isEmptyString(liveUrl)) {
        } else {
            // Starts the asynchronous push, then the one-second timer that reports time and
            // traffic; an empty URL does nothing.
            mLivePusher.startPushAysnc(liveUrl);
            switchLiveStatus(true);
        }
    }

    /**
     * On success, stores the server's live id, item id and push URL for openLive. On error, shows
     * the message and closes the screen.
     */
    private void createLiveItem() {
        MatchHttpManager.createLive(mContext, targetId, targetType, livecover,
                liveName, liveType, relid, activityType, new MatchHttpManager.OnCreateLiveListener() {
                    @Override
                    public void onSuccess(String liveId,String liveItemId, String livePusherUrl) {
                        NewLiveActivity.this.liveItemId = liveItemId;
                        mPushUrl = livePusherUrl;
                        mLiveID = liveId;
                    }

                    @Override
                    public void onErr(String errMsg) {
                        ToastUtil.show(mContext, errMsg);
                        finish();
                    }
                });
    }

    /**
     * Creates a timer only when none exists, so repeated calls while running do not add a second
     * schedule. Ticks start at once and repeat every 1000 ms, each posting message code 1.
     */
    private void startTimer() {
        boolean schedule = false;
        if (timer == null) {
            schedule = true;
            timer = new Timer();
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    Message message = mHandler.obtainMessage();
                    message.what = 1;
                    mHandler.sendMessage(message);
                }
            };
        }
        if (schedule) {
            timer.schedule(task, 0, 1000);
        }
    }

    /**
     * A cancelled Timer cannot be scheduled again, so both references are nulled and startTimer
     * builds new ones.
     */
    private void stopTime() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }


    /**
     * Handler created on the thread that builds the activity. It serializes page events, SDK
     * callbacks and timer ticks onto that thread before touching views or the pusher.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Example: after three ticks with 1.5 MB sent, the page receives
                    // javascript:livePushData(3, 1.5).
                    time++;
                    double size = getTotalTraffic();
                    loadUrl("javascript:livePushData("+time+", "+size+")");
                    break;
                // Stops the timer, pauses the pusher and shows a dialog. The left button ends the
                // live; the right button only closes the dialog.
                case NETWORK_ERROR:
                    isLivePlay = false;
                    switchLiveStatus(isLivePlay);
                    if (mLivePusher != null) {
                        try {
                            mLivePusher.pause();
                        } catch (IllegalStateException e) {
                        }
                    }
                    new SimpleDialog(mContext, "网络中断", "当前网络传输中断，导致直播暂时关闭了，请网络恢复后重试",new SimpleDialog.OnButtonClickListener(){

                        @Override
                        public void onLeftClick() {
                            endLive();
                        }

                        @Override
                        public void onRightClick() {

                        }
                    }).show();
                    break;
                // Same as a network error, but for an expired push address: pauses the push and
                // offers to end the live.
                case URL_INVALID:
                    isLivePlay = false;
                    switchLiveStatus(isLivePlay);
                    mLivePusher.pause();
                    new SimpleDialog(mContext, "推流中断", "当前推流地址已过期，无法继续直播，请退出重新开始", new SimpleDialog.OnButtonClickListener(){

                        @Override
                        public void onLeftClick() {
                            endLive();
                        }

                        @Override
                        public void onRightClick() {

                        }
                    }).show();
                    break;

                case RECONNECT:
                    // Retries the connection through the pusher with an empty URL argument.
                    mLivePusher.reconnectPushAsync("");

                    break;

                case NETWORK_RECOVERY:
                case PACKETS_LOST:
                case PUSH_RESUME:
                    break;

                case NETWORK_POOR:
                    ToastUtil.show(mContext, "当前网络差, 建议降低拍摄清晰度");
                    break;
                case PLAY_LIVE:
                    doPlay();
                    break;
                case CLOSE_LIVE:
                    endLive();
                    break;
                case LIVE_LEVEL:
                    // 设置视频清晰度
                    String s = (String) msg.obj;
                    try {
                        // Any number other than 1, 2 or 3 becomes 3. Example: "2" switches to
                        // 540p, "7" becomes 3 (720p), and "abc" throws and is ignored.
                        int level = Integer.parseInt(s);
                        if (level <= 0 || !(level == 1 || level == 2 || level == 3)) {
                            level = 3;
                        }
                        setLiveLevel(level);
                    } catch (Exception e) {

                    }
                    break;
                case SHOW_TOAST:
                    String message = (String) msg.obj;
                    ToastUtil.show(mContext, message);
                    break;
                case CALL_SHARE:
                    callShare();
                    break;
                case HIDE_FOCUS_HINT:
                    focusHint.setVisibility(View.GONE);
                    break;
                case DO_FOCUS:
                    // The return skips the rest of handleMessage when the device cannot focus.
                    if(!canFocus) {
                        LogUtil.i("liveTag", "这个手机不支持聚焦");
                        return;
                    }
                    JSONObject params = (JSONObject) msg.obj;
                    String positionX = params.optString("positionX", "0");
                    String positionY = params.optString("positionY", "0");
                    LogUtil.i("focusClick", "获取坐标：x"+positionX+", y"+positionY);
                    try{
                        float density = mContext.getResources().getDisplayMetrics().density;
                        // Converts page values to pixels by subtracting 0.5 and multiplying by the
                        // display density. Example: positionX "100" at density 3 gives (100 - 0.5)
                        // * 3 = 298.5.
                        float x = (Float.parseFloat(positionX) - 0.5f) * density;
                        float y = (Float.parseFloat(positionY) - 0.5f) * density;
                        showFocusHint(x, y);
                        mLivePusher.focusCameraAtAdjustedPoint(x, y, false);
                    }catch (IllegalStateException i){
                        Log.e("focusErr", i.toString());
                    }
                    break;
                case DO_SCALE:
                    String scale = (String) msg.obj;
                    LogUtil.i("liveTag", "缩放："+scale);
                    try{
                        // The page's level is passed directly to setZoom. Non-numeric values and
                        // pusher exceptions are ignored.
                        int scaleLevel = Integer.parseInt(scale);
                        mLivePusher.setZoom(scaleLevel);
                    }catch (Exception e){

                    }
                    break;
                case GET_PUSH_STATUS:
                    int status = (int) msg.obj;
                    loadUrl("javascript:livePushStatus("+status+")");
                    break;
                case RELOAD_PAGE:
                    reload();
                    break;
            }
        }
    };

    /**
     * 转发分享图文
     */
    public void callShare() {
        // Copies the share title, URL, image and description from the launch extras into the
        // bundle ShareUtil expects. The result is reported to the page's appShareStatus: 1
        // complete, 2 error, 0 cancelled.
        Intent intent = getIntent();
        Bundle data = intent.getExtras();
        Bundle bundle = new Bundle();
        bundle.putString("shareType", "");
        bundle.putString("title", data.getString("shareTitle"));
        bundle.putString("url", data.getString("shareUrl"));
        bundle.putString("ImageUrl", data.getString("shareImg"));
        bundle.putString("text", data.getString("shareDesc"));
        ShareUtil.calSingleShare(this, bundle, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                loadUrl("javascript:appShareStatus(1)");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                loadUrl("javascript:appShareStatus(2)");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                loadUrl("javascript:appShareStatus(0)");
            }
        });
    }

    /**
     * Overload with a numeric code; it ignores both arguments.
     */
    @JavascriptInterface
    public void onEvent(int code, String msg) {

    }

    /**
     * Called from page scripts. It parses the JSON and only posts a message, so all pusher and
     * view work happens on mHandler's thread. Malformed JSON throws back to the caller, and
     * unknown types are ignored.
     */
    @JavascriptInterface
    public void onEvent(String msg) throws JSONException {
        JSONObject object = new JSONObject(msg);
        final String messageType = object.optString("type");
        Message message;
        switch (messageType) {
            case "playLive":
                mHandler.sendEmptyMessage(PLAY_LIVE);
                break;
            case "closeLive":
                mHandler.sendEmptyMessage(CLOSE_LIVE);
                break;
            case "definitionLevel":
                // Missing fields fall back to defaults: level "3" here, and scaleLevel "1" for
                // scaleScreen.
                String defi = object.optString("level", "3");
                message = mHandler.obtainMessage();
                message.what = LIVE_LEVEL;
                message.obj = defi;
                mHandler.sendMessage(message);
                break;
            case "callShare":
                mHandler.sendEmptyMessage(CALL_SHARE);
                break;
            case "clickFocus":
                message = mHandler.obtainMessage();
                message.what = DO_FOCUS;
                message.obj = object;
                mHandler.sendMessage(message);
                break;
            case "scaleScreen":
                String scale = object.optString("scaleLevel", "1");
                message = mHandler.obtainMessage();
                message.what = DO_SCALE;
                message.obj = scale;
                mHandler.sendMessage(message);
                break;
            case "reload":
                mHandler.sendEmptyMessage(RELOAD_PAGE);
                break;
        }
    }

    /**
     * webView is null until initData has run, for example while permissions are still pending, so
     * script calls before then are dropped.
     */
    private void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    private void reload(){
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only after the screen was paused or stopped, once a push has started and the
        // pusher reports it is not pushing. canResume is cleared so each return from the
        // background resumes at most once.
        if (canResume && hasCreateLive) {
            if (mLivePusher != null && !mLivePusher.isPushing()) {
                canResume = false;
                mLivePusher.resumeAsync();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both onPause and onStop set the flag; onResume checks it.
        canResume = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        canResume = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Key names match the ones initData reads back through oldInstanceState.
        outState.putLong("oldTraffic", oldTraffic);
        outState.putInt("time", time);
    }


    @Override
    protected void onDestroy() {
        // Stops the timer and unregisters the receiver first, then reports the end to the server
        // while the pusher still exists, and releases the pusher last.
        stopTime();
        if (mNetReceiver != null) {
            mContext.unregisterReceiver(mNetReceiver);
            mNetReceiver = null;
        }
        endLive();
        destroyLive();
        super.onDestroy();
    }


    private void initPointList() {
    }

    /**
     * Centres the focus ring on (x, y), clamping margins at 0. Example: a ring 80 px wide at x =
     * 30 gives a left margin of -10, clamped to 0. A HIDE_FOCUS_HINT message hides it 500 ms
     * later.
     */
    private void showFocusHint(float x, float y){
        focusHint.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) focusHint.getLayoutParams();
        int marginLeft = (int) x - layoutParams.width/2;
        int marginTop = (int) y - layoutParams.height/2;
        layoutParams.leftMargin = marginLeft > 0 ? marginLeft : 0;
        layoutParams.topMargin = marginTop > 0 ? marginTop : 0;
        focusHint.setLayoutParams(layoutParams);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(HIDE_FOCUS_HINT), 500);
    }

}
