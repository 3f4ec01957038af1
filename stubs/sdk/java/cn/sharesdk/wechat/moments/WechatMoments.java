// Stand-in for ShareSDK platform cn.sharesdk.wechat.moments.WechatMoments (not served): the WechatMoments platform, see Platform.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }
}
