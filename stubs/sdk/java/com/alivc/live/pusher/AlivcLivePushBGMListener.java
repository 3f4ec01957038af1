// Stand-in for AliVC live pusher com.alivc.live.pusher.AlivcLivePushBGMListener (not served):
// background-music playback events (no music is played by this stand-in).
package com.alivc.live.pusher;

public interface AlivcLivePushBGMListener {
    void onStarted();

    void onStoped();

    void onPaused();

    void onResumed();

    void onProgress(long progress, long duration);

    void onCompleted();

    void onDownloadTimeout();

    void onOpenFailed();
}
