// Stand-in for AliVC live pusher com.alivc.live.pusher.AlivcLivePusher (not served; the camera
// device and the streaming server are not rebuilt). It keeps the pusher's state (initialised,
// previewing, pushing, paused; push URL) and reports each change through the listeners on the main
// thread: onPreviewStarted/onPreviewStoped, onPushStarted, onPushPauesed, onPushResumed,
// onPushStoped; onConnectFail for a push URL that is not rtmp://, onReconnectStart then
// onReconnectSucceed/onReconnectFail on reconnect; onSDKError when the CAMERA (preview) or
// RECORD_AUDIO (push) permission is missing. Zoom and focus keep values.
package com.alivc.live.pusher;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.net.URI;
import java.util.function.Consumer;

public class AlivcLivePusher {
    /** Zoom steps of the camera. */
    private static final int MAX_ZOOM = 30;

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private AlivcLivePushConfig config;
    private boolean previewing;
    private boolean pushing;
    private boolean paused;
    private String pushUrl;
    private int zoom;
    private float focusX;
    private float focusY;

    private AlivcLivePushInfoListener infoListener;
    private AlivcLivePushErrorListener errorListener;
    private AlivcLivePushNetworkListener networkListener;
    private AlivcLivePushBGMListener bgmListener;

    public synchronized void init(Context context, AlivcLivePushConfig config) {
        if (context == null || config == null) throw new IllegalArgumentException("context and config are required");
        if (this.context != null) throw new IllegalStateException("already initialised");
        this.context = context;
        this.config = config;
    }

    public synchronized void startPreviewAysnc(SurfaceView view) {
        if (context == null) throw new IllegalStateException("not initialised");
        if (view == null) throw new IllegalArgumentException("no preview view");
        if (previewing) return;
        if (!granted(Manifest.permission.CAMERA)) {
            error(AlivcLivePushError.ALIVC_PUSHER_ERROR_SDK_CAPTURE_CAMERA_OPEN_FAILED);
            return;
        }
        previewing = true;
        info(l -> l.onPreviewStarted(this));
        info(l -> l.onFirstFramePreviewed(this));
    }

    public synchronized void stopPreview() {
        if (!previewing) throw new IllegalStateException("not previewing");
        previewing = false;
        info(l -> l.onPreviewStoped(this));
    }

    public synchronized void startPushAysnc(String url) {
        if (context == null) throw new IllegalStateException("not initialised");
        if (pushing) return;
        if (!granted(Manifest.permission.RECORD_AUDIO)) {
            error(AlivcLivePushError.ALIVC_PUSHER_ERROR_SDK_CAPTURE_MIC_OPEN_FAILED);
            return;
        }
        pushUrl = url;
        if (!isRtmpUrl(url)) {
            network(l -> l.onConnectFail(this));
            return;
        }
        pushing = true;
        paused = false;
        info(l -> l.onPushStarted(this));
        info(l -> l.onFirstAVFramePushed(this));
    }

    public synchronized void pause() {
        if (paused) return;
        paused = true;
        if (pushing) {
            info(l -> l.onPushPauesed(this));
        }
    }

    public synchronized void resumeAsync() {
        if (!paused) return;
        paused = false;
        if (pushing) {
            info(l -> l.onPushResumed(this));
        }
    }

    /** An empty url reconnects to the last push URL. */
    public synchronized void reconnectPushAsync(String url) {
        if (url != null && !url.isEmpty()) {
            pushUrl = url;
        }
        network(l -> l.onReconnectStart(this));
        if (isRtmpUrl(pushUrl)) {
            pushing = true;
            network(l -> l.onReconnectSucceed(this));
        } else {
            network(l -> l.onReconnectFail(this));
        }
    }

    public synchronized void stopPush() {
        if (!pushing) throw new IllegalStateException("not pushing");
        pushing = false;
        paused = false;
        info(l -> l.onPushStoped(this));
    }

    public synchronized void destroy() {
        previewing = false;
        pushing = false;
        paused = false;
        context = null;
        config = null;
    }

    public synchronized boolean isPushing() {
        return pushing && !paused;
    }

    public int getMaxZoom() {
        return MAX_ZOOM;
    }

    public synchronized void setZoom(int zoom) {
        this.zoom = Math.max(0, Math.min(MAX_ZOOM, zoom));
    }

    public synchronized void focusCameraAtAdjustedPoint(float x, float y, boolean autoFocus) {
        focusX = x;
        focusY = y;
    }

    public void setLivePushInfoListener(AlivcLivePushInfoListener listener) {
        this.infoListener = listener;
    }

    public void setLivePushErrorListener(AlivcLivePushErrorListener listener) {
        this.errorListener = listener;
    }

    public void setLivePushNetworkListener(AlivcLivePushNetworkListener listener) {
        this.networkListener = listener;
    }

    public void setLivePushBGMListener(AlivcLivePushBGMListener listener) {
        this.bgmListener = listener;
    }

    private boolean granted(String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean isRtmpUrl(String url) {
        if (url == null || url.isEmpty()) return false;
        try {
            URI uri = new URI(url);
            return "rtmp".equalsIgnoreCase(uri.getScheme()) && uri.getHost() != null;
        } catch (Exception e) {
            return false;
        }
    }

    // Each report runs on the main thread for the listener set at that time.
    private void info(final Consumer<AlivcLivePushInfoListener> call) {
        main.post(() -> {
            AlivcLivePushInfoListener l = infoListener;
            if (l != null) call.accept(l);
        });
    }

    private void network(final Consumer<AlivcLivePushNetworkListener> call) {
        main.post(() -> {
            AlivcLivePushNetworkListener l = networkListener;
            if (l != null) call.accept(l);
        });
    }

    private void error(final AlivcLivePushError error) {
        main.post(() -> {
            AlivcLivePushErrorListener l = errorListener;
            if (l != null) l.onSDKError(this, error);
        });
    }
}
