// Stand-in for Qiniu PLDroid streaming com.qiniu.pili.droid.streaming.MediaStreamingManager (not
// served; the camera device and the streaming server are not rebuilt). It keeps the pusher's state
// (prepared, camera open, streaming) and reports each change to the StreamingStateChangedListener on
// the main thread: PREPARING then READY once prepared and resumed (OPEN_CAMERA_FAIL without the
// CAMERA permission), CONNECTING then STREAMING on startStreaming with an rtmp:// publish URL
// (INVALID_STREAMING_URL otherwise), SHUTDOWN when streaming stops. While streaming, the
// StreamStatusCallback gets the profile's figures every status interval. No frames or audio are
// captured, so the preview and audio callbacks are kept but not called. Zoom and focus keep values.
package com.qiniu.pili.droid.streaming;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.net.URI;

public class MediaStreamingManager {
    /** Zoom steps of the camera. */
    private static final int MAX_ZOOM = 30;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final View previewView;
    private final AVCodecType codecType;
    private CameraStreamingSetting cameraSetting;
    private StreamingProfile profile;
    private boolean prepared;
    private boolean cameraOpen;
    private boolean streaming;
    private boolean destroyed;
    private boolean autoRefreshOverlay;
    private int zoom;
    private int focusX;
    private int focusY;

    private StreamingStateChangedListener stateListener;
    private StreamingSessionListener sessionListener;
    private StreamStatusCallback statusCallback;
    private AudioSourceCallback audioSourceCallback;
    private StreamingPreviewCallback previewCallback;

    private final Runnable statusTick = new Runnable() {
        @Override
        public void run() {
            StreamingProfile.StreamStatus status;
            int interval;
            synchronized (MediaStreamingManager.this) {
                if (!streaming) return;
                status = profile.currentStatus();
                interval = profile.getStatusIntervalSec();
            }
            StreamStatusCallback callback = statusCallback;
            if (callback != null) {
                callback.notifyStreamStatusChanged(status);
            }
            main.postDelayed(this, interval * 1000L);
        }
    };

    public MediaStreamingManager(Context context, View previewView, AVCodecType codecType) {
        this.context = context;
        this.previewView = previewView;
        this.codecType = codecType;
    }

    public synchronized boolean prepare(CameraStreamingSetting setting, StreamingProfile profile) {
        if (destroyed || profile == null) return false;
        this.cameraSetting = setting;
        this.profile = profile;
        prepared = true;
        if (cameraOpen) {
            notifyState(StreamingState.READY, null);
        }
        return true;
    }

    public boolean prepare(StreamingProfile profile) {
        return prepare(cameraSetting, profile);
    }

    /** The new profile applies to the next stream started. */
    public synchronized void setStreamingProfile(StreamingProfile profile) {
        if (profile != null) {
            this.profile = profile;
        }
    }

    public void setAutoRefreshOverlay(boolean autoRefresh) {
        this.autoRefreshOverlay = autoRefresh;
    }

    /** Opens the camera. */
    public synchronized boolean resume() {
        if (destroyed || !prepared) return false;
        if (cameraOpen) return true;
        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            notifyState(StreamingState.OPEN_CAMERA_FAIL, null);
            return false;
        }
        cameraOpen = true;
        notifyState(StreamingState.PREPARING, null);
        notifyState(StreamingState.READY, null);
        return true;
    }

    /** Closes the camera, which ends a running stream. */
    public synchronized void pause() {
        stopStreaming();
        cameraOpen = false;
    }

    public synchronized boolean startStreaming() {
        if (destroyed || !prepared || !cameraOpen) return false;
        if (streaming) return true;
        String url = profile.getPublishUrl();
        if (!isRtmpUrl(url)) {
            notifyState(StreamingState.INVALID_STREAMING_URL, url);
            return false;
        }
        streaming = true;
        notifyState(StreamingState.CONNECTING, null);
        notifyState(StreamingState.STREAMING, null);
        main.postDelayed(statusTick, profile.getStatusIntervalSec() * 1000L);
        return true;
    }

    public synchronized boolean stopStreaming() {
        if (!streaming) return false;
        streaming = false;
        main.removeCallbacks(statusTick);
        notifyState(StreamingState.SHUTDOWN, null);
        return true;
    }

    /** Releases the camera; nothing is reported afterwards. */
    public synchronized void destroy() {
        pause();
        prepared = false;
        destroyed = true;
        stateListener = null;
        statusCallback = null;
        sessionListener = null;
        audioSourceCallback = null;
        previewCallback = null;
    }

    public synchronized void doSingleTapUp(int x, int y) {
        focusX = x;
        focusY = y;
    }

    public synchronized boolean isZoomSupported() {
        return cameraOpen;
    }

    public int getMaxZoom() {
        return MAX_ZOOM;
    }

    public synchronized void setZoomValue(int value) {
        zoom = Math.max(0, Math.min(MAX_ZOOM, value));
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        this.stateListener = listener;
    }

    public void setStreamingSessionListener(StreamingSessionListener listener) {
        this.sessionListener = listener;
    }

    public void setStreamStatusCallback(StreamStatusCallback callback) {
        this.statusCallback = callback;
    }

    public void setAudioSourceCallback(AudioSourceCallback callback) {
        this.audioSourceCallback = callback;
    }

    public void setStreamingPreviewCallback(StreamingPreviewCallback callback) {
        this.previewCallback = callback;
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

    /** Delivered on the main thread to the listener set at that time. */
    private void notifyState(final StreamingState state, final Object extra) {
        main.post(new Runnable() {
            @Override
            public void run() {
                StreamingStateChangedListener listener = stateListener;
                if (listener != null) {
                    listener.onStateChanged(state, extra);
                }
            }
        });
    }
}
