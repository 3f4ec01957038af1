/*
 * Runs a live camera broadcast. The streaming SDK's MediaStreamingManager captures from the back
 * camera, encodes and pushes to a publish URL, while a transparent full-screen WebView over the
 * preview provides the controls. The page calls onEvent with JSON through the "eventListener"
 * bridge. Each event, like SDK callbacks, timer ticks and background tasks, becomes a message for
 * mHandler, which does the work on the main thread and reports back through javascript: calls such
 * as livePushStatus, livePushData and liveNetSpeed. Setup order in initData matters: camera
 * setting, then encoding profile, then the manager that is prepared with both, then the page that
 * drives it.
 */
package cn.velrivik.zuqiuke.module.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.module.me.http.MatchHttpManager;
import cn.velrivik.zuqiuke.module.web.utils.LiveUtil;
import cn.velrivik.zuqiuke.module.web.view.CameraPreviewFrameView;
import cn.velrivik.zuqiuke.module.web.view.OneBtnDialog;
import cn.velrivik.zuqiuke.module.web.view.TwoBtnDialog;
import cn.velrivik.zuqiuke.utils.LogUtil;
import cn.velrivik.zuqiuke.utils.LogUtils;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;
import cn.velrivik.zuqiuke.utils.WebUtils;
import cn.velrivik.zuqiuke.utils.ShareUtil;
import cn.velrivik.zuqiuke.utils.ToastUtil;
import cn.velrivik.zuqiuke.utils.ViewUtil;
import cn.velrivik.zuqiuke.utils.WTSTool;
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
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the preview view's Listener routes taps and pinch zoom on the camera preview to
 * onSingleTapUp and onZoomValueChanged; the View.OnClickListener method is left empty.
 */
public class WtsLiveActivity3  extends Activity implements View.OnClickListener, CameraPreviewFrameView.Listener {
    private String TAG = "t2";
    private MediaStreamingManager mMediaStreamingManager;
    private CameraPreviewFrameView mPreviewView;
    private StreamingProfile mProfile;
    /**
     * Filled from the intent's livePushUrl, or later by createLive's onSuccess when the intent
     * lacks a push URL or item id; openLive refuses to start while it is empty.
     */
    private String mPublishUrl; //推流地址
    private RelativeLayout conWeb;//webview的容器
    private View focusHint;
    private WebView webView;
    private String relid;
    private String activityType;
    private TimerTask task;
    private Timer timer;
    private String targetId;
    private String targetType;
    private String liveId;
    /**
     * Seconds of live time, advanced by one per LiveTime tick and restored from saved state so a
     * recreated activity keeps counting from where it was.
     */
    private int time;
    private String liveItemId;
    private String liveType;
    /**
     * Toggled by doPlay; checkNetTip returns at once while it is false, and setLiveLevel only
     * restarts the push when it is true.
     */
    private boolean isLivePlay;
    /**
     * Baseline of this uid's transmitted bytes; getTotalTraffic reports everything sent since
     * then, and onSaveInstanceState keeps the baseline across recreation.
     */
    private long oldTraffic;
    private Bundle oldInstanceState;
    private WifiManager wifiManager;
    private String livecover;
    /**
     * Text of the dialog last shown by either show*Dialog method, reset to "" in every button
     * callback; NETWORK_ERROR compares against it so the interruption dialog is not raised again
     * while it is already up.
     */
    private String dialogMsg = "";
    private String liveName;
    private Activity ac;

    /**
     * Current definition level 1 to 4; checkNetTip picks its bitrate floor by this value, and
     * setLiveLevel skips a restart request for the level already set here.
     */
    private int liveLevel = 4;

    /**
     * Message codes handled by mHandler; they must stay distinct because they are case labels of
     * one switch, and LiveTime also serves as the per-second timer tick.
     */
    private static final int PLAY_LIVE = 101; //开启/关闭直播
    private static final int CLOSE_LIVE = 102;
    private static final int LIVE_LEVEL = 103;
    private static final int CALL_SHARE = 104;
    private static final int DO_FOCUS = 105;
    private static final int DO_SCALE = 106;
    private static final int GET_PUSH_STATUS = 107;
    private static final int NET_CHANGE = 108;
    private static final int IO_Err = 109;
    private static final int Video_Speed = 112;
    private static final int Net_Speed = 113;
    private static final int ExitActivity = 116;
    private static final int StartPushStream = 118;
    private static final int Init_Level_Setting = 136;
    private static final int LiveTime = 1;
    private static final int HIDE_FOCUS_HINT = 17;
    private static final int RELOAD_PAGE = 19;
    private static final int NETWORK_ERROR = 10;
    private static final int URL_INVALID = 12;
    private static final int SHOW_TOAST = 16;
    private static final int NETWORK_POOR = 14;

    private int uid;

    /**
     * Set true on the STREAMING state and false on SHUTDOWN and IOERROR by the state listener.
     */
    private boolean mIsStreaming = false;

    private volatile boolean mIsSupportTorch = false;
    /**
     * Target video bitrates in bits per second for levels 1 to 4; onCreate overwrites these
     * initial values (level 1 becomes 600 × 1024 = 614400) and the page's initLevelSetting event
     * can overwrite them again.
     */
    private int level1Rate = 512*1200; //流畅
    private int level2Rate = 1024*1200; //标清
    private int level3Rate = 2000*1024; //高清
    private int level4Rate = 3000*1024;

    /**
     * Floors in kbps compared with videoBitrate in checkNetTip; for example at level 2 a measured
     * 700 kbps is below 800 and counts as a low-speed sample.
     */
    private int level1RateLow = 240;
    private int level2RateLow = 800;
    private int level3RateLow = 1300;
    private int level4RateLow = 1800;

    /**
     * fps is the requested frame rate and fpsMax the third VideoProfile argument for every level;
     * fpsLow is the frame-rate floor that checkNetTip treats as a low sample.
     */
    private int fpsMax = 28;
    private int fps = 24 ;
    private int fpsLow = 12;

    /**
     * Level used when initEncodingProfile builds the first profile; initLevelSetting reads it with
     * optInt and no fallback, so a missing key yields 0, which setVideoAudioQuality maps to its
     * level 4 branch.
     */
    private int defaultLifeLevel = 4;
    private CameraStreamingSetting mCameraStreamingSetting;
    /**
     * Threshold in KB/s for the getNetSpeed reading; below it checkNetTip runs the reachability
     * probe and counts the sample as low-speed.
     */
    private int netSpeedLow = 18;

    private Context mContext;
    //预览比例
    private CameraStreamingSetting.PREVIEW_SIZE_RATIO cameraSizeRatio = CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9;


    /**
     * mCurrentZoom is kept between 0 and mMaxZoom by both zoom paths; mMaxZoom stays 0 until the
     * READY state reads it from the manager.
     */
    private int mCurrentZoom = 0;
    private int mMaxZoom = 0;

    private int mEncodingSizeLevel = 0;
    //网络是否可用
    private boolean isNetAvalible = true;

    /**
     * Latest push statistics stored by the Video_Speed message and read by checkNetTip on the next
     * Net_Speed tick.
     */
    private int videoFps = 0;
    private float videoBitrate = 0;
    /**
     * True from the READY state until onStop; tap focus, pinch zoom and the page's scale command
     * are ignored while it is false.
     */
    private boolean mIsReady;

