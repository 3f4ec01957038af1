/*
 * Runs a live camera broadcast with the Qiniu Pili streaming library while an embedded web page
 * supplies the controls. onCreate checks permissions, and only once all are granted does initData
 * read the intent, reuse or create the push URL, then build the camera setting, encoding profile,
 * streaming manager and web page in that order. The page calls onEvent through the eventListener
 * bridge, and each recognised event becomes a message on mHandler, which starts or stops
 * streaming, changes quality, focuses, zooms or shares on the main thread. Streaming callbacks and
 * a one-second timer report back to the page through javascript: calls such as livePushStatus,
 * livePushSpeed and livePushData, while streaming starts run on a background HandlerThread.
 */
package cn.velrivik.zuqiuke.module.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.module.me.http.MatchHttpManager;
import cn.velrivik.zuqiuke.module.view.DialogCloseLive;
import cn.velrivik.zuqiuke.module.view.SimpleDialog;
import cn.velrivik.zuqiuke.module.web.utils.LiveUtil;
import cn.velrivik.zuqiuke.module.web.utils.NetWorkSpeedUtils;
import cn.velrivik.zuqiuke.module.web.view.CameraPreviewFrameView;
import cn.velrivik.zuqiuke.utils.DateUtils;
import cn.velrivik.zuqiuke.utils.LogUtil;
import cn.velrivik.zuqiuke.utils.LogUtils;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;
import cn.velrivik.zuqiuke.utils.ShareUtil;
import cn.velrivik.zuqiuke.utils.ToastUtil;
import cn.velrivik.zuqiuke.utils.ViewUtil;
import cn.velrivik.zuqiuke.utils.WTSTool;
import cn.velrivik.zuqiuke.utils.WebUtils;
import cn.velrivik.zuqiuke.utils.WebViewUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.AudioSourceCallback;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingPreviewCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.av.common.PLFourCC;

import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CameraPreviewFrameView.Listener so that taps and pinches on the preview arrive at
 * onSingleTapUp and onZoomValueChanged; onClick has an empty body.
 */
public class WtsLiveActivity2 extends Activity implements View.OnClickListener ,   CameraPreviewFrameView.Listener {
    /**
     * Message codes for mHandler's what field; the per-second timer tick uses the bare value 1,
     * which none of these constants share.
     */
    private static final int PLAY_LIVE = 101;
    private static final int CLOSE_LIVE = 102;
    private static final int LIVE_LEVEL = 103;
    private static final int CALL_SHARE = 104;
    private static final int DO_FOCUS = 105;
    private static final int DO_SCALE = 106;
    private static final int GET_PUSH_STATUS = 107;
    private static final int NET_CHANGE = 108;
    private static final int IO_Err = 109;
    private static final int NETWORK_ERROR = 10;
    private static final int URL_INVALID = 12;
    private static final int NETWORK_POOR = 14;
    private static final int RELOAD_PAGE = 19;
    private static final int HIDE_FOCUS_HINT = 17;
    private static final int SHOW_TOAST = 16;
    private static final int Video_Speed = 112;
    private static final int Net_Speed = 113;
    /**
     * Also names the HandlerThread that runs the delayed startStreaming calls.
     */
    private String TAG = "t2";
    private Context mContext;

    private RelativeLayout conWeb;
    private WebView webView;
    /**
     * Built with mHandler and Net_Speed, so its speed readings arrive as Net_Speed messages that
     * the handler passes to the page's liveNetSpeed.
     */
    private NetWorkSpeedUtils netWorkSpeedUtils;
    //相机预览View
    private CameraPreviewFrameView mPreviewView;
    //七牛云推流管理类
    private MediaStreamingManager mMediaStreamingManager;
    //推流参数设置，如视频清晰度
    private StreamingProfile mProfile;

    //相机推流参数设置
    private CameraStreamingSetting mCameraStreamingSetting;

