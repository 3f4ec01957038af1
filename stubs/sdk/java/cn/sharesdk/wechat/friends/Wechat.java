// Stand-in for ShareSDK platform cn.sharesdk.wechat.friends.Wechat (not served): the Wechat platform, see Platform.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}
