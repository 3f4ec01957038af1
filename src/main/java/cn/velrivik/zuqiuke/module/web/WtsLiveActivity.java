/*
 * Runs a camera live-stream publisher whose controls live in an embedded web page. The launching
 * Intent supplies the stream identifiers and sometimes a push URL; when the URL is missing,
 * createLiveItem requests one. initData then builds the camera setting, the encoding profile, the
 * MediaStreamingManager and the WebView, in that order. The page, the streaming SDK callbacks and
 * two timers all post message codes to mHandler, which does the actual work on the main thread and
 * sends status back to the page as javascript: URLs. A Net_Speed message re-posts itself every 2 s
 * to sample upload speed and drive the poor-network warnings, and a Timer ticks each second while
 * live to report elapsed time and traffic.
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
import android.os.Build;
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
import android.webkit.WebSettings;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WtsLiveActivity extends Activity implements View.OnClickListener, CameraPreviewFrameView.Listener {

    /**
     * Message codes switched on by mHandler.handleMessage. Each value only has to differ from
     * every other code declared here, which they do.
     */
    private static final int Init_Level_Setting = 136;
    private static final int StartPushStream = 118;
    private static final int ExitActivity = 116;

    private static final int LiveTime = 0x01;
    private static final int NETWORK_ERROR = 0x0a;
    private static final int URL_INVALID = 0x0c;
    private static final int NETWORK_POOR = 0xe;
    private static final int IO_Err = 0x6d;
    private static final int NET_CHANGE = 0x6c;
    private static final int GET_PUSH_STATUS = 0x6b;

    private static final int CLOSE_LIVE = 0x66;
    private static final int PLAY_LIVE = 0x65;
    private static final int LIVE_LEVEL = 0x67;
    private static final int CALL_SHARE = 0x68;
    private static final int DO_FOCUS = 0x69;
    private static final int DO_SCALE = 0x6a;
    private static final int RELOAD_PAGE = 0x13;
    private static final int SHOW_TOAST = 0x10;
    private static final int HIDE_FOCUS_HINT = 17;
    private static final int Net_Speed = 0x71;
    private static final int Video_Speed = 0x70;
    /**
     * Read from the launching Intent's extras in initData, then passed into the web page query
     * string and into createLiveItem.
     */
    private String liveId;
    private String targetId;
    private String targetType;
    private String liveItemId;
    private String liveType;
    private String livecover;
    private String relid;
    private String activityType;

    /**
     * Container the WebView is added to in initWebPage.
     */
    private RelativeLayout conWeb;//layout

    private CameraPreviewFrameView mPreviewView;
    private MediaStreamingManager mMediaStreamingManager;
    private StreamingProfile mProfile;
    private CameraStreamingSetting mCameraStreamingSetting;
    /**
     * The push address. It is set either by initLive from the livePushUrl extra or by
     * createLiveItem's success callback. openLive refuses to start while it is empty.
     */
    private String mPublishUrl;
    /**
     * Message of the dialog shown most recently, cleared when a dialog button is pressed. The
     * NETWORK_ERROR case checks it so a second outage dialog is not stacked on the first.
     */
    private String dialogMsg = "";//防止弹窗多次弹出
    private String liveName;
    /**
     * Created together by startTimer and cleared together by stopTime. A null timer is the signal
     * that no ticking is running.
     */
    private Timer timer;
    private TimerTask task;
    private String TAG = "t2";
    /**
     * The user's requested live state, flipped by doPlay. It differs from mIsStreaming, which
     * follows the SDK's STREAMING, SHUTDOWN and IOERROR states.
     */
    private boolean isLivePlay;//是否直播中
    private WebView webView;
    private WifiManager wifiManager;
    /**
     * Application uid from LiveUtil.getUid, used for every TrafficStats per-uid byte count in this
     * class.
     */
    private int uid;
    /**
     * Bytes sent by uid when the session began. getTotalTraffic subtracts it, and it survives
     * recreation through onSaveInstanceState.
     */
    private long oldTraffic;//上一次上传总流量
    /**
     * Seconds live, incremented by each LiveTime tick and sent to the page with the traffic total.
     */
    private int time;
    private View focusHint;


    /**
     * Current quality level, from 1 to 4. Only setLiveLevel's onPostExecute changes it, so during
     * a switch checkNetTip still applies the old level's bitrate threshold.
     */
    private int liveLevel = 4;//相机直播清晰度

    private boolean mIsStreaming = false;
    /**
     * Volatile so that any thread reading it sees the value written by the TORCH_INFO state
     * callback.
     */
    private volatile boolean mIsSupportTorch = false;

    /**
     * These are passed as the second argument of StreamingProfile.VideoProfile. They are plain
     * products, not frame sizes: level 1 is 614400 and level 4 is 3379200. An initLevelSetting
     * page event can replace them.
     */
    private int level1Rate = 640 * 960;//240p
    private int level2Rate = 960 * 1280;//540p
    private int level3Rate = 1280 * 1600;//720p
    private int level4Rate = 1920 * 1760;//1080p
    /**
     * Compared in checkNetTip against videoBitrate, which is the reported totalAVBitrate divided
     * by 1024. Only the threshold for the current liveLevel is applied.
     */
    private int level1RateLow = 240;//低于此码率提示网速差
    private int level2RateLow = 800;//低于此码率提示网速差
    private int level3RateLow = 1300;//低于此码率提示网速差
    private int level4RateLow = 1800;//低于此码率提示网速差
    /**
     * fps and fpsMax are passed as the first and third VideoProfile arguments. fpsLow is the floor
     * that checkNetTip compares against the reported videoFps.
     */
    private int fpsMax = 28;
    private int fps = 24;
    private int fpsLow = 12;
    /**
     * Level that initEncodingProfile applies through setVideoAudioQuality. It is read nowhere
     * else.
     */
    private int defaultLifeLevel = 4;
    /**
     * Compared with getNetSpeed's result, which is in KB per second as that method computes it.
     */
    private int netSpeedLow = 18;
    /**
     * Shared by the camera preview setting and by onPreviewSizeSelected, which asks mProfile for
     * the encoding size at this ratio.
     */
    private CameraStreamingSetting.PREVIEW_SIZE_RATIO cameraSizeRatio = CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9;

    /**
     * mMaxZoom stays 0 until the READY state stores the manager's maximum. Both zoom paths clamp
     * mCurrentZoom into the range 0 to mMaxZoom.
     */
    private int mCurrentZoom = 0;
    private int mMaxZoom = 0;
    private int mEncodingSizeLevel = 0;
    /**
     * Set by the READY state. Until then tap-to-focus and pinch zoom are ignored.
     */
    private boolean mIsReady;
    private Context mContext;
    private Activity ac;
    /**
     * Connectivity at the previous Net_Speed sample. Comparing it with the new sample means
     * NET_CHANGE is posted only on a transition.
     */
    private boolean isNetAvalible = true;

    /**
     * Kept so that initData, which may run again after a permission result, can restore oldTraffic
     * and time.
     */
    private Bundle oldInstanceState;
    /**
     * Filled by the Video_Speed case from the SDK status report. Both stay 0 until the first
     * report, so while live checkNetTip counts each sample before then as poor on frame rate.
     */
    private int videoFps = 0;
    private float videoBitrate = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // A window feature must be requested before content is set, so this call precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Keeps the display awake for the length of the broadcast.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏

        setContentView(R.layout.activity_wts_live);
        mContext = WtsLiveActivity.this;
        ac = WtsLiveActivity.this;

        // Without an Intent there are no extras to read, so the screen shows a toast and closes.
        if (getIntent() == null) {
            ToastUtil.show(this, "数据传输有误，尝试刷新后重试");
            finish();
        } else {
            initView();
            // Stored before checkAuth because initData reads it to restore counters.
            oldInstanceState = savedInstanceState;
            checkAuth();
        }

    }

    /**
     * Looks up the two views used later: the web page container and the focus marker that
     * showFocusHint moves.
     */
    private void initView() {
        conWeb = (RelativeLayout) findViewById(R.id.con_web_page);
        focusHint = findViewById(R.id.focus_hint);

    }

    /**
     * Sets up the back camera at the large 16:9 preview level with continuous video focus. After a
     * tap focus, it is reset after 3000 ms. Mirroring is off for the front camera.
     */
    private void initCameraStreamingSetting() {
        mCameraStreamingSetting = new CameraStreamingSetting();
        mCameraStreamingSetting.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK)
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.LARGE)//16:9分辨率
                .setCameraPrvSizeRatio(cameraSizeRatio)
                .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)
                .setContinuousFocusModeEnabled(true)
                .setFrontCameraPreviewMirror(false)
                .setBuiltInFaceBeautyEnabled(true)
                .setFrontCameraMirror(false)
                .setRecordingHint(false)
                .setResetTouchFocusDelayInMs(3000);
        mCameraStreamingSetting.setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE);

    }

    //设置视频编码分辨率
    private void setVideoAudioQuality(int encodingSizeLevel) {
        StreamingProfile.AudioProfile aProfile;
        StreamingProfile.VideoProfile vProfile;
        StreamingProfile.AVProfile avProfile;
        if (encodingSizeLevel == 1) {
            // Level 1 uses 44100 Hz audio at 48 * 1024 = 49152 bits per second. The higher levels
            // use 64 * 1024 = 65536.
            aProfile = new StreamingProfile.AudioProfile(44100, 48 * 1024);
            vProfile = new StreamingProfile.VideoProfile(fps, level1Rate, fpsMax, StreamingProfile.H264Profile.BASELINE);
            avProfile = new StreamingProfile.AVProfile(vProfile, aProfile);
            // 640 - 216 = 424 and 360 - 120 = 240, so level 1 asks for a 424x240 encode.
            mProfile.setPreferredVideoEncodingSize(640-216, 360-120).setAVProfile(avProfile);
        } else if (encodingSizeLevel == 2) {
            aProfile = new StreamingProfile.AudioProfile(44100, 64 * 1024);
            vProfile = new StreamingProfile.VideoProfile(fps, level2Rate, fpsMax, StreamingProfile.H264Profile.MAIN);
            avProfile = new StreamingProfile.AVProfile(vProfile, aProfile);
            mProfile.setPreferredVideoEncodingSize(960, 544).setAVProfile(avProfile);
        } else if (encodingSizeLevel == 3) {
            aProfile = new StreamingProfile.AudioProfile(44100, 64 * 1024);
            vProfile = new StreamingProfile.VideoProfile(fps, level3Rate, fpsMax, StreamingProfile.H264Profile.HIGH);
            avProfile = new StreamingProfile.AVProfile(vProfile, aProfile);
            mProfile.setPreferredVideoEncodingSize(1280, 720).setAVProfile(avProfile);
        } else if (encodingSizeLevel == 4) {
            aProfile = new StreamingProfile.AudioProfile(44100, 64 * 1024);
            vProfile = new StreamingProfile.VideoProfile(fps, level4Rate, fpsMax, StreamingProfile.H264Profile.HIGH);
            avProfile = new StreamingProfile.AVProfile(vProfile, aProfile);
            // Same as the other branches, but the two setters are called separately instead of
            // chained.
            mProfile.setPreferredVideoEncodingSize(1920, 1080);
            mProfile.setAVProfile(avProfile);
        }
    }

    /**
     * Builds the publishing profile: URL, QUIC, initial quality, landscape encoding, quality-first
     * rate control, frame control, box YUV filtering and manual bitrate. It also sets the DNS
     * manager, status interval and send buffer. If setPublishUrl throws, the exception is only
     * printed, and the URL can still arrive later through createLiveItem.
     */
    private void initEncodingProfile() {
        mProfile = new StreamingProfile();
        try {
            Log.i("t1", "initEncodingProfile wts live url: "+ mPublishUrl);
            mProfile.setPublishUrl(mPublishUrl);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        mProfile.setQuicEnable(true);//QUIC会话层协议支持
        // On the first pass defaultLifeLevel still holds its initializer value 4. The page that
        // could change it is loaded later in initData.
        setVideoAudioQuality(defaultLifeLevel);//按照默认传入的清晰度设置分辨率
        mProfile.setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.LAND);//设置横屏
        mProfile.setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY);//质量优先的编码码率控制模式
        mProfile.setFpsControllerEnable(true);//帧控
        mProfile.setYuvFilterMode(StreamingProfile.YuvFilterMode.Box);//盒式滤波
        // With manual adjustment the bitrate changes only through this code's level switches.
        mProfile.setBitrateAdjustMode(StreamingProfile.BitrateAdjustMode.Manual);//码率手动调节
        mProfile.setAudioQuality(20);//音频编码质量

        // StreamStatusConfig(2) sets the 2-second rhythm of mStreamStatusCallback, which feeds the
        // Video_Speed case.
        mProfile.setDnsManager(LiveUtil.getMyDnsManager(this))
                .setStreamStatusConfig(new StreamingProfile.StreamStatusConfig(2))//update stream status in 2s
                .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.9f, 3.0f, 20 * 1000));//编码队列发送buffer阈值
    }

    /**
     * Binds the manager to the preview view with software audio and video codecs, then prepares it
     * with the setting and profile built just before. It then registers every listener; all
     * listener fields are initialized at construction, so none is null here.
     * initCameraStreamingSetting and initEncodingProfile must run first.
     */
    private void initStreamingManager() {
        mPreviewView = (CameraPreviewFrameView) findViewById(R.id.live_surfaceview);
        mMediaStreamingManager = new MediaStreamingManager(this, mPreviewView, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
        mMediaStreamingManager.prepare(mCameraStreamingSetting, mProfile);
        mMediaStreamingManager.setAutoRefreshOverlay(true);
        //设置屏幕触摸和手势监听，告知 SDK 以实现相关手势操作

        mPreviewView.setListener(this);
        mMediaStreamingManager.setStreamingSessionListener(mStreamingSessionListener);//推流会话回调
        mMediaStreamingManager.setStreamStatusCallback(mStreamStatusCallback);//码流信息回调
        mMediaStreamingManager.setAudioSourceCallback(mAudioSourceCallback);
        mMediaStreamingManager.setStreamingStateListener(mStreamingStateChangedListener);
        mMediaStreamingManager.setStreamingPreviewCallback(mStreamingPreviewCallback);
        Log.i("t2", "initStreamingManager  *********** " + mMediaStreamingManager);
    }

    /**
     * Dismisses and drops both dialogs so that at most one is ever on screen. Both show methods
     * call this first.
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
    private TwoBtnDialog twoBtnDialog = null;

    /**
     * Replaces any visible dialog and remembers its message in dialogMsg for the duplicate check
     * in NETWORK_ERROR.
     */
    private void showOneBtnDialog(String title, String dialogMsg, String sureText, OneBtnDialog.OneBtnDialogListener listener) {
        dimissDialog();
        oneBtnDialog = new OneBtnDialog(mContext, title, dialogMsg, sureText, listener);
        oneBtnDialog.show();
        this.dialogMsg = dialogMsg;
    }

    private void showTwoBtnDialog(String title, String dialogMsg, String sureText, String cancelText, TwoBtnDialog.TwoBtnDialogListener listener) {
        dimissDialog();
        twoBtnDialog = new TwoBtnDialog(mContext, title, dialogMsg, sureText, cancelText, listener);
        twoBtnDialog.show();
        this.dialogMsg = dialogMsg;
    }

    /**
     * lowSpeedLiveCount and lowSpeedErrCount count consecutive poor samples and drop to 0 on any
     * good one. lastShowNetErrTime limits the poor-network dialog to one per 30 s.
     */
    private int lowSpeedLiveCount = 0;
    private int lowSpeedErrCount = 0;
    private long lastShowNetErrTime = 0;

    /**
     * Runs on the main thread once per Net_Speed sample, every 2 s. It does two things: it counts
     * connectivity failures that lead to NETWORK_ERROR, and it counts poor-quality samples that
     * lead to a toast or a dialog. At one sample per 2 s, five poor samples in a row (about 10 s)
     * can raise the dialog, and six (about 12 s) raise the red toast.
     */
    private void checkNetTip(double netSpeed) {
        // Nothing is checked while not live or after destruction.
        if (!isLivePlay) return;
        if (isDestroyed()) return;

        if (isNetAvalible) {
            if (netSpeed < netSpeedLow) {
            // Runs LiveUtil.pingBaiduAvalive off the main thread so the check cannot stall message
            // handling. A success resets the shared counter, and the fourth failure in a row posts
            // NETWORK_ERROR.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    boolean aBoolean = LiveUtil.pingBaiduAvalive();
                    Log.i("t1", "网络是否可以链接外网：" + aBoolean);
                    if (aBoolean){
                        baiduConnectedErrCount = 0;
                    } else {
                        baiduConnectedErrCount++;
                    }
                    if (baiduConnectedErrCount>3) {
                        baiduConnectedErrCount = 0;
                        sendMsg(NETWORK_ERROR, null);
                    }
                    return null;
                }
            }.execute() ;
            }else{
                // A sample at or above netSpeedLow clears the failure streak.
                baiduConnectedErrCount = 0;
            }
        }else {
            // With no network at all, each sample counts directly. The fourth consecutive offline
            // sample, about 8 s, posts NETWORK_ERROR and restarts the count.
            baiduConnectedErrCount++;
            if (baiduConnectedErrCount>3) {//网络彻底断开
                baiduConnectedErrCount = 0;
                sendMsg(NETWORK_ERROR, null);
            }
        }

        // A sample is poor if the speed is below netSpeedLow, the frame rate is below fpsLow, or
        // the bitrate is below the current level's floor. && binds tighter than ||, so each
        // bitrate test applies only to its own level. For example, at liveLevel 3 a videoBitrate
        // of 1200 is poor because it is under 1300.
        if (isLivePlay
                && (netSpeed < netSpeedLow
                || videoFps < fpsLow
                || videoBitrate < level1RateLow && liveLevel == 1
                || videoBitrate < level2RateLow && liveLevel == 2
                || videoBitrate < level3RateLow && liveLevel == 3
                || videoBitrate < level4RateLow && liveLevel == 4)) {
            lowSpeedLiveCount++;
            lowSpeedErrCount++;
            Log.i("t1", "netSpeed:" + netSpeed + "   lowSpeedErrCount:" + lowSpeedErrCount + "   lowSpeedLiveCount:" + lowSpeedLiveCount);
        } else {
            lowSpeedLiveCount = 0;
            lowSpeedErrCount = 0;
        }

        // The red toast restarts its own count, so it can repeat after another six poor samples.
        if (lowSpeedLiveCount >= 6) {
            lowSpeedLiveCount = 0;//重置速度差的次数
            if (!isDestroyed()) {
                LiveUtil.showRedToast("当前网络差, 建议降低拍摄清晰度");
            }
        }
        // If the 30 s window has not passed, lowSpeedErrCount keeps growing, and the dialog
        // appears on the first poor sample after the window opens.
        if (lowSpeedErrCount >= 5 && System.currentTimeMillis() - lastShowNetErrTime >= 30 * 1000) {//超过5次，弹窗
            lastShowNetErrTime = System.currentTimeMillis();
            lowSpeedErrCount = 0;
            // From level 2 up, the user can step down one level. At level 1 there is nothing
            // lower, so only an informational dialog appears.
            if (liveLevel >= 2) {
                // An open dialog is never replaced by this warning.
                if ((twoBtnDialog == null || !twoBtnDialog.isShowing()) && (oneBtnDialog==null || !oneBtnDialog.isShowing())) {
                    showTwoBtnDialog("网络信号差", "当前网络传输速度过慢，易造成直播画面不连续，建议降低拍摄清晰度", "调低清晰度", "暂不调整", new TwoBtnDialog.TwoBtnDialogListener() {
                        @Override
                        public void onSureClick() {
                            dialogMsg = "";
                            // restart is true, so the stream is stopped and restarted at the lower
                            // level, and a toast confirms the change.
                            setLiveLevel(liveLevel - 1, true);
                        }

                        @Override
                        public void onCancelClick() {
                            dialogMsg = "";
                        }
                    });
                }
            } else {
                if (oneBtnDialog == null || !oneBtnDialog.isShowing()) {
                    showOneBtnDialog("网络极差", "当前网络传输速度过慢，易造成直播画面不连续，建议检测网络后重新开启直播", "知道了", new OneBtnDialog.OneBtnDialogListener() {
                        @Override
                        public void onSureClick() {
                            dialogMsg = "";
                        }
                    });
                }
            }
        }
    }

    /**
     * Runs initData directly, then starts the Net_Speed loop one second later. Each Net_Speed case
     * re-posts itself, so this single send keeps sampling going until the activity is destroyed.
     */
    private void checkAuth() {
        initData();
        mHandler.sendEmptyMessageDelayed(Net_Speed, 1000);

    }

    /**
     * initLive must run after liveItemId is read, because it tests that value. It must also run
     * before the profile is built, because initEncodingProfile reads mPublishUrl.
     */
    private void initData() {
        Bundle extras = getIntent().getExtras();
        liveId = extras.getString("liveId");
        targetId = extras.getString("targetId");
        targetType = extras.getString("targetType");
        liveItemId = extras.getString("liveItemId");
        liveType = extras.getString("liveType");
        relid = extras.getString("relid");
        activityType = extras.getString("activityType");
        initLive();

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        uid = LiveUtil.getUid(mContext);
        lastTimeStamp = System.currentTimeMillis();
        lastTotalRxBytes = getTotalRxBytes();

        // After recreation, the traffic baseline and elapsed seconds carry on from the saved
        // bundle. Otherwise they start from the current byte count and 0.
        if (oldInstanceState != null) {
            oldTraffic = oldInstanceState.getLong("oldTraffic");
            time = oldInstanceState.getInt("time");
        } else {
            oldTraffic = TrafficStats.getUidTxBytes(uid);
            time = 0;
        }


        // This order is required. initStreamingManager prepares the manager with the setting and
        // profile, so both must exist first.
        initCameraStreamingSetting();
        initEncodingProfile();
        initStreamingManager();
        initWebPage();

    }

    /**
     * Loads the control page in a shared WebView, passing the user and stream identifiers as query
     * parameters. It also attaches the JavaScript bridge and a client that retries missing assets
     * and holds back images until the page finishes.
     */
    public void initWebPage() {
        webView = WebViewUtils.getInstance().getWebView(WtsLiveActivity.this);
        // Color value 0 is fully transparent.
        webView.setBackgroundColor(0);
        conWeb.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        if (webView != null) {
            String Url = UrlConstant.SHARE_URL + "LiveHandlePage?";
            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append("uid=" + PreferenceUtils.getUid());//用户ID
            sBuffer.append("&token=" + PreferenceUtils.getString("token"));//用户登录凭证
            sBuffer.append("&liveId=" + liveId);//直播ID
            sBuffer.append("&liveTargetId=" + targetId);//直播目标ID
            sBuffer.append("&liveTargetType=" + targetType);//直播目标类型
            sBuffer.append("&liveType=" + liveType);//直播类型
            sBuffer.append("&relid=" + relid);
            sBuffer.append("&activityType=" + activityType);
            webView.loadUrl(Url + sBuffer.toString());
            Log.i("t1", Url);
        }
        Log.i("t1", "on WtsLiveActivatity");
        // Exposes this activity's @JavascriptInterface methods, the two onEvent overloads, to page
        // scripts under the name eventListener.
        webView.addJavascriptInterface(this, "eventListener");
        webView.setWebViewClient(new WebViewClient() {
            private boolean reloadedOnMissingResource;

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                LogUtils.i("receiverError", errorResponse.toString());
                Log.i("t2", "webview onReceivedHttpError err:" + errorResponse.toString());

                String url = request.getUrl().toString();
                // Only a 404 on a script or stylesheet reloads the whole page, and only once. Other
                // HTTP errors are only logged.
                if ((url.endsWith(".js") || url.endsWith(".css")) && errorResponse.getStatusCode() == 404 && !reloadedOnMissingResource) {
                    reloadedOnMissingResource = true;
                    view.reload();
                }
                super.onReceivedHttpError(view, request, errorResponse);

            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                WebSettings webSettings = webView.getSettings();
                webSettings.setBlockNetworkImage(true);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                Log.i("t2", "webview onPageFinished:" + s);

                if (webView != null) {
                    WebSettings webSettings = webView.getSettings();
                    webSettings.setBlockNetworkImage(false);
                    // Also turns automatic image loading back on if the settings had it off.
                    if (!webSettings.getLoadsImagesAutomatically()) {
                        webSettings.setLoadsImagesAutomatically(true);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                Log.i("t2", "webview onReceivedError err:" + webResourceError.toString() + "  Description:" + webResourceError.getDescription());
            }
        });
    }

    /**
     * Handles request code 400 only. One denied permission closes the screen. When all are
     * granted, initData runs again and the manager resumes. An empty grantResults array skips the
     * loop and counts as all granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //检查授权结果
        boolean isAllGranted = true;
        for (int i = 0; i < grantResults.length; i++) {
            isAllGranted &= (grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }

        if (requestCode == 400) {
            if (isAllGranted) {
                initData();
                mMediaStreamingManager.resume();
            } else {
                finish();
            }
        }
    }

    /*
    * liveName :直播名称
    * livePushUrl:直播推流地址
    * livecover:封面
    * liveItemId:liveId下直播条目ID
    * */
    private void initLive() {
        // Reads the push URL and display name. When either liveItemId or livePushUrl is empty, it
        // asks createLiveItem for a new item and leaves mPublishUrl as it was. Otherwise the extra
        // becomes the push URL.
        Intent intent = getIntent();
        String livePushUrl = intent.getStringExtra("livePushUrl");
        liveName = intent.getStringExtra("liveName");

        Log.i("t2", "init Data livePushUrl：" + livePushUrl);
        if (WTSTool.isEmptyString(liveItemId) || WTSTool.isEmptyString(livePushUrl)) {//直播推流地址为空，继续请求
            livecover = intent.getStringExtra("livecover");
            createLiveItem();
        } else {
            mPublishUrl = livePushUrl;
        }
        Log.i("t2", "wts live url: "+ mPublishUrl);
    }


    /**
     * 返回本次直播上传总流量,单位:MB
     */
    public double getTotalTraffic() {
        // Bytes sent since the baseline, divided by 1024 * 1024. For example, 52428800 bytes gives
        // 50.0.
        long trafficCount = TrafficStats.getUidTxBytes(uid) - oldTraffic;
        double upLoadTraffic = 1.0 * trafficCount / (1024 * 1024);//单位转换
        return upLoadTraffic;
    }


    /**
     * Reset in initData once uid is known, so the first getNetSpeed interval is measured from
     * that moment.
     */
    private long lastTimeStamp = System.currentTimeMillis();
    private long lastTotalRxBytes = getTotalRxBytes();

    /*
     * 查询当前总流量,单位;KB
     * */
    private long getTotalRxBytes() {
        // Reads the bytes sent by uid through TrafficStats.getUidTxBytes and integer-divides by
        // 1024, so any remainder under 1 KB is dropped.
        return TrafficStats.getUidTxBytes(uid) / 1024;//转为KB
    }

    // 单位: kb/s
    private String getNetSpeed() {
        // The KB difference times 1000, divided by the milliseconds since the previous call, gives
        // KB per second. For example, 300 KB over 2000 ms returns "150.0". Each call moves the
        // baseline, so every result covers only the time since the last call. The arithmetic is
        // double, so a zero interval gives Infinity or NaN rather than an exception.
        long nowTotalRxBytes = getTotalRxBytes();//当前时间点总流量:KB
        long nowTimeStamp = System.currentTimeMillis();
        double speed = (nowTotalRxBytes - lastTotalRxBytes) * 1000.0 / (nowTimeStamp - lastTimeStamp);//毫秒转换
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;
        return String.valueOf(speed);
    }

    /**
     * Convenience overload that always shows the success toast.
     */
    private void setLiveLevel(int level, boolean restart) {
        setLiveLevel(level, true, restart);
    }

    /**
     * 设置清晰度
     *
     * @param level
     */
    private void setLiveLevel(int level, boolean isShowHint, boolean restart) {
        Log.i("t1", "****设置录制的清晰度*****" + level + "  showHint:" + isShowHint);
        String toastText ="";
        switch (level) {
            case 1:
                setVideoAudioQuality(1);
                toastText = "成功切换至240p";
                break;
            case 2:
                setVideoAudioQuality(2);
                toastText = "成功切换至540p";
                break;
            case 3:
                setVideoAudioQuality(3);
                toastText = "成功切换至720p";
                break;
            case 4:
                setVideoAudioQuality(4);
                toastText = "成功切换至超清1080p";
                break;
        }

        mMediaStreamingManager.prepare(mProfile);
        if (restart) {
            if (mMediaStreamingManager == null) return;
            // toastText is reassigned in the switch, so a final copy is needed for the anonymous
            // task to capture.
            final String finalToastText = toastText;
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... voids) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mMediaStreamingManager.stopStreaming();
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mMediaStreamingManager.resume();
                    try {
                        Thread.sleep(800);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Before the live starts or while it is paused, the next start uses the level.
                    return isLivePlay && mMediaStreamingManager.startStreaming();
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    // liveLevel changes only after the restart sequence ends, whichever way
                    // startStreaming turned out.
                    liveLevel = level;
                    loadUrl("javascript:liveLevelChange(" + level + ")");
                    isChangeLevel = true;
                    if (isShowHint) {
                        ToastUtil.show(mContext, finalToastText);
                    }
                    super.onPostExecute(aBoolean);
                }
            }.execute();
        }
    }

    /**
     * 切换直播开始/停止
     */
    public void doPlay() {
        try {
            isLivePlay = !isLivePlay;
            if (isLivePlay) {
                if (!isFirstOpen) {
                    switchLiveStatus(true);
                    startStreamingInternal(100, true, "doPlay line860");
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
        if (oneBtnDialog != null && oneBtnDialog.isShowing())
            return;
        if (twoBtnDialog!=null && twoBtnDialog.isShowing())
            return;
        showOneBtnDialog("关闭直播", "确定结束当前直播？", "确定", new OneBtnDialog.OneBtnDialogListener() {
            @Override
            public void onSureClick() {
                dialogMsg = "";
                sendMsg(CLOSE_LIVE, null);
            }
        });
    }

    /**
     * Clears every pending handler message, including the Net_Speed loop, then destroys the
     * manager on a background thread and nulls it. The other paths that use the manager check for
     * null.
     */
    private void destroyLive() {
        new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... voids) {
                if (mHandler != null)
                    mHandler.removeCallbacksAndMessages(null);
                if (mMediaStreamingManager != null) {
                    mMediaStreamingManager.destroy();
                }
                mMediaStreamingManager = null;
                return null;
            }
        }.execute();

    }

    /**
     * True until the first start has gone through the Wi-Fi check. openLive sets it back when the
     * URL is not ready, so the next tap checks again.
     */
    private boolean isFirstOpen = true;

    /**
     * Only starts or stops the one-second LiveTime ticker. Streaming itself is handled by the
     * callers.
     */
    private void switchLiveStatus(boolean isStartPush) {
        if (isStartPush) {
            startTimer();
        } else {
            stopTime();
        }
    }

    /**
     * getWifiState reports whether the Wi-Fi radio is enabled, not whether it is connected. The
     * warning appears unless the radio is enabled and the active network is Wi-Fi.
     */
    private void checkNetWork() {
        int state = wifiManager.getWifiState();
        // Both branches end in openLive; the warning branch reaches it only after the user
        // confirms.
        if (state != WifiManager.WIFI_STATE_ENABLED || WebUtils.getInstance().getNetWorkState(mContext) != 2) {
            showOneBtnDialog("网络提醒", "当前未连接wifi，直播可能产生流量费用", "我知道了", new OneBtnDialog.OneBtnDialogListener() {
                @Override
                public void onSureClick() {
                    dialogMsg = "";
                    openLive();
                }
            });
        } else {
            openLive();
        }
    }

    /**
     * While no push URL exists, which is the case while createLiveItem is pending, both flags are
     * reset so the next tap behaves like a first open. Otherwise pushing is scheduled after 1 s,
     * stopping any earlier session first, and the ticker starts.
     */
    private void openLive() {
        if (WTSTool.isEmptyString(mPublishUrl)) {
            ToastUtil.show(mContext, "直播初始化中，请稍后再试...");
            isFirstOpen = true;
            isLivePlay = false;
        } else {
            if (!WTSTool.isEmptyString(mPublishUrl)) {
                startStreamingInternal(1000,true, "openLive  line952");
                switchLiveStatus(true);
            }
        }
    }

    /**
     * Consecutive failed connectivity checks. The background task in checkNetTip and the main
     * thread both change it.
     */
    private int baiduConnectedErrCount  = 0;
    /**
     * On success, both liveItemId and mPublishUrl are replaced. On error the screen shows why and
     * closes.
     */
    private void createLiveItem() {
        // On success the new URL is written into mProfile and, when the manager exists, handed to
        // it with setStreamingProfile, so the next startStreaming uses it. On error the message is
        // shown as a toast and the screen closes.
        MatchHttpManager.createLive(mContext, targetId, targetType, livecover, liveName, liveType,relid,activityType,
                new MatchHttpManager.OnCreateLiveListener() {
                    @Override
                    public void onSuccess(String liveId, String itemId, String url) {
                        liveItemId = itemId;
                        mPublishUrl = url;
                        try {
                            mProfile.setPublishUrl(url);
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
     * A Timer is created only when none exists, and the task is scheduled only then. Calling this
     * while already ticking therefore schedules nothing twice. The first LiveTime tick fires
     * immediately, and later ticks follow every 1000 ms from the Timer thread.
     */
    private void startTimer() {
        boolean isStart = false;
        if (timer == null) {
            isStart = true;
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
        if (isStart) {
            timer.schedule(task, 0, 1000);
        }
    }

    /**
     * A cancelled Timer cannot be scheduled again. Both references are dropped so that startTimer
     * builds fresh ones.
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
     * Created during construction on the main thread, so all UI, WebView and dialog work happens
     * here. Messages that arrive after destruction are dropped at the top of handleMessage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case LiveTime:
                    // Each tick adds one second and sends the page the seconds and the MB uploaded
                    // so far.
                    time++;
                    double totalTraffic = getTotalTraffic();//单位：MB
                    loadUrl("javascript:livePushData(" + time + ", " + totalTraffic + ")");
                    break;
                case StartPushStream:
                    // The boolean in obj says whether to stop first. Stopping, a 200 ms pause and
                    // starting all run on a background thread.
                    final boolean isStop = (boolean) msg.obj;
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {
                            if (mMediaStreamingManager != null) {
                                if (isStop) {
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
                case Init_Level_Setting:
                    setLiveLevel(liveLevel, false);
                    break;
                case HIDE_FOCUS_HINT:
                    focusHint.setVisibility(View.GONE);
                    break;
                case SHOW_TOAST:
                    String str = (String) msg.obj;
                    ToastUtil.show(mContext, str);
                    break;
                case RELOAD_PAGE:
                    reload();
                    break;
                case NETWORK_POOR:
                    ToastUtil.show(mContext, "当前网络差, 建议降低拍摄清晰度2");
                    break;
                case ExitActivity:
                    finish();
                    break;
                case NETWORK_ERROR://网络错误
                    // The outage message embeds the current time, so the duplicate check matches
                    // its fixed start and end rather than the whole string. While that dialog is
                    // still open, further NETWORK_ERROR messages are ignored.
                    if (dialogMsg.startsWith("当前网络传输") && dialogMsg.endsWith("导致无法直播，请网络恢复后重试"))
                        return;
                    showOneBtnDialog("网络中断", "当前网络传输中断于" + ViewUtil.getCurrentDateTime() + "，导致无法直播，请网络恢复后重试", "知道了", new OneBtnDialog.OneBtnDialogListener() {
                        @Override
                        public void onSureClick() {
                            dialogMsg = "";
                            sendMsg(CLOSE_LIVE, null);
                        }
                    });
                    break;
                case URL_INVALID://推流错误
                    // Pushing is paused before the dialog appears. Confirming closes the live
                    // session.
                    pauseStreamingInternal();
                    showOneBtnDialog("推流中断", "当前推流地址已过期，无法继续直播，请退出重新开始", "知道了", new OneBtnDialog.OneBtnDialogListener() {
                        @Override
                        public void onSureClick() {
                            dialogMsg = "";
                            sendMsg(CLOSE_LIVE, null);
                        }
                    });
                    break;
                case Net_Speed://获取当前网路网速
                    // Samples speed and connectivity. It posts NET_CHANGE only when connectivity
                    // differs from the previous sample, runs the poor-network checks, reports the
                    // speed to the page and re-posts itself in 2 s.
                    String netSpeed = getNetSpeed();
                    boolean isNetAvalibles = ViewUtil.checkNetWorkIsAvailable(mContext);
                    if (isNetAvalibles && !isNetAvalible) {
                        sendMsg(NET_CHANGE, true);
                    } else if (!isNetAvalibles && isNetAvalible) {
                        sendMsg(NET_CHANGE, false);
                    }
                    isNetAvalible = isNetAvalibles;
                    Log.i("t1", "netSpeed:" + netSpeed + "   isNetAvalible:" + isNetAvalible);
                    checkNetTip(Double.parseDouble(netSpeed));
                    loadUrl("javascript:liveNetSpeed(" + netSpeed + ")");
                    mHandler.sendEmptyMessageDelayed(Net_Speed, 2000);
                    break;
                case GET_PUSH_STATUS:
                    // The number is passed straight to the page. This class sends 1 on start or
                    // connecting, 2 on user close, 4 on stop, 7 on disconnect, 8 on an IO error,
                    // 10 on an invalid URL or audio failure, 11 on shutdown and 12 once streaming.
                    int status = (int) msg.obj;
                    Log.i("t2", "直播状态更新*********** " + status);
                    loadUrl("javascript:livePushStatus(" + status + ")");
                    break;
                case NET_CHANGE:
                    // Reconnection reloads the page. Loss of connectivity goes to the
                    // NETWORK_ERROR dialog.
                    boolean isLive = (boolean) msg.obj;
                    ViewUtil.showToast(mContext, isLive ? "网络已连接" : "网络已断开");
                    netWordChange(isLive);
                    break;
                case Video_Speed:
                    StreamingProfile.StreamStatus streamStatus = (StreamingProfile.StreamStatus) msg.obj;
                    videoFps = streamStatus.videoFps;
                    // Dividing by 1024 gives the figure the logs label kbps. For example, 2457600
                    // becomes 2400.
                    videoBitrate = streamStatus.totalAVBitrate/1024;
                    loadUrl("javascript:livePushSpeed("
                            + videoBitrate+ ", "
                            + videoFps+ ", "
                            + streamStatus.audioFps
                            + ")");
                    Log.i("t3", "码流信息回调 码率 bitrate:" + videoBitrate
                            + " kbps\n 音频帧率 audio:" + streamStatus.audioFps
                            + " fps\nvideo:" + videoFps + " fps");

                    break;

                case PLAY_LIVE://播放直播
                    doPlay();
                    break;

                case CLOSE_LIVE:
                    // Tells the page the user closed the session and pauses pushing. The screen
                    // finishes 400 ms later, after both have been posted.
                    Log.i(TAG, "360  CLOSE_LIVE");
                    sendMsg(GET_PUSH_STATUS, 2);//主动关闭推流状态
                    pauseStreamingInternal();
                    mHandler.sendEmptyMessageDelayed(ExitActivity, 400);
                    break;
                case LIVE_LEVEL://编码清晰度
                    int level = (int) msg.obj;
                    // Clamps the requested level into the range 1 to 4. For example, 7 becomes 4
                    // and 0 becomes 1.
                    if (level > 4) {
                        level = 4;
                    }
                    if (level < 1) {
                        level = 1;
                    }
                    Log.i("t1", "设置清晰度*******" + level);
                    setLiveLevel(level, true);
                    break;
                case CALL_SHARE://调起分享
                    callShare();
                    break;
                case DO_FOCUS://点击聚焦
                    JSONObject objTap = (JSONObject) msg.obj;
                    String positionX = objTap.optString("positionX", "0");
                    String positionY = objTap.optString("positionY", "0");
                    LogUtil.i("t1", "获取坐标：x" + positionX + ", y" + positionY);
                    try {
                        float density = mContext.getResources().getDisplayMetrics().density;
                        // Page coordinates are shifted by half a unit and scaled by screen density
                        // to get pixels. For example, x "100" at density 3 gives 298.5, truncated
                        // to 298 for the focus call.
                        float realDownPointX = (Float.parseFloat(positionX) - 0.5f) * density;
                        float realDownPointY = (Float.parseFloat(positionY) - 0.5f) * density;
                        showFocusHint(realDownPointX, realDownPointY);
                        mMediaStreamingManager.doSingleTapUp((int) realDownPointX, (int) realDownPointY);
                    }catch (IllegalStateException e) {
                        Log.e("focusErr", e.toString());
                    }
                    break;
                case DO_SCALE://缩放屏幕
                    String scaleLevel = (String) msg.obj;
                    LogUtil.i("t1", "缩放：" + scaleLevel);
                    try {
                        // The page sends a zoom index, not a factor. It is used only once the
                        // camera is READY and supports zoom, then clamped to the range 0 to
                        // mMaxZoom; "5" with a maximum of 3 becomes 3. Any exception thrown inside
                        // this block is ignored.
                        mCurrentZoom = Integer.parseInt(scaleLevel);
                        if (!mIsReady || !mMediaStreamingManager.isZoomSupported()) {
                            return;
                        }
                        mCurrentZoom = Math.min(mCurrentZoom, mMaxZoom);
                        mCurrentZoom = Math.max(0, mCurrentZoom);
                        Log.d(TAG, "zoom ongoing, scale: " + mCurrentZoom + ",缩放因子：factor:" + scaleLevel + ",maxZoom:" + mMaxZoom);
                        mMediaStreamingManager.setZoomValue(mCurrentZoom);
                    } catch (Exception e) {

                    }
                    break;
            }
        }
    };

    private boolean isChangeLevel = false;

    /**
     * Translates SDK streaming states into flags, toasts, GET_PUSH_STATUS codes and handler
     * messages. Nothing runs after destruction.
     */
    private StreamingStateChangedListener mStreamingStateChangedListener = new StreamingStateChangedListener() {
        @Override
        public void onStateChanged(StreamingState streamingState, Object o) {
            if (isDestroyed()) return;
            Log.i(TAG, liveName + " **********StreamingStateChanged onStateChanged : " + streamingState.name());
            LogUtil.saveLiveLogToSDCard(liveName, "StreamingStateChanged onStateChanged : " + streamingState.name());
            switch (streamingState) {
                case PREPARING://准备推流
                    break;
                case CONNECTING://推流连接中
                    Log.e(TAG, "连接中");
                    LiveUtil.showToastErr(ac, "直播连接中");
                    sendMsg(GET_PUSH_STATUS, 1);//推流连接中
                    break;
                case READY:
                    // Once ready, tap focus and zoom are enabled, and the zoom ceiling comes from
                    // the manager.
                    mIsReady = true;
                    mMaxZoom = mMediaStreamingManager.getMaxZoom();
                    break;
                case SHUTDOWN://直播中断
                    Log.e(TAG, "直播中断");
                    mIsStreaming = false;
                    sendMsg(GET_PUSH_STATUS, 11);

                    break;
                case DISCONNECTED://连接已断开
                    // A lost connection goes through NET_CHANGE, which in turn raises the
                    // NETWORK_ERROR dialog.
                    sendMsg(NET_CHANGE, false);
                    Log.e(TAG, "已经断开连接");
                    sendMsg(GET_PUSH_STATUS, 7);
                    break;
                case STREAMING://直播中
                    Log.e(TAG, "推流中");
                    mIsStreaming = true;
                    sendMsg(GET_PUSH_STATUS, 12);//直播成功开始推流
                    break;
                case IOERROR:
                    mIsStreaming = false;
                    sendMsg(IO_Err, null);
                    Log.i(TAG, "IO Erro");
                    sendMsg(GET_PUSH_STATUS, 8);
                    break;
                case UNKNOWN:
                    Log.i(TAG, "UNKNOWN=");
                    break;
                // A full or empty send buffer is routine while streaming.
                case SENDING_BUFFER_FULL:
                case SENDING_BUFFER_EMPTY:
                    break;
                // These two states share one path: pause the stream, show the expired-address
                // dialog and report status 10.
                case AUDIO_RECORDING_FAIL:
                case INVALID_STREAMING_URL:
                    sendMsg(URL_INVALID, null);
                    Log.e(TAG, "Invalid streaming url:" + o);
                    sendMsg(GET_PUSH_STATUS, 10);

                    break;
                // Gets the same pause-and-close dialog as an invalid URL, but sends no status code
                // to the page.
                case UNAUTHORIZED_STREAMING_URL:
                    LiveUtil.showToastErr(ac, "无法认证的推流地址");
                    sendMsg(URL_INVALID, null);
                    Log.e(TAG, "Unauthorized streaming url:" + o);

                    break;
                case OPEN_CAMERA_FAIL:
                    LiveUtil.showToastErr(ac, "无法打开照相机");
                    Log.e(TAG, "摄像头打开失败" + o);
                    break;
                case CAMERA_SWITCHED:
                    if (o != null) {
                        Log.i(TAG, "current camera id:" + (Integer) o);
                    }
                    Log.i(TAG, "camera switched");
                    break;
                case TORCH_INFO:
                    if (o != null) {
                        mIsSupportTorch = (Boolean) o;
                        Log.i(TAG, "isSupportedTorch=" + mIsSupportTorch);
                    }
                    break;
                case UNAUTHORIZED_PACKAGE:
                    Log.e(TAG, "Unauthorized package:" + o);
                    break;
            }
        }
    };
    /**
     * Only logs on audio failures. When the SDK asks about restarting, it schedules a new push 2 s
     * later without stopping first; both methods return false.
     */
    private StreamingSessionListener mStreamingSessionListener = new StreamingSessionListener() {
        @Override
        public boolean onRecordAudioFailedHandled(int code) {
            Log.i(TAG, "音频采集失败时回调此接口**********onRecordAudioFailedHandled code:" + code);
            LogUtil.saveLiveLogToSDCard(liveName, "StreamingSessionListener onRecordAudioFailedHandled 音频采集失败时回调此接口  code:" + code);
            return false;
        }

        @Override
        public boolean onRestartStreamingHandled(int code) {
            // 推流断开后2s重新推流
            Log.i(TAG, "重连直播**********onRestartStreamingHandled code:" + code);
            LogUtil.saveLiveLogToSDCard(liveName, "StreamingSessionListener onRestartStreamingHandled 推流断开，2s后自动重连 : code:" + code);
            startStreamingInternal(2000, false, "onRestartStreamingHandled line1379 网络重连");

            return false;
        }

        @Override
        public Camera.Size onPreviewSizeSelected(List<Camera.Size> sizeList) {
            if (null != sizeList) {
                // 选取第一个不小于编码尺寸的预览尺寸
                StreamingProfile.VideoEncodingSize targetSize = mProfile.getVideoEncodingSize(cameraSizeRatio);
                for (Camera.Size size : sizeList) {
                    if (size.width >= targetSize.width && size.height >= targetSize.height) {
                        Log.d(TAG, "selected size :" + size.width + "x" + size.height);
                        return size;
                    }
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
     * 获得当前的推流状态,每2秒回调一次
     **/
    private StreamStatusCallback mStreamStatusCallback = new StreamStatusCallback() {
        @Override
        public void notifyStreamStatusChanged(final StreamingProfile.StreamStatus streamStatus) {
            Log.i("t3", "bitrate:" + streamStatus.totalAVBitrate / 1024 + " kbps"
                    + "\naudio:" + streamStatus.audioFps + " fps"
                    + "\nvideo:" + streamStatus.videoFps + " fps");
            sendMsg(Video_Speed, streamStatus);
        }
    };
    private AudioSourceCallback mAudioSourceCallback = new AudioSourceCallback() {
        @Override
        public void onAudioSourceAvailable(ByteBuffer byteBuffer, int size, long tsInNanoTime, boolean eof) {
        }
    };


    private StreamingPreviewCallback mStreamingPreviewCallback = new StreamingPreviewCallback() {
        @Override
        public boolean onPreviewFrame(byte[] data, int width, int height, int rotatedDegrees, int fmt, long tsInNanoTime) {
            // Labels any format other than FOURCC_I420 as NV21 in the log. Returning true is the
            // same for every frame.
            Log.i("t5", String.format("视频采集贞 onPreviewFrame %dx%d,fmt:%s,ts:%d,rotation:%d",
                    width, height, fmt == PLFourCC.FOURCC_I420 ? "I420" : "NV21", tsInNanoTime, rotatedDegrees));
            return true;
        }
    };

    /**
     * Builds the share from the launching Intent's shareTitle, shareUrl, shareImg and shareDesc
     * extras. The page is told the outcome through appShareStatus: 1 for complete, 2 for error, 0
     * for cancel.
     */
    public void callShare() {
        Bundle shareBundle = getIntent().getExtras();
        Bundle bundle = new Bundle();
        bundle.putString("shareType", "");
        bundle.putString("title", shareBundle.getString("shareTitle"));
        bundle.putString("url", shareBundle.getString("shareUrl"));
        bundle.putString("ImageUrl", shareBundle.getString("shareImg"));
        bundle.putString("text", shareBundle.getString("shareDesc"));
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
     * Makes the WebView visible on every call, whether it loads a page or runs a javascript: call.
     */
    private void loadUrl(final String url) {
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
     * Resumes the camera and encoder on a background thread each time the screen becomes visible.
     * When live, it posts LIVE_LEVEL with the current level, which restarts the push at that
     * level.
     */
    @Override
    protected void onStart() {
        super.onStart();
        new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... voids) {
                if (mMediaStreamingManager != null) {
                    mMediaStreamingManager.resume();
                    if (isLivePlay){
                        sendMsg(LIVE_LEVEL, liveLevel);
                    }
                }
                return null;
            }
        }.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle oldInstanceState) {
        super.onSaveInstanceState(oldInstanceState);
        oldInstanceState.putLong("oldTraffic", oldTraffic);
        oldInstanceState.putInt("time", time);
    }

    /**
     * Stops the ticker at once. Manager teardown and message clearing happen asynchronously in
     * destroyLive, and the handler drops anything that arrives in between.
     */
    @Override
    protected void onDestroy() {
        Log.i(TAG, "948  onDestroy CLOSE_LIVE");
        stopTime();
        destroyLive();
        super.onDestroy();
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.i(TAG, "onSingleTapUp X:" + e.getX() + ",Y:" + e.getY());
        if (mIsReady) {
            showFocusHint( e.getX(),  e.getY());
            mMediaStreamingManager.doSingleTapUp((int) e.getX(), (int) e.getY());
            return true;
        }
        return false;
    }

    /**
     * 画面缩放比例，系数因子
     * @param scaleFactor 0-1 -- 1-MaxZoom
     */
    @Override
    public boolean onZoomValueChanged(float scaleFactor) {
        if (!mIsReady || !mMediaStreamingManager.isZoomSupported()) {
            return false;
        }
        mCurrentZoom = (int) (mMaxZoom * scaleFactor);
        mCurrentZoom = Math.min(mCurrentZoom, mMaxZoom);
        mCurrentZoom = Math.max(0, mCurrentZoom);
        Log.d(TAG, "zoom ongoing, scale: " + mCurrentZoom + ",factor:" + scaleFactor + ",maxZoom:" + mMaxZoom);
        mMediaStreamingManager.setZoomValue(mCurrentZoom);
        return false;
    }




    /**
     * Can be called from any thread, because Handler.sendMessage is safe to call off the looper
     * thread. A null obj is left unset. The cases that cast obj to a primitive (StartPushStream,
     * GET_PUSH_STATUS, NET_CHANGE and LIVE_LEVEL) therefore need a non-null value.
     */
    private void sendMsg(int what, Object obj) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        if (obj != null) {
            msg.obj = obj;
        }
        mHandler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Reconnection shows and reloads the page. Disconnection raises the network-outage dialog.
     */
    public void netWordChange(boolean isLive) {
        LogUtil.i(TAG, "net work isAvailable:" + isLive);
        if (isLive) {
            webView.setVisibility(View.VISIBLE);
            reload();
        } else {
            mHandler.sendEmptyMessage(NETWORK_ERROR);
        }

    }

    /**
     * Checks for null on the calling thread, then pauses on a background thread so the main thread
     * is not blocked.
     */
    private void pauseStreamingInternal() {
        if (mMediaStreamingManager == null) return;
        new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... voids) {
                mMediaStreamingManager.pause();
                Log.i(TAG, "暂停推流*******1222******");
                return null;
            }
        }.execute();
    }

    private void stopStreamingInternal() {
        if (mMediaStreamingManager == null) return;
        new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... voids) {
                boolean b = mMediaStreamingManager.stopStreaming();
                Log.i(TAG, "停止推流*************isSuccess：" + b);
                return null;
            }
        }.execute();
    }

    /**
     * Does not start pushing itself. It posts StartPushStream after delay, with isStop saying
     * whether to stop first, and whatLine is only logged. Callers use 100 ms with stop from
     * doPlay, 1000 ms with stop from openLive and 2000 ms without stop on reconnect.
     */
    private void startStreamingInternal(long delay, boolean isStop, String whatLine) {
        if (mMediaStreamingManager == null) {
            Log.i("t2", "startStreamingInternal*************null  isLivePlay:" + isLivePlay);
            return;
        }
        Log.i("t2", "startStreamingInternal*************1232   lineMsg:" + whatLine+ "  isStop:" + isStop);

        Message msg = new Message();
        msg.what = StartPushStream;
        msg.obj = isStop;
        mHandler.sendMessageDelayed(msg,  delay);
    }

    private void showFocusHint(float x, float y) {
        focusHint.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) focusHint.getLayoutParams();
        // Centers the marker on the tap point, clamping the left and top margins at 0. For
        // example, with a width of 80, x 30 gives left -10, which becomes 0. The marker hides
        // after 500 ms.
        int left = (int) x - layoutParams.width / 2;
        int top = (int) y - layoutParams.height /2;
        layoutParams.leftMargin = left <= 0? 0:left;
        layoutParams.topMargin = top <= 0? 0:top;
        focusHint.setLayoutParams(layoutParams);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(HIDE_FOCUS_HINT), 500);
    }

    @JavascriptInterface
    public void onEvent(int code, String msg) {

    }

    /**
     * Entry point for page scripts. WebView calls JavascriptInterface methods on its own
     * background thread, so most cases only post to mHandler. JSON that fails to parse throws
     * JSONException back through the bridge, and unknown types do nothing.
     */
    @JavascriptInterface
    public void onEvent(String jsonReusult) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonReusult);
        String eventType = jsonObject.optString("type");
        Log.i("t1", "live webview click event: "+jsonObject.toString());
        switch (eventType) {
            case "playLive":
                mHandler.sendEmptyMessage(PLAY_LIVE);
                break;
            case "closeLive":
                Log.i(TAG, "968  onDestroy closeLive");
                mHandler.sendEmptyMessage(CLOSE_LIVE);
                break;
            case "definitionLevel":
                // When level is missing it defaults to 3; the LIVE_LEVEL case then clamps it into
                // the range 1 to 4.
                sendMsg(LIVE_LEVEL, jsonObject.optInt("level", 3));
                break;
            case "callShare":
                mHandler.sendEmptyMessage(CALL_SHARE);
                break;
            case "clickFocus":
                sendMsg(DO_FOCUS, jsonObject);
                break;
            case "scaleScreen":
                sendMsg(DO_SCALE, jsonObject.optString("scaleLevel", "1"));
                break;
            case "reload":
                mHandler.sendEmptyMessage(RELOAD_PAGE);
                break;
            case "initLevelSetting":
                // Overwrites the tuning fields directly on the bridge thread. Missing keys fall
                // back to the defaults written here, some of which differ from the field
                // initializers: level2Rate 1024000, level1RateLow 300 and level4RateLow 2200.
                // defaultLifeLevel has no fallback, so a missing key yields 0. Rates take effect
                // at the next setVideoAudioQuality call, and thresholds at the next checkNetTip.
                fps = jsonObject.optInt("fps", 24);
                fpsMax = jsonObject.optInt("fpsMax", 28);
                netSpeedLow = jsonObject.optInt("netSpeedLow", 18);
                fpsLow = jsonObject.optInt("fpsLow", 12);
                defaultLifeLevel = jsonObject.optInt("defaultLifeLevel");
                level1Rate = jsonObject.optInt("level1Rate", 640 * 960);
                level2Rate = jsonObject.optInt("level2Rate", 1000 * 1024 * 1);
                level3Rate = jsonObject.optInt("level3Rate", 1280 * 1600 * 1);
                level4Rate = jsonObject.optInt("level4Rate", 1920 * 1760 * 1);
                level1RateLow = jsonObject.optInt("level1RateLow", 300);//低于此码率提示网速差
                level2RateLow = jsonObject.optInt("level2RateLow", 800);//低于此码率提示网速差
                level3RateLow = jsonObject.optInt("level3RateLow", 1300);//低于此码率提示网速差
                level4RateLow = jsonObject.optInt("level4RateLow", 2200);//低于此码率提示网速差
                break;
        }
    }

}
