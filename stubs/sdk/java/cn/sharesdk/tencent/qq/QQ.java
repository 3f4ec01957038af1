// Stand-in for ShareSDK platform cn.sharesdk.tencent.qq.QQ (not served): the QQ platform, see Platform.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}
