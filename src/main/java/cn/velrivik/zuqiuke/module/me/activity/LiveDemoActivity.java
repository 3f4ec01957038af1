/*
 * Runs a landscape camera live-stream screen that pushes video with AlivcLivePusher and, for match
 * lives, records scores and goal or highlight events. onCreate checks permissions, then initData
 * builds the pusher and preview, reuses or creates the server-side live item, and loads earlier
 * events. The first tap on play goes through a network check to openLive, which marks the live as
 * started on the server and begins pushing; later taps pause and resume. SDK callbacks and a
 * one-second Timer post message codes to mHandler, which updates the status, time, traffic and
 * viewer count. Closing calls endLive, which finishes the screen and reports the end at most once;
 * onDestroy releases the pusher.
 */
package cn.velrivik.zuqiuke.module.me.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.base.BaseActivity;
import cn.velrivik.zuqiuke.module.association.view.TeamUniformView;
import cn.velrivik.zuqiuke.module.entities.LivePoint;
import cn.velrivik.zuqiuke.module.entities.MHSingleMatchInfoModel;
import cn.velrivik.zuqiuke.module.me.adapter.LivePointListAdapter;
import cn.velrivik.zuqiuke.module.me.http.MatchHttpManager;
import cn.velrivik.zuqiuke.module.view.DialogCloseLive;
import cn.velrivik.zuqiuke.module.view.DialogLivePath;
import cn.velrivik.zuqiuke.module.view.DialogLiveSetting;
import cn.velrivik.zuqiuke.module.view.SelectPicturePopupView;
import cn.velrivik.zuqiuke.module.view.SimpleDialog;
import cn.velrivik.zuqiuke.utils.DateUtils;
import cn.velrivik.zuqiuke.utils.ImageManager;
import cn.velrivik.zuqiuke.utils.LogUtil;
import cn.velrivik.zuqiuke.utils.LogUtils;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;
import cn.velrivik.zuqiuke.utils.ShareUtil;
import cn.velrivik.zuqiuke.utils.ToastUtil;
import cn.velrivik.zuqiuke.utils.WTSTool;
import cn.velrivik.zuqiuke.utils.WebUtils;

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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播推流页面
 */
