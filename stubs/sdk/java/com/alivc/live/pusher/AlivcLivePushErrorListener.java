// Stand-in for AliVC live pusher com.alivc.live.pusher.AlivcLivePushErrorListener (not served):
// errors of an AlivcLivePusher.
package com.alivc.live.pusher;

public interface AlivcLivePushErrorListener {
    void onSystemError(AlivcLivePusher pusher, AlivcLivePushError error);

    void onSDKError(AlivcLivePusher pusher, AlivcLivePushError error);
}
