// Stand-in for Qiniu PLDroid streaming com.qiniu.pili.droid.streaming.StreamStatusCallback (not
// served): periodic figures of the running stream.
package com.qiniu.pili.droid.streaming;

public interface StreamStatusCallback {
    void notifyStreamStatusChanged(StreamingProfile.StreamStatus streamStatus);
}
