// Stand-in for AliVC live pusher com.alivc.live.pusher.AlivcResolutionEnum (not served): the push resolution.
package com.alivc.live.pusher;

public enum AlivcResolutionEnum {
    RESOLUTION_480P, RESOLUTION_540P, RESOLUTION_720P
}
