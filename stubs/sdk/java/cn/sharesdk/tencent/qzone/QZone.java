// Stand-in for ShareSDK platform cn.sharesdk.tencent.qzone.QZone (not served): the QZone platform, see Platform.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    public QZone() {
        super(NAME);
    }
}
