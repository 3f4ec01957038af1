// Stand-in for AliVC live pusher com.alivc.live.pusher.AlivcLivePushConfig (not served): the pusher
// settings, kept as set.
package com.alivc.live.pusher;

import android.content.Intent;

public class AlivcLivePushConfig {
    private static Intent mediaProjectionPermissionResultData;

    private AlivcLivePushCameraTypeEnum cameraType;
    private AlivcPreviewOrientationEnum previewOrientation;
    private boolean beautyOn;
    private AlivcResolutionEnum resolution;
    private AlivcPreviewDisplayMode previewDisplayMode;
    private boolean autoFocus;

    public static void setMediaProjectionPermissionResultData(Intent data) {
        mediaProjectionPermissionResultData = data;
    }

    public void setCameraType(AlivcLivePushCameraTypeEnum cameraType) {
        this.cameraType = cameraType;
    }

    public void setPreviewOrientation(AlivcPreviewOrientationEnum orientation) {
        this.previewOrientation = orientation;
    }

    public void setBeautyOn(boolean beautyOn) {
        this.beautyOn = beautyOn;
    }

    public void setResolution(AlivcResolutionEnum resolution) {
        this.resolution = resolution;
    }

    public void setPreviewDisplayMode(AlivcPreviewDisplayMode mode) {
        this.previewDisplayMode = mode;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }
}
