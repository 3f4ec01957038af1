// Stand-in for AliVC live pusher com.alivc.live.pusher.AlivcLivePushCameraTypeEnum (not served): the camera a pusher uses.
package com.alivc.live.pusher;

public enum AlivcLivePushCameraTypeEnum {
    CAMERA_TYPE_BACK
}
