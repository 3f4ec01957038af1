// Stand-in for Qiniu PLDroid streaming com.qiniu.pili.droid.streaming.AudioSourceCallback (not
// served): captured audio data.
package com.qiniu.pili.droid.streaming;

import java.nio.ByteBuffer;

public interface AudioSourceCallback {
    void onAudioSourceAvailable(ByteBuffer byteBuffer, int size, long tsInNanoTime, boolean eof);
}
