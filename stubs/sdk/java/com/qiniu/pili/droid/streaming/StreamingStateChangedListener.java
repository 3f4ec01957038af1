// Stand-in for Qiniu PLDroid streaming com.qiniu.pili.droid.streaming.StreamingStateChangedListener
// (not served): receives each state change of a MediaStreamingManager.
package com.qiniu.pili.droid.streaming;

public interface StreamingStateChangedListener {
    void onStateChanged(StreamingState state, Object extra);
}
