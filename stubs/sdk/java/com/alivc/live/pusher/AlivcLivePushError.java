// Stand-in for AliVC live pusher com.alivc.live.pusher.AlivcLivePushError (not served): errors reported to AlivcLivePushErrorListener.
package com.alivc.live.pusher;

public enum AlivcLivePushError {
    ALIVC_PUSHER_ERROR_SDK_CAPTURE_CAMERA_OPEN_FAILED, ALIVC_PUSHER_ERROR_SDK_CAPTURE_MIC_OPEN_FAILED
}
