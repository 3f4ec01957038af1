// Stand-in for Qiniu PLDroid streaming com.qiniu.pili.droid.streaming.CameraStreamingSetting (not
// served): the camera settings given to MediaStreamingManager.prepare, kept as set.
package com.qiniu.pili.droid.streaming;

/**
 * Each setter only stores its value, and nothing in this stub reads it back, so focus, mirroring,
 * face beauty and filter choices change no picture, unlike the PLDroid SDK, which applies them to
 * the camera.
 */
public class CameraStreamingSetting {
    private int cameraId;
    private PREVIEW_SIZE_LEVEL prvSizeLevel;
    private PREVIEW_SIZE_RATIO prvSizeRatio;
    private String focusMode;
    private boolean continuousFocusModeEnabled;
    private boolean frontCameraPreviewMirror;
    private boolean builtInFaceBeautyEnabled;
    private boolean frontCameraMirror;
    private boolean recordingHint;
    private int resetTouchFocusDelayInMs;
    private VIDEO_FILTER_TYPE videoFilter;

    public enum PREVIEW_SIZE_LEVEL {
        LARGE
    }

    public enum PREVIEW_SIZE_RATIO {
        RATIO_16_9
    }

    public enum VIDEO_FILTER_TYPE {
        VIDEO_FILTER_NONE
    }

    public CameraStreamingSetting setCameraId(int cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    public CameraStreamingSetting setCameraPrvSizeLevel(PREVIEW_SIZE_LEVEL level) {
        this.prvSizeLevel = level;
        return this;
    }

    public CameraStreamingSetting setCameraPrvSizeRatio(PREVIEW_SIZE_RATIO ratio) {
        this.prvSizeRatio = ratio;
        return this;
    }

    public CameraStreamingSetting setFocusMode(String focusMode) {
        this.focusMode = focusMode;
        return this;
    }

    public CameraStreamingSetting setContinuousFocusModeEnabled(boolean enabled) {
        this.continuousFocusModeEnabled = enabled;
        return this;
    }

    public CameraStreamingSetting setFrontCameraPreviewMirror(boolean mirror) {
        this.frontCameraPreviewMirror = mirror;
        return this;
    }

    public CameraStreamingSetting setBuiltInFaceBeautyEnabled(boolean enabled) {
        this.builtInFaceBeautyEnabled = enabled;
        return this;
    }

    public CameraStreamingSetting setFrontCameraMirror(boolean mirror) {
        this.frontCameraMirror = mirror;
        return this;
    }

    public CameraStreamingSetting setRecordingHint(boolean hint) {
        this.recordingHint = hint;
        return this;
    }

    public CameraStreamingSetting setResetTouchFocusDelayInMs(int delayMs) {
        this.resetTouchFocusDelayInMs = delayMs;
        return this;
    }

    public CameraStreamingSetting setVideoFilter(VIDEO_FILTER_TYPE type) {
        this.videoFilter = type;
        return this;
    }
}
