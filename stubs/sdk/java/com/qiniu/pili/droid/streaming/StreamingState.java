// Stand-in for Qiniu PLDroid streaming com.qiniu.pili.droid.streaming.StreamingState (not served):
// the states reported to StreamingStateChangedListener.
package com.qiniu.pili.droid.streaming;

public enum StreamingState {
    PREPARING, READY, CONNECTING, STREAMING, SHUTDOWN, IOERROR, DISCONNECTED, UNKNOWN,
    AUDIO_RECORDING_FAIL, SENDING_BUFFER_FULL, SENDING_BUFFER_EMPTY, INVALID_STREAMING_URL,
    UNAUTHORIZED_STREAMING_URL, OPEN_CAMERA_FAIL, CAMERA_SWITCHED, TORCH_INFO, UNAUTHORIZED_PACKAGE
}