    /**
     * Main-thread dispatcher for the whole activity: bridge calls, the Timer thread and AsyncTasks
     * post here through sendMsg, so WebView, toast and dialog work runs on the main looper.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Delayed messages such as the self-rescheduling Net_Speed or ExitActivity can arrive
            // after the activity is destroyed; they are dropped here instead of touching dead
            // views.
            if (isDestroyed()) {
                return;
            }
            switch (msg.what) {

                case SHOW_TOAST:
                    String toastMsg = (String) msg.obj;
                    ToastUtil.show(mContext, toastMsg);
                    break;
                case NETWORK_POOR:
                    ToastUtil.show(mContext, "当前网络差, 建议降低拍摄清晰度");
                    break;
                case RELOAD_PAGE:
                    reload();
                    break;
                case NETWORK_ERROR:
                    // The interruption text embeds the current time, so only its fixed start and
                    // end are compared; if that dialog is already up, a repeat NETWORK_ERROR does
                    // nothing.
                    if (dialogMsg.startsWith("当前网络传输")
                            && dialogMsg.endsWith("导致无法直播，请网络恢复后重试")) {
                        return;
                    }
                    showOneBtnDialog("网络中断", "当前网络传输中断于" + ViewUtil.getCurrentDateTime()
                            +"，导致无法直播，请网络恢复后重试", "知道了", new OneBtnDialog.OneBtnDialogListener() {
                        @Override
                        public void onSureClick() {
                            dialogMsg = "";
                            // Acknowledging closes the live through CLOSE_LIVE, which reports
                            // status 2, pauses the push and finishes 400 ms later.
                            sendMsg(CLOSE_LIVE, null);
                        }
                    });
                    break;
                case URL_INVALID:
                    // The push is paused before the dialog appears so no further sending is
                    // attempted on the rejected URL while the user reads it.
                    pauseStreamingInternal();
                    showOneBtnDialog("推流中断", "当前推流地址已过期，无法继续直播，请退出重新开始", "知道了", new OneBtnDialog.OneBtnDialogListener() {
                        @Override
                        public void onSureClick() {
                            dialogMsg = "";
                            sendMsg(CLOSE_LIVE, null);
                        }
                    });
                    break;
                case ExitActivity:
                    finish();
                    break;
                case LiveTime:
                    // Each tick adds one second and sends the elapsed seconds together with the
                    // megabytes transmitted since the baseline, e.g. livePushData(65, 12.5).
                    time++;
                    double totalTraffic = getTotalTraffic();
                    loadUrl("javascript:livePushData(" + time + ", " + totalTraffic + ")");
                    break;
                case PLAY_LIVE:
                    doPlay();
                    break;
                // ExitActivity is posted 400 ms later rather than finishing here, so the status
                // report and the background pause are issued before the activity goes away.
                case CLOSE_LIVE:
                    Log.i(TAG, "360  CLOSE_LIVE");
                    sendMsg(GET_PUSH_STATUS, 2);
                    pauseStreamingInternal();
                    mHandler.sendEmptyMessageDelayed(ExitActivity, 400);
                    break;
                case DO_SCALE:
                    String factor = (String) msg.obj;
                    LogUtil.i("t1", "缩放：" + factor);
                    try {
                        // The page sends an absolute zoom value, not a fraction: "50" with
                        // mMaxZoom 30 is clamped to 30. A non-numeric value lands in the empty
                        // catch and changes nothing.
                        mCurrentZoom = Integer.parseInt(factor);

                        if (mIsReady && mMediaStreamingManager.isZoomSupported()) {
                            mCurrentZoom = Math.min(mCurrentZoom, mMaxZoom);
                            mCurrentZoom = Math.max(0, mCurrentZoom);
                            Log.d(TAG, "zoom ongoing, scale: " + mCurrentZoom + ",缩放因子：factor:" + factor + ",maxZoom:" + mMaxZoom);
                            mMediaStreamingManager.setZoomValue(mCurrentZoom);
                        }
                    } catch (Exception e) {
                    }

                    break;
                case DO_FOCUS:
                    // positionX/positionY default to "0"; each is shifted by half a unit and
                    // scaled by density, e.g. x = 100 on a density-3 screen gives 298.5, passed to
                    // the manager as 298.
                    JSONObject jb = (JSONObject) msg.obj;
                    String x = jb.optString("positionX", "0");
                    String y = jb.optString("positionY", "0");
                    LogUtil.i("t1", "获取坐标：x" + x + ", y" + y);
                    try {
                        float density = mContext.getResources().getDisplayMetrics().density;

                        float scaleWidth = (Float.parseFloat(x) - 0.5f) * density;
                        float scaleHeight = (Float.parseFloat(y) - 0.5f) * density;
                        showFocusHint(scaleWidth, scaleHeight);
                        mMediaStreamingManager.doSingleTapUp((int) scaleWidth, (int) scaleHeight);
                    } catch (IllegalStateException e) {
                        Log.e("focusErr", e.toString());
                    }
                    break;
                case Init_Level_Setting:
                    // restart false bypasses setLiveLevel's same-level early return, so the
                    // current level's profile is re-prepared even though liveLevel is unchanged.
                    setLiveLevel(liveLevel, false);
                    break;
                case Net_Speed:
                    // Runs every 2 seconds once checkAuth posts the first tick after 1 second, and
                    // reschedules itself at the end of the case.
                    String netSpeed = getNetSpeed();
                    boolean newNetStatus = ViewUtil.checkNetWorkIsAvailable(mContext);
                    // NET_CHANGE fires only on a transition: going from available to unavailable
                    // sends false once, and later unavailable ticks send nothing until the network
                    // returns.
                    if (newNetStatus && !isNetAvalible) {
                        sendMsg(NET_CHANGE, true);
                    } else if (!newNetStatus && isNetAvalible) {
                        sendMsg(NET_CHANGE, false);
                    }
                    isNetAvalible = newNetStatus;
                    Log.i("t1", "netSpeed:" + netSpeed + "   isNetAvalible:" + isNetAvalible);
                    checkNetTip(Double.parseDouble(netSpeed));

                    loadUrl("javascript:liveNetSpeed(" + netSpeed + ")");
                    mHandler.sendEmptyMessageDelayed(Net_Speed, 2000);
                    break;
                case Video_Speed:
                    StreamingProfile.StreamStatus status = (StreamingProfile.StreamStatus) msg.obj;
                    videoFps = status.videoFps;
                    // Converts the SDK's total bitrate to kbps for the page and for checkNetTip,
                    // e.g. 1,536,000 becomes 1500.
                    videoBitrate = (status.totalAVBitrate / 1024);
                    loadUrl("javascript:livePushSpeed(" + videoBitrate + ", " + videoFps + ", " + status.audioFps + ")");
                    Log.i("t3", "码流信息回调 码率 bitrate:" + videoBitrate + " kbps\n 音频帧率 audio:" + status.audioFps + " fps\nvideo:" + videoFps + " fps");
                    break;
                case GET_PUSH_STATUS:
                    // Status codes sent to the page from this file: 1 started, 2 closing, 4
                    // paused, 7 disconnected, 8 IO error, 10 invalid URL, 11 shutdown, 12
                    // streaming.
                    int live_status = (int) msg.obj;
                    Log.i("t2", "直播状态更新*********** " + live_status);
                    loadUrl("javascript:livePushStatus(" + live_status + ")");
                    break;
                case NET_CHANGE:
                    // A false value still arrives here because sendMsg only skips null objects,
                    // and Boolean.FALSE is not null.
                    boolean isAvailable = (boolean) msg.obj;
                    ViewUtil.showToast(mContext, isAvailable ? "网络已连接" : "网络已断开");
                    netWordChange(isAvailable);
                    break;
                case HIDE_FOCUS_HINT:
                    focusHint.setVisibility(View.GONE);
                    break;
                case LIVE_LEVEL://设置直播清晰度

                    String level = (String) msg.obj;
                    Log.i("t1", "设置清晰度*******" + level);
                    try {
                        // Levels 1 to 4 are applied with a restart; any other integer falls back
                        // to level 2, and a non-numeric string is swallowed by the empty catch.
                        int setLevel = Integer.parseInt(level);
                        if (setLevel > 0 && (setLevel == 1 || setLevel == 2 || setLevel == 3 || setLevel == 4)) {
                            setLiveLevel(setLevel, true);
                        } else {
                            setLiveLevel(2, true);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case CALL_SHARE:
                    callShare();
                    break;
                case StartPushStream:
                    // The flag comes from startStreamingInternal's delayThrow: true stops the
                    // current push and waits 200 ms before starting again, false just calls
                    // startStreaming. Both run off the main thread in an AsyncTask.
                    boolean isStop = (boolean) msg.obj;
                    new AsyncTask<Void, Void, Void>(){
                        protected Void doInBackground(Void... voids) {

                            if(mMediaStreamingManager != null){
                                if(isStop){
                                    mMediaStreamingManager.stopStreaming();
                                    try {
                                        Thread.sleep(200);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                boolean isSuccess = mMediaStreamingManager.startStreaming();
                                Log.i(TAG, "开始推流*****1120********isSuccess：" + isSuccess);
                            }

                            return null;
                        }
                    }.execute();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_wts_live);
        // These assignments replace the field initializers for every launch; the page can still
        // change them later through initLevelSetting.
        fps = 24;
        level1Rate = 600 * 1024; //流畅
        level2Rate = 1200 * 1024; //标清
        level3Rate = 2000 * 1024; //高清
        level4Rate = 3300 * 1024;
        mContext = this;
        ac = this;

        // Without an intent there are no extras to read, so the activity toasts and finishes
        // before any setup.
        if (getIntent() == null) {
            ToastUtil.show( this, "数据传输有误，尝试刷新后重试");
            finish();
            return;
        }
        initView();
        // Kept so initData can restore the elapsed time and traffic baseline after recreation.
        oldInstanceState = savedInstanceState;

        // Starts all setup synchronously in onCreate, so the manager already exists by the time
        // onStart resumes it.
        checkAuth();

    }

    private void initView() {
        conWeb = (RelativeLayout) findViewById(R.id.con_web_page);
        focusHint = findViewById(R.id.focus_hint);

    }


    /**
     * Back camera, large 16:9 preview, continuous video focus, touch focus handed back to auto
     * after 3000 ms and no filter; this setting must exist before initStreamingManager and
     * setLiveLevel call prepare with it.
     */
    private void initCameraStreamingSetting() {
        mCameraStreamingSetting = new CameraStreamingSetting();

        mCameraStreamingSetting.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK)
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.LARGE)//设置预览最大尺寸的级别，具体尺寸跟设备有关。
                .setCameraPrvSizeRatio(cameraSizeRatio)
                .setFocusMode("continuous-video")
                .setContinuousFocusModeEnabled(true)
                .setFrontCameraPreviewMirror(false)
                .setBuiltInFaceBeautyEnabled(true)//sdk内置的人脸瘦脸和磨皮功能是否打开
                .setFrontCameraMirror(false)
                .setRecordingHint(false)
                .setResetTouchFocusDelayInMs(3000);//触摸聚焦后 , 恢复自动聚焦的时长

        //不使用滤镜
        mCameraStreamingSetting.setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE);
    }

    /**
     * @param level 1流畅 2标清 3高清 4超清
     */
    private void setVideoAudioQuality(int level) {
        // Writes into the existing mProfile, so it needs initEncodingProfile to have created it;
        // the change reaches the encoder only when setLiveLevel prepares again. Audio bitrates
        // work out to 49152, 65536, 65536 and 98304 bps for levels 1 to 4.
        if (level == 1) {
            StreamingProfile.AudioProfile aProfile = new StreamingProfile.AudioProfile(44100, 96 * 512);
            StreamingProfile.VideoProfile vProfile = new StreamingProfile.VideoProfile(fps, level1Rate, fpsMax, StreamingProfile.H264Profile.BASELINE);
            StreamingProfile.AVProfile avProfile = new StreamingProfile.AVProfile(vProfile, aProfile);
            mProfile.setPreferredVideoEncodingSize(424, 240).setAVProfile(avProfile);
        } else if (level == 2) {
            StreamingProfile.AudioProfile aProfile = new StreamingProfile.AudioProfile(44100, 64 * 1024);
            StreamingProfile.VideoProfile vProfile = new StreamingProfile.VideoProfile(fps, level2Rate, fpsMax, StreamingProfile.H264Profile.MAIN);
            StreamingProfile.AVProfile avProfile = new StreamingProfile.AVProfile(vProfile, aProfile);
            mProfile.setPreferredVideoEncodingSize(960, 544).setAVProfile(avProfile);
        } else if (level == 3) {
            StreamingProfile.AudioProfile aProfile = new StreamingProfile.AudioProfile(44100, 128 * 512);
            StreamingProfile.VideoProfile vProfile = new StreamingProfile.VideoProfile(fps, level3Rate, fpsMax, StreamingProfile.H264Profile.HIGH);
            StreamingProfile.AVProfile avProfile = new StreamingProfile.AVProfile(vProfile, aProfile);
            mProfile.setPreferredVideoEncodingSize(1280, 720).setAVProfile(avProfile);
        } else {
            StreamingProfile.AudioProfile aProfile = new StreamingProfile.AudioProfile(44100, 96 * 1024);
            StreamingProfile.VideoProfile vProfile = new StreamingProfile.VideoProfile(fps, level4Rate, fpsMax, StreamingProfile.H264Profile.HIGH);
            StreamingProfile.AVProfile avProfile = new StreamingProfile.AVProfile(vProfile, aProfile);
            mProfile.setPreferredVideoEncodingSize(1920, 1088).setAVProfile(avProfile);
        }
    }


    /**
     * 配置直播的编码参数
     */
    private void initEncodingProfile() {
        // If the intent had no push URL, mPublishUrl may still be empty here; createLive's
        // onSuccess later sets the URL on this same profile. A malformed URL is only printed.
        mProfile = new StreamingProfile();
        try {
            Log.i("t1", "initEncodingProfile wts live url: " + mPublishUrl);
            mProfile.setPublishUrl(mPublishUrl);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        mProfile.setQuicEnable(true);
        setVideoAudioQuality(defaultLifeLevel);

        mProfile.setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.LAND);
        mProfile.setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY);
        mProfile.setFpsControllerEnable(true);
        mProfile.setYuvFilterMode(StreamingProfile.YuvFilterMode.Box);
        mProfile.setBitrateAdjustMode(StreamingProfile.BitrateAdjustMode.Auto);
        // With Auto adjust mode the bitrate may move between 512 × 1024 = 524288 and 3600 × 1024 =
        // 3686400 bps.
        mProfile.setVideoAdaptiveBitrateRange(512 * 1024, 3600 * 1024);
        mProfile.setAudioQuality(20);
        mProfile.setDnsManager(LiveUtil.getMyDnsManager(this))
                .setStreamStatusConfig(new StreamingProfile.StreamStatusConfig(2))
                .setSendingBufferProfile(
                        new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000));
    }


    // 初始化推流相关配置
    private void initStreamingManager() {

        // A previous manager, present when initData runs again after a permission grant, is
        // released before a new one is bound to the same preview view.
        if (mMediaStreamingManager != null) {
            mMediaStreamingManager.resume();
            mMediaStreamingManager.destroy();
        }
        mPreviewView = (CameraPreviewFrameView) findViewById(R.id.live_surfaceview);
        mMediaStreamingManager = new MediaStreamingManager(this, mPreviewView, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
        // Prepare needs both the camera setting and the encoding profile, which is why initData
        // builds them first.
        mMediaStreamingManager.prepare(mCameraStreamingSetting, mProfile);
        mMediaStreamingManager.setAutoRefreshOverlay(true);
        mPreviewView.setListener(this);
        //*********************************************推流回调管理***********************************************//
        //推流会话回调
        mMediaStreamingManager.setStreamingSessionListener(mStreamingSessionListener);
        //推流状态回调
        mMediaStreamingManager.setStreamStatusCallback(mStreamStatusCallback);
        //音频数据回调
        mMediaStreamingManager.setAudioSourceCallback(mAudioSourceCallback);
        //共用推流状态更改回调
        mMediaStreamingManager.setStreamingStateListener(mStreamingStateChangedListener);
        //摄像头传入数据回调
        mMediaStreamingManager.setStreamingPreviewCallback(mStreamingPreviewCallback);
        Log.i("t2", "initStreamingManager  *********** " + mMediaStreamingManager);
    }


    /**
     * Closes and clears both dialog kinds, so the show methods leave at most one dialog on screen.
     */
    private void dimissDialog() {
        if (oneBtnDialog != null && oneBtnDialog.isShowing()) {
            oneBtnDialog.dismiss();
        }
        oneBtnDialog = null;

        if (twoBtnDialog != null && twoBtnDialog.isShowing()) {
            twoBtnDialog.dismiss();
        }
        twoBtnDialog = null;
    }
    private OneBtnDialog oneBtnDialog = null;

    private void showOneBtnDialog(String title, String msg, String btnText, OneBtnDialog.OneBtnDialogListener listener) {
        dimissDialog();
        oneBtnDialog = new OneBtnDialog(mContext, title, msg, btnText, listener);
        oneBtnDialog.show();
        dialogMsg = msg;
    }

    private TwoBtnDialog twoBtnDialog = null;

    private void showTwoBtnDialog(String title, String msg, String leftBtnText, String rightBtnText,
                                  TwoBtnDialog.TwoBtnDialogListener listener) {
        dimissDialog();
        twoBtnDialog = new TwoBtnDialog(mContext, title, msg, leftBtnText, rightBtnText, listener);
        twoBtnDialog.show();
        dialogMsg = msg;
    }

    /**
     * Limits the poor-network dialog to one every 30 seconds.
     */
    private long lastShowNetErrTime = 0;
    /**
     * Counts consecutive low samples: three trigger a push restart, five trigger a dialog; a
     * single good sample clears both.
     */
    private int lowSpeedLiveCount = 0;
    private int lowSpeedErrCount = 0;

    /**
     * Counts consecutive failed probes or offline ticks; the fourth raises NETWORK_ERROR and the
     * count starts over.
     */
    private int baiduConnectedErrCount = 0;

    /**
     * Called on each Net_Speed tick while live. With netSpeedLow 18 and readings of 10 KB/s, the
     * third tick (about 6 s) shows a red toast and restarts the push, and the fifth (about 10 s)
     * raises a dialog if 30 s have passed since the last one.
     */
    private void checkNetTip(double netSpeed) {
        if (!isLivePlay) {
            return;
        }
        if (isNetAvalible) {
            if (netSpeed < netSpeedLow) {
                // The reachability probe does network I/O, which Android forbids on the main
                // thread. The probe runs on a background thread and its counter update on the main thread.
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... voids) {
                        boolean isReachable = LiveUtil.pingBaiduAvalive();
                        Log.i("t1", "网络是否可以链接外网：" + isReachable);
                        return isReachable;
                    }

                    @Override
                    protected void onPostExecute(Boolean isReachable) {
                        if (isReachable) {
                            baiduConnectedErrCount = 0;
                        } else {
                            baiduConnectedErrCount++;
                        }
                        if (baiduConnectedErrCount > 3) {
                            baiduConnectedErrCount = 0;
                            sendMsg(NETWORK_ERROR, null);
                        }
                    }
                }.execute();
            } else {
                baiduConnectedErrCount = 0;
            }
        } else {
            // When the system reports no network, no probe is run; each tick counts directly, so
            // about four ticks (roughly 8 s) of outage reach NETWORK_ERROR.
            baiduConnectedErrCount++;
            if (baiduConnectedErrCount > 3) {
                baiduConnectedErrCount = 0;
                sendMsg(NETWORK_ERROR, null);
            }

        }
        // Any one of slow upload, low frame rate or bitrate below the floor for the current level
        // marks the sample as low.
        if (isLivePlay) {
            if (netSpeed < netSpeedLow || videoFps < fpsLow
                    || (videoBitrate < level1RateLow && liveLevel == 1)
                    || (videoBitrate < level2RateLow && liveLevel == 2)
                    || (videoBitrate < level3RateLow && liveLevel == 3)
                    || (videoBitrate < level4RateLow && liveLevel == 4)
            ) {
                lowSpeedLiveCount++;
                lowSpeedErrCount++;
                Log.i("t1", "netSpeed:" + netSpeed + "   lowSpeedErrCount:" + lowSpeedErrCount + "   lowSpeedLiveCount:" + lowSpeedLiveCount);
            } else {
                lowSpeedLiveCount = 0;
                lowSpeedErrCount = 0;
            }
        }

        if (lowSpeedLiveCount >= 3 ) {
            lowSpeedLiveCount = 0;
            LiveUtil.showRedToast("当前网络差, 建议降低拍摄清晰度");
            // delayThrow false asks for a plain startStreaming 100 ms later without stopping
            // first.
            startStreamingInternal(100, false, "checkNetTip 自动推流  isStreaming"
                    + mIsStreaming + "  line538 isLivePlay:"
                    + isLivePlay);
        }

        if (lowSpeedErrCount >= 5
                && System.currentTimeMillis() - lastShowNetErrTime >= 1000 * 30) {
            lastShowNetErrTime = System.currentTimeMillis();
            lowSpeedErrCount = 0;
            // Levels 2 to 4 offer a one-step reduction; level 1 cannot go lower, so only an
            // advisory is shown. The timestamp and counter are already reset, so a skipped dialog
            // waits another 30 s.
            if(liveLevel >=2){
                if((twoBtnDialog != null && twoBtnDialog.isShowing())
                        || (oneBtnDialog != null && oneBtnDialog.isShowing()) ){
                    return;
                }
                showTwoBtnDialog("网络信号差",
                        "当前网络传输速度过慢，易造成直播画面不连续，建议降低拍摄清晰度", "调低清晰度", "暂不调整",
                        new TwoBtnDialog.TwoBtnDialogListener() {
                            @Override
                            public void onSureClick() {
                                dialogMsg = "";
                                // Goes one level down, e.g. 3 to 2, and restarts the push with the
                                // new settings because restart is true.
                                setLiveLevel(liveLevel -1, true);
                            }

                            @Override
                            public void onCancelClick() {
                                dialogMsg = "";
                            }
                        });
            }else{

                if(oneBtnDialog != null && oneBtnDialog.isShowing()){
                    return;
                    }
                    showOneBtnDialog("网络极差",
                    "当前网络传输速度过慢，易造成直播画面不连续，建议检测网络后重新开启直播", "知道了", new OneBtnDialog.OneBtnDialogListener() {
                        @Override
                        public void onSureClick() {
                            dialogMsg = "";
                        }
                    });
            }

        }
    }

    /**
     * Initializes synchronously, then posts the first Net_Speed tick one second later.
     */
    private void checkAuth() {
            initData();
            mHandler.sendEmptyMessageDelayed(Net_Speed, 1000);
    }

    /**
     * Reads the live identifiers first because initLive checks liveItemId to decide whether a live
     * must be created; then sets traffic baselines and builds camera setting, profile, manager and
     * page in that order.
     */
    private void initData() {
        Bundle pInfo = getIntent().getExtras();
        //关联的直播类型和id
        liveId = pInfo.getString("liveId");
        targetId = pInfo.getString("targetId");
        targetType = pInfo.getString("targetType");
        liveItemId = pInfo.getString("liveItemId");
        liveType = pInfo.getString("liveType");
        relid = pInfo.getString("relid");
        activityType = pInfo.getString("activityType");


        initLive();
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        uid = LiveUtil.getUid(mContext);
        // The field initializers ran when uid was still 0, so the speed baseline is taken again
        // now that the real uid is known.
        lastTotalRxBytes = getTotalRxBytes();
        lastTimeStamp = System.currentTimeMillis();
        // A saved state means recreation: elapsed seconds and the transmitted-bytes baseline
        // continue; otherwise counting starts from zero at the current total.
        if (oldInstanceState != null) {

            oldTraffic = oldInstanceState.getLong("oldTraffic");
            time = oldInstanceState.getInt("time");
        } else {
            oldTraffic = TrafficStats.getUidTxBytes(uid);
            time = 0;
        }

        initCameraStreamingSetting();

        initEncodingProfile();

        //初始化推流管理
        initStreamingManager();

        initWebPage();

    }

    /**
     * Adds a shared WebView over the camera preview and loads the control page with uid, token and
     * live identifiers in the query string.
     */
    public void initWebPage() {

        //WebView及WebViewClient设置
        webView = WebViewUtils.getInstance().getWebView(this);
        // Color 0 is fully transparent ARGB, letting the camera preview show through the page.
        webView.setBackgroundColor(0);
        conWeb.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        if (webView != null) {
            String url = UrlConstant.SHARE_URL + "LiveHandlePage?";

            StringBuffer path = new StringBuffer();
            path.append("uid=" + PreferenceUtils.getUid());
            path.append("&token=" + PreferenceUtils.getString("token"));
            path.append("&liveId=" + liveId);

            path.append("&liveTargetId=" + targetId);
            path.append("&liveTargetType=" + targetType);
            path.append("&liveType=" + liveType);
            path.append("&relid=" + relid);
            path.append("&activityType=" + activityType);
            webView.loadUrl(url + path.toString());
            Log.i("t1", url);
        }

        Log.i("t1", "on WtsLiveActivatity" );
        // Page scripts reach onEvent as eventListener.onEvent(...).
        webView.addJavascriptInterface(this, "eventListener");
        webView.setWebViewClient(new WebViewClient() {
                                     // Per-client flag so a persistent 404 on a script or
                                     // stylesheet triggers at most one reload instead of a loop.
                                     private boolean reloadedOnMissingResource;

                                     @Override
                                     public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                                         LogUtils.i("receiverError", errorResponse.toString());
                                         Log.i("t2", "webview onReceivedHttpError err:" + errorResponse.toString());
                                         String url = request.getUrl().toString();
                                         // A 404 on a script or stylesheet reloads the whole page once.
                                         if(url.endsWith(".js") || url.endsWith(".css")){
                                             if (errorResponse.getStatusCode() == 404 && !reloadedOnMissingResource) {
                                                 reloadedOnMissingResource = true;
                                                 view.reload();
                                             }
                                         }
                                         super.onReceivedHttpError(view, request, errorResponse);
                                     }

                                     @Override
                                     public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                         super.onPageStarted(view, url, favicon);
                                         // Network images are blocked while the page loads and
                                         // unblocked in onPageFinished, so they load only after
                                         // the page itself is done.
                                         view.getSettings().setBlockNetworkImage(true);
                                     }

                                     @Override
                                     public void onPageFinished(WebView view, String url) {
                                         super.onPageFinished(view, url);
                                         Log.i("t2", "webview onPageFinished:" + url);
                                         if(view != null){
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

                                     @TargetApi(23)
                                     @Override
                                     public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                                         super.onReceivedError(view, request, error);
                                         Log.i("t2", "webview onReceivedError err:" + error.toString() + "  Description:" + error.getDescription());
                                     }

                                 }

        );
    }


    /**
     * For request code 400 every permission must be granted; an empty result array leaves granted
     * true. Success reruns initData, which rebuilds the manager, and resumes it; refusal finishes
     * the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = true;
        for (int i = 0; i < grantResults.length; i++) {
            granted = granted && (grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        switch (requestCode) {
            case 400:
                if (granted) {
                    initData();
                    mMediaStreamingManager.resume();
                } else {
                    finish();
                }
                break;
        }
    }


    /**
     * When either the item id or the push URL is missing, a new live is created on the server and
     * its URL arrives asynchronously; otherwise the intent's URL is used directly.
     */
    private void initLive() {
        Intent intent = getIntent();
        intent.getStringExtra("liveId");
        String livePushUrl = intent.getStringExtra("livePushUrl");
        liveName = intent.getStringExtra("liveName");
        Log.i("t2", "init Data livePushUrl：" + livePushUrl);


        if (WTSTool.isEmptyString(liveItemId) || WTSTool.isEmptyString(livePushUrl)) {
            livecover = intent.getStringExtra("livecover");
            createLiveItem();
        } else {
            mPublishUrl = livePushUrl;
        }
        Log.i("t2", "wts live url: " + mPublishUrl);

    }

    /**
     * Bytes sent by this uid since the baseline, in MB: 5,242,880 bytes gives 5.0.
     */
    public double getTotalTraffic() {
        double totalTraffic;
        totalTraffic = TrafficStats.getUidTxBytes(uid) - oldTraffic;
        double traffic = 1.0 * totalTraffic / (1024 * 1024);
        return traffic;
    }


    /**
     * Initialized at construction while uid is still 0; initData sets both again before the first
     * speed reading.
     */
    private long lastTotalRxBytes = getTotalRxBytes();
    private long lastTimeStamp = System.currentTimeMillis();

    /**
     * This uid's transmitted bytes in whole KB (integer division, so 1500 bytes gives 1);
     * getNetSpeed works on differences of this value.
     */
    private long getTotalRxBytes() {
        return TrafficStats.getUidTxBytes(uid) / 1024; //转为KB
    }


    private String getNetSpeed() {
        long nowTotalRxBytes = getTotalRxBytes();
        long nowTimeStamp = System.currentTimeMillis();
        // Speed in KB/s is the KB delta × 1000 / elapsed ms. For example, 300 KB over 2000 ms
        // gives 150, returned as "150.0". The string is later parsed as a double and passed into JS.
        double speed = (nowTotalRxBytes - lastTotalRxBytes) * 1000.0 / (nowTimeStamp - lastTimeStamp);//毫秒转换


        // Storing the current values makes the next call measure only the interval since this one.
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;

        return String.valueOf(speed);
    }


    /**
     * This overload always shows the success toast.
     */
    private void setLiveLevel(int level, boolean restart) {
        setLiveLevel(level, true, restart);
    }

    /**
     * Steps: apply the profile for levels 1 to 4 (other values keep the profile and an empty
     * message), prepare and resume the manager, restart the push if live, record the level, then
     * toast after one second. A failed prepare or resume returns before liveLevel changes.
     */
    private void setLiveLevel(int level, boolean showHint, boolean restart) {
        Log.i("t1", "****设置录制的清晰度*****" + level + "  showHint:" + showHint);
        if (level == liveLevel && restart) {
            return;
        }
        String levelMsg = "";
        switch (level) {
            case 1:
                levelMsg = "成功切换至240p";
                setVideoAudioQuality(1);
                break;
            case 2:
                levelMsg = "成功切换至540p";
                setVideoAudioQuality(2);
                break;
            case 3:
                levelMsg = "成功切换至720p";
                setVideoAudioQuality(3);
                break;
            case 4:
                levelMsg = "成功切换至超清1080p";
                setVideoAudioQuality(4);
                break;
        }
        if (!mMediaStreamingManager.prepare(mCameraStreamingSetting, mProfile)) {
            ViewUtil.showToast(mContext, "切换失败");
            return;
        }
        if (!mMediaStreamingManager.resume()) {
            ViewUtil.showToast(mContext, "切换失败2");
            return;
        }

        // The stop runs in a background task while the start is queued 1000 ms later, with no
        // second stop.
        if (restart && isLivePlay) {
            stopStreamingInternal();
            startStreamingInternal(1000, false, "setLiveLevel line841 level:" + level);
        }
        liveLevel = level;
        String finalLevelMsg = levelMsg;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (showHint) {
                    ToastUtil.show(mContext, finalLevelMsg);
                }
            }
        }, 1000);

    }


    /**
     * The first play goes through the Wi-Fi check and openLive; later plays resume directly.
     * openLive sets it back to true when no URL is available yet, so the next attempt repeats the
     * check.
     */
    private boolean isFirstOpen = true;

    // 直播开启/关闭
    public void doPlay() {
        // Each call flips the live state: on resumption the push stops, waits 200 ms and starts
        // after 100 ms and status 1 is reported; on pause the timer and push stop and status 4 is
        // reported.
        try {
            isLivePlay = !isLivePlay;
            if (isLivePlay) {
                if (!isFirstOpen) {//切换直播状态并且恢复推流
                    switchLiveStatus(true);
                    startStreamingInternal(100, true, "doPlay line860");
                } else {

                    isFirstOpen = false;
                    checkNetWork();
                }
                sendMsg(GET_PUSH_STATUS, 1);
            } else {//启动暂停直播
                switchLiveStatus(false);
                stopStreamingInternal();
                sendMsg(GET_PUSH_STATUS, 4);
            }

        } catch (Exception e) {
            LogUtil.i("switchTag", "直播状态：" + isLivePlay);
        }

    }

    /**
     * super is not called, so Back never leaves directly; it only offers the end-live
     * confirmation, and does nothing while any dialog is showing.
     */
    @Override
    public void onBackPressed() {
        if ((oneBtnDialog == null || !oneBtnDialog.isShowing())
                && (twoBtnDialog == null || !twoBtnDialog.isShowing())) {
            showOneBtnDialog("关闭直播", "确定结束当前直播？", "确定",
                    new OneBtnDialog.OneBtnDialogListener() {
                        @Override
                        public void onSureClick() {
                            dialogMsg = "";
                            sendMsg(CLOSE_LIVE, null);
                        }
                    });
        }

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Clears all pending handler messages and destroys the manager off the main thread; the field
     * is then null, so later start, stop and pause calls return early.
     */
    private void destroyLive() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                if (mHandler != null){
                    mHandler.removeCallbacksAndMessages(null);
                }

                if (mMediaStreamingManager != null) {
                    mMediaStreamingManager.destroy();
                }
                mMediaStreamingManager = null;
                return null;
            }
        }.execute();

    }

    /**
     * Ties the elapsed-time timer to the live state.
     */
    private void switchLiveStatus(boolean status) {
        if (status) {
            startTimer();
        } else {
            stopTime();
        }
    }

    /**
     * 检测wifi是否开启
     */
    private void checkNetWork() {
        // Checks that Wi-Fi is switched on and is the connected network. Otherwise the user
        // sees a data-cost warning before the live starts.
        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED && WebUtils.getInstance().getNetWorkState(mContext) == 2) {//wifi可用
            // On Wi-Fi the live starts at once; otherwise it starts only after the user
            // acknowledges the data-cost notice.
            openLive();
        } else {
            showOneBtnDialog("网络提醒", "当前未连接wifi，直播可能产生流量费用", "我知道了",
                    new OneBtnDialog.OneBtnDialogListener() {
                        @Override
                        public void onSureClick() {
                            dialogMsg = "";
                            openLive();
                        }
                    });
        }
    }


    /**
     * An empty URL means createLive has not answered yet; the flags are reset so the next playLive
     * goes through the first-open path again.
     */
    private void openLive() {
        if (WTSTool.isEmptyString(mPublishUrl) ) {
            ToastUtil.show(mContext, "直播初始化中，请稍后再试...");
            isFirstOpen = true;
            isLivePlay = false;
            return;
        }
        if (!WTSTool.isEmptyString(mPublishUrl)) {
            startStreamingInternal(1000, true, "openLive  line952");
            switchLiveStatus(true);

        }
    }

    /**
     * 申请直播
     */
    private void createLiveItem() {

        // On success the new id and URL are stored and pushed into the existing profile; on error
        // the message is toasted and the activity closes.
        MatchHttpManager.createLive(mContext, targetId, targetType,  livecover, liveName,liveType,relid, activityType,
                 new MatchHttpManager.OnCreateLiveListener() {
                    @Override
                    public void onSuccess(String liveId, String liveItemId, String liveUrl) {
                        WtsLiveActivity3.this.liveItemId = liveItemId;
                        WtsLiveActivity3.this.mPublishUrl = liveUrl;
                        try {
                            mProfile.setPublishUrl(liveUrl);
                            // The manager may not exist yet if the answer arrives before
                            // initStreamingManager runs; the URL then takes effect when the
                            // manager is prepared with this profile.
                            if (mMediaStreamingManager != null) mMediaStreamingManager.setStreamingProfile(mProfile);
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
     * A new schedule is made only when no Timer exists, so calling this while the timer runs adds
     * no second tick. Ticks start immediately and repeat every 1000 ms.
     */
    private void startTimer() {
        boolean isNewTask = false;
        if (timer == null) {
            isNewTask = true;
            timer = new Timer();
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    sendMsg(LiveTime, null);
                }
            };
        }
        if (isNewTask) {
            timer.schedule(task, 0, 1000);
        }
    }

    /**
     * Both are cancelled and cleared because a cancelled Timer or TimerTask cannot be scheduled
     * again; the next startTimer builds fresh ones.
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
     * Resumes capture off the main thread each time the activity becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        new AsyncTask<Void, Void, Void>(){
            protected Void doInBackground(Void... voids) {
                if (mMediaStreamingManager != null) {
                    mMediaStreamingManager.resume();
                }
                return null;
            }
        }.execute();
    }

    /**
     * Clears readiness so taps and zoom are ignored until the SDK reports READY again, then pauses
     * the push.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mIsReady = false;
        pauseStreamingInternal();

    }

    /**
     * Persists the traffic baseline and elapsed seconds that initData reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("oldTraffic", oldTraffic);
        outState.putInt("time", time);
    }

    /**
     * The timer is stopped and the live flag cleared before the manager is released, so no further
     * ticks or quality checks act on it.
     */
    @Override
    protected void onDestroy() {
        Log.i(TAG, "948  onDestroy CLOSE_LIVE");
        stopTime();
        isLivePlay = false;
        destroyLive();
        super.onDestroy();
    }

    /**
     * Centres the hint on the point and clamps negative offsets to 0, e.g. x = 20 with a width of
     * 80 gives left −20, stored as 0. It hides 500 ms later.
     */
    private void showFocusHint(float x, float y) {

        focusHint.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) focusHint.getLayoutParams();
        int left = (int) x - (params.width / 2);
        int top = (int) y - (params.height / 2);
        if (left <= 0) {
            left = 0;
        }
        if (top <= 0) {
            top = 0;
        }
        params.leftMargin = left;
        params.topMargin = top;
        focusHint.setLayoutParams(params);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(HIDE_FOCUS_HINT), 500);
    }

    /**
     * Bridge overload that takes no action.
     */
    @JavascriptInterface
    public void onEvent(int type, String msg) {

    }

    /**
     * Bridge methods run on a WebView background thread, so every action is posted to mHandler.
     * Malformed JSON throws JSONException back to the page, and an unknown type is ignored.
     * Missing values default to level "3" and scaleLevel "1".
     */
    @JavascriptInterface
    public void onEvent(String event) throws JSONException {
        JSONObject jb = new JSONObject(event);
        String type = jb.optString("type");
        Log.i("t1", "live webview click event: " + jb.toString());
        switch (type) {
            case "playLive":
                mHandler.sendEmptyMessage(PLAY_LIVE);
                break;
            case "closeLive":
                Log.i(TAG, "968  onDestroy closeLive");
                mHandler.sendEmptyMessage(CLOSE_LIVE);
                break;
            case "definitionLevel":
                sendMsg(LIVE_LEVEL, jb.optString("level", "3"));
                break;
            case "callShare":
                mHandler.sendEmptyMessage(CALL_SHARE);
                break;
            case "clickFocus":
                sendMsg(DO_FOCUS, jb);
                break;
            case "scaleScreen":
                sendMsg(DO_SCALE, jb.optString("scaleLevel", "1"));
                break;
            case "reload":
                mHandler.sendEmptyMessage(RELOAD_PAGE);
                break;
            case "initLevelSetting":
                // These fields are written directly from the bridge thread; the new rates apply
                // the next time setVideoAudioQuality runs and the thresholds on the next
                // checkNetTip. The fallbacks differ from onCreate's values, e.g. level 4 is 3100 ×
                // 1024 here against 3300 × 1024 there.
                fps = jb.optInt("fps", 24);
                fpsMax = jb.optInt("fpsMax", 28);
                netSpeedLow = jb.optInt("netSpeedLow", 18);
                fpsLow = jb.optInt("fpsLow", 12);
                defaultLifeLevel = jb.optInt("defaultLifeLevel");
                level1Rate = jb.optInt("level1Rate", 512*1200);
                level2Rate = jb.optInt("level2Rate", 1024*1000);
                level3Rate = jb.optInt("level3Rate", 2000*1024);
                level4Rate = jb.optInt("level4Rate",3100*1024);
                level1RateLow = jb.optInt("level1RateLow", 300);
                level2RateLow = jb.optInt("level2RateLow", 800);
                level3RateLow = jb.optInt("level3RateLow", 1300);
                level4RateLow = jb.optInt("level4RateLow", 2400);
                break;
        }
    }

    /**
     * Builds the share content from the intent extras and reports the outcome to the page: 1
     * complete, 2 error, 0 cancelled.
     */
    public void callShare() {
        Bundle b = getIntent().getExtras();
        Bundle shareBundle = new Bundle();
        shareBundle.putString("shareType", "");
        shareBundle.putString("title", b.getString("shareTitle"));
        shareBundle.putString("url", b.getString("shareUrl"));
        shareBundle.putString("ImageUrl", b.getString("shareImg"));
        shareBundle.putString("text", b.getString("shareDesc"));
        ShareUtil.calSingleShare(this, shareBundle, new PlatformActionListener() {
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
     * Mainly used for javascript: calls into the page; it also makes the WebView visible each
     * time.
     */
    private void loadUrl(String url) {
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
            Log.i("t1", "load Url:" + url);
        }
    }

    private void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Reconnection reloads the control page; loss raises NETWORK_ERROR at once, independent of the
     * counting done in checkNetTip.
     */
    public void netWordChange(boolean isAvailable) {
        LogUtil.i(TAG, "net work isAvailable:" + isAvailable);
        if (isAvailable) {
            webView.setVisibility(View.VISIBLE);

            reload();
        } else {


            mHandler.sendEmptyMessage(NETWORK_ERROR);
        }
    }


    // 暂停推流
    private void pauseStreamingInternal() {
        // The null check runs on the caller's thread; the pause itself runs in a background task.
        if(mMediaStreamingManager == null){
            return;
        }
        new AsyncTask<Void, Void, Void>(){
            protected Void doInBackground(Void... voids) {
                mMediaStreamingManager.pause();
                Log.i(TAG, "暂停推流*******1222******");
                return null;
            }
        }.execute();
    }

    private void stopStreamingInternal() {
        if(mMediaStreamingManager == null){
            return;
        }

        new AsyncTask<Void, Void, Void>(){
            protected Void doInBackground(Void... voids) {
                boolean isSuccess = mMediaStreamingManager.stopStreaming();
                Log.i(TAG, "停止推流*************isSuccess：" + isSuccess);
                return null;
            }
        }.execute();
    }

    /**
     * Never starts directly: it queues StartPushStream after the delay, with delayThrow as the
     * stop-first flag; lineMsg is only logged.
     */
    private void startStreamingInternal(long delay, boolean delayThrow, String lineMsg) {
        if(mMediaStreamingManager == null){
            Log.i("t2", "startStreamingInternal*************null  isLivePlay:" + isLivePlay);
            return;
        }

        Log.i("t2", "startStreamingInternal*************1232   lineMsg:" + lineMsg + "  isStop:" + delayThrow);
        Message message = mHandler.obtainMessage();
        message.what = StartPushStream;
        message.obj = delayThrow;
        mHandler.sendMessageDelayed(message, delay);
    }


    /**
     * Every state change is logged to storage. Main-thread work goes through sendMsg.
     * INVALID_STREAMING_URL and AUDIO_RECORDING_FAIL both lead to the same pause-and-exit dialog.
     */
    private StreamingStateChangedListener  mStreamingStateChangedListener = new StreamingStateChangedListener() {
        // Skips callbacks arriving after destroy, since they post messages and show toasts for
        // this activity.
        @Override
        public void onStateChanged(StreamingState state, Object extra) {
            if (isDestroyed()) {
                return;
            }
            Log.i(TAG, liveName + " **********StreamingStateChanged onStateChanged : " + state.name());
            LogUtil.saveLiveLogToSDCard(liveName, "StreamingStateChanged onStateChanged : " + state.name());
            switch (state) {
                case UNKNOWN:
                    Log.i(TAG, "UNKNOWN=");
                    break;
                case CONNECTING:
                    Log.e(TAG, "连接中");
                    LiveUtil.showToastErr(ac,"直播连接中");
                    break;
                case STREAMING:
                    Log.e(TAG, "推流中");
                    mIsStreaming = true;
                    sendMsg(GET_PUSH_STATUS, 12);
                    break;
                case SHUTDOWN:
                    Log.e(TAG, "直播中断");
                    mIsStreaming = false;
                    sendMsg(GET_PUSH_STATUS, 11);
                    break;
                case IOERROR:
                    mIsStreaming = false;
                    sendMsg(IO_Err, null);
                    Log.i(TAG, "IO Erro");
                    sendMsg(GET_PUSH_STATUS, 8);
                    break;
                case DISCONNECTED:
                    sendMsg(NET_CHANGE, false);
                    Log.e(TAG, "已经断开连接");
                    sendMsg(GET_PUSH_STATUS, 7);
                    break;
                case TORCH_INFO:
                    if (extra != null) {
                        mIsSupportTorch = (Boolean) extra;
                        Log.i(TAG, "isSupportedTorch=" + mIsSupportTorch);
                    }
                    break;
                case READY:
                    //当前状态为 mMediaStreamingManager 开启状态，可以开始连接了
                    mIsReady = true;
                    // Zoom requests are gated on mIsReady, so they use this value only after it is
                    // set here.
                    mMaxZoom = mMediaStreamingManager.getMaxZoom();
                    break;
                case SENDING_BUFFER_EMPTY://缓冲异常
                case SENDING_BUFFER_FULL:
                    break;
                case INVALID_STREAMING_URL://推流url异常
                case AUDIO_RECORDING_FAIL:
                    sendMsg(URL_INVALID, null);
                    Log.e(TAG, "Invalid streaming url:" + extra);
                    sendMsg(GET_PUSH_STATUS, 10);
                    break;
                case CAMERA_SWITCHED:
                    if (extra != null) {
                        Log.i(TAG, "current camera id:" + (Integer) extra);
                    }
                    Log.i(TAG, "camera switched");
                    break;
                case UNAUTHORIZED_STREAMING_URL:
                    LiveUtil.showToastErr(ac,"无法认证的推流地址");
                    sendMsg(URL_INVALID, null);
                    Log.e(TAG, "Unauthorized streaming url:" + extra);
                    break;
                case UNAUTHORIZED_PACKAGE:
                    Log.e(TAG, "Unauthorized package:" + extra);
                    break;
                case OPEN_CAMERA_FAIL:
                    LiveUtil.showToastErr(ac,"无法打开照相机");
                    Log.e(TAG, "摄像头打开失败" + extra);
                    break;
            }

        }
    };

    //设置当前采集视频数据回调接口，可选，用于自定义美颜
    private StreamingPreviewCallback mStreamingPreviewCallback = new StreamingPreviewCallback() {

        // Logs each captured frame's size, format and rotation and returns true without touching
        // the data.
        @Override
        public boolean onPreviewFrame(byte[] data, int width, int height, int rotatedDegrees, int fmt, long tsInNanoTime) {
            Log.i("t5", "视频采集贞 onPreviewFrame " + width + "x" + height + ",fmt:" + ((fmt == PLFourCC.FOURCC_I420) ? "I420" : "NV21") + ",ts:" + tsInNanoTime + ",rotation:" + rotatedDegrees);
            return true;
        }
    };

    /**
     * 摄像头推流状态回调接口，可选，用于定制开发者自己需要的数据
     */
    private StreamStatusCallback mStreamStatusCallback = new StreamStatusCallback() {
        //推流状态监听回调 **********************************

        @Override
        public void notifyStreamStatusChanged(StreamingProfile.StreamStatus streamStatus) {
            // Statistics are forwarded to mHandler, which updates the page and the values
            // checkNetTip compares.
            Log.i("t3", "bitrate:" + streamStatus.totalAVBitrate / 1024 + " kbps\naudio:" + streamStatus.audioFps + " fps\nvideo:" + streamStatus.videoFps + " fps");
            sendMsg(Video_Speed, streamStatus);
        }
    };

    //音频数据回调，不做处理
    private AudioSourceCallback mAudioSourceCallback = new AudioSourceCallback() {

        @Override
        public void onAudioSourceAvailable(ByteBuffer byteBuffer, int size, long tsInNanoTime, boolean eof) {
            return;
        }
    };

    //推流会话回调接口
    private StreamingSessionListener mStreamingSessionListener = new StreamingSessionListener() {

        @Override
        public boolean onRecordAudioFailedHandled(int code) {
            //音频采集失败时回调，此处只记录日志
            Log.i(TAG, "音频采集失败时回调此接口**********onRecordAudioFailedHandled code:" + code);
            LogUtil.saveLiveLogToSDCard(liveName, "StreamingSessionListener onRecordAudioFailedHandled 音频采集失败时回调此接口  code:" + code);
            return false;
        }

        @Override
        public boolean onRestartStreamingHandled(int code) {
            //推流断开时回调，2s后重新推流
            Log.i(TAG, "重连直播**********onRestartStreamingHandled code:" + code);
            LogUtil.saveLiveLogToSDCard(liveName, "StreamingSessionListener onRestartStreamingHandled 推流断开，2s后自动重连 : code:" + code);
            // Queues a plain start two seconds later, without stopping first.
            startStreamingInternal(2000, false, "onRestartStreamingHandled line1379 网络重连");

            return false;
        }

        // Returns the first size, in list order, whose width and height both cover the encoding
        // size for the current ratio; null when the list is null or nothing is large enough.
        @Override
        public Camera.Size onPreviewSizeSelected(List<Camera.Size> previewSizeList) {
            if (previewSizeList == null) {
                return null;
            }
            StreamingProfile.VideoEncodingSize neededEncodingSize = mProfile.getVideoEncodingSize(cameraSizeRatio);
            for (Camera.Size size : previewSizeList) {
                if (size.width >= neededEncodingSize.width && size.height >= neededEncodingSize.height) {
                    Log.d(TAG, "selected size :" + size.width + "x" + size.height);
                    return size;
                }
            }
            return null;
        }

        @Override
        public int onPreviewFpsSelected(List<int[]> list) {
            // Returns -1 rather than picking an fps range from the list.
            return -1;
        }
    };

    //设置对焦功能
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Taps are acted on only after READY; the hint is drawn at the tap and the same point is
        // sent to the manager for focus.
        Log.i(TAG, "onSingleTapUp X:" + e.getX() + ",Y:" + e.getY());
        if (mIsReady) {
            showFocusHint((int) e.getX(), (int) e.getY());
            mMediaStreamingManager.doSingleTapUp((int) e.getX(), (int) e.getY());
            return true;
        }
        return false;
    }

    /**
     * factor is a fraction of the maximum zoom: 0.5 with mMaxZoom 40 gives 20, and values outside
     * 0 to 1 are clamped.
     */
    @Override
    public boolean onZoomValueChanged(float factor) {
        if (mIsReady && mMediaStreamingManager.isZoomSupported()) {
            mCurrentZoom = (int) (mMaxZoom * factor);
            mCurrentZoom = Math.min(mCurrentZoom, mMaxZoom);
            mCurrentZoom = Math.max(0, mCurrentZoom);
            Log.d(TAG, "zoom ongoing, scale: " + mCurrentZoom + ",factor:" + factor + ",maxZoom:" + mMaxZoom);
            mMediaStreamingManager.setZoomValue(mCurrentZoom);
        }
        return false;
    }

    /**
     * Takes a message from the handler's pool and leaves obj unset for null; sendMessage can be
     * called from any thread, which is how background code reaches the main thread.
     */
    private void sendMsg(int what, Object object) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        if (object != null) {
            msg.obj = object;
        }
        mHandler.sendMessage(msg);
    }

}
