// Stand-in for AliVC live pusher com.alivc.live.pusher.SurfaceStatus (not served): the state of the preview surface, kept by the app.
package com.alivc.live.pusher;

public enum SurfaceStatus {
    UNINITED, CREATED, CHANGED, DESTROYED, RECREATED
}