    //相机推流是否就绪
    private boolean mIsReady, mIsStreaming = false;
    /**
     * Push URL for the stream: taken from the intent when an existing live item is reused,
     * otherwise filled in by createLiveItem's success callback; openLive refuses to start while it
     * is empty.
     */
    private String mPublishUrl;
    /**
     * Last quality level applied by setLiveLevel, 0 until the first call, so a first request for
     * level 3 is still applied even though initEncodingProfile already set encoding size level 3.
     */
    private int level;
    /**
     * Written from the TORCH_INFO state callback.
     */
    private volatile boolean mIsSupportTorch = false;
    /**
     * Shared by the camera setting and onPreviewSizeSelected, so the preview size is chosen
     * against the encoding size for the same aspect ratio.
     */
    private CameraStreamingSetting.PREVIEW_SIZE_RATIO cameraSizeRatio = CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9;
    /**
     * Zoom value sent to the camera, kept within 0 to mMaxZoom; mMaxZoom is read from the manager
     * when READY arrives and stays 0 before that.
     */
    private int mCurrentZoom = 0;
    private int mMaxZoom = 0;
    private boolean mOrientationChanged = false;
    /**
     * Mirrors the encoding size level last set on mProfile.
     */
    private int mEncodingSizeLevel = 0;
    /**
     * Created on the main thread while the Activity is constructed, so every case runs on the UI
     * thread; JS bridge calls, timer ticks and streaming callbacks post here instead of touching
     * views or the WebView themselves.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_TOAST:
                    String message = (String) msg.obj;
                    ToastUtil.show(mContext, message);
                    break;
                // Network loss stops the timer and the stream, then shows a dialog whose left
                // button ends the live and closes the screen; the right button only dismisses it.
                case NETWORK_ERROR:
                    isLivePlay = false;
                    switchLiveStatus(isLivePlay);
                    stopStreamingInternal();
                    new SimpleDialog(mContext, "网络中断", "当前网络传输中断，导致直播暂时关闭了，请网络恢复后重试", new SimpleDialog.OnButtonClickListener() {
                        @Override
                        public void onLeftClick() {
                            endLive();
                        }

                        @Override
                        public void onRightClick() {

                        }
                    }).show();
                    break;
                // Unlike NETWORK_ERROR, this pauses the manager rather than calling stopStreaming;
                // the dialog's left button likewise ends the live.
                case URL_INVALID:
                    //推流中断
                    isLivePlay = false;
                    switchLiveStatus(isLivePlay);
                    mMediaStreamingManager.pause();
                    new SimpleDialog(mContext, "推流中断", "当前推流地址已过期，无法继续直播，请退出重新开始", new SimpleDialog.OnButtonClickListener() {
                        @Override
                        public void onLeftClick() {
                            endLive();
                        }

                        @Override
                        public void onRightClick() {

                        }
                    }).show();
                    break;
                case RELOAD_PAGE:
                    reload();
                    break;
                case NETWORK_POOR:
                    ToastUtil.show(mContext, "当前网络差, 建议降低拍摄清晰度");
                    break;
                case HIDE_FOCUS_HINT:
                    //隐藏聚焦效果
                    focusHint.setVisibility(View.GONE);
                    break;
                case PLAY_LIVE:
                    doPlay();
                    break;
                // Reports status 2 to the page, stops pushing and runs endLive, which finishes the
                // Activity; the status message is queued behind this one.
                case CLOSE_LIVE:
                    Log.i(TAG, "360  CLOSE_LIVE");
                    sendMsg(GET_PUSH_STATUS, 2);
                    stopStreamingInternal();
                    endLive();
                    break;
                case LIVE_LEVEL:
                    String level = (String) msg.obj;
                    Log.i("t1", "设置清晰度*******" + level);
                    try {
                        // Levels 1 to 4 are applied as given and any other number falls back to 3,
                        // so "7" becomes 3; text that is not a number throws, is caught, and
                        // changes nothing.
                        int parseLevel = Integer.parseInt(level);
                        if (parseLevel > 0 && (parseLevel == 1 || parseLevel == 2 || parseLevel == 3 || parseLevel == 4)) {
                            setLiveLevel(parseLevel);
                        } else {
                            setLiveLevel(3);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case CALL_SHARE:
                    callShare();
                    break;
                // The page sends tap coordinates as strings, defaulting to "0".
                case DO_FOCUS:
                    JSONObject object = (JSONObject) msg.obj;
                    String x = object.optString("positionX", "0");
                    String y = object.optString("positionY", "0");
                    LogUtil.i("t1", "获取坐标：x" + x + ", y" + y);
                    try {
                        float density = mContext.getResources().getDisplayMetrics().density;
                        // Coordinates are scaled by screen density into preview pixels: with
                        // positionX "100" and density 3, posX is (100 - 0.5) * 3 = 298.5, the hint
                        // is drawn there and the tap is sent to the camera as 298.
                        float posX = (Float.parseFloat(x) - 0.5f) * density;
                        float posY = (Float.parseFloat(y) - 0.5f) * density;
                        showFocusHint(posX, posY);
                        mMediaStreamingManager.doSingleTapUp((int) posX, (int) posY);
                    } catch (IllegalStateException e) {
                        Log.e("focusErr", e.toString());
                    }
                    break;
                // scaleLevel is used directly as a zoom index, not as a fraction of the maximum as
                // in onZoomValueChanged.
                case DO_SCALE:
                    String factor = (String) msg.obj;
                    LogUtil.i("t1", "缩放：" + factor);
                    try {
                        mCurrentZoom = Integer.parseInt(factor);
                        // Before READY, or on a camera without zoom, the handler returns early,
                        // leaving mCurrentZoom at the parsed value without applying it.
                        if (!mIsReady || !mMediaStreamingManager.isZoomSupported()) {
                            return;
                        }
                        // Clamps to the camera's range: "50" with mMaxZoom 30 sets zoom 30, and
                        // "-5" sets 0.
                        mCurrentZoom = Math.min(mCurrentZoom, mMaxZoom);
                        mCurrentZoom = Math.max(0, mCurrentZoom);

                        Log.d(TAG, "zoom ongoing, scale: " + mCurrentZoom + ",缩放因子：factor:" + factor + ",maxZoom:" + mMaxZoom);
                        mMediaStreamingManager.setZoomValue(mCurrentZoom);
                    } catch (Exception e) {
                    }

                    break;
                // Forwards a status code to the page's livePushStatus; the codes come from doPlay,
                // CLOSE_LIVE and the streaming state listener.
                case GET_PUSH_STATUS:
                    int type = (int) msg.obj;
                    Log.i("t2", "直播状态更新*********** " + type);
                    loadUrl("javascript:livePushStatus(" + type + ")");
                    break;
                // Posted with false by the DISCONNECTED state; netWordChange then either reloads
                // the page or posts NETWORK_ERROR.
                case NET_CHANGE:
                    boolean isAvailable = (boolean) msg.obj;
                    ViewUtil.showToast(mContext, isAvailable ? "网络已连接" : "网络已断开");
                    netWordChange(isAvailable);
                    break;
                case IO_Err:
                    ViewUtil.showToast(mContext, "IO Err");

                    break;
                case Net_Speed:
                    loadUrl("javascript:liveNetSpeed(" + msg.obj.toString() + ")");
                    Log.i("t3", "网速：" + msg.obj.toString());

                    break;
                // totalAVBitrate is divided by 1024 with integer division to match the log's kbps
                // figure: 1,228,800 is sent as 1200, followed by the video and audio frame rates.
                case Video_Speed:
                    StreamingProfile.StreamStatus stream = (StreamingProfile.StreamStatus) msg.obj;
                    loadUrl("javascript:livePushSpeed(" + stream.totalAVBitrate / 1024 + ", " + stream.videoFps + ", " + stream.audioFps + ")");
                    Log.i("t3", "码流信息回调 bitrate:" + (stream.totalAVBitrate / 1024) + " kbps"
                            + "\n" + "audio:" + stream.audioFps + " fps"
                            + "\n" + "video:" + stream.videoFps + " fps");
                    break;
                // Timer tick from startTimer: time counts elapsed seconds of live, and the page
                // receives it together with the upload traffic in megabytes.
                case 1:
                    time++;
                    double totalTraffic = getTotalTraffic();
                    loadUrl("javascript:livePushData(" + time + ", " + totalTraffic + ")");
                    break;
                default:
                    break;
            }
        }
    };

    private View focusHint;
    private String liveId;
    private String targetId;
    private String targetType;
    private String liveItemId;
    private String relid;
    private String activityType;

    /**
     * True until doPlay first starts a live; openLive sets it back when no push URL exists yet,
     * and endLive skips the server request while it is true.
     */
    private boolean isFirstOpen = true;
    /**
     * Keeps endLive's server request to one, since onDestroy calls endLive again after the back
     * dialog, closeLive or error dialogs may already have done so.
     */
    private boolean hasEndedLive;
    private String liveType;
    private String livecover;
    private String liveStartTime;
    private boolean isLivePlay;
    /**
     * Seconds counted by the timer; restored from saved state so the count continues when the
     * Activity is recreated.
     */
    private int time;
    private TimerTask task;
    private Timer timer;
    /**
     * Upload byte count for this app's uid at the start of the live, or the restored value,
     * subtracted in getTotalTraffic.
     */
    private long oldTraffic;
    private int uid;
    private String liveName;
    private WifiManager wifiManager;
    /**
     * Live id sent with the end-live request: the intent's liveId when an existing push URL is
     * reused, otherwise the id returned by createLive.
     */
    private String mLiveID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before any content is set, which is why it
        // precedes setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_wts_live);
        mContext = this;
        // Without an intent there are no live parameters, so the screen closes at once.
        if (getIntent() == null) {
            ToastUtil.show(this, "数据传输有误，尝试刷新后重试");
            finish();
            return;
        }
        // Speed reporting starts here, before permissions are known, and is stopped in onDestroy.
        netWorkSpeedUtils = new NetWorkSpeedUtils(mContext, mHandler, Net_Speed);
        netWorkSpeedUtils.startShowNetSpeed();
        initView();
        // Stored before checkAuth because initData, which may run inside checkAuth, reads the
        // restored traffic baseline and elapsed time from it.
        oldInstanceState = savedInstanceState;
        // Everything after this, including the streaming manager and the web page, is set up by
        // initData, either immediately or after the permission dialog is answered.
        checkAuth();
    }

    private void initView() {
        conWeb = findViewById(R.id.con_web_page);
        focusHint = findViewById(R.id.focus_hint);
    }

    /**
     * 初始化视频参数
     */
    private void initCameraStreamingSetting() {
        mCameraStreamingSetting = new CameraStreamingSetting();
        mCameraStreamingSetting.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK)
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.LARGE)
                .setCameraPrvSizeRatio(cameraSizeRatio)
                .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                .setContinuousFocusModeEnabled(true)
                .setFrontCameraPreviewMirror(false)
                .setBuiltInFaceBeautyEnabled(true)
                .setFrontCameraMirror(false)
                .setRecordingHint(false)
                .setResetTouchFocusDelayInMs(3000);
        mCameraStreamingSetting.setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE);
    }

    /**
     * 初始化推流参数[七牛云]
     */
    private void initEncodingProfile() {
        mProfile = new StreamingProfile();
        try {
            Log.i("t1", "initEncodingProfile wts live url: " + mPublishUrl);
            // A malformed URL makes setPublishUrl throw; the exception is only printed and setup
            // continues.
            mProfile.setPublishUrl(mPublishUrl);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        mProfile.setQuicEnable(true);
        mProfile.setVideoQuality(12);
        // Encoding size level 3 here is the same size level that setLiveLevel uses for its
        // fallback level 3.
        mEncodingSizeLevel = 3;
        mProfile.setEncodingSizeLevel(mEncodingSizeLevel);
        mProfile.setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.LAND);
        mProfile.setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY);
        mProfile.setFpsControllerEnable(true);
        mProfile.setYuvFilterMode(StreamingProfile.YuvFilterMode.Box);
        mProfile.setBitrateAdjustMode(StreamingProfile.BitrateAdjustMode.Auto);
        // Automatic bitrate adjustment is held between 800 * 1024 = 819,200 and 1600 * 1024 =
        // 1,638,400.
        mProfile.setVideoAdaptiveBitrateRange(800 * 1024, 1600 * 1024);
        mProfile.setAudioQuality(20);
        mProfile.setDnsManager(LiveUtil.getMyDnsManager(this))
                .setStreamStatusConfig(new StreamingProfile.StreamStatusConfig(2))
                .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000));
    }

    /**
     * 推流管理类初始化
     */
    private void initStreamingManager() {
        if (mMediaStreamingManager != null) {
            mMediaStreamingManager.resume();
        }
        mPreviewView = findViewById(R.id.live_surfaceview);
        // Builds the manager on the preview view with software audio and video encoding, prepares
        // it with the camera setting and profile made just before, and attaches the listeners
        // whose callbacks drive the state handling below.
        mMediaStreamingManager = new MediaStreamingManager(this, mPreviewView, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
        mMediaStreamingManager.prepare(mCameraStreamingSetting, mProfile);
        mMediaStreamingManager.setAutoRefreshOverlay(true);
        mPreviewView.setListener(this);
        mMediaStreamingManager.setStreamingSessionListener(mStreamingSessionListener);
        mMediaStreamingManager.setStreamStatusCallback(mStreamStatusCallback);
        mMediaStreamingManager.setAudioSourceCallback(mAudioSourceCallback);//音频回调
        mMediaStreamingManager.setStreamingStateListener(mStreamingStateChangedListener);
        mMediaStreamingManager.setStreamingPreviewCallback(mStreamingPreviewCallback);//视频采集回调
        Log.i("t2", "initStreamingManager  *********** " + mMediaStreamingManager);
    }

    /**
     * 权限校验
     */
    private void checkAuth() {
        // If any permission in WebUtils.permissionManifest is missing, all of them are requested
        // together with code 400, the code onRequestPermissionsResult matches; with every one
        // granted, initData runs immediately.
        boolean isSuccess = true;
        for (int i = 0; i < WebUtils.permissionManifest.length; i++) {
            String per = WebUtils.permissionManifest[i];
            int checkResult = PermissionChecker.checkSelfPermission(mContext, per);
            if (PermissionChecker.PERMISSION_GRANTED != checkResult) {
                isSuccess = false;
            }
        }
        if (!isSuccess) {
            ActivityCompat.requestPermissions((Activity) mContext, WebUtils.permissionManifest, 400);
        } else {
            initData();
        }
    }

    /**
     * 初始化配置参数和页面参数
     */
    private void initData() {
        // liveItemId is read before initLive because initLive decides from it whether to reuse the
        // intent's push URL or create a new live item.
        Bundle bundle = getIntent().getExtras();
        liveId = bundle.getString("liveId");
        targetId = bundle.getString("targetId");
        targetType = bundle.getString("targetType");
        liveItemId = bundle.getString("liveItemId");
        liveType = bundle.getString("liveType");
        relid = bundle.getString("relid");
        activityType = bundle.getString("activityType");

        initLive();
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        uid = LiveUtil.getUid(mContext);
        // A restored state keeps the earlier traffic baseline and elapsed time; a fresh start
        // takes the current upload byte count as baseline, so reported traffic counts only bytes
        // sent from now on.
        if (oldInstanceState != null) {
            oldTraffic = oldInstanceState.getLong("oldTraffic");
            time = oldInstanceState.getInt("time");
        } else {
            oldTraffic = TrafficStats.getUidTxBytes(uid);
            time = 0;
        }
        Log.i("t2", "wts live url: " + mPublishUrl);

        // The thread's handler receives the delayed startStreaming calls from
        // startStreamingInternal, keeping them off the main thread; destroyLive quits its looper.
        HandlerThread mStreamingHandlerThread = new HandlerThread(TAG);
        mStreamingHandlerThread.start();
        mSubThreadHandler = new Handler(mStreamingHandlerThread.getLooper());
        // The camera setting and encoding profile must exist before initStreamingManager, which
        // passes both to prepare.
        initCameraStreamingSetting();
        initEncodingProfile();
        initStreamingManager();
        initWebPage();


    }


    public void initWebPage() {
        // The WebView comes from WebViewUtils and fills the container, -1 being MATCH_PARENT for
        // both width and height.
        webView = WebViewUtils.getInstance().getWebView(this);
        webView.setBackgroundColor(mContext.getColor(R.color.transparent));
        conWeb.addView(webView, new RelativeLayout.LayoutParams(-1, -1));
        if (webView != null) {
            // The page receives the user's uid and token plus the live parameters from the intent
            // as query values; a missing extra is appended as the text null.
            String url = UrlConstant.SHARE_URL + "LiveHandlePage?";
            StringBuffer sBuffer = new StringBuffer();
            sBuffer
                    .append("uid=" + PreferenceUtils.getUid())
                    .append("&token=" + PreferenceUtils.getString("token"))
                    .append("&liveId=" + liveId)
                    .append("&liveTargetId=" + targetId)
                    .append("&liveTargetType=" + targetType)
                    .append("&liveType=" + liveType)
                    .append("&relid=" + relid)
                    .append("&activityType=" + activityType);
            webView.loadUrl(url + sBuffer.toString());
        }
        Log.i("t1", "on WtsLiveActivatity");
        // The page calls onEvent through the JavaScript object named eventListener.
        webView.addJavascriptInterface(this, "eventListener");

        webView.setWebViewClient(new WebViewClient() {
            private boolean reloadedOnMissingResource;

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                LogUtils.i("receiverError", errorResponse.toString());


                String url = request.getUrl().toString();
                // Only a 404 on a .js or .css resource reloads the whole page, and only once. Other
                // errors are logged and passed on.
                if ((url.endsWith(".js") || url.endsWith(".css")) && errorResponse.getStatusCode() == 404 && !reloadedOnMissingResource) {
                    reloadedOnMissingResource = true;
                    view.reload();
                }
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Network images are held back while the page loads and re-enabled in
                // onPageFinished.
                view.getSettings().setBlockNetworkImage(true);//阻止图片加载

            }

            /**
             * 网页结束加载时
             * @param view
             * @param url
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (view != null) {
                    //加载完成后恢复图片加载
                    view.getSettings().setBlockNetworkImage(false);
                    if (!view.getSettings().getLoadsImagesAutomatically()) {
                        view.getSettings().setLoadsImagesAutomatically(true);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }


        });

    }

    private StreamingSessionListener mStreamingSessionListener = new StreamingSessionListener() {

        //音频采集失败时回调此接口
        @Override
        public boolean onRecordAudioFailedHandled(int errorCode) {
            Log.i(TAG, "音频采集失败时回调此接口**********onRecordAudioFailedHandled code:" + errorCode);
            // Only logs, both to logcat and to the live log file named by liveName, and returns
            // false.
            LogUtil.saveLiveLogToSDCard(liveName, "StreamingSessionListener onRecordAudioFailedHandled 音频采集失败时回调此接口 " + " code:" + errorCode);

            return false;
        }

        @Override
        public boolean onRestartStreamingHandled(int errorCode) {
            Log.i(TAG, "重连直播**********onRestartStreamingHandled code:" + errorCode);
            LogUtil.saveLiveLogToSDCard(liveName, "StreamingSessionListener onRestartStreamingHandled 推流断开，2s后自动重连 : " + "code:" + errorCode);
            // Schedules a new startStreaming on the streaming thread 2000 ms later.
            startStreamingInternal(2000);
            return false;
        }


        @Override
        public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
            if (list == null) {
                return null;
            }

            // Picks the first camera size in list order that is at least as wide and as tall as
            // the encoding size for cameraSizeRatio: with an encoding size of 1280x720 and sizes
            // 640x480, 1280x720, 1920x1080 it returns 1280x720; if none is large enough it returns
            // null.
            StreamingProfile.VideoEncodingSize streamSize = mProfile.getVideoEncodingSize(cameraSizeRatio);
            for (Camera.Size size : list) {
                if (size.width >= streamSize.width && size.height >= streamSize.height) {
                    Log.d(TAG, "selected size :" + size.width + "x" + size.height);
                    return size;
                }
            }
            return null;
        }

        @Override
        public int onPreviewFpsSelected(List<int[]> list) {
            return -1;
        }
    };

    /**
     * 码流信息回调
     */
    private StreamStatusCallback mStreamStatusCallback = new StreamStatusCallback() {
        @Override
        public void notifyStreamStatusChanged(final StreamingProfile.StreamStatus streamStatus) {
            Log.i("t3", "bitrate:" + (streamStatus.totalAVBitrate / 1024) + " kbps"
                    + "\n" + "audio:" + streamStatus.audioFps + " fps"
                    + "\n" + "video:" + streamStatus.videoFps + " fps");

            // The manager calls this with periodic stream statistics; the handler forwards them to
            // the page's livePushSpeed on the main thread.
            sendMsg(Video_Speed, streamStatus);
        }
    };

    /**
     * 音频采集回调
     */
    private AudioSourceCallback mAudioSourceCallback = new AudioSourceCallback() {
        @Override
        public void onAudioSourceAvailable(ByteBuffer byteBuffer, int i, long l, boolean b) {

        }
    };

    /**
     * 视频帧回调
     */
    private StreamingPreviewCallback mStreamingPreviewCallback = new StreamingPreviewCallback() {
        @Override
        public boolean onPreviewFrame(byte[] bytes, int width, int height, int rotation, int fmt, long tsInNanoTime) {
            // Only logs each captured frame; fmt is printed as I420 when it equals
            // PLFourCC.FOURCC_I420 and as NV21 otherwise.
            Log.i("t5", "视频采集贞 " + "onPreviewFrame " + width + "x" + height + ",fmt:" + (fmt == PLFourCC.FOURCC_I420 ? "I420" : "NV21") + ",ts:" + tsInNanoTime + ",rotation:" + rotation);
            return true;
        }
    };


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The loop stops at the first refused permission, so the flag ends true if any result is
        // refused; with an empty result array it stays false.
        boolean hasPermissionDismiss = false;//有权限没有通过
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != 0) {
                hasPermissionDismiss = true;
            } else {
                hasPermissionDismiss = false;
            }
            if (hasPermissionDismiss) {
                break;
            }
        }
        switch (requestCode) {
            case 400:
                // When all are granted, the deferred initData runs and creates the streaming
                // manager, which is then resumed so the camera preview opens; any refusal closes
                // the screen.
                if (!hasPermissionDismiss) {
                    initData();
                    mMediaStreamingManager.resume();
                } else {

                    finish();
                }
                break;

            default:
                break;
        }

    }

    /**
     * 初始化页面数据
     */
    private void initLive() {
        Intent intent = getIntent();
        String liveID = intent.getStringExtra("liveId");
        String livePushUrl = intent.getStringExtra("livePushUrl");
        liveName = intent.getStringExtra("liveName");
        // When both a live item id and a push URL are present, the existing live is reused;
        // otherwise the cover is read and a new live item is created on the server, which fills in
        // the push URL asynchronously.
        if (!WTSTool.isEmptyString(liveItemId) && !WTSTool.isEmptyString(livePushUrl)) {
            mPublishUrl = livePushUrl;
            mLiveID = liveID;
        } else {
            livecover = intent.getStringExtra("livecover");
            createLiveItem();
        }
    }

    /**
     * 获取流量
     *
     * @return
     */
    public double getTotalTraffic() {
        // Upload bytes for this app's uid since the baseline, in megabytes: 5,242,880 bytes gives
        // 5.0.
        double backTraffic = (TrafficStats.getUidTxBytes(uid) - oldTraffic) * 1.0 / (1024 * 1024);
        return backTraffic;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 设置清晰度
     *
     * @param level
     */
    private void setLiveLevel(int level) {
        setLiveLevel(level, true);
    }

    /**
     * 设置录制的清晰度
     *
     * @param level
     */
    private void setLiveLevel(int level, final boolean showHint) {
        Log.i("t1", "****设置录制的清晰度*****" + level + "  showHint:" + showHint);
        // Requesting the current level again does nothing, so there is no restart and no hint.
        if (level == this.level) {
            return;
        }
        this.level = level;
        final String h;
        // Each level sets audio quality, video quality and encoding size level on the shared
        // profile, and the hint names the resulting resolution.
        switch (level) {
            //标清：
            case 1:
                mProfile.setAudioQuality(10);
                mProfile.setVideoQuality(10);
                mEncodingSizeLevel = 0;
                mProfile.setEncodingSizeLevel(mEncodingSizeLevel);
                h = "成功切换至240p";

                break;
            //高清
            case 2:
                mProfile.setAudioQuality(11);
                mProfile.setVideoQuality(11);
                mEncodingSizeLevel = 2;
                mProfile.setEncodingSizeLevel(mEncodingSizeLevel);
                h = "成功切换至540p";

                break;
            case 3:
                mProfile.setAudioQuality(20);
                mProfile.setVideoQuality(20);
                mEncodingSizeLevel = 3;
                mProfile.setEncodingSizeLevel(mEncodingSizeLevel);
                h = "成功切换至720p";
                break;
            case 4:
                mProfile.setAudioQuality(21);
                mProfile.setVideoQuality(21);
                mEncodingSizeLevel = 4;
                mProfile.setEncodingSizeLevel(mEncodingSizeLevel);
                h = "成功切换至超清1080p";
                break;
            default:
                h = "";
                break;
        }

        // While live, the new profile takes effect by stopping and then starting again after
        // 1000 ms; otherwise the next start uses it. The hint toast is timed to appear after 1000 ms.
        mMediaStreamingManager.setStreamingProfile(mProfile);
        if (isLivePlay) {
            stopStreamingInternal();
            startStreamingInternal(1000);
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (showHint) {
                    ToastUtil.show(mContext, h);
                }
            }
        }, 1000);
    }


    /**
     * 切换直播状态
     */
    public void doPlay() {
        try {
            // Toggles the state. A first start goes through the Wi-Fi check and openLive, while
            // later starts only restart the existing stream. Status 1 is sent whether or not
            // streaming actually begins.
            isLivePlay = !isLivePlay;
            if (isLivePlay) {
                if (!isFirstOpen) {
                    switchLiveStatus(true);
                    startStreamingInternal(100);
                } else {
                    isFirstOpen = false;
                    checkNetWork();
                }
                sendMsg(GET_PUSH_STATUS, 1);
            } else {
                switchLiveStatus(false);
                stopStreamingInternal();
                sendMsg(GET_PUSH_STATUS, 4);
            }
        } catch (Exception e) {
            LogUtil.i("switchTag", "直播状态：" + isLivePlay);
        }
    }


    @Override
    public void onBackPressed() {
        // Back never leaves directly; only confirming the dialog stops the push and ends the live.
        new DialogCloseLive(mContext, "关闭直播", "确定结束当前直播？", "", true, new DialogCloseLive.OnButtonClickListener() {
            @Override
            public void onSureClick() {
                stopStreamingInternal();
                endLive();
            }
        }).show();
    }

    /**
     * 结束直播流程
     */
    private void endLive() {
        // Finishes the Activity first. The end-live request is sent only after a live has been
        // started at least once: doPlay clears isFirstOpen, and openLive sets it back when it has
        // no push URL yet.
        backToRefresh();
        if (isFirstOpen || hasEndedLive) {
            return;
        }
        hasEndedLive = true;
        // The start time recorded by openLive and the current time go with the live id; both
        // result callbacks have empty bodies, so the outcome does not change anything here.
        MatchHttpManager.endLive(mContext, mLiveID,
                liveStartTime, DateUtils.getCurrentDateStandardString(), new MatchHttpManager.OnEndLiveListener() {
                    @Override
                    public void onErr(String err) {

                    }

                    @Override
                    public void onSuccess() {

                    }
                });
    }


    /**
     * 栈内数据清空
     */
    private void destroyLive() {
        // Quitting the looper first drops any startStreaming still waiting on the streaming
        // thread, so none runs after the manager has been stopped and destroyed.
        if (mSubThreadHandler != null) {
            mSubThreadHandler.getLooper().quit();
        }
        stopStreamingInternal();
        if (mMediaStreamingManager != null) {
            mMediaStreamingManager.destroy();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reopens the camera after onStop paused the manager; before initData the manager is null
        // and nothing happens.
        if (mMediaStreamingManager != null) {
            mMediaStreamingManager.resume();
        }

    }

    private boolean canResume;
    private Bundle oldInstanceState;
    private boolean hasCreateLive;

    @Override
    protected void onStop() {
        super.onStop();
        canResume = true;
        // mIsReady is cleared so taps and zoom are ignored until the manager reports READY again.
        mIsReady = false;
        if (mMediaStreamingManager != null) {
            mMediaStreamingManager.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // canResume is set by onPause and onStop and cleared here once a live has been created.
        if (canResume && hasCreateLive) {
            canResume = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        canResume = true;
    }


    /**
     * 返回刷新页面
     */
    private void backToRefresh() {
        // Leaves {"type":"refreshData"} under the saveH5Data preference before closing the screen.
        JSONObject object = new JSONObject();
        try {
            object.put("type", "refreshData");
            PreferenceUtils.putString("saveH5Data", object.toString());
        } catch (JSONException e) {

        }
        finish();
    }

    /**
     * 切换直播状态
     *
     * @param isLivePlay
     */
    private void switchLiveStatus(boolean isLivePlay) {
        // Starts or stops the one-second timer that feeds livePushData; the stream itself is left
        // alone.
        if (isLivePlay) {
            startTimer();
        } else {
            stopTime();
        }
    }

    /**
     * 检查网络状态
     */
    private void checkNetWork() {
        // This checks that the Wi-Fi radio is on and that Wi-Fi is the connected network.
        if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED || WebUtils.getInstance().getNetWorkState(mContext) != 2) {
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
     * 开启直播流程
     */
    private void openLive() {

        // Without a push URL, because createLive has not answered yet, the flags are reset so the
        // next playLive goes through doPlay's first-open path again.
        if (WTSTool.isEmptyString(mPublishUrl)) {
            ToastUtil.show(mContext, "直播初始化中，请稍后再试...");
            isFirstOpen = true;
            isLivePlay = false;
            return;
        }

        hasCreateLive = true;
        // Kept for the end-live request.
        liveStartTime = DateUtils.getCurrentDateStandardString();
        startPushLiveStream(mPublishUrl);
    }


    /**
     * 开启直播
     *
     * @param pushKey
     */
    private void startPushLiveStream(String pushKey) {
        // Streaming starts 10 ms later on the streaming thread, while the timer starts now.
        if (!WTSTool.isEmptyString(pushKey)) {
            startStreamingInternal(10);
            switchLiveStatus(true);
        }
    }


    /**
     * 创建直播间
     */
    private void createLiveItem() {
        MatchHttpManager.createLive(mContext, targetId, targetType, livecover, liveName, liveType, relid, activityType, new MatchHttpManager.OnCreateLiveListener() {
            @Override
            public void onSuccess(String liveID, String liveItemId, String pushUrl) {
                // Sets the push URL and ids used by openLive and endLive. On error the screen
                // shows why and closes.
                WtsLiveActivity2.this.liveItemId = liveItemId;
                mPublishUrl = pushUrl;
                mLiveID = liveID;
                try {
                    // Also sets the new URL on the manager's profile so pushing goes to it.
                    mMediaStreamingManager.setStreamingProfile(mProfile.setPublishUrl(pushUrl));
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErr(String err) {
                ToastUtil.show(mContext, err);
                finish();
            }
        });
    }


    /**
     * 开始计时
     */
    private void startTimer() {
        boolean isNeedResume = false;
        // A timer is scheduled only when none exists, so calling this while one runs adds no
        // second tick; the task fires at once and then every 1000 ms.
        if (timer == null) {
            timer = new Timer();
            isNeedResume = true;
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    sendMsg(1, null);
                }
            };
        }

        if (isNeedResume) {
            timer.schedule(task, 0, 1000);
        }

    }

    /**
     * 停止计时
     */
    private void stopTime() {
        // Both are cancelled and dropped because a cancelled Timer or TimerTask cannot be
        // scheduled again; startTimer then builds new ones.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These two values are read back by initData when the Activity is recreated.
        outState.putLong("oldTraffic", oldTraffic);
        outState.putInt("time", time);
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "948  onDestroy CLOSE_LIVE");
        stopTime();
        // endLive finishes the Activity; the end-live API is called at most once, before the
        // streaming resources are released.
        endLive();
        destroyLive();
        netWorkSpeedUtils.stopNetSpeed();
        super.onDestroy();
    }

    /**
     * 聚焦
     *
     * @param x
     * @param y
     */
    private void showFocusHint(float x, float y) {
        focusHint.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) focusHint.getLayoutParams();
        // Centres the hint on the point and clamps its margins at 0: an 80 x 80 hint at (30, 200)
        // gets leftMargin 0, since 30 - 40 is negative, and topMargin 160.
        int cvtX = (int) x - params.width / 2;
        int cvtY = (int) y - params.height / 2;
        params.leftMargin = cvtX > 0 ? cvtX : 0;
        params.topMargin = cvtY > 0 ? cvtY : 0;
        focusHint.setLayoutParams(params);
        // The hint is hidden again 500 ms later through HIDE_FOCUS_HINT.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(HIDE_FOCUS_HINT), 500);
    }

    /**
     * webview和原生交互数据
     *
     * @param data
     */
    @JavascriptInterface
    public void onEvent(String data) throws JSONException {
        // Runs on a WebView background thread, not the main thread, so each recognised event is
        // posted to mHandler; the data must be a JSON object with a type field, text that is not
        // JSON throws JSONException back to the bridge, and unknown types are ignored.
        JSONObject jsonObject = new JSONObject(data);
        String type = jsonObject.optString("type");
        Log.i("t1", "live webview click event: " + jsonObject.toString());


        switch (type) {
            case "playLive":

                mHandler.sendEmptyMessage(PLAY_LIVE);

                break;
            case "closeLive":
                Log.i(TAG, "968  onDestroy closeLive");
                mHandler.sendEmptyMessage(CLOSE_LIVE);
                break;
            case "definitionLevel":
                // A missing level defaults to "3".
                sendMsg(LIVE_LEVEL, jsonObject.optString("level", "3"));
                break;

            case "callShare":
                mHandler.sendEmptyMessage(CALL_SHARE);
                break;
            case "clickFocus":
                sendMsg(DO_FOCUS, jsonObject);
                break;

            case "scaleScreen":
                // A missing scaleLevel defaults to "1", which DO_SCALE applies as zoom index 1.
                sendMsg(DO_SCALE, jsonObject.optString("scaleLevel", "1"));
                break;
            case "reload":
                mHandler.sendEmptyMessage(RELOAD_PAGE);
                break;

            default:
                break;
        }
    }

    @JavascriptInterface
    public void onEvent(int type, String data) {

    }

    public void callShare() {
        // Copies the share extras from the launching intent into the keys ShareUtil reads, then
        // reports the outcome to the page's appShareStatus: 1 on completion, 2 on error, 0 on
        // cancel.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        Bundle bundle2 = new Bundle();
        bundle2.putString("shareType", "");
        bundle2.putString("title", bundle.getString("shareTitle"));
        bundle2.putString("url", bundle.getString("shareUrl"));
        bundle2.putString("ImageUrl", bundle.getString("shareImg"));
        bundle2.putString("text", bundle.getString("shareDesc"));
        ShareUtil.calSingleShare(this, bundle2, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                loadUrl("javascript:appShareStatus(1)");
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                loadUrl("javascript:appShareStatus(2)");

            }

            @Override
            public void onCancel(Platform platform, int action) {
                loadUrl("javascript:appShareStatus(0)");
            }
        });
    }

    private void loadUrl(String url) {
        // Guards against calls made before initWebPage has created the WebView, such as status or
        // speed messages posted early.
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    private void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    public void netWordChange(boolean isAvailable) {
        LogUtil.i(TAG, "net work isAvailable:" + isAvailable);
        // Back online shows and reloads the page; offline posts NETWORK_ERROR, which stops the
        // push and timer, and hides the page.
        if (isAvailable) {
            webView.setVisibility(View.VISIBLE);
            reload();

        } else {
            mHandler.sendEmptyMessage(NETWORK_ERROR);
            webView.setVisibility(View.GONE);
        }
    }

    /**
     * Handler on the streaming HandlerThread created in initData; null before then.
     */
    private Handler mSubThreadHandler;

    private void stopStreamingInternal() {
        if (mMediaStreamingManager == null) {
            return;
        }
        // The result is only logged; callers update their own flags regardless of it.
        boolean isSuccess = mMediaStreamingManager.stopStreaming();
        Log.i(TAG, "停止推流*************isSuccess：" + isSuccess);
    }

    private void startStreamingInternal(long time) {
        if (mMediaStreamingManager == null) {
            Log.i("t2", "startStreamingInternal*************null");
            return;
        } else {
            Log.i("t2", "startStreamingInternal*************1108");
        }
        // resume runs on the calling thread at once, while startStreaming is posted to the
        // streaming thread after the given delay; before initData creates that thread only resume
        // happens.
        mMediaStreamingManager.resume();
        //开始推流
        if (mSubThreadHandler != null) {
            Log.i("t2", "startStreamingInternal*************1111");
            mSubThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isSuccess = mMediaStreamingManager.startStreaming();
                    if(!isSuccess){
                        // This runs on the streaming thread, so the failure toast goes through
                        // runOnUiThread.
                        showToastErr("开启推流失败");
                    }
                    Log.i(TAG, "开始推流*****1120********isSuccess：" + isSuccess);
                }
            }, time);
        }

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        Log.i(TAG, "onSingleTapUp X:" + motionEvent.getX() + ",Y:" + motionEvent.getY());
        // Before READY, or after onStop, the tap is not handled and false is returned.
        if (mIsReady) {
            showFocusHint((int) motionEvent.getX(), (int) motionEvent.getY());
            mMediaStreamingManager.doSingleTapUp((int) motionEvent.getX(), (int) motionEvent.getY());
            return true;
        }
        return false;
    }

    @Override
    public boolean onZoomValueChanged(float factor) {
        if (mIsReady && mMediaStreamingManager.isZoomSupported()) {
            // factor is a fraction of the maximum: factor 0.5 with mMaxZoom 30 gives zoom 15, and
            // the result is clamped to 0 through mMaxZoom.
            mCurrentZoom = (int) (mMaxZoom * factor);
            mCurrentZoom = Math.min(mCurrentZoom, mMaxZoom);
            mCurrentZoom = Math.max(0, mCurrentZoom);

            Log.d(TAG, "zoom ongoing, scale: " + mCurrentZoom + ",factor:" + factor + ",maxZoom:" + mMaxZoom);
            mMediaStreamingManager.setZoomValue(mCurrentZoom);
        }
        return false;
    }
    private void sendMsg(int type, Object obj) {
        // A null obj is simply left unset on the pooled Message.
        Message message = mHandler.obtainMessage();
        message.what = type;
        if (obj != null) {
            message.obj = obj;
        }
        mHandler.sendMessage(message);
    }
    //推流状态变化回调
    private StreamingStateChangedListener mStreamingStateChangedListener = new StreamingStateChangedListener() {
        @Override
        public void onStateChanged(StreamingState streamingState, Object extra) {
            Log.i(TAG, liveName + " **********StreamingStateChanged onStateChanged : " + streamingState.name());
            LogUtil.saveLiveLogToSDCard(liveName, "StreamingStateChanged onStateChanged : " + streamingState.name());
            // Logs every state to logcat and to the live log file, then updates flags and reports
            // to the page; view and WebView work goes through sendMsg or showToastErr.
            switch (streamingState) {
                case READY://推流就绪
                    // Tap focus and zoom stay disabled until this state, which also supplies the
                    // zoom limit.
                    mIsReady = true;
                    mMaxZoom = mMediaStreamingManager.getMaxZoom();
                    break;
                case CONNECTING://连接中

                    Log.e(TAG, "连接中");
                    showToastErr("直播连接中");
                    break;
                case STREAMING:
                    Log.e(TAG, "推流中");
                    //直播中
                    mIsStreaming = true;
                    isLivePlay = true;
                    sendMsg(GET_PUSH_STATUS, 12);
                    break;
                case SHUTDOWN:
                    Log.e(TAG, "直播中断");
                    //直播关闭
                    mIsStreaming = false;
                    isLivePlay = false;
                    sendMsg(GET_PUSH_STATUS, 11);
                    break;
                case IOERROR:
                    mIsStreaming = false;
                    isLivePlay = false;
                    // An I/O error clears the flags, schedules a restart after 2000 ms, shows a
                    // toast and reports 8.
                    startStreamingInternal(2000);
                    sendMsg(IO_Err, null);
                    Log.i(TAG, "IO Erro");
                    sendMsg(GET_PUSH_STATUS, 8);
                    break;
                case OPEN_CAMERA_FAIL:
                    //摄像头打开失败
                    showToastErr("无法打开照相机");
                    Log.e(TAG, "摄像头打开失败" + extra);
                    break;
                case DISCONNECTED:
                    //连接断开
                    sendMsg(NET_CHANGE, false);
                    Log.e(TAG, "已经断开连接");
                    sendMsg(GET_PUSH_STATUS, 7);
                    break;
                case SENDING_BUFFER_EMPTY:
                case SENDING_BUFFER_FULL:
                    break;
                // This state shares the invalid-URL handling below.
                case AUDIO_RECORDING_FAIL:
                case INVALID_STREAMING_URL:
                    //无效的推流地址
                    sendMsg(URL_INVALID, null);
                    Log.e(TAG, "Invalid streaming url:" + extra);
                    //推流地址无效
                    sendMsg(GET_PUSH_STATUS, 10);
                    break;
                case UNAUTHORIZED_STREAMING_URL:
                    showToastErr("无法认证的推流地址");
                    // Gets the same pause and dialog as an invalid URL, after a toast, but sends
                    // no status code to the page.
                    sendMsg(URL_INVALID, null);
                    Log.e(TAG, "Unauthorized streaming url:" + extra);
                    break;
                case CAMERA_SWITCHED:
                    if (extra != null) {
                        Log.i(TAG, "current camera id:" + (Integer) extra);
                    }
                    Log.i(TAG, "camera switched");
                    break;
                case TORCH_INFO:
                    if (extra != null) {
                        boolean isSupportedTorch = (Boolean) extra;
                        Log.i(TAG, "isSupportedTorch=" + isSupportedTorch);
                        mIsSupportTorch = isSupportedTorch;
                    }
                    break;
                case UNKNOWN:
                    Log.i(TAG, "UNKNOWN=");
                    break;
                case UNAUTHORIZED_PACKAGE:
                    Log.e(TAG, "Unauthorized package:" + extra);
                    break;
                default:
                    break;
            }
        }
    };

    private void showToastErr(final String err) {
        // Posts the toast to the UI thread, so streaming callbacks and the streaming thread can
        // call this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewUtil.showToast(mContext, err);
            }
        });
    }
}