public class LiveDemoActivity extends BaseActivity implements
        View.OnClickListener, LivePointListAdapter.OnHandleItemListener {

    /**
     * The holder callback starts the camera preview on this surface the first time it is created;
     * the touch handling for focus and zoom sits on conDetail, not on this view.
     */
    private SurfaceView mPreviewView; // 预览视图

    /**
     * mPushUrl and mLiveID come either from the intent or from createLiveItem's success callback.
     * openLive and the path dialog refuse to run while mPushUrl is empty, and mLiveID is sent with
     * endLive and recordScoreTime.
     */
    private String mPushUrl, mLiveID, liveName, liveStartTime;

    /**
     * Created once in initPushData and passed to init; setLiveLevel later changes its resolution.
     */
    private AlivcLivePushConfig mPushConfig;

    /**
     * Assigned in initPushData and set back to null by destroyLive, which runs in onDestroy.
     */
    private AlivcLivePusher mLivePusher;

    /**
     * Moves through the SurfaceStatus values as the holder callback fires; only the move from
     * UNINITED starts the preview.
     */
    private SurfaceStatus mSurfaceStatus = SurfaceStatus.UNINITED;

    /**
     * viewDot blinks while live, conMatch is hidden unless liveType is "1", and conTraffic follows
     * the traffic switch in the settings dialog.
     */
    private View viewDot, viewHint, conDetail, conMatch, conTraffic;

    private ImageView ivTeamA, ivTeamB, btnPlayHint, btnPlay, btnExpand;

    private TeamUniformView uniformA, uniformB;

    /**
     * Stays null until getSimpleMatchData succeeds. The team buttons, addMoment, initMenu and the
     * point edit callbacks all read it.
     */
    private MHSingleMatchInfoModel model;

    /**
     * task and timer are either both set while the one-second tick runs, or both null after
     * stopTime.
     */
    private TimerTask task;

    private Timer timer;

    /**
     * isLivePlay is the play state the UI shows: true while pushing, false before the first open
     * and while paused. isExpand toggles the full event list.
     */
    private boolean isLivePlay, isExpand;

    private WifiManager wifiManager;

    /**
     * The same list instance is handed to pointAdapter, so changes appear after
     * notifyDataSetChanged. Index 0 is the newest event and is mirrored in the separate
     * first_point header view.
     */
    private ArrayList<LivePoint> points;

    private LivePointListAdapter pointAdapter;

    private ViewGroup conPintList, conMenu, conAddPoint; // 事件记录

    private ListView lvPoint; // 事件记录列表

    private SelectPicturePopupView popupView; // 弹出选择视图

    private AlphaAnimation animation;

    /**
     * Most are read from the intent extras in initData and then passed unchanged to the
     * MatchHttpManager calls. liveItemId and livecover can also be set by initLive and
     * createLiveItem.
     */
    private String targetId, targetType, activityType, livecover, liveItemId, liveType, relid;

    /**
     * isFirstOpen stays true until the live is first opened. endLive skips the server end request
     * while it is true.
     */
    private boolean showTraffic, showMatch, isFirstOpen = true;

    private int chooseLevel; // 选择的清晰度,1-标清,2-高清,3-超清

    /**
     * Transmit-byte count for this app's UID at the start, kept across recreation through
     * onSaveInstanceState; getTotalTraffic reports the bytes sent since then.
     */
    private long oldTraffic;

    /**
     * App UID from getUid, used for the TrafficStats queries; it is -1 if the package lookup
     * fails.
     */
    private int uid;

    private TextView txtTraffic, txtTime, txtNum, txtNameA, txtNameB, txtScore, focusHint, txtNetHint;

    /**
     * Kept because initData, which restores time and traffic from it, can run later from the
     * permission callback instead of from onCreate.
     */
    private Bundle oldInstanceState;

    /**
     * time counts the seconds ticked while live, and is sent as the score time. level is the last
     * resolution applied by setLiveLevel and starts at 0, so the first real level always applies.
     * scoreA and scoreB are the home and away goals shown in txtScore.
     */
    private int time, level, scoreA, scoreB;

    private Context mContext;

    private String createInfo;

    /**
     * Message codes that the SDK listeners post to mHandler. The timer tick uses the literal code
     * 1, which stays clear of this range.
     */
    private static final int NETWORK_ERROR = 10,  // 网络连接失败
            PACKETS_LOST = 11,   // 数据包丢失
            URL_INVALID = 12,    // 推流地址过期
            NETWORK_RECOVERY = 13, // 网络恢复
            NETWORK_POOR = 14,   // 网络较差
            PUSH_RESUME = 15,    // 推流恢复
            SHOW_TOAST = 16,
            HIDE_FOCUS_HINT = 17,
            RECONNECT = 18;   // 重连状态

    /**
     * Set in onPause and onStop and cleared in onResume, so each return to the foreground tries at
     * most one automatic resume.
     */
    private boolean canResume;

    /**
     * Used only in onFling's comparisons: a horizontal move over 50 pixels at any nonzero speed.
     */
    private static final int FLING_MIN_DISTANCE = 50, FLING_MIN_VELOCITY = 0;

    /**
     * 开启推流结果的监听函数
     */
    AlivcLivePushInfoListener mPushInfoListener = new AlivcLivePushInfoListener() {

        @Override
        public void onPreviewStarted(AlivcLivePusher pusher) {
        }

        @Override
        public void onPreviewStoped(AlivcLivePusher pusher) {
        }

        @Override
        public void onPushStarted(AlivcLivePusher pusher) {
        }

        @Override
        public void onPushPauesed(AlivcLivePusher pusher) {
        }

        @Override
        public void onPushResumed(AlivcLivePusher pusher) {
            // Posted through the handler, where PUSH_RESUME hides the weak-network hint, the same
            // as NETWORK_RECOVERY.
            mHandler.sendEmptyMessage(PUSH_RESUME);
        }

        @Override
        public void onPushStoped(AlivcLivePusher pusher) {
        }

        @Override
        public void onPushRestarted(AlivcLivePusher pusher) {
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
        public void onFirstAVFramePushed(AlivcLivePusher alivcLivePusher) {

        }
    };

    /**
     * 推流错误的监听函数
     */
    AlivcLivePushErrorListener mPushErrorListener = new AlivcLivePushErrorListener() {

        @Override
        public void onSystemError(AlivcLivePusher pusher,
                                  AlivcLivePushError error) {
            // Any system error ends the live, and endLive also finishes the activity.
            endLive();
        }

        @Override
        public void onSDKError(AlivcLivePusher pusher, AlivcLivePushError error) {
            // A camera or microphone open failure asks again for that single permission. The
            // request codes 1000 and 10001 fall to the default branch of
            // onRequestPermissionsResult, so granting them does not re-run initData.
            if (error != null) {
                if (error.equals(AlivcLivePushError.ALIVC_PUSHER_ERROR_SDK_CAPTURE_CAMERA_OPEN_FAILED)) {
                    ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CAMERA}, 1000);
                } else if (error.equals(AlivcLivePushError.ALIVC_PUSHER_ERROR_SDK_CAPTURE_MIC_OPEN_FAILED)) {
                    ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.RECORD_AUDIO}, 10001);
                }
            }
        }
    };

    /**
     * 推流网络状态的监听函数
     */
    AlivcLivePushNetworkListener mPushNetworkListener = new AlivcLivePushNetworkListener() {
        @Override
        public void onNetworkPoor(AlivcLivePusher pusher) {
            // Shows the hint that suggests a lower resolution until NETWORK_RECOVERY or
            // PUSH_RESUME hides it.
            mHandler.sendEmptyMessage(NETWORK_POOR);
        }

        @Override
        public void onNetworkRecovery(AlivcLivePusher pusher) {
            mHandler.sendEmptyMessage(NETWORK_RECOVERY);
        }

        @Override
        public void onReconnectStart(AlivcLivePusher pusher) {
        }

        @Override
        public void onReconnectFail(AlivcLivePusher pusher) {
        }

        @Override
        public void onReconnectSucceed(AlivcLivePusher pusher) {
        }

        @Override
        public void onConnectFail(AlivcLivePusher pusher) {
            //连接失败回调
            LogUtil.i("pushTag", "连接失败了");
            // A failed connection and a lost connection both post RECONNECT, which calls
            // reconnectPushAsync on the handler's thread.
            mHandler.sendEmptyMessage(RECONNECT);
        }

        @Override
        public String onPushURLAuthenticationOverdue(AlivcLivePusher pusher) {
            //推流地址过期回调
            mHandler.sendEmptyMessage(URL_INVALID);
            // The handler pauses the push and shows a dialog whose left button ends the live; an
            // empty string is returned to the SDK.
            return "";
        }

        @Override
        public void onSendDataTimeout(AlivcLivePusher pusher) {
            //发送数据超时回调
        }

        @Override
        public void onConnectionLost(AlivcLivePusher pusher) {
            LogUtil.i("pushTag", "连接丢失了");
            mHandler.sendEmptyMessage(RECONNECT);
        }

        @Override
        public void onSendMessage(AlivcLivePusher alivcLivePusher) {

        }

        @Override
        public void onPacketsLost(AlivcLivePusher pusher) {
            // Shows the frame-drop hint; like NETWORK_POOR, it stays until a recovery or resume
            // message hides it.
            mHandler.sendEmptyMessage(PACKETS_LOST);
        }
    };

    /**
     * Every callback is empty; it is still registered in initPushData and cleared in destroyLive.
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
        public void onProgress(final long progress, final long duration) {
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

    /**
     * 预览视图的回调函数
     */
    SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {

            // The preview starts only on the first creation. A surface that is destroyed and
            // created again is marked RECREATED and is not restarted here.
            if (mSurfaceStatus == mSurfaceStatus.UNINITED) {
                mSurfaceStatus = mSurfaceStatus.CREATED;
                if (mLivePusher != null) {
                    try {
                        mLivePusher.startPreviewAysnc(mPreviewView);
                    } catch (IllegalArgumentException e) {
                        // Failures to start the preview are swallowed, and the status stays
                        // CREATED.
                        e.toString();
                    } catch (IllegalStateException e) {
                        e.toString();
                    }
                }
            } else if (mSurfaceStatus == mSurfaceStatus.DESTROYED) {
                mSurfaceStatus = mSurfaceStatus.RECREATED;
            }

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w,
                                   int h) {
            // Any size or format change sets CHANGED, so a later surfaceCreated no longer counts
            // as a recreation unless a destroy comes first.
            mSurfaceStatus = mSurfaceStatus.CHANGED;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mSurfaceStatus = mSurfaceStatus.DESTROYED;
        }

    };

    /**
     * Built in initPushData; it gets only the single-pointer touches from conDetail, where
     * onSingleTapUp focuses the camera.
     */
    private GestureDetector mDetector;

    private GestureDetector.OnGestureListener mGestureDetector = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // Before layout the preview has no size, so the tap is consumed without focusing.
            if (mPreviewView.getWidth() <= 0 || mPreviewView.getHeight() <= 0) {
                return true;
            }

            if (mLivePusher == null) {
                Log.e("focusErr", "手机不支持对焦");
                return false;
            }

            // The focus frame is drawn only while live, but the camera is focused either way.
            if (isLivePlay) {
                showFocusHint(event.getX(), event.getY());
            }

            try {
                mLivePusher.focusCameraAtAdjustedPoint(event.getX(),
                        event.getY(), false);
            } catch (IllegalStateException e) {
                Log.e("focusErr", e.toString());
                return false;
            }
            return true;
        }

        @Override
        public void onShowPress(MotionEvent event) {
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Flings with a missing start event are not handled.
            if (e1 == null || e2 == null) {
                return false;
            }
            if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
                    && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
                    && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            }
            return false;
        }
    };

    /**
     * The zoom level driven by pinching. It is kept between 1 and the pusher's maximum zoom and is
     * truncated to an int when applied.
     */
    private float scaleFactor = 1.0f;

    private ScaleGestureDetector mScaleDetector;

    private ScaleGestureDetector.OnScaleGestureListener mScaleGestureDetector = new
            ScaleGestureDetector.OnScaleGestureListener() {

                @Override
                public boolean onScaleBegin(
                        ScaleGestureDetector scaleGestureDetector) {
                    return true;

                }

                @Override
                public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                    // Each spreading event adds 0.5 and each pinching event subtracts 2, then the
                    // result is floored at 1. From 1.0, two spreads give 2.0 and setZoom(2); one
                    // spread gives 1.5, which still truncates to setZoom(1); a single pinch from
                    // 2.0 gives 0.0, which is raised back to 1.
                    if (scaleGestureDetector.getScaleFactor() > 1.0f) {
                        scaleFactor += 0.5;
                    } else {
                        scaleFactor -= 2;
                    }
                    if (scaleFactor <= 1.0f) {
                        scaleFactor = 1.0f;
                    }
                    try {
                        // Capped at the pusher's maximum zoom. An IllegalStateException from a
                        // pusher that is not ready leaves the zoom as it was.
                        if (scaleFactor >= mLivePusher.getMaxZoom()) {
                            scaleFactor = mLivePusher.getMaxZoom();
                        }
                        // 当放大因子调整之后，需要将调整的比例传入SDK内部。
                        mLivePusher.setZoom((int) scaleFactor);
                    } catch (IllegalStateException e) {
                    }
                    // Because no event is reported as handled, the detector keeps measuring each
                    // scale factor against the span where the gesture began.
                    return false;
                }

                @Override
                public void onScaleEnd(
                        ScaleGestureDetector scaleGestureDetector) {
                }

            };

    /**
     * 以下Message.What用于AlivcLivePusher类型对象回调的事件,通知外部推流的状态等信息
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {

            // Runs on the main thread, so every branch may update views directly.
            switch (message.what) {
                // The tick posted by the Timer each second. Minutes are not wrapped at 60, so time
                // = 125 shows "02:05" and time = 6000 shows "100:00".
                case 1:
                    time++;
                    txtTime.setText(new DecimalFormat("00").format(time / 60) + ":" + new DecimalFormat("00").format(time % 60));
                    // Traffic in megabytes with two decimals, measured from the oldTraffic
                    // baseline.
                    double traffic = getTotalTraffic();
                    txtTraffic.setText(new DecimalFormat("0.00").format(traffic) + "MB");

                    // 每五秒请求一次参与人数
                    if (time % 5 == 0) {
                        // Refreshes the viewer count on every fifth tick, when time is 5, 10, 15
                        // and so on.
                        loadLiveInfo();
                    }
                    break;
                // Moves the UI to the paused state before pausing the pusher, and stops the timer
                // with it. The right button closes the dialog and leaves the live paused.
                case NETWORK_ERROR:
                    // 网络中断提示
                    isLivePlay = false;
                    switchLiveStatus(isLivePlay);
                    mLivePusher.pause();
                    SimpleDialog simpleDialog = new SimpleDialog(mContext, "网络中断", "当前网络传输中断，导致直播暂时关闭了，请网络恢复后重试", new SimpleDialog.OnButtonClickListener() {
                        @Override
                        public void onRightClick() {
                        }

                        @Override
                        public void onLeftClick() {
                            endLive();
                        }
                    });
                    simpleDialog.show();
                    break;
                case PACKETS_LOST:
                    txtNetHint.setText("当前网络很差，可能会出现丢帧情况");
                    txtNetHint.setVisibility(View.VISIBLE);
                    break;
                // Handled the same way as NETWORK_ERROR: the state is set to paused, the pusher is
                // paused, and only the left button ends the live.
                case URL_INVALID:
                    // 推流地址过期，结束直播
                    isLivePlay = false;
                    switchLiveStatus(isLivePlay);
                    mLivePusher.pause();
                    SimpleDialog simpleDialog2 = new SimpleDialog(mContext, "推流中断", "当前推流地址已过期，无法继续直播，请退出重新开始", new SimpleDialog.OnButtonClickListener() {
                        @Override
                        public void onRightClick() {
                        }

                        @Override
                        public void onLeftClick() {
                            endLive();
                        }
                    });
                    simpleDialog2.show();
                    break;
                // Both recovery messages simply hide the hint that NETWORK_POOR or PACKETS_LOST
                // showed.
                case NETWORK_RECOVERY:
                case PUSH_RESUME:
                    txtNetHint.setVisibility(View.GONE);
                    break;
                case NETWORK_POOR:
                    txtNetHint.setText("当前网络差,建议降低拍摄清晰度");
                    txtNetHint.setVisibility(View.VISIBLE);
                    break;
                case SHOW_TOAST:
                    // The sender must put a String into obj; anything else throws a
                    // ClassCastException here.
                    String toast = (String) message.obj;
                    ToastUtil.show(mContext, toast);
                    break;
                case HIDE_FOCUS_HINT:
                    // Sent 500 ms after each showFocusHint, so the focus frame flashes briefly.
                    focusHint.setVisibility(View.GONE);
                    break;
                case RECONNECT:
                    // Assumes mLivePusher is still set, since destroyLive nulls it.
                    mLivePusher.reconnectPushAsync("");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * hasCreateLive is set by openLive and is needed before setLiveLevel or onResume will resume
     * the push. hasEndedLive makes endLive send its server request only once.
     */
    private boolean hasCreateLive, hasEndedLive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Locks the screen to landscape to match the landscape preview orientation set in
        // initPushData.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_live_demo);
        // Listener casts such as (Activity) mContext depend on this field holding the activity
        // itself.
        mContext = this;

        // Stops before any view or pusher setup, so none of the later fields are touched for a
        // missing intent.
        if (getIntent() == null) {
            ToastUtil.show(this, "数据传输有误，尝试刷新后重试");
            finish();
            return;
        }
        initView();
        // Saved before checkAuth because initData may run only after the permission dialog
        // returns.
        oldInstanceState = savedInstanceState;
        checkAuth();
    }

    /**
     * Only looks up views and wires clicks to onClick; the pusher, touch handling and data come
     * later from initData.
     */
    private void initView() {
        mPreviewView = (SurfaceView) findViewById(R.id.camera_surfaceview);
        viewDot = findViewById(R.id.view_dot);
        viewHint = findViewById(R.id.hint_view);
        conDetail = findViewById(R.id.container_detail);
        conMatch = findViewById(R.id.container_match);
        uniformA = (TeamUniformView) findViewById(R.id.uniform_a);
        uniformB = (TeamUniformView) findViewById(R.id.uniform_b);
        ivTeamA = (ImageView) findViewById(R.id.iv_portrait_a);
        ivTeamB = (ImageView) findViewById(R.id.iv_portrait_b);
        txtNameA = (TextView) findViewById(R.id.txt_name_a);
        txtNameB = (TextView) findViewById(R.id.txt_name_b);
        txtScore = (TextView) findViewById(R.id.txt_score);
        btnPlay = (ImageView) findViewById(R.id.btn_play);
        btnPlayHint = (ImageView) findViewById(R.id.btn_play_hint);
        conTraffic = findViewById(R.id.container_traffic);
        txtTraffic = (TextView) findViewById(R.id.txt_traffic);
        txtTime = (TextView) findViewById(R.id.txt_time);
        txtNum = (TextView) findViewById(R.id.txt_num);
        txtNetHint = (TextView) findViewById(R.id.txt_net_low_hint);
        focusHint = (TextView) findViewById(R.id.focus_hint);
        btnExpand = (ImageView) findViewById(R.id.btn_show_more);
        conPintList = (ViewGroup) findViewById(R.id.container_point_list);
        conMenu = (ViewGroup) findViewById(R.id.container_menu);
        conAddPoint = (ViewGroup) findViewById(R.id.container_add_point);

        btnPlayHint.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        btnExpand.setOnClickListener(this);

        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_switch).setOnClickListener(this);
        findViewById(R.id.btn_add_ball).setOnClickListener(this);
        findViewById(R.id.btn_add_wonderful).setOnClickListener(this);
        findViewById(R.id.btn_setting).setOnClickListener(this);
        findViewById(R.id.btn_choose_team_a).setOnClickListener(this);
        findViewById(R.id.btn_choose_team_b).setOnClickListener(this);


        lvPoint = (ListView) findViewById(R.id.lv_point);

    }

    /**
     * Needs all four permissions. One missing permission requests the whole set under code 400,
     * whose result re-enters initData; if all are granted, initData runs right away.
     */
    private void checkAuth() {

        String[] permissions = {Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                //必要权限
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };

        int granCount = 0;
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            // Zero is PERMISSION_GRANTED, so any other result marks the set as incomplete.
            if (PermissionChecker.checkSelfPermission(this.mContext, permission) != 0) {
                granCount = -1;
            }
        }
        if (granCount != 0) {
            ActivityCompat.requestPermissions((Activity) mContext, permissions, 400);
        } else {
            initData();
        }
    }

    /**
     * The list and adapter must exist before loadLivePoints, because its success callback appends
     * to points and notifies pointAdapter.
     */
    private void initPointList() {
        points = new ArrayList<>();
        pointAdapter = new LivePointListAdapter(mContext, points);
        pointAdapter.setOnHandleItemListener(this);
        lvPoint.setAdapter(pointAdapter);

        loadLivePoints();
    }

    /**
     * Configures the back camera, landscape preview, no beauty filter, 720P (matching the starting
     * chooseLevel of 3), aspect-fill preview and manual focus. It then creates the pusher, preview
     * callback and gesture detectors.
     */
    private void initPushData() {
        mPushConfig = new AlivcLivePushConfig();
        AlivcLivePushConfig.setMediaProjectionPermissionResultData(null);
        mPushConfig.setCameraType(AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK);
        // 设置预览方向
        AlivcPreviewOrientationEnum orientation = AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT;
        mPushConfig
                .setPreviewOrientation(orientation);
        // 设置美颜是否打开
        mPushConfig.setBeautyOn(false);

        mPushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_720P);
        mPushConfig
                .setPreviewDisplayMode(AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FILL);
        // 设置是否自动聚焦
        mPushConfig.setAutoFocus(false);

        mLivePusher = new AlivcLivePusher();
        try {
            // Init failures are only printed. The pusher object stays non-null, so the listeners
            // below are still attached.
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
            isLivePlay = mLivePusher.isPushing();
        }

        // Registered after the pusher exists, so surfaceCreated can start the preview on it.
        mPreviewView.getHolder().addCallback(mCallback);
        mDetector = new GestureDetector(getApplicationContext(), mGestureDetector);
        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), mScaleGestureDetector);
        conDetail.setFocusable(true);
        // Two or more pointers go to the zoom detector and a single pointer to the tap detector.
        // Any touch also closes the score or highlight menu, and every event is consumed.
        conDetail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtils.i("getTouchEvent", "event");
                if (event.getPointerCount() >= 2 && mScaleDetector != null) {
                    mScaleDetector.onTouchEvent(event);
                } else if (event.getPointerCount() == 1 && mDetector != null) {
                    mDetector.onTouchEvent(event);
                }

                if (conMenu.getVisibility() == View.VISIBLE) {
                    conMenu.setVisibility(View.GONE);
                }

                return true;
            }
        });
    }


    /**
     * Reads the extras and then runs the setup in order: the pusher first, then initLive (which
     * may create the live item from the liveItemId read here), then the event list. A liveType of
     * "1" turns on match mode.
     */
    private void initData() {
        Bundle b = getIntent().getExtras();
        targetId = b.getString("targetId");
        targetType = b.getString("targetType");
        liveItemId = b.getString("liveItemId");
        liveType = b.getString("liveType");
        relid = b.getString("relid");
        activityType = b.getString("activityType");
        showMatch = "1".equals(liveType);
        showTraffic = true;
        chooseLevel = 3;
        initPushData();
        initLive();
        initPointList();

        if (showMatch) {
            getSimpleMatchData(relid);
        } else {
            conMatch.setVisibility(View.GONE);
        }

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // The traffic baseline and elapsed time come back from the saved state after recreation;
        // otherwise the baseline is the current transmit count and the clock starts at 0.
        uid = getUid(mContext);
        if (oldInstanceState != null) {
            oldTraffic = oldInstanceState.getLong("oldTraffic");
            time = oldInstanceState.getInt("time");
        } else {
            oldTraffic = TrafficStats.getUidTxBytes(uid);
            time = 0;
        }

        animation = initAnimation();
    }

    /**
     * Only request code 400, from checkAuth, is acted on: all granted runs initData, and any
     * refusal closes the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean hasGrantAllPermission = true;
        // Stops at the first denial. An empty result array leaves the flag true, so code 400 then
        // proceeds to initData.
        for (int i = 0; i < grantResults.length; i++) {
            hasGrantAllPermission = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (!hasGrantAllPermission) {
                break;
            }
        }

        switch (requestCode) {
            case 400:
                if (hasGrantAllPermission) {
                    initData();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化直播情况
     */
    private void initLive() {
        // If liveItemId or the push URL extra is empty, a live item is created on the server;
        // mPushUrl stays empty until that call succeeds. Otherwise both the URL and the liveId
        // extra are used as given.
        Intent i = getIntent();
        String liveId = i.getStringExtra("liveId");
        String pushUrl = i.getStringExtra("livePushUrl");
        liveName = i.getStringExtra("liveName");
        if (WTSTool.isEmptyString(liveItemId) || WTSTool.isEmptyString(pushUrl)) {
            livecover = i.getStringExtra("livecover");
            createLiveItem();
        } else {
            mPushUrl = pushUrl;
            mLiveID = liveId;
        }

        // Fetches the viewer count once now; after that the timer tick refreshes it every five
        // seconds while live.
        loadLiveInfo();
    }

    /**
     * Fades viewDot from opaque to transparent over 500 ms and back again without end, so one full
     * blink takes a second.
     */
    public AlphaAnimation initAnimation() {
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(500);             //闪烁时长
        animation.setFillBefore(true);
        animation.setRepeatMode(AlphaAnimation.REVERSE);
        animation.setRepeatCount(-1);           //闪烁次数 -1表示一直闪烁
        return animation;
    }

    /**
     * Bytes sent by this UID since the baseline, in MB. With a baseline of 10,485,760 and a
     * current count of 15,728,640, the result is 5,242,880 / 1,048,576 = 5.0.
     */
    public double getTotalTraffic() {
        double newtraffic = TrafficStats.getUidTxBytes(uid);
        double total = newtraffic - oldTraffic;
        total = total * 1.0 / 1048576;       //获取到的单位是字节，转换为M
        return total;
    }

    /**
     * Centres the focus frame on the tap and clamps it at the top-left edge. This relies on the
     * hint's layout params having a fixed width and height: with width 100, a tap at (30, 200)
     * gives left -20, clamped to 0, and top 200 minus half the height.
     */
    private void showFocusHint(float x, float y) {
        LogUtil.i("focusClick", "获取坐标：x" + x + ", y" + y);
        focusHint.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) focusHint.getLayoutParams();
        int left = (int) x - lp.width / 2;
        int top = (int) y - lp.height / 2;
        lp.leftMargin = left <= 0 ? 0 : left;
        lp.topMargin = top <= 0 ? 0 : top;
        focusHint.setLayoutParams(lp);

        // Each tap queues its own hide message, so rapid taps can hide a newer frame early.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(HIDE_FOCUS_HINT), 500);
    }

    /**
     * 获得程序的UID号
     * @param context
     * @return
     */
    public static int getUid(Context context) {
        // The UID comes from the ApplicationInfo of this package; -1 is returned if the package
        // cannot be found.
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            return ai.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Shows one more than the count the server returns; errors are ignored and leave the old text.
     */
    private void loadLiveInfo() {
        MatchHttpManager.loadUserMatchLiveInfo(mContext, targetId, targetType, liveType, relid, activityType, new MatchHttpManager.OnLoadUserMatchLiveInfoListener() {
            @Override
            public void onSuccess(int peopleNum) {
                txtNum.setText((peopleNum + 1) + "人");
            }

            @Override
            public void onErr(String err) {

            }
        });
    }

    /**
     * Runs only in match mode. On success it fills the team header and menu; on failure it shows
     * the error and model stays null.
     */
    private void getSimpleMatchData(String matchId) {
        MatchHttpManager.getSimpleMatchData(mContext, matchId, new MatchHttpManager.OnGetSimpleMatchDataListener() {
            @Override
            public void onSuccess(MHSingleMatchInfoModel model) {
                setData(model);
            }

            @Override
            public void onErr(String err) {
                ToastUtil.show(mContext, err);
            }
        });
    }

    /**
     * Stores the model that the score and point actions read, then fills the uniforms, avatars and
     * score.
     */
    private void setData(MHSingleMatchInfoModel model) {
        this.model = model;

        uniformA.setUniform(model.getHomeUniform());
        uniformB.setUniform(model.getAwayUniform());

        String url_a = model.getAvatar_a();
        if (!WTSTool.isEmptyString(url_a)) {
            ImageManager.showImage(url_a, ivTeamA);
        }

        String url_b = model.getAvatar_b();
        if (!WTSTool.isEmptyString(url_b)) {
            ImageManager.showImage(url_b, ivTeamB);
        }

        String scoreA = model.getCurScoreA();
        String scoreB = model.getCurScoreB();
        // Both scores must be present before the counters are replaced; otherwise scoreA and
        // scoreB stay at their previous values.
        if (!WTSTool.isEmptyString(scoreA) && !WTSTool.isEmptyString(scoreB)) {
            txtScore.setText(scoreA + ":" + scoreB);
            this.scoreA = Integer.parseInt(scoreA);
            this.scoreB = Integer.parseInt(scoreB);
        }

        initMenu();
    }

    /**
     * Loads the events already recorded for liveItemId. An empty result keeps the event panel
     * hidden; otherwise the events are appended and the first is shown in the header.
     */
    private void loadLivePoints() {
        MatchHttpManager.loadLivePoints(mContext, liveItemId, new MatchHttpManager.OnLoadLivePointsListener() {
            @Override
            public void onSuccess(List<LivePoint> datas) {
                if (datas == null || datas.size() <= 0) {
                    return;
                }

                conPintList.setVisibility(View.VISIBLE);
                points.addAll(datas);
                LogUtils.i("dataSize", "" + points.size());
                pointAdapter.notifyDataSetChanged();
                // Uses the first returned item as the header, which matches points[0] only when
                // points was empty before this call.
                setFistItem(datas.get(0));
            }

            @Override
            public void onErr(String errMsg) {
                LogUtils.e("loadPointList", "加载失败," + errMsg);
            }
        });
    }

    /**
     * Fills the team chooser inside conMenu; the local name views here hide the fields of the same
     * name.
     */
    private void initMenu() {
        ImageView ivMenuA = (ImageView) findViewById(R.id.iv_menu_portrait_a);
        ImageView ivMenuB = (ImageView) findViewById(R.id.iv_menu_portrait_b);
        TextView txtNameA = (TextView) findViewById(R.id.txt_menu_name_a);
        TextView txtNameB = (TextView) findViewById(R.id.txt_menu_name_b);
        ImageManager.showImage(model.getAvatar_a(), ivMenuA);
        ImageManager.showImage(model.getAvatar_b(), ivMenuB);
        txtNameA.setText(model.getName_a());
        txtNameB.setText(model.getName_b());
    }

    /**
     * 设置直播清晰度
     *
     * @param level
     */
    private void setLiveLevel(int level) {
        // Always shows the switch hint after the one-second delay.
        setLiveLevel(level, true);
    }

    /**
     * Level 1 is 480P, 2 is 540P and 3 is 720P. Any other value leaves the resolution as is, but
     * still shows an empty hint and, while live, pauses and resumes. A repeated level returns
     * before pausing.
     */
    private void setLiveLevel(int level, boolean showToast) {
        if (level == this.level) {
            return;
        }
        this.level = level;

        String hint = "";
        // Captured before pausing. The delayed runnable resumes only if the push was live at the
        // call and is still live after the delay.
        final boolean resume = isLivePlay && hasCreateLive;
        if (resume) {
            mLivePusher.pause();
        }
        switch (level) {
            case 1:
                mPushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_480P);
                hint = "成功切换至标清";
                break;
            case 2:
                mPushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_540P);
                hint = "成功切换至高清";
                break;
            case 3:
                mPushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_720P);
                hint = "成功切换至超清";
                break;
            default:
                break;
        }

        final String finalHint = hint;
        // The hint and the resume wait one second after the configuration change.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (showToast) {
                    ToastUtil.show(mContext, finalHint);
                }
                if (resume && isLivePlay && mLivePusher != null) {
                    mLivePusher.resumeAsync();
                }
            }
        }, 1000);
    }

    @Override
    public void onClick(View view) {
        // Every button wired in initView lands here and is dispatched by view id.
        switch (view.getId()) {
            // The goal button opens the left menu with isRight false, and the highlight button
            // opens the right menu with isRight true; the team buttons then read isRight.
            case R.id.btn_add_ball:
                showMenu(false);
                break;
            case R.id.btn_add_wonderful:
                showMenu(true);
                break;
            case R.id.btn_choose_team_a:
                // With the highlight menu, a team tap records a highlight; otherwise it adds a
                // goal. Both are refused while the current date is before the match time.
                if (isRight) {
                    if (DateUtils.getCurrentDate().before(model.getMatchTimeDate())) {
                        ToastUtil.show(mContext, "比赛还未开始，暂不能记录精彩时刻");
                        showMenu(false);
                        return;
                    }

                    // addMoment is reached here only with isRight true, so the type it sends from
                    // these buttons is "2".
                    addMoment(true);
                } else {
                    if (DateUtils.getCurrentDate().before(model.getMatchTimeDate())) {
                        ToastUtil.show(mContext, "比赛还未开始，暂不能录入比分");
                        showMenu(false);
                        return;
                    }

                    addScore(true);
                }
                break;
            case R.id.btn_choose_team_b:
                if (isRight) {
                    if (DateUtils.getCurrentDate().before(model.getMatchTimeDate())) {
                        ToastUtil.show(mContext, "比赛还未开始，暂不能记录精彩时刻");
                        showMenu(true);
                        return;
                    }

                    addMoment(false);
                } else {
                    if (DateUtils.getCurrentDate().before(model.getMatchTimeDate())) {
                        ToastUtil.show(mContext, "比赛还未开始，暂不能录入比分");
                        showMenu(true);
                        return;
                    }

                    addScore(false);
                }
                break;
            // Ending happens only after confirmation, through endLive, which also closes the
            // screen.
            case R.id.btn_close:
                DialogCloseLive dialogCloseLive = new DialogCloseLive(mContext, "关闭直播", "确定结束当前直播？", new DialogCloseLive.OnButtonClickListener() {
                    @Override
                    public void onSureClick() {
                        endLive();
                    }
                });
                dialogCloseLive.show();

                break;
            // Before the first open, the flag flip is undone and the start goes through
            // checkNetWork and openLive. After that, the button switches between resumeAsync and
            // pause, and in match mode shows or hides the add-event bar.
            case R.id.btn_play:
                isLivePlay = !isLivePlay;
                if (isLivePlay) {
                    if (!isFirstOpen) {
                        switchLiveStatus(isLivePlay);
                        mLivePusher.resumeAsync();
                    } else {
                        isLivePlay = false;
                        checkNetWork();
                        return;
                    }

                    if (showMatch) {
                        conAddPoint.setVisibility(View.VISIBLE);
                    }

                } else {
                    switchLiveStatus(isLivePlay);
                    mLivePusher.pause();
                    if (showMatch) {
                        conAddPoint.setVisibility(View.GONE);
                    }
                }

                break;
            // The large play hint only starts or resumes the live and never pauses it; it is
            // hidden while live anyway.
            case R.id.btn_play_hint:
                if (!isLivePlay) {
                    isLivePlay = true;

                    if (!isFirstOpen) {
                        switchLiveStatus(isLivePlay);
                        mLivePusher.resumeAsync();
                    } else {
                        isLivePlay = false;
                        checkNetWork();
                        return;
                    }

                    if (showMatch) {
                        conAddPoint.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.btn_setting:
                // The dialog starts from the current title, level and traffic switch. Confirming
                // sends a changed title to the server, applies a changed level through
                // setLiveLevel, and always re-applies the traffic switch with a toast.
                DialogLiveSetting dialogLiveSetting = new DialogLiveSetting(mContext, liveName, chooseLevel, showTraffic, new DialogLiveSetting.OnButtonClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick(String liveTitle, int chooseLevel, boolean showTraffic) {
                        if (!liveName.equals(liveTitle)) {
                            liveName = liveTitle;
                            ToastUtil.show(mContext, "直播标题修改成功");

                            Map<String, Object> updateLiveInfo = new HashMap<>();
                            updateLiveInfo.put("liveTitle", liveName);
                            modifyLiveInfo(updateLiveInfo);
                        }

                        // Only a level different from chooseLevel reaches setLiveLevel, which has
                        // its own repeat check against level.
                        if (chooseLevel != LiveDemoActivity.this.chooseLevel) {
                            LiveDemoActivity.this.chooseLevel = chooseLevel;
                            setLiveLevel(chooseLevel);
                        }

                        LiveDemoActivity.this.showTraffic = showTraffic;
                        ToastUtil.show(mContext, LiveDemoActivity.this.showTraffic ? "流量显示已开启" : "流量显示已关闭");
                        conTraffic.setVisibility(showTraffic ? View.VISIBLE : View.INVISIBLE);
                    }
                });
                dialogLiveSetting.show();
                break;
            case R.id.btn_share:
                // Share data comes straight from the intent extras and is renamed to the keys that
                // ShareUtil reads.
                Intent intent = getIntent();
                String shareUrl = intent.getStringExtra("shareUrl");
                String shareImg = intent.getStringExtra("shareImg");
                String shareTitle = intent.getStringExtra("shareTitle");
                String shareDesc = intent.getStringExtra("shareDesc");

                Bundle b = new Bundle();
                b.putString("ImageUrl", shareImg);
                b.putString("title", shareTitle);
                b.putString("text", shareDesc);
                b.putString("url", shareUrl);

                ShareUtil.getInstance().shareWebPageExtra(this, b);
                break;
            // Only the list is toggled; the first_point header stays as it is.
            case R.id.btn_show_more:
                isExpand = !isExpand;
                btnExpand.setImageResource(isExpand ?
                        R.drawable.icon_solid_up : R.drawable.icon_solid_down);
                lvPoint.setVisibility(isExpand ? View.VISIBLE : View.GONE);

                break;
            case R.id.btn_switch:
                // While the live item is still being created, mPushUrl is empty and the path
                // dialog is refused. The dialog's right button copies the path it returns to the
                // clipboard.
                if (WTSTool.isEmptyString(mPushUrl)) {
                    ToastUtil.show(mContext, "直播还在创建中，请稍后再试");
                    return;
                }
                DialogLivePath dialogLivePath = new DialogLivePath(mContext, mPushUrl, new DialogLivePath.OnButtonClickListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick(String path) {
                        ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        c.setText(path);
                        ToastUtil.show(mContext, "复制成功");
                    }
                });
                dialogLivePath.show();
                break;
            default:
                break;
        }

    }

    /**
     * Raises one side's score, updates the view, saves the new score and records it with the
     * current elapsed seconds; for example, 1:0 with a home goal at time 300 sends "2", "0",
     * "300".
     */
    private void addScore(boolean left) {
        if (left) {
            scoreA++;
            txtScore.setText(scoreA + ":" + scoreB);
            modifyScore("" + scoreA, "" + scoreB);
            recordScoreTime("" + scoreA, "" + scoreB, "" + time);
        } else {
            scoreB++;
            txtScore.setText(scoreA + ":" + scoreB);
            modifyScore("" + scoreA, "" + scoreB);
            recordScoreTime("" + scoreA, "" + scoreB, "" + time);
        }
    }

    /**
     * Lowers one side, floored at 0, and saves the score. Unlike addScore, it records no score
     * time.
     */
    private void subScore(boolean left) {
        if (left) {
            scoreA--;
            if (scoreA < 0) {
                scoreA = 0;
            }
            txtScore.setText(scoreA + ":" + scoreB);
            modifyScore("" + scoreA, "" + scoreB);
        } else {
            scoreB--;
            if (scoreB < 0) {
                scoreB = 0;
            }
            txtScore.setText(scoreA + ":" + scoreB);
            modifyScore("" + scoreA, "" + scoreB);
        }
    }

    /**
     * Which menu was opened last: true for highlights (right), false for goals (left).
     */
    private boolean isRight; //判断显示哪一个

    /**
     * 显示进球&精彩的弹窗
     *
     * @param right
     */
    private void showMenu(boolean right) {
        // Tapping the same button again closes the open menu, and tapping the other button moves
        // it to the other side. isRight is updated in both cases.
        if (conMenu.getVisibility() == View.VISIBLE && isRight == right) {
            conMenu.setVisibility(View.GONE);
        } else {
            conMenu.setVisibility(View.VISIBLE);
            conMenu.setBackgroundResource(right ? R.drawable.bg_menu_right : R.drawable.bg_menu_left);
        }

        isRight = right;
    }

    /**
     * 记录进球/精彩时刻
     */
    private void addMoment(final boolean left) {
        // Closes the menu first, then posts the event. The local list and header change only when
        // the server returns the new point id and time.
        conMenu.setVisibility(View.GONE);
        // Type "2" marks a highlight and "1" a goal, the same codes that setFistItem and
        // onChangeType read.
        final String type = isRight ? "2" : "1";
        final String teamId = left ? model.getTeamId_a() : model.getTeamId_b();
        MatchHttpManager.addLivePoint(mContext, liveItemId, type, teamId, new MatchHttpManager.OnAddLivePointListener() {
            @Override
            public void onSuccess(String pointId, String time) {
                if (conPintList.getVisibility() != View.VISIBLE) {
                    conPintList.setVisibility(View.VISIBLE);
                }
                LivePoint point;
                if (left) {
                    point = new LivePoint(pointId, teamId, model.getAvatar_a(), type, time);
                } else {
                    point = new LivePoint(pointId, teamId, model.getAvatar_b(), type, time);
                }
                // New events go to the front, so index 0 is always the newest one and is mirrored
                // in the header.
                points.add(0, point);
                pointAdapter.notifyDataSetChanged();
                setFistItem(point);
            }

            @Override
            public void onErr(String err) {
                ToastUtil.show(mContext, "添加失败，" + err);
            }
        });
    }

    /**
     * Fills the fixed first_point header from one event. Its edit, switch and delete actions call
     * the list callbacks with position 0, so the header always edits points[0]. The listeners are
     * replaced on each call.
     */
    private void setFistItem(LivePoint point) {
        ViewGroup item = (ViewGroup) findViewById(R.id.first_point);
        ImageView ivTeamPortrait = (ImageView) item.findViewById(R.id.iv_team_portrait);
        ImageView ivPointType = (ImageView) item.findViewById(R.id.btn_type);
        TextView txtPointTime = (TextView) item.findViewById(R.id.txt_point_time);
        ViewGroup btnEdit = (ViewGroup) item.findViewById(R.id.btn_edit);
        final ViewGroup conFunction = (ViewGroup) item.findViewById(R.id.container_function);
        TextView btnSwitchTeam = (TextView) item.findViewById(R.id.btn_switch_team);
        TextView btnSwitchType = (TextView) item.findViewById(R.id.btn_switch_type);
        TextView btnDelete = (TextView) item.findViewById(R.id.btn_delete);

        ImageManager.showImage(point.getTeamPortrait(), ivTeamPortrait);
        // Type "1" shows the goal icon; any other type shows the highlight icon.
        ivPointType.setImageResource("1".equals(point.getType()) ?
                R.drawable.icon_point_type_ball : R.drawable.icon_point_type_wonderful);
        txtPointTime.setText(point.getTime());
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int visibility = conFunction.getVisibility();
                conFunction.setVisibility(visibility == View.GONE ? View.VISIBLE : View.GONE);
            }
        });
        btnSwitchTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChangeTeam(0);
                conFunction.setVisibility(View.GONE);
            }
        });
        btnSwitchType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChangeType(0);
                conFunction.setVisibility(View.GONE);
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteItem(0);
                conFunction.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Back never closes directly and super is not called; the screen closes only when the confirm
     * dialog runs endLive.
     */
    @Override
    public void onBackPressed() {
        new DialogCloseLive(mContext, "关闭直播", "确定结束当前直播？", new DialogCloseLive.OnButtonClickListener() {
            @Override
            public void onSureClick() {
                endLive();
            }
        }).show();
    }


    /**
     * 修改直播数据，如：
     * liveTitle
     * status
     *
     * @param pushInfo
     */
    private void modifyLiveInfo(Map<String, Object> pushInfo) {
        // Sends the given fields for liveItemId; both the result and any error are ignored.
        MatchHttpManager.modifyLiveInfo(mContext, liveItemId, pushInfo, new MatchHttpManager.OnModifyLiveDataListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onErr(String err) {
            }
        });
    }

    /**
     * The operator names the change: "team", "type" or "delete". Only failures are logged, and
     * local changes are not rolled back.
     */
    private void editPoint(String pointId, String operator) {
        MatchHttpManager.editPoint(mContext, pointId, operator, new MatchHttpManager.OnEditPointListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onErr(String err) {
                LogUtils.e("deletePoint", "操作失败，" + err);
            }
        });
    }

    /**
     * 结束直播
     * 关闭页面，已开播时上传结束直播状态
     */
    private void endLive() {
        // The screen is always finished first. The server end is reported only after openLive has
        // run, and only once, because onDestroy calls this again after a dialog or error has
        // already done so.
        backToRefresh();
        if (isFirstOpen || hasEndedLive) {
            return;
        }
        hasEndedLive = true;

        // Reports the start time set by openLive together with the current time as the end; the
        // result is ignored.
        MatchHttpManager.endLive(mContext, mLiveID, liveStartTime, DateUtils.getCurrentDateStandardString(), new MatchHttpManager.OnEndLiveListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onErr(String err) {
            }
        });
    }

    /**
     * 结束直播,关闭资源
     */
    private void destroyLive() {
        // Stopping the push and the preview may throw in some pusher states, so each is tried on
        // its own; then the pusher is destroyed, its listeners are cleared and the field is
        // nulled.
        if (mLivePusher != null) {
            try {
                mLivePusher.stopPush();
            } catch (Exception e) {
            }
            try {
                mLivePusher.stopPreview();
            } catch (Exception e) {
            }
            mLivePusher.destroy();
            mLivePusher.setLivePushInfoListener(null);
            mLivePusher.setLivePushErrorListener(null);
            mLivePusher.setLivePushNetworkListener(null);
            mLivePusher.setLivePushBGMListener(null);
            mLivePusher = null;
        }
    }


    /**
     * 保存刷新标记并关闭当前页面
     */
    private void backToRefresh() {
        // Stores the JSON {"type":"refreshData"} under the preference key "saveH5Data" before
        // finishing.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "refreshData");
            PreferenceUtils.putString("saveH5Data", jsonObject.toString());
        } catch (JSONException e) {
        }
        finish();
    }

    /**
     * 开始和暂停切换相应的布局
     *
     * @param isLivePlay true--> 直播中,  false-->直播中暂停
     */
    private void switchLiveStatus(boolean isLivePlay) {
        // Going live starts the timer and restarts the blink from full opacity; pausing stops the
        // timer and the blink. The play hint is shown only while not live.
        if (isLivePlay) {
            startTimer();
            btnPlay.setImageResource(R.drawable.icon_stop);
            animation.reset();
            viewDot.startAnimation(animation);
        } else {
            stopTime();
            btnPlay.setImageResource(R.drawable.icon_play);
            viewDot.clearAnimation();
        }
        btnPlayHint.setVisibility(isLivePlay ? View.INVISIBLE : View.VISIBLE);
    }


    /**
     * 检查当前网络状态
     */
    private void checkNetWork() {
        // getWifiState reports whether Wi-Fi is switched on, not whether it is connected. Unless
        // Wi-Fi is enabled and the connected network, the user is asked before going live.
        int wifiState = wifiManager.getWifiState();
        if (wifiState != WifiManager.WIFI_STATE_ENABLED || WebUtils.getInstance().getNetWorkState(mContext) != 2) {
            DialogCloseLive dialogCloseLive = new DialogCloseLive(mContext, "网络提醒", "当前WIFI未连接，将可能产生流量费用，是否继续直播？", new DialogCloseLive.OnButtonClickListener() {
                @Override
                public void onSureClick() {
                    openLive();
                }
            });
            dialogCloseLive.show();
        } else {
            openLive();
        }
    }


    /**
     * 开始直播
     */
    private void openLive() {
        // Refuses to start until mPushUrl exists. After that, the flags change here make later
        // play taps resume and pause instead of opening again.
        if (WTSTool.isEmptyString(mPushUrl)) {
            ToastUtil.show(mContext, "直播初始化中，请稍后再试...");
            return;
        }

        hasCreateLive = true;
        isFirstOpen = false;
        isLivePlay = true;
        if (showMatch) {
            conAddPoint.setVisibility(View.VISIBLE);
        }
        // Kept for endLive, which sends it as the start of the live.
        liveStartTime = DateUtils.getCurrentDateStandardString();
        Map<String, Object> param = new HashMap<>();
        param.put("status", "1");
        // Sends status "1" for the live item, then starts pushing.
        modifyLiveInfo(param);
        startPushLiveStream(mPushUrl);
    }

    /**
     * 开始推流
     */
    private void startPushLiveStream(String pushPath) {
        // Pushing and the live UI start only for a non-empty URL.
        if (!WTSTool.isEmptyString(pushPath)) {
            mLivePusher.startPushAysnc(pushPath);

            switchLiveStatus(true);
        }
    }

    /**
     * 创建直播条目
     */
    private void createLiveItem() {
        // Fills the ids and push URL when the server answers. On failure only a toast is shown and
        // mPushUrl stays empty, so openLive keeps refusing.
        MatchHttpManager.createLive(mContext, targetId, targetType, livecover, liveName, liveType, relid, activityType, new MatchHttpManager.OnCreateLiveListener() {
            @Override
            public void onSuccess(String liveId, String liveItemId, String pushUrl) {
                LiveDemoActivity.this.liveItemId = liveItemId;
                LiveDemoActivity.this.mPushUrl = pushUrl;
                LiveDemoActivity.this.mLiveID = liveId;
            }

            @Override
            public void onErr(String err) {
                ToastUtil.show(mContext, err);
            }
        });
    }

    /**
     * 记录每条比赛的比分,时间
     */
    private void recordScoreTime(String scoreA, String scoreB, String time) {
        // Sends the current time, the new score and the elapsed seconds for mLiveID; the result is
        // ignored.
        MatchHttpManager.recordScore(mContext, mLiveID, DateUtils.getCurrentDateStandardString(), scoreA, scoreB, time, new MatchHttpManager.OnRecordScoreListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onErr(String err) {
            }
        });
    }

    /**
     * 修改数据库中的比分数据
     */
    private void modifyScore(String currentScoreA, String currentScoreB) {
        // Saves the current score for the match relid; the empty string and nulls are passed as
        // they stand, and the result is ignored.
        MatchHttpManager.modifyScore(mContext,
                relid,
                "",
                targetId,
                targetType,
                currentScoreA,
                currentScoreB,
                null,
                null,
                new MatchHttpManager.OnModifyScoreListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onErr(String err) {
                    }
                });
    }

    /**
     * 开始计时
     */
    private void startTimer() {
        // Schedules only when a new Timer is made, so calling it twice while running adds no
        // second tick. stopTime nulls both objects, which always gives a fresh task, because a
        // cancelled TimerTask cannot be scheduled again.
        boolean newTimer = false;
        if (timer == null) {
            newTimer = true;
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

        if (newTimer) {
            // No initial delay, so the first tick arrives right away and time goes up as soon as
            // the live starts or resumes.
            timer.schedule(task, 0, 1000);
        }
    }

    /**
     * 关闭计时器
     */
    private void stopTime() {
        if (timer != null) {
            // Cancelling the Timer also stops its thread; time keeps its value, so a resume
            // continues counting from there.
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resumes once after the screen comes back, only if a live was opened and the pusher
        // reports that it is not pushing.
        if (canResume && hasCreateLive && mLivePusher != null && !mLivePusher.isPushing()) {
            canResume = false;
            mLivePusher.resumeAsync();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both onPause and onStop allow the next onResume to try a resume.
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
        // Restored in initData, so a recreated screen keeps the traffic baseline and the clock.
        outState.putLong("oldTraffic", oldTraffic);
        outState.putInt("time", time);
    }

    @Override
    protected void onDestroy() {
        // Stops the tick first, then endLive reports the end if still needed, and only then is the
        // pusher released.
        stopTime();
        endLive();
        destroyLive();
        super.onDestroy();
    }

    @Override
    public void onChangeTeam(int position) {
        // An event for team A moves to team B; any other team id moves to A. The header is redrawn
        // when the first event changes.
        LivePoint item = points.get(position);
        if (item.getTeamId().equals(model.getTeamId_a())) {
            item.changeTeam(model.getTeamId_b(), model.getName_b(), model.getAvatar_b());
        } else {
            item.changeTeam(model.getTeamId_a(), model.getName_a(), model.getAvatar_a());
        }

        pointAdapter.notifyDataSetChanged();
        editPoint(item.getPointId(), "team");
        if (position == 0) {
            setFistItem(points.get(0));
        }
    }

    @Override
    public void onChangeType(int position) {
        // A goal becomes a highlight and takes that goal off its team's score. A highlight becomes
        // a goal and adds one through addScore, which also records the score time.
        LivePoint item = points.get(position);
        if (item.getType().equals("1")) {
            item.setType("2");
            subScore(item.getTeamId().equals(model.getTeamId_a()));
        } else {
            item.setType("1");
            addScore(item.getTeamId().equals(model.getTeamId_a()));
        }
        pointAdapter.notifyDataSetChanged();
        editPoint(item.getPointId(), "type");
        if (position == 0) {
            setFistItem(points.get(0));
        }
    }

    @Override
    public void onDeleteItem(int position) {
        // Deleting a goal lowers its team's score; highlights leave the score alone. The header
        // moves to the next event when one remains.
        LivePoint item = points.get(position);
        if ("1".equals(item.getType())) {
            subScore(item.getTeamId().equals(model.getTeamId_a()));
        }
        points.remove(position);
        pointAdapter.notifyDataSetChanged();
        editPoint(item.getPointId(), "delete");
        if (position == 0 && points.size() > 0) {
            setFistItem(points.get(0));
        }
    }
}
