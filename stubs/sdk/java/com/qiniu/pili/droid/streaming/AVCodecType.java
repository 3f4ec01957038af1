// Stand-in for Qiniu PLDroid streaming com.qiniu.pili.droid.streaming.AVCodecType (not served): the
// encoder kind of a MediaStreamingManager.
package com.qiniu.pili.droid.streaming;

public enum AVCodecType {
    SW_VIDEO_WITH_SW_AUDIO_CODEC
}
