// Stand-in for AliVC live pusher com.alivc.live.pusher.AlivcPreviewOrientationEnum (not served): the orientation of the preview.
package com.alivc.live.pusher;

public enum AlivcPreviewOrientationEnum {
    ORIENTATION_LANDSCAPE_HOME_RIGHT
}
