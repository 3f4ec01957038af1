// Stand-in for Qiniu PLDroid streaming com.qiniu.pili.droid.streaming.av.common.PLFourCC (not
// served): pixel-format codes of preview frames.
package com.qiniu.pili.droid.streaming.av.common;

public final class PLFourCC {
    /** 'I','4','2','0' packed little-endian. */
    public static final int FOURCC_I420 = 'I' | ('4' << 8) | ('2' << 16) | ('0' << 24);

    private PLFourCC() {
    }
}
