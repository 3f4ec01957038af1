// Stand-in for Qiniu PLDroid streaming com.qiniu.pili.droid.streaming.StreamingPreviewCallback (not
// served): captured preview frames.
package com.qiniu.pili.droid.streaming;

public interface StreamingPreviewCallback {
    boolean onPreviewFrame(byte[] data, int width, int height, int rotation, int fmt, long tsInNanoTime);
}
